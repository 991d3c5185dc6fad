/*
 * Holds one image and its size as shorts. loadImage clears the fields, reads the resource bytes,
 * lets GameCanvas.prepareBytes process them, builds the image from them and returns whether that
 * worked; on failure the fields stay null and zero.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageHolder {
    public Image image;
    public short width;
    public short height;

    public ImageHolder() {
        this.destroy();
    }

    public void destroy() {
        this.image = null;
        this.width = 0;
        this.height = 0;
    }

    public boolean loadImage(int resourceId, Object object) {
        this.destroy();
        byte[] data = ResourceLoader.readBytes(resourceId);
        GameCanvas.prepareBytes(data);
        this.image = ResourceLoader.createImage(resourceId, data);
        if (this.image != null) {
            this.width = (short)this.image.getWidth();
            this.height = (short)this.image.getHeight();
            return true;
        }
        return false;
    }
}
