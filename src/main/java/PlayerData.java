/**
 * A name string, seven ints and a four-slot int array, all zero at start.
 */
class PlayerData {
	String name = "";
	int level = 0;
	int gold = 0;
	int kills = 0;
	int maxHp = 0;
	int attack = 0;
	int[] equipSlots = new int[4];
	int defense = 0;
	int speed = 0;
}
