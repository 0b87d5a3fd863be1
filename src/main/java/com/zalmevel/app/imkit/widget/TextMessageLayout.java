package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.roundview.RoundLinearLayout;

/**
 * Rounded bubble that holds a text message; its colours and corners are set through
 * {@link #getDelegate()}.
 */
public class TextMessageLayout extends RoundLinearLayout {

    public TextMessageLayout(Context context) {
        super(context);
    }

    public TextMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
