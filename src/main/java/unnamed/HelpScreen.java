/*
 * Shows instructions, read from a text resource, in a scrollable box over the menu background.
 * load() reads the text and builds the ScrollingText, so it has to run before paint() or onKey().
 * UP and DOWN scroll the box.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseScreen {
	public String text;
	public ScrollingText textBox;
	public int menuImage;
	public int textLeft, textTop, textWidth, textHeight;

	/**
	 * Reads one byte at a time and turns each byte into one char. Every exception is caught, so a
	 * missing resource gives an empty string and a failed read keeps whatever was read before it.
	 */
	public final String readResource(String filename) {
		StringBuffer tempBuffer = new StringBuffer();
		int ch = 0;
		
		try {
			InputStream resourceStream = this.getClass().getResourceAsStream(canvas.config.dataPath + filename);
			// The loop ends only after read() returns -1, which is not appended.
			while (ch != -1) {
				/* XXX: THIS READS 1 BYTE AT A TIME */
				ch = resourceStream.read();
				if (ch != -1)
					tempBuffer.append((char)ch);
			}
			resourceStream.close();
		}
		catch (Exception e) {
			
		}
		
		return tempBuffer.toString();
	}
	
	public HelpScreen(GameCanvas owner) {
		this.text="";
		menuImage=0;
		textLeft=14;
		textTop=18;
		textWidth=164;
		textHeight=150;
		canvas=owner;
	}
	
	public final void init() {
		setOverlayColor(255, 255, 255, 1);
		
		showMessage("", canvas.textTable.lines[5]);

		requestRepaint();
	}

	public final void load() {
		loadBounds();
		
		text=readResource("inst.dat");
		
		// textWidth and textHeight are passed as the right and bottom edges, so the box spans x 14
		// to 164 and y 18 to 150 from the view origin, and alignment 1 centres each line.
		textBox=new ScrollingText(canvas, Font.FACE_PROPORTIONAL, canvas.config.textFontStyle, canvas.config.textFontSize, 0x33, 0x1E, 1, viewX + textLeft, viewY + textTop, (viewX + textWidth), (viewY + textHeight), 1, text);
		menuImage = canvas.imageCache.loadImage("menu.png");
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, canvasWidth, canvasHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, canvasHeight);

		canvas.imageCache.drawImage(g, viewX, viewY, menuImage, false);

		textBox.paint(g);
	}

	public final void update() {
		requestRepaint();
	}

	public final void onKey(int act, int key) {
		if (ready) {
			if (act == GameCanvas.DOWN)
				textBox.scrollDown();
			if (act == GameCanvas.UP)
				textBox.scrollUp();

			// Back returns to the main menu.
			if (key == GameCanvas.BACK_KEY)
				canvas.setScreen(GameCanvas.SCREEN_MAIN);

			requestRepaint();
		}
	}
}
