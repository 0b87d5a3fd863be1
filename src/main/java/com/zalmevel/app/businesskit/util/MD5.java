package com.zalmevel.app.businesskit.util;

import com.zalmevel.app.util.utils.Md5;

/** MD5 digest of a text as hex (the foundation's Md5). */
public class MD5 {

    public String getMD5ofStr(String text) {
        return Md5.encodeByMd5(text == null ? "" : text);
    }
}
