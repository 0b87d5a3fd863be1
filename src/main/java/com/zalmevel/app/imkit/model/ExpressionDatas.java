/*
 * Serializable response shape for expressions: a code and a msg, with data holding the user's own
 * expression items and named groups, each group carrying a show order, a cover and its items.
 */
package com.zalmevel.app.imkit.model;

import java.io.Serializable;
import java.util.List;

public class ExpressionDatas implements Serializable {

    private static final long serialVersionUID = -2290488731086760326L;

    public int code;
    public String msg;
    public UserExpDatas data;


    public static class ExpressionItem implements Serializable {

        private static final long serialVersionUID = -3134645056488181800L;

        public String id; //分组的id
        public String itemId; //item的id
        public String fileId;
        public int width;
        public int height;
        public int size;
        public boolean isSelected;
    }

    /**
     * CustomExpGroup and UserExpDatas are inner classes, not static ones, so each instance keeps a
     * reference to an enclosing ExpressionDatas, and serializing one also serializes that outer
     * object; ExpressionItem is static and has no such link.
     */
    public class CustomExpGroup implements Serializable {

        private static final long serialVersionUID = -6132628012714179679L;

        public int showOrder;
        public String groupName;
        public String groupCover;
        public String id; // 分组id
        public List<ExpressionItem> customEmojiList; // 表情item列表
    }

    public class UserExpDatas implements Serializable {

        private static final long serialVersionUID = -7356543158287789885L;

        public List<ExpressionItem> userEmojiList;
        public List<CustomExpGroup> customEmojiGroup;

    }

}
