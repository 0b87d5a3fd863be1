/*
 * Connects the socket layer with the rest of the transfer feature. For outgoing messages, each
 * send method gets a typed json from FileTransferDataWrapper, wraps it into bytes and passes it to
 * the FileTransferManager given to setFileTransferManager; without one, the sends do nothing. For
 * incoming messages, handleInputData routes a packet by its type number to a handler. The handler
 * checks the json type, passes the data to every registered callback, then replies with an ack if
 * the packet asks for one. Binary slices go to FileTransferSliceAssembleManager together with the
 * callback list. The list is a CopyOnWriteArrayList, so callbacks can register or unregister while
 * a loop iterates over it.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferAckJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferAppendFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBaseJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferCloseJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDataPacket;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDeleteFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferFileInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferOriginFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserJson;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferDataPacketCallback;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferSocketCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Socket 数据处理
 */
public class FileTransferSocketDataHandler {

    /**
     * 回调监听事件
     */
    private final List<IFileTransferSocketCallback> socketCallbackList = new CopyOnWriteArrayList<>();

    /**
     * Set from outside through setFileTransferManager. Every send method checks it for null first.
     */
    private FileTransferManager fileTransferManager;

    private static class SingletonHolder {
        private static final FileTransferSocketDataHandler INSTANCE = new FileTransferSocketDataHandler();
    }

    public static FileTransferSocketDataHandler getInstance() {
        return FileTransferSocketDataHandler.SingletonHolder.INSTANCE;
    }

    private FileTransferSocketDataHandler() {
    }

    /**
     * 注册 Socket 数据监听
     */
    public void registerSocketDataCallback(IFileTransferSocketCallback callback) {
        // A callback already in the list is not added again, so it receives each event only once.
        if (!socketCallbackList.contains(callback)) {
            socketCallbackList.add(callback);
        }
    }

    /**
     * 注销 Socket 数据监听
     */
    public void unRegisterSocketDataCallback(IFileTransferSocketCallback callback) {
        socketCallbackList.remove(callback);
    }

    /**
     * 获取 Socket 数据监听列表
     */
    public List<IFileTransferSocketCallback> getSocketCallbackList() {
        // Returns the live list itself. The assembler and split managers iterate it, so later
        // registrations show up in their next loops.
        return socketCallbackList;
    }

    /**
     * 设置文件传输管理器
     */
    public void setFileTransferManager(FileTransferManager manager) {
        this.fileTransferManager = manager;
    }

    /**
     * 发送初始文件数据
     */
    public void sendOriginFileData(final IFileTransferDataPacketCallback packetCallback) {
        // Sends the manager's selected path list as the initial file list. With a packet callback,
        // the json's req is passed along with it.
        if (fileTransferManager != null) {
            FileTransferOriginFileJson json = FileTransferDataWrapper.getInstance().obtainOriginFileJson(fileTransferManager.getSelectedFilePathList());
            if (json != null) {
                byte[] data = FileTransferDataWrapper.getInstance().wrapPacket(json);
                if (data != null) {
                    if (packetCallback != null) {
                        fileTransferManager.sendData(data, json.getReq(), packetCallback);
                    } else {
                        fileTransferManager.sendData(data);
                    }
                }
            }
        }
    }

