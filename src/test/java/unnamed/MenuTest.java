/*
 * Drives the main menu and its sub-pages through the shared headless Host: each test presses key
 * codes, paints a frame and checks the recorded strings or the static scene, cursor, sound and
 * cheat fields. The engine is started once and its static state outlives each test, so the @Before
 * step resets the JAD flags and returns to scene 0 before every test. Tests that need more, such
 * as a locked level or the cheat level, set it themselves first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import java.util.Vector;

import main.GameMIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuTest {
    @Before
    public void startAtTheMainMenu() {
        // Only the first call boots the emulator; later calls return the same engine.
        start();
        // These static JAD values are set before menu(0), so the page it builds reflects them, and
        // each test expects the cursor back on the first row.
        GameMIDlet.extraItemEnabled = true;
        GameMIDlet.onlineScores = "false";
        menu(0);
    }

    @Test
    public void mainMenuShowsItsItemsAndMovesTheCursor() {
        Screen screen = frame();
        // Rows 0 to 5 in order; menuOffset below counts these rows.
        for (String label : new String[]{"Play", "Sound: on", "Help", "More games", "High scores", "About"}) {
            assertTrue(label, screen.shows(label));
        }
        keys(DOWN);
        frame();
        assertEquals(1, GameEngine.menuOffset);
        // From row 1 the first UP reaches row 0 and the second wraps to row 5.
        keys(UP, UP);
        frame();
        assertEquals("up from the top wraps to the bottom", 5, GameEngine.menuOffset);
    }

    @Test
    public void extraItemShowsOnlyWhenTheJadEnablesIt() {
        GameMIDlet.extraItemEnabled = false;
        assertFalse(menu(0).shows("More games"));
        // With row 3 hidden, the cursor goes 0, 1, 2 and then skips to 4.
        keys(DOWN, DOWN, DOWN);
        frame();
        assertEquals("the hidden row is passed over", 4, GameEngine.menuOffset);
    }

    @Test
    public void soundItemFlipsItsLabelAndTheSound() {
        // Row 1 is the sound row; SELECT flips both the flag and the label painted.
        keys(DOWN, SELECT);
        assertFalse(GameEngine.soundOn);
        assertTrue(frame().shows("Sound: off"));
        keys(SELECT);
        assertTrue(GameEngine.soundOn);
        assertTrue(frame().shows("Sound: on"));
    }

    @Test
    public void helpScrollsItsTextAndBackReturns() {
        // Row 2 opens scene 2; the page is copied because every frame clears texts.
        keys(DOWN, DOWN, SELECT);
        assertEquals(2, SceneController.currentScene);
        Vector<String> page = new Vector<String>(frame().texts);
        assertEquals("Help", page.get(0));
        keys(DOWN);
        // After one line of scrolling, the title stays at index 0 and the line at index 1 is the
        // one that was at index 2.
        assertEquals("down scrolls a line", page.get(2), frame().texts.get(1));
        keys(UP);
        assertEquals(page, frame().texts);
        keys(BACK);
        assertEquals(0, SceneController.currentScene);
    }

    @Test
    public void aboutShowsTheMidletsNameAndVersion() {
        // UP from row 0 wraps to row 5, which opens scene 3.
        keys(UP, SELECT);
        Screen screen = frame();
        assertEquals(3, SceneController.currentScene);
        assertTrue(screen.shows("Lane Runner"));
        assertTrue(screen.shows("Version 1.0.0"));
    }

    @Test
    public void extraItemAsksThePlatformToOpenTheJadsAddress() throws InterruptedException {
        // The platform request shows up as a message, so the listener collects each message text.
        final Vector<String> requests = new Vector<String>();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.add(text);
            }
        });
        keys(DOWN, DOWN, DOWN, SELECT);
        Screen screen = frame();
        assertEquals(11, SceneController.currentScene);
        assertTrue(screen.shows("Yes") && screen.shows("No"));
        // BACK leaves the confirmation with the cursor still on row 3, so the first SELECT reopens
        // it and the second answers it.
        keys(BACK);
        assertEquals(0, SceneController.currentScene);
        keys(SELECT, SELECT);
        // Waits up to 50 × 100 ms, 5 s, for the request, which the test expects to arrive
        // asynchronously.
        for (int i = 0; i < 50 && requests.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(requests.toString(), requests.get(0).endsWith(GameMIDlet.requestUrl));
        assertEquals(0, SceneController.currentScene);
    }

    @Test
    public void highScoresLeadToTheLocalTableOrWithOnlineScoresToTheChoice() {
        // UP twice from row 0 lands on row 4.
        keys(UP, UP, SELECT);
        assertEquals(5, SceneController.currentScene);
        GameMIDlet.onlineScores = "true";
        menu(0);
        keys(UP, UP, SELECT);
        assertEquals(8, SceneController.currentScene);
        assertTrue(frame().shows("Global scores"));
    }

    @Test
    public void playOffersTheCampaignAndALevelSelectWhereALockedLevelDoesNothing() {
        // Locks level 1 so that selecting it in the level list changes nothing.
        GameSettings.levelUnlocked[1] = false;
        keys(SELECT);
        Screen screen = frame();
        assertEquals(7, SceneController.currentScene);
        assertTrue(screen.shows("Campaign") && screen.shows("Single level"));
        // Row 1 of scene 7 opens the level list, scene 10; DOWN and SELECT on the locked level
        // leave the scene and mode as they are.
        keys(DOWN, SELECT, DOWN, SELECT);
        assertEquals(10, SceneController.currentScene);
        assertEquals(1, GameSettings.gameMode);
    }

    @Test
    public void cheatCodeInPlayActivatesTheLevelAndHealthCheatsAndBackDropsThem() {
        // Resets the cheat level so the * presses below cycle from a known start: LEVEL1, LEVEL2,
        // then LEVEL1 again.
        GameSettings.cheatLevel = 0;
        keys(SELECT);
        // type sends each character as its own key code; '*' and '#' match MIDP's star and pound
        // codes.
        type("*1234#");
        assertFalse("a wrong code", SceneController.cheatActive);
        // BACK and SELECT leave and re-enter the play page before the accepted code is typed.
        keys(BACK, SELECT);
        type("*1379#");
        assertTrue(SceneController.cheatActive);
        assertTrue(frame().shows("CHEAT ACTIVATE "));
        for (String level : new String[]{"LEVEL1", "LEVEL2", "LEVEL1"}) {
            type("*");
            assertTrue(level, frame().shows("CHEAT ACTIVATE " + level));
        }
        // Each # flips the health cheat: on here, off at the next press.
        type("#");
        assertTrue(SceneController.healthCheat);
        assertTrue(frame().shows("CHEAT ACTIVATE HEALTH TRUE"));
        type("#");
        assertTrue(frame().shows("CHEAT ACTIVATE HEALTH FALSE"));
        // Twenty frames pass, and the 21st shows the message is gone.
        for (int i = 0; i < 20; i++) {
            frame();
        }
        assertFalse("the message hides after about 20 frames", frame().shows("CHEAT ACTIVATE HEALTH FALSE"));
        keys(BACK);
        assertFalse(SceneController.cheatActive);
        assertEquals(0, SceneController.currentScene);
    }
}
