package com.zalmevel.app.basekit.base;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.teams.R;

import java.util.List;

/**
 * An activity that can show pages as fragments. On a pad in landscape with split screen enabled
 * ({@link #LanscapeSplitScreenEnabled()}), the screen has two panes: the main layout on the left
 * (its content, and fragments put over it by {@link #setLeftMainViewMethod}) and a right pane
 * for pages opened by {@link #setMainActivityHorticalView}. Otherwise it is in "activity launch
 * mode" and pages open as their own activities.
 */
public class BaseUIActivity extends BaseActivity {

    protected String TAG = getClass().getSimpleName();

    private LinearLayout mSplitLayout;
    private FrameLayout mMainLayout;
    private FrameLayout mRightLayout;

    /** True on a pad (smallest width at least 600dp). */
    public static boolean isPadForJsLogin(Context context) {
        return isPadForJsLogin(context, false);
    }

    /**
     * True on a pad. With fromConfiguration the context's current configuration decides, which
     * follows multi-window resizing; otherwise the physical display does.
     */
    public static boolean isPadForJsLogin(Context context, boolean fromConfiguration) {
        if (context == null) return false;
        if (fromConfiguration) {
            return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        }
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float smallestDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        return smallestDp >= 600;
    }

    public boolean isPad() {
        return isPadForJsLogin(this, true);
    }

    public boolean isLandScapeMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether this screen may split into two panes on a pad in landscape. */
    protected boolean LanscapeSplitScreenEnabled() {
        return false;
    }

    /** True when pages open as activities, false when they open in the right pane. */
    public boolean isActivityLaunchMode() {
        return !(LanscapeSplitScreenEnabled() && isPad() && isLandScapeMode());
    }

    /** True when the right pane covers the whole screen (the main layout is hidden). */
    public boolean getFullScreenState() {
        return mMainLayout != null && mRightLayout != null
                && mMainLayout.getVisibility() == View.GONE && mRightLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected View wrapRoot(View root) {
        if (mSplitLayout == null) {
            mSplitLayout = new LinearLayout(this);
            mSplitLayout.setOrientation(LinearLayout.HORIZONTAL);
            mMainLayout = new FrameLayout(this);
            mSplitLayout.addView(mMainLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            mRightLayout = new FrameLayout(this);
            mRightLayout.setId(R.id.base_right_layout);
            mRightLayout.setVisibility(View.GONE);
            mSplitLayout.addView(mRightLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f));
        }
        if (root.getParent() != mMainLayout) {
            if (root.getParent() instanceof ViewGroup) ((ViewGroup) root.getParent()).removeView(root);
            mMainLayout.addView(root, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mSplitLayout.getParent() instanceof ViewGroup) ((ViewGroup) mSplitLayout.getParent()).removeView(mSplitLayout);
        return mSplitLayout;
    }

    /** The left (main) pane. */
    public FrameLayout getMainLayout() {
        return mMainLayout;
    }

    /** Shows the fragment as the top page of the right pane, above the pages already there. */
    public void setMainActivityHorticalView(Fragment fragment) {
        if (mRightLayout == null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != fragment && f.getId() == R.id.base_right_layout) ft.hide(f);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.base_right_layout, fragment, fragment.getClass().getSimpleName());
        }
        ft.commitAllowingStateLoss();
        mRightLayout.setVisibility(View.VISIBLE);
    }

    /** Removes a page from the right pane (or from over the left pane) and shows the page below. */
    public void removeHorticalView(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) ft.remove(fragment);
        Fragment below = null;
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != fragment && f.getId() == R.id.base_right_layout) below = f;
        }
        if (below != null) {
            ft.show(below);
        } else if (mRightLayout != null) {
            mRightLayout.setVisibility(View.GONE);
        }
        ft.commitAllowingStateLoss();
    }

    /** Puts the fragment over the left pane's content. */
    public void setLeftMainViewMethod(Fragment fragment) {
        if (mMainLayout == null) return;
        if (mMainLayout.getId() == View.NO_ID) mMainLayout.setId(View.generateViewId());
        AppFragmentInterfaceManager.getInstance().addLeftFragment(fragment);
        getSupportFragmentManager().beginTransaction()
                .add(mMainLayout.getId(), fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /** The page on top: the newest visible fragment of this activity. */
    public Fragment getCurrentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    /** Back first closes the top page of the right pane, then (if the page lets it) the activity. */
    @Override
    public void onBackPressed() {
        Fragment top = AppFragmentInterfaceManager.getInstance().getCurrentFragment();
        if (top != null && top.getActivity() == this) {
            if (top instanceof BaseFragment && ((BaseFragment) top).onBackClick()) return;
            AppFragmentInterfaceManager.getInstance().finish(top);
            return;
        }
        super.onBackPressed();
    }
}
