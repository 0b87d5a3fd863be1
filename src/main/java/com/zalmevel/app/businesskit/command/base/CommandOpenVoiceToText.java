/*
 * Bridges a JS request to record speech and return its transcript. execute asks for RECORD_AUDIO;
 * once it is granted, showBuilder shows a dialog for a title, and the dialog's finish button
 * launches IatAdvancedActivity with that title. The activity's result becomes a JSON reply to JS:
 * a success object with the recognized fields on RESULT_OK, otherwise a cancel object. If
 * permission is denied, the user sees only a toast and JS gets no reply.
 */
package com.zalmevel.app.businesskit.command.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.ui.IatAdvancedActivity;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开语音转文字页面，并把识别结果回传给JS
 */

public class CommandOpenVoiceToText implements WebProCommand {

    /**
     * Holds the last result values; they live on the command instance and are overwritten on each
     * successful return from IatAdvancedActivity.
     */
    String id;
    String txt;
    long duration;
    String name;

    String textJson;


    /**
     * 申请麦克风权限后弹出输入标题的对话框
     *
     * @param activity         :    FragmentActivity
     * @param view             :　　　View
     * @param JsonObjectParams :     数据内容
     * @param callbackFuntion:     java通知js的接口
     */
    public void execute(final FragmentActivity activity, View view, JSONObject JsonObjectParams, final CallBackFunction callbackFuntion) {
        try {
            AppJsonUtils.getSuccessObject();
            // Any exception while setting up or requesting the permission is printed and
            // swallowed, which leaves JS without a reply.
            new EMobilePermission()
                    .setRemindMsg(LanguageUtil.getTextFromId(activity, "54898", "语音输入功能需要使用麦克风权限，请允许"))
                    .setContext(activity)
                    .setPermission(Manifest.permission.RECORD_AUDIO)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            showBuilder(activity,callbackFuntion);
                        }

                        @Override
                        public void onAtLeastOneDeny(String... perName) {
                            AppToast.toastShort("无语音权限");
                        }
                    }).request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    private void showBuilder(FragmentActivity activity,CallBackFunction callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancellable, so the finish button is the only way to close the dialog, and closing
        // it always leads to the recognition screen.
        builder.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View contentView = inflater.inflate(R.layout.dialog_comment, null);
        TextView tv_finish = contentView.findViewById(R.id.tv_finish);
        EditText edit_leave_msg = contentView.findViewById(R.id.edit_leave_msg);
        builder.setView(contentView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, then passes the typed title as the titleName extra;
                // an untouched field is passed as an empty string.
                dialog.dismiss();
                Intent intent = new Intent(activity, IatAdvancedActivity.class);
                intent.putExtra("titleName", edit_leave_msg.getText().toString());
                // AvoidOnResult delivers the result to the callback below, so the host activity
                // needs no onActivityResult handling.
                final AvoidOnResult fragment = new AvoidOnResult(activity);
                fragment.startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if(resultCode == Activity.RESULT_OK){
                            txt = data.getStringExtra("txt");
                            id = data.getStringExtra("id");
                            name = data.getStringExtra("name");
                            textJson = data.getStringExtra("textJson");
                            // Defaults to 0 when the result carries no duration.
                            duration = data.getLongExtra("duration",0);
                            JSONObject result = AppJsonUtils.getSuccessObject();
                            // A JSONException is caught, so the callback still fires with whatever
                            // fields were put before it.
                            try {
                                result.put("errCode", 0);
                                result.put("errMsg", "ok");
                                result.put("clientType", "Android");
                                result.put("id", id);
                                result.put("txt", txt);
                                result.put("name", name);
                                result.put("duration",duration);
                                result.put("textJson",textJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callBack.onCallBack(result.toString());
                            Log.e("xunfei4","Resultjson:"+result.toString());
                        }else {
                            JSONObject result = AppJsonUtils.getCancelObject();
                            callBack.onCallBack(result.toString());
                        }
                    }
                });
            }
        });



    }

    /**
     * 命令名字唯一标色
     *
     * @return :String
     */
    public String name() {
        return "openAudioRecordTotext";
    }
}
