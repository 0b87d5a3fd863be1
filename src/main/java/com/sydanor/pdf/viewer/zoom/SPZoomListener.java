package com.sydanor.pdf.viewer.zoom;

/**
 * Told by SPZoomModel when the zoom changes and when a zoom gesture ends.
 */
public interface SPZoomListener {
    void zoomChanged(float newZoom, float oldZoom);

    void commitZoom();
}
