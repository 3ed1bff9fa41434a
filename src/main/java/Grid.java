/**
 * A mode int plus six-slot cells and three-slot counts arrays, all zero.
 */
class Grid {
	int mode = 0;
	int[] cells = new int[6];
	int[] counts = new int[3];
}
