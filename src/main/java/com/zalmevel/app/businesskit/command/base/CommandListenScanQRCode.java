/*
 * Runs the web command "listenScanQRCode", which opens an in-page QR scanner. execute hides the
 * top-bar buttons and locks the orientation. It splits the screen so the scan container and the
 * menu each take half its height, wires the back, album and flashlight buttons, then asks for
 * camera permission. On grant it builds a Huawei RemoteView that scans continuously; each decoded
 * value pauses scanning and opens a result dialog. The fields carry the views and the RemoteView
 * between execute, close, clickAlbum and showDialog, and close undoes the top-bar and orientation
 * changes made in execute.
 */
package com.zalmevel.app.businesskit.command.base;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FlashlightUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IHuaweiScanOperateService;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.autoservice.ISelectPhotoCallback;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

/**
 * 描述：监听扫描二维码命令
 *
 */
public class CommandListenScanQRCode implements WebProCommand {

    /**
     * Container for the camera preview; execute sets its height to half the screen, and the
     * RemoteView is added to it after the grant.
     */
    private FrameLayout mRootLayout;
    private FrameLayout mMenuLayout;
    private CustomWebView mCustomWebView;
    /**
     * Stays null until camera permission is granted; close and both dialog buttons act on it.
     */
    private RemoteView mRemoteView;
    /**
     * Held so that showDialog opens a new dialog only while no result dialog is showing.
     */
    private EMobileDialog mDialog;
    /**
     * Set only when the host is a WebViewActivity; close checks it before restoring the
     * orientation.
     */
    private WebViewActivity mWebViewActivity;
    private TopBar mTopBar;
    /**
     * Overlay over the scan area; its empty click listener makes it take taps so they do not reach
     * the views beneath it.
     */
    private View mTempView;
    /**
     * Loaded through the service loader and may be null; clickAlbum checks it before opening the
     * photo picker.
     */
    private IHuaweiScanOperateService mHuaweiScanOperateService;
    private IScanService mHuaweiScanService;
    /**
     * Gives the photo picker its background colour; clickAlbum passes 0 when this service is
     * missing.
     */
    public IThemeUtilsService mThemeUtils;


    /**
     * The same string is used as the handler name when showDialog pushes a confirmed result to the
     * web view.
     */
    @Override
    public String name() {
        return "listenScanQRCode";
    }

