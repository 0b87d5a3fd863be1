package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPAnnotation.Image_Type;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPFields;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPSignature;
import com.sydanor.pdf.core.kgsignature.KGBase64;
import com.sydanor.pdf.handwriting.SPHandwritingImageInfo;
import com.sydanor.pdf.viewer.SPView.DocType;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.signature.Asn1EncodingFile;
import com.almetix.iapppdf.signature.ISPUtils;
import com.almetix.iapppdf.signature.SignatureUtil;
import com.almetix.iapppdf.signature.SignatureUtil.SignSeal;
import com.almetix.iapppdf.signature.SignatureUtil.SignType;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.ToastUtils;
import com.almetix.signatureserver.CertificateInfo;
import com.almetix.signatureserver.ConnectStampSystemUtil;
import com.almetix.signatureserver.SignatureInfo;
import com.almetix.signatureserver.SignatureServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.kg.bouncycastle.asn1.ASN1InputStream;
import org.kg.bouncycastle.asn1.ASN1Sequence;
import org.kg.bouncycastle.asn1.DEROctetString;
import org.kg.bouncycastle.asn1.x509.X509CertificateStructure;
import org.kg.bouncycastle.crypto.digests.SM3Digest;

/**
 * Viewer that saves handwriting as an image or as vector ink, and writes company seals and SM2
 * signatures into PDF documents. Some OFD paths only show a toast.
 */
public class IAppPDFView extends SPReaderViews implements AlmetixConstant{
	
    //handwriting
    private boolean isHandwriting;
    private boolean isContinuousMode;
    private View anchorView;
    //是否显示红叉
    private boolean showRedCross = false;
    /**
     * -1 means no page is bound to pending handwriting. It is reset to -1 after each synchronous
     * save.
     */
    private int handwriteInfoPageIndex = -1;

	/**
	 * 保存手写信息（同步）
	 */
	public void doSaveHandwriteInfoSync(boolean isRefresh, boolean isPng, PDFHandWriteView handWriteView) {	
		Log.d("IAppPDFView", "doSaveHandwriteInfoSync(): called");
		// A read-only document returns here without saving and without notifying the listener.
		if(isReadOnly) {
			return;
		}
		
		//非手写及连续批注模式，或笔型不为0时，以图片形式保存
		if((!isHandwriting && !isContinuousMode) || handWriteView.getPenType() != 0){
			insertHandwriteAsImage(isRefresh,handWriteView,null,-1);
		} else {
			if(mDocType == DocType.PDF) {
				addVectorStamp(isRefresh,handWriteView, null, -1);
			} else if(mDocType == DocType.OFD) {
				//ofd暂不支持保存手写矢量图
				ToastUtils.showToast(mContext, "暂不支持ofd文档插入矢量批注功能。");
			}
		}
		// The view is cleared only when an anchor view was added. The page index is reset in
		// either case.
		if(anchorView != null) {
			handWriteView.doClearHandwriteInfo();
			rootLayout.removeView(anchorView);
			anchorView = null;
		}
		handwriteInfoPageIndex = -1;

		// The listener is called with null even when only the OFD toast was shown.
		if (mOnHandwritingSavedListener != null) {
			mOnHandwritingSavedListener.onHandwritingSaved(null);
		}
	}
	/**
	 * 保存手写信息
	 * @param isRefresh 刷新标记
	 * @param isPng 是否保存为png图片
	 */
	public void doSaveHandwriteInfo(boolean isRefresh, boolean isPng, PDFHandWriteView handWriteView) {	
		Log.d("IAppPDFView", "doSaveHandwriteInfo(): called");
		if(isReadOnly) {
			return;
		}

		//非手写及连续批注模式，或笔型不为0时，以图片形式保存
		if((!isHandwriting && !isContinuousMode) || handWriteView.getPenType() != 0){
			saveHandwriteAsync(isRefresh, isPng, handWriteView, null, -1);
		} else {
			if(mDocType == DocType.PDF) {
				saveHandwriteInfo(isRefresh,handWriteView,null,-1);
			} else if(mDocType == DocType.OFD) {
				//ofd暂不支持保存手写矢量图
				ToastUtils.showToast(mContext, "暂不支持ofd文档插入矢量批注功能。");
			}
		}
	}

