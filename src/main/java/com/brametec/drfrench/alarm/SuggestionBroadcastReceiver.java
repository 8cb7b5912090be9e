/*
 * Handles a suggestion alarm. It first applies the stored language to the context's resources so
 * notification texts match, then cancels the alarm and returns if suggestions are off. Otherwise
 * it works out whether a suggestion is due, either from the stored next date or from a newly
 * computed one when none is stored. It then compares the open slots, the maximum homework minus
 * the pending homework, with the suggestions already counted. A due suggestion with room moves the
 * next date forward and raises the count; with no room, a full flag is saved instead. Either
 * outcome may post a notification that opens the homework screen.
 */
package com.brametec.drfrench.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.brametec.drfrench.HomeworkActivity;
import com.brametec.drfrench.R;
import com.brametec.drfrench.billing.SuggestionScheduler;
import com.brametec.drfrench.data.LessonRepository;

import org.apache.commons.lang3.LocaleUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SuggestionBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Apply the stored app language to this context
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final String language = sharedPreferences.getString("language", null);
		if (language != null) {
			// LocaleUtils.toLocale takes forms such as "fr" or "fr_FR" and throws
			// IllegalArgumentException on others; setDefault changes the default for the whole
			// process.
			Locale newLocale = LocaleUtils.toLocale(language);
			Locale.setDefault(newLocale);
			Configuration config = new Configuration();
			Locale currentLocale = context.getResources().getConfiguration().locale;
			// The resource configuration is only rewritten when the locale actually differs.
			if (!currentLocale.equals(newLocale)) {
				config.locale = newLocale;
				context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
			}
		}


		boolean isSuggestionActivated = sharedPreferences.getBoolean("drFrenchSuggestionsActivated", false);
		if (!isSuggestionActivated) {
			// suggestions are off: cancel the alarm and abort
			SuggestionScheduler scheduler = new SuggestionScheduler(context);
			scheduler.cancelAlarm();
			return;
		}

		int numCurrentSuggestions = sharedPreferences.getInt("numCurrentSuggestions", 0);

		boolean add = false;

		boolean last = false;

		// -1 marks that no next date has been saved yet.
		long next = sharedPreferences.getLong("nextSuggestionDate", -1L); // stored Next suggestion date, if any
		Date myNext;

		if (next != -1L) {
			myNext = new Date(next);
			// Due once now is at or after the saved date, e.g. saved 18:00 and now 18:05 gives
			// true.
			add = new Date().before(myNext) == false; // if NOW is before saved next, nothing is due yet
		} else {// no saved next: compute it, a suggestion is due
			String frequencyString = sharedPreferences.getString("drFrenchSuggestionsFrequency", "4");
			String time = sharedPreferences.getString("drFrenchSuggestionsTime", "18:00");

			SuggestionScheduler suggestionScheduler = new SuggestionScheduler(context);
			// The time preference must be "hour:minute"; the default "18:00" gives hour 18 and
			// minute 0, and a value without a colon throws here.
			myNext = suggestionScheduler.nextAlarmTime(new Date(), null, Integer.parseInt(time.split(":")[0]),
					Integer.parseInt(time.split(":")[1]), Integer.parseInt(frequencyString)).getTime();

			add = true;
		}

		int max = Integer.parseInt(sharedPreferences.getString("drFrenchSuggestionsMaxHomework", "5"));

		LessonRepository lessonRepository = new LessonRepository(context);

		int currentHomeworkSize = lessonRepository.countPendingHomework();

		// E.g. max 5 and 3 pending leave 2 slots; with 2 suggestions already counted, 2 <= 2 marks
		// it full, while with 1 counted a due suggestion is added.
		int availableForAdding = max - currentHomeworkSize;

		if (availableForAdding <= numCurrentSuggestions) {
			add = false;
			// The full state is set whether or not a suggestion was due.
			last = true;
		}

		if (add) {
			String frequencyString = sharedPreferences.getString("drFrenchSuggestionsFrequency", "4");
			int frequency = Integer.parseInt(frequencyString);

			SharedPreferences.Editor toSave = PreferenceManager.getDefaultSharedPreferences(context).edit();
			Calendar calendarNext = Calendar.getInstance();
			calendarNext.setTime(myNext);
			// The frequency in days is added to the due date, not to now, e.g. due Monday 18:00
			// with frequency 4 moves to Friday 18:00; a date far enough in the past can still be
			// past after this, so the next run is due again.
			calendarNext.add(Calendar.DAY_OF_MONTH, frequency);
			toSave.putLong("nextSuggestionDate", calendarNext.getTimeInMillis());
			// Pre-increment, so the stored count already includes this suggestion.
			toSave.putInt("numCurrentSuggestions", ++numCurrentSuggestions);
			// commit writes synchronously before the notification work starts.
			toSave.commit();

			boolean notification = sharedPreferences.getBoolean("drFrenchSuggestionsNotifications", false);
			if (notification) {
				// The channel id here must match the one created below.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "suggestions");
				mBuilder.setSmallIcon(R.drawable.notification_small);
				mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large));
				mBuilder.setContentTitle(context.getString(R.string.title_notification_suggestion));
				mBuilder.setContentText(context.getString(R.string.content_notification_suggestion));
				Intent resultIntent = new Intent(context, HomeworkActivity.class);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(HomeworkActivity.class);
				stackBuilder.addNextIntent(resultIntent);
				PendingIntent resultPendingIntent =
					stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);

				NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// From Android 8.0 a notice on a channel that doesn't exist is dropped.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mgr.createNotificationChannel(new NotificationChannel("suggestions", context.getString(R.string.title_activity_settings_suggestions), NotificationManager.IMPORTANCE_DEFAULT));
				}

				mBuilder.setAutoCancel(true);
				// Both branches post under id 1, so a full notice replaces an earlier suggestion
				// notice that is still shown.
				mgr.notify(1, mBuilder.build());
			}


		}
		else if (last) { // save as full
			SharedPreferences.Editor toSave = PreferenceManager.getDefaultSharedPreferences(context).edit();
			// Only sets the flag; nothing in this receiver clears it.
			toSave.putBoolean("drFrenchSuggestionsFull", true);
			toSave.commit();

			boolean notification = sharedPreferences.getBoolean("drFrenchSuggestionsNotifications", false);
			if (notification) {
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "suggestions");
				mBuilder.setSmallIcon(R.drawable.notification_small);
				mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large));
				mBuilder.setContentTitle(context.getString(R.string.title_notification_suggestion_full));
				mBuilder.setContentText(context.getString(R.string.content_notification_suggestion_full));
				Intent resultIntent = new Intent(context, HomeworkActivity.class);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(HomeworkActivity.class);
				stackBuilder.addNextIntent(resultIntent);
				PendingIntent resultPendingIntent =
					stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);

				NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// From Android 8.0 a notice on a channel that doesn't exist is dropped.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mgr.createNotificationChannel(new NotificationChannel("suggestions", context.getString(R.string.title_activity_settings_suggestions), NotificationManager.IMPORTANCE_DEFAULT));
				}

				mBuilder.setAutoCancel(true);
				mgr.notify(1, mBuilder.build());
			}

		}


	}

}
