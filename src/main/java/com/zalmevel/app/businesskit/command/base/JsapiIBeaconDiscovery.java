/*
 * Starts iBeacon discovery for a web page by handing the requested uuids array to the fragment of
 * the hosting WebViewActivity, then reports success to the bridge. The array is forwarded whether
 * it is filled, empty or absent. Discovery is skipped only when the request object is null or the
 * host is not a WebViewActivity, and success is reported in those cases too. The private helpers
 * check location providers, open the location or Bluetooth settings screens and test a permission,
 * using the request codes held in the fields.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsapiIBeaconDiscovery implements WebProCommand {
    /**
     * Request codes passed to startActivityForResult, which keep the settings screens apart when
     * their results come back to the activity.
     */
    private int ACTIVITY_CODE_GPS = 101;
    private int ACTIVITY_CODE_OPEN_BLE = 102;
    private int ACCESS_LOCATION = 103;
    private BluetoothAdapter mBleAdapter;

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject object, CallBackFunction callBackFunction) throws Exception {
        if (object != null) {
            JSONArray array = object.optJSONArray("uuids");
            if (array != null && array.length() > 0) {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).getFragment().startBeaconDiscovery(array);
                }
            } else {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).getFragment().startBeaconDiscovery(array);
                }
            }
        }
        // Reached even when object is null or the host is not a WebViewActivity, so those requests
        // also get a success reply.
        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
    }
    /**
     * Returns true if either GPS or network location is enabled; it reports false only when both
     * providers are off.
     */
    private boolean isOpenGPS(Activity activity){
        // 判断定位服务（GPS或网络定位）是否打开
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network){
            return true;
        }
        return false;
    }
    private void openGps(Activity activity){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent,ACTIVITY_CODE_GPS);
    }
    private void openBlueTooth(Activity activity){
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent,ACTIVITY_CODE_OPEN_BLE);
    }
    /**
     * method holds a permission name, and the result is true only when that permission is
     * currently granted to the context.
     */
    private boolean check(Context context,String method){
        return ContextCompat.checkSelfPermission(context,method) == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    public String name() {
        return "startBeaconDiscovery";
    }
}
