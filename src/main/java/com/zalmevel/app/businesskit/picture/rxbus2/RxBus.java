/*
 * Keeps a process-wide set of the selector screens that registered, so one can ask whether an
 * object is registered. The set holds its members weakly.
 */
package com.zalmevel.app.businesskit.picture.rxbus2;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Event bus of the picture selector screens: keeps the screens registered with it.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    /**
     * Weak keys let a screen that nothing else references drop out of the set even without
     * unregister; the set is not thread-safe, so all three methods are synchronized on the bus.
     */
    private final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<>());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public synchronized void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
