/*
 * Hosts the app's navigation graph and hands it the launch parameters. onCreate sets the
 * orientation, inflates the layout, reads a CooperateOpen parcel from the launching intent, pads
 * the fragment container, finds the NavHostFragment and gives it that parcel as its arguments,
 * then initializes the CooperateSPUtil singleton with the application context. The order matters:
 * the layout must exist before the container and host fragment are looked up, and initParam must
 * run before initNavHostFragment or the arguments carry null. The back key is passed to the
 * currently shown destination when it is a BaseFragment.
 */
package com.zalmevel.app.schedulekit.module.main.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.interaction.domain.CooperateOpen;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;

import java.util.List;

/**
 * app主界面
 */
public class CooperateMainActivity extends BaseActivity {

    /**
     * Stays null if no NavHostFragment is attached, and then back presses get the default
     * handling.
     */
    private NavHostFragment navHostFragment;
    /**
     * Null when the intent has no "EXTRA_OPEN_PARAM" extra; it is forwarded as is.
     */
    private CooperateOpen cooperateOpen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only when ScreenViewHelper reports the fold is not open.
        if (!ScreenViewHelper.isFoldOpen(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.setContentView(R.layout.coop_activity_cooperate_main_layout);
        initParam();
        handleRootPadding();
        initNavHostFragment();
        CooperateSPUtil.getInstance().init(this.getApplicationContext());

    }

    private void initParam() {
        if (this.getIntent() != null) {
            cooperateOpen = this.getIntent().getParcelableExtra("EXTRA_OPEN_PARAM");
        }
    }

    private void handleRootPadding() {
        View fragment = this.findViewById(R.id.fragmentContainerView);
        // Only the top edge is padded, by the inherited statusBarHeight; the other edges are set
        // to zero.
        fragment.setPadding(0, statusBarHeight, 0, 0);
    }

    private void initNavHostFragment() {
        // keep this way, we need navHostFragment in onKeyDown()
        List<Fragment> list = getSupportFragmentManager().getFragments();
        for (Fragment fragment : list) {
            // The first NavHostFragment found wins and the loop stops there.
            if (fragment instanceof NavHostFragment) {
                navHostFragment = (NavHostFragment) fragment;
                Bundle data = new Bundle();
                data.putParcelable("EXTRA_OPEN_PARAM", cooperateOpen);
                navHostFragment.setArguments(data);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Let the current top fragment handle the back key
            if (navHostFragment != null) {
                // The primary navigation fragment of the host's child manager is the destination
                // currently on screen.
                Fragment topFragment = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
                if (topFragment instanceof BaseFragment) {
                    ((BaseFragment) topFragment).onBackClick();
                    // Returning true consumes the key, so the activity's default back handling
                    // does not run.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
