/*
 * After a signed result is submitted, calls the owner's start with currentSid whether the
 * submission succeeds, fails on the server or errors.
 */
package cert.seal;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;

public class SignResultCallback extends QHttpCallback<BaseResponse> {
    public final CertSignImpl owner;

    public SignResultCallback(CertSignImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        owner.start(owner.currentSid);

        // The response code does not change what happens here.
        if (response.code == 0) {
        } else {

        }
    }

    @Override
    public void onError(int code, Exception e) {
        owner.start(owner.currentSid);
    }
}
