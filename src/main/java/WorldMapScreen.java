/*
 * Draws and drives one room of a grid-based stage map, plus the minimap and battle HUD laid over
 * it. copyStageLayout deep-copies a stage's tile table and sets the static stage and cursor. Every
 * paint, hit test and minimap pass then reads row cursor of tileFlags, where fields 0–3 open the
 * right, down, left and up exits and fields 4–6 gate a centre spot. Moving between tiles takes
 * three steps. setMode arms a transition, and updateScroll grows black bars until it reports they
 * meet. moveLeader then shifts cursor, repositions the map and hero and reverses the bars, so
 * later updateScroll calls open them again. Images load in the constructor, and the release
 * methods set them to null, so the matching load must run again before drawing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 世界地图：管理地图显示、层切换、小地图与状态栏绘制。
 */
public class WorldMapScreen {

    /**
     * 地图偏移量，控制视口显示位置
     */
    static int mapOffsetX;    // 地图X轴偏移量
    /**
     * Both offsets are static, so all instances and the enemy labels in paintHud share them. paint
     * draws the background 60 pixels below mapOffsetY. moveLeader resets mapOffsetY to
     * screenHeight - 320 on every move, for example -112 on a 208-pixel-high screen.
     */
    static int mapOffsetY;    // 地图Y轴偏移量

    /**
     * 地图尺寸
     */
    static int mapWidth;       // 地图总宽度（背景图宽度 × 2）
    /**
     * mapWidth is two background widths, so this equals one background copy's width. The top and
     * bottom exits and the centre spot are anchored 21 pixels left of it in positions.
     */
    static int halfMapWidth;   // 地图宽度的一半
    /**
     * Derived in loadMapImages as background height - 35 + 60, so a 240-pixel-tall background
     * gives 265.
     */
    static int mapHeightOffset; // 地图高度偏移

    /**
     * 地图背景资源
     */
    Image background;         // 地图背景
    /**
     * convectionBottom is drawn at every open exit by paintTiles. paintSprite draws it together
     * with convectionTop, using the per-frame offsets in spriteFrames rows 0 and 1.
     */
    Image convectionBottom;  // 对流下部
    Image convectionTop;     // 对流上部
    /**
     * Strip of 14×25 cells stepped by blinkFrame. paintSprite draws it while field 5 is 1 and
     * during the first three calls of the field-5 state-2 effect.
     */
    Image crystal;            // 水晶
    /**
     * Vertical strip of 20×20 cells stepped by blinkFrame, drawn over the centre spot while field
     * 4 is 1.
     */
    Image crystalFrame1;     // 水晶帧1
    /**
     * Vertical strip of 32×32 cells played once when field 5 is 2: rows 0 to 5 for effectCounter 4
     * to 9.
     */
    Image crystalFrame2;     // 水晶帧2

    /**
     * 出口碰撞矩形
     */
    int hitOriginX = 14;  // 碰撞检测起始X
    /**
     * These offsets are added to an exit's or the centre spot's position plus the map offset. The
     * 11×6 hit box therefore sits 14 pixels right of and 32 pixels below the marker's top-left
     * corner. For example, an exit drawn at screen (100, 50) has a box starting at (114, 82).
     */
    int hitOriginY = 32;  // 碰撞检测起始Y
    int hitWidth = 11;    // 碰撞检测宽度
    int hitHeight = 6;    // 碰撞检测高度

    /**
     * 对流动画帧数据，格式：{x, y, width, height, offsetX, offsetY}
     */
    int[][][] spriteFrames = {
        {
            {0, 0, 39, 13, 0, 28},   // 对流下部
            {40, 0, 11, 11, 14, -3}, // 对流上部
            {52, 0, 15, 12, 12, 10}
        },
        {
            {0, 0, 39, 13, 0, 28},   // 对流下部
            {40, 0, 11, 11, 14, -7}, // 对流上部
            {52, 0, 15, 12, 12, 6}
        }
    };

    /**
     * 各出口坐标，按 {x, y} 成对存放：
     * 0-3 为四个方向的出口
     * 4   为水晶位置
     */
    int[] positions;

    /**
     * 动画相关
     */
    int animFrame;      // 动画帧
    /**
     * blinkFrame cycles 0–3, one step per paintTiles call, and selects the crystal cell: column
     * ×14 or row ×20. animFrame alternates 0 and 1 in the same call and picks the spriteFrames
     * set.
     */
    int blinkFrame;     // 水晶闪烁帧
    /**
     * Counts paintSprite calls during the field-5 state-2 effect. After passing 8 it resets to 0
     * and the tile's field 5 becomes 3, after which that spot draws nothing.
     */
    int effectCounter;  // 特效计时器
    /**
     * Centre markers (fields 4 and 5) appear when the tile's field 6 is 1, or when stage is below
     * this value. While this value is 0, stage can never be below it, so only field 6 decides.
     */
    static int enemyThreshold = 0;  // 层数阈值

    /**
     * 地图格子状态数据，每个格子有9个字段
     * 0-3：是否有向右、向下、向左、向上的出口 4、5：水晶状态 6：标记 7：区域编号 8：为1时不在小地图显示
     */
    byte[][] tileFlags;

    /**
     * 当前所处层数
     */
    static int stage;

    /**
     * 当前格子光标
     */
    static int cursor;

    /**
     * Ten static pairs, one per stage row of the tables, with the first set to {1, 0} and the rest
     * to {0, 0}.
     */
    static byte[][] initialFlags
            = {{1, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0},
        {0, 0}};

    /**
     * Set by copyStageLayout to the stageNameTable row of the current stage. Element 0 becomes the
     * HUD title, and drawBattleBar reads elements 1 and 2 straight from the table.
     */
    String[] stageNames;      // 当前层区域名称
    /**
     * 各层信息：[0] 起始格子，[1] 每行格子数
     */
    int[][] stageInfo = {
        {6, 3, 63, 220, 0, 0, 0},
        {3, 4, 107, 220, 2, -176, 0},
        {9, 4, 119, 220, 2, -88, 0},
        {10, 4, 63, 220, 0, 0, 0},
        {0, 4, 63, 220, 0, 0, 0},
        {20, 5, 63, 220, 0, 0, 0},
        {24, 5, 119, 220, 2, -88, 0},
        {4, 5, 107, 220, 2, -176, 0},
        {0, 5, 63, 220, 0, 0, 0},
        {24, 7, 119, 220, 2, -88, 0}
    };

    /**
     * 各层名称：[0] 区域名，[1]、[2] 怪物名
     */
    static final String[][] stageNameTable = {
        {"爱德山脚", "爱德欧克", "克雷九世"},  // 第一层
        {"西部大道", "大道欧克", "克雷八世"},  // 第二层
        {"北部平原", "北部欧克", "克雷七世"},  // 第三层
        {"南部平原", "南部欧克", "克雷六世"},  // 第四层
        {"北部丛林", "丛林欧克", "克雷五世"},  // 第五层
        {"爱德森林", "爱德欧克", "克雷四世"},  // 第六层
        {"克雷伊科", "克雷欧克", "克雷三世"},  // 第七层
        {"里德米亚", "里德欧克", "克雷二世"},  // 第八层
        {"结印草原", "结印欧克", "克雷一世"},  // 第九层
        {"神龙之巢", "小神龙欧克", "克雷始祖"}   // 第十层
    };

    /**
     * 各层格子数据，字段含义同 tileFlags
     */
    // 第一层
    final byte[][] stageLayout1 = {
        {0, 1, 0, 0, 0, 0, 0, 8, 0},
        {1, 0, 0, 0, 1, 0, 0, 6, 0},
        {0, 1, 1, 0, 0, 0, 0, 5, 0},
        {0, 1, 0, 1, 0, 0, 0, 7, 0},
        {1, 1, 0, 0, 0, 1, 0, 3, 0},
        {0, 0, 1, 1, 0, 0, 0, 4, 0},
        {1, 0, 0, 1, 0, 0, 1, 0, 0},
        {1, 0, 1, 1, 0, 0, 0, 1, 0},
        {0, 0, 1, 0, 0, 0, 0, 2, 0}
    };

    // 第二层
    final byte[][] stageLayout2 = {
        {1, 1, 0, 0, 0, 0, 0, 12, 0},
        {0, 1, 1, 0, 0, 0, 0, 11, 0},
        {1, 1, 0, 0, 0, 0, 0, 1, 0},
        {0, 0, 1, 0, 0, 0, 1, 0, 0},
        {0, 1, 0, 1, 0, 0, 0, 13, 0},
        {1, 0, 0, 1, 0, 0, 0, 10, 0},
        {1, 1, 1, 1, 0, 0, 0, 2, 0},
        {0, 0, 1, 0, 0, 0, 0, 3, 0},
        {0, 1, 0, 1, 0, 0, 0, 14, 0},
        {0, 1, 0, 0, 1, 0, 0, 9, 0},
        {0, 1, 0, 1, 0, 0, 0, 4, 0},
        {0, 1, 0, 0, 0, 0, 0, 7, 0},
        {0, 0, 0, 1, 0, 1, 0, 15, 0},
        {1, 0, 0, 1, 0, 0, 0, 8, 0},
        {1, 0, 1, 1, 0, 0, 0, 5, 0},
        {0, 0, 1, 1, 0, 0, 0, 6, 0}
    };

