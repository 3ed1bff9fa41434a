/*
 * Runs a scripted, frame-by-frame animation for one actor. Each init method reads actionFrame and,
 * within it, mode. For that step it picks a shape, a piece shape, a movement step and a sprite,
 * then sets up to five part slots. Slot 0 is the anchor at xPositions[0]/blockY[0]. Slots 1 to 4
 * are placed relative to it, mirrored by direction, and are switched off through enabled.
 * attackMode, attackPhase, active and dialogCount are set on chosen frames, and game sound tracks
 * start on fixed frames. actionFrame is only read here, so the caller must advance it and call
 * once per step.
 */
import javax.microedition.lcdui.Image;

public class Player
{
	/**
	 * Must be assigned before an init method reaches a frame that plays a track or loads an image,
	 * because those calls dereference it and would throw NullPointerException while it is still
	 * null.
	 */
	Game game = null;

	
	/**
	 * Replaced by the image loaded from "player/e5" on frame 10 of initMonster mode 1 and frame 11
	 * of mode 2.
	 */
	Image playerImage;

	/**
	 * actionFrame picks the branch in every init method. direction 0 lays parts out toward larger
	 * x from slot 0, and any other value mirrors them toward smaller x.
	 */
	int actionFrame,phase,counter,direction;
	int mode;
	/**
	 * Read only. offsets[0] is added when direction is 0. Otherwise offsets[1] is subtracted for
	 * slot 1 and offsets[2] for slots 2 to 4 in initCharacter mode 1.
	 */
	int offsets[] = new int[10];

	/**
	 * Parallel to blockY and enabled and indexed by part slot. All three have room for 10 slots,
	 * but these methods touch only slots 0 to 4.
	 */
	int xPositions[] = new int[10];
	int blockY[] = new int[10];
	boolean enabled[] = new boolean[10];
	boolean active;
	/**
	 * Set to -1, 0, 1 or 4 on particular frames and left unchanged on the others, so a value
	 * carries over until a later frame overwrites it.
	 */
	int attackMode;
	int dialogCount;
	int attackPhase;
	int attackFrames2[] = {0,46,85, 0,54,95, 0,40,68, 0,56,106};

	short pairs[] = {0, 0};

	int duration;

