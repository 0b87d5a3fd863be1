package com.zalmevel.app.businesskit.module.message.model;

import java.util.List;

/**
 * 模块实体ID数据模型
 * 
 *
 * 用于数据传输的模型，包含模块名称、实体ID列表和其他参数
 */
public class ModuleEntityIds {

    /** 模块名称 */
    public String module;
    /** 实体ID列表 */
    public List<String> entityIds;

    /** WEA OA ID列表 */
    public List<String> weaOaIds;

    /** 其他参数列表 */
    public List<String> otherParamStrList;

    /**
     * 构造函数
     * 
     * @param module 模块名称
     * @param entityIds 实体ID列表
     * @param weaOaIds WEA OA ID列表
     */
    public ModuleEntityIds(String module, List<String> entityIds, List<String> weaOaIds) {
        // With this constructor, otherParamStrList stays null.
        this.module = module;
        this.entityIds = entityIds;
        this.weaOaIds=weaOaIds;
    }

    /**
     * 构造函数（包含其他参数）
     * 
     * @param module 模块名称
     * @param entityIds 实体ID列表
     * @param otherParamStrList 其他参数列表
     * @param weaOaIds WEA OA ID列表
     */
    public ModuleEntityIds(String module, List<String> entityIds, List<String> otherParamStrList,List<String> weaOaIds) {
        this.module = module;
        this.entityIds = entityIds;
        this.otherParamStrList = otherParamStrList;
        this.weaOaIds=weaOaIds;
    }

    /**
     * 转换为字符串表示
     * 
     * @return 字符串表示
     */
    @Override
    public String toString() {
        // Prints the module, then entityIds, for example {chat[1, 2]}. A null entityIds prints as
        // [], a null module as null. weaOaIds and otherParamStrList are left out.
        return "{" +
                module +
                (entityIds==null?"[]": entityIds.toString()) +
                '}';
    }
}
