/*
 * Hosts SearchMoreFragment full-screen from the launch intent's key, tag id, title, resend flag
 * and data type. The pick callback is set statically before launch, passed to the fragment on
 * first creation and dropped once the screen finishes. The other fragment options are fixed here:
 * false, false and -1.
 */
package com.zalmevel.app.businesskit.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchMoreFragment;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.task.Callback;

/**
 * Phone-mode host of SearchMoreFragment ("more results" of one kind). The pick callback is
 * handed over statically before launch and released when the screen closes.
 */
public class SearchMoreActivity extends PBaseActivity {

    /**
     * Static because a callback object cannot be placed in an intent; setCallback must run before
     * the screen starts.
     */
    private static Callback<ConversationItem> sCallback;

    public static void setCallback(Callback<ConversationItem> callback) {
        sCallback = callback;
    }

    /** The fragment shows its own top bar. */
    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the fragment manager restores the fragment, so a new one is built only on
        // first creation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing dataType extra defaults to 0 and a missing resend_type extra to false.
            SearchMoreFragment fragment = SearchMoreFragment.newInstance(
                    intent.getStringExtra("key"),
                    intent.getStringExtra("tagId"),
                    intent.getStringExtra("title_show"),
                    false, false,
                    intent.getBooleanExtra("resend_type", false),
                    intent.getIntExtra("dataType", 0),
                    -1,
                    sCallback);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            // Cleared only when the screen closes for good, so recreation keeps the callback and a
            // later launch does not reuse it.
            sCallback = null;
        }
        super.onDestroy();
    }
}
