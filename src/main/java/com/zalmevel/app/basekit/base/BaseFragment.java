package com.zalmevel.app.basekit.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zalmevel.app.basekit.tempStorage.CommonTempStorage;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.callback.LifeCycleListener;
import com.zalmevel.teams.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's page fragments. It inflates {@link #getLayoutId()} under its own
 * {@link TopBar} when {@link #showFragTopBar()} says so, and sets up {@link #mContext},
 * {@link #mActivity} and {@link #themeUtils}. A page opened through AppFragmentInterfaceManager
 * closes with {@link #finish()} and hands results to its {@link #getFragmentInterface()}; a page
 * that is its activity's content closes the activity.
 */
public abstract class BaseFragment extends Fragment {

    public static CommonTempStorage commonTempStorage = new CommonTempStorage();

    private static final List<LifeCycleListener> sLifeCycleListeners = new ArrayList<>();

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;
    protected FragmentActivity mActivity;
    protected IThemeUtilsService themeUtils;
    /** True when this page is its activity's content; false when it is a page in a split pane. */
    protected boolean mIsActivityMode = true;
    /** Subscriptions of this page, disposed when the page is destroyed. */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    private TopBar mTopBar;
    private FrameLayout mRootLayout;
    private View mErrorPage;
    private View mEmptyPage;
    private AppFragmentInterfaceManager.IFragmentInterface mFragmentInterface;
    private final SparseArray<onStartPageCallback> mPageCallbacks = new SparseArray<>();
    private int mNextRequestCode = 0x100;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mProgressDialog;
    private final Runnable mShowProgress = () -> {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (mProgressDialog != null && mProgressDialog.isShowing()) return;
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    };

    /** Told with the page's result when it was opened for one. */
    public interface onStartPageCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onFragmentResult(Bundle bundle);
    }

    /** The buttons of the network error page. */
    public interface OnNetWorkErrorCallBack {
        void onClickWatchReason(TextView tvError);

        void onClickNetworkDiagnostics();

        void onClickLoadAgain();

        void onClickEnterAgain();
    }

    public static void registerLifeCycleListener(LifeCycleListener listener) {
        synchronized (sLifeCycleListeners) {
            if (listener != null && !sLifeCycleListeners.contains(listener)) sLifeCycleListeners.add(listener);
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected boolean showFragTopBar() {
        return false;
    }

    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof FragmentActivity) mActivity = (FragmentActivity) context;
        mIsActivityMode = !(context instanceof BaseUIActivity) || ((BaseUIActivity) context).isActivityLaunchMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeUtils = EmobileServiceLoader.load(IThemeUtilsService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mRootLayout = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (showFragTopBar()) {
            mTopBar = new TopBar(context);
            mTopBar.setDefaultBackAction(this::onTopBarBack);
            column.addView(mTopBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (isHasBottomWatermark()) {
            View watermark = inflateWatermark();
            if (watermark != null) {
                column.setBackgroundColor(obtainBottomWatermarkBackground());
                mRootLayout.addView(watermark, 0, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (getLayoutId() != 0) {
            View content = inflater.inflate(getLayoutId(), column, false);
            column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (isHasTopWatermark()) {
            View watermark = inflateWatermark();
            if (watermark != null) {
                mRootLayout.addView(watermark, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return mRootLayout;
    }

    /** Whether a watermark view covers this page. */
    protected boolean isHasTopWatermark() {
        return false;
    }

    /** Whether a watermark view lies under this page's content (seen through its transparent parts). */
    protected boolean isHasBottomWatermark() {
        return false;
    }

    /** Colour behind the content when the watermark lies under it; 0 leaves it transparent. */
    protected int obtainBottomWatermarkBackground() {
        return 0;
    }

    /** The watermark view laid over (isHasTopWatermark) or under (isHasBottomWatermark) the page; null for none. */
    protected View inflateWatermark() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mTopBar != null && themeUtils != null) {
            themeUtils.themeTopBar(this, mTopBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        List<LifeCycleListener> listeners;
        synchronized (sLifeCycleListeners) {
            listeners = new ArrayList<>(sLifeCycleListeners);
        }
        for (LifeCycleListener listener : listeners) listener.onResume(this);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mShowProgress);
        dismissDelayProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    /** The fragment's own top bar (null unless showFragTopBar), or else its activity's. */
    public TopBar getTopBar() {
        if (mTopBar == null && getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getTopBar();
        }
        return mTopBar;
    }

    private void onTopBarBack() {
        if (!onBackClick()) finish();
    }

    /** Back pressed on this page; true when the page handled it and must stay open. */
    public boolean onBackClick() {
        return false;
    }

    public AppFragmentInterfaceManager.IFragmentInterface getFragmentInterface() {
        return mFragmentInterface;
    }

    public void setFragmentInterface(AppFragmentInterfaceManager.IFragmentInterface fragmentInterface) {
        this.mFragmentInterface = fragmentInterface;
    }

    /**
     * Closes this page: the pane page itself, or the activity whose content it is. Returns false
     * when the fragment is not attached and nothing was closed.
     */
    public boolean finish() {
        if (AppFragmentInterfaceManager.getInstance().contains(this)
                || AppFragmentInterfaceManager.getInstance().getAppLeftFragments().contains(this)) {
            AppFragmentInterfaceManager.getInstance().finish(this);
            return true;
        } else if (getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    public void finish(BaseFragment fragment) {
        if (fragment != null) fragment.finish();
    }

    /** Reports success to whoever opened this page: the activity result, or the pane result. */
    protected void setResultOk() {
        if (mIsActivityMode) {
            if (mActivity != null) mActivity.setResult(Activity.RESULT_OK);
        } else {
            Bundle result = new Bundle();
            result.putBoolean("fragment_result", true);
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, result);
        }
    }

    public void showMessage(String message) {
        if (mContext != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(mContext.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(int messageResId) {
        if (mContext != null && messageResId != 0) {
            showMessage(mContext.getString(messageResId));
        }
    }

    /** Tells the user a request failed: the error's message, or the network error text. */
    public void showError(Throwable throwable) {
        String message = throwable == null ? null : throwable.getMessage();
        if (TextUtils.isEmpty(message)) {
            showMessage(R.string.base_network_error);
        } else {
            showMessage(message);
        }
    }

    /** Covers the page's content with the "no data" view until hideEmptyPage. */
    public void showEmptyPage() {
        if (mRootLayout == null) return;
        hideEmptyPage();
        TextView page = new TextView(mRootLayout.getContext());
        page.setGravity(Gravity.CENTER);
        page.setText(R.string.base_empty_page);
        page.setBackgroundColor(0xFFFFFFFF);
        page.setClickable(true);
        mEmptyPage = page;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mTopBar != null) {
            // The top bar stays usable so the user can still go back.
            mTopBar.measure(0, 0);
            params.topMargin = Math.max(mTopBar.getHeight(), mTopBar.getMeasuredHeight());
        }
        mRootLayout.addView(page, params);
    }

    public void hideEmptyPage() {
        if (mEmptyPage != null && mRootLayout != null) mRootLayout.removeView(mEmptyPage);
        mEmptyPage = null;
    }

    /** Closes every page of the right-hand pane. */
    public void closeRightFragment() {
        for (Fragment f : new ArrayList<>(AppFragmentInterfaceManager.getInstance().getAppFragments())) {
            AppFragmentInterfaceManager.getInstance().finish(f);
        }
    }

    /**
     * Opens a page for a result: in a split BaseUIActivity the fragment opens in the right-hand
     * pane and its result comes to onFragmentResult; otherwise the intent's activity starts and its
     * result comes to onActivityResult.
     */
    public void startPageForResult(Intent intent, Fragment fragment, onStartPageCallback callback) {
        Activity activity = getActivity();
        if (fragment != null && activity instanceof BaseUIActivity
                && !((BaseUIActivity) activity).isActivityLaunchMode()) {
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, fragment, bundle -> {
                if (callback != null) callback.onFragmentResult(bundle);
            });
            return;
        }
        int requestCode = mNextRequestCode++;
        mPageCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onStartPageCallback callback = mPageCallbacks.get(requestCode);
        if (callback != null) {
            mPageCallbacks.remove(requestCode);
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Covers the page with a network error view; its buttons report to the callback. */
    public void showNetWorkErrorPage(boolean showReason, boolean showLoadAgain, OnNetWorkErrorCallBack callBack) {
        if (mRootLayout == null) return;
        hideNetWorkErrorPage();
        Context context = mRootLayout.getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(0xFFFFFFFF);
        page.setClickable(true);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(R.string.base_network_error);
        page.addView(tvTitle);
        TextView tvError = new TextView(context);
        tvError.setVisibility(View.GONE);
        page.addView(tvError);
        if (showReason) {
            Button watchReason = new Button(context);
            watchReason.setText(R.string.base_network_error_reason);
            watchReason.setOnClickListener(v -> {
                tvError.setVisibility(View.VISIBLE);
                if (callBack != null) callBack.onClickWatchReason(tvError);
            });
            page.addView(watchReason);
        }
        if (showLoadAgain) {
            Button loadAgain = new Button(context);
            loadAgain.setText(R.string.base_network_load_again);
            loadAgain.setOnClickListener(v -> {
                hideNetWorkErrorPage();
                if (callBack != null) callBack.onClickLoadAgain();
            });
            page.addView(loadAgain);
        }
        mErrorPage = page;
        mRootLayout.addView(page, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideNetWorkErrorPage() {
        if (mErrorPage != null && mRootLayout != null) mRootLayout.removeView(mErrorPage);
        mErrorPage = null;
    }

    /** Shows a progress dialog if the work is still running half a second from now. */
    public void showDelayProgressDialog() {
        mHandler.removeCallbacks(mShowProgress);
        mHandler.postDelayed(mShowProgress, 500);
    }

    public void dismissDelayProgressDialog() {
        mHandler.removeCallbacks(mShowProgress);
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    public void hideKeyboard(EditText editText) {
        if (editText == null || mContext == null) return;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setStatusBarColor(int colorResId) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).setStatusBarColor(colorResId);
    }

    public void setStatusBarColorInt(int color) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).setStatusBarColorInt(color);
    }

    /** Puts the theme's status-bar colour back. */
    protected void resetStatusBarColor() {
        if (themeUtils != null) setStatusBarColorInt(themeUtils.getStatusBarColor());
    }

    /** Disposes an Rx subscription when this fragment reaches the matching lifecycle end. */
    public <T> AutoDisposeConverter<T> autoBindLifecycle() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }
}
