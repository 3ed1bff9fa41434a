/**
 * Runs one animation and behaviour tick for enemy slots held in the shared static enemies array,
 * with the per-slot arrays below indexed by the same slot. Each step method switches on the slot's
 * stage and advances its drift counter, usually only on even, nonzero tempo ticks. It then picks a
 * body frame with setFrame, sizes and positions up to five sub-part boxes with setCharacterBox and
 * the partX/partY arrays, and moves to another stage with setState. The player's position and size
 * come from the player fields, and the game field supplies the overlap and tile checks. stepEnemy
 * drives a kind with homing and grab attacks (stages 8, 12, 13, 14). stepEnemyBasic drives a
 * simpler kind that walks tile by tile in stage 4.
 */
public class EnemyController {
    GameCanvas game = null;
    CharacterRenderer player = null;
    static final int MAX_KIND_LONG = 16;
    static final int ACTION_LIMIT = 7;
    /**
     * Static, so every controller instance shares these ten slots; the per-slot arrays are per
     * instance, and any index passed to the step methods must be 0 to 9 for both.
     */
    static Sprite[] enemies = new Sprite[10];
    int[] widths = new int[10];
    int[] heights = new int[10];
    /**
     * The second dimension holds five sub-parts per slot: part 0 is the main attack box, and parts
     * 1 to 4 are the extra boxes used by the homing and grab stages.
     */
    int[][] partWidths = new int[10][5];
    int[][] partHeights = new int[10][5];
    int[][] partX = new int[10][5];
    int[][] partY = new int[10][5];
    /**
     * Per part, 0 means the part travels toward increasing x and 1 toward decreasing x, as set and
     * read in stages 5 and 12.
     */
    int[][] facing = new int[10][5];
    boolean[][] partActive = new boolean[10][5];
    /**
     * Set to -1 whenever an attack ends or its box is closed, to 0 once the attack box opens, and
     * to 1 at drift 7 of the grab stage.
     */
    int[] attackMode = new int[10];
    /**
     * Drift threshold that ends stage 2; it is also passed to chasePlayer for that stage.
     */
    int phaseLimit;
    /**
     * Raised by one per tick in stages 2 and 3 and capped at 4.
     */
    int[] attempts = new int[10];
    int[] costs = new int[4];
    /**
     * Set in stage 12 when part 1 reaches the player: 0 if the player's action cancels the hit, 1
     * otherwise.
     */
    int[] actionCounts = new int[10];
    /**
     * Stage 4 moves sideways by twice this value per tick.
     */
    int horizontalStep;
    /**
     * Vertical distance stage 4 moves per tick.
     */
    int stepSize;
    int[] frameOffsets = {0, 18, 34, 53};
    int[] frameTable = {36, 40, 32, 39, 41, 39, 40, 48, 48, 39, 28, 39, 40, 20, 36, 50, 19, 28, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5};

