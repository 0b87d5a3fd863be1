/*
 * Lets the user choose a chat bubble color and returns it to the caller. The hue bar picks a hue
 * and passes it to the saturation/value box. The box reports the chosen color, and
 * refreshPreviewBox paints that color on a sample bubble with readable text. Preset swatches, the
 * default swatch and the startup color all go through setCurrentColor, which pushes a color's HSV
 * back into both pickers. The initial color is read from a cached string and falls back to the
 * theme bubble color. The top bar's confirm button returns the current color as hex, plus whether
 * the default swatch is selected.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.view.RectColorView;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.HuePicker;
import com.zalmevel.app.widget.view.SatValPicker;

public class ColorPickActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Its selection listener is the only place currorColor is set, so every color source (swatch,
   * hue drag, startup) must end up firing that listener.
   */
  private SatValPicker satValPicker;

  private HuePicker huePicker;
  private TextView case_tv;
  private RectColorView layout_default;
  private RectColorView layout_one;
  private RectColorView layout_two;
  private RectColorView layout_three;
  private RectColorView layout_four;
  private RectColorView layout_five;
  private RectColorView layout_six;

  /**
   * True only between onStartTrackingTouch and onStopTrackingTouch. While it is true, progress
   * changes do not call setHue; the final hue is applied once on release.
   */
  private boolean isOnTouch = false;
  /**
   * One-shot flag. It is set just before the default color is applied in code, so the next
   * onColorSelected callback consumes it instead of deselecting the default swatch.
   */
  boolean isSetDefaultOperate = false;

  /**
   * Theme bubble color, read once at creation. It is the fallback startup color, and the preview
   * shows it while the default swatch is selected.
   */
  private int chatBubbleColor;

  /**
   * Last color from the saturation/value box, with alpha forced to 255. It is sent back as hex on
   * confirm.
   */
  private int currorColor;


  private ImageView case_avatar;
  private float[] primaryColorHsv;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.color_picker_layout);
    themeTopBar();

    // 气泡色
    primaryColorHsv = new float[3];
    chatBubbleColor = ImThemeUtils.getChatBubbleColor(ColorPickActivity.this);
    Color.colorToHSV(chatBubbleColor, primaryColorHsv);

    case_tv = findViewById(R.id.case_tv);
    case_avatar = findViewById(R.id.case_avatar);
    renderCaseUi();

    layout_default = findViewById(R.id.layout_default);
    layout_default.setOnClickListener(this);
    layout_one = findViewById(R.id.layout_one);
    layout_one.setOnClickListener(this);
    layout_two = findViewById(R.id.layout_two);
    layout_two.setOnClickListener(this);
    layout_three = findViewById(R.id.layout_three);
    layout_three.setOnClickListener(this);
    layout_four = findViewById(R.id.layout_four);
    layout_four.setOnClickListener(this);
    layout_five = findViewById(R.id.layout_five);
    layout_five.setOnClickListener(this);
    layout_six = findViewById(R.id.layout_six);
    layout_six.setOnClickListener(this);
    // Reused by the listener below; every selection overwrites it with the chosen color's HSV.
    final float[] satValPickerHsv = new float[3];
    satValPicker = (SatValPicker) findViewById(R.id.satValBox);
    satValPicker.setOnColorSelectedListener(
        new SatValPicker.OnColorSelectedListener() {
          @Override
          public void onColorSelected(int newVal, String newHex) {
            refreshPreviewBox(newVal, 255, satValPicker.isCanUpdateHexVal());
            // Resets the flag to true after every callback, so a false passed to setCurrentColor
            // lasts for one selection only.
            satValPicker.setCanUpdateHexVal(true);
            Color.colorToHSV(newVal, satValPickerHsv);

            // 手动选中其他颜色后，则默认气泡不选中
            if (isSetDefaultOperate) {
              isSetDefaultOperate = false;
            } else {
              layout_default.setSelected(false);
            }
          }
        });

    huePicker = (HuePicker) findViewById(R.id.hueBar);
    huePicker.setOnHuePickedListener(new HuePicker.OnHuePickedListener() {
      @Override
      public void onPicked(float hue) {
        satValPicker.refreshSatValPicker(hue);
      }
    });

    // A range of 0 to 360 matches HSV hue degrees, so progress is used directly as the hue.
    huePicker.setMax(360);
    huePicker.setProgress(0);
    huePicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code (setCurrentColor) applies the hue at once. During a user drag it
        // is applied only on release.
        if (!isOnTouch) {
          huePicker.setHue(progress);
        }

        // Full saturation and value, so the thumb is tinted with the pure hue. For example,
        // progress 120 tints it green.
        float[] hsv = new float[]{progress, 1, 1};

        // The thumb must be a LayerDrawable with at least four layers, or the cast or getDrawable
        // fails. Layers 3 down to 0 get alphas 50, 40, 30 and 20, so the top layer is the most
        // opaque.
        LayerDrawable layerDrawable = (LayerDrawable) huePicker.getThumb();
        Drawable top = layerDrawable.getDrawable(3);
        // PorterDuff SRC replaces each layer's pixels with the filter color instead of blending
        // the two.
        top.setColorFilter(Color.HSVToColor(50, hsv), PorterDuff.Mode.SRC);

        Drawable pointTop = layerDrawable.getDrawable(2);
        pointTop.setColorFilter(Color.HSVToColor(40, hsv), PorterDuff.Mode.SRC);

        Drawable pointBottom = layerDrawable.getDrawable(1);
        pointBottom.setColorFilter(Color.HSVToColor(30, hsv), PorterDuff.Mode.SRC);

        Drawable bottom = layerDrawable.getDrawable(0);
        bottom.setColorFilter(Color.HSVToColor(20, hsv), PorterDuff.Mode.SRC);

        huePicker.invalidate();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the hue makes the color custom, so every swatch, including the default one, is
        // deselected.
        isOnTouch = true;

        layout_one.setSelected(false);
        layout_two.setSelected(false);
        layout_three.setSelected(false);
        layout_four.setSelected(false);
        layout_five.setSelected(false);
        layout_six.setSelected(false);
        layout_default.setSelected(false);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        isOnTouch = false;
        huePicker.setHue(seekBar.getProgress());
      }
    });

    // Color.parseColor accepts strings such as "#3366cc" or "#ff3366cc" and throws on anything
    // malformed. An empty string and a parse failure both lead to the default fallback below.
    String currorBubbleColorStr = Utils.getPickColorFromCache();
    // 上次颜色是否错误处理
    boolean isDefaultError = false;
    if (TextUtils.isEmpty(currorBubbleColorStr)) {
      isDefaultError = true;
    } else {
      try {
        setCurrentColor(Color.parseColor(currorBubbleColorStr), true);
      } catch (Exception e) {
        isDefaultError = true;
        e.printStackTrace();
      }
    }
    if (isDefaultError) {//没有可用的预览色，使用默认气泡色
      // The flag and the selection are set before setCurrentColor, so the resulting callback keeps
      // the default swatch selected.
      isSetDefaultOperate = true;
      layout_default.setSelected(true);
      setCurrentColor(chatBubbleColor, true);
    }
  }

  @Override
  public void initTopBar() {
    super.initTopBar();
    getTopBar().setTitle(LanguageUtil.getTextFromId("218522", "气泡设置"))
        .setRight3Drawable(ThemeUtils.getConfirmIcon())
        .setToolBarClickListener(new TopBar.ToolBarClickListener() {
          @Override
          public void onClick(View view, TopBar.Type type) {
            if (type == TopBar.Type.RIGHT_TYPE_3) {
              Intent intent = new Intent();
              // Alpha is always 255, so toHexString gives eight digits. For example, 0xFF3366CC
              // becomes "#ff3366cc", a form Color.parseColor accepts.
              intent.putExtra("selectColor", "#" + Integer.toHexString(currorColor));
              intent.putExtra("isDefault", layout_default.isSelected());
              setResult(RESULT_OK, intent);
              finish();
            }
          }
        });
  }

  /**
   * Builds the result color from the RGB parts of newVal and ignores the third argument. The
   * preview shows the theme color instead while the default swatch is selected. Text is dark on
   * light bubbles and white on dark ones.
   */
  private void refreshPreviewBox(int newVal, int alpha, boolean isCanUpdateHexVal) {
    currorColor = Color.argb(alpha, Color.red(newVal), Color.green(newVal), Color.blue(newVal));
    int bubbleColor = currorColor;
    if (layout_default.isSelected()) {//气泡色
      bubbleColor = chatBubbleColor;
    }
    // 设置气泡色
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(bubbleColor);
    // A 3dp corner radius, converted to pixels for the current screen density.
    drawable.setCornerRadius(SizeUtils.dp2px(3));
    case_tv.setBackground(drawable);
    // 设置文字色
    if (ColorUtils.isLightColor(bubbleColor)) {//黑色
      case_tv.setTextColor(ContextCompat.getColor(this, R.color.commo_text_color));
    } else {//白色
      case_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
    }
  }

  /**
   * Splits the color into HSV and feeds saturation and value to the box and hue to the bar. For
   * example, 0xFF3366CC gives hue 220, saturation 0.75 and value 0.8, so the progress becomes 220.
   */
  private void setCurrentColor(int newVal, boolean canUpdateHexVal) {
    float[] hsv = new float[3];
    Color.colorToHSV(newVal, hsv);
    satValPicker.setCanUpdateHexVal(canUpdateHexVal);
    satValPicker.setSaturationAndValue(hsv[1], hsv[2], false);
    // Hue is truncated to an int for the comparison. SeekBar does not call onProgressChanged when
    // the progress is unchanged, so that case must refresh the box directly.
    if (huePicker.getProgress() != (int) hsv[0]) {
      huePicker.setProgress((int) hsv[0]);
    } else {
      // 相同主题色，不会回调，需手动更新
      satValPicker.refreshSatValPicker(huePicker.getProgress());
    }
  }

  @Override
  public void onClick(View view) {
    layout_one.setSelected(false);
    layout_two.setSelected(false);
    layout_three.setSelected(false);
    layout_four.setSelected(false);
    layout_five.setSelected(false);
    layout_six.setSelected(false);
    layout_default.setSelected(false);
    view.setSelected(true);

    // The flag must be set before setCurrentColor, because the callback it triggers checks the
    // flag.
    if (view == layout_default) {
      isSetDefaultOperate = true;
      setCurrentColor(chatBubbleColor, true);
    } else if (view instanceof RectColorView) {
      int color = ((RectColorView) view).getColor();
      setCurrentColor(color, true);
    }

  }

  @Override
  protected boolean needTopBar() {
    return true;
  }

  /**
   * Fills the sample bubble text and the avatar. The cached user detail is used when it has avatar
   * info; otherwise the avatar is rendered from a bare user built from the logged-in cid and uid.
   */
  private void renderCaseUi() {
    case_tv.setText(LanguageUtil.getTextFromId("231600", "这里是气泡颜色预览"));

    UserInfo userDetail = AppCache
        .getCachedUserDetail(LoginClient.getLoginCid(), LoginClient.getLoginUid());
    if (userDetail != null && userDetail.getAvatarInfo() != null) {
      UserInfoRenderTask.with(mContext).render(userDetail, case_avatar, false, userDetail.isRobot());
    } else {
      UserInfoRenderTask.with(mContext)
          .renderUserInfo(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()),
              case_avatar);
    }
  }
}
