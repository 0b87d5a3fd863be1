/*
 * Sets up the TCP link for a transfer in either server or client mode and routes outgoing frames
 * to a connection. initServerSocket listens on a fixed port and wraps each accepted socket in a
 * SocketHandler, while initClientSocket connects to hostAddress on the same port. Both record
 * socketType, which obtainSocketHandler later uses to pick the handler that writes. sendData
 * queues writes on a single-thread executor so they run in submission order, whereas
 * sendDataPurely writes on the caller's thread. The class also holds the selected file paths and
 * the send or receive role, and closeAllSocket tears everything down.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.fileTransfer.fragment.FileTransferWifiConnectFragment;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferDataPacketCallback;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 快传管理类
 */
public class FileTransferManager {

    private Activity activity;
    /**
     * Set on the socket thread in server mode and nulled by closeAllSocket; closing it is what
     * ends the accept loop.
     */
    private ServerSocket serverSocket;
    /**
     * 用于异步写数据
     */
    private final ExecutorService outputExecutor = Executors.newSingleThreadExecutor();
    /**
     * 用于异步处理client的Socket
     */
    private final ExecutorService socketExecutor = Executors.newSingleThreadExecutor();
    /**
     * 选中的文件路径集合
     */
    private final List<String> selectedFilePathList = new ArrayList<>();
    /**
     * 当前所有socket的句柄集合
     */
    private final List<SocketHandler> socketHandlerList = Collections.synchronizedList(new ArrayList<>());
    /**
     * 要发送的wifi对应的ip地址
     */
    private String hostAddress;
    /**
     * 当前socket类型
     */
    private String socketType;
    /**
     * 当前快传的类型
     */
    private String fileTransferType;
    /**
     * 对端设备唯一标识
     */
    private String selectedOppositeToken;
    /**
     * 异常捕捉回调
     */
    private FileTransferWifiConnectFragment.SocketExceptionCallback socketExceptionCallback;

    public FileTransferManager(Activity activity) {
        this.activity = activity;
    }

    public void setFileTransferType(String fileTransferType) {
        this.fileTransferType = fileTransferType;
    }

    public void setSocketExceptionCallback(FileTransferWifiConnectFragment.SocketExceptionCallback socketExceptionCallback) {
        this.socketExceptionCallback = socketExceptionCallback;
    }

    public String getFileTransferType() {
        return fileTransferType;
    }

    /**
     * 设置需要需要传输的文件列表
     *
     * @param selectedFilePathList 文件路径列表
     */
    public void setSelectedFilePathList(List<String> selectedFilePathList) {
        // A null or empty list leaves the current selection untouched, so this cannot clear it.
        // Otherwise the selection is replaced by the given entries.
        if (selectedFilePathList == null || selectedFilePathList.isEmpty()) {
            return;
        }
        this.selectedFilePathList.clear();
        this.selectedFilePathList.addAll(selectedFilePathList);
    }

    /**
     * 添加需要需要传输的文件列表
     *
     * @param selectedFilePathList 文件路径列表
     */
    public void addSelectedFilePathList(List<String> selectedFilePathList) {
        if (selectedFilePathList == null || selectedFilePathList.isEmpty()) {
            return;
        }
        // Appends without removing duplicates, so a path added twice appears twice.
        this.selectedFilePathList.addAll(selectedFilePathList);
    }

    /**
     * 删除指定文件
     *
     * @param filePath 文件路径
     */
    public void removeSelectedFilePathList(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Removes every entry equal to filePath, not just the first, and uses the iterator so
        // removal during the walk is allowed.
        Iterator<String> iterator = selectedFilePathList.iterator();
        while (iterator.hasNext()) {
            String selectedPath = iterator.next();
            if (!TextUtils.isEmpty(selectedPath) && selectedPath.equals(filePath)) {
                iterator.remove();
            }
        }
    }

