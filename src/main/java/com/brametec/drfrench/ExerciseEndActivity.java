/*
 * Shows the result screen after an exercise and offers a retake of the wrongly answered questions.
 * onCreate reads the exercise id and scores from the launching intent, loads the exercise and its
 * lesson, binds the lesson's progress donut and picks the score, verdict and encouragement texts
 * from score bands. onResume refills the grid with every exercise of the same lesson. retake moves
 * the wrong question ids to the end of the exercise's question list, starts the question screen
 * matching the first wrong question's mode, and closes this one. The exercise field, set in
 * onCreate, is read by both populateGrid and retake.
 */
package com.brametec.drfrench;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.brametec.drfrench.adapter.ExerciseListAdapter;
import com.brametec.drfrench.billing.DonutProgressBinder;
import com.brametec.drfrench.data.ExerciseRepository;
import com.brametec.drfrench.data.LessonRepository;
import com.brametec.drfrench.model.Exercise;
import com.brametec.drfrench.model.Item;
import com.brametec.drfrench.model.Worksheet;
import com.brametec.drfrench.view.FullDisplayGridView;

import java.util.List;

public class ExerciseEndActivity extends BaseActionBarLessonActivity {
    /**
     * populateGrid and retake rely on this being set, which holds because onCreate runs before
     * onResume and before any click.
     */
    private Exercise exercise;

    /**
     * Queries the exercises sharing this exercise's lesson id and hands them to the grid's
     * adapter. Because it is called from onResume, the list is read again each time the screen
     * returns to the foreground.
     */
    private void populateGrid() {
        ExerciseRepository exerciseRepository = new ExerciseRepository(this);
        List<Exercise> exercises = exerciseRepository.getExercisesForLesson(this.exercise.getLessonId());
        ((FullDisplayGridView) findViewById(R.id.exercisesGridView))
                .setAdapter(new ExerciseListAdapter(this, exercises, this));
    }

    public void contextualHelp(View view) {
        // The dialog is not cancelable, so back or an outside tap will not close it; only the
        // positive button dismisses it.
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage(R.string.help_message_end_exercise).setTitle(R.string.help_title).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        build.create().show();
    }

    public void goBackToLesson(View view) {
        // Nothing is saved here; finishing returns to the activity below in the back stack.
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_end);
        setupActionBar(getString(R.string.title_activity_exercise_end), R.layout.action_bar_lesson,
                R.drawable.ic_menu_back_lesson);
        // A missing extra gives id 0.
        int exerciseId = getIntent().getIntExtra("exerciseId", 0);
        ExerciseRepository exerciseRepository = new ExerciseRepository(this);
        this.exercise = exerciseRepository.getExercise(exerciseId);
        // The title is parsed as HTML, so markup in it is rendered rather than shown as tags.
        String title = exercise.getLessonTitle();
        ((TextView) this.findViewById(R.id.lblLessonTitle)).setText(Html.fromHtml(title));
        ((TextView) this.findViewById(R.id.lblLessonInfo)).setText(exercise.getUnit().getTitle());
        LessonRepository lessonRepository = new LessonRepository(this);
        Item lesson = lessonRepository.getLesson(exercise.getLessonId());
        DonutProgress donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        new DonutProgressBinder().bind(donutProgress, lesson, this);
        // -1 marks an absent extra. retake puts originalScore, so a value of 0 or more means this
        // screen follows a retake.
        float originalScore = getIntent().getFloatExtra("originalScore", -1);
        float score = getIntent().getFloatExtra("percentRightAnswers", -1);
        // Retry is offered only once. It is hidden after a retake, or when the score rounds to
        // 100; for example, 99.6 rounds to 100.
        if (originalScore >= 0 || Math.round(score) == 100) {
            this.findViewById(R.id.retryFailedButton).setVisibility(View.GONE);
        }
        TextView scoreView = (TextView) findViewById(R.id.exerciseEndScore);
        TextView validationView = (TextView) findViewById(R.id.exerciseEndValidation);
        TextView congratView = (TextView) findViewById(R.id.exerciseEndCongrat);
        // On a first attempt the bands are below 30, below 50, below 70, below the completion
        // threshold, and passed. For example, 45 gives endExercise50 with exerciseBad, and 65
        // gives endExercise70 with exerciseGood.
        if (originalScore < 0) {
            scoreView.setText(getString(R.string.exerciseEndScore, Math.round(score)));
            if (score < 30) {
                congratView.setText(getString(R.string.endExercise30));
                validationView.setText(getString(R.string.exerciseBad));
            } else if (score < 50) {
                congratView.setText(getString(R.string.endExercise50));
                validationView.setText(getString(R.string.exerciseBad));
            } else if (score < 70) {
                congratView.setText(getString(R.string.endExercise70));
                validationView.setText(getString(R.string.exerciseGood));
            } else if (score < getResources().getInteger(R.integer.percent_needed_for_exercise_completion)) {
                // The threshold comes from a resource; if it is 70 or less, this band is never
                // reached.
                congratView.setText(getString(R.string.endExercise80));
                validationView.setText(getString(R.string.exerciseGood));
            } else {
                congratView.setText(getString(R.string.endExercise100));
                validationView.setText(getString(R.string.exercisePassed));
            }
        } else {
            // After a retake, the score and verdict use the first attempt's score, not the
            // retake's, and no encouragement line is shown.
            scoreView.setText(getString(R.string.exerciseEndScore, Math.round(originalScore)));
            if (originalScore < 50) {
                validationView.setText(getString(R.string.exerciseBad));
            } else if (originalScore < getResources().getInteger(R.integer.percent_needed_for_exercise_completion)) {
                validationView.setText(getString(R.string.exerciseGood));
            } else {
                validationView.setText(getString(R.string.exercisePassed));
            }
            congratView.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate updates the grid whenever another screen returns
        // to this one.
        populateGrid();
    }

