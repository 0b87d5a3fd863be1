// Stand-in for the WeChat SDK (IThirdLoginWeChatService: share, invoice, payment), as on a phone without WeChat.
package standin.vendor;

import android.content.Context;

import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.thirdlogin.callback.WeChatPayCallBack;
import com.zalmevel.app.util.toast.AppToast;

/** WeChat is not installed: share and invoice tell the user so, a payment stays unpaid (code -5, unsupported). */
public class WeChatStandIn implements IThirdLoginWeChatService {

    static final String NOT_INSTALLED = "WeChat is not installed";

    @Override
    public void ShareFileToWeiXin(String filePath, String fileName, Context context) {
        AppToast.toastShort(NOT_INSTALLED);
    }

    @Override
    public void openWeChatInvoice() {
        AppToast.toastShort(NOT_INSTALLED);
    }

    @Override
    public void weChatPay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr,
                          String timeStamp, String sign, WeChatPayCallBack callBack) {
        if (callBack != null) callBack.onPaySuccess(-5, "wechat");
    }
}
