/**
 * The building the street passes at each of the level's stops, a celebrity at its door. Its foot
 * reaches onto the road: a rider on it crashes, and a rider behind it is drawn under it.
 */
public class Building {

	static final int WIDTH = 32;
	static final int FOOT = 6;
	/** The rider's x, from the building's left, when he is right in front of the door. */
	static final int DOOR = 6;

	public boolean inFront = false;

	/** Street x of each stop, and the foto.png frame of the celebrity there. */
	int[] positions;
	int[] celebrities;
	/** Road y of the foot's front edge, and how far the street has scrolled. */
	int footY;
	int offset;

	Building(int footY) {
		this.footY = footY;
	}

	/** Whether the box touches a foot; also sets inFront for this frame's drawing. */
	public boolean collides(int x, int y, int width, int height) {
		inFront = y + height <= footY - FOOT;
		for (int c = 0; c < positions.length; c++)
			if (overlaps(x, y, width, height, positions[c] - offset, footY - FOOT, WIDTH, FOOT))
				return true;
		return false;
	}

	static boolean overlaps(int x, int y, int width, int height, int x2, int y2, int width2, int height2) {
		return x < x2 + width2 && x2 < x + width && y < y2 + height2 && y2 < y + height;
	}
}
