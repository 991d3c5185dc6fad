/*
 * Runs one lane of spawning items for the level variant chosen by kind. It picks a random item
 * type and side, scrolls and animates the item down the screen, and for type 2 slides a second
 * image sideways, tests that image against the player's hit box and afterwards plays a hit effect.
 * Only slot 0 of items is ever filled, so activeCount is 0 or 1 and most methods read slots[0]
 * directly. setGame and loadImages must run before initItem or renderItems, since those read game,
 * spriteSheet and itemImages. Each frame, updateItemPositions moves the item and renderItems draws
 * it, checks triggers and hits, retires it and respawns a new one through activateFirst.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class LaneManager {
   public static Random random = new Random();
   /**
    * Shared by every LaneManager; randomInRange draws from it, so the spawn choices of all lanes
    * come from one sequence.
    */
   public static FastRandom rng = new FastRandom();
   /**
    * One row per level; the shown code reads only column 5 of row kind, which sets how far above
    * the screen a new item starts (kinds 0 and 1: 400, kind 2: 300).
    */
   public int[][] levelTable = new int[][]{
      {1, 0, 8000, 1, 4, 400},
      {1, 8000, 16000, 2, 4, 400},
      {1, 16000, 24000, 2, 4, 300},
      {1, 24000, 32000, 3, 4, 300},
      {1, 400, 8000, 1, 4, 400},
      {1, 8000, 16000, 2, 4, 400},
      {1, 16000, 24000, 2, 4, 300},
      {1, 24000, 32000, 3, 4, 300},
      {1, 400, 8000, 1, 4, 400},
      {1, 8000, 16000, 2, 4, 400},
      {1, 16000, 24000, 2, 4, 300},
      {1, 24000, 32000, 3, 4, 300}
   };
   public Image shadowImage;
   public Image[] altItemImages;
   public Image[] itemImages;
   public SpriteSheet effectSheet;
   public SpriteSheet spriteSheet;
   /**
    * Selects variant 0, 1 or 2: assets in loadImages, spawn pools, hit boxes, timings and effects
    * all switch on it; any other value leaves an item's type and side unchanged in initItem.
    */
   public byte kind;
   public GameEngine game;
   /**
    * Holds exactly one slot; activeCount says whether it is live.
    */
   public LaneItem[] items;
   public int spawnGap;
   public int laneIndex;
   public int activeCount;
   /**
    * One hit counter per item type (0 to 4), indexed by LaneItem.type; reaching
    * GameConstants.releaseCount calls game.triggerLane.
    */
   public LaneState[] laneStates;
   public Rect bounds;
   /**
    * Tick counter for type 3 in state 2; wraps to 0 after passing 90.
    */
   public int count = 0;
   public int hitCount;
   public int tick;
   /**
    * frameCounter paces type 3 in state 3 and wraps after 100; animFrame is the current hit-effect
    * frame. Both belong to the manager, not to an item.
    */
   public int frameCounter = 0;
   public int animFrame = 0;
   /**
    * Counts down the frames a type 3 item waits in state 2; set back to GameConstants.pauseFrames
    * whenever it runs out.
    */
   public int pauseTimer;
   /**
    * Grows by scrollSpeed per advanceDistance call, doubled while boosted; penalizeDistance lowers
    * it.
    */
   public int distance;
   public SpriteDrawer renderer;
   /**
    * x endpoints of the last diagonal path set by moveItemVertically.
    */
   public int minPos;
   public int maxPos;

   /**
    * Builds five lane states with zeroed counters, empty image arrays for the five types and the
    * single item slot; images and sprite sheets stay null until loadImages.
    */
   public LaneManager() {
      this.pauseTimer = GameConstants.pauseFrames;
      this.renderer = new SpriteDrawer();
      this.distance = 0;
      this.hitCount = 0;
      this.laneIndex = 0;
      this.laneStates = new LaneState[5];

      for (int i = 0; i < 5; i++) {
         this.laneStates[i] = new LaneState();
      }

      this.resetLaneCounters();
      this.itemImages = new Image[5];
      this.altItemImages = new Image[5];
      this.items = new LaneItem[1];

      for (int i = 0; i < 1; i++) {
         this.items[i] = new LaneItem();
      }

      this.bounds = new Rect();
      // These write shared statics. Each new LaneManager resets bottomY and maxX from the current
      // GameSettings screen size, which must be set before construction.
      GameConstants.bottomY = GameSettings.screenHeight - 80;
      GameConstants.maxX = GameSettings.screenWidth;
   }

   /**
    * Zeroes every type's hit counter, so the next triggerLane needs releaseCount fresh hits.
    */
   public void resetLaneCounters() {
      for (int i = 0; i < 5; i++) {
         this.laneStates[i].counter = 0;
      }
   }

   /**
    * Example: scrollSpeed 6 adds 6 normally and 12 while game.boosted; game must be set first.
    */
   public void advanceDistance() {
      if (!this.game.boosted) {
         this.distance = this.distance + GameConstants.scrollSpeed;
      } else {
         this.distance = this.distance + 2 * GameConstants.scrollSpeed;
      }
   }

   /**
    * Marks the slot live and respawns it with index 0, so the new item starts levelTable[kind][5]
    * pixels above the top, for example y = -400 for kind 0.
    */
   public void activateFirst() {
      this.activeCount = 1;
      this.initItem(this.items, 0);
   }

   /**
    * span is max - min + 1; the remainder lies strictly between -span and span, so its absolute
    * value is 0 to span - 1. Example: randomInRange(0, 6) gives 0 to 6, and abs keeps a negative
    * nextInt from yielding a value below min.
    */
   public static int randomInRange(int min, int max) {
      return Math.abs(rng.nextInt() % (max + 1 - min)) + min;
   }

   /**
    * Respawns an item. It always writes slots[0], whatever index is; index only sets how far above
    * the screen the item starts. Needs spriteSheet loaded, and itemImages[4] for type 4.
    */
   public void initItem(LaneItem[] slots, int index) {
      if (this.items == null) {
         return;
      }

      switch (this.kind) {
         case 0: {
            // In the type pool, type 4 is one entry of seven and types 2, 3 and 0 have two each;
            // type 1 is never picked here. Each side pool holds as many true as false entries.
            int[] types = new int[]{4, 2, 2, 3, 3, 0, 0};
            boolean[] directions = new boolean[]{true, false, true, false, false, true, false, true};
            slots[0].type = types[randomInRange(0, types.length - 1)];
            slots[0].movingRight = directions[randomInRange(0, directions.length - 1)];
            slots[0].frame = 0;
            break;
         }
         case 1: {
            int[] types = new int[]{4, 2, 2, 3, 3, 0, 0};
            boolean[] directions = new boolean[]{true, false, true, false, false, true, false, true};
            slots[0].type = types[randomInRange(0, types.length - 1)];
            slots[0].movingRight = directions[randomInRange(0, directions.length - 1)];
            slots[0].frame = 0;
            break;
         }
         case 2: {
            int[] types = new int[]{4, 2, 2, 3, 3, 0, 0};
            boolean[] directions = new boolean[]{true, false, true, false, false, true};
            slots[0].type = types[randomInRange(0, types.length - 1)];
            slots[0].movingRight = directions[randomInRange(0, directions.length - 1)];
            slots[0].frame = 0;
            break;
         }
         default:
            break;
      }

      // Type 4 uses a whole image rather than a sprite frame and starts flush with an edge: x =
      // screenWidth - imageWidth when moving right, 0 otherwise.
      if (slots[0].type == 4) {
         slots[0].rect.x = slots[0].movingRight ? GameSettings.screenWidth - this.itemImages[slots[0].type].getWidth() : 0;
         slots[0].rect.width = this.itemImages[slots[0].type].getWidth();
         slots[0].rect.height = this.itemImages[slots[0].type].getHeight();
      } else if (slots[0].type == 3 && this.kind == 1) {
         slots[0].rect.width = this.spriteSheet.sequences[slots[0].type].frames[0].width - 10;
         slots[0].rect.height = this.spriteSheet.sequences[slots[0].type].frames[0].height - 10;
         slots[0].rect.x = slots[0].movingRight
            ? GameConstants.edgeMargin - slots[0].rect.width / 2
            : GameSettings.screenWidth - GameConstants.edgeMargin - this.spriteSheet.sequences[slots[0].type].frames[0].width / 2;
      } else {
         // Other sprites sit just inside the margin, and the stored size is 10 pixels smaller than
         // the frame. Example: screenWidth 240, edgeMargin 20 and a 60-wide frame give x = 160
         // when moving left.
         slots[0].rect.x = slots[0].movingRight
            ? GameConstants.edgeMargin
            : GameSettings.screenWidth - GameConstants.edgeMargin - this.spriteSheet.sequences[slots[0].type].frames[0].width;
         slots[0].rect.width = this.spriteSheet.sequences[slots[0].type].frames[0].width - 10;
         slots[0].rect.height = this.spriteSheet.sequences[slots[0].type].frames[0].height - 10;
      }

      // Negative y places the item above the screen for updateItemPositions to scroll down; the
      // flags reset the type 3 state machine and the trigger animation.
      slots[0].rect.y = -(index + 1) * this.levelTable[this.kind][5];
      slots[0].state = 0;
      slots[0].moving = true;
      slots[0].animating = false;
   }

   /**
    * Writes a hit rectangle into target for the current type and kind, based on frame 0 of its
    * sequence. Fields a case does not set keep target's earlier values, and types 1 and 4 leave
    * target untouched.
    */
   public void computeBounds(LaneItem[] slots, Rect target) {
      switch (this.kind) {
         case 0:
            switch (slots[0].type) {
               case 0:
                  if (slots[0].movingRight) {
                     target.x = slots[0].rect.x;
                  } else {
                     target.x = slots[0].rect.x;
                  }

                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width;
                  target.height = this.spriteSheet.sequences[slots[0].type].frames[0].height;
                  break;
               // Example for kind 0: a 100-wide frame on a 240-wide screen with edgeMargin 20,
               // moving left, gives x = 150 and width 70, trimming 30 pixels from the sprite's
               // left side while its right edge stays at 220.
               case 2:
                  target.x = slots[0].movingRight
                     ? GameConstants.edgeMargin
                     : GameSettings.screenWidth - GameConstants.edgeMargin - this.spriteSheet.sequences[slots[0].type].frames[0].width + 30;
                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width - 30;
                  target.height = this.spriteSheet.sequences[slots[0].type].frames[0].height;
                  break;
               case 3:
                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width;
                  break;
               default:
                  break;
            }
            break;
         case 1:
            switch (slots[0].type) {
               case 0:
                  if (slots[0].movingRight) {
                     target.x = slots[0].rect.x;
                  } else {
                     target.x = slots[0].rect.x;
                  }

                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width;
                  target.height = this.spriteSheet.sequences[slots[0].type].frames[0].height;
                  break;
               case 2:
                  target.x = slots[0].movingRight
                     ? GameConstants.edgeMargin
                     : GameSettings.screenWidth - GameConstants.edgeMargin - this.spriteSheet.sequences[slots[0].type].frames[0].width + 40;
                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width - 45;
                  target.height = this.spriteSheet.sequences[slots[0].type].frames[0].height - 15;
                  break;
               case 3:
                  if (slots[0].movingRight) {
                     target.x = slots[0].rect.x + 5;
                     target.y = slots[0].rect.y + 10;
                  } else {
                     target.x = slots[0].rect.x + 5;
                     target.y = slots[0].rect.y + 10;
                  }

                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width - 10;
                  target.height = this.spriteSheet.sequences[slots[0].type].frames[0].height - 20;
                  break;
               default:
                  break;
            }
            break;
         case 2:
            switch (slots[0].type) {
               case 0:
                  if (slots[0].movingRight) {
                     target.x = slots[0].rect.x;
                  } else {
                     target.x = slots[0].rect.x;
                  }

                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width;
                  target.height = this.spriteSheet.sequences[slots[0].type].frames[0].height;
                  break;
               // Here the width is halved before the inset: a 200-pixel frame gives width 55, and
               // a left-moving box ends exactly at screenWidth - edgeMargin.
               case 2:
                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width / 2 - 45;
                  target.height = this.spriteSheet.sequences[slots[0].type].frames[0].height;
                  target.x = slots[0].movingRight
                     ? GameConstants.edgeMargin
                     : GameSettings.screenWidth - GameConstants.edgeMargin - target.width;
                  break;
               case 3:
                  target.x = slots[0].rect.x - 2;
                  target.y = slots[0].rect.y - 2;
                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width + 4;
                  target.height = this.spriteSheet.sequences[slots[0].type].frames[0].height + 4;
                  // The box that takes effect reaches 10 pixels left of and 20 above rect, and is
                  // 30 wider and 50 taller than frame 0.
                  target.x = slots[0].rect.x - 10;
                  target.y = slots[0].rect.y - 20;
                  target.width = this.spriteSheet.sequences[slots[0].type].frames[0].width + 30;
                  target.height = this.spriteSheet.sequences[slots[0].type].frames[0].height + 50;
                  break;
               default:
                  break;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Moves the fired image one step sideways, draws it and tests it against the player's hit box;
    * renderItems calls it each frame while the item is triggered. A hit marks the item finished
    * for renderEffects, counts toward the lane's release and drops the image. Needs slots[0].image
    * set by positionItemImage.
    */
   public void drawAndCheckHit(LaneItem[] slots, Graphics g) {
      int step = 7;
      int offset = 0;
      // Kinds 0 and 2 end up at step 8 regardless of speed; only other kinds reach 10 at
      // scrollSpeed 15 or more.
      if (GameConstants.scrollSpeed >= 15) {
         step = 10;
      }

      if (this.kind == 0) {
         step = 8;
      } else if (this.kind == 2) {
         step = 8;
      }

      if (this.kind == 0 || this.kind == 2) {
         offset = 0;
      }

      // The image slides sideways by step each frame until it leaves the 0..maxX span, then it is
      // dropped. y is recomputed from rect.y so the image keeps following the item's vertical
      // scroll, one image height below its top.
      if (slots[0].imagePos.x < GameConstants.maxX && slots[0].movingRight) {
         slots[0].imagePos.x += step;
         slots[0].imagePos.y = slots[0].rect.y + slots[0].image.getHeight() + offset;
         g.drawImage(slots[0].image, slots[0].imagePos.x, slots[0].imagePos.y, Graphics.TOP | Graphics.LEFT);
      } else if (slots[0].imagePos.x > 0 && !slots[0].movingRight) {
         slots[0].imagePos.x -= step;
         slots[0].imagePos.y = slots[0].rect.y + slots[0].image.getHeight() + offset;
         g.drawImage(slots[0].image, slots[0].imagePos.x, slots[0].imagePos.y, Graphics.TOP | Graphics.LEFT);
      } else {
         slots[0].triggered = false;
         this.clearItemImage(slots);
      }

      this.game.setAction(this.game.player.actionId);
      // The hit test also runs on the frame the image leaves the 0..maxX span, using its last
      // imagePos.
      if (this.intersects(g, slots[0].imagePos, this.game.player.hitBox)) {
         slots[0].triggered = false;
         slots[0].finished = true;
         slots[0].frame = 0;
         this.hitCount++;
         this.clearItemImage(slots);
         // Under player action 0 or 3, a hit plays an effect and adds nothing to the counter;
         // otherwise the counter grows unless boosted.
         if (this.game.player.actionId == 0 || this.game.player.actionId == 3) {
            this.game.playEffect();
         } else if (!this.game.boosted) {
            this.laneStates[slots[0].type].counter++;
         }

         // Checked on every hit, whether or not the counter grew; reaching releaseCount resets it
         // and hands the type and kind to game.triggerLane.
         if (this.laneStates[slots[0].type].counter >= GameConstants.releaseCount) {
            this.laneStates[slots[0].type].counter = 0;
            this.game.triggerLane(slots[0].type, this.kind);
         }
      }
   }

   /**
    * Drops the reference, so the next positionItemImage loads the image again.
    */
   public void clearItemImage(LaneItem[] slots) {
      if (slots[0].image != null) {
         slots[0].image = null;
      }
   }

   /**
    * Creates effectSheet if needed and loads the kind 0 or kind 1 assets into it. For kind 2 it
    * stays empty, which matches renderEffects drawing kind 2 effects from spriteSheet.
    */
   public void setupSpriteSheets(LaneItem[] slots) {
      if (this.effectSheet == null) {
         this.effectSheet = new SpriteSheet();
      }

      switch (this.kind) {
         case 0:
            this.effectSheet.setImage(5126);
            this.effectSheet.setFrameTable(5121);
            return;
         case 1:
            this.effectSheet.setImage(9217);
            this.effectSheet.setFrameTable(9216);
            return;
         default:
      }
   }

   /**
    * Steps slots[0].frame by one tick according to its type and, for type 3, its state;
    * renderItems calls it once per frame.
    */
   public void advanceAnimation(LaneItem[] slots) {
      switch (slots[0].type) {
         case 0:
            // Type 0 cycles: after the last frame it returns to 0.
            if (slots[0].frame < this.spriteSheet.sequences[slots[0].type].frameCount - 1) {
               slots[0].frame++;
               return;
            }

            slots[0].frame = 0;
            return;
         case 1:
         case 4:
         default:
            return;
         // Type 2 animates only while triggered and plays its frames once. It rests at 0 once it
         // reaches the last frame or animating is cleared, and in kind 1 that also clears
         // triggered so shouldTrigger can fire again.
         case 2:
            if (slots[0].triggered) {
               if (slots[0].frame >= this.spriteSheet.sequences[slots[0].type].frameCount - 1 || !slots[0].animating) {
                  if (this.kind == 1 && slots[0].triggered) {
                     slots[0].triggered = false;
                  }

                  slots[0].frame = 0;
                  slots[0].animating = false;
               } else {
                  slots[0].frame++;
               }
            }

            return;
         case 3:
            switch (slots[0].state) {
               // State 2 advances every third tick of count and stops reserve frames short of the
               // end. Example: 20 frames in kind 0 stop at frame 12; kind 2 has no reserve.
               case 2:
                  int reserve = 0;
                  this.count++;
                  if (this.kind == 0) {
                     reserve = 8;
                  } else if (this.kind == 1) {
                     reserve = 12;
                  }

                  if (slots[0].frame < this.spriteSheet.sequences[slots[0].type].frameCount - reserve && this.count % 3 == 0) {
                     slots[0].frame++;
                  }

                  if (this.count > 90) {
                     this.count = 0;
                  }
                  break;
               // State 3: kind 0 advances every fifth tick, kind 1 every tick and kind 2 not at
               // all, in each case up to the last frame.
               case 3:
                  this.frameCounter++;
                  switch (this.kind) {
                     case 0:
                        if (slots[0].frame < this.spriteSheet.sequences[slots[0].type].frameCount - 1 && this.frameCounter % 5 == 0) {
                           slots[0].frame++;
                        }
                        break;
                     case 1:
                        if (slots[0].frame < this.spriteSheet.sequences[slots[0].type].frameCount - 1) {
                           slots[0].frame++;
                        }
                        break;
                     default:
                        break;
                  }

                  if (this.frameCounter > 100) {
                     this.frameCounter = 0;
                  }
               default:
                  return;
            }
      }
   }

   /**
    * Decides when a type 2 item fires, from its own height or its distance above the player; any
    * other type, or player action 9, never fires. Each test uses a 20-pixel window, so it holds
    * only on the frames the item passes through it.
    */
   public boolean shouldTrigger(LaneItem[] slots) {
      int playerGap = 90;
      int topLine = 40;
      int nearGap = 40;
      // Kind 0 fires while boosted when the item's y is 40 to 59. Kinds 0 and 2 fire when the item
      // is 90 to 110 pixels above the player, for example player y 300 and item y 200.
      if (slots[0].type == 2 && this.game.player.actionId != 9) {
         if (slots[0].rect.y >= topLine
            && slots[0].rect.y < topLine + 20
            && this.kind == 0
            && this.game.boosted) {
            return true;
         } else if (this.game.player.rect.y - slots[0].rect.y >= playerGap
            && this.game.player.rect.y - slots[0].rect.y <= playerGap + 20
            && (this.kind == 0 || this.kind == 2)) {
            return true;
         } else {
            // Kind 1 fires at a gap of 40 to 59; the single & evaluates both comparisons but gives
            // the same result as &&.
            return this.game.player.rect.y - slots[0].rect.y >= nearGap
                  & this.game.player.rect.y - slots[0].rect.y < nearGap + 20
                  && this.kind == 1;
         }
      } else {
         return false;
      }
   }

   /**
    * Sets up the fired image at the moment of triggering: it loads the image, copies its size and
    * places it by side. Only type 2 gets an image from loadItemImage, so renderItems calls this
    * only after shouldTrigger, which requires type 2. y is left to drawAndCheckHit, and kind 1
    * keeps the previous x.
    */
   public void positionItemImage(LaneItem[] slots) {
      this.loadItemImage(slots);
      slots[0].imagePos.width = slots[0].image.getWidth();
      slots[0].imagePos.height = slots[0].image.getHeight();
      switch (this.kind) {
         case 0:
            if (slots[0].movingRight) {
               slots[0].imagePos.x = slots[0].rect.x + slots[0].rect.width - 5;
               return;
            }

            slots[0].imagePos.x = slots[0].rect.x + 20;
            return;
         // Kind 2 moving left starts 60 pixels inside the right margin instead of being placed
         // from rect.
         case 2:
            if (slots[0].movingRight) {
               slots[0].imagePos.x = slots[0].rect.x + 40;
            } else {
               slots[0].imagePos.x = GameSettings.screenWidth - GameConstants.edgeMargin - 60;
            }
         default:
      }
   }

   /**
    * Kinds 0 and 1 share one image for type 2; kind 2 picks one per direction. Other types leave
    * image as it was.
    */
   public void loadItemImage(LaneItem[] slots) {
      switch (this.kind) {
         case 0:
         case 1:
            switch (slots[0].type) {
               case 2:
                  slots[0].image = ResourceLoader.getImage(5123);
                  break;
               default:
                  break;
            }
            break;
         case 2:
            switch (slots[0].type) {
               case 2:
                  if (slots[0].movingRight) {
                     slots[0].image = ResourceLoader.getImage(10241);
                  } else {
                     slots[0].image = ResourceLoader.getImage(10240);
                  }
                  break;
               default:
                  break;
            }
            break;
         default:
      }
   }

   /**
    * Draws the type 0 shadow and bounces the item sideways between the margins; renderItems calls
    * it before drawing the sprite, so the sprite uses the updated x.
    */
   public void updateMovingItem(Graphics g, LaneItem[] slots) {
      int step;
      int shadowOffset;
      int shadowShift;
      int range;
      if (this.kind == 0) {
         step = 8;
         shadowOffset = 10;
         shadowShift = 0;
         range = 200;
      } else if (this.kind == 1) {
         step = 8;
         shadowOffset = 10;
         shadowShift = 0;
         range = 200;
      } else {
         step = 7;
         shadowOffset = -8;
         shadowShift = 0;
         range = 200;
      }

      // Shadow x stays at the left margin; y is the rect bottom minus 10 for kinds 0 and 1, and
      // plus 8 for kind 2.
      g.drawImage(
         this.shadowImage,
         GameConstants.edgeMargin - shadowShift,
         slots[0].rect.y + slots[0].rect.height - shadowOffset,
         Graphics.TOP | Graphics.LEFT
      );
      // Moves only while the item is less than 200 pixels above the player, which includes any
      // time it is below; at an edge it turns round without stepping that frame. Example: width
      // 40, screenWidth 240, margin 20: a right-moving item flips once x reaches 180.
      if (slots[0].moving && this.game.player.rect.y - slots[0].rect.y < range) {
         if (slots[0].movingRight) {
            if (slots[0].rect.x < GameSettings.screenWidth - GameConstants.edgeMargin - slots[0].rect.width) {
               slots[0].rect.x += step;
            } else {
               slots[0].movingRight = !slots[0].movingRight;
            }
         } else if (slots[0].rect.x > GameConstants.edgeMargin) {
            slots[0].rect.x -= step;
         } else {
            slots[0].movingRight = !slots[0].movingRight;
         }
      }
   }

   /**
    * Shifts items[0] sideways by scrollSpeed, plus 10 while boosted, in the direction stored on
    * items[0]. Returns false once x passes screenWidth on the right or drops below 0 on the left,
    * which callers use to retire the item.
    */
   public boolean moveFirstItem(LaneItem[] slots, boolean movingRight) {
      boolean right = this.items[0].movingRight;
      int extra = 0;
      if (right) {
         if (this.game.boosted) {
            this.items[0].rect.x = this.items[0].rect.x + GameConstants.scrollSpeed + 10;
         } else {
            this.items[0].rect.x = this.items[0].rect.x + GameConstants.scrollSpeed + extra;
         }

         if (this.items[0].rect.x > GameSettings.screenWidth) {
            return false;
         }
      } else {
         if (this.game.boosted) {
            this.items[0].rect.x = this.items[0].rect.x - GameConstants.scrollSpeed - 10;
         } else {
            this.items[0].rect.x = this.items[0].rect.x - GameConstants.scrollSpeed - extra;
         }

         if (this.items[0].rect.x < 0) {
            return false;
         }
      }

      return true;
   }

   /**
    * Per-frame draw and bookkeeping for the live item: draws it, starts and moves its fired image,
    * stops it below the screen and advances its animation. It then retires and respawns the item
    * and finally draws hit effects.
    */
   public void renderItems(Graphics g) {
      for (int i = 0; i < this.activeCount; i++) {
         if (this.items[i].moving) {
            if (this.items[i].movingRight) {
               if (this.items[i].type != 4) {
                  if (this.items[i].type == 0) {
                     this.updateMovingItem(g, this.items);
                  }

                  // Skipped when frame is outside the sequence.
                  if (this.items[i].frame < this.spriteSheet.sequences[this.items[i].type].frameCount) {
                     this.spriteSheet.draw(
                        g,
                        SpriteDrawer.spriteDrawer,
                        this.items[i].movingRight,
                        this.items[i].type,
                        this.items[i].frame,
                        this.items[i].rect.x,
                        this.items[i].rect.y,
                        0
                     );
                  }
               } else {
                  // Type 4 moving right is drawn mirrored from altItemImages; moving left it is
                  // drawn unmirrored from itemImages.
                  SpriteDrawer.spriteDrawer
                     .drawSprite(
                        g,
                        this.altItemImages[this.items[i].type],
                        this.items[i].rect.x,
                        this.items[i].rect.y,
                        0,
                        0,
                        this.altItemImages[this.items[i].type].getWidth(),
                        this.altItemImages[this.items[i].type].getHeight(),
                        Sprite.TRANS_MIRROR,
                        Graphics.TOP | Graphics.LEFT
                     );
               }
            } else if (this.items[i].type != 4) {
               if (this.items[i].type == 0) {
                  this.updateMovingItem(g, this.items);
               }

               if (this.items[i].frame < this.spriteSheet.sequences[this.items[i].type].frameCount) {
                  this.spriteSheet.draw(
                     g,
                     SpriteDrawer.spriteDrawer,
                     this.items[i].movingRight,
                     this.items[i].type,
                     this.items[i].frame,
                     this.items[i].rect.x,
                     this.items[i].rect.y,
                     0
                  );
               }
            } else {
               g.drawImage(this.itemImages[this.items[i].type], this.items[i].rect.x, this.items[i].rect.y, Graphics.TOP | Graphics.LEFT);
            }

            // Fires once per pass: triggered stays true until drawAndCheckHit or advanceAnimation
            // clears it.
            if (this.shouldTrigger(this.items) && !this.items[i].triggered) {
               this.clearItemImage(this.items);
               this.items[i].triggered = true;
               this.items[i].animating = true;
               this.positionItemImage(this.items);
            }

            // Kind 1 never moves or hit-tests the fired image.
            if (this.items[i].triggered && (this.kind == 0 || this.kind == 2)) {
               this.drawAndCheckHit(this.items, g);
            }

            // Below the screen the item stops drawing; for types 0, 2 and 4 the block after the
            // loop then frees the slot.
            if (this.items[i].rect.y > GameSettings.screenHeight) {
               this.items[i].moving = false;
               this.items[i].frame = 0;
            }

            this.advanceAnimation(this.items);
         }
      }

      if (this.activeCount != 0) {
         switch (this.items[this.activeCount - 1].type) {
            case 0:
            case 2:
            case 4:
               if (this.items[this.activeCount - 1].rect.y > GameSettings.screenHeight) {
                  this.items[this.activeCount - 1].moving = false;
                  this.activeCount = 0;
               }
               break;
            // Type 3 is retired only in state 3, when it leaves the screen sideways; moveFirstItem
            // also shifts x here as a side effect.
            case 3:
               if (this.items[this.activeCount - 1].state == 3
                  && !this.moveFirstItem(this.items, this.items[this.activeCount - 1].movingRight)) {
                  this.items[this.activeCount - 1].moving = false;
                  this.activeCount = 0;
               }
               break;
            default:
               break;
         }
      }

      // Respawns at once, so the lane holds a live item whenever this method returns.
      if (this.activeCount == 0) {
         this.activateFirst();
      }

      this.renderEffects(g);
   }

   /**
    * Releases and forgets the effect sheet, so setupSpriteSheets builds a new one.
    */
   public void releaseEffectSheet() {
      if (this.effectSheet != null) {
         this.effectSheet.release();
         this.effectSheet = null;
      }
   }

   /**
    * Frees all kind-specific assets and leaves fresh empty image arrays, so loadImages can load
    * another kind's assets afterwards; kind must be set before that call.
    */
   public void releaseAll() {
      this.releaseEffectSheet();
      if (this.shadowImage != null) {
         this.shadowImage = null;
      }

      if (this.spriteSheet != null) {
         this.spriteSheet.release();
         this.spriteSheet = null;
      }

      for (int i = 0; i < 5; i++) {
         if (this.altItemImages[i] != null) {
            this.altItemImages[i] = null;
         }
      }

      this.altItemImages = null;
      this.altItemImages = new Image[5];

      for (int i = 0; i < 5; i++) {
         if (this.itemImages[i] != null) {
            this.itemImages[i] = null;
         }
      }

      this.itemImages = null;
      this.itemImages = new Image[5];
   }

   /**
    * Plays the hit effect for an item marked finished by drawAndCheckHit, one frame per call.
    * animFrame is shared; on the last frame it resets to 0 and clears finished.
    */
   public void renderEffects(Graphics g) {
      for (int i = 0; i < this.activeCount; i++) {
         if (this.items[i].finished && !this.items[i].moving ||
            this.items[i].finished && !this.items[i].triggered) {
            int skip = 0;
            switch (this.kind) {
               case 0:
               case 1:
                  if (this.game.boosted) {
                     skip = 2;
                  }

                  // A stopped item shows the effect at its own position, a moving one at the
                  // image's last position, where the hit happened. Boosting trims skip frames:
                  // with 10 frames and skip 2, frames 0 to 7 are shown and the reset comes at
                  // frame 7.
                  if (this.animFrame < this.effectSheet.sequences[0].frameCount - skip && !this.items[i].moving) {
                     this.effectSheet
                        .draw(
                           g,
                           SpriteDrawer.spriteDrawer,
                           this.items[i].movingRight,
                           0,
                           this.animFrame,
                           this.items[i].rect.x,
                           this.items[i].rect.y,
                           0
                        );
                  } else if (this.animFrame < this.effectSheet.sequences[0].frameCount - skip && !this.items[i].triggered) {
                     this.effectSheet
                        .draw(
                           g,
                           SpriteDrawer.spriteDrawer,
                           this.items[i].movingRight,
                           0,
                           this.animFrame,
                           this.items[i].imagePos.x,
                           this.items[i].imagePos.y,
                           0
                        );
                  }

                  if (this.animFrame < this.effectSheet.sequences[0].frameCount - 1 - skip) {
                     this.animFrame++;
                  } else if (this.animFrame >= this.effectSheet.sequences[0].frameCount - 1 - skip) {
                     this.animFrame = 0;
                     this.items[i].finished = false;
                  }
                  break;
               case 2: {
                  int sequence = 0;
                  if (this.game.boosted) {
                     skip = 3;
                  }

                  // Kind 2 draws effects from spriteSheet: sequence 4 for type 0, 5 for type 2,
                  // and 6 for type 3 with 4 frames trimmed (5 when boosted); other types use
                  // sequence 0.
                  switch (this.items[i].type) {
                     case 0:
                        sequence = 4;
                        break;
                     case 2:
                        sequence = 5;
                        break;
                     case 3:
                        sequence = 6;
                        if (this.game.boosted) {
                           skip = 5;
                        } else {
                           skip = 4;
                        }
                        break;
                     default:
                        break;
                  }

                  if (this.animFrame < this.spriteSheet.sequences[sequence].frameCount - skip && !this.items[i].moving) {
                     this.spriteSheet
                        .draw(
                           g,
                           SpriteDrawer.spriteDrawer,
                           this.items[i].movingRight,
                           sequence,
                           this.animFrame,
                           this.items[i].rect.x,
                           this.items[i].rect.y,
                           0
                        );
                  } else if (this.animFrame < this.spriteSheet.sequences[sequence].frameCount - skip && !this.items[i].triggered) {
                     this.spriteSheet
                        .draw(
                           g,
                           SpriteDrawer.spriteDrawer,
                           this.items[i].movingRight,
                           sequence,
                           this.animFrame,
                           this.items[i].imagePos.x,
                           this.items[i].imagePos.y,
                           0
                        );
                  }

                  if (this.animFrame < this.spriteSheet.sequences[sequence].frameCount - 1 - skip) {
                     this.animFrame++;
                  } else if (this.animFrame >= this.spriteSheet.sequences[sequence].frameCount - 1 - skip) {
                     this.animFrame = 0;
                     this.items[i].finished = false;
                  }
                  break;
               }
               default:
                  break;
            }
         }
      }
   }

   /**
    * Moves the live item one frame. Types 0, 2 and 4 scroll down by scrollSpeed, doubled while
    * boosted; type 3 runs states that scroll it in, scroll it to topY, pause it and then send it
    * out diagonally.
    */
   public void updateItemPositions(Graphics g) {
      for (int i = 0; i < this.activeCount; i++) {
         switch (this.items[i].type) {
            case 0:
               if (!this.game.boosted) {
                  this.items[i].rect.y = this.items[i].rect.y + GameConstants.scrollSpeed;
                  break;
               }

               this.items[i].rect.y = this.items[i].rect.y + 2 * GameConstants.scrollSpeed;
               break;
            case 2:
            case 4:
               if (!this.game.boosted) {
                  this.items[i].rect.y = this.items[i].rect.y + GameConstants.scrollSpeed;
                  break;
               }

               this.items[i].rect.y = this.items[i].rect.y + 2 * GameConstants.scrollSpeed;
               break;
            case 3:
               switch (this.items[i].state) {
                  // State 0 scrolls the item in and holds frame 0 until it is on screen (y > 0).
                  case 0:
                     this.items[i].frame = 0;
                     if (!this.game.boosted) {
                        this.items[i].rect.y = this.items[i].rect.y + GameConstants.scrollSpeed;
                     } else {
                        this.items[i].rect.y = this.items[i].rect.y + 2 * GameConstants.scrollSpeed;
                     }

                     if (this.items[i].rect.y > 0) {
                        this.items[i].state = 1;
                     }
                     continue;
                  // State 1: kind 2 switches to state 3 without scrolling, but the topY test below
                  // still applies, so unless boosted an item already below topY goes to state 2.
                  // Boosting skips the pause.
                  case 1:
                     if (this.kind == 2) {
                        this.items[i].state = 3;
                     } else if (!this.game.boosted) {
                        this.items[i].rect.y = this.items[i].rect.y + GameConstants.scrollSpeed;
                     } else {
                        this.items[i].rect.y = this.items[i].rect.y + 2 * GameConstants.scrollSpeed;
                     }

                     if (this.items[i].rect.y > GameConstants.topY && !this.game.boosted) {
                        this.items[i].state = 2;
                        continue;
                     }

                     if (this.game.boosted) {
                        this.items[i].state = 3;
                     }
                     continue;
                  // pauseTimer is decremented before the test, so the pause lasts pauseFrames + 1
                  // calls; pauseFrames 30 gives 31 frames.
                  case 2:
                     this.pauseTimer--;
                     if (this.pauseTimer < 0) {
                        this.pauseTimer = GameConstants.pauseFrames;
                        this.items[i].state = 3;
                     }
                     continue;
                  // State 3: moveFirstItem moves x and y follows the diagonal from x. Leaving the
                  // screen frees the slot; renderItems does the respawn.
                  case 3:
                     this.moveItemVertically(i);
                     if (!this.moveFirstItem(this.items, this.items[i].movingRight)) {
                        this.items[i].moving = false;
                        this.activeCount = 0;
                     }
                     continue;
                  default:
                     continue;
               }
            default:
               break;
         }
      }
   }

   /**
    * Shifts live items up by scrollSpeed, the opposite of the plain scroll in updateItemPositions.
    */
   public void scrollItems(Graphics g) {
      for (int i = 0; i < this.activeCount; i++) {
         this.items[i].rect.y = this.items[i].rect.y - GameConstants.scrollSpeed;
      }
   }

   /**
    * Sets y from x on a line from (minPos, topY) to (maxPos, bottomY), so a type 3 item descends
    * as it crosses the screen. The endpoints swap for a left-moving item so that it too starts
    * high at its starting side.
    */
   public void moveItemVertically(int index) {
      if (this.items[index].movingRight) {
         this.minPos = GameConstants.edgeMargin;
         this.maxPos = GameSettings.screenWidth - GameConstants.edgeMargin;
      } else {
         this.minPos = GameSettings.screenWidth - GameConstants.edgeMargin;
         this.maxPos = GameConstants.edgeMargin;
      }

      // Example: screenWidth 240, edgeMargin 20, topY 40, bottomY 240, moving right at x 130,
      // gives y = 130 - 20 + 40 = 150.
      this.items[index].rect.y = this.interpolate(this.items[index].rect.x, this.minPos, GameConstants.topY, this.maxPos, GameConstants.bottomY);
   }

   /**
    * Loads the current kind's assets only where the slot is still null, so repeated calls change
    * nothing; it must run after kind is set and before items are spawned or drawn.
    */
   public void loadImages() {
      if (this.itemImages[4] == null) {
         if (this.kind == 0) {
            this.itemImages[4] = ResourceLoader.getImage(21504);
         } else if (this.kind == 1) {
            this.itemImages[4] = ResourceLoader.getImage(13312);
         } else if (this.kind == 2) {
            this.itemImages[4] = ResourceLoader.getImage(14336);
         }
      }

      if (this.spriteSheet == null) {
         this.spriteSheet = new SpriteSheet();
         if (this.kind == 0) {
            this.spriteSheet.setImage(15361);
            this.spriteSheet.setFrameTable(15360);
         } else if (this.kind == 1) {
            this.spriteSheet.setImage(16385);
            this.spriteSheet.setFrameTable(16384);
         } else if (this.kind == 2) {
            this.spriteSheet.setImage(17409);
            this.spriteSheet.setFrameTable(17408);
         }
      }

      if (this.effectSheet == null) {
         this.setupSpriteSheets(this.items);
      }

      // Every kind shares the type 4 image between both arrays; renderItems mirrors it when the
      // item moves right.
      if (this.altItemImages[4] == null) {
         if (this.kind == 0) {
            this.altItemImages[4] = this.itemImages[4];
         } else if (this.kind == 1) {
            this.altItemImages[4] = this.itemImages[4];
         } else if (this.kind == 2) {
            this.altItemImages[4] = this.itemImages[4];
         }
      }

      if (this.shadowImage == null) {
         if (this.kind == 0) {
            this.shadowImage = ResourceLoader.getImage(22528);
         } else if (this.kind == 1) {
            this.shadowImage = ResourceLoader.getImage(13313);
         } else if (this.kind == 2) {
            this.shadowImage = ResourceLoader.getImage(14337);
         }
      }
   }

   // Linear interpolation: value at x on the line through (x1, y1) and (x2, y2).
   public int interpolate(int x, int x1, int y1, int x2, int y2) {
      // Each term is truncated by its own integer division, so results can differ by one from a
      // single division; x1 equal to x2 makes dx zero and throws ArithmeticException.
      int dx = x2 - x1;
      int dy = y2 - y1;
      return dy * x / dx - dy * x1 / dx + y1;
   }

   public void setGame(GameEngine game) {
      this.game = game;
   }

   /**
    * Returns false for any rectangles while SceneController.healthCheat is set. Otherwise overlap
    * on x is strict while touching on y counts: a first box at x 10, width 20 misses a second at x
    * 30, but a first bottom equal to the second top is a hit.
    */
   public boolean intersects(Graphics g, Rect first, Rect second) {
      return SceneController.healthCheat
         ? false
         : first.x + first.width > second.x
            && first.x < second.x + second.width
            && first.y + first.height >= second.y
            && first.y < second.y + second.height;
   }

   /**
    * No lower bound is applied, so distance can go below zero.
    */
   public void penalizeDistance() {
      this.distance -= 10;
   }
}
