/*
 * Shows the choices of a combo-box or list-box form field as a ListView laid over the page view,
 * and writes the picked choice back into the field. The constructor reads the field rectangle,
 * maps its corners from page user space to view coordinates, and sizes and places the list from
 * that rectangle. A list box covers the field exactly, while a combo box opens below it at the
 * field's width with a wrapped height. An item click sets the field value and repaints the page. A
 * touch-down outside the mapped field rectangle asks the registered ListBoxCloseListener to close.
 */
package com.almetix.iapppdf.combobox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPFieldInfo;
import com.sydanor.pdf.core.SPFields;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.util.SPLayoutUtil;

public class SPFieldListBoxView extends ViewGroup {

	private static final String TAG = "SPListBoxView";

	private Context context;
	private RelativeLayout layout;
	private SPView pageView;
	private ListView listView;
	private SPDocument document;
	/**
	 * Starts as an empty array and is replaced only by a non-empty choice array, so the adapter
	 * and findIndexOf never see null.
	 */
	private String[] items = new String[0];
	private SPField field;
	/**
	 * Value the field held when this view was built; it is only written to the log.
	 */
	private String lastValue;
	private SPComboBoxAdapter adapter;
	/**
	 * Field bounds in view coordinates, used both to place the list and to decide whether a
	 * touch-down lands outside the field.
	 */
	private RectF fieldRect;
	private int selectedIndex = -1;
	private SPFieldInfo fieldInfo;
	private ListBoxCloseListener closeListener;
	private SPRect rect;

	public SPFieldListBoxView(Context mContext, SPView fieldView, SPDocument mDocView, SPField field) {
		super(mContext);

		this.context = mContext;
		this.pageView = fieldView;
		this.document = mDocView;
		this.field = field;
		this.lastValue = field.getValue();
		this.rect = field.getRect();
		setUpListBox();
	}

	private void setData(String[] data) {

		if (data != null && data.length > 0) {
			this.items = data;
		}

	}

	/**
	 * Each child, here the single RelativeLayout, is stretched over this view's full bounds; the
	 * list's own position inside it comes from its margins.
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

	/**
	 * Children get the same measure specs as this view, so the wrapper layout measures to the same
	 * space.
	 */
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
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Only a press that starts outside the field asks for closing; with no listener set,
			// nothing happens. Returning true claims the rest of the gesture for this view.
			if (fieldRect.contains(x, y) == false) {
				if (this.closeListener != null) {
					closeListener.closeListBox();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	public void setCloseListBoxListener(ListBoxCloseListener listBoxCloseListener) {
		this.closeListener = listBoxCloseListener;
	}

	// ======================private functions==============================================

	private void setUpListBox() {

		// Upper-left is taken as (llx, ury) and lower-right as (urx, lly) because PDF y grows
		// upward while view y grows downward; for example llx 100, lly 200, urx 300, ury 250 give
		// points (100, 250) and (300, 200) before mapping.
		float[] origin = new float[2];
		float[] end = new float[2];
		origin[0] = rect.llx;
		origin[1] = rect.ury;
		end[0] = rect.urx;
		end[1] = rect.lly;
		// Each two-element array is rewritten in place with view coordinates on the field's page.
		pageView.coordinateUserToView(field.getPageIndex(), origin);
		pageView.coordinateUserToView(field.getPageIndex(), end);
		fieldRect = new RectF(origin[0], origin[1], end[0], end[1]);
		Log.d(TAG, "====mFieldViewRect:(" + fieldRect.left + ", " + fieldRect.top + ", " + fieldRect.right + ", "
				+ fieldRect.bottom + ")");

		setData(field.getComboxContent());
		adapter = new SPComboBoxAdapter(context, items);
		// The index is the last entry equal to the field value, or 0 when there is no match.
		selectedIndex = findIndexOf(field.getValue());

		// get font size
		fieldInfo = field.getFieldInfo();
		Log.d(TAG, "====ListBox fontSize:" + fieldInfo.mFontsize);
		adapter.setFontSize(fieldInfo.mFontsize);
		adapter.setSelectId(selectedIndex);

		layout = new RelativeLayout(context);
		android.view.ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(rlp);

		listView = new ListView(context);

		// A field of any other type keeps a width and height of 0.
		int width = 0;
		int height = 0;
		if (field.getType() == SPFields.FieldType.COMBOX.ordinal()) {
			width = (int) fieldRect.width();
			height = LayoutParams.WRAP_CONTENT;
		} else if (field.getType() == SPFields.FieldType.LISTBOX.ordinal()) {
			width = (int) fieldRect.width();
			height = (int) fieldRect.height();
		}

		RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(width, height);
		if (field.getType() == SPFields.FieldType.COMBOX.ordinal()) {
			// The page view's current scroll is subtracted so the list sits on the field as it is
			// scrolled now. A combo box starts at the field's bottom edge, a list box at its top
			// edge.
			listViewParams.setMargins((int) fieldRect.left - pageView.getScrollX(),
					(int) fieldRect.bottom - pageView.getScrollY(), 0, 0);
		} else if (field.getType() == SPFields.FieldType.LISTBOX.ordinal()) {
			listViewParams.setMargins((int) fieldRect.left - pageView.getScrollX(),
					(int) fieldRect.top - pageView.getScrollY(), 0, 0);
		}

		listView.setLayoutParams(listViewParams);
		listView.setCacheColorHint(Color.BLACK);
		listView.setFadingEdgeLength(0);
		listView.setPadding(SPLayoutUtil.dip2px(context, 2.0F), 0, SPLayoutUtil.dip2px(context, 2.0F), 0);
		listView.setBackgroundDrawable(SPLayoutUtil.getListBoxBG(context));

		layout.addView(listView);
		addView(layout);

		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener((parent, view, position, id) -> handleItemClick(parent, view, position, id));


	}

	/**
	 * Writes the picked item into the field and repaints the field's page. A list box closes after
	 * one pick; a combo box stays open until a touch lands outside the field.
	 */
	private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a document the field is left unchanged, but the rows still redraw and a list box
        // still closes.
        if (null != document) {
            Log.d(TAG, "====mLastFieldValue: " + lastValue);
            Log.d(TAG, "====select data: " + items[position]);
            field.setValue(items[position]);
            document.refreshPage(field.getPageIndex(), false);
            pageView.refresh(field.getPageIndex());
        }

        // Redraws the rows; the items array itself is not changed by a pick.
        adapter.notifyDataSetChanged();

        if (field.getType() == SPFields.FieldType.LISTBOX.ordinal() && null != closeListener) {
            closeListener.closeListBox();
        }

    }
	/**
	 * Scans every entry and keeps the last match, returning 0 when none matches; for example items
	 * {"A", "B", "A"} with "A" give 2. When items is non-empty, a null value makes compareTo
	 * throw.
	 */
	private int findIndexOf(String tempStr) {
		int resIndex = 0;
		for (int index = 0; index < items.length; index++) {
			if (items[index].compareTo(tempStr) == 0) {
				resIndex = index;
			}
		}
		return resIndex;
	}

	// =====================callback=====================
	public interface ListBoxCloseListener {

		/**
		 * Called on a touch-down outside the field and after a list-box pick; what closing does is
		 * up to the implementer.
		 */
		void closeListBox();
	}

}
