/*
 * Runs one multiple-choice question whose answer buttons come from an AnswerAdapter over the
 * exercise's terms. A tap stores the button id as the selected answer and calls checkAnswers at
 * once, and computeScore and revealRightAnswer then treat that id as an adapter position.
 * computeScore gives 100 or 0 with no partial credit. The quiz tutorial is shown at most once per
 * setting of its preference flag, because the flag is removed after building it.
 */
package com.brametec.drfrench;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.brametec.drfrench.adapter.AnswerAdapter;
import com.brametec.drfrench.model.Term;

/**
 * Multiple choice: a term with a correct answer value above 0 is a right answer. Each answer
 * button's id is taken as its adapter position, both for lookups by findViewById(i) and in
 * computeScore.
 */
public class QuizQuestionActivity extends BaseActivity {

    /**
     * Stays -1 until the first answer tap and holds an adapter position afterwards.
     */
    private int selectedAnswer = -1;
    private ShowcaseView tutorialShowcase = null;

    private View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedAnswer = v.getId();
            findViewById(R.id.buttonSubmit).setVisibility(View.VISIBLE);
            // The answer is checked on the first tap, with no separate confirm step before the
            // submit button appears.
            checkAnswers(v);
            if (tutorialShowcase != null) {
                // The showcase is hidden but the field keeps its reference; showTutorial drops it
                // only when it next runs without the flag.
                tutorialShowcase.hide();
            }
        }
    };

    private void showTutorial() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.getBoolean("playTutorialQuiz", false)) {
            GridView grid = (GridView) this.findViewById(R.id.grid_quiz_answers);
            View target = null;
            // There is no break, so the last right answer is targeted. If no term has a correct
            // answer value above 0, target stays null.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((Term) grid.getAdapter().getItem(i)).getCorrectAnswer() > 0) {
                    target = findViewById(i);
                }
            }

            // build the tutorial showcase pointing at the right answer
            ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
            builder.setTarget(new com.github.amlcurran.showcaseview.targets.ViewTarget(target));
            builder.setContentTitle(R.string.tuto_title_quiz);
            builder.setContentText(R.string.tuto_content_quiz);
            builder.setStyle(R.style.ShowcaseView);
            builder.hideOnTouchOutside();
            builder.doNotBlockTouches();
            tutorialShowcase = builder.build();

            // Removing the flag means the showcase plays once until the settings screen sets it
            // back to true.
            editor.remove("playTutorialQuiz");
            editor.commit();
        } else if (tutorialShowcase != null) {
            tutorialShowcase.hide();
            tutorialShowcase = null;
        }
    }

    @Override
    protected void revealRightAnswer() {
        GridView grid = (GridView) findViewById(R.id.grid_quiz_answers);

        for (int i = 0; i < grid.getAdapter().getCount(); i++) {

            // Every button is disabled so the answer can't be changed after the reveal.
            Button button = (Button) findViewById(i);
            button.setEnabled(false);

            // Each right answer is marked, and the selected button is marked wrong only if it
            // isn't right. For example, with values 0, 1, 0 and selectedAnswer 2, button 1 is
            // marked right, button 2 wrong and button 0 unchanged.
            if (((Term) grid.getAdapter().getItem(i)).getCorrectAnswer() > 0) {
                button.setBackgroundResource(R.drawable.button_exercise_right_answer);
            }
            else if (i == selectedAnswer) {
                button.setBackgroundResource(R.drawable.button_exercise_wrong_answer);
            }
        }
    }

    @Override
    public float computeScore() {
        if (((Term) ((GridView) findViewById(R.id.grid_quiz_answers)).getAdapter().getItem(selectedAnswer)).getCorrectAnswer() > 0) {
            return 100;
        } else {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initExercise(savedInstanceState, R.layout.activity_quiz_question);

        // Show title and back icon in the action bar
        setupActionBar(getString(R.string.title_activity_quiz_question), R.layout.action_bar_lesson, R.drawable.ic_menu_back_lesson);

        TextView quizQuestion = (TextView) findViewById(R.id.quizQuestion);
        // Each literal "{1}" in the sentence becomes a blank line for the missing word.
        quizQuestion.setText(exercise.getSentence().replaceAll("\\{1\\}", "_____"));

        GridView gridView = (GridView) findViewById(R.id.grid_quiz_answers);
        gridView.setAdapter(new AnswerAdapter(this, exercise.getQuestions(), answerClickListener));

        // Waiting 100 ms gives the grid time to create its answer buttons, which showTutorial
        // looks up by id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTutorial();
            }
        }, 100);
    }
}
