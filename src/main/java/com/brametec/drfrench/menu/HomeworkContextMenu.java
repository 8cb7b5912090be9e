/*
 * Builds the long-press menu of a lesson row whose tag is the lesson's Integer id. The header
 * shows the lesson's name as HTML; then come two toggles, one for homework membership and one for
 * visibility. Each item's label and action come from the state read when the menu opens. After
 * writing through the repository, each item calls notifyDataSetChanged on the adapter.
 */
package com.brametec.drfrench.menu;

import android.content.Context;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.brametec.drfrench.R;
import com.brametec.drfrench.adapter.ItemAdapter;
import com.brametec.drfrench.data.LessonRepository;

/**
 * Context menu of a lesson row, whose tag holds the lesson id: add to or remove from homework,
 * hide or show the lesson. Each action then notifies the adapter so the screen reloads its list.
 */
public class HomeworkContextMenu implements View.OnCreateContextMenuListener {

	private Context context;
	private ItemAdapter adapter;

	public HomeworkContextMenu(Context context, ItemAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The tag must be an Integer; unboxing a null tag or casting another type throws.
		final int lessonId = (Integer) v.getTag();
		final LessonRepository repository = new LessonRepository(context);
		// Both flags are read once and captured by the listeners, so each label matches its
		// action: "remove" removes and "add" adds.
		final boolean homework = repository.hasHomework(lessonId);
		final boolean visible = repository.isLessonVisible(lessonId);

		menu.setHeaderTitle(Html.fromHtml(adapter.getLessonById(lessonId).getDisplayName()));
		menu.add(homework ? R.string.removeHomework : R.string.addHomework)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (homework) {
					repository.removeHomework(lessonId);
				}
				else {
					repository.addHomework(lessonId);
				}
				adapter.notifyDataSetChanged();
				// Returning true marks the click as handled, so it is not passed on.
				return true;
			}
		});
		menu.add(visible ? R.string.hideLesson : R.string.showLesson)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (visible) {
					repository.hideLesson(lessonId);
				}
				else {
					repository.unhideLesson(lessonId);
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
	}
}
