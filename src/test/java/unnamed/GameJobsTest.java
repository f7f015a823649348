/*
 * Drives the running MIDlet through each job a player meets: splash and title, the menu, the sound
 * toggle, help, the high-score table, play, pause and the code entry that ends a game. Each test
 * gets a MIDlet started by the harness and sends key codes straight to the canvas. Private fields
 * are read or written by reflection, either to check state or to skip play. Anything that takes
 * time, such as blinking or doors opening, is polled with waitFor rather than slept for a fixed
 * time.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * One test a job, each through the MIDlet as MicroEmulator starts it.
 */
public class GameJobsTest extends MidletHarness {

	@Test
	public void startShowsSplashLoadsAllFiveStepsThenTitle() throws Exception {
		// Right after start the splash is current; openMenu then waits for the title, so both
		// progress counts are read only after loading has finished.
		assertSame(canvas.splashScreen, canvas.currentScreen);
		openMenu();
		assertEquals(5, canvas.splashScreen.progressTotal);
		assertEquals(5, canvas.splashScreen.progressCount);
		assertEquals(0, canvas.menuTrack);
		assertEquals(1, canvas.codeEntryTrack);
		// The first line of the loaded text table is expected to be the game's title.
		assertEquals("Three Doors", canvas.textTable.lines[0]);
	}

	@Test
	public void titlePromptBlinksAndAnyKeyOpensMenu() throws Exception {
		MainMenuScreen menu = canvas.mainMenuScreen;
		waitFor("the title screen", () -> canvas.currentScreen == menu);
		// Seeing the prompt shown and then hidden proves it blinks rather than simply being drawn.
		waitFor("the prompt to show", () -> menu.blinkOn);
		waitFor("the prompt to hide", () -> !menu.blinkOn);
		assertEquals(0, menu.state);
		// Any key works on the title (state 0), so '9' is just a key with no menu meaning; it
		// leads to the item menu (state 1) and its soft labels.
		key('9');
		assertEquals(1, menu.state);
		assertEquals("Select", canvas.overlayTitle);
		assertEquals("Exit", canvas.overlaySubtitle);
	}

	@Test
	public void menuMovesWithWrapOpensTheChosenScreenAndExits() throws Exception {
		MainMenuScreen menu = canvas.mainMenuScreen;
		openMenu();
		// The menu has five items, so UP from item 0 wraps to 4 and DOWN from 4 wraps back to 0.
		key(UP);
		assertEquals(4, menu.selectedItem);
		key(DOWN);
		assertEquals(0, menu.selectedItem);
		// Two DOWNs from item 0 reach item 2, the help item.
		key(DOWN);
		key(DOWN);
		key(SELECT);
		assertSame(canvas.helpScreen, canvas.currentScreen);
		key(RIGHT_SOFT);
		assertSame(menu, canvas.currentScreen);
		// On return from help, two UPs land on the high-score item, so the selection is expected
		// to be back at item 0; LEFT_SOFT then acts as Select.
		key(UP);
		key(UP);
		key(LEFT_SOFT);
		assertSame(canvas.highScoreScreen, canvas.currentScreen);
		// The first RIGHT_SOFT leaves the table; the second, on the menu, exits and clears the
		// MIDlet's canvas, so endMidlet has nothing left to close.
		key(RIGHT_SOFT);
		key(RIGHT_SOFT);
		assertNull(midlet.gameCanvas);

		// A fresh MIDlet checks that the last item, reached by wrapping UP from item 0, exits too.
		startMidlet();
		openMenu();
		key(UP);
		key(SELECT);
		assertNull(midlet.gameCanvas);
	}

	@Test
	public void soundItemTurnsTheMusicOffAndOn() throws Exception {
		MainMenuScreen menu = canvas.mainMenuScreen;
		MusicPlayer music = canvas.musicPlayer;
		openMenu();
		// The players vector is private, so it is read by reflection and indexed by the menu track
		// number.
		Player menuPlayer = (Player) ((Vector) get(music, "players")).elementAt(canvas.menuTrack);
		assertEquals(Player.STARTED, menuPlayer.getState());
		// Item 1 is the sound toggle; its menu image switches between two pictures to match the
		// music state.
		key(DOWN);
		key(SELECT);
		assertFalse(music.enabled);
		assertEquals(canvas.imageCache.loadImage("m6.png"), menu.menuItemImages[1]);
		assertTrue(menuPlayer.getState() != Player.STARTED);
		key(SELECT);
		assertTrue(music.enabled);
		assertEquals(canvas.imageCache.loadImage("m2.png"), menu.menuItemImages[1]);
		// Turning sound back on resumes the menu track as the current player.
		assertSame(menuPlayer, get(music, "currentPlayer"));
		assertEquals(Player.STARTED, menuPlayer.getState());
	}

