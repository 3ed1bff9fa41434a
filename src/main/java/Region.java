/**
 * Seven int fields, x0, y0, x1, y1, frames, tick and total, all zero at start.
 */
class Region {
	int x0 = 0;
	int y0 = 0;
	int x1 = 0;
	int y1 = 0;
	int frames = 0;
	int tick = 0;
	int total = 0;
}
