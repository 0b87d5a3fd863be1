/*
 * Defines the constant values the PDF library's classes share: broadcast action strings, storage
 * paths built from the external storage root, Handler message codes, error and result codes
 * grouped by numeric range, annotation type ids, flag bits and subtype names, and small
 * enumerations for signature kind, location mode and sound annotation style. As an interface,
 * every field is implicitly public, static and final, so a class can read the fields by qualified
 * name or by implementing the interface.
 */
package com.almetix.iapppdf.util;

import android.os.Environment;

/**
 * Apart from the two paths, these are compile-time constants, so their values are inlined into the
 * classes that use them; changing a number or string means rebuilding every one of those classes.
 */
public interface AlmetixConstant {

    public static final String VERSION_2 = "V4.1.0.132_20210212A";
	
	// 广播action的定义
    public static final String BROADCAST_SAVE = "com.almetix.iapppdf.broadcast.savepdf";   // 广播控件收到的Action定义
    public static final String BROADCAST_SAVEAS = "com.almetix.iapppdf.broadcast.saveaspdf";    // 广播控件收到的Action定义
    public static final String BROADCAST_SAVESIGNFINISH = "com.almetix.iapppdf.broadcast.savesignfinish";    // 异步签名完成事件Action定义

    //OFD字库相关路径的定义
    public static final String FILEDIR_PATH =  Environment.getExternalStorageDirectory().getPath().toString() + "/kgpdffiles";
    /**
     * Both paths are computed once, when the interface is first initialized, from the external
     * storage directory; the font path is the files directory plus /font, so moving the files
     * directory also moves the fonts.
     */
    public static final String OFD_FONT_PATH =  FILEDIR_PATH + "/font";

    //demo界面 handler消息
    public static final int MSG_DISMISS_DIALOG = 46;
    /**
     * Handler what codes must differ from one another to be told apart in handleMessage; the codes
     * defined in this interface are 29, 40, 41 and 43 to 48, and none is repeated.
     */
    public static final int MSG_CANNOT_SAVE_AS_ONLYREAD = 47;
    public static final int MSG_WHAT_GETTHUNMAILCOMPLETE = 48;    //初始化缩略图完成
    public static final int MSG_LOAD_ANNOT_LIST = 29;

    public static final String KEY_LOAD_ANNOT_LIST = "annot_list";  //某一页批注列表

    //证书与签名数据接收完成的消息
    public static final int MSG_CERTDATA_RECEIVE_COMPLETE = 40;
    public static final int MSG_SIGNDATA_RECEIVE_COMPLETE = 41;

    //重新加载文件
    public static final int MSG_OPEN_SIGNATURE_PDF = 43;
    public static final int MSG_REFRESH_SIGNATURE_PDF = 44;

    //保存签名 并关闭进度条弹出框
    public static final int MSG_SAVE_SIGN_AND_DISMISS_DIALOG = 45;

    //签章相关错误码的定义
    public static final int SEAL_ERROR_PAGENO_INVALID = 3001;// 页号无效
    public static final int SEAL_ERROR_LOCATION_AND_SIZE_IS_NULL = 3002;//印章定位信息和大小为空
    public static final int SEAL_ERROR_PAGE_NUM_NOT_MATCH_INFO_NUM = 3003;//页号数和信息数不匹配
    public static final int SEAL_ERROR_EXCEPTION = 3004;// 异常
    public static final int SEAL_ERROR_OBJ_NULL = 3005;// Obj对象为null
    public static final int SEAL_ERROR_NOT_SEAL_TYPE = 3006;// 不是印章对象
    public static final int SEAL_ERROR_IMAGE_PATH_NOT_EXIST = 3007;// 印章图片路径为空，或者无图片

    /**
     * Seal codes run from 3001 to 3013 without gaps, clear of the 301–305 certificate codes and
     * the 2001–2102 verification results, so the range alone shows which group a returned code
     * belongs to.
     */
    public static final int SEAL_ERROR_PAGE_NOT_ENOUGH = 3008;// 盖章页码位数过多，定位坐标不足以容纳；
    public static final int SEAL_ERROR_TEXT_NOT_FIND = 3009;// 本地文件定位未找到关键字；
    public static final int SEAL_ERROR_DELETE_USER_DISMATCH = 3010;// 删除指令身份与添加不一致，无权限删除
    public static final int SEAL_ERROR_KEYSN_NOT_COMPARE = 3011;// KEY序列号不一致
    public static final int SEAL_ERROR_NETWORK = 3012;// 网络异常；
    public static final int SEAL_ERROR_DELETE_NO_PERMISSION = 3013;//无权限删除该印章；

    /**
     * 证书相关的错误码
     */
    public static final int PFX_PWD_ERROR = 301;//PFX密码错误
    public static final int PFX_CERT_FORMAT_ERROR = 302;//PFX证书格式错误
    public static final int PFX_ALGO_ERROR = 303;//P7的签名算法初始化错误
    public static final int PFX_FILE_NOT_FOUND = 304;//PFX文件未找到
    public static final int PFX_READ_ERROR = 305;//PFX读取错误

