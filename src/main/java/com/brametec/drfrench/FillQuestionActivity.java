/*
 * Runs a fill-in-the-blank exercise: onCreate turns the exercise sentence into rows of read-only
 * word views with an editable blank for each brace-numbered term, and the brace number becomes
 * that blank's view id. computeScore and revealRightAnswer later find each blank through
 * term.getCorrectAnswer() and compare its trimmed text with the term's word. A global layout
 * listener guesses whether the soft keyboard is open and hides or shows the submit button and
 * progress bar to match. Bar heights used in that guess are computed once and cached in -1
 * sentinel fields. A one-time tutorial, controlled by a shared preference flag, points at the
 * first blank.
 */
package com.brametec.drfrench;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.brametec.drfrench.model.Term;
import com.brametec.drfrench.view.EditTextWithFont;
import com.brametec.drfrench.view.FlowLayout;

import java.util.ArrayList;
import java.util.Collection;

public class FillQuestionActivity extends BaseActivity {
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    /**
     * Last keyboard state seen by the layout listener, so the submit button is only toggled when
     * the state changes, not on every layout pass.
     */
    private boolean keyboardVisible = false;
    /**
     * Set on the first keyboard opening and never cleared, so the scroll to the top happens only
     * once per activity.
     */
    private boolean scrolledToTop = false;
    /**
     * The three bar heights use -1 as "not computed yet"; their getters fill them lazily.
     */
    private int statusBarHeight = -1;
    private int navigationBarHeight = -1;
    private int actionBarHeight = -1;
    /**
     * Non-null while a showcase built by showTutorial may still be on screen; cleared when the
     * first blank is touched.
     */
    private ShowcaseView tutorial = null;
    /**
     * The first blank created in onCreate, used as the showcase target.
     */
    private View firstEditText = null;

