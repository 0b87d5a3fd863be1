/*
 * A movable, resizable selection rectangle drawn over another view. The frame is stored in
 * floatFrame in unmapped coordinates, and computeFrameRect maps it through a copy of pdfView's
 * matrix into areaFrame, which is the pixel rectangle that onDraw strokes and that hitTest
 * measures against. On ACTION_DOWN, onTouchEvent records which edges or the interior were hit.
 * Each later ACTION_MOVE passes the finger delta to dragEdge, which rescales it into floatFrame
 * units and calls moveFrame or resizeFrame. Both of those clamp the frame to screenRect and
 * recompute areaFrame, and DragMode chooses the stroke color.
 */
package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class AreaView extends View {

	/**
	 * Pixel rectangle that is drawn, obtained by rounding floatFrame after mapping. It is
	 * recomputed after every change to floatFrame.
	 */
	private Rect areaFrame = new Rect();
	/**
	 * Frame in unmapped coordinates, and the value that all moves and resizes change.
	 */
	private RectF floatFrame = new RectF();

	private DragMode mode = DragMode.NONE;

	private int normalColor;
	private int growColor;

	private float touchX;
	private float touchY;

	private Paint paint;

	private int activeEdge = EDGE_NONE;

	/**
	 * Clamping bounds for the frame. getScreenRect builds them lazily from viewWidth and
	 * viewHeight unless setScreenRect supplied them first.
	 */
	private RectF screenRect;

	// Hit-test flags; EDGE_NONE is always set, the edge bits are OR-ed onto it
	private static final int EDGE_NONE = 0x01;
	private static final int EDGE_LEFT = 0x02;
	private static final int EDGE_RIGHT = 0x04;
	private static final int EDGE_TOP = 0x08;
	private static final int EDGE_BOTTOM = 0x10;
	private static final int EDGE_MOVE = 0x20;

	private Matrix matrix;

	private float viewWidth, viewHeight;

	private Context context;

	public AreaView(Context context, View pdfView, float pdfScreenWidth, float pdfScreenHeight) {
		super(context);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		viewWidth = pdfScreenWidth;
		viewHeight = pdfScreenHeight;
		captureMatrix(pdfView);
		initFrame();
	}

	private void captureMatrix(View pdfView) {
		// View.getMatrix exists only from API 11. On older devices matrix stays null and
		// computeFrameRect uses floatFrame unchanged.
		if (11 <= Build.VERSION.SDK_INT) {
			matrix = new Matrix(pdfView.getMatrix());
		}
	}

	private void initFrame() {
		normalColor = Color.parseColor("#7B68EE");
		growColor = Color.parseColor("#87CEEB");
		// The initial frame is a quarter of the width and a twelfth of the height, centred
		// horizontally and within the top two thirds. For an 800x1200 view it is 200x100 at left
		// 300, top (800-100)/2 = 350.
		float width = this.viewWidth * 1 / 4;
		float height = this.viewHeight * 1 / 12;

		float left = (viewWidth - width) / 2;
		float top = (viewHeight * 2 / 3 - height) / 2;
		floatFrame.set(left, top, left + width, top + height);
		areaFrame = computeFrameRect();
		invalidate();
	}

	private void moveFrame(float dx, float dy) {
		Rect invalid = new Rect(areaFrame);
		getScreenRect();

		floatFrame.offset(dx, dy);

		// The first offset pushes the frame right or down if it overran the left or top. The
		// second pulls it back if it overran the right or bottom. With a screen of 0..800, a frame
		// at left -20 shifts by +20.
		floatFrame.offset(Math.max(0, screenRect.left - floatFrame.left),
				Math.max(0, screenRect.top - floatFrame.top));

		floatFrame.offset(Math.min(0, screenRect.right - floatFrame.right),
				Math.min(0, screenRect.bottom - floatFrame.bottom));

		areaFrame = computeFrameRect();
		invalid.union(areaFrame);
		// The dirty region covers both the old and new frames, grown by 10 px so the 5 px stroke
		// that straddles each edge is repainted.
		invalid.inset(-10, -10);
		invalidate(invalid);
	}

	private RectF getScreenRect() {
		if (null == screenRect) {
			if (0 != viewWidth && 0 != viewHeight) {
				screenRect = new RectF(0, 0, viewWidth, viewHeight);
			}
		}
		return screenRect;
	}

	private void setMode(DragMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			invalidate();
		}
	}

	public Rect getAreaFrameRect() {
		if (null == this.areaFrame) {
			return computeFrameRect();
		}
		return areaFrame;
	}

	public RectF getFloatFrameRect() {
		return floatFrame;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (null == areaFrame) {
			Log.v("tbz", "frame is null");
		}
		if (mode != DragMode.GROW) {
			paint.setColor(normalColor);
		} else {
			paint.setColor(growColor);
		}
		canvas.drawRect(areaFrame, paint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int edge = hitTest(event.getX(), event.getY());
			// hitTest ORs edge bits onto EDGE_NONE, so any edge hit or an interior hit differs
			// from EDGE_NONE. A touch outside the frame leaves the current state unchanged.
			if (edge != EDGE_NONE) {
				activeEdge = edge;
				touchX = event.getX();
				touchY = event.getY();
				setMode((edge == EDGE_MOVE) ? DragMode.MOVE : DragMode.GROW);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activeEdge = EDGE_NONE;
			setMode(DragMode.NONE);
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeEdge != EDGE_NONE) {
				float dx = event.getX() - touchX;
				float dy = event.getY() - touchY;
				dragEdge(activeEdge, dx, dy);
				// The touch point is updated after each move, so every delta is measured from the
				// previous event rather than from the initial down.
				touchX = event.getX();
				touchY = event.getY();
			}
			break;
		}
		// Returning true for every event keeps the MOVE and UP events coming to this view.
		return true;
	}

	public void setScreenRect(RectF screenRect) {
		this.screenRect = screenRect;
	}

	// Returns the edge flags near the point, or EDGE_MOVE when it lies inside the frame
	private int hitTest(float x, float y) {
		int res = EDGE_NONE;
		Rect r = computeFrameRect();
		// Edges use a 15 px tolerance on both sides of the line. Near a corner two flags are set,
		// for example EDGE_LEFT together with EDGE_TOP.
		boolean yInside = y >= (r.top - 15) && y < (r.bottom + 15);
		boolean xInside = x >= (r.left - 15) && x < (r.right + 15);
		if (Math.abs(r.left - x) < 15 && yInside) {
			res |= EDGE_LEFT;
		}
		if (Math.abs(r.right - x) < 15 && yInside) {
			res |= EDGE_RIGHT;
		}
		if (Math.abs(r.top - y) < 15 && xInside) {
			res |= EDGE_TOP;
		}
		if (Math.abs(r.bottom - y) < 15 && xInside) {
			res |= EDGE_BOTTOM;
		}
		// The interior counts as a move only when no edge was hit. The point is truncated to int
		// for Rect.contains.
		if (res == EDGE_NONE && r.contains((int) x, (int) y)) {
			res = EDGE_MOVE;
		}
		return res;
	}

	private void resizeFrame(float dx, float dy) {

		RectF r = new RectF(floatFrame);
		getScreenRect();

		// inset(-dx) adds 2*dx to the width, so growth is capped at the screen width. With a
		// screen 800 wide, width 700 and dx 80, 860 > 800 gives dx = 50 and a width of 800.
		if (dx > 0F && r.width() + 2 * dx > screenRect.width()) {
			dx = (screenRect.width() - r.width()) / 2;
		}

		if (dy > 0F && r.height() + 2 * dy > screenRect.height()) {
			dy = (screenRect.height() - r.height()) / 2;
		}

		r.inset(-dx, -dy);

		// A minimum size of 25 units is enforced by widening symmetrically around the centre.
		if (r.width() < 25F) {
			r.inset(-(25F - r.width()) / 2, 0);
		}

		if (r.height() < 25F) {
			r.inset(0, -(25F - r.height()) / 2);
		}

		// After growing, an overrun on one side is corrected by shifting the frame back inside.
		// Only one side is adjusted per axis.
		if (r.left < screenRect.left) {
			r.offset(screenRect.left - r.left, 0);
		} else if (r.right > screenRect.right) {
			r.offset(-(r.right - screenRect.right), 0);
		}

		if (r.top < screenRect.top) {
			r.offset(0, screenRect.top - r.top);
		} else if (r.bottom > screenRect.bottom) {
			r.offset(0, -(r.bottom - screenRect.bottom));
		}
		floatFrame.set(r);

		areaFrame = computeFrameRect();
		invalidate();
	}

	private void dragEdge(int edge, float dx, float dy) {
		Rect r = computeFrameRect();
		if (edge == EDGE_NONE)
			return;
		if (edge == EDGE_MOVE) {
			// Deltas arrive in screen pixels and are scaled by floatFrame/areaFrame size. If the
			// matrix doubles the size, a 200 px wide frame is 100 units, so a 20 px drag moves 10
			// units.
			moveFrame(dx * (floatFrame.width() / r.width()), dy * (floatFrame.height() / r.height()));
		} else {
			// A pure top or bottom edge ignores horizontal motion, and a pure left or right edge
			// ignores vertical motion. A corner keeps both deltas.
			if ((edge & (EDGE_LEFT | EDGE_RIGHT)) == 0) {
				dx = 0;
			} else if ((edge & (EDGE_TOP | EDGE_BOTTOM)) == 0) {
				dy = 0;
			}
			// Dragging the left or top edge outward gives a negative delta, so the delta is
			// negated to grow. resizeFrame then applies the amount to both opposite sides.
			resizeFrame(dx * (((edge & EDGE_LEFT) != 0) ? -1 : 1) * (floatFrame.width() / r.width()), dy
					* (((edge & EDGE_TOP) != 0) ? -1 : 1) * (floatFrame.height() / r.height()));
		}
	}

	private Rect computeFrameRect() {
		RectF zoom = new RectF(floatFrame.left, floatFrame.top, floatFrame.right, floatFrame.bottom);
		if (null != matrix)
			matrix.mapRect(zoom);
		// Each side is rounded separately to whole pixels.
		return new Rect(Math.round(zoom.left), Math.round(zoom.top), Math.round(zoom.right), Math.round(zoom.bottom));
	}

	public enum DragMode {
		NONE, MOVE, GROW,
	}

}
