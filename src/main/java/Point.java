/**
 * Holds an integer x and y pair, both starting at zero.
 */
class Point {
	int x = 0;
	int y = 0;
}
