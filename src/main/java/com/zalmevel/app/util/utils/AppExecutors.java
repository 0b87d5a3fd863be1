package com.zalmevel.app.util.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Shared executors: diskIO runs tasks one after another on a background thread. */
public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
