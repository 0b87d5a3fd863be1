/*
 * Shows a row with a title, up to two coloured tag chips built from GroupTag items, a right-hand
 * text for the empty or overflow case, and a bottom divider. setData decides which of these parts
 * show. renderTag fills one chip, parsing its color string with getColor and choosing grey or
 * white text with isLightColor. onLayout pins the divider to the bottom and caps the title at 70%
 * of the width.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.model.GroupTag;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;

/**
 * 该view有"标题"/标签/更多 构成
 */
public class CommonTagView extends RelativeLayout {

    private TextView tvTitle, tag1, tag2, rightTv;
    private View vBottomLine;
    private ImageView ivRight;

    public CommonTagView(Context context) {
        this(context, null);
    }

    public CommonTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (vBottomLine != null) {
            android.widget.RelativeLayout.LayoutParams lParams = (android.widget.RelativeLayout.LayoutParams) vBottomLine.getLayoutParams();
            // Set only when the margin changes: new params ask for another layout pass.
            int topMargin = getMeasuredHeight() - vBottomLine.getMeasuredHeight();
            if (lParams.topMargin != topMargin) {
                lParams.topMargin = topMargin;
                vBottomLine.setLayoutParams(lParams);
            }
        }
        // Caps the title at 70% of the measured width, for example 756px in a 1080px row; only a
        // changed value is set.
        if (tvTitle != null && tvTitle.getMaxWidth() != getMeasuredWidth() * 7 / 10) {
            tvTitle.setMaxWidth(getMeasuredWidth() * 7 / 10);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.et_common_tag_view, this);
        tvTitle = (TextView) findViewById(R.id.et_tv_title);
        vBottomLine = findViewById(R.id.et_v_bottom_line);
        tag1 = findViewById(R.id.tag1);
        tag2 = findViewById(R.id.tag2);
        rightTv = findViewById(R.id.right_tv);
        ivRight = (ImageView) findViewById(R.id.et_iv_right);
    }


    public void setTitle(CharSequence str) {
        tvTitle.setText(str);
    }

    /**
     * Null or empty shows a localized placeholder on the right; three or more tags show only the
     * first two plus "…" on the right; one or two hide the right text.
     */
    public void setData(List<GroupTag> groupTags) {
        if (groupTags == null || groupTags.size() == 0) {
            rightTv.setVisibility(VISIBLE);
            rightTv.setText(LanguageUtil.getTextFromId(getContext(), "65940", "未设置"));
        } else if (groupTags.size() > 2) {
            rightTv.setVisibility(VISIBLE);
            rightTv.setText("…");
        } else {
            rightTv.setVisibility(GONE);
        }

        if (groupTags != null && groupTags.size() > 0) {
            renderTag(tag1, groupTags.get(0));
        } else {
            tag1.setVisibility(GONE);
        }

        if (groupTags != null && groupTags.size() > 1) {
            renderTag(tag2, groupTags.get(1));
        } else {
            tag2.setVisibility(GONE);
        }
    }

    private void renderTag(TextView tv1, GroupTag groupTag1) {
        tv1.setVisibility(VISIBLE);
        try {
            String sfa = groupTag1.content;
            // Tag text over six characters is cut to six plus an ellipsis: "ABCDEFGH" becomes
            // "ABCDEF…".
            if (sfa != null && sfa.length() > 6) {
                sfa = sfa.substring(0, 6) + "…";
            }
            tv1.setText(sfa);
            int color = getColor(groupTag1.color);

            GradientDrawable gradientDrawable = Utils
                    .getGradientDrawable(DensityUtils.dp2px(5),
                            color);
            // The chip gets a 5dp-radius fill in the tag color and a 1dp stroke in color_f7f7f7.
            gradientDrawable.setStroke(SizeUtils.dp2px(1),
                    ContextCompat.getColor(getContext(), R.color.color_f7f7f7));
            tv1.setBackground(gradientDrawable);

            // Light fills get grey text, dark ones white.
            tv1.setTextColor(ContextCompat.getColor(getContext(), isLightColor(color) ? R.color.color_666666 : R.color.white));
        } catch (Exception e) {
            // Any failure leaves the chip visible with whatever text and style were already set.
            e.printStackTrace();
        }
    }

    /**
     * 按亮度与透明度判断是否为浅色
     */
    private boolean isLightColor(int color) {
        // a is darkness, 1 minus the weighted luminance scaled to 0–1, then weighted by alpha;
        // light means below 0.5. Opaque white gives 0 and opaque black 1; black at alpha 102 gives
        // 1 × 0.4 = 0.4, so it counts as light.
        double a = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return a * ((double) Color.alpha(color) / 255) < 0.5d;
    }

    private int getColor(String source) {
        if (source != null) {
            try {
                // Strips a leading "#" or "0x", then moves a trailing alpha part to the front, so
                // "RRGGBBAA" becomes "AARRGGBB" for Color.parseColor.
                if (source.startsWith("#")) {
                    source = source.substring(1);
                } else if (source.startsWith("0x")) {
                    source = source.substring(2);
                }
                if (source.length() == 4) {
                    source = source.charAt(3) + source.substring(0, 3);
                } else if (source.length() == 8) {
                    source = source.substring(6, 8) + source.substring(0, 6);
                }
                Log.v("ddDDA", "#" + source);
                return Color.parseColor("#" + source);
            } catch (Exception e) {
                // A parse failure, like a null source below, yields 0, a fully transparent color,
                // which isLightColor counts as light.
                return 0;
            }
        }
        return 0;
    }
}