    // 第三层
    final byte[][] stageLayout3 = {
        {1, 0, 0, 0, 1, 0, 0, 15, 0},
        {0, 1, 1, 0, 0, 0, 0, 14, 0},
        {1, 0, 0, 0, 0, 1, 0, 9, 0},
        {0, 1, 1, 0, 0, 0, 0, 8, 0},
        {1, 1, 0, 0, 0, 0, 0, 12, 0},
        {0, 0, 1, 1, 0, 0, 0, 13, 0},
        {1, 1, 0, 0, 0, 0, 0, 6, 0},
        {0, 0, 1, 1, 0, 0, 0, 7, 0},
        {0, 1, 0, 1, 0, 0, 0, 11, 0},
        {0, 1, 0, 0, 0, 0, 1, 0, 0},
        {1, 0, 0, 1, 0, 0, 0, 5, 0},
        {0, 1, 1, 0, 0, 0, 0, 4, 0},
        {1, 0, 0, 1, 0, 0, 1, 10, 0},
        {1, 0, 1, 1, 0, 0, 0, 1, 0},
        {1, 0, 1, 0, 0, 0, 0, 2, 0},
        {0, 0, 1, 1, 0, 0, 0, 3, 0}
    };

    // 第四层
    final byte[][] stageLayout4 = {
        {1, 1, 0, 0, 0, 0, 0, 10, 0},
        {1, 0, 1, 0, 0, 0, 0, 11, 0},
        {1, 0, 1, 0, 0, 0, 0, 12, 0},
        {0, 1, 1, 0, 0, 0, 0, 13, 0},
        {1, 0, 0, 1, 0, 0, 0, 9, 0},
        {0, 1, 1, 0, 0, 1, 0, 8, 0},
        {1, 0, 0, 0, 1, 0, 0, 15, 0},
        {0, 0, 1, 1, 0, 0, 0, 14, 0},
        {1, 1, 0, 0, 0, 0, 0, 6, 0},
        {0, 0, 1, 1, 0, 0, 0, 7, 0},
        {1, 0, 0, 0, 0, 0, 1, 0, 0},
        {0, 1, 1, 0, 0, 0, 0, 1, 0},
        {1, 0, 0, 1, 0, 0, 0, 5, 0},
        {1, 0, 1, 0, 0, 0, 0, 4, 0},
        {1, 0, 1, 0, 0, 0, 0, 3, 0},
        {0, 0, 1, 1, 0, 0, 0, 2, 0}
    };

    // 第五层
    final byte[][] stageLayout5 = {
        {1, 0, 0, 0, 0, 0, 1, 0, 0},
        {0, 1, 1, 0, 0, 0, 0, 1, 0},
        {1, 1, 0, 0, 0, 0, 0, 8, 0},
        {0, 1, 1, 0, 0, 0, 0, 9, 0},
        {1, 1, 0, 0, 0, 0, 0, 3, 0},
        {0, 0, 1, 1, 0, 0, 0, 2, 0},
        {0, 1, 0, 1, 0, 0, 0, 7, 0},
        {0, 1, 0, 1, 0, 0, 0, 10, 0},
        {1, 0, 0, 1, 0, 0, 0, 4, 0},
        {1, 0, 1, 0, 0, 0, 0, 5, 0},
        {0, 0, 1, 1, 1, 0, 0, 6, 0},
        {0, 1, 0, 1, 0, 0, 0, 11, 0},
        {1, 0, 0, 0, 0, 1, 0, 15, 0},
        {1, 0, 1, 0, 0, 0, 0, 14, 0},
        {1, 0, 1, 0, 0, 0, 0, 13, 0},
        {0, 0, 1, 1, 0, 0, 0, 12, 0}
    };

    // 第六层
    final byte[][] stageLayout6 = {
        {1, 1, 0, 0, 0, 1, 0, 19, 0},
        {0, 0, 1, 0, 0, 0, 0, 20, 0},
        {1, 1, 0, 0, 0, 0, 0, 10, 0},
        {1, 1, 1, 0, 0, 0, 0, 9, 0},
        {0, 1, 1, 0, 0, 0, 0, 8, 0},
        {0, 1, 0, 1, 0, 0, 0, 18, 0},
        {1, 1, 0, 0, 0, 0, 0, 12, 0},
        {0, 0, 1, 1, 0, 0, 0, 11, 0},
        {0, 0, 0, 1, 0, 0, 0, 0, 0},
        {0, 1, 0, 1, 0, 0, 0, 7, 0},
        {0, 1, 0, 1, 0, 0, 0, 17, 0},
        {1, 0, 0, 1, 1, 0, 0, 13, 0},
        {0, 0, 1, 0, 0, 0, 0, 14, 0},
        {0, 1, 0, 0, 0, 0, 0, 0, 0},
        {0, 1, 0, 1, 0, 0, 0, 6, 0},
        {1, 0, 0, 1, 0, 0, 0, 16, 0},
        {0, 1, 1, 0, 0, 0, 0, 15, 0},
        {1, 0, 0, 0, 0, 0, 0, 0, 0},
        {1, 1, 1, 1, 0, 0, 0, 4, 0},
        {0, 1, 1, 1, 0, 0, 0, 5, 0},
        {1, 0, 0, 0, 0, 0, 1, 0, 0},
        {1, 0, 1, 1, 0, 0, 0, 1, 0},
        {1, 0, 1, 0, 0, 0, 0, 2, 0},
        {0, 0, 1, 1, 0, 0, 0, 3, 0},
        {0, 0, 0, 1, 0, 0, 0, 0, 0}
    };

    // 第七层
    final byte[][] stageLayout7 = {
        {1, 0, 0, 0, 0, 1, 0, 20, 0},
        {1, 0, 1, 0, 0, 0, 0, 19, 0},
        {1, 0, 1, 0, 0, 0, 0, 18, 0},
        {1, 0, 1, 0, 0, 0, 0, 17, 0},
        {0, 1, 1, 0, 0, 0, 0, 16, 0},
        {1, 1, 0, 0, 0, 0, 0, 9, 0},
        {1, 0, 1, 0, 0, 0, 0, 10, 0},
        {1, 1, 1, 0, 0, 0, 0, 11, 0},
        {0, 1, 1, 0, 0, 0, 0, 12, 0},
        {0, 1, 0, 1, 0, 0, 0, 15, 0},
        {1, 0, 0, 1, 0, 0, 0, 8, 0},
        {0, 1, 1, 0, 1, 0, 0, 7, 0},
        {0, 1, 0, 1, 0, 0, 0, 21, 0},
        {1, 1, 0, 1, 0, 0, 0, 13, 0},
        {0, 1, 1, 1, 0, 0, 0, 14, 0},
        {1, 1, 0, 0, 0, 0, 0, 5, 0},
        {0, 0, 1, 1, 0, 0, 0, 6, 0},
        {0, 0, 0, 1, 0, 0, 0, 22, 0},
        {1, 0, 0, 1, 0, 0, 0, 21, 0},
        {0, 0, 1, 1, 0, 0, 0, 22, 0},
        {1, 0, 0, 1, 0, 0, 0, 4, 0},
        {1, 0, 1, 0, 0, 0, 0, 3, 0},
        {1, 0, 1, 0, 0, 0, 0, 2, 0},
        {1, 0, 1, 0, 0, 0, 0, 1, 0},
        {0, 0, 1, 0, 0, 0, 0, 0, 0}
    };

    // 第八层
    final byte[][] stageLayout8 = {
        {1, 1, 0, 0, 0, 1, 0, 8, 0},
        {1, 0, 1, 0, 0, 0, 0, 7, 0},
        {0, 1, 1, 0, 0, 0, 0, 6, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 1},
        {0, 1, 0, 0, 0, 0, 1, 0, 0},
        {0, 1, 0, 1, 0, 0, 0, 11, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 1},
        {0, 1, 0, 1, 0, 0, 0, 5, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 1},
        {0, 1, 0, 1, 0, 0, 0, 1, 0},
        {1, 1, 0, 1, 0, 0, 0, 10, 0},
        {1, 0, 1, 0, 0, 0, 0, 9, 0},
        {1, 1, 1, 1, 0, 0, 0, 4, 0},
        {1, 0, 1, 0, 0, 0, 0, 3, 0},
        {0, 0, 1, 1, 0, 0, 0, 2, 0},
        {0, 1, 0, 1, 0, 0, 0, 12, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 1},
        {0, 1, 0, 1, 0, 0, 0, 13, 0},
        {1, 1, 0, 0, 0, 0, 0, 16, 0},
        {0, 0, 1, 0, 0, 0, 0, 17, 0},
        {1, 0, 0, 0, 1, 0, 0, 19, 0},
        {1, 0, 1, 0, 0, 0, 0, 18, 0},
        {1, 0, 1, 1, 0, 0, 0, 14, 0},
        {0, 0, 1, 1, 0, 0, 0, 15, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 1}
    };

