/*
 * Holds the fixed texts the user sees, such as labels, prompts and error messages, as public
 * static final strings, so views use them by name instead of repeating literals.
 */
package com.almetix.iapppdf.util;

/**
 * The texts the reader's dialogs, buttons and toasts show.
 */
public class SPStringConstant {
    /**
     * Each field is a compile-time constant, so other classes copy its value in when they compile;
     * after changing one, recompile the classes that use it.
     */
    public static final String OKAY = "确定";
    public static final String CANCEL = "取消";
    public static final String SAVE = "保存";
    public static final String DELETE = "删除";
    public static final String COLOR = "颜色";
    public static final String FONTSIZE = "字号";
    public static final String SELECT_FONT = "字体大小";
    public static final String SWITCH_FONT = "选择字体大小";
    public static final String SET_FONT_SIZE = "设置字体大小";
    public static final String COMMENTSTIP = "请输入批注内容";
    public static final String NOT_DO_SIGN = "您还没有签名";
    public static final String OUT_OF_MEMORY = "内存不足，无法完成操作";
    public static final String SIGNATURE_ERROR = "签名失败";
    public static final String SIGN_D = "签名";
    public static final String SIGN_V = "验证签名";
    public static final String SIGN_RECT_TIP = "请选择签名区域";
    public static final String SOUND_COMMENT_POS = "请点击要添加语音批注的位置";
    public static final String TEXT_COMMENT_POS = "请点击要添加文字批注的位置";
}
