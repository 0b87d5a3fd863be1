/*
 * The menu listener is kept in a static field, outside the intent. onResume passes it to the page
 * each time the screen comes back, and the field is cleared once the screen finishes for good.
 */
package com.zalmevel.app.imkit;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Phone page of {@link ExpressionShowFragment}; the menu listener is handed over statically
 * right after the page is started.
 */
public class ExpressionShowActivity extends BaseActivity {

    private static ExpressionShowFragment.ShowExpressionRightMenuClickListener rightMenuListener;
    private ExpressionShowFragment fragment;

    public static void setConversationShowRightMenuListener(
            ExpressionShowFragment.ShowExpressionRightMenuClickListener listener) {
        rightMenuListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_frame_layout;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        UIMessage message = getIntent().getParcelableExtra(ExpressionShowFragment.EXTRA_EXPRESSION_SHOW_MESSAGE);
        fragment = ExpressionShowFragment.newInstance(message);
        // replace rather than add, so a page restored after recreation is swapped for a fresh one
        // built from the same message.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_frame_layout, fragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null) {
            fragment.setShowExpressionRightMenuClickListener(rightMenuListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            // The listener is kept across a rotation so the new instance can pick it up in
            // onResume.
            rightMenuListener = null;
        }
    }
}