	/**
	 * Sets up one step of a two-mode sequence. Mode 0 runs frames up to 8, mode 1 runs up to 10,
	 * and any other mode only plays the frame-0 track.
	 */
	void initCharacter(){
		if(mode == 0){
			if(actionFrame <= 4){
				// Inside the branch for frames up to 4, so this runs on every one of those frames
				// while phase is 0, not only on frame 0.
				if (phase == 0) loadSkillImage(0);
				loadShape(28);
				setPieceShape(6);
				moveStep(19, actionFrame);
				placeSprite(1, 32, 1);
				setDropPosition(0, 2);
				attackMode = -1;
			}
			else{
				loadShape(29);
				setPieceShape(8);
				moveStep(19, actionFrame);
				placeSprite(1, 34, 0);
				active = false;
			}
			// Frames 1 to 3 advance slot 0's third and fifth arguments by 2 and its fourth by 1
			// each step (0,0,0 to 2,1,2 to 4,2,4).
			if(actionFrame == 1){
				setFrameParts(0, 4, 0, 0, 0, 0, 0);
			}
			else if(actionFrame == 2){
				setFrameParts(0, 4, 2, 1, 0, 2, 0);
			}
			else if(actionFrame == 3){
				setFrameParts(0, 4, 4, 2, 0, 4, 0);
			}
			else if(actionFrame == 5){
				setFrameParts(0, 4, 22, 11, 9, 14, 0);
				setFrameParts(1, 4, 24, 12, 9, 14, 0);
				// Example: with xPositions[0]=100 and offsets[0]=30, direction 0 gives 130. Any
				// other direction with offsets[1]=30 gives 70. blockY[1] is set below either way.
				if(direction == 0) xPositions[1] = xPositions[0] + offsets[0];
				else xPositions[1] = xPositions[0] - offsets[1];
				blockY[1] = blockY[0] + 7;
				setFrameParts(2, 4, 26, 13, 9, 14, 0);
				// The two sides are not exact mirrors. With xPositions[0]=100 and offsets[0]=30,
				// direction 0 gives 140, while the other direction gives 80 no matter what the
				// offsets are.
				if(direction == 0) xPositions[2] = xPositions[0] + offsets[0] + 10;
				else xPositions[2] = xPositions[0] - 20;
				blockY[2] = blockY[0] + 12;
				setFrameParts(3, 4, 28, 14, 9, 14, 0);
				if(direction == 0) xPositions[3] = xPositions[0] + offsets[0] + 50;
				else xPositions[3] = xPositions[0] - 70;
				blockY[3] = blockY[0] + 2;
				setFrameParts(4, 4, 30, 15, 9, 14, 0);
				if(direction == 0) xPositions[4] = xPositions[0] + offsets[0] + 80;
				else xPositions[4] = xPositions[0] - 100;
				blockY[4] = blockY[0] + 12;
				attackMode = 1;
			}
			else if(actionFrame == 6){
				setFrameParts(0, 4, 50, 25, 11, 16, 0);
				setFrameParts(1, 4, 52, 26, 11, 16, 0);
				if(direction == 0) xPositions[1] = xPositions[0] + offsets[0];
				else xPositions[1] = xPositions[0] - offsets[1];
				blockY[1] = blockY[0];
				// Frame 6 drops the three extra slots set up on frame 5 and puts attackMode back
				// to -1, so attackMode is 1 only during frame 5.
				enabled[2] = false;
				enabled[3] = false;
				enabled[4] = false;
				attackMode = -1;
			}
			else if(actionFrame == 7){
				setFrameParts(0, 4, 44, 22, 11, 18, 0);
				setFrameParts(1, 4, 46, 23, 11, 18, 0);
				if(direction == 0) xPositions[1] = xPositions[0] + offsets[0];
				else xPositions[1] = xPositions[0] - offsets[1];
				blockY[1] = blockY[0];
			}
			else{
				// Reached on frames 0 and 4 and from 8 on, since frames 1 to 3 and 5 to 7 are
				// handled above.
				enabled[0] = false;
				enabled[1] = false;
			}
			// Written on every mode-0 frame, whatever branch ran above.
			attackPhase = 3;
		}
		else if(mode == 1){
			if(actionFrame == 0){
				if (phase == 0) loadSkillImage(0);
				loadShape(35);
				setPieceShape(3);
				moveStep(20, actionFrame);
				placeSprite(2, 6, 0);
				attackMode = -1;
			}
			else if(actionFrame == 1){
				loadShape(37);
				setPieceShape(5);
				moveStep(20, actionFrame);
				placeSprite(2, 10, 0);
			}
			else if(2 <= actionFrame && actionFrame <= 4){
				loadShape(38);
				setPieceShape(6);
				moveStep(20, actionFrame);
				placeSprite(2, 12, 0);
			}
			else if(actionFrame == 5){
				loadShape(40);
				setPieceShape(15);
				moveStep(20, actionFrame);
				placeSprite(2, 40, 0);
			}
			else{
				loadShape(39);
				setPieceShape(15);
				moveStep(20, actionFrame);
				placeSprite(2, 42, 0);
			}
			// Frames 0 and 1 set no parts. From frame 3, slot 1 is added with second argument 0
			// next to slot 0.
			if(actionFrame == 2){
				setFrameParts(0, 4, 0, 0, 0, 52, 0);
			}
			else if(actionFrame == 3){
				setFrameParts(0, 4, 2, 1, 0, 54, 0);
				setFrameParts(1, 0, 12, 6, 1, 72, 0);
			}
			else if(actionFrame == 4){
				setFrameParts(0, 4, 4, 2, 0, 56, 0);
				setFrameParts(1, 0, 16, 8, 1, 74, 0);
			}
			else if(actionFrame == 5){
				// On frame 5 slot 0 is switched off while slot 1 carries on, with its last
				// argument now 2 instead of 0.
				enabled[0] = false;
				setFrameParts(1, 0, 16, 8, 1, 76, 2);
			}
			else if(actionFrame == 6){
				setFrameParts(0, 4, 32, 16, 10, 58, 0);
				setFrameParts(1, 4, 34, 17, 10, 0, 0);
				if(direction == 0) xPositions[1] = xPositions[0] + offsets[0];
				else xPositions[1] = xPositions[0] - offsets[1];
				blockY[1] = blockY[0] + 10;
				setFrameParts(2, 4, 36, 18, 10, 0, 0);
				// Example: xPositions[0]=100, offsets[0]=30 and offsets[2]=20 give 280 for
				// direction 0 and -70 otherwise. Nothing here clamps the result to a range.
				if(direction == 0) xPositions[2] = xPositions[0] + offsets[0] + 150;
				else xPositions[2] = xPositions[0] - 150 - offsets[2];
				blockY[2] = blockY[0];
				setFrameParts(3, 4, 40, 20, 10, 0, 0);
				if(direction == 0) xPositions[3] = xPositions[0] + offsets[0] + 150;
				else xPositions[3] = xPositions[0] - 150 - offsets[2];
				blockY[3] = blockY[0] + 5;
				setFrameParts(4, 4, 42, 21, 10, 56, 0);
				if(direction == 0) xPositions[4] = xPositions[0] + offsets[0] + 150;
				else xPositions[4] = xPositions[0] - 150 - offsets[2];
				blockY[4] = blockY[0] + 19;
				attackMode = 1;
			}
			else if(actionFrame == 7){
				setFrameParts(0, 4, 56, 28, 11, 60, 0);
				setFrameParts(1, 4, 58, 29, 11, 60, 0);
				if(direction == 0) xPositions[1] = xPositions[0] + offsets[0];
				else xPositions[1] = xPositions[0] - offsets[1];
				blockY[1] = blockY[0];
				enabled[2] = false;
				enabled[3] = false;
				enabled[4] = false;
				attackMode = -1;
			}
			else if(actionFrame == 8){
				setFrameParts(0, 4, 50, 25, 11, 62, 0);
				setFrameParts(1, 4, 52, 26, 11, 62, 0);
				if(direction == 0) xPositions[1] = xPositions[0] + offsets[0];
				else xPositions[1] = xPositions[0] - offsets[1];
				blockY[1] = blockY[0];
			}
			else if(actionFrame == 9){
				setFrameParts(0, 4, 44, 22, 11, 64, 0);
				setFrameParts(1, 4, 46, 23, 11, 64, 0);
				if(direction == 0) xPositions[1] = xPositions[0] + offsets[0];
				else xPositions[1] = xPositions[0] - offsets[1];
				blockY[1] = blockY[0];
			}
			else{
				// Reached on frames 0 and 1 and from 10 on.
				enabled[1] = false;
			}
		}
		// Checked after the mode branches, so frame 0 starts track 2 in every mode, including
		// modes that set nothing else.
		if(actionFrame == 0) game.playTrack(2, false);
	}

