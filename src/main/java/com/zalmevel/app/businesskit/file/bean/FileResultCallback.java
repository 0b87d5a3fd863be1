/*
 * FileManageModel calls success only with a non-empty list; errors carry no cause.
 */
package com.zalmevel.app.businesskit.file.bean;

import java.util.List;

/**
 * 文件选择结果回调：成功时返回本地文件路径列表
 */
public abstract class FileResultCallback {

    public abstract void onFileResultSuccess(List<String> paths);

    public abstract void onFileResultError();
}
