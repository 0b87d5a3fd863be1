package com.zalmevel.app.businesskit.util;

import com.zalmevel.app.basekit.base.BaseUIActivity;

/**
 * The sliding menu of the entity conversation config screen: the same menu ActivityFilterHelper
 * attaches to a screen, under the name that screen uses.
 */
public class EntityConfigFilterHelper extends ActivityFilterHelper {

    public EntityConfigFilterHelper(BaseUIActivity activity) {
        super(activity);
    }
}
