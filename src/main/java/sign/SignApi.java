/*
 * Requests of a sign session, each identified by its signSid, with the reply delivered to the
 * given callback.
 */
package sign;

import android.content.Context;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;

import java.util.List;

/**
 * Sign session calls to the certificate server.
 */
public interface SignApi {
    void bind(Context context, String signSid, List<String> sealIds, QHttpCallback callback);

    void unbind(Context context, String signSid, QHttpCallback callback);

    void getSignDigest(Context context, String signSid, QHttpCallback callback);

    void reportStatus(Context context, String signSid, String status, QHttpCallback callback);

    void submitSignResult(Context context, MobileCertSignResultBean result, QHttpCallback callback);
}
