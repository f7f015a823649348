/*
 * Reads a text resource into a string array: the first line gives the count, and each later line
 * fills the next slot. GameCanvas and the screens then read entries by fixed index.
 */
package unnamed;

import java.io.InputStream;

public final class TextTable
{
    // ------------------------------------------------------------
    // Variables
    // ------------------------------------------------------------
    public String[]       lines;

    private StringBuffer  lineBuffer                   = new StringBuffer("");

    public int            lineCount                    = 0;

    // ------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------

    // Base Methods ------------------------------------------------
	
	/** Creates a new instance of TextTable */
    public TextTable(String table)
    {
        load(table);
    }

    /**
     * Collects characters up to the next '\n', dropping '\r', so both LF and CRLF files give the
     * same text. It returns false only at the end of the stream with nothing read.
     */
    private boolean readLine(InputStream stream)
    {
        int c = 0;
        lineBuffer.setLength(0);
        try
        {
            while (c != -1 && c != '\n')
            {
                if ((c = stream.read()) != '\n' && c != '\r' && c != -1)
                    lineBuffer.append((char)c);
            }
            // At end of stream this returns false, unless a final line with no trailing newline
            // was read.
            if (c != -1 || lineBuffer.length() > 0)
				{
					return true;
				}
            return false;
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
        return true;
    }

    public final void load(String filename)
    {
        //-- Open the Stream
        InputStream stream = this.getClass().getResourceAsStream(filename);
        int lineIndex = 0;
        //-- Read the count of lines   
        readLine(stream);
        // The count line has to be a plain integer, or parseInt() throws and construction fails.
        lineCount = Integer.parseInt(lineBuffer.toString());

        // If the file has fewer lines than the count, the last slots stay null.
        lines = new String[lineCount];
        while (readLine(stream))
        {
            lines[lineIndex++] = lineBuffer.toString();
        } 
        try
        {
            stream.close();
        }
        catch (Exception ex)
        {
        }
    }
}
