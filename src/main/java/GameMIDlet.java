import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: creates the canvas once and shows it.
 */
public class GameMIDlet extends MIDlet {

	private MainCanvas canvas;

	protected void startApp() {
		if (canvas == null)
			canvas = new MainCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);
	}

	// The game keeps no state to hand over on a pause or a destroy: its records and settings are
	// saved as they change, and MainCanvas.exitApp releases the sounds on the way out.
	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
