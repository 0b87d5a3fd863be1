/*
 * Connects scanning entry points to IScanService, which is loaded through EmobileServiceLoader on
 * each call. canQRScan checks whether a picture holds a readable code, and loadImageQRScan opens
 * ScanByHwBitmapActivity on that picture. startScanning asks for the camera permission before
 * opening the scan screen. startScanningForResult opens it through AvoidOnResult and hands the
 * read text back to a callback. recognizeGroupQrMethod turns a scanned group code's JSON into a
 * group-share message and opens it.
 */
package com.zalmevel.app.businesskit.module.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.scan.ScanByHwBitmapActivity;

import org.json.JSONObject;

/**
 * IOpenScanningService (found through EmobileServiceLoader): opens the scan screen of IScanService,
 * scans a code in a picture on ScanByHwBitmapActivity, and opens the share page of a scanned group
 * code.
 */
public class OpenScanningServiceImp implements IOpenScanningService {

    @Override
    public boolean canQRScan(String imagePath) {
        IScanService scanService = EmobileServiceLoader.load(IScanService.class);
        // Reads the image with a null activity; true only when a service exists and it returns
        // non-empty text, so a missing file or no code gives false.
        return scanService != null && !TextUtils.isEmpty(scanService.hwScanImage(null, imagePath));
    }

    @Override
    public void loadImageQRScan(FragmentActivity activity, String imagePath) {
        // Only the path is passed; the opened activity does its own reading of the image.
        Intent intent = new Intent(activity, ScanByHwBitmapActivity.class);
        intent.putExtra(ScanByHwBitmapActivity.EXTRA_IMAGE_PATH, imagePath);
        activity.startActivity(intent);
    }

    @Override
    public void recognizeGroupQrMethod(FragmentActivity activity, String result) {
        // The code holds the group's share data under "groupShare"; it opens as a shared group card.
        try {
            // Any error, such as text that is not JSON or share data Gson cannot read, is caught
            // and printed, and no page opens.
            JSONObject object = new JSONObject(result);
            UIMessage message = new UIMessage();
            // optString gives an empty string when "groupShare" is missing, so the message is
            // built from whatever Gson makes of that.
            message.msgShareData = GsonUtils.fromJson(object.optString("groupShare"), MsgShareData.class);
            AppLandModeManager.getInstance().startGroupShareMsg(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScanning(FragmentActivity activity, boolean fromWeb) {
        // The scan screen handles what it reads itself (ScanUtils.dealScanResult).
        new EMobilePermission()
                .setRemindMsg(LanguageUtil.getTextFromId("205705", "需要您授权相机权限才能使用扫一扫功能"))
                .setContext(activity)
                .setPermission(Manifest.permission.CAMERA)
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        // The service is looked up only after the permission is granted; if none
                        // is found, nothing opens.
                        IScanService scanService = EmobileServiceLoader.load(IScanService.class);
                        if (scanService != null) {
                            activity.startActivity(scanService.getIntent(activity));
                        }
                    }

                    @Override
                    public void onAtLeastOneDeny(String... deny) {
                        // A denied camera permission only shows a toast; the scan screen is not
                        // opened.
                        AppToast.toastShort(LanguageUtil.getTextFromId("61755", "权限申请失败"));
                    }
                }).request();
    }

    @Override
    public void startScanningForResult(Activity activity, CommonCallback<String, Throwable> callback) {
        // The caller has the camera permission already; the scan screen returns the text it read.
        IScanService scanService = EmobileServiceLoader.load(IScanService.class);
        // With no scan service the callback gets neither success nor failure.
        if (scanService == null) {
            return;
        }
        // The activity must be a FragmentActivity, because the cast throws otherwise.
        new AvoidOnResult(activity).startForResult(scanService.getIntent((FragmentActivity) activity), new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Success needs both RESULT_OK and result data; the returned string may still be
                // null if the screen set no EXTRA_SCAN_RESULT.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(data.getStringExtra(ScanServiceImp.EXTRA_SCAN_RESULT));
                } else {
                    // Back presses and any other result code are reported as a failure named
                    // "canceled".
                    callback.onFail(new Exception("canceled"));
                }
            }
        });
    }
}
