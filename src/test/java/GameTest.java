/*
 * Plays the game on the emulated phone with key presses and checks the results through the fields
 * of GameScreen, Player, Track and Settings, read through Phone.get and polled with Phone.waitFor.
 * A test that moves the rider or the street by hand holds the GameScreen lock, which MainCanvas
 * also takes around each update, paint and key. As a result, no update runs between that change
 * and the keys pressed in the same block.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The game's screens and rules, played on the headless phone through MainCanvas and GameScreen. */
public class GameTest {

	private GameScreen game;

	@Before
	public void atTheMenu() throws Exception {
		game = Phone.restartAtMenu(true);
	}

	private Object cursor() throws Exception {
		return Phone.get(game, "menuCursor");
	}

	/** Puts the rider right in front of a stop's door. */
	private static void aimAt(Track track, Player player, int stop) {
		// Puts the door at the rider's x: with a stop at 300, DOOR 6 and posX 10, position becomes
		// 296 and the door sits at 300 - 296 + 6 = 10, a distance of 0 in Track.shootAt.
		track.position = track.building.positions[stop] + Building.DOOR - player.posX;
		player.posY = track.building.footY;
	}

	@Test
	public void menuMovesAndChoosesOnReleaseAndIgnoresKeysWhileSliding() throws Exception {
		// The cursor holds at 0 while DOWN is down and moves only on the release.
		Phone.press(Phone.DOWN);
		assertEquals(0, cursor());
		Phone.release(Phone.DOWN);
		assertEquals(1, cursor());
		Phone.click(Phone.UP);
		assertEquals(0, cursor());
		// Opening the menu and clicking under one lock lets no update run between them, so the key
		// reaches the menu while it is still sliding in and is ignored.
		synchronized (game) {
			game.openMenu(0);
			Phone.click(Phone.DOWN);
		}
		assertEquals(0, cursor());
		Phone.waitFor(game, "menu slid in", () -> game.scrollOffset == 0);
		Phone.click(Phone.DOWN);
		Phone.click(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(1, Phone.screen(game));
		Phone.release(Phone.FIRE);
		assertEquals(2, Phone.screen(game));
	}

	@Test
	public void levelSelectBrowsesAndStartsOnlyUnlockedLevels() throws Exception {
		Phone.click(Phone.FIRE);
		assertEquals(8, Phone.screen(game));
		Phone.click(Phone.DOWN);
		Phone.click(Phone.FIRE);
		assertEquals(8, Phone.screen(game));
		// Ten steps down stop at cursor 8, so the cursor does not wrap; ten steps up bring it back
		// to 0.
		for (int level = 0; level < 10; level++)
			Phone.click(Phone.DOWN);
		assertEquals(8, cursor());
		for (int level = 0; level < 10; level++)
			Phone.click(Phone.UP);
		Phone.click(Phone.FIRE);
		assertEquals(7, Phone.screen(game));
		// Screen 7 shows first, and screen 5 with currentLevel 1 follows on the game thread.
		Phone.waitFor(game, "level 1", () -> Phone.screen(game) == 5);
		assertEquals(1, game.currentLevel);
	}

	@Test
	public void arrowsMoveWhileHeldACrashCountsOnceAndTheStreetEnds() throws Exception {
		Phone.playLevelOne(game);
		Player player = (Player) Phone.get(game, "player");
		Track track = (Track) Phone.get(game, "track");
		int start = player.posX;
		// The rider moves 2 pixels an update, so passing start + 6 takes four updates with the
		// arrow held.
		Phone.press(Phone.RIGHT);
		Phone.waitFor(game, "moving right", () -> player.posX > start + 6);
		Phone.release(Phone.RIGHT);
		int stopped = player.posX;
		Thread.sleep(200);
		assertEquals(stopped, player.posX);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.UP);
		Phone.release(Phone.DOWN);
		assertEquals(Player.DIR_UP, player.verticalDir);
		Phone.release(Phone.UP);

		int[] obstacleX = (int[]) Phone.get(track, "obstacleX");
		int[] obstacleY = (int[]) Phone.get(track, "obstacleY");
		// Track.collides now puts obstacle 0 at obstacleX[0] - position, which is posX, at the
		// rider's own y.
		synchronized (game) {
			track.position = obstacleX[0] - player.posX;
			player.posY = obstacleY[0];
		}
		Phone.waitFor(game, "crash", () -> game.deaths == 1);
		assertTrue(Phone.playing(game, 1));
		Phone.waitFor(game, "stopped", () -> player.state == Player.STATE_STOPPED);
		// The street stays put while the rider is stopped; STATE_STOPPED lasts 10 updates of at
		// least 50 ms each, so 150 ms falls inside it.
		int halted = track.position;
		Thread.sleep(150);
		assertEquals(halted, track.position);
		// Riding again brings 40 updates of invulnerability, so touching obstacle 1 within the
		// next 200 ms adds no crash.
		Phone.waitFor(game, "riding on", () -> player.invulnerable);
		synchronized (game) {
			track.position = obstacleX[1] - player.posX;
			player.posY = obstacleY[1];
		}
		Thread.sleep(200);
		assertEquals(1, game.deaths);

		synchronized (game) {
			track.position = track.length - 1;
		}
		Phone.waitFor(game, "level end", () -> Phone.screen(game) != 5);
		assertFalse(track.running);
	}