    // 第九层
    final byte[][] stageLayout9 = {
        {1, 0, 0, 0, 0, 0, 0, 0, 0},
        {1, 0, 1, 0, 0, 0, 0, 1, 0},
        {1, 0, 1, 0, 0, 0, 0, 2, 0},
        {1, 0, 1, 0, 0, 0, 0, 3, 0},
        {0, 1, 1, 0, 0, 0, 0, 4, 0},
        {1, 1, 0, 0, 0, 0, 0, 15, 0},
        {1, 0, 1, 0, 0, 0, 0, 16, 0},
        {1, 0, 1, 0, 0, 0, 0, 17, 0},
        {0, 1, 1, 0, 0, 0, 0, 18, 0},
        {0, 1, 0, 1, 0, 0, 0, 5, 0},
        {0, 1, 0, 1, 0, 0, 0, 14, 0},
        {1, 1, 0, 0, 0, 0, 0, 23, 0},
        {0, 0, 1, 0, 1, 0, 0, 24, 0},
        {0, 1, 0, 1, 0, 0, 0, 19, 0},
        {0, 1, 0, 1, 0, 0, 0, 6, 0},
        {0, 1, 0, 1, 0, 0, 0, 13, 0},
        {1, 0, 0, 1, 0, 0, 0, 22, 0},
        {1, 0, 1, 0, 0, 1, 0, 21, 0},
        {0, 0, 1, 1, 0, 0, 0, 20, 0},
        {0, 1, 0, 1, 0, 0, 0, 7, 0},
        {1, 0, 0, 1, 0, 0, 0, 12, 0},
        {1, 0, 1, 0, 0, 0, 0, 11, 0},
        {1, 0, 1, 0, 0, 0, 0, 10, 0},
        {1, 0, 1, 0, 0, 0, 0, 9, 0},
        {0, 0, 1, 1, 0, 1, 0, 8, 0}
    };

    // 第十层
    final byte[][] stageLayout10 = {
        {1, 1, 0, 0, 0, 1, 0, 18, 0},
        {1, 1, 1, 0, 0, 0, 0, 17, 0},
        {1, 1, 1, 0, 0, 0, 0, 16, 0},
        {1, 1, 1, 0, 0, 0, 0, 15, 0},
        {1, 1, 1, 0, 0, 0, 0, 14, 0},
        {1, 1, 1, 0, 0, 0, 0, 13, 0},
        {0, 1, 1, 0, 0, 0, 0, 12, 0},
        {1, 1, 0, 1, 0, 0, 0, 19, 0},
        {1, 1, 1, 1, 0, 0, 0, 32, 0},
        {1, 1, 1, 1, 0, 0, 0, 33, 0},
        {1, 1, 1, 1, 0, 0, 0, 34, 0},
        {1, 1, 1, 1, 0, 0, 0, 35, 0},
        {1, 1, 1, 1, 0, 0, 0, 36, 0},
        {0, 1, 1, 1, 0, 0, 0, 11, 0},
        {1, 1, 0, 1, 0, 0, 0, 20, 0},
        {1, 1, 1, 1, 0, 0, 0, 31, 0},
        {1, 1, 1, 1, 0, 0, 0, 46, 0},
        {1, 1, 1, 1, 0, 0, 0, 45, 0},
        {1, 1, 1, 1, 0, 0, 0, 44, 0},
        {1, 1, 1, 1, 0, 0, 0, 37, 0},
        {0, 1, 1, 1, 0, 0, 0, 10, 0},
        {1, 1, 0, 1, 0, 0, 0, 21, 0},
        {1, 1, 1, 1, 0, 0, 0, 30, 0},
        {1, 1, 1, 1, 0, 0, 0, 47, 0},
        {1, 1, 1, 1, 0, 0, 1, 0, 0},
        {1, 1, 1, 1, 0, 0, 0, 43, 0},
        {1, 1, 1, 1, 0, 0, 0, 38, 0},
        {0, 1, 1, 1, 0, 0, 0, 9, 0},
        {1, 1, 0, 1, 0, 0, 0, 22, 0},
        {1, 1, 1, 1, 1, 0, 0, 29, 0},
        {1, 1, 1, 1, 0, 0, 0, 48, 0},
        {1, 1, 1, 1, 0, 0, 0, 1, 0},
        {1, 1, 1, 1, 0, 0, 0, 42, 0},
        {1, 1, 1, 1, 0, 0, 0, 39, 0},
        {0, 1, 1, 1, 0, 0, 0, 8, 0},
        {1, 1, 0, 1, 0, 0, 0, 23, 0},
        {1, 1, 1, 1, 0, 0, 0, 28, 0},
        {1, 1, 1, 1, 0, 0, 0, 27, 0},
        {1, 1, 1, 1, 0, 0, 0, 2, 0},
        {1, 1, 1, 1, 0, 0, 0, 41, 0},
        {1, 1, 1, 1, 0, 1, 0, 40, 0},
        {0, 1, 1, 1, 0, 0, 0, 7, 0},
        {1, 0, 0, 1, 0, 0, 0, 24, 0},
        {1, 0, 1, 1, 0, 0, 0, 25, 0},
        {1, 0, 1, 1, 0, 0, 0, 26, 0},
        {1, 0, 1, 1, 0, 0, 0, 3, 0},
        {1, 0, 1, 1, 0, 0, 0, 4, 0},
        {1, 0, 1, 1, 0, 0, 0, 5, 0},
        {0, 0, 1, 1, 0, 0, 0, 6, 0}
    };

    /**
     * Also decides how moveLeader changes cursor. 0 adds 1, 1 adds the row width, 2 subtracts 1, 3
     * subtracts the row width, and 4 sets it to 100. Values 0–3 match the tile fields for right,
     * down, left and up.
     */
    int menuMode; // 切换方向：0右 1下 2左 3上 4其他
    /**
     * Value 0 draws left and right bars and is used for vertical moves. Value 1 draws top and
     * bottom bars and is used for horizontal moves. Value 2 draws nothing.
     */
    int scrollDirection;      // 过渡方向
    /**
     * scrollX and scrollY are the start coordinates of the bars. setMode sets both to 0, and
     * nothing else here changes them.
     */
    int scrollX;              // 过渡遮罩X坐标
    int scrollY;              // 过渡遮罩Y坐标
    /**
     * Thickness of each bar, which grows or shrinks by scrollSpeed per drawn frame. updateScroll
     * compares twice this value with the screen size to tell whether the bars have met.
     */
    int scrollEdgeX;  // X轴边界
    int scrollEdgeY;  // Y轴边界
    /**
     * Number of frames for which updateScroll only counts down and returns 0. moveLeader sets it
     * to 3, so the new room stays covered briefly before the bars open.
     */
    int transitionDelay;  // 过渡延迟
    /**
     * Set by setMode and cleared by moveLeader, so each setMode allows exactly one move even if
     * moveLeader is called every frame.
     */
    boolean pendingMove;  // 待移动标记
    int effectHeight;

    boolean[][] visited;

    /**
     * Starts at 10 in setMode and is negated once by moveLeader, which turns closing bars into
     * opening ones.
     */
    int scrollSpeed;          // 过渡速度（负值表示反向）
    Image miniMapBg;          // 小地图背景
    /**
     * Sprite sheet cut by markerRects. paintMiniMap clips to one rectangle and draws the whole
     * sheet shifted so only that sub-rectangle shows.
     */
    Image miniMapTiles;      // 小地图瓦片资源
    Image confirmIcon;        // 确认图标
    /**
     * 小地图UI矩形数据，格式：[x, y, width, height]
     * [0] 格子矩形, [1] 横向通道矩形, [2] 纵向通道矩形, [3] 字段5标记矩形
     * [4] 当前位置矩形, [5] 字段4标记矩形
     */
    byte[][] markerRects = {
        {0, 0, 16, 16},   // [0] 格子矩形
        {16, 0, 6, 4},     // [1] 横向通道矩形
        {16, 4, 4, 6},     // [2] 纵向通道矩形
        {22, 0, 9, 10},   // [3] 字段5标记矩形
        {32, 0, 9, 10},   // [4] 当前位置矩形
        {42, 0, 9, 10}    // [5] 字段4标记矩形
    };

    /**
     * HP fill image, clipped in paintHud to a width proportional to the hero's current HP.
     */
    Image chiIcon;        // 血
    /**
     * Bottom-left panel. Its height positions the HP and experience fills and the effect icon in
     * paintHud.
     */
    Image statusBar;
    /**
     * Experience fill, clipped the same way as the HP fill and drawn 15 pixels below it.
     */
    Image expIcon;      // 经验条
    /**
     * Enemy HP fill. drawBattleBar clips it from the left, so the remaining part stays
     * right-aligned.
     */
    Image hpBar;        // 怪物血条
    Image hpBarFrame;   // 怪物血条框

    /**
     * Backing panel for the enemy name and level. Its height decides where the enemy HP frame is
     * drawn.
     */
    Image monsterMenu;  // 怪物菜单
    /**
     * Row of 6×7 digit cells, where digit d starts at x = 6 × d, read by drawDigits.
     */
    Image digitImage;   // 数字图
    /**
     * Base icon of the timed effect. paintHud overlays effectTimeIcon while reward is 0 or more,
     * and effectStrIcon once reward is negative.
     */
    Image effectIcon;   // 效果图标
    Image effectTimeIcon; // 效果图标时间
    Image effectStrIcon;  // 效果图标力量

    public WorldMapScreen() {
        // Loads the map and UI images right away. The minimap images load only through
        // loadMiniMap.
        init();
    }

