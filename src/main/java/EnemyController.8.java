// Per-enemy update logic: the state machine that drives each enemy, its movement
// helpers and the helper that sets its state.
public class EnemyController {

    GameCanvas game = null;
    CharacterRenderer player = null;

    static final int MAX_KIND_LONG = 16;
    static final int ACTION_LIMIT = 7;
    /**
     * Slots for up to ten enemies; every per-enemy array below is indexed by the same id, and the
     * array is static, so all controller instances share one set of enemies.
     */
    static Sprite[] enemies = new Sprite[10];
    int[] widths = new int[10];
    /**
     * Each enemy owns five hit parts; partX, partY and partActive use the same [id][part] index,
     * and case 12 is the only state that fills all five.
     */
    int[][] partWidths = new int[10][5];
    int[][] partX = new int[10][5];
    int[][] partY = new int[10][5];
    boolean[][] partActive = new boolean[10][5];
    /**
     * Attack flag read outside this method: -1 means no attack, 0 is set on the single-part strike
     * frames of states 5 and 15, and 1 is set while the five parts of state 12 are growing (drift
     * 7 to 10).
     */
    int[] attackMode = new int[10];
    /**
     * Drift value that ends state 2; once drift passes it, the enemy either returns to state 0 or,
     * with no health left, is released.
     */
    int phaseLimit;
    /**
     * Counts updates spent in states 2 and 3, capped at 4.
     */
    int[] attempts = new int[10];
    /**
     * Pixel distances used by applyMovement: horizontalStep for left and right moves, stepSize for
     * up and down moves.
     */
    int horizontalStep;
    int stepSize;
    int[] frameTable = new int[] { 36, 40, 32, 39, 41, 39, 40, 48, 48, 39, 28, 39, 40, 20, 36, 50, 19, 28, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5 };



