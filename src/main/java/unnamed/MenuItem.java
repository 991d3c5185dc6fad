package unnamed;

/**
 * A row of a list scene; its action is its label's text id.
 */
public class MenuItem {
    public int action;
}
