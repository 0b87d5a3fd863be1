/*
 * Drives one connected socket. handleIOStream starts a daemon read thread and then sends this
 * side's user info as the first packet. The read loop takes one length-prefixed packet at a time,
 * unwraps it and routes it: user info records the peer's identity, an Ack runs the callback stored
 * under its res, and everything else is posted to the socket data handler on the main thread.
 * Writes from any thread go through one lock. A read or write failure, or a length out of range,
 * calls disconnect, which stops the loop, drops pending Ack callbacks and closes the socket.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.fileTransfer.domain.DevicePersonInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDataPacket;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserJson;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferDataPacketCallback;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单个 Socket 连接的句柄：先发送本端用户信息，再循环读取数据包并分发（Ack 在读线程，其余在主线程）
 */
public class SocketHandler {

    /**
     * Smallest length accepted. The 4-byte length field counts toward it, so the rest of the
     * packet read from the stream is packetSize - 4 bytes.
     */
    private static final int HEADER_SIZE = 12;

    /**
     * 单个数据包的上限（与 socket 收发缓冲区同为 16MB），超过即断开，不按对端所报长度分配
     */
    private static final int MAX_PACKET_SIZE = 16 * 1024 * 1024;

    private final Socket socket;

    private OutputStream outputStream;

    /**
     * Serializes whole packets so writes from different threads never interleave on the stream.
     */
    private final Object writeLock = new Object();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 等待 Ack 的回调，key 为所发数据的 req
     */
    private final Map<String, IFileTransferDataPacketCallback> ackCallbackMap = new ConcurrentHashMap<>();

    /**
     * Written by the read thread and read from other threads, hence volatile; null until the
     * peer's user info arrives.
     */
    private volatile DevicePersonInfo devicePersonInfo;

    private volatile String oppositeToken;

    /**
     * Starts true so reads and writes work as soon as the streams exist; only disconnect sets it,
     * to false, and nothing sets it back.
     */
    private volatile boolean connected = true;

    public SocketHandler(Socket socket) {
        this.socket = socket;
    }

    /**
     * 获取流，发送本端用户信息并开始读取
     */
    public void handleIOStream() {
        try {
            // Must be set before any send, because outputDataPurely drops data while the stream is
            // null.
            outputStream = socket.getOutputStream();
            final DataInputStream inputStream = new DataInputStream(socket.getInputStream());
            // Reads block, so they run on their own daemon thread instead of the caller's.
            Thread readThread = new Thread(() -> readLoop(inputStream), "FileTransferSocketRead");
            readThread.setDaemon(true);
            readThread.start();
            FileTransferUserJson userJson = FileTransferDataWrapper.getInstance().obtainUserJson();
            // No req key and no callback, so no Ack is awaited for the greeting.
            outputDataPurely(FileTransferDataWrapper.getInstance().wrapPacket(userJson), null, null);
        } catch (IOException e) {
            FileTransferLog.log("handleIOStream e = " + e.getMessage());
            disconnect();
        }
    }

    private void readLoop(DataInputStream inputStream) {
        try {
            while (connected) {
                // readInt takes a 4-byte big-endian length; end of stream throws and ends the
                // loop.
                int packetSize = inputStream.readInt();
                // An out-of-range length ends the connection instead of allocating; for example, a
                // reported 20 MB is over the 16 MB cap and breaks here before any buffer is made.
                if (packetSize < HEADER_SIZE || packetSize > MAX_PACKET_SIZE) {
                    break;
                }
                byte[] dataByteArray = new byte[packetSize];
                // The length bytes are put back at the front so unwrapPacket sees the packet as it
                // was sent; for a 100-byte packet, bytes 0 to 3 hold the length and bytes 4 to 99
                // come from the stream.
                System.arraycopy(ByteBufferUtils.int2ByteBig(packetSize), 0, dataByteArray, 0, 4);
                inputStream.readFully(dataByteArray, 4, packetSize - 4);
                FileTransferDataPacket packet = FileTransferDataWrapper.getInstance().unwrapPacket(dataByteArray);
                // A packet that fails to unwrap is skipped, and reading continues.
                if (packet != null) {
                    handlePacket(packet);
                }
            }
        } catch (IOException e) {
            FileTransferLog.log("readLoop e = " + e.getMessage());
        } catch (OutOfMemoryError e) {
            FileTransferLog.log("readLoop packet too large");
        }
        // Reached after a break, an IO error or an out-of-memory error, and closes the socket.
        disconnect();
    }

    private void handlePacket(FileTransferDataPacket packet) {
        // Identity is taken from any type-1 packet with user JSON before the Ack check, so it is
        // recorded even if that packet is also treated as an Ack.
        if (packet.getPacketType() == 1 && packet.getBody() != null
                && packet.getBody().getJson() instanceof FileTransferUserJson) {
            FileTransferUserJson userJson = (FileTransferUserJson) packet.getBody().getJson();
            if (userJson.getData() != null) {
                devicePersonInfo = DevicePersonInfo.transformDevicePersonInfo(userJson.getData());
                // Joins cid and uid with no separator; for example, cid "a1" and uid "b2" give
                // "a1b2".
                oppositeToken = userJson.getData().getCid() + userJson.getData().getUid();
            }
        }
        // Acks are handled on the read thread and never reach page callbacks; one with an empty
        // res or no waiting callback is dropped.
        if (FileTransferSocketDataHandler.getInstance().checkAckExist(packet)) {
            String res = packet.getBody().getJson().getRes();
            // remove takes the entry out, so each stored callback runs at most once.
            IFileTransferDataPacketCallback callback = TextUtils.isEmpty(res) ? null : ackCallbackMap.remove(res);
            if (callback != null) {
                callback.onDataPacket(packet);
            }
            return;
        }
        // 页面回调与页面切换在主线程
        mainHandler.post(() -> FileTransferSocketDataHandler.getInstance().handleInputData(packet));
    }

    /**
     * 写出数据，callback 不为空时等待对端对 socketBindKey（所发数据的 req）的 Ack
     */
    public void outputDataPurely(byte[] dataByteArray, String socketBindKey, IFileTransferDataPacketCallback callback) {
        // Does nothing before handleIOStream has set the stream or after disconnect.
        if (dataByteArray == null || outputStream == null || !connected) {
            return;
        }
        if (callback != null && !TextUtils.isEmpty(socketBindKey)) {
            // Stored before the write so an Ack that arrives right after the write can find it.
            ackCallbackMap.put(socketBindKey, callback);
        }
        try {
            synchronized (writeLock) {
                outputStream.write(dataByteArray);
                outputStream.flush();
            }
        } catch (IOException e) {
            FileTransferLog.log("outputDataPurely e = " + e.getMessage());
            // A failed write removes its callback, because no Ack can come for it.
            if (!TextUtils.isEmpty(socketBindKey)) {
                ackCallbackMap.remove(socketBindKey);
            }
            disconnect();
        }
    }

    public DevicePersonInfo getDevicePersonInfo() {
        return devicePersonInfo;
    }

    /**
     * 对端设备唯一标识：cid + uid
     */
    public String getOppositeToken() {
        return oppositeToken;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Cleared first so the read loop stops instead of going on after the close; calling it
        // again is harmless because closing a closed socket has no effect.
        connected = false;
        // Pending Ack callbacks are dropped without being called.
        ackCallbackMap.clear();
        try {
            socket.close();
        } catch (IOException e) {
            FileTransferLog.log("disconnect e = " + e.getMessage());
        }
    }
}