    /**
     * Needs a non-empty wrongAnswers extra no longer than the question list, because wrongIds[0]
     * is read and the writes start at the list length minus wrongIds.length.
     */
    public void retake(View v) {
        int[] wrongIds = this.getIntent().getIntArrayExtra("wrongAnswers");

        // put the wrong answers at the end of the question list
        ExerciseRepository exerciseRepository = new ExerciseRepository(this);
        int[] originalQuestions = exerciseRepository.getShuffledQuestionIds(this.exercise.getExerciseId());

        // Overwrites the last slots of the shuffled list with the wrong ids. With 10 questions and
        // wrong ids {4, 7}, slots 8 and 9 become 4 and 7.
        for (int i = 0; i < wrongIds.length; i++) {
            originalQuestions[originalQuestions.length - wrongIds.length + i] = wrongIds[i];
        }

        // The mode of the first wrong question alone picks the screen; an unrecognised mode
        // throws.
        Worksheet firstQuestion = exerciseRepository.getQuestion(wrongIds[0]);
        Intent intent;
        if (firstQuestion.getMode() == Worksheet.ExerciseMode.quiz) {
            intent = new Intent(this, QuizQuestionActivity.class);
        } else if (firstQuestion.getMode() == Worksheet.ExerciseMode.fill) {
            intent = new Intent(this, FillQuestionActivity.class);
        } else if (firstQuestion.getMode() == Worksheet.ExerciseMode.puzzle) {
            intent = new Intent(this, PuzzleQuestionActivity.class);
        } else {
            throw new RuntimeException("Unknown question type: " + firstQuestion.getMode());
        }

        intent.putExtra("retake", true);

        intent.putExtra("questionsIds", originalQuestions);

        // we start the test directly on the first wrong answer
        intent.putExtra("currentQuestionIdIndex", originalQuestions.length - wrongIds.length);

        // set the right answers percentage for next screen
        // right answers / nb questions
        float percentRightAnswers = (100f * (originalQuestions.length - wrongIds.length)) / originalQuestions.length;
        // Counts every question before the start index as right. With 10 questions and 2 wrong,
        // this gives 100 × 8 / 10 = 80.
        intent.putExtra("percentRightAnswers", percentRightAnswers);
        // send the original score
        intent.putExtra("originalScore", getIntent().getFloatExtra("percentRightAnswers", 0));
        startActivity(intent);
        // Finishing removes this result screen, so pressing back from the retake does not return
        // to it.
        finish();
    }
}
