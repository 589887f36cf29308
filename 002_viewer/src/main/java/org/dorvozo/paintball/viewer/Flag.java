package org.dorvozo.paintball.viewer;

/**
 * A flag planted on the board: its team and the cell it stands on.
 */
public class Flag {
	private boolean isRed;
	private int x;
	private int y;

	public Flag(boolean isRed, int x, int y) {
		this.isRed = isRed;
		this.x = x;
		this.y = y;
	}

	public boolean isRed() {
		return isRed;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
