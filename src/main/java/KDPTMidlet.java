/*
 * The constructor builds the MainCanvas, shows it and stores itself and the Display statically;
 * startApp and pauseApp are empty, and destroyApp only calls notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class KDPTMidlet extends MIDlet {

	MainCanvas screen;
	public static KDPTMidlet instance;
	public static Display display;

	public KDPTMidlet() {
		instance = this;
		screen = new MainCanvas(this);
		display = Display.getDisplay(this);
		display.setCurrent(screen);
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
