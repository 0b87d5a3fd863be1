/*
 * Keeps an in-memory map from a transfer file path to the file's location on this device. The
 * assembler records where a received file was written, and the split manager maps a sent file to
 * its own path. The map is a plain HashMap held by a lazily created singleton.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件传输存储管理器
 */
public class FileTransferStorageManager {

    /**
     * 文件路径映射
     */
    private final Map<String, String> filePathRelationMap = new HashMap<>();

    private static class SingletonHolder {
        private static final FileTransferStorageManager INSTANCE = new FileTransferStorageManager();
    }

    public static FileTransferStorageManager getInstance() {
        return FileTransferStorageManager.SingletonHolder.INSTANCE;
    }

    private FileTransferStorageManager() {
    }

    /**
     * 添加文件路径映射关系
     */
    public void addFilePathRelation(String filePath, String localPath) {
        // A later call with the same path replaces the earlier location.
        filePathRelationMap.put(filePath, localPath);
    }

    /**
     * 获取本地存储路径
     */
    public String getLocalPath(String filePath) {
        // Returns null for a path that was never recorded.
        return filePathRelationMap.get(filePath);
    }

}
