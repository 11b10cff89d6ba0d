import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates GameMain, shows it, and hands pause, resume and destroy on to GameMain's
 * paused and running flags.
 */
public class AnitoCotL extends MIDlet {

	private GameMain gameMain = null;

	protected void startApp() {

		if (gameMain == null) {
			gameMain = new GameMain(this);
		}

		GameMain.paused = false;
		Display.getDisplay(this).setCurrent(gameMain);
	}

	protected void pauseApp() {
		GameMain.paused = true;
	}

	protected void destroyApp(boolean unconditional) {
		GameMain.running = false;
	}
}
