/*
 * Shows a dimmed full-size overlay with a centred panel for typing the contents of a Text or
 * FreeText PDF annotation. On save it either creates a new annotation at a tapped page point or
 * updates an existing one; it can also delete one. The constructor builds the panel, wires each
 * button to onClick and loads the last font colour and size from shared preferences. To edit an
 * existing annotation, callers then call setEditAnnotation and setEditState(true). onClick
 * dispatches by button id: colour and font size open dialogs that store new values in fields and
 * preferences, while save, delete and cancel change the document, refresh the page and report to
 * the OnFinishedListener.
 */
package com.almetix.iapppdf.annotation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.SPBorderWidthDialog;
import com.almetix.iapppdf.SPColorPickerDialog;
import com.almetix.iapppdf.util.SPLayoutUtil;
import com.almetix.iapppdf.util.SPStringConstant;

/**
 * 该类用于呈现 文本&FreeText 注释
 */
public class SPAnnotationsView extends ViewGroup implements View.OnClickListener
{
	/*
	 * 类型
	 */
	public static enum CommentsType
	{
		/**
		 * Text gets a fixed-size note rectangle and no font controls; FreeText carries a font
		 * colour and size.
		 */
		Text,FreeText
	}
	
	private Context context;
	private LinearLayout container;
	private Button cancelButton;
	private Button saveButton;
	private Button deleteButton;
	private SPView view;
	private EditText contentEditText;
	private Button colorButton;
	private Button fontSizeButton;
	private SeekBar fontSizeSeekBar;
	/**
	 * Tapped point in view coordinates; a create-save passes it to coordinateViewToUser and then
	 * reads it as the annotation's position.
	 */
	private PointF position;
	/**
	 * Generated ids used to dispatch in onClick; the cancel button gets no generated id, so its
	 * clicks match no branch and reach the finish call at the end.
	 */
	private int saveButtonId;
	private int colorButtonId;
	private int fontSizeButtonId;
	private int deleteButtonId;
	/**
	 * Page a new annotation goes on; edit-save and delete use the annotation's own page index
	 * instead.
	 */
	private int pageIndex;
	private SPColorPickerDialog colorPickerDialog;
	private SharedPreferences preferences;
	private OnFinishedListener finishedListener;
	
	private SPAnnotationsView.CommentsType commentsType;
	
	/**
	 * Set by setEditAnnotation; while it is null, delete changes nothing and only closes the
	 * panel.
	 */
	private SPAnnotation editingAnnotation;
	
	/**
	 * Current font size and colour, seeded from preferences and overwritten by setEditAnnotation
	 * for FreeText or by the two dialogs.
	 */
	private int fontSize;
	private int fontColor;
	
	/**
	 * Colour and size changes only set these flags while editState is true, so setEditState(true)
	 * must come before the user opens the dialogs for an edit-save to write them back.
	 */
	private boolean editState = false;
	private boolean fontSizeChanged = false;
	private boolean fontColorChanged = false;
	
