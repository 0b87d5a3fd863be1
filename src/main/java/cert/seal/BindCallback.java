/*
 * Turns the server's reply to a session bind into a result for the owning CertSignImpl. On code 0
 * it calls the owner's start with the bound sid, then reports code 0 "SUCCESS" through
 * resultCallback. A non-zero code or a transport error is reported as code 102, with the server or
 * exception message.
 */
package cert.seal;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;

public class BindCallback extends QHttpCallback<BaseResponse> {

    public final CertSignImpl owner;
    public final String sid;

    public BindCallback(CertSignImpl owner, String sid) {
        this.owner = owner;
        this.sid = sid;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // Only code 0 counts as bound, and start runs before the caller is told of success.
        if (response.code == 0) {
            owner.start(sid);

            if (owner.resultCallback != null) {
                owner.resultCallback.todo(owner.buildResponse(0, "SUCCESS"));
            }
        } else {
            if (owner.resultCallback != null) {
                owner.resultCallback.todo(owner.buildResponse(102, String.format("App绑定会话失败，服务端错误信息[%s]", response.message)));
            }
        }
    }

    @Override
    public void onError(int code, Exception e) {
        if (owner.resultCallback != null) {
            owner.resultCallback.todo(owner.buildResponse(102, String.format("App绑定会话失败，服务端错误信息[%s]", e.getMessage())));
        }
    }

}
