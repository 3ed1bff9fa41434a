/*
 * Plays the first stage through the emulator: movement and scroll bounds, the three-swing combo,
 * monsters hitting the hero, room exits and the mini-map, the save stone and Continue, the
 * teleport point, the hero menu and weapon equip, the ultimate skill, and the boss fight with its
 * rating, unlocks and save. Before each test it goes back to the menu and enters stage 0 again
 * with the save deleted, so each starts in room 6. Helpers put a monster or a room's special point
 * next to the hero. Emulator.paint draws on the test thread, so a drawing error fails the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A stage from its first room to the result, entered from the main menu. */
public class StageTest {

	static GameCanvas canvas;

	@BeforeClass
	public static void startToMenu() throws Exception {
		canvas = Emulator.menu();
	}

	@Before
	public void inFirstStage() throws Exception {
		Emulator.backToMenu();
		Emulator.enterFirstStage();
	}

	/** Puts one weak monster of the program's making in front of the hero, on screen. */
	static Monster monsterInFront() {
		Hero hero = canvas.hero;
		// Sets the monster 20 px right of the hero and 5 px up, corrected for the scroll, and
		// gives it this stage's stats.
		Monster m = new Monster(0, hero.x + 20 - MapScreen.scrollX, hero.y - 5 - MapScreen.scrollY);
		m.randomizeStats(MapScreen.stageIndex);
		// Replacing the array makes this the room's only monster.
		canvas.monsters = new Monster[] { m };
		return m;
	}

	/** Moves the hero onto the special of the given cell of the first stage, cleared. */
	static void standOnSpecial(int cell) throws Exception {
		canvas.monsters = null;
		MapScreen.cellIndex = cell;
		// Flag 6 set to 1 marks the room as cleared, the value the game writes once all of a
		// room's monsters are dead.
		canvas.mapScreen.cells[cell][6] = 1;
		// Anchors 8 and 9, plus offsets 19 and 46, put the hero on the cell's special, shifted by
		// the scroll.
		canvas.hero.x = canvas.mapScreen.anchorPositions[8] + 19 + MapScreen.scrollX;
		canvas.hero.y = canvas.mapScreen.anchorPositions[9] + 46 + MapScreen.scrollY;
		Emulator.frames(2);
	}

	@Test
	public void arrowsMoveAndScrollWithinBoundsAndReleaseIdles() throws Exception {
		assertEquals(0, MapScreen.scrollX);
		Emulator.press(-4);
		Emulator.waitFor("scrolled right", new Emulator.Check() {
			public boolean ok() {
				// Holding -4 scrolls until the map's right edge meets the screen's, for example a
				// 320-wide screen and a 480-wide map stop at -160. The hero walks in state 1 while
				// the key is held.
				return MapScreen.scrollX == GameCanvas.screenWidth - MapScreen.mapWidth;
			}
		});
		assertEquals(1, canvas.hero.state);
		Emulator.release(-4);
		// Releasing the key returns the hero to idle state 0.
		assertEquals(0, canvas.hero.state);
		Emulator.press(-3);
		Emulator.waitFor("left bound", new Emulator.Check() {
			public boolean ok() {
				// Holding -3 stops the hero at minX + 15, with the scroll back at 0.
				return canvas.hero.x == Hero.minX + 15;
			}
		});
		assertEquals(0, MapScreen.scrollX);
		Emulator.release(-3);
		Emulator.press(116);
		Emulator.waitFor("top bound", new Emulator.Check() {
			public boolean ok() {
				// 116 moves the hero up until y equals topBound plus the scroll plus hitHeight.
				return canvas.hero.y == Hero.topBound + MapScreen.scrollY + canvas.hero.hitHeight;
			}
		});
		Emulator.release(116);
		Emulator.paint();
	}