	public SPAnnotationsView(Context context,SPView view,SPAnnotationsView.CommentsType commentsType,int pageIndex,PointF position) {
		super(context);
		this.context = context;
		this.view = view;
		this.position = position;
		this.pageIndex = pageIndex;
		this.commentsType = commentsType;
		
		// Alpha 100 of 255 dims the page behind the panel.
		this.setBackgroundColor(Color.argb(100, 0, 0, 0));
		
		this.buildLayout();
		this.addView(this.container);
		
		this.cancelButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.colorButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.fontSizeButton.setOnClickListener(this);
		
		//设置保存按钮为不可用
		this.saveButton.setEnabled(false);
		// Black and 12 apply until one of the dialogs first writes these keys.
		this.preferences = this.context.getSharedPreferences("com.almetix.iapppdf", Context.MODE_PRIVATE);
		this.fontColor = this.preferences.getInt("FontColor", Color.BLACK);
		this.fontSize = this.preferences.getInt("FontSize", 12);
		
		//如果是文本类型，没有字体这个功能
		if(commentsType == SPAnnotationsView.CommentsType.Text)
		{
			this.colorButton.setVisibility(View.INVISIBLE);
			this.fontSizeButton.setVisibility(View.INVISIBLE);
		}
		
		//弹出输入键盘
		this.contentEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) this.contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//显示软键盘 
		// Toggling opens the keyboard for the focused field; onClick hides it again on every
		// button press.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		this.contentEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Save is enabled only while the text is non-empty. Because the watcher is
				// attached here, the setText in setEditAnnotation also passes through this check.
				if (TextUtils.isEmpty(s.toString()))
				{
					saveButton.setEnabled(false);
				}
				else
				{
					saveButton.setEnabled(true);
				}
			}
		});
	}
	
	
	public static Button getSaveButton(SPAnnotationsView view)
	{
		return view.saveButton;
	}
	
	@Override
	public void onClick(View v) {
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) this.contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.contentEditText.getWindowToken(), 0);
		
		// Colour and font size return early so the panel stays open; delete, create-save and
		// cancel reach the listener call at the end, and edit-save calls it itself before
		// returning.
		int viewId = v.getId();
		if (viewId == this.deleteButtonId)
		{
			//如果编辑注释不为空
			if (this.editingAnnotation != null)
			{
				int pageIndex = this.editingAnnotation.getPageIndex();
				this.editingAnnotation.delete();
				this.view.getDocument().refreshPage(pageIndex, false);
				this.view.refresh(pageIndex);
			}
		}
		else if (viewId == this.saveButtonId)
		{
			String contents = this.contentEditText.getText().toString();
			//判断是否进入编辑状态
			if (this.editState && this.editingAnnotation != null)
			{
				// Only values changed during this edit are written back, so an untouched FreeText
				// keeps its own font colour and size.
				if (this.fontColorChanged)
				{
					// Android colour channels run 0 to 255 while the annotation takes 0.0 to 1.0
					// floats; 0xFF8000 gives 1.0, about 0.502 and 0.0. Alpha is dropped.
					float red = Color.red(this.fontColor) / 255.0F;
					float green = Color.green(this.fontColor) / 255.0F;
					float blue = Color.blue(this.fontColor) / 255.0F;
					this.editingAnnotation.setFontColor(red, green, blue);
				}
				if (this.fontSizeChanged)
				{
					this.editingAnnotation.setFontSize(this.fontSize);
				}
				//设置注释内容
				this.editingAnnotation.setContents(contents);
				//更新
				this.editingAnnotation.updateAppearance();
				// Reloading the page in the document and then redrawing it in the viewer makes the
				// change visible.
				int pageIndex = this.editingAnnotation.getPageIndex();
				this.view.getDocument().refreshPage(pageIndex, false);
				this.view.refresh(pageIndex);
				if (this.finishedListener != null)
				this.finishedListener.OnFinished(this);
				
				return;
			}
			
			//将点击屏幕的点坐标转换为Pdf文档里面的实际坐标
			this.view.coordinateViewToUser(this.pageIndex, this.position);
			
			// Rectangle as {x1, y1, x2, y2}. FreeText adds 12 on both axes from the point, so
			// (100,200) gives (100,200,112,212).
			float[] rect = new float[4];
			//调整为统一的大小
			
			rect[0] = this.position.x;
			rect[1] = this.position.y;
			//矩形的大小为12px*12px
			rect[2] = rect[0] + 12.0F;
			rect[3] = rect[1] + 12.0F;
			
			//Farray 解析  rgb格式（色调/255.0f）
			float red = Color.red(this.fontColor) / 255.0F;
			float green = Color.green(this.fontColor) / 255.0F;
			float blue = Color.blue(this.fontColor) / 255.0F;
			
			// The page handle is released with free() once the annotation is finished.
			SPPage page = this.view.getDocument().getPages().getPage(this.pageIndex);
			
			SPAnnotation annotation;
			if (this.commentsType == SPAnnotationsView.CommentsType.FreeText)
			{
				//Pdf文档 添加一个 FreeText 注释
				annotation = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_FREE_TEXT);
				//更新之前的数据
				annotation.setFontColor(red, green, blue);
				annotation.setFontSize(this.fontSize);
			}
			else
			{
				// Text notes replace the rectangle with a 20 by 18 box centred on the point:
				// (100,200) gives (90,191,110,209).
				annotation = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_TEXT);
				
				rect[0] = this.position.x - 10.0F;
				rect[1] = this.position.y - 9.0F;
				rect[2] = (this.position.x + 10.0F);
				rect[3] = (this.position.y + 9.0F);
			}
			//更改注释旋转
			annotation.setRotation(page.getRotation());
			//更改注释内容
			annotation.setContents(contents);
			//更改注释 rect
			annotation.setRect(rect);
			//更改注释颜色
			annotation.setColor(new float[]{1.0F,1.0F,0.0F});
			// Yellow colour and zero border apply to both types.
			annotation.setBorderWidth(0.0F);
			//更新注释
			annotation.updateAppearance();
			page.free();
			this.view.getDocument().refreshPage(this.pageIndex, false);
			this.view.refresh(this.pageIndex);
		}
		else 
		{
			// The picker's callback goes to saveFontColor, which only stores the choice; nothing
			// reaches the annotation until save.
			if (viewId == this.colorButtonId)
			{
				//建立颜色选择器
				this.colorPickerDialog = new SPColorPickerDialog(this.context,this.fontColor,(color)->{this.saveFontColor(color);});
				//使其可见
				this.colorPickerDialog.show();
				
				return;
			}
			else if(viewId == this.fontSizeButtonId)
			{
				//建立字体大小设置对话框
				SPBorderWidthDialog dialog = new SPBorderWidthDialog(this.context,36,
						fontSize - 6, 
						String.valueOf(fontSize),
						SPStringConstant.SET_FONT_SIZE);
				
				// Seek bar progress is the font size minus 6, so size 12 opens at 6 and progress
				// 10 is shown and saved as 16. The field keeps the bar so saveFontSize can read it
				// when OK is pressed.
				AlertDialog.Builder builder = dialog.getDialog();
				this.fontSizeSeekBar = dialog.getSeekBar();
				final TextView textView = dialog.getTextView();
				
				fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					@Override
					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser)
					{
						textView.setText(String.valueOf(seekBar.getProgress() + 6));
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
				});
				// OK routes to saveFontSize; Cancel does nothing and keeps the earlier size.
				builder.setPositiveButton(SPStringConstant.OKAY,(dialog1,which)->{this.saveFontSize(dialog1,which);});
				builder.setNegativeButton(SPStringConstant.CANCEL,(dialog2,which) -> {ignoreClick(dialog2,which);});
				builder.show();
				
				return;
			}
		}

		if (this.finishedListener != null)
		this.finishedListener.OnFinished(this);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centres the measured panel, only when bounds change: a 1000 by 600 parent with a 500 by
		// 200 panel places it at left 250, top 200 from l and t.
		if (changed)
		{
			int w = this.container.getMeasuredWidth();
			int h = this.container.getMeasuredHeight();
			int left = l + (r - l - w) / 2;
			int top = t + (b - t - h) / 2;
			this.container.layout(left, top, left + w, top + h);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// The panel may take at most half the width and a third of the height, while this overlay
		// claims the full given size.
		this.container.measure(MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(height / 3, MeasureSpec.AT_MOST));
		
		this.setMeasuredDimension(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes each touch on the overlay, so taps outside the panel do not
		// reach the page view underneath.
		super.onTouchEvent(event);
		this.performClick();
		return true;
	}
	
	/**
	 * 添加点击事件
	 */
	@Override
	public boolean performClick()
	{
		//运行onClick
		return super.performClick();
	}
	
	/**
	 * Loads an existing annotation for editing. For Text it swaps cancel for delete in their
	 * shared top-left spot and enables save. For FreeText it takes the annotation's font colour
	 * and size, truncating a fractional size, so 10.5 becomes 10.
	 */
	public void setEditAnnotation(SPAnnotation annotation)
	{
		this.editingAnnotation = annotation;
		//设置content_EdiTText内容
		this.contentEditText.setText(annotation.getContents());
		//Text 进入编辑状态
		if (this.commentsType == SPAnnotationsView.CommentsType.Text)
		{
			this.deleteButton.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.INVISIBLE);
			this.fontSizeButton.setVisibility(View.INVISIBLE);
			this.colorButton.setVisibility(View.INVISIBLE);
			this.saveButton.setEnabled(true);
		}
		else if (this.commentsType == SPAnnotationsView.CommentsType.FreeText)
		{
			this.fontColor = annotation.getFontColor();
			this.fontSize = (int)annotation.getFontSize();
		}
	}
	
	/**
	 * 设置编辑状态
	 * @param editState
	 */
	public void setEditState(boolean editState)
	{
		this.editState = editState;
	}
	
	public void setOnFinishedListener(OnFinishedListener listener)
	{
		this.finishedListener = listener;
	}

	/**
	 * Builds a vertical panel with a button row on top and the multi-line text field below. Cancel
	 * and delete sit top left and save top right. Colour sits left of save, and font size left of
	 * colour.
	 */
	private void buildLayout()
	{
		this.container = new LinearLayout(this.context);
		this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.container.setBackgroundDrawable(SPLayoutUtil.getTextAnnotBG(this.context));
		this.container.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout buttonLayout = new RelativeLayout(this.context);
		buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		int buttonMarginTop = SPLayoutUtil.dip2px(this.context, 5.0F);
		int buttonPadding = SPLayoutUtil.dip2px(this.context, 10.0F);

		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Cancel and delete share these params and occupy the same spot.
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonLayoutParams.leftMargin = buttonPadding;
		buttonLayoutParams.topMargin = buttonMarginTop;
		
		this.cancelButton = new Button(this.context);
		this.cancelButton.setLayoutParams(buttonLayoutParams);
		this.cancelButton.setTextColor(Color.WHITE);
		this.cancelButton.setPadding(buttonPadding, buttonMarginTop, buttonPadding, buttonMarginTop);
		this.cancelButton.setBackgroundDrawable(SPLayoutUtil.getRoundBtnSelector(this.context));
		this.cancelButton.setText(SPStringConstant.CANCEL);
		
		this.deleteButton = new Button(this.context);
		this.deleteButtonId = SPLayoutUtil.generateViewId();
		this.deleteButton.setId(this.deleteButtonId);
		this.deleteButton.setLayoutParams(buttonLayoutParams);
		this.deleteButton.setTextColor(Color.WHITE);
		this.deleteButton.setPadding(buttonPadding, buttonMarginTop, buttonPadding, buttonMarginTop);
		this.deleteButton.setBackgroundDrawable(SPLayoutUtil.getRoundBtnSelector(this.context));
		this.deleteButton.setText(SPStringConstant.DELETE);
		// Delete starts hidden; only setEditAnnotation for a Text annotation shows it.
		this.deleteButton.setVisibility(View.INVISIBLE);
		
		this.saveButton = new Button(this.context);
		RelativeLayout.LayoutParams saveButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		saveButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		saveButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		saveButtonParams.rightMargin = buttonPadding;
		saveButtonParams.topMargin = buttonMarginTop;
		this.saveButtonId = SPLayoutUtil.generateViewId();
		this.saveButton.setId(this.saveButtonId);
		this.saveButton.setLayoutParams(saveButtonParams);
		this.saveButton.setTextColor(Color.WHITE);
		this.saveButton.setPadding(buttonPadding, buttonMarginTop, buttonPadding, buttonMarginTop);
		this.saveButton.setBackgroundDrawable(SPLayoutUtil.getRoundBtnSelector(this.context));
		this.saveButton.setText(SPStringConstant.SAVE);
		this.saveButton.setClickable(false);
		
		this.colorButton = new Button(this.context);
		RelativeLayout.LayoutParams colorButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_BASELINE and LEFT_OF chain colour left of save and font size left of colour, so
		// each referenced id must be generated before the params that use it.
		colorButtonParams.addRule(RelativeLayout.ALIGN_BASELINE,this.saveButtonId);
		colorButtonParams.rightMargin = buttonPadding;
		colorButtonParams.addRule(RelativeLayout.LEFT_OF,this.saveButtonId);
		this.colorButtonId = SPLayoutUtil.generateViewId();
		this.colorButton.setId(this.colorButtonId);
		this.colorButton.setLayoutParams(colorButtonParams);
		this.colorButton.setTextColor(Color.WHITE);
		this.colorButton.setPadding(buttonPadding, buttonMarginTop, buttonPadding, buttonMarginTop);
		this.colorButton.setBackgroundDrawable(SPLayoutUtil.getRoundBtnSelector(this.context));
		this.colorButton.setText(SPStringConstant.COLOR);
		
		this.fontSizeButton = new Button(this.context);
		fontSizeButtonId = SPLayoutUtil.generateViewId();
		this.fontSizeButton.setId(this.fontSizeButtonId);
		RelativeLayout.LayoutParams fontSizeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		fontSizeButtonParams.addRule(RelativeLayout.ALIGN_BASELINE,this.colorButtonId);
		fontSizeButtonParams.rightMargin = buttonPadding;
		fontSizeButtonParams.addRule(RelativeLayout.LEFT_OF,this.colorButtonId);
		this.fontSizeButton.setLayoutParams(fontSizeButtonParams);
		this.fontSizeButton.setTextColor(Color.WHITE);
		this.fontSizeButton.setPadding(buttonPadding, buttonMarginTop, buttonPadding, buttonMarginTop);
		this.fontSizeButton.setBackgroundDrawable(SPLayoutUtil.getRoundBtnSelector(this.context));
		this.fontSizeButton.setText(SPStringConstant.FONTSIZE);
		
		this.contentEditText = new EditText(this.context);
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		editTextParams.bottomMargin = buttonPadding;
		editTextParams.leftMargin = buttonMarginTop;
		editTextParams.rightMargin = buttonMarginTop;
		editTextParams.topMargin = buttonPadding;
		this.contentEditText.setLayoutParams(editTextParams);
		this.contentEditText.setEms(10);
		// The second setGravity call replaces the first, so text starts at the top.
		this.contentEditText.setGravity(Gravity.CENTER_VERTICAL);
		this.contentEditText.setGravity(Gravity.TOP);
		this.contentEditText.setHint(SPStringConstant.COMMENTSTIP);
		this.contentEditText.setIncludeFontPadding(false);
		// The multi-line flag, setLines(10) and no horizontal scrolling give a wrapping box ten
		// lines tall.
		this.contentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		this.contentEditText.setLines(10);
		this.contentEditText.setBackgroundDrawable(SPLayoutUtil.getEditTextBg(this.context));
		this.contentEditText.setHorizontallyScrolling(false);
		this.contentEditText.setSingleLine(false);
		
		// Delete is added after cancel and so draws above it where they overlap.
		buttonLayout.addView(this.cancelButton);
		buttonLayout.addView(this.deleteButton);
		buttonLayout.addView(this.saveButton);
		buttonLayout.addView(this.colorButton);
		buttonLayout.addView(this.fontSizeButton);
		this.container.addView(buttonLayout);
		this.container.addView(this.contentEditText);
	}

	/**
	 * 保存字体颜色
	 * @param color
	 */
	private void saveFontColor(int color)
	{
		// The choice is committed to preferences, so the next panel opens with it whether or not
		// this one is saved.
		this.fontColor = color;
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt("FontColor", color);
		editor.commit();
		if (this.editState) 
		{
			this.fontColorChanged = true;
		}
	}
	
	/**
	 * 保存字体大小
	 * @param dialog
	 * @param which
	 */
	private void saveFontSize(DialogInterface dialog,int which)
	{
		// Reverses the dialog offset: progress 6 saves size 12.
		this.fontSize = (this.fontSizeSeekBar.getProgress() + 6);
		//put the param into the preferences
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt("FontSize", this.fontSize);
		editor.commit();
		//是否正在编辑
		if (this.editState) 
		{
			this.fontSizeChanged = true;
		}
	}
	
	/**
	 * Negative-button handler that does nothing, so cancelling the size dialog keeps the current
	 * size.
	 */
	private static void ignoreClick(DialogInterface dialog, int which)
	{
	}
	
	/**
	 * 关闭事件
	 */
	public static abstract interface OnFinishedListener
	{
		/**
		 * 编辑注释完成
		 * @param arg0
		 */
		public abstract void OnFinished(View arg0);
	}
	
	
	/**
	 * Holds a panel reference; its click handler does nothing.
	 */
	public static class CancelDialogListener implements DialogInterface.OnClickListener
	{
		public final SPAnnotationsView view;
		public CancelDialogListener(final SPAnnotationsView view){
			this.view = view;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			
		}
	}

	/**
	 * Repeats the steps of saveFontSize through the panel reference; it reads the panel's seek
	 * bar, which the font size dialog sets.
	 */
	public static class FontSizeSaveListener implements DialogInterface.OnClickListener
	{
		public final SPAnnotationsView view;
		
		public FontSizeSaveListener(final SPAnnotationsView view){
			this.view = view;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			this.view.fontSize = (this.view.fontSizeSeekBar.getProgress() + 6);
			//put the param into the preferences
			SharedPreferences.Editor editor = this.view.preferences.edit();
			editor.putInt("FontSize", this.view.fontSize);
			editor.commit();
			//是否正在编辑
			if (this.view.editState) 
			{
				this.view.fontSizeChanged = true;
			}
			
		}
	}

	/**
	 * Labels the seek bar value plus 6 in the given text view, as the inline listener in onClick
	 * does.
	 */
	public static class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener
	{

		public final SPAnnotationsView view;
		public final TextView textView;

		public FontSizeSeekListener(final SPAnnotationsView view,final TextView textView){
			this.view = view;
			this.textView = textView;

		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser)
		{
			textView.setText(String.valueOf(seekBar.getProgress() + 6));
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar){}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar){}
	}

}