	@Test
	public void helpIsWrappedScrollsWithinBoundsAndGoesBack() throws Exception {
		openMenu();
		ScrollingText box = canvas.helpScreen.textBox;
		assertTrue(canvas.helpScreen.text.startsWith("HOW TO PLAY\n"));
		// Every wrapped line must fit the box's inner width.
		String[] lines = box.text.split("\n");
		for (int i = 0; i < lines.length; i++)
			assertTrue(lines[i], box.font.stringWidth(lines[i]) <= box.innerWidth);
		// A scrollMax above zero means the help is longer than the box, which the scroll checks
		// below need.
		assertTrue(box.scrollMax > 0);
		key(DOWN);
		key(DOWN);
		key(SELECT);
		// UP at the top must leave the first line at 0.
		key(UP);
		assertEquals(0, box.firstLine);
		// One more DOWN than needed checks that scrolling stops at scrollMax.
		for (int i = 0; i <= box.scrollMax; i++)
			key(DOWN);
		assertEquals(box.scrollMax, box.firstLine);
		key(UP);
		assertEquals(box.scrollMax - 1, box.firstLine);
		assertEquals("Back", canvas.overlaySubtitle);
		key(RIGHT_SOFT);
		assertSame(canvas.mainMenuScreen, canvas.currentScreen);
	}

	@Test
	public void highScoresShowTheDefaultTableAndOnlyBackLeaves() throws Exception {
		HighScoreScreen table = canvas.highScoreScreen;
		openMenu();
		key(UP);
		key(UP);
		key(SELECT);
		assertSame(table, canvas.currentScreen);
		// The score array holds one more entry than the name array.
		assertArrayEquals(new String[] {"KAR", "IRE", "CHR", "ARI", "ZEP"}, table.names);
		assertArrayEquals(new int[] {1920, 1600, 1480, 880, 560, 220}, table.scores);
		// Neither SELECT nor LEFT_SOFT leaves the table.
		key(SELECT);
		key(LEFT_SOFT);
		assertSame(table, canvas.currentScreen);
		key(RIGHT_SOFT);
		assertSame(canvas.mainMenuScreen, canvas.currentScreen);
	}

	@Test
	public void playScoresShotOutlawsAndFriendsLetGoAndEndsOnCodeEntryWhenLivesAreGone() throws Exception {
		PlayScreen play = openGame();
		// These are the game's own per-column arrays, indexed by column with 0 as the left door,
		// so writes here change the running game.
		int[] timers = (int[]) get(play, "spawnTimers");
		boolean[] waiting = (boolean[]) get(play, "waitingFlags");
		boolean[] open = (boolean[]) get(play, "readyFlags");
		Ticker enemy = (Ticker) ((Vector) get(play, "sprites")).elementAt(0);
		// Only the left door plays, and it opens as soon as it has closed.
		timers[1] = timers[2] = Integer.MAX_VALUE;
		boolean shotOutlaw = false, shotFriend = false;
		// The loop runs until three lives are gone.
		for (int lives = 3; lives > 0; ) {
			waitFor("the left door to open", () -> {
				// While the left door waits, its timer is forced to 1 so it opens on the next tick
				// instead of after its delay.
				if (waiting[0])
					timers[0] = 1;
				return open[0];
			});
			// The score is read once the door is open, so the effect of this one enemy can be
			// checked.
			int score = (Integer) get(play, "score");
			// Outlaws are shot once they have drawn until a friend has been shot too; after that
			// they are let through.
			if (enemy.hostile && !(shotOutlaw && shotFriend)) {
				waitFor("the outlaw to draw", () -> enemy.alerted);
				// KEY_4 shoots into the left door.
				key(KEY_4);
				shotOutlaw = true;
			}
			else if (!enemy.hostile && !shotFriend) {
				key(KEY_4);
				shotFriend = true;
			}
			waitFor("the left door to close", () -> !open[0]);
			// Outlaws are only shot here after drawing, so a shot outlaw or a spared friend is
			// expected to score its points; any other case costs a life and leaves the score
			// alone.
			if (enemy.hostile == enemy.started) {
				assertEquals(score + enemy.points, get(play, "score"));
			}
			else {
				// The life loss may land on a later tick, so the game's counter is polled until it
				// matches.
				final int left = --lives;
				waitFor("a life to go", () -> (Integer) get(play, "lives") == left);
				assertEquals(score, get(play, "score"));
			}
		}
		// Both kinds must have been met and shot before the lives ran out.
		assertTrue(shotOutlaw && shotFriend);
		waitFor("code entry", () -> canvas.currentScreen == canvas.codeEntryScreen);
		assertEquals(get(play, "score"), get(canvas.codeEntryScreen, "value"));
	}

