import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the game's MIDlet on MicroEmulator's headless device in this JVM, presses its
 * keys as the device does, and reads GameScreen's private state.
 */
class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static MainCanvas canvas;

	/** Starts the MIDlet once per JVM; returns its canvas. */
	static MainCanvas start() throws Exception {
		if (canvas == null) {
			Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			for (int wait = 0; wait < 500 && canvas == null; wait++) {
				Thread.sleep(20);
				canvas = (MainCanvas) Display.getDisplay(midlet).getCurrent();
			}
		}
		return canvas;
	}

	/** With no records saved, a new GameScreen on the running canvas, as MainCanvas makes one; waits for its menu. */
	static GameScreen restartAtMenu(boolean soundOn) throws Exception {
		start();
		String[] stores = RecordStore.listRecordStores();
		for (int c = 0; stores != null && c < stores.length; c++)
			RecordStore.deleteRecordStore(stores[c]);
		canvas.settings = new Settings();
		canvas.settings.soundOn = soundOn;
		synchronized (canvas.gameScreen) {
			canvas.gameScreen = new GameScreen(canvas);
		}
		GameScreen game = canvas.gameScreen;
		waitFor(game, "menu", () -> get(game, "screen").equals(1) && game.scrollOffset == 0);
		return game;
	}

	/** Keys go to MainCanvas's own handlers, as the device hands them on. */
	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
	}

	static void release(int keyCode) {
		canvas.keyReleased(keyCode);
	}

	static void click(int keyCode) {
		press(keyCode);
		release(keyCode);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(GameScreen game, String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			synchronized (game) {
				if (condition.holds())
					return;
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static int screen(GameScreen game) throws Exception {
		return (Integer) get(game, "screen");
	}

	static boolean playing(GameScreen game, int sound) throws Exception {
		return (Boolean) get(((Object[]) get(game, "sounds"))[sound], "playing");
	}

	/** From the menu, chooses Play and the first level; waits until the street runs. */
	static void playLevelOne(GameScreen game) throws Exception {
		click(FIRE);
		click(FIRE);
		waitFor(game, "play", () -> screen(game) == 5);
	}
}
