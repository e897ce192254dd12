import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas: runs the game loop on its own thread and hands painting, keys and size
 * changes to GameScreen. Update, paint and keys take turns on the GameScreen.
 */
public class MainCanvas extends Canvas implements Runnable {

	public Settings settings;
	GameScreen gameScreen;
	private MIDlet midlet;
	private boolean running = true;

	public MainCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		settings = new Settings();
		gameScreen = new GameScreen(this);
		new Thread(this).start();
	}

	public void run() {
		// About 20 updates a second, each followed by a repaint.
		while (running) {
			synchronized (gameScreen) {
				gameScreen.update();
			}
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics graphics) {
		synchronized (gameScreen) {
			gameScreen.paint(graphics);
		}
	}

	protected void keyPressed(int keyCode) {
		synchronized (gameScreen) {
			gameScreen.keyPressed(keyCode, getGameAction(keyCode));
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (gameScreen) {
			gameScreen.keyReleased(keyCode, getGameAction(keyCode));
		}
	}

	protected void sizeChanged(int width, int height) {
		// setFullScreenMode may report a size before GameScreen exists.
		if (gameScreen != null)
			synchronized (gameScreen) {
				gameScreen.updateSize();
			}
	}

	public void exitApp() {
		running = false;
		gameScreen.releaseAll();
		midlet.notifyDestroyed();
	}
}
