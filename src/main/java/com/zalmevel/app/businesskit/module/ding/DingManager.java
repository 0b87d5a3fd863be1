/*
 * Keeps the count of unconfirmed DINGs and shows it. getDingCount fetches the count
 * asynchronously, stores it in the app cache, and calls refreshDingNumber, which reads the cached
 * value back onto the top bar of the current screen. A positive count with showDialog opens the
 * dialog, or updates it if one is already open, and a zero count closes it. mDialog is the state
 * that isDialogShow, dimissDialog and showDialog share.
 */
package com.zalmevel.app.businesskit.module.ding;

import android.app.Activity;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONObject;

/**
 * The DING (urgent message) count: asked of the server (getDingCountAPI), kept in the cache under
 * DING_DING_NUMBER, shown on the top bar of the screen in front, and, when asked for, announced by
 * a dialog that opens the DING list.
 */
public class DingManager {

    private static final String TAG = "DingManager";
    private static final String KEY_DING_NUMBER = "DING_DING_NUMBER";

    /**
     * Eager singleton, so the dialog reference is shared by every caller.
     */
    private static final DingManager INSTANCE = new DingManager();

    /**
     * Dialog last built by showDialog, or null after dimissDialog.
     */
    private EMobileDialog mDialog;

    public static DingManager getInstance() {
        return INSTANCE;
    }

    private DingManager() {
    }

    /**
     * Asks the server for the count of unconfirmed DINGs; with showDialog a dialog tells of them
     * (when there are any).
     */
    public void getDingCount(final boolean showDialog) {
        EmOkHttp.get().url(NewAPIConst.getDingCountAPI)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // A null reply or one whose code is not 200 leaves the cache, the badge
                        // and the dialog as they were.
                        if (response == null || response.optInt("code") != 200) {
                            return;
                        }
                        JSONObject data = response.optJSONObject("data");
                        // A reply without data counts as zero, so {"code":200} clears the badge
                        // and closes any dialog.
                        int count = data == null ? 0 : data.optInt("count");
                        // The count is cached before the refresh because refreshDingNumber reads
                        // it from the cache, not from this variable.
                        AppCacheUtils.putInt(KEY_DING_NUMBER, count);
                        refreshDingNumber();
                        // With showDialog false and a count of 3, only the badge changes and an
                        // open dialog keeps its old text. A count of 0 closes the dialog whatever
                        // showDialog is.
                        if (showDialog && count > 0) {
                            showDialog(count);
                        } else if (count == 0) {
                            dimissDialog();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // On failure the error is only logged, so the cached count and the badge
                        // stay as they were.
                        AppLog.e(TAG, "getDingCount failed");
                    }
                });
    }

    /** Shows the cached count on the top bar of the screen in front. */
    public void refreshDingNumber() {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        // Screens that are not a BaseActivity, or have no top bar, show nothing. A count that was
        // never cached shows as 0.
        if (activity instanceof BaseActivity) {
            TopBar topBar = ((BaseActivity) activity).getTopBar();
            if (topBar != null) {
                topBar.setDingNumber(AppCacheUtils.get(KEY_DING_NUMBER, 0));
            }
        }
    }

    public boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dimissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next showDialog
        // builds a fresh dialog.
        mDialog = null;
    }

    private void showDialog(int count) {
        final Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        // With no live activity to attach to, no dialog appears, but the count stays cached.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String content = LanguageUtil.getTextFromId("103544", "你有未确认的DING") + " (" + count + ")";
        // An open dialog only gets new text, so a count going from 2 to 5 changes "(2)" to "(5)"
        // without stacking a second dialog.
        if (isDialogShow()) {
            mDialog.setContentText(content);
            return;
        }
        // The dialog is bound to the current activity. Confirm dismisses it and opens the DING
        // list page from that activity, and a cancel button is also shown.
        mDialog = new EMobileDialog(activity)
                .setTitleText("DING")
                .setContentText(content)
                .setConfirmText(LanguageUtil.getTextFromId("40336", "查看"))
                .showCancelButton(true)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        dialog.dismiss();
                        WebViewActivity.launch(activity, NewAPIConst.getDingListAPI);
                    }
                });
        mDialog.show();
    }
}
