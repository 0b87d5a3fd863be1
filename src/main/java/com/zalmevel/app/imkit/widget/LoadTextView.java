/*
 * A text view that replaces any text it was inflated with by a localized loading message with
 * "..." appended. It does this because setText runs after the superclass constructor.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalmevel.app.util.language.LanguageUtil;

public class LoadTextView extends AppCompatTextView {
    public LoadTextView(Context context) {
        this(context, null);
    }

    public LoadTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(LanguageUtil.getTextFromId("236531", "正在加载中") + "...");
    }
}
