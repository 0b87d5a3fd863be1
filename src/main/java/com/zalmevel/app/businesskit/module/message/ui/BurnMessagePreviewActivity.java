/*
 * A full-screen host for the burn-message preview: on setup it loads its layout, styles the top
 * bar and places a BurnMessagePreviewContainerFragment built from the launching Intent. The back
 * key goes to that fragment's onBackClick instead of the default handling.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.BurnMessagePreviewContainerFragment;

public class BurnMessagePreviewActivity extends PBaseActivity {

    private FragmentManager fragmentManager;

    BurnMessagePreviewContainerFragment burnMessagePreviewContainerFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.burn_msg_preview_activity);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        fragmentManager = getSupportFragmentManager();
        // The whole Intent is handed to the container fragment, and its simple class name becomes
        // the tag that onKeyDown looks up.
        burnMessagePreviewContainerFragment = BurnMessagePreviewContainerFragment.newInstance(getIntent());
        fragmentManager.beginTransaction()
                .replace(R.id.fl_layout, burnMessagePreviewContainerFragment, BurnMessagePreviewContainerFragment.class.getSimpleName())
                .commit();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentManager != null) {
                // The lookup is by tag, not the field, so it gets the instance the FragmentManager
                // holds now. With no fragment, or with fragmentManager still null, back falls
                // through to super.
                BurnMessagePreviewContainerFragment burnMessagePreviewContainerFragment = (BurnMessagePreviewContainerFragment) fragmentManager.findFragmentByTag((BurnMessagePreviewContainerFragment.class.getSimpleName()));
                if (burnMessagePreviewContainerFragment != null) {
                    burnMessagePreviewContainerFragment.onBackClick();
                    // Returning true consumes the key, so the default back handling is skipped and
                    // closing is left to onBackClick.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