	@Test
	public void fireReleaseTakesOnePhotoARaiseScoredByFraming() throws Exception {
		Phone.playLevelOne(game);
		Player player = (Player) Phone.get(game, "player");
		Track track = (Track) Phone.get(game, "track");
		synchronized (game) {
			aimAt(track, player, 0);
			// Only the first raise counts, because shoot() acts only while riding; the first
			// release's canShoot() drops the camera to STATE_SHOOT_LAST, so the second release
			// takes no photo.
			Phone.press(Phone.FIRE);
			Phone.press('5');
			Phone.release(Phone.FIRE);
			Phone.release('5');
		}
		assertEquals(1, track.photoCount);
		assertEquals(5, track.photoScores[0]);
		assertEquals(track.building.celebrities[0], track.photoFrames[0]);
		assertEquals(5, game.score);
		assertEquals(11, track.shotsLeft);
		assertTrue(Phone.playing(game, 5));

		Phone.waitFor(game, "camera down", () -> !player.shooting);
		synchronized (game) {
			// With the street back at 0, the photo is stored with 0 points and sound 4 plays.
			track.position = 0;
			Phone.click(Phone.FIRE);
		}
		assertEquals(0, track.photoScores[1]);
		assertTrue(Phone.playing(game, 4));

		Phone.waitFor(game, "camera down", () -> !player.shooting);
		// Held through STATE_SHOOT_FIRST to STATE_AIM_LAST, 10 updates each, the camera comes down
		// after 30 updates, and the late release adds no photo.
		Phone.press(Phone.FIRE);
		Phone.waitFor(game, "aim over", () -> player.state > Player.STATE_AIM_LAST);
		Phone.release(Phone.FIRE);
		assertEquals(2, track.photoCount);
	}

	@Test
	public void photoPointsGoByTheDistanceFromTheStar() throws Exception {
		Track track = new Track(176, 220, "/stage1.png", "/1-base", "/1-mid1", "/1-det1", "/1-ostacoli", 12);
		// Stop 1's door lands at screen x 50 + 6 = 56, and the shots below step away from it.
		track.position = track.building.positions[1] - 50;
		int door = 50 + Building.DOOR;
		int y = track.building.footY;
		assertArrayEquals(new int[] {5, track.building.celebrities[1]}, track.shootAt(door + 5, y));
		assertEquals(3, track.shootAt(door - 6, y)[0]);
		// The vertical gap counts half: 20 below adds 10, which falls in the 3-point band of 6 to
		// 13.
		assertEquals(3, track.shootAt(door, y + 20)[0]);
		assertEquals(2, track.shootAt(door + 14, y)[0]);
		assertEquals(2, track.shootAt(door + 23, y)[0]);
		assertEquals(0, track.shootAt(door + 24, y)[0]);
	}

