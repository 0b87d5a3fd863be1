package com.zalmevel.app.imlib.constant;

/**
 * Languages the IM texts and translations come in; the name is the language code sent to the
 * server.
 */
public enum IMLanguage {
    zh_cn, zh_tw, en_us, ja_jp, ko_kr
}
