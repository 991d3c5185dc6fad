package unnamed;

/**
 * The hits counted for one item type.
 */
public class LaneState {
    public int counter;
}
