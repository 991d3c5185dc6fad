package unnamed;

/**
 * The game loop's frame step.
 */
public class TimerConfig {
    public static long frameDelay = 70L;
    // Sleep the whole frameDelay each frame, rather than what the frame's own work left of it.
    public static boolean useFixedStep;
}
