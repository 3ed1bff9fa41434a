/**
 * Keeps sprite geometry for up to ten enemies, all held in the shared static enemies array, by
 * looking values up in fixed tables chosen by each enemy's frameIndex. setFrame fills the
 * enemy-wide width, height, column value and row value (widths, heights, frameCols, attackPowers)
 * and stores the delay on the sprite. setCharacterBox fills the same kinds of values for one of up
 * to five parts of an enemy. It then places that part relative to the enemy's burst and shots
 * values, mirroring x when force is not 0. Because the part's x is derived from widths[enemy],
 * setFrame should run for the current frame before the parts are set. Both methods share one
 * frameIndex-to-table mapping, and some frameIndex values share a single set of tables.
 */
public class EnemyController
{
  static final int ACTION_LIMIT = 7;

  /**
   * Static, so it is shared by every EnemyController instance. All per-enemy arrays below are
   * indexed by the same slot number, so enemy must be 0 to 9. A slot reached by either method must
   * hold a non-null Sprite, because both methods dereference it immediately.
   */
  static Sprite[] enemies = new Sprite[10];

  /**
   * Enemy-wide frame width set by setFrame. setCharacterBox reads it halved with integer division
   * to find the enemy's edges around burst; a width of 29 gives 14.
   */
  int[] widths = new int[10];
  /**
   * Enemy-wide frame height, taken from the table element right after the width.
   */
  int[] heights = new int[10];
  /**
   * Column value picked by colIndex from the type's column table.
   */
  int[] frameCols = new int[10];
  /**
   * Holds the value picked by rowIndex from the type's row table, stored alongside the frame size.
   */
  int[] attackPowers = new int[10];
  /**
   * Per-part widths, up to five parts (0 to 4) per enemy. They are written by setCharacterBox and
   * subtracted in the mirrored x formula.
   */
  int[][] partWidths = new int[10][5];
  int[][] partHeights = new int[10][5];
  int[][] charWidths = new int[10][5];
  int[][] charHeights = new int[10][5];
  int[][] partY = new int[10][5];
  boolean[][] partActive = new boolean[10][5];
  int[][] facing = new int[10][5];

  /**
   * Size table for frameIndex 0, read as consecutive width/height pairs at sizeIndex and
   * sizeIndex+1. With eight entries, sizeIndex can be at most 6; sizeIndex 2 gives a 16 by 14
   * frame.
   */
  int[] uvRowA = { 18, 14, 16, 14, 19, 22, 26, 15 };
  /**
   * Column table for frameIndex 0; colIndex must be 0 to 3.
   */
  int[] frameOffsets = { 0, 18, 34, 53 };
  /**
   * Row table for frameIndex 0 has one entry, so any rowIndex other than 0 throws
   * ArrayIndexOutOfBoundsException for this type.
   */
  int[] kindOffsetY = { 0 };

  /**
   * Size pairs for frameIndex 1; sizeIndex 4 gives 29 wide by 24 high.
   */
  int[] uvRowC = { 29, 22, 29, 22, 29, 24, 29, 22 };
  int[] kindOffsetZ = { 0, 29, 58, 87 };
  /**
   * One-entry row table for frameIndex 1, so only rowIndex 0 is in range.
   */
  int[] flagsA = { 0 };
  /**
   * Size pairs for frameIndex 2. From this type on, setCharacterBox also reads these tables for
   * part sizes.
   */
  int[] uvRowD = { 18, 29, 19, 29, 20, 29, 24, 28, 25, 25, 21, 26, 26, 21, 19, 29, 11, 15 };
  /**
   * Column table for frameIndex 2, nine entries, so colIndex runs 0 to 8.
   */
  int[] offsetsC = { 0, 18, 37, 0, 24, 0, 21, 0, 19 };
  int[] offsetsD = { 0, 29, 57, 83 };

