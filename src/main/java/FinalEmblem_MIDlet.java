/*
 * Runs the game as a MIDlet: the constructor creates a GameCanvas and makes it the current screen,
 * and quit ends the application through the static instance the constructor stored.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FinalEmblem_MIDlet extends MIDlet {

	static FinalEmblem_MIDlet instance = null;

	// CANVASクラス
	public GameCanvas gameScreen;;
	Display display;

	public FinalEmblem_MIDlet() {
		display = Display.getDisplay(this);
		instance = this; // 特にMIDletの中でフレームワークから使ってはいないが、アプリの終了に必要
		gameScreen = new GameCanvas();

		display.setCurrent(gameScreen);

	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed(); // 始めにdestroyApp()が呼び出され、その後にMIDletを破棄する
	}

	public void quit() {
		// アプリ終了
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// Because instance is cleared here, a second quit call would throw NullPointerException.
		instance = null;
	}

}
