/*
 * Advances per-step timers for the character and the shared Game, and draws a fixed message box.
 * update2 moves everything forward one step per call. It counts down Game's buff, debuff and bonus
 * timers and reloads the weapon sprite when bonus power runs out. While the state is 16 or 8, it
 * also checks the tile under the character and may save the current state and switch to state 18.
 * drawHint draws a fixed text message in a bordered box.
 */
import javax.microedition.lcdui.Image;

public class CharacterRenderer {

    /**
     * Must be set before update2 or drawHint runs, since both dereference it without a null check.
     */
    Game game = null;

    Image weaponSprite;

    int phase;

    int mode;

    int floorY;

    /**
     * Uses -1 for idle, as do auraOffset, aboveOffset and slotIds: update2 counts a value of 0 up
     * and resets it to -1 after 11 calls.
     */
    int bossPhase;

    int bossHealth;

    int bossDamage;

    short[] shortOffsets = {0, 37, 60, 26, 39};

    int[] frameSizes = {29, 40, 23, 38, 18, 45, 16, 46, 20, 45, 18, 44, 14, 14, 28, 28, 43, 43, 40, 43, 18, 39, 15, 21, 52, 62,
            63, 62, 59, 61, 63, 64};

    short[] pairOffsets = {0, 0};

    int baseX;

    int auraOffset;

    int aboveOffset;

    int[] slotIds = new int[10];

    int[] delayTimers = new int[10];

    /**
     * Runs a shorter cycle: from 0 it returns to -1 after 9 calls, once it passes 8.
     */
    int[] slotCooldowns = new int[10];

    int[] hitFlags2 = new int[10];

    void update2() {
        if(bossPhase >= 0){
            bossPhase++;
            if(bossPhase > 10){
                bossPhase = -1;
            }
        }
        if(auraOffset >= 0){
            auraOffset++;
            if(auraOffset > 10){
                auraOffset = -1;
            }
        }
        if(aboveOffset >= 0){
            aboveOffset++;
            if(aboveOffset > 10){
                aboveOffset = -1;
            }
        }
        for(int i = 0; i < 10; i++){
            if(delayTimers[i] > 0){
                delayTimers[i]--;
            }
            if(hitFlags2[i] > 0){
                hitFlags2[i]--;
            }
            if(slotIds[i] >= 0){
                slotIds[i]++;
                if(slotIds[i] > 10){
                    slotIds[i] = -1;
                }
            }
            if(slotCooldowns[i] >= 0){
                slotCooldowns[i]++;
                if(slotCooldowns[i] > 8){
                    slotCooldowns[i] = -1;
                }
            }
        }
        if(game.roundCount > 0){
            game.roundCount--;
        }
        if(game.buffTime > 0){
            game.buffTime--;
        }
        // Also clamps a negative buffTime to 0, and clears buffTimeMax whenever no buff time
        // remains.
        if(game.buffTime <= 0){
            game.buffTime = 0;
            game.buffTimeMax = game.buffTime;
        }
        if(game.curExp > 0){
            game.curExp--;
        }
        if(game.curExp <= 0){
            game.curExp = 0;
            game.debuffTimeMax = game.curExp;
        }
        if(game.bonusPower > 0){
            game.bonusPower--;
            // Reloads only on the call where bonusPower drops to zero, releasing the old sprite
            // first.
            if(game.bonusPower <= 0){
                if(weaponSprite != null){
                    game.releaseImage(weaponSprite);
                }
                // Mode 0 loads weapon_1, mode 1 loads weapon_2, and any other mode loads weapon_3.
                if(mode == 0){
                    if(game.activeKinds[0] == 13 || game.activeKinds[0] == 44){
                        weaponSprite = game.loadImage("weapon_1");
                    } else {
                        weaponSprite = game.loadImage("weapon_1");
                    }
                } else if(mode == 1){
                    if(game.activeKinds[0] == 11){
                        weaponSprite = game.loadImage("weapon_2");
                    } else {
                        weaponSprite = game.loadImage("weapon_2");
                    }
                } else if(game.activeKinds[0] == 18){
                    weaponSprite = game.loadImage("weapon_3");
                } else {
                    weaponSprite = game.loadImage("weapon_3");
                }
            }
        }
        // Nothing in this class changes phase, so how often this fires depends on whoever advances
        // it.
        if((game.state == 16 || game.state == 8) && phase % 20 == 0){
            addStatValue(0, DrawUtil.randomInt(0, 10));
            addStatValue(1, DrawUtil.randomInt(0, 15));
            addStatValue(2, DrawUtil.randomInt(0, 10));
        }
        // Holds the layer-0 tile value at the character's base position, not a health value.
        bossHealth = game.checkTile(0, baseX, floorY);
        if(game.state == 16 || game.state == 8){
            if(bossHealth >= 2){
                if(!game.handleKey(bossHealth)){
                    // bossDamage remembers the tile that last triggered, so standing on it does
                    // not retrigger every step. It is reset to -1 once the tile value drops below
                    // 2.
                    if(bossHealth != bossDamage){
                        if(game.mapId != 9 && game.mapId != 96 && game.mapId != 150){
                            bossDamage = bossHealth;
                            game.savedState = game.state;
                            game.state = 18;
                        }
                    }
                }
            } else {
                bossDamage = -1;
            }
        } else {
            bossDamage = -1;
        }
    }

    void drawHint() {
        // A 180 by 50 box centred on the saved point: x runs from savedX-90 to savedX+90.
        game.drawBorderBox(DrawUtil.savedX - 90, DrawUtil.savedY - 25, 180, 50, 0);
        DrawUtil.setColor(255, 255, 255);
        DrawUtil.drawText(DrawUtil.savedX, DrawUtil.savedY - 10, "不能进入该区域", 1);
    }
}
