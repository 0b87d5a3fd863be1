/*
 * Inflates view_number into itself and exposes its prefix and number TextViews, so callers set
 * their text and style directly.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalmevel.app.imkit.R;

public class NumberView extends LinearLayout {
    private TextView prefixTv;
    private TextView numberTv;

    public NumberView(Context context) {
        this(context, null);
    }

    public NumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated once whichever constructor
     * is used.
     */
    public NumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout, so both lookups search the newly inflated
        // children.
        View inflate = inflate(context, R.layout.view_number, this);
        prefixTv = inflate.findViewById(R.id.prefix_tv);
        numberTv = inflate.findViewById(R.id.number_tv);
    }

    public TextView getPrefixTv() {
        return prefixTv;
    }

    public TextView getNumberTv() {
        return numberTv;
    }
}
