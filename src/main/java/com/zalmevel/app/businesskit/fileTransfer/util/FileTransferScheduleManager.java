/*
 * Process-wide singleton that accumulates sending statistics. addSpeed feeds a running sum per key
 * and an overall sum, addProgress counts progress steps, and a separate display count is added to
 * directly. clearSchedule resets all four together.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import android.text.TextUtils;

import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

/**
 * 快传发送进度条管理类
 */
public class FileTransferScheduleManager {

    /**
     * Per-key running sums; a key's value only grows until removeSpeed or clearSchedule drops it.
     */
    private final Map<String, Long> speedMap = new HashedMap<>();
    /**
     * 实际发送的进度
     */
    private int totalCount;
    private long totalSpeed;
    /**
     * 用于展示的进度
     */
    private int showTotalCount;

    private FileTransferScheduleManager() {
    }

    public static FileTransferScheduleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 清空速度、进度统计数据
     */
    public void clearSchedule() {
        speedMap.clear();
        totalSpeed = 0;
        totalCount = 0;
        showTotalCount = 0;
    }

    /**
     * 添加速度统计
     * @param key id
     * @param speed 速度
     */
    public void addSpeed(String key, long speed) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A key that maps to null keeps its null value, but the speed is still added to totalSpeed
        // below.
        if (speedMap.containsKey(key)) {
            Long value = speedMap.get(key);
            if (value != null) {
                value = value + speed;
                speedMap.put(key, value);
            }
        } else {
            speedMap.put(key, speed);
        }
        // removeSpeed does not reduce totalSpeed. After addSpeed("a", 100) twice and then
        // removeSpeed("a"), getSpeed("a") is 0 while getAllSpeed is still 200.
        totalSpeed = totalSpeed + speed;
    }

    /**
     * 删除速度统计
     * @param key id
     */
    public void removeSpeed(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        speedMap.remove(key);
    }

    /**
     * 增加实际发送进度
     * @param key id
     */
    public void addProgress(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The key is only checked for emptiness; each call adds exactly one to a single shared
        // count.
        totalCount = totalCount + 1;
    }

    /**
     * 添加用于展示的进度
     * @param count 进度
     */
    public void addShowTotalCount(int count) {
        showTotalCount = showTotalCount + count;
    }

    public long getSpeed(String key) {
        long speed = 0;
        // Unknown keys give 0.
        if (speedMap.containsKey(key)) {
            Long value = speedMap.get(key);
            if (value != null) {
                speed = value;
            }
        }
        return speed;
    }

    public long getAllSpeed() {
        return totalSpeed;
    }

    public int getProgress() {
        return totalCount;
    }

    public int getShowTotalCount() {
        return showTotalCount;
    }

    private static class SingletonHolder {
        private static final FileTransferScheduleManager INSTANCE = new FileTransferScheduleManager();
    }
}
