package org.dorvozo.paintball.viewer;

import java.util.ArrayList;

import javafx.animation.KeyValue;
import javafx.beans.property.DoubleProperty;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * The command class stores commands for the movie player in order to write to
 * an image view according to what is written in the log file.
 * 
 */
public class Command {
	/**
	 * Grid cell the command acts on; findItem matches board items against it.
	 */
	int x;
	int y;
	/**
	 * Stay 0 until setEndX or setEndY is called, so a move KeyValue built earlier targets the
	 * origin.
	 */
	int endX;
	int endY;
	char type;
	ImageView child;
	Image img;

	/**
	 * The constructor for Command. The command class contains information
	 * obtained in the line of the log file including the x and y coordinates of
	 * an item, which ImageView to update, and what image to replace it with.
	 * The ImageView parameter iv is the imageview associated with the child
	 * which is performing an action. The x and y coordinate points are where
	 * the item is acted upon, and img is the image that gets placed there. The
	 * type character identifies the kind of command.
	 */
	public Command(int x, int y, ImageView iv, Image image, char t) {
		this.x = x;
		this.y = y;
		child = iv;
		img = image;
		type = t;
	}

	/**
	 * Performs a rotation action.
	 */
	public void execute() {
		// Replaces only the child's picture; position and the board are left unchanged.
		child.setImage(img);
	}

	/**
	 * Performs a "fire" or "move" action on the board.
	 * 
	 * @param board
	 *            board (item list) to remove from/change
	 */
	public void execute(ArrayList<Item> board, boolean isFired) {
		Item needsChanging = findItem(board);

		// When an item is found, indexOf locates that same object because Item does not override
		// equals, so its ImageView gets the new image.
		if (needsChanging != null)
			board.get(board.indexOf(needsChanging)).getIv().setImage(img);
	}

	/**
	 * Sets up a moving command so that future calls to keyFrame will update the
	 * moving item.
	 * 
	 * @param coord
	 *            'x' for the x coordinate, anything else for the y coordinate
	 * @return a KeyValue that moves the child to the stored end coordinate
	 */
	public KeyValue execute(char coord) {
		// The KeyValue captures the end value now, so setEndX and setEndY must be called before
		// this.
		return new KeyValue(getCoordProperty(coord), getEnd(coord));
	}

	/**
	 * Generic method to obtain the coordinate property of the child.
	 * 
	 * @param coord
	 *            'x' for the x property, anything else for the y property
	 * @return the DoubleProperty associated with this child.
	 */
	private DoubleProperty getCoordProperty(char coord) {
		// Any character other than 'x', including 'X', selects the y property.
		return coord == 'x' ? child.xProperty() : child.yProperty();
	}

	/**
	 * Generic method to obtain the coordinate value at the end of a child. This
	 * needs to be set by setEndX and setEndY first.
	 * 
	 * @param coord
	 *            'x' for the end x value, anything else for the end y value
	 * @return the stored end coordinate.
	 */
	private int getEnd(char coord) {
		return coord == 'x' ? endX : endY;
	}

	/**
	 * findItem finds an Item on the board that matches the slot that we're
	 * replacing.
	 * 
	 * @param board
	 *            the board where the item should be found
	 * @return the item with the matching coordinates, or null if the item does
	 *         not exist
	 */
	private Item findItem(ArrayList<Item> board) {
		// Returns the first item at (x, y); later items at the same cell are never reached.
		for (Item item : board) {
			if (item.getX() == this.x && item.getY() == this.y)
				return item;
		}

		return null;
	}

	/**
	 * Used to set the ending x coordinate so that the keyvalue can calculate.
	 * 
	 * @param x
	 */
	public void setEndX(int x) {
		endX = x;
	}

	/**
	 * Used to set the ending y coordinate so that the keyvalue can calculate.
	 * 
	 * @param y
	 */
	public void setEndY(int y) {
		endY = y;
	}

	/**
	 * Checks the command type so that MoviePlayer can do extra work once the
	 * command has finished executing.
	 * 
	 * @return the type of the command.
	 */
	public char getType() {
		return type;
	}
}
