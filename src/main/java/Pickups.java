/*
 * Runs a fixed pool of enemy slots and a ring of collectable item drops, updating and drawing both
 * once per call to updateAndDraw. Each slot takes its stats, hitbox and sprite from the Enemies
 * tables by type, and moves through state 1 (moving and shooting), 2 (dying animation) and 0
 * (waiting to respawn), ending at -1 once spawnCount reaches spawnLimit. Dead enemies and low
 * health or ammo add items to the mark ring through addMark, and touching an item changes Player
 * health, shield, ammo or weapon. When every slot is at -1, one enemy of spawnType is spawned as
 * the last one. loopIndex and scanIndex are shared counters held in fields.
 */
import javax.microedition.lcdui.Graphics;

final class Pickups {
	/**
	 * Number of enemy slots; every per-slot array has this length.
	 */
	int capacity = 0;
	int loopIndex = 0;
	/**
	 * Next slot that spawn overwrites, wrapping to 0 like a ring.
	 */
	int nextSlot = 0;
	int typeIndex = 0;
	int scanIndex = 0;
	/**
	 * Next mark slot that addMark overwrites; the oldest drop is replaced once the ring is full.
	 */
	int spawnSlot = 0;
	int messageTimer = 0;
	String message = "";
	int[] hitPoints = null;
	byte[] shotKind = null;
	byte[] frameDelay = null;
	byte[] width = null;
	byte[] height = null;
	int[] posX = null;
	int[] posY = null;
	int[] screenX = null;
	int[] screenY = null;
	int[] prevX = null;
	int[] prevY = null;
	byte[] frame = null;
	byte[] direction = null;
	byte[] lastDirection = null;
	byte[] state = null;
	byte[] type = null;
	byte[] stateTimer = null;
	byte[] animation = null;
	int[] rightX = null;
	int[] bottomY = null;
	byte[] fireTimer = null;
	int[] markX = null;
	int[] markY = null;
	byte[] markType = null;
	byte[] markState = null;
	int[] markTimer = null;
	/**
	 * Number of mark slots; markState -1 marks an empty slot, 0 a lying item, 1 a pickup message
	 * being shown.
	 */
	byte markCount = 0;
	int spawnLimit = 0;
	/**
	 * Counts every initPickup call, respawns included, and is compared with spawnLimit when a slot
	 * finishes dying.
	 */
	int spawnCount = 0;
	/**
	 * 0 during regular waves; 1 after the final spawnType enemy has appeared, whose death drops
	 * the level-ending item.
	 */
	byte phase = 0;
	byte spawnType = 0;
	/**
	 * Set while a relief drop for low health or no ammo is on the field, so only one is added
	 * until a pickup clears it.
	 */
	boolean spawnQueued = false;
	/**
	 * Player.centerY from the previous movement step; attack moves happen only while the player
	 * has not moved vertically.
	 */
	int lastTargetY = 0;

	public Pickups(int capacity, int extra, byte markTotal) {
		this.capacity = capacity;
		// Total initialisations before dying slots stop respawning, e.g. capacity 4 and extra 6
		// gives 10.
		spawnLimit = capacity + extra;
		hitPoints = new int[capacity];
		shotKind = new byte[capacity];
		frameDelay = new byte[capacity];
		width = new byte[capacity];
		height = new byte[capacity];
		posX = new int[capacity];
		posY = new int[capacity];
		screenX = new int[capacity];
		screenY = new int[capacity];
		prevX = new int[capacity];
		prevY = new int[capacity];
		frame = new byte[capacity];
		direction = new byte[capacity];
		lastDirection = new byte[capacity];
		state = new byte[capacity];
		type = new byte[capacity];
		stateTimer = new byte[capacity];
		animation = new byte[capacity];
		rightX = new int[capacity];
		bottomY = new int[capacity];
		fireTimer = new byte[capacity];
		markCount = markTotal;
		markType = new byte[markCount];
		markState = new byte[markCount];
		markX = new int[markCount];
		markY = new int[markCount];
		markTimer = new int[markCount];
		// The per-slot state array is not set here, so every slot starts at state 0 and is
		// initialised as type 0 after the state-0 wait.
		loopIndex = 0;
		while (loopIndex < markCount) {
			markState[loopIndex] = -1;
			loopIndex++;
		}
	}

	public void setSpawnType(byte spawnType) {
		this.spawnType = spawnType;
	}

