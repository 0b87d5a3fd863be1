/*
 * Stamps one seal annotation on each page of an inclusive, 1-based page range, using one rectangle
 * per page. doInBackground validates the inputs and returns 3001–3003 on failure. It then builds a
 * shared seal mark id, a SignID and UTF-16LE certificate and seal buffers, and writes an
 * annotation on each page, refreshing that page. onPostExecute dismisses the progress dialog,
 * refreshes the same pages on success, and reports the result code to the listener.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.ProgressDialog;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPPage;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.listener.OnInsertKGSealCompleteListener;
import com.almetix.signatureserver.SignatureInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public class InsertSealTask extends AsyncTask<Void, Void, Integer> {
	private final IAppPDFView owner;
	private final int startPage;
	private final int endPage;
	private final RectF[] rects;
	private final String filePath;
	private final SignatureInfo info;
	private final String imagePath;
	private final String certificate;
	private final String sealData;
	private final OnInsertKGSealCompleteListener listener;
	public ProgressDialog progressDialog;

	public InsertSealTask(final IAppPDFView owner, final int startPage, final int endPage, final RectF[] rects,
			final String filePath, final SignatureInfo info, final String imagePath, final String certificate,
			final String sealData, final OnInsertKGSealCompleteListener listener) {
		this.owner = owner;
		this.startPage = startPage;
		this.endPage = endPage;
		this.rects = rects;
		this.filePath = filePath;
		this.info = info;
		this.imagePath = imagePath;
		this.certificate = certificate;
		this.sealData = sealData;
		this.listener = listener;
	}

	@Override
	public Integer doInBackground(Void... params) {
		// startPage and endPage are 1-based and inclusive. An empty, reversed or out-of-range span
		// returns 3001.
		if (startPage < 1 || endPage > owner.getPageCount() || startPage > endPage) {
			return 3001;
		}
		int startPage = this.startPage;
		int endPage = this.endPage;
		RectF[] rects = this.rects;
		if (rects == null) {
			return 3002;
		}
		// Exactly one rectangle per page is required. Pages 2 to 4 need 3 rects, and any other
		// count returns 3003.
		if (rects.length != endPage - startPage + 1) {
			return 3003;
		}

		// The annotations' unique name is the last path segment of filePath.
		String uniqueID = new File(filePath).getName();
		long currentTime = System.currentTimeMillis();
		int certSealType = owner.getCertSealType(owner.certSeal);
		String sealMarkId = owner.getSealMarkId(info, imagePath, currentTime, certSealType);
		String dateTime = DateFormat.format("yyyyMMddHHmmss", currentTime).toString();
		String nonce = "";
		// Each draw is 48..83 appended as decimal text, so the nonce is 12 digits. SignID is the
		// 14-digit timestamp plus those 12 digits plus "D".
		for (int index = 0; index < 6; index++) {
			nonce += (new Random().nextInt(36) + 48);
		}
		String SignID = dateTime + nonce + "D";

		String certificatePem = "-----BEGIN CERTIFICATE-----\n" + certificate + "\n-----END CERTIFICATE-----\n";
		byte[] SignBuffer = null;
		byte[] SealBuffer = null;
		try {
			SignBuffer = certificatePem.getBytes("UTF-16LE");
			SealBuffer = sealData.getBytes("UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// pageNum is 0-based, and the rect index is its offset from startPage. With startPage 3,
		// pageNum 2 uses rects[0].
		for (int pageNum = startPage - 1; pageNum < endPage; pageNum++) {

			RectF rectF = rects[pageNum + 1 - this.startPage];
			// The RectF is converted to a left, top, right, bottom array for setRect.
			float[] rect = { rectF.left, rectF.top, rectF.left + rectF.width(), rectF.top + rectF.height() };

			SPPage page = owner.mSPView.getPages().getPage(pageNum);
			SPAnnotation annotation = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
			annotation.insertKGSeal(sealMarkId, SignBuffer, SealBuffer, SignID);
			annotation.setRotation(page.getRotation());
			annotation.setRect(rect);
			annotation.setUniqueName(uniqueID);
			annotation.setTitle(SPReaderViews.mUserName);
			annotation.setBlendMode("Multiply");
			annotation.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, SPAnnotation.Image_Type.JPEG,
					filePath);
			annotation.setKGSealTag();

			// Each page is redrawn with refreshPage(pageNum, false) right after its annotation is
			// written. onPostExecute later calls refresh over the same range.
			owner.mViewImpl.refreshPage(pageNum, false);
		}
		return 0;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(owner.activity, "", "正在插入电子签章...");
	}

	/**
	 * 插入完成后的回调，result==0表示成功，否则有异常
	 * 
	 * @param result
	 */
	@Override
	public void onPostExecute(Integer result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		boolean isSuccess = false;
		if (result == 0) {
			isSuccess = true;
			// This uses the same 0-based range as the insertion loop.
			for (int page = startPage - 1; page < endPage; page++) {
				owner.mViewImpl.refresh(page);
			}
		}
		if (listener != null) {
			listener.onResult(isSuccess, result);
		}
	}
}
