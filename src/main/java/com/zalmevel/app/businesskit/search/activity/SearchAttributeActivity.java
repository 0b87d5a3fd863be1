/*
 * Hosts one advanced-search page full-screen and picks it by the data type in the launch intent.
 * Type 2 shows the message page; any other value, including the default 1, shows the group page.
 * Both pages get the same "search_advance_options" extra and the detail page passed in earlier
 * through setSearchDetailFragment, so that setter must run before the screen starts. The static
 * reference is cleared when the screen finishes.
 */
package com.zalmevel.app.businesskit.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchDetailFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMsgAdvanceFragment;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;

/**
 * Phone-mode host of the advanced search pages: the group page for group searches (data type 1
 * and 11), the message page for message searches (2).
 */
public class SearchAttributeActivity extends PBaseActivity {

    /**
     * Static hand-off: set before launch, read in onCreate, cleared in onDestroy once finishing.
     */
    private static SearchDetailFragment sDetailFragment;

    /** The detail page whose conditions the next advanced page edits. */
    public static void setSearchDetailFragment(SearchDetailFragment detailFragment) {
        sDetailFragment = detailFragment;
    }

    @Override
    protected boolean needTopBar() {
        // The advanced pages are shown without the base screen's top bar.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // replace needs a container id; generateViewId gives one that will not clash with other
        // views.
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the fragment manager restores the page, so adding it again here would
        // stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing extra defaults to 1, which opens the group page.
            int dataType = intent.getIntExtra(SearchDetailFragment.SEARCH_ADVANCE_TYPE, 1);
            Fragment fragment;
            if (dataType == 2) {
                MsgAdvanceParam param = intent.getParcelableExtra("search_advance_options");
                fragment = SearchMsgAdvanceFragment.newInstance(param, sDetailFragment);
            } else {
                SearchAdvanceParam param = intent.getParcelableExtra("search_advance_options");
                fragment = SearchAttributeFragment.newInstance(param, sDetailFragment);
            }
            // The page also gets the data type in its own arguments, under the same key as the
            // intent extra.
            Bundle args = new Bundle();
            args.putInt(SearchDetailFragment.SEARCH_ADVANCE_TYPE, dataType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the screen closes for good, not when it is destroyed to be recreated,
        // so the static field stops holding the detail page afterwards.
        if (isFinishing()) {
            sDetailFragment = null;
        }
        super.onDestroy();
    }
}
