// Stand-in for the Topsec VPN client SDK (a VPNApi that VPNFactory finds by its name), as on a phone without it.
package standin.vendor;

import android.app.Activity;

import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;
import com.zalmevel.app.util.toast.AppToast;

/** The Topsec client is not available: the login tells the user so and fails. */
public class TopsecVPNStandIn implements VPNApi {

    static final String NOT_AVAILABLE = "Topsec VPN client is not available";

    @Override
    public void openVPNLoginAcitivity(Activity activity, VPNLoginResult result) {
        AppToast.toastShort(NOT_AVAILABLE);
        if (result != null) result.afterVPNLoginFailed();
    }

    @Override
    public void reLoginVPN(Activity activity, VPNLoginResult result, String host, String account, String password) {
        if (result != null) result.afterVPNLoginFailed();
    }
}
