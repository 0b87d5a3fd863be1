package com.sydanor.pdf.viewer.zoom;

import android.view.MotionEvent;

import com.sydanor.pdf.viewer.OnSingleViewSaveListener;

/**
 * Pinch-zoom handling of the document view. SPView loads its implementation by name and goes
 * without pinch zoom when there is none.
 */
public interface SPMultiTouchZoom {
    boolean onTouchEvent(MotionEvent event);

    boolean isResetLastPointAfterZoom();

    void setResetLastPointAfterZoom(boolean reset);

    void setMaxZoom(float maxZoom);

    void setSingleViewSaveListener(OnSingleViewSaveListener listener);
}
