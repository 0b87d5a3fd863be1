/*
 * Supplies the rows of a drop-down or list built over an array of strings. Each row is a
 * RelativeLayout holding one black, vertically centred TextView, and rows are reused through a
 * ViewHolder kept as the row's tag. getView binds the string at the position and, when setFontSize
 * was given a non-zero value, applies that size in scaled pixels.
 */
package com.almetix.iapppdf.combobox;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SPComboBoxAdapter extends BaseAdapter {
	private String[] values;
	private Context context;

	private int selectId;
	private float fontSize;

	/**
	 * The array is held as given, not copied, so getCount, getItem and getView all read the
	 * caller's array and a null array fails on the first getCount.
	 */
	public SPComboBoxAdapter(Context context, String[] valueList) {
		this.context = context;
		this.values = valueList;

	}

	@Override
	public int getCount() {

		return values.length;
	}

	@Override
	public Object getItem(int position) {

		return values[position];
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids stay meaningful only while the array keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		RelativeLayout layout;
		// No recycled row is available, so build one and tag it with its holder, letting later
		// binds reach the TextView without searching the hierarchy.
		if (convertView == null) {
			holder = new ViewHolder();
			layout = new RelativeLayout(context);
			TextView textView = new TextView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.BLACK);
			layout.addView(textView);

			holder.setTextView(textView);
			layout.setTag(holder);
		} else {
			// A recycled row must be one this adapter built, so its tag is a ViewHolder and the
			// view itself is a RelativeLayout.
			holder = (ViewHolder) convertView.getTag();
			layout = (RelativeLayout) convertView;
		}
		holder.getTextView().setText(values[position]);
		// Zero means no size was set, so the TextView keeps its default size.
		if (fontSize != 0) {
			holder.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		}

		return layout;

	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	/**
	 * Caches the row's TextView so binding a recycled row needs no view lookup.
	 */
	public class ViewHolder {

		private TextView textView;

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}
	}

}
