/*
 * Holds fixed settings for a 176 by 176 screen: soft key codes, resource paths, font styles and
 * sizes, and the music file extension.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Settings {
	public int width, height, leftSoftKey, rightSoftKey;
	public String imagePath, dataPath;
	public String musicExtension;
	public String language = "EN";

	public int overlayFontStyle, overlayFontSize, textFontStyle, textFontSize, menuFontStyle, menuFontSize;
	public int smallFontStyle, smallFontSize;

	public Settings(GameCanvas owner) {
		/* Graphics parameters */
		width	= 176;
		height	= 176;
		leftSoftKey	= -6;
		rightSoftKey	= -7;
		// language is already set by its initializer when this runs, so the image path is
		// "/EN/data176/" and the data path is "/EN/data/".
		imagePath = "/" + language + "/data" + Integer.toString(width) + "/";
		dataPath = "/" + language + "/data/";
		
		overlayFontStyle=Font.STYLE_BOLD;
		overlayFontSize=Font.SIZE_SMALL;
		smallFontStyle=Font.STYLE_BOLD;
		smallFontSize=Font.SIZE_SMALL;
		textFontStyle=Font.STYLE_PLAIN;
		textFontSize=Font.SIZE_SMALL;
		menuFontStyle=Font.STYLE_BOLD;
		menuFontSize=Font.SIZE_MEDIUM;
		
		/* Sound parameters */
		musicExtension		= "mid";
	}
}
