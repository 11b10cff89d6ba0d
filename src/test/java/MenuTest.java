/*
 * Tests run in name order on one emulated phone, each starting where the last left the menu. test6
 * sits below test7 in the source but runs before it, which matters because test7 ends the MIDlet;
 * test3 and test6 close what they open and restore sound so the next test finds the menu as
 * before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The start and the main menu, in one phone; the exit question comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    static long skipMillis;

    @BeforeClass
    public static void startPhone() {
        Phone.start();
        Phone.waitFor(() -> GameMain.paintState == 0);
        long pressed = System.currentTimeMillis();
        Phone.press(53);
        Phone.waitFor(() -> GameMain.paintState == 2);
        // Measured from the key to the menu's paint state, for the bound test1 checks.
        skipMillis = System.currentTimeMillis() - pressed;
    }

    @After
    public void nothingThrows() {
        assertEquals("", Phone.errors.toString());
    }

    static Graphics paintMenu() {
        // An off-screen image of the screen's size lets a test read the Graphics afterwards, and
        // an exception in paint reaches the test directly.
        Graphics graphics = Image.createImage(GameMain.screenWidth, GameMain.screenHeight).getGraphics();
        GameMain.menuScreen.paint(graphics);
        return graphics;
    }

    @Test
    public void test1StartShowsTheMenuAndAKeySkipsTheSplash() {
        assertTrue("the splash lasts about two seconds unless a key skips it", skipMillis < 1500);
        assertEquals(0, MenuScreen.state);
        assertEquals("New Game", MenuScreen.menuTexts[0]);
        paintMenu();
    }

    @Test
    public void test2ArrowsCycleTheEntriesAndTheRightSoftKeyTogglesSound() {
        Phone.press(54);
        assertEquals(1, MenuScreen.selection);
        Phone.press(52);
        // -3 steps back from entry 0 and wraps to 4; -4 then steps forward from 4 and wraps to 0.
        Phone.press(-3);
        assertEquals(4, MenuScreen.selection);
        Phone.press(-4);
        assertEquals(0, MenuScreen.selection);
        Phone.press(-7);
        assertFalse(GameMain.soundOn);
        Phone.press(-7);
        assertTrue(GameMain.soundOn);
    }

    @Test
    public void test3NewGameAsksFirstThenNoClosesAndYesStarts() {
        // New Game first opens the yes/no question: -7 answers no, 49 yes.
        Phone.press(53);
        assertTrue(GameMain.exitDialog);
        paintMenu();
        Phone.press(-7);
        assertFalse(GameMain.exitDialog);
        assertEquals(2, GameMain.paintState);

        Phone.press(53);
        Phone.press(49);
        Phone.waitFor(() -> GameMain.paintState == 3);
        assertEquals(0, GameView.state);
        assertEquals(0, GameMain.mode);
        assertEquals(1, GameView.mapX);
        assertEquals(1, GameView.mapY);

        // -6 first pauses play, then answers yes to the pause question.
        Phone.press(-6);
        Phone.press(-6);
        Phone.waitFor(() -> GameMain.paintState == 2);
    }

    /** Pages 0 to 4 forward, Back at the end; Back at the first page. */
    static void turnPages(int entry, int menuState) {
        MenuScreen.selection = entry;
        Phone.press(53);
        for (int page = 0; page < 5; page++) {
            assertEquals(menuState, MenuScreen.state);
            assertEquals(page, MenuScreen.subIndex);
            Graphics graphics = paintMenu();
            assertEquals("drawFrame sets the clip back", GameMain.screenWidth, graphics.getClipWidth());
            // After the last page this key returns to the menu, as state 0 then shows.
            Phone.press(54);
        }
        assertEquals(0, MenuScreen.state);
        Phone.press(53);
        Phone.press(54);
        Phone.press(52);
        Phone.press(-3);
        assertEquals(0, MenuScreen.state);
    }

    @Test
    public void test4CreditsTurnFivePages() {
        turnPages(2, 1);
    }

    @Test
    public void test5HelpTurnsFivePages() {
        turnPages(3, 2);
    }

    @Test
    public void test7ExitAsksFirstThenNoStaysAndYesEndsTheMidlet() {
        MenuScreen.selection = 4;
        Phone.press(53);
        assertTrue(GameMain.exitDialog);
        // Key 51 also answers no.
        Phone.press(51);
        assertFalse(GameMain.exitDialog);
        Phone.sleep(200);
        assertTrue(GameMain.running);

        Phone.press(53);
        Phone.press(-6);
        // -6 answers yes, and running goes false before the emulator drops the MIDlet.
        assertFalse(GameMain.running);
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof AnitoCotL));
    }

    static int played;

    @Test
    public void test6NoSoundSilencesTheEffects() {
        // A Sound whose play only counts calls, so each effect played can be counted.
        GameMain.sound = new Sound(0, 1) {
            public void play(int loop) {
                played++;
            }
        };
        MenuScreen.selection = 0;
        Phone.press(53);
        assertEquals(1, played);
        Phone.press(-7);

        // -7 turns sound off; the question then opens without a play, and the last two presses
        // close it and turn sound back on.
        Phone.press(-7);
        assertFalse(GameMain.soundOn);
        Phone.press(53);
        assertEquals(1, played);
        Phone.press(-7);
        Phone.press(-7);
    }
}
