package com.zalmevel.app.businesskit.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.theme.model.PageThemeInfo;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.callback.OrientationChangeListener;
import com.zalmevel.app.util.dialog.ProgressDialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the business screens: the foundation's screen template plus the page theme (top-bar
 * colours) the screen shows, and mActivty, the screen itself for listeners. It also tells the
 * screen of IM connection changes and orientation changes, holds the "new create" panel laid over
 * the main pane, the side menu's two frames, a progress dialog, and the logout steps.
 */
public class PBaseActivity extends BaseUIActivity {

    protected FragmentActivity mActivty;

    private PageThemeInfo pageThemeInfo;

    private final List<OrientationChangeListener> orientationChangeListeners = new ArrayList<>();

    private RelativeLayout mNewCreateLayout;

    private ProgressDialogManager mProgressDialogManager;

    private boolean mGroupSessionMenuEnable;

    private final ConnectionStatusListener mConnectionStatusListener = new ConnectionStatusListener() {
        @Override
        public void onChanged(ConnectionStatus last, ConnectionStatus current) {
            if (!isFinishing()) {
                onImConnectionStatusChanged(last, current);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivty = this;
        super.onCreate(savedInstanceState);
        WeaverIMClient.registerConnectionStatusListener(mConnectionStatusListener);
    }

    @Override
    protected void onDestroy() {
        WeaverIMClient.unregisterConnectionStatusListener(mConnectionStatusListener);
        dismissProgressDialog();
        orientationChangeListeners.clear();
        super.onDestroy();
    }

    /** Told of each change of the IM connection, on the main thread. */
    protected void onImConnectionStatusChanged(ConnectionStatus oldStatus, ConnectionStatus newStatus) {
    }

    public PageThemeInfo getPageThemeInfo() {
        return pageThemeInfo;
    }

    /** Records the page's theme and gives the top bar its colours. */
    public void setPageThemeInfo(PageThemeInfo pageThemeInfo) {
        this.pageThemeInfo = pageThemeInfo;
        TopBar topBar = getTopBar();
        if (pageThemeInfo != null && topBar != null) {
            topBar.setTopBarBackground(pageThemeInfo.topBarColor);
            topBar.setTitleTextColorInt(pageThemeInfo.topBarTextColor);
        }
    }

    /** Gives the top bar its default look again: the page theme if one is set, else the app theme. */
    public void initDefaultTopBar() {
        if (getTopBar() == null) {
            return;
        }
        if (pageThemeInfo != null) {
            setPageThemeInfo(pageThemeInfo);
        } else {
            themeTopBar();
        }
    }

    public void hideActivityTopBar() {
        if (getTopBar() != null) {
            getTopBar().setVisibility(View.GONE);
        }
    }

    public void registerOrientationChangeListener(OrientationChangeListener listener) {
        if (listener != null && !orientationChangeListeners.contains(listener)) {
            orientationChangeListeners.add(listener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (OrientationChangeListener listener : new ArrayList<>(orientationChangeListeners)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                listener.landscape(newConfig);
            } else {
                listener.portrait(newConfig);
            }
        }
    }

    /** The right pane of the two-pane layout (shown only on a pad in landscape). */
    public View getHorizontalLayout() {
        return findViewById(com.zalmevel.teams.R.id.base_right_layout);
    }

    /**
     * The "new create" panel (date, the grid of quick actions and the close button), laid over the
     * main pane and hidden until the screen shows it. Null before the content is set.
     */
    public RelativeLayout getNewCreateLyaout() {
        if (mNewCreateLayout == null) {
            FrameLayout mainLayout = getMainLayout();
            if (mainLayout == null) {
                return null;
            }
            mNewCreateLayout = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.main_new_create_layout, mainLayout, false);
            mNewCreateLayout.setVisibility(View.GONE);
            mainLayout.addView(mNewCreateLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return mNewCreateLayout;
    }

    /** Removes a page put over the left pane. */
    public void removeLeftMainFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        AppFragmentInterfaceManager.getInstance().getAppLeftFragments().remove(fragment);
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Closes the top page of the right pane and shows the one below it. */
    public void removeRightFragment() {
        Fragment top = AppFragmentInterfaceManager.getInstance().getCurrentFragment();
        if (top != null) {
            AppFragmentInterfaceManager.getInstance().finish(top);
        }
    }

    /**
     * Enables the session-group pane of the side menu. While it is disabled the menu shows only
     * its first frame.
     */
    public void setGroupSessionMenuEnable(boolean enable) {
        mGroupSessionMenuEnable = enable;
        if (!enable) {
            switchLeftFragment(1);
        }
    }

    /** Type 1 shows the side menu's first frame, any other type its second (if enabled). */
    public void switchLeftFragment(int type) {
        int shown = mGroupSessionMenuEnable ? type : 1;
        View frameOne = findViewById(R.id.menu_frame_one);
        View frameTwo = findViewById(R.id.menu_frame_two);
        if (frameOne != null) {
            frameOne.setVisibility(shown == 1 ? View.VISIBLE : View.GONE);
        }
        if (frameTwo != null) {
            frameTwo.setVisibility(shown == 1 ? View.GONE : View.VISIBLE);
        }
    }

    public void showProgressDialog() {
        if (mProgressDialogManager == null) {
            mProgressDialogManager = new ProgressDialogManager(this);
        }
        mProgressDialogManager.showProgressDialog("");
    }

    public void dismissProgressDialog() {
        if (mProgressDialogManager != null) {
            mProgressDialogManager.dismissProgressDialog();
        }
    }

    /** Logs out on the server (teamsLogout), then here. */
    public void onLoginOut() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EmOkHttp.post().url(NewAPIConst.logoutApi).build().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onLoginOutNotLogoutOA();
                    }
                });
            }
        }, "loginOut").start();
    }

    /** Same as onLoginOut: the user chose to leave. */
    public void quitLogin() {
        onLoginOut();
    }

    /**
     * Logs out here only (the server session is left alone): forgets the login, leaves the IM
     * server, and opens the launcher screen in a new task.
     */
    public void onLoginOutNotLogoutOA() {
        LoginClient.saveHasLogin(false);
        WeaverIMClient.getInstance().logout();
        EmOkHttp.removeAllCookie();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
