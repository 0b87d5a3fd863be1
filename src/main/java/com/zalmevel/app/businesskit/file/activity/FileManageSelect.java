/*
 * Entry point that wraps a context and hands out a new FileManageModel on each openFile call, so
 * every picker request carries its own options.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.content.Context;

/**
 * 文件选择入口：FileManageSelect.create(context).openFile().forIntentCallBack(callback)
 */
public class FileManageSelect {

    private final Context context;

    private FileManageSelect(Context context) {
        this.context = context;
    }

    public static FileManageSelect create(Context context) {
        return new FileManageSelect(context);
    }

    public FileManageModel openFile() {
        return new FileManageModel(context);
    }
}
