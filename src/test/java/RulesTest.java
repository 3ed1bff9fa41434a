/*
 * Checks the numeric rules directly on Hero, Monster and WeaponConfig objects, without key
 * presses: level growth, damage to the hero and to monsters, dodge and crit, weapon bonuses, and
 * which side a swing reaches. The emulator is started once for the class, and each test gets a new
 * Hero with weapon 0 equipped at level 1. Expected values are traced from a level-1 hero with 200
 * hp and defense 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the stage rests on: growth, damage, dodge and crit, weapon bonuses, hit boxes. */
public class RulesTest {

	Hero hero;

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	@Before
	public void newHero() {
		WeaponConfig.equip(0, 1);
		hero = new Hero();
	}

	@Test
	public void levelsGrowEveryFifthAndTenthLevelMore() {
		WeaponConfig.expBonus = 1;
		hero.gainExp(40);
		// expBonus 1 doubles gains, so 40 gives 80. The next 80 crosses the threshold, exp
		// restarts at 0 at level 2, maxHp rises 200 to 202, and the next level needs 240.
		assertEquals(80, Hero.exp);
		hero.gainExp(40);
		assertEquals(2, hero.level);
		assertEquals(0, Hero.exp);
		assertEquals(202, Hero.maxHp);
		assertEquals(202, Hero.hp);
		assertEquals(240, Hero.expToNext);
		for (int level = 3; level <= 10; level++) {
			hero.levelUp();
		}
		assertEquals(10, hero.level);
		// Levels 2 to 10 are nine level-ups. Seven ordinary ones add 2 hp, 10 attack and 1 defense
		// each; levels 5 and 10 add 50, 15 and 5 and one point each of dodge, crit and luck. That
		// gives 314, 110 and 22.
		assertEquals(200 + 7 * 2 + 2 * 50, Hero.maxHp);
		assertEquals(10 + 7 * 10 + 2 * 15, hero.attackPower);
		assertEquals(5 + 7 + 2 * 5, hero.defense);
		assertEquals(2, hero.dodgeRate);
		assertEquals(2, hero.critRate);
		assertEquals(2, hero.luck);
		assertEquals(2000, Hero.expToNext);
	}

	@Test
	public void heroDamageLessDefenseDoubledOnCritAtLeastOneUnlessDodged() {
		hero.dodgeRate = -100;
		GameCanvas.stageDamage = 0;
		hero.takeDamage(0, 20, 0);
		// 20 minus defense 5 takes 15. The hit sets state 5 and facing 2, and the next hit,
		// landing in state 5, changes nothing.
		assertEquals(185, Hero.hp);
		assertEquals(5, hero.state);
		assertEquals(2, hero.facing);
		hero.takeDamage(0, 20, 0);
		assertEquals(185, Hero.hp);
		hero.state = 0;
		hero.takeDamage(2, 20, 1);
		// A third argument of 1 doubles the damage: (20 - 5) * 2 = 30.
		assertEquals(155, Hero.hp);
		hero.state = 0;
		hero.takeDamage(2, 3, 0);
		// 3 is below defense, yet one point still lands, and stageDamage sums 15 + 30 + 1 = 46.
		assertEquals(154, Hero.hp);
		assertEquals(46, GameCanvas.stageDamage);
		hero.state = 0;
		hero.dodgeRate = 100;
		hero.takeDamage(2, 20, 0);
		assertEquals(154, Hero.hp);
		assertEquals(0, hero.attackCooldown);
		// At dodge 100 the hit misses, leaving hp, cooldown and state untouched.
		assertEquals(0, hero.state);
	}

