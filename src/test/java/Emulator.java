import org.microemu.app.Headless;

/**
 * Starts FinalEmblem_MIDlet once per test JVM in MicroEmulator's headless device (memory RMS) and
 * drives it the way the platform does: key events on the canvas while its own thread runs frames.
 */
class Emulator {

	static GameCanvas canvas;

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

	interface Check {
		boolean ok();
	}

	static void waitFor(String what, Check check) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for: " + what);
			}
			Thread.sleep(20);
		}
	}

	static void waitState(final int state) throws InterruptedException {
		waitFor("gameState " + state, new Check() {
			public boolean ok() {
				return GameCanvas.gameState == state;
			}
		});
	}

	/** Lets the game thread and paint run a few frames. */
	static void frames(int n) throws InterruptedException {
		final int target = GameCanvas.frameCounter + n;
		waitFor(n + " frames", new Check() {
			public boolean ok() {
				return GameCanvas.frameCounter >= target;
			}
		});
	}

	/** Presses and releases a key, then lets two frames pass so paint sees the result. */
	static void key(int k) throws InterruptedException {
		canvas.keyPressed(k);
		canvas.keyReleased(k);
		frames(2);
	}
}