	@Test
	public void comboKnocksBackAndKillsAMonsterForExperience() throws Exception {
		final Monster m = monsterInFront();
		int hp = m.hp;
		Emulator.key(-5);
		// -5 starts the first swing, state 2. A press of 103 chains into state 3, and another -5
		// chains into state 4.
		assertEquals(2, canvas.hero.state);
		Emulator.key(103);
		Emulator.waitFor("second swing", new Emulator.Check() {
			public boolean ok() {
				return canvas.hero.state == 3;
			}
		});
		Emulator.key(-5);
		Emulator.waitFor("third swing", new Emulator.Check() {
			public boolean ok() {
				return canvas.hero.state == 4;
			}
		});
		Emulator.waitFor("monster hit", new Emulator.Check() {
			public boolean ok() {
				// Waits until the monster shows hit state 3 or its hp drops below 0.
				return m.state == 3 || m.hp < 0;
			}
		});
		assertTrue(m.hp < hp);
		Emulator.paint();
		m.hp = 0;
		// At hp 0 with the hit cooldown off, the next swing that lands kills the monster.
		m.hitCooldown = -1;
		Emulator.waitFor("idle", new Emulator.Check() {
			public boolean ok() {
				return canvas.hero.state == 0 && m.state != 3;
			}
		});
		// -5 is pressed until dead is set, and the reward then equals the hero's exp.
		while (m.dead == 0) {
			Emulator.key(-5);
		}
		assertEquals(m.expReward, Hero.exp);
	}

	@Test
	public void monstersFollowTheMapScrollAndHitTheHero() throws Exception {
		// The map is scrolled more than 100 px first, so that the monster's movement runs under a
		// scroll.
		Emulator.press(-4);
		Emulator.waitFor("scrolled", new Emulator.Check() {
			public boolean ok() {
				return MapScreen.scrollX < -100;
			}
		});
		Emulator.release(-4);
		canvas.hero.dodgeRate = -100;
		int hp = Hero.hp;
		Monster m = monsterInFront();
		// The monster is moved 40 px nearer, and with dodge ruled out its attack must reach the
		// hero's hit state 5.
		m.x -= 40;
		Emulator.waitFor("hero hit", new Emulator.Check() {
			public boolean ok() {
				return canvas.hero.state == 5;
			}
		});
		assertTrue(Hero.hp < hp);
		// The monster's x stays right of -scrollX.
		assertTrue(m.x > -MapScreen.scrollX);
		Emulator.paint();
	}

	@Test
	public void exitsLeadToRoomsThatStayClearedAndTheMiniMapToggles() throws Exception {
		Emulator.key(-7);
		// -7 toggles between the mini-map and the battle.
		assertEquals(GameCanvas.SUB_MINIMAP, GameCanvas.nextState);
		Emulator.paint();
		Emulator.key(-7);
		assertEquals(GameCanvas.SUB_BATTLE, GameCanvas.nextState);

		Emulator.press(-4);
		Emulator.waitFor("next room", new Emulator.Check() {
			public boolean ok() {
				// Walking right out of room 6 leads to cell 7, which spawns monsters and starts
				// with its cleared flag at 0.
				return MapScreen.cellIndex == 7 && GameCanvas.nextState == GameCanvas.SUB_BATTLE;
			}
		});
		Emulator.release(-4);
		assertNotNull(canvas.monsters);
		assertEquals(0, canvas.mapScreen.cells[7][6]);
		for (int i = 0; i < canvas.monsters.length; i++) {
			// Type-4 hits of 100000 kill every monster, and the game then sets the room's cleared
			// flag to 1.
			canvas.monsters[i].takeHit(0, 4, 100000, 0, 0);
		}
		Emulator.waitFor("room cleared", new Emulator.Check() {
			public boolean ok() {
				return canvas.mapScreen.cells[7][6] == 1;
			}
		});
		Emulator.press(-3);
		Emulator.waitFor("back in the first room", new Emulator.Check() {
			public boolean ok() {
				return MapScreen.cellIndex == 6 && GameCanvas.nextState == GameCanvas.SUB_BATTLE;
			}
		});
		Emulator.release(-3);
		Emulator.press(-4);
		Emulator.waitFor("cleared room again", new Emulator.Check() {
			public boolean ok() {
				return MapScreen.cellIndex == 7 && GameCanvas.nextState == GameCanvas.SUB_BATTLE;
			}
		});
		Emulator.release(-4);
		// Entering cell 7 again spawns no monsters, because its cleared flag stays 1.
		assertNull(canvas.monsters);
	}

