/**
 * Runs the per-enemy decision logic for up to ten enemies held in one static array that every
 * instance of this class shares. updateUnit is the entry point for one enemy index: it either
 * picks an attack state from the enemy kind's template, using the player's position and random
 * rolls, or picks a walking direction from tile checks. isBlocked and tooManyNearby are the tests
 * it relies on, and updateTargetDirection steers an enemy toward the player's floor row. The
 * methods coordinate only through the enemy fields stage, chance, nodes, force and shield. game,
 * player and kindTemplates must all be assigned before any method runs.
 */
public class EnemyController {

    Game game = null;
    Player player = null;
    static final int ACTION_LIMIT = 7;
    /**
     * Static, so every controller reads and writes the same ten enemies; each method indexes it
     * directly, so all ten entries must be non-null.
     */
    static Enemy[] enemies = new Enemy[10];
    /**
     * Per-enemy horizontal extent, indexed like enemies; it sets the width of the reach strips in
     * updateUnit and the offset of the attack box in isBlocked.
     */
    int[] widths = new int[10];
    /**
     * Per-enemy height, indexed like enemies; isBlocked subtracts half of it from shots to get the
     * top of the attack box.
     */
    int[] heights = new int[10];
    int mode;
    /**
     * While an enemy's entry here is above zero, updateUnit returns at once and makes no decision
     * for it.
     */
    int[] cooldown = new int[10];
    /**
     * Horizontal distance probed by checkTile to the left and right of an enemy before it walks
     * that way.
     */
    int horizontalStep;
    /**
     * Vertical distance probed by checkTile above and below an enemy before it moves in direction
     * 0 or 3.
     */
    int stepSize;
    /**
     * Indexed by an enemy's frameIndex; bounds[0] and bounds[1] drive the attack choice, and
     * rotation, endY and stepCount shape the box in isBlocked.
     */
    KindTemplate[] kindTemplates;
    int[] frameTable = {36, 40, 32, 39, 41, 39, 40, 48, 48, 39, 28, 39, 40, 20, 36, 50, 19, 28, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5};

