/*
 * Shows one meeting topic's document in a full-screen viewer, with a right-hand drawer listing the
 * topic's title, reporter, department, content and attachments, and lets the user step to the
 * previous or next topic. Topic records are read from AppCacheUtils as JSON under a key built from
 * meeting id and topic index, and file paths under a key built from a file id. initData fills the
 * drawer from mCurrentTopicDataVo and picks mCurrentFilePath. Each displayed file is opened by
 * initDocView, which swaps in a new UIFragmentCommon configured by setParams. Once that fragment's
 * view exists, uiFragmentCallback sets tool defaults and registers uiFragmentInter, the page
 * listener and the annotation listener, which onDestroy removes. uiFragmentInter drives the
 * property panel and the undo and redo buttons, while onClick and the public View-taking methods
 * forward zoom, signing, save and edit actions to the fragment.
 */
package com.zalmevel.app.businesskit.filepreview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.foxitjj.sdk.OFDViewCtrl;
import com.foxitjj.sdk.common.OFDException;
import com.foxitjj.sdk.log.LogUtil;
import com.foxitjj.sdk.pdf.PDFDoc;
import com.foxitjj.sdk.pdf.PDFPage;
import com.foxitjj.sdk.pdf.annots.Annot;
import com.foxitjj.sdk.utils.BitmapUtils;
import com.foxitjj.uiextensions.DocumentManager;
import com.foxitjj.uiextensions.Params;
import com.foxitjj.uiextensions.UIFragment;
import com.foxitjj.uiextensions.UIFragmentCommon;
import com.foxitjj.uiextensions.annots.AbstractToolHandler;
import com.foxitjj.uiextensions.annots.freetext.TypeWriterCallback;
import com.foxitjj.uiextensions.annots.ink.EraserModule;
import com.foxitjj.uiextensions.annots.ink.InkModule;
import com.foxitjj.uiextensions.annots.inkpsi.EraserPsiModule;
import com.foxitjj.uiextensions.annots.inkpsi.InkPsiModule;
import com.foxitjj.uiextensions.fragment.view.UIFragmentInter;
import com.foxitjj.uiextensions.inksign.InkSignModule;
import com.foxitjj.uiextensions.modules.TTS_Module;
import com.foxitjj.uiextensions.textselect.TextSelectModule;
import com.foxitjj.uiextensions.widgets.CircleView;
import com.foxitjj.uiextensions.widgets.TtsLayout;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesslib.BusinessContext;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;

/**
 * Implements OnClickListener so the panel, save, back and edit buttons registered with this
 * activity share one dispatcher in onClick.
 */
public class CommonFilePreviewActivity extends PBaseActivity implements OnClickListener {

  /**
   * Intent extra key for the Serializable TopicDataVo shown first; without it no topic is loaded,
   * the drawer stays unfilled and only the filePath extra decides what opens.
   */
  public static final String DOWNLOAD_TOPIC_DATA = "DOWNLOAD_TOPIC_DATA";
  private static String TAG = "CommonActivity";

  private TextView mPreTopicTv;
  private TextView mNextTopicTv;
  private TextView mBackToHomeTV;

  private TextView mTitle;
  private TextView mSubTitle;
  private TextView mSubDepartment;

  private TextView mTopicContent;
  private LinearLayout mSubTitleLayout;
  private TextView mTopicIndex;
  private LinearLayout mFileLayout;

  private String[] funs = {
      FUN_PAGE_LAYOUT, FUN_TYPEWRITER, FUN_ANNOT_TYPEWRITER_OTHERS, FUN_ANNOT_PENCIL,
      FUN_ANNOT_ERASER, FUN_ANNOT_STAMP_HAND_WRITER,
      FUN_TEXT_REFLOW, FUN_HAND_WRITER, FUN_MERGE_DOC, FUN_ALL_ANNOT, FUN_BOOKMARK, FUN_THUMBNAILS,
      FUN_SPEAK, FUN_WATER_MARKER, FUN_ANNOT_PSI, FUN_ANNOT_PSI_ERASER, FUN_EXTRACT_PAGE
  };

  private LinearLayout mCloseDrawHandlerLayout;
  private ImageView mCloseDrawArrowIcon;
  private LinearLayout mOpenDrawHandlerLayout;
  private ImageView mOpenDrawArrowIcon;
  private MyDrawerLayout mMyDrawerLayout;
  /**
   * isDrawOpen changes only in the opened and closed callbacks, while mSlideOffset holds the last
   * slide fraction from 0 (closed) to 1 (fully open); together they decide which drawer handle is
   * visible.
   */
  private boolean isDrawOpen=false;
  private float mSlideOffset;
  /**
   * The topic shown in the drawer and the base index for previous and next lookups; null when no
   * topic extra was given or a cached record parsed to null.
   */
  private TopicDataVo mCurrentTopicDataVo;
  /**
   * The file the next initDocView opens, set from the filePath extra, the topic's cached main file
   * or a tapped attachment row.
   */
  private String mCurrentFilePath;

  /**
   * Replaced by a new instance on every initDocView and null until a non-empty path has been
   * opened, so methods that dereference it need a document to have been opened first.
   */
  private UIFragmentCommon uiFragment;
  private RelativeLayout propertyRL;
  private CircleView colorCircleView;
  private ImageView createContinueIV;
  private TextView funTitleTV;
  private ImageView funIconIV;
  private ImageView undoBtn, redoBtn;
  private ImageView backBtn, saveBtn, endEditModeIV2, cancelEditIV;
  private LinearLayout inkSignLL;
  private ImageView inkSignChangeBtn;
  private TtsLayout ttsLayout;

