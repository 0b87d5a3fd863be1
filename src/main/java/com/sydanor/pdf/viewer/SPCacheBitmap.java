/*
 * Pairs a bitmap with the Rect it covers and a page index. The edge getters read the stored Rect
 * directly, so that Rect must be non-null before they are called.
 */
package com.sydanor.pdf.viewer;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class SPCacheBitmap {

	private Rect rect;
	private Bitmap bitmap;
	private int pageIndex;

	/**
	 * Stores the given references as they are, so later changes to r show through this object.
	 */
	public SPCacheBitmap(Rect r, Bitmap b, int page) {
		this.rect = r;
		this.bitmap = b;
		this.pageIndex = page;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getBottom() {
		return rect.bottom;
	}

	public int getLeft() {
		return rect.left;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public Rect getRect() {
		return this.rect;
	}

	public int getRight() {
		return rect.right;
	}

	public int getTop() {
		return rect.top;
	}

	public void setBitmap(Bitmap b) {
		this.bitmap = b;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setRect(Rect r) {
		this.rect = r;
	}
	
}
