/*
 * Handles "udpRequest" by reading udpAddress and data from the JSON through Utils.getDataFromJson
 * and sending the data over UDP on a new background thread. The values are also kept in public
 * fields, and the callback in mFunction.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.net.NetVertifyUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 发送UDP数据
 **/
public class CommandUdpRequest implements WebProCommand {

    private CallBackFunction mFunction;

    public String data;
    public String udpAddress;

    @Override
    public String name() {
        return "udpRequest";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject webJson, CallBackFunction function) throws Exception {
        mFunction = function;
        udpAddress = Utils.getDataFromJson(webJson, "udpAddress");
        data = Utils.getDataFromJson(webJson, "data");
        // a web command runs on the UI thread: the send goes off it
        final String address = udpAddress, text = data;
        new Thread(() -> NetVertifyUtil.sendUdpDataWithNoThread(address, text)).start();
    }

}