  private TextWatcher fontSizeEtTextWatcher, contentEtTextWatcher;
  /**
   * Rebuilt by every setParams call; inkSign hands the latest instance to the presenter.
   */
  private Params params;
  /**
   * Receives state from the fragment's presenter: undo and redo availability, tool switches and
   * errors. Each tool-switch callback fills the bottom property panel with that tool's name, color
   * and icon.
   */
  private UIFragmentInter uiFragmentInter = new UIFragmentInter() {
    @Override
    public void undoEnable(boolean enable) {
      LogUtil.d(TAG, "undoEnable enable=" + enable);
      undoBtn.setEnabled(enable);
    }

    @Override
    public void redoEnable(boolean enable) {
      LogUtil.d(TAG, "redoEnable enable=" + enable);
      redoBtn.setEnabled(enable);
    }

    @Override
    public void onPropertyColorChange(int color) {
      super.onPropertyColorChange(color);
      colorCircleView.setColor(color);
    }

    @Override
    public void onModelDeactivate(boolean continuousCreate) {
      LogUtil.d(TAG, "onModelDeactivate is called!continuousCreate==" + continuousCreate);
      // With continuous creation off, a finished annotation ends the tool, so the panel is hidden
      // and the fragment's tool state is cleared; with it on, both stay for the next annotation.
      if (!continuousCreate) {
        hidePropertyView(true);
        uiFragment.cleanModelStatus(true);
      }
    }

    @Override
    public void switchTypeWriterModelDone(int color, boolean continuous, boolean supportFont) {
      LogUtil.d(TAG, "switchTypeWriterModelDone is called!");
      // Only the typewriter uses the Show variant, which also reveals the continuous-create
      // toggle; pencil, eraser, signing and pressure tools use the Hide variant.
      continuousCreateUiShow(getString(R.string.fun_typewriter), color,
          R.drawable.annot_tool_prompt_typwriter);
    }

    @Override
    public void inkSignDone(int color) {
      continuousCreateUiHide(getString(R.string.fun_hand_writer), color,
          R.drawable.annot_toll_prompt_sign);
    }

    @Override
    public void switchEraserModelDone() {
      continuousCreateUiHide(getString(R.string.fun_eraser), Color.GRAY,
          R.drawable.annot_tool_prompt_eraser);
    }

    @Override
    public void switchPencilModelDone(int color) {
      continuousCreateUiHide(getString(R.string.fun_pencil), color,
          R.drawable.annot_tool_prompt_pencil);
    }

    @Override
    public void switchTTSModelDone(TTS_Module module) {
      super.switchTTSModelDone(module);
      // The reading controls in ttsLayout are bound to the module the fragment just switched to.
      CommonFilePreviewActivity.this.ttsLayout.setTTSModule(module);
    }

    @Override
    public void switchInkPsiModelDone(int color) {
      continuousCreateUiHide(getString(R.string.fun_ink_psi), color,
          R.drawable.annot_tool_prompt_pencil);
    }

    @Override
    public void switchEraserPsiModelDone() {
      continuousCreateUiHide(getString(R.string.fun_eraser_psi), Color.GRAY,
          R.drawable.annot_tool_prompt_eraser);
    }

    @Override
    public void onError(String reason) {
      LogUtil.e(TAG, "reason====" + reason);
    }

    @Override
    public void onError(int resId) {
      LogUtil.e(TAG, "reason=" + getString(resId));
    }

    @Override
    public void onError(Exception e) {
      LogUtil.exception(TAG, e);
    }
  };

  /**
   * onViewCreated is the earliest point at which the new fragment's view control, presenter and
   * tool modules can be reached, so defaults and listeners are set here.
   */
  private UIFragment.UIFragmentCallback uiFragmentCallback = new UIFragment.UIFragmentCallback() {
    @Override
    public void onViewCreated() {
      LogUtil.d("CommonActivity", "onViewCreate====");
      initDefaultProperty();
      uiFragment.getOfdViewCtrl().setPageLayoutMode(1);
      uiFragment.getOfdViewCtrl().setPageNumberEnable(true);
      uiFragment.getOfdViewCtrl().setTurnPagesScrollingEnable(false);
      // Registration repeats for each fragment, since onViewCreated fires for every fragment
      // initDocView creates.
      uiFragment.getUIFragmentPresenter().registerUIFragmentInter(uiFragmentInter);
      uiFragment.getOfdViewCtrl().registerPageEventListener(pageEventListener);
      DocumentManager.getInstance().registerAnnotEventListener(annotEventListener);

    }

    @Override
    public void onMenuChange(boolean isShowMenu) {
      LogUtil.d(TAG, "isShowMenu==" + isShowMenu);
    }

  };

