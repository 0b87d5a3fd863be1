package com.zalmevel.app.imlib.utils;

public class SensitiveUtils {
    public static Object isSensitiveErrorWithDialog(com.zalmevel.app.imlib.model.ErrorMsg a0) {
        // TODO-BODY
        return null;
    }
    public static void setSendMessageWithJsapi() {
        // TODO-BODY
    }
    public static void showSensitiveToast(Object a0) {
        // TODO-BODY
    }
    public static void weakControlDialog(Object a0, Object a1, com.zalmevel.app.util.callback.DialogCallback a2) {
        // TODO-BODY
    }
    public static void weakControlDialog(androidx.fragment.app.FragmentActivity a0, Object a1, com.zalmevel.app.util.callback.DialogCallback a2) {
        // TODO-BODY
    }
}
