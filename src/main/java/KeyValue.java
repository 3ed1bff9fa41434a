/**
 * Holds two strings, both starting empty, and a version int starting at zero.
 */
class KeyValue {
	String keyText = "";
	String valueText = "";
	int version = 0;
}
