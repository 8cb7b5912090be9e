/*
 * Shows one lesson chosen by the "lessonId" extra: its title as HTML, its level title, a progress
 * donut and a grid of its exercises. onCreate only reads the id. onResume loads the lesson and its
 * exercises from the repositories and binds them, so the screen is rebuilt from stored data on
 * each return.
 */
package com.brametec.drfrench;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.brametec.drfrench.adapter.ExerciseListAdapter;
import com.brametec.drfrench.billing.DonutProgressBinder;
import com.brametec.drfrench.data.ExerciseRepository;
import com.brametec.drfrench.data.LessonRepository;
import com.brametec.drfrench.model.Exercise;
import com.brametec.drfrench.model.Item;
import com.brametec.drfrench.view.FullDisplayGridView;

import java.util.List;

/**
 * One lesson (extra "lessonId"): title, level, progress and its exercises.
 */
public class LessonActivity extends BaseActionBarLessonActivity {

	/**
	 * Set once in onCreate; 0 when the intent has no such extra.
	 */
	private int lessonId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson);
		setupActionBar(getString(R.string.title_activity_lesson), R.layout.action_bar_lesson, R.drawable.ic_menu_back_lesson);
		lessonId = getIntent().getIntExtra("lessonId", 0);
	}

	/**
	 * Reloads on every resume, so progress made in an exercise shows on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The id must match a lesson, since getDisplayName and getUnit are called on the result
		// without a null check.
		Item lesson = new LessonRepository(this).getLesson(lessonId);
		((TextView) findViewById(R.id.lblLessonTitle)).setText(Html.fromHtml(lesson.getDisplayName()));
		((TextView) findViewById(R.id.lblLessonInfo)).setText(lesson.getUnit().getTitle());
		new DonutProgressBinder().bind((DonutProgress) findViewById(R.id.donut_progress), lesson, this);

		// The exercises are fetched by the same id as the lesson, so the grid and the header
		// always describe the same lesson.
		List<Exercise> exercises = new ExerciseRepository(this).getExercisesForLesson(lessonId);
		((FullDisplayGridView) findViewById(R.id.exercisesGridView)).setAdapter(new ExerciseListAdapter(this, exercises, null));
	}
}
