/*
 * Saves a single handwriting view for one page in the background. On completion it dismisses the
 * dialog, optionally refreshes owner.mCurrentPage, detaches the owner's write view, resets
 * mCurrentPage to -1 and notifies the listener.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.AsyncTask;

public class SaveHandwriteTask extends AsyncTask<Void, Void, Void> {

	private final IAppPDFView owner;
	private final PDFHandWriteView handWriteView;
	private final Rect rect;
	private final int pageIndex;
	private final boolean refreshAfter;
	public ProgressDialog progressDialog;

	public SaveHandwriteTask(final IAppPDFView owner, final PDFHandWriteView handWriteView, final Rect rect,
			final int pageIndex, final boolean refreshAfter) {
		this.owner = owner;
		this.handWriteView = handWriteView;
		this.rect = rect;
		this.pageIndex = pageIndex;
		this.refreshAfter = refreshAfter;
	}

	@Override
	public Void doInBackground(Void... params) {
		owner.saveHandwrite(false, handWriteView, rect, pageIndex);
		return null;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(owner.activity, "", "正在保存...");
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (refreshAfter) {
			// This must run before mCurrentPage is reset to -1 below, or the refresh would target
			// -1.
			owner.mViewImpl.refresh(owner.mCurrentPage);
		}
		if (owner.mWriteView != null) {
			// Clears the task's own handWriteView, but only while owner.mWriteView is set. Nulling
			// mWriteView marks that no write view is open any more.
			handWriteView.doClearHandwriteInfo();
			owner.mContainerLayout.removeView(owner.mWriteView);
			owner.mWriteView = null;
		}
		owner.mCurrentPage = -1;
		if (owner.listener != null) {
			owner.listener.onHandwritingSaved(null);
		}
	}

}
