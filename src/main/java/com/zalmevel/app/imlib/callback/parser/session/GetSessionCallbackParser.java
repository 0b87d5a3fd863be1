/*
 * Parses paged session-list replies, including the home session list, for a PageResultCallback.
 * The opcode decides only whether a debug line is logged, and both list kinds are decoded the same
 * way. The datas array becomes IMSession objects, and the second onSuccess argument reports
 * whether ver_read_flag is the string "1".
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class GetSessionCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);
        if (!(callback instanceof PageResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        // optLong returns 0 when opcode is absent, so a reply without it is treated as not the
        // home list.
        boolean isHomeSession = result.optLong("opcode") == SdkOpCode.kOPGetHomeSessionList.getCode();
        PageResultCallback<IMSession> pageresultCallBack = (PageResultCallback<IMSession>) callback;
        if (isHomeSession) AppLog.d("CONVERSATION", "<------- native callback home session");
        ErrorMsg errorMsg = getResultMsg(result);
        // error codes 50002, 20000 and 10001 are handled like success
        if (errorMsg.isSuccess() || errorMsg.getErrorCode() == 50002 || errorMsg.getErrorCode() == 20000
                || errorMsg.getErrorCode() == 10001 ) {
            List<IMSession> datas = new ArrayList<>();
            // Without a datas key the callback still gets an empty list, never null.
            if (result.has("datas")) {
                datas.addAll(GsonUtil.getObjects(result.getJSONArray("datas").toString(), IMSession.class));
            }
            // A missing ver_read_flag, or any value other than "1", gives false.
            pageresultCallBack.onSuccess(datas, result.has("ver_read_flag") && "1".equals(result.getString("ver_read_flag")));
        }else {
            pageresultCallBack.onError(errorMsg);
        }
    }
}
