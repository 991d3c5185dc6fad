package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import main.GameMIDlet;

/**
 * The game: runs the levels through one LaneManager, then the name-entry page and, with online
 * submitting on, sends the score (state 19) and shows the local (13) and global (17) tables.
 */
public class GameScreen
extends BaseScreen
implements Runnable {
    public static final int STATE_RUN = 1;
    public static final int STATE_NAME = 12;
    public static final int STATE_SUBMIT = 19;
    public static final int STATE_LOCAL = 13;
    public static final int STATE_GLOBAL = 17;
    // How long a bump holds actionId 9, and how long a boost lasts, in frames.
    public static final int BUMP_FRAMES = 8;
    public static final int BOOST_FRAMES = 60;
    public static final int PLAYER_STEP = 6;
    public GameSettings settings;
    public GameEngine view;
    public LaneManager lanes;
    public LoadingBar loadingBar;
    private LayerSprite[] runner;
    private int kind;
    private int frames;
    private int bumpTimer;
    private int boostTimer;
    private boolean facingLeft;
    private boolean sending;

    public GameScreen() {
        this.settings = this.createSettings();
        this.view = GameEngine.instance;
    }

    /**
     * Starts a run: one level (mode 1) at selectedLevel, the campaign at the cheat's level while
     * the cheat is active, else at the saved level.
     */
    public void load(boolean keepResources) {
        GameSettings.currentState = STATE_RUN;
        this.settings.levelScore = this.settings.levelCounter = GameSettings.savedScore;
        this.loadingBar = new LoadingBar(this.settings);
        this.startLevel(GameSettings.mode == 1 ? GameSettings.selectedLevel : SceneController.cheatActive ? GameSettings.cheatLevel : GameSettings.savedLevel);
    }

    public void unload(boolean keepResources) {
        if (this.lanes != null) {
            this.lanes.releaseAll();
            this.lanes = null;
        }
        this.settings.resultScreen.closeNameEditor();
    }

    private void startLevel(int kind) {
        if (this.lanes != null) {
            this.lanes.releaseAll();
        }
        this.kind = kind;
        GameSettings.currentLevel = kind;
        this.view.boosted = false;
        this.frames = this.bumpTimer = this.boostTimer = 0;
        this.lanes = new LaneManager();
        this.lanes.kind = (byte) kind;
        this.lanes.setGame(this.view);
        this.lanes.loadImages();
        this.lanes.activateFirst();
        // The runner's frames are sequence 1 of the level's sheet, which no item type uses.
        FrameSequence run = this.lanes.spriteSheet.sequences[1];
        this.runner = new LayerSprite[run.frameCount];
        for (int i = 0; i < run.frameCount; i++) {
            this.runner[i] = new LayerSprite(run.frames[i]);
        }
        Player player = this.view.player;
        player.rect.width = run.frames[0].width;
        player.rect.height = run.frames[0].height;
        player.rect.x = GameSettings.screenWidth - player.rect.width >> 1;
        player.rect.y = GameSettings.screenHeight - player.rect.height - 30;
        player.actionId = 1;
    }

    public void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        switch (GameSettings.currentState) {
            case STATE_RUN:
                this.step(graphics);
                break;
            case STATE_NAME:
                this.settings.resultScreen.render(graphics);
                break;
            case STATE_SUBMIT:
                GameEngine.font.drawString(graphics, "...", GameSettings.screenWidth >> 1, GameSettings.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                if (!this.sending) {
                    this.sending = true;
                    new Thread(this).start();
                }
                break;
            case STATE_GLOBAL:
                if (!this.loadingBar.finished) {
                    this.loadingBar.paint(graphics);
                    break;
                }
                // Falls through to draw the loaded table.
            case STATE_LOCAL:
                this.settings.resultScreen.drawResultMenu(graphics, GameSettings.currentState);
                break;
        }
        GameSettings.stateTimer++;
    }

    /**
     * One frame of a run: the player's move and action, the lanes, the bump test, the player,
     * the score, and the level's end.
     */
    private void step(Graphics graphics) {
        Player player = this.view.player;
        if (this.view.isKeyDown((byte) 2) || this.view.isKeyDown((byte) 20)) {
            player.rect.x = Math.max(GameConstants.edgeMargin, player.rect.x - PLAYER_STEP);
            this.facingLeft = true;
        } else if (this.view.isKeyDown((byte) 5) || this.view.isKeyDown((byte) 22)) {
            player.rect.x = Math.min(GameSettings.screenWidth - GameConstants.edgeMargin - player.rect.width, player.rect.x + PLAYER_STEP);
            this.facingLeft = false;
        }
        player.hitBox.x = player.rect.x + 4;
        player.hitBox.y = player.rect.y + 4;
        player.hitBox.width = player.rect.width - 8;
        player.hitBox.height = player.rect.height - 8;
        if (this.bumpTimer > 0) {
            this.bumpTimer--;
            player.actionId = 9;
        } else {
            player.actionId = this.view.isKeyDown((byte) 21) ? 3 : 1;
        }
        if (this.view.boosted && ++this.boostTimer > BOOST_FRAMES) {
            this.view.boosted = false;
            this.boostTimer = 0;
        }
        this.lanes.advanceDistance();
        this.lanes.updateItemPositions(graphics);
        this.lanes.renderItems(graphics);
        // The bounds start as the item's rect; computeBounds trims what its kind and type need.
        LaneItem item = this.lanes.items[0];
        Rect bounds = this.lanes.bounds;
        bounds.x = item.rect.x;
        bounds.y = item.rect.y;
        bounds.width = item.rect.width;
        bounds.height = item.rect.height;
        this.lanes.computeBounds(this.lanes.items, bounds);
        if (this.bumpTimer == 0 && item.moving && this.lanes.intersects(graphics, bounds, player.hitBox)) {
            this.lanes.penalizeDistance();
            this.bumpTimer = BUMP_FRAMES;
            this.view.playSound((byte) 2);
        }
        LayerSprite sprite = this.runner[this.frames++ / 3 % this.runner.length];
        sprite.setAlpha(this.view.boosted ? 127 : 255);
        sprite.draw(graphics, player.rect.x + (player.rect.width >> 1), player.rect.y + (player.rect.height >> 1), this.facingLeft ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
        this.settings.levelCounter = this.settings.levelScore + this.lanes.distance / 10;
        GameEngine.font.drawString(graphics, String.valueOf(this.settings.levelCounter), GameSettings.padding, GameSettings.padding, Graphics.TOP | Graphics.LEFT);
        this.settings.drawSoftKeys(-1, 1, graphics, false);
        int[] span = this.lanes.levelTable[this.kind];
        if (this.lanes.distance >= span[2] - span[1]) {
            this.finishLevel();
        }
    }

    /**
     * Unlocks the next level and keeps the progress; the campaign goes on to it, a last level or
     * a one-level run ends.
     */
    private void finishLevel() {
        boolean last = this.kind == GameSettings.levelUnlocked.length - 1;
        if (!last) {
            GameSettings.levelUnlocked[this.kind + 1] = true;
        }
        this.settings.levelScore = this.settings.levelCounter;
        GameSettings.currentLevel = last ? 0 : this.kind + 1;
        this.settings.resultScreen.saveScores();
        if (GameSettings.mode == 0 && !last) {
            this.startLevel(this.kind + 1);
            return;
        }
        this.lanes.releaseAll();
        HighScoreScreen.scoreSubmitted = false;
        this.settings.resultScreen.startSession(this.settings.levelCounter);
        GameSettings.currentState = STATE_NAME;
    }

    public void pointerPressed(int x, int y) {
        if (GameSettings.currentState == STATE_NAME) {
            this.settings.resultScreen.pointerPressed(x, y);
            // addScore has shown the local table to the menu.
            if (HighScoreScreen.scoreSubmitted) {
                this.switchScreen(1, true);
            }
        }
    }

    public void keyPressed(int key) {
        switch (GameSettings.currentState) {
            case STATE_RUN:
                if (key == 29) {
                    SceneController.currentScene = 4;
                    this.switchScreen(1, true);
                }
                break;
            case STATE_LOCAL:
                if (key == 27 && GameSettings.mode == 0) {
                    GameSettings.currentState = STATE_GLOBAL;
                    this.loadingBar.start();
                }
                // Falls through: the right soft key leaves either table for the main menu.
            case STATE_GLOBAL:
                if (key == 29) {
                    SceneController.currentScene = 0;
                    this.switchScreen(1, true);
                }
                break;
        }
    }

    /**
     * Sends the name and score with the key to the scores server (a POST of "key", "name" and
     * "score" lines), then shows the local table whatever the answer.
     */
    public void run() {
        HighScoreScreen result = this.settings.resultScreen;
        try {
            LoadingBar.exchange(GameMIDlet.onlineScoresUrl, GameMIDlet.remoteKey + "\n" + result.playerName + "\n" + result.score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.sending = false;
        GameSettings.currentState = STATE_LOCAL;
    }
}
