/*
 * Drives the game through the Host helpers (start, menu, keys, frame) and checks its play rules:
 * campaign and single-level flow, quitting, movement and bumps, boosts, how lane items spawn and
 * move, when they trigger and hit, rectangle overlap and sprite drawing. Several tests build a
 * LaneManager of one kind with lanes(kind) and step it directly, reading its fields between calls.
 * The checks rely on shared static state such as the cheats, the level unlocks and the engine's
 * boost flag.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

public class GameTest {
    /**
     * These fields are static and keep their values from test to test, so the cheats and the
     * unlocks are reset after the host starts.
     */
    @Before
    public void startTheHost() {
        start();
        SceneController.cheatActive = false;
        SceneController.healthCheat = false;
        GameSettings.levelUnlocked = new boolean[]{true, false, false};
    }

    /**
     * The running game scene is entry 2 of the engine's screens.
     */
    private static GameScreen game() {
        return (GameScreen) engine.screens[2];
    }

    private static void runUntilTheLevelIsNot(int level) {
        // The 2000-frame cap keeps a level that never ends from hanging the test; the following
        // assertions then fail.
        for (int i = 0; i < 2000 && GameSettings.currentState == GameScreen.STATE_RUN && GameSettings.currentLevel == level; i++) {
            frame();
        }
    }

    /**
     * Each call makes a separate lane manager that is tied to the shared engine, has its images
     * loaded and has its first item active, outside any running scene.
     */
    private static LaneManager lanes(int kind) {
        LaneManager lanes = new LaneManager();
        lanes.kind = (byte) kind;
        lanes.setGame(engine);
        lanes.loadImages();
        lanes.activateFirst();
        return lanes;
    }

    @Test
    public void campaignFinishesALevelUnlocksTheNextAndGoesOnToIt() {
        // Selecting the first row of menu scene 7 starts the campaign (gameMode 2) at level 0.
        menu(7);
        keys(SELECT);
        assertEquals(2, GameSettings.gameMode);
        assertEquals(0, GameSettings.currentLevel);
        frame();
        assertTrue("the score counts up", settings().levelCounter > 0);
        // When level 0 ends, the run goes straight on into level 1, which is now unlocked and
        // saved as the reached level.
        runUntilTheLevelIsNot(0);
        assertEquals(GameScreen.STATE_RUN, GameSettings.currentState);
        assertEquals(1, GameSettings.currentLevel);
        assertTrue(GameSettings.levelUnlocked[1]);
        assertEquals("the progress is saved", 1, GameSettings.savedLevel);
        // In menu scene 10, DOWN and then SELECT plays level 1, which the campaign has just
        // unlocked.
        menu(10);
        keys(DOWN, SELECT);
        assertEquals("level select plays an unlocked level", 2, GameSettings.gameMode);
        assertEquals(1, GameSettings.currentLevel);
    }

    @Test
    public void oneLevelRunEndsAtTheNameEntry() {
        // The first row of menu scene 10 plays a single level (mode 1); when it ends, the game
        // asks for a name instead of moving on.
        menu(10);
        keys(SELECT);
        assertEquals(1, GameSettings.mode);
        runUntilTheLevelIsNot(0);
        assertEquals(GameScreen.STATE_NAME, GameSettings.currentState);
        assertTrue(GameSettings.levelUnlocked[1]);
        assertTrue(frame().shows("your name"));
    }

    @Test
    public void rightSoftKeyDuringARunAsksToQuitAndBackGoesToTheMainMenu() {
        // BACK during a run opens the quit question in scene 4, and a second BACK there goes to
        // the main menu, scene 0.
        menu(7);
        keys(SELECT, BACK);
        Screen screen = frame();
        assertEquals(4, SceneController.currentScene);
        assertTrue(screen.shows("Quit the game?") && screen.shows("Yes") && screen.shows("No"));
        keys(BACK);
        assertEquals(0, SceneController.currentScene);
    }

    @Test
    public void playerMovesInsideTheMarginsAndABumpCostsDistanceUnlessTheHealthCheatIsOn() {
        menu(7);
        keys(SELECT);
        Player player = engine.player;
        // Sixty frames of LEFT bring the player to the left limit, where x stops at edgeMargin.
        for (int i = 0; i < 60; i++) {
            engine.keyPressed(LEFT);
            frame();
        }
        engine.keyReleased(LEFT);
        assertEquals(GameConstants.edgeMargin, player.rect.x);
        // The bump runs twice, first without the health cheat and then with it.
        for (boolean cheat : new boolean[]{false, true}) {
            SceneController.healthCheat = cheat;
            LaneManager lanes = game().lanes;
            LaneItem item = lanes.items[0];
            // A moving type-4 item is placed at the player's x, one scroll step above the player's
            // y.
            item.type = 4;
            item.moving = true;
            item.rect.x = player.rect.x;
            item.rect.y = player.rect.y - GameConstants.scrollSpeed;
            int distance = lanes.distance;
            frame();
            // Each frame adds scrollSpeed to distance, and a bump takes 10 off; with scrollSpeed s
            // and distance d the result is d + s - 10, or d + s under the cheat.
            assertEquals(cheat ? distance + GameConstants.scrollSpeed : distance + GameConstants.scrollSpeed - 10, lanes.distance);
            frame();
            // One frame later the player shows action 9 (bumped), or stays at 1 (running) under
            // the cheat.
            assertEquals(cheat ? 1 : 9, player.actionId);
            // Keeps the item far above and waits out BUMP_FRAMES, so the second pass starts from a
            // player who is no longer bumped.
            for (int i = 0; i < GameScreen.BUMP_FRAMES; i++) {
                item.rect.y = -1000;
                frame();
            }
        }
    }

    @Test
    public void boostEndsAfterItsFrames() {
        menu(7);
        keys(SELECT);
        // triggerLane(2, 0) starts a boost that shows after one frame and is off again after
        // BOOST_FRAMES more frames.
        engine.triggerLane(2, 0);
        frame();
        assertTrue(engine.boosted);
        for (int i = 0; i < GameScreen.BOOST_FRAMES; i++) {
            frame();
        }
        assertFalse(engine.boosted);
    }

    @Test
    public void spawnPlacesAnItemAboveTheScreenAtAnEdge() {
        // For each of the three kinds, forty spawns into slot 0 must give type 0, 2, 3 or 4,
        // moving in state 0, above the screen by column 5 of that kind's levelTable row.
        for (int kind = 0; kind < 3; kind++) {
            LaneManager lanes = lanes(kind);
            for (int i = 0; i < 40; i++) {
                lanes.initItem(lanes.items, 0);
                LaneItem item = lanes.items[0];
                assertTrue(item.type == 0 || item.type == 2 || item.type == 3 || item.type == 4);
                assertEquals(-lanes.levelTable[kind][5], item.rect.y);
                assertTrue(item.moving);
                assertEquals(0, item.state);
                if (item.type == 4) {
                    // A type-4 item with movingRight set starts flush with the right edge
                    // (screenWidth minus its width); otherwise it starts at x 0.
                    assertEquals(item.movingRight ? GameSettings.screenWidth - item.rect.width : 0, item.rect.x);
                }
            }
        }
    }

    @Test
    public void aZeroSeedStillGivesVaryingDraws() {
        // With seed 0, at least one of twenty further randomInRange(0, 6) draws must differ from
        // the first.
        LaneManager.rng.setSeed(0);
        int first = LaneManager.randomInRange(0, 6);
        boolean varied = false;
        for (int i = 0; i < 20; i++) {
            varied |= LaneManager.randomInRange(0, 6) != first;
        }
        assertTrue(varied);
    }

    @Test
    public void typeThreeFallsWaitsThenSlidesDownAcrossAndRetires() {
        // The item starts one scroll step above 0; the first update leaves it in state 0 and the
        // second moves it to state 1.
        LaneManager lanes = lanes(0);
        LaneItem item = lanes.items[0];
        item.type = 3;
        item.movingRight = true;
        item.rect.x = GameConstants.edgeMargin;
        item.rect.y = -GameConstants.scrollSpeed;
        lanes.updateItemPositions(null);
        assertEquals(0, item.state);
        lanes.updateItemPositions(null);
        assertEquals(1, item.state);
        // State 1 lasts for a number of updates that the test does not fix, and it ends in state 2
        // with y greater than topY.
        while (item.state == 1) {
            lanes.updateItemPositions(null);
        }
        assertEquals(2, item.state);
        assertTrue(item.rect.y > GameConstants.topY);
        // State 2 holds for exactly pauseFrames + 1 updates: it is still 2 before each of them and
        // 3 after the last one.
        for (int i = 0; i < GameConstants.pauseFrames + 1; i++) {
            assertEquals(2, item.state);
            lanes.updateItemPositions(null);
        }
        assertEquals(3, item.state);
        // The first update in state 3 moves y back to topY.
        lanes.updateItemPositions(null);
        assertEquals(GameConstants.topY, item.rect.y);
        // The item keeps updating until the manager drops activeCount below 1, and by then it is
        // past the right edge and no longer moving.
        while (lanes.activeCount == 1) {
            lanes.updateItemPositions(null);
        }
        assertTrue(item.rect.x > GameSettings.screenWidth);
        assertFalse(item.moving);
        LaneManager boosted = lanes(0);
        // With a boost on, one update takes a state-1 item straight to state 3; the flag is
        // cleared again because the engine is shared.
        engine.boosted = true;
        boosted.items[0].type = 3;
        boosted.items[0].state = 1;
        boosted.updateItemPositions(null);
        engine.boosted = false;
        assertEquals("a boost skips the wait", 3, boosted.items[0].state);
    }

    @Test
    public void onlyTypeTwoTriggersInsideItsKindsWindowAndNotWhileBumped() {
        LaneManager lanes = lanes(0);
        LaneItem item = lanes.items[0];
        engine.player.rect.y = 250;
        engine.player.actionId = 1;
        item.type = 2;
        // Each row holds a kind and the inclusive range of gaps (player y minus item y) that
        // trigger; the loop also tries one gap below and one above. For example, kind 1 triggers
        // at gaps 40 to 59 but not at 39 or 60.
        int[][] windows = {{0, 90, 110}, {1, 40, 59}, {2, 90, 110}};
        for (int[] window : windows) {
            lanes.kind = (byte) window[0];
            for (int gap = window[1] - 1; gap <= window[2] + 1; gap++) {
                item.rect.y = 250 - gap;
                assertEquals("kind " + window[0] + " gap " + gap, gap >= window[1] && gap <= window[2], lanes.shouldTrigger(lanes.items));
            }
        }
        lanes.kind = 0;
        item.rect.y = 150;
        // A bumped player (action 9) blocks the trigger, and so does an item of type 3.
        engine.player.actionId = 9;
        assertFalse(lanes.shouldTrigger(lanes.items));
        engine.player.actionId = 1;
        item.type = 3;
        assertFalse(lanes.shouldTrigger(lanes.items));
    }

    @Test
    public void hitsCountUpToTheReleaseCountWhichBoostsUnlessCaught() {
        LaneManager lanes = lanes(0);
        LaneItem item = lanes.items[0];
        Player player = engine.player;
        // The player's hit box is a 30 by 30 square at (100, 250).
        player.hitBox.x = 100;
        player.hitBox.y = 250;
        player.hitBox.width = player.hitBox.height = 30;
        item.type = 2;
        item.movingRight = true;
        engine.boosted = false;
        // drawAndCheckHit needs real Graphics, so it gets those of an offscreen 240 by 320
        // emulator image.
        Graphics graphics = new J2SEMutableImage(240, 320).getGraphics();
        // There are releaseCount hits with the player catching (action 3), then releaseCount more
        // while running (action 1). The assertFalse before each hit shows the catching pass ends
        // without a boost; after the running pass the boost is on and lane 2's counter is back to
        // 0.
        for (int action : new int[]{3, 1}) {
            player.actionId = action;
            for (int hit = 1; hit <= GameConstants.releaseCount; hit++) {
                assertFalse(engine.boosted);
                // imagePos.x is set after positionItemImage so that the test's value overrides the
                // computed one: the item sits 16 above the box's top and 8 to its left.
                item.rect.y = 250 - 16;
                lanes.positionItemImage(lanes.items);
                item.imagePos.x = 100 - 8;
                lanes.drawAndCheckHit(lanes.items, graphics);
                assertTrue(item.finished);
            }
        }
        assertTrue(engine.boosted);
        assertEquals(0, lanes.laneStates[2].counter);
        engine.boosted = false;
    }

    @Test
    public void intersectsCountsTouchingBottomButNotTouchingSidesAndTheCheatStopsIt() {
        LaneManager lanes = lanes(0);
        Rect first = rect(0, 0, 10, 10);
        // For the box (0, 0, 10, 10): (10, 0) shares only the edge x = 10 and does not count; (0,
        // 10) meets the bottom edge and counts; (0, 11) leaves a one-pixel gap.
        assertTrue(lanes.intersects(null, first, rect(5, 5, 10, 10)));
        assertFalse("sides only touch", lanes.intersects(null, first, rect(10, 0, 10, 10)));
        assertTrue("a bottom edge on the top", lanes.intersects(null, first, rect(0, 10, 10, 10)));
        assertFalse(lanes.intersects(null, first, rect(0, 11, 10, 10)));
        // With the health cheat on, even a real overlap reports no hit.
        SceneController.healthCheat = true;
        assertFalse(lanes.intersects(null, first, rect(5, 5, 10, 10)));
    }

    private static Rect rect(int x, int y, int width, int height) {
        Rect rect = new Rect();
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        return rect;
    }

    @Test
    public void layerSpriteHandsItsFrameMirroredAndAtHalfAlpha() {
        // A 2 by 1 image with a red pixel at x 0 and a blue one at x 1.
        Image art = Image.createImage(2, 1);
        Graphics graphics = art.getGraphics();
        graphics.setColor(0xFF0000);
        graphics.fillRect(0, 0, 1, 1);
        graphics.setColor(0x0000FF);
        graphics.fillRect(1, 0, 1, 1);
        Layer frame = new Layer();
        frame.image = art;
        frame.width = 2;
        frame.height = 1;
        LayerSprite sprite = new LayerSprite(frame);
        // With 2, Sprite.TRANS_MIRROR's value, as the last argument, the two pixels come back
        // swapped and fully opaque: blue, then red.
        sprite.draw(screen, 1, 0, 2);
        assertArrayEquals(new int[]{0xFF0000FF, 0xFFFF0000}, screen.rgb);
        // After setAlpha(127), both pixels carry alpha 0x7F, and with transform 0 the order stays
        // red, blue.
        sprite.setAlpha(127);
        sprite.draw(screen, 1, 0, 0);
        assertArrayEquals(new int[]{0x7FFF0000, 0x7F0000FF}, screen.rgb);
    }
}
