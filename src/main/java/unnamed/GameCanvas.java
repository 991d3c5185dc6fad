package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The full-screen canvas: which internal keys are held, the record store, the platform request,
 * and a cursor to read a record (loadedData at readPos) or write one (writeBuffer at writePos).
 */
public abstract class GameCanvas
extends Canvas {
    public static final String RECORD_STORE = "data";
    public static int readPos;
    public static byte[] loadedData;
    public static int writePos;
    public static byte[] writeBuffer;
    protected MIDlet midlet;
    protected boolean[] keysDown = new boolean[32];

    protected GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
    }

    public boolean isKeyDown(byte key) {
        return this.keysDown[key];
    }

    public boolean platformRequest(String url) throws ConnectionNotFoundException {
        return this.midlet.platformRequest(url);
    }

    public String getString(int id) {
        return GameEngine.strings.get(id);
    }

    /**
     * Returns record id of the store, or null when there is none.
     */
    public byte[] loadRecord(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
            try {
                return store.getRecord(id);
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            return null;
        }
    }

    /**
     * Writes record id, adding empty records before it where the store has fewer.
     */
    public void saveRecord(int id, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
            try {
                while (store.getNextRecordID() <= id) {
                    store.addRecord(new byte[0], 0, 0);
                }
                store.setRecord(id, data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public static byte readValue() {
        return loadedData[readPos++];
    }

    public static int readInt() {
        return (readValue() & 255) << 24 | (readValue() & 255) << 16 | (readValue() & 255) << 8 | readValue() & 255;
    }

    public static boolean readFlag() {
        return readValue() != 0;
    }

    /**
     * A length byte, then one byte a character.
     */
    public static String readString() {
        char[] chars = new char[readValue() & 255];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(readValue() & 255);
        }
        return new String(chars);
    }

    public static void writeValue(int value) {
        writeBuffer[writePos++] = (byte)value;
    }

    public static void writeInt(int value) {
        writeValue(value >> 24);
        writeValue(value >> 16);
        writeValue(value >> 8);
        writeValue(value);
    }

    public static void writeFlag(boolean flag) {
        writeValue(flag ? 1 : 0);
    }

    public static void writeString(String text) {
        writeValue(text.length());
        for (int i = 0; i < text.length(); i++) {
            writeValue(text.charAt(i));
        }
    }

    public static void getRGB(Image image, int[] rgb, int offset, int scanLength, int x, int y, int width, int height) {
        image.getRGB(rgb, offset, scanLength, x, y, width, height);
    }

    public static void drawRGB(Graphics graphics, int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha) {
        graphics.drawRGB(rgb, offset, scanLength, x, y, width, height, processAlpha);
    }

    /**
     * The resources ship as plain PNG files, so their bytes need no preparing.
     */
    public static void prepareBytes(byte[] data) {
    }
}
