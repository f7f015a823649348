/*
 * Steps a sprite through frames laid out side by side in a row, and draws the current frame
 * through the owner's image cache. play() sets the frame range and direction and starts playback.
 * While playing, update() calls advance() once per tick, and draw() offsets the source position by
 * the current frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation {
	public int image;
	private int frame, loopStart, frameCount, direction, swapTemp;
	private int frameWidth, frameHeight;
	private int top, left;
	private boolean loop;
	public boolean playing;
	private int offsetX = 0, offsetY = 0;
	private PlayScreen owner;
	
	public Animation (PlayScreen owner, int image, int frameWidth, int frameHeight, int left, int top, int count) {
		this(owner, image, frameWidth, frameHeight, left, top, 0, count, count, 0, false);
	}
	
	public Animation (PlayScreen owner, int image, int frameWidth, int frameHeight, int left, int top, int loopStart, int frameCount, int minFrames, int direction, boolean loop) {
		this.playing = false;
		this.image = image;
		this.owner = owner;
		this.frameWidth=frameWidth;
		this.frameHeight=frameHeight;
		this.left = left;
		this.top = top;
		this.loopStart=loopStart;
		this.frameCount=frameCount;
		this.direction=direction;
		this.loop=loop;
		frame=0;
	}
	
	public final void stop() {
		playing=false;
		frame=0;
	}
	
	/**
	 * Forward, with loopStart 2 and frameCount 5, frames run 2, 3, 4 and then return to 2 if
	 * looping, or stop at 4 if not. Reverse counts down until frame equals frameCount.
	 */
	public final void advance() {
		if (direction == 0) {
			if (frame < frameCount-1)
				frame++;
			else {
				if (loop)
					frame = loopStart;
				else
					playing=false;
			}
		}
		else {
			if (frame > frameCount)
				frame--;
			else {
				if (loop)
					frame = loopStart-1;
				else
					playing=false;
			}
		}
	}
	
	/**
	 * In reverse the two bounds are swapped, so play(0, 5, 1) starts at frame 4, steps down to 0,
	 * and loops back to 4.
	 */
	public final void play(int loopStart, int frameCount, int direction) {
		if (direction==1) {
			swapTemp=loopStart;
			loopStart=frameCount;
			frameCount=swapTemp;

			frame=loopStart-1;
		}
		else
			frame=loopStart;
		this.loopStart=loopStart;
		this.frameCount=frameCount;
		this.direction=direction;
		playing=true;
	}
	
	public final void draw(Graphics g) {
		owner.canvas.imageCache.drawFrame(g, offsetX, offsetY, left+(frameWidth*frame), top, frameWidth, frameHeight, image);
	}
	
	public final void setOffset(int x, int y) {
		offsetX=x;
		offsetY=y;
	}

	public final void update() {
		if (playing)
			advance();
	}
}
