/*
 * Sends the entity's pubDigest as an authorized JSON POST. The callback's BaseResponse<Integer>
 * type argument tells HttpClient how to parse the reply. Only a reply with code 0 and a non-null
 * result reaches listener.
 */
package status;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;

import org.json.JSONException;
import org.json.JSONObject;

import http.HttpClient;
import store.EntityStore;

/**
 * Asks the certificate server for a certificate's status (0 valid, 1 disabled, 2 expired, 3
 * revoked); a revoked answer is also stored on the entity.
 */
public class CertStatusChecker {

    public interface Listener {
        void onStatus(int status);
    }

    public static void check(MobileCertEntity entity, Listener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("pubDigest", entity.getPubDigest());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null context makes HttpClient use the SDK manager's context for the server address and
        // the token.
        HttpClient.RequestBuilder2 request = HttpClient.RequestBuilder2.create(null).path("app/cert/mobileSeal/cert-status");
        request.body = body.toString();
        request.isJson = true;
        request.needAuth = true;
        HttpClient.execute(request, new QHttpCallback<BaseResponse<Integer>>() {
            @Override
            public void onSuccess(BaseResponse<Integer> response) {
                if (response.code == 0 && response.result != null) {
                    // The entity is saved only when the flag changes, so a repeated revoked answer
                    // writes nothing. This code never clears the flag.
                    if (response.result == 3 && !entity.isCertRevoke()) {
                        entity.setCertRevoke(true);
                        EntityStore.instance.save(entity);
                    }
                    listener.onStatus(response.result);
                }
            }

            @Override
            public void onError(int errCode, Exception e) {
            }
        });
    }
}
