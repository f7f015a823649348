/*
 * Checks rules on objects built directly, without a running MIDlet: enemy timing, frame animation,
 * high-score ranking and digit padding, text-table loading and music priority. Objects get null
 * where the test needs no canvas, and private fields are read through the harness's static get.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The rules under the jobs that need no running MIDlet.
 */
public class UnitRulesTest {

	private static void update(Ticker ticker, int times) {
		for (int i = 0; i < times; i++)
			ticker.update();
	}

	@Test
	public void tickerTicksThenRollsAndEndsByItsKind() {
		Ticker outlaw = new Ticker(null, 0, 34, 63, 0, 0, 4);
		// With configure(3, 5, ...), a running outlaw draws on its 4th update and ends,
		// succeeding, on its 9th.
		outlaw.configure(3, 5, true, 50);
		// Twenty updates while not running leave the outlaw unfinished.
		update(outlaw, 20);
		assertFalse("stands still until running", outlaw.done);
		outlaw.running = true;
		update(outlaw, 3);
		assertFalse(outlaw.alerted);
		update(outlaw, 1);
		assertTrue(outlaw.alerted);
		update(outlaw, 4);
		assertFalse(outlaw.done);
		update(outlaw, 1);
		assertTrue(outlaw.done && outlaw.succeeded);

		Ticker friend = new Ticker(null, 0, 34, 63, 0, 0, 4);
		// A friend with the same timings also ends on its 9th update but never draws or succeeds.
		friend.configure(3, 5, false, 20);
		friend.running = true;
		update(friend, 8);
		assertFalse(friend.done);
		update(friend, 1);
		assertTrue(friend.done);
		assertFalse(friend.alerted || friend.succeeded);

		// After being configured again and updated once, the outlaw accepts start(), then ends on
		// the 4th update after it without having drawn.
		outlaw.configure(3, 5, true, 50);
		outlaw.running = true;
		update(outlaw, 1);
		assertTrue(outlaw.start());
		update(outlaw, 3);
		assertFalse("done once the shot frames end", outlaw.done);
		update(outlaw, 1);
		assertTrue(outlaw.done);
		assertFalse("shot before it drew", outlaw.alerted);
	}

	/**
	 * Collects frame numbers into a string until the animation stops playing.
	 */
	private static String frames(Animation animation) throws Exception {
		StringBuffer frames = new StringBuffer();
		while (animation.playing) {
			frames.append(MidletHarness.get(animation, "frame"));
			animation.update();
		}
		return frames.toString();
	}

	@Test
	public void animationPlaysForwardAndReverseOnceOrLoops() throws Exception {
		Animation door = new Animation(null, 0, 48, 74, 0, 0, 3);
		// A last argument of 0 plays frames 0 to 2 forward once, and 1 plays them in reverse.
		door.play(0, 3, 0);
		assertEquals("012", frames(door));
		door.play(0, 3, 1);
		assertEquals("210", frames(door));
		Animation looping = new Animation(null, 0, 48, 74, 0, 0, 0, 3, 3, 1, true);
		// A looping animation in reverse goes 2, 1, 0 and then wraps back to 2.
		looping.play(0, 3, 1);
		StringBuffer frames = new StringBuffer();
		for (int i = 0; i < 5; i++, looping.update())
			frames.append(MidletHarness.get(looping, "frame"));
		assertEquals("the reverse loop wraps to the top", "21021", frames.toString());
	}

	@Test
	public void highScoresRankTiesAheadAndDropTheLast() {
		HighScoreScreen table = new HighScoreScreen(null);
		// The lowest default score is 560, so 560 qualifies and 559 does not.
		assertTrue(table.isHighScore(560));
		assertFalse(table.isHighScore(559));
		// A new 1600 goes ahead of the existing 1600, and the last name drops off.
		table.addScore(1600, "NEW");
		assertArrayEquals(new String[] {"KAR", "NEW", "IRE", "CHR", "ARI"}, table.names);
		assertEquals(1600, table.scores[1]);
		assertEquals(880, table.scores[4]);
		char[] digits = new char[4];
		// writeDigits pads with zeros to the array length: 880 in four chars gives 0880.
		HighScoreScreen.writeDigits(880, digits);
		assertEquals("0880", new String(digits));
	}

	@Test
	public void textTableDropsCarriageReturnsAndKeepsAnUnendedLastLine() {
		// Each line of this file ends in \r\n, and the \r must be dropped from it.
		TextTable crlf = new TextTable("/crlf.dat");
		assertEquals("first", crlf.lines[0]);
		assertEquals("second", crlf.lines[1]);
		TextTable game = new TextTable("/EN/data/table.dat");
		// The game table has twelve lines, and TEXT_GAME_PAUSED indexes the PAUSED line.
		assertEquals(12, game.lines.length);
		assertEquals("PAUSED", game.lines[PlayScreen.TEXT_GAME_PAUSED]);
	}

	@Test
	public void musicPlaysOnlyAtTheCurrentPriorityOrAbove() throws Exception {
		MusicPlayer music = new MusicPlayer("/EN/data/", "mid");
		int menu = music.addTrack("west"), entry = music.addTrack("westend");
		// Adding a name already present returns its index, so only two players exist.
		assertEquals(menu, music.addTrack("west"));
		Vector players = (Vector) MidletHarness.get(music, "players");
		assertEquals(2, players.size());
		Player menuPlayer = (Player) players.elementAt(menu), entryPlayer = (Player) players.elementAt(entry);
		music.play(menu, 100, true);
		// A lower priority (50) does not interrupt the menu track at 100.
		music.play(entry, 50, false);
		assertEquals(Player.STARTED, menuPlayer.getState());
		assertTrue(entryPlayer.getState() != Player.STARTED);
		// An equal priority takes over and stops the menu track.
		music.play(entry, 100, false);
		assertEquals(Player.STARTED, entryPlayer.getState());
		assertTrue(menuPlayer.getState() != Player.STARTED);
		music.play(menu, 50, true);
		// vListeners is read from the emulator's player object to see whether a loop listener was
		// attached.
		assertNull("a refused loop leaves the playing track unlooped", MidletHarness.get(entryPlayer, "vListeners"));
		// A track that has ended keeps no priority.
		entryPlayer.stop();
		// With the entry track ended, even priority 0 starts the menu track.
		music.play(menu, 0, true);
		assertEquals(Player.STARTED, menuPlayer.getState());
		music.stop();
		music.enabled = false;
		// With music disabled, even priority 255 is refused.
		music.play(entry, 255, false);
		assertTrue(entryPlayer.getState() != Player.STARTED);
	}
}
