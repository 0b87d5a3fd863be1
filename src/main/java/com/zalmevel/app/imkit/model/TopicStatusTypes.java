/*
 * Enumerates three topic states with int values 0, 1 and 2, whose localized display names come
 * from LanguageUtil when the enum class initializes, so they stay fixed after that. fromValue and
 * fromName look up a constant by value or by name and fall back to TYPE_TOPIC_ALL_STATUS when
 * nothing matches; for example, fromValue(5) returns TYPE_TOPIC_ALL_STATUS.
 */
package com.zalmevel.app.imkit.model;

import com.zalmevel.app.util.language.LanguageUtil;

/**
 * @Description 话题状态类型
 * TYPE_TOPIC_ALL_STATUS(0, "全部状态"),
 * TYPE_TOPIC_TALKING(1, "讨论中"),
 * TYPE_TOPIC_END(2, "已结束"),
 */

public enum TopicStatusTypes {

    TYPE_TOPIC_ALL_STATUS(0, LanguageUtil.getTextFromId("139317", "全部状态")),
    TYPE_TOPIC_TALKING(1, LanguageUtil.getTextFromId("122136", "讨论中")),
    TYPE_TOPIC_END(2, LanguageUtil.getTextFromId("122442", "已结束"));

    public int value;
    public String name;

    TopicStatusTypes(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static TopicStatusTypes fromValue(int type) {
        for (TopicStatusTypes filterType : TopicStatusTypes.values()) {
            if (type == filterType.getValue()) {
                return filterType;
            }
        }
        return TYPE_TOPIC_ALL_STATUS;
    }

    /**
     * Matching compares against the localized names built at class initialization, so a name in
     * another language finds nothing and yields TYPE_TOPIC_ALL_STATUS.
     */
    public static TopicStatusTypes fromName(String type) {
        for (TopicStatusTypes filterType : TopicStatusTypes.values()) {
            if (filterType.getName().equals(type)) {
                return filterType;
            }
        }
        return TYPE_TOPIC_ALL_STATUS;
    }
}