    /**
     * 返回文件列表
     * @return 文件列表
     */
    public List<String> getSelectedFilePathList() {
        // Returns the internal list itself, so changes made by the caller alter the selection
        // directly.
        return selectedFilePathList;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    /**
     * 初始化ServerSocket
     */
    public void initServerSocket() {
        // socketType is set before the task runs. obtainSocketHandler therefore already uses
        // server selection while nothing has been accepted, and returns null until a socket is
        // accepted.
        socketType = "ServerSocket";

        // The accept loop never returns normally and occupies the single socketExecutor thread.
        // Any later task on that executor, such as initClientSocket, waits until the loop ends by
        // exception.
        socketExecutor.execute(() -> {
            try {
                serverSocket = new ServerSocket(52330);
                serverSocket.setReuseAddress(true);

                while (true) {
                    //与客户端建立连接（三次握手），建立通道
                    FileTransferLog.log("\u5f00\u59cb\u7b49\u5f85\u5ba2\u6237\u7aef\u8fde\u63a5");
                    // Blocks until a peer connects. Closing serverSocket in closeAllSocket makes
                    // this throw a SocketException, which ends the loop and reaches the callback
                    // with code 2.
                    Socket socket = serverSocket.accept();
                    socket.setReuseAddress(true);
                    // Requests 16 MiB (16777216 bytes) send and receive buffers; the OS may grant
                    // less.
                    socket.setSendBufferSize(16777216);
                    socket.setReceiveBufferSize(16777216);

                    FileTransferLog.log("\u5ba2\u6237\u7aef\u8fde\u63a5\u6210\u529f");
                    SocketHandler socketHandler = new SocketHandler(socket);
                    // The handler is added to the list before handleIOStream is called.
                    socketHandlerList.add(socketHandler);
                    // 获取流开始利用
                    socketHandler.handleIOStream();
                }
            } catch (Exception e) {
                // Only NullPointerException (code 1) and SocketException (code 2) are reported;
                // any other exception is only printed and logged.
                if (socketExceptionCallback != null) {
                    if (e instanceof NullPointerException) {
                        socketExceptionCallback.onErrorMsg(1, e.getMessage());
                    } else if (e instanceof SocketException) {
                        socketExceptionCallback.onErrorMsg(2, e.getMessage());
                    }
                }
                e.printStackTrace();
                FileTransferLog.log("initSendingEndSocket\u62a5\u9519:" + e.getMessage());
            }
            FileTransferLog.log("initServerSocket Thread state: " + Thread.currentThread().getState());
        });
    }

    /**
     * 初始化ClientSocket
     */
    public void initClientSocket() {
        // Without a host address the call does nothing and socketType keeps its previous value, so
        // setHostAddress must be called first.
        if (TextUtils.isEmpty(hostAddress)) {
            return;
        }
        socketType = "ClientSocket";

        socketExecutor.execute(() -> {
            try {
                Socket socket = new Socket();
                // Address reuse is set before bind, which is needed for it to affect the bind. The
                // local port is fixed to the same 52330 as the remote one, and the connect timeout
                // is 15000 ms.
                socket.setReuseAddress(true);
                socket.setSendBufferSize(16777216);
                socket.setReceiveBufferSize(16777216);
                socket.bind(new InetSocketAddress(52330));
                socket.connect(new InetSocketAddress(hostAddress, 52330), 15000);
                // connect throws on failure, so reaching here means the socket is connected.
                // Client mode always selects the first list entry.
                if (socket.isConnected()) {
                    // 创建SocketHandler管理
                    SocketHandler socketHandler = new SocketHandler(socket);
                    socketHandlerList.add(socketHandler);
                    // 获取流开始利用
                    socketHandler.handleIOStream();
                }
            } catch (Exception ex) {
                if (socketExceptionCallback != null) {
                    // Every failure is reported: code 1 for a NullPointerException and code 2 for
                    // anything else, including a connect timeout.
                    socketExceptionCallback.onErrorMsg(ex instanceof NullPointerException ? 1 : 2, ex.getMessage());
                }
                ex.printStackTrace();
                FileTransferLog.log("initClientSocket initReceivingEndSocket\u62a5\u9519:" + ex.getMessage());
            }
            FileTransferLog.log("initClientSocket Thread state: " + Thread.currentThread().getState());
        });
    }


    /**
     * 发送消息
     *
     * @param dataByteArray 数据包
     */
    public void sendData(byte[] dataByteArray) {
        sendData(dataByteArray, null, null);
    }

    /**
     * 发送消息
     *
     * @param dataByteArray 数据包
     * @param socketBindKey 对端设备id
     * @param callback      回调
     */
    public void sendData(byte[] dataByteArray, String socketBindKey, IFileTransferDataPacketCallback callback) {
        // Null frames are dropped here. wrapPacket returns null on failure, so its result can be
        // passed straight in.
        if (dataByteArray == null) {
            return;
        }
        outputData(dataByteArray, socketBindKey, callback);
    }

    /**
     * 发送消息
     *
     * @param dataByteArray 数据包
     * @param socketBindKey 对端设备id
     * @param callback      回调
     */
    public void sendDataPurely(byte[] dataByteArray, String socketBindKey, IFileTransferDataPacketCallback callback) {
        if (dataByteArray == null) {
            return;
        }
        // Runs on the caller's thread outside the outputExecutor queue, so it is not ordered with
        // frames queued by sendData.
        SocketHandler socketHandler = obtainSocketHandler();
        if (socketHandler != null) {
            socketHandler.outputDataPurely(dataByteArray, socketBindKey, callback);
        }
    }

    /**
     * 内部发送消息
     *
     * @param dataByteArray 数据包
     * @param socketBindKey 对端设备id
     * @param callback      回调
     */
    private void outputData(byte[] dataByteArray, String socketBindKey, IFileTransferDataPacketCallback callback) {
        if (dataByteArray == null) {
            return;
        }
        // 使用线程池异步执行任务
        outputExecutor.execute(() -> {
            // The handler is looked up when the task runs, not when it is queued. If none matches
            // at that moment, the frame is dropped and callback is not called.
            SocketHandler socketHandler = obtainSocketHandler();
            if (socketHandler != null) {
                socketHandler.outputDataPurely(dataByteArray, socketBindKey, callback);
            }
        });
    }

    /**
     * 用于获取当前类型，只用于打印日志
     *
     * @return 当前类型
     */
    public String getFileTransferTypeForOnlyLog() {
        if (isSendingEnd()) {
            return "\u5f53\u524d\u662f\u53d1\u9001\u7aef ";
        } else if (isReceivingEnd()) {
            return "\u5f53\u524d\u662f\u63a5\u6536\u7aef ";
        }
        return "";
    }

    /**
     * 判断是否为发送端
     *
     * @return true/false
     */
    public boolean isSendingEnd() {
        // When fileTransferType is unset, both this and isReceivingEnd return false.
        return "FILE_TRANSFER_TYPE_SEND".equals(fileTransferType);
    }

    /**
     * 判断是否为接收端
     *
     * @return true/false
     */
    public boolean isReceivingEnd() {
        return "FILE_TRANSFER_TYPE_RECEIVE".equals(fileTransferType);
    }

    /**
     * 设置当前选中的对端设备id
     *
     * @param selectedOppositeToken 对端设备id
     */
    public void setSelectedOppositeToken(String selectedOppositeToken) {
        this.selectedOppositeToken = selectedOppositeToken;
    }

    /**
     * 获取当前socketHandler
     *
     * @return SocketHandler
     */
    public SocketHandler obtainSocketHandler() {
        SocketHandler socketHandler = null;
        // The synchronized list guards single calls, but iterating it needs the list's own lock
        // held, which this method and closeAllSocket both take.
        synchronized (socketHandlerList) {
        if ("ClientSocket".equals(socketType)) {
            if (!socketHandlerList.isEmpty()) {
                socketHandler = socketHandlerList.get(0);
            }
        } else if ("ServerSocket".equals(socketType)) {
            if (!TextUtils.isEmpty(selectedOppositeToken)) {
                for (SocketHandler itemHandler : socketHandlerList) {
                    if (itemHandler == null) {
                        continue;
                    }
                    String oppositeToken = itemHandler.getOppositeToken();
                    if (selectedOppositeToken.equals(oppositeToken)) {
                        socketHandler = itemHandler;
                        break;
                    }
                }
            } else {
                if (!socketHandlerList.isEmpty()) {
                    socketHandler = socketHandlerList.get(0);
                }
            }
        }
        }
        return socketHandler;
    }

    /**
     * 获取当前SocketHandler列表
     *
     * @return SocketHandler列表
     */
    public List<SocketHandler> getSocketHandlerList() {
        // Live list; callers that iterate it must synchronize on it.
        return socketHandlerList;
    }

    /**
     * 关闭所有socket
     */
    public void closeAllSocket() {
        try {
            // Called before anything is closed, while the handlers are still registered.
            FileTransferSocketDataHandler.getInstance().sendCloseData();
            FileTransferLog.log("==============closeAllSocket============");

            // Closing the server socket also ends the accept loop on socketExecutor.
            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
            }

            synchronized (socketHandlerList) {
            Iterator<SocketHandler> iterator = socketHandlerList.iterator();
            while (iterator.hasNext()) {
                SocketHandler socketHandler = iterator.next();
                // Null entries are skipped and stay in the list; each other handler is
                // disconnected and removed. An exception from any step stops the remaining steps
                // and is only logged.
                if (socketHandler != null) {
                    socketHandler.disconnect();
                    iterator.remove();
                }
            }
            }
        }catch (Exception e){
            FileTransferLog.log("closeAllSocket>> Exception=" + e.getMessage());
            e.printStackTrace();
        }
    }
}
