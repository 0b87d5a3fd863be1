/*
 * Provides one shared movement method for the editor that makes clickable spans respond to touch.
 * A tap's pixel position is mapped to a character offset: a press selects the whole span under it,
 * a release calls its onClick, and both consume the event. Other touches, or touches off any text,
 * fall back to arrow-key movement. The mapping subtracts padding and leading margins, adds
 * scrolling, and scales character widths by any absolute-size spans.
 */
package com.zalmevel.app.imkit.richText;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class RTEditorMovementMethod extends ArrowKeyMovementMethod {

    private static RTEditorMovementMethod sInstance;

    /**
     * Created lazily under the class lock; the only shared state is the static scratch Rect, so
     * one instance serves every editor.
     */
    public static synchronized MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RTEditorMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only press and release are checked; moves go to the superclass so drag selection still
        // works.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int off = getCharIndexAt(widget, event);

            if (off != -1) {
                // A zero-length range finds every span touching the offset; when several match,
                // the first one returned is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Scratch rectangle shared across all callers and guarded by synchronizing on it.
     */
    private static Rect sLineBounds = new Rect();

    /**
     * Returns the {@link Spanned} string index for the specified {@link MotionEvent},
     * or -1 if it is out of {@link TextView}'s bounds.
     */
    private int getCharIndexAt(TextView textView, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts to layout coordinates; for example, a touch at x 100 with 16 of left padding
        // and no scroll gives 84.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);

        // taps below last line and to the right
        // of a left aligned text view shouldn't count
        synchronized (sLineBounds) {
            layout.getLineBounds(line, sLineBounds);
            if (!sLineBounds.contains(x, y)) {
                return -1;
            }
        }

        Spanned buffer = (Spanned) textView.getText();

        final int lineStart = layout.getLineStart(line);
        final int lineEnd = layout.getLineEnd(line);
        final int lineLength = lineEnd - lineStart;
        // An empty line has no character to hit.
        if (lineLength == 0) {
            return -1;
        }

        // Span positions and widths from here on are relative to the line start.
        Spanned lineSpanned = (Spanned) buffer.subSequence(lineStart, lineEnd);

        int leadingMargin = 0;
        LeadingMarginSpan[] leadingMarginSpans = lineSpanned.getSpans(0,
                lineLength,
                LeadingMarginSpan.class);
        if (leadingMarginSpans != null) {
            for (LeadingMarginSpan leadingMarginSpan : leadingMarginSpans) {
                // Every leading-margin span on the line adds to the shift, using its first-line
                // margin.
                leadingMargin += leadingMarginSpan.getLeadingMargin(true);
            }
        }
        x -= leadingMargin;

        float[] widths = new float[lineLength];
        // Widths are measured with the view's base paint, so text in absolute-size spans is
        // rescaled below.
        textView.getPaint().getTextWidths(lineSpanned, 0, lineLength, widths);

        final float normalTextSize = textView.getTextSize();
        AbsoluteSizeSpan[] absoluteSizeSpans = lineSpanned.getSpans(0,
                lineLength,
                AbsoluteSizeSpan.class);
        if (absoluteSizeSpans != null) {
            for (AbsoluteSizeSpan absoluteSizeSpan : absoluteSizeSpans) {
                int start = lineSpanned.getSpanStart(absoluteSizeSpan);
                int end = lineSpanned.getSpanEnd(absoluteSizeSpan);
                // Example: a span of size 28 in a view with text size 14 doubles the widths of its
                // characters.
                float ratio = absoluteSizeSpan.getSize() / normalTextSize;
                // span positions are relative to the line, as are the widths
                for (int index = Math.max(0,
                        start); index < Math.min(lineLength, end); index++) {
                    widths[index] *= ratio;
                }
            }
        }

        float widthTotal = 0;
        for (int index = 0; index < lineLength; index++) {
            float width = widths[index];
            float previousWidthTotal = widthTotal;
            widthTotal += width;
            // Picks the nearer character edge. With widths 10 and 10, x = 14 gives 4 < 6, so
            // offset 1; x = 17 gives 7 vs 3, so offset 2.
            if (widthTotal >= x) {
                return lineStart + (((x - previousWidthTotal)
                        < ((previousWidthTotal + width) - x)) ? index : (index + 1));
            }
        }

        // A tap beyond the summed widths of the line maps to no character.
        return -1;
    }
}
