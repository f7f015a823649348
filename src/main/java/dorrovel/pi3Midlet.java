/*
 * Builds the game canvas and shows it at once, starts it only on the first startApp, tells its
 * current screen it is hidden on pause, and drops the canvas on destroy.
 */
package dorrovel;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The midlet.
 */
public class pi3Midlet extends MIDlet
{
    private Display display = null;
    public GameCanvas gameCanvas = null;
    public boolean started = false;
	/**
	 * Create midlet and initialise screen.
	 */
	public pi3Midlet()
	{	
        this.gameCanvas = new GameCanvas(this);

        this.display = Display.getDisplay(this);
        this.display.setCurrent(gameCanvas);
	}

	public void startApp() {
		// The platform can call startApp again after a pause, so this flag keeps the canvas from
		// being started twice.
		if (!this.started) {
			this.started=true;
			this.gameCanvas.start();
		}
	}

	/**
     * Pause midlet.
     */
    public void pauseApp()
    {
    	this.gameCanvas.currentScreen.onHide();
    }
    
    /**
     * Clean up before exiting midlet.
     */
    public void destroyApp(boolean unconditional)
    {
    	this.gameCanvas = null;
        this.notifyDestroyed();
    }
}
