/*
 * Runs every screen of a phone game from one object: the canvas calls update, paint, keyPressed
 * and keyReleased, and each switches on the screen field to a handler for that screen. Play goes
 * level select, level intro, play, photo review at level end, then either the next level's select
 * screen or game over, and back to the menu. Images are loaded before a screen needs them and
 * nulled when it is left, while loadingRes makes paint show a loading text instead. Play is handed
 * to Player and Track; score minus deaths is the result, the best per level is kept in bestScores
 * and saved to one record store per level, and all text is drawn from a bitmap font whose glyph
 * advances come from charWidths.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameScreen {

	//--------------------------------------------------------------------------
	// GAME SCREEN variables
	//--------------------------------------------------------------------------

	public boolean selectPending=false;
	/**
	 * Lines of the instructions text, built by wrapMessage and drawn by paintInstructions at 10
	 * pixels per line, offset by scrollY.
	 */
	public Vector messageLines=new Vector();
	public int scrollY=50;
	/**
	 * Both flags are recomputed on every update while the instructions are shown; they gate the
	 * scroll keys and choose which arrows are drawn.
	 */
	public boolean canScrollUp=false;
	public boolean canScrollDown=false;
	/**
	 * Makes the level-complete sound play once, on the first result paint, even though
	 * paintLevelEnd runs on every frame for the whole result period.
	 */
	public boolean levelCompleteShown=false;
	
	// <Costanti>
	public final int MODE_INTRO = 0;
	/**
	 * Values of screen. Passed to openMenu they also act as cursor positions: 0 Play, 1
	 * Instructions, 2 Options, 3 Credits.
	 */
	public final int MODE_MENU = 1;
	public final int MODE_OPTIONS = 2;
	public final int MODE_CREDITS = 3;
	public final int MODE_INSTRUCTIONS = 4;
	public final int MODE_PLAY = 5;
	public final int MODE_OVER = 6;
	
	// </Costanti>
	
	private Sound[] sounds;
	
	// <Credits>
	public int creditStep=0;
	/**
	 * Credit line k is drawn only once creditShown[k] is set; creditTimers[k] is added to its base
	 * y, so lines start 170 pixels low and rise to place as updateCredits counts the timer down to
	 * 0.
	 */
	public boolean[] creditShown=new boolean[10];
	public int[] creditTimers=new int[10];
	/**
	 * Menu slide-in: openMenu sets the offset and speed, and each paintMenu raises the speed by 1
	 * and subtracts it from the offset until it reaches 0.
	 */
	public int scrollSpeed=1;
	public int scrollOffset=0;
	/**
	 * Start of the 7-second level result; paintLevelEnd resets it on every frame while photos are
	 * still being reviewed.
	 */
	public long resultStartTime=0;
	/**
	 * -1 or 1 after the first key press on the photo review, picked at random; it mirrors the
	 * subject's offset left or right. It starts at 0, so the first photo has no offset.
	 */
	public int flipFlag=0;
	/**
	 * Photo being reviewed at level end; it indexes track.photoScores and track.photoFrames and
	 * runs up to track.photoCount.
	 */
	public int photoIndex=0;
	public Random random=new Random();

	// </Credits>
	
	// <Livelli>
	public boolean ready=false;
	/**
	 * Set when the game-over screen opens; updateGameOver leaves that screen once resultDuration
	 * has passed since this time.
	 */
	public long stateStartTime=0;
	/**
	 * One entry per level, index level-1. -1 means locked; 0 or more means unlocked and holds the
	 * best score minus deaths. Level 1 starts at 0, so it can always be chosen.
	 */
	public int[] bestScores=new int[] {0, -1,-1,-1,-1,
                                       -1,-1,-1,-1};
	// </Livelli>
	
	// <Punteggi>
	public int score=0;
	/**
	 * Crashes in the current level; the result shown and compared with the target is score -
	 * deaths.
	 */
	public int deaths=0;
	// </Punteggi>
	
	// <Record>
	public int currentLevel=1;
	// </Record>
	
	// <Pausa>
	public boolean paused=false;
	// </Pausa>
	
	// <Giocatore>
	private Player player;
	public Sprite runnerSprite;
	// </Giocatore>
	
	// <Mondo>
	public Sprite crashSprite;
	public Image gameOverImage;
	public Image menuSelectImage;
	
	/**
	 * Gives the screen size, the settings (texts by index and language, sound flag, language
	 * names), the key game-action constants and exitApp.
	 */
	private MainCanvas canvas;
	/**
	 * Built by startLevel. It is still read after play ends (photoCount, photoScores, levelInfo)
	 * and is set to null only in destroyGameOverRes.
	 */
	private Track track;
	
	public Sprite crosshairSprite;
	
	public Image arrowImage;
	public Sprite fumoSprite;
	public Sprite backgroundSprite;
	public Sprite photoSprite;

	// </Mondo>

	private final int stateIdle=0;
	private final int stateStart=1;
	private final int stateRun=2;
	private final int stateCrash=3;
	private final int stateFall=4;
	private final int stateHit=5;
	private final int stateWin=6;
	/**
	 * These three extend the MODE_* numbering and are used as values of screen.
	 */
	private final int MODE_LEVEL_INTRO=7;
	private final int MODE_LEVEL_SELECT=8;
	private final int MODE_LEVEL_END=9;
	/**
	 * Intro frames per image: introTimer climbs from 0 to 46 over 46 updates, and the 47th update,
	 * seeing 46 > 45, moves to the next image.
	 */
	private final int gapThreshold=45;
	/**
	 * 7000 ms, used for both the level result and the game-over screen.
	 */
	private final int resultDuration=1000*7;

	private int screen;
	/**
	 * One cursor shared by all menus: main menu items 0-4, options rows 0-2, level select as
	 * level-1 in 0-8. Each screen that opens sets it.
	 */
	private int menuCursor;
	
	// Intro
	
	public String[] introImagePaths=new String[] {"/iwlogo.png", "/logoB.png", "/titolo.png"};
	private Image[] introImages;
	private int introTimer=0;
	/**
	 * Image 2 is drawn on black, the others on white.
	 */
	public int introIndex=0;
	/**
	 * Glyph sheet whose 8x12 cells are stacked vertically in character-code order, starting with
	 * space.
	 */
	private Sprite fontSprite;

	// <Logica>

	public int screenWidth;
	public int screenHeight;
	public int centerX;
	public int centerY;

	/**
	 * While true, paint draws the loading text instead of the screen and updateIntro waits.
	 */
	private boolean loadingRes=false;

	/**
	 * Advance width in pixels for each character from space (code 32) on. Its 93 entries cover
	 * codes 32 to 124, and every text measurer and drawer indexes it with charAt - 32, so text
	 * must stay inside that range.
	 */
	private byte[] charWidths=new byte[] {7, 4, 4, 6,
										  6, 7, 6, 3,
										  4, 4, 6, 6,
										  3, 4, 2, 5,
										  6, 3, 6, 6,
										  6, 6, 6, 6,
										  6, 6, 2, 3,
										  6, 5, 6, 5,
									      7, 6, 6, 6, 
									      6, 6, 6, 6, 
									      6, 4, 5, 6,
									      6, 6, 6, 6, 
									      7, 6, 6, 6, 
									      6, 6, 6, 6,
									      6, 6, 3, 5, 
									      3, 6, 3, 6, 
									      6, 6, 6, 6, 
									      5, 6, 6, 2,
									      3, 6, 2, 6, 
									      6, 6, 6, 6, 
									      6, 6, 4, 6,
									      6, 6, 6, 6, 
									      6, 7, 3, 5,
									      7};
 
	/**
	 * Scores are loaded before anything else, only if the probe store exists. canvas has to be set
	 * before updateSize, which reads the size from it. An IOException while loading the intro
	 * images, font or highlight bar is swallowed, and the fields it did not reach stay null.
	 */
	public GameScreen(MainCanvas c) {
		
		if(hasSaveData())
			loadScores();
		canvas = c;
		updateSize();
		initSounds();
		screen=MODE_INTRO;
		
		introImages=new Image[introImagePaths.length];
		
		try
		{
			for(int f=0;f<introImagePaths.length;f++)
			{
				introImages[f]=Image.createImage(introImagePaths[f]);
			}

			fontSprite=new Sprite();
			fontSprite.loadImage("/fonts.png");	
			menuSelectImage=Image.createImage("/menu_select.png");
		}
		catch (IOException e)
		{
		}
	}
	
	/**
	 * Does nothing while arrowImage is loaded, so the several callers (openMenu, openLevelSelect,
	 * updateIntro, returnToMenu, updateGameOver) can all call it safely in a row.
	 */
	private void loadMenuRes()
	{
		if (arrowImage != null) return;
		
		System.out.println("Load menu res");
		
		try
		{
			loadingRes=true;
			arrowImage=Image.createImage("/frecce.png");
			loadingRes=false;
		}
		catch(Exception e)
		{
		}
		
	}

	private void destroyMenuRes()
	{
		System.out.println("Destroy menu res");

		arrowImage=null;
		System.gc();

	}
	
	/**
	 * Builds new sprites and a new Player on every level start, so nothing from the previous level
	 * is kept. startLevel calls player.reset right after.
	 */
	private void loadGameRes() {

		// Carica grafica vesparazzi
		System.out.println("Load game res");
		loadingRes=true;

		runnerSprite = new Sprite();
		runnerSprite.loadImage("/vespa_run.png");
		
		crashSprite = new Sprite();
		crashSprite.loadImage("/vespa_crash.png");
		
		fumoSprite = new Sprite();		
		fumoSprite.loadImage("/fumo.png");
		
		player = new Player(runnerSprite,fumoSprite,crashSprite,19,16,4,screenWidth,screenHeight);
		
		loadingRes=false;
		
	}
	
	private void loadGameOverRes() {
		
		System.out.println("Load end game (gameover) res");
	
		try
		{
			loadingRes=true;
			gameOverImage=Image.createImage("/game_over.png");
			loadingRes=false;
		}
		catch(Exception e)
		{
		}
		
	}
	
	private void loadEndLevelRes()
	{
		System.out.println("Load end level res");
		loadingRes=true;

		crosshairSprite = new Sprite();
		photoSprite = new Sprite();
		backgroundSprite=new Sprite();
					
		crosshairSprite.loadImage("/mirino.png");
		photoSprite.loadImage("/foto.png");
		backgroundSprite.loadImage("/foto_sfondi.png");
		
		loadingRes=false;

	}
	
	private void destroyEndLevelRes()
	{
		System.out.println("Destroy end level res");
	
		crosshairSprite=null;
		photoSprite=null;
		backgroundSprite=null;
		System.gc();

	}
	
	/**
	 * Also drops track, which paintGameOver reads, so this is called only as the game-over screen
	 * is being left for the menu.
	 */
	private void destroyGameOverRes()
	{
		System.out.println("Destroy end game (gameover) res");

		gameOverImage=null;
		track=null;
		
		System.gc();
		
	}
	
	/**
	 * track.release is called but the reference is kept, because the level-end and game-over
	 * screens still read its photo results and level target.
	 */
	private void releaseGame() {

		player=null;
		track.release();
		runnerSprite=null;
		crashSprite=null;
		photoSprite=null;
		crosshairSprite=null;
		fumoSprite=null;
		
		System.gc();
		
	}
	
	/**
	 * player is null outside play, so it is given the new size only while it exists.
	 */
	public void updateSize() {

		// Imposta dimensioni schermo
		screenWidth=canvas.getWidth();
		screenHeight=canvas.getHeight();
		centerX=canvas.getWidth()/2;
		centerY=canvas.getHeight()/2;
		
		if (player!=null)
			player.setScreenSize(screenWidth,screenHeight);

	}

	/**
	 * Stops all six sounds first, so only one plays at a time. Indexes used in this code: 0 menu,
	 * 1 crash, 2 game over, 3 level complete, 4 missed shot, 5 scoring shot. Does nothing while
	 * sound is off in the settings.
	 */
	public void playSound(int soundNo) {

		if (canvas.settings.soundOn==false)
			return;
		
		for (int c=0;c<6;c++)
			sounds[c].stop();

		sounds[soundNo].play(1);

	}
	
	public void releaseSounds()
	{
		
		sounds=null;
		System.gc();

	}
	
	/**
	 * Builds the six Sound objects from fixed byte arrays with format type 1 and sets the same
	 * gain on each; playSound indexes this array.
	 */
	private void initSounds() {

		// Suoni
		byte[] soundData0={2,74,58,64,4,0,67,28,70,8,57,4,-111,-126,14,65,36,
                           96,-125,-112,73,86,21,97,6,19,97,24,32,-28,18,
						   70,8,57,4,-111,-126,14,65,36,-40,77,-124,24,
						   77,-128,0};
		
		byte[] soundData1={2,74,58,64,4,0,7,28,-125,72,0,0,0,0,0,0};
		byte[] soundData2={2,74,58,64,4,0,25,28,98,5,88,66,6,32,85,-124,
						   32,98,5,-32,78,8,56,-64,0};
		byte[] soundData3={2,74,58,64,4,0,37,28,-125,-112,33,4,-109,66,14,
						   64,-124,18,85,5,98,78,36,-94,77,-124,24,97,
						   -122,24,0};
		byte[] soundData4={2,74,58,64,4,0,13,30,-126,-112,39,2,-112,34,
						   -64,0};
		byte[] soundData5={2,74,58,64,4,0,9,28,-126,80,41,0,0,0,0,0};
		
		sounds=new Sound[6];
		sounds[0]=new Sound(soundData0,1);
		sounds[1]=new Sound(soundData1,1);
		sounds[2]=new Sound(soundData2,1);
		sounds[3]=new Sound(soundData3,1);
		sounds[4]=new Sound(soundData4,1);
		sounds[5]=new Sound(soundData5,1);
	
		for(int f=0;f<6;f++)
		{
			sounds[f].setGain(250);
		}


	}
	
	public void releaseAll() {
		
		releaseSounds();

	}
	
	/**
	 * Any exception in drawing is printed and the frame is dropped instead of reaching the canvas.
	 */
	public void paint(Graphics graphics) {

		try
		{
			// MOSTRA LA SCHERMATA DI LOAD SE DEVE RICARICARE ALCUNE RISORSE
			if (loadingRes)
			{
				// MOSTRA IL MESSAGGIO DI LOADING
			
				graphics.setColor(0);
				graphics.fillRect(0,0,screenWidth,screenHeight);
		
				drawCenteredText(graphics,canvas.settings.texts[
		                                                           31][canvas.settings.language],centerY-20);		
	
				return;
			}
			
			switch(screen)
			{
				case MODE_INTRO:
					paintIntro(graphics);
					break;
				
				case MODE_MENU:
					paintMenu(graphics);
					break;
					
				case MODE_OPTIONS:
					paintOptions(graphics);
					break;			

				case MODE_CREDITS:
					paintCredits(graphics);
					break;			
			
				case MODE_INSTRUCTIONS:
					paintInstructions(graphics);
					break;			
			
				case MODE_PLAY:
					paintPlay(graphics);
					break;
					
				case MODE_OVER:
					paintGameOver(graphics);
					break;
					
				// The level screens, 7 to 9, are declared among the state constants, past MODE_OVER.
				// They must stay distinct from the other MODE_* values.
				case MODE_LEVEL_INTRO:
					paintLevelIntro(graphics);
					break;
					
				case MODE_LEVEL_SELECT:
					paintLevelSelect(graphics);
					break;
					
				case MODE_LEVEL_END:
					paintLevelEnd(graphics);
					break;
					
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * The intro and level-intro screens take no keys. On game over, any key goes straight back to
	 * the menu.
	 */
	public void keyPressed(int keyCode,int gameAction) {

		switch(screen)
		{
		
			case MODE_MENU:
				onMainMenuKeyPressed(keyCode,gameAction);
				return;
				
			case MODE_CREDITS:
				onCreditsKey(keyCode,gameAction);
				return;
			
			case MODE_OPTIONS:
				onOptionsKey(keyCode,gameAction);
				return;		

			case MODE_INSTRUCTIONS:
				onInstructionsKey(keyCode,gameAction);
				return;	
			
			case MODE_PLAY:
				onPlayKey(keyCode,gameAction);
				return;					
		
			case MODE_OVER:
				openMenu(MODE_INTRO);
				return;					

			case MODE_LEVEL_SELECT:
				onLevelSelectKey(keyCode,gameAction);
				return;					
				
			case MODE_LEVEL_END:
				onLevelEndKey(keyCode,gameAction);
				return;					
		
		}

		
	}

	/**
	 * The main menu acts on key release; onMainMenuKeyPressed arms it on press.
	 */
	public void keyReleased(int keyCode,int gameAction) {

		switch(screen)
		{
			case MODE_PLAY:
				onPlayKeyReleased(keyCode,gameAction);
				return;					

			case MODE_MENU:
				onMainMenuKey(keyCode,gameAction);
				
		}

	}
	
	/**
	 * Levels share three graphic sets, picked by (levelNo-1)%3+1, while obstacles are per level.
	 * For example, level 5 loads /stage2.png, /2-base, /2-mid1 and /2-det1 with /5-ostacoli. A
	 * levelNo outside 1-9 leaves level at 0.
	 */
	public void startLevel(int levelNo) {

		destroyMenuRes();
		loadGameRes();
		
		player.reset();
		
		int level=0;
		if (levelNo==1 || levelNo==4 || levelNo==7)
			level=1;
		if (levelNo==2 || levelNo==5 || levelNo==8)
			level=2;
		if (levelNo==3 || levelNo==6 || levelNo==9)
			level=3;
		
		String gfxPath="/stage"+Integer.toString(level)+".png";
		String basePath="/"+Integer.toString(level)+"-base";
		String midPath="/"+Integer.toString(level)+"-mid1";
		String detailPath="/"+Integer.toString(level)+"-det1";
		String obstaclePath="/"+Integer.toString(levelNo)+"-ostacoli";
		
		track=new Track(screenWidth,screenHeight,gfxPath,basePath,midPath,detailPath,obstaclePath,12);

	}	

	/**
	 * Clears the counters and shows the level intro; ready is set again by the first intro paint,
	 * and the next update then starts the level.
	 */
	public void resetLevel() {

		score=0;
		deaths=0;
		screen=MODE_LEVEL_INTRO;		
		ready=false;
		
	}
	
	/**
	 * Blocks the calling update until the Track reports loaded, so play is never updated on a
	 * half-built track.
	 */
	public void beginLevel() {

		ready=false;
		startLevel(currentLevel);
		while (track.loaded == false) {
		}
		screen=MODE_PLAY;

	}

	/**
	 * Reached when the level result is below its target: the photo images are swapped for the
	 * game-over image and its timer starts.
	 */
	public void finishLevel() {
		
		destroyEndLevelRes();
		loadGameOverRes();
		
		playSound(2);
		screen=MODE_OVER;
		stateStartTime=System.currentTimeMillis();

	}

	/**
	 * Left soft key during pause: frees the level and shows the menu with the cursor on Play.
	 */
	public void returnToMenu() {

		releaseGame();
		System.gc();
		loadMenuRes();
		
		openMenu(MODE_INTRO);
		
	}
	
	/**
	 * Splits text 30 into lines no wider than screenWidth-10 pixels, measured with charWidths. str
	 * holds the words already accepted for the line, and nextMsg is the candidate with the next
	 * word and its space. If the candidate is too wide, the last candidate that fit (prevMsg) is
	 * kept and the word stays in msg for the next line; a '#' ends a line early. Example: on a
	 * 128-pixel screen the limit is 118, so a 110-pixel line plus a 12-pixel word (122) ends at
	 * 110.
	 */
	public void wrapMessage() {
		
		messageLines.removeAllElements();
		scrollY=20;
		
		String msg=canvas.settings.texts[30][canvas.settings.language];
		
		String nextMsg="";
		String str="";
		
		boolean done=false;
		boolean exit=false;
		
		while(done==false)
		{
			while(exit==false)
			{
				int spaces=msg.indexOf(' ');
				// No space left: the remaining text either stops at a '#' (a blank line is added
				// and the text after it carries on) or is the final word, which ends the outer
				// loop.
				if (spaces==-1)
				{
					if (msg.indexOf('#')!=-1)
					{
						nextMsg=" ";
						msg=msg.substring(msg.indexOf('#')+1,msg.length());
						exit=true;
					}
					else
					{
						done=true;
						nextMsg=str+msg;
						exit=true;
					}
				}
				else
				{
					String prevMsg=nextMsg;	
					nextMsg=str+msg.substring(0,spaces+1);
					
					int strLen=0;
					for(int c=0;c<nextMsg.length();c++)
					{
						strLen+=charWidths[nextMsg.charAt(c)-32];
					}
					
					// '#' forza un a capo
					int newLine=nextMsg.indexOf('#');
					if (newLine!=-1)
					{
						msg=nextMsg.substring(newLine+1,nextMsg.length())+msg;
						nextMsg=nextMsg.substring(0,newLine - 1);
						exit=true;
					}
					
					// Checked only when no '#' already ended the line, so a forced break is never
					// also measured.
					if(strLen>screenWidth-10 && exit==false)
					{
						exit=true;
						nextMsg=prevMsg;
					}
					else
					{
						str=nextMsg;
						msg=msg.substring(spaces+1,msg.length());
					}
				}
			}
			messageLines.addElement(nextMsg);
			exit=false;
			nextMsg="";
			str="";
		}
		
		// Opens the instructions scrolled to the top, where only scrolling down is possible.
		screen=MODE_INSTRUCTIONS;
		
		canScrollDown=true;
		canScrollUp=false;
		
	}
	
	/**
	 * Runs once, when the track stops. The level's best score was updated just before in
	 * updatePlay, so the save here persists it.
	 */
	public void startLevelEnd()
	{
		
		releaseGame();
		
		loadEndLevelRes();
		
		screen=MODE_LEVEL_END;
		stateStartTime=System.currentTimeMillis();
		
		saveScores();
		
	}

	
	// Aggiorna schermate
	public void update() {

		switch(screen)
		{

			case MODE_INTRO:
				updateIntro();
				return;
			
			case MODE_MENU:
				updateIdle();
				break;

			case MODE_CREDITS:
				updateCredits();
				break;

			case MODE_INSTRUCTIONS:
				updateInstructionsScroll();
				return;
				
			case MODE_PLAY:
				updatePlay();
				break;

			case MODE_OVER:
				updateGameOver();
				break;

			case MODE_LEVEL_INTRO:
				updateLevelIntro();
				break;
		}
		
	}

	/**
	 * menuNo is the item the cursor lands on; callers pass the MODE_* value of the screen they
	 * leave, so the cursor returns to that item. The slide starts screenHeight-135 pixels low: on
	 * a 160-pixel screen that is 25, which reaches 0 after six paints (23, 20, 16, 11, 5, then -2
	 * clamped).
	 */
	public void openMenu(int menuNo)
	{
		// The menu's screens draw arrowImage; after a game over or the last level it is reloaded.
		loadMenuRes();
		playSound(0);
		screen=MODE_MENU;
		scrollOffset=this.screenHeight-135;
		scrollSpeed=1;
		menuCursor=menuNo;
		
	}
	
	/**
	 * The cursor holds level-1, so startingLevel 1 shows level 1 at index 0.
	 */
	public void openLevelSelect(int startingLevel)
	{
		loadMenuRes();
		menuCursor=startingLevel-1;
		screen=MODE_LEVEL_SELECT;
	}
	
	// <RMS>

	// Controlla se esiste il salvataggio dei punteggi
	public boolean hasSaveData()
	{
		boolean found=false;
		try 
		{   
		      RecordStore.openRecordStore("Punteggio" + 1, false).closeRecordStore();
		      found=true;
		}
		catch(RecordStoreNotFoundException e){ found=false;}
		catch(RecordStoreException e){}
		return found;            
	}
	
	/**
	 * One store per level, Punteggio0 to Punteggio8. Each holds one byte in its newest record
	 * (next ID minus one), read back as a signed byte, so -1 for locked survives, but only values
	 * from -128 to 127 survive a round trip. A failure on one store leaves that entry unchanged
	 * and goes on to the next.
	 */
	public void loadScores()
	{
		for (int c=0;c<9;c++)
		{
			String saveName="Punteggio"+Integer.toString(c);
			
			try
			{
				RecordStore s;
				s=RecordStore.openRecordStore(saveName, false); 
				
				int lastId=s.getNextRecordID()-1;
		        
				ByteArrayInputStream bais = new ByteArrayInputStream(s.getRecord(lastId));
		        DataInputStream dis = new DataInputStream(bais);
		        
		        byte[] data = new byte[1];
		        
		        try
		        {
		        	dis.read(data);		        
		    		bestScores[c]=data[0];
		        }
				catch (IOException e) {}

				s.closeRecordStore();
				dis.close();
				bais.close();

			}
			catch (RecordStoreException r)
			{
			}
			catch(Exception e)
			{			
			}
	        
		}
	}

	/**
	 * Writes each entry's low 8 bits as the store's single record, creating missing stores;
	 * loadScores reads them back as signed bytes.
	 */
	public void saveScores()
	{
		for (int c=0;c<9;c++)
		{
			
			String saveName="Punteggio"+Integer.toString(c);
			
			try
			{
				RecordStore s;
				s=RecordStore.openRecordStore(saveName,true);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        DataOutputStream dos = new DataOutputStream(baos);
		        
		        try
		        {
		            dos.write(bestScores[c]);            
				}
				catch (IOException e) {}
		        
		        byte[] data = baos.toByteArray();
				
				// The newest record, the one loadScores reads, is replaced; the first save adds it.
				if (s.getNumRecords()>0)
					s.setRecord(s.getNextRecordID()-1, data, 0, data.length);
				else
					s.addRecord(data, 0, data.length);
	
				s.closeRecordStore();
				dos.close();
				baos.close();	
				            	
			}
			catch(RecordStoreException r)
			{
			}
			catch(Exception e)
			{			
			}           

		}
		
	}

	
	// </RMS>
	
	// <Gestione punteggi>

	private void paintIntro(Graphics graphics) {
		
		if (introIndex==2)
			graphics.setColor(0x00000000);
		else
			graphics.setColor(0x00ffffff);
		
		graphics.fillRect(0, 0, screenWidth, screenHeight);	
		
		graphics.drawImage(introImages[introIndex],centerX-introImages[introIndex].getWidth()/2,centerY-introImages[introIndex].getHeight()/2,Graphics.TOP|Graphics.LEFT);

	}

	/**
	 * The slide state is advanced in paint, not update. The highlight bar at 8+cursor*12 lines up
	 * with the five rows at 14+12k once scrollOffset is 0.
	 */
	private void paintMenu(Graphics graphics) {

		scrollSpeed++;
		
		if (scrollOffset>0)
			scrollOffset-=scrollSpeed;
				
		if (scrollOffset<0)
			scrollOffset=0;
		
				
		graphics.setColor(150,2,21);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		
		graphics.setClip(0,0,screenWidth,screenHeight);
		graphics.setColor(255,255,255);
		graphics.drawRect(2, 10, 120, 64);
		graphics.setColor(0,0,0);
		graphics.fillRect(3, 11, 119, 62);
		
		graphics.drawImage(menuSelectImage, 5, 8+menuCursor*12,Graphics.TOP|Graphics.LEFT);
		
		drawCenteredText(graphics,canvas.settings.texts[0][canvas.settings.language],14+scrollOffset);
		drawCenteredText(graphics,canvas.settings.texts[17][canvas.settings.language],26+scrollOffset);
		drawCenteredText(graphics,canvas.settings.texts[2][canvas.settings.language],38+scrollOffset);
		drawCenteredText(graphics,canvas.settings.texts[4][canvas.settings.language],50+scrollOffset);
		drawCenteredText(graphics,canvas.settings.texts[3][canvas.settings.language],62+scrollOffset);

	}

	/**
	 * Both arrows come from one image cut by clips: the up arrow is its top part at y 70, and the
	 * down arrow is drawn from y 80 but clipped to rows 88-95, so only the lower part shows.
	 * Neither shows at level 1 or level 9.
	 */
	private void paintLevelSelect(Graphics graphics) {
		
		graphics.setColor(0,0,0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		drawCenteredText(graphics,canvas.settings.texts[24][canvas.settings.language],30);
		
		drawCenteredText(graphics,canvas.settings.texts[6][canvas.settings.language] + " " + Integer.toString(menuCursor+1),67);
		
		// A locked level shows text 23 instead of a record.
		if (bestScores[menuCursor]>=0)
			drawCenteredText(graphics,"Record: "+Integer.toString(bestScores[menuCursor]),87);
		else
			drawCenteredText(graphics,canvas.settings.texts[23][canvas.settings.language],87);
		
		if (menuCursor>0)
		{			
			graphics.setClip(20,70,12,8);
			graphics.drawImage(arrowImage, 20, 70, 
					Graphics.TOP | Graphics.LEFT);
		}
		if (menuCursor<8)
		{
			graphics.setClip(20,88,12,8);
			graphics.drawImage(arrowImage, 20, 80, 
					Graphics.TOP | Graphics.LEFT);
		}

	}
	
	/**
	 * Rows at 65, 77 and 89 match the highlight at 59+12*cursor for cursor values 0-2.
	 */
	private void paintOptions(Graphics graphics) {

		graphics.setColor(0,0,0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.drawImage(menuSelectImage, 2, 59+menuCursor*12,Graphics.TOP|Graphics.LEFT);
		
		drawCenteredText(graphics,canvas.settings.texts[2][canvas.settings.language],30);
		
		if (canvas.settings.soundOn)
				drawCenteredText(graphics,canvas.settings.texts[7][canvas.settings.language],65);
		else
				drawCenteredText(graphics,canvas.settings.texts[9][canvas.settings.language],65);
		drawCenteredText(graphics,canvas.settings.languageNames[canvas.settings.language],77);
		

		drawCenteredText(graphics,canvas.settings.texts[3][canvas.settings.language],89);

	}

	private void paintCredits(Graphics graphics) {

		graphics.setClip(0, 0, screenWidth, screenHeight);
		
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screenWidth,screenHeight);

		if (creditShown[0])
			drawCenteredText(graphics,"Paparazzi On Vespa",2 + creditTimers[0]);
		if (creditShown[1])
			drawCenteredText(graphics,"By Studio Esempio",12 + creditTimers[1]);
		if (creditShown[2])
			drawCenteredText(graphics,"Programming",27 + creditTimers[2]);
		if (creditShown[3])
			drawCenteredText(graphics,"Marco Bianchi",37 + creditTimers[3]);
		if (creditShown[4])
			drawCenteredText(graphics,"Graphics",52 + creditTimers[4]);
		if (creditShown[5])
			drawCenteredText(graphics,"Paolo Verdi",62 + creditTimers[5]);
		if (creditShown[6])
			drawCenteredText(graphics,"Music",77 + creditTimers[6]);
		if (creditShown[7])
			drawCenteredText(graphics,"Giulia Neri",87 + creditTimers[7]);
		if (creditShown[8])
			drawCenteredText(graphics,"Project Manager",102 + creditTimers[8]);
		if (creditShown[9])
			drawCenteredText(graphics,"Franco Neri",112 + creditTimers[9]);
	}

	private void paintInstructions(Graphics graphics) {
		
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screenWidth,screenHeight);
		
		graphics.setClip(0, 0, screenWidth, screenHeight);

		drawCenteredText(graphics,canvas.settings.texts[17][canvas.settings.language],10);
		
		if (canScrollUp)
		{			
			graphics.setClip(screenWidth - 20, 4, 12, 8);
			graphics.drawImage(arrowImage, screenWidth-20, 4, 
					Graphics.TOP | Graphics.LEFT);
		}
		
		if (canScrollDown)
		{
			graphics.setClip(screenWidth - 20, 19, 12, 8);
			graphics.drawImage(arrowImage, screenWidth-20, 11, 
					Graphics.TOP | Graphics.LEFT);
		}

		for (int c=messageLines.size()-1;c>=0;c--)
		{
			int yy=c*10+scrollY+10;
			if (yy<screenHeight && yy>20)
			{
				graphics.setClip(0, yy, screenWidth, 10);
				drawCenteredTextSecond(graphics,(String)(messageLines.elementAt(c)),yy);			
			}
		}

	}
	
	/**
	 * Nothing is drawn while the track is not running, which is the gap between the end of play
	 * and the level-end screen. The building is drawn after the player when inFront is set, so it
	 * covers the rider, and the aiming foreground replaces the normal one during the shoot states.
	 */
	private void paintPlay(Graphics graphics) {

		try
		{
			if (track.running)
			{
				if (paused)
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					
					drawCenteredText(graphics,canvas.settings.texts[3][canvas.settings.language],100);
					drawTextAt(graphics,canvas.settings.texts[14][canvas.settings.language],1,screenHeight - 12);
					drawTextAt(graphics,canvas.settings.texts[15][canvas.settings.language],screenWidth - 20,screenHeight - 12);
		
				}
				else
				{
					if (player.state != player.STATE_STOPPED)
					{
						track.drawBackground(graphics);
						track.drawFarLayer(graphics);
						track.drawMidLayer(graphics);
					    track.drawNearLayer(graphics);		
					    track.drawGroundLayer(graphics);		
					}
					
					if (track.building.inFront)
					{
						player.draw(graphics);
						track.drawBuilding(graphics);
		
					}
					else
					{
						track.drawBuilding(graphics);
						player.draw(graphics);
					}			
					
					if (player.state >= player.STATE_SHOOT_FIRST && player.state <= player.STATE_SHOOT_LAST)
					   track.drawForegroundAiming(graphics);
					else
					   track.drawForeground(graphics);
		
					player.drawOverlay(graphics);
								
					// HUD
					paintHud(graphics);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The target shown is levelInfo.target doubled. Because bestScores is indexed by level-1,
	 * bestScores[currentLevel] is the next level's entry, and the hint appears only while that
	 * level is still locked.
	 */
	private void paintGameOver(Graphics graphics) {
		
		graphics.setClip(0, 0, screenWidth, screenHeight);
		
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screenWidth,screenHeight);

		graphics.setClip((screenWidth-100)/2, 10, 100,100);
		graphics.drawImage(gameOverImage, (screenWidth - 100) / 2, 10, 
				Graphics.TOP | Graphics.LEFT);	
		
		drawCenteredText(graphics, canvas.settings.texts[19][canvas.settings.language] + " " + Integer.toString(score) + "-" + Integer.toString(deaths) + " = " + Integer.toString(score-deaths),90);		
		drawCenteredText(graphics, canvas.settings.texts[27][canvas.settings.language] + Integer.toString(track.levelInfo.target << 1),100);		

		if (currentLevel<9)
		{
			if (bestScores[currentLevel]==-1)
			{
				drawCenteredText(graphics,canvas.settings.texts[6][canvas.settings.language] + " " + Integer.toString(currentLevel+1) + " " + canvas.settings.texts[29][canvas.settings.language],110);		
			
			}		
		}		
	
	}

	/**
	 * Three phases: while photoIndex < photoCount, one photo per key press; then, if the result
	 * reaches twice the target, a 7-second success screen that unlocks and opens the next level;
	 * otherwise finishLevel switches to game over on the first frame after the photos.
	 */
	private void paintLevelEnd(Graphics graphics)
	{

		
		graphics.setClip(0, 0, screenWidth, screenHeight);
		
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screenWidth,screenHeight);

		if (photoIndex<track.photoCount)
		{
			int pageNo=0;
			// Same three-way level grouping as startLevel, choosing the 64-pixel-wide background
			// page.
			if (currentLevel==2 || currentLevel==5 || currentLevel==8)
				pageNo=1;
			if (currentLevel==3 || currentLevel==6 || currentLevel==9)
				pageNo=2;
			
			backgroundSprite.drawFrame(graphics,(screenWidth-64)/2,25,64,64,0, 64*pageNo,0);
			
			int offset=0;
			
			// The subject's x shift depends on the shot's score: 5 gives 0, 3 gives 12, 2 gives
			// 20, and any other value 0. flipFlag then sets the sign.
			if (track.photoScores[photoIndex]==5)
				offset=0;			
			if (track.photoScores[photoIndex]==3)
				offset=12;
			if (track.photoScores[photoIndex]==2)
				offset=20;
			
			offset*=flipFlag;
	
			graphics.setClip((screenWidth-79)/2,40,59,42);
			// A zero-score shot shows only the background and crosshair; photoFrames picks the
			// 42-pixel-high frame of the subject.
			if (track.photoScores[photoIndex]!=0)
				photoSprite.drawFrame(graphics, ((screenWidth-79)/2)+30+offset, 40, 31, 42, 0, 42*track.photoFrames[photoIndex], 0);		
			
			graphics.setClip(0,0,screenWidth,screenHeight);
			
			
			crosshairSprite.draw(graphics, screenWidth/2 - 17,40);
			
			drawCenteredText(graphics, canvas.settings.texts[22][canvas.settings.language] + " " + Integer.toString(photoIndex+1) + "/" + Integer.toString(track.photoCount),4);
			drawCenteredText(graphics, canvas.settings.texts[19][canvas.settings.language] + Integer.toString(track.photoScores[photoIndex]),100);
			
			
			
			// This runs on every paint while photos remain, so the wait below starts when
			// the last photo is dismissed.
			resultStartTime=System.currentTimeMillis();
			
			return;
		}

		// Example: a target of 6 needs score - deaths of at least 12.
		if (score-deaths>=track.levelInfo.target<<1)
		{
			if (levelCompleteShown == false)
			{
				
				System.out.println("sdffsf");
				levelCompleteShown=true;
				playSound(3);
			}
			if (System.currentTimeMillis()>=resultStartTime + resultDuration)
			{
				
				destroyEndLevelRes();
				levelCompleteShown=false;
				if (currentLevel<9)
				{
					// After the increment, currentLevel-1 indexes the level just unlocked; it is
					// set to 0 and saved only if it was still locked. After level 9 the menu opens
					// instead.
					currentLevel++;
					
					if (bestScores[currentLevel-1]==-1)
					{
						bestScores[currentLevel-1]=0;
						saveScores();
					}	
					openLevelSelect(currentLevel);
					return;
				}
				else
				{
					openMenu(MODE_INTRO);
					return;
				}
			}
			
			drawCenteredText(graphics, canvas.settings.texts[6][canvas.settings.language] + " " + Integer.toString(currentLevel) + " " + canvas.settings.texts[21][canvas.settings.language],70);			
			drawCenteredText(graphics,canvas.settings.texts[19][canvas.settings.language] + " " + Integer.toString(score) + "-" + Integer.toString(deaths) + " = " + Integer.toString(score-deaths),80);
			drawCenteredText(graphics,canvas.settings.texts[27][canvas.settings.language] + Integer.toString(track.levelInfo.target << 1),90);
		
			if (currentLevel<9)
			{
				if (bestScores[currentLevel]==-1)
					drawCenteredText(graphics,canvas.settings.texts[6][canvas.settings.language] + " " + Integer.toString(currentLevel+1) + " " + canvas.settings.texts[28][canvas.settings.language],100);
			}
			return;
			
		}	

		
		finishLevel();
	}
	
	/**
	 * Setting ready after the first paint makes updateLevelIntro start the level only once this
	 * text has been drawn, since beginLevel then blocks while the track loads.
	 */
	private void paintLevelIntro(Graphics graphics) {

		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screenWidth,screenHeight);
		
		drawCenteredText(graphics, canvas.settings.texts[25][canvas.settings.language] + " " + Integer.toString(currentLevel), (screenHeight/2) - 20);		
		drawCenteredText(graphics, canvas.settings.texts[26][canvas.settings.language], (screenHeight/2) + 20);		

		if (ready == false)
		        ready = true;

	}

	public void paintHud(Graphics graphics) {

		// Punteggio
		drawTextAt(graphics,canvas.settings.texts[19][canvas.settings.language],screenWidth - 70,screenHeight - 34);
		drawTextAt(graphics,""+score,screenWidth - 16,screenHeight - 34);
		// Pizzicati
		drawTextAt(graphics,canvas.settings.texts[20][canvas.settings.language],screenWidth - 70,screenHeight - 26);
		drawTextAt(graphics,""+deaths,screenWidth - 16,screenHeight - 26);
	}
	
	/**
	 * Each character's glyph is taken at vertical offset 12*(code-32) on the sheet, and x advances
	 * by that character's width, not by the 8-pixel cell.
	 */
	public void drawTextAt(Graphics graphics,String text,int x,int y)
	{
		int startX=x;
		for(int c=0;c<text.length();c++)
		{
			int charOffset=text.charAt(c)-32;
			fontSprite.drawFrame(graphics,startX,y,8,12,0,12*charOffset,0);
			startX+=charWidths[charOffset];
		}
	}
	public void drawTextAtSecond(Graphics graphics,String text,int x,int y)
	{
		int startX=x;
		for(int c=0;c<text.length();c++)
		{
			int charOffset=text.charAt(c)-32;
			fontSprite.drawFrame(graphics,startX,y,8,12,0,12*charOffset,0);
			startX+=charWidths[charOffset];
		}
	}

	/**
	 * Starts at half the screen width minus half the text width. For example, 60 pixels of text on
	 * a 128-pixel screen starts at x 34.
	 */
	public void drawCenteredText(Graphics graphics,String text,int y)
	{
		int width=0;
		for(int c=0;c<text.length();c++)
		{
			// The same index as drawTextAt, so the measured width matches the drawn advance.
			width+=charWidths[text.charAt(c)-32];
		}
		
		drawTextAt(graphics,text,(screenWidth>>1)-(width>>1),y);
		
	}

	public void drawCenteredTextSecond(Graphics graphics,String text,int y)
	{
		int width=0;
		for(int c=0;c<text.length();c++)
		{
			width+=charWidths[text.charAt(c)-32];
		}
		
		drawTextAtSecond(graphics,text,(screenWidth>>1)-(width>>1),y);
		
	}
	
	/**
	 * After the last image, the intro images are dropped and the menu opens with the cursor on
	 * Play.
	 */
	private void updateIntro()
	{
		
		if (loadingRes)
			return;

		if (introTimer>gapThreshold)
		{
			introTimer=0;
			introIndex++;
			
			if (introIndex>introImagePaths.length-1)
			{
				for(int f=0;f<introImagePaths.length;f++)
				{
					introImages[f]=null;
				}					
				introImages=null;
				System.gc();
				loadMenuRes();
				
				openMenu(MODE_INTRO);
			}
			
		}
		else
			introTimer++;
		
	}
	
	private void updateIdle() {

	}
	
	private void updateCredits() {

		int targetCredit=0;
		for(targetCredit=0;targetCredit<10;targetCredit++)
		{
			if (creditShown[targetCredit]==false)
				break;
		}
		
		if (creditShown[9] && creditTimers[9]<=0)
		{
			try
			{
				Thread.currentThread().sleep(3000);			
			}
			catch(Exception e) {}
			this.screen=MODE_MENU;
			openMenu(MODE_CREDITS);
		}
		else
		if (creditTimers[targetCredit-1]<=0)
		{
			creditShown[targetCredit]=true;
			creditStep=1;
		}
		else
		{
			creditStep++;		
			creditTimers[targetCredit-1]-=creditStep;
		}
		
	}
	
	/**
	 * Up is allowed while scrollY is below 50; down while the last line's y is below
	 * screenHeight-80 or lower.
	 */
	private void updateInstructionsScroll() {

		if(scrollY<50)
			canScrollUp=true;
		else
			canScrollUp=false;
		int lastLine=((messageLines.size()-1)*10)+scrollY;
		if(lastLine>screenHeight-80)
			canScrollDown=true;
		else
			canScrollDown=false;
	}
	
	/**
	 * Does nothing until a track and player exist and the track is loaded. A collision counts one
	 * death only if the player is not already hit, stopped or invulnerable, so staying in contact
	 * does not count again. When the track stops running, the player is frozen, the best result is
	 * kept and photo review starts.
	 */
	private void updatePlay() {

		if (track==null || player==null || track.loaded == false)
			return;
		
		if (track.running)
		{				
			if (paused == false)
			{

				// Controlla collisioni
				if (track.building.collides(player.posX,player.posY,player.width,player.height) || track.collides(player.posX, player.posY,player.width,player.height))
				{
					if (player.state != player.STATE_HIT && player.state != player.STATE_STOPPED && player.invulnerable == false)
					{
						deaths++;
						playSound(1);
						player.crash();
					}
				}
			
				if (player.state != player.STATE_STOPPED)
					track.advance();
				player.update();

			}
		}
		else
		{
			player.timer=0;
			player.shooting=false;
			player.state=player.STATE_FINISHED;
			if (score - deaths>bestScores[currentLevel-1])
				bestScores[currentLevel-1]=score-deaths;
			
			photoIndex=0;
			startLevelEnd();
		}


	}

	private void updateGameOver() {

		if (System.currentTimeMillis() > stateStartTime + resultDuration) {
			destroyGameOverRes();
			loadMenuRes();
			openMenu(MODE_INTRO);
		}
	}

	private void updateLevelIntro() {

		if (ready == true)
			beginLevel();

	}
	
	/**
	 * -6 and -7 are the soft-key codes. The right one pauses; while paused, the left one quits to
	 * the menu and the right one resumes. Fire, '5' or the left soft key only start aiming, when
	 * shots remain; the photo is taken on release.
	 */
	private void onPlayKey(int keyCode,int gameAction) {
	
		if (track==null || player==null || track.loaded == false)
			return;
		
		if (paused)
		{
			// soft key sinistro
			if (keyCode==-6)
				returnToMenu();			

			// soft key destro
			if (keyCode==-7)
				paused=false;

			return;
		}	
		
		if (keyCode==-7)
		{
			paused=true;
			return;
		}	
		
		if (gameAction == canvas.DOWN)
			player.moveDown();
		else if (gameAction == canvas.UP)
			player.moveUp();
		else if (gameAction == canvas.LEFT)
			player.moveLeft();
		else if (gameAction == canvas.RIGHT)	
			player.moveRight();
		else if ((gameAction == canvas.FIRE || keyCode=='5' || keyCode == -6) && track.shotsLeft>0 && player.shooting == false)
		{
			player.shoot();
		}


	}
	/**
	 * Releasing a direction stops that axis only if the player is still moving that way, so
	 * releasing LEFT after pressing RIGHT does not stop the right movement.
	 */
	private void onPlayKeyReleased(int keyCode,int gameAction) {
	
		if (track==null || player==null || track.loaded == false)
			return;
		
		if (gameAction == canvas.UP)
		{
			if (player.verticalDir==player.DIR_UP)
				player.stopVertical();
		}
		else if (gameAction == canvas.LEFT)
		{
			if (player.horizontalDir==player.DIR_LEFT)
				player.stopHorizontal();
		}
		else if (gameAction == canvas.DOWN)
		{
			if (player.verticalDir==player.DIR_DOWN)
				player.stopVertical();
		}
		else if (gameAction == canvas.RIGHT)
		{
			if (player.horizontalDir==player.DIR_RIGHT)
				player.stopHorizontal();
		}
		else if ((gameAction == canvas.FIRE || keyCode=='5' || keyCode == -6) && track.shotsLeft>0 && player.state>=player.STATE_SHOOT_FIRST && player.state<=player.STATE_AIM_LAST && player.canShoot())	
		{
			track.shotsLeft--;
			int[] data=track.shootAt(player.posX, player.posY);
			if (data[0]>0)
				playSound(5);
			else
				playSound(4);
			score+=data[0];
			track.photoScores[track.photoCount]=data[0];
			track.photoFrames[track.photoCount]=data[1];
			track.photoCount++;
		}

	}
	
	/**
	 * Row 0 toggles sound, row 1 cycles language through 0-3, and row 2 saves the settings and
	 * returns to the menu with the cursor on Options.
	 */
	private void onOptionsKey(int keyCode,int gameAction) {
		if (gameAction == canvas.DOWN && menuCursor < 2)
			menuCursor++;
		else
		if (gameAction == canvas.UP && menuCursor > 0)
			menuCursor--;
		
		if (keyCode == -6 || gameAction==canvas.FIRE)
		{
			if (menuCursor==0)
				canvas.settings.soundOn=!canvas.settings.soundOn;
			else
			if (menuCursor==1)
			{
				canvas.settings.language++;

				// 4 lingue disponibili
				if (canvas.settings.language > 4 - 1)
					canvas.settings.language = 0;
					
			}
			else
			if (menuCursor==2)
			{
				canvas.settings.save();
				openMenu(MODE_OPTIONS);
			}
		}
		
	}
	
	/**
	 * Only unlocked levels (best score 0 or more) can be started; resetLevel then shows that
	 * level's intro.
	 */
	private void onLevelSelectKey(int keyCode,int gameAction) {
		if (keyCode == -6 || gameAction == canvas.FIRE)
		{
			if (bestScores[menuCursor]>=0)
			{
				currentLevel=menuCursor+1;
				menuCursor=0;
				paused=false;
				resetLevel();
			}
		}
		else
		if (gameAction == canvas.DOWN && menuCursor < 8)
			menuCursor++;
		else
		if (gameAction == canvas.UP && menuCursor > 0)
			menuCursor--;
		
	}

	
	private void onCreditsKey(int keyCode,int gameAction)
	{
		screen=MODE_MENU;
		openMenu(MODE_CREDITS);

	}

	
	/**
	 * Each key scrolls 10 pixels, only in a direction updateInstructionsScroll allows. Fire
	 * returns to the menu with the cursor on Instructions, since MODE_MENU equals 1.
	 */
	private void onInstructionsKey(int keyCode,int gameAction)
	{
		if(canScrollDown)
		{
			if (gameAction == canvas.DOWN)
			{

				scrollY-=10;

			}
		}
		if(canScrollUp)
		{
			if (gameAction == canvas.UP)
				scrollY+=10;
		}
		if (keyCode == -6 || gameAction==canvas.FIRE)
			openMenu(MODE_MENU);
	}
	
	/**
	 * Arms the release handler, so a release with no press on this screen, such as the key that
	 * opened the menu, is ignored.
	 */
	private void onMainMenuKeyPressed(int keyCode,int gameAction)
	{
		selectPending=true;
	}
	
	/**
	 * random.nextInt()%2 can give -1, 0 or 1; the loop rejects 0, so flipFlag ends as -1 or 1
	 * before the next photo is shown.
	 */
	private void onLevelEndKey(int keyCode,int gameAction)
	{
		if (keyCode == -6 || gameAction==canvas.FIRE)
		{

			flipFlag=0;
			while(flipFlag==0)
				flipFlag=random.nextInt()%2;
			
			photoIndex++;

		}
	}

	/**
	 * Keys do nothing until the menu has finished sliding in. The cursor moves over items 0-4, and
	 * fire or the left soft key opens the item under it.
	 */
	private void onMainMenuKey(int keyCode,int gameAction)
	{
		if (selectPending==false)
			return;
		else
			selectPending=false;
		
		
		if (scrollOffset!=0)
			return;
		else  if (gameAction == canvas.DOWN && menuCursor < 4)
				menuCursor++;
			else
				if (gameAction == canvas.UP && menuCursor > 0)
					menuCursor--;
		
		if (keyCode == -6 || gameAction==canvas.FIRE)
		{
			if (menuCursor==0)
				openLevelSelect(currentLevel);						
			else
			if(menuCursor==1)
				wrapMessage();
			else
			if(menuCursor==2)
			{
				menuCursor=0;
				screen=MODE_OPTIONS;
			}
			else if (menuCursor==3)
			{
				creditStep=1;
				
				System.out.println("crediti");
				for(int c=0;c<10;c++)
				{
					creditTimers[c]=170;
				}
				
				creditShown[0]=true;
				
				for(int c=1;c<10;c++)
				{
					creditShown[c]=false;
				}
				
				this.screen=MODE_CREDITS;
			}
			else if (menuCursor==4)
				canvas.exitApp();
		}
		
	}
	
	// </Gestione schermate>

	// </Logica>

}
