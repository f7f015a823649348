/*
 * Runs the play field of a three-column game. The canvas thread calls update(), which moves each
 * column through its states in updateActor(), scores or costs a life when a sprite finishes, and
 * raises the level every 1000 points. paint() draws the columns, hearts, HUD and stage banner from
 * the same fields. A stage banner (showingStage) and a life-loss wait (dying) each replace column
 * updates until their timers run out. The left soft key toggles pause through the inherited ready
 * flag. The game ends through canvas.showCodeEntry() once lives reach zero or when the right soft
 * key is pressed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The play field has three columns, indexed 0 to 2. Each has an Animation, a Ticker and exactly
 * one of four state flags: opening, ready, closing or waiting. load() must run before init(),
 * because init() uses the animations and hudFont that load() creates.
 */
public final class PlayScreen extends BaseScreen
{
   
    /**
     * Indexes into canvas.imageCache, filled by load().
     */
    private int                   screenImage;
    private int                   lifeImage;
    private int[]                 bonusImages;
    private int                   stageImage;
    /**
     * Per column: 0 means no mark, and 1 to 3 select bonusImages entries 0 to 2 (the 20, 50 and
     * 100 point images). setHitResult() sets the value.
     */
    private int[]                 bonusMarks;
    /**
     * Per-column upper bound of the random part of a wait: 100 at level 0 and 10 less per level,
     * down to 10 at level 9.
     */
    private int[]                 spawnDelays;
    /**
     * Ticks left before a column's mark is cleared; setHitResult() sets this to 8.
     */
    private int[]                 bonusTimers;
    /**
     * Ticks left in the life-loss wait that startWait() begins.
     */
    private int                   dyingTimer;
    /**
     * 1 draws the last heart and 0 hides it; updateWait() flips the value to make the heart blink.
     */
    private int                   lifeBlink;

    private Vector                animations                                     = new Vector();
    private Vector                sprites                                        = new Vector();
    private int                   score;
    private int                   level;

    /**
     * Ticks left in the waiting state before the column spawns a new sprite and opens.
     */
    private int[]                 spawnTimers;
    private int                   lives;
    public final static int       TEXT_GAME_SCORE                                = 9;
    public final static int       TEXT_GAME_LEVEL                                = 10;
    public final static int       TEXT_GAME_PAUSED                               = 11;

    /**
     * Seeded from the clock, so each run gets a different sequence from nextRandom().
     */
    private long                  randomSeed;
    /**
     * Six images, e1 to e6, one for each of the six outcomes of the type roll in spawnActor().
     */
    private int                   enemyImageCount;
    private int[]                 enemyImages;
    private boolean[]             openingFlags;
    private boolean[]             readyFlags;
    private boolean[]             closingFlags;
    private boolean[]             waitingFlags;
    // while set, update() does nothing
    private boolean               halted;
    private boolean               dying                                          = false;
    /**
     * While showingStage is set, update() runs updateTurn() instead of the columns, and paint()
     * draws a frame of stageImage chosen by stageTimer.
     */
    private boolean               showingStage;
    private int                   stageTimer                                     = 0;

    public StringBuffer           scoreText;
    public StringBuffer           levelText;
    public int                    labelX;
    public int                    labelY;

    public Font                   hudFont;


    public PlayScreen(GameCanvas c)
    {
        // Only the seed is set here; images, animations and sprites come from load().
        randomSeed = System.currentTimeMillis();
        enemyImageCount = 6;
        canvas = c;
    }

