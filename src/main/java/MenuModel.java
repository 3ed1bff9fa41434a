/**
 * Holds two strings starting empty and twenty-four int fields starting at zero, with no methods,
 * so users set and read fields directly.
 */
class MenuModel {
	String caption = "";
	String hint = "";
	int row = 0;
	int column = 0;
	int cursor = 0;
	int selected = 0;
	int pageIndex = 0;
	int pageCount = 0;
	int count = 0;
	int offset = 0;
	int limit = 0;
	int code = 0;
	int priority = 0;
	int rank = 0;
	int mode = 0;
	int tag = 0;
	int index = 0;
	int kind = 0;
	int option = 0;
	int base = 0;
	int step = 0;
	int anchor = 0;
	int direction = 0;
	int gridIndex = 0;
	int shift = 0;
	int depthLevel = 0;
}
