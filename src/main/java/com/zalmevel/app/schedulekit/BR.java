package com.zalmevel.app.schedulekit;

/**
 * Ids of the variables the schedule layouts bind (what the data binding compiler generates).
 */
public class BR {
    public static final int _all = 0;

    public static final int commonSelect = 1;

    public static final int operate = 2;

    public static final int viewModel = 3;
}
