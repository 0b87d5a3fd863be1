package com.zalmevel.app.businesslib.module.employee.client.param;

import java.util.List;

/**
 * Body of the employee lookup by ids: ids of the login company's users and ids of external users.
 */
public class GetUserByIdsParam {
    public List<String> ids;
    public List<String> externalIds;

    public GetUserByIdsParam(List<String> ids, List<String> externalIds) {
        this.ids = ids;
        this.externalIds = externalIds;
    }
}
