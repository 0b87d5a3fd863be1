package com.almetix.iapppdf.ui.viewer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.OnPageChangeListener;
import com.sydanor.pdf.viewer.OnPageLoadFinishListener;
import com.sydanor.pdf.viewer.OnSingleViewSaveListener;
import com.sydanor.pdf.viewer.OnViewMovedListener;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.listener.OnClickLocateViewOkBtnListener;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.SPLayoutUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Wraps the inherited viewer and document objects (pdfView, pdfDoc, ofdDoc) with public editing
 * calls. Most editing calls return early while isReadOnly is set, and isReadOnly is decided only
 * when a document is opened, from whether an auth code was given.
 */
public class IAppPDFView extends SPReaderViews implements AlmetixConstant {
  private ImageView locateImageView;
  private OnClickLocateViewOkBtnListener locateBtnListener;

  private boolean isFirstLoad = true;

  private String authCode;

  private String fileName;

  private String ofdFontPath = AlmetixConstant.OFD_FONT_PATH;

  private boolean isContinuousMode;

  private boolean isHandwriting;

  private boolean showRedCross = false;

  private PopupWindow popupWindow;

  /**
   * 重新打开Document
   *
   * @param filePath 文件路径
   * @return 打开结果
   */
  public int reOpenDocument(String filePath) {
    Log.d("IAppPDFView", "reOpenDocument(): called");
    // An auth code must be set through setCopyRight before opening. Without one the document opens
    // read-only and checkRegister is skipped.
    if(TextUtils.isEmpty(authCode)) {
      isReadOnly = true;
    }else {
      isReadOnly = false;
      checkRegister();
    }
    int nRet = -1;
    String header = readFileHeader(filePath).toLowerCase();
    // filePath must contain a dot. Otherwise lastIndexOf returns -1 and substring throws, even for
    // a file whose header marks it as PDF.
    String tp = filePath.substring(filePath.lastIndexOf(".")).toLowerCase();
    // PDF is recognized by file content and OFD only by extension. Any other file leaves nRet at
    // -1 and nothing is opened.
    if(header.startsWith("255044")){//表示PDF
      nRet = openPdfDocument(filePath);
    }else if(tp.equalsIgnoreCase(".ofd")){
      nRet = openOfdDocument(filePath);
    }
    return nRet;
  }

  /**
   * 重做(恢复上次撤销)手写内容(手写板)
   */
  public void redoHandwriting() {
    Log.d("IAppPDFView", "redoHandwriting(): called");
    if(isReadOnly) {
      return;
    }
    pdfView.redoHandwriting();
  }

  /**
   * 刷新整个文档
   */
  public void refreshDocument() {
    Log.d("IAppPDFView", "refreshDocument(): called");
    // getPageCount is read on each pass, and every page is refreshed in order.
    for (int i = 0; i < getPageCount(); i++) {
      pdfView.refresh(i);
    }
  }

  /**
   * 刷新指定页码
   *
   * @param pageIndex 页码
   */
  public void refreshPage(int pageIndex) {
    Log.d("IAppPDFView", "refreshPage(): called");
    pdfView.refresh(pageIndex);
  }

  /**
   * 重新加载页面显示
   */
  public void reloadView() {
    Log.d("IAppPDFView", "reloadView(): called");
    if (isReadOnly) {
      return;
    }
    if (pdfView != null) {
      pdfView.reLoadView(readMode, false);
    }
  }

  /**
   * 将文档另存为
   *
   * @param filePath 文件的保存路径
   * @return 保存结果(只读时为-1)
   */
  public int saveAsDocument(String filePath) {
    Log.d("IAppPDFView", "saveAsDocument(): called");
    if(isReadOnly) {
      return -1;
    }
    int res = -1;
    // Any document type other than PDF or OFD returns -1.
    if(mDocType == SPView.DocType.PDF) {
      res = (int) pdfDoc.saveAs(filePath);
    } else if(mDocType == SPView.DocType.OFD) {
      res = ofdDoc.saveAsDocument(filePath);
    }
    return res;
  }

