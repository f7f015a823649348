/*
 * Shows a score on a background image and, while editing, lets the player pick three characters
 * for a high-score entry. show() chooses between display and editing. When editing, the arrow keys
 * move between slots and cycle the selected slot, and fire turns the slots into a name, stores it
 * with the score and opens the high-score screen.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CodeEntryScreen extends BaseScreen {
	private int backgroundImage, selectedDigit;
	/**
	 * Until fire is pressed, each slot holds an index into charset (0 to 39), not a character, and
	 * init() resets every slot to index 0.
	 */
	private char[] digits;
	private int value;
	private boolean editing;
	private String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!:. ";
	public Font valueFont, charFont, selectedFont;
	
	public CodeEntryScreen(GameCanvas owner) {
		canvas=owner;
		digits=new char[3];
		value=0;
		editing=false;
	}
	
	public final void init() {
		digits[0]=0; digits[1]=0; digits[2]=0;
		selectedDigit=0;
		
		showMessage("", canvas.textTable.lines[5]);
	}
	
	public final void onShow() {
		canvas.musicPlayer.play(canvas.codeEntryTrack, 255, false);
		
		// Setting firstRun makes the main menu's onShow() start the menu track again, because this
		// screen plays its own track.
		canvas.firstRun=true;
	}

	public final void load() {
		loadBounds();
		backgroundImage=canvas.imageCache.loadImage("rip.png");

		valueFont=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		charFont=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, 0);
		selectedFont=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, 0);
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, canvasWidth, canvasHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, canvasHeight);

		canvas.imageCache.drawImage(g, viewX, viewY, backgroundImage);
		
		g.setColor(0xFFFF00);
		g.setFont(valueFont);
		g.drawString(Integer.toString(value), viewX+100, viewY+93, 0);
		
		if (editing)
			paintDigits(g, viewX+35, viewY+95);
	}
	
	public final void paintDigits(Graphics g, int x, int y) {
		for (int i=0; i<3; i++) {
			if (i == selectedDigit) {
				g.setColor(0xFF0000);
				g.setFont(selectedFont);
			}
			else {
				g.setColor(0xFFFF00);
				g.setFont(charFont);
			}
			// Slots are spaced by the width of 'W' in charFont, so their positions do not depend
			// on the characters shown.
			g.drawChar(charset.charAt(digits[i]), x+(charFont.charWidth('W')*i), y, 0);
		}
	}
	
	public final void show(int value, boolean editing) {
		this.editing=editing;
		this.value=value;
		
		if (editing)
			showMessage(canvas.textTable.lines[7], "");
		else
			showMessage("", canvas.textTable.lines[5]);
		
		requestRepaint();
	}

	public final void update() {
		requestRepaint();
	}

	public final void onKey(int act, int key) {
		if (ready) {
			if (editing) {
				if (act == GameCanvas.RIGHT) {
					if (selectedDigit < 2)
						selectedDigit++;
					else
						selectedDigit=0;
				}
				
				if (act == GameCanvas.LEFT) {
					if (selectedDigit > 0)
						selectedDigit--;
					else
						selectedDigit=2;
				}
					
				// DOWN at index 0 wraps to 39, the space, and UP at 39 wraps to 0, so each slot
				// cycles through all 40 characters.
				if (act == GameCanvas.DOWN) {
					if (digits[selectedDigit] > 0)
						digits[selectedDigit]--;
					else
						digits[selectedDigit]=(char)(charset.length()-1);
				}
					
				if (act == GameCanvas.UP) {
					if (digits[selectedDigit] < charset.length()-1)
						digits[selectedDigit]++;
					else
						digits[selectedDigit]=0;
				}
				
				if ((act == GameCanvas.FIRE) || (key == GameCanvas.FIRE_KEY)) {
					// Each index is replaced in place by its character; for example, indices 7, 0,
					// 39 become "HA ".
					digits[0]=charset.charAt(digits[0]);
					digits[1]=charset.charAt(digits[1]);
					digits[2]=charset.charAt(digits[2]);
					
					canvas.addHighScore(value, new String(digits));
					
					canvas.setScreen(GameCanvas.SCREEN_HIGH);
				}
			}
			else
				canvas.setScreen(GameCanvas.SCREEN_HIGH);
			
			requestRepaint();
		}
	}
}
