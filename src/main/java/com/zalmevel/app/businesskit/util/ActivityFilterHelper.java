/*
 * Builds one sliding menu around a BaseUIActivity and lets callers fill its two menu frames with
 * fragments, switch between content and either menu, and size the menu panel. The primary menu
 * uses the left frame and the secondary menu uses the right frame. The constructor keeps the
 * activity and its support fragment manager, then configures the menu, so every other method works
 * on that single SlidingMenu. The panel width depends on device type, orientation, window mode and
 * split state; it is applied to the menu and also written to the app cache. A static
 * toggleSecondary reaches this helper through MainActivity's getFilterHelper, so callers holding
 * only an Activity can still toggle the secondary menu.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.basekit.util.SplitConfigHelper;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.view.slidingmenu.SlidingMenu;
import com.zalmevel.app.util.cache.AppCacheUtils;

public class ActivityFilterHelper {

    private SlidingMenu mSlidingMenu; // 侧滑栏
    private BaseUIActivity mActivity;

    /**
     * Support fragment manager of the same activity; both replace methods build and commit their
     * transactions through it.
     */
    private FragmentManager mFragmentManager;

    public ActivityFilterHelper(BaseUIActivity activity) {
        mActivity = activity;
        mFragmentManager = activity.getSupportFragmentManager();
        // Menu setup runs inside the constructor, so the menu exists before any other method can
        // be called.
        initSlidingMenu();
    }

    /**
     * Configures and attaches the menu in one pass. setBehindWidth runs here before the menu
     * layouts are set, and because it is public it can run again later to resize the panel.
     */
    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(mActivity);
        mSlidingMenu.setOffsetFadeDegree(0.4f);
        mSlidingMenu.setMode(0); // 设置侧滑类型
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f); // 设置渐变比
        mSlidingMenu.setSelectorDrawable(R.mipmap.weapp_ic_launcher);
        mSlidingMenu.attachToActivity(mActivity, 1);

        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setTouchModeBehind(1);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0.0f);
        setBehindWidth();
        // The primary menu inflates menu_frame_left and the secondary menu inflates
        // menu_frame_right.
        mSlidingMenu.setMenu(R.layout.menu_frame_left);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
    }

    public boolean isMenuShowing() {
        return mSlidingMenu.isMenuShowing();

    }

    /**
     * 退出Menu
     */
    public void closeMenu() {
        // Closes without the animation flag the toggles use, and only when a menu is open;
        // otherwise nothing happens.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();

        }
    }

    /**
     * 设置Menu Left Fragment
     *
     * @param className
     * @param fragment
     */
    public void replaceLeftFragment(String className, final Fragment fragment) {
        // The fade animations are set before any operation is added, so they apply to the replace
        // below.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The lookup uses className, but new fragments are tagged with their class's simple name.
        // The first branch is therefore taken only when className matches a tag already in the
        // manager, for example one left by an earlier call whose className was that simple name.
        Fragment tag = mFragmentManager.findFragmentByTag(className);
        if (tag != null) {
            // Remove and replace run in one transaction on the same instance.
            // commitAllowingStateLoss lets the commit go through after the activity has saved its
            // state instead of throwing, but then the change is not restored with that state.
            fragmentTransaction.remove(fragment)
                    .replace(R.id.menu_frame_one, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            // No fragment exists under className, so a plain replace into menu_frame_one is
            // enough.
            fragmentTransaction.replace(
                            R.id.menu_frame_one, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 设置Menu Right Fragment
     *
     * @param className
     * @param fragment
     */
    public void replaceRightFragment(String className, final Fragment fragment) {
        // Same steps as replaceLeftFragment, but against menu_frame_two.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        Fragment tag = mFragmentManager.findFragmentByTag(className);
        if (tag != null) {
            fragmentTransaction.remove(fragment)
                    .replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            fragmentTransaction.replace(
                            R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    public void initSecondaryFilterMenu(String tag) {
    }

    /**
     * Does nothing when the activity is not a MainActivity, so callers can pass any activity.
     */
    public static void toggleSecondary(Activity activity) {
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).getFilterHelper().toggleSecondary();
        }
    }

    /**
     * 切换筛选页面的显示
     */
    public void toggleSecondary() {
        // Any open menu is closed with animation, and the secondary menu is opened only from the
        // closed state. A first call therefore opens it and a second call closes it.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        } else {
            mSlidingMenu.showSecondaryMenu(true);
        }
    }

    public void toggleMenu() {
        // Same toggle as toggleSecondary, but it opens the primary menu.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        } else {
            mSlidingMenu.showMenu(true);
        }
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void setTouchAllowedToViewAbove(boolean allowed) {
        mSlidingMenu.getViewAbove().setTouchAllowed(allowed);
    }

    /**
     * Width rules. On a pad in landscape the width is 90% of a third of the screen width. Otherwise,
     * in a magic window, MainActivity gets 80% of the current window width and other
     * activities get a third of the screen height. Otherwise the width is 90% of the screen width,
     * for example 1080 px gives 972. In split mode it is 80% of half the width on a fold, for
     * example 2200 gives 880, and 80% of a third otherwise.
     */
    public void setBehindWidth() {
        int width = 0;
        if (BaseUIActivity.isPadForJsLogin(Utils.getApp()) && mActivity.isLandScapeMode()) {
             // Integer math truncates at each step. A 1920 px wide screen gives 1920 / 3 = 640,
             // then 640 * 9 = 5760, then 5760 / 10 = 576.
             width = ScreenUtils.getScreenWidth() / 3 * 9 / 10; 
        } else if (SplitConfigHelper.getDefault().isHwMagicWindow(mActivity)) {
            // Uses the imkit ScreenUtils for the current window width rather than the blankj one
            // used elsewhere here. For a 1600 px window, MainActivity gets 1600 * 0.8 = 1280.
            width = (mActivity instanceof MainActivity ? (int) (
                    com.zalmevel.app.imkit.utils.ScreenUtils.getCurrentWindowWidth(
                    mActivity, true) * 0.8f) : ScreenUtils.getScreenHeight() / 3);
        } else {
            // Default width, kept unless the split check below replaces it.
            width = ScreenUtils.getScreenWidth() *9/10;
            if (isSplitMode(mActivity)) {
                boolean isFold = ScreenViewHelper.isFold(null);
                // On a non-fold screen 2400 px wide this gives 800, and the int cast of 800 * 0.8
                // gives 640.
                int subWidth = isFold ? ScreenUtils.getScreenWidth() / 2
                        : ScreenUtils.getScreenWidth() / 3;
                width = (int) (subWidth * 0.8f);
            }
        }
        
        // The width is applied to the menu first and then cached under KEY_SLID_WIDTH, and each
        // call overwrites the cached value.
        mSlidingMenu.setBehindWidth(width);
        AppCacheUtils.putInt("KEY_SLID_WIDTH",width);
    }

    private boolean isSplitMode(Activity activity) {
        // Both conditions must hold: the split rules have been initialized and this activity is
        // currently embedded.
        return SplitConfigHelper.getDefault().isInitRule() && SplitConfigHelper.getDefault().isActivityEmbedded(activity);
    }
}