  /**
   * Size pairs for frameIndex 3; 26 entries allow sizeIndex up to 24.
   */
  int[] uvRowE = { 29, 31, 27, 30, 31, 30, 23, 29, 25, 34, 23, 30, 29, 29, 25, 34, 30, 18, 18, 38, 17, 17, 39, 44, 23, 21 };
  int[] offsetsE = { 0, 29, 56, 0, 23, 48, 0, 29, 0, 0, 18, 35, 55 };
  /**
   * Row table for frameIndex 3. Repeated values mean different rowIndex values can give the same
   * result: rowIndex 2 and 6 both give 65.
   */
  int[] offsetsF = { 0, 31, 65, 99, 117, 99, 65 };
  /**
   * Size pairs for frameIndex 4; sizeIndex 24 gives 43 by 11.
   */
  int[] uvRowF = { 18, 36, 23, 35, 21, 35, 21, 35, 32, 33, 24, 30, 24, 29, 20, 35, 25, 32, 33, 15, 7, 24, 7, 16, 43, 11, 36, 10, 19, 19, 21, 25, 24, 27 };
  int[] offsetsG = { 0, 18, 41, 0, 21, 0, 24, 0, 20, 0, 0, 7, 14, 0, 19, 40 };
  /**
   * Row table for frameIndex 4; rowIndex 5 gives 151.
   */
  int[] rowOffsets = { 0, 36, 71, 101, 136, 151, 162, 175 };

  /**
   * Size, column and row tables for frameIndex 5 (this line and the next two).
   */
  int[] uvRowG = { 25, 29, 25, 28, 25, 28, 28, 28, 29, 32, 29, 32, 21, 26, 26, 21, 27, 6, 17, 20, 7, 16, 25, 18, 9, 10, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5, 32, 8 };
  int[] offsetsI = { 0, 25, 50, 0, 28, 57, 0, 21, 0, 27, 44, 51, 76, 47, 60, 75, 75, 80, 47 };
  int[] offsetsJ = { 0, 29, 61, 87, 61, 61, 61, 70, 70, 76 };
  /**
   * Size, column and row tables for frameIndex 6.
   */
  int[] uvRowH = { 39, 45, 40, 44, 42, 44, 31, 48, 42, 46, 31, 44, 44, 43, 52, 49, 45, 22, 36, 56, 18, 26, 69, 39, 44, 10 };
  int[] offsetsK = { 0, 39, 79, 0, 31, 73, 0, 44, 0, 0, 36, 0, 69 };
  int[] offsetsL = { 0, 45, 93, 142, 164, 220 };

  /**
   * Width/height pairs for frameIndex 7; despite its name, this is read exactly like the other
   * size tables.
   */
  int[] frameTable = { 36, 40, 32, 39, 41, 39, 40, 48, 48, 39, 28, 39, 40, 20, 36, 50, 19, 28, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5 };
  int[] offsetsM = { 0, 36, 68, 0, 40, 0, 28, 0, 36, 55, 68, 83, 92, 97 };
  int[] offsetsN = { 0, 40, 88, 127 };

  /**
   * Column table for frameIndex 8, whose size pairs come from uvRowI. colIndex 4 gives 52.
   */
  int[] frameSrcX = { 0, 52, 105, 0, 52, 104, 0, 48, 100, 0, 46, 0, 49, 90, 0, 53, 0, 100, 0, 40, 40, 0, 13, 28, 37, 42 };
  /**
   * Row table for frameIndex 8; rowIndex 3 gives 90.
   */
  int[] frameSrcY = { 0, 40, 84, 90, 133, 150, 109, 187, 182, 221, 172 };

  /**
   * Size, column and row tables for frameIndex 9.
   */
  int[] uvRowJ = { 69, 40, 71, 39, 71, 39, 58, 39, 81, 36, 65, 15, 64, 64, 64, 64, 38, 40, 73, 39, 77, 27, 55, 18, 59, 14, 24, 14, 55, 13, 21, 17 };
  int[] offsetsQ = { 0, 69, 140, 0, 58, 139, 0, 64, 128, 0, 73, 150, 0, 59, 83, 138 };
  int[] offsetsR = { 0, 40, 79, 143, 182 };

