package com.brametec.drfrench;

import com.brametec.drfrench.data.DatabaseHelper;

import java.lang.reflect.Field;

/**
 * Test helper: drops the process-wide DatabaseHelper, so that the next test starts on a new
 * install as Robolectric gives each test a new application.
 */
public final class TestDatabase {

	public static void reset() throws Exception {
		Field field = DatabaseHelper.class.getDeclaredField("instance");
		field.setAccessible(true);
		DatabaseHelper helper = (DatabaseHelper) field.get(null);
		if (helper != null) {
			helper.close();
		}
		field.set(null, null);
	}
}
