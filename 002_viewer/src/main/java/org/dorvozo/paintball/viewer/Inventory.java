package org.dorvozo.paintball.viewer;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.beans.property.ObjectProperty;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.util.Duration;

/**
 * The inventory class is for storing information about inventory for Code
 * Clash players. The inventory includes boxes in the GUI for showing ammo
 * (and whether or not they're launcher-carrying), equipped shields, and the
 * child's coordinates.
 * 
 */
public class Inventory {
	private ImageView[] pictures = new ImageView[3];
	private Text coords;
	private int childNum;
	private double pictureWidth;
	private Text ammo;
	private Rectangle[] rects = new Rectangle[3];

	/**
	 * Constructor for inventory. It adds images corresponding to various
	 * inventory items to the GUI.
	 * 
	 * @param height
	 *            the height that these images should start at
	 * @param width
	 *            the width that these images should start at
	 * @param childNum
	 *            the number of the child
	 * @param root
	 *            the Group that these ImageViews will be added to for the GUI
	 */
	public Inventory(int height, int width, int childNum, Group root) {

		// Integer division before widening to double, e.g. height 831 gives 26.0, not 26.8.
		pictureWidth = height / 31;
		// For the creation of ImageViews
		for (int i = 0; i < pictures.length; i++) {
			pictures[i] = new ImageView();
			// Three square boxes sit side by side starting 60 pixels right of width, one
			// pictureWidth apart.
			pictures[i].setX(width + 60 + i * pictureWidth);
			// Each child gets its own row, one box height below the previous child and centred on
			// height / 2, which is also integer division.
			pictures[i].setY(height / 2 + childNum * pictureWidth - pictureWidth
					/ 2);
			pictures[i].setPreserveRatio(true);
			pictures[i].setFitWidth(pictureWidth);
			pictures[i].setSmooth(true);

			rects[i] = new Rectangle(pictureWidth, pictureWidth,
					Color.TRANSPARENT);
			rects[i].setX(width + 60 + i * pictureWidth);
			rects[i].setY(height / 2 + childNum * pictureWidth - pictureWidth
					/ 2);
			rects[i].setStroke(Color.BLACK);
		}
		// Starting state shows a launcher, no shield and paintballs, matching symbol 'b' plus the
		// ammo box.
		pictures[0].setImage(MoviePlayer.images.get("launcher"));
		pictures[1].setImage(MoviePlayer.images.get("empty"));
		pictures[2].setImage(MoviePlayer.images.get("paintballs"));

		// Creates ammo
		ammo = new Text(width + 60 + 2 * pictureWidth, pictureWidth
				* childNum + height / 2 + 5, "50");
		ammo.setStroke(Color.LIGHTSALMON);
		Rectangle aRect = new Rectangle(pictureWidth, pictureWidth, Color.TRANSPARENT);
		aRect.setX(width + 140);
		aRect.setY(height / 2 + childNum * pictureWidth - pictureWidth
				/ 2);
		aRect.setStroke(Color.BLACK);
		// Creates coordinate text
		coords = new Text(width + 5, pictureWidth * childNum + height / 2,
				"("+ MoviePlayer.childXCoords[childNum / 4][childNum % 4] + ", "
				+ MoviePlayer.childYCoords[childNum / 4][childNum % 4] + ")");

		// Add the new nodes to the root group so their display is activated
		root.getChildren()
				.addAll(pictures[0], pictures[1], pictures[2], ammo, coords, rects[0], rects[1], rects[2]);

	}

	/**
	 * getImageProperty is used to obtain the ObjectProperty of one ImageView so
	 * that a KeyValue can change it. This will most likely be used for
	 * KeyFrames.
	 * 
	 * @param slot
	 *            the item in the inventory that get changed. Currently, slot 0
	 *            is the launcher, and slot 1 is the shield
	 * @return the ObjectProperty that can be used for KeyFrames
	 */
	public ObjectProperty getImageProperty(int slot) {
		// Valid slots are 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
		return pictures[slot].imageProperty();
	}

