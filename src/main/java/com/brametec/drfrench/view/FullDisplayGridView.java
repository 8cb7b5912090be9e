/*
 * A GridView that, when its height is wrap_content, measures tall enough to show every item rather
 * than a scrolled window.
 */
package com.brametec.drfrench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FullDisplayGridView extends GridView {

	public FullDisplayGridView(Context context) {
		super(context);
	}

	public FullDisplayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullDisplayGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int hSpec;
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// MeasureSpec keeps the mode in the top two bits, so the size must fit in thirty bits;
			// shifting right by two keeps it there.
			hSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		} else {
			hSpec = heightMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, hSpec);
	}
}
