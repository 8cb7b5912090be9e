/*
 * Calls BootBroadcastReceiver.onReceive directly with a boot intent, first on empty preferences
 * and then with suggestions on and a date already stored. After each call it reads back the
 * shadowed alarm manager and the preferences. After the second call it also checks the receiver's
 * enabled state.
 */
package com.brametec.drfrench.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * After a boot the suggestion alarm is set again at the stored date, only while suggestions are on.
 */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

	@Test
	public void rescheduleKeepsStoredDateOnlyWhenSuggestionsAreOn() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

		// With suggestions off, nothing is scheduled and no date is written.
		new BootBroadcastReceiver().onReceive(app, boot);
		assertNull(alarms.peekNextScheduledAlarm());
		assertFalse(prefs.contains("nextSuggestionDate"));

		// a stored date off the configured 18:00, which a fresh computation would not give
		long stored = System.currentTimeMillis() + 26 * 3600 * 1000L + 17 * 60 * 1000L;
		prefs.edit().putBoolean("drFrenchSuggestionsActivated", true).putLong("nextSuggestionDate", stored).commit();
		new BootBroadcastReceiver().onReceive(app, boot);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm takes the stored date as it is, not a recomputed one, and repeats daily.
		assertEquals(stored, alarm.getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The stored date is left unchanged by the reschedule.
		assertEquals(stored, prefs.getLong("nextSuggestionDate", -1));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app, BootBroadcastReceiver.class)));
	}
}
