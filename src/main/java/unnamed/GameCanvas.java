/*
 * Hosts the whole game on one full-screen canvas. The constructor builds the settings, text table,
 * image cache, music player and every screen object, and start() sizes the view and shows the
 * splash. setScreen() and showScreen() then swap which BaseScreen is current. A background thread
 * in run() calls the current screen's update() about every 100 ms while isActive is set. The
 * system's paint(), keyPressed() and keyRepeated() calls forward drawing and keys to that same
 * screen, so currentScreen and isActive are shared between the game thread and the UI event calls.
 * Screens call back into the canvas for overlay text, high scores and screen changes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import dorrovel.pi3Midlet;

public final class GameCanvas extends Canvas implements CommandListener, Runnable// Canvas Class definition.
{
    // ------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------
    public final static int     SCREEN_MAIN                                          = 0;
    public final static int     SCREEN_HELP                                          = 1;
    public final static int     SCREEN_GAME                                          = 2;
    public final static int     SCREEN_HIGH                                          = 3;
    public final static int     SCREEN_LOAD                                          = -1;
    public final static int     SCREEN_SPLASH                                        = -2;

    /**
     * Default overlay colour parts, so overlay text is white until setOverlayColor() changes them.
     */
    public final static int     RGB_RED                                              = 255;
    public final static int     RGB_GREEN                                            = 255;
    public final static int     RGB_BLUE                                             = 255;

    public final static int     FIRE_KEY                                             = -6;
    public final static int     BACK_KEY                                             = -7;
    // ------------------------------------------------------------
    // Variables
    // ------------------------------------------------------------
    public pi3Midlet            midlet;
    /**
     * Cleared while showScreen() swaps screens and by exit(). paint() draws nothing and run()
     * skips update() while it is false.
     */
    public boolean              isActive;		
    public int                  screenWidth                                          = 0;
    public int                  screenHeight                                         = 0;

    /**
     * Size and top-left corner of the game area, which start() centres on the screen. PlayScreen
     * draws its field relative to viewX and viewY.
     */
    public int                  viewWidth                                            = 0;
    public int                  viewHeight                                           = 0;
    public int                  viewX                                                = 0;
    public int                  viewY                                                = 0;
    public int                  titleX                                               = 0;
    public int                   titleY                                               = 0;

    public BaseScreen            currentScreen;

    public ImageCache            imageCache                                           = null;
    public MusicPlayer           musicPlayer                                          = null;
    public TextTable             textTable                                            = null;

    public Settings              config                                               = null;

    public MainMenuScreen        mainMenuScreen                                       = null;
    public HelpScreen            helpScreen                                           = null;
    public PlayScreen            playScreen                                           = null;
    public CodeEntryScreen      codeEntryScreen                                            = null;
    public SplashScreen          splashScreen                                         = null;
    public HighScoreScreen       highScoreScreen                                      = null;
    

    /**
     * Key codes of the soft keys. PlayScreen.onKey toggles pause on the left one and ends the game
     * on the right one.
     */
    public static int           leftSoftKey;
    public static int           rightSoftKey;
    // private id vars/objects
    private volatile Thread     gameThread                                           = null;

    // private GUI elements	
    private boolean             showOverlay                                          = false;
    /**
     * While true, paint() draws only the title on black and skips the current screen; showScreen()
     * clears it.
     */
    public boolean              splashShown                                          = false;
    public boolean              firstRun                                             = true;
    public Font                 overlayFont;
    public Font                 titleFont;

    public String               overlayTitle;
    public String               overlaySubtitle;
    /**
     * Cached by setOverlayText() so drawOverlay() can right-align the subtitle without measuring
     * it on every paint.
     */
    public int                  subtitleWidth                                        = 0;

    public int                  colorRed                                             = RGB_RED;
    public int                  colorGreen                                           = RGB_GREEN;
    public int                  colorBlue                                            = RGB_BLUE;
    /**
     * Track indexes returned by musicPlayer.addTrack() in loadGame(); -1 until then.
     */
    public int                  menuTrack                                            = -1;
    public int                  codeEntryTrack                                       = -1;

	// END Global Variables

    // ------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------

    // Base Methods ------------------------------------------------
    public GameCanvas(pi3Midlet m)
    {
        // Settings must be built first, because the view size, soft-key codes, paths and font
        // choices below are all read from it.
        midlet = m;
        config = new Settings(this);

        showOverlay = false;

        viewWidth = config.width;
        viewHeight = config.height;
        leftSoftKey = config.leftSoftKey;
        rightSoftKey = config.rightSoftKey;

        splashScreen = new SplashScreen(this); 

        textTable = new TextTable(config.dataPath + "table.dat");
        imageCache = new ImageCache(this, config.imagePath);
       
        mainMenuScreen = new MainMenuScreen(this);

        helpScreen = new HelpScreen(this);
        playScreen = new PlayScreen(this);
        codeEntryScreen = new CodeEntryScreen(this);
        highScoreScreen = new HighScoreScreen(this);
        
        
        musicPlayer = new MusicPlayer(config.dataPath, config.musicExtension);

        // Both fonts are proportional faces whose style and size come from Settings; titleFont is
        // also used by start() to centre the title.
        overlayFont = Font.getFont(Font.FACE_PROPORTIONAL, config.overlayFontStyle, config.overlayFontSize);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, config.menuFontStyle, config.menuFontSize);
    }

    public final void start()
    {
        setFullScreenMode(true);
        // The thread starts at once, but run() calls update() only after showScreen() has set
        // isActive.
        gameThread = new Thread(this);
        gameThread.start();
        screenWidth = getWidth();
        screenHeight = getHeight();
        // This centres the game's view. For example, a width of 176 and a viewWidth of 100 give
        // viewX = 88 - 50 = 38.
        viewX = (screenWidth / 2) - (viewWidth / 2);
        viewY = (screenHeight / 2) - (viewHeight / 2);
        titleX = screenWidth / 2 - titleFont.stringWidth(this.textTable.lines[0]) / 2;
        titleY = screenHeight / 2 - titleFont.getHeight();
        // The splash image is loaded before the splash becomes the current screen so that it is
        // ready for its first paint.
        splashScreen.loadImage();
        setScreen(GameCanvas.SCREEN_SPLASH);
    }

    public final void exit()
    {
        // currentScreen is cleared first so paint() stops drawing. The music is stopped before its
        // reference is dropped, and clearing gameThread makes run() leave its loop.
        currentScreen = null;
        musicPlayer.stop();
        isActive = false;
        gameThread = null;
        musicPlayer = null;
        imageCache = null;
        System.gc();
        // Hands control back to the MIDlet with unconditional set to true.
        midlet.destroyApp(true);
    }

    public final void loadGame()
    {
        // The total of 5 matches the five advance() calls below, one after each load step, so the
        // splash progress reaches its end just before the main menu appears.
        splashScreen.setProgressTotal(5);
        mainMenuScreen.load();
        splashScreen.advance();
        helpScreen.load();
        splashScreen.advance();
        playScreen.load();
        splashScreen.advance();
        codeEntryScreen.load();
        splashScreen.advance();
        // The high-score resources and both music tracks share the last progress step.
        highScoreScreen.loadResources();
        // menuTrack and codeEntryTrack stay -1 until this point.
        menuTrack = musicPlayer.addTrack("west");
        codeEntryTrack = musicPlayer.addTrack("westend");
        splashScreen.advance();
        setScreen(SCREEN_MAIN);
    }

    public final void setScreen(int next)
    {
        // Codes with no case fall to default and change nothing.
        switch (next)
			{
				case SCREEN_SPLASH:
					// always just the loading screen
					showScreen(splashScreen);
					break;

				// Loading runs on the calling thread and ends by showing the main menu, so this
				// case never leaves the splash current.
				case SCREEN_LOAD:
					loadGame();
					break;

				case SCREEN_MAIN:
					showScreen(mainMenuScreen);
					break;

				case SCREEN_HELP:
					showScreen(helpScreen);
					
					break;

				case SCREEN_GAME:
					showScreen(playScreen);
					break;
				case SCREEN_HIGH:
					showScreen(this.highScoreScreen);
					break;

				case 255:
					exit();
					break;

				default:
					break;
			}
    }

    /**
     * showScreen() runs init() and onShow() for code entry first, and only then does show()
     * receive the score. The second argument of show() is whatever
     * highScoreScreen.isHighScore(score) returned.
     */
    public final void showCodeEntry(int score)
    {
        showScreen(this.codeEntryScreen);
        if (this.highScoreScreen.isHighScore(score))
  		{
	            this.codeEntryScreen.show(score, true);
        } else
        {
            this.codeEntryScreen.show(score, false);
        }
    }

    public final void addHighScore(int score, String name)
    {
        this.highScoreScreen.addScore(score, name);
    }

    //Display the screen
    public final void showScreen(BaseScreen screen)
    {
        // With isActive false, a paint() that happens during the swap draws nothing. isActive is
        // set again only after init() and onShow() of the new screen have both returned.
        isActive = false;
        this.currentScreen = screen;
        this.currentScreen.init();
        // onShow() must follow init(). PlayScreen starts its round banner in onShow().
        this.currentScreen.onShow();
        isActive = true;
        splashShown = false;
        repaint();
    }

    public final void paint(Graphics g)
    {
        if (this.splashShown)
        {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
           g.setFont(this.titleFont);
            g.drawString(textTable.lines[0], titleX, titleY, 0); 
        } else
        {
            // Nothing is drawn while the canvas is inactive or before a screen is set. The overlay
            // is drawn after the screen, so it lies on top.
            if ((isActive) && (currentScreen != null))
            {
                currentScreen.paint(g);
                if (showOverlay)
                    drawOverlay(g);
            } 
        }
    }
        
    public final void drawOverlay(Graphics g)
    {
        // The clip is reset to the bottom strip, one overlay-font line high. The title is drawn at
        // the left with a 2-pixel margin, and the subtitle is right-aligned with the same margin
        // using the cached subtitleWidth.
        g.setColor(colorRed, colorGreen, colorBlue);
        g.setClip(0, screenHeight - overlayFont.getHeight(), screenWidth, screenHeight);
        g.setFont(overlayFont);

        g.drawString(overlayTitle, 2, screenHeight - overlayFont.getHeight(), 0);
        g.drawString(overlaySubtitle, screenWidth - subtitleWidth - 2, screenHeight - overlayFont.getHeight(), 0);
    }

    public final void keyPressed(int keyCode)
    {
        // getGameAction() can throw for a code it does not map. In that case -255 marks that there
        // is no game action, and the raw keyCode still reaches onKey(), where PlayScreen compares
        // it with the soft-key codes.
        int act = -255 ;
        try
        {
            act = getGameAction(keyCode); 
        } catch (Exception actEx)
        {
            act = -255; //set to -255 so we know it was not a valid game key code.
        }

        currentScreen.onKey(act, keyCode);
    }

    public final void setOverlayText(String title, String subtitle) // set the message type and content
    {
        // Turns the overlay on from the first call. The width is measured here, so this method has
        // to be called again whenever the subtitle changes.
        showOverlay = true;
        overlayTitle = title;
        overlaySubtitle = subtitle;
        subtitleWidth = overlayFont.stringWidth(overlaySubtitle);
    }

    public final void setOverlayColor(int r, int g, int b, int fade)
    {

        // Only these three parts are read by drawOverlay().
        colorRed = r;
        colorGreen = g;
        colorBlue = b;
    }

    public final void commandAction(Command c,  Displayable d)
    {
        
    }
     //Runs the loop for the game
    public final void run()
    {
        // Each tick times update() and sleeps for the rest of 100 ms, so updates run about ten
        // times a second. For example, a 30 ms update is followed by a 70 ms sleep, while an
        // update of 100 ms or more only yields. Both times are cast to int, and the subtraction
        // still gives the right difference if the cast wraps.
        int duration;
        Thread thisThread = Thread.currentThread();
        try
        {
            // Ends when exit() clears gameThread or when it is replaced by another thread.
            while (gameThread == thisThread)
            {
                if (isActive)
                {
                    duration = (int)System.currentTimeMillis();
                    if (currentScreen != null)
                    {
                        currentScreen.update();
                    }
                    
                    duration = ((int)System.currentTimeMillis()) - duration;
                    if (duration < 100)
                    {
                        synchronized (this)
                        {
                            Thread.sleep(100 - duration);
                        }
                    } else
                        Thread.yield();
                }
            } 
        }
        catch (InterruptedException ex)
        {
            // An interrupted sleep ends the loop; only the message is printed.
            System.out.println(ex.getMessage());            
        }   
    }

    public final void hideNotify()
    {
        // Lets the screen react to being hidden before the superclass runs; PlayScreen pauses
        // itself in onHide().
        if (currentScreen != null)
            currentScreen.onHide();
        super.hideNotify(); 
    }

    public final void showNotify()
    {
        super.showNotify(); 
    }

    public final void keyRepeated(int keyCode)
    {
        // Same mapping as keyPressed(), so a held key sends repeated onKey() calls to the current
        // screen.
        int act = -255 ;
        try
        {
            act = getGameAction(keyCode); 
        } catch (Exception actEx)
        {
            act = -255; //set to -255 so we know it was not a valid game key code.
        }
        currentScreen.onKey(act, keyCode);

    }
}
