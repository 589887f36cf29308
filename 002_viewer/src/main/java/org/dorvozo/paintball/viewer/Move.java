package org.dorvozo.paintball.viewer;

import javafx.animation.KeyValue;
import javafx.scene.image.ImageView;

/**
 * This class used to store the information about the movement turns of each
 * child. The class also calculates the changing x, y coordinates of each child.
 * 
 */
public class Move {

	/**
	 * Times are in milliseconds; endTime must exceed beginTime, because equal times divide by
	 * zero.
	 */
	private int beginTime;
	private int endTime;
	private int childNum;
	private Location begin;
	private Location end;

	/**
	 * Constructor for Move Creates a move object that stores the beginning
	 * and end locations.
	 * 
	 * @param beginT
	 *            - the beginning time in milliseconds
	 * @param endT
	 *            - the ending time in milliseconds
	 * @param child
	 *            - the number of the child that is moving
	 * @param b
	 *            - the Location the child is moving from
	 * @param e
	 *            - the Location for the destination
	 */
	public Move(int beginT, int endT, int child, Location b, Location e) {
		this.beginTime = beginT;
		this.endTime = endT;
		this.childNum = child;
		this.begin = b;
		this.end = e;
	}

	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	public void setBegin(Location begin) {
		this.begin = begin;
	}

	public int getBeginTime() {
		return beginTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public Location getBegin() {
		return begin;
	}

	public Location getEnd() {
		return end;
	}

	public int getChildNum() {
		return childNum;
	}

	/**
	 * Method that updates x coordinate of a Child for each frame.
	 * 
	 * @param time
	 *            - current time of the frame in milliseconds
	 * @param child
	 *            - the ImageView for the child that is moving
	 * @return a KeyValue that stores the changing value
	 */
	public KeyValue calculateXVal(double time, ImageView child) {

		// Computed as a double, so the fraction below is never truncated.
		double currentLength = (endTime - beginTime);
		double currentDistance = (end.getX() - begin.getX());
		// Linear interpolation in grid cells, e.g. begin 2, end 6, times 0 to 1000, time 250 gives
		// 4 * 0.25 + 2 = 3.
		double newEnd = (currentDistance
				* ((time - beginTime) / currentLength) + begin.getX());

		// Set the end position of the image view as the new calculated value.
		// Return the key value.
		KeyValue out = new KeyValue(child.xProperty(), newEnd
				* MoviePlayer.pictureWidth);

		// Move the beginning pixel to the new location in order to calculate
		// for the next
		// frame.
		begin.setX(newEnd);
		System.out.println("begin x = " + begin.getX() + " at time " + time);
		System.out.println("end x = " + end.getX() + " at time " + time);

		return out;
	}

	/**
	 * Method that updates y coordinate of a Child for each frame.
	 * 
	 * @param time
	 *            - current time of the frame in milliseconds
	 * @param child
	 *            - the ImageView for the child that is moving
	 * @return a KeyValue that stores the changing value
	 */
	public KeyValue calculateYVal(double time, ImageView child) {
		// An int here, but time is a double, so the division is still floating point.
		int currentLength = endTime - beginTime;
		double currentDistance = (end.getY() - begin.getY());

		double newEnd = (currentDistance
				* ((time - beginTime) / currentLength) + begin.getY());

		// Set the end position of the image view as the new calculated value.
		// Return the key value.
		KeyValue out = new KeyValue(child.yProperty(), newEnd
				* MoviePlayer.pictureWidth);

		// Move the beginning pixel to the new location in order to calculate
		// for the next frame.
		begin.setY(newEnd);
		System.out.println("begin y = " + begin.getY() + " at time " + time);
		System.out.println("end y = " + end.getY() + " at time " + time);


		return out;
	}

}
