/*
 * Mutable record of one stroke: its points in order, plus pen color, zoom, width, type and a dirty
 * rectangle. The getters return the internal objects, so a caller that edits the returned list
 * changes the stroke itself.
 */
package com.almetix.sdk.handwriting;

import android.graphics.RectF;

import java.util.LinkedList;

public class KGHandwritingStroke {
	private int strokeColor;
	private float strokeZoom;
	private LinkedList<KGHandwritingPoint> points;
	/**
	 * Allocated once; setDirtyRect copies the values into it, so later changes to the argument do
	 * not reach the stroke.
	 */
	private RectF dirtyRect;

	private float penWidth;

	private int penType;

	public KGHandwritingStroke() {
		points = new LinkedList<KGHandwritingPoint>();
		dirtyRect = new RectF();
	}

	public boolean add(KGHandwritingPoint point) {
		return points.add(point);
	}

	public void clear() {
		// Removes only the points; color, width, type, zoom and dirty rect keep their values.
		points.clear();
	}

	public RectF getDirtyRect() {
		return dirtyRect;
	}

	public int getPenType() {
		return penType;
	}

	public float getPenWidth() {
		return penWidth;
	}

	public LinkedList<KGHandwritingPoint> getPoints() {
		return points;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeZoom() {
		return strokeZoom;
	}

	public void setDirtyRect(RectF rect) {
		dirtyRect.set(rect);
	}

	public void setPenType(int penType) {
		this.penType = penType;
	}

	public void setPenWidth(float penWidth) {
		this.penWidth = penWidth;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setStrokeZoom(float strokeZoom) {
		this.strokeZoom = strokeZoom;
	}

}
