/*
 * Serves the web page's chooseImage request. On Android 11 and later it first requires all-files
 * storage access, asking for it through a dialog and the system settings screen when it is
 * missing. It then copies the request options into fields and uses them to set up a picture
 * selector service. When the selector returns paths, it either reports them as local files or
 * uploads them one after another and collects each server response. The fields are shared by
 * chooseImage, the selector callback and the upload chain, so they always hold the options of the
 * latest request.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandChooseImage implements WebProCommand {

    /**
     * Files still waiting to be uploaded. This is the selector's own result list, cast to
     * ArrayList. Each upload takes the head entry and removes it after a response or an error, so
     * the size is the number of uploads left.
     */
    private ArrayList<String> mFilePaths;
    private int mSourceType;
    private int mIsSaveAlbum;
    /**
     * Starts at 1 so editing stays enabled when a request leaves out isEdit. Like mIsFront and
     * videoMaxDuration, it is set only when the key is present. A value from an earlier request on
     * the same instance therefore carries over to a later one that omits it.
     */
    private int mIsEdit = 1;
    private int mIsFront;
    private int mDefaultTYpe;
    private int videoMaxDuration;
    private int mIsUpload;
    private String mUploadUrl;
    private String mUploadKeyName;
    private JSONObject mUploadParam;
    private JSONObject mUploadHeader;
    private JSONObject mCallBackParam;
    private CallBackFunction mFunction;
    private int mCount;
    private double mMaxSize;
    private double mSingleSize;
    /**
     * Size already chosen on the page. It is subtracted from mMaxSize to give the selector the
     * space that remains.
     */
    private double mSelectedSize;
    private int mCompressType;
    /**
     * Server responses in upload order. Cleared at the start of each chooseImage call so results
     * from an earlier request are not sent again.
     */
    private ArrayList<JSONObject> mDataObjectList = new ArrayList<>();
    private int mIsAddWaterMark;
    private int mDataType;
    /**
     * The selector's latest result. dealWithLocalImgae reads it when no upload is asked for.
     */
    private List<String> mPaths;

    /**
     * 1 adds a fileMd5 entry to each local file description; any other value leaves it out.
     */
    private int mMd5;

    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject parameters, CallBackFunction callBackFunction) {
        try {
            // From API 30 (R), selection only goes ahead once
            // Environment.isExternalStorageManager() is true. Older versions go straight to
            // chooseImage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    chooseImage(parameters, callBackFunction, activity);

                } else {
                    // The dialog cannot be dismissed by touching outside it or pressing back, so
                    // the user must choose confirm or cancel.
                    new EMobileDialog(activity)
                            .setContentText(LanguageUtil.getTextFromId("205695", "需要您授权手机存储权限"))
                            .setConfirmText(LanguageUtil.getTextFromId("40291", "提示"))
                            .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                            .setEMCanceledOnTouchOutside(false)
                            .setEMCancelable(false)
                            .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(EMobileDialog sweetAlertDialog) {
                                    try {
                                        sweetAlertDialog.dismissWithAnimation();
                                        //启动请求
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        // The package: URI opens this app's own entry on the
                                        // all-files access settings screen.
                                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                        new AvoidOnResult(activity).startForResult(intent, new AvoidOnResult.Callback() {
                                            @Override
                                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                                // The result code from settings is ignored. Access
                                                // is checked again, and only a granted permission
                                                // continues to chooseImage.
                                                if (KeyUtils.hasPermissionOfStorage()) {
                                                    chooseImage(parameters, callBackFunction, activity);
                                                } else {
                                                    AppToast.toastShort(activity, LanguageUtil.getTextFromId("213041","授权未完成"));
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                                @Override
                                public void onClick(EMobileDialog sweetAlertDialog, boolean isCancelFinish) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    AppToast.toastShort(activity, LanguageUtil.getTextFromId("213041","授权未完成"));
                                    try {
                                        // Declining sends a cancel object with errMsg to the page
                                        // callback, in the same form as a cancelled selection.
                                        JSONObject object = AppJsonUtils.getCancelObject();
                                        object.put("errMsg", "chooseImage is canceled");
                                        callBackFunction.onCallBack(object.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .show();
                }
            } else {
                chooseImage(parameters, callBackFunction, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the callback and clears earlier responses before reading options. optInt gives 0 for
     * a missing key and optDouble gives NaN. Every NaN comparison is false, so size limits the
     * page does not send are never applied.
     */
    private void chooseImage(JSONObject parameters, CallBackFunction callBackFunction, FragmentActivity activity) {
        mFunction = callBackFunction;
        mDataObjectList.clear();
        mCount = parameters.optInt("count");
        mDataType = parameters.optInt("dataType");
        mSourceType = parameters.optInt("sourceType");
        mDefaultTYpe = parameters.optInt("defaultType");
        mCompressType = parameters.optInt("compressType");
        if (parameters.has("isEdit")) {
            mIsEdit = parameters.optInt("isEdit");
        }
        if (parameters.has("isFront")) {
            mIsFront = parameters.optInt("isFront");
        }
        if (parameters.has("videoMaximumDuration")) {
            videoMaxDuration = parameters.optInt("videoMaximumDuration");
        }
        // A non-empty currentUser.nameOfUser is cached under KEY_CURRENT_LOGIN_USERNAME. Missing
        // or empty names leave the cached value as it was.
        if (parameters.has("currentUser")) {
            JSONObject currentObject = parameters.optJSONObject("currentUser");
            if (currentObject != null && currentObject.has("nameOfUser")) {
                String currentUser = currentObject.optString("nameOfUser");
                if (!TextUtils.isEmpty(currentUser)) {
                    AppCacheUtils.putString("KEY_CURRENT_LOGIN_USERNAME", currentUser);
                }
            }
        }
        mIsSaveAlbum = parameters.optInt("isSaveAlbum");
        mMaxSize = parameters.optDouble("maxSize");//总容量上限
        mSingleSize = parameters.optDouble("singleSize");//单个文件大小
        mSelectedSize = parameters.optDouble("selectedSize");//已选文件大小
        mIsAddWaterMark = parameters.optInt("isAddWaterMark");
        mIsUpload = parameters.optInt("isUpload");//0不上传，其他上传
        mMd5 = parameters.optInt("md5");//是否显示MD5信息:1显示0不显示
        mUploadUrl = parameters.optString("uploadUrl");
        mUploadKeyName = parameters.optString("uploadKeyName");//默认是：file
        mUploadParam = parameters.optJSONObject("uploadParam");//参数
        mUploadHeader = parameters.optJSONObject("uploadHeader");//请求头
        mCallBackParam = parameters.optJSONObject("callbackParam");//透传参数，回调时合并到返回结果
        //选图片
        IPictureSelectorService service = EmobileServiceLoader.load(IPictureSelectorService.class).cretae(activity);
        // sourceType 1 opens the camera and 2 opens the gallery without a camera entry. Any other
        // value uses defaultType: 1 opens the camera, and anything else opens the gallery with a
        // camera entry.
        if (mSourceType == 1) {//相机
            service.openCamera(mDataType);
        } else if (mSourceType == 2) {//相册
            service.openGallery(mDataType).isCamera(false);
        } else {
            if (mDefaultTYpe == 1) {
                service.openCamera(mDataType);
            } else if (mDefaultTYpe == 2) {
                service.openGallery(mDataType).isCamera(true);
            } else {
                service.openGallery(mDataType).isCamera(true);
            }
        }
        // A count of 0 or below leaves the selector's own maximum in place.
        if (mCount > 0) {
            service.maxSelectNum(mCount);
        }
        // The selector gets the remaining space. For example, maxSize 10 and selectedSize 4 set a
        // total of 6. If selectedSize is larger than maxSize, or is NaN, no total is set.
        if (mMaxSize > 0) {//总容量扣除已选大小
            if (mMaxSize >= mSelectedSize) {
                service.setTotalSize(mMaxSize - mSelectedSize);
            }
        }
        if (mSingleSize > 0) {//单个文件大小
            service.setSingleSize(mSingleSize);
        }
        if (mCompressType > 0) {
            service.setImageCompressType(mCompressType);
        }
        // unableEdit takes the inverse flag: isEdit 1 means unableEdit(false). Any other value,
        // including 0, turns editing off.
        if (mIsEdit == 1) {
            service.unableEdit(false);
        } else {
            service.unableEdit(true);
        }
        if (videoMaxDuration != 0) {
            service.setVideoRecodeMaxTimes(videoMaxDuration);
        }
        service.setPhotoImageWater(mIsAddWaterMark);
        //mIsFront 1前置
        service.isCameraFront(mIsFront == 1);
        // Only a count of exactly 1 picks single mode. A missing count (0) or any count above 1
        // picks multiple mode.
        service.selectionMode(mCount == 1 ? IPictureSelectorService.SINGLE : IPictureSelectorService.MULTIPLE).forResult(new CommonCallback<List<String>, Throwable>() {
            @Override
            public void onSuccess(List<String> paths) {
                try {
                    mPaths = paths;
                    // An empty result list sends nothing back to the page.
                    if (!paths.isEmpty()) {
                        if (mIsUpload == 0) {
                            JSONObject object = AppJsonUtils.getSuccessObject();
                            dealWithLocalImgae(object);
                            dealWithCallBackParam(object);
                            callBackFunction.onCallBack(object.toString());
                        } else {//上传
                            // Uploading consumes this same list. A list that is not an ArrayList
                            // throws ClassCastException, which is caught and logged here.
                            mFilePaths = (ArrayList<String>) paths;
                            uploadImageToServer();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Throwable t) {
                try {
                    JSONObject object = AppJsonUtils.getCancelObject();
                    object.put("errMsg", "chooseImage is canceled");
                    mFunction.onCallBack(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 本地图片路径
     *
     * @param object
     */
    private void dealWithLocalImgae(JSONObject object) {
        // localIds holds the plain paths, and localFiles holds one object per path with its name,
        // size and optional MD5. An exception stops the loop and leaves the entries built up to
        // that point on the object.
        try {
            JSONArray localIds = new JSONArray();
            JSONArray array = new JSONArray();
            for (String path : mPaths) {
                localIds.put(path);
                JSONObject localFiles = new JSONObject();
                localFiles.put("fileId", path);
                localFiles.put("fileName", FileUtils.getFileName(path));
                localFiles.put("fileSize", FileUtils.getLength(path));
                if (mMd5 == 1) {
                    localFiles.put("fileMd5", FileUtils.getFileMD5ToString(path));
                }
                array.put(localFiles);
            }
            object.put("localIds", localIds);
            object.put("localFiles", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImageToServer() {
        // Uploads only the head of mFilePaths. Each response or error callback calls this method
        // again until the list is empty. A blank uploadUrl or a null list sends nothing and gives
        // no callback.
        if (!TextUtils.isEmpty(mUploadUrl) && mFilePaths != null) {
            final String fileName = mFilePaths.get(0);
            File file = new File(fileName);
            String url = NewAPIConst.getPhotoUrl(mUploadUrl);
            PostFormBuilder postFormBuilder = EmOkHttp.post();
            if (mUploadParam != null) {
                Iterator<?> iterator = mUploadParam.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Values are turned into text with String.valueOf, so the number 1 is sent as
                    // "1" and a nested object as its JSON text.
                    postFormBuilder.addParams(key, String.valueOf(mUploadParam.opt(key)));
                }
            }
            if (mUploadHeader != null) {
                Iterator<?> iterator = mUploadHeader.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    postFormBuilder.addHeader(key, String.valueOf(mUploadHeader.opt(key)));
                }
            }
            // optString returns an empty string for a missing uploadKeyName, so the form field
            // name falls back to "file".
            postFormBuilder.addFile(TextUtils.isEmpty(mUploadKeyName) ? "file" : mUploadKeyName, file.getName(), file);
            postFormBuilder.url(url).build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject object, int id) {
                            try {
                                Log.i("onResponse", object.toString());
                                //统一处理一下上传头像logo
                                if (object.has("data")) {
                                    JSONObject data = object.optJSONObject("data");
                                    if (data != null && data.has("user")) {
                                        JSONObject user = data.optJSONObject("user");
                                        if (user != null && user.has("avatar")) {
                                            JSONObject avatar = user.optJSONObject("avatar");
                                            String url = "";
                                            if (avatar != null) {
                                                if (avatar.has("appPreviewUrl")) {
                                                    url = avatar.optString("appPreviewUrl");
                                                }
                                                if (TextUtils.isEmpty(url)) {
                                                    if (avatar.has("appDownloadUrl")) {
                                                        url = avatar.optString("appDownloadUrl");
                                                    }
                                                }
                                                if (TextUtils.isEmpty(url)) {
                                                    if (avatar.has("url")) {
                                                        url = avatar.optString("url");
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(url)) {
                                                    UserInfo userInfo = AppCache.getCachedUserDetail(LoginClient.getLoginCid(), LoginClient.getLoginUid());
                                                    if (userInfo != null) {
                                                        AvatarInfo info = new AvatarInfo();
                                                        info.avatar = Uri.parse(NewAPIConst.getPhotoUrl(url));
                                                        userInfo.setAvatarInfo(info);
                                                        AppCache.cacheUserDetail(userInfo);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                //size=1时，如果后端返回200就表示没有问题，可以认为成功了
                                if (mFilePaths.size() == 1) {
                                    int code = object.optInt("code");
                                    String msg = object.optString("msg");
                                    if (code != 200) {
                                        JSONObject errorObject = AppJsonUtils.getErrorObject(-2, msg);
                                        Utils.deleteTempCameraImage();
                                        mFunction.onCallBack(errorObject.toString());
                                        return;
                                    }
                                }
                                // remove(fileName) deletes the first equal path. The response is
                                // then stored, and either the final callback runs or the next head
                                // entry is uploaded.
                                mFilePaths.remove(fileName);
                                mDataObjectList.add(object);
                                if (mFilePaths.size() == 0) {
                                    onDataCallBack();
                                } else {
                                    uploadImageToServer();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(NetException e) {
                            // A failed upload shows a toast and moves on to the next file. No
                            // response is stored for it, so the result can hold fewer entries than
                            // there were files.
                            AppToast.toastShort(LanguageUtil.getTextFromId("94910", "文件上传失败"));
                            mFilePaths.remove(fileName);
                            if (mFilePaths.size() == 0) {
                                onDataCallBack();
                            } else {
                                uploadImageToServer();
                            }
                        }
                    });
        }
    }

    /**
     * Puts the collected responses, in order, into a "result" array and merges the callback
     * parameters. It deletes the temporary camera image before answering the page.
     */
    private void onDataCallBack() {
        try {
            JSONArray array = new JSONArray();
            if (mDataObjectList != null && mDataObjectList.size() > 0) {
                for (int i = 0; i < mDataObjectList.size(); i++) {
                    array.put(mDataObjectList.get(i));
                }
            }
            JSONObject object = AppJsonUtils.getSuccessObject();
            object.put("result", array);
            dealWithCallBackParam(object);
            Utils.deleteTempCameraImage();
            mFunction.onCallBack(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each callbackParam key onto the result. A key the result already has is overwritten
     * by the page's value.
     */
    private void dealWithCallBackParam(JSONObject object) {
        try {
            if (mCallBackParam != null && object != null) {
                Iterator<?> i = mCallBackParam.keys();
                while (i.hasNext()) {
                    String key = (String) i.next();
                    object.put(key, mCallBackParam.opt(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "chooseImage";
    }


}
