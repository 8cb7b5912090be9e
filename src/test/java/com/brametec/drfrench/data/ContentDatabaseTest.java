/*
 * Tests the content database as the repositories read and write it, through the one DatabaseHelper
 * instance that db() asks for. The "language" preference picks whether titles come back in English
 * or French. The helpers flatten grouped lesson results to ids in their shown order and dump whole
 * tables, so two database states can be compared row by row. The database is reset after each
 * test.
 */
package com.brametec.drfrench.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.brametec.drfrench.TestDatabase;
import com.brametec.drfrench.model.Exercise;
import com.brametec.drfrench.model.Item;
import com.brametec.drfrench.model.Lesson;
import com.brametec.drfrench.model.Profile;
import com.brametec.drfrench.model.Term;
import com.brametec.drfrench.model.Topic;
import com.brametec.drfrench.model.Unit;
import com.brametec.drfrench.model.Worksheet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/** The database upgrade, and the content database the screens read through the repositories. */
@RunWith(RobolectricTestRunner.class)
public class ContentDatabaseTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final LessonRepository lessons = new LessonRepository(app);
	private final ExerciseRepository exercises = new ExerciseRepository(app);

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	private SQLiteDatabase db() {
		// The instance is fetched again on each call, so after TestDatabase.reset the next call
		// gets the database as it is reopened.
		return DatabaseHelper.getInstance(app).getDatabase();
	}

	private void setLanguage(String language) {
		// commit writes synchronously, so the next query already sees the new language.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", language).commit();
	}

	/**
	 * Keeps the map's order (topics as the key sorts them, then items in list order), so expected
	 * lists compare exactly.
	 */
	private static List<Integer> ids(SortedMap<Topic, List<Item>> sections) {
		List<Integer> ids = new ArrayList<>();
		for (List<Item> items : sections.values())
			for (Item item : items)
				ids.add(item.getId());
		return ids;
	}

	private List<Integer> search(String text, Integer idCategory) throws InvalidSearchException {
		return ids(lessons.searchLessons(text, null, idCategory, null));
	}

	/**
	 * Asks for up to 10 lessons, more than the six there are, so every eligible lesson comes back.
	 * A set is used because the order is random.
	 */
	private Set<Integer> random(Integer... skipped) {
		Set<Integer> ids = new HashSet<>();
		for (Item item : lessons.queryRandomLessons(1, asList(skipped), 10))
			ids.add(item.getId());
		return ids;
	}

	/**
	 * Saves a completed run of 100 for exercises 1 to 3; the progress test shows that this
	 * completes lesson 1.
	 */
	private void completeLesson1() {
		for (int exercise = 1; exercise <= 3; exercise++)
			exercises.saveRun(exercise, 100, true);
	}

	/** Every row of every table, sorted within each table. */
	private static List<String> dump(SQLiteDatabase db) {
		List<String> rows = new ArrayList<>();
		// Leaves out android_metadata and SQLite's own tables and orders the tables by name, so
		// two dumps line up.
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' "
				+ "AND name <> 'android_metadata' AND name NOT LIKE 'sqlite%' ORDER BY name", null);
		while (tables.moveToNext()) {
			List<String> table = new ArrayList<>();
			Cursor cursor = db.rawQuery("SELECT * FROM " + tables.getString(0), null);
			while (cursor.moveToNext()) {
				// Each row starts with its table name, and each column is written as its Cursor
				// type code and its text. A value that changes only its storage type, such as 10
				// against '10', therefore still shows as a difference.
				StringBuilder row = new StringBuilder(tables.getString(0));
				for (int i = 0; i < cursor.getColumnCount(); i++)
					row.append('|').append(cursor.getType(i)).append(':').append(cursor.getString(i));
				table.add(row.toString());
			}
			cursor.close();
			// SELECT * has no set order, so the rows are sorted to make dumps from two databases
			// comparable.
			Collections.sort(table);
			rows.addAll(table);
		}
		tables.close();
		return rows;
	}

	@Test
	public void freshDatabaseHoldsTheContentInBothLanguages() {
		SortedMap<Topic, List<Item>> all = lessons.queryLessons(null, null, null);
		assertEquals(asList(1, 2, 3, 4, 5, 6), ids(all));
		Topic verbs = all.firstKey();
		assertEquals("Verbs", verbs.getTitle());
		assertEquals("Grammar", verbs.getCategory().getTitle());
		Item first = all.get(verbs).get(0);
		assertEquals("Present tense: être and avoir", first.getName());
		assertEquals("être and avoir", first.getLabel());
		assertEquals("A1", first.getUnit().getTitle());
		// The first two filters pick subsets of the six lessons. The third, given 1, matches
		// nothing on a fresh database and matches only lesson 1 once it is completed, as the
		// progress test checks.
		assertEquals(asList(1, 3, 4, 5), ids(lessons.queryLessons(1, null, null)));
		assertEquals(asList(4, 5, 6), ids(lessons.queryLessons(null, 2, null)));
		assertEquals(asList(), ids(lessons.queryLessons(null, null, 1)));

		List<Lesson> categories = new CategoryDao(app).loadCategories();
		assertEquals(2, categories.size());
		assertEquals("Vocabulary", categories.get(1).getTitle());
		assertEquals("#D9822B", categories.get(1).getColor());
		List<Profile> languages = new LanguageRepository(app).getLanguages();
		assertEquals("en", languages.get(0).getId());
		assertEquals(1, languages.get(0).getDefaultLanguage());
		assertEquals("Français", languages.get(1).getName());
		List<Unit> levels = new LevelRepository(app).getLevels();
		assertEquals("A2", levels.get(1).getTitle());
		assertEquals(2, levels.get(1).getId());

		Worksheet quiz = exercises.getQuestion(1);
		assertEquals(Worksheet.ExerciseMode.quiz, quiz.getMode());
		assertEquals("Nous {1} contents de vous voir.", quiz.getSentence());
		assertEquals(4, quiz.getQuestions().size());
		assertEquals("sommes", quiz.getTerms().get(1).getWord());
		Worksheet fill = exercises.getQuestion(4);
		assertEquals(Worksheet.ExerciseMode.fill, fill.getMode());
		assertEquals("Fill in the blanks", fill.getTitle());
		assertEquals("avez", fill.getTerms().get(2).getWord());
		Map<Integer, Term> pieces = exercises.getQuestion(7).getTerms();
		assertEquals(Worksheet.ExerciseMode.puzzle, exercises.getQuestion(7).getMode());
		// a puzzle question holds only its sentence's pieces
		assertEquals(6, exercises.getQuestion(7).getQuestions().size());
		assertEquals(6, pieces.size());
		assertEquals("Je", pieces.get(1).getWord());
		Worksheet mixed = exercises.getQuestion(14);
		assertEquals("multiple", mixed.getType());
		assertEquals("Mixed", mixed.getTypeName());
		assertEquals(Worksheet.ExerciseMode.quiz, mixed.getMode());
		assertEquals(3, exercises.getShuffledQuestionIds(1).length);

		// The ids stay the same after the switch; only the text read for each row changes
		// language.
		setLanguage("fr");
		all = lessons.queryLessons(null, null, null);
		assertEquals(asList(1, 2, 3, 4, 5, 6), ids(all));
		assertEquals("Verbes", all.firstKey().getTitle());
		assertEquals("Le présent : être et avoir", all.get(all.firstKey()).get(0).getName());
		assertEquals("Grammaire", new CategoryDao(app).loadCategories().get(0).getTitle());
		assertEquals("Texte à trous", exercises.getQuestion(4).getTitle());
	}

	@Test
	public void savedRunsSetBestResultAndLessonProgress() {
		// With no run saved, the best score is null, not 0.
		assertNull(exercises.getExercise(1).getBestScore());
		exercises.saveRun(1, 50, false);
		Exercise exercise = exercises.getExercise(1);
		assertEquals(Integer.valueOf(50), exercise.getBestScore());
		assertFalse(exercise.isCompleted());
		// A failed run of 50 gives the lesson no progress.
		assertEquals(0, lessons.getLesson(1).getScore());

		exercises.saveRun(1, 100, true);
		// A later, lower run neither lowers the best score nor undoes completion.
		exercises.saveRun(1, 20, false);
		exercise = exercises.getExercise(1);
		assertEquals(Integer.valueOf(100), exercise.getBestScore());
		assertTrue(exercise.isCompleted());
		// 33 fits one of the three exercises of completeLesson1 being completed: 100 / 3, rounded
		// down.
		assertEquals(33, lessons.getLesson(1).getScore());
		assertFalse(lessons.getLesson(1).isCompleted());

		completeLesson1();
		assertEquals(100, lessons.getLesson(1).getScore());
		assertTrue(lessons.getLesson(1).isCompleted());
		assertEquals(asList(1), ids(lessons.queryLessons(null, null, 1)));
	}

	@Test
	public void upgradeFromVersion1Or19GivesFreshContentAndKeepsUserRows() throws Exception {
		// Adds one row of each kind of user data, so the dump shows whether the upgrade keeps
		// them.
		exercises.saveRun(1, 100, true);
		lessons.addHomework(3);
		lessons.hideLesson(4);
		new PiggyBankRepository(app).addTokens(10);
		List<String> fresh = dump(db());
		// Type code 1 is Cursor.FIELD_TYPE_INTEGER, so this PiggyBank row holds two integer
		// columns, both 10.
		assertTrue(fresh.contains("PiggyBank|1:10|1:10"));

		// For each old version, the content is spoiled and the version lowered, then the reset
		// makes the next db() call open the database again. The dump must then equal the fresh one
		// exactly, user rows included, and the version must be back at 20.
		for (int version : new int[]{1, 19}) {
			// content of an older release, which the upgrade must replace
			db().execSQL("DELETE FROM QuestionParam");
			db().execSQL("UPDATE ExerciseLabel SET Instruction = 'old'");
			db().setVersion(version);
			TestDatabase.reset();
			assertEquals("from version " + version, fresh, dump(db()));
			assertEquals(20, db().getVersion());
		}
	}

	@Test
	public void searchNeedsEveryWordCoveredByATag() throws Exception {
		assertEquals(asList(1, 2), search("verbs", null));
		// Category 2 holds neither verb lesson, so the same word finds nothing there.
		assertEquals(asList(), search("verbs", 2));
		assertEquals(asList(2), search("passé composé", null));
		assertEquals(asList(1, 2), search("verb avoir", null));
		assertEquals(asList(6), search("Cheese", null));
		// Each word finds lessons on its own, but no lesson covers both, so nothing comes back.
		assertEquals(asList(), search("verbs cheese", null));
		assertEquals(asList(), search("l'eau", null));
		setLanguage("fr");
		// After the switch, the French tags are the ones searched.
		assertEquals(asList(6), search("faire les courses", null));
		assertEquals(asList(1), search("présent être", null));
		try {
			search(" ", null);
			fail();
		} catch (InvalidSearchException e) {
			// A blank search throws. The message is the fixed text followed by the search string
			// itself, here one space.
			assertEquals("Incorrect search String :  ", e.getMessage());
		}
	}

	@Test
	public void homeworkIsKeptOnceAndClearedWhenCompleted() {
		lessons.addHomework(1);
		// The second add of lesson 1 keeps a single row, so only two rows remain, for lessons 1
		// and 3.
		lessons.addHomework(1);
		lessons.addHomework(3);
		assertEquals(2, DatabaseUtils.queryNumEntries(db(), "LessonHomework"));
		assertEquals(2, lessons.countPendingHomework());
		assertTrue(lessons.getLesson(1).isHomework());

		completeLesson1();
		// The pending count takes in only homework whose lesson is not completed.
		assertEquals(1, lessons.countPendingHomework());
		// The map is keyed by completion: true holds the completed lesson 1, false holds lesson 3.
		SortedMap<Boolean, List<Item>> homework = lessons.getHomeworkLessons();
		assertEquals(1, homework.get(true).get(0).getId());
		assertEquals(3, homework.get(false).get(0).getId());

		// Only homework of completed lessons is removed.
		lessons.clearCompletedHomework();
		assertFalse(lessons.hasHomework(1));
		assertTrue(lessons.hasHomework(3));
		lessons.removeHomework(3);
		assertEquals(0, lessons.countPendingHomework());
	}

	@Test
	public void hiddenLessonComesBackWhenShown() {
		lessons.hideLesson(2);
		// Hiding twice is undone by one unhide, so hides are not counted.
		lessons.hideLesson(2);
		assertFalse(lessons.isLessonVisible(2));
		assertTrue(lessons.isLessonVisible(1));
		lessons.unhideLesson(2);
		assertTrue(lessons.isLessonVisible(2));
	}

	@Test
	public void randomLessonsSkipHomeworkCompletedSkippedAndLockedLessons() {
		// Lesson 2 is not picked on a fresh database.
		assertEquals(new HashSet<>(asList(1, 3, 4, 5, 6)), random());
		List<Item> two = lessons.queryRandomLessons(1, asList(), 2);
		assertEquals(2, two.size());
		assertEquals(1, two.get(1).getUnit().getId());

		lessons.addHomework(1);
		// With lesson 1 as homework and lesson 4 skipped, both drop out, while lesson 2 is now
		// picked.
		assertEquals(new HashSet<>(asList(2, 3, 5, 6)), random(4));

		lessons.removeHomework(1);
		lessons.addHomework(3);
		completeLesson1();
		// Homework lesson 3, completed lesson 1 and skipped lesson 5 all drop out, leaving 2, 4
		// and 6.
		assertEquals(new HashSet<>(asList(2, 4, 6)), random(5));
	}
}
