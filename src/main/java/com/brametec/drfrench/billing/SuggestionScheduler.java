/*
 * Schedules and tracks lesson suggestions in the default shared preferences. scheduleAlarm
 * computes the next time through nextAlarmTime, stores it as "nextSuggestionDate", sets a daily
 * inexact broadcast and enables BootBroadcastReceiver; cancelAlarm undoes all three and zeroes the
 * suggestion count. Both use request code 12345, so the PendingIntent cancelAlarm builds matches
 * the scheduled one. fetchSuggestions draws random lessons and may raise the stored level, and
 * useSuggestion turns one into homework and decrements the count.
 */
package com.brametec.drfrench.billing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.brametec.drfrench.R;
import com.brametec.drfrench.alarm.BootBroadcastReceiver;
import com.brametec.drfrench.alarm.SuggestionBroadcastReceiver;
import com.brametec.drfrench.data.LessonRepository;
import com.brametec.drfrench.model.Item;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SuggestionScheduler {

	private Context context;
	
	public SuggestionScheduler(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the earlier of two times: the next hour:minute after now plus interval days, or the
	 * stored date at hour:minute. For example, with hour 18, interval 4, now day 0 at 10:00 and
	 * stored day 2: the first is day 4 at 18:00 and the second is day 2 at 18:00, so day 2 is
	 * returned. With no stored date, only the next hour:minute is returned.
	 */
	public Calendar nextAlarmTime(Date currentTime, Date nextSuggestionTimeStamp,
			int hour, int minute, int interval)
	{
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(currentTime.getTime());
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		boolean dayChanged = false;

		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(currentTime.getTime());
		// If today's slot has already passed, the first slot is tomorrow.
		if (today.after(time)) {
			time.add(Calendar.DATE, 1);
			dayChanged = true;
		}

		if (nextSuggestionTimeStamp == null) {
			return time;
		}
		
		Calendar nextSuggestionTime = Calendar.getInstance();
		nextSuggestionTime.setTimeInMillis(nextSuggestionTimeStamp.getTime());
		nextSuggestionTime.set(Calendar.HOUR_OF_DAY, hour);
		nextSuggestionTime.set(Calendar.MINUTE, minute);
		nextSuggestionTime.set(Calendar.SECOND, 0);
		nextSuggestionTime.set(Calendar.MILLISECOND, 0);
		if (dayChanged) {
			// The stored date is shifted one day as well, keeping both candidates consistent when
			// the slot was pushed to tomorrow.
			nextSuggestionTime.add(Calendar.DATE, 1);
		}

		time.add(Calendar.DATE, interval);
		if (time.before(nextSuggestionTime)) {
			return time;
		}
		return nextSuggestionTime;
	}

	public void useSuggestion(int lessonId) {
		new LessonRepository(context).addHomework(lessonId);
		
        int numSuggestions = PreferenceManager.getDefaultSharedPreferences(context).getInt("numCurrentSuggestions", 0);
		// The count never drops below zero, even if a suggestion is used after the count was
		// reset.
		if (numSuggestions > 0) {
	        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			prefsEditor.putInt("numCurrentSuggestions", numSuggestions - 1);
			prefsEditor.commit();
		}
	}
	
	public void scheduleAlarm(boolean preserveCurrent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The time preference is expected as "HH:mm"; another format makes the split or the parse
        // below throw.
        String time = prefs.getString("drFrenchSuggestionsTime", "18:00");
        String[] timeParts = time.split(":");
        long nextSuggestionTimeStamp = prefs.getLong("nextSuggestionDate", -1);
        Date nextSuggestionTime = nextSuggestionTimeStamp != -1 ? new Date(nextSuggestionTimeStamp) : null;
        
        int frequency = Integer.parseInt(prefs.getString("drFrenchSuggestionsFrequency", "4"));
        
        Calendar calendar = null;
        // The stored time is reused only when asked and when one exists (-1 marks none); otherwise
        // a fresh time is computed.
        if (!preserveCurrent || nextSuggestionTimeStamp == -1) {
        	calendar = nextAlarmTime(new Date(),
        			nextSuggestionTime,
        			Integer.parseInt(timeParts[0]),
        			Integer.parseInt(timeParts[1]),
        			frequency);
        }
        else {
        	calendar = Calendar.getInstance();
        	calendar.setTimeInMillis(nextSuggestionTimeStamp);
        }
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putLong("nextSuggestionDate", calendar.getTimeInMillis());
        prefsEditor.commit();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SuggestionBroadcastReceiver.class);
		PendingIntent pendingIntent =
				PendingIntent.getBroadcast(context, 12345, intent, 0);
		// RTC alarms do not wake the device, so a delivery can wait until it is awake; the alarm
		// repeats daily whatever the frequency setting.
		alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
        ComponentName receiver = new ComponentName(context, BootBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Enabling the boot receiver lets the alarm be set again after a reboot; cancelAlarm
        // disables it.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

	public boolean hasFullSuggestions() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("drFrenchSuggestionsFull", false);	
	}
	
	public void cancelAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null) {
			Intent intent = new Intent(context, SuggestionBroadcastReceiver.class);
	    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12345, intent, 0);
	    	alarmManager.cancel(pendingIntent);
		}
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefsEditor.putInt("numCurrentSuggestions", 0);
		prefsEditor.putLong("nextSuggestionDate", -1);
		prefsEditor.commit();
        
        ComponentName receiver = new ComponentName(context, BootBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
	}

	public int getCurrentSuggestionCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Reports 0 while suggestions are switched off, whatever count is stored.
		if (!prefs.getBoolean("drFrenchSuggestionsActivated", false)) {
			return 0;
		}
        int numSuggestions = prefs.getInt("numCurrentSuggestions", 0);
		if (numSuggestions == 0) {
			return 0;
		}
        return numSuggestions;
	}
	
	public List<Item> fetchSuggestions() {
        LessonRepository db = new LessonRepository(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int maxLevelInt = 1;
        try {
            maxLevelInt = Integer.parseInt(prefs.getString("drFrenchSuggestionsLevel", "1"));
        } catch (ClassCastException e) {
            // older versions stored the level as an int
            maxLevelInt = prefs.getInt("drFrenchSuggestionsLevel", 1);
        }
        // Starts at 7 and ends as the lowest unit id among the suggestions, for example 3 for
        // units 3 and 5.
        int maxUnitId = 7;
        int numSuggestions = context.getResources().getInteger(R.integer.num_suggestions);
        List<Item> suggestions = db.queryRandomLessons(maxLevelInt, new HashSet<Integer>(),
        		numSuggestions);
        for (Item item : suggestions) {
        	maxUnitId = Math.min(maxUnitId, item.getUnit().getId());
        }
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (suggestions.size() == 0) {
        	prefsEditor.putInt("numCurrentSuggestions", 0);
        	prefsEditor.commit();
        }
        else {
            // Raises the level when every suggestion comes from a higher unit, for example from
            // level 1 to "3"; the level is stored as a string, matching the parse above.
            if (maxUnitId > maxLevelInt) {
            	prefsEditor.putString("drFrenchSuggestionsLevel", "" + maxUnitId);
            	prefsEditor.commit();
            }
        }
        return suggestions;
	}

	public void clearFullFlag() {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Removing the key makes hasFullSuggestions fall back to its default, false.
        prefsEditor.remove("drFrenchSuggestionsFull");
		prefsEditor.commit();
	}

}
