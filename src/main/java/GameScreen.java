/*
 * Runs a two-level side-scrolling runner on one full-screen GameCanvas, from the intro and the
 * multilingual menus through play to high-score entry. updateFrame advances one tick of a state
 * machine held in gameState and draws through the shared static Graphics, whose translation serves
 * as the camera. keyPressed and keyReleased add pause, select and name-entry keys from the event
 * thread under the same lock. In play, each tick runs updateCamera, drawBackground and
 * updatePlayingState in that order: the view follows the player, the distance scrolled becomes the
 * score, and pits, obstacles, a goal and a 65-second limit decide how the run ends. Settings, the
 * reached level and the score persist in one record store, and the five best named scores in
 * another; startGame must run once after construction, before any tick.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * All mutable game state lives in fields shared by the timer thread and the event thread.
 * updateFrame, keyPressed and keyReleased lock the instance, so key handling never interleaves
 * with a tick; other entry points such as hideNotify do not take the lock.
 */
class GameScreen extends GameCanvas {

    /**
     * World x coordinate that the right edge of the view may not pass; updateCamera clamps to it.
     * It starts at one screen width, and startLevel raises it to 3600, which is five 720 px
     * background tiles.
     */
    static int scrollLimit = 240;
    /**
     * Fixed logical screen size. Layout is computed from these values rather than from the canvas,
     * so every position below assumes 240 by 320.
     */
    static int screenWidth = 240, screenHeight = 320;
    /**
     * These come to 120 and 160 and are computed once at class load, so assigning a new screen
     * size later would not move them.
     */
    static int centerX = GameScreen.screenWidth >> 1;
    static int centerY = GameScreen.screenHeight >> 1;
    /**
     * Selects the text tables: 0 picks the ...Tc arrays, 1 the ...Sc arrays, and any other value
     * the English ones. Every branch that picks a menu or a message tests it the same way.
     */
    static int language = 2;
    /**
     * When set, loadAssets uses partnerLogo.png instead of lg.png as the opening logo.
     */
    public static boolean isPartnerBuild = false;
    /**
     * score is the distance shown in the HUD, which drawHud sets to the camera's x offset.
     * saveScore ranks it, and saveSettings and saveScore keep only its low 24 bits in three bytes.
     */
    static int score = 0, pendingScore = 0, level;
    /**
     * keyPressed and hideNotify read this: at 13 and above, a pause key or losing the screen
     * pauses the game.
     */
    static int gameState;
    /**
     * resumeGame returns to this state. Every unpaused tick copies gameState into it and pauseGame
     * sets it explicitly, so while the game is paused it keeps the play state.
     */
    private int previousState = -1;
    /**
     * Level for every VolumeControl. The menus only set 0, 33, 66 or 100, and volume / 33 gives
     * the sound-menu row, so 66 gives row 2, MEDIUM.
     */
    static int volume = 66;
    private boolean vibrationOn = true;
    /**
     * True from pauseGame until the run is resumed or restarted. While it is set, the sound,
     * vibration and options screens return to the pause menu, and the new-game 'continue' row
     * resumes the run instead of loading a save.
     */
    private boolean paused = false;
    /**
     * Which menu handleMenu drives: 0 main, 1 pause, 2 options, 3 sound level, 4 vibration, 5
     * yes/no, and 6 new game.
     */
    private int menuState;
    /**
     * Row highlighted in currentMenu. handleMenu moves it off any row whose label starts with '*'
     * before drawing.
     */
    private int menuIndex;
    /**
     * Table being drawn. A label whose first character is '*' marks a disabled row, which is
     * skipped by navigation and not drawn.
     */
    private String currentMenu[];
    // Traditional Chinese
    private String mainMenuTc[] =
    {
        "開始", "選擇", "分數", "幫助", "關於", "退出"}; // main menu
    /**
     * Row 0 is rewritten at run time. loadSettings and name entry add or drop its leading '*', and
     * the pause menu's main-menu choice relabels it. Its first character therefore decides whether
     * 'continue' can be chosen and whether a new game needs confirmation.
     */
    private String newGameMenuTc[] =
    {
        "*繼續", "新遊戲", "回上頁"}; // new game menu
    private String optionsMenuTc[] =
    {
        "聲音", "振動", "回上頁"};// options
    private String soundLevelMenuTc[] =
    {
        "關", "低", "中", "高", "回上頁"}; // sound level
    private String soundToggleMenuTc[] =
    {
        "開", "關", "回上頁"}; // on/off toggle
    /**
     * Row 0 is No and row 1 is Yes. handleMenu's case 5 relies on that order, and each
     * confirmation opens with row 0 selected.
     */
    private String yesNoMenuTc[] =
    {
        "否", "是"}; // yes or no are you sure?
    /**
     * The row order matches handleMenu case 1: resume, sound, vibration, main menu.
     */
    private String pauseMenuTc[] =
    {
        "重新開始", "聲音", "振動", "主目錄"}; // pause menu
    private String languageMenuTc[] =
    {
        "繁體中文", "簡體中文", "英文", "回上頁"};
    // Simplified Chinese
    private String mainMenuSc[] =
    {
        "开始", "选择", "分数", "帮助", "关于", "退出"};
    private String newGameMenuSc[] =
    {
        "*继续", "新游戏", "回"};
    private String optionsMenuSc[] =
    {
        "声音", "振动", "回"};// options
    private String soundLevelMenuSc[] =
    {
        "关", "低", "中", "高", "回"}; // sound level
    private String soundToggleMenuSc[] =
    {
        "开", "关", "回"}; // on/off toggle
    private String yesNoMenuSc[] =
    {
        "否", "是"}; // yes or no are you sure?
    private String pauseMenuSc[] =
    {
        "重新开始", "声音", "振动", "主目录"}; // pause menu
    private String languageMenuSc[] =
    {
        "繁体中文", "简体中文", "英文", "回"}; // language menu
    // English
    private String mainMenuEn[] =
    {
        "START", "OPTIONS", "HIGHSCORES", "HELP", "ABOUT", "EXIT"}; // main menu
    private String newGameMenuEn[] =
    {
        "*CONTINUE", "NEW GAME", "BACK"}; // new game menu
    private String optionsMenuEn[] =
    {
        "SOUNDS", "VIBRATIONS", "BACK"};// options
    /**
     * Rows 0 to 3 map to volume 0, 33, 66 and 100, so volume / 33 picks the row that matches the
     * current level.
     */
    private String soundLevelMenuEn[] =
    {
        "OFF", "LOW", "MEDIUM", "HIGH", "BACK"}; // sound level
    private String soundToggleMenuEn[] =
    {
        "ON", "OFF", "BACK"}; // on/off toggle
    private String yesNoMenuEn[] =
    {
        "NO", "YES"}; // yes or no are you sure?
    private String pauseMenuEn[] =
    {
        "RESUME", "SOUNDS", "VIBRATIONS", "MAIN MENU"}; // pause menu
    private String languageMenuEn[] =
    {
        "TRADITIONAL CHINESE", "SIMPLIFIED CHINESE", "ENGLISH", "BACK"}; // language menu
    /**
     * Owning MIDlet. It is used for vibration feedback and to shut the application down from the
     * exit prompt.
     */
    private SpeedRush midlet;
    /**
     * Off-screen buffer shared by every drawing method. Its translation is the camera: play
     * translates by minus the view's world position, and each screen that draws in screen
     * coordinates first translates back to zero.
     */
    static Graphics graphics;
    private boolean appRunning;
    /**
     * Holds the reason for the last asset-loading failure. Loading goes on, and the fields that
     * failed stay null.
     */
    private String errorMessage = null;
    private Font smallFont;
    private Font boldFont;
    /**
     * Fixed-rate 75 ms timer. startGame starts it and the exit prompt cancels it.
     */
    Timer gameTimer;
    private TileMap[] enemies;
    private Runner player;
    /**
     * Three moving obstacles: index 0 is the dog, 1 the road pins, 2 the cow. A level uses indexes
     * level-1 and level, so level 1 meets 0 and 1 and level 2 meets 1 and 2.
     */
    private Runner[] obstacles;
    private Image backgroundImage = null, tileImage = null, splashImage = null, levelOverImage = null;
    private String[] scoreNames = null;
    /**
     * Five ranked scores, filled in place by loadScores; index 0 is the best.
     */
    private int[] scoreValues = new int[5];
    private Image[] hudImages;
    private Image clockImage;
    /**
     * Pit image of the current level. setupLevel reloads it, and each pit is both drawn with it
     * and collision-tested against it.
     */
    private Image staticObstacleImage;
    private Sprite animalSprites[];//walking animals
    int loopCounter = 1;
    boolean flagPending = false;
    static int bottomInset = 0;
    /**
     * Wall-clock start of the current attempt. Every tick of the level-start screen refreshes it,
     * so the clock only starts when play starts.
     */
    long levelStartTime;
    long pauseStartTime;
    /**
     * Milliseconds spent paused. resumeGame adds to it and it is subtracted when elapsedSeconds is
     * computed; the level-start screen resets it to 0.
     */
    long pausedDuration = 0;
    int elapsedSeconds;
    /**
     * 65 seconds per level. drawHud also uses it as the length of the time bar in pixels.
     */
    int timeLimit;
    /**
     * Set when level 1's goal is reached, so the next level-start screen shows levelOverImage
     * instead of the plain background.
     */
    boolean levelCompleted = false;
    // background image of the current level
    private Image levelBackgroundImage;
    /**
     * Width of one level background tile. drawBackground lays five of them side by side, covering
     * world x 0 to 3600, which matches scrollLimit.
     */
    private final int tileWidth = 720;
    /**
     * In these texts '~' forces a line break in wrapText. '~ ~' yields an empty-looking line
     * holding one space, because a '~' that starts a line adds nothing.
     */
    private String helpTextTc = "禍害遺千年！HINI超強病毒蓄勢待發，你將成為全世界避之唯恐不及，殺不死也趕不走的強力病毒！不論是紐約的高樓大廈還是非洲的沙漠荒地，你可以利用發射噁心的綠色噴嚏，攻擊拿著掃把前來制伏你的大嫂、想踹開你的臨家女孩或抱著針筒的白袍醫生。記得收集路邊的垃圾，可以維持你的戰鬥力喔！超爆笑的場景與動畫笑果，保證讓你大笑不得病！~~操作:~ ~按鍵2/上鍵-跳躍~~按鍵4/左鍵-往左~~按鍵6/右鍵-往右~~按鍵8/下鍵-趴下與收集垃圾~~按鍵5/確定鍵-打噴嚏~~右軟鍵-暫停~";
    private String helpTextSc = "祸害遗千年！HINI超强病毒蓄势待发，你将成为全世界避之唯恐不及，杀不死也赶不走的强力病毒！不论是纽约的高楼大厦还是非洲的沙漠荒地，你可以利用发射恶心的绿色喷嚏，攻击拿着扫把前来制伏你的大嫂、想踹开你的临家女孩或抱着针筒的白袍医生。记得收集路边的垃圾，可以维持你的战斗力喔！超爆笑的场景与动画笑果，保证让你大笑不得病！~~操作:~ ~按键2/上键-跳跃~~按键4/左键-往左~~按键6/右键-往右~~按键8/下键-趴下与收集垃圾~~按键5/确定键-打喷嚏~~右软键-暂停~";
    private String helpTextEn = "Guide our cute little pizza boy as he rushes against the clock to deliver his cartload of yummy pizza’s before his time runs out. Loads of obstacles stand between him and his delivery destination however. A lazy cow, misplaced trash-cans and mangy street dogs add to the mix and mayhem on his route~~CONTROLS:~ ~JUMP = 2/UP key.~~LEFT = 4/LEFT key~~RIGHT = 6/RIGHT key~PAUSE = RIGHT SOFT key.~";
    private String aboutTextTc = " [關於]~  ~鼻涕蟲入侵 1.0© 2009. ~ ~版權所有.~ ~遊戲開發和發行: NORTHWIND STUDIO.~ ~[CREDITS]~ ~GAME DESIGN : ~Alex Morgan~ ~PROGRAMMERS : ~Alex Morgan~Dana Reyes~ ~ARTISTS : ~Sam Carter~Chris Ellis~Pat Ellis~Robin Hayes~Taylor Brooks~ ~PRODUCER : ~Jordan Blake~ ~TESTER :~Casey Lane";
    private String aboutTextSc = " [关于]~  ~鼻涕虫入侵 1.0© 2009. ~ ~版权所有.~ ~游戏开发和发行 :NORTHWIND STUDIO.~ ~[CREDITS]~ ~GAME DESIGN : ~Alex Morgan~ ~PROGRAMMERS : ~Alex Morgan~Dana Reyes~ ~ARTISTS : ~Sam Carter~Chris Ellis~Pat Ellis~Robin Hayes~Taylor Brooks~ ~PRODUCER : ~Jordan Blake~ ~TESTER :~Casey Lane";
    private String aboutTextEn = " [ABOUT]~  Speed Rush 1.0 © 2012. ~ ~ALL RIGHTS RESERVED.~ ~GAME DEVELOPED & PUBLISHED BY NORTHWIND STUDIO.~ ~[CREDITS]~ ~GAME DESIGN : ~Alex Morgan~ ~PROGRAMMERS : ~Alex Morgan~Dana Reyes~ ~ARTISTS : ~Morgan Price~ ~PRODUCER : ~Riley Quinn~ ~TESTER :~Drew Palmer";
    private String winTextTc = "恭喜!!!~你已完成殺戮戰場.所有關卡.~:-)";
    private String winTextSc = "恭喜!!!~你已完成杀戮战场.所有关卡.~:-)";
    private String winTextEn = "CONGRATULATIONS!!!~You have finished playing Speed Rush. Hope you enjoyed it.~:-)";
    /**
     * Frame counter for the intro and level-entry transitions. Starting at -69 gives 28 logo-wipe
     * ticks (-68 to -41), 40 tiled ticks (-40 to -1), a background load at 0, and 32 splash ticks
     * before the menu appears at 33.
     */
    private int transitionFrame = -69;
    /**
     * Size of the reveal region in the transitions. It is reset to 0 before each transition and
     * grows by a thirtieth of the screen width or height per tick.
     */
    private int wipeWidth = 20;
    /**
     * 0 to 4 from nextRandom(5). A value without its own case in a transition switch takes that
     * switch's default path.
     */
    private int transitionType;
    /**
     * Counts calls to updateFrame.
     */
    public static int frameCount = 0;
    int stepCounter = 0;
    private int[][] platformRects; // reaching one completes the level
    /**
     * Parallel to platformRects. A goal is switched off once it has advanced the level, so it
     * cannot fire again.
     */
    private boolean[] platformActive;
    private int[][] pitRects; // collide to death
    /**
     * Parallel to pitRects. Each entry enables collision for one pit; the pit image is drawn
     * either way.
     */
    private boolean[] pitActive;
    /**
     * Earliest time a polled key may be acted on again. Menus re-arm it 500 ms ahead and the
     * scrolling screens 50 ms ahead, which turns a held key into a slow repeat. The initial -1
     * lets the first poll through.
     */
    private long nextKeyTime = -1;
    /**
     * Centre x of the menu labels: 160 on a 240 px screen, to the right of the screen's middle.
     */
    static final int menuTextX = GameScreen.screenWidth / 2 + 40;
    /**
     * These two flags tell the shared yes/no menu what it is confirming. handleMenu checks the
     * exit flag first.
     */
    private boolean confirmingOverwrite;
    private boolean confirmingExit;
    /**
     * Number of name slots in a high-score record: bytes 0 to 5 of each 14-byte entry.
     */
    private static int nameMaxLength = 6;
    private boolean enteringName;
    /**
     * The name being typed. Slots not yet filled stay ' ', and the whole six-character array,
     * padding included, is drawn and saved.
     */
    private char[] nameChars =
    {
        ' ', ' ', ' ', ' ', ' ', ' '};
    /**
     * Number of characters entered, which is also the slot that the next new character fills.
     */
    private int nameLength;
    /**
     * How many times the same digit key has been pressed inside the multi-tap window; it picks the
     * letter.
     */
    private int repeatCount;
    private int lastKey = -1;
    /**
     * In name entry this marks the end of the multi-tap window. Other screens also set it 200 ms
     * ahead when they switch to the menu.
     */
    private long keyDeadline;
    /**
     * 2000 ms: a repeated press inside this window changes the last letter instead of adding a new
     * one.
     */
    private static long keyTimeout = 2000;
    /**
     * Set by keyPressed for key code -6. The menu, high-score and text screens take it as a select
     * press alongside the polled fire bit, then clear it.
     */
    private boolean fireHeld;
    /**
     * Index 0 is the looping music from bg.mid, 1 comes from attack.wav and 2 from death.mid. The
     * field is static, so initMusic creates the players only once.
     */
    static Player[] musicPlayers;
    private RecordStore recordStore;
    private final int recordSize = 5;
    /**
     * Five-byte settings record. Byte 0 holds volume / 33 in bits 0 and 1 and vibration in bit 2,
     * byte 1 holds the level, and bytes 2 to 4 hold the score, low byte first.
     */
    private byte[] settingsRecord = new byte[recordSize];
    /**
     * Cell metrics written by setFontMetrics and read by wrapText, drawTextLine and drawTextBlock.
     * drawTextBlock uses whatever the most recent setFontMetrics call left.
     */
    int fontCharWidth;
    int fontCharHeight;
    int fontColumns;
    Image fontImage;
    /**
     * Sprite with 8x8 frames 0 to 3, one for each corner of the popup box.
     */
    private Sprite boxSprite;
    /**
     * Side of the growing popup box in pixels; 0 restarts the animation and 200 means the box is
     * fully open.
     */
    private int boxGrowth;
    /**
     * Output of wrapText, at most 150 lines. totalLines holds how many are filled and scrollLine
     * the first one shown.
     */
    private String[] wrappedLines;
    /**
     * Recomputed by drawTextBlock every frame. updateTextScreen uses it to decide whether more
     * lines follow.
     */
    private int linesPerPage;
    private int pageCount;
    private int totalLines;
    private int scrollLine;
    private Image[] buttonImages;
    /**
     * Only one enemy timer exists at a time: startLevel cancels the old one before it schedules a
     * new one at 75 ms.
     */
    Timer animTimer;
    EnemyMoveTask animTask;

