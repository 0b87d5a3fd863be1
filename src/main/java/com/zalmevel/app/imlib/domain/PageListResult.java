package com.zalmevel.app.imlib.domain;

import java.util.List;

/**
 * One page of a list (group members...) and the total count.
 */
public class PageListResult<T> {
    public List<T> dataList;
    public int total;
    /** The page as the server sent it, before any filtering. */
    public List<T> ori_datas;
}
