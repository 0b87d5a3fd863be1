package com.zalmevel.app.imlib.constant;

public class IMLanguage {
    public static com.zalmevel.app.imlib.constant.IMLanguage zh_cn;
    public Object name() {
        // TODO-BODY
        return null;
    }
}