    public final void init()
    {
        lives = 3;
        level = 0;
        score = 0;
        halted = false;
        dying = false;
        showingStage = false;
        stageTimer = 0;
        dyingTimer = 0;
        lifeBlink = 1;

        // New arrays on each init(), so every game starts with all three columns waiting, no marks
        // and full spawn delays.
        bonusTimers = new int[3];
        bonusMarks = new int[3];
        spawnDelays = new int[3];
        spawnTimers = new int[3];
        openingFlags = new boolean[3];
        readyFlags = new boolean[3];
        closingFlags = new boolean[3];
        waitingFlags = new boolean[3];

        spawnDelays[0] = (spawnDelays[1] = spawnDelays[2] = 100);
        // The first wait of each column is a random 0 to 99 ticks.
        spawnTimers[0] = nextRandom(spawnDelays[0]);
        spawnTimers[1] = nextRandom(spawnDelays[1]);
        spawnTimers[2] = nextRandom(spawnDelays[2]);
        openingFlags[0] = (openingFlags[1] = openingFlags[2] = false);
        readyFlags[0] = (readyFlags[1] = readyFlags[2] = false);
        closingFlags[0] = (closingFlags[1] = closingFlags[2] = false);
        waitingFlags[0] = (waitingFlags[1] = waitingFlags[2] = true);
        bonusMarks[0] = (bonusMarks[1] = bonusMarks[2] = 0);
        bonusTimers[0] = (bonusTimers[1] = bonusTimers[2] = 0);

        scoreText = new StringBuffer("");
        levelText = new StringBuffer("");
        halted = false;
        setOverlayColor(255, 255, 255, 1);
        showMessage(this.canvas.textTable.lines[1], this.canvas.textTable.lines[3]);
        // This centres the paused label and depends on hudFont being set by load().
        labelX = (canvasWidth / 2 - hudFont.stringWidth(this.canvas.textTable.lines[TEXT_GAME_PAUSED]) / 2);
        labelY = (canvasHeight / 2 - hudFont.getHeight() / 2);	

        // Sprites are re-rolled for level 0, and each column's animation is stopped to match its
        // waiting state.
        spawnActor(0);
        spawnActor(1);
        spawnActor(2);

        ((Animation)animations.elementAt(0)).stop();
        ((Animation)animations.elementAt(1)).stop();
        ((Animation)animations.elementAt(2)).stop();
        requestRepaint();
    }

    public final void load()
    {
        loadBounds();
        screenImage = canvas.imageCache.loadImage("screen.png");
        lifeImage = canvas.imageCache.loadImage("life.png");
        stageImage = canvas.imageCache.loadImage("stage.png");
        bonusImages = new int[3];
        bonusImages[0] = canvas.imageCache.loadImage("m20.png");
        bonusImages[1] = canvas.imageCache.loadImage("m50.png");
        bonusImages[2] = canvas.imageCache.loadImage("m100.png");
        enemyImages = new int[enemyImageCount];
        // enemyImages[0] first holds the DoorAnim.png index, and the three Animations created
        // below capture it. The loop after that overwrites the slot with e1.png, so this order has
        // to stay.
        enemyImages[0] = canvas.imageCache.loadImage("DoorAnim.png");

        for (int index = 0; index < 3; index++)
        {
            animations.addElement(new Animation(this, enemyImages[0], 48, 74, 0, 0, 3));
        } 

        // Slot i gets image e(i+1), which lines up with the value of rand in spawnActor().
        for (int index = 0; index < enemyImageCount; index++)
        {
            enemyImages[index] = canvas.imageCache.loadImage("e" + Integer.toString(index + 1) + ".png");
        }

        for (int index = 0; index < 3; index++)
        {
            // Sprites start with the e1 image; spawnActor() sets the real image at each spawn.
            sprites.addElement(new Ticker(this, enemyImages[0], 34, 63, 0, 0, 4));
        } 
        spawnActor(0);
        spawnActor(1);
        spawnActor(2);
        System.gc();
        // hudFont must be set here, because init() centres the paused label with it.
        hudFont = Font.getFont(Font.FACE_PROPORTIONAL, canvas.config.menuFontStyle, canvas.config.menuFontSize);
    }

    public final void onShow()
    {
        super.onShow();
        // Every showScreen() of this screen calls onShow() after init(), so each game opens
        // with the round banner.
        startRound();
    }

