/*
 * Opens MainScreenActivity under Robolectric and drives a lesson row's context menu without a real
 * long press. The menu is built from the row view and one of its items is performed. Each action
 * changes lesson data, which the test reads back through LessonRepository, and must make the
 * activity install a new list adapter. shownLessons then tells which lessons the list holds. The
 * database is reset after the test.
 */
package com.brametec.drfrench.menu;

import static com.brametec.drfrench.MainScreenActivityTest.set;
import static com.brametec.drfrench.MainScreenActivityTest.shownLessons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.brametec.drfrench.MainScreenActivity;
import com.brametec.drfrench.R;
import com.brametec.drfrench.TestDatabase;
import com.brametec.drfrench.data.LessonRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each action of a lesson row's context menu, and the main list reloading after it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkContextMenuTest {

	private MainScreenActivity activity;

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	/** Builds the context menu of the row showing the lesson, runs the item and checks its title. */
	private void choose(int lessonId, int item, int title) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lessonList);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Looks through every group's children for a child id equal to the lesson id, which is how
		// the adapter identifies lesson rows.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (adapter.getChildId(g, c) == lessonId) {
					ContextMenuBuilder menu = new ContextMenuBuilder(activity);
					// The row view is built fresh, with no view to reuse, and then fills the menu
					// itself.
					adapter.getChildView(g, c, false, null, list).createContextMenu(menu);
					assertEquals(activity.getString(title), menu.getItem(item).getTitle().toString());
					menu.performItemAction(menu.getItem(item), 0);
					// A different adapter instance shows that the action reloaded the list.
					assertNotSame(adapter, list.getExpandableListAdapter());
					return;
				}
			}
		}
		// Reached only when no row carries the lesson's id.
		throw new AssertionError("lesson " + lessonId + " not shown");
	}

	@Test
	public void menuActionsChangeHomeworkAndVisibility() {
		activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		LessonRepository lessons = new LessonRepository(activity);

		// Item 0 reads as add or remove depending on whether lesson 3 is homework; item 1 switches
		// the same way between hide and show.
		choose(3, 0, R.string.addHomework);
		assertTrue(lessons.hasHomework(3));
		choose(3, 0, R.string.removeHomework);
		assertFalse(lessons.hasHomework(3));

		choose(3, 1, R.string.hideLesson);
		assertFalse(lessons.isLessonVisible(3));
		assertEquals(set(1, 2, 4, 5, 6), shownLessons(activity));

		// only a search shows the hidden lesson
		((EditText) activity.findViewById(R.id.searchField)).setText("grammar");
		// With search text set, lesson 3 is in the list again, and its item 1 now offers to show
		// it.
		choose(3, 1, R.string.showLesson);
		assertTrue(lessons.isLessonVisible(3));
		((EditText) activity.findViewById(R.id.searchField)).setText("");
		// Clearing the search lists all six lessons again, lesson 3 included, since it is visible
		// now.
		assertEquals(set(1, 2, 3, 4, 5, 6), shownLessons(activity));
	}
}
