package com.zalmevel.app.businesskit.util;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;

import java.util.Map;

/**
 * Search rows with the matched words highlighted: the search reply marks them with &lt;em&gt; tags
 * (in the row's name, or in its "match" fields name/label/member), which are shown in the theme
 * colour; text without tags is shown as it is.
 */
public class SearchRenderUtils {

    /** The group's name, from its match when the name matched. */
    public static void renderGroupNameWithEm(TextView textView, UISearchSessionItem item, int color) {
        if (textView == null || item == null) {
            return;
        }
        String name = matchField(item, "name");
        textView.setText(withEm(TextUtils.isEmpty(name) ? item.name : name, color));
    }

    /** The group label that matched; hidden (false) when no label matched. */
    public static boolean renderGroupLabelWithEm(TextView textView, UISearchSessionItem item, int color) {
        if (textView == null || item == null) {
            return false;
        }
        String label = matchField(item, "label");
        if (TextUtils.isEmpty(label)) {
            textView.setVisibility(View.GONE);
            return false;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(withEm(label, color));
        return true;
    }

    /**
     * The content line: the member that matched, or else (or when a label already explains the
     * match) the member count.
     */
    public static void renderGroupContentWithEm(TextView textView, UISearchSessionItem item, int memberCount, int color,
                                                boolean hasLabel) {
        if (textView == null || item == null) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        String member = matchField(item, "member");
        if (!hasLabel && !TextUtils.isEmpty(member)) {
            textView.setText(withEm("包含：" + member, color));
        } else {
            textView.setText(memberCount + "人");
        }
    }

    /** A group tag's name. */
    public static void renderTagWithEm(TextView textView, TagDataBean tag, int color) {
        if (textView == null || tag == null) {
            return;
        }
        textView.setText(withEm(tag.name, color));
    }

    private static String matchField(UISearchSessionItem item, String key) {
        if (item.match instanceof Map) {
            Object value = ((Map<?, ?>) item.match).get(key);
            return value == null ? null : String.valueOf(value);
        }
        return null;
    }

    private static CharSequence withEm(String text, int color) {
        if (text == null) {
            return "";
        }
        if (!text.contains("<em>")) {
            return text;
        }
        String hex = String.format("#%06X", 0xFFFFFF & color);
        String html = TextUtils.htmlEncode(text).replace("&lt;em&gt;", "<font color='" + hex + "'>")
                .replace("&lt;/em&gt;", "</font>");
        return Html.fromHtml(html);
    }
}