    public final void updateTimers()
    {
        // All columns share one delay; for example, level 3 gives 100 - 30 = 70.
        spawnDelays[0] = 100 - level * 10;
        spawnDelays[1] = 100 - level * 10;
        spawnDelays[2] = 100 - level * 10;
    }

    public final void spawnActor(int pos)
    {
        boolean hostile = false;
        int rand = 0;
        int limit = 0;
        int points = 0;

        // The type roll widens with level: 4 kinds up to level 2, 5 up to level 4, and 6 after
        // that. Level stops at 9, so limit is never left at 0.
        if (level <= 2)
            limit = 4;
        else if (level <= 4)
        {
            limit = 5;
        }
        else if (level <= 10)
        {
            limit = 6;
        }

        rand = nextRandom(limit);
        switch (rand)
        {
            case 0:   // 50 points
                points = 50;
                hostile = true;
                break;
            case 1:   // 20 points
                points = 20;
                hostile = false;
                break;
            case 2:   // 20 points
                points = 20;
                hostile = false;
                break;
            case 3:   // 50 points
                points = 50;
                hostile = true;
                break;
            case 4:   // 50 points
                points = 50;
                hostile = false;
                break;
            case 5:   // 100 points
                points = 100;
                hostile = true;
                break;
        }
        Ticker sprite = (Ticker)sprites.elementAt(pos);
        // Both timing values are 10 - level plus a random 0 to 9 - level. That gives 10 to 19 at
        // level 0 and exactly 1 at level 9, because nextRandom(1) returns 0.
        sprite.configure(10 - level + nextRandom(10 - level), 10 - level + nextRandom(10 - level), hostile, points);											
        sprite.setImage(enemyImages[rand]);
        // The sprite stays stopped until the column finishes opening and updateActor() sets
        // running.
        sprite.running = false;
    }

    public final void updateTurn()
    {
        // Animations keep playing during the banner. showingStage clears on the tick after
        // stageTimer reaches 0.
        for (int index = 2; index >= 0; index--)
        {
            Animation animation = (Animation)animations.elementAt(index);
            animation.update();
        }
        if (stageTimer > 0)
            stageTimer--;
        else
            showingStage = false;
    }

    public final void updateWait()
    {
        for (int index = 2; index >= 0; index--)
        {
            Animation animation = (Animation)animations.elementAt(index);
            animation.update();
        }
        // Over the 20 ticks of the wait, lifeBlink flips at every even value, so the last heart
        // blinks. The life is removed only when the wait ends, and a new round banner follows.
        if (dyingTimer > 0)
        {
            dyingTimer--;
            if (dyingTimer % 2 == 0)
                lifeBlink = Math.abs(lifeBlink - 1);
        } else
        {
            if (lives > 0)
                lives--;
            dying = false;
            lifeBlink = 1;
            startRound();
        }
    }

    public final void update()
    {
        // Nothing runs while halted or paused (ready false). Otherwise exactly one of the dying
        // wait, the banner or the column updates runs each tick.
        if (!halted)
        {
            if (ready)
            {
                if (dying)
                {
                    updateWait(); 
                }
                else
                {
                    if (showingStage)
                    {
                        updateTurn(); 
                    }
                    else
                    {
                        // Columns are processed from 2 down to 0; each one's state step runs
                        // before its sprite's update().
                        for (int index = 2; index >= 0; index--)
                        {
                             updateActor(index);
                            Ticker sprite = (Ticker)sprites.elementAt(index);
                            sprite.update();
                        } 
                    }
                }
                // showCodeEntry() switches the canvas to code entry, so play updates stop after
                // this tick.
                if (lives <= 0)
                    endGame();
                requestRepaint();
            }
        }
    }

    public final void clearActors()
    {
        for (int index = 2; index >= 0; index--)
        {
            // Opening and ready columns move to closing and replay their animation. Waiting and
            // closing columns keep their state.
            if (readyFlags[index])
                setClosing(index, true,  false);
            if (openingFlags[index])
                setClosing(index, true, false);
             ((Ticker)sprites.elementAt(index)).running = false;
        } 
    }

