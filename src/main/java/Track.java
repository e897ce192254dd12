import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The street of one level. The stage image holds 16x16 tiles: rows 0-2 the far, middle and near
 * skyline, row 3 an obstacle, the celebrity (8 wide) and the building (two tiles), row 4 the curb.
 * A layer map is a count, then the height in tiles of each column. The level's file holds the
 * target, the street's length, the stops (count, then x and celebrity frame of each) and the
 * obstacles (count, then x and y on the road of each).
 */
public class Track {

	private static final int TILE = 16;
	private static final int SPEED = 3;

	public boolean loaded = false;
	public boolean running = true;
	public int shotsLeft;
	public int[] photoScores;
	public int[] photoFrames;
	public int photoCount = 0;
	public LevelInfo levelInfo = new LevelInfo();
	public Building building;

	/** How far the street has scrolled, and where it ends. */
	int position = 0;
	int length;

	private int screenWidth;
	private int roadTop;
	private int roadBottom;
	private Sprite stage;
	private int[] farMap;
	private int[] midMap;
	private int[] nearMap;
	private int[] obstacleX;
	private int[] obstacleY;

	public Track(int screenWidth, int screenHeight, String gfxPath, String basePath, String midPath, String detailPath, String obstaclePath, int shots) {
		this.screenWidth = screenWidth;
		roadTop = screenHeight / 2;
		roadBottom = screenHeight - TILE;
		shotsLeft = shots;
		photoScores = new int[shots];
		photoFrames = new int[shots];
		building = new Building((roadTop + roadBottom) / 2);

		stage = new Sprite();
		stage.loadImage(gfxPath);
		try {
			farMap = readMap(basePath);
			midMap = readMap(midPath);
			nearMap = readMap(detailPath);

			InputStream in = getClass().getResourceAsStream(obstaclePath);
			levelInfo.target = readNumber(in);
			length = readNumber(in);
			int count = readNumber(in);
			building.positions = new int[count];
			building.celebrities = new int[count];
			for (int c = 0; c < count; c++) {
				building.positions[c] = readNumber(in);
				building.celebrities[c] = readNumber(in);
			}
			count = readNumber(in);
			obstacleX = new int[count];
			obstacleY = new int[count];
			for (int c = 0; c < count; c++) {
				obstacleX[c] = readNumber(in);
				obstacleY[c] = roadTop + readNumber(in);
			}
			in.close();
			loaded = true;
		} catch (IOException e) {
			System.out.println("Cannot load the level: " + e);
		}
	}

	private int[] readMap(String path) throws IOException {
		InputStream in = getClass().getResourceAsStream(path);
		int[] map = new int[readNumber(in)];
		for (int c = 0; c < map.length; c++)
			map[c] = readNumber(in);
		in.close();
		return map;
	}

	/** The next whole number in the stream; anything else between numbers is passed over. */
	private static int readNumber(InputStream in) throws IOException {
		int ch = in.read();
		while (ch != -1 && (ch < '0' || ch > '9'))
			ch = in.read();
		int value = 0;
		while (ch >= '0' && ch <= '9') {
			value = value * 10 + ch - '0';
			ch = in.read();
		}
		return value;
	}

	public void advance() {
		position += SPEED;
		building.offset = position;
		if (position >= length)
			running = false;
	}

	public boolean collides(int x, int y, int width, int height) {
		for (int c = 0; c < obstacleX.length; c++)
			if (Building.overlaps(x, y, width, height, obstacleX[c] - position, obstacleY[c], TILE, TILE))
				return true;
		return false;
	}

	/**
	 * A photo from (x, y): {points, photo frame}. Points go by the distance from the spot right in
	 * front of a celebrity's door: 5, 3, 2, or 0 when no celebrity is in reach.
	 */
	public int[] shootAt(int x, int y) {
		int[] result = {0, 0};
		for (int c = 0; c < building.positions.length; c++) {
			int distance = Math.abs(x - (building.positions[c] - position + Building.DOOR)) + Math.abs(y - building.footY) / 2;
			int points = 0;
			if (distance < 6)
				points = 5;
			else if (distance < 14)
				points = 3;
			else if (distance < 24)
				points = 2;
			if (points > result[0]) {
				result[0] = points;
				result[1] = building.celebrities[c];
			}
		}
		return result;
	}

	/** Frees the images and maps; the photos and levelInfo stay for the level-end screen. */
	public void release() {
		stage = null;
		farMap = null;
		midMap = null;
		nearMap = null;
	}

	public void drawBackground(Graphics graphics) {
		graphics.setColor(0x80c0ff);
		graphics.fillRect(0, 0, screenWidth, roadTop);
	}

	public void drawFarLayer(Graphics graphics) {
		drawLayer(graphics, farMap, position / 4, 0);
	}

	public void drawMidLayer(Graphics graphics) {
		drawLayer(graphics, midMap, position / 2, 1);
	}

	public void drawNearLayer(Graphics graphics) {
		drawLayer(graphics, nearMap, position * 3 / 4, 2);
	}

	private void drawLayer(Graphics graphics, int[] map, int scroll, int row) {
		for (int x = -(scroll % TILE), column = scroll / TILE; x < screenWidth; x += TILE, column++) {
			int tile = column % map.length;
			for (int h = 1; h <= map[tile]; h++)
				stage.drawFrame(graphics, x, roadTop - h * TILE, TILE, TILE, (tile % 4) * TILE, row * TILE, 0);
		}
	}

	/** The road with its moving lane marks, and the obstacles on it. */
	public void drawGroundLayer(Graphics graphics) {
		graphics.setColor(0x505050);
		graphics.fillRect(0, roadTop, screenWidth, roadBottom - roadTop);
		graphics.setColor(0xffffff);
		for (int x = -(position % 32); x < screenWidth; x += 32)
			graphics.fillRect(x, roadBottom - 8, 16, 2);
		for (int c = 0; c < obstacleX.length; c++) {
			int x = obstacleX[c] - position;
			if (x > -TILE && x < screenWidth)
				stage.drawFrame(graphics, x, obstacleY[c], TILE, TILE, 0, 3 * TILE, 0);
		}
	}

	/** The building at each stop on screen, from its foot up, with the celebrity at its door. */
	public void drawBuilding(Graphics graphics) {
		for (int c = 0; c < building.positions.length; c++) {
			int x = building.positions[c] - position;
			if (x <= -Building.WIDTH || x >= screenWidth)
				continue;
			for (int y = building.footY - TILE; y > roadTop - 4 * TILE; y -= TILE) {
				stage.drawFrame(graphics, x, y, TILE, TILE, 2 * TILE, 3 * TILE, 0);
				stage.drawFrame(graphics, x + TILE, y, TILE, TILE, 3 * TILE, 3 * TILE, 0);
			}
			stage.drawFrame(graphics, x + 12, building.footY - Building.FOOT - TILE, 8, TILE, TILE, 3 * TILE, 0);
		}
	}

	public void drawForeground(Graphics graphics) {
		for (int x = -(position % TILE); x < screenWidth; x += TILE)
			stage.drawFrame(graphics, x, roadBottom, TILE, TILE, 0, 4 * TILE, 0);
	}

	/** The foreground, and the viewfinder on each celebrity on screen. */
	public void drawForegroundAiming(Graphics graphics) {
		drawForeground(graphics);
		graphics.setColor(0xffffff);
		for (int c = 0; c < building.positions.length; c++)
			graphics.drawRect(building.positions[c] - position + 8, building.footY - Building.FOOT - TILE - 4, 16, 24);
	}
}
