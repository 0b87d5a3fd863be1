package com.zalmevel.app.imlib.callback.result;

import java.util.List;

/**
 * The IM server's reply to an advanced session search: the matching sessions and their count.
 */
public class RawSearchAdvanceSessionResult {
    public List<SearchAdvanceResult> datas;
    public int total;
}
