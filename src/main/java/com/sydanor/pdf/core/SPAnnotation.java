/*
 * Wraps one native PDF annotation, named by a long handle, and exposes its properties, appearance,
 * seal data, signature checks and image export through JNI methods. Most methods just forward
 * annotHandle to a native call. Some also pass the owning SPPage's document or page handle, and
 * geometry goes through the page's coordinate transforms. The annotation flags are changed by
 * reading the native flag word, editing bits and writing it back. export() gathers several getters
 * into a Base64-encoded XML string. After delete() the handle is 0 and later native calls receive
 * 0.
 */
package com.sydanor.pdf.core;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sydanor.pdf.core.kgsignature.cosobject.PdfObject;
import com.sydanor.pdf.viewer.SignInfo;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SPAnnotation{

	
	/**
	 * Native handle that every native call receives; delete() sets it to 0, and getNext() and
	 * getAssociatedField() treat 0 returned from native code as "none".
	 */
	private long annotHandle;
	/**
	 * Owning page, used for the document and page handles, the user/page coordinate transforms,
	 * the crop box in the save methods and the index written by export().
	 */
	private SPPage page;
	
	// 签名信息
	private SignInfo signatureInfo;
	
	/**
	 * Only the ordinal reaches native code (setFormAppearance, setImageAppearance), so reordering
	 * these constants changes the codes sent.
	 */
	public enum Appearance_Type{
		STANDARD,
		SIG,
	}
	
	/**
	 * Passed to native code by ordinal (JPEG 0, PNG 1), so the declaration order is part of the
	 * contract.
	 */
	public enum Image_Type{
		JPEG,
		PNG
	}
	
	public SPAnnotation(long annotHandle, SPPage page){
		this.annotHandle = annotHandle;
		this.page = page;
	}
	
	public long getAnnotHandle()
	{
		return this.annotHandle;
	}
	
	/**
	 * Sends the document handle and the annotation handle with 0 and then 1 or 0 from isShow as
	 * the two trailing int arguments; the native result is dropped.
	 */
	public void isShwoRedCross(String imgPath, boolean isShow){
		nativeAnnotIsShowRedCross(page.getDocumentHandle(), this.annotHandle, imgPath, 0, isShow ? 1 : 0);
	}

	public long setBlendMode(String blendmode){
		return nativeAnnotSetBlendMode(this.annotHandle,blendmode);
	}
	
	public long setBorderWidth(float width){
		return nativeAnnotBorderWidth(this.annotHandle,width);
	}
	
	public long setColor(float[] color){
		return nativeAnnotSetColor(this.annotHandle,color);
	}
	
	public long setContents(String content){
		return nativeAnnotSetContents(this.annotHandle,content);
	}
	
	public void setCreationDate(String cdate){
		nativeAnnotSetCreationDate(this.annotHandle,cdate);
	}

	/**
	 * The rectangle is converted from user space to page space before it is stored, the reverse of
	 * the conversion in getRect, so callers work in user coordinates in both directions.
	 */
	public long setRect(float[] rect){
		page.transformUserToPage(rect);
		return nativeAnnotSetRect(this.annotHandle,rect);
	}
	
	public void setVertorData(float llx, float lly, float urx, float ury, String data) {
		nativeAnnotSetVertorData(this.annotHandle, page.getDocumentHandle(), llx, lly, urx, ury, data);
	}
	public byte[] getNStream() {
		return nativeAnnotGetNStream(this.annotHandle);
	}
	
	public void setModifiedDate(String mdate){
		nativeAnnotSetModifiedDate(this.annotHandle,mdate);
	}
	
	/**
	 * Links this annotation to sp by giving the native side sp's handle together with this
	 * annotation's page and document handles.
	 */
	public void addParentObj(SPAnnotation sp) {
		nativeAnnotAddParent(this.annotHandle,page.getPageHandle(), page.getDocumentHandle(), sp.getAnnotHandle());
	}
	
	public void addChildListObj(){
		nativeAnnotAddChildList(this.annotHandle, page.getDocumentHandle());
	}
	
	public long setRotation(long rotation){
		return nativeAnnotSetRotation(this.annotHandle,rotation);
	}
	
	public void setTitle(String title){
		nativeAnnotSetTitle(this.annotHandle,title);
	}
	
	public void setSubject(String subj){
		nativeAnnotSetSubject(this.annotHandle,subj);
	}
	
	public long setTransparency(float val){
		return nativeAnnotSetTransparency(this.annotHandle,val);
	}
	
	public void setFlags(int flags){
		nativeAnnotSetFlags(this.annotHandle,flags);
	}
	
	public void setUniqueName(String uname) {
		nativeAnnotSetUniqueName(this.annotHandle,uname);
	}
	
	public String getContents(){
		return nativeAnnotContents(this.annotHandle);
	}
	
	public float getBorderWidth(){
		return nativeAnnotGetBorderWidth(this.annotHandle);
	}
	
	public String getItName(){
		return nativeAnnotIT(this.annotHandle);
	}

	public SPRect getRect(){
		// The native call fills this four-slot array in page space. The slots stay 0 if it writes
		// nothing.
		float[] rect_fs = new float[4];
		nativeAnnotRect(this.annotHandle,rect_fs);
		
		Log.i("SPAnnotation","====getRect before:["+rect_fs[0]+","+rect_fs[1]+","+rect_fs[2]+","+rect_fs[3]+"]");
		
		// 页面坐标转换为用户坐标
		page.transformPageToUser(rect_fs);
		
		Log.i("SPAnnotation","====getRect after:["+rect_fs[0]+","+rect_fs[1]+","+rect_fs[2]+","+rect_fs[3]+"]");
		
		// Slots are read as llx, lly, urx, ury after the in-place page-to-user transform.
		return new SPRect(rect_fs[0],rect_fs[1],rect_fs[2],rect_fs[3]);
	}

	public int getFlags(){
		return nativeAnnotFlags(this.annotHandle);
	}
	
	public String getTitle() {
		return nativeAnnotTitle(this.annotHandle);
	}
	
	/**
	 * Turns a PDF date of the form "D:YYYYMMDDHHmmSS..." into "yyyy-MM-dd HH:mm:ss". A null or
	 * empty value, or one that is too short or does not parse, is returned unchanged.
	 */
	public String getCreationDate(){
		String strDate=nativeAnnotCreationDate(this.annotHandle);

		// 转换时间格式
		if(!TextUtils.isEmpty(strDate)){
			try {
				if(strDate.charAt(0)=='D'){
					// With the usual "D:" prefix the colon is at 1, so index is 2 and substring(2,
					// 16) takes exactly the 14 digits yyyyMMddHHmmss. Any time zone suffix after
					// them is dropped.
					int index=strDate.indexOf(":")+1;
					// A value shorter than 16 characters throws IndexOutOfBoundsException here and
					// is returned raw. Without a colon, index is 0 and the substring starts with
					// 'D', so parse fails and the raw value is returned.
					String dateStr=strDate.substring(index , 16);
				
					SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss"); 
					Date date=new Date();
					try{
						date=format.parse(dateStr);
						
						format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						return format.format(date);
					}catch(ParseException e){
						e.printStackTrace();
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// 日期过短时返回原字符串
			}
		}
		
		return strDate;
	}
	
	/**
	 * Same conversion and fallbacks as getCreationDate, except that the 'D' check sits in the
	 * outer condition. A value not starting with 'D' is returned untouched.
	 */
	public String getModifiedDate(){
		String mdateStr = nativeAnnotModifiedDate(this.annotHandle);

		if(!TextUtils.isEmpty(mdateStr)&&mdateStr.charAt(0)=='D'){
			try {
				int index = mdateStr.indexOf(":")+1;
				// For "D:" plus 14 digits this yields the digits alone; shorter input throws
				// IndexOutOfBoundsException and falls through to return the native string.
				String dateStr = mdateStr.substring(index , 16);
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date();
				try {
					date=format.parse(dateStr);
					SimpleDateFormat simpleFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dateStr = simpleFormat.format(date);
					return dateStr;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (IndexOutOfBoundsException e) {
				// 日期过短时返回原字符串
			}
		}
		return mdateStr;
	}
	
	public String getSubject(){
		return nativeAnnotSubject(this.annotHandle);
	}
	
	public float getTransparency(){
		return nativeAnnotGetTransparency(this.annotHandle);
	}
	
	public long getColor(){
		return nativeAnnotColor(this.annotHandle);
	}
	
	public long getRotation(){
		return nativeAnnotGetRotation(this.annotHandle);
	}
	public String getUniqueName() {
		return nativeAnnotUniqueName(this.annotHandle);
	}
	
	public String getSubtype() {
		return nativeAnnotSubtype(this.annotHandle);
	}
	
	public long getType(){
		return nativeAnnotType(this.annotHandle);
	}
	
	/**
	 * Returns the four line coordinates filled in by native code; the native return value is
	 * ignored.
	 */
	public float[] getAnnotLine() {
        float[] line = new float[4];
        nativeAnnotGetAnnotLine(annotHandle, line );
        return line;
	}
	
	public PdfObject getAnnotObjectContents() {
	    return nativeAnnotGetObjectContents(annotHandle);
	}
	
	/**
	 * Uses the same native entry as insertNewKGSeal, but passes null for the new hash and -1 for
	 * both the sub-version and the protection value.
	 */
	public void insertKGSeal(String kgSealFlag, byte[] cert, byte[] hash, String batchId){
		nativeAnnotInsertKGSeal( annotHandle,  page.getDocumentHandle(),  kgSealFlag,  cert,  hash,  batchId, null, -1, -1);
	}
	
	/**
	 * Fills the three extra native arguments that insertKGSeal leaves as null and -1;
	 * newHashVersion is sent as the native subVersion argument.
	 */
	public void insertNewKGSeal(String kgSealFlag, byte[] cert, byte[] hash, String batchId, String newHash, int newHashVersion, int protectionValue){
		nativeAnnotInsertKGSeal( annotHandle,  page.getDocumentHandle(),  kgSealFlag,  cert,  hash,  batchId, newHash, newHashVersion, protectionValue);
	}
	
	public int getKGSubVersion(){
		return nativeAnnotGetKGSealSubVersion(annotHandle);
	}
	
	public String getKGNewHash(){
		return nativeAnnotGetKGSealNewHash(annotHandle);
	}
	
	public int getKGFlags(){
		return nativeAnnotGetKGSealKGFlags(annotHandle);
	}
	
	
	/**
	 * Four-slot box filled by native code. The native int result is discarded, so slots left unset
	 * read as 0.
	 */
	public float[] getBBox() {
        float[] bbox = new float[4];
        nativeAnnotGetBBox(annotHandle, bbox );
        return bbox;
	}
	
	/**
	 * Six-slot matrix filled by native code; like getBBox, the native result is ignored.
	 */
	public float[] getMatrix() {
        float[] matrix = new float[6];
        nativeAnnotGetMatrix(annotHandle, matrix );
        return matrix;
	}
	
	public void setAnnotLine(float x1,float y1,float x2,float y2){
		nativeAnnotSetAnnotLine(annotHandle, x1, y1, x2, y2);
	}
	
	public enum LineStyle{
		LE_None,
		LE_Square,
		LE_Circle,
		LE_Diamond,
		LE_OpenArrow,
		LE_ClosedArrow,
		LE_Butt,
		LE_ROpenArrow,
		LE_RClosedArrow,
		LE_Slash
	};
	
	/**
	 * Sends each end style as its ordinal (LE_None 0 through LE_Slash 9), so the LineStyle order
	 * must match what the native side expects.
	 */
	public void setAnnotLineStyle(LineStyle line_style_a,LineStyle line_style_b){
		nativeAnnotSetAnnotLineStyle(annotHandle, line_style_a.ordinal(),line_style_b.ordinal());
	}
	
	public void setKGSealState(boolean isValid) {
		// Loads the page first so that getPageHandle supplies a handle for the native state
		// change.
		page.load();
		nativeAnnotSetKGSealState(annotHandle, page.getPageHandle(), page.getDocumentHandle(), isValid);
	}
	
	public void setESType(String estype){
		nativeAnnotSetESType(annotHandle, page.getDocumentHandle(), estype);
	}
	public void setStraddleType(String straddleype){
		nativeAnnotSetStraddleType(annotHandle, page.getDocumentHandle(), straddleype);
		
	}
	
	public String getESType() {
		return nativeAnnotGetESType(annotHandle);
	}
	
	
	public void setKGSealTag(){
		nativeAnnotSetKGSealTag(annotHandle, page.getDocumentHandle());
	}


	public void setAnnotSound(byte[] data,int rate,int channel,int bitspersample){
		nativeAnnotSetSound(annotHandle, data, rate, channel, bitspersample);
	}
	
	public byte[] getAnnotSound(){
		return nativeAnnotGetSound(annotHandle);
	}
	
	public long getAnnotSoundRate(){
		return nativeAnnotGetSoundRate(annotHandle);
	}
	
	public long getAnnotSoundChannels(){
		return nativeAnnotGetSoundChannels(annotHandle);
	}
	
	public long getAnnotSoundBitspersample(){
		return nativeAnnotGetSoundBitspersample(annotHandle);
	}

	/**
	 * Read-modify-write on the flag word: true sets bit 128 (the PDF Locked flag) and false clears
	 * it, leaving all other bits as native code reported them.
	 */
	public void setLock(boolean trace){
		int flags = 0;
		if(trace){
			// 锁定批注
			flags = nativeAnnotFlags(this.annotHandle);
			// Example: flags 4 (Print) become 4 | 128 = 132. Unlocking 132 with & ~128 gives 4
			// again.
			flags |= 128;
			
		}else{
			// 解锁批注
			flags = nativeAnnotFlags(this.annotHandle);
			flags &= ~128;
		}
		// Writes straight through the native setter rather than setFlags(); the effect is the
		// same.
		nativeAnnotSetFlags(this.annotHandle, flags);
	}
	
	public boolean isLocked(){
		int flags = nativeAnnotFlags(this.annotHandle);
		// Locked when bit 128 is set, e.g. flags 132 gives true and flags 4 gives false.
		if((flags & 128) == 128){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Same read-modify-write pattern as setLock, but on bit 64, the PDF ReadOnly flag.
	 */
	public void setReadOnly(boolean trace){
		int flags = 0;
		if(trace){
			flags = nativeAnnotFlags(this.annotHandle);
			// Example: flags 4 become 68. Clearing from 68 with & ~64 returns 4.
			flags |= 64;
			
		}else{
			// 取消只读
			flags = nativeAnnotFlags(this.annotHandle);
			flags &= ~64;
		}
		nativeAnnotSetFlags(this.annotHandle, flags);
	}
	
	public boolean isReadOnly(){
		int flags = nativeAnnotFlags(this.annotHandle);
		// Read-only when bit 64 is set, e.g. 68 gives true and 4 gives false.
		if((flags & 64) == 64){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Hiding sets bit 2 (Hidden). Showing sets bit 4 (Print) and masks bit 2 off. Bit 1 is never
	 * touched here, even though isInvisible also tests it.
	 */
	public void setInvisible(boolean trace){
		int flags = 0;
		if(trace){
			// 隐藏批注
			flags = nativeAnnotFlags(this.annotHandle);
			// Example: flags 4 become 6, and isInvisible then reports true.
			flags |= 2;
		}else{
			// 显示批注
			flags = nativeAnnotFlags(this.annotHandle);
			// Example: from 6, OR with 4 keeps 6, and the 0xfffd mask then clears bit 2, leaving
			// 4.
			flags |= 4;
			flags &= 0xfffd;
		}
		setFlags(flags);
	}
	
	// 标志位含 Invisible(1) 或 Hidden(2) 时视为隐藏
	public boolean isInvisible(){
		// Example: flags 4 give false; flags 1, 2 or 6 give true.
		int flags = nativeAnnotFlags(annotHandle);
		return (flags & 1) == 1 || (flags & 2) == 2;
	}
	
	/**
	 * The signature info exists only on this Java object. It is set by setSignatureInfo, and no
	 * native call reads or writes it.
	 */
	public SignInfo getSignatureInfo(){
		return signatureInfo;
	}
	
	public void setSignatureInfo(SignInfo info){
		this.signatureInfo = info;
	}
	
	public String getAnnotID(){
		return nativeAnnotGetAnnotID(annotHandle);
	}
	
	public void setAnnotID(String id){
		nativeAnnotSetAnnotID(annotHandle, page.getDocumentHandle(), id);
	}
	
	public String getAnnotInfo(){
		return nativeAnnotGetAnnotInfo(annotHandle);
	}
	
	public void setAnnotInfo(String info){
		nativeAnnotSetAnnotInfo(annotHandle, page.getDocumentHandle(), info);
	}
	
	public String getAnnotBatchID(){
		return nativeAnnotGetBatchId(annotHandle);
	}
	
	public byte[] getAnnotBaseInfo() {
		return nativeAnnotGetBaseInfo(annotHandle);
	}
	
	public byte[] getImage(){
		return nativeAnnotGetImage(annotHandle);
	}

	public byte[] getCertContext(){
		return nativeAnnotGetCertContext(annotHandle);
	}
	
	public byte[] getCertSignMsg(){
		return nativeAnnotGetCertSignMsg(annotHandle);
	}
	
	/**
	 * Classifies the given certificate bytes without using annotHandle.
	 */
	public String getAlgorithmType(byte[] base64Cert){
		long type = nativeAnnotAlgorithmType(base64Cert);
		
		// Native code 1 maps to "RSA" and 2 to "SM2"; any other value yields the literal "UNKNOW".
		if(type == 1){
			return "RSA";
		}else if(type == 2){
			return "SM2";
		}
		return "UNKNOW";
	}
	
	public String getAnnotFTName(){
		return nativeAnnotFTObj(annotHandle);
	}
	
	/**
	 * A zero field handle from native code means the annotation has no field, and null is
	 * returned.
	 */
	public SPField getAssociatedField() {
		long fieldhandle = nativeAnnotGetField(annotHandle);
		
		if (fieldhandle!=0){
			return new SPField(fieldhandle);
		}else{
			return null;
		}

	}
	
	public long setEditTextStatus(boolean isEditText) {
		return nativeAnnotEditTextSetStatus(this.annotHandle,isEditText);
	}
	
	public long setFormApByAbsoluteCoordinate(float left, float bottom, float right, float top, byte[] src){
		return nativeAnnotSetFormApAbsoluteCoordinate(this.annotHandle, left, bottom, right, top, src);
	}
	
	public String getSrcStampAP() {
		return nativeAnnotGetSrcStampAP(annotHandle);
	}
	
	public long setFormAppearance(Appearance_Type type,float width, float height, byte[] data){
		return nativeAnnotSetFormAppearance(page.getDocumentHandle(), this.annotHandle, type.ordinal(), width, height, data);		
	}
	
	public long setImageAppearance(Appearance_Type type,Image_Type image_type,String imgPath){		
		return nativeAnnotSetImageAppearance(page.getDocumentHandle(), this.annotHandle, type.ordinal(), image_type.ordinal(), imgPath);		
	}
	
	public long setStampAP(String imgPath){		
		return nativeAnnotSetStampAP(annotHandle,imgPath);		
	}
	
	public String getStampAP(){		
		return nativeAnnotStampAP(annotHandle);		
	}
	
	public long setImageAppearanceFromHandleV2(Image_Type type,String imgPath,float width, float height){		
		return nativeAnnotSetImageAppearanceFromHandleV2(page.getDocumentHandle(), this.annotHandle, type.ordinal(), imgPath,width,height);		
	}
	
	public long setFreeTextLineFeed(int lines){		
		return nativeAnnotSetFreeTextLineFeed(annotHandle,lines);		
	}
	
	public String getFreeTextRC(){	
		return nativeAnnotGetFreeTextRC(annotHandle);		
	}
	
	public long setFontColor(float r,float g,float b){
		return nativeAnnotSetFontColor(annotHandle,r,g,b);
	}
	
	public int getFontColor(){
		return nativeAnnotGetFontColor(annotHandle);
	}
	
	public long setFontSize(float size){
		return nativeAnnotSetFontSize(annotHandle,size);
	}
	
	public float getFontSize(){
		return nativeAnnotGetFontSize(annotHandle);
	}
	
	
	public long setInkList(float[][] inklist, int[] inklistCounts, int listCount){
		return nativeAnnotSetInkList(annotHandle, inklist, inklistCounts, listCount);
	}
	
	public long updateAppearance(){
		return nativeAnnotUpdateAppearance(annotHandle);
	}
	
	public void updatePenPoint(){
		nativeAnnotUpdatePenPoint(annotHandle);
	}
	
	public int deletePenNearPoint(float x, float y, int width){
		return nativeAnnotDeletePenNearPoint(annotHandle, x, y, width);
	}
	
	/**
	 * A zero handle ends the chain, so a loop can call getNext until null. Each result is a new
	 * wrapper sharing this object's page.
	 */
	public SPAnnotation getNext(){		
		long hannot = nativeAnnotNext(this.annotHandle);
		if(hannot != 0){
			return new SPAnnotation(hannot, page);
		}else{
			return null;
		}
	}
	
	/**
	 * Builds an <Annot> XML element and returns it Base64-encoded from UTF-8. Subtypes 0, 2, 3, 4,
	 * 5, 8, 9, 11 and 12 get a full property body; any other subtype yields just "<Annot></Annot>"
	 * encoded.
	 */
	public String export() throws UnsupportedEncodingException{
		StringBuilder sb = new StringBuilder("");
		sb.append("<Annot>");

		long annotSubType = getType();
		if(annotSubType == 0 || 
				annotSubType == 2 ||
				annotSubType == 3 ||
				annotSubType == 4 ||
				annotSubType == 5 ||
				annotSubType == 8 || 		
				annotSubType == 9 ||
				annotSubType == 11 ||
				annotSubType == 12){
			// This local page index shadows the page field inside the block; the getters still
			// reach the field through their own code.
			long page = this.getPageIndex();
			SPRect rect = this.getRect();
			int flag = this.getFlags();
			// The dates come back already reformatted by getCreationDate/getModifiedDate, or raw
			// if conversion failed.
			String createDate = this.getCreationDate();
			String modifiedDate = this.getModifiedDate();
			String title = this.getTitle();
			String subject = this.getSubject();
			String uniName = this.getUniqueName();
			String contents = this.getContents();
			long color = this.getColor();
			float border = this.getBorderWidth();
			float transparent = this.getTransparency();
			
			sb.append(String.format("<Subtype>%d</Subtype>",annotSubType));
			sb.append(String.format("<Page>%d</Page>",page));
			// Locale.US keeps a '.' decimal separator in the float attributes, so the output does
			// not depend on the device locale.
			sb.append(String.format(Locale.US, "<Rect llx=\"%.4f\" lly=\"%.4f\" urx=\"%.4f\" ury=\"%.4f\" />",rect.llx,rect.lly,rect.urx,rect.ury));
			sb.append(String.format("<Flag>%d</Flag>",flag));
			// xmlEscape returns null for a null value, and String.format renders null through %s
			// as the text "null".
			sb.append(String.format("<CreationDate>%s</CreationDate>",xmlEscape(createDate)));
			sb.append(String.format("<M>%s</M>",xmlEscape(modifiedDate)));
			sb.append(String.format("<Title>%s</Title>",xmlEscape(title)));
			sb.append(String.format("<Subj>%s</Subj>",xmlEscape(subject)));
			sb.append(String.format("<NM>%s</NM>",xmlEscape(uniName)));
			sb.append(String.format("<Contents>%s</Contents>",xmlEscape(contents)));
			sb.append(String.format("<Color>%d</Color>",color));
			sb.append(String.format(Locale.US, "<Border>%.4f</Border>",border));
			sb.append(String.format(Locale.US, "<T>%.4f</T>",transparent));
			
			// 补充IT属性
			if(annotSubType == 2){
				// Subtype 2 also carries the IT name, and subtype 12 carries the stamp appearance
				// string from getStampAP.
				sb.append(String.format("<IT>%s</IT>",xmlEscape(this.getItName())));
			}else if(annotSubType == 12){
				// 附加AP属性
				sb.append(String.format("<AP>%s</AP>",xmlEscape(this.getStampAP())));
			}
		}
		
		sb.append("</Annot>");
		String strAnnotXml = sb.toString();
		// Base64.DEFAULT wraps lines and ends with a newline, so callers comparing or embedding
		// the result see those line breaks.
		strAnnotXml = Base64.encodeToString(strAnnotXml.getBytes("utf-8"), Base64.DEFAULT);
		return strAnnotXml;
	}
	
	/**
	 * Escapes markup characters with TextUtils.htmlEncode so that property text cannot break the
	 * XML structure; null passes through as null.
	 */
	private static String xmlEscape(String s){
		return s == null ? null : TextUtils.htmlEncode(s);
	}
	
	public int getPageIndex(){
		return this.page.getIndex();
	}
	
	public int getObjNumber() {
		return nativeAnnotGetObjNumber(annotHandle);
	}
	
	public void delete(){
		nativeAnnotDelete(annotHandle);
		// After deletion the handle is 0, so this wrapper no longer refers to a native annotation
		// and later calls pass 0.
		annotHandle = 0;
	}
	
	/**
	 * 国标国密验证
	 * @param orginHash
	 * @param orginSign
	 * @return 验证结果
	 */
	public long gbgmVerify(byte[] orginHash, byte[] orginSign){
		return nativeAnnotGBGMVerify(this.annotHandle, orginHash, orginSign);
	}
	
	public long rsaP7Verify(byte[] originalData, byte[] signData){
		return nativeAnnotRSAP7Verify(this.annotHandle, originalData, signData);
	}
	
	public long rsaVerify(byte[] originalData, byte[] signData, byte[] certData){
		return nativeAnnotRSAVerify(this.annotHandle, originalData, signData, certData);
	}
	
	public long sm2Verify(byte[] originalData, byte[] signData, byte[] certData){
		return nativeAnnotSM2Verify(this.annotHandle, originalData, signData, certData);
	}
	
	public long saveToJPEG(float scale,String filePath){
		// The page crop box corners llx, lly, urx, ury fill the four trailing native arguments, in
		// that order.
		SPRect pageBoundingBox = page.getBounds(SPBoxEnum.CROP);
		return nativeAnnotSaveToJPEG(this.annotHandle,scale,filePath,pageBoundingBox.llx,pageBoundingBox.lly,pageBoundingBox.urx,pageBoundingBox.ury);	
	}
		
	public long saveToPNG(float scale,String filePath){
		// Same crop-box arguments as saveToJPEG, for PNG output.
		SPRect pageBoundingBox = page.getBounds(SPBoxEnum.CROP);
		return nativeAnnotSaveToPNG(this.annotHandle,scale,filePath,pageBoundingBox.llx,pageBoundingBox.lly,pageBoundingBox.urx,pageBoundingBox.ury);	
	}
	
	public long saveToPNGBySrc(String imageFilePath){
		return nativeAnnotSaveToPNGBySrc(this.annotHandle, imageFilePath);
	}
	
	public long saveToJPGBySrcWithSize(String imageFilePath, float[] sizeArr) {
		return nativeAnnotSaveToJPGBySrcWithSize(this.annotHandle, imageFilePath, sizeArr);
	}

	/**
	 * JNI bindings resolved at run time from the loaded native library; the Java methods above are
	 * their only callers in this class.
	 */
	public native long nativeAnnotSetVertorData(long annotHandle, long docHandle, float llx, float lly, float urx, float ury, String data);
	public native long nativeAnnotSetFormApAbsoluteCoordinate(long annotHandle,float left, float bottom, float right, float top, byte[] src);
	public native byte[] nativeAnnotGetNStream(long annotHandle);
	public native String nativeAnnotGetSrcStampAP(long annotHandle);
	public native long nativeAnnotInvisible(long annotHandle);
	public native long nativeAnnotSetInvisible(long annotHandle, boolean invisible);
	public native long nativeAnnotUpdatePenPoint(long annotHandle);
	public native String nativeAnnotSubject(long annotHandle);
	public native String nativeAnnotCreationDate(long annotHandle);
	public native String nativeAnnotModifiedDate(long annotHandle);
	public native long nativeAnnotSetSound(long annotHandle,byte[] data ,int rate,int channel,int bitspersample);
	public native byte[] nativeAnnotGetSound(long annotHandle);
	public native long nativeAnnotGetSoundRate(long annotHandle);
	public native long nativeAnnotGetSoundChannels(long annotHandle);
	public native long nativeAnnotGetSoundBitspersample(long annotHandle);
	public native int nativeAnnotFlags(long annotHandle);
	public native long nativeAnnotIsShowRedCross(long docHandle, long annotId, String imgPath, int offsetX, int offsetY);
	public native long nativeAnnotSetFlags(long annotHandle, int flags);
	public native long nativeAnnotSetBlendMode(long annotHandle,String blendmode);
	public native long nativeAnnotBorderWidth(long annotHandle,float width);
	public native long nativeAnnotSetColor(long annotHandle,float[] color);
	public native long nativeAnnotSetContents(long annotHandle,String contents);
	public native long nativeAnnotSetCreationDate(long annotHandle,String cdate);
	public native long nativeAnnotSetModifiedDate(long annotHandle,String mdate);
	public native long nativeAnnotAddParent(long annotHandle,long pageHandle, long docHandle, long parent);
	public native long nativeAnnotAddChildList(long annotHandle, long docHandle);
	public native long nativeAnnotSetRect(long annotHandle,float[] rect);
	public native long nativeAnnotRect(long annotHandle,float[] rect);
	public native long nativeAnnotSetRotation(long annotHandle,long rotation);
	public native long nativeAnnotSetTitle(long annotHandle,String title);
	public native long nativeAnnotSetSubject(long annotHandle,String subj);
	public native long nativeAnnotSetTransparency(long annotHandle,float val);
	public native long nativeAnnotSetUniqueName(long annotHandle,String uname);
	public native String nativeAnnotUniqueName(long annotHandle);
	public native String nativeAnnotContents(long annotHandle);
	public native long nativeAnnotColor(long annotHandle);
	public native float nativeAnnotGetBorderWidth(long annotHandle);
	public native String nativeAnnotIT(long annotHandle);
	public native long nativeAnnotRSAVerify(long annotHandle,byte[] originalData,byte[] signData,byte[] base64Cert);
	public native long nativeAnnotRSAP7Verify(long annotHandle,byte[] originalData,byte[] signData);
	public native long nativeAnnotSM2Verify(long annotHandle,byte[] originalData,byte[] signData,byte[] base64Cert);
	public native long nativeAnnotGBGMVerify(long annotHandle,byte[] originalData,byte[] signData);
	public native long nativeAnnotAlgorithmType(byte[] base64Cert);
	public native byte[] nativeAnnotGetImage(long annotHandle);
	public native byte[] nativeAnnotGetCertContext(long annotHandle);
	public native byte[] nativeAnnotGetCertSignMsg(long annotHandle);
	public native String nativeAnnotGetBatchId(long annotHandle);
	public native byte[] nativeAnnotGetBaseInfo(long annotHandle);
	public native String nativeAnnotGetESType(long annotHandle);
	public native long nativeAnnotSetESType(long annotHandle, long docHandle, String estype);
	public native long nativeAnnotSetStraddleType(long annotHandle,long docHandle,String straddleype);
	public native String nativeAnnotGetKGSealNewHash(long annotHandle);
	public native int nativeAnnotGetKGSealSubVersion(long annotHandle);
	public native int nativeAnnotGetKGSealKGFlags(long annotHandle);
	public native long nativeAnnotInsertKGSeal(long annotHandle,long docHandle, String kgSealFlag, byte[] cert, byte[] hash, String batchId, String newHash, int subVersion, int protectionValue);
	public native long nativeAnnotSetKGSealTag(long annotHandle,long docHandle);
	public native long nativeAnnotSetKGSealState(long annotHandle,long pageHandle, long docHandle, boolean isValid);
	public native long nativeAnnotGetField(long annotHandle);
	public native long nativeAnnotNext(long annotHandle);
	public native long nativeAnnotType(long annotHandle);
	public native String nativeAnnotSubtype(long annotHandle);
	public native String nativeAnnotTitle(long annotHandle);
	public native String nativeAnnotStampAP(long annotHandle);
	public native long nativeAnnotSetStampAP(long annotHandle,String sap);
	public native float nativeAnnotGetTransparency(long annotHandle);
	public native int nativeAnnotSaveToPNG(long annotHandle,float scale,String filePath,float x, float y, float width, float height);
	public native int nativeAnnotSaveToJPEG(long annotHandle,float scale,String filePath,float x, float y, float width, float height);
	public native int nativeAnnotSaveToPNGBySrc(long annotHandle, String imageFilePath);
	public native long nativeAnnotSaveToJPGBySrcWithSize(long annotHandle, String imageFilePath, float[] sizeArr);
	public native long nativeAnnotSetFormAppearance(long docHandle,long annotHandle, int type,float width, float height, byte[] data);
	public native long nativeAnnotSetImageAppearance(long docHandle,long annotHandle, int type,int image_type,String imgPath);
	public native long nativeAnnotSetImageAppearanceFromHandleV2(long docHandle,long annotHandle, int type,String imgPath,float width,float height);
	public native long nativeAnnotUpdateAppearance(long annotHandle);
	public native long nativeAnnotGetAnnotLine(long annotHandle, float[] line );
	public native PdfObject nativeAnnotGetObjectContents(long annotHandle);
	public native int nativeAnnotGetBBox(long annotHandle, float[] bbox );
	public native long nativeAnnotSetAnnotLine(long annotHandle,float x1, float y1, float x2, float y2);
	public native long nativeAnnotSetAnnotLineStyle(long annotHandle,long line_style_a, long line_style_b);
	public native int nativeAnnotGetObjNumber(long annotHandle);
	public native String nativeAnnotFTObj(long annotHandle);
	public native long nativeAnnotDelete(long annotHandle);	
	public native long nativeAnnotEditTextSetStatus(long annotHandle,boolean isEditText);
	public native long nativeAnnotGetRotation(long annotHandle);
	
	public native String nativeAnnotGetAnnotID(long annotHandle);
	public native String nativeAnnotGetAnnotInfo(long annotHandle);
	public native long nativeAnnotSetAnnotID(long annotHandle,long docHandleq, String id);
	public native long nativeAnnotSetAnnotInfo(long annotHandle,long docHandle, String str);
	
	
	
	public native long nativeAnnotSetInkList(long annotHandle, float[][] inklist, int[] inklistCounts, int listCount);
	public native int nativeAnnotGetMatrix(long annotHandle, float[] matrix);
	
	public native long nativeAnnotSetFontColor(long annotHandle, float r, float g, float b);
	public native int nativeAnnotGetFontColor(long annotHandle);
	public native long nativeAnnotSetFontSize(long annotHandle, float fontsize);
	public native float nativeAnnotGetFontSize(long annotHandle);
	public native long nativeAnnotSetFreeTextLineFeed(long annotHandle,int lines);
	public native String nativeAnnotGetFreeTextRC(long annotHandle);
	public native int nativeAnnotDeletePenNearPoint(long annotHandle, float x, float y, int width);
}
