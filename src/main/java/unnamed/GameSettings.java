package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the screens share: the screen layout, the menu and game state, the levels and scores.
 */
public class GameSettings {
    public static int screenWidth;
    public static int screenHeight;
    public static int padding = 10;
    public static int fontSize = 16;
    public static int bottomBarHeight = 40;
    // The table a score goes to and is shown from: 0 the campaign, 1 one level.
    public static int mode;
    public static int sceneIndex;
    public static int lastScene;
    public static int soundItemId = 10;
    public static int cheatLevel;
    public static int transitionTimer;
    public static boolean transitioning;
    // The running screen: 1 the menu, 2 the game.
    public static int gameMode = 1;
    public static int lives;
    public static int difficulty;
    public static int savedLevel;
    public static int savedScore;
    public static int defaultLevel = 0;
    public static int defaultScore = 0;
    public static int currentLevel;
    public static byte selectedLevel;
    public static boolean[] levelUnlocked = new boolean[]{true, false, false};
    public static int currentState;
    public static int stateTimer;
    public HighScoreScreen resultScreen;
    public ScoreList globalScores = new ScoreList();
    public int levelScore;
    public int levelCounter;

    public GameSettings() {
        this.resultScreen = new HighScoreScreen(GameEngine.instance, this);
    }

    public int getGameIndex() {
        return gameMode;
    }

    /**
     * Draws the soft key labels in the bottom bar; -1 draws no label. clearBar blacks the bar out
     * first.
     */
    public void drawSoftKeys(int leftTextId, int rightTextId, Graphics graphics, boolean clearBar) {
        if (clearBar) {
            graphics.setColor(0);
            graphics.fillRect(0, screenHeight - bottomBarHeight, screenWidth, bottomBarHeight);
        }
        int y = screenHeight - padding;
        if (leftTextId != -1) {
            GameEngine.font.drawString(graphics, GameEngine.strings.get(leftTextId), padding, y, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightTextId != -1) {
            GameEngine.font.drawString(graphics, GameEngine.strings.get(rightTextId), screenWidth - padding, y, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}
