/*
 * Runs the online score paths against a scores server in the same process on a loopback port:
 * sending a campaign score from the result screen, and reading the global table from the menu,
 * also with the server down. The game does its network work asynchronously, so each test polls a
 * state field or a loading bar's finished flag with a time limit, painting frames meanwhile,
 * before asserting on the painted strings and the stored global table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import main.GameMIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import scores.ScoresServer;

public class OnlineTest {
    private ScoresServer server;

    /**
     * The scores server listens on a free loopback port, and the JAD's settings point at it.
     */
    @Before
    public void startTheServer() throws Exception {
        // The JAD fields below are static, so setting them after start() points every test at this
        // server's port.
        start();
        this.server = new ScoresServer("key");
        int port = this.server.start(0);
        GameMIDlet.onlineScores = "true";
        GameMIDlet.onlineScoresUrl = "http://localhost:" + port + "/scores";
        GameMIDlet.remoteEnabled = "true";
        GameMIDlet.remoteKey = "key";
    }

    @After
    public void stopTheServer() {
        this.server.stop();
    }

    /**
     * Polls up to 100 × 50 ms, 5 s, painting a frame each step, then paints one more so the
     * returned Screen holds the loaded page.
     */
    private static Screen untilLoaded(LoadingBar bar) throws InterruptedException {
        for (int i = 0; i < 100 && !bar.finished; i++) {
            Thread.sleep(50);
            frame();
        }
        return frame();
    }

    @Test
    public void aCampaignScoreIsSentAndTheGlobalTableThenListsIt() throws Exception {
        // SELECT on the first row of scene 7 starts the campaign.
        menu(7);
        keys(SELECT);
        HighScoreScreen page = settings().resultScreen;
        // Jumps straight to name entry with score 4321 and a typed name, with no play in between.
        GameSettings.currentState = GameScreen.STATE_NAME;
        page.startSession(4321);
        page.playerName = "Zed";
        frame();
        // The tap near the top-right corner of the name page submits.
        engine.pointerPressed(GameSettings.screenWidth - 10, 10);
        assertEquals(GameScreen.STATE_SUBMIT, GameSettings.currentState);
        // Waits up to 5 s for the POST to leave STATE_SUBMIT.
        for (int i = 0; i < 100 && GameSettings.currentState == GameScreen.STATE_SUBMIT; i++) {
            Thread.sleep(50);
            frame();
        }
        Screen screen = frame();
        assertEquals(GameScreen.STATE_LOCAL, GameSettings.currentState);
        assertTrue(screen.shows("Zed") && screen.shows("Global") && screen.shows("Menu"));
        keys(SELECT);
        assertEquals(GameScreen.STATE_GLOBAL, GameSettings.currentState);
        // The result screen's own loading bar, at screens[2], fetches the global table.
        screen = untilLoaded(((GameScreen) engine.screens[2]).loadingBar);
        assertEquals("YES", Strings.onlineStatus);
        assertEquals("Zed", settings().globalScores.entries[0].name);
        assertTrue(screen.shows("Zed") && screen.shows("4321"));
        keys(BACK);
        assertEquals(1, GameSettings.gameMode);
        assertEquals(0, SceneController.currentScene);
    }

    @Test
    public void theMenusGlobalTableShowsTheServersBestAndWithTheServerStoppedAMessage() throws Exception {
        // Posts two scores directly in the server's key, name, score format; the server keeps them
        // highest first, so Bea's 80 comes before Amy's 50.
        LoadingBar.exchange(GameMIDlet.onlineScoresUrl, "key\nAmy\n50");
        LoadingBar.exchange(GameMIDlet.onlineScoresUrl, "key\nBea\n80");
        menu(8);
        // Row 1 of scene 8 opens the global table, scene 6.
        keys(DOWN, SELECT);
        assertEquals(6, SceneController.currentScene);
        LoadingBar bar = ((SceneController) engine.screens[1]).loadingBar;
        Screen screen = untilLoaded(bar);
        assertEquals("YES", Strings.onlineStatus);
        assertEquals(2, settings().globalScores.count);
        assertEquals("Bea", settings().globalScores.entries[0].name);
        assertTrue(screen.shows("Amy") && screen.shows("80"));
        // With the server stopped, reopening the table fails and the page shows whatever status
        // text the game set instead of "YES".
        this.server.stop();
        keys(BACK, SELECT);
        screen = untilLoaded(bar);
        assertNotEquals("YES", Strings.onlineStatus);
        assertTrue(screen.shows(Strings.onlineStatus));
        // Restarted on a new free port so that the @After stop has a running server.
        this.server.start(0);
    }
}
