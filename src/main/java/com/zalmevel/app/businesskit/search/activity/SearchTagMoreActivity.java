/*
 * Hosts SearchTagMoreFragment full screen, built from the intent's key, title and forward flag.
 * The pick callback cannot travel in an intent, so a caller stores it with setCallback before
 * starting the activity. onCreate hands it to the fragment, and onDestroy drops it once the
 * activity is finishing.
 */
package com.zalmevel.app.businesskit.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchTagMoreFragment;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.task.Callback;

/**
 * Phone-mode host of SearchTagMoreFragment (the group tags matching a key). The pick callback is
 * handed over statically before launch and released when the screen closes.
 */
public class SearchTagMoreActivity extends PBaseActivity {

    /**
     * Static, so it outlives the instance and keeps whatever the callback references alive until
     * it is cleared.
     */
    private static Callback<ConversationItem> sCallback;

    public static void setCallback(Callback<ConversationItem> callback) {
        sCallback = callback;
    }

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
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction().replace(container.getId(),
                    SearchTagMoreFragment.newInstance(intent.getStringExtra("key"), intent.getStringExtra("title_show"),
                            intent.getBooleanExtra("resend_type", false), sCallback)).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when finishing, so a destroy for recreation keeps the callback for the new
        // instance.
        if (isFinishing()) {
            sCallback = null;
        }
        super.onDestroy();
    }
}
