/**
 * Holds startTick, endTick, rate, counter and maxCount ints, all zero at start.
 */
class Timer {
	int startTick = 0;
	int endTick = 0;
	int rate = 0;
	int counter = 0;
	int maxCount = 0;
}
