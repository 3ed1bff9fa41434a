/**
 * Runs a frame-stepped script in one of three modes. Each call reads mode and actionFrame, finds
 * the band of frames the current frame belongs to, and issues that band's shape, piece, move,
 * sprite and drop calls. It then makes the per-frame setFrameParts calls that start slots, or
 * clears their enabled flags. update and updateSecond are two separate scripts built the same way
 * with different frame tables, and neither one changes actionFrame, mode or phase, so the caller
 * must advance the frame between calls. Both write active, dialogCount, attackMode, attackPhase,
 * enabled and, in one mode, xPositions[0], and both end by asking game to play tracks on fixed
 * frames.
 */
public class CharacterRenderer {

	/**
	 * Only ever set to false here, by the last band of mode 0 in both scripts, and on every frame
	 * inside that band; setting it back to true is left to the caller.
	 */
	boolean active;

	/**
	 * Starts as null but is dereferenced on frame 0 of every path, and on frame 10 in update or
	 * frames 8 and 16 in updateSecond. It must therefore be assigned before those frames run, or a
	 * NullPointerException follows.
	 */
	GameCanvas game = null;

	/**
	 * Only read, never written: when it is 0, the opening band of each mode also calls
	 * loadSkillImage. Any other value skips that first image load and leaves the rest of the band
	 * unchanged.
	 */
	int phase;

	/**
	 * Only 0, 1 and 2 have branches. Any other value skips all band and slot setup, but the track
	 * checks at the end of each method still run.
	 */
	int mode;

	/**
	 * Only index 0 is touched, and only by mode 2 of updateSecond on frames 15 to 18.
	 */
	int[] xPositions = new int[10];

	/**
	 * Cleared when a slot's run ends. The indices cleared here are 0, 1, 2 and 4, the same numbers
	 * passed as the first argument of setFrameParts. Nothing in this class sets an entry back to
	 * true.
	 */
	boolean[] enabled = new boolean[10];

	/**
	 * Both methods only read this and map it to bands using inclusive ranges. Frames past the last
	 * listed band fall into each chain's final else, so large values are never rejected.
	 */
	int actionFrame;

	/**
	 * Only compared with 0: a value of 0 makes the mode 2 shift in updateSecond subtract from
	 * xPositions[0], and any other value, negative ones included, makes it add.
	 */
	int direction;

	int[] offsets2 = {0, 0x2c, 0x44, 0x70};

	/**
	 * Set to 1, 0, -1 or 4 on particular frames and kept unchanged in between. If a caller skips
	 * the frame that writes it, the value from an earlier frame stays in place.
	 */
	int attackMode;

	short[] pairs = {0, 0};

	/**
	 * Set to 6 on the first slot frame of mode 0 and lowered to 3 two frames later, in both
	 * scripts; the other modes never write it.
	 */
	int attackPhase;
	/**
	 * Rewritten on every frame inside a band, not only when the band is entered. In most modes it
	 * steps 1 then 2, and some updateSecond bands step it to 3.
	 */
	int dialogCount;

