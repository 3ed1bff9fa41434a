public class WeaponConfig {
	//// 可変
	static String[] weaponNames = { "普通的剑", "普通宽剑", "勇士长剑", "勇士重剑", "暴裂之剑", "风之宝剑", "地狱之剑", "冰寒之剑", "龙神之剑", "摄魔神器" };

	static String[] emptyNames = new String[] { "只用于普通攻击", "使用后主角获得经验提升", "使用后主角攻击提升", "使用后主角最大血量提升", "使用后主角暴击率提升", "使用后主角闪避率提升",
			"使用后主角移动速度提升", "使用后主角技能冷却时间缩短", "使用后主角运气提升", "使用后人物属性全面提升", "尚未获得" };

	// 可変
	static byte[] unlockFlags = new byte[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	static byte stage;

	static int bonusGold;

	static int bonusFlag;

	static int bonusAttack;

	static int bonusSpeed;

	static int bonusHealth;

	static int bonusRange;

	static int bonusCritical;

	static int bonusLevel = 1;

	public static void setStage(int stage_, int bonus_) {
		stage = (byte) stage_;
		switch (stage_) {
		case 0:
			bonusAttack = 0;
			bonusFlag = 0;
			bonusHealth = 0;
			bonusSpeed = 0;
			bonusRange = 0;
			bonusCritical = 0;
			bonusLevel = 1;
			bonusGold = 0;

			break;
		case 1:
			bonusAttack = 0;
			bonusFlag = 1;
			bonusHealth = 0;
			bonusSpeed = 0;
			bonusRange = 0;
			bonusCritical = 0;
			bonusLevel = 1;
			bonusGold = 0;
			break;
		case 2:
			bonusAttack = bonus_ * 2;
			bonusFlag = 0;
			bonusHealth = 0;
			bonusSpeed = 0;
			bonusRange = 0;
			bonusCritical = 0;
			bonusLevel = 1;
			bonusGold = 0;
			break;
		case 3:
			bonusAttack = 0;
			bonusFlag = 0;
			bonusHealth = 0;
			bonusSpeed = 0;
			bonusRange = 0;
			bonusCritical = 0;
			bonusLevel = 1;
			bonusGold = bonus_ * 10;
			break;
		case 4:
			bonusAttack = 0;
			bonusFlag = 0;
			bonusHealth = bonus_;
			bonusSpeed = 0;
			bonusRange = 0;
			bonusCritical = 0;
			bonusLevel = 1;
			bonusGold = 0;
			break;
		case 5:
			bonusAttack = 0;
			bonusFlag = 0;
			bonusHealth = 0;
			bonusSpeed = bonus_ / 2;
			bonusRange = 0;
			bonusCritical = 0;
			bonusLevel = 1;
			bonusGold = 0;
			break;
		case 6:
			// 恒定值24
			bonusAttack = 0;
			bonusFlag = 0;
			bonusHealth = 0;
			bonusSpeed = 0;
			bonusRange = 0;
			bonusCritical = 24;
			bonusLevel = 1;
			bonusGold = 0;
			break;
		case 7:
			bonusAttack = 0;
			bonusFlag = 0;
			bonusHealth = 0;
			bonusSpeed = 0;
			bonusRange = 0;
			bonusCritical = 0;
			bonusLevel = 2;
			bonusGold = 0;
			break;
		case 8:
			bonusAttack = 0;
			bonusFlag = 0;
			bonusHealth = 0;
			bonusSpeed = 0;
			bonusRange = bonus_ / 2;
			bonusCritical = 0;
			bonusLevel = 1;
			bonusGold = 0;
			break;

		case 9:
			bonusAttack = bonus_ * 2;
			bonusFlag = 1;
			bonusHealth = bonus_;
			bonusSpeed = bonus_;
			bonusRange = bonus_;
			bonusCritical = 24;
			bonusLevel = 2;
			bonusGold = bonus_ * 10;
			break;
		}
		//血量立即降低
		if(Hero.hp > Hero.maxHp){
			Hero.hp = Hero.maxHp;
		}

	}

}
