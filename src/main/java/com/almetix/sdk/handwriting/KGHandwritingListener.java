package com.almetix.sdk.handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A path listener of the handwriting engine that is told where its output goes: the canvas, paint
 * and path to draw on, or the builder that collects PDF path operators.
 */
public interface KGHandwritingListener extends AlmetixHandwriting.OnLineListener {
    void setCanvas(Canvas canvas);

    void setPaint(Paint paint);

    void setPath(Path path);

    void setPDFStr(StringBuilder pdfStr);
}
