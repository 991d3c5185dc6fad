/*
 * Reads a resource's bytes from the classpath path "/res/" followed by its numeric id, and decodes
 * images into one shared map keyed by id. The map is created lazily by ensureLoaded. createImage
 * decodes bytes and stores the image under its id. getImage answers from the map and otherwise
 * falls back to a fresh ImageHolder.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the resources by id: the file /res/ID that ships with the code. The images it makes are
 * kept by id until releaseTemp drops them.
 */
public class ResourceLoader {
    private static IntHashMap loaded;

    public static void ensureLoaded() {
        if (loaded == null) {
            loaded = new IntHashMap(64);
        }
    }

    public static void releaseTemp() {
        loaded = null;
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            // The loop stops when read returns 0 or -1, and the finally block closes the stream
            // even if a read throws.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Null when there is no such resource.
     */
    public static byte[] readBytes(int id) {
        InputStream in = ResourceLoader.class.getResourceAsStream("/res/" + id);
        try {
            // A missing resource and a failed read both give null, so a caller cannot tell them
            // apart.
            return in == null ? null : readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Image createImage(int id, byte[] data) {
        if (data == null) {
            return null;
        }
        Image image = Image.createImage(data, 0, data.length);
        // releaseTemp may have set the map to null, so it is made again before the put.
        ensureLoaded();
        loaded.put(id, image);
        return image;
    }

    public static Image getImage(int id) {
        ensureLoaded();
        Image image = (Image) loaded.get(id);
        // On a miss the image comes from loadSprite's new ImageHolder, not from this map.
        if (image == null) {
            image = loadSprite(id).image;
        }
        return image;
    }

    public static ImageHolder loadSprite(int id) {
        ImageHolder holder = new ImageHolder();
        holder.loadImage(id, null);
        return holder;
    }
}
