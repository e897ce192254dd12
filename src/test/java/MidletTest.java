/*
 * Starts the MIDlet through Phone.start and follows two runs. In the first, intro images 1 and 2
 * come in turn on screen 0, then the menu with sound 0. In the second, choosing the fifth menu
 * entry clears the sounds field, sets the canvas's running to false and leaves GameMIDlet.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The MIDlet's own start, and Exit, which ends it (so it runs last, in its own JVM). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {

	@Test
	public void introImagesInTurnThenTheMenuWithSoundZero() throws Exception {
		MainCanvas canvas = Phone.start();
		GameScreen game = canvas.gameScreen;
		assertEquals(220, canvas.getHeight());
		for (int image = 1; image < 3; image++) {
			int next = image;
			Phone.waitFor(game, "intro image " + next, () -> game.introIndex == next && Phone.screen(game) == 0);
		}
		Phone.waitFor(game, "menu", () -> Phone.screen(game) == 1);
		assertTrue(Phone.playing(game, 0));
	}

	@Test
	public void menuExitReleasesTheSoundsAndEndsTheMidlet() throws Exception {
		MainCanvas canvas = Phone.start();
		GameScreen game = canvas.gameScreen;
		Phone.waitFor(game, "menu", () -> Phone.screen(game) == 1 && game.scrollOffset == 0);
		for (int item = 0; item < 4; item++)
			Phone.click(Phone.DOWN);
		Phone.click(Phone.FIRE);
		assertNull(Phone.get(game, "sounds"));
		// With running false, MainCanvas.run leaves its loop after the pass in progress.
		assertEquals(false, Phone.get(canvas, "running"));
		Phone.waitFor(game, "launcher", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
	}
}
