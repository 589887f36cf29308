package org.dorvozo.paintball.viewer;

/**
 * A position on the grid, in cells. The coordinates are doubles so that a
 * Move can store the positions it interpolates between two cells.
 */
public class Location {
	private double x;
	private double y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}
}
