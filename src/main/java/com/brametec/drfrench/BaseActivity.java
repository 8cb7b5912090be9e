/*
 * Base for question screens, where each question runs in its own activity instance. Progress
 * travels between instances through Intent extras: question ids, current index, running
 * percentage, missed ids, the retake flag and the original score. A subclass calls initExercise
 * from onCreate instead of super.onCreate and implements computeScore and revealRightAnswer. It
 * also routes its submit button to checkAnswers. checkAnswers scores the answer, records a miss,
 * shows encouragement and turns the button into "next". "Next" relaunches this class for the
 * following question, replays the missed questions, or ends in ExerciseEndActivity, saving the run
 * unless an original score was passed along.
 */
package com.brametec.drfrench;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brametec.drfrench.billing.ExerciseCompletionHandler;
import com.brametec.drfrench.data.ExerciseRepository;
import com.brametec.drfrench.model.Worksheet;
import com.brametec.drfrench.view.TextViewWithFont;

import java.util.Random;

/**
 * a base activity with common methods to deal with question Activities
 *
 */
public abstract class BaseActivity extends BaseActionBarLessonActivity {

	/**
	 * The question loaded from the repository for questionIds[currentQuestionIndex].
	 */
	protected Worksheet exercise;
	/**
	 * Must be present in the launching Intent, with the index inside its bounds, or initExercise
	 * throws when indexing it.
	 */
	protected int[] questionIds;
	/**
	 * Index of the question on screen; checkAnswers advances it before updating the bar, so it
	 * then counts answered questions.
	 */
	protected int currentQuestionIndex;
	/**
	 * Running total where each question adds score / questionIds.length, so after the last
	 * question it is the average score. For example, scores of 100, 50, 100 and 0 on 4 questions
	 * sum to 25 + 12.5 + 25 + 0 = 62.5.
	 */
	protected float percentRightAnswers;
	/**
	 * Holds the id of each question scored below 100, in answer order. It stays
	 * null until the first miss.
	 */
	protected int[] wrongAnswers;
	/**
	 * When true, finishing with misses replays the missed questions instead of going to the end
	 * screen.
	 */
	protected boolean retake;
	/**
	 * Defaults to -1 when the extra is absent; a value of 0 or more is forwarded to the end screen
	 * and suppresses saving the run.
	 */
	protected float originalScore;

    /**
     * The secondary bar shows the share of questions answered, with integer division (1 of 3 gives
     * 33). The primary bar shows the score capped at that share. With 5 questions, index 2 gives
     * 40, and a running 30.4 rounds to 30, so the bars read 30 and 40.
     */
    private void updateProgressBar() {
		ProgressBar pb = (ProgressBar) findViewById(R.id.exerciseProgressBar);
    	pb.setMax(100);
    	int progress = currentQuestionIndex * 100 / questionIds.length;
		pb.setProgress(Math.min(Math.round(percentRightAnswers), progress));
		pb.setSecondaryProgress(progress);
	}

	/**
	 * Calls super.onCreate itself, which also registers the language listener and sets the title,
	 * so subclasses must call this rather than super.onCreate. Blank or null instructions hide the
	 * view entirely so they take no space.
	 */
	protected void initExercise(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        
        questionIds = getIntent().getIntArrayExtra("questionsIds");
        percentRightAnswers = getIntent().getFloatExtra("percentRightAnswers", 0);
        currentQuestionIndex = getIntent().getIntExtra("currentQuestionIdIndex", 0);
        wrongAnswers = getIntent().getIntArrayExtra("wrongAnswers");
        retake = getIntent().getBooleanExtra("retake", false);
        originalScore = getIntent().getFloatExtra("originalScore", -1);

        int id = questionIds[currentQuestionIndex];
        exercise = new ExerciseRepository(this).getQuestion(id);

        TextView instructions = (TextView) findViewById(R.id.instructions);
        if(exercise.getInstructions() != null && !"".equals(exercise.getInstructions())) {
        	instructions.setText(exercise.getInstructions());
        	instructions.setVisibility(View.VISIBLE);
        }
        else {
        	instructions.setVisibility(View.GONE);
        }
        
        updateProgressBar();
    }
	
