package com.brametec.drfrench.adapter;

import com.brametec.drfrench.model.Item;

/**
 * An adapter of lessons that a row's context menu can act on.
 */
public interface ItemAdapter {

	Item getLessonById(int lessonId);

	void removeLesson(int lessonId);

	boolean isListExpandable();

	void notifyDataSetChanged();
}
