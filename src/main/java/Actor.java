/**
 * An entity on the tile map with a tile position (col, row) and sub-tile steps (subX, subY). For a
 * Player, move also handles map changes and item pickups.
 */
class Actor {

	GameView board;
	String message = "";
	byte messageTimer;
	/**
	 * Returned by move for non-Player actors, and for a Player whose move left both directions at
	 * 0.
	 */
	int idleResult;

	int col;
	int row;
	int offsetX;
	int offsetY;
	int hoverCol;
	int hoverRow;
	int dirX;
	int dirY;
	int aimDir;
	int targetIndex;
	int pauseTimer;
	int cooldown;
	int speed;
	int level;
	int power;
	int defense;
	int lastAction;
	
	int kind;
	int hitCount;
	int health;
	int maxHealth;
	int magic;
	int maxMagic;
	int stage;
	int maxEnergy;
	int energy;
	int gold;
	int stock;
	int turnFlag;
	int rewardCount;
	int lastReward;
	int bonus;
	int score;
	int combo;
	int range;
	int radius;
	int xpGain;
	int actionCost;
	
	boolean isHidden;
	
	int pendingDamage;
	byte damageTimer;
	byte iconType;
	int frameIndex;
	int frameCount;
	
	/**
	 * Cleared by reset so a reused actor starts with no counts.
	 */
	int[] slotCounts = new int[] {0, 0, 0, 0, 0};
	int[] tally = new int[] {0, 0, 0, 0, 0, 0, 0};
	
	int minX;
	int minY;
	/**
	 * Sub-tile progress along each axis. move keeps it within 0 to moveStep-1 and resets it on
	 * each tile crossing.
	 */
	int subX;
	int subY;

	Actor(GameView view) {

		board = view;

		idleResult = 6;
		level = 1;
		maxEnergy = 500;
		energy = 0;
		score = 0;
		combo = 0;
		stage = 1;
		range = 4;
		radius = 80;
		maxHealth = 500;
		health = maxHealth;
		aimDir = -1;
		targetIndex = -1;
		dirX = 1;
		dirY = 0;
	}

	/** Places the actor at col, row as one of the given kind. */
	final void reset(int col, int row, int kind, int lastAction, int cost) {
		this.col = col;
		this.row = row;
		this.kind = kind;
		this.lastAction = lastAction;
		this.actionCost = cost;
		for (int i = 0; i < slotCounts.length; i++) {
			slotCounts[i] = 0;
		}
	}

	/**
	 * A negative timer counts up by 2 per call and, once it is positive, is cleared on the next
	 * call together with its value. From -17 the timer reaches 1 after 9 calls, and the 10th call
	 * clears the message or pending amount.
	 */
	final void decayTimers() {

		if (damageTimer < 0) {
			damageTimer += 2;
		} else if (damageTimer > 0) {
			damageTimer = 0;
			pendingDamage = 0;
		}

		if (messageTimer < 0) {
			messageTimer += 2;
		} else if (messageTimer > 0) {
			messageTimer = 0;
			message = "";
		}
	}

