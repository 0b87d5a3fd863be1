/*
 * Inflates a fixed header layout into this FrameLayout, keeps references to its back icon, title
 * and right-side controls, and forwards their taps to a single HeaderCallback. The constructors
 * chain down to the three-argument form, which calls initView, so the public view fields are set
 * before any setter can run. The setters write text, colour, size or image straight onto those
 * child views. Each click handler reads the listener field at tap time, so the callback can be set
 * or replaced after construction.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.commonHeader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.ui.widget.IconFontView;

import callback.HeaderCallback;

public class CommonHeaderView extends FrameLayout {


    public TextView titleText;      //顶部标题

    public IconFontView backIcon;   //返回

    /**
     * rightPrimaryIcon and rightImageView share the same right-hand label but come from different
     * layout ids and report through separate callback methods.
     */
    public IconFontView rightPrimaryIcon; //右1
    public ImageView rightImageView; //右1
    public IconFontView rightSecondaryIcon; //右2

    /**
     * Stays null until setOnClickListener(HeaderCallback) is called; the handlers below check for
     * null, so taps before then are dropped.
     */
    public HeaderCallback listener; //点击事件回调


    //region 独立方法
    private void handleBackClick(View view) {
        // The listener is read when the tap happens, not when the handler is bound, so a listener
        // supplied after inflation still receives the tap.
        if (listener != null)
            listener.onBackClick(view);
    }

    private void handleTitleClick(View view) {
        if (listener != null)
            listener.onTitleClick(view);
    }

    private void handleRightPrimaryClick(View view) {
        if (listener != null)
            listener.onRightPrimaryClick(view);
    }

    private void handleRightSecondaryClick(View view) {
        if (listener != null)
            listener.onRightSecondaryClick(view);
    }

    private void handleRightImageClick(View view) {
        if (listener != null)
            listener.onRightImageViewClick(view);
    }

    //endregion

    public CommonHeaderView(Context context) {
        this(context, null);
    }

    public CommonHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside construction, so every public view field is non-null once any constructor
        // returns.
        initView(context);
    }

    /**
     * Final because the constructor calls it; calling it again would inflate another copy of the
     * layout into this view.
     */
    public final void initView(Context context) {
        // With this view passed as the parent, the layout is attached and root is this view
        // itself, so the lookups below search the inflated children.
        View root = FrameLayout.inflate(context, R.layout.common_common_header, this);

        View statusBar = root.findViewById(R.id.status_bar);
        RelativeLayout headerHolder = root.findViewById(R.id.header_holder);

        LinearLayout llLeft = root.findViewById(R.id.ll_left);
        backIcon = root.findViewById(R.id.ifv_back);
        titleText = root.findViewById(R.id.tv_title);

        LinearLayout llRightHolder = root.findViewById(R.id.ll_right_holder);
        rightSecondaryIcon = root.findViewById(R.id.tv_right_secondary);
        rightPrimaryIcon = root.findViewById(R.id.tv_right);
        rightImageView = root.findViewById(R.id.iv_right);

        LinearLayout llLoading = root.findViewById(R.id.ll_loading);

        // Each child is bound to its own handler, which forwards to the matching method on the
        // listener.
        backIcon.setOnClickListener(this::handleBackClick);
        titleText.setOnClickListener(this::handleTitleClick);
        rightPrimaryIcon.setOnClickListener(this::handleRightPrimaryClick);
        rightSecondaryIcon.setOnClickListener(this::handleRightSecondaryClick);
        rightImageView.setOnClickListener(this::handleRightImageClick);
    }


    /**
     * Returns the primary right icon, not the right image view.
     */
    public View getRightView() {
        return rightPrimaryIcon;
    }

    public void setBackIcon(String icon) {
        backIcon.setText(icon);
    }

    public void setBackIconColor(int iconColor) {
        backIcon.setTextColor(iconColor);
    }

    /**
     * The int is widened to float, and TextView reads it as scaled pixels (sp).
     */
    public void setBackIconTextSize(int iconTextSize) {
        backIcon.setTextSize(iconTextSize);
    }

    public void setHeaderTitle(String headerTitle) {
        titleText.setText(headerTitle);
    }

    /**
     * This overload takes a HeaderCallback, not a View.OnClickListener, so it sets no click
     * listener on the header frame itself; it only stores the callback used by the child taps.
     */
    public void setOnClickListener(HeaderCallback listener) {
        this.listener = listener;
    }

    /**
     * Any exception thrown while setting the image is printed and swallowed rather than passed to
     * the caller.
     */
    public void setRightImageResource(int resid) {
        if(rightImageView != null) {
            try {
                rightImageView.setImageResource(resid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRightImageTintList(int resid) {
        if(rightImageView != null) {
            try {
                // resid is a colour resource; it is resolved to one colour with
                // ContextCompat.getColor and wrapped so that every view state uses that colour.
                rightImageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),resid)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRightPrimaryText(String iconFonString) {
        rightPrimaryIcon.setText(iconFonString);
    }

    public void setRightPrimaryTextColor(int color) {
        rightPrimaryIcon.setTextColor(color);
    }

    /**
     * The size is in scaled pixels (sp), which is TextView's default unit.
     */
    public void setRightPrimaryTextSize(float size) {
        rightPrimaryIcon.setTextSize(size);
    }

    public void setRightSecondaryText(String iconFonString) {
        rightSecondaryIcon.setText(iconFonString);
    }

    public void setRightSecondaryTextColor(int color) {
        rightSecondaryIcon.setTextColor(color);
    }

    public void setRightSecondaryTextSize(float size) {
        rightSecondaryIcon.setTextSize(size);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleSize(float size) {
        titleText.setTextSize(size);
    }

}
