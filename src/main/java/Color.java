/**
 * Holds red, green and blue integer components, each starting at zero.
 */
class Color {
	int red = 0;
	int green = 0;
	int blue = 0;
}
