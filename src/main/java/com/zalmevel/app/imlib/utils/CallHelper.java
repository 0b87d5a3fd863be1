/*
 * Offers a contact's phone numbers in a dialog and dials the chosen one once the CALL_PHONE
 * permission is granted. showCallDialog lists only the non-empty numbers, maps the tapped row back
 * to mobile or telphone, and passes that number to call. call runs the permission request, and on
 * grant callPhone starts a direct ACTION_CALL intent. A denied permission or an empty number
 * results only in a toast.
 */
package com.zalmevel.app.imlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.ArrayList;

public class CallHelper {

    public static void showCallDialog(final FragmentActivity activity, final String name, final String mobile, final String telphone) {
        // Nothing is shown when the activity is null or already destroyed.
        if (activity != null && !activity.isDestroyed()) {
            // The list holds only non-empty numbers, so row positions shift when mobile is empty.
            ArrayList<String> talesItems = new ArrayList<>();
            if (!TextUtils.isEmpty(mobile)) {
                talesItems.add(mobile);
            }
            if (!TextUtils.isEmpty(telphone)) {
                talesItems.add(telphone);
            }

            EMobileDialog dialog = new EMobileDialog(activity, 8);
            // When the config flag is "1", FLAG_SECURE keeps the dialog out of screenshots and
            // screen recordings.
            if ("1".equals(Config.and_screenshot)) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            dialog.setTitleText(LanguageUtil.getTextFromId("218465","呼叫") + " " + name)
                    .setListData(talesItems)
                    .setListItemSize(16f)
                    .setListItemGravity(Gravity.CENTER)
                    .showConfirmButton(false)
                    .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                        @Override
                        public void onClick(int position, String message) {
                            // Row 0 is mobile if mobile was listed, and otherwise telphone, the
                            // only other entry. For example, an empty mobile and a telphone of
                            // "123" put "123" at row 0. Row 1 exists only when both numbers are
                            // set, so it is always telphone.
                            if (position == 0) {
                                if (!TextUtils.isEmpty(mobile)) {
                                    call(activity, mobile);
                                } else {
                                    call(activity, telphone);
                                }
                            } else if (position == 1) {
                                call(activity, telphone);
                            }
                        }
                    })
                    .show();
        }
    }

    public static void call(final FragmentActivity activity, final String number) {
        // The toast branch runs only when number is empty and the activity is live. Any non-empty
        // number, or a null or destroyed activity, goes to the permission request.
        if (StringUtil.isNotEmpty(number) || (activity == null || activity.isDestroyed())) {
            new EMobilePermission()
                    .setContext(activity)
                    .setRemindMsg(LanguageUtil.getTextFromId("205509","需要您授权拨打电话权限才能进行拨号"))
                    .setPermission(Manifest.permission.CALL_PHONE)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            // Exceptions from starting the call intent are caught and printed, so
                            // a failed dial does not crash the callback.
                            try {
                                callPhone(activity, number);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAtLeastOneDeny(String... deniedPermissions) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("205510","请开启拨打电话权限"));
                        }
                    })
                    .request();
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("182645","对方暂未设置号码"));
        }
    }

    public static void callPhone(Activity activity, String phoneNumber) {
        if (activity != null && !activity.isDestroyed()) {
            // ACTION_CALL dials at once instead of opening the dialer, which is why CALL_PHONE
            // must be granted first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            // The number is appended after "tel:" without any encoding.
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            activity.startActivity(intent);
        }
    }
}
