package unnamed;

/**
 * One animation of a sprite sheet.
 */
public class FrameSequence {
    public Layer[] frames;
    public int frameCount;
}
