/*
 * Drives the search field of a real MainScreenActivity. Setting text must show the right-hand
 * compound drawable. An ACTION_UP near the field's right edge must then clear the text, hide the
 * drawable again and bring the lesson list back to all six lessons.
 */
package com.brametec.drfrench.view;

import static com.brametec.drfrench.MainScreenActivityTest.shownLessons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brametec.drfrench.MainScreenActivity;
import com.brametec.drfrench.R;
import com.brametec.drfrench.TestDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search field's clear mark: shown only with text; a tap on it empties the field and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearableEditTextTest {

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	/**
	 * Sends only an ACTION_UP, at half the field's height. The field reacts on release, so no
	 * ACTION_DOWN is needed.
	 */
	private static void tapAt(ClearableEditText field, float x) {
		long now = SystemClock.uptimeMillis();
		field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0));
	}

	@Test
	public void clearMarkShowsWithTextAndATapOnItClears() {
		MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		ClearableEditText field = (ClearableEditText) activity.findViewById(R.id.searchField);
		// Index 2 of getCompoundDrawables is the right-hand drawable.
		assertNull(field.getCompoundDrawables()[2]);
		field.setText("verbs");
		assertNotNull(field.getCompoundDrawables()[2]);
		// The raw numbers are read as measure specs. The layout gives the field a real width, so
		// its right edge can be tapped.
		field.measure(800, 100);
		field.layout(0, 0, field.getMeasuredWidth(), field.getMeasuredHeight());

		// A tap at the left edge leaves the text alone.
		tapAt(field, 1);
		assertEquals("verbs", field.getText().toString());
		tapAt(field, field.getWidth() - 1);
		assertEquals("", field.getText().toString());
		assertNull(field.getCompoundDrawables()[2]);
		assertEquals(6, shownLessons(activity).size());
	}
}
