/*
 * Loads exercises and single questions from the app's SQLite database and records exercise runs,
 * with all labels in the language code stored under the "language" preference (default "en"). The
 * three exercise queries share the same twelve leading columns, which populateExercise copies by
 * position onto an Exercise or any subtype of it. getExercisesForLesson passes its rows through
 * mapExercises, which also numbers them. getQuestion extends the shared row with four question
 * columns and then reads the QuestionParam rows as terms. Each method takes the database from
 * DatabaseHelper.getInstance and closes every cursor it opens before returning.
 */
package com.brametec.drfrench.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.brametec.drfrench.R;
import com.brametec.drfrench.model.Exercise;
import com.brametec.drfrench.model.Term;
import com.brametec.drfrench.model.Unit;
import com.brametec.drfrench.model.Worksheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseRepository {
    /**
     * Used to read the default shared preferences, to resolve string resources and to reach the
     * database.
     */
    private Context context;

    public ExerciseRepository(final Context context) {
        this.context = context;
    }

    /**
     * Reads columns 0 to 11 strictly by index, so every query passed here must select them in
     * exactly the shared order, and the cursor must already sit on a row. The generic return type
     * lets getQuestion fill a Worksheet without a cast.
     */
    private <T extends Exercise> T populateExercise(final T exercise, final Cursor cursor) {
        exercise.setExerciseId(cursor.getInt(0));
        exercise.setLessonId(cursor.getInt(1));
        // The exercise's question type comes from a LEFT OUTER JOIN, so it is null when the
        // exercise has none; such exercises are treated as "multiple".
        if (cursor.isNull(2)) {
            exercise.setType("multiple");
        } else {
            exercise.setType(cursor.getString(2));
        }
        exercise.setLessonTitle(cursor.getString(3));
        exercise.setButtonTitle(cursor.getString(4));
        // With no type label for this language, the type name falls back to the localized
        // multiple-type name.
        if (cursor.isNull(5)) {
            exercise.setTypeName(context.getString(R.string.multipleExerciseTypeName));
        } else {
            exercise.setTypeName(cursor.getString(5));
        }
        exercise.setSubtitle(cursor.getString(6));
        exercise.setInstructions(cursor.getString(7));
        final Unit unit = new Unit();
        unit.setId(cursor.getInt(8));
        unit.setTitle(cursor.getString(9));
        exercise.setUnit(unit);
        // A null Best_Result stays null, which keeps "no result yet" apart from a real score of 0.
        if (cursor.isNull(10)) {
            exercise.setBestScore(null);
        } else {
            exercise.setBestScore(cursor.getInt(10));
        }
        // Only a stored value of exactly 1 counts as completed; any other value gives false.
        exercise.setCompleted( 1 == cursor.getInt(11));
        return exercise;
    }

    /**
     * Walks the cursor from its first row to the end and closes it, so the caller must not use the
     * cursor again. Number is the 1-based position in the whole list and numberInType the 1-based
     * position among exercises of the same type, e.g. types multiple, order, multiple give numbers
     * 1, 2, 3 and numberInType 1, 1, 2. An empty cursor yields an empty list.
     */
    private List<Exercise> mapExercises(final Cursor cursor) {
        final List<Exercise> exercises = new ArrayList<>();
        cursor.moveToFirst();
        int count = 0;
        Map<String, Integer> exerciseTypeCounts = new HashMap<>();
        while (!cursor.isAfterLast()) {
            final Exercise exercise = new Exercise();
            populateExercise(exercise, cursor);
            count++;
            // running index of the exercise within its own type
            int numberInType = 1;
            // The map holds the last index handed out for each type, so the next one of that type
            // gets that value plus one.
            if (exerciseTypeCounts.containsKey(exercise.getType())) {
                numberInType += exerciseTypeCounts.get(exercise.getType());
            }
            exerciseTypeCounts.put(exercise.getType(), numberInType);
            exercise.setNumber(count);
            exercise.setNumberInType(numberInType);
            exercises.add(exercise);
            cursor.moveToNext();
        }
        cursor.close();
        return exercises;
    }

    /**
     * The id must match an exercise whose lesson has a label in the current language and which has
     * a BestResultForExercise row, because both are inner joins. The bind arguments follow the
     * order of the placeholders: language first, then the exercise id.
     */
    public Exercise getExercise(final int id) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String language = sharedPreferences.getString("language", "en");
        final String query = "SELECT Exercise.Id_Exercise, Exercise.Id_Lesson, QuestionTypeForExercise.Id_QuestionType Exercise_QuestionType, LessonLabel.Title, LessonLabel.Button_Title, QuestionTypeLabelForExercise.Name Exercise_QuestionTypeName, QuestionTypeLabelForExercise.Short_Description Exercise_Short_Description, ExerciseLabel.Instruction Exercise_Instruction, Level.Id_Level, Level.Name, BestResultForExercise.Best_Result, BestResultForExercise.Completed FROM Exercise JOIN Lesson ON Exercise.Id_Lesson = Lesson.Id_Lesson JOIN Level ON Lesson.Id_Level = Level.Id_Level JOIN LessonLabel ON LessonLabel.Id_Lesson = Lesson.Id_Lesson AND LessonLabel.Id_Language = ? JOIN BestResultForExercise ON BestResultForExercise.Id_Exercise = Exercise.Id_Exercise LEFT OUTER JOIN QuestionType QuestionTypeForExercise ON Exercise.Id_QuestionType = QuestionTypeForExercise.Id_QuestionType LEFT OUTER JOIN QuestionTypeLabel QuestionTypeLabelForExercise ON QuestionTypeLabelForExercise.Id_QuestionType = QuestionTypeForExercise.Id_QuestionType AND QuestionTypeLabelForExercise.Id_Language = LessonLabel.Id_Language LEFT OUTER JOIN ExerciseLabel ON Exercise.Id_Exercise = ExerciseLabel.Id_Exercise AND ExerciseLabel.Id_Language = LessonLabel.Id_Language WHERE Exercise.Id_Exercise = ? ";
        final Cursor cursor = DatabaseHelper.getInstance(context).getDatabase().rawQuery(query, new String[]{language, id + ""});
        final Exercise exercise = new Exercise();
        cursor.moveToFirst();
        populateExercise(exercise, cursor);
        cursor.close();
        return exercise;
    }

    /**
     * Inserts one ExerciseRun row per call and leaves any best-result figures to the database
     * side. The boolean is stored as 1 or 0.
     */
    public void saveRun(int exerciseId, int percentSuccess, boolean completed) {
        ContentValues exerciseRun = new ContentValues();
        exerciseRun.put("Id_Exercise", exerciseId);
        // SimpleDateFormat uses the device's default locale and time zone, so Date_Run is the
        // local time, e.g. "2000-01-31 14:05:09" style text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        exerciseRun.put("Date_Run", simpleDateFormat.format(new Date()));
        exerciseRun.put("Percent_Success", percentSuccess);
        if (completed) {
            exerciseRun.put("Completed", 1);
        } else {
            exerciseRun.put("Completed", 0);
        }
        DatabaseHelper.getInstance(context).getDatabase().insert("ExerciseRun", null, exerciseRun);

    }

    /**
     * Unlike getExercise, the lookup is keyed by question id. Columns 12 to 15 describe the
     * question itself: its sentence, its own question type id (used as the worksheet mode) and
     * that type's label name and short description. The question, its type and its type's label in
     * the current language must all exist, since those are inner joins.
     */
    public Worksheet getQuestion(final int questionId) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String language = sharedPreferences.getString("language", "en");
        final Cursor exerciseCursor = DatabaseHelper.getInstance(context).getDatabase().rawQuery("SELECT Exercise.Id_Exercise, Exercise.Id_Lesson, QuestionTypeForExercise.Id_QuestionType Exercise_QuestionType, LessonLabel.Title, LessonLabel.Button_Title, QuestionTypeLabelForExercise.Name Exercise_QuestionTypeName, QuestionTypeLabelForExercise.Short_Description Exercise_Short_Description, ExerciseLabel.Instruction Exercise_Instruction, Level.Id_Level, Level.Name, BestResultForExercise.Best_Result, BestResultForExercise.Completed, Question.Text_Question, QuestionType.Id_QuestionType, QuestionTypeLabel.Name, QuestionTypeLabel.Short_Description FROM Exercise JOIN Lesson ON Exercise.Id_Lesson = Lesson.Id_Lesson JOIN Level ON Lesson.Id_Level = Level.Id_Level JOIN LessonLabel ON LessonLabel.Id_Lesson = Lesson.Id_Lesson AND LessonLabel.Id_Language = ? JOIN BestResultForExercise ON BestResultForExercise.Id_Exercise = Exercise.Id_Exercise JOIN Question ON Question.Id_Exercise = Exercise.Id_Exercise JOIN QuestionType ON Question.Id_QuestionType = QuestionType.Id_QuestionType JOIN QuestionTypeLabel ON QuestionTypeLabel.Id_QuestionType = QuestionType.Id_QuestionType AND QuestionTypeLabel.Id_Language = LessonLabel.Id_Language LEFT OUTER JOIN QuestionType QuestionTypeForExercise ON Exercise.Id_QuestionType = QuestionTypeForExercise.Id_QuestionType LEFT OUTER JOIN QuestionTypeLabel QuestionTypeLabelForExercise ON QuestionTypeLabelForExercise.Id_QuestionType = QuestionTypeForExercise.Id_QuestionType AND QuestionTypeLabelForExercise.Id_Language = LessonLabel.Id_Language LEFT OUTER JOIN ExerciseLabel ON Exercise.Id_Exercise = ExerciseLabel.Id_Exercise AND ExerciseLabel.Id_Language = LessonLabel.Id_Language WHERE Question.Id_Question = ? ", new String[]{language, questionId + ""});
        exerciseCursor.moveToFirst();
        final Worksheet worksheet = new Worksheet();
        populateExercise(worksheet, exerciseCursor);
        // The question id is set from the argument, as the query does not select it.
        worksheet.setQuestionId(questionId);
        worksheet.setSentence(exerciseCursor.getString(12));
        worksheet.setMode(exerciseCursor.getString(13));
        worksheet.setTitle(exerciseCursor.getString(14));
        worksheet.setDescription(exerciseCursor.getString(15));

        // The first cursor is closed before the second query opens, so only one cursor is open at
        // a time.
        exerciseCursor.close();
        // terms keeps every parameter in row order, while termMap indexes only those with a
        // non-negative correct answer by that value; a repeated value keeps the last row. For
        // example ("le", 2), ("la", -1), ("les", 0) give three terms and the map {2: "le", 0:
        // "les"}.
        final Map<Integer, Term> termMap = new HashMap<>();
        List<Term> terms = new ArrayList<>();
        final Cursor questionParamCursor = DatabaseHelper.getInstance(context).getDatabase().query("QuestionParam", new String[]{"Param", "Correct_answer"}, "Id_Question = ?", new String[]{questionId + ""}, null, null, null);
        questionParamCursor.moveToFirst();
        while (!questionParamCursor.isAfterLast()) {
            final Term term = new Term();
            term.setWord(questionParamCursor.getString(0));
            term.setCorrectAnswer(questionParamCursor.getInt(1));
            terms.add(term);
            if (term.getCorrectAnswer() >= 0) {
                termMap.put(term.getCorrectAnswer(), term);
            }
            questionParamCursor.moveToNext();
        }
        questionParamCursor.close();
        worksheet.setQuestions(terms);
        worksheet.setTerms(termMap);
        return worksheet;
    }

    /**
     * Rows are ordered by Order_Exercise, so the numbers set by mapExercises follow the lesson's
     * exercise order.
     */
    public List<Exercise> getExercisesForLesson(final int lessonId) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String language = sharedPreferences.getString("language", "en");
        final String exercisesForLessonQuery = "SELECT Exercise.Id_Exercise, Exercise.Id_Lesson, QuestionTypeForExercise.Id_QuestionType Exercise_QuestionType, LessonLabel.Title, LessonLabel.Button_Title, QuestionTypeLabelForExercise.Name Exercise_QuestionTypeName, QuestionTypeLabelForExercise.Short_Description Exercise_Short_Description, ExerciseLabel.Instruction Exercise_Instruction, Level.Id_Level, Level.Name, BestResultForExercise.Best_Result, BestResultForExercise.Completed FROM Exercise JOIN Lesson ON Exercise.Id_Lesson = Lesson.Id_Lesson JOIN Level ON Lesson.Id_Level = Level.Id_Level JOIN LessonLabel ON LessonLabel.Id_Lesson = Lesson.Id_Lesson AND LessonLabel.Id_Language = ? JOIN BestResultForExercise ON BestResultForExercise.Id_Exercise = Exercise.Id_Exercise LEFT OUTER JOIN QuestionType QuestionTypeForExercise ON Exercise.Id_QuestionType = QuestionTypeForExercise.Id_QuestionType LEFT OUTER JOIN QuestionTypeLabel QuestionTypeLabelForExercise ON QuestionTypeLabelForExercise.Id_QuestionType = QuestionTypeForExercise.Id_QuestionType AND QuestionTypeLabelForExercise.Id_Language = LessonLabel.Id_Language LEFT OUTER JOIN ExerciseLabel ON Exercise.Id_Exercise = ExerciseLabel.Id_Exercise AND ExerciseLabel.Id_Language = LessonLabel.Id_Language WHERE Lesson.Id_Lesson = ? ORDER BY Exercise.Order_Exercise ";
        final Cursor cursor = DatabaseHelper.getInstance(context).getDatabase().rawQuery(exercisesForLessonQuery, new String[]{language, lessonId + ""});
        return mapExercises(cursor);
    }

    /**
     * Reads every question id of the exercise, puts them in random order with Collections.shuffle
     * and copies them into a primitive array. An exercise with no questions gives an empty array.
     */
    public int[] getShuffledQuestionIds(final int exerciseId) {
        ArrayList<Integer> questionIds = new ArrayList<>();

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        Cursor cursor = db.query("Question", new String[]{"Id_Question"}, "Id_Exercise = ?", new String[]{exerciseId + ""}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            questionIds.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();

        Collections.shuffle(questionIds);

        // count is the next free slot in the array while copying the shuffled list.
        int count = 0;
        int[] shuffledIds = new int[questionIds.size()];
        for (int id : questionIds ) {
            shuffledIds[count] = id;
            count++;
        }
        return shuffledIds;
    }
}
