/**
 * Runs the per-tick behaviour of up to ten enemies, each held in the shared static enemies array
 * and described by the parallel per-index arrays for body size, five sub-part rectangles, part
 * facing and active flags. On each call, updateEnemyState or its variant updateEnemyStateAlt
 * switches on the enemy's stage and advances drift, a per-stage step counter; drift then picks the
 * body and part frames through setBodyFrame and setPartFrame, and stage changes go through
 * setState. Knockback stages end either by returning to stage 0 or, once health is gone and a
 * short delay passes, by scoring the kill and releasing the unit. Attack stages place or steer
 * parts toward the player and test them against the player's box, and canvas and player must both
 * be assigned before any update runs.
 */
public class EnemyController {
    /**
     * Starts null but is dereferenced for intersects and image loading in stages 1 and 11, so it
     * must be assigned before either update method runs.
     */
    GameCanvas canvas = null;
    /**
     * Read for position, size and current action, and also written through addStatValue,
     * clearKeyQueue, setAction and playerImage; like canvas, it must be set before updates run.
     */
    CharacterRenderer player = null;
    static final int MAX_KIND_LONG = 17 - 1;
    static final int ACTION_LIMIT = 8 - 1;
    int[] rowStarts = {0, 18, 34, 53};
    int[] sizeTable = {36, 40, 32, 39, 41, 39, 40, 48, 48, 39, 28, 39, 40, 20, 36, 50, 19, 28, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5};
    int[] shiftTable = {17, -17, 32, 5};
    /**
     * Stage 5 of the main variant reads entries 12 and 13 here into charWidths for the two
     * alternating frames of part 1.
     */
    int[] sourceXTable = {0, 52, 105, 0, 52, 104, 0, 48, 100, 0, 46, 0, 49, 90, 0, 53, 0, 100, 0, 40, 40, 0, 13, 28, 37, 42};
    /**
     * Stage 5 of the main variant reads entry 4 into charHeights for both frames of part 1.
     */
    int[] sourceYTable = {0, 40, 84, 90, 133, 150, 109, 187, 182, 221, 172};
    /**
     * Read as width/height pairs: alt stage 5 takes entries 20 and 21 as the projectile part's
     * width and height.
     */
    int[] altSizeTable = {25, 35, 33, 32, 25, 31, 26, 35, 30, 32, 26, 31, 30, 32, 26, 31, 26, 31, 26, 10, 32, 8, 7, 5, 26, 17, 26, 17, 26, 17, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5, 35, 16};
    /**
     * Entry 10 is read by the alt stage 5 code into charWidths for both projectile parts.
     */
    int[] altSourceXTable = {0, 25, 58, 0, 26, 56, 0, 30, 56, 0, 26, 0, 7, 33, 59, 10, 13, 28, 37, 42, 49};
    /**
     * Entry 3 is read by the alt stage 5 code into charHeights for both projectile parts.
     */
    int[] altSourceYTable = {0, 35, 70, 102, 112, 129};
    int[] extraSizeTable = {21, 40, 24, 40, 20, 40, 25, 40, 25, 40, 25, 40, 41, 42, 34, 42, 32, 39, 11, 44, 36, 23, 37, 33, 51, 16, 51, 15, 41, 13, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5, 1, 29, 69, 53};
    /**
     * Static, so every controller instance shares the same ten slots; every per-enemy array below
     * is sized 10 to match, and index must stay within 0 to 9.
     */
    static Sprite[] enemies = new Sprite[10];
    int[] widths = new int[10];
    int[] heights = new int[10];
    /**
     * Second index is the part slot 0 to 4: slot 0 is the homing or grabbing part, 1 to 3 hold
     * projectiles or scattered effects, and slot 4 is an overlay reset with setPartFrame.
     */
    int[][] partWidths = new int[10][5];
    int[][] partHeights = new int[10][5];
    int[][] charWidths = new int[10][5];
    int[][] charHeights = new int[10][5];
    int[][] partX = new int[10][5];
    int[][] partY = new int[10][5];
    /**
     * 0 means the part sits right of the body and moves toward larger x; any other value places it
     * left and moves it toward smaller x.
     */
    int[][] facing = new int[10][5];
    /**
     * Gates the contact test in stages 7 and 10, where an inactive part 0 always counts as not
     * touching the player.
     */
    boolean[][] partActive = new boolean[10][5];
    /**
     * Set to 1 while a stage-5 projectile is out, 0 during stage 9's active frames, and -1 when
     * stage 5 ends or its projectile is hidden.
     */
    int[] attackMode = new int[10];
    /**
     * Drift threshold ending stage 2 in both variants; it is also passed to chasePlayer on each
     * stage-2 tick.
     */
    int phaseLimit;
    /**
     * Incremented on every active tick of stages 2 and 3 and capped at 4.
     */
    int[] attempts = new int[10];
    /**
     * Set to 1 when part 0 reaches the player while the player is not in action 2, 3 or 23, and
     * reset to 0 when one of those actions cancels the attack.
     */
    int[] actionCounts = new int[10];
    /**
     * Main-variant state machine; stepValue is only forwarded to walkStep in stage 3.
     */
    void updateEnemyState(int index, int stepValue) {
        // Stages with no case here, such as 4 and 6, fall to default and leave the enemy untouched
        // for this tick.
        switch (enemies[index].stage) {
            case 0:
                setBodyFrame(index, 0, 0, 0, 0);
                break;
            case 1:
                // drift advances only on ticks where tempo is a nonzero even value, so this walk
                // cycle runs at half the rate of tempo's changes.
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                // Wrapping after 3 keeps drift in 0 to 3: even values show frame 0, 1 shows frame
                // 2/1, 3 shows frame 4/2, giving a four-step walk.
                if (enemies[index].drift > 3) {
                    enemies[index].drift = 0;
                }
                if (enemies[index].drift % 2 == 0) {
                    clearFlags(index);
                    setBodyFrame(index, 0, 0, 0, 0);
                } else if (enemies[index].drift == 1) {
                    setBodyFrame(index, 2, 1, 0, 0);
                } else {
                    setBodyFrame(index, 4, 2, 0, 0);
                }
                // Direction is refreshed before applyMovement so this tick's movement already uses
                // the updated heading.
                if (enemies[index].chance == 2) {
                    updateTargetDirection(index);
                }
                applyMovement(index);
                // Compares a 6-pixel-high strip at the enemy's position, widths*5/2 wide (a body
                // 20 wide gives 50), with a 6-pixel strip at the player's top-left; overlap while
                // chasing starts the stage 5 attack.
                if (enemies[index].chance == 2 && canvas.intersects(enemies[index].burst, enemies[index].shots, widths[index] * 5 / 2, 6, player.baseX, player.baseY2, player.frameWidth, 6)) {
                    enemies[index].chance = 2;
                    setState(index, 5);
                }
                break;
            case 2:
                // Unlike stage 1, stage 2 advances drift on every nonzero tempo, odd or even.
                if (enemies[index].tempo != 0) {
                    enemies[index].drift++;
                }
                // A dead enemy waits until delayTicks exceeds 3, four more calls past the limit,
                // before it is scored; a living one simply returns to stage 0.
                if (enemies[index].drift > phaseLimit) {
                    if (enemies[index].health <= 0) {
                        enemies[index].delayTicks++;
                        if (enemies[index].delayTicks > 3) {
                            // The scoring calls take their values from enemies[index], so
                            // releaseUnit comes last; the stat gain is half of frameCount rounded
                            // down, for example 7 gives 3.
                            applyDelay(enemies[index].hitCount, enemies[index].frameCount);
                            player.addStatValue(1, enemies[index].frameCount / 2);
                            chooseAction(index);
                            releaseUnit(index);
                        }
                    } else {
                        setState(index, 0);
                    }
                } else {
                    setBodyFrame(index, 10, 5, 1, 0);
                    chasePlayer(index, phaseLimit);
                    // Caps attempts at 4, so repeated knockbacks never push it beyond that.
                    if (attempts[index] < 4) {
                        attempts[index]++;
                    }
                }
                break;
            case 3:
                if (enemies[index].tempo != 0) {
                    enemies[index].drift++;
                }
                // Stage 3 uses a fixed limit of 8 instead of phaseLimit.
                if (enemies[index].drift > 8) {
                    if (enemies[index].health <= 0) {
                        enemies[index].delayTicks++;
                        if (enemies[index].delayTicks > 3) {
                            applyDelay(enemies[index].hitCount, enemies[index].frameCount);
                            player.addStatValue(1, enemies[index].frameCount / 2);
                            chooseAction(index);
                            releaseUnit(index);
                        }
                    } else {
                        setState(index, 0);
                        // shots serves as the body's y coordinate elsewhere in this class, so a
                        // surviving enemy is put back at the y held in bulletSpeed.
                        enemies[index].shots = enemies[index].bulletSpeed;
                    }
                } else {
                    setBodyFrame(index, 16, 8, 2, 0);
                    // walkStep is skipped at drift 8, so the body holds still for that last step
                    // before the exit check runs on a later call.
                    if (enemies[index].drift < 8) {
                        walkStep(index, stepValue);
                    }
                    if (attempts[index] < 4) {
                        attempts[index]++;
                    }
                }
                break;
            case 5:
                // Attack stage: drift runs 0 to 8 and the stage ends once it reaches 9, with
                // chance, part flags and attackMode all reset.
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                if (enemies[index].drift > 8) {
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                    attackMode[index] = -1;
                } else {
                    // Drift 0 to 2 shows the wind-up frame 12/6; drift 3 and later show frame
                    // 14/7.
                    if (enemies[index].drift <= 2) {
                        setBodyFrame(index, 12, 6, 1, 0);
                    } else {
                        setBodyFrame(index, 14, 7, 1, 0);
                    }
                    // Drift 3 shows part 0; drift 4 to 7 fly part 1 and alternate its frame on odd
                    // and even drift; drift 8 hides part 1.
                    if (enemies[index].drift == 3) {
                        setPartFrame(index, 0, 22, 11, 4, 0);
                    } else if (enemies[index].drift >= 4 && enemies[index].drift < 8) {
                        if (enemies[index].drift % 2 == 0) {
                            partWidths[index][1] = sizeTable[24];
                            partHeights[index][1] = sizeTable[25];
                            charWidths[index][1] = sourceXTable[12];
                            charHeights[index][1] = sourceYTable[4];
                        } else {
                            partWidths[index][1] = sizeTable[26];
                            partHeights[index][1] = sizeTable[27];
                            charWidths[index][1] = sourceXTable[13];
                            charHeights[index][1] = sourceYTable[4];
                        }
                        // At drift 4 the projectile is placed 20 pixels beyond the body: facing 0
                        // puts its left edge at burst+20, otherwise its right edge sits 20 left of
                        // burst, so burst 100 and width 13 give x 67; its bottom lines up with the
                        // body's bottom.
                        if (enemies[index].drift == 4) {
                            partActive[index][0] = false;
                            partActive[index][1] = true;
                            facing[index][1] = enemies[index].force;
                            if (facing[index][1] == 0) {
                                partX[index][1] = enemies[index].burst + 20;
                            } else {
                                partX[index][1] = enemies[index].burst - partWidths[index][1] - 20;
                            }
                            partY[index][1] = enemies[index].shots + heights[index] - partHeights[index][1];
                        } else if (facing[index][1] == 0) {
                            partX[index][1] += 3;
                        } else {
                            partX[index][1] -= 3;
                        }
                        attackMode[index] = 1;
                    } else {
                        partActive[index][1] = false;
                        attackMode[index] = -1;
                    }
                }
                break;
            default:
                break;
            // Stage 7 sends part 0 homing toward the player and has no drift limit; it ends only
            // through the contact test below.
            case 7:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                if (enemies[index].drift % 2 == 0) {
                    setBodyFrame(index, 18, 9, 3, 0);
                } else {
                    setBodyFrame(index, 20, 10, 3, 0);
                }
                // part 0 has reached the player
                if (partActive[index][0] && partX[index][0] + partWidths[index][0] / 2 >= player.baseX - 6 && partX[index][0] + partWidths[index][0] / 2 <= player.baseX + player.frameWidth + 6 && partY[index][0] + partHeights[index][0] / 2 >= player.baseY2 - 3 && partY[index][0] + partHeights[index][0] / 2 <= player.baseY2 + player.baseY + 3) {
                    // Player actions 2, 3 and 23 cancel the attack back to stage 0; otherwise the
                    // hit is recorded in actionCounts and the stage itself stays at 7 in this
                    // method.
                    if (player.actionId != 3 && player.actionId != 2 && player.actionId != 23) {
                        actionCounts[index] = 1;
                    } else {
                        actionCounts[index] = 0;
                        setState(index, 0);
                        enemies[index].chance = 0;
                    }
                    clearFlags(index);
                } else {
                    // Since the increment above runs on nonzero even tempo, drift can still be 0
                    // here with an even tempo only when tempo is 0 or drift was negative before
                    // the increment; target is floored at 0, so 100 becomes 0, not -50.
                    if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
                        enemies[index].target -= 150;
                        if (enemies[index].target < 0) {
                            enemies[index].target = 0;
                        }
                    }
                    // Part 4 is set on every call; part 0's frame is set only while drift is 0 and
                    // then keeps the position the steering below gives it.
                    setPartFrame(index, 4, 32, 16, 5, 2);
                    if (enemies[index].drift == 0) {
                        setPartFrame(index, 0, 34, 17, 6, 2);
                    }
                    // Moves 5 pixels a call toward the player's left edge and turns the part to
                    // match; vertically it moves 2 pixels, compared against the part's y minus
                    // half the body height.
                    if (player.baseX > partX[index][0]) {
                        partX[index][0] += 5;
                        facing[index][0] = 0;
                    } else {
                        partX[index][0] -= 5;
                        facing[index][0] = 1;
                    }
                    if (player.baseY2 > partY[index][0] - heights[index] / 2) {
                        partY[index][0] += 2;
                    } else {
                        partY[index][0] -= 2;
                    }
                }
                break;
            // Drift runs 0 to 4; the stage ends once drift reaches 5.
            case 8:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                if (enemies[index].drift > 4) {
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                } else {
                    if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
                        enemies[index].target -= 100;
                        if (enemies[index].target < 0) {
                            enemies[index].target = 0;
                        }
                    }
                    if (enemies[index].drift % 2 == 0) {
                        setBodyFrame(index, 18, 9, 3, 0);
                    } else {
                        setBodyFrame(index, 20, 10, 3, 0);
                    }
                    setPartFrame(index, 4, 32, 16, 5, 2);
                    if (enemies[index].drift == 0) {
                        // Damage is a random amount up to ammo, passed negated to applyDamage, and
                        // it is applied on each call while drift is 0.
                        int random = DrawUtil.randomInt(0, enemies[index].ammo);
                        applyDamage(index, -random);
                    }
                    // Each of parts 1 to 3 gets an independent random frame: r = 2 gives size
                    // index 46 and source index 23.
                    int random = DrawUtil.randomInt(0, 5);
                    setPartFrame(index, 1, 42 + random * 2, 21 + random, 10, 2);
                    random = DrawUtil.randomInt(0, 5);
                    setPartFrame(index, 2, 42 + random * 2, 21 + random, 10, 2);
                    random = DrawUtil.randomInt(0, 5);
                    setPartFrame(index, 3, 42 + random * 2, 21 + random, 10, 2);

                    // The three parts sit at the body's left edge, centre and right edge,
                    // bottom-aligned with the body and raised 5 pixels per drift step, so drift 3
                    // lifts them 15 pixels.
                    partX[index][1] = enemies[index].burst - widths[index] / 2;
                    partY[index][1] = enemies[index].shots + heights[index] - partHeights[index][1] - enemies[index].drift * 5;

                    partX[index][2] = enemies[index].burst;
                    partY[index][2] = enemies[index].shots + heights[index] - partHeights[index][2] - enemies[index].drift * 5;

                    partX[index][3] = enemies[index].burst + widths[index] / 2;
                    partY[index][3] = enemies[index].shots + heights[index] - partHeights[index][3] - enemies[index].drift * 5;
                }
                break;
            case 9:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                // Drift runs 0 to 7; the stage ends once drift reaches 8, and drift 7 is a final
                // frame with parts 0 and 4 hidden.
                if (enemies[index].drift > 7) {
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                } else {
                    if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
                        // Same floor-at-zero target cut as stage 7, but 300 per hit; the same
                        // reasoning limits when drift is still 0 here.
                        enemies[index].target -= 300;
                        if (enemies[index].target < 0) {
                            enemies[index].target = 0;
                        }
                    }

