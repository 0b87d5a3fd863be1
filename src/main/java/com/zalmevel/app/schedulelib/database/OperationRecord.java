/*
 * Packs a pending change into one long: the low three bits hold the operation code, and the bits
 * above hold a per-field update mask or a note-group delete flag.
 */
package com.zalmevel.app.schedulelib.database;

public class OperationRecord {

    /**
     * CREATE is 3, UPDATE 7 and DELETE 5, all within the low three bits that getOperation reads.
     */
    public static final int CREATE = 1 << 1 | 1;
    public static final int UPDATE = 1 << 2 | 1 << 1 | 1;

    public static final int DELETE = 1 << 2 | 1;

    /**
     * 操作的类型，create，update，delete
     */
    public int operation;
    /**
     * 某个字段的 bit 为 1 表明该字段是这次更新或者添加的字段
     */
    public long mask;

    /**
     * 返回合并过的数据
     *
     * @param first  旧数据
     * @param second 新数据
     * @return 返回合并后的数据
     */
    public static long mergeOperation(long first, long second) {
        if (first == 0L) {
            return second;
        } else if (second == 0L) {
            return 0L;
        } else if (getOperation(second) == DELETE || getOperation(first) == DELETE) {
            // Returns the bare code 5, so any flag bits from either input are dropped.
            return DELETE;
        } else if (getOperation(first) == CREATE) {
            return CREATE;
        } else {
            // Two updates union their field masks. For example, 15 (mask 1) and 23 (mask 2) give
            // mask 3, returned as 3<<3|7 = 31.
            long mask = getUpdateMask(first);
            mask = mask | getUpdateMask(second);
            return getUpdateValue(mask);
        }
    }

    public static long getOperation(long value) {
        return value & 7L;
    }

    public static long getUpdateMask(long value) {
        return value >> 3;
    }

    public static long getUpdateValue(long mask) {
        return mask << 3 | UPDATE;
    }

    public static long getNoteGroupDeleteFlag(long value) {
        return value >> 3;
    }

    public static long getNoteGroupDeleteValue(long flag) {
        return flag << 3 | DELETE;
    }
}
