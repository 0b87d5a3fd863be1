/*
 * Bridge command that returns the devices found so far by the search, as held by
 * LocalBluetoothManager. After checking that bluetooth is marked open, it converts each found
 * SearchResult with the manager's getJSONObjectFromSearchResult and answers the resulting objects
 * under devices.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import com.inuker.bluetooth.library.search.SearchResult;
import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetBluetoothDevices implements MainProCommand {
    public CommandGetBluetoothDevices() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        获取所有已发现的蓝牙设备
        回调返回参数
        devices	Array.<Object>	搜索到的设备列表
        */

        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }

            List<SearchResult> foundDevices = LocalBluetoothManager.getInstance().getFoundDevices();
            // The array is filled in list order, so devices keep the order the manager gives them.
            final JSONArray jsonArray = new JSONArray();
            // A null or empty found list still gives a success answer, with devices as an empty
            // array.
            if (foundDevices != null && foundDevices.size() > 0) {
                for (int i = 0; i < foundDevices.size(); i++) {
                    final SearchResult searchResult = foundDevices.get(i);
                    JSONObject device = LocalBluetoothManager.getInstance().getJSONObjectFromSearchResult(searchResult);
                    // A null conversion is left out, so the array may hold fewer entries than
                    // foundDevices.
                    if (device != null) {
                        jsonArray.put(device);
                    }
                }
            }
            JSONObject resultObject = AppJsonUtils.getSuccessObject();
            resultObject.put("devices", jsonArray);
            dataCallBack.onCallBack(resultObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "getBluetoothDevices";
    }


}
