/**
 * Drives the per-tick animation and movement of up to ten enemies kept in the shared static
 * enemies array, each in a numbered stage read from its Sprite.stage. update serves regular
 * enemies and updateBoss serves bosses. Each call works on one slot: it advances drift, picks a
 * frame and a layout of sub-boxes from drift, moves burst/shots only where game.checkTile reports
 * a positive tile, and leaves stage changes to setState. The per-slot arrays below hold the
 * sub-boxes and counters that the stages edit, and they all share the slot index. A slot whose
 * health is zero or less is credited to the player and released only after its stage limit passes
 * and delayTicks exceeds 3.
 */
public class EnemyController  {
    /**
     * Starts null and has to be assigned before any stage that probes tiles or tests overlap runs,
     * because those stages dereference it with no check.
     */
    GameCanvas                                                  game = null;
    /**
     * Starts null as well; its baseX, baseY2, baseY, frameWidth and actionId are read as the
     * player's box and action by the hit, homing and facing logic.
     */
    CharacterRenderer                                           player = null;

    /**
     * Besides naming a limit, this value is also the case label for stage 16 in updateBoss.
     */
    final static int                                            MAX_KIND_LONG = 16;
    final static int                                            ACTION_LIMIT = 7;
    /**
     * Static, so every controller instance shares these ten slots; index arguments must stay in
     * 0..9.
     */
    static Sprite[]                                             enemies = new Sprite[10];

    /**
     * Per-slot body size; regular stages 1 and 4 test overlap with widths times 4, while boss
     * stage 1 uses the plain width.
     */
    int[]                                                       widths = new int[10];
    int[]                                                       heights = new int[10];
    /**
     * Each slot has five sub-boxes, indices 0..4, kept in parallel across the partWidths,
     * partHeights, partX, partY, facing and partActive arrays.
     */
    int[][]                                                     partWidths = new int[10][5];
    int[][]                                                     partHeights = new int[10][5];
    int[][]                                                     partX = new int[10][5];
    int[][]                                                     partY = new int[10][5];
    /**
     * Stage 10 writes 0 while a part moves toward larger x and 1 while it moves the other way;
     * stage 5 reads it to choose the sign of its travel.
     */
    int[][]                                                     facing = new int[10][5];
    boolean[][]                                                 partActive = new boolean[10][5];
    /**
     * Stages write -1, 0 or 1 here, and -1 is written whenever an attack ends or its hitbox is
     * switched off.
     */
    int[]                                                       attackMode = new int[10];
    /**
     * Drift threshold that ends stage 2 in both update and updateBoss.
     */
    int                                                         phaseLimit;
    /**
     * Stage 2 and stage 3 tick this upward but stop at 4, so it never exceeds 4 from this code.
     */
    int[]                                                       attempts = new int[10];
    /**
     * Only stage 10 writes it: 0 when the player's action is 2, 3 or 23 at contact, otherwise 1.
     */
    int[]                                                       actionCounts = new int[10];
    /**
     * Horizontal move per tick; regular stage 4 moves twice this amount, boss stage 1 moves it
     * once.
     */
    int                                                         horizontalStep;
    int                                                         stepSize;
    int[]                                                       frameOffsets = {0, 18, 34, 53};
    int[]                                                       frameTable = {36, 40, 32, 39, 41, 39, 40, 48, 48, 39, 28, 39, 40, 20, 36, 50, 19, 28, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5};


