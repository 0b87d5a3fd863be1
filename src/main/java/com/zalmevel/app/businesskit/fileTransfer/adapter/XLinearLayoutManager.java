/*
 * Behaves as a plain LinearLayoutManager except in onLayoutChildren, where an
 * IndexOutOfBoundsException is logged instead of propagating.
 */
package com.zalmevel.app.businesskit.fileTransfer.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 传输记录列表在后台线程回调中频繁增删，数据与布局短暂不一致时 RecyclerView 会抛出
 * IndexOutOfBoundsException；此处吞掉该异常，等待下一次布局
 */
public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Exceptions of any other type still propagate to RecyclerView.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
