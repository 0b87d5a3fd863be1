/*
 * Shows one SearchResultFragment full screen, built from the launching intent's chat target,
 * message search conditions and bottom-button flag.
 */
package com.zalmevel.app.businesskit.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchResultFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;

/**
 * Phone-mode host of SearchResultFragment: the messages of one chat that match a message search.
 */
public class SearchResultActivity extends PBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is made in code and given a generated id, because the fragment transaction
        // needs a view id to place the fragment into.
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // This runs only on a first creation. After a recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            ChatTarget chatTarget = intent.getParcelableExtra("chatTarget");
            MsgAdvanceParam msgAdvance = intent.getParcelableExtra("msg_advance");
            // The bottom-button flag defaults to 1 when the intent lacks it.
            SearchResultFragment fragment = SearchResultFragment.newInstance(chatTarget, msgAdvance,
                    intent.getIntExtra("show_bottom_btn", 1));
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }
}
