/*
 * Handles the "securityEvaluation" web command, which verifies the user by face, biometric or
 * pattern lock according to the page's "type" field and reports the outcome to the page as a JSON
 * string through the CallBackFunction. For a face check, execute first makes sure camera and
 * storage access are in place, either through cameraPermission or through newSdkPermission, which
 * opens the all-files access settings screen. requestAndOpenFace then asks the server for the
 * user's face status and collects a face if none is stored, and FaceVertify runs the actual check.
 * One resultJson object is created per call and passed down the whole chain, so every stage writes
 * errCode and errMsg into that same object before calling back.
 */
package com.zalmevel.app.businesskit.command.usercheck;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesslib.api.FaceFactory;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.face.FaceApi;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandSecurityEvaluation implements WebProCommand {
    @Override
    public void execute(final FragmentActivity mActivity, View view, final JSONObject getFromWebJson, final CallBackFunction function) {
        final JSONObject resultJson = new JSONObject();
        try {
            // The recognised values are "faceID", "biometric" and "gesCode"; any other value
            // matches no branch, so no callback is sent.
            String type = Utils.getDataFromJson(getFromWebJson, "type");
            if ("faceID".equals(type)) {
                // A null FaceApi means no face service is available, so the page gets errCode -1
                // and the user sees the not-supported toast.
                FaceApi faceApi = FaceFactory.getFaceApi();
                if (faceApi != null) {
                    // hasPermission checks camera and storage together, and the permission flow
                    // below runs only when that combined check fails.
                    if (!hasPermission(mActivity)) {
                        // On Android 11 (API 30, R) and later, storage is covered by the all-files
                        // access grant rather than by runtime permissions, so the missing
                        // permission is handled differently on each side of this check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // If the camera is missing, it is requested at runtime. If the camera
                            // is already granted, only all-files access can be missing, and that
                            // cannot be requested at runtime, so a dialog offers to open the
                            // settings screen.
                            if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                                cameraPermission(mActivity, getFromWebJson, function, resultJson, faceApi, false);
                            } else {
                                // The confirm button dismisses the dialog and calls
                                // newSdkPermission; neither that path nor newSdkPermission calls
                                // back to the page.
                                new EMobileDialog(mActivity).setContentText(LanguageUtil.getTextFromId("110611", "人脸识别功能需要拍照和文件权限，请允许")).setTitleText(LanguageUtil.getTextFromId("40291", "提示")).setCancelText(LanguageUtil.getTextFromId("40290", "取消")).setConfirmText(LanguageUtil.getTextFromId("1771", mActivity.getString(R.string.title_setting))).setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(EMobileDialog mSweetAlertDialog) {
                                        mSweetAlertDialog.dismiss();
                                        newSdkPermission(mActivity);
                                    }
                                }).show();
                            }
                        } else {
                            // Below R, isOldSdk is true, which tells cameraPermission that the
                            // runtime request already covers storage, so a full grant goes
                            // straight to requestAndOpenFace.
                            cameraPermission(mActivity, getFromWebJson, function, resultJson, faceApi, true);
                        }
                    } else {
                        requestAndOpenFace(mActivity, getFromWebJson, function, resultJson, faceApi);
                    }
                } else {
                    resultJson.put("errCode", -1);
                    resultJson.put("errMsg", LanguageUtil.getTextFromId("110612", "不支持人脸服务"));
                    function.onCallBack(resultJson.toString());
                    AppToast.toastLong(LanguageUtil.getTextFromId("110612", "不支持人脸服务"));
                }
            } else if ("biometric".equals(type)) {
                // The biometric path only runs when SecurityUtils reports fingerprint support, and
                // it uses OPEN_CHECK mode. The page receives AppJsonUtils' success or error
                // object, not resultJson.
                if (SecurityUtils.supportFingerprint()) {
                    SecurityUtils.checkSecurityStrategy(SecurityUtils.SecurityMode.OPEN_CHECK, new CommonCallback<Object, Throwable>() {
                        @Override
                        public void onSuccess(Object entity) {
                            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        }

                        @Override
                        public void onFail(Throwable error) {
                            function.onCallBack(AppJsonUtils.getErrorObject().toString());
                        }
                    });
                } else {
                    function.onCallBack(AppJsonUtils.getErrorObject().toString());
                }
            } else if ("gesCode".equals(type)) {
                // The pattern path needs a pattern to be set and checks it in CLOSE_CHECK mode;
                // without a pattern the user gets a toast and the page gets the error object.
                if (SecurityUtils.isOpenPattern()) {
                    SecurityUtils.checkSecurityStrategy(SecurityUtils.SecurityMode.CLOSE_CHECK, new CommonCallback<Object, Throwable>() {
                        @Override
                        public void onSuccess(Object entity) {
                            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        }

                        @Override
                        public void onFail(Throwable error) {
                            function.onCallBack(AppJsonUtils.getErrorObject().toString());
                        }
                    });
                } else {
                    AppToast.toastLong(LanguageUtil.getTextFromId("207516", "暂未设置手势密码"));
                    function.onCallBack(AppJsonUtils.getErrorObject().toString());
                }
            }
        } catch (Exception e) {
            // The page receives whatever was written into resultJson before the failure, which is
            // "{}" if the exception came before any put.
            e.printStackTrace();
            function.onCallBack(resultJson.toString());
        }
    }

    /**
     * Shows a loading dialog, sends a GET request to the face status endpoint, and then branches
     * on "faceStatus": collect first, verify directly, or report failure.
     */
    private void requestAndOpenFace(final FragmentActivity mActivity, final JSONObject getFromWebJson, final CallBackFunction function, final JSONObject resultJson, final FaceApi faceApi) {
        // The loading dialog is dismissed in both onResponse and onError, so it closes whichever
        // way the request ends.
        final AppDialogFragment loadingDialog = DialogUtils.getProgressAppDialogFragment(LanguageUtil.getTextFromId("57057", "正在加载..."));
        loadingDialog.showDialog(mActivity);
        EmOkHttp.get().url(NewAPIConst.getFaceStatusApi).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog();
                    }
                    // Only the server code "200" counts as success; any other code reports errCode
                    // -1 together with the server's "msg".
                    if ("200".equals(Utils.getDataFromJson(response, "code"))) {
                        JSONObject json = Utils.getJSONFromJson(response, "data");
                        String faceStatus = Utils.getDataFromJson(json, "faceStatus");
                        // "1": face not yet collected, collect first; "2": collected, verify directly
                        if ("1".equals(faceStatus)) {
                            Bundle bundle = new Bundle();
                            // These flags are handed to the face collection module. A successful
                            // collection continues straight into FaceVertify, so a first-time user
                            // collects and then verifies in one flow.
                            bundle.putBoolean("shouldUploadToServer", true);
                            bundle.putBoolean("shouldClearCallBack", false);
                            faceApi.openFaceCollectionCallBackResults(mActivity, bundle, new ActivityResultCallback<JSONObject>() {
                                @Override
                                public void onActivityResult(JSONObject result) {
                                    try {
                                        // A null result, or an "isSuccess" value other than
                                        // "true", reports errCode 50040 with the module's errMsg
                                        // instead of verifying.
                                        if (result != null && "true".equals(Utils.getDataFromJson(result, "isSuccess"))) {
                                            FaceVertify(mActivity, getFromWebJson, function, resultJson, faceApi);
                                        } else {
                                            resultJson.put("errCode", 50040);
                                            resultJson.put("errMsg", Utils.getDataFromJson(result, "errMsg"));
                                            function.onCallBack(resultJson.toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if ("2".equals(faceStatus)) {
                            FaceVertify(mActivity, getFromWebJson, function, resultJson, faceApi);
                        } else {
                            // Any other status, for example a missing "faceStatus", reports
                            // errCode 50040 and also shows the server's "msg" as a toast.
                            resultJson.put("errCode", 50040);
                            resultJson.put("errMsg", Utils.getDataFromJson(response, "msg"));
                            function.onCallBack(resultJson.toString());
                            AppToast.toastLong(Utils.getDataFromJson(response, "msg"));
                        }
                    } else {
                        resultJson.put("errCode", -1);
                        resultJson.put("errMsg", Utils.getDataFromJson(response, "msg"));
                        function.onCallBack(resultJson.toString());
                    }
                } catch (Exception e) {
                    // Exceptions thrown while handling the response are only printed, and no
                    // further callback is sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetException e) {
                try {
                    // A network failure reports errCode -1 with the NetException message; the
                    // callback runs before the loading dialog is dismissed.
                    resultJson.put("errCode", -1);
                    resultJson.put("errMsg", e.getMessage());
                    function.onCallBack(resultJson.toString());
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * On R and later this needs all-files access plus the camera. Below R it needs the camera plus
     * both read and write external storage. Any missing piece returns false.
     */
    private boolean hasPermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager() && PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                return true;
            }
        } else if (PermissionUtils.isGranted(Manifest.permission.CAMERA) && PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        return false;
    }

    private void newSdkPermission(final FragmentActivity mActivity) {
        // The "package:" URI opens this app's own entry on the system all-files access screen
        // rather than the general list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        // AvoidOnResult delivers the settings result without an onActivityResult override in the
        // host; the result and request codes are not read.
        new AvoidOnResult(mActivity).startForResult(intent, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The activity is finished whatever the user chose, so the face check has to be
                // started again. The toast tells the user whether storage access is now granted.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
                if (KeyUtils.hasPermissionOfStorage()) {
                    AppToast.toastLong(LanguageUtil.getTextFromId("208616", "已允许授权，请重新打开人脸"));
                } else {
                    AppToast.toastLong(LanguageUtil.getTextFromId("110615", "您禁止了人脸识别需要的权限"));
                }
            }
        });
    }

    private void cameraPermission(final FragmentActivity mActivity, final JSONObject getFromWebJson, final CallBackFunction function, final JSONObject resultJson, final FaceApi faceApi, final boolean isOldSdk) {
        String[] permissions;
        // From R on, only the camera is requested at runtime, because storage comes from the
        // all-files grant. Below R, the camera and both storage permissions are requested
        // together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // The permission prompt cannot be cancelled by tapping outside it. Going to settings,
        // denying or pressing cancel each finish the activity, and deny and cancel also report
        // errCode -1 with a toast.
        new EMobilePermission().setContext(mActivity).setRemindMsg(LanguageUtil.getTextFromId("110611", "人脸识别功能需要拍照和文件权限，请允许")).setPermission(permissions).setGoSettingFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        }).setCallBack(new PermissionCallBack() {
            @Override
            public void onAllGrant() {
                try {
                    // Below R, the grant already covers storage. On R and later it covers only the
                    // camera, so all-files access is checked again and, if it is missing, the user
                    // is sent to settings instead of face verification.
                    if (isOldSdk) {
                        requestAndOpenFace(mActivity, getFromWebJson, function, resultJson, faceApi);
                    } else if (!KeyUtils.hasPermissionOfStorage()) {
                        newSdkPermission(mActivity);
                    } else {
                        requestAndOpenFace(mActivity, getFromWebJson, function, resultJson, faceApi);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAtLeastOneDeny(String... permission) {
                try {
                    // Reached when any requested permission is refused. The page is told before
                    // the activity finishes, and the toast runs even if writing to the JSON fails.
                    resultJson.put("errCode", -1);
                    resultJson.put("errMsg", LanguageUtil.getTextFromId("110615", "您禁止了人脸识别需要的权限"));
                    function.onCallBack(resultJson.toString());
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppToast.toastLong(LanguageUtil.getTextFromId("110615", "您禁止了人脸识别需要的权限"));
            }
        }).setCancelAble(false).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Pressing the prompt's cancel button is treated the same as a denial.
                    resultJson.put("errCode", -1);
                    resultJson.put("errMsg", LanguageUtil.getTextFromId("110615", "您禁止了人脸识别需要的权限"));
                    function.onCallBack(resultJson.toString());
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppToast.toastLong(LanguageUtil.getTextFromId("110615", "您禁止了人脸识别需要的权限"));
            }
        }).request();
    }

    /**
     * Copies "title" and "failTip" from the page into the bundle. A "face_biopsy" value of "0"
     * opens the collection screen in securityMode; any other value, including a missing one, opens
     * the verification screen. Both report errCode 0 on "isSuccess" "true" and 50040 otherwise.
     */
    private void FaceVertify(FragmentActivity mActivity, JSONObject getFromWebJson, final CallBackFunction function, final JSONObject resultJson, FaceApi faceApi) throws JSONException {
        boolean openflag;
        Bundle bundle = new Bundle();
        bundle.putString("title", Utils.getDataFromJson(getFromWebJson, "title"));
        bundle.putString("failTip", Utils.getDataFromJson(getFromWebJson, "failTip"));
        if (!"0".equals(Utils.getDataFromJson(getFromWebJson, "face_biopsy"))) {
            openflag = faceApi.openFaceCallBackResults(mActivity, bundle, new ActivityResultCallback<JSONObject>() {
                @Override
                public void onActivityResult(JSONObject result) {
                    try {
                        if ("true".equals(Utils.getDataFromJson(result, "isSuccess"))) {
                            resultJson.put("errCode", 0);
                            resultJson.put("errMsg", LanguageUtil.getTextFromId("67322", "成功"));
                        } else {
                            // A failed verification passes on the face module's own errMsg,
                            // whereas the collection branch below always reports a generic failure
                            // text.
                            resultJson.put("errCode", 50040);
                            resultJson.put("errMsg", Utils.getDataFromJson(result, "errMsg"));
                        }
                        function.onCallBack(resultJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 0);
        } else {
            // securityMode is set only on this branch, where the collection screen serves as the
            // check itself.
            bundle.putBoolean("securityMode", true);
            openflag = faceApi.openFaceCollectionCallBackResults(mActivity, bundle, new ActivityResultCallback<JSONObject>() {
                @Override
                public void onActivityResult(JSONObject result) {
                    try {
                        if ("true".equals(Utils.getDataFromJson(result, "isSuccess"))) {
                            resultJson.put("errCode", 0);
                            resultJson.put("errMsg", LanguageUtil.getTextFromId("67322", "成功"));
                        } else {
                            resultJson.put("errCode", 50040);
                            resultJson.put("errMsg", LanguageUtil.getTextFromId("86689", "失败"));
                        }
                        function.onCallBack(resultJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // If the face screen could not be opened, the page gets errCode 50040 immediately with a
        // toast, without waiting for the result callback.
        if (!openflag) {
            AppToast.toastLong(LanguageUtil.getTextFromId("110614", "人脸服务打开失败"));
            resultJson.put("errCode", 50040);
            resultJson.put("errMsg", LanguageUtil.getTextFromId("110614", "人脸服务打开失败"));
            function.onCallBack(resultJson.toString());
        }
    }

    /**
     * Returns the command name "securityEvaluation", which this WebProCommand reports to its
     * interface.
     */
    @Override
    public String name() {
        return "securityEvaluation";
    }
}
