package com.sydanor.pdf.viewer.zoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current zoom factor (at least 1) and tells its listeners when it changes and when a
 * zoom gesture ends.
 */
public class SPZoomModel {
    private final List<SPZoomListener> listeners = new ArrayList<>();
    private float zoom = 1.0f;

    public SPZoomModel() {
    }

    public void addEventListener(SPZoomListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float newZoom) {
        newZoom = Math.max(newZoom, 1.0f);
        if (zoom != newZoom) {
            float oldZoom = zoom;
            zoom = newZoom;
            for (SPZoomListener l : new ArrayList<>(listeners)) {
                l.zoomChanged(newZoom, oldZoom);
            }
        }
    }

    /** Tells the listeners that the zoom gesture has ended. */
    public void commit() {
        for (SPZoomListener l : new ArrayList<>(listeners)) {
            l.commitZoom();
        }
    }
}
