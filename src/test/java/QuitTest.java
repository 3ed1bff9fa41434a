import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Menu item 7: the exit page's second page hands the quit to the run loop through keepRunning. */
public class QuitTest {

	@Test
	public void exitPageQuitsTheMIDlet() throws Exception {
		final GameCanvas canvas = Emulator.menu();
		Emulator.pick(6);
		assertEquals(7, GameCanvas.menuState);
		assertEquals(SplashScreen.STATE_FADE, canvas.splash.menuState);
		Emulator.key(-6);
		assertEquals(SplashScreen.STATE_ANIM, canvas.splash.menuState);
		assertFalse(Emulator.destroyed());
		Emulator.key(-7);
		Emulator.waitFor("MIDlet destroyed", new Emulator.Check() {
			public boolean ok() {
				return Emulator.destroyed();
			}
		});
		assertTrue(canvas.splash.keepRunning);
	}
}