    /**
     * 发送待发送文件数据
     */
    public void sendAppendFileData(List<String> pathList, final IFileTransferDataPacketCallback packetCallback) {
        if (fileTransferManager != null) {
            // A null or empty path list sends nothing.
            if (pathList != null && !pathList.isEmpty()) {
                FileTransferAppendFileJson json = FileTransferDataWrapper.getInstance().obtainAppendFileJson(pathList);
                if (json != null) {
                    byte[] data = FileTransferDataWrapper.getInstance().wrapPacket(json);
                    if (data != null) {
                        if (packetCallback != null) {
                            fileTransferManager.sendData(data, json.getReq(), packetCallback);
                        } else {
                            fileTransferManager.sendData(data);
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送停止传输指令
     */
    public void sendCloseData() {
        if (fileTransferManager != null) {
            FileTransferCloseJson json = FileTransferDataWrapper.getInstance().obtainCloseJson();
            if (json != null) {
                byte[] data = FileTransferDataWrapper.getInstance().wrapPacket(json);
                if (data != null) {
                    fileTransferManager.sendData(data);
                }
            }
        }
    }

    /**
     * 发送删除文件指令
     */
    public void sendDeleteFileData(int index) {
        if (fileTransferManager != null) {
            FileTransferDeleteFileJson json = FileTransferDataWrapper.getInstance().obtainDeleteFileJson(index);
            if (json != null) {
                byte[] data = FileTransferDataWrapper.getInstance().wrapPacket(json);
                if (data != null) {
                    fileTransferManager.sendData(data);
                }
            }
        }
    }

    /**
     * 发送 Ack 消息
     */
    public void sendAckData(String req, String dataReq, long sliceFileSize) {
        // The long ack form: handleAckReply(packet, size) calls it with "ok" and the size. Control
        // packets send 0; a completed file sends the size difference.
        if (fileTransferManager != null) {
            FileTransferAckJson json = FileTransferDataWrapper.getInstance().obtainActJson(req, dataReq, sliceFileSize);
            if (json != null) {
                byte[] data = FileTransferDataWrapper.getInstance().wrapPacket(json);
                if (data != null) {
                    fileTransferManager.sendData(data);
                }
            }
        }
    }

    /**
     * 发送 Ack 消息
     */
    public void sendAckData(String req) {
        // The short ack form, used for binary slices before their file completes.
        if (fileTransferManager != null) {
            FileTransferAckJson json = FileTransferDataWrapper.getInstance().obtainActJson(req);
            if (json != null) {
                byte[] data = FileTransferDataWrapper.getInstance().wrapPacket(json);
                if (data != null) {
                    fileTransferManager.sendData(data);
                }
            }
        }
    }

    /**
     * 接收消息处理，并发送给各个回调函数
     */
    public void handleInputData(final FileTransferDataPacket packet) {
        if (packet == null) {
            return;
        }
        // Type 1 is user info, 2 the initial file list, 3 appended files, 4 delete, 5 stop and 7
        // binary slices. Any other value, including 0 (an incoming ack, see checkAckExist), is
        // ignored.
        switch (packet.getPacketType()) {
            case 1:
                //用户信息
                handleUserData(packet);
                break;
            case 2:
                //返回初始文件信息
                handleOriginalFile(packet);
                break;
            case 3:
                //追加文件信息
                handleAppendFile(packet);
                break;
            case 4:
                //删除文件
                handleDeleteFile(packet);
                break;
            case 5:
                //停止传输
                handleStopFile(packet);
                break;
            case 7:
                //二进制数据
                FileTransferSliceAssembleManager.getInstance().handleBinaryData(packet, socketCallbackList);
                break;
        }
    }

    /**
     * 处理停止传输文件指令
     */
    private void handleStopFile(final FileTransferDataPacket packet) {
        if (packet != null && packet.getBody() != null) {
            FileTransferBaseJson baseJson = packet.getBody().getJson();
            if (baseJson instanceof FileTransferCloseJson) {
                FileTransferCloseJson json = (FileTransferCloseJson) baseJson;
                if (json != null) {
                    for (IFileTransferSocketCallback callback : socketCallbackList) {
                        if (callback != null) {
                            // Every callback runs before the ack is sent. A callback that throws
                            // stops the loop, and no ack is sent.
                            callback.onReturnStop();
                        }
                    }
                    // Control packets are acked with size 0 in the long form.
                    handleAckReply(packet, 0);
                }
            }
        }
    }

    /**
     * 处理删除文件指令
     */
    private void handleDeleteFile(final FileTransferDataPacket packet) {
        if (packet != null && packet.getBody() != null) {
            FileTransferBaseJson baseJson = packet.getBody().getJson();
            if (baseJson instanceof FileTransferDeleteFileJson) {
                FileTransferDeleteFileJson json = (FileTransferDeleteFileJson) baseJson;
                if (json != null) {
                    FileTransferDeleteFileJson.Delete data = json.getData();
                    // A delete packet with no data is neither passed on nor acked.
                    if (data != null) {
                        for (IFileTransferSocketCallback callback : socketCallbackList) {
                            if (callback != null) {
                                callback.onReturnDeleteFile(data);
                            }
                        }
                        handleAckReply(packet, 0);
                    }
                }
            }
        }
    }

    /**
     * 处理追加文件指令
     */
    private void handleAppendFile(final FileTransferDataPacket packet) {
        if (packet != null && packet.getBody() != null) {
            FileTransferBaseJson baseJson = packet.getBody().getJson();
            if (baseJson instanceof FileTransferAppendFileJson) {
                FileTransferAppendFileJson json = (FileTransferAppendFileJson) baseJson;
                if (json != null) {
                    List<FileTransferFileInfo> data = json.getData();
                    // An append packet with no file list is neither passed on nor acked.
                    if (data != null) {
                        for (IFileTransferSocketCallback callback : socketCallbackList) {
                            if (callback != null) {
                                callback.onReturnAppendFile(data);
                            }
                        }
                        handleAckReply(packet, 0);
                    }
                }
            }
        }
    }

    /**
     * 处理初始文件信息
     */
    private void handleOriginalFile(final FileTransferDataPacket packet) {
        if (packet != null && packet.getBody() != null) {
            FileTransferBaseJson baseJson = packet.getBody().getJson();
            if (baseJson instanceof FileTransferOriginFileJson) {
                FileTransferOriginFileJson json = (FileTransferOriginFileJson) baseJson;
                if (json != null) {
                    List<FileTransferFileInfo> data = json.getData();
                    // An initial file list that is null gets no callbacks and no ack, even if the
                    // sender asked for one.
                    if (data != null) {
                        for (IFileTransferSocketCallback callback : socketCallbackList) {
                            if (callback != null) {
                                callback.onReturnOriginalFile(data);
                            }
                        }
                        handleAckReply(packet, 0);
                    }
                }
            }
        }
    }

    /**
     * 处理用户信息
     */
    private void handleUserData(final FileTransferDataPacket packet) {
        if (packet != null && packet.getBody() != null) {
            FileTransferBaseJson baseJson = packet.getBody().getJson();
            if (baseJson instanceof FileTransferUserJson) {
                FileTransferUserJson json = (FileTransferUserJson) baseJson;
                if (json != null) {
                    FileTransferUserInfo data = json.getData();
                    if (data != null) {
                        for (IFileTransferSocketCallback callback : socketCallbackList) {
                            // User info is passed on only when both cid and uid are non-empty.
                            // Unlike the other control packets, a user packet is never acked.
                            if (callback != null && !TextUtils.isEmpty(data.getCid()) && !TextUtils.isEmpty(data.getUid())) {
                                callback.onReturnUserInfo(data);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否需要回复 Ack 消息
     */
    private boolean checkIsAck(final FileTransferDataPacket packet) {
        if (packet != null && packet.getBody() != null && packet.getBody().getJson() != null) {
            // An ack is wanted only when the json's ack field is exactly "1". A null or any other
            // value means no reply.
            return "1".equals(packet.getBody().getJson().getAck());
        }
        return false;
    }

    /**
     * 处理 Ack 事件
     */
    public void handleAckReply(final FileTransferDataPacket packet, long sliceFileSize) {
        // The null checks repeat those in checkIsAck, so only packets that ask for an ack reach
        // sendAckData.
        if (packet != null && packet.getBody() != null && packet.getBody().getJson() != null) {
            if (checkIsAck(packet)) {
                sendAckData(packet.getBody().getJson().getReq(), "ok", sliceFileSize);
            }
        }
    }

    /**
     * 处理 Ack 事件
     */
    public void handleAckReply(final FileTransferDataPacket packet) {
        // Called by the assembler for each slice that does not complete its file, including
        // rejected ones.
        if (packet != null && packet.getBody() != null && packet.getBody().getJson() != null) {
            if (checkIsAck(packet)) {
                sendAckData(packet.getBody().getJson().getReq());
            }
        }
    }

    /**
     * 检测 Ack 是否存在
     */
    public boolean checkAckExist(final FileTransferDataPacket packet) {
        // Detects an incoming ack: packet type 0 whose body json is an FileTransferAckJson.
        // handleInputData ignores this type.
        if (packet != null
                && packet.getPacketType() == 0
                && packet.getBody() != null
                && packet.getBody().getJson() instanceof FileTransferAckJson) {
            return true;
        }
        return false;
    }
}
