/*
 * One table row, a name and its score; reset empties both.
 */
package unnamed;

public class ScoreEntry {
    public String name = "";
    public int score;

    public void reset() {
        this.name = "";
        this.score = 0;
    }
}
