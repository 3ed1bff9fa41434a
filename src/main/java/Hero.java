/*
 * Models the player character: its stats, its position on screen, a per-tick state machine (idle,
 * run, a three-step attack combo, knockback and a skill effect sequence), sprite drawing from
 * frame tables, and a pause menu with status, weapon and system pages. Input reaches onKey or
 * onMenuKey, which only set state, nextState, facing or menu fields. The next update call then
 * moves the hero, scrolls MapScreen, tests the attack boxes against the Monster array and advances
 * frame, and draw renders the row of that state's table named by the same frame. takeDamage pushes
 * the hero into knockback, and every stat used in combat or shown in the menu has the matching
 * static WeaponConfig bonus added at the point of use. Menu images must be loaded before drawing:
 * loadMenuImages when the menu opens, loadPageImages on each page change, and releaseMenuImages on
 * exit.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 主角：数据、状态机、数值、动画、菜单界面
public class Hero {
	/**
	 * Static, so hp, maxHp, exp and expToNext are shared by every Hero instance; the constructor
	 * calls resetStats, so building a new Hero overwrites them for all.
	 */
	static int hp;
	static int maxHp;
	static int exp;
	static int expToNext;
	/**
	 * Base value only; WeaponConfig.attackBonus is added wherever it is used (Monster.takeHit and
	 * the status page), never stored here.
	 */
	int attackPower;
	int defense;
	/**
	 * Dodge chance in percent: takeDamage dodges when a random value from 0 to 99 is below
	 * dodgeRate + WeaponConfig.dodgeBonus.
	 */
	int dodgeRate;
	/**
	 * critRate and luck are only passed on to Monster.takeHit, each with its WeaponConfig bonus,
	 * and shown on the status page.
	 */
	int critRate;
	int luck;
	int level = 0;
	/**
	 * x and y are the hero's feet in screen space: update compares them with half the screen size
	 * and scrolls MapScreen instead of moving them near the centre, and enemy boxes are moved into
	 * the same space by adding MapScreen.scrollX/scrollY.
	 */
	int x = 0;
	int y = 0;
	/**
	 * 0 faces right (the attack step adds to x and key -4 sets it), 2 is the mirrored direction;
	 * the value is also passed straight to GraphicsHelper.drawImageRegion as the transform.
	 */
	int facing;
	/**
	 * Holds one of the literals 0 to 6; the switch statements use the literals, so the STATE_
	 * fields must keep these values.
	 */
	int state;
	int nextState = 0;    // 攻击结束后接续的状态
	/**
	 * Row index into the table of the current state; update advances and wraps it, and draw reads
	 * the same row in the same tick.
	 */
	int frame;
	static int minX = 0;    // 左边界
	static int topBound = 160;    // 上边界
	/**
	 * The clamp used is rightBound + (screenWidth - 240) - 15, so on a 240 pixel wide screen x
	 * stops at 225, and a wider screen moves the limit by the extra width.
	 */
	static int rightBound = 240;    // 右边界
	static int bottomBound = 285;    // 下边界
	/**
	 * Body box relative to (x, y): x - 12 to x + 13 and y - 14 to y + 1. It is what
	 * MapScreen.hitSpecial and hitCell test, and the top clamp adds hitHeight.
	 */
	int hitOffsetX = -12;
	int hitOffsetY = -14;
	int hitWidth = 25;
	int hitHeight = 15;
	/**
	 * Written by findPartIndex and read by the drawImageRegion call right after it, so each part
	 * must call findPartIndex just before it is drawn.
	 */
	static int partOffsetY;
	/**
	 * Final instance fields assigned once in the constructor; they are used as values, while the
	 * switch cases repeat them as literals.
	 */
	final int STATE_IDLE;
	final int STATE_RUN;
	final int STATE_ATTACK;
	final int STATE_ATTACK2;
	final int STATE_ATTACK3;
	final int STATE_KNOCKBACK;
	final int STATE_SKILL;
	int jumpHeight;
	int fallSpeed;
	/**
	 * Running adds WeaponConfig.speedBonus to this step in full horizontally and as speedBonus / 3
	 * vertically.
	 */
	int moveStep;    // 移动速度
	int cooldown;
	/**
	 * findPartIndex only looks through the first three images, treated as stacked vertically, so
	 * the shadow has to stay in the last slot.
	 */
	Image[] bodyImages;    // 0=身体 1=武器 2=攻击部件 3=影子
	/**
	 * Direction code held while running: -1 moves up, -2 down, -3 left, -4 right; resetToIdle sets
	 * it to 0, which moves nothing.
	 */
	int pendingAction;
	int tickCount;
	// 帧表：每个部件 {源x, 全局源y, 宽, 高, x偏移, y偏移}
	final short[][][] runFrames;
	final short[][][] idleFrames;
	final short[][][] attackFrames;
	final short[][][] attack2Frames;
	final short[][][] attack3Frames;
	final short[][][] knockbackFrames;
	// 判定框：{x偏移, y偏移, 宽, 高}，-9999 表示该帧无判定
	short[][] hitBoxesA;
	short[][] hitBoxesB;
	short[][] hitBoxesC;
	int hurtTimer;    // 受击硬直帧数
	int hitCombo;    // 连续受击次数（影响后退速度）
	int comboTimer;    // 连续受击计时器
	int attackCooldown;
	int damageTaken;    // 本次受击伤害
	int invulnTimer;
	int hitPower;
	Image menuBackground;
	Image menuFrame;
	Image menuPanel;
	Image menuHeart;
	Image menuDigitsA;
	Image menuDigitsB;
	Image heroPortrait;
	Image okButton;
	Image weaponBackground;
	Image weaponIcon;
	Image weaponSelect;
	Image weaponUse;
	Image weaponUseName;
	Image weaponUnknown;
	Image weaponWindow;
	Image subMenuBackground;
	Image subMenuSelect;
	Image[] subMenuTitles;
	int menuPage;    // 当前页 0=状态 1=武器 2=系统
	int selectMode;    // 0=浏览 1=选择武器
	int selectIndex;    // 当前选中武器下标
	int subMenuState;    // 系统页子状态
	int subSelect;    // 子菜单光标
	Image[] optionImages;
	/**
	 * Also forced to 1 by onMenuKey when only the speed row is shown.
	 */
	public int optionRow;    // 0=音效行，1=音量行
	/**
	 * helpPage indexes GameCanvas.helpText; helpScroll counts pages of whole lines, each 120 /
	 * fontHeight * fontHeight pixels tall.
	 */
	int helpPage;
	int helpScroll;
	/**
	 * Set by drawHelpPage and cleared by each handled arrow key, so a second key is ignored until
	 * the page has been drawn again and helpAtEnd is current.
	 */
	boolean helpDrawn;
	boolean helpAtEnd;    // 文本已到末尾
	Image scrollLeftImage;
	Image scrollRightImage;
	/**
	 * skillOwned and recoveryTicks both gate key 109 in onKey; recoveryTicks is set to maxRecovery
	 * / WeaponConfig.cooldownDivisor when the effect sequence ends.
	 */
	public static boolean skillOwned;
	public static int recoveryTicks;
	public static int maxRecovery = 100;
	public int animStep;    // 特效序列当前步骤
	/**
	 * Set to true while draw shows effect step 2; cleared by startSkillEffect and releaseEffects.
	 */
	public static boolean effectVisible;
	Image[] effectImages;

	/**
	 * The frame tables are built before loadImages and resetStats run; position stays 0, 0 until
	 * setPosition is called, and state starts at 0, which is idle.
	 */
	public Hero() {
		STATE_IDLE = 0;
		STATE_RUN = 1;
		STATE_ATTACK = 2;
		STATE_ATTACK2 = 3;
		STATE_ATTACK3 = 4;
		STATE_KNOCKBACK = 5;
		STATE_SKILL = 6;
		jumpHeight = 25;
		fallSpeed = 42;
		moveStep = 8;
		cooldown = 100;
		// Row {0, 0, 23, 39, -11, -39} cuts a 23 by 39 region at source (0, 0) and draws its top
		// left at x - 11, y - 39, so the body stands on y.
		runFrames = new short[][][]{{{0, 0, 23, 39, -11, -39}, {0, 117, 17, 17, 4, -33}},
				{{23, 0, 16, 39, -9, -39}, {17, 117, 19, 12, 1, -25}},
				{{39, 0, 23, 39, -11, -38}, {36, 117, 19, 13, -6, -16}},
				{{23, 0, 16, 39, -10, -39}, {17, 117, 19, 12, -2, -24}}};
		idleFrames = new short[][][]{{{0, 39, 24, 39, -12, -39}, {0, 117, 17, 17, -1, -32}},
				{{24, 39, 24, 39, -12, -38}, {0, 117, 17, 17, -1, -31}},
				{{0, 39, 24, 39, -12, -39}, {0, 117, 17, 17, -1, -32}}};
		attackFrames = new short[][][]{{{48, 39, 25, 39, -14, -39}, {0, 78, 12, 21, -20, -52}},
				{{73, 39, 23, 32, -11, -32}, {31, 78, 10, 7, -15, -16}, {0, 134, 46, 44, -19, -53}},
				{{46, 134, 39, 36, -14, -44}, {73, 39, 23, 32, -11, -32}, {31, 78, 10, 7, -15, -16}},
				{{85, 134, 32, 12, -21, -19}, {96, 39, 23, 31, -13, -31}, {41, 78, 14, 6, -21, -16}}};
		attack2Frames = new short[][][]{{{96, 39, 23, 31, -11, -31}, {41, 78, 14, 6, -19, -16}, {85, 134, 32, 12, -18, -19}},
				{{119, 39, 26, 36, -14, -36}, {55, 78, 17, 13, -29, -22}, {0, 178, 54, 24, -26, -33}},
				{{145, 39, 26, 35, -15, -35}, {72, 78, 20, 9, -24, -25}, {54, 178, 41, 14, -31, -23}}};
		attack3Frames = new short[][][]{{{145, 39, 26, 35, -16, -35}, {72, 78, 20, 9, -32, -23}},
				{{171, 39, 19, 34, -9, -34}, {0, 100, 17, 17, -8, -48}, {0, 202, 40, 44, -21, -50}},
				{{171, 39, 19, 34, -9, -34}, {0, 100, 17, 17, -9, -48}, {40, 202, 28, 42, -9, -49}},
				{{171, 39, 19, 34, -9, -34}, {0, 100, 17, 17, -8, -48}, {68, 202, 23, 18, -6, -48}}};
		knockbackFrames = new short[][][]{{{139, 0, 23, 38, -10, -38}, {17, 117, 19, 12, -5, -24}}};
		// Rows are {x offset, y offset, width, height} for facing 0; row 1 of hitBoxesA covers x +
		// 7 to x + 28 and y - 18 to y - 3.
		hitBoxesA = new short[][]{{-9999, 0, 0, 0}, {7, -18, 21, 15}, {10, -16, 15, 15}, {-2, -13, 12, 7}};
		hitBoxesB = new short[][]{{3, -16, 12, 11}, {10, -21, 19, 21}, {8, -7, 4, 6}};
		hitBoxesC = new short[][]{{-9999, 0, 0, 0}, {6, -18, 14, 17}, {7, -14, 12, 12}, {-9999, 0, 0, 0}};
		// ── 战斗状态初始化 ──────────────────────────────
		attackCooldown = 100;
		damageTaken = 0;
		invulnTimer = 100;
		hitPower = 100;
		// ── 加载资源与初始化数据 ────────────────────────
		loadImages();
		resetStats();
	}

	/**
	 * dir takes the same 0 / 2 facing values as the rest of the class.
	 */
	public void setPosition(int posX, int posY, int dir) {
		x = posX;
		y = posY;
		facing = dir;
	}

	/**
	 * 重置等级、血量、经验与各项基础属性，并关闭死亡/复活状态
	 */
	public void resetStats() {
		// Only stats change here: position, state, frame and WeaponConfig's equipment are left as
		// they are.
		level = 1;
		hp = 200;
		maxHp = 200;
		exp = 0;
		expToNext = 100;
		attackPower = 10;
		defense = 5;
		dodgeRate = 1;
		critRate = 1;
		luck = 1;
		skillOwned = false;
		recoveryTicks = 0;
	}

	/**
	 * 英雄获得经验（含装备加成）；经验满时升级并回满血量（含装备加成）。
	 */
	public void gainExp(int amount) {
		// The gain is amount * (1 + expBonus), so 50 with expBonus 1 gives 100. At most one level is
		// gained per call, because exp is set to 0 and any surplus is dropped. The heal uses maxHp
		// after levelUp has raised it.
		exp += amount + amount * WeaponConfig.expBonus;
		if (exp >= expToNext) {
			levelUp();
			hp = maxHp + WeaponConfig.hpBonus;
			exp = 0;
		}
	}

	/**
	 * 升级逻辑：每5级奖励成长，其余普通成长，每10级额外+1强化点。
	 * 升级后重算下一级所需经验，并重新装备当前武器。
	 */
	public void levelUp() {
		// Level 5 takes the bonus branch (+50 hp, +15 attack, +5 defense), and level 10 takes both
		// that and the extra +1 to dodge, crit and luck.
		level++;
		// 每 5 级享受奖励成长，其他等级普通成长
		if (level % 5 == 0) {
			maxHp += 50;
			attackPower += 15;
			defense += 5;
		} else {
			maxHp += 2;
			attackPower += 10;
			defense += 1;
		}
		// 每 10 级额外+1强化
		if (level % 10 == 0) {
			dodgeRate++;
			critRate++;
			luck++;
		}
		// 下一级经验：10*(level*10 + level²)
		expToNext = 10 * (level * 10 + level * level);
		// Passes the new level to WeaponConfig.equip for the weapon index that is already
		// equipped.
		WeaponConfig.equip(WeaponConfig.equipped, level);
		cooldown = 0;
	}

	/**
	 * 加载主角相关图像资源
	 */
	public void loadImages() {
		// IOException is swallowed, so one failed load leaves that slot and every later slot null;
		// draw then needs all four.
		try {
			bodyImages = new Image[4];
			bodyImages[0] = Image.createImage("/Hero/hero_body.png");
			bodyImages[1] = Image.createImage("/Hero/hero_weapon.png");
			bodyImages[2] = Image.createImage("/Hero/hero_attack.png");
			bodyImages[3] = Image.createImage("/Monster/shadow.png");
		} catch (IOException e) {
		}
	}

	/**
	 * 释放主角相关图像资源
	 */
	public void releaseImages() {
		// After this draw and findPartIndex need loadImages to run again, since bodyImages itself
		// becomes null.
		for (int idx = 0; idx < bodyImages.length; idx++)
			bodyImages[idx] = null;
		bodyImages = null;
	}

	/**
	 * 绘制主角精灵：按 state 选用不同帧表，状态 6 绘制特效序列
	 */
	public void draw(Graphics g) {
		// xx first holds the shadow's mirror shift, then is reused as the bodyImages index of each
		// part.
		int i = 0, xx;
		// Each state draws from its own table: 1 runFrames, 2 attackFrames, 3 attack2Frames, 4
		// attack3Frames, 5 knockbackFrames[0]. update ends or wraps each state against the same table's
		// length, so changing a table's length also changes how long that state lasts.
		switch (state) {
			// Idle poses come from idleFrames, which has three rows. Paths such as state 5 going
			// back to idle do not reset frame, so a value left over from a four-row table could
			// index past the end without this guard.
			case /* STATE_IDLE */0:
				// 帧号越界时回到第一帧
				if (frame > idleFrames.length - 1)
					frame = 0;
				// 影子：镜像时 xOff 需要补偿影子宽度(24)
				xx = 0;
				// shadowDisplayW is 11, so the second branch gives xx = -(22 - 24) = 2 and the
				// mirrored shadow starts at x - 11 instead of x - 13.
				if (facing == 2) {    // 镜像
					int shadowDisplayW = 11;
					if (shadowDisplayW < 0)
						xx = 24 - shadowDisplayW * 2;
					else
						xx = -(shadowDisplayW * 2 - 24);
				}
				// Cuts the 24 by 11 shadow at (0, 0) of bodyImages[3] and places it at x - 13, y -
				// 7, roughly centred under the feet.
				GraphicsHelper.drawImageRegion(bodyImages[3], 0, 0, 24, 11, facing, x + GameCanvas.scrollX + xx - 13, y - 7, 0);
				// findPartIndex turns the row's global y into an image index and leaves the local
				// y in partOffsetY, which is passed as the source y below.
				for (i = 0; i < idleFrames[frame].length; i++) {
					xx = findPartIndex(idleFrames[frame][i][1]);
					int mirrorShift = 0;
					// A part whose y lies beyond the first three images gets -1 and is not drawn.
					if (xx >= 0) {
						if (facing == 2) {    // 镜像时部件的 xOff 需要整体重映射
							// Both branches give w - 2 * (w + xOff), so a mirrored part lands at x
							// - w - xOff, reflected about x. For idleFrames[0][1] (w 17, xOff
							// -1) that is 17 - 32 = -15, so it spans x - 16 to x + 1 instead of x
							// - 1 to x + 16.
							int mirrorX1 = idleFrames[frame][i][2] + idleFrames[frame][i][4];
							if (mirrorX1 < 0)
								mirrorShift = idleFrames[frame][i][2] - mirrorX1 * 2;
							else
								mirrorShift = -(mirrorX1 * 2 - idleFrames[frame][i][2]);
						}
						GraphicsHelper.drawImageRegion(bodyImages[xx], idleFrames[frame][i][0], partOffsetY, idleFrames[frame][i][2],
								idleFrames[frame][i][3], facing, x + GameCanvas.scrollX + mirrorShift + idleFrames[frame][i][4],
								y + idleFrames[frame][i][5], 0);
					}
				}
				break;
			// Same drawing as idle with runFrames; update wraps frame at runFrames.length, so no
			// extra guard is needed here.
			case /* STATE_RUN */1:
				xx = 0;
				if (facing == 2) {
					int shadowDisplayW = 11;
					if (shadowDisplayW < 0)
						xx = 24 - shadowDisplayW * 2;
					else
						xx = -(shadowDisplayW * 2 - 24);
				}
				GraphicsHelper.drawImageRegion(bodyImages[3], 0, 0, 24, 11, facing, x + GameCanvas.scrollX + xx - 13, y - 7, 0);
				for (i = 0; i < runFrames[frame].length; i++) {
					xx = findPartIndex(runFrames[frame][i][1]);
					int mirrorShift = 0;
					if (xx >= 0) {
						if (facing == 2) {
							int mirrorX1 = runFrames[frame][i][2] + runFrames[frame][i][4];
							if (mirrorX1 < 0)
								mirrorShift = runFrames[frame][i][2] - mirrorX1 * 2;
							else
								mirrorShift = -(mirrorX1 * 2 - runFrames[frame][i][2]);
						}
						GraphicsHelper.drawImageRegion(bodyImages[xx], runFrames[frame][i][0], partOffsetY, runFrames[frame][i][2],
								runFrames[frame][i][3], facing,
								x + GameCanvas.scrollX + mirrorShift + runFrames[frame][i][4], y + runFrames[frame][i][5], 0);
					}
				}
				break;
			// frame is 0 when onKey starts an attack, and update moves to another state as soon as
			// frame reaches attackFrames.length, so it stays in range.
			case /* STATE_ATTACK */2:
				xx = 0;
				if (facing == 2) {
					int shadowDisplayW = 11;
					if (shadowDisplayW < 0)
						xx = 24 - shadowDisplayW * 2;
					else
						xx = -(shadowDisplayW * 2 - 24);
				}
				GraphicsHelper.drawImageRegion(bodyImages[3], 0, 0, 24, 11, facing, x + GameCanvas.scrollX + xx - 13, y - 7, 0);
				for (i = 0; i < attackFrames[frame].length; i++) {
					xx = findPartIndex(attackFrames[frame][i][1]);
					int mirrorShift = 0;
					if (xx >= 0) {
						if (facing == 2) {
							int mirrorX1 = attackFrames[frame][i][2] + attackFrames[frame][i][4];
							if (mirrorX1 < 0)
								mirrorShift = attackFrames[frame][i][2] - mirrorX1 * 2;
							else
								mirrorShift = -(mirrorX1 * 2 - attackFrames[frame][i][2]);
						}
						GraphicsHelper.drawImageRegion(bodyImages[xx], attackFrames[frame][i][0], partOffsetY, attackFrames[frame][i][2],
								attackFrames[frame][i][3], facing,
								x + GameCanvas.scrollX + mirrorShift + attackFrames[frame][i][4], y + attackFrames[frame][i][5], 0);
					}
				}
				break;
			case /* STATE_ATTACK2 */3:
				xx = 0;
				if (facing == 2) {
					int shadowDisplayW = 11;
					if (shadowDisplayW < 0)
						xx = 24 - shadowDisplayW * 2;
					else
						xx = -(shadowDisplayW * 2 - 24);
				}
				GraphicsHelper.drawImageRegion(bodyImages[3], 0, 0, 24, 11, facing, x + GameCanvas.scrollX + xx - 13, y - 7, 0);
				for (i = 0; i < attack2Frames[frame].length; i++) {
					xx = findPartIndex(attack2Frames[frame][i][1]);
					int mirrorShift = 0;
					if (xx >= 0) {
						if (facing == 2) {
							int mirrorX1 = attack2Frames[frame][i][2] + attack2Frames[frame][i][4];
							if (mirrorX1 < 0)
								mirrorShift = attack2Frames[frame][i][2] - mirrorX1 * 2;
							else
								mirrorShift = -(mirrorX1 * 2 - attack2Frames[frame][i][2]);
						}
						GraphicsHelper.drawImageRegion(bodyImages[xx], attack2Frames[frame][i][0], partOffsetY, attack2Frames[frame][i][2],
								attack2Frames[frame][i][3], facing,
								x + GameCanvas.scrollX + mirrorShift + attack2Frames[frame][i][4], y + attack2Frames[frame][i][5], 0);
					}
				}
				break;
			case /* STATE_ATTACK3 */4:
				xx = 0;
				if (facing == 2) {
					int shadowDisplayW = 11;
					if (shadowDisplayW < 0)
						xx = 24 - shadowDisplayW * 2;
					else
						xx = -(shadowDisplayW * 2 - 24);
				}
				GraphicsHelper.drawImageRegion(bodyImages[3], 0, 0, 24, 11, facing, x + GameCanvas.scrollX + xx - 13, y - 7, 0);
				for (i = 0; i < attack3Frames[frame].length; i++) {
					xx = findPartIndex(attack3Frames[frame][i][1]);
					int mirrorShift = 0;
					if (xx >= 0) {
						if (facing == 2) {
							int mirrorX1 = attack3Frames[frame][i][2] + attack3Frames[frame][i][4];
							if (mirrorX1 < 0)
								mirrorShift = attack3Frames[frame][i][2] - mirrorX1 * 2;
							else
								mirrorShift = -(mirrorX1 * 2 - attack3Frames[frame][i][2]);
						}
						GraphicsHelper.drawImageRegion(bodyImages[xx], attack3Frames[frame][i][0], partOffsetY, attack3Frames[frame][i][2],
								attack3Frames[frame][i][3], facing,
								x + GameCanvas.scrollX + mirrorShift + attack3Frames[frame][i][4], y + attack3Frames[frame][i][5], 0);
					}
				}
				break;
			// Always draws knockbackFrames[0], so whatever frame another state left behind does not
			// matter here.
			case /* STATE_KNOCKBACK */5:
				xx = 0;
				if (facing == 2) {
					int shadowDisplayW = 11;
					if (shadowDisplayW < 0)
						xx = 24 - shadowDisplayW * 2;
					else
						xx = -(shadowDisplayW * 2 - 24);
				}
				GraphicsHelper.drawImageRegion(bodyImages[3], 0, 0, 24, 11, facing, x + GameCanvas.scrollX + xx - 13, y - 7, 0);
				// knockbackFrames[0]
				for (i = 0; i < knockbackFrames[0].length; i++) {
					xx = findPartIndex(knockbackFrames[0][i][1]);
					int mirrorShift = 0;
					if (xx >= 0) {
						if (facing == 2) {
							int mirrorX1 = knockbackFrames[0][i][2] + knockbackFrames[0][i][4];
							if (mirrorX1 < 0)
								mirrorShift = knockbackFrames[0][i][2] - mirrorX1 * 2;
							else
								mirrorShift = -(mirrorX1 * 2 - knockbackFrames[0][i][2]);
						}
						GraphicsHelper.drawImageRegion(bodyImages[xx], knockbackFrames[0][i][0], partOffsetY, knockbackFrames[0][i][2],
								knockbackFrames[0][i][3], facing,
								x + GameCanvas.scrollX + mirrorShift + knockbackFrames[0][i][4], y + knockbackFrames[0][i][5], 0);
					}
				}
				break;
			// The shadow shift in xx is computed here but no shadow is drawn in this state.
			case /* STATE_SKILL */6:
				// 特效序列
				xx = 0;
				if (facing == 2) {
					int shadowDisplayW = 11;
					if (shadowDisplayW < 0)
						xx = 24 - shadowDisplayW * 2;
					else
						xx = -(shadowDisplayW * 2 - 24);
				}
				// Step order: 0 and 1 draw an attackFrames pose, 2 shows effectImages[0] and sets
				// effectVisible, 3 shows [1], 4 draws nothing, 5 shows [2], 6 matches no branch
				// and draws nothing, and 7 shows [3]. update ends the sequence once animStep
				// passes 7.
				if (animStep < 2) {
					// 前两步：绘制 attackFrames[animStep] 姿势
					for (i = 0; i < attackFrames[animStep].length; i++) {
						xx = findPartIndex(attackFrames[animStep][i][1]);
						int mirrorShift = 0;
						if (xx >= 0) {
							if (facing == 2) {
								int mirrorX1 = attackFrames[animStep][i][2] + attackFrames[animStep][i][4];
								if (mirrorX1 < 0)
									mirrorShift = attackFrames[animStep][i][2] - mirrorX1 * 2;
								else
									mirrorShift = -(mirrorX1 * 2 - attackFrames[animStep][i][2]);
							}
							// This pose is placed at x plus the part offset with no scroll term,
							// unlike the other states.
							GraphicsHelper.drawImageRegion(bodyImages[xx], attackFrames[animStep][i][0], partOffsetY,
									attackFrames[animStep][i][2],
									attackFrames[animStep][i][3], facing,
									x + mirrorShift + attackFrames[animStep][i][4], y + attackFrames[animStep][i][5], 0);
						}
					}
				} else if (animStep < 3) {
					effectVisible = true;
					// hitOffsetY / 2 is -7, so this image is centred horizontally on the screen at
					// y - 117, while steps 3, 5 and 7 sit at y - 7.
					GraphicsHelper.drawImage(effectImages[0], GameCanvas.screenWidth / 2, y + hitOffsetY / 2 - 110, 3);
				} else if (animStep < 4) {
					GraphicsHelper.drawImage(effectImages[1], (GameCanvas.screenWidth) / 2, y + hitOffsetY / 2, 3);
				} else if (animStep < 5) {
					// 此步不绘制
				} else if (animStep < 6) {
					GraphicsHelper.drawImage(effectImages[2], (GameCanvas.screenWidth) / 2, y + hitOffsetY / 2, 3);
				} else if (animStep == 7) {
					GraphicsHelper.drawImage(effectImages[3], (GameCanvas.screenWidth) / 2, y + hitOffsetY / 2, 3);
				}
				break;
		}
	}

	/**
	 * 主角按键处理
	 *
	 * @param key       键值
	 * @param mapScreen 当前地图实例
	 * @param panel     菜单面板
	 * @param sound     音效管理器
	 * @param noTouch   非 0 时忽略特殊格子
	 */
	public void onKey(int key, MapScreen mapScreen, PopupMenu panel, Sound sound, int noTouch) {
		// Only states 0, 2 and 3 react; keys pressed while running, in the last attack, in
		// knockback or in the skill are dropped. Each action accepts one negative and one positive
		// code.
		switch (state) {
			case /* STATE_IDLE */0:
				switch (key) {
					case -7:  // 左软键：小地图
						mapScreen.loadMiniMapImages();
						// The current nextState is saved in pendingState so onMenuKey (and the
						// minimap) can restore it on exit.
						GameCanvas.pendingState = GameCanvas.nextState;
						GameCanvas.nextState = GameCanvas.SUB_MINIMAP;
						break;
					case -6:  // 右软键：主菜单
						loadMenuImages();
						GameCanvas.pendingState = GameCanvas.nextState;
						GameCanvas.nextState = GameCanvas.SUB_HERO_MENU;
						// Music stops when the menu opens; onMenuKey restarts it on exit if
						// soundOption is nonzero.
						Sound.stop();
						break;
					case -5:  // 确认：特殊格子或攻击
					case 103:
					{
						// The body box is tested for special cells: a result of 5 opens the panel
						// with loadImages(1), 4 opens it with loadImages(0), and anything else
						// starts an attack; noTouch != 0 forces -1, so it always attacks.
						int specialSide = mapScreen.hitSpecial(
								x + hitOffsetX, y + hitOffsetY, hitWidth, hitHeight);
						if (noTouch != 0)
							specialSide = -1;
						if (specialSide == 5) {
							panel.loadImages(1);
							GameCanvas.pendingState = GameCanvas.nextState;
							GameCanvas.nextState = GameCanvas.SUB_POPUP;
						} else if (specialSide == 4) {
							panel.loadImages(0);
							GameCanvas.pendingState = GameCanvas.nextState;
							GameCanvas.nextState = GameCanvas.SUB_POPUP;
						} else {
							state = STATE_ATTACK;
							// nextState is reset here so the combo only continues if confirm is
							// pressed again during this attack.
							nextState = STATE_IDLE;
							frame = 0;
						}
						break;
					}
					case -4:
					case 104: {
						// Left and right also set facing; up and down keep the current facing and
						// only set pendingAction.
						facing = 0;
						state = STATE_RUN;
						pendingAction = -4;
						frame = 0;
						break;
					}
					case -3:
					case 102: {
						facing = 2;
						state = STATE_RUN;
						pendingAction = -3;
						frame = 0;
						break;
					}
					case -2:
					case 98: {
						state = STATE_RUN;
						pendingAction = -2;
						frame = 0;
						break;
					}
					case -1:
					case 116: {
						state = STATE_RUN;
						pendingAction = -1;
						frame = 0;
						break;
					}
					case 109:
						// The effect starts only when skillOwned is set and recoveryTicks has gone
						// below zero. resetStats leaves recoveryTicks at 0, so it cannot start
						// straight after a reset.
						if (skillOwned && recoveryTicks < 0)
							startSkillEffect();
						break;
					case 114:  // 作弊：直接获得足够经验值升级
						if (GameCanvas.cheatUnlock)
							gainExp(expToNext);
						break;
				}
				break;
			case /* STATE_ATTACK */2:
				switch (key) {
					case -5:
					case 103:
						// 连击：接续下一段攻击
						nextState = STATE_ATTACK2;
						break;
				}
				break;
			case /* STATE_ATTACK2 */3:
				switch (key) {
					case -5:
					case 103:
						// State 4 has no key case, so a third step is the end of the combo.
						nextState = STATE_ATTACK3;
						break;
				}
				break;
		}
	}

	/**
	 * 按键松开：奔跑状态回到待机
	 *
	 * @param tick 键值
	 */
	public void onFrameTick(int tick) {
		// Any call while running returns to idle at once; in every other state it does nothing, so
		// an attack or knockback carries on.
		switch (state) {
			case /* STATE_RUN */1:
				resetToIdle();
				break;
		}
	}

	/* 重置空闲状态 */
	public void resetToIdle() {
		frame = 0;
		state = STATE_IDLE;
		pendingAction = 0;
	}

	/**
	 * 状态机更新（每帧调用）
	 *
	 * @param mapScreen 当前地图
	 * @param panel     菜单面板
	 * @param enemies   敌人数组（供攻击判定）
	 * @param mapId     为 0 时检测触发格
	 */
	public void update(MapScreen mapScreen, PopupMenu panel, Monster[] enemies, int mapId) {
		// Each call runs one state branch and then the combo timer; only the death return in
		// knockback skips the timer.
		tickCount++;
		int hx;
		switch (state) {
			case /* STATE_IDLE */0:
				frame++;
				if (frame >= idleFrames.length)
					frame = 0;
				break;
			case /* STATE_RUN */1:
				// Vertical speed is moveStep + speedBonus / 3 in integer division, so speedBonus 5
				// gives 8 + 1 = 9.
				if (pendingAction == -1) {
					y -= (moveStep + WeaponConfig.speedBonus / 3);
					// 相机上滚
					if (y < GameCanvas.screenHeight / 2 - 5) {
						if (MapScreen.scrollY < 0) {
							y += (moveStep + WeaponConfig.speedBonus / 3);
							MapScreen.scrollY += (moveStep + WeaponConfig.speedBonus / 3);
							if (MapScreen.scrollY > 0) {
								MapScreen.scrollY = 0;
								y -= (moveStep + WeaponConfig.speedBonus / 3);
							}
						}
					}
					// 上边界
					if (y <= (topBound + MapScreen.scrollY) + hitHeight)
						y = (topBound + MapScreen.scrollY) + hitHeight;
					// Only when mapId is 0 is the body box tested against trigger cells; any
					// result other than -1 starts a transition to that target.
					if (mapId == 0) {
						int toWard = mapScreen.hitCell(x + hitOffsetX, y + hitOffsetY, hitWidth, hitHeight);
						if (toWard != -1)
							mapScreen.startTransition(toWard);
					}
				}
				else if (pendingAction == -2) {
					y += (moveStep + WeaponConfig.speedBonus / 3);
					// 相机下滚
					if (y > GameCanvas.screenHeight / 2 + 5) {
						// The lower scroll limit is -(320 - screenHeight); a 240 pixel high screen
						// lets scrollY range from -80 to 0.
						if (MapScreen.scrollY > -(320 - GameCanvas.screenHeight)) {
							y -= (moveStep + WeaponConfig.speedBonus / 3);
							MapScreen.scrollY -= (moveStep + WeaponConfig.speedBonus / 3);
							if (MapScreen.scrollY < -(320 - GameCanvas.screenHeight)) {
								MapScreen.scrollY = -(320 - GameCanvas.screenHeight);
								y += (moveStep + WeaponConfig.speedBonus / 3);
							}
						}
					}
					// 下边界
					if (y >= bottomBound + MapScreen.scrollY)
						y = bottomBound + MapScreen.scrollY;
					if (mapId == 0) {
						int toWard = mapScreen.hitCell(x + hitOffsetX, y + hitOffsetY, hitWidth, hitHeight);
						if (toWard != -1)
							mapScreen.startTransition(toWard);
					}
				}
				else if (pendingAction == -3) {
					// Horizontal speed adds speedBonus in full, unlike the vertical speedBonus /
					// 3.
					x -= (moveStep + WeaponConfig.speedBonus);
					// 相机左滚
					if (x < GameCanvas.screenWidth / 2 - 5) {
						if (MapScreen.scrollX < 0) {
							x += (moveStep + WeaponConfig.speedBonus);
							MapScreen.scrollX += (moveStep + WeaponConfig.speedBonus);
							if (MapScreen.scrollX > 0) {
								MapScreen.scrollX = 0;
								x -= (moveStep + WeaponConfig.speedBonus);
							}
						}
					}
					// 左边界
					if (x <= minX + 15)
						x = minX + 15;
					if (mapId == 0) {
						int toWard = mapScreen.hitCell(x + hitOffsetX, y + hitOffsetY, hitWidth, hitHeight);
						if (toWard != -1)
							mapScreen.startTransition(toWard);
					}
				}
				else if (pendingAction == -4) {
					x += (moveStep + WeaponConfig.speedBonus);
					// 相机右滚
					if (x > GameCanvas.screenWidth / 2 + 5) {
						// scrollX stops at screenWidth - mapWidth, which is where the right edge
						// of the map meets the right edge of the screen.
						if (MapScreen.scrollX > GameCanvas.screenWidth - MapScreen.mapWidth) {
							x -= (moveStep + WeaponConfig.speedBonus);
							MapScreen.scrollX -= (moveStep + WeaponConfig.speedBonus);
							if (MapScreen.scrollX < (GameCanvas.screenWidth - MapScreen.mapWidth)) {
								MapScreen.scrollX = GameCanvas.screenWidth - MapScreen.mapWidth;
								x += (moveStep + WeaponConfig.speedBonus);
							}
						}
					}
					// 右边界
					if (x >= rightBound + (GameCanvas.screenWidth - 240) - 15)
						x = rightBound + (GameCanvas.screenWidth - 240) - 15;
					if (mapId == 0) {
						int toWard = mapScreen.hitCell(x + hitOffsetX, y + hitOffsetY, hitWidth, hitHeight);
						if (toWard != -1)
							mapScreen.startTransition(toWard);
					}
				}
				// The run animation advances once per tick while moving, after the position
				// update.
				frame++;
				if (frame >= runFrames.length)
					frame = 0;
				break;
			case /* STATE_ATTACK */2:
				// 第一帧向前踏步
				if (frame == 0) {
					if (facing == 0) {
						x += moveStep;
						if (x > GameCanvas.screenWidth / 2 + 5) {
							if (MapScreen.scrollX > -MapScreen.mapHalfWidth) {
								x -= moveStep;
								MapScreen.scrollX -= moveStep;
								if (MapScreen.scrollX < (GameCanvas.screenWidth - MapScreen.mapWidth)) {
									MapScreen.scrollX = GameCanvas.screenWidth - MapScreen.mapWidth;
									x += moveStep;
								}
							}
						}
						if (x >= rightBound + (GameCanvas.screenWidth - 240) - 15)
							x = rightBound + (GameCanvas.screenWidth - 240) - 15;
					} else {
						x -= moveStep;
						if (x < GameCanvas.screenWidth / 2 - 5) {
							if (MapScreen.scrollX < 0) {
								x += moveStep;
								MapScreen.scrollX += moveStep;
								if (MapScreen.scrollX > 0) {
									MapScreen.scrollX = 0;
									x -= moveStep;
								}
							}
						}
						if (x <= minX + 15)
							x = minX + 15;
					}
				}
				// ── 判定框（hitBoxesA，攻击类型 1）──────────
				if (enemies != null) {
					// hitBoxesA is indexed by the same frame as attackFrames in state 2, and both
					// have four rows. The tables have to keep equal lengths or frame will run past
					// one of them.
					for (int _ei = 0; _ei < enemies.length; _ei++) {
						// A -9999 row means this frame has no box, and the break skips every enemy
						// for the tick; for hitBoxesA only frame 0 is such a row.
						if (hitBoxesA[frame][0] == -9999)
							break;    // 无判定帧，跳出
						// Enemies whose dead flag is nonzero are skipped here.
						if (enemies[_ei].dead != 0)
							continue;
						// 镜像判定框
						hx = 0;
						// When mirrored the box is reflected about x: for row 1 (x offset 7, width
						// 21), mirrorX is 28 and hx is -(56 - 21) = -35, so the box spans x - 28
						// to x - 7 instead of x + 7 to x + 28.
						if (facing != 0) {
							int aw = hitBoxesA[frame][2];
							int xPos = hitBoxesA[frame][0];
							int mirrorX = xPos + aw;
							if (mirrorX < 0)
								hx = aw - mirrorX * 2;
							else
								hx = -(mirrorX * 2 - aw);
						}
						// The enemy rectangle is moved by the map scroll into the hero's screen
						// space; its height argument is the enemy's attackRange.
						if (GraphicsHelper.rectsOverlap(
								x + hitBoxesA[frame][0] + hx, y + hitBoxesA[frame][1],
								hitBoxesA[frame][2], hitBoxesA[frame][3],
								enemies[_ei].x + MapScreen.scrollX + enemies[_ei].bodyOffsetX,
								enemies[_ei].y + MapScreen.scrollY + enemies[_ei].bodyOffsetY,
								enemies[_ei].bodyWidth, enemies[_ei].attackRange
						)) {
							// takeHit runs on every frame whose box overlaps, so an enemy that
							// stays inside the swing can be hit on each of frames 1 to 3.
							enemies[_ei].takeHit(
									facing, 1,
									attackPower + WeaponConfig.attackBonus,
									critRate + WeaponConfig.critBonus,
									luck + WeaponConfig.luckBonus);
						}
					}
				}
				frame++;
				if (frame >= attackFrames.length) {
					// nextState is STATE_IDLE (0) unless confirm was pressed during this attack,
					// so 0 means go idle, and a chained value moves straight into the next step
					// with frame reset.
					if (nextState != 0) {
						state = nextState;
						nextState = 0;
					} else {
						state = STATE_IDLE;
					}
					frame = 0;
				}
				break;
			case /* STATE_ATTACK2 */3:
				if (frame == 0) {
					if (facing == 0) {
						x += moveStep;
						if (x > GameCanvas.screenWidth / 2 + 5) {
							if (MapScreen.scrollX > -MapScreen.mapHalfWidth) {
								x -= moveStep;
								MapScreen.scrollX -= moveStep;
								if (MapScreen.scrollX < (GameCanvas.screenWidth - MapScreen.mapWidth)) {
									MapScreen.scrollX = GameCanvas.screenWidth - MapScreen.mapWidth;
									x += moveStep;
								}
							}
						}
						if (x >= rightBound + (GameCanvas.screenWidth - 240) - 15)
							x = rightBound + (GameCanvas.screenWidth - 240) - 15;
					} else {
						x -= moveStep;
						if (x < GameCanvas.screenWidth / 2 - 5) {
							if (MapScreen.scrollX < 0) {
								x += moveStep;
								MapScreen.scrollX += moveStep;
								if (MapScreen.scrollX > 0) {
									MapScreen.scrollX = 0;
									x -= moveStep;
								}
							}
						}
						if (x <= minX + 15)
							x = minX + 15;
					}
				}
				// ── 判定框（hitBoxesB，攻击类型 2）──────────
				if (enemies != null) {
					// hitBoxesB pairs row for row with the three attack2Frames of state 3.
					for (int _ei = 0; _ei < enemies.length; _ei++) {
						if (hitBoxesB[frame][0] == -9999)
							break;
						if (enemies[_ei].dead != 0)
							continue;
						hx = 0;
						if (facing != 0) {
							int aw = hitBoxesB[frame][2];
							int xPos = hitBoxesB[frame][0];
							int mirrorX = xPos + aw;
							if (mirrorX < 0)
								hx = aw - mirrorX * 2;
							else
								hx = -(mirrorX * 2 - aw);
						}
						if (GraphicsHelper.rectsOverlap(
								x + hitBoxesB[frame][0] + hx, y + hitBoxesB[frame][1],
								hitBoxesB[frame][2], hitBoxesB[frame][3],
								enemies[_ei].x + MapScreen.scrollX + enemies[_ei].bodyOffsetX,
								enemies[_ei].y + MapScreen.scrollY + enemies[_ei].bodyOffsetY,
								enemies[_ei].bodyWidth, enemies[_ei].attackRange
						)) {
							enemies[_ei].takeHit(
									facing, 2,
									attackPower + WeaponConfig.attackBonus,
									critRate + WeaponConfig.critBonus,
									luck + WeaponConfig.luckBonus);
						}
					}
				}
				frame++;
				if (frame >= attack2Frames.length) {
					if (nextState != 0) {
						state = nextState;
						nextState = 0;
					} else {
						state = STATE_IDLE;
					}
					frame = 0;
				}
				break;
			case /* STATE_ATTACK3 */4:
				if (frame == 0) {
					if (facing == 0) {
						x += moveStep;
						if (x > GameCanvas.screenWidth / 2 + 5) {
							if (MapScreen.scrollX > -MapScreen.mapHalfWidth) {
								x -= moveStep;
								MapScreen.scrollX -= moveStep;
								if (MapScreen.scrollX < (GameCanvas.screenWidth - MapScreen.mapWidth)) {
									MapScreen.scrollX = GameCanvas.screenWidth - MapScreen.mapWidth;
									x += moveStep;
								}
							}
						}
						if (x >= rightBound + (GameCanvas.screenWidth - 240) - 15)
							x = rightBound + (GameCanvas.screenWidth - 240) - 15;
					} else {
						x -= moveStep;
						if (x < GameCanvas.screenWidth / 2 - 5) {
							if (MapScreen.scrollX < 0) {
								x += moveStep;
								MapScreen.scrollX += moveStep;
								if (MapScreen.scrollX > 0) {
									MapScreen.scrollX = 0;
									x -= moveStep;
								}
							}
						}
						if (x <= minX + 15)
							x = minX + 15;
					}
				}
				// ── 判定框（hitBoxesC，攻击类型 3）───────────
				if (enemies != null) {
					// hitBoxesC pairs row for row with the four attack3Frames of state 4. Its last row
					// has no box, so the final frame never hits.
					for (int _ei = 0; _ei < enemies.length; _ei++) {
						if (hitBoxesC[frame][0] == -9999)
							break;
						if (enemies[_ei].dead != 0)
							continue;
						hx = 0;
						if (facing != 0) {
							int aw = hitBoxesC[frame][2];
							int xPos = hitBoxesC[frame][0];
							int mirrorX = xPos + aw;
							if (mirrorX < 0)
								hx = aw - mirrorX * 2;
							else
								hx = -(mirrorX * 2 - aw);
						}
						if (GraphicsHelper.rectsOverlap(
								x + hitBoxesC[frame][0] + hx, y + hitBoxesC[frame][1],
								hitBoxesC[frame][2], hitBoxesC[frame][3],
								enemies[_ei].x + MapScreen.scrollX + enemies[_ei].bodyOffsetX,
								enemies[_ei].y + MapScreen.scrollY + enemies[_ei].bodyOffsetY,
								enemies[_ei].bodyWidth, enemies[_ei].attackRange
						)) {
							enemies[_ei].takeHit(
									facing, 3,
									attackPower + WeaponConfig.attackBonus,
									critRate + WeaponConfig.critBonus,
									luck + WeaponConfig.luckBonus);
						}
					}
				}
				frame++;
				if (frame >= attack3Frames.length) {
					state = STATE_IDLE;
					// The combo ends here whatever was pressed, and nextState goes back to 0.
					nextState = STATE_IDLE;
					frame = 0;
				}
				break;
			case /* STATE_KNOCKBACK */5:
				// ── 受击后退：速度随连续受击次数增加 ──────
				int backSpd = moveStep / 2 + hitCombo * hitCombo;
				// facing points at the attacker, so facing 0 is pushed left and facing 2 is pushed
				// right, with the same camera and edge handling as running.
				if (facing == 0) {
					x -= backSpd;
					if (x < GameCanvas.screenWidth / 2 - 5) {
						if (MapScreen.scrollX < 0) {
							x += backSpd;
							MapScreen.scrollX += backSpd;
							if (MapScreen.scrollX > 0) {
								MapScreen.scrollX = 0;
								x -= backSpd;
							}
						}
					}
					if (x <= minX + 15)
						x = minX + 15;
				} else {
					x += backSpd;
					if (x > GameCanvas.screenWidth / 2 + 5) {
						if (MapScreen.scrollX > -MapScreen.mapHalfWidth) {
							x -= backSpd;
							MapScreen.scrollX -= backSpd;
							if (MapScreen.scrollX < (GameCanvas.screenWidth - MapScreen.mapWidth)) {
								MapScreen.scrollX = GameCanvas.screenWidth - MapScreen.mapWidth;
								x += backSpd;
							}
						}
					}
					if (x >= rightBound + (GameCanvas.screenWidth - 240) - 15)
						x = rightBound + (GameCanvas.screenWidth - 240) - 15;
				}
				// ── 硬直计时 ───────────────────────────────
				if (hurtTimer > 0) {
					hurtTimer--;
					break;
				}
				// 血量耗尽则切换游戏状态
				if (hp <= 0) {
					// Hp of zero or below ends the game here. The return also skips the combo
					// timer for this tick.
					GameCanvas.gameState = GameCanvas.STATE_DEAD;
					return;
				}
				state = STATE_IDLE;
				break;
			case /* STATE_SKILL */6:
				// ── 特效序列推进 ──────────────────────────
				animStep++;
				if (animStep > 7) {
					state = STATE_IDLE;
					// With cooldownDivisor 2 this is 100 / 2 = 50.
					recoveryTicks = maxRecovery / WeaponConfig.cooldownDivisor;
					releaseEffects();
					// 对所有敌人施加攻击类型 4
					if (enemies != null) {
						for (int _ei = 0; _ei < enemies.length; _ei++) {
							if (enemies[_ei].dead != 0)
								continue;
							// Every enemy that is not dead is hit regardless of distance, with
							// power level * 10 (30 at level 3) and fixed crit and luck of 10.
							enemies[_ei].takeHit(
									facing, 4,
									level * 10,
									10, 10);
						}
					}
				}
				break;
			default:
				break;
		}
		// ── 连续受击计时器 ────────────────────────────────────────────
		if (comboTimer-- <= 0) {
			hitCombo = 0;
			comboTimer = 0;
		}
	}

	/*
	 * 将帧表中的全局 y 映射到 bodyImages[] 下标（不含影子），
	 * 并把图内局部 y 存入 partOffsetY；找不到时返回 -1。
	 */
	int findPartIndex(int yd) {
		// Each image's height is subtracted in turn: a y below the first image's height maps to
		// image 0 at that y, and one just past it maps to image 1 with the first height taken off.
		for (int i = 0; i < bodyImages.length - 1; i++) {
			if (yd < bodyImages[i].getHeight()) {
				partOffsetY = yd;
				return i;
			}
			yd -= bodyImages[i].getHeight();
		}
		// partOffsetY is cleared on a miss so no stale value from an earlier part remains.
		partOffsetY = 0;
		return -1;
	}

	/**
	 * 从 start 起在表中查找第 6 项等于 hitId 的条目
	 *
	 * @param v_tb  部件表
	 * @param start 起始下标
	 * @param hitId 目标编号
	 * @return 找到的条目；未找到返回 null
	 */
	short[] findPartByTag(short[][] v_tb, int start, int hitId) {
		// Linear search from start that returns the first matching row itself, not a copy; rows
		// need at least seven entries, since index 6 is read.
		for (int i = start; i < v_tb.length; i++) {
			if (v_tb[i][6] == hitId)
				return v_tb[i];
		}
		GraphicsHelper.logDebug("没有找到相对应的部件");
		return null;
	}

	/**
	 * 主角受到伤害
	 *
	 * @param attackerDir 攻击者面朝方向
	 * @param rawDamage   攻击力
	 * @param hitType     为 1 时伤害加倍
	 */
	public void takeDamage(int attackerDir, int rawDamage, int hitType) {
		// 受击硬直中不再受伤
		if (state == STATE_KNOCKBACK || state == STATE_SKILL)
			return;
		// ── 按概率躲避 ────────
		if (Math.abs(GraphicsHelper.random.nextInt()) % 100 < dodgeRate + WeaponConfig.dodgeBonus) {
			// Reaching here counts as a dodge. The chance is dodgeRate + dodgeBonus out of 100, so
			// the starting dodgeRate of 1 gives about 1 in 100, and hp and state are left
			// untouched.
			attackCooldown = 0;
			return;
		}
		damageTaken = 0;
		{
			// Damage is raw minus defense, so raw 30 against defense 5 gives 25.
			damageTaken = rawDamage - defense;
		}
		// Hit type 1 doubles after defense: 25 becomes 50; the floor of 1 below is applied after
		// doubling, so raw 3 gives -2, then -4, then 1.
		if (hitType == 1) {
			damageTaken *= 2;
			hitPower = 0;
		}
		if (damageTaken <= 0)
			damageTaken = 1;
		hp -= damageTaken;
		// Every hit that is not dodged adds to the stage total, including the minimum of 1.
		GameCanvas.stageDamage += damageTaken;
		System.out.println("run iK_Hero_Hp=" + (hp));
		invulnTimer = 0;
		// ── 进入受击状态 ──────────────
		state = STATE_KNOCKBACK;
		// Together with STATE_KNOCKBACK this makes the early return at the top skip any hits until
		// update brings the hero back to idle.
		hurtTimer = 2;
		// 转向攻击来源
		facing = 2 - attackerDir;
		// ── 连续受击计数 → 后退速度累加 ─────────────────────────
		hitCombo++;
		comboTimer = 10;
		// The count goes 1 to 4 and the fifth hit in a row resets it to 0, so pushback speed falls
		// back to 4 on that hit.
		if (hitCombo > 4) {
			hitCombo = 0;
			comboTimer = 0;
		}
	}

	/**
	 * 加载主菜单界面所需图片，并回到状态页
	 */
	public void loadMenuImages() {
		// Loads the shared background, arrow strip and OK button plus the status page set;
		// menuPage and selectMode are reset only if every load succeeds, and subMenuState is not
		// touched.
		try {
			menuBackground = Image.createImage("/Smenu/jinfutsu.png");
			menuFrame = Image.createImage("/UI/LR.png");
			heroPortrait = Image.createImage("/Smenu/shero.png");
			menuPanel = Image.createImage("/Smenu/smenu_0.png");
			menuHeart = Image.createImage("/Smenu/smiyojin_0.png");
			menuDigitsA = Image.createImage("/Smenu/snum_0.png");
			menuDigitsB = Image.createImage("/Smenu/snum_1.png");
			okButton = Image.createImage("/PopMenu/kakuninn.png");
			// 复位状态
			menuPage = 0;
			selectMode = 0;
		} catch (IOException e) {
		}
	}

	/**
	 * 释放主菜单图像资源
	 */
	public void releaseMenuImages() {
		// Also drops the shared background, arrow and OK images, so drawMenu needs loadMenuImages
		// before it runs again.
		menuBackground = null;
		menuFrame = null;
		heroPortrait = null;
		menuPanel = null;
		menuHeart = null;
		menuDigitsA = null;
		menuDigitsB = null;
		okButton = null;
		weaponBackground = null;
		weaponIcon = null;
		weaponSelect = null;
		weaponUse = null;
		weaponUseName = null;
		weaponUnknown = null;
		weaponWindow = null;
		subMenuBackground = null;
		subMenuSelect = null;
		if (subMenuTitles != null)
			for (int i = 0; i < subMenuTitles.length; i++)
				subMenuTitles[i] = null;
		subMenuTitles = null;
	}

	/**
	 * 按需加载主菜单页资源
	 *
	 * @param targetPage 目标页（0=状态 / 1=武器 / 2=系统）
	 */
	public void loadPageImages(int targetPage) {
		// Keeps menuBackground, menuFrame and okButton and replaces only the page-specific images,
		// so memory holds one page's set at a time.
		heroPortrait = null;
		menuPanel = null;
		menuHeart = null;
		menuDigitsA = null;
		menuDigitsB = null;
		weaponBackground = null;
		weaponIcon = null;
		weaponSelect = null;
		weaponUse = null;
		weaponUseName = null;
		weaponUnknown = null;
		weaponWindow = null;
		subMenuBackground = null;
		subMenuSelect = null;
		if (subMenuTitles != null) {
			for (int i = 0; i < subMenuTitles.length; i++)
				subMenuTitles[i] = null;
			subMenuTitles = null;
		}
		try {
			switch (targetPage) {
				case 0:
					// 英雄状态页资源
					heroPortrait = Image.createImage("/Smenu/shero.png");
					menuPanel = Image.createImage("/Smenu/smenu_0.png");
					menuHeart = Image.createImage("/Smenu/smiyojin_0.png");
					menuDigitsA = Image.createImage("/Smenu/snum_0.png");
					menuDigitsB = Image.createImage("/Smenu/snum_1.png");
					break;
				case 1:
					// 武器页资源
					menuHeart = Image.createImage("/Smenu/smiyojin_1.png");
					weaponBackground = Image.createImage("/Smenu/Excalibur_bg.png");
					weaponIcon = Image.createImage("/Smenu/Excalibur.png");
					weaponSelect = Image.createImage("/Smenu/Excalibur_select.png");
					weaponUse = Image.createImage("/Smenu/Excalibur_use.png");
					weaponUseName = Image.createImage("/Smenu/Excalibur_use_name.png");
					weaponUnknown = Image.createImage("/Smenu/Excalibur_unkdown.png");
					weaponWindow = Image.createImage("/Smenu/Excalibur_windows.png");
					break;
				case 2:
					// 系统菜单页资源
					menuHeart = Image.createImage("/Smenu/smiyojin_2.png");
					// The three title images also set how many system items there are: subSelect
					// wraps over subMenuTitles.length, and the option and help pages use entries 0
					// and 1.
					subMenuBackground = Image.createImage("/Smenu/sMenu.png");
					subMenuSelect = Image.createImage("/Smenu/sMenu_Select.png");
					subMenuTitles = new Image[3];
					for (int j = 0; j < subMenuTitles.length; j++)
						subMenuTitles[j] = Image.createImage("/Smenu/sMenu_Str_" + j + ".png");
					break;
			}
		} catch (IOException e) {
		}
	}

	/**
	 * 绘制主菜单：背景、左右箭头、页标题及当前页内容
	 *
	 * @param panel 菜单面板
	 */
	public void drawMenu(PopupMenu panel) {
		// The menu is centred: a 240 pixel screen with a 176 pixel background gives ox = 32.
		int ox = (GameCanvas.screenWidth - menuBackground.getWidth()) / 2;
		int oy = (GameCanvas.screenHeight - menuBackground.getHeight()) / 2;
		// 背景
		GraphicsHelper.drawImage(menuBackground, ox, oy, 0);
		GraphicsHelper.graphics.setColor(0xFFFFFF);
		int yb = 7, xb = 0;
		// 进入子操作时箭头固定，否则左右抖动
		if (selectMode == 1 || subMenuState == 1 || subMenuState == 4) {
			xb = 8 + (ox) + 10;
		} else {
			xb = ox + 8 - (GameCanvas.frameCounter % 4) + 10;
		}
		// The 10 by 13 clip shows only the first 10 columns of menuFrame; the right arrow is drawn
		// 10 pixels to the left inside its clip, so it shows columns 10 to 19 instead.
		GraphicsHelper.graphics.setClip(xb, yb + (oy), 10, 13);
		GraphicsHelper.drawImage(menuFrame, (xb), (yb + oy), 0);
		// 右侧箭头
		int xb2;
		if (selectMode == 1 || subMenuState == 1 || subMenuState == 4) {
			xb2 = ox + 176 - 8 - 10 - 10;
		} else {
			xb2 = ox + 176 - 8 - 10 + (GameCanvas.frameCounter % 4) - 10;
		}
		GraphicsHelper.graphics.setClip(xb2, yb + (oy), 10, 13);
		GraphicsHelper.drawImage(menuFrame, (xb2) - 10, (oy + yb), 0);
		// The clip is reset to the full screen before anything else is drawn.
		GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int heartX = GameCanvas.screenWidth / 2;
		yb += 6;
		// 页标题
		GraphicsHelper.drawImage(menuHeart, heartX, oy + yb, 3);
		switch (menuPage) {
			case 0: {
				GraphicsHelper.drawImage(menuPanel, ox, oy, 0);
				GraphicsHelper.drawImage(heroPortrait, ox, oy + 26, 0);
				// 等级、HP
				GraphicsHelper.drawNumber(menuDigitsA, ox + 145, oy + 46, 14, 14, 0, 0, level, 3);
				GraphicsHelper.drawNumber(menuDigitsA, ox + 145, oy + 75, 14, 14, 0, 0, hp, 3);
				// 经验值：分隔符、当前、升级所需
				int expX = ox + 110;
				int expY = oy + 104;
				GraphicsHelper.drawNumber(menuDigitsB, expX, expY, 10, 10, 0, 0, -9999, 3);
				GraphicsHelper.drawNumber(menuDigitsB, expX - 5, expY, 10, 10, 0, 0, exp, 9);
				GraphicsHelper.drawNumber(menuDigitsB, expX + 5, expY, 10, 10, 0, 0, expToNext, 5);
				GraphicsHelper.drawNumber(menuDigitsA, ox + 72, oy + 130, 14, 14, 0, 0, (attackPower + WeaponConfig.attackBonus), 3);
				GraphicsHelper.drawNumber(menuDigitsA, ox + 72, oy + 153, 14, 14, 0, 0, defense, 3);
				GraphicsHelper.drawNumber(menuDigitsA, ox + 150, oy + 153, 14, 14, 0, 0, (critRate + WeaponConfig.critBonus), 3);
				GraphicsHelper.drawNumber(menuDigitsA, ox + 72, oy + 178, 14, 14, 0, 0, (dodgeRate + WeaponConfig.dodgeBonus), 3);
				GraphicsHelper.drawNumber(menuDigitsA, ox + 150, oy + 178, 14, 14, 0, 0, (luck + WeaponConfig.luckBonus), 3);
				break;
			}
			case 1: {
				// Five icons per row, with the space left after five icons and a 20 pixel margin
				// shared by four gaps: a 176 wide background with 28 wide icons gives (176 - 140 -
				// 20) / 4 = 4 pixels.
				int colIcon = 5;
				int sideLenBig = menuBackground.getWidth() - colIcon * weaponBackground.getWidth() - 20;
				int buttonSide = (sideLenBig) / (colIcon - 1);
				int marginX = 10, marginY = 30;
				marginY += 25;
				for (int i01 = 0; i01 < WeaponConfig.unlockFlags.length; i01++) {
					GraphicsHelper.drawImage(weaponBackground,
							ox + marginX + (i01 % colIcon) * (weaponBackground.getWidth() + buttonSide),
							oy + marginY + (i01 / colIcon) * (weaponBackground.getHeight() + 10), 0);
					if (selectMode == 1 && selectIndex == i01) {
						// 选中武器：显示名称与高亮框
						int yho = ((25 + (28 - GraphicsHelper.fontHeight()) / 2));
						int xho = ((menuBackground.getWidth() - GraphicsHelper.textWidth(WeaponConfig.weaponNames[selectIndex])) / 2);
						if (selectIndex == 0)
							GraphicsHelper.setColor(0x00FFFFFF);
						else
							GraphicsHelper.setColor(0x00FF00FC);
						GraphicsHelper.drawText(WeaponConfig.weaponNames[selectIndex], ox + xho, oy + yho, 0);
						GraphicsHelper.drawImage(weaponSelect,
								ox + marginX + (i01 % colIcon) * (weaponBackground.getWidth() + buttonSide),
								oy + marginY + (i01 / colIcon) * (weaponBackground.getHeight() + 10), 0);
					}
					// An equipped weapon shows the in-use marks, an unlocked one (flag 1) its
					// icon, and any other one the unknown image.
					if (i01 == WeaponConfig.equipped) {
						// 装备中
						GraphicsHelper.drawImage(weaponUse,
								ox + marginX + (i01 % colIcon) * (weaponBackground.getWidth() + buttonSide)
										+ weaponBackground.getWidth() / 2,
								oy + marginY + (i01 / colIcon) * (weaponBackground.getHeight() + 10)
										+ weaponBackground.getHeight() / 2,
								3);
						GraphicsHelper.drawImage(weaponUseName,
								ox + marginX + (i01 % colIcon) * (weaponBackground.getWidth() + buttonSide)
										+ weaponBackground.getWidth() / 2,
								oy + marginY + (i01 / colIcon) * (weaponBackground.getHeight() + 10)
										+ weaponBackground.getHeight() / 2,
								3);
					} else if (WeaponConfig.unlockFlags[i01] == 1) {
						GraphicsHelper.drawImage(weaponIcon,
								ox + marginX + (i01 % colIcon) * (weaponBackground.getWidth() + buttonSide)
										+ weaponBackground.getWidth() / 2,
								oy + marginY + (i01 / colIcon) * (weaponBackground.getHeight() + 10)
										+ weaponBackground.getHeight() / 2,
								3);
					} else
						GraphicsHelper.drawImage(weaponUnknown,
								ox + marginX + (i01 % colIcon) * (weaponBackground.getWidth() + buttonSide)
										+ weaponBackground.getWidth() / 2,
								oy + marginY + (i01 / colIcon) * (weaponBackground.getHeight() + 10)
										+ weaponBackground.getHeight() / 2,
								3);
				}
				marginY += 75;
				GraphicsHelper.drawImage(weaponWindow, ox + marginX, oy + marginY, 0);
				int gX = ox + marginX + 7, gY = oy + marginY + 7;
				// 武器说明
				if (WeaponConfig.unlockFlags[selectIndex] == 1) {
					GraphicsHelper.drawWrappedText(WeaponConfig.descriptions[selectIndex], gX, gY, 136, GraphicsHelper.fontHeight(), 0x00FFFFFF, 0);
				} else {
					// 未获得时显示最后一条说明
					GraphicsHelper.drawWrappedText(WeaponConfig.descriptions[WeaponConfig.descriptions.length - 1], gX, gY, 136, GraphicsHelper.fontHeight(), 0x00FF0000, 0);
				}
				break;
			}
			case 2:
				switch (subMenuState) {
					case 0:
					case 1:
					case 4:
						int cx01 = (GameCanvas.screenWidth - subMenuBackground.getWidth()) / 2;
						int cy0 = oy + 50;
						for (int i03 = 0; i03 < subMenuTitles.length; i03++) {
							if (subMenuState == 1 && subSelect == i03) {
								GraphicsHelper.drawImage(subMenuSelect, cx01, cy0 + i03 * 35, 0);
							}
							GraphicsHelper.drawImage(subMenuTitles[i03], cx01, cy0 + i03 * 35, 0);
						}
						if (subMenuState == 4)
							panel.paint();
						GraphicsHelper.drawIconInBox(okButton, null, ox + menuBackground.getWidth() - 29,
								oy + menuBackground.getHeight() - 16, 2, 1);
						// Each system sub-state draws the OK button and returns, so the draw after
						// the switch only runs for pages 0 and 1.
						return;
					case 2:
						// 设置页
						drawOptionPage(ox, oy);
						GraphicsHelper.drawIconInBox(okButton, null, ox + menuBackground.getWidth() - 29,
								oy + menuBackground.getHeight() - 16, 2, 1);
						return;
					case 3:
						// 说明文本页
						drawHelpPage(ox, oy);
						GraphicsHelper.drawIconInBox(okButton, null, ox + menuBackground.getWidth() - 29,
								oy + menuBackground.getHeight() - 16, 2, 1);
						return;
					default:
						GraphicsHelper.drawIconInBox(okButton, null, ox + menuBackground.getWidth() - 29,
								oy + menuBackground.getHeight() - 16, 2, 1);
						return;
				}
		}
		GraphicsHelper.drawIconInBox(okButton, null, ox + menuBackground.getWidth() - 29,
				oy + menuBackground.getHeight() - 16, 2, 1);
	}

	/**
	 * 主菜单按键处理
	 *
	 * @param key   键值
	 * @param panel 菜单面板
	 * @param sound 音效管理器
	 */
	public void onMenuKey(int key, PopupMenu panel, Sound sound) {
		if (menuPage == 1) {
			// ── 武器页 ─────────────────────────────
			if (selectMode != 0) {
				// 确认：装备已获得且未装备的武器
				if ((key == -5 || key == 103)
						&& (selectIndex != WeaponConfig.equipped && WeaponConfig.unlockFlags[selectIndex] == 1))
					WeaponConfig.equip(selectIndex, level);
				if (key == -7) selectMode = 0;
				if (key == -1 || key == 116) {
					// Up and down move by half the list with wraparound: with 10 weapons, index 2
					// goes to 7 and 7 goes back to 2, so they switch rows of the five-column grid.
					selectIndex += (WeaponConfig.unlockFlags.length / 2);
					if (selectIndex >= WeaponConfig.unlockFlags.length) selectIndex -= WeaponConfig.unlockFlags.length;
				}
				if (key == -2 || key == 98) {
					selectIndex -= (WeaponConfig.unlockFlags.length / 2);
					if (selectIndex < 0) selectIndex += WeaponConfig.unlockFlags.length;
				}
				// Left and right step by one and wrap across the whole list, from 0 to the last
				// index and back.
				if (key == -3 || key == 102) {
					selectIndex -= 1;
					if (selectIndex < 0) selectIndex = WeaponConfig.unlockFlags.length - 1;
				}
				if (key == -4 || key == 104) {
					selectIndex += 1;
					if (selectIndex > WeaponConfig.unlockFlags.length - 1) selectIndex = 0;
				}
				return;
			} else if (key == -5 || key == 103) {
				selectMode = 1;
				selectIndex = 0;
				return;
			}
		}
		if (menuPage == 2) {
			// ── 系统菜单页 ─────────────────────────────
			if (subMenuState == 0) {
				if (key == -5 || key == 103) {
					subMenuState = 1;  // 进入子项浏览
					subSelect = 0;
					return;
				}
			} else if (subMenuState == 1) {
				// 子项浏览（循环）
				if (key == -1 || key == 116) {
					subSelect -= 1;
					if (subSelect < 0) subSelect = subMenuTitles.length - 1;
				}
				if (key == -2 || key == 98) {
					subSelect += 1;
					if (subSelect > subMenuTitles.length - 1) subSelect = 0;
				}
				if (key == -5 || key == 103) {
					// 子状态编号 = 2 + subSelect
					subMenuState = 2 + subSelect;
					if (subMenuState == 2) {
						loadOptionImages();
					}
					if (subMenuState == 3) {
						loadArrowImages();
					}
					if (subMenuState == 4) {
						panel.loadImages(4);
					}
				}
				if (key == -7) {
					subMenuState = 0;
				}
				return;
			}
			else if (subMenuState == 2) {
				// 设置页
				if (key == -7) {
					// Leaving options saves them, frees the images, restarts music if sound is on
					// and goes back to the list.
					GameCanvas.saveOptions();
					optionRow = 0;
					releaseOptionImages();
					if (Sound.soundOption != 0) Sound.play(Sound.musicTrack);
					subMenuState = 1;
				}
				if (key == -3 || key == 102) {
					// With four or fewer option images only the speed row exists, so left and
					// right always change gameSpeed.
					if (optionImages.length <= 4) optionRow = 1;
					if (optionRow == 0) {
						Sound.soundOption = (byte) (1 - Sound.soundOption);
					} else {
						// gameSpeed cycles through 0, 1 and 2: left from 0 gives 2, and right (or
						// confirm) from 2 gives 0.
						GameCanvas.gameSpeed--;
						if (GameCanvas.gameSpeed < 0) GameCanvas.gameSpeed = 2;
					}
				}
				if (key == -4 || key == 104 || key == 103 || key == -5) {
					if (optionImages.length <= 4) optionRow = 1;
					if (optionRow == 0) {
						Sound.soundOption = (byte) (1 - Sound.soundOption);
					} else {
						GameCanvas.gameSpeed++;
						if (GameCanvas.gameSpeed > 2) GameCanvas.gameSpeed = 0;
					}
				}
				// Up and down switch between the sound row and the speed row only when both are
				// shown.
				if ((key == -1 || key == 116 || key == -2 || key == 98) && optionImages.length > 4)
					optionRow = 1 - optionRow;
				return;
			}
			else if (subMenuState == 3) {
				// 说明文本页
				if (key == -7) {
					subMenuState = 1;
					releaseArrowImages();
				}
				// Keys are ignored until drawHelpPage has run once, because helpAtEnd is only set
				// while drawing.
				if (helpDrawn) {
					if (key == -3 || key == 102) {
						if (helpScroll == 0) {
							// 切到上一篇并滚到末页
							helpPage--;
							if (helpPage < 0) helpPage = GameCanvas.helpText.length - 1;
							int innerContentLen = GraphicsHelper.measureTextHeight(
									GameCanvas.helpText[helpPage][0],
									160,
									GraphicsHelper.fontHeight());
							// Going back opens the previous text at its last page, using the same
							// whole-line page height as drawHelpPage. With a 120 pixel page, a 240
							// pixel text gives 240 / 120 - 1 = 1 (pages 0 and 1), and a 250 pixel
							// text gives 2.
							int lineH = 120 / GraphicsHelper.fontHeight() * GraphicsHelper.fontHeight();
							helpScroll = innerContentLen / lineH;
							if (innerContentLen % lineH == 0)
								helpScroll--;
						} else {
							helpScroll--;
						}
						helpDrawn = false;
					}
					if (key == -4 || key == 104) {
						// helpAtEnd is the value drawMessageBox returned on the last draw; at the
						// end, right opens the next text at its first page and wraps after the
						// last.
						if (helpAtEnd) {
							// 已到末尾：切到下一篇
							helpPage++;
							if (helpPage > GameCanvas.helpText.length - 1) helpPage = 0;
							helpScroll = 0;
						} else {
							helpScroll++;
						}
						helpDrawn = false;
					}
				}
				return;
			}
			else if (subMenuState == 4) {
				// Keys go to the panel first; on confirm a selectedIndex of 1 calls
				// GameCanvas.startLoading(3), and any other choice closes the panel and goes back
				// to the list.
				panel.handleKey(key);
				if (key == -5 || key == 103) {
					if (panel.selectedIndex == 1) {
						GameCanvas.startLoading(3);
					}
					else
					{
						subMenuState = 1;
						panel.releaseImages();
					}
				}
				return;
			}
		}
		// 左：切换到上一页
		if (key == 102 || key == -3) {
			menuPage -= 1;
			if (menuPage < 0) menuPage = 2;
			loadPageImages(menuPage);
		}
		// 右：切换到下一页
		if (key == 104 || key == -4) {
			menuPage += 1;
			if (menuPage > 2) menuPage = 0;
			loadPageImages(menuPage);
		}
		// 退出主菜单
		if (key == -7) {
			// pendingState, saved by onKey when the menu opened, becomes nextState again and is
			// then set to -1.
			releaseMenuImages();
			GameCanvas.nextState = GameCanvas.pendingState;
			GameCanvas.pendingState = -1;
			if (Sound.soundOption != 0) {
				// 背景音乐未在播放时重新播放
				if (Sound.player == null || Sound.player.getState() != 400)
					Sound.play(Sound.musicTrack);
			}
		}
	}

	/**
	 * 载入设置页图像
	 */
	public void loadOptionImages() {
		// Slots 0 and 1 are arrows, 2 and 3 the speed label and its strip, and 4 and 5 the sound
		// label and its strip; each load has its own try, so a missing file leaves only that slot
		// null.
		optionImages = new Image[6];
		for (int i04 = 0; i04 < optionImages.length; i04++) {
			try {
				optionImages[i04] = Image.createImage("/option/" + i04 + ".png");
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 释放设置页图像
	 */
	public void releaseOptionImages() {
		// optionImages is read by onMenuKey and drawOptionPage while sub-state 2 is active, so
		// this runs only when leaving it.
		for (int i08 = 0; i08 < optionImages.length; i08++)
			optionImages[i08] = null;
		optionImages = null;
	}

	/**
	 * 绘制设置页：背景 + 标题 + 音效/音量两行
	 */
	public void drawOptionPage(int ox, int oy) {
		GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// 底图框
		GraphicsHelper.drawImage(menuBackground, ox, oy, 0);
		// 标题
		int xb = 0, yb = (26 - subMenuTitles[0].getHeight()) / 2;
		GraphicsHelper.drawImage(subMenuTitles[0], (GameCanvas.screenWidth - subMenuTitles[0].getWidth()) / 2, (oy + yb), 0);
		if (optionImages.length > 4) {
			// ── 音效开关 ─────────────────
			xb = ox + 26;
			yb = oy + 26 + 80 - 20 - optionImages[4].getHeight();
			GraphicsHelper.drawImage(optionImages[4], xb, yb, 0);
			// The strip image is shifted left 13 pixels per value behind a 13 by 13 clip, so value
			// n shows the nth 13 pixel cell: soundOption 1 draws it at xb + 67.
			GraphicsHelper.graphics.setClip(xb + 80, yb, 13, 13);
			GraphicsHelper.drawImage(optionImages[5], xb + 80 - Sound.soundOption * 13, yb, 0);
			GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// ── 音量 ─────────────────
			xb = ox + 26;
			yb = oy + 26 + 80 + 20;
			GraphicsHelper.drawImage(optionImages[2], xb, yb, 0);
			GraphicsHelper.graphics.setClip(xb + 80, yb, 13, 13);
			// The same cell trick for speed: gameSpeed 2 draws the strip at xb + 54, showing its
			// columns 26 to 38.
			GraphicsHelper.drawImage(optionImages[3], xb + 80 - GameCanvas.gameSpeed * 13, yb, 0);
			GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// 当前行的左右箭头
			if (optionRow == 0) {
				xb = ox + 26 + 80 - 4 - optionImages[0].getWidth();
				yb = oy + 26 + 80 - 20 - optionImages[4].getHeight();
			} else {
				xb = ox + 26 + 80 - 4 - optionImages[0].getWidth();
				yb = oy + 26 + 80 + 20;
			}
			// Both arrows bob outward by frameCounter % 5, 0 to 4 pixels, and the right one starts
			// 34 pixels to the right of the left one.
			GraphicsHelper.drawImage(optionImages[0], xb - GameCanvas.frameCounter % 5, yb, 0);
			GraphicsHelper.drawImage(optionImages[1], xb + 34 + GameCanvas.frameCounter % 5, yb, 0);
		} else {
			// ── 仅音量 ─────────────────
			xb = ox + 26;
			yb = oy + 26 + 80 - optionImages[2].getHeight() / 2;
			GraphicsHelper.drawImage(optionImages[2], xb, yb, 0);
			GraphicsHelper.graphics.setClip(xb + 80, yb, 13, 13);
			GraphicsHelper.drawImage(optionImages[3], xb + 80 - GameCanvas.gameSpeed * 13, yb, 0);
			GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			xb = ox + 26 + 80 - 4 - optionImages[0].getWidth();
			GraphicsHelper.drawImage(optionImages[0], xb - GameCanvas.frameCounter % 5, yb, 0);
			GraphicsHelper.drawImage(optionImages[1], xb + 34 + GameCanvas.frameCounter % 5, yb, 0);
		}
	}

	/**
	 * 加载说明文本页的左右箭头图
	 */
	public void loadArrowImages() {
		try {
			// These are the same files as option slots 0 and 1, loaded separately so the help page
			// does not need optionImages.
			scrollLeftImage = Image.createImage("/option/0.png");
			scrollRightImage = Image.createImage("/option/1.png");
		} catch (IOException e) {
		}
	}

	/**
	 * 释放 loadArrowImages() 加载的箭头图
	 */
	public void releaseArrowImages() {
		scrollLeftImage = null;
		scrollRightImage = null;
	}

	/**
	 * 绘制说明文本页：背景、标题、当前篇名、可滚动正文与左右箭头
	 */
	public void drawHelpPage(int ox, int oy) {
		// helpText[helpPage][1] is the title and helpText[helpPage][0] the body; helpPage and
		// helpScroll come from onMenuKey.
		GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsHelper.drawImage(menuBackground, ox, oy, 0);
		GraphicsHelper.graphics.setColor(0xFFFFFF);
		// 标题
		int xb = (GameCanvas.screenWidth - subMenuTitles[0].getWidth()) / 2, yb = oy + (26 - subMenuTitles[0].getHeight()) / 2;
		GraphicsHelper.drawImage(subMenuTitles[1], xb, yb, 0);
		// ── 篇名 ───────────────────────────────
		xb = (GameCanvas.screenWidth - GraphicsHelper.textWidth(GameCanvas.helpText[helpPage][1])) >> 1;
		yb = oy + 30;
		GraphicsHelper.setColor(0xFFE1A0);
		GraphicsHelper.drawText(GameCanvas.helpText[helpPage][1], xb, yb, 0);
		// ── 正文 ─────────────────
		xb = ox + 7;
		yb = oy + 56;
		int clipY = yb;
		// 可视高度 120px，按整行取整
		int lineH = 120 / GraphicsHelper.fontHeight() * GraphicsHelper.fontHeight();
		// The text starts helpScroll pages above the window top, with clipY and lineH giving the
		// visible window; the return value says whether the end of the text is visible and drives
		// the next right key.
		helpAtEnd = GraphicsHelper.drawMessageBox(
				GameCanvas.helpText[helpPage][0],
				xb, yb - helpScroll * lineH,
				clipY, lineH,
				160,
				GraphicsHelper.fontHeight(),
				0x00FFFFFF,
				0);
		// ── 左右箭头 ──────────────────────────────
		xb = ox + 89;
		yb = oy + 197;
		GraphicsHelper.drawImage(scrollLeftImage, (xb - GameCanvas.frameCounter % 5) - 20, yb, 3);
		GraphicsHelper.drawImage(scrollRightImage, (xb + 20 + GameCanvas.frameCounter % 5), yb, 3);
		// Set last, after helpAtEnd has been updated, so onMenuKey acts only on a current value.
		helpDrawn = true;
	}

	/**
	 * 开始特效序列并加载特效图像
	 */
	public void startSkillEffect() {
		// Entering state 6 makes takeDamage return at once, so the hero takes no damage until the
		// sequence ends.
		state = STATE_SKILL;
		animStep = 0;
		effectVisible = false;
		effectImages = new Image[4];
		// Any exception during loading is swallowed; images after the failed one stay null in the
		// array.
		try {
			for (int i = 0; i < effectImages.length; i++) {
				effectImages[i] = Image.createImage("/effec/effec" + i + ".png");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 释放特效图像资源
	 */
	public void releaseEffects() {
		// Called by update when the sequence passes step 7; the null check lets it run more than
		// once.
		if (effectImages != null) {
			for (int i = 0; i < effectImages.length; i++)
				effectImages[i] = null;
			effectImages = null;
		}
		animStep = 0;
		effectVisible = false;
	}
}
