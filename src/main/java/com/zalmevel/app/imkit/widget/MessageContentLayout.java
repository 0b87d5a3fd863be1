/*
 * A message row layout that widens its read flag when the flag's preferred width exceeds its
 * laid-out width. The extra width is taken from the left edge of the content view.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmevel.app.imkit.R;

public class MessageContentLayout extends RelativeLayout {
    private View contentLayout;
    private View tvReadFlag;

    public MessageContentLayout(Context context) {
        this(context, null);
    }

    public MessageContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views are looked up after inflation, so they are null if the layout lacks those
        // ids.
        contentLayout = findViewById(R.id.et_content_layout);
        tvReadFlag = findViewById(R.id.et_tv_read_flag);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Adjusts only a visible flag that already has a nonzero width from the normal layout
        // pass.
        if (tvReadFlag != null && tvReadFlag.getVisibility() == View.VISIBLE) {
            int measuredWidth = tvReadFlag.getWidth();
            if (measuredWidth != 0) {
                // Measures again under an AT_MOST width spec and a zero, unspecified height spec
                // to get the width the flag asks for.
                tvReadFlag.measure(MeasureSpec.makeMeasureSpec(9999, MeasureSpec.AT_MOST), 0);
                if (tvReadFlag.getMeasuredWidth() - measuredWidth > 0) {
                    // For example, with a laid-out width of 40px and a measured width of 52px, dx
                    // is 12. The content's left edge moves right by 12 and the flag's right edge
                    // grows by 12.
                    int dx = tvReadFlag.getMeasuredWidth() - measuredWidth;
                    contentLayout.layout(contentLayout.getLeft() + dx,
                            contentLayout.getTop(),
                            contentLayout.getRight(),
                            contentLayout.getBottom());
                    tvReadFlag.layout(tvReadFlag.getLeft(),
                            tvReadFlag.getTop(),
                            tvReadFlag.getRight() + dx,
                            tvReadFlag.getBottom());
                }
            }
        }
    }
}
