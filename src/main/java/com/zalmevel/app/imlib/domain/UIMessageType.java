/*
 * Names the int codes for message kinds as constants on an annotation. The codes are not
 * contiguous: 13, 22 and 23 are not assigned here, and 17 sits between the two call codes 16 and
 * 18.
 */
package com.zalmevel.app.imlib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps the annotation out of class files. The constants are compile-time values,
 * copied into each place that uses them.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UIMessageType {
    int TYPE_ALL = -1;
    int TYPE_TXT = 1;
    int TYPE_IMG = 2;
    int TYPE_VOICE = 3;
    int TYPE_FILE = 4;
    int TYPE_LOCATION = 5;
    int TYPE_TXT_IMG = 6;
    int TYPE_MEDIA = 7;
    int TYPE_ENTITY = 8;
    int TYPE_INTERNATIONAL = 9;
    int TYPE_REVOKE = 10;
    int TYPE_SHAKE = 11;
    int TYPE_MSG_BLOCK = 12;

    int TYPE_SESSION_INNER_NOTIFICATION = 14;
    int TYPE_CUSTOM = 15;

    int TYPE_AUDIO_CALL = 16;
    int TYPE_VIDEO_CALL = 18;

    int TYPE_CHAT_RECORD = 17;

    int TYPE_NOTICE = 19;
    int TYPE_GROUP_SHARE = 20;

    int     TYPE_EXPRESSION = 21;

    int     TYPE_AT = 1003;
    int     TYPE_DING = 2222;

    int TYPE_TOPIC = 3333;      //话题
    int TYPE_ADD_ONE = 25;
    int TYPE_GROUP_SOLITAIRE = 24;//接龙
    int TYPE_RICH_TXT = 26;
}
