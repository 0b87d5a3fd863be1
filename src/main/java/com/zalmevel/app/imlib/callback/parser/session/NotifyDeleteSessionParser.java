/*
 * Forwards a session-deleted push to the notice handler. Only the info object of the reply is
 * mapped, to IMSession.Info, and it is wrapped in an otherwise new IMSession.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDeleteSessionParser extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        // A reply without info is ignored and no handler call is made; an info value that is not
        // an object makes getJSONObject throw out of parse.
        if (result != null && result.has("info")) {

            JSONObject infoObj = result.getJSONObject("info");
            IMSession.Info info = GsonUtil.getObject(infoObj.toString(), IMSession.Info.class);
            IMSession imSession = new IMSession();
            imSession.info = info;
            LibHandlerStub.getInstance().getNoticeHandler().NotifyDeleteSession(imSession);
        }
    }
}
