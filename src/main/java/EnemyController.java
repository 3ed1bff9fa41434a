/*
 * Holds per-slot state and fixed data tables for up to ten enemies. The constructor binds the
 * controller to a GameCanvas and its player. It then fills the static typeTable and builds one
 * UnitStats template per monster kind from literal arguments, each taking the typeTable row at its
 * own index. The parallel int arrays are indexed by enemy slot 0 to 9; the two-dimensional ones
 * add five sub-entries per slot. The static enemies array is the one slot store shared by every
 * controller, and newSkill and createSprite are factories that copy their arguments into a fresh
 * Region or Sprite.
 */
import javax.microedition.lcdui.Image;

/**
 * Fields without an initialiser start at Java defaults (zero, false or null), so only the
 * constructor has to run before the tables can be read.
 */
public class EnemyController {
    /**
     * Set once in the constructor, and the route by which the controller reaches the player and
     * other canvas state.
     */
    GameCanvas game = null;
    /**
     * Taken from game.player at construction, so if the canvas later installs a different player
     * object this field still refers to the earlier one.
     */
    CharacterRenderer player = null;
    /**
     * The per-slot arrays below are sized with the literal 10 rather than this constant, so the
     * constant and those sizes must be changed together.
     */
    static final int MAX_ENEMIES = 10;
    /**
     * Kind identifiers whose values equal their suffix, running from 0 to 17.
     */
    static final int KIND_0 = 0;
    static final int KIND_1 = 1;
    static final int KIND_2 = 2;
    static final int KIND_3 = 3;
    static final int KIND_4 = 4;
    static final int KIND_5 = 5;
    static final int KIND_6 = 6;
    static final int KIND_7 = 7;
    static final int KIND_8 = 8;
    static final int KIND_9 = 9;
    static final int KIND_10 = 10;
    static final int KIND_11 = 11;
    static final int KIND_12 = 12;
    static final int KIND_13 = 13;
    static final int KIND_14 = 14;
    static final int KIND_15 = 15;
    static final int KIND_16 = 16;
    static final int KIND_17 = 17;
    /**
     * Action identifiers whose values equal their suffix, running from 1 to 14, so zero is not
     * among them.
     */
    static final int ACTION_1 = 1;
    static final int ACTION_2 = 2;
    static final int ACTION_3 = 3;
    static final int ACTION_4 = 4;
    static final int ACTION_5 = 5;
    static final int ACTION_6 = 6;
    static final int ACTION_7 = 7;
    static final int ACTION_8 = 8;
    static final int ACTION_9 = 9;
    static final int ACTION_10 = 10;
    static final int ACTION_11 = 11;
    static final int ACTION_12 = 12;
    static final int ACTION_13 = 13;
    static final int ACTION_14 = 14;
    /**
     * Static, so every EnemyController instance reads and writes the same ten Sprite slots; each
     * slot stays null until a Sprite is stored in it.
     */
    static Sprite[] enemies = new Sprite[10];
    /**
     * Slot-indexed companions of enemies: entry i belongs to the Sprite in enemies[i], and an
     * index of 10 or more throws ArrayIndexOutOfBoundsException.
     */
    int[] widths = new int[10];
    int[] heights = new int[10];
    int[] frameCols = new int[10];
    int[] attackPowers = new int[10];
    /**
     * Five entries per enemy slot; the second index runs 0 to 4, and going past it throws
     * ArrayIndexOutOfBoundsException just as the slot index does.
     */
    int[][] partWidths = new int[10][5];
    int[][] partHeights = new int[10][5];
    int[][] charWidths = new int[10][5];
    int[][] charHeights = new int[10][5];
    int[][] partX = new int[10][5];
    int[][] partY = new int[10][5];
    int[][] facing = new int[10][5];
    /**
     * Every part starts inactive (false) until a slot's parts are set up.
     */
    boolean[][] partActive = new boolean[10][5];
    int[] attackMode = new int[10];
    int phaseLimit;
    int[] attempts = new int[10];
    int[] cooldowns = new int[10];
    int[] lastKinds = new int[10];
    /**
     * Matches the length of effects, slotX, ranges and costs, which are all sized with the literal
     * 4, so a change here must be carried to each of them.
     */
    public static final int SKILL_SLOTS = 4;
    /**
     * One Region per skill slot, null until a Region, such as one from newSkill, is stored in it.
     */
    Region[] effects = new Region[4];
    /**
     * Static and created once with Region's default field values, so any change to its fields is
     * seen through every controller.
     */
    static Region defaultSkill = new Region();
    /**
     * A per-slot array separate from cooldowns above; both start at zero for all ten slots.
     */
    int[] cooldown = new int[10];
    int[] anchorX = new int[10];
    int[] anchorY = new int[10];
    /**
     * Indexed by skill slot 0 to 3, in step with effects.
     */
    int[] slotX = new int[4];
    int[] ranges = new int[4];
    int[] costs = new int[4];
    int[] actionCounts = new int[10];
    /**
     * Scratch values for the current step; they start at zero or false and are not reset by
     * anything shown here.
     */
    int targetX;
    int targetY;
    int horizontalStep;
    int stepSize;
    int actedCount;
    boolean acted;
    /**
     * Static but assigned by the constructor, so each new controller replaces the table that all
     * controllers see, and it stays null until the first controller is built.
     */
    static int[][] typeTable;
    /**
     * Twenty-three templates, one per typeTable row, at the same index as that row.
     */
    UnitStats[] kindTemplates;
    /**
     * Literal lookup tables used as given. Several offset arrays are running totals of a size
     * array, so an edit to a size has to be carried into the matching offsets.
     */
    int[] uvRowA = {18, 14, 16, 14, 19, 22, 26, 15};
    /**
     * Running totals of the even-indexed entries of uvRowA: 0, then 18, 18+16=34, 34+19=53.
     */
    int[] frameOffsets = {0, 18, 34, 53};
    int[] flagsA = {0};
    int[] uvRowC = {29, 22, 29, 22, 29, 24, 29, 22};
    /**
     * Running totals of the even-indexed entries of uvRowC: 0, 29, 29+29=58, 58+29=87.
     */
    int[] kindOffsetZ = {0, 29, 58, 87};
    int[] kindOffsetY = {0};
    int[] uvRowD = {18, 29, 19, 29, 20, 29, 24, 28, 25, 25, 21, 26, 26, 21, 19, 29, 11, 15};
    int[] offsetsC = {0, 18, 37, 0, 24, 0, 21, 0, 19};
    int[] offsetsD = {0, 29, 57, 83};
    int[] offsetsV = {13, -9, 21, 9};
    int[] uvRowE = {29, 31, 27, 30, 31, 30, 23, 29, 25, 34, 23, 30, 29, 29, 25, 34, 30, 18, 18, 38, 17, 17, 39, 44, 23, 21};
    /**
     * Running totals of the even-indexed entries of uvRowE that restart at zero: 0, 29, 29+27=56,
     * then 0, 23, 23+25=48.
     */
    int[] offsetsE = {0, 29, 56, 0, 23, 48, 0, 29, 0, 0, 18, 35, 55};
    int[] offsetsF = {0, 31, 65, 99, 117, 99, 65};
    int[] offsetsX = {20, -4, 20, 17, 4, -10, 15, 15};
    int[] uvRowF = {18, 36, 23, 35, 21, 35, 21, 35, 32, 33, 24, 30, 24, 29, 20, 35, 25, 32, 33, 15, 7, 24, 7, 16, 43, 11,
            36, 10, 19, 19, 21, 25, 24, 27};
    int[] offsetsG = {0, 18, 41, 0, 21, 0, 24, 0, 20, 0, 0, 7, 14, 0, 19, 40};
    int[] offsetsP = {0, 36, 71, 101, 136, 151, 162, 175};
    int[] offsetsY = {-1, 8, 17, -6, 17, 3, -9, 22};
    int[] uvRowG = {25, 29, 25, 28, 25, 28, 28, 28, 29, 32, 29, 32, 21, 26, 26, 21, 27, 6, 17, 20, 7, 16, 25, 18, 9, 10, 13,
            13, 15, 15, 9, 9, 5, 5, 5, 5, 32, 8};
    int[] offsetsI = {0, 25, 50, 0, 28, 57, 0, 21, 0, 27, 44, 51, 76, 47, 60, 75, 75, 80, 47};
    int[] offsetsJ = {0, 29, 61, 87, 61, 61, 61, 70, 70, 76};
    int[] offsetsZ = {20, 6, 0, 21};
    int[] uvRowH = {39, 45, 40, 44, 42, 44, 31, 48, 42, 46, 31, 44, 44, 43, 52, 49, 45, 22, 36, 56, 18, 26, 69, 39, 44, 10};
    int[] offsetsK = {0, 39, 79, 0, 31, 73, 0, 44, 0, 0, 36, 0, 69};
    int[] offsetsL = {0, 45, 93, 142, 164, 220};
    int[] anchorOffsets = {19, -11, 35, 25, 16, -3, 14, -3};
    int[] frameTable = {36, 40, 32, 39, 41, 39, 40, 48, 48, 39, 28, 39, 40, 20, 36, 50, 19, 28, 13, 13, 15, 15, 9, 9, 5, 5, 5,
            5};
    int[] offsetsM = {0, 36, 68, 0, 40, 0, 28, 0, 36, 55, 68, 83, 92, 97};
    int[] offsetsN = {0, 40, 88, 127};
    int[] velocities = {17, -17, 32, 5};
    int[] frameSizes = {52, 40, 53, 39, 53, 39, 52, 44, 52, 36, 51, 39, 48, 50, 52, 50, 48, 24, 46, 43, 46, 43, 42, 17, 41, 47,
            40, 49, 53, 33, 57, 30, 49, 22, 33, 7, 40, 59, 95, 39, 97, 38, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5};
    /**
     * Begins as running totals of the even-indexed entries of frameSizes, 0, 52, 52+53=105, then
     * restarts at 0, 52, 52+52=104.
     */
    int[] frameSrcX = {0, 52, 105, 0, 52, 104, 0, 48, 100, 0, 46, 0, 49, 90, 0, 53, 0, 100, 0, 40, 40, 0, 13, 28, 37, 42};
    int[] frameSrcY = {0, 40, 84, 90, 133, 150, 109, 187, 182, 221, 172};
    int[] dims = {9, 7, 0, 27, 40, 7};
    int[] uvRowI = {69, 40, 71, 39, 71, 39, 58, 39, 81, 36, 65, 15, 64, 64, 64, 64, 38, 40, 73, 39, 77, 27, 55, 18, 59, 14,
            24, 14, 55, 13, 21, 17};
    int[] offsetsQ = {0, 69, 140, 0, 58, 139, 0, 64, 128, 0, 73, 150, 0, 59, 83, 138};
    int[] offsetsR = {0, 40, 79, 143, 182};
    int[] partOffsets = {20, 2, 27, 7, 4, 45, 4, 53, 8, 55, 48, 49};
    int[] uvRowL = {26, 46, 27, 45, 37, 45, 27, 51, 25, 44, 33, 45, 45, 28, 31, 50, 27, 22, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5};
    int[] offsetsS = {0, 26, 53, 0, 27, 52, 0, 0, 31, 31, 44, 59, 68, 73};
    int[] offsetsT = {0, 46, 97, 125, 148};
    int[] sizeOffsets = {14, -9, 14, 19};
    int[] bodySrcWidths = {25, 35, 33, 32, 25, 31, 26, 35, 30, 32, 26, 31, 30, 32, 26, 31, 26, 31, 26, 10, 32, 8, 7, 5, 26, 17, 26,
            17, 26, 17, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5, 35, 16};
    int[] bodyOffsets = {0, 25, 58, 0, 26, 56, 0, 30, 56, 0, 26, 0, 7, 33, 59, 10, 13, 28, 37, 42, 49};
    int[] bodyPositions = {0, 35, 70, 102, 112, 129};
    int[] heightOffsets = {-1, 25, 3, 25, 14, 5, 3, 28, -1, 23, 3, 18, 20, 0};
    int[] bodyFrameSizes = {39, 49, 39, 48, 42, 47, 28, 78, 33, 48, 41, 48, 42, 70, 34, 51, 43, 45, 48, 37, 52, 79, 38, 38, 30, 14,
            52, 61, 41, 22};
    int[] offsetsW = {0, 39, 78, 0, 73, 106, 28, 70, 104, 0, 0, 52, 90, 93, 52};
    int[] cellStarts = {0, 49, 97, 127, 164, 178, 202};
    int[] speedTable = {11, -19, 11, 20, 17, -31, 18, 9, -18, 33};
    int[] hitboxes = {40, 49, 44, 46, 34, 46, 40, 67, 49, 36, 62, 39, 48, 43, 54, 28, 46, 68, 27, 42, 19, 32, 65, 21, 70, 23,
            51, 59, 38, 33, 71, 12};
    int[] offsetsO = {0, 40, 84, 0, 40, 0, 48, 0, 46, 73, 0, 0, 51, 0};
    int[] frameStartsB = {0, 49, 85, 124, 167, 209, 235, 258, 317};
    int[] statBase = {15, -32, 29, -6, 1, -2, 14, -18, 26, 8, -11, 48, -13, 46, 18, 29};
    int[] cellRows = {31, 46, 30, 46, 14, 13, 14, 7, 11, 13, 45, 46, 44, 46, 30, 45, 36, 15, 10, 23, 13, 13, 27, 17, 48, 14,
            48, 55, 49, 56, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5};
    int[] mapOffsets = {0, 31, 61, 75, 89, 0, 45, 0, 30, 66, 0, 13, 40, 0, 48, 30, 43, 58, 67, 72};
    int[] textureOffsets = {0, 46, 92, 137, 154, 210, 115};
    int[] shifts = {-6, 1, -8, 1, 11, -8, 9, -8, 23, 17, 21, 17, 35, 8, -6, 37, -5, 37, -1, -8, -1, -9};
    int[] rowWidths = {28, 40, 27, 39, 17, 39, 27, 39, 26, 48, 58, 34, 40, 15, 36, 32, 34, 40, 34, 30, 77, 11, 83, 6, 6, 6, 6,
            1};
    int[] rowStarts = {0, 28, 55, 72, 0, 26, 28, 0, 36, 70, 0, 0, 84, 92};
    int[] columnStarts = {0, 40, 74, 89, 129, 140};
    int[] counts = {0, 6, 10, 8};
    int[] animFrames = {21, 40, 24, 40, 20, 40, 25, 40, 25, 40, 25, 40, 41, 42, 34, 42, 32, 39, 11, 44, 36, 23, 37, 33, 51,
            16, 51, 15, 41, 13, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5, 1, 29, 69, 53};
    int[] pageEnds = {0, 21, 45, 65, 90, 115, 0, 41, 74, 106, 0, 37, 74, 74, 0, 0, 13, 28, 37, 46, 47, 48};
    int[] blockStarts = {0, 40, 83, 100, 131, 117};
    int[] shadowOffsets = {40, 0, 0, 30, 20, -10, 50, 20};
    int[] shapeSizes = {109, 85, 109, 85, 109, 58, 108, 68, 108, 85, 109, 58, 112, 47, 39, 64, 39, 63, 55, 37, 23, 61, 23, 61,
            128, 26};
    int[] statRate = {0, 109, 0, 109, 0, 108, 0, 112, 151, 0, 55, 78, 101};
    int[] frameStarts = {0, 85, 143, 153, 229, 212, 276};
    int[] lengths = {95, 45, 95, 45, 100, 72, 90, -5, 90, 5, -30, 35};
    int[] hitOffsets = {98, 90, 104, 90, 70, 93, 67, 105, 99, 91, 78, 70, 91, 43, 170, 57, 100, 75, 11, 11, 28, 28, 43, 43, 15,
            36, 20, 40, 28, 32, 37, 24, 43, 32, 39, 31, 51, 24, 62, 12, 53, 17};
    int[] stepTable = {0, 98, 202, 0, 67, 166, 166, 67, 166, 0, 11, 39, 82, 97, 117, 146, 183, 226, 0, 51, 113};
    int[] statLimit = {0, 93, 163, 184, 241, 285};
    int[] dirOffsets = {-20, 10, 20, -20, 25, 0, 16, -9, 9, -16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Twenty-two rows, each holding exactly six values.
     */
    int[][] attackBoxes = {{100, 100, -10, -10, 13, -10}, {110, 90, 44, -10, 55, -10}, {120, 95, 64, -10, 75, -10},
            {116, 98, 88, -10, 94, -10}, {122, 112, 90, -10, 110, -10}, {127, 117, 170, -10, 180, -10},
            {120, 102, 200, -10, 209, -10}, {128, 128, 240, -10, 240, 13}, {140, 140, 240, 90, 240, 100},
            {125, 125, 240, 44, 240, 55}, {155, 150, 240, 150, 240, 163}, {158, 154, 240, 220, 240, 244},
            {148, 140, 240, 110, 240, 125}, {160, 165, 240, 260, 240, 270}, {150, 150, 120, 270, 140, 270},
            {125, 150, -10, 270, 20, 270}, {128, 154, 33, 270, 44, 270}, {156, 158, 210, 270, 220, 270},
            {90, 130, -10, 150, -10, 165}, {85, 125, -10, 50, -10, 70}, {95, 135, -10, 260, -10, 270},
            {98, 130, -10, 100, -10, 115}};

    /**
     * Needs a canvas whose player is already set, because game.player is read only here. typeTable
     * is assigned before the template array is built because each template argument typeTable[i]
     * would throw NullPointerException on the first construction while the static table is still
     * null. A second controller allocates fresh rows, so templates built by an earlier controller
     * were given the earlier rows while typeTable now holds the new ones.
     */
    public EnemyController(GameCanvas lg) {
        game = lg;
        player = game.player;
        // Twenty-three two-value rows, matching the twenty-three createEntry calls below in order,
        // so adding a kind needs a new row here and a new template at the same position.
        typeTable = new int[][]{{0, 0}, {0, 0}, {0, 0}, {9, 0}, {1, 2}, {4, 0}, {9, 0}, {13, 0}, {5, 0}, {1, 10}, {14, 0},
                {6, 0}, {11, 0}, {12, 0}, {7, 0}, {1, 9}, {1, 6}, {6, 0}, {14, 0}, {7, 0}, {11, 3}, {0, 0}, {12, 8}};
        // Monster templates, one per kind, each paired with its row of typeTable
        kindTemplates = new UnitStats[]{createEntry("\u83b1\u8335", 1, 15, 10, 5, 4, 12, 0, 0, 0, 5, 2, 1, 0, 0, 0, 140, 100, 2, 3, 25, 3, 25,
                typeTable[0]),
                createEntry("\u523a\u732c", 5, 25, 25, 10, 6, 14, 2, 5, 5, 8, 2, 1, 20, 0, 0, 180, 120, 1, 3, 100, 6, 50, typeTable[1]),
                createEntry("\u8003\u535a\u6797", 10, 45, 40, 20, 12, 16, 10, 5, 10, 8, 4, 1, 0, 0, 0, 200, 100, 1, 2, 500, 6,
                250, typeTable[2]),
                createEntry("\u6b27\u514b", 15, 80, 50, 20, 8, 24, 15, 0, 5, 8, 2, 2, 150, 0, 0, 160, 80, 1, 3, 2000, 5, 750,
                typeTable[3]),
                createEntry("\u5f3a\u76d7", 16, 45, 60, 50, 12, 30, 10, 10, 20, 8, 6, 1, 50, 30, 0, 240, 160, 2, 1, 2500, 10,
                1000, typeTable[4]),
                createEntry("\u8003\u535a\u6797\u8428\u6ee1", 15, 25, 20, 50, 5, 15, 6, 30, 0, 5, 10, 3, 200, 0, 200, 160, 160, 2,
                2, 1500, 5, 1000, typeTable[5]),
                createEntry("\u6b27\u514b", 20, 100, 70, 20, 20, 40, 30, 10, 20, 12, 5, 2, 300, 100, 0, 180, 130, 1, 2, 5000, 10,
                2500, typeTable[6]),
                createEntry("\u675c\u9c81", 23, 80, 60, 10, 16, 32, 50, 100, 5, 12, 4, 1, 400, 50, 0, 140, 70, 2, 3, 7500, 4,
                3000, typeTable[7]),
                createEntry("\u5947\u7f8e\u62c9", 26, 50, 85, 80, 10, 30, 35, 30, 10, 10, 15, 3, 300, 60, 400, 200, 200, 2, 2,
                10000, 10, 4000, typeTable[8]),
                createEntry("\u8725\u8734\u4eba", 28, 70, 105, 50, 30, 50, 45, 20, 12, 12, 5, 2, 500, 300, 0, 160, 80, 1, 2,
                15000, 18, 5000, typeTable[9]),
                createEntry("\u5408\u6210\u517d", 32, 120, 80, 10, 40, 45, 50, 0, 0, 10, 5, 1, 700, 50, 0, 140, 100, 2, 3, 20000,
                10, 6500, typeTable[10]),
                createEntry("\u7cbe\u7075", 36, 65, 80, 110, 20, 60, 30, 30, 0, 5, 20, 3, 500, 50, 500, 240, 240, 2, 3, 26000, 10,
                8000, typeTable[11]),
                createEntry("\u7c73\u8bfa\u5854\u4e4c\u9c81\u65af", 40, 140, 140, 80, 30, 60, 60, 0, 10, 20, 5, 2, 600, 500, 200,
                160, 80, 1, 2, 32000, 10, 9500, typeTable[12]),
                createEntry("\u53e4\u83b2", 45, 180, 100, 20, 60, 80, 80, 30, 0, 25, 5, 1, 2000, 300, 0, 200, 160, 2, 3, 40000, 5,
                12000, typeTable[13]),
                createEntry("\u7981\u672f\u5e08", 50, 80, 150, 180, 30, 50, 70, 80, 20, 5, 25, 4, 500, 60, 4, 240, 240, 2, 3,
                50000, 5, 15000, typeTable[14]),
                createEntry("\u514b\u96f7\u4f0a\u79d1\u4e09\u4e16", 25, 120, 150, 60, 15, 60, 35, 10, 25, 30, 15, 2, 1500, 300, 0,
                0, 0, 3, 1, 50000, 50, 10000, typeTable[15]),
                createEntry("\u5361\u62c9\u5fb7", 30, 120, 120, 125, 50, 70, 60, 50, 10, 30, 50, 5, 3000, 500, 500, 0, 0, 3, 2,
                100000, 30, 12000, typeTable[16]),
                createEntry("\u585e\u7433", 34, 120, 80, 150, 60, 80, 30, 30, 0, 20, 50, 4, 4500, 50, 800, 0, 0, 3, 3, 125000, 30,
                25000, typeTable[17]),
                createEntry("\u57c3\u7c73\u5229\u5965", 38, 150, 140, 80, 60, 100, 60, 0, 10, 40, 20, 2, 6000, 500, 200, 180, 100,
                1, 3, 200000, 40, 50000, typeTable[18]),
                createEntry("\u535a\u9c81\u7279\u7537\u7235", 42, 100, 150, 200, 20, 45, 40, 50, 0, 30, 50, 4, 5000, 300, 0, 130,
                130, 2, 2, 300000, 30, 75000, typeTable[19]),
                createEntry("\u9f99\u738b", 50, 250, 200, 250, 90, 150, 100, 50, 0, 50, 50, 6, 15000, 600, 300, 0, 0, 3, 2,
                400000, 50, 90000, typeTable[20]),
                createEntry("\u5e15\u6ce2\u7279", 50, 100, 150, 300, 60, 80, 50, 75, 0, 20, 80, 4, 12000, 300, 2000, 0, 0, 3, 2,
                600000, 50, 120000, typeTable[21]),
                createEntry("\u514b\u7f57\u8bfa\u5fb7", 60, 400, 300, 200, 200, 250, 80, 50, 0, 80, 50, 7, 30000, 600, 400, 0, 0,
                3, 1, 800000, 50, 200000, typeTable[22])};
    }

    /**
     * Builds a new Region from the seven values without checking them, so an inverted box or a
     * zero frame count is stored as given. Each call returns a distinct object, unlike the shared
     * static defaultSkill.
     */
    Region newSkill(int x0, int y0, int x1, int y1, int frames, int tick, int total) {
        Region region = new Region();
        region.x0 = x0;
        region.y0 = y0;
        region.x1 = x1;
        region.y1 = y1;
        region.frames = frames;
        region.tick = tick;
        region.total = total;
        return region;
    }

    /**
     * Copies thirty-three arguments into a new Sprite in the listed order with no checks. Most
     * neighbouring parameters are ints, so swapped arguments still compile and only show up as
     * wrong behaviour. A null image is stored as is, and each call returns a new object that can
     * be placed in an enemies slot.
     */
    Sprite createSprite(Image image, int width, int height, int frameCount, int offsetX, int offsetY, int boxWidth,
            int boxHeight, int moveSpeed, int attackRange, int attackDelay, int attackFrames, int attackCount,
            int attackX, int attackY, int hitX, int hitY, int hitWidth, int hitHeight, int shotX, int shotY,
            int shotSpeed, int shotRange, int shotDamage, int shotFrames, int effectX, int effectY, int effectFrames,
            int effectDelay, int cooldown, int hitPoints, boolean flying, boolean ranged, int skill) {
        Sprite sprite = new Sprite();
        sprite.image = image;
        sprite.width = width;
        sprite.height = height;
        sprite.frameCount = frameCount;
        sprite.offsetX = offsetX;
        sprite.offsetY = offsetY;
        sprite.boxWidth = boxWidth;
        sprite.boxHeight = boxHeight;
        sprite.moveSpeed = moveSpeed;
        sprite.attackRange = attackRange;
        sprite.attackDelay = attackDelay;
        sprite.attackFrames = attackFrames;
        sprite.attackCount = attackCount;
        sprite.attackX = attackX;
        sprite.attackY = attackY;
        sprite.hitX = hitX;
        sprite.hitY = hitY;
        sprite.hitWidth = hitWidth;
        sprite.hitHeight = hitHeight;
        sprite.shotX = shotX;
        sprite.shotY = shotY;
        sprite.shotSpeed = shotSpeed;
        sprite.shotRange = shotRange;
        sprite.shotDamage = shotDamage;
        sprite.shotFrames = shotFrames;
        sprite.effectX = effectX;
        sprite.effectY = effectY;
        sprite.effectFrames = effectFrames;
        sprite.effectDelay = effectDelay;
        sprite.cooldown = cooldown;
        sprite.hitPoints = hitPoints;
        sprite.flying = flying;
        sprite.ranged = ranged;
        sprite.skill = skill;
        return sprite;
    }
}
