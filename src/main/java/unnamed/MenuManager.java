package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The menu scenes. A list scene goes to its selected row's target, a text scene to its next
 * scene; back goes to the parent. Draws the current scene: its title, then its rows, its dialog
 * (help, about) or its wrapped text at menuTop, then its soft keys.
 */
public class MenuManager {
    public static final int MENU_MAIN = 0;
    public static int menuTop;
    public static int menuHeight;
    public MenuScreen[] screens = new MenuScreen[12];
    public MenuItem[] items = new MenuItem[0];
    // The first row shown, at each depth.
    public int[] offsets = new int[1];
    private GameSettings settings;
    private int state;
    private int depth;
    private int itemCount;
    private int minRows;
    private int maxRows;

    public MenuManager(GameSettings settings) {
        this.settings = settings;
        for (int i = 0; i < this.screens.length; i++) {
            this.screens[i] = new MenuScreen();
        }
    }

    /**
     * iconId is taken for the layout's sake; no scene sets one.
     */
    public void configure(int scene, int[] labels, int[] targets, int titleId, int iconId, int count, int next, int parent, int leftSoft, int rightSoft) {
        MenuScreen screen = this.screens[scene];
        screen.labels = labels;
        screen.targets = targets;
        screen.titleId = titleId;
        screen.count = count;
        screen.next = next;
        screen.parent = parent;
        screen.leftSoft = leftSoft;
        screen.rightSoft = rightSoft;
        this.follow(scene);
    }

    public void bindItems(int scene, int[] labels, int count) {
        this.items = new MenuItem[count];
        for (int i = 0; i < count; i++) {
            this.items[i] = new MenuItem();
            this.items[i].action = labels[i];
        }
    }

    public void setItemCount(int count) {
        this.itemCount = count;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * The rows a list shows: those that fit under the title line, but at least minRows and at
     * most maxRows.
     */
    public void setRange(int minRows, int maxRows) {
        this.minRows = minRows;
        this.maxRows = maxRows;
    }

    private int rowHeight() {
        return GameSettings.fontSize + (GameSettings.fontSize >> 2);
    }

    private int visibleRows() {
        int rows = (GameSettings.screenHeight - GameSettings.bottomBarHeight - SceneController.titleY) / this.rowHeight();
        return Math.min(this.maxRows, Math.max(this.minRows, rows));
    }

    /**
     * Scrolls so that the selected row shows, and sets the cursor's row among the shown ones.
     */
    private void follow(int scene) {
        int selection = this.screens[scene].selection;
        int rows = this.visibleRows();
        if (selection < this.offsets[this.depth]) {
            this.offsets[this.depth] = selection;
        } else if (selection >= this.offsets[this.depth] + rows) {
            this.offsets[this.depth] = selection - rows + 1;
        }
        GameEngine.menuOffset = selection - this.offsets[this.depth];
    }

    /**
     * Moves the selection one row up, over hidden rows, wrapping at the top.
     */
    public void moveUp(int scene) {
        this.move(scene, this.itemCount - 1);
    }

    public void moveDown(int scene) {
        this.move(scene, 1);
    }

    private void move(int scene, int step) {
        MenuScreen screen = this.screens[scene];
        if (screen.labels == null) {
            return;
        }
        do {
            screen.selection = (screen.selection + step) % this.itemCount;
        } while (screen.labels[screen.selection] == -1);
        this.follow(scene);
    }

    public boolean hasNext(int scene) {
        return this.getNext(scene) != -1;
    }

    public int getNext(int scene) {
        MenuScreen screen = this.screens[scene];
        return screen.labels == null ? screen.next : screen.targets[screen.selection];
    }

    public boolean hasParent(int scene) {
        return this.screens[scene].parent != -1;
    }

    public int getParent(int scene) {
        return this.screens[scene].parent;
    }

    public void drawMenu(Graphics graphics, int scene) {
        MenuScreen screen = this.screens[scene];
        int centre = GameSettings.screenWidth >> 1;
        this.follow(scene);
        if (screen.titleId != -1) {
            GameEngine.font.drawString(graphics, GameEngine.strings.get(screen.titleId), centre, GameSettings.padding, Graphics.TOP | Graphics.HCENTER);
        }
        if (screen.labels != null) {
            int y = SceneController.titleY;
            int rows = 0;
            int visibleRows = this.visibleRows();
            for (int i = this.offsets[this.depth]; i < screen.count && rows < visibleRows; i++) {
                if (screen.labels[i] == -1) {
                    continue;
                }
                String label = GameEngine.strings.get(screen.labels[i]);
                GameEngine.font.drawString(graphics, label, centre, y, Graphics.TOP | Graphics.HCENTER);
                if (i == screen.selection) {
                    // The right-pointing icon before the row, the left-pointing cursor after it.
                    int half = (GameEngine.font.stringWidth(label) >> 1) + 4;
                    graphics.drawImage(GameEngine.iconImage.image, centre - half, y, Graphics.TOP | Graphics.RIGHT);
                    graphics.drawImage(GameEngine.cursorImage.image, centre + half, y, Graphics.TOP | Graphics.LEFT);
                }
                y += this.rowHeight();
                rows++;
            }
        } else if (screen.titleId != -1) {
            GameEngine.instance.dialog.paint(graphics, GameSettings.padding + this.rowHeight(), GameSettings.screenHeight);
        } else {
            GameEngine.textRenderer.paint(graphics, menuTop, GameSettings.screenHeight - GameSettings.bottomBarHeight);
        }
        this.settings.drawSoftKeys(screen.leftSoft, screen.rightSoft, graphics, false);
    }
}
