/*
 * Models one battle opponent of kind 0 or kind 1. Each call to updateAgainst advances a state
 * machine on mode: mode 1 chases, patrols or retreats and decides when to attack, mode 2 plays a
 * lunging attack animation that can call BattleScene.takeDamage, and mode 3 slides the enemy back
 * after tryAttack lands a hit. randomizeLayout or computeLayout must run before combat to fill the
 * stat fields, which start at zero. paint draws the sprite for the current mode, kind and frame,
 * so it depends on the frame index that updateAgainst leaves behind. Positions are kept in map
 * space, and WorldMapScreen.mapOffsetX/mapOffsetY are added whenever the code compares them with
 * the hero or draws them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy {
  /**
   * The code compares facing with the literals 0 and 2, not with these constants. Facing 0 is set
   * when posX grows and 2 when it shrinks, and the value is also passed to drawImageRegion as the
   * transform.
   */
  final int FACE_NONE = 0;
  final int FACE_LEFT = 1;
  final int FACE_RIGHT = 2;
  final int FACE_UP = 3;
  /**
   * Works as hit points. tryAttack subtracts each landed hit from it, and a value below zero when
   * a stun ends counts as a defeat.
   */
  int attackReach;
  /**
   * Set to the starting value of attackReach by both layout methods.
   */
  int spawnRange;
  /**
   * Passed to scene.updateTimer once when this enemy is defeated.
   */
  int sightRange;
  int score;
  /**
   * Passed as the damage amount to scene.takeDamage whenever an attack hitbox overlaps the hero.
   */
  int hitStun;
  /**
   * Subtracted from each incoming hit in tryAttack, except for attack type 4.
   */
  int recoveryRate;
  /**
   * Percent chance, less the attacker's accuracy, that tryAttack ignores a hit.
   */
  int dodgeChance;
  /**
   * Percent chance that the third argument to scene.takeDamage is 1 instead of 0.
   */
  int turnChance;
  int patrolDistance;
  int level;
  /**
   * 0 draws a standing pose and has no update branch, 1 moves and decides, 2 plays the attack
   * animation, 3 plays the knockback.
   */
  int mode;
  /**
   * Selects the frame tables, the tracking methods and the attack rules. Values other than 0 or 1
   * are neither drawn nor updated.
   */
  int kind;
  /**
   * sheet holds the character frames. backSheet holds the box drawn first, underneath the
   * character.
   */
  Image sheet;
  Image backSheet;
  /**
   * Index into whichever frame table the current mode uses. It is shared by updateAgainst and
   * paint.
   */
  int frame;
  int facing;
  int posX;
  int posY;
  int maxJump;
  /**
   * Give the horizontal reach edge that trackTargetX and trackTargetRoof compare with the hero's
   * edge. offsetSpan is added only while facing is not 0.
   */
  int offsetX;
  int offsetY;
  int offsetSpan;
  /**
   * Used as the height of the hero's rectangle in every overlap test, so a larger value lets hits
   * land over a taller vertical band.
   */
  int detectRange;
  /**
   * Pixels moved per update, both while walking and while lunging in mode 2.
   */
  int moveSpeed;
  int walkSpeed;
  /**
   * Set to 1 at the end of the stun in which attackReach fell below zero.
   */
  int hitFlag;
  /**
   * Home point from the constructor. Kind 0 returns to it and patrols around it.
   */
  int targetX;
  int targetY;
  /**
   * Horizontal correction added to the sprite's x while it is drawn mirrored (facing 2). It is
   * reset to 0 at the start of each kind's paint.
   */
  int flipShift;
  int targetState;
  /**
   * Counts updates and wraps to 0 after 50000.
   */
  int frameCounter;
  /**
   * Kind 0 uses the idle, walk, jump and knockback tables. Kind 1 uses the stand, run, swing and
   * kick tables. Rows follow the six-value layout described below.
   */
  final short[][] idleFrames;
  final short[][] walkFrames;
  final short[][] jumpFrames;
  short[][] jumpHitboxes;
  final short[][] knockbackFrames;
  /**
   * Six values in the same layout as a frame row. This box is drawn from backSheet under kind 0,
   * and under kind 1 in mode 3. fallBox is the one drawn under kind 1 in the other modes.
   */
  final short[] bodyBox;
  final short[][] standFrames;
  final short[][] runFrames;
  final short[][] swingFrames;
  short[][] attackHitboxes;
  final short[][] kickFrames;
  final short[] fallBox;
  /**
   * Rectangle {x, y, width, height} relative to posX/posY. For kind 0, a hero overlapping it
   * switches the enemy from patrolling to chasing.
   */
  short[] guardBox;
  /**
   * Two rectangles of four values each. The first is tested while facing 0 and the second while
   * facing 2, and a hero overlap starts an attack. hurtBoxB plays the same role for kind 1.
   */
  short[] hurtBoxA;
  short[] hurtBoxB;
  /**
   * Kind 1 only: counts swing hits that landed on the hero, and reaching 3 forces a retreat.
   */
  int bounceCount;
  /**
   * Blocks new attack decisions. It is set when an attack starts and cleared when stateTimer runs
   * out.
   */
  boolean attacking;
  /**
   * Set to 4 when an attack animation ends and decremented on each mode 1 update. The
   * post-decrement check passes on the sixth update, which then clears attacking and parks the
   * timer at 99999.
   */
  int stateTimer;
  int attackHits;
  /**
   * For kind 0, once true, the enemy keeps chasing even after the hero leaves guardBox. It is
   * cleared only when the 240-pixel leash triggers.
   */
  boolean hitPending;
  int pathIndex;
  /**
   * Sub-state within mode 1: 0 chases or patrols, 1 returns home (kind 0) or backs away (kind 1),
   * 2 starts another attack.
   */
  public int subState;
  /**
   * Chosen when an attack begins and copied into subState when the attack animation finishes.
   */
  public int nextSubState;
  /**
   * Kind 1 retreat counter. It starts at 100 so that the check for waitTicks == 0 at the end of a
   * swing does not trigger before any retreat.
   */
  int waitTicks;
  /**
   * Pixels per update that mode 3 slides the enemy, chosen by attack type in tryAttack.
   */
  int pushSpeed;
  /**
   * Knockback length. tryAttack sets it to 2, and the pre-decrement check ends mode 3 on the third
   * update.
   */
  int stunTimer;
  /**
   * Decremented on every mode 1 update. An ordinary hit lands only while it is below zero, so a
   * value of 4 blocks hits for five mode 1 updates.
   */
  int cooldown;
  /**
   * These four start at 100, and tryAttack resets them to 0 on a dodge, a critical hit or a landed
   * hit respectively.
   */
  int dodgeTimer;
  /**
   * Damage actually applied by the last hit, after recoveryRate and the floor of 1.
   */
  int hitDistance;
  int critCounter;
  int reactDelay;
  int idleTimer;
  int lastTarget;

  /**
   * Starts in mode 1 with subState 0, so the first update already chases or patrols. The frame
   * tables are per-instance arrays.
   */
  public Enemy(int kind, int x, int y, Image sheet, Image backSheet) {
    this.mode = 1;
    this.offsetX = 0;
    this.offsetY = 0;
    this.offsetSpan = 0;
    this.detectRange = 0;
    // Both speeds start at 6. Only moveSpeed is read by the movement code.
    this.moveSpeed = 6;
    this.walkSpeed = 6;

    // each frame: source x, source y, width, height, draw offset x, draw offset y
    this.idleFrames = new short[][] { { 0, 0, 29, 31, -13, -31 } };

    this.walkFrames = new short[][] {
        { 0, 0, 29, 31, -13, -31 }, { 29, 0, 27, 30, -11, -30 }, { 56, 0, 31, 30, -15, -30 }
      };

    this.jumpFrames = new short[][] {
        { 0, 0, 29, 31, -13, -31 }, { 0, 31, 23, 29, -13, -29 }, { 0, 63, 43, 45, -16, -39 }
      };

    // -9999 marks a frame without a hitbox
    this.jumpHitboxes = new short[][] {
        { -9999, -1, -1, -1 }, { -9999, -1, -1, -1 }, { 7, -10, 20, 17 }
      };

    this.knockbackFrames = new short[][] {
        { 24, 31, 23, 30, -12, -29 }
      };

    this.bodyBox = new short[] {
        0, 0, 24, 11, -12, -7
      };

    this.standFrames = new short[][] {
        { 0, 0, 28, 40, -17, -40 }
      };

    this.runFrames = new short[][] {
        { 28, 0, 27, 39, -16, -39 }, { 55, 0, 17, 39, -10, -38 }, { 72, 0, 27, 39, -15, -39 }
      };

    this.swingFrames = new short[][] {
        { 0, 0, 28, 40, -17, -40 }, { 2, 40, 26, 48, -13, -48 }, { 5, 89, 84, 34, -20, -34 }
      };

    // Same {x, y, width, height} layout as jumpHitboxes. Only the last swing frame can hit.
    this.attackHitboxes = new short[][] {
        { -9999, -1, -1, -1 }, { -9999, -1, -1, -1 }, { 8, -31, 56, 30 }
      };

    this.kickFrames = new short[][] {
        { 29, 46, 31, 40, -15, -40 }
      };

    this.fallBox = new short[] {
        25, 0, 42, 14, -23, -11
      };

    // An 80 by 80 area whose top-left corner lies 40 left of and 48 above the enemy's position.
    this.guardBox = new short[] {
        -40, -48, 80, 80
      };

    // The first rectangle lies to the right (x 13 to 30) for facing 0, and the second lies to the
    // left (x -29 to -12) for facing 2. Both sit 13 pixels above posY.
    this.hurtBoxA = new short[] {
        13, -13, 17, 8, -29, -13, 17, 8
      };

    this.hurtBoxB = new short[] {
        13, -13, 17, 8, -29, -13, 17, 8
      };


    // These counters start high so that nothing keyed to a fresh reset to 0 looks recent at spawn.
    this.waitTicks = 100;
    this.dodgeTimer = 100;
    this.critCounter = 100;
    this.reactDelay = 100;
    this.idleTimer = 100;


    this.sheet = sheet;
    this.backSheet = backSheet;

    this.kind = kind;
    this.posX = x;
    this.posY = y;
    // Records the spawn point as home before the kind-specific setup.
    this.targetX = this.posX;
    this.targetY = this.posY;
    // Kind 1 gets a reach three times larger (detectRange 45 against 15) to match its larger
    // sprites. Other kind values keep the zero reach set above.
    switch (this.kind) {
      case 0:
        this.offsetX = -12;
        this.offsetY = -13;
        this.offsetSpan = 22;
        this.detectRange = 15;
        this.maxJump = 15;
        return;
      case 1:
        this.offsetX = -36;
        this.offsetY = -39;
        this.offsetSpan = 66;
        this.detectRange = 45;
        this.maxJump = 45;
        return;
    }
  }

  /**
   * Derives randomized stats from a zero-based stage. Example: stage 2 with randomInt(4)+1 giving
   * 2 makes level 12 and j 2, so attackReach = 60+100 = 160, sightRange = 120, hitStun = 17+20 =
   * 37, recoveryRate = 17+10 = 27, and dodgeChance = turnChance = 6.
   */
  public void randomizeLayout(int stage) {
    int i = stage + 1;
    this.level = (i - 1) * 5;
    this.level += GraphicsHelper.randomInt(4) + 1;
    // j is the number of completed five-level tiers. It adds flat bonuses to reach, stun damage
    // and recovery.
    int j = this.level / 5;
    this.attackReach = this.level * 5;
    this.attackReach += j * 50;
    this.spawnRange = this.attackReach;
    this.sightRange = this.level * 10;
    this.hitStun = 5 + this.level;
    this.hitStun += j * 10;
    this.recoveryRate = 5 + this.level;
    this.recoveryRate += j * 5;
    this.dodgeChance = this.level / 2;
    this.turnChance = this.level / 2;
  }

  /**
   * Deterministic and much tougher than randomizeLayout. Example: stage 1 gives level 10 and j 2,
   * so attackReach = 1000, sightRange = 200, hitStun = 15+20 = 35, recoveryRate = 10, and
   * dodgeChance = turnChance = 5.
   */
  public void computeLayout(int stage) {
    int i = stage + 1;
    this.level = i * 5;
    int j = this.level / 5;
    this.attackReach = this.level * 100;
    this.spawnRange = this.attackReach;
    this.sightRange = this.level * 20;
    this.hitStun = 5 + this.level;
    this.hitStun += j * 10;
    this.recoveryRate = j * 5;
    this.dodgeChance = this.level / 2;
    this.turnChance = this.level / 2;
  }

  /**
   * Draws two layers per state: first the box from backSheet at the feet, then the character frame
   * from sheet. Both are placed at map position plus the map offset plus the row's draw offsets.
   */
  public void paint(Graphics g) {
    switch (this.kind) {
      case 0:
        GraphicsHelper.setColor(16711680);
        this.flipShift = 0;
        switch (this.mode) {
          case 0:


            int i2 = 0;
            // While mirrored, the x offset is corrected so the image flips about posX. Both
            // branches work out to -(2·offsetX + width). For bodyBox that is -(−24+24) = 0, and
            // for idle frame 0 it is -(−26+29) = -3, moving the left edge from posX-13 to posX-16.
            if (this.facing == 2) {
              int n = this.bodyBox[2] + this.bodyBox[4];
              if (n < 0)
                i2 = this.bodyBox[2] - n * 2;
              else {
                i2 = -(n * 2 - this.bodyBox[2]);
              }
            }

            // The backing box always adds GameCanvas.slideOffset. Among the character frames, only
            // the mode 1 walk and run frames add it.
            GraphicsHelper.drawImageRegion(this.backSheet, this.bodyBox[0], this.bodyBox[1],
                this.bodyBox[2], this.bodyBox[3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + GameCanvas.slideOffset + i2 + this.bodyBox[4], this.posY +
                WorldMapScreen.mapOffsetY + this.bodyBox[5], 0);

            if (this.facing == 2) {
              int n = this.idleFrames[0][2] + this.idleFrames[0][4];
              if (n < 0)
                this.flipShift = this.idleFrames[0][2] - n * 2;
              else {
                this.flipShift = -(n * 2 - this.idleFrames[0][2]);
              }
            }

            GraphicsHelper.drawImageRegion(this.sheet, this.idleFrames[0][0], this.idleFrames[0][1],
                this.idleFrames[0][2], this.idleFrames[0][3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + this.idleFrames[0][4] + this.flipShift, this.posY +
                WorldMapScreen.mapOffsetY + this.idleFrames[0][5], 0);
            return;
          case 1:


            int i1 = 0;
            if (this.facing == 2) {
              int m = this.bodyBox[2] + this.bodyBox[4];
              if (m < 0)
                i1 = this.bodyBox[2] - m * 2;
              else {
                i1 = -(m * 2 - this.bodyBox[2]);
              }
            }

            GraphicsHelper.drawImageRegion(this.backSheet, this.bodyBox[0], this.bodyBox[1],
                this.bodyBox[2], this.bodyBox[3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + GameCanvas.slideOffset + i1 + this.bodyBox[4], this.posY +
                WorldMapScreen.mapOffsetY + this.bodyBox[5], 0);

            if (this.facing == 2) {
              int m = this.walkFrames[this.frame][2] + this.walkFrames[this.frame][4];
              if (m < 0)
                this.flipShift = this.walkFrames[this.frame][2] - m * 2;
              else {
                this.flipShift = -(m * 2 - this.walkFrames[this.frame][2]);
              }
            }
            // Brings frame back to 0 if it has run past the walk table before the frame is drawn.
            if (this.frame >= this.walkFrames.length) {
              this.frame = 0;
            }

            GraphicsHelper.drawImageRegion(this.sheet, this.walkFrames[this.frame][0],
                this.walkFrames[this.frame][1], this.walkFrames[this.frame][2], this.walkFrames[this.frame][3], this.facing, this.posX + (
                    WorldMapScreen.mapOffsetX + GameCanvas.slideOffset) + this.walkFrames[this.frame][4] + this.flipShift, this.posY +
                WorldMapScreen.mapOffsetY + this.walkFrames[this.frame][5], 0);
            return;
          case 2:


            int i = 0;
            if (this.facing == 2) {
              int k = this.bodyBox[2] + this.bodyBox[4];
              if (k < 0)
                i = this.bodyBox[2] - k * 2;
              else {
                i = -(k * 2 - this.bodyBox[2]);
              }
            }


            GraphicsHelper.drawImageRegion(this.backSheet, this.bodyBox[0], this.bodyBox[1],
                this.bodyBox[2], this.bodyBox[3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + GameCanvas.slideOffset + i + this.bodyBox[4], this.posY +
                WorldMapScreen.mapOffsetY + this.bodyBox[5], 0);

            if (this.facing == 2) {
              int k = this.jumpFrames[this.frame][2] + this.jumpFrames[this.frame][4];
              if (k < 0)
                this.flipShift = this.jumpFrames[this.frame][2] - k * 2;
              else {
                this.flipShift = -(k * 2 - this.jumpFrames[this.frame][2]);
              }
            }


            // The jump frame is placed without slideOffset, unlike the box drawn under it.
            GraphicsHelper.drawImageRegion(this.sheet, this.jumpFrames[this.frame][0],
                this.jumpFrames[this.frame][1], this.jumpFrames[this.frame][2], this.jumpFrames[this.frame][3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + this.jumpFrames[this.frame][4] + this.flipShift, this.posY +
                WorldMapScreen.mapOffsetY + this.jumpFrames[this.frame][5], 0);
            return;
          case 3:



            int n = 0;
            if (this.facing == 2) {
              int m = this.bodyBox[2] + this.bodyBox[4];
              if (m < 0)
                n = this.bodyBox[2] - m * 2;
              else {
                n = -(m * 2 - this.bodyBox[2]);
              }
            }


            GraphicsHelper.drawImageRegion(this.backSheet, this.bodyBox[0], this.bodyBox[1],
                this.bodyBox[2], this.bodyBox[3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + GameCanvas.slideOffset + n + this.bodyBox[4], this.posY +
                WorldMapScreen.mapOffsetY + this.bodyBox[5], 0);

            if (this.facing == 2) {
              int m = this.knockbackFrames[0][2] + this.knockbackFrames[0][4];
              if (m < 0)
                this.flipShift = this.knockbackFrames[0][2] - m * 2;
              else {
                this.flipShift = -(m * 2 - this.knockbackFrames[0][2]);
              }
            }

            GraphicsHelper.drawImageRegion(this.sheet, this.knockbackFrames[0][0],
                this.knockbackFrames[0][1], this.knockbackFrames[0][2], this.knockbackFrames[0][3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + this.knockbackFrames[0][4] + this.flipShift, this.posY +
                WorldMapScreen.mapOffsetY + this.knockbackFrames[0][5], 0);
            return;
        }

        return;
      // Kind 1 draws fallBox under its sprite in modes 0 to 2. The mirror correction for fallBox
      // is -(−46+42) = 4.
      case 1:
        GraphicsHelper.setColor(16711680);
        this.flipShift = 0;
        switch (this.mode) {
          case 0:


            int i1 = 0;
            if (this.facing == 2) {
              int m = this.fallBox[2] + this.fallBox[4];
              if (m < 0)
                i1 = this.fallBox[2] - m * 2;
              else {
                i1 = -(m * 2 - this.fallBox[2]);
              }
            }

            GraphicsHelper.drawImageRegion(this.backSheet, this.fallBox[0], this.fallBox[1],
                this.fallBox[2], this.fallBox[3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + GameCanvas.slideOffset + i1 + this.fallBox[4], this.posY +
                WorldMapScreen.mapOffsetY + this.fallBox[5], 0);


            if (this.facing == 2) {
              int m = this.standFrames[0][2] + this.standFrames[0][4];
              if (m < 0)
                this.flipShift = this.standFrames[0][2] - m * 2;
              else {
                this.flipShift = -(m * 2 - this.standFrames[0][2]);
              }
            }

            GraphicsHelper.drawImageRegion(this.sheet, this.standFrames[0][0],
                this.standFrames[0][1], this.standFrames[0][2], this.standFrames[0][3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + this.standFrames[0][4] + this.flipShift, this.posY +
                WorldMapScreen.mapOffsetY + this.standFrames[0][5], 0);
            return;
          case 1:


            int i = 0;
            if (this.facing == 2) {
              int k = this.fallBox[2] + this.fallBox[4];
              if (k < 0)
                i = this.fallBox[2] - k * 2;
              else {
                i = -(k * 2 - this.fallBox[2]);
              }
            }

            GraphicsHelper.drawImageRegion(this.backSheet, this.fallBox[0], this.fallBox[1],
                this.fallBox[2], this.fallBox[3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + GameCanvas.slideOffset + i + this.fallBox[4], this.posY +
                WorldMapScreen.mapOffsetY + this.fallBox[5], 0);


            if (this.facing == 2) {
              int k = this.runFrames[this.frame][2] + this.runFrames[this.frame][4];
              if (k < 0)
                this.flipShift = this.runFrames[this.frame][2] - k * 2;
              else {
                this.flipShift = -(k * 2 - this.runFrames[this.frame][2]);
              }
            }

            if (this.frame >= this.runFrames.length) {
              this.frame = 0;
            }


            GraphicsHelper.drawImageRegion(this.sheet, this.runFrames[this.frame][0],
                this.runFrames[this.frame][1], this.runFrames[this.frame][2], this.runFrames[this.frame][3], this.facing, this.posX + (
                    WorldMapScreen.mapOffsetX + GameCanvas.slideOffset) + this.runFrames[this.frame][4] + this.flipShift, this.posY +
                WorldMapScreen.mapOffsetY + this.runFrames[this.frame][5], 0);
            return;
          case 2:


            int j = 0;
            if (this.facing == 2) {
              int m = this.fallBox[2] + this.fallBox[4];
              if (m < 0)
                j = this.fallBox[2] - m * 2;
              else {
                j = -(m * 2 - this.fallBox[2]);
              }
            }


            GraphicsHelper.drawImageRegion(this.backSheet, this.fallBox[0], this.fallBox[1],
                this.fallBox[2], this.fallBox[3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + GameCanvas.slideOffset + j + this.fallBox[4], this.posY +
                WorldMapScreen.mapOffsetY + this.fallBox[5], 0);


            if (this.facing == 2) {
              int m = this.swingFrames[this.frame][2] + this.swingFrames[this.frame][4];
              if (m < 0)
                this.flipShift = this.swingFrames[this.frame][2] - m * 2;
              else {
                this.flipShift = -(m * 2 - this.swingFrames[this.frame][2]);
              }
            }


            GraphicsHelper.drawImageRegion(this.sheet, this.swingFrames[this.frame][0],
                this.swingFrames[this.frame][1], this.swingFrames[this.frame][2], this.swingFrames[this.frame][3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + this.swingFrames[this.frame][4] + this.flipShift, this.posY +
                WorldMapScreen.mapOffsetY + this.swingFrames[this.frame][5], 0);
            return;
          case 3:

            // In knockback, kind 1 draws bodyBox with no mirror correction added, and the kick
            // frame on top of it.
            GraphicsHelper.drawImageRegion(this.backSheet, this.bodyBox[0], this.bodyBox[1],
                this.bodyBox[2], this.bodyBox[3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + GameCanvas.slideOffset + 0 + this.bodyBox[4], this.posY +
                WorldMapScreen.mapOffsetY + this.bodyBox[5], 0);


            if (this.facing == 2) {
              int n = this.kickFrames[0][2] + this.kickFrames[0][4];
              if (n < 0)
                this.flipShift = this.kickFrames[0][2] - n * 2;
              else {
                this.flipShift = -(n * 2 - this.kickFrames[0][2]);
              }
            }
            GraphicsHelper.drawImageRegion(this.sheet, this.kickFrames[0][0],
                this.kickFrames[0][1], this.kickFrames[0][2], this.kickFrames[0][3], this.facing, this.posX +
                WorldMapScreen.mapOffsetX + this.kickFrames[0][4] + this.flipShift, this.posY +
                WorldMapScreen.mapOffsetY + this.kickFrames[0][5], 0);
            return;
        }

        return;
    }
  }

  public void hold(int value) {
  }

  /**
   * Advances this enemy by one step against the scene's hero. The hero's hit rectangle is always
   * (heroX+offsetX, heroY+offsetY, hitWidth, detectRange), in screen space, so enemy boxes get the
   * map offset added before each test.
   */
  public void updateAgainst(BattleScene scene) {
    this.frameCounter++;
    if (this.frameCounter > 50000) {
      this.frameCounter = 0;
    }
    switch (this.kind) {
      case 0:
        int i;
        switch (this.mode) {
          case 1:
            switch (this.subState) {
              case 0:
                // Leash: if the hero stands more than 240 pixels horizontally from the home point,
                // the enemy stops engaging and heads home in subState 1.
                if (Math.abs(scene.heroX -
                    (WorldMapScreen.mapOffsetX + this.targetX)) > 240) {
                  this.hitPending = false;
                  this.subState = 1;

                  break;
                }
                // The hurt box ahead of the current facing is tested. An overlap starts an attack
                // at once and skips the movement below for this update.
                if (!this.attacking) {
                  if (this.facing == 0) {
                    if (GraphicsHelper.rectsOverlap(WorldMapScreen.mapOffsetX + this.posX + this.hurtBoxA[0], WorldMapScreen.mapOffsetY + this.posY + this.hurtBoxA[1], this.hurtBoxA[2], this.hurtBoxA[3], scene.heroX + scene.offsetX, scene.heroY + scene.offsetY, scene.hitWidth, this.detectRange)) {

                      // Math.abs(...) % 100 yields 0 to 99, so values 6 to 99 (94 of 100) queue
                      // follow-up attacks and 0 to 5 return to chasing.
                      if (Math.abs(GraphicsHelper.random.nextInt()) % 100 > 5) {
                        this.nextSubState = 2;
                        this.attackHits = 0;
                      } else {

                        this.nextSubState = 0;
                      }

                      this.attacking = true;
                      this.hitPending = true;
                      // The break leaves only the subState switch, so cooldown is still
                      // decremented on this update.
                      enterAttackState();
                      break;
                    }
                  } else if (GraphicsHelper.rectsOverlap(WorldMapScreen.mapOffsetX + this.posX + this.hurtBoxA[4], WorldMapScreen.mapOffsetY + this.posY + this.hurtBoxA[5], this.hurtBoxA[6], this.hurtBoxA[7], scene.heroX + scene.offsetX, scene.heroY + scene.offsetY, scene.hitWidth, this.detectRange)) {


                    if (Math.abs(GraphicsHelper.random.nextInt()) % 100 > 5) {
                      this.nextSubState = 2;
                      this.attackHits = 0;
                    } else {

                      this.nextSubState = 0;
                    }

                    this.attacking = true;
                    this.hitPending = true;
                    enterAttackState();
                    break;
                  }
                }


                // While the hero is outside guardBox and has not yet been engaged, the enemy loops
                // around its home point. Otherwise it chases and marks itself engaged.
                if (!GraphicsHelper.rectsOverlap(WorldMapScreen.mapOffsetX + this.posX + this.guardBox[0], WorldMapScreen.mapOffsetY + this.posY + this.guardBox[1], this.guardBox[2], this.guardBox[3], scene.heroX + scene.offsetX, scene.heroY + scene.offsetY, scene.hitWidth, this.detectRange) && !this.hitPending) {



                  moveTowardsPoint(this.targetX, this.targetY);
                } else {



                  // The enemy lines up vertically first. trackTargetY returns 1 only when its
                  // screen y equals heroY, and only then does it step horizontally.
                  if (trackTargetY(scene) == 1) {
                    trackTargetX(scene);
                  }
                  this.hitPending = true;
                }

                this.frame++;
                if (this.frame >= this.walkFrames.length) {
                  this.frame = 0;
                }


                if (this.stateTimer-- < 0) {
                  this.stateTimer = 99999;
                  this.attacking = false;
                }
                break;

              case 1:
                // moveTowardsTarget sets subState back to 0 once posX and posY both equal home.
                moveTowardsTarget(this.targetX, this.targetY);
                this.frame++;
                if (this.frame >= this.walkFrames.length) {
                  this.frame = 0;
                }


                if (this.stateTimer-- < 0) {
                  this.stateTimer = 99999;
                  this.attacking = false;
                }
                break;
              case 2:
                // Follow-up attacks: the first attack zeroed attackHits and set nextSubState 2.
                // Each return here starts another animation, and the second one resets both
                // sub-states, giving three attacks in a row.
                enterAttackState();
                this.attackHits++;
                if (this.attackHits >= 2) {
                  this.subState = 0;
                  this.nextSubState = 0;
                }
                break;
            }
            this.cooldown--;
            break;
          case 2:
            // Attack lunge: the enemy moves moveSpeed toward its facing on every frame and is
            // clamped inside the map.
            if (this.facing == 0) {
              this.posX += this.moveSpeed;
              if (this.posX >= WorldMapScreen.mapWidth - this.jumpFrames[this.frame][3]) {
                this.posX = WorldMapScreen.mapWidth - this.jumpFrames[this.frame][3];
              }

              // Frames whose hitbox x is -9999 never hit. Only frame 2 has a box, so one animation
              // calls takeDamage at most once.
              if (scene.state != 5 && this.jumpHitboxes[this.frame][0] != -9999 && GraphicsHelper.rectsOverlap(this.posX + WorldMapScreen.mapOffsetX + this.jumpHitboxes[this.frame][0], this.posY + WorldMapScreen.mapOffsetY + this.jumpHitboxes[this.frame][1], this.jumpHitboxes[this.frame][2], this.jumpHitboxes[this.frame][3], scene.heroX + scene.offsetX, scene.heroY + scene.offsetY, scene.hitWidth, this.detectRange)) {


                i = 0;
                if (Math.abs(GraphicsHelper.random.nextInt()) % 100 < this.turnChance) {
                  i = 1;
                }
                scene.takeDamage(this.facing, this.hitStun, i);
              }
            } else {
              this.posX -= this.moveSpeed;
              if (this.posX <= 0 - this.jumpFrames[this.frame][4]) {
                this.posX = 0 - this.jumpFrames[this.frame][4];
              }

              // Facing left, the box's x is shifted left by its width. For frame 2, a box spanning
              // posX+7 to posX+27 facing right spans posX-13 to posX+7 here.
              if (this.jumpHitboxes[this.frame][0] != -9999 && GraphicsHelper.rectsOverlap(this.posX + WorldMapScreen.mapOffsetX + this.jumpHitboxes[this.frame][0] - this.jumpHitboxes[this.frame][2], this.posY + WorldMapScreen.mapOffsetY + this.jumpHitboxes[this.frame][1], this.jumpHitboxes[this.frame][2], this.jumpHitboxes[this.frame][3], scene.heroX + scene.offsetX, scene.heroY + scene.offsetY, scene.hitWidth, this.detectRange)) {

                i = 0;
                if (Math.abs(GraphicsHelper.random.nextInt()) % 100 < this.turnChance) {
                  i = 1;
                }
                scene.takeDamage(this.facing, this.hitStun, i);
              }
            }
            this.frame++;
            // After the last frame the enemy returns to mode 1 with the queued sub-state, and
            // stateTimer starts the delay before attacking clears.
            if (this.frame >= this.jumpFrames.length) {
              this.frame = 0;
              this.subState = 0;
              this.mode = 1;
              this.subState = this.nextSubState;
              this.stateTimer = 4;
              if (this.subState == 2) {
              }
            }
            break;
          case 3:
            // Knockback moves the enemy opposite to its facing. tryAttack turned it toward the
            // attacker, so it slides away from the attacker.
            if (this.facing == 0) {
              this.posX -= this.pushSpeed;
              if (this.posX <= 0 - this.knockbackFrames[0][4]) {
                this.posX = 0 - this.knockbackFrames[0][4];
              }
            } else {
              this.posX += this.pushSpeed;
              if (this.posX >= WorldMapScreen.mapWidth - this.knockbackFrames[0][3]) {
                this.posX = WorldMapScreen.mapWidth - this.knockbackFrames[0][3];
              }
            }

            if (--this.stunTimer < 0) {
              // Defeat is checked only when the stun ends, so the enemy finishes sliding before
              // the scene is notified.
              if (this.attackReach < 0) {
                scene.updateTimer(this.sightRange);
                this.hitFlag = 1;
              }
              this.stunTimer = 99999;
              this.mode = 1;
              this.subState = 0;
              this.attacking = false;
            }
            break;
        }
        break;

      case 1:
        switch (this.mode) {
          case 1:
            switch (this.subState) {
              // Kind 1 has no leash and no guard box. Unless it is attacking, it always tracks the
              // hero.
              case 0:
                if (!this.attacking) {
                  if (this.facing == 0) {
                    if (GraphicsHelper.rectsOverlap(WorldMapScreen.mapOffsetX + this.posX + this.hurtBoxB[0], WorldMapScreen.mapOffsetY + this.posY + this.hurtBoxB[1], this.hurtBoxB[2], this.hurtBoxB[3], scene.heroX + scene.offsetX, scene.heroY + scene.offsetY, scene.hitWidth, this.detectRange)) {

                      if (Math.abs(GraphicsHelper.random.nextInt()) % 100 > 5) {
                        this.nextSubState = 2;
                        this.attackHits = 0;
                      } else {

                        this.nextSubState = 0;
                      }

                      this.attacking = true;
                      this.hitPending = true;
                      enterAttackState();
                      break;
                    }
                  } else if (GraphicsHelper.rectsOverlap(WorldMapScreen.mapOffsetX + this.posX + this.hurtBoxB[4], WorldMapScreen.mapOffsetY + this.posY + this.hurtBoxB[5], this.hurtBoxB[6], this.hurtBoxB[7], scene.heroX + scene.offsetX, scene.heroY + scene.offsetY, scene.hitWidth, this.detectRange)) {


                    if (Math.abs(GraphicsHelper.random.nextInt()) % 100 > 5) {
                      this.nextSubState = 2;
                      this.attackHits = 0;
                    } else {

                      this.nextSubState = 0;
                    }

                    this.attacking = true;
                    this.hitPending = true;
                    enterAttackState();
                    break;
                  }
                }



                if (trackTargetYLimited(scene) == 1) {
                  trackTargetRoof(scene);
                }

                this.frame++;
                if (this.frame >= this.walkFrames.length) {
                  this.frame = 0;
                }

                if (this.stateTimer-- < 0) {
                  this.stateTimer = 99999;
                  this.attacking = false;
                }
                break;
              case 1:
                // Retreat: the enemy jumps 16 pixels against its facing each update while the
                // facing stays unchanged.
                i = 0;
                if (this.facing == 0) {
                  i = -16;
                } else {
                  i = 16;
                }
                applyKnockback(i, this.facing);

                // waitTicks counts from 0. The move happens before the check, so the enemy moves
                // on seven updates (up to 112 pixels) before returning to subState 0 with
                // bounceCount cleared.
                if (this.waitTicks > 5) {
                  this.subState = 0;
                  this.bounceCount = 0;
                }
                this.waitTicks++;
                this.frame++;
                if (this.frame >= this.walkFrames.length) {
                  this.frame = 0;
                }

                if (this.stateTimer-- < 0) {
                  this.stateTimer = 99999;
                  this.attacking = false;
                }
                break;

              case 2:
                enterAttackState();
                this.attackHits++;
                if (this.attackHits >= 2) {
                  this.subState = 0;
                  this.nextSubState = 0;
                }
                break;
            }
            this.cooldown--;
            break;
          case 2:
            // The swing works like the kind 0 lunge but uses the swing frames and their hitboxes,
            // and it counts landed hits.
            if (this.facing == 0) {
              this.posX += this.moveSpeed;
              if (this.posX >= WorldMapScreen.mapWidth - this.swingFrames[this.frame][3]) {
                this.posX = WorldMapScreen.mapWidth - this.swingFrames[this.frame][3];
              }

              if (scene.state != 5 && this.attackHitboxes[this.frame][0] != -9999 && GraphicsHelper.rectsOverlap(this.posX + WorldMapScreen.mapOffsetX + this.attackHitboxes[this.frame][0], this.posY + WorldMapScreen.mapOffsetY + this.attackHitboxes[this.frame][1], this.attackHitboxes[this.frame][2], this.attackHitboxes[this.frame][3], scene.heroX + scene.offsetX, scene.heroY + scene.offsetY, scene.hitWidth, this.detectRange)) {



                i = 0;
                if (Math.abs(GraphicsHelper.random.nextInt()) % 100 < this.turnChance) {
                  i = 1;
                }
                // On the third landed hit, mode is already switched to 1 with a retreat queued.
                // The rest of this update still advances the frame.
                this.bounceCount++;
                if (this.bounceCount >= 3 &&
                    this.subState != 3) {
                  this.subState = 1;
                  this.mode = 1;
                  this.waitTicks = 0;
                }
                scene.takeDamage(this.facing, this.hitStun, i);
              }
            } else {
              this.posX -= this.moveSpeed;
              if (this.posX <= 0 - this.swingFrames[this.frame][4]) {
                this.posX = 0 - this.swingFrames[this.frame][4];
              }

              if (scene.state != 5 && this.attackHitboxes[this.frame][0] != -9999 && GraphicsHelper.rectsOverlap(this.posX + WorldMapScreen.mapOffsetX + this.attackHitboxes[this.frame][0] - this.attackHitboxes[this.frame][2], this.posY + WorldMapScreen.mapOffsetY + this.attackHitboxes[this.frame][1], this.attackHitboxes[this.frame][2], this.attackHitboxes[this.frame][3], scene.heroX + scene.offsetX, scene.heroY + scene.offsetY, scene.hitWidth, this.detectRange)) {


                i = 0;
                if (Math.abs(GraphicsHelper.random.nextInt()) % 100 < this.turnChance) {
                  i = 1;
                }
                scene.takeDamage(this.facing, this.hitStun, i);
                this.bounceCount++;
                if (this.bounceCount >= 3 &&
                    this.subState != 3) {
                  this.subState = 1;
                  this.mode = 1;
                  this.waitTicks = 0;
                }
              }
            }
            this.frame++;
            if (this.frame >= this.swingFrames.length) {
              this.frame = 0;
              this.subState = 0;
              this.mode = 1;
              this.subState = this.nextSubState;
              // waitTicks equals 0 only when the bounce limit just reset it, so the retreat
              // overrides the queued sub-state.
              if (this.waitTicks == 0) {
                this.subState = 1;
              }
              this.stateTimer = 4;
              if (this.subState == 2) {
              }
            }
            break;
          case 3:
            if (this.facing == 0) {
              this.posX -= this.pushSpeed;
              if (this.posX <= 0 - this.knockbackFrames[0][4]) {
                this.posX = 0 - this.knockbackFrames[0][4];
              }
            } else {
              this.posX += this.pushSpeed;
              if (this.posX >= WorldMapScreen.mapWidth - this.knockbackFrames[0][3]) {
                this.posX = WorldMapScreen.mapWidth - this.knockbackFrames[0][3];
              }
            }

            if (--this.stunTimer < 0) {
              if (this.attackReach < 0) {
                scene.updateTimer(this.sightRange);
                this.hitFlag = 1;
              }
              this.stunTimer = 99999;
              this.mode = 1;
              this.subState = 0;
              this.attacking = false;
            }
            break;
        }
        break;
    }
  }

  /**
   * Switches to the standing pose. updateAgainst has no mode 0 branch, so the enemy stays put
   * until mode is set again.
   */
  public void resetState() {
    this.mode = 0;
    this.frame = 0;
    this.targetState = 0;
  }

  /**
   * Steps the enemy horizontally toward the hero's leading edge without overshooting. The hero's
   * edge i includes hitWidth when scene.direction is not 0, and the enemy's edge k includes
   * offsetSpan when facing is not 0. Always returns 0.
   */
  public int trackTargetX(BattleScene scene) {
    int j = scene.heroX;
    int i;
    int k;
    if (scene.direction == 0) {
      i = scene.heroX + scene.offsetX;
    } else {
      i = scene.heroX + scene.offsetX + scene.hitWidth;
    }

    int m = WorldMapScreen.mapOffsetX + this.posX;
    if (this.facing == 0) {
      k = WorldMapScreen.mapOffsetX + this.posX + this.offsetX;
    } else {
      k = WorldMapScreen.mapOffsetX + this.posX + this.offsetX + this.offsetSpan;
    }

    // Example: k = 100, i = 103, speed 6. posX gains 6, then loses 3, so k lands exactly on i.
    if (i - k >= 0) {
      this.posX += this.moveSpeed;
      this.facing = 0;

      if (k + this.moveSpeed > i) {
        this.posX -= k + this.moveSpeed - i;
      }

      // At the right map limit (mapWidth minus index 3 of the current walk frame), the enemy stops
      // and turns to face left.
      if (this.posX >= WorldMapScreen.mapWidth - this.walkFrames[this.frame][3]) {
        this.posX = WorldMapScreen.mapWidth - this.walkFrames[this.frame][3];

        this.facing = 2;
      }

    }
    else {

      this.posX -= this.moveSpeed;
      this.facing = 2;

      if (k - this.moveSpeed < i) {
        this.posX += i - (k - this.moveSpeed);
      }


      if (this.posX <= 0 - this.walkFrames[this.frame][4]) {
        this.posX = 0 - this.walkFrames[this.frame][4];

        this.facing = 0;
      }
    }

    return 0;
  }

  /**
   * Identical to trackTargetX, except that the map limits come from the run frames used by kind 1.
   */
  public int trackTargetRoof(BattleScene scene) {
    int j = scene.heroX;
    int i;
    int k;
    if (scene.direction == 0) {
      i = scene.heroX + scene.offsetX;
    } else {
      i = scene.heroX + scene.offsetX + scene.hitWidth;
    }

    int m = WorldMapScreen.mapOffsetX + this.posX;
    if (this.facing == 0) {
      k = WorldMapScreen.mapOffsetX + this.posX + this.offsetX;
    } else {
      k = WorldMapScreen.mapOffsetX + this.posX + this.offsetX + this.offsetSpan;
    }

    if (i - k >= 0) {
      this.posX += this.moveSpeed;
      this.facing = 0;

      if (k + this.moveSpeed > i) {
        this.posX -= k + this.moveSpeed - i;
      }

      if (this.posX >= WorldMapScreen.mapWidth - this.runFrames[this.frame][3]) {
        this.posX = WorldMapScreen.mapWidth - this.runFrames[this.frame][3];

        this.facing = 2;
      }
    }
    else {
      this.posX -= this.moveSpeed;
      this.facing = 2;

      if (k - this.moveSpeed < i) {
        this.posX += i - (k - this.moveSpeed);
      }


      if (this.posX <= 0 - this.runFrames[this.frame][4]) {
        this.posX = 0 - this.runFrames[this.frame][4];

        this.facing = 0;
      }
    }

    return 0;
  }

  /**
   * Moves posY one step toward heroY and never past it. Moving down, posY is capped at
   * mapHeightOffset. Returns 1 only when the enemy's screen y already equals heroY.
   */
  public int trackTargetY(BattleScene scene) {
    int i = scene.heroY - (WorldMapScreen.mapOffsetY + this.posY);

    if (i > 0) {
      this.posY += this.moveSpeed;
      if (this.posY >= WorldMapScreen.mapHeightOffset) {
        this.posY = WorldMapScreen.mapHeightOffset;
      }

      if (this.posY + WorldMapScreen.mapOffsetY > scene.heroY) {
        this.posY -= this.posY + WorldMapScreen.mapOffsetY - scene.heroY;
      }
    }
    else {
      // i is zero here, because the enclosing branch covers i <= 0.
      if (scene.heroY - (WorldMapScreen.mapOffsetY + this.posY) >= 0) {
        return 1;
      }


      this.posY -= this.moveSpeed;
      // Moving up, posY never goes below maxY minus the walk frame's y offset. Frame offsets are
      // negative, so for walk frame 0 the floor is maxY+31.
      if (this.posY <= BattleScene.maxY - this.walkFrames[this.frame][5]) {
        this.posY = BattleScene.maxY - this.walkFrames[this.frame][5];
      }

      if (this.posY + WorldMapScreen.mapOffsetY < scene.heroY) {
        this.posY = scene.heroY - WorldMapScreen.mapOffsetY;
      }
    }


    return 0;
  }


  /**
   * Same as trackTargetY for kind 1, but with a different upper limit.
   */
  public int trackTargetYLimited(BattleScene scene) {
    int i = scene.heroY - (WorldMapScreen.mapOffsetY + this.posY);

    if (i > 0) {
      this.posY += this.moveSpeed;
      if (this.posY >= WorldMapScreen.mapHeightOffset) {
        this.posY = WorldMapScreen.mapHeightOffset;
      }

      if (this.posY + WorldMapScreen.mapOffsetY > scene.heroY) {
        this.posY -= this.posY + WorldMapScreen.mapOffsetY - scene.heroY;
      }
    }
    else {
      if (scene.heroY - (WorldMapScreen.mapOffsetY + this.posY) >= 0) {
        return 1;
      }


      this.posY -= this.moveSpeed;
      // The floor here also adds mapOffsetY and subtracts 26. With run frame 0 (offset -39) it
      // works out to maxY + mapOffsetY + 13.
      if (this.posY <= BattleScene.maxY + WorldMapScreen.mapOffsetY - this.runFrames[this.frame][5] - 26) {
        this.posY = BattleScene.maxY + WorldMapScreen.mapOffsetY - this.runFrames[this.frame][5] - 26;
      }

      if (this.posY + WorldMapScreen.mapOffsetY < scene.heroY) {
        this.posY = scene.heroY - WorldMapScreen.mapOffsetY;
      }
    }


    return 0;
  }

  /**
   * Frame must restart at 0 because the attack tables are indexed directly by frame.
   */
  public void enterAttackState() {
    this.mode = 2;
    this.frame = 0;
  }

  /**
   * Patrols a 40 by 40 square centred on (x, y) in screen space. It moves right along the top
   * edge, down the right edge, left along the bottom and up the left edge, with one branch for
   * each edge.
   */
  public void moveTowardsPoint(int x, int y) {
    int i = x + WorldMapScreen.mapOffsetX;
    int j = y + WorldMapScreen.mapOffsetY;

    // Starting from the centre, this branch walks right to the right edge. The second clause turns
    // the top-left corner back into a rightward walk.
    if (WorldMapScreen.mapOffsetX + this.posX < i + 20 && WorldMapScreen.mapOffsetY + this.posY != j + 20 && WorldMapScreen.mapOffsetX + this.posX != i - 20 || WorldMapScreen.mapOffsetY + this.posY == j - 20 && WorldMapScreen.mapOffsetX + this.posX == i - 20) {



      this.posX += this.moveSpeed;

      // Each step is clamped to land exactly on the edge, because the next branch uses == to
      // detect the corner.
      if (WorldMapScreen.mapOffsetX + this.posX > i + 20) {
        this.posX -= WorldMapScreen.mapOffsetX + this.posX - (i + 20);
      }

      this.facing = 0;
    }
    else if (WorldMapScreen.mapOffsetY + this.posY < j + 20 && WorldMapScreen.mapOffsetX + this.posX == i + 20) {

      this.posY += this.moveSpeed;

      if (WorldMapScreen.mapOffsetY + this.posY > j + 20) {
        this.posY -= WorldMapScreen.mapOffsetY + this.posY - (j + 20);
      }
    }
    else if (WorldMapScreen.mapOffsetX + this.posX > i - 20 && WorldMapScreen.mapOffsetY + this.posY == j + 20) {

      this.posX -= this.moveSpeed;

      if (WorldMapScreen.mapOffsetX + this.posX < i - 20) {
        this.posX += i - 20 - (WorldMapScreen.mapOffsetX + this.posX);
      }

      this.facing = 2;
    }
    else if (WorldMapScreen.mapOffsetY + this.posY > j - 20 && WorldMapScreen.mapOffsetX + this.posX == i - 20) {

      this.posY -= this.moveSpeed;

      if (WorldMapScreen.mapOffsetY + this.posY < j - 20) {
        this.posY += j - 20 - (WorldMapScreen.mapOffsetY + this.posY);
      }
    }
  }

  /**
   * Walks one axis at a time, x first and then y, toward (x, y) in map space, clamping so it never
   * overshoots. Arrival ends the return by setting subState 0.
   */
  public void moveTowardsTarget(int x, int y) {
    if (this.posX - x > 0) {
      this.posX -= this.moveSpeed;
      if (this.posX < x) {
        this.posX = x;
      }

      this.facing = 2;
    }
    else if (this.posX - x < 0) {
      this.posX += this.moveSpeed;
      if (this.posX > x) {
        this.posX = x;
      }

      this.facing = 0;
    }
    else if (this.posY - y > 0) {
      this.posY -= this.moveSpeed;
      if (this.posY < y) {
        this.posY = y;
      }
    }
    else if (this.posY - y < 0) {
      this.posY += this.moveSpeed;
      if (this.posY > y) {
        this.posY = y;
      }

      this.facing = 0;
    }
    else {

      // Reached only when posX == x and posY == y.
      this.subState = 0;
    }
  }

  /**
   * Shifts posX by offset, keeps it within the run-frame map limits, and then sets the facing.
   */
  public void applyKnockback(int offset, int newFacing) {
    this.posX += offset;

    if (this.posX <= 0 - this.runFrames[this.frame][4]) {
      this.posX = 0 - this.runFrames[this.frame][4];
    }

    if (this.posX >= WorldMapScreen.mapWidth - this.runFrames[this.frame][3]) {
      this.posX = WorldMapScreen.mapWidth - this.runFrames[this.frame][3];
    }
    this.facing = newFacing;
  }

  /**
   * Applies a hit from the hero. Attack type 4 always lands. Other types land only while cooldown
   * is below zero and the enemy is not already knocked back, and they can be dodged. A landed hit
   * lowers attackReach and starts a two-update knockback.
   */
  public void tryAttack(int direction, int attackType, int damage, int critChance, int accuracy) {
    this.idleTimer = 0;
    if (attackType != 4) {
      if (this.cooldown < 0 &&
          this.mode != 3) {


        // Dodge roll: with dodgeChance 6 and accuracy 2, rolls of 0 to 3 of 100 evade the hit.
        if (GraphicsHelper.randomInt(100) < this.dodgeChance - accuracy) {

          this.dodgeTimer = 0;
          return;
        }
        // The critical doubling happens before the type 3 bonus, so a critical hit of 10 becomes
        // 22.
        if (GraphicsHelper.randomInt(100) < critChance) {
          damage *= 2;
          this.critCounter = 0;
        }

        this.hitDistance = 0;
        // Attack type picks the slide speed. Type 3 also blocks further hits through cooldown 4
        // and adds 2 damage.
        switch (attackType) {
          case 1:
            this.pushSpeed = 4;
            break;
          case 2:
            this.pushSpeed = 5;
            break;
          case 3:
            this.pushSpeed = 8;
            this.cooldown = 4;
            damage += 2;
            break;
          default:
            break;
        }
        // Maps a direction of 0 to facing 2 and a direction of 2 to facing 0.
        this.facing = 2 - direction;
        // recoveryRate absorbs part of the damage, and every landed hit removes at least 1.
        // Example: 22 damage against recoveryRate 27 gives -5, which becomes 1.
        this.hitDistance = damage - this.recoveryRate;
        if (this.hitDistance <= 0) {
          this.hitDistance = 1;
        }

        this.attackReach -= this.hitDistance;

        this.reactDelay = 0;

        this.mode = 3;
        this.stunTimer = 2;
        this.hitPending = true;
      }
    } else {
      // Type 4 skips the cooldown, mode and dodge checks and recoveryRate, so the full (possibly
      // doubled) damage is removed.
      this.pushSpeed = 4;
      if (GraphicsHelper.randomInt(100) < critChance) {
        damage *= 2;
        this.critCounter = 0;
      }
      this.hitDistance = damage;
      this.attackReach -= this.hitDistance;
      this.reactDelay = 0;
      this.mode = 3;
      this.stunTimer = 2;
      // Leaves cooldown negative so the next ordinary hit is not blocked.
      this.cooldown = -1;
      this.hitPending = true;
    }
  }
}
