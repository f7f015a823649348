package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Timed sprite animation: a ticking phase followed by a roll phase.
 */
public final class Ticker
{    
    private int delay = 0;    // ticking frames
    private int duration = 0; // roll frames
    public int points = 0;
    
    private int elapsed = 0;
    
    public boolean hostile = false;
    
    public boolean started = false;
    
    public boolean succeeded = false; 
    
    public boolean running = false;
    
    //	stopped ticking
    public boolean done = false;
    
    // animation state
    private Animation sprite;
    
    // switching to roll
    public boolean alerted = false; // hostile only
    
    /**
     * Sets the sprite's image directly, outside the play sequence.
     */
    public final void setImage(int image) {
        sprite.image = image;
    }
    
    /**
     * With no ticking delay the sprite starts straight on the roll frames.
     */
    public final void reset()
    {
        this.elapsed = 0;
        running = false;
        done = false;
        started = false;
        succeeded = false;
        alerted = false;
        if (delay <= 0) {
            sprite.play(1, 2, 0);
        } else {
            sprite.play(0, 1, 0);
        }
    }
    
    public Ticker(PlayScreen screen, int spriteImageId, int width, int height, int x, int y, int frameCount)
    {
        this.sprite = new Animation(screen, spriteImageId, width, height, x, y, frameCount);
        reset();
    }
    
    /**
     * Resets so that the new delay picks the starting frames.
     */
    public final void configure(int delay, int duration, 
                                boolean hostile, int points)
    {
        this.delay = delay;
        this.duration = duration;
        this.hostile = hostile;
        this.points = points;
        reset();
    }
    
    /**
     * Nothing advances until running is set. With delay 3 and duration 5, frames 1 to 3 tick, 4 to
     * 8 roll, and frame 9 sets done. Only hostile tickers finish with succeeded set.
     */
    public final void update()
    {
        if (!running) {
            return;
        }
        
        this.elapsed++;
        
        // After start, done waits for the sprite to stop playing.
        if (started) {
            // check if we are still playing
            if (!sprite.playing) {
                done = true;
            }
        } else {
            if (elapsed <= delay) {
                // still ticking
                sprite.play(0, 1, 0);
            }
            
            if (elapsed > delay) {
                sprite.play(1, 2, 0);
                if (hostile) {
                    // roll now
                    this.alerted = true;
                }
            }
            
            if (elapsed > delay+duration) {
                // stopped rolling 
                if (hostile) {
                    this.succeeded = true;
                    this.done = true;
                } else {
                    this.succeeded = false;
                    this.done = true;
                }
            }
        }     
        sprite.update();
    }
    
    /**
     * Plays frames 1 to 4 only once. The result is always true after the call.
     */
    public final boolean start()
    {
	    if (!started){
	        sprite.play(1, 4, 0);
	        started = true;
	    }
	    return started;
    }
    
    public final void draw(int x, int y, Graphics g)
    {
        this.sprite.setOffset(x, y);
        this.sprite.draw(g);
    }
}
