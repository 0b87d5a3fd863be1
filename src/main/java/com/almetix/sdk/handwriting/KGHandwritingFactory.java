/*
 * Holds one lazily created factory that builds a listener of every Type up front and returns that
 * same object on each request. Setters called on a listener, such as its canvas, path or text
 * buffer, therefore affect every caller that asked for that type.
 */
package com.almetix.sdk.handwriting;

import android.util.Log;

public class KGHandwritingFactory {

	private final static String TAG = "KGHandwritingFactory";

	public enum Type {
		SAVEPDF, DRAW, ERASER, SAVEOFD
	}

	private static KGHandwritingFactory instance;
	private KGHandwritingListener savePdfListener;
	private KGHandwritingListener drawListener;
	private KGHandwritingListener eraserListener;
	private KGHandwritingListener saveOfdListener;

	private KGHandwritingFactory() {
		Log.i(TAG, "====KGHandwritingFactory init");
		savePdfListener = new KGListenerSavePDF();
		drawListener = new KGListenerDraw();
		eraserListener = new KGListenerEraser();
		saveOfdListener = new KGListenerSaveOFD();
	}

	public static KGHandwritingFactory getInstance() {
		Log.i(TAG, "====KGHandwritingFactory getInstance");
		if (instance == null)
			instance = new KGHandwritingFactory();
		return instance;
	}

	public KGHandwritingListener getListener(Type type) {
		if (type == Type.SAVEPDF)
			return savePdfListener;
		if (type == Type.DRAW) {
			Log.i(TAG, "====KGHandwritingFactory getListener DRAW");
			return drawListener;
		}
		if (type == Type.ERASER)
			return eraserListener;
		if (type == Type.SAVEOFD)
			return saveOfdListener;
		// Reached only for a null type, since all four enum values return earlier.
		return null;

	}
}
