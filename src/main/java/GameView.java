import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game in play, kept in static state like GameMain: the current map of a 3 x 3 world, the
 * player, the enemies and the items on it. state is 0 in play, 1 lost, 2 paused and 3 won. A map
 * is 30 x 30 tiles of 32 x 16 px, indexed [row][col]; tiles 0-3 are blocked, 4-9 floor.
 */
final class GameView {

	static Graphics gfx;
	static byte state;

	static int scaleX = 2;
	static int scaleY = 1;

	static byte[][] map = new byte[30][30];
	static int mapX;
	static int mapY;
	static int mapType;

	// The enemies left on each map, [mapX][mapY], in the table of the map's type: A 0, B 1, C 2.
	static int[][] countsA;
	static int[][] countsB;
	static int[][] countsC;

	static int stage;
	static int score;
	static StringBuffer sb = new StringBuffer();

	static String[] strGame;
	static String[] strWeapons;
	static String[] strAccessories;

	static Item[] items;
	// An index into items for each cell, or -1 for an empty cell.
	static byte[][] itemGrid = new byte[30][30];

	private static Player player = null;
	private static Vector enemies = new Vector();
	private static Image tilesImage = null;
	private static Image playerImage = null;
	private static int tickCount;
	private static Random random = new Random();

	// Column and row steps of each direction key, indexed by its digit: 2 is up the screen, 8
	// down, 4 left, 6 right; 1 and 9 move along the column, 3 and 7 along the row.
	private static final int[] STEP_COL = {0, -1, -1, 0, -1, 0, 1, 0, 1, 1};
	private static final int[] STEP_ROW = {0, 0, -1, -1, 1, 0, -1, 1, 1, 0};

	GameView(GameMain game) {

		ResourceLoader loader = new ResourceLoader();
		strGame = loader.loadStrings("res/sgame1");
		game.advanceLoading();
		strWeapons = loader.loadStrings("res/sweap1");
		game.advanceLoading();
		strAccessories = loader.loadStrings("res/sacc1");
		game.advanceLoading();
		try {
			tilesImage = Image.createImage("/res/tiles.png");
			game.advanceLoading();
			playerImage = Image.createImage("/res/player.png");
			game.advanceLoading();
		} catch (IOException error) {}

		// A game lost or won (state 1 or 3) is no longer in progress, so Continue starts anew.
		if (GameMain.mode == 0 || player == null || state % 2 == 1) {

			stage = GameMain.level;
			countsA = new int[3][3];
			countsB = new int[3][3];
			countsC = new int[3][3];
			for (int x = 0; x < 3; x++) {
				for (int y = 0; y < 3; y++) {
					// loadMap sets mapType, which picks the table, so it runs first.
					int count = loadMap(x, y);
					counts()[x][y] = count;
				}
			}

			player = new Player(this);
			mapX = 1;
			mapY = 1;
			loadMap(mapX, mapY);
			spawnEnemies();

			items = null;
			for (int row = itemGrid.length; --row >= 0;) {
				for (int col = itemGrid[row].length; --col >= 0;) {
					itemGrid[row][col] = -1;
				}
			}
		}

		state = 0;
	}

	/**
	 * Reads res/map<x><y> into map and mapType and returns the enemy count its first line gives.
	 */
	static int loadMap(int x, int y) {

		String[] lines = new ResourceLoader().loadStrings("res/map" + x + y);
		int space = lines[0].indexOf(' ');
		mapType = Integer.parseInt(lines[0].substring(0, space));

		for (int row = 0; row < 30; row++) {
			for (int col = 0; col < 30; col++) {
				map[row][col] = (byte) (lines[row + 1].charAt(col) - '0');
			}
		}
		return Integer.parseInt(lines[0].substring(space + 1));
	}

	/** The counts table of the current map's type. */
	private static int[][] counts() {
		return mapType == 0 ? countsA : (mapType == 1 ? countsB : countsC);
	}

	/**
	 * Places the current map's count of enemies of its kind on random floor tiles at least 5 tiles
	 * from the player.
	 */
	static void spawnEnemies() {

		enemies.removeAllElements();

		for (int i = counts()[mapX][mapY]; --i >= 0;) {

			int col, row;
			do {
				col = random.nextInt(30);
				row = random.nextInt(30);
			} while (map[row][col] <= 3 || (Math.abs(col - player.col) < 5 && Math.abs(row - player.row) < 5));

			Actor enemy = new Actor(player.board);
			enemy.reset(col, row, mapType, -1, 0);
			enemy.maxHealth = 40 + 20 * mapType;
			enemy.health = enemy.maxHealth;
			enemy.power = 15 + 5 * mapType;
			enemy.defense = 2 * mapType;
			enemies.addElement(enemy);
		}
	}

