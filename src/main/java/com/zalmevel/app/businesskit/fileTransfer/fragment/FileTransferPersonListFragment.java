/*
 * Shows the peers found for a face-to-face file transfer and, once files start moving, turns them
 * into transfer records and hands off to the record screen. On the sending end the peers from the
 * manager's socket handlers fill a four-column grid whose adapter shares `dataList`; on the
 * receiving end only the first peer's name and avatar are shown. Avatars are fetched
 * asynchronously, matched by cid plus uid and written back into `dataList` entries, then
 * `notifyData` redraws. Transfer starts either when the sender taps a peer and the peer
 * acknowledges, or when `onReturnOriginalFile` delivers the incoming file list. Both paths replace
 * the record list, switch to the record fragment, unregister the socket callback and finish this
 * fragment.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.fileTransfer.adapter.FileTransferPersonListAdapter;
import com.zalmevel.app.businesskit.fileTransfer.domain.DevicePersonInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferFileInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferRecord;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSocketDataHandler;
import com.zalmevel.app.businesskit.fileTransfer.util.SocketHandler;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileTransferPersonListFragment extends FileTransferMatchBaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The adapter is built on this same list instance, so any change here shows in the grid only
     * after `notifyData`; positions passed to `onItemChildClick` index straight into it.
     */
    private final List<DevicePersonInfo> dataList = new ArrayList<>();
    private LinearLayout llSend;
    private RecyclerView rvPerson;
    private RelativeLayout rlReceive;
    private RoundedImageView ivAvatar;
    private TextView tvName;
    private FileTransferPersonListAdapter adapter;
    /**
     * Time in milliseconds of the last click that `isCanClick` accepted; it starts at 0, so the
     * first click always passes.
     */
    private long lastClickTime;

    public static FileTransferPersonListFragment newInstance() {
        return new FileTransferPersonListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_person_list_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // `initView` must run first because `initData` and `notifyData` use `rvPerson`, `tvName`
        // and `ivAvatar`.
        initView(view);
        initData();
    }

    private void initView(View view) {
        if (view == null) return;
        llSend = view.findViewById(R.id.ll_send);
        TextView tvAskSend = view.findViewById(R.id.tv_ask_send);
        TextView tvWaitSend = view.findViewById(R.id.tv_wait_send);
        rvPerson = view.findViewById(R.id.rv_person);
        rlReceive = view.findViewById(R.id.rl_receive);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvName = view.findViewById(R.id.tv_name);

        tvAskSend.setText(LanguageUtil.getTextFromId("229788", "搜索到人员，请点击对方头像进行连接发送"));
        tvWaitSend.setText(LanguageUtil.getTextFromId("229790", "搜索到人员，等待对方发送"));

        // When the manager reports neither end, both panels keep the visibility set in the layout.
        if (fileTransferManager != null) {
            if (fileTransferManager.isSendingEnd()) {
                llSend.setVisibility(View.VISIBLE);
                rlReceive.setVisibility(View.GONE);
            } else if (fileTransferManager.isReceivingEnd()) {
                rlReceive.setVisibility(View.VISIBLE);
                llSend.setVisibility(View.GONE);
            }
        }
    }

    private void initData() {
        // With no manager nothing is set up and `adapter` stays null, which makes `notifyData` and
        // peer clicks no-ops.
        if (fileTransferManager != null) {
            dataList.clear();

            obtainDevicePersonInfo();

            if (fileTransferManager.isSendingEnd()) {
                rvPerson.setLayoutManager(new GridLayoutManager(requireContext(), 4));
                adapter = new FileTransferPersonListAdapter(dataList);
                adapter.setOnItemChildClickListener(this);
                rvPerson.setAdapter(adapter);
            } else if (fileTransferManager.isReceivingEnd()) {
                // Renders the first peer right away with the default avatar;
                // `handleAvatarAndRefresh` redraws once avatars arrive.
                notifyData();
            }

            handleAvatarAndRefresh();
        }
    }

    /**
     * Copies each socket handler's peer into `dataList`, skipping any whose cid and uid already
     * match an entry. A null peer is not rejected by `isRepeat` and gets added; later loops skip
     * null entries.
     */
    private void obtainDevicePersonInfo() {
        if (fileTransferManager != null) {
            List<SocketHandler> socketHandlerList = fileTransferManager.getSocketHandlerList();
            if (socketHandlerList != null && !socketHandlerList.isEmpty()) {
                for (SocketHandler socketHandler : socketHandlerList) {
                    if (socketHandler != null && !isRepeat(socketHandler.getDevicePersonInfo())) {
                        dataList.add(socketHandler.getDevicePersonInfo());
                    }
                }
            }
        }
    }

    /**
     * Only entries with both cid and uid are requested. When the result arrives, each entry whose
     * key has an avatar gets that URI and the view is redrawn; entries without a returned avatar
     * keep their previous URI. A null result leaves everything unchanged, and errors are only
     * printed, so peers keep the default image.
     */
    private void handleAvatarAndRefresh() {
        List<User> users = new ArrayList<>();
        for (DevicePersonInfo devicePersonInfo : dataList) {
            if (devicePersonInfo != null &&
                    !TextUtils.isEmpty(devicePersonInfo.getCid()) &&
                    !TextUtils.isEmpty(devicePersonInfo.getUid())) {
                users.add(new User(devicePersonInfo.getCid(), devicePersonInfo.getUid()));
            }
        }
        WeaverIMClient.getUserInfoProvider().getUserInfo(users)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(userInfos -> {
                    if (userInfos != null) {
                        // Avatars keyed by cid + uid
                        Map<String, Uri> map = new HashMap<>();
                        for (UserInfo userInfo : userInfos) {
                            if (userInfo != null &&
                                    !TextUtils.isEmpty(userInfo.getCid()) &&
                                    !TextUtils.isEmpty(userInfo.getUid()) &&
                                    userInfo.getAvatarInfo() != null &&
                                    userInfo.getAvatarInfo().avatar != null) {
                                map.put(userInfo.getCid() + userInfo.getUid(), userInfo.getAvatarInfo().avatar);
                            }
                        }

                        for (DevicePersonInfo devicePersonInfo : dataList) {
                            if (devicePersonInfo != null &&
                                    !TextUtils.isEmpty(devicePersonInfo.getCid()) &&
                                    !TextUtils.isEmpty(devicePersonInfo.getUid())) {
                                // The key is plain concatenation: cid "ab" with uid "c" gives
                                // "abc", the same key as cid "a" with uid "bc".
                                Uri uri = map.get(devicePersonInfo.getCid() + devicePersonInfo.getUid());
                                if (uri != null) {
                                    devicePersonInfo.setUri(uri);
                                }
                            }
                        }

                        notifyData();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * The sending end just refreshes the grid. The receiving end draws only `dataList.get(0)` and
     * does nothing on an empty list. Glide falls back to the default device image both while
     * loading and on failure.
     */
    private void notifyData() {
        if (fileTransferManager != null) {
            if (fileTransferManager.isSendingEnd()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (fileTransferManager.isReceivingEnd()) {
                if (!dataList.isEmpty()) {
                    DevicePersonInfo devicePersonInfo = dataList.get(0);
                    if (devicePersonInfo != null) {
                        tvName.setText(devicePersonInfo.getName());

                        if (devicePersonInfo.getUri() != null) {
                            GlideApp.with(ivAvatar).load(devicePersonInfo.getUri())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .placeholder(R.drawable.file_transfer_device_default)
                                    .error(R.drawable.file_transfer_device_default)
                                    .into(ivAvatar);
                        } else {
                            ivAvatar.setImageResource(R.drawable.file_transfer_device_default);
                        }
                    }
                }
            }
        }
    }

    /**
     * A peer announced over the socket is converted; if its cid and uid are already listed, it is
     * ignored. Otherwise it replaces the whole list, so even on the sending end the grid then
     * shows this single peer. It is drawn at once and its avatar is fetched afterwards.
     */
    @Override
    public void onReturnUserInfo(FileTransferUserInfo fileTransferUserInfo) {
        super.onReturnUserInfo(fileTransferUserInfo);

        if (fileTransferUserInfo != null) {
            DevicePersonInfo devicePersonInfo = DevicePersonInfo.transformDevicePersonInfo(fileTransferUserInfo);
            if (devicePersonInfo != null) {
                if (isRepeat(devicePersonInfo)) {
                    return;
                }

                dataList.clear();
                dataList.add(devicePersonInfo);
                notifyData();

                handleAvatarAndRefresh();
            }
        }
    }

    /**
     * Requires a non-null list, `iFileTransfer`, manager and active socket handler; if any is
     * missing nothing happens and this fragment stays open. One record per non-null file info is
     * built, with the connected peer's name as source and the state set to transferring.
     */
    @Override
    public void onReturnOriginalFile(List<FileTransferFileInfo> list) {
        super.onReturnOriginalFile(list);

        if (list != null && iFileTransfer != null) {
            if (fileTransferManager != null) {
                if (fileTransferManager.obtainSocketHandler() != null) {
                    ArrayList<FileTransferRecord> fileTransferRecordList = new ArrayList<>();
                    DevicePersonInfo devicePersonInfo = fileTransferManager.obtainSocketHandler().getDevicePersonInfo();
                    for (FileTransferFileInfo fileTransferFileInfo : list) {
                        if (fileTransferFileInfo != null) {
                            FileTransferRecord fileTransferRecord = new FileTransferRecord();
                            fileTransferRecord.setFileName(fileTransferFileInfo.getFileName());
                            fileTransferRecord.setFileSize(fileTransferFileInfo.getFileSize());
                            fileTransferRecord.setFilePath(fileTransferFileInfo.getFilePath());
                            if (devicePersonInfo != null) {
                                fileTransferRecord.setFileSourceName(devicePersonInfo.getName());
                            }

                            // The source type follows the manager's current end; if it reports
                            // neither, the type is left unset.
                            if (fileTransferManager.isSendingEnd()) {
                                fileTransferRecord.setFileSourceType("FILE_TRANSFER_RECORD_SOURCE_TYPE_SEND");
                            } else if (fileTransferManager.isReceivingEnd()) {
                                fileTransferRecord.setFileSourceType("FILE_TRANSFER_RECORD_SOURCE_TYPE_RECEIVE");
                            }

                            fileTransferRecord.setState("FILE_TRANSFER_RECORD_STATE_TYPE_TRANSFORMING");

                            fileTransferRecordList.add(fileTransferRecord);
                        }
                    }

                    // The list is cleared before adding, so the record screen holds only this
                    // batch.
                    iFileTransfer.clearFileTransferRecordList();
                    iFileTransfer.addFileTransferRecordList(fileTransferRecordList);

                    iFileTransfer.switchFragment(FileTransferContainerFragment.FRAGMENT_TYPE_RECORD);

                    // Unregistering before finishing stops later socket callbacks from reaching a
                    // fragment that is going away.
                    FileTransferSocketDataHandler.getInstance().unRegisterSocketDataCallback(this);
                    finishPerListFrag();
                }
            }
        }
    }

    /**
     * Both callers check `iFileTransfer` for null before calling this.
     */
    private void finishPerListFrag() {
        iFileTransfer.finishFragTag(true);
    }

    @Override
    public void onReturnStop() {
        super.onReturnStop();
    }

    // Ignores clicks that follow the previous one within a second
    public boolean isCanClick() {
        long currentTime = System.currentTimeMillis();
        // Example: with the last accepted click at 10000, a click at 10800 gives 800, which is
        // rejected and leaves `lastClickTime` unchanged, so a click at 11001 is accepted. A gap of
        // exactly 1000 is also rejected.
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (isCanClick()) {
            if (this.adapter != null) {
                if (fileTransferManager != null) {
                    if (!dataList.isEmpty()) {
                        if (fileTransferManager.isSendingEnd() && iFileTransfer != null) {
                            DevicePersonInfo devicePersonInfo = dataList.get(position);
                            if (devicePersonInfo != null) {
                                fileTransferManager.setSelectedOppositeToken(devicePersonInfo.getCid() +
                                        devicePersonInfo.getUid());

                                FileTransferSocketDataHandler.getInstance().sendOriginFileData(packet -> {
                                    if (packet != null && FileTransferSocketDataHandler.getInstance().checkAckExist(packet)) {
                                        // Records come from the files picked on this device; empty
                                        // paths and files that no longer exist are skipped. If no
                                        // paths are selected, nothing changes and the screen stays
                                        // put.
                                        List<String> pathList = fileTransferManager.getSelectedFilePathList();
                                        if (pathList != null && !pathList.isEmpty()) {
                                            ArrayList<FileTransferRecord> fileTransferRecordList = new ArrayList<>();
                                            for (String path : pathList) {
                                                if (!TextUtils.isEmpty(path)) {
                                                    File file = new File(path);
                                                    if (file.exists()) {
                                                        FileTransferRecord fileTransferRecord = new FileTransferRecord();
                                                        fileTransferRecord.setFileName(file.getName());
                                                        fileTransferRecord.setFileSize(file.length());
                                                        fileTransferRecord.setFilePath(file.getPath());
                                                        fileTransferRecord.setFileSourceName(devicePersonInfo.getName());

                                                        // The end is read again when the callback runs, not
                                                        // taken from the earlier check.
                                                        if (fileTransferManager.isSendingEnd()) {
                                                            fileTransferRecord.setFileSourceType("FILE_TRANSFER_RECORD_SOURCE_TYPE_SEND");
                                                        } else if (fileTransferManager.isReceivingEnd()) {
                                                            fileTransferRecord.setFileSourceType("FILE_TRANSFER_RECORD_SOURCE_TYPE_RECEIVE");
                                                        }
                                                        fileTransferRecord.setState("FILE_TRANSFER_RECORD_STATE_TYPE_TRANSFORMING");
                                                        fileTransferRecordList.add(fileTransferRecord);
                                                    }
                                                }
                                            }
                                            iFileTransfer.clearFileTransferRecordList();
                                            iFileTransfer.addFileTransferRecordList(fileTransferRecordList);

                                            iFileTransfer.switchFragment(FileTransferContainerFragment.FRAGMENT_TYPE_RECORD);

                                            // Inside the lambda `this` still refers to the
                                            // fragment, so this removes the fragment's own
                                            // registration.
                                            FileTransferSocketDataHandler.getInstance().unRegisterSocketDataCallback(this);
                                            finishPerListFrag();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a listed entry has a non-empty cid and uid and both equal the
     * candidate's. Entries missing either value never match, and a null candidate gives false.
     */
    private boolean isRepeat(DevicePersonInfo devicePersonInfo) {
        if (devicePersonInfo != null) {
            for (DevicePersonInfo item : dataList) {
                if (item != null) {
                    String cid = item.getCid();
                    String uid = item.getUid();
                    if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(uid)) {
                        if (cid.equals(devicePersonInfo.getCid()) && uid.equals(devicePersonInfo.getUid())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