	/**
	 * Gets the KeyValues necessary to change the items and ammo in the
	 * inventory. Currently, only launcher-carrying or not, and shield-carrying
	 * or not are supported.
	 * 
	 * @param symbol
	 *            one of the valid inventory codes from the log file, either a,
	 *            b, c, d, e, or f
	 * @param balls
	 *            the ammo text to display
	 */
	public KeyValue[] change(String symbol, String balls) {
		KeyValue[] out = new KeyValue[3];
		// Only the first character of symbol is used; an empty string throws
		// StringIndexOutOfBoundsException.
		Image[] images = getImages(symbol.charAt(0));
		out[0] = new KeyValue(pictures[0].imageProperty(), images[0]);
		out[1] = new KeyValue(pictures[1].imageProperty(), images[1]);
		// The third KeyValue changes the ammo text, not the paintballs picture, which keeps its
		// image.
		out[2] = new KeyValue(ammo.textProperty(), balls);

		return out;
	}

	/**
	 * helper method to get the desired images for a certain inventory slot.
	 * Currently, slot 0 is for launcher and slot 1 is for shield.
	 * 
	 * @param symbol
	 *            the code for the inventory state of the child.
	 * @return an array of valid Images for the inventory boxes
	 */
	private Image[] getImages(char symbol) {
		Image[] out = new Image[2];

		// Any character outside 'a' to 'f' leaves both entries null, so the boxes would be set to
		// no image.
		switch (symbol) {
		case 'a':
			out[0] = MoviePlayer.images.get("empty");
			out[1] = MoviePlayer.images.get("empty");
			break;
		case 'b':
			out[0] = MoviePlayer.images.get("launcher");
			out[1] = MoviePlayer.images.get("empty");
			break;
		case 'c':
			out[0] = MoviePlayer.images.get("empty");
			out[1] = MoviePlayer.images.get("shield");
			break;
		case 'd':
			out[0] = MoviePlayer.images.get("launcher");
			out[1] = MoviePlayer.images.get("shield");
			break;
		case 'e':
			out[0] = MoviePlayer.images.get("rfl");
			out[1] = MoviePlayer.images.get("empty");
			break;
		case 'f':
			out[0] = MoviePlayer.images.get("rfl");
			out[1] = MoviePlayer.images.get("shield");
			break;
		}

		return out;
	}

	/**
	 * Method to update the text in the GUI that's supposed to display the
	 * x and y coordinates of a child.
	 * 
	 * @param child
	 *            the ImageView of the child (unused)
	 * @param x
	 *            the new x coordinate of the child
	 * @param y
	 *            the new y coordinate of the child
	 * @param time
	 *            the time of the keyframe
	 * @param offset
	 *            unused
	 * @return a KeyFrame at the given time that calls the KeyValue for the
	 *         change
	 */
	public KeyFrame update(ImageView child, int x, int y, double time,
			int offset) {
		StringBuilder sb = new StringBuilder("(");
		sb.append(x);
		sb.append(", ");
		sb.append(y);
		sb.append(")");
		KeyValue coord = new KeyValue(coords.textProperty(), sb.toString());
		// Only the coordinate text changes; child and offset do not affect the result.
		return new KeyFrame(Duration.millis(time), coord);
	}

	/**
	 * Clear sets all of the ImageViews to a clear image so that things can be
	 * reused.
	 */
	public void clear() {
		// Clears the paintballs box too, which change() never touches.
		for (ImageView iv : pictures)
			iv.setImage(MoviePlayer.images.get("empty"));
		
		// Nodes stay in the group and are only made invisible, so the same Inventory can be filled
		// again.
		for (Rectangle rectangle : rects)
			rectangle.setStroke(Color.TRANSPARENT);
	
		ammo.setText("");
		ammo.setStroke(Color.TRANSPARENT);
		coords.setText("");
		coords.setStroke(Color.TRANSPARENT);
	}
}