	static void tick() {

		if (state != 0) {
			return;
		}

		if (player.aimDir != -1) {
			player.frameIndex = player.move(STEP_COL[player.aimDir], STEP_ROW[player.aimDir]);
		}
		if (player.cooldown > 0) {
			player.cooldown--;
		}
		player.decayTimers();
		if (Player.popupTimer > 0) {
			Player.popupTimer--;
		}

		tickCount++;

		for (int i = enemies.size(); --i >= 0;) {

			Actor enemy = (Actor) enemies.elementAt(i);
			if (enemy.cooldown > 0) {
				enemy.cooldown--;
			}
			enemy.decayTimers();

			int dCol = player.col - enemy.col;
			int dRow = player.row - enemy.row;

			if (Math.abs(dCol) > 1 || Math.abs(dRow) > 1) {
				if (tickCount % 2 == 0) {
					enemy.move(sign(dCol), sign(dRow));
				}
			} else if (enemy.cooldown == 0) {
				enemy.cooldown = 20;
				hit(player, enemy.power);
			}
		}

		if (player.health <= 0) {
			state = 1;
			GameMain.playSound((byte) 4);
			return;
		}

		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				if (countsA[x][y] + countsB[x][y] + countsC[x][y] > 0) {
					return;
				}
			}
		}
		state = 3;
		GameMain.playSound((byte) 3);
	}

	private static int sign(int value) {
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}

	static void onKey(int keyCode) {

		switch (state) {

			case 0:
				switch (keyCode) {

					case -1:
						player.aimDir = 2;
						break;
					case -2:
						player.aimDir = 8;
						break;
					case -3:
						player.aimDir = 4;
						break;
					case -4:
						player.aimDir = 6;
						break;
					case 49:
					case 50:
					case 51:
					case 52:
					case 54:
					case 55:
					case 56:
					case 57:
						player.aimDir = keyCode - 48;
						break;

					case -5:
					case 53:
						if (player.cooldown == 0) {
							player.cooldown = 5;
							GameMain.playSound((byte) 2);

							Actor target = null;
							int nearest = 3;
							for (int i = enemies.size(); --i >= 0;) {
								Actor enemy = (Actor) enemies.elementAt(i);
								int dCol = Math.abs(enemy.col - player.col);
								int dRow = Math.abs(enemy.row - player.row);
								if (dCol <= 1 && dRow <= 1 && dCol + dRow < nearest) {
									nearest = dCol + dRow;
									target = enemy;
								}
							}

							if (target != null) {
								int bonus = (Player.slots[0] == -1) ? 0 : (Player.bag[Player.slots[0]].index + 1) * 10;
								strike(target, player.power + bonus);
							}
						}
						break;

					case 48:
						if (player.magic < 25) {
							player.message = strGame[4];
							player.messageTimer = -17;
							break;
						}
						player.magic -= 25;
						for (int i = enemies.size(); --i >= 0;) {
							Actor enemy = (Actor) enemies.elementAt(i);
							if (Math.abs(enemy.col - player.col) <= player.range && Math.abs(enemy.row - player.row) <= player.range) {
								strike(enemy, 2 * player.power);
							}
						}
						break;

					case 42:
						moveCursor(false, 0);
						break;
					case 35:
						moveCursor(true, 0);
						break;

					case -6:
					case -7:
						state = 2;
						break;
				}
				break;

			case 2:
				if (keyCode == -6 || keyCode == 49) {
					GameMain.updateState = 2;
				} else if (keyCode == -7 || keyCode == 51) {
					state = 0;
				}
				break;

			default:
				if (state == 3) {
					GameMain.mode = 3;
				}
				GameMain.updateState = 2;
				break;
		}
	}

	static void resetAim() {
		player.aimDir = -1;
	}

	/**
	 * Takes max(1, strength - defense) from the target's health and shows it rising in red. The
	 * player's defense counts 5 more for each accessory worn.
	 */
	private static void hit(Actor target, int strength) {

		int defense = target.defense;
		if (target == player) {
			for (int slot = 2; slot < Player.slots.length; slot++) {
				if (Player.slots[slot] != -1) {
					defense += 5;
				}
			}
		}

		int damage = Math.max(1, strength - defense);
		target.health -= damage;
		target.pendingDamage = damage;
		target.iconType = 0;
		target.damageTimer = -17;
	}

	/**
	 * Hits an enemy. A defeated one leaves the map, lowers its map's count and drops a random item
	 * where its cell is empty.
	 */
	private static void strike(Actor enemy, int strength) {

		hit(enemy, strength);
		if (enemy.health > 0) {
			return;
		}

		enemies.removeElement(enemy);
		counts()[mapX][mapY]--;

		if (itemGrid[enemy.row][enemy.col] == -1) {
			int type = random.nextInt(4);
			items = Item.addItem(items, new Item(type, random.nextInt(type == 0 ? strWeapons.length : 3)));
			itemGrid[enemy.row][enemy.col] = (byte) (items.length - 1);
		}
	}

	/**
	 * Steps the bag index in Player.slots[slot] forward or back, wrapping, to the next item that
	 * fits the slot (slot 0 weapons, slot i >= 2 the accessory of index i - 2), and shows its name.
	 */
	static void moveCursor(boolean forward, int slot) {

		int length = Player.bag.length;
		int i = Player.slots[slot];

		for (int n = length; --n >= 0;) {

			i = (i + (forward ? 1 : length - 1)) % length;
			Item item = Player.bag[i];

			if (slot == 0 ? item.type == 0 : (item.type == 1 && item.index == slot - 2)) {
				Player.slots[slot] = i;
				player.message = (slot == 0) ? strWeapons[item.index] : strAccessories[item.index];
				player.messageTimer = -17;
				return;
			}
		}
	}

	static void render() {

		Graphics graphics = gfx;
		Font font = Font.getDefaultFont();
		int width = GameMain.screenWidth;
		int height = GameMain.screenHeight;

		if (state != 0) {
			GameMain.drawWrappedText(graphics, font, strGame[state == 2 ? 0 : (state == 1 ? 2 : 3)]);
			return;
		}

		graphics.setFont(font);
		graphics.setClip(0, 0, width, height);
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);

		for (int row = 0; row < 30; row++) {
			for (int col = 0; col < 30; col++) {
				int x = screenX(col, row);
				int y = screenY(col, row);
				if (x > -32 && x < width && y > -32 && y < height) {
					drawFrame(graphics, tilesImage, x, y, map[row][col], 32);
				}
			}
		}

		for (int row = 0; row < 30; row++) {
			for (int col = 0; col < 30; col++) {
				if (itemGrid[row][col] != -1) {
					int type = items[itemGrid[row][col]].type;
					drawFrame(graphics, GameMain.iconsImage, screenX(col, row) + 3, screenY(col, row) - 4, type < 2 ? type : (type == 2 ? 5 : 2), 26);
				}
			}
		}

		for (int i = enemies.size(); --i >= 0;) {
			Actor enemy = (Actor) enemies.elementAt(i);
			int x = screenX(enemy.col, enemy.row) + enemy.offsetX + 3;
			int y = screenY(enemy.col, enemy.row) + enemy.offsetY - 10;
			drawFrame(graphics, GameMain.iconsImage, x, y, 9 + enemy.kind, 26);
			graphics.setColor(0x0000FF00);
			graphics.fillRect(x, y - 4, 26 * enemy.health / enemy.maxHealth, 3);
			drawDamage(graphics, enemy, x, y);
		}

		int x = screenX(player.col, player.row) + player.offsetX + 3;
		int y = screenY(player.col, player.row) + player.offsetY - 10;
		drawFrame(graphics, playerImage, x, y, player.frameIndex, 26);
		drawDamage(graphics, player, x, y);

		// The status line: health and magic bars, the weapon held, the bag's size and the enemies
		// left on this map.
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, 36);
		drawFrame(graphics, GameMain.statusImage, 0, 0, 2, 16);
		graphics.setColor(0x00FF0000);
		graphics.fillRect(18, 6, 60 * Math.max(0, player.health) / player.maxHealth, 4);
		drawFrame(graphics, GameMain.statusImage, 88, 0, 3, 16);
		graphics.setColor(0x000000FF);
		graphics.fillRect(106, 6, 60 * player.magic / player.maxMagic, 4);

		graphics.setColor(0x00FFFFFF);
		drawFrame(graphics, GameMain.statusImage, 0, 18, 6, 16);
		graphics.drawString((Player.slots[0] == -1) ? "-" : strWeapons[Player.bag[Player.slots[0]].index], 18, 18, 20);
		drawFrame(graphics, GameMain.statusImage, 88, 18, 8, 16);
		graphics.drawString("" + Player.bag.length, 106, 18, 20);
		drawFrame(graphics, GameMain.statusImage, 130, 18, 10, 16);
		graphics.drawString("" + counts()[mapX][mapY], 148, 18, 20);

		if (player.messageTimer < 0 || Player.popupTimer > 0) {
			graphics.drawString(player.message, width >> 1, height - 4, 33);
		}
	}

	private static int screenX(int col, int row) {
		return (GameMain.screenWidth >> 1) - 16 + ((col - player.col) - (row - player.row)) * 16 - player.offsetX;
	}

	private static int screenY(int col, int row) {
		return (GameMain.screenHeight >> 1) - 8 + ((col - player.col) + (row - player.row)) * 8 - player.offsetY;
	}

	/** Shows an actor's pendingDamage rising while damageTimer climbs to 0. */
	private static void drawDamage(Graphics graphics, Actor actor, int x, int y) {

		if (actor.damageTimer < 0) {
			graphics.setColor(actor.iconType == 1 ? 0x0000FF00 : (actor.iconType == 3 ? 0x000000FF : 0x00FF0000));
			graphics.drawString("" + actor.pendingDamage, x + 13, y - 17 - actor.damageTimer, 33);
		}
	}

	/**
	 * Draws frame of a one-row strip of size x size frames at x, y, and sets the clip back as it
	 * found it.
	 */
	static void drawFrame(Graphics graphics, Image image, int x, int y, int frame, int size) {

		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();

		graphics.setClip(x, y, size, size);
		graphics.drawImage(image, x - frame * size, y, 20);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