	@Test
	public void monsterDamageRules() {
		Monster m = new Monster(0, 0, 0);
		m.hp = 1000;
		m.defense = 10;
		m.evasion = 0;
		m.hitCooldown = -1;
		m.takeHit(0, 1, 30, 0, 0);
		// 30 minus defense 10 takes 20 and sets state 3, during which the repeat hit is ignored.
		assertEquals(980, m.hp);
		assertEquals(3, m.state);
		assertEquals(2, m.facing);
		m.takeHit(0, 1, 30, 0, 0);
		assertEquals(980, m.hp);
		m.state = 1;
		m.takeHit(2, 3, 30, 100, 0);
		// A fourth argument of 100 gives a crit: 60 + 2 - 10 = 52 comes off, and hitCooldown
		// becomes 4.
		assertEquals(980 - (60 + 2 - 10), m.hp);
		assertEquals(4, m.hitCooldown);
		m.state = 1;
		m.takeHit(2, 1, 30, 0, 0);
		// With hitCooldown at 4, this type-1 hit leaves hp at 928, while the type-4 hit below
		// still takes 5 and sets hitCooldown to -1.
		assertEquals(928, m.hp);
		m.takeHit(2, 4, 5, 0, 0);
		assertEquals(923, m.hp);
		assertEquals(-1, m.hitCooldown);
		m.state = 1;
		m.takeHit(2, 1, 5, 0, 0);
		// 5 against defense 10 still removes the one-point minimum.
		assertEquals(922, m.hp);
		m.state = 1;
		m.evasion = 200;
		m.takeHit(2, 1, 30, 0, 0);
		assertEquals(922, m.hp);
		assertEquals(0, m.evadeTimer);
		m.takeHit(2, 1, 30, 0, 200);
		// Evasion 200 makes the hit miss with evadeTimer 0, and a last argument of 200 cancels
		// that evasion so that 20 lands.
		assertEquals(902, m.hp);
	}

	@Test
	public void weaponBonusesFollowTheEquippedWeapon() {
		WeaponConfig.equip(2, 7);
		// At weapon level 7, weapon 2 gives 2 attack per level, weapon 3 10 hp per level, and
		// weapon 7 a cooldown divisor of 2. Weapon 9 combines attack, exp, 24 speed and hp.
		assertEquals(14, WeaponConfig.attackBonus);
		WeaponConfig.equip(3, 7);
		assertEquals(0, WeaponConfig.attackBonus);
		assertEquals(70, WeaponConfig.hpBonus);
		WeaponConfig.equip(7, 7);
		assertEquals(2, WeaponConfig.cooldownDivisor);
		WeaponConfig.equip(9, 7);
		assertEquals(14, WeaponConfig.attackBonus);
		assertEquals(1, WeaponConfig.expBonus);
		assertEquals(24, WeaponConfig.speedBonus);
		assertEquals(70, WeaponConfig.hpBonus);
		Hero.hp = Hero.maxHp + 70;
		WeaponConfig.equip(0, 7);
		assertEquals(1, WeaponConfig.cooldownDivisor);
		assertEquals(0, WeaponConfig.hpBonus);
		// Going back to weapon 0 drops the hp bonus and cuts hp above maxHp down to it.
		assertEquals(Hero.maxHp, Hero.hp);
		hero.levelUp();
		WeaponConfig.equip(4, 1);
		hero.levelUp();
		// Weapon 4, equipped at level 1, reads a crit bonus of 3 after the hero's levelUp calls.
		assertEquals(3, WeaponConfig.critBonus);
	}

	@Test
	public void swingsHitOnTheFacingSideOnly() {
		MapScreen.scrollX = 0;
		// With scroll at 0, screen and map coordinates agree, and the two monsters stand 20 px
		// either side of the hero.
		MapScreen.scrollY = 0;
		hero.x = 100;
		hero.y = 100;
		Monster right = new Monster(0, 120, 95);
		Monster left = new Monster(0, 80, 95);
		right.hp = left.hp = 1000;
		right.hitCooldown = left.hitCooldown = -1;
		Monster[] both = new Monster[] { right, left };
		hero.facing = 0;
		hero.state = 2;
		// Frame 1 of swing state 2 is where the hit lands. Facing 0 reaches only the right
		// monster, and facing 2 only the left one.
		hero.frame = 1;
		hero.update(null, null, both, 1);
		assertTrue(right.hp < 1000);
		assertEquals(1000, left.hp);
		right.hp = 1000;
		// The right monster is taken out of the hit state 3 its first hit left, so that the second
		// swing is tested and not the hit lock.
		right.state = 1;
		hero.facing = 2;
		hero.state = 2;
		hero.frame = 1;
		hero.update(null, null, both, 1);
		assertEquals(1000, right.hp);
		assertTrue(left.hp < 1000);
	}
}
