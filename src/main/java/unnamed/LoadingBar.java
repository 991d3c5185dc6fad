package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

/**
 * Loads the global table from the scores server into globalScores in the background, while paint
 * draws a bar. The server answers a GET with the best scores, a "name TAB score" line each,
 * highest first.
 */
public class LoadingBar
implements Runnable {
    // The menu scene being shown; a load finished after its scene was left is dropped.
    public static int activeScene;
    public boolean finished;
    // The status a finished load leaves for paint to show: "YES" or the message.
    public volatile String pendingResult;
    private GameSettings settings;
    private int scene;
    private int progress;

    public LoadingBar(GameSettings settings) {
        this.settings = settings;
    }

    public void start() {
        this.finished = false;
        this.pendingResult = null;
        this.progress = 0;
        this.scene = activeScene;
        new Thread(this).start();
    }

    public void run() {
        String status;
        try {
            String table = exchange(GameMIDlet.onlineScoresUrl, null);
            ScoreList scores = this.settings.globalScores;
            scores.count = 0;
            for (int start = 0; start < table.length() && scores.count < scores.entries.length; ) {
                int end = table.indexOf('\n', start);
                if (end < 0) {
                    end = table.length();
                }
                int tab = table.indexOf('\t', start);
                if (tab < start || tab > end) {
                    throw new IOException("bad answer");
                }
                ScoreEntry entry = new ScoreEntry();
                entry.name = table.substring(start, tab);
                entry.score = Integer.parseInt(table.substring(tab + 1, end).trim());
                scores.entries[scores.count++] = entry;
                start = end + 1;
            }
            status = "YES";
        } catch (Exception e) {
            status = "Scores not available";
        }
        if (activeScene == this.scene) {
            this.pendingResult = status;
        }
    }

    /**
     * Sends body (a POST) or nothing (a GET) to url and returns the answer; fails unless the
     * server answers 200.
     */
    public static String exchange(String url, String body) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            if (body != null) {
                connection.setRequestMethod(HttpConnection.POST);
                OutputStream out = connection.openOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("server answered " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            return new String(ResourceLoader.readStream(in), "UTF-8");
        } finally {
            connection.close();
        }
    }

    /**
     * Draws the bar; once the load has left its status, shows it and marks the load finished.
     */
    public void paint(Graphics graphics) {
        if (this.pendingResult != null) {
            Strings.onlineStatus = this.pendingResult;
            this.finished = true;
        }
        int width = GameSettings.screenWidth - (GameSettings.padding << 2);
        int x = GameSettings.padding << 1;
        int y = GameSettings.screenHeight >> 1;
        this.progress = (this.progress + 4) % width;
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(x, y, width, 10);
        graphics.fillRect(x, y, this.progress, 10);
    }
}
