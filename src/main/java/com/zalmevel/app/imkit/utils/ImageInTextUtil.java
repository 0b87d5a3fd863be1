/*
 * Applies a run's attribute set to one character range of a SpannableStringBuilder in one call.
 * Each attribute adds its own span, so several can stack on the same range. Anything the flag or
 * colour parser can't read just leaves that span out, and a bad range turns the whole call into a
 * no-op.
 */
package com.zalmevel.app.imkit.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.zalmevel.app.imlib.model.TxtAttri;

/**
 * Draws the formatting of a rich text run: bold (bd), italic (xt), underline (ul), strike-through
 * (dl), text colour (tbg), background colour (bg) and link (lk). Flags are on when "1" or "true".
 */
public class ImageInTextUtil {

    private ImageInTextUtil() {
    }

    /**
     * Null-safe because the literal is the receiver: null and "yes" are off, while "1", "true" and
     * "TRUE" are on.
     */
    static boolean on(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    /**
     * A missing leading # is added before parsing, so "ff0000" and "#ff0000" give the same red.
     * Empty or unparseable values return null, which skips that span.
     */
    static Integer color(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void drawRichRangTxtSpanData(SpannableStringBuilder builder, int start, int end, TxtAttri attri) {
        // An empty or out-of-range span is ignored rather than passed to setSpan, which rejects
        // positions past the end of the text.
        if (builder == null || attri == null || start < 0 || end > builder.length() || start >= end) {
            return;
        }
        // Exclusive at both ends: text typed right before or after the range does not take its
        // formatting.
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        // Bold and italic together need a single BOLD_ITALIC style, so that case is tested before
        // either one alone.
        if (on(attri.bd) && on(attri.xt)) {
            builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, flags);
        } else if (on(attri.bd)) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
        } else if (on(attri.xt)) {
            builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flags);
        }
        if (on(attri.ul)) {
            builder.setSpan(new UnderlineSpan(), start, end, flags);
        }
        if (on(attri.dl)) {
            builder.setSpan(new StrikethroughSpan(), start, end, flags);
        }
        Integer textColor = color(attri.tbg);
        if (textColor != null) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, flags);
        }
        Integer background = color(attri.bg);
        if (background != null) {
            builder.setSpan(new BackgroundColorSpan(background), start, end, flags);
        }
        if (!TextUtils.isEmpty(attri.lk)) {
            builder.setSpan(new URLSpan(attri.lk), start, end, flags);
        }
    }
}
