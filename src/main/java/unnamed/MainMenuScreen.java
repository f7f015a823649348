/*
 * Runs the title screen and the main menu. In state 0 it shows a title image with a blinking
 * prompt, and the first key switches to state 1. State 1 draws five item images in a column with a
 * cursor beside the selected one, and fire opens a screen or toggles sound. load() has to run
 * before init(), because init() measures the loaded images and font to lay everything out.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends BaseScreen {
	public int backgroundImage = 0;
	public int[] menuItemImages;
	/**
	 * Flattened pairs: item i's x is stored at index 2*i and its y at 2*i+1.
	 */
	public int[] itemPositions;
	public int firstItem = 0, itemCount = 5, selectedItem = 0;
	public int cursorOffsetX = 0;
	public int cursorHeight = 0, cursorImage = 0, cursorOffsetY = 0;
	public int itemsTop = 0, itemsSpan = 0;
	public int titleImage, logoImage;
	public int logoX, logoY;
	public int state;
	public int titleTextX, titleTextY;
	public String titleText;
	public boolean blinkOn;
	/**
	 * Counts down once per update. At 0 the prompt toggles and the count restarts at 5, so the
	 * prompt toggles on every sixth update.
	 */
	public int blinkTimer = 5;
	public int soundOnImage, soundOffImage;
	public int[] soundOnPositions, soundOffPositions;
	public Font menuFont;
	
	public MainMenuScreen(GameCanvas canvas) {
		this.canvas = canvas;
		
		menuItemImages = new int[5];
		itemPositions = new int[itemCount * 2];// 2 entries (contains x, y) in
													// the set (x,y)
		soundOnPositions = new int[2];
		soundOffPositions = new int[2];
		state = 0;
	}

	public final void init() {
		logoX = viewX + 16;
		logoY = viewY + 18;
		itemsTop = 50;
		itemsSpan = 110;

		// calculate the position of each menu item
		for (int i = firstItem; i < itemCount; i++) {
			itemPositions[i * 2 + 0] = viewX + ((viewWidth / 2) - (canvas.imageCache.getImageWidth(menuItemImages[i]) / 2));// X
			// With itemsTop 50, itemsSpan 110 and five items, rows are 22 pixels apart; item 3,
			// for example, sits at viewY + 50 + 66.
			itemPositions[i * 2 + 1] = viewY + itemsTop + (itemsSpan / (itemCount - firstItem)) * (i - firstItem);// Y
		}

		soundOnPositions[0] = viewX + ((viewWidth / 2) - (canvas.imageCache.getImageWidth(soundOnImage) / 2));// X
		// Both sound images use row 1, the slot that refreshSoundItem() writes them into, and each
		// one is centred by its own width.
		soundOnPositions[1] = viewY + itemsTop + (itemsSpan / (itemCount - firstItem)) * (1 - firstItem);// Y	
	
		soundOffPositions[0] = viewX + ((viewWidth / 2) - (canvas.imageCache.getImageWidth(soundOffImage) / 2));// X
		soundOffPositions[1] = viewY + itemsTop + (itemsSpan / (itemCount - firstItem)) * (1 - firstItem);// Y
		
		titleText=canvas.textTable.lines[8];
		titleTextX=(canvasWidth/2)-(menuFont.stringWidth(titleText)/2);
		titleTextY=(canvasHeight/2)-menuFont.getHeight();
		
		cursorOffsetX = canvas.imageCache.getImageWidth(cursorImage);
		cursorHeight = canvas.imageCache.getImageHeight(cursorImage);
		
		// The cursor's vertical offset comes from the first item's height and is reused for every
		// item.
		cursorOffsetY = (canvas.imageCache.getImageHeight(menuItemImages[0]) / 2) - (cursorHeight / 2);
		
		setOverlayColor(255, 255, 255, 1);
		if (state == 0)
			showMessage("", "");
		else
			showMessage(canvas.textTable.lines[7], canvas.textTable.lines[6]);
		
		
		// init() always moves the cursor back to the first item but keeps state, so a return to
		// the menu skips the title.
		selectedItem=firstItem;
		
		refreshSoundItem();
	}
	
	public final void onShow() {
		// The menu track starts only on the first show or after the code-entry screen sets
		// firstRun, so coming back from other screens does not restart it.
		if (canvas.firstRun) {
			canvas.musicPlayer.play(canvas.menuTrack, 255, true);
			
			canvas.firstRun = false;
		}
	}

	public final void load() {
		loadBounds();
		
		// load the main menu background image
		backgroundImage = canvas.imageCache.loadImage("menu.png");

		for (int i = 0; i < 5; i++)
			menuItemImages[i] = canvas.imageCache.loadImage("m" + Integer.toString(i+1) + ".png");
		
		soundOnImage = menuItemImages[1];
		soundOffImage = canvas.imageCache.loadImage("m6.png");
		
		titleImage=canvas.imageCache.loadImage("title.png");
		logoImage=canvas.imageCache.loadImage("logo.png");

		// load the cross image
		cursorImage = canvas.imageCache.loadImage("cross.png");
		
		menuFont=Font.getFont(Font.FACE_PROPORTIONAL, canvas.config.menuFontStyle, canvas.config.menuFontSize);
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, canvasWidth, canvasHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, canvasHeight);

		if (state == 0) {
			g.setFont(menuFont);
			
			canvas.imageCache.drawImage(g, viewX, viewY, titleImage, false);
			
			if (blinkOn) {
				g.setColor(0xFFFFFF);
				g.drawString(titleText, titleTextX, titleTextY, 0);
			}
		}
		else {
			canvas.imageCache.drawImage(g, viewX, viewY, backgroundImage);
		
			canvas.imageCache.drawImage(g, logoX, logoY, logoImage);
	
			for (int i = firstItem; i < itemCount; i++) {
				canvas.imageCache.drawImage(g, itemPositions[i * 2 + 0], itemPositions[i * 2 + 1], menuItemImages[i]);
	
				if (i == selectedItem)
					canvas.imageCache.drawImage(g, itemPositions[i * 2 + 0] - (cursorOffsetX), itemPositions[i * 2 + 1] + (cursorOffsetY), cursorImage);
			}
		}
	}

	public final void update() {
		if (state == 0) {
			if (blinkTimer > 0)
				blinkTimer--;
			else {
				if (blinkOn)
					blinkOn=false;
				else
					blinkOn=true;
				blinkTimer=5;
			}
		}
		requestRepaint();
	}
	
	/**
	 * Copies the precomputed sound positions into slot 1's pair, itemPositions[2] and [3], so
	 * init() has to have run first.
	 */
	public final void refreshSoundItem() {
		if (canvas.musicPlayer.enabled) {
			menuItemImages[1] = soundOnImage;
			itemPositions[2] = soundOnPositions[0];
			itemPositions[3] = soundOnPositions[1];
		}
		else {
			menuItemImages[1] = soundOffImage;
			itemPositions[2] = soundOffPositions[0];
			itemPositions[3] = soundOffPositions[1];
		}
	}

	public final void onKey(int act, int key) {
		if (ready) {
			if (state == 0) {
				state = 1;
				showMessage(canvas.textTable.lines[7], canvas.textTable.lines[6]);
			}
			else {
				if (act == GameCanvas.DOWN) {
					if (selectedItem < itemCount - 1)
						selectedItem++;
					else
						selectedItem = firstItem;
				}
				if (act == GameCanvas.UP) {
					if (selectedItem > firstItem)
						selectedItem--;
					else
						selectedItem = itemCount - 1;
				}
				if ((act == GameCanvas.FIRE) || (key == GameCanvas.FIRE_KEY)) {
					switch (selectedItem) {
					case 0:
						canvas.setScreen(GameCanvas.SCREEN_GAME);
						break;
					case 1: // SOUND menu
						// Sound is enabled before play() is called and stopped before it is
						// disabled, because both play() and stop() return at once while sound is
						// disabled.
						if (!canvas.musicPlayer.enabled) {
							canvas.musicPlayer.enabled = true;
							refreshSoundItem();
							
							canvas.musicPlayer.play(canvas.menuTrack, 255, true);
						}
						else {
							canvas.musicPlayer.stop();
							canvas.musicPlayer.enabled = false;
							refreshSoundItem();
						}
						break;
					case 2:
						canvas.setScreen(GameCanvas.SCREEN_HELP);
						break;
					case 3:
						canvas.setScreen(GameCanvas.SCREEN_HIGH);
						break;
					case 4:
						canvas.setScreen(255);
						break;
					}
				}

				if (key == GameCanvas.BACK_KEY)
					canvas.setScreen(255);
			}

			requestRepaint();
		}
	}
}
