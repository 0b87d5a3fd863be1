package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;

/**
 * Phone-mode host of ConversationContainerFragment: opened by the conversation Uri
 * ({@code weaver://<package>/conversation/<type>?...}) that WeaverIM builds, which it passes on.
 */
public class ConversationActivity extends PBaseActivity {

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
            getSupportFragmentManager().beginTransaction().replace(container.getId(),
                    ConversationContainerFragment.newInstance(null, getIntent().getData())).commit();
        }
    }
}
