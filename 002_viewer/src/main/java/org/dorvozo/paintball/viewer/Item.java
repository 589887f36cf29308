package org.dorvozo.paintball.viewer;

import javafx.scene.image.ImageView;

/**
 * The Item class stores the position of an item on the board and the
 * ImageView that displays it.
 */
public class Item{
	/**
	 * Grid cell used by Command.findItem; updating it through setX or setY changes which commands
	 * match this item.
	 */
	int x;
	int y;
	ImageView iv;
	
	/**
	 * Constructor to set up the Item class. The parameters include the x and y
	 * coordinate for storage on the board, and the ImageView is for what image
	 * gets displayed.
	 */
	public Item(int x, int y, ImageView iv){
		this.x = x;
		this.y = y;
		this.iv = iv;
	}
	
	//Getters and setters.
	
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public ImageView getIv() {
		return iv;
	}

	/**
	 * Only the reference is swapped; the old ImageView stays wherever it was added to the scene.
	 */
	public void setIv(ImageView iv) {
		this.iv = iv;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
}
