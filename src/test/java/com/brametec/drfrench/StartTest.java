package com.brametec.drfrench;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.brametec.drfrench.adapter.LessonExpandableAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: the launcher opens on a new install, its database built
 * from res/raw, and a picture of the screen is written to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void mainScreenShowsCategoriesAndLessonsFromTheDatabase() throws Exception {
		MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();

		// "All categories" and the two categories of the content tables
		assertEquals(3, ((Spinner) activity.findViewById(R.id.categorySpinner)).getAdapter().getCount());
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lessonList);
		LessonExpandableAdapter adapter = (LessonExpandableAdapter) list.getExpandableListAdapter();
		assertEquals(6, adapter.countLessons());
		assertEquals(2, adapter.getGroupCount());

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