	@Test
	public void rightSoftPausesAndResumesLeftSoftQuits() throws Exception {
		Phone.playLevelOne(game);
		Track track = (Track) Phone.get(game, "track");
		// While paused the street holds for 200 ms; a second right soft resumes it.
		Phone.click(Phone.RIGHT_SOFT);
		assertTrue(game.paused);
		int position = track.position;
		Thread.sleep(200);
		assertEquals(position, track.position);
		Phone.click(Phone.RIGHT_SOFT);
		assertFalse(game.paused);
		Phone.waitFor(game, "street moving", () -> track.position > position);
		Phone.click(Phone.RIGHT_SOFT);
		Phone.click(Phone.LEFT_SOFT);
		assertEquals(1, Phone.screen(game));
	}

	@Test
	public void wonLevelReviewsPhotosAndUnlocksTheNextForGood() throws Exception {
		Phone.playLevelOne(game);
		// Two 5-point photos make 10, the best score stored for level 1 at index 0.
		winWithAimedPhotos(2);
		assertEquals(10, game.bestScores[0]);
		// Each fire steps through the photo review; after the last one sound 3 plays and level
		// select opens on level 2.
		Phone.click(Phone.FIRE);
		assertEquals(1, game.photoIndex);
		Phone.click(Phone.FIRE);
		Phone.waitFor(game, "level complete", () -> Phone.playing(game, 3));
		Phone.waitFor(game, "level select", () -> Phone.screen(game) == 8);
		assertEquals(2, game.currentLevel);
		assertEquals(1, cursor());

		// A new GameScreen reads the records back: 10 for the won level, 0 for the level it
		// opened, -1 for one still locked.
		GameScreen restarted = new GameScreen(Phone.canvas);
		assertEquals(10, restarted.bestScores[0]);
		assertEquals(0, restarted.bestScores[1]);
		assertEquals(-1, restarted.bestScores[2]);

		// The last level won goes back to the menu, whose instructions draw the arrow image.
		game.bestScores[8] = 0;
		for (int level = 1; level < 8; level++)
			Phone.click(Phone.DOWN);
		Phone.click(Phone.FIRE);
		Phone.waitFor(game, "play", () -> Phone.screen(game) == 5);
		winWithAimedPhotos(5);
		for (int photo = 0; photo < 5; photo++)
			Phone.click(Phone.FIRE);
		Phone.waitFor(game, "menu", () -> Phone.screen(game) == 1);
		assertNotNull(game.arrowImage);
	}

	/** Takes an aimed photo at the stops in turn, then runs the street to its end. */
	private void winWithAimedPhotos(int photos) throws Exception {
		Player player = (Player) Phone.get(game, "player");
		Track track = (Track) Phone.get(game, "track");
		for (int photo = 0; photo < photos; photo++) {
			// Waits for the camera to come down, because shoot() ignores fire outside the riding
			// state.
			Phone.waitFor(game, "camera down", () -> !player.shooting);
			int stop = photo % track.building.positions.length;
			synchronized (game) {
				// Aim and shot share a lock because each advance moves the door 3 pixels: one
				// advance leaves a distance of 3 (still 5 points), and two leave 6 (only 3).
				aimAt(track, player, stop);
				Phone.click(Phone.FIRE);
			}
		}
		synchronized (game) {
			track.position = track.length - 1;
		}
		Phone.waitFor(game, "photo review", () -> Phone.screen(game) == 9);
	}

	@Test
	public void lostLevelShowsGameOverThenTheMenu() throws Exception {
		Phone.playLevelOne(game);
		Track track = (Track) Phone.get(game, "track");
		synchronized (game) {
			// With no photos taken the level ends as lost: screen 6, sound 2, and the next level's
			// record stays -1.
			track.position = track.length - 1;
		}
		Phone.waitFor(game, "game over", () -> Phone.screen(game) == 6);
		assertTrue(Phone.playing(game, 2));
		assertEquals(-1, game.bestScores[1]);
		Phone.click(Phone.FIRE);
		assertEquals(1, Phone.screen(game));
		assertNotNull(game.arrowImage);
	}

