package com.zalmevel.app.imkit.richText;

import com.zalmevel.app.imkit.richText.spans.LinkSpan;

/**
 * Events of a rich text editor.
 */
public interface RTEditTextListener {

    void onRichTextEditingChanged(RTEditText editor, boolean useRTFormatting);

    /** An "@" was typed, so the member picker should open. */
    void onInsertAtString();

    void onClick(RTEditText editor, LinkSpan span);
}
