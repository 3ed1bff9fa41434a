/**
 * Draws one enemy slot per call of drawUnit, reading the shared enemies sprite array by slot index
 * together with this object's per-slot size and part tables, the game canvas and the player
 * renderer. The order of drawing sets the layering: part 4, then a ground shadow, then the body,
 * then parts 0 to 3, then overlays built from the player's damageSprite for stage 2 and 3 units,
 * then score or highlight text, and last a small HUD marker. Every per-slot array holds 10
 * entries, so slot must be from 0 to 9, and each slot has 5 part entries.
 */
public class EnemyController {
    GameCanvas game = null;
    CharacterRenderer player = null;

    static final int ACTION_LIMIT = 7;

    /**
     * Static, so every EnemyController shares the same ten sprites, while the size and part tables
     * below belong to each instance.
     */
    static Sprite[] enemies = new Sprite[10];

    int widths[] = new int[10];
    int heights[] = new int[10];

    int frameCols[] = new int[10];
    int attackFrames[] = new int[10];

    /**
     * Indexed [slot][part]; parts 0 to 3 are drawn over the body and part 4 under it, each only
     * while its partActive flag is set.
     */
    int partWidths[][] = new int[10][5];
    int partHeights[][] = new int[10][5];
    int charWidths[][] = new int[10][5];
    int charHeights[][] = new int[10][5];
    int partX[][] = new int[10][5];
    int partY[][] = new int[10][5];
    int facing[][] = new int[10][5];
    boolean partActive[][] = new boolean[10][5];

    int overlayFrames[] = new int[10];
    /**
     * A positive value makes the body blink or vanish; see the visibility test in drawUnit.
     */
    int deathCounters[] = new int[10];