    // Advances one regular enemy by a tick according to its current stage.
    void update(int index, int stepValue)  {
        // Stages without a case here (6, 7, 9 and anything above 11) fall to default and leave the
        // slot untouched for this tick.
        switch(this.enemies[index].stage)  {
            default:
                break;
            case 0:
                // Stage 0 only pins the first frame; it neither moves the enemy nor changes drift.
                this.setFrame(index, 0, 0, 0, 0);
                break;
            case 1:
                // drift advances only on nonzero even tempo values, so with tempo counting 1, 2,
                // 3, 4 it steps on 2 and 4, half the call rate.
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }

                // Wraps drift to the range 0..3 so the walk cycle repeats.
                if (this.enemies[index].drift > 3)  {
                    this.enemies[index].drift = 0;
                }

                // Odd drift (1 or 3) reuses one frame; even drift gives drift*2+2 and drift+1, so
                // drift 0 gives 2,1 and drift 2 gives 6,3.
                if (this.enemies[index].drift % 2 == 1)  {
                    this.setFrame(index, 4, 2, 0, 0);
                }
                else  {
                    this.setFrame(index, this.enemies[index].drift * 2 + 2, this.enemies[index].drift + 1, 0, 0);
                }

                // Only an enemy with chance 2 re-aims each tick before it moves.
                if (this.enemies[index].chance == 2)  {
                    this.updateTargetDirection(index);
                }

                this.applyMovement(index);
                if (this.enemies[index].chance == 2)  {
                    // Tests the enemy's strip at burst/shots, widths*4 wide and 6 high, against a
                    // 6-high strip at the player's baseX/baseY2 of frameWidth width; a hit moves
                    // the slot to stage 5.
                    if (this.game.intersects(this.enemies[index].burst, this.enemies[index].shots, this.widths[index] * 4, 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6))  {
                        this.enemies[index].chance = 2;
                        this.setState(index, 5);
                    }

                }
                break;
            case 2:
                // Unlike the walk stages, every nonzero tempo counts here, so the stage lasts
                // until drift passes phaseLimit.
                if (this.enemies[index].tempo != 0)  {
                    ++this.enemies[index].drift;
                }

                if (this.enemies[index].drift > this.phaseLimit)  {
                    // A dead enemy stays in place while delayTicks climbs; it is credited and
                    // released on the call where delayTicks reaches 4.
                    if (this.enemies[index].health <= 0)  {
                        ++this.enemies[index].delayTicks;
                        if (this.enemies[index].delayTicks > 3)  {
                            this.applyDelay(this.enemies[index].hitCount, this.enemies[index].frameCount);
                            // The player gains frameCount / 2 rounded down, so a frameCount of 7
                            // gives 3.
                            this.player.addStatValue(1, this.enemies[index].frameCount / 2);
                            this.releaseUnit(index);
                        }
                    }
                    else  {
                        // A survivor of this stage goes back to stage 0 rather than being
                        // released.
                        this.setState(index, 0);
                    }
                    break;
                }

                // The frame and chasePlayer run only while drift is still at or below phaseLimit;
                // on the ending tick the break above skips them.
                this.setFrame(index, 16, 8, 1, 0);
                this.chasePlayer(index, this.phaseLimit);
                // Caps attempts at 4, so repeated entries into this stage never push it past 4.
                if (this.attempts[index] < 4)  {
                    ++this.attempts[index];
                }
                break;
            case 3:
                if (this.enemies[index].tempo != 0)  {
                    ++this.enemies[index].drift;
                }

                // Stage 3 ends once drift passes 8; at exactly 8 the frame is still set below but
                // walkStep is skipped.
                if (this.enemies[index].drift > 8)  {
                    if (this.enemies[index].health <= 0)  {
                        ++this.enemies[index].delayTicks;
                        if (this.enemies[index].delayTicks > 3)  {
                            this.applyDelay(this.enemies[index].hitCount, this.enemies[index].frameCount);
                            this.player.addStatValue(1, this.enemies[index].frameCount / 2);
                            this.releaseUnit(index);
                            // Only this release path also calls clearFlags after releaseUnit.
                            this.clearFlags(index);
                        }
                    }
                    else  {
                        this.setState(index, 0);
                        // A survivor returns to the shots value that stage 4 last copied into
                        // bulletSpeed.
                        this.enemies[index].shots = this.enemies[index].bulletSpeed;
                    }
                    break;
                }

                this.setFrame(index, 20, 10, 2, 0);
                if (this.enemies[index].drift < 8)  {
                    // Movement by stepValue happens only for drift 0..7.
                    this.walkStep(index, stepValue);
                }

                if (this.attempts[index] < 4)  {
                    ++this.attempts[index];
                }
                break;
            case 4:
                this.setFrame(index, 22, 11, 2, 0);
                if (this.enemies[index].chance == 2)  {
                    this.updateTargetDirection(index);
                }

                // nodes picks the direction: 0 lowers shots, 1 lowers burst, 2 raises burst, 3
                // raises shots; any other value leaves the position alone.
                if (this.enemies[index].nodes == 0)  {
                    // The target cell is probed first and the enemy moves only when checkTile
                    // returns a positive value, so a blocked move leaves it where it was.
                    if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst, this.enemies[index].shots - this.stepSize) > 0)  {
                        this.enemies[index].shots -= this.stepSize;
                    }
                }
                else if (this.enemies[index].nodes == 1)  {
                    if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst - this.horizontalStep * 2, this.enemies[index].shots) > 0)  {
                        // force records the last horizontal direction, 1 after moving toward
                        // smaller burst and 0 after moving toward larger burst.
                        this.enemies[index].force = 1;
                        this.enemies[index].burst -= this.horizontalStep * 2;
                    }
                }
                else if (this.enemies[index].nodes == 2)  {
                    if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst + this.horizontalStep * 2, this.enemies[index].shots) > 0)  {
                        this.enemies[index].force = 0;
                        this.enemies[index].burst += this.horizontalStep * 2;
                    }
                }
                else if (this.enemies[index].nodes == 3 && this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst, this.enemies[index].shots + this.stepSize) > 0)  {
                    this.enemies[index].shots += this.stepSize;
                }

                // Stores the current shots so that stage 3 can restore the enemy to this value
                // when it recovers.
                this.enemies[index].bulletSpeed = this.enemies[index].shots;
                // Uses the same 6-high strip test as stage 1, so contact with the player sends the
                // slot into stage 5.
                if (this.enemies[index].chance == 2 && this.game.intersects(this.enemies[index].burst, this.enemies[index].shots, this.widths[index] * 4, 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6))  {
                    this.enemies[index].chance = 2;
                    this.setState(index, 5);
                }
                break;
            case 5:
                // Stage 5 lasts while drift is 0..6; drift steps only on even nonzero tempo.
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }

                // When the attack ends, the slot returns to stage 0 with chance 0, its flags
                // cleared and attackMode -1.
                if (this.enemies[index].drift > 6)  {
                    this.setState(index, 0);
                    this.enemies[index].chance = 0;
                    this.clearFlags(index);
                    this.attackMode[index] = -1;
                    break;
                }

                // Drift 0 and 1 show one pose; drift 2 and later show the follow-through pose.
                if (this.enemies[index].drift <= 1)  {
                    this.setFrame(index, 12, 6, 1, 0);
                }
                else  {
                    this.setFrame(index, 14, 7, 1, 0);
                }

                // At drift 1, sub-box 1 is set up as an 18x9 box and part 0 is turned off; on
                // every other drift value part 1 slides 6 per tick in the direction
                // facing[index][1] gives.
                if (this.enemies[index].drift == 1)  {
                    this.partActive[index][0] = false;
                    this.setCharacterBox(index, 1, 18, 9, 1, 0);
                    this.attackMode[index] = 1;
                }
                else if (this.facing[index][1] == 0)  {
                    this.partX[index][1] += 6;
                }
                else  {
                    this.partX[index][1] -= 6;
                }
                break;
            case 8: {
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }
                // Stage 8 ends once drift passes 4, with the same reset as the end of stage 5
                // except that attackMode is left unchanged.
                if (this.enemies[index].drift > 4)  {
                    this.setState(index, 0);
                    this.enemies[index].chance = 0;
                    this.clearFlags(index);
                    break;
                }
                if (this.enemies[index].drift <= 1)  {
                    this.setFrame(index, 12, 6, 1, 0);
                }
                else  {
                    this.setFrame(index, 14, 7, 1, 0);
                }
                // The negated random amount goes to applyDamage, with a bound of ammo*3/2; an ammo
                // of 10 gives a bound of 15. This runs on every call while drift stays 0, which
                // can be more than one call, since drift waits for an even tempo.
                if (this.enemies[index].drift == 0)  {
                    this.applyDamage(index, -DrawUtil.randomInt(0, this.enemies[index].ammo * 3 / 2));
                }
                // Each of the three sub-boxes gets its own random jitter j, which sets its size to
                // 30+2j by 15+j; j of 3 gives 36 by 18.
                int jitter1 = DrawUtil.randomInt(0, 5);
                this.setCharacterBox(index, 1, 30 + jitter1 * 2, 15 + jitter1, 5, 2);
                int jitter2 = DrawUtil.randomInt(0, 5);
                this.setCharacterBox(index, 2, 30 + jitter2 * 2, 15 + jitter2, 5, 2);
                int jitter3 = DrawUtil.randomInt(0, 5);
                this.setCharacterBox(index, 3, 30 + jitter3 * 2, 15 + jitter3, 5, 2);
                // Parts 1, 2 and 3 sit at burst minus half the width, at burst, and at burst plus
                // half the width, each with its bottom on the enemy's bottom edge.
                this.partX[index][1] = this.enemies[index].burst - this.widths[index] / 2;
                // Every drift step lifts the parts by 5, so at drift 2 each one sits 10 above the
                // enemy's bottom edge.
                this.partY[index][1] = this.enemies[index].shots + this.heights[index] - this.partHeights[index][1] - this.enemies[index].drift * 5;
                this.partX[index][2] = this.enemies[index].burst;
                this.partY[index][2] = this.enemies[index].shots + this.heights[index] - this.partHeights[index][2] - this.enemies[index].drift * 5;
                this.partX[index][3] = this.enemies[index].burst + this.widths[index] / 2;
                this.partY[index][3] = this.enemies[index].shots + this.heights[index] - this.partHeights[index][3] - this.enemies[index].drift * 5;
                break;
            }
            case 10: {
                // Stage 10 has no drift-based exit; drift only picks the pose, and the stage ends
                // only when part 0 reaches the player.
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }

                if (this.enemies[index].drift <= 1)  {
                    this.setFrame(index, 12, 6, 1, 0);
                }
                else  {
                    this.setFrame(index, 14, 7, 1, 0);
                }

                // Contact means part 0 is active and its centre lies within 10 of the player's
                // horizontal span (baseX to baseX+frameWidth) and within 5 of the vertical span
                // (baseY2 to baseY2+baseY).
                if (this.partActive[index][0] && this.partX[index][0] + this.partWidths[index][0] / 2 >= this.player.baseX - 10 && this.partX[index][0] + this.partWidths[index][0] / 2 <= this.player.baseX + this.player.frameWidth + 10 && this.partY[index][0] + this.partHeights[index][0] / 2 >= this.player.baseY2 - 5 && this.partY[index][0] + this.partHeights[index][0] / 2 <= this.player.baseY2 + this.player.baseY + 5)  {
                    // When the player's actionId is 3, 2 or 23 at contact, the enemy drops back to
                    // stage 0; any other action only sets actionCounts to 1 and leaves the stage
                    // as it is.
                    if (this.player.actionId == 3 || this.player.actionId == 2 || this.player.actionId == 23)  {
                        this.actionCounts[index] = 0;
                        this.setState(index, 0);
                        this.enemies[index].chance = 0;
                    }
                    else  {
                        this.actionCounts[index] = 1;
                    }

                    // Flags are cleared in both branches, and the break skips the homing steps for
                    // this tick.
                    this.clearFlags(index);
                    break;
                }

                // Sub-box 4 is set again on every tick, while sub-box 0 gets its starting geometry
                // only while drift is 0.
                this.setCharacterBox(index, 4, 18, 9, 1, 0);
                if (this.enemies[index].drift == 0)  {
                    this.setCharacterBox(index, 0, 28, 14, 4, 6);
                }

                // Part 0 homes on the player's centre, 5 per tick horizontally and 4 per tick
                // vertically, and on an exact tie it moves toward smaller values.
                if (this.player.baseX + this.player.frameWidth / 2 > this.partX[index][0] + this.partWidths[index][0] / 2)  {
                    this.partX[index][0] += 5;
                    this.facing[index][0] = 0;
                }
                else  {
                    this.partX[index][0] -= 5;
                    this.facing[index][0] = 1;
                }

                if (this.player.baseY2 + this.player.baseY / 2 > this.partY[index][0] + this.partHeights[index][0] / 2)  {
                    this.partY[index][0] += 4;
                }
                else  {
                    this.partY[index][0] -= 4;
                }
                break;
            }
            case 11: {
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }

                // Stage 11 ends once drift passes 12, with the same reset as stage 8.
                if (this.enemies[index].drift > 12)  {
                    this.setState(index, 0);
                    this.enemies[index].chance = 0;
                    this.clearFlags(index);
                    break;
                }

                if (this.enemies[index].drift <= 1)  {
                    this.setFrame(index, 12, 6, 1, 0);
                }
                else  {
                    this.setFrame(index, 14, 7, 1, 0);
                }

                // For drift 0..11 box 4 is refreshed and attackMode is 1; drift 1-2 uses a 24x12
                // box 0, drift 3-4 uses a 26x13 box 0, drift 5 launches a 42x21 box 1 and turns
                // off part 0, and drift 6..11 slide box 1 by 40 per tick.
                if (this.enemies[index].drift < 12)  {
                    this.setCharacterBox(index, 4, 18, 9, 1, 0);
                    if (this.enemies[index].drift != 1 && this.enemies[index].drift != 2)  {
                        if (this.enemies[index].drift != 3 && this.enemies[index].drift != 4)  {
                            if (this.enemies[index].drift == 5)  {
                                this.setCharacterBox(index, 1, 42, 21, 5, 4);
                                this.partActive[index][0] = false;
                            }
                            else if (this.enemies[index].drift >= 5)  {
                                // force 0 slides the projectile toward larger x and any other
                                // force toward smaller x, which matches the direction rule in
                                // stage 4.
                                if (this.enemies[index].force == 0)  {
                                    this.partX[index][1] += 40;
                                }
                                else  {
                                    this.partX[index][1] -= 40;
                                }
                            }
                        }
                        else  {
                            this.setCharacterBox(index, 0, 26, 13, 3, 2);
                        }
                    }
                    else  {
                        this.setCharacterBox(index, 0, 24, 12, 2, 2);
                    }

                    this.attackMode[index] = 1;
                }
                else  {
                    // At drift 12 the projectile and box 4 are switched off; this runs on each
                    // call until drift exceeds 12.
                    this.partActive[index][1] = false;
                    this.partActive[index][4] = false;
                }
            }
        }

    }

    // Advances one boss-type enemy by a tick; its collision line sits below its position.
    void updateBoss(int index)  {
        // Boss stages treat shots+20 as the ground line, and most of them copy it into bulletSpeed
        // so that later probes and restores can use it.
        switch(this.enemies[index].stage)  {
            default:
                break;
            case 0:
                // The idle cycle wraps drift after 6, so drift 0-1, 2-3 and 4-6 each show one
                // pose, with the last pose held for three steps.
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }

                if (this.enemies[index].drift > 6)  {
                    this.enemies[index].drift = 0;
                }

                if (this.enemies[index].drift <= 1)  {
                    this.setFrame(index, 0, 0, 0, 0);
                }
                else if (this.enemies[index].drift > 1 && this.enemies[index].drift <= 3)  {
                    this.setFrame(index, 2, 1, 0, 0);
                }
                else  {
                    this.setFrame(index, 4, 2, 1, 0);
                }

                // This keeps bulletSpeed on the boss's ground line even while it idles.
                this.enemies[index].bulletSpeed = this.enemies[index].shots + 20;
                break;
            case 1:
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }

                if (this.enemies[index].drift > 3)  {
                    this.enemies[index].drift = 0;
                }

                // drift wraps at 3, so drift 2 and 3 both fall into the else branch and share the
                // third pose.
                if (this.enemies[index].drift == 0)  {
                    this.setFrame(index, 0, 0, 0, 0);
                }
                else if (this.enemies[index].drift == 1)  {
                    this.setFrame(index, 2, 1, 0, 0);
                }
                else  {
                    this.setFrame(index, 4, 2, 1, 0);
                }

                if (this.enemies[index].chance == 2)  {
                    this.updateTargetDirection(index);
                }

                // Probes are made at shots+20, at the boss's feet, and a horizontal move is one
                // horizontalStep, half of what regular stage 4 moves.
                if (this.enemies[index].nodes == 0)  {
                    if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst, this.enemies[index].shots + 20 - this.stepSize) > 0)  {
                        this.enemies[index].shots -= this.stepSize;
                    }
                }
                else if (this.enemies[index].nodes == 1)  {
                    if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst - this.horizontalStep, this.enemies[index].shots + 20) > 0)  {
                        this.enemies[index].burst -= this.horizontalStep;
                    }
                }
                else if (this.enemies[index].nodes == 2)  {
                    if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst + this.horizontalStep, this.enemies[index].shots + 20) > 0)  {
                        this.enemies[index].burst += this.horizontalStep;
                    }
                }
                else if (this.enemies[index].nodes == 3 && this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst, this.enemies[index].shots + 20 + this.stepSize) > 0)  {
                    this.enemies[index].shots += this.stepSize;
                }

                this.enemies[index].bulletSpeed = this.enemies[index].shots + 20;
                // This overlap test uses the plain body width at shots+20, where the regular enemy
                // uses widths*4 at shots.
                if (this.enemies[index].chance == 2 && this.game.intersects(this.enemies[index].burst, this.enemies[index].shots + 20, this.widths[index], 6, this.player.baseX, this.player.baseY2, this.player.frameWidth, 6))  {
                    this.enemies[index].chance = 2;
                    this.setState(index, 5);
                }
                break;
            case 2:
                // Follows the same hit-recoil and death-delay flow as regular stage 2, with a
                // different frame.
                if (this.enemies[index].tempo != 0)  {
                    ++this.enemies[index].drift;
                }

                if (this.enemies[index].drift > this.phaseLimit)  {
                    if (this.enemies[index].health <= 0)  {
                        ++this.enemies[index].delayTicks;
                        if (this.enemies[index].delayTicks > 3)  {
                            this.applyDelay(this.enemies[index].hitCount, this.enemies[index].frameCount);
                            this.player.addStatValue(1, this.enemies[index].frameCount / 2);
                            this.releaseUnit(index);
                        }
                    }
                    else  {
                        this.setState(index, 0);
                    }
                    break;
                }

                this.setFrame(index, 10, 5, 3, 0);
                this.chasePlayer(index, this.phaseLimit);
                this.enemies[index].bulletSpeed = this.enemies[index].shots + 20;
                if (this.attempts[index] < 4)  {
                    ++this.attempts[index];
                }
                break;
            case 3:
                // The drift 0 tick of this stage fixes a direction and a probe height, and the
                // following ticks trace a short hop.
                if (this.enemies[index].tempo != 0)  {
                    ++this.enemies[index].drift;
                }

                // This stage ends at drift 8 itself, one step sooner than regular stage 3, which
                // waits for drift above 8.
                if (this.enemies[index].drift >= 8)  {
                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 20;
                    if (this.enemies[index].health <= 0)  {
                        ++this.enemies[index].delayTicks;
                        if (this.enemies[index].delayTicks > 3)  {
                            this.applyDelay(this.enemies[index].hitCount, this.enemies[index].frameCount);
                            this.player.addStatValue(1, this.enemies[index].frameCount / 2);
                            this.releaseUnit(index);
                        }
                    }
                    else if (DrawUtil.randomInt(0, 100) < 70)  {
                        this.setState(index, 15);
                    }
                    else  {
                        this.setState(index, 0);
                    }
                    break;
                }

                this.setFrame(index, 12, 6, 4, 0);
                if (this.enemies[index].drift < 8)  {
                    if (this.enemies[index].drift == 0)  {
                        // When the player is to the right, force becomes 0, and force 0 moves
                        // burst down by 3, so the boss hops away from the player's side.
                        if (this.player.baseX > this.enemies[index].burst)  {
                            this.enemies[index].force = 0;
                        }
                        else  {
                            this.enemies[index].force = 1;
                        }

                        this.enemies[index].bulletSpeed = this.enemies[index].shots + 20;
                    }

                    if (this.enemies[index].force == 0)  {
                        // Horizontal probes use the bulletSpeed that was frozen at drift 0, so the
                        // wall check stays at ground level while shots rises and falls.
                        if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst - 3, this.enemies[index].bulletSpeed) > 0)  {
                            this.enemies[index].burst -= 3;
                        }
                    }
                    else if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst + 3, this.enemies[index].bulletSpeed) > 0)  {
                        this.enemies[index].burst += 3;
                    }

                    // The vertical arc is -13 at drift 0, -1 at drift 1 and 2, and +3 at drift
                    // 3..7: -13-1-1+15 = 0, so the boss lands where it started, given one update
                    // per drift value.
                    if (this.enemies[index].drift == 0)  {
                        this.enemies[index].shots -= 13;
                    }
                    else if (this.enemies[index].drift <= 2)  {
                        --this.enemies[index].shots;
                    }
                    else  {
                        this.enemies[index].shots += 3;
                    }
                }

                if (this.attempts[index] < 4)  {
                    ++this.attempts[index];
                }
                break;
            case 5:
                // Stage 5 ends once drift passes 4.
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }

                if (this.enemies[index].drift > 4)  {
                    this.setState(index, 0);
                    this.enemies[index].chance = 0;
                    this.clearFlags(index);
                    this.attackMode[index] = -1;
                    break;
                }

                if (this.enemies[index].drift <= 1)  {
                    this.setFrame(index, 8, 4, 2, 0);
                }
                else  {
                    this.setFrame(index, 6, 3, 1, 0);
                }

                // Box 0 is active only at drift 2 (20x10) and drift 3 (22x11); on every other
                // drift it is switched off and attackMode is -1.
                if (this.enemies[index].drift == 2)  {
                    this.setCharacterBox(index, 0, 20, 10, 6, 6);
                    this.attackMode[index] = 0;
                }
                else if (this.enemies[index].drift == 3)  {
                    this.setCharacterBox(index, 0, 22, 11, 6, 8);
                }
                else  {
                    this.partActive[index][0] = false;
                    this.attackMode[index] = -1;
                }

                this.enemies[index].bulletSpeed = this.enemies[index].shots + 20;
                break;
            case 15:
                // Stage 15 runs to drift 11 in four phases: a windup backstep, two poses, a lunge
                // over drift 6..9, and recovery at drift 10.
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }

                if (this.enemies[index].drift > 11)  {
                    this.setState(index, 0);
                    this.enemies[index].chance = 0;
                    this.clearFlags(index);
                    this.attackMode[index] = -1;
                    break;
                }

                if (this.enemies[index].drift <= 11)  {
                    // During the windup, force 0 steps 2 toward smaller burst, which is the
                    // reverse of the lunge direction below.
                    if (this.enemies[index].drift <= 3)  {
                        this.setFrame(index, 4, 2, 1, 0);
                        if (this.enemies[index].force == 0)  {
                            if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst - 2, this.enemies[index].shots) > 0)  {
                                this.enemies[index].burst -= 2;
                            }
                        }
                        else if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst + 2, this.enemies[index].shots) > 0)  {
                            this.enemies[index].burst += 2;
                        }
                    }

                    if (this.enemies[index].drift == 4)  {
                        this.setFrame(index, 8, 4, 2, 0);
                    }

                    if (this.enemies[index].drift == 5)  {
                        this.setFrame(index, 6, 3, 1, 0);
                    }

                    // The 24x12 hitbox and attackMode 0 are set at drift 6, before that tick's
                    // lunge move.
                    if (this.enemies[index].drift == 6)  {
                        this.setCharacterBox(index, 0, 24, 12, 6, 10);
                        this.attackMode[index] = 0;
                    }

                    // The bonus per drift is 10, 5, 0 and -5, so each tick moves 20, 15, 10 and
                    // then 5 pixels. Part 0 moves with the body so that the hitbox keeps up.
                    if (this.enemies[index].drift >= 6 && this.enemies[index].drift <= 9)  {
                        int dashBonus = 0;
                        if (this.enemies[index].drift == 6)  {
                            dashBonus = 10;
                        }
                        else if (this.enemies[index].drift == 7)  {
                            dashBonus = 5;
                        }
                        else if (this.enemies[index].drift == 9)  {
                            dashBonus = -5;
                        }

                        // force 0 lunges toward larger burst; the move and the hitbox shift both
                        // happen only when the target tile probe is positive.
                        if (this.enemies[index].force == 0)  {
                            if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst + 10 + dashBonus, this.enemies[index].shots) > 0)  {
                                this.enemies[index].burst += 10 + dashBonus;
                                this.partX[index][0] += 10 + dashBonus;
                            }
                        }
                        else if (this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst - (10 + dashBonus), this.enemies[index].shots) > 0)  {
                            this.enemies[index].burst -= 10 + dashBonus;
                            this.partX[index][0] -= 10 + dashBonus;
                        }
                    }
                    else if (this.enemies[index].drift == 10)  {
                        this.setFrame(index, 4, 2, 1, 0);
                        this.partActive[index][0] = false;
                        this.attackMode[index] = -1;
                    }
                }

                // During the lunge the boss rises 3, 1, -1, -3 on even tempo; the offsets 17, 16,
                // 17, 20 cancel the built-up lifts of 3, 4, 3 and 0, so bulletSpeed stays at the
                // starting shots+20.
                if (this.enemies[index].drift == 6)  {
                    if (this.enemies[index].tempo % 2 == 0)  {
                        this.enemies[index].shots += 3;
                        this.partY[index][0] += 3;
                    }

                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 17;
                }
                else if (this.enemies[index].drift == 7)  {
                    if (this.enemies[index].tempo % 2 == 0)  {
                        ++this.enemies[index].shots;
                        ++this.partY[index][0];
                    }

                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 16;
                }
                else if (this.enemies[index].drift == 8)  {
                    if (this.enemies[index].tempo % 2 == 0)  {
                        --this.enemies[index].shots;
                        --this.partY[index][0];
                    }

                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 17;
                }
                else if (this.enemies[index].drift == 9)  {
                    if (this.enemies[index].tempo % 2 == 0)  {
                        this.enemies[index].shots -= 3;
                        this.partY[index][0] -= 3;
                    }

                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 20;
                }
                else  {
                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 20;
                }
                break;
            case MAX_KIND_LONG:
                // Stage 16 runs drift 0..16 in five phases: rise over 0-4, two poses at 5-6, a
                // two-box strike over 7-10, switch-off at 11, and descent over 12-16.
                if (this.enemies[index].tempo != 0 && this.enemies[index].tempo % 2 == 0)  {
                    ++this.enemies[index].drift;
                }

                // On exit, bulletSpeed is reset to the plain ground line before the slot returns
                // to stage 0.
                if (this.enemies[index].drift > 16)  {
                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 20;
                    this.setState(index, 0);
                    this.enemies[index].chance = 0;
                    this.clearFlags(index);
                    this.attackMode[index] = -1;
                    break;
                }

                // The pose sequence 0,1,2,0,1 repeats, and shots falls by 2 on every call, not on
                // every drift step, so the height gained depends on how many calls fall within
                // drift 0..4.
                if (this.enemies[index].drift <= 4)  {
                    if (this.enemies[index].drift == 0 || this.enemies[index].drift == 3)  {
                        this.setFrame(index, 0, 0, 0, 0);
                    }

                    if (this.enemies[index].drift == 1 || this.enemies[index].drift == 4)  {
                        this.setFrame(index, 2, 1, 0, 0);
                    }

                    if (this.enemies[index].drift == 2)  {
                        this.setFrame(index, 4, 2, 1, 0);
                    }

                    this.enemies[index].shots -= 2;
                }

                if (this.enemies[index].drift == 5)  {
                    this.setFrame(index, 8, 4, 2, 0);
                }

                if (this.enemies[index].drift == 6)  {
                    this.setFrame(index, 6, 3, 1, 0);
                }

                // At drift 7 both box 0 (14x7) and box 1 (18x9) are set and attackMode becomes 1.
                if (this.enemies[index].drift == 7)  {
                    this.setCharacterBox(index, 0, 14, 7, 5, 0);
                    this.setCharacterBox(index, 1, 18, 9, 6, 4);
                    this.attackMode[index] = 1;
                }

                // Box 0 grows to 16x8 on the odd drift 9 and stays 14x7 on 8 and 10, while box 1
                // is refreshed unchanged.
                if (this.enemies[index].drift >= 8 && this.enemies[index].drift <= 10)  {
                    if (this.enemies[index].drift % 2 == 1)  {
                        this.setCharacterBox(index, 0, 16, 8, 5, 2);
                    }
                    else  {
                        this.setCharacterBox(index, 0, 14, 7, 5, 0);
                    }

                    this.setCharacterBox(index, 1, 18, 9, 6, 4);
                }

                // Both hitboxes are turned off at drift 11, one step before the descent starts.
                if (this.enemies[index].drift == 11)  {
                    this.partActive[index][0] = false;
                    this.partActive[index][1] = false;
                    this.attackMode[index] = -1;
                }

                if (this.enemies[index].drift >= 12 && this.enemies[index].drift <= 16)  {
                    if (this.enemies[index].drift == 12 || this.enemies[index].drift == 15)  {
                        this.setFrame(index, 0, 0, 0, 0);
                    }

                    if (this.enemies[index].drift == 13 || this.enemies[index].drift == 16)  {
                        this.setFrame(index, 2, 1, 0, 0);
                    }

                    if (this.enemies[index].drift == 14)  {
                        this.setFrame(index, 4, 2, 1, 0);
                    }

                    // shots rises by 2 per call during descent, which mirrors the lift from the
                    // start of the stage.
                    this.enemies[index].shots += 2;
                }

                // Over drift 0..3 the ground offset grows as 20+4*(drift+1): 24, 28, 32, 36.
                if (this.enemies[index].drift <= 3)  {
                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 20 + 4 * (this.enemies[index].drift + 1);
                }

                // The offset holds at 40 while the boss is fully raised.
                if (this.enemies[index].drift >= 4 && this.enemies[index].drift <= 10)  {
                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 40;
                }

                // The offset then shrinks 40-4*(drift-10): 36, 32, 28, 24 for drift 11..14; drift
                // 15 and 16 leave bulletSpeed unchanged until the exit resets it to shots+20.
                if (this.enemies[index].drift >= 11 && this.enemies[index].drift <= 14)  {
                    this.enemies[index].bulletSpeed = this.enemies[index].shots + 40 - 4 * (this.enemies[index].drift - 10);
                }
        }

    }



}
