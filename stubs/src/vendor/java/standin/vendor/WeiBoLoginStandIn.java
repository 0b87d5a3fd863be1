// Stand-in for the Weibo sign-in SDK (IThirdLoginWeiBoService), as on a phone without Weibo.
package standin.vendor;

import android.content.Intent;

import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;

/** No Weibo sign-in is ever started, so no result of one is waiting. */
public class WeiBoLoginStandIn implements IThirdLoginWeiBoService {

    @Override
    public void handleWeiBoActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
