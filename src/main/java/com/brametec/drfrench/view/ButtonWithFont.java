/*
 * A Button that takes its typeface from the font attribute of the viewWithFont styleable and loads
 * it through the shared typeface cache; the one-argument constructor applies no font.
 */
package com.brametec.drfrench.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.brametec.drfrench.R;
import com.brametec.drfrench.util.TypefaceCache;

public class ButtonWithFont extends Button {

	public ButtonWithFont(Context context) {
		super(context);
	}

	public ButtonWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Layout editor previews skip the asset font load.
		if (!isInEditMode()) {
			applyFontAttribute(context, attrs);
		}
	}

	public ButtonWithFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()) {
			applyFontAttribute(context, attrs);
		}
	}

	private void applyFontAttribute(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.viewWithFont);
		// Index 0 is the first attribute of the styleable; a missing attribute gives null and
		// leaves the default typeface.
		String font = a.getString(0);
		loadFont(context, font);
		a.recycle();
	}

	public boolean loadFont(Context context, String typefaceName) {
		if (typefaceName != null) {
			try {
				setTypeface(TypefaceCache.getTypeface(context, typefaceName));
			} catch (Exception e) {
				// Any loading failure becomes an unchecked exception, so a bad font name fails
				// inflation.
				throw new RuntimeException("ButtonWithFont: could not get typeface: " + e.getMessage());
			}
		}
		return true;
	}
}
