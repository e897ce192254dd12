import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image drawn whole or a region at a time (a frame of a strip, a glyph of the font).
 */
public class Sprite {

	private Image image;

	public void loadImage(String path) {
		try {
			image = Image.createImage(path);
		} catch (IOException e) {
			System.out.println("Cannot load " + path);
		}
	}

	public void drawFrame(Graphics graphics, int x, int y, int width, int height, int srcX, int srcY, int transform) {
		graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void draw(Graphics graphics, int x, int y) {
		graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
