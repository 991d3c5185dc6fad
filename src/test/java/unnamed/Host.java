package unnamed;

import java.awt.Graphics2D;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the game in MicroEmulator's headless host, with the shipped JAD and a record store in
 * memory, and drives it: host key codes and taps in, frames painted on a Screen that records what
 * is drawn. The game loop is stopped and a blank Form is made current in the canvas's place, so
 * that the host paints no frame of its own and each frame is one the test paints.
 */
final class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7;
    static GameEngine engine;
    static Screen screen;

    static synchronized GameEngine start() {
        if (engine == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "--propertiesjad", "game.jad", "main.GameMIDlet"});
            engine = GameEngine.instance;
            engine.stop();
            Display.getDisplay(engine.midlet).setCurrent(new Form(""));
            while (engine.isShown()) {
                Thread.yield();
            }
            screen = new Screen(new J2SEMutableImage(240, 320));
        }
        return engine;
    }

    static GameSettings settings() {
        return engine.gameInfo;
    }

    static void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            engine.keyPressed(keyCode);
            engine.keyReleased(keyCode);
        }
    }

    static void type(String keys) {
        for (char c : keys.toCharArray()) {
            keys(c);
        }
    }

    static Screen frame() {
        screen.texts.clear();
        screen.images.clear();
        engine.paint(screen);
        return screen;
    }

    /**
     * Shows menu scene, as the game does when it leaves for the menu.
     */
    static Screen menu(int scene) {
        synchronized (engine) {
            SceneController.currentScene = scene;
            engine.showScreen(1, true);
        }
        return frame();
    }

    static final class Screen extends J2SEDisplayGraphics {
        final Vector<String> texts = new Vector<String>();
        final Vector<Image> images = new Vector<Image>();
        int[] rgb;

        Screen(J2SEMutableImage image) {
            super(clipped(image), image);
        }

        private static Graphics2D clipped(J2SEMutableImage image) {
            Graphics2D graphics = (Graphics2D) image.getImage().getGraphics();
            graphics.setClip(0, 0, image.getWidth(), image.getHeight());
            return graphics;
        }

        public void drawString(String text, int x, int y, int anchor) {
            this.texts.add(text);
            super.drawString(text, x, y, anchor);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            this.images.add(image);
            super.drawImage(image, x, y, anchor);
        }

        public void drawRGB(int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha) {
            this.rgb = rgb.clone();
            super.drawRGB(rgb, offset, scanLength, x, y, width, height, processAlpha);
        }

        boolean shows(String text) {
            return this.texts.contains(text);
        }
    }
}
