/*
 * Sends touch events to owner.mCopyView.eraserEvent when the pointer is an eraser tool or the
 * toolbar is in eraser mode. It returns false so the event is never consumed and normal touch
 * handling continues.
 */
package com.almetix.iapppdf.ui.viewer;

import android.view.MotionEvent;
import android.view.View;

public class EraserTouchListener implements View.OnTouchListener {

	private final IAppPDFView owner;

	public EraserTouchListener(final IAppPDFView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_ERASER
				|| owner.mToolBar.isEraserMode()) {
			owner.mCopyView.eraserEvent(event);
		}
		return false;
	}

}