	/**
	 * Overwrites the next ring slot whatever its current state.
	 */
	public void spawn(byte pickupType, int x, int y) {
		if (nextSlot > capacity - 1) {
			nextSlot = 0;
		}
		initPickup(nextSlot, pickupType, x, y);
		nextSlot++;
	}

	/**
	 * Loads stats for the type and clamps the start point into the field, e.g. x 500 with field
	 * width 480 and width 30 becomes 450.
	 */
	private void initPickup(int slot, byte pickupType, int startX, int startY) {
		spawnCount++;
		type[slot] = pickupType;
		animation[slot] = 1;
		typeIndex = type[slot];
		hitPoints[slot] = Enemies.health[typeIndex];
		shotKind[slot] = Enemies.shotKinds[typeIndex];
		frameDelay[slot] = Enemies.deathDelays[typeIndex];
		width[slot] = Enemies.widths[typeIndex];
		height[slot] = Enemies.heights[typeIndex];
		posX[slot] = startX;
		posY[slot] = startY;
		if (posX[slot] > Game.fieldWidth - width[slot]) {
			posX[slot] = Game.fieldWidth - width[slot];
		} else if (posX[slot] < 0) {
			posX[slot] = 0;
		}
		if (posY[slot] > Game.fieldHeight - height[slot]) {
			posY[slot] = Game.fieldHeight - height[slot];
		} else if (posY[slot] < 0) {
			posY[slot] = 0;
		}
		prevX[slot] = posX[slot];
		prevY[slot] = posY[slot];
		frame[slot] = 0;
		direction[slot] = -1;
		lastDirection[slot] = -1;
		state[slot] = 1;
		stateTimer[slot] = 0;
		// These edges hold hitbox offset plus size only until the next update recomputes them from
		// the position.
		rightX[slot] = Enemies.hitboxes[typeIndex].xs[animation[slot]]
				+ Enemies.widths[typeIndex];
		bottomY[slot] = Enemies.hitboxes[typeIndex].ys[animation[slot]]
				+ Enemies.heights[typeIndex];
	}

	/**
	 * Drops a relief item near the bottom on the half away from the player: (random % fieldWidth)
	 * / 5 from that edge and 20 to 29 pixels above the bottom.
	 */
	private void spawnAtEdge(byte kind) {
		int edgeX = (Game.random.nextInt() & 0x7FFFFFFF) % Game.fieldWidth / 5;
		int depth = 20 + (Game.random.nextInt() & 0x7FFFFFFF) % 10;
		if (Player.centerX > Game.fieldWidth / 2) {
			addMark(edgeX, Game.fieldHeight - depth, kind);
		} else {
			addMark(Game.fieldWidth - edgeX, Game.fieldHeight - depth, kind);
		}
		spawnQueued = true;
	}

