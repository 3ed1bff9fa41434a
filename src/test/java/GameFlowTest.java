import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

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
		Sound.soundOption = 1;
	}

	static void deleteSave() {
		try {
			RecordStore.deleteRecordStore("KyoGame");
		} catch (Exception e) {
		}
	}

	static void pick(int item) throws Exception {
		while (canvas.selectedItem != item) {
			Emulator.key(-2);
		}
		Emulator.key(-5);
	}

	static void waitStory(final int sub) throws Exception {
		Emulator.waitFor("story screen " + sub, new Emulator.Check() {
			public boolean ok() {
				return GameCanvas.gameState == GameCanvas.STATE_GAME && GameCanvas.nextState == GameCanvas.SUB_STORY
						&& GameCanvas.subState == sub;
			}
		});
	}

	static void waitBattle() throws Exception {
		Emulator.waitFor("battle", new Emulator.Check() {
			public boolean ok() {
				return GameCanvas.gameState == GameCanvas.STATE_GAME && GameCanvas.nextState == GameCanvas.SUB_BATTLE;
			}
		});
	}

	/** New game without a save, skip the story, enter the first stage. */
	static void enterFirstStage() throws Exception {
		deleteSave();
		pick(0);
		waitStory(0);
		Emulator.key(106);
		waitStory(1);
		Emulator.key(-5);
		waitBattle();
	}

	@Test
	public void newGameStoryLevelSelectAndStageWithMusic() throws Exception {
		deleteSave();
		pick(0);
		assertEquals(GameCanvas.STATE_LOADING, GameCanvas.gameState);
		waitStory(0);
		assertEquals(0, MapScreen.lockLevel);
		int offset = canvas.scrollOffset;
		Emulator.frames(3);
		assertTrue(canvas.scrollOffset > offset);
		Emulator.key(106);
		waitStory(1);

		Emulator.key(-4);
		assertEquals(1, canvas.levelIndex);
		Emulator.key(-5);
		Emulator.frames(3);
		assertEquals(GameCanvas.SUB_STORY, GameCanvas.nextState);
		Emulator.key(-3);
		Emulator.key(-3);
		assertEquals(9, canvas.levelIndex);
		Emulator.key(104);
		assertEquals(0, canvas.levelIndex);

		Emulator.key(-5);
		assertEquals(GameCanvas.STATE_LOADING, GameCanvas.gameState);
		waitBattle();
		assertEquals(0, MapScreen.stageIndex);
		Emulator.waitMusic(1, true);
	}

	@Test
	public void noMusicWhenSoundIsOff() throws Exception {
		Sound.soundOption = 0;
		enterFirstStage();
		Emulator.waitMusic(1, false);
		Emulator.frames(3);
		assertNull(Sound.player);
	}

	@Test
	public void deathScreenReturnsToLevelSelect() throws Exception {
		enterFirstStage();
		Hero.hp = 1;
		while (canvas.hero.state != 5) {
			canvas.hero.takeDamage(0, 1000, 0);
		}
		Emulator.waitState(GameCanvas.STATE_DEAD);
		Emulator.key(-5);
		assertEquals(GameCanvas.STATE_DEAD, GameCanvas.gameState);
		Emulator.key(106);
		waitStory(1);
		Emulator.waitMusic(0, true);
	}

	@Test
	public void pauseShowsUntilStarResumesWithMusic() throws Exception {
		enterFirstStage();
		Emulator.waitMusic(1, true);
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
		enterFirstStage();
		MapScreen.lockLevel = 3;
		canvas.saveGame((byte) 0);
		Emulator.backToMenu();
		MapScreen.lockLevel = 0;
		pick(1);
		waitStory(0);
		assertEquals(3, MapScreen.lockLevel);
	}

	@Test
	public void continueResumesInsideAStageInThatRoomWithMusic() throws Exception {
		enterFirstStage();
		canvas.hero.x = 111;
		int cell = MapScreen.cellIndex;
		canvas.saveGame((byte) 1);
		Emulator.backToMenu();
		MapScreen.cellIndex = -1;
		Sound.stop();
		pick(1);
		waitBattle();
		assertEquals(cell, MapScreen.cellIndex);
		assertEquals(111, canvas.hero.x);
		Emulator.waitMusic(1, true);
	}

	@Test
	public void newGameOverASaveAsksFirst() throws Exception {
		enterFirstStage();
		MapScreen.lockLevel = 4;
		canvas.saveGame((byte) 0);
		Emulator.backToMenu();
		pick(0);
		assertEquals(1, GameCanvas.menuState);
		assertEquals(3, GameCanvas.keyMode);
		Emulator.key(-5);
		assertEquals(0, GameCanvas.menuState);
		assertEquals(4, MapScreen.lockLevel);

		pick(0);
		Emulator.key(-4);
		assertEquals(1, canvas.menuPanel.selectedIndex);
		Emulator.key(-5);
		waitStory(0);
		assertEquals(0, MapScreen.lockLevel);
	}

	@Test
	public void lastStoryLeadsToUnfinishedThenMenu() throws Exception {
		enterFirstStage();
		MapScreen.lockLevel = 10;
		GameCanvas.startLoading(2);
		waitStory(1);
		GameCanvas.subState = 0;
		Emulator.key(106);
		assertEquals(0, GameCanvas.subState);
		canvas.scrollOffset = 1000;
		Emulator.waitState(GameCanvas.STATE_UNFINISHED);
		assertEquals(11, MapScreen.lockLevel);
		Emulator.key(-5);
		Emulator.waitState(GameCanvas.STATE_MENU);
	}
}