    /**
     * Advances slot index by one tick for the richer enemy kind, dispatching on its stage;
     * unhandled stages do nothing.
     */
    void stepEnemy(int index, int step) {
        switch (enemies[index].stage) {
            case 0:
                // Drift advances only on even, nonzero tempo values, so one drift step spans two
                // tempo ticks; the reset below keeps it cycling 0 to 5.
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                if (enemies[index].drift > 5) {
                    enemies[index].drift = 0;
                }
                // Even drift shows frame (0,0) and odd drift shows (2,1), so the six-step cycle
                // flips between the two frames three times.
                if (enemies[index].drift % 2 == 0) {
                    setFrame(index, 0, 0, 0, 0);
                } else {
                    setFrame(index, 2, 1, 0, 0);
                }
                // The part-0 box grows every two drift steps (4/2, 6/3, 8/4), and the last
                // argument is drift times two; for example, drift 3 gives (6,3,0,6).
                if (enemies[index].drift == 0) {
                    setCharacterBox(index, 0, 4, 2, 0, 0);
                } else if (enemies[index].drift == 1) {
                    setCharacterBox(index, 0, 4, 2, 0, 2);
                } else if (enemies[index].drift == 2) {
                    setCharacterBox(index, 0, 6, 3, 0, 4);
                } else if (enemies[index].drift == 3) {
                    setCharacterBox(index, 0, 6, 3, 0, 6);
                } else if (enemies[index].drift == 4) {
                    setCharacterBox(index, 0, 8, 4, 0, 8);
                } else {
                    setCharacterBox(index, 0, 8, 4, 0, 10);
                }
                break;
            case 1:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                if (enemies[index].drift > 5) {
                    enemies[index].drift = 0;
                }
                if (enemies[index].drift % 2 == 0) {
                    setFrame(index, 0, 0, 0, 0);
                } else {
                    setFrame(index, 2, 1, 0, 0);
                }
                // Only an enemy whose chance is 2 re-aims at the player before moving; otherwise
                // it keeps its current heading.
                if (enemies[index].chance == 2) {
                    updateTargetDirection(index);
                }
                applyMovement(index);
                // clearFlags runs only at drift 0, which is once per walk cycle, before the
                // smallest box is set.
                if (enemies[index].drift == 0) {
                    clearFlags(index);
                    setCharacterBox(index, 0, 4, 2, 0, 0);
                } else if (enemies[index].drift == 1) {
                    setCharacterBox(index, 0, 4, 2, 0, 2);
                } else if (enemies[index].drift == 2) {
                    setCharacterBox(index, 0, 6, 3, 0, 4);
                } else if (enemies[index].drift == 3) {
                    setCharacterBox(index, 0, 6, 3, 0, 6);
                } else if (enemies[index].drift == 4) {
                    setCharacterBox(index, 0, 8, 4, 0, 8);
                } else {
                    setCharacterBox(index, 0, 8, 4, 0, 10);
                }
                // Near check: a box three enemy-widths wide and 6 high at the enemy's position,
                // tested against a 6-high strip at the player's base; a hit starts stage 5.
                if (enemies[index].chance == 2 && game.intersects(enemies[index].burst, enemies[index].shots, widths[index] * 3, 6, player.baseX, player.baseY2, player.frameWidth, 6)) {
                    enemies[index].chance = 2;
                    setState(index, 5);
                } else if (enemies[index].chance == 2 && game.intersects(enemies[index].burst, enemies[index].shots, widths[index] * 6, 6, player.baseX, player.baseY2, player.frameWidth, 6)) {
                    enemies[index].chance = 2;
                    setState(index, 12);
                }
                break;
            case 2:
                // In this stage drift advances on every nonzero tempo tick, not every second one.
                if (enemies[index].tempo != 0) {
                    enemies[index].drift++;
                }
                // Past phaseLimit, a dead enemy waits until delayTicks exceeds 3 (four ticks)
                // before awarding and releasing; a living one returns to stage 0.
                if (enemies[index].drift > phaseLimit) {
                    if (enemies[index].health <= 0) {
                        enemies[index].delayTicks++;
                        if (enemies[index].delayTicks > 3) {
                            // The player's stat 1 gains half of frameCount, using integer
                            // division; for example, frameCount 7 adds 3.
                            applyDelay(enemies[index].hitCount, enemies[index].frameCount);
                            this.player.addStatValue(1, enemies[index].frameCount / 2);
                            // In this kind, chooseAction runs before the slot is released;
                            // stepEnemyBasic skips it.
                            chooseAction(index);
                            releaseUnit(index);
                        }
                    } else {
                        setState(index, 0);
                    }
                } else {
                    setFrame(index, 14, 7, 2, 0);
                    // While the phase lasts, the enemy keeps chasing with the same phaseLimit used
                    // for the timeout.
                    chasePlayer(index, phaseLimit);
                    if (this.attempts[index] < 4) {
                        this.attempts[index]++;
                    }
                }
                break;
            case 3:
                if (enemies[index].tempo != 0) {
                    enemies[index].drift++;
                }
                // This stage times out at a fixed drift of 8 rather than phaseLimit.
                if (enemies[index].drift > 8) {
                    if (enemies[index].health <= 0) {
                        enemies[index].delayTicks++;
                        if (enemies[index].delayTicks > 3) {
                            applyDelay(enemies[index].hitCount, enemies[index].frameCount);
                            this.player.addStatValue(1, enemies[index].frameCount / 2);
                            // Here the slot is released before clearFlags runs, which is the
                            // reverse of the walk stage's order.
                            releaseUnit(index);
                            clearFlags(index);
                        }
                    } else {
                        // A surviving enemy also waits four ticks, then moves to a random walkable
                        // spot.
                        enemies[index].delayTicks++;
                        if (enemies[index].delayTicks > 3) {
                            int[] spot = new int[2];
                            // Retry random positions until the tile check accepts one
                            while (true) {
                                // x is drawn across the clip width, and y across the map height
                                // (16 pixels per row) shifted by offsetY and clamped at 0. The
                                // loop repeats until checkTile returns exactly 1 for the slot.
                                spot[0] = DrawUtil.randomInt(0, DrawUtil.clipWidth);
                                spot[1] = DrawUtil.randomInt(0, game.mapHeight * 16) + game.offsetY;
                                if (spot[1] < 0) {
                                    spot[1] = 0;
                                }
                                if (game.checkTile(enemies[index].slot, spot[0], spot[1]) == 1) {
                                    break;
                                }
                            }
                            enemies[index].burst = spot[0];
                            enemies[index].shots = spot[1];
                            // bulletSpeed keeps the new home y alongside shots.
                            enemies[index].bulletSpeed = enemies[index].shots;
                            // A roll above 30 resumes normal behaviour in stage 0; otherwise the
                            // enemy starts the stage 12 homing attack from its new spot.
                            if (DrawUtil.randomInt(0, 100) > 30) {
                                setState(index, 0);
                            } else {
                                setState(index, 12);
                            }
                        }
                    }
                } else {
                    setFrame(index, 16, 8, 2, 0);
                    // For a dead enemy, part 0 becomes a box that rises from the body. Drift stays
                    // 0 here only on the first tick when tempo was 0.
                    if (enemies[index].health <= 0) {
                        if (enemies[index].drift == 0) {
                            setCharacterBox(index, 0, 18, 9, 2, 0);
                            // The box starts 20 above the enemy and then moves up 5 per tick; for
                            // example, shots 100 gives partY 80, then 75, then 70.
                            this.partX[index][0] = enemies[index].burst;
                            this.partY[index][0] = enemies[index].shots - 20;
                        } else {
                            this.partY[index][0] = this.partY[index][0] - 5;
                        }
                    }
                    if (this.attempts[index] < 4) {
                        this.attempts[index]++;
                    }
                }
                break;
            case 5:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                // The attack runs through drift 0 to 4; after that the slot returns to stage 0
                // with chance cleared, flags cleared and the attack box marked closed.
                if (enemies[index].drift > 4) {
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                    this.attackMode[index] = -1;
                } else {
                    if (enemies[index].drift % 2 == 0) {
                        setFrame(index, 10, 5, 1, 0);
                    } else {
                        setFrame(index, 12, 6, 1, 0);
                    }
                    // Drift 0 and 1 show a wind-up box. At drift 2 the attack box opens
                    // (attackMode 0) and is placed 20 pixels ahead of the body on the facing side,
                    // 6 below shots.
                    if (enemies[index].drift <= 1) {
                        setCharacterBox(index, 0, 20, 10, 3, 12);
                    } else if (enemies[index].drift == 2) {
                        setCharacterBox(index, 0, 22, 11, 3, 12);
                        this.attackMode[index] = 0;
                        if (this.facing[index][0] == 0) {
                            this.partX[index][0] = enemies[index].burst + 20;
                        } else {
                            // Facing left, the box's right edge sits 20 left of burst, so its own
                            // width is subtracted.
                            this.partX[index][0] = (enemies[index].burst - this.partWidths[index][0]) - 20;
                        }
                        this.partY[index][0] = enemies[index].shots + 6;
                    } else if (this.facing[index][0] == 0) {
                        int[] row = this.partX[index];
                        row[0] = row[0] + 10;
                    } else {
                        int[] row = this.partX[index];
                        row[0] = row[0] - 10;
                    }
                }
                break;
            case 8:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                // This burst runs through drift 0 to 5 before ending with the same reset as stage
                // 5.
                if (enemies[index].drift > 5) {
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                    this.attackMode[index] = -1;
                } else {
                    // Only at drift 0 on even tempo does target drop by 150, floored at 0; this
                    // can repeat on each such call while drift is still 0.
                    if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
                        enemies[index].target -= 150;
                        if (enemies[index].target < 0) {
                            enemies[index].target = 0;
                        }
                    }
                    if (enemies[index].drift % 2 == 0) {
                        setFrame(index, 10, 5, 1, 0);
                    } else {
                        setFrame(index, 12, 6, 1, 0);
                    }
                    // From drift 1, parts 4 and 0 switch between two box sizes on odd and even
                    // drift.
                    if (enemies[index].drift >= 1) {
                        if (enemies[index].drift % 2 == 1) {
                            setCharacterBox(index, 4, 24, 12, 3, 14);
                            setCharacterBox(index, 0, 26, 13, 4, 18);
                        } else {
                            setCharacterBox(index, 4, 24, 12, 3, 16);
                            setCharacterBox(index, 0, 28, 14, 4, 20);
                        }
                    }
                    if (enemies[index].drift == 0) {
                        // Also only at drift 0, the enemy's damage is adjusted by a negative
                        // random amount scaled from ammo; for example, ammo 10 gives an upper
                        // bound of 15.
                        applyDamage(index, -DrawUtil.randomInt(0, (enemies[index].ammo * 3) / 2));
                    }
                    // Parts 1 to 3 get a fresh random size each call: a roll r gives box (r*2+30,
                    // r+15, 6, 2), so r=3 gives (36, 18).
                    int roll1 = DrawUtil.randomInt(0, 5);
                    setCharacterBox(index, 1, roll1 * 2 + 30, roll1 + 15, 6, 2);
                    int roll2 = DrawUtil.randomInt(0, 5);
                    setCharacterBox(index, 2, roll2 * 2 + 30, roll2 + 15, 6, 2);
                    int roll3 = DrawUtil.randomInt(0, 5);
                    setCharacterBox(index, 3, roll3 * 2 + 30, roll3 + 15, 6, 2);
                    // The three parts are spread left, centre and right at half-body spacing.
                    // Their bottoms line up with the body's bottom and rise 5 per drift; for
                    // example, shots 100, height 40, part height 18 and drift 2 give y 112.
                    this.partX[index][1] = enemies[index].burst - (this.widths[index] / 2);
                    this.partY[index][1] = ((enemies[index].shots + this.heights[index]) - this.partHeights[index][1]) - (enemies[index].drift * 5);
                    this.partX[index][2] = enemies[index].burst;
                    this.partY[index][2] = ((enemies[index].shots + this.heights[index]) - this.partHeights[index][2]) - (enemies[index].drift * 5);
                    this.partX[index][3] = enemies[index].burst + (this.widths[index] / 2);
                    this.partY[index][3] = ((enemies[index].shots + this.heights[index]) - this.partHeights[index][3]) - (enemies[index].drift * 5);
                }
                break;
            case 12:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                // This stage has no drift timeout: it lasts until part 1 reaches the player, or
                // until an outside call changes the stage.
                if (enemies[index].drift % 2 == 0) {
                    setFrame(index, 10, 5, 1, 0);
                } else {
                    setFrame(index, 12, 6, 1, 0);
                }
                if (enemies[index].drift >= 1) {
                    if (enemies[index].drift % 2 == 1) {
                        setCharacterBox(index, 4, 24, 12, 3, 14);
                        setCharacterBox(index, 0, 26, 13, 4, 18);
                    } else {
                        setCharacterBox(index, 4, 24, 12, 3, 16);
                        setCharacterBox(index, 0, 28, 14, 4, 20);
                    }
                }
                // Part 1 keeps homing until its centre lies inside the player's box
                if (!this.partActive[index][1] || this.partX[index][1] + (this.partWidths[index][1] / 2) < this.player.baseX - 6 || this.partX[index][1] + (this.partWidths[index][1] / 2) > this.player.baseX + this.player.frameWidth + 6 || this.partY[index][1] + (this.partHeights[index][1] / 2) < this.player.baseY2 - 3 || this.partY[index][1] + (this.partHeights[index][1] / 2) > this.player.baseY2 + this.player.baseY + 3) {
                    // Each approach tick at drift 0 on even tempo lowers target by 300, floored at
                    // 0.
                    if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
                        enemies[index].target -= 300;
                        if (enemies[index].target < 0) {
                            enemies[index].target = 0;
                        }
                    }
                    // At drift 3 part 1 takes its homing size.
                    if (enemies[index].drift == 3) {
                        setCharacterBox(index, 1, 22, 11, 3, 12);
                    }
                    // Part 1 steps 5 pixels horizontally toward the player's centre and records
                    // which way it moved; for example, player centre 200 and part centre 150 give
                    // +5 with facing 0.
                    if (this.player.baseX + (this.player.frameWidth / 2) > this.partX[index][1] + (this.partWidths[index][1] / 2)) {
                        int[] row = this.partX[index];
                        row[1] = row[1] + 5;
                        this.facing[index][1] = 0;
                    } else {
                        int[] row = this.partX[index];
                        row[1] = row[1] - 5;
                        this.facing[index][1] = 1;
                    }
                    // Vertically it steps 4 pixels toward a centre line at baseY2 plus half of
                    // baseY.
                    if (this.player.baseY2 + (this.player.baseY / 2) > this.partY[index][1] + (this.partHeights[index][1] / 2)) {
                        int[] row = this.partY[index];
                        row[1] = row[1] + 4;
                    } else {
                        int[] row = this.partY[index];
                        row[1] = row[1] - 4;
                    }
                } else {
                    // On contact, player actions 2, 3 and 23 cancel the hit and send the enemy
                    // back to stage 0. Any other action records actionCounts 1 and leaves the
                    // stage at 12. clearFlags runs in both cases.
                    if (this.player.actionId == 3 || this.player.actionId == 2 || this.player.actionId == 23) {
                        this.actionCounts[index] = 0;
                        setState(index, 0);
                        enemies[index].chance = 0;
                    } else {
                        this.actionCounts[index] = 1;
                    }
                    clearFlags(index);
                }
                break;
            case 13:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                // The grab ends after drift 8, or at once if the player's action is 2 or 3.
                if (enemies[index].drift > 8 || this.player.actionId == 2 || this.player.actionId == 3) {
                    // In player mode 1 the player's current image is released before "player/e2"
                    // is loaded in its place.
                    if (this.player.mode == 1 && this.player.playerImage != null) {
                        this.game.releaseImage(this.player.playerImage);
                        this.player.playerImage = this.game.loadImage("player/e2");
                    }
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                    this.attackMode[index] = -1;
                    // This break leaves the switch right away, so none of the grab updates below
                    // run on the ending tick.
                    break;
                } else {
                    if (enemies[index].drift % 2 == 0) {
                        setFrame(index, 10, 5, 1, 0);
                    } else {
                        setFrame(index, 12, 6, 1, 0);
                    }
                    // At drift 0 on even tempo, target drops by 400, floored at 0.
                    if (enemies[index].drift == 0 && enemies[index].tempo % 2 == 0) {
                        enemies[index].target -= 400;
                        if (enemies[index].target < 0) {
                            enemies[index].target = 0;
                        }
                    }
                    if (enemies[index].drift >= 1) {
                        if (enemies[index].drift % 2 == 1) {
                            setCharacterBox(index, 0, 26, 13, 4, 18);
                        } else {
                            setCharacterBox(index, 0, 28, 14, 4, 20);
                        }
                        if (enemies[index].drift >= 2 && enemies[index].drift < 8) {
                            if (enemies[index].drift == 0) {
                                applyDamage(index, -DrawUtil.randomInt(0, (enemies[index].ammo * 3) / 2));
                            }
                            // During drift 2 to 7, parts 2 to 4 get random sizes and are placed
                            // left, centre and right of the player's base, rising 5 per drift like
                            // stage 8.
                            int roll4 = DrawUtil.randomInt(0, 5);
                            setCharacterBox(index, 2, roll4 * 2 + 30, roll4 + 15, 6, 2);
                            int roll5 = DrawUtil.randomInt(0, 5);
                            setCharacterBox(index, 3, roll5 * 2 + 30, roll5 + 15, 6, 2);
                            int roll6 = DrawUtil.randomInt(0, 5);
                            setCharacterBox(index, 4, roll6 * 2 + 30, roll6 + 15, 6, 2);
                            this.partX[index][2] = this.player.baseX - (this.player.frameWidth / 2);
                            this.partY[index][2] = ((this.player.baseY2 + this.player.baseY) - this.partHeights[index][2]) - (enemies[index].drift * 5);
                            this.partX[index][3] = this.player.baseX;
                            this.partY[index][3] = ((this.player.baseY2 + this.player.baseY) - this.partHeights[index][3]) - (enemies[index].drift * 5);
                            this.partX[index][4] = this.player.baseX + (this.player.frameWidth / 2);
                            this.partY[index][4] = ((this.player.baseY2 + this.player.baseY) - this.partHeights[index][4]) - (enemies[index].drift * 5);
                        }
                        // At drift 2 part 1 takes its holding size, and from then on it is pinned
                        // 20 left of the player.
                        if (enemies[index].drift == 2) {
                            setCharacterBox(index, 1, 24, 12, 3, 14);
                        }
                        if (enemies[index].drift >= 2) {
                            // Hold the player in place while grabbed
                            this.partX[index][1] = this.player.baseX - 20;
                            this.partY[index][1] = this.player.baseY2 + this.player.baseY - 10;
                            // Clearing the key queue and forcing action 0 every tick keeps the
                            // player from acting while held.
                            this.player.clearKeyQueue();
                            this.player.setAction(0);
                            // Drift 7 sets attackMode to 1, the last grab step before the timeout.
                            if (enemies[index].drift == 7) {
                                this.attackMode[index] = 1;
                                break;
                            }
                        }
                    }
                }
                break;
            case 14:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                // After drift 4 this stage resets like the others, except that chance is set to 2,
                // so the enemy keeps re-aiming and can attack again from the walk stage.
                if (enemies[index].drift > 4) {
                    setState(index, 0);
                    enemies[index].chance = 2;
                    clearFlags(index);
                    this.attackMode[index] = -1;
                } else {
                    // The frames and part boxes match stage 8, but there is no damage roll and no
                    // extra parts.
                    if (enemies[index].drift % 2 == 0) {
                        setFrame(index, 10, 5, 1, 0);
                    } else {
                        setFrame(index, 12, 6, 1, 0);
                    }
                    if (enemies[index].drift >= 1) {
                        if (enemies[index].drift % 2 == 1) {
                            setCharacterBox(index, 4, 24, 12, 3, 14);
                            setCharacterBox(index, 0, 26, 13, 4, 18);
                        } else {
                            setCharacterBox(index, 4, 24, 12, 3, 16);
                            setCharacterBox(index, 0, 28, 14, 4, 20);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Advances slot index by one tick for the simpler enemy kind; step is passed on to walkStep in
     * stage 3.
     */
    void stepEnemyBasic(int index, int step) {
        switch (enemies[index].stage) {
            case 0:
                // Idle shows a fixed frame and leaves drift untouched.
                setFrame(index, 0, 0, 0, 0);
                break;
            case 1:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                // The walk cycle here is four steps, 0 to 3.
                if (enemies[index].drift > 3) {
                    enemies[index].drift = 0;
                }
                // Odd drift always shows (4,2); even drift shows (drift*2+2, drift+1), so drift 0
                // shows (2,1) and drift 2 shows (6,3).
                if (enemies[index].drift % 2 == 1) {
                    setFrame(index, 4, 2, 0, 0);
                } else {
                    setFrame(index, (enemies[index].drift * 2) + 2, enemies[index].drift + 1, 0, 0);
                }
                if (enemies[index].chance == 2) {
                    updateTargetDirection(index);
                }
                applyMovement(index);
                // This kind has only a near check, two widths wide, which starts stage 5.
                if (enemies[index].chance == 2 && game.intersects(enemies[index].burst, enemies[index].shots, widths[index] * 2, 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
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
                            applyDelay(enemies[index].hitCount, enemies[index].frameCount);
                            this.player.addStatValue(1, enemies[index].frameCount / 2);
                            releaseUnit(index);
                        }
                    } else {
                        setState(index, 0);
                    }
                } else {
                    // Same timeout and reward as stepEnemy's stage 2, but there is no chooseAction
                    // and the frame's third argument is 3.
                    setFrame(index, 14, 7, 3, 0);
                    chasePlayer(index, phaseLimit);
                    if (this.attempts[index] < 4) {
                        this.attempts[index]++;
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
                            this.player.addStatValue(1, enemies[index].frameCount / 2);
                            releaseUnit(index);
                            clearFlags(index);
                        }
                    } else {
                        // A surviving enemy returns to stage 0 and restores shots to the y saved
                        // in bulletSpeed, undoing any vertical shift made during this stage.
                        setState(index, 0);
                        enemies[index].shots = enemies[index].bulletSpeed;
                    }
                } else {
                    setFrame(index, 12, 6, 2, 0);
                    // walkStep runs for drift below 8, so it is skipped on the final drift-8 tick
                    // before the timeout.
                    if (enemies[index].drift < 8) {
                        walkStep(index, step);
                    }
                    if (this.attempts[index] < 4) {
                        this.attempts[index]++;
                    }
                }
                break;
            case 4:
                setFrame(index, 16, 8, 3, 0);
                if (enemies[index].chance == 2) {
                    updateTargetDirection(index);
                }
                // nodes picks the direction: 0 up, 1 left, 2 right, 3 down. A move happens only
                // when checkTile returns above 0 at the destination, so a blocked move leaves the
                // enemy in place.
                if (enemies[index].nodes == 0) {
                    if (this.game.checkTile(enemies[index].slot, enemies[index].burst, enemies[index].shots - this.stepSize) > 0) {
                        enemies[index].shots -= this.stepSize;
                    }
                } else if (enemies[index].nodes == 1) {
                    if (this.game.checkTile(enemies[index].slot, enemies[index].burst - (this.horizontalStep * 2), enemies[index].shots) > 0) {
                        // force records the horizontal facing: 1 after a left move, 0 after a
                        // right move.
                        enemies[index].force = 1;
                        enemies[index].burst -= this.horizontalStep * 2;
                    }
                } else if (enemies[index].nodes == 2) {
                    if (this.game.checkTile(enemies[index].slot, enemies[index].burst + (this.horizontalStep * 2), enemies[index].shots) > 0) {
                        enemies[index].force = 0;
                        enemies[index].burst += this.horizontalStep * 2;
                    }
                } else if (enemies[index].nodes == 3 && this.game.checkTile(enemies[index].slot, enemies[index].burst, enemies[index].shots + this.stepSize) > 0) {
                    enemies[index].shots += this.stepSize;
                }
                // Saving shots every tick means a later stage 3 recovery returns the enemy to its
                // last tile-checked y.
                enemies[index].bulletSpeed = enemies[index].shots;
                // This contact check uses one full width, narrower than the walk stage's check.
                if (enemies[index].chance == 2 && this.game.intersects(enemies[index].burst, enemies[index].shots, this.widths[index], 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
                    enemies[index].chance = 2;
                    setState(index, 5);
                }
                break;
            case 5:
            // Stages 5 and 15 share one attack sequence.
            case 15:
                if (enemies[index].tempo != 0 && enemies[index].tempo % 2 == 0) {
                    enemies[index].drift++;
                }
                if (enemies[index].drift > 4) {
                    setState(index, 0);
                    enemies[index].chance = 0;
                    clearFlags(index);
                    this.attackMode[index] = -1;
                } else {
                    // Drift 0 to 2 show the wind-up frame with the attack box off. Drift 3 opens
                    // part 0 (attackMode 0), drift 4 enlarges it, and the step after that ends the
                    // attack.
                    if (enemies[index].drift < 3) {
                        setFrame(index, 8, 4, 1, 0);
                    } else {
                        setFrame(index, 10, 5, 1, 0);
                    }
                    if (enemies[index].drift == 3) {
                        setCharacterBox(index, 0, 20, 10, 4, 0);
                        this.attackMode[index] = 0;
                    } else if (enemies[index].drift >= 4) {
                        setCharacterBox(index, 0, 22, 11, 5, 2);
                    } else {
                        this.partActive[index][0] = false;
                        this.attackMode[index] = -1;
                    }
                }
                break;
        }
    }

}
