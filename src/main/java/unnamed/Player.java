/*
 * Tracks the player's hurt state, remaining hits and end state. update runs each tick and
 * handleHits runs for each entity checked. update times the hurt window and switches animations
 * when certain ones end their loops. handleHits overlaps the player's own hit box with each of an
 * entity's boxes and reacts by the box type index. Type 0 and 3 hits are ignored while hurt, so
 * the hurt window acts as a short invulnerability, and handleHits does nothing once finished is
 * set.
 */
package unnamed;

/*
 * Holds the player-specific gameplay state and hit-box collision behaviour.
 */
public final class Player extends Sprite {

	/**
	 * Hit count each new Player starts with, read when its instance field is set.
	 */
	public static int defaultHits = 3;
	private boolean hurt = false;
	private boolean finished = false;
	private boolean landed = false;
	private int hurtTimer = 0;
	public int remainingHits = defaultHits;

	public final boolean isHurt() {
		return hurt;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean isLanded() {
		return landed;
	}

	public final void recover() {
		hurt = false;
	}

	public final void finish() {
		finished = true;
	}

	/**
	 * hurtTimer grows only while hurt and clears hurt at 2000 units. When animation 10 ends its
	 * loops, finished is set; when animation 13 ends, animation 6 plays. landed mirrors whether 13
	 * is playing.
	 */
	public final void update(int elapsed) {
		this.elapsed = elapsed;
		if (hurt) {
			hurtTimer += this.elapsed;
		}

		if (hurtTimer >= 2000) {
			hurtTimer = 0;
			hurt = false;
		}

		if (animation == 10 && getLoops() == 0) {
			finished = true;
		}

		if (animation == 13 && getLoops() == 0) {
			play(6);
		}

		if (animation == 13) {
			landed = true;
		} else {
			landed = false;
		}
	}

	/**
	 * boxes holds one flat array per box type, five ints per box, with x, y, width and height at
	 * offsets 0 to 3 from (entityX, entityY). entityIndex picks the current screen's entity that
	 * types 5 and 11 act on.
	 */
	public final void handleHits(int entityIndex, int[][] boxes, int entityX, int entityY) {
		boolean touching;
		int[] bounds = new int[5];

		if (finished) {
			return;
		}

		// On bank id 3078, animations 1 to 3 use box set 1 instead of 0, and the same animations
		// block type 0 damage below.
		if (Stage.ids[1][bankSlot] == 3078 && (animation == 1 || animation == 3 || animation == 2)) {
			getBoxes(bounds, 1);
		} else {
			getBoxes(bounds, 0);
		}
		if (bounds[2] + bounds[3] <= 0) { // no hit-boxes
			return;
		}

		for (int type = 0; type < boxes.length; type++) {
			int boxesOfType = boxes[type].length / 5;
			for (int box = 0; box < boxesOfType; box++) {
				touching = true;
				// An all-zero box counts as absent. Boxes whose edges merely touch still count as
				// overlapping, since each test uses a strict comparison.
				if (boxes[type][box * 5] == 0 && boxes[type][box * 5 + 1] == 0 && boxes[type][box * 5 + 2] == 0 && boxes[type][box * 5 + 3] == 0) {
					touching = false;
				} else {
					int left = posX + bounds[0];
					int right = (left + bounds[2]);
					int top = posY + bounds[1];
					int bottom = (top + bounds[3]);
					int otherLeft = entityX + boxes[type][box * 5];
					int otherRight = (otherLeft + boxes[type][box * 5 + 2]);
					int otherTop = entityY + boxes[type][box * 5 + 1];
					int otherBottom = (otherTop + boxes[type][box * 5 + 3]);
					if (right < otherLeft) {
						touching = false;
					}
					if (left > otherRight) {
						touching = false;
					}
					if (bottom < otherTop) {
						touching = false;
					}
					if (top > otherBottom) {
						touching = false;
					}
				}
				if (touching) {
					switch (type) {
						// Costs one hit. At zero hits animation 10 plays, which update turns into
						// finished; a hit during animation 13 plays 7.
						case 0:
							if ((Stage.ids[1][bankSlot] == 3078 && (animation == 1 || animation == 3 || animation == 2)) || hurt) {
								break;
							}
							hurt = true;
							remainingHits -= 1;
							if (remainingHits <= 0) {
								play(10);
							} else if (animation == 13) {
								play(7);
							}

							break;

						// Type 3 removes all remaining hits at once.
						case 3:
							if (hurt) {
								break;
							}
							hurt = true;
							remainingHits = 0;
							play(10);
							break;

						// Type 4 turns animation 6 into 13 unless hurt.
						case 4:
							if (!hurt) {
								if (animation == 6)
									play(13);
							}
							break;

						case 5:
							if (ScreenManager.current.entities[entityIndex].animation == 7) {
								ScreenManager.current.entities[entityIndex].play(8);
							}
							break;

						// Type 6 pushes the player 10 to the right, clamped so the hit box's right
						// edge stays within the foreground width.
						case 6:
							posX += 10;
							if (posX > ScreenManager.current.foreground.width - getBoxRight()) {
								posX = (short) (ScreenManager.current.foreground.width - getBoxRight());
							}
							break;

						// Against entity animation 53, type 11 ends the player unless in animation
						// 1 to 3; in those it moves the entity to 54 instead.
						case 11:
							if (ScreenManager.current.entities[entityIndex].animation == 53) {
								if (animation != 1 && animation != 3 && animation != 2) {
									hurt = true;
									remainingHits = 0;
									play(10);
									break;
								}
								ScreenManager.current.entities[entityIndex].play(54);
							}
							break;
					}

				}
			}
		}
	}

}