	@Test
	public void saveStoneSavesOnceAndContinueReturnsThere() throws Exception {
		standOnSpecial(4);
		Emulator.key(-5);
		// Cell 4's special, the save stone, opens a popup in key mode 1, and choosing the second
		// entry saves.
		assertEquals(GameCanvas.SUB_POPUP, GameCanvas.nextState);
		assertEquals(1, GameCanvas.keyMode);
		Emulator.paint();
		Emulator.key(-4);
		assertEquals(1, canvas.menuPanel.selectedIndex);
		Emulator.key(-5);
		assertEquals(GameCanvas.SUB_BATTLE, GameCanvas.nextState);
		assertEquals(1, GameCanvas.savesUsed);
		// The save counts one use, raises the stone's cell value to 2 or more, and stores 1 in
		// byte 0 of KyoGame record 1.
		assertTrue(canvas.mapScreen.cells[4][5] >= 2);
		RecordStore store = RecordStore.openRecordStore("KyoGame", false);
		assertEquals(1, store.getRecord(1)[0]);
		store.closeRecordStore();
		// A second -5 on the same spot stays in battle, because the stone saves only once.
		Emulator.key(-5);
		assertEquals(GameCanvas.SUB_BATTLE, GameCanvas.nextState);

		Emulator.backToMenu();
		// cellIndex -1 and a stopped track are what Continue must undo. It brings back cell 4, the
		// stone's value 3 and the save count, and starts track 1 again.
		MapScreen.cellIndex = -1;
		Sound.stop();
		Emulator.pick(1);
		Emulator.waitBattle();
		assertEquals(4, MapScreen.cellIndex);
		assertEquals(3, canvas.mapScreen.cells[4][5]);
		assertEquals(1, GameCanvas.savesUsed);
		Emulator.waitMusic(1, true);
	}

