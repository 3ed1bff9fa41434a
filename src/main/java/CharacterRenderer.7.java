/**
 * Keeps the player character's animation state and turns it into sprite-sheet rectangles. Each
 * update method reads action, weaponType, animFrame and subFrame, then calls the frame setters.
 * The setters copy a width, height and source x/y from per-weapon tables into the body, arm,
 * weapon and effect fields. Key presses go into a four-slot buffer as directions relative to
 * facing, and the canvas checks that buffer for combos before plain movement starts. setBodyFrame
 * must run before setWeaponFrame within a tick, because the weapon's x is measured from the
 * current bodyWidth.
 */
public class CharacterRenderer {
    /**
     * Must be assigned before drawHelpDialog, handleKey, setWeaponFrame or the update methods run,
     * since they all dereference it.
     */
    GameCanvas canvas = null;
    /**
     * Weapon types 0 to 2 are handled below, each with its own arm frame table and its own branch
     * in the update methods.
     */
    public static final int TYPE_COUNT = 3;
    int tipIndex;
    int tick;
    /**
     * handleKey treats 2 and 3 as input-locked and resets 4 to 0 on the next key. Movement may
     * start only from 0 or 5, and values from 6 up block the direction keys.
     */
    int action;
    /**
     * The update methods branch on animFrame, and remainingFrames subtracts it from stage limits;
     * subFrame is only tested for 0 here, to start a sound on the first tick of a frame.
     */
    int animFrame;
    int subFrame;

    // -- 身体帧 --
    int bodyWidth;
    int bodyHeight;
    int bodySrcX;
    int bodySrcY;

    /**
     * 0 or 1: with 0, weapon and effect positions are measured rightward from posX; with 1 they
     * are mirrored leftward. The direction keys set it.
     */
    int facing;
    int weaponType;

    // -- 手臂帧 --
    int armWidth;
    int armHeight;
    int armSrcX;
    int armSrcY;

    // -- 特效 --
    int[] effectWidths = new int[10];
    /**
     * Only slots 0 and 1 are set in this class, and effectX holds a left edge, so a mirrored
     * effect is placed at posX minus its width.
     */
    int[] effectX = new int[10];
    int[] effectY = new int[10];
    boolean[] effectVisible = new boolean[10];

    // -- 武器图像 --
    int weaponWidth;
    int weaponHeight;
    int weaponX;
    int weaponY;
    int weaponSrcX;
    int weaponSrcY;

    // -- 输入 --
    int[] keyBuffer = new int[4];
    /**
     * Every handled key resets this to 0; once it is above 3, the next key first clears the
     * buffer, so an old partial combo cannot merge with a new one.
     */
    int idleTicks;
    int moveDirection;
    boolean weaponVisible;
    /**
     * Every attack branch sets this to 1, and a skill sets it to 0 when it releases its projectile
     * at animFrame 5.
     */
    int attackStage;
    /**
     * Selects which segment of a multi-part action remainingFrames measures; 0 is the first
     * segment.
     */
    int actionStage;
    /**
     * The weapon type 0 attack and skill set this to 6; setArmFrame resets it to 0 only for types
     * 1 and 2.
     */
    int armShift;
    int helpType;

    /**
     * Source y of the five body rows; setBodyFrame picks one by frame range.
     */
    int[] bodyRowOffsets = {0, 17, 39, 78, 124};

    // -- 手臂帧表（武器类型 0）--
    int[] armWidths0 = {12, 17, 10, 14, 17, 20, 17, 20, 22, 20, 11, 17, 19, 19, 6, 6, 11, 8, 7};
    /**
     * In the type 0 tables, frames 0 to 13 are arm poses and frames 14 to 18 are the weapon
     * sprites read by setWeaponFrame, which always uses the row at armSrcY0[2].
     */
    int[] armHeights0 = {21, 17, 7, 6, 13, 9, 17, 10, 7, 10, 17, 17, 12, 12, 17, 16, 12, 12, 8};
    int[] armSrcX0 = {0, 12, 31, 41, 55, 72, 0, 17, 37, 59, 79, 0, 17, 36, 55, 61, 67, 78, 86};
    /**
     * Row y for type 0: frames 0 to 5 use 0, frames 6 to 10 use 22, and frames 11 and up use 39.
     */
    int[] armSrcY0 = {0, 22, 39};

