/*
 * Collects watermark settings in fields through setters and passes all of them in one native call
 * when a watermark is added, either to one page or, with addTextWaterMarkInDocument, to the whole
 * document. The name field identifies a watermark: adding and deleting require it, and
 * setWaterMarkNoPrint uses it as well. Count and name lookups go straight to native code with the
 * page handle. Native return codes become booleans, with 0 counted as success.
 */
package com.sydanor.pdf.core;

import android.graphics.PointF;
import android.text.TextUtils;

/**
 * 添加事实上水印的一些操作，包括添加图片水印，文本水印，水印个数的查找等功能是在这边
 * 实现的，如果需要添加水印的时候，只需要调用这边的方法即可
 */
public class SPWaterMark {

    /**
     * 设置页面的文字居左显示
     */
    public static final int TEXT_ALIGN_LEFT = 0X1;
    /**
     * 设置页面的文字居中显示
     */
    public static final int TEXT_ALIGN_CENTER = 0X2;
    /**
     * 设置页面的文字居右显示
     */
    public static final int TEXT_ALIGN_RIGHT = 0X3;

    /**
     * 标识水印左对齐模式。
     **/
    public static final int ALIGN_MODE_LEFT = 0X01;
    /**
     * 标识水印居中模式。
     */
    public static final int ALIGN_MODE_CENTER = 0X02;
    /**
     * 标识水印右对齐模式
     */
    public static final int ALIGN_MODE_RIGHT = 0X04;
    /**
     * 表示水印上对齐模式。
     */
    public static final int ALIGN_MODE_TOP = 0X08;
    /**
     * 表示水印中心对齐模式。
     */
    public static final int ALIGN_MODE_MIDDLE = 0X10;
    /**
     * 表示水印下对齐模式。
     */
    public static final int ALIGN_MODE_BOTTOM = 0X20;

    private long docHandle = 0;
    private long pageHandle = 0;
    private String text;
    private String imagePath;
    private String fontPath;
    private String name;
    private String spareLabel;
    private String spareText;
    /**
     * Defaults sent when no setter is used: scale 1.0, alpha 1.0, rotation 0, offset (0, 0), not
     * on the bottom layer, no underline.
     */
    private float scale = 1.0f;
    private float alpha = 1.0f;
    private boolean bottom = false;
    private int rotate;
    private boolean underLine = false;
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * The ALIGN_MODE_* values are single bits (0x01 to 0x20), while TEXT_ALIGN_* run 1, 2, 3, so
     * the two sets are not interchangeable: TEXT_ALIGN_RIGHT is 3 but ALIGN_MODE_RIGHT is 4.
     */
    private int alignMode = ALIGN_MODE_CENTER;
    private int textAlign = TEXT_ALIGN_CENTER;

    /**
     * Stores the handles only; nothing reaches native code until an add, delete, count, name or
     * no-print method runs.
     */
    public SPWaterMark(long docHandle, long pageHandle) {
        this.docHandle = docHandle;
        this.pageHandle = pageHandle;
    }

    /**
     * native方法，添加图片水印
     */
    public native int nativeWaterMarkAddImage(long docHandle, long pageHandle, int alignMode, float x, float y, int rotate, float alpha, boolean bottom, float scale, String name, String imagePath);

    /**
     * native方法，添加字符水印
     */
    public native int nativeWaterMarkAddText(long docHandle, long pageHandle, String fontPath, int alignMode, float x, float y, int rotate, float alpha, boolean bottom, float scale, String text, String name, int alignText, boolean underLine);

    /**
     * native方法，全局添加字符水印
     */
    public native int nativeWaterMarkAddTextInDocument(long docHandle, String fontPath, int alignMode, float x, float y, int rotate, float alpha, boolean bottom, float scale, String text, String name, int alignText, boolean underLine);

    /**
     * native方法，获取水印个数
     */
    public native int nativeWaterMarkCount(long pageHandle);

    /**
     * native方法，删除水印
     */
    public native int nativeWaterMarkDelete(long pageHandle, String name);

    /**
     * native方法，获取水印名称
     */
    public native String nativeWaterMarkGetName(long pageHandle, int nIndex);

    /**
     * native方法，设置水印不打印
     */
    public native int nativeWaterMarkSetNoPrint(long pageHandle, String name);

