package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws regions of images for the lanes.
 */
public class SpriteDrawer {
    public static SpriteDrawer spriteDrawer = new SpriteDrawer();

    /**
     * transform is a Sprite transform; an anchor of 0 means TOP | LEFT.
     */
    public void drawSprite(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int transform, int anchor) {
        graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
