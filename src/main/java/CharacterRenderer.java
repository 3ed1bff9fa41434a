/*
 * Holds a set of shared static flags, a block of named int codes, per-instance counters and Image
 * references, and many fixed lookup tables of small numbers. The class has no methods, so every
 * read and write of these fields happens in other code that holds an instance or reaches the
 * static fields. The static flags are shared by every instance, while the int, array and Image
 * fields belong to each object and start at zero, false or null. Most tables come in groups of
 * equal length, so one index picks matching entries from each. Several offset tables are running
 * sums over a companion table, so changing one value means updating the sums that depend on it.
 */
import javax.microedition.lcdui.Image;

public class CharacterRenderer {

	/**
	 * Static, so a single value is shared by every instance rather than held per object; it starts
	 * false.
	 */
	static boolean instantMode = false;

	/**
	 * This flag and the next start true, and like the other static flags they are not reset when a
	 * new instance is created.
	 */
	static boolean soundOn = true;

	static boolean musicOn = true;

	static boolean isDefaultPlayer = true;

	static boolean paused = false;

	/**
	 * Starts null and nothing in this class assigns it, so it holds a GameCanvas only after
	 * outside code sets it.
	 */
	GameCanvas game = null;

	/**
	 * The STATE_ codes count up by one from 0 to 44, but the value 20 belongs to MAX_LEVEL
	 * instead, so no STATE_ code is 20 and a comparison against 20 matches MAX_LEVEL.
	 */
	public static final int STATE_IDLE = 0;

	public static final int STATE_RUN = 1;

	public static final int STATE_JUMP = 2;

	public static final int STATE_FALL = 3;

	public static final int STATE_HURT = 4;

	public static final int STATE_DEAD = 5;

	public static final int STATE_ATTACK = 6;

	public static final int STATE_GUARD = 7;

	public static final int STATE_CROUCH = 8;

	public static final int STATE_CLIMB = 9;

	public static final int STATE_SWIM = 10;

	public static final int STATE_STUN = 11;

	public static final int STATE_WIN = 12;

	public static final int STATE_LOSE = 13;

	public static final int STATE_PAUSE = 14;

	public static final int STATE_MENU = 15;

	public static final int STATE_LOAD = 16;

	public static final int STATE_SAVE = 17;

	public static final int STATE_INTRO = 18;

	public static final int STATE_OUTRO = 19;

	public static final int MAX_LEVEL = 20;

	public static final int STATE_CREDITS = 21;

	public static final int STATE_HELP = 22;

	public static final int STATE_OPTIONS = 23;

	public static final int STATE_SCORE = 24;

	public static final int STATE_BONUS = 25;

	public static final int STATE_TRANSITION = 26;

	public static final int STATE_SPAWN = 27;

	public static final int STATE_EXIT = 28;

	public static final int STATE_BOSS = 29;

	public static final int STATE_WAVE = 30;

	public static final int STATE_REST = 31;

	public static final int STATE_EVENT = 32;

	public static final int STATE_TALK = 33;

	public static final int STATE_TRADE = 34;

	public static final int STATE_CRAFT = 35;

	public static final int STATE_BUILD = 36;

	public static final int STATE_MINE = 37;

	public static final int STATE_FISH = 38;

	public static final int STATE_HUNT = 39;

	public static final int STATE_FARM = 40;

	public static final int STATE_COOK = 41;

	public static final int STATE_EAT = 42;

	public static final int STATE_SLEEP = 43;

	public static final int STATE_RESPAWN = 44;

	/**
	 * Direction codes overlap the STATE_ codes numerically (DIR_RIGHT and STATE_JUMP are both 2),
	 * so a field must be known to hold one kind before it is compared against these names.
	 */
	public static final int DIR_NONE = 0;

	public static final int DIR_LEFT = 1;

	public static final int DIR_RIGHT = 2;

	public static final int DIR_UP = 3;

	/**
	 * The class declares no constructor, so this field and the other scalar ints start at 0;
	 * maxHealth, maxEnergy and maxShield are therefore 0 until set.
	 */
	int stage;

	int health;

	int maxHealth;

	int energy;

	int maxEnergy;

	int shield;

	int maxShield;

	int attack;

	int frameIndex;

	int defense;

	int animId;

	int animLength;

	int hitPoints;

	int luck;

	int agility;

	int bonusPoints;

	int gold;

	long startTime;

