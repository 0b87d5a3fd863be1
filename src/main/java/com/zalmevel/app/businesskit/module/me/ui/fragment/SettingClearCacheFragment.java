/*
 * Shows a cache-clearing screen with rows for files, browser data, everything and, when offline
 * local data is enabled, offline resources. Each row asks for confirmation in a dialog before the
 * matching IClearCacheService call runs. A row's click stores a type code in mCurrentType and
 * opens the dialog, and the dialog's confirm handler reads that field to choose which clear helper
 * to call, so the click must set the field before the dialog appears. When the fragment is created
 * with the direct-clear flag, it also shows a toast and, after 1500 ms, calls
 * clearAllCacheForDeskTop without any dialog. The service is loaded once in onViewCreated and
 * shared by every path.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.functions.Consumer;

public class SettingClearCacheFragment extends PBaseFragment {

    private RelativeLayout mFileClearLayout;
    private RelativeLayout mWebClearLayout;
    private RelativeLayout mAllClearLayout;
    private IClearCacheService mClearService;
    private TextView mClearFileDesc;
    private TextView mClearWebDesc;
    private TextView mClearAllDesc;

    // 清除文件，浏览器，全部，离线 分别为1,2,3,4
    private int mCurrentType = -1;
    /**
     * Set only from the fragment arguments in onViewCreated, and stays false when no arguments
     * were supplied.
     */
    private boolean isClearDirectly = false;


    /**
     * Stores the flag under the arguments key that onViewCreated reads back. The key string must
     * stay identical in both places, including its lowercase final letter, or the flag is read as
     * false.
     */
    public static SettingClearCacheFragment newInstance(boolean isClearDirectly) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_CLEAR_CACHE_DIRECTLy", isClearDirectly);
        SettingClearCacheFragment fragment = new SettingClearCacheFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_clear_cache_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before init and before the delayed task, so every click handler and the
        // direct-clear path use the same service instance. Each use checks it for null first.
        mClearService = EmobileServiceLoader.load(IClearCacheService.class);
        // init must run before the direct-clear block, because that block posts its task through
        // mFileClearLayout, which init assigns.
        init(view);

        if (getArguments() != null) {
            isClearDirectly = getArguments().getBoolean("EXTRA_CLEAR_CACHE_DIRECTLy");
        }
        // In direct-clear mode the toast appears at once and the full clear runs 1500 ms later on
        // the view's message queue, with no confirmation dialog.
        if (isClearDirectly) {
            AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "40285", "正在清理缓存，应用即将退出"));
            mFileClearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached during the delay, in which case getActivity()
                    // returns null and the clear is skipped.
                    if (mClearService != null && getActivity() != null) {
                        mClearService.clearAllCacheForDeskTop(getActivity());
                    }
                }
            }, 1500);
        }
    }

    /**
     * Sets up the top bar, fills every row label from LanguageUtil with its built-in default as
     * fallback, and binds the row clicks. With a null view nothing is bound and the row fields
     * stay null.
     */
    private void init(View view) {
        if (view != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "1782", "清除缓存"));
            // Default back handling is turned off, so the left-button listener below is the only
            // thing that closes the screen.
            getTopBar().setDefaultBack(false);
            getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View v, TopBar.Type type) {
                    if (type == TopBar.Type.LEFT_TYPE) {
                        finish();
                    }
                }
            });
            mClearFileDesc = view.findViewById(R.id.clear_file_desc);
            mClearWebDesc = view.findViewById(R.id.clear_web_desc);
            mClearAllDesc = view.findViewById(R.id.clear_all_desc);
            mClearFileDesc.setText(LanguageUtil.getTextFromId(getActivity(), "114214", "清除图片、视频、文档等文件缓存"));
            mClearWebDesc.setText(LanguageUtil.getTextFromId(getActivity(), "114215", "清除html、js、css等浏览器控件缓存 "));
            mClearAllDesc.setText(LanguageUtil.getTextFromId(getActivity(), "114216", "清除全部缓存数据并恢复到初始安装状态"));

            TextView tvClearFileCache = view.findViewById(R.id.tv_clear_file_cache);
            TextView tvClearWebCache = view.findViewById(R.id.tv_clear_web_cache);
            TextView tvClearAllCache = view.findViewById(R.id.tv_clear_all_cache);
            tvClearFileCache.setText(LanguageUtil.getTextFromId(getActivity(), "40286", "清除文件缓存"));
            tvClearWebCache.setText(LanguageUtil.getTextFromId(getActivity(), "40287", "清除浏览器缓存"));
            tvClearAllCache.setText(LanguageUtil.getTextFromId(getActivity(), "40288", "清除全部缓存"));


            mFileClearLayout = view.findViewById(R.id.file_clear_layout);
            mWebClearLayout = view.findViewById(R.id.web_clear_layout);
            mAllClearLayout = view.findViewById(R.id.all_clear_layout);

            RxBindingUtils.setViewClicks(mFileClearLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Each row writes its own code before opening the dialog. The confirm handler
                    // reads the code only when pressed, so the last row tapped decides what is
                    // cleared.
                    mCurrentType = 1;
                    showClearCacheDialog(LanguageUtil.getTextFromId(getActivity(), "53242", "您要清除文件缓存吗？"));
                }
            });
            RxBindingUtils.setViewClicks(mWebClearLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    mCurrentType = 2;
                    showClearCacheDialog(LanguageUtil.getTextFromId(getActivity(), "53243", "您要清除浏览器缓存吗？"));
                }
            });
            RxBindingUtils.setViewClicks(mAllClearLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    mCurrentType = 3;
                    showClearCacheDialog(LanguageUtil.getTextFromId(getActivity(), "53244", "您要清除全部缓存吗？"));
                }
            });
            // The offline row is made visible only here, so code 4 can be set only when
            // isOpenLocal() is true.
            if (OfflineDataUtil.isOpenLocal()) {
                View localWebClearLayout = view.findViewById(R.id.web_local_clear_layout);
                localWebClearLayout.setVisibility(View.VISIBLE);
                RxBindingUtils.setViewClicks(localWebClearLayout, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCurrentType = 4;
                        showClearCacheDialog(LanguageUtil.getTextFromId(getActivity(), "122657", "您要清除离线缓存吗？"));
                    }
                });
                TextView tvClearLocalWebCache = view.findViewById(R.id.tv_clear_local_web_cache);
                tvClearLocalWebCache.setText(LanguageUtil.getTextFromId(getActivity(), "122655", "清除离线缓存"));
                TextView clearLocalWebDesc = view.findViewById(R.id.clear_local_web_desc);
                clearLocalWebDesc.setVisibility(View.VISIBLE);
                clearLocalWebDesc.setText(LanguageUtil.getTextFromId(getActivity(), "122656", "清除静态资源离线缓存"));
            }
        }
    }

    /**
     * Each of the four clear helpers does nothing when the service is null, and each passes the
     * current activity and true. They differ only in which service method they call.
     */
    private void clearWebCache(IClearCacheService service) {
        if (service != null) {
            service.clearWebCache(getActivity(), true, null);
        }
    }

    private void clearFileCache(IClearCacheService service) {
        if (service != null) {
            service.clearFileCache(getActivity(), true, null);
        }
    }

    private void clearAllCache(IClearCacheService service) {
        if (service != null) {
            service.clearAllCache(getActivity(), true, null, false);
        }
    }

    private void clearWebLocalFile(IClearCacheService service) {
        if (service != null) {
            service.clearWebLocalFile(getActivity(), true);
        }
    }

    /**
     * The confirm handler maps mCurrentType to a helper. For example, tapping the browser row sets
     * 2, so confirming calls clearWebCache. A value of -1 matches no branch and clears nothing.
     */
    private void showClearCacheDialog(String message) {
        DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
                message, new EMobileDialog.OnDialogClickListener() {

                    @Override
                    public void onClick(EMobileDialog dialog) {
                        if (mCurrentType == 1) {
                            clearFileCache(mClearService);
                        } else if (mCurrentType == 2) {
                            clearWebCache(mClearService);
                        } else if (mCurrentType == 3) {
                            clearAllCache(mClearService);
                        } else if (mCurrentType == 4) {
                            clearWebLocalFile(mClearService);
                        }
                    }
                }, null);
    }


    /**
     * Returns true; init depends on a top bar being available through getTopBar().
     */
    protected boolean showFragTopBar() {
        return true;
    }
}
