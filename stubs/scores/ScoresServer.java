/*
 * Stand-in for the game's online scores server, which cannot be had here. It keeps in memory the
 * scores submitted to it and answers the best of them. Start it with
 *   java -cp target/classes scores.ScoresServer PORT KEY
 * A GET of /scores answers the ten best, a "name TAB score" line each, highest first. A POST to
 * /scores of three lines, "key", "name" and "score", keeps the score when the key is KEY.
 */
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoresServer
implements HttpHandler {
    public static final int TABLE_SIZE = 10;
    private final String key;
    private final List<String> names = new ArrayList<String>();
    private final List<Integer> scores = new ArrayList<Integer>();
    private HttpServer server;

    public ScoresServer(String key) {
        this.key = key;
    }

    /**
     * Listens on the loopback address at port (0 takes a free one); returns the port.
     */
    public int start(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/scores", this);
        this.server.start();
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        StringBuilder answer = new StringBuilder();
        if ("POST".equals(exchange.getRequestMethod())) {
            String[] lines = read(exchange.getRequestBody()).split("\n");
            if (lines.length != 3 || !lines[0].equals(this.key)) {
                status = 403;
            } else {
                try {
                    this.add(lines[1], Integer.parseInt(lines[2].trim()));
                    answer.append("OK");
                } catch (NumberFormatException e) {
                    status = 400;
                }
            }
        } else {
            for (int i = 0; i < this.names.size() && i < TABLE_SIZE; i++) {
                answer.append(this.names.get(i)).append('\t').append(this.scores.get(i)).append('\n');
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Keeps the scores highest first; an equal score goes after those already kept.
     */
    private void add(String name, int score) {
        int i = 0;
        while (i < this.scores.size() && this.scores.get(i) >= score) {
            i++;
        }
        this.names.add(i, name);
        this.scores.add(i, score);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = new ScoresServer(args[1]).start(Integer.parseInt(args[0]));
        System.out.println("scores server on port " + port);
    }
}
