/*
 * Wraps a native OFD custom tag node and walks the tag tree through child and next-sibling
 * handles. A null return ends the walk. Each wrapper keeps the document handle, which the text,
 * position and highlight calls need. getTextRect walks a native linked list of highlight records,
 * groups their rectangles by page, and frees the list once it is done.
 */
package com.almetix.ireader.core;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class KgOfdCustomtag {
	private final String logTag = "KgOfdCustomtag";
	private long docHandle;
	private long handle;

	public KgOfdCustomtag(long docHandle, long customTagHandle) {
		this.handle = customTagHandle;
		this.docHandle = docHandle;
	}

	/**
	 * A zero native handle means there is no first child. Child and sibling wrappers inherit the
	 * same document handle.
	 */
	public KgOfdCustomtag getChild() {
		long result = Down(handle);
		if (result != 0) {
			return new KgOfdCustomtag(this.docHandle, result);
		} else {
			return null;
		}
	}

	public KgOfdCustomtag getNext() {
		long result = Next(handle);
		if (result != 0) {
			return new KgOfdCustomtag(this.docHandle, result);
		} else {
			return null;
		}
	}

	/**
	 * The first element is a 1-based page number and is made 0-based; the other elements are
	 * returned as native code gave them.
	 */
	public int[] getPosition() {
		int[] pos = getCustomtagPos(docHandle, handle);
		if (pos != null && pos.length != 0) {
			pos[0] = pos[0] - 1;
		}
		return pos;
	}

	public String getText() {
		return getCustomtagText(docHandle, handle);
	}

	/**
	 * Each record is [page, x, y, width, height], with page counted from 1. For example, {2, 10,
	 * 20, 30, 5} adds RectF(10, 20, 40, 25) under key 1. Records that return null are skipped, but
	 * traversal still moves on to the next one.
	 */
	public HashMap<Integer, ArrayList<RectF>> getTextRect() {
		Log.i(logTag, "====getTextRect call");
		HashMap<Integer, ArrayList<RectF>> result = new HashMap<Integer, ArrayList<RectF>>();
		long hightLightObj = getHighLight(docHandle, handle);
		// The head is kept because the walk overwrites hightLightObj, and freeing needs the start
		// of the list.
		long hightLightHead = hightLightObj;
		Log.i(logTag, "====getTextRect hightLightObj:" + hightLightObj);
		while (hightLightObj != 0) {
			float[] hightLightRect = getHighLightInfo(docHandle, hightLightObj);
			if (hightLightRect != null) {
				int pageIndex = (int) hightLightRect[0] - 1;
				if (result.containsKey(pageIndex)) {
					result.get(pageIndex)
							.add(new RectF(hightLightRect[1],
									hightLightRect[2], hightLightRect[1]
											+ hightLightRect[3],
									hightLightRect[2] + hightLightRect[4]));
				} else {
					ArrayList<RectF> list = new ArrayList<RectF>();
					list.add(new RectF(hightLightRect[1], hightLightRect[2],
							hightLightRect[1] + hightLightRect[3],
							hightLightRect[2] + hightLightRect[4]));
					result.put(pageIndex, list);
				}
			}
			hightLightObj = getHighLightNext(docHandle, hightLightObj);
			Log.i(logTag, "====getTextRect hightLightObj next:" + hightLightObj);
		}
		// The free call runs even when the head is 0, and it happens after every record has been
		// read.
		getHighLightFree(docHandle, hightLightHead);

		return result;
	}

	public String getTitle() {
		return getCustomtagName(handle);
	}

	public native long Down(long handle);

	public native long Next(long handle);

	public native String getCustomtagName(long handle);

	public native int[] getCustomtagPos(long docHandle, long handle);

	public native String getCustomtagText(long docHandle, long handle);

	public native long getHighLight(long docHandle, long handle);

	public native long getHighLightNext(long docHandle, long hHighlight);

	public native long getHighLightFree(long docHandle, long hHighlight);

	public native float[] getHighLightInfo(long docHandle, long hHighlight);
}
