/*
 * Collects engine geometry into a caller-supplied Path without drawing anything. The canvas, paint
 * and PDF setters are ignored, and the fill callback does nothing, so the built path stays in the
 * supplied Path object for the caller to use. setPath must be called before any callback.
 */
package com.almetix.sdk.handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

public class KGListenerEraser implements KGHandwritingListener {

	private Path path;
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
		for (int i = 0; i < nCount; i++) {
			// Same as the drawing listener except that the fill code falls to default, so a batch
			// never draws.
			switch (nIds[i]) {
			case ID_ONPREPAREPATH:
				path.rewind();
				Log.i("KGListenerEraser", "====KGListenerEraser rewind");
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
			default:
				break;
			}
		}

	}

	/**
	 * Neither draws nor rewinds, so the path keeps its contents until the next prepare.
	 */
	public void OnFillPath() {
	}

	public void OnPreparePath() {
		path.rewind();
	}

	public void OnStrokeBeginning() {

	}

	public void OnStrokeEnd() {

	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setCanvas(Canvas canvas) {

	}

	public void setPDFStr(StringBuilder mPDFStr) {
	}

	public void setPaint(Paint paint) {

	}
}