	final int move(int spdX, int spdY) {

		int magnitude = Math.max(Math.abs(spdX), Math.abs(spdY));

		// The tile is split into 16 / scaledX steps horizontally and 8 / scaledY vertically. For
		// magnitude 2 and scale 2, scaledX is 4, so crossing a tile takes 4 calls. The minimum of
		// 1 avoids dividing by zero when the magnitude is 0.
		int scaledX = Math.abs(magnitude * GameView.scaleX);
		int scaledY = Math.abs(magnitude * GameView.scaleY);
		if (scaledX == 0) {
			scaledX = 1;
        }
		if (scaledY == 0) {
			scaledY = 1;
        }
		int moveStepX = 16 / scaledX;
		int moveStepY = 8 / scaledY;

		int newCol = col;
		int nextRow = row;
		int offX = subX;
		int offY = subY;

		dirX = spdX > 0 ? 1 : (spdX < 0 ? -1 : 0);
		dirY = spdY > 0 ? 1 : (spdY < 0 ? -1 : 0);

		// Speed only sets how many calls a tile takes, because each call moves at most one
		// sub-step per axis.
		if (spdX != 0) {
			if (spdX > 0) {
				offX += 1;
			} else if (spdX < 0) {
				offX -= 1;
			}
		}
		if (spdY != 0) {
			if (spdY > 0) {
				offY += 1;
			} else if (spdY < 0) {
				offY -= 1;
			}
		}
		// At the map's last column the step is taken back, so the actor stays in the edge tile at
		// its highest sub-step.
		if (offX >= moveStepX) {
			if (newCol < GameView.map[0].length - 1) {
				newCol += 1;
				offX = 0;
			} else {
				offX--;
            }
		} else if (offX < 0) {
			if (newCol > 0) {
				newCol -= 1;
				offX = moveStepX - 1;
			} else {
				offX++;
            }
		}
		if (offY >= moveStepY) {
			if (nextRow < GameView.map.length - 1) {
				nextRow += 1;
				offY = 0;
			} else {
				offY--;
            }
		} else if (offY < 0) {
			if (nextRow > 0) {
				nextRow -= 1;
				offY = moveStepY - 1;
			} else {
				offY++;
            }
		}

		// Kind 20 may pass over blocked tiles
		if (kind == 20 || GameView.map[row][newCol] > 3) {
			col = newCol;
			subX = offX;
		} else {
			dirX = 0;
		}

		if (kind == 20 || GameView.map[nextRow][col] > 3) {
			row = nextRow;
			subY = offY;
		} else {
			dirY = 0;
		}

		// Both offsets mix the two sub-steps, so moving only in x shifts the drawing on both
		// screen axes.
		offsetX = magnitude * GameView.scaleX * (subX - subY);
		offsetY = magnitude * GameView.scaleY * (subX + subY);

		if (this instanceof Player) {

			int diffX = 0;
			int diffY = 0;
			boolean isTeleported = false;

			// Only one edge is handled per call because of the else-if chain. Leaving a column
			// edge changes mapY, and leaving a row edge changes mapX. For example col 1 becomes 27
			// and mapY drops by 1.
			if (col < 2) {
				col = 27;
				isTeleported = true;
				diffY = -1;
			} else if (col > 27) {
				col = 2;
				isTeleported = true;
				diffY = 1;
			} else if (row < 2) {
				row = 27;
				isTeleported = true;
				diffX = -1;
			} else if (row > 27) {
				row = 2;
				isTeleported = true;
				diffX = 1;
			}

			if (isTeleported) {

				GameView.mapX += diffX;
				GameView.mapY += diffY;
				GameView.loadMap(GameView.mapX, GameView.mapY);
				GameView.spawnEnemies();

				GameView.score = 0;

				// Sums the 3x3 count table matching mapType. Stage 1 then takes 10 off the total,
				// and mapType 3 adds nothing and sets no message.
				for (int x = 0; x < 3; x++) {
					for (int y = 0; y < 3; y++) {

						if (GameView.mapType == 0) {
							GameView.score += GameView.countsA[x][y];
						} else if (GameView.mapType == 2) {
							GameView.score += GameView.countsC[x][y];
						} else if (GameView.mapType == 1) {
							GameView.score += GameView.countsB[x][y];
						}
					}
				}

				if (GameView.stage == 1) {
					GameView.score -= 10;
				}

				GameView.sb.setLength(0);

				if (GameView.mapType == 0) {
					GameView.sb.append(GameView.strGame[14]);
				} else if (GameView.mapType == 2) {
					GameView.sb.append(GameView.strGame[15]);
				} else if (GameView.mapType == 1) {
					GameView.sb.append(GameView.strGame[16]);
				}

				if (GameView.mapType != 3) {
					GameView.sb.append(": ").append(GameView.score);
					iconType = 1;
					message = GameView.sb.toString();
					Player.popupTimer = 100;
				}

				// Clearing the grid after the load means the pickup check below finds -1 on the
				// call that changed maps.
				GameView.items = null;

				for (int row = GameView.itemGrid.length; --row >= 0;) {
					for (int col = GameView.itemGrid[row].length; --col >= 0;) {
						GameView.itemGrid[row][col] = -1;
                    }
                }
			}

			byte currentItem = -1;

			// The grid holds an index into GameView.items, with -1 meaning an empty cell.
			if ((currentItem = GameView.itemGrid[row][col]) != -1) {

				GameMain.playSound((byte)2);
				Item item = GameView.items[currentItem];
				byte type = item.type;

				// The 10-item limit applies only to weapons and accessories. Potions (types 2 and
				// 3) are used at once and never stored.
				if (Player.bag.length >= 10 && type != 2 && type != 3) {

					message = GameView.strGame[1];
					messageTimer = -17;
					GameMain.playSound((byte)8);

				} else {
					iconType = 1;

                    switch (type) {
						case 0:// Weapon Item

							message = GameView.strWeapons[item.index];
							messageTimer = -17;
							break;

						case 1:// Accessory Item

							message = GameView.strAccessories[item.index];
							messageTimer = -17;
							break;

						case 2:// Health Potion

							// A potion restores a fifth of maxHealth, capped. For example, 500
							// restores 100.
							int potionRecovery = maxHealth / 5;

							health += potionRecovery;
							if (health > maxHealth) {
								health = maxHealth;
                            }

							// pendingDamage also carries the amount restored, so the restored
							// amount is shown for the same 10 decay calls.
							pendingDamage = potionRecovery;
							damageTimer = -17;
							break;

						case 3:// Magic Potion

							// A quarter of maxMagic, so 200 restores 50 before the cap.
							int magicRecovery = maxMagic / 4;

							magic += magicRecovery;
							if (magic > maxMagic) {
								magic = maxMagic;
                            }

							pendingDamage = magicRecovery;
							iconType = 3;
							damageTimer = -17;
							break;
					}

					if (type == 0 || type == 1) {
						Player.bag = Item.addItem(Player.bag, item);

						if (type == 1) {
							// The newly added accessory is last in the bag, and its index plus 2
							// selects its slot.
							int itemIndex = Player.bag[Player.bag.length - 1].index + 2;
							if (Player.slots[itemIndex] == -1) {
								GameView.moveCursor(true, itemIndex);
                            }
						}
					}

					GameView.itemGrid[row][col] = -1;
					GameView.items = Item.removeItem(GameView.items, currentItem);

					// Grid indices above the removed one are lowered by one and lower ones are
					// left as they are. With item 2 removed, 3 becomes 2 and 1 stays 1.
					for (int ir = GameView.itemGrid.length; --ir >= 0;) {
						for (int ic = GameView.itemGrid[ir].length; --ic >= 0;) {
							if (GameView.itemGrid[ir][ic] != -1 && GameView.itemGrid[ir][ic] > currentItem) {
                                GameView.itemGrid[ir][ic]--;
                            }
						}
					}
				}
			}

			// Direction code of the last move
			if (dirX < 0 && dirY == 0) {
				return 9;
			} else if (dirX < 0 && dirY < 0) {
				return 1;
			} else if (dirX == 0 && dirY < 0) {
				return 5;
			} else if (dirX < 0 && dirY > 0) {
				return 8;
			} else if (dirX > 0 && dirY < 0) {
				return 4;
			} else if (dirX == 0 && dirY > 0) {
				return 10;
			} else if (dirX > 0 && dirY > 0) {
				return 2;
			} else if (dirX > 0 && dirY == 0) {
				return 6;
			} else {
				return idleResult;
            }
		} else {
			return idleResult;
        }
	}
}
