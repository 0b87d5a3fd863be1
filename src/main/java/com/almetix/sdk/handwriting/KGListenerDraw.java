/*
 * Draws path geometry from the engine onto an Android Canvas. The caller must supply path, canvas
 * and paint through the setters before callbacks arrive, because no method checks for null. Single
 * callbacks build the Path step by step, and OnCompose replays a batch of the same operations.
 */
package com.almetix.sdk.handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

public class KGListenerDraw implements KGHandwritingListener {

	private final static String TAG = "KGListenerDraw";

	private Paint paint;
	private Canvas canvas;
	private Path path;
	/**
	 * Must equal the codes in AlmetixHandwriting.
	 */
	public final static int ID_ONPREPAREPATH = 0;
	public final static int ID_ONADDMOVETO = 1;
	public final static int ID_ONADDBEZIERPATH = 2;
	public final static int ID_ONCLOSEPATH = 3;
	public final static int ID_ONFILLPATH = 4;

	public void OnAddBezierPath(float x0, float y0, float x1, float y1,
			float x2, float y2) {
		path.cubicTo(x0, y0, x1, y1, x2, y2);
	}

	public void OnAddMoveTo(float x, float y) {
		path.moveTo(x, y);
	}

	public void OnClosePath() {
		path.close();
	}

	public void OnCompose(int nCount, int[] nIds, float[] x1, float[] y1,
			float[] x2, float[] y2, float[] x3, float[] y3) {
		if (nCount <= 0)
			return;
		// For example, nIds {0,1,2,4} rewinds, moves to (x1[1],y1[1]), adds a cubic through index
		// 2's points, then draws; every array needs at least nCount entries.
		for (int i = 0; i < nCount; i++) {
			switch (nIds[i]) {
			case ID_ONPREPAREPATH:
				path.rewind();
				Log.i(TAG, "====KGListenerDraw rewind");
				break;
			case ID_ONADDMOVETO:
				path.moveTo(x1[i], y1[i]);
				break;
			case ID_ONADDBEZIERPATH:
				path.cubicTo(x1[i], y1[i], x2[i], y2[i], x3[i], y3[i]);
				break;
			case ID_ONCLOSEPATH:
				path.close();
				break;
			case ID_ONFILLPATH:
				// Unlike OnFillPath, this does not rewind, so the path keeps its segments until a
				// later prepare code.
				canvas.drawPath(path, paint);
				break;
			default:
				break;
			}
		}

	}

	public void OnFillPath() {
		canvas.drawPath(path, paint);
		// Rewinding after drawing clears the path for the next shape while keeping its storage for
		// reuse.
		path.rewind();
	}

	public void OnPreparePath() {
		path.rewind();
	}

	public void OnStrokeBeginning() {

	}

	public void OnStrokeEnd() {

	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setPDFStr(StringBuilder mPDFStr) {
	}

}