	// Sets up shape, sprite and frame parts for the current action frame of the current mode.
	void update(){
        // In mode 0, the opening band sits outside the else that holds the slot chain, so frames 0
        // to 2 issue band calls but configure no slots at all.
        if (mode == 0) {
            if (actionFrame <= 2) {
                // The phase check applies only to this opening band; later loadSkillImage calls in
                // this mode happen whatever phase is.
                if (phase == 0) {
                    loadSkillImage(3);
                }
                loadShape(0xf);
                setPieceShape(1);
                // Every band in this mode passes the same first argument to moveStep, so the
                // movement step varies only through actionFrame.
                moveStep(0x19,actionFrame);
                placeSprite(1,6,0);
                setDropPosition(0,2);
            }else{
                if ((3 <= actionFrame) && (actionFrame <= 4)) {
                    loadShape(0x10);
                    setPieceShape(2);
                    moveStep(0x19,actionFrame);
                    placeSprite(1,8,0);
                    setDropPosition(2,4);
                }else if ((5 <= actionFrame) && (actionFrame <= 7)) {
                    loadShape(0x13);
                    setPieceShape(5);
                    moveStep(0x19,actionFrame);
                    placeSprite(1,0xe,0);
                    setDropPosition(0,8);
                    // Reassigned on each of frames 5 to 7, so a caller that resets dialogCount in
                    // that window will see it set again on the next call.
                    dialogCount = 1;
                }else if ((8 <= actionFrame) && (actionFrame <= 10)) {
                    // The skill image is loaded only on the band's first frame, 8, not on 9 or 10.
                    if (actionFrame == 8) {
                        loadSkillImage(0);
                    }
                    loadShape(0x1c);
                    setPieceShape(6);
                    moveStep(0x19,actionFrame);
                    placeSprite(1,0x20,1);
                    setDropPosition(0,2);
                }else{
                    // This final band has no upper bound: every frame from 11 on repeats these
                    // calls, and frames past 15 match no slot branch below.
                    loadShape(0x1d);
                    setPieceShape(8);
                    moveStep(0x19,actionFrame);
                    placeSprite(1,0x22,0);
                    // Cleared on every frame from 11 onward, not just once, so setting active to
                    // true while the frame stays in this range will not last.
                    active = false;
                    dialogCount = 2;
                }
                // Worked case, frame 3: the 3..4 band above loads shape 0x10. This branch then
                // configures slots 0 and 1, raises attackMode to 1 and sets attackPhase to 6.
                if (actionFrame == 3) {
                    setFrameParts(0,7,0,0,0,0,0);
                    setFrameParts(1,7,4,0,1,4,0);
                    attackMode = 1;
                    attackPhase = 6;
                }else if (actionFrame == 4) {
                    setFrameParts(0,7,0,0,0,0,0);
                    setFrameParts(1,7,6,2,0,6,0);
                }else if (actionFrame== 5) {
                    setFrameParts(0,7,2,1,0,2,0);
                    setFrameParts(1,7,0xc,3,0,0xc,0);
                    // Two frames after frame 3 set attackPhase to 6, it drops to 3; frames 4 and 6
                    // leave it unchanged.
                    attackPhase = 3;
                }else if (actionFrame == 6) {
                    setFrameParts(0,7,2,1,0,2,0);
                    setFrameParts(1,7,10,4,2,8,0);
                }else if (actionFrame == 7) {
                    // Frame 7 clears slot 0 while slot 1 is configured again. Frame 8 then
                    // restarts slot 0 with 4 as its second argument instead of 7.
                    enabled[0] = false;
                    setFrameParts(1,7,8,2,2,10,0);
                }else if (actionFrame == 8) {
                    setFrameParts(0,4,0,0,0,0,0);
                    enabled[1] = false;
                }else if (actionFrame == 9) {
                    setFrameParts(0,4,2,1,0,2,0);
                }else if (actionFrame == 10) {
                    setFrameParts(0,4,4,2,0,4,0);
                }else if (actionFrame == 11) {
                    // Frames 9 to 11 step slot 0 through rising arguments. Frames 12 and 13 reopen
                    // slots 1 and 2 alongside it.
                    setFrameParts(0,4,8,4,2,0x14,0);
                }else if (actionFrame == 12) {
                    setFrameParts(0,4,10,5,3,0x16,0);
                    setFrameParts(1,4,0xc,6,4,0x18,0);
                }else if (actionFrame == 13) {
                    setFrameParts(0,4,0xc,6,4,0x1a,0);
                    setFrameParts(1,4,0xc,6,4,0x1c,0);
                    setFrameParts(2,4,8,4,2,0x1e,0);
                }else if (actionFrame == 14) {
                    // Slot 2 is configured only on frame 13 and cleared here one frame later. On
                    // the same frame attackMode returns to 0.
                    enabled[2] = false;
                    setFrameParts(0,4,0xc,6,4,0x20,0);
                    setFrameParts(1,4,0xc,6,4,0x22,0);
                    attackMode = 0;
                }else if (actionFrame == 15) {
                    // Slot 1 is cleared a second time, after frame 8 cleared it and frames 12 to
                    // 14 reused it.
                    enabled[1] = false;
                    setFrameParts(0,4,0xc,6,4,0x24,0);
                }
            }
        }else if (mode == 1) {
            // The mode 1 opening band covers frames 0 to 4. Unlike in mode 0, the slot chain
            // further down runs on every frame, including these.
            if (actionFrame <= 4) {
                if (phase == 0) {
                    loadSkillImage(9);
                }
                loadShape(0x23);
                setPieceShape(3);
                moveStep(0x1a,actionFrame);
                placeSprite(2,6,0);
            }else if ((5 <= actionFrame) && (actionFrame <= 6)) {
                loadShape(0x24);
                setPieceShape(4);
                moveStep(0x1a,actionFrame);
                placeSprite(2,8,0);
            }else if ((7 <= actionFrame) && (actionFrame <= 9)) {
                loadShape(0x25);
                setPieceShape(5);
                moveStep(0x1a,actionFrame);
                placeSprite(2,10,0);
                dialogCount = 1;
            }else if ((10 <= actionFrame) && (actionFrame <= 11)) {
                // The skill image loads only on frame 10. Frames 10 to 12 share shape 0x26, and
                // frame 12 switches to a different piece shape.
                if (actionFrame == 10) {
                    loadSkillImage(0);
                }
                loadShape(0x26);
                setPieceShape(6);
                moveStep(0x1a, actionFrame);
                placeSprite(2,12,0);
            }else if (actionFrame == 12) {
                loadShape(0x26);
                setPieceShape(14);
                moveStep(0x1a,actionFrame);
                placeSprite(2,0x26,0);
            }else if (actionFrame == 13) {
                loadShape(40);
                setPieceShape(15);
                moveStep(0x1a, actionFrame);
                placeSprite(2,0x28,0);
                dialogCount = 2;
            }else{
                // Catches every frame from 14 upward with no upper limit.
                loadShape(0x27);
                setPieceShape(15);
                moveStep(0x1a,actionFrame);
                placeSprite(2,0x2a,0);
            }

            // Frames 2 and 4 go to the final else and both configure slot 0 with the same
            // arguments. Frame 3, between them, has its own setup.
            if (!((actionFrame == 2) || (actionFrame == 4))) {
                if (actionFrame == 3) {
                    setFrameParts(0,0xd,10,5,2,2,0);
                }else if(actionFrame == 5){
                    // Worked case, frame 5: the 5..6 band loads shape 0x24, and this branch opens
                    // slot 1 next to slot 0 and sets attackMode to 1.
                    setFrameParts(0,0xd,0xc,6,2,4,0);
                    setFrameParts(1,0xd,0,0,0,8,0);
                    attackMode = 1;
                }else if (actionFrame == 6) {
                    setFrameParts(0,0xd,0xc,6,2,4,0);
                    setFrameParts(1,0xd,2,1,0,10,0);
                }else if (actionFrame == 7) {
                    setFrameParts(0,0xd,0xe,7,2,6,0);
                    setFrameParts(1,0xd,4,2,1,0xc,0);
                }else if (!((actionFrame == 8) || (actionFrame == 9))) {
                	if (actionFrame == 10) {
                        // From frame 10 on, slot 0 is restarted with 4 as its second argument
                        // instead of 0xd, and slot 1 is cleared on the same frame.
                        setFrameParts(0, 4, 0, 0, 0, 0x34, 0);
                        enabled[1] = false;
                	} else if (actionFrame == 11) {
                        setFrameParts(0, 4, 2, 1, 0, 0x36, 0);
                    } else if (actionFrame == 12) {
                        setFrameParts(0, 4, 4, 2, 0, 0x38, 0);
                    } else if (actionFrame == 13) {
                        setFrameParts(0, 4, 6, 3,1, 0x44, 0);
                        attackMode = 0;
                    } else if (actionFrame == 14) {
                        setFrameParts(0, 4, 8, 4,2, 0x46, 0);
                    } else if (actionFrame == 15) {
                        // attackMode goes back to 1 here, two frames after frame 13 set it to 0,
                        // and frame 17 sets it to 0 again.
                        setFrameParts(0, 4, 6, 3,1, 0x48, 0);
                        setFrameParts(1, 4, 8, 4,2, 0x4a, 0);
                        attackMode = 1;
                    } else if (actionFrame == 16) {
                        setFrameParts(0, 4, 8, 4, 2, 0x4c, 0);
                        setFrameParts(1, 4, 8, 4, 2, 0x4e, 2);
                    } else if (actionFrame == 17) {
                        setFrameParts(0, 4, 8, 4, 2, 0x50, 2);
                        setFrameParts(1, 4, 6, 3, 1, 0x52, 0);
                        attackMode = 0;
                    } else if (actionFrame == 18) {
                        enabled[1] = false;
                        setFrameParts(0, 4, 8, 4, 2, 0x54, 0);
                    } else if (actionFrame == 19) {
                        setFrameParts(0, 4, 8, 4, 2, 0x56, 2);
                    } else{
                    	// Reached by frames 0 and 1 as well as by frame 20 and above. The opening
                    	// frames of mode 1 therefore clear slot 0 instead of leaving it alone.
                    	enabled[0] = false;
                    }
                }else{
                    setFrameParts(0,0xd,0xe,7,2,6,0);
                    setFrameParts(1,0xd,6,3,1,0xe,0);
                }
            }else{
                setFrameParts(0,0xd,8,4,2,0,0);
            }
        }else if (mode == 2) {
            // The mode 2 opening band covers frames 0 and 1. In the slot chain below, frames 0 and
            // 14, and every frame above 18, match nothing, so they configure no slot.
            if (actionFrame <= 1) {
                if (phase == 0) {
                    loadSkillImage(13);
                }
                loadShape(0x23);
                setPieceShape(3);
                moveStep(0x1b, actionFrame);
                placeSprite(3,6,0);
            }else if ((2 <= actionFrame) && (actionFrame <= 5)) {
                loadShape(0x24);
                setPieceShape(4);
                moveStep(0x1b, actionFrame);
                placeSprite(3,8,0);
            }else if ((6 <= actionFrame) && (actionFrame <= 8)) {
                loadShape(0x25);
                setPieceShape(3);
                moveStep(0x1b,actionFrame);
                placeSprite(3,10,1);
                dialogCount = 1;
            }else if ((9 <= actionFrame) && (actionFrame <= 12)) {
                if (actionFrame == 9) {
                    // Skill image loads happen on the first frame of this band (9) and again on
                    // frame 15. Neither depends on phase.
                    loadSkillImage(5);
                }
                loadShape(0x2d);
                setPieceShape(3);
                moveStep(0x1b,actionFrame);
                placeSprite(3,0x1c,0);
            }else if ((13 <= actionFrame) && (actionFrame <= 14)) {
                loadShape(0x2e);
                setPieceShape(6);
                moveStep(0x1b,actionFrame);
                placeSprite(3,0x16,0);
            }else{
                if(actionFrame == 15){
                    loadSkillImage(0x10);
                }
                loadShape(0x1b);
                setPieceShape(7);
                moveStep(0x1b,actionFrame);
                placeSprite(3,0x18,0);
                // Frame 15 onward falls into this band with no upper bound, and dialogCount stays
                // at 2 for all those frames.
                dialogCount = 2;
            }
            if (actionFrame == 1) {
                setFrameParts(0,0x11,6,2,1,2,0);
            }else if (actionFrame == 2) {
                // Worked case, frame 2: the 2..5 band loads shape 0x24, and this branch configures
                // slots 0 and 1 and sets attackMode to 1.
                setFrameParts(0,0x11,0xc,5,2,4,0);
                setFrameParts(1,0x11,0,0,0,8,0);
                attackMode = 1;
            }else if (actionFrame == 3) {
                setFrameParts(0,0x11,0xc,5,2,4,0);
                setFrameParts(1,0x11,2,1,0,10,0);
            }else if (actionFrame == 4) {
                setFrameParts(0,0x11,0xc,5,2,4,0);
                setFrameParts(1,0x11,2,1,0,10,2);
            }else if (actionFrame == 5) {
                // Frame 5 makes no setFrameParts call; it only clears slot 1.
                enabled[1] = false;
            }else if (actionFrame == 6) {
                setFrameParts(0,0x11,0xe,6,2,6,0);
                setFrameParts(1,0x11,8,3,2,0xc,0);
            }else if (actionFrame == 7) {
                setFrameParts(0,0x11,0xe,6,2,6,0);
                setFrameParts(1,0x11,10,4,2,0xe,0);
            }else if (actionFrame == 8) {
                setFrameParts(0,0x11,0xe,6,2,6,0);
                setFrameParts(1,0x11,10,4,2,0xe,2);
            }else if (actionFrame == 9) {
                // Frame 9 clears both slots, and frame 10 restarts slot 0 with 9 as its second
                // argument.
                enabled[0] = false;
                enabled[1] = false;
            }else if (actionFrame == 10) {
                setFrameParts(0,9,0,0,0,0xc,0);
            }else if (actionFrame == 11) {
                setFrameParts(0,9,2,1,0,0xe,0);
            }else if (actionFrame == 12) {
                setFrameParts(0,9,4,0,1,0x10,0);
            }else if (actionFrame == 13) {
                // Frame 13 clears slot 0. Frame 14 has no branch, so no slot call happens on that
                // frame.
                enabled[0] = false;
            }else if (actionFrame == 15) {
                // Frames 15 to 17 repeat the same slot 0 call each time while slot 1 advances.
                // Frame 18 then clears slot 1 and keeps slot 0's call.
                setFrameParts(0,0,0xc,6,1,0x56,0);
                setFrameParts(1,0x14,0,0,0,0,0);
            }else if (actionFrame == 16) {
                setFrameParts(0,0,0xc,6,1,0x56,0);
                setFrameParts(1,0x14,2,1,0,2,0);
            }else if (actionFrame == 17) {
                setFrameParts(0,0,0xc,6,1,0x56,0);
                setFrameParts(1,0x14,4,2,0,4,0);
            }else if (actionFrame == 18) {
                enabled[1] = false;
                setFrameParts(0,0,0xc,6,1,0x56,0);
            }
        }
        // These checks run after the mode branches whatever mode is, including modes with no
        // branch. Frame 0 plays the track that game.offsetY selects, and frame 10 plays track 2.
        if (actionFrame == 0) {
            game.playTrack(game.offsetY,false);
        }
        if (actionFrame == 0xa) {
            game.playTrack(2,false);
        }
    }

