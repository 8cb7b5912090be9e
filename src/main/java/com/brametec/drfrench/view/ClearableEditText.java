package com.brametec.drfrench.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText showing a clear mark on the right while it holds text. A tap on the mark empties it.
 */
public class ClearableEditText extends EditText {

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		updateClearMark();
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearMark();
			}
		});
	}

	private void updateClearMark() {
		setCompoundDrawablesWithIntrinsicBounds(0, 0, length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The mark sits in the right padding area that the compound drawable adds.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
