/**
 * Builds the sprite layout for one action frame of a character animation. initLayout branches on
 * mode (0, 1 or 2) and then on actionFrame: first it picks a shape, piece shape and sprite
 * placement by frame range, then it fills up to three layout slots (indices 0 to 2 of the parallel
 * arrays) and sets attackMode, attackCounter and attackPhase. It reads mode, actionFrame, phase,
 * direction, frameWidth, baseX and baseY2, so these must be set before it runs. At frames 0 and 10
 * it calls game, so game must be assigned by then.
 */
public class CharacterRenderer {

    // --- State ---
    GameCanvas game = null;
    /**
     * Selects both the shape range and the per-frame slot setup. Frame 0, negative frames and
     * frames above 17 all reach the final else of the slot chain.
     */
    int actionFrame;
    /**
     * Only compared with zero: when it is 0, the early frames also call loadSkillImage(8).
     */
    int phase;
    /**
     * Halved with integer division when slot 1 is placed, so an odd width such as 61 counts as 30.
     */
    int frameWidth;
    /**
     * 0 gives one horizontal layout; any other value gives the mirrored one.
     */
    int direction;
    /**
     * Written as 0, 2 or 4 depending on the frame; some frames leave it unchanged.
     */
    int attackCounter;
    /**
     * Values other than 0, 1 and 2 skip all layout work, and only the audio checks at the end run.
     */
    int mode;

    // --- Layout state ---
    int[]   offsets    = new int[10];
    int[]   xPositions = new int[10];
    int[]   blockY     = new int[10];
    int[]   frameSources = new int[10];
    /**
     * initLayout itself only ever writes false here, to turn a slot off.
     */
    boolean[] enabled  = new boolean[10];
    /**
     * Cleared only in mode 0 for frames 8 to 16.
     */
    boolean active;

    /**
     * Written as -1, 0 or 2 at fixed frames; attackPhase is written only in mode 0.
     */
    int attackMode;
    int attackPhase;

    short[] pairs = { 0, 0 };

    // Geometry
    int baseX, baseY2;