  /**
   * Tables for frameIndex 10 and 18, which share them and so always get identical geometry for the
   * same indices.
   */
  int[] uvRowK = { 26, 46, 27, 45, 37, 45, 27, 51, 25, 44, 33, 45, 45, 28, 31, 50, 27, 22, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5 };
  int[] offsetsS = { 0, 26, 53, 0, 27, 52, 0, 0, 31, 31, 44, 59, 68, 73 };
  int[] offsetsT = { 0, 46, 97, 125, 148 };

  /**
   * Width/height pairs for frameIndex 11 and 17. Despite the name, the element after sizeIndex
   * becomes the height.
   */
  int[] bodySrcWidths = { 25, 35, 33, 32, 25, 31, 26, 35, 30, 32, 26, 31, 30, 32, 26, 31, 26, 31, 26, 10, 32, 8, 7, 5, 26, 17, 26, 17, 26, 17, 13, 13, 15, 15, 9, 9, 5, 5, 5, 5, 35, 16 };
  int[] bodyOffsets = { 0, 25, 58, 0, 26, 56, 0, 30, 56, 0, 26, 0, 7, 33, 59, 10, 13, 28, 37, 42, 49 };
  int[] bodyPositions = { 0, 35, 70, 102, 112, 129 };

  /**
   * Column table for frameIndex 12.
   */
  int[] offsetsW = { 0, 39, 78, 0, 73, 106, 28, 70, 104, 0, 0, 52, 90, 93, 52 };