    public final void startBonus()
    {
        clearActors();
        showingStage = true;
        // The level-up banner lasts 40 ticks: paint() shows the first stage frame while stageTimer
        // is above 20 and the second frame after that. startRound() sets only 20, so it shows just
        // the second frame.
        stageTimer = 40;
    }

    public final void startRound()
    {
        showingStage = true;
        stageTimer = 20;
    }

    public final void startWait()
    {
        // The columns are forced to close first, then a 20-tick wait begins, which updateWait()
        // ends by taking a life.
        clearActors();
        dyingTimer = 20;
        dying = true;
    }

    public final void endGame()
    {
        canvas.showCodeEntry(score);
    }

    public final void onHide()
    {
        // Hiding the canvas pauses the game and shows the paused message pair, so the game stays
        // paused until the left soft key resumes it.
        ready = false;
        showMessage(this.canvas.textTable.lines[2],   this.canvas.textTable.lines[3]);
        requestRepaint();
    }

    public final void updateActor(int pos)
    {
        Ticker sprite = null;
        try
        {
            sprite = (Ticker)sprites.elementAt(pos);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // The cycle is waiting, then opening (door animation), then ready (sprite active), then
        // closing (door animation backwards), then waiting again. Each transition fires when its
        // animation or timer ends.
        if (openingFlags[pos])
        {
            if (!((Animation)animations.elementAt(pos)).playing)
            {
                openingFlags[pos] = false;
                readyFlags[pos] = true;
                waitingFlags[pos] = false;
                closingFlags[pos] = false;
                sprite.running = true;
            }
        }

        // This is checked after opening and before waiting, so a column that finishes closing also
        // counts down its spawn timer in the same tick.
        if (closingFlags[pos])
        {
            if (!((Animation)animations.elementAt(pos)).playing)
            {
                openingFlags[pos] = false;
                readyFlags[pos] = false;
                waitingFlags[pos] = true;
                closingFlags[pos] = false;
                // The next wait is a random 0 to spawnDelay - 1 ticks plus 10 - level. That is 10
                // to 109 ticks at level 0 and 1 to 10 at level 9.
                spawnTimers[pos] = nextRandom(spawnDelays[pos]) + (10 - level);
                sprite.running = false;
            }
        }

        if (readyFlags[pos])
        {
            // Outcomes when the sprite is done. hostile, started and alerted scores. hostile and
            // started without alerted costs a life. hostile, not started, with succeeded costs a
            // life. hostile, not started, without succeeded does nothing. Not hostile and started
            // costs a life; not hostile and not started scores.
            if (sprite.done)
            {
                if (sprite.hostile)
                {
                    if (sprite.started)
                    {
                        if (sprite.alerted)
                        {
                            score += sprite.points;
                            setHitResult(sprite.points, pos);
                            // The level rises when the thousands digit of the score passes it, for
                            // example a score of 1020 at level 0. Each scoring hit adds at most
                            // one level, and the level stops at 9.
                            if (level < 9 && score / 1000 > level)
                            {
                                level++;
                                updateTimers();
                                startBonus();
                            }
                        }
                        else
                        {
                            startWait();
                        }
                    }
                    else
                    {
                        if (sprite.succeeded)
                        {
                            startWait();
                        }
                    }
                }
                else
                {
                    if (sprite.started)
                    {
                        startWait();
                    }
                    else
                    {
                        score += sprite.points;
                        setHitResult(sprite.points, pos);
                        if (level < 9 && score / 1000 > level)
                        {
                            level++;
                            updateTimers();
                            startBonus();
                        }
                    }
                }
                // Whatever the outcome, the column stops and moves on to closing.
                sprite.running = false;
                setClosing(pos, true,  true);
            }
        }

        if (waitingFlags[pos])
        {
            spawnTimers[pos]--;
            // When the timer expires, a fresh sprite is rolled and the door animation starts
            // opening.
            if (spawnTimers[pos] <= 0)
            {
                spawnActor(pos);
                setOpening(pos, true, true);
            }
        }
        // The mark stays visible until its timer runs out.
        if (bonusTimers[pos] > 0)
            bonusTimers[pos]--;
        else
            bonusMarks[pos] = 0;
        ((Animation)animations.elementAt(pos)).update();
    }

    public final void setOpening(int pos, boolean animate, boolean speed)
    {
        // The four flags are kept exclusive; with animate false, only the flags change.
        openingFlags[pos] = true;
        readyFlags[pos] = false;
        waitingFlags[pos] = false;
        closingFlags[pos] = false;
        if (animate)
            ((Animation)animations.elementAt(pos)).play(0, 3, 0);
    }

    public final void setClosing(int pos, boolean animate, boolean speed)
    {
        openingFlags[pos] = false;
        readyFlags[pos] = false;
        waitingFlags[pos] = false;
        // This moves the column to closing, playing the animation with a last argument of 1,
        // where setOpening() uses 0.
        closingFlags[pos] = true;
        if (animate)
            ((Animation)animations.elementAt(pos)).play(0, 3, 1);
    }

    public final int nextRandomBits(int bits)
    {
        // The same 48-bit linear congruential step as java.util.Random: the mask keeps the low 48
        // bits, and the shift (48 - bits) returns the top bits of the seed.
        randomSeed = randomSeed * 25214903917L + 11L & 281474976710655L;
        return (int)(randomSeed >>> 48 - bits);
    }

    public final int nextRandom(int val)
    {
        int tmp;
        // For positive val this returns 0 to val - 1 with equal chances, in the manner of
        // Random.nextInt(int). A power of two scales 31 random bits, so val 4 keeps the top 2.
        // Otherwise the bits are taken mod val, and a draw from the last partial block is retried;
        // that block is detected when the sum overflows negative. val 0 passes the power-of-two
        // test and returns 0.
        if ((val & -val) == val)
        {
            return (int)(val * (long)nextRandomBits(31) >> 31);
        }
        do
        {
            tmp = nextRandomBits(31);
        }
        while (tmp - (tmp = tmp % val) + (val - 1) < 0);
        return tmp;
    }

    public final void setHitResult(int points, int pos)
    {
        // Point values other than 20, 50 and 100 leave the mark unchanged.
        switch (points)
        {
            case 20:
                bonusMarks[pos] = 1;
                bonusTimers[pos] = 8;
                break;
            case 50:
                bonusMarks[pos] = 2;
                bonusTimers[pos] = 8;
                break;
            case 100:
                bonusMarks[pos] = 3;
                bonusTimers[pos] = 8;
                break;
        }
    }

    public final void paint(Graphics g)
    {
		// Clears the whole canvas to black before the field image, because the view may be smaller
		// than the screen.
		g.setClip(0, 0, canvasWidth, canvasHeight);

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, canvasWidth, canvasHeight);

		canvas.imageCache.drawImage(g, viewX, viewY, screenImage);   
		for (int index = 2; index >= 0; index--)
			{
				Ticker sprite = (Ticker)sprites.elementAt(index);
				// Columns sit 56 pixels apart from viewX + 14. The sprite is drawn first and the
				// animation over it, and a mark goes 7 pixels in, at viewY + 45.
				sprite.draw(viewX + 14 + index * 56, viewY + 61, g);
				Animation animation = (Animation)animations.elementAt(index);
				animation.setOffset(viewX + 14 + index * 56, viewY + 56);
				animation.draw(g);
				if (bonusMarks[index] > 0)
				{
					canvas.imageCache.drawImage(g, viewX + 14 + index * 56 + 7, viewY + 45, bonusImages[bonusMarks[index] - 1]);                                       
				}
			}

		// Hearts are spaced 29 pixels apart below the field.
		drawHearts(g, viewX + 6, viewY + 136, 29);
		drawHud(g, viewX, viewY);

		if (showingStage)
			{
				// Frames come from stageImage: rows 0 to 28 while stageTimer is above 20, and rows
				// 29 to 59 from then on, each clipped by drawFrame().
				if (stageTimer > 20)

					canvas.imageCache.drawFrame(g, viewX + 24, viewY + 72, 0, 0, 128, 29, stageImage);

				else

					canvas.imageCache.drawFrame(g, viewX + 60, viewY + 72, 0, 29, 128, 31, stageImage);

			}

    }

