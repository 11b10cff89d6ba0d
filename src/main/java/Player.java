/**
 * The Actor the keys move. Its bag, the bag indices it holds in each slot (0 the weapon, 2 to 4
 * the accessories of index 0 to 2) and the popup's timer are set anew for each new game.
 */
final class Player extends Actor {

	static Item[] bag;
	static int[] slots;
	static int popupTimer;

	Player(GameView view) {

		super(view);

		maxMagic = 100;
		magic = maxMagic;
		power = 20;
		defense = 5;
		col = 15;
		row = 15;

		bag = new Item[0];
		slots = new int[] {-1, -1, -1, -1, -1};
		popupTimer = 0;
	}
}
