/*
 * Independent, stateless helpers of the IM screens: context unwrapping (LinkMsgUtil uses it to
 * find an activity), a cursor drawable, identity-name joining, and small text and message tests.
 * Helpers that take objects answer null with null, "", an empty sequence or false.
 */
package com.zalmevel.app.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.result.IdentityItem;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;

/**
 * Small helpers of the IM screens.
 */
public class Utility {

    private Utility() {
    }

    /**
     * The activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity getActivity(Context context) {
        // An Activity is itself a ContextWrapper, so it is checked inside the loop. Unwrapping
        // stops at the first base that is not a wrapper, which gives null, so a
        // ContextThemeWrapper around an activity returns that activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A 2dp wide text cursor in the given colour.
     */
    public static Drawable getTextCursorDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The width is 2dp converted to pixels; a height of 0 sets no intrinsic height.
        drawable.setSize(DensityUtils.dp2px(2), 0);
        return drawable;
    }

    /**
     * Names of the identities, joined with "、".
     */
    public static String getUserIdentitysString(List<IdentityItem> identitys) {
        if (identitys == null || identitys.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (IdentityItem item : identitys) {
            // Null items and empty names are skipped and the separator goes only between names, so
            // [A, null, empty, B] gives "A、B".
            if (item == null || TextUtils.isEmpty(item.name)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(item.name);
        }
        return builder.toString();
    }

    public static boolean isDingMessage(UIMessage message) {
        return message != null && message.messageType == UIMessageType.TYPE_DING;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The text without leading and trailing white space, keeping its spans.
     */
    public static CharSequence trim(SpannableString text) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        // For "  hi \n", start moves to 2 and end back to 4, giving "hi"; all-blank text gives an
        // empty sequence. subSequence of a SpannableString keeps the spans in that range.
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }
}