	long elapsedTicks;

	/**
	 * Every Image field starts null and stays null until outside code assigns it, so a read before
	 * that yields null.
	 */
	Image bodySprite;

	Image weaponSprite;

	Image effectSprite0;

	Image playerImage;

	Image effectSprite4;

	Image headSprite;

	Image hudSprite;

	Image blowSprite;

	Image imgEnemy;

	Image comboIcon;

	Image effectSprite;

	int actionId;

	int actionFrame;

	int phase;

	int frameWidth;

	int baseY;

	int keyState;

	int counter;

	int direction;

	int attackCounter;

	int mode;

	int cameraY;

	int cellHeight;

	int mapHeight;

	int tileSize;

	int cellX;

	int cellY;

	int waveNumber;

	/**
	 * These nine arrays all have length 10 and start filled with 0, or false for enabled, so a
	 * shared index from 0 to 9 reaches the same slot in each; an index of 10 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] offsets = new int[10];

	int[] frameHeights = new int[10];

	int[] xPositions = new int[10];

	int[] blockY = new int[10];

	int[] frameDurations = new int[10];

	int[] frameFlips = new int[10];

	int[] frameSources = new int[10];

	int[] frameCounts = new int[10];

	boolean[] enabled = new boolean[10];

	int cloakWidth;

	int cloakHeight;

	int cloakX;

	int cloakY;

	int cloakSrcX;

	int cloakSrcY;

	/**
	 * keyQueue and equipSlots hold 4 entries and counters holds 5, all starting at 0; these fixed
	 * lengths cap how many values fit.
	 */
	int[] keyQueue = new int[4];

	int idleCount;

	int keyAction;

	boolean active;

	int attackMode;

	int dialogCount;

	int dialogSpeaker;

	int floorY;

	int burstCount;

	Image damageSprite;

	int attackPhase;

	int[] counters = new int[5];

	int bossPhase;

	int bossHealth;

	int bossDamage;

	int bossCount;

	int[] equipSlots = new int[4];

	/**
	 * spriteWidths, spriteHeights and spriteOffsetsX each hold 50 entries, so one index reads a
	 * matching width, height and offset.
	 */
	int[] spriteWidths = { 23, 16, 23, 26, 26, 26, 22, 40, 34, 22, 27, 27, 24, 24, 24, 25, 23, 23, 26, 26, 19, 29, 26,
			28, 24, 26, 25, 27, 24, 31, 29, 23, 24, 24, 23, 22, 24, 22, 23, 36, 24, 19, 16, 20, 19, 25, 25, 29, 21, 28 };

	int[] spriteHeights = { 39, 39, 39, 35, 38, 38, 38, 17, 19, 35, 39, 39, 39, 39, 38, 39, 32, 31, 36, 35, 34, 34, 35,
			34, 31, 38, 44, 46, 39, 32, 40, 38, 39, 38, 37, 37, 34, 38, 35, 33, 33, 45, 46, 45, 44, 34, 47, 34, 36, 46 };

	/**
	 * Runs start at 0 at indices 0, 13, 25 and 37, and within a run an entry mostly adds the
	 * preceding width: index 1 is 0+23=23, index 2 is 23+16=39, and index 14 is 0+24=24 from
	 * spriteWidths[13].
	 */
	int[] spriteOffsetsX = { 0, 23, 39, 62, 88, 114, 140, 162, 202, 202, 224, 251, 278, 0, 24, 48, 73, 96, 119, 145,
			171, 190, 219, 245, 273, 0, 26, 51, 78, 102, 133, 162, 185, 209, 233, 256, 278, 0, 22, 45, 81, 105, 124,
			140, 160, 179, 204, 229, 258, 279 };

	int[] heightLevels = { 0, 17, 39, 78, 124 };

	/**
	 * cellWidths, cellHeights and cellBases each hold 19 entries, and cellBases restarts at 0 at
	 * indices 0, 6 and 11.
	 */
	int[] cellWidths = { 12, 17, 10, 14, 17, 20, 17, 20, 22, 20, 11, 17, 19, 19, 6, 6, 11, 8, 7 };

	int[] cellHeights = { 21, 17, 7, 6, 13, 9, 17, 10, 7, 10, 17, 17, 12, 12, 17, 16, 12, 12, 8 };

	int[] cellBases = { 0, 12, 31, 41, 55, 72, 0, 17, 37, 59, 79, 0, 17, 36, 55, 61, 67, 78, 86 };