    /* 批注类型 */
    public static final int TYPE_ANNOT_STAMP = 1;// 图章批注
    public static final int TYPE_ANNOT_TEXT = 2;// 便笺批注
    public static final int TYPE_ANNOT_SIGNATURE = 3;// 签名批注
    public static final int TYPE_ANNOT_SOUND = 4;// 语音批注
    public static final int TYPE_ANNOT_FREETEXT = 5;// 文本框批注
    public static final int TYPE_ANNOT_LINE = 6;// 线条批注

    /* 批注状态标记位 */
    public static final int SP_ANNOT_FLAG_UNKNOWN = 1; // [1] 未知
    /**
     * Each flag is a distinct power of two, and its bracketed number is the bit position counted
     * from 1, so the value is 2^(n-1); for example, [8] read-only is 2^7 = 128. Flags are combined
     * with OR and tested with AND: READ_ONLY | LOCKED = 384, and (384 & 256) != 0 shows locked.
     */
    public static final int SP_ANNOT_FLAG_INVISIBLE = 2; // [2] 隐藏（显示无形状）
    public static final int SP_ANNOT_FLAG_HIDDEN = 4; // [3] 隐藏
    public static final int SP_ANNOT_FLAG_PRINT = 8; // [4] 打印
    public static final int SP_ANNOT_FLAG_NO_ZOOM = 16; // [5] 无缩放
    public static final int SP_ANNOT_FLAG_NO_ROTATE = 32; // [6] 无旋转
    public static final int SP_ANNOT_FLAG_NO_VIEW = 64; // [7] 不显示
    public static final int SP_ANNOT_FLAG_READ_ONLY = 128; // [8] 只读
    public static final int SP_ANNOT_FLAG_LOCKED = 256; // [9] 锁定
    public static final int SP_ANNOT_FLAG_TOGGLE_NO_VIEW = 512; // [10] 不显示与显示切换
    public static final int SP_ANNOT_FLAG_LOCKED_CONTENTS = 1024; // [11] 锁定内容(为true时无法编辑批注内容)

    /* 批注类型 */
    public static final String ANNOT_SUBTYPE_TEXT = "Text";// 便笺批注标识
    /**
     * Text, Stamp, Square, Line and Sound are standard PDF annotation subtype names, and the
     * others are not; note that ANNOT_SUBTYPE_RECT holds "Square", and TEXT and POSTIL are
     * different strings despite sharing a comment.
     */
    public static final String ANNOT_SUBTYPE_STAMP = "Stamp";// 图章批注标识
    public static final String ANNOT_SUBTYPE_SIGN = "Sign";// 签名批注标识
    public static final String ANNOT_SUBTYPE_RECT = "Square";// 方框批注标识
    public static final String ANNOT_SUBTYPE_LINE = "Line";// 划线批注标识
    public static final String ANNOT_SUBTYPE_POSTIL = "Postil";// 便笺批注标识
    public static final String ANNOT_SUBTYPE_CONVERT2SIGNATURE = "Convert2Signature";// 转换为签名批注标识
    public static final String ANNOT_SUBTYPE_SOUND = "Sound";// 语音批注标识
    public static final String ANNOT_SUBTYPE_ADDSEAL = "GoldGrid:AddSeal";// 自定义印章批注标识

    /* 验证相关的结果码 */
    public static final int VERTORDATA_CUT_FINISHED = 2001;
    public static final int VERTORDATA_DIFFERENTUSER = 2004;// 用户不一致
    // 二维验证码盖章
    public static final int VERTORDATA_INSERT_FINISHED = 2101;
    public static final int VERTORDATA_INSERT_ERROR = 2102;

    /** 没有签名 0 **/
    public static final int SIGNATURE_NOT = 0;
    /** 客户端签名 1 **/
    public static final int SIGNATURE_CLIENT = 1;
    /** 服务器签名 2 **/
    public static final int SIGNATURE_SERVERCONVERT = 2;

    /* 签名域模式，签名有效性验证或文档修改检查的时候对应标识位 */
    public static final int SIGNATURE_LOCATION_MODE_FIELD = 0;// 印章域
    public static final int SIGNATURE_LOCATION_MODE_TEXT = 1;// 利用关键字定位

    /** 声音批注绘制样式 */
    /** 标准样式-播放按钮样式 **/
    public static final int SOUND_ANNOT_STYLE_STANDARD = 0;
    /** 微信样式-像微信的语音条 **/
    public static final int SOUND_ANNOT_STYLE_WECHAT = 1;
    
    //手写签名的显示的高宽像素值
    public static final int HANDWRITE_VIEW_WIDTH = 700;
    /**
     * 700 by 525 is a 4:3 ratio (700 / 4 = 175, 175 × 3 = 525), so scaling both sides by one
     * factor keeps the handwriting pad's shape.
     */
    public static final int HANDWRITE_VIEW_HEIGHT = 525;
    
}
