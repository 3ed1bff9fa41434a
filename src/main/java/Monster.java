/*
 * Runs one map enemy of kind 0 or kind 1, where kind 1 uses the boss frame tables and its own
 * chase and retreat pattern. The constructor sets the body box and loads sprite sheets, and
 * randomizeStats or setLevel fills in the combat numbers. update is called once per tick with the
 * hero. It drives a state machine over state and walkMode that moves the monster, starts attacks
 * and hurts the hero. takeHit applies the hero's damage and puts the monster in state 3, which a
 * later update turns into death and an experience reward. draw paints the frame picked by state
 * and frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster {
    /**
     * Current hit points. randomizeStats, setLevel and takeHit change it, and update treats a
     * value below zero at the end of a hurt spell as death.
     */
    int hp;
    int maxHp;
    /**
     * Handed to hero.gainExp when the monster dies at the end of its hurt state.
     */
    int expReward;
    int attack;
    int defense;
    /**
     * takeHit subtracts the attacker's accuracy from this, and the hit is evaded when a
     * randomInt(100) roll falls below the difference.
     */
    int evasion;
    /**
     * Percent chance that a landed attack is passed to hero.takeDamage as critical, tested against
     * Math.abs(random.nextInt()) % 100; level 11 gives 5.
     */
    int critChance;
    int level;
    /**
     * State values read by update and draw: 0 idle, 1 walk, 2 attack, 3 hurt. The switches test
     * the literal numbers, not these names.
     */
    final int STATE_IDLE = 0;
    final int STATE_WALK = 1;
    final int STATE_ATTACK = 2;
    final int STATE_HURT = 3;
    /**
     * Starts at 1, so a new monster walks and chases at once; state 0 is entered only through
     * setIdle and has no branch in update.
     */
    int state = 1;
    /**
     * 0 picks the regular frame tables and 1 the boss tables; any other value gets no images and
     * is neither drawn nor updated.
     */
    int type;
    Image image;
    Image shadowImage;
    /**
     * Index into the frame table of the current state. The walk and attack tables share it, so
     * startAttacking resets it to 0 and the end of an attack wraps it back to 0.
     */
    int frame;
    /**
     * 0 means facing and moving toward larger x, 2 toward smaller x. draw passes it to
     * drawImageRegion and shifts the frame offsets when it is 2.
     */
    int facing;
    /**
     * x and y are map coordinates. Tests against the hero add MapScreen.scrollX and scrollY to
     * them, while the hero's x and y are used without any scroll.
     */
    int x;
    int y;
    int bodyDepth;
    /**
     * Horizontal body box relative to x, set per kind in the constructor. steerTowardWalk and
     * steerTowardRun use its left edge when facing is 0 and its right edge otherwise.
     */
    int bodyOffsetX = 0;
    int bodyOffsetY = 0;
    int bodyWidth = 0;
    int attackRange = 0;
    /**
     * Pixels moved per tick by the chase, patrol, return-home and attack-lunge steps, both across
     * and up or down.
     */
    int speed = 6;
    int maxSpeed = 6;
    /**
     * Set to 1 when the monster dies; nothing in this class clears it or stops update from
     * running.
     */
    int dead;
    /**
     * Spawn point in map coordinates, copied from x and y in the constructor. Kind 0 patrols
     * around it and walks back to it when the hero strays more than 240 pixels away.
     */
    int homeX;
    int homeY;
    /**
     * Recomputed by draw for each frame it paints. It is reset to 0 at the start of each draw of a
     * known kind and changed only while facing is 2.
     */
    int mirrorAdjust;
    int idleTime;
    int tick;
    // sprite frames: {srcX, srcY, width, height, offsetX, offsetY}
    final short[][] idleFrames = {new short[]{0, 0, 29, 31, -13, -31}};
    /**
     * Offsets 4 and 5 place a frame's top-left corner relative to x and y, so -31 puts the
     * 31-pixel-tall walk frame 0 with its bottom on y.
     */
    final short[][] walkFrames = {new short[]{0, 0, 29, 31, -13, -31}, new short[]{29, 0, 27, 30, -11, -30}, new short[]{56, 0, 31, 30, -15, -30}};
    /**
     * Three attack frames, played one per update tick. Only the third has a hitbox in
     * attackHitboxes, so each attack can land at most once.
     */
    final short[][] attackFrames = {new short[]{0, 0, 29, 31, -13, -31}, new short[]{0, 31, 23, 29, -13, -29}, new short[]{0, 63, 43, 45, -16, -39}};
    // per attack frame: {x, y, width, height}, -9999 means no hitbox
    short[][] attackHitboxes = {new short[]{-9999, -1, -1, -1}, new short[]{-9999, -1, -1, -1}, new short[]{7, -10, 20, 17}};
    /**
     * Single frame shown for the whole hurt state. update also uses its entries for the map clamps
     * during knockback, for both kinds.
     */
    final short[][] hurtFrames = {new short[]{24, 31, 23, 30, -12, -29}};
    /**
     * Width 24 and offset -12 make the mirrored placement equal to the normal one, so the regular
     * shadow keeps its place when facing flips.
     */
    final short[] shadowFrame = {0, 0, 24, 11, -12, -7};
    /**
     * Boss frame tables, same layout, read when type is 1. bossWalkFrames also supplies the map
     * clamps in steerTowardRun, bossAlignWithHeroY and shift.
     */
    final short[][] bossIdleFrames = {new short[]{0, 0, 28, 40, -17, -40}};
    final short[][] bossWalkFrames = {new short[]{28, 0, 27, 39, -16, -39}, new short[]{55, 0, 17, 39, -10, -38}, new short[]{72, 0, 27, 39, -15, -39}};
    final short[][] bossAttackFrames = {new short[]{0, 0, 28, 40, -17, -40}, new short[]{2, 40, 26, 48, -13, -48}, new short[]{5, 89, 84, 34, -20, -34}};
    /**
     * Only the third boss attack frame hits. Facing right its box spans x+8 to x+64; facing left,
     * update shifts it left by its width, to x-48 through x+8.
     */
    short[][] bossAttackHitboxes = {new short[]{-9999, -1, -1, -1}, new short[]{-9999, -1, -1, -1}, new short[]{8, -31, 56, 30}};
    final short[][] bossHurtFrames = {new short[]{29, 46, 31, 40, -15, -40}};
    final short[] bossShadowFrame = {25, 0, 42, 14, -23, -11};
    /**
     * Box {x, y, w, h} relative to the monster: 80 by 80 starting at (x-40, y-48). A kind 0
     * monster starts chasing once the hero's box overlaps it.
     */
    short[] chaseArea = new short[]{-40, -48, 80, 80};
    // attack trigger boxes: {x, y, w, h} facing right, then {x, y, w, h} facing left
    short[] attackTriggerBox = new short[]{13, -13, 17, 8, -29, -13, 17, 8};
    /**
     * Same values as the regular trigger, although the boss body box is 66 pixels wide against 22.
     */
    short[] bossAttackTriggerBox = new short[]{13, -13, 17, 8, -29, -13, 17, 8};
    /**
     * Landed boss hits since the last retreat. The third starts a retreat, and the end of the
     * retreat resets the count to 0.
     */
    int hitCount;
    /**
     * True from the start of an attack until attackDelay runs out during walking. While it is
     * true, the trigger-box checks are skipped.
     */
    boolean hasAttacked;
    /**
     * Set to 4 when an attack animation ends and counted down by walking ticks. The test runs
     * before the decrement, so it first fires on the sixth tick (4, 3, 2, 1, 0, then -1); that
     * tick clears hasAttacked and parks the counter at 99999.
     */
    int attackDelay;
    /**
     * Counts chained attacks started from walkMode 2. It is reset to 0 when the starting roll
     * picks a chain.
     */
    int repeatCount;
    /**
     * Set once the hero is seen, or when the monster attacks or is hit. For kind 0 it keeps the
     * chase going outside chaseArea until the hero is more than 240 pixels from home.
     */
    boolean isActive;
    /**
     * Sub-mode of the walk state: 0 is chase or patrol, 1 is walk home for kind 0 or back off for
     * kind 1, and 2 chains another attack.
     */
    public int walkMode;
    /**
     * walkMode to take when the current attack animation ends. The roll that starts an attack
     * picks it, as 0 or 2.
     */
    public int nextWalkMode;
    /**
     * Ticks spent in the boss retreat; 0 marks a retreat just triggered by the third hit. Starting
     * at 100 keeps the end-of-attack check from forcing a retreat before any hit has triggered
     * one.
     */
    int retreatTime = 100;
    /**
     * Pixels per tick the monster slides during the hurt state. takeHit sets 4, 5 or 8 by attack
     * type and leaves the earlier value for other types.
     */
    int knockbackSpeed;
    /**
     * Hurt ticks left. takeHit sets 2, and update ends the hurt state when the pre-decrement drops
     * below 0, on the third tick; the counter is then parked at 99999.
     */
    int hurtTimer;
    /**
     * While this is 0 or more, ordinary hits are ignored. It drops by one per walking tick, so the
     * starting 0 blocks hits until the first walking tick, and the 4 set by a type 3 hit blocks
     * them for five walking ticks.
     */
    int hitCooldown;
    /**
     * These four timers start at 100. takeHit resets the matching one to 0 on an evade, a
     * critical, damage, or any call at all; nothing in this class counts them up.
     */
    int evadeTimer = 100;
    /**
     * Damage taken from the latest hit after critical and defense, at least 1 for ordinary hits.
     */
    int lastDamage;
    int critTimer = 100;
    int hurtEffectTimer = 100;
    int attackedTimer = 100;

    /**
     * Sets home to the spawn point and the body box per kind. Both kinds load the same shadow
     * sheet and pick their region from it through shadowFrame or bossShadowFrame. Stats stay 0
     * until randomizeStats or setLevel is called.
     */
    public Monster(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.homeX = this.x;
        this.homeY = this.y;
        switch (type) {
            case 0:
                this.bodyOffsetX = -12;
                this.bodyOffsetY = -13;
                this.bodyWidth = 22;
                this.attackRange = 15;
                this.bodyDepth = 15;
                try {
                    this.image = Image.createImage("/Monster/raim.png");
                    this.shadowImage = Image.createImage("/Monster/shadow.png");
                } catch (IOException ioex) {
                    // images stay unset when they cannot be loaded
                }
                break;
            case 1:
                this.bodyOffsetX = -36;
                this.bodyOffsetY = -39;
                this.bodyWidth = 66;
                this.attackRange = 45;
                this.bodyDepth = 45;
                try {
                    this.image = Image.createImage("/Monster/raimBoss.png");
                    this.shadowImage = Image.createImage("/Monster/shadow.png");
                } catch (IOException ioex) {
                    // images stay unset when they cannot be loaded
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rolls a level for a regular monster, derives every stat from it and refills hp. Each full 5
     * levels adds 50 hp, 10 attack and 5 defense on top of the per-level gains.
     */
    public void randomizeStats(int levelReq) {
        levelReq++;
        // levelReq is incremented and then reduced by 1 again, so level is levelReq * 5 + 1 plus
        // GraphicsHelper.randomInt(4). With levelReq 2 and a roll of 0: level 11, tier 2, maxHp 155,
        // expReward 110, attack 36, defense 26, evasion and critChance 5.
        this.level = (levelReq - 1) * 5 + GraphicsHelper.randomInt(4) + 1;
        int tier = this.level / 5;
        this.maxHp = this.level * 5 + tier * 50;
        this.hp = this.maxHp;
        this.expReward = this.level * 10;
        this.attack = 5 + this.level + tier * 10;
        this.defense = 5 + this.level + tier * 5;
        this.evasion = this.level / 2;
        this.critChance = this.level / 2;
    }

    /**
     * Fixed-level stats with no roll. levelReq 0 gives level 5, tier 1, maxHp 500, expReward 100,
     * attack 20, defense 5, and evasion and critChance 2. Hit points scale at 100 per level and
     * defense only by tier, unlike randomizeStats.
     */
    public void setLevel(int levelReq) {
        levelReq++;
        this.level = levelReq * 5;
        int tier = this.level / 5;
        this.maxHp = this.level * 100;
        this.hp = this.maxHp;
        this.expReward = this.level * 20;
        this.attack = 5 + this.level + tier * 10;
        this.defense = tier * 5;
        this.evasion = this.level / 2;
        this.critChance = this.level / 2;
    }

    /**
     * Paints the shadow, then the body frame, for the current kind and state; an unknown state
     * draws nothing. With facing 2 the frame is mirrored, and offset plus mirrorAdjust equals
     * -(width + offset). For example, idle width 29 and offset -13 give an adjustment of -3, so
     * the flipped frame spans x-16 to x+13 instead of x-13 to x+16.
     */
    public void draw(Graphics g) {
        int i = 0;
        switch (this.type) {
            case 0:
                GraphicsHelper.setColor(16711680);
                this.mirrorAdjust = 0;
                switch (this.state) {
                    case 0: {
                        int shadowAdjust = 0;
                        if (this.facing == 2) {
                            int mirrored = this.shadowFrame[2] + this.shadowFrame[4];
                            // Both branches compute width - 2 * (width + offset), so the sign test
                            // does not change the result; the boss shadow, width 42 and offset
                            // -23, gets 4.
                            if (mirrored < 0) {
                                shadowAdjust = this.shadowFrame[2] - mirrored * 2;
                            } else {
                                shadowAdjust = -(mirrored * 2 - this.shadowFrame[2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.shadowImage, this.shadowFrame[0], this.shadowFrame[1], this.shadowFrame[2], this.shadowFrame[3], this.facing, this.x + (MapScreen.scrollX + GameCanvas.scrollX) + shadowAdjust + this.shadowFrame[4], this.y + MapScreen.scrollY + this.shadowFrame[5], 0);
                        if (this.facing == 2) {
                            int mirrored = this.idleFrames[0][2] + this.idleFrames[0][4];
                            if (mirrored < 0) {
                                this.mirrorAdjust = this.idleFrames[0][2] - mirrored * 2;
                            } else {
                                this.mirrorAdjust = -(mirrored * 2 - this.idleFrames[0][2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.image, this.idleFrames[0][0], this.idleFrames[0][1], this.idleFrames[0][2], this.idleFrames[0][3], this.facing, this.x + MapScreen.scrollX + this.idleFrames[0][4] + this.mirrorAdjust, this.y + MapScreen.scrollY + this.idleFrames[0][5], 0);
                        break;
                    }
                    case 1: {
                        int shadowAdjust = 0;
                        if (this.facing == 2) {
                            int mirrored = this.shadowFrame[2] + this.shadowFrame[4];
                            if (mirrored < 0) {
                                shadowAdjust = this.shadowFrame[2] - mirrored * 2;
                            } else {
                                shadowAdjust = -(mirrored * 2 - this.shadowFrame[2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.shadowImage, this.shadowFrame[0], this.shadowFrame[1], this.shadowFrame[2], this.shadowFrame[3], this.facing, this.x + (MapScreen.scrollX + GameCanvas.scrollX) + shadowAdjust + this.shadowFrame[4], this.y + MapScreen.scrollY + this.shadowFrame[5], 0);
                        if (this.facing == 2) {
                            int mirrored = this.walkFrames[this.frame][2] + this.walkFrames[this.frame][4];
                            if (mirrored < 0) {
                                this.mirrorAdjust = this.walkFrames[this.frame][2] - mirrored * 2;
                            } else {
                                this.mirrorAdjust = -(mirrored * 2 - this.walkFrames[this.frame][2]);
                            }
                        }
                        // Resets frame to 0 when it is past the end of the walk table before that
                        // frame's region is drawn.
                        if (this.frame >= this.walkFrames.length) {
                            this.frame = 0;
                        }
                        GraphicsHelper.drawImageRegion(this.image, this.walkFrames[this.frame][0], this.walkFrames[this.frame][1], this.walkFrames[this.frame][2], this.walkFrames[this.frame][3], this.facing, this.x + (MapScreen.scrollX + GameCanvas.scrollX) + this.walkFrames[this.frame][4] + this.mirrorAdjust, this.y + MapScreen.scrollY + this.walkFrames[this.frame][5], 0);
                        break;
                    }
                    case 2: {
                        int shadowAdjust = 0;
                        if (this.facing == 2) {
                            int mirrored = this.shadowFrame[2] + this.shadowFrame[4];
                            if (mirrored < 0) {
                                shadowAdjust = this.shadowFrame[2] - mirrored * 2;
                            } else {
                                shadowAdjust = -(mirrored * 2 - this.shadowFrame[2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.shadowImage, this.shadowFrame[0], this.shadowFrame[1], this.shadowFrame[2], this.shadowFrame[3], this.facing, this.x + (MapScreen.scrollX + GameCanvas.scrollX) + shadowAdjust + this.shadowFrame[4], this.y + MapScreen.scrollY + this.shadowFrame[5], 0);
                        if (this.facing == 2) {
                            int mirrored = this.attackFrames[this.frame][2] + this.attackFrames[this.frame][4];
                            if (mirrored < 0) {
                                this.mirrorAdjust = this.attackFrames[this.frame][2] - mirrored * 2;
                            } else {
                                this.mirrorAdjust = -(mirrored * 2 - this.attackFrames[this.frame][2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.image, this.attackFrames[this.frame][0], this.attackFrames[this.frame][1], this.attackFrames[this.frame][2], this.attackFrames[this.frame][3], this.facing, this.x + MapScreen.scrollX + this.attackFrames[this.frame][4] + this.mirrorAdjust, this.y + MapScreen.scrollY + this.attackFrames[this.frame][5], 0);
                        break;
                    }
                    case 3: {
                        int shadowAdjust = 0;
                        if (this.facing == 2) {
                            int mirrored = this.shadowFrame[2] + this.shadowFrame[4];
                            if (mirrored < 0) {
                                shadowAdjust = this.shadowFrame[2] - mirrored * 2;
                            } else {
                                shadowAdjust = -(mirrored * 2 - this.shadowFrame[2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.shadowImage, this.shadowFrame[0], this.shadowFrame[1], this.shadowFrame[2], this.shadowFrame[3], this.facing, this.x + (MapScreen.scrollX + GameCanvas.scrollX) + shadowAdjust + this.shadowFrame[4], this.y + MapScreen.scrollY + this.shadowFrame[5], 0);
                        if (this.facing == 2) {
                            int mirrored = this.hurtFrames[0][2] + this.hurtFrames[0][4];
                            if (mirrored < 0) {
                                this.mirrorAdjust = this.hurtFrames[0][2] - mirrored * 2;
                            } else {
                                this.mirrorAdjust = -(mirrored * 2 - this.hurtFrames[0][2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.image, this.hurtFrames[0][0], this.hurtFrames[0][1], this.hurtFrames[0][2], this.hurtFrames[0][3], this.facing, this.x + MapScreen.scrollX + this.hurtFrames[0][4] + this.mirrorAdjust, this.y + MapScreen.scrollY + this.hurtFrames[0][5], 0);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 1:
                GraphicsHelper.setColor(16711680);
                this.mirrorAdjust = 0;
                switch (this.state) {
                    case 0: {
                        int shadowAdjust = 0;
                        if (this.facing == 2) {
                            int mirrored = this.bossShadowFrame[2] + this.bossShadowFrame[4];
                            if (mirrored < 0) {
                                shadowAdjust = this.bossShadowFrame[2] - mirrored * 2;
                            } else {
                                shadowAdjust = -(mirrored * 2 - this.bossShadowFrame[2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.shadowImage, this.bossShadowFrame[0], this.bossShadowFrame[1], this.bossShadowFrame[2], this.bossShadowFrame[3], this.facing, this.x + (MapScreen.scrollX + GameCanvas.scrollX) + shadowAdjust + this.bossShadowFrame[4], this.y + MapScreen.scrollY + this.bossShadowFrame[5], 0);
                        if (this.facing == 2) {
                            int mirrored = this.bossIdleFrames[0][2] + this.bossIdleFrames[0][4];
                            if (mirrored < 0) {
                                this.mirrorAdjust = this.bossIdleFrames[0][2] - mirrored * 2;
                            } else {
                                this.mirrorAdjust = -(mirrored * 2 - this.bossIdleFrames[0][2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.image, this.bossIdleFrames[0][0], this.bossIdleFrames[0][1], this.bossIdleFrames[0][2], this.bossIdleFrames[0][3], this.facing, this.x + MapScreen.scrollX + this.bossIdleFrames[0][4] + this.mirrorAdjust, this.y + MapScreen.scrollY + this.bossIdleFrames[0][5], 0);
                        break;
                    }
                    case 1: {
                        int shadowAdjust = 0;
                        if (this.facing == 2) {
                            int mirrored = this.bossShadowFrame[2] + this.bossShadowFrame[4];
                            if (mirrored < 0) {
                                shadowAdjust = this.bossShadowFrame[2] - mirrored * 2;
                            } else {
                                shadowAdjust = -(mirrored * 2 - this.bossShadowFrame[2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.shadowImage, this.bossShadowFrame[0], this.bossShadowFrame[1], this.bossShadowFrame[2], this.bossShadowFrame[3], this.facing, this.x + (MapScreen.scrollX + GameCanvas.scrollX) + shadowAdjust + this.bossShadowFrame[4], this.y + MapScreen.scrollY + this.bossShadowFrame[5], 0);
                        if (this.facing == 2) {
                            int mirrored = this.bossWalkFrames[this.frame][2] + this.bossWalkFrames[this.frame][4];
                            if (mirrored < 0) {
                                this.mirrorAdjust = this.bossWalkFrames[this.frame][2] - mirrored * 2;
                            } else {
                                this.mirrorAdjust = -(mirrored * 2 - this.bossWalkFrames[this.frame][2]);
                            }
                        }
                        if (this.frame >= this.bossWalkFrames.length) {
                            this.frame = 0;
                        }
                        GraphicsHelper.drawImageRegion(this.image, this.bossWalkFrames[this.frame][0], this.bossWalkFrames[this.frame][1], this.bossWalkFrames[this.frame][2], this.bossWalkFrames[this.frame][3], this.facing, this.x + (MapScreen.scrollX + GameCanvas.scrollX) + this.bossWalkFrames[this.frame][4] + this.mirrorAdjust, this.y + MapScreen.scrollY + this.bossWalkFrames[this.frame][5], 0);
                        break;
                    }
                    case 2: {
                        int shadowAdjust = 0;
                        if (this.facing == 2) {
                            int mirrored = this.bossShadowFrame[2] + this.bossShadowFrame[4];
                            if (mirrored < 0) {
                                shadowAdjust = this.bossShadowFrame[2] - mirrored * 2;
                            } else {
                                shadowAdjust = -(mirrored * 2 - this.bossShadowFrame[2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.shadowImage, this.bossShadowFrame[0], this.bossShadowFrame[1], this.bossShadowFrame[2], this.bossShadowFrame[3], this.facing, this.x + (MapScreen.scrollX + GameCanvas.scrollX) + shadowAdjust + this.bossShadowFrame[4], this.y + MapScreen.scrollY + this.bossShadowFrame[5], 0);
                        if (this.facing == 2) {
                            int mirrored = this.bossAttackFrames[this.frame][2] + this.bossAttackFrames[this.frame][4];
                            if (mirrored < 0) {
                                this.mirrorAdjust = this.bossAttackFrames[this.frame][2] - mirrored * 2;
                            } else {
                                this.mirrorAdjust = -(mirrored * 2 - this.bossAttackFrames[this.frame][2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.image, this.bossAttackFrames[this.frame][0], this.bossAttackFrames[this.frame][1], this.bossAttackFrames[this.frame][2], this.bossAttackFrames[this.frame][3], this.facing, this.x + MapScreen.scrollX + this.bossAttackFrames[this.frame][4] + this.mirrorAdjust, this.y + MapScreen.scrollY + this.bossAttackFrames[this.frame][5], 0);
                        break;
                    }
                    // The boss hurt frame is drawn without a shadow.
                    case 3:
                        if (this.facing == 2) {
                            int mirrored = this.bossHurtFrames[0][2] + this.bossHurtFrames[0][4];
                            if (mirrored < 0) {
                                this.mirrorAdjust = this.bossHurtFrames[0][2] - mirrored * 2;
                            } else {
                                this.mirrorAdjust = -(mirrored * 2 - this.bossHurtFrames[0][2]);
                            }
                        }
                        GraphicsHelper.drawImageRegion(this.image, this.bossHurtFrames[0][0], this.bossHurtFrames[0][1], this.bossHurtFrames[0][2], this.bossHurtFrames[0][3], this.facing, this.x + MapScreen.scrollX + this.bossHurtFrames[0][4] + this.mirrorAdjust, this.y + MapScreen.scrollY + this.bossHurtFrames[0][5], 0);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void onTimer(int t) {
    }

    /**
     * Advances the monster one tick against the hero. In walk, kind 0 patrols its home, chases,
     * walks back or starts an attack; kind 1 always chases and backs off after three landed hits.
     * The attack state lunges speed pixels per tick and tests the current frame's hitbox, and the
     * hurt state slides by knockbackSpeed and may end in death. State 0 has no branch, so an idle
     * monster does nothing here.
     */
    public void update(Hero hero) {
        this.tick++;
        if (this.tick > 50000) {
            this.tick = 0;
        }
        switch (this.type) {
            case 0:
                switch (this.state) {
                    case 1:
                        switch (this.walkMode) {
                            case 0:
                                // too far from home: give up and walk back
                                if (Math.abs(hero.x - (MapScreen.scrollX + this.homeX)) > 240) {
                                    // hero.x is a screen position, so home is shifted by scrollX
                                    // before the 240-pixel test. Clearing isActive lets the patrol
                                    // resume once home is reached.
                                    this.isActive = false;
                                    this.walkMode = 1;
                                    // This break, like those after startAttacking, leaves the
                                    // walkMode switch. It skips movement and animation for this
                                    // tick but still runs the hitCooldown decrement.
                                    break;
                                }
                                // Trigger checks run only while no attack is pending. Facing 0
                                // reads the first four trigger entries, and any other facing reads
                                // the last four.
                                if (!this.hasAttacked) {
                                    if (this.facing == 0) {
                                        // attackRange is passed after hero.hitWidth, in the slot
                                        // where the monster's box passes its height. It sets how
                                        // tall the hero's box counts in every hit test: 15 for
                                        // type 0 and 45 for type 1.
                                        if (GraphicsHelper.rectsOverlap(MapScreen.scrollX + this.x + this.attackTriggerBox[0], MapScreen.scrollY + this.y + this.attackTriggerBox[1], this.attackTriggerBox[2], this.attackTriggerBox[3], hero.x + hero.hitOffsetX, hero.y + hero.hitOffsetY, hero.hitWidth, this.attackRange)) {
                                            // A roll above 5 on the 0 to 99 scale sets nextWalkMode
                                            // 2, which chains further attacks. Lower rolls give a
                                            // single attack.
                                            if (Math.abs(GraphicsHelper.random.nextInt()) % 100 > 5) {
                                                this.nextWalkMode = 2;
                                                this.repeatCount = 0;
                                            } else {
                                                this.nextWalkMode = 0;
                                            }
                                            this.hasAttacked = true;
                                            this.isActive = true;
                                            startAttacking();
                                            break;
                                        }
                                    } else if (GraphicsHelper.rectsOverlap(MapScreen.scrollX + this.x + this.attackTriggerBox[4], MapScreen.scrollY + this.y + this.attackTriggerBox[5], this.attackTriggerBox[6], this.attackTriggerBox[7], hero.x + hero.hitOffsetX, hero.y + hero.hitOffsetY, hero.hitWidth, this.attackRange)) {
                                        if (Math.abs(GraphicsHelper.random.nextInt()) % 100 > 5) {
                                            this.nextWalkMode = 2;
                                            this.repeatCount = 0;
                                        } else {
                                            this.nextWalkMode = 0;
                                        }
                                        this.hasAttacked = true;
                                        this.isActive = true;
                                        startAttacking();
                                        break;
                                    }
                                }
                                // Outside chaseArea and not yet active, the monster patrols its
                                // home square. Otherwise it first lines up vertically, and only a
                                // tick that starts already on the hero's line moves it across.
                                if (!GraphicsHelper.rectsOverlap(MapScreen.scrollX + this.x + this.chaseArea[0], MapScreen.scrollY + this.y + this.chaseArea[1], this.chaseArea[2], this.chaseArea[3], hero.x + hero.hitOffsetX, hero.y + hero.hitOffsetY, hero.hitWidth, this.attackRange) && !this.isActive) {
                                    wanderAround(this.homeX, this.homeY);
                                } else {
                                    if (alignWithHeroY(hero) == 1) {
                                        steerTowardWalk(hero);
                                    }
                                    this.isActive = true;
                                }
                                // The walk frame advances on every walking tick, whether the
                                // monster patrols, chases or cannot move.
                                this.frame++;
                                if (this.frame >= this.walkFrames.length) {
                                    this.frame = 0;
                                }
                                if (this.attackDelay-- < 0) {
                                    this.attackDelay = 99999;
                                    this.hasAttacked = false;
                                }
                                break;
                            case 1:
                                // Returning home ignores the hero. moveToHome sets walkMode back
                                // to 0 on arrival, and attackDelay keeps counting down in the
                                // meantime.
                                moveToHome(this.homeX, this.homeY);
                                this.frame++;
                                if (this.frame >= this.walkFrames.length) {
                                    this.frame = 0;
                                }
                                if (this.attackDelay-- < 0) {
                                    this.attackDelay = 99999;
                                    this.hasAttacked = false;
                                }
                                break;
                            case 2:
                                // Starts the next chained attack at once. The nextWalkMode of 2
                                // set by the starting roll brings control back here after each
                                // attack.
                                startAttacking();
                                this.repeatCount++;
                                if (this.repeatCount >= 2) {
                                    this.walkMode = 0;
                                    this.nextWalkMode = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        // hitCooldown drops only in the walk state, so hurt and attack ticks do
                        // not shorten it.
                        this.hitCooldown--;
                        break;
                    case 2:
                        // The attack lunges speed pixels per tick in the facing direction and is
                        // clamped to the map using entries 3 and 4 of the current attack frame.
                        if (this.facing == 0) {
                            this.x += this.speed;
                            if (this.x >= MapScreen.mapWidth - this.attackFrames[this.frame][3]) {
                                this.x = MapScreen.mapWidth - this.attackFrames[this.frame][3];
                            }
                            // The hero is skipped while in STATE_KNOCKBACK. Only frame 2 has a
                            // hitbox, so damage comes at most on the third tick, from the box x+7
                            // to x+27.
                            if (hero.state != hero.STATE_KNOCKBACK && this.attackHitboxes[this.frame][0] != -9999 && GraphicsHelper.rectsOverlap(this.x + MapScreen.scrollX + this.attackHitboxes[this.frame][0], this.y + MapScreen.scrollY + this.attackHitboxes[this.frame][1], this.attackHitboxes[this.frame][2], this.attackHitboxes[this.frame][3], hero.x + hero.hitOffsetX, hero.y + hero.hitOffsetY, hero.hitWidth, this.attackRange)) {
                                int crit = 0;
                                // Crit roll: with critChance 5, the results 0 to 4 count, about 5
                                // in 100.
                                if (Math.abs(GraphicsHelper.random.nextInt()) % 100 < this.critChance) {
                                    crit = 1;
                                }
                                hero.takeDamage(this.facing, this.attack, crit);
                            }
                        } else {
                            this.x -= this.speed;
                            if (this.x <= 0 - this.attackFrames[this.frame][4]) {
                                this.x = 0 - this.attackFrames[this.frame][4];
                            }
                            // Facing left, the hitbox is moved left by its own width, so frame 2's
                            // box (7, width 20) spans x-13 to x+7.
                            if (this.attackHitboxes[this.frame][0] != -9999 && GraphicsHelper.rectsOverlap(this.x + MapScreen.scrollX + this.attackHitboxes[this.frame][0] - this.attackHitboxes[this.frame][2], this.y + MapScreen.scrollY + this.attackHitboxes[this.frame][1], this.attackHitboxes[this.frame][2], this.attackHitboxes[this.frame][3], hero.x + hero.hitOffsetX, hero.y + hero.hitOffsetY, hero.hitWidth, this.attackRange)) {
                                int crit = 0;
                                if (Math.abs(GraphicsHelper.random.nextInt()) % 100 < this.critChance) {
                                    crit = 1;
                                }
                                hero.takeDamage(this.facing, this.attack, crit);
                            }
                        }
                        // frame runs 0, 1, 2 over three ticks; reaching 3 ends the attack and
                        // hands control back to walking.
                        this.frame++;
                        if (this.frame >= this.attackFrames.length) {
                            this.frame = 0;
                            this.walkMode = 0;
                            this.state = 1;
                            // walkMode takes nextWalkMode when the animation ends. With
                            // nextWalkMode 2, case 2 restarts the attack with repeatCount 1, then
                            // again with repeatCount 2, which sets nextWalkMode back to 0. A chain
                            // is therefore three attacks in a row, and it ends in case 0.
                            this.walkMode = this.nextWalkMode;
                            this.attackDelay = 4;
                            if (this.walkMode == 2) {
                            }
                        }
                        break;
                    case 3:
                        // knocked back away from the hit
                        if (this.facing == 0) {
                            // takeHit sets facing to 2 - direction, so sliding against facing
                            // moves x the way the hit's direction points. At knockbackSpeed 4 over
                            // the three hurt ticks, the monster moves 12 pixels.
                            this.x -= this.knockbackSpeed;
                            if (this.x <= 0 - this.hurtFrames[0][4]) {
                                this.x = 0 - this.hurtFrames[0][4];
                            }
                        } else {
                            this.x += this.knockbackSpeed;
                            if (this.x >= MapScreen.mapWidth - this.hurtFrames[0][3]) {
                                this.x = MapScreen.mapWidth - this.hurtFrames[0][3];
                            }
                        }
                        // Death is decided only here, when the hurt state ends. hp must be below
                        // zero, and the monster then rewards the hero and sets dead.
                        if (--this.hurtTimer < 0) {
                            if (this.hp < 0) {
                                hero.gainExp(this.expReward);
                                this.dead = 1;
                            }
                            this.hurtTimer = 99999;
                            // Leaving the hurt state returns to chase mode and clears hasAttacked,
                            // so a hero in the trigger box can be attacked on the next tick.
                            this.state = 1;
                            this.walkMode = 0;
                            this.hasAttacked = false;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (this.state) {
                    case 1:
                        switch (this.walkMode) {
                            case 0:
                                // The boss has no home-distance or chaseArea check, so it pursues
                                // the hero from its first walking tick.
                                if (!this.hasAttacked) {
                                    if (this.facing == 0) {
                                        if (GraphicsHelper.rectsOverlap(MapScreen.scrollX + this.x + this.bossAttackTriggerBox[0], MapScreen.scrollY + this.y + this.bossAttackTriggerBox[1], this.bossAttackTriggerBox[2], this.bossAttackTriggerBox[3], hero.x + hero.hitOffsetX, hero.y + hero.hitOffsetY, hero.hitWidth, this.attackRange)) {
                                            if (Math.abs(GraphicsHelper.random.nextInt()) % 100 > 5) {
                                                this.nextWalkMode = 2;
                                                this.repeatCount = 0;
                                            } else {
                                                this.nextWalkMode = 0;
                                            }
                                            this.hasAttacked = true;
                                            this.isActive = true;
                                            startAttacking();
                                            break;
                                        }
                                    } else if (GraphicsHelper.rectsOverlap(MapScreen.scrollX + this.x + this.bossAttackTriggerBox[4], MapScreen.scrollY + this.y + this.bossAttackTriggerBox[5], this.bossAttackTriggerBox[6], this.bossAttackTriggerBox[7], hero.x + hero.hitOffsetX, hero.y + hero.hitOffsetY, hero.hitWidth, this.attackRange)) {
                                        if (Math.abs(GraphicsHelper.random.nextInt()) % 100 > 5) {
                                            this.nextWalkMode = 2;
                                            this.repeatCount = 0;
                                        } else {
                                            this.nextWalkMode = 0;
                                        }
                                        this.hasAttacked = true;
                                        this.isActive = true;
                                        startAttacking();
                                        break;
                                    }
                                }
                                // Same order as the regular chase: vertical alignment first, then
                                // horizontal movement with the boss clamps.
                                if (bossAlignWithHeroY(hero) == 1) {
                                    steerTowardRun(hero);
                                }
                                this.frame++;
                                if (this.frame >= this.walkFrames.length) {
                                    this.frame = 0;
                                }
                                if (this.attackDelay-- < 0) {
                                    this.attackDelay = 99999;
                                    this.hasAttacked = false;
                                }
                                break;
                            case 1: {
                                // back off from the hero for a few ticks
                                int i = 0;
                                int step;
                                // step moves against facing, and shift keeps that facing, so the
                                // boss backs away 16 pixels per tick without turning round.
                                if (this.facing == 0) {
                                    step = -16;
                                } else {
                                    step = 16;
                                }
                                shift(step, this.facing);
                                // retreatTime is 0 on the first retreat tick, and the check passes
                                // once it reaches 6. The boss therefore shifts on seven ticks, up
                                // to 112 pixels, before chasing again with hitCount cleared.
                                if (this.retreatTime > 5) {
                                    this.walkMode = 0;
                                    this.hitCount = 0;
                                }
                                this.retreatTime++;
                                this.frame++;
                                if (this.frame >= this.walkFrames.length) {
                                    this.frame = 0;
                                }
                                if (this.attackDelay-- < 0) {
                                    this.attackDelay = 99999;
                                    this.hasAttacked = false;
                                }
                                break;
                            }
                            case 2:
                                startAttacking();
                                this.repeatCount++;
                                if (this.repeatCount >= 2) {
                                    this.walkMode = 0;
                                    this.nextWalkMode = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        this.hitCooldown--;
                        break;
                    case 2:
                        if (this.facing == 0) {
                            this.x += this.speed;
                            if (this.x >= MapScreen.mapWidth - this.bossAttackFrames[this.frame][3]) {
                                this.x = MapScreen.mapWidth - this.bossAttackFrames[this.frame][3];
                            }
                            if (hero.state != hero.STATE_KNOCKBACK && this.bossAttackHitboxes[this.frame][0] != -9999 && GraphicsHelper.rectsOverlap(this.x + MapScreen.scrollX + this.bossAttackHitboxes[this.frame][0], this.y + MapScreen.scrollY + this.bossAttackHitboxes[this.frame][1], this.bossAttackHitboxes[this.frame][2], this.bossAttackHitboxes[this.frame][3], hero.x + hero.hitOffsetX, hero.y + hero.hitOffsetY, hero.hitWidth, this.attackRange)) {
                                int crit = 0;
                                if (Math.abs(GraphicsHelper.random.nextInt()) % 100 < this.critChance) {
                                    crit = 1;
                                }
                                // Every landed boss hit counts. The third switches to walking with
                                // walkMode 1 and retreatTime 0 at once, but frame still advances
                                // below, which runs the end-of-attack block.
                                this.hitCount++;
                                if (this.hitCount >= 3 && this.walkMode != 3) {
                                    this.walkMode = 1;
                                    this.state = 1;
                                    this.retreatTime = 0;
                                }
                                hero.takeDamage(this.facing, this.attack, crit);
                            }
                        } else {
                            this.x -= this.speed;
                            if (this.x <= 0 - this.bossAttackFrames[this.frame][4]) {
                                this.x = 0 - this.bossAttackFrames[this.frame][4];
                            }
                            if (hero.state != hero.STATE_KNOCKBACK && this.bossAttackHitboxes[this.frame][0] != -9999 && GraphicsHelper.rectsOverlap(this.x + MapScreen.scrollX + this.bossAttackHitboxes[this.frame][0] - this.bossAttackHitboxes[this.frame][2], this.y + MapScreen.scrollY + this.bossAttackHitboxes[this.frame][1], this.bossAttackHitboxes[this.frame][2], this.bossAttackHitboxes[this.frame][3], hero.x + hero.hitOffsetX, hero.y + hero.hitOffsetY, hero.hitWidth, this.attackRange)) {
                                int crit = 0;
                                if (Math.abs(GraphicsHelper.random.nextInt()) % 100 < this.critChance) {
                                    crit = 1;
                                }
                                hero.takeDamage(this.facing, this.attack, crit);
                                this.hitCount++;
                                if (this.hitCount >= 3 && this.walkMode != 3) {
                                    this.walkMode = 1;
                                    this.state = 1;
                                    this.retreatTime = 0;
                                }
                            }
                        }
                        this.frame++;
                        if (this.frame >= this.bossAttackFrames.length) {
                            this.frame = 0;
                            this.walkMode = 0;
                            this.state = 1;
                            this.walkMode = this.nextWalkMode;
                            // walkMode was just overwritten by nextWalkMode. retreatTime 0 shows
                            // that a retreat was triggered during this attack, so walkMode 1 is
                            // put back.
                            if (this.retreatTime == 0) {
                                this.walkMode = 1;
                            }
                            this.attackDelay = 4;
                            if (this.walkMode == 2) {
                            }
                        }
                        break;
                    case 3:
                        // knocked back away from the hit
                        if (this.facing == 0) {
                            // Same knockback and death handling as the regular kind, including the
                            // regular hurt frame's entries for the map clamps.
                            this.x -= this.knockbackSpeed;
                            if (this.x <= 0 - this.hurtFrames[0][4]) {
                                this.x = 0 - this.hurtFrames[0][4];
                            }
                        } else {
                            this.x += this.knockbackSpeed;
                            if (this.x >= MapScreen.mapWidth - this.hurtFrames[0][3]) {
                                this.x = MapScreen.mapWidth - this.hurtFrames[0][3];
                            }
                        }
                        if (--this.hurtTimer < 0) {
                            if (this.hp < 0) {
                                hero.gainExp(this.expReward);
                                this.dead = 1;
                            }
                            this.hurtTimer = 99999;
                            this.state = 1;
                            this.walkMode = 0;
                            this.hasAttacked = false;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts the monster in state 0, which update never handles, so it stays in place showing the
     * idle frame. Only takeHit moves it to state 3, after which it walks again; ordinary hits also
     * need hitCooldown below 0, which only walking ticks lower.
     */
    public void setIdle() {
        this.state = 0;
        this.frame = 0;
        this.idleTime = 0;
    }

    /**
     * Moves the monster one step across so the body edge chosen by its current facing heads for
     * the hero's edge without passing it, and sets facing to the direction moved. Example:
     * bodyOffsetX -12, facing 0, x 100, no scroll, target 90, speed 6. bodyX is 88 and x becomes
     * 106; the 4-pixel overshoot pulls it back to 102, which puts the edge on 90. Always returns
     * 0.
     */
    public int steerTowardWalk(Hero hero) {
        int heroX = hero.x;
        int targetX;
        // With hero.facing 0 the target is the hero's left edge (x + offsetX); otherwise it is the
        // hero's right edge.
        if (hero.facing == 0) {
            targetX = hero.x + hero.hitOffsetX;
        } else {
            targetX = hero.x + hero.hitOffsetX + hero.hitWidth;
        }
        int monsterX = MapScreen.scrollX + this.x;
        int bodyX;
        if (this.facing == 0) {
            bodyX = MapScreen.scrollX + this.x + this.bodyOffsetX;
        } else {
            bodyX = MapScreen.scrollX + this.x + this.bodyOffsetX + this.bodyWidth;
        }
        // A gap of exactly 0 takes this branch, so a monster already on the target steps forward
        // and is pulled straight back, ending with facing 0.
        if (targetX - bodyX >= 0) {
            this.x += this.speed;
            this.facing = 0;
            if (bodyX + this.speed > targetX) {
                this.x -= bodyX + this.speed - targetX;
            }
            // Clamping at either map edge also turns facing away from that edge.
            if (this.x >= MapScreen.mapWidth - this.walkFrames[this.frame][3]) {
                this.x = MapScreen.mapWidth - this.walkFrames[this.frame][3];
                this.facing = 2;
            }
        } else {
            this.x -= this.speed;
            this.facing = 2;
            if (bodyX - this.speed < targetX) {
                this.x += targetX - (bodyX - this.speed);
            }
            if (this.x <= 0 - this.walkFrames[this.frame][4]) {
                this.x = 0 - this.walkFrames[this.frame][4];
                this.facing = 0;
            }
        }
        return 0;
    }

    /**
     * Same stepping as steerTowardWalk, used by the boss; only the map clamps differ, reading
     * bossWalkFrames at the current frame.
     */
    public int steerTowardRun(Hero hero) {
        int heroX = hero.x;
        int targetX;
        if (hero.facing == 0) {
            targetX = hero.x + hero.hitOffsetX;
        } else {
            targetX = hero.x + hero.hitOffsetX + hero.hitWidth;
        }
        int monsterX = MapScreen.scrollX + this.x;
        int bodyX;
        if (this.facing == 0) {
            bodyX = MapScreen.scrollX + this.x + this.bodyOffsetX;
        } else {
            bodyX = MapScreen.scrollX + this.x + this.bodyOffsetX + this.bodyWidth;
        }
        if (targetX - bodyX >= 0) {
            this.x += this.speed;
            this.facing = 0;
            if (bodyX + this.speed > targetX) {
                this.x -= bodyX + this.speed - targetX;
            }
            if (this.x >= MapScreen.mapWidth - this.bossWalkFrames[this.frame][3]) {
                this.x = MapScreen.mapWidth - this.bossWalkFrames[this.frame][3];
                this.facing = 2;
            }
        } else {
            this.x -= this.speed;
            this.facing = 2;
            if (bodyX - this.speed < targetX) {
                this.x += targetX - (bodyX - this.speed);
            }
            if (this.x <= 0 - this.bossWalkFrames[this.frame][4]) {
                this.x = 0 - this.bossWalkFrames[this.frame][4];
                this.facing = 0;
            }
        }
        return 0;
    }

    // moves vertically toward the hero; returns 1 once on the hero's line
    public int alignWithHeroY(Hero hero) {
        // Compares against the monster's screen y. Moving down, y clamps at MapScreen.groundY and
        // is pulled back if it passes the hero: y 100, hero 103 and speed 6 give 106, then 103.
        // The call that lands on the line still returns 0, so steering across starts on the next
        // tick. If a clamp stops the monster short of the line, it keeps returning 0.
        if (hero.y - (MapScreen.scrollY + this.y) > 0) {
            this.y += this.speed;
            if (this.y >= MapScreen.groundY) {
                this.y = MapScreen.groundY;
            }
            if (this.y + MapScreen.scrollY > hero.y) {
                this.y -= this.y + MapScreen.scrollY - hero.y;
            }
        } else {
            if (hero.y - (MapScreen.scrollY + this.y) >= 0) {
                return 1;
            }
            this.y -= this.speed;
            // Moving up, the limit is Hero.topBound minus the current walk frame's y offset, for
            // example topBound + 31 for walk frame 0, so the sprite's top stops at the bound.
            if (this.y <= Hero.topBound - this.walkFrames[this.frame][5]) {
                this.y = Hero.topBound - this.walkFrames[this.frame][5];
            }
            if (this.y + MapScreen.scrollY < hero.y) {
                this.y = hero.y - MapScreen.scrollY;
            }
        }
        return 0;
    }

    /**
     * Boss version of alignWithHeroY. Only the upward limit differs: it adds MapScreen.scrollY and
     * takes a further 26 off the bound derived from bossWalkFrames.
     */
    public int bossAlignWithHeroY(Hero hero) {
        if (hero.y - (MapScreen.scrollY + this.y) > 0) {
            this.y += this.speed;
            if (this.y >= MapScreen.groundY) {
                this.y = MapScreen.groundY;
            }
            if (this.y + MapScreen.scrollY > hero.y) {
                this.y -= this.y + MapScreen.scrollY - hero.y;
            }
        } else {
            if (hero.y - (MapScreen.scrollY + this.y) >= 0) {
                return 1;
            }
            this.y -= this.speed;
            if (this.y <= Hero.topBound + MapScreen.scrollY - this.bossWalkFrames[this.frame][5] - 26) {
                this.y = Hero.topBound + MapScreen.scrollY - this.bossWalkFrames[this.frame][5] - 26;
            }
            if (this.y + MapScreen.scrollY < hero.y) {
                this.y = hero.y - MapScreen.scrollY;
            }
        }
        return 0;
    }

    /**
     * Begins the three-frame attack on the next update. The caller picks nextWalkMode first, since
     * the end of the attack copies it into walkMode.
     */
    public void startAttacking() {
        this.state = 2;
        this.frame = 0;
    }

    // patrols a square of 20 pixels around the given point
    public void wanderAround(int centerX, int centerY) {
        // Corners lie 20 pixels from the center, in screen coordinates. The path runs right along
        // the top, down the right side, left along the bottom and up the left side, with each step
        // clamped so it stops exactly on a corner. Facing changes only on the horizontal legs. A
        // monster right of the square and off its bottom row matches no branch and stays where it
        // is.
        int destX = centerX + MapScreen.scrollX;
        int destY = centerY + MapScreen.scrollY;
        if (MapScreen.scrollX + this.x < destX + 20 && MapScreen.scrollY + this.y != destY + 20 && MapScreen.scrollX + this.x != destX - 20
                || MapScreen.scrollY + this.y == destY - 20 && MapScreen.scrollX + this.x == destX - 20) {
            this.x += this.speed;
            if (MapScreen.scrollX + this.x > destX + 20) {
                this.x -= MapScreen.scrollX + this.x - (destX + 20);
            }
            this.facing = 0;
        } else if (MapScreen.scrollY + this.y < destY + 20 && MapScreen.scrollX + this.x == destX + 20) {
            this.y += this.speed;
            if (MapScreen.scrollY + this.y > destY + 20) {
                this.y -= MapScreen.scrollY + this.y - (destY + 20);
            }
        } else if (MapScreen.scrollX + this.x > destX - 20 && MapScreen.scrollY + this.y == destY + 20) {
            this.x -= this.speed;
            if (MapScreen.scrollX + this.x < destX - 20) {
                this.x += destX - 20 - (MapScreen.scrollX + this.x);
            }
            this.facing = 2;
        } else if (MapScreen.scrollY + this.y > destY - 20 && MapScreen.scrollX + this.x == destX - 20) {
            this.y -= this.speed;
            if (MapScreen.scrollY + this.y < destY - 20) {
                this.y += destY - 20 - (MapScreen.scrollY + this.y);
            }
        }
    }

    /**
     * Closes the x gap first and moves in y only once x matches, snapping to the target on
     * overshoot. Coordinates are compared without scroll. Reaching home sets walkMode 0 so the
     * chase logic resumes.
     */
    public void moveToHome(int targetX, int targetY) {
        if (this.x - targetX > 0) {
            this.x -= this.speed;
            if (this.x < targetX) {
                this.x = targetX;
            }
            this.facing = 2;
        } else if (this.x - targetX < 0) {
            this.x += this.speed;
            if (this.x > targetX) {
                this.x = targetX;
            }
            this.facing = 0;
        } else if (this.y - targetY > 0) {
            this.y -= this.speed;
            if (this.y < targetY) {
                this.y = targetY;
            }
        } else if (this.y - targetY < 0) {
            this.y += this.speed;
            if (this.y > targetY) {
                this.y = targetY;
            }
            this.facing = 0;
        } else {
            this.walkMode = 0;
        }
    }

    /**
     * Moves x by move, clamps it inside the map using the current boss walk frame, and sets facing
     * to the given value whatever the direction moved. Used by the boss retreat.
     */
    public void shift(int move, int facing) {
        this.x += move;
        if (this.x <= 0 - this.bossWalkFrames[this.frame][4]) {
            this.x = 0 - this.bossWalkFrames[this.frame][4];
        }
        if (this.x >= MapScreen.mapWidth - this.bossWalkFrames[this.frame][3]) {
            this.x = MapScreen.mapWidth - this.bossWalkFrames[this.frame][3];
        }
        this.facing = facing;
    }

    // attack type 4 always hits and ignores defense
    public void takeHit(int direction, int attackType, int damage, int critRate, int accuracy) {
        // attackedTimer is reset on every call, even when the hit is then ignored.
        this.attackedTimer = 0;
        if (attackType != 4) {
            // Ordinary hits are ignored while hitCooldown is 0 or more, or while the monster is
            // already hurt, so they cannot extend a hurt spell.
            if (this.hitCooldown < 0 && this.state != 3) {
                // On an evade, no damage, state change or cooldown follows.
                if (GraphicsHelper.randomInt(100) < this.evasion - accuracy) {
                    this.evadeTimer = 0;
                    return;
                }
                // The critical doubles damage before the type bonus: 20 becomes 40, type 3 adds 2
                // for 42, and defense 26 leaves 16.
                if (GraphicsHelper.randomInt(100) < critRate) {
                    damage *= 2;
                    this.critTimer = 0;
                }
                this.lastDamage = 0;
                switch (attackType) {
                    case 1:
                        this.knockbackSpeed = 4;
                        break;
                    case 2:
                        this.knockbackSpeed = 5;
                        break;
                    case 3:
                        this.knockbackSpeed = 8;
                        // Type 3 also blocks ordinary hits until five walking ticks have lowered
                        // hitCooldown below 0.
                        this.hitCooldown = 4;
                        damage += 2;
                        break;
                    default:
                        break;
                }
                // direction 0 gives facing 2 and direction 2 gives facing 0. The hurt branch of
                // update then slides x the way direction points, with 0 pushing toward larger x.
                this.facing = 2 - direction;
                // Defense is subtracted after the critical and type bonus. A result of 0 or less
                // becomes 1, so every ordinary hit costs at least 1.
                this.lastDamage = damage - this.defense;
                if (this.lastDamage <= 0) {
                    this.lastDamage = 1;
                }
                this.hp -= this.lastDamage;
                this.hurtEffectTimer = 0;
                this.state = 3;
                this.hurtTimer = 2;
                this.isActive = true;
            }
        } else {
            // Type 4 skips the cooldown and hurt checks, evasion, the type bonus and defense.
            // Facing is left as it is, so knockback follows the current facing. hitCooldown -1
            // lets ordinary hits through again once the hurt state ends.
            this.knockbackSpeed = 4;
            if (GraphicsHelper.randomInt(100) < critRate) {
                damage *= 2;
                this.critTimer = 0;
            }
            this.lastDamage = damage;
            this.hp -= this.lastDamage;
            this.hurtEffectTimer = 0;
            this.state = 3;
            this.hurtTimer = 2;
            this.hitCooldown = -1;
            this.isActive = true;
        }
    }
}
