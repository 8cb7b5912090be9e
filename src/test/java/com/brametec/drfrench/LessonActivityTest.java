/*
 * Opens the lesson screen for lesson 1 and checks its title, its level and its grid of three
 * exercises against the content of a new install. It then clicks each exercise cell and checks
 * which question screen is started and which question ids it receives. tearDown drops the shared
 * database helper, so each test starts from a fresh database.
 */
package com.brametec.drfrench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The lesson screen and the way from an exercise to its question screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonActivityTest {

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void showsLessonAndOpensTheScreenOfEachExercise() {
		Intent start = new Intent().putExtra("lessonId", 1);
		// setup() runs the activity through create, start and resume, so the grid is laid out and
		// its child cells exist before the clicks.
		LessonActivity activity = Robolectric.buildActivity(LessonActivity.class, start).setup().get();
		assertEquals("être and avoir", ((TextView) activity.findViewById(R.id.lblLessonTitle)).getText().toString());
		assertEquals("A1", ((TextView) activity.findViewById(R.id.lblLessonInfo)).getText().toString());
		GridView grid = (GridView) activity.findViewById(R.id.exercisesGridView);
		assertEquals(3, grid.getAdapter().getCount());

		// exercises 1 (quiz, questions 1-3), 2 (fill, 4-5), 3 (puzzle, 6-7)
		Class<?>[] screens = {QuizQuestionActivity.class, FillQuestionActivity.class, PuzzleQuestionActivity.class};
		int[][] questions = {{1, 2, 3}, {4, 5}, {6, 7}};
		for (int i = 0; i < 3; i++) {
			grid.getChildAt(i).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// the start caused by its own click.
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			int[] ids = next.getIntArrayExtra("questionsIds");
			// Sorting makes the check independent of the order the ids arrive in.
			Arrays.sort(ids);
			assertArrayEquals(questions[i], ids);
		}
		// a recycled button takes the exercise of its new position
		grid.getAdapter().getView(1, grid.getChildAt(0), grid).performClick();
		assertEquals(FillQuestionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
