/*
 * A list preference whose summary is a format pattern filled with the label of the chosen entry.
 */
package com.brametec.drfrench.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class DisplayableValueListPreference extends ListPreference {

	public DisplayableValueListPreference(Context context) {
		super(context);
	}

	public DisplayableValueListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public CharSequence getSummary() {
		return String.format((String) super.getSummary(),
				getEntry());
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		// Redraws at once so the summary shows the new entry label.
		notifyChanged();
	}
}
