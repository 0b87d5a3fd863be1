/*
 * Parses the request JSON into a WebData with Gson and registers its url and title as a new
 * floating entry with PageFloatManage. A null request, or data that does not parse, adds nothing.
 * No reply is ever sent through dataCallBack, whatever the outcome.
 */
package com.zalmevel.app.businesskit.command.floatview;

import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 添加浮动项
 */
public class CommandAddFloatViewData implements MainProCommand {

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) {
        if (jsonObject != null) {
            WebData data = GsonUtil.getObject(jsonObject.toString(), WebData.class);
            if (data != null) {
                FloatData floatData = new FloatData();
                floatData.setUrl(data.getUrl());
                // The page title becomes the text shown for the floating entry.
                floatData.setContent(data.getTitle());
                PageFloatManage.getInstance().addFloatDataList(floatData);
            }
        }
    }

    @Override
    public String name() {
        // The exact string the JS side uses to reach this command.
        return "addFloatViewData";
    }
}
