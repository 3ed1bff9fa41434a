/**
 * Moves one character along the ground and places its sprite, hitbox and effects, all from fixed
 * per-action lookup tables. moveStep applies a per-frame step for an action. Once the character is
 * past DrawUtil.savedX, it scrolls the map through game.offsetX instead, and shifts the live
 * enemies, their active shots and the markers by the same amount so they stay in place relative to
 * the map. placeSprite, computeHitbox and setupEffect read offset pairs from tables chosen by
 * action, weapon bounds or effect kind, and turn them into screen positions around baseX and
 * baseY2. All of them share one facing rule: direction 0 measures offsets from the frame's left
 * edge (baseX - frameWidth / 2), and any other direction mirrors them from the right edge. The
 * placement methods read baseX and baseY2 at call time, so they reflect whatever moveStep last
 * wrote.
 */
public class CharacterRenderer {

	/**
	 * Every method reads this, so it must be set before any call.
	 */
	GameCanvas game = null;

	/**
	 * Facing. 0 adds horizontal steps and measures offsets from the left edge; any other value
	 * subtracts steps and mirrors the offsets.
	 */
	int direction;

	/**
	 * Row passed to game.checkTile together with the candidate x to decide whether a horizontal
	 * step may happen; nothing here changes it.
	 */
	int floorY;

	/**
	 * Horizontal steps of action 0, indexed by frame. For example, frame 1 moves 12 px sideways
	 * and, through rewardCounts[1], 0 px vertically.
	 */
	short bonusValues[] = { 8, 12, 8 };

	/**
	 * Vertical steps of action 0, added to baseY2; frame 0 adds 5.
	 */
	short rewardCounts[] = { 5, 0, 0 };

	/**
	 * Horizontal steps of action 1, one per frame for 28 frames; recoilX supplies the vertical
	 * step for the same frame.
	 */
	short hitFrames[] = { 0, 0, 2, 1, 1, 0, 2, 1, 1, 0, 2, 1, 1, 0, 3, 2, 1, 0, 0, 3, 3, 3, 3, 1, 1, 1, 1, 1 };

	/**
	 * moveStep adds these to baseY2, so they act as vertical steps. Frames 19 to 22 give -9, -5,
	 * -3, +17, which sums to 0, so the sprite ends at the height it started.
	 */
	short recoilX[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -9, -5, -3, 17, 0, 0, 0, 0, 0 };

	/**
	 * Horizontal steps of action 2, 36 frames long; the vertical table must be at least as long.
	 */
	short hurtFrames[] = { 0, 0, 2, 1, 1, 1, 0, 0, 0, 2, 1, 1, 0, 0, 0, 2, 1, 1, 0, 0, 5, 3, 1, 1, 0, 0, 0, 3, 3, 3, 3, 1, 1, 1,
			1, 1 };

	/**
	 * Vertical steps of action 2. Both groups cancel out: -8 - 8 + 8 + 8 = 0 and -9 - 5 - 3 + 17 =
	 * 0.
	 */
	short hurtOffsets[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -8, -8, 8, 8, 0, 0, 0, -9, -5, -3, 17, 0,
			0, 0, 0, 0 };

	/**
	 * Horizontal steps of action 3.
	 */
	short idleFrames[] = { 0, 2, 1, 1, 0, 0, 2, 1, 1, 0, 2, 1, 1, 0, 0, 5, 3, 3, 2, 1, 1, 1, 1, 0, 0, 3, 3, 3, 3, 1, 1, 1, 1, 1 };

	/**
	 * Vertical steps of action 3. -5 - 3 - 2 + 3 + 7 = 0 and -9 - 5 - 3 + 17 = 0, so baseY2 ends
	 * where it began.
	 */
	short idleOffsets[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -5, -3, -2, 3, 7, 0, 0, 0, 0, 0, -9, -5, -3, 17, 0, 0, 0,
			0, 0 };

	/**
	 * Offset pair used only by setupEffect kind 35; both entries are 0, so that effect sits flush
	 * against the frame edge.
	 */
	short pairs[] = { 0, 0 };