    /**
     * Requests full-screen mode, clears the buffer to black, and seeds the random generator from
     * the clock, so the first transition type varies between runs. super(false) keeps key events
     * flowing to keyPressed and keyReleased alongside getKeyStates.
     */
    GameScreen(SpeedRush midlet) {
        super(false);
        setFullScreenMode(true);
        bottomInset = 0;
        randomSeed = (int) System.currentTimeMillis();
        this.midlet = midlet;
        // Stored in the static field so that every drawing method shares this one off-screen
        // buffer.
        graphics = getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        transitionType = nextRandom(5);
    }

    /**
     * Must be called once after construction. Settings load before initMusic so the saved volume
     * applies, and initScoresStore runs before loadAssets because loadScores reads records 1 to 5.
     * The timer starts last, after the assets are loaded.
     */
    void startGame() {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        loadSettings();
        initScoresStore();
        initMusic();
        appRunning = true;
        gameState = 0;
        loadAssets();
        gameTimer = new Timer();
        // A fixed 75 ms period is the unit behind every tick count in this class; for example, 32
        // splash ticks last 2.4 s.
        gameTimer.scheduleAtFixedRate(new GameLoopTask(this), 0, 75);
    }

    /**
     * Loads the images and builds the player and the obstacles. The two try blocks are separate,
     * so a missing sprite still lets the logo, tiles and splash load. Whatever failed stays null,
     * and errorMessage holds the reason.
     */
    private void loadAssets() {
        loadScores(scoreValues);
        try {
            // start finding and loading the assets required to begin the game.
            Image playerImage = Image.createImage("/player.png");
            player = new Runner(playerImage,130,108,0);
            staticObstacleImage = Image.createImage("/staticObstacle1.png");
            animalSprites = new Sprite[2];
            animalSprites[0] = new Sprite(Image.createImage("/obstacle_dog.png"), 80, 72);
            animalSprites[1] = new Sprite(Image.createImage("/obstacle_cow.png"), 120, 108);
            hudImages = new Image[3];
            hudImages[0] = Image.createImage("/hud.png");
            clockImage = Image.createImage("/clock.png");
            buttonImages = new Image[6];
            buttonImages[0] = Image.createImage("/use.png");
            buttonImages[1] = Image.createImage("/ok.png");
            buttonImages[2] = Image.createImage("/cancel.png");
            buttonImages[3] = Image.createImage("/pause.png");
            buttonImages[4] = Image.createImage("/up.png");
            buttonImages[5] = Image.createImage("/down.png");
            // Frames are 8x8: the four box corners that drawBoxAnimation steps through.
            boxSprite = new Sprite(Image.createImage("/box.png"), 8, 8);

            // The array is filled out of index order. Index 1 is the road pins, which
            // drawObstacles treats differently from the two animals.
            obstacles = new Runner[3];
            obstacles[0] = new Runner(Image.createImage("/obstacle_dog.png"), 80, 72, 3);
            obstacles[2] = new Runner(Image.createImage("/obstacle_cow.png"), 120, 108, 3);
            obstacles[1] = new Runner(Image.createImage("/obstacle_roadPins.png"), 65, 58, 2);
            levelBackgroundImage = Image.createImage("/l1.png");

            levelOverImage = Image.createImage("/levelOver.png");

        } catch (IOException ex) {
            System.out.println("error while creating gameAssets");
            errorMessage = "In createGameAssets: " + ex.getMessage();
            ex.printStackTrace();
        }
        try {
            if (isPartnerBuild) {
                backgroundImage = Image.createImage("/partnerLogo.png");
            } else {
                backgroundImage = Image.createImage("/lg.png");
            }
            tileImage = Image.createImage("/b.png");
            splashImage = Image.createImage("/splash.png");
        } catch (IOException ex) {
            errorMessage = "Code:003" + ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * Replaces all three obstacles with new instances, so nothing from an earlier game carries
     * over in those objects. Case 3 of updateFrame calls it when a new game begins.
     */
    void resetLevelObstacles() {
        player.timer = 50;
        obstacles = new Runner[3];
        try {
            obstacles[0] = new Runner(Image.createImage("/obstacle_dog.png"), 80, 72, 3);
            obstacles[2] = new Runner(Image.createImage("/obstacle_cow.png"), 120, 108, 3);
            obstacles[1] = new Runner(Image.createImage("/obstacle_roadPins.png"), 65, 58, 2);
        } catch (IOException ex) {
            errorMessage = "Code:003" + ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * Called once per timer tick (75 ms) to draw and advance the screen that gameState selects.
     * The states are: 0 logo and splash, 1 menus, 2 high scores, 3 new game, 4 level start, 5 name
     * entry, 6 about, 7 help, 8 entry transition and 13 play. keyPressed and keyReleased, run by
     * the event thread, share its lock, so a key never changes the state in the middle of a frame.
     */
    synchronized void updateFrame() {
        frameCount++;
        switch (gameState) {
            case 0: {
                // transitionFrame is advanced first, so the first tick after construction sees
                // -68.
                transitionFrame++;
                if (transitionFrame < -40) {
                    // transition to menuScreen.
                    switch (transitionType) {
                        // The logo is drawn once through a strip at the left edge and again, after
                        // the switch, through the matching right-edge strip set next. The reveal
                        // therefore closes in from both sides by 8 px per tick.
                        case 0: // horizontal wipe
                            graphics.setClip(0, 0, wipeWidth, screenHeight);
                            graphics.drawImage(backgroundImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
                            graphics.setClip(screenWidth - wipeWidth, 0, wipeWidth, screenHeight);
                            wipeWidth += screenWidth / 30;
                            break;
                        // Reveals a band centred vertically, twice wipeWidth high, growing by 10
                        // px on each side per tick (320 / 30).
                        case 2: // vertical wipe from centre, outwards.
                            graphics.setClip(0, centerY - wipeWidth, screenWidth, wipeWidth << 1);
                            wipeWidth += screenHeight / 30;
                            break;
                        case 3: // horizontal wipe from centre, outwards.
                            graphics.setClip(centerX - wipeWidth, 0, wipeWidth << 1, screenHeight);
                            wipeWidth += screenWidth / 30;
                            break;
                        // Types 1 and 4 also land here: a square centred on the screen grows by 10
                        // px on each side per tick.
                        default: // zoom
                            graphics.setClip(centerX - wipeWidth, centerY - wipeWidth, wipeWidth << 1, wipeWidth << 1);
                            wipeWidth += screenHeight / 30;
                            break;
                    }
                    graphics.drawImage(backgroundImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
                    break;
                } else if (transitionFrame >= -40 && transitionFrame < 0) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    for (int i = 0; i < 16; i++) {
                        graphics.drawImage(tileImage, screenWidth / 2, 20 * i, Graphics.TOP | Graphics.HCENTER);
                    }
                } else if (transitionFrame == 0) {
                    try {
                        backgroundImage = Image.createImage("/ms.png");
                    } catch (Exception ex) {
                        System.out.println("cant find menuscreen");
                        ex.printStackTrace();
                    }
                } else if ((transitionFrame > 0 && transitionFrame < 33)) {
                    graphics.drawImage(splashImage, 0, 0, 0);
                } else {
                    //at the end of the logo screen, move over to the menu screen.
                    score = 0;
                    pendingScore = 0;
                    // transitionFrame and wipeWidth are reset here so the next transition starts
                    // from zero.
                    transitionFrame = 0;
                    wipeWidth = 0;
                    if (language == 0) {
                        currentMenu = mainMenuTc;
                    } else if (language == 1) {
                        currentMenu = mainMenuSc;
                    } else {
                        currentMenu = mainMenuEn;
                    }
                    menuState = 0;
                    keyDeadline = System.currentTimeMillis() + 200;
                    gameState = 1;
                    // playing looping music or sound
                    if (volume > 0) {
                        // The looping player is started only when it is not already running, so
                        // coming back to the menu never restarts the track.
                        if (musicPlayers[0].getState() != Player.STARTED) {
                            try {
                                musicPlayers[0].start();
                            } catch (MediaException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                // Undoes any camera translation left from play, so the menu draws in screen
                // coordinates.
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.drawImage(backgroundImage, 0, 0, 0);
                //free splash
                splashImage = null;

                if (menuState == 5) {
                    // confirmingOverwrite marks the prompt for starting over a saved game;
                    // otherwise the yes/no menu is the exit prompt.
                    if (confirmingOverwrite) {
                        if (language == 0) {
                            graphics.drawString("你將會失去現在的進度", screenWidth / 2, 96, Graphics.TOP | Graphics.HCENTER);
                            graphics.drawString("確定", screenWidth / 2, 96 + 16, Graphics.TOP | Graphics.HCENTER);
                        } else if (language == 1) {
                            graphics.drawString("你将会失去现在的进度", centerX, 96, Graphics.TOP | Graphics.HCENTER);
                            graphics.drawString("在的进度", screenWidth / 2, 96 + 16, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawString("YOU WILL LOSE YOUR", screenWidth / 2, 112, Graphics.TOP | Graphics.HCENTER);
                            graphics.drawString("CURRENT PROGRESS!", screenWidth / 2, 128, Graphics.TOP | Graphics.HCENTER);
                        }
                    } else {
                        if (language == 0) {
                            graphics.drawString("確定?", screenWidth / 2, 117, Graphics.TOP | Graphics.HCENTER);
                        } else if (language == 1) {
                            graphics.drawString("确定?", screenWidth / 2, 117, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawString("ARE YOU SURE?", screenWidth / 2, 117, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                } else {
                    // The paused banner sits at y 117, above the first menu row at 130.
                    if (paused) {
                        if (language == 0) {
                            graphics.drawString("遊戲暫停", screenWidth / 2, 117, Graphics.TOP | Graphics.HCENTER);
                        } else if (language == 1) {
                            graphics.drawString("游戏暂停", screenWidth / 2, 117, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawString("GAME PAUSED", screenWidth / 2, 117, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                }
                // handleMenu both reads keys and draws the rows, so it must run after the
                // background and prompts are painted.
                handleMenu();
                // draw softkeys
                drawSoftKeys(buttonImages[1], null);

                break;
            }
            case 2: {
                graphics.drawImage(backgroundImage, 0, 0, 0);
                // The names are read once per visit. Clearing scoreNames on exit forces a fresh
                // read next time, which picks up any score saved since.
                if (scoreNames == null) {
                    scoreNames = loadScores(scoreValues);
                }
                // Nothing inside the box is drawn and no keys are read until the box has grown to
                // full size.
                if (drawBoxAnimation()) {
                    for (int i = 0; i < 5; i++) {
                        if (scoreValues[i] > 0) {
                            graphics.setFont(smallFont);
                            // Rows are 32 px apart starting at y 90; names align left and scores
                            // right. Only positive scores are listed, which hides the blank
                            // records.
                            graphics.drawString(scoreNames[i], 40, 90 + (i * 16) * 2, Graphics.TOP | Graphics.LEFT);
                            graphics.drawString("" + scoreValues[i], 180, 90 + (i * 16) * 2, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                    // Draws the wrapped title that the caller prepared before switching to this
                    // state.
                    drawTextBlock(screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER, 2, 0xffffff, screenHeight - 150);
                    drawSoftKeys(buttonImages[1], null);
                    // The first getKeyStates clears latched presses. Every 50 ms a second read of
                    // keys still held is mapped to -1 (up), 1 (down) or -5 (fire), with up winning
                    // over down and down over fire. Between those reads keys holds the raw
                    // bitmask, and only the mapped codes trigger actions.
                    int keys = getKeyStates();
                    if (nextKeyTime < System.currentTimeMillis()) {
                        nextKeyTime = System.currentTimeMillis() + 50;
                        keys = getKeyStates();
                        if ((keys & UP_PRESSED) != 0) {
                            keys = -1;
                        } else if ((keys & DOWN_PRESSED) != 0) {
                            keys = 1;
                        } else if ((keys & FIRE_PRESSED) != 0) {
                            keys = -5;
                        }
                    }
                    // fireHeld from keyPressed also leaves the table, so key code -6 works here as
                    // well as the polled fire bit.
                    if (keys == -5 || fireHeld) {
                        menuIndex = 0;
                        paused = false;
                        if (language == 0) {
                            currentMenu = mainMenuTc;
                        } else if (language == 1) {
                            currentMenu = mainMenuSc;
                        } else {
                            currentMenu = mainMenuEn;
                        }
                        menuState = 0;
                        keyDeadline = System.currentTimeMillis() + 200;
                        gameState = 1;
                        scoreNames = null;
                        fireHeld = false;
                        // Reading and discarding the key state clears the latched fire press, and
                        // the menu's next read waits 500 ms, so the menu does not act on it too.
                        getKeyStates();
                        nextKeyTime = System.currentTimeMillis() + 500;
                    }
                }
                break;
            }
            case 3: {
                // Resets what a fresh game needs, then falls through into case 4 so the
                // level-start screen is drawn in the same tick.
                levelCompleted = false;
                level = 1;
                resetLevelObstacles();
                score = 0;
                scrollLine = 0;
                boxGrowth = 0;
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                startLevel();
                gameState = 4;
            }
            case 4:
                try {
                    // The menu music stops while the level-start screen and play are shown;
                    // handleMenu starts it again on the next menu key.
                    musicPlayers[0].stop();
                } catch (MediaException ex) {
                    ex.printStackTrace();
                }

                // After level 1 is won, levelCompleted stays true until a new or loaded game
                // clears it, so level 2's start screen shows levelOverImage.
                if (!levelCompleted) {
                    graphics.drawImage(backgroundImage, 0, 0, 0);
                } else {
                    graphics.drawImage(levelOverImage, 0, 0, 0);
                }
                flagPending = false;
                // These are refreshed on every tick of this screen, so the 65 s limit only starts
                // counting from the tick the player leaves it.
                levelStartTime = System.currentTimeMillis();
                pausedDuration = 0;
                timeLimit = 65;
                int keys = getKeyStates();
                if (nextKeyTime < System.currentTimeMillis()) {
                    nextKeyTime = System.currentTimeMillis() + 50;
                    keys = getKeyStates();
                    if ((keys & UP_PRESSED) != 0) {
                        keys = -1;
                    } else if ((keys & DOWN_PRESSED) != 0) {
                        keys = 1;
                    } else if ((keys & FIRE_PRESSED) != 0) {
                        keys = -5;
                    }
                }
                // Fire builds the level geometry and enters the entry transition (state 8) with a
                // fresh random type. The trailing getKeyStates drops the fire press so play does
                // not receive it.
                if (keys == -5) {
                    setupLevel();
                    gameState = 8;
                    transitionType = nextRandom(5);
                    wipeWidth = 0;
                    transitionFrame = 0;
                    getKeyStates();
                } else {
                    // The Chinese tables show a loading line near the bottom; English shows the
                    // level number mid-screen.
                    graphics.setColor(0xff0000);
                    graphics.setFont(boldFont);
                    if (language == 0) {
                        graphics.drawString("載入中...", centerX, screenHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);
                    } else if (language == 1) {
                        graphics.drawString("體入中...", centerX, screenHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);
                    } else {
                        graphics.drawString("Level " + level, centerX, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                    }
                }

                // Only the right-hand button image is drawn, because keyPressed's code -7 also
                // starts the level from this screen.
                drawSoftKeys(null, buttonImages[1]);
                break;

            // Name entry. Key releases edit nameChars through handleNameKey on the event thread.
            // This tick only draws the prompt, the name and the cursor, and once a confirm key
            // clears enteringName it saves the score and opens the high-score table.
            case 5:
                graphics.drawImage(backgroundImage, 0, 0, 0);
                if (drawBoxAnimation()) {
                    graphics.setColor(0xd0fcfa);
                    graphics.setFont(smallFont);
                    drawTextBlock(screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER, 2, 0xffffff, screenHeight - 150);
                    // After the multi-tap window has passed, a cursor slot that already holds a
                    // character is stepped over, provided at least two slots remain after it.
                    if (nameLength < nameMaxLength - 1) {
                        if (nameChars[nameLength] != ' ' && keyDeadline < System.currentTimeMillis()) {
                            nameLength++;
                            repeatCount = 0;
                        }
                    }
                    // Name box, 80 by 20 px, centred horizontally and 30 px below the screen
                    // centre.
                    graphics.drawRect(centerX - 40, centerY + 30, 80, 20);
                    graphics.setFont(boldFont);
                    String name = new String(nameChars);
                    graphics.drawString(name, centerX - 35, centerY + 33, 0);
                    if (nameLength > 0) {
                        drawSoftKeys(buttonImages[1], buttonImages[2]);
                        // The cursor sits just after the typed characters, measured with the bold
                        // font that draws them.
                        graphics.drawString("_", centerX - 35 + boldFont.charsWidth(nameChars, 0, nameLength), centerY + 27, 0);
                    } else {
                        graphics.drawString("_", centerX - 35, centerY + 27, 0);
                    }
                    // handleNameKey's confirm branch clears enteringName, so this block runs once
                    // per completed entry.
                    if (enteringName == false) {
                        saveScore();
                        enteringName = false;
                        scoreNames = null;
                        if (language == 0) {
                            totalLines = wrapText("分數", screenWidth - 20, 0);
                        } else if (language == 1) {
                            totalLines = wrapText("分数", screenWidth - 20, 0);
                        } else {
                            totalLines = wrapText("HIGH SCORES", screenWidth - 20, 0);
                        }
                        scrollLine = 0;
                        boxGrowth = 0;
                        fireHeld = false;
                        gameState = 2;// change to high scores state
                        // A finished run leaves progress behind, so the 'continue' row drops its
                        // '*' and can be chosen.
                        if (language == 0) {
                            newGameMenuTc[0] = "繼續";
                        } else if (language == 1) {
                            newGameMenuSc[0] = "继续";
                        } else {
                            newGameMenuEn[0] = "CONTINUE";
                        }
                    }
                }
                break;
            // Help (7) and about (6) share one scroller. On a select press they go back to the
            // menu with a 500 ms key pause, so the same press does not also pick a menu row.
            case 6:
            // to show help and about screens
            case 7:
                if (updateTextScreen()) {
                    keyDeadline = System.currentTimeMillis() + 200;
                    gameState = 1;
                    fireHeld = false;
                    nextKeyTime = System.currentTimeMillis() + 500;
                }
                break;
            case 8: {
                transitionFrame++;
                // The transition runs while transitionFrame is 1 to 29, about 2.2 s, growing the
                // reveal each tick before the level and player are painted.
                if (transitionFrame < 30) {
                    // transition to start_level screen.
                    switch (transitionType) {
                        case 0: // horizontal wipe
                            graphics.setClip(0, 0, wipeWidth, screenHeight);
                            drawBackground();
                            player.paint(graphics);
                            wipeWidth += screenWidth / 30;
                            break;
                        // Type 1 sets a band from the top of the screen, growing by 8 px (240 /
                        // 30) per tick.
                        case 1: // vertical wipe
                            graphics.setClip(0, 0, screenWidth, wipeWidth);
                            drawBackground();
                            player.paint(graphics);
                            wipeWidth += screenWidth / 30;
                            break;
                        // Types 2 and above only grow wipeWidth here and set no clip. Type 3 also
                        // falls into the default and grows by both steps.
                        case 2:
                            wipeWidth += screenHeight / 30;
                            break;
                        case 3:
                            wipeWidth += screenWidth / 30;
                        default:
                            wipeWidth += screenHeight / 30;
                            break;
                    }
                    // drawBackground sets its own clip to the whole view, so the background and
                    // player are painted in full on every transition tick.
                    drawBackground();
                    player.paint(graphics);
                    break;
                }
                // Drops keys pressed during the transition, then play starts on the next tick.
                getKeyStates();
                gameState = 13;
                break;
            }
            case 13:
                try {
                    // Any key held or pressed clears fireHeld, so a select press latched on the
                    // menus does not linger.
                    keys = getKeyStates();
                    if (keys != 0) {
                        fireHeld = false;
                    }
                    // The polled key bits are passed to player.update. A true result ends the run
                    // with a randomly chosen tip and then name entry.
                    if (player.update(keys)) {
                        //show end screen and update hiscore end screen.
                        switch (nextRandom(20)) {
                            case 1:
                            case 2:
                            case 3:
                                if (language == 0) {
                                    // Prompts for name entry wrap at screenWidth + 20, which is
                                    // 260 px or 26 cells of 10 px, wider than the 220 px used by
                                    // menu texts.
                                    totalLines = wrapText("蒐集垃圾增加你的戰鬥力!.~ 輸入你的名字:", screenWidth + 20, 0);
                                } else if (language == 1) {
                                    totalLines = wrapText("搜集垃圾增加你的战斗力!.~ 输入你的名字:", screenWidth + 20, 0);
                                } else {
                                    totalLines = wrapText("Don’t die easy!Jump Higher" + "~ Enter Your name:", screenWidth + 20, 0);
                                }
                                break;
                            case 4:
                            case 5:
                            case 6:
                                if (language == 0) {
                                    totalLines = wrapText("用鼻涕攻擊每個前來制伏你的敵人!.~ 輸入你的名字:", screenWidth + 20, 0);
                                } else if (language == 1) {
                                    totalLines = wrapText("用鼻涕攻击每个前来制伏你的敌人!.~ 输入你的名字:", screenWidth + 20, 0);
                                } else {
                                    totalLines = wrapText("Be Quick! Time your jump accurately." + "~ Enter Your name:", screenWidth + 20, 0);
                                }
                                break;
                            case 7:
                            case 8:
                            case 9:
                                if (language == 0) {
                                    totalLines = wrapText("利用跳躍以避開強勁敵人." + "~ 輸入你的名字:", screenWidth + 20, 0);
                                } else if (language == 1) {
                                    totalLines = wrapText("利用跳跃以避开强劲敌人." + "~ 输入你的名字:", screenWidth + 20, 0);
                                } else {
                                    totalLines = wrapText("Jump and control scooter~ to avoid clash." + "~ Enter Your name:", screenWidth + 20, 0);
                                }
                                break;
                            default:
                                if (language == 0) {
                                    totalLines = wrapText("超強病毒永遠殺不死用力噴鼻涕吧!." + "~ 輸入你的名字:", screenWidth + 20, 0);
                                } else if (language == 1) {
                                    totalLines = wrapText("强病毒永远杀不死用力喷鼻涕吧!." + "~ 输入你的名字:", screenWidth + 20, 0);
                                } else {
                                    totalLines = wrapText("Be Quick! Time your jump accurately.." + "~ Enter Your name:", screenWidth + 20, 0);
                                }
                                break;
                        }
                        // Every path into name entry resets the text scroll and the box animation,
                        // returns the camera to screen coordinates, and sets enteringName so that
                        // keyReleased routes digits to handleNameKey.
                        scrollLine = 0;
                        boxGrowth = 0;
                        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                        gameState = 5;
                        getKeyStates();
                        fireHeld = false;
                        enteringName = true;

                        break;
                    }
                    // Once flagPending is set by reaching level 2's goal, play is no longer
                    // updated and the else branch shows the end text instead.
                    if (!flagPending) {
                        // The camera is set before anything is drawn, so the background,
                        // obstacles, player and HUD all use this tick's view.
                        updateCamera();
                        drawBackground();
                        updatePlayingState(keys);
                        // Whole seconds of play, excluding pauses. Example: started at 10,000 ms,
                        // paused for 4,000 ms, now at 50,000 ms gives (50,000 - 14,000) / 1000 =
                        // 36.
                        elapsedSeconds = (int) ((System.currentTimeMillis() - (levelStartTime + pausedDuration)) / 1000);
                        // The comparison is strictly greater, so the run ends once 66 whole
                        // seconds have passed with a limit of 65.
                        if (elapsedSeconds > timeLimit) {
                            totalLines = wrapText("Time is crucial, You must hurry up.~ Enter Your name:", screenWidth + 20, 0);
                            scrollLine = 0;
                            boxGrowth = 0;
                            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                            gameState = 5;
                            getKeyStates();
                            fireHeld = false;
                            enteringName = true;
                        }
                        break;
                    } else {
                        // show end screen
                        showEndScreen();
                        break;
                    }
                } catch (Exception ex) {
                    System.out.println("problem");
                    ex.printStackTrace();
                }
            default: {
                break;
            }
        }
        // While paused, previousState keeps the play state that pauseGame saved, so resumeGame can
        // return to it.
        if (!paused) {
            previousState = gameState;
        }
    }

    /**
     * One play tick for levels 1 and 2: the goal test comes first, then obstacles and the player
     * if play continues, then pits and the pause button. Any other level value does nothing here.
     */
    private void updatePlayingState(int keys) {
        switch (level) {
            case 1:
            case 2:
                // Goals are scanned from the last one backwards; the first overlap ends the scan.
                for (int i = platformRects.length - 1; i >= 0; i--) {
                    if (platformActive[i] && player.overlaps(platformRects[i][0], platformRects[i][1], platformRects[i][2], platformRects[i][3])) {
                        // must complete the level
                        if (level == 2) {
                            //end game
                            flagPending = true;
                            // The final goal: showEndScreen wraps the winning text and moves to
                            // name entry, so the score is still recorded.
                            showEndScreen();
                        } else {
                            if (!flagPending) {
                                // Level 1's goal. saveSettings stores level 2 and the score, so
                                // 'continue' resumes from there; the level machinery then restarts
                                // and the level-start screen returns.
                                levelCompleted = true;
                                level = level + 1;
                                saveSettings();
                                scrollLine = 0;
                                boxGrowth = 0;
                                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                                getKeyStates();
                                startLevel();
                                gameState = 4;
                                // Disables this goal so it cannot advance the level a second time.
                                platformActive[i] = false;
                            } else {
                                showEndScreen();
                            }
                        }
                        break;
                    }
                }
                // Obstacles and the player are skipped when this tick has already left play, for
                // example after the goal switched to state 4 or the camera switched to name entry.
                if (gameState == 13) {
                    drawObstacles();
                    player.paint(graphics);
                }
                for (int i = pitRects.length - 1; i >= 0; i--) {
                    // Every pit image is drawn, active or not; only active pits are tested.
                    graphics.drawImage(staticObstacleImage, pitRects[i][0], pitRects[i][1], 0);
                    if (pitActive[i]) {
                        // A player in state 5 is not tested against pits here, nor against
                        // obstacles in drawObstacles.
                        if (player.state != 5) {
                            // Pixel-level test against the pit image at its world position. The
                            // first hit calls player.hit and ends the scan.
                            if (player.collidesWith(staticObstacleImage, pitRects[i][0], pitRects[i][1], true)) {
                                player.hit(false);
                                break; // player death.
                            }
                        }
                    }
                }
                // The pause button image is drawn on the right in view coordinates, so it stays
                // fixed on screen while the world scrolls.
                drawSoftKeys(null, buttonImages[3]);

        }

    }

    /**
     * Tests, draws and recycles the two obstacles for this level, then draws the HUD. Collision is
     * tested before painting, so the road pins switch to frame 1 in the same tick they are hit.
     */
    private void drawObstacles() {
        Runner.frameCounter = 0;
        boolean animalVisible = false;
        // The view's world position is minus the graphics translation.
        int cameraOffsetX = -graphics.getTranslateX();
        int cameraOffsetY = -graphics.getTranslateY();
        int playerX = player.getX();
        //check for player collision.
        for (int i = level - 1; i < level + 1; i++) {
            if (player.state != 5) {
                if (player.collidesWith(obstacles[i], true)) {
                    if (i == 1) {
                        obstacles[i].setFrame(1);
                    }
                    player.hit(false);
                    break;
                }
            }
        }
        for (int i = level - 1; i < level + 1; i++) {
            // The view box is widened by 20 px on each side, so obstacles entering or leaving are
            // still painted.
            if (obstacles[i].overlaps(cameraOffsetX - 20, cameraOffsetY, cameraOffsetX + screenWidth + 20, cameraOffsetY + screenHeight)) {//visible on screen add some margin
                // The road pins (index 1) are not stepped through frames, so after a hit they stay
                // on frame 1 until reset.
                if (i != 1) {
                    obstacles[i].paint(graphics);
                    obstacles[i].nextFrame();

                } else {
                    obstacles[i].paint(graphics);
                }
                obstacles[i].isPlayer = true;
            }
        }
        // obstacles that left the screen are moved to a new position
        for (int i = level - 1; i < level + 1; i++) {
            if (obstacles[i].overlaps(cameraOffsetX - 20, cameraOffsetY, cameraOffsetX - 50, cameraOffsetY + screenHeight)) {//offscreen left
                // reset receives the player's current x, so the recycled obstacle is placed
                // relative to the player rather than at a fixed world position.
                obstacles[i].reset(playerX);
            }
        }
        drawHud(animalVisible);
    }

    /**
     * Draws the HUD at world positions offset by the camera, so it stays fixed on screen while the
     * view scrolls. It also sets score, which makes the HUD the place where the distance is turned
     * into the score.
     */
    private void drawHud(boolean animalVisible) {
        if (animalVisible) {
            graphics.setColor(153 + nextRandomSigned(50), 34 + nextRandomSigned(20), 34 + nextRandomSigned(20));
        } else {
            graphics.setColor(0x11AA11);
        }

        int cameraOffsetX = -graphics.getTranslateX();
        int cameraOffsetY = -graphics.getTranslateY();
        // The HUD panel image sits at 2,2 on screen whatever the scroll.
        graphics.drawImage(hudImages[0], 2 + cameraOffsetX, 2 + cameraOffsetY, 0);
        graphics.setColor(0);
        // The score is the camera's x offset, shown as metres. It can reach at most 3360, because
        // updateCamera stops the view's left edge at 3600 - 240.
        score = cameraOffsetX;
        String scoreText = "" + score + " m";
        graphics.setFont(boldFont);

        graphics.setColor(0xffff00);
        graphics.drawString(scoreText, cameraOffsetX + screenWidth - 50, cameraOffsetY + 12, Graphics.TOP | Graphics.RIGHT);
        // The level number is right-aligned 10 px from the right edge, with the distance 40 px to
        // its left.
        graphics.drawString("" + level, cameraOffsetX + screenWidth - 10, cameraOffsetY + 12, Graphics.TOP | Graphics.RIGHT);

        //clock
        graphics.setColor(255, 0, 0);
        // The red bar, timeLimit px long, is the full allowance, and the yellow bar drawn over it
        // shrinks by 1 px per elapsed second. The y values are absolute because play never
        // translates vertically.
        graphics.fillRect(cameraOffsetX + 30, 4, timeLimit, 8);
        // Example: after 40 s, 25 px of yellow remain. That is under 30, so the yellow border
        // shows on even seconds and blinks once per two seconds.
        if (timeLimit - elapsedSeconds < 30) {
            if (elapsedSeconds % 2 == 0) {
                graphics.setColor(255, 255, 0);
                graphics.drawRect(cameraOffsetX + 30 - 1, 2, timeLimit + 1, 9);
                graphics.drawRect(cameraOffsetX + 30 - 2, 1, timeLimit + 2, 10);
            }
        }
        graphics.setColor(0xffff00);
        graphics.fillRect(cameraOffsetX + 30, 4, timeLimit - elapsedSeconds, 8);
        // The clock icon is right-aligned at the end of the yellow bar, so it slides left as time
        // runs out.
        graphics.drawImage(clockImage, cameraOffsetX + 30 + 2 + (timeLimit - elapsedSeconds), 2, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Centres the view on the player's middle once the player passes the screen centre, clamps the
     * view at scrollLimit, and ends the run when the player drops below the screen. Example:
     * player x 300 and width 130 give a centre of 365 and a translation of 120 - 365 = -245, so
     * the view starts at world x 245.
     */
    private void updateCamera() {
        int cameraTranslateX = 0;
        int playerCentreX = player.getX() + (player.width >> 1);
        int cameraTranslateY = 0;

        if (playerCentreX >= centerX) {
            cameraTranslateX = centerX - (playerCentreX);
        }
        // A player below y 320 has fallen out of the level, so the run switches to name entry with
        // the translation reset to zero.
        if (player.getY() > screenHeight) {
            if (language == 0) {
                totalLines = wrapText("輸入你的名字:", screenWidth + 20, 0);
            } else if (language == 1) {
                totalLines = wrapText("输入你的名字:", screenWidth + 20, 0);
            } else {
                totalLines = wrapText("Enter your name:", screenWidth + 20, 0);
            }
            scrollLine = 0;
            boxGrowth = 0;
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            gameState = 5;
            getKeyStates();
            fireHeld = false;
            enteringName = true;
        } else {
            // translate is relative, so subtracting the current translation sets the absolute
            // position of the view.
            graphics.translate(cameraTranslateX - graphics.getTranslateX(), cameraTranslateY - graphics.getTranslateY());
            // Make sure we don't scroll beyond the end of the level to the right.
            cameraTranslateX = -graphics.getTranslateX();
            // Example: a view starting at 3400 would end at 3640, past 3600, so it is moved back
            // by 40 and starts at 3360.
            if (cameraTranslateX + screenWidth > scrollLimit) {
                graphics.translate(cameraTranslateX + screenWidth - scrollLimit, 0);
            }
        }
    }

    /**
     * Wraps the winning text and enters name entry through the same path as a lost run, so the
     * final score is still recorded.
     */
    private void showEndScreen() {
        //show end screen
        if (language == 0) {
            totalLines = wrapText(winTextTc, screenWidth + 20, 0);
        } else if (language == 1) {
            totalLines = wrapText(winTextSc, screenWidth + 20, 0);
        } else {
            totalLines = wrapText(winTextEn, screenWidth + 20, 0);
        }
        scrollLine = 0;
        boxGrowth = 0;
        // Resets the camera before name entry, because the box and the text draw in screen
        // coordinates.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        getKeyStates();
        gameState = 5;
        enteringName = true;

    }

    /**
     * Builds the level geometry. It runs after startLevel has set scrollLimit, because the goal
     * rectangle is computed from it: at 3600 the goal spans x 3576 to 3648 and y 224 to 272. Only
     * levels 1 and 2 have cases here; any other level keeps the previous geometry.
     */
    private void setupLevel() {
        switch (level) {
            case 1: {
                platformRects = new int[][]
                {
                    {
                        scrollLimit - 24, 224, scrollLimit + 48, 272
                    },};
                // Every goal and every pit starts active for a new attempt.
                platformActive = new boolean[platformRects.length];
                for (int i = platformActive.length - 1; i >= 0; i--) {
                    platformActive[i] = true;
                }
                // Pit images sit at fixed x positions along the level, 64 px above the screen
                // bottom, which is y 256 while bottomInset is 0.
                pitRects = new int[][]{{416, screenHeight - 64 -bottomInset}, {832, screenHeight - 64 -bottomInset}, {1360, screenHeight - 64 -bottomInset}, {1568, screenHeight - 64 -bottomInset}, {2080, screenHeight - 64 -bottomInset}, {2896, screenHeight - 64 -bottomInset}};
                pitActive = new boolean[pitRects.length];
                for (int i = pitActive.length - 1; i >= 0; i--) {
                    pitActive[i] = true;
                }
                // The player is placed 16 px above the screen bottom, its lower edge at y 304.
                player.reset(0);
                player.setPosition(60, screenHeight - (16 + player.getHeight()));
                // Level 1 puts obstacle 0 at x 60 + 550 = 610 and obstacle 1 at 1010, each with
                // its bottom aligned to the player's bottom.
                for (int i = level - 1; i < level + 1; i++) {
                    obstacles[i].setPosition((player.getX() +550)+(i * 400), player.getY() + (player.height - obstacles[i].height));//adjust height for sprite
                }
                try {
                    // load background and static obstacle for the level
                    levelBackgroundImage = Image.createImage("/l"+level+".png");
                    staticObstacleImage = Image.createImage("/staticObstacle"+level+".png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 2: {
                platformRects = new int[][]
                {
                    {
                        scrollLimit - 24, 224, scrollLimit + 48, 272
                    },};
                platformActive = new boolean[platformRects.length];
                for (int i = platformActive.length - 1; i >= 0; i--) {
                    platformActive[i] = true;
                }
                // Level 2 keeps the same goal and moves the six pits further apart, the last one
                // at x 3200.
                pitRects = new int[][]{{416, screenHeight - 64 - bottomInset}, {1152, screenHeight - 64 - bottomInset}, {1680, screenHeight - 64 - bottomInset}, {2112, screenHeight - 64 - bottomInset}, {2592, screenHeight - 64 - bottomInset}, {3200, screenHeight - 64 - bottomInset}};
                pitActive = new boolean[pitRects.length];
                for (int i = pitActive.length - 1; i >= 0; i--) {
                    pitActive[i] = true;
                }
                player.reset(0);
                player.setPosition(60, screenHeight - (16 + player.getHeight()));
                // Level 2 places obstacle 1 at 60 + 380 + 450 = 890 and obstacle 2 at 60 + 380 + 2
                // * 425 = 1290.
                for (int i = level - 1; i < level + 1; i++) {
                    if (i > 1) {
                        obstacles[i].setPosition((player.getX()+380) + (i * 425), player.getY() + (player.height - obstacles[i].height));//adjust height for sprite
                    } else {
                        obstacles[i].setPosition((player.getX() + 380) + (i * 450), player.getY() + (player.height - obstacles[i].height));
                    }
                }
                try {
                    levelBackgroundImage = Image.createImage("/l"+level+".png");
                    staticObstacleImage = Image.createImage("/staticObstacle"+level+".png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Called by the platform when the canvas is hidden. The music always stops, and a game in play
     * is paused, so the time spent away is added to pausedDuration on resume.
     */
    protected void hideNotify() {
        try {
            musicPlayers[0].stop();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
        if (gameState >= 13) {
            pauseGame();
        }
    }

    /**
     * Polls keys at most every 500 ms, applies a select press to the current menuState, moves the
     * highlight on up or down past disabled rows, and draws the rows. Any key restarts the looping
     * music when volume is above zero, which brings it back after play stopped it.
     */
    void handleMenu() {
        int keys = 0;
        if (nextKeyTime < System.currentTimeMillis()) {
            nextKeyTime = System.currentTimeMillis() + 500;
            keys = getKeyStates();
            if (keys != 0) {

                if (volume > 0) {
                    if (musicPlayers[0].getState() != Player.STARTED) {
                        try {
                            musicPlayers[0].start();
                        } catch (MediaException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                if ((keys & UP_PRESSED) != 0) {
                    keys = -1;
                } else if ((keys & DOWN_PRESSED) != 0) {
                    keys = 1;
                } else if ((keys & FIRE_PRESSED) != 0) {
                    keys = -5;
                }
            }
        }
        // A key code -6 press reported through keyPressed counts as select even between polls. It
        // is cleared on every call, so it acts once.
        if (fireHeld) {
            keys = -5;
        }
        fireHeld = false;
        if (keys == -5) {
            // find out the menuState transitions
            switch (menuState) {

                case 0: // main menu
                    switch (menuIndex) {
                        case 0: // start
                            if (language == 0) {
                                currentMenu = newGameMenuTc;
                            } else if (language == 1) {
                                currentMenu = newGameMenuSc;
                            } else {
                                currentMenu = newGameMenuEn;
                            }
                            menuState = 6;
                            break;
                        case 1: // options
                            if (language == 0) {
                                currentMenu = optionsMenuTc;
                            } else if (language == 1) {
                                currentMenu = optionsMenuSc;
                            } else {
                                currentMenu = optionsMenuEn;
                            }
                            menuState = 2;
                            break;
                        // Each switch to a text screen wraps its text with fontType 0 first, which
                        // also sets the 10 px metrics that drawTextBlock uses for line height.
                        case 2: // scores
                            if (language == 0) {
                                totalLines = wrapText("分數", screenWidth - 20, 0);
                            } else if (language == 1) {
                                totalLines = wrapText("分数", screenWidth - 20, 0);
                            } else {
                                totalLines = wrapText("HIGH SCORES", screenWidth - 20, 0);
                            }
                            scrollLine = 0;
                            boxGrowth = 0;
                            gameState = 2;
                            break;
                        case 3: // help
                            if (language == 0) {
                                // The Chinese help wraps at 165 px, about 16 cells of the 10 px
                                // width that wrapText assumes; English wraps at 220 px, about 22
                                // cells.
                                totalLines = wrapText(helpTextTc, screenWidth - 75, 0);
                            } else if (language == 1) {
                                totalLines = wrapText(helpTextSc, screenWidth - 75, 0);
                            } else {
                                totalLines = wrapText(helpTextEn, screenWidth - 20, 0);
                            }

                            scrollLine = 0;
                            boxGrowth = 0;
                            gameState = 7;
                            break;
                        case 4: // credits
                            if (language == 0) {
                                totalLines = wrapText(aboutTextTc, screenWidth - 20, 0);
                            } else if (language == 1) {
                                totalLines = wrapText(aboutTextSc, screenWidth - 20, 0);
                            } else {
                                totalLines = wrapText(aboutTextEn, screenWidth - 20, 0);
                            }
                            scrollLine = 0;
                            boxGrowth = 0;
                            gameState = 6;
                            break;
                        case 5: // exit
                            menuIndex = 0;
                            if (language == 0) {
                                currentMenu = yesNoMenuTc;
                            } else if (language == 1) {
                                currentMenu = yesNoMenuSc;
                            } else {
                                currentMenu = yesNoMenuEn;
                            }
                            menuState = 5;
                            // The exit prompt opens with row 0, No, highlighted.
                            confirmingExit = true;
                            break;
                    }
                    break;
                case 1: // pause menu
                    switch (menuIndex) {
                        case 0: // resume play
                            resumeGame();
                            break;
                        case 1: // set sound level
                            // Preselects the current level, for example volume 33 gives row 1,
                            // LOW.
                            menuIndex = volume / 33;
                            if (language == 0) {
                                currentMenu = soundLevelMenuTc;
                            } else if (language == 1) {
                                currentMenu = soundLevelMenuSc;
                            } else {
                                currentMenu = soundLevelMenuEn;
                            }
                            menuState = 3;
                            break;
                        case 2: // set vibration toggle
                            // Row 0 is ON, so the toggle menu opens on the current setting.
                            if (vibrationOn) {
                                menuIndex = 0;
                            } else {
                                menuIndex = 1;
                            }
                            if (language == 0) {
                                currentMenu = soundToggleMenuTc;
                            } else if (language == 1) {
                                currentMenu = soundToggleMenuSc;
                            } else {
                                currentMenu = soundToggleMenuEn;
                            }
                            menuState = 4;
                            break;
                        // Goes back to the main menu while staying paused. Row 0 of the new-game
                        // menu is relabelled without a '*', and because paused is still true,
                        // choosing it later calls resumeGame instead of loading a save.
                        case 3: // goto main screen
                            menuIndex = 0;
                            if (language == 0) {
                                currentMenu = mainMenuTc;
                            } else if (language == 1) {
                                currentMenu = mainMenuSc;
                            } else {
                                currentMenu = mainMenuEn;
                            }
                            menuState = 0;
                            // Drops the latched select press and holds polling for 500 ms, so the
                            // main menu does not act on the same press.
                            getKeyStates();
                            if (language == 0) {
                                newGameMenuTc[0] = "重新開始";
                            } else if (language == 1) {
                                newGameMenuSc[0] = "重新开始";
                            } else {
                                newGameMenuEn[0] = "RESUME";
                            }
                            nextKeyTime = System.currentTimeMillis() + 500;
                            break;
                    }
                    break;
                case 2: // options menu
                    switch (menuIndex) {
                        case 0: // set sound
                            menuIndex = volume / 33;//so selected item reflects preset
                            if (language == 0) {
                                currentMenu = soundLevelMenuTc;
                            } else if (language == 1) {
                                currentMenu = soundLevelMenuSc;
                            } else {
                                currentMenu = soundLevelMenuEn;
                            }
                            menuState = 3;
                            break;
                        case 1: // set vibration
                            if (vibrationOn) {
                                menuIndex = 0;
                            } else {
                                menuIndex = 1;
                            }
                            if (language == 0) {
                                currentMenu = soundToggleMenuTc;
                            } else if (language == 1) {
                                currentMenu = soundToggleMenuSc;
                            } else {
                                currentMenu = soundToggleMenuEn;
                            }
                            menuState = 4;
                            break;
                        // BACK returns to the parent menu: the pause menu while paused, otherwise
                        // the main menu.
                        default:
                            if (paused) {
                                if (language == 0) {
                                    currentMenu = pauseMenuTc;
                                } else if (language == 1) {
                                    currentMenu = pauseMenuSc;
                                } else {
                                    currentMenu = pauseMenuEn;
                                }
                                menuState = 1;
                            } else {
                                if (language == 0) {
                                    currentMenu = mainMenuTc;
                                } else if (language == 1) {
                                    currentMenu = mainMenuSc;
                                } else {
                                    currentMenu = mainMenuEn;
                                }
                                menuState = 0;
                            }
                            break;
                    }
                    break;
                case 3: // sound menu
                    switch (menuIndex) {
                        // Each level choice is saved at once and reapplied through initMusic,
                        // which stops all players for Off. The sound menu then returns to its
                        // parent menu whichever row was chosen.
                        case 0: // Off
                            volume = 0;
                            saveSettings();
                            initMusic();
                            break;
                        case 1: // Low
                            volume = 33;
                            saveSettings();
                            initMusic();
                            break;
                        case 2: // Med
                            volume = 66;
                            saveSettings();
                            initMusic();
                            break;
                        case 3: // High
                            volume = 100;
                            saveSettings();
                            initMusic();
                            break;
                        default:
                            break;
                    }
                    if (paused) {
                        if (language == 0) {
                            currentMenu = pauseMenuTc;
                        } else if (language == 1) {
                            currentMenu = pauseMenuSc;
                        } else {
                            currentMenu = pauseMenuEn;
                        }
                        menuState = 1;
                    } else {
                        if (language == 0) {
                            currentMenu = optionsMenuTc;
                        } else if (language == 1) {
                            currentMenu = optionsMenuSc;
                        } else {
                            currentMenu = optionsMenuEn;
                        }
                        menuState = 2;
                    }
                    break;
                case 4: // vibration menu
                    switch (menuIndex) {
                        case 0: // On
                            // Switching vibration on gives a 1000 ms vibration as feedback.
                            vibrationOn = true;
                            midlet.vibrate(1000);
                            saveSettings();
                            break;
                        case 1: // Off
                            vibrationOn = false;
                            saveSettings();
                            break;
                        default:
                            break;
                    }
                    if (paused) {
                        if (language == 0) {
                            currentMenu = pauseMenuTc;
                        } else if (language == 1) {
                            currentMenu = pauseMenuSc;
                        } else {
                            currentMenu = pauseMenuEn;
                        }
                        menuState = 1;
                    } else {
                        if (language == 0) {
                            currentMenu = optionsMenuTc;
                        } else if (language == 1) {
                            currentMenu = optionsMenuSc;
                        } else {
                            currentMenu = optionsMenuEn;
                        }
                        menuState = 2;
                    }
                    break;
                case 5: // Yes/No menu
                    switch (menuIndex) {
                        // No returns to the menu that asked: the main menu for exit, the new-game
                        // menu for an overwrite, otherwise the main menu.
                        case 0: // No
                            if (confirmingExit) {
                                confirmingExit = false;
                                menuIndex = 0;
                                if (language == 0) {
                                    currentMenu = mainMenuTc;
                                } else if (language == 1) {
                                    currentMenu = mainMenuSc;
                                } else {
                                    currentMenu = mainMenuEn;
                                }
                                menuState = 0;
                            } else {
                                if (confirmingOverwrite) {
                                    menuIndex = 0;
                                    if (language == 0) {
                                        currentMenu = newGameMenuTc;
                                    } else if (language == 1) {
                                        currentMenu = newGameMenuSc;
                                    } else {
                                        currentMenu = newGameMenuEn;
                                    }
                                    menuState = 6;
                                } else {
                                    menuIndex = 0;
                                    if (language == 0) {
                                        currentMenu = mainMenuTc;
                                    } else if (language == 1) {
                                        currentMenu = mainMenuSc;
                                    } else {
                                        currentMenu = mainMenuEn;
                                    }
                                    menuState = 0;
                                }
                            }
                            break;
                        case 1: // Yes
                            if (confirmingExit) {
                                // Stops every player and both timers before destroying the
                                // MIDlet, then returns so nothing more is drawn this tick.
                                appRunning = false;
                                try {
                                    for (int i = musicPlayers.length - 1; i >= 0; i--) {
                                        musicPlayers[i].stop();
                                    }
                                } catch (MediaException ex) {
                                    ex.printStackTrace();
                                }
                                gameTimer.cancel();
                                gameTimer = null;
                                if (animTimer != null) {
                                    animTimer.cancel();
                                }
                                midlet.destroyApp(true);
                                midlet.notifyDestroyed();
                                return;
                            }
                            // Yes to an overwrite starts a new game through state 3 on the next
                            // tick.
                            if (confirmingOverwrite) {
                                paused = false;
                                gameState = 3;
                                break;
                            }
                            break;
                    }
                    break;
                case 6: // new game pre_menu
                    switch (menuIndex) {
                        // When paused, continue resumes the suspended run. Otherwise it loads the
                        // level kept in settingsRecord. A level from 1 to 4 restores the three
                        // score bytes (0x20, 0x0D, 0x00 give 3360) and opens the level-start
                        // screen; any other value starts a new game.
                        case 0: // continue from last save
                            if (paused) {
                                confirmingOverwrite = false;
                                paused = false;
                                resumeGame();
                            } else {
                                level = settingsRecord[1];
                                if (level > 0 && level <= 4) {
                                    levelCompleted = false;
                                    score = (settingsRecord[4] << 16) & 0xff0000 | (settingsRecord[3] << 8) & 0xff00 | (settingsRecord[2]) & 0xff;
                                    scrollLine = 0;
                                    boxGrowth = 0;
                                    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                                    startLevel();
                                    gameState = 4;
                                } else {
                                    gameState = 3;
                                }
                            }
                            break;
                        case 1: // start a new game
                            // A '*' on row 0 means there is no saved progress, so a new game
                            // starts at once; otherwise the yes/no prompt protects the save.
                            if (language == 0) {
                                if (newGameMenuTc[0].charAt(0) == '*') {
                                    gameState = 3;
                                } else {
                                    confirmingOverwrite = true;
                                    menuIndex = 0;
                                    currentMenu = yesNoMenuTc;
                                    menuState = 5;
                                }
                            } else if (language == 1) {
                                if (newGameMenuSc[0].charAt(0) == '*') {
                                    gameState = 3;
                                } else {
                                    confirmingOverwrite = true;
                                    menuIndex = 0;
                                    currentMenu = yesNoMenuSc;
                                    menuState = 5;
                                }
                            } else {
                                if (newGameMenuEn[0].charAt(0) == '*') {
                                    gameState = 3;
                                } else {
                                    confirmingOverwrite = true;
                                    menuIndex = 0;
                                    currentMenu = yesNoMenuEn;
                                    menuState = 5;
                                }
                            }
                            break;
                        default:
                            if (language == 0) {
                                currentMenu = mainMenuTc;
                            } else if (language == 1) {
                                currentMenu = mainMenuSc;
                            } else {
                                currentMenu = mainMenuEn;
                            }
                            menuState = 0;
                            break;
                    }
                    break;
            }
            // Keeps the preselected row when entering the sound or vibration menu; every other
            // transition starts at the top row.
            if (menuState != 3 && menuState != 4) {
                menuIndex = 0;
            }
        }
        // if the current selected option is disabled, keep looking until an enabled option is found.
        if (currentMenu[menuIndex].charAt(0) == '*') {
            keys = 1;
        }

        // Moves one row with wrap-around, from -1 to the last row and from the length back to 0,
        // and repeats while the row is disabled. The table must hold at least one enabled row for
        // this loop to end.
        if (keys == 1 || keys == -1) {
            do {
                menuIndex = menuIndex + keys;
                if (menuIndex == -1) {
                    menuIndex = currentMenu.length - 1;
                }
                if (menuIndex == currentMenu.length) {
                    menuIndex = 0;
                }
            } while (currentMenu[menuIndex].charAt(0) == '*');
        }

        // Disabled rows are not drawn but keep their slot, so rows stay 21 px apart at their index
        // positions. The yes/no menus and the English new-game menu start 15 px lower, at 145.
        for (int x = 0; x < currentMenu.length; x++) {
            if (currentMenu[x].charAt(0) != '*') { // check if the menu option is disabled.
                if (x == menuIndex) {
                    graphics.setFont(boldFont);
                    graphics.setColor(0x4ABE3F);
                } else {
                    graphics.setFont(boldFont);
                    graphics.setColor(0xff0000);
                }
                if (currentMenu != yesNoMenuTc && currentMenu != yesNoMenuSc && currentMenu != newGameMenuEn && currentMenu != yesNoMenuEn) {
                    graphics.drawString(currentMenu[x], menuTextX, 21 * x + 130, Graphics.TOP | Graphics.HCENTER);
                } else {
                    graphics.drawString(currentMenu[x], menuTextX, 21 * x + 145, Graphics.TOP | Graphics.HCENTER);

                }
            }
        }

    }

    /**
     * Event-thread key handler that shares updateFrame's lock. Code -7 pauses during play, and on
     * the level-start screen it starts the level with the same steps as fire there. Code -6 only
     * latches fireHeld for the next poll of a menu or text screen.
     */
    public synchronized void keyPressed(int keyCode) {
        if (keyCode == -7) {
            if (gameState >= 13) {
                pauseGame();
            } else if (gameState == 4) {
                setupLevel();
                gameState = 8;
                transitionType = nextRandom(5);
                wipeWidth = 0;
                transitionFrame = 0;
                getKeyStates();
            }
        } else if (keyCode == -6) {
            fireHeld = true;
        }
    }

    /**
     * Freezes play and opens the pause menu. pauseStartTime is taken before the paused check, and
     * resumeGame measures the pause from it.
     */
    void pauseGame() {
        pauseStartTime = System.currentTimeMillis();
        if (paused) {
            return;
        }
        try {
            musicPlayers[0].stop();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
        // The translation is reset so that the menu draws in screen coordinates.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        if (language == 0) {
            currentMenu = pauseMenuTc;
        } else if (language == 1) {
            currentMenu = pauseMenuSc;
        } else {
            currentMenu = pauseMenuEn;
        }
        menuState = 1;
        menuIndex = 0;
        previousState = gameState;
        keyDeadline = System.currentTimeMillis() + 200;
        // Drops latched keys, so the key that paused the game is not taken as a menu choice.
        getKeyStates();
        gameState = 1;
        paused = true;

    }

    /**
     * Adds the pause span to pausedDuration so that elapsedSeconds ignores it; pausing at 20,000
     * ms and resuming at 26,000 ms adds 6,000. The music stays stopped and the state returns to
     * the one pauseGame saved.
     */
    private void resumeGame() {
        pausedDuration += System.currentTimeMillis() - pauseStartTime;
        paused = false;
        try {
            musicPlayers[0].stop();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
        gameState = previousState;
    }

    // process the enter name screen inputs
    public synchronized void keyReleased(int keyCode) {
        // Name editing acts on key release, under the same lock as updateFrame, and only while
        // enteringName is set.
        if (enteringName) {
            handleNameKey(keyCode);
        }
    }

    // take care of changing characters and removing characters.
    private void handleNameKey(int keyCode) {
        // Multi-tap entry. A digit repeated inside keyTimeout replaces the last letter with the
        // next one on that key; otherwise a new letter is added. (keyCode + 15) + 2 * (keyCode -
        // '2') gives the first letter of keys 2 to 7: '2' gives 'A', '3' gives 'D', '7' gives 'P'.
        if (keyCode >= '1' && keyCode <= '9') {
            // The same key again within the window rewrites the last slot: the slot is dropped and
            // then refilled. Example for '2': A, B, C, then the digit '2', then back to A.
            if (lastKey == keyCode && keyDeadline > System.currentTimeMillis() && nameLength > 0) {
                nameLength--;
                repeatCount++;
                keyDeadline = System.currentTimeMillis() + keyTimeout;
                lastKey = keyCode;
                switch (keyCode) {
                    // '7' and '9' cycle through four letters (P to S, W to Z) before their digit;
                    // '8' cycles through three letters starting at 'T'.
                    case '7':
                        if (repeatCount < 4) {
                            nameChars[nameLength] = (char) ((keyCode + 15) + (2 * (keyCode - '2')) + repeatCount);
                            nameLength++;
                        } else if (repeatCount == 4) {
                            nameChars[nameLength] = (char) (keyCode);
                            nameLength++;
                        } else {
                            repeatCount = 0;
                            nameChars[nameLength] = (char) ((keyCode + 15) + (2 * (keyCode - '2')));
                            nameLength++;
                        }
                        break;
                    case '8':
                        if (repeatCount < 3) {
                            nameChars[nameLength] = (char) ('T' + repeatCount);
                            nameLength++;
                        } else if (repeatCount == 3) {
                            nameChars[nameLength] = (char) (keyCode);
                            nameLength++;
                        } else {
                            repeatCount = 0;
                            nameChars[nameLength] = 'T';
                            nameLength++;
                        }
                        break;
                    case '9':
                        if (repeatCount < 4) {
                            nameChars[nameLength] = (char) ('W' + repeatCount);
                            nameLength++;
                        } else if (repeatCount == 4) {
                            nameChars[nameLength] = (char) (keyCode);
                            nameLength++;
                        } else {
                            repeatCount = 0;
                            nameChars[nameLength] = 'W';
                            nameLength++;
                        }
                        break;
                    default:
                        if (repeatCount < 3) {
                            nameChars[nameLength] = (char) ((keyCode + 15) + (2 * (keyCode - '2')) + repeatCount);
                            nameLength++;
                        } else if (repeatCount == 3) {
                            nameChars[nameLength] = (char) (keyCode);
                            nameLength++;
                        } else {
                            repeatCount = 0;
                            nameChars[nameLength] = (char) ((keyCode + 15) + (2 * (keyCode - '2')));
                            nameLength++;
                        }
                        break;
                }
            } else {
                // A first press fills the next slot only while fewer than six slots are used. '1'
                // gives '-'. '8' and '9' get their first letters directly, because the formula
                // would give 'S' and 'V' for them.
                if (nameLength < nameMaxLength) {
                    repeatCount = 0;
                    keyDeadline = System.currentTimeMillis() + keyTimeout;
                    lastKey = keyCode;
                    switch (keyCode) {
                        case '1':
                            nameChars[nameLength] = '-';
                            nameLength++;
                            break;
                        case '8':
                            nameChars[nameLength] = 'T';
                            nameLength++;
                            break;
                        case '9':
                            nameChars[nameLength] = 'W';
                            nameLength++;
                            break;

                        default:
                            nameChars[nameLength] = (char) ((keyCode + 15) + (2 * (keyCode - '2')));
                            nameLength++;
                            break;
                    }
                }
            }
        } else if ((keyCode == -8 || keyCode == -7 || keyCode == -23) && nameLength > 0) {
            nameLength--;
            nameChars[nameLength] = ' ';
            keyDeadline = System.currentTimeMillis();
        } else if (keyCode == -4) {
            keyDeadline = System.currentTimeMillis();
        } else if ((keyCode == -5 || keyCode == -6) && nameLength >= 1) {
            enteringName = false;
        }
    }

    // load sounds in AudioPlayers when required.
    private void initMusic() {
        // initialize midi players if null.
        if (musicPlayers == null) {
            // The players are created and realized once, on the first call; later calls only
            // reapply the volume or stop everything. The content type follows the file extension:
            // names ending in "mid" load as MIDI, everything else as WAV.
            String soundResources[] =
            {
                "/bg.mid", "/attack.wav", "/death.mid", "/bg.mid"
            };
            musicPlayers = new Player[3];
            InputStream is;
            for (int x = 0; x < musicPlayers.length; x++) {
                try {
                    is = this.getClass().getResourceAsStream(soundResources[x]);
                    if (soundResources[x].endsWith("mid")) {
                        musicPlayers[x] = Manager.createPlayer(is, "audio/midi");
                    } else // for monophonic sounds
                    {
                        musicPlayers[x] = Manager.createPlayer(is, "audio/x-wav");
                    }
                    musicPlayers[x].realize(); // allocates required system resources
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println(" " + ex.getMessage());
                }
            }
            // Player 0 loops indefinitely (-1); it is the music that handleMenu and the menu entry
            // start.
            musicPlayers[0].setLoopCount(-1);
        }
        // mute or enable sounds.
        if (volume > 0) {
            ((VolumeControl) musicPlayers[0].getControl("VolumeControl")).setLevel(volume);
            ((VolumeControl) musicPlayers[1].getControl("VolumeControl")).setLevel(volume);
            ((VolumeControl) musicPlayers[2].getControl("VolumeControl")).setLevel(volume);
        } else {
            // Volume 0 stops all three players instead of setting level 0. handleMenu and the menu
            // entry check volume before starting the music again.
            try {
                musicPlayers[0].stop();
                musicPlayers[1].stop();
                musicPlayers[2].stop();
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Packs settings and progress into the five-byte record and writes it. Volume 66 with
     * vibration on gives byte 0 = 2 | 4 = 6, and score 3360 gives bytes 0x20, 0x0D, 0x00. Record 1
     * is replaced when the store holds any record; otherwise the record is added.
     */
    void saveSettings() {
        // Volume 100 is stored as 3 and reloaded as 99, because loadSettings multiplies by 33.
        settingsRecord[0] = (byte) (volume / 33);
        if (vibrationOn) {
            settingsRecord[0] |= 4;
        }
        settingsRecord[1] = (byte) level;
        settingsRecord[2] = (byte) score;
        settingsRecord[3] = (byte) (score >>> 8);
        settingsRecord[4] = (byte) (score >>> 16);
        try {
            // Opening with true creates the store on first use. It is closed again on every call,
            // so no handle stays open between saves.
            recordStore = RecordStore.openRecordStore("SpeedRushDB", true);
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, settingsRecord, 0, recordSize);
            } else {
                recordStore.addRecord(settingsRecord, 0, recordSize);
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("cant write into rs : " + ex);
        }
    }

    /**
     * Reads record 1 into settingsRecord, replacing the array, and decodes volume, vibration and
     * level. If opening or reading fails, it returns early and the fields keep their previous
     * values.
     */
    void loadSettings() {
        try {
            recordStore = RecordStore.openRecordStore("SpeedRushDB", true);
            settingsRecord = recordStore.getRecord(1);
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("cant open settings recordStore for reading" + ex);
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
            return;
        }
        // Example: byte 0 = 6 gives volume (6 & 3) * 33 = 66 and vibration on.
        volume = (settingsRecord[0] & 3) * 33;
        if ((settingsRecord[0] & 4) == 0) {
            vibrationOn = false;
        } else {
            vibrationOn = true;
        }
        level = settingsRecord[1];
        // a saved level enables the continue option
        if (level > 0 && level <= 4) {
            if (language == 0) {
                newGameMenuTc[0] = "繼續";
            } else if (language == 1) {
                newGameMenuSc[0] = "继续";
            } else {
                newGameMenuEn[0] = "CONTINUE";
            }
        } else {
            // Any other level marks 'continue' as disabled with '*'. Only the table of the current
            // language is updated.
            if (language == 0) {
                newGameMenuTc[0] = "*繼續";
            } else if (language == 1) {
                newGameMenuSc[0] = "*继续";
            } else {
                newGameMenuEn[0] = "*CONTINUE";
            }
        }
    }

    /**
     * On first run, creates the score store with five blank 14-byte records, so that loadScores
     * and saveScore can always address records 1 to 5. Bytes 0 to 5 hold the name and bytes 6 to 8
     * the score, low byte first. A store that already holds any record is left as it is.
     */
    void initScoresStore() {
        try {
            recordStore = RecordStore.openRecordStore("SpeedRushScoresDB", true);
            if (recordStore.getNumRecords() > 0) {
                recordStore.closeRecordStore();
                return;
            }
            // need 5 hi-Scores + their names.
            byte[] blankRecord = new byte[14];
            recordStore.addRecord(blankRecord, 0, 14);
            recordStore.addRecord(blankRecord, 0, 14);
            recordStore.addRecord(blankRecord, 0, 14);
            recordStore.addRecord(blankRecord, 0, 14);
            recordStore.addRecord(blankRecord, 0, 14);
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("cant write into rs : " + ex);
        }
    }

    /**
     * Fills savedScores in place and returns the five names, each decoded from its record as a
     * six-byte name and a 24-bit score. If a read fails, the names from that record onward stay
     * null and their scores keep their previous values.
     */
    String[] loadScores(int savedScores[]) {
        byte[] record;
        String[] names = new String[5];
        try {
            recordStore = RecordStore.openRecordStore("SpeedRushScoresDB", true);
            record = recordStore.getRecord(1); // 1st score.
            names[0] = new String(record, 0, nameMaxLength);
            // Example: bytes 0x20, 0x0D, 0x00 decode to 0x0D20 = 3360. The masks stop the sign
            // extension of bytes above 127 from leaking into the higher bits.
            savedScores[0] = (record[6]) & 0xff | (record[7] << 8) & 0xff00 | (record[8] << 16) & 0xff0000;
            record = recordStore.getRecord(2); // 2nd score.
            names[1] = new String(record, 0, nameMaxLength);
            savedScores[1] = ((record[6]) & 0xff | (record[7] << 8) & 0xff00 | (record[8] << 16) & 0xff0000);
            record = recordStore.getRecord(3); // 3rd score.
            names[2] = new String(record, 0, nameMaxLength);
            savedScores[2] = ((record[6]) & 0xff | (record[7] << 8) & 0xff00 | (record[8] << 16) & 0xff0000);
            record = recordStore.getRecord(4); // 4th score.
            names[3] = new String(record, 0, nameMaxLength);
            savedScores[3] = ((record[6]) & 0xff | (record[7] << 8) & 0xff00 | (record[8] << 16) & 0xff0000);
            record = recordStore.getRecord(5); // 5th score.
            names[4] = new String(record, 0, nameMaxLength);
            savedScores[4] = ((record[6]) & 0xff | (record[7] << 8) & 0xff00 | (record[8] << 16) & 0xff0000);
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("cant open scores recordStore " + ex);
        }
        return names;
    }

    /**
     * Inserts the current score and name into the five-entry ranking. Scores of zero or less are
     * never stored, and a score that beats none of the five leaves the store unchanged.
     */
    void saveScore() {
        if (score <= 0) {
            return;
        }
        int index = -1;
        int[] highscore = new int[5];
        // Each row is replaced by the array that getRecord returns, so the initial sizes do not
        // matter.
        byte[][] entries = new byte[14][5];
        try {
            recordStore = RecordStore.openRecordStore("SpeedRushScoresDB", true);
            entries[0] = recordStore.getRecord(1);
            highscore[0] = ((entries[0][6]) & 0xff | (entries[0][7] << 8) & 0xff00 | (entries[0][8] << 16) & 0xff0000);
            entries[1] = recordStore.getRecord(2);
            highscore[1] = ((entries[1][6]) & 0xff | (entries[1][7] << 8) & 0xff00 | (entries[1][8] << 16) & 0xff0000);
            entries[2] = recordStore.getRecord(3);
            highscore[2] = ((entries[2][6]) & 0xff | (entries[2][7] << 8) & 0xff00 | (entries[2][8] << 16) & 0xff0000);
            entries[3] = recordStore.getRecord(4);
            highscore[3] = ((entries[3][6]) & 0xff | (entries[3][7] << 8) & 0xff00 | (entries[3][8] << 16) & 0xff0000);
            entries[4] = recordStore.getRecord(5);
            highscore[4] = ((entries[4][6]) & 0xff | (entries[4][7] << 8) & 0xff00 | (entries[4][8] << 16) & 0xff0000);
            // Scanning from the bottom leaves index at the best rank the score beats. With 500,
            // 400, 300, 200 and 100, a score of 350 gives index 2; an equal score does not
            // displace an entry.
            for (int x = 4; x >= 0; x--) {
                if (score > highscore[x]) {
                    index = x;
                }
            }

            // Shifts the entries down one place, from the bottom up to index, and the old fifth
            // entry is dropped. Example for index 2: 3 is copied to 4, 2 to 3 and 1 to 2, and the
            // new entry then overwrites bytes 0 to 8 of slot 2.
            if (index != -1) {
                // move lower scores down until the required position.
                int x = 4;
                while (x > index - 1) {
                    System.arraycopy(entries[x - 1], 0, entries[x], 0, 14);
                    if (--x == 0) {
                        break;
                    }
                }
                // Names are stored as one byte per character, so only characters up to 0xFF keep
                // their value; all six slots, padding included, are written.
                entries[index][0] = (byte) nameChars[0];
                entries[index][1] = (byte) nameChars[1];
                entries[index][2] = (byte) nameChars[2];
                entries[index][3] = (byte) nameChars[3];
                entries[index][4] = (byte) nameChars[4];
                entries[index][5] = (byte) nameChars[5];
                entries[index][6] = (byte) score;
                entries[index][7] = (byte) (score >>> 8);
                entries[index][8] = (byte) (score >>> 16);
                // Only the ranks from index down have changed, so only those records are
                // rewritten; each record id is the rank plus one.
                for (int y = index; y < 5; y++) {
                    recordStore.setRecord(y + 1, entries[y], 0, 14);
                }
                if (language == 0) {
                    mainMenuTc[2] = "分數";
                } else if (language == 1) {
                    mainMenuSc[2] = "分数";
                } else {
                    mainMenuEn[2] = "HIGHSCORES";
                }

            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("cant open scores recordStore for updation" + ex);
        }
    }

    /**
     * Draws the string with the current Graphics font in fontColor. This is the fontType 2 path of
     * drawTextBlock.
     */
    private void drawGlyphText(Graphics g, String textString, int x, int y, int anchor, int fontColor) {
        g.setColor(fontColor);
        g.drawString(textString, x, y, anchor);
    }

    /**
     * Type 0 is a 10 by 10 cell with six cells per sheet row. Type 2 measures smallFont, using the
     * width of 'B' as the cell width. Any other type leaves the previous metrics in place.
     */
    private void setFontMetrics(int fontType) {
        if (fontType == 0) {
            fontCharWidth = 10;
            fontCharHeight = 10;
            fontColumns = 6;
        } else if (fontType == 2) {
            fontCharHeight = smallFont.getHeight();
            fontCharWidth = smallFont.charWidth('B');
        }
    }

    /**
     * Draws a string from the glyph sheet fontImage one cell at a time: each cell gets its own
     * clip rectangle, and the sheet is drawn offset so that only that glyph shows through. The
     * clip is reset to the full screen at the end.
     */
    private void drawTextLine(Graphics g, String textString, int stringOffsetX, int stringOffsetY, int anchor, int fontType) {
        setFontMetrics(fontType);
        if (textString.length() > 0) {
            int glyphCode = 0;
            int xpos = 0;
            int ypos = 0;
            if (anchor == (Graphics.TOP | Graphics.HCENTER)) {
                // Centring assumes every character is one cell wide: 12 characters of 10 px start
                // 60 px left of x.
                stringOffsetX = stringOffsetX - ((textString.length() * (fontCharWidth >> 1)));
            } else if (anchor == (Graphics.TOP | Graphics.RIGHT)) {
                stringOffsetX = stringOffsetX - (textString.length() * (fontCharWidth));
            }
            for (int x = 0; x < textString.length(); x++) {
                if (fontType != 0) {
                    if (textString.charAt(x) >= '0' && textString.charAt(x) <= '9') {
                        glyphCode = textString.charAt(x) - 16;
                    } else {
                        glyphCode = textString.charAt(x) - 'A';
                    }
                    // A few punctuation characters map to fixed cells of the sheet instead of the
                    // computed index.
                    switch (textString.charAt(x)) {
                        case '[':
                            glyphCode = 68 - 42;
                            break;
                        case ']':
                            glyphCode = 69 - 42;
                            break;
                        case ':':
                            glyphCode = 70 - 42;
                            break;
                        case '.':
                            glyphCode = 71 - 42;
                            break;
                        case '\'':
                            glyphCode = 87 - 42;
                            break;
                        case '_':
                            glyphCode = 88 - 42;
                            break;
                        case '$':
                            glyphCode = 73 - 42;
                            break;
                        case '/':
                            glyphCode = 86 - 42;
                            break;
                        case '%':
                            glyphCode = 85 - 42;
                            break;
                        case '*':
                            glyphCode = 85 - 42;
                            break;
                    }
                } else {
                    // Type 0 maps A to Z to cells 0 to 25 and 0 to 9 to cells 26 to 35. A space is
                    // skipped but still advances one cell.
                    glyphCode = textString.charAt(x);
                    if (glyphCode >= 'A' && glyphCode <= 'Z') {
                        glyphCode = glyphCode - 'A';
                    } else if (glyphCode >= '0' && glyphCode <= '9') {
                        glyphCode = glyphCode - '0' + 26; // 0 starts at 26
                    } else if (glyphCode == ' ') {
                        glyphCode = -1;
                    }
                }
                // Column and row of the cell come from its index. With six columns and 10 px
                // cells, 'H' (index 7) is column 1, row 1, so the sheet is drawn 10 px left and 10
                // px up.
                xpos = (glyphCode - ((glyphCode / fontColumns) * fontColumns)) * fontCharWidth;
                ypos = (glyphCode / fontColumns) * fontCharHeight;
                if (glyphCode != -1) {
                    g.setClip(stringOffsetX + (x * fontCharWidth), stringOffsetY, fontCharWidth, fontCharHeight);
                    g.drawImage(fontImage, (stringOffsetX + (x * fontCharWidth) - xpos), stringOffsetY - ypos, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Grows the popup box toward 200 px by a fifth of the remaining gap plus one per tick (0, 41,
     * 73, 99, 120 ...), reaching 200 on the 19th tick. It returns true only on later ticks, when
     * the box is drawn at full size.
     */
    private boolean drawBoxAnimation() {
        if (boxGrowth < 200) {
            boxGrowth += ((200 - boxGrowth) / 5) + 1;
            graphics.setColor(0);
            graphics.fillRect(centerX - (boxGrowth >> 1), centerY - (boxGrowth >> 1), boxGrowth, boxGrowth);
            graphics.setColor(0xffff00);
            graphics.drawRect(centerX - (boxGrowth >> 1), centerY - (boxGrowth >> 1), boxGrowth, boxGrowth);
            //draw corners of box  (0 to 3)
            boxSprite.setFrame(0);
            // Corner frames 0 to 3 go to the top-left, top-right, bottom-left and bottom-right.
            // The 7 px inset places each 8 px corner on the outline.
            boxSprite.setPosition(centerX - (boxGrowth >> 1), centerY - (boxGrowth >> 1));
            boxSprite.paint(graphics);
            boxSprite.setFrame(1);
            boxSprite.setPosition(centerX + (boxGrowth >> 1) - 7, centerY - (boxGrowth >> 1));
            boxSprite.paint(graphics);
            boxSprite.setFrame(2);
            boxSprite.setPosition(centerX - (boxGrowth >> 1), centerY + (boxGrowth >> 1) - 7);
            boxSprite.paint(graphics);
            boxSprite.setFrame(3);
            boxSprite.setPosition(centerX + (boxGrowth >> 1) - 7, centerY + (boxGrowth >> 1) - 7);
            boxSprite.paint(graphics);
            // Drops key presses made during the animation, so they do not act when the content
            // appears.
            getKeyStates();
            return false;
        } else {
            graphics.setColor(0);
            graphics.fillRect(centerX - 100, centerY - 100, 200, 200);
            graphics.setColor(0xffff00);
            graphics.drawRect(centerX - 100, centerY - 100, 200, 200);
            boxSprite.setFrame(0);
            boxSprite.setPosition(centerX - 100, centerY - 100);
            boxSprite.paint(graphics);
            boxSprite.setFrame(1);
            boxSprite.setPosition(centerX + 100 - 7, centerY - 100);
            boxSprite.paint(graphics);
            boxSprite.setFrame(2);
            boxSprite.setPosition(centerX - 100, centerY + 100 - 7);
            boxSprite.paint(graphics);
            boxSprite.setFrame(3);
            boxSprite.setPosition(centerX + 100 - 7, centerY + 100 - 7);
            boxSprite.paint(graphics);
            return true;
        }
    }

    /**
     * Draws the wrapped page with up and down arrows and scrolls one line per 50 ms poll. An arrow
     * shows only when there is more text in its direction. Returns true on a select press so the
     * caller can leave the screen.
     */
    private boolean updateTextScreen() {
        graphics.drawImage(backgroundImage, 0, 0, 0);
        graphics.setFont(smallFont);
        if (drawBoxAnimation()) {
            drawTextBlock(centerX, 65, Graphics.TOP | Graphics.HCENTER, 2, 0xffffff, screenHeight - 150);

            drawSoftKeys(buttonImages[1], null);
            int keys = getKeyStates();
            if (nextKeyTime < System.currentTimeMillis()) {
                nextKeyTime = System.currentTimeMillis() + 50;
                keys = getKeyStates();
                if ((keys & UP_PRESSED) != 0) {
                    keys = -1;
                } else if ((keys & DOWN_PRESSED) != 0) {
                    keys = 1;
                } else if ((keys & FIRE_PRESSED) != 0) {
                    keys = -5;
                }
            }
            // Example: 25 lines at 10 per page allow scrollLine from 0 to 15.
            if (scrollLine + linesPerPage < totalLines) {
                graphics.drawImage(buttonImages[5], centerX, centerY + 100, Graphics.HCENTER | Graphics.VCENTER);
                if (keys == 1) {
                    scrollLine++;
                }
            }
            if (scrollLine > 0) {
                graphics.drawImage(buttonImages[4], centerX, centerY - 100, Graphics.HCENTER | Graphics.VCENTER);
                if (keys == -1) {
                    scrollLine--;
                }
            }
            // A key code -6 press latched by keyPressed also closes the screen.
            if (keys == -5 || fireHeld) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits text into wrappedLines and returns the number of lines. Width is measured as
     * characters times fontCharWidth, unless fontType is 2, when smallFont measures it. A line
     * that reaches stringWidth is cut after its last break character, and reading resumes just
     * after it.
     */
    private int wrapText(String textString, int stringWidth, int fontType) {
        setFontMetrics(fontType);
        String testString = "";
        // A fresh 150-slot array is made on each call, so lines from an earlier, longer text never
        // show under a shorter one.
        wrappedLines = new String[150];
        int line = 0;
        int wordBreak = 0;
        int lastWordBreak = 0;
        int wordLength = 0;
        // wordLength counts the characters since the current line began, not since the last word.
        for (int letter = 0; letter < textString.length(); ++letter) {
            char ch = textString.charAt(letter);
            ++wordLength;
            testString += textString.charAt(letter);
            int testStringWidth;
            if (fontType != 2) {
                testStringWidth = testString.length() * fontCharWidth;
            } else {
                testStringWidth = smallFont.stringWidth(testString);
            }
            if (ch == ' ' || ch == '.' || ch == '!' || ch == '?' || ch == ',' || ch == '-' || ch == '=') {
                // word break, store the value of letter and the word length
                wordBreak = letter;
                lastWordBreak = wordLength;
            }
            // '~' forces a new line
            if (ch == '~') {
                // A '~' that starts a line adds nothing, so '~~' gives a single break.
                if (wordLength != 1) {
                    if (testString.length() > 0) {
                        wrappedLines[line] = testString.substring(0, testString.length() - 1);
                    } else {
                        wrappedLines[line] = "";
                    }
                    ++line;
                }
                testString = "";
                wordLength = 0;
                lastWordBreak = 0;
            }
            // The last character also enters this branch, which stores whatever is left and leaves
            // the loop.
            if (testStringWidth >= stringWidth || letter >= textString.length() - 1) {
                if (lastWordBreak > 0) {
                    if (testStringWidth >= stringWidth) {
                        // Example at 220 px with 10 px cells: adding the 22nd character reaches
                        // 220, so the line keeps the text up to and including the last space.
                        wrappedLines[line] = testString.substring(0, lastWordBreak);

                        // The loop's ++letter then resumes at the character just after the break.
                        letter = wordBreak;
                        ++line;
                        testString = "";
                        wordLength = 0;
                        lastWordBreak = 0;
                    } else {
                        wrappedLines[line] = testString.substring(0, testString.length());
                        ++line;
                        testString = "";
                        wordLength = 0;
                        lastWordBreak = 0;
                        break;
                    }
                } else if (testStringWidth >= stringWidth) {
                    // With no break character on the line, the line is cut before the character
                    // that overflowed.
                    if (testString.length() > 0) {
                        wrappedLines[line] = testString.substring(0, testString.length() - 1);
                    } else {
                        wrappedLines[line] = "";
                    }
                    // Steps back so the overflowing character is read again as the start of the
                    // next line.
                    --letter;
                    ++line;
                    testString = "";
                    wordLength = 0;
                    lastWordBreak = 0;
                } else {
                    wrappedLines[line] = testString.substring(0, testString.length());
                    ++line;
                    testString = "";
                    wordLength = 0;
                    lastWordBreak = 0;
                    break;
                }
            }
        }
        return line;
    }

    /**
     * Draws the visible page of wrappedLines, starting at scrollLine. The line height is
     * fontCharHeight + 7 from the last setFontMetrics call; after wrapText with type 0 that is 17
     * px, so a 170 px block holds 10 lines. Null entries past the end of the text are skipped.
     */
    private void drawTextBlock(int xOffset, int yOffset, int anchor, int fontType, int fontColor, int textBlockHeight) {
        int spacing = 1;
        int lineHeight = fontCharHeight + (8 - spacing);
        linesPerPage = textBlockHeight / lineHeight;
        // Computed and stored here; no other method shown reads it.
        pageCount = totalLines / linesPerPage;
        for (int x = scrollLine; x < (scrollLine + linesPerPage); ++x) {
            if (wrappedLines[x] != null) {
                if (fontType != 2) {
                    drawTextLine(graphics, wrappedLines[x], xOffset, yOffset + ((x - scrollLine) * lineHeight), anchor, fontType);
                } else {
                    drawGlyphText(graphics, wrappedLines[x], xOffset, yOffset + ((x - scrollLine) * lineHeight), anchor, fontColor);
                }
            }
        }
    }

    /**
     * Draws the left and right button images 2 px from the bottom corners of the current view,
     * offset by the camera so they stay on screen during play. Either argument may be null to
     * leave that side empty.
     */
    private void drawSoftKeys(Image SKL, Image SKR) {
        int cameraOffsetX = -graphics.getTranslateX();
        int cameraOffsetY = -graphics.getTranslateY();
        if (SKL != null) {
            graphics.drawImage(SKL, cameraOffsetX+2, cameraOffsetY +screenHeight - 2 - bottomInset, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (SKR != null) {
            graphics.drawImage(SKR, cameraOffsetX+screenWidth -2, cameraOffsetY+screenHeight - 2 - bottomInset, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Per-level setup that must run before setupLevel: a fresh enemy array and task, a new 75 ms
     * timer in place of the old one, the 3600 px scroll limit for levels 1 to 4, and the player's
     * platforms for the level.
     */
    private void startLevel() {
        enemies = new TileMap[3];
        animTask = new EnemyMoveTask(enemies);
        // one enemy timer at a time: the previous level's stops here
        if (animTimer != null) {
            animTimer.cancel();
        }
        animTimer = new Timer();
        animTimer.scheduleAtFixedRate(animTask, 0, 75);
        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
                scrollLimit = 3600;
                break;
        }
        player.initPlatforms(level);
    }

    private void drawBackground() {
        int cameraOffsetX = -graphics.getTranslateX();
        int cameraOffsetY = -graphics.getTranslateY();
        // setClip replaces any clip set earlier, so the whole view is painted and only tile pieces
        // inside it are drawn.
        graphics.setClip(cameraOffsetX, cameraOffsetY, screenWidth, screenHeight);
        for (int x = 0; x < 5; ++x) {
            graphics.drawImage(levelBackgroundImage, tileWidth * x, 0, 0);
        }
    }

    // random number generation.
    static int randomSeed;

    /**
     * Linear congruential step kept to 24 bits. The upper 16 of those bits (0 to 65535) are
     * reduced modulo max, so for a positive max the result runs from 0 to max - 1.
     */
    static int nextRandom(int max) {
        randomSeed = (randomSeed * -554899859 + 11) & 0xffffff;
        return ((randomSeed >>> 8) % max);
    }

    // same, but returns a value in the range [-max, max).
    static int nextRandomSigned(int max) {
        // The same step as nextRandom advances the shared seed, so calls to either function draw
        // from one sequence.
        randomSeed = (randomSeed * -554899859 + 11) & 0xffffff;
        return (((randomSeed >>> 8) % (max * 2)) - max);
    }
}
