package com.zalmevel.app.imlib.sdk.param;

public class RelGroupInfoParam {
    public Object page;
    public static com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam buildRelGroupInfoParam(int a0, com.zalmevel.app.imlib.domain.ChatTarget a1, com.zalmevel.app.imlib.domain.UIMessage a2, boolean a3) {
        // TODO-BODY
        return null;
    }
}
