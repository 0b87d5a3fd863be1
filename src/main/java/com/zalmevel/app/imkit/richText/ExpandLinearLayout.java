/*
 * A LinearLayout forced vertical that measures its children normally, then clamps its own height
 * to limitHeight while collapsed. onMeasure decides whether the content is too tall and posts the
 * button visibility change rather than making it inside the measure pass. A click on the bound
 * button flips expanded and requests layout, so the next measure drops or restores the cut. The
 * button label comes from LanguageUtil with built-in fallback text.
 */
package com.zalmevel.app.imkit.richText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.util.language.LanguageUtil;

/**
 * Vertical content (a rich text message) that is cut at a height limit while collapsed. When the
 * content is taller than the limit the bound expand button shows, and tapping it switches between
 * the cut and the full content.
 */
public class ExpandLinearLayout extends LinearLayout {

    private int limitHeight;
    private boolean supportExpand = true;
    /**
     * Starts false, so content taller than the limit starts out cut.
     */
    private boolean expanded;
    private View expandButton;
    private View expandIcon;
    private TextView expandText;

    public ExpandLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param limitHeight the collapsed height in pixels; 0 or less means no limit.
     */
    public void setLimitHeight(int limitHeight) {
        this.limitHeight = limitHeight;
        requestLayout();
    }

    public void setSupportExpand(boolean supportExpand) {
        this.supportExpand = supportExpand;
        requestLayout();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void bindExpandButton(View button, View icon, TextView text) {
        this.expandButton = button;
        this.expandIcon = icon;
        this.expandText = text;
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // requestLayout reruns onMeasure, which applies or removes the cut for the new
                    // state.
                    expanded = !expanded;
                    updateButton(true);
                    requestLayout();
                }
            });
        }
        // The content has not been measured yet, so the button starts hidden until onMeasure finds
        // the content too tall.
        updateButton(false);
    }

    private void updateButton(boolean needed) {
        if (expandButton != null) {
            // Stays hidden while expanding is turned off, even if the content is too tall.
            expandButton.setVisibility(needed && supportExpand ? VISIBLE : GONE);
        }
        if (expandIcon != null) {
            expandIcon.setRotation(expanded ? 180 : 0);
        }
        if (expandText != null) {
            expandText.setText(expanded ? LanguageUtil.getTextFromId("77926", "收起")
                    : LanguageUtil.getTextFromId("77925", "展开"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: with a limit of 300 and children measuring 450, the view is too tall; collapsed
        // with expand support it reports 300 high, and expanded it reports 450.
        boolean tooTall = limitHeight > 0 && getMeasuredHeight() > limitHeight;
        boolean cut = tooTall && supportExpand && !expanded;
        if (expandButton != null) {
            int wanted = tooTall && supportExpand ? VISIBLE : GONE;
            // Posts only when the visibility must change, so repeated measures do not keep
            // queueing updates.
            if (expandButton.getVisibility() != wanted) {
                final boolean needed = tooTall;
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateButton(needed);
                    }
                });
            }
        }
        if (cut) {
            // Only the layout's own height changes; the children keep their full measured heights,
            // so content past limitHeight falls outside the view's bounds.
            setMeasuredDimension(getMeasuredWidth(), limitHeight);
        }
    }
}
