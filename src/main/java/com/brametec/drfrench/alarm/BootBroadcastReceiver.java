package com.brametec.drfrench.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.brametec.drfrench.billing.SuggestionScheduler;

/**
 * After a boot, sets the suggestion alarm again, keeping the stored next date.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("drFrenchSuggestionsActivated", false)) {
			new SuggestionScheduler(context).scheduleAlarm(true);
		}
	}
}
