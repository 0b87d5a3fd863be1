package com.zalmevel.app.schedulelib.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes local ids for schedules, notes and attachments before the server gives them theirs:
 * the current time in milliseconds times 1000 plus a counter, so ids made in the same
 * millisecond differ and later ids are larger.
 */
public class LongIdGenerator {
    private static final AtomicLong LAST = new AtomicLong();

    private static class SingletonHolder {
        private static final LongIdGenerator INSTANCE = new LongIdGenerator();
    }

    public static LongIdGenerator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public LongIdGenerator() {
    }

    public long generate() {
        while (true) {
            long last = LAST.get();
            long next = Math.max(System.currentTimeMillis() * 1000L, last + 1);
            if (LAST.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
