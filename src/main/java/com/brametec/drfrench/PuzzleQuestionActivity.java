package com.brametec.drfrench;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.brametec.drfrench.model.Term;
import com.brametec.drfrench.view.FlowLayout;
import com.brametec.drfrench.view.TextViewWithFont;

import java.util.Calendar;

/**
 * Puzzle exercise: each term becomes a piece whose view id is the term's correct answer value, and
 * pieces move between the pieces area and the answer area by tap or drag. Submit only checks the
 * answers once the pieces area is empty.
 */
public class PuzzleQuestionActivity extends BaseActivity {

    private long lastTouchTime; // in milliseconds (used to distinguish a click from a drag'n'drop motion)
    private boolean answersChecked = false;
    private ShowcaseView tutorialShowcase = null;
    /**
     * Mirrors which listener the submit button holds, so the move handlers call enableSubmit and
     * disableSubmit only on a change of state.
     */
    private boolean submitEnabled = false;

    /**
     * The button stays clickable while greyed, and a tap warns that the puzzle isn't complete
     * instead of checking.
     */
    private void disableSubmit() {
        submitEnabled = false;
        Button b = (Button) findViewById(R.id.buttonSubmit);
        b.setTextColor(getResources().getColor(R.color.submit_greyed_text));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnPuzzleNotComplete(null);
            }
        });
    }

    private void enableSubmit() {
        submitEnabled = true;
        Button b = (Button) findViewById(R.id.buttonSubmit);
        b.setTextColor(getResources().getColor(R.color.text_color));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswers(null);
            }
        });
    }

    /**
     * Runs once per "playTutorialPuzzle" flag, which is removed after the showcase is built, so
     * the next visit takes the else branch. This must run after the pieces are added, since it
     * targets the first one.
     */
    private void showTutorial() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.getBoolean("playTutorialPuzzle", false)) {
            // getChildAt(0) returns null when the question has no terms.
            View target = ((FlowLayout) this.findViewById(R.id.puzzlePieces)).getChildAt(0);
            // build the tutorial showcase pointing at the first piece
            ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
            builder.setTarget(new com.github.amlcurran.showcaseview.targets.ViewTarget(target));
            builder.setContentTitle(R.string.tuto_title_puzzle);
            builder.setContentText(R.string.tuto_content_puzzle);
            builder.setStyle(R.style.ShowcaseView);
            builder.hideOnTouchOutside();
            builder.doNotBlockTouches();
            tutorialShowcase = builder.build();

            // A removed key reads back as false through the default above. commit writes it before
            // returning.
            editor.remove("playTutorialPuzzle");
            editor.commit();
        } else if (tutorialShowcase != null) {
            tutorialShowcase.hide();
            tutorialShowcase = null;
        }
    }

    /**
     * Hides the pieces area and sets answersChecked. After that, ACTION_DOWN no longer records a
     * touch time or, below API 29, starts a drag. The sentence is shown only when the score is
     * below 100.
     */
    @Override
    public void revealRightAnswer() {
        findViewById(R.id.puzzlePieces).setVisibility(View.GONE);
        answersChecked = true;

        if (computeScore() < 100) {
            TextView rightAnswer = (TextView) findViewById(R.id.rightAnswer);
            rightAnswer.setVisibility(View.VISIBLE);
            String fullAnswer = "";
            int index = 0, countOffset = 0;
            // The ordered terms are keyed by integers that may have gaps, and countOffset grows to
            // skip missing keys, so keys are read in ascending order from 0. With keys {1, 2, 4},
            // index 0 reads key 1, index 1 reads key 2, and index 2 skips 3 and reads key 4.
            while (index < exercise.getTerms().size()) {
                while (!exercise.getTerms().containsKey(index + countOffset)) {
                    countOffset++;
                }
                String word = exercise.getTerms().get(index + countOffset).getWord();
                // a punctuation mark must be added directly after the word it follows
                if (fullAnswer.length() > 0 && word.matches("[.,]")) {
                    fullAnswer = fullAnswer.substring(0, fullAnswer.length() - 1);
                }
                fullAnswer = fullAnswer + word;
                // A word ending in an apostrophe is joined to the next one, so "l'" then "ami"
                // gives "l'ami ". The result otherwise keeps one trailing space.
                if (!word.endsWith("'")) {
                    fullAnswer = fullAnswer + " ";
                }
                index++;
            }
            rightAnswer.setText(fullAnswer);
        }
    }

    /**
     * Reads the answer area in display order. Ids are correct answer values, so the answer scores
     * 100 only if each id is greater than 0 and strictly greater than the one before. For example
     * 1, 2, 3 gives 100, while 1, 3, 2 or a repeated id gives 0. Views without an id are skipped,
     * and an empty answer area scores 100.
     */
    @Override
    public float computeScore() {
        int lastId = 0;
        ViewGroup words = (FlowLayout) findViewById(R.id.puzzleAnswer);
        // the pieces are right only if their ids appear in increasing order
        for (int i = 0; i < words.getChildCount(); i++) {
            if (words.getChildAt(i).getId() != View.NO_ID) {
                if (words.getChildAt(i).getId() > lastId) {
                    lastId = words.getChildAt(i).getId();
                } else {
                    return 0;
                }
            }
        }
        return 100;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initExercise(savedInstanceState, R.layout.activity_puzzle_question);
        
        // Show title and back icon in the action bar
        setupActionBar(getString(R.string.title_activity_puzzle_question), R.layout.action_bar_lesson, R.drawable.ic_menu_back_lesson);

        TextView questionView = (TextView) findViewById(R.id.puzzleQuestion);
        if (exercise.getSentence() != null && !"".equals(exercise.getSentence())) {
            questionView.setText(exercise.getSentence());
            questionView.setVisibility(View.VISIBLE);
        } else {
            questionView.setVisibility(View.GONE);
        }
        
        ((FlowLayout) findViewById(R.id.puzzleAnswer)).setOnDragListener(new DropZoneDragListener());
        FlowLayout pieces = (FlowLayout) findViewById(R.id.puzzlePieces);
        pieces.setOnDragListener(new DropZoneDragListener());

        for (Term term : exercise.getQuestions()) {
            TextViewWithFont word = new TextViewWithFont(this);
            word.setText(term.getWord());
            word.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.puzzle_element_font_size));
            // computeScore compares these ids, so the correct answer values decide the expected
            // order.
            word.setId(term.getCorrectAnswer());
            word.setBackgroundColor(getResources().getColor(R.color.puzzle_piece_background));
            // From API 29 a touch only records the time and a long click starts the drag. Below
            // that, every touch down starts a drag at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                word.setOnTouchListener(new TapTouchListener());
                word.setOnLongClickListener(new PieceLongClickListener());
            } else {
                word.setOnTouchListener(new DragTouchListener());
            }
            word.setMinEms(2);
            word.setPadding(getResources().getDimensionPixelSize(R.dimen.puzzleBlockLeftAndRightPadding),
                    getResources().getDimensionPixelSize(R.dimen.puzzleBlockTopAndBottomPadding),
                    getResources().getDimensionPixelSize(R.dimen.puzzleBlockLeftAndRightPadding),
                    getResources().getDimensionPixelSize(R.dimen.puzzleBlockTopAndBottomPadding));
            word.setGravity(Gravity.CENTER);
            word.setLayoutParams(new FlowLayout.FlowLayoutParams(getResources().getDimensionPixelSize(R.dimen.puzzleBlockLeftAndRightSpacing),
                    getResources().getDimensionPixelSize(R.dimen.puzzleBlockTopAndBottomSpacing)));
            word.loadFont(this, "Roboto-Light.ttf");
            pieces.addView(word);
        }

        pieces.setMinimumHeight(pieces.getHeight());

        showTutorial();
    }
    
    public void warnPuzzleNotComplete(View v) {
        Toast t = Toast.makeText(this, Html.fromHtml(getString(R.string.puzzleNotComplete)), Toast.LENGTH_LONG);
        ((TextView) t.getView().findViewById(android.R.id.message)).setTextColor(getResources().getColor(R.color.homeworkMainText));
        t.getView().setBackgroundColor(getResources().getColor(R.color.homeworkMain));
        t.show();
    }

    /**
     * Used from API 29. ACTION_DOWN returns false so the long click can still fire. An ACTION_UP
     * within 150 ms of the down moves the piece to the other area.
     */
    private class TapTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            if (!answersChecked && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (tutorialShowcase != null) {
                    tutorialShowcase.hide();
                    tutorialShowcase = null;
                }

                lastTouchTime = Calendar.getInstance().getTimeInMillis();

                // continue with the normal motion (the long click listener starts the drag)
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                view.setVisibility(View.VISIBLE);
                // a click has been detected (with an allowance of 150ms)
                if (Calendar.getInstance().getTimeInMillis() - lastTouchTime < 150 && view.getParent() != null) {
                    // The move is posted so the view isn't removed from its parent while its own
                    // touch event is still being handled. A move into the answer area enables submit
                    // when the pieces area is then empty, and a move back disables it.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view.getParent() == PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces)) {
                                ViewGroup parent = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces);
                                ViewGroup destination = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer);
                                parent.removeView(view);
                                destination.addView(view);

                                // if the user just filled the last piece, enable submit button
                                if (!submitEnabled && parent.getChildCount() == 0) {
                                    enableSubmit();
                                // otherwise, if the user removed a block after filling everything, disable submit button
                                } else if (submitEnabled && parent.getChildCount() > 0) {
                                    disableSubmit();
                                }
                            } else if (view.getParent() == PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer)) {
                                ViewGroup destination = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces);
                                ViewGroup parent = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer);
                                parent.removeView(view);
                                destination.addView(view);
                                // a piece sent back before the check leaves the puzzle incomplete, so submit warns again
                                if (submitEnabled && !answersChecked) {
                                    disableSubmit();
                                }
                            }
                        }
                    });
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL && view.getParent() != null) {
                // A cancelled gesture also moves the piece to the other area, like a tap.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getParent() == PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces)) {
                            ViewGroup parent = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces);
                            ViewGroup destination = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer);
                            parent.removeView(view);
                            destination.addView(view);

                            // if the user just filled the last piece, enable submit button
                            if (!submitEnabled && parent.getChildCount() == 0) {
                                enableSubmit();
                                // otherwise, if the user removed a block after filling everything, disable submit button
                            } else if (submitEnabled && parent.getChildCount() > 0) {
                                disableSubmit();
                            }
                        } else if (view.getParent() == PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer)) {
                            ViewGroup destination = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces);
                            ViewGroup parent = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer);
                            parent.removeView(view);
                            destination.addView(view);
                            // a piece sent back before the check leaves the puzzle incomplete, so submit warns again
                            if (submitEnabled && !answersChecked) {
                                disableSubmit();
                            }
                        }
                    }
                });
                // After 150 ms the piece is shown again unless its tag is Boolean true, which
                // DropZoneDragListener sets while this view is being dragged.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getTag() == null || !((Boolean) view.getTag())) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }, 150);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                return true;
            }

            // we don't need to handle any other actions
            return false;
        }
    }

    /**
     * Starts a platform drag with the piece as local state, which DropZoneDragListener reads back.
     * The original is hidden so only the drag shadow shows. Returning true consumes the long
     * click.
     */
    public class PieceLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            v.startDrag(null, new View.DragShadowBuilder(v), v, 0);
            v.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * Used below API 29. A drag starts on every touch down, and a release within 150 ms still
     * counts as a tap that moves the piece.
     */
    private class DragTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            if (!answersChecked && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (tutorialShowcase != null) {
                    tutorialShowcase.hide();
                    tutorialShowcase = null;
                }

                lastTouchTime = Calendar.getInstance().getTimeInMillis();

                view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
                view.setVisibility(View.INVISIBLE);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                view.setVisibility(View.VISIBLE);
                // a click has been detected (with an allowance of 150ms)
                if (Calendar.getInstance().getTimeInMillis() - lastTouchTime < 150 && view.getParent() != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view.getParent() == PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces)) {
                                ViewGroup parent = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces);
                                ViewGroup destination = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer);
                                parent.removeView(view);
                                destination.addView(view);

                                // if the user just filled the last piece, enable submit button
                                if (!submitEnabled && parent.getChildCount() == 0) {
                                    enableSubmit();
                                    // otherwise, if the user removed a block after filling everything, disable submit button
                                } else if (submitEnabled && parent.getChildCount() > 0) {
                                    disableSubmit();
                                }
                            } else if (view.getParent() == PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer)) {
                                ViewGroup destination = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces);
                                ViewGroup parent = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer);
                                parent.removeView(view);
                                destination.addView(view);
                                // a piece sent back before the check leaves the puzzle incomplete, so submit warns again
                                if (submitEnabled && !answersChecked) {
                                    disableSubmit();
                                }
                            }
                        }
                    });
                } else {
                    // A release after 150 ms is consumed without moving the piece, since any move
                    // came from the drag.
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL && view.getParent() != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getParent() == PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces)) {
                            ViewGroup parent = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces);
                            ViewGroup destination = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer);
                            parent.removeView(view);
                            destination.addView(view);

                            // if the user just filled the last piece, enable submit button
                            if (!submitEnabled && parent.getChildCount() == 0) {
                                enableSubmit();
                                // otherwise, if the user removed a block after filling everything, disable submit button
                            } else if (submitEnabled && parent.getChildCount() > 0) {
                                disableSubmit();
                            }
                        } else if (view.getParent() == PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer)) {
                            ViewGroup destination = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces);
                            ViewGroup parent = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer);
                            parent.removeView(view);
                            destination.addView(view);
                            // a piece sent back before the check leaves the puzzle incomplete, so submit warns again
                            if (submitEnabled && !answersChecked) {
                                disableSubmit();
                            }
                        }
                    }
                });
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getTag() == null || !((Boolean) view.getTag())) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }, 150);
                return true;
            }

            // we don't need to handle any other actions
            return false;
        }
    }

    /**
     * Attached to both areas. ACTION_DRAG_STARTED and ACTION_DRAG_ENDED reach both instances,
     * while location events reach only the area under the drag. Returning true for
     * ACTION_DRAG_STARTED is what keeps both areas receiving the later events of the drag.
     */
    private class DropZoneDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            // User just started dragging the piece
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                // mark the dragged view as being dragged
                if (event.getLocalState() != null && event.getLocalState() instanceof View) {
                    ((View) event.getLocalState()).setTag(Boolean.TRUE);
                }
            } else if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                // determine if a drag was detected (with an allowance of 150ms)
                if (Calendar.getInstance().getTimeInMillis() - lastTouchTime > 150) {
                    // Reference to the dragged view
                    View view = (View) event.getLocalState();
                    if (view == null) { return false; }

                    // The cast holds because this listener is only attached to the two FlowLayout
                    // areas. Pieces move while the drag hovers over an area, not on drop. They
                    // also move only 150 ms after the touch down, so a quick tap that started a
                    // drag below API 29 doesn't move them by dragging.
                    FlowLayout newParent = (FlowLayout) v;
                    // Check if the view is already in this group
                    if (view.getParent() == v) {
                        // Reorder the view within the group
                        newParent.moveView(view, event.getX(), event.getY());
                    } else if (view.getParent() != null) {
                        // Move the view into this group
                        ((FlowLayout) view.getParent()).removeView(view);
                        newParent.insertView(view, event.getX(), event.getY());
                    }
                }
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                // This branch runs once per area, so the visibility reset and the submit check
                // below run twice per drag. Both give the same result the second time.
                FlowLayout piecesView = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzlePieces);
                // Reference to the dragged view
                final View view = (View) event.getLocalState();
                if (view != null) {
                    // Clearing the tag lets the touch listeners' delayed 150 ms check show the
                    // piece again.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.VISIBLE);
                            view.setTag(null);
                        }
                    });
                }
                // without a reference to the dragged view, make every piece visible again
                else {
                    for (int i = 0; i < piecesView.getChildCount(); i++) {
                        piecesView.getChildAt(i).setVisibility(View.VISIBLE);
                        piecesView.getChildAt(i).setTag(null);
                    }
                    FlowLayout puzzleAnswerView = (FlowLayout) PuzzleQuestionActivity.this.findViewById(R.id.puzzleAnswer);
                    for (int i = 0; i < puzzleAnswerView.getChildCount(); i++) {
                        puzzleAnswerView.getChildAt(i).setVisibility(View.VISIBLE);
                        puzzleAnswerView.getChildAt(i).setTag(null);
                    }
                }

                // if the user just filled the last piece, enable check answer button
                if (!submitEnabled && piecesView.getChildCount() == 0) {
                    enableSubmit();
                // otherwise, if the user removed a block after filling everything, disable check answer button
                } else if (submitEnabled && piecesView.getChildCount() > 0) {
                    disableSubmit();
                }
            }

            // every other drag event is accepted
            return true;
        }
    }
}