  public boolean saveBitmap2File(String filepath, Bitmap mBitmap, Bitmap.CompressFormat format, Bitmap.Config config, int quality){
    File file = new File(filepath);
    // getParent is null for a bare file name, and new File(null) throws, so filepath needs a
    // directory part.
    File parent = new File(file.getParent());
    //判断文件夹是否存在，如果不存在就创建，否则不创建
    if (!parent.exists()) {
      // The mkdirs result is not checked. A failure surfaces as an IOException from createNewFile,
      // and the method returns false.
      parent.mkdirs();//创建文件夹
    }
    if(!file.exists()){
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      }
    }
    Bitmap screenBitmap = null;
    // JPEG has no alpha channel, so the bitmap is drawn over a white fill and transparent pixels
    // come out white.
    if(format == Bitmap.CompressFormat.JPEG){
      screenBitmap = mBitmap.copy(config, true);
      Canvas canvas = new Canvas(screenBitmap);
      canvas.drawColor(Color.WHITE);
      canvas.drawBitmap(mBitmap, 0, 0, null);
    }else if(format == Bitmap.CompressFormat.PNG){
      screenBitmap = mBitmap.copy(config, true);
    }
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      if(screenBitmap != null){
        screenBitmap.compress(format, quality, fos);
      }else{
        mBitmap.compress(format, quality, fos);
      }
      fos.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 保存当前文档
   */
  public int saveDocument() {
    if(isReadOnly) {
      return -1;
    }
    Log.d("IAppPDFView", "saveDocument(): called");
    int res = -1;
    if(mDocType == SPView.DocType.PDF) {
      // save returns a long, which is cast to int here.
      res = (int) pdfDoc.save();
      //发广播
      if(res == 0) {
        // The broadcast is sent only after a successful save (res 0).
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get it too.
        Intent intent = new Intent("com.almetix.iapppdf.broadcast.savepdf");
        intent.putExtra("success", "TRUE");
        intent.putExtra("userName", mUserName);
        intent.putExtra("fileName", pdfDoc.getFileName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
      }
    } else if(mDocType == SPView.DocType.OFD) {
      res = ofdDoc.saveDocument();
      Log.i("IAppPDFView", "====saveDocument: "+res);
      //发广播
      if(res == 0) {
        Intent intent = new Intent("com.almetix.iapppdf.broadcast.savepdf");
        intent.putExtra("success", "TRUE");
        intent.putExtra("userName", mUserName);
        intent.putExtra("fileName", ofdDoc.getFileName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
      }
    }
    Log.d("IAppPDFView","saveDocument(): return " +res);
    return res;
  }

  /**
   * 搜索文本
   *
   * @param searchStr 要搜索的字符串
   * @param color     高亮颜色
   * @return 返回所有文本的Rect
   */
  public ArrayList<RectF> searchText(String searchStr, int color) {
    // Both document types search through pdfView. Null is returned when neither type is set.
    if(mDocType == SPView.DocType.PDF) {
      return pdfView.searchText(searchStr, color);
    } else if(mDocType == SPView.DocType.OFD) {
      return pdfView.searchText(searchStr, color);
    }
    return null;
  }

  /**
   * 查找下一个
   *
   * @param isLoopSearch 是否循环搜索
   * @return 搜索结果
   */
  public int searchTextNext(boolean isLoopSearch) {
    return pdfView.searchTextNext(isLoopSearch);
  }

  /**
   * 查找上一个
   *
   * @param isLoopSearch 是否循环搜索
   * @return 搜索结果
   */
  public int searchTextPrevious(boolean isLoopSearch) {
    return pdfView.searchTextPrevious(isLoopSearch);
  }

  /**
   * 设置所有Canvas只能进行阅读操作 可用于实现签名之后的整篇不可修改
   *
   * @param enableOnlyRead 是否只能阅读 (=TRUE:只能阅读 =FALSE:可阅读可编辑)
   */
  public void setAllAnnotationsOnlyRead(boolean enableOnlyRead) {
    Log.d("IAppPDFView", "setAllAnnotationsOnlyRead(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      // Only PDF annotations are changed, so this does nothing for OFD. Each page's annotations
      // are a list followed with getNext.
      int pageCount = (int) pdfDoc.getPages().getCount();
      for (int index = 0; index < pageCount; index++) {
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          annotation.setReadOnly(enableOnlyRead);
          annotation = annotation.getNext();
        }
      }
    }
  }

  /**
   * 设置整篇文档为 显示或隐藏 签名、文字或音频
   *
   * @param visibleFlag true为显示
   * @param type        类型(ANNOT_SIGN(1)签名 ANNOT_TEXT(2)文字 ANNOT_SOUND(4)音频)
   */
  public void setAllAnnotationsVisible(boolean visibleFlag, int type) {
    Log.d("IAppPDFView", "setAllAnnotationsVisible(): called");
    if (isReadOnly) {
      return;
    }
    // Only 1, 2 and 4 map to a subtype ordinal. A type of 3 or any other value leaves val at -1,
    // so the loop changes nothing unless an annotation reports type -1.
    boolean hidden = !visibleFlag;
    int val = -1;
    if (type == 1) {
      val = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
    } else if (type == 2) {
      val = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
    } else if (type == 3) {
    } else if (type == 4) {
      val = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
    }
    int pageCount = (int) pdfDoc.getPages().getCount();
    for(int index = 0; index < pageCount; index++) {
      SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
      while (annotation != null) {
        if(annotation.getType() == val) {
          annotation.setInvisible(hidden);
        }
        annotation = annotation.getNext();
      }
      // Each page is refreshed after its annotations change, so the new visibility is drawn.
      pdfDoc.refreshPage(index, false);
    }
  }

  /**
   * 设置注释(手写板)锁定
   *
   * @param isAnnotLock 锁定为true 解锁为false
   */
  public void setAnnotLocked(boolean isAnnotLock) {
    if (pdfView != null) {
      pdfView.setAnnotLock(isAnnotLock);
    }
  }

  /**
   * 设置注释只能进行阅读操作
   *
   * @param enableOnlyRead 是否是阅读操作
   * @param annotType      注释类型(SPAnnotSubtype的序号)
   */
  public void setAnnotationsOnlyRead(boolean enableOnlyRead, int annotType) {
    Log.d("IAppPDFView", "setAnnotationsOnlyRead(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      int pageCount = (int) pdfDoc.getPages().getCount();
      for (int index = 0; index < pageCount; index++) {
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          // annotType is compared with the subtype ordinal from getType, the same numbering
          // setAllAnnotationsVisible maps its types to.
          if(annotation.getType() == annotType) {
            annotation.setReadOnly(enableOnlyRead);
          }
          annotation = annotation.getNext();
        }
      }
    }
  }

