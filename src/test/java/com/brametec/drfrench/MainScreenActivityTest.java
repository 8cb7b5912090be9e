/*
 * Checks the main screen's lesson list under the category filter and under the search field, and
 * the purchase button's failure toast when no store is available. shownLessons reads the lesson
 * ids back from the list's adapter, so each assertion compares sets of ids rather than rows on
 * screen. set builds the expected side in the same sorted form.
 */
package com.brametec.drfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.brametec.drfrench.data.LessonRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * The main screen: browse by category, search, purchase without a store.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

	/**
	 * JUnit makes a new test instance for each test, so each test gets its own controller.
	 */
	private final ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class);

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	/** The lesson ids the main list shows. */
	public static Set<Integer> shownLessons(MainScreenActivity activity) {
		// The adapter's child ids are taken as lesson ids.
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.lessonList)).getExpandableListAdapter();
		// A TreeSet drops duplicates and order, so equality with set(...) compares only
		// membership.
		Set<Integer> ids = new TreeSet<Integer>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				ids.add((int) adapter.getChildId(g, c));
			}
		}
		return ids;
	}

	public static Set<Integer> set(Integer... ids) {
		return new TreeSet<Integer>(Arrays.asList(ids));
	}

	@Test
	public void categoryFiltersLessonsAndHiddenOnesAreLeftOut() {
		MainScreenActivity activity = controller.setup().get();
		((Spinner) activity.findViewById(R.id.categorySpinner)).setSelection(1);
		// The spinner reports a new selection through a posted callback, so the main looper is
		// idled before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(set(1, 2, 3), shownLessons(activity));

		new LessonRepository(activity).hideLesson(2);
		// The hidden flag is written straight to the repository, so the screen shows the change
		// only after pause and resume bring the list up to date.
		controller.pause().resume();
		assertEquals(set(1, 3), shownLessons(activity));
	}

	@Test
	public void searchFindsHiddenLessonsAndReportsBrokenSearch() {
		MainScreenActivity activity = controller.setup().get();
		new LessonRepository(activity).hideLesson(1);
		EditText search = (EditText) activity.findViewById(R.id.searchField);
		search.setText("verbs");
		// Lesson 1 was hidden just before, yet the search still returns it.
		assertEquals(set(1, 2), shownLessons(activity));
		search.setText("Cheese");
		assertEquals(set(6), shownLessons(activity));

		search.setText(" ");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Incorrect search String"));
	}

	@Test
	public void purchaseWithoutStoreShowsCode101() {
		MainScreenActivity activity = controller.setup().get();
		activity.findViewById(R.id.purchaseButton).performClick();
		// purchaseFailed is a format string, and the expected toast fills it with 101.
		assertEquals(activity.getString(R.string.purchaseFailed, 101), ShadowToast.getTextOfLatestToast());
	}
}
