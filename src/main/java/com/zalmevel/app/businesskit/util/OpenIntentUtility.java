/*
 * Static helpers that route UI actions to media pickers, system settings, chat screens, web pages
 * and group-creation flows. Picture selection goes through selectPictureNew, which checks camera
 * or storage permission on the host activity and then configures the PictureSelector builder in
 * gotoCamera or gotoSelectPhoto. dealEmptyParam reads the numeric type of a pass-through
 * EmptyParam and sends it to menu shortcuts, chat opening, system-message previews or strong
 * reminders. It uses continueFragmentIsOpen to avoid reopening the chat already on screen, and
 * showConversation or startUrl to present the result. Group creation first searches for existing
 * groups with the same members, then lets the user pick one or builds a new group from the
 * members' resolved names. The class keeps no fields, so the only state it shares is held in
 * singletons and caches such as AppCache, AppCacheUtils and AppActivityManager.
 */
package com.zalmevel.app.businesskit.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.convenientReply.fragment.ConversationDialogFragment;
import com.zalmevel.app.businesskit.model.EmptyParam;
import com.zalmevel.app.businesskit.module.app.AppContainerActivity;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.employee.OtherCorpContactFragment;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserActivity;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.module.employee.select.bean.UserSourceType;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ICreateGroupWithGroupMatch;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.widget.WeAppWebWidget;
import com.zalmevel.app.businesskit.widget.WeAppWidget;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.fragment.SystemMsgFragment;
import com.zalmevel.app.imkit.fragment.UriFragment;
import com.zalmevel.app.imkit.utils.PermissionUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.EntityInfo;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.CreateGroupExt;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

/**
 * 跳转统一工具类
 *
 */
public class OpenIntentUtility {

    /**
     * 设置多选最多九张
     * @param activity
     * @param requestCode
     * @param openGallyMode
     * @param isSignSelect
     */
    public static void selectMultiPhoto(FragmentActivity activity , int requestCode, int openGallyMode, boolean isSignSelect) {
        // Fixes the selectable count at 9 and hands everything else to the overload that takes an
        // explicit count.
        selectMultiPhoto(activity, requestCode, openGallyMode, 9, isSignSelect);
    }

    /**
     * 设置多选的张数
     * @param activity
     * @param requestCode
     * @param openGallyMode
     * @param number
     * @param isSignSelect
     */
    public static void selectMultiPhoto(FragmentActivity activity, int requestCode, int openGallyMode, int number, boolean isSignSelect) {
        // Uses no fragment, no camera, a rectangular frame and no crop, with compression and
        // camera-preview entry turned on. isSignSelect becomes the isSingle flag, which
        // gotoSelectPhoto turns into selection mode 1 when true and mode 2 when false.
        selectPictureNew(activity, null, requestCode,
                false,
                false,
                false,
                true,
                isSignSelect,
                true,
                number,
                openGallyMode);
    }

    /**
     * 打开选择图片
     * isCarmer 是否打开相机
     * isCircle 是否圆形裁剪 true 为圆形 false 为矩形
     * isCrop 是否需要裁剪
     * isCompress 是否压缩
     * isSingle 是否单选
     * isCarmerPreview 是否从相机开始选择预览
     * maxNum 可选择的最大数量
     */


