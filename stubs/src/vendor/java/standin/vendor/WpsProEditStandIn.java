// Stand-in for the WPS Office Pro SDK's document editing service (EidtFileApi).
package standin.vendor;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.edit.EidtFileApi;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

import java.io.File;

/** Hands the file ("filePath") to the WPS Office Pro app with a view intent; the app sends nothing back. */
public class WpsProEditStandIn implements EidtFileApi {

    public static final String WPS_PRO_PACKAGE = "com.kingsoft.moffice_pro";

    @Override
    public void editFile(FragmentActivity activity, Bundle args, ActivityResultCallback<JSONObject> callback) {
        File file = new File(args.getString("filePath"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(WPS_PRO_PACKAGE);
        intent.setDataAndType(FileProviderUtils.getUriForFile(activity, file), AppFileUtils.getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLog.e("WpsProEditStandIn", "open " + file + ": " + e.getMessage());
        }
    }
}
