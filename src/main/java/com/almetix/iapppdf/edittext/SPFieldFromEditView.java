/*
 * Lays an EditText over a text form field of the page view so the user can type its value. The
 * constructor runs three steps in order. initViews builds the editor and records the starting
 * value. initProperties maps the field rectangle to view coordinates, sizes, places, fills and
 * focuses the editor, and toggles the soft keyboard. getFieldInfo applies single-line mode, the
 * length limit, alignment and the zoomed font size. When the editor loses focus, changed text is
 * written to the field and the page is repainted, while a touch-down on this view hides the
 * editor.
 */
package com.almetix.iapppdf.edittext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPFieldInfo;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.SPView;

public class SPFieldFromEditView extends ViewGroup {

	private final static String TAG = "SPFieldFormEditView";
	/**
	 * Floor for the trial size in fitText, which never goes below it.
	 */
	private static final float MIN_TEXT_SIZE = 5;
	/**
	 * Fallback starting size that initPaint uses when an eighth of the editor's text size is 5 or
	 * less.
	 */
	private static final float DEFAULT_TEXT_SIZE = 18;

	private Context context;
	private RelativeLayout layout;
	private SPView pageView;
	private EditText editText;
	private SPDocument document;
	private SPField field;
	/**
	 * Value at the start of editing, with null turned into an empty string, so the focus listener
	 * can compare against it and skip writing unchanged text.
	 */
	private String originalValue;
	private SPFieldInfo fieldInfo;

