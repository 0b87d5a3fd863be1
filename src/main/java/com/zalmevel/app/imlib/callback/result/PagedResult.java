package com.zalmevel.app.imlib.callback.result;

public class PagedResult<T> {
    public java.util.List<?> dataList;
    public Object hasNext;
}