	@Test
	public void leftSoftKeyPausesAndResumesAndThePlatformPausesTheGame() throws Exception {
		PlayScreen play = openGame();
		int[] timers = (int[]) get(play, "spawnTimers");
		boolean[] open = (boolean[]) get(play, "readyFlags");
		Ticker enemy = (Ticker) ((Vector) get(play, "sprites")).elementAt(0);
		timers[0] = 1;
		waitFor("the left door to open", () -> open[0]);
		// LEFT_SOFT pauses: ready drops and the soft label becomes Resume.
		key(LEFT_SOFT);
		assertFalse(play.ready);
		assertEquals("Resume", canvas.overlayTitle);
		// A shot while paused must not start the enemy.
		key(KEY_4);
		assertFalse(enemy.started);
		key(LEFT_SOFT);
		assertTrue(play.ready);
		assertEquals("Pause", canvas.overlayTitle);
		key(KEY_4);
		assertTrue(enemy.started);
		// A pause from the platform's pauseApp has the same effect as the soft key.
		midlet.pauseApp();
		assertFalse(play.ready);
		assertEquals("Resume", canvas.overlayTitle);
	}

	@Test
	public void rightSoftKeyEndsTheGameAtOnceAndCodeEntryShowsTheScore() throws Exception {
		PlayScreen play = openGame();
		set(play, "score", 120);
		// RIGHT_SOFT goes straight to code entry with the score set by reflection.
		key(RIGHT_SOFT);
		assertSame(canvas.codeEntryScreen, canvas.currentScreen);
		assertEquals(120, get(canvas.codeEntryScreen, "value"));
		// 120 is below the table, so there is no name entry and any key goes on.
		assertFalse((Boolean) get(canvas.codeEntryScreen, "editing"));
		assertEquals("Back", canvas.overlaySubtitle);
		// Any key leaves code entry for the table, which must be unchanged.
		key('1');
		assertSame(canvas.highScoreScreen, canvas.currentScreen);
		assertArrayEquals(new int[] {1920, 1600, 1480, 880, 560, 220}, canvas.highScoreScreen.scores);
	}

	@Test
	public void aQualifyingScoreGetsNameEntryAndIsStored() throws Exception {
		HighScoreScreen table = canvas.highScoreScreen;
		CodeEntryScreen entry = canvas.codeEntryScreen;
		set(openGame(), "score", 560);
		key(RIGHT_SOFT);
		assertTrue((Boolean) get(entry, "editing"));
		assertEquals("Select", canvas.overlayTitle);
		// These moves spell the name checked below, and SELECT confirms it.
		key(DOWN);
		key(UP);
		key(UP);
		key(LEFT);
		key(UP);
		key(UP);
		key(RIGHT);
		key(RIGHT);
		key(DOWN);
		key(DOWN);
		key(SELECT);
		assertSame(table, canvas.currentScreen);
		// A tie with the fifth entry goes ahead of it.
		assertArrayEquals(new String[] {"KAR", "IRE", "CHR", "ARI", "B.C"}, table.names);
		assertEquals(560, table.scores[4]);

		key(RIGHT_SOFT);
		set(startGame(), "score", 2000);
		key(RIGHT_SOFT);
		key(LEFT_SOFT);
		// Emptying the arrays and reloading proves the score was saved to record storage
		// (in-memory RMS in the harness), not just kept in fields.
		table.names = new String[5];
		table.scores = new int[6];
		table.loadScores();
		assertArrayEquals(new String[] {"AAA", "KAR", "IRE", "CHR", "ARI"}, table.names);
		assertEquals(2000, table.scores[0]);
	}
}
