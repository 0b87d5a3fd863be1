/*
 * Shows a saving dialog while doInBackground runs. Because doInBackground returns null,
 * onPostExecute skips the refresh loop and only dismisses the dialog and notifies the listener.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.sydanor.pdf.handwriting.SPHandwritingImageInfo;

import org.json.JSONArray;

public class SaveHandwritingResultTask extends AsyncTask<Activity, Void, SparseArray<SPHandwritingImageInfo>> {

	private final IAppPDFView owner;
	public ProgressDialog progressDialog;

	public JSONArray mHandwritingJSONArray = new JSONArray();

	public SaveHandwritingResultTask(final IAppPDFView owner) {
		this.owner = owner;
	}

	@Override
	public void onPostExecute(SparseArray<SPHandwritingImageInfo> result) {
		super.onPostExecute(result);

		progressDialog.dismiss();

		if (result != null) {
			// Keys of a non-null result are pages passed to refresh.
			for (int i = 0; i < result.size(); i++) {
				owner.mViewImpl.refresh(result.keyAt(i));
			}
		}

		if (owner.listener != null) {
			owner.listener.onHandwritingSaved(null);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(owner.activity, "", "正在保存...");
	}

	@Override
	public SparseArray<SPHandwritingImageInfo> doInBackground(Activity... params) {
		return null;
	}

}
