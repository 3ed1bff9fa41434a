/**
 * Two strings, eight ints, a four-int array and a paused flag starting false.
 */
class Profile {
	String nameText = "";
	int score = 0;
	int bestScore = 0;
	int[] buffer = new int[4];
	int flagBits = 0;
	String dataText = "";
	int hits = 0;
	int misses = 0;
	int combo = 0;
	int total = 0;
	boolean paused = false;
	int pos = 0;
}
