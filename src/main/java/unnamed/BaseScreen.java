package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for menu/play states.
 */
public class BaseScreen
{
	
	/**
	 * Must be assigned before loadBounds is called.
	 */
	public GameCanvas canvas;
	
	// bounding box
	public int canvasWidth;
	public int canvasHeight;
	
	public int viewX;
	public int viewY;
	public int viewWidth;
	
	// prep flag
    public boolean ready = false;
	
	/**
	 * Set the bounding info from the canvas
	 */
	public final void loadBounds()
	{
		this.viewX = this.canvas.viewX;
		this.viewY = this.canvas.viewY;
		this.viewWidth = this.canvas.viewWidth;
		
		this.canvasWidth = this.canvas.screenWidth;
		this.canvasHeight = this.canvas.screenHeight;
		ready=true;
	}
	
	public void init() {
		
	}
	
	/**
	 * Sets the same ready flag that loadBounds sets.
	 */
	public void onShow() {
	    ready = true;
	}
	
	public void onHide() {
	}

	// text in the overlay
	public final void showMessage(final String title, 
	        						final String body)
	{
		this.canvas.setOverlayText(title, body);
	}
	
	// overlay text colour
	public final void setOverlayColor(final int r, final int g, 
	        					  final int b, final int fade)
	{
	    this.canvas.setOverlayColor(r, g, b, fade);
	}

	// request repaint
	public final void requestRepaint()
	{
		this.canvas.repaint();
	}
	
	/**
	 * Advances the screen by one step
	 */
	public void update()
	{
		
	}
	
	public void paint(final Graphics g)
	{
		
	}
	
	/**
	 * Key event
	 * 
	 * @param act the game action, -255 for a key without one
	 * @param key the key code
	 */
	public void onKey(final int act, final int key)
	{
		
	}
}
