package com.zalmevel.app.businesslib.result;

import com.zalmevel.app.businesslib.result.initInfo.LocationInfoInit;
import com.zalmevel.app.businesslib.result.initInfo.PreviewInfo;
import com.zalmevel.app.businesslib.result.initInfo.SysConfigInfo;
import com.zalmevel.app.businesslib.result.initInfo.TeamConfigInfo;

/** Data of the init info request: system and team config and the settings that come with them. */
public class InitBaseInfo {

    private SysConfigInfo sysConfig;
    private TeamConfigInfo teamConfig;
    private AccuseConfig accuseConfig;
    private LocationInfoInit locationInfo;
    private PreviewInfo previewInfo;

    public SysConfigInfo getSysConfigInfo() {
        return sysConfig;
    }

    public TeamConfigInfo getTeamConfigInfo() {
        return teamConfig;
    }

    public AccuseConfig getAccuseConfig() {
        return accuseConfig;
    }

    public LocationInfoInit getLocationInfo() {
        return locationInfo;
    }

    public PreviewInfo getPreviewInfo() {
        return previewInfo;
    }

    /** Complaint setting: the switch and the scope kept as KEY_COMPLAIN_SCOPE. */
    public static class AccuseConfig {
        private String accuseSwitch;
        private String accuseConfig;

        public String getAccuseSwitch() {
            return accuseSwitch;
        }

        public String getAccuseConfig() {
            return accuseConfig;
        }
    }
}
