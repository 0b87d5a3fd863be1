package com.zalmevel.app.basekit.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevel.app.basekit.bean.LeftMenu;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.teams.R;

/**
 * The title bar of the app's screens: a back button (with optional text) and an extra image on the
 * left, a title with optional subtitle (or a custom centre view) in the middle, and up to two texts
 * and three image buttons on the right. Every button reports to the {@link ToolBarClickListener}
 * with its {@link Type}. With default back on, the back button also closes the page through the
 * host's back handler (or finishes the activity).
 */
public class TopBar extends LinearLayout {

    public enum Type {
        LEFT_TYPE, LEFT_TYPE_1, RIGHT_TEXT_1, RIGHT_TEXT_2, RIGHT_TYPE_1, RIGHT_TYPE_2, RIGHT_TYPE_3
    }

    public interface ToolBarClickListener {
        void onClick(View view, Type type);
    }

    private final View statusView;
    private final RelativeLayout contentLayout;
    private final LinearLayout leftView;
    private final LinearLayout leftBackLayout;
    private final ImageView ivBack;
    private final TextView tvBack;
    private final ImageView ivLeft1;
    private final LinearLayout centerLayout;
    private final TextView tvTitle;
    private final TextView tvSubTitle;
    private final ImageView ivChatSecret;
    private final LinearLayout rightView;
    private final TextView tvRightText1;
    private final TextView tvRightText2;
    private final ImageView ivRight1;
    private final ImageView ivRight2;
    private final ImageView ivRight3;
    private final TextView tvBadge;
    private final TopBarHelper topBarHelper;
    private final RoundNumberView roundNumber;

