package com.zalmevel.app.imkit.richText.spans;

import android.text.style.URLSpan;
import android.view.View;

/**
 * A link in the rich text editor; a tap goes to the editor's listener instead of a browser.
 */
public class LinkSpan extends URLSpan implements RTSpan<String> {

    /**
     * Told when a link in the editor is tapped.
     */
    public interface LinkSpanListener {
        void onClick(LinkSpan linkSpan);
    }

    public LinkSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof LinkSpanListener) {
            ((LinkSpanListener) view).onClick(this);
        }
    }

    @Override
    public String getValue() {
        return getURL();
    }
}
