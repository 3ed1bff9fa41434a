import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts FinalEmblem_MIDlet once per test JVM in MicroEmulator's headless device (memory RMS) and
 * drives it the way the platform does: key events through the display's event queue while the
 * canvas's own thread runs frames.
 */
class Emulator {

	static GameCanvas canvas;

	interface Check {
		boolean ok();
	}

	static GameCanvas start() throws Exception {
		if (canvas == null) {
			Headless.main(new String[] { "--appclassloader", "system", "FinalEmblem_MIDlet" });
			waitFor("MIDlet started", new Check() {
				public boolean ok() {
					return FinalEmblem_MIDlet.instance != null && FinalEmblem_MIDlet.instance.gameScreen != null;
				}
			});
			canvas = FinalEmblem_MIDlet.instance.gameScreen;
		}
		return canvas;
	}

	/** Starts the MIDlet and goes from the title to the main menu. */
	static GameCanvas menu() throws Exception {
		start();
		waitState(GameCanvas.STATE_TITLE);
		key(-5);
		waitState(GameCanvas.STATE_MENU);
		return canvas;
	}

	static void waitFor(String what, Check check) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for: " + what);
			}
			Thread.sleep(10);
		}
	}

	static void waitState(final int state) throws InterruptedException {
		waitFor("gameState " + state, new Check() {
			public boolean ok() {
				return GameCanvas.gameState == state;
			}
		});
	}

	/** Lets the game thread and paint run n frames. */
	static void frames(int n) throws InterruptedException {
		final int target = GameCanvas.frameCounter + n;
		waitFor(n + " frames", new Check() {
			public boolean ok() {
				return GameCanvas.frameCounter >= target;
			}
		});
	}

	/** Presses and releases a key as the emulator does, then lets two frames pass. */
	static void key(int k) throws InterruptedException {
		MIDletBridge.getMIDletAccess(FinalEmblem_MIDlet.instance).getDisplayAccess().keyPressed(k);
		MIDletBridge.getMIDletAccess(FinalEmblem_MIDlet.instance).getDisplayAccess().keyReleased(k);
		frames(2);
	}

	static void press(int k) throws InterruptedException {
		MIDletBridge.getMIDletAccess(FinalEmblem_MIDlet.instance).getDisplayAccess().keyPressed(k);
		frames(2);
	}

	static void release(int k) throws InterruptedException {
		MIDletBridge.getMIDletAccess(FinalEmblem_MIDlet.instance).getDisplayAccess().keyReleased(k);
		frames(2);
	}

	/** Goes back to the main menu the way the game does, through loading type 3. */
	static void backToMenu() throws Exception {
		if (GameCanvas.gameState != GameCanvas.STATE_MENU) {
			GameCanvas.startLoading(3);
			waitState(GameCanvas.STATE_MENU);
		}
		frames(1);
	}

	/** Waits until the given track was asked for and, when playing, its player has started. */
	static void waitMusic(final int track, final boolean playing) throws InterruptedException {
		waitFor("track " + track + (playing ? " playing" : ""), new Check() {
			public boolean ok() {
				return Sound.musicTrack == track && (!playing || Sound.player != null && Sound.player.getState() == 400);
			}
		});
	}

	static void deleteSave() {
		try {
			RecordStore.deleteRecordStore("KyoGame");
		} catch (Exception e) {
		}
	}

	/** Moves the main menu cursor to the item and picks it. */
	static void pick(int item) throws Exception {
		while (canvas.selectedItem != item) {
			key(-2);
		}
		key(-5);
	}

	static void waitStory(final int sub) throws Exception {
		waitFor("story screen " + sub, new Check() {
			public boolean ok() {
				return GameCanvas.gameState == GameCanvas.STATE_GAME && GameCanvas.nextState == GameCanvas.SUB_STORY
						&& GameCanvas.subState == sub;
			}
		});
	}

	static void waitBattle() throws Exception {
		waitFor("battle", new Check() {
			public boolean ok() {
				return GameCanvas.gameState == GameCanvas.STATE_GAME && GameCanvas.nextState == GameCanvas.SUB_BATTLE;
			}
		});
	}

	/** From the main menu: new game without a save, skip the story, enter the first stage. */
	static void enterFirstStage() throws Exception {
		deleteSave();
		pick(0);
		waitStory(0);
		key(106);
		waitStory(1);
		key(-5);
		waitBattle();
	}

	/** Paints the canvas once on this thread, so that anything its drawing throws fails the test. */
	static void paint() {
		canvas.paint(Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics());
	}

	static boolean destroyed() {
		return MIDletBridge.getMIDletContext().isLauncher();
	}
}
