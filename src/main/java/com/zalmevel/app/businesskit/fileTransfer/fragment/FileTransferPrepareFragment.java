/*
 * Start screen for face-to-face file transfer where the user picks sending or receiving. Send
 * marks the transfer type, opens a file picker limited to nine files, stores the chosen paths on
 * the manager and switches to the match container. Receive first secures storage access, using
 * all-files access plus a storage check on Android 11 and later and runtime read/write permissions
 * below that, then marks the receive type and switches. A local broadcast receiver lives from
 * `onViewCreated` to `onDestroyView` and replays the Send tap when "ACTION_TYPE_I_ALSO_SEND"
 * arrives.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.activity.FileManageSelect;
import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.utils.PermissionUtils;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;

import java.util.List;

public class FileTransferPrepareFragment extends FileTransferBaseFragment {
    private RoundTextView tvSend;
    private RoundTextView tvReceive;
    /**
     * Non-null only between `initBroadcast` and `onDestroyView`; setting it back to null there
     * keeps a second destroy from unregistering twice.
     */
    private PrepareFragmentReceiver prepareFragmentReceiver;

    public static FileTransferPrepareFragment newInstance() {
        return new FileTransferPrepareFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_prepare_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTopBar();
        // `initView` must run before `initBroadcast` and `initListener`, because the receiver and
        // the click bindings use `tvSend` and `tvReceive`.
        initView(view);
        initBroadcast();
        initListener();
    }

    @Override
    public void onDestroyView() {
        if (prepareFragmentReceiver != null) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(prepareFragmentReceiver);
            prepareFragmentReceiver = null;
        }
        super.onDestroyView();
    }

    private void initTopBar() {
        getTopBar().setRight1Drawable(ThemeUtils.getRecordIcon());
        getTopBar().setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.RIGHT_TYPE_1) {
                // Opens the file manager in preview-only mode with a null callback, so this screen
                // gets nothing back.
                FileManageSelect.create(requireActivity()).openFile().setPriorOpenFileTransfer(true).setOnlyPreview(true).forIntentCallBack(null);
            } else if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            }
        });
    }

    private void initView(View view) {
        if (view == null) return;
        TextView tvTransferFile = view.findViewById(R.id.tv_transfer_file);
        tvSend = view.findViewById(R.id.tv_send);
        tvReceive = view.findViewById(R.id.tv_receive);

        tvTransferFile.setText(LanguageUtil.getTextFromId("229785", "面对面传文件"));
        tvSend.setText(LanguageUtil.getTextFromId("229782", "我要发送"));
        tvReceive.setText(LanguageUtil.getTextFromId("229783", "我要接收"));
    }

    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_TYPE_I_ALSO_SEND");
        prepareFragmentReceiver = new PrepareFragmentReceiver();
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(prepareFragmentReceiver, intentFilter);
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(tvSend, o -> {
            if (fileTransferManager != null) {
                // The type is set before the picker opens, so it stays "send" even when picking
                // fails; the empty error callback leaves the user on this screen.
                fileTransferManager.setFileTransferType("FILE_TRANSFER_TYPE_SEND");
                FileManageSelect.create(requireActivity()).openFile().setMaxSelect(9).forIntentCallBack(new FileResultCallback() {
                    @Override
                    public void onFileResultSuccess(List<String> list) {
                        // These paths are what the person list's peer click turns into send
                        // records.
                        fileTransferManager.setSelectedFilePathList(list);
                        if (iFileTransfer != null) {
                            iFileTransfer.switchFragment(FileTransferContainerFragment.FRAGMENT_TYPE_MATCH_CONTAINER);
                        }
                    }

                    @Override
                    public void onFileResultError() {
                    }
                });
            }
        });

        RxBindingUtils.setViewClicks(tvReceive, o -> {
            jumpMatchFragment();
        });
    }

    /**
     * On Android 11 and later, missing all-files access only shows a denial toast. With that
     * access granted but `hasPermissionOfStorage` false, a dialog leads to the all-files access
     * settings page. Below Android 11, a denied runtime request does nothing.
     */
    private void jumpMatchFragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionUtils.hasAllFilePermission()) {
                if (!KeyUtils.hasPermissionOfStorage()) {
                    EMobileDialog dialog = new EMobileDialog(requireActivity()).setContentText(LanguageUtil.getTextFromId("205695", "需要您授权手机存储权限")).setTitleText(LanguageUtil.getTextFromId("40291", "提示")).setCancelText(LanguageUtil.getTextFromId("40290", "取消")).setConfirmText(LanguageUtil.getTextFromId("1771", ActivityUtils.getTopActivity().getString(R.string.title_setting))).setConfirmClickListener(d -> {
                        {
                            if (d != null) {
                                d.dismiss();
                            }
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);//Android 11权限请求
                                Uri uri = Uri.parse("package:" + ActivityUtils.getTopActivity().getPackageName());
                                intent.setData(uri);
                                // The top activity is cast to FragmentActivity; any exception
                                // while building or launching the settings intent is caught and
                                // printed, leaving the user here.
                                AvoidOnResult mAvoidOnResult = new AvoidOnResult((FragmentActivity) ActivityUtils.getTopActivity());
                                mAvoidOnResult.startForResult(intent, (requestCode, resultCode, data) -> {
                                    // The result codes are ignored; storage permission is checked
                                    // again directly instead.
                                    if (KeyUtils.hasPermissionOfStorage()) {
                                        jumpMatchFragmentPurely();
                                    } else {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("52273", "读取内存卡权限被拒绝"));
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    jumpMatchFragmentPurely();
                }
            } else {
                AppToast.toastShort(LanguageUtil.getTextFromId("52273", "读取内存卡权限被拒绝"));
            }
        } else {
            new EMobilePermission().setContext((this)).setPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).setCallBack(new PermissionCallBack() {
                @Override
                public void onAllGrant() {
                    jumpMatchFragmentPurely();
                }

                @Override
                public void onAtLeastOneDeny(String... strings) {
                }
            }).request();
        }
    }

    /**
     * Performs no permission check itself, so callers must grant storage access before calling it.
     */
    private void jumpMatchFragmentPurely() {
        if (fileTransferManager != null) {
            fileTransferManager.setFileTransferType("FILE_TRANSFER_TYPE_RECEIVE");
        }
        if (iFileTransfer != null) {
            iFileTransfer.switchFragment(FileTransferContainerFragment.FRAGMENT_TYPE_MATCH_CONTAINER);
        }
    }

    private class PrepareFragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("ACTION_TYPE_I_ALSO_SEND".equals(intent.getAction())) {
                    // `performClick` fires the click binding on `tvSend`, so the broadcast runs
                    // the same flow as a user tap on Send.
                    tvSend.performClick();
                }
            }
        }
    }
}