    @Override
    public void execute(final FragmentActivity activity, View rootView, JSONObject jsonObject, final CallBackFunction dataCallBack) throws Exception {
        try {
            if (activity instanceof WebViewActivity) {
                mWebViewActivity = (WebViewActivity) activity;
                // The orientation is locked only when both the fragment and its top bar exist;
                // otherwise this block is skipped entirely.
                if (mWebViewActivity.getFragment() != null && mWebViewActivity.getFragment().getTopBar() != null) {
                    //隐藏顶部栏TopBar
                    mTopBar = mWebViewActivity.getFragment().getTopBar();
                    mTopBar.getTopBarHelper().getRightView().setVisibility(View.GONE);
                    mTopBar.getTopBarHelper().getLeftBackLayout().setVisibility(View.GONE);

                    //判断旋转角度
                    Configuration mConfiguration = mWebViewActivity.getResources().getConfiguration(); //获取设置的配置信息
                    int ori = mConfiguration.orientation; //获取屏幕方向

                    // Locks the screen to the orientation it had when scanning began; close later
                    // gives control back with SCREEN_ORIENTATION_USER.
                    if (ori == Configuration.ORIENTATION_PORTRAIT) {
                        //竖屏
                        mWebViewActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        //横屏
                        mWebViewActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }

            //页面元素
            mRootLayout = rootView.findViewById(R.id.web_zxing_container);
            mMenuLayout = rootView.findViewById(R.id.web_scan_layout_menu);
            mTempView = rootView.findViewById(R.id.web_scan_temp_view);

            // These casts need both parents to be RelativeLayouts; any other parent throws, and
            // the outer catch then skips all remaining setup.
            RelativeLayout.LayoutParams zxingParams = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();
            RelativeLayout.LayoutParams zxingMenuParams = (RelativeLayout.LayoutParams) mMenuLayout.getLayoutParams();
            int mScreenheight = ScreenUtils.getScreenHeight();
            int mScreenWidth = ScreenUtils.getScreenWidth();
            // Example: a 2340 px screen gives each layout 1170 px. A height of 0 leaves both sizes
            // unchanged and the overlay hidden.
            if (mScreenheight != 0) {
                //计算webview和扫描区域高度
                zxingParams.height = mScreenheight / 2;
                zxingMenuParams.height = mScreenheight / 2;
                mRootLayout.setLayoutParams(zxingParams);
                mMenuLayout.setLayoutParams(zxingMenuParams);
                //控制二维码区域点击事件
                mTempView.setVisibility(View.VISIBLE);
                mTempView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }


            // Kept in a field for the dialog's confirm button, which calls back into this web
            // view.
            mCustomWebView = rootView.findViewById(R.id.webview);
            //开始初始化华为扫码
            mHuaweiScanOperateService = EmobileServiceLoader.load(IHuaweiScanOperateService.class);
            mHuaweiScanService = EmobileServiceLoader.load(IScanService.class);
            mThemeUtils = EmobileServiceLoader.load(IThemeUtilsService.class);

            //关闭页面
            ImageView backView = rootView.findViewById(R.id.back_img);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });

            LinearLayout takePhoto = rootView.findViewById(R.id.take_photo);
            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAlbum(activity);
                }
            });

            LinearLayout lightLayout = rootView.findViewById(R.id.open_light);
            ImageView lightImg = rootView.findViewById(R.id.open_light_image);
            TextView lightTv = rootView.findViewById(R.id.open_light_text);

            // The label starts in its "light on" state to match the light being off when the
            // scanner opens.
            lightTv.setText(LanguageUtil.getTextFromId(activity, "54904", "开灯"));

            lightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Toggles from the RemoteView's own light status: when it is on, it
                        // switches off and shows open_light with "开灯"; when it is off, it switches
                        // on and shows close_light with "关灯". Taps before the grant do nothing.
                        if (FlashlightUtils.isFlashlightEnable()) {
                            if (mRemoteView != null) {
                                if (mRemoteView.getLightStatus()) {
                                    mRemoteView.switchLight();
                                    lightImg.setImageResource(com.zalmevel.scan.R.drawable.open_light);
                                    lightTv.setText(LanguageUtil.getTextFromId("54904", "开灯"));
                                } else {
                                    mRemoteView.switchLight();
                                    lightImg.setImageResource(com.zalmevel.scan.R.drawable.close_light);
                                    lightTv.setText(LanguageUtil.getTextFromId("61748", "关灯"));
                                }
                            }
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId("68229", "该设备不支持闪光灯"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //UI初始化完成，申请相机权限
            new EMobilePermission()
                    .setRemindMsg(LanguageUtil.getTextFromId("205705", "需要您授权相机权限才能使用扫一扫功能"))
                    .setContext(activity)
                    .setPermission(Manifest.permission.CAMERA)
                    .setCancelListener(new View.OnClickListener() {
                        // Cancelling the permission prompt both closes the scanner UI and reports
                        // an error object to the web callback.
                        @Override
                        public void onClick(View v) {
                            close();
                            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                        }
                    })
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            // Both layouts become visible only once the camera is granted; the
                            // deny path hides them.
                            mRootLayout.setVisibility(View.VISIBLE);
                            mMenuLayout.setVisibility(View.VISIBLE);
                            //扫码识别区域范围
                            int cropLen = 160;
                            // Example for a 2340 px screen: the box is top -160, bottom 1170 - 160
                            // = 1010, and spans the full screen width.
                            Rect scanFrameRect = new Rect();
                            scanFrameRect.bottom = mScreenheight / 2 - cropLen;
                            scanFrameRect.top = -cropLen;
                            scanFrameRect.left = 0;
                            scanFrameRect.right = mScreenWidth;

                            //初始化RemoteView参数
                            mRemoteView = new RemoteView.Builder().setContext(activity).setBoundingBox(scanFrameRect)
                                    //设置是否识别连续码
                                    .setContinuouslyScan(true)
                                    //设置码格式参数
                                    .setFormat(0)
                                    .build();
                            //加载视图
                            mRemoteView.onCreate(null);
                            // The view is given the full screen height inside the half-height
                            // container.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, mScreenheight);
                            mRootLayout.addView(mRemoteView, params);
                            // onCreate, onStart and onResume are called straight away, so scanning
                            // starts as soon as the view is attached.
                            mRemoteView.onStart();
                            mRemoteView.onResume();
                            // Only the first result with a non-empty original value is used.
                            // Pausing continuous scan before showing the dialog stops further
                            // results until a dialog button resumes scanning.
                            mRemoteView.setOnResultCallback(new OnResultCallback() {
                                @Override
                                public void onResult(HmsScan[] result) {
                                    if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                                        try {
                                            String originalValue = result[0].getOriginalValue();
                                            if (!TextUtils.isEmpty(originalValue)) {
                                                mRemoteView.pauseContinuouslyScan();
                                                showDialog(activity, originalValue);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAtLeastOneDeny(String... deny) {
                            // A denial hides the scanner and sends an error carrying the
                            // "permission failed" text back to the web page.
                            mRootLayout.setVisibility(View.GONE);
                            mMenuLayout.setVisibility(View.GONE);
                            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("61755", "权限申请失败")).toString());
                        }
                    }).request();


        } catch (Exception e) {
            // A failure anywhere in setup is only printed, and no callback is sent to the web
            // page.
            e.printStackTrace();
        }
    }

    /**
     * Reverses execute: restores the user orientation, shows the top-bar buttons, hides the
     * overlay, stops and destroys the RemoteView, then hides both layouts. It sends nothing to the
     * web callback.
     */
    private void close() {
        try {
            // This is null when the host was not a WebViewActivity, in which case the orientation
            // was never locked.
            if (mWebViewActivity != null) {
                mWebViewActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            //显示top导航栏
            if (mTopBar != null) {
                mTopBar.getTopBarHelper().getRightView().setVisibility(View.VISIBLE);
                mTopBar.getTopBarHelper().getLeftBackLayout().setVisibility(View.VISIBLE);
            }

            //停止扫描操作
            mTempView.setVisibility(View.GONE);
            // Teardown order mirrors the onCreate, onStart, onResume order used when the view was built.
            // There is no view yet when the permission prompt was cancelled before a grant.
            if (mRemoteView != null) {
                mRemoteView.onPause();
                mRemoteView.onStop();
                mRemoteView.onDestroy();
            }

            mRootLayout.setVisibility(View.GONE);
            mMenuLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for storage read permission. On grant it opens the photo picker, and the chosen file
     * path is decoded by IScanService.hwScanImage: a non-empty result goes to the same result
     * dialog as live scans, and an empty one gives a toast. A denial shows a toast only and sends
     * no web callback.
     */
    private void clickAlbum(final FragmentActivity activity) {
        new EMobilePermission()
                .setRemindMsg(LanguageUtil.getTextFromId("205696", "需要您授权文件读取权限才能正常从相册选取图片"))
                .setContext(activity)
                .setPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        // If either loaded service is null, the album tap does nothing visible.
                        if (mHuaweiScanOperateService != null) {
                            mHuaweiScanOperateService.selectPhoto(activity, mThemeUtils != null ? mThemeUtils.getBackgroundColor() : 0, new ISelectPhotoCallback() {
                                @Override
                                public void onCallBackPath(String path) {
                                    if (mHuaweiScanService != null) {
                                        String decodeResult = mHuaweiScanService.hwScanImage(activity, path);
                                        if (!TextUtils.isEmpty(decodeResult)) {
                                            showDialog(activity, decodeResult);
                                        } else {
                                            AppToast.toastShort(LanguageUtil.getTextFromId("61756", "二维码内容为空"));
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAtLeastOneDeny(String... deny) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("61755", "权限申请失败"));
                    }
                }).request();
    }

    /**
     * 显示扫码结果dialog
     */
    private void showDialog(FragmentActivity activity, final String originalValue) {
        // Results that arrive while a dialog is showing are dropped, so at most one result dialog
        // is on screen at a time.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new EMobileDialog(activity)
                    .setTitleText("结果")
                    .setContentText(originalValue)
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        // Cancel dismisses the dialog and restarts the scanning that onResult
                        // paused.
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog, boolean byHand) {
                            sweetAlertDialog.dismiss();
                            mRemoteView.resumeContinuouslyScan();
                        }
                    })
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        // Confirm passes the raw decoded text to the web page through the
                        // "listenScanQRCode" handler, then resumes scanning so more codes can be
                        // read.
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            try {
                                dialog.dismiss();
                                AppJsonUtils.getSuccessObject().put("result", originalValue);
                                mCustomWebView.callHandler("listenScanQRCode", originalValue, null);
                                mRemoteView.resumeContinuouslyScan();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            mDialog.show();
        }
    }
}
