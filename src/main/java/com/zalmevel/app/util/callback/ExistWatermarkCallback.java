package com.zalmevel.app.util.callback;

/** Tells whether a watermark was drawn on a view (IImagePreviewService.showWatermark). */
public interface ExistWatermarkCallback {

    void existWatermark(boolean exist);
}
