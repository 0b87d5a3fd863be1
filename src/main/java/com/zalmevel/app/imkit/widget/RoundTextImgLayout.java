/*
 * Builds, in code, a horizontal pill of a 12dp icon followed by 10sp grey text on a light grey
 * rounded background. The single GradientDrawable is kept as a field, so setWhiteShapeBg restyles
 * the background already shown instead of setting a new one. The other setters change the icon,
 * the text or the visibility of the whole tag.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small rounded tag with an icon and a word (for example the robot tag after a name).
 */
public class RoundTextImgLayout extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();

    public RoundTextImgLayout(Context context) {
        this(context, null);
    }

    public RoundTextImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (4 * density);
        // Vertical padding is half the horizontal; at density 3 pad is 12px, giving 12px at the
        // sides and 6px at top and bottom.
        setPadding(pad, pad / 2, pad, pad / 2);
        background.setCornerRadius(8 * density);
        background.setColor(Color.parseColor("#F0F0F0"));
        setBackground(background);
        imageView = new ImageView(context);
        int size = (int) (12 * density);
        LayoutParams imageParams = new LayoutParams(size, size);
        // Half the padding separates the icon from the text.
        imageParams.setMarginEnd(pad / 2);
        addView(imageView, imageParams);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(Color.parseColor("#666666"));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageIcon(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(VISIBLE);
    }

    public void setTextString(String text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * @param gone true hides the whole tag.
     */
    public void setViewGone(boolean gone) {
        // GONE, unlike INVISIBLE, also frees the space the tag took in its parent.
        setVisibility(gone ? GONE : VISIBLE);
    }

    /**
     * White tag with a thin grey border, for use on coloured rows.
     */
    public void setWhiteShapeBg() {
        background.setColor(Color.WHITE);
        // Half a dp of border, kept at least 1px. At density 1 this is 0.5, which truncates to 0
        // and is raised to 1; density 3 gives 1.5, truncated to 1.
        background.setStroke(Math.max(1, (int) (0.5f * getResources().getDisplayMetrics().density)),
                Color.parseColor("#E5E5E5"));
    }
}
