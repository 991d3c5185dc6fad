package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * Plays the sound of an id. The sound art is missing, so every id plays the device's alert sound.
 */
public class SoundManager {
    /**
     * checkSetting: play only while sound is on.
     */
    public void play(int id, boolean checkSetting) {
        if (checkSetting && !GameEngine.soundOn) {
            return;
        }
        AlertType.INFO.playSound(Display.getDisplay(GameEngine.instance.midlet));
    }
}
