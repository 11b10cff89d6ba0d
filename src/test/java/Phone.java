import static org.junit.Assert.fail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts AnitoCotL once a test JVM in MicroEmulator, headless, and presses keys on the GameMain
 * it shows, as the phone's keypad does. errors keeps what is printed on System.err, where the
 * emulator reports a paint that throws.
 */
class Phone {

    static GameMain game;
    static final StringBuffer errors = new StringBuffer();

    static GameMain start() {
        if (game == null) {
            System.setErr(new PrintStream(new FilterOutputStream(System.err) {
                public void write(int b) throws IOException {
                    errors.append((char) b);
                    super.write(b);
                }
            }, true));
            Headless.main(new String[] {"--appclassloader", "system", "AnitoCotL"});
            waitFor(() -> shown() instanceof GameMain);
            game = (GameMain) shown();
        }
        return game;
    }

    static Object shown() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
    }

    static void press(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        sleep(60);
    }

    /** The state GameView keeps to itself: its player and its list of enemies. */
    static Object view(String name) {
        try {
            java.lang.reflect.Field field = GameView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException error) {
            throw new RuntimeException(error);
        }
    }

    static Player player() {
        return (Player) view("player");
    }

    /** Starts a new game from the menu, or from play through the pause question. */
    static void newGame() {
        if (GameMain.paintState == 3) {
            press(-6);
            press(-6);
            waitFor(() -> GameMain.paintState == 2);
        }
        MenuScreen.selection = 0;
        press(53);
        press(49);
        waitFor(() -> GameMain.paintState == 3 && GameView.state == 0);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException error) {
            throw new RuntimeException(error);
        }
    }
}
