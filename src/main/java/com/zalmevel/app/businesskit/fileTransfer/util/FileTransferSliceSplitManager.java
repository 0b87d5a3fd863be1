/*
 * Splits each selected file into 4096-byte slices and sends them as binary packets through
 * FileTransferManager. Each packet carries the slice index, offset, path, total slice count and
 * file size. A single transfer task reads the files in order while holding a static lock, and
 * hands each packet to outputExecutor. transformCount tracks packets handed off whose send
 * callback has not yet run. At 30 the reader waits on the lock until a callback brings the count
 * below the limit. restore zeroes the counter and wakes any paused reader.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferSocketCallback;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分片拆分管理器
 */
public class FileTransferSliceSplitManager {

    /**
     * Monitor for both the read loop and the send callbacks. wait() releases it, which lets the
     * callbacks decrement the counter.
     */
    private static Object lock = new Object();

    /**
     * Packets in flight: incremented by the reader and decremented by the send callback, both
     * while holding lock.
     */
    private static int transformCount;

    /**
     * The in-flight count at which the reader pauses.
     */
    private static final int TRANSFORM_MAX_LIMIT = 30;

    /**
     * 输出线程池
     */
    private final ExecutorService outputExecutor = Executors.newFixedThreadPool(10);

    /**
     * 传输线程池
     */
    private final ExecutorService transferExecutor = Executors.newFixedThreadPool(10);

    private static class SingletonHolder {
        private static final FileTransferSliceSplitManager INSTANCE = new FileTransferSliceSplitManager();
    }

    public static FileTransferSliceSplitManager getInstance() {
        return FileTransferSliceSplitManager.SingletonHolder.INSTANCE;
    }

    private FileTransferSliceSplitManager() {
    }

    /**
     * 发送二进制数据
     */
    public void sendBinaryData(final FileTransferManager manager, final List<IFileTransferSocketCallback> list) {

        if (manager == null) {
            return;
        }

        transferExecutor.execute(() -> {
            try {
                // The lock is held across all files, so another queued sendBinaryData task can
                // only enter while this one is inside wait().
                synchronized (lock) {
                    for (String filePath : manager.getSelectedFilePathList()) {
                        if (!TextUtils.isEmpty(filePath)) {
                            File srcFile = new File(filePath);
                            if (srcFile.exists()) {
                                //添加文件路径映射关系
                                FileTransferStorageManager.getInstance().addFilePathRelation(srcFile.getPath(), srcFile.getPath());
                                try (FileInputStream inputStream = new FileInputStream(srcFile)) {
                                byte[] buffer = new byte[4096];
                                int len;
                                // For example, a 10000-byte file gives ceil(2.44) = 3 slices. The
                                // receiver compares its written-slice count against this number.
                                int count = (int) Math.ceil(srcFile.length() / 4096.0);
                                int i = 0;
                                int offset = 0;
                                FileTransferBinaryJson.Slice slice = null;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    FileTransferBinaryJson json = FileTransferDataWrapper.getInstance().obtainBinaryJson(len, i++, offset, filePath, count, srcFile.length());
                                    if (json != null) {
                                        slice = json.getData();
                                        byte[] data;
                                        // A short final read is copied to its exact length, so the
                                        // packet does not carry leftover bytes from the previous
                                        // read. For example, the last 1808 bytes of a 10000-byte
                                        // file.
                                        if (len < buffer.length) {
                                            byte[] tempByte = new byte[len];
                                            System.arraycopy(buffer, 0, tempByte, 0, len);
                                            data = FileTransferDataWrapper.getInstance().wrapPacket(json, tempByte);
                                        } else {
                                            data = FileTransferDataWrapper.getInstance().wrapPacket(json, buffer);
                                        }
                                        if (data != null) {
                                            // The count goes up before the hand-off, so the limit
                                            // check below already includes this packet.
                                            transformCount++;
                                            outputExecutor.execute(() -> {
                                                // The callback given to sendDataPurely decrements
                                                // the count. It wakes one waiter once the count
                                                // drops below the limit.
                                                manager.sendDataPurely(data, json.getReq(), packet -> {
                                                    synchronized (lock) {
                                                        transformCount--;

                                                        if (transformCount < TRANSFORM_MAX_LIMIT) {
                                                            lock.notify();
                                                        }
                                                    }
                                                });
                                            });

                                            FileTransferLog.log("sendBinaryData handleSpeedCallback = " + (list != null ? list.size() + " " : "null"));
                                            FileTransferUtils.handleSpeedCallback(list, slice);

                                            // For example, the 30th packet makes the count 30 and
                                            // the reader waits. A callback taking it to 29 calls
                                            // notify. The wait is not in a loop, so a single
                                            // notify resumes reading.
                                            if (transformCount >= TRANSFORM_MAX_LIMIT) {
                                                lock.wait();
                                            }
                                        }
                                    }
                                    // The offset advances by the bytes actually read, so slices
                                    // are contiguous: 0, 4096, 8192.
                                    offset += len;
                                }
                                // Sent once per file, with the last slice. For an empty file the
                                // slice stays null and no progress callback fires.
                                FileTransferUtils.handleProgressCallback(list, slice);
                                inputStream.close();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                FileTransferLog.log("sendBinaryData e = " + e.toString());
                e.printStackTrace();
            }
        });
    }

    /**
     * 复原所有数据
     */
    public void restore() {
        // notifyAll wakes a reader paused at the limit, and it continues with a counter of zero.
        synchronized (lock) {
            transformCount = 0;
            lock.notifyAll();
        }
    }

}
