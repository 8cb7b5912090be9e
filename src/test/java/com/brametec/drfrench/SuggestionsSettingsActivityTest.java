/*
 * Opens the suggestions settings screen and checks the level list filled from the database. It
 * then clicks the activation entry on and then off. After each click it checks the stored next
 * date, the alarm manager's schedule and the boot receiver's enabled state.
 */
package com.brametec.drfrench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.brametec.drfrench.alarm.BootBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Levels from the database; switching suggestions on schedules the alarm, off cancels it. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsSettingsActivityTest {

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void switchingSuggestionsOnAndOffSchedulesAndCancelsTheAlarm() {
		SuggestionsSettingsActivity activity = Robolectric.buildActivity(SuggestionsSettingsActivity.class).setup().get();
		ListPreference level = (ListPreference) activity.findPreference("drFrenchSuggestionsLevel");
		assertArrayEquals(new CharSequence[]{"A1", "A2"}, level.getEntries());
		assertArrayEquals(new CharSequence[]{"1", "2"}, level.getEntryValues());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// ShadowAlarmManager records the alarms set through the service, so the test can read them
		// back.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		PackageManager pm = activity.getPackageManager();
		ComponentName boot = new ComponentName(activity, BootBroadcastReceiver.class);
		// Taken before the click, so a date the click computes must be strictly later.
		long now = System.currentTimeMillis();
		SettingsActivityTest.click(activity, "drFrenchSuggestionsActivated");
		long next = prefs.getLong("nextSuggestionDate", -1);
		assertTrue(next > now);
		// The alarm fires exactly at the stored date.
		assertEquals(next, alarms.getNextScheduledAlarm().getTriggerAtMs());
		// The boot receiver is enabled together with the alarm.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));

		// A nonzero count is planted so the check after switching off shows it reset to 0.
		prefs.edit().putInt("numCurrentSuggestions", 2).commit();
		// Clicking the same key again switches suggestions back off.
		SettingsActivityTest.click(activity, "drFrenchSuggestionsActivated");
		assertEquals(0, prefs.getInt("numCurrentSuggestions", -1));
		// The default -1 comes back, so the date key was removed.
		assertEquals(-1, prefs.getLong("nextSuggestionDate", 0));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
	}
}
