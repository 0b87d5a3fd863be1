package com.zalmevel.app.businesskit.command.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.JSNameConstants;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.iapp.api.EditPdfByIapp;

import org.json.JSONObject;

/**
 * 编辑文件: opens the PDF in the iApp PDF editor (EditPdfByIapp) and answers the page with the editor's
 * result (errMsg "editFile:ok", localId, action "upload" or "close").
 */
public class CommandEditFile implements WebProCommand {

    @Override
    public String name() {
        return JSNameConstants.EDIT_FILE;
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject param, final CallBackFunction callBack) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", param.optString("filePath"));
        bundle.putString("fileSignData", param.optString("fileSignData"));
        bundle.putString("pdfAndroidOfficeSecret", param.optString("pdfAndroidOfficeSecret"));
        new EditPdfByIapp().editFile(activity, bundle, result -> callBack.onCallBack(result.toString()));
    }
}
