package unnamed;

/**
 * One menu scene as changeScene configures it, and its selected row.
 */
public class MenuScreen {
    public int selection;
    // Text ids of the rows (-1 hides a row) and the scene each leads to; null for a text scene.
    public int[] labels;
    public int[] targets;
    public int titleId = -1;
    public int count;
    public int next = -1;
    public int parent = -1;
    public int leftSoft = -1;
    public int rightSoft = -1;

    public void reset() {
        this.selection = 0;
    }
}
