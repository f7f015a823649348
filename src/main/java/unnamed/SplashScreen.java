/*
 * Shows a centred splash image over a progress bar while a red rectangle, which first covers the
 * whole canvas, shrinks and slides each update toward a 46-by-46 target. loadImage must run before
 * init, which measures the image, and setProgressTotal must run after init, since it divides
 * barWidth. Once the rectangle reaches its target exactly, the screen switches to the load screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a splash screen with a progress bar.
 */
public final class SplashScreen extends BaseScreen
{
	public Image image;
	public int targetX, targetY;
	public int magicX, magicY;
	public int magicW, magicH;
	public int shrinkW, shrinkH;
	public int magicDx, magicDy;
	public int imageX = 0, imageY = 0;
	
	public int barX, barY;
	public int progressTotal = 0, progressCount = 0;
	public int progressStep = 0;
	public int barWidth = 0;
	
	public int phase = 0;
	
	public SplashScreen(GameCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	/** (non-Javadoc)
	 * @see unnamed.BaseScreen#init()
	 */
	public final void init()
	{
		magicW=this.canvasWidth;
    	magicH=this.canvasHeight;
    	
		// Takes about six steps from full size down to 46. A width of 176 gives (176 - 46) / 6 =
		// 21.
		shrinkW=(this.canvasWidth-46)/6;
		shrinkH=(this.canvasHeight-46)/6;
		
		targetX=this.canvasWidth/2-57+64;
		targetY=this.canvasHeight/2-33+5;
		
		// The extra 1 keeps the step nonzero when the target is near 0.
		magicDx=(1+targetX/6);
		magicDy=(1+targetY/6);
		
		magicX=0;
		magicY=0;
		
		imageX=this.canvasWidth/2-57;
		imageY=this.canvasHeight/2-33;
		
		barX=imageX;
		barY=imageY + image.getHeight()+6;
		barWidth = image.getWidth();
	}
	
	
	public final void loadImage()
	{
	    loadBounds();
		try {
			this.image = Image.createImage(this.canvas.config.dataPath + "splash.png");
		} catch (final IOException ex) {
			
		}
	}
	
	public final void setProgressTotal(final int total) {
		progressTotal = total;
		// Integer division. A total of 0 throws ArithmeticException, and leftover width is never
		// filled.
		progressStep = barWidth / progressTotal;
	}
	
	public final void advance() {
		progressCount++;
		this.requestRepaint();
	}
	
	/** (non-Javadoc)
	 * @see unnamed.BaseScreen#paint(javax.microedition.lcdui.Graphics)
	 */
	public final void paint(final Graphics g)
	{
		g.setClip(0, 0, this.canvasWidth, this.canvasHeight);

		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		g.drawImage(this.image, imageX, imageY, Graphics.LEFT|Graphics.TOP);
		
		g.setColor(0xffffff);
		
		g.drawRect(barX, barY, barWidth, 7);
		
		// progress 
		g.fillRect(barX+2, barY+2, progressCount * progressStep, 4);
		
		g.setColor(0xB01414);
		
		g.setClip(magicX, magicY, magicX + magicW, magicY + magicH);
		g.fillRect(magicX, magicY, magicW, magicH);
	}
	/** (non-Javadoc)
	 * @see unnamed.BaseScreen#update()
	 */
	public final void update()
	{
		switch (phase) {
	    	case 0:
	    	    // After phase becomes 1, no case matches, so later updates do nothing.
	    	    if (magicW == 46 && magicH == 46 && magicX == targetX && magicY == targetY) {
	    	    	this.requestRepaint();
	    	    	phase=1;
	    	    	
	    	    	this.canvas.setScreen(GameCanvas.SCREEN_LOAD);
	    	    	return;
	    	    }
	    	    
        	    if (magicX < targetX-magicDx) {
        	    	magicX+=magicDx;
        	    }else {
        	    	magicX=targetX;
        	    }
        	    if (magicY < targetY-magicDy) {
        	    	magicY+=magicDy;
        	    }else {
        	    	magicY=targetY;
        	    }
        	    if (magicW > 46+shrinkW) {
        	    	magicW-=shrinkW;
        	    }else {
        	    	magicW=46;
        	    }
        	    
        	    if (magicH > 46+shrinkH) {
        	    	magicH-=shrinkH;
        	    }else {
        	    	magicH=46;
        	    }
        	    
        	    this.requestRepaint();
	    }
	}
}
