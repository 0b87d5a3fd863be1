/*
 * Lays a label and a value side by side, with the value taking all the width the label leaves.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "label: value" row of a certificate; the label is the view's tag in the layout.
 */
public class MobileCertItemDescView extends LinearLayout {
    public final TextView labelText;
    public final TextView valueText;

    public MobileCertItemDescView(Context context) {
        this(context, null);
    }

    public MobileCertItemDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelText = new TextView(context);
        valueText = new TextView(context);
        addView(labelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // When inflated from XML with android:tag text, that text becomes the label with a
        // full-width colon; any other tag leaves the label empty for code to set, as the screens'
        // row() helpers do.
        if (getTag() instanceof CharSequence) {
            labelText.setText(getTag() + "：");
        }
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    /**
     * Same as setValue; both write only the value text.
     */
    public void setDesc(String desc) {
        setValue(desc);
    }
}