  /**
   * 根据用户名设置为 显示或隐藏 签名、文字或音频
   *
   * @param visibleFlag TRUE为显示
   * @param userName    文档中的用户名称
   */
  public void setAnnotationsVisible(boolean visibleFlag, String userName) {
    Log.d("IAppPDFView", "setAnnotationsVisible(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      boolean hidden = !visibleFlag;
      int pageCount = (int) pdfDoc.getPages().getCount();
      for(int index = 0; index < pageCount; index++) {
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          // Only annotations whose title equals userName exactly change. A null userName matches
          // nothing, since equals(null) is false.
          if(annotation.getTitle().equals(userName)) {
            annotation.setInvisible(hidden);
          }
          annotation = annotation.getNext();
        }
        pdfDoc.refreshPage(index, false);
      }
    }
  }

  /**
   * 根据签名名称设置 显示或隐藏 当前签名或印章
   *
   * @param visibleFlag TRUE为显示
   * @param uniqueName  用户名的唯一标识
   */
  public void setAnnotationsVisibleByUnique(boolean visibleFlag, String uniqueName) {
    Log.d("IAppPDFView", "setAnnotationsVisibleByUnique(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      boolean hidden = !visibleFlag;
      int pageCount = (int) pdfDoc.getPages().getCount();
      for(int index = 0; index < pageCount; index++) {
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          if(annotation.getUniqueName().equals(uniqueName)) {
            annotation.setInvisible(hidden);
          }
          annotation = annotation.getNext();
        }
        pdfDoc.refreshPage(index, false);
      }
    }
  }

  /**
   * 设置所有手写注释是否可擦除
   *
   * @param enabled 是否可擦除 =TRUE表示可擦除
   */
  public void setCanEraseAnnot(boolean enabled) {
    Log.d("IAppPDFView", "setCanEraseAnnot(): called");
    if (isReadOnly) {
      return;
    }
    if (pdfView != null) {
      pdfView.setCanEraser(enabled);
    }
  }

  /**
   * 设置是否可移动Annot
   *
   * @param isCanMoveAnnot 是否可移动
   */
  public void setCanMoveAnnot(boolean isCanMoveAnnot) {
    this.isCanMoveAnnot = isCanMoveAnnot;
  }

  /**
   * 设置授权码
   *
   * @param authCode 授权码
   */
  public void setCopyRight(String authCode) {
    this.authCode = authCode;
  }

  /**
   * 设置自定义类型名称
   *
   * @param customType 自定义类型名称
   */
  public void setCustomType(String customType) {
    this.customType = customType;
  }

  /**
   * 设置文档缩放
   *
   * @param zoomRate 缩放百分比例 (1.0=100% 0.7=70%)
   */
  public void setDocumentZoom(float zoomRate) {
    Log.d("IAppPDFView", "setDocumentZoom(): called");
    if (isReadOnly) {
      return;
    }
    pdfView.setZoom(zoomRate);
  }

  /**
   * 设置单独Page手写注释擦除
   */
  public void setEBPenDeleteAnnot() {
    Log.d("IAppPDFView", "setEBPenDeleteAnnot(): called");
    if (isReadOnly) {
      return;
    }
    if (mPennableLayout != null) {
      // This replaces any touch listener already set on mPennableLayout.
      mPennableLayout.setOnTouchListener((v, event) -> handleEraserEvent(v, event));
    }
  }


  /**
   * 设置指定表单域的内容
   *
   * @param fieldName 指定字段的名称
   * @param vaule     要设置的内容
   */
  public void setFieldContent(String fieldName, String vaule) {
    Log.d("IAppPDFView", "setFieldContent(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      if(fieldName == null) {
        return;
      }
      // Fields form a list walked from the root. Only the first field with this name is set, and
      // only its page is refreshed. A name with no match changes nothing.
      SPField field = pdfDoc.getFields().getRootField();
      while (field!= null) {
        if(field.getName().equals(fieldName)) {
          field.setValue(vaule);
          int pageNum = field.getPageIndex();
          pdfDoc.refreshPage(pageNum, false);
          return;
        }
        field = field.getNext();
      }
    }
  }
  /**
   * 是否显示注释旁边的红色叉号
   * @param isShowRedCross 默认不显示(false)
   */
  public void setIsShowRedCross(boolean isShowRedCross){
    showRedCross = isShowRedCross;
  }

  /**
   * 设置KGHandwriteView的静态图片的注释(手写板)擦除
   *
   * @param kgHandwriteView 传进去的参数应该是手写板
   */
  public void setKgHandwriteViewEraserAnnot(PDFHandWriteView kgHandwriteView) {
    Log.d("IAppPDFView", "setKgHandwriteViewEraserAnnot(): called");
    if (isReadOnly) {
      return;
    }
    if (kgHandwriteView != null) {
      kgHandwriteView.setOnTouchListener((v, event) -> handleEraserTouch(v, event));
    }
  }

  /**
   * 设置手写注释(手写板)允许放大到的最大比例
   *
   * @param maxZoomRate 最大放大比例
   */
  public void setMaxPageZoom(float maxZoomRate) {
    Log.d("IAppPDFView", "setMaxPageZoom(): called");
    if (isReadOnly) {
      return;
    }
    if (pdfView != null) {
      pdfView.setMaxZoom(maxZoomRate);
    }
  }

  /**
   * 设置OFD字体路径
   * @param ofdFontDir 如："/mnt/sdcard/OFD_FONT"
   */
  public void setOfdFontPath(String ofdFontDir){
    // A null or empty path keeps the current one, which starts as OFD_FONT_PATH.
    if(!TextUtils.isEmpty(ofdFontDir)){
      this.ofdFontPath = ofdFontDir;
    }
  }

  /**
   * 设置离线的url
   *
   * @param url url
   */
  public void setOfflineUrl(String url) {
    this.fileName = url;
  }

  public void setOnClickLocateViewOkBtnListener(OnClickLocateViewOkBtnListener listener) {
    this.locateBtnListener = listener;
  }

  /**
   * 设置跳转页面时的跳转监听 (用于接收跳转页码，处理当前页码UI显示)
   * @param listener 回调对象
   */
  @Override
  public void setOnPageChangeListener(OnPageChangeListener listener) {
    // When a view exists the listener goes straight to it. Otherwise it is only stored in the
    // inherited field.
    if(pdfView != null) {
      pdfView.setOnPageChangeListener(listener);
    }else {
      onPageChangeListener = listener;
    }
  }

  /**
   * 设置文档载入完成的加载监听
   * @param listener 回调对象
   */
  public void setOnPageLoadFinishListener(OnPageLoadFinishListener listener) {
    if(pdfView != null) {
      pdfView.setOnPageLoadFinishListener(listener);
    }else {
      onPageLoadFinishListener = listener;
    }
  }

  /**
   * 设置文档单页保存的监听
   * @param listener 回调对象
   */
  public void setOnSingleViewSaveListener(OnSingleViewSaveListener listener) {
    if(pdfView != null) {
      pdfView.setOnSingleViewSaveListener(listener);
    }else {
      onSingleViewSaveListener = listener;
    }
  }

  /**
   * 设置视图滑动时的监听
   * @param listener 回调对象
   */
  public void setOnViewMovedListener(OnViewMovedListener listener){
    if(pdfView != null) {
      pdfView.setOnViewMovedListener(listener);
    }else {
      onViewMovedListener = listener;
    }
  }


  /**
   * 以百分比形式设置文档缩放
   *
   * @param zoomRate 放大或缩小的比例(1.0是原始大小)
   */
  public void setPageZoom(float zoomRate) {
    Log.d("IAppPDFView", "setPageZoom(): called");
    if (isReadOnly) {
      return;
    }
    pdfView.setZoom(zoomRate);
    // Unlike setDocumentZoom, the zoom is committed here as well.
    pdfView.commitZoom();
  }

  /**
   * 设置手写画笔颜色
   *
   * @param penColor 要设置的画笔颜色
   */
  public void setPenColor(int penColor) {
    Log.d("IAppPDFView", "setPenColor(): called");
    if (isReadOnly) {
      return;
    }
    pdfView.setPenColor(penColor);
  }

  /**
   * 设置手写画笔宽度
   *
   * @param width 设置手写画笔宽度
   */
  public void setPenWidth(float width) {
    Log.d("IAppPDFView", "setPenWidth(): called");
    if (isReadOnly) {
      return;
    }
    pdfView.setPenWidth(width);
  }

  /**
   * 设置阅读模式
   *
   * @param mode 阅读模式(SPView.ReadMode的序号)
   */
  public void setReadMode(int mode) {
    // A value matching neither ordinal leaves readMode unchanged. reloadView passes readMode on to
    // the view.
    if(mode == SPView.ReadMode.SERIAL.ordinal()) {
      readMode = SPView.ReadMode.SERIAL;
    } else if(mode == SPView.ReadMode.SINGLE.ordinal()) {
      readMode = SPView.ReadMode.SINGLE;
    }
  }

  /**
   * 设置保存的时候是否只保存带有签名的
   *
   * @param saveRelativePageVector 保存的时候是否只保存带有签名的
   */
  public void setSaveRelativeVector(boolean saveRelativePageVector) {
    this.isFirstLoad = saveRelativePageVector;
  }

  /**
   * 是否支持EbenT7模式
   *
   * @param supportEbenT7Mode 默认是false
   */
  public void setSupportEbenT7Mode(boolean supportEbenT7Mode) {
    this.isHandwriting = supportEbenT7Mode;
  }

  /**
   * 设置时间水印(手写板)
   *
   * @param timeline 传入的时间信息
   */
  public void setTimeLine(String timeline) {
    Log.d("IAppPDFView", "setTimeLine(): called");
    if (isReadOnly) {
      return;
    }
    // An empty timeline is ignored and the previous one is kept.
    if(TextUtils.isEmpty(timeline)) {
      return;
    }
    this.timeLine = timeline;
    if (pdfView != null) {
      pdfView.setTimeLine(timeline);
    }
  }

  /**
   * 设置用户名的唯一标识(用户印章锁定)
   *
   * @param uniqueName 印章名称的唯一标识
   */
  public void setUniqueName(String uniqueName) {
    mUniqueName = uniqueName;
  }

  /**
   * 设置用户名(用于多个用户同时打开一个文档进行输入时)
   *
   * @param userName 注释关联的用户名称
   */
  public void setUserName(String userName) {
    mUserName = userName;
  }

  /**
   * 签章是否使用压感
   *
   * @param isVectorSign 是否使用压感 压感连笔为true 固定笔宽为false
   */
  public void setVectorSign(boolean isVectorSign) {
    this.isContinuousMode = isVectorSign;
  }

  /**
   * 显示确定/取消按钮的弹出框
   *
   * @param anchorView      弹出框依附的View(为null时使用定位图片)
   * @param pdfXY           要显示的区域
   * @param mode            模式
   * @param backgroundColor 背景颜色
   */
  public void showBtnPopup(final View anchorView, final RectF pdfXY, final int mode,
      final int backgroundColor) {
    Log.d("IAppPDFView", "showBtnPopup(): called");
    if (isReadOnly) {
      return;
    }
    // The popup is built once and reused, so later calls only move it. The position from
    // computePopupPosition is shifted by this view's on-screen location before it is passed to
    // showAtLocation.
    if (popupWindow != null) {
      int[] xy = computePopupPosition(pdfXY, popupWindow.getContentView());
      int[] location = new int[2];
      getLocationOnScreen(location);
      // With no anchorView, locateImageView serves as the parent view for showAtLocation.
      if (anchorView == null) {
        popupWindow.showAtLocation(locateImageView, Gravity.NO_GRAVITY, xy[0] + location[0],
          xy[1] + location[1]);
      } else {
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xy[0] + location[0],
          xy[1] + location[1]);
      }
    } else {
      // 加载弹出框的布局
      int padding = SPLayoutUtil.dip2px(mContext, 8.0f);
      GradientDrawable gd = new GradientDrawable();
      gd.setCornerRadius(2);
      gd.setColor(Color.parseColor("#A0000000"));
      // 取消按钮
      TextView btnOK = new TextView(mContext);
      btnOK.setText("取消");
      btnOK.setTextColor(Color.WHITE);
      btnOK.setTextSize(16.0f);
      btnOK.setPadding(padding, padding, padding, padding);
      btnOK.setBackgroundDrawable(gd);
      LinearLayout.LayoutParams MyLayoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      MyLayoutParams.topMargin = SPLayoutUtil.dip2px(mContext, 2);
      btnOK.setLayoutParams(MyLayoutParams);
      btnOK.setOnClickListener(v -> closeLocateSignature(v));
      // 确定按钮
      TextView btnCancel = new TextView(mContext);
      btnCancel.setText("确定");
      btnCancel.setTextColor(Color.WHITE);
      btnCancel.setTextSize(16.0f);
      btnCancel.setPadding(padding, padding, padding, padding);
      btnCancel.setBackgroundDrawable(gd);
      btnCancel.setOnClickListener(v -> confirmLocate(v));
      // 将两个按钮加入到容器中
      LinearLayout layout = new LinearLayout(mContext);
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setBackgroundColor(Color.TRANSPARENT);
      layout.setPadding(0, SPLayoutUtil.dip2px(mContext, 2), 0, 0);
      // 确定 is added first, so it sits above 取消 in the vertical layout.
      layout.addView(btnCancel);
      layout.addView(btnOK);
      popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      // The popup is not focusable, so it does not take focus from the window underneath.
      popupWindow.setFocusable(false);
      // 计算坐标
      int[] xy = computePopupPosition(pdfXY, popupWindow.getContentView());
      int[] location = new int[2];
      getLocationOnScreen(location);
      if (anchorView == null) {
        popupWindow.showAtLocation(locateImageView, Gravity.NO_GRAVITY, xy[0] + location[0],
          xy[1] + location[1]);
      } else {
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xy[0] + location[0],
          xy[1] + location[1]);
      }
    }
  }

  /**
   * 显示文档(将已赋值的SPDocument对象显示在View中)
   *
   * @param pdfDoc SPDocument对象
   */
  public void showView(SPDocument pdfDoc) {
    // The type is set to PDF even when pdfDoc is null. In that case only the read-only state is
    // updated and nothing is shown.
    super.setDocType(SPView.DocType.PDF);
    if(TextUtils.isEmpty(authCode)) {
      isReadOnly = true;
    }else {
      isReadOnly = false;
      checkRegister();
    }
    if (null != pdfDoc) {
      super.setDocument(pdfDoc);
      super.showDocument();
    }
  }

  /**
   * 停止搜索
   */
  public void stopSearchText() {
    // All match rects and the current match are cleared, then the view redraws so the highlights
    // disappear.
    pdfView.mSearchTextRect.clear();
    pdfView.mCurrRect = null;
    pdfView.invalidate();
  }

  /**
   * 撤销(上次)手写内容(手写板)
   */
  public void undoHandwriting() {
    Log.d("IAppPDFView", "undoHandwriting(): called");
    if(isReadOnly) {
      return;
    }
    pdfView.undoHandwriting();
  }

  /**
   * 更新Canvas的Rect位置
   *
   * @param annotId  注释ID
   * @param pageNum  所属页码
   * @param annotPdfX Annot的pdf坐标X
   * @param annotPdfY Annot的pdf坐标Y
   */
  public void updateAnnotRect(String annotId, int pageNum, int annotPdfX, int annotPdfY) {
    Log.d("IAppPDFView", "updateAnnotRect(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      SPAnnotation annotation  = pdfDoc.getPages().getPage(pageNum).loadAnnotation();
      while (annotation != null) {
        if(TextUtils.equals(annotation.getAnnotID(), annotId)) {
          break;
        }
        annotation = annotation.getNext();
      }
      // annotId must exist on page pageNum. If the loop ends without a match, annotation is null
      // here and getRect throws.
      SPRect rect = annotation.getRect();
      float width = rect.width();
      float height = rect.height();
      // The size is kept and only the origin moves. For example, a 100 by 40 rect moved to (50,
      // 200) becomes {50, 200, 150, 240}.
      float[] pdfXY = {annotPdfX, annotPdfY, annotPdfX+ width, annotPdfY+height};
      annotation.setRect(pdfXY);
      // The appearance is rebuilt and the document page refreshed before the view redraws, so the
      // view paints the moved annotation.
      annotation.updateAppearance();
      pdfDoc.refreshPage(pageNum, false);
      pdfView.refresh(pageNum);
    }
  }

  /**
   * 直接修改TextAnnot注释的文本内容
   *
   * @param annotID  注释ID
   * @param content 签名或注释的文本内容
   */
  public void updateTextAnnotContent(String annotID, String content) {
    Log.d("IAppPDFView", "updateTextAnnotContent(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      int pageCount = (int) pdfDoc.getPages().getCount();
      for(int index = 0; index < pageCount; index++) {
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          // Every annotation with this ID on every page gets the content, and a null annotID
          // matches nothing. No page is refreshed here.
          if(annotID != null && annotID.equals(annotation.getAnnotID())) {
            annotation.setContents(content);
          }
          annotation = annotation.getNext();
        }
      }
    }
  }
}
