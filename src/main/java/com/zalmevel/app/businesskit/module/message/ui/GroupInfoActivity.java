package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupInfoContainerFragment;

/**
 * Phone-mode host of GroupInfoContainerFragment: opened by the group info Uri
 * ({@code weaver://<package>/group_info?type=..&group_id=..}) that WeaverIM.startGroupInfo builds.
 */
public class GroupInfoActivity extends PBaseActivity {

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
                    GroupInfoContainerFragment.newInstance(getIntent().getData())).commit();
        }
    }
}
