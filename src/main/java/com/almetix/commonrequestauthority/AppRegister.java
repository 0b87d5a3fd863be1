package com.almetix.commonrequestauthority;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

/**
 * Registration of the reader's authorization code with the vendor's authority service. This build
 * has no authority service, so registration always ends refused: onPostExecute receives one entry
 * "-1,0,&lt;reason&gt;" (result code, seal type, message) and the reader keeps its unregistered
 * state. Started with execute(); the listener is told when the progress dialog should close.
 */
public class AppRegister extends AsyncTask<Void, Void, SparseArray<String>> {
    private static final String TAG = "AppRegister";
    /** Result code of a refused registration. */
    public static final String REFUSED = "-1";

    public static boolean DEBUG = false;
    /** Whether the code is checked for OFD (true) or PDF (false) use. */
    public static boolean requestCheckOfdType = false;

    /** Told when the registration's progress dialog should be closed. */
    public interface ProgressDialogListener {
        void onExitDialog();
    }

    private final Context context;
    private final String authorityCode;
    private ProgressDialogListener dialogListener;
    private ProgressDialog progressDialog;

    public AppRegister(Context context, String authorityCode, String signatureServer, String userId, String userName, String remark) {
        this.context = context;
        this.authorityCode = authorityCode;
    }

    public void setDialogListener(ProgressDialogListener listener) {
        this.dialogListener = listener;
    }

    public void closeDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onPreExecute() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, "", "正在验证授权...");
        }
    }

    @Override
    protected SparseArray<String> doInBackground(Void... params) {
        SparseArray<String> result = new SparseArray<>();
        String reason = (authorityCode == null || authorityCode.isEmpty()) ? "授权码为空" : "授权服务不可用，授权未通过";
        if (DEBUG) {
            Log.d(TAG, "register refused: " + reason + (requestCheckOfdType ? " (ofd)" : " (pdf)"));
        }
        result.put(0, REFUSED + ",0," + reason);
        return result;
    }

    @Override
    public void onPostExecute(SparseArray<String> result) {
        if (dialogListener != null) {
            dialogListener.onExitDialog();
        }
    }
}
