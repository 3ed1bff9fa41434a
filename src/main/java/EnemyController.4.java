/**
 * Runs per-tick state machines for up to ten enemy slots that share the static enemies array. Four
 * variants (updateBehavior, updateAnimation, updateChase, updateHover) each switch on
 * enemies[index].stage and use drift as a step counter within that stage. drift advances when
 * tempo is nonzero, and in some stages only when tempo is also even. When drift passes the stage's
 * limit, the stage ends: usually setState(index, 0) runs, but if health is at or below zero the
 * slot is handed to applyDelay, addStatValue, chooseAction and releaseUnit instead. During
 * attacks, setCharacterBox, partActive and attackMode track per-slot hit parts; attackMode goes
 * back to -1 when the parts are cleared.
 */
public class EnemyController {
  GameCanvas game = null;
  CharacterRenderer player = null;
  static final int MAX_KIND_LONG = 16;
  static final int ACTION_LIMIT = 7;
  /**
   * Static, so every EnemyController instance reads and writes the same ten Sprite slots; the
   * per-slot arrays below are per instance.
   */
  static Sprite[] enemies = new Sprite[10];
  /**
   * Per-slot size, indexed like enemies; widths feeds the contact test in stage 1 and the part
   * spread in stage 17.
   */
  int[] widths = new int[10];
  int[] heights = new int[10];

  /**
   * Per-slot part data, first index the enemy slot and second the part, 0 to 4; the second
   * argument of setCharacterBox lines up with the partActive index cleared later.
   */
  int[][] partWidths = new int[10][5];
  int[][] partHeights = new int[10][5];
  int[][] partX = new int[10][5];
  int[][] partY = new int[10][5];
  boolean[][] partActive = new boolean[10][5];
  /**
   * Set to 0 or 1 while an attack part is live and reset to -1 when the parts are cleared or the
   * attack stage ends.
   */
  int[] attackMode = new int[10];
  /**
   * Upper bound on drift for stage 2 in every variant; the stage ends on the first tick where
   * drift exceeds it.
   */
  int phaseLimit;
  /**
   * Incremented in stages 2 and 3 and capped at 4, so it records at most four ticks.
   */
  int[] attempts = new int[10];
  /**
   * Movement units for updateBehavior stage 4: horizontalStep scales moves along burst, stepSize
   * moves along shots.
   */
  int horizontalStep;
  int stepSize;
  int[] frameOffsets = { 0, 18, 34, 53 };
  int[] frameTable = { 36, 40, 32, 39, 41, 39, 40, 48, 48, 39, 28, 39, 40, 20, 36, 50, 19, 28, 13, 13,
      15, 15, 9, 9, 5, 5, 5, 5 };

