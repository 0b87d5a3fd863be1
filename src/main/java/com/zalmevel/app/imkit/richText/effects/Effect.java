package com.zalmevel.app.imkit.richText.effects;

import android.text.Spannable;
import android.text.Spanned;

import com.zalmevel.app.imkit.richText.RTEditText;
import com.zalmevel.app.imkit.richText.spans.RTSpan;

/**
 * A formatting effect (for example a colour): applied to the editor's selection by replacing the
 * spans of its kind there with one new span carrying the value (null removes the formatting).
 */
public abstract class Effect<V, C extends RTSpan<V>> {

    protected abstract Class<C> getSpanClass();

    protected abstract C newSpan(V value);

    public void applyToSelection(RTEditText editor, V value) {
        Spannable text = editor.getText();
        if (text == null) {
            return;
        }
        int start = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
        int end = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
        if (start < 0 || start == end) {
            return;
        }
        for (C span : text.getSpans(start, end, getSpanClass())) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(newSpan(span.getValue()), spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(newSpan(span.getValue()), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (value != null) {
            text.setSpan(newSpan(value), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}
