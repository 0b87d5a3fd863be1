/*
 * Lets a TextView keep clickable link spans while a tap that misses every link is passed to the
 * TextView's parent as a click.
 */
package com.zalmevel.app.imkit.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 未点中链接时，把点击交给TextView的父控件
 */
public class ClickLinkMovementMethod extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // 如果处于LinkText，则由父类处理，反之，则抬起时回调到TextView的父控件的performClick
        boolean result = super.onTouchEvent(widget, buffer, event);
        // A false result on ACTION_UP means no link took the touch, so the parent's performClick
        // runs; the result is returned unchanged either way.
        if (!result && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).performClick();
            }
        }
        return result;
    }
}
