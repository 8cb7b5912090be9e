/*
 * A single Robolectric test drives the homework screen on the test database. It seeds homework and
 * finished runs through the repositories and the suggestion settings through the default
 * preferences, then opens the screen. It checks the full-list toast, the homework count, a tap on
 * a suggestion and clearing completed homework. homeworkCount reads the adapter currently on the
 * list.
 */
package com.brametec.drfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brametec.drfrench.adapter.LessonExpandableAdapter;
import com.brametec.drfrench.data.ExerciseRepository;
import com.brametec.drfrench.data.LessonRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Homework list, clearing completed homework, suggestions and the full-list message.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkActivityTest {

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void showsHomeworkAndSuggestionsAndClearsCompletedOnes() {
		LessonRepository lessons = new LessonRepository(RuntimeEnvironment.getApplication());
		lessons.addHomework(1);
		lessons.addHomework(4);
		ExerciseRepository exercises = new ExerciseRepository(RuntimeEnvironment.getApplication());
		// These full-score runs make lesson 4 count as completed: clearing later removes 4 and
		// keeps lesson 1.
		exercises.saveRun(8, 100, true);
		exercises.saveRun(9, 100, true);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Two current suggestions and the full flag are set, so opening the screen must show the
		// toast and remove the flag.
		prefs.edit().putBoolean("drFrenchSuggestionsActivated", true).putInt("numCurrentSuggestions", 2)
				.putBoolean("drFrenchSuggestionsFull", true).commit();

		HomeworkActivity activity = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
		assertEquals(activity.getString(R.string.suggestionsFull), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("drFrenchSuggestionsFull"));
		assertEquals(2, homeworkCount(activity));

		// lessons 3 and 5 (level 1) come first; lesson 2 is allowed as lesson 1 is homework
		assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestionTitle).getVisibility());
		ViewGroup suggestions = (ViewGroup) activity.findViewById(R.id.suggestionList);
		// Three buttons although the count is 2: the count only gates fetching, not how many
		// suggestions come back.
		assertEquals(3, suggestions.getChildCount());
		suggestions.getChildAt(0).performClick();
		assertEquals(1, prefs.getInt("numCurrentSuggestions", 0));
		// Exactly one of lessons 3 and 5 became homework, since the test does not fix which of the
		// two comes first.
		assertTrue(lessons.hasHomework(3) ^ lessons.hasHomework(5));
		// The count is read from the adapter set by the reload after the tap, so 3 also shows that
		// the list was rebuilt.
		assertEquals(3, homeworkCount(activity));

		activity.findViewById(R.id.clearHomeworkButton).performClick();
		assertFalse(lessons.hasHomework(4));
		assertTrue(lessons.hasHomework(1));
		// Back to 2: lesson 1 plus the lesson added from the suggestion, with the completed lesson
		// 4 gone.
		assertEquals(2, homeworkCount(activity));
	}

	private static int homeworkCount(HomeworkActivity activity) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.homeworkList);
		return ((LessonExpandableAdapter) list.getExpandableListAdapter()).countLessons();
	}
}
