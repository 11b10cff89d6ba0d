/*
 * Tests run by name and share one phone and GameView's static state. All but test1 start with
 * Phone.newGame; test1 instead expects Continue to put a player at 15, 15, as a new game does.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Continue, walking, map changes and the pause question, played through the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
        Phone.waitFor(() -> GameMain.paintState == 2);
    }

    @After
    public void nothingThrows() {
        Phone.game.keyReleased(0);
        assertEquals("", Phone.errors.toString());
    }

    @Test
    public void test1ContinueStartsAGameThenResumesItWhereItWas() {
        MenuScreen.selection = 1;
        Phone.press(53);
        Phone.waitFor(() -> GameMain.paintState == 3 && GameView.state == 0);
        Player player = Phone.player();
        assertEquals(15, player.col);
        assertEquals(15, player.row);

        // Key 8 steps one column and one row per tile, so row 17 is two tiles on.
        Phone.game.keyPressed(56);
        Phone.waitFor(() -> player.row == 17);
        Phone.game.keyReleased(56);
        int col = player.col;
        int row = player.row;

        Phone.press(-7);
        // -7 pauses and 49 answers yes; state 2 is even, so Continue does not start anew and the
        // same Player stays where it was.
        Phone.press(49);
        Phone.waitFor(() -> GameMain.paintState == 2);
        Phone.press(53);
        Phone.waitFor(() -> GameMain.paintState == 3 && GameView.state == 0);
        assertSame(player, Phone.player());
        assertEquals(col, player.col);
        assertEquals(row, player.row);
    }

    @Test
    public void test2AHeldKeyWalksUntilAWallAndReleasingStops() {
        Phone.newGame();
        Player player = Phone.player();
        Phone.game.keyPressed(57);
        Phone.waitFor(() -> player.col == 20);
        Phone.sleep(600);
        assertEquals("the wall at column 21 stops the player", 20, player.col);
        assertEquals(15, player.row);

        // Key 7 replaces the held 9 and steps rows only, one row per tile.
        Phone.game.keyPressed(55);
        Phone.waitFor(() -> player.row == 16);
        Phone.game.keyReleased(55);
        Phone.sleep(200);
        // An unchanged subY 400 ms later shows movement stopped with the release.
        int subY = player.subY;
        Phone.sleep(400);
        assertEquals(16, player.row);
        assertEquals(subY, player.subY);
    }

    @Test
    public void test3LeavingTheBandLoadsTheNeighbourMap() {
        Phone.newGame();
        // Key 3 steps one row toward row 0 per tile; crossing that edge takes mapX from 1 to 0,
        // keeps mapY 1 and puts the player at row 27.
        Phone.game.keyPressed(51);
        Phone.waitFor(() -> GameView.mapX == 0);
        Phone.game.keyReleased(51);
        Player player = Phone.player();
        assertEquals(1, GameView.mapY);
        assertEquals(0, GameView.mapType);
        assertEquals(27, player.row);
        assertEquals("Forest: 8", player.message);
        assertEquals(6, ((Vector) Phone.view("enemies")).size());
    }

    @Test
    public void test4HidingOrASoftKeyPausesThenNoResumesAndYesGoesToTheMenu() {
        Phone.newGame();
        Phone.game.hideNotify();
        assertEquals(2, GameView.state);
        // -7 pauses in play and answers no in the question; 51 also answers no.
        Phone.press(-7);
        assertEquals(0, GameView.state);
        Phone.press(-7);
        assertEquals(2, GameView.state);
        Phone.press(51);
        assertEquals(0, GameView.state);
        Phone.press(-6);
        Phone.press(-6);
        Phone.waitFor(() -> GameMain.paintState == 2);
    }
}
