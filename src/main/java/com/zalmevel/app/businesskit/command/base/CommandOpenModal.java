/*
 * Handles "openModal" by turning the requested width and height (given in dp) into pixel sizes
 * capped against the window and screen, then handing the full JSON and those sizes to
 * ScanUtils.openModalPage. A size of 0 or a missing size (optInt gives 0) falls back to a default
 * share of the screen. The callback is never called, whether the call succeeds or fails.
 */
package com.zalmevel.app.businesskit.command.base;

import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 描述：打开模态命令
 */

public class CommandOpenModal implements MainProCommand {


    @Override
    public String name() {
        return "openModal";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        try {
            //{"type":"2","path": "https://www.baidu.com","width":0, "height":600,"params": {}}
            int inputWidth = jsonObject.optInt("width");
            int inputHeight = jsonObject.optInt("height");

            int inputViewWidth = Utils.dip2px(AppActivityManager.getInstance().getCurrentActivity(), (float) (1.0 * inputWidth));
            int inputViewHeight = Utils.dip2px(AppActivityManager.getInstance().getCurrentActivity(), (float) (1.0 * inputHeight));

            //窗口的最大值
            int maxInputViewWidth;
            try {
                // If this lookup throws (for example, when there is no current activity), the
                // screen width is used as the base instead.
                maxInputViewWidth = AppActivityManager.getInstance().getCurrentActivity().getWindow().getDecorView().getWidth();
            } catch (Exception e) {
                maxInputViewWidth = ScreenUtils.getScreenWidth();
            }
            // Caps: 90% of the window width and 70% of the screen height. Example: on a 2340 px
            // screen the height cap is 1638, so a request that converts to 1800 px becomes 1638.
            maxInputViewWidth = (int) (maxInputViewWidth * 0.9);
            int maxInputViewHeight = (int) (ScreenUtils.getScreenHeight() * 0.7);
            // A zero width gets 90% of the screen width, then the window cap; any other width is
            // only capped.
            if (inputViewWidth == 0) {
                inputViewWidth = (int) (ScreenUtils.getScreenWidth() * 0.9);
                if (inputViewWidth > maxInputViewWidth) {
                    inputViewWidth = maxInputViewWidth;
                }
            } else {
                if (inputViewWidth > maxInputViewWidth) {
                    inputViewWidth = maxInputViewWidth;
                }
            }
            // A zero height gets 70% of the screen height, which equals the cap, so no further
            // check is needed.
            if (inputViewHeight == 0) {
                inputViewHeight = (int) (ScreenUtils.getScreenHeight() * 0.7);
            } else {
                if (inputViewHeight > maxInputViewHeight) {
                    inputViewHeight = maxInputViewHeight;
                }
            }
            //jsonObject和path写到一起
            ScanUtils.openModalPage(jsonObject.toString(), inputViewWidth, inputViewHeight);
        } catch (Exception e) {
            // Failures are only printed; the web page receives no reply.
            e.printStackTrace();
        }
    }
}