  // Picks the frame size and sheet offsets from the tables of the enemy's type.
  void setFrame(int enemy, int sizeIndex, int colIndex, int rowIndex, int delay)
  {
    // Exactly one branch runs per call, chosen by frameIndex. A frameIndex with no branch, such as
    // 23, leaves the four values from the previous call in place. For example, frameIndex 1 with
    // sizeIndex 0, colIndex 2 and rowIndex 0 gives width 29, height 22, column 58 and row value 0.
    if (enemies[enemy].frameIndex == 0)
    {
      this.widths[enemy] = this.uvRowA[sizeIndex];
      this.heights[enemy] = this.uvRowA[(sizeIndex + 1)];
      this.frameCols[enemy] = this.frameOffsets[colIndex];
      this.attackPowers[enemy] = this.kindOffsetY[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 1)
    {
      this.widths[enemy] = this.uvRowC[sizeIndex];
      this.heights[enemy] = this.uvRowC[(sizeIndex + 1)];
      this.frameCols[enemy] = this.kindOffsetZ[colIndex];
      this.attackPowers[enemy] = this.flagsA[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 2)
    {
      // frameIndex 2 example: sizeIndex 4 gives 20 by 29, colIndex 2 gives 37 and rowIndex 3 gives
      // 83.
      this.widths[enemy] = this.uvRowD[sizeIndex];
      this.heights[enemy] = this.uvRowD[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsC[colIndex];
      this.attackPowers[enemy] = this.offsetsD[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 3)
    {
      // frameIndex 3 example: sizeIndex 8 gives 25 by 34, colIndex 4 gives 23.
      this.widths[enemy] = this.uvRowE[sizeIndex];
      this.heights[enemy] = this.uvRowE[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsE[colIndex];
      this.attackPowers[enemy] = this.offsetsF[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 4)
    {
      // frameIndex 4 example: sizeIndex 24 gives 43 by 11, colIndex 14 gives 19 and rowIndex 5
      // gives 151.
      this.widths[enemy] = this.uvRowF[sizeIndex];
      this.heights[enemy] = this.uvRowF[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsG[colIndex];
      this.attackPowers[enemy] = this.rowOffsets[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 5)
    {
      // frameIndex 5 reads offsetsJ without this., which names the same instance field.
      this.widths[enemy] = this.uvRowG[sizeIndex];
      this.heights[enemy] = this.uvRowG[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsI[colIndex];
      this.attackPowers[enemy] = offsetsJ[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 6)
    {
      this.widths[enemy] = this.uvRowH[sizeIndex];
      this.heights[enemy] = this.uvRowH[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsK[colIndex];
      this.attackPowers[enemy] = this.offsetsL[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 7)
    {
      // frameIndex 7 takes its sizes from frameTable, in the same pair layout as the other size
      // tables.
      this.widths[enemy] = this.frameTable[sizeIndex];
      this.heights[enemy] = this.frameTable[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsM[colIndex];
      this.attackPowers[enemy] = this.offsetsN[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 8)
    {
      // frameIndex 8 pairs uvRowI sizes with frameSrcX columns and frameSrcY rows.
      this.widths[enemy] = this.uvRowI[sizeIndex];
      this.heights[enemy] = this.uvRowI[(sizeIndex + 1)];
      this.frameCols[enemy] = this.frameSrcX[colIndex];
      this.attackPowers[enemy] = this.frameSrcY[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 9)
    {
      this.widths[enemy] = this.uvRowJ[sizeIndex];
      this.heights[enemy] = this.uvRowJ[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsQ[colIndex];
      this.attackPowers[enemy] = this.offsetsR[rowIndex];
    }
    else if ((enemies[enemy].frameIndex == 10) || (enemies[enemy].frameIndex == 18))
    {
      // frameIndex 10 and 18 take this one branch, so both types resolve every index identically.
      this.widths[enemy] = this.uvRowK[sizeIndex];
      this.heights[enemy] = this.uvRowK[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsS[colIndex];
      this.attackPowers[enemy] = this.offsetsT[rowIndex];
    }
    else if ((enemies[enemy].frameIndex == 11) || (enemies[enemy].frameIndex == 17))
    {
      // frameIndex 11 and 17 share this branch and its three tables.
      this.widths[enemy] = this.bodySrcWidths[sizeIndex];
      this.heights[enemy] = this.bodySrcWidths[(sizeIndex + 1)];
      this.frameCols[enemy] = this.bodyOffsets[colIndex];
      this.attackPowers[enemy] = this.bodyPositions[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 12)
    {
      this.widths[enemy] = this.uvRowL[sizeIndex];
      this.heights[enemy] = this.uvRowL[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsW[colIndex];
      this.attackPowers[enemy] = this.offsetsX[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 13)
    {
      this.widths[enemy] = this.uvRowM[sizeIndex];
      this.heights[enemy] = this.uvRowM[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsV[colIndex];
      this.attackPowers[enemy] = this.offsetsY[rowIndex];
    }
    else if ((enemies[enemy].frameIndex == 14) || (enemies[enemy].frameIndex == 19) || (enemies[enemy].frameIndex == 21))
    {
      // frameIndex 14, 19 and 21 all resolve here to the same tables.
      this.widths[enemy] = this.uvRowN[sizeIndex];
      this.heights[enemy] = this.uvRowN[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsU[colIndex];
      this.attackPowers[enemy] = this.offsetsBB[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 15)
    {
      this.widths[enemy] = this.uvRowO[sizeIndex];
      this.heights[enemy] = this.uvRowO[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsFF[colIndex];
      this.attackPowers[enemy] = this.offsetsGG[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 16)
    {
      this.widths[enemy] = this.uvRowP[sizeIndex];
      this.heights[enemy] = this.uvRowP[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsDD[colIndex];
      this.attackPowers[enemy] = this.offsetsEE[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 20)
    {
      // frameIndex 20 takes its row value from frameStarts.
      this.widths[enemy] = this.uvRowQ[sizeIndex];
      this.heights[enemy] = this.uvRowQ[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsHH[colIndex];
      this.attackPowers[enemy] = this.frameStarts[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 22)
    {
      this.widths[enemy] = this.uvRowR[sizeIndex];
      this.heights[enemy] = this.uvRowR[(sizeIndex + 1)];
      this.frameCols[enemy] = this.offsetsII[colIndex];
      this.attackPowers[enemy] = this.offsetsJJ[rowIndex];
    }
    // Placed after the branch chain, so every call updates delayTicks, even when frameIndex
    // matched no branch.
    enemies[enemy].delayTicks = delay;
  }

  // Sets one part's box; its x is mirrored when the enemy does not face direction 0.
  void setCharacterBox(int enemy, int part, int sizeIndex, int colIndex, int rowIndex, int posIndex)
  {
    // Uses the same frameIndex-to-table mapping as setFrame. For frameIndex 2 and up, it writes
    // into the part arrays at [enemy][part] and then places the part. For frameIndex 0 and 1, it
    // instead writes the enemy-wide widths, heights, frameCols and attackPowers just as setFrame
    // would, and sets neither a part position nor partActive.
    if (enemies[enemy].frameIndex == 0)
    {
      this.widths[enemy] = this.uvRowA[sizeIndex];
      this.heights[enemy] = this.uvRowA[(sizeIndex + 1)];
      this.frameCols[enemy] = this.frameOffsets[colIndex];
      this.attackPowers[enemy] = this.kindOffsetY[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 1)
    {
      this.widths[enemy] = this.uvRowC[sizeIndex];
      this.heights[enemy] = this.uvRowC[(sizeIndex + 1)];
      this.frameCols[enemy] = this.kindOffsetZ[colIndex];
      this.attackPowers[enemy] = this.flagsA[rowIndex];
    }
    else if (enemies[enemy].frameIndex == 2)
    {
      // The part's own size and sheet values. widths[enemy] keeps what setFrame stored and is used
      // below to position the part.
      this.partWidths[enemy][part] = this.uvRowD[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowD[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsC[colIndex];
      this.charHeights[enemy][part] = this.offsetsD[rowIndex];
      // With force 0, x starts at the enemy's left edge (burst minus half the frame width) and
      // adds the x offset from posTableA. For burst 100, width 30 and offset 5, x is 100 - 15 + 5
      // = 90.
      if (enemies[enemy].force == 0) {
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableA[posIndex]);
      }
      else {
        // Any other force mirrors the part about burst. It starts at the right edge and moves left
        // by the offset and by the part's own width. With the same numbers and part width 18, x is
        // 100 + 15 - 5 - 18 = 92, so the part spans 92 to 110, the mirror of 90 to 108.
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableA[posIndex] - this.partWidths[enemy][part]);
      }
      // Y is not mirrored: the entry after the x offset is added to shots in both facings.
      // Position tables are therefore read as x/y pairs at posIndex and posIndex+1.
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableA[(posIndex + 1)]);
      // Marks this part slot as filled; only branches from frameIndex 2 upward set it.
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 3)
    {
      this.partWidths[enemy][part] = this.uvRowE[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowE[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsE[colIndex];
      this.charHeights[enemy][part] = this.offsetsF[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 3 parts take their x/y offset pair from posTableB, with the same mirroring
        // rule.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableB[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableB[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableB[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 4)
    {
      this.partWidths[enemy][part] = this.uvRowF[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowF[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsG[colIndex];
      this.charHeights[enemy][part] = this.rowOffsets[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 4 parts use posTableC. A larger offset moves the part inward from whichever
        // edge it starts at.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableC[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableC[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableC[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 5)
    {
      this.partWidths[enemy][part] = this.uvRowG[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowG[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsI[colIndex];
      this.charHeights[enemy][part] = this.offsetsJ[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 5 parts use posTableD.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableD[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableD[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableD[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 6)
    {
      this.partWidths[enemy][part] = this.uvRowH[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowH[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsK[colIndex];
      this.charHeights[enemy][part] = this.offsetsL[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 6 parts use posTableE.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableE[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableE[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableE[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 7)
    {
      this.partWidths[enemy][part] = this.frameTable[sizeIndex];
      this.partHeights[enemy][part] = this.frameTable[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsM[colIndex];
      this.charHeights[enemy][part] = this.offsetsN[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 7 parts use posTableF.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableF[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableF[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableF[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 8)
    {
      this.partWidths[enemy][part] = this.uvRowI[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowI[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.frameSrcX[colIndex];
      this.charHeights[enemy][part] = this.frameSrcY[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 8 parts use posTableG.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableG[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableG[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableG[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 9)
    {
      this.partWidths[enemy][part] = this.uvRowJ[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowJ[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsQ[colIndex];
      this.charHeights[enemy][part] = this.offsetsR[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 9 parts use posTableH.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableH[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableH[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableH[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if ((enemies[enemy].frameIndex == 10) || (enemies[enemy].frameIndex == 18))
    {
      this.partWidths[enemy][part] = this.uvRowK[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowK[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsS[colIndex];
      this.charHeights[enemy][part] = this.offsetsT[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 10 and 18 share posTableP, so their parts land in the same place for the same
        // posIndex.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableP[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableP[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableP[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if ((enemies[enemy].frameIndex == 11) || (enemies[enemy].frameIndex == 17))
    {
      this.partWidths[enemy][part] = this.bodySrcWidths[sizeIndex];
      this.partHeights[enemy][part] = this.bodySrcWidths[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.bodyOffsets[colIndex];
      this.charHeights[enemy][part] = this.bodyPositions[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 11 and 17 share posTableO.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableO[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableO[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableO[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 12)
    {
      this.partWidths[enemy][part] = this.uvRowL[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowL[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsW[colIndex];
      this.charHeights[enemy][part] = this.offsetsX[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 12 uses posTableQ. Position-table letters do not follow frameIndex order, so
        // check each branch before editing a table.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableQ[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableQ[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableQ[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 13)
    {
      this.partWidths[enemy][part] = this.uvRowM[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowM[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsV[colIndex];
      this.charHeights[enemy][part] = this.offsetsY[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 13 uses posTableI.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableI[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableI[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableI[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if ((enemies[enemy].frameIndex == 14) || (enemies[enemy].frameIndex == 19) || (enemies[enemy].frameIndex == 21))
    {
      this.partWidths[enemy][part] = this.uvRowN[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowN[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsU[colIndex];
      this.charHeights[enemy][part] = this.offsetsBB[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 14, 19 and 21 share posTableN.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableN[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableN[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableN[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 15)
    {
      this.partWidths[enemy][part] = this.uvRowO[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowO[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsFF[colIndex];
      this.charHeights[enemy][part] = this.offsetsGG[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 15 uses posTableJ.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableJ[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableJ[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableJ[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 16)
    {
      this.partWidths[enemy][part] = this.uvRowP[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowP[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsDD[colIndex];
      this.charHeights[enemy][part] = this.offsetsEE[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 16 uses posTableK.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableK[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableK[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableK[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 20)
    {
      this.partWidths[enemy][part] = this.uvRowQ[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowQ[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsHH[colIndex];
      // frameIndex 20 takes the part's row value from frameStarts, as setFrame does for the enemy.
      this.charHeights[enemy][part] = this.frameStarts[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 20 uses posTableL for the part offset.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableL[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableL[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableL[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    else if (enemies[enemy].frameIndex == 22)
    {
      this.partWidths[enemy][part] = this.uvRowR[sizeIndex];
      this.partHeights[enemy][part] = this.uvRowR[(sizeIndex + 1)];
      this.charWidths[enemy][part] = this.offsetsII[colIndex];
      this.charHeights[enemy][part] = this.offsetsJJ[rowIndex];
      if (enemies[enemy].force == 0) {
        // frameIndex 22 uses posTableM.
        this.partX[enemy][part] = (enemies[enemy].burst - this.widths[enemy] / 2 + this.posTableM[posIndex]);
      }
      else {
        this.partX[enemy][part] = (enemies[enemy].burst + this.widths[enemy] / 2 - this.posTableM[posIndex] - this.partWidths[enemy][part]);
      }
      this.partY[enemy][part] = (enemies[enemy].shots + this.posTableM[(posIndex + 1)]);
      this.partActive[enemy][part] = true;
    }
    // Runs after the branch chain on every call, whatever frameIndex matched. facing[enemy][part]
    // therefore always holds the force value from the latest call for that part.
    this.facing[enemy][part] = enemies[enemy].force;
  }
}