	/**
	 * Unlike the parent, a tap on the title asks for confirmation before leaving, so an exercise
	 * in progress is not dropped by accident.
	 */
	@Override
	protected void setupActionBar(String title, int customViewId, int titleId) {

        //Set action bar
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(customViewId);

        //On action bar click, prompt user confirmation
        getActionBar().getCustomView().setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		AlertDialog.Builder backDialog = new AlertDialog.Builder(BaseActivity.this);
        		backDialog.setTitle(getText(R.string.exitExerciseTitle));
        		backDialog.setMessage(getText(R.string.exitExerciseText));
        		backDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				Intent intent = new Intent(BaseActivity.this, MainScreenActivity.class);
        				// CLEAR_TOP removes this question screen and anything above the existing
        				// main screen.
        				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				startActivity(intent);
        			}
        		});
        		backDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.dismiss();
        			}
        		});
        		backDialog.create().show();
        	}
        });
        
        TextViewWithFont titleTv = (TextViewWithFont) getActionBar().getCustomView().findViewById(R.id.title_text);

        titleTv.setText(title);

        //Norican font is not applied for Chinese
        String langPref = PreferenceManager.getDefaultSharedPreferences(this).getString("language", null);
        if(langPref != null && !"zh_CN".equals(langPref) && !"zh_TW".equals(langPref))
            titleTv.loadFont(this, "Norican-Regular.ttf");

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}
	
	/**
	 * 
	 * @return percentage between 0 and 100
	 */
	protected abstract float computeScore();
	
	/**
	 * Called after the score is recorded and before the encouragement text appears.
	 */
	protected abstract void revealRightAnswer();
	
	/**
	 * Takes a View so layouts can bind it directly as the submit button's click handler.
	 */
	public void checkAnswers(View v) {
		
		float score = computeScore();
		
		//Update score of exercise
		percentRightAnswers += score / questionIds.length;
		// Any score below 100 counts as a miss, even partial credit. The array grows by one
		// through a full copy, keeping answer order.
		if(score < 100) {
			if(wrongAnswers != null) {
				int[] temp = new int[wrongAnswers.length+1];
				for(int i=0; i<wrongAnswers.length; i++)
					temp[i] = wrongAnswers[i];
				temp[temp.length-1] = exercise.getQuestionId();
				wrongAnswers = temp;
			}
			else {
				wrongAnswers = new int[] {exercise.getQuestionId()};
			}
		}

		revealRightAnswer();

		//Encouragement text (called before incrementing currentQuestion)
		TextView congrats = (TextView) findViewById(R.id.congrats);
		congrats.setVisibility(View.VISIBLE);
		
		String congratsString;

		// Buckets are below 20, 40, 60 and the completion threshold resource, with everything else
		// in the top bucket; for example, a score of 50 picks endQuestion60.
		if(score < 20)
			congratsString = getString(R.string.endQuestion20);
		else if(score < 40)
			congratsString = getString(R.string.endQuestion40);
		else if(score < 60)
			congratsString = getString(R.string.endQuestion60);
		else if(score < getResources().getInteger(R.integer.percent_needed_for_exercise_completion))
			congratsString = getString(R.string.endQuestion80);
		else
			congratsString = getString(R.string.endQuestion100);

		// Each string resource holds alternatives separated by '|', one picked at random. The
		// character class is needed because a bare "|" in a regex is alternation and would split
		// around empty matches.
		String[] congratsOptions = congratsString.split("[|]");
		Random r = new Random();
		congrats.setText(congratsOptions[r.nextInt(congratsOptions.length)]);
        
        //Update and display progress bar
        currentQuestionIndex++;
        // Redrawn after the increment so the answered question already shows as done.
        updateProgressBar();

        //Change 'check answer' button to 'next question'
        Button b = (Button) findViewById(R.id.buttonSubmit);
        b.setText(R.string.next);
        // Replacing the listener turns the same button into "next", so a second tap never
        // rescores.
        b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(retake && wrongAnswers != null && currentQuestionIndex >= questionIds.length) {
					//Do retake
					Intent i = new Intent(BaseActivity.this, BaseActivity.this.getClass());

					// Overwrites the last wrongAnswers.length slots of questionIds with the missed
					// ids and resumes there, keeping the array length. For example, 5 questions
					// with misses [7, 9] become [a, b, c, 7, 9] starting at index 3. Credit
					// restarts at 3 * 100 / 5 = 60 for the questions not replayed. Missed ids are
					// not passed on, so the retake collects its own.
					for(int j=0; j<wrongAnswers.length; j++)
						questionIds[questionIds.length - wrongAnswers.length + j] = wrongAnswers[j];

					i.putExtra("questionsIds", questionIds);
					i.putExtra("currentQuestionIdIndex", questionIds.length - wrongAnswers.length);
					i.putExtra("percentRightAnswers", (questionIds.length - wrongAnswers.length) * 100f / (questionIds.length));
					i.putExtra("retake", retake);
					i.putExtra("originalScore", originalScore);

					overridePendingTransition(0, 0);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
					finish();
				}
				else {
                    // After the last question the end screen receives the exercise id, the
                    // percentage and the missed ids.
                    if (currentQuestionIndex >= questionIds.length) {
                        Intent i = new Intent(BaseActivity.this, ExerciseEndActivity.class);
                        i.putExtra("exerciseId", exercise.getExerciseId());
                        i.putExtra("percentRightAnswers", percentRightAnswers);
                        i.putExtra("wrongAnswers", wrongAnswers);

                        // A forwarded original score skips saving. Otherwise the score is rounded
                        // (62.5 becomes 63), compared with the completion threshold and saved.
                        // Tokens are awarded only on a pass for an exercise not already marked
                        // completed, so repeat passes earn nothing.
                        if(originalScore >= 0) {
                            i.putExtra("originalScore", originalScore);
                        } else {
                            int finalScore = Math.round(percentRightAnswers);
                            boolean passed = finalScore >= BaseActivity.this.getResources().getInteger(R.integer.percent_needed_for_exercise_completion);
                            new ExerciseRepository(BaseActivity.this).saveRun(exercise.getExerciseId(), finalScore, passed);

                            if(passed && !exercise.isCompleted()) {
                                int tokensAdded = new ExerciseCompletionHandler(BaseActivity.this).awardCompletionTokens(exercise);
                                i.putExtra("tokensAdded", tokensAdded);
                            }
                        }
                        startActivity(i);
                        finish();
                    } else {
					
                    	// Relaunches the same concrete subclass with the updated state and
                    	// finishes this one, so the back stack holds a single question screen; the
                    	// transition is suppressed so questions swap in place.
                    	Intent i = new Intent(BaseActivity.this, BaseActivity.this.getClass());
                    	i.putExtra("questionsIds", questionIds);
                    	i.putExtra("currentQuestionIdIndex", currentQuestionIndex);
                    	i.putExtra("percentRightAnswers", percentRightAnswers);
                    	i.putExtra("wrongAnswers", wrongAnswers);
                    	i.putExtra("retake", retake);
						if(originalScore >= 0)
							i.putExtra("originalScore", originalScore);
                    	
                    	overridePendingTransition(0, 0);
                    	i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    	startActivity(i);
                    	finish();
                    }
				}

			}
        });
        
		// Delayed so the newly visible encouragement text has been laid out; its position is read
		// when the runnable runs, not now.
		final ScrollView s = (ScrollView) findViewById(R.id.mainScrollView);
		final Runnable scrollToCongrats = new Runnable() {
			public void run() {
				s.smoothScrollTo(0,(int)findViewById(R.id.congrats).getY());
			}
		};
		s.postDelayed(scrollToCongrats, 400);
    }
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
		backDialog.setTitle(getText(R.string.exitExerciseTitle));
		backDialog.setMessage(getText(R.string.exitExerciseText));
		backDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				// Confirming falls through to Activity's own back handling, which finishes the
				// screen.
				BaseActivity.super.onBackPressed();
			}
		});
		backDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		backDialog.create().show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Questions use their own menu, question_menu, in place of main_menu.
		getMenuInflater().inflate(R.menu.question_menu, menu);
	    ActionBar actionBar = getActionBar();
	    actionBar.setHomeButtonEnabled(true);
	    actionBar.show();
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes through the same confirmation as the back key and is reported as handled.
		// Every other item goes to the parent's handler.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
}