    public void init() {
        // Besides loading images, loadMapImages fixes mapWidth, the exit positions and mapOffsetY,
        // so init also resets the view's vertical offset.
        loadMapImages();
        loadUiImages();
    }

    /**
     * 释放地图资源
     */
    public void releaseMapImages() {
        // Drops only the images. Sizes, positions and offsets keep their values until
        // loadMapImages recomputes them.
        background = null;
        convectionTop = null;
        convectionBottom = null;
        crystal = null;
        crystalFrame2 = null;
        crystalFrame1 = null;
    }

    /**
     * 设置偏移量显示位置
     *
     * @param left
     * @param top
     */
    public void setOffset(int left, int top) {
        // Writes the shared static offsets, so the change affects every instance and the enemy
        // positions drawn by paintHud.
        mapOffsetX = left;
        mapOffsetY = top;
    }

    /**
     * 加载地图资源
     */
    public void loadMapImages() {
        // Any load failure is swallowed, leaving that image field null.
        try {
            background = Image.createImage("/Map/chizushita.png");
            convectionTop = Image.createImage("/Map/convection.png");
            convectionBottom = Image.createImage("/Map/convectionbottom.png");
            crystal = Image.createImage("/Map/Cristal.png");
            crystalFrame1 = Image.createImage("/Map/Cristal1.png");
            crystalFrame2 = Image.createImage("/Map/Cristal2.png");
        } catch (IOException ex) {
        }
        // Two widths because paint draws up to two background copies side by side. For example, an
        // 88-pixel image gives mapWidth 176 and halfMapWidth 88.
        mapWidth = background.getWidth() * 2;
        halfMapWidth = mapWidth / 2;
        mapHeightOffset = background.getHeight() - 35 + 60;

        // Puts the view's vertical origin 320 pixels above the screen bottom, for example -112 on
        // a 208-pixel screen.
        mapOffsetY = GameCanvas.screenHeight - 320;
        // Five {x, y} pairs in map coordinates; the map offset is added only when drawing. Pair 0
        // is the right exit, 1 the bottom exit, 2 the left exit, 3 the top exit and 4 the centre
        // spot. Exit pair i therefore matches tile field i.
        positions = new int[10];
        positions[0] = mapWidth - 42;
        // The side exits and the centre spot share this y: halfway between BattleScene.maxY and
        // maxYScroll, minus 38. For example, 100 and 200 give 112.
        positions[1] = BattleScene.maxY + (BattleScene.maxYScroll - BattleScene.maxY) / 2 - 38;
        positions[2] = halfMapWidth - 21;
        // The bottom exit sits 48 pixels above maxYScroll, and the top exit (pair 3) sits 19
        // pixels above maxY.
        positions[3] = BattleScene.maxYScroll - 48;
        positions[4] = 0;
        positions[5] = BattleScene.maxY + (BattleScene.maxYScroll - BattleScene.maxY) / 2 - 38;
        positions[6] = halfMapWidth - 21;
        positions[7] = BattleScene.maxY - 19;
        positions[8] = halfMapWidth - 21;
        positions[9] = BattleScene.maxY + (BattleScene.maxYScroll - BattleScene.maxY) / 2 - 38;
    }

