/**
 * A thing on the map or in the bag: type 0 weapon, 1 accessory, 2 health potion, 3 magic potion.
 * index picks the weapon's or accessory's name.
 */
final class Item {

	byte type;
	int index;

	Item(int type, int index) {
		this.type = (byte) type;
		this.index = index;
	}

	/** Returns a new array one longer, with item last. list may be null. */
	static Item[] addItem(Item[] list, Item item) {

		int length = (list == null) ? 0 : list.length;
		Item[] longer = new Item[length + 1];

		for (int i = 0; i < length; i++) {
			longer[i] = list[i];
		}
		longer[length] = item;
		return longer;
	}

	/** Returns a new array without entry i. */
	static Item[] removeItem(Item[] list, int i) {

		Item[] shorter = new Item[list.length - 1];

		for (int j = 0; j < shorter.length; j++) {
			shorter[j] = list[j < i ? j : j + 1];
		}
		return shorter;
	}
}
