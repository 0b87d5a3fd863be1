/*
 * Starts SelectImBgFragment for one target id and layout: startActivity stores both strings as
 * extras, and initData passes them straight to newInstance.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SelectImBgFragment;

/**
 * Screen of the chat background picker (SelectImBgFragment) of one conversation.
 */
public class SelectImBgActivity extends BaseActivity {

    /**
     * Private keys, written only by startActivity and read only by initData; a launch by any other
     * route gives null for both.
     */
    private static final String EXTRA_TARGET_ID = "EXTRA_TARGET_ID";
    private static final String EXTRA_LAYOUT = "EXTRA_LAYOUT";

    public static void startActivity(Activity activity, String targetId, String layout) {
        Intent intent = new Intent(activity, SelectImBgActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_LAYOUT, layout);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // Only a fresh start adds the fragment; a recreated activity keeps its restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    SelectImBgFragment.newInstance(getIntent().getStringExtra(EXTRA_TARGET_ID),
                            getIntent().getStringExtra(EXTRA_LAYOUT))).commit();
        }
    }
}