	/**
	 * Has no mode check, so every mode follows the same step sequence. attackMode becomes 1 on
	 * frame 6 and 4 on frame 7.
	 */
	void initSpecial(){
		if(actionFrame == 0){
			if (phase == 0) loadSkillImage(0);
			loadShape(37);
			setPieceShape(3);
			moveStep(21, actionFrame);
			placeSprite(3, 10, 1);
		}
		else if(actionFrame == 1 || actionFrame == 2){
			loadShape(48);
			setPieceShape(3);
			moveStep(21, actionFrame);
			placeSprite(3, 12, 0);
		}
		else if(actionFrame == 3 || actionFrame == 4){
			loadShape(48);
			setPieceShape(6);
			moveStep(21, actionFrame);
			placeSprite(3, 30, 1);
		}
		else{
			// Frames 5 and up share one shape and sprite, but two of those frames first load a
			// different skill image: 15 on frame 6 and 7 on frame 8.
			if (actionFrame == 6) loadSkillImage(15);
			if (actionFrame == 8) loadSkillImage(7);
			loadShape(49);
			setPieceShape(9);
			moveStep(21, actionFrame);
			placeSprite(3, 32, 0);
		}
		// From frame 2 on, slot 0 is re-set with the same arguments on every handled frame, while
		// slot 1 steps through its values. Frame 5 sets no parts.
		if(actionFrame == 2){
			setFrameParts(0, 0, 12, 6, 1, 86, 0);
			setFrameParts(1, 4, 0, 0, 0, 94, 0);
		}
		else if(actionFrame == 3){
			setFrameParts(0, 0, 12, 6, 1, 86, 0);
			setFrameParts(1, 4, 2, 1, 0, 96, 0);
		}
		else if(actionFrame == 4){
			setFrameParts(0, 0, 12, 6, 1, 86, 0);
			setFrameParts(1, 4, 4, 2, 0, 98, 0);
		}
		else if(actionFrame == 6){
			setFrameParts(0, 0, 12, 6, 1, 86, 0);
			setFrameParts(1, 19, 0, 0, 0, 0, 0);
			attackMode = 1;
		} 
		else if(actionFrame == 7){
			// Slot 4 is set up here before slots 0 and 1. Slot 1 now uses a second argument of 19,
			// as on frame 6.
			setFrameParts(4, 19, 2, 1, 0, 2, 0);
			setFrameParts(0, 0, 12, 6, 1, 86, 0);
			setFrameParts(1, 19, 4, 1, 1, 4, 0);
			attackMode = 4;
		}
		else if(actionFrame >= 8){
			// Every frame from 8 on switches slot 1 off, keeps slot 0 and re-sets slot 4 with new
			// arguments.
			enabled[1] = false;
			setFrameParts(0, 0, 12, 6, 1, 86, 0);
			setFrameParts(4, 11, 26, 13, 6, 46, 0);
		}
		if (actionFrame == 6) game.playTrack(game.specialTrack, false);
	}

