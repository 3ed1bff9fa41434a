/*
 * Tracks the player character's level, stats, gold and the images used to draw it, plus fixed
 * frame, motion and HUD tables. initialize sets base stats, asks the GameCanvas to refresh its
 * bonus totals, then recalcMaxStats turns base stats plus those canvas bonuses into maxima and
 * secondary values before current health, energy and shield are filled. advanceTimer adds to
 * elapsedTicks until it reaches the threshold in startTime, then nextStage raises the level, grows
 * the threshold through scaleInterval, grants bonus points, refills stats and may push canvas
 * actions or change canvas state. Images are loaded and released through the canvas by numeric
 * group codes. The static instantMode flag, shared by every instance, short-circuits refills and
 * level gains.
 */
import javax.microedition.lcdui.Image;

public class CharacterRenderer {
    /**
     * Every stat, sprite and level method dereferences this canvas, so it must be non-null before
     * initialize or any load call.
     */
    GameCanvas game = null;

    public static final int DIR_UP = 3;
    public static final int MAX_LEVEL = 20;
    /**
     * When true, sprite group 0 always loads the "player" body; otherwise the body is chosen from
     * game.activeKinds[1].
     */
    static boolean isDefaultPlayer = true;
    // When set, stats refill at once, experience levels up at once and gold starts at 1000000
    static boolean instantMode = false;

    int stage; // Player Level
    int health; // Current HP
    int maxHealth; // HP Max
    int energy; // Current MP
    int maxEnergy; // MP Max
    int shield; // Current Defense
    int maxShield; // Max Defense
    /**
     * Base stat raised by gainBonus(0); it feeds maxHealth at 6 per point, plus animId and
     * animLength.
     */
    int attack;
    /**
     * Base stat set to 50 by initialize and raised by gainBonus(1); it feeds maxEnergy at 4 per
     * point and several derived values.
     */
    int frameIndex;
    /**
     * Base stat raised by gainBonus with any other code; it feeds maxShield and is also added
     * once, raw, into maxEnergy.
     */
    int defense;
    /**
     * This and the next four fields are rewritten from scratch on every recalcMaxStats call, so
     * direct edits last only until the next recalculation.
     */
    int animId;
    int animLength;
    int hitPoints;
    int luck;
    int agility;
    int bonusPoints; // Free Stat
    int gold; // Money
    /**
     * Threshold elapsedTicks must reach for the next level; it starts at 100 and only grows,
     * through scaleInterval.
     */
    long startTime;
    /**
     * Reset to 0 on level-up rather than reduced by the threshold, so the excess is dropped: with
     * threshold 100, 90 plus 30 levels up and leaves 0, not 20.
     */
    long elapsedTicks;
    int floorY;
    int burstCount;

    int hudX;
    int hudY;
    int pivotX;
    int pivotY;
    int baseX;
    int baseY;
    int hudPadding;

    int offsetX;
    int offsetY;
    int auraOffset;
    int aboveOffset;

    /**
     * initialize fills slotIds and slotCooldowns with -1.
     */
    int slotIds[] = new int[10];
    int delayTimers[] = new int[10];
    int slotCooldowns[] = new int[10];
    int hitFlags2[] = new int[10];
    int activeSlot;
    int labelValue;
    int duration;
    int tickCounter;

    /**
     * initialize sets gotAtt to -1, and advanceTimer sets it to 0 on every level gained.
     */
    int gotAtt;
    int gotDef;
    int gotLuck;
    int gotNo;
    /**
     * Cleared to zero by resetSlots.
     */
    int cnts[] = new int[5];

    public CharacterRenderer(GameCanvas game) {
        this.game = game;
    }

