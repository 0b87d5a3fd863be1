/*
 * Answers previewImage. It parses the request into PreViewModel, builds localized menu labels,
 * finds where the current URL sits in the list and opens the preview through IOpenFileService. Any
 * exception, such as a null urls list, is answered with error -2 and a localized message.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.model.PreViewModel;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommandPreviewImage implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject parameters, CallBackFunction callBackFunction) {
        try {
            PreViewModel previewImage = GsonUtil.getObject(parameters.toString(), PreViewModel.class);
            // A null model sends no reply.
            if (previewImage != null) {
                String current = previewImage.current;
                List<String> urls = previewImage.urls;
                List<String> menu = previewImage.menu;
                ArrayList<String> menuList = new ArrayList<>();
                ArrayList<String> menuLinkList = new ArrayList<>();
                // menuList and menuLinkList are kept in step: the same index holds a label and its
                // key. Only "save" and "share" are added; any other menu entry is skipped.
                if (menu != null && menu.size() > 0) {
                    for (int i = 0; i < menu.size(); i++) {
                        String linkMenu = menu.get(i);
                        if ("save".equals(linkMenu)) {
                            menuLinkList.add(linkMenu);
                            menuList.add(LanguageUtil.getTextFromId(activity,"70179", "保存到手机"));
                        } else if ("share".equals(linkMenu)) {
                            menuLinkList.add(linkMenu);
                            menuList.add(LanguageUtil.getTextFromId("57051", "分享"));
                        }
                    }
                }
                List<String> currentUrls = new ArrayList<>(urls.size());
                // Stays -1 when current is not in urls. With duplicates the last match wins: urls
                // [a, b, a] with current a gives index 2.
                int currentIndex = -1;
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    if (url.equals(current)) {
                        currentIndex = i;
                    }
                    currentUrls.add(url);
                }
                IOpenFileService service = EmobileServiceLoader.load(IOpenFileService.class);
                // Success is sent even when no preview service is found.
                if (service != null) {
                    service.startMessageImagePreview(activity, currentUrls, currentIndex,menuList,menuLinkList);
                }
                JSONObject object = AppJsonUtils.getSuccessObject();
                callBackFunction.onCallBack(object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject object = AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("213367", "预览图片异常"));
            callBackFunction.onCallBack(object.toString());
        }

    }

    @Override
    public String name() {
        return "previewImage";
    }

}
