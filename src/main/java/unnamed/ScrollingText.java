/*
 * Draws text wrapped to a box, one window of lines at a time, with a scroll bar when the text does
 * not fit. setText() wraps the text by inserting newlines, counts the lines, and works out the
 * scroll range and slider step in 16.16 fixed point. paint() skips firstLine lines and draws as
 * many as fit, and scrollUp() and scrollDown() keep firstLine between 0 and scrollMax.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollingText {
	public Font font;
	public String text;
	public int left, top, right, bottom;
	public int firstLine, innerWidth, innerHeight, visibleLines, lineCount, alignment, scrollMax, scrollPosition;
	public int colorRed, colorGreen, colorBlue;

	/**
	 * Widths are cached for char codes 0 to 254; measureWidth asks the font for the others.
	 */
	public int[] charWidths = new int[255];
	
	public ScrollingText(GameCanvas owner, int fontFace, int fontStyle, int fontSize, int red, int green, int blue, int x, int y, int x2, int y2, int alignment, String text) {
		font=Font.getFont(fontFace, fontStyle, fontSize);
		
		cacheCharWidths();
		
		this.left=x;
		this.right=x2;
		this.top=y;
		this.bottom=y2;
		this.colorRed=red;
		this.colorGreen=green;
		this.colorBlue=blue;
		this.innerHeight=bottom-top-1;
		// Six pixels on the right are kept for the scroll bar, which paint() draws from right-6 to
		// right-1.
		this.innerWidth=right-left-6;
		this.visibleLines=innerHeight/font.getHeight();
		
		setText(text);
		this.alignment=alignment;
		
		// The 3-pixel shift comes after wrapping, so it moves the drawing area but does not change
		// line widths.
		if (this.scrollMax > 0) {
			this.left+=3;
			this.right+=3;
		}
	}
	
	public final void setText(String s) {
		this.firstLine=0;
		this.lineCount=0;
		this.scrollPosition=0;
		this.text=s;
		this.text=this.text.replace('\r', ' ');
		wrapText();
		countLines();
		
		// lineCount is one less than the number of lines. With 25 lines and 10 visible, scrollMax
		// is 15 and the slider step is (innerHeight-8)/16, which is 7.6875 when innerHeight is
		// 131.
		if (lineCount >= visibleLines) {
			this.scrollMax=lineCount-visibleLines+1;
			this.scrollPosition=fixedDiv(intToFixed(innerHeight-8), intToFixed(scrollMax+1)); // the height of the slider box - 8 pixels / (number of lines out of frame + 1)
		}
		else {
			this.scrollMax=0;
			this.scrollPosition=intToFixed(innerHeight-4-8);
		}
	}
	
	/**
	 * Counts newlines from index 1 and subtracts one; the wrapped text "ab\ncd\n" has 2 newlines,
	 * giving 1.
	 */
	private void countLines() {
		int matchPosition=text.indexOf("\n", 1), brCount=0;
		
		while (matchPosition != -1) {
			brCount++;
			matchPosition=text.indexOf("\n", matchPosition+1);
		}
		lineCount=brCount-1;
	}
	
	private void cacheCharWidths() {
		int charCode;
			
		for (charCode=0; charCode<charWidths.length; charCode++)
			charWidths[charCode]=font.charWidth((char)charCode);
	}
	
	private int measureWidth(String text, int start, int end) {
		int measuredWidth=0, charIndex;
			
		for (charIndex=start; charIndex<end; charIndex++)
			if (text.charAt(charIndex) < charWidths.length)
				measuredWidth+=charWidths[text.charAt(charIndex)];
			else
				measuredWidth+=font.charWidth(text.charAt(charIndex));
			
		return measuredWidth;
	}
	
	// breaks the text into lines that fit innerWidth, at newlines or spaces
	private void wrapText() {
		// The added newline ends the last line, so its final character is kept too.
		String inputText=this.text + "\n", outputText="";
		int wrapIndex=0, startIndex=0;
		boolean lineFull=false;
		
		while (inputText.length()-1 > 0) {
			if (lineFull)
				wrapIndex=0;
			if (wrapIndex>inputText.length()-1)
				wrapIndex=0;
			
			// Extends the line until the cached widths reach innerWidth. If the font's own
			// substring width still overflows, it then pulls the line back.
			while (((measureWidth(inputText, 0, wrapIndex) < this.innerWidth)
					&& wrapIndex < inputText.length()-1))
				wrapIndex++;
			
			if (font.substringWidth(inputText, 0, wrapIndex) > this.innerWidth)
				while (font.substringWidth(inputText, 0, wrapIndex) > this.innerWidth
					&& wrapIndex < inputText.length()-1)
				wrapIndex--;
			
			startIndex=0;
			lineFull=false;
			// A newline before the break point ends the line there instead, and lineFull makes the
			// next pass start its scan at 0.
			while (startIndex < wrapIndex && inputText.charAt(startIndex) != '\n')
				startIndex++;
			
			if (startIndex < wrapIndex) {
				wrapIndex=startIndex;
				lineFull=true;
			}
			else if (wrapIndex < inputText.length()-1)
				// A word with no space before the break point is cut at the break point.
				if (inputText.charAt(wrapIndex) != ' ' &&
						inputText.charAt(wrapIndex) != '\n' && inputText.lastIndexOf(' ', wrapIndex) > 0) 
					wrapIndex=inputText.lastIndexOf(' ', wrapIndex);
			
			outputText=outputText + inputText.substring(0, wrapIndex) + "\n";
			
			// The space or newline at the break is dropped, so the next line does not begin with
			// it.
			if (wrapIndex < inputText.length()-1 && (inputText.charAt(wrapIndex) == ' ' || inputText.charAt(wrapIndex) == '\n'))
				wrapIndex++;
			inputText=inputText.substring(wrapIndex);
		}
		
		this.text=outputText;
	}
	
	public final void paint(Graphics g) {
		String str=text, line;
		int lastBrIndex = 0, newBrIndex = 0, l=0, lineNo=-1, x=0;
		
		g.setColor(colorRed, colorGreen, colorBlue);
		g.setFont(font);
		
		g.setClip(left, top, right-left, bottom-top);
		//while we haven't found enough lines
		while (l < firstLine) {
			lastBrIndex=str.indexOf("\n", lastBrIndex+1);
			l++;
		}
		
		if (lastBrIndex < 0) lastBrIndex=0;
		
		//while there is a line
		while ((lastBrIndex < str.length()) && (lineNo < visibleLines-1)) {
			newBrIndex=str.indexOf("\n", lastBrIndex+1);
			if (newBrIndex==-1 && lastBrIndex < str.length())
				newBrIndex=str.length();
			
			lineNo++;
			// Each line after the first starts one character past its newline; the line at index 0
			// has no newline to skip.
			if (lastBrIndex > 0)
				lastBrIndex++;
			line=str.substring(lastBrIndex, newBrIndex);
			
			switch (alignment) {
				case 0:
					x=left;
					break;
				case 1:
					// Alignment 1 centres the line within innerWidth, 2 aligns it right clear of
					// the scroll bar, and 0 starts it at left.
					x=left+(innerWidth/2)-(font.stringWidth(line)/2);
					break;
				case 2:
					x=right-6-font.stringWidth(line);
					break;
			}
			g.drawString(line, x, top+(lineNo*font.getHeight()), 0);
			
			lastBrIndex=newBrIndex;
		}
		
		//draw the scroll bar if there are more lines than there is space for
		if (scrollMax > 0) {
			g.drawLine(right-4, top, right-3, top);
			g.drawLine(right-5, top+1, right-2, top+1);
			g.drawLine(right-6, top+2, right-1, top+2);

			g.drawRect(right-6, top+4, 5, innerHeight-8);
			// The thumb is scrollPosition pixels tall and moves that far for each line; with a
			// step of 7.6875 and firstLine 4, it starts 30 pixels below top+6.
			g.fillRect(right-4, top+2+fixedToInt(fixedMul(scrollPosition, intToFixed(firstLine)))+4, 2, fixedToInt(scrollPosition));
					
			g.drawLine(right-6, bottom-3, right-1, bottom-3);				
			g.drawLine(right-5, bottom-2, right-2, bottom-2);
			g.drawLine(right-4, bottom-1, right-3, bottom-1);
		}
	}
	
	public final void scrollDown() {
		if (firstLine < scrollMax)
			firstLine++;
	}
	
	public final void scrollUp() {
		if (firstLine > 0)
			firstLine--;
	}
	
	public static final int fixedToInt(int a) {
		return a>>16;
	}
	
	public static final int intToFixed(int a) {
		return a<<16;
	}
	
	/**
	 * Multiplies in 64 bits and shifts back, so the 16.16 product does not overflow.
	 */
	public static final int fixedMul(int a, int b) {
	    return (int) ( ( (long) a * b) >> 16);
	}
	
	/**
	 * Shifts the dividend left by 32, divides, then shifts right by 16, leaving 16 fraction bits;
	 * fixedDiv(intToFixed(3), intToFixed(2)) is 98304, which is 1.5. A zero divisor throws
	 * ArithmeticException.
	 */
	public static final int fixedDiv(int a, int b) {
	    return (int) ((((long) a << 32) / b) >> 16);
	}
}
