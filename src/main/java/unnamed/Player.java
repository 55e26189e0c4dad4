package unnamed;

/*
 * Holds the player-specific gameplay state and hit-box collision behaviour.
 */
public final class Player extends Sprite {

	public static int defaultHits = 3;
	private boolean attacking = false;
	private boolean finished = false;
	private boolean landed = false;
	private int attackTimer = 0;
	public int remainingHits = defaultHits;

	public final boolean isAttacking() {
		return attacking;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean isLanded() {
		return landed;
	}

	public final void stopAttack() {
		attacking = false;
	}

	public final void finish() {
		finished = true;
	}

	public final void setFrame2(int frame2) {
		this.frame2 = frame2;
		if (attacking) {
			attackTimer += this.frame2;
		}

		if (attackTimer >= 2000) {
			attackTimer = 0;
			attacking = false;
		}

		if (frameIndex == 10 && getLoops() == 0) {
			finished = true;
		}

		if (frameIndex == 13 && getLoops() == 0) {
			setFrame(6);
		}

		if (frameIndex == 13) {
			landed = true;
		} else {
			landed = false;
		}
	}

	public final void handleHits(int entityIndex, int[][] hitBox, int wallX, int wallY) {
		boolean result;
		int[] bounds = new int[5];

		if (finished) {
			return;
		}

		if (Stage.ids[1][setIndex] == 3078 && (frameIndex == 1 || frameIndex == 3 || frameIndex == 2)) {
			getOffset(bounds, 1);
		} else {
			getOffset(bounds, 0);
		}
		if (bounds[2] + bounds[3] <= 0) { // no hit-boxes
			return;
		}

		for (int boxIndex = 0; boxIndex < hitBox.length; boxIndex++) {
			int boxesOfType = hitBox[boxIndex].length / 5;
			for (int box = 0; box < boxesOfType; box++) {
				result = true;
				if (hitBox[boxIndex][box * 5] == 0 && hitBox[boxIndex][box * 5 + 1] == 0 && hitBox[boxIndex][box * 5 + 2] == 0 && hitBox[boxIndex][box * 5 + 3] == 0) {
					result = false;
				} else {
					int left = posX + bounds[0];
					int right = (left + bounds[2]);
					int top = posY + bounds[1];
					int bottom = (top + bounds[3]);
					int otherLeft = wallX + hitBox[boxIndex][box * 5];
					int otherRight = (otherLeft + hitBox[boxIndex][box * 5 + 2]);
					int otherTop = wallY + hitBox[boxIndex][box * 5 + 1];
					int otherBottom = (otherTop + hitBox[boxIndex][box * 5 + 3]);
					if (right < otherLeft) {
						result = false;
					}
					if (left > otherRight) {
						result = false;
					}
					if (bottom < otherTop) {
						result = false;
					}
					if (top > otherBottom) {
						result = false;
					}
				}
				if (result) {
					switch (boxIndex) {
						case 0:
							if ((Stage.ids[1][setIndex] == 3078 && (frameIndex == 1 || frameIndex == 3 || frameIndex == 2)) || attacking) {
								break;
							}
							attacking = true;
							remainingHits -= 1;
							if (remainingHits <= 0) {
								setFrame(10);
							} else if (frameIndex == 13) {
								setFrame(7);
							}

							break;

						case 3:
							if (attacking) {
								break;
							}
							attacking = true;
							remainingHits = 0;
							setFrame(10);
							break;

						case 4:
							if (!attacking) {
								if (frameIndex == 6)
									setFrame(13);
							}
							break;

						case 5:
							if (ScreenManager.current.entities[entityIndex].frameIndex == 7) {
								ScreenManager.current.entities[entityIndex].setFrame(8);
							}
							break;

						case 6:
							posX += 10;
							if (posX > ScreenManager.current.foreground.width - getWidth2()) {
								posX = (short) (ScreenManager.current.foreground.width - getWidth2());
							}
							break;

						case 11:
							if (ScreenManager.current.entities[entityIndex].frameIndex == 53) {
								if (frameIndex != 1 && frameIndex != 3 && frameIndex != 2) {
									attacking = true;
									remainingHits = 0;
									setFrame(10);
									break;
								}
								ScreenManager.current.entities[entityIndex].setFrame(54);
							}
							break;
					}

				}
			}
		}
	}

}
