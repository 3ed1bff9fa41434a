/*
 * Checks each of the seven main menu items on a running MIDlet: cursor wrap, the no-save notice,
 * help paging, the more-games and exit pages, options saved to and read back from KyoGameOption,
 * the frame delay for each speed, and the credits scroll. The @Before step only asserts that the
 * menu is at rest, so every test has to leave menuState at 0 and gameState at the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's items, from the MIDlet's start. */
public class MenuTest {

	static GameCanvas canvas;

	@BeforeClass
	public static void startToMenu() throws Exception {
		canvas = Emulator.menu();
	}

	@Before
	public void atMenu() throws Exception {
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.gameState);
		assertEquals(0, GameCanvas.menuState);
	}

	@Test
	public void cursorCyclesOverAllSevenItems() throws Exception {
		int start = canvas.selectedItem;
		for (int i = 1; i <= 7; i++) {
			Emulator.key(-2);
			// Each -2 moves one item forward, wrapping after seven, so seven presses come back to
			// the start.
			assertEquals((start + i) % 7, canvas.selectedItem);
		}
		Emulator.key(116);
		// 116 steps one item back and 98 one item forward, returning to the start.
		assertEquals((start + 6) % 7, canvas.selectedItem);
		Emulator.key(98);
		assertEquals(start, canvas.selectedItem);
	}

	@Test
	public void continueWithoutSaveShowsNoticeAndReturns() throws Exception {
		Emulator.deleteSave();
		Emulator.pick(1);
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.gameState);
		// Without a save, Continue stays on the menu and shows notice page 2 in key mode 2 until
		// -5 closes it.
		assertEquals(2, GameCanvas.menuState);
		assertEquals(2, GameCanvas.keyMode);
		Emulator.key(-5);
		assertEquals(0, GameCanvas.menuState);
	}

	@Test
	public void helpPagesThroughEveryTopicAndGoesBack() throws Exception {
		Emulator.pick(2);
		assertEquals(3, GameCanvas.menuState);
		boolean[] seen = new boolean[GameCanvas.helpText.length];
		// Key 104 pages inside a topic before moving to the next, and thirty presses have to reach
		// every topic.
		for (int i = 0; i < 30; i++) {
			seen[canvas.optionIndex] = true;
			Emulator.key(104);
		}
		for (int t = 0; t < seen.length; t++) {
			assertTrue("topic " + t, seen[t]);
		}
		// Paging on wraps round to topic 0 with scroll 0.
		while (canvas.optionIndex != 0 || canvas.optionScroll != 0) {
			Emulator.key(104);
		}
		Emulator.key(-3);
		// -3 on the first topic wraps to the last one.
		assertEquals(GameCanvas.helpText.length - 1, canvas.optionIndex);
		Emulator.key(-7);
		assertEquals(0, GameCanvas.menuState);
	}

	@Test
	public void moreGamesAndExitPagesOpenAndGoBack() throws Exception {
		Emulator.pick(3);
		assertEquals(4, GameCanvas.menuState);
		assertEquals(SplashScreen.STATE_MENU, canvas.splash.menuState);
		Emulator.key(-7);
		assertEquals(0, GameCanvas.menuState);
		// Leaving more games with -7 puts the splash back to its fade state; the exit page also
		// closes with -7 without ending the run loop or destroying the MIDlet.
		assertEquals(SplashScreen.STATE_FADE, canvas.splash.menuState);
		Emulator.pick(6);
		assertEquals(7, GameCanvas.menuState);
		Emulator.key(-7);
		assertEquals(0, GameCanvas.menuState);
		assertTrue(canvas.splash.keepRunning);
		assertFalse(Emulator.destroyed());
	}

	@Test
	public void optionsAreSavedAndReadBackAtTheNextStart() throws Exception {
		Emulator.pick(4);
		assertEquals(5, GameCanvas.menuState);
		byte sound = Sound.soundOption;
		Emulator.key(-4);
		// -4 toggles sound between 0 and 1. After -2 moves to the speed row, -3 steps speed down
		// with wrap over 0 to 2, for example 0 gives (0 + 2) % 3 = 2.
		assertEquals(1 - sound, Sound.soundOption);
		Emulator.key(-2);
		byte speed = GameCanvas.gameSpeed;
		Emulator.key(-3);
		assertEquals((speed + 2) % 3, GameCanvas.gameSpeed);
		Emulator.key(-7);
		assertEquals(0, GameCanvas.menuState);

		// Leaving options with -7 has written record 1, with sound in byte 0 and speed in byte 1.
		RecordStore store = RecordStore.openRecordStore("KyoGameOption", false);
		byte[] data = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(1 - sound, data[0]);
		assertEquals((speed + 2) % 3, data[1]);

		Sound.soundOption = sound;
		GameCanvas.gameSpeed = speed;
		// The old values are put back in memory first, so only loadOptions can restore the new
		// ones.
		canvas.loadOptions();
		assertEquals(1 - sound, Sound.soundOption);
		assertEquals((speed + 2) % 3, GameCanvas.gameSpeed);
	}

	/**
	 * Counts the frames the game thread finishes during a sleep of the given length.
	 */
	int framesIn(long millis) throws Exception {
		int from = GameCanvas.frameCounter;
		Thread.sleep(millis);
		return GameCanvas.frameCounter - from;
	}

	@Test
	public void speedSetsTheFrameDelay() throws Exception {
		byte speed = GameCanvas.gameSpeed;
		GameCanvas.gameSpeed = 0;
		int slow = framesIn(900);
		GameCanvas.gameSpeed = 2;
		int fast = framesIn(900);
		GameCanvas.gameSpeed = speed;
		// The message gives 150 ms a frame at speed 0 and 50 ms at speed 2, about three times as
		// many frames, and twice leaves room for timing.
		assertTrue(slow + " frames at 150 ms, " + fast + " at 50 ms", fast >= slow * 2);
	}

	@Test
	public void creditsScrollAndGoBack() throws Exception {
		Emulator.pick(5);
		assertEquals(6, GameCanvas.menuState);
		int from = canvas.scrollTimer;
		Emulator.frames(5);
		assertTrue(canvas.scrollTimer > from);
		Emulator.key(-7);
		assertEquals(0, GameCanvas.menuState);
		// The credits page advances scrollTimer as frames run, and -7 leaves it and resets it to
		// 0.
		assertEquals(0, canvas.scrollTimer);
	}
}
