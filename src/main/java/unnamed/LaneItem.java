package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An item in the lanes: its type and direction, its frame and place, the state of a type 3
 * item, and the image it throws (drawn at imagePos while triggered).
 */
public class LaneItem {
    public int type;
    public boolean movingRight;
    public int frame;
    public Rect rect = new Rect();
    public int state;
    public boolean moving;
    public boolean animating;
    public Rect imagePos = new Rect();
    public Image image;
    public boolean triggered;
    public boolean finished;
}