    private View centerView;
    private ToolBarClickListener toolBarClickListener;
    private Runnable defaultBackAction;
    private boolean defaultBack = true;
    private int dingNumber;
    private int dealLaterNumber;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.base_top_bar_background, null));
        LayoutInflater.from(context).inflate(R.layout.base_top_bar, this, true);
        statusView = findViewById(R.id.top_bar_status_view);
        contentLayout = findViewById(R.id.top_bar_content);
        leftView = findViewById(R.id.top_bar_left_view);
        leftBackLayout = findViewById(R.id.top_bar_left_back_layout);
        ivBack = findViewById(R.id.top_bar_iv_back);
        tvBack = findViewById(R.id.top_bar_tv_back);
        ivLeft1 = findViewById(R.id.top_bar_iv_left1);
        centerLayout = findViewById(R.id.top_bar_center_layout);
        tvTitle = findViewById(R.id.top_bar_tv_title);
        tvSubTitle = findViewById(R.id.top_bar_tv_sub_title);
        ivChatSecret = findViewById(R.id.top_bar_iv_chat_secret);
        rightView = findViewById(R.id.top_bar_right_view);
        tvRightText1 = findViewById(R.id.top_bar_tv_right_text1);
        tvRightText2 = findViewById(R.id.top_bar_tv_right_text2);
        ivRight1 = findViewById(R.id.top_bar_iv_right1);
        ivRight2 = findViewById(R.id.top_bar_iv_right2);
        ivRight3 = findViewById(R.id.top_bar_iv_right3);
        tvBadge = findViewById(R.id.top_bar_tv_badge);
        topBarHelper = new TopBarHelper();
        roundNumber = new RoundNumberView(context);
        LinearLayout.LayoutParams numberLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberLp.leftMargin = (int) (4 * getResources().getDisplayMetrics().density);
        leftView.addView(roundNumber, numberLp);

        leftBackLayout.setOnClickListener(v -> {
            dispatch(v, Type.LEFT_TYPE);
            if (defaultBack) {
                if (defaultBackAction != null) {
                    defaultBackAction.run();
                } else {
                    Activity activity = findActivity(getContext());
                    if (activity != null) activity.onBackPressed();
                }
            }
        });
        ivLeft1.setOnClickListener(v -> dispatch(v, Type.LEFT_TYPE_1));
        tvRightText1.setOnClickListener(v -> dispatch(v, Type.RIGHT_TEXT_1));
        tvRightText2.setOnClickListener(v -> dispatch(v, Type.RIGHT_TEXT_2));
        ivRight1.setOnClickListener(v -> dispatch(v, Type.RIGHT_TYPE_1));
        ivRight2.setOnClickListener(v -> dispatch(v, Type.RIGHT_TYPE_2));
        ivRight3.setOnClickListener(v -> dispatch(v, Type.RIGHT_TYPE_3));
    }

    private void dispatch(View view, Type type) {
        if (toolBarClickListener != null) toolBarClickListener.onClick(view, type);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** What the back button does when default back is on (set by the hosting activity or fragment). */
    public void setDefaultBackAction(Runnable defaultBackAction) {
        this.defaultBackAction = defaultBackAction;
    }

    public TopBar setDefaultBack(boolean defaultBack) {
        this.defaultBack = defaultBack;
        return this;
    }

    public TopBar setToolBarClickListener(ToolBarClickListener listener) {
        this.toolBarClickListener = listener;
        return this;
    }

    public TopBar setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public TopBar setTitle(int titleResId) {
        tvTitle.setText(titleResId);
        return this;
    }

    public TopBar setSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
        tvSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TopBar setTitleTextColorInt(int color) {
        tvTitle.setTextColor(color);
        tvSubTitle.setTextColor(color);
        return this;
    }

    /** A colour resource id. */
    public TopBar setTitleTextColor(int colorResId) {
        return setTitleTextColorInt(getResources().getColor(colorResId, null));
    }

    /** A colour string such as "#333333"; an unparsable string leaves the colour as it was. */
    public TopBar setTitleTextColor(String color) {
        try {
            return setTitleTextColorInt(Color.parseColor(color));
        } catch (RuntimeException e) {
            return this;
        }
    }

    /** Tints the icons and the side texts. */
    public TopBar setColorFilterInt(int color) {
        for (ImageView iv : new ImageView[]{ivBack, ivLeft1, ivRight1, ivRight2, ivRight3}) {
            iv.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        tvBack.setTextColor(color);
        tvRightText1.setTextColor(color);
        tvRightText2.setTextColor(color);
        return this;
    }

    public TopBar setTopBarBackground(int color) {
        setBackgroundColor(color);
        return this;
    }

    public TopBar setBackText(String text) {
        tvBack.setText(text);
        tvBack.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TopBar setBackImageVisibility(int visibility) {
        ivBack.setVisibility(visibility);
        return this;
    }

    public TopBar setLeftBackViewVisible(int visibility) {
        leftBackLayout.setVisibility(visibility);
        return this;
    }

    public TopBar setLeftViewVisible(int visibility) {
        leftView.setVisibility(visibility);
        return this;
    }

    public TopBar setRightViewVisible(int visibility) {
        rightView.setVisibility(visibility);
        return this;
    }

    /** Shows the right side for a web page's configured buttons, with the image slots cleared. */
    public TopBar setRightViewVisibleForConfig(int visibility) {
        rightView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            for (ImageView iv : new ImageView[]{ivRight1, ivRight2, ivRight3}) {
                iv.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public TopBar setRightText1(String text) {
        return setText(tvRightText1, text);
    }

    public TopBar setRightText2(String text) {
        return setText(tvRightText2, text);
    }

    private TopBar setText(TextView tv, String text) {
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) rightView.setVisibility(View.VISIBLE);
        return this;
    }

    public TextView getRightText1() {
        return tvRightText1;
    }

    public TopBar setRight1Drawable(int resId) {
        return setImage(ivRight1, resId);
    }

    public TopBar setRight2Drawable(int resId) {
        return setImage(ivRight2, resId);
    }

    public TopBar setRight3Drawable(int resId) {
        return setImage(ivRight3, resId);
    }

    public TopBar setRight1DrawableResource(Drawable drawable) {
        ivRight1.setImageDrawable(drawable);
        ivRight1.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        if (drawable != null) rightView.setVisibility(View.VISIBLE);
        return this;
    }

    /** A resource id of 0 hides the slot. */
    private TopBar setImage(ImageView iv, int resId) {
        if (resId == 0) {
            iv.setImageDrawable(null);
            iv.setVisibility(View.GONE);
        } else {
            iv.setImageResource(resId);
            iv.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private void loadUrl(ImageView iv, String url) {
        if (TextUtils.isEmpty(url)) {
            iv.setVisibility(View.GONE);
            return;
        }
        iv.setVisibility(View.VISIBLE);
        Glide.with(getContext().getApplicationContext()).load(url).into(iv);
    }

    public TopBar setLeftMenu(LeftMenu leftMenu) {
        leftView.setVisibility(View.VISIBLE);
        leftBackLayout.setVisibility(leftMenu.isBackViewVisible() ? View.VISIBLE : View.GONE);
        loadUrl(ivLeft1, leftMenu.getLeft1ImageUrl());
        return this;
    }

    public TopBar setRightMenu(RightMenu rightMenu) {
        rightView.setVisibility(rightMenu.isRightViewVisible() ? View.VISIBLE : View.GONE);
        if (rightMenu.getRight1ImageResId() != 0) {
            setImage(ivRight1, rightMenu.getRight1ImageResId());
        } else {
            loadUrl(ivRight1, rightMenu.getRight1ImageUrl());
        }
        loadUrl(ivRight2, rightMenu.getRight2ImageUrl());
        loadUrl(ivRight3, rightMenu.getRight3ImageUrl());
        return this;
    }

    /** Unread "ding" count; with the deal-later count it makes up the badge on the third slot. */
    public TopBar setDingNumber(int number) {
        dingNumber = Math.max(0, number);
        return refreshBadge();
    }

    public TopBar setDealLaterNumber(int number) {
        dealLaterNumber = Math.max(0, number);
        return refreshBadge();
    }

    private TopBar refreshBadge() {
        int total = dingNumber + dealLaterNumber;
        tvBadge.setText(total > 99 ? "99+" : String.valueOf(total));
        tvBadge.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    /** The unread count shown on the left (other teams' messages). */
    public RoundNumberView getRoundNumber() {
        return roundNumber;
    }

    public TopBar setRoundNumber(int number) {
        roundNumber.setNumber(number);
        return this;
    }

    public View getStatusView() {
        return statusView;
    }

    /** Shows the status-bar spacer at the given height (immersive screens). */
    public void setStatusBarHeight(int height) {
        ViewGroup.LayoutParams lp = statusView.getLayoutParams();
        lp.height = height;
        statusView.setLayoutParams(lp);
        statusView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    /** Replaces the title with a custom centre view inflated from a layout. */
    public TopBar setCenterView(int layoutResId) {
        if (centerView != null) contentLayout.removeView(centerView);
        centerLayout.setVisibility(View.GONE);
        centerView = LayoutInflater.from(getContext()).inflate(layoutResId, contentLayout, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(centerView, lp);
        return this;
    }

    public View getCenterView() {
        return centerView;
    }

    public TopBarHelper getTopBarHelper() {
        return topBarHelper;
    }

    /** Direct access to the bar's parts for callers that restyle them. */
    public class TopBarHelper {
        public TextView getTitleView() {
            return tvTitle;
        }

        public View getLeftBackLayout() {
            return leftBackLayout;
        }

        public View getRightView() {
            return rightView;
        }

        /** Clears the right side's buttons so configured text can take their place. */
        public void removeRightView() {
            for (ImageView iv : new ImageView[]{ivRight1, ivRight2, ivRight3}) {
                iv.setImageDrawable(null);
                iv.setVisibility(View.GONE);
            }
            tvRightText1.setVisibility(View.GONE);
            tvRightText2.setVisibility(View.GONE);
            tvBadge.setVisibility(View.GONE);
        }

        public void setChatSecretViewDrawable(int resId) {
            ivChatSecret.setImageResource(resId);
            ivChatSecret.setVisibility(View.VISIBLE);
        }

        public void setChatSecretViewGone() {
            ivChatSecret.setVisibility(View.GONE);
        }
    }
}