	public void updateAndDraw(Graphics graphics) {
		// While a relief drop is already out and still needed, all mark timers are held at 0 so no
		// lying item expires.
		if (!spawnQueued) {
			if (Player.health < 20) {
				spawnAtEdge((byte) 4);
			}
			if (Player.noAmmo) {
				spawnAtEdge((byte) 6);
			}
		} else if (Player.health < 20 || Player.noAmmo) {
			loopIndex = 0;
			while (loopIndex < markTimer.length) {
				markTimer[loopIndex] = 0;
				loopIndex++;
			}
		}
		if (phase == 0) {
			int anyActive = 0;
			for (int index = 0; index < capacity; index++) {
				if (state[index] != -1) {
					anyActive = 1;
					break;
				}
			}
			// Every slot is finished, so the final enemy of spawnType appears one screen width
			// from the player, toward the field center.
			if (anyActive == 0) {
				phase = 1;
				if (Player.centerX >= Game.fieldWidth / 2) {
					spawn(spawnType, Player.centerX - GameState.screenWidth, Player.centerY);
				} else {
					spawn(spawnType, Player.centerX + GameState.screenWidth, Player.centerY);
				}
			}
		}
		loopIndex = 0;
		while (loopIndex < capacity) {
			// Edges are refreshed here, before movement, so the checks in updateMovement and
			// avoidPlatforms see this step's starting box.
			screenX[loopIndex] = posX[loopIndex] + Game.offsetX;
			screenY[loopIndex] = posY[loopIndex] + Game.offsetY;
			rightX[loopIndex] = posX[loopIndex] + width[loopIndex];
			bottomY[loopIndex] = posY[loopIndex] + height[loopIndex];
			// The right and bottom tests reduce to screenX <= screenWidth and screenY <=
			// screenHeight, so a slot is drawn when its box can touch the screen.
			if (screenX[loopIndex] >= -width[loopIndex]
					&& screenY[loopIndex] >= -height[loopIndex]
					&& screenX[loopIndex] + width[loopIndex] <= GameState.screenWidth + width[loopIndex]
					&& screenY[loopIndex] + height[loopIndex] <= GameState.screenHeight + height[loopIndex]
					&& state[loopIndex] != -1) {
				graphics.setClip(screenX[loopIndex], screenY[loopIndex], width[loopIndex], height[loopIndex]);
				// Animation frames lie side by side, so frame 2 of a 30-wide enemy shifts the
				// sheet 60 pixels left under the clip.
				graphics.drawImage(
						Enemies.sprites[type[loopIndex]],
						screenX[loopIndex]
								- Enemies.hitboxes[type[loopIndex]].xs[animation[loopIndex]]
								- frame[loopIndex] * width[loopIndex],
						screenY[loopIndex]
								- Enemies.hitboxes[type[loopIndex]].ys[animation[loopIndex]], 0);
			}
			switch (state[loopIndex]) {
			// Waits 11 updates, then reuses the slot with the same type one screen width from the
			// player at its old height.
			case 0:
				stateTimer[loopIndex]++;
				if (stateTimer[loopIndex] > 10) {
					if (Player.centerX >= Game.fieldWidth / 2) {
						initPickup(loopIndex, type[loopIndex], Player.centerX - GameState.screenWidth,
								posY[loopIndex]);
					} else {
						initPickup(loopIndex, type[loopIndex], Player.centerX + GameState.screenWidth,
								posY[loopIndex]);
					}
				}
				break;
			case 1:
				stateTimer[loopIndex]++;
				// The timer is reset to 0 each pass, so this always holds and the slot moves once
				// per update.
				if (stateTimer[loopIndex] > 0) {
					prevX[loopIndex] = posX[loopIndex];
					prevY[loopIndex] = posY[loopIndex];
					stateTimer[loopIndex] = 0;
					frame[loopIndex]++;
					updateMovement(loopIndex);
				}
				// The hitbox kinds entry for the current animation acts as its frame count; the
				// frame wraps to 0 past the last one.
				if (frame[loopIndex] > Enemies.hitboxes[type[loopIndex]].kinds[animation[loopIndex]] - 1) {
					frame[loopIndex] = 0;
				}
				// Subtracts whatever the player's shots report for this box; at 0 or below the
				// slot switches to the death animation facing its direction.
				hitPoints[loopIndex] -= Player.shots.hitTest(posX[loopIndex], posY[loopIndex],
						rightX[loopIndex], bottomY[loopIndex]);
				if (hitPoints[loopIndex] < 1) {
					hitPoints[loopIndex] = 0;
					state[loopIndex] = 2;
					frame[loopIndex] = 0;
					if (direction[loopIndex] == 1) {
						animation[loopIndex] = 4;
					} else {
						animation[loopIndex] = 5;
					}
				}
				break;
			case 2:
				stateTimer[loopIndex]++;
				// The death animation advances one frame every frameDelay plus one updates and
				// holds the last frame when done.
				if (stateTimer[loopIndex] > frameDelay[loopIndex]) {
					stateTimer[loopIndex] = 0;
					frame[loopIndex]++;
					if (frame[loopIndex] > Enemies.hitboxes[type[loopIndex]].kinds[animation[loopIndex]] - 1) {
						frame[loopIndex] = (byte) (Enemies.hitboxes[type[loopIndex]].kinds[animation[loopIndex]] - 1);
						if (spawnCount < spawnLimit) {
							state[loopIndex] = 0;
						} else {
							state[loopIndex] = -1;
						}
						// Score is health times 100, plus chosenLevel times 100 for the final
						// enemy, e.g. health 5 at level 3 gives 800.
						if (phase == 1) {
							// the last item type ends the level
							addMark(posX[loopIndex] + width[loopIndex] / 2, posY[loopIndex]
									+ height[loopIndex], (byte) (ItemData.itemValues.length - 1));
							Player.score += Enemies.health[type[loopIndex]] * 100
									+ GameState.chosenLevel * 100;
						} else {
							spawnRandom(posX[loopIndex] + width[loopIndex] / 2, posY[loopIndex]
									+ height[loopIndex], 5);
							Player.score += Enemies.health[type[loopIndex]] * 100;
						}
					}
				}
				break;
			}
			loopIndex++;
		}
		loopIndex = 0;
		while (loopIndex < markCount) {
			// Once the player has no health, the remaining marks are neither drawn nor collected
			// this frame.
			if (Player.health == 0) {
				return;
			}
			switch (markState[loopIndex]) {
			case 0:
				graphics.setClip(markX[loopIndex] + Game.offsetX,
						markY[loopIndex] + Game.offsetY,
						ItemData.widths[markType[loopIndex]],
						ItemData.heights[markType[loopIndex]]);
				graphics.drawImage(ItemData.spriteSheet,
						markX[loopIndex] + Game.offsetX - ItemData.xOffsets[markType[loopIndex]],
						markY[loopIndex] + Game.offsetY - ItemData.yOffsets[markType[loopIndex]], 0);
				// Overlap test between the item box and the player box from centerX and centerY to
				// rightX and bottomY.
				if (Player.centerX < markX[loopIndex] + ItemData.widths[markType[loopIndex]]
						&& Player.rightX > markX[loopIndex]
						&& Player.centerY < markY[loopIndex] + ItemData.heights[markType[loopIndex]]
						&& Player.bottomY > markY[loopIndex]) {
					markState[loopIndex] = 1;
					messageTimer = 0;
					message = new StringBuffer()
							.append("Got ")
							.append(ItemData.itemNames[markType[loopIndex]])
							.append("!")
							.toString();
					// The level-ending item restores health and shield, unlocks the next saved
					// level up to levelCount, and returns before any later mark is handled.
					if (markType[loopIndex] == ItemData.itemValues.length - 1) {
						Player.health = 100;
						Player.shield = 100;
						Player.state = 1;
						if (GameState.chosenLevel > GameState.savedLevel) {
							GameState.savedLevel++;
							if (GameState.savedLevel > GameState.levelCount) {
								GameState.savedLevel = GameState.levelCount;
							}
							SoundPlayer.accessRecords((byte) 1);
						}
						return;
					}
					// the first four item types are weapon ammo
					if (markType[loopIndex] < 4) {
						// Adds the item's value to that weapon's ammo and switches to it only if
						// its index is higher than the current weapon.
						Player.ammo[markType[loopIndex]] += ItemData.itemValues[markType[loopIndex]];
						Player.hasWeapon[markType[loopIndex]] = 1;
						if (Player.weapon < markType[loopIndex]) {
							Player.weapon = markType[loopIndex];
						}
						spawnQueued = false;
						if (Player.ammo[Player.weapon] > 0) {
							Player.noAmmo = false;
						}
					} else {
						switch (markType[loopIndex]) {
						case 4:
							Player.health += ItemData.itemValues[markType[loopIndex]];
							if (Player.health > 100) {
								Player.health = 100;
							}
							spawnQueued = false;
							break;
						case 5:
							Player.health = 100;
							Player.shield += ItemData.itemValues[markType[loopIndex]];
							if (Player.shield > 100) {
								Player.shield = 100;
							}
							spawnQueued = false;
							break;
						// General ammo adds the value of the current weapon's own ammo item to
						// that weapon.
						case 6:
							Player.ammo[Player.weapon] += ItemData.itemValues[Player.weapon];
							spawnQueued = false;
							if (Player.ammo[Player.weapon] > 0) {
								Player.noAmmo = false;
							}
							break;
						}
					}
				}
				// Items other than the level-ending one vanish after lying 101 updates.
				if (markType[loopIndex] != ItemData.itemValues.length - 1) {
					markTimer[loopIndex]++;
					if (markTimer[loopIndex] > 100) {
						markState[loopIndex] = -1;
						markTimer[loopIndex] = 0;
					}
				}
				break;
			case 1:
				graphics.setColor(16777215);
				graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
				// Centers the text on the player assuming 5 pixels per character, e.g. 11
				// characters gives 11 / 2 * 5 = 25 pixels left of center.
				graphics.drawString(message,
						Player.screenX + Player.width / 2 - message.length() / 2 * 5, Player.screenY - 20, 0);
				messageTimer++;
				// The message stays for 11 updates, then the mark slot is freed.
				if (messageTimer > 10) {
					messageTimer = 0;
					markState[loopIndex] = -1;
				}
				break;
			}
			loopIndex++;
		}
	}