	// 保存区域手写信息
	public void doSaveHandwriting() {
		Log.d("IAppPDFView", "doSaveHandwriting(): called");
		if(isReadOnly) {
			return;
		}
		
		// Handwriting is switched off before saving, so no new strokes are added while the save
		// runs.
		pdfView.setHandwritingStatus(false);
		
    	if(!isHandwriting && !isContinuousMode){
			//此任务未被执行
			new AsyncTask<Activity, Void, SparseArray<SPHandwritingImageInfo>>() {
				public ProgressDialog progressDialog;
				public JSONArray jsonArray = new JSONArray();

				@Override
				public void onPostExecute(SparseArray<SPHandwritingImageInfo> result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					//刷新缩略图
					for(int i=0;i<result.size();i++){
						pdfView.refresh(result.keyAt(i));
					}

					if (mOnHandwritingSavedListener != null) {
						mOnHandwritingSavedListener.onHandwritingSaved(null);
					}
				}

				@Override
				public void onPreExecute() {
					super.onPreExecute();
					progressDialog = ProgressDialog.show(mContext, "", "正在保存...");
				}

				@Override
				public SparseArray<SPHandwritingImageInfo> doInBackground(Activity... params) {
					return null;
				}
			};
			// Outside handwriting and continuous mode, nothing is saved and only this toast is
			// shown.
			ToastUtils.showToast(mContext, "暂不支持通用版手笔分离的图片方式保存！");
    	}else{
			new AsyncTask<Activity, Void, ArrayList<Integer>>() {
				public ProgressDialog progressDialog;

				@Override
				public ArrayList<Integer> doInBackground(Activity... params) {
					ArrayList<Integer> indexes = null;
					if(mDocType == DocType.PDF) {
						//保存区域手写批注
						String tempUniqueName = buildAnnotationInfo("Stamp", mUserName, "", null);
						// buildAnnotationInfo runs on the background thread along with the save.
						indexes = pdfView.saveHandwriting(getUserName(), mUniqueName, tempUniqueName);
					} else if(mDocType == DocType.OFD) {
						indexes = pdfView.saveHandwritingVector(getUserName());
					}

					// Strokes are cleared after saving for both document types. Pages that were
					// never saved are cleared too.
					pdfView.clearHandwriting(false);
					return indexes;
				}

				@Override
				public void onPreExecute() {
					super.onPreExecute();
					progressDialog = ProgressDialog.show(mContext, "", "正在保存...");
				}

				@Override
				public void onPostExecute(ArrayList<Integer> result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					//刷新缩略图
					refreshDocument();
					if (mOnHandwritingSavedListener != null) {
						mOnHandwritingSavedListener.onHandwritingSaved(null);
					}
				}
			}.execute(new Activity[0]);
    	}
	}

