/*
 * Receives binary slice packets and writes each slice at its offset into a local copy of the
 * sender's file, then sends an ack reply. handleBinaryData hands each packet to transferExecutor.
 * That task holds the shared static lock, creates the destination file on the first slice of a
 * path, and hands the write to outputExecutor. It then waits on the same lock until the write task
 * sets a flag. Both maps are keyed by the sender's file path. When the written-slice count equals
 * the packet's total, progress callbacks fire, a final ack is sent, and the file is closed and
 * dropped from the map.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBaseJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDataPacket;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferSocketCallback;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.utils.Md5;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分片组装管理器
 */
public class FileTransferSliceAssembleManager {

    /**
     * Computed once when the class loads, from the login uid returned at that moment. Each
     * received file goes into a subfolder of this root named by the MD5 of its sender path.
     */
    private static final String FILE_TRANSFER_ROOT = FilePathType.FileTransferFilesPath + LoginClient.getLoginUid() + File.separator;

    /**
     * Monitor shared by transfer and output tasks. restore replaces it with a new object, so each
     * transfer task captures the current one as taskLock; its wait and its output task's notifyAll
     * must use the same monitor.
     */
    private static Object lock = new Object();

    /**
     * 输出线程池
     */
    private final ExecutorService outputExecutor = Executors.newFixedThreadPool(10);

    /**
     * 传输线程池
     */
    private final ExecutorService transferExecutor = Executors.newFixedThreadPool(10);

    /**
     * 随机访问文件
     */
    private final Map<String, RandomAccessFile> randomAccessFileMap = new HashMap<>();

    /**
     * 文件分片数
     */
    private final Map<String, Integer> fileSliceCountMap = new HashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, once, under the JVM's
     * class-initialization rules.
     */
    private static class SingletonHolder {
        private static final FileTransferSliceAssembleManager INSTANCE = new FileTransferSliceAssembleManager();
    }

    public static FileTransferSliceAssembleManager getInstance() {
        return FileTransferSliceAssembleManager.SingletonHolder.INSTANCE;
    }

    private FileTransferSliceAssembleManager() {
    }

