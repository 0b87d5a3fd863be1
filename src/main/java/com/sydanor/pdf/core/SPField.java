/*
 * Wraps one native form-field handle and forwards each getter and setter to a matching native
 * call. Fields form a chain: SPFields.getRootField() returns the first, and getNext() wraps each
 * following handle until the native side returns 0. Flag setters read the current flags and OR in
 * one bit, so other bits are kept. Widget details are fetched once into mInfo and then served from
 * it, and delete() zeroes the handle.
 */
package com.sydanor.pdf.core;

public final class SPField {

    /**
     * Native field handle; set to 0 by delete().
     */
    private long handle = 0;

    //当前字段信息类
    public SPFieldInfo mInfo = null;

    public SPField(long handle) {
        this.handle = handle;
    }

    /**
     *获取titile名
     * @return
     */
    public String getName() {
        return nativeFieldGetName(handle);
    }

    public long setName(String title){
        return nativeFieldSetName(handle,title);
    }

    /**
     * 获取flag
     */
    public int getFlags() {
        return nativeFieldGetFlags(handle);
    }

    /**
     *  获取是否不可编辑
     */
    public boolean isReadOnly()
    {
        int nFlag = nativeFieldGetFlags(handle);
        // Tests only the lowest field-flag bit: flags 5 (binary 101) give true, flags 4 give
        // false.
        return (nFlag & 1) == 1;
    }

    /**
     * 设置不可编辑
     */
    public void setReadOnly()
    {
        int nFlag = nativeFieldGetFlags(handle);
        // Read-modify-write keeps the other bits: flags 4096 become 4097.
        nativeFieldSetFlags(this.handle, nFlag | 1);
    }

    //获取是否是隐藏的
    public boolean isInvisible()
    {
        int nFlag = nativeFieldGetWidgetFlags(handle);
        // Reads the widget flags, not the field flags; either of the two lowest bits counts, so
        // values 1, 2 and 3 all return true.
        return (nFlag & 1) == 1 || (nFlag & 2) == 2;
    }

    //获取是否多行
    public boolean isMulitiline()
    {
        int nFlag = nativeFieldGetFlags(handle);
        // Tests bit 12 (value 4096) of the field flags; all other bits are ignored.
        return (nFlag & (1 << 12)) == (1 << 12);
    }

    public String getDefaultAppearance()
    {
        return nativeFieldGetDA(handle);
    }

    public long getType()
    {
        return nativeFieldGetType(handle);
    }

    //设置是否多行
    public void setMulitiline()
    {
        int nFlag = nativeFieldGetFlags(handle);
        // ORs in 4096, so existing bits such as the read-only bit stay set.
        nativeFieldSetFlags(this.handle, nFlag | (1 << 12));
    }

    public String getAlternateName() {
        return nativeFieldGetAlternateName(handle);
    }

    /*
        获取字段值
     */
    public String getValue()
    {
        return nativeFieldGetValue(handle);
    }

    /*
        设置字段值
     */
    public long setValue(String value)
    {
        return nativeFieldSetValue(handle,value);
    }

    public void setDefaultAppearance(String fontSpec)
    {
        nativeFieldSetDA(handle, fontSpec);
    }

    public String getMappingName()
    {
        return nativeFieldGetMappintName(handle);
    }

    public long getHandle() {
        return handle;
    }

    public SPField getNext(){
        long nextHandle = nativeFieldNext(handle);
        // A 0 handle ends the chain. Each call builds a new wrapper, so two objects can share one
        // handle; compare getHandle() values rather than references.
        if(0 != nextHandle){
            return new SPField(nextHandle);
        }
        return null;
    }

    public SPRect getRect(){
        // The native status is not checked; the array starts at zeros, so any coordinate the
        // native call leaves unwritten reads as 0.
        float[] rect = new float[4];
        nativeFieldGetRect(handle,rect);
        return new SPRect(rect[0],rect[1],rect[2],rect[3]);    }

    public SPFieldInfo getFieldInfo()
    {
        // Filled by the native call only on first use; later calls return the same object without
        // asking the native side again.
        if(null == mInfo)
        {
            mInfo = new SPFieldInfo();
            nativeFieldGetWidgetInfo(this.handle,mInfo);
        }
        return mInfo;
    }

