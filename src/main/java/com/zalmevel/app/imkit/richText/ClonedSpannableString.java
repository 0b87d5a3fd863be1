package com.zalmevel.app.imkit.richText;

import android.text.SpannableString;

/**
 * A copy of an editor's text with its spans, detached from the editor.
 */
public class ClonedSpannableString extends SpannableString {

    public ClonedSpannableString(CharSequence source) {
        super(source);
    }
}