	// drops a random item, or nothing when the roll falls outside the item range
	private void spawnRandom(int atX, int atY, int extra) {
		// The roll spans all item types plus extra, and only rolls below the last type drop
		// anything, e.g. 7 types and extra 5 give 6 drops in 12.
		byte kind = (byte) ((Game.random.nextInt() & 0x7FFFFFFF)
				% (ItemData.itemValues.length + extra));
		if (kind < ItemData.itemValues.length - 1) {
			addMark(atX, atY, kind);
		}
	}

	/**
	 * Centers the item on atX with its bottom at atY, e.g. x 100 and width 16 give markX 92, then
	 * clamps it inside the field.
	 */
	private void addMark(int atX, int atY, byte kind) {
		if (spawnSlot > markCount - 1) {
			spawnSlot = 0;
		}
		markType[spawnSlot] = kind;
		markState[spawnSlot] = 0;
		byte markW = ItemData.widths[markType[spawnSlot]];
		byte markH = ItemData.heights[markType[spawnSlot]];
		markX[spawnSlot] = atX - markW / 2;
		markY[spawnSlot] = atY - markH;
		if (markX[spawnSlot] > Game.fieldWidth - markW) {
			markX[spawnSlot] = Game.fieldWidth - markW;
		} else if (markX[spawnSlot] < 0) {
			markX[spawnSlot] = 0;
		}
		if (markY[spawnSlot] > Game.fieldHeight - markH) {
			markY[spawnSlot] = Game.fieldHeight - markH;
		} else if (markY[spawnSlot] < 0) {
			markY[spawnSlot] = 0;
		}
		markTimer[spawnSlot] = 0;
		spawnSlot++;
	}

