package com.zalmevel.app.schedulelib.sdk.wrap;

import java.util.List;

/**
 * Request body {"datas": [...]} of a batch create request.
 */
public class CooperateWrapDataList<T> {
    public List<T> datas;

    public CooperateWrapDataList(List<T> datas) {
        this.datas = datas;
    }
}
