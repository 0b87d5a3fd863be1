/*
 * Groups the timed points of one stroke with its pen type and stroke color ints. Points keep their
 * insertion order, and getTimedPoints hands out the live list, so edits made through it change the
 * stroke itself.
 */
package com.sydanor.pdf.handwriting;

import java.util.LinkedList;

public class SPStrokeTimedPoint {

	private int penType;
	private int strokeColor;
	private LinkedList<SPTimedPoint> timedPoints = new LinkedList<SPTimedPoint>();

	public boolean add(final SPTimedPoint point) {
		return this.timedPoints.add(point);
	}

	public void clear() {
		this.timedPoints.clear();
	}
	public int getPenType() {
		return this.penType;
	}

	public int getStrokeColor() {
		return this.strokeColor;
	}

	public LinkedList<SPTimedPoint> getTimedPoints() {
		return this.timedPoints;
	}

	public void setPenType(int penType) {
		this.penType = penType;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

}