    // -- 手臂帧表（武器类型 1）--
    int[] armWidths1 = {21, 26, 25, 24, 23, 31, 31, 34, 31, 35, 18, 25, 35, 15, 32, 31};
    /**
     * Type 1 frames share no rows, so each of its 16 frames has its own source y in armSrcY1.
     */
    int[] armHeights1 = {21, 18, 18, 24, 17, 18, 12, 14, 14, 23, 35, 25, 18, 36, 7, 12};
    int[] armSrcX1 = {0, 21, 47, 0, 24, 47, 24, 0, 34, 0, 35, 54, 0, 65, 0, 35};
    int[] armSrcY1 = {0, 0, 0, 21, 18, 18, 36, 48, 48, 62, 62, 73, 85, 36, 103, 98};

    // -- 手臂帧表（武器类型 2）--
    short[] armWidths2 = {18, 20, 20, 19, 17, 23, 18, 21, 17, 20, 15};
    /**
     * Type 2 has 11 frames on three rows: frames 0 to 2, 3 to 6 and 7 to 10.
     */
    short[] armHeights2 = {18, 19, 19, 19, 17, 19, 19, 20, 21, 21, 20};
    short[] armSrcX2 = {0, 18, 38, 0, 19, 36, 59, 0, 21, 38, 58};
    short[] armSrcY2 = {0, 19, 38};

    // -- 武器位置偏移（x, y 成对）--
    short[] weaponOffsets = {18, 11, 20, 9, -4, 5, -4, 3, 22, 8, 21, 7, -2, 12, 20, 14, 17, 10, 13, 10, 15, 15, 20, 6};

    int[] motionTable = {29, 40, 23, 38, 18, 45, 16, 46, 20, 45, 18, 44, 14, 14, 28, 28, 43, 43, 40, 43, 18, 39, 15, 21, 52, 62,
            63, 62, 59, 61, 63, 64};
    short[] offsetPair = {0, 0};
    int[] layoutX = {31, 5, 20, 14, 20, 14};
    int[] layoutY = {18, 21, 17, 16, 16, 17};
    /**
     * Weapon x is offset from posX by half of bodyWidth, so posX acts as the body's horizontal
     * centre, and effects start at posX or at posX minus their width.
     */
    int posX;
    int posY;

