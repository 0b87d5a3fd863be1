package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of a message. A tap on a link span runs the span; a tap elsewhere goes to the view's own
 * click listener, so a bubble with links still reacts to plain taps.
 */
public class MessageTextView extends AppCompatTextView {

    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return the clickable span under the touch point, or null.
     */
    ClickableSpan findLink(MotionEvent event) {
        if (!(getText() instanceof Spannable) || getLayout() == null) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spannable) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getMovementMethod() == null) {
            ClickableSpan link = findLink(event);
            if (link != null) {
                // The release does not reach the base handler, so the press it started and its
                // pending long press end here.
                cancelLongPress();
                setPressed(false);
                link.onClick(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
