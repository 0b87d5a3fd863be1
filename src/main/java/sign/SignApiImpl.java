/*
 * Each method builds a JSON object starting from sid, adds its own fields and passes it to post.
 * post sends it through http.HttpClient.execute as an authorized JSON POST. The reply type
 * therefore comes from the caller's callback type or from HttpClient's path table.
 */
package sign;

import android.content.Context;

import com.google.gson.Gson;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import http.HttpClient;

/**
 * Sign session calls as JSON POSTs to the certificate server's app/cert/mobileSeal/sign/ paths.
 */
public class SignApiImpl implements SignApi {

    public SignApiImpl() {
    }

    private static void post(Context context, String path, JSONObject body, QHttpCallback callback) {
        HttpClient.RequestBuilder2 request = HttpClient.RequestBuilder2.with(context).path(path);
        request.body = body.toString();
        request.isPost = true;
        request.isJson = true;
        // needAuth attaches the stored bearer token when one is saved.
        request.needAuth = true;
        HttpClient.execute(request, callback);
    }

    /**
     * A put failure is printed and the object is returned as far as it was built.
     */
    private static JSONObject sid(String signSid) {
        JSONObject object = new JSONObject();
        try {
            object.put("signSid", signSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void bind(Context context, String signSid, List<String> sealIds, QHttpCallback callback) {
        JSONObject body = sid(signSid);
        try {
            // The seal ids go out as a string array under sealIds, in list order.
            body.put("sealIds", new JSONArray(sealIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "app/cert/mobileSeal/sign/bind", body, callback);
    }

    @Override
    public void unbind(Context context, String signSid, QHttpCallback callback) {
        post(context, "app/cert/mobileSeal/sign/unbind", sid(signSid), callback);
    }

    @Override
    public void getSignDigest(Context context, String signSid, QHttpCallback callback) {
        post(context, "app/cert/mobileSeal/sign/get-digest", sid(signSid), callback);
    }

    @Override
    public void reportStatus(Context context, String signSid, String status, QHttpCallback callback) {
        JSONObject body = sid(signSid);
        try {
            body.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "app/cert/mobileSeal/sign/report-status", body, callback);
    }

    @Override
    public void submitSignResult(Context context, MobileCertSignResultBean result, QHttpCallback callback) {
        try {
            // Gson turns the bean into JSON text, which is parsed back into a JSONObject for post.
            // A parse failure goes straight to callback.onError with ERROR_PARSE on the calling
            // thread, not through the dispatcher.
            post(context, "app/cert/mobileSeal/sign/submit", new JSONObject(new Gson().toJson(result)), callback);
        } catch (JSONException e) {
            callback.onError(HttpClient.ERROR_PARSE, e);
        }
    }
}
