/*
 * A dialog preference that picks a time of day with a TimePicker, stores it as an "hour:minute"
 * string and shows it in the summary. The hour and minute fields hold the current value:
 * onSetInitialValue fills them from storage or the default, the dialog reads and writes them, and
 * getSummary formats them with the device time format.
 */
package com.brametec.drfrench.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.brametec.drfrench.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DisplayableValueTimePreference extends DialogPreference {
	private int hour = 0;
	private int minute = 0;
	private TimePicker picker = null;

	private Context context;

	/**
	 * Reads the number before the first colon; text with no number there throws
	 * NumberFormatException.
	 */
	public static int parseHour(String time) {
		return Integer.parseInt(time.split(":")[0]);
	}

	public static int parseMinute(String time) {
		return Integer.parseInt(time.split(":")[1]);
	}

	public DisplayableValueTimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setPositiveButtonText(this.context.getString(R.string.set));
		setNegativeButtonText(this.context.getString(R.string.cancel));
	}

	@Override
	public CharSequence getSummary() {
		String defaultSummary = (String) super.getSummary();

		Calendar c = new GregorianCalendar();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// The stored summary is a format pattern, and only the clock fields of today's date are
		// set, so only the time part shows.
		return String.format(defaultSummary, DateFormat.getTimeFormat(context).format(c.getTime()));
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// picker is built in onCreateDialogView, which runs before this bind step.
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		picker.setIs24HourView(DateFormat.is24HourFormat(context));
		return picker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			hour = picker.getCurrentHour();
			minute = picker.getCurrentMinute();
			// Values are not zero-padded, so 9:05 is stored as "9:5"; the parse helpers read
			// either form.
			String time = String.valueOf(hour) + ":" + String.valueOf(minute);

			if (callChangeListener(time)) {
				persistString(time);
			}

			notifyChanged();
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		String time;
		if(restore) {
			if (defaultValue == null) {
				time = getPersistedString("00:00");
			} else {
				time = getPersistedString(defaultValue.toString());
			}
		} else {
			time = defaultValue.toString();
		}

		hour = parseHour(time);
		minute = parseMinute(time);
	}
}