    public void  checkButtonState()
    {
        nativeFieldCheckBtn(this.handle);
    }

    public String[] getComboxContent() {
        int count = nativeFieldGetOptLen(handle);
        // A zero or negative count returns null rather than an empty array; otherwise there is one
        // native call per option index from 0 to count - 1.
        if (count > 0) {
            String[] result  = new String[count];
            for (int i = 0; i < count; i++) {
                result[i] = nativeFieldGetOptString(handle,i);
            }
            return result;
        } else {
            return null;
        }
    }

    public int getPageIndex() {
        return nativeFieldGetPageIndex(handle);
    }

    public long clearSignature() {
        return nativeFieldClearSignature(handle);
    }

    public byte[] getISP() {
        return nativeFieldGetPrivateData(handle);
    }

    public void setISP(String ISPStr) {
        nativeFieldSetPrivateData(handle, ISPStr);
    }

    /*
     * 获取KGProperty 属性
     */
    public byte[] getKGProperty(){
        return nativeFieldGetKGProperty(handle);
    }

    public SPSignature createSignature() {
        long sigHandle = nativeFieldCreateSig(handle);
        // The wrapper receives both this field's handle and the new signature handle; a 0
        // signature handle gives null.
        if (sigHandle != 0) {
            return new SPSignature(handle, sigHandle);
        } else {
            return null;
        }
    }

    public SPSignature getSignature() {
        long sigHandle = nativeFieldGetSignature(handle);
        // Null when the native side reports no signature for this field; SPFields uses this to
        // find unsigned signature fields.
        if (sigHandle != 0) {
            return new SPSignature(handle, sigHandle);
        } else {
            return null;
        }
    }

    public void delete() {
        nativeFieldDelete(handle);
        // Zeroing the handle means any later call on this object passes 0 to native code instead
        // of the deleted field's handle.
        handle = 0;
    }

    public native long nativeFieldGetRect(long fieldHandle,float[] rect);//获取域的rect
    public native long nativeFieldNext(long handle);//获取下一个域
    public native String nativeFieldGetValue(long fieldHandle); //获取域里面的内容
    public native long nativeFieldSetFlags(long fieldHandle, int flag); //设置域flag
    public native long nativeFieldSetValue(long fieldHandle,String value); //设置域里面的内容

    public native long nativeFieldGetWidgetInfo(long fieldHandle, SPFieldInfo info); //获取域信息

    public native String nativeFieldGetDA(long fieldHandle); //获取域的默认者外观
    public native long nativeFieldSetDA(long fieldHandle,String da); //设置域的默认外观

    public native String nativeFieldGetName(long fieldHandle); //获取域名
    public native String nativeFieldGetAlternateName(long fieldHandle); //获取域的aliasName
    public native long nativeFieldSetName(long fieldHandle,String name); //设置域名

    public native int nativeFieldGetFlags(long fieldHandle);
    public native int nativeFieldGetWidgetFlags(long fieldHandle);

    public native String nativeFieldGetMappintName(long fieldHandle); //获取对应mapping的名称

    public native long nativeFieldGetType(long fieldHandle); //获取域类型（组合类型还是文本框）

    public native long nativeFieldDelete(long fieldHandle); //删除域

    public native long nativeFieldCheckBtn(long fieldHandle); //校验单据是否选中

    public native int nativeFieldGetOptLen(long fieldHandle);

    public native String nativeFieldGetOptString(long fieldHandle, int index);

    public native int nativeFieldGetPageIndex(long fieldHandle);

    public native long nativeFieldClearSignature(long fieldHandle);

    public native byte[] nativeFieldGetPrivateData(long fieldHandle);

    public native long nativeFieldSetPrivateData(long fieldHandle, String ispStr);

    public native byte[] nativeFieldGetKGProperty(long fieldHandle); //获取属性

    public native long nativeFieldCreateSig(long fieldHandle);

    public native long nativeFieldGetSignature(long fieldHandle);
}
