/*
 * Two-choice popup: loadImages picks the title image for a menu type, loads the button images and
 * stores the type in GameCanvas.keyMode, which paint reads to choose the button layout. handleKey
 * flips selectedIndex between 0 and 1, and paint shows that choice through the sheet rows it
 * picks. loadImages must run before paint, since paint reads the title and button image sizes.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class PopupMenu {

	public final int option0 = 0;
	public final int option1 = 1;
	public final int option2 = 2;
	public final int option3 = 3;
	public final int option4 = 4;
	Image buttonSheet;
	Image buttonIcon;
	Image titleImage;
	/**
	 * Holds only 0 or 1; each loadImages call resets it to 0.
	 */
	int selectedIndex;

	public PopupMenu(int menuType) {
		loadImages(menuType);
	}

	// コンストラクタ
	public PopupMenu() {
	}

	public void loadImages(int menuType) {
		int menuTypeCode = 0;
		selectedIndex = 0;

		// Types 0 to 4 map to the same code. Any other type loads title image 0 but is still
		// stored in keyMode, and paint then draws no buttons.
		switch (menuType) {
		case option0:
			menuTypeCode = 0;
			break;
		case option1:
			menuTypeCode = 1;
			break;
		case option2:
			menuTypeCode = 2;
			break;
		case option3:
			menuTypeCode = 3;
			break;
		case option4:
			menuTypeCode = 4;
			break;
		}

		// A failed load is ignored, leaving that image and the ones after it with their previous
		// values.
		try {
			titleImage = Image.createImage("" + ("/PopMenu/teiji" + menuTypeCode + ".png"));
			buttonIcon = Image.createImage("/PopMenu/kakuninnkaku.png");
			buttonSheet = Image.createImage("/PopMenu/kakuninn.png");
		} catch (IOException e3) {
		}
		GameCanvas.keyMode = menuType;

	}

	public void releaseImages() {
		titleImage = null;
		buttonSheet = null;
		buttonIcon = null;
	}

	public void paint() {
		final int width = 140;
		final int height = 85;
		// Centres the 140x85 panel; on a 240x320 screen it starts at x 50, y 117.
		int x = (GameCanvas.screenWidth - width) / 2;
		int y = (GameCanvas.screenHeight - height) / 2;

		GraphicsHelper.graphics.setClip(0, 0, (GameCanvas.screenWidth), GameCanvas.screenHeight);

		GraphicsHelper.graphics.setColor(0x682D3A);
		GraphicsHelper.graphics.fillRect(x, y, width, height);
		GraphicsHelper.drawImage(titleImage, x + (width - titleImage.getWidth()) / 2, y + 21, Sprite.TRANS_NONE);

		switch (GameCanvas.keyMode) {

		case option0:
			// Two-button types centre one button in each half, the left using row selectedIndex
			// and the right row 1 - selectedIndex, so they always show opposite rows and swap on
			// each toggle.
			GraphicsHelper.drawIconInBox(buttonSheet, buttonIcon, x + (width / 2 - buttonIcon.getWidth()) / 2, y + height - 28, 0, selectedIndex - 0);
			GraphicsHelper.drawIconInBox(buttonSheet, buttonIcon, x + width / 2 + (width / 2 - buttonIcon.getWidth()) / 2, y + height - 28, 1, 1 - selectedIndex);

			break;
		case option1:
			GraphicsHelper.drawIconInBox(buttonSheet, buttonIcon, x + (width / 2 - buttonIcon.getWidth()) / 2, y + height - 28, 0, selectedIndex - 0);
			GraphicsHelper.drawIconInBox(buttonSheet, buttonIcon, x + width / 2 + (width / 2 - buttonIcon.getWidth()) / 2, y + height - 28, 1, 1 - selectedIndex);
			break;
		case option2:
			// Type 2 shows one centred button that always uses row 1, whatever selectedIndex
			// holds.
			GraphicsHelper.drawIconInBox(buttonSheet, buttonIcon, x + (width - buttonIcon.getWidth()) / 2, y + height - 28, 0, 1);
			break;
		case option3:
			GraphicsHelper.drawIconInBox(buttonSheet, buttonIcon, x + (width / 2 - buttonIcon.getWidth()) / 2, y + height - 28, 0, selectedIndex - 0);
			GraphicsHelper.drawIconInBox(buttonSheet, buttonIcon, x + width / 2 + (width / 2 - buttonIcon.getWidth()) / 2, y + height - 28, 1, 1 - selectedIndex);
			break;
		case option4:
			GraphicsHelper.drawIconInBox(buttonSheet, buttonIcon, x + (width / 2 - buttonIcon.getWidth()) / 2, y + height - 28, 0, selectedIndex - 0);
			GraphicsHelper.drawIconInBox(buttonSheet, buttonIcon, x + width / 2 + (width / 2 - buttonIcon.getWidth()) / 2, y + height - 28, 1, 1 - selectedIndex);
			break;
		}
	}

	public void handleKey(int key) {
		// Left, right, 4, 6 and the raw codes 102 and 104 toggle the choice; every other key is
		// ignored here.
		if (key == GraphicsHelper.KEY_LEFT || key == GraphicsHelper.KEY_RIGHT || key == GraphicsHelper.KEY_NUM4 || key == GraphicsHelper.KEY_NUM6 || key == 102 || key == 104) {
			selectedIndex = 1 - selectedIndex;
		}
	}

}
