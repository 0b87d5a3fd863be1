/*
 * Saves pending handwriting according to owner.mDoctype, then clears it from mCopyView. PDF uses
 * mSPView.saveHandwriting with a stamp signature XML, OFD uses ofdView.saveHandwritingVector, and
 * any other type saves nothing. onPostExecute ignores the returned page list; it refreshes the
 * whole document and notifies the listener.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.SPReaderViews;

import java.util.ArrayList;

public class SaveHandwritingTask extends AsyncTask<Activity, Void, ArrayList<Integer>> {

	private final IAppPDFView owner;
	public ProgressDialog progressDialog;

	public SaveHandwritingTask(final IAppPDFView owner) {
		this.owner = owner;
	}

	@Override
	public ArrayList<Integer> doInBackground(Activity... params) {
		ArrayList<Integer> array = null;
		if (owner.mDoctype == SPView.DocType.PDF) {
			@SuppressWarnings("hiding")
			String xml = owner.getImportSignatureXml("Stamp", SPReaderViews.mUserName, "", null);
			array = owner.mSPView.saveHandwriting(owner.getUserName(), SPReaderViews.mUniqueName, xml);
		} else if (owner.mDoctype == SPView.DocType.OFD) {
			array = owner.ofdView.saveHandwritingVector(owner.getUserName());
		}
		// Clearing runs for every document type and only after the save call, so the strokes are
		// read before they are discarded.
		owner.mCopyView.clearHandwriting(false);
		return array;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(owner.activity, "", "正在保存...");
	}

	@Override
	public void onPostExecute(ArrayList<Integer> result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		owner.refreshDocument();
		if (owner.listener != null) {
			owner.listener.onHandwritingSaved(null);
		}
	}
}
