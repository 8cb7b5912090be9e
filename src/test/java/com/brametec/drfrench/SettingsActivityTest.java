/*
 * Tests the settings screen. It checks the language list filled from the database and how choosing
 * French rebuilds the screen and makes a stopped lesson screen restart itself. It also checks the
 * reset-tutorials and suggestions entries. click() finds a preference row by key and clicks it
 * through the list, and SuggestionsSettingsActivityTest reuses it.
 */
package com.brametec.drfrench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** The settings screen (languages from the database, language switch, tutorials reset). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Read when JUnit creates the test instance, before any test body runs, so tearDown can put
	 * back whatever default locale the test left.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() throws Exception {
		Locale.setDefault(locale);
		TestDatabase.reset();
	}

	static void click(PreferenceActivity activity, String key) {
		// Preferences appear as rows of the activity's list adapter, so the key is matched row by
		// row.
		ListAdapter adapter = activity.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				// Every row with the key is clicked, and an unknown key clicks nothing without
				// failing the test.
				activity.getListView().performItemClick(null, i, 0);
			}
		}
	}

	@Test
	public void choosingFrenchRebuildsTheScreenAndRestartsLessonScreens() {
		ActivityController<LessonActivity> lesson = Robolectric.buildActivity(LessonActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LessonActivity.class).putExtra("lessonId", 1)).setup();
		// The lesson screen is stopped first, so it is in the background when the language
		// changes.
		lesson.pause().stop();
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity activity = controller.get();
		ListPreference language = (ListPreference) activity.findPreference("language");
		assertArrayEquals(new CharSequence[]{"English", "Français"}, language.getEntries());
		assertArrayEquals(new CharSequence[]{"en", "fr"}, language.getEntryValues());

		// The screen reacts to the stored choice on the main looper, which is idled before the
		// title is read.
		language.setValue("fr");
		shadowOf(Looper.getMainLooper()).idle();
		// The title now shows the French string.
		assertEquals("Langue", activity.findPreference("language").getTitle().toString());
		controller.pause().stop();

		// Bringing the lesson screen back after the change makes it finish and start a new
		// LessonActivity with the same lessonId.
		lesson.restart().start().resume();
		assertTrue(lesson.get().isFinishing());
		Intent restart = shadowOf(lesson.get()).getNextStartedActivity();
		assertEquals(LessonActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(1, restart.getIntExtra("lessonId", 0));
	}

	@Test
	public void resetTutorialsSetsTheFlagsAndSuggestionsOpenTheirScreen() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(activity, "resetTutorialButton");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Each of the seven tutorial flags must read true after the reset; false is the default
		// when a flag is absent.
		for (String screen : new String[]{"MainScreen", "LessonList", "Lesson", "Homework", "Quiz", "Puzzle", "Fill"}) {
			assertTrue(screen, prefs.getBoolean("playTutorial" + screen, false));
		}
		click(activity, "suggestions");
		assertEquals(SuggestionsSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
