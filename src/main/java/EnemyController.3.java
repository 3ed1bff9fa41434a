/**
 * Runs a fixed pool of ten enemy slots through a per-tick state machine, switching first on the
 * kind (the sprite's frameIndex, which also indexes kindTemplates) and then on the sprite's stage.
 * On each tick updateMobs picks step sizes from the kind's speedType and lets updateUnit run
 * outside stages 2 and 3. It then animates, moves and arms attacks through setFrame,
 * setCharacterBox and the parallel per-slot arrays, and finally advances the slot's tempo, shield
 * and cooldown counters. Most timing depends on drift: it advances on every nonzero tempo tick in
 * stages 2 and 3 and on every even nonzero tempo tick elsewhere, and it decides frames, hit
 * windows and when setState ends a stage. An enemy whose health has reached zero is paid out to
 * the player and released only from stages 2 and 3, after four extra delay ticks.
 */
public class EnemyController {
    /**
     * Queried through checkTile before every horizontal or vertical move and through intersects
     * for the stage-1 attack trigger. It starts null, so it must be assigned before updateMobs
     * runs on any occupied slot.
     */
    GameCanvas game = null;
    /**
     * Its baseX, baseY2, frameWidth, baseY and floorY are read for chasing, hit tests and landing
     * rows, and addStatValue receives half of an enemy's frameCount when the enemy is released. It
     * also starts null and must be assigned before any occupied slot is updated.
     */
    CharacterRenderer player = null;
    static final int MAX_KIND_LONG = 16;
    static final int ACTION_LIMIT = 7;
    /**
     * Static, so every controller instance shares the same ten slots. A slot whose frameIndex is
     * -1 is skipped entirely, and every entry must be non-null because updateMobs reads frameIndex
     * without a null check.
     */
    static Sprite[] enemies = new Sprite[10];
    /**
     * Per-slot width, used as the enemy's box width in the stage-1 attack trigger. Some kinds
     * scale it: doubled for kind 5, times 8/5 for kind 6 and times 3/2 for kind 7. It also spreads
     * the effect parts of stages 8 and 17 left and right of burst.
     */
    int[] widths = new int[10];
    /**
     * Per-slot height, added to shots to get the baseline from which the rising effect parts of
     * stages 8 and 17 are measured.
     */
    int[] heights = new int[10];
    /**
     * The [10][5] arrays hold up to five attached parts per slot, indexed 0 to 4; kind 5 uses part
     * 4 in stages 7 and 8. The part heights and widths here are read to find part 0's centre for
     * the homing hit test and to stack parts above the baseline.
     */
    int[][] partWidths = new int[10][5];
    int[][] partHeights = new int[10][5];
    /**
     * Part positions. Kind 5's part 0 is steered toward the player in stage 7, its part 1 slides 7
     * units per tick in stage 5, and parts are placed around burst in stages 8 and 17.
     */
    int[][] partX = new int[10][5];
    int[][] partY = new int[10][5];
    /**
     * Horizontal direction per part. A value of 0 makes kind 5's stage-5 part move toward larger x
     * and 1 toward smaller x. Stage 7 rewrites it each tick as part 0 turns toward the player.
     */
    int[][] facing = new int[10][5];
    /**
     * Written directly to switch a part off in the middle of a stage, for example part 0 once a
     * two-step hit window has passed, without waiting for clearFlags at the end of the stage.
     */
    boolean[][] partActive = new boolean[10][5];
    /**
     * Holds -1 while no attack is armed. It is set to 0 on the drift step where a melee hit box
     * opens and to 1 when kind 5 launches its travelling part. Attack stages set it back to -1
     * when they return to stage 0, but stages 8 and 17 end without touching it.
     */
    int[] attackMode = new int[10];
    /**
     * Number of drift steps that stage 2 lasts before the enemy either goes back to stage 0 or, at
     * zero health, starts its release countdown. It is also passed to updateHurt each tick of that
     * stage.
     */
    int phaseLimit;
    /**
     * Incremented once per tick in stages 2 and 3 and held at 4, so it counts at most four ticks
     * spent in those stages.
     */
    int[] attempts = new int[10];
    /**
     * Counted down by one at the end of every tick on which the slot is occupied, and clamped at
     * 0. updateMobs only reduces it and never raises it.
     */
    int[] cooldown = new int[10];
    /**
     * Jump target captured for kind 4's stage 6: the player's baseX, and the player's floorY minus
     * 40, taken at the moment drift reaches 3.
     */
    int[] anchorX = new int[10];
    int[] anchorY = new int[10];
    int[] costs = new int[4];
    /**
     * Written only by kind 5's stage 7 when its homing part reaches the player. It becomes 1
     * unless the player's actionId is 2, 3 or 23, in which case it becomes 0.
     */
    int[] actionCounts = new int[10];
    /**
     * Horizontal and vertical step sizes for kind 4's stage-4 movement, chosen at the top of each
     * slot's update from speedType. Because they are instance fields, a speedType other than 1, 2
     * or 3 keeps the values left by the previous slot or the previous tick.
     */
    int horizontalStep;
    int stepSize;
    /**
     * Indexed by frameIndex to read each kind's speedType, so it needs an entry for every kind
     * that can occupy a slot.
     */
    UnitStats[] kindTemplates;
    int[] frameOffsets = {0, 18, 34, 53};
    int[] kindOffsetZ = {0, 29, 58, 87};
    int[] frameTable = {36, 40, 32, 39, 41, 39, 40, 48, 48, 39, 28, 39, 40, 20, 36, 50, 19, 28, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5};
    int[] velocities = {17, -17, 32, 5};
    int[] animFrames = {21, 40, 24, 40, 20, 40, 25, 40, 25, 40, 25, 40, 41, 42, 34, 42, 32, 39, 11, 44, 36, 23, 37, 33, 51, 16, 51, 15, 41, 13, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5, 1, 29, 69, 53};
    int[] frameStarts = {0, 85, 143, 153, 229, 212, 276};

