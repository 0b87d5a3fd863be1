/*
 * Turns OnCompose batches into PDF content-stream path operators and appends them to the caller's
 * StringBuilder, set through setPDFStr. Moves become "m" and cubic curves become "c". At the end
 * of each stroke, the path is closed with "h" and filled with "f". The single geometry callbacks
 * write nothing.
 */
package com.almetix.sdk.handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import java.util.Locale;

public class KGListenerSavePDF implements KGHandwritingListener {

	private final static String TAG = "KGListenerSavePDF";

	private StringBuilder content;

	public final static int ID_ONPREPAREPATH = 0;
	public final static int ID_ONADDMOVETO = 1;
	public final static int ID_ONADDBEZIERPATH = 2;
	public final static int ID_ONCLOSEPATH = 3;
	public final static int ID_ONFILLPATH = 4;

	public void OnAddBezierPath(float x0, float y0, float x1, float y1,
			float x2, float y2) {
	}

	public void OnAddMoveTo(float x, float y) {
	}

	public void OnClosePath() {
	}

	public void OnCompose(int nCount, int[] nIds, float[] x1, float[] y1,
			float[] x2, float[] y2, float[] x3, float[] y3) {
		if (nCount <= 0)
			return;
		for (int i = 0; i < nCount; i++) {
			switch (nIds[i]) {
			case ID_ONPREPAREPATH:
				break;
			case ID_ONADDMOVETO:
				// For example, a move to (10.5, 20) in an empty buffer gives "10.500 20.000 m";
				// later moves begin with a newline.
				String manPdfString = (content.length() <= 0) ? "%.3f %.3f m"
						: "\n%.3f %.3f m";
				content.append(String.format(Locale.US, manPdfString, x1[i], y1[i]));
				break;
			case ID_ONADDBEZIERPATH:
				// The "c" operator takes two control points and then the end point, each to three
				// decimals.
				content.append(String.format(Locale.US, "\n%.3f %.3f %.3f %.3f %.3f %.3f c", x1[i],
						y1[i], x2[i], y2[i], x3[i], y3[i]));
				break;
			default:
				break;
			}
		}

	}

	public void OnFillPath() {
	}

	public void OnPreparePath() {
	}

	public void OnStrokeBeginning() {

	}

	public void OnStrokeEnd() {
		// " h" joins the last command's line, and "f" goes on a new line; content must be set
		// before any stroke ends.
		content.append(" h\nf");
	}

	public void setPDFStr(StringBuilder mPDFStr) {
		Log.i(TAG, "====pdf " + TAG + " setPDFStr fun() called");
		// The caller's builder is kept as is, so the caller sees every appended operator.
		this.content = mPDFStr;
	}

	public void setCanvas(Canvas canvas) {

	}

	public void setPaint(Paint paint) {

	}

	public void setPath(Path path) {

	}

}
