/*
 * Handles "refreshTask" by asking TaskInfoManager to reload the task list with -1 and null, and
 * reports success at once without waiting for the reload; any exception is reported as error code
 * -10.
 */
package com.zalmevel.app.businesskit.command;

import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * @Description: 触发系统框架刷新任务列表的接口方法
 */
public class RefreshTaskJSApi implements MainProCommand {
	@Override
	public void execute(JSONObject jsonObject, CallBackFunction function) {
		try{
			TaskInfoManager.getInstance().requestTaskList(-1, null);
			function.onCallBack(AppJsonUtils.getSuccessObject().toString());
		}catch (Exception e){
			e.printStackTrace();
			function.onCallBack(AppJsonUtils.getErrorObject(-10).toString());
		}
	}

	@Override
	public String name() {
		return "refreshTask";
	}
}