    void updateEnemy(int id) {
        // drift is the per-state frame counter and setState resets it to 0; most states advance it
        // only when tempo is non-zero and even, so the timings below are counted in drift values,
        // not in calls.
        switch(enemies[id].stage) {
            case 0: {
                // Idle loop: drift runs 0 to 6 and then wraps, so with drift at 6 the next even
                // tempo gives 7, which is reset to 0; values 0 to 2 show the first frame set and 3
                // to 6 the second.
                if(enemies[id].tempo != 0) if(enemies[id].tempo % 2 == 0) enemies[id].drift++;
                if(enemies[id].drift > 6) enemies[id].drift = 0;
                if(enemies[id].drift <= 2) setFrame(id,0,0,0,0);
                else setFrame(id,2,1,0,0);

                enemies[id].bulletSpeed = enemies[id].shots;
                break;
            }
            case 1: {
                if(enemies[id].tempo != 0) if(enemies[id].tempo % 2 == 0) enemies[id].drift++;
                if(enemies[id].drift > 6) enemies[id].drift = 0;
                if(enemies[id].drift <= 2) setFrame(id,0,0,0,0);
                else setFrame(id,2,1,0,0);

                // chance 2 enables steering and the range tests that follow; with any other value
                // the enemy only moves.
                if(enemies[id].chance == 2) updateTargetDirection(id);
                applyMovement(id);
                if(enemies[id].chance == 2)
                    if(game.intersects(enemies[id].burst,enemies[id].shots,widths[id],6,player.baseX,player.baseY2,player.frameWidth,6)){
                        if(GameUtil.randomInt(0,10) < 3) setState(id,15);
                        else setState(id,5);
                        enemies[id].chance = 2;
                    }
                    else if(enemies[id].chance == 2)
                        if(game.intersects(enemies[id].burst,enemies[id].shots,widths[id]*3,6,player.baseX,player.baseY2,player.frameWidth,6)) {
                            int attr = GameUtil.randomInt(0,10);
                            if(attr < 4) setState(id,15);
                            else if(attr < 5) setState(id,12);
                            enemies[id].chance = 2;
                        }
                break;
            }
            case 5: {
                if(enemies[id].tempo != 0) if(enemies[id].tempo % 2 == 0) enemies[id].drift++;
                // The strike lasts drift 0 to 6; at 7 the enemy goes back to idle, and the break
                // skips the bulletSpeed sync at the end of this case.
                if(enemies[id].drift > 6) {
                    setState(id,0);
                    enemies[id].chance = 0;
                    clearFlags(id);
                    attackMode[id] = -1;
                    break;
                } else {
                    if(enemies[id].drift <= 3) setFrame(id,6,3,1,0);
                    else setFrame(id,8,4,1,0);
                    // Only drift 4 is an active hit: part 0 gets its box and the enemy lunges 5
                    // pixels in its facing direction when the tile allows it. partX moves by the
                    // same 5 so the hitbox stays with the body.
                    if(enemies[id].drift == 4) {
                        setCharacterBox(id,0,16,8,1,2);
                        attackMode[id] = 0;
                        if(enemies[id].force == 0) {
                            if(game.checkTile(enemies[id].slot,enemies[id].burst + 5,enemies[id].shots) > 0) {
                                enemies[id].burst += 5;
                                partX[id][0] += 5;
                            }
                        } else {
                            if(game.checkTile(enemies[id].slot,enemies[id].burst - 5,enemies[id].shots) > 0) {
                                enemies[id].burst -= 5;
                                partX[id][0] -= 5;
                            }
                        }
                    } else {
                        // Every other frame of the strike keeps part 0 off, so the hit counts on a
                        // single drift value.
                        partActive[id][0] = false;
                        attackMode[id] = -1;
                    }
                }
                enemies[id].bulletSpeed = enemies[id].shots;
                break;
            }
            case 12: {
                // The drift == 4 test forces an advance on the next update whatever tempo is, so
                // the part-spawning branch at drift 4 runs exactly once. For example, drift goes
                // from 3 to 4 on an even tempo, the parts are placed, and the next call moves
                // drift to 5.
                if((enemies[id].tempo != 0 && enemies[id].tempo % 2 == 0) || enemies[id].drift == 4) enemies[id].drift++;
                // The state ends only after drift passes 11 and all five parts are off, so an
                // attack whose parts are still active holds the enemy in state 12.
                if(enemies[id].drift > 11 && (partActive[id][0] == false) && (partActive[id][1] == false) && (partActive[id][2] == false) && (partActive[id][3] == false) && (partActive[id][4] == false)) {
                    setState(id,0);
                    enemies[id].chance = 0;
                    clearFlags(id);
                    attackMode[id] = -1;
                } else {
                    if(enemies[id].drift <= 2) setFrame(id,6,3,1,0);
                    else setFrame(id,8,4,1,0);
                    if(enemies[id].drift == 4) {
                        int range = 0,rng = 0;
                        for(int i = 0; i < 5; i++) {
                            rng = 0; range = 0;
                            // Each part gets a fresh box, then its position is set at random: up
                            // to 200 pixels ahead of the enemy in its facing direction (to the
                            // left, a facing of 1 also subtracts the part width) and up to 100
                            // pixels above its y.
                            setCharacterBox(id,i,26,13,4,12);
                            range =  GameUtil.randomInt(0,200);
                            if(enemies[id].force == 0) partX[id][i] = enemies[id].burst + range;
                            else partX[id][i] = enemies[id].burst - partWidths[id][i] - range;
                            rng = GameUtil.randomInt(0,100);
                            partY[id][i] = enemies[id].shots - rng;
                        }
                    } else if(enemies[id].drift >= 5) {
                        int[] prevX = new int[5]; int[] prevY = new int[5];

                        if(enemies[id].drift >= 7 && enemies[id].drift <= 10) attackMode[id] = 1;
                        else attackMode[id] = -1;

                        for(int i = 0; i < 5; i++) {
                            // Drift 5 to 7: each part moves 5 pixels forward and 15 pixels down
                            // per update, so three updates add 15 and 45.
                            if(enemies[id].drift <= 7) {
                                if(enemies[id].force == 0) partX[id][i] += 5;
                                else partX[id][i] -= 5;
                                partY[id][i] += 15;
                            }

                            if(enemies[id].drift > 7 && enemies[id].drift <= 10) {
                                // Drift 8 to 10 only resizes the parts. Positions are saved and
                                // written back around setCharacterBox so only the box size
                                // changes: drift 8 gives width 30, height 15 and last argument 16,
                                // drift 10 gives 34, 17 and 20.
                                prevX[i] = partX[id][i]; prevY[i] = partY[id][i];
                                setCharacterBox(id,i,30 + (enemies[id].drift - 8)*2,15 + (enemies[id].drift - 8),4,16 + (enemies[id].drift - 8)*2);
                                partX[id][i] = prevX[i]; partY[id][i] = prevY[i];
                            }

                            // Past drift 10 the parts switch off, which together with drift > 11
                            // lets the state end.
                            if(enemies[id].drift > 10) partActive[id][i] = false;
                        }
                    }
                }
                break;
            }
            case 15: {
                if(enemies[id].tempo != 0) if(enemies[id].tempo % 2 == 0) enemies[id].drift++;
                // Charged strike lasting drift 0 to 8, longer than state 5's 0 to 6.
                if(enemies[id].drift > 8) {
                    setState(id,0);
                    enemies[id].chance = 0;
                    clearFlags(id);
                    attackMode[id] = -1;
                    break;
                } else {
                    if(enemies[id].drift <= 5) setFrame(id,6,3,1,0);
                    else setFrame(id,8,4,1,0);
                    if(enemies[id].drift <= 8)    {
                        // Drift 2 to 4 grows part 0 step by step (widths 18, 20, 22). Drift 5
                        // leaves it as it is, and drift 6 shrinks it to 14 for the hit frame with
                        // the same 5-pixel lunge as state 5.
                        if(enemies[id].drift == 2) setCharacterBox(id,0,18,9,4,4);
                        if(enemies[id].drift == 3) setCharacterBox(id,0,20,10,4,6);
                        if(enemies[id].drift == 4) setCharacterBox(id,0,22,11,4,8);
                        if(enemies[id].drift == 6) {
                            setCharacterBox(id,0,14,7,3,0);
                            attackMode[id] = 0;
                            if(enemies[id].force == 0) {
                                if(game.checkTile(enemies[id].slot,enemies[id].burst + 5,enemies[id].shots) > 0) {
                                    enemies[id].burst += 5;
                                    partX[id][0] += 5;
                                }
                            } else {
                                if(game.checkTile(enemies[id].slot,enemies[id].burst - 5,enemies[id].shots) > 0) {
                                    enemies[id].burst -= 5;
                                    partX[id][0] -= 5;
                                }
                            }
                        }
                        // Drift 7 removes the hitbox; drift 8 only plays the last frame before the
                        // state ends.
                        if(enemies[id].drift == 7) {
                            partActive[id][0] = false;
                            attackMode[id] = -1;
                        }
                    }
                }
                enemies[id].bulletSpeed = enemies[id].shots;
                break;
            }
            case 3: {
                // Unlike the other states, drift here advances on every update with non-zero
                // tempo, not only on even ones.
                if(enemies[id].tempo != 0) enemies[id].drift++;
                if(enemies[id].drift > 8) {
                    // After drift 8 a defeated enemy waits until delayTicks passes 3. It then
                    // reports hitCount and frameCount, awards half of frameCount to the player
                    // (integer division, so 9 gives 4) and releases the slot.
                    if(enemies[id].health <= 0) {
                        enemies[id].delayTicks++;
                        if(enemies[id].delayTicks > 3) {
                            applyDelay(enemies[id].hitCount,enemies[id].frameCount);
                            player.addStatValue(1,enemies[id].frameCount/2);
                            releaseUnit(id);
                        }
                    } else {
                        enemies[id].delayTicks++;
                        if(enemies[id].delayTicks > 3) {
                            int[] temp = new int[2];
                            // A surviving enemy reappears. With a roll below 40 it picks random
                            // points across the clip width and map height (offset by offsetY,
                            // negative y clamped to 0) until checkTile returns exactly 1, then
                            // faces the player and starts the five-part attack.
                            if(GameUtil.randomInt(0,100) < 40) {
                                do {
                                    temp[0] = GameUtil.randomInt(0,GameUtil.clipWidth);
                                    temp[1] = (GameUtil.randomInt(0,game.mapHeight*16)) + game.offsetY;
                                    if(temp[1] < 0) temp[1] = 0;
                                } while(game.checkTile(enemies[id].slot,temp[0],temp[1]) != 1);
                                enemies[id].burst = temp[0]; enemies[id].shots = temp[1]; enemies[id].bulletSpeed = enemies[id].shots;
                                if(player.baseX > enemies[id].burst) enemies[id].force = 0;
                                else enemies[id].force = 1;
                                setState(id,12);
                            } else {
                                do {
                                    // Otherwise it is placed at a random offset from the player (x
                                    // from -40, y from -20) on a tile that returns 1, faces the
                                    // player and returns to moving in state 1.
                                    temp[0] = (GameUtil.randomInt(0,80) - 40) + player.baseX;
                                    temp[1] = (GameUtil.randomInt(0,40) - 20) + player.baseY2;
                                } while(game.checkTile(enemies[id].slot,temp[0],temp[1]) != 1);
                                enemies[id].burst = temp[0]; enemies[id].shots = temp[1]; enemies[id].bulletSpeed = enemies[id].shots;
                                if(player.baseX > enemies[id].burst) enemies[id].force = 0;
                                else enemies[id].force = 1;
                                setState(id,1);
                            }
                        }
                    }
                } else {
                    setFrame(id,2,1,0,0);
                    if(enemies[id].drift < 8) {
                        // On the first knockback frame it faces toward the player; a facing of 0
                        // (player to the right) then pushes it 3 pixels left per update, so it
                        // moves away from the player for drift 0 to 7.
                        if(enemies[id].drift == 0) {
                            if(player.baseX > enemies[id].burst) enemies[id].force = 0;
                            else enemies[id].force = 1;
                        }
                        if(enemies[id].force == 0) {
                            // The tile check uses bulletSpeed, the baseline y, rather than the
                            // current y.
                            if(game.checkTile(enemies[id].slot,enemies[id].burst - 3,enemies[id].bulletSpeed) > 0)
                                enemies[id].burst -= 3;
                        } else
                            if(game.checkTile(enemies[id].slot,enemies[id].burst + 3,enemies[id].bulletSpeed) > 0)
                                enemies[id].burst += 3;
                    }
                    enemies[id].bulletSpeed = enemies[id].shots;
                    if(attempts[id] < 4) attempts[id]++;
                }
                break;
            }
            case 2: {
                if(enemies[id].tempo != 0) enemies[id].drift++;
                // The end condition and the movement both follow phaseLimit; health decides
                // between release and a return to idle.
                if(enemies[id].drift > phaseLimit) {
                    if(enemies[id].health <= 0) {
                        enemies[id].delayTicks++;
                        if(enemies[id].delayTicks > 3) {
                            applyDelay(enemies[id].hitCount,enemies[id].frameCount);
                            player.addStatValue(1,enemies[id].frameCount/2);
                            releaseUnit(id);
                        }
                    } else setState(id,0);
                } else {
                    setFrame(id,2,1,0,0);
                    chasePlayer(id,phaseLimit);
                    enemies[id].bulletSpeed = enemies[id].shots;
                    if(attempts[id] < 4) attempts[id]++;
                }
                break;
            }
        }
    }

