/*
 * Each test reuses the one emulated phone, starts a fresh game through the menu, swaps in map
 * (0,1) with a fresh spawn, then sets bag, slots, items or health by hand and steps tick and the
 * keys itself, so its numbers follow from hit, strike, moveCursor and the pickup rules alone.
 * errors is never cleared, so a paint that throws fails that test and every later one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Items, weapons, the fight and the end. Each test starts a new game, holds GameMain's loop as
 * pauseApp does, puts the player on a forest map with its enemies, and then steps GameView's
 * ticks and keys itself.
 */
public class FightTest {

    Player player;
    /**
     * The game's own Vector, read by reflection: moving or removing its elements here changes the
     * game itself.
     */
    Vector enemies;

    @BeforeClass
    public static void startPhone() {
        Phone.start();
        Phone.waitFor(() -> GameMain.paintState == 2);
    }

    @Before
    public void newGameOnAForestMap() {
        Phone.newGame();
        GameMain.paused = true;
        Phone.sleep(300);
        player = Phone.player();
        // loadMap leaves mapX and mapY alone, so mapX is set to 0 for counts()[mapX][mapY] to read
        // countsA[0][1], the loaded map's count; mapY is already 1 from the new game.
        GameView.mapX = 0;
        GameView.loadMap(0, 1);
        GameView.spawnEnemies();
        enemies = (Vector) Phone.view("enemies");
    }

    @After
    public void resume() {
        GameMain.paused = false;
        assertEquals("", Phone.errors.toString());
    }

    /** Holds a direction key for as many tiles as given, 8 ticks a tile. */
    void walk(int keyCode, int tiles) {
        Phone.game.keyPressed(keyCode);
        for (int i = 8 * tiles; --i >= 0;) {
            GameView.tick();
        }
        Phone.game.keyReleased(keyCode);
    }

    Actor enemyBeside() {
        // One column east on the same row is within reach of both the strike key and the enemy's
        // own hit.
        Actor enemy = (Actor) enemies.elementAt(0);
        enemy.col = player.col + 1;
        enemy.row = player.row;
        return enemy;
    }

    @Test
    public void steppingOnItemsPicksThemUp() {
        enemies.removeAllElements();
        GameView.items = Item.addItem(Item.addItem(Item.addItem(null, new Item(0, 2)), new Item(1, 1)), new Item(3, 0));
        GameView.itemGrid[15][16] = 0;
        GameView.itemGrid[15][17] = 1;
        GameView.itemGrid[15][18] = 2;
        player.magic = 50;

        // Key 9 steps one column east per tile, so the player crosses columns 16, 17 and 18 in
        // turn.
        walk(57, 1);
        assertEquals("Kris", player.message);
        walk(57, 2);
        assertEquals(2, Player.bag.length);
        assertEquals("the first accessory of its kind is worn", 1, Player.slots[3]);
        assertEquals(75, player.magic);
        assertEquals(0, GameView.items.length);
        assertEquals(-1, GameView.itemGrid[15][18]);
    }

    @Test
    public void aFullBagRefusesWeaponsButPotionsAreTakenUpToTheMaximum() {
        enemies.removeAllElements();
        for (int i = 0; i < 10; i++) {
            Player.bag = Item.addItem(Player.bag, new Item(0, 0));
        }
        GameView.items = Item.addItem(Item.addItem(null, new Item(0, 1)), new Item(2, 0));
        GameView.itemGrid[15][16] = 0;
        GameView.itemGrid[15][17] = 1;
        player.health = 450;

        walk(57, 1);
        assertEquals(10, Player.bag.length);
        assertEquals(GameView.strGame[1], player.message);
        assertEquals(0, GameView.itemGrid[15][16]);
        walk(57, 1);
        assertEquals(500, player.health);
    }

    @Test
    public void starAndHashCycleTheWeaponsAndTheWeaponAddsToTheStrike() {
        Player.bag = new Item[] {new Item(0, 0), new Item(1, 0), new Item(0, 2), new Item(0, 1)};
        // From slot -1 the first forward step lands on bag index 0; two more skip the accessory at
        // 1 and stop on 2, then 3.
        Phone.press(35);
        assertEquals(0, Player.slots[0]);
        assertEquals("Bolo", player.message);
        Phone.press(35);
        Phone.press(35);
        assertEquals(3, Player.slots[0]);
        Phone.press(35);
        assertEquals("forward wraps", 0, Player.slots[0]);
        Phone.press(42);
        assertEquals("back wraps", 3, Player.slots[0]);

        Actor enemy = enemyBeside();
        // Weapon index 1 adds (1 + 1) * 10 = 20 to power 20, and a type 0 enemy has 40 health and
        // defense 0.
        Phone.press(53);
        assertEquals("20 power and the spear's 20 take all 40", 5, enemies.size());
        assertFalse(enemies.contains(enemy));
    }