    /**
     * 添加图片水印
     *
     * @return 本次添加是否成功
     */
    public boolean addImageWaterMark() {
        // Both an image path and a name are needed; if either is null or empty the method returns
        // false without a native call.
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(name)) {
            return false;
        }
        // offsetX and offsetY go in as the x and y arguments; an image watermark takes no font,
        // text, text alignment or underline.
        int nRet = nativeWaterMarkAddImage(docHandle, pageHandle, alignMode, offsetX, offsetY, rotate, alpha, bottom, scale, name, imagePath);
        return nRet == 0;
    }

    /**
     * 添加字符水印
     *
     * @return 本次添加是否成功
     */
    public boolean addTextWaterMark() {
        // Text and name must be non-empty, but fontPath may still be null and is passed on as it
        // is.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(text)) {
            return false;
        }
        // Only Java exceptions raised through the native call are caught here; they are printed
        // and reported as false.
        try {
            int nRet = nativeWaterMarkAddText(docHandle, pageHandle, fontPath, alignMode, offsetX, offsetY, rotate, alpha, bottom, scale, text, name, textAlign, underLine);
            return nRet == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 全局添加字符水印
     *
     * @return 本次添加是否成功
     */
    public boolean addTextWaterMarkInDocument() {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // Uses only the document handle, so the page handle given to the constructor plays no
            // part in this call.
            int nRet = nativeWaterMarkAddTextInDocument(docHandle, fontPath, alignMode, offsetX, offsetY, rotate, alpha, bottom, scale, text, name, textAlign, underLine);
            return nRet == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除水印
     *
     * @return 本次删除是否成功
     */
    public boolean deleteWaterMark() {
        // Deletion goes by name, so the name must match the one used when the watermark was added.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int nRet = nativeWaterMarkDelete(pageHandle, name);
        return nRet == 0;
    }

    /**
     * 获取水印的数量
     *
     * @return 水印的个数
     */
    public int getWaterMarkCount() {
        return nativeWaterMarkCount(pageHandle);
    }


    /**
     * 获取指定索引的水印名字
     *
     * @param nIndex 水印的索引
     * @return 水印名字
     */
    public String getWaterMarkName(int nIndex) {
        return nativeWaterMarkGetName(pageHandle, nIndex);
    }

    /**
     * 设置水印的对其模式
     *
     * @param alignMode 传入的对齐模式
     */
    public void setAlignMode(int alignMode) {
        // Stored as given and passed unchanged to every add call, with no check against the
        // ALIGN_MODE_* constants.
        this.alignMode = alignMode;
    }

    /**
     * 设置字符添加字体,只针对文字水印有用
     *
     * @param fontPath 字体文件路径
     */
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    /**
     * 设置水印图片路径
     *
     * @param imagePath 图片路径
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 设置水印的偏移指
     *
     * @param pointF 点
     */
    public void setOffsetPoint(PointF pointF) {
        // Copies the two coordinates, so later changes to the PointF do not move the watermark.
        this.offsetX = pointF.x;
        this.offsetY = pointF.y;
    }

    /**
     * 设置文字对齐方式
     */
    public void setTextAlign(int textAlign) {
        // Read only by the two text add methods; the image add ignores it.
        this.textAlign = textAlign;
    }

    /**
     * 设置水印透明度,范围在0.0~1.0之间
     *
     * @param alpha 设置的透明值
     */
    public void setWaterMarkAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * 是否将页面底部的内容覆盖
     *
     * @param setBottom 设置的内容
     */
    public void setWaterMarkBottom(boolean setBottom) {
        // Sent as the bottom argument of every add call.
        this.bottom = setBottom;
    }

    /**
     * 设置水印名字
     *
     * @param name 设置的名字
     */
    public void setWaterMarkName(String name) {
        this.name = name;
    }

    /**
     * 让添加的水印在打印是不出现
     */
    public void setWaterMarkNoPrint() {
        // Acts on whichever name is currently set, so setWaterMarkName must come first; the native
        // result is discarded.
        nativeWaterMarkSetNoPrint(pageHandle, name);
    }

    /**
     * 设置水印的旋转角度
     *
     * @param rotate 旋转角度
     */
    public void setWaterMarkRotate(int rotate) {
        this.rotate = rotate;
    }

    /**
     * 设置水印的缩放比例
     *
     * @param scale 缩放值
     */
    public void setWaterMarkScale(float scale) {
        this.scale = scale;
    }

    /**
     * 设置添加水印的文字
     *
     * @param text 设置的文字内容
     */
    public void setWaterMarkText(String text) {
        this.text = text;
    }

    /**
     * 设置添加的文字是否有下划线
     *
     * @param underLine false标识无下划线，true表示有下划线
     */
    public void setWaterMarkUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    /**
     * 设置水印偏移点
     *
     * @param offsetX x偏移点
     * @param offsetY y偏移点
     */
    public void setOffsetPoint(float offsetX, float offsetY) {
        // Same effect as the PointF overload, without needing a PointF object.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

}
