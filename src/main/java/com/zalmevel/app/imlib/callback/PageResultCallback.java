package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.model.ErrorMsg;

import java.util.List;

/**
 * Callback of a paged list request: one page of items and whether more can be read.
 */
public abstract class PageResultCallback<T> {
    public abstract void onSuccess(List<T> list, boolean hasMore);

    public abstract void onError(ErrorMsg errorMsg);
}
