/*
 * Wraps a native handwriting engine that is loaded when the class initializes and reached through
 * one shared instance. createHandwriting stores an opaque native handle, and FreeHandwriting
 * releases it and resets it to zero. The other instance methods pass the handle to a native call
 * and do nothing, or return false or 0, while it is zero, so createHandwriting must run first. Pen
 * samples go in through lineDown, lineMove and lineUp. The engine reports the resulting path
 * geometry through the OnLineListener registered with setLineListener.
 */
package com.almetix.sdk.handwriting;

public class AlmetixHandwriting {
	static {
		// Loading happens during class initialization, so if the library is missing, the first use
		// of the class fails with UnsatisfiedLinkError.
		System.loadLibrary("kinggridhandwriting-lib");
	}

	/**
	 * Operation codes that appear in the nIds array given to OnCompose; each listener class
	 * repeats these values, and they must stay equal.
	 */
	public final static int ID_ONPREPAREPATH = 0;
	public final static int ID_ONADDMOVETO = 1;
	public final static int ID_ONADDBEZIERPATH = 2;
	public final static int ID_ONCLOSEPATH = 3;
	public final static int ID_ONFILLPATH = 4;

	/**
	 * Zero means no native object; resetting it after freeing makes a second FreeHandwriting call
	 * a no-op.
	 */
	private long handle;

	public static class SingletonHolder {
		/**
		 * Built on the first getInstance call, because that call is what initializes the holder
		 * class; JVM class initialization makes that creation happen once.
		 */
		public static AlmetixHandwriting INSTANCE = new AlmetixHandwriting();

		private SingletonHolder() {
		}
	}

	public static AlmetixHandwriting getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void FreeHandwriting() {
		if (handle != 0) {
			kgFreeHandwriting(handle);
			handle = 0;
		}
	}

	public Boolean createHandwriting() {
		handle = kgCreateHandwriting();
		// Reports success only when the native side returned a non-zero handle.
		return handle != 0;
	}

	public boolean getCompose() {
		if (handle != 0) {
			return kgGetCompose(handle);
		}
		return false;
		
	}
	
	public float getPenWidth() {
		if (handle != 0) {
			return kgGetPenWidth(handle);
		}
		return 0f;
	}
	

	public void invalidate() {
		if (handle != 0) {
			kgInvalidate(handle);
		}
	}

	public void lineDown(float x, float y, float z) {
		if (handle != 0) {
			kgLineDown(handle, x, y, z);
		}
	}

	public void lineMove(float x, float y, float z, boolean bPaint) {
		if (handle != 0) {
			kgLineMove(handle, x, y, z, bPaint);
		}
	}
	
	
	
	public void lineUp(float x, float y, float z, boolean bPaint) {
		if (handle != 0) {
			kgLineUp(handle, x, y, z, bPaint);
		}
	}

	public void setCompose(boolean compose) {
		if (handle != 0) {
			kgSetCompose(handle, compose);
		}

	}

	/**
	 * A listener passed before createHandwriting is dropped silently, because no handle exists
	 * yet.
	 */
	public void setLineListener(OnLineListener listener) {
		if (handle != 0) {
			kgSetLineListener(handle, listener);
		}
	}

	public void setPenWidth(float penWidth) {
		if (handle != 0) {
			kgSetPenWidth(handle, penWidth);
		}
	}

	private native long kgCreateHandwriting();

	private native void kgFreeHandwriting(long handle);

	private native boolean kgGetCompose(long handle);
	
	private native float kgGetPenWidth(long handle);

	private native void kgInvalidate(long handle);

	private native void kgLineDown(long handle, float x, float y, float z);

	private native void kgLineMove(long handle, float x, float y, float z,
			boolean bPaint);

	private native void kgLineUp(long handle, float x, float y, float z,
			boolean bPaint);

	private native void kgSetCompose(long handle, boolean isCompose);

	private native void kgSetLineListener(long handle, OnLineListener listener);

	private native void kgSetPenWidth(long handle, float penWidth);

	/**
	 * Callbacks from the engine; in OnCompose, each index i below nCount pairs the operation code
	 * nIds[i] with its coordinates in x1..y3[i].
	 */
	public interface OnLineListener {
		void OnAddBezierPath(float x0, float y0, float x1, float y1, float x2,
				float y2);

		void OnAddMoveTo(float x, float y);

		void OnClosePath();

		void OnCompose(int nCount, int[] nIds, float[] x1, float[] y1,
				float[] x2, float[] y2, float[] x3, float[] y3);

		void OnFillPath();

		void OnPreparePath();

		void OnStrokeBeginning();

		void OnStrokeEnd();
	}
}
