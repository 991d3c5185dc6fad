package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws strings in white with the system font of a style.
 */
public class TextFont {
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * The bitmap font's art is missing, so the system font draws whatever sheet is set.
     */
    public void setFont(ImageHolder sheet) {
    }

    public void setStyle(int style) {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_MEDIUM);
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    public int stringWidth(String text) {
        return this.font.stringWidth(text);
    }

    public void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.setFont(this.font);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(text, x, y, anchor);
    }
}