    /**
     * 地图画面刷新
     *
     * @param g
     */
    public void paint(Graphics g, boolean sprite) {
        // Resets the clip first, because other drawing in this class leaves narrow clips behind.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (mapOffsetX + GameCanvas.slideOffset == 0 && GameCanvas.screenWidth == 176) {
        }
        // With no horizontal offset on a 176-pixel-wide screen, one copy is drawn. Otherwise a
        // second copy is placed right after the first, so shifted or wider views show no gap.
        if (mapOffsetX + GameCanvas.slideOffset == 0 && GameCanvas.screenWidth == 176) {
            g.drawImage(background, mapOffsetX + GameCanvas.slideOffset, mapOffsetY + 60, 0);
        } else {
            g.drawImage(background, mapOffsetX + GameCanvas.slideOffset, mapOffsetY + 60, 0);
            g.drawImage(background, mapOffsetX + GameCanvas.slideOffset + background.getWidth(), mapOffsetY + 60, 0);
        }
        // Markers are drawn only when sprite is true. paintTiles also advances the animation
        // counters, so frames painted without sprites leave the animation frozen.
        if (sprite) {
            paintTiles(g);
        }
    }

    public void tick() {

    }

    /**
     * 画面刷新
     *
     * @param flags 出口编号，4、5 为水晶
     * @param g
     */
    public void paintSprite(int flags, Graphics g) {
        // flags 5 draws the field-5 object by state. State 1 draws a blinking 14×25 crystal, state
        // 2 plays a one-shot effect, and any other state draws nothing.
        if (flags == 5) {
            if (tileFlags[cursor][5] == 1) {
                GraphicsHelper.drawImageRegion(crystal, blinkFrame * 14, 0, 14, 25, 0, mapOffsetX + positions[8] + 12, positions[9] + mapOffsetY, 0);
            } else if (tileFlags[cursor][5] == 2) {
                // Trace of the effect: effectCounter takes 1, 2, 3 with the crystal still shown,
                // then 4–9 showing rows 0–5 of crystalFrame2. After drawing at 9, the counter
                // resets and field 5 becomes 3.
                effectCounter++;
                if (effectCounter < 4) {
                    GraphicsHelper.drawImageRegion(crystal, blinkFrame * 14, 0, 14, 25, 0, mapOffsetX + positions[8] + 12, positions[9] + mapOffsetY, 0);
                } else {
                    // +7 is half of the 14-pixel crystal and -16 is half of the 32-pixel frame, so
                    // the effect shares the crystal's centre. The +12 - 16 on y does the same
                    // vertically.
                    GraphicsHelper.drawImageRegion(crystalFrame2, 0, (effectCounter - 4) * 32, 32, 32, 0, mapOffsetX + positions[8] + 12 + 7 - 16, positions[9] + mapOffsetY + 12 - 16, 0);
                }
                if (effectCounter > 8) {
                    effectCounter = 0;
                    tileFlags[cursor][5] = 3;
                }
            }
        } else if (flags == 4) {
            if (tileFlags[cursor][4] == 1) {
                // +7 - 10 centres the 20-pixel cell on the crystal's centre line.
                GraphicsHelper.drawImageRegion(crystalFrame1, 0, blinkFrame * 20, 20, 20, 0, mapOffsetX + positions[8] + 12 + 7 - 10, positions[9] + mapOffsetY, 0);
            }
        } else {
            // Any other value indexes positions as an exit pair, so flags must be 0–3 here. The
            // top image's y offset differs by 4 pixels between the two animFrame values, which
            // makes it bob.
            g.drawImage(convectionBottom, mapOffsetX + positions[flags * 2] + spriteFrames[animFrame][0][4], positions[flags * 2 + 1] + spriteFrames[animFrame][0][5] + mapOffsetY, 0);
            g.drawImage(convectionTop, mapOffsetX + positions[flags * 2] + spriteFrames[animFrame][1][4], positions[flags * 2 + 1] + spriteFrames[animFrame][1][5] + mapOffsetY, 0);
        }
    }

    /**
     * 画面刷新
     *
     * @param g
     */
    public void paintTiles(Graphics g) {
        // Advances the animations once per call: animFrame toggles 0, 1, 0 and blinkFrame cycles
        // 0–3, so the paint rate sets their speed.
        animFrame++;
        blinkFrame++;
        if (blinkFrame > 3) {
            blinkFrame = 0;
        }
        if (animFrame > 1) {
            animFrame = 0;
        }
        // Only open exits, where fields 0–3 equal 1, get the bottom convection image, and exit i
        // draws at pair i of positions.
        for (int i = 0; i < 4; i++) {
            if (tileFlags[cursor][i] == 1) {
                g.drawImage(convectionBottom, mapOffsetX + positions[i * 2] + spriteFrames[animFrame][0][4], positions[i * 2 + 1] + spriteFrames[animFrame][0][5] + mapOffsetY, 0);
            }
        }
        // The centre spot shows when field 4 is 1 or field 5 is 1 or 2, but only if field 6 is 1
        // or stage is below enemyThreshold. The same gate guards hitTestSpecial and the minimap
        // markers.
        if (tileFlags[cursor][4] == 1 && (tileFlags[cursor][6] == 1 || stage < enemyThreshold)) {
            g.drawImage(convectionBottom, mapOffsetX + positions[8] + spriteFrames[animFrame][0][4], positions[9] + spriteFrames[animFrame][0][5] + mapOffsetY, 0);
        }

        // Field 5 state 2 keeps the base visible while paintSprite plays its effect. State 3 hides
        // it.
        if ((tileFlags[cursor][5] == 1 || tileFlags[cursor][5] == 2) && (tileFlags[cursor][6] == 1 || stage < enemyThreshold)) {
            g.drawImage(convectionBottom, mapOffsetX + positions[8] + spriteFrames[animFrame][0][4], positions[9] + spriteFrames[animFrame][0][5] + mapOffsetY, 0);
        }
    }

    /**
     * 出口碰撞检测
     *
     * @param x1
     * @param y1
     * @param w
     * @param h
     * @return 出口编号，无碰撞时为 -1
     */
    public int hitTest(int x1, int y1, int w, int h) {
        // Checks exits in fixed order 0 to 3 and returns the first overlap. A rectangle touching
        // two boxes therefore reports the lower index, and closed exits never match.
        for (int i = 0; i < 4; i++) {
            if (tileFlags[cursor][i] == 1) {
                if (GraphicsHelper.rectsOverlap(x1, y1, w, h, positions[i * 2] + mapOffsetX + hitOriginX, positions[i * 2 + 1] + mapOffsetY + hitOriginY, hitWidth, hitHeight)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 水晶碰撞检测
     *
     * @param x1
     * @param y1
     * @param w
     * @param h
     * @return 5 或 4，无碰撞时为 -1
     */
    public int hitTestSpecial(int x1, int y1, int w, int h) {
        // Field 5 is tested before field 4, so a tile with both set returns 5. Both use the same
        // box at the centre pair. Only field-5 state 1 hits, so states 2 and 3 no longer respond.
        if (tileFlags[cursor][5] == 1 && (tileFlags[cursor][6] == 1 || stage < enemyThreshold)) {
            if (GraphicsHelper.rectsOverlap(x1, y1, w, h, positions[8] + mapOffsetX + hitOriginX, positions[9] + mapOffsetY + hitOriginY, hitWidth, hitHeight)) {
                return 5;
            }
        }
        if (tileFlags[cursor][4] == 1 && (tileFlags[cursor][6] == 1 || stage < enemyThreshold)) {
            if (GraphicsHelper.rectsOverlap(x1, y1, w, h, positions[8] + mapOffsetX + hitOriginX, positions[9] + mapOffsetY + hitOriginY, hitWidth, hitHeight)) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * 读取该层格子数据
     *
     * @param storeID 层号（从1开始）
     * @return
     */
    public byte[][] copyStageLayout(int storeID) {
        // storeID is 1-based. stage, stageNames and cursor are set before the copy. An id outside
        // 1–10 already throws in getStageNames when indexing stageNameTable, so the switch never
        // falls through to return null.
        this.stage = storeID - 1;
        this.stageNames = getStageNames(this.stage);
        // cursor starts at column 0 of stageInfo. For stage 1 that is tile 6, the bottom-left of
        // its 3×3 grid. In every stage table the start tile's field 7 is 0, so the title shows
        // just the area name.
        this.cursor = this.stageInfo[this.stage][0];
        byte[][] layout = null;
        switch (storeID) {
            case 1: {
                // Each row is copied so that changes during play, such as field 5 moving to 3,
                // leave the template arrays untouched for the next load.
                layout = new byte[stageLayout1.length][stageLayout1[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout1[i], 0, layout[i], 0, layout[i].length);
                break;
            }
            case 2: {
                // Row counts equal stageInfo column 1 squared: 9 for width 3, 16 for 4, 25 for 5
                // and 49 for 7. paintMiniMap's row count depends on this.
                layout = new byte[stageLayout2.length][stageLayout2[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout2[i], 0, layout[i], 0, layout[i].length);
                break;
            }
            case 3: {
                layout = new byte[stageLayout3.length][stageLayout3[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout3[i], 0, layout[i], 0, layout[i].length);
                break;
            }
            case 4: {
                layout = new byte[stageLayout4.length][stageLayout4[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout4[i], 0, layout[i], 0, layout[i].length);
                break;
            }
            case 5: {
                layout = new byte[stageLayout5.length][stageLayout5[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout5[i], 0, layout[i], 0, layout[i].length);
                break;
            }
            case 6: {
                layout = new byte[stageLayout6.length][stageLayout6[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout6[i], 0, layout[i], 0, layout[i].length);
                break;
            }
            case 7: {
                layout = new byte[stageLayout7.length][stageLayout7[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout7[i], 0, layout[i], 0, layout[i].length);
                break;
            }
            case 8: {
                layout = new byte[stageLayout8.length][stageLayout8[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout8[i], 0, layout[i], 0, layout[i].length);
                break;
            }
            case 9: {
                layout = new byte[stageLayout9.length][stageLayout9[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout9[i], 0, layout[i], 0, layout[i].length);
                break;
            }
            case 10: {
                layout = new byte[stageLayout10.length][stageLayout10[0].length];
                for (int i = 0; i < layout.length; i++) System.arraycopy(this.stageLayout10[i], 0, layout[i], 0, layout[i].length);
                break;
            }
        }
        return layout;
    }

    public String[] getStageNames(int index) {
        // Returns the shared row itself, so writing into the result changes stageNameTable.
        return WorldMapScreen.stageNameTable[index];
    }

    public void setMode(int mode) {
        // Saves the current nextState in pendingState before requesting state 2.
        GameCanvas.pendingState = GameCanvas.nextState;
        GameCanvas.nextState = 2;
        this.menuMode = mode;
        // Values outside 0–4 leave scrollDirection as it was.
        switch (this.menuMode) {
            case 0:
            case 2: {
                this.scrollDirection = 1;
                break;
            }
            case 1:
            case 3: {
                this.scrollDirection = 0;
                break;
            }
            case 4: {
                this.scrollDirection = 2;
                break;
            }
        }
        // Each transition starts with zero-thickness bars closing at 10 pixels per drawn frame.
        this.scrollX = 0;
        this.scrollY = 0;
        this.scrollEdgeX = 0;
        this.scrollEdgeY = 0;
        this.scrollSpeed = 10;
        this.transitionDelay = 0;
        // Arms moveLeader for exactly one move.
        this.pendingMove = true;
    }

    public int updateScroll(boolean draw) {
        // While delayed, it neither draws nor moves the bars and returns 0, the same result as
        // fully covered.
        if (this.transitionDelay > 0) {
            --this.transitionDelay;
            return 0;
        }
        // With draw false, the bars neither draw nor move, so the result only reflects the current
        // edges.
        if (draw) {
            GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            switch (this.scrollDirection) {
                case 0: {
                    GraphicsHelper.setColor(0);
                    // One bar is flush left and its mirror flush right, each scrollEdgeX wide and
                    // starting at scrollY. The edge grows after drawing, so the screen shows the
                    // thickness from before the step.
                    GraphicsHelper.graphics.fillRect(0, this.scrollY, this.scrollEdgeX, GameCanvas.screenHeight);
                    GraphicsHelper.graphics.fillRect(GameCanvas.screenWidth - this.scrollEdgeX, this.scrollY, this.scrollEdgeX, GameCanvas.screenHeight);
                    this.scrollEdgeX += this.scrollSpeed;
                    break;
                }
                case 1: {
                    GraphicsHelper.setColor(0);
                    // Top and bottom bars, each scrollEdgeY tall, mirror each other in the same
                    // way.
                    GraphicsHelper.graphics.fillRect(this.scrollX, 0, GameCanvas.screenWidth, this.scrollEdgeY);
                    GraphicsHelper.graphics.fillRect(this.scrollX, GameCanvas.screenHeight - this.scrollEdgeY, GameCanvas.screenWidth, this.scrollEdgeY);
                    this.scrollEdgeY += this.scrollSpeed;
                    break;
                }
            }
        }
        // Returns -1 while both bar pairs are thinner than half the screen and non-negative, 1
        // once an edge has dropped below zero, and 0 when the bars meet. For example, on a
        // 176-wide screen at speed 10 the edge reaches 90 on the ninth drawn frame, 180 ≥ 176, so
        // it returns 0. With direction 2 neither edge moves, so the result stays -1.
        if (this.scrollEdgeX * 2 < GameCanvas.screenWidth && this.scrollEdgeY * 2 < GameCanvas.screenHeight) {
            if (this.scrollEdgeX >= 0 && this.scrollEdgeY >= 0) {
                return -1;
            }
            return 1;
        }
        return 0;
    }

    public void reverseScroll() {
        // Negation flips closing to opening, and a second call restores the original direction.
        this.scrollSpeed = -this.scrollSpeed;
    }

    public void moveLeader(BattleScene bat) {
        // Runs once per setMode; any call before the next setMode returns at once.
        if (!this.pendingMove) {
            return;
        }
        bat.resetToIdle();
        switch (this.menuMode) {
            // Moving right enters the new room at its left exit. The map is left-aligned, and the
            // hero stands past the 39-pixel convection sprite plus hitWidth, at that sprite's
            // bottom: offset 28 plus height 13 gives 41 below the exit y.
            case 0: {
                ++this.cursor;
                this.mapOffsetX = 0;
                this.mapOffsetY = GameCanvas.screenHeight - 320;
                bat.heroX = positions[4] + bat.hitWidth + spriteFrames[0][0][2];
                bat.heroY = mapOffsetY + positions[5] + spriteFrames[0][0][5] + spriteFrames[0][0][3];
                break;
            }
            case 1: {
                this.cursor += this.stageInfo[this.stage][1];
                // Moving down centres the map horizontally, for example (176 - 240) / 2 = -32. The
                // hero stands at the top exit, 19 pixels in (half of 39) and 38 + hitHeight below
                // it.
                this.mapOffsetX = (GameCanvas.screenWidth - this.mapWidth) / 2;
                this.mapOffsetY = GameCanvas.screenHeight - 320;
                bat.heroX = this.mapOffsetX + positions[6] + spriteFrames[0][0][2] / 2;
                bat.heroY = this.mapOffsetY + positions[7] + 38 + bat.hitHeight;
                break;
            }
            case 2: {
                --this.cursor;
                // Moving left right-aligns the map so its right edge meets the screen's. The hero
                // stands hitWidth left of the right exit.
                this.mapOffsetX = GameCanvas.screenWidth - this.mapWidth;
                this.mapOffsetY = GameCanvas.screenHeight - 320;
                bat.heroX = this.mapOffsetX + positions[0] - bat.hitWidth;
                bat.heroY = this.mapOffsetY + positions[1] + spriteFrames[0][0][5] + spriteFrames[0][0][3];
                break;
            }
            case 3: {
                // Moving up places the hero at the bottom exit, 19 pixels in and 18 pixels below
                // its y (28 - 10).
                this.cursor -= this.stageInfo[this.stage][1];
                this.mapOffsetX = (GameCanvas.screenWidth - this.mapWidth) / 2;
                this.mapOffsetY = GameCanvas.screenHeight - 320;
                bat.heroX = this.mapOffsetX + positions[2] + spriteFrames[0][0][2] / 2;
                bat.heroY = this.mapOffsetY + positions[3] + spriteFrames[0][0][5] - 10;
                break;
            }
            case 4: {
                // Mode 4 sets cursor to the fixed value 100 instead of a neighbour. It places the
                // hero at the left exit, as a rightward move does, but offset by hitHeight plus 28
                // vertically.
                this.cursor = 100;
                this.mapOffsetX = 0;
                this.mapOffsetY = GameCanvas.screenHeight - 320;
                bat.heroX = this.mapOffsetX + positions[4] + bat.hitWidth + spriteFrames[0][0][2];
                bat.heroY = this.mapOffsetY + positions[5] + bat.hitHeight + spriteFrames[0][0][5];
                break;
            }
        }
        // Reversing and then drawing once at full thickness shrinks the bars by one step, and
        // transitionDelay holds them for 3 frames. After that, updateScroll returns -1 while they
        // open and 1 once an edge goes below 0. At speed 10 on a 176-wide screen, that takes 9
        // more drawn frames from 80.
        this.reverseScroll();
        this.updateScroll(true);
        this.pendingMove = false;
        this.transitionDelay = 3;
    }

    public void loadMiniMap() {
        // Any load failure is swallowed, leaving that field null.
        try {
            this.miniMapBg = Image.createImage("/MiniMap/chiisaichizubaku.png");
            this.miniMapTiles = Image.createImage("/MiniMap/chiisaichizu.png");
            this.confirmIcon = Image.createImage("/PopMenu/kakuninn.png");
        } catch (IOException ex) {
        }
    }

    /**
     * Kept separate from releaseAll, which leaves these three images loaded.
     */
    public void releaseMiniMap() {
        this.miniMapBg = null;
        this.miniMapTiles = null;
        this.confirmIcon = null;
    }

    public void paintMiniMap() {
        GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Fills two fixed 176-wide bands, 140 and 100 pixels tall, then centres the frame image
        // horizontally at y 179.
        GraphicsHelper.graphics.setColor(16772812);
        GraphicsHelper.graphics.fillRect(0, 0, 176, 140);
        GraphicsHelper.graphics.setColor(6827322);
        GraphicsHelper.graphics.fillRect(0, 140, 176, 100);
        GraphicsHelper.drawImage(this.miniMapBg, GameCanvas.screenWidth / 2, 179, 3);
        // Grid size counts 16 pixels per cell plus 4 per gap, for example 3 × 16 + 2 × 4 = 56 for
        // three columns.
        final int gridWidth = this.stageInfo[this.stage][1] * 16 + (this.stageInfo[this.stage][1] - 1) * 4;
        final int gridHeight = this.tileFlags.length / this.stageInfo[this.stage][1] * 16 + (this.tileFlags.length / this.stageInfo[this.stage][1] - 1) * 4;
        // Centres the grid inside a 174×136 box of a 176×208 layout that is itself centred on
        // screen. For example, a 56×56 grid on a 176×208 screen gives an origin of (60, 45).
        final int originX = (GameCanvas.screenWidth - 176) / 2 + (174 - gridWidth) / 2 + 1;
        final int originY = (GameCanvas.screenHeight - 208) / 2 + (136 - gridHeight) / 2 + 1 + 4;
        // Row count is tile count divided by row width, so the table must hold whole rows. Tiles
        // whose field 8 is 1 are skipped in both passes.
        for (int i = 0; i < this.tileFlags.length / this.stageInfo[this.stage][1]; ++i) {
            for (int j = 0; j < this.stageInfo[this.stage][1]; ++j) {
                final int tileIndex = i * this.stageInfo[this.stage][1] + j;
                if (this.tileFlags[tileIndex][8] != 1) {
                    // Clipping to markerRects[0] and shifting the sheet by its source corner shows
                    // only the 16×16 cell at (j × 19, i × 19) from the origin.
                    GraphicsHelper.graphics.setClip(originX + j * 19, originY + i * 19, this.markerRects[0][2], this.markerRects[0][3]);
                    GraphicsHelper.drawImage(this.miniMapTiles, originX - this.markerRects[0][0] + j * 19, originY - this.markerRects[0][1] + i * 19, 0);
                }
            }
        }
        // A second pass draws connectors and markers after all cells. Connectors start at pixel 15
        // of a cell and run 2 pixels into the next one on the 19-pixel pitch, and drawing them
        // last keeps them on top.
        for (int k = 0; k < this.tileFlags.length / this.stageInfo[this.stage][1]; ++k) {
            for (int l = 0; l < this.stageInfo[this.stage][1]; ++l) {
                final int tileIndex = k * this.stageInfo[this.stage][1] + l;
                if (this.tileFlags[tileIndex][8] != 1) {
                    // Only right links (field 0) and down links (field 1) are drawn, each from the
                    // left or upper tile of a pair, so a link shows only when that tile has the
                    // flag.
                    if (this.tileFlags[tileIndex][0] == 1) {
                        // Horizontal link: x at cell width minus 1 (15), y centred at 8 - 2 = 6.
                        GraphicsHelper.graphics.setClip(originX + this.markerRects[0][2] - 1 + l * 19, originY + this.markerRects[0][3] / 2 - this.markerRects[1][3] / 2 + k * 19, this.markerRects[1][2], this.markerRects[1][3]);
                        GraphicsHelper.drawImage(this.miniMapTiles, originX + this.markerRects[0][2] - 1 - this.markerRects[1][0] + l * 19, originY + this.markerRects[0][3] / 2 - this.markerRects[1][3] / 2 - this.markerRects[1][1] + k * 19, 0);
                    }
                    if (this.tileFlags[tileIndex][1] == 1) {
                        // Vertical link: x centred at 8 - 2 = 6, y at 15.
                        GraphicsHelper.graphics.setClip(originX + this.markerRects[0][2] / 2 - this.markerRects[2][2] / 2 + l * 19, originY + this.markerRects[0][3] - 1 + k * 19, this.markerRects[2][2], this.markerRects[2][3]);
                        GraphicsHelper.drawImage(this.miniMapTiles, originX + this.markerRects[0][2] / 2 - this.markerRects[2][2] / 2 - this.markerRects[2][0] + l * 19, originY + this.markerRects[0][3] - 1 - this.markerRects[2][1] + k * 19, 0);
                    }
                    // The current tile shows the position marker in place of its field-4 or
                    // field-5 markers.
                    if (this.cursor == tileIndex) {
                        GraphicsHelper.graphics.setClip(originX + l * 19 + this.markerRects[0][2] / 2 - this.markerRects[4][2] / 2, originY + k * 19 + this.markerRects[0][3] / 2 - this.markerRects[4][3] / 2, this.markerRects[4][2], this.markerRects[4][3]);
                        GraphicsHelper.drawImage(this.miniMapTiles, originX + l * 19 + this.markerRects[0][2] / 2 - this.markerRects[4][2] / 2 - this.markerRects[4][0], originY + k * 19 + this.markerRects[0][3] / 2 - this.markerRects[4][3] / 2 - this.markerRects[4][1], 0);
                    } else {
                        // The field-5 marker appears only for state 1, under the same field-6 and
                        // enemyThreshold gate as the room view. Each 9×10 marker is centred at
                        // offset (4, 3) inside its cell.
                        if (this.tileFlags[tileIndex][5] == 1 && (this.tileFlags[tileIndex][6] == 1 || this.stage < WorldMapScreen.enemyThreshold)) {
                            GraphicsHelper.graphics.setClip(originX + l * 19 + this.markerRects[0][2] / 2 - this.markerRects[3][2] / 2, originY + k * 19 + this.markerRects[0][3] / 2 - this.markerRects[3][3] / 2, this.markerRects[3][2], this.markerRects[4][3]);
                            GraphicsHelper.drawImage(this.miniMapTiles, originX + l * 19 + this.markerRects[0][2] / 2 - this.markerRects[3][2] / 2 - this.markerRects[3][0], originY + k * 19 + this.markerRects[0][3] / 2 - this.markerRects[3][3] / 2 - this.markerRects[3][1], 0);
                        }
                        // The field-4 marker uses the same gate and placement, cut from
                        // markerRects[5].
                        if (this.tileFlags[tileIndex][4] == 1 && (this.tileFlags[tileIndex][6] == 1 || this.stage < WorldMapScreen.enemyThreshold)) {
                            GraphicsHelper.graphics.setClip(originX + l * 19 + this.markerRects[0][2] / 2 - this.markerRects[5][2] / 2, originY + k * 19 + this.markerRects[0][3] / 2 - this.markerRects[5][3] / 2, this.markerRects[5][2], this.markerRects[4][3]);
                            GraphicsHelper.drawImage(this.miniMapTiles, originX + l * 19 + this.markerRects[0][2] / 2 - this.markerRects[5][2] / 2 - this.markerRects[5][0], originY + k * 19 + this.markerRects[0][3] / 2 - this.markerRects[5][3] / 2 - this.markerRects[5][1], 0);
                        }
                    }
                }
            }
        }
        // Confirm icon near the bottom-right of the centred 176×208 layout, at +148 across and
        // +192 down.
        GraphicsHelper.drawIconInBox(this.confirmIcon, null, (GameCanvas.screenWidth - 176) / 2 + 148, (GameCanvas.screenHeight - 208) / 2 + 208 - 16, 2, 1);
    }

    public void loadUiImages() {
        // Any load failure is swallowed, leaving that field null. paintHud and drawBattleBar read
        // these images' sizes, so every one must load.
        try {
            this.expIcon = Image.createImage("/UI/keiken.png");
            this.chiIcon = Image.createImage("/UI/chi.png");
            this.statusBar = Image.createImage("/UI/joutai.png");
            this.digitImage = Image.createImage("/UI/num1.png");
            this.hpBar = Image.createImage("/UI/monhp.png");
            this.monsterMenu = Image.createImage("/UI/monmenu.png");
            this.hpBarFrame = Image.createImage("/UI/monhpbaku.png");
            this.effectIcon = Image.createImage("/UI/effecticon.png");
            this.effectTimeIcon = Image.createImage("/UI/effecticontime.png");
            this.effectStrIcon = Image.createImage("/UI/effecticonstr.png");
        } catch (IOException ex) {
        }
    }

    /**
     * 绘制状态栏与战斗提示
     *
     * @param bat
     * @param hitd
     * @param colorp 为1时标题显示异空间
     */
    public void paintHud(BattleScene bat, Enemy[] hitd, int colorp) {
        // Soft-key labels drawn at fixed coordinates, each inside a 31×19 clip.
        GraphicsHelper.graphics.setClip(4, 156, 31, 19);
        GraphicsHelper.graphics.setColor(16769536);

        GraphicsHelper.drawText("菜单", 4, 156, 0);
        GraphicsHelper.graphics.setClip(145, 156, 31, 19);
        GraphicsHelper.graphics.setColor(16769536);
        GraphicsHelper.drawText("地图", 145, 156, 0);

        // Status bar at the bottom-left. The fills below are placed 32 pixels in and 10 pixels
        // down from its top.
        GraphicsHelper.graphics.setClip(0, GameCanvas.screenHeight - this.statusBar.getHeight(), this.statusBar.getWidth(), this.statusBar.getHeight());
        GraphicsHelper.drawImage(this.statusBar, 0, GameCanvas.screenHeight - this.statusBar.getHeight(), 0);

        // HP fill width is heroHp × image width ÷ (heroMaxHp + hpBonus), rounded down. For
        // example, 30 of 50 + 10 on a 60-pixel image clips to 30 pixels.
        final int hpWidth = BattleScene.heroHp * this.chiIcon.getWidth() / (BattleScene.heroMaxHp + WeaponConfig.hpBonus);
        GraphicsHelper.graphics.setClip(29 + 3, GameCanvas.screenHeight - this.statusBar.getHeight() + 8 + 2, hpWidth, this.chiIcon.getHeight());
        GraphicsHelper.drawImage(this.chiIcon, 29 + 3, GameCanvas.screenHeight - this.statusBar.getHeight() + 8 + 2, 0);
        // The experience fill scales tickAccum over levelThreshold the same way, 15 pixels below
        // the HP fill.
        final int expWidth = BattleScene.tickAccum * this.expIcon.getWidth() / BattleScene.levelThreshold;
        GraphicsHelper.graphics.setClip(29 + 3, GameCanvas.screenHeight - this.statusBar.getHeight() + 8 + 2 + 15, expWidth, this.expIcon.getHeight());
        GraphicsHelper.drawImage(this.expIcon, 29 + 3, GameCanvas.screenHeight - this.statusBar.getHeight() + 8 + 2 + 15, 0);
        // Clip is reset so the title text and panel are not cut by the fill clip.
        GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The title is the area name followed directly by the current tile's field 7. Field 7 of 0
        // shows the name alone, and colorp 1 replaces both.
        String title = String.valueOf(String.valueOf(new StringBuffer("").append(this.stageNames[0]).append("").append(this.tileFlags[this.cursor][7])));
        if (this.tileFlags[this.cursor][7] == 0) {
            title = "".concat(String.valueOf(String.valueOf(this.stageNames[0])));
        }
        if (colorp == 1) {
            title = "异空间";
        }
        // The 125-wide panel starts at titleWidth - 125, so it ends 16 pixels past the text. For
        // example, text 60 pixels wide fills x from -49 to 76.
        final int titleWidth = GraphicsHelper.graphics.getFont().stringWidth(title) + 16;
        GraphicsHelper.setColor(6827322);
        GraphicsHelper.graphics.fillRect(titleWidth - 125, 2, 125, 24);
        GraphicsHelper.graphics.setColor(16777215);
        GraphicsHelper.drawText(title, 2, 2 + (24 - GraphicsHelper.fontHeight()) / 2, 0);

        // Each floating label runs while its counter is below 10 and advances by 2 per call. A
        // counter set to 0 therefore shows 5 frames, rising 10 pixels per frame above heroY -
        // fallSpeed.
        if (bat.selectedOption < 10) {
            this.drawLevelUpText(bat.heroX + bat.offsetX + bat.hitWidth / 2, bat.heroY - bat.fallSpeed - bat.selectedOption * 5);
            bat.selectedOption += 2;
        }
        if (bat.dodged < 10) {
            this.drawDodgeText(bat.heroX + bat.offsetX + bat.hitWidth / 2, bat.heroY - bat.fallSpeed - bat.dodged * 5);
            bat.dodged += 2;
        }
        // The damage number follows dodgeTimer. While attackFlag is also below 10 it is drawn as a
        // critical hit, with the crit label 30 pixels higher and its own counter; otherwise
        // drawDamageText draws it.
        if (bat.dodgeTimer < 10) {
            if (bat.attackFlag < 10) {
                this.drawYellowNumber(bat.heroX + bat.offsetX + bat.hitWidth / 2, bat.heroY - bat.fallSpeed - bat.dodgeTimer * 5, bat.damage);
                this.drawCritText(bat.heroX + bat.offsetX + bat.hitWidth / 2, bat.heroY - bat.fallSpeed - 30 - bat.attackFlag * 5);
                bat.attackFlag += 2;
            } else {
                this.drawDamageText(bat.heroX + bat.offsetX + bat.hitWidth / 2, bat.heroY - bat.fallSpeed - bat.dodgeTimer * 5, bat.damage);
            }
            bat.dodgeTimer += 2;
        }
        // hitd may be null, but when present every element is dereferenced, so it must hold no
        // null entries. Enemy labels use the enemy's position plus the shared map offset, raised
        // by maxJump.
        if (hitd != null) {
            // 每帧只显示第一个符合条件的敌人的血条
            boolean showBar = true;
            for (int i = 0; i < hitd.length; ++i) {
                if (hitd[i].dodgeTimer < 10) {
                    this.drawDodgeText(hitd[i].posX + this.mapOffsetX + hitd[i].offsetX + hitd[i].offsetSpan / 2, hitd[i].posY + this.mapOffsetY - hitd[i].maxJump - hitd[i].dodgeTimer * 5);
                    hitd[i].dodgeTimer += 2;
                }
                if (hitd[i].reactDelay < 10) {
                    if (hitd[i].critCounter < 10) {
                        this.drawYellowNumber(hitd[i].posX + this.mapOffsetX + hitd[i].offsetX + hitd[i].offsetSpan / 2, hitd[i].posY + this.mapOffsetY - hitd[i].maxJump - hitd[i].reactDelay * 5, hitd[i].hitDistance);
                        this.drawCritText(hitd[i].posX + this.mapOffsetX + hitd[i].offsetX + hitd[i].offsetSpan / 2, hitd[i].posY + this.mapOffsetY - hitd[i].maxJump - 30 - hitd[i].critCounter * 5);
                        hitd[i].critCounter += 2;
                    } else {
                        this.drawDamageText(hitd[i].posX + this.mapOffsetX + hitd[i].offsetX + hitd[i].offsetSpan / 2, hitd[i].posY + this.mapOffsetY - hitd[i].maxJump - hitd[i].reactDelay * 5, hitd[i].hitDistance);
                    }
                    hitd[i].reactDelay += 2;
                    // Writes the enemy index, damage and label x to standard output on every frame
                    // the damage label is active.
                    System.out.println(String.valueOf(String.valueOf(new StringBuffer("run this ").append(i).append("hpdown").append(hitd[i].hitDistance))));
                    System.out.println(String.valueOf(String.valueOf(new StringBuffer("x==").append(hitd[i].posX + this.mapOffsetX + hitd[i].offsetX + hitd[i].offsetSpan / 2))));
                }
                // Only the first enemy with hitFlag 0 and idleTimer under 20 gets the bar this
                // frame. idleTimer rises by one for every enemy on each call, so an enemy starting
                // from 0 shows it for 20 calls. attackReach and spawnRange are passed as current
                // and maximum HP.
                if (hitd[i].hitFlag == 0 && showBar && hitd[i].idleTimer < 20) {
                    this.drawBattleBar(hitd[i].kind, hitd[i].level, hitd[i].attackReach, hitd[i].spawnRange);
                    showBar = false;
                }
                ++hitd[i].idleTimer;
            }
        }

        // Drawn only while BattleScene.isLoaded. reward drops by one per call: 0 or more draws the
        // time overlay, and negative values draw the strength overlay.
        if (BattleScene.isLoaded) {
            final int iconX = GameCanvas.screenWidth - this.effectIcon.getWidth() - 2;
            final int iconY = GameCanvas.screenHeight - this.statusBar.getHeight() - this.effectIcon.getHeight() + 2 - 6;
            if (BattleScene.reward < 0) {
                GraphicsHelper.drawImage(this.effectIcon, iconX, iconY, 0);
                GraphicsHelper.drawImage(this.effectStrIcon, iconX, iconY, 0);
            } else {
                GraphicsHelper.drawImage(this.effectIcon, iconX, iconY, 0);
                // Overlay height scales reward against baseReward / cooldownDivisor over 25
                // pixels, and the clip keeps the bottom part, so it shrinks toward the bottom. For
                // example, 50 of 200 / 2 gives 12 pixels starting at iconY + 13.
                final int timeHeight = BattleScene.reward * 25 / (BattleScene.baseReward / WeaponConfig.cooldownDivisor);
                GraphicsHelper.graphics.setClip(iconX, iconY + (25 - timeHeight), 25, timeHeight);
                GraphicsHelper.drawImage(this.effectTimeIcon, iconX, iconY, 0);
            }
            --BattleScene.reward;
            // Clip is restored to the full screen for later drawing.
            GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    public void releaseUiImages() {
        // Afterwards, paintHud and drawBattleBar need loadUiImages again, because they read these
        // images' sizes.
        this.expIcon = null;
        this.chiIcon = null;
        this.statusBar = null;
        this.digitImage = null;
        this.hpBar = null;
        this.monsterMenu = null;
        this.hpBarFrame = null;
        this.effectIcon = null;
        this.effectTimeIcon = null;
        this.effectStrIcon = null;
    }

    public void drawDamageText(int x, int y, int value) {
        // Draws the number four times, one pixel left, up, right and down, in the outline colour,
        // then once on top in the fill colour. This gives a 1-pixel outline with the text centred
        // on (x, y).
        final String text = "".concat(String.valueOf(String.valueOf(value)));
        GraphicsHelper.setColor(16777215);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2 - 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(16777215);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2, y - GraphicsHelper.fontHeight() / 2 - 1, 0);
        GraphicsHelper.setColor(16777215);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2 + 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(16777215);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2, y - GraphicsHelper.fontHeight() / 2 + 1, 0);
        GraphicsHelper.setColor(16711680);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2, y - GraphicsHelper.fontHeight() / 2, 0);
    }

    public void drawYellowNumber(int x, int y, int value) {
        // Same outline scheme as drawDamageText, with its own outline and fill colours.
        final String text = "".concat(String.valueOf(String.valueOf(value)));
        GraphicsHelper.setColor(16776960);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2 - 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(16776960);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2, y - GraphicsHelper.fontHeight() / 2 - 1, 0);
        GraphicsHelper.setColor(16776960);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2 + 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(16776960);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2, y - GraphicsHelper.fontHeight() / 2 + 1, 0);
        GraphicsHelper.setColor(255);
        GraphicsHelper.drawText(text, x - GraphicsHelper.textWidth(text) / 2, y - GraphicsHelper.fontHeight() / 2, 0);
    }

    public void drawDigits(int x, int y, int value) {
        // Shows at most two digits, tens then units, each a 6×7 cell taken from x = 6 × digit in
        // digitImage.
        final int digitWidth = 6;
        final int digitHeight = 7;
        final int srcY = 0;
        int digitIndex = 0;
        int offsetX = 0;

        // A two-digit value shifts left 3 so the pair stays centred where a single digit would
        // sit. For example, 42 draws 4 at x - 3 and 2 at x + 3, and 123 shows only 23.
        if (value >= 10) {
            offsetX = -3;
            GraphicsHelper.drawImageRegion(this.digitImage, digitWidth * (value / 10 % 10), srcY, digitWidth, digitHeight, 0, x + digitIndex++ * digitWidth + offsetX, y, 0);
        }

        GraphicsHelper.drawImageRegion(this.digitImage, digitWidth * (value % 10), srcY, digitWidth, digitHeight, 0, x + digitIndex++ * digitWidth + offsetX, y, 0);
    }

    public void drawCritText(int x, int y) {
        // Fixed label drawn with the same one-pixel outline scheme, centred on (x, y).
        final String s = "暴击";
        GraphicsHelper.setColor(16776960);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2 - 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(16776960);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2, y - GraphicsHelper.fontHeight() / 2 - 1, 0);
        GraphicsHelper.setColor(16776960);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2 + 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(16776960);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2, y - GraphicsHelper.fontHeight() / 2 + 1, 0);
        GraphicsHelper.setColor(255);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2, y - GraphicsHelper.fontHeight() / 2, 0);
    }

    public void drawDodgeText(int x, int y) {
        // Same outline scheme as the other labels, with its own outline and fill colours.
        final String s = "闪避";
        GraphicsHelper.setColor(0);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2 - 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(0);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2, y - GraphicsHelper.fontHeight() / 2 - 1, 0);
        GraphicsHelper.setColor(0);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2 + 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(0);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2, y - GraphicsHelper.fontHeight() / 2 + 1, 0);
        GraphicsHelper.setColor(16777215);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2, y - GraphicsHelper.fontHeight() / 2, 0);
    }

    public void drawLevelUpText(int x, int y) {
        // Same outline scheme, centred on (x, y) like the damage numbers.
        final String s = "升级";
        GraphicsHelper.setColor(255);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2 - 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(255);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2, y - GraphicsHelper.fontHeight() / 2 - 1, 0);
        GraphicsHelper.setColor(255);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2 + 1, y - GraphicsHelper.fontHeight() / 2, 0);
        GraphicsHelper.setColor(255);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2, y - GraphicsHelper.fontHeight() / 2 + 1, 0);
        GraphicsHelper.setColor(16777215);
        GraphicsHelper.drawText(s, x - GraphicsHelper.textWidth(s) / 2, y - GraphicsHelper.fontHeight() / 2, 0);
    }

    public void drawBattleBar(final int kind, final int level, final int hp, final int maxHp) {
        // kind 1 picks the second monster name in the stage row; any other kind picks the first.
        int nameIndex = 1;
        if (kind == 0) {
            nameIndex = 1;
        } else if (kind == 1) {
            nameIndex = 2;
        }
        // The panel is placed so the name, drawn 21 pixels into it, ends at the right screen edge.
        final int menuX = GameCanvas.screenWidth - 21 - GraphicsHelper.graphics.getFont().stringWidth(WorldMapScreen.stageNameTable[this.stage][nameIndex]);
        final int menuY = 2;
        GraphicsHelper.drawImage(this.monsterMenu, menuX, menuY, 0);
        GraphicsHelper.graphics.setColor(16777215);
        GraphicsHelper.graphics.drawString(WorldMapScreen.stageNameTable[this.stage][nameIndex], menuX + 21, menuY + (23 - GraphicsHelper.fontHeight()) / 2, 0);
        // Level digits go at (5, 13) inside the panel.
        this.drawDigits(menuX + 5, menuY + 13, level);
        // The HP frame is right-aligned with a 2-pixel margin just below the panel. maxHp must be
        // non-zero for the width division below.
        final int barX = GameCanvas.screenWidth - this.hpBarFrame.getWidth() - 2;
        final int barY = menuY + this.monsterMenu.getHeight() + 2;
        GraphicsHelper.drawImage(this.hpBarFrame, barX, barY, 0);
        // Fill width is hp × bar width ÷ maxHp, and the clip keeps the right part of the bar so it
        // empties from the left. For example, 15 of 60 on a 40-pixel bar shows 10 pixels from barX
        // + 32.
        final int hpWidth = hp * this.hpBar.getWidth() / maxHp;
        GraphicsHelper.graphics.setClip(barX + 2 + this.hpBar.getWidth() - hpWidth, barY + 1, this.hpBar.getWidth() - (this.hpBar.getWidth() - hpWidth), this.hpBar.getHeight());
        GraphicsHelper.drawImage(this.hpBar, barX + 2, barY + 1, 0);
        // Clip is restored so later drawing is not confined to the bar.
        GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public void releaseAll() {
        // Releases the UI and map images but not the minimap images, which have their own
        // releaseMiniMap.
        this.releaseUiImages();
        this.releaseMapImages();
    }

}