	// Writes the edited text back to the field once the editor loses focus.
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only a loss of focus commits, and nothing is written when no document is set.
			if (!hasFocus && document != null) {
				String text = editText.getText().toString();
				if (originalValue.compareTo(text) != 0) {
					field.setValue(text);
					document.refreshPage(field.getPageIndex(), false);
					pageView.refresh(field.getPageIndex());
				}
			}
		}
	};

	// Attributes
	private float textSize;
	/**
	 * paint, textSize and minTextSize are filled by initPaint and read by fitText, so fitText
	 * needs initPaint to have run first.
	 */
	private Paint paint;
	private float minTextSize;

	public SPFieldFromEditView(Context context, SPView fieldView, SPDocument mDocView, SPField field) {
		super(context);
		this.context = context;
		this.pageView = fieldView;
		this.document = mDocView;
		this.field = field;

		// initViews must come first because the other steps use editText, and getFieldInfo follows
		// initProperties so the cursor lands after the text set there.
		initViews();
		initProperties();
		getFieldInfo();

	}

	private void getFieldInfo() {

		// A multiline field gets a multi-line editor; the selection after the text puts the cursor
		// at its end.
		editText.setSingleLine(!field.isMulitiline());
		editText.setSelection(editText.getText().length());
		fieldInfo = field.getFieldInfo();

		// A maximum length of 0 means no limit and installs no filter; any other value replaces
		// the editor's filters with a single length filter.
		if (fieldInfo.mMaxlen != 0) {
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(fieldInfo.mMaxlen);
			editText.setFilters(filterArray);
		}

		// Set the alignment of the getText() content.
		if (fieldInfo.mHalign == 0 && fieldInfo.mValign == 0) { // Left, display at the top form.
			// Each pair of mHalign and mValign from 0 to 2 picks one gravity; any other pair
			// leaves the editor's default gravity.
			editText.setGravity(Gravity.LEFT);
		} else if (fieldInfo.mHalign == 1 && fieldInfo.mValign == 0) {// Middle
																		// at
																		// top.
			editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		} else if (fieldInfo.mHalign == 2 && fieldInfo.mValign == 0) {// Right
																		// at
																		// Top
			editText.setGravity(Gravity.TOP | Gravity.RIGHT);
		} else if (fieldInfo.mHalign == 0 && fieldInfo.mValign == 1) {// Left,
																		// centered.
			editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (fieldInfo.mHalign == 1 && fieldInfo.mValign == 1) {// Centered.
			editText.setGravity(Gravity.CENTER);
		} else if (fieldInfo.mHalign == 2 && fieldInfo.mValign == 1) {// Right,
																		// centered.
			editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		} else if (fieldInfo.mHalign == 0 && fieldInfo.mValign == 2) {// Aligns
																		// to the
																		// bottom.
			editText.setGravity(Gravity.BOTTOM);
		} else if (fieldInfo.mHalign == 1 && fieldInfo.mValign == 2) {// Below
																		// is
																		// centered.
			editText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else if (fieldInfo.mHalign == 2 && fieldInfo.mValign == 2) {// Aligns
																		// to
																		// the
																		// right
																		// and
																		// to
																		// the
																		// bottom.
			editText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		}

		// The field's font size is scaled by the page zoom so the typed text matches the rendered
		// page; for example 12 at zoom 1.5 gives 18 sp.
		float fontSize = fieldInfo.mFontsize * pageView.getZoom();
		System.out.println("====field size: " + fontSize);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

	}

	/**
	 * The single RelativeLayout child is stretched over this view; the editor is placed inside it
	 * by its margins.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setVisibility(View.VISIBLE);

			child.layout(0, 0, getWidth(), getHeight());
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		Log.d(TAG, "onSizeChanged...");

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch-down reaching this view hides the editor, and the keyboard is dismissed only
		// when the editor was showing.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (editText.getVisibility() == View.VISIBLE) {
				editText.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				editText.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		super.onTouchEvent(event);
		// Returning false leaves the rest of the gesture unclaimed, so this view sees only the
		// down event.
		return false;
	}

	// ======================private functions==================================

	private void initPaint() {

		Log.d(TAG, "initialise...");
		paint = new Paint();
		paint.set(editText.getPaint());

		// The starting size is an eighth of the editor's pixel size, falling back to 18 at 5 or
		// below; for example 48 px gives 6, while 40 px gives 5 and so becomes 18.
		textSize = editText.getTextSize() / 8;
		System.out.println("====init getTextSize: " + editText.getTextSize());
		if (textSize <= 5)
			textSize = DEFAULT_TEXT_SIZE;

		minTextSize = MIN_TEXT_SIZE;

	}

	private void initViews() {

		// Set original value as blank if it equal to null
		originalValue = field.getValue();
		if (originalValue == null) {
			originalValue = "";
		}

		layout = new RelativeLayout(context);
		android.view.ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(llp);

		editText = new EditText(context);
		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(llp1);
		editText.setTextColor(Color.BLACK);
		editText.setBackgroundColor(Color.WHITE);
		layout.addView(editText);
		addView(layout);

	}

	private void initProperties() {

		Log.d(TAG, "setProperty...");

		SPRect rect = field.getRect();
		float[] origin = new float[2];
		float[] end = new float[2];

		// The rotation, reduced modulo 360, picks which corners become origin and end, and any
		// value other than 90, 180 or 270 takes upper-left and lower-right. Each pass reads the
		// field's own page, so every pass gives the same result.
		long totalPageCount = document.getPages().getCount();
		for (int index = 0; index < totalPageCount; index++) {
			long pageRotate = document.getPageRotate(field.getPageIndex()) % 360;
			if (pageRotate == 90) {
				origin[0] = rect.llx;
				origin[1] = rect.lly;
				end[0] = rect.urx;
				end[1] = rect.ury;
			} else if (pageRotate == 180) {
				origin[0] = rect.urx;
				origin[1] = rect.lly;
				end[0] = rect.llx;
				end[1] = rect.ury;
			} else if (pageRotate == 270) {
				origin[0] = rect.urx;
				origin[1] = rect.ury;
				end[0] = rect.llx;
				end[1] = rect.lly;
			} else {
				origin[0] = rect.llx;
				origin[1] = rect.ury;
				end[0] = rect.urx;
				end[1] = rect.lly;
			}
		}

		pageView.coordinateUserToView(field.getPageIndex(), origin);
		pageView.coordinateUserToView(field.getPageIndex(), end);


		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText
				.getLayoutParams();
		// Width and height come from the mapped end minus the mapped origin; for example origin
		// (40, 100) and end (240, 130) give a 200 by 30 editor placed at 40, 100 less the page
		// view's scroll.
		params.width = (int) (end[0] - origin[0]);
		params.height = (int) (end[1] - origin[1]);
		params.setMargins((int) origin[0] - pageView.getScrollX(), (int) origin[1] - pageView.getScrollY(), 0, 0);
		editText.setLayoutParams(params);
		editText.setText(field.getValue());
		editText.setCursorVisible(true);
		editText.setPadding(0, 0, 0, 0);
		// Focus is requested before the listener is attached, so this first focus gain triggers
		// nothing, and only a later loss of focus commits.
		editText.requestFocus();
		editText.setOnFocusChangeListener(focusChangeListener);

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling shows the keyboard when it is hidden, so the user can type at once.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Shrinks a trial size until the text fits the given width; a width of 0 or less changes
	 * nothing.
	 */
	private void fitText(String text, int textWidth) {

		Log.d(TAG, "refitText...");
		if (textWidth > 0) {
			int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			float trySize = textSize;
			float zoom = pageView.getZoom();
			paint.setTextSize(trySize * zoom);
			// Each pass lowers the size by 4 while it is above the minimum and the text at the
			// zoomed size is wider than the width less padding.
			while ((trySize > minTextSize) && (paint.measureText(text) > availableWidth)) {
				trySize -= 4;
				Paint.FontMetrics fm = paint.getFontMetrics();
				// lines is how many lines at the paint's current size, with 2 px of leading, fit
				// this view's height, and vsq is how many lines the text needs at the available
				// width. The loop stops once at least 1.75 lines fit and they cover vsq.
				float lines = (float) (this.getHeight() / (Math.ceil(fm.descent - fm.top) + 2.0));
				float vsq = paint.measureText(text) / availableWidth;
				if (lines >= 1.75 & lines >= vsq)
					break;
				// A step that reaches the minimum is clamped to it; for example 18 steps to 14, 10
				// and 6, and then 2 becomes 5.
				if (trySize <= minTextSize) {
					trySize = minTextSize;
					break;
				}
				paint.setTextSize(trySize * zoom);
			}

			// Without a unit, setTextSize takes scaled pixels, so the chosen size is multiplied by
			// the zoom here just as the trial paint was.
			editText.setTextSize(trySize * zoom);
			System.out.println("====getTextSize: " + editText.getTextSize());

		}

	}

}