    /**
     * Hiding the submit row while the keyboard is up leaves more room for typing; the first time
     * it is hidden the scroll view also jumps to the top.
     */
    private void setSubmitVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.exerciseProgressBar).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonSubmit).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.buttonSubmit).setVisibility(View.GONE);
            findViewById(R.id.exerciseProgressBar).setVisibility(View.GONE);
            if (!scrolledToTop) {
                ScrollView mainScrollView = (ScrollView)findViewById(R.id.mainScrollView);
                mainScrollView.scrollTo(0, 0);
                scrolledToTop = true;
            }
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels once; if the theme lacks it,
     * getDimension's default gives 0.
     */
    private int getActionBarHeight() {
        if (actionBarHeight == -1) {
            TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            actionBarHeight = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();
        }

        return actionBarHeight;
    }

    // The navigation bar height is the difference between the real and the usable display height
    @SuppressLint("NewApi")
    private int getNavigationBarHeight() {
        // Before API 17 getRealMetrics is unavailable, so the height is taken as 0. The cached
        // value is reset in onConfigurationChanged, because rotation can move or resize the bar.
        // Example: real height 1920 and usable 1776 give 144.
        if (navigationBarHeight == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int usableHeight = metrics.heightPixels;
                getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                int realHeight = metrics.heightPixels;
                if (realHeight > usableHeight) {
                    navigationBarHeight = realHeight - usableHeight;
                } else {
                    navigationBarHeight = 0;
                }
            } else {
                navigationBarHeight = 0;
            }
        }

        return navigationBarHeight;
    }

    /**
     * Looks up the platform's status_bar_height dimension. If it is not found, the field stays -1,
     * this returns -1, and the lookup repeats on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == -1) {
            int statusBarResourceId = getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            if (statusBarResourceId > 0)
                statusBarHeight = getResources()
                        .getDimensionPixelSize(statusBarResourceId);
        }

        return statusBarHeight;
    }

    /**
     * Runs only when the "playTutorialFill" preference is true. The keyboard is hidden first so it
     * does not cover the showcase, and the flag is removed afterwards so the tutorial appears
     * once. firstEditText must already be set, so this is called at the end of onCreate.
     */
    private void showTutorial() {
        SharedPreferences preferences
                = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        // The default of false means that with no stored flag, no tutorial is shown.
        if (preferences.getBoolean("playTutorialFill", false)) {
            View currentFocus = getCurrentFocus();

            if (currentFocus != null) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                InputMethodManager inputMethodManager
                        = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }

            ShowcaseView.Builder factory = new ShowcaseView.Builder(this);

            factory.setTarget(new com.github.amlcurran.showcaseview.targets.ViewTarget(firstEditText));
            // Set title and content text
            factory.setContentTitle(R.string.tuto_title_fill);
            factory.setContentText(R.string.tuto_content_fill);

            // Button style and visibilities
            factory.setStyle(R.style.ShowcaseView);
            factory.hideOnTouchOutside();
            // Touches still reach the blanks under the showcase, so the user can start typing
            // right away.
            factory.doNotBlockTouches();

            tutorial = factory.build();

            editor.remove("playTutorialFill");
            editor.commit();
        } else {
            // With the flag gone, any showcase still held is dismissed instead.
            if (tutorial != null) {
                tutorial.hide();
            }
        }
    }

    /**
     * Locks every blank, colours it as right or wrong, and, if any are wrong, shows the whole
     * sentence with the missing words in bold in the right-answer colour.
     */
    @Override
    public void revealRightAnswer() {
        View currentFocus = getCurrentFocus();

        if (currentFocus != null) {
            // Clearing focus before hiding the keyboard stops the focused blank from bringing the
            // keyboard back.
            currentFocus.clearFocus();
            InputMethodManager inputMethodManager
                    = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        if (layoutListener != null) {
            getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }

        Collection<Term> mistakes = new ArrayList<Term>();

        // Each blank's view id is term.getCorrectAnswer(), set in onCreate from the brace number.
        // The two must match, or findViewById returns some other view or null.
        for (Term term : exercise.getTerms().values()) {
            EditText edittext = (EditText)findViewById(term.getCorrectAnswer());
            // Blanks are made unfocusable and disabled so answers cannot change after being
            // revealed.
            edittext.setFocusable(false);
            edittext.setEnabled(false);

            String answer = edittext.getText().toString();

            if (answer != null) {
                answer = answer.trim();
            } else {
                answer = "";
            }

            // The comparison is exact and case-sensitive after trimming, the same rule
            // computeScore uses.
            if (term.getWord().equals(answer)) {
                edittext.setTextColor(getResources().getColor(R.color.rightAnswer));
                edittext.setBackgroundColor(getResources().getColor(R.color.rightAnswerBackground));
            } else {
                edittext.setTextColor(getResources().getColor(R.color.wrongAnswer));
                edittext.setBackgroundColor(getResources().getColor(R.color.wrongAnswerBackground));
                mistakes.add(term);
            }
        }

        if (!mistakes.isEmpty()) {
            // Masking with 0xffffff drops the alpha byte, leaving an RGB value for an HTML font
            // colour.
            int rightAnswerFontColorInt = getResources().getColor(R.color.rightAnswer) & 0xffffff;
            String rightAnswerFontColor = "#" + Integer.toHexString(rightAnswerFontColorInt);

            TextView rightAnswerTextView = (TextView)findViewById(R.id.rightAnswer);
            rightAnswerTextView.setVisibility(View.VISIBLE);

            String exerciceSentence = exercise.getSentence();
            // Splitting on either brace alternates text and term numbers. "Il {1} chat" gives ["Il
            // ", "1", " chat"], so even indexes are text and odd indexes are keys into getTerms().
            String[] textAndWords = exerciceSentence.split("([{]|[}])");

            StringBuilder formattedQuestion = new StringBuilder();

            boolean truncateNextSentence = false;

            int i = 0;
            // The loop takes text/number pairs. If the sentence ends with a brace, split drops the
            // trailing empty string, the length is even, and no tail text is left over.
            for (; i < textAndWords.length - 1; i+=2) {
                String sentencePart = textAndWords[i];
                if (truncateNextSentence) {
                    // After a term ending in an apostrophe, the first character of the next text
                    // (expected to be a space) is dropped. With the word "l'" and the text "
                    // homme", this yields "l'homme".
                    sentencePart = sentencePart.substring(1);
                }
                formattedQuestion.append(sentencePart);

                Term selectedTerm = exercise.getTerms().get(Integer.valueOf(textAndWords[i+1]));
                // The flag set here applies to the text part handled on the next pass or in the
                // tail step.
                if (selectedTerm.getWord().endsWith("'")) {
                    truncateNextSentence = true;
                } else {
                    truncateNextSentence = false;
                }

                if (mistakes.contains(selectedTerm)) {
                    formattedQuestion.append("<b><font color='");
                    formattedQuestion.append(rightAnswerFontColor);
                    formattedQuestion.append("'>");
                    formattedQuestion.append(selectedTerm.getWord());
                    formattedQuestion.append("</font></b>");
                } else {
                    formattedQuestion.append(selectedTerm.getWord());
                }
            }

            // The length is odd, so text follows the last term. In the example above, i stops at
            // 2, which equals length-1, and " chat" is appended.
            if (i == textAndWords.length - 1) {
                String sentencePart = textAndWords[textAndWords.length - 1];
                if (truncateNextSentence) {
                    sentencePart = sentencePart.substring(1);
                }
                formattedQuestion.append(sentencePart);
            }

            // Html.fromHtml treats newlines as whitespace, so the block breaks from the sentence
            // are kept as <br /> tags.
            String message = formattedQuestion.toString().replaceAll("\n", "<br />");
            Spanned richTextMessage = Html.fromHtml(message);

            rightAnswerTextView.setText(richTextMessage);
        }

        ScrollView mainScrollView = (ScrollView)findViewById(R.id.mainScrollView);
        View congrats = findViewById(R.id.congrats);
        // Asks the scroll view to bring the congrats view into sight after the results are shown.
        mainScrollView.requestChildFocus(congrats, congrats);
    }

    /**
     * Returns the percentage of blanks whose trimmed text equals the term's word, using integer
     * division. Two right out of three gives 200/3 = 66. An exercise with no terms would make the
     * division throw ArithmeticException.
     */
    @Override
    public float computeScore() {
        int numRightAnwsers = 0;

        for (Term term : exercise.getTerms().values()) {
            EditText edittext = (EditText)findViewById(term.getCorrectAnswer());
            String answer = edittext.getText().toString();

            if (answer != null) {
                answer = answer.trim();
            } else {
                answer = "";
            }

            if (term.getWord().equals(answer)) {
                numRightAnwsers++;
            }
        }

        return (numRightAnwsers * 100) / exercise.getTerms().size();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forces getNavigationBarHeight to measure again after a rotation or other configuration
        // change.
        navigationBarHeight = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initExercise comes first, because it fills the exercise field that everything below
        // reads.
        initExercise(savedInstanceState, R.layout.activity_fill_question);

        setupActionBar(getString(R.string.title_activity_fill_question),
            R.layout.action_bar_lesson, R.drawable.ic_menu_back_lesson);

        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the root view and the content view covers the bars plus any open
                // keyboard. Only a gap more than 20 px beyond the summed bar heights is treated as
                // a keyboard.
                int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
                int requiredHeight = getStatusBarHeight() + getNavigationBarHeight() + getActionBarHeight();
                if (heightDiff > requiredHeight + 20) { // if more than 20 pixels, its probably a keyboard...
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        setSubmitVisible(false);
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        // The 100 ms delay lets the layout settle after the keyboard closes before
                        // the submit row reappears.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        setSubmitVisible(true);
                                    }
                                },
                                100);
                    }
                }
            }
        });

        RelativeLayout fillQuestionContainer = (RelativeLayout)findViewById(R.id.fillQuestionContainer);
        int editTextHeight = (int) getResources().getDimension(R.dimen.fill_element_height);
        String exerciceSentence = exercise.getSentence();

        // Each newline-separated block becomes its own FlowLayout row, so authored line breaks
        // stay as row breaks.
        String[] blocks = exerciceSentence.split("\n");

        FlowLayout previousFlowLayout = null;
        EditText previousTextView = null;
        boolean isFirstEditText = true;

        for (int blockIndex = 0; blockIndex < blocks.length; ++blockIndex) {
            FlowLayout newFlowLayout = new FlowLayout(this);

            String block = blocks[blockIndex];

            String[] textAndWords = block.split("([{]|[}])");

            // A block with no braces splits to a single element and is all plain text.
            if (textAndWords.length < 2) {
                // Each word becomes its own view with a trailing space, so the FlowLayout can wrap
                // between words.
                String[] sentenceParts = textAndWords[0].split(" ");

                for (String sentencePart : sentenceParts) {
                    EditTextWithFont textView = new EditTextWithFont(this);
                    textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                    textView.setText(sentencePart + " ");
                    textView.setHeight(editTextHeight);
                    textView.loadFont(this, "Roboto-Light.ttf");
                    textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.exercise_text_font_size));
                    textView.setTextColor(getResources().getColor(R.color.exercise_text));
                    // A null key listener and no focus make this EditTextWithFont behave as static
                    // text that still matches the blanks' font and height.
                    textView.setKeyListener(null);
                    textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    textView.setFocusable(false);
                    textView.setPadding(0, 0, 0, 0);
                    newFlowLayout.addView(textView);
                }
            } else {
                int i = 0;
                for (; i < textAndWords.length - 1; i+=2) {
                    String[] sentenceParts = textAndWords[i].split(" ");

                    for (String sentencePart : sentenceParts) {
                        EditTextWithFont textView = new EditTextWithFont(this);
                        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                        textView.setText(sentencePart + " ");
                        textView.setHeight(editTextHeight);
                        textView.loadFont(this, "Roboto-Light.ttf");
                        textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.exercise_text_font_size));
                        textView.setTextColor(getResources().getColor(R.color.exercise_text));
                        textView.setKeyListener(null);
                        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        textView.setFocusable(false);
                        textView.setPadding(0, 0, 0, 0);
                        newFlowLayout.addView(textView);
                    }

                    Term selectedTerm = exercise.getTerms().get(Integer.valueOf(textAndWords[i+1]));

                    final EditTextWithFont currentTextView = new EditTextWithFont(this);
                    // The width grows with the hidden word but never drops below 3 ems. A 9-letter
                    // word gives 36/9+2 = 6 ems, and a 3-letter word gives max(3, 3) = 3.
                    currentTextView.setMinEms(Math.max(3, (selectedTerm.getWord().length() * 4)/9 + 2));
                    currentTextView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    // The brace number becomes the view id, which revealRightAnswer and computeScore
                    // look up through the term.
                    currentTextView.setId(Integer.parseInt(textAndWords[i+1]));

                    if (isFirstEditText) {
                        // The first blank takes focus at start, so typing can begin at once, and
                        // it becomes the tutorial target.
                        currentTextView.setFocusableInTouchMode(true);
                        currentTextView.setFocusable(true);
                        currentTextView.requestFocus();
                        currentTextView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (tutorial != null) {
                                        tutorial.hide();
                                        tutorial = null;
                                    }
                                }

                                // Returning false lets the blank still handle the touch for focus
                                // and cursor placement after the tutorial is dismissed.
                                return false;
                            }
                        });
                        firstEditText = currentTextView;
                        isFirstEditText = false;
                    }

                    final FlowLayout.FlowLayoutParams flowLayoutParams
                        = new FlowLayout.FlowLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    currentTextView.setPadding(currentTextView.getPaddingLeft(), 0,
                            currentTextView.getPaddingRight(), 0);
                    currentTextView.setLayoutParams(flowLayoutParams);
                    currentTextView.setHeight(editTextHeight);
                    currentTextView.setBackgroundColor(getResources().getColor(R.color.fill_neutral_background));
                    currentTextView.loadFont(this, "Roboto-Light.ttf");
                    currentTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.exercise_text_font_size));
                    currentTextView.setTextColor(getResources().getColor(R.color.exercise_text));
                    currentTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

                    // The length limit is the word length plus 5 plus a random 0 to 2. A 5-letter
                    // word allows 10, 11 or 12 characters, so the limit does not give away the
                    // exact length.
                    currentTextView.setFilters( new InputFilter[] {
                            new InputFilter.LengthFilter(selectedTerm.getWord().length() + 5
                                    + (int)(Math.random() * 3.0))
                    });

                    newFlowLayout.addView(currentTextView);

                    // Each blank gets its "next" action attached only once its successor exists,
                    // which chains the blanks in sentence order.
                    if (previousTextView != null) {
                        previousTextView.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                    View nextEditText = FillQuestionActivity.this.findViewById(currentTextView.getId());
                                    nextEditText.requestFocus();

                                    ScrollView mainScrollView = (ScrollView)findViewById(R.id.mainScrollView);
                                    // getY is relative to the FlowLayout, so the row's own Y is
                                    // added. Subtracting one element height keeps the row above in
                                    // view.
                                    float yParent= ((View)nextEditText.getParent()).getY();
                                    int y = (int)(nextEditText.getY() + yParent
                                        - FillQuestionActivity.this.getResources().getDimensionPixelSize(R.dimen.fill_element_height));
                                    mainScrollView.scrollTo(0, y);
                                }
                                return false;
                            }
                        });
                        previousTextView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_NEXT);
                    }

                    previousTextView = currentTextView;
                }

                // Same rule as in revealRightAnswer: an odd split length means text remains after
                // the last term.
                if (i == textAndWords.length - 1) {
                    String[] sentenceParts = textAndWords[textAndWords.length - 1].split(" ");

                    for (String sentencePart : sentenceParts) {
                        EditTextWithFont textView = new EditTextWithFont(this);
                        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                        textView.setText(sentencePart + " ");
                        textView.setHeight(editTextHeight);
                        textView.loadFont(this, "Roboto-Light.ttf");
                        textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.exercise_text_font_size));
                        textView.setTextColor(getResources().getColor(R.color.exercise_text));
                        textView.setKeyListener(null);
                        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        textView.setFocusable(false);
                        textView.setPadding(0, 0, 0, 0);
                        newFlowLayout.addView(textView);
                    }
                }
            }

            // Rows need ids so the next row can be placed BELOW them. The 1000 offset keeps row
            // ids apart from blank ids as long as brace numbers stay under 1000.
            newFlowLayout.setId(blockIndex + 1000);

            if (previousFlowLayout == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                fillQuestionContainer.addView(newFlowLayout, params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, previousFlowLayout.getId());
                fillQuestionContainer.addView(newFlowLayout, params);
            }

            previousFlowLayout = newFlowLayout;
        }

        // previousTextView now holds the last blank, which gets DONE to submit through
        // checkAnswers instead of moving on. The sentence must contain at least one braced term,
        // or this reference is null.
        previousTextView.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkAnswers(v);
                    handled = true;
                }
                return handled;
            }
        });
        previousTextView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);

        // Called last, so that firstEditText exists as the showcase target.
        showTutorial();
    }

    @Override
    public void onDestroy() {
        if (layoutListener != null) {
            getWindow().getDecorView().findViewById(android.R.id.content)
                .getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }
}
