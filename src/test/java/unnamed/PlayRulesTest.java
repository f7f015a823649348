/*
 * Checks play rules that need the MIDlet's screens by stepping the left column by hand. pauseGame
 * starts a game, pauses it and waits until the game thread is in a timed wait, so no tick is under
 * way. It then takes the private per-column flag arrays and the left enemy by reflection. The
 * tests set those flags and call updateActor(0) themselves, one call per tick.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/**
 * The rules under the jobs that need the MIDlet's screens, driven by hand while the game is
 * paused so that its own loop leaves the columns alone.
 */
public class PlayRulesTest extends MidletHarness {
	private PlayScreen play;
	/**
	 * These are the play screen's own arrays, with element 0 as the left column, so writes change
	 * the game.
	 */
	private boolean[] opening, open, closing, waiting;
	private Ticker enemy;

	private void pauseGame() throws Exception {
		play = openGame();
		key(LEFT_SOFT);
		Thread loop = (Thread) get(canvas, "gameThread");
		// A timed wait means the loop thread has finished its tick, so the flags read next are
		// stable.
		waitFor("the running tick to end", () -> loop.getState() == Thread.State.TIMED_WAITING);
		opening = (boolean[]) get(play, "openingFlags");
		open = (boolean[]) get(play, "readyFlags");
		closing = (boolean[]) get(play, "closingFlags");
		waiting = (boolean[]) get(play, "waitingFlags");
		enemy = (Ticker) ((Vector) get(play, "sprites")).elementAt(0);
	}

	private void setColumn(boolean isWaiting, boolean isOpen) {
		// Clearing opening and closing leaves only the waiting and open states passed in.
		opening[0] = closing[0] = false;
		waiting[0] = isWaiting;
		open[0] = isOpen;
	}

	/** Puts a finished enemy of the given kind and fate in the open left door and plays a tick. */
	private void finish(boolean hostile, boolean started, boolean alerted, boolean succeeded, int points) throws Exception {
		set(play, "dying", Boolean.FALSE);
		// Dying was just reset so that assertOutcome sees only this enemy's result; the open door
		// is where a done enemy is settled.
		setColumn(false, true);
		enemy.hostile = hostile;
		enemy.started = started;
		enemy.alerted = alerted;
		enemy.succeeded = succeeded;
		enemy.points = points;
		enemy.done = true;
		play.updateActor(0);
	}

	/**
	 * Here scored is the expected gain over scoreBefore, and every outcome must start closing the
	 * door.
	 */
	private void assertOutcome(int scored, boolean lifeLost, int scoreBefore) throws Exception {
		assertEquals(scoreBefore + scored, get(play, "score"));
		assertEquals(lifeLost, get(play, "dying"));
		assertTrue("the door closes whatever the outcome", closing[0]);
	}

	@Test
	public void aColumnWaitsOpensHoldsItsEnemyClosesAndWaitsAgain() throws Exception {
		pauseGame();
		int[] timers = (int[]) get(play, "spawnTimers");
		// The column starts waiting with its timer at 1, so the next tick starts opening it.
		setColumn(true, false);
		timers[0] = 1;
		play.updateActor(0);
		assertTrue(opening[0]);
		// Three more ticks take the door from opening to open and set the enemy running.
		for (int i = 0; i < 3; i++)
			play.updateActor(0);
		assertTrue(open[0] && enemy.running);
		// Marking the enemy done closes the door on the next tick and stops the enemy.
		enemy.done = true;
		play.updateActor(0);
		assertTrue(closing[0] && !enemy.running);
		for (int i = 0; i < 3; i++)
			play.updateActor(0);
		assertTrue(waiting[0]);
		// Once closed, the column waits again with a new timer in the range 10 to 109.
		assertTrue(timers[0] >= 10 && timers[0] < 110);
	}

	@Test
	public void eachFateOfAnEnemyScoresCostsALifeOrPassesAsItsCommentSays() throws Exception {
		pauseGame();
		// A hostile enemy shot after drawing scores its 100 points.
		finish(true, true, true, false, 100);
		assertOutcome(100, false, 0);
		// A hostile enemy shot before drawing costs a life and scores nothing.
		finish(true, true, false, false, 50);
		assertOutcome(0, true, 100);
		// A hostile enemy left unshot that drew and succeeded costs a life.
		finish(true, false, true, true, 50);
		assertOutcome(0, true, 100);
		// A hostile enemy that neither drew nor was shot passes with no effect.
		finish(true, false, false, false, 50);
		assertOutcome(0, false, 100);
		// Shooting a friend costs a life.
		finish(false, true, false, false, 20);
		assertOutcome(0, true, 100);
		// Sparing a friend scores its points, bringing the score to 120.
		finish(false, false, false, false, 20);
		assertOutcome(20, false, 100);
	}

	@Test
	public void everyThousandPointsRaisesTheLevelUpToNineWithABonusBanner() throws Exception {
		pauseGame();
		set(play, "score", 980);
		// The sum 980 + 20 reaches 1000, so the level rises to 1, each column's spawn delay
		// becomes 90 and the banner shows for 40 ticks.
		finish(false, false, false, false, 20);
		assertEquals(1, get(play, "level"));
		assertArrayEquals(new int[] {90, 90, 90}, (int[]) get(play, "spawnDelays"));
		assertEquals(Boolean.TRUE, get(play, "showingStage"));
		assertEquals(40, get(play, "stageTimer"));

		set(play, "level", 9);
		set(play, "score", 9950);
		// The sum 9950 + 100 crosses another thousand, but the level stays at 9.
		finish(true, true, true, false, 100);
		assertEquals(9, get(play, "level"));
	}

	@Test
	public void textWrapsAtSpacesAndNewlinesAndAShortTextDoesNotScroll() throws Exception {
		openMenu();
		// The euro sign checks that a character outside ASCII survives wrapping.
		String words = "one two three four five six \u20ac7 eight nine ten";
		ScrollingText box = new ScrollingText(canvas, Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL,
				0, 0, 0, 0, 0, 80, 170, 0, words + "\r\n\nend");
		String[] lines = box.text.split("\n");
		assertTrue(lines.length > 3);
		StringBuffer joined = new StringBuffer();
		// The wrapped lines rejoined with single spaces must give back the words plus one trailing
		// space; after them, \r\n gives a line break and \n gives an empty line before end.
		for (int i = 0; i < lines.length - 2; i++) {
			assertTrue(lines[i], box.font.stringWidth(lines[i]) <= box.innerWidth);
			joined.append(i > 0 ? " " : "").append(lines[i]);
		}
		assertEquals(words + " ", joined.toString());
		assertEquals("", lines[lines.length - 2]);
		assertEquals("end", lines[lines.length - 1]);
		// Text that fits needs no scrolling, so scrollMax is 0 and scrollDown leaves the first
		// line at 0.
		assertEquals(0, box.scrollMax);
		box.scrollDown();
		assertEquals(0, box.firstLine);

		String word = "Unshootable-outlaws-and-friends";
		box.setText(word);
		// Removing the breaks from the cut word must give the word back with nothing lost.
		assertEquals("a word wider than the box is cut", word, box.text.replace("\n", ""));
		assertTrue(box.text.indexOf('\n') < box.text.length() - 1);
	}
}
