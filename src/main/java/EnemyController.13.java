/**
 * Manages up to four short-lived pickups that drop at a sprite's position, bob toward the player,
 * sparkle, blink out and can be collected. spawn fills a free slot, updateSlot animates and draws
 * one slot per tick while counting down its lifetime, and tryAttack collects the first live slot
 * touching the player. All per-slot state lives in parallel arrays indexed by slot number. A slot
 * is free while its Region's y0 is -1. reset must run first, because the effects entries start out
 * null.
 */
public class EnemyController {

    GameCanvas game = null;
    CharacterRenderer player = null;

    static final int ACTION_LIMIT = 7;

    /**
     * Shared by all instances; spawn reads burst and shots of entry kind as the drop position.
     */
    static Sprite[] enemies = new Sprite[10];

    final int EFFECT_SLOTS = 4;
    /**
     * Region fields are reused: x0 is the pickup type (0, 1 or 2), y0 is its id or amount (-1
     * means free), x1/y1 is the position, and total is the remaining lifetime in ticks.
     */
    Region[] effects = new Region[EFFECT_SLOTS];
    static Region defaultSkill = new Region();
    int[] slotX = new int[EFFECT_SLOTS];
    int[] ranges = new int[EFFECT_SLOTS];
    /**
     * costs cycles 0 to 9 and picks the sparkle frame, while slotX and ranges hold the jittered
     * sparkle position.
     */
    int[] costs = new int[EFFECT_SLOTS];

    int[] kindOffsetZ = {0, 29, 58, 87};

    void reset() {
        for (int i = 0; i < EFFECT_SLOTS; i++) {
            effects[i] = createEffect(0, -1, 0, 0, 0, 0, 0);
            costs[i] = 0;
            slotX[i] = 0;
            ranges[i] = 0;
        }
        defaultSkill.x0 = -1;
        defaultSkill.y0 = -1;
        defaultSkill.frames = -1;
    }

    /**
     * Uses the first slot with y0 == -1; if all four are busy the drop is silently lost. x becomes
     * the type and y the id or amount. For example, burst 40 and shots 60 start the pickup at (40,
     * 55).
     */
    void spawn(int kind, int x, int y, int frames) {
        for (int i = 0; i < EFFECT_SLOTS; i++) {
            if (effects[i].y0 != -1) {
                continue;
            }
            effects[i].x0 = x;
            effects[i].y0 = y;
            effects[i].x1 = enemies[kind].burst;
            effects[i].y1 = enemies[kind].shots - 5;
            effects[i].frames = frames;
            // 150 ticks of life, of which ticks 150 down to 145 form the hop window in updateSlot.
            effects[i].total = 150;
            costs[i] = 0;
            slotX[i] = effects[i].x1 + (DrawUtil.randomInt(0, 20) - 10);
            ranges[i] = effects[i].y1 - 10 + (DrawUtil.randomInt(0, 10) - 5);
            return;
        }
    }

    void updateSlot(int index) {

        // Blink during the last 30 ticks: draw only on even ticks
        if (effects[index].total > 30 || effects[index].total % 2 == 0) {

            // Short hop toward the player during the first ticks after spawning
            if (effects[index].total <= 150 && effects[index].total >= 145 && game.state != 3) {

                // Steps one pixel toward player.baseX per tick, only where checkTile reports a
                // positive value.
                if (effects[index].x1 < player.baseX) {

                    if (game.checkTile(enemies[index].slot, effects[index].x1 + 1, effects[index].y1) > 0) {
                        effects[index].x1++;
                    }
                } else if (game.checkTile(enemies[index].slot, effects[index].x1 - 1, effects[index].y1) > 0) {
                    effects[index].x1--;
                }

                // The vertical steps -2, -1, -1, +1, +3, +5 make a small arc with a net drop of 5.
                // For example, y1 55 goes to 53, 52, 51, 52, 55, 60.
                if (effects[index].total == 150) {
                    effects[index].y1 -= 2;
                }
                if (effects[index].total == 149) {
                    effects[index].y1--;
                }
                if (effects[index].total == 148) {
                    effects[index].y1--;
                }
                if (effects[index].total == 147) {
                    effects[index].y1++;
                }
                if (effects[index].total == 146) {
                    effects[index].y1 += 3;
                }
                if (effects[index].total == 145) {
                    effects[index].y1 += 5;
                }
            }

            if (effects[index].x0 == 0) {
                game.drawImageRegion(effects[index].x1, effects[index].y1, 18, 14, game.background, 0, 0, 0, 0, 1);
            } else if (effects[index].x0 == 1) {
                game.drawIcon(effects[index].y0, effects[index].x1, effects[index].y1);
            } else if (effects[index].x0 == 2) {
                game.drawImageRegion(effects[index].x1, effects[index].y1, 13, 10, game.background, 0, 14, 0, 0, 1);
            }

            // A sparkle is shown only for type 0 with frames at least 3, type 1 with id at least
            // 29, or type 2 with amount at least 500.
            if (effects[index].x0 == 0 && effects[index].frames >= 3 || effects[index].x0 == 1 && effects[index].y0 >= 29 || effects[index].x0 == 2 && effects[index].y0 >= 500) {

                // A new sparkle position is rolled only when costs is 0, so once every 10 ticks.
                // Values 1 to 4 then shrink through smaller cardImage cells, and 5 to 9 draw
                // nothing.
                if (effects[index].total < 145 && costs[index] == 0) {
                    slotX[index] = effects[index].x1 + (DrawUtil.randomInt(0, 20) - 10);
                    ranges[index] = effects[index].y1 - 10 + (DrawUtil.randomInt(0, 10) - 5);
                    game.drawImageRegion(slotX[index], ranges[index], 13, 13, game.cardImage, 0, 0, 0, 0, 1);
                }

                if (effects[index].total < 145 && costs[index] == 1) {
                    game.drawImageRegion(slotX[index], ranges[index], 15, 15, game.cardImage, 13, 0, 0, 0, 1);
                }
                if (effects[index].total < 145 && costs[index] == 2) {
                    game.drawImageRegion(slotX[index], ranges[index], 9, 9, game.cardImage, 28, 0, 0, 0, 1);
                }
                if (effects[index].total < 145 && costs[index] == 3) {
                    game.drawImageRegion(slotX[index], ranges[index], 5, 5, game.cardImage, 37, 0, 0, 0, 1);
                }
                if (effects[index].total < 145 && costs[index] == 4) {
                    game.drawImageRegion(slotX[index], ranges[index], 5, 5, game.cardImage, 42, 0, 0, 0, 1);
                }
            }
        }

        // Lifetime is frozen while game.state is 3; reaching 0 frees the slot.
        if (effects[index].total > 0) {
            if (game.state != 3) {
                effects[index].total--;
            }
            if (effects[index].total == 0) {
                effects[index].y0 = -1;
            }
        }

        costs[index]++;

        if (costs[index] >= 10) {
            costs[index] = 0;
        }
    }

