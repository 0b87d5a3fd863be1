/*
 * A frame overlay that switches between a loading spinner, a load-failed message with a retry
 * link, and an empty-data message, all inflated from one layout. The loading and error methods
 * make the overlay visible and show the load section. The no-data method hides the load section
 * and shows the empty section, but leaves the overlay's own visibility unchanged. Tapping the
 * retry text calls the registered reload listener.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.util.language.LanguageUtil;

public class MessageLoadErrorView extends FrameLayout implements View.OnClickListener {

    private LinearLayout ll_error_layout;
    private ProgressBar pb_loading;
    private TextView tv_load_error;
    private TextView tv_load_again;
    private clickReloadListener listener;
    private RelativeLayout empty_layout;
    private TextView et_tv_content;//空内容
    private RelativeLayout rl_load_layout;

    public MessageLoadErrorView(Context context) {
        this(context, null);
    }

    public MessageLoadErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MessageLoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every show method uses these views, and the constructor fills them in first. Texts are
     * localized, and if reading the theme colour fails, the retry text keeps the layout's colour.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.message_error_layout, this);
        ll_error_layout = (LinearLayout) view.findViewById(R.id.ll_error_layout);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tv_load_error = (TextView) view.findViewById(R.id.tv_load_error);
        tv_load_again = (TextView) view.findViewById(R.id.tv_load_again);
        tv_load_again.setOnClickListener(this);
        empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        et_tv_content = (TextView) view.findViewById(R.id.et_tv_content);
        rl_load_layout = (RelativeLayout) view.findViewById(R.id.rl_load_layout);
        tv_load_error.setText(LanguageUtil.getTextFromId("79735", "加载失败") + "，");
        tv_load_again.setText(LanguageUtil.getTextFromId("61518", "点击重试"));
        try {
            tv_load_again.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingProgress() {
        if (this.getVisibility() !=VISIBLE){
            this.setVisibility(VISIBLE);
        }
        rl_load_layout.setVisibility(View.VISIBLE);
        empty_layout.setVisibility(View.GONE);
        ll_error_layout.setVisibility(GONE);
        pb_loading.setVisibility(VISIBLE);
    }

    public void showLoadingErrorView() {
        if (this.getVisibility() !=VISIBLE){
            this.setVisibility(VISIBLE);
        }
        rl_load_layout.setVisibility(View.VISIBLE);
        empty_layout.setVisibility(View.GONE);
        ll_error_layout.setVisibility(VISIBLE);
        pb_loading.setVisibility(GONE);
    }

    /**
     * Does not make the overlay visible, so after dismissLoadErrorView the empty state stays
     * hidden until a loading or error call shows it again.
     */
    public void showNoDataText() {
        rl_load_layout.setVisibility(View.GONE);
        empty_layout.setVisibility(View.VISIBLE);
        et_tv_content.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));

    }

    public void dismissLoadErrorView() {
        this.setVisibility(GONE);
    }

    public void setEmptyBackgroundColor(int color) {
        empty_layout.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        // Only the retry text is wired to this handler; with no listener set, the tap does
        // nothing.
        if (v == tv_load_again) {
            if (listener != null) {
                listener.clickReload();
            }
        }
    }

    public void setClickReloadListener(clickReloadListener listener) {
        this.listener = listener;
    }


    public interface clickReloadListener {
        void clickReload();
    }
}