    // 当前动作剩余的帧数
    int remainingFrames() {
        // Stage boundaries are hard-coded per action and weapon type. Totals come from
        // actionFrameCounts, which holds three entries per action starting at action 6, so the
        // index is (action - 6) * 3 + weaponType.
        int i = 0;
        // Actions 15, 20, 21 and 22 are split into stages by actionStage. In an earlier stage the
        // result is that stage's end frame minus animFrame. In the last stage it is the total
        // minus the last boundary, independent of animFrame. Example: action 21, weaponType 1,
        // actionStage 1 and animFrame 10 give 13 - 10 = 3.
        if (action == 15) {
            if (actionStage == 0) {
                if (weaponType == 0) {
                    i = 4 - animFrame;
                } else if (weaponType == 1) {
                    i = 5 - animFrame;
                } else if (weaponType == 2) {
                    i = 5 - animFrame;
                }
            } else if (weaponType == 0) {
                // Index example: action 15 with weaponType 0 reads entry (15 - 6) * 3 + 0 = 27.
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 4;
            } else if (weaponType == 1) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 5;
            } else if (weaponType == 2) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 5;
            }
        } else if (action == 20) {
            if (actionStage == 0) {
                if (weaponType == 0) {
                    i = 9 - animFrame;
                } else if (weaponType == 1) {
                    i = 8 - animFrame;
                } else if (weaponType == 2) {
                    i = 8 - animFrame;
                }
            } else if (weaponType == 0) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 9;
            } else if (weaponType == 1) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 8;
            } else if (weaponType == 2) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 8;
            }
        } else if (action == 21) {
            if (actionStage == 0) {
                if (weaponType == 0) {
                    i = 4 - animFrame;
                } else if (weaponType == 1) {
                    i = 6 - animFrame;
                } else if (weaponType == 2) {
                    i = 5 - animFrame;
                }
            } else if (actionStage == 1) {
                if (weaponType == 0) {
                    i = 11 - animFrame;
                } else if (weaponType == 1) {
                    i = 13 - animFrame;
                } else if (weaponType == 2) {
                    i = 15 - animFrame;
                }
            } else if (weaponType == 0) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 11;
            } else if (weaponType == 1) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 13;
            } else if (weaponType == 2) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 15;
            }
        } else if (action == 22) {
            if (actionStage == 0) {
                if (weaponType == 0) {
                    i = 5 - animFrame;
                } else if (weaponType == 1) {
                    i = 5 - animFrame;
                } else if (weaponType == 2) {
                    i = 4 - animFrame;
                }
            } else if (actionStage == 1) {
                if (weaponType == 0) {
                    i = 9 - animFrame;
                } else if (weaponType == 1) {
                    i = 16 - animFrame;
                } else if (weaponType == 2) {
                    i = 10 - animFrame;
                }
            } else if (actionStage == 2) {
                if (weaponType == 0) {
                    i = 16 - animFrame;
                } else if (weaponType == 1) {
                    i = 20 - animFrame;
                } else if (weaponType == 2) {
                    i = 14 - animFrame;
                }
            } else if (weaponType == 0) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 16;
            } else if (weaponType == 1) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 20;
            } else if (weaponType == 2) {
                i = actionFrameCounts[(action - 6) * 3 + weaponType] - 14;
            }
        } else if (action == 24) {
            // Action 24 has a fixed length of 3 and reads no table; its index would be (24 - 6) *
            // 3 = 54, which is past the limit used below.
            i = 3 - animFrame;
        } else if ((action - 6) * 3 + weaponType < 54) {
            // The limit 54 covers actions 6 to 23 at three entries each; any index at 54 or above
            // falls through and returns 0.
            i = actionFrameCounts[(action - 6) * 3 + weaponType] - animFrame;
        }
        return i;
    }

    /**
     * Draws a 180 by 130 bordered box whose top-left corner is 90 left of and 50 above the screen
     * centre, then white wrapped text starting 36 above centre. helpType 1 shows the controls tip
     * about resting at the bed and using the soft keys. Otherwise tipIndex 2 shows the level-up
     * points tip and 4 the tip about the item that returns to the last visited village. Any other
     * tipIndex leaves only the 13 by 13 icon near the lower right.
     */
    void drawHelpDialog() {
        canvas.drawBorderBox(DrawUtil.centerX - 90, DrawUtil.centerY - 50, 180, 130, 0);
        DrawUtil.setColor(255, 255, 255);
        if (helpType == 1) {
            DrawUtil.drawWrappedText(DrawUtil.centerX, DrawUtil.centerY - 36, 20,
                    "在斯科拉家床边按5键或确认键就可以休息.按左软键可以进入系统菜单界面.右软键退出返回.",
                    8, 0, 10, 1);
        } else {
            if (tipIndex == 2) {
                DrawUtil.drawWrappedText(DrawUtil.centerX, DrawUtil.centerY - 36, 20,
                        "等级上升能获得升级点数.能用点数提高能力值.",
                        6, 0, 10, 1);
            } else if (tipIndex == 4) {
                DrawUtil.drawWrappedText(DrawUtil.centerX, DrawUtil.centerY - 36, 20,
                        "使用风之翼能瞬间移动到最后去过的村子.",
                        6, 0, 10, 1);
            }
            canvas.drawImageRegion(DrawUtil.centerX + 40, DrawUtil.centerY + 57, 13, 13, canvas.spriteSheet, 0, 46, 0, 0, 0);
        }
    }

    /**
     * Turns one key press into combo input, movement or a quick-slot item. Codes 48 to 57 and 42
     * are the keypad's 0 to 9 and star, and each negative code shares a branch with a digit: -5
     * with 5, -4 with 6, -3 with 4, -2 with 8 and -1 with 2. While action is 2 or 3, the press is
     * dropped and the buffer cleared.
     */
    void handleKey(int keyCode) {
        if (action != 2 && action != 3) {
            // 长时间无输入时清空按键记录
            if (idleTicks > 3 && action != 6 && action != 7 && action != 8 && action != 5) {
                clearKeyBuffer();
            }
            // Action 4 ends on any key: the character returns to action 0 with an empty buffer
            // before the key is handled, so that key can start a fresh sequence.
            if (action == 4) {
                setAction(0);
                clearKeyBuffer();
            }
            switch (keyCode) {
                case -5:
                case 53:
                    // checkInteraction runs first on every fire press. If it returns true, or
                    // action is from 9 to 34, the press is not recorded.
                    if (canvas.checkInteraction(posX, posY) || action >= 9 && action <= 34) {
                        break;
                    }
                    pushKey(5);
                    // matchCombo is called only for its effect here; its return value is ignored.
                    if (canvas.matchCombo() != -1) {}
                    break;
                case -4:
                case 54:
                    if (action >= 6) {
                        break;
                    }
                    // The buffer stores direction relative to facing: 6 means toward the facing
                    // side and 4 away from it. Example: with facing 1, pressing 6 records 4, and
                    // in the next case pressing 4 records 6.
                    if (facing == 0) {
                        pushKey(6);
                    } else {
                        pushKey(4);
                    }
                    // Plain movement starts only when no combo matched and action is 0 or 5;
                    // otherwise facing and moveDirection keep their values.
                    if (canvas.matchCombo() != -1 || action != 0 && action != 5) {
                        break;
                    }
                    // Key 6 sets facing 0 and moveDirection 2; key 4 below mirrors it with facing
                    // 1 and moveDirection 1.
                    facing = 0;
                    moveDirection = 2;
                    setAction(1);
                    break;
                case -3:
                case 52:
                    if (action >= 6) {
                        break;
                    }
                    if (facing == 0) {
                        pushKey(4);
                    } else {
                        pushKey(6);
                    }
                    if (canvas.matchCombo() != -1 || action != 0 && action != 5) {
                        break;
                    }
                    facing = 1;
                    moveDirection = 1;
                    setAction(1);
                    break;
                // Down (8) and up (2) are recorded as fixed codes and leave facing unchanged; they
                // set moveDirection 3 and 0.
                case -2:
                case 56:
                    if (action >= 6) {
                        break;
                    }
                    pushKey(8);
                    if (canvas.matchCombo() != -1 || action != 0 && action != 5) {
                        break;
                    }
                    moveDirection = 3;
                    setAction(1);
                    break;
                case -1:
                case 50:
                    if (action >= 6) {
                        break;
                    }
                    pushKey(2);
                    if (canvas.matchCombo() != -1 || action != 0 && action != 5) {
                        break;
                    }
                    moveDirection = 0;
                    setAction(1);
                    break;
                case 42:
                    // Star is recorded as code 10 and is refused only for actions 6 to 31, so
                    // unlike the direction keys it still reaches the buffer from action 32 up.
                    if (action >= 6 && action <= 31) {
                        break;
                    }
                    pushKey(10);
                    if (canvas.matchCombo() != -1) {}
                    break;
                case 48:
                    if (action >= 6) {
                        break;
                    }
                    pushKey(0);
                    if (canvas.matchCombo() != -1) {}
                    break;
                // 快捷栏物品
                case 49:
                    if (canvas.quickSlots[0] != -1) {
                        canvas.useItem(canvas.quickSlots[0]);
                        canvas.removeItem(canvas.quickSlots[0], 1);
                    }
                    break;
                case 51:
                    if (canvas.quickSlots[1] != -1) {
                        canvas.useItem(canvas.quickSlots[1]);
                        canvas.removeItem(canvas.quickSlots[1], 1);
                    }
                    break;
                case 55:
                    if (canvas.quickSlots[2] != -1) {
                        canvas.useItem(canvas.quickSlots[2]);
                        canvas.removeItem(canvas.quickSlots[2], 1);
                    }
                    break;
                case 57:
                    if (canvas.quickSlots[3] != -1) {
                        canvas.useItem(canvas.quickSlots[3]);
                        canvas.removeItem(canvas.quickSlots[3], 1);
                    }
                    break;
                default:
                    break;
            }
            // Every key that gets this far restarts the idle count, even one that was refused
            // above.
            idleTicks = 0;
            return;
        }
        clearKeyBuffer();
    }

    /**
     * -1 marks an empty slot; pushKey finds free space by looking for it.
     */
    void clearKeyBuffer() {
        for (int i = 0; i < 4; i++) {
            keyBuffer[i] = -1;
        }
    }

    /**
     * Appends a key code, keeping only the last four, and fills slots from 0 upward.
     */
    void pushKey(int key) {
        // When all four slots are full, the oldest code is dropped and the rest shift left,
        // freeing slot 3. Example: [5, 6, 6, 5] followed by pushKey(10) gives [6, 6, 5, 10].
        if (keyBuffer[3] != -1) {
            keyBuffer[0] = keyBuffer[1];
            keyBuffer[1] = keyBuffer[2];
            keyBuffer[2] = keyBuffer[3];
            keyBuffer[3] = -1;
        }
        // Writes into the first empty slot; after clearKeyBuffer that is slot 0.
        for (int slot = 0; slot < 4; slot++) {
            if (keyBuffer[slot] == -1) {
                keyBuffer[slot] = key;
                break;
            }
        }
    }

    /**
     * Copies the size and source x of the body frame from the body tables and picks the source row
     * by frame range. Example: frame 20 lies in 13 to 24, so bodySrcY becomes 39.
     */
    void setBodyFrame(int frame) {
        bodyWidth = bodyWidths[frame];
        bodyHeight = bodyHeights[frame];
        bodySrcX = bodySrcXs[frame];
        if (frame <= 12) {
            bodySrcY = bodyRowOffsets[0];
            // Frame 10 sits alone on the second row at y 17, even though it falls inside the first
            // range.
            if (frame == 10) {
                bodySrcY = bodyRowOffsets[1];
            }
        } else if (13 <= frame && frame <= 24) {
            bodySrcY = bodyRowOffsets[2];
        } else if (25 <= frame && frame <= 36) {
            bodySrcY = bodyRowOffsets[3];
        } else if (frame >= 37) {
            bodySrcY = bodyRowOffsets[4];
        }
    }

    void setArmFrame(int frame) {
        // -1 hides the arm by giving it zero size; its source position and armShift keep their old
        // values.
        if (frame == -1) {
            armWidth = 0;
            armHeight = 0;
        } else if (weaponType == 0) {
            armWidth = armWidths0[frame];
            armHeight = armHeights0[frame];
            armSrcX = armSrcX0[frame];
            // Example: type 0 frame 7 is in 6 to 10, so armSrcY is 22.
            if (frame <= 5) {
                armSrcY = armSrcY0[0];
            } else if (6 <= frame && frame <= 10) {
                armSrcY = armSrcY0[1];
            } else if (frame >= 11) {
                armSrcY = armSrcY0[2];
            }
        } else if (weaponType == 1) {
            armWidth = armWidths1[frame];
            armHeight = armHeights1[frame];
            armSrcX = armSrcX1[frame];
            armSrcY = armSrcY1[frame];
            armShift = 0;
        } else if (weaponType == 2) {
            armWidth = armWidths2[frame];
            armHeight = armHeights2[frame];
            armSrcX = armSrcX2[frame];
            if (frame <= 2) {
                armSrcY = armSrcY2[0];
            } else if (3 <= frame && frame <= 6) {
                armSrcY = armSrcY2[1];
            } else if (frame >= 7) {
                armSrcY = armSrcY2[2];
            }
            armShift = 0;
        }
    }

    /**
     * Places weapon frame 0 to 4, stored as type 0 arm frames 14 to 18. Its x, y offsets are the
     * pair starting at weaponOffsets[offsetIndex], so offsetIndex must be even. It reads
     * bodyWidth, so setBodyFrame must be called first in the same tick.
     */
    void setWeaponFrame(int frame, int offsetIndex) {
        // 未装备武器时不显示
        if (canvas.equipped[2] == -1) {
            return;
        }
        frame += 14;
        weaponWidth = armWidths0[frame];
        weaponHeight = armHeights0[frame];
        weaponSrcX = armSrcX0[frame];
        weaponSrcY = armSrcY0[2];
        // Facing 0 measures from the body's left edge. Facing 1 mirrors the offset from the right
        // edge and subtracts the sprite width. Example: posX 100, bodyWidth 20, frame 3 (width 8),
        // offsetIndex 12 (offset -2): facing 0 gives 100 - 10 - 2 = 88, and facing 1 gives 100 +
        // 10 + 2 - 8 = 104.
        if (facing == 0) {
            weaponX = posX - bodyWidth / 2 + weaponOffsets[offsetIndex];
        } else {
            weaponX = posX + bodyWidth / 2 - weaponOffsets[offsetIndex] - weaponWidth;
        }
        // The y offset is not mirrored; with offsetIndex 12 the weapon sits at posY + 12.
        weaponY = posY + weaponOffsets[offsetIndex + 1];
        weaponVisible = true;
    }

    /**
     * Type 0 uses body 12 and arm 11, the other types body 32 and arm 2. The weapon sprite is
     * placed at frame 0 with the first offset pair for every type.
     */
    void setGuardPose() {
        if (weaponType == 0) {
            setBodyFrame(12);
            setArmFrame(11);
        } else {
            setBodyFrame(32);
            setArmFrame(2);
        }
        setWeaponFrame(0, 0);
        if (weaponType == 0) {
            setHandFrame(1, 0, 0);
        } else if (weaponType == 1) {
            setHandFrame(2, 0, 1);
        } else {
            setHandFrame(3, 0, 1);
        }
    }

    /**
     * Builds one tick of the basic attack. animFrame selects the body, arm, action and hand
     * frames, and a second chain fills or hides effect slots 0 and 1. Only type 0 also places the
     * weapon sprite, and every type ends with attackStage 1.
     */
    void updateAttack() {
        if (weaponType == 0) {
            if (animFrame <= 2) {
                // The subFrame test passes once in each of frames 0 to 2, so the sound starts
                // three times over the wind-up.
                if (subFrame == 0) {
                    playSoundEffect(4);
                }
                setBodyFrame(12);
                setArmFrame(11);
                setActionFrame(13, animFrame);
                setHandFrame(1, 0, 0);
                setWeaponFrame(0, 0);
            } else if (animFrame == 3) {
                setBodyFrame(20);
                setArmFrame(6);
                setActionFrame(13, animFrame);
                setHandFrame(1, 16, 0);
                setWeaponFrame(3, 12);
            } else {
                setBodyFrame(21);
                setArmFrame(7);
                setActionFrame(13, animFrame);
                setHandFrame(1, 18, 0);
                setWeaponFrame(4, 14);
            }
            // Slot 0 appears at frame 1 and slot 1 joins at frame 4; frame 7 hides slot 1 and
            // keeps slot 0.
            if (animFrame == 1) {
                setEffect(0, 8, 0, 0, 0, 0, 2);
            } else if (animFrame == 2) {
                setEffect(0, 8, 0, 0, 0, 0, 0);
            } else if (animFrame == 3) {
                setEffect(0, 8, 2, 1, 0, 2, 0);
            } else if (animFrame == 4) {
                setEffect(0, 8, 4, 2, 0, 4, 0);
                setEffect(1, 8, 8, 4, 1, 6, 0);
            } else if (animFrame == 5) {
                setEffect(0, 8, 4, 2, 0, 4, 0);
                setEffect(1, 8, 10, 5, 2, 8, 0);
            } else if (animFrame == 6) {
                setEffect(0, 8, 4, 2, 0, 4, 0);
                setEffect(1, 8, 6, 3, 0, 10, 0);
            } else if (animFrame == 7) {
                effectVisible[1] = false;
                setEffect(0, 8, 4, 2, 0, 4, 0);
            }
            attackStage = 1;
            // Only type 0 keeps armShift at 6; the other types go through setArmFrame, which
            // resets it to 0.
            armShift = 6;
        } else if (weaponType == 1) {
            // Type 1 holds body 35 for frames 0 to 3, so its sound starts four times, then
            // switches to body 45 at frame 4 and body 47 after that.
            if (animFrame <= 3) {
                if (subFrame == 0) {
                    playSoundEffect(10);
                }
                setBodyFrame(35);
                setArmFrame(3);
                setActionFrame(14, animFrame);
                setHandFrame(2, 6, 0);
            } else if (animFrame == 4) {
                setBodyFrame(45);
                setArmFrame(10);
                setActionFrame(14, animFrame);
                setHandFrame(2, 44, 0);
            } else {
                setBodyFrame(47);
                setArmFrame(7);
                setActionFrame(14, animFrame);
                setHandFrame(2, 46, 1);
            }
            if (animFrame == 2) {
                setEffect(0, 14, 6, 3, 2, 0, 2);
            } else if (animFrame == 3) {
                setEffect(0, 14, 6, 3, 2, 0, 0);
            } else if (animFrame == 4) {
                setEffect(0, 14, 8, 4, 2, 2, 0);
            } else if (animFrame == 5) {
                setEffect(0, 14, 10, 5, 2, 4, 0);
                setEffect(1, 14, 0, 0, 0, 6, 0);
            } else if (animFrame == 6) {
                setEffect(0, 14, 10, 5, 2, 4, 0);
                setEffect(1, 14, 2, 1, 1, 8, 0);
            } else if (animFrame == 7) {
                setEffect(0, 14, 10, 5, 2, 4, 0);
                setEffect(1, 14, 4, 2, 2, 10, 0);
            } else if (animFrame == 8) {
                effectVisible[1] = false;
                setEffect(0, 14, 10, 5, 2, 4, 2);
            }
            attackStage = 1;
        } else if (weaponType == 2) {
            // Type 2 starts its sound only at frame 0, uses body 45 on frames 1 and 2, and uses
            // body 47 from frame 3.
            if (animFrame == 0) {
                if (subFrame == 0) {
                    playSoundEffect(14);
                }
                setBodyFrame(35);
                setArmFrame(3);
                setActionFrame(15, animFrame);
                setHandFrame(3, 6, 0);
            } else if (1 <= animFrame && animFrame <= 2) {
                setBodyFrame(45);
                setArmFrame(3);
                setActionFrame(15, animFrame);
                setHandFrame(3, 28, 0);
            } else {
                setBodyFrame(47);
                setArmFrame(5);
                setActionFrame(15, animFrame);
                setHandFrame(3, 14, 0);
            }
            if (animFrame == 1) {
                setEffect(0, 18, 6, 1, 2, 0, 2);
            } else if (animFrame == 2) {
                setEffect(0, 18, 6, 1, 2, 0, 0);
            } else if (animFrame == 3) {
                setEffect(0, 18, 8, 2, 2, 2, 0);
                setEffect(1, 18, 0, 0, 0, 4, 0);
            } else if (animFrame == 4) {
                setEffect(0, 18, 8, 2, 2, 2, 0);
                setEffect(1, 18, 2, 1, 0, 6, 0);
            } else if (animFrame == 5) {
                setEffect(0, 18, 8, 2, 2, 2, 0);
                setEffect(1, 18, 4, 1, 1, 8, 0);
            } else if (animFrame == 6) {
                setEffect(0, 18, 8, 2, 2, 2, 0);
                effectVisible[1] = false;
            }
            attackStage = 1;
        }
        // This runs on every call made while animFrame is 0, not once per attack.
        if (animFrame == 0) {
            canvas.playClip(canvas.attackClip, false);
        }
    }

    /**
     * Builds one tick of the skill. Early frames wind up, frame 5 launches a projectile in slot 0
     * from the facing side of posX, and later frames move it 10 pixels per call toward the facing
     * side. Types 1 and 2 add a second effect at frame 9 that trails directly behind the first.
     */
    void updateSkill() {
        if (weaponType == 0) {
            if (animFrame <= 4) {
                if (subFrame == 0) {
                    playSoundEffect(5);
                }
                setBodyFrame(15);
                setArmFrame(1);
                setActionFrame(16, animFrame);
                setHandFrame(1, 6, 0);
                setWeaponFrame(0, 2);
            } else {
                setBodyFrame(16);
                setArmFrame(2);
                setActionFrame(16, animFrame);
                setHandFrame(1, 8, 0);
                setWeaponFrame(2, 4);
            }
            if (animFrame == 1) {
                setEffect(0, 9, 0, 0, 0, 0, 0);
            } else if (animFrame == 2) {
                setEffect(0, 9, 2, 1, 0, 2, 0);
            } else if (animFrame == 3) {
                setEffect(0, 9, 4, 0, 1, 4, 0);
            } else if (animFrame == 4) {
                effectVisible[0] = false;
            } else if (animFrame == 5) {
                // After setEffect, x and y are set directly: x is posX for facing 0 or posX minus
                // the effect's width for facing 1, so the projectile starts at the centre line on
                // the side the character faces.
                setEffect(0, 9, 6, 0, 2, 0, 0);
                if (facing == 0) {
                    effectX[0] = posX;
                } else {
                    effectX[0] = posX - effectWidths[0];
                }
                effectY[0] = posY;
                attackStage = 0;
            } else if (animFrame > 5) {
                // 特效向前飞行
                if (facing == 0) {
                    effectX[0] += 10;
                } else {
                    effectX[0] -= 10;
                }
            } else {
                effectVisible[0] = false;
            }
            armShift = 6;
        } else if (weaponType == 1) {
            if (animFrame <= 4) {
                if (subFrame == 0) {
                    playSoundEffect(5);
                }
                setBodyFrame(35);
                setArmFrame(3);
                setActionFrame(17, animFrame);
                setHandFrame(2, 6, 0);
            } else {
                setBodyFrame(36);
                setArmFrame(4);
                setActionFrame(17, animFrame);
                setHandFrame(2, 8, 0);
            }
            if (animFrame == 1) {
                setEffect(0, 9, 0, 0, 0, 6, 0);
            } else if (animFrame == 2) {
                setEffect(0, 9, 2, 1, 0, 8, 0);
            } else if (animFrame == 3) {
                setEffect(0, 9, 4, 0, 1, 10, 0);
            } else if (animFrame == 4) {
                effectVisible[0] = false;
            } else if (animFrame == 5) {
                setEffect(0, 9, 8, 0, 3, 0, 0);
                if (facing == 0) {
                    effectX[0] = posX;
                } else {
                    effectX[0] = posX - effectWidths[0];
                }
                effectY[0] = posY - 23;
                attackStage = 0;
            } else if (animFrame == 9) {
                if (facing == 0) {
                    effectX[0] += 10;
                } else {
                    effectX[0] -= 10;
                }
                setEffect(1, 9, 12, 0, 5, 0, 0);
                if (facing == 0) {
                    effectX[1] = effectX[0] - effectWidths[1];
                } else {
                    effectX[1] = effectX[0] + effectWidths[0];
                }
                effectY[1] = effectY[0] + 45;
            } else if (facing == 0) {
                effectX[0] += 10;
                effectX[1] += 10;
            } else {
                effectX[0] -= 10;
                effectX[1] -= 10;
            }
        } else if (weaponType == 2) {
            if (animFrame == 0) {
                if (subFrame == 0) {
                    playSoundEffect(5);
                }
                setBodyFrame(35);
                setArmFrame(3);
                setActionFrame(18, animFrame);
                setHandFrame(3, 6, 0);
            } else if (1 <= animFrame && animFrame <= 4) {
                // This sound, and the one at frame 6, has no subFrame test, so it is requested on
                // every call made during that frame.
                if (animFrame == 4) {
                    playSoundEffect(2);
                }
                setBodyFrame(45);
                setArmFrame(3);
                setActionFrame(18, animFrame);
                setHandFrame(3, 28, 0);
            } else {
                if (animFrame == 6) {
                    playSoundEffect(5);
                }
                setBodyFrame(36);
                setArmFrame(4);
                setActionFrame(18, animFrame);
                setHandFrame(3, 8, 0);
            }
            if (animFrame == 1) {
                setEffect(0, 9, 0, 0, 0, 12, 0);
            } else if (animFrame == 2) {
                setEffect(0, 9, 2, 1, 0, 14, 0);
            } else if (animFrame == 3) {
                setEffect(0, 9, 4, 0, 1, 16, 0);
            } else if (animFrame == 4) {
                effectVisible[0] = false;
            } else if (animFrame == 5) {
                // Type 2 launches a small effect at posY + 1 on frame 5. On frame 6 it replaces
                // slot 0 with a larger effect at posY - 17, placed again from posX.
                setEffect(0, 6, 4, 2, 0, 0, 0);
                if (facing == 0) {
                    effectX[0] = posX;
                } else {
                    effectX[0] = posX - effectWidths[0];
                }
                effectY[0] = posY + 1;
                attackStage = 0;
            } else if (animFrame == 6) {
                setEffect(0, 9, 10, 0, 4, 0, 0);
                if (facing == 0) {
                    effectX[0] = posX;
                } else {
                    effectX[0] = posX - effectWidths[0];
                }
                effectY[0] = posY - 17;
            } else if (animFrame == 9) {
                if (facing == 0) {
                    effectX[0] += 10;
                } else {
                    effectX[0] -= 10;
                }
                // The trailing effect sits 39 pixels lower here, against 45 for type 1.
                setEffect(1, 9, 12, 0, 5, 0, 0);
                if (facing == 0) {
                    effectX[1] = effectX[0] - effectWidths[1];
                } else {
                    effectX[1] = effectX[0] + effectWidths[0];
                }
                effectY[1] = effectY[0] + 39;
            } else if (facing == 0) {
                effectX[0] += 10;
                effectX[1] += 10;
            } else {
                effectX[0] -= 10;
                effectX[1] -= 10;
            }
        }
        if (animFrame == 0) {
            canvas.playClip(canvas.attackClip, false);
        }
    }
}
