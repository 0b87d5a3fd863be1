/*
 * Lets a caller's GestureDetector see each touch on a text view before link handling, so gestures
 * and link taps can coexist.
 */
package com.zalmevel.app.imkit.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class GestureDetectorMovementMethod extends LinkMovementMethod {
    private final GestureDetector gestureDetector;

    public GestureDetectorMovementMethod(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        // When the detector consumes the event, link handling is skipped for that event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(textView, spannable, event);
    }
}
