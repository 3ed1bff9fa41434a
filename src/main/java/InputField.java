/**
 * Holds text and hintText strings, both empty, and a false enabled flag.
 */
class InputField {
	String text = "";
	boolean enabled = false;
	String hintText = "";
}
