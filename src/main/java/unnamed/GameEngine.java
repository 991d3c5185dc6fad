package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas and the game loop. Maps the host's key codes to the internal ones, hands keys, taps
 * and one paint a frame to the current screen (1 the menu, 2 the game), and holds what the
 * screens share.
 */
public class GameEngine
extends GameCanvas
implements Runnable {
    public static GameEngine instance;
    public static Strings strings;
    public static TextBox textRenderer;
    public static TextFont font;
    public static TextFont textFont;
    public static int textStyle = Font.STYLE_BOLD;
    public static ImageHolder messageFont;
    public static ImageHolder cursorImage;
    public static ImageHolder iconImage;
    public static boolean soundOn = true;
    public static int menuOffset;
    public static int[] touchX = new int[2];
    public static int[] touchY = new int[2];
    public static int leftArrowTouch = 0;
    public static int rightArrowTouch = 1;
    // How near a tap must come to a table arrow's touch point.
    public static final int TOUCH_RADIUS = 20;
    public TextBox dialog;
    public GameSettings gameInfo;
    public boolean boosted;
    public Player player = new Player();
    private SoundManager audio = new SoundManager();
    BaseScreen[] screens = new BaseScreen[3];
    private BaseScreen screen;
    private volatile Thread loop;

    public GameEngine(MIDlet midlet) {
        super(midlet);
        instance = this;
        GameSettings.screenWidth = this.getWidth();
        GameSettings.screenHeight = this.getHeight();
        strings = new Strings("/strings.txt");
        font = new TextFont();
        textFont = new TextFont();
        GameSettings.fontSize = textFont.getHeight();
        textRenderer = new TextBox();
        this.dialog = new TextBox();
        this.showScreen(1, false);
        this.gameInfo = this.screen.createSettings();
    }

    /**
     * Unloads the current screen (releasing its resources when told to), then loads screen id.
     */
    public void showScreen(int id, boolean release) {
        if (this.screen != null) {
            this.screen.unload(!release);
        }
        if (this.screens[id] == null) {
            this.screens[id] = id == 1 ? (BaseScreen) new SceneController() : new GameScreen();
        }
        GameSettings.gameMode = id;
        this.screen = this.screens[id];
        this.screen.load(false);
    }

    public void start() {
        this.loop = new Thread(this);
        this.loop.start();
    }

    public void stop() {
        this.loop = null;
    }

    public void run() {
        while (this.loop == Thread.currentThread()) {
            long started = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();
            // A fixed step sleeps the whole frame delay; otherwise the frame's own time is taken off.
            long wait = TimerConfig.useFixedStep ? TimerConfig.frameDelay : TimerConfig.frameDelay - (System.currentTimeMillis() - started);
            try {
                Thread.sleep(Math.max(1L, wait));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected synchronized void paint(Graphics graphics) {
        // The table arrows write their touch points while they are drawn; until then no tap hits them.
        touchX[leftArrowTouch] = touchX[rightArrowTouch] = -1000;
        this.screen.paint(graphics);
    }

    /**
     * Internal codes: 1 up, 6 down, 2 left, 5 right, 16..25 the digits, 10 '*', 3 '#', 21 fire
     * (as '5'), 27 left soft key, 29 right soft key; 0 for any other key.
     */
    public static int toKey(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return keyCode - '0' + 16;
        }
        switch (keyCode) {
            case -1: return 1;
            case -2: return 6;
            case -3: return 2;
            case -4: return 5;
            case -5: return 21;
            case -6: return 27;
            case -7: return 29;
            case '*': return 10;
            case '#': return 3;
            default: return 0;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        int key = toKey(keyCode);
        if (key != 0) {
            this.keysDown[key] = true;
            this.screen.keyPressed(key);
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        this.keysDown[toKey(keyCode)] = false;
    }

    /**
     * A tap on a table arrow acts as the left or right key; any other tap goes to the screen.
     */
    protected synchronized void pointerPressed(int x, int y) {
        if (Math.abs(x - touchX[leftArrowTouch]) <= TOUCH_RADIUS && Math.abs(y - touchY[leftArrowTouch]) <= TOUCH_RADIUS) {
            this.screen.keyPressed(2);
        } else if (Math.abs(x - touchX[rightArrowTouch]) <= TOUCH_RADIUS && Math.abs(y - touchY[rightArrowTouch]) <= TOUCH_RADIUS) {
            this.screen.keyPressed(5);
        } else {
            this.screen.pointerPressed(x, y);
        }
    }

    public void refresh() {
        this.repaint();
    }

    public void playSound(byte id) {
        this.audio.play(id, true);
    }

    public void playEffect() {
        this.playSound((byte) 3);
    }

    public void setAction(int actionId) {
        this.player.actionId = actionId;
    }

    /**
     * Enough hits of one type boost the run for a while (GameScreen counts it down).
     */
    public void triggerLane(int type, int kind) {
        this.boosted = true;
        this.playSound((byte) 4);
    }

    public static void destroy() {
        instance.stop();
        instance.midlet.notifyDestroyed();
    }
}
