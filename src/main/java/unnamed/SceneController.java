/*
 * Runs the front-end menu scenes chosen by the static currentScene. changeScene reconfigures the
 * shared MenuManager, dialog and loading bar for a scene number; keyPressed routes keys to menu
 * movement, onSelect and onBack, which call changeScene again; paint draws the background, then
 * the menu, loading bar or result menu for the current scene. load must run first, since it
 * creates sceneManager, the images and the loading bar that the other methods use. Scene 7 also
 * collects a key sequence that turns on cheats.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class SceneController
extends BaseScreen {
    public GameSettings settings;
    /**
     * Index into sceneManager.screens; being static, it keeps its value across unload, and load
     * reopens that scene.
     */
    public static int currentScene;
    public int previousScene;
    public GameEngine view;
    public MenuManager sceneManager;
    /**
     * Set by load so it lines up with the background, which paint centres on the screen.
     */
    public static int titleY;
    public Image background;
    public Image overlay;
    public LoadingBar loadingBar;
    public static boolean debugEnabled = false;
    public int[] digitKeys = new int[]{10, 17, 19, 23, 25, 3};
    public int[] keyStates = new int[this.digitKeys.length];
    /**
     * Toggled by key 3 once the cheat is active; cleared by any handled main-menu selection.
     */
    public static boolean healthCheat;
    /**
     * Cleared by paintCheatMessage after it has drawn the message 21 times.
     */
    public static boolean cheatMessageVisible;
    /**
     * Holds the typed code: '*' from key 10, digits from held keys, '#' from key 3. It is null
     * until key 10 is pressed in scene 7.
     */
    public StringBuffer cheatInput;
    /**
     * Both flags are set when up or down is pressed in scene 5; this class never clears them.
     */
    public static boolean upKeyPressed;
    public static boolean downKeyPressed;
    public static boolean cheatActive;
    public static String cheatMessage;
    public static int cheatMessageTimer;

    /**
     * Sets TimerConfig to fixed steps with a frame delay of 70, takes the engine singleton as view
     * and zeroes sceneIndex, which load restores as the menu selection.
     */
    public SceneController() {
        this.settings = this.createSettings();
        TimerConfig.frameDelay = 70L;
        TimerConfig.useFixedStep = true;
        this.view = GameEngine.instance;
        GameSettings.sceneIndex = 0;
    }

    public void changeScene(int scene, boolean resetScreen) {
        // -1 means restart at the main menu: both scene fields end up 0 and the screen is reset.
        if (scene == -1) {
            this.previousScene = 0;
            currentScene = this.previousScene;
            scene = 0;
            resetScreen = true;
        }
        this.previousScene = currentScene;
        currentScene = scene;
        // Common steps for every scene, including 1 and 9, which have no case below: menu state
        // and depth reset, optional screen reset and a default count of six items.
        this.sceneManager.setState(MenuManager.MENU_MAIN);
        this.sceneManager.setDepth(0);
        if (resetScreen) {
            this.sceneManager.screens[scene].reset();
        }
        this.sceneManager.setItemCount(6);
        LoadingBar.activeScene = scene;
        switch (scene) {
            case 0: {
                // Slot 1 shows soundItemId, which onSelect flips between 10 and 11 as sound is
                // turned off and on.
                int[] labels = new int[]{12, GameSettings.soundItemId, 13, 16, 15, 14};
                int[] targets = new int[]{7, 0, 2, 11, 8, 3};
                if (!GameMIDlet.extraItemEnabled) {
                    labels[3] = -1;
                    targets[3] = -1;
                }
                // With online scores on and a server address, slot 4 leads to scene 8, which
                // offers scenes 5 and 6. Otherwise it goes straight to scene 5.
                if (GameMIDlet.onlineScores.equals("true") && GameMIDlet.onlineScoresUrl != null && !GameMIDlet.onlineScoresUrl.equals("")) {
                    targets[4] = 8;
                } else {
                    targets[4] = 5;
                }
                int count = labels.length;
                this.sceneManager.setItemCount(count);
                this.sceneManager.configure(scene, labels, targets, -1, -1, count, -1, -1, -1, 1);
                this.sceneManager.bindItems(scene, labels, count);
                this.view.playSound((byte) 0);
                break;
            }
            case 2: {
                this.view.refresh();
                // Lines that fit between top and bottom padding at a line height of 1.25 font
                // sizes: height 320, padding 10 and font 16 give (320 - 20) / (16 + 4) = 15.
                int lineCount = (GameSettings.screenHeight - (GameSettings.padding << 1)) / (GameSettings.fontSize + (GameSettings.fontSize >> 2));
                String text = GameEngine.strings.get(25);
                text = text + "\n" + GameEngine.strings.get(26);
                this.view.dialog.setText(text, lineCount);
                this.sceneManager.configure(scene, null, null, 13, -1, 0, -1, 0, -1, -1);
                break;
            }
            case 3: {
                int lineCount = (GameSettings.screenHeight - (GameSettings.padding << 1)) / (GameSettings.fontSize + (GameSettings.fontSize >> 2));
                this.view.refresh();
                // Builds the about text from strings 32 and 33 with the app name and version from
                // the MIDlet.
                String text = GameEngine.strings.get(32) + "\n" + GameMIDlet.appName + "\n" + GameEngine.strings.get(33) + GameMIDlet.appVersion + "\nAcme Studio";
                this.view.dialog.setText(text, lineCount);
                this.sceneManager.configure(scene, null, null, 14, -1, 0, -1, 0, -1, -1);
                break;
            }
            case 4: {
                this.view.refresh();
                // Wraps the string to screen width, then centres it vertically in the space above
                // the bottom bar: height 320, bar 40 and text 100 give a top of (320 - 40 - 100)
                // >> 1 = 90.
                GameEngine.textRenderer.wrap(GameEngine.font, GameEngine.strings.get(24), GameSettings.screenWidth);
                MenuManager.menuHeight = GameEngine.textRenderer.getHeight();
                MenuManager.menuTop = GameSettings.screenHeight - GameSettings.bottomBarHeight - MenuManager.menuHeight >> 1;
                this.sceneManager.configure(scene, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            }
            case 5: {
                this.view.refresh();
                // Marking the bar finished makes paint show the result menu for this scene instead
                // of the bar.
                if (this.loadingBar != null) {
                    this.loadingBar.finished = true;
                }
                if (GameMIDlet.onlineScores.equals("true") && GameMIDlet.onlineScoresUrl != null && !GameMIDlet.onlineScoresUrl.equals("")) {
                    this.sceneManager.configure(scene, null, null, 47, -1, 0, -1, 8, -1, -1);
                    break;
                }
                this.sceneManager.configure(scene, null, null, 15, -1, 0, -1, 0, -1, -1);
                break;
            }
            case 6: {
                this.view.refresh();
                this.sceneManager.configure(scene, null, null, 50, -1, 0, -1, 8, -1, -1);
                // Scene 6 starts the loading bar; paint draws it while its finished flag is false.
                if (this.loadingBar == null) break;
                this.loadingBar.start();
                break;
            }
            case 7: {
                this.view.refresh();
                // Item 20 is the one onSelect turns into a new game.
                int[] labels = new int[]{20, 21};
                int[] targets = new int[]{-1, 10};
                int count = labels.length;
                this.sceneManager.setItemCount(count);
                this.sceneManager.configure(scene, labels, targets, -1, -1, count, -1, 0, -1, -1);
                this.sceneManager.bindItems(scene, labels, count);
                break;
            }
            case 8: {
                this.view.refresh();
                int[] labels = new int[]{47, 50};
                int[] targets = new int[]{5, 6};
                int count = labels.length;
                this.sceneManager.setItemCount(count);
                this.sceneManager.configure(scene, labels, targets, -1, -1, count, -1, 0, -1, -1);
                this.sceneManager.bindItems(scene, labels, count);
                break;
            }
            case 10: {
                this.view.refresh();
                // All targets are -1; onSelect uses the selection index as the level number.
                int[] labels = new int[]{52, 54, 53};
                int[] targets = new int[]{-1, -1, -1};
                int count = labels.length;
                this.sceneManager.setItemCount(count);
                this.sceneManager.configure(scene, labels, targets, -1, -1, count, -1, 7, -1, -1);
                this.sceneManager.bindItems(scene, labels, count);
                break;
            }
            case 11: {
                this.view.refresh();
                GameEngine.textRenderer.wrap(GameEngine.font, GameEngine.strings.get(17), GameSettings.screenWidth);
                MenuManager.menuHeight = GameEngine.textRenderer.getHeight();
                MenuManager.menuTop = GameSettings.screenHeight - GameSettings.bottomBarHeight - MenuManager.menuHeight >> 1;
                this.sceneManager.configure(scene, null, null, -1, -1, 0, 0, 0, 2, 3);
            }
        }
    }

    /**
     * Drops the background, cursor and icon images and the loading bar; sceneManager is swapped
     * for a fresh MenuManager only when one existed, so it stays null if load never ran. The
     * overlay and message font are kept. With keepResources true nothing happens.
     */
    public void unload(boolean keepResources) {
        if (!keepResources) {
            if (this.background != null) {
                this.background = null;
            }
            if (this.sceneManager != null) {
                this.sceneManager = new MenuManager(this.settings);
            }
            if (GameEngine.cursorImage != null) {
                GameEngine.cursorImage = null;
            }
            if (GameEngine.iconImage != null) {
                GameEngine.iconImage = null;
            }
            this.loadingBar = null;
        }
    }

    /**
     * Loads what unload dropped, each only when missing, then always reloads the message font
     * after releaseTemp. Order matters: sceneManager must exist before changeScene, after which
     * the saved selection from sceneIndex is restored.
     */
    public void load(boolean keepResources) {
        if (!keepResources) {
            if (this.background == null) {
                if (GameMIDlet.altBackground) {
                    this.background = ResourceLoader.getImage(4097);
                } else {
                    this.background = ResourceLoader.getImage(4096);
                }
                this.overlay = ResourceLoader.getImage(2051);
                // Shifts HighScoreScreen.titleY by half the background's extra height to match the
                // centring in paint: a 360-pixel background on a 320 screen gives titleY - 20.
                titleY = HighScoreScreen.titleY - (this.background.getHeight() - GameSettings.screenHeight >> 1);
            }
            if (this.sceneManager == null) {
                this.sceneManager = new MenuManager(this.settings);
            }
            if (GameEngine.cursorImage == null) {
                GameEngine.cursorImage = ResourceLoader.loadSprite(2050);
            }
            if (GameEngine.iconImage == null) {
                GameEngine.iconImage = ResourceLoader.loadSprite(2049);
            }
            if (this.loadingBar == null) {
                this.loadingBar = new LoadingBar(this.settings);
            }
            ResourceLoader.releaseTemp();
            if (GameEngine.messageFont != null) {
                GameEngine.messageFont = null;
            }
            GameEngine.messageFont = ResourceLoader.loadSprite(2048);
            this.sceneManager.setRange(7, 12);
            this.changeScene(currentScene, false);
            this.sceneManager.screens[currentScene].selection = GameSettings.sceneIndex;
        }
    }

    /**
     * Menu scenes 0, 7, 8 and 10 show the centred background; the others get a black screen.
     * Scenes 5 and 6 need the loadingBar made by load: they draw it until it is finished, then the
     * result menu.
     */
    public void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        if (currentScene != 0 && currentScene != 7 && currentScene != 8 && currentScene != 10) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
            // The overlay is pinned to the bottom-right corner.
            graphics.drawImage(this.overlay, GameSettings.screenWidth, GameSettings.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            // Centred, so any background larger than the screen is cropped evenly.
            graphics.drawImage(this.background, GameSettings.screenWidth >> 1, GameSettings.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(this.overlay, GameSettings.screenWidth, GameSettings.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (currentScene != 5 && currentScene != 6) {
            this.sceneManager.drawMenu(graphics, currentScene);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
            if (!this.loadingBar.finished) {
                this.loadingBar.paint(graphics);
            } else {
                this.settings.resultScreen.drawResultMenu(graphics, currentScene);
            }
            graphics.drawImage(this.overlay, GameSettings.screenWidth, GameSettings.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
        // The cheat message appears only in scene 7 while the cheat is active.
        if (currentScene == 7) {
            if (cheatMessageVisible && cheatActive) {
                this.paintCheatMessage(graphics);
            }
        }
        GameSettings.lastScene = currentScene;
    }

    /**
     * "TRUE" shows only the prefix, "LEVEL" appends the level, as in "CHEAT ACTIVATE LEVEL2", and
     * any other message is appended as it is.
     */
    public void paintCheatMessage(Graphics graphics) {
        graphics.setColor(0);
        // Draws a 40-pixel black band centred vertically. The text's top starts 10 pixels above
        // the centre.
        graphics.fillRect(0, (GameSettings.screenHeight >> 1) - 20, GameSettings.screenWidth, 40);
        GameEngine.font.setFont(GameEngine.messageFont);
        if (cheatMessage.equals("TRUE")) {
            GameEngine.font.drawString(graphics, "CHEAT ACTIVATE ", GameSettings.screenWidth >> 1, (GameSettings.screenHeight >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
        } else if (cheatMessage.equals("LEVEL")) {
            GameEngine.font.drawString(graphics, "CHEAT ACTIVATE " + cheatMessage + GameSettings.cheatLevel, GameSettings.screenWidth >> 1, (GameSettings.screenHeight >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
        } else {
            GameEngine.font.drawString(graphics, "CHEAT ACTIVATE " + cheatMessage, GameSettings.screenWidth >> 1, (GameSettings.screenHeight >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
        }
        // Each paint counts one step; on the 21st the message hides and the counter resets for the
        // next message.
        ++cheatMessageTimer;
        if (cheatMessageTimer > 20) {
            cheatMessageVisible = false;
            cheatMessageTimer = 0;
        }
    }

    /**
     * Only scene 7 reacts. Once the cheat is active, key 10 cycles cheatLevel (2 goes to 3, then
     * back to 1) and key 3 toggles healthCheat; before that, keys build the code in cheatInput.
     */
    public void handleCheatInput(int key) {
        if (currentScene == 7) {
            if (cheatActive) {
                if (key == 10) {
                    cheatMessageVisible = true;
                    cheatMessage = "LEVEL";
                    GameSettings.cheatLevel++;
                    if (GameSettings.cheatLevel > 2) {
                        GameSettings.cheatLevel = 1;
                    }
                } else {
                    if (key == 3) {
                        cheatMessageVisible = true;
                        if (!healthCheat) {
                            healthCheat = true;
                            cheatMessage = "HEALTH TRUE";
                        } else {
                            healthCheat = false;
                            cheatMessage = "HEALTH FALSE";
                        }
                    }
                }
            } else {
                if (key == 10) {
                    if (this.cheatInput == null) {
                        this.cheatInput = new StringBuffer();
                    }
                    this.cheatInput.append('*');
                }
                // Digits come from isKeyDown checks rather than from the key argument; the first
                // held key from 16 to 25 wins.
                if (this.cheatInput != null && this.cheatInput.length() > 0) {
                    if (key == 3) {
                        this.cheatInput.append('#');
                        // Compared after each '#'; on a mismatch the buffer keeps its contents,
                        // and only onBack or a main-menu selection drops it.
                        if (this.cheatInput.toString().compareTo(GameConstants.CHEAT_CODE) == 0) {
                            cheatActive = true;
                            cheatMessageVisible = true;
                            cheatMessage = "TRUE";
                        }
                    } else if (this.view.isKeyDown((byte) 16)) {
                        this.cheatInput.append('0');
                    } else if (this.view.isKeyDown((byte) 17)) {
                        this.cheatInput.append('1');
                    } else if (this.view.isKeyDown((byte) 18)) {
                        this.cheatInput.append('2');
                    } else if (this.view.isKeyDown((byte) 19)) {
                        this.cheatInput.append('3');
                    } else if (this.view.isKeyDown((byte) 20)) {
                        this.cheatInput.append('4');
                    } else if (this.view.isKeyDown((byte) 21)) {
                        this.cheatInput.append('5');
                    } else if (this.view.isKeyDown((byte) 22)) {
                        this.cheatInput.append('6');
                    } else if (this.view.isKeyDown((byte) 23)) {
                        this.cheatInput.append('7');
                    } else if (this.view.isKeyDown((byte) 24)) {
                        this.cheatInput.append('8');
                    } else if (this.view.isKeyDown((byte) 25)) {
                        this.cheatInput.append('9');
                    }
                }
            }
        }
    }

    /**
     * Every key is offered to handleCheatInput before the navigation switch. Keys 1/18 and 6/24
     * move up and down, or switch the dialog on and off in scenes 2 and 3; 27 always selects, 21
     * selects except in scenes 4, 9 and 11, and 29 goes back.
     */
    public void keyPressed(int key) {
        this.handleCheatInput(key);
        switch (key) {
            case 1: 
            case 18: {
                if (currentScene == 2 || currentScene == 3) {
                    this.view.dialog.setActive(true);
                    break;
                }
                this.sceneManager.moveUp(currentScene);
                break;
            }
            case 6: 
            case 24: {
                if (currentScene == 2 || currentScene == 3) {
                    this.view.dialog.setActive(false);
                    break;
                }
                this.sceneManager.moveDown(currentScene);
                break;
            }
            case 2: 
            case 20: {
                switch (currentScene) {
                    case 5: {
                        upKeyPressed = true;
                        // In scene 5 this toggles mode between 0 and 1. Any other value is
                        // left alone.
                        if (GameSettings.mode == 0) {
                            GameSettings.mode = 1;
                            break;
                        }
                        if (GameSettings.mode != 1) break;
                        GameSettings.mode = 0;
                        break;
                    }
                }
                break;
            }
            case 5: 
            case 22: {
                switch (currentScene) {
                    // Same toggle as the up key, but sets downKeyPressed.
                    case 5: {
                        downKeyPressed = true;
                        if (GameSettings.mode == 0) {
                            GameSettings.mode = 1;
                            break;
                        }
                        if (GameSettings.mode != 1) break;
                        GameSettings.mode = 0;
                        break;
                    }
                }
                break;
            }
            case 21: {
                if (currentScene == 9 || currentScene == 4 || currentScene == 11) break;
                this.onSelect();
                break;
            }
            case 27: {
                this.onSelect();
                break;
            }
            case 29: {
                this.onBack();
            }
        }
    }

    /**
     * Scene 0 destroys the engine, but the method still goes on. A submitted score sends the menu
     * to scene 0 first, so the parent check then uses scene 0.
     */
    public void onBack() {
        if (currentScene == 0) {
            GameEngine.destroy();
        } else if (HighScoreScreen.scoreSubmitted) {
            this.changeScene(0, false);
            HighScoreScreen.scoreSubmitted = false;
        }
        // Going to the parent clears the transition and any finished or pending loading-bar
        // result, and drops the cheat buffer with the cheat; cheatActive stays set if cheatInput
        // was already null.
        if (this.sceneManager.hasParent(currentScene)) {
            GameSettings.transitionTimer = 0;
            GameSettings.transitioning = false;
            if (this.loadingBar != null) {
                this.loadingBar.finished = false;
                this.loadingBar.pendingResult = null;
            }
            this.changeScene(this.sceneManager.getParent(currentScene), false);
            if (this.cheatInput != null) {
                this.cheatInput = null;
                cheatActive = false;
            }
        }
    }

    /**
     * Stores the chosen index as menuOffset plus the first menu offset, handles the item for the
     * scene, then follows the scene's next target if there is one.
     */
    public void onSelect() {
        this.sceneManager.screens[currentScene].selection = GameEngine.menuOffset + this.sceneManager.offsets[0];
        switch (currentScene) {
            case 0: {
                // Actions -1 and -2 do nothing; any other action also clears healthCheat and, if
                // the cheat is active, the code buffer and the cheat.
                if (this.sceneManager.items[this.sceneManager.screens[currentScene].selection].action == -1 || this.sceneManager.items[this.sceneManager.screens[currentScene].selection].action == -2) break;
                switch (this.sceneManager.items[this.sceneManager.screens[currentScene].selection].action) {
                    // Action 10 means sound is on: it turns sound off and swaps the label to 11;
                    // action 11 does the reverse and plays sound 0.
                    case 10: {
                        GameSettings.soundItemId = 11;
                        GameEngine.soundOn = false;
                        this.view.refresh();
                        break;
                    }
                    case 11: {
                        GameSettings.soundItemId = 10;
                        GameEngine.soundOn = true;
                        this.view.refresh();
                        this.view.playSound((byte) 0);
                        break;
                    }
                    case 15: {
                        HighScoreScreen.scoreSubmitted = false;
                        break;
                    }
                }
                healthCheat = false;
                if (!cheatActive) break;
                healthCheat = false;
                if (this.cheatInput != null) {
                    if (this.cheatInput.length() > 0) {
                        this.cheatInput.delete(0, this.cheatInput.length());
                    }
                    this.cheatInput = null;
                }
                cheatActive = false;
                break;
            }
            case 4: {
                GameEngine.destroy();
                break;
            }
            case 7: {
                // Only action 20 starts a game, with mode 0, gameMode 2 and scroll speed 16.
                // Without the cheat the saved level and score go back to their defaults; with it
                // they are kept.
                if (this.sceneManager.items[this.sceneManager.screens[currentScene].selection].action == -1 || this.sceneManager.items[this.sceneManager.screens[currentScene].selection].action == -2 || this.sceneManager.items[this.sceneManager.screens[currentScene].selection].action != 20) break;
                GameSettings.mode = 0;
                GameSettings.gameMode = 2;
                GameConstants.scrollSpeed = 16;
                GameSettings.lives = 0;
                GameSettings.difficulty = 1;
                if (!cheatActive) {
                    GameSettings.savedLevel = GameSettings.defaultLevel;
                    GameSettings.savedScore = GameSettings.defaultScore;
                    this.settings.levelCounter = GameSettings.defaultScore;
                }
                this.switchScreen(2, true);
                this.view.refresh();
                break;
            }
            case 10: {
                // Locked levels ignore the press; the selection index is the level number, and the
                // score starts at 0.
                if (!GameSettings.levelUnlocked[this.sceneManager.screens[currentScene].selection]) break;
                GameSettings.mode = 1;
                GameSettings.gameMode = 2;
                GameSettings.selectedLevel = (byte) this.sceneManager.screens[currentScene].selection;
                GameSettings.savedScore = 0;
                this.switchScreen(2, true);
                // The level sound plays only with sound on and levelSoundEnabled set.
                if (!GameEngine.soundOn) break;
                this.view.refresh();
                if (!GameMIDlet.levelSoundEnabled) break;
                this.view.playSound((byte) 7);
                break;
            }
            case 11: {
                // platformRequest runs on its own thread, so onSelect returns without waiting; any
                // exception is only printed.
                new Thread(new Runnable(){

                    @Override
                    public void run() {
                        try {
                            view.platformRequest(GameMIDlet.requestUrl);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }).start();
            }
        }
        // Follows the scene's next target; the target screen is reset only when it differs from
        // the current scene.
        if (this.sceneManager.hasNext(currentScene)) {
            int next = this.sceneManager.getNext(currentScene);
            this.changeScene(next, next != currentScene);
        }
    }
}
