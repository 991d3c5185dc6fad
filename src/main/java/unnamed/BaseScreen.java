package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that the engine drives: 1 the menu (SceneController), 2 the game (GameScreen).
 */
public abstract class BaseScreen {
    private static GameSettings settings;

    public abstract void load(boolean keepResources);

    public abstract void unload(boolean keepResources);

    public abstract void paint(Graphics graphics);

    public abstract void keyPressed(int key);

    public void pointerPressed(int x, int y) {
    }

    /**
     * The one GameSettings that every screen shares.
     */
    public GameSettings createSettings() {
        if (settings == null) {
            settings = new GameSettings();
        }
        return settings;
    }

    /**
     * Leaves this screen for screen id (1 the menu, 2 the game), releasing this one's resources
     * when release is set.
     */
    public void switchScreen(int id, boolean release) {
        GameEngine.instance.showScreen(id, release);
    }
}
