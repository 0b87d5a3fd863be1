package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.model.Msg;

/**
 * The name of a message body's kind (Image, File...), empty for text.
 */
public class MsgTypeS {

    public static String getTypeString(Msg msg) {
        if (msg == null) {
            return "";
        }
        String label = ResourcesUtils.getTypeString(NumberUtils.toInt(msg.getType()));
        return label.length() > 2 ? label.substring(1, label.length() - 1) : "";
    }
}
