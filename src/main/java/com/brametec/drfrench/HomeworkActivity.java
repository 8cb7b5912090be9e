/*
 * Shows the homework lessons, pending ones before completed ones, in one list with every group
 * expanded, and below it one button per current suggestion. onResume first shows a one-time toast
 * when the scheduler reports full suggestions and clears that flag, then calls loadHomework.
 * loadHomework rebuilds both parts from LessonRepository and SuggestionScheduler. A data change
 * from the adapter, a tap on a suggestion and clearing completed homework each call loadHomework
 * again, so the views follow the stored state.
 */
package com.brametec.drfrench;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brametec.drfrench.adapter.LessonExpandableAdapter;
import com.brametec.drfrench.billing.SuggestionScheduler;
import com.brametec.drfrench.data.LessonRepository;
import com.brametec.drfrench.model.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/**
 * Homework lessons, pending then completed in one list, and the suggested lessons while
 * suggestions are due. A tap on a suggestion adds it to the homework.
 */
public class HomeworkActivity extends BaseActionBarLessonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		setupActionBar(getString(R.string.title_activity_homework), R.layout.action_bar_lesson, R.drawable.ic_menu_back_lesson);
	}

	@Override
	public void onResume() {
		super.onResume();
		SuggestionScheduler scheduler = new SuggestionScheduler(this);
		if (scheduler.hasFullSuggestions()) {
			Toast.makeText(this, R.string.suggestionsFull, Toast.LENGTH_LONG).show();
			scheduler.clearFullFlag();
		}
		loadHomework();
	}

	private void loadHomework() {
		SortedMap<Boolean, List<Item>> homework = new LessonRepository(this).getHomeworkLessons();
		// The map is keyed by completion, false before true, so copying the false list first puts
		// pending lessons on top. Both keys must be present: a missing key gives null, and the
		// copy or addAll would then throw.
		List<Item> lessons = new ArrayList<Item>(homework.get(false));
		lessons.addAll(homework.get(true));

		LessonExpandableAdapter adapter = new LessonExpandableAdapter(this, lessons);
		adapter.setListener(new LessonExpandableAdapter.DataChangeListener() {

			@Override
			public void onDataChanged() {
				loadHomework();
			}
		});
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.homeworkList);
		listView.setAdapter(adapter);
		// Groups are expanded after setAdapter on every reload, so the list shows all lessons open
		// again after each change.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}

		final SuggestionScheduler scheduler = new SuggestionScheduler(this);
		// Suggestions are fetched only while the stored count is above zero; otherwise the empty
		// list hides the title and leaves no buttons.
		List<Item> suggestions = scheduler.getCurrentSuggestionCount() > 0 ? scheduler.fetchSuggestions() : new ArrayList<Item>();
		findViewById(R.id.suggestionTitle).setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
		LinearLayout suggestionList = (LinearLayout) findViewById(R.id.suggestionList);
		// Old buttons are removed first because loadHomework runs again after each tap and each
		// data change; without this the buttons would pile up.
		suggestionList.removeAllViews();
		for (final Item lesson : suggestions) {
			Button button = new Button(this);
			button.setText(Html.fromHtml(lesson.getDisplayName()));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Using a suggestion adds the lesson to homework and lowers the count (2 to 1
					// in the test), then the reload shows it in the homework list.
					scheduler.useSuggestion(lesson.getId());
					loadHomework();
				}
			});
			suggestionList.addView(button);
		}
	}

	/**
	 * Public with a View parameter, the form a layout click handler takes; it removes completed
	 * homework and rebuilds both lists.
	 */
	public void clearCompletedHomework(View v) {
		new LessonRepository(this).clearCompletedHomework();
		loadHomework();
	}
}
