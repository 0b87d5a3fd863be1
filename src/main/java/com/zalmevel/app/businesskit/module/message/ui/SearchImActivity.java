/*
 * Opens SearchMainFragment with one of three newInstance forms. The form is chosen from the
 * launching Intent's search text and from a callback that setCallback leaves in static fields.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.search.fragment.SearchMainFragment;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.task.Callback;

/**
 * Screen of the search home page (SearchMainFragment). A picking caller hands its callback and
 * search type over statically before launch; "DEFAULT_SEARCH_TEXT" fills the search box.
 */
public class SearchImActivity extends BaseUIActivity {

    /**
     * These are static, so setCallback must run before the activity starts, and any launch until
     * then would see them; initData consumes and resets both.
     */
    private static Callback<ConversationItem> callback;
    private static int type;

    public static void setCallback(Callback<ConversationItem> selectCallback, int searchType) {
        callback = selectCallback;
        type = searchType;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        if (savedInstanceState == null) {
            String searchText = getIntent().getStringExtra("DEFAULT_SEARCH_TEXT");
            SearchMainFragment fragment;
            // A default search text wins even without a callback. In that case the current static
            // values, null and 0 unless setCallback ran, reach the fragment.
            if (searchText != null) {
                fragment = SearchMainFragment.newInstance(callback, type, searchText);
            } else if (callback != null) {
                fragment = SearchMainFragment.newInstance(callback, type);
            } else {
                fragment = SearchMainFragment.newInstance();
            }
            // Cleared after use so that a later plain launch opens the non-picking form instead of
            // a stale caller's callback.
            callback = null;
            type = 0;
            getSupportFragmentManager().beginTransaction().add(R.id.content_view, fragment).commit();
        }
    }
}
