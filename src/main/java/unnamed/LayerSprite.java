/*
 * Keeps an ARGB copy of a layer's image region and redraws it at a requested transform and alpha.
 * The constructor makes the sprite a child of the given layer and copies the pixels; draw then
 * updates the copy only when the transform or alpha differs from what appliedTransform and
 * appliedAlpha record.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a layer frame from its own ARGB copy. Transform and alpha are applied in place to that
 * copy.
 */
public class LayerSprite
extends Layer {
    private int[] pixels;
    private byte[] alphaChannel;
    /**
     * -1 as a byte is 255, fully opaque, and 0 hides the sprite. appliedAlpha starts at 0, which
     * applyAlpha reads as meaning no alpha pass has run yet.
     */
    private byte alpha = -1;
    private byte appliedTransform;
    private byte appliedAlpha;

    public LayerSprite(Layer layer) {
        layer.addChild(this);
        this.copyFrom(layer);
    }

    private LayerSprite() {
    }

    private void copyFrom(Layer layer) {
        ResourceLoader.ensureLoaded();
        this.pixels = new int[this.width * this.height];
        GameCanvas.getRGB(layer.image, this.pixels, 0, this.width, layer.offsetX, layer.offsetY, this.width, this.height);
    }

    /**
     * On a first pass at full alpha nothing changes and appliedAlpha stays 0. Otherwise the first
     * pass normalises the pixels and records 255, and later passes rebuild alpha from the saved
     * channel or by XOR.
     */
    private void applyAlpha() {
        if (this.alpha == 0) {
            return;
        }
        if (this.appliedAlpha == 0) {
            if ((this.alpha & 255) == 255) {
                return;
            }
            this.detectAlphaChannel();
            this.appliedAlpha = -1;
        }
        if (this.alphaChannel != null) {
            // Scales the saved source alpha, so repeated changes never compound: source 255 at
            // alpha 127 gives 255 * 128 = 32640, and the top byte after the shift is 32640 >> 8 =
            // 127.
            int factor = (this.alpha & 255) + 1 << 16;
            int index = this.pixels.length - 1;
            while (index >= 0) {
                this.pixels[index] = (this.alphaChannel[index] & 255) * factor & 0xFF000000 | this.pixels[index] & 0xFFFFFF;
                --index;
            }
        } else {
            // Every unmarked pixel's top byte equals appliedAlpha, so XOR turns it into alpha:
            // applied 255 and alpha 128 give a mask byte of 0x7F, and 0xFF ^ 0x7F = 0x80.
            int mask = (this.alpha ^ this.appliedAlpha) << 24;
            int index = this.pixels.length - 1;
            while (index >= 0) {
                // magenta marks fully transparent pixels
                if (this.pixels[index] != 0xFF00FF) {
                    this.pixels[index] = this.pixels[index] ^ mask;
                }
                --index;
            }
        }
        this.appliedAlpha = this.alpha;
    }

    /**
     * A pixel with alpha from 1 to 254 means real partial alpha, so all source alphas are saved;
     * otherwise each pixel becomes fully opaque or the transparent marker.
     */
    private void detectAlphaChannel() {
        boolean found = false;
        int index = this.pixels.length - 1;
        while (index >= 0) {
            int pixelAlpha = this.pixels[index] >>> 24;
            if (pixelAlpha != 0 && pixelAlpha != 255) {
                found = true;
                break;
            }
            --index;
        }
        if (found) {
            this.alphaChannel = new byte[this.pixels.length];
            int i = this.pixels.length - 1;
            while (i >= 0) {
                this.alphaChannel[i] = (byte)(this.pixels[i] >>> 24);
                --i;
            }
        } else {
            int i = this.pixels.length - 1;
            while (i >= 0) {
                int pixel = this.pixels[i];
                this.pixels[i] = (pixel & 0xFF000000) != 0 ? 0xFF000000 | pixel & 0xFFFFFF : 0xFF00FF;
                --i;
            }
        }
    }

    public void draw(Graphics graphics, int x, int y, int transform) {
        if (this.alpha == 0) {
            return;
        }
        this.drawAt(graphics, x + this.frameOffsetX(transform), y + this.frameOffsetY(transform), transform);
    }

    private void drawAt(Graphics graphics, int x, int y, int transform) {
        // The transform runs before alpha. The alpha copy is transformed the same way, so its
        // indexes stay aligned with the pixels.
        if (this.appliedTransform != transform) {
            this.applyTransform(transform);
        }
        if (this.alpha != this.appliedAlpha) {
            this.applyAlpha();
        }
        GameCanvas.drawRGB(graphics, this.pixels, 0, this.width, x, y, this.width, this.height, true);
    }

    public void setAlpha(int value) {
        this.alpha = (byte)value;
    }

    public Layer getLayer() {
        return this;
    }

    private void applyTransform(int transform) {
        Layer.transformPixels(this.pixels, this.width, this.height, this.appliedTransform ^ transform);
        if (this.alphaChannel != null) {
            Layer.transformPixels(this.alphaChannel, this.width, this.height, this.appliedTransform ^ transform);
        }
        this.appliedTransform = (byte)transform;
    }

    @Override
    public final boolean isOpaque() {
        return true;
    }
}