    // ─────────────────────────────────────────────────────────────────────────
    // Sets up the sprite parts and their positions for the current mode and action frame
    // ─────────────────────────────────────────────────────────────────────────
    void initLayout() {
        // Mode 0 picks its shape by frame range: up to 7, 8 to 16, and 17 or more. In the middle
        // range frame 8 leaves attackCounter unchanged, frame 9 sets 2 and frames 10 to 16 set 4.
        if (mode == 0) {

            if (actionFrame <= 7) {
                // The skill image is loaded only when phase is 0, and only in the early frames.
                if (phase == 0) loadSkillImage(8);
                loadShape(28);
                setPieceShape(6);
                placeSprite(1, 32, 1);
                setDropPosition(0, 2);

                attackMode = -1;

            } else if (8 <= actionFrame && actionFrame < 17) {

                loadShape(29);
                setPieceShape(8);
                placeSprite(1, 34, 0);
                active = false;

                if (actionFrame == 9)       attackCounter = 2;
                else if (actionFrame > 9)   attackCounter = 4;

            } else {

                loadShape(16);
                setPieceShape(2);
                placeSprite(1, 8, 0);
                setDropPosition(2, 4);

                // Frame 17 sets 2; every later frame sets 0.
                if (actionFrame == 17)  attackCounter = 2;
                else                    attackCounter = 0;
            }

            // In frames 1 to 6 the third argument grows by 2 and the fourth by 1 each frame, and
            // in mode 0 the sixth equals the third. Frame 0 configures no slot.
            if (actionFrame == 1) {
                setFrameParts(0, 12, 0,  0, 0, 0,  0);
            } else if (actionFrame == 2) {
                setFrameParts(0, 12, 2,  1, 1, 2,  0);
            } else if (actionFrame == 3) {
                setFrameParts(0, 12, 4,  2, 1, 4,  0);
            } else if (actionFrame == 4) {
                setFrameParts(0, 12, 6,  3, 2, 6,  0);
            } else if (actionFrame == 5) {
                setFrameParts(0, 12, 8,  4, 2, 8,  0);
            } else if (actionFrame == 6) {
                setFrameParts(0, 12, 10, 5, 2, 10, 0);
            } else if (actionFrame == 7) {
                // Frame 7 turns slot 0 off and sets up no part.
                enabled[0] = false;
            } else if (actionFrame == 8) {
                setFrameParts(0, 12, 12, 6, 3, 12, 0);
            } else if (actionFrame == 9) {
                setFrameParts(0, 12, 14, 7, 3, 14, 0);
                setFrameParts(1, 0,  12, 6, 1, 0,  0);
                // Slot 1 is mirrored about baseX. For example, with baseX 200, frameWidth 60,
                // menuOffsets[18] 10 and offsets[1] 40, direction 0 gives 200-30+10 = 180 and the
                // mirrored case gives 200+30-10-40 = 180. Subtracting the extent keeps the
                // sprite's right edge at the reflected point.
                if (direction == 0) xPositions[1] = baseX - frameWidth / 2 + menuOffsets[18];
                else                xPositions[1] = baseX + frameWidth / 2 - menuOffsets[18] - offsets[1];
                blockY[1] = baseY2 + menuOffsets[19];
            } else if (actionFrame == 10) {
                setFrameParts(0, 12, 16, 8, 3, 16, 0);
                setFrameParts(1, 0,  16, 8, 1, 0,  0);
                if (direction == 0) xPositions[1] = baseX - frameWidth / 2 + menuOffsets[20];
                else                xPositions[1] = baseX + frameWidth / 2 - menuOffsets[20] - offsets[1];
                blockY[1] = baseY2 + menuOffsets[21];
            } else if (actionFrame == 11) {
                setFrameParts(0, 12, 22, 11, 3, 22, 0);
                // Slot 1 keeps its source changed to 2 while it stays enabled; it is turned off at
                // frame 12.
                frameSources[1] = 2;
                setFrameParts(2, 12, 20, 10, 3, 22, 0);
                // Places slot 2 from slot 0's position and extent as they stand after the call
                // above, so these lines must stay after it. With xPositions[0] 100 and offsets[0]
                // 80, direction 0 gives -50 and the other direction gives 180; frame 12 swaps the
                // two sides.
                if (direction == 0) xPositions[2] = xPositions[0] - 150;
                else                xPositions[2] = xPositions[0] + offsets[0];
                blockY[2] = blockY[0];
                // Mode 0 switches attackMode to 2 at frame 11, while modes 1 and 2 do it at frame
                // 12.
                attackMode = 2;
            } else if (actionFrame == 12) {
                enabled[1] = false;
                setFrameParts(0, 12, 18, 9,  3, 24, 0);
                setFrameParts(2, 12, 20, 10, 3, 22, 0);
                if (direction == 0) xPositions[2] = xPositions[0] + offsets[0];
                else                xPositions[2] = xPositions[0] - 150;
                blockY[2] = blockY[0];
            } else if (actionFrame == 13) {
                enabled[2] = false;
                setFrameParts(0, 12, 24, 12, 3, 24, 0);
                // Frames 13 to 17 pin slot 0 at x 0 and lower it from baseY2 by 9, 0, 15 and 17 in
                // turn.
                xPositions[0] = 0;
                blockY[0] = baseY2 + 9;
                attackMode = 0;
            } else if (actionFrame == 14 || actionFrame == 15) {
                setFrameParts(0, 12, 26, 13, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2;
                attackMode = -1;
            } else if (actionFrame == 16) {
                setFrameParts(0, 12, 28, 14, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2 + 15;
            } else if (actionFrame == 17) {
                setFrameParts(0, 12, 30, 15, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2 + 17;
            } else {
                // Reached for frame 0, negative frames and frames past 17, which hide slots 0 and
                // 2 but leave slot 1 as it is.
                enabled[0] = false;
                enabled[2] = false;
            }

            // Only mode 0 sets attackPhase; modes 1 and 2 leave its previous value.
            attackPhase = 3;

        } else if (mode == 1) {

            // Mode 1 uses four ranges: up to 6, exactly 7 (the only frame that calls moveStep), 8
            // to 17, and 18 or more. Frame 17 therefore sets attackCounter to 4 here, where mode 0
            // sets 2.
            if (actionFrame <= 6) {
                if (phase == 0) loadSkillImage(8);
                loadShape(35);
                setPieceShape(3);
                placeSprite(2, 6, 0);
                attackMode = -1;
            } else if (actionFrame == 7) {
                loadShape(37);
                setPieceShape(5);
                moveStep(32, actionFrame);
                placeSprite(2, 10, 0);
            } else if (8 <= actionFrame && actionFrame < 18) {
                loadShape(38);
                setPieceShape(6);
                placeSprite(2, 12, 0);
                if (actionFrame == 9)       attackCounter = 2;
                else if (actionFrame > 9)   attackCounter = 4;
            } else {
                loadShape(36);
                setPieceShape(4);
                placeSprite(2, 8, 0);
                // In the last range only frame 19 sets 2; frame 18 and frames from 20 on set 0.
                if (actionFrame == 19)  attackCounter = 2;
                else                    attackCounter = 0;
            }

            // Frames 1 to 6 differ from mode 0 only in the sixth argument, which runs from 26 to
            // 36. From frame 8 on, the slot setup matches mode 0 except for when attackMode
            // changes.
            if (actionFrame == 1) {
                setFrameParts(0, 12, 0,  0, 0, 26, 0);
            } else if (actionFrame == 2) {
                setFrameParts(0, 12, 2,  1, 1, 28, 0);
            } else if (actionFrame == 3) {
                setFrameParts(0, 12, 4,  2, 1, 30, 0);
            } else if (actionFrame == 4) {
                setFrameParts(0, 12, 6,  3, 2, 32, 0);
            } else if (actionFrame == 5) {
                setFrameParts(0, 12, 8,  4, 2, 34, 0);
            } else if (actionFrame == 6) {
                setFrameParts(0, 12, 10, 5, 2, 36, 0);
            } else if (actionFrame == 7) {
                enabled[0] = false;
            } else if (actionFrame == 8) {
                setFrameParts(0, 12, 12, 6, 3, 12, 0);
            } else if (actionFrame == 9) {
                setFrameParts(0, 12, 14, 7, 3, 14, 0);
                setFrameParts(1, 0,  12, 6, 1, 0,  0);
                if (direction == 0) xPositions[1] = baseX - frameWidth / 2 + menuOffsets[18];
                else                xPositions[1] = baseX + frameWidth / 2 - menuOffsets[18] - offsets[1];
                blockY[1] = baseY2 + menuOffsets[19];
            } else if (actionFrame == 10) {
                setFrameParts(0, 12, 16, 8, 3, 16, 0);
                setFrameParts(1, 0,  16, 8, 1, 0,  0);
                if (direction == 0) xPositions[1] = baseX - frameWidth / 2 + menuOffsets[20];
                else                xPositions[1] = baseX + frameWidth / 2 - menuOffsets[20] - offsets[1];
                blockY[1] = baseY2 + menuOffsets[21];
            } else if (actionFrame == 11) {
                setFrameParts(0, 12, 22, 11, 3, 22, 0);
                frameSources[1] = 2;
                setFrameParts(2, 12, 20, 10, 3, 22, 0);
                if (direction == 0) xPositions[2] = xPositions[0] - 150;
                else                xPositions[2] = xPositions[0] + offsets[0];
                blockY[2] = blockY[0];
            } else if (actionFrame == 12) {
                enabled[1] = false;
                setFrameParts(0, 12, 18, 9,  3, 24, 0);
                setFrameParts(2, 12, 20, 10, 3, 22, 0);
                if (direction == 0) xPositions[2] = xPositions[0] + offsets[0];
                else                xPositions[2] = xPositions[0] - 150;
                blockY[2] = blockY[0];
                attackMode = 2;
            } else if (actionFrame == 13) {
                enabled[2] = false;
                setFrameParts(0, 12, 24, 12, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2 + 9;
                attackMode = 0;
            } else if (actionFrame == 14 || actionFrame == 15) {
                setFrameParts(0, 12, 26, 13, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2;
                attackMode = -1;
            } else if (actionFrame == 16) {
                setFrameParts(0, 12, 28, 14, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2 + 15;
            } else if (actionFrame == 17) {
                setFrameParts(0, 12, 30, 15, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2 + 17;
            } else {
                enabled[0] = false;
                enabled[2] = false;
            }

        } else if (mode == 2) {

            // Mode 2 mirrors mode 1's frame ranges and counters but passes 3 as placeSprite's
            // first argument, uses different piece shapes, and its early sixth arguments run from
            // 38 to 48.
            if (actionFrame <= 6) {
                if (phase == 0) loadSkillImage(8);
                loadShape(35);
                setPieceShape(3);
                placeSprite(3, 6, 0);
                attackMode = -1;
            } else if (actionFrame == 7) {
                loadShape(37);
                setPieceShape(3);
                placeSprite(3, 10, 1);
            } else if (8 <= actionFrame && actionFrame < 18) {
                loadShape(38);
                setPieceShape(10);
                placeSprite(3, 46, 0);
                if (actionFrame == 9)       attackCounter = 2;
                else if (actionFrame > 9)   attackCounter = 4;
            } else {
                loadShape(36);
                setPieceShape(4);
                placeSprite(3, 8, 0);
                if (actionFrame == 19)  attackCounter = 2;
                else                    attackCounter = 0;
            }

            if (actionFrame == 1) {
                setFrameParts(0, 12, 0,  0, 0, 38, 0);
            } else if (actionFrame == 2) {
                setFrameParts(0, 12, 2,  1, 1, 40, 0);
            } else if (actionFrame == 3) {
                setFrameParts(0, 12, 4,  2, 1, 42, 0);
            } else if (actionFrame == 4) {
                setFrameParts(0, 12, 6,  3, 2, 44, 0);
            } else if (actionFrame == 5) {
                setFrameParts(0, 12, 8,  4, 2, 46, 0);
            } else if (actionFrame == 6) {
                setFrameParts(0, 12, 10, 5, 2, 48, 0);
            } else if (actionFrame == 7) {
                enabled[0] = false;
            } else if (actionFrame == 8) {
                setFrameParts(0, 12, 12, 6, 3, 12, 0);
            } else if (actionFrame == 9) {
                setFrameParts(0, 12, 14, 7, 3, 14, 0);
                setFrameParts(1, 0,  12, 6, 1, 0,  0);
                if (direction == 0) xPositions[1] = baseX - frameWidth / 2 + menuOffsets[18];
                else                xPositions[1] = baseX + frameWidth / 2 - menuOffsets[18] - offsets[1];
                blockY[1] = baseY2 + menuOffsets[19];
            } else if (actionFrame == 10) {
                setFrameParts(0, 12, 16, 8, 3, 16, 0);
                setFrameParts(1, 0,  16, 8, 1, 0,  0);
                if (direction == 0) xPositions[1] = baseX - frameWidth / 2 + menuOffsets[20];
                else                xPositions[1] = baseX + frameWidth / 2 - menuOffsets[20] - offsets[1];
                blockY[1] = baseY2 + menuOffsets[21];
            } else if (actionFrame == 11) {
                setFrameParts(0, 12, 22, 11, 3, 22, 0);
                frameSources[1] = 2;
                setFrameParts(2, 12, 20, 10, 3, 22, 0);
                if (direction == 0) xPositions[2] = xPositions[0] - 150;
                else                xPositions[2] = xPositions[0] + offsets[0];
                blockY[2] = blockY[0];
            } else if (actionFrame == 12) {
                enabled[1] = false;
                setFrameParts(0, 12, 18, 9,  3, 24, 0);
                setFrameParts(2, 12, 20, 10, 3, 22, 0);
                if (direction == 0) xPositions[2] = xPositions[0] + offsets[0];
                else                xPositions[2] = xPositions[0] - 150;
                blockY[2] = blockY[0];
                attackMode = 2;
            } else if (actionFrame == 13) {
                enabled[2] = false;
                setFrameParts(0, 12, 24, 12, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2 + 9;
                attackMode = 0;
            } else if (actionFrame == 14 || actionFrame == 15) {
                setFrameParts(0, 12, 26, 13, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2;
                attackMode = -1;
            } else if (actionFrame == 16) {
                setFrameParts(0, 12, 28, 14, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2 + 15;
            } else if (actionFrame == 17) {
                setFrameParts(0, 12, 30, 15, 3, 24, 0);
                xPositions[0] = 0;
                blockY[0] = baseY2 + 17;
            } else {
                enabled[0] = false;
                enabled[2] = false;
            }
        }

        // The audio runs after the layout whatever the mode. Frame 0 starts track 2 and frame 10
        // replays game.currentTrack.
        if (actionFrame == 0)
            game.playTrack(2, false);
        if (actionFrame == 10)
            game.playTrack(game.currentTrack, false);
    }
}
