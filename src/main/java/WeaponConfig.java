/**
 * Holds the weapon table as static state: names, descriptions with one extra entry past the ten
 * weapons, and unlock flags with only the first flag set initially. equip stores the weapon index
 * and overwrites all eight bonus fields, some scaled by level. At level 10, weapon 2 gives attack
 * 20, weapon 3 gives hp 100, weapon 5 gives dodge 5, and weapon 9 combines them all.
 * cooldownDivisor is 2 only for weapons 7 and 9. An index outside 0 to 9 changes only equipped,
 * keeping the earlier bonuses. Then Hero.hp is lowered to Hero.maxHp if it is higher.
 */
public class WeaponConfig {
	//// 可変
	static String[] weaponNames = { "普通的剑", "普通宽剑", "勇士长剑", "勇士重剑", "暴裂之剑", "风之宝剑", "地狱之剑", "冰寒之剑", "龙神之剑", "摄魔神器" };

	static String[] descriptions = new String[] { "只用于普通攻击", "使用后主角获得经验提升", "使用后主角攻击提升", "使用后主角最大血量提升", "使用后主角暴击率提升", "使用后主角闪避率提升",
			"使用后主角移动速度提升", "使用后主角技能冷却时间缩短", "使用后主角运气提升", "使用后人物属性全面提升", "尚未获得" };

	// 可変
	static byte[] unlockFlags = new byte[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	static byte equipped;

	static int hpBonus;

	static int expBonus;

	static int attackBonus;

	static int dodgeBonus;

	static int critBonus;

	static int luckBonus;

	static int speedBonus;

	static int cooldownDivisor = 1;

	public static void equip(int weapon, int level) {
		equipped = (byte) weapon;
		switch (weapon) {
		case 0:
			attackBonus = 0;
			expBonus = 0;
			critBonus = 0;
			dodgeBonus = 0;
			luckBonus = 0;
			speedBonus = 0;
			cooldownDivisor = 1;
			hpBonus = 0;

			break;
		case 1:
			attackBonus = 0;
			expBonus = 1;
			critBonus = 0;
			dodgeBonus = 0;
			luckBonus = 0;
			speedBonus = 0;
			cooldownDivisor = 1;
			hpBonus = 0;
			break;
		case 2:
			attackBonus = level * 2;
			expBonus = 0;
			critBonus = 0;
			dodgeBonus = 0;
			luckBonus = 0;
			speedBonus = 0;
			cooldownDivisor = 1;
			hpBonus = 0;
			break;
		case 3:
			attackBonus = 0;
			expBonus = 0;
			critBonus = 0;
			dodgeBonus = 0;
			luckBonus = 0;
			speedBonus = 0;
			cooldownDivisor = 1;
			hpBonus = level * 10;
			break;
		case 4:
			attackBonus = 0;
			expBonus = 0;
			critBonus = level;
			dodgeBonus = 0;
			luckBonus = 0;
			speedBonus = 0;
			cooldownDivisor = 1;
			hpBonus = 0;
			break;
		case 5:
			attackBonus = 0;
			expBonus = 0;
			critBonus = 0;
			dodgeBonus = level / 2;
			luckBonus = 0;
			speedBonus = 0;
			cooldownDivisor = 1;
			hpBonus = 0;
			break;
		case 6:
			// 恒定值24
			attackBonus = 0;
			expBonus = 0;
			critBonus = 0;
			dodgeBonus = 0;
			luckBonus = 0;
			speedBonus = 24;
			cooldownDivisor = 1;
			hpBonus = 0;
			break;
		case 7:
			attackBonus = 0;
			expBonus = 0;
			critBonus = 0;
			dodgeBonus = 0;
			luckBonus = 0;
			speedBonus = 0;
			cooldownDivisor = 2;
			hpBonus = 0;
			break;
		case 8:
			attackBonus = 0;
			expBonus = 0;
			critBonus = 0;
			dodgeBonus = 0;
			luckBonus = level / 2;
			speedBonus = 0;
			cooldownDivisor = 1;
			hpBonus = 0;
			break;

		case 9:
			attackBonus = level * 2;
			expBonus = 1;
			critBonus = level;
			dodgeBonus = level;
			luckBonus = level;
			speedBonus = 24;
			cooldownDivisor = 2;
			hpBonus = level * 10;
			break;
		}
		//血量立即降低
		if(Hero.hp > Hero.maxHp){
			Hero.hp = Hero.maxHp;
		}

	}

}
