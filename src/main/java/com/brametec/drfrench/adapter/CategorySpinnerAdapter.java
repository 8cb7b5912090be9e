/*
 * Feeds a spinner of lesson categories with one extra leading entry for all categories, so every
 * position p greater than 0 maps to categories[p - 1]. The closed spinner shows only a title. Each
 * drop-down row also paints a colour swatch: the leading entry takes its colour from a resource,
 * and every other row uses its category's own colour string. The array is kept as passed in and no
 * observers are stored, so the spinner is never told about changes to it.
 */
package com.brametec.drfrench.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.brametec.drfrench.R;
import com.brametec.drfrench.model.Lesson;

public class CategorySpinnerAdapter implements SpinnerAdapter {

	private Context context;
	private Lesson[] categories;

	public CategorySpinnerAdapter(Context context, Lesson[] categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_spinner_category_dropdown_item, parent, false);
		View categoryView = view.findViewById(R.id.categoryColorSpinnerView);
		TextView categoryText = (TextView) view.findViewById(android.R.id.text1);
		if (position == 0) {
			categoryView.setBackgroundColor(context.getResources().getColor(R.color.spinnerAllCategories));
			categoryText.setText(context.getString(R.string.allCategories));
		}
		else {
			// Shift by one past the all-categories entry, e.g. with 3 categories, positions 1 to 3
			// read indices 0 to 2.
			Lesson myCategory = categories[position - 1];
			// The colour must be a string such as "#D9822B". Color.parseColor throws
			// IllegalArgumentException on anything it cannot parse.
			categoryView.setBackgroundColor(Color.parseColor(myCategory.getColor()));
			categoryText.setText(myCategory.getTitle());
		}
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver dataSetObserver) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
	}

	@Override
	public int getCount() {
		// One more than the array to fit the all-categories entry; an empty array still gives 1,
		// which matches isEmpty always returning false.
		return categories.length + 1;
	}

	@Override
	public Object getItem(int i) {
		if (i == 0) {
			// null stands for the all-categories entry, so callers must check for null before
			// treating the item as a Lesson.
			return null;
		}
		else {
			return categories[i - 1];
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lesson_spinner_item, viewGroup, false);
		if (i == 0) {
			((TextView) view).setText(context.getString(R.string.allCategories));
		}
		else {
			Lesson myCategory = categories[i - 1];
			((TextView) view).setText(myCategory.getTitle());
		}
		return view;
	}

	@Override
	public int getItemViewType(int i) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
