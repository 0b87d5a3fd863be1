/*
 * Lets the user enable logging by granting file access, then share or upload logs. uploadLogView
 * shows either the enable row alone or the share and upload rows, depending on current file
 * access. The enable row asks for all-files access through system settings on Android 11 and
 * later, or for the two storage permissions at runtime before that. Both result callbacks call
 * uploadLogView again, so the rows switch once access is granted. Request codes 103 and 108 tie
 * each request to its callback.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.CustomLogUtils;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import io.reactivex.functions.Consumer;

public class SettingLogFragment extends PBaseFragment {

    private CommonFieldView et_turn_log;
    private CommonFieldView et_share_log;
    private CommonFieldView et_upload_log;
    /**
     * The two storage permissions requested at runtime below Android 11 and checked one by one in
     * hasFilePermission.
     */
    private String[] arr = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Matched in onRequestPermissionsResult; any other code goes to the base class.
     */
    private static final int REQUEST_READ_CODE = 103;
    /**
     * Matched in onActivityResult after the system settings page returns; any other code goes to
     * the base class.
     */
    private static final int MANAGE_APP_ALL_FILES_ACCESS_PERMISSION = 108;//安卓11查看文件夹权限

    public static SettingLogFragment newInstance() {
        return new SettingLogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_log_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Sets the title and row labels, applies the initial row visibility, and then binds clicks.
     * Visibility is set before any click can happen, so the enable row and the share and upload
     * rows are never shown together.
     */
    private void init(View view) {
        if (view != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "97469", "日志"));
            // Default back handling is turned off, so the left-button listener is the only thing
            // that closes the screen.
            getTopBar().setDefaultBack(false);
            getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View v, TopBar.Type type) {
                    if (type == TopBar.Type.LEFT_TYPE) {
                        finish();
                    }
                }
            });
            et_turn_log = view.findViewById(R.id.et_turn_log);
            et_turn_log.setTitle(LanguageUtil.getTextFromId("246505", "启用日志功能"));
            et_share_log = view.findViewById(R.id.et_share_log);
            et_share_log.setTitle(LanguageUtil.getTextFromId("96474","分享日志"));
            et_upload_log = view.findViewById(R.id.et_upload_log);
            et_upload_log.setTitle(LanguageUtil.getTextFromId("96239", "上报日志"));
            uploadLogView();
            RxBindingUtils.setViewClicks(et_upload_log, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Uploading and sharing are only reachable once file access has been detected,
                    // since their rows are otherwise hidden.
                    CustomLogUtils.uploadLog(mActivity);
                }
            });
            RxBindingUtils.setViewClicks(et_share_log, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    CustomLogUtils.shareLog(mActivity);
                }
            });
            RxBindingUtils.setViewClicks(et_turn_log, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // On Android 11 (API 30) and later, broad file access is not granted through
                    // runtime permissions. So this opens the system all-files-access page, aimed
                    // at this app by its package URI, and the answer arrives in onActivityResult
                    // under code 108.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                        intent.setData(uri);
                        startActivityForResult(intent, MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    } else {
                        // Below Android 11 both storage permissions are requested together, and
                        // the answer arrives in onRequestPermissionsResult under code 103.
                        requestPermissions(arr, REQUEST_READ_CODE);
                    }
                }
            });

        }
    }

    /**
     * Returns early while the rows are unbound. Android 11 and later reads
     * isExternalStorageManager() directly, and older versions go through hasFilePermission(). For
     * example, on API 29 with read granted and write denied, hasFilePermission() returns false, so
     * only the enable row shows.
     */
    private void uploadLogView() {
        if (et_turn_log == null || et_share_log == null || et_upload_log == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                et_turn_log.setVisibility(View.GONE);
                et_share_log.setVisibility(View.VISIBLE);
                et_upload_log.setVisibility(View.VISIBLE);
            } else {
                et_turn_log.setVisibility(View.VISIBLE);
                et_share_log.setVisibility(View.GONE);
                et_upload_log.setVisibility(View.GONE);
            }
        } else {
            if (hasFilePermission()) {
                et_turn_log.setVisibility(View.GONE);
                et_share_log.setVisibility(View.VISIBLE);
                et_upload_log.setVisibility(View.VISIBLE);
            } else {
                et_turn_log.setVisibility(View.VISIBLE);
                et_share_log.setVisibility(View.GONE);
                et_upload_log.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted; the row state is rebuilt from a fresh access check instead.
        if (requestCode == MANAGE_APP_ALL_FILES_ACCESS_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                uploadLogView();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not consulted either. uploadLogView rechecks each permission, so a
        // partial grant still leaves the enable row visible.
        if (requestCode == REQUEST_READ_CODE) {
            uploadLogView();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Any exception from the checks is caught and reported as no access. For API 23 through 29, a
     * single permission not granted is enough to return false.
     */
    private boolean hasFilePermission() {
        boolean hasPermission = false;
        try {
            // Below API 23 the permissions are granted at install, so the result is true on
            // those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //判断是否有所有文件读写权限
                hasPermission = Environment.isExternalStorageManager();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断是否有读写权限
                hasPermission = true;
                // Stops at the first permission not granted, so true requires both to be granted.
                for (String permission : arr) {
                    if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        break;
                    }
                }
            } else {
                hasPermission = true;
            }
        } catch (Exception e) {
            hasPermission = false;
            e.printStackTrace();
        }
        return hasPermission;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected boolean showFragTopBar() {
        return true;
    }
}