	int[] charOffsets = { 0, 22, 39 };

	/**
	 * The four alt tables each hold 16 entries and are meant to be read with a shared index.
	 */
	int[] altWidths = { 21, 26, 25, 24, 23, 31, 31, 34, 31, 35, 18, 25, 35, 15, 32, 31 };

	int[] altHeights = { 21, 18, 18, 24, 17, 18, 12, 14, 14, 23, 35, 25, 18, 36, 7, 12 };

	int[] altBases = { 0, 21, 47, 0, 24, 47, 24, 0, 34, 0, 35, 54, 0, 65, 0, 35 };

	int[] altOffsets = { 0, 0, 0, 21, 18, 18, 36, 48, 48, 62, 62, 73, 85, 36, 103, 98 };

	/**
	 * jumpVelocities, fallVelocities and jumpStarts each hold 11 entries.
	 */
	short[] jumpVelocities = { 18, 20, 20, 19, 17, 23, 18, 21, 17, 20, 15 };

	short[] fallVelocities = { 18, 19, 19, 19, 17, 19, 19, 20, 21, 21, 20 };

	/**
	 * Splits into runs at its zeros (indices 0, 3 and 7), and each later entry adds the
	 * jumpVelocities value just before it: 0+18=18, 18+20=38, then 0+19=19, 19+17=36, 36+23=59.
	 */
	short[] jumpStarts = { 0, 18, 38, 0, 19, 36, 59, 0, 21, 38, 58 };

	short[] jumpOffsets = { 0, 19, 38 };

	/**
	 * Three rows of ten shorts; the middle row holds -20 twice, so values read from a row can be
	 * negative.
	 */
	short[][] patrolRoutes = { { 14, 6, 10, 15, 4, 21, 4, 15, 4, 19 }, { 13, 3, 7, 12, 2, 20, -20, 11, -20, 19 },
			{ 16, 4, 11, 13, 3, 18, 6, 10, 5, 17 } };

	int[] hitboxSizes = { 30, 60, 15, 44, 13, 22, 38, 37, 35, 29, 47, 26, 16, 16, 16, 16, 16, 20, 16, 20, 11, 22, 69,
			15, 93, 21, 107, 29, 33, 13, 51, 13 };

	/**
	 * Built from hitboxSizes read as pairs, adding the first value of each pair: 0, 30, 30+15=45,
	 * 45+13=58, 58+38=96, 96+35=131.
	 */
	int[] collisionStarts = { 0, 30, 45, 58, 96, 131, 58, 74, 90, 106, 122, 0, 69, 0, 133 };

	short[] bulletOffsets = { 0, 37, 60, 26, 39 };

	short[] trajectoryX = { 9, -17, 26, 1, 30, 21, 14, 10, 17, 19, 10, 28, -10, 35, -22, 32, -31, 29, 20, -21, 35, -5,
			37, 17, 20, 9, 18, 18, 11, 29, -8, 35, -19, 32, -30, 28, -16, 26, -22, 23, 11, -25, 26, -9, 28, 13, 16, 14,
			16, 22, 11, 30, -8, 36, -21, 33, -29, 28, 20, 5, -6, 31, 14, 31, -14, 22, 24, 22, -11, 30, -18, 24, -9, 19,
			-11, 13, -22, 11, -9, 21, 11, 21, -18, 14, 20, 14, -11, 30, -22, 22, -41, 22, -4, 5 };

	short[] bonusValues = { 8, 12, 8 };

	short[] rewardCounts = { 5, 0, 0 };

	short[] trajectoryY = { 10, 6, 10, 7, 10, 7, -13, -7, -3, 16, -3, 13, -14, 14, -15, 12, 1, -13, -13, 7, -7, -4, -3,
			-2, -8, -2, 8, -10, -11, -12, 19, 36, 0, -9, 28, 6, 0, 18, 16, -11, -10, -4, 14, -5, 2, -19, -10, -8, -17,
			4 };

	short[] kickTable = { 18, 11, 20, 9, -4, 5, -4, 3, 22, 8, 21, 7, -2, 12, 20, 14, 17, 10, 13, 10, 15, 15, 20, 6 };

	int[] soundLengths = { 46, 44, 39, 36, 32, 12, 54, 24, 41, 14, 24, 5, 40, 44, 28, 42, 23, 18, 56, 37, 50, 20, 28,
			13 };