    public final void drawHearts(Graphics g, int x, int y, int ofs)
    {
        int index = 0;
        if (lives > 0)
        {
            // The first lives - 1 hearts are always drawn, and the last one only while lifeBlink
            // is set. For example, 3 lives draw hearts at x and x + 29, and a blinking one at x +
            // 58.
            for (; index < lives - 1; index++)
            {
                canvas.imageCache.drawImage(g, x + index * ofs, y, lifeImage);
            } 
            if (lifeBlink > 0)
                canvas.imageCache.drawImage(g, x + (lives - 1) * ofs, y, lifeImage);
        }
    }

    public final void drawHud(Graphics g, int cx, int cy)
    {
        // The buffers are reused on each paint; the level is shown as level + 1, so levels 0 to 9
        // appear as 1 to 10.
        scoreText.setLength(0);
        scoreText.append(this.canvas.textTable.lines[TEXT_GAME_SCORE]);
        scoreText.append(score);
        levelText.setLength(0);
        levelText.append(this.canvas.textTable.lines[TEXT_GAME_LEVEL]);
        levelText.append(level + 1);  

        int textY =  viewY + 6;
        int levelX =  viewX + 120;
        int scoreX =  viewX + 6;
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setColor(255, 255, 0);

        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(scoreText.toString(), scoreX, textY, 0);
        g.drawString(levelText.toString(), levelX, textY, 0);

        // While paused, the paused text is drawn in red at the centre.
        if (!ready)
		{
			g.setClip(0, 0, canvasWidth, canvasHeight);
		    g.setColor(255, 0, 0);

			g.setFont(hudFont);
			g.drawString(this.canvas.textTable.lines[TEXT_GAME_PAUSED], labelX, labelY, 0);
		}
    }

