/*
 * Holds a grid cell and a pixel offset, and converts them to screen pixels using the shared cell
 * width and scale.
 */
package org.dorvozo.paintball.viewer;

/**
 * Represents a point on the grid. f is for field.
 */
public class Point {
	private int fx;
	private int fy;
	private int foffset;

	public Point(int x, int y, int offset) {
		this.fx = x;
		this.fy = y;
		this.foffset = offset;
	}
	
	public void setFx(int x){
		fx = x;
	}
	
	public void setFy(int y){
		fy = y;
	}
	public int getXCoord() {
		return this.fx;
	}

	public int getYCoord() {
		return this.fy;
	}

	public int getXPixel() {
		// The offset is added before scaling. For example, fx 3, width 20, offset 5 and scale 1.5
		// give 97.
		return (int) ((this.fx * MoviePlayer.pictureWidth + foffset) * Main.scale);
	}

	public int getYPixel() {
		return (int) ((this.fy * MoviePlayer.pictureWidth + foffset) * Main.scale);
	}

}