                    if (enemies[index].drift % 2 == 0) {
                        setBodyFrame(index, 18, 9, 3, 0);
                    } else {
                        setBodyFrame(index, 20, 10, 3, 0);
                    }

                    if (enemies[index].drift < 7) {
                        setPartFrame(index, 4, 32, 16, 5, 2);
                        // Part 0 appears at drift 4 shifted 10 pixels above where setPartFrame
                        // placed it, then alternates frames 38/19 and 40/20 on drift 5 and 6.
                        if (enemies[index].drift == 4) {
                            setPartFrame(index, 0, 36, 18, 7, 4);
                            partY[index][0] -= 10;
                        } else if (enemies[index].drift >= 5) {
                            if (enemies[index].drift % 2 == 0) {
                                setPartFrame(index, 0, 38, 19, 8, 4);
                            } else {
                                setPartFrame(index, 0, 40, 20, 9, 4);
                            }
                        }

                        attackMode[index] = 0;
                    } else {
                        partActive[index][0] = false;
                        partActive[index][4] = false;
                    }
                }
                break;
        }
    }

    /**
     * Alternate state machine with different frame indices, wider contact strip and its own stages
     * 10 and 11; stage numbering and end-of-stage scoring match updateEnemyState.
     */
    void updateEnemyStateAlt(int index, int stepValue) {
        switch (enemies[index].stage) {
            case 0:
                // Idle stage toggles drift between 0 and 1 on even nonzero tempo, giving a
                // two-frame idle animation.
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    if (enemies[index].drift == 0) {
                        enemies[index].drift = 1;
                    } else {
                        enemies[index].drift = 0;
                    }
                }

                if (enemies[index].drift == 0) {
                    setBodyFrame(index, 0, 0, 0, 0);
                    break;
                }

                setBodyFrame(index, 2, 1, 0, 0);
                break;
            case 1:
                // Uses a single walk frame, unlike the four-step cycle in the main variant.
                setBodyFrame(index, 4, 2, 0, 2);
                if (enemies[index].chance == 2) {
                    updateTargetDirection(index);
                }

                applyMovement(index);
                // The contact strip here is widths*5 wide, twice the main variant's, so a body 20
                // wide tests a 100-pixel strip.
                if (enemies[index].chance == 2 && canvas.intersects(enemies[index].burst, enemies[index].shots, widths[index] * 5, 6, player.baseX, player.baseY2, player.frameWidth, 6)) {
                    enemies[index].chance = 2;
                    setState(index, 5);
                }

                break;
            case 2:
                // Stage 2 behaves exactly as in the main variant, including the delayed scoring
                // before releaseUnit.
                if (enemies[index].tempo != 0) {
                    enemies[index].drift++;
                }

                if (enemies[index].drift > phaseLimit) {
                    if (enemies[index].health <= 0) {
                        enemies[index].delayTicks++;
                        if (enemies[index].delayTicks > 3) {
                            applyDelay(enemies[index].hitCount, enemies[index].frameCount);
                            player.addStatValue(1, enemies[index].frameCount / 2);
                            chooseAction(index);
                            releaseUnit(index);
                        }
                    } else {
                        setState(index, 0);
                    }
                } else {
                    setBodyFrame(index, 10, 5, 1, 0);
                    chasePlayer(index, phaseLimit);
                    if (attempts[index] < 4) {
                        attempts[index]++;
                    }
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
                            applyDelay(enemies[index].hitCount, enemies[index].frameCount);
                            player.addStatValue(1, enemies[index].frameCount / 2);
                            chooseAction(index);
                            releaseUnit(index);
                        }
                    } else {
                        // Same recovery as the main variant: stage 0 and y restored from
                        // bulletSpeed.
                        setState(index, 0);
                        enemies[index].shots = enemies[index].bulletSpeed;
                    }
                } else {
                    // Uses frame 14/7 where the main variant uses 16/8.
                    setBodyFrame(index, 14, 7, 2, 0);
                    if (enemies[index].drift < 8) {
                        walkStep(index, stepValue);
                    }

                    if (attempts[index] < 4) {
                        attempts[index]++;
                    }
                }
                break;
            default:
                break;
            case 5:
                // Drift runs 0 to 8; the stage ends at 9 with chance, flags and attackMode reset.
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }

                if (enemies[index].drift > 8) {
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                    attackMode[index] = -1;
                } else {
                    if (enemies[index].drift <= 1) {
                        setBodyFrame(index, 0, 0, 0, 0);
                    } else if (enemies[index].drift == 2) {
                        setBodyFrame(index, 6, 3, 1, 0);
                    } else {
                        setBodyFrame(index, 8, 4, 1, 0);
                    }

                    // The last argument is 2 on even nonzero drift (2, 4, 6, 8) and 0 on drift 0
                    // and odd values.
                    if (enemies[index].drift != 0 && enemies[index].drift % 2 != 1) {
                        setPartFrame(index, 4, 18, 9, 3, 2);
                    } else {
                        setPartFrame(index, 4, 18, 9, 3, 0);
                    }

                    // Drift 4 spawns part 1 at shots+8 and drift 5 spawns part 2 at shots+16; each
                    // takes its facing from force at spawn time, so the two can face different
                    // ways.
                    if (enemies[index].drift == 4) {
                        partWidths[index][1] = altSizeTable[20];
                        partHeights[index][1] = altSizeTable[21];
                        charWidths[index][1] = altSourceXTable[10];
                        charHeights[index][1] = altSourceYTable[3];
                        partActive[index][1] = true;
                        facing[index][1] = enemies[index].force;
                        if (facing[index][1] == 0) {
                            partX[index][1] = enemies[index].burst + 20;
                        } else {
                            partX[index][1] = enemies[index].burst - partWidths[index][1] - 20;
                        }

                        // Part 1 starts 8 pixels below the body's top, not bottom-aligned as in
                        // the main variant.
                        partY[index][1] = enemies[index].shots + 8;
                        attackMode[index] = 1;
                    } else if (enemies[index].drift == 5) {
                        partWidths[index][2] = altSizeTable[20];
                        partHeights[index][2] = altSizeTable[21];
                        charWidths[index][2] = altSourceXTable[10];
                        charHeights[index][2] = altSourceYTable[3];
                        partActive[index][2] = true;
                        facing[index][2] = enemies[index].force;
                        if (facing[index][2] == 0) {
                            partX[index][2] = enemies[index].burst + 20;
                        } else {
                            partX[index][2] = enemies[index].burst - partWidths[index][2] - 20;
                        }

                        partY[index][2] = enemies[index].shots + 16;
                        // At drift 5 part 1 is moved 6 pixels while part 2 is being placed.
                        if (facing[index][1] == 0) {
                            partX[index][1] += 6;
                        } else {
                            partX[index][1] -= 6;
                        }
                    } else {
                        // For every other drift value both parts 1 and 2 are shifted 6 pixels per
                        // call in their facing direction.
                        if (facing[index][1] == 0) {
                            partX[index][1] += 6;
                        } else {
                            partX[index][1] -= 6;
                        }

                        if (facing[index][2] == 0) {
                            partX[index][2] += 6;
                        } else {
                            partX[index][2] -= 6;
                        }
                    }
                }
                break;
            case 8:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }

                // Drift runs 0 to 5; the stage ends once drift reaches 6.
                if (enemies[index].drift > 5) {
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                } else {
                    // Body frames are set only when the target-cut branch is not taken, since it
                    // is the first arm of the same if-chain.
                    if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
                        enemies[index].target -= 150;
                        if (enemies[index].target < 0) {
                            enemies[index].target = 0;
                        }
                    } else if (enemies[index].drift % 2 == 0) {
                        setBodyFrame(index, 12, 6, 2, 0);
                    } else {
                        setBodyFrame(index, 0, 0, 0, 0);
                    }

                    // Part 0 shows only at drift 0 and is hidden at drift 1, when part 4 is reset.
                    if (enemies[index].drift == 0) {
                        setPartFrame(index, 0, 22, 11, 4, 4);
                    } else if (enemies[index].drift == 1) {
                        partActive[index][0] = false;
                        setPartFrame(index, 4, 18, 9, 3, 0);
                    }

                    if (enemies[index].drift == 0) {
                        // Damage range is ammo*3/2 rounded down, so ammo 10 allows up to 15, and
                        // it is applied on each call while drift is 0.
                        int random = DrawUtil.randomInt(0, enemies[index].ammo * 3 / 2);
                        applyDamage(index, -random);
                    }

                    // Same random scatter of parts 1 to 3 as the main variant, but from frame base
                    // 30/15.
                    int random = DrawUtil.randomInt(0, 5);
                    setPartFrame(index, 1, 30 + random * 2, 15 + random, 5, 2);
                    random = DrawUtil.randomInt(0, 5);
                    setPartFrame(index, 2, 30 + random * 2, 15 + random, 5, 2);
                    random = DrawUtil.randomInt(0, 5);
                    setPartFrame(index, 3, 30 + random * 2, 15 + random, 5, 2);
                    partX[index][1] = enemies[index].burst - widths[index] / 2;
                    partY[index][1] = enemies[index].shots + heights[index] - partHeights[index][1] - enemies[index].drift * 5;
                    partX[index][2] = enemies[index].burst;
                    partY[index][2] = enemies[index].shots + heights[index] - partHeights[index][2] - enemies[index].drift * 5;
                    partX[index][3] = enemies[index].burst + widths[index] / 2;
                    partY[index][3] = enemies[index].shots + heights[index] - partHeights[index][3] - enemies[index].drift * 5;
                }
                break;
            // No drift limit: the stage changes only through the contact branch below.
            case 10:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }

                if (enemies[index].drift % 2 == 0) {
                    setBodyFrame(index, 12, 6, 2, 0);
                } else {
                    setBodyFrame(index, 0, 0, 0, 0);
                }

                // Part 4 switches to frame 22/11 at drift 0 and back to 18/9 at drift 3.
                if (enemies[index].drift == 0) {
                    setPartFrame(index, 4, 22, 11, 4, 4);
                } else if (enemies[index].drift == 3) {
                    setPartFrame(index, 4, 18, 9, 3, 0);
                }

                // part 0 has not reached the player yet
                if (!partActive[index][0] || partX[index][0] + partWidths[index][0] / 2 < player.baseX - 6 || partX[index][0] + partWidths[index][0] / 2 > player.baseX + player.frameWidth + 6 || partY[index][0] + partHeights[index][0] / 2 < player.baseY2 - 3 || partY[index][0] + partHeights[index][0] / 2 > player.baseY2 + player.baseY + 3) {
                    if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
                        // Floor-at-zero target cut of 200; as in stage 7, this needs drift still
                        // at 0 with an even tempo.
                        enemies[index].target -= 200;
                        if (enemies[index].target < 0) {
                            enemies[index].target = 0;
                        }
                    }

                    // Part 0 is launched from frame 40/20 at drift 4 and then steered on every
                    // call.
                    if (enemies[index].drift == 4) {
                        setPartFrame(index, 0, 40, 20, 5, 12);
                    }

                    // Steers centre to centre: 5 pixels a call horizontally with facing updated, 4
                    // pixels vertically toward the player's middle at baseY2 + baseY/2.
                    if (player.baseX + player.frameWidth / 2 > partX[index][0] + partWidths[index][0] / 2) {
                        partX[index][0] += 5;
                        facing[index][0] = 0;
                    } else {
                        partX[index][0] -= 5;
                        facing[index][0] = 1;
                    }

                    if (player.baseY2 + player.baseY / 2 > partY[index][0] + partHeights[index][0] / 2) {
                        partY[index][0] += 4;
                    } else {
                        partY[index][0] -= 4;
                    }
                } else {
                    // As in stage 7: actions 2, 3 and 23 cancel to stage 0, otherwise actionCounts
                    // records the hit.
                    if (player.actionId != 3 && player.actionId != 2 && player.actionId != 23) {
                        actionCounts[index] = 1;
                    } else {
                        actionCounts[index] = 0;
                        setState(index, 0);
                        enemies[index].chance = 0;
                    }

                    clearFlags(index);
                }
                break;
            // Grab stage: ends once drift passes 8, or at once when the player is in action 2 or
            // 3.
            case 11:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                if (enemies[index].drift > 8 || player.actionId == 2 || player.actionId == 3) {
                    // In player mode 1 with an image loaded, the old image is released before
                    // "player/e2" is loaded in its place.
                    if (player.mode == 1 && player.playerImage != null) {
                        canvas.releaseImage(player.playerImage);
                        player.playerImage = canvas.loadImage("player/e2");
                    }
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                } else {
                    if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
                        // Largest target cut, 400 per hit, floored at 0.
                        enemies[index].target -= 400;
                        if (enemies[index].target < 0) {
                            enemies[index].target = 0;
                        }
                    } else if (enemies[index].drift % 2 == 0) {
                        setBodyFrame(index, 12, 6, 2, 0);
                    } else {
                        setBodyFrame(index, 0, 0, 0, 0);
                    }

                    // Drift 2 to 4 and 5 to 7 repeat the same three part-0 frames, with last
                    // arguments 6, 8 and 10, while part 4 flickers between 2 and 0.
                    if (enemies[index].drift == 0) {
                        setPartFrame(index, 0, 22, 11, 4, 4);
                    } else if (enemies[index].drift == 1) {
                        partActive[index][0] = false;
                        setPartFrame(index, 4, 18, 9, 3, 0);
                    } else if (enemies[index].drift == 2 || enemies[index].drift == 5) {
                        setPartFrame(index, 0, 24, 12, 4, 6);
                        setPartFrame(index, 4, 18, 9, 3, 2);
                    } else if (enemies[index].drift == 3 || enemies[index].drift == 6) {
                        setPartFrame(index, 0, 24, 12, 4, 8);
                        setPartFrame(index, 4, 18, 9, 3, 0);
                    } else if (enemies[index].drift == 4 || enemies[index].drift == 7) {
                        setPartFrame(index, 0, 26, 13, 4, 10);
                        setPartFrame(index, 4, 18, 9, 3, 2);
                    } else {
                        partActive[index][0] = false;
                        setPartFrame(index, 4, 18, 9, 3, 0);
                    }

                    // hold the player in place while grabbed
                    if (enemies[index].drift >= 2) {
                        if (player.direction == 1) {
                            partX[index][0] = player.baseX - 10;
                        } else {
                            partX[index][0] = player.baseX - 10;
                        }

                        partY[index][0] = player.baseY2;
                        player.clearKeyQueue();
                        player.setAction(0);
                    }
                }
                break;
        }
    }

}
