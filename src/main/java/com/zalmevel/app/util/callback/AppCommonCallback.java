package com.zalmevel.app.util.callback;

/** Work run off the main thread by AppRxTask; its result is emitted to the subscriber. */
public abstract class AppCommonCallback<T> {

    public abstract T doWork() throws Exception;
}