    public final void onKey(int act, int key)
    {
        if (ready)
        {
            // Keys 4, 5 and 6, or LEFT, UP or FIRE, and RIGHT, shoot the left, middle and right
            // column. A column reacts only in the ready state.
            if (key == GameCanvas.KEY_NUM4 || act == GameCanvas.LEFT)
              
            {
                if (readyFlags[0])
                    ((Ticker)sprites.elementAt(0)).start();
            }
            if (key == GameCanvas.KEY_NUM5 || act == GameCanvas.UP || act == GameCanvas.FIRE)
            {
                if (readyFlags[1])
                    ((Ticker)sprites.elementAt(1)).start();
            }
            if (key == GameCanvas.KEY_NUM6 || act == GameCanvas.RIGHT)
            {
                if (readyFlags[2])
                    ((Ticker)sprites.elementAt(2)).start();
            }
        }
        // The left soft key toggles ready whether the game is running or paused. update() does
        // nothing while ready is false, and each state shows its own message pair.
        if (key == GameCanvas.leftSoftKey) 
        {
            if (ready)
            {
                ready = false;
            	showMessage( this.canvas.textTable.lines[2],  this.canvas.textTable.lines[3]);
            }
            else
            {
                ready = true;
             	showMessage(this.canvas.textTable.lines[1],  this.canvas.textTable.lines[3]);
            }
            requestRepaint();
        }
        // The right soft key ends the game at once, passing the current score to code entry.
        if (key == GameCanvas.rightSoftKey) 
        {
            endGame();
        }
        requestRepaint();
    }
}