    @Test
    public void strikesAndMagicDefeatEnemiesWhichStrikeBackAndDropItems() {
        Actor enemy = enemyBeside();
        // Power 20 with no weapon against defense 0 takes 40 health to 20, and the strike sets the
        // player's cooldown to 5.
        Phone.press(53);
        assertEquals(20, enemy.health);
        Phone.press(53);
        assertEquals("the cooldown holds the second strike", 20, enemy.health);

        // The enemy's power 15 against defense 5 takes 10.
        GameView.tick();
        assertEquals(490, player.health);
        assertEquals(10, player.pendingDamage);
        // Together with the tick above, five ticks bring the player's cooldown from 5 to 0.
        for (int i = 0; i < 4; i++) {
            GameView.tick();
        }
        Phone.press(53);
        assertEquals(5, enemies.size());
        assertEquals(5, GameView.countsA[0][1]);
        // items was null since the new game, so the drop is items[0].
        assertEquals(0, GameView.itemGrid[15][16]);

        for (int i = 0; i < enemies.size(); i++) {
            Actor outOfRange = (Actor) enemies.elementAt(i);
            outOfRange.col = player.col - 5;
            outOfRange.row = player.row;
        }
        Actor near = (Actor) enemies.elementAt(0);
        near.col = player.col + 4;
        near.row = player.row - 4;
        // This passes only if player.range reaches 4 tiles but not 5; 2 * 20 = 40 defeats a
        // full-health enemy.
        Phone.press(48);
        assertEquals(75, player.magic);
        assertEquals(4, enemies.size());
        assertFalse(enemies.contains(near));

        player.magic = 20;
        Phone.press(48);
        assertEquals(GameView.strGame[4], player.message);
        assertEquals(20, player.magic);
        assertEquals(4, enemies.size());
    }

    @Test
    public void enemyDamageCountsEachAccessoryWornAndIsNeverBelowOne() {
        // Defense 5 + 3 * 5 = 20 against power 15 gives -5, raised to 1; hit checks only that a
        // slot is not -1, so the empty bag does not matter.
        Player.slots[2] = 0;
        Player.slots[3] = 0;
        Player.slots[4] = 0;
        enemyBeside();
        GameView.tick();
        assertEquals(499, player.health);
    }

    @Test
    public void aDefeatedEnemyDropsNothingOnAnOccupiedCell() {
        Actor enemy = enemyBeside();
        enemy.health = 1;
        GameView.items = Item.addItem(null, new Item(2, 0));
        GameView.itemGrid[15][16] = 0;
        Phone.press(53);
        assertEquals(5, enemies.size());
        assertEquals(1, GameView.items.length);
        assertEquals(0, GameView.itemGrid[15][16]);
    }

    @Test
    public void losingOrWinningEndsTheGameAndAKeyGoesToTheMenu() {
        enemyBeside();
        player.health = 1;
        GameView.tick();
        assertEquals(1, GameView.state);
        Phone.press(53);
        GameMain.paused = false;
        Phone.waitFor(() -> GameMain.paintState == 2);
        assertEquals(0, MenuScreen.state);

        MenuScreen.selection = 1;
        // Continue after a loss builds a new game, because state 1 is odd.
        Phone.press(53);
        Phone.waitFor(() -> GameMain.paintState == 3 && GameView.state == 0);
        assertNotSame("Continue starts anew after a loss", player, Phone.player());
        GameMain.paused = true;
        Phone.sleep(300);
        // All counts at zero let the next tick set state 3.
        GameView.countsA = new int[3][3];
        GameView.countsB = new int[3][3];
        GameView.countsC = new int[3][3];
        GameView.tick();
        assertEquals(3, GameView.state);
        Phone.press(53);
        assertEquals(3, GameMain.mode);
        GameMain.paused = false;
        Phone.waitFor(() -> GameMain.paintState == 2);
        assertEquals("the menu opens on the credits after a win", 1, MenuScreen.state);
        Phone.press(-6);
    }
}