    // Moves an enemy one step in its current direction when the target tile allows it

    void applyMovement(int id) {
        // nodes picks the direction: 0 up, 1 left, 2 right, 3 down. A checkTile result of 0 or -1
        // blocks the move, and the horizontal moves also set the facing (1 for left, 0 for right).
        if(enemies[id].nodes == 0) {
            int attr = game.checkTile(enemies[id].slot,enemies[id].burst,enemies[id].shots - stepSize);
            if(attr != 0 && attr != -1) enemies[id].shots -= stepSize;
        } else if(enemies[id].nodes == 1) {
            int attr = game.checkTile(enemies[id].slot,enemies[id].burst - horizontalStep,enemies[id].shots);
            if(attr != 0 && attr != -1) { enemies[id].force = 1; enemies[id].burst -= horizontalStep; }
        } else if(enemies[id].nodes == 2) {
            int attr = game.checkTile(enemies[id].slot,enemies[id].burst + horizontalStep,enemies[id].shots);
            if(attr != 0 && attr != -1) { enemies[id].force = 0; enemies[id].burst += horizontalStep; }
        } else if(enemies[id].nodes == 3) {
            int attr = game.checkTile(enemies[id].slot,enemies[id].burst,enemies[id].shots + stepSize);
            if(attr != 0 && attr != -1) enemies[id].shots += stepSize;
        }
        // Keeps the baseline y equal to the new position so that setState can restore it later.
        enemies[id].bulletSpeed = enemies[id].shots;
    }

