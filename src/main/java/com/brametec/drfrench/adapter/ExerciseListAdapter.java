/*
 * Shows exercises as styled buttons, with a different background for completed ones. A click asks
 * the repository for that exercise's question ids in shuffled order and loads the first question.
 * Its mode picks the quiz, fill or puzzle screen to start. That screen gets the whole id list, a
 * starting index of 0 and a score of 0. If a hosting activity was given, it is finished after the
 * new screen starts.
 */
package com.brametec.drfrench.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brametec.drfrench.FillQuestionActivity;
import com.brametec.drfrench.PuzzleQuestionActivity;
import com.brametec.drfrench.QuizQuestionActivity;
import com.brametec.drfrench.R;
import com.brametec.drfrench.data.ExerciseRepository;
import com.brametec.drfrench.model.Exercise;
import com.brametec.drfrench.model.Worksheet;
import com.brametec.drfrench.view.ButtonWithFont;

import java.util.List;

public class ExerciseListAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private List<Exercise> exercises;

	public ExerciseListAdapter(Context context, List<Exercise> exercises, Activity activity) {
		super();
		this.exercises = exercises;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return exercises.size();
	}

	@Override
	public Object getItem(int position) {
		return exercises.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the exercise itself, not from its list position.
		return exercises.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final Exercise exercise = exercises.get(position);
		// A repository is built on each bind and captured by the click listener below.
		final ExerciseRepository repository = new ExerciseRepository(context);

		ButtonWithFont mButton;

		// A recycled button is filled again, so it shows and opens this position's exercise.
		if (view == null) {
			mButton = new ButtonWithFont(context);
		}
		else {
			mButton = (ButtonWithFont) view;
		}
		mButton.setText(exercise.buildDisplayText(context));
		mButton.setTextColor(context.getResources().getColor(R.color.lessonMainText));
		mButton.loadFont(context, "Roboto-Regular.ttf");
		mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.button_exercise_font_size));
		mButton.setMinLines(2);

		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list must hold at least one id, since index 0 is read next; the same
				// shuffled array is passed on in the intent.
				int[] questionsIds = repository.getShuffledQuestionIds(exercise.getExerciseId());
				Worksheet question = repository.getQuestion(questionsIds[0]);
				Intent intent;
				// Only the first question's mode decides which activity opens.
				if (question.getMode() == Worksheet.ExerciseMode.quiz) {
					intent = new Intent(context, QuizQuestionActivity.class);
				}
				else if (question.getMode() == Worksheet.ExerciseMode.fill) {
					intent = new Intent(context, FillQuestionActivity.class);
				}
				else if (question.getMode() == Worksheet.ExerciseMode.puzzle) {
					intent = new Intent(context, PuzzleQuestionActivity.class);
				}
				else {
					// Any mode other than the three throws on click.
					throw new RuntimeException("Unknown exercise type: " + question.getMode());
				}
				// Starting state for the question screen: the full id list, the current index into
				// it, and the running percentage, which begins at 0.
				intent.putExtra("questionsIds", questionsIds);
				intent.putExtra("currentQuestionIdIndex", 0);
				intent.putExtra("percentRightAnswers", 0f);
				context.startActivity(intent);
				// With a null activity the list screen stays open behind the question.
				if (activity != null) {
					activity.finish();
				}
			}
		});

		// Both branches set a background, so a recycled button never keeps the previous exercise's
		// completed look.
		if (exercise.isCompleted()) {
			mButton.setBackgroundResource(R.drawable.button_exercise_done);
		}
		else {
			mButton.setBackgroundResource(R.drawable.button_exercise);
		}


		return mButton;
	}


}
