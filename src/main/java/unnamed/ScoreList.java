package unnamed;

/**
 * The global table: the first count entries, highest first.
 */
public class ScoreList {
    public int count;
    public ScoreEntry[] entries = new ScoreEntry[HighScoreScreen.maxEntries];
}
