/**
 * Holds a title string, twenty-two int fields and a two-element bounds array, all empty or zero at
 * start, with no methods.
 */
class UnitStats {
	String title = "";
	int posX = 0;
	int posY = 0;
	int width = 0;
	int height = 0;
	int speedX = 0;
	int speedY = 0;
	int frame = 0;
	int lives = 0;
	int timer = 0;
	int delay = 0;
	int colorIndex = 0;
	int phase = 0;
	int startX = 0;
	int startY = 0;
	int endX = 0;
	int endY = 0;
	int stepCount = 0;
	int rotation = 0;
	int alpha = 0;
	int flags = 0;
	int depth = 0;
	int group = 0;
	int[] bounds = new int[2];
}
