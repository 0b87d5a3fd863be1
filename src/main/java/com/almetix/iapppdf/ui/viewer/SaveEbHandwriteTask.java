/*
 * Saves handwriting bitmaps keyed by page in the background through
 * owner.afterSaveHandwritingInfo. Then, on completion, it closes the EB handwrite view, refreshes
 * every page key in the returned array, and notifies the listener.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.SparseArray;

public class SaveEbHandwriteTask extends AsyncTask<SparseArray<Bitmap>, Void, SparseArray<String>> {

	private final IAppPDFView owner;
	public ProgressDialog progressDialog;

	public SaveEbHandwriteTask(final IAppPDFView owner) {
		this.owner = owner;
	}

	@Override
	public SparseArray<String> doInBackground(SparseArray<Bitmap>... params) {
		SparseArray<String> pageRecords = owner.afterSaveHandwritingInfo(params[0]);
		// mEBHandwriteScale is reset to 0 once the save has finished.
		owner.mEBHandwriteScale = 0.0F;
		return pageRecords;
	}

	@Override
	public void onPreExecute() {
		progressDialog = ProgressDialog.show(owner.activity, "", "正在保存...");
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(SparseArray<String> result) {
		super.onPostExecute(result);

		progressDialog.dismiss();

		owner.doCloseEBHandwriteView();

		// Each key of the returned SparseArray is a page passed to refresh, so
		// afterSaveHandwritingInfo must not return null.
		for (int i = 0; i < result.size(); i++) {
			owner.mViewImpl.refresh(result.keyAt(i));
		}

		if (owner.listener != null) {
			owner.listener.onHandwritingSaved(null);
		}
	}

}
