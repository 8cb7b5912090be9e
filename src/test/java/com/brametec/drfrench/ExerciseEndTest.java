/*
 * Robolectric tests of the exercise end screen. Each test starts it through end() with an exercise
 * id, the percentage of right answers, the wrong question ids and an optional original score. The
 * tests then check the score text, the band texts and what is visible, and for a retry the intent
 * that opens the next screen. The test database is reset after each test, so saved runs do not
 * carry over.
 */
package com.brametec.drfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exercise end screen's texts and the retake of the wrong answers. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseEndTest {

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	/**
	 * originalScore is left out when null, so the first-run cases start the screen without that
	 * extra at all.
	 */
	private static ExerciseEndActivity end(int exerciseId, float percent, int[] wrong, Float originalScore) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseEndActivity.class)
				.putExtra("exerciseId", exerciseId).putExtra("percentRightAnswers", percent)
				.putExtra("wrongAnswers", wrong);
		if (originalScore != null) {
			intent.putExtra("originalScore", originalScore);
		}
		return Robolectric.buildActivity(ExerciseEndActivity.class, intent).setup().get();
	}

	private static String text(ExerciseEndActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void lowAndPassingScoresShowTheirBandTexts() {
		// 100/3 is 33.33…, shown as 33; this low band shows exerciseBad and endExercise50 and
		// keeps the retry button visible.
		ExerciseEndActivity low = end(1, 100f / 3, new int[]{2, 3}, null);
		assertEquals(low.getString(R.string.exerciseEndScore, 33), text(low, R.id.exerciseEndScore));
		assertEquals(low.getString(R.string.exerciseBad), text(low, R.id.exerciseEndValidation));
		assertEquals(low.getString(R.string.endExercise50), text(low, R.id.exerciseEndCongrat));
		assertEquals(View.VISIBLE, low.findViewById(R.id.retryFailedButton).getVisibility());

		// 80 percent falls in the passing band, which shows exercisePassed and endExercise100.
		ExerciseEndActivity passed = end(1, 80, new int[]{3}, null);
		assertEquals(passed.getString(R.string.exerciseEndScore, 80), text(passed, R.id.exerciseEndScore));
		assertEquals(passed.getString(R.string.exercisePassed), text(passed, R.id.exerciseEndValidation));
		assertEquals(passed.getString(R.string.endExercise100), text(passed, R.id.exerciseEndCongrat));
	}

	@Test
	public void afterARetakeTheOriginalScoreIsShownWithoutRetry() {
		// The retake scored 100, yet the screen reports the original 60 with its exerciseGood
		// text, and offers neither a congratulation nor another retry.
		ExerciseEndActivity activity = end(1, 100, null, 60f);
		assertEquals(activity.getString(R.string.exerciseEndScore, 60), text(activity, R.id.exerciseEndScore));
		assertEquals(activity.getString(R.string.exerciseGood), text(activity, R.id.exerciseEndValidation));
		assertEquals(View.GONE, activity.findViewById(R.id.exerciseEndCongrat).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.retryFailedButton).getVisibility());
	}

	@Test
	public void retryOpensTheFirstWrongQuestionsScreenWithTheMissesLast() {
		// exercise 2 (fill, Q4-5), Q5 missed
		ExerciseEndActivity activity = end(2, 50, new int[]{5}, null);
		activity.findViewById(R.id.retryFailedButton).performClick();
		Intent retake = shadowOf(activity).getNextStartedActivity();
		assertEquals(FillQuestionActivity.class.getName(), retake.getComponent().getClassName());
		// The retake holds both questions with the missed 5 last; index 1 starts on it, so only
		// the miss is asked again.
		int[] ids = retake.getIntArrayExtra("questionsIds");
		assertEquals(2, ids.length);
		assertEquals(5, ids[1]);
		assertEquals(1, retake.getIntExtra("currentQuestionIdIndex", 0));
		// The 50 percent is carried both as the running score and as the original score, which the
		// next end screen shows, as the retake test above checks.
		assertEquals(50f, retake.getFloatExtra("percentRightAnswers", 0), 0.01f);
		assertEquals(50f, retake.getFloatExtra("originalScore", -1), 0.01f);
		assertTrue(retake.getBooleanExtra("retake", false));
		// The end screen finishes itself once it starts the retake.
		assertTrue(activity.isFinishing());
	}
}
