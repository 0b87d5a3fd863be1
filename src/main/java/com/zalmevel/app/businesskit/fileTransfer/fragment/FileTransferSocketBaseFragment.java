/*
 * Minimal base for pages that need socket messages but not the transfer host. It hooks into the
 * socket data handler singleton only for the time it is attached, and all seven callbacks are
 * empty so subclasses override only what they use. Unlike FileTransferBaseFragment, it looks up no
 * IFileTransfer or manager and leaves back handling to BaseFragment.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.content.Context;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDeleteFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferFileInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferSocketCallback;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSocketDataHandler;

import java.util.List;

/**
 * 监听 Socket 数据的 fragment 基类：附着时注册、分离时注销 Socket 数据回调
 */
public class FileTransferSocketBaseFragment extends BaseFragment implements IFileTransferSocketCallback {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FileTransferSocketDataHandler.getInstance().registerSocketDataCallback(this);
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach, so the handler stops calling into a page that is
        // leaving its activity.
        FileTransferSocketDataHandler.getInstance().unRegisterSocketDataCallback(this);
        super.onDetach();
    }

    @Override
    public void onReturnUserInfo(FileTransferUserInfo userInfo) {
    }

    @Override
    public void onReturnOriginalFile(List<FileTransferFileInfo> list) {
    }

    @Override
    public void onReturnAppendFile(List<FileTransferFileInfo> list) {
    }

    @Override
    public void onReturnDeleteFile(FileTransferDeleteFileJson.Delete delete) {
    }

    @Override
    public void onReturnStop() {
    }

    @Override
    public void onReturnSpeed(FileTransferBinaryJson.Slice slice) {
    }

    @Override
    public void onReturnProgress(FileTransferBinaryJson.Slice slice) {
    }
}