    // Second action sequence: same per-frame setup as update(), with its own frame tables.
    void updateSecond(){
        // The mode 0 opening band here covers frames 0 to 3, one frame more than in update, and
        // every later band starts one frame later to match.
        if (mode == 0) {
            if (actionFrame <= 3) {
                if (phase == 0) {
                    loadSkillImage(7);
                }
                loadShape(15);
                setPieceShape(1);
                moveStep(28,actionFrame);
                placeSprite(1,6,0);
                setDropPosition(0,2);
            }else{
                if ((4 <= actionFrame) && (actionFrame <= 5)) {
                    loadShape(16);
                    setPieceShape(2);
                    moveStep(28,actionFrame);
                    placeSprite(1,8,0);
                    setDropPosition(2,4);
                }else if ((6 <= actionFrame) && (actionFrame <= 8)) {
                    loadShape(19);
                    setPieceShape(5);
                    moveStep(28,actionFrame);
                    placeSprite(1,14,0);
                    setDropPosition(0,8);
                    dialogCount = 1;
                }else if (actionFrame == 9) {
                    loadShape(0x1c);
                    setPieceShape(6);
                    moveStep(28,actionFrame);
                    placeSprite(1,0x20,1);
                    setDropPosition(0,2);
                }else if ((10 <= actionFrame) && (actionFrame <= 12)) {
                    loadShape(0x1d);
                    setPieceShape(8);
                    moveStep(28,actionFrame);
                    placeSprite(1,0x22,0);
                    active = false;
                    dialogCount = 2;
                }else if ((13 <= actionFrame) && (actionFrame <= 16)) {
                    loadShape(0x1c);
                    setPieceShape(6);
                    moveStep(28,actionFrame);
                    placeSprite(1,0x20,1);
                    setDropPosition(0,2);
                }else{
                    // This band has no upper bound, and it is the only place where mode 0 sets
                    // dialogCount to 3.
                    loadShape(0x15);
                    setPieceShape(7);
                    moveStep(28,actionFrame);
                    placeSprite(1,0x12,0);
                    setDropPosition(4,0xe);
                    dialogCount = 3;
                }
                // Worked case, frame 4: the 4..5 band loads shape 16. This branch configures slot
                // 0, sets attackMode to 0 (update sets 1 here) and sets attackPhase to 6.
                if (actionFrame == 4) {
                    setFrameParts(0,0xb,6,3,0,0,0);
                    attackMode = 0;
                    attackPhase = 6;
                }else if (actionFrame == 5) {
                    setFrameParts(0,0xb,8,4,1,2,0);
                }else if (actionFrame == 6) {
                    setFrameParts(0,0xb,10,5,1,4,0);
                    attackPhase = 3;
                }else if (actionFrame == 7) {
                    setFrameParts(0,0xb,0xe,7,2,6,0);
                }else if (actionFrame == 8) {
                    setFrameParts(0,0xb,0xc,6,1,8,0);
                }else if (actionFrame == 9) {
                    // Frame 9 only clears slot 0; frame 10 reopens it with new arguments.
                    enabled[0] = false;
                }else if (actionFrame == 10) {
                    setFrameParts(0,0xb,0x12,9,3,10,0);
                }else if (actionFrame == 11) {
                    // Frames 11 to 13 open slots 1 and 2 beside slot 0. Frames 14 to 16 then clear
                    // them one at a time in the order 2, 1, 0.
                    setFrameParts(0,0xb,0x14,10,4,0xc,0);
                    setFrameParts(1,0xb,0x16,0xb,4,0xe,0);
                    attackMode = 1;
                }else if (actionFrame == 12) {
                    setFrameParts(0,0xb,0x16,0xb,4,0x10,0);
                    setFrameParts(1,0xb,0x16,0xb,4,0x12,0);
                    setFrameParts(2,0xb,0x12,9,3,0x14,0);
                }else if (actionFrame == 13) {
                    setFrameParts(0,0xb,0,0,0,0x16,0);
                    setFrameParts(1,0xb,0x16,0xb,4,0x18,0);
                    setFrameParts(2,0xb,0x16,0xb,4,0x1a,0);
                }else if (actionFrame == 14) {
                    enabled[2] = false;
                    setFrameParts(0,0xb,2,1,0,0x1c,0);
                    setFrameParts(1,0xb,0x16,0xb,4,0x1e,0);
                }else if (actionFrame == 15) {
                    enabled[1] = false;
                    setFrameParts(0,0xb,4,2,0,0x20,0);
                }else if (actionFrame == 16) {
                    enabled[0] = false;
                }else if (actionFrame == 17) {
                    // From frame 17, slot 4 runs next to a restarted slot 0. On frame 20 slot 0 is
                    // cleared, while slot 4 gets the same call as on frame 19 except that the last
                    // argument is 2.
                    setFrameParts(0,0xb,0x1e,0xf,8,0x22,0);
                    setFrameParts(4,0xb,0x18,0xc,5,0x24,0);
                    attackMode = 0;
                }else if (actionFrame == 18) {
                    setFrameParts(0,0xb,0x20,0x10,9,0x26,0);
                    setFrameParts(4,0xb,0x1a,0xd,6,0x28,0);
                }else if (actionFrame == 19) {
                    setFrameParts(0,0xb,0x22,0x11,9,0x2a,0);
                    setFrameParts(4,0xb,0x1c,0xe,7,0x2c,0);
                }else if (actionFrame == 20) {
                    enabled[0] = false;
                    setFrameParts(4,0xb,0x1c,0xe,7,0x2c,2);
                }
            }
        }else if (mode == 1) {
            // The mode 1 opening band covers frames 0 to 3. Frame 4 starts a band that loads a
            // second skill image without any phase check.
            if (actionFrame <= 3) {
                if (phase == 0) {
                    loadSkillImage(9);
                }
                loadShape(0x23);
                setPieceShape(3);
                moveStep(0x1d,actionFrame);
                placeSprite(2,6,0);
            }else if ((4 <= actionFrame) && (actionFrame <= 5)) {
                if (actionFrame == 4) {
                    loadSkillImage(0xc);
                }
                loadShape(0x24);
                setPieceShape(4);
                moveStep(0x1d,actionFrame);
                placeSprite(2,8,0);
            }else if ((6 <= actionFrame) && (actionFrame <= 8)) {
                loadShape(0x25);
                setPieceShape(5);
                moveStep(0x1d,actionFrame);
                placeSprite(2,10,0);
                dialogCount = 1;
            }else if ((9 <= actionFrame) && (actionFrame <= 13)) {
                // Within this band the skill image is loaded on frames 9 and 13 only. Frames 10 to
                // 12 reuse whatever is already loaded.
                if (actionFrame == 9) {
                    loadSkillImage(0);
                }else if (actionFrame == 13) {
                    loadSkillImage(0xc);
                }
                loadShape(48);
                setPieceShape(11);
                moveStep(0x1d,actionFrame);
                placeSprite(2,0x30,0);
            }else if ((14 <= actionFrame) && (actionFrame <= 16)) {
                loadShape(0x2e);
                setPieceShape(2);
                moveStep(0x1d,actionFrame);
                placeSprite(2,0x22,1);
            }else if ((17 <= actionFrame) && (actionFrame <= 20)) {
                loadShape(0x1b);
                setPieceShape(8);
                moveStep(0x1d,actionFrame);
                placeSprite(2,0x24,0);
                dialogCount = 2;
            }else if (actionFrame == 21) {
                // Frame 21 always loads this image and sets dialogCount to 3, whatever phase is.
                loadSkillImage(0x13);
                loadShape(0x25);
                setPieceShape(9);
                moveStep(0x1d, actionFrame);
                placeSprite(2,10,0);
                dialogCount = 3;
            }else if ((22 <= actionFrame) && (actionFrame <= 23)) {
                loadShape(0x29);
                setPieceShape(9);
                moveStep(0x1d,actionFrame);
                placeSprite(2,0x12,0);
            }else if (actionFrame == 24) {
                loadShape(0x2a);
                setPieceShape(3);
                moveStep(0x1d,actionFrame);
                placeSprite(2,0x32,1);
            }else if (actionFrame == 25) {
                loadShape(0x2a);
                setPieceShape(10);
                moveStep(0x1d,actionFrame);
                placeSprite(2,0x14,0);
            }else if ((26 <= actionFrame) && (actionFrame <= 27)) {
                loadShape(0x2b);
                setPieceShape(11);
                moveStep(0x1d,actionFrame);
                placeSprite(2,0x16,0);
            }else if (actionFrame == 28) {
                loadShape(0x2c);
                setPieceShape(12);
                moveStep(0x1d, actionFrame);
                placeSprite(2, 0x18, 0);
            }else{
                // Catches frame 29 and everything after it.
                loadShape(0x20);
                setPieceShape(2);
                moveStep(0x1d, actionFrame);
                placeSprite(2,0,1);
            }
            // Frames 1 and 3 take the final else further down. Frame 0 passes through the whole
            // chain to the last else and clears slot 0.
            if (!((actionFrame == 1) || (actionFrame == 3))) {
                if (actionFrame == 2) {
                    setFrameParts(0, 0xd, 10, 5, 2, 2, 0);
                }
                else if (actionFrame == 4) {
                    setFrameParts(0, 0x10, 0, 0, 0, 0, 0);
                    attackMode = 0;
                }
                else if (actionFrame == 5) {
                    setFrameParts(0, 0x10, 2, 1, 0, 2, 0);
                }
                else if (actionFrame == 6) {
                    setFrameParts(0, 0x10, 4, 2, 0, 4, 0);
                }
                else if (actionFrame == 7) {
                    setFrameParts(0, 0x10, 6, 3, 0, 6, 0);
                }
                else if (actionFrame == 8) {
                    setFrameParts(0, 0x10, 6, 3, 0, 6, 2);
                }
                else if (actionFrame == 9) {
                    setFrameParts(0, 4, 0, 0, 0, 88, 0);
                    setFrameParts(1, 0, 12, 6, 1, 78, 0);
                    setFrameParts(2, 0, 14, 7, 1, 80, 0);
                    // -1 is the only negative attackMode value anywhere in this class. Slots 1 and
                    // 2 on this frame pass 0 as their second argument.
                    attackMode = -1;
                }
                else if (actionFrame == 10) {
                    setFrameParts(0, 4, 2, 1, 0, 90, 0);
                    setFrameParts(1, 0, 12, 6, 1, 78, 0);
                    setFrameParts(2, 0, 14, 7, 1, 80, 0);
                }
                else if (actionFrame == 0xb) {
                    setFrameParts(0, 4, 4, 2, 0, 92, 0);
                    setFrameParts(1, 0, 16, 8, 1, 82, 0);
                    setFrameParts(2, 0, 18, 9, 1, 84, 0);
                }
                else if (actionFrame == 0xc) {
                    // Frame 12 makes exactly the same three calls as frame 11.
                    setFrameParts(0, 4, 4, 2, 0, 92, 0);
                    setFrameParts(1, 0, 16, 8, 1, 82, 0);
                    setFrameParts(2, 0, 18, 9, 1, 84, 0);
                }
                else if (actionFrame == 0xd) {
                    // Frame 13 clears slots 0 to 2 together. Frames 14 to 16 have no branch of
                    // their own and reach the final else, which clears slot 0 again.
                    enabled[0] = false;
                    enabled[1] = false;
                    enabled[2] = false;
                }
                else if (actionFrame == 0x11) {
                    // Slot 4 is configured only on frames 17 to 19, with attackMode 4, and is
                    // cleared on frame 20. Frame 21 then goes back to slot 0 with attackMode 0.
                    setFrameParts(4, 0x10, 8, 4, 1, 8, 0);
                    attackMode = 4;
                }
                else if (actionFrame == 0x12) {
                    setFrameParts(4, 0x10, 10, 5, 1, 10, 0);
                }
                else if (actionFrame == 0x13) {
                    setFrameParts(4, 0x10, 0xc, 6, 1, 0xc, 0);
                }
                else if (actionFrame == 0x14) {
                    enabled[4] = false;
                }
                else if (actionFrame == 0x15) {
                    setFrameParts(0, 0x10, 0xe, 7, 2, 0xe, 0);
                    attackMode = 0;
                }
                else if (actionFrame == 0x16) {
                    setFrameParts(0, 0x10, 0x18, 0xc, 2, 0x10, 0);
                }
                else if (actionFrame == 0x17) {
                    setFrameParts(0, 0x10, 0x10, 8, 2, 0x12, 0);
                }
                else if (actionFrame == 0x18) {
                    setFrameParts(0, 0x10, 0x1a, 0xd, 2, 0x14, 0);
                }
                else if (actionFrame == 0x19) {
                    enabled[0] = false;
                }
                else if (actionFrame == 0x1a) {
                    setFrameParts(0, 0x10, 0x12, 9, 2, 0x16, 0);
                }
                else if (actionFrame == 0x1b) {
                    setFrameParts(0, 0x10, 0x14, 10, 2, 0x18, 0);
                }
                else if (actionFrame == 0x1c) {
                    setFrameParts(0, 0x10, 0x16, 11, 2, 0x1a, 0);
                }
                else if (actionFrame == 0x1d) {
                    setFrameParts(0, 0x10, 0x16, 11, 2, 0x1c, 2);
                }
                else {
                    // Reached by frame 0, by frames 14 to 16 and by every frame from 30 upward.
                    enabled[0] = false;
                }
            }
            else {
                setFrameParts(0, 0xd, 8, 4, 2, 0, 0);
            }
        }else if (mode == 2) {
            // Mode 2 loads the skill image only when phase is 0 at the start. Frames 5, 7, 13 and
            // 15 load further images regardless of phase.
            if (actionFrame <= 2) {
                if (phase == 0) {
                    loadSkillImage(0xc);
                }
                loadShape(0x23);
                setPieceShape(3);
                moveStep(0x1e, actionFrame);
                placeSprite(3,6,0);
            }else if ((3 <= actionFrame) && (actionFrame <= 4)) {
                loadShape(0x24);
                setPieceShape(4);
                moveStep(0x1e, actionFrame);
                placeSprite(3,8,0);
            }else if ((5 <= actionFrame) && (actionFrame <= 6)) {
                if(actionFrame == 5){
                    loadSkillImage(0x11);
                }
                loadShape(0x25);
                setPieceShape(3);
                moveStep(0x1e, actionFrame);
                placeSprite(3,10,1);
                dialogCount = 1;
            }else if (actionFrame == 7) {
                loadSkillImage(0x10);
                loadShape(0x2d);
                setPieceShape(3);
                moveStep(0x1e, actionFrame);
                placeSprite(3,0x1c,0);
            }else if ((8 <= actionFrame) && (actionFrame <= 10)) {
                loadShape(0x2e);
                setPieceShape(6);
                moveStep(0x1e, actionFrame);
                placeSprite(3,0x16,0);
            }else if ((11 <= actionFrame) && (actionFrame <= 14)) {
                if(actionFrame == 13){
                    loadSkillImage(0x11);
                }
                loadShape(0x1b);
                setPieceShape(7);
                moveStep(0x1e, actionFrame);
                placeSprite(3,0x18,0);
                dialogCount = 2;
            }else if ((15 <= actionFrame) && (actionFrame <= 0x11)) {
                if(actionFrame == 15){
                    loadSkillImage(0x13);
                }
                loadShape(0x29);
                setPieceShape(3);
                moveStep(0x1e, actionFrame);
                placeSprite(3,0x22,1);
                dialogCount = 3;
            }else if (actionFrame == 0x12) {
                loadShape(0x2a);
                setPieceShape(3);
                moveStep(0x1e, actionFrame);
                placeSprite(3,0x24,1);
            }else if (actionFrame == 0x13) {
                loadShape(0x2a);
                setPieceShape(3);
                moveStep(0x1e, actionFrame);
                placeSprite(3,0x26,0);
            }else if ((0x14 <= actionFrame) && (actionFrame <= 0x15)) {
                loadShape(0x2b);
                setPieceShape(3);
                moveStep(0x1e, actionFrame);
                placeSprite(3,0x28,0);
            }else if (actionFrame == 0x16) {
                loadShape(0x2b);
                setPieceShape(5);
                moveStep(0x1e, actionFrame);
                placeSprite(3,0x2a,0);
            }else{
                // Catches frame 0x17 and everything after it.
                loadShape(0x21);
                setPieceShape(6);
                moveStep(0x1e, actionFrame);
                placeSprite(3,0x2c,0);
            }
            // Frames 0 to 2 and 8 to 10 have no branch in this chain and all reach the final else,
            // so each of them clears slot 0.
            if (actionFrame == 3) {
                setFrameParts(0,0x10,0,0,0,0,0);
                attackMode = 0;
            }else if (actionFrame == 4) {
                setFrameParts(0,0x10,2,1,0,2,0);
            }else if (actionFrame == 5) {
                setFrameParts(0, 0x15, 0, 0, 0, 0, 0);
            }else if (actionFrame == 6) {
                setFrameParts(0, 0x15, 2, 1, 0, 2, 0);
            }else if (actionFrame == 7) {
                enabled[0] = false;
            }else if (actionFrame == 0xb) {
                setFrameParts(0, 0x14, 0, 0, 0, 6, 0);
            }else if (actionFrame == 0xc) {
                setFrameParts(0, 0x14, 0, 0, 0, 8, 0);
            }else if (actionFrame == 0xd) {
                setFrameParts(0, 0x15, 4, 2, 0, 4, 0);
            }else if (actionFrame == 0xe) {
                setFrameParts(0, 0x15, 6, 2, 1, 6, 0);
            }else if (actionFrame == 0xf) {
                // Frames 15 to 18 move xPositions[0] by 10, 10, 10 and then 5. For example,
                // starting from 100, direction 0 ends at 65 and any other direction ends at 135.
                // The shift is applied on every call, so calling twice on the same frame doubles
                // it.
                setFrameParts(0,0x10,0xe,7,2,0xe,0);
                if (direction == 0) {
                    xPositions[0] -= 10;
                }else{
                    xPositions[0] += 10;
                }
            }else if (actionFrame == 0x10) {
                setFrameParts(0, 0x10, 0x18, 0xc, 2, 0x10, 0);
                if (direction == 0) {
                    xPositions[0] -= 10;
                }else{
                    xPositions[0] += 10;
                }
            }else if (actionFrame == 0x11) {
                setFrameParts(0, 0x10, 0x10, 8, 2, 0x12, 0);
                if (direction == 0) {
                    xPositions[0] -= 10;
                }else{
                    xPositions[0] += 10;
                }
            }else if (actionFrame == 0x12) {
                setFrameParts(0, 0x10, 0x1a, 0xd, 2, 0x14, 0);
                if (direction == 0) {
                    xPositions[0] -= 5;
                }else{
                    xPositions[0] += 5;
                }
            }else if (actionFrame == 0x13) {
                enabled[0] = false;
            }else if (actionFrame == 0x14) {
                setFrameParts(0, 0x10, 0x12, 9, 2, 0x16, 0);
            }else if (actionFrame == 0x15) {
                setFrameParts(0, 0x10, 0x14, 10, 2, 0x18, 0);
            }else if (actionFrame == 0x16) {
                setFrameParts(0, 0x10, 0x16, 11, 2, 0x1a, 0);
            }else if (actionFrame == 0x17) {
                setFrameParts(0, 0x10, 0x16, 11, 2, 0x1c, 2);
            }else{
                // Reached by frames 0 to 2, 8 to 10 and 24 upward.
                enabled[0] = false;
            }
        }
        // Same frame 0 track as in update, chosen by game.offsetY.
        if (actionFrame == 0) {
            game.playTrack(game.offsetY,false);
        }
        // Mode 0 plays only game.endTrack, on frame 16. Every other mode value, including ones
        // with no branch, plays track 2 on frame 8 and endTrack on frame 16.
        if (mode == 0) {
            if (actionFrame == 0x10) {
                game.playTrack(game.endTrack,false);
            }
        }else {
            if (actionFrame == 8) {
                game.playTrack(2,false);
            }
            if (actionFrame == 0x10) {
                game.playTrack(game.endTrack,false);
            }
        }
    }
}
