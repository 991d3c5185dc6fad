package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped to a width, drawn centred a line under another; setText also sets how many lines
 * show at once, and setActive scrolls them.
 */
public class TextBox {
    private Vector lines = new Vector();
    private TextFont font = GameEngine.textFont;
    private int first;
    private int visible;
    private int shown;

    /**
     * Breaks text into lines no wider than width, at spaces and at each '\n'.
     */
    public void wrap(TextFont font, String text, int width) {
        this.font = font;
        this.lines.removeAllElements();
        this.first = 0;
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int word = start;
            while (word < end) {
                int space = text.indexOf(' ', word);
                if (space < 0 || space > end) {
                    space = end;
                }
                String next = line.length() == 0 ? text.substring(word, space) : line + " " + text.substring(word, space);
                if (line.length() > 0 && font.stringWidth(next) > width) {
                    this.lines.addElement(line);
                    next = text.substring(word, space);
                }
                line = next;
                word = space + 1;
            }
            this.lines.addElement(line);
            start = end + 1;
        }
    }

    public int getHeight() {
        return this.lines.size() * this.lineHeight();
    }

    public void setText(String text, int visibleLines) {
        this.wrap(GameEngine.textFont, text, GameSettings.screenWidth - (GameSettings.padding << 1));
        this.visible = visibleLines;
    }

    /**
     * Scrolls one line up, or down while lines below the shown ones are left.
     */
    public void setActive(boolean up) {
        if (up && this.first > 0) {
            this.first--;
        } else if (!up && this.first + this.shown < this.lines.size()) {
            this.first++;
        }
    }

    /**
     * Draws the lines from the scroll position down to bottom, at most the visible count when
     * one is set.
     */
    public void paint(Graphics graphics, int y, int bottom) {
        this.shown = 0;
        for (int i = this.first; i < this.lines.size() && y + this.lineHeight() <= bottom; i++) {
            if (this.visible > 0 && this.shown == this.visible) {
                break;
            }
            this.font.drawString(graphics, (String) this.lines.elementAt(i), GameSettings.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
            y += this.lineHeight();
            this.shown++;
        }
    }

    private int lineHeight() {
        return this.font.getHeight() + (this.font.getHeight() >> 2);
    }
}
