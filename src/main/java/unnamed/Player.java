package unnamed;

/**
 * The runner: its place (rect), what hits it (hitBox) and what it does (actionId: 3 catching,
 * 9 bumped, 1 running).
 */
public class Player {
    public int actionId;
    public Rect rect = new Rect();
    public Rect hitBox = new Rect();
}
