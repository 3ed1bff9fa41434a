/*
 * Checks the start: logo, then the title on a 320-pixel-wide screen, then -5 to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void logoPlaysThenTitleThenMenu() throws Exception {
		GameCanvas canvas = Emulator.start();
		assertEquals(320, GameCanvas.screenWidth);
		Emulator.waitState(GameCanvas.STATE_TITLE);
		Emulator.key(-5);
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.gameState);
		assertEquals(0, GameCanvas.menuState);
	}
}
