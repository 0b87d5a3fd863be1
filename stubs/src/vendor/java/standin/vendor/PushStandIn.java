// Stand-in for the vendor push SDKs (Huawei, Honor, Xiaomi, Oppo, Vivo, Google), as on a phone without their push services.
package standin.vendor;

import android.app.Activity;
import android.content.Context;

import com.zalmevel.app.util.autoservice.IGetGooglePushInfoService;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.autoservice.IHuaweiInitService;

/** No vendor push here: no push is supported, no token is issued, tags and settings go nowhere. */
public class PushStandIn implements IGetHuaweiPushInfoService, IGetHonorPushInfoService, IGetXiaomiPushInfoService,
        IGetOppoPushInfoService, IGetVivoPushInfoService, IGetGooglePushInfoService, IHuaweiInitService {

    @Override
    public String getHuaweiPushToken() {
        return "";
    }

    @Override
    public void setTag(Context context, String tag) {
    }

    @Override
    public void clearTag(Activity activity, String tag) {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isSupportHonorPush() {
        return false;
    }

    @Override
    public void obtainTokenFromHonor() {
    }

    @Override
    public String getHonorPushToken() {
        return "";
    }

    @Override
    public void clearToken() {
    }

    @Override
    public void updatePushConfig() {
    }

    @Override
    public void init(Context context, String appId, String appKey) {
    }

    @Override
    public String getXiaomiPushToken(Context context) {
        return "";
    }

    @Override
    public void updatePushConfig(Context context) {
    }

    @Override
    public void clearTag(Context context, String tag) {
    }

    @Override
    public String getOppoPushToken() {
        return "";
    }

    @Override
    public boolean isSupportOppoPush() {
        return false;
    }

    @Override
    public String getVivoPushToken() {
        return "";
    }

    @Override
    public boolean isSupportVivoPush() {
        return false;
    }

    @Override
    public String getGooglePushToken() {
        return "";
    }

    @Override
    public void setAutoInitEnabled(Activity activity, boolean enabled) {
    }
}
