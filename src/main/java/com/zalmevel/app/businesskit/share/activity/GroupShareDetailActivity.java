/*
 * Opens the shared-group-card screen: on first creation it reads the shared message, title and a
 * flag from the launching intent and places a GroupShareDetailFragment built from them in the
 * content view.
 */
package com.zalmevel.app.businesskit.share.activity;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.share.fragment.GroupShareDetailFragment;

/**
 * Screen of GroupShareDetailFragment (a shared group card).
 */
public class GroupShareDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; the launcher puts the shared UIMessage under SHARE_MESSAGE, an optional
     * title under SHARE_TITLE and a boolean under SHARE_FROM_JSAPI.
     */
    public static final String SHARE_MESSAGE = "SHARE_MESSAGE";
    public static final String SHARE_TITLE = "SHARE_TITLE";
    public static final String SHARE_FROM_JSAPI = "SHARE_FROM_JSAPI";

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // After re-creation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    GroupShareDetailFragment.newInstance(getIntent().getParcelableExtra(SHARE_MESSAGE),
                            getIntent().getStringExtra(SHARE_TITLE),
                            getIntent().getBooleanExtra(SHARE_FROM_JSAPI, false))).commit();
        }
    }
}
