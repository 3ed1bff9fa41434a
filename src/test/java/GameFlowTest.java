/*
 * Drives whole game flows from the main menu through the emulator: new game and story, level
 * select, entering a stage, death, pause, Continue and the last story, checking game state, saved
 * progress and the music track. All tests share one canvas and one running game, so the @Before
 * step returns to the menu and turns sound back on before each. Tests that save start by deleting
 * the save through enterFirstStage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** New game, continue, story, level select, death, pause and music, from the main menu. */
public class GameFlowTest {

	static GameCanvas canvas;

	@BeforeClass
	public static void startToMenu() throws Exception {
		canvas = Emulator.menu();
	}

	@Before
	public void atMenu() throws Exception {
		Emulator.backToMenu();
		// Sound is turned back on because noMusicWhenSoundIsOff sets it to 0, and JUnit fixes no
		// order between tests.
		Sound.soundOption = 1;
	}

	@Test
	public void newGameStoryLevelSelectAndStageWithMusic() throws Exception {
		Emulator.deleteSave();
		Emulator.pick(0);
		// Pick returns after two frames, while the game is still loading and the story has not
		// shown yet.
		assertEquals(GameCanvas.STATE_LOADING, GameCanvas.gameState);
		Emulator.waitStory(0);
		assertEquals(0, MapScreen.lockLevel);
		int offset = canvas.scrollOffset;
		Emulator.frames(3);
		// The story scrolls by itself, so scrollOffset rises within three frames.
		assertTrue(canvas.scrollOffset > offset);
		Emulator.key(106);
		Emulator.waitStory(1);

		Emulator.key(-4);
		assertEquals(1, canvas.levelIndex);
		// With lockLevel 0, picking level 1 leaves the story screen in place.
		Emulator.key(-5);
		Emulator.frames(3);
		assertEquals(GameCanvas.SUB_STORY, GameCanvas.nextState);
		Emulator.key(-3);
		// From level 1, two presses of -3 go 1, 0, then wrap to 9.
		Emulator.key(-3);
		assertEquals(9, canvas.levelIndex);
		Emulator.key(104);
		assertEquals(0, canvas.levelIndex);

		Emulator.key(-5);
		assertEquals(GameCanvas.STATE_LOADING, GameCanvas.gameState);
		Emulator.waitBattle();
		assertEquals(0, MapScreen.stageIndex);
		// Track 1 is the stage track and must reach the player's started state, 400.
		Emulator.waitMusic(1, true);
	}

	@Test
	public void noMusicWhenSoundIsOff() throws Exception {
		Sound.soundOption = 0;
		Emulator.enterFirstStage();
		// Even with sound off the track is recorded as requested; only the player stays null.
		Emulator.waitMusic(1, false);
		Emulator.frames(3);
		assertNull(Sound.player);
	}

	@Test
	public void deathScreenReturnsToLevelSelect() throws Exception {
		Emulator.enterFirstStage();
		canvas.hero.dodgeRate = -100;
		// Dodge is ruled out, and hp of 20 minus defense makes a 20-point hit leave exactly 0.
		Hero.hp = 20 - canvas.hero.defense;
		canvas.hero.takeDamage(0, 20, 0);
		assertEquals(0, Hero.hp);
		Emulator.waitState(GameCanvas.STATE_DEAD);
		Emulator.key(-5);
		// The death screen ignores -5; only 106 leads back to story screen 1, with track 0.
		assertEquals(GameCanvas.STATE_DEAD, GameCanvas.gameState);
		Emulator.key(106);
		Emulator.waitStory(1);
		Emulator.waitMusic(0, true);
	}

	@Test
	public void pauseShowsUntilStarResumesWithMusic() throws Exception {
		Emulator.enterFirstStage();
		Emulator.waitMusic(1, true);
		// hideNotify, called by the platform when the canvas is hidden, pauses the game and closes
		// the player.
		canvas.hideNotify();
		assertEquals(GameCanvas.STATE_PAUSE, GameCanvas.gameState);
		assertNull(Sound.player);
		Emulator.key(-5);
		assertEquals(GameCanvas.STATE_PAUSE, GameCanvas.gameState);
		Emulator.key(117);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.gameState);
		assertEquals(GameCanvas.SUB_BATTLE, GameCanvas.nextState);
		Emulator.waitMusic(1, true);
	}

	@Test
	public void continueResumesBetweenStagesAtTheStory() throws Exception {
		Emulator.enterFirstStage();
		MapScreen.lockLevel = 3;
		canvas.saveGame((byte) 0);
		Emulator.backToMenu();
		// Clearing lockLevel in memory proves that Continue reads 3 back from the record store.
		MapScreen.lockLevel = 0;
		Emulator.pick(1);
		Emulator.waitStory(0);
		assertEquals(3, MapScreen.lockLevel);
	}

	@Test
	public void newGameOverASaveAsksFirst() throws Exception {
		Emulator.enterFirstStage();
		MapScreen.lockLevel = 4;
		canvas.saveGame((byte) 0);
		Emulator.backToMenu();
		Emulator.pick(0);
		assertEquals(1, GameCanvas.menuState);
		// With a save present, New Game first opens confirm page 1 in key mode 3, and -5 on the
		// first choice cancels, keeping the saved level.
		assertEquals(3, GameCanvas.keyMode);
		Emulator.key(-5);
		assertEquals(0, GameCanvas.menuState);
		assertEquals(4, MapScreen.lockLevel);

		Emulator.pick(0);
		Emulator.key(-4);
		assertEquals(1, canvas.menuPanel.selectedIndex);
		// The second choice starts over, and lockLevel drops back to 0.
		Emulator.key(-5);
		Emulator.waitStory(0);
		assertEquals(0, MapScreen.lockLevel);
	}

	@Test
	public void lastStoryLeadsToUnfinishedThenMenu() throws Exception {
		Emulator.enterFirstStage();
		MapScreen.lockLevel = 10;
		GameCanvas.startLoading(2);
		Emulator.waitStory(1);
		GameCanvas.subState = 0;
		Emulator.key(106);
		// With lockLevel 10, key 106 no longer leaves story 0; the last story has to scroll out,
		// which a scrollOffset of 1000 forces. Its end raises lockLevel to 11 and shows the
		// unfinished screen.
		assertEquals(0, GameCanvas.subState);
		canvas.scrollOffset = 1000;
		Emulator.waitState(GameCanvas.STATE_UNFINISHED);
		assertEquals(11, MapScreen.lockLevel);
		Emulator.key(-5);
		Emulator.waitState(GameCanvas.STATE_MENU);
	}
}