	@Test
	public void instructionsWrapToTheScreenAndScroll() throws Exception {
		Phone.click(Phone.DOWN);
		Phone.click(Phone.FIRE);
		assertEquals(4, Phone.screen(game));
		byte[] widths = (byte[]) Phone.get(game, "charWidths");
		boolean broken = false;
		for (int line = 0; line < game.messageLines.size(); line++) {
			String text = (String) game.messageLines.elementAt(line);
			int width = 0;
			for (int c = 0; c < text.length(); c++)
				width += widths[text.charAt(c) - 32];
			assertTrue(text, width <= game.screenWidth - 10 && text.indexOf('#') == -1);
			// A line that starts with Arrows: shows that a '#' became a line break.
			broken |= text.startsWith("Arrows:");
		}
		assertTrue(broken);
		int top = game.scrollY;
		Phone.waitFor(game, "scrolls", () -> game.canScrollDown && game.canScrollUp);
		Phone.click(Phone.DOWN);
		// Each DOWN scrolls the text up by 10 pixels, and UP undoes it.
		assertEquals(top - 10, game.scrollY);
		Phone.click(Phone.UP);
		assertEquals(top, game.scrollY);
		Phone.click(Phone.FIRE);
		assertEquals(1, Phone.screen(game));
	}

	@Test
	public void optionsSwitchSoundAndLanguageAndSaveThem() throws Exception {
		Phone.click(Phone.DOWN);
		Phone.click(Phone.DOWN);
		Phone.click(Phone.FIRE);
		assertEquals(2, Phone.screen(game));
		Settings settings = Phone.canvas.settings;
		Phone.click(Phone.FIRE);
		assertFalse(settings.soundOn);
		Phone.click(Phone.DOWN);
		// Five presses cycle the language through 1, 2, 3, 0 and 1, ending on Italian.
		for (int language = 1; language <= 5; language++) {
			Phone.click(Phone.FIRE);
			assertEquals(language % 4, settings.language);
		}
		assertEquals("Gioca", settings.texts[0][settings.language]);
		Phone.click(Phone.DOWN);
		Phone.click(Phone.FIRE);
		assertEquals(1, Phone.screen(game));
		assertEquals(2, cursor());

		// A fresh Settings reads the saved record, so both choices outlast the options screen.
		Settings restarted = new Settings();
		assertFalse(restarted.soundOn);
		assertEquals(1, restarted.language);
	}

	@Test
	public void soundOffPlaysNothing() throws Exception {
		assertTrue(Phone.playing(game, 0));
		GameScreen quiet = Phone.restartAtMenu(false);
		assertFalse(Phone.playing(quiet, 0));
	}

	@Test
	public void creditsSlideInThenReturnToTheMenu() throws Exception {
		for (int item = 0; item < 3; item++)
			Phone.click(Phone.DOWN);
		Phone.click(Phone.FIRE);
		assertEquals(3, Phone.screen(game));
		assertFalse(game.creditShown[1]);
		Phone.waitFor(game, "second line", () -> game.creditShown[1]);
		Phone.click(Phone.FIRE);
		assertEquals(1, Phone.screen(game));
		assertEquals(3, cursor());

		Phone.waitFor(game, "menu slid in", () -> game.scrollOffset == 0);
		Phone.click(Phone.FIRE);
		Phone.waitFor(game, "last line", () -> game.creditShown[9]);
		Phone.waitFor(game, "menu after the credits", () -> Phone.screen(game) == 1);
	}

	@Test
	public void aSmallerScreenReachesTheGameAndTheRider() throws Exception {
		Phone.playLevelOne(game);
		Player player = (Player) Phone.get(game, "player");
		synchronized (game) {
			player.posY = game.screenHeight - 16 - player.height;
		}
		Phone.canvas.setFullScreenMode(false);
		Phone.waitFor(game, "smaller screen", () -> game.screenHeight < 220);
		// The rider is pulled back within the smaller road's bottom limit.
		assertTrue(player.posY <= game.screenHeight - 16 - player.height);
		Phone.canvas.setFullScreenMode(true);
		Phone.waitFor(game, "full screen", () -> game.screenHeight == 220);
	}
}