    /**
     * Nothing is drawn when the slot's frameIndex is -1 or its burst value, used as the x
     * position, is negative.
     */
    void drawUnit(int slot) {
        if (enemies[slot].frameIndex == -1) {
            return;
        }
        if (enemies[slot].burst < 0) {
            return;
        }

        // Part 4 is drawn before the shadow and body, so it sits behind them.
        if (partActive[slot][4] == true) {
            game.drawImageRegion(partX[slot][4], partY[slot][4] - heights[slot], partWidths[slot][4], partHeights[slot][4], enemies[slot].sprite, charWidths[slot][4], charHeights[slot][4], 0, facing[slot][4], 0);
        }

        DrawUtil.setColor(0, 0, 0);
        int shadowX = 0;
        // The shadow's x is burst minus half the width, clamped at 0: burst 30 and width 40 give
        // 10, while burst 15 gives -5, which becomes 0.
        if (((int)(enemies[slot].burst - (widths[slot] / 2)) > 0)) {
            shadowX = (int)(enemies[slot].burst - (widths[slot] / 2));
        }
        // The shadow's vertical position comes from bulletSpeed rather than from shots, which
        // gives the body's y.
        DrawUtil.fillCircle(shadowX, (int)(enemies[slot].bulletSpeed - 5), /*radius*/ widths[slot], /*vradius*/ 10, 2);

        boolean showUnit = true;
        // The body is hidden on odd counter values and on any value above 8: counts 1, 3, 5 and 7
        // hide it, counts 2, 4, 6 and 8 show it, and counts from 9 up keep it hidden.
        if ((deathCounters[slot] > 0) && (deathCounters[slot] % 2 == 1 || deathCounters[slot] > 8)) {
            showUnit = false;
        }
        // While the game state is 8, a body lying wholly left of x 0 or right of clipWidth is
        // skipped, with the width used as a margin on both sides.
        if (game.state == 8 && (enemies[slot].burst + widths[slot] <= 0 || enemies[slot].burst - widths[slot] >= DrawUtil.clipWidth)) {
            showUnit = false;
        }
        if (showUnit == true) {
            if (((enemies[slot].frameIndex == 3) && ((enemies[slot].stage == 5) || enemies[slot].stage == 15) &&
                (enemies[slot].drift == 3  || enemies[slot].drift == 4))) {
                // For frame 3 of stage 5 or 15 with drift 3 or 4, the body drops 7 pixels below
                // its usual baseline.
                game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - (heights[slot]) + (int)7, (widths[slot]), (heights[slot]), enemies[slot].sprite, frameCols[slot], attackFrames[slot], enemies[slot].delayTicks, enemies[slot].force, 2);
            } else if (((enemies[slot].frameIndex == 6) && (enemies[slot].stage == 5) &&
                       (3 <= enemies[slot].drift && enemies[slot].drift <= 5))) {
                // For frame 6 of stage 5 with drift 3 to 5, the drop is 3 pixels instead.
                game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - (heights[slot]) + (int)3, (widths[slot]), (heights[slot]), enemies[slot].sprite, frameCols[slot], attackFrames[slot], enemies[slot].delayTicks, enemies[slot].force, 2);
            } else {
                game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - (heights[slot]), (widths[slot]), (heights[slot]), enemies[slot].sprite, frameCols[slot], attackFrames[slot], enemies[slot].delayTicks, enemies[slot].force, 2);
            }
        }

        // Parts 0 to 3 come after the body so that they overlap it.
        for (int i = 0; i < 4; i++) {
            if (partActive[slot][i] == true) {
                game.drawImageRegion(partX[slot][i], partY[slot][i] - heights[slot], partWidths[slot][i], partHeights[slot][i], enemies[slot].sprite, charWidths[slot][i], charHeights[slot][i], 0, facing[slot][i], 0);
            }
        }

        // Extra overlays for units of stage 2 and 3
        if (enemies[slot].stage == 2 || enemies[slot].stage == 3) {
            // The low two bits of attackPhase choose the overlay layout, and attackPhase / 4 is
            // passed to every overlay draw. bodySizes and bodySrcOffsets hold pairs, with pair k
            // at indices 2k and 2k+1; each image is drawn with its bottom edge at shots.
            if (player.attackPhase % 4 == 0) {
                // This test, repeated in phases 2 and 3, checks for no bonus power and no slot id,
                // and it decides between pairs 0 and 1 and pairs 2 and 3.
                if (game.bonusPower <= 0 && player.slotIds[slot] == -1) {
                    if (enemies[slot].drift == 0) {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[1], player.bodySizes[0], player.bodySizes[1], player.damageSprite, player.bodySrcOffsets[0], player.bodySrcOffsets[1], overlayFrames[slot], player.attackPhase / 4, 2);
                    } else {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[3], player.bodySizes[2], player.bodySizes[3], player.damageSprite, player.bodySrcOffsets[2], player.bodySrcOffsets[3], overlayFrames[slot], player.attackPhase / 4, 2);
                    }
                } else {
                    if (enemies[slot].drift == 0) {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[5], player.bodySizes[4], player.bodySizes[5], player.damageSprite, player.bodySrcOffsets[4], player.bodySrcOffsets[5], overlayFrames[slot], player.attackPhase / 4, 2);
                    } else {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[7], player.bodySizes[6], player.bodySizes[7], player.damageSprite, player.bodySrcOffsets[6], player.bodySrcOffsets[7], overlayFrames[slot], player.attackPhase / 4, 2);
                    }
                }
            } else if (player.attackPhase % 4 == 1) {
                // Phase 1 always uses pair 2 or 3 and never tests bonusPower or slotIds.
                if (enemies[slot].drift == 0) {
                    game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[5], player.bodySizes[4], player.bodySizes[5], player.damageSprite, player.bodySrcOffsets[4], player.bodySrcOffsets[5], overlayFrames[slot], player.attackPhase / 4, 2);
                } else {
                    game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[7], player.bodySizes[6], player.bodySizes[7], player.damageSprite, player.bodySrcOffsets[6], player.bodySrcOffsets[7], overlayFrames[slot], player.attackPhase / 4, 2);
                }
            } else if (player.attackPhase % 4 == 2) {
                // Under the test, drift 0 gives pair 0, drift 1 gives pair 6 and any other drift
                // gives no base image, but the extra image after it is always drawn.
                if (game.bonusPower <= 0 && player.slotIds[slot] == -1) {
                    if (enemies[slot].drift == 0) {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[1], player.bodySizes[0], player.bodySizes[1], player.damageSprite, player.bodySrcOffsets[0], player.bodySrcOffsets[1], overlayFrames[slot], player.attackPhase / 4, 2);
                    } else if (enemies[slot].drift == 1) {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[13], player.bodySizes[12], player.bodySizes[13], player.damageSprite, player.bodySrcOffsets[12], player.bodySrcOffsets[13], overlayFrames[slot], player.attackPhase / 4, 2);
                    }
                    // Pair 4 is drawn last, on top of the base image chosen above.
                    game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[9], player.bodySizes[8], player.bodySizes[9], player.damageSprite, player.bodySrcOffsets[8], player.bodySrcOffsets[9], overlayFrames[slot], player.attackPhase / 4, 2);
                } else {
                    if (enemies[slot].drift == 0) {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[1], player.bodySizes[0], player.bodySizes[1], player.damageSprite, player.bodySrcOffsets[0], player.bodySrcOffsets[1], overlayFrames[slot], player.attackPhase / 4, 2);
                    } else {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[3], player.bodySizes[2], player.bodySizes[3], player.damageSprite, player.bodySrcOffsets[2], player.bodySrcOffsets[3], overlayFrames[slot], player.attackPhase / 4, 2);
                    }
                }
            } else if (player.attackPhase % 4 == 3) {
                if (game.bonusPower <= 0 && player.slotIds[slot] == -1) {
                    if (enemies[slot].drift == 0) {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[1], player.bodySizes[0], player.bodySizes[1], player.damageSprite, player.bodySrcOffsets[0], player.bodySrcOffsets[1], overlayFrames[slot], player.attackPhase / 4, 2);
                    } else if (enemies[slot].drift == 1) {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[13], player.bodySizes[12], player.bodySizes[13], player.damageSprite, player.bodySrcOffsets[12], player.bodySrcOffsets[13], overlayFrames[slot], player.attackPhase / 4, 2);
                    }
                    // Pair 5 is centred on the middle of pair 6: with bodySizes[13] 40 and
                    // bodySizes[11] 20, y is shots minus 30, so the 20-pixel image is centred 20
                    // above shots.
                    game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[13] / 2 - player.bodySizes[11] / 2, player.bodySizes[10], player.bodySizes[11], player.damageSprite, player.bodySrcOffsets[10], player.bodySrcOffsets[11], overlayFrames[slot], player.attackPhase / 4, 2);
                } else {
                    if (enemies[slot].drift == 0) {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[1], player.bodySizes[0], player.bodySizes[1], player.damageSprite, player.bodySrcOffsets[0], player.bodySrcOffsets[1], overlayFrames[slot], player.attackPhase / 4, 2);
                    } else {
                        game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[3], player.bodySizes[2], player.bodySizes[3], player.damageSprite, player.bodySrcOffsets[2], player.bodySrcOffsets[3], overlayFrames[slot], player.attackPhase / 4, 2);
                    }
                }
            }
            // A unit with no health left gets a flashing overlay if it is stage 2, or stage 3 with
            // drift above 4, and its frame comes from delayTicks rather than overlayFrames.
            if (enemies[slot].health <= 0 && (enemies[slot].stage == 2 || (enemies[slot].stage == 3 && enemies[slot].drift > 4))) {
                // Integer halving makes the image switch every two drift values: drift 0 and 1 use
                // pair 2, drift 2 and 3 use pair 3, and drift 4 and 5 use pair 2 again.
                if (enemies[slot].drift / 2 % 2 == 0) {
                    game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[5], player.bodySizes[4], player.bodySizes[5], player.damageSprite, player.bodySrcOffsets[4], player.bodySrcOffsets[5], enemies[slot].delayTicks, player.attackPhase / 4, 2);
                } else {
                    game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - player.bodySizes[7], player.bodySizes[6], player.bodySizes[7], player.damageSprite, player.bodySrcOffsets[6], player.bodySrcOffsets[7], enemies[slot].delayTicks, player.attackPhase / 4, 2);
                }
            }
            // Text is shown only while drift is below 4, and it rises 2 pixels per drift step. A
            // slot with an id also gets triangles and a highlight above the score.
            if (player.slotIds[slot] >= 0 && enemies[slot].drift < 4) {
                drawTriangles();
                // With height 32 and drift 1, the highlight is at shots minus 84 and the score
                // line below it at shots minus 58.
                game.drawHighlight(enemies[slot].burst, enemies[slot].shots - (heights[slot]) - 60 + 10 - enemies[slot].drift * 2, player.blowSprite, 0, 0, 1);
                game.drawScore(enemies[slot].burst, enemies[slot].shots - (heights[slot]) - 34 + 10 - enemies[slot].drift * 2, enemies[slot].ticksLeft);
            } else if (enemies[slot].drift < 4) {
                // Without a slot id, the score sits just above the body, at shots minus height
                // minus 4, minus twice drift.
                game.drawScore(enemies[slot].burst, enemies[slot].shots - (heights[slot]) - 4 - enemies[slot].drift * 2, enemies[slot].ticksLeft);
            }
        }
        // This lies outside the stage test, so any unit with a cooldown from 0 to 3 gets the 32 by
        // 11 HUD image above its head, lifted one pixel per drift step.
        if (player.slotCooldowns[slot] >= 0 && player.slotCooldowns[slot] < 4) {
            game.drawImageRegion(enemies[slot].burst, enemies[slot].shots - heights[slot] - 16 - enemies[slot].drift, 32, 11, player.hudSprite, 0, 0, 0, 0, 2);
        }
    }
}
