/*
 * Loads images by file name from one base path and gives callers an int index. The draw and size
 * methods then use that index to look the image up. Two parallel vectors hold each name and its
 * image at the same index. Loading a name that is already present returns its earlier index
 * without reading the file again.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCache
{
    private Vector    images                                         = new Vector();
    private Vector    imageNames                                     = new Vector();
    private int       lastIndex;
    private String    basePath;

	/** Creates a new instance of ImageCache */
    public ImageCache(GameCanvas c, String path)
    {
        basePath = path;
    }

    /**
     * When clip is true, the caller's clip is replaced by the image's bounds at (x, y).
     */
    public final void drawImage(Graphics g, int x, int y, int image, boolean clip)
    {
        Image img = (Image)images.elementAt(image);
        if (clip)
            g.setClip(x, y, img.getWidth(), img.getHeight());
        g.drawImage(img, x, y, 0); 

    }

    public final void drawImage(Graphics g, int x, int y, int image)
    {  
        drawImage(g, x, y, image, true);
    }

    /**
     * Only a frameWidth by frameHeight window of the image is shown. The clip covers the target
     * rectangle, and the whole image is drawn shifted up and left by the frame offset. For
     * example, frameY 29 drawn at y 72 places the image at y 43, so image rows 29 onward appear
     * from y 72.
     */
    public final void drawFrame(Graphics g, int x, int y, int frameX, int frameY, int frameWidth, int frameHeight, int image)
    {
        g.setClip(x, y, frameWidth, frameHeight);
        drawImage(g, x - frameX, y - frameY, image, false);
    }

    public final int getImageHeight(int image)
    {
        Image img = (Image)images.elementAt(image);
        return img.getHeight();
    }

    public final int getImageWidth(int image)
    {
        Image img = (Image)images.elementAt(image);
        return img.getWidth();
    }

    public final int loadImage(String filename)
    {
        Image img = null;
    	 // If the image fails to load, -1 is returned and nothing is added, so both vectors keep
    	 // the same length and their indexes stay paired.
    	 lastIndex = -1;

        if (imageNames.contains(filename))
        {
            lastIndex = imageNames.indexOf(filename);
        } else
        {
            try
            {
                img = Image.createImage(basePath + filename);
                imageNames.addElement(filename);
                images.addElement(img);
                lastIndex = images.size() - 1;
            } catch (IOException ex)
            {
                System.out.println("!!! Error Loading Image " + filename + " from " + basePath);
                if (filename.indexOf("/") > -1)
                {
                    System.out.println("    NO PATHS are allowed in the Filename.");
                } 
            }
        }
		img = null;
        System.gc();

        return lastIndex;
    }
}
