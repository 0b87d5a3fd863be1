package com.zalmevel.app.imlib.callback.result;

import java.util.List;

/**
 * One page of a paged reply and whether another page follows.
 */
public class PagedResult<T> {
    public List<T> dataList;
    public boolean hasNext;
}
