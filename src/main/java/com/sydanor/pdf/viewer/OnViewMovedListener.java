package com.sydanor.pdf.viewer;

/**
 * Told when the document view scrolls or zooms.
 */
public interface OnViewMovedListener {
    void onViewMoved(int dx, int dy);

    void onViewZoomChanged(float newZoom, float oldZoom);
}
