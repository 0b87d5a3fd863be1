/*
 * Holds TopConversationConfigFragment alone in content_view; the fragment takes no arguments.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopConversationConfigFragment;

/**
 * Screen of TopConversationConfigFragment (which conversations are pinned to the top).
 */
public class TopConversationConfigActivity extends BaseActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // Added only on a fresh start, since after recreation the fragment manager restores the
        // one already there.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    TopConversationConfigFragment.newInstance()).commit();
        }
    }
}