    // Picks the next action of an idle or walking enemy: either an attack choice or a new walking direction.
    void updateUnit(int index) {
        // A pending cooldown means no decision this tick; the check comes first, so nothing else
        // about the enemy is touched.
        if(this.cooldown[index] > 0)
            return;
        // Only stages 0 and 1 take new decisions; any other stage is left to finish without
        // interruption.
        if(this.enemies[index].stage != 0 && this.enemies[index].stage != 1)
            return;
        // In game states 5 and 6 the stage is written directly instead of through setState, which
        // parks the enemy in stage 0 without running setState's side effects.
        if(this.game.state == 5 || this.game.state == 6) {
            this.enemies[index].stage = 0;
            return;
        }
        // The attack path runs when the player overlaps the attack area, when dead is set, or when
        // an action is already committed (chance 2 or more); otherwise control falls through to
        // walking.
        if(isBlocked(index) || this.enemies[index].dead || this.enemies[index].chance >= 2) {
            // ycount lowers the vertical position of the reach strips by 20 for the kind at
            // frameIndex 20 and leaves them unchanged for every other kind.
            int ycount = 0;
            if(this.enemies[index].frameIndex == 20)
                ycount = 20;
            // && binds tighter than ||, so this reads (stage 1 with shield at least 20 and chance
            // 0) or stage 0; either case clears the counters so a fresh choice can be made.
            if(this.enemies[index].stage == 1 && this.enemies[index].shield >= 20 && this.enemies[index].chance == 0 || this.enemies[index].stage == 0) {
                this.enemies[index].shield = 0;
                this.enemies[index].chance = 0;
            }
            // chance 2 means an action was already chosen on an earlier call, so the enemy waits
            // until something resets chance.
            if(this.enemies[index].chance == 2)
                return;
            // Player action ids 2 and 3 stop every attack decision; this test comes after the
            // reset above, so the counters are still cleared.
            if(this.player.actionId == 2 || this.player.actionId == 3)
                return;
            // The roll picks one of three bands: below 50, 50 to 89, and 90 and up. Each band
            // tests the player against reach strips of a different width.
            int rand = DrawUtil.randomInt(0, 100);
            if(rand < 50) {
                // Tests a strip 6 high and widths[index] wide at the enemy's position against a
                // strip 6 high at the player's floor. An overlap means the player is close on the
                // same row.
                if(this.game.intersects(this.enemies[index].burst, this.enemies[index].shots + ycount, this.widths[index], 6, this.player.baseX, this.player.floorY, this.player.frameWidth, 6)) {
                    // force 1 is used whenever the player lies at a smaller x than the enemy, so
                    // it marks facing toward lower x.
                    if(this.player.baseX < this.enemies[index].burst)
                        this.enemies[index].force = 1;
                    else
                        this.enemies[index].force = 0;
                    // Committing state 5 together with chance 2 makes later calls return at the
                    // chance check until chance is cleared.
                    setState(index, 5);
                    this.enemies[index].chance = 2;
                } else {
                    // When two or more other enemies already crowd the player, this enemy walks
                    // instead of closing in.
                    if(tooManyNearby(index)) {
                        int dir;
                        if(this.player.baseX > this.enemies[index].burst) {
                            // Redraws until the direction is not 2, the one that increases x
                            // toward a player on the right, so a crowded enemy never steps toward
                            // it. The loop relies on the random source returning other values.
                            do {
                                dir = DrawUtil.randomInt(0, 4);
                            } while(dir == 2);
                            // Only a leftward pick changes facing; directions 0 and 3 keep the
                            // current force.
                            if(dir == 1)
                                this.enemies[index].force = 1;
                            this.enemies[index].nodes = dir;
                        } else {
                            do {
                                dir = DrawUtil.randomInt(0, 4);
                            } while(dir == 1);
                            if(dir == 2)
                                this.enemies[index].force = 0;
                            this.enemies[index].nodes = dir;
                        }
                        // chance is left unchanged in this crowded case, so the next call can
                        // decide again instead of waiting at the chance check.
                        setState(index, 1);
                    } else {
                        // Not crowded but out of reach: the enemy walks, and chance 2 holds that
                        // choice.
                        setState(index, 1);
                        this.enemies[index].chance = 2;
                    }
                }
            } else if(50 <= rand && rand < 90) {
                // Uses a strip three times the enemy's width, so this branch covers players that
                // are not even within the wider reach.
                if(!this.game.intersects(this.enemies[index].burst, this.enemies[index].shots + ycount, this.widths[index] * 3, 6, this.player.baseX, this.player.floorY, this.player.frameWidth, 6)) {
                    // Both template entries at zero means the kind has no ranged options, and the
                    // enemy falls back to walking.
                    if(this.kindTemplates[this.enemies[index].frameIndex].bounds[0] != 0 || this.kindTemplates[this.enemies[index].frameIndex].bounds[1] != 0) {
                        if(this.player.baseX < this.enemies[index].burst)
                            this.enemies[index].force = 1;
                        else
                            this.enemies[index].force = 0;
                        // Scans bounds[0] and then bounds[1]; the first entry that matches a known
                        // value decides the state and breaks out. Unmatched values go on to the
                        // second entry, and if neither matches no state is set.
                        for(int j = 0; j < 2; j++) {
                            if(4 <= this.kindTemplates[this.enemies[index].frameIndex].bounds[j] && this.kindTemplates[this.enemies[index].frameIndex].bounds[j] <= 8) {
                                // A target of zero or less turns every kind from 4 to 8 into plain
                                // walking.
                                if(this.enemies[index].target <= 0) {
                                    setState(index, 1);
                                } else {
                                    // These checks are separate ifs, but only one can match a
                                    // given value. For example, value 6 sets state 10 when the
                                    // first roll is below 70, then state 11 when a second roll is
                                    // below 50, and otherwise state 8.
                                    if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 4) {
                                        if(DrawUtil.randomInt(0, 100) < 50) {
                                            setState(index, 7);
                                        } else {
                                            setState(index, 8);
                                        }
                                    }
                                    if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 5) {
                                        if(DrawUtil.randomInt(0, 100) < 70) {
                                            setState(index, 7);
                                        } else {
                                            setState(index, 8);
                                        }
                                    }
                                    if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 6) {
                                        if(DrawUtil.randomInt(0, 100) < 70) {
                                            setState(index, 10);
                                        } else if(DrawUtil.randomInt(0, 100) < 50) {
                                            setState(index, 11);
                                        } else {
                                            setState(index, 8);
                                        }
                                    }
                                    if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 7) {
                                        if(DrawUtil.randomInt(0, 100) < 50) {
                                            setState(index, 12);
                                        } else if(DrawUtil.randomInt(0, 100) < 30) {
                                            setState(index, 13);
                                        } else {
                                            setState(index, 8);
                                        }
                                    }
                                    if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 8) {
                                        setState(index, 12);
                                    }
                                }
                                break;
                            }
                            if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 3) {
                                setState(index, 16);
                                break;
                            }
                            if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 13 || this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 14) {
                                // The kinds 13 and 14 choose state 17 only when maxHealth is
                                // positive and health * 2 is at most originX. For example, health
                                // 10 and originX 25 qualifies, because 20 <= 25.
                                if(this.enemies[index].maxHealth > 0 && this.enemies[index].health * 2 <= this.enemies[index].originX) {
                                    setState(index, 17);
                                } else {
                                    setState(index, 1);
                                }
                                break;
                            }
                            // Values that none of the checks above handle skip to the next entry;
                            // only value 2 gets past this point.
                            if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] != 2)
                                continue;
                            // A maxHealth of zero or less always walks; otherwise the kind takes
                            // state 6 or walks, at even odds.
                            if(this.enemies[index].maxHealth <= 0) {
                                setState(index, 1);
                            } else if(DrawUtil.randomInt(0, 100) < 50) {
                                setState(index, 6);
                            } else {
                                setState(index, 1);
                            }
                            break;
                        }
                        // Reached after any break and also when neither entry matched, so chance 2
                        // is committed even if this call set no state.
                        this.enemies[index].chance = 2;
                        return;
                    }
                    // Both template entries are zero and the player is out of the triple reach, so
                    // the enemy just walks. chance is not committed.
                    setState(index, 1);
                } else {
                    // The player is within triple reach; the enemy faces it first, whatever state
                    // it picks next.
                    if(this.player.baseX < this.enemies[index].burst)
                        this.enemies[index].force = 1;
                    else
                        this.enemies[index].force = 0;
                    if(this.kindTemplates[this.enemies[index].frameIndex].bounds[0] != 0 || this.kindTemplates[this.enemies[index].frameIndex].bounds[1] != 0) {
                        // The near case checks the values in a different order than the far case,
                        // and several values map to different states. For example, value 5 gives
                        // state 9 here but state 7 in the far case.
                        for(int j = 0; j < 2; j++) {
                            if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 3) {
                                if(this.enemies[index].maxHealth <= 0) {
                                    setState(index, 1);
                                } else if(DrawUtil.randomInt(0, 100) < 70) {
                                    setState(index, 15);
                                } else {
                                    setState(index, 16);
                                }
                                break;
                            }
                            // Kinds 9 to 12 only act at this closer range, choosing between states
                            // 15 and 5 at even odds when maxHealth is positive.
                            if(9 <= this.kindTemplates[this.enemies[index].frameIndex].bounds[j] && this.kindTemplates[this.enemies[index].frameIndex].bounds[j] <= 12) {
                                if(this.enemies[index].maxHealth <= 0) {
                                    setState(index, 1);
                                } else if(DrawUtil.randomInt(0, 100) < 50) {
                                    setState(index, 15);
                                } else {
                                    setState(index, 5);
                                }
                                break;
                            }
                            if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 2) {
                                if(this.enemies[index].maxHealth <= 0) {
                                    setState(index, 1);
                                } else {
                                    setState(index, 6);
                                }
                                break;
                            }
                            if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 13 || this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 14) {
                                if(this.enemies[index].maxHealth > 0 && this.enemies[index].health * 2 <= this.enemies[index].originX) {
                                    setState(index, 17);
                                } else {
                                    setState(index, 1);
                                }
                                break;
                            }
                            // In this branch the tests for 4 and 5 are joined by else-if, while 6,
                            // 7 and 8 stay separate ifs. Since each test is for a single value, at
                            // most one state is set.
                            if(4 <= this.kindTemplates[this.enemies[index].frameIndex].bounds[j] && this.kindTemplates[this.enemies[index].frameIndex].bounds[j] <= 8) {
                                if(this.enemies[index].target <= 0) {
                                    setState(index, 1);
                                    break;
                                }
                                if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 4) {
                                    if(DrawUtil.randomInt(0, 100) < 50) {
                                        setState(index, 7);
                                    } else {
                                        setState(index, 8);
                                    }
                                } else if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 5) {
                                    if(DrawUtil.randomInt(0, 100) < 70) {
                                        setState(index, 9);
                                    } else {
                                        setState(index, 8);
                                    }
                                }
                                if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 6) {
                                    if(DrawUtil.randomInt(0, 100) < 70) {
                                        setState(index, 11);
                                    } else {
                                        setState(index, 8);
                                    }
                                }
                                if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 7) {
                                    if(DrawUtil.randomInt(0, 100) < 70) {
                                        setState(index, 12);
                                    } else if(DrawUtil.randomInt(0, 100) < 50) {
                                        setState(index, 13);
                                    } else {
                                        setState(index, 8);
                                    }
                                }
                                if(this.kindTemplates[this.enemies[index].frameIndex].bounds[j] == 8) {
                                    setState(index, 12);
                                }
                                break;
                            }
                        }
                    } else {
                        // A kind with no template entries simply takes state 5 when the player is
                        // within triple reach.
                        setState(index, 5);
                    }
                    // Committed even when the loop matched nothing, as in the far case.
                    this.enemies[index].chance = 2;
                }
            } else if(this.game.intersects(this.enemies[index].burst, this.enemies[index].shots + ycount, this.widths[index], 6, this.player.baseX, this.player.floorY, this.player.frameWidth, 6)) {
                // The top band (90 and up) attacks only if the player is within the normal reach
                // strip and otherwise walks.
                if(this.player.baseX < this.enemies[index].burst)
                    this.enemies[index].force = 1;
                else
                    this.enemies[index].force = 0;
                setState(index, 5);
                this.enemies[index].chance = 2;
            } else {
                setState(index, 1);
            }
            // The attack path always ends here, so it never takes part in the walking logic below.
            return;
        }
        // shield is compared with 20, 22 and 25 in this method; at 25 or more the counters reset,
        // forcing a new walking direction below.
        if(this.enemies[index].shield >= 25) {
            this.enemies[index].shield = 0;
            this.enemies[index].chance = 0;
        }
        if(this.enemies[index].chance == 1) {
            // Keep walking while the tile in the current direction is free.
            if((this.enemies[index].nodes != 1 || this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst - this.horizontalStep, this.enemies[index].shots) > 0) && (this.enemies[index].nodes != 2 || this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst + this.horizontalStep, this.enemies[index].shots) > 0) && (this.enemies[index].nodes != 0 || this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst, this.enemies[index].shots - this.stepSize) > 0) && (this.enemies[index].nodes != 3 || this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst, this.enemies[index].shots + this.stepSize) > 0)) {
                // While the path ahead is still free, a walking enemy whose shield has reached 22
                // drops back to stage 0 but keeps its direction.
                if(this.enemies[index].stage == 1 && this.enemies[index].shield >= 22)
                    setState(index, 0);
                return;
            }
            // The path is blocked, so the counters are cleared and a new direction is drawn below.
            this.enemies[index].shield = 0;
            this.enemies[index].chance = 0;
            this.enemies[index].dead = false;
        }
        // setState(1) runs before the direction is adjusted, so the stage is set even though nodes
        // is only written at the end.
        int dir = DrawUtil.randomInt(0, 4);
        setState(index, 1);
        // Screen edges come first: a blocked left step within 5 of x = 0 forces direction 2, and a
        // blocked right step past clipWidth - 5 forces direction 1.
        if(this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst - this.horizontalStep, this.enemies[index].shots) <= 0 && this.enemies[index].burst - this.horizontalStep < 5)
            dir = 2;
        else if(this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst + this.horizontalStep, this.enemies[index].shots) <= 0 && this.enemies[index].burst + this.horizontalStep > DrawUtil.clipWidth - 5)
            dir = 1;
        else if(dir == 1) {
            // Each random direction whose probe is blocked flips to its opposite. The opposite is
            // not probed again, so it may also be blocked.
            if(this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst - this.horizontalStep, this.enemies[index].shots) <= 0)
                dir = 2;
        } else if(dir == 2) {
            if(this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst + this.horizontalStep, this.enemies[index].shots) <= 0)
                dir = 1;
        } else if(dir == 0) {
            if(this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst, this.enemies[index].shots - this.stepSize) <= 0)
                dir = 3;
        } else if(dir == 3 && this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst, this.enemies[index].shots + this.stepSize) <= 0)
            dir = 0;
        // A negative result equal to minus the enemy's slot overrides the chosen direction,
        // sending the enemy toward a fixed x position on the map.
        int r = this.game.checkTile(this.enemies[index].slot, this.enemies[index].burst, this.enemies[index].shots);
        if(this.enemies[index].slot == 2 && r == -2) {
            // In slot 2 the dividing line is 16 past offsetX: at or left of it the enemy walks
            // right (direction 2), otherwise left.
            if(this.enemies[index].burst - this.game.offsetX <= 16)
                dir = 2;
            else
                dir = 1;
        } else if(this.enemies[index].slot == 3 && r == -3) {
            // In slot 3 the line is a third of (mapWidth - 1) * 16. For example, mapWidth 31 gives
            // 480 / 3 = 160.
            if(this.enemies[index].burst - this.game.offsetX <= (this.game.mapWidth - 1) * 16 / 3)
                dir = 2;
            else
                dir = 1;
        } else if(this.enemies[index].slot == 4 && r == -4) {
            // In slot 4 the line is twice the slot 3 value, evaluated left to right with integer
            // division. For example, mapWidth 11 gives 160 / 3 = 53, then 106.
            if(this.enemies[index].burst - this.game.offsetX <= (this.game.mapWidth - 1) * 16 / 3 * 2)
                dir = 2;
            else
                dir = 1;
        }
        // Facing changes only on a horizontal move; directions 0 and 3 keep the current force.
        if(this.enemies[index].force == 0) {
            if(dir == 1)
                this.enemies[index].force = 1;
        } else if(dir == 2) {
            this.enemies[index].force = 0;
        }
        this.enemies[index].nodes = dir;
        // chance 1 marks a committed walk, which the path-free check above honours on later calls.
        this.enemies[index].chance = 1;
    }

    // True when the player is inside the enemy's attack area.
    boolean isBlocked(int i) {
        // r is the tile code at the enemy and rp the code at the player's floor position, both
        // read in the enemy's slot.
        int r = this.game.checkTile(this.enemies[i].slot, this.enemies[i].burst, this.enemies[i].shots);
        int rp = this.game.checkTile(this.enemies[i].slot, this.player.baseX, this.player.floorY);
        // If either position yields the slot-matching negative code, the player never counts as
        // being in the area.
        if((this.enemies[i].slot == 2 && (r == -2 || rp == -2)) || (this.enemies[i].slot == 3 && (r == -3 || rp == -3)) || (this.enemies[i].slot == 4 && (r == -4 || rp == -4)))
            return false;
        // Rotation 1 places a box endY wide and stepCount high beside the enemy according to
        // force. With burst 100, widths 20 and endY 30, the box starts at x 95 for force 0 and at
        // x 75 for force 1.
        if(this.kindTemplates[this.enemies[i].frameIndex].rotation == 1) {
            if(this.enemies[i].force == 0) {
                // The player's box is frameWidth by baseY, vertically centred on baseY2.
                if(this.game.intersects(this.player.baseX, this.player.baseY2 - this.player.baseY / 2, this.player.frameWidth, this.player.baseY, this.enemies[i].burst - this.widths[i] + this.kindTemplates[this.enemies[i].frameIndex].endY / 2, this.enemies[i].shots - this.heights[i] / 2, this.kindTemplates[this.enemies[i].frameIndex].endY, this.kindTemplates[this.enemies[i].frameIndex].stepCount))
                    return true;
            } else if(this.game.intersects(this.player.baseX, this.player.baseY2 - this.player.baseY / 2, this.player.frameWidth, this.player.baseY, this.enemies[i].burst + this.widths[i] - this.kindTemplates[this.enemies[i].frameIndex].endY / 2 - this.kindTemplates[this.enemies[i].frameIndex].endY, this.enemies[i].shots - this.heights[i] / 2, this.kindTemplates[this.enemies[i].frameIndex].endY, this.kindTemplates[this.enemies[i].frameIndex].stepCount))
                return true;
        } else if(this.kindTemplates[this.enemies[i].frameIndex].rotation == 2) {
            // Rotation 2 anchors the box at the enemy's own x, whatever its facing.
            if(this.game.intersects(this.player.baseX, this.player.baseY2 - this.player.baseY / 2, this.player.frameWidth, this.player.baseY, this.enemies[i].burst, this.enemies[i].shots - this.heights[i] / 2, this.kindTemplates[this.enemies[i].frameIndex].endY, this.kindTemplates[this.enemies[i].frameIndex].stepCount))
                return true;
        } else if(this.kindTemplates[this.enemies[i].frameIndex].rotation == 3) {
            // Rotation 3 counts every position as in range, unless the slot tile check above has
            // already returned false.
            return true;
        }
        // Any other rotation value never reports the player as in range.
        return false;
    }

    // True when at least two other enemies are close to the player or already attacking.
    boolean tooManyNearby(int g) {
        // Skips the enemy being decided and any entry whose frameIndex is -1. Loops over a fixed
        // 10, which matches the array length.
        int x = 0;
        for(int i = 0; i < 10; i++) {
            // The closeness bounds are exclusive: with player baseX 100, an enemy at burst 139
            // counts but one at 140 does not. Any enemy in stage 5 or above counts regardless of
            // distance.
            if(i != g && this.enemies[i].frameIndex != -1 && ((this.enemies[i].burst > this.player.baseX - 40 && this.enemies[i].burst < this.player.baseX + 40 && this.enemies[i].shots > this.player.baseY2 - 15 && this.enemies[i].shots < this.player.baseY2 + 15) || this.enemies[i].stage >= 5))
                x++;
        }
        if(x >= 2)
            return true;
        return false;
    }

    /**
     * Steers one enemy toward the player's row, using bulletSpeed rather than shots as its
     * vertical coordinate. Inside the slot-matching negative tile region it only clears the
     * walking counters, so updateUnit picks a new direction. When aligned within 3 units of the
     * player's floorY, it heads horizontally toward the player; for example, bulletSpeed 50 and
     * floorY 52 count as aligned. Otherwise it moves vertically toward the player's row, falling
     * back to horizontal movement when the vertical probe is blocked.
     */
    void updateTargetDirection(int g) {
        int r = this.game.checkTile(this.enemies[g].slot, this.enemies[g].burst, this.enemies[g].bulletSpeed);
        if((this.enemies[g].slot == 2 && r == -2) || (this.enemies[g].slot == 3 && r == -3) || (this.enemies[g].slot == 4 && r == -4)) {
            this.enemies[g].shield = 0;
            this.enemies[g].chance = 0;
            this.enemies[g].dead = false;
        } else {
            if(this.enemies[g].bulletSpeed - 3 <= this.player.floorY && this.player.floorY <= this.enemies[g].bulletSpeed + 3) {
                // State 4 is entered only from stage 1, with an action committed (chance 2), when
                // the enemy is not crowded and a template entry equals 1.
                if(this.enemies[g].stage == 1 && !tooManyNearby(g) && this.enemies[g].chance == 2) {
                    for(int k = 0; k < 2; k++) {
                        if(this.kindTemplates[this.enemies[g].frameIndex].bounds[k] == 1) {
                            setState(g, 4);
                            break;
                        }
                    }

                }
                if(this.player.baseX < this.enemies[g].burst) {
                    this.enemies[g].force = 1;
                    this.enemies[g].nodes = 1;
                } else {
                    this.enemies[g].force = 0;
                    this.enemies[g].nodes = 2;
                }
            } else {
                // Once out of alignment, stage 4 is written back to 1 directly, without calling
                // setState.
                if(this.enemies[g].stage == 4)
                    this.enemies[g].stage = 1;
                // A smaller floorY than bulletSpeed means the player is toward direction 0, the
                // one probed at bulletSpeed - stepSize.
                if(this.player.floorY < this.enemies[g].bulletSpeed) {
                    if(this.game.checkTile(this.enemies[g].slot, this.enemies[g].burst, this.enemies[g].bulletSpeed - this.stepSize) <= 0) {
                        if(this.player.baseX < this.enemies[g].burst) {
                            this.enemies[g].force = 1;
                            this.enemies[g].nodes = 1;
                        } else {
                            this.enemies[g].force = 0;
                            this.enemies[g].nodes = 2;
                        }
                    } else {
                        if(this.player.baseX < this.enemies[g].burst)
                            this.enemies[g].force = 1;
                        else
                            this.enemies[g].force = 0;
                        // Direction 0 keeps facing toward the player, so a later horizontal move
                        // already points the right way.
                        this.enemies[g].nodes = 0;
                    }
                } else if(this.game.checkTile(this.enemies[g].slot, this.enemies[g].burst, this.enemies[g].bulletSpeed + this.stepSize) <= 0) {
                    if(this.player.baseX < this.enemies[g].burst) {
                        this.enemies[g].force = 1;
                        this.enemies[g].nodes = 1;
                    } else {
                        this.enemies[g].force = 0;
                        this.enemies[g].nodes = 2;
                    }
                } else {
                    if(this.player.baseX < this.enemies[g].burst)
                        this.enemies[g].force = 1;
                    else
                        this.enemies[g].force = 0;
                    this.enemies[g].nodes = 3;
                }
            }
        }

    }
}
