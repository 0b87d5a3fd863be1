/*
 * A list placeholder that shows one of several states using an image, a progress bar, a message
 * and a retry button. Every show and hide method sets all four views' visibility, so the latest
 * call alone decides what appears. setText only changes the message. Texts come from LanguageUtil
 * by id, with a built-in default string passed alongside.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.util.language.LanguageUtil;

public class ListStatusView extends FrameLayout {
    private TextView tvContent;
    private TextView et_tv_again;
    /**
     * Root of the inflated layout; used only for the background color.
     */
    private RelativeLayout mLayout;
    private ProgressBar pb_loading;
    private ImageView global_empty_imageview;

    public ListStatusView(@NonNull Context context) {
        this(context, null);
    }

    public ListStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ListStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this view, so the found children are this widget's own.
        inflate(getContext(), R.layout.et_view_empty, this);
        tvContent = findViewById(R.id.et_tv_content);
        et_tv_again = findViewById(R.id.et_tv_again);
        pb_loading = findViewById(R.id.pb_loading);
        mLayout = findViewById(R.id.empty_view);
        global_empty_imageview = findViewById(R.id.global_empty_imageview);
    }

    public void setWhiteBackground() {
        setEmptyBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setEmptyBackgroundColor(@ColorInt int color) {
        mLayout.setBackgroundColor(color);
    }


    /**
     * Shows loading progress, with no text
     */

    public void showLoadingProgress() {
        // Only the spinner stays visible.
        global_empty_imageview.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        et_tv_again.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
    }

    /**
     * Displays the "loading text" instead of the loading progress
     */

    public void showLoadingText() {
        global_empty_imageview.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
        et_tv_again.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(LanguageUtil.getTextFromId("57057", "正在加载"));
    }

    /**
     * Show Load Fail
     */

    public void showLoadFailedText() {
        global_empty_imageview.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
        et_tv_again.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(LanguageUtil.getTextFromId("79735", "加载失败"));
    }

    /**
     * Load failed, shows a retry button that calls the given listener
     */

    public void showFailedClickAgainText(View.OnClickListener againClickListener) {
        global_empty_imageview.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
        et_tv_again.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);
        et_tv_again.setText(LanguageUtil.getTextFromId("61518", "点击重试"));
        tvContent.setText(LanguageUtil.getTextFromId("79735", "加载失败"));
        et_tv_again.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                againClickListener.onClick(v);
            }
        });
    }

    /**
     * list has no data
     */

    public void showNoDataText() {
        // The only state that shows the empty-state image.
        global_empty_imageview.setVisibility(View.VISIBLE);
        et_tv_again.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));
    }

    /**
     * Hides all four views, leaving just the background.
     */
    public void hideNoDataView() {
        pb_loading.setVisibility(View.GONE);
        global_empty_imageview.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        et_tv_again.setVisibility(View.GONE);
    }

    /**
     * No more data is available after the list has been fully loaded.
     */
    public void showNoMoreDataText() {
        pb_loading.setVisibility(View.GONE);
        global_empty_imageview.setVisibility(View.GONE);
        et_tv_again.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(LanguageUtil.getTextFromId("68803", "没有更多数据"));
    }

    /**
     * Set the text displayed in the view state
     *
     * @param text display text
     */
    public void setText(String text) {
        // Forces the message visible but leaves the other views as the last state set them.
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(text);
    }
}
