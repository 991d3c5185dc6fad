package unnamed;

public class GameConstants {
    // The code that SceneController.digitKeys spell: '*', 1, 3, 7, 9, '#'.
    public static final String CHEAT_CODE = "*1379#";
    // How far the lanes scroll a frame; a new game sets it.
    public static int scrollSpeed = 16;
    public static int pauseFrames = 30;
    // The lanes' sides: no item or player goes nearer a screen edge.
    public static int edgeMargin = 20;
    // Where type 3 items wait before they slide, and where their slide ends (LaneManager sets it).
    public static int topY = 100;
    public static int bottomY;
    public static int maxX;
    // Hits of one type that trigger the boost.
    public static int releaseCount = 3;
}
