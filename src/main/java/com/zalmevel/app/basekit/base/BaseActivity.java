package com.zalmevel.app.basekit.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.teams.R;

/**
 * Base of the app's activities. It sets up what subclasses read ({@link #mContext},
 * {@link #statusBarHeight}, {@link #themeUtils}) and puts every content view under a
 * {@link TopBar} (id base_ui_top_bar), shown when {@link #needTopBar()} says so and
 * the screen is not full screen. A subclass either returns a layout from {@link #getLayoutId()}
 * (then {@link #initViews} runs after it is set) or calls setContentView
 * itself in {@link #initData}, which runs in both cases. After each setContentView, {@link #initTopBar()} runs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected int statusBarHeight;
    protected IThemeUtilsService themeUtils;

    private TopBar mTopBar;
    private FrameLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ensureAppCompatTheme();
        super.onCreate(savedInstanceState);
        mContext = this;
        themeUtils = EmobileServiceLoader.load(IThemeUtilsService.class);
        statusBarHeight = readStatusBarHeight();
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (immersionBarEnabled() && themeUtils != null) {
            getWindow().setStatusBarColor(themeUtils.getStatusBarColor());
        }
        if (needDefaultAnim()) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            initViews(savedInstanceState);
        }
        initData(savedInstanceState);
    }

    /** AppCompat widgets need an AppCompat theme; one is applied when the manifest gave none. */
    private void ensureAppCompatTheme() {
        TypedArray a = obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        boolean hasAppCompat = a.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar);
        a.recycle();
        if (!hasAppCompat) setTheme(R.style.BaseKitTheme);
    }

    private int readStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /** The layout set in onCreate; 0 when the subclass sets its content itself. */
    protected int getLayoutId() {
        return 0;
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected boolean needTopBar() {
        return true;
    }

    /** Whether this screen shows a top bar; by default the same as {@link #needTopBar()}. */
    public boolean hasTopBar() {
        return needTopBar() && !isFullScreen();
    }

    protected boolean isFullScreen() {
        return false;
    }

    /** Whether the status bar takes the theme's status-bar colour. */
    protected boolean immersionBarEnabled() {
        return true;
    }

    /** Whether opening this screen uses the default slide-in animation. */
    protected boolean needDefaultAnim() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID == -1) {
            // -1: no layout of its own, an empty container (R.id.content_view) for the subclass's fragment.
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.content_view);
            setContentView(container);
            return;
        }
        setContentView(getLayoutInflater().inflate(layoutResID, ensureRoot(), false));
    }

    @Override
    public void setContentView(View view) {
        ViewGroup root = ensureRoot();
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(wrapRoot(root));
        initTopBar();
    }

    /** Lets subclasses place the bar-and-content column inside a larger layout. */
    protected View wrapRoot(View root) {
        return root;
    }

    private ViewGroup ensureRoot() {
        if (mTopBar == null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setId(R.id.base_main_layout);
            mTopBar = new TopBar(this);
            mTopBar.setId(R.id.base_ui_top_bar);
            mTopBar.setDefaultBackAction(this::onBackPressed);
            root.addView(mTopBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mContentLayout = new FrameLayout(this);
            mContentLayout.setId(R.id.base_content_layout);
            root.addView(mContentLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        mTopBar.setVisibility(hasTopBar() ? View.VISIBLE : View.GONE);
        return (ViewGroup) mTopBar.getParent();
    }

    /** Runs after each setContentView; subclasses set title and buttons here. */
    public void initTopBar() {
        if (mTopBar != null) mTopBar.setDefaultBackAction(this::onBackPressed);
    }

    /** Gives the top bar the theme's colours. */
    public void themeTopBar() {
        if (themeUtils != null && mTopBar != null) {
            themeUtils.themeTopBar(this, mTopBar);
        }
    }

    public TopBar getTopBar() {
        return mTopBar;
    }

    /** The context this activity works with (itself). */
    public Context getTempContext() {
        return this;
    }

    public void setStatusBarColor(int colorResId) {
        setStatusBarColorInt(getResources().getColor(colorResId, null));
    }

    public void setStatusBarColorInt(int color) {
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        boolean light = Color.luminance(color) > 0.5f;
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Disposes an Rx subscription when this activity reaches the matching lifecycle end. */
    public <T> AutoDisposeConverter<T> autoBindLifecycle() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }
}
