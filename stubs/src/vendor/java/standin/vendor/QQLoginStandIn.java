// Stand-in for the QQ sign-in SDK (IThirdLoginQQService), as on a phone without QQ.
package standin.vendor;

import android.content.Intent;

import com.zalmevel.app.util.autoservice.IThirdLoginQQService;

/** No QQ sign-in is ever started, so no result of one is waiting. */
public class QQLoginStandIn implements IThirdLoginQQService {

    @Override
    public void handleQQActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
