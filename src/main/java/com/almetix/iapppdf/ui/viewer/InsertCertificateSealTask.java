/*
 * Inserts a certificate seal in the background behind a progress dialog. onPreExecute shows the
 * dialog, and doInBackground checks the page count, encodes the certificate and seal data, and
 * calls owner.insertCertificateSeal. onPostExecute dismisses the dialog, refreshes the document
 * only on result 0, and reports success and the code to the listener.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.almetix.iapppdf.listener.OnInsertKGSealCompleteListener;
import com.almetix.signatureserver.SignatureInfo;

import java.io.UnsupportedEncodingException;

public class InsertCertificateSealTask extends AsyncTask<Void, Void, Integer> {
	private final Bitmap signBitmap;
	private final float scale;
	private final String fileName;
	private final String imagePath;
	private final SignatureInfo info;
	private final OnInsertKGSealCompleteListener listener;
	private final IAppPDFView owner;
	public ProgressDialog progressDialog;
	private final String certificate;
	private final String sealData;

	public InsertCertificateSealTask(final IAppPDFView owner, final String certificate, final String sealData,
			final Bitmap signBitmap, final float scale, final String fileName, final String imagePath,
			final SignatureInfo info, final OnInsertKGSealCompleteListener listener) {
		this.owner = owner;
		this.certificate = certificate;
		this.sealData = sealData;
		this.signBitmap = signBitmap;
		this.scale = scale;
		this.fileName = fileName;
		this.imagePath = imagePath;
		this.info = info;
		this.listener = listener;
	}

	@Override
	public Integer doInBackground(Void... params) {
		// The log says a cross-page seal needs at least two pages. Code 3008 reaches the listener
		// as a failure.
		if (owner.getPageCount() < 2) {
			Log.e("IAppPDFView", "页数不够，无法盖骑缝章，请在两页以上的文档重试");
			return 3008;
		}
		// 保存骑缝章需要传送的参数
		byte[] SignBuffer = null;
		byte[] SealBuffer = null;
		// If either certificate or sealData is null, both buffers stay null and
		// insertCertificateSeal is still called with nulls.
		if (certificate != null && sealData != null) {
			// The base64 certificate body is wrapped in PEM header and footer lines, and that
			// text, not raw DER, is sent as UTF-16LE bytes.
			String certificatePem = "-----BEGIN CERTIFICATE-----\n" + certificate + "\n-----END CERTIFICATE-----\n";
			try {
				SignBuffer = certificatePem.getBytes("UTF-16LE");
				SealBuffer = sealData.getBytes("UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		owner.insertCertificateSeal(signBitmap, scale, SignBuffer, SealBuffer, fileName, imagePath,
				info, null);
		// Once insertCertificateSeal returns, the result is 0, so the document is refreshed.
		return 0;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(owner.activity, "", "正在插入电子签章...");
	}

	@Override
	public void onPostExecute(Integer result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		boolean isSuccess = false;
		if (result == 0) {
			isSuccess = true;
			owner.refreshDocument();
		}
		if (listener != null) {
			listener.onResult(isSuccess, result);
		}
	}

}