  /**
   * Digit names indexed 0 to 9, used by convertToChineseNumber.
   */
  private final String[] CHINESE_NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView; window features cannot be requested once content has been
    // set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // getSerializableExtra returns null when the extra is absent, so the cast runs only when a
    // topic was passed.
    if (getIntent() != null && getIntent().getSerializableExtra(DOWNLOAD_TOPIC_DATA) != null) {
      mCurrentTopicDataVo = (TopicDataVo) getIntent().getSerializableExtra(DOWNLOAD_TOPIC_DATA);
    }
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_common_file_preview_layout);
    mPreTopicTv = (TextView)findViewById(R.id.pre_topic_tv);
    mNextTopicTv = (TextView)findViewById(R.id.next_topic_tv);
    mBackToHomeTV = (TextView)findViewById(R.id.back_home);
    mTitle = findViewById(R.id.preview_title);
    mSubTitle = findViewById(R.id.preview_people);
    mSubDepartment = findViewById(R.id.preview_department_value);
    mSubTitleLayout= findViewById(R.id.preview_people_layout);
    mFileLayout = findViewById(R.id.attachment_layout);
    mTopicIndex = findViewById(R.id.title_right_text_three);
    mTopicContent = findViewById(R.id.topic_content);

    mMyDrawerLayout = findViewById(R.id.draw_layout);
    mCloseDrawHandlerLayout = findViewById(R.id.draw_handle_layout_close);
    mCloseDrawArrowIcon = findViewById(R.id.draw_arrow_icon_close);

    mOpenDrawHandlerLayout = findViewById(R.id.draw_handle_layout_open);
    mOpenDrawArrowIcon = findViewById(R.id.draw_arrow_icon_open);

    // A transparent scrim leaves the document fully visible while the drawer is open; the shadow
    // is a solid color for the right-side drawer.
    mMyDrawerLayout.setScrimColor(Color.TRANSPARENT);
    mMyDrawerLayout.setDrawerShadow(new ColorDrawable(0xFF00DDED), Gravity.RIGHT);

    mMyDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {
        AppLog.i("onDrawerSlide",  ""+slideOffset);
        mSlideOffset = slideOffset;
        // Once an open drawer starts sliding, the close handle is hidden at once; it comes back
        // only when the drawer settles open again.
        if(isDrawOpen){
          mCloseDrawHandlerLayout.setVisibility(View.GONE);
        }
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        mOpenDrawHandlerLayout.setVisibility(View.INVISIBLE);
        mCloseDrawHandlerLayout.setVisibility(View.VISIBLE);
        isDrawOpen = true;
      }

      @Override
      public void onDrawerClosed(View drawerView) {
        mOpenDrawHandlerLayout.setVisibility(View.VISIBLE);
        mCloseDrawHandlerLayout.setVisibility(View.INVISIBLE);
        isDrawOpen = false;
      }

      @Override
      public void onDrawerStateChanged(int newState) {
        AppLog.i("onDrawerSlide", "onDrawerStateChanged"+newState);
        // When the last reported offset is exactly 1 (fully open), the handles are arranged as in
        // onDrawerOpened, but isDrawOpen is left unchanged.
        if(mSlideOffset == 1){
          mOpenDrawHandlerLayout.setVisibility(View.INVISIBLE);
          mCloseDrawHandlerLayout.setVisibility(View.VISIBLE);
        }
      }
    });


    // One rounded drawable, with a 6 dp radius converted to pixels and the theme's primary color,
    // serves as background for both handles.
    GradientDrawable gradientDrawable = com.zalmevel.app.util.utils.Utils.getGradientDrawable(
        com.zalmevel.app.util.utils.Utils.dip2px(this,6), 0, 0,6, themeUtils.getColorPrimary());

    mCloseDrawHandlerLayout.setBackground(gradientDrawable);
    mOpenDrawHandlerLayout.setBackground(gradientDrawable);

    mCloseDrawArrowIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    mOpenDrawArrowIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

    // Each handle hides itself before the drawer moves; the opened or closed callback then shows
    // the matching handle when the motion ends.
    mOpenDrawHandlerLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        mOpenDrawHandlerLayout.setVisibility(View.GONE);
        mMyDrawerLayout.openDrawer(Gravity.RIGHT);
      }
    });

    mCloseDrawHandlerLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        mCloseDrawHandlerLayout.setVisibility(View.GONE);
        mMyDrawerLayout.closeDrawer(Gravity.RIGHT);
      }
    });
    mBackToHomeTV.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        /**
         * 返回首页
         */
        Intent intent = new Intent(IntentActions.ACTION_BACK_TO_HOME);
        sendBroadcast(intent);
        finish();
      }
    });

    // Previous and next move one topic back or forward; dealPreNextData ignores the click when the
    // target topic is not cached.
    mPreTopicTv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        dealPreNextData(-1);
      }
    });
    mNextTopicTv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        dealPreNextData(1);
      }
    });

    // Initial colors only; initData later overwrites them for the loaded topic. It runs after
    // these listeners are set, because setOnClickListener makes a view clickable again and would
    // undo its setClickable(false).
    mPreTopicTv.setBackground(getGradientDrawable(6, getColor(R.color.color_CECECE)));
    mNextTopicTv.setBackground(getGradientDrawable(6, themeUtils.getColorPrimary()));
    mSubTitleLayout.setBackground(getGradientDrawable(6, themeUtils.getColorPrimary()));

    // setNavigationBarColor exists only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setNavigationBarColor(getResources().getColor(R.color.ux_color_white));
    }

    propertyRL = findViewById(R.id.propertyRL);
    colorCircleView = findViewById(R.id.colorCircleView);
    colorCircleView.setOnClickListener(this);
    createContinueIV = findViewById(R.id.createContinueIV);
    createContinueIV.setOnClickListener(this);
    funTitleTV = findViewById(R.id.funTitleTV);
    funIconIV = findViewById(R.id.funIconIV);

    undoBtn = findViewById(R.id.undoBtn);
    // Undo and redo start disabled; uiFragmentInter enables them as the fragment reports history.
    undoBtn.setEnabled(false);
    redoBtn = findViewById(R.id.redoBtn);
    redoBtn.setEnabled(false);

    backBtn = findViewById(R.id.backBtn);
    backBtn.setOnClickListener(this);
    saveBtn = findViewById(R.id.saveBtn);
    saveBtn.setOnClickListener(this);
    endEditModeIV2 = findViewById(R.id.endEditModeIV2);
    endEditModeIV2.setOnClickListener(this);
    cancelEditIV = findViewById(R.id.cancleEditIV);
    cancelEditIV.setOnClickListener(this);
    inkSignLL = findViewById(R.id.inkSignLL);
    inkSignChangeBtn = findViewById(R.id.inkSignChangeBtn);
    // Starts selected to match inkSign, which enables pressure and selects this button.
    inkSignChangeBtn.setSelected(true);
    ttsLayout = findViewById(R.id.ttsLayout);
    // Fallback document; initData replaces it with the topic's cached main file when one exists.
    mCurrentFilePath = getIntent().getStringExtra("filePath");
    String title = getIntent().getStringExtra("title");
    // On tablets the title view is capped at the screen width minus 300 pixels.
    if (BaseUIActivity.isPadForJsLogin(BusinessContext.sContext, true)) {
      getTopBar().getTopBarHelper().getTitleView()
          .setMaxWidth(ScreenUtils.getScreenWidth() - 300);
    }
    if (!TextUtils.isEmpty(title)) {
      getTopBar().setTitle(title);
    }
    // initData must run before initDocView so that the file opened is the topic's cached file
    // whenever one exists, not just the extra.
    initData();
    initDocView();

    // Tapping the topic text reopens the topic's main file from the cache and closes the drawer;
    // nothing happens without a topic, a file id or a cached path.
    mTopicContent.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if(mCurrentTopicDataVo != null && !TextUtils.isEmpty(mCurrentTopicDataVo.getFileId())){
          String filePath = AppCacheUtils.get("KEY_DOWNLOAD_FILE_PATH" + mCurrentTopicDataVo.getFileId(), "");
          if (!TextUtils.isEmpty(filePath)){
            mCurrentFilePath = filePath;
            setParams();
            initDocView();
            mMyDrawerLayout.closeDrawer(Gravity.RIGHT);
          }
        }
      }
    });
  }

  /**
   * Moves to the topic delta positions away in the same meeting. The record is looked up under
   * KEY_DOWNLOAD_TOPIC_DATA_INDEX followed by meeting id and target index with no separator:
   * meeting 12 at index 3 with delta 1 gives KEY_DOWNLOAD_TOPIC_DATA_INDEX124. A negative target
   * or a missing record changes nothing.
   */
  private void dealPreNextData(int delta) {
    com.zalmevel.app.util.utils.Utils.writeDownloadTopicDataError("dealPreNextData", "切换议题："+delta);
    if(mCurrentTopicDataVo != null){
      int index = mCurrentTopicDataVo.getIndex();
      int targetIndex  = index+delta;
      if(targetIndex >= 0){
        String dataJson = AppCacheUtils.get("KEY_DOWNLOAD_TOPIC_DATA_INDEX" + mCurrentTopicDataVo.getMeetingId()+targetIndex, "");
        if (!TextUtils.isEmpty(dataJson)){
          com.zalmevel.app.util.utils.Utils.writeDownloadTopicDataError("dealPreNextData", "议题数据："+dataJson);
          // The parsed record replaces the current topic before initData, so the drawer and both
          // neighbor buttons follow the new index. If parsing yields null, the topic becomes null
          // and later previous and next clicks do nothing.
          mCurrentTopicDataVo = GsonUtils.fromJson(dataJson, TopicDataVo.class);
          if(mCurrentTopicDataVo != null){
            initData();
            String filePath = AppCacheUtils.get("KEY_DOWNLOAD_FILE_PATH" + mCurrentTopicDataVo.getFileId(), "");
            // The viewer reloads only when the new topic's file is cached; otherwise the drawer
            // shows the new topic while the old document stays open.
            if (!TextUtils.isEmpty(filePath)){
              com.zalmevel.app.util.utils.Utils.writeDownloadTopicDataError("dealPreNextData", "正文路径："+filePath);
              mCurrentFilePath = filePath;
              setParams();
              initDocView();
            }
          }
        }
      }
    }
  }

  /**
   * Rounded background whose radius is given in dp and converted to pixels for the current
   * display.
   */
  private GradientDrawable getGradientDrawable(int radiusInDp, int color) {
    return com.zalmevel.app.util.utils.Utils.getGradientDrawable(
        com.zalmevel.app.util.utils.Utils.dip2px(this, radiusInDp), color);
  }

  /**
   * Fills the drawer from mCurrentTopicDataVo and does nothing when it is null. A neighbor button
   * gets the primary color and becomes clickable only when the record at index minus or plus one
   * is cached; otherwise it turns grey and unclickable. At index 0 the previous key ends in -1.
   */
  private void initData() {
    if (mCurrentTopicDataVo != null){
      int thisIndex = mCurrentTopicDataVo.getIndex();
      String preDataJson = AppCacheUtils.get("KEY_DOWNLOAD_TOPIC_DATA_INDEX" + mCurrentTopicDataVo.getMeetingId()+(thisIndex-1), "");
      String nextDataJson = AppCacheUtils.get("KEY_DOWNLOAD_TOPIC_DATA_INDEX" + mCurrentTopicDataVo.getMeetingId()+(thisIndex+1), "");
      if (TextUtils.isEmpty(preDataJson)){
        mPreTopicTv.setClickable(false);
        mPreTopicTv.setBackground(getGradientDrawable(6, getColor(R.color.color_CECECE)));
      } else {
        mPreTopicTv.setClickable(true);
        mPreTopicTv.setBackground(getGradientDrawable(6, themeUtils.getColorPrimary()));
      }
      if (TextUtils.isEmpty(nextDataJson)){
        mNextTopicTv.setClickable(false);
        mNextTopicTv.setBackground(getGradientDrawable(6, getColor(R.color.color_CECECE)));
      } else {
        mNextTopicTv.setBackground(getGradientDrawable(6, themeUtils.getColorPrimary()));
        mNextTopicTv.setClickable(true);
      }
      // A cached main file becomes the file to open; initData never opens it itself, the caller's
      // initDocView does.
      String filePath = AppCacheUtils.get("KEY_DOWNLOAD_FILE_PATH" + mCurrentTopicDataVo.getFileId(), "");
      if (!TextUtils.isEmpty(filePath)){
        mCurrentFilePath = filePath;
      }
      mTitle.setText(mCurrentTopicDataVo.getName());
      mSubTitle.setText("领学（汇报人）："+mCurrentTopicDataVo.getReporter()+ "   时长："+mCurrentTopicDataVo.getReportTime());
      mSubDepartment.setText(mCurrentTopicDataVo.getMeetDepartmentInfo());
      // Indexes are zero-based, so index 0 is displayed as one.
      mTopicIndex.setText(convertToChineseNumber(mCurrentTopicDataVo.getIndex()+1));
      mTopicContent.setText(mCurrentTopicDataVo.getContent());

      ArrayList<TopicFileVo> files = mCurrentTopicDataVo.getAttachment();
      // Old rows are removed first so that switching topics does not stack attachment lists.
      mFileLayout.removeAllViews();
      if (files != null && files.size() >0){
        for (int i =0;i< files.size();i++ ){
          TopicFileVo file = files.get(i);
          View fileView = LayoutInflater.from(this).inflate(R.layout.file_draw_layout_right_item, null);
          // A null entry still adds the inflated row, but without a name or click handler.
          if (fileView != null && file != null){
            TextView tv = fileView.findViewById(R.id.file_name);
            // Read once while the row is built and captured by the listener, so a file cached
            // later is picked up only when initData runs again.
            String attachmentPath = AppCacheUtils.get("KEY_DOWNLOAD_FILE_PATH" + file.getFileId(), "");
            tv.setText(file.getFileName());
            fileView.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View view) {
                  if (!TextUtils.isEmpty(attachmentPath)){
                    mCurrentFilePath = attachmentPath;
                    setParams();
                    initDocView();
                    mMyDrawerLayout.closeDrawer(Gravity.RIGHT);
                  }
              }
            });
          }
          mFileLayout.addView(fileView);
        }
      }
    }
  }

  /**
   * Writes each decimal digit with its table entry, left to right, not as a positional numeral: 12
   * gives entry 1 then entry 2, and 105 gives entries 1, 0, 5. Zero returns entry 0; a negative
   * number skips the loop and returns an empty string.
   */
  public String convertToChineseNumber(int number) {
    if (number == 0) {
      return CHINESE_NUMBERS[0];
    }
    StringBuilder result = new StringBuilder();
    while (number > 0) {
      int digit = number % 10;
      result.insert(0, CHINESE_NUMBERS[digit]);
      number /= 10;
    }
    return result.toString();
  }

  /**
   * Opens mCurrentFilePath in a fresh UIFragmentCommon that replaces whatever sits in rootView; an
   * empty path leaves the current viewer untouched. setParams runs after the new fragment is
   * assigned, so the params reach this fragment rather than the previous one.
   */
  private void initDocView() {
    if(TextUtils.isEmpty(mCurrentFilePath)){
      return;
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    uiFragment = new UIFragmentCommon();
    setParams();

    uiFragment.setDocListener(new UIFragment.DocListener() {
      @Override
      public void onDocWillSave(PDFDoc pdfDoc) {
        // Save, close and save-complete events are only logged.
        LogUtil.d(TAG, "onDocWillSave(PDFDoc document) is called!");
      }

      @Override
      public void onDocOpened(PDFDoc pdfDoc, int errCode) {
        // For E_PASSWORD and E_SECURITY_HANDLER the user is asked for a password. Every code,
        // including those two, is logged at error level.
        if (errCode == OFDException.E_PASSWORD || errCode == OFDException.E_SECURITY_HANDLER) {
          Utils.showToast(CommonFilePreviewActivity.this,
              OFDException.getErrorMessage(errCode));
          uiFragment.showPasswordDialog("确定", "取消");
        }
        LogUtil.e(TAG, OFDException.getErrorMessage(errCode));
      }

      @Override
      public void onFileSaved(int errCode, String filePath) {
        LogUtil.d(TAG, "onFileSaved filePath=" + filePath);
      }

      @Override
      public void onDocClosed(PDFDoc doc, int errCode) {
        super.onDocClosed(doc, errCode);
        LogUtil.d(TAG, "onDocClosed =");
      }
    });
    // Set before the transaction commits, so the fragment's onViewCreated reaches
    // uiFragmentCallback and the tool defaults and listeners are applied.
    uiFragment.setUiFragmentCallback(uiFragmentCallback);
    transaction.replace(R.id.rootView, uiFragment);
    transaction.commit();
  }

  /**
   * Tracks zoom apart from the view; a pinch zoom does not change it. From the starting 1.0,
   * zoomOut goes down to 0.5 and no further, so the scale passed on stays positive.
   */
  private float curScale = 1.0f;

  /**
   * Steps from the tracked value, not the viewer's scale: after a pinch zoom to 2.0 with curScale
   * still 1.0, one call sets 0.5.
   */
  public void zoomOut(View v) {
    if (curScale <= 0.5f) {
      return;
    }
    curScale -= 0.5f;
    LogUtil.d(TAG, "curScale==" + curScale);
    uiFragment.getOfdViewCtrl().setCurrentScale(curScale);
  }

  public void zoomIn(View v) {
    // The viewer's own scale is read only for the log; the new value is curScale plus 0.5 with no
    // upper bound, so three calls from 1.0 give 2.5.
    float scale = uiFragment.getOfdViewCtrl().getCurrentScale();
    LogUtil.d(TAG, "scale ==" + scale);
    curScale += 0.5f;
    LogUtil.d(TAG, "zoomIn ==" + curScale);
    uiFragment.getOfdViewCtrl().setCurrentScale(curScale);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering needs the fragment, so nothing is removed when no document was ever opened.
    if (uiFragment != null) {
      uiFragment.getOfdViewCtrl().unregisterPageEventListener(pageEventListener);
      uiFragment.getUIFragmentPresenter().unRegisterUIFragmentInter(uiFragmentInter);
      DocumentManager.getInstance().unregisterAnnotEventListener(annotEventListener);
    }
  }

  /**
   * Page events reach this listener and are ignored.
   */
  OFDViewCtrl.IPageEventListener pageEventListener = new OFDViewCtrl.IPageEventListener() {
    @Override
    public void onPageVisible(int i) {

    }

    @Override
    public void onPageInvisible(int i) {

    }

    @Override
    public void onPageJumped() {

    }

    @Override
    public void onPageChanged(int oldPageIndex, int curPageIndex) {
    }
  };

  /**
   * Annotation add, modify and change events are only logged; delete events are ignored.
   */
  private DocumentManager.AnnotEventListener annotEventListener = new DocumentManager.AnnotEventListener() {
    @Override
    public void onAnnotAdded(PDFPage page, Annot annot) {
      LogUtil.d(TAG, "onAnnotAdded(PDFPage page, Annot annot) is called!");
    }

    @Override
    public void onAnnotWillDelete(PDFPage page, Annot annot) {

    }

    @Override
    public void onAnnotDeleted(PDFPage page) {

    }

    @Override
    public void onAnnotModified(PDFPage page, Annot annot) {
      LogUtil.d(TAG, "onAnnotModified(PDFPage page, Annot annot) is called!");
    }

    @Override
    public void onAnnotChanged(Annot oldAnnot, Annot newAnnot, boolean fromServer) {
      LogUtil
          .d(TAG, "onAnnotChanged(PDFPage page, Annot annot) is called!" + fromServer);
    }
  };

  @Override
  public void onBackPressed() {
    LogUtil.d(TAG, "onBackPressed() is called!");
    if (uiFragment != null) {
      uiFragment.endEditMode();
      uiFragment.onBackPressed();
    }
    finish();
  }

  public UIFragmentCommon getUiFragment() {
    return uiFragment;
  }

  /**
   * Clears the signature in progress and disables undo and redo in the same step; uiFragmentInter
   * turns them on again when the fragment reports new history.
   */
  public void inkSignClear(View v) {
    InkSignModule inkSignModule = (InkSignModule) uiFragment.getUiExtensionsManager()
        .getModuleByName(
        "InkSign Module");
    inkSignModule.clear();
    undoBtn.setEnabled(false);
    redoBtn.setEnabled(false);
  }

  /**
   * Clears the signature, then flips pressure sensitivity. The button's selected state is kept
   * equal to whether pressure is on, so tapping a selected button turns pressure off and deselects
   * it.
   */
  public void inkSignChange(View v) {
    InkSignModule inkSignModule = (InkSignModule) uiFragment.getUiExtensionsManager()
        .getModuleByName(
        "InkSign Module");
    inkSignModule.clear();
    undoBtn.setEnabled(false);
    redoBtn.setEnabled(false);
    if (v.isSelected()) {
      inkSignModule.setPressureEnable(false);
      v.setSelected(false);
    } else {
      inkSignModule.setPressureEnable(true);
      v.setSelected(true);
    }
  }

  /**
   * Starts ink signing. The stroke thickness is 3 divided by the current scale: 2 at scale 1.5 and
   * 6 at scale 0.5. Pressure is enabled and the toggle selected so they agree, and the signing
   * controls are shown before the presenter enters signing with the latest params.
   */
  public void inkSign(View v) {
    InkSignModule inkSignModule = (InkSignModule) uiFragment.getUiExtensionsManager()
        .getModuleByName(
        "InkSign Module");
    inkSignModule.setThickness(3f / uiFragment.getOfdViewCtrl().getCurrentScale());
    inkSignModule.setPressureEnable(true);
    inkSignChangeBtn.setSelected(true);
    inkSignLL.setVisibility(View.VISIBLE);

    uiFragment.getUIFragmentPresenter().inkSign(this, params);
  }

  public void undo(View v) {
    uiFragment.getUIFragmentPresenter().undo();
  }

  public void redo(View v) {
    uiFragment.getUIFragmentPresenter().redo();

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.endEditModeIV2) {
      hidePropertyView(true);
      uiFragment.endEditMode();
    } else if (v.getId() == R.id.cancleEditIV) {
      hidePropertyView(true);
      uiFragment.endEditMode(false);
    } else if (v.getId() == R.id.colorCircleView) {
      showProperty(v);
    } else if (v.getId() == R.id.saveBtn) {
      uiFragment.save();
    } else if (v.getId() == R.id.backBtn) {
      onBackPressed();
    } else if (v.getId() == R.id.createContinueIV) {
      createContinue(v);
    } else if (v.getId() == R.id.undoBtn) {
      undo(v);
    } else if (v.getId() == R.id.redoBtn) {
      redo(v);
    }
  }

  /**
   * Color, title and icon are set before the panel becomes visible, so the show animation starts
   * with the new tool's content.
   */
  private void showPropertyView(String mCurrentName, int mCurrentColor,
      int mCurrentDrawable) {
    Animation mScaleAnim = AnimationUtils
        .loadAnimation(CommonFilePreviewActivity.this, R.anim.menu_property_bottom_show);
    colorCircleView.setColor(mCurrentColor);
    funTitleTV.setText(mCurrentName);
    funIconIV.setImageDrawable(getResources().getDrawable(mCurrentDrawable));
    propertyRL.setVisibility(View.VISIBLE);
    propertyRL.startAnimation(mScaleAnim);
  }

  /**
   * Returns at once when the panel is already gone. With animation, the panel, continue toggle and
   * signing controls stay visible until the hide animation ends and are then set GONE; without it
   * they disappear immediately.
   */
  private void hidePropertyView(boolean hasAnim) {
    LogUtil.d(TAG, "hidePropertyView(" + hasAnim + ") is called!");
    LogUtil.d(TAG, "propertyRL.getVisibility()=" + propertyRL.getVisibility());
    if (propertyRL.getVisibility() == View.GONE) {
      return;
    }
    if (hasAnim) {
      Animation mScaleAnim = AnimationUtils
          .loadAnimation(CommonFilePreviewActivity.this, R.anim.menu_property_bottom_hide);
      mScaleAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          LogUtil.d(TAG, "------- onAnimationEnd is called!");
          createContinueIV.setVisibility(View.GONE);
          propertyRL.setVisibility(View.GONE);
          inkSignLL.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      propertyRL.startAnimation(mScaleAnim);
    } else {
      createContinueIV.setVisibility(View.GONE);
      propertyRL.setVisibility(View.GONE);
      inkSignLL.setVisibility(View.GONE);
    }
  }

  private void showProperty(View v) {
    uiFragment.getUIFragmentPresenter().showPropertyView(v);
  }

  /**
   * The button's selected state records whether continuous creation is on; each tap flips it,
   * swaps the icon, shows a toast and tells the presenter.
   */
  private void createContinue(View v) {
    if (v.isSelected()) {
      Toast.makeText(this, getString(R.string.typewriter_create_single),
          Toast.LENGTH_LONG).show();
      ((ImageView) v).setImageDrawable(
          getResources().getDrawable(R.drawable.rd_annot_create_continuously_false_selector));
      v.setSelected(false);
      uiFragment.getUIFragmentPresenter().isContinueCreate(false);
    } else {
      Toast.makeText(this, getString(R.string.typewriter_create_continue),
          Toast.LENGTH_LONG).show();
      v.setSelected(true);
      ((ImageView) v).setImageDrawable(
          getResources().getDrawable(R.drawable.rd_annot_create_continuously_true_selector));
      uiFragment.getUIFragmentPresenter().isContinueCreate(true);
    }
  }

  /**
   * Both helpers post to the UI thread so views change there whichever thread the presenter calls
   * from; this one also shows the continuous-create toggle.
   */
  private void continuousCreateUiShow(final String mCurrentName, final int mCurrentColor,
      final int mCurrentDrawable) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        createContinueIV.setVisibility(View.VISIBLE);
        showPropertyView(mCurrentName, mCurrentColor, mCurrentDrawable);
      }
    });
  }

  /**
   * Same as continuousCreateUiShow except that the continuous-create toggle is hidden.
   */
  private void continuousCreateUiHide(final String mCurrentName, final int mCurrentColor,
      final int mCurrentDrawable) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        createContinueIV.setVisibility(View.GONE);
        showPropertyView(mCurrentName, mCurrentColor, mCurrentDrawable);
      }
    });
  }


  /**
   * Feature labels collected into funs.
   */
  private static final String FUN_PAGE_LAYOUT = "翻页模式";
  private static final String FUN_TYPEWRITER = "打字机";
  private static final String FUN_ANNOT_TYPEWRITER_OTHERS = "打字机其他方式";
  private static final String FUN_ANNOT_PENCIL = "铅笔";
  private static final String FUN_ANNOT_ERASER = "橡皮";
  private static final String FUN_ANNOT_STAMP_HAND_WRITER = "手写签批";
  private static final String FUN_TEXT_REFLOW = "文本重排";
  private static final String FUN_HAND_WRITER = "手写板 & 签名图片";
  private static final String FUN_MERGE_DOC = "文档接续";
  private static final String FUN_ALL_ANNOT = "获取文档所有annot";
  private static final String FUN_BOOKMARK = "添加/删除 书签";
  private static final String FUN_THUMBNAILS = "缩略图";
  private static final String FUN_SPEAK = "朗读";
  private static final String FUN_WATER_MARKER = "水印";
  private static final String FUN_ANNOT_PSI = "压感";
  private static final String FUN_ANNOT_PSI_ERASER = "压感擦除";
  private static final String FUN_EXTRACT_PAGE = "页面提取";

  /**
   * Sets defaults on the new fragment's modules, each fetched by its registered name: stylus input
   * on, eraser radius 5 with clear-line mode off, black ink of thickness 5, text selection enabled
   * with tolerance 20. The listeners attached here only log changes.
   */
  private void initDefaultProperty() {
    uiFragment.getOfdViewCtrl().setStylusEnable(true);
    EraserModule eraserModule = (EraserModule) uiFragment.getUiExtensionsManager()
        .getModuleByName("Eraser Module");
    eraserModule.setThicknessChangeListener(new AbstractToolHandler.ThicknessChangeListener() {
      @Override
      public void onThicknessChange(float thickness) {
        LogUtil.d(TAG, "EraserModule thickness==" + thickness);
      }
    });
    eraserModule.setClearLineModel(false);
    eraserModule.setRadius(5);
    InkModule inkModule = (InkModule) uiFragment.getUiExtensionsManager()
        .getModuleByName("Ink Module");

    inkModule.setColorChangeListener(new AbstractToolHandler.ColorChangeListener() {
      @Override
      public void onColorChange(int color) {
        LogUtil.d(TAG, "color==" + color);
      }
    });
    inkModule.setLineWithChangeListener(new AbstractToolHandler.ThicknessChangeListener() {
      @Override
      public void onThicknessChange(float thickness) {
        LogUtil.d(TAG, "thickness==" + thickness);
      }
    });
    inkModule.setOpacityChangeListener(new AbstractToolHandler.OpacityChangeListener() {
      @Override
      public void onOpacityChange(int opacity) {
        LogUtil.d(TAG, "opacity==" + opacity);

      }
    });
    inkModule.setColor(getColor(R.color.black));
    inkModule.setThickness(5);

    TextSelectModule textSelectModule = (TextSelectModule) uiFragment.getUiExtensionsManager()
        .getModuleByName("TextSelect Module");
    textSelectModule.setDocContentSelectEnable(true);
    textSelectModule.setTextSelectTolerance(20);
    InkPsiModule inkPsiModule = (InkPsiModule) uiFragment.getUiExtensionsManager()
        .getModuleByName("Ink PSI Module");
    inkPsiModule.setColorChangeListener(new AbstractToolHandler.ColorChangeListener() {
      @Override
      public void onColorChange(int color) {
        LogUtil.d(TAG, "color==" + color);
      }
    });

    EraserPsiModule eraserPsiModule = (EraserPsiModule) uiFragment.getUiExtensionsManager()
        .getModuleByName("Eraser PSI Module");
    eraserPsiModule.setLineWithChangeListener(new AbstractToolHandler.ThicknessChangeListener() {
      @Override
      public void onThicknessChange(float thickness) {
        LogUtil.d(TAG, "EraserModule thickness==" + thickness);
      }
    });

  }

  /**
   * Builds a new Params from the intent's night-mode flag, the connection settings in Utils and
   * mCurrentFilePath, so it must run after the path is chosen. A non-empty configured serial
   * number replaces Utils.sn first.
   */
  private void setParams() {
    boolean isNight = getIntent().getBooleanExtra("isNight", false);
    if (!TextUtils.isEmpty(Config.and_fuxin_sn)) {
      Utils.sn = Config.and_fuxin_sn;
    }
    AppLog.i("setParams", Utils.sn);
    params = new Params();
    params.setDebug(true);
    params.setSn(Utils.sn);
    params.setIp(Utils.ip);
    params.setPort(Utils.port);
    params.setFilePath(mCurrentFilePath);
    params.setNightMode(isNight);
    params.setId("张三id");
    params.setPageNumberEnable(false);
    params.setDoubleClickZoomEnable(true);
    params.setAnnotMenuOrientation(1);
    params.setShowSaveLoadingDialog(false);
    params.setPatchLoadEnable(true);
    params.setAnnotSelectTolerance(30);
    params.setTypewriterCallback(new TypeWriterCallback() {
      @Override
      public void onTextChanged(String path, boolean hasStroke, Bitmap bitmap) {
        LogUtil.d(TAG, "cacheFilePath");
        // Each non-null bitmap is written as a PNG named with the current milliseconds under
        // cacheFilePath and then recycled, so it cannot be drawn after this callback returns.
        if (bitmap != null) {
          BitmapUtils.saveBitmap(bitmap,
              Utils.cacheFilePath + "/typewriterImgs/typewriter_img_" + System
                  .currentTimeMillis() + ".png");
          bitmap.recycle();
        }
      }
    });
    // no fragment exists yet when no document has been opened so far
    if (uiFragment != null) {
      uiFragment.setParams(params);
    }
  }
}
