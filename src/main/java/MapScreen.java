/*
 * Draws a stage built from a grid of cells, one cell at a time, and handles moves between cells,
 * the minimap and the in-game HUD. loadStageLayout picks a stage, sets the static stageIndex and
 * cellIndex, and returns a copy of that stage's cell table. The other methods read the grid
 * through the cells field, so the copy has to be stored there before any of them run.
 * drawConvection advances the animation clock each frame, and drawCell, hitCell and hitSpecial use
 * the same anchor slots and cell flags. A move runs startTransition, then updateTransition each
 * frame until the bars cover the screen, then placeCharacter, which switches cell and reverses the
 * wipe.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapScreen {
	/**
	 * View offsets added to every map coordinate. They are static, so all instances and outside
	 * readers share them; setOrigin and placeCharacter overwrite them.
	 */
	static int scrollX;
	static int scrollY;
	/**
	 * Twice the ground image width, because drawBackground tiles that image twice side by side.
	 * mapHalfWidth is used to centre anchor slots.
	 */
	static int mapWidth;
	static int mapHalfWidth;
	static int groundY;
	Image uiImage;
	Image groundImage;
	Image convectionBottomImage;
	Image convectionImage;
	Image crystalImage;
	Image crystalFrame1;
	Image crystalFrame2;
	Image shadowImage;
	/**
	 * Hit box for hitCell and hitSpecial, measured from an anchor slot's top-left: 14 right and 32
	 * down, 11 by 6 pixels.
	 */
	int hitOffsetX = 14; 
	int hitOffsetY = 32;
	int hitWidth = 11; 
	int hitHeight = 6;
	/**
	 * Two animation frames chosen by frameIndex, each with three parts as {srcX, srcY, width,
	 * height, offsetX, offsetY}. The two frames differ only in the offsetY of parts 1 and 2, so
	 * alternating them moves those parts up and down by 4 pixels.
	 */
	int[][][] frameTable = { 
		{ { 0, 0, 39, 13, 0, 28 }, { 40, 0, 11, 11, 14, -3 }, { 52, 0, 15, 12, 12, 10 } }, 
		{ { 0, 0, 39, 13, 0, 28 }, { 40, 0, 11, 11, 14, -7 }, { 52, 0, 15, 12, 12, 6 } } };
	/**
	 * Five x,y pairs, read at slot*2 and slot*2+1, in map coordinates before scrolling. Slot 0 is
	 * at the right edge, slot 1 is centred at the bottom, slot 2 is at the left edge, slot 3 is
	 * centred at the top, and slot 4 is in the centre.
	 */
	int[] anchorPositions;
	/**
	 * frameIndex toggles between 0 and 1 and animFrame cycles 0 to 3. Both advance once per
	 * drawConvection call; drawCell only reads them.
	 */
	int frameIndex;
	int animFrame;
	/**
	 * Step counter of the one-shot column 5 animation in drawCell, reset to 0 when it ends.
	 */
	int crystalStep;
	/**
	 * For stages whose stageIndex is below this value, the column 4 and 5 objects are shown and
	 * hit-tested even when the cell's column 6 is 0.
	 */
	static int lockLevel = 0;
	/**
	 * Grid of the current stage, one row per cell in row-major order with stageData[stageIndex][1]
	 * columns. Each row holds 9 flags: 0 to 3 open the exits at slots 0 to 3, 4 and 5 are the
	 * centre objects, 6 set to 1 lets those objects appear, 7 is the number shown after the area
	 * name, and 8 set to 1 hides the cell on the minimap.
	 */
	byte[][] cells;
	/**
	 * Zero-based stage number; it indexes stageData and stageNameTable.
	 */
	static int stageIndex;
	/**
	 * Row of cells for the cell now on screen, in the same numbering the minimap uses.
	 */
	static int cellIndex;
	static byte[][] flags = { { 1, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 } };
	String[] stageNames;
	/**
	 * One row per stage: [0] is the starting cell and [1] the grid's column count. Example: stage
	 * 1 is {6, 3, ...}, a 3-column grid over the 9 rows of layoutStage1 that starts at cell 6, the
	 * first cell of the bottom row.
	 */
	int[][] stageData = { { 6, 3, 63, 220, 0, 0, 0 }, { 3, 4, 175, 220, 2, -160, 0 }, { 9, 4, 119, 220, 2, -112, 0 },
			{ 10, 4, 63, 220, 0, 0, 0 }, { 0, 4, 63, 220, 0, 0, 0 }, { 20, 5, 63, 220, 0, 0, 0 },
			{ 24, 5, 119, 220, 2, -112, 0 }, { 4, 5, 175, 220, 2, -160, 0 }, { 0, 5, 63, 220, 0, 0, 0 },
			{ 24, 7, 119, 220, 2, -112, 0 } };
	/**
	 * One row per stage. Column 0 is the area name in the HUD label; columns 1 and 2 are the names
	 * drawStageInfo shows for monster types 0 and 1.
	 */
	static final String[][] stageNameTable = { 
		{ "爱德山脚", "爱德欧克", "克雷九世" }, 
		{ "西部大道", "大道欧克", "克雷八世" }, 
		{ "北部平原", "北部欧克", "克雷七世" }, 
		{ "南部平原", "南部欧克", "克雷六世" }, 
		{ "北部丛林", "丛林欧克", "克雷五世" }, 
		{ "爱德森林", "爱德欧克", "克雷四世" }, 
		{ "克雷伊科", "克雷欧克", "克雷三世" }, 
		{ "里德米亚", "里德欧克", "克雷二世" }, 
		{ "结印草原", "结印欧克", "克雷一世" }, 
		{ "神龙之巢", "小神龙欧克", "克雷始祖" } };
	/**
	 * Cell tables for stages 1 to 10, in the flag format described at cells. loadStageLayout hands
	 * out copies, because final only fixes the reference and drawCell writes into the rows.
	 */
	final byte[][] layoutStage1 = { { 0, 1, 0, 0, 0, 0, 0, 8, 0 }, { 1, 0, 0, 0, 1, 0, 0, 6, 0 }, { 0, 1, 1, 0, 0, 0, 0, 5, 0 }, { 0, 1, 0, 1, 0, 0, 0, 7, 0 },
			{ 1, 1, 0, 0, 0, 1, 0, 3, 0 }, { 0, 0, 1, 1, 0, 0, 0, 4, 0 }, { 1, 0, 0, 1, 0, 0, 1, 0, 0 }, { 1, 0, 1, 1, 0, 0, 0, 1, 0 },
			{ 0, 0, 1, 0, 0, 0, 0, 2, 0 } };
	final byte[][] layoutStage2 = { { 1, 1, 0, 0, 0, 0, 0, 12, 0 }, { 0, 1, 1, 0, 0, 0, 0, 11, 0 }, { 1, 1, 0, 0, 0, 0, 0, 1, 0 }, { 0, 0, 1, 0, 0, 0, 1, 0, 0 },
			{ 0, 1, 0, 1, 0, 0, 0, 13, 0 }, { 1, 0, 0, 1, 0, 0, 0, 10, 0 }, { 1, 1, 1, 1, 0, 0, 0, 2, 0 }, { 0, 0, 1, 0, 0, 0, 0, 3, 0 },
			{ 0, 1, 0, 1, 0, 0, 0, 14, 0 }, { 0, 1, 0, 0, 1, 0, 0, 9, 0 }, { 0, 1, 0, 1, 0, 0, 0, 4, 0 }, { 0, 1, 0, 0, 0, 0, 0, 7, 0 },
			{ 0, 0, 0, 1, 0, 1, 0, 15, 0 }, { 1, 0, 0, 1, 0, 0, 0, 8, 0 }, { 1, 0, 1, 1, 0, 0, 0, 5, 0 }, { 0, 0, 1, 1, 0, 0, 0, 6, 0 } };
	final byte[][] layoutStage3 = { { 1, 0, 0, 0, 1, 0, 0, 15, 0 }, { 0, 1, 1, 0, 0, 0, 0, 14, 0 }, { 1, 0, 0, 0, 0, 1, 0, 9, 0 }, { 0, 1, 1, 0, 0, 0, 0, 8, 0 },
			{ 1, 1, 0, 0, 0, 0, 0, 12, 0 }, { 0, 0, 1, 1, 0, 0, 0, 13, 0 }, { 1, 1, 0, 0, 0, 0, 0, 6, 0 }, { 0, 0, 1, 1, 0, 0, 0, 7, 0 },
			{ 0, 1, 0, 1, 0, 0, 0, 11, 0 }, { 0, 1, 0, 0, 0, 0, 1, 0, 0 }, { 1, 0, 0, 1, 0, 0, 0, 5, 0 }, { 0, 1, 1, 0, 0, 0, 0, 4, 0 },
			{ 1, 0, 0, 1, 0, 0, 1, 10, 0 }, { 1, 0, 1, 1, 0, 0, 0, 1, 0 }, { 1, 0, 1, 0, 0, 0, 0, 2, 0 }, { 0, 0, 1, 1, 0, 0, 0, 3, 0 } };
	final byte[][] layoutStage4 = { { 1, 1, 0, 0, 0, 0, 0, 10, 0 }, { 1, 0, 1, 0, 0, 0, 0, 11, 0 }, { 1, 0, 1, 0, 0, 0, 0, 12, 0 }, { 0, 1, 1, 0, 0, 0, 0, 13, 0 },
			{ 1, 0, 0, 1, 0, 0, 0, 9, 0 }, { 0, 1, 1, 0, 0, 1, 0, 8, 0 }, { 1, 0, 0, 0, 1, 0, 0, 15, 0 }, { 0, 0, 1, 1, 0, 0, 0, 14, 0 },
			{ 1, 1, 0, 0, 0, 0, 0, 6, 0 }, { 0, 0, 1, 1, 0, 0, 0, 7, 0 }, { 1, 0, 0, 0, 0, 0, 1, 0, 0 }, { 0, 1, 1, 0, 0, 0, 0, 1, 0 },
			{ 1, 0, 0, 1, 0, 0, 0, 5, 0 }, { 1, 0, 1, 0, 0, 0, 0, 4, 0 }, { 1, 0, 1, 0, 0, 0, 0, 3, 0 }, { 0, 0, 1, 1, 0, 0, 0, 2, 0 } };
	final byte[][] layoutStage5 = { { 1, 0, 0, 0, 0, 0, 1, 0, 0 }, { 0, 1, 1, 0, 0, 0, 0, 1, 0 }, { 1, 1, 0, 0, 0, 0, 0, 8, 0 }, { 0, 1, 1, 0, 0, 0, 0, 9, 0 },
			{ 1, 1, 0, 0, 0, 0, 0, 3, 0 }, { 0, 0, 1, 1, 0, 0, 0, 2, 0 }, { 0, 1, 0, 1, 0, 0, 0, 7, 0 }, { 0, 1, 0, 1, 0, 0, 0, 10, 0 },
			{ 1, 0, 0, 1, 0, 0, 0, 4, 0 }, { 1, 0, 1, 0, 0, 0, 0, 5, 0 }, { 0, 0, 1, 1, 1, 0, 0, 6, 0 }, { 0, 1, 0, 1, 0, 0, 0, 11, 0 },
			{ 1, 0, 0, 0, 0, 1, 0, 15, 0 }, { 1, 0, 1, 0, 0, 0, 0, 14, 0 }, { 1, 0, 1, 0, 0, 0, 0, 13, 0 }, { 0, 0, 1, 1, 0, 0, 0, 12, 0 } };
	final byte[][] layoutStage6 = { { 1, 1, 0, 0, 0, 1, 0, 19, 0 }, { 0, 0, 1, 0, 0, 0, 0, 20, 0 }, { 1, 1, 0, 0, 0, 0, 0, 10, 0 }, { 1, 1, 1, 0, 0, 0, 0, 9, 0 },
			{ 0, 1, 1, 0, 0, 0, 0, 8, 0 }, { 0, 1, 0, 1, 0, 0, 0, 18, 0 }, { 1, 1, 0, 0, 0, 0, 0, 12, 0 }, { 0, 0, 1, 1, 0, 0, 0, 11, 0 },
			{ 0, 0, 0, 1, 0, 0, 0, 0, 0 }, { 0, 1, 0, 1, 0, 0, 0, 7, 0 }, { 0, 1, 0, 1, 0, 0, 0, 17, 0 }, { 1, 0, 0, 1, 1, 0, 0, 13, 0 },
			{ 0, 0, 1, 0, 0, 0, 0, 14, 0 }, { 0, 1, 0, 0, 0, 0, 0, 0, 0 }, { 0, 1, 0, 1, 0, 0, 0, 6, 0 }, { 1, 0, 0, 1, 0, 0, 0, 16, 0 },
			{ 0, 1, 1, 0, 0, 0, 0, 15, 0 }, { 1, 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 1, 1, 1, 0, 0, 0, 4, 0 }, { 0, 1, 1, 1, 0, 0, 0, 5, 0 },
			{ 1, 0, 0, 0, 0, 0, 1, 0, 0 }, { 1, 0, 1, 1, 0, 0, 0, 1, 0 }, { 1, 0, 1, 0, 0, 0, 0, 2, 0 }, { 0, 0, 1, 1, 0, 0, 0, 3, 0 },
			{ 0, 0, 0, 1, 0, 0, 0, 0, 0 } };
	final byte[][] layoutStage7 = { { 1, 0, 0, 0, 0, 1, 0, 20, 0 }, { 1, 0, 1, 0, 0, 0, 0, 19, 0 }, { 1, 0, 1, 0, 0, 0, 0, 18, 0 }, { 1, 0, 1, 0, 0, 0, 0, 17, 0 },
			{ 0, 1, 1, 0, 0, 0, 0, 16, 0 }, { 1, 1, 0, 0, 0, 0, 0, 9, 0 }, { 1, 0, 1, 0, 0, 0, 0, 10, 0 }, { 1, 1, 1, 0, 0, 0, 0, 11, 0 },
			{ 0, 1, 1, 0, 0, 0, 0, 12, 0 }, { 0, 1, 0, 1, 0, 0, 0, 15, 0 }, { 1, 0, 0, 1, 0, 0, 0, 8, 0 }, { 0, 1, 1, 0, 1, 0, 0, 7, 0 },
			{ 0, 1, 0, 1, 0, 0, 0, 21, 0 }, { 1, 1, 0, 1, 0, 0, 0, 13, 0 }, { 0, 1, 1, 1, 0, 0, 0, 14, 0 }, { 1, 1, 0, 0, 0, 0, 0, 5, 0 },
			{ 0, 0, 1, 1, 0, 0, 0, 6, 0 }, { 0, 0, 0, 1, 0, 0, 0, 22, 0 }, { 1, 0, 0, 1, 0, 0, 0, 21, 0 }, { 0, 0, 1, 1, 0, 0, 0, 22, 0 },
			{ 1, 0, 0, 1, 0, 0, 0, 4, 0 }, { 1, 0, 1, 0, 0, 0, 0, 3, 0 }, { 1, 0, 1, 0, 0, 0, 0, 2, 0 }, { 1, 0, 1, 0, 0, 0, 0, 1, 0 }, { 0, 0, 1, 0, 0, 0, 0, 0, 0 } };
	final byte[][] layoutStage8 = { { 1, 1, 0, 0, 0, 1, 0, 8, 0 }, { 1, 0, 1, 0, 0, 0, 0, 7, 0 }, { 0, 1, 1, 0, 0, 0, 0, 6, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 1 },
			{ 0, 1, 0, 0, 0, 0, 1, 0, 0 }, { 0, 1, 0, 1, 0, 0, 0, 11, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 1 }, { 0, 1, 0, 1, 0, 0, 0, 5, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 1 }, { 0, 1, 0, 1, 0, 0, 0, 1, 0 }, { 1, 1, 0, 1, 0, 0, 0, 10, 0 }, { 1, 0, 1, 0, 0, 0, 0, 9, 0 },
			{ 1, 1, 1, 1, 0, 0, 0, 4, 0 }, { 1, 0, 1, 0, 0, 0, 0, 3, 0 }, { 0, 0, 1, 1, 0, 0, 0, 2, 0 }, { 0, 1, 0, 1, 0, 0, 0, 12, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 1 }, { 0, 1, 0, 1, 0, 0, 0, 13, 0 }, { 1, 1, 0, 0, 0, 0, 0, 16, 0 }, { 0, 0, 1, 0, 0, 0, 0, 17, 0 },
			{ 1, 0, 0, 0, 1, 0, 0, 19, 0 }, { 1, 0, 1, 0, 0, 0, 0, 18, 0 }, { 1, 0, 1, 1, 0, 0, 0, 14, 0 }, { 0, 0, 1, 1, 0, 0, 0, 15, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 1 } };
	final byte[][] layoutStage9 = { { 1, 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 0, 1, 0, 0, 0, 0, 1, 0 }, { 1, 0, 1, 0, 0, 0, 0, 2, 0 }, { 1, 0, 1, 0, 0, 0, 0, 3, 0 },
			{ 0, 1, 1, 0, 0, 0, 0, 4, 0 }, { 1, 1, 0, 0, 0, 0, 0, 15, 0 }, { 1, 0, 1, 0, 0, 0, 0, 16, 0 }, { 1, 0, 1, 0, 0, 0, 0, 17, 0 },
			{ 0, 1, 1, 0, 0, 0, 0, 18, 0 }, { 0, 1, 0, 1, 0, 0, 0, 5, 0 }, { 0, 1, 0, 1, 0, 0, 0, 14, 0 }, { 1, 1, 0, 0, 0, 0, 0, 23, 0 },
			{ 0, 0, 1, 0, 1, 0, 0, 24, 0 }, { 0, 1, 0, 1, 0, 0, 0, 19, 0 }, { 0, 1, 0, 1, 0, 0, 0, 6, 0 }, { 0, 1, 0, 1, 0, 0, 0, 13, 0 },
			{ 1, 0, 0, 1, 0, 0, 0, 22, 0 }, { 1, 0, 1, 0, 0, 1, 0, 21, 0 }, { 0, 0, 1, 1, 0, 0, 0, 20, 0 }, { 0, 1, 0, 1, 0, 0, 0, 7, 0 },
			{ 1, 0, 0, 1, 0, 0, 0, 12, 0 }, { 1, 0, 1, 0, 0, 0, 0, 11, 0 }, { 1, 0, 1, 0, 0, 0, 0, 10, 0 }, { 1, 0, 1, 0, 0, 0, 0, 9, 0 },
			{ 0, 0, 1, 1, 0, 1, 0, 8, 0 } };
	final byte[][] layoutStage10 = { { 1, 1, 0, 0, 0, 1, 0, 18, 0 }, { 1, 1, 1, 0, 0, 0, 0, 17, 0 }, { 1, 1, 1, 0, 0, 0, 0, 16, 0 }, { 1, 1, 1, 0, 0, 0, 0, 15, 0 },
			{ 1, 1, 1, 0, 0, 0, 0, 14, 0 }, { 1, 1, 1, 0, 0, 0, 0, 13, 0 }, { 0, 1, 1, 0, 0, 0, 0, 12, 0 }, { 1, 1, 0, 1, 0, 0, 0, 19, 0 },
			{ 1, 1, 1, 1, 0, 0, 0, 32, 0 }, { 1, 1, 1, 1, 0, 0, 0, 33, 0 }, { 1, 1, 1, 1, 0, 0, 0, 34, 0 }, { 1, 1, 1, 1, 0, 0, 0, 35, 0 },
			{ 1, 1, 1, 1, 0, 0, 0, 36, 0 }, { 0, 1, 1, 1, 0, 0, 0, 11, 0 }, { 1, 1, 0, 1, 0, 0, 0, 20, 0 }, { 1, 1, 1, 1, 0, 0, 0, 31, 0 },
			{ 1, 1, 1, 1, 0, 0, 0, 46, 0 }, { 1, 1, 1, 1, 0, 0, 0, 45, 0 }, { 1, 1, 1, 1, 0, 0, 0, 44, 0 }, { 1, 1, 1, 1, 0, 0, 0, 37, 0 },
			{ 0, 1, 1, 1, 0, 0, 0, 10, 0 }, { 1, 1, 0, 1, 0, 0, 0, 21, 0 }, { 1, 1, 1, 1, 0, 0, 0, 30, 0 }, { 1, 1, 1, 1, 0, 0, 0, 47, 0 },
			{ 1, 1, 1, 1, 0, 0, 1, 0, 0 }, { 1, 1, 1, 1, 0, 0, 0, 43, 0 }, { 1, 1, 1, 1, 0, 0, 0, 38, 0 }, { 0, 1, 1, 1, 0, 0, 0, 9, 0 },
			{ 1, 1, 0, 1, 0, 0, 0, 22, 0 }, { 1, 1, 1, 1, 1, 0, 0, 29, 0 }, { 1, 1, 1, 1, 0, 0, 0, 48, 0 }, { 1, 1, 1, 1, 0, 0, 0, 1, 0 },
			{ 1, 1, 1, 1, 0, 0, 0, 42, 0 }, { 1, 1, 1, 1, 0, 0, 0, 39, 0 }, { 0, 1, 1, 1, 0, 0, 0, 8, 0 }, { 1, 1, 0, 1, 0, 0, 0, 23, 0 },
			{ 1, 1, 1, 1, 0, 0, 0, 28, 0 }, { 1, 1, 1, 1, 0, 0, 0, 27, 0 }, { 1, 1, 1, 1, 0, 0, 0, 2, 0 }, { 1, 1, 1, 1, 0, 0, 0, 41, 0 },
			{ 1, 1, 1, 1, 0, 1, 0, 40, 0 }, { 0, 1, 1, 1, 0, 0, 0, 7, 0 }, { 1, 0, 0, 1, 0, 0, 0, 24, 0 }, { 1, 0, 1, 1, 0, 0, 0, 25, 0 },
			{ 1, 0, 1, 1, 0, 0, 0, 26, 0 }, { 1, 0, 1, 1, 0, 0, 0, 3, 0 }, { 1, 0, 1, 1, 0, 0, 0, 4, 0 }, { 1, 0, 1, 1, 0, 0, 0, 5, 0 },
			{ 0, 0, 1, 1, 0, 0, 0, 6, 0 } };

	/**
	 * Set by startTransition and read by placeCharacter. 0 moves one cell right, 1 one row down, 2
	 * one cell left, 3 one row up, and 4 jumps to a fixed cell.
	 */
	int transitionType;
	/**
	 * 0 closes black bars from the left and right, 1 closes them from the top and bottom, and 2
	 * draws no bars.
	 */
	int wipeDirection;
	int barX;
	int barY;
	/**
	 * Bar thickness in pixels; it grows by wipeStep after each drawn frame.
	 */
	int barWidth;
	int barHeight;
	/**
	 * Number of coming updateTransition calls that return 0 at once without drawing.
	 */
	int pauseFrames;
	/**
	 * True from startTransition until placeCharacter has handled the move, so the move is applied
	 * only once.
	 */
	boolean pendingEnter;
	int tempFrame;
	boolean[][] cellVisited;
	/**
	 * Set to +10 while the bars close, and to -10 after reverseTransition while they open.
	 */
	int wipeStep;
	Image miniMapBackImage;
	Image miniMapImage;
	Image confirmImage;
	/**
	 * Source rectangles {x, y, width, height} in the minimap sheet: 0 is the cell square, 1 the
	 * horizontal link, 2 the vertical link, 3 and 5 the markers for columns 5 and 4, and 4 the
	 * current-cell marker.
	 */
	byte[][] cellRects = { { 0, 0, 16, 16 }, { 16, 0, 6, 4 }, { 16, 4, 4, 6 }, { 22, 0, 9, 10 }, { 32, 0, 9, 10 },
			{ 42, 0, 9, 10 } };
	Image statusBarImage;
	Image statusImage;
	Image expBarImage;
	Image windowImage;
	Image hpBarImage;
	Image hpBarBackImage;
	Image monsterMenuImage;
	Image numberImage;
	Image smallNumberImage;
	Image effectIconImage;
	Image effectTimeImage;
	Image effectStrImage;

	/**
	 * loadMapImages reads Hero.topBound, Hero.bottomBound and GameCanvas.screenHeight, so those
	 * must already hold their final values when the screen is built.
	 */
	public MapScreen() {
		loadMapImages();
		loadUiImages();
	}

	/**
	 * Drops the references so the images can be collected. drawBackground and drawCell need
	 * loadMapImages again before use.
	 */
	public void releaseMapImages() {
		groundImage = null;
		uiImage = null;
		convectionImage = null;
		convectionBottomImage = null;
		crystalImage = null;
		crystalFrame2 = null;
		crystalFrame1 = null;
	}

	/**
	 * Writes the static offsets, so the change reaches every reader of scrollX and scrollY.
	 */
	public void setOrigin(int newScrollX, int newScrollY) {
		scrollX = newScrollX;
		scrollY = newScrollY;
	}

	/**
	 * Loads the map sprites, then derives the map size and anchors from the ground image size and
	 * the hero's vertical bounds. Example: a ground image 180 wide gives mapWidth 360 and
	 * mapHalfWidth 180, which puts slot 0 at x 318 and the centred slots at x 159.
	 */
	public void loadMapImages() {
		try {
			groundImage = Image.createImage("/Map/chizushita.png");
			uiImage = Image.createImage("/Map/chizuui.png");
			convectionImage = Image.createImage("/Map/convection.png");
			convectionBottomImage = Image.createImage("/Map/convectionbottom.png");
			crystalImage = Image.createImage("/Map/Cristal.png");
			crystalFrame1 = Image.createImage("/Map/Cristal1.png");
			crystalFrame2 = Image.createImage("/Map/Cristal2.png");
			shadowImage = Image.createImage("/Monster/shadow.png");
		} catch (IOException e1) {
		}
		mapWidth = groundImage.getWidth() * 2;
		mapHalfWidth = mapWidth / 2;
		groundY = groundImage.getHeight() - 35;
		// placeCharacter resets scrollY to this same value in every case.
		scrollY = GameCanvas.screenHeight - 320;
		anchorPositions = new int[10];
		anchorPositions[0] = mapWidth - 42;
		// Middle of the hero's vertical band minus 38, shared by slots 0, 2 and 4. Example: bounds
		// 100 and 200 give 150 - 38 = 112.
		anchorPositions[1] = Hero.topBound + (Hero.bottomBound - Hero.topBound) / 2 - 38;
		anchorPositions[2] = mapHalfWidth - 21;
		anchorPositions[3] = Hero.bottomBound - 48;
		anchorPositions[4] = 0;
		anchorPositions[5] = Hero.topBound + (Hero.bottomBound - Hero.topBound) / 2 - 38;
		anchorPositions[6] = mapHalfWidth - 21;
		anchorPositions[7] = Hero.topBound - 19;
		anchorPositions[8] = mapHalfWidth - 21;
		anchorPositions[9] = Hero.topBound + (Hero.bottomBound - Hero.topBound) / 2 - 38;
	}

	/**
	 * Draws the back layer at a third of the scroll offset for parallax, then the ground at the
	 * full offset. Each layer is drawn twice side by side so a scrolled view shows no gap; a
	 * single copy is drawn only at offset 0 on a screen exactly one back image wide. Example:
	 * offset -90 puts the back layer at -30 and its second copy at -30 plus its width. The
	 * convection bottoms are drawn last when asked for.
	 */
	public void drawBackground(Graphics graphics, boolean convection) {
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (scrollX + GameCanvas.scrollX == 0 && GameCanvas.screenWidth == uiImage.getWidth()) {
			graphics.drawImage(uiImage, (scrollX + GameCanvas.scrollX) / 3, scrollY, 0);
		} else {
			graphics.drawImage(uiImage, (scrollX + GameCanvas.scrollX) / 3, scrollY, 0);
			graphics.drawImage(uiImage, (scrollX + GameCanvas.scrollX) / 3 + uiImage.getWidth(), scrollY, 0);
		}
		if (scrollX + GameCanvas.scrollX == 0 && GameCanvas.screenWidth == uiImage.getWidth()) {
			graphics.drawImage(groundImage, scrollX + GameCanvas.scrollX, scrollY, 0);
		} else {
			graphics.drawImage(groundImage, scrollX + GameCanvas.scrollX, scrollY, 0);
			graphics.drawImage(groundImage, scrollX + GameCanvas.scrollX + groundImage.getWidth(), scrollY, 0);
		}
		if (convection) {
			drawConvection(graphics);
		}
	}

	public void onEnter() {
	}

	/**
	 * Draws one object of the current cell. Part 5 and part 4 are the column 5 and column 4
	 * objects at slot 4; any other part draws both convection layers at that anchor slot.
	 */
	public void drawCell(int part, Graphics graphics) {
		if (part == 5) {
			if (cells[cellIndex][5] == 1) {
				GraphicsHelper.drawImageRegion(crystalImage, animFrame * 14, 0, 14, 25, 0, scrollX + anchorPositions[8] + 12,
						anchorPositions[9] + scrollY, 0);
			} else if (cells[cellIndex][5] == 2) {
				++crystalStep;
				if (crystalStep < 4) {
					GraphicsHelper.drawImageRegion(crystalImage, animFrame * 14, 0, 14, 25, 0, scrollX + anchorPositions[8] + 12,
							anchorPositions[9] + scrollY, 0);
				} else {
					// +12+7 is the centre of the 14-wide crystal. Subtracting 16 centres the
					// 32-wide frame on it, and subtracting 10 below does the same for the 20-wide
					// sprite.
					GraphicsHelper.drawImageRegion(crystalFrame2, 0, (crystalStep - 4) * 32, 32, 32, 0,
							scrollX + anchorPositions[8] + 12 + 7 - 16, anchorPositions[9] + scrollY + 12 - 16, 0);
				}
				if (crystalStep > 8) {
					crystalStep = 0;
					cells[cellIndex][5] = 3;
				}
			}
		} else if (part == 4) {
			if (cells[cellIndex][4] == 1) {
				GraphicsHelper.drawImageRegion(crystalFrame1, 0, animFrame * 20, 20, 20, 0, scrollX + anchorPositions[8] + 12 + 7 - 10,
						anchorPositions[9] + scrollY, 0);
			}
		} else {
			// This branch reads anchorPositions[part*2 + 1], so only parts 0 to 3 have a valid
			// anchor pair here.
			graphics.drawImage(convectionBottomImage, scrollX + anchorPositions[part * 2] + frameTable[frameIndex][0][4],
					anchorPositions[part * 2 + 1] + frameTable[frameIndex][0][5] + scrollY, 0);
			graphics.drawImage(convectionImage, scrollX + anchorPositions[part * 2] + frameTable[frameIndex][1][4],
					anchorPositions[part * 2 + 1] + frameTable[frameIndex][1][5] + scrollY, 0);
		}
	}

	/**
	 * Serves as the map's animation clock: each call advances frameIndex and animFrame, and
	 * drawCell uses the values from the latest call. It then draws the bottom layer under every
	 * open exit 0 to 3. It also draws one under slot 4 when column 4 is 1, or column 5 is 1 or 2,
	 * provided column 6 is 1 or the stage is below lockLevel.
	 */
	public void drawConvection(Graphics graphics) {
		++frameIndex;
		++animFrame;
		if (animFrame > 3) {
			animFrame = 0;
		}
		if (frameIndex > 1) {
			frameIndex = 0;
		}
		for (int i = 0; i < 4; ++i) {
			if (cells[cellIndex][i] == 1) {
				graphics.drawImage(convectionBottomImage,
						scrollX + anchorPositions[i * 2] + frameTable[frameIndex][0][4],
						anchorPositions[i * 2 + 1] + frameTable[frameIndex][0][5] + scrollY, 0);
			}
		}
		if (cells[cellIndex][4] == 1 && (cells[cellIndex][6] == 1 || stageIndex < lockLevel)) {
			graphics.drawImage(convectionBottomImage, scrollX + anchorPositions[8] + frameTable[frameIndex][0][4],
					anchorPositions[9] + frameTable[frameIndex][0][5] + scrollY, 0);
		}
		if ((cells[cellIndex][5] == 1 || cells[cellIndex][5] == 2)
				&& (cells[cellIndex][6] == 1 || stageIndex < lockLevel)) {
			graphics.drawImage(convectionBottomImage, scrollX + anchorPositions[8] + frameTable[frameIndex][0][4],
					anchorPositions[9] + frameTable[frameIndex][0][5] + scrollY, 0);
		}
	}

	/**
	 * Tests a rectangle in screen coordinates against the hit box of each open exit, in order 0 to
	 * 3. It returns the first index that overlaps, or -1 if none does. Example: slot 2 at x 0 with
	 * scrollX 0 gives a box from x 14 to 25.
	 */
	public int hitCell(int x, int y, int width, int height) {
		for (int idx = 0; idx < 4; ++idx) {
			if (cells[cellIndex][idx] == 1
					&& GraphicsHelper.rectsOverlap(x, y, width, height, anchorPositions[idx * 2] + scrollX + hitOffsetX,
							anchorPositions[idx * 2 + 1] + scrollY + hitOffsetY, hitWidth, hitHeight)) {
				return idx;
			}
		}
		return -1;
	}

	/**
	 * Uses the same hit box at slot 4 for the centre objects, with the same gate as
	 * drawConvection. Column 5 is tried first, so 5 wins when both flags are 1. Column 5 in state
	 * 2 or 3 no longer counts as a hit.
	 */
	public int hitSpecial(int x, int y, int width, int height) {
		if (cells[cellIndex][5] == 1 && (cells[cellIndex][6] == 1 || stageIndex < lockLevel) && GraphicsHelper.rectsOverlap(x, y, width,
				height, anchorPositions[8] + scrollX + hitOffsetX, anchorPositions[9] + scrollY + hitOffsetY,
				hitWidth, hitHeight)) {
			return 5;
		}
		if (cells[cellIndex][4] == 1 && (cells[cellIndex][6] == 1 || stageIndex < lockLevel) && GraphicsHelper.rectsOverlap(x, y, width,
				height, anchorPositions[8] + scrollX + hitOffsetX, anchorPositions[9] + scrollY + hitOffsetY,
				hitWidth, hitHeight)) {
			return 4;
		}
		return -1;
	}

	/**
	 * stage is one-based; a value outside 1 to 10 throws at the stageData lookup before the
	 * switch. As side effects it sets stageIndex, stageNames and cellIndex to the stage's start
	 * cell. It returns a row-by-row copy, so changes made while playing leave the template intact
	 * for a later reload.
	 */
	public byte[][] loadStageLayout(int stage) {
		byte[][] layout = null;
		stageIndex = stage - 1;
		stageNames = getStageNames(stageIndex);
		cellIndex = stageData[stageIndex][0];
		switch (stage) {
		case 1:
			layout = new byte[layoutStage1.length][layoutStage1[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage1[i], 0, layout[i], 0, layout[i].length);
			break;
		case 2:
			layout = new byte[layoutStage2.length][layoutStage2[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage2[i], 0, layout[i], 0, layout[i].length);
			break;
		case 3:
			layout = new byte[layoutStage3.length][layoutStage3[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage3[i], 0, layout[i], 0, layout[i].length);
			break;
		case 4:
			layout = new byte[layoutStage4.length][layoutStage4[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage4[i], 0, layout[i], 0, layout[i].length);
			break;
		case 5:
			layout = new byte[layoutStage5.length][layoutStage5[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage5[i], 0, layout[i], 0, layout[i].length);
			break;
		case 6:
			layout = new byte[layoutStage6.length][layoutStage6[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage6[i], 0, layout[i], 0, layout[i].length);
			break;
		case 7:
			layout = new byte[layoutStage7.length][layoutStage7[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage7[i], 0, layout[i], 0, layout[i].length);
			break;
		case 8:
			layout = new byte[layoutStage8.length][layoutStage8[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage8[i], 0, layout[i], 0, layout[i].length);
			break;
		case 9:
			layout = new byte[layoutStage9.length][layoutStage9[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage9[i], 0, layout[i], 0, layout[i].length);
			break;
		case 10:
			layout = new byte[layoutStage10.length][layoutStage10[0].length];
			for (int i = 0; i < layout.length; ++i) System.arraycopy(layoutStage10[i], 0, layout[i], 0, layout[i].length);
		}
		return layout;
	}

	public String[] getStageNames(int index) {
		return stageNameTable[index];
	}

	/**
	 * Starts the closing wipe for a move of the given type. Types outside 0 to 4 leave
	 * wipeDirection at its earlier value. The bars start empty with a step of 10, and pendingEnter
	 * is set so the next placeCharacter call acts.
	 */
	public void startTransition(int type) {
		// The state in nextState is kept in pendingState while nextState is switched to
		// SUB_TRANSITION for the wipe.
		GameCanvas.pendingState = GameCanvas.nextState;
		GameCanvas.nextState = GameCanvas.SUB_TRANSITION;
		transitionType = type;
		switch (transitionType) {
		case 0:
		case 2:
			wipeDirection = 1;
			break;
		case 1:
		case 3:
			wipeDirection = 0;
			break;
		case 4:
			wipeDirection = 2;
		}
		barX = 0;
		barY = 0;
		barWidth = 0;
		barHeight = 0;
		wipeStep = 10;
		pauseFrames = 0;
		pendingEnter = true;
	}

	// Returns 0 while paused or once the bars cover the screen; otherwise -1 while the
	// bar sizes are non-negative and 1 after one of them has gone below zero.
	public int updateTransition(boolean draw) {
		// After placeCharacter, each of these paused calls returns 0 without drawing.
		if (pauseFrames > 0) {
			--pauseFrames;
			return 0;
		}
		if (draw) {
			GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			switch (wipeDirection) {
			case 0:
				GraphicsHelper.setColor(0);
				GraphicsHelper.graphics.fillRect(0, barY, barWidth, GameCanvas.screenHeight);
				GraphicsHelper.graphics.fillRect(GameCanvas.screenWidth - barWidth, barY, barWidth, GameCanvas.screenHeight);
				// The bar grows after the fill, so the first drawn frame has zero width.
				barWidth += wipeStep;
				break;
			case 1:
				GraphicsHelper.setColor(0);
				GraphicsHelper.graphics.fillRect(barX, 0, GameCanvas.screenWidth, barHeight);
				GraphicsHelper.graphics.fillRect(barX, GameCanvas.screenHeight - barHeight, GameCanvas.screenWidth, barHeight);
				barHeight += wipeStep;
				break;
			default:
			}
		}
		// Example: on a screen 240 high with a step of 10, barHeight reaches 120 on the twelfth
		// drawn call and 0 is returned. After reverseTransition the bars shrink, and 1 is returned
		// once the height is -10. With direction 2 both sizes stay 0, so the result stays -1.
		if (barWidth * 2 < GameCanvas.screenWidth && barHeight * 2 < GameCanvas.screenHeight) {
			if (barWidth >= 0 && barHeight >= 0) {
				return -1;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Flips the sign of the step, which turns a closing wipe into an opening one; a second call
	 * restores closing.
	 */
	public void reverseTransition() {
		wipeStep = -wipeStep;
	}

	/**
	 * Runs once per transition, guarded by pendingEnter. It moves cellIndex by 1 for a horizontal
	 * move or by the grid's column count for a vertical one, and resets the view. It places the
	 * hero just inside the side of the new cell opposite the move. It then flips the wipe, draws
	 * the first opening frame and holds for 3 calls.
	 */
	public void placeCharacter(Hero hero) {
		if (!pendingEnter) {
			return;
		}
		hero.resetToIdle();
		switch (transitionType) {
		case 0:
			// Moving right enters the next cell at the left slot.
			++cellIndex;
			scrollX = 0;
			scrollY = GameCanvas.screenHeight - 320;
			hero.x = anchorPositions[4] + hero.hitWidth + frameTable[0][0][2];
			hero.y = scrollY + anchorPositions[5] + frameTable[0][0][5] + frameTable[0][0][3];
			break;
		case 1:
			// In the row-major grid, one row down is one column count further on; the hero enters
			// at the top slot.
			cellIndex += stageData[stageIndex][1];
			scrollX = GameCanvas.screenWidth - 360;
			scrollY = GameCanvas.screenHeight - 320;
			hero.x = scrollX + anchorPositions[6] + frameTable[0][0][2] / 2;
			hero.y = scrollY + anchorPositions[7] + 38 + hero.hitHeight;
			break;
		case 2:
			--cellIndex;
			// Aligns the map's right edge with the screen's right edge, since scrollX + mapWidth =
			// screenWidth; the hero enters at the right slot.
			scrollX = GameCanvas.screenWidth - mapWidth;
			scrollY = GameCanvas.screenHeight - 320;
			hero.x = scrollX + anchorPositions[0] - hero.hitWidth;
			hero.y = scrollY + anchorPositions[1] + frameTable[0][0][5] + frameTable[0][0][3];
			break;
		case 3:
			cellIndex -= stageData[stageIndex][1];
			scrollX = GameCanvas.screenWidth - 360;
			scrollY = GameCanvas.screenHeight - 320;
			hero.x = scrollX + anchorPositions[2] + frameTable[0][0][2] / 2;
			hero.y = scrollY + anchorPositions[3] + frameTable[0][0][5] - 10;
			break;
		case 4:
			// Jumps to a fixed cell number instead of stepping, and enters at the left slot as
			// type 0 does.
			cellIndex = 100;
			scrollX = 0;
			scrollY = GameCanvas.screenHeight - 320;
			hero.x = scrollX + anchorPositions[4] + hero.hitWidth + frameTable[0][0][2];
			hero.y = scrollY + anchorPositions[5] + hero.hitHeight + frameTable[0][0][5];
			break;
		}
		reverseTransition();
		// Draws one opening frame right away, which also applies the first negative step.
		updateTransition(true);
		pendingEnter = false;
		pauseFrames = 3;
	}

	public void loadMiniMapImages() {
		try {
			miniMapBackImage = Image.createImage("/MiniMap/chiisaichizubaku.png");
			miniMapImage = Image.createImage("/MiniMap/chiisaichizu.png");
			confirmImage = Image.createImage("/PopMenu/kakuninn.png");
		} catch (IOException e1) {
		}
	}

	public void releaseMiniMapImages() {
		miniMapBackImage = null;
		miniMapImage = null;
		confirmImage = null;
	}

	/**
	 * Needs loadMiniMapImages first. The first pass draws every visible cell square, so the links
	 * and markers of the second pass land on top; cells whose column 8 is 1 are skipped in both
	 * passes. Each sprite is drawn by clipping to its target rectangle and drawing the whole sheet
	 * shifted by minus its source x and y.
	 */
	public void drawMiniMap() {
		GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsHelper.drawImage(miniMapBackImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
		// Grid size in pixels, centred inside a 174 by 136 area. Example: stage 1 has 3 columns
		// and 9 cells, so 3 rows, giving 3*16 + 2*4 = 56 each way. originX then adds (174 - 56)/2
		// + 1 = 60 to the left edge of the 176-wide box.
		int cols = stageData[stageIndex][1] * 16 + (stageData[stageIndex][1] - 1) * 4;
		int rows = cells.length / stageData[stageIndex][1] * 16
				+ (cells.length / stageData[stageIndex][1] - 1) * 4;
		int originX = (GameCanvas.screenWidth - 176) / 2 + (174 - cols) / 2 + 1;
		int originY = (GameCanvas.screenHeight - 208) / 2 + (136 - rows) / 2 + 1 + 4;
		for (int row = 0; row < cells.length / stageData[stageIndex][1]; ++row) {
			for (int col = 0; col < stageData[stageIndex][1]; ++col) {
				// Cells are spaced 19 pixels apart. The cell number is row*columns + col, the same
				// numbering cellIndex uses.
				int cell = row * stageData[stageIndex][1] + col;
				if (cells[cell][8] != 1) {
					GraphicsHelper.graphics.setClip(originX + col * 19, originY + row * 19, cellRects[0][2], cellRects[0][3]);
					GraphicsHelper.drawImage(miniMapImage, originX - cellRects[0][0] + col * 19,
							originY - cellRects[0][1] + row * 19, 0);
				}
			}
		}
		for (int row = 0; row < cells.length / stageData[stageIndex][1]; ++row) {
			for (int col = 0; col < stageData[stageIndex][1]; ++col) {
				int cell = row * stageData[stageIndex][1] + col;
				if (cells[cell][8] != 1) {
					// Column 0 draws a 6-by-4 link from the square's right edge, vertically
					// centred at x 15 and y 6 within the cell.
					if (cells[cell][0] == 1) {
						GraphicsHelper.graphics.setClip(originX + cellRects[0][2] - 1 + col * 19,
								originY + cellRects[0][3] / 2 - cellRects[1][3] / 2 + row * 19, cellRects[1][2],
								cellRects[1][3]);
						GraphicsHelper.drawImage(miniMapImage,
								originX + cellRects[0][2] - 1 - cellRects[1][0] + col * 19, originY
										+ cellRects[0][3] / 2 - cellRects[1][3] / 2 - cellRects[1][1] + row * 19,
								0);
					}
					// Column 1 draws a 4-by-6 link below the square, horizontally centred at x 6
					// and y 15.
					if (cells[cell][1] == 1) {
						GraphicsHelper.graphics.setClip(originX + cellRects[0][2] / 2 - cellRects[2][2] / 2 + col * 19,
								originY + cellRects[0][3] - 1 + row * 19, cellRects[2][2], cellRects[2][3]);
						GraphicsHelper.drawImage(miniMapImage, originX + cellRects[0][2] / 2 - cellRects[2][2] / 2
								- cellRects[2][0] + col * 19, originY + cellRects[0][3] - 1 - cellRects[2][1]
										+ row * 19, 0);
					}
					// The current cell shows its own marker instead of any object marker.
					if (cellIndex == cell) {
						GraphicsHelper.graphics.setClip(originX + col * 19 + cellRects[0][2] / 2 - cellRects[4][2] / 2,
								originY + row * 19 + cellRects[0][3] / 2 - cellRects[4][3] / 2, cellRects[4][2],
								cellRects[4][3]);
						GraphicsHelper.drawImage(miniMapImage,
								originX + col * 19 + cellRects[0][2] / 2 - cellRects[4][2] / 2 - cellRects[4][0],
								originY + row * 19 + cellRects[0][3] / 2 - cellRects[4][3] / 2 - cellRects[4][1],
								0);
					} else {
						if (cells[cell][5] == 1 && (cells[cell][6] == 1 || stageIndex < lockLevel)) {
							GraphicsHelper.graphics.setClip(originX + col * 19 + cellRects[0][2] / 2 - cellRects[3][2] / 2,
									originY + row * 19 + cellRects[0][3] / 2 - cellRects[3][3] / 2,
									cellRects[3][2], cellRects[4][3]);
							GraphicsHelper.drawImage(miniMapImage,
									originX + col * 19 + cellRects[0][2] / 2 - cellRects[3][2] / 2
											- cellRects[3][0],
									originY + row * 19 + cellRects[0][3] / 2 - cellRects[3][3] / 2
											- cellRects[3][1],
									0);
						}
						if (cells[cell][4] == 1 && (cells[cell][6] == 1 || stageIndex < lockLevel)) {
							GraphicsHelper.graphics.setClip(originX + col * 19 + cellRects[0][2] / 2 - cellRects[5][2] / 2,
									originY + row * 19 + cellRects[0][3] / 2 - cellRects[5][3] / 2,
									cellRects[5][2], cellRects[4][3]);
							GraphicsHelper.drawImage(miniMapImage,
									originX + col * 19 + cellRects[0][2] / 2 - cellRects[5][2] / 2
											- cellRects[5][0],
									originY + row * 19 + cellRects[0][3] / 2 - cellRects[5][3] / 2
											- cellRects[5][1],
									0);
						}
					}
				}
			}
		}
		// Confirm icon near the bottom-right corner of the 176 by 208 box centred on the screen.
		GraphicsHelper.drawIconInBox(confirmImage, null, (GameCanvas.screenWidth - 176) / 2 + 176 - 29, (GameCanvas.screenHeight - 208) / 2 + 208 - 16,
				2, 1);
	}

	/**
	 * Called by the constructor; drawHud and the number and label methods draw from these images.
	 */
	public void loadUiImages() {
		try {
			expBarImage = Image.createImage("/UI/keiken.png");
			statusBarImage = Image.createImage("/UI/chi.png");
			statusImage = Image.createImage("/UI/joutai.png");
			windowImage = Image.createImage("/UI/mado.png");
			numberImage = Image.createImage("/UI/num.png");
			smallNumberImage = Image.createImage("/UI/num1.png");
			hpBarImage = Image.createImage("/UI/monhp.png");
			monsterMenuImage = Image.createImage("/UI/monmenu.png");
			hpBarBackImage = Image.createImage("/UI/monhpbaku.png");
			effectIconImage = Image.createImage("/UI/effecticon.png");
			effectTimeImage = Image.createImage("/UI/effecticontime.png");
			effectStrImage = Image.createImage("/UI/effecticonstr.png");
		} catch (IOException e1) {
		}
	}

	/**
	 * Draws the bottom-left status panel with HP and EXP bars clipped to their fraction, and the
	 * area label. It then draws the rising popups over the hero and monsters, one monster's info
	 * panel, and the skill timer icon. Each popup timer grows by 2 per call, so a popup shows for
	 * 5 calls (0, 2, 4, 6, 8) and rises 10 pixels per call.
	 */
	public void drawHud(Hero hero, Monster[] monsters, int mode) {
		GraphicsHelper.graphics.setClip(0, GameCanvas.screenHeight - statusImage.getHeight(), statusImage.getWidth(), statusImage.getHeight());
		GraphicsHelper.drawImage(statusImage, 0, GameCanvas.screenHeight - statusImage.getHeight(), 0);
		// Example: hp 30, maxHp 100, hpBonus 20 and a bar 60 wide give 30*60/120 = 15 pixels. The
		// divisor must not be 0, and neither may expToNext below.
		int hpWidth = Hero.hp * statusBarImage.getWidth() / (Hero.maxHp + WeaponConfig.hpBonus);
		GraphicsHelper.graphics.setClip(37, GameCanvas.screenHeight - statusImage.getHeight() + 7 + 18, hpWidth, statusBarImage.getHeight());
		GraphicsHelper.drawImage(statusBarImage, 37, GameCanvas.screenHeight - statusImage.getHeight() + 7 + 18, 0);
		int expWidth = Hero.exp * expBarImage.getWidth() / Hero.expToNext;
		GraphicsHelper.graphics.setClip(37, GameCanvas.screenHeight - statusImage.getHeight() + 7 + 19 + 14, expWidth,
				expBarImage.getHeight());
		GraphicsHelper.drawImage(expBarImage, 37, GameCanvas.screenHeight - statusImage.getHeight() + 7 + 19 + 14, 0);
		GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// The byte in column 7 is appended as a decimal number. A value of 0 shows the bare area
		// name, and mode 1 replaces the whole label with a fixed text.
		String label = stageNames[0] + cells[cellIndex][7];
		if (cells[cellIndex][7] == 0) {
			label = stageNames[0];
		}
		if (mode == 1) {
			label = "异空间";
		}
		int labelWidth = GraphicsHelper.graphics.getFont().stringWidth(label) + 16;
		// The window image's right edge sits at the text width + 16, so a shorter label slides the
		// image further left.
		GraphicsHelper.drawImage(windowImage, labelWidth - windowImage.getWidth(), 2, 0);
		GraphicsHelper.graphics.setColor(16777215);
		GraphicsHelper.drawText(label, 2, 2 + (windowImage.getHeight() - GraphicsHelper.fontHeight()) / 2, 0);
		// Hero popups use hero.x with no scrollX added, while the monster popups below add
		// scrollX.
		if (hero.cooldown < 10) {
			drawEffectLabel(hero.x + hero.hitOffsetX + hero.hitWidth / 2, hero.y
					- hero.fallSpeed - hero.cooldown * 5);
			hero.cooldown += 2;
		}
		if (hero.attackCooldown < 10) {
			drawStatusLabel(hero.x + hero.hitOffsetX + hero.hitWidth / 2, hero.y
					- hero.fallSpeed - hero.attackCooldown * 5);
			hero.attackCooldown += 2;
		}
		if (hero.invulnTimer < 10) {
			// While hitPower is under 10, the normal digits show with a badge 30 pixels above
			// them. After that the large digits alone continue until invulnTimer reaches 10.
			if (hero.hitPower < 10) {
				drawNumber(hero.x + hero.hitOffsetX + hero.hitWidth / 2, hero.y
						- hero.fallSpeed - hero.invulnTimer * 5, hero.damageTaken);
				drawDamageBadge(hero.x + hero.hitOffsetX + hero.hitWidth / 2, hero.y
						- hero.fallSpeed - 30 - hero.hitPower * 5);
				hero.hitPower += 2;
			} else {
				drawLargeNumber(hero.x + hero.hitOffsetX + hero.hitWidth / 2, hero.y
						- hero.fallSpeed - hero.invulnTimer * 5, hero.damageTaken);
			}
			hero.invulnTimer += 2;
		}
		if (monsters != null) {
			// Only the first living monster whose attackedTimer is under 20 gets the info panel in
			// a call. Every monster's attackedTimer still grows by 1, so a timer set to 0 keeps
			// its panel up for 20 calls.
			int stageInfoPending = 1;
			for (int idx = 0; idx < monsters.length; ++idx) {
				if (monsters[idx].evadeTimer < 10) {
					drawStatusLabel(monsters[idx].x + scrollX + monsters[idx].bodyOffsetX
							+ monsters[idx].bodyWidth / 2, monsters[idx].y + scrollY
									- monsters[idx].bodyDepth - monsters[idx].evadeTimer * 5);
					monsters[idx].evadeTimer += 2;
				}
				if (monsters[idx].hurtEffectTimer < 10) {
					if (monsters[idx].critTimer < 10) {
						drawNumber(monsters[idx].x + scrollX + monsters[idx].bodyOffsetX
								+ monsters[idx].bodyWidth / 2, monsters[idx].y + scrollY
										- monsters[idx].bodyDepth - monsters[idx].hurtEffectTimer * 5,
								monsters[idx].lastDamage);
						drawDamageBadge(monsters[idx].x + scrollX + monsters[idx].bodyOffsetX
								+ monsters[idx].bodyWidth / 2, monsters[idx].y + scrollY
										- monsters[idx].bodyDepth - 30 - monsters[idx].critTimer * 5);
						monsters[idx].critTimer += 2;
					} else {
						drawLargeNumber(monsters[idx].x + scrollX + monsters[idx].bodyOffsetX
								+ monsters[idx].bodyWidth / 2, monsters[idx].y + scrollY
										- monsters[idx].bodyDepth - monsters[idx].hurtEffectTimer * 5,
								monsters[idx].lastDamage);
					}
					monsters[idx].hurtEffectTimer += 2;
					System.out.println("run this " + idx + "hpdown" + monsters[idx].lastDamage);
					System.out.println("x==" + (monsters[idx].x + scrollX + monsters[idx].bodyOffsetX
							+ monsters[idx].bodyWidth / 2));
				}
				if (monsters[idx].dead == 0 && stageInfoPending != 0
						&& monsters[idx].attackedTimer < 20) {
					drawStageInfo(monsters[idx].type, monsters[idx].level, monsters[idx].hp,
							monsters[idx].maxHp);
					stageInfoPending = 0;
				}
				++monsters[idx].attackedTimer;
			}
		}
		// While the skill is owned, recoveryTicks drops by 1 per call. Below 0 the icon shows with
		// the effectStrImage overlay on top; otherwise the timer fill is drawn.
		if (Hero.skillOwned) {
			int iconX = GameCanvas.screenWidth - effectIconImage.getWidth() - 2;
			int iconY = GameCanvas.screenHeight - statusImage.getHeight() - effectIconImage.getHeight() + 2
					- 6;
			if (Hero.recoveryTicks < 0) {
				GraphicsHelper.drawImage(effectIconImage, iconX, iconY, 0);
				GraphicsHelper.drawImage(effectStrImage, iconX, iconY, 0);
			} else {
				GraphicsHelper.drawImage(effectIconImage, iconX, iconY, 0);
				// Fill height out of 25 pixels, drawn up from the bottom. Example: 30 ticks with
				// maxRecovery 120 and divisor 2 gives 30*25/60 = 12. maxRecovery / cooldownDivisor
				// must not be 0 in integer division.
				int fill = Hero.recoveryTicks * 25 / (Hero.maxRecovery / WeaponConfig.cooldownDivisor);
				GraphicsHelper.graphics.setClip(iconX, iconY + (25 - fill), 25, fill);
				GraphicsHelper.drawImage(effectTimeImage, iconX, iconY, 0);
			}
			--Hero.recoveryTicks;
			GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
	}

	public void releaseUiImages() {
		expBarImage = null;
		statusBarImage = null;
		statusImage = null;
		windowImage = null;
		numberImage = null;
		smallNumberImage = null;
		hpBarImage = null;
		monsterMenuImage = null;
		hpBarBackImage = null;
		effectIconImage = null;
		effectTimeImage = null;
		effectStrImage = null;
	}

	/**
	 * Draws value in 12-by-15 glyphs from the top row of numberImage, most significant digit
	 * first, with a 13-pixel advance starting 7 pixels left of x. Leading zeros are skipped, and
	 * digits above the eighth are dropped. Example: 305 draws 3 at x-7, 0 at x+6 and 5 at x+19.
	 */
	public void drawLargeNumber(int x, int y, int value) {
		int unused = 0;
		int srcY = 0;
		int digitIndex = 0;
		int shift = 1;
		if (value >= 10000000) {
			int digit = value / 10000000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 12 * digit, srcY, 12, 15, 0, x + digitIndex * 13 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 1000000) {
			int digit = value / 1000000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 12 * digit, srcY, 12, 15, 0, x + digitIndex * 13 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 100000) {
			int digit = value / 100000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 12 * digit, srcY, 12, 15, 0, x + digitIndex * 13 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 10000) {
			int digit = value / 10000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 12 * digit, srcY, 12, 15, 0, x + digitIndex * 13 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 1000) {
			int digit = value / 1000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 12 * digit, srcY, 12, 15, 0, x + digitIndex * 13 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 100) {
			int digit = value / 100 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 12 * digit, srcY, 12, 15, 0, x + digitIndex * 13 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 10) {
			int digit = value / 10 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 12 * digit, srcY, 12, 15, 0, x + digitIndex * 13 - shift * 7, y, 0);
			++digitIndex;
		}
		GraphicsHelper.drawImageRegion(numberImage, 12 * (value % 10), srcY, 12, 15, 0, x + digitIndex * 13 - shift * 7, y, 0);
	}

	/**
	 * Uses the same digit layout as drawLargeNumber, but with 13-by-16 glyphs from row 15, a
	 * 14-pixel advance and no left shift, so the first digit starts at x.
	 */
	public void drawNumber(int x, int y, int value) {
		int unused = 0;
		int srcY = 15;
		int digitIndex = 0;
		int shift = 0;
		if (value >= 10000000) {
			int digit = value / 10000000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 13 * digit, srcY, 13, 16, 0, x + digitIndex * 14 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 1000000) {
			int digit = value / 1000000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 13 * digit, srcY, 13, 16, 0, x + digitIndex * 14 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 100000) {
			int digit = value / 100000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 13 * digit, srcY, 13, 16, 0, x + digitIndex * 14 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 10000) {
			int digit = value / 10000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 13 * digit, srcY, 13, 16, 0, x + digitIndex * 14 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 1000) {
			int digit = value / 1000 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 13 * digit, srcY, 13, 16, 0, x + digitIndex * 14 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 100) {
			int digit = value / 100 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 13 * digit, srcY, 13, 16, 0, x + digitIndex * 14 - shift * 7, y, 0);
			++digitIndex;
		}
		if (value >= 10) {
			int digit = value / 10 % 10;
			GraphicsHelper.drawImageRegion(numberImage, 13 * digit, srcY, 13, 16, 0, x + digitIndex * 14 - shift * 7, y, 0);
			++digitIndex;
		}
		GraphicsHelper.drawImageRegion(numberImage, 13 * (value % 10), srcY, 13, 16, 0, x + digitIndex * 14 - shift * 7, y, 0);
	}

	/**
	 * Shows 0 to 99 in 6-by-7 glyphs; a two-digit value moves 3 pixels left to stay about centred.
	 * Example: 42 puts 4 at x-3 and 2 at x+3. Larger values show only their last two digits.
	 */
	public void drawSmallNumber(int x, int y, int value) {
		int unused = 0;
		int srcY = 0;
		int digitIndex = 0;
		int xOffset = 0;
		if (value >= 10) {
			xOffset = -3;
			int digit = value / 10 % 10;
			GraphicsHelper.drawImageRegion(smallNumberImage, 6 * digit, srcY, 6, 7, 0, x + digitIndex * 6 + xOffset, y, 0);
			++digitIndex;
		}
		GraphicsHelper.drawImageRegion(smallNumberImage, 6 * (value % 10), srcY, 6, 7, 0, x + digitIndex * 6 + xOffset, y, 0);
	}

	/**
	 * Subtracting half of the 50-pixel width centres the badge on x; the two label methods below
	 * offset their 31- and 41-wide regions by about half in the same way.
	 */
	public void drawDamageBadge(int x, int y) {
		x -= 25;
		GraphicsHelper.drawImageRegion(numberImage, 0, 31, 50, 25, 0, x, y, 0);
	}

	public void drawStatusLabel(int x, int y) {
		x -= 15;
		GraphicsHelper.drawImageRegion(numberImage, 93, 34, 31, 13, 0, x, y, 0);
	}

	public void drawEffectLabel(int x, int y) {
		x -= 20;
		GraphicsHelper.drawImageRegion(numberImage, 51, 33, 41, 15, 0, x, y, 0);
	}

	/**
	 * Types other than 0 and 1 fall back to name column 1. The panel is right-aligned: its text
	 * starts 21 pixels into the panel and ends at the screen edge, and the level is drawn at the
	 * panel's left.
	 */
	public void drawStageInfo(int type, int level, int health, int maxHealth) {
		int nameIndex = 1;
		if (type == 0) {
			nameIndex = 1;
		} else if (type == 1) {
			nameIndex = 2;
		}
		int nameX = GameCanvas.screenWidth - 21 - GraphicsHelper.graphics.getFont().stringWidth(stageNameTable[stageIndex][nameIndex]);
		int nameY = 2;
		GraphicsHelper.drawImage(monsterMenuImage, nameX, nameY, 0);
		GraphicsHelper.graphics.setColor(16777215);
		GraphicsHelper.graphics.drawString(stageNameTable[stageIndex][nameIndex], nameX + 21,
				nameY + (23 - GraphicsHelper.fontHeight()) / 2, 0);
		drawSmallNumber(nameX + 5, nameY + 13, level);
		int bx = GameCanvas.screenWidth - hpBarBackImage.getWidth() - 2;
		int by = nameY + monsterMenuImage.getHeight() + 2;
		GraphicsHelper.drawImage(hpBarBackImage, bx, by, 0);
		// The fill is drawn right-aligned by clipping from the left, so the bar empties from the
		// left. Example: a bar 50 wide with health 30 of 60 gives 25 pixels, starting 27 pixels
		// into the back image. maxHealth must not be 0.
		int fillWidth = health * hpBarImage.getWidth() / maxHealth;
		GraphicsHelper.graphics.setClip(bx + 2 + hpBarImage.getWidth() - fillWidth, by + 1,
				hpBarImage.getWidth() - (hpBarImage.getWidth() - fillWidth), hpBarImage.getHeight());
		GraphicsHelper.drawImage(hpBarImage, bx + 2, by + 1, 0);
		GraphicsHelper.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Releases the UI and map images; the minimap images have their own release method.
	 */
	public void releaseAll() {
		releaseUiImages();
		releaseMapImages();
	}
}
