/*
 * A one-shot builder for runtime permission requests. The setters only store options. setCallBack
 * stores the callback and immediately runs request, so it should come after every option the
 * dialog reads. request runs at most once per instance: it collects the permissions not yet
 * granted, optionally explains them in a dialog, then asks through RxPermissions. The result
 * reaches the callback as onAllGrant or onAtLeastOneDeny. cancelListener, callBack and
 * goSettingFinishListener are read only when the user acts, so changing them later still takes
 * effect.
 */
package com.zalmevel.app.util.permission;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions with an explanation first: when some are missing, a dialog shows
 * the remind message; on confirm the system asks, and the callback hears onAllGrant or
 * onAtLeastOneDeny. setCallBack starts the request (request() does too, once).
 */
public class EMobilePermission {

    private FragmentActivity activity;
    private CharSequence remindMsg;
    private String tipsText;
    private String confirmText;
    private String cancelText;
    private String[] permissions = new String[0];
    private boolean touchOutside = true;
    private boolean cancelable = true;
    private View.OnClickListener cancelListener;
    private View.OnClickListener goSettingFinishListener;
    private PermissionCallBack callBack;
    /**
     * Set once request really starts; a further call to request or setCallBack then does nothing.
     */
    private boolean started;

    public EMobilePermission setContext(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public EMobilePermission setContext(Fragment fragment) {
        // requireActivity throws if the fragment is not attached to an activity.
        this.activity = fragment.requireActivity();
        return this;
    }

    public EMobilePermission setRemindMsg(CharSequence msg) {
        this.remindMsg = msg;
        return this;
    }

    public EMobilePermission setTipsText(String text) {
        this.tipsText = text;
        return this;
    }

    public EMobilePermission setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public EMobilePermission setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public EMobilePermission setPermission(String... permissions) {
        // A null varargs array becomes empty, and with no permissions request reports onAllGrant
        // at once.
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public EMobilePermission setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * After a denial, offers the app settings; closing that offer instead runs listener
     * (callers use it to leave the screen).
     */
    public EMobilePermission setGoSettingFinishClickListener(View.OnClickListener listener) {
        this.goSettingFinishListener = listener;
        return this;
    }

    public EMobilePermission setTouchOutSide(boolean touchOutside) {
        this.touchOutside = touchOutside;
        return this;
    }

    public EMobilePermission setCancelAble(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public EMobilePermission setCallBack(PermissionCallBack callBack) {
        this.callBack = callBack;
        return request();
    }

    public EMobilePermission request() {
        // started is set only after the activity check passes, so a call made before setContext
        // doesn't use up the single run.
        if (started || activity == null) {
            return this;
        }
        started = true;
        final RxPermissions rx = new RxPermissions(activity);
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            // Only permissions that are not yet granted are asked for; for example, with camera
            // granted and storage not, only storage is requested.
            if (!rx.isGranted(p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (callBack != null) {
                callBack.onAllGrant();
            }
            return this;
        }
        // Without a remind message, no explanation dialog is shown and the system request is made
        // directly.
        if (TextUtils.isEmpty(remindMsg)) {
            ask(rx, missing);
            return this;
        }
        // The default title is the label for id 40291 from LanguageUtil, with the literal text as
        // fallback when no label is loaded.
        EMobileDialog dialog = new EMobileDialog(activity, EMobileDialog.NORMAL_TYPE)
                .setTitleText(TextUtils.isEmpty(tipsText) ? LanguageUtil.getTextFromId("40291", "提示") : tipsText)
                .setContentText(remindMsg)
                .showConfirmButton(true)
                .showCancelButton(true)
                .setEMCancelable(cancelable)
                .setEMCanceledOnTouchOutside(touchOutside);
        if (confirmText != null) {
            dialog.setConfirmText(confirmText);
        }
        if (cancelText != null) {
            dialog.setCancelText(cancelText);
        }
        // The system request starts only after the user confirms the explanation, using the
        // missing list captured when request ran.
        dialog.setConfirmClickListener(d -> {
            d.dismiss();
            ask(rx, missing);
        });
        dialog.setCancelClickListener((d, cancel) -> {
            d.dismiss();
            // A cancel listener takes priority: when one is set, the callback hears nothing about
            // this cancel. Otherwise the callback receives every missing permission as denied. The
            // listener gets a null View.
            if (cancelListener != null) {
                cancelListener.onClick(null);
            } else if (callBack != null) {
                callBack.onAtLeastOneDeny(missing.toArray(new String[0]));
            }
        });
        dialog.show();
        return this;
    }

    /**
     * Shown only from ask, and only when goSettingFinishListener is set, so its cancel button can
     * call that listener without a null check. It is not cancelable, so the user must choose
     * either settings or the listener's path.
     */
    private void offerSettings() {
        new EMobileDialog(activity, EMobileDialog.NORMAL_TYPE)
                .setTitleText(LanguageUtil.getTextFromId("40291", "提示"))
                .setContentText(remindMsg)
                .setConfirmText(LanguageUtil.getTextFromId("81725", "现在去设置"))
                .showConfirmButton(true)
                .showCancelButton(true)
                .setEMCancelable(false)
                .setConfirmClickListener(d -> {
                    d.dismiss();
                    Utils.gotoAppSetting(activity);
                })
                .setCancelClickListener((d, cancel) -> {
                    d.dismiss();
                    goSettingFinishListener.onClick(null);
                })
                .show();
    }

    private void ask(RxPermissions rx, List<String> missing) {
        // denied holds the permissions the user refused; an empty array means every missing one
        // was granted.
        rx.fragment().request(missing.toArray(new String[0]), denied -> {
            if (callBack == null) {
                return;
            }
            if (denied.length == 0) {
                callBack.onAllGrant();
            } else {
                // The settings dialog is shown and onAtLeastOneDeny is still called at once, so
                // the callback runs while the dialog is open.
                if (goSettingFinishListener != null) {
                    offerSettings();
                }
                callBack.onAtLeastOneDeny(denied);
            }
        });
    }
}
