/**
 * Holds left, top, right, bottom and area integers, all starting at zero.
 */
class Rect {
	int left = 0;
	int top = 0;
	int right = 0;
	int bottom = 0;
	int area = 0;
}
