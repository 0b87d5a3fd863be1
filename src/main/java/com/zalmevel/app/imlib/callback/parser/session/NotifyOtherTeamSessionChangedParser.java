/*
 * Handles a push about a changed session with another team. The info object is mapped to
 * OtherTeamSession, then the corp info for its tcid is fetched through UserInfoClient. Only when
 * that lookup returns at least one CorpInfo is the first entry's name set on the session. The
 * session is then forwarded to the notice handler.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.OtherTeamSession;
import com.zalmevel.app.imlib.sdk.request.UserInfoClient;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyOtherTeamSessionChangedParser extends CallbackParser {
    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        if (result.has("info")) {
            OtherTeamSession session = GsonUtil.getObject(result.getJSONObject("info").toString(), OtherTeamSession.class);

            // Delivery happens later, inside the lookup callback, so parse returns before the
            // handler is notified; the anonymous callback captures session for that later step.
            UserInfoClient.getInstance().GetCorpInfo(0, Collections.singletonList(session.getTcid()), new ResultCallback<List<CorpInfo>>() {
                @Override
                public void onSuccess(List<CorpInfo> obj) {
                    if (obj == null || obj.isEmpty()) {
                        return;
                    }

                    CorpInfo corpInfo = obj.get(0);
                    session.setCorp_name(corpInfo.getName());

                    try {
                        LibHandlerStub.getInstance().getNoticeHandler().onOtherTeamSessionChanged(session);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // A failed lookup is ignored, so the change is never forwarded.
                @Override
                public void onError(ErrorMsg error) {

                }
            });
        }
    }
}
