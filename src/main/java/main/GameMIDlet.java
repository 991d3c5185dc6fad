package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;

/**
 * The start: reads the JAD's attributes, then creates the game engine, shows it and runs its loop.
 */
public class GameMIDlet
extends MIDlet {
    public static String appName;
    public static String appVersion;
    public static boolean extraItemEnabled;
    public static boolean altBackground;
    public static boolean levelSoundEnabled;
    // Online scores: "true" to offer the global table, and the scores server's address.
    public static String onlineScores;
    public static String onlineScoresUrl;
    // Submitting scores online: "true", and the key sent with each score.
    public static String remoteEnabled;
    public static String remoteKey;
    // What the extra menu item opens.
    public static String requestUrl;
    private GameEngine engine;

    protected void startApp() {
        if (this.engine == null) {
            appName = this.getAppProperty("MIDlet-Name");
            appVersion = this.getAppProperty("MIDlet-Version");
            extraItemEnabled = "true".equals(this.getAppProperty("Extra-Item"));
            altBackground = "true".equals(this.getAppProperty("Alt-Background"));
            levelSoundEnabled = "true".equals(this.getAppProperty("Level-Sound"));
            onlineScores = String.valueOf(this.getAppProperty("Online-Scores"));
            onlineScoresUrl = this.getAppProperty("Online-Scores-URL");
            remoteEnabled = String.valueOf(this.getAppProperty("Submit-Scores"));
            remoteKey = this.getAppProperty("Submit-Key");
            requestUrl = this.getAppProperty("More-Games-URL");
            this.engine = new GameEngine(this);
        }
        Display.getDisplay(this).setCurrent(this.engine);
        this.engine.start();
    }

    protected void pauseApp() {
        this.engine.stop();
    }

    protected void destroyApp(boolean unconditional) {
        this.engine.stop();
    }
}
