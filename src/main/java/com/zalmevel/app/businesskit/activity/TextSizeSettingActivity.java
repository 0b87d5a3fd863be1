/*
 * Hosts TextSizeSettingFragment in content_view without a top bar. startActivity does nothing for
 * a null caller.
 */
package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.businesskit.module.me.ui.fragment.TextSizeSettingFragment;

/** Shows the text-size choice (TextSizeSettingFragment). */
public class TextSizeSettingActivity extends PBaseActivity {

    public static void startActivity(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, TextSizeSettingActivity.class));
        }
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(-1);
        // The fragment is put in only on a fresh start, and the restored one is kept after
        // recreation. commitNow attaches it before initData returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.zalmevel.teams.R.id.content_view, TextSizeSettingFragment.newInstance())
                    .commitNow();
        }
    }
}
