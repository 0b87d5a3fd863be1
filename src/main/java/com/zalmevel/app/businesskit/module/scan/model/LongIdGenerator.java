package com.zalmevel.app.businesskit.module.scan.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique, increasing long ids (used as names of downloaded files): milliseconds since the epoch
 * times 1000 plus a sequence, so ids made in the same millisecond still differ.
 */
public class LongIdGenerator {

    private static final AtomicLong LAST = new AtomicLong();

    public long generate() {
        while (true) {
            long last = LAST.get();
            long next = Math.max(System.currentTimeMillis() * 1000, last + 1);
            if (LAST.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
