package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame: the region (offsetX, offsetY, width, height) of an image, drawn centred on a point.
 */
public class Layer {
    public Image image;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;

    /**
     * Gives child this frame's image, place and size.
     */
    public void addChild(Layer child) {
        child.image = this.image;
        child.offsetX = this.offsetX;
        child.offsetY = this.offsetY;
        child.width = this.width;
        child.height = this.height;
    }

    public int frameOffsetX(int transform) {
        return -(this.width >> 1);
    }

    public int frameOffsetY(int transform) {
        return -(this.height >> 1);
    }

    public void draw(Graphics graphics, int x, int y, int transform) {
        graphics.drawRegion(this.image, this.offsetX, this.offsetY, this.width, this.height, transform, x + this.frameOffsetX(transform), y + this.frameOffsetY(transform), Graphics.TOP | Graphics.LEFT);
    }

    public boolean isOpaque() {
        return false;
    }

    /**
     * Applies a Sprite transform's low bits in place: 2 mirrors left-right, 1 flips top-bottom.
     * Applying the same bits again undoes them.
     */
    public static void transformPixels(int[] pixels, int width, int height, int transform) {
        transform(pixels, null, width, height, transform);
    }

    public static void transformPixels(byte[] pixels, int width, int height, int transform) {
        transform(null, pixels, width, height, transform);
    }

    private static void transform(int[] ints, byte[] bytes, int width, int height, int transform) {
        boolean mirror = (transform & 2) != 0;
        boolean flip = (transform & 1) != 0;
        int size = width * height;
        // Swaps each pixel with its image once: when the image lies after it.
        for (int i = 0; i < size; i++) {
            int x = i % width;
            int y = i / width;
            int j = (flip ? height - 1 - y : y) * width + (mirror ? width - 1 - x : x);
            if (j > i) {
                if (ints != null) {
                    int t = ints[i];
                    ints[i] = ints[j];
                    ints[j] = t;
                } else {
                    byte t = bytes[i];
                    bytes[i] = bytes[j];
                    bytes[j] = t;
                }
            }
        }
    }
}