    /**
     * Collects at most one pickup per call. The player box is frameWidth by 8 at (baseX, floorY),
     * tested against a 16 by 16 box at the pickup. If addBuff or useResource refuses, the current
     * state is saved, state becomes 11, and the method returns false with the slot still live.
     */
    boolean tryAttack() {

        for (int i = 0; i < EFFECT_SLOTS; i++) {

            if (effects[i].y0 == -1) {
                continue;
            }

            if (!game.intersects(player.baseX, player.floorY, player.frameWidth, 8, effects[i].x1, effects[i].y1, 16, 16)) {
                continue;
            }

            if (effects[i].x0 == 0) {

                if (!game.addBuff(effects[i].y0, effects[i].frames)) {
                    game.savedState = game.state;
                    game.state = 11;
                    break;
                }
            } else if (effects[i].x0 == 1) {

                if (!game.useResource(effects[i].y0, 1)) {
                    game.savedState = game.state;
                    game.state = 11;
                    break;
                }

                game.applyEffectProgress(1, effects[i].y0, 1);

            } else if (effects[i].x0 == 2) {
                player.addGold(effects[i].y0);
            }

            // Records the collected pickup in defaultSkill with a 20-frame timer, then frees the
            // slot.
            defaultSkill.x0 = effects[i].x0;
            defaultSkill.y0 = effects[i].y0;
            defaultSkill.frames = 20;
            effects[i].y0 = -1;

            return true;

        }
        return false;
    }

    /**
     * Levels above player.stage add a fifth of base per extra level. For example, base 50, level 5
     * and stage 3 give 50 + 2 × 10 = 70. Because of integer division, a base below 5 adds nothing.
     */
    void applyDelay(int base, int level) {

        int excess = level - player.stage;

        if (excess <= 0) {
            player.advanceTimer(base);
        } else {
            player.advanceTimer(base + excess * (base / 5));
        }
    }

    /**
     * Each triangles row holds three x,y vertex pairs. The shape alternates with the parity of
     * activeState: on even values the second and third vertices are pushed 10 pixels out and the
     * line ends 8 pixels past the third vertex, and on odd values the vertices are drawn as given
     * and the line ends 5 pixels past.
     */
    void drawTriangles() {

        DrawUtil.setColor(255, 255, 255);

        for (int i = 0; i < triangles.length; i++) {

            if (game.activeState % 2 == 0) {
                DrawUtil.setColor(255, 255, 255);
                DrawUtil.graphics.fillTriangle(triangles[i][0], triangles[i][1], triangles[i][2] + 10, triangles[i][3] + 10, triangles[i][4] + 10, triangles[i][5] + 10);
                DrawUtil.drawLine(triangles[i][0], triangles[i][1], triangles[i][4] + 8, triangles[i][5] + 8, 0);
            } else {
                DrawUtil.setColor(255, 255, 255);
                DrawUtil.graphics.fillTriangle(triangles[i][0], triangles[i][1], triangles[i][2], triangles[i][3], triangles[i][4], triangles[i][5]);
                DrawUtil.drawLine(triangles[i][0], triangles[i][1], triangles[i][4] + 5, triangles[i][5] + 5, 0);
            }
        }
    }

}
