package unnamed;

import java.io.IOException;

/**
 * The texts by id, from a plain text resource of "id=text" lines; and the online table's status:
 * "YES" once it is loaded, else the message to show in its place.
 */
public class Strings {
    public static String onlineStatus = "";
    private IntHashMap table = new IntHashMap(64);

    public Strings(String resource) {
        String text;
        try {
            text = new String(ResourceLoader.readStream(Strings.class.getResourceAsStream(resource)), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + resource);
        }
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            int split = line.indexOf('=');
            if (split > 0) {
                this.table.put(Integer.parseInt(line.substring(0, split).trim()), line.substring(split + 1));
            }
            start = end + 1;
        }
    }

    public String get(int id) {
        return (String) this.table.get(id);
    }
}