	@Test
	public void teleportPointAsksAndNoReturnsToBattle() throws Exception {
		standOnSpecial(1);
		Emulator.key(-5);
		assertEquals(GameCanvas.SUB_POPUP, GameCanvas.nextState);
		// Cell 1's special, the teleport point, asks in key mode 0. Key 104 moves to the second
		// entry and -3 back to the first.
		assertEquals(0, GameCanvas.keyMode);
		Emulator.key(104);
		assertEquals(1, canvas.menuPanel.selectedIndex);
		Emulator.key(-3);
		assertEquals(0, canvas.menuPanel.selectedIndex);
		Emulator.key(-5);
		// The first entry declines and returns to the battle.
		assertEquals(GameCanvas.SUB_BATTLE, GameCanvas.nextState);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.gameState);
	}

	@Test
	public void menuPagesEquipAWeaponAndLeadBackToTheMainMenu() throws Exception {
		Emulator.key(-6);
		// -6 opens the hero menu, and -4 pages through it.
		assertEquals(GameCanvas.SUB_HERO_MENU, GameCanvas.nextState);
		Emulator.paint();
		Emulator.key(-4);
		assertEquals(1, canvas.hero.menuPage);
		Emulator.key(-5);
		Emulator.paint();
		// Weapon 2 is unlocked by hand, so that two -4 presses and -5 can equip it. Its bonus is 2
		// attack per hero level.
		WeaponConfig.unlockFlags[2] = 1;
		Emulator.key(-4);
		Emulator.key(-4);
		Emulator.key(-5);
		assertEquals(2, WeaponConfig.equipped);
		assertEquals(canvas.hero.level * 2, WeaponConfig.attackBonus);
		Emulator.paint();
		Emulator.key(-7);
		Emulator.key(-4);
		assertEquals(2, canvas.hero.menuPage);
		Emulator.key(-5);
		Emulator.key(-5);
		// On page 2, -5 twice opens entry 2, and after -7, -2 and -5 open entry 3.
		assertEquals(2, canvas.hero.subMenuState);
		Emulator.paint();
		Emulator.key(-7);
		Emulator.key(-2);
		Emulator.key(-5);
		assertEquals(3, canvas.hero.subMenuState);
		Emulator.paint();
		Emulator.key(-7);
		Emulator.key(-2);
		Emulator.key(-5);
		// The next entry asks in key mode 4, and -4 then -5 confirm the return to the main menu.
		assertEquals(4, GameCanvas.keyMode);
		Emulator.paint();
		Emulator.key(-4);
		Emulator.key(-5);
		Emulator.waitState(GameCanvas.STATE_MENU);
	}

	@Test
	public void ultimateSkillHitsEveryMonsterThenCoolsDown() throws Exception {
		Monster m = monsterInFront();
		m.hp = m.maxHp = 100000;
		Emulator.key(109);
		// Key 109 does nothing before the skill is owned.
		assertEquals(0, canvas.hero.state);
		Hero.skillOwned = true;
		Emulator.waitFor("skill ready", new Emulator.Check() {
			public boolean ok() {
				// The skill is ready once recoveryTicks has counted below 0.
				return Hero.recoveryTicks < 0;
			}
		});
		Emulator.key(109);
		assertEquals(6, canvas.hero.state);
		canvas.hero.dodgeRate = -100;
		canvas.hero.takeDamage(0, 20, 0);
		// During skill state 6, a hit leaves the hero's state unchanged.
		assertEquals(6, canvas.hero.state);
		Emulator.waitFor("skill over", new Emulator.Check() {
			public boolean ok() {
				return canvas.hero.state != 6;
			}
		});
		// The skill cost every monster at least level * 10 hp, and recoveryTicks restarts above 0,
		// so 109 is refused.
		assertTrue(m.hp <= 100000 - canvas.hero.level * 10);
		assertTrue(Hero.recoveryTicks > 0);
		Emulator.paint();
		Emulator.key(109);
		assertTrue(canvas.hero.state != 6);
	}

	@Test
	public void bossRoomPansFightsRatesUnlocksAndSaves() throws Exception {
		standOnSpecial(1);
		Emulator.key(-5);
		Emulator.key(-4);
		// Accepting the teleport at cell 1 enters the boss room.
		Emulator.key(-5);
		Emulator.waitFor("pan", new Emulator.Check() {
			public boolean ok() {
				return GameCanvas.nextState == GameCanvas.SUB_RESULT && GameCanvas.phase == 1;
			}
		});
		// Phase 1 pans with scrollX at screenWidth - 480, and phase 2 fights at scroll 0 against a
		// type-1 monster with track 2.
		assertEquals(GameCanvas.screenWidth - 480, GameCanvas.scrollX);
		Emulator.waitFor("fight", new Emulator.Check() {
			public boolean ok() {
				return GameCanvas.phase == 2;
			}
		});
		assertEquals(0, GameCanvas.scrollX);
		assertEquals(1, canvas.monsters[0].type);
		Emulator.waitMusic(2, true);
		GameCanvas.savesUsed = 1;
		GameCanvas.stageDamage = 600;
		for (int i = 0; i < canvas.monsters.length; i++) {
			canvas.monsters[i].takeHit(0, 4, 100000, 0, 0);
		}
		Emulator.waitFor("appraisal", new Emulator.Check() {
			public boolean ok() {
				return GameCanvas.phase == 3 && canvas.resultDone;
			}
		});
		assertEquals(1, MapScreen.flags[0][1]);
		GameCanvas.stageDamage = 120;
		Emulator.paint();
		// flags[0][1] holds the stage rating and is recomputed at each paint in phase 3. It is 1
		// with a save and 600 damage, 2 at 120 damage, and 3 with no save and no damage.
		assertEquals(2, MapScreen.flags[0][1]);
		GameCanvas.savesUsed = 0;
		GameCanvas.stageDamage = 0;
		Emulator.paint();
		assertEquals(3, MapScreen.flags[0][1]);
		GameCanvas.stageDamage = 600;
		Emulator.paint();
		// Going back to 600 damage keeps 3, so the rating never drops.
		assertEquals(3, MapScreen.flags[0][1]);
		assertTrue(MapScreen.lockLevel >= 1);

		// randomRoll 100 is set before the paint and the -5 that leave the result.
		canvas.randomRoll = 100;
		Emulator.paint();
		Emulator.key(-5);
		Emulator.waitStory(0);
		// Leaving the result opens the next stage's flag and unlocks weapon 1, and the saved byte
		// 0 is back at 0.
		assertEquals(1, MapScreen.flags[1][0]);
		assertEquals(1, WeaponConfig.unlockFlags[1]);
		RecordStore store = RecordStore.openRecordStore("KyoGame", false);
		assertEquals(0, store.getRecord(1)[0]);
		store.closeRecordStore();
	}
}
