/*
 * The launcher screen lists lessons filtered by a category spinner and a search field. A spinner
 * choice, each edit of the text, a resume and a data change from the adapter all call loadLessons,
 * which queries the repository again and replaces the list adapter. The billing manager is
 * initialised and connected in onCreate, gets activity results before the default handling, and is
 * disconnected in onDestroy, so purchases launched in between can report their outcome as a toast.
 * Buttons open the homework screen and start the purchase.
 */
package com.brametec.drfrench;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brametec.drfrench.adapter.CategorySpinnerAdapter;
import com.brametec.drfrench.adapter.LessonExpandableAdapter;
import com.brametec.drfrench.billing.BillingManager;
import com.brametec.drfrench.data.CategoryDao;
import com.brametec.drfrench.data.InvalidSearchException;
import com.brametec.drfrench.data.LessonRepository;
import com.brametec.drfrench.menu.CheckListener;
import com.brametec.drfrench.menu.ItemChangeListener;
import com.brametec.drfrench.model.Item;
import com.brametec.drfrench.model.Lesson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Launcher: lessons by level, filtered by category and by a search text, and the ways to the
 * homework and to the purchase of the full content.
 */
public class MainScreenActivity extends BaseActionBarLessonActivity {

	/**
	 * Null for all categories (spinner row 0).
	 */
	private Integer idCategory = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen);
		setupActionBar(getString(R.string.app_name), R.layout.action_bar_lesson, R.drawable.ic_menu_back_lesson);

		// The categories fill the spinner, whose first row stands for all categories and yields a
		// null item.
		List<Lesson> categories = new CategoryDao(this).loadCategories();
		Spinner spinner = (Spinner) findViewById(R.id.categorySpinner);
		spinner.setAdapter(new CategorySpinnerAdapter(this, categories.toArray(new Lesson[categories.size()])));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Lesson category = (Lesson) parent.getItemAtPosition(position);
				// A null item, the all-categories row, clears the filter; otherwise the category's
				// id narrows the next query.
				idCategory = category == null ? null : category.getId();
				loadLessons();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((EditText) findViewById(R.id.searchField)).addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, clearing included, reruns the query, so the list follows the text as
				// it is typed.
				loadLessons();
			}
		});

		// The manager is initialised with this activity before connecting; the check result is not
		// acted on here.
		BillingManager.getInstance().init(this);
		BillingManager.getInstance().connect(new CheckListener() {

			@Override
			public void onChecked(boolean checkPassed) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		loadLessons();
	}

	/**
	 * Without search text, hidden lessons are left out; a search finds them too.
	 */
	private void loadLessons() {
		// An empty text takes the plain query; any other text goes through the search, which can
		// reject it with InvalidSearchException.
		String search = ((EditText) findViewById(R.id.searchField)).getText().toString();
		LessonRepository lessonRepository = new LessonRepository(this);
		Collection<List<Item>> topics;
		try {
			// Both calls return maps whose values are lists of lessons; the loop below flattens
			// them into one list in map order.
			topics = search.isEmpty() ? lessonRepository.queryLessons(null, idCategory, null).values()
					: lessonRepository.searchLessons(search, null, idCategory, null).values();
		} catch (InvalidSearchException e) {
			// On a rejected search the message is shown and the method returns before a new
			// adapter is set, so the previous list stays on screen.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		List<Item> lessons = new ArrayList<Item>();
		for (List<Item> topicLessons : topics) {
			for (Item lesson : topicLessons) {
				// Example: with an empty field a hidden lesson is dropped; typing any text makes
				// that same lesson appear among the results.
				if (!search.isEmpty() || lessonRepository.isLessonVisible(lesson.getId())) {
					lessons.add(lesson);
				}
			}
		}

		LessonExpandableAdapter adapter = new LessonExpandableAdapter(this, lessons);
		// A context menu action notifies the adapter, and this callback rebuilds the list with the
		// current search text and category.
		adapter.setListener(new LessonExpandableAdapter.DataChangeListener() {

			@Override
			public void onDataChanged() {
				loadLessons();
			}
		});
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.lessonList);
		listView.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	public void openHomework(View v) {
		startActivity(new Intent(this, HomeworkActivity.class));
	}

	public void purchase(View v) {
		BillingManager.getInstance().launchPurchase(this, new ItemChangeListener() {

			@Override
			public void onItemChanged(boolean purchased, int resultCode) {
				// The result code is passed as a format argument to both the success and the
				// failure string.
				Toast.makeText(MainScreenActivity.this,
						getString(purchased ? R.string.purchaseDone : R.string.purchaseFailed, resultCode),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing manager sees the result first; only a result it does not claim goes to the
		// default handling.
		if (!BillingManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Disconnecting before super.onDestroy pairs with the connect made in onCreate.
		BillingManager.getInstance().disconnect();
		super.onDestroy();
	}
}