    /**
     * 处理二进制数据
     */
    public void handleBinaryData(final FileTransferDataPacket packet, final List<IFileTransferSocketCallback> list) {
        // Only packets whose body json is a binary slice are handled; anything else is dropped
        // without an ack.
        if (packet == null || packet.getBody() == null) {
            return;
        }

        FileTransferBaseJson baseJson = packet.getBody().getJson();
        if (!(baseJson instanceof FileTransferBinaryJson)) {
            return;
        }

        // Work leaves the caller's thread. Because every task takes the same lock, slices are
        // processed one at a time even though the pool has ten threads.
        transferExecutor.execute(() -> {
            final Object taskLock = lock;
            synchronized (taskLock) {
                FileTransferBinaryJson json = (FileTransferBinaryJson) packet.getBody().getJson();
                if (json == null || json.getData() == null) {
                    return;
                }
                FileTransferBinaryJson.Slice slice = json.getData();
                String filePath = slice.getFilePath();
                int count = slice.getCount();
                long fileSize = slice.getFileSize();
                long offset = slice.getOffset();
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                // An offset past the declared size is rejected with no ack. For example, fileSize
                // 10000 with offset 12288 returns here.
                if (fileSize < 0 || offset < 0 || offset > fileSize) {
                    return;
                }

                // No open file for this path means this is its first slice, so the destination is
                // created. Later slices reuse the map entry.
                RandomAccessFile raf = randomAccessFileMap.get(filePath);
                if (raf == null) {
                    try {
                        File srcFile = new File(filePath);
                        String fileName = srcFile.getName();

                        // The path is root + md5(sender path) + separator + name, so two sender
                        // files with the same name in different folders land in different folders
                        // here.
                        String fileRootPath = FILE_TRANSFER_ROOT + Md5.encodeByMd5(filePath) + File.separator;
                        File file = new File(fileRootPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        File destFile = new File(fileRootPath + fileName);
                        // Any file left from an earlier transfer of the same path is removed, so
                        // no old bytes survive beyond the new data.
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        destFile.createNewFile();

                        //添加文件路径映射关系
                        FileTransferStorageManager.getInstance().addFilePathRelation(filePath, destFile.getPath());

                        raf = new RandomAccessFile(destFile, "rw");
                        // Preallocating the full length lets slices arrive in any order and seek
                        // anywhere. The bounds check in the write task compares against this
                        // length.
                        raf.setLength(fileSize);
                        randomAccessFileMap.put(filePath, raf);
                        // The slice counter is reset to zero only here, when the file is opened. A
                        // later transfer of the same path therefore starts counting afresh.
                        fileSliceCountMap.put(filePath, 0);
                    } catch (Exception e) {
                        FileTransferLog.log("handleBinaryData1 e = " + e.toString());
                        e.printStackTrace();
                    }
                }

                // A one-element array, because the lambda needs an effectively final variable. It
                // is read and written only while holding taskLock.
                final boolean[] written = {false};
                // This thread still holds taskLock. The output task can only enter its
                // synchronized block once wait() below releases the monitor, so the write and the
                // wait cannot race.
                outputExecutor.execute(() -> {
                    try {
                        synchronized (taskLock) {
                            RandomAccessFile outRaf = randomAccessFileMap.get(filePath);
                            if (outRaf != null) {
                                byte[] sliceBytes = packet.getBody().getBinaryByteArray();
                                // The slice is written only if it fits inside the preallocated
                                // length. With length 10000, a final 1808-byte slice at offset
                                // 8192 passes (8192 <= 8192), but a 4096-byte slice at 8192 is
                                // skipped (8192 > 5904).
                                if (sliceBytes != null && offset <= outRaf.length() - sliceBytes.length) {
                                    outRaf.seek(offset);
                                    outRaf.write(sliceBytes);

                                    // Only written slices are counted. A skipped slice keeps the
                                    // counter below count, so the completion branch is not reached
                                    // for that file.
                                    Integer sliceCount = fileSliceCountMap.get(filePath);
                                    if (sliceCount != null) {
                                        fileSliceCountMap.put(filePath, sliceCount + 1);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        FileTransferLog.log("handleBinaryData2 e = " + e.toString());
                        e.printStackTrace();
                    } finally {
                        // Runs even when the write threw, so the waiting transfer task is always
                        // woken.
                        synchronized (taskLock) {
                            written[0] = true;
                            taskLock.notifyAll();
                        }
                    }
                });

                try {
                    // The loop re-checks the flag, so a spurious wakeup does not let the task
                    // continue before the write finishes.
                    while (!written[0]) {
                        taskLock.wait();
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

                // Speed callbacks are sent for every slice that reached this point, whether or not
                // its bytes were written.
                FileTransferUtils.handleSpeedCallback(list, json.getData());

                Integer fileSliceCount = fileSliceCountMap.get(filePath);
                RandomAccessFile file = randomAccessFileMap.get(filePath);

                // Every slice before the last gets the short ack. For example, with count 3 the
                // counter reads 1 and then 2 after the first two slices, and only the third
                // reaches the code below.
                if (fileSliceCount == null || fileSliceCount != count || file == null) {
                    FileTransferSocketDataHandler.getInstance().handleAckReply(packet);
                    return;
                }

                try {
                    FileTransferUtils.handleProgressCallback(list, json.getData());
                    // The final ack carries fileSize minus the file's length. After
                    // setLength(fileSize) and the bounded writes above, this is 0.
                    FileTransferSocketDataHandler.getInstance().handleAckReply(packet, fileSize - file.length());
                    file.close();
                    // Only the file entry is removed. The counter entry stays until restore, or
                    // until a new first slice of the same path resets it.
                    randomAccessFileMap.remove(filePath);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 复原所有数据
     */
    public void restore() {
        // Open files are closed under the current lock. The maps are cleared and the lock replaced
        // afterward; tasks already holding the old lock keep it.
        synchronized (lock) {
            for (RandomAccessFile raf : randomAccessFileMap.values()) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        randomAccessFileMap.clear();
        fileSliceCountMap.clear();
        lock = new Object();
    }

}
