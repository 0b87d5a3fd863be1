package com.zalmevel.app.imkit.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji keys (":smile:") in a text into inline emoji images.
 */
public class MoonUtils {

    private MoonUtils() {
    }

    /**
     * @param size  the emoji's width and height in pixels
     * @param align {@link ImageSpan#ALIGN_BOTTOM} or {@link ImageSpan#ALIGN_BASELINE}
     */
    public static SpannableString makeSpannableStringTags(Context context, String text, int size, int align) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        Pattern pattern = EmojiManager.getPattern();
        if (context == null || pattern == null || result.length() == 0) {
            return result;
        }
        Matcher matcher = pattern.matcher(result);
        while (matcher.find()) {
            Drawable drawable = EmojiManager.getDrawable(context, matcher.group());
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                result.setSpan(new ImageSpan(drawable, align), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
