/*
 * Starts the quiz, fill and puzzle screens directly on a chosen question, using the extras that
 * question() puts on the intent. It answers through their views and follows the intent that "next"
 * starts, checking the score, the saved best score and the token balance. The helpers read state
 * back from the shared database, the exercise repository and the default preferences. tearDown
 * drops that database, so token and score checks start from zero in every test.
 */
package com.brametec.drfrench;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brametec.drfrench.data.DatabaseHelper;
import com.brametec.drfrench.data.ExerciseRepository;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * The quiz, fill and puzzle screens up to the exercise end, the save and token rules of the last
 * question, and the tutorials.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	/**
	 * Builds the intent a question screen reads: the ordered question ids, the index of the one to
	 * show and the percent already earned before it.
	 */
	private static Intent question(Class<?> screen, int[] ids, int index, float percent) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("questionsIds", ids)
				.putExtra("currentQuestionIdIndex", index).putExtra("percentRightAnswers", percent);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs main-looper work due within 200 ms, so whatever the screen posts with a short delay
		// on opening is done before the test touches its views.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		return activity;
	}

	/** Taps a quiz answer (button id = position), then "next"; returns the started screen. */
	private static Intent answerQuiz(Intent intent, int position) {
		QuizQuestionActivity quiz = start(QuizQuestionActivity.class, intent);
		quiz.findViewById(position).performClick();
		quiz.findViewById(R.id.buttonSubmit).performClick();
		// Returns the intent recorded for the started screen, or null when none was started.
		return shadowOf(quiz).getNextStartedActivity();
	}

	private static void tap(View piece) {
		// A down event and then an up event at the view's origin form a tap the view's touch
		// listener sees; idling afterwards runs whatever the tap posted.
		piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(getMainLooper()).idle();
	}

	private static int tokens() {
		Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
				.rawQuery("SELECT Current_Tokens FROM PiggyBank", null);
		// Reads the first PiggyBank row; the tests expect its count to be 0 on a new install.
		c.moveToFirst();
		int tokens = c.getInt(0);
		c.close();
		return tokens;
	}

	private static Integer bestScore(int exerciseId) {
		// Gives null while no run of that exercise has been saved, as the retake test checks.
		return new ExerciseRepository(RuntimeEnvironment.getApplication()).getExercise(exerciseId).getBestScore();
	}

	private static boolean oneOf(int alternatives, CharSequence shown) {
		// The resource holds alternatives separated by '|'. The bar sits in a character class
		// because split takes a regex, where a bare | would mean alternation.
		String[] texts = RuntimeEnvironment.getApplication().getString(alternatives).split("[|]");
		// A match must be exact, so any spacing difference from the resource fails.
		return Arrays.asList(texts).contains(shown.toString());
	}

	private static int showcases(View view) {
		// Counts every ShowcaseView in the tree, descending through each ViewGroup, so a tutorial
		// overlay anywhere under the decor view is found.
		int count = view instanceof ShowcaseView ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += showcases(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}

	@Test
	public void quizRightAnswerOnLastQuestionEndsTheExerciseAndSavesTheRun() {
		// Q1: "sommes" (position 1) is right; two earlier questions were right
		QuizQuestionActivity quiz = start(QuizQuestionActivity.class,
				question(QuizQuestionActivity.class, new int[]{2, 3, 1}, 2, 200f / 3));
		assertEquals("Nous _____ contents de vous voir.",
				((TextView) quiz.findViewById(R.id.quizQuestion)).getText().toString());
		// The tap alone shows the congrats text and locks the buttons, before "next" is pressed.
		quiz.findViewById(1).performClick();
		TextView congrats = (TextView) quiz.findViewById(R.id.congrats);
		assertEquals(View.VISIBLE, congrats.getVisibility());
		assertTrue(oneOf(R.string.endQuestion100, congrats.getText()));
		assertFalse(quiz.findViewById(0).isEnabled());
		int text = quiz.getResources().getColor(R.color.exercise_text);
		// The untapped wrong button keeps the normal exercise text color.
		assertEquals(text, ((TextView) quiz.findViewById(0)).getCurrentTextColor());

		quiz.findViewById(R.id.buttonSubmit).performClick();
		Intent end = shadowOf(quiz).getNextStartedActivity();
		assertEquals(ExerciseEndActivity.class.getName(), end.getComponent().getClassName());
		assertEquals(1, end.getIntExtra("exerciseId", 0));
		// The right last answer adds its third: 66.7 + 33.3 = 100.
		assertEquals(100f, end.getFloatExtra("percentRightAnswers", 0), 0.01f);
		assertEquals(10, end.getIntExtra("tokensAdded", 0));
		assertEquals(Integer.valueOf(100), bestScore(1));
		assertEquals(10, tokens());
	}

	@Test
	public void fillScoresEachBlankAndRevealsTheSentence() {
		// Q4: one of two blanks right gives 50
		FillQuestionActivity fill = start(FillQuestionActivity.class,
				question(FillQuestionActivity.class, new int[]{4}, 0, 0));
		((EditText) fill.findViewById(1)).setText(" êtes ");
		((EditText) fill.findViewById(2)).setText("avoir");
		// The padded " êtes " still counts as right while "avoir" is wrong, so 1 of 2 blanks gives
		// 50 percent.
		fill.findViewById(R.id.buttonSubmit).performClick();
		assertTrue(oneOf(R.string.endQuestion60, ((TextView) fill.findViewById(R.id.congrats)).getText()));
		assertEquals("Vous êtes fatigués et vous avez faim.",
				((TextView) fill.findViewById(R.id.rightAnswer)).getText().toString());
		// The first press checks the answers; the second moves on to the end screen.
		fill.findViewById(R.id.buttonSubmit).performClick();
		Intent end = shadowOf(fill).getNextStartedActivity();
		assertEquals(50f, end.getFloatExtra("percentRightAnswers", 0), 0.01f);
		// The half-right question 4 is listed among the missed questions passed to the end screen.
		assertArrayEquals(new int[]{4}, end.getIntArrayExtra("wrongAnswers"));
		assertEquals(Integer.valueOf(50), bestScore(2));

		// Q10 and Q12: the elided word joins the next one
		int[][] elided = {{10}, {12}};
		String[] revealed = {"Hier soir, j'ai regardé un film.", "Nous visitons l'église du village."};
		for (int i = 0; i < 2; i++) {
			// Each pass builds a new single-question screen; only the revealed sentence is checked
			// here, not the score.
			fill = start(FillQuestionActivity.class, question(FillQuestionActivity.class, elided[i], 0, 0));
			((EditText) fill.findViewById(1)).setText("le");
			fill.findViewById(R.id.buttonSubmit).performClick();
			assertEquals(revealed[i], ((TextView) fill.findViewById(R.id.rightAnswer)).getText().toString());
		}
	}

	@Test
	public void puzzlePiecesTappedInOrderScoreFullAndWrongOrderRevealsTheSentence() {
		// Q18: Bonjour 1, "," 2, je 3, m' 4, appelle 5, Marie 6, "." 7
		int[][] orders = {{1, 2, 3, 4, 5, 6, 7}, {2, 1, 3, 4, 5, 6, 7}};
		float[] scores = {100, 0};
		// Pass 0 places the pieces in order and expects 100. Pass 1 swaps only the first two and
		// expects 0, so one misplaced piece loses the whole question.
		for (int run = 0; run < 2; run++) {
			PuzzleQuestionActivity puzzle = start(PuzzleQuestionActivity.class,
					question(PuzzleQuestionActivity.class, new int[]{18}, 0, 0));
			ViewGroup answer = (ViewGroup) puzzle.findViewById(R.id.puzzleAnswer);
			if (run == 0) {
				// Check with pieces still unplaced only warns
				puzzle.findViewById(R.id.buttonSubmit).performClick();
				// getView returns a view here only because TextToastShadow gives text toasts the
				// platform's own text-toast view.
				View warning = ShadowToast.getLatestToast().getView();
				TextView message = (TextView) warning.findViewById(android.R.id.message);
				// The toast text comes from an HTML resource, so the expected side goes through
				// Html.fromHtml too.
				assertEquals(Html.fromHtml(puzzle.getString(R.string.puzzleNotComplete)).toString(),
						message.getText().toString());
				assertEquals(puzzle.getResources().getColor(R.color.homeworkMainText), message.getCurrentTextColor());
				assertEquals(puzzle.getResources().getColor(R.color.homeworkMain),
						((ColorDrawable) warning.getBackground()).getColor());
				// The warning leaves the piece tray visible, so placing can go on.
				assertEquals(View.VISIBLE, puzzle.findViewById(R.id.puzzlePieces).getVisibility());
			}
			for (int id : orders[run]) {
				// Each tap moves a piece from the tray into the answer row, appended in tap order.
				tap(puzzle.findViewById(id));
			}
			assertEquals(7, answer.getChildCount());
			// The first child is the first piece tapped, which shows the tap order is kept.
			assertEquals(orders[run][0], answer.getChildAt(0).getId());
			if (run == 0) {
				// a piece sent back after all were placed makes Check warn again
				tap(puzzle.findViewById(7));
				puzzle.findViewById(R.id.buttonSubmit).performClick();
				// With a piece missing, Check shows no congrats.
				assertEquals(View.GONE, puzzle.findViewById(R.id.congrats).getVisibility());
				// The second tap puts piece 7 back at the end, restoring the full order.
				tap(puzzle.findViewById(7));
			}

			puzzle.findViewById(R.id.buttonSubmit).performClick();
			TextView rightAnswer = (TextView) puzzle.findViewById(R.id.rightAnswer);
			if (run == 0) {
				// A right order leaves the correct sentence hidden.
				assertEquals(View.GONE, rightAnswer.getVisibility());
			} else {
				// trim() makes the check ignore leading and trailing spaces around the sentence.
				assertEquals("Bonjour, je m'appelle Marie.", rightAnswer.getText().toString().trim());
			}
			puzzle.findViewById(R.id.buttonSubmit).performClick();
			Intent end = shadowOf(puzzle).getNextStartedActivity();
			assertEquals(scores[run], end.getFloatExtra("percentRightAnswers", -1), 0.01f);
		}
	}

	@Test
	public void tokensAreGivenOnlyOnTheFirstRunAtOrAbove80() {
		// four of five right before the last question (60%); Q1 right = position 1
		Intent last = question(QuizQuestionActivity.class, new int[]{1, 1, 1, 1, 1}, 4, 60);
		// Each answerQuiz call starts a new screen from the same intent, so the three runs differ
		// only in the tapped answer.
		assertFalse(answerQuiz(last, 0).hasExtra("tokensAdded"));
		// Even a run below 80 is saved as the best score.
		assertEquals(Integer.valueOf(60), bestScore(1));
		assertEquals(0, tokens());

		// The first run reaching 80 marks the exercise completed and pays 10 tokens.
		assertEquals(10, answerQuiz(last, 1).getIntExtra("tokensAdded", 0));
		assertEquals(Integer.valueOf(80), bestScore(1));
		assertTrue(new ExerciseRepository(RuntimeEnvironment.getApplication()).getExercise(1).isCompleted());
		assertEquals(10, tokens());

		// A second run at 80 pays nothing more, and the balance stays at 10.
		assertFalse(answerQuiz(last, 1).hasExtra("tokensAdded"));
		assertEquals(10, tokens());
	}

	@Test
	public void retakePassLoopsOnMissesAndIsNeitherSavedNorRewarded() {
		// retake and originalScore mark a second pass. Question 1 sits at index 1, with 50 percent
		// already earned.
		Intent retake = question(QuizQuestionActivity.class, new int[]{2, 1}, 1, 50)
				.putExtra("retake", true).putExtra("originalScore", 50f);
		Intent again = answerQuiz(retake, 0);
		// In a retake, a wrong answer on the last question starts the same question again instead
		// of ending, with ids, index and percent unchanged.
		assertEquals(QuizQuestionActivity.class.getName(), again.getComponent().getClassName());
		assertArrayEquals(new int[]{2, 1}, again.getIntArrayExtra("questionsIds"));
		assertEquals(1, again.getIntExtra("currentQuestionIdIndex", 0));
		assertEquals(50f, again.getFloatExtra("percentRightAnswers", 0), 0.01f);

		Intent end = answerQuiz(again, 1);
		assertEquals(ExerciseEndActivity.class.getName(), end.getComponent().getClassName());
		// The end screen gets the pre-retake score back unchanged, next to the new 100.
		assertEquals(50f, end.getFloatExtra("originalScore", -1), 0.01f);
		assertEquals(100f, end.getFloatExtra("percentRightAnswers", 0), 0.01f);
		// Retake runs are not stored: no best score is saved and no tokens are paid.
		assertNull(bestScore(1));
		assertEquals(0, tokens());
	}

	@Test
	public void eachTutorialShowsOnceAndClearsItsFlag() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		String[] flags = {"playTutorialQuiz", "playTutorialFill", "playTutorialPuzzle"};
		Class<?>[] screens = {QuizQuestionActivity.class, FillQuestionActivity.class, PuzzleQuestionActivity.class};
		int[] questions = {1, 4, 18};
		for (int i = 0; i < 3; i++) {
			// commit() writes synchronously, so the flag is set before the screen reads it.
			preferences.edit().putBoolean(flags[i], true).commit();
			@SuppressWarnings("unchecked")
			Class<Activity> screen = (Class<Activity>) screens[i];
			Intent intent = question(screen, new int[]{questions[i]}, 0, 0);
			assertEquals(flags[i], 1, showcases(start(screen, intent).getWindow().getDecorView()));
			// Once the tutorial is shown, the flag is removed rather than set to false.
			assertFalse(flags[i], preferences.contains(flags[i]));
			// A second start from the same intent shows no tutorial.
			assertEquals(flags[i], 0, showcases(start(screen, intent).getWindow().getDecorView()));
		}
	}
}
