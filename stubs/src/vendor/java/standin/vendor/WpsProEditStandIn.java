// Stand-in for the WPS Office Pro SDK's document editing service (EidtFileApi).
package standin.vendor;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.OpenWpsUtil;
import com.zalmevel.app.util.edit.EidtFileApi;

import org.json.JSONObject;

/** Hands the file ("filePath") to the WPS Office Pro app with a view intent; the app sends nothing back. */
public class WpsProEditStandIn implements EidtFileApi {

    public static final String WPS_PRO_PACKAGE = "com.kingsoft.moffice_pro";

    @Override
    public void editFile(FragmentActivity activity, Bundle args, ActivityResultCallback<JSONObject> callback) {
        OpenWpsUtil.openOfficeByWPS(activity, args.getString("filePath"), WPS_PRO_PACKAGE);
    }
}
