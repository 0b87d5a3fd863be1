package com.zalmevel.app.businesskit.model;

import java.util.ArrayList;
import java.util.List;

/** Search settings of the team (reply of the search config request, kept with CacheAPI). */
public class SearchConfig {

    public int code;
    public boolean status;
    public String msg;
    public Data data;

    public static class Data {
        /** "2" turns the search tabs off. */
        public String sType;
        public String enableSearch;
        public String sUser;
        public String sGroup;
        public String sExternal;
        public String sAgent;
        public String sGroupDetail;
        public String sMsgDetail;
        /** Custom search settings: the web page that searches instead of the app. */
        public CustomSearchInfo sInfo;
        /** Tab keys in order (sMsg, sUser, sGroup, ...); null in older configs. */
        public List<String> searchItem;
        /** Extra search entries shown under the search box. */
        public List<sList> searchList = new ArrayList<>();
    }

    /** The team's own search page. */
    public static class CustomSearchInfo {
        public String linkUrl;
    }

    /** One extra search entry. */
    public static class sList {
        public String id;
        public String name;
        public String icon;
        public String description;
        public String linkUrl;
        /** "1" opens in a dialog, "2" outside, anything else in the web container. */
        public String openMode;
    }
}