	/**
	 * Within 16 pixels beside the player, the slot holds its x and, if the player kept the same
	 * height, closes half the vertical gap and fires. Within 64 pixels it only turns to face the
	 * player.
	 */
	private void updateMovement(int slot) {
		int collided = 0;
		int chased = 0;
		if (posX[slot] < Player.rightX + 16 && posX[slot] > Player.rightX) {
			posX[slot] = prevX[slot];
			if (Player.centerY == lastTargetY) {
				posY[slot] = (posY[slot] + Player.centerY) / 2;
				animation[slot] = 3;
				direction[slot] = -1;
				shootProjectile(slot);
				chased = 1;
			} else {
				animation[slot] = 1;
			}
		} else if (rightX[slot] > Player.centerX - 16 && rightX[slot] < Player.centerX) {
			posX[slot] = prevX[slot];
			if (Player.centerY == lastTargetY) {
				posY[slot] = (posY[slot] + Player.centerY) / 2;
				animation[slot] = 2;
				direction[slot] = 1;
				shootProjectile(slot);
				chased = 1;
			} else {
				animation[slot] = 0;
			}
		} else {
			if (posX[slot] < Player.rightX + 64 && posX[slot] > Player.rightX) {
				direction[slot] = -1;
			}
			if (rightX[slot] > Player.centerX - 64 && rightX[slot] < Player.centerX) {
				direction[slot] = 1;
			}
			if (direction[slot] == 1) {
				animation[slot] = 0;
			} else if (direction[slot] == -1) {
				animation[slot] = 1;
			}
		}
		scanIndex = 0;
		while (scanIndex < capacity) {
			// Another live slot in an attack animation (2 or 3) blocks this one when their boxes
			// overlap by more than 10 pixels on every side; this slot then returns to its previous
			// position.
			if (state[scanIndex] > 0 && scanIndex != slot
					&& posX[slot] < rightX[scanIndex] - 10
					&& posY[slot] < bottomY[scanIndex] - 10
					&& rightX[slot] > posX[scanIndex] + 10
					&& bottomY[slot] > posY[scanIndex] + 10
					&& (animation[scanIndex] == 3 || animation[scanIndex] == 2)) {
				posX[slot] = prevX[slot];
				posY[slot] = prevY[slot];
				collided = 1;
				break;
			}
			scanIndex++;
		}
		// Roaming moves 5 to 13 pixels along direction and closes half the vertical gap minus
		// jitter, e.g. y 100, player at 60 and jitter 7 give 73.
		if (chased == 0) {
			Game.jitter = 5 + (Game.random.nextInt() & 0x7FFFFFFF) % 9;
			posX[slot] += direction[slot] * Game.jitter;
			posY[slot] = (posY[slot] + Player.centerY) / 2 - Game.jitter;
		} else if (collided == 0 && (type[slot] == 2 || type[slot] == 3 || type[slot] == 7)) {
			Game.jitter = 5 + (Game.random.nextInt() & 0x7FFFFFFF) % 9;
			posY[slot] = (posY[slot] + Player.centerY) / 2 - Game.jitter;
		}
		lastTargetY = Player.centerY;
		avoidPlatforms(slot);
	}

