package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Animation frames in one image. The frame table is a text resource, a frame a line:
 * "sequence x y width height", in order.
 */
public class SpriteSheet {
    public FrameSequence[] sequences;
    private Image image;

    /**
     * The sheet's image; set it before the frame table.
     */
    public void setImage(int imageId) {
        this.image = ResourceLoader.getImage(imageId);
    }

    public void setFrameTable(int tableId) {
        String table = new String(ResourceLoader.readBytes(tableId));
        int[][] rows = new int[table.length()][];
        int count = 0;
        int sequenceCount = 0;
        for (int start = 0; start < table.length(); count++) {
            int end = table.indexOf('\n', start);
            if (end < 0) {
                end = table.length();
            }
            int[] row = new int[5];
            int field = 0;
            for (int i = start; i < end; i++) {
                char c = table.charAt(i);
                if (c == ' ') {
                    field++;
                } else {
                    row[field] = row[field] * 10 + c - '0';
                }
            }
            rows[count] = row;
            sequenceCount = Math.max(sequenceCount, row[0] + 1);
            start = end + 1;
        }
        this.sequences = new FrameSequence[sequenceCount];
        for (int s = 0; s < sequenceCount; s++) {
            this.sequences[s] = new FrameSequence();
            this.sequences[s].frames = new Layer[count];
        }
        for (int r = 0; r < count; r++) {
            FrameSequence sequence = this.sequences[rows[r][0]];
            Layer frame = new Layer();
            frame.image = this.image;
            frame.offsetX = rows[r][1];
            frame.offsetY = rows[r][2];
            frame.width = rows[r][3];
            frame.height = rows[r][4];
            sequence.frames[sequence.frameCount++] = frame;
        }
    }

    /**
     * Draws frame of sequence at (x, y), mirrored for an item moving right (the art faces left).
     */
    public void draw(Graphics graphics, SpriteDrawer drawer, boolean movingRight, int sequence, int frame, int x, int y, int anchor) {
        Layer layer = this.sequences[sequence].frames[frame];
        drawer.drawSprite(graphics, this.image, x, y, layer.offsetX, layer.offsetY, layer.width, layer.height, movingRight ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, anchor);
    }

    public void release() {
        this.image = null;
        this.sequences = null;
    }
}