	/**
	 * Action 4 holds still for five frames, then moves 8 + 4 + 3 + 2 + 1 = 18 px.
	 */
	short stepX4[] = { 0, 0, 0, 0, 0, 8, 4, 3, 2, 1 };

	short stepY4[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX5[] = { 0, 0, 0, 0, 0, 0, 0, 8, 4, 3, 2, 1 };

	short stepY5[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Action 6 moves 1 + 4 + 3 + 1 = 9 px sideways. Its vertical steps in stepY6 (-2, -3, +5) add
	 * up to 0.
	 */
	short stepX6[] = { 0, 1, 4, 3, 1, 0, 0, 0, 0 };

	short stepY6[] = { 0, 0, -2, -3, 5, 0, 0, 0, 0 };

	short stepX7[] = { 0, 0, 0, 2, 1, 0, 0, 0, 0 };

	short stepY7[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX8[] = { 0, 0, 2, 1, 0, 0, 0, 0, 0, 0 };

	short stepY8[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX9[] = { 0, 0, 2, 1, 0, 0, 0, 0, 0, 0 };

	short stepY9[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX10[] = { 0, 0, 0, 2, 1, 1, 2, 1, 1, 0 };

	short stepY10[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * moveStep uses this as the horizontal step table of action 11, with flagsB as its vertical
	 * table.
	 */
	short flagsA[] = { 0, 0, 0, 0, 2, 1, 1, 2, 1, 1, 0 };

	short flagsB[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX12[] = { 0, 0, 0, 2, 1, 1, 2, 1, 1, 0 };

	short stepY12[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX13[] = { 0, 0, 0, 0, 3, 2, 1, 0 };

	short stepY13[] = { 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX14[] = { 0, 0, 0, 0, 0, 3, 2, 1, 0 };

	short stepY14[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX15[] = { 0, 0, 0, 3, 2, 1, 0 };

	short stepY15[] = { 0, 0, 0, 0, 0, 0, 0 };

	short stepX16[] = { 0, 0, 0, 0, 0, 3, 1, 0, 0, 0, 0, 0 };

	short stepY16[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX17[] = { 0, 0, 0, 0, 0, 3, 1, 0, 0, 0, 0, 0, 0 };

	short stepY17[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX18[] = { 0, 0, 0, 0, 0, 3, 1, 0, 0, 0, 0, 0, 0 };

	short stepY18[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Action 19 waits five frames, then moves 4 + 2 + 1 = 7 px.
	 */
	short stepX19[] = { 0, 0, 0, 0, 0, 4, 2, 1, 0, 0 };

	short stepY19[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	short stepX20[] = { 0, 0, 0, 0, 0, 0, 4, 2, 1, 0, 0 };

	/**
	 * Horizontal centre of the sprite, since every placement subtracts or adds frameWidth / 2.
	 * When moveStep moves the sprite it keeps the value within 0 to DrawUtil.clipWidth.
	 */
	int baseX;

	/**
	 * Vertical base position; moveStep adds each vertical step to it.
	 */
	int baseY2;

	// Moves the sprite one step of the given action; near the screen edge the map scrolls instead.
	void moveStep(int idx, int delta) {
		// An idx outside 0 to 33 matches no branch and leaves both steps at 0, so the sprite does
		// not move.
		short dX = 0;
		short dY = 0;
		int tmpX1 = 0;
		int tmpX2 = 0;

		// idx picks the action's X/Y table pair, and delta is the frame within that action. The
		// same delta indexes both tables unchecked, so each table needs at least delta + 1
		// entries, or an ArrayIndexOutOfBoundsException is thrown.
		if (idx == 0) {
			dX = bonusValues[delta];
			dY = rewardCounts[delta];
		}
		else if (idx == 1) {
			dX = hitFrames[delta];
			dY = recoilX[delta];
		}
		else if (idx == 2) {
			dX = hurtFrames[delta];
			dY = hurtOffsets[delta];
		}
		else if (idx == 3) {
			dX = idleFrames[delta];
			dY = idleOffsets[delta];
		}
		else if (idx == 4) {
			dX = stepX4[delta];
			dY = stepY4[delta];
		}
		else if (idx == 5) {
			dX = stepX5[delta];
			dY = stepY5[delta];
		}
		else if (idx == 6) {
			dX = stepX6[delta];
			dY = stepY6[delta];
		}
		else if (idx == 7) {
			dX = stepX7[delta];
			dY = stepY7[delta];
		}
		else if (idx == 8) {
			dX = stepX8[delta];
			dY = stepY8[delta];
		}
		else if (idx == 9) {
			dX = stepX9[delta];
			dY = stepY9[delta];
		}
		else if (idx == 10) {
			dX = stepX10[delta];
			dY = stepY10[delta];
		}
		else if (idx == 11) {
			dX = flagsA[delta];
			dY = flagsB[delta];
		}
		else if (idx == 12) {
			dX = stepX12[delta];
			dY = stepY12[delta];
		}
		else if (idx == 13) {
			dX = stepX13[delta];
			dY = stepY13[delta];
		}
		else if (idx == 14) {
			dX = stepX14[delta];
			dY = stepY14[delta];
		}
		else if (idx == 15) {
			dX = stepX15[delta];
			dY = stepY15[delta];
		}
		else if (idx == 16) {
			dX = stepX16[delta];
			dY = stepY16[delta];
		}
		else if (idx == 17) {
			dX = stepX17[delta];
			dY = stepY17[delta];
		}
		else if (idx == 18) {
			dX = stepX18[delta];
			dY = stepY18[delta];
		}
		else if (idx == 19) {
			dX = stepX19[delta];
			dY = stepY19[delta];
		}
		else if (idx == 20) {
			dX = stepX20[delta];
			dY = stepY20[delta];
		}
		else if (idx == 21) {
			dX = stepX21[delta];
			dY = stepY21[delta];
		}
		else if (idx == 22) {
			dX = stepX22[delta];
			dY = stepY22[delta];
		}
		else if (idx == 23) {
			dX = stepX23[delta];
			dY = hitboxOffsetsA[delta];
		}
		else if (idx == 24) {
			dX = stepX24[delta];
			dY = stepY24[delta];
		}
		else if (idx == 25) {
			dX = stepX25[delta];
			dY = stepY25[delta];
		}
		else if (idx == 26) {
			dX = stepX26[delta];
			dY = stepY26[delta];
		}
		else if (idx == 27) {
			dX = stepX27[delta];
			dY = deltas[delta];
		}
		else if (idx == 28) {
			dX = stepX28[delta];
			dY = stepY28[delta];
		}
		else if (idx == 29) {
			dX = stepX29[delta];
			dY = stepY29[delta];
		}
		else if (idx == 30) {
			dX = stepX30[delta];
			dY = stepY30[delta];
		}
		else if (idx == 31) {
			dX = stepX31[delta];
			dY = stepY31[delta];
		}
		else if (idx == 32) {
			dX = stepX32[delta];
			dY = stepY32[delta];
		}
		else if (idx == 33) {
			dX = stepX33[delta];
			dY = stepY33[delta];
		}

		// The tile at the destination x must give a positive checkTile result; otherwise no
		// horizontal change happens, though dY is still applied at the end.
		if (direction == 0) {
			if (game.checkTile(0, baseX + dX, floorY) > 0) {
				// Scroll rather than move while the map has room left (mapWidth << 4 is mapWidth *
				// 16) and the sprite is past savedX. Example: clipWidth 176 and mapWidth 40 give a
				// limit of -464; offsetX -100 with dX 8 gives -108, which is above -464, so the
				// map scrolls.
				if (game.offsetX - dX > DrawUtil.clipWidth - (game.mapWidth << 4) && DrawUtil.savedX < baseX) {
					game.offsetX -= dX;
					// Everything in map space shifts by the same dX or it would slide against the
					// background: each of the 10 enemy slots except those with frameIndex -1, and
					// each enemy's 5 shot slots that are active.
					for (tmpX1 = 0; tmpX1 < 10; tmpX1++) {
						if (EnemyPool.enemies[tmpX1].frameIndex != -1) {
							EnemyPool.enemies[tmpX1].burst -= dX;
							for (tmpX2 = 0; tmpX2 < 5; tmpX2++) {
								if (game.gameData.shotActive[tmpX1][tmpX2]) {
									game.gameData.shotX[tmpX1][tmpX2] -= dX;
								}
							}
						}
					}
					// Each of the 4 markers keeps two x values, markers[i].x and markerX[i]; both
					// move so they stay in step.
					for (tmpX1 = 0; tmpX1 < 4; tmpX1++) {
						game.gameData.markers[tmpX1].x -= dX;
						game.gameData.markerX[tmpX1] -= dX;
					}
				}
				else {
					// The map cannot scroll further, so the sprite itself moves, stopping at
					// clipWidth at the right side.
					baseX += dX;
					if (baseX > DrawUtil.clipWidth) {
						baseX = DrawUtil.clipWidth;
					}
				}
			}
		}
		// 向左走情况
		else if (game.checkTile(0, baseX - dX, floorY) > 0) {
			// Mirror of the case above: scroll while offsetX + dX stays below 0 and the sprite is
			// left of savedX. Example: offsetX -4 with dX 8 gives 4, which is not below 0, so the
			// sprite moves instead.
			if (game.offsetX + dX < 0 && baseX < DrawUtil.savedX) {
				game.offsetX += dX;
				for (tmpX1 = 0; tmpX1 < 10; tmpX1++) {
					if (EnemyPool.enemies[tmpX1].frameIndex != -1) {
						EnemyPool.enemies[tmpX1].burst += dX;
						for (tmpX2 = 0; tmpX2 < 5; tmpX2++) {
							if (game.gameData.shotActive[tmpX1][tmpX2]) {
								game.gameData.shotX[tmpX1][tmpX2] += dX;
							}
						}
					}
				}
				for (tmpX1 = 0; tmpX1 < 4; tmpX1++) {
					game.gameData.markers[tmpX1].x += dX;
					game.gameData.markerX[tmpX1] += dX;
				}
			}
			else {
				// The sprite moves left and is clamped at 0.
				baseX -= dX;
				if (baseX < 0) {
					baseX = 0;
				}
			}
		}
		// The vertical step applies whatever the facing or the tile check, so an arc keeps going
		// even when horizontal movement is blocked.
		baseY2 += dY;
	}

	/**
	 * Works out the sprite's draw position for pose idx from the (x, y) pair at tableIdx1 and
	 * tableIdx1 + 1 of that pose's table. It writes the result to mapHeight and tileSize and the
	 * facing to waveNumber; nothing is drawn here.
	 */
	void placeSprite(int idx, int tableIdx1, int tableIdx2) {
		int tmpX1 = 0;
		int dX = 0;
		int dY = 0;
		// mode selects the patrolRoutes row, and only idx 0 uses it. It is 0 with no active kind
		// (activeKinds[0] == -1) or bounds 1, 1 for bounds 2, and 2 for any other bounds. The -1
		// test comes first, so units is never indexed with -1.
		int mode = (game.activeKinds[0] == -1 || game.units[game.activeKinds[0]].bounds == 1) ? 0
			: (game.units[game.activeKinds[0]].bounds == 2) ? 1 : 2;
		if (idx == 0) {
			dX = patrolRoutes[mode][tableIdx1];
			dY = patrolRoutes[mode][tableIdx1 + 1];
		}
		else if (idx == 1) {
			dX = trajectoryY[tableIdx1];
			dY = trajectoryY[tableIdx1 + 1];
		}
		else if (idx == 2) {
			dX = recoilY[tableIdx1];
			dY = recoilY[tableIdx1 + 1];
		}
		else if (idx == 3) {
			dX = dashOffsets[tableIdx1];
			dY = dashOffsets[tableIdx1 + 1];
		}
		if (direction == 0) {
			// Example: baseX 80, frameWidth 40, dX 6 gives 80 - 20 + 6 = 66.
			mapHeight = baseX - frameWidth / 2 + dX;
		}
		else {
			// The mirrored case measures dX back from the right edge and also subtracts cameraY.
			// With the numbers above and cameraY 10, it gives 80 + 20 - 6 - 10 = 84.
			mapHeight = baseX + frameWidth / 2 - dX - cameraY;
		}
		tileSize = baseY2 + dY;
		waveNumber = direction;
		// A value of 1 mirrors the facing
		if (tableIdx2 == 1) {
			// Flip: a positive direction becomes 0, and 0 or a negative direction becomes 1.
			if (direction > 0) {
				waveNumber = 0;
			}
			else {
				waveNumber = 1;
			}
		}
	}

	/**
	 * Fills hudX/hudY (a size pair at idx), offsetX and offsetY (single entries at tableIdx1 and
	 * tableIdx2), pivotX/pivotY (the box's position) and hudPadding. The table set depends on the
	 * active unit's bounds. offsetX here is the unqualified field, not game.offsetX, which
	 * moveStep scrolls.
	 */
	void computeHitbox(int idx, int tableIdx1, int tableIdx2, int tableIdx3) {
		int tmpX1 = 0;
		int tmpX2 = 0;
		int dX = 0;
		int dY = 0;
		// Every output is cleared first, so the early return below leaves an all-zero box.
		hudX = 0;

		hudY = 0;

		offsetX = 0;

		offsetY = 0;

		pivotX = 0;

		pivotY = 0;

		hudPadding = 0;

		// No active kind, or an active slot with amount 0, means no box. The short-circuit keeps
		// units from being indexed with -1 further down.
		if (game.activeKinds[0] == -1 || game.items[game.activeSlots[0]].amount == 0) {
			return;
		}
		// Bounds 1, bounds 2 and any other bounds use three parallel table sets, the same split as
		// mode in placeSprite. idx and tableIdx3 start pairs; tableIdx1 and tableIdx2 are single
		// entries.
		if (game.units[game.activeKinds[0]].bounds == 1) {
			hudX = barWidths[idx];
			hudY = barWidths[idx + 1];
			offsetX = barOffsetsX[tableIdx1];
			offsetY = weaponTypes[tableIdx2];
			tmpX1 = iconCols[idx];
			tmpX2 = iconCols[idx + 1];
			dX = iconOffsets[tableIdx3];
			dY = iconOffsets[tableIdx3 + 1];
		}
		else if (game.units[game.activeKinds[0]].bounds == 2) {
			hudX = barHeights[idx];
			hudY = barHeights[idx + 1];
			offsetX = barOffsetsY[tableIdx1];
			offsetY = barSteps[tableIdx2];
			tmpX1 = labelOffsetsX[idx];
			tmpX2 = labelOffsetsX[idx + 1];
			dX = labelOffsetsY[tableIdx3];
			dY = labelOffsetsY[tableIdx3 + 1];
		}
		else {
			hudX = labelWidths[idx];
			hudY = labelWidths[idx + 1];
			offsetX = labelStepsX[tableIdx1];
			offsetY = labelStepsY[tableIdx2];
			tmpX1 = textOffsetsX[idx];
			tmpX2 = textOffsetsX[idx + 1];
			dX = textOffsetsY[tableIdx3];
			dY = textOffsetsY[tableIdx3 + 1];
		}
		if (direction == 0) {
			// Example: baseX 80, frameWidth 40, tmpX1 4, dX 2 gives 66, so a box with hudX 10
			// spans 66 to 76.
			pivotX = baseX - frameWidth / 2 + tmpX1 + dX;
		}
		else {
			// Subtracting hudX makes the right edge land on the mirrored point. With the same
			// numbers, 80 + 20 - 4 - 10 - 2 = 84, a span of 84 to 94, which is 66 to 76 reflected
			// about 80.
			pivotX = baseX + frameWidth / 2 - tmpX1 - hudX - dX;
		}
		pivotY = baseY2 + tmpX2 + dY;
		// hudPadding gets the facing unchanged, unlike waveNumber in placeSprite.
		hudPadding = direction;
	}

	// Fills effect slot from the tables of the given kind and places it beside the sprite.
	void setupEffect(int slot, int kind, int sizeIdx, int frameIdx, int sequenceIdx, int offsetIdx, int state) {
		// A kind that matches no branch (23 to 29 or any unlisted value) leaves these at 0. That
		// slot keeps its old size, frame, sequence, visibility and layer, while its position and
		// state below are still overwritten.
		int offX = 0;
		int offY = 0;
		// Every kind writes the same fields from its own tables and differs only in the layer:
		// kinds 0 and 38 use layer 0, kinds 1 to 3 use layer 1, and the rest use layer 2.
		if (kind == 0) {
			effectWidths[slot] = sizeTable0[sizeIdx];
			effectHeights[slot] = sizeTable0[sizeIdx + 1];
			effectFrames[slot] = frameTable0[frameIdx];
			effectSequences[slot] = sequenceTable0[sequenceIdx];
			offX = offsetTable0[offsetIdx];
			offY = offsetTable0[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 0;
		}
		else if (kind == 1) {
			effectWidths[slot] = sizeTable1[sizeIdx];
			effectHeights[slot] = sizeTable1[sizeIdx + 1];
			effectFrames[slot] = frameTable1[frameIdx];
			effectSequences[slot] = sequenceTable1[sequenceIdx];
			offX = offsetTable1[offsetIdx];
			offY = offsetTable1[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 1;
		}
		else if (kind == 2) {
			effectWidths[slot] = sizeTable2[sizeIdx];
			effectHeights[slot] = sizeTable2[sizeIdx + 1];
			effectFrames[slot] = frameTable2[frameIdx];
			effectSequences[slot] = sequenceTable2[sequenceIdx];
			offX = offsetTable2[offsetIdx];
			offY = offsetTable2[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 1;
		}
		else if (kind == 3) {
			effectWidths[slot] = sizeTable3[sizeIdx];
			effectHeights[slot] = sizeTable3[sizeIdx + 1];
			effectFrames[slot] = frameTable3[frameIdx];
			effectSequences[slot] = sequenceTable3[sequenceIdx];
			offX = offsetTable3[offsetIdx];
			offY = offsetTable3[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 1;
		}
		else if (kind == 4) {
			effectWidths[slot] = sizeTable4[sizeIdx];
			effectHeights[slot] = sizeTable4[sizeIdx + 1];
			effectFrames[slot] = frameTable4[frameIdx];
			effectSequences[slot] = sequenceTable4[sequenceIdx];
			offX = offsetTable4[offsetIdx];
			offY = offsetTable4[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 5) {
			effectWidths[slot] = sizeTable5[sizeIdx];
			effectHeights[slot] = sizeTable5[sizeIdx + 1];
			effectFrames[slot] = frameTable5[frameIdx];
			effectSequences[slot] = sequenceTable5[sequenceIdx];
			offX = offsetTable5[offsetIdx];
			offY = offsetTable5[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 6) {
			effectWidths[slot] = sizeTable6[sizeIdx];
			effectHeights[slot] = sizeTable6[sizeIdx + 1];
			effectFrames[slot] = frameTable6[frameIdx];
			effectSequences[slot] = sequenceTable6[sequenceIdx];
			offX = offsetTable6[offsetIdx];
			offY = offsetTable6[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 7) {
			effectWidths[slot] = sizeTable7[sizeIdx];
			effectHeights[slot] = sizeTable7[sizeIdx + 1];
			effectFrames[slot] = frameTable7[frameIdx];
			effectSequences[slot] = sequenceTable7[sequenceIdx];
			offX = offsetTable7[offsetIdx];
			offY = offsetTable7[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 8) {
			effectWidths[slot] = sizeTable8[sizeIdx];
			effectHeights[slot] = sizeTable8[sizeIdx + 1];
			effectFrames[slot] = frameTable8[frameIdx];
			effectSequences[slot] = sequenceTable8[sequenceIdx];
			offX = offsetTable8[offsetIdx];
			offY = offsetTable8[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 9) {
			effectWidths[slot] = sizeTable9[sizeIdx];
			effectHeights[slot] = sizeTable9[sizeIdx + 1];
			effectFrames[slot] = frameTable9[frameIdx];
			effectSequences[slot] = sequenceTable9[sequenceIdx];
			offX = offsetTable9[offsetIdx];
			offY = offsetTable9[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 10) {
			effectWidths[slot] = sizeTable10[sizeIdx];
			effectHeights[slot] = sizeTable10[sizeIdx + 1];
			effectFrames[slot] = frameTable10[frameIdx];
			effectSequences[slot] = sequenceTable10[sequenceIdx];
			offX = offsetTable10[offsetIdx];
			offY = offsetTable10[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 11) {
			effectWidths[slot] = sizeTable11[sizeIdx];
			effectHeights[slot] = sizeTable11[sizeIdx + 1];
			effectFrames[slot] = frameTable11[frameIdx];
			effectSequences[slot] = sequenceTable11[sequenceIdx];
			offX = offsetTable11[offsetIdx];
			offY = offsetTable11[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 12) {
			effectWidths[slot] = sizeTable12[sizeIdx];
			effectHeights[slot] = sizeTable12[sizeIdx + 1];
			effectFrames[slot] = frameTable12[frameIdx];
			effectSequences[slot] = sequenceTable12[sequenceIdx];
			offX = offsetTable12[offsetIdx];
			offY = offsetTable12[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 13) {
			effectWidths[slot] = sizeTable13[sizeIdx];
			effectHeights[slot] = sizeTable13[sizeIdx + 1];
			effectFrames[slot] = frameTable13[frameIdx];
			effectSequences[slot] = sequenceTable13[sequenceIdx];
			offX = offsetTable13[offsetIdx];
			offY = offsetTable13[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 14) {
			effectWidths[slot] = sizeTable14[sizeIdx];
			effectHeights[slot] = sizeTable14[sizeIdx + 1];
			effectFrames[slot] = frameTable14[frameIdx];
			effectSequences[slot] = sequenceTable14[sequenceIdx];
			offX = offsetTable14[offsetIdx];
			offY = offsetTable14[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 15) {
			effectWidths[slot] = sizeTable15[sizeIdx];
			effectHeights[slot] = sizeTable15[sizeIdx + 1];
			effectFrames[slot] = frameTable15[frameIdx];
			effectSequences[slot] = sequenceTable15[sequenceIdx];
			offX = offsetTable15[offsetIdx];
			offY = offsetTable15[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 16) {
			effectWidths[slot] = sizeTable16[sizeIdx];
			effectHeights[slot] = sizeTable16[sizeIdx + 1];
			effectFrames[slot] = frameTable16[frameIdx];
			effectSequences[slot] = sequenceTable16[sequenceIdx];
			offX = offsetTable16[offsetIdx];
			offY = offsetTable16[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 17) {
			effectWidths[slot] = sizeTable17[sizeIdx];
			effectHeights[slot] = sizeTable17[sizeIdx + 1];
			effectFrames[slot] = frameTable17[frameIdx];
			effectSequences[slot] = sequenceTable17[sequenceIdx];
			offX = offsetTable17[offsetIdx];
			offY = offsetTable17[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 18) {
			effectWidths[slot] = sizeTable18[sizeIdx];
			effectHeights[slot] = sizeTable18[sizeIdx + 1];
			effectFrames[slot] = frameTable18[frameIdx];
			effectSequences[slot] = sequenceTable18[sequenceIdx];
			offX = offsetTable18[offsetIdx];
			offY = offsetTable18[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 19) {
			effectWidths[slot] = sizeTable19[sizeIdx];
			effectHeights[slot] = sizeTable19[sizeIdx + 1];
			effectFrames[slot] = frameTable19[frameIdx];
			effectSequences[slot] = sequenceTable19[sequenceIdx];
			offX = offsetTable19[offsetIdx];
			offY = offsetTable19[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 20) {
			effectWidths[slot] = sizeTable20[sizeIdx];
			effectHeights[slot] = sizeTable20[sizeIdx + 1];
			effectFrames[slot] = frameTable20[frameIdx];
			effectSequences[slot] = sequenceTable20[sequenceIdx];
			offX = offsetTable20[offsetIdx];
			offY = offsetTable20[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 21) {
			effectWidths[slot] = sizeTable21[sizeIdx];
			effectHeights[slot] = sizeTable21[sizeIdx + 1];
			effectFrames[slot] = frameTable21[frameIdx];
			effectSequences[slot] = sequenceTable21[sequenceIdx];
			offX = offsetTable21[offsetIdx];
			offY = offsetTable21[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 22) {
			effectWidths[slot] = sizeTable22[sizeIdx];
			effectHeights[slot] = sizeTable22[sizeIdx + 1];
			effectFrames[slot] = frameTable22[frameIdx];
			effectSequences[slot] = sequenceTable22[sequenceIdx];
			offX = offsetTable22[offsetIdx];
			offY = offsetTable22[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 30) {
			effectWidths[slot] = sizeTable30[sizeIdx];
			effectHeights[slot] = sizeTable30[sizeIdx + 1];
			effectFrames[slot] = frameTable30[frameIdx];
			effectSequences[slot] = sequenceTable30[sequenceIdx];
			offX = offsetTable30[offsetIdx];
			offY = offsetTable30[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 31) {
			effectWidths[slot] = sizeTable31[sizeIdx];
			effectHeights[slot] = sizeTable31[sizeIdx + 1];
			effectFrames[slot] = frameTable31[frameIdx];
			effectSequences[slot] = sequenceTable31[sequenceIdx];
			offX = offsetTable31[offsetIdx];
			offY = offsetTable31[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 32) {
			effectWidths[slot] = sizeTable32[sizeIdx];
			effectHeights[slot] = sizeTable32[sizeIdx + 1];
			effectFrames[slot] = frameTable32[frameIdx];
			effectSequences[slot] = sequenceTable32[sequenceIdx];
			offX = offsetTable32[offsetIdx];
			offY = offsetTable32[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 33) {
			effectWidths[slot] = sizeTable33[sizeIdx];
			effectHeights[slot] = sizeTable33[sizeIdx + 1];
			effectFrames[slot] = frameTable33[frameIdx];
			effectSequences[slot] = sequenceTable33[sequenceIdx];
			offX = offsetTable33[offsetIdx];
			offY = offsetTable33[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 34) {
			effectWidths[slot] = sizeTable34[sizeIdx];
			effectHeights[slot] = sizeTable34[sizeIdx + 1];
			effectFrames[slot] = frameTable34[frameIdx];
			effectSequences[slot] = sequenceTable34[sequenceIdx];
			offX = offsetTable34[offsetIdx];
			offY = offsetTable34[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 35) {
			effectWidths[slot] = sizeTable35[sizeIdx];
			effectHeights[slot] = sizeTable35[sizeIdx + 1];
			effectFrames[slot] = frameTable35[frameIdx];
			effectSequences[slot] = sequenceTable35[sequenceIdx];
			// pairs has just two entries, so for kind 35 offsetIdx must be 0.
			offX = pairs[offsetIdx];
			offY = pairs[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 36) {
			effectWidths[slot] = sizeTable36[sizeIdx];
			effectHeights[slot] = sizeTable36[sizeIdx + 1];
			effectFrames[slot] = frameTable36[frameIdx];
			effectSequences[slot] = sequenceTable36[sequenceIdx];
			offX = offsetTable36[offsetIdx];
			offY = offsetTable36[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 37) {
			effectWidths[slot] = sizeTable37[sizeIdx];
			effectHeights[slot] = sizeTable37[sizeIdx + 1];
			effectFrames[slot] = frameTable37[frameIdx];
			effectSequences[slot] = sequenceTable37[sequenceIdx];
			offX = offsetTable37[offsetIdx];
			offY = offsetTable37[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 2;
		}
		else if (kind == 38) {
			effectWidths[slot] = sizeTable38[sizeIdx];
			effectHeights[slot] = sizeTable38[sizeIdx + 1];
			effectFrames[slot] = frameTable38[frameIdx];
			effectSequences[slot] = sequenceTable38[sequenceIdx];
			offX = offsetTable38[offsetIdx];
			offY = offsetTable38[offsetIdx + 1];
			effectVisible[slot] = true;
			effectLayers[slot] = 0;
		}
		if (direction == 0) {
			// Example: baseX 80, frameWidth 40, offX 5 gives 65.
			effectX[slot] = baseX - frameWidth / 2 + offX;
		}
		else {
			// Subtracting the effect width mirrors the whole rectangle, as in computeHitbox. Width
			// 12 with the numbers above gives 80 + 20 - 5 - 12 = 83, spanning 83 to 95, the
			// reflection of 65 to 77 about 80.
			effectX[slot] = baseX + frameWidth / 2 - offX - effectWidths[slot];
		}
		effectY[slot] = baseY2 + offY;
		// The state is stored as given, with no check.
		effectStates[slot] = state;
	}
}
