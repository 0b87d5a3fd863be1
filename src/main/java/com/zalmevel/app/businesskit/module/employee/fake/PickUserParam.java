package com.zalmevel.app.businesskit.module.employee.fake;

import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;

/** What a PickUserContract launch asks the user picker for. */
public class PickUserParam {

    public final SelectUserParam selectParam;

    public PickUserParam(SelectUserParam selectParam) {
        this.selectParam = selectParam;
    }
}
