package com.zalmevel.app.imkit.utils;

import com.zalmevel.app.imlib.domain.UIMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one "choose messages" request from a web page: how the page is shown (sureWay, kept
 * as isPadFull), the messages already chosen, the maximum count and the chat mode. Set by {@link #init} before the conversation opens in select mode, cleared by
 * {@link #release()}.
 */
public class ChooseMsgManager {

    private static Integer isPadFull;
    private static Integer maxSelectCount;
    private static String chatMode;
    private static List<UIMessage> selectedMsgs;

    private ChooseMsgManager() {
    }

    public static synchronized void init(int sureWay, JSONArray selected, String support, String unSupport,
                                         int selectCount, String mode) {
        isPadFull = sureWay;
        maxSelectCount = selectCount;
        chatMode = mode;
        selectedMsgs = new ArrayList<>();
        if (selected != null) {
            for (int i = 0; i < selected.length(); i++) {
                Object item = selected.opt(i);
                String id = null;
                if (item instanceof JSONObject) {
                    JSONObject json = (JSONObject) item;
                    id = json.optString("msgId", json.optString("id", null));
                } else if (item != null) {
                    id = String.valueOf(item);
                }
                if (id != null && !id.isEmpty()) {
                    UIMessage message = new UIMessage();
                    message.id = id;
                    selectedMsgs.add(message);
                }
            }
        }
    }

    public static synchronized void release() {
        isPadFull = null;
        maxSelectCount = null;
        chatMode = null;
        selectedMsgs = null;
    }

    public static Integer getIsPadFull() {
        return isPadFull;
    }

    public static Integer getMaxSelectCount() {
        return maxSelectCount;
    }

    public static String getChatMode() {
        return chatMode;
    }

    public static List<UIMessage> getSelectedMsgs() {
        return selectedMsgs;
    }
}
