/*
 * Discards both the reply and the error of a request, as used for the unbind in CertSignImpl; the
 * owner argument is not stored.
 */
package cert.seal;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;

public class EmptyCallback extends QHttpCallback<BaseResponse> {

    public EmptyCallback(CertSignImpl owner) {
    }

    @Override
    public void onSuccess(BaseResponse response) {
    }

    @Override
    public void onError(int code, Exception e) {
    }
}
