/*
 * Reads and writes the user's sticker collection on the server. parseExpressionDatas turns the
 * sticker-list reply into items for the emoji panel's sticker grid. addExpressionDatas posts new
 * stickers and, only on a code-200 reply, posts NotifyUserCollectEvent so that panels reload.
 * Other outcomes show a toast with the server's message or a fallback text.
 */
package com.zalmevel.app.imkit.emoji;

import com.zalmevel.app.imkit.event.NotifyUserCollectEvent;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's sticker collection on the server.
 */
public class StickerManager {

    /**
     * One shared instance; the class keeps no fields, so it holds no state between calls.
     */
    private static final StickerManager INSTANCE = new StickerManager();

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    /**
     * The stickers of the server's sticker list reply (data.userEmojiList); empty for no reply.
     */
    public static List<ExpressionDatas.ExpressionItem> parseExpressionDatas(JSONObject response) {
        List<ExpressionDatas.ExpressionItem> items = new ArrayList<>();
        // Each step tolerates a missing part: no reply, no data object or no list all give an
        // empty list instead of an exception.
        JSONObject data = response == null ? null : response.optJSONObject("data");
        JSONArray emojis = data == null ? null : data.optJSONArray("userEmojiList");
        for (int i = 0; emojis != null && i < emojis.length(); i++) {
            JSONObject e = emojis.optJSONObject(i);
            ExpressionDatas.ExpressionItem item = new ExpressionDatas.ExpressionItem();
            // A missing string field becomes "" and a missing number becomes 0.
            item.id = e.optString("id");
            item.itemId = e.optString("itemId");
            item.fileId = e.optString("fileId");
            item.width = e.optInt("width");
            item.height = e.optInt("height");
            item.size = e.optInt("size");
            items.add(item);
        }
        return items;
    }

    /**
     * Builds the body {"emojis":[{fileId,width,height,size},...]}; id and itemId are not sent.
     */
    static JSONObject buildAddBody(List<ExpressionDatas.ExpressionItem> items) throws JSONException {
        JSONArray emojis = new JSONArray();
        for (ExpressionDatas.ExpressionItem item : items) {
            JSONObject emoji = new JSONObject();
            emoji.put("fileId", item.fileId);
            emoji.put("width", item.width);
            emoji.put("height", item.height);
            emoji.put("size", item.size);
            emojis.put(emoji);
        }
        return new JSONObject().put("emojis", emojis);
    }

    /**
     * Adds stickers (by file id) to the collection, then tells the sticker panels to reload.
     *
     * @param inManagerView whether the sticker manager page asked, passed on with the reload
     */
    public void addExpressionDatas(List<ExpressionDatas.ExpressionItem> items, final boolean inManagerView) {
        // Null or empty input does nothing: no request and no toast.
        if (items == null || items.isEmpty()) {
            return;
        }
        String body;
        try {
            body = buildAddBody(items).toString();
        } catch (JSONException e) {
            // If the body cannot be built, nothing is sent and the user is not told.
            return;
        }
        EmOkHttp.postJson().url(NewAPIConst.addMsgExpressionUrl)
                .content(body)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Success is judged by the code field in the JSON body, not by the HTTP
                        // status.
                        if (response != null && response.optInt("code") == 200) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("57074", "添加成功"));
                            // inManagerView is carried on the event so that receivers know the
                            // manager page asked.
                            EventBus.getDefault().post(new NotifyUserCollectEvent(inManagerView));
                        } else {
                            // The server's msg is shown when it is non-empty; otherwise the
                            // fallback "添加失败" text is shown.
                            String msg = response == null ? "" : response.optString("msg");
                            AppToast.toastShort(msg.isEmpty() ? LanguageUtil.getTextFromId("57075", "添加失败") : msg);
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("57075", "添加失败"));
                    }
                });
    }
}