    // Per-tick update of every active enemy, dispatched by kind and then by stage.
    void updateMobs() {
        // The loop is fixed at ten to match the array sizes. Slots are handled independently and
        // in index order; the only state carried from one slot to the next is horizontalStep and
        // stepSize.
        for (int i = 0; i < 10; i++) {
            if (enemies[i].frameIndex != -1) {
                // Step sizes depend on the kind's speed type.
                if (kindTemplates[enemies[i].frameIndex].speedType == 1) {
                    // Example: speedType 1 gives kind 4 a stage-4 side step of (7*3)/2 = 10 and a
                    // vertical step of 3. speedType 2 gives 9 and 2, and speedType 3 gives 6 and
                    // 2.
                    horizontalStep = 7;
                    stepSize = 3;
                } else if (kindTemplates[enemies[i].frameIndex].speedType == 2) {
                    horizontalStep = 6;
                    stepSize = 2;
                } else if (kindTemplates[enemies[i].frameIndex].speedType == 3) {
                    horizontalStep = 4;
                    stepSize = 2;
                }
                // updateUnit is skipped in stages 2 and 3, whose own drift timers decide when
                // those stages end.
                if (enemies[i].stage != 2 && enemies[i].stage != 3) {
                    updateUnit(i);
                }
                int moveStep;
                // moveStep is the per-tick distance used in stage 3: 4 when the sprite's active
                // flag is false and 5 when it is true. Kinds 0 and 1 shrink it further as the
                // stage goes on.
                if (!enemies[i].active) {
                    moveStep = 4;
                } else {
                    moveStep = 5;
                }
                // Kinds 0 and 1 share one behaviour written inline. Kinds 8 and above are handed
                // to per-kind methods, some of which serve several kinds. A frameIndex with no
                // case gets no stage logic but still advances the counters at the end.
                switch (enemies[i].frameIndex) {
                    case 0:
                    case 1: {
                        switch (enemies[i].stage) {
                            // Stage 0 of kinds 0 and 1 is an idle two-frame loop in which no
                            // attack is armed.
                            case 0:
                                // drift advances only on even, nonzero tempo, so each drift value
                                // lasts two ticks. Starting from drift 0, tempo 0 to 5 gives drift
                                // 0, 0, 1, 1, 0, 0, because the value 2 is wrapped straight back
                                // to 0.
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 1) {
                                    enemies[i].drift = 0;
                                }
                                if (enemies[i].drift == 0) {
                                    setFrame(i, 0, 0, 0, 0);
                                } else {
                                    setFrame(i, 2, 1, 0, 0);
                                }
                                attackMode[i] = -1;
                                break;
                            // Stage 1 uses the same two-frame loop. It chases only while chance is
                            // 2, patrols every tick, and switches to stage 5 once the enemy's box
                            // overlaps the player's.
                            case 1:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 1) {
                                    enemies[i].drift = 0;
                                }
                                if (enemies[i].drift == 0) {
                                    setFrame(i, 0, 0, 0, 0);
                                } else {
                                    setFrame(i, 2, 1, 0, 0);
                                }
                                if (enemies[i].chance == 2) {
                                    chaseTarget(i);
                                }
                                updatePatrol(i);
                                // The enemy box is at (burst, shots), widths[i] wide and 6 high;
                                // the player box is at (baseX, baseY2), frameWidth wide and 6
                                // high. The attack starts only when chance is 2 and intersects
                                // reports an overlap.
                                if (enemies[i].chance == 2 && game.intersects(enemies[i].burst, enemies[i].shots, widths[i], 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
                                    enemies[i].chance = 2;
                                    setState(i, 5);
                                }
                                break;
                            // Stage 2 advances drift on every tick after tempo 0. Until drift
                            // passes phaseLimit, it shows one fixed frame and calls updateHurt.
                            case 2:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                // Once drift is past phaseLimit, an enemy with positive health
                                // goes back to stage 0. Otherwise it stays in stage 2 while
                                // delayTicks counts up, and is paid out and released once
                                // delayTicks passes 3.
                                if (enemies[i].drift > phaseLimit) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        // Example: if delayTicks is 0 on entry, it reads 1, 2, 3
                                        // and then 4 on successive ticks, so the payout runs on
                                        // the fourth tick past the limit. applyDelay and
                                        // addStatValue read hitCount and frameCount from the slot,
                                        // so they are called before releaseUnit.
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            // The player receives half the enemy's frameCount
                                            // using integer division; for example, 25 gives 12.
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        break;
                                    }
                                } else {
                                    setFrame(i, 6, 3, 0, 0);
                                    updateHurt(i, phaseLimit);
                                    // attempts stops at 4 in both stage 2 and stage 3.
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            // Stage 3 moves the enemy horizontally away from where the player
                            // stood when the stage began. For kinds 0 and 1 it lasts until drift
                            // passes 5; for the other kinds it lasts until drift passes 8.
                            case 3:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 5) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        // On recovery, shots is restored from bulletSpeed, so any
                                        // vertical change made during the hit stages is undone and
                                        // the enemy returns to its saved row.
                                        enemies[i].shots = enemies[i].bulletSpeed;
                                        break;
                                    }
                                } else {
                                    setFrame(i, 6, 3, 0, 0);
                                    // The direction is fixed only while drift is 0. force becomes
                                    // 0 when the player is to the right, which then moves burst
                                    // left; otherwise force becomes 1 and burst moves right.
                                    if (enemies[i].drift == 0) {
                                        if (this.player.baseX > enemies[i].burst) {
                                            enemies[i].force = 0;
                                        } else {
                                            enemies[i].force = 1;
                                        }
                                    }
                                    // The step shrinks as the stage runs. With moveStep 5, the
                                    // enemy moves 5 at drift 0, 4 at drift 1 and 3 from drift 2
                                    // onward.
                                    if (enemies[i].drift == 1) {
                                        moveStep--;
                                    } else if (enemies[i].drift != 0) {
                                        moveStep -= 2;
                                    }
                                    if (enemies[i].force == 0) {
                                        // A move is made only when checkTile returns a value above
                                        // 0 for the target column on the same row; otherwise the
                                        // enemy stays in place that tick.
                                        if (game.checkTile(enemies[i].slot, enemies[i].burst - moveStep, enemies[i].shots) > 0) {
                                            enemies[i].burst -= moveStep;
                                        }
                                    } else if (game.checkTile(enemies[i].slot, enemies[i].burst + moveStep, enemies[i].shots) > 0) {
                                        enemies[i].burst += moveStep;
                                    }
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            // Stage 5 is a short attack. At drift 2 it shows the strike frame and
                            // sets attackMode to 0; at other drift values it shows the rest frame.
                            // Past drift 4 the enemy returns to stage 0 with chance and its flags
                            // cleared.
                            case 5:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 4) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else if (enemies[i].drift == 2) {
                                    setFrame(i, 4, 2, 0, 0);
                                    attackMode[i] = 0;
                                    break;
                                } else {
                                    setFrame(i, 0, 0, 0, 0);
                                    attackMode[i] = -1;
                                    break;
                                }
                        }
                        break;
                    }
                    // From kind 2 onward, stage 0 holds a single idle frame.
                    case 2: {
                        switch (enemies[i].stage) {
                            case 0:
                                setFrame(i, 0, 0, 0, 0);
                                break;
                            case 1:
                                // Stage 1 for kinds 2 to 7 uses a four-step walk cycle. drift runs
                                // 0 to 3, wraps back to 0, and maps to frames 0, (2,1), 0, (4,2).
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 3) {
                                    enemies[i].drift = 0;
                                }
                                if (enemies[i].drift % 2 == 0) {
                                    setFrame(i, 0, 0, 0, 0);
                                } else if (enemies[i].drift == 1) {
                                    setFrame(i, 2, 1, 0, 0);
                                } else {
                                    setFrame(i, 4, 2, 0, 0);
                                }
                                if (enemies[i].chance == 2) {
                                    chaseTarget(i);
                                }
                                updatePatrol(i);
                                // bulletSpeed records the walking row every tick, so that stages 2
                                // and 3 can later restore shots from it.
                                enemies[i].bulletSpeed = enemies[i].shots;
                                if (enemies[i].chance == 2 && game.intersects(enemies[i].burst, enemies[i].shots, widths[i], 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
                                    enemies[i].chance = 2;
                                    setState(i, 5);
                                }
                                break;
                            case 2:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > phaseLimit) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        break;
                                    }
                                } else {
                                    setFrame(i, 10, 5, 2, 0);
                                    updateHurt(i, phaseLimit);
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            case 3:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                // Kinds 2 to 7 stay in stage 3 while drift is 0 to 8 and move
                                // through walkStep. At drift 8 the enemy holds still, and the
                                // stage ends once drift reaches 9.
                                if (enemies[i].drift > 8) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        enemies[i].shots = enemies[i].bulletSpeed;
                                        break;
                                    }
                                } else {
                                    setFrame(i, 12, 6, 2, 0);
                                    if (enemies[i].drift < 8) {
                                        walkStep(i, moveStep);
                                    }
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            case 5:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                // Kind 2's attack shows the wind-up frame at drift 0 and 1 and the
                                // strike frame from drift 2. Part 0 is set as a box at drift 2
                                // with attackMode 0, set again with larger arguments at drift 3,
                                // and switched off at every other drift value.
                                if (enemies[i].drift > 4) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else if (enemies[i].drift <= 1) {
                                    setFrame(i, 6, 3, 1, 0);
                                } else {
                                    setFrame(i, 8, 4, 1, 0);
                                }
                                if (enemies[i].drift == 2) {
                                    setCharacterBox(i, 0, 14, 7, 3, 0);
                                    attackMode[i] = 0;
                                    break;
                                } else if (enemies[i].drift == 3) {
                                    setCharacterBox(i, 0, 16, 8, 3, 2);
                                    break;
                                } else {
                                    partActive[i][0] = false;
                                    attackMode[i] = -1;
                                    break;
                                }
                        }
                        break;
                    }
                    case 3: {
                        // Kind 3 repeats kind 2's stage layout with its own frames, and adds stage
                        // 15.
                        switch (enemies[i].stage) {
                            case 0:
                                setFrame(i, 0, 0, 0, 0);
                                break;
                            case 1:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 3) {
                                    enemies[i].drift = 0;
                                }
                                if (enemies[i].drift % 2 == 0) {
                                    setFrame(i, 0, 0, 0, 0);
                                } else if (enemies[i].drift == 1) {
                                    setFrame(i, 2, 1, 0, 0);
                                } else {
                                    setFrame(i, 4, 2, 0, 0);
                                }
                                if (enemies[i].chance == 2) {
                                    chaseTarget(i);
                                }
                                updatePatrol(i);
                                if (enemies[i].chance == 2 && game.intersects(enemies[i].burst, enemies[i].shots, widths[i], 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
                                    enemies[i].chance = 2;
                                    setState(i, 5);
                                }
                                break;
                            case 2:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > phaseLimit) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        break;
                                    }
                                } else {
                                    setFrame(i, 10, 5, 1, 0);
                                    updateHurt(i, phaseLimit);
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            case 3:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 8) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        enemies[i].shots = enemies[i].bulletSpeed;
                                        break;
                                    }
                                } else {
                                    setFrame(i, 16, 8, 3, 0);
                                    if (enemies[i].drift < 8) {
                                        walkStep(i, moveStep);
                                    }
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            // Kind 3's attack lags one drift step behind kind 2's. Part 0 is set
                            // at drift 3 and drift 4; at other drift values only attackMode is
                            // reset, and part 0 is not switched off here.
                            case 5:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 4) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else if (enemies[i].drift <= 2) {
                                    setFrame(i, 6, 3, 1, 0);
                                } else {
                                    setFrame(i, 8, 4, 1, 0);
                                }
                                if (enemies[i].drift == 3) {
                                    setCharacterBox(i, 0, 18, 9, 4, 0);
                                    attackMode[i] = 0;
                                    break;
                                } else if (enemies[i].drift == 4) {
                                    setCharacterBox(i, 0, 20, 10, 4, 2);
                                    break;
                                } else {
                                    attackMode[i] = -1;
                                    break;
                                }
                            // Stage 15 is kind 3's second attack. It subtracts 150 from maxHealth
                            // once at its start, never letting it drop below 0, and sets part 0 at
                            // drift 3 and drift 4, with attackMode 0 from drift 3.
                            case 15:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 4) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else {
                                    // drift is raised before this test on every even, nonzero
                                    // tempo. With a drift that is never negative, the test
                                    // therefore holds only on a tick where tempo is 0, so the 150
                                    // is taken once.
                                    if (enemies[i].drift == 0 && enemies[i].tempo % 2 == 0) {
                                        enemies[i].maxHealth -= 150;
                                        if (enemies[i].maxHealth < 0) {
                                            enemies[i].maxHealth = 0;
                                        }
                                    }
                                    if (enemies[i].drift <= 2) {
                                        setFrame(i, 12, 6, 2, 0);
                                    } else {
                                        setFrame(i, 14, 7, 2, 0);
                                    }
                                    if (enemies[i].drift == 3) {
                                        setCharacterBox(i, 0, 22, 11, 5, 4);
                                        attackMode[i] = 0;
                                        break;
                                    } else if (enemies[i].drift == 4) {
                                        setCharacterBox(i, 0, 24, 12, 6, 6);
                                        break;
                                    } else {
                                        attackMode[i] = -1;
                                        break;
                                    }
                                }
                        }
                        break;
                    }
                    // Kind 4 adds a stage 4 that moves in four directions and a stage 6 that
                    // relocates the enemy to the player's column.
                    case 4: {
                        switch (enemies[i].stage) {
                            case 0:
                                setFrame(i, 0, 0, 0, 0);
                                break;
                            case 1:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 3) {
                                    enemies[i].drift = 0;
                                }
                                if (enemies[i].drift % 2 == 0) {
                                    setFrame(i, 0, 0, 0, 0);
                                } else if (enemies[i].drift == 1) {
                                    setFrame(i, 2, 1, 0, 0);
                                } else {
                                    setFrame(i, 4, 2, 0, 0);
                                }
                                if (enemies[i].chance == 2) {
                                    chaseTarget(i);
                                }
                                updatePatrol(i);
                                if (enemies[i].chance == 2 && game.intersects(enemies[i].burst, enemies[i].shots, widths[i], 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
                                    enemies[i].chance = 2;
                                    setState(i, 5);
                                }
                                break;
                            case 2:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > phaseLimit) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            // Kind 4 restores shots from bulletSpeed on every exit
                                            // from stages 2 and 3, including the release path.
                                            enemies[i].shots = enemies[i].bulletSpeed;
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        enemies[i].shots = enemies[i].bulletSpeed;
                                        setState(i, 0);
                                        break;
                                    }
                                } else {
                                    setFrame(i, 14, 7, 3, 0);
                                    updateHurt(i, phaseLimit);
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            case 3:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 8) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            enemies[i].shots = enemies[i].bulletSpeed;
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        enemies[i].shots = enemies[i].bulletSpeed;
                                        break;
                                    }
                                } else {
                                    setFrame(i, 18, 9, 4, 0);
                                    if (enemies[i].drift < 8) {
                                        walkStep(i, moveStep);
                                    }
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            // Stage 4 moves one step per tick in the direction given by nodes
                            // while chance is 2: 0 lowers shots, 1 lowers burst, 2 raises burst
                            // and 3 raises shots. As soon as chance is anything else, it drops
                            // back to stage 1.
                            case 4:
                                setFrame(i, 16, 8, 3, 0);
                                if (enemies[i].chance == 2) {
                                    chaseTarget(i);
                                    if (enemies[i].nodes == 0) {
                                        int hitResult = game.checkTile(enemies[i].slot, enemies[i].burst, enemies[i].shots - stepSize);
                                        // Unlike stage 3, a move here is refused only when
                                        // checkTile returns 0 or -1. Any other result, including
                                        // other negative values, allows the move.
                                        if (!(hitResult == 0 || hitResult == -1)) {
                                            enemies[i].shots -= stepSize;
                                        }
                                    } else if (enemies[i].nodes == 1) {
                                        // Example: horizontalStep 7 gives (7*3)/2 = 21/2 = 10
                                        // units per tick; 6 gives 9 and 4 gives 6.
                                        int hitResult = game.checkTile(enemies[i].slot, enemies[i].burst - (horizontalStep * 3) / 2, enemies[i].shots);
                                        if (!(hitResult == 0 || hitResult == -1)) {
                                            // force is set to 1 after a step toward smaller burst
                                            // and to 0 after a step toward larger burst.
                                            enemies[i].force = 1;
                                            enemies[i].burst -= (horizontalStep * 3) / 2;
                                        }
                                    } else if (enemies[i].nodes == 2) {
                                        int hitResult = game.checkTile(enemies[i].slot, enemies[i].burst + (horizontalStep * 3) / 2, enemies[i].shots);
                                        if (!(hitResult == 0 || hitResult == -1)) {
                                            enemies[i].force = 0;
                                            enemies[i].burst += (horizontalStep * 3) / 2;
                                        }
                                    } else if (enemies[i].nodes == 3) {
                                        int hitResult = game.checkTile(enemies[i].slot, enemies[i].burst, enemies[i].shots + stepSize);
                                        if (!(hitResult == 0 || hitResult == -1)) {
                                            enemies[i].shots += stepSize;
                                        }
                                    }
                                    // The row reached is saved as bulletSpeed, so that later exits
                                    // from stages 2, 3 and 6 restore shots to it.
                                    enemies[i].bulletSpeed = enemies[i].shots;
                                } else {
                                    setState(i, 1);
                                }
                                // The attack check runs after the move, so it tests the position
                                // reached on this tick.
                                if (enemies[i].chance == 2 && game.intersects(enemies[i].burst, enemies[i].shots, widths[i], 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
                                    enemies[i].chance = 2;
                                    setState(i, 5);
                                }
                                break;
                            case 5:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 4) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else if (enemies[i].drift <= 2) {
                                    setFrame(i, 6, 3, 1, 0);
                                } else {
                                    setFrame(i, 8, 4, 1, 0);
                                }
                                // Kind 4's attack uses a single hit window. Part 0 is set only at
                                // drift 3; every other drift value leaves attackMode at -1.
                                if (enemies[i].drift == 3) {
                                    setCharacterBox(i, 0, 24, 12, 5, 0);
                                    attackMode[i] = 0;
                                    break;
                                } else {
                                    attackMode[i] = -1;
                                    break;
                                }
                            // Stage 6 plays three lead-in frames at drift 0 to 2. At drift 3 the
                            // enemy moves to anchorX and anchorY, and during drift 3 and 4 shots
                            // grows by 10 per tick with part 0 set. Drift 5 arms parts 0 and 1,
                            // drift 6 switches them off, and past drift 6 shots is restored.
                            case 6:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                    // The target is sampled only on the tick when drift becomes 3,
                                    // so any player movement after that does not change where the
                                    // enemy is placed.
                                    if (enemies[i].drift == 3) {
                                        anchorX[i] = this.player.baseX;
                                        anchorY[i] = this.player.floorY - 40;
                                        enemies[i].burst = anchorX[i];
                                        enemies[i].shots = anchorY[i];
                                    }
                                }
                                // On exit, shots is restored from bulletSpeed, which is pinned to
                                // anchorY + 40 from drift 3 onward.
                                if (enemies[i].drift > 6) {
                                    enemies[i].shots = enemies[i].bulletSpeed;
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else {
                                    // As in stage 15, this cost of 150 maxHealth, floored at 0, is
                                    // taken only on a tick where tempo is 0.
                                    if (enemies[i].drift == 0 && enemies[i].tempo % 2 == 0) {
                                        enemies[i].maxHealth -= 150;
                                        if (enemies[i].maxHealth < 0) {
                                            enemies[i].maxHealth = 0;
                                        }
                                    }
                                    if (enemies[i].drift == 0) {
                                        setFrame(i, 28, 13, 7, 0);
                                    } else if (enemies[i].drift == 1) {
                                        setFrame(i, 30, 14, 7, 0);
                                    } else if (enemies[i].drift == 2) {
                                        setFrame(i, 32, 15, 7, 0);
                                    } else if (enemies[i].drift == 3 || enemies[i].drift == 4) {
                                        setFrame(i, 10, 5, 2, 0);
                                        // Worked case: with player floorY 200, the anchor row is
                                        // 160. The four ticks of drift 3 and 4 each add 10, giving
                                        // 170, 180, 190 and 200. That equals bulletSpeed (anchorY
                                        // + 40), so restoring shots at the end leaves the enemy
                                        // where it is.
                                        enemies[i].shots += 10;
                                        setCharacterBox(i, 0, 20, 10, 5, 2);
                                    } else {
                                        setFrame(i, 12, 6, 2, 0);
                                        // Drift 5 is the only step with attackMode 0 in this
                                        // stage, and it arms two parts at once. Drift 6 switches
                                        // both off again.
                                        if (enemies[i].drift == 5) {
                                            setCharacterBox(i, 0, 22, 11, 5, 4);
                                            setCharacterBox(i, 1, 26, 12, 6, 6);
                                            attackMode[i] = 0;
                                        } else {
                                            partActive[i][0] = false;
                                            partActive[i][1] = false;
                                            attackMode[i] = -1;
                                        }
                                    }
                                    // Before drift 3, bulletSpeed follows the player's current
                                    // floorY. From drift 3 it is pinned to anchorY + 40, which is
                                    // the floorY sampled at the jump.
                                    if (enemies[i].drift < 3) {
                                        enemies[i].bulletSpeed = this.player.floorY;
                                        break;
                                    } else {
                                        enemies[i].bulletSpeed = anchorY[i] + 40;
                                        break;
                                    }
                                }
                        }
                        break;
                    }
                    // Kind 5 fires a travelling part in stage 5, steers a homing part in stage 7,
                    // and places effect parts in stage 8.
                    case 5: {
                        switch (enemies[i].stage) {
                            case 0:
                                setFrame(i, 0, 0, 0, 0);
                                break;
                            case 1:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 3) {
                                    enemies[i].drift = 0;
                                }
                                if (enemies[i].drift % 2 == 0) {
                                    // clearFlags runs on every even drift of the walk cycle, which
                                    // is two steps out of every four.
                                    clearFlags(i);
                                    setFrame(i, 0, 0, 0, 0);
                                } else if (enemies[i].drift == 1) {
                                    setFrame(i, 2, 1, 0, 0);
                                } else {
                                    setFrame(i, 4, 2, 0, 0);
                                }
                                if (enemies[i].chance == 2) {
                                    chaseTarget(i);
                                }
                                updatePatrol(i);
                                // Kind 5's attack reach is twice its width; for example, widths 20
                                // gives a 40-wide box.
                                if (enemies[i].chance == 2 && game.intersects(enemies[i].burst, enemies[i].shots, widths[i] * 2, 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
                                    enemies[i].chance = 2;
                                    setState(i, 5);
                                }
                                break;
                            case 2:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > phaseLimit) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        break;
                                    }
                                } else {
                                    setFrame(i, 12, 6, 2, 0);
                                    updateHurt(i, phaseLimit);
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            case 3:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 8) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        enemies[i].shots = enemies[i].bulletSpeed;
                                        break;
                                    }
                                } else {
                                    setFrame(i, 14, 7, 2, 0);
                                    if (enemies[i].drift < 8) {
                                        walkStep(i, moveStep);
                                    }
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            // Kind 5's stage 5 runs until drift passes 9. Part 0 is set every tick
                            // through drift 2. At drift 3, part 0 is switched off and part 1 is
                            // set with attackMode 1, and from drift 4 part 1 travels 7 units per
                            // tick.
                            case 5:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 9) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else {
                                    setFrame(i, 6, 3, 1, 0);
                                    if (enemies[i].drift <= 2) {
                                        setCharacterBox(i, 0, 24, 12, 3, 0);
                                        break;
                                    } else {
                                        if (enemies[i].drift == 3) {
                                            partActive[i][0] = false;
                                            setCharacterBox(i, 1, 16, 8, 3, 0);
                                            attackMode[i] = 1;
                                            break;
                                        } else {
                                            // Part 1 moves toward larger x when facing[i][1] is 0.
                                            // Drift 4 to 9 spans twelve ticks, so the part travels
                                            // 84 units before the stage ends.
                                            if (facing[i][1] == 0) {
                                                partX[i][1] += 7;
                                            } else {
                                                partX[i][1] -= 7;
                                            }
                                            break;
                                        }
                                    }
                                }
                            // Stage 7 has no drift limit and lasts until the centre of part 0
                            // falls inside the player's box, widened by 6 on each side and by 3
                            // above and below. On that hit it sets actionCounts, or returns to
                            // stage 0 when the player's actionId is 2, 3 or 23.
                            case 7:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift % 2 == 0) {
                                    setFrame(i, 8, 4, 1, 0);
                                } else {
                                    setFrame(i, 10, 5, 1, 0);
                                }
                                // The homing part has reached the player's box.
                                if (partActive[i][0] && partX[i][0] + (partWidths[i][0] / 2) >= this.player.baseX - 6 && partX[i][0] + (partWidths[i][0] / 2) <= (this.player.baseX + this.player.frameWidth) + 6 && partY[i][0] + (partHeights[i][0] / 2) >= this.player.baseY2 - 3 && partY[i][0] + (partHeights[i][0] / 2) <= this.player.baseY2 + this.player.baseY + 3) {
                                    // Player actions 2, 3 and 23 cancel the effect: actionCounts
                                    // becomes 0, and the enemy returns to stage 0 with chance
                                    // cleared. Any other action sets actionCounts to 1 and leaves
                                    // the stage as it is; clearFlags runs in both cases.
                                    if (this.player.actionId != 3 && this.player.actionId != 2 && this.player.actionId != 23) {
                                        actionCounts[i] = 1;
                                    } else {
                                        actionCounts[i] = 0;
                                        setState(i, 0);
                                        enemies[i].chance = 0;
                                    }
                                    clearFlags(i);
                                    break;
                                } else {
                                    setCharacterBox(i, 4, 22, 11, 3, 2);
                                    // While drift is 0, part 0 is set again on every tick. target
                                    // is reduced by 100 once, floored at 0, using the same tempo-0
                                    // rule as the maxHealth costs.
                                    if (enemies[i].drift == 0) {
                                        if (enemies[i].tempo % 2 == 0) {
                                            enemies[i].target -= 100;
                                            if (enemies[i].target < 0) {
                                                enemies[i].target = 0;
                                            }
                                        }
                                        setCharacterBox(i, 0, 36, 18, 9, 2);
                                    }
                                    // Part 0 moves 5 units per tick toward the player's baseX and
                                    // updates its facing. Vertically it moves 2 per tick: toward
                                    // larger y while baseY2 exceeds partY minus the part's height,
                                    // and toward smaller y otherwise.
                                    if (this.player.baseX > partX[i][0]) {
                                        partX[i][0] += 5;
                                        facing[i][0] = 0;
                                    } else {
                                        partX[i][0] -= 5;
                                        facing[i][0] = 1;
                                    }
                                    if (this.player.baseY2 > partY[i][0] - partHeights[i][0]) {
                                        partY[i][0] += 2;
                                        break;
                                    } else {
                                        partY[i][0] -= 2;
                                        break;
                                    }
                                }
                            case 8:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                // Stage 8 lasts through drift 4. When it ends, it returns to stage
                                // 0 with chance and flags cleared but leaves attackMode unchanged.
                                if (enemies[i].drift > 4) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    break;
                                } else {
                                    if (enemies[i].drift % 2 == 0) {
                                        setFrame(i, 8, 4, 1, 0);
                                    } else {
                                        setFrame(i, 10, 5, 1, 0);
                                    }
                                    setCharacterBox(i, 4, 22, 11, 3, 2);
                                    // Only on the tempo-0 tick, target is reduced by 75 (floored
                                    // at 0), and applyDamage receives the negation of
                                    // DrawUtil.randomInt(0, ammo).
                                    if (enemies[i].drift == 0 && enemies[i].tempo % 2 == 0) {
                                        enemies[i].target -= 75;
                                        if (enemies[i].target < 0) {
                                            enemies[i].target = 0;
                                        }
                                        applyDamage(i, -DrawUtil.randomInt(0, enemies[i].ammo));
                                    }
                                    // Each of parts 1 to 3 gets its own roll, so their arguments
                                    // vary independently every tick. Roll r gives (26 + 2r, 13 +
                                    // r, 4 + r, 2); for example, r = 3 gives (32, 16, 7, 2).
                                    int roll1 = DrawUtil.randomInt(0, 5);
                                    setCharacterBox(i, 1, 26 + (roll1 * 2), 13 + roll1, 4 + roll1, 2);
                                    int roll2 = DrawUtil.randomInt(0, 5);
                                    setCharacterBox(i, 2, 26 + (roll2 * 2), 13 + roll2, 4 + roll2, 2);
                                    int roll3 = DrawUtil.randomInt(0, 5);
                                    setCharacterBox(i, 3, 26 + (roll3 * 2), 13 + roll3, 4 + roll3, 2);
                                    // Parts 1 to 3 sit at burst minus half the width, at burst,
                                    // and at burst plus half the width, each lifted 5 units per
                                    // drift step from the baseline. Example: shots 100, heights
                                    // 40, part height 10 and drift 2 give y = 100 + 40 - 10 - 10 =
                                    // 120.
                                    partX[i][1] = enemies[i].burst - (widths[i] / 2);
                                    partY[i][1] = (enemies[i].shots + heights[i]) - partHeights[i][1] - (enemies[i].drift * 5);
                                    partX[i][2] = enemies[i].burst;
                                    partY[i][2] = (enemies[i].shots + heights[i]) - partHeights[i][2] - (enemies[i].drift * 5);
                                    partX[i][3] = enemies[i].burst + (widths[i] / 2);
                                    partY[i][3] = (enemies[i].shots + heights[i]) - partHeights[i][3] - (enemies[i].drift * 5);
                                    break;
                                }
                        }
                        break;
                    }
                    // Kind 6 follows kind 3's stages with an attack reach of 8/5 of its width, and
                    // its stages 5 and 15 each run one drift step longer.
                    case 6: {
                        switch (enemies[i].stage) {
                            case 0:
                                setFrame(i, 0, 0, 0, 0);
                                break;
                            case 1:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 3) {
                                    enemies[i].drift = 0;
                                }
                                if (enemies[i].drift % 2 == 0) {
                                    setFrame(i, 0, 0, 0, 0);
                                } else if (enemies[i].drift == 1) {
                                    setFrame(i, 2, 1, 0, 0);
                                } else {
                                    setFrame(i, 4, 2, 0, 0);
                                }
                                if (enemies[i].chance == 2) {
                                    chaseTarget(i);
                                }
                                updatePatrol(i);
                                // Example: widths 30 gives a reach of (30*8)/5 = 48.
                                if (enemies[i].chance == 2 && game.intersects(enemies[i].burst, enemies[i].shots, (widths[i] * 8) / 5, 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
                                    enemies[i].chance = 2;
                                    setState(i, 5);
                                }
                                break;
                            case 2:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > phaseLimit) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        break;
                                    }
                                } else {
                                    setFrame(i, 10, 5, 1, 0);
                                    updateHurt(i, phaseLimit);
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            case 3:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 8) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        enemies[i].shots = enemies[i].bulletSpeed;
                                        break;
                                    }
                                } else {
                                    setFrame(i, 16, 8, 3, 0);
                                    if (enemies[i].drift < 8) {
                                        walkStep(i, moveStep);
                                    }
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            case 5:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 5) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else if (enemies[i].drift <= 2) {
                                    setFrame(i, 6, 3, 1, 0);
                                } else {
                                    setFrame(i, 8, 4, 1, 0);
                                }
                                if (enemies[i].drift == 3) {
                                    setCharacterBox(i, 0, 18, 9, 4, 0);
                                    attackMode[i] = 0;
                                    break;
                                } else if (enemies[i].drift == 4) {
                                    setCharacterBox(i, 0, 20, 10, 4, 2);
                                    break;
                                } else {
                                    attackMode[i] = -1;
                                    break;
                                }
                            // Kind 6's stage 15 takes the same one-time cost of 150 maxHealth and
                            // opens part 0 at drift 3 and drift 4. Its last argument at drift 4 is
                            // 6, against 6 for kind 3, but its fourth argument is 5 rather than 6.
                            case 15:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 5) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else {
                                    if (enemies[i].drift == 0 && enemies[i].tempo % 2 == 0) {
                                        enemies[i].maxHealth -= 150;
                                        if (enemies[i].maxHealth < 0) {
                                            enemies[i].maxHealth = 0;
                                        }
                                    }
                                    if (enemies[i].drift <= 2) {
                                        setFrame(i, 12, 6, 2, 0);
                                    } else {
                                        setFrame(i, 14, 7, 2, 0);
                                    }
                                    if (enemies[i].drift == 3) {
                                        setCharacterBox(i, 0, 22, 11, 5, 4);
                                        attackMode[i] = 0;
                                        break;
                                    } else if (enemies[i].drift == 4) {
                                        setCharacterBox(i, 0, 24, 12, 5, 6);
                                        break;
                                    } else {
                                        attackMode[i] = -1;
                                        break;
                                    }
                                }
                        }
                        break;
                    }
                    // Kind 7 shares kind 2's attack timing in stage 5 and uses 3/2 of its width as
                    // reach. It also has a stage 17 that costs 100 maxHealth and places three
                    // parts with random arguments.
                    case 7: {
                        switch (enemies[i].stage) {
                            case 0:
                                setFrame(i, 0, 0, 0, 0);
                                break;
                            case 1:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 3) {
                                    enemies[i].drift = 0;
                                }
                                if (enemies[i].drift % 2 == 0) {
                                    setFrame(i, 0, 0, 0, 0);
                                } else if (enemies[i].drift == 1) {
                                    setFrame(i, 2, 1, 0, 0);
                                } else {
                                    setFrame(i, 4, 2, 0, 0);
                                }
                                if (enemies[i].chance == 2) {
                                    chaseTarget(i);
                                }
                                updatePatrol(i);
                                // Example: widths 25 gives a reach of 75/2, which is 37 after
                                // integer division.
                                if (enemies[i].chance == 2 && game.intersects(enemies[i].burst, enemies[i].shots, (widths[i] * 3) / 2, 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6)) {
                                    enemies[i].chance = 2;
                                    setState(i, 5);
                                }
                                break;
                            case 2:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > phaseLimit) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        break;
                                    }
                                } else {
                                    setFrame(i, 10, 5, 2, 0);
                                    updateHurt(i, phaseLimit);
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            case 3:
                                if (enemies[i].tempo != 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 8) {
                                    if (enemies[i].health <= 0) {
                                        enemies[i].delayTicks++;
                                        if (enemies[i].delayTicks > 3) {
                                            applyDelay(enemies[i].hitCount, enemies[i].frameCount);
                                            this.player.addStatValue(1, enemies[i].frameCount / 2);
                                            chooseAction(i);
                                            releaseUnit(i);
                                        }
                                        break;
                                    } else {
                                        setState(i, 0);
                                        enemies[i].shots = enemies[i].bulletSpeed;
                                        break;
                                    }
                                } else {
                                    setFrame(i, 12, 6, 2, 0);
                                    if (enemies[i].drift < 8) {
                                        walkStep(i, moveStep);
                                    }
                                    if (this.attempts[i] < 4) {
                                        this.attempts[i]++;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            case 5:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 4) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    attackMode[i] = -1;
                                    break;
                                } else if (enemies[i].drift <= 1) {
                                    setFrame(i, 6, 3, 1, 0);
                                } else {
                                    setFrame(i, 8, 4, 1, 0);
                                }
                                if (enemies[i].drift == 2) {
                                    setCharacterBox(i, 0, 14, 7, 3, 0);
                                    attackMode[i] = 0;
                                    break;
                                } else if (enemies[i].drift == 3) {
                                    setCharacterBox(i, 0, 16, 8, 3, 2);
                                    break;
                                } else {
                                    partActive[i][0] = false;
                                    attackMode[i] = -1;
                                    break;
                                }
                            // Stage 17 holds the idle frame for drift 0 to 4. It then returns to
                            // stage 0 with chance and flags cleared, without resetting attackMode.
                            case 17:
                                if (enemies[i].tempo != 0 && enemies[i].tempo % 2 == 0) {
                                    enemies[i].drift++;
                                }
                                if (enemies[i].drift > 4) {
                                    setState(i, 0);
                                    enemies[i].chance = 0;
                                    clearFlags(i);
                                    break;
                                } else {
                                    setFrame(i, 0, 0, 0, 0);
                                    if (enemies[i].drift == 0 && enemies[i].tempo % 2 == 0) {
                                        enemies[i].maxHealth -= 100;
                                        if (enemies[i].maxHealth < 0) {
                                            enemies[i].maxHealth = 0;
                                        }
                                        // The amount passed is the negation of originX/10 plus
                                        // DrawUtil.randomInt(0, originX/10). For example, originX
                                        // 200 passes -(20 + randomInt(0, 20)).
                                        applyDamage(i, -(enemies[i].originX / 10 + DrawUtil.randomInt(0, enemies[i].originX / 10)));
                                    }
                                    int roll1 = DrawUtil.randomInt(0, 5);
                                    // Parts 0 to 2 are rolled on a base of (18, 9, 3, 2) and
                                    // placed left of, at and right of burst. Like kind 5's stage
                                    // 8, each rises 5 units per drift step.
                                    setCharacterBox(i, 0, 18 + (roll1 * 2), 9 + roll1, 3, 2);
                                    int roll2 = DrawUtil.randomInt(0, 5);
                                    setCharacterBox(i, 1, 18 + (roll2 * 2), 9 + roll2, 3, 2);
                                    int roll3 = DrawUtil.randomInt(0, 5);
                                    setCharacterBox(i, 2, 18 + (roll3 * 2), 9 + roll3, 3, 2);
                                    partX[i][0] = enemies[i].burst - (widths[i] / 2);
                                    partY[i][0] = (enemies[i].shots + heights[i]) - partHeights[i][0] - (enemies[i].drift * 5);
                                    partX[i][1] = enemies[i].burst;
                                    partY[i][1] = (enemies[i].shots + heights[i]) - partHeights[i][1] - (enemies[i].drift * 5);
                                    partX[i][2] = enemies[i].burst + (widths[i] / 2);
                                    partY[i][2] = (enemies[i].shots + heights[i]) - partHeights[i][2] - (enemies[i].drift * 5);
                                    break;
                                }
                        }
                        break;
                    }
                    case 8: {
                        // Kinds 8 to 19 and 21 keep their stage logic in separate methods that
                        // receive the same moveStep. Kinds 20 and 22 are passed only the slot
                        // index.
                        updateKind8(i, moveStep);
                        break;
                    }
                    case 9:
                        updateKind9(i, moveStep);
                        break;
                    case 10:
                    case 18:
                        updateAnimation(i, moveStep);
                        break;
                    case 11:
                    case 17:
                        updateKind11(i, moveStep);
                        break;
                    case 12:
                        updateKind12(i, moveStep);
                        break;
                    case 13:
                        updateKind13(i, moveStep);
                        break;
                    case 14:
                    case 19:
                    case 21:
                        updateKind14(i, moveStep);
                        break;
                    case 15:
                        updateKind15(i, moveStep);
                        break;
                    case 16:
                        updateKind16(i, moveStep);
                        break;
                    case 20:
                        updateKind20(i);
                        break;
                    case 22:
                        updateKind22(i);
                        break;
                }
                // These counters advance once per tick for each occupied slot, after the kind
                // logic, so every drift test above used the tempo value from before this
                // increment. Advancing tempo here is what lets drift step every second tick in the
                // stages that test for even tempo.
                enemies[i].tempo++;
                enemies[i].shield++;
                // cooldown counts down to 0 and is clamped if something left it negative, so it is
                // never below 0 after this tick.
                if (cooldown[i] > 0) {
                    cooldown[i]--;
                }
                if (cooldown[i] < 0) {
                    cooldown[i] = 0;
                }
            }
        }
    }
}
