/*
 * Holds one configured menu entry, with its icon, names, link, open mode, type lists and API
 * parameters, and carries it across components as a Parcelable. writeToParcel, readFromParcel and
 * the Parcel constructor must walk the fields in one fixed order, with the parameter map last as a
 * count followed by key/value strings.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体配置项数据模型
 * 
 *
 * 包含实体配置的各种属性，如图标、菜单名称、链接地址等
 */
public class EntityConfigItem implements Parcelable {

    /** 未读消息数量 */
    public String unread_count;
    /** 功能类型 */
    public int func;
    /** 组类型列表 */
    public List<String> groupType;
    /** 图标URL */
    public String icon;
    /** 链接地址 */
    public String linkUrl;
    /** 菜单名称 */
    public String menuName;
    /** 菜单名称（国际化） */
    public String menuNameI18n;
    /** 模块类型列表 */
    public List<String> moduleType;
    /** 打开方式 */
    public int openMode;
    /** 单会话类型列表 */
    public List<String> singleSessionType;
    /** API参数映射 */
    public Map<String, String> apiParams;

    /**
     * 将对象写入Parcel
     * 
     * @param dest Parcel对象
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence: unread_count, func, the three string lists interleaved with icon, link and the
        // two names, openMode, then the map; the two readers mirror it field by field.
        dest.writeString(unread_count);
        dest.writeInt(func);
        dest.writeStringList(groupType);
        dest.writeString(icon);
        dest.writeString(linkUrl);
        dest.writeString(menuName);
        dest.writeString(menuNameI18n);
        dest.writeStringList(moduleType);
        dest.writeInt(openMode);
        dest.writeStringList(singleSessionType);
        // A null apiParams is written as an empty map. The size is written first so the
        // reader knows how many key/value pairs follow; for example 2, then k1, v1, k2, v2.
        dest.writeInt(apiParams == null ? 0 : apiParams.size());
        if (apiParams != null) {
            for(Map.Entry<String,String> entry: apiParams.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    /**
     * 从Parcel读取数据
     * 
     * @param in Parcel对象
     */
    public void readFromParcel(Parcel in) {
        unread_count = in.readString();
        func = in.readInt();
        // A list written as null by writeStringList comes back null here, while an empty list
        // comes back as an empty ArrayList.
        groupType = in.createStringArrayList();
        icon = in.readString();
        linkUrl = in.readString();
        menuName = in.readString();
        menuNameI18n = in.readString();
        moduleType = in.createStringArrayList();
        openMode = in.readInt();
        singleSessionType = in.createStringArrayList();
        int mapSize = in.readInt();
        // Unlike the three lists, apiParams is never null once read: a count of 0 yields an empty
        // HashMap, so a null map on the sender arrives as an empty one. Each pass takes a key,
        // then its value.
        apiParams = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            // Null keys or values written with writeString come back as null, and HashMap accepts
            // them.
            apiParams.put(key, value);
        }
    }

    /**
     * 获取内容描述
     * 
     * @return 内容描述（0=无特殊内容）
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 默认构造函数
     */
    public EntityConfigItem() {
    }

    /**
     * 构造函数（从Parcel）
     * 
     * @param in Parcel对象
     */
    protected EntityConfigItem(Parcel in) {
        // Repeats readFromParcel's sequence; a field change must be applied to writeToParcel,
        // readFromParcel and this constructor together.
        this.unread_count = in.readString();
        this.func = in.readInt();
        this.groupType = in.createStringArrayList();
        this.icon = in.readString();
        this.linkUrl = in.readString();
        this.menuName = in.readString();
        this.menuNameI18n = in.readString();
        this.moduleType = in.createStringArrayList();
        this.openMode = in.readInt();
        this.singleSessionType = in.createStringArrayList();
        int mapSize = in.readInt();
        apiParams = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            apiParams.put(key, value);
        }
    }

    /**
     * Parcelable创建器
     */
    public static final Parcelable.Creator<EntityConfigItem> CREATOR = new Parcelable.Creator<EntityConfigItem>() {
        @Override
        public EntityConfigItem createFromParcel(Parcel source) {
            // Builds through the Parcel constructor, not readFromParcel, so both readers must stay
            // in step.
            return new EntityConfigItem(source);
        }

        @Override
        public EntityConfigItem[] newArray(int size) {
            return new EntityConfigItem[size];
        }
    };
}