	/**
	 * Four runs of three, starting at indices 0, 3, 6 and 9, built from soundLengths read as
	 * pairs: each run adds the first values of successive pairs, as in 0, 46, 46+39=85 and then 0,
	 * 54, 54+41=95.
	 */
	int[] attackFrames2 = { 0, 46, 85, 0, 54, 95, 0, 40, 68, 0, 56, 106 };

	int[] offsets2 = { 0, 44, 68, 112 };

	int[] swayOffsets = { -8, -21, -3, -12, -7, 10, -10, 3, -10, 13, -9, 20, -7, -13, 5, -13, 7, -12, -11, -3, -11, 14,
			-10, 14 };

	/**
	 * hitFrames and recoilX both hold 28 entries; recoilX is zero except at indices 19 to 22,
	 * which hold -9, -5, -3 and 17.
	 */
	short[] hitFrames = { 0, 0, 2, 1, 1, 0, 2, 1, 1, 0, 2, 1, 1, 0, 3, 2, 1, 0, 0, 3, 3, 3, 3, 1, 1, 1, 1, 1 };

	short[] recoilX = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -9, -5, -3, 17, 0, 0, 0, 0, 0 };

	int[] recoilY = { -19, 20, -19, 20, -20, 20, -16, -14, -15, 14, 16, -8, 11, -4, 33, 5, 22, 5, 13, -10, 0, -30,
			-19, -19, -29, -6, 18, -4, 1, -19, -3, -19, 3, -16, -19, 1, 19, 32, 11, -1, 21, 6, 33, 5, 6, -30, -28, 4,
			-4, -21, 8, -19, 15, -17 };

	int[] tileCosts = { 61, 61, 55, 57, 50, 35, 38, 13, 59, 42, 35, 43, 22, 23, 55, 13, 55, 20, 74, 88, 89, 88, 83, 87,
			90, 90, 90, 90 };

	int[] tileStarts = { 0, 61, 116, 0, 38, 97, 132, 0, 55, 0, 74, 0, 83, 83 };

	int[] tileEnds = { 0, 61, 103, 0, 88, 88, 267 };

	int[] knockbackY = { -14, -28, -8, -24, -8, -2, -8, 20, -13, -3, 11, -4, 24, -2, 10, 4, 11, 7, 13, 7, 17, 7, -5,
			-36, -25, -33, -15, -39, -15, -42, -14, -44 };

	/**
	 * hurtFrames and hurtOffsets both hold 36 entries, and hurtOffsets carries the same -9, -5,
	 * -3, 17 run followed by five zeros that ends recoilX and idleOffsets.
	 */
	short[] hurtFrames = { 0, 0, 2, 1, 1, 1, 0, 0, 0, 2, 1, 1, 0, 0, 0, 2, 1, 1, 0, 0, 5, 3, 1, 1, 0, 0, 0, 3, 3, 3, 3, 1,
			1, 1, 1, 1 };

	short[] hurtOffsets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -8, -8, 8, 8, 0, 0, 0, -9, -5, -3,
			17, 0, 0, 0, 0, 0 };

	int[] dashOffsets = { -17, 18, -17, 18, -18, 18, -15, -11, -9, 16, 16, -13, -2, -17, -19, 5, -7, -6, -11, -6, 2,
			-17, -13, 5, 21, 31, 18, 6, -2, -17, 19, 2, 15, 27, 16, -12, 12, -16, -8, -16, -16, -15, -22, 4, -12, 22, 16,
			-7 };

	int[] dashDurations = { 54, 61, 50, 51, 50, 29, 45, 35, 23, 34, 13, 24, 30, 60, 15, 44, 13, 22, 58, 51, 58, 27, 39,
			16 };

	int[] dashStarts = { 0, 54, 104, 0, 45, 68, 81, 111, 126, 0, 58, 116 };

	int[] dashEnds = { 0, 61, 121 };

	int[] gravityOffsets = { -7, -28, -3, -18, -3, 4, -10, 1, 12, 1, 22, 1, -14, -15, -14, 9, -13, 19, 11, -25, 26, -9,
			28, 13 };

	/**
	 * idleFrames and idleOffsets both hold 34 entries, so they line up index for index.
	 */
	short[] idleFrames = { 0, 2, 1, 1, 0, 0, 2, 1, 1, 0, 2, 1, 1, 0, 0, 5, 3, 3, 2, 1, 1, 1, 1, 0, 0, 3, 3, 3, 3, 1, 1, 1,
			1, 1 };

	short[] idleOffsets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -5, -3, -2, 3, 7, 0, 0, 0, 0, 0, -9, -5, -3, 17,
			0, 0, 0, 0, 0 };

	int[] textWidths = { 14, 14, 28, 28, 43, 43, 49, 13, 77, 13, 77, 11, 83, 5, 88, 19, 85, 17, 97, 40, 93, 9, 16, 19,
			1, 5, 7, 5, 18, 5, 23, 6, 24, 30, 1, 9, 18, 11, 9, 5, 18, 5, 23, 6, 8, 3, 1, 3, 3, 3, 14, 5, 1, 5, 4, 5, 23,
			9, 1, 9, 6, 9 };

	int[] textStarts = { 0, 14, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 17, 24, 42, 0, 24, 25, 43, 52, 70, 0, 8, 9, 12, 26,
			27, 31, 54, 55 };

	int[] textEnds = { 0, 43, 58, 72, 84, 89, 108, 125, 165, 174, 193, 223 };

	short[] spawnOffsets = { -2, -6, -9, -14, -16, -21, -11, 0, 0, 0, -9, 1, -10, 7, 23, 0, -50, 6, -50, 7, -23, 4,
			-48, -3, -22, 8, -35, 0, -12, 8, -48, 13, -30, 0, -10, 8, 0, 8, 1, -7, -6, -14, -12, -19, -25, 8, 5, -11,
			12, -11, 17, 5, 23, -6, 16, -11, 7, -19, 21, -4, -50, 6, -50, 8, -50, 9, 7, -19, 6, 6, 7, 7, 0, -6, 13, 7,
			6, -5, 26, 6, 13, -5, -6, 16, -2, 16, 9, 16, -2, -19, -9, -26, -17, -33, 7, -10, 0, -17, -7, -25 };

	/**
	 * damageValues and damageStarts equal flashWidths and flashStarts entry for entry; the starts
	 * sum the first value of each pair, 0, 45, 45+43=88, so editing one group without the other
	 * makes them differ.
	 */
	int[] damageValues = { 45, 47, 43, 42, 31, 34 };

	int[] damageStarts = { 0, 45, 88 };

	int[] damageEnds = { 0 };

	short[] explosionOffsets = { -1, -2, 4, 3, 4, 8, 14, 17 };

	/**
	 * Read as pairs, the first values 45, 45 and 48 give explosionStarts: 0, 45, 45+45=90.
	 */
	int[] explosionDurations = { 45, 27, 45, 46, 48, 32, 50, 12 };

	int[] explosionStarts = { 0, 45, 90 };

	int[] explosionEnds = { 0, 32 };

	short[] explosionFlags = { 0, 0 };

	int[] iconWidths = { 12, 9, 19, 10, 38, 44, 30, 25, 37, 23, 59, 27, 56, 19 };

	int[] iconStarts = { 0, 12, 38, 68, 75 };

	int[] iconEnds = { 0, 10, 25 };

	short[] iconOffsets2 = { -5, 16, -14, 11, 7, -16, 14, 2, -16, 9, -15, 9, 1, 10 };

	int[] barWidths2 = { 14, 14, 11, 10, 17, 7, 55, 15, 96, 29, 93, 15 };

	int[] barStarts = { 0, 14, 25, 42, 0, 0 };

	int[] barEnds = { 0, 15, 44 };

	short[] barOffsets = { 13, 6, 2, -13, -13, 10, -13, -1, -13, 13, -13, 13 };

	int[] labelWidths2 = { 14, 14, 28, 28, 43, 43, 63, 32, 64, 57, 71, 51, 50, 12 };

	int[] labelStarts = { 0, 14 };

	int[] labelEnds = { 0, 28, 71, 103, 160, 211 };

	short[] labelOffsets = { -7, -2, -13, -10, -18, -16, -5, -4, -12, -11, -19, -19, 0, -14, -7, -22, -14, -30 };

	int[] spriteWidths2 = { 29, 40, 23, 38, 18, 45, 16, 46, 20, 45, 18, 44, 14, 14, 28, 28, 43, 43, 40, 43, 18, 39, 15,
			21, 52, 62, 63, 62, 59, 61, 63, 64 };

	int[] buttonStarts = { 0, 29, 52, 70, 86, 106, 124, 138, 166, 209, 249, 0, 15, 67, 130, 189 };

	int[] buttonEnds = { 0, 46 };

	short[] buttonOffsets = { -2, -6, -9, -14, -16, -21, 5, -7, 28, -7, 28, -7, 0, -14, -11, -13, -13, -15, -13, -22,
			-13, -27 };

	int[] cardWidths = { 14, 14, 28, 28, 43, 43, 55, 51, 47, 26, 58, 19, 37, 23, 59, 27, 49, 15, 77, 14, 77, 12, 83, 5,
			72, 19, 135, 41, 156, 37, 97, 33, 93, 15, 55, 15 };

	int[] cardStarts = { 0, 14, 42, 85, 0, 47, 105, 0, 0, 49, 0, 77, 0, 0, 0, 0, 0, 93 };

	int[] cardEnds = { 0, 51, 77, 104, 119, 131, 150, 191, 228, 261 };

	short[] cardOffsets = { -10, -19, -10, 5, 1, 10, -15, 9, -18, 9, -23, 4, -48, -3, -22, 8, -35, 0, -12, 8, -48, 13,
			2, -7, -5, 14, -30, 23, -5, -13, -17, 23, -12, -19, -13, -5, -22, 19, -13, 13, -56, 8, -13, 13, -75, 10,
			-51, 15 };

	int[] menuWidths = { 89, 7, 83, 83, 86, 85, 65, 65, 55, 56, 86, 85, 14, 14, 28, 28, 43, 43, 20, 9, 1, 9, 5, 9, 1,
			16, 1, 35, 1, 7, 1, 5 };

	int[] menuStarts = { 0, 0, 83, 0, 65, 120, 0, 14, 42, 85, 105, 106, 111, 112, 113, 114 };

	int[] menuEnds = { 0, 7, 92, 177 };

	short[] menuOffsets = { -38, -3, -38, -42, -37, -44, -29, -33, -23, -29, -37, -44, 26, 1, 13, -9, 12, -14, -23, 16,
			-18, 10, 43, 13, 13, 13, -49, -15, -49, -54, -48, -56, -40, -45, -34, -41, -48, -56, -39, -5, -39, -44, -38,
			-46, -30, -35, -24, -31, -38, -46 };

	int[] portraitWidths = { 45, 46, 36, 36, 63, 54, 32, 46, 26, 26, 27, 28, 25, 21, 33, 20 };

	int[] portraitStarts = { 0, 45, 0, 63, 0, 26, 53, 78 };

	int[] portraitEnds = { 0, 46, 100 };

	short[] portraitOffsets = { -17, -15, -18, -16, -17, 12, 15, -9, 7, -14, 8, -4, -3, -16, 25, -14 };

	int[] slotWidths = { 103, 50, 91, 25, 46, 18, 22, 21, 15, 31, 31, 12 };

	int[] slotStarts = { 0, 0, 0, 46, 68, 83 };

	int[] slotEnds = { 0, 50, 75 };

	short[] slotOffsets = { -16, -14, 6, -30, -29, 6, -26, -10, -25, 15, -24, 15 };

	int[] scrollWidths = { 14, 14, 28, 28, 43, 43, 70, 57, 32, 56, 20, 33 };

	int[] scrollStarts = { 0, 14, 42, 0, 0, 32 };

	int[] scrollEnds = { 0, 43, 100 };

	short[] scrollOffsets = { -5, -4, -12, -11, -19, -19, -18, -17, 18, -17, 26, -17 };

	int[] hudWidths = { 82, 58, 71, 33, 89, 41, 47, 40, 85, 74, 79, 51, 59, 45, 59, 40, 22, 63, 86, 84, 83, 86, 94, 95,
			22, 75, 20, 38 };

	int[] hudStarts = { 0, 82, 153, 242, 0, 85, 164, 305, 364, 0, 86, 169, 263, 285 };

	int[] hudEnds = { 0, 58, 0 };

	short[] hudOffsets = { -30, -23, -17, 4, -39, -2, 2, -2, -24, -28, -20, -5, -2, 1, -8, -3, 27, -2, 28, -2, 16, -15,
			-35, -31, -35, -42, -35, -60, -35, -72, -6, 46, 14, 46, -15, 28, 23, 28 };

	int[] bubbleWidths = { 63, 54, 52, 30, 20, 21, 22, 22, 40, 48, 39, 29, 19, 21, 20, 20 };

	int[] bubbleStarts = { 0, 63, 83, 0, 40, 79, 98 };

	int[] bubbleEnds = { 0, 30, 54 };

	short[] bubbleOffsets = { -16, -12, -17, -13, -11, 14, 16, -14, -6, -20, -4, 4, 9, -15, 10, -15 };

	int[] tooltipWidths = { 61, 56, 57, 25, 39, 16, 18, 18, 16, 19 };

	int[] tooltipStarts = { 0, 61, 79 };

	int[] tooltipEnds = { 0, 25, 41 };

	short[] tooltipOffsets = { -2, -17, -19, 5, -14, -20, -14, 11, -14, 20 };

	int[] shadowWidths = { 55, 37, 73, 22, 67, 19 };

	int[] shadowStarts = { 0, 55 };

	int[] shadowEnds = { 0, 22 };

	short[] shadowOffsets = { -6, 17, -21, 15, -18, 32 };

	int[] flashWidths = { 45, 47, 43, 42, 31, 34 };

	int[] flashStarts = { 0, 45, 88 };

	int[] flashEnds = { 0 };

	short[] flashOffsets = { -6, -1, 2, 7, 14, 15, -1, -2, 4, 3 };

	int[] glowWidths = { 74, 50, 48, 45, 35, 27, 47, 26, 19, 45, 16, 46, 20, 45, 19, 44 };

	int[] glowStarts = { 0, 74, 122, 169, 188, 204, 224 };

	int[] glowEnds = { 0, 27 };

	short[] glowOffsets = { -27, -13, -7, -13, 17, 25, 10, 34 };

	int[] sparkWidths = { 58, 37, 61, 23, 87, 17 };

	int[] sparkStarts = { 0, 58 };

	int[] sparkEnds = { 0, 23 };

	short[] sparkOffsets = { -18, 2, -19, 17, -32, 23 };

	int[] dustWidths = { 41, 13, 32, 36, 38, 43 };

	int[] dustStarts = { 0 };

	int[] dustEnds = { 0, 13, 49 };

	short[] dustOffsets = { 0, 0 };

	int[] cutsceneWidths = { 13, 13, 15, 15, 9, 9, 5, 5, 5, 5 };

	int[] cutsceneStarts = { 0, 13, 28, 37, 42 };

	int[] cutsceneEnds = { 0 };

	short[] cutsceneOffsets = { 0, 0 };

	int[] rainWidths = { 39, 60, 88, 60 };

	int[] rainStarts = { 0, 40 };

	int[] rainEnds = { 0, 0 };

	short[] rainOffsets = { 0, 0 };

	int[] snowWidths = { 32, 8, 32, 8 };

	int[] snowStarts = { 0, 0 };

	int[] snowEnds = { 0, 8 };

	short[] snowOffsets = { 0, 0 };

	int[] jumpTargets = { 47, 84, 48, 84, 44, 84 };

	int[] jumpEnds = { 0, 47, 95 };

	int[] jumpFlags = { 0 };

	short[] jumpOffsetsY = { 0, 0 };

	int[] climbWidths = { 47, 43, 47, 23, 47, 33, 47, 31 };

	int[] climbStarts = { 0 };

	int[] climbEnds = { 0, 43, 68, 99 };

	short[] pairs = { 0, 0 };

	/**
	 * Read as pairs, every second value is 272, and swimStarts sums the first values: 0, 56,
	 * 56+67=123.
	 */
	int[] swimWidths = { 56, 272, 67, 272, 69, 272 };

	int[] swimStarts = { 0, 56, 123 };

	int[] swimEnds = { 0 };

	short[] swimOffsets = { 0, 0 };

	int[] fallWidths = { 47, 91, 39, 64, 31, 63, 1, 56, 1, 31, 1, 11 };

	int[] fallStarts = { 0, 47, 86, 117, 118, 119 };

	int[] fallEnds = { 0 };

	short[] fallFlags = { 0, 0 };

	int[] restWidths = { 31, 5, 20, 14, 20, 14 };

	/**
	 * Begins at 184 instead of 0, and its last entry 204 is 184 plus restWidths[2], which is 20.
	 */
	int[] restStarts = { 184, 184, 204 };

	int[] restEnds = { 0, 5 };

	short[] restOffsets = { -20, 31, 0, 22, 0, 22 };

}
