/*
 * Push contract where setup needs an app id and key, while token lookup, config update and setting
 * or clearing a tag each take a Context.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

public interface IGetXiaomiPushInfoService {

    /**
     * 初始化
     */
    void init(Context context, String appId, String appKey);

    /**
     * 获取小米推送token
     */
    String getXiaomiPushToken(Context context);

    /**
     * 更新小米推送配置
     * @param context
     */
    void updatePushConfig(Context context);

    void setTag (Context context, String tag);

    void clearTag(Context context, String tag);

}