	/**
	 * On the first platform it overlaps (with 4 pixels of slack at the bottom), the slot steps
	 * back, drops 5 pixels, and is pushed 5 to 14 pixels off whichever platform edge it straddles.
	 */
	private void avoidPlatforms(int slot) {
		int hitPlatform = 0;
		scanIndex = 0;
		while (scanIndex < Platforms.count) {
			if (posX[slot] >= Platforms.rightX[scanIndex]
					|| rightX[slot] <= Platforms.leftX[scanIndex]
					|| bottomY[slot] - 4 >= Platforms.bottomY[scanIndex]
					|| bottomY[slot] <= Platforms.topY[scanIndex]) {
				scanIndex++;
				continue;
			}
			posX[slot] = prevX[slot];
			posY[slot] = prevY[slot];
			posY[slot] += 5;
			hitPlatform = 1;
			if (posX[slot] < Platforms.rightX[scanIndex]
					&& rightX[slot] > Platforms.rightX[scanIndex]) {
				posX[slot] = prevX[slot];
				direction[slot] = 1;
				Game.jitter = 5 + (Game.random.nextInt() & 0x7FFFFFFF) % 10;
				posX[slot] += direction[slot] * Game.jitter;
				animation[slot] = 0;
			} else if (rightX[slot] > Platforms.leftX[scanIndex]
					&& posX[slot] < Platforms.leftX[scanIndex]) {
				posX[slot] = prevX[slot];
				direction[slot] = -1;
				Game.jitter = 5 + (Game.random.nextInt() & 0x7FFFFFFF) % 10;
				posX[slot] += direction[slot] * Game.jitter;
				animation[slot] = 1;
			}
			break;
		}
		// Since rightX was computed before the move, the pull-back lands jitter pixels left of
		// where the slot began this step.
		if (rightX[slot] > Game.fieldWidth) {
			animation[slot] = 1;
			if (hitPlatform == 0) {
				Game.jitter = 5 + (Game.random.nextInt() & 0x7FFFFFFF) % 10;
				posX[slot] = rightX[slot] - (width[slot] + Game.jitter);
			}
			direction[slot] = -1;
		} else if (posX[slot] < 0) {
			animation[slot] = 0;
			if (hitPlatform == 0) {
				posX[slot] = 0;
			}
			direction[slot] = 1;
		}
		// A slot still outside the field is moved one screen width from the player, on the side
		// toward the field center, facing the player.
		if (posX[slot] > Game.fieldWidth || posX[slot] < 0) {
			if (Player.centerX >= Game.fieldWidth / 2) {
				posX[slot] = Player.centerX - GameState.screenWidth;
				direction[slot] = 1;
				animation[slot] = 0;
			} else {
				posX[slot] = Player.centerX + GameState.screenWidth;
				direction[slot] = -1;
				animation[slot] = 1;
			}
		}
		if (bottomY[slot] > Game.fieldHeight) {
			posY[slot] = Game.fieldHeight - height[slot] - 1;
		} else if (posY[slot] < 0) {
			posY[slot] = 1;
		}
	}

	/**
	 * Fires on every 11th call while attacking, from the slot's horizontal center at the type's
	 * shot offset below its top.
	 */
	private void shootProjectile(int slot) {
		fireTimer[slot]++;
		if (fireTimer[slot] > 10) {
			Enemies.projectiles.spawn(Enemies.shotKinds[type[slot]],
					posX[slot] + width[slot] / 2,
					posY[slot] + Enemies.shotOffsets[type[slot]],
					direction[slot], 0, 0, 0);
			fireTimer[slot] = 0;
		}
	}
}
