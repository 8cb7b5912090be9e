/*
 * Groups lesson items under their units for an expandable list. The constructor walks the items
 * once, adding each new unit to groups in first-seen order and appending the item to that unit's
 * list in lessonsByGroup. Lookups by lesson or unit id build a probe object holding only the id
 * and rely on equals to find the stored one. Removing a unit's last item removes the unit too, so
 * no empty group is shown. Child rows open their lesson on click and carry a context menu built
 * around this adapter. notifyDataSetChanged also calls the optional DataChangeListener.
 */
package com.brametec.drfrench.adapter;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.brametec.drfrench.LessonActivity;
import com.brametec.drfrench.R;
import com.brametec.drfrench.billing.DonutProgressBinder;
import com.brametec.drfrench.menu.HomeworkContextMenu;
import com.brametec.drfrench.model.Item;
import com.brametec.drfrench.model.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonExpandableAdapter extends BaseExpandableListAdapter implements ItemAdapter {

	/**
	 * Group positions follow this order; each unit appears once, and its list in lessonsByGroup is
	 * never empty. The map relies on Unit's equals and hashCode.
	 */
	private ArrayList<Unit> groups = new ArrayList<Unit>();
	private Map<Unit, List<Item>> lessonsByGroup = new HashMap<Unit, List<Item>>();
	private Context context;

	public LessonExpandableAdapter(Context context, List<Item> lessons) {
		this.context = context;
		for (Item lesson : lessons) {
			// E.g. items in units A, B, A give groups [A, B], with A holding the first and third
			// item.
			if (!groups.contains(lesson.getUnit())) {
				groups.add(lesson.getUnit());
				lessonsByGroup.put(lesson.getUnit(), new ArrayList<Item>());
			}
			lessonsByGroup.get(lesson.getUnit()).add(lesson);
		}

		// The preference is read once here, so a later change only affects adapters built
		// afterwards.
		accessibilityMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("lessonListAcessibility", false);

	}

	@Override
	public Item getLessonById(int lessonId) {
		// The probe carries only the id; contains and indexOf match it to the stored item through
		// Item equality, and the stored item is returned, not the probe.
		Item item = new Item();
		item.setId(lessonId);
		for (Unit myGroup : groups) {
			if (lessonsByGroup.get(myGroup).contains(item)) {
				return lessonsByGroup.get(myGroup).get(lessonsByGroup.get(myGroup).indexOf(item));
			}
		}

		// No group holds an item with that id.
		return null;
	}

	/**
	 * The argument is cast to int, dropping any high bits, and matched against Unit id through
	 * a probe Unit. Returns -1 when no group has that id.
	 */
	public int findGroupIndex(long groupId) {
		Unit unit = new Unit();
		unit.setId((int) groupId);
		if (groups.contains(unit)) {
			return groups.indexOf(unit);
		}
		return -1;
	}

	/**
	 * Sums item counts across all units, which is not the same as getGroupCount.
	 */
	public int countLessons() {
		int count = 0;
		for (Unit myGroup : groups) {
			count += lessonsByGroup.get(myGroup).size();
		}
		return count;
	}

	@Override
	public void removeLesson(int lessonId) {
		// Removes the first match only; if that empties its unit, the unit leaves both collections
		// and later group positions shift down by one. Nothing is notified here, so callers must
		// call notifyDataSetChanged.
		Item item = new Item();
		item.setId(lessonId);
		for (Unit myGroup : groups) {
			if (lessonsByGroup.get(myGroup).contains(item)) {
				lessonsByGroup.get(myGroup).remove(item);
				if (lessonsByGroup.get(myGroup).isEmpty()) {
					lessonsByGroup.remove(myGroup);
					groups.remove(myGroup);
				}
				// Leaving at once also avoids iterating groups after it may have been modified,
				// which would throw ConcurrentModificationException.
				break;
			}
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lessonsByGroup.get(groups.get(groupPosition)).get(childPosition);
	}

	private DataChangeListener listener;

	public void setListener(DataChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return ((Item) getChild(groupPosition, childPosition)).getId();
	}

	/**
	 * Field initializers run before the constructor body, so this false default does not overwrite
	 * the preference read there.
	 */
	boolean accessibilityMode = false;

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final Item item = (Item) getChild(groupPosition, childPosition);
		String childTitle = item.getDisplayName();

		// Only a fresh view gets the layout chosen by accessibilityMode; a recycled view keeps the
		// one it was inflated with.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (accessibilityMode) {
				convertView = infalInflater.inflate(R.layout.list_item_accessible, null);
			}
			else {
				convertView = infalInflater.inflate(R.layout.list_item, null);
			}
		}

		TextView lblListChild = (TextView) convertView.findViewById(R.id.lblLessonTitle);
		TextView lblListSubTitle = (TextView) convertView.findViewById(R.id.lblLessonInfo);

		// Listener, tag and menu are set again on every bind, so a recycled row acts for its
		// current item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LessonActivity.class);
				intent.putExtra("lessonId", item.getId());
				context.startActivity(intent);
			}
		});
		// The row's tag is the lesson id, so code holding only the view can tell which lesson it
		// shows.
		convertView.setTag(item.getId());
		convertView.setOnCreateContextMenuListener(new HomeworkContextMenu(context, this));

		// The display name is parsed as HTML, so markup in it is rendered, not shown literally.
		lblListChild.setText(Html.fromHtml(childTitle));
		lblListSubTitle.setText(item.getUnit().getTitle());

		DonutProgress mDonutProgress = (DonutProgress) convertView.findViewById(R.id.donut_progress);

		new DonutProgressBinder().bind(mDonutProgress, item, context);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return lessonsByGroup.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are unit ids, the same value findGroupIndex matches.
		return ((Unit) getGroup(groupPosition)).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Unit group = (Unit) getGroup(groupPosition);
		// The unit title fills the placeholder of the level format string.
		String headerTitle = String.format(context.getString(R.string.level), group.getTitle());
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (accessibilityMode) {
				convertView = infalInflater.inflate(R.layout.homework_list_group_accessible, null);
			}
			else {
				convertView = infalInflater.inflate(R.layout.homework_list_group, null);
			}
		}

		TextView lblListHeader = (TextView) convertView
			.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isListExpandable() {
		return true;
	}

	public interface DataChangeListener {
		public void onDataChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// The base call refreshes the list views first, and the listener hears about the change
		// afterwards.
		super.notifyDataSetChanged();

		if (listener != null) {
			listener.onDataChanged();
		}
	}
}
