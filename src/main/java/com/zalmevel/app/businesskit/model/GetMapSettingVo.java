package com.zalmevel.app.businesskit.model;

import java.util.ArrayList;
import java.util.List;

/** Map setting of the server: the default map, the maps the user may switch to, and whether switching is on. */
public class GetMapSettingVo {

    private boolean switchable;
    private MapVo defaultMap;
    private List<MapVo> switchableMaps = new ArrayList<>();

    public boolean isSwitchable() {
        return switchable;
    }

    public MapVo getDefaultMap() {
        return defaultMap;
    }

    public List<MapVo> getSwitchableMaps() {
        return switchableMaps;
    }
}
