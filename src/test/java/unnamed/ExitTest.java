/*
 * Checks that BACK on the main menu ends the program, so the current MIDlet is no longer a
 * GameMIDlet.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import main.GameMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void backOnTheMainMenuEndsTheProgram() {
        start();
        menu(0);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
        keys(BACK);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
