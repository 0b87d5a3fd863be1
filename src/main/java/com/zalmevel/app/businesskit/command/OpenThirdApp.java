/*
 * Handles the "openApp" bridge request by launching another app, either by package name or through
 * a URL-style scheme. It reads androidScheme, androidUrl and params from the request. A scheme
 * without "://" is treated as a package name: if that package is installed, its launch intent is
 * started with params copied in as string extras. A scheme with "://" gets params appended as
 * encoded query pairs, is passed through AuthorizationNetManager.filterUrl, and the filtered URL
 * is started as an ACTION_VIEW intent. On the failure paths, androidUrl is opened in the system
 * browser with a toast when it is non-empty, and an error carrying defaultText is returned.
 */
package com.zalmevel.app.businesskit.command;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.network.utils.AuthorizationNetManager;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.communication.util.AppCommunicationUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.open.AppOpenUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.FileUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.Iterator;

import org.json.JSONObject;

public class OpenThirdApp implements MainProCommand {

	/**
	 * Holds the error text used by the failure callbacks. It is an instance field, so a call made
	 * while there is no current activity reuses whatever text an earlier call stored, or the empty
	 * initial value.
	 */
	String defaultText = "";
	@Override
	public void execute(final JSONObject jsonObject, final CallBackFunction function) {
		try {
			final String scheme = jsonObject.optString("androidScheme");
			final String url = jsonObject.optString("androidUrl");
			final JSONObject params = jsonObject.optJSONObject("params");
			final Activity activity = AppActivityManager.getInstance().getCurrentActivity();
			if(null != activity) {
				// The localized reminder is resolved before any branch runs, so even the early
				// empty-scheme error already carries it.
				defaultText = LanguageUtil.getTextFromId("207560", activity.getString(R.string.label_JS_API_OPEN_APP_REMIND));
			}
			if(TextUtils.isEmpty(scheme)) {//如果androidScheme为空，直接返回错误对象
				function.onCallBack(AppJsonUtils.getErrorObject(defaultText).toString());
				return;
			}
			//如果scheme不包含://，则为包名
			if(!scheme.contains("://")) {
				//查询是否安装该包名应用
				if(FileUtils.checkPackage(scheme, activity)) {
					Intent intent = null;
					if(activity != null && activity.getPackageManager() != null) {
						// The Android package manager returns null here when the package has no
						// launchable activity, so extras are only added when an intent exists.
						intent = activity.getPackageManager().getLaunchIntentForPackage(scheme);
						//传递参数
						if(params != null && intent != null) {
							Iterator iterator = params.keys();
							while(iterator.hasNext()) {
								String key = (String) iterator.next();
								// The value is read through Utils.getDataFromJson, whose result is
								// a String, so every extra reaches the target app as a string. For
								// example, {"id":5} arrives as the extra "id" holding a string
								// rather than an int.
								String object = Utils.getDataFromJson(params, key);
								intent.putExtra(key, object);

							}
						}
						//启动该package的activity
						if(AppCommunicationUtil.isIntentAvailable(activity,intent)) {
							activity.startActivity(intent);
							function.onCallBack(AppJsonUtils.getSuccessObject().toString());
							return;
						}
						function.onCallBack(AppJsonUtils.getErrorObject("intent is unavailable").toString());
						return;
					}
				} else {
					try {
						// When the app is not installed, the browser opens only if androidUrl was
						// given. The error callback is sent either way, so the page learns that
						// the app itself was not launched.
						if(!TextUtils.isEmpty(url)) {
							AppOpenUtil.launchSystemBrowser(url.trim());
							AppToast.toastShort(LanguageUtil.getTextFromId("207514", "未安装此应用,请去应用商店下载"));
						}
						function.onCallBack(AppJsonUtils.getErrorObject(defaultText).toString());
						return;
					} catch (Exception e) {
						e.printStackTrace();
						function.onCallBack(AppJsonUtils.getErrorObject(defaultText).toString());
					}
				}
				return;
			}
			//如果带://，则为外链url
			try {
				String schemeUrl = scheme;
				//拼接参数，外链
				if(params != null && params.length() > 0) {
					Iterator iterator = params.keys();
					while(iterator.hasNext()) {
						String key = (String) iterator.next();
						String valueST = params.optString(key);
						String value = Uri.encode("" + valueST);
						if(schemeUrl.contains("?")) {
							schemeUrl = schemeUrl + "&" + Uri.encode(key) + "=" + value;
						} else {
							schemeUrl = schemeUrl + "?" + Uri.encode(key) + "=" + value;
						}
					}
				}
				// The intent is started inside the filterUrl callback, so the success or error
				// result for this branch is reported from there and not before execute returns.
				AuthorizationNetManager.getInstance().filterUrl(schemeUrl, filteredUrl -> {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filteredUrl));
						// FLAG_ACTIVITY_NEW_TASK makes the target app start in its own task rather
						// than on top of this one.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if(activity != null) {
							//直接通过scheme跳转对应的activity
							activity.startActivity(intent);
							function.onCallBack(AppJsonUtils.getSuccessObject().toString());
						}
					} catch(Exception e1) {
						// This path is reached when starting the intent throws, for example an
						// ActivityNotFoundException because no installed app handles the scheme.
						if(!TextUtils.isEmpty(url)) {
							AppOpenUtil.launchSystemBrowser(url.trim());
							AppToast.toastShort(LanguageUtil.getTextFromId("207514", "未安装此应用,请去应用商店下载"));
						}
						//如果未注册对应的activity，则跳转系统浏览器
						function.onCallBack(AppJsonUtils.getErrorObject(defaultText).toString());
					}
				});

			} catch (Exception e) {
				// This catch covers failures while the query is built or while filterUrl is
				// called, and uses the same browser-and-error fallback as the callback.
				if(!TextUtils.isEmpty(url)) {
					AppOpenUtil.launchSystemBrowser(url.trim());
					AppToast.toastShort(LanguageUtil.getTextFromId("207514", "未安装此应用,请去应用商店下载"));
				}
				function.onCallBack(AppJsonUtils.getErrorObject(defaultText).toString());
			}
		} catch (Exception e1) {
			// Failures outside the inner handlers are only logged, and no callback is sent for
			// them.
			e1.printStackTrace();
		}
	}
	
	@Override
	public String name() {
		return "openApp";
	}

}