    // Steps an enemy horizontally away from the player's side: a longer step on the
    // first frame, then single steps for the next few frames

    void chasePlayer(int id, int maxSteps) {
        int delta = 0,attr = 0;

        // Step size depends on the player's mode: 3 for modes 0 and 2, 4 for mode 1. Any other
        // mode leaves delta at 0, so the first step does not move.
        if(player.mode == 0) delta = 3;
        else if(player.mode == 1) delta = 4;
        else if(player.mode == 2) delta = 3;

        // When the player is to the right the enemy moves left, and the reverse. The later
        // single-pixel steps stop after drift 3 in mode 0 and after drift 4 in higher modes.
        if(player.baseX > enemies[id].burst) {
            if(enemies[id].drift == 0) {

                attr = game.checkTile(enemies[id].slot,enemies[id].burst - delta,enemies[id].shots);
                if(attr != 0 && attr != -1) enemies[id].burst = enemies[id].burst - delta;

            } else if(player.mode == 0) {
                if(enemies[id].drift <= 3) {

                    attr = game.checkTile(enemies[id].slot,enemies[id].burst - 1,enemies[id].shots);
                    if(attr != 0 && attr != -1) enemies[id].burst = enemies[id].burst - 1;

                }
            } else if(player.mode > 0) {
                if(enemies[id].drift <= 4) {

                    attr = game.checkTile(enemies[id].slot,enemies[id].burst - 1,enemies[id].shots);
                    if(attr != 0 && attr != -1) enemies[id].burst = enemies[id].burst - 1;

                }
            }
        } else {
            if(enemies[id].drift == 0) {

                attr = game.checkTile(enemies[id].slot,enemies[id].burst + delta,enemies[id].shots);
                if(attr != 0 && attr != -1) enemies[id].burst = enemies[id].burst + delta;

            } else if(player.mode == 0) {
                if(enemies[id].drift <= 3) {

                    attr = game.checkTile(enemies[id].slot,enemies[id].burst + 1,enemies[id].shots);
                    if(attr != 0 && attr != -1) enemies[id].burst = enemies[id].burst + 1;

                }
            } else if(player.mode > 0) {
                if(enemies[id].drift <= 4) {

                    attr = game.checkTile(enemies[id].slot,enemies[id].burst + 1,enemies[id].shots);
                    if(attr != 0 && attr != -1) enemies[id].burst = enemies[id].burst + 1;

                }
            }
        }
    }