  /**
   * One tick for the slot at index; direction is used only by walkStep in stage 3, and a stage
   * with no case leaves the slot untouched.
   */
  void updateBehavior(int index, int direction) {
    switch (enemies[index].stage) {
      case 0:
        setFrame(index, 0, 0, 0, 0);
        break;
      case 1:
        // drift steps only on even nonzero tempo, so a slot sitting at tempo 0 keeps its current
        // frame.
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        // drift wraps from 4 back to 0, so this stage loops a four-step cycle: drift 0 and 2 show
        // frame 0, drift 1 shows 2 and drift 3 shows 4.
        if (enemies[index].drift > 3) {
          enemies[index].drift = 0;
        }
        if (enemies[index].drift % 2 == 0) {
          setFrame(index, 0, 0, 0, 0);
        } else if (enemies[index].drift == 1) {
          setFrame(index, 2, 1, 0, 0);
        } else {
          setFrame(index, 4, 2, 0, 0);
        }
        // Only a slot with chance 2 retargets; applyMovement runs either way.
        if (enemies[index].chance == 2) {
          updateTargetDirection(index);
        }
        applyMovement(index);
        // The contact test widens the enemy box to widths*8/5, for example width 20 gives 32, and
        // starts stage 5 when game.intersects reports a hit with the player's box.
        if (enemies[index].chance == 2
            && game.intersects(enemies[index].burst, enemies[index].shots,
                widths[index] * 8 / 5, 6,
                player.baseX, player.baseY2, player.frameWidth, 6)) {
          enemies[index].chance = 2;
          setState(index, 5);
        }
        break;
      case 2:
        // Here drift advances on every nonzero tempo, not only even ones, so this stage runs
        // faster than stage 1.
        if (enemies[index].tempo != 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > phaseLimit) {
          // A dead slot stays in this branch: delayTicks rises once per tick and only the fourth
          // tick past the limit (delayTicks 4) releases it, so the release calls run once.
          if (enemies[index].health <= 0) {
            enemies[index].delayTicks++;
            if (enemies[index].delayTicks > 3) {
              applyDelay(enemies[index].hitCount,
                  enemies[index].frameCount);
              // The stat gain is half of frameCount with integer division, for example 15 gives 7.
              player.addStatValue(1, enemies[index].frameCount / 2);
              chooseAction(index);
              releaseUnit(index);
            }
          } else {
            setState(index, 0);
          }
          // Returning here skips setFrame and chasePlayer for every tick once the limit is passed,
          // including the waiting ticks of a dead slot.
          return;
        }
        setFrame(index, 16, 8, 2, 0);
        chasePlayer(index, phaseLimit);
        if (attempts[index] < 4) {
          attempts[index]++;
        }
        break;
      case 3:
        if (enemies[index].tempo != 0) {
          enemies[index].drift++;
        }
        // Stage 3 has a fixed limit of 8 rather than phaseLimit; walkStep runs only while drift is
        // below 8.
        if (enemies[index].drift > 8) {
          if (enemies[index].health <= 0) {
            enemies[index].delayTicks++;
            if (enemies[index].delayTicks > 3) {
              applyDelay(enemies[index].hitCount,
                  enemies[index].frameCount);
              player.addStatValue(1, enemies[index].frameCount / 2);
              chooseAction(index);
              releaseUnit(index);
            }
          } else {
            setState(index, 0);
            // Restores shots from bulletSpeed, the value stage 4 saves after each move, when a
            // living slot leaves stage 3.
            enemies[index].shots = enemies[index].bulletSpeed;
          }
          return;
        }
        setFrame(index, 10, 5, 1, 0);
        if (enemies[index].drift < 8) {
          walkStep(index, direction);
        }
        if (attempts[index] < 4) {
          attempts[index]++;
        }
        break;
      case 4:
        // Stage 4 has no drift counter; it lasts until chance stops being 2 (then stage 1) or the
        // player is touched (then stage 5).
        setFrame(index, 18, 9, 3, 0);
        if (enemies[index].chance == 2) {
          updateTargetDirection(index);
          // nodes picks the move: 0 lowers shots by stepSize, 1 lowers burst and sets force 1, 2
          // raises burst by horizontalStep*3/2 and sets force 0, 3 raises shots by stepSize.
          if (enemies[index].nodes == 0) {
            int tile = game.checkTile(enemies[index].slot,
                enemies[index].burst,
                enemies[index].shots - stepSize);
            // The move is made only when checkTile at the target spot returns something other than
            // 0 or -1; otherwise the slot stays where it is.
            if (tile != 0 && tile != -1) {
              enemies[index].shots -= stepSize;
            }
          } else if (enemies[index].nodes == 1) {
            int tile = game.checkTile(enemies[index].slot,
                enemies[index].burst - horizontalStep * 3 / 2,
                enemies[index].shots);
            if (tile != 0 && tile != -1) {
              enemies[index].force = 1;
              enemies[index].burst -= horizontalStep * 3 / 2;
            }
          } else if (enemies[index].nodes == 2) {
            int tile = game.checkTile(enemies[index].slot,
                enemies[index].burst + horizontalStep * 3 / 2,
                enemies[index].shots);
            if (tile != 0 && tile != -1) {
              enemies[index].force = 0;
              enemies[index].burst += horizontalStep * 3 / 2;
            }
          } else if (enemies[index].nodes == 3) {
            int tile = game.checkTile(enemies[index].slot,
                enemies[index].burst,
                enemies[index].shots + stepSize);
            if (tile != 0 && tile != -1) {
              enemies[index].shots += stepSize;
            }
          }
          // Saved on every stage 4 tick so stage 3 can put shots back to this value.
          enemies[index].bulletSpeed = enemies[index].shots;
        } else {
          setState(index, 1);
        }
        if (enemies[index].chance == 2
            && game.intersects(enemies[index].burst, enemies[index].shots,
                widths[index], 6,
                player.baseX, player.baseY2, player.frameWidth, 6)) {
          enemies[index].chance = 2;
          setState(index, 5);
        }
        break;
      case 5:
        // Stage 5 ends when drift reaches 6; the drift 3 and drift 4 branches return early so
        // their parts stay active, and any other drift clears part 0.
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 5) {
          setState(index, 0);
          enemies[index].chance = 0;
          clearFlags(index);
          attackMode[index] = -1;
          return;
        }
        if (enemies[index].drift <= 2) {
          setFrame(index, 6, 3, 1, 0);
        } else {
          setFrame(index, 8, 4, 1, 0);
        }
        // drift 3 is the strike tick: part 0 gets its box and attackMode becomes 0; drift 4 swaps
        // the box but leaves attackMode as it is.
        if (enemies[index].drift == 3) {
          setCharacterBox(index, 0, 20, 10, 3, 0);
          attackMode[index] = 0;
          return;
        }
        if (enemies[index].drift == 4) {
          setCharacterBox(index, 0, 22, 11, 3, 2);
          return;
        }
        partActive[index][0] = false;
        attackMode[index] = -1;
        break;
      case 15:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 7) {
          setState(index, 0);
          enemies[index].chance = 0;
          clearFlags(index);
          attackMode[index] = -1;
          return;
        }
        // Because tempo 0 is even but does not advance drift, the 250 cut repeats on each tick
        // that drift is still 0 and tempo is even; the clamp stops at 0, so 100 becomes 0 rather
        // than -150.
        if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].maxHealth -= 250;
          if (enemies[index].maxHealth < 0) {
            enemies[index].maxHealth = 0;
          }
        }
        if (enemies[index].drift % 2 == 0) {
          setFrame(index, 12, 6, 2, 0);
        } else {
          setFrame(index, 14, 7, 2, 0);
        }
        // The part box changes in steps of two drift values: drift 0 to 1 uses part 4, drift 2 to
        // 3 turns part 4 off and uses part 0, and later steps reuse part 0 with larger arguments.
        if (enemies[index].drift < 2) {
          setCharacterBox(index, 4, 24, 12, 4, 4);
          attackMode[index] = 0;
        } else if (2 <= enemies[index].drift && enemies[index].drift < 4) {
          partActive[index][4] = false;
          setCharacterBox(index, 0, 26, 13, 4, 6);
          attackMode[index] = 0;
        } else if (4 <= enemies[index].drift && enemies[index].drift < 6) {
          setCharacterBox(index, 0, 28, 14, 4, 8);
          attackMode[index] = 0;
        } else {
          setCharacterBox(index, 0, 30, 15, 4, 10);
          attackMode[index] = 0;
        }
    }
  }

  /**
   * Same stage pattern as updateBehavior, but with a wider contact box (widths*2), different
   * frames, and stage 17 in place of stages 4 and 15.
   */
  void updateAnimation(int index, int direction) {
    int next;
    switch (enemies[index].stage) {
      case 0:
        setFrame(index, 0, 0, 0, 0);
        break;
      case 1:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 3) {
          enemies[index].drift = 0;
        }
        if (enemies[index].drift % 2 == 0) {
          setFrame(index, 0, 0, 0, 0);
        } else if (enemies[index].drift == 1) {
          setFrame(index, 2, 1, 0, 0);
        } else {
          setFrame(index, 4, 2, 0, 0);
        }
        if (enemies[index].chance == 2) {
          updateTargetDirection(index);
        }
        applyMovement(index);
        if (enemies[index].chance == 2
            && game.intersects(enemies[index].burst, enemies[index].shots,
                widths[index] * 2, 6, player.baseX, player.baseY2,
                player.frameWidth, 6)) {
          enemies[index].chance = 2;
          setState(index, 5);
        }
        break;
      case 2:
        if (enemies[index].tempo != 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > phaseLimit) {
          if (enemies[index].health <= 0) {
            enemies[index].delayTicks++;
            if (enemies[index].delayTicks > 3) {
              applyDelay(enemies[index].hitCount,
                  enemies[index].frameCount);
              player.addStatValue(1, enemies[index].frameCount / 2);
              chooseAction(index);
              releaseUnit(index);
            }
          } else {
            setState(index, 0);
          }
          return;
        }
        setFrame(index, 10, 5, 1, 0);
        chasePlayer(index, phaseLimit);
        if (attempts[index] < 4) {
          attempts[index]++;
        }
        break;
      case 3:
        if (enemies[index].tempo != 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 8) {
          if (enemies[index].health <= 0) {
            enemies[index].delayTicks++;
            if (enemies[index].delayTicks > 3) {
              applyDelay(enemies[index].hitCount,
                  enemies[index].frameCount);
              player.addStatValue(1, enemies[index].frameCount / 2);
              chooseAction(index);
              releaseUnit(index);
            }
          } else {
            setState(index, 0);
            enemies[index].shots = enemies[index].bulletSpeed;
          }
          return;
        }
        setFrame(index, 12, 6, 2, 0);
        if (enemies[index].drift < 8) {
          walkStep(index, direction);
        }
        if (attempts[index] < 4) {
          attempts[index]++;
        }
        break;
      case 5:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 5) {
          setState(index, 0);
          enemies[index].chance = 0;
          clearFlags(index);
          attackMode[index] = -1;
          return;
        }
        if (enemies[index].drift <= 1) {
          setFrame(index, 6, 3, 1, 0);
        } else {
          setFrame(index, 8, 4, 1, 0);
        }
        // Here the strike comes one drift earlier than in updateBehavior: drift 2 sets the box and
        // attackMode, drift 3 swaps the box, and drift 0, 1, 4 and 5 clear part 0.
        if (enemies[index].drift == 2) {
          setCharacterBox(index, 0, 14, 7, 3, 0);
          attackMode[index] = 0;
        } else if (enemies[index].drift == 3) {
          setCharacterBox(index, 0, 16, 8, 3, 2);
        } else {
          partActive[index][0] = false;
          attackMode[index] = -1;
        }
        break;
      case 17:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        // Stage 17 ends when drift reaches 5, and this exit does not reset attackMode.
        if (enemies[index].drift > 4) {
          setState(index, 0);
          enemies[index].chance = 0;
          clearFlags(index);
          return;
        }
        setFrame(index, 0, 0, 0, 0);
        // The damage roll uses the same drift 0 and even tempo test as the maxHealth cut, so it
        // can repeat while tempo stays 0.
        if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].maxHealth -= 200;
          if (enemies[index].maxHealth < 0) {
            enemies[index].maxHealth = 0;
          }
          // frameIndex 18 halves the base: with originX 200 the amount is 10 plus randomInt(0,
          // 10), otherwise 20 plus randomInt(0, 20).
          if (enemies[index].frameIndex == 18) {
            next = enemies[index].originX / 20
                + DrawUtil.randomInt(0, enemies[index].originX / 20);
          } else {
            next = enemies[index].originX / 10
                + DrawUtil.randomInt(0, enemies[index].originX / 10);
          }
          // The amount is negated before applyDamage receives it.
          applyDamage(index, -next);
        }
        // three parts with a random frame each, rising as the animation advances
        next = DrawUtil.randomInt(0, 5);
        setCharacterBox(index, 0, 18 + next * 2, 9 + next, 4, 2);
        next = DrawUtil.randomInt(0, 5);
        setCharacterBox(index, 1, 18 + next * 2, 9 + next, 4, 2);
        next = DrawUtil.randomInt(0, 5);
        setCharacterBox(index, 2, 18 + next * 2, 9 + next, 4, 2);
        // Parts 0, 1 and 2 sit at the left edge, centre and right edge of the slot (burst minus
        // half the width, burst, burst plus half the width).
        partX[index][0] = enemies[index].burst - widths[index] / 2;
        // Each part's y starts at the slot's bottom (shots + heights) less a part height and rises
        // 5 per drift, so drift 2 lifts it 10.
        partY[index][0] = enemies[index].shots + heights[index] - partHeights[index][0]
            - enemies[index].drift * 5;
        partX[index][1] = enemies[index].burst;
        partY[index][1] = enemies[index].shots + heights[index] - partHeights[index][1]
            - enemies[index].drift * 5;
        partX[index][2] = enemies[index].burst + widths[index] / 2;
        partY[index][2] = enemies[index].shots + heights[index] - partHeights[index][2]
            - enemies[index].drift * 5;
    }
  }

  /**
   * Same stage pattern with the widest contact box (widths*5/2, for example width 20 gives 50);
   * stage 5 runs one drift longer and stage 15 moves the slot.
   */
  void updateChase(int index, int direction) {
    switch (enemies[index].stage) {
      case 0:
        setFrame(index, 0, 0, 0, 0);
        break;
      case 1:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 3) {
          enemies[index].drift = 0;
        }
        if (enemies[index].drift % 2 == 0) {
          setFrame(index, 0, 0, 0, 0);
        } else if (enemies[index].drift == 1) {
          setFrame(index, 2, 1, 0, 0);
        } else {
          setFrame(index, 4, 2, 0, 0);
        }
        if (enemies[index].chance == 2) {
          updateTargetDirection(index);
        }
        applyMovement(index);
        if (enemies[index].chance == 2
            && game.intersects(enemies[index].burst, enemies[index].shots,
                widths[index] * 5 / 2, 6,
                player.baseX, player.baseY2, player.frameWidth, 6)) {
          enemies[index].chance = 2;
          setState(index, 5);
        }
        break;
      case 2:
        if (enemies[index].tempo != 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > phaseLimit) {
          if (enemies[index].health <= 0) {
            enemies[index].delayTicks++;
            if (enemies[index].delayTicks > 3) {
              applyDelay(enemies[index].hitCount,
                  enemies[index].frameCount);
              player.addStatValue(1, enemies[index].frameCount / 2);
              chooseAction(index);
              releaseUnit(index);
            }
          } else {
            setState(index, 0);
          }
          return;
        }
        setFrame(index, 10, 5, 1, 0);
        chasePlayer(index, phaseLimit);
        if (attempts[index] < 4) {
          attempts[index]++;
        }
        break;
      case 3:
        if (enemies[index].tempo != 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 8) {
          if (enemies[index].health <= 0) {
            enemies[index].delayTicks++;
            if (enemies[index].delayTicks > 3) {
              applyDelay(enemies[index].hitCount,
                  enemies[index].frameCount);
              player.addStatValue(1, enemies[index].frameCount / 2);
              chooseAction(index);
              releaseUnit(index);
            }
          } else {
            setState(index, 0);
            enemies[index].shots = enemies[index].bulletSpeed;
          }
          return;
        }
        setFrame(index, 18, 9, 3, 0);
        if (enemies[index].drift < 8) {
          walkStep(index, direction);
        }
        if (attempts[index] < 4) {
          attempts[index]++;
        }
        break;
      case 5:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        // Ends when drift reaches 7; drift 3 strikes, drift 4 swaps the box, and drift 0 to 2 and
        // 5 to 6 clear part 0.
        if (enemies[index].drift > 6) {
          setState(index, 0);
          enemies[index].chance = 0;
          clearFlags(index);
          attackMode[index] = -1;
          return;
        }
        if (enemies[index].drift <= 2) {
          setFrame(index, 12, 6, 1, 0);
        } else {
          setFrame(index, 14, 7, 2, 0);
        }
        if (enemies[index].drift == 3) {
          setCharacterBox(index, 0, 26, 13, 5, 0);
          attackMode[index] = 0;
        } else if (enemies[index].drift == 4) {
          setCharacterBox(index, 0, 28, 14, 6, 2);
        } else {
          partActive[index][0] = false;
          attackMode[index] = -1;
        }
        break;
      case 15:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        // Stage 15 here lasts until drift reaches 10 and applies the largest maxHealth cut of the
        // variants (300).
        if (enemies[index].drift > 9) {
          setState(index, 0);
          enemies[index].chance = 0;
          clearFlags(index);
          attackMode[index] = -1;
          return;
        }
        if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].maxHealth -= 300;
          if (enemies[index].maxHealth < 0) {
            enemies[index].maxHealth = 0;
          }
        }
        // Drift 3 to 6 make a hop toward player.baseX: burst moves 3, 1, 1, 3 for 8 in all, and
        // shots change by -5, -2, +2, +5, so shots ends where it started.
        if (enemies[index].drift > 2 && enemies[index].drift < 7) {
          setFrame(index, 6, 3, 1, 0);
          if (enemies[index].drift == 3) {
            // When player.baseX equals burst the slot moves toward smaller burst.
            if (player.baseX > enemies[index].burst) {
              enemies[index].burst += 3;
            } else {
              enemies[index].burst -= 3;
            }
            enemies[index].shots -= 5;
          }
          if (enemies[index].drift == 4) {
            if (player.baseX > enemies[index].burst) {
              enemies[index].burst++;
            } else {
              enemies[index].burst--;
            }
            enemies[index].shots -= 2;
          }
          if (enemies[index].drift == 5) {
            if (player.baseX > enemies[index].burst) {
              enemies[index].burst++;
            } else {
              enemies[index].burst--;
            }
            enemies[index].shots += 2;
          }
          if (enemies[index].drift == 6) {
            if (player.baseX > enemies[index].burst) {
              enemies[index].burst += 3;
            } else {
              enemies[index].burst -= 3;
            }
            enemies[index].shots += 5;
          }
        } else {
          setFrame(index, 8, 4, 1, 0);
        }
        // drift 3 sets attackMode 0 without a box; drift 7 opens parts 0 and 1, drift 8 closes
        // part 1 and resizes part 0, and every other drift clears part 0 and resets attackMode.
        if (enemies[index].drift == 3) {
          attackMode[index] = 0;
        } else if (enemies[index].drift == 7) {
          setCharacterBox(index, 0, 20, 10, 4, 4);
          setCharacterBox(index, 1, 24, 12, 4, 8);
          attackMode[index] = 0;
        } else if (enemies[index].drift == 8) {
          partActive[index][1] = false;
          setCharacterBox(index, 0, 22, 11, 4, 6);
        } else {
          partActive[index][0] = false;
          attackMode[index] = -1;
        }
        break;
    }
  }

  /**
   * Same stage pattern, with a contact box of widths*2 and a stage 15 that uses two parts and sets
   * attackMode to 1.
   */
  void updateHover(int index, int direction) {
    switch (enemies[index].stage) {
      case 0:
        setFrame(index, 0, 0, 0, 0);
        break;
      case 1:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 3) {
          enemies[index].drift = 0;
        }
        if (enemies[index].drift % 2 == 0) {
          setFrame(index, 0, 0, 0, 0);
        } else if (enemies[index].drift == 1) {
          setFrame(index, 2, 1, 0, 0);
        } else {
          setFrame(index, 4, 2, 0, 0);
        }
        if (enemies[index].chance == 2) {
          updateTargetDirection(index);
        }
        applyMovement(index);
        if (enemies[index].chance == 2
            && game.intersects(enemies[index].burst, enemies[index].shots,
                widths[index] * 2, 6,
                player.baseX, player.baseY2, player.frameWidth, 6)) {
          enemies[index].chance = 2;
          setState(index, 5);
        }
        break;
      case 2:
        if (enemies[index].tempo != 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > phaseLimit) {
          if (enemies[index].health <= 0) {
            enemies[index].delayTicks++;
            if (enemies[index].delayTicks > 3) {
              applyDelay(enemies[index].hitCount,
                  enemies[index].frameCount);
              player.addStatValue(1, enemies[index].frameCount / 2);
              chooseAction(index);
              releaseUnit(index);
            }
          } else {
            setState(index, 0);
          }
          return;
        }
        setFrame(index, 12, 5, 3, 0);
        chasePlayer(index, phaseLimit);
        if (attempts[index] < 4) {
          attempts[index]++;
        }
        break;
      case 3:
        if (enemies[index].tempo != 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 8) {
          if (enemies[index].health <= 0) {
            enemies[index].delayTicks++;
            if (enemies[index].delayTicks > 3) {
              applyDelay(enemies[index].hitCount,
                  enemies[index].frameCount);
              player.addStatValue(1, enemies[index].frameCount / 2);
              chooseAction(index);
              releaseUnit(index);
            }
          } else {
            setState(index, 0);
            enemies[index].shots = enemies[index].bulletSpeed;
          }
          return;
        }
        setFrame(index, 14, 6, 3, 0);
        if (enemies[index].drift < 8) {
          walkStep(index, direction);
        }
        if (attempts[index] < 4) {
          attempts[index]++;
        }
        break;
      case 5:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        // Shortest stage 5 of the variants: it ends when drift reaches 5, and drift 2 and 3 are
        // the only ticks with an active part.
        if (enemies[index].drift > 4) {
          setState(index, 0);
          enemies[index].chance = 0;
          clearFlags(index);
          attackMode[index] = -1;
          return;
        }
        if (enemies[index].drift == 0 || enemies[index].drift == 1) {
          setFrame(index, 6, 3, 1, 0);
        } else {
          setFrame(index, 8, 4, 1, 0);
        }
        if (enemies[index].drift == 2) {
          setCharacterBox(index, 0, 16, 7, 4, 0);
          attackMode[index] = 0;
        } else if (enemies[index].drift == 3) {
          setCharacterBox(index, 0, 18, 8, 4, 2);
        } else {
          partActive[index][0] = false;
          attackMode[index] = -1;
        }
        break;
      case 15:
        if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].drift++;
        }
        if (enemies[index].drift > 5) {
          setState(index, 0);
          enemies[index].chance = 0;
          clearFlags(index);
          attackMode[index] = -1;
          return;
        }
        // Here the cut is 400 and follows the same repeat-while-drift-is-0 rule.
        if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
          enemies[index].maxHealth -= 400;
          if (enemies[index].maxHealth < 0) {
            enemies[index].maxHealth = 0;
          }
        }
        if (enemies[index].drift < 3) {
          setFrame(index, 6, 3, 1, 0);
        } else {
          setFrame(index, 10, 4, 2, 0);
        }
        // Drift 0 uses part 0 only, drift 1 and 2 add part 1, and drift 3 grows both; attackMode
        // is set only at drift 3, and to 1 rather than 0.
        if (enemies[index].drift == 0) {
          setCharacterBox(index, 0, 22, 8, 5, 10);
        } else if (enemies[index].drift == 1 || enemies[index].drift == 2) {
          setCharacterBox(index, 0, 24, 10, 6, 12);
          setCharacterBox(index, 1, 20, 9, 4, 4);
        } else if (enemies[index].drift == 3) {
          setCharacterBox(index, 0, 30, 13, 8, 14);
          setCharacterBox(index, 1, 26, 11, 7, 6);
          attackMode[index] = 1;
        } else if (enemies[index].drift == 4) {
          partActive[index][0] = false;
          setCharacterBox(index, 1, 28, 12, 7, 8);
        } else {
          partActive[index][1] = false;
          attackMode[index] = -1;
        }
    }
  }
}
