/*
 * Runs a timed logo sequence, an exit dialog and a MIDI jingle for the owning MainCanvas, drawing
 * through the shared DrawUtil.graphics. Images load from /logo/ in groups, each with a load method
 * and a release method that nulls the references; a draw method needs its group loaded and not yet
 * released, or it dereferences null. drawSplash advances one step per call and frees its own
 * images when finished, while handleKey moves between dialog states or writes the owner's
 * game-state fields.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameScreen {
	MainCanvas owner = null;
	private int width;
	private int height;
	private int centerX;
	private int centerY;
	/**
	 * Final fields with constant initialisers, so handleKey can use them as case labels.
	 */
	private final int leftSoftKey = -6;
	private final int rightSoftKey = -7;
	Image[] buttonImages = new Image[2];
	int frameCounter;
	public int timer = 0;
	Image background;
	Image[] animFrames;
	Image[] countdownImages;
	/**
	 * Starting at 0, 1 and 2 and each advancing mod 3, the three countdown slots always show
	 * different images.
	 */
	int spinIndexA = 0;
	int spinIndexB = 1;
	int spinIndexC = 2;
	String[] texts = new String[] { "确认退出",
			"http://go.carrier.example/gcomm1/portal/spchannel.do?url=http://games.carrier.example/wap/s.do?j=3channel" };
	static final int STATE_INTRO = 0;
	static final int STATE_MENU = 1;
	static final int STATE_CONFIRM = 2;
	int state;
	Image exitIcon;
	Image[] exitButtons;
	int loadProgress = 0;
	Image[] menuImages = new Image[3];

	/**
	 * Loads nothing; each image group must be loaded by its own method before drawing.
	 */
	public GameScreen(MainCanvas screen, int width, int height) {
		this.owner = screen;
		this.width = width;
		this.height = height;
		centerX = width / 2;
		centerY = height / 2;
	}

	public void loadButtonImages() {
		try {
			for (int index = 0; index < 2; index++) {
				buttonImages[index] = loadImage("s" + index);
			}

		} catch (Exception ex) {
		}
	}

	public void drawButtons() {
		// Anchor 20 is TOP|LEFT and 33 is HCENTER|BOTTOM, so the second image is centred with its
		// bottom 100 pixels above the screen bottom.
		DrawUtil.graphics.drawImage(buttonImages[0], 0, height - 55, 20);
		DrawUtil.graphics.drawImage(buttonImages[1], centerX, height - 100, 33);
	}

	public void drawFrame() {
		DrawUtil.graphics.setColor(0);
		DrawUtil.graphics.fillRect(0, 0, width, height);
		drawButtons();
	}

	public void releaseButtonImages() {
		buttonImages = null;
	}

	public void loadAnimationImages() {
		try {
			background = loadImage("bg");
			animFrames = new Image[5];

			for (int index = 0; index < animFrames.length; index++) {
				animFrames[index] = loadImage("" + index);
			}

			countdownImages = new Image[3];

			for (int index = 0; index < countdownImages.length; index++) {
				countdownImages[index] = loadImage("" + (index + 5));
			}
		} catch (Exception ex) {
		}

		// Resetting the counter restarts drawSplash from its first frame.
		frameCounter = 0;
	}

	/**
	 * The counter is bumped before use, so the first call sees 1: frames 1-19 show images 0, 1, 2,
	 * frames 20-39 the rotating countdown set, frames 40-59 images 3, 0, 4, over the centred
	 * background. Button images are dropped on frame 2, after which drawButtons throws
	 * NullPointerException.
	 */
	public void drawSplash() {
		frameCounter = frameCounter + 1;

		if (frameCounter < 60) {
			DrawUtil.graphics.drawImage(background, centerX, centerY, 3);
		}

		if (frameCounter == 2) {
			releaseButtonImages();
		}

		if (frameCounter < 20) {
			DrawUtil.graphics.drawImage(animFrames[0], centerX
					- animFrames[0].getWidth() - 2, centerY + 12, 3);
			DrawUtil.graphics.drawImage(animFrames[1], centerX + 2, centerY + 12, 3);
			DrawUtil.graphics.drawImage(animFrames[2], centerX
					+ animFrames[2].getWidth() + 6, centerY + 12, 3);
		} else if (frameCounter < 40) {
			// Music starts once, on frame 20, and only when the owner's first sound option is
			// non-zero.
			if (frameCounter == 20 && owner.soundOptions[0] != 0) {
				playMusic();
			}

			DrawUtil.graphics.drawImage(countdownImages[spinIndexA], centerX
					- countdownImages[0].getWidth() - 2, centerY + 12, 3);
			DrawUtil.graphics.drawImage(countdownImages[spinIndexB], centerX + 2,
					centerY + 12, 3);
			DrawUtil.graphics.drawImage(countdownImages[spinIndexC], centerX
					+ countdownImages[0].getWidth() + 6, centerY + 12, 3);
			spinIndexA = (spinIndexA + 1) % 3;

			if (spinIndexA == 0) {
				spinIndexA = 0;
			}

			spinIndexB = (spinIndexB + 1) % 3;

			if (spinIndexB == 0) {
				spinIndexB = 0;
			}

			spinIndexC = (spinIndexC + 1) % 3;

			if (spinIndexC == 0) {
				spinIndexC = 0;
			}
		} else if (frameCounter < 60) {
			DrawUtil.graphics.drawImage(animFrames[3], centerX
					- animFrames[3].getWidth() - 20 + 17, centerY + 12, 3);
			DrawUtil.graphics.drawImage(animFrames[0], centerX + 2, centerY + 12, 3);
			DrawUtil.graphics.drawImage(animFrames[4], centerX
					+ animFrames[4].getWidth() + 7, centerY + 12, 3);
		} else if (frameCounter >= 60) {
			DrawUtil.graphics.setColor(0);
			DrawUtil.graphics.fillRect(0, 0, width, height);
			DrawUtil.graphics.setColor(16777215);
			DrawUtil.graphics.drawString("加载中", centerX, centerY, 65);
			advanceTimer();
			stopMusic();
			releaseAnimationImages();
		}
	}

	public void advanceTimer() {
		timer = timer + 1;
	}

	public void releaseAnimationImages() {
		background = null;
		animFrames = null;
		countdownImages = null;
	}

	public void loadExitImages() {
		exitIcon = loadImage("exit");
		exitButtons = new Image[4];

		for (int index = 0; index < 4; index++) {
			exitButtons[index] = loadImage("0" + index);
		}
	}

	/**
	 * Each state puts a different pair of exitButtons at bottom-left (anchor 36) and bottom-right
	 * (anchor 40); only STATE_INTRO draws the caption and only the other two draw exitIcon.
	 */
	public void drawExitDialog() {
		DrawUtil.graphics.setColor(0);
		DrawUtil.graphics.fillRect(0, 0, width, height);

		switch (state) {
		case STATE_INTRO:
			DrawUtil.graphics.setColor(16777215);
			DrawUtil.graphics.drawString("确认退出", width / 2, height / 2 - 10, 17);
			DrawUtil.graphics.drawImage(exitButtons[0], 0, height, 36);
			DrawUtil.graphics.drawImage(exitButtons[1], width, height, 40);
			break;
		case STATE_MENU:
			DrawUtil.graphics.drawImage(exitIcon, width / 2, height / 2, 3);
			DrawUtil.graphics.drawImage(exitButtons[3], 0, height, 36);
			DrawUtil.graphics.drawImage(exitButtons[2], width, height, 40);
			break;
		case STATE_CONFIRM:
			DrawUtil.graphics.setColor(16777215);
			DrawUtil.graphics.drawImage(exitIcon, width / 2, height / 2, 3);
			DrawUtil.graphics.drawImage(exitButtons[1], 0, height, 36);
			DrawUtil.graphics.drawImage(exitButtons[0], width, height, 40);
		}
	}

	/**
	 * Only the two soft keys act. Right moves INTRO to MENU, quits the MIDlet from MENU, and from
	 * CONFIRM frees the dialog images and sets gameState 2; left from INTRO frees them and sets
	 * gameState 6, otherwise clears exitDialogShown. Each gameState change also zeroes stateTick
	 * and flips stateFlag.
	 */
	public void handleKey(int key) {
		switch (key) {
		case rightSoftKey:
			switch (state) {
			case STATE_INTRO:
				state = STATE_MENU;
				int choice = 0;
				break;
			case STATE_MENU:
				owner.midlet.destroyApp(true);
				break;
			case STATE_CONFIRM:
				releaseExitImages();
				owner.stateTick = 0;
				owner.gameState = 2;
				owner.stateFlag = !owner.stateFlag;
			}

			break;
		case leftSoftKey:
			switch (state) {
			case STATE_INTRO:
				releaseExitImages();
				owner.stateTick = 0;
				owner.gameState = 6;
				owner.stateFlag = !owner.stateFlag;
				break;
			case STATE_MENU:
				owner.exitDialogShown = false;
				break;
			case STATE_CONFIRM:
				owner.exitDialogShown = false;
			}
		}
	}

	/**
	 * After this, drawExitDialog throws NullPointerException until loadExitImages runs again.
	 */
	public void releaseExitImages() {
		exitIcon = null;
		exitButtons = null;
	}

	public void loadMenuImages() {
		try {
			for (int index = 0; index < 3; index++) {
				menuImages[index] = loadImage("menu" + index);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * With menuImages null, a later loadMenuImages throws NullPointerException on its first store,
	 * which its empty catch swallows, leaving nothing loaded.
	 */
	public void releaseMenuImages() {
		menuImages = null;
	}

	/**
	 * Any failure is printed and becomes a null return, so a missing file leaves a null entry in
	 * the caller's array.
	 */
	public Image loadImage(String name) {
		try {
			return Image.createImage("/logo/" + name + ".png");
		} catch (Exception ex) {
			System.out.println("load_Image:" + name + " don't exist!");
			return null;
		}
	}

	/**
	 * Builds and prefetches the MIDI player from /logo/G+.mid only when none exists, then starts
	 * it; a missing resource makes createPlayer throw, which is caught and printed.
	 */
	public void playMusic() {
		try {
			if (player == null) {
				player = Manager.createPlayer(this.getClass().getResourceAsStream(
						"/logo/" + "G" + "+" + ".mid"), "audio/midi");
				player.prefetch();
			}

			player.start();
		} catch (Exception ex) {
			System.out.println("G+.mid,声音文件没有导入");
		}
	}

	/**
	 * Stops, frees and closes the player, then nulls it so the next playMusic builds a fresh one;
	 * with no player it does nothing.
	 */
	public void stopMusic() {
		try {
			if (player != null) {
				player.stop();
				player.deallocate();
				player.close();
				player = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Player player;
}