    /**
     *
     * @param activity 从activity打开选择图片
     * @param requestCode startActivityForResult的request code
     * @param isCamera 是否打开相机
     * @param isCircle 是否圆形裁剪；true为圆形，false为矩形
     * @param isCrop 是否需要裁剪
     * @param isCompress 是否压缩
     * @param isSingle 是否单选
     * @param isCarmerPreview 相机是否在前面
     * @param maxNum 最大的数量
     * @param openGallyMode 代表需要选取的媒体类型(PictureMimeType.ofAll()等)
     */
    public static void selectPictureNew(FragmentActivity activity, Fragment fragment, final int requestCode,
                                        final boolean isCamera, final boolean isCircle, final boolean isCrop,
                                        final boolean isCompress, final boolean isSingle,
                                        final boolean isCarmerPreview, final int maxNum ,final int openGallyMode) {
        // Works out the host activity and the selector. A non-null fragment overrides the
        // activity, so when both are passed the selector is bound to the fragment and permission
        // prompts use the fragment's activity.
        FragmentActivity activityHolder = null;
        PictureSelector selectorHolder;
        if (activity != null) {
            selectorHolder = PictureSelector.create(activity);
            activityHolder = activity;
        } else {
            // With no activity the selector stays null unless a fragment is supplied just below.
            selectorHolder = null;
        }

        if (fragment != null) {
            // Fragment.getActivity() returns null for a detached fragment. In that case
            // tempActivity ends up null and the selector is launched without any permission check.
            activityHolder = fragment.getActivity();
            selectorHolder = PictureSelector.create(fragment);
        }

        // These final copies exist because the permission, dialog and result callbacks below
        // capture them.
        final FragmentActivity tempActivity = activityHolder;
        final PictureSelector finalPictureSelector = selectorHolder;

        // Permission prompts need a context, so they run only when a host activity was resolved;
        // otherwise the else branch at the end launches the selector directly.
        if (tempActivity != null){

            if (isCamera) { //拍照的话直接赋值1
                // Camera capture asks only for the CAMERA permission; the camera opens only after
                // it is granted.
                new EMobilePermission()
                    .setContext(tempActivity)
                    .setRemindMsg(tempActivity.getResources().getString(R.string.camera_permission_text))
                    .setPermission(Manifest.permission.CAMERA)
                    .setCallBack(new PermissionCallBack() {

                        @Override
                        public void onAllGrant() {
                            // Every camera launch in this class crops at a 1:1 ratio, whatever the
                            // caller's picker settings.
                            gotoCamera(finalPictureSelector, requestCode,
                                isCircle, isCrop, 1, 1);
                        }
                        @Override
                        public void onAtLeastOneDeny(String... permissions) {
                            // On denial only a toast is shown and the picker is never opened, so
                            // the host receives no result for requestCode.
                            AppToast.toastLong(tempActivity, tempActivity.getResources().getString(R.string.permission_camera));
                        }

                    }).request();
            } else {
                //android11及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From Android 11 on, legacy storage permissions are not requested. If
                    // hasAllFilePermission is false, only the deny toast further down is shown. If
                    // it is true, hasPermissionOfStorage decides whether the user must first be
                    // sent to settings.
                    if (PermissionUtils.hasAllFilePermission()){
                        if (!KeyUtils.hasPermissionOfStorage()) {
                            // The dialog explains why file access is needed. Its confirm button
                            // leads to the system all-files-access screen, and cancel simply
                            // closes it without opening the picker.
                            new EMobileDialog(tempActivity)
                                    .setContentText(
                                            LanguageUtil.getTextFromId("205696","需要您授权文件读取权限才能正常从相册选取图片"))
                                    .setTitleText(LanguageUtil.getTextFromId("40291","提示"))
                                    .setCancelText(LanguageUtil.getTextFromId("40290","取消"))
                                    .setConfirmText(LanguageUtil.getTextFromId("1771",tempActivity.getString(R.string.title_setting)))
                                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClick(EMobileDialog dialog) {
                                            // The dialog is dismissed before the settings screen
                                            // is started, so it is not left behind when the user
                                            // comes back.
                                            dialog.dismiss();
                                            try {
                                                // 安卓11需要用户开启，全部文件读写权限
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                                // The package URI makes the settings screen open
                                                // directly on this app's entry rather than on the
                                                // list of all apps.
                                                intent.setData(Uri.parse("package:" + tempActivity.getPackageName()));
                                                // The caller's request code is copied here because
                                                // the callback's own requestCode parameter shadows
                                                // it. The picker must report under the caller's
                                                // code, not the code AvoidOnResult used for the
                                                // settings screen.
                                                final int pickerRequestCode = requestCode;
                                                // AvoidOnResult delivers the settings result to this
                                                // callback, so the host activity's onActivityResult
                                                // does not have to handle it.
                                                new AvoidOnResult(tempActivity).
                                                        startForResult(intent, new AvoidOnResult.Callback() {
                                                            @Override
                                                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                                                // The result code is ignored and permission is
                                                                // checked again. The picker therefore opens only if
                                                                // the user actually granted access on the settings
                                                                // screen.
                                                                if (KeyUtils.hasPermissionOfStorage()) {
                                                                    gotoSelectPhoto(finalPictureSelector, pickerRequestCode, isCircle, isCrop,
                                                                            isCompress, isSingle, isCarmerPreview, maxNum, openGallyMode,
                                                                            1, 1);
                                                                } else {
                                                                    AppToast.toastLong(tempActivity, tempActivity.getResources().getString(R.string.storge_permission_deny_text));
                                                                }
                                                            }
                                                        });
                                            } catch (Exception e) {
                                                // If the settings screen cannot be started, the
                                                // error is only logged; the dialog is already gone
                                                // and no picker opens.
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                        } else {
                            // 安卓11拥有权限，而且有全部文件权限
                            gotoSelectPhoto(finalPictureSelector, requestCode, isCircle, isCrop, isCompress,
                                    isSingle, isCarmerPreview, maxNum, openGallyMode, 1, 1);
                        }
                    } else { // 安卓11的全部文件权限已禁用
                        AppToast.toastLong(tempActivity, tempActivity.getResources().getString(R.string.storge_permission_deny_text));
                    }
                    // This return keeps Android 11 and later from also running the legacy
                    // READ/WRITE request below.
                    return;
                }

                // Below Android 11, read and write external storage are requested at runtime. Both
                // must be granted for onAllGrant to open the gallery.
                new EMobilePermission().
                        setContext(tempActivity)
                        .setRemindMsg(tempActivity.getResources().getString(R.string.storge_upload_pic_permission_text))
                        .setPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                gotoSelectPhoto(finalPictureSelector, requestCode, isCircle, isCrop, isCompress,
                                    isSingle, isCarmerPreview, maxNum, openGallyMode, 1, 1);
                            }

                            // Denying either storage permission ends the flow with a toast, and no
                            // result is delivered for requestCode.
                            @Override
                            public void onAtLeastOneDeny(String... permission) {
                                //If Permission is denied, show toast
                                AppToast.toastLong(tempActivity, tempActivity.getResources().getString(R.string.storge_permission_deny_text));
                            }
                        }).request();
            }
        }else {
            // Without a host activity no permission dialog can be shown, so the camera or gallery
            // is started directly with the same settings as the granted paths.
            if (isCamera) { //拍照的话直接赋值1
                gotoCamera(finalPictureSelector, requestCode,
                        isCircle, isCrop, 1, 1);
            } else
                gotoSelectPhoto(finalPictureSelector, requestCode, isCircle, isCrop, isCompress,
                        isSingle, isCarmerPreview, maxNum, openGallyMode, 1, 1);
        }
    }

    /**
     * Sets up one capture. Compression is always on, whatever isCompress the caller chose. The
     * crop frame and grid are hidden when circular cropping is on, and the chosen media is
     * reported under requestCode.
     */
    private static void gotoCamera(final PictureSelector finalPictureSelector, final int requestCode,
                                   final boolean isCircle, final boolean isCrop, final int aspectRatioX, final int aspectRatioY) {
        finalPictureSelector
                .openCamera(1) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .enableCrop(isCrop) // 是否裁剪
                .circleDimmedLayer(isCircle) // 圆形裁剪
                .scaleEnabled(true) // 裁剪是否可放大缩小图片
                .isDragFrame(true)
                .showCropFrame(!isCircle)
                .showCropGrid(!isCircle)
                .compress(true)
                .compressSavePath(EtFileUtils.getPictureCompressPath())
                .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(aspectRatioX, aspectRatioY) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .isGif(false)
                .openClickSound(true)
                .forResult(requestCode);
    }

    /**
     * Sets up gallery selection with the caller's media mode, count and single/multi choice.
     * Unlike gotoCamera, compression follows isCompress. The crop frame and grid show only for
     * rectangular crops, and the selection is reported under requestCode.
     */
    private static void gotoSelectPhoto(final PictureSelector finalPictureSelector, final int requestCode, final boolean isCircle, final boolean isCrop,
                                        final boolean isCompress, final boolean isSingle, final boolean isCarmerPreview, final int maxNum,
                                        final int openGallyMode, final int aspectRatioX, final int aspectRatioY) {
       finalPictureSelector
                .openGallery(openGallyMode) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .isCamera(isCarmerPreview)
                .maxSelectNum(maxNum)// 最大图片选择数量
                .selectionMode(isSingle ? 1 : 2)// 单选 or 多选
                .enableCrop(isCrop) // 是否裁剪
                .circleDimmedLayer(isCircle) // 圆形裁剪
                .scaleEnabled(true) // 裁剪是否可放大缩小图片
                .isDragFrame(true)
                .showCropFrame(!isCircle)
                .showCropGrid(!isCircle)
                .compress(isCompress)
                .compressSavePath(EtFileUtils.getPictureCompressPath())
                .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(aspectRatioX, aspectRatioY) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .isGif(false)
                .openClickSound(true)
                .forResult(requestCode);
    }

    /**
     * Same as the full overload with the selection limit fixed at 9.
     */
    public static void selectPhotot(FragmentActivity context,
                                    final int requestCode,
                                    final boolean isCamera,
                                    final boolean isSingle,
                                    final boolean isCrop,
                                    final boolean isCarmerPreview) {
        selectPhotot(context, requestCode, isCamera, isSingle, isCrop, isCarmerPreview, 9);
    }

    public static void selectPhotot(FragmentActivity context, final int requestCode, final boolean isCamera, final boolean isSingle,
                                    final boolean isCrop, final boolean isCarmerPreview, int limit) {
        // Compression is passed as the inverse of isCamera, but gotoCamera forces compression
        // anyway, so both paths compress. Trace: isCamera=false gives isCompress=true for the
        // gallery; isCamera=true goes to gotoCamera, which compresses regardless. Circular crop is
        // always off here.
        selectPictureNew(context, null, requestCode,
                isCamera,
                false,
                isCrop,
                !isCamera,
                isSingle,
                isCarmerPreview,
                limit,
                1);
    }

    /**
     * 打开选择用户
     *
     * @param activity
     * @param requestCode
     * @param isSingle          是否单选
     * @param isWithDepartAndGp 是否包含部门、群组
     * @param title
     */
    public static void openSelectAtUsers(Activity activity, int requestCode, boolean isSingle, boolean isWithDepartAndGp, CharSequence title) {
        // Builds a picker over all users with three user-source flags set. Matter-member selection
        // is off, and isSingle maps to choice mode 1 when true and 2 when false.
        SelectUserParam selectUserParam =
                new SelectUserParam()
                        .selectUser(UserSourceType.getAllUser(), null, null)
                        .selectUserFrom(true, true
                                , true)
                        .selectAtMatterMember(false)
                        .setChoiceMode(isSingle ? 1 : 2)
                        .setTitle(title);
        // Department and group sources are added only on request, each with null arguments.
        if (isWithDepartAndGp) {
            selectUserParam.selectDepartment(null, null).selectGroup(null, null);
        }
        // The chosen users come back to the activity under requestCode.
        SelectUserActivity.launch(activity, requestCode, selectUserParam);
    }

    /**
     * 跳转系统电池优化设置页面
     *
     * @param context
     * @return 是否成功打开电池优化设置面
     */
    public static boolean goSystemBatterySetting(Context context) {
        // Battery-optimization exemptions appeared in Android 6.0 (API 23), so older devices get
        // false without any screen being opened.
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                return false;
            }
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // An app that is already exempt is sent to the general battery-optimization list.
            // Otherwise REQUEST_IGNORE_BATTERY_OPTIMIZATIONS with this package's URI opens a
            // system prompt asking to exempt this app.
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
            // If no settings activity handles the intent, startActivity throws; the catch below
            // logs it and the method returns false.
            context.startActivity(intent);
            // A transition can only be overridden on an Activity, so a plain Context skips the
            // animation but still returns true.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
            // true means the screen was started, not that the user granted the exemption.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 点击用户头像跳转
     *
     * @param context
     * @param user
     */
    public static void openUserProfile(Context context, User user) {
        // user must not be null. An empty cid does nothing. The logged-in user's own cid opens
        // WebViewActivity.launchDemo. Any other cid is parsed as a long, and a non-numeric cid
        // makes Long.parseLong throw NumberFormatException, which is not caught here.
        if (TextUtils.isEmpty(user.getCid())) {
            return;
        }
        if (TextUtils.equals(user.getCid(), LoginClient.getLoginCid())) {
            WebViewActivity.launchDemo(context);
        } else if (Long.parseLong(user.getCid()) > 20000) {
            AppContainerActivity.launch(context,
                new OtherCorpContactFragment.OtherCorpContactFragmentProvider(user.getCid(), user.getUid()),
                context.getString(R.string.other_corp_user));
        }
    }

    /**
     * 启动排班列表
     *
     * @param baseUIActivity
     */
    public static void startArrangeListFragment(BaseUIActivity baseUIActivity) {
        // On a pad in landscape the list opens after 500 ms; in every other case it opens at once.
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        if (baseUIActivity.isPad()) {
            if (baseUIActivity.isLandScapeMode()) { // pad横屏下延迟开启
                new Handler().postDelayed(
                    () -> MainOpenCooperateUtils.startArrangeListFragment(baseUIActivity), 500);
            } else {
                MainOpenCooperateUtils.startArrangeListFragment(baseUIActivity);
            }
        } else {
            MainOpenCooperateUtils.startArrangeListFragment(baseUIActivity);
        }
    }

    /**
     * pad方向备忘录列表
     *
     * @param baseUIActivity
     */
    public static void startMemoListFragment(BaseUIActivity baseUIActivity) {
        // Same timing rule as startArrangeListFragment: a 500 ms delay only for a pad in
        // landscape, and the same requirement that the calling thread has a Looper.
        if (baseUIActivity.isPad()) {
            if (baseUIActivity.isLandScapeMode()) {
                new Handler().postDelayed(
                    () -> MainOpenCooperateUtils.startMemoListFragment(baseUIActivity), 500);
            } else {
                MainOpenCooperateUtils.startMemoListFragment(baseUIActivity);
            }
        } else {
            MainOpenCooperateUtils.startMemoListFragment(baseUIActivity);
        }
    }

    /**
     * 判断当前是否有相同会话
     *
     * @param activity
     * @return
     */
    private static boolean continueFragmentIsOpen(ChatTarget target, Activity activity) {
        // Returns true only when target is the chat already on screen. Groups match by group id,
        // PRIVATE and SECRET_PRIVATE by cid plus uid, and SYSTEM by sysGroupId. When they differ,
        // the current chat fragment may be closed with onBackClick as a side effect. If no chat is
        // current, it returns false without touching any fragment.
        ChatTarget currentChatTarget = WeaverContext.getCurrentChatTarget();
        try {
            if (currentChatTarget != null) {
                ConversationType currentType = currentChatTarget.getConversationType();
                ConversationType targetType = target.getConversationType();
                // The types differ, so no match is possible. Any conversation or system-message
                // fragment on top is closed before returning false.
                if (targetType != currentType) {
                    //不一致，推到最顶层
                    if (activity instanceof BaseUIActivity) {
                        Fragment currentFragment = ((BaseUIActivity) activity).getCurrentFragment();
                        if (currentFragment != null) {
                            if (currentFragment instanceof ConversationFragment || currentFragment instanceof SystemMsgFragment
                                    || currentFragment instanceof SystemMsgContainerFragment) {
                                // Both system-message fragment types are closed through
                                // UriFragment.onBackClick; only ConversationFragment has its own
                                // call.
                                if (currentFragment instanceof ConversationFragment) {
                                    //推到最顶层
                                    ((ConversationFragment) currentFragment).onBackClick();
                                } else {
                                    //推到最顶层
                                    ((UriFragment) currentFragment).onBackClick();
                                }
                            }
                        }
                    }
                    //当前没有相同会话
                    return false;
                }

                // Group targets match on group id alone; the cid and uid are not compared.
                if (targetType == ConversationType.GROUP) {
                    //当前正在群会话
                    if (Objects.equals(target.getGroupId(), currentChatTarget.getGroupId())) {
                        //点击会话跳转群会话与当前群一致
                        return true;
                    } else {
                        // A different group closes only a ConversationFragment. A system-message
                        // fragment on top is left open, and false is still returned.
                        if (activity instanceof BaseUIActivity) {
                            //跳转不同群会话，暂停当前会话
                            Fragment currentFragment = ((BaseUIActivity) activity).getCurrentFragment();
                            if (currentFragment != null && currentFragment instanceof ConversationFragment) {
                                ((ConversationFragment) currentFragment).onBackClick();
                            }
                        }
                    }
                } else if (targetType == ConversationType.PRIVATE || targetType == ConversationType.SECRET_PRIVATE) {
                    //当前处于单聊中，则以当前页面为基础会话(pause状态)，跳转
                    if (Objects.equals(target.getCid(), currentChatTarget.getCid())
                            && Objects.equals(target.getUid(), currentChatTarget.getUid())) {
                        //点击会话跳转单聊会话与当前的单聊会话一致
                        return true;
                    } else {
                        // Reached when the cid or uid differs from the open private chat. PRIVATE
                        // and SECRET_PRIVATE share this branch because both are identified by cid
                        // plus uid.
                        if (activity instanceof BaseUIActivity) {
                            //跳转不同单聊会话，暂停当前聊天界面
                            Fragment currentFragment = ((BaseUIActivity) activity).getCurrentFragment();
                            if (currentFragment != null && currentFragment instanceof ConversationFragment) {
                                ((ConversationFragment) currentFragment).onBackClick();
                            }
                        }
                    }
                } else if (targetType == ConversationType.SYSTEM) {
                    // System conversations match on sysGroupId; a different id closes a
                    // system-message fragment, if one is current, before returning false.
                    if (Objects.equals(target.getSysGroupId(), currentChatTarget.getSysGroupId())) {
                        //点击会话跳转系统会话与当前一致
                        return true;
                    } else {
                        if (activity instanceof BaseUIActivity) {
                            //跳转不同系统会话，暂停当前系统聊天界面
                            Fragment currentFragment = ((BaseUIActivity) activity).getCurrentFragment();
                            if (currentFragment != null && (currentFragment instanceof SystemMsgFragment
                                    || currentFragment instanceof SystemMsgContainerFragment)) {
                                //推到最顶层
                                ((UriFragment) currentFragment).onBackClick();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the method falls through to false, so the caller goes on
            // to open the chat. This includes a null target while some chat is current.
            e.printStackTrace();
        }
        // Also reached when the types are equal but none of the four handled types, and when no
        // chat is current.
        return false;
    }

    /**
     * 处理透传消息的方法
     *
     * @param emptyParam
     * @param shouldFront 动作是否拉起上层页面
     */
    public static void dealEmptyParam(EmptyParam emptyParam, boolean shouldFront, Activity activity) {
        // A null param is ignored.
        if (emptyParam == null) {
            return;
        }
        // isFront is read once here but used only by type 5; the other types ignore it.
        boolean isFront = emptyParam.isFront();
        // Type 1 is a menu shortcut. menuId is checked against fixed ids in order, and the param's
        // URL is used only when none of them matches and the URL is not empty.
        if (emptyParam.getType() == 1) {
            // baseUIActivity stays null for other activity types. The arrange and memo shortcuts
            // then do nothing, while the scanning service still receives the null value.
            BaseUIActivity baseUIActivity = null;
            if (activity instanceof BaseUIActivity) {
                baseUIActivity = (BaseUIActivity) activity;
            }
            if ("em008".equals(emptyParam.getMenuId())) {
                // EmobileServiceLoader may return null when no implementation is registered; each
                // service branch then does nothing.
                IThirdLoginWeChatService iThirdLoginWeChatService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
                if (iThirdLoginWeChatService != null) {
                    iThirdLoginWeChatService.openWeChatInvoice();
                }
            } else if ("em006".equals(emptyParam.getMenuId())) {
                if (baseUIActivity != null) {
                    startArrangeListFragment(baseUIActivity);
                }
            } else if ("em007".equals(emptyParam.getMenuId())) {
                if (baseUIActivity != null) {
                    startMemoListFragment(baseUIActivity);
                }
            } else if ("-10".equals(emptyParam.getMenuId())) {
                IOpenScanningService iOpenScanningService = EmobileServiceLoader.load(IOpenScanningService.class);
                if (iOpenScanningService != null) {
                    iOpenScanningService.startScanning(baseUIActivity, false);
                }
            } else if ("-11".equals(emptyParam.getMenuId())) {
                // The person-card URL template is filled with the logged-in uid through
                // String.format.
                startUrl(shouldFront, activity, String.format(NewAPIConst.personCardScanUrl, LoginClient.getLoginUid()));
            } else if ("-12".equals(emptyParam.getMenuId())) {
                // Both fixed-URL shortcuts and the URL fallback go through startUrl, so
                // shouldFront decides between a separate web activity and an in-layout web
                // fragment.
                startUrl(shouldFront, activity, NewAPIConst.attendUrl);
            } else if (!TextUtils.isEmpty(emptyParam.getUrl())) {
                startUrl(shouldFront, activity, emptyParam.getUrl());
            }
        } else if (emptyParam.getType() == 2) {

            //完成一进APP设置会话toTarget
            if (!TextUtils.isEmpty(emptyParam.getCurrentCid())
                    && !TextUtils.equals(emptyParam.getCurrentCid(), LoginClient.getLoginCid())
                    && !TextUtils.equals(emptyParam.getCurrentUid(), LoginClient.getLoginUid())) {
                // Type 2 opens a chat target at startup. It is dropped only when a non-empty
                // current cid differs from the login cid and the current uid also differs from the
                // login uid. For example, a different cid with the same uid still continues, and
                // so does an empty current cid.
                return;
            }
            // The currently shown chat is cached as JSON under this key. When nothing is cached,
            // the duplicate checks below are skipped and the target is always processed.
            String chatTargetStr = AppCacheUtils.get("KEY_CURRENT_CHAT_STR", "");
            // delay starts true and is set to false only when the cached chat equals the incoming
            // target; false ends the method right after.
            boolean delay = true;
            if (!TextUtils.isEmpty(chatTargetStr)) {
                // A private-chat match needs cid and uid to be non-empty on both sides, equal, and
                // of the same conversation type.
                ChatTarget cacheChatTarget = GsonUtils.fromJson(chatTargetStr, ChatTarget.class);
                ChatTarget chatTarget = emptyParam.getChatTarget();
                if (!TextUtils.isEmpty(chatTarget.getCid()) && !TextUtils.isEmpty(chatTarget.getUid())
                        && !TextUtils.isEmpty(cacheChatTarget.getUid()) && !TextUtils.isEmpty(cacheChatTarget.getCid())) {
                    if (cacheChatTarget.getCid().equals(chatTarget.getCid()) && cacheChatTarget.getUid().equals(chatTarget.getUid())
                            && cacheChatTarget.getConversationType() == chatTarget.getConversationType()) {
                        //当前会话已经在展示了，直接return
                        delay = false;
                    }
                }
                // A group match needs group type and group id to be non-zero on both sides and
                // equal. For example, cached 1/42 against incoming 1/42 sets delay to false, while
                // incoming 1/43 keeps it true.
                if (cacheChatTarget.getGroupType() != 0 && cacheChatTarget.getGroupId() != 0
                        && chatTarget.getGroupType() != 0 && chatTarget.getGroupId() != 0) {
                    if (cacheChatTarget.getGroupType() == chatTarget.getGroupType() && cacheChatTarget.getGroupId() == chatTarget.getGroupId()) {
                        //当前会话已经在展示了，直接return
                        delay = false;
                    }
                }
            }
            if (!delay) {
                return;
            }
            // The target is read again for the open step; a null target ends type 2 here without
            // any action.
            final ChatTarget chatTarget = emptyParam.getChatTarget();
            if (chatTarget != null) {
                // true means the target chat is already current. false may have already closed a
                // different current chat through onBackClick.
                if (continueFragmentIsOpen(chatTarget, activity)) {
                    return;
                } else {
                    // Opening runs 800 ms later on the UI thread, after any onBackClick from
                    // continueFragmentIsOpen has been issued.
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For a group, the group's groupOpenAuthentication flag decides
                            // whether it must open in secret mode. A cache miss fetches the group
                            // on the io scheduler and handles it on the main thread.
                            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                                GroupInfo groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
                                if (groupInfo != null) {
                                    if (groupInfo.groupOpenAuthentication) {
                                        //强制需要加密
                                        chatTarget.setSecretMode(true);
                                        // The group branches open on AppActivityManager's current
                                        // activity, while the non-group branch below uses the
                                        // activity passed in.
                                        SecretChatAuthManager.getInstance().authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                    } else {
                                        AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                    }
                                } else {
                                    WeaverIMClient.getInstance().getGroupInfo(Collections.singletonList(chatTarget.getGroupId()))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<List<GroupInfo>>() {
                                                @Override
                                                public void accept(List<GroupInfo> groupInfos) throws Exception {
                                                    // Only the first entry is checked because a single
                                                    // id was requested. A null or empty list, or a false
                                                    // flag, opens it as a normal chat.
                                                    if (groupInfos != null && !groupInfos.isEmpty() && groupInfos.get(0).groupOpenAuthentication) {
                                                        //强制需要加密
                                                        chatTarget.setSecretMode(true);
                                                        SecretChatAuthManager.getInstance().authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                                    } else {
                                                        AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    // If fetching the group fails, it is still opened,
                                                    // as a normal chat without authentication.
                                                    AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                                }
                                            });
                                }
                            } else {
                                // Secret mode or a SECRET_PRIVATE type sends the chat through
                                // authOpenSecretChat with the secret token set to null first;
                                // anything else opens directly.
                                if (!chatTarget.isSecretMode() && chatTarget.getConversationType() != ConversationType.SECRET_PRIVATE) {
                                    AppLandModeManager.getInstance().startConversation(activity, chatTarget);
                                } else {
                                    chatTarget.setSecretToken(null);
                                    SecretChatAuthManager.getInstance().authOpenSecretChat(activity, chatTarget);
                                }
                            }
                        }
                    }, 800);
                }

            }
        } else if (emptyParam.getType() == 3) {
            // 系统消息详情
            Message message = emptyParam.getMessage();
            // Type 3 previews a system message. It is mapped to an entity, and a page opens only
            // when the entity allows preview and has a non-empty URL.
            if (message != null) {
                EntityInfo entityInfo = new MessageMapper().transformSysMessage(message).entityInfo;
                if (entityInfo != null) {
                    if (entityInfo.canPreview && !TextUtils.isEmpty(entityInfo.url)) {
                        String url = entityInfo.url;
                        if (!entityInfo.url.toLowerCase().startsWith("http")) {
                            url = Utils.formatUrl(entityInfo.url);
                        }
                        // The page opens in the in-layout web container, with null and false
                        // passed for the remaining options.
                        AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);
                    }
                }
            }
        } else if (emptyParam.getType() == 4) {
            // 强提醒
            RemindDataValue remindDataValue = emptyParam.getRemindDataValue();
            // Type 4 is a strong reminder. It needs both the reminder data and a registered
            // service; otherwise nothing happens. The ha field is turned into text by string
            // concatenation before it is passed on.
            IGetBusinessKitService remindService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (remindDataValue != null && remindService != null) {
                remindService.dealStrongRemind(null,
                        remindDataValue.id,
                        remindDataValue.ha + "",
                        remindDataValue.hs,
                        remindDataValue.v,
                        remindDataValue.s,
                        remindDataValue.etype,
                        remindDataValue.me);
            }
        } else if (emptyParam.getType() == 5) {
            //打开会话
            ChatTarget chatTarget = emptyParam.getChatTarget();
            // Type 5 opens a chat. Because of short-circuiting, isFront=true skips
            // continueFragmentIsOpen entirely, so no fragment is closed and the chat is shown even
            // if it is already current.
            if (chatTarget != null) {
                if (!isFront && continueFragmentIsOpen(chatTarget, activity)) {
                    return;
                } else {
                    if (chatTarget.getConversationType() == ConversationType.GROUP) {
                        GroupInfo groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
                        if (groupInfo != null) {
                            if (groupInfo.groupOpenAuthentication) {
                                //强制需要加密
                                chatTarget.setSecretMode(true);
                                // After secret authentication, the chat is shown only when
                                // authentication succeeds; on error nothing opens.
                                SecretChatAuthManager.getInstance().authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), chatTarget, new ResultCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        showConversation(chatTarget, isFront, emptyParam);
                                    }

                                    @Override
                                    public void onError(ErrorMsg error) {

                                    }
                                });
                            } else {
                                showConversation(chatTarget, isFront, emptyParam);
                            }
                        } else {
                            // On a cache miss the group is fetched the same way as in type 2, but
                            // every outcome here goes through showConversation so that isFront is
                            // honoured.
                            WeaverIMClient.getInstance().getGroupInfo(Collections.singletonList(chatTarget.getGroupId()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(groupInfos -> {
                                        if (groupInfos != null && !groupInfos.isEmpty() && groupInfos.get(0).groupOpenAuthentication) {
                                            //强制需要加密
                                            chatTarget.setSecretMode(true);
                                            SecretChatAuthManager.getInstance().authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), chatTarget, new ResultCallback<Object>() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    showConversation(chatTarget, isFront, emptyParam);
                                                }

                                                @Override
                                                public void onError(ErrorMsg error) {

                                                }
                                            });
                                        } else {
                                            showConversation(chatTarget, isFront, emptyParam);
                                        }
                                    }, throwable -> {
                                        // If the fetch fails, the chat is still shown, without
                                        // secret authentication.
                                        showConversation(chatTarget, isFront, emptyParam);
                                    });
                        }

                    } else {
                        // Same secret rule as type 2: a non-secret, non-SECRET_PRIVATE target is
                        // shown directly, while the other targets have their token cleared and are
                        // shown only after authentication succeeds.
                        if (!chatTarget.isSecretMode() && chatTarget.getConversationType() != ConversationType.SECRET_PRIVATE) {
                            showConversation(chatTarget, isFront, emptyParam);
                        } else {
                            chatTarget.setSecretToken(null);
                            SecretChatAuthManager.getInstance().authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), chatTarget, new ResultCallback<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    showConversation(chatTarget, isFront, emptyParam);
                                }

                                @Override
                                public void onError(ErrorMsg error) {

                                }
                            });
                        }
                    }
                }
            }
        }

    }

    /**
     * @param target    会话参数
     * @param isFront   true：前面打开会话；false：放到最后一层
     * @param emptyParam 透传参数
     */
    private static void showConversation(ChatTarget target, boolean isFront, EmptyParam emptyParam) {
        // A null target is ignored.
        if (target == null) {
            return;
        }
        if (isFront) {
            // The front case shows the chat as a dialog after 500 ms. A type-5 param is then
            // rewritten to type -1 and saved through CacheAPI, so a later dealEmptyParam call with
            // this object matches none of its type branches.
            new Handler().postDelayed(() -> {
                ConversationDialogFragment.newInstance(target, target.getName()).showDialog();
                if (emptyParam != null && emptyParam.getType() == 5) {
                    emptyParam.setType(-1);
                    CacheAPI.save(emptyParam, CacheType.DEFAULT, null);
                }
            }, 500);
        } else {
            // The non-front case opens the chat in the normal layout on AppActivityManager's
            // current activity, with no delay.
            AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), target);
        }
    }

    /**
     * @param shouldFront true：前面打开网址；false：放到最后一层
     * @param context
     * @param url
     */
    public static void startUrl(boolean shouldFront, Context context, String url) {
        // Both branches flag the page as coming from the quick menu. shouldFront opens the raw URL
        // in WebViewActivity. Otherwise the URL is first passed through NewAPIConst.getPhotoUrl
        // and opened as a web fragment, which needs context to be an Activity or the cast throws
        // ClassCastException.
        Bundle bundle = new Bundle();
        if (shouldFront) {
            bundle.putString("url", url);
            bundle.putBoolean("IS_FROM_QUICK_MENU", true);
            WebViewActivity.launch(context, bundle);
        } else {
            bundle.putString("url", NewAPIConst.getPhotoUrl(url, null));
            bundle.putBoolean("IS_FROM_QUICK_MENU", true);
            AppLandModeManager.getInstance().startWebViewFragment((Activity) context, bundle);
        }
    }

    /**
     * 判断堆栈里面是否又MainActivity
     *
     * @return
     */
    public static boolean isHasMainActivity() {
        // Does a linear scan of AppActivityManager's activity stack and returns true on the first
        // MainActivity; a null or empty stack gives false.
        Stack<Activity> activityStack = AppActivityManager.getInstance().getActivityStack();
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity :
                    activityStack) {
                if (activity instanceof MainActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建群组，先进行群员匹配
     * 有结果，跳转已有群组共存群
     * 无结果，跳转创建群组
     *
     * @param users
     * @param iCreateGroupWithGroupMatch
     */
    public static void createGroupWithGroupMatch(final List<User> users, final ICreateGroupWithGroupMatch iCreateGroupWithGroupMatch) {
        // A null list returns without calling the listener. Otherwise the listener gets exactly
        // one call: onCreateGroup when the search fails or finds nothing, or onJumpExistGroup with
        // the matches.
        if (users == null) {
            return;
        }
        // The member search still runs when the listener is null; its result is then discarded.
        WeaverIMClient.getInstance().searchGroupByMemberAdvanceSession(users, new ResultCallback<List<SearchAdvanceResult>>() {
            @Override
            public void onSuccess(List<SearchAdvanceResult> groupsResult) {
                //无数据，直接创建群
                if (iCreateGroupWithGroupMatch != null) {
                    if (groupsResult == null || groupsResult.isEmpty()) {
                        iCreateGroupWithGroupMatch.onCreateGroup();
                    } else {
                        iCreateGroupWithGroupMatch.onJumpExistGroup(groupsResult);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                if (iCreateGroupWithGroupMatch != null) {
                    iCreateGroupWithGroupMatch.onCreateGroup();
                }
            }
        });
    }

    /**
     * Uses a normal group with no extension and no default name, and opens the new group, since
     * the overload below passes mIsCreateOpen as true.
     */
    public static void createGroup(HashSet<User> users, Activity mActivity, CommonCallBack callBack) {
        createGroup(users, mActivity, false, null, null, callBack);
    }

    public static void createGroup(HashSet<User> users, Activity mActivity, boolean mIsCreateOpen, CommonCallBack callBack) {
        // Like the overload above, but the caller decides whether the created or chosen group
        // opens.
        createGroup(users, mActivity, false, mIsCreateOpen, null, null, callBack);
    }

    /**
     * 创建群组
     * 支持打开群组或返回选中的群组信息
     *
     * @param users
     * @param createGroupExt
     * @param callBack
     */
    public static void createGroup(HashSet<User> users,
                                   Activity mActivity,
                                   boolean onlyTopicGroup,
                                   CreateGroupExt createGroupExt,
                                   String defaultGroupName,
                                   CommonCallBack callBack) {

        // mIsCreateOpen defaults to true, so a non-topic group is opened after it is created.
        createGroup(users, mActivity, onlyTopicGroup, true, createGroupExt, defaultGroupName, callBack);
    }

    public static void createGroup(HashSet<User> users, Activity mActivity, boolean onlyTopicGroup, boolean mIsCreateOpen, CreateGroupExt createGroupExt, String defaultGroupName, CommonCallBack callBack) {
        // A null or empty set returns without calling callBack.
        if (users == null || users.isEmpty()) {
            return;
        }
        // The set is copied into a list, so member order follows HashSet iteration and is not
        // defined.
        ArrayList<User> list = new ArrayList<>();
        for (User data :
                users) {
            list.add(data);
        }
        // Topic-only groups skip matching. Only this branch forwards createGroupExt and
        // defaultGroupName; the other paths use overloads that pass null, so their group name is
        // derived from the members.
        if (onlyTopicGroup) {
            createGroupPurely(mActivity, list, true, true, createGroupExt, defaultGroupName, callBack);
        } else {
            // More than 50 members skips the existing-group search. For example, 51 users create a
            // group at once, while 50 are matched first.
            if (list.size() > 50) {
                createGroupPurely(mActivity, mIsCreateOpen, list, callBack);
            } else {
                // Matching decides the flow: with no match a group is created, and with matches
                // the user sees the existing groups and can still choose to create a new one.
                createGroupWithGroupMatch(list, new ICreateGroupWithGroupMatch() {
                    @Override
                    public void onCreateGroup() {
                        createGroupPurely(mActivity, mIsCreateOpen, list, callBack);
                    }

                    @Override
                    public void onJumpExistGroup(List<SearchAdvanceResult> groupData) {
                        //有匹配群组，跳转已有群组共存群
                        AppLandModeManager.getInstance().startCreateGroupChatWithExistGroup(mActivity, (ArrayList<SearchAdvanceResult>) groupData, new CreateGroupChatWithExistGroupContainerFragment.IExistGroupListener() {
                            @Override
                            public void onCreateGroup() {
                                createGroupPurely(mActivity, mIsCreateOpen, list, callBack);
                            }

                            @Override
                            public void onSelectGroup(ChatTarget chatTarget) {
                                // With mIsCreateOpen, the chosen group opens, through secret
                                // authentication if needed. Otherwise callBack receives its id as
                                // a string, its name and its mask, and no chat opens.
                                if (mIsCreateOpen) {
                                    if (chatTarget.isSecretMode()) {
                                        SecretChatAuthManager.getInstance().authOpenSecretChat(mActivity, chatTarget);
                                    } else {
                                        AppLandModeManager.getInstance().startConversation(mActivity, chatTarget);
                                    }
                                } else {
                                    if (callBack != null
                                            && chatTarget != null) {
                                        callBack.onCallBack(String.valueOf(chatTarget.getGroupId()),
                                                chatTarget.getName(),
                                                chatTarget.getGroupMask());
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 创建群组，打开群组
     *
     * @param mActivity
     * @param list
     */
    private static void createGroupPurely(final Activity mActivity, ArrayList<User> list, CommonCallBack callBack) {
        createGroupPurely(mActivity, list, false, true, null, null, callBack);
    }

    /**
     * 创建群组
     *
     * @param mActivity
     * @param mIsCreateOpen 是否打开群
     * @param list
     */
    private static void createGroupPurely(final Activity mActivity, boolean mIsCreateOpen, ArrayList<User> list, CommonCallBack commonCallBack) {
        // Forwards as a non-topic group with no extension and no default name, so the group name
        // comes from the members.
        createGroupPurely(mActivity, list, false, mIsCreateOpen, null, null, commonCallBack);
    }

    /**
     * 创建普通群组
     *
     * @param mActivity
     * @param list
     * @param onlyTopicGroup 是否仅创建话题群
     * @param createOpen 是否打开群会话
     * @param defaultGroupName
     * @param commonCallBack
     */
    private static void createGroupPurely(final Activity mActivity, ArrayList<User> list, boolean onlyTopicGroup, boolean createOpen, CreateGroupExt createGroupExt, String defaultGroupName, CommonCallBack commonCallBack) {
        // The group is named after the members' resolved user infos unless defaultGroupName is
        // non-empty. No schedulers are set, so these callbacks run on whichever thread the
        // user-info source emits on.
        WeaverIMClient.getUserInfoProvider().getUserInfo(list).subscribe(new Consumer<List<UserInfo>>() {
            @Override
            public void accept(List<UserInfo> userInfos) throws Exception {
                String groupName;
                if(TextUtils.isEmpty(defaultGroupName)){
                    groupName = EmployeeManager.getInstance().getGroupNameByUserInfos(userInfos);
                }else{
                    groupName = defaultGroupName;
                }
                WeaverIMClient.getInstance().createGroup(mActivity, groupName, 0, list, onlyTopicGroup, createGroupExt, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        // callBack hears about success only when groupInfo is non-null; opening is
                        // decided separately below.
                        if (commonCallBack != null
                                && groupInfo != null) {
                            commonCallBack.onCallBack(String.valueOf(groupInfo.groupId),
                                    groupInfo.groupName,
                                    groupInfo.mask);
                        }
                        // Topic groups never open a chat here, even when createOpen is true.
                        if (!onlyTopicGroup) {
                            if (createOpen) {
                                AppLandModeManager.getInstance().startConversation(mActivity, ChatTarget.getGroupMsgTarget(groupInfo.groupId));
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (commonCallBack != null) {
                            // Failure is reported as id "0" with a null name and mask -1, which
                            // callers can tell apart from a real group.
                            commonCallBack.onCallBack("0", null, -1);
                        }
                        AppToast.toastShort(LanguageUtil.getTextFromId(mActivity,"65518","群组创建失败"));
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A user-info failure shows a toast only, and callBack is never called on this
                // path.
                AppToast.toastShort(LanguageUtil.getTextFromId(mActivity,"65521","人员信息获取失败"));

            }
        });

    }

    /**
     * 创建话题群
     *
     * @param mActivity
     * @param list
     * @param defaultGroupName
     * @param commonCallBack
     */
    public static void createQuickTopicGroup(final Activity mActivity, ArrayList<User> list, CreateGroupExt createGroupExt, String defaultGroupName, CommonCallBack commonCallBack) {
        // Same flow as createGroupPurely but calls createQuickTopicGroup and never opens a chat;
        // the result reaches the caller only through commonCallBack.
        WeaverIMClient.getUserInfoProvider().getUserInfo(list).subscribe(new Consumer<List<UserInfo>>() {
            @Override
            public void accept(List<UserInfo> userInfos) throws Exception {
                String groupName;
                if(TextUtils.isEmpty(defaultGroupName)){
                    groupName = EmployeeManager.getInstance().getGroupNameByUserInfos(userInfos);
                }else{
                    groupName = defaultGroupName;
                }
                WeaverIMClient.getInstance().createQuickTopicGroup(mActivity, groupName, 0, list, createGroupExt, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        if (commonCallBack != null
                                && groupInfo != null) {
                            // Success reports the group id as a string along with its name and
                            // mask; a null groupInfo reports nothing.
                            commonCallBack.onCallBack(String.valueOf(groupInfo.groupId),
                                    groupInfo.groupName,
                                    groupInfo.mask);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (commonCallBack != null) {
                            // Creation failure reports id "0", a null name and mask -1, and then
                            // shows a toast.
                            commonCallBack.onCallBack("0", null, -1);
                        }
                        AppToast.toastShort(LanguageUtil.getTextFromId(mActivity,"65518","群组创建失败"));
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A user-info failure shows a toast only; commonCallBack is not called.
                AppToast.toastShort(LanguageUtil.getTextFromId(mActivity,"65521","人员信息获取失败"));

            }
        });
    }

    /**
     * 创建普通群组
     *
     * @param mActivity
     * @param list
     * @param createGroupExt
     * @param defaultGroupName
     * @param copyGroupIds
     * @param createOpen
     * @param commonCallBack
     */
    public static void createQuickGroup(final Activity mActivity,
                                        ArrayList<User> list,
                                        CreateGroupExt createGroupExt,
                                        String defaultGroupName,
                                        ArrayList<String> copyGroupIds,
                                        boolean createOpen,
                                        CommonCallBack commonCallBack) {

        // Same naming rule as the other creators. copyGroupIds is forwarded unchanged to
        // createQuickGroup, and createOpen decides whether the new group opens.
        WeaverIMClient.getUserInfoProvider().getUserInfo(list).subscribe(new Consumer<List<UserInfo>>() {
            @Override
            public void accept(List<UserInfo> userInfos) throws Exception {
                String groupName;
                if (TextUtils.isEmpty(defaultGroupName)) {
                    groupName = EmployeeManager.getInstance().getGroupNameByUserInfos(userInfos);
                } else {
                    groupName = defaultGroupName;
                }
                WeaverIMClient.getInstance().createQuickGroup(mActivity,
                        copyGroupIds,
                        groupName,
                        list,
                        createGroupExt,
                        new ResultCallback<GroupInfo>() {
                            @Override
                            public void onSuccess(GroupInfo groupInfo) {
                                if (commonCallBack != null
                                        && groupInfo != null) {
                                    commonCallBack.onCallBack(String.valueOf(groupInfo.groupId),
                                            groupInfo.groupName,
                                            groupInfo.mask);
                                }
                                // Opening happens after the callback, so the caller is notified
                                // before the conversation screen starts.
                                if (createOpen) {
                                    AppLandModeManager.getInstance().startConversation(mActivity, ChatTarget.getGroupMsgTarget(groupInfo.groupId));
                                }
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                if (commonCallBack != null) {
                                    // Failure uses the same "0", null, -1 signal as the other
                                    // creators.
                                    commonCallBack.onCallBack("0", null, -1);
                                }
                                AppToast.toastShort(LanguageUtil.getTextFromId(mActivity,"65518","群组创建失败"));
                            }
                        });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A user-info failure shows a toast only; commonCallBack is not called.
                AppToast.toastShort(LanguageUtil.getTextFromId(mActivity,"65521","人员信息获取失败"));

            }
        });

    }

    /**
     * 发出广播
     * 刷新桌面Widget
     */
    public static void refreshWidget(Context context) {
        // Both broadcasts name their widget class explicitly, so each REFRESH_DATA action reaches
        // only that provider. Both widgets are refreshed on every call.
        Intent intent = new Intent(context, WeAppWidget.class);
        intent.setAction("REFRESH_DATA");
        context.sendBroadcast(intent);
        Intent web = new Intent(context, WeAppWebWidget.class);
        web.setAction("REFRESH_DATA");
        context.sendBroadcast(web);
    }
}