    /**
     * Zeroes the level and current values but leaves maxima, gold, bonusPoints and the level
     * threshold alone; initialize is what rebuilds a full starting state.
     */
    void resetStats() {
        this.stage = 0;
        this.health = 0;
        this.energy = 0;
        this.shield = 0;
        this.attack = 0;
        this.frameIndex = 0;
        this.defense = 0;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * Order matters here: the canvas totals must be fresh before recalcMaxStats reads them, and
     * the maxima must exist before current values are filled from them.
     */
    void initialize() {
        stage = 1;
        startTime = 100L;
        elapsedTicks = 0L;
        attack = 50;
        frameIndex = 50;
        defense = 20;
        bonusPoints = 0;
        if (instantMode) {
            gold = 1000000;
        } else {
            gold = 0;
        }
        // Refreshes the canvas bonus totals read by recalcMaxStats on the next line.
        game.recalcTotals();
        recalcMaxStats();
        // Starting values equal the freshly derived maxima, for example 300 health with the base
        // stats above and zero canvas bonuses.
        health = maxHealth;
        energy = maxEnergy;
        shield = maxShield;
        actionId = 0;
        actionFrame = 0;
        phase = 0;
        offsetX = 0;
        offsetY = 0;
        // offsetY was just zeroed, so floorY starts at 0.
        floorY = offsetY;
        direction = 0;
        clearKeyQueue();
        // resetSlots already sets attackMode to -1; the next line sets it again.
        resetSlots();
        attackMode = -1;
        dialogSpeaker = 0;
        burstCount = 0;

        gotAtt = -1;

        auraOffset = -1;
        aboveOffset = -1;
        for (int i = 0; i < 10; i++) {
            slotIds[i] = -1;
        }
        for (int i = 0; i < 10; i++) {
            slotCooldowns[i] = -1;
        }
        duration = 0;
        tickCounter = 0;
        gotDef = 1;
        gotLuck = -1;
        gotNo = 0;
    }

    void resetSlots() {
        for (int i = 0; i < 10; i++) {
            enabled[i] = false;
        }
        for (int i = 0; i < 10; i++) {
            hitFlags[i] = 0;
        }
        for (int i = 0; i < 5; i++) {
            cnts[i] = 0;
        }
        attackMode = -1;
    }

    /**
     * Each base stat gets its canvas bonus first. With initialize's 50, 50, 20 and zero bonuses:
     * maxHealth 300, maxEnergy 50*4+20 = 220, maxShield 60, animId 12+10 = 22, animLength 25+10 =
     * 35, hitPoints 10+2 = 12, luck 5, agility 8 (integer division throughout).
     */
    void recalcMaxStats() {
        int stats[] = new int[3];
        stats[0] = attack + game.bonusSpeed;
        stats[1] = frameIndex + game.baseDamage;
        stats[2] = defense + game.bonusMagic;
        // notice how it doesn't check for negativity
        maxHealth = stats[0] * 6 + game.baseAttack;
        // Current values are only clamped down when a maximum shrinks; they are never raised here.
        if (health > maxHealth) {
            health = maxHealth;
        }
        // The raw defense value, without bonusMagic, is added once more on top of stats[1] * 4.
        maxEnergy = stats[1] * 4 + defense + game.bonusAttack;
        if (energy > maxEnergy) {
            energy = maxEnergy;
        }
        maxShield = stats[2] * 3 + game.bonusDefense;
        if (shield > maxShield) {
            shield = maxShield;
        }
        // Derived values come only from integer-divided stats and canvas totals, so small changes
        // in base stats may not change them at all.
        animId = stats[0] / 4 + stats[1] / 5 + game.totalDelay;
        animLength = stats[0] / 2 + stats[1] / 5 + game.totalCooldown;
        hitPoints = stats[1] / 5 + stats[2] / 10 + game.pulse;
        luck = stats[2] / 4 + game.totalBonus;
        agility = stats[1] / 6 + game.totalMana;
    }

    /**
     * Spends one point, then raises the chosen base stat and its current value by the amount its
     * maximum grows: +6 health per attack, +4 energy per frameIndex, and for defense +3 shield
     * plus +1 energy, since maxEnergy also counts raw defense. Any code other than 0 or 1 raises
     * defense.
     */
    void gainBonus(int i1) {
        bonusPoints--;
        if (i1 == 0) {
            attack++;
            health += 6;
        } else if (i1 == 1) {
            frameIndex++;
            energy += 4;
        } else {
            defense++;
            energy++;
            shield += 3;
        }
        // Recomputes maxima, which also clamps the current values just raised if a canvas bonus
        // made them overshoot.
        recalcMaxStats();
    }

    /**
     * i1 picks health (0), energy (1) or shield (2); any other code changes nothing. i2 is a
     * signed change, and the result is clamped to 0..max: health 290 of 300 plus 25 gives 300, and
     * minus 400 gives 0.
     */
    void addStatValue(int i1, int i2) {

        if (i1 == 0) {
            // Check if Instant mode is on
            if (instantMode) {
                // In instant mode the stat is filled to its maximum whatever the sign of i2, so
                // losses are ignored as well.
                health = maxHealth;
            } else {
                health += i2;
                if (health > maxHealth) {
                    health = maxHealth;
                }
                if (health < 0) {
                    health = 0;
                }
            }
        } else if (i1 == 1) {
            // Check if Instant mode is on
            if (instantMode) {
                energy = maxEnergy;
            } else {
                energy += i2;
                if (energy > maxEnergy) {
                    energy = maxEnergy;
                }
                if (energy < 0) {
                    energy = 0;
                }
            }
        } else if (i1 == 2) {
            // Check if Instant mode is on
            if (instantMode) {
                shield = maxShield;
            } else {
                shield += i2;
                if (shield > maxShield) {
                    shield = maxShield;
                }
                if (shield < 0) {
                    shield = 0;
                }
            }
        }
    }

    /**
     * Adds i1 to the running total and gains at most one level per call, however large i1 is; from
     * level 99 onward nothing accumulates.
     */
    void advanceTimer(int i1) {
        if (stage >= 99) {
            return;
        }
        if (instantMode) {
            // Setting the total straight to the threshold makes every call in instant mode gain a
            // level.
            elapsedTicks = startTime;
        } else {
            elapsedTicks += (long) i1;
        }
        if (elapsedTicks >= startTime) {
            nextStage();
            gotAtt = 0;
            elapsedTicks = 0L;
        }
    }

    /**
     * Grows the threshold by a factor chosen from the new level: levels up to 10 double it, 11 to
     * 20 step down from 1.7 to 1.15, 21 to 50 use 1.10 and above that 1.05. Starting from 100 at
     * level 1, level 10 needs 100*2^9 = 51200 and level 11 then needs 51200*17/10 = 87040; integer
     * division truncates each step.
     */
    void scaleInterval(int i1) {
        if (i1 <= 10) {
            startTime *= 2L;
        } else if (i1 == 11) {
            startTime = startTime * 17L / 10L;
        } else if (i1 == 12) {
            startTime = startTime * 16L / 10L;
        } else if (i1 == 13) {
            startTime = startTime * 15L / 10L;
        } else if (i1 == 14) {
            startTime = startTime * 14L / 10L;
        } else if (i1 == 15) {
            startTime = startTime * 13L / 10L;
        } else if (i1 == 16) {
            startTime = startTime * 125L / 100L;
        } else if (i1 == 17) {
            startTime = startTime * 125L / 100L;
        } else if (i1 == 18) {
            startTime = startTime * 12L / 10L;
        } else if (i1 == 19) {
            startTime = startTime * 12L / 10L;
        } else if (i1 == 20) {
            startTime = startTime * 115L / 100L;
        } else if (21 <= i1 && i1 <= 50) {
            startTime = startTime * 110L / 100L;
        } else {
            startTime = startTime * 105L / 100L;
        }
    }

    /**
     * The threshold is grown for the new level before points are granted, and refilled stats use
     * the maxima as they stand, since no recalcMaxStats happens here.
     */
    void nextStage() {
        stage++;
        scaleInterval(stage);
        int bonus = Utils.randomInt(0, 3);
        // A random result of 0 or below is replaced by 3.
        if (bonus <= 0) {
            bonus = 3;
        }
        // Levels up to 25 grant 9 plus the random part, 26 to 50 grant 7 plus it, and higher
        // levels grant 5 plus it.
        if (stage <= 10) {
            bonusPoints += 9 + bonus;
        } else if (10 < stage && stage <= 25) {
            bonusPoints += 9 + bonus;
        } else if (25 < stage && stage <= 50) {
            bonusPoints += 7 + bonus;
        } else {
            bonusPoints += 5 + bonus;
        }
        health = maxHealth;
        energy = maxEnergy;
        shield = maxShield;
        // Only levels 5, 10 and 15 push a canvas action, codes 10, 11 and 12.
        if (stage == 5) {
            game.pushAction(10);
        } else if (stage == 10) {
            game.pushAction(11);
        } else if (stage == 15) {
            game.pushAction(12);
        }
        if (stage == 2) {
            // The current canvas state is stored in savedState before being overwritten with 9, so
            // it can still be read after the switch.
            game.savedState = game.state;
            game.state = 9;
        }
    }


    /**
     * Caps the total at 9999999: at the cap a positive amount is ignored, and below it the sum is
     * clamped, so 9999990 plus 20 gives 9999999. Negative amounts always pass through.
     */
    void addGold(int i1) {
        if (gold >= 9999999 && i1 > 0) {
            return;
        }
        gold += i1;
        if (gold > 9999999) {
            gold = 9999999;
        }
    }

    /**
     * Group codes: 0 loads the body and shared effects; 1 to 3 load a weapon with its "player/eN"
     * and "_inc" images; 4 loads "player/e4"; 5 to 7 load the same weapons without "player/eN"; 8
     * reloads the shared effects without the body; 9 does the same without "damage". Each group
     * releases the images it replaces before loading new ones.
     */
    void loadSprites(int i1) {
        if (i1 == 0) {
            if (bodySprite != null) {
                game.releaseImage(bodySprite);
            }
            if (effectSprite0 != null) {
                game.releaseImage(effectSprite0);
            }
            if (damageSprite != null) {
                game.releaseImage(damageSprite);
            }
            if (AFXImages != null) {
                game.releaseImage(AFXImages);
            }
            if (blowSprite != null) {
                game.releaseImage(blowSprite);
            }
            // The body image depends first on isDefaultPlayer and then on game.activeKinds[1];
            // kinds not listed fall back to "player".
            if (isDefaultPlayer) {
                bodySprite = game.loadImage("player");
            } else if (game.activeKinds[1] == 31 || game.activeKinds[1] == 34) {
                bodySprite = game.loadImage("player2");
            } else if (game.activeKinds[1] == 30 || game.activeKinds[1] == 32 || game.activeKinds[1] == 33) {
                bodySprite = game.loadImage("player3");
            } else {
                bodySprite = game.loadImage("player");
            }
            effectSprite0 = game.loadImage("player/e0");
            damageSprite = game.loadImage("damage");
            AFXImages = game.loadImage("upcri");
            blowSprite = game.loadImage("blow0");
        } else if (i1 == 1) {
            if (weaponSprite != null) {
                game.releaseImage(weaponSprite);
            }
            if (playerImage != null) {
                game.releaseImage(playerImage);
            }
            if (effectSprite != null) {
                game.releaseImage(effectSprite);
            }
            // A positive game.bonusPower selects the "_up" weapon image; otherwise the plain image
            // of the same weapon is loaded.
            if (game.bonusPower > 0) {
                weaponSprite = game.loadImage("weapon_1_up");
            } else if (game.activeKinds[0] == 13 || game.activeKinds[0] == 44) {
                weaponSprite = game.loadImage("weapon_1");
            } else {
                weaponSprite = game.loadImage("weapon_1");
            }
            playerImage = game.loadImage("player/e1");
            effectSprite = game.loadImage("weapon_1_inc");
        } else if (i1 == 2) {
            if (weaponSprite != null) {
                game.releaseImage(weaponSprite);
            }
            if (playerImage != null) {
                game.releaseImage(playerImage);
            }
            if (effectSprite != null) {
                game.releaseImage(effectSprite);
            }
            if (game.bonusPower > 0) {
                weaponSprite = game.loadImage("weapon_2_up");
            } else if (game.activeKinds[0] == 11) {
                weaponSprite = game.loadImage("weapon_2");
            } else {
                weaponSprite = game.loadImage("weapon_2");
            }
            playerImage = game.loadImage("player/e2");
            effectSprite = game.loadImage("weapon_2_inc");
        } else if (i1 == 3) {
            if (weaponSprite != null) {
                game.releaseImage(weaponSprite);
            }
            if (playerImage != null) {
                game.releaseImage(playerImage);
            }
            if (effectSprite != null) {
                game.releaseImage(effectSprite);
            }
            if (game.bonusPower > 0) {
                weaponSprite = game.loadImage("weapon_3_up");
            } else if (game.activeKinds[0] == 18) {
                weaponSprite = game.loadImage("weapon_3");
            } else {
                weaponSprite = game.loadImage("weapon_3");
            }
            playerImage = game.loadImage("player/e3");
            effectSprite = game.loadImage("weapon_3_inc");
        } else if (i1 == 4) {
            if (effectSprite4 != null) {
                game.releaseImage(effectSprite4);
            }
            effectSprite4 = game.loadImage("player/e4");
        } else if (i1 == 5) {
            if (weaponSprite != null) {
                game.releaseImage(weaponSprite);
            }
            if (effectSprite != null) {
                game.releaseImage(effectSprite);
            }
            if (game.bonusPower > 0) {
                weaponSprite = game.loadImage("weapon_1_up");
            } else if (game.activeKinds[0] == 13 || game.activeKinds[0] == 44) {
                weaponSprite = game.loadImage("weapon_1");
            } else {
                weaponSprite = game.loadImage("weapon_1");
            }
            effectSprite = game.loadImage("weapon_1_inc");
        } else if (i1 == 6) {
            if (weaponSprite != null) {
                game.releaseImage(weaponSprite);
            }
            if (effectSprite != null) {
                game.releaseImage(effectSprite);
            }
            if (game.bonusPower > 0) {
                weaponSprite = game.loadImage("weapon_2_up");
            } else if (game.activeKinds[0] == 11) {
                weaponSprite = game.loadImage("weapon_2");
            } else {
                weaponSprite = game.loadImage("weapon_2");
            }
            effectSprite = game.loadImage("weapon_2_inc");

        } else if (i1 == 7) {
            if (weaponSprite != null) {
                game.releaseImage(weaponSprite);
            }
            if (effectSprite != null) {
                game.releaseImage(effectSprite);
            }
            if (game.bonusPower > 0) {
                weaponSprite = game.loadImage("weapon_3_up");
            } else if (game.activeKinds[0] == 18) {
                weaponSprite = game.loadImage("weapon_3");
            } else {
                weaponSprite = game.loadImage("weapon_3");
            }
            effectSprite = game.loadImage("weapon_3_inc");
        } else if (i1 == 8) {
            if (effectSprite0 != null) {
                game.releaseImage(effectSprite0);
            }
            if (damageSprite != null) {
                game.releaseImage(damageSprite);
            }
            if (AFXImages != null) {
                game.releaseImage(AFXImages);
            }
            if (blowSprite != null) {
                game.releaseImage(blowSprite);
            }
            effectSprite0 = game.loadImage("player/e0");
            damageSprite = game.loadImage("damage");
            AFXImages = game.loadImage("upcri");
            blowSprite = game.loadImage("blow0");
        } else if (i1 == 9) {
            if (effectSprite0 != null) {
                game.releaseImage(effectSprite0);
            }
            if (AFXImages != null) {
                game.releaseImage(AFXImages);
            }
            if (blowSprite != null) {
                game.releaseImage(blowSprite);
            }
            effectSprite0 = game.loadImage("player/e0");
            AFXImages = game.loadImage("upcri");
            blowSprite = game.loadImage("blow0");
        }
    }

    /**
     * Codes here do not line up with loadSprites: 0 releases load group 0, 1 releases the weapon
     * set of groups 1 to 3, 2 releases "player/e4", 3 releases e0, damage and upcri, and 4
     * releases e0 and upcri. The fields keep their references after release.
     */
    void releaseSprites(int i1) {
        if (i1 == 0) {
            if (bodySprite != null) {
                game.releaseImage(bodySprite);
            }
            if (effectSprite0 != null) {
                game.releaseImage(effectSprite0);
            }
            if (damageSprite != null) {
                game.releaseImage(damageSprite);
            }
            if (AFXImages != null) {
                game.releaseImage(AFXImages);
            }
            if (blowSprite != null) {
                game.releaseImage(blowSprite);
            }
        } else if (i1 == 1) {
            if (weaponSprite != null) {
                game.releaseImage(weaponSprite);
            }
            if (playerImage != null) {
                game.releaseImage(playerImage);
            }
            if (effectSprite != null) {
                game.releaseImage(effectSprite);
            }
        } else if (i1 == 2) {
            if (effectSprite4 != null) {
                game.releaseImage(effectSprite4);
            }
        } else if (i1 == 3) {
            if (effectSprite0 != null) {
                game.releaseImage(effectSprite0);
            }
            if (damageSprite != null) {
                game.releaseImage(damageSprite);
            }
            if (AFXImages != null) {
                game.releaseImage(AFXImages);
            }
        } else if (i1 == 4) {
            if (effectSprite0 != null) {
                game.releaseImage(effectSprite0);
            }
            if (AFXImages != null) {
                game.releaseImage(AFXImages);
            }
        }
    }

    /**
     * Releases playerImage without reassigning it, swaps out any previous skill image, and loads
     * "skill/" followed by the number, for example "skill/7" for 7.
     */
    void loadSkillImage(int i1) {
        String name = "";
        if (playerImage != null) {
            game.releaseImage(playerImage);
        }
        if (headSprite != null) {
            releaseSkillImage();
        }
        name = "skill/" + i1;
        headSprite = game.loadImage(name);
    }

    /**
     * loadSkillImage only calls this when headSprite is non-null.
     */
    void releaseSkillImage() {
        game.releaseImage(headSprite);
    }

    Image bodySprite;
    Image weaponSprite;

    Image effectSprite0;
    Image playerImage;
    Image effectSprite4;

    Image headSprite; // skill/<n> image
    Image AFXImages;
    Image blowSprite;
    Image imgEnemy;
    Image hudSprite;
    Image effectSprite;
    int actionId;
    int actionFrame;
    int phase;
    int direction;

    int dialogSpeaker;
    /**
     * Set to -1 by both initialize and resetSlots.
     */
    int attackMode;
    /**
     * Both arrays are cleared by resetSlots and sized to the same 10 slots as slotIds.
     */
    boolean[] enabled = new boolean[10];
    int[] hitFlags = new int[10];

    Image damageSprite;

    /**
     * Fixed frame geometry tables; nothing in this class writes to them.
     */
    int[] frameStartsX = {0, 12, 31, 41, 55, 72, 0, 17, 37, 59, 79, 0, 17, 36, 55, 61, 67, 78, 86};
    int[] frameStartsY = {0, 30, 45, 58, 96, 131, 58, 74, 90, 106, 122, 0, 69, 0, 133};
    int[] frameWidths = {29, 40, 23, 38, 18, 45, 16, 46, 20, 45, 18, 44, 14, 14, 28, 28, 43, 43, 40, 43, 18, 39, 15, 21,
            52, 62, 63, 62, 59, 61, 63, 64};
    int[] frameSizes = {47, 84, 48, 84, 44, 84};
    short[] baseOffsets = {0, 0};
    short[] animFrameCounts = {4, 6, 4, 3, 4, 3, 3, 5, 3, 3, 6, 9, 4, 5, 4, 10, 10, 10, 9, 11, 0, 0, 0, 8, 8, 9, 9, 9,
            10, 9, 7, 8, 6, 11, 12, 12, 9, 10, 0, 0, 0, 9, 14, 14, 15, 15, 20, 18, 20, 29, 24, 18, 20, 20};

    // Per-frame movement tables, kept in pairs of x and y steps
    short[] motionX1 = {0, 0, 0, 0, 0, 8, 4, 3, 2, 1};
    short[] motionY1 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX2 = {0, 0, 0, 0, 0, 0, 0, 8, 4, 3, 2, 1};
    short[] motionY2 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX3 = {0, 1, 4, 3, 1, 0, 0, 0, 0};
    short[] motionY3 = {0, 0, -2, -3, 5, 0, 0, 0, 0};
    short[] motionX4 = {0, 0, 0, 2, 1, 0, 0, 0, 0};
    short[] motionY4 = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX5 = {0, 0, 2, 1, 0, 0, 0, 0, 0, 0};
    short[] motionY5 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX6 = {0, 0, 2, 1, 0, 0, 0, 0, 0, 0};
    short[] motionY6 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX7 = {0, 0, 0, 2, 1, 1, 2, 1, 1, 0};
    short[] motionY7 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX8 = {0, 0, 0, 0, 2, 1, 1, 2, 1, 1, 0};
    short[] motionY8 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX9 = {0, 0, 0, 2, 1, 1, 2, 1, 1, 0};
    short[] motionY9 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX10 = {0, 0, 0, 0, 3, 2, 1, 0};
    short[] motionY10 = {0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX11 = {0, 0, 0, 0, 0, 3, 2, 1, 0};
    short[] motionY11 = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX12 = {0, 0, 0, 3, 2, 1, 0};
    short[] motionY12 = {0, 0, 0, 0, 0, 0, 0};
    short[] motionX13 = {0, 0, 0, 0, 0, 3, 1, 0, 0, 0, 0, 0};
    short[] motionY13 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX14 = {0, 0, 0, 0, 0, 3, 1, 0, 0, 0, 0, 0, 0};
    short[] motionY14 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX15 = {0, 0, 0, 0, 0, 3, 1, 0, 0, 0, 0, 0, 0};
    short[] motionY15 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX16 = {0, 0, 0, 0, 0, 4, 2, 1, 0, 0};
    short[] motionY16 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX17 = {0, 0, 0, 0, 0, 0, 4, 2, 1, 0, 0};
    short[] motionY17 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX18 = {0, 4, 2, 1, 0, 0, 0, 0, 0, 0};
    short[] motionY18 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX19 = {0, 0, 0, 0, 0, 4, 2, 1, 0, 0, 5, 3, 2, 1, 1};
    /**
     * The later, larger rises and drops still cancel: -2 - 4 - 6 + 5 + 7 = 0.
     */
    short[] motionY19 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2, -4, -6, 5, 7};
    short[] motionX20 = {0, 0, 0, 0, 0, 4, 2, 1, 1, 5, 3, 2, 2, 1, 0};
    short[] motionY20 = {0, 0, 0, 0, 0, 0, 0, 0, 0, -9, -7, 7, 9, 0, 0};
    short[] motionX21 = {0, 0, 0, 0, 0, 4, 2, 1, 1, 0, 5, 3, 2, 2, 1, 0};
    short[] motionY21 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -8, -6, 6, 8, 0, 0};
    short[] motionX22 = {0, 0, 0, 2, 1, 2, 1, 1, 0, 0, 0, 4, 3, 2, 1, 1};
    short[] motionY22 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX23 = {0, 0, 0, 0, 0, 2, 1, 2, 1, 1, 0, 0, 0, 0, 5, 3, 2, 2, 1, 1, 0};
    short[] motionY23 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX24 = {0, 0, 2, 1, 1, 0, 2, 1, 0, 0, 0, 0, 0, 5, 3, 2, 0, 0, 0};
    short[] motionY24 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2, -3, 5, 0, 0, 0};
    short[] motionX25 = {0, 0, 0, 0, 2, 1, 2, 1, 1, 0, 3, 2, 1, 0, 0, 0, 0, 4, 3, 2, 1};
    short[] motionY25 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX26 = {0, 0, 0, 0, 2, 1, 2, 1, 1, 1, 0, 0, 0, 0, 4, 3, 2, 1, 1, 0, 0, 4, 3, 2, 2, 1, 1, 1, 0, 0};
    /**
     * Both hops cancel on their own: -3 - 4 + 2 + 5 = 0, and -24 - 16 - 8 - 4 + 16 + 24 + 12 = 0.
     */
    short[] motionY26 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3, -4, 2, 5, 0, 0, 0, 0, -24, -16, -8, -4, 16, 24,
            12, 0};
    short[] motionX27 = {0, 0, 0, 2, 1, 2, 1, 0, 4, 3, 2, 1, 1, 1, 0, 4, 3, 2, 2, 2, 1, 1, 1, 0, 0, 0};
    short[] motionY27 = {0, 0, 0, 0, 0, 0, 0, 0, -3, -5, -2, 5, 3, 2, 0, 0, -12, -20, -4, -2, 20, 12, 6, 0, 0};
    short[] motionX28 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionY28 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX29 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionY29 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionX30 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    short[] motionY30 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Fixed part geometry tables; partOrigins holds seven values of each kind alongside the
     * fourteen partSizes entries.
     */
    int[] partSizes = {35, 35, 45, 49, 37, 37, 40, 36, 33, 33, 48, 7, 35, 35};
    int[] partOrigins = {0, 0, 35, 0, 0, 49, 37, 49, 0, 86, 33, 86, 33, 93};

    int[] iconWidths = {
            18, 21, 17, 16, 16, 17
    };
    /**
     * Three runs of three offsets, each starting at 0 and stepping by a fixed amount: 18, 17 and
     * 16.
     */
    int[] iconStepsX = {
            0, 18, 36, 0, 17, 34, 0, 16, 32
    };
    int[] weaponTypes = {
            0, 21, 37
    };
    short[] iconCols = {
            12, 1, 11, 6, 12, 5
    };
    short[] iconOffsets = {
            0, -1, 0, 0, 0, 0
    };
    /**
     * These six heights pair with barOffsetsY, whose three runs step by 27, 22 and 23, matching
     * entries 0, 2 and 4 here.
     */
    int[] barHeights = {
            27, 18, 22, 17, 23, 18
    };
    int[] barOffsetsY = {
            0, 27, 54, 0, 22, 44, 0, 23, 46
    };
    int[] barSteps = {
            0, 18, 35
    };

    short[] labelOffsetsX = {
            -23, 21, -20, 22, -20, 21
    };
    short[] labelOffsetsY = {
            0, 0, 0, 0, -1, 0
    };
    int[] labelWidths = {
            18, 24, 18, 21, 20, 23
    };
    /**
     * Three runs of three offsets, stepping by 18, 18 and 20.
     */
    int[] labelStepsX = {
            0, 18, 36, 0, 18, 36, 0, 20, 40
    };
    int[] labelStepsY = {
            0, 24, 45
    };

    /**
     * Text offsets come in pairs as in labelOffsetsX, with a negative first value and a positive
     * second one in each pair.
     */
    short[] textOffsetsX = {
            -18, 14, -18, 17, -19, 16
    };
    short[] textOffsetsY = {
            0, 0, 0, 0, -1, 0
    };
}