	/**
	 * Sets up one step of a three-mode sequence. Modes 0 and 2 handle frames up to 14 or 15 and
	 * set parts on most of them. Mode 0 also sets attackPhase.
	 */
	void initMonster(){
		if(mode == 0){
			if(actionFrame <= 3){
				if (phase == 0) loadSkillImage(6);
				loadShape(28);
				setPieceShape(6);
				moveStep(22, actionFrame);
				placeSprite(1, 32, 1);
				setDropPosition(0, 2);
			}
			else if(actionFrame == 4){
				loadShape(30);
				setPieceShape(10);
				moveStep(22, actionFrame);
				placeSprite(1, 36, 0);
				setDropPosition(0, 2);
			}
			else if(5 <= actionFrame && actionFrame <= 7){
				loadShape(31);
				setPieceShape(6);
				moveStep(22, actionFrame);
				placeSprite(1, 38, 1);
				active = false;
			}
			else if(actionFrame == 8){
				// Frame 8 reuses the shape, sprite and drop position of frames 0 to 3 between the
				// steps on either side.
				loadShape(28);
				setPieceShape(6);
				moveStep(22, actionFrame);
				placeSprite(1, 32, 1);
				setDropPosition(0, 2);
			}
			else if(actionFrame == 9){
				loadShape(15);
				setPieceShape(6);
				moveStep(22, actionFrame);
				placeSprite(1, 40, 0);
				setDropPosition(0, 2);
			}
			else if(actionFrame == 10){
				loadShape(41);
				setPieceShape(6);
				moveStep(22, actionFrame);
				placeSprite(1, 42, 1);
				active = false;
				// Set to 1 here and never cleared by these methods.
				dialogCount = 1;
			}
			else if(actionFrame == 11){
				loadShape(42);
				setPieceShape(0);
				moveStep(22, actionFrame);
				placeSprite(1, 44, 0);
			}
			else if(actionFrame == 12){
				loadShape(43);
				setPieceShape(6);
				moveStep(22, actionFrame);
				placeSprite(1, 46, 0);
			}
			else{
				loadShape(44);
				setPieceShape(9);
				moveStep(22, actionFrame);
				placeSprite(1, 48, 0);
			}
			if(actionFrame == 1){
				setFrameParts(0, 10, 12, 6, 0, 0, 0);
			}
			else if(actionFrame == 2){
				setFrameParts(0, 10, 14, 7, 0, 2, 0);
			}
			else if(actionFrame == 3){
				setFrameParts(0, 10, 16, 8, 0, 4, 0);
			}
			else if(actionFrame == 4){
				enabled[0] = false;
			}
			else if(actionFrame == 5){
				setFrameParts(0, 10, 18, 9, 0, 6, 0);
				attackMode = 0;
			}
			else if(actionFrame == 6){
				setFrameParts(0, 10, 20, 10, 0, 8, 0);
			}
			else if(actionFrame == 7){
				setFrameParts(0, 10, 22, 11, 1, 10, 0);
			}
			else if(actionFrame == 8){
				enabled[0] = false;
			}
			else if(actionFrame == 10){
				setFrameParts(0, 10, 24, 12, 1, 12, 0);
			}
			else if(actionFrame == 11){
				setFrameParts(0, 10, 26, 13, 1, 14, 0);
			}
			else if(actionFrame == 12){
				setFrameParts(0, 10, 28, 14, 1, 16, 0);
			}
			else if(actionFrame == 13){
				setFrameParts(0, 10, 30, 15, 1, 18, 0);
			}
			else if(actionFrame == 14){
				setFrameParts(0, 10, 30, 15, 1, 20, 2);
			}
			else{
				// Reached on frames 0 and 9 and from 15 on, so slot 0 is off on those frames.
				enabled[0] = false;
			}
			attackPhase = 6;
		}
		else if(mode == 1) {
			if(actionFrame <= 4){
				if (phase == 0) loadSkillImage(11);
				loadShape(35);
				setPieceShape(3);
				moveStep(23, actionFrame);
				placeSprite(2, 6, 0);
			}
			else if(5 <= actionFrame && actionFrame <= 7){
				loadShape(37);
				setPieceShape(3);
				moveStep(23, actionFrame);
				placeSprite(2, 52, 1);
			}
			else if(actionFrame == 8){
				loadShape(35);
				setPieceShape(3);
				moveStep(23, actionFrame);
				placeSprite(2, 6, 0);
			}
			else if(actionFrame == 9){
				loadShape(37);
				setPieceShape(3);
				moveStep(23, actionFrame);
				placeSprite(2, 52, 1);
				dialogCount = 1;
			}
			else if(actionFrame == 10){
				// The skill image is released before playerImage takes the newly loaded image,
				// which stays until something else replaces it.
				releaseSkillImage();
				playerImage = game.loadImage("player/e5");
				loadShape(41);
				setPieceShape(9);
				moveStep(23, actionFrame);
				placeSprite(2, 18, 0);
			}
			else if(actionFrame == 11){
				loadShape(42);
				setPieceShape(10);
				moveStep(23, actionFrame);
				placeSprite(2, 20, 0);
			}
			else if(actionFrame == 12){
				loadShape(43);
				setPieceShape(11);
				moveStep(23, actionFrame);
				placeSprite(2, 22, 0);
			}
			else{
				loadShape(44);
				setPieceShape(12);
				moveStep(23, actionFrame);
				placeSprite(2, 24, 0);
			}
			// There is no else here, so frame 0 and frames past 14 leave every slot as the
			// previous step left it.
			if(actionFrame == 1){
				setFrameParts(0, 15, 0, 0, 0, 0, 0);
			}
			else if(actionFrame == 2){
				setFrameParts(0, 15, 2, 1, 0, 2, 0);
			}
			else if(actionFrame == 3){
				setFrameParts(0, 15, 4, 2, 0, 4, 0);
			}
			else if(actionFrame == 4){
				enabled[0] = false;
			}
			else if(actionFrame == 5){
				setFrameParts(0, 15, 6, 3, 1, 6, 0);
				attackMode = 0;
			}
			else if(actionFrame == 6){
				setFrameParts(0, 15, 8, 4, 2, 8, 0);
			}
			else if(actionFrame == 7){
				setFrameParts(0, 15, 10, 5, 2, 10, 0);
			}
			else if(actionFrame == 8){
				enabled[0] = false;
			}
			else if(actionFrame == 9){
				// Uses the same parts as frame 5 but does not set attackMode again.
				setFrameParts(0, 15, 6, 3, 1, 6, 0);
			}
			else if(actionFrame == 10){
				setFrameParts(0, 2, 18, 9, 3, 22, 0);
			}
			else if(actionFrame == 11){
				setFrameParts(0, 2, 20, 10, 3, 24, 0);
			}
			else if(actionFrame == 12){
				setFrameParts(0, 2, 22, 11, 4, 26, 0);
			}
			else if(actionFrame == 13){
				setFrameParts(0, 2, 24, 12, 4, 28, 0);
				setFrameParts(1, 0, 12, 6, 1, 60, 0);
				setFrameParts(2, 0, 14, 7, 1, 62, 0);
			}
			else if(actionFrame == 14){
				setFrameParts(0, 2, 26, 13, 5, 30, 2);
				setFrameParts(1, 0, 16, 8, 1, 64, 0);
				setFrameParts(2, 0, 18, 9, 1, 66, 0);
			}
		}
		else if(mode == 2) {
			// Called once for every frame of mode 2, unlike modes 0 and 1, which choose a piece
			// shape per frame.
			setPieceShape(3);
			if(actionFrame <= 4){
				if (phase == 0) loadSkillImage(11);
				loadShape(35);
				moveStep(24, actionFrame);
				placeSprite(3, 6, 0);
			}
			else if(5 <= actionFrame && actionFrame <= 8){
				loadShape(37);
				moveStep(24, actionFrame);
				placeSprite(3, 10, 1);
			}
			else if(actionFrame == 9){
				loadShape(35);
				moveStep(24, actionFrame);
				placeSprite(3, 6, 0);
			}
			else if(actionFrame == 10){
				loadShape(37);
				moveStep(24, actionFrame);
				placeSprite(3, 10, 1);
				dialogCount = 1;
			}
			else if(actionFrame == 11){
				// The current image is released through game before the field is overwritten,
				// since the old reference is gone after the assignment.
				game.releaseImage(playerImage);
				playerImage = game.loadImage("player/e5");
				loadShape(41);
				moveStep(24, actionFrame);
				placeSprite(3, 34, 1);
			}
			else if(actionFrame == 12){
				loadShape(42);
				moveStep(24, actionFrame);
				placeSprite(3, 36, 1);
			}
			else if(actionFrame == 13){
				loadShape(42);
				moveStep(24, actionFrame);
				placeSprite(3, 38, 0);
			}
			else{
				loadShape(43);
				moveStep(24, actionFrame);
				placeSprite(3, 40, 0);
			}
			// Same parts as mode 1 through frame 8. From there each later mode-1 step comes one
			// frame later (frame 10 here matches frame 9 there). Frame 9 sets nothing.
			if(actionFrame == 1){
				setFrameParts(0, 15, 0, 0, 0, 0, 0);
			}
			else if(actionFrame == 2){
				setFrameParts(0, 15, 2, 1, 0, 2, 0);
			}
			else if(actionFrame == 3){
				setFrameParts(0, 15, 4, 2, 0, 4, 0);
			}
			else if(actionFrame == 4){
				enabled[0] = false;
			}
			else if(actionFrame == 5){
				setFrameParts(0, 15, 6, 3, 1, 6, 0);
				attackMode = 0;
			}
			else if(actionFrame == 6){
				setFrameParts(0, 15, 8, 4, 2, 8, 0);
			}
			else if(actionFrame == 7){
				setFrameParts(0, 15, 10, 5, 2, 10, 0);
			}
			else if(actionFrame == 8){
				enabled[0] = false;
			}
			else if(actionFrame == 10){
				setFrameParts(0, 15, 6, 3, 1, 6, 0);
			}
			else if(actionFrame == 11){
				setFrameParts(0, 2, 18, 9, 3, 22, 0);
			}
			else if(actionFrame == 12){
				setFrameParts(0, 2, 20, 10, 3, 24, 0);
			}
			else if(actionFrame == 13){
				setFrameParts(0, 2, 22, 11, 4, 26, 0);
			}
			else if(actionFrame == 14){
				setFrameParts(0, 2, 24, 12, 4, 28, 0);
				setFrameParts(1, 0, 12, 6, 1, 60, 0);
				setFrameParts(2, 0, 14, 7, 1, 62, 0);
			}
			else if(actionFrame == 15){
				setFrameParts(0, 2, 26, 13, 5, 30, 2);
				setFrameParts(1, 0, 16, 8, 1, 64, 0);
				setFrameParts(2, 0, 18, 9, 1, 66, 0);
			}
		}
		// Frame 0 starts track 2 in every mode.
		if(actionFrame == 0) game.playTrack(2, false);
		// The monster track starts on frame 6 in mode 0 and on frame 8 in every other mode.
		if(mode == 0){
			if(actionFrame == 6) game.playTrack(game.monsterTrack, false);
		}
		else{
			if(actionFrame == 8) game.playTrack(game.monsterTrack, false);
		}
	}

}
