package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import dorrovel.pi3Midlet;

/**
 * Starts the real MIDlet in MicroEmulator for each test and hands it keys with the codes the
 * emulator's default phone sends.
 */
public abstract class MidletHarness {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static final int KEY_4 = 52;

	protected pi3Midlet midlet;
	protected GameCanvas canvas;

	interface Condition {
		boolean holds() throws Exception;
	}

	@Before
	public void startMidlet() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "dorrovel.pi3Midlet"});
		midlet = (pi3Midlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.gameCanvas;
	}

	@After
	public void endMidlet() {
		if (midlet.gameCanvas != null)
			canvas.exit();
	}

	static void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}

	void key(int code) {
		canvas.keyPressed(code);
	}

	static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	/** Waits out the splash screen and leaves the title for the item menu. */
	void openMenu() throws Exception {
		waitFor("the title screen", () -> canvas.currentScreen == canvas.mainMenuScreen);
		key(SELECT);
	}

	/** Starts a game from the title and waits until its round banner is gone. */
	PlayScreen openGame() throws Exception {
		openMenu();
		return startGame();
	}

	/** Selects Play in the menu and waits until the round banner is gone. */
	PlayScreen startGame() throws Exception {
		key(SELECT);
		PlayScreen play = canvas.playScreen;
		waitFor("the round banner to end", () -> !(Boolean) get(play, "showingStage"));
		return play;
	}
}
