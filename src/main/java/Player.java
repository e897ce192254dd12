import javax.microedition.lcdui.Graphics;

/**
 * The photographer on his scooter. The arrows set a direction that update() follows until it is
 * stopped; a crash plays out (hit, stopped, then invulnerable for a while); fire raises the camera
 * for one photo.
 */
public class Player {

	public static final int STATE_HIT = 1;
	public static final int STATE_STOPPED = 2;
	public static final int STATE_FINISHED = 3;
	/** Camera up: from here to STATE_AIM_LAST a release of fire takes the photo. */
	public static final int STATE_SHOOT_FIRST = 4;
	public static final int STATE_AIM_LAST = 6;
	/** Camera coming down, after the photo or when the aim ran out. */
	public static final int STATE_SHOOT_LAST = 7;

	public static final int DIR_UP = 1;
	public static final int DIR_DOWN = 2;
	public static final int DIR_LEFT = 3;
	public static final int DIR_RIGHT = 4;

	private static final int STATE_RIDE = 0;
	private static final int SPEED = 2;
	/** Updates spent hit, stopped, invulnerable, and in each camera state. */
	private static final int HIT_TIME = 12;
	private static final int STOP_TIME = 10;
	private static final int SAFE_TIME = 40;
	private static final int SHOOT_STEP = 10;

	public int posX;
	public int posY;
	public int width;
	public int height;
	public int state;
	public int timer;
	public boolean shooting;
	public boolean invulnerable;
	public int verticalDir;
	public int horizontalDir;

	private Sprite runSprite;
	private Sprite smokeSprite;
	private Sprite crashSprite;
	private int frames;
	private int animation;
	private int safeTimer;
	private int minY;
	private int maxY;
	private int maxX;

	public Player(Sprite runSprite, Sprite smokeSprite, Sprite crashSprite, int frameWidth, int frameHeight, int frames, int screenWidth, int screenHeight) {
		this.runSprite = runSprite;
		this.smokeSprite = smokeSprite;
		this.crashSprite = crashSprite;
		this.frames = frames;
		width = frameWidth;
		height = frameHeight;
		setScreenSize(screenWidth, screenHeight);
	}

	public void setScreenSize(int screenWidth, int screenHeight) {
		// The street band Track draws: from the middle of the screen to the curb, 16 pixels high.
		minY = screenHeight / 2;
		maxY = screenHeight - 16 - height;
		maxX = screenWidth - width;
		keepOnRoad();
	}

	public void reset() {
		posX = 10;
		posY = (minY + maxY) / 2;
		state = STATE_RIDE;
		timer = 0;
		shooting = false;
		invulnerable = false;
		verticalDir = 0;
		horizontalDir = 0;
	}

	public void crash() {
		state = STATE_HIT;
		timer = 0;
		shooting = false;
	}

	public void update() {
		timer++;
		animation++;
		if (invulnerable && --safeTimer <= 0)
			invulnerable = false;

		if (state == STATE_HIT && timer >= HIT_TIME) {
			state = STATE_STOPPED;
			timer = 0;
		} else if (state == STATE_STOPPED && timer >= STOP_TIME) {
			state = STATE_RIDE;
			timer = 0;
			invulnerable = true;
			safeTimer = SAFE_TIME;
		} else if (state >= STATE_SHOOT_FIRST && timer >= SHOOT_STEP) {
			timer = 0;
			if (state == STATE_SHOOT_LAST) {
				state = STATE_RIDE;
				shooting = false;
			} else
				state++;
		}

		if (state == STATE_HIT || state == STATE_STOPPED)
			return;
		if (verticalDir == DIR_UP)
			posY -= SPEED;
		else if (verticalDir == DIR_DOWN)
			posY += SPEED;
		if (horizontalDir == DIR_LEFT)
			posX -= SPEED;
		else if (horizontalDir == DIR_RIGHT)
			posX += SPEED;
		keepOnRoad();
	}

	private void keepOnRoad() {
		posX = Math.max(0, Math.min(posX, maxX));
		posY = Math.max(minY, Math.min(posY, maxY));
	}

	public void moveUp() {
		verticalDir = DIR_UP;
	}

	public void moveDown() {
		verticalDir = DIR_DOWN;
	}

	public void moveLeft() {
		horizontalDir = DIR_LEFT;
	}

	public void moveRight() {
		horizontalDir = DIR_RIGHT;
	}

	public void stopVertical() {
		verticalDir = 0;
	}

	public void stopHorizontal() {
		horizontalDir = 0;
	}

	/** Raises the camera; only while riding, not during a crash. */
	public void shoot() {
		if (state != STATE_RIDE)
			return;
		shooting = true;
		state = STATE_SHOOT_FIRST;
		timer = 0;
	}

	/** One photo per raise: agreeing brings the camera down, so a later release takes none. */
	public boolean canShoot() {
		if (state < STATE_SHOOT_FIRST || state > STATE_AIM_LAST)
			return false;
		state = STATE_SHOOT_LAST;
		timer = 0;
		return true;
	}

	public void draw(Graphics graphics) {
		// Blinks while invulnerable.
		if (invulnerable && (animation & 2) != 0)
			return;
		if (state == STATE_HIT)
			crashSprite.drawFrame(graphics, posX, posY, width, height, width * (timer * frames / HIT_TIME), 0, 0);
		else if (state == STATE_STOPPED)
			crashSprite.drawFrame(graphics, posX, posY, width, height, width * (frames - 1), 0, 0);
		else
			runSprite.drawFrame(graphics, posX, posY, width, height, width * (animation % frames), 0, 0);
	}

	/** Exhaust smoke behind the scooter while it rides: fumo.png has frames of 8x8. */
	public void drawOverlay(Graphics graphics) {
		if (state == STATE_HIT || state == STATE_STOPPED)
			return;
		smokeSprite.drawFrame(graphics, posX - 8, posY + height - 8, 8, 8, 8 * (animation % frames), 0, 0);
	}
}