    // Moves an enemy along a jump arc: a horizontal step in its facing direction and
    // a vertical offset for each frame

    void walkStep(int id, int delta) {

        // Facing is chosen once, on drift 0, and kept for the rest of the arc.
        if(enemies[id].drift == 0) {
            if(player.baseX > enemies[id].burst) enemies[id].force = 0;
            else enemies[id].force = 1;
        }

        if(enemies[id].force == 0) {
            // The tile check uses bulletSpeed as the y, so the arc's vertical offset does not
            // affect the horizontal test.
            int attr = game.checkTile(enemies[id].slot,enemies[id].burst - delta,enemies[id].bulletSpeed);
            if(attr != 0 && attr != -1) enemies[id].burst = enemies[id].burst - delta;
        } else {
            int attr = game.checkTile(enemies[id].slot,enemies[id].burst + delta,enemies[id].bulletSpeed);
            if(attr != 0 && attr != -1) enemies[id].burst = enemies[id].burst + delta;
        }

        // The offsets for drift 0 to 7 are -13, -6, -1, +2, +8, +10, -2 and +2, which add up to 0,
        // so a full arc ends at the starting height; at drift 8 or more y stays the same.
        if(enemies[id].drift == 0) enemies[id].shots = enemies[id].shots - 13;
        else if(enemies[id].drift == 1) enemies[id].shots = enemies[id].shots - 6;
        else if(enemies[id].drift == 2) enemies[id].shots = enemies[id].shots - 1;
        else if(enemies[id].drift == 3) enemies[id].shots = enemies[id].shots + 2;
        else if(enemies[id].drift == 4) enemies[id].shots = enemies[id].shots + 8;
        else if(enemies[id].drift == 5) enemies[id].shots = enemies[id].shots + 10;
        else if(enemies[id].drift == 6) enemies[id].shots = enemies[id].shots - 2;
        else if(enemies[id].drift == 7) enemies[id].shots = enemies[id].shots + 2;
    }

    // Method on which you can set one of the different possible actions for an enemy

    void setState(int id, int state) {
        // The new state starts from drift 0 and tempo 0 so that its frame timings count from the
        // start.
        enemies[id].stage = state;
        enemies[id].drift = 0;
        enemies[id].tempo = 0;

        // Outside game state 5, y is reset from the baseline in bulletSpeed; an enemy with
        // frameIndex 20 is placed 20 pixels above it.
        if(game.state != 5)
            if(enemies[id].frameIndex == 20) enemies[id].shots = enemies[id].bulletSpeed - 20;
            else enemies[id].shots = enemies[id].bulletSpeed;

        if(state == 0) setFrame(id,0,0,0,0);
    }




}
