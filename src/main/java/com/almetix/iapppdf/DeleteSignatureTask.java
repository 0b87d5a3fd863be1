/*
 * Deletes a signature annotation in the background after checking the annotation's stored info,
 * then redraws the affected pages and reports the result. onPreExecute shows a progress dialog.
 * doInBackground decides whether deletion is allowed, then deletes either this one annotation or
 * every seal annotation that shares its batch ID, recording page indexes in pageIndexes.
 * onPostExecute dismisses the dialog, refreshes those pages and calls the completion listener.
 * pageIndexes is shared between the background step and the UI step, and AsyncTask runs these in
 * that order.
 */
package com.almetix.iapppdf;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.kgsignature.KGBase64;
import com.almetix.signatureserver.SignatureServer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DeleteSignatureTask extends AsyncTask<Void, Void, Boolean> {
    public final SPReaderViews readerViews;
    public final SPAnnotation annot;
    public final String password;
    public final String keySn;
    public final String annotationText;
    public ProgressDialog progressDialog;
    /**
     * Filled in doInBackground and read in onPostExecute. A page is added once for each annotation
     * deleted on it, so the same page can appear more than once.
     */
    public ArrayList<Integer> pageIndexes = new ArrayList<Integer>();

    public DeleteSignatureTask(SPReaderViews readerViews, SPAnnotation annot, String password, String keySn, String annotationText) {
        super();
        this.readerViews = readerViews;
        this.annot = annot;
        this.password = password;
        this.keySn = keySn;
        this.annotationText = annotationText;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        boolean isContain = false;
        KGBase64 base64 = new KGBase64();
        // The base info is decoded with this alphabet and read as UTF-16LE text. If the info is
        // null or the charset is unsupported, annotString stays empty.
        base64.setBase64Table("=ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
        byte[] baseInfo = annot.getAnnotBaseInfo();
        String annotString = "";
        if (baseInfo != null) {
            try {
                baseInfo = base64.decode(baseInfo);
                annotString = new String(baseInfo, "UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Text holding the version marker allows deletion without further checks. Otherwise the
        // text must contain the password and the device must be online before the server is asked.
        if (annotString.contains("iAppPDF_V4.1")) {
            isContain = true;
        } else if (annotString.contains(password) && SignatureServer.checkNetConnected(readerViews.mContext)) {
            // the password must also be confirmed by the signature server
            isContain = SignatureServer.verifyPassword(password, keySn, annotationText);
        }
        if (isContain) {
            String batchId = annot.getAnnotBatchID();
            Log.d("SPReaderViews", "batchId = " + batchId);
            // With a batch ID, the result is reset to false and becomes true only if some page
            // holds a matching seal. Without a batch ID, only this annotation is deleted.
            if (!TextUtils.isEmpty(batchId)) {
                ArrayList<SPAnnotation> annots = new ArrayList<SPAnnotation>();
                isContain = false;
                for (int i = 0; i < readerViews.pdfDoc.getPages().getCount(); i++) {
                    annots.clear();
                    // Walks each page's annotation chain through getNext and keeps only
                    // seal-subtype annotations whose batch ID equals the target.
                    SPAnnotation tmp = readerViews.pdfDoc.getPages().getPage(i).loadAnnotation();
                    while (tmp != null) {
                        if (tmp.getSubtype().equals("GoldGrid:AddSeal")) {
                            String id = tmp.getAnnotBatchID();
                            Log.d("SPReaderViews", "verifyKGSignature id = " + id);
                            if (!TextUtils.isEmpty(id) && id.equals(batchId)) {
                                annots.add(tmp);
                            }
                        }
                        tmp = tmp.getNext();
                    }
                    if (annots.size() == 0) {
                        continue;
                    }
                    isContain = true;
                    for (int j = 0; j < annots.size(); j++) {
                        // Each page index is read before delete is called on that annotation.
                        int index = annots.get(j).getPageIndex();
                        pageIndexes.add(index);
                        annots.get(j).delete();
                    }
                }
            } else {
                int index = annot.getPageIndex();
                pageIndexes.add(index);
                annot.delete();
                isContain = true;
            }
        }
        return isContain;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(readerViews.mContext, "", "正在删除签章...");

    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        progressDialog.dismiss();
        // Each recorded page is re-rendered in the document and then refreshed in the view.
        if (pageIndexes.size() != 0) {
            for (int i = 0; i < pageIndexes.size(); i++) {
                int index = pageIndexes.get(i);
                readerViews.pdfDoc.refreshPage(index, false);
                readerViews.pdfView.refresh(index);
            }
        }
        // If a listener is set, it gets 0 on success and 3004 when the check failed or nothing was
        // deleted.
        if (readerViews.mOnDeleteSignatureCompleteListener != null) {
            if (aBoolean) {
                readerViews.mOnDeleteSignatureCompleteListener.onDeleteSignature(0);
            } else {
                readerViews.mOnDeleteSignatureCompleteListener.onDeleteSignature(3004);
            }
        }
    }
}
