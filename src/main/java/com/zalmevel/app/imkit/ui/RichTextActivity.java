/*
 * Opens the full-text input page, which slides in from the bottom and is shown in a
 * RichTextFragment2. startActivity passes its arguments through static fields rather than intent
 * extras. initData copies them into the fragment's argument bundle unless the intent already
 * carries one under fullTextBundle. Clicks on the top bar are forwarded to the fragment's
 * gotoCloseViews, and finish clears part of the static state and plays the same bottom animation.
 */
package com.zalmevel.app.imkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.RichTextFragment2;
import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * 全文输入页
 */
public class RichTextActivity extends BaseActivity {
    private FragmentManager mFragmentManager;
    private String mFragmentName;

    /**
     * Set by startActivity just before launch and read in initData; these static fields live as
     * long as the process, not the activity.
     */
    private static ChatTarget chatTarget;
    private static CharSequence txt;
    private static boolean isOpenQuickTxt;
    private static boolean isOpenImageEnter;
    private static boolean isReplyShow;
    private static boolean isInstructOpen;
    private static boolean isAnonymous;

    /**
     * 打开全文输入界面
     *
     * @param activity        activity 拉活的activity
     * @param txt             全文
     * @param isOpenQuickTxt  快捷输入
     * @param isOpenImageEnter 是否要打开图片选择器
     */
    public static void startActivity(
            Activity activity,
            ChatTarget chatTarget,
            CharSequence txt,
            boolean isOpenQuickTxt,
            boolean isOpenImageEnter,
            boolean isReplyShow,
            boolean isInstructOpen,
            boolean isAnonymousMessage

    ) {
        Intent intent = new Intent(activity, RichTextActivity.class);
        RichTextActivity.chatTarget = chatTarget;
        RichTextActivity.txt = txt;
        RichTextActivity.isOpenImageEnter = isOpenImageEnter;
        RichTextActivity.isOpenQuickTxt = isOpenQuickTxt;
        RichTextActivity.isReplyShow = isReplyShow;
        RichTextActivity.isInstructOpen = isInstructOpen;
        RichTextActivity.isAnonymous = isAnonymousMessage;
        // overridePendingTransition applies to the transition just started, so it has to follow
        // startActivity.
        activity.startActivity(intent);
        // 设置切换动画 从我们的动画开始，到我们的动画结束
        activity.overridePendingTransition(
                R.anim.et_animation_bottom_in,
                R.anim.et_animation_bottom_out
        );
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_NOTHING the window neither resizes nor pans when the soft keyboard appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        );
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获得容器
        setContentView(R.layout.keyboart_height_pop);
        mFragmentManager = getSupportFragmentManager();
        // 拿到数据
        Bundle fullTextBundle = getIntent().getBundleExtra("fullTextBundle");
        // The bundle extra takes precedence; only when it is absent are the static fields copied
        // in, each under its own key.
        if (fullTextBundle == null) {
            fullTextBundle = new Bundle();
            fullTextBundle.putParcelable("chatTarget", RichTextActivity.chatTarget);
            fullTextBundle.putBoolean("isOpenQuickTxt", RichTextActivity.isOpenQuickTxt);
            fullTextBundle.putBoolean("isOpenImageEnter", RichTextActivity.isOpenImageEnter);
            fullTextBundle.putBoolean("isReplyShow", RichTextActivity.isReplyShow);
            fullTextBundle.putCharSequence("full_data", RichTextActivity.txt);
            fullTextBundle.putBoolean("isInstructOpen", RichTextActivity.isInstructOpen);
            fullTextBundle.putBoolean("isAnonymous", RichTextActivity.isAnonymous);
        }
        // A new fragment is always built, but initFragment adds it only if no fragment with its
        // tag has been restored.
        RichTextFragment2 fragment = new RichTextFragment2();
        fragment.setArguments(fullTextBundle);
        // 使用fragment填充
        initFragment(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initFragment(Fragment fragment) {
        mFragmentName = fragment.getClass().getSimpleName();
        Fragment restored = mFragmentManager.findFragmentByTag(mFragmentName);
        // Top bar clicks must reach the fragment actually on screen, so after recreation the
        // restored instance is used instead of the new one.
        final Fragment target = restored != null ? restored : fragment;
        if (restored == null) {
            mFragmentManager.beginTransaction().add(
                    R.id.content_view,
                    fragment,
                    mFragmentName
            ).commit();
        }

        findViewById(R.id.base_ui_top_bar).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RichTextFragment2) target).gotoCloseViews();
                    }
                }
        );
    }

    /**
     * 重写finish方法，添加自己的关闭Activity动画!!
     */
    @Override
    public void finish() {
        super.finish();
        // Only these four statics are reset here; isReplyShow, isInstructOpen and isAnonymous keep
        // their values until the next startActivity overwrites them.
        chatTarget = null;
        txt = null;
        isOpenQuickTxt = false;
        isOpenImageEnter = false;
        // Called after super.finish so the bottom animations replace the default exit transition.
        overridePendingTransition(R.anim.et_animation_bottom_in, R.anim.et_animation_bottom_out);
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean needDefaultAnim() {
        return false;
    }
}