	//提交定制公章签章请求(gb)
	public void doSaveGBKGSeal(final String sealImagePath,final float width,final float height, final float left,final float top, final int pageIndex, final SignatureInfo signatureInfo,ConnectStampSystemUtil util) throws IOException, NoSuchAlgorithmException, JSONException {
		if (isReadOnly) {
			return;
		}
		if (signatureInfo == null){
			throw new RuntimeException("印章信息为空！");
		}
		if(pageIndex >= 0 && pageIndex <= pdfDoc.getPages().getCount() - 1) {
			signatureInfo.checkOFDSealData();
			String sealVersion = signatureInfo.getSealVersion();
			String hash = SignatureUtil.getInstance().getKGHash(pdfDoc);
			//公章
			if(sealVersion.equals("4")){
				// The hash string is digested as bytes in the platform default charset. SM3 output
				// is 32 bytes.
				byte[] kghashEnds = hash.getBytes();
				SM3Digest sm3 = new SM3Digest();
				sm3.update(kghashEnds, 0, kghashEnds.length);
				byte[] sm3Result = new byte[sm3.getDigestSize()];
				sm3.doFinal(sm3Result, 0);
				String signatureBase64 = util.textSign(sm3Result).getGbSignature();
				Log.i("IAppPDFView", "====doSaveGBKGSeal GB signatureBase64:"+signatureBase64);
				KGBase64 kgBase64 = new KGBase64();
				byte[] gbsignResultde =  kgBase64.decode(signatureBase64);
				// The decoded signature must be a sequence whose element 1 is an octet string
				// holding a DER certificate. Any other shape throws a ClassCastException.
				ASN1Sequence asn2 = ASN1Sequence.getInstance(gbsignResultde);
				DEROctetString derObj = (DEROctetString)asn2.getObjectAt(1);
				byte[] signeddata =  derObj.getOctets();
				org.kg.bouncycastle.asn1.ASN1InputStream datIn = new org.kg.bouncycastle.asn1.ASN1InputStream(signeddata);
				ASN1Sequence seq = (ASN1Sequence) datIn.readObject();
				X509CertificateStructure x509 = new X509CertificateStructure(seq);
				datIn.close();
				signatureInfo.checkCertIsInList(signeddata);
				// PEM证书
				String certPem = "-----BEGIN CERTIFICATE-----\n"
						+ Base64.encodeToString(signeddata, Base64.NO_WRAP)
						+ "\n-----END CERTIFICATE-----\n";
				byte[] derCertData = null;
				byte[] sealData = null;
				try {
					// UTF-16LE stores two bytes per character, so "AB" becomes 41 00 42 00. If
					// encoding fails, both arrays stay null and are passed on as null.
					derCertData = certPem.getBytes("UTF-16LE"); // pdf要求文件头文件尾
					sealData = signatureBase64.getBytes("UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Only SINGLE and QFZ write anything. Any other seal mode returns without a seal.
				SignSeal signSeal = SignatureUtil.getInstance().getSignSeal();
				if(signSeal == SignSeal.SINGLE) {// 单页签章
					// The rectangle is left, top, right, bottom. With left 100, top 200, width 50
					// and height 40 it is {100, 200, 150, 240}.
					float[] sealRect = new float[] { left, top, left + width,top + height };
					// The unique name is the image file name, so "/sdcard/seal.jpg" gives
					// "seal.jpg".
					String uniqueName = new File(sealImagePath).getName();
					// Existing seals are counted before the new annotation is added, so the count
					// does not include it.
					String sealInfo = buildSealInfo(signatureInfo,hash,System.currentTimeMillis(),countSealAnnotations(pdfDoc));
					SPPage page = pdfDoc.getPages().getPage(pageIndex);
					SPAnnotation annot = page
							.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
					// The annotation takes the page rotation so the seal image turns with the
					// page.
					annot.setRotation(page.getRotation());
					annot.setRect(sealRect);
					annot.setUniqueName(uniqueName);
					annot.setTitle(mUserName);
					
					// 设置图片外观数据
					annot.setBlendMode("Multiply");
					// 将图片外观数据显示到注解上
					annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD,Image_Type.JPEG, sealImagePath);
					
					annot.setKGSealTag();
					annot.setESType("GB");
					annot.insertKGSeal(sealInfo, derCertData, sealData, "");
					pdfDoc.refreshPage(pageIndex, false);
				} else if(signSeal == SignSeal.QFZ) {// 整页骑缝章
					FileInputStream fis = null;
					try {
						// A missing file is only logged. Decoding then gets a null stream.
						fis = new FileInputStream(sealImagePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					Bitmap bm = BitmapFactory.decodeStream(fis);
					embedSealImage(bm,top,derCertData,sealData,hash,sealImagePath,signatureInfo,"GB");
				}
			}else{
				throw new RuntimeException("印章版本号有误！");
			}
		} else {
			throw new RuntimeException("页码错误！");
		}
	}

	//给pdf文件加签名(gb)
	public void doSaveGBSealForPDF(float left,float top,float width,float height,int pageIndex, String signImagePath,String location,SignatureInfo signatureInfo,ConnectStampSystemUtil util) throws Exception {
		if(isReadOnly)
			return;
		if (signatureInfo == null){
			throw new RuntimeException("印章信息为空！");
		}
		signatureInfo.checkOFDSealData();
		float[] sealRect = new float[] {left, top, left + width, top + height };
		//设置签章类型
		SignatureUtil.getInstance().setSignType(SignatureUtil.SignType.PDFGB);
		//设置签章操作对象
		SignatureUtil.getInstance().setGBConnectStampUtil(util);
		//设置印章数据
		SignatureUtil.getInstance().setSealData(signatureInfo.getOFDSealData());
		//设置印章信息
		SignatureUtil.getInstance().setSignatureInfo(signatureInfo);
		
		SPFields fields = pdfDoc.getFields();
		SPField pdfField = fields.createFormField(SPFields.FieldType.SIGNATURE);
		long num = fields.getSignatureCount();
		// Names count up from existing signatures; with 2 already present the new field is
		// "Signature3".
		pdfField.setName("Signature" + (num + 1));
		pdfField.setISP(ISPUtils.getISPProperty( mContext,pdfDoc,signatureInfo));
		SPAnnotation annot = pdfDoc.getPages().getPage(pageIndex).addField(pdfField);
		annot.setTitle(getUserName());
		annot.setRect(sealRect);
		
		annot.setBlendMode("Multiply");
		annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, Image_Type.JPEG, signImagePath);
		SPSignature sps = pdfField.createSignature();
		// If no signature object is created, the field and annotation remain unsigned and the page
		// is still refreshed.
		if(sps != null) {
			if(!TextUtils.isEmpty(location)){
				sps.setLocation(location);
			}
			 sps.setGMFilter();
			 annot.isShwoRedCross(signImagePath, showRedCross);
			 sps.signSaveSM2();
			 //后续操作
			 byte[] gbsignResultDat = SignatureUtil.getInstance().getGMSignatureData();
			 // A null result means signing failed. The field and annotation are deleted so no
			 // blank signature field is left, then an exception is thrown.
			 if(gbsignResultDat != null){
				 ASN1Sequence asn2 = ASN1Sequence.getInstance(gbsignResultDat);
				 DEROctetString derObj = (DEROctetString)asn2.getObjectAt(1);
				 byte [] newSigData =  derObj.getOctets();
				 org.kg.bouncycastle.asn1.ASN1InputStream datIn = new org.kg.bouncycastle.asn1.ASN1InputStream(newSigData);
				 ASN1Sequence seq = (ASN1Sequence) datIn.readObject();
				 X509CertificateStructure x509 = new X509CertificateStructure(seq);
				 signatureInfo.checkCertIsInList(newSigData);
				// The merge result is only logged. A false result does not stop the method.
				boolean signSucc = sps.mergeSignature(gbsignResultDat);
				Log.i("IAppPDFView", "====doSaveGBSealForPDF success:"+signSucc);
			 }else{
				 //签名失败 则删除域和注解
				pdfField.delete();
				annot.delete();
			    throw new RuntimeException("签名时发生错误！");
			 }
			 sps.free();
		}
		pdfDoc.refreshPage(pageIndex, false);
	}

	//提交定制公章签章请求
	public void doSaveGMKGSeal(final String sealImagePath, final float width, final float height, final float left, final float top, final int pageIndex, final SignatureInfo signatureInfo,String signurl) throws IOException {
		if (isReadOnly) {
			return;
		}
		if (signatureInfo == null){
			throw new RuntimeException("印章信息为空！");
		}
		if(pageIndex >= 0 && pageIndex <= pdfDoc.getPages().getCount() - 1) {
			signatureInfo.checkOFDSealData();
			String sealVersion = signatureInfo.getSealVersion();
			String hash = SignatureUtil.getInstance().getKGHash(pdfDoc);
			String certificateInfo = null;
			String signatureData = null;
			if(sealVersion.equals("4")){
				byte[] sealData =  signatureInfo.getOFDSealData();
				ByteArrayInputStream previewInfoInputStream = new ByteArrayInputStream(sealData);
				byte[] kghashEnds = hash.getBytes();
				SM3Digest sm3 = new SM3Digest();
				sm3.update(kghashEnds, 0, kghashEnds.length);
				byte[] sm3Result = new byte[sm3.getDigestSize()];
				sm3.doFinal(sm3Result, 0);
				
				// The time is formatted in the device default time zone, and Z is appended as a
				// literal character.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss'Z'");
				Date date = new Date();
				String timestamp =sdf.format(date);

				Asn1EncodingFile rawASN1Data = new Asn1EncodingFile(previewInfoInputStream,sm3Result,"hash",timestamp);
				
				byte[] pkcs7Data = rawASN1Data.getToSignDataV4();
				// The server signs the V4 to-be-signed structure, not the bare digest.
				CertificateInfo info = SignatureServer.sign(signatureInfo.getKeySN(),signurl,signatureInfo.getSignSN(), pkcs7Data);
				String signatureBase64 = info.getSignResult();
				certificateInfo = info.getCertContext();
				Log.i("IAppPDFView", "====doSaveGMKGSeal certContext:"+info.getCertContext());
				Log.i("IAppPDFView", "====doSaveGMKGSeal signResult:"+signatureBase64);
				// Both the sign result and the certificate context come back as Base64 and are
				// decoded to DER here.
				byte[] signatureDatas = Base64.decode(signatureBase64, Base64.DEFAULT);
				byte[] signeddata = Base64.decode(certificateInfo, Base64.DEFAULT);
				org.kg.bouncycastle.asn1.ASN1InputStream datIn = new org.kg.bouncycastle.asn1.ASN1InputStream(signeddata);
				ASN1Sequence seq = (ASN1Sequence) datIn.readObject();
				X509CertificateStructure x509 = new X509CertificateStructure(seq);
				signatureInfo.checkCertIsInList(signeddata);

				Asn1EncodingFile file = new Asn1EncodingFile(pkcs7Data, signeddata, signatureDatas);
				byte[] signData = file.getDatFileDataV4();
				certificateInfo = info.getCertContext();
				// The V4 seal data is stored as single-line Base64 text.
				signatureData = Base64.encodeToString(signData, Base64.NO_WRAP);

			}else{
				// Here the hash string bytes are sent for signing directly, without SM3.
				CertificateInfo info = SignatureServer.sign(signatureInfo.getKeySN(),signurl,signatureInfo.getSignSN(), hash.getBytes());
				certificateInfo = info.getCertContext();
				byte[] certificata = Base64.decode(info.getSignResult(), Base64.DEFAULT);
				byte[] signatureData1 = SignatureUtil.getInstance().spellSignadata(certificateInfo, certificata);
				signatureData = new String(signatureData1);
			}
			// PEM证书
			String certPem = null;
			byte[] derCertData = null;
			byte[] pdfSealData = null;
			// Both strings must be non-empty. Otherwise derCertData and pdfSealData stay null and
			// reach insertKGSeal or embedSealImage as null.
			if(certificateInfo != null && certificateInfo.length() != 0 && signatureData != null && signatureData.length() != 0) {
				// certificateInfo is already Base64 text, so it goes between the PEM lines
				// unchanged.
				certPem = "-----BEGIN CERTIFICATE-----\n" 
				+ certificateInfo + '\n' + "-----END CERTIFICATE-----\n";
				try {
					derCertData = certPem.getBytes("UTF-16LE"); // pdf要求文件头文件尾
					pdfSealData = signatureData.getBytes("UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			SignSeal signSeal = SignatureUtil.getInstance().getSignSeal();
			if(signSeal == SignSeal.SINGLE) {// 单页签章
				float[] sealRect = new float[] { left, top, left + width, top + height };
				String uniqueName = new File(sealImagePath).getName();
				String sealInfo = buildSealInfo(signatureInfo,hash,System.currentTimeMillis(),countSealAnnotations(pdfDoc));
				SPPage page = pdfDoc.getPages().getPage(pageIndex);
				SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
				annot.setRotation(page.getRotation());
				annot.setRect(sealRect);
				annot.setUniqueName(uniqueName);
				annot.setTitle(mUserName);
				
				// 设置图片外观数据
				annot.setBlendMode("Multiply");
				// 将图片外观数据显示到注解上
				annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD,Image_Type.JPEG, sealImagePath);
				
				annot.setKGSealTag();
				// Only version 4 gets an ES type. Other versions insert the seal without one.
				if(sealVersion.equals("4")){
					annot.setESType("GMV4");
				}
				annot.insertKGSeal(sealInfo, derCertData, pdfSealData, "");
				pdfDoc.refreshPage(pageIndex, false);
			} else if(signSeal == SignSeal.QFZ) {// 整页骑缝章
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(sealImagePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				String status = null;
				// A null status is passed to embedSealImage for versions other than 4.
				if(sealVersion.equals("4")){
					status="GMV4";
				}
				Bitmap bm = BitmapFactory.decodeStream(fis);
				embedSealImage(bm,top,derCertData,pdfSealData,hash,sealImagePath,signatureInfo,status);
			}
		} else {
			throw new RuntimeException("页码错误！");
		}
	}

	//给pdf文件加签名
	public void doSaveGMSealForPDF(float left,float top,float width,float height,int pageIndex, String signImagePath,String location,SignatureInfo signatureInfo,byte[] certDAT,String certURL) throws Exception {
		if(isReadOnly)
			return;
		if (signatureInfo == null){
			throw new RuntimeException("印章信息为空！");
		}
		signatureInfo.checkOFDSealData();
		
		ASN1InputStream datIn = new ASN1InputStream(certDAT);
		ASN1Sequence seq = (ASN1Sequence) datIn.readObject();
		X509CertificateStructure x509 = new X509CertificateStructure(seq);
		signatureInfo.checkCertIsInList(certDAT);

		float[] sealRect = new float[] { left, top, left + width, top + height };

		//设置签章类型
		SignatureUtil.getInstance().setSignType(SignType.PDFGM);
		//设置印章数据
		SignatureUtil.getInstance().setSealData(signatureInfo.getOFDSealData());
		//设置证书数据
		SignatureUtil.getInstance().setGMCertData(certDAT);
		//设置签名信息
		SignatureUtil.getInstance().setSignatureInfo(signatureInfo);
		//设置服务器地址
		SignatureUtil.getInstance().setServerUrl(certURL);
		
		SPFields fields = pdfDoc.getFields();
		SPField pdfField = fields.createFormField(SPFields.FieldType.SIGNATURE);
		long num = fields.getSignatureCount();
		pdfField.setName("Signature" + (num + 1));

		pdfField.setISP(ISPUtils.getISPProperty( mContext,pdfDoc,signatureInfo));
		
		SPAnnotation annot = pdfDoc.getPages().getPage(pageIndex).addField(pdfField);
		annot.setTitle(getUserName());
		annot.setRect(sealRect);
		
		annot.setBlendMode("Multiply");
		annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, Image_Type.JPEG, signImagePath);
		SPSignature sps = pdfField.createSignature();

		if(sps != null) {
			
			// 设置国密过滤器
			sps.setGMFilter();
			
			annot.isShwoRedCross(signImagePath, showRedCross);
			
			// 签名设置详情
			String name = x509.getSubject().toString();
			sps.setName(name);// 图章名称
			if(!TextUtils.isEmpty(location)){
				sps.setLocation(location); // 设置签名位置
			}
			sps.signSaveSM2();
			
			byte[] gbsignResultDat = SignatureUtil.getInstance().getGMSignatureData();
			// The merge result is only logged.
			boolean signSucces = sps.mergeSignature(gbsignResultDat);
			Log.i("IAppPDFView", "====testDoSaveGMSealForPDF success:"+signSucces);
			
			sps.free();
		}

		pdfDoc.refreshPage(pageIndex, false);
	}
}
