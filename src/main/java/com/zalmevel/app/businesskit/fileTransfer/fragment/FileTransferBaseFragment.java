/*
 * Base for the quick-transfer pages. On attach it finds the IFileTransfer host, trying the parent
 * fragment before the activity, copies the host's transfer manager, and registers with the socket
 * data handler singleton; on detach it unregisters. Every socket callback here is empty, so
 * subclasses override only the messages they handle. Back presses go to the host's onBack whenever
 * a host was found.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.content.Context;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDeleteFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferFileInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransfer;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferSocketCallback;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSocketDataHandler;

import java.util.List;

/**
 * 快传各页面基类：从父容器取得 IFileTransfer 与传输管理器，并监听 Socket 数据
 */
public class FileTransferBaseFragment extends BaseFragment implements IFileTransferSocketCallback {

    /**
     * Null when neither the parent fragment nor the activity implements IFileTransfer; the uses in
     * this class check for that.
     */
    protected IFileTransfer iFileTransfer;

    /**
     * Copied once on attach. If the host later swaps in a new manager, as the container does when
     * it returns to prepare, this field keeps the old one until a fragment is attached again.
     */
    protected FileTransferManager fileTransferManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof IFileTransfer) {
            iFileTransfer = (IFileTransfer) getParentFragment();
        } else if (context instanceof IFileTransfer) {
            iFileTransfer = (IFileTransfer) context;
        }
        if (iFileTransfer != null) {
            fileTransferManager = iFileTransfer.getFileTransferManager();
        }
        // Registered even when no host was found, so socket messages still arrive; onDetach is the
        // matching unregister.
        FileTransferSocketDataHandler.getInstance().registerSocketDataCallback(this);
    }

    @Override
    public void onDetach() {
        // Unregistered first, before the base class detaches, so the handler stops calling into
        // this page.
        FileTransferSocketDataHandler.getInstance().unRegisterSocketDataCallback(this);
        super.onDetach();
    }

    public IFileTransfer getIFileTransfer() {
        return iFileTransfer;
    }

    /**
     * 返回交给快传容器处理
     */
    @Override
    public boolean onBackClick() {
        // Returning true marks the back press as handled by the host; without a host the default
        // BaseFragment handling applies.
        if (iFileTransfer != null) {
            iFileTransfer.onBack();
            return true;
        }
        return super.onBackClick();
    }

    /**
     * 匹配容器切换子页面，由匹配容器实现
     */
    public void switchMatchFragment(String type) {
    }

    /**
     * 连接断开
     */
    public void onSocketBroken() {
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
