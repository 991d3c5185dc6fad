/*
 * Tests the high-score page from an empty record store. It covers name entry after a single-level
 * run, switching between the campaign and single-level tables, reloading saved tables, level and
 * unlocks, the ten-best limit, and when the saved level changes. Taps go to the engine's pointer
 * handler, and names are typed by pasting into the emulator's input method. Shown scores are read
 * back from the texts of a drawn menu scene 5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import main.GameMIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEInputMethod;

public class HighScoreTest {
    private HighScoreScreen page;

    /**
     * Starts from an empty record store, with the menu running.
     */
    @Before
    public void startWithNoRecords() throws Exception {
        start();
        // The remote flag is set to "false"; the first test checks that, with this setting, no
        // score counts as submitted.
        GameMIDlet.remoteEnabled = "false";
        RecordStore.deleteRecordStore(GameCanvas.RECORD_STORE);
        // The new page replaces settings().resultScreen, so the game draws and saves through it
        // and its session starts at 0.
        this.page = settings().resultScreen = new HighScoreScreen(engine, settings());
        this.page.startSession(0);
        menu(0);
    }

    private static void tap(int x, int y) {
        engine.pointerPressed(x, y);
    }

    /**
     * A tap inside the editor opens nameEditor; the pasted text goes into it, and a tap at the
     * bottom-left corner closes it again.
     */
    private void enterName(String name) {
        frame();
        tap(this.page.editorX + 5, this.page.editorY + 5);
        assertNotNull(this.page.nameEditor);
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).clipboardPaste(name);
        tap(5, GameSettings.screenHeight - 5);
        assertNull(this.page.nameEditor);
    }

    /**
     * Sets the table mode, draws menu scene 5 and keeps each text made only of digits, in the
     * order it was drawn.
     */
    private static Vector<Integer> shownScores(int mode) {
        GameSettings.mode = mode;
        Vector<Integer> scores = new Vector<Integer>();
        for (String text : menu(5).texts) {
            if (text.matches("[0-9]+")) {
                scores.add(Integer.valueOf(text));
            }
        }
        return scores;
    }

    @Test
    public void aFinishedRunsNameGoesToTheLocalTableThatTheMenuShows() {
        menu(10);
        keys(SELECT);
        // Plays the single level to its end, within 2000 frames.
        for (int i = 0; i < 2000 && GameSettings.currentState == GameScreen.STATE_RUN; i++) {
            frame();
        }
        assertEquals(GameScreen.STATE_NAME, GameSettings.currentState);
        this.enterName("A");
        assertEquals("A", this.page.playerName);
        // A tap at the top right submits the name; with the one-character name "A" the game stays
        // at name entry.
        tap(GameSettings.screenWidth - 10, 10);
        assertEquals("a one-character name is not submitted", GameScreen.STATE_NAME, GameSettings.currentState);
        tap(5, GameSettings.screenHeight - 5);
        // The name is cleared, so the second entry types "Ann" into an empty name.
        this.page.playerName = "";
        this.enterName("Ann");
        tap(GameSettings.screenWidth - 10, 10);
        // After a valid submit the game is in gameMode 1, scene 5, whose table shows the name, the
        // run's score and a Menu soft key.
        assertEquals(1, GameSettings.gameMode);
        assertEquals(5, SceneController.currentScene);
        Screen screen = frame();
        assertTrue(screen.shows("Single level"));
        assertTrue(screen.shows("Ann"));
        assertTrue(screen.shows(String.valueOf(settings().levelCounter)));
        assertTrue(screen.shows("Menu"));
        keys(BACK);
        assertEquals(0, SceneController.currentScene);
        // With the remote flag off, scoreSubmitted stays false.
        assertFalse(HighScoreScreen.scoreSubmitted);
    }

    @Test
    public void leftRightAndTheArrowsSwitchTablesAndAnEmptyTableSaysSo() {
        // Mode 0 shows the Campaign table, which is empty after the store was deleted.
        GameSettings.mode = 0;
        Screen screen = menu(5);
        assertTrue(screen.shows("Campaign"));
        assertTrue(screen.shows("No scores yet"));
        // LEFT switches to Single level and lights leftArrowOn for that frame.
        keys(LEFT);
        screen = frame();
        assertTrue(screen.shows("Single level"));
        assertTrue("the pressed arrow lights", screen.images.contains(this.page.leftArrowOn));
        for (int i = 0; i < 6; i++) {
            frame();
        }
        // The light is gone by the eighth frame after the key press.
        assertFalse(frame().images.contains(this.page.leftArrowOn));
        // A tap on the right arrow's touch point switches back to Campaign and lights
        // rightArrowOn.
        tap(GameEngine.touchX[GameEngine.rightArrowTouch], GameEngine.touchY[GameEngine.rightArrowTouch]);
        screen = frame();
        assertTrue(screen.shows("Campaign"));
        assertTrue(screen.images.contains(this.page.rightArrowOn));
    }

    @Test
    public void theTablesLevelAndUnlocksLoadBackAsSaved() {
        // One score is saved in each mode at level 2 with all levels unlocked; then savedLevel and
        // the unlocks are reset by hand.
        GameSettings.currentLevel = 2;
        GameSettings.levelUnlocked = new boolean[]{true, true, true};
        GameSettings.mode = 0;
        this.page.addScore("Bob", 300, 0);
        GameSettings.mode = 1;
        this.page.addScore("Cid", 700, 1);
        GameSettings.savedLevel = 0;
        GameSettings.levelUnlocked = new boolean[]{true, false, false};
        // A new page reads the store and brings back level 2 and both unlocks; each mode's table
        // shows its own name.
        settings().resultScreen = new HighScoreScreen(engine, settings());
        assertEquals(2, GameSettings.savedLevel);
        assertTrue(GameSettings.levelUnlocked[1] && GameSettings.levelUnlocked[2]);
        assertTrue(menu(5).shows("Cid"));
        GameSettings.mode = 0;
        assertTrue(menu(5).shows("Bob"));
    }

    @Test
    public void aFullTableKeepsTheTenBestHighestFirst() {
        GameSettings.mode = 1;
        // Twelve scores go into a ten-row table: the two lowest, 10 and 5, drop out, and the rest
        // come back highest first.
        int[] scores = {30, 10, 50, 100, 20, 90, 40, 80, 70, 60, 5, 55};
        for (int score : scores) {
            this.page.addScore("P" + score, score, 1);
        }
        assertEquals(java.util.Arrays.asList(100, 90, 80, 70, 60, 55, 50, 40, 30, 20), shownScores(1));
    }

    @Test
    public void aOneLevelSaveLeavesTheSavedLevelAlone() {
        // savedLevel follows currentLevel only on a campaign (mode 0) save: 1 stays 1 in mode 1,
        // then becomes 2 in mode 0.
        GameSettings.savedLevel = 1;
        GameSettings.currentLevel = 2;
        GameSettings.mode = 1;
        this.page.saveScores();
        assertEquals(1, GameSettings.savedLevel);
        GameSettings.mode = 0;
        this.page.saveScores();
        assertEquals(2, GameSettings.savedLevel);
    }
}
