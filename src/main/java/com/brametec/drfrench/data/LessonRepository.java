/*
 * Reads and writes lesson data in the SQLite database returned by DatabaseHelper, with text in the
 * language stored under the "language" preference ("en" if unset). Query methods build SQL as text
 * and run it with rawQuery. They pass the cursor to groupByTopic or groupByCompleted, which call
 * readLesson, readTopic and readCategory to map fixed column positions into model objects, so
 * every SELECT list must keep the same column order. searchLessons expands the search text into
 * words and phrases, matches them against four tag tables and keeps lessons whose tags cover every
 * word. The homework and hide methods insert or delete rows in LessonHomework and LessonHide,
 * keyed by lesson id.
 */
package com.brametec.drfrench.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import com.brametec.drfrench.model.Item;
import com.brametec.drfrench.model.Lesson;
import com.brametec.drfrench.model.Topic;
import com.brametec.drfrench.model.Unit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class LessonRepository {

    /**
     * Used on every call to read the default preferences and to get the DatabaseHelper instance;
     * nothing else is cached between calls.
     */
    private Context context;

    public LessonRepository(Context context) {
        this.context = context;
    }

    /**
     * Returns lessons in the current language grouped by topic. Each non-null filter adds one AND
     * clause, so all three null returns every lesson that has a label, a LessonProgress row, a
     * topic and a category label in that language, because those are inner joins.
     */
    public SortedMap<Topic, List<Item>> queryLessons(Integer idLevel, Integer idCategory, Integer completed) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mainLanguage = preferences.getString("language", "en");

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(" Lesson.Id_Lesson, LessonLabel.Title, LessonLabel.Button_Title, Level.Id_Level, Level.Name, LessonProgress.Progress, LessonHomework.Id_Lesson, LessonProgress.Completed, Lesson.Paid_Content, Lesson.Id_Topic ");
        query.append(", Topic.Name Topic_Name, TopicLabel.Title Topic_Title, TopicLabel.Button_Title Topic_Button_Title, Topic.Order_Topic Order_Topic ");
        query.append(", Category.Id_Category, Category.Name Category_Name, CategoryLabel.Title Category_Title, CategoryLabel.Button_Title Category_Button_Title, Category.Order_Category Order_Category, Category.Display_Color Display_Color ");
        query.append(" FROM ");
        // LEFT JOIN keeps lessons that have no homework row; for them column 6 is null, which
        // readLesson turns into homework false.
        query.append(" Lesson JOIN Level ON (Lesson.Id_Level = Level.Id_Level) JOIN LessonLabel ON (LessonLabel.Id_Lesson = Lesson.Id_Lesson) JOIN LessonProgress ON (LessonProgress.Id_Lesson = Lesson.Id_Lesson) LEFT JOIN LessonHomework ON (LessonHomework.Id_Lesson = Lesson.Id_Lesson) ");
        query.append("JOIN Topic ON (Topic.Id_Topic = Lesson.Id_Topic) JOIN TopicLabel ON (TopicLabel.Id_Topic = Topic.Id_Topic) ");
        query.append("JOIN Category ON (Category.Id_Category = Topic.Id_Category) JOIN CategoryLabel ON (CategoryLabel.Id_Category = Category.Id_Category) ");
        query.append(" WHERE ");
        // Only the lesson label is bound to the language parameter; the topic and category labels
        // are tied to it so that each row carries titles in a single language.
        query.append("LessonLabel.Id_Language = ? AND TopicLabel.Id_Language = LessonLabel.Id_Language AND CategoryLabel.Id_Language = LessonLabel.Id_Language ");

        if (idLevel != null) {
            query.append(" AND Lesson.Id_Level = ");
            query.append(idLevel);
            query.append(" ");
        }

        if (idCategory != null) {
            query.append(" AND Category.Id_Category = ");
            query.append(idCategory);
            query.append(" ");
        }

        if (completed != null) {
            // Any value other than 1, for example 0 or 2, selects lessons whose Completed is 0.
            boolean bCompleted = 1 == completed;
            query.append(" AND LessonProgress.Completed = ");
            query.append(bCompleted ? 1 : 0);
            query.append(" ");
        }

        // groupByTopic appends rows in cursor order, so this ordering keeps each topic's lessons
        // in Order_Lesson order; the order of the map's keys comes from Topic's natural ordering
        // in the TreeMap.
        query.append("ORDER BY Category.Order_Category ASC, Topic.Order_Topic ASC, Lesson.Order_Lesson ASC");

        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        Cursor cursor = database.rawQuery(query.toString(), new String[]{mainLanguage});
        return groupByTopic(cursor);
    }

    /**
     * Picks up to count lessons at level idLevel or idLevel + 1 that are not completed, not
     * homework, not in idLessonSkipped and not blocked by a prerequisite, lower level first and
     * random within a level. Example: idLevel 3 and count 5 bind "3", "4", the language and "5";
     * if level 3 has two candidates, the result is those two followed by three level-4 lessons.
     * idLessonSkipped must not be null.
     */
    public List<Item> queryRandomLessons(int idLevel, Collection<Integer> idLessonSkipped, int count) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mainLanguage = preferences.getString("language", "en");

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(" Lesson.Id_Lesson, LessonLabel.Title, LessonLabel.Button_Title, Level.Id_Level, Level.Name, LessonProgress.Progress, LessonHomework.Id_Lesson, LessonProgress.Completed, Lesson.Paid_Content, Lesson.Id_Topic ");
        query.append("FROM ");
        query.append(" Lesson JOIN Level ON (Lesson.Id_Level = Level.Id_Level) JOIN LessonLabel ON (LessonLabel.Id_Lesson = Lesson.Id_Lesson) ");
        query.append("JOIN LessonProgress ON (LessonProgress.Id_Lesson = Lesson.Id_Lesson) LEFT JOIN LessonHomework ON (LessonHomework.Id_Lesson = Lesson.Id_Lesson) ");
        query.append("WHERE ");
        query.append("Level.Id_Level >= ? AND Level.Id_Level <= ? AND LessonLabel.Id_Language = ? ");
        // LessonHomework.Id_Lesson is null only when the LEFT JOIN found no homework row, so
        // lessons already given as homework are left out.
        query.append("AND LessonHomework.Id_Lesson IS NULL AND LessonProgress.Completed <> 1 ");
        // An empty collection skips the clause, so no empty NOT IN () list is written.
        if (idLessonSkipped.size() > 0) {
            query.append(" And Lesson.Id_Lesson NOT IN (");
            boolean first = true;
            for (Integer idLesson : idLessonSkipped) {
                if (first) {
                    first = false;
                } else {
                    query.append(", ");
                }

                query.append(idLesson);
            }
            query.append(") ");
        }
        // Drops a lesson when its Id_Lesson_Prerequisite has a progress row that is not completed
        // and has no homework row. A null prerequisite, or one with no progress row, matches
        // nothing and does not block; a prerequisite already set as homework counts as met.
        query.append("AND NOT EXISTS (SELECT 1 FROM LessonProgress LessonProgressReq ");
        query.append("\tLEFT JOIN LessonHomework LessonHomeworkReq ON (LessonHomeworkReq.Id_Lesson = LessonProgressReq.Id_Lesson) ");
        query.append("\tWHERE Lesson.Id_Lesson_Prerequisite = LessonProgressReq.Id_Lesson ");
        query.append("\tAND LessonHomeworkReq.Id_Lesson IS NULL ");
        query.append("\tAND LessonProgressReq.Completed <> 1) ");
        // Sorting by level before RANDOM() makes LIMIT fill from the lower level first and
        // shuffles only within each level.
        query.append("ORDER BY Level.Id_Level ASC, RANDOM() LIMIT ?");

        List<Item> items = new ArrayList<>(count);
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        Cursor cursor = database.rawQuery(
                query.toString(),
                new String[]{
                        "" + idLevel,
                        "" + (idLevel + 1),
                        mainLanguage,
                        "" + count
                }
        );

        // On an empty result moveToFirst returns false and the empty list is returned.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Item lesson = readLesson(cursor);
                items.add(lesson);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return items;
    }

    /**
     * Uses the same filters, joins and topic grouping as queryLessons, narrowed to lessons whose
     * tags match every word among the first five of search. A SQLiteException from running the
     * query is rethrown as InvalidSearchException carrying the search text.
     */
    public SortedMap<Topic, List<Item>> searchLessons(String search, Integer idLevel, Integer idCategory, Integer completed) throws InvalidSearchException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mainLanguage = preferences.getString("language", "en");

        ArrayList<SearchTerm> terms = new ArrayList<>();
        // Splits on single spaces, so "a  b" gives three words, one of them empty, and each one
        // counts toward the number of words a lesson must match.
        List<String> words = Arrays.asList(search.split(" "));
        // Words after the fifth are ignored, both for term building and for the required match
        // count.
        List<String> useful = words.subList(0, Math.min(words.size(), 5));
        LinkedList<String> previous = new LinkedList<>();

        // For word i, terms are added for the word itself and for each phrase of up to five
        // consecutive words ending at it. A phrase is added once per position it covers, so
        // matching a phrase tag credits each of its words. Example "pomme de terre": i=0 adds
        // "pomme"@0; i=1 adds "de"@1 and "pomme de"@1,@0; i=2 adds "terre"@2, "de terre"@2,@1 and
        // "pomme de terre"@2,@1,@0, ten terms in all.
        for (int i = 0; i < useful.size(); ++i) {
            String word = useful.get(i);

            // Index of one word
            terms.add(new SearchTerm(word, i));

            // Index of two words
            if (i >= 1) {
                // previous holds earlier words newest first, so get(0) is word i-1 and get(1) is
                // word i-2.
                String bigTerm = previous.get(0) + " " + word;
                terms.add(new SearchTerm(bigTerm, i));
                terms.add(new SearchTerm(bigTerm, i - 1));
            }

            // Index of three words
            if (i >= 2) {
                String bigTerm = previous.get(1) + " " + previous.get(0) + " " + word;
                terms.add(new SearchTerm(bigTerm, i));
                terms.add(new SearchTerm(bigTerm, i - 1));
                terms.add(new SearchTerm(bigTerm, i - 2));
            }

            // Index of four words
            if (i >= 3) {
                String bigTerm = previous.get(2) + " " + previous.get(1) + " " + previous.get(0) + " " + word;
                terms.add(new SearchTerm(bigTerm, i));
                terms.add(new SearchTerm(bigTerm, i - 1));
                terms.add(new SearchTerm(bigTerm, i - 2));
                terms.add(new SearchTerm(bigTerm, i - 3));
            }

            // Index of five words
            if (i >= 4) {
                String bigTerm = previous.get(3) + " " + previous.get(2) + " " + previous.get(1) + " " + previous.get(0) + " " + word;
                terms.add(new SearchTerm(bigTerm, i));
                terms.add(new SearchTerm(bigTerm, i - 1));
                terms.add(new SearchTerm(bigTerm, i - 2));
                terms.add(new SearchTerm(bigTerm, i - 3));
                terms.add(new SearchTerm(bigTerm, i - 4));
            }

            // Track the previous words so as to generate expressions
            previous.addFirst(word);
            // Four earlier words are enough to build the longest, five-word phrase.
            if (previous.size() > 4) {
                previous.removeLast();
            }
        }

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(" Lesson.Id_Lesson, LessonLabel.Title, LessonLabel.Button_Title, Level.Id_Level, Level.Name, LessonProgress.Progress, LessonHomework.Id_Lesson, LessonProgress.Completed, Lesson.Paid_Content, Lesson.Id_Topic ");
        query.append(", Topic.Name Topic_Name, TopicLabel.Title Topic_Title, TopicLabel.Button_Title Topic_Button_Title, Topic.Order_Topic Order_Topic ");
        query.append(", Category.Id_Category, Category.Name Category_Name, CategoryLabel.Title Category_Title, CategoryLabel.Button_Title Category_Button_Title, Category.Order_Category Order_Category, Category.Display_Color Display_Color ");
        query.append(" FROM ");
        query.append(" Lesson JOIN Level ON (Lesson.Id_Level = Level.Id_Level) JOIN LessonLabel ON (LessonLabel.Id_Lesson = Lesson.Id_Lesson) JOIN LessonProgress ON (LessonProgress.Id_Lesson = Lesson.Id_Lesson) LEFT JOIN LessonHomework ON (LessonHomework.Id_Lesson = Lesson.Id_Lesson) ");
        query.append("JOIN Topic ON (Topic.Id_Topic = Lesson.Id_Topic) JOIN TopicLabel ON (TopicLabel.Id_Topic = Topic.Id_Topic) ");
        query.append("JOIN Category ON (Category.Id_Category = Topic.Id_Category) JOIN CategoryLabel ON (CategoryLabel.Id_Category = Category.Id_Category) ");
        query.append(" WHERE ");
        query.append("LessonLabel.Id_Language = ? AND TopicLabel.Id_Language = LessonLabel.Id_Language AND CategoryLabel.Id_Language = LessonLabel.Id_Language ");

        if (idLevel != null) {
            query.append(" AND Lesson.Id_Level = ");
            query.append(idLevel);
            query.append(" ");
        }

        if (idCategory != null) {
            query.append(" AND Category.Id_Category = ");
            query.append(idCategory);
            query.append(" ");
        }

        if (completed != null) {
            boolean bCompleted = 1 == completed;
            query.append(" AND LessonProgress.Completed = ");
            query.append(bCompleted ? 1 : 0);
            query.append(" ");
        }

        // Lesson matching all chosen tags
        query.append(" AND Lesson.Id_Lesson IN (SELECT Id_Lesson FROM (SELECT Id_Lesson, COUNT(1) Total_Different_Words FROM (");
        // For each term, four SELECTs return (Id_Lesson, Word_Index) pairs from LessonLocalizedTag
        // in the current language, LessonTag, TopicLocalizedTag and TopicTag, the topic tables
        // reaching lessons through Lesson.Id_Topic. The whole chain is a single UNION, so
        // duplicate pairs are dropped and the outer COUNT counts distinct word positions per
        // lesson.
        boolean first = true;
        for (SearchTerm term : terms) {
            if (first) {
                first = false;
            } else {
                query.append(" UNION ");
            }

            query.append(" SELECT Id_Lesson, ");
            query.append(term.getIndex());
            // The language and the term are written into quoted literals instead of being bound;
            // normalized doubles each single quote so that a word such as l'eau stays inside the
            // literal.
            query.append(" AS Word_Index FROM LessonLocalizedTag WHERE LessonLocalizedTag.Id_Language = '");
            query.append(mainLanguage);
            query.append("' AND LessonLocalizedTag.Tag = '");
            query.append(term.normalized());
            query.append("' ");
            query.append(" UNION SELECT Id_Lesson, ");
            query.append(term.getIndex() + " AS Word_Index FROM LessonTag WHERE LessonTag.Tag = '");
            query.append(term.normalized());
            query.append("' ");
            query.append(" UNION SELECT Id_Lesson, ");
            query.append(term.getIndex());
            query.append(" AS Word_Index FROM Lesson, TopicLocalizedTag WHERE Lesson.Id_Topic = TopicLocalizedTag.Id_Topic AND TopicLocalizedTag.Id_Language = '");
            query.append(mainLanguage);
            query.append("' AND TopicLocalizedTag.Tag = '");
            query.append(term.normalized());
            query.append("' ");
            query.append(" UNION SELECT Id_Lesson, ");
            query.append(term.getIndex());
            query.append(" AS Word_Index FROM Lesson, TopicTag WHERE Lesson.Id_Topic = TopicTag.Id_Topic AND TopicTag.Tag = '");
            query.append(term.normalized());
            query.append("' ");
        }
        // A lesson is kept when its distinct positions reach the number of words. With "pomme de
        // terre", a lesson tagged "pomme de terre" gets positions 0, 1 and 2, a count of 3, and is
        // kept; one tagged only "pomme" and "terre" gets 0 and 2 and is dropped.
        query.append(") GROUP BY Id_Lesson) WHERE Total_Different_Words >= ");
        query.append(useful.size());
        query.append(") ");

        query.append("ORDER BY Category.Order_Category ASC, Topic.Order_Topic ASC, Lesson.Order_Lesson ASC");

        try {
            SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
            // Only the LessonLabel language remains a ? placeholder, so a single argument is
            // bound.
            Cursor cursor = database.rawQuery(query.toString(), new String[]{mainLanguage});
            return groupByTopic(cursor);
        } catch (SQLiteException e) {
            throw new InvalidSearchException(search, e);
        }
    }

    /**
     * Marks a lesson as homework and stamps it with the device's local time. If the insert hits a
     * constraint conflict it is skipped, keeping any existing row and its date. The yyyy-MM-dd
     * HH:mm:ss text sorts in time order, which the Date_Homework ordering in getHomeworkLessons
     * relies on.
     */
    public void addHomework(int idLesson) {
        ContentValues values = new ContentValues();
        values.put("Id_Lesson", idLesson);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date());
        values.put("Date_Homework", date);

        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        database.insertWithOnConflict("LessonHomework", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Counts homework lessons whose progress has Completed 0; homework for a lesson without a
     * progress row is not counted. A COUNT query returns exactly one row, so moveToNext lands on
     * it.
     */
    public int countPendingHomework() {
        String sql = "SELECT COUNT(1) FROM LessonHomework, LessonProgress " +
                "WHERE LessonProgress.Id_Lesson = LessonHomework.Id_Lesson AND LessonProgress.Completed = 0 ";
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        Cursor resultSet = database.rawQuery(sql, new String[0]);
        resultSet.moveToNext();
        int count = resultSet.getInt(0);
        resultSet.close();

        return count;
    }

    /**
     * The lesson must exist and have a label in the current language, because the result of
     * moveToFirst is not checked before readLesson reads the row.
     */
    public Item getLesson(int idLesson) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mainLanguage = preferences.getString("language", "en");

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(" Lesson.Id_Lesson, LessonLabel.Title, LessonLabel.Button_Title, Level.Id_Level, Level.Name, LessonProgress.Progress, LessonHomework.Id_Lesson, LessonProgress.Completed, Lesson.Paid_Content, Lesson.Id_Topic ");
        query.append("FROM ");
        query.append(" Lesson JOIN Level ON (Lesson.Id_Level = Level.Id_Level) JOIN LessonLabel ON (LessonLabel.Id_Lesson = Lesson.Id_Lesson) JOIN LessonProgress ON (LessonProgress.Id_Lesson = Lesson.Id_Lesson) LEFT JOIN LessonHomework ON (LessonHomework.Id_Lesson = Lesson.Id_Lesson) ");
        query.append("WHERE ");
        query.append("Lesson.Id_Lesson = ? AND LessonLabel.Id_Language = ? ");
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        Cursor cursor = database.rawQuery(query.toString(), new String[]{"" + idLesson, mainLanguage});
        cursor.moveToFirst();
        Item lesson = readLesson(cursor);
        cursor.close();
        return lesson;
    }

    /**
     * Returns every homework lesson in the current language, split under key true for completed
     * and false for pending. Both keys are present even when empty, and each list is ordered by
     * level and then by date added.
     */
    public SortedMap<Boolean, List<Item>> getHomeworkLessons() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mainLanguage = preferences.getString("language", "en");

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(" Lesson.Id_Lesson, LessonLabel.Title, LessonLabel.Button_Title, Level.Id_Level, Level.Name, LessonProgress.Progress, LessonHomework.Id_Lesson, LessonProgress.Completed, Lesson.Paid_Content, Lesson.Id_Topic ");
        query.append("FROM ");
        query.append(" Lesson JOIN Level ON (Lesson.Id_Level = Level.Id_Level) JOIN LessonLabel ON (LessonLabel.Id_Lesson = Lesson.Id_Lesson) JOIN LessonProgress ON (LessonProgress.Id_Lesson = Lesson.Id_Lesson) LEFT JOIN LessonHomework ON (LessonHomework.Id_Lesson = Lesson.Id_Lesson) ");
        query.append("WHERE ");
        query.append("LessonHomework.Id_Lesson IS NOT NULL AND LessonLabel.Id_Language = ? ");
        query.append("ORDER BY Lesson.Id_Level ASC, LessonHomework.Date_Homework ASC");

        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        Cursor cursor = database.rawQuery(query.toString(), new String[]{mainLanguage});
        return groupByCompleted(cursor);
    }

    /**
     * Removes homework rows only for lessons whose progress has Completed 1; pending homework
     * stays.
     */
    public void clearCompletedHomework() {
        String query = "DELETE FROM LessonHomework WHERE LessonHomework.Id_Lesson IN ( " +
                "SELECT LessonProgress.Id_Lesson FROM LessonHomework, LessonProgress " +
                "WHERE LessonHomework.Id_Lesson = LessonProgress.Id_Lesson " +
                "AND LessonProgress.Completed = 1)";
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        database.execSQL(query);
    }

    public boolean hasHomework(int idLesson) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        return DatabaseUtils.queryNumEntries(db, "LessonHomework", "Id_Lesson = " + idLesson) > 0;
    }

    /**
     * A lesson counts as visible while no LessonHide row exists for it; hideLesson adds such a row
     * and unhideLesson deletes every matching row.
     */
    public boolean isLessonVisible(int idLesson) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        return DatabaseUtils.queryNumEntries(db, "LessonHide", "Id_Lesson = " + idLesson) == 0;
    }

    public void removeHomework(int idLesson) {
        // Deletes every LessonHomework row with this id; no row matching is not an error.
        DatabaseHelper.getInstance(context).getDatabase()
                .delete("LessonHomework", "Id_Lesson = " + idLesson, null);
    }

    public void unhideLesson(int idLesson) {
        DatabaseHelper.getInstance(context).getDatabase()
                .delete("LessonHide", "Id_Lesson = " + idLesson, null);
    }

    /**
     * On a constraint conflict the insert is skipped, so hiding an already hidden lesson changes
     * nothing.
     */
    public void hideLesson(int idLesson) {
        ContentValues values = new ContentValues();
        values.put("Id_Lesson", idLesson);
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        database.insertWithOnConflict("LessonHide", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * A new Topic is built for every row. Because the map is a TreeMap, containsKey finds an
     * existing key by Topic's comparison, so rows of one topic share a list only if that
     * comparison treats them as equal. Works only for cursors from queries that select the topic
     * and category columns. Closes the cursor.
     */
    private SortedMap<Topic, List<Item>> groupByTopic(Cursor cursor) {
        SortedMap<Topic, List<Item>> sections = new TreeMap<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Item lesson = readLesson(cursor);

            Topic topic = readTopic(cursor);
            // The category is set before the lookup, so the key stored on a topic's first row
            // already carries it.
            topic.setCategory(readCategory(cursor));
            if (sections.containsKey(topic)) {
                List<Item> lessons = sections.get(topic);
                lessons.add(lesson);
            } else {
                List<Item> lessons = new ArrayList<>();
                lessons.add(lesson);
                sections.put(topic, lessons);
            }
            cursor.moveToNext();
        }
        cursor.close();

        return sections;
    }

    /**
     * Pre-filling both keys lets get(isCompleted()) always return a list and keeps both keys in
     * the result; the TreeMap puts false before true.
     */
    private SortedMap<Boolean, List<Item>> groupByCompleted(Cursor cursor) {
        SortedMap<Boolean, List<Item>> sections = new TreeMap<>();

        sections.put(true, new ArrayList<>());
        sections.put(false, new ArrayList<>());

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Item lesson = readLesson(cursor);
            sections.get(lesson.isCompleted()).add(lesson);
            cursor.moveToNext();
        }
        cursor.close();

        return sections;
    }

    /**
     * Reads columns 0 to 9 in the shared SELECT order: lesson id, title, button title, level id,
     * level name, progress, homework id, completed, paid content and topic id. The title goes to
     * name and the button title to label.
     */
    private Item readLesson(Cursor cursor) {
        int pos = 0;
        Item lesson = new Item();
        lesson.setId(cursor.getInt(pos++));
        lesson.setName(cursor.getString(pos++));
        lesson.setLabel(cursor.getString(pos++));
        Unit level = new Unit();
        level.setId(cursor.getInt(pos++));
        level.setTitle(cursor.getString(pos++));
        lesson.setUnit(level);

        // pos++ in the test moves past column 5, so pos - 1 reads the progress value; a null
        // progress becomes score 0.
        if (cursor.isNull(pos++)) {
            lesson.setScore(0);
        } else {
            lesson.setScore(cursor.getInt(pos - 1));
        }

        // Column 6 is LessonHomework.Id_Lesson from the LEFT JOIN, non-null only when a homework
        // row exists.
        if (cursor.isNull(pos++)) {
            lesson.setHomework(false);
        } else {
            lesson.setHomework(true);
        }

        lesson.setCompleted(1 == cursor.getInt(pos++));
        // Any nonzero Paid_Content value sets enabled to true.
        lesson.setEnabled(cursor.getInt(pos++) != 0);
        lesson.setIdTopic(cursor.getInt(pos++));
        return lesson;
    }

    /**
     * Starts at column 9, Lesson.Id_Topic, which serves as the topic id, followed by Topic_Name,
     * Topic_Title, Topic_Button_Title and Order_Topic in columns 10 to 13.
     */
    private Topic readTopic(Cursor cursor) {
        int pos = 9;
        Topic topic = new Topic();
        topic.setId(cursor.getInt(pos++));
        topic.setName(cursor.getString(pos++));
        topic.setLabelTitle(cursor.getString(pos++));
        // The title falls back to the label title when the button title is null or empty: title
        // "Les verbes" with an empty button title gives title "Les verbes".
        if (cursor.isNull(pos) || cursor.getString(pos).equals("")) {
            topic.setTitle(cursor.getString(pos - 1));
        } else {
            topic.setTitle(cursor.getString(pos));
        }
        // The advance sits outside the branches, so both move past column 12 before the order is
        // read.
        pos++;
        topic.setOrder(cursor.getInt(pos++));
        return topic;
    }

    /**
     * Reads columns 14 to 19: Id_Category, Category_Name, Category_Title, Category_Button_Title,
     * Order_Category and Display_Color, using the same empty-or-null title fallback as readTopic.
     */
    private Lesson readCategory(Cursor cursor) {
        int pos = 14;
        Lesson category = new Lesson();
        category.setId(cursor.getInt(pos++));
        category.setName(cursor.getString(pos++));
        category.setLabelTitle(cursor.getString(pos++));

        if (cursor.isNull(pos) || cursor.getString(pos).equals("")) {
            category.setTitle(cursor.getString(pos - 1));
        } else {
            category.setTitle(cursor.getString(pos));
        }
        pos++;

        category.setOrder(cursor.getInt(pos++));
        category.setColor(cursor.getString(pos++));
        return category;
    }

    /**
     * A word or phrase paired with the word position that a tag match on it credits.
     */
    private class SearchTerm {
        private String word;
        private int index;

        SearchTerm(String word, int index) {
            this.word = word;
            this.index = index;
        }

        /**
         * Doubles single quotes for the SQL literal, lowercases, then replaces the listed accented
         * letters and expands œ to oe. Lowercasing first lets capitals lose their accents too, for
         * example "Été" becomes "ete".
         */
        String normalized() {
            return word.replaceAll("'", "''")
                    .toLowerCase()
                    .replaceAll("à", "a")
                    .replaceAll("â", "a")
                    .replaceAll("é", "e")
                    .replaceAll("è", "e")
                    .replaceAll("ê", "e")
                    .replaceAll("ë", "e")
                    .replaceAll("î", "i")
                    .replaceAll("ï", "i")
                    .replaceAll("ô", "o")
                    .replaceAll("ù", "u")
                    .replaceAll("û", "u")
                    .replaceAll("ü", "u")
                    .replaceAll("ç", "c")
                    .replaceAll("œ", "oe");
        }

        int getIndex() {
            return index;
        }
    }
}
