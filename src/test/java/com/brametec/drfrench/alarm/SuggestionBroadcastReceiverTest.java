/*
 * Calls SuggestionBroadcastReceiver.onReceive directly with an empty Intent under Robolectric. It
 * then checks what the receiver leaves in three places: the default SharedPreferences, the
 * AlarmManager shadow and the NotificationManager. The receiver reads the same preference keys the
 * tests seed, so each test writes its keys before the call and reads them back after it. The test
 * database is reset after every test, so homework added here does not carry over.
 */
package com.brametec.drfrench.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brametec.drfrench.HomeworkActivity;
import com.brametec.drfrench.TestDatabase;
import com.brametec.drfrench.billing.SuggestionScheduler;
import com.brametec.drfrench.data.LessonRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The suggestion alarm counts a due suggestion, notifies, flags a full list, or cancels itself. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionBroadcastReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void suggestionsOffCancelTheAlarm() {
		// drFrenchSuggestionsActivated is not set here. The stored count of 2 exists only to be
		// cleared: afterwards it must read 0, the next date must be -1 and no alarm may be left.
		new SuggestionScheduler(app).scheduleAlarm(false);
		prefs.edit().putInt("numCurrentSuggestions", 2).commit();
		new SuggestionBroadcastReceiver().onReceive(app, new Intent());
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		assertEquals(0, prefs.getInt("numCurrentSuggestions", -1));
		assertEquals(-1, prefs.getLong("nextSuggestionDate", 0));
	}

	@Test
	public void dueSuggestionIsCountedAndNotifiedUntilTheListIsFull() {
		Calendar due = Calendar.getInstance();
		// One hour in the past makes the stored next date already due when onReceive runs.
		due.add(Calendar.HOUR, -1);
		// The limit of 2 goes in as a string, not an int.
		prefs.edit().putBoolean("drFrenchSuggestionsActivated", true).putBoolean("drFrenchSuggestionsNotifications", true)
				.putLong("nextSuggestionDate", due.getTimeInMillis()).putString("drFrenchSuggestionsMaxHomework", "2").commit();
		new SuggestionBroadcastReceiver().onReceive(app, new Intent());
		assertEquals(1, prefs.getInt("numCurrentSuggestions", 0));
		// The next date moves four days past the old due date, not past now: a date due at 9:00
		// leads to 9:00 four days later.
		due.add(Calendar.DAY_OF_MONTH, 4);
		assertEquals(due.getTimeInMillis(), prefs.getLong("nextSuggestionDate", 0));
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is where the receiver posts the suggestion notice, and the second run is checked on
		// the same id.
		Notification notification = shadowOf(notices).getNotification(1);
		assertNotNull(notices.getNotificationChannel(notification.getChannelId()));
		// The content intent holds a task stack in which the last intent is the one opened. It
		// must name HomeworkActivity, with any parent screens before it.
		Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(HomeworkActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
		assertFalse(prefs.getBoolean("drFrenchSuggestionsFull", false));

		// One homework now sits beside the one counted suggestion. The next run, with the date
		// four days ahead, must flag the list full, keep the count at 1 and leave notification 1
		// on the "suggestions" channel.
		new LessonRepository(app).addHomework(1);
		new SuggestionBroadcastReceiver().onReceive(app, new Intent());
		assertTrue(prefs.getBoolean("drFrenchSuggestionsFull", false));
		assertEquals("suggestions", shadowOf(notices).getNotification(1).getChannelId());
		assertEquals(1, prefs.getInt("numCurrentSuggestions", 0));
	}
}
