/*
 * Opens the PDF editor screen for a file described by a Bundle and turns its return into a JSON
 * reply for the caller. editFile copies filePath, fileSignData and pdfAndroidOfficeSecret into an
 * Intent and starts IappPdfV4Activity through AvoidOnResult. When that screen returns, it builds
 * the reply object and hands it to the callback.
 */
package com.zalmevel.iapp.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.edit.EidtFileApi;
import com.zalmevel.iapp.IappPdfV4Activity;

import org.json.JSONObject;

public class EditPdfByIapp implements EidtFileApi {
    private FragmentActivity activity;
    private ActivityResultCallback<JSONObject> activityResultCallback;


    @Override
    public void editFile(final FragmentActivity activity, Bundle bundle, final ActivityResultCallback<JSONObject> activityResultCallback) {
        // The fields keep the last activity and callback, but the result handler below reads the
        // final parameters, so each call answers its own callback.
        this.activity = activity;
        this.activityResultCallback = activityResultCallback;

        // Missing keys come back as null and are passed on as null extras.
        final String filePath = bundle.getString("filePath");
        String fileSignData = bundle.getString("fileSignData");
        String pdfAndroidOfficeSecret = bundle.getString("pdfAndroidOfficeSecret");
        Intent intent = new Intent(this.activity, IappPdfV4Activity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileSignData", fileSignData);
        intent.putExtra("pdfAndroidOfficeSecret", pdfAndroidOfficeSecret);

        new AvoidOnResult(activity).startForResult(intent, new AvoidOnResult.Callback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                JSONObject result = new JSONObject();
                try {
                    // Every return, cancel included, reports errCode 0 and "editFile:ok", and
                    // localId echoes the input path.
                    result.put("errMsg", "editFile:ok");
                    result.put("clientType", "Android");
                    result.put("errCode", 0);
                    result.put("localId", filePath);
                    // Only an OK result reports "upload". Cancel or any other code reports
                    // "close".
                    if (Activity.RESULT_OK == resultCode)
                        result.put("action", "upload");
                    else
                        result.put("action", "close");

                    activityResultCallback.onActivityResult(result);
                } catch (Exception e) {
                    // If a put fails, the callback is skipped and the error is only logged.
                    e.printStackTrace();
                }
            }
        });

    }
}
