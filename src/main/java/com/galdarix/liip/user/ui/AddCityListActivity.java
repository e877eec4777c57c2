/*
 * Shows provinces as expandable groups with their cities as children. The whole tree is loaded
 * once from the raw city resource through CityListActivity.getFromRaw and Json2City. Tapping a
 * city ends the activity and returns that City object to the caller with result code 2001. The
 * inner adapter reads the same addrs list as the click handler, so group and child positions map
 * straight to indexes in it.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.model.Addr;
import com.galdarix.liip.user.parse.Json2City;

import java.util.List;

/**
 *LIIP_USER
 * 添加城市Activity：省份为组，城市为子项，点选城市后返回
 */

public class AddCityListActivity extends Activity implements ExpandableListView.OnChildClickListener{

	private ExpandableListView listView;
	private List<Addr> addrs;
	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.add_city_list_activity);

		listView = (ExpandableListView) findViewById(R.id.city_list);
		// Parsing runs on the main thread before the adapter is attached; addrs must be set first
		// because every count in the adapter reads it.
		addrs = Json2City.json2City(CityListActivity.getFromRaw(this));
		listView.setAdapter(new CityAdapter());
		listView.setOnChildClickListener(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent intent = new Intent();
		// City is Serializable, so putExtra stores the whole object, districts included.
		intent.putExtra("city", addrs.get(groupPosition).getCities().get(childPosition));
		// 2001 is passed as the result code; the caller tells this result apart by that value.
		setResult(2001, intent);
		finish();
		// Returning true marks the click as handled.
		return true;
	}

	private class CityAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return addrs.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each province needs a non-null city list, or this count throws.
			return addrs.get(groupPosition).getCities().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return addrs.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return addrs.get(groupPosition).getCities().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions serve as ids, and hasStableIds below returns false to match.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The row is inflated with the parent but not attached, so the layout's own
				// parameters are kept; with no holder, the TextView is looked up on every bind.
				convertView = getLayoutInflater().inflate(R.layout.city_group_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.city_group_item_text))
					.setText(addrs.get(groupPosition).getProName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.city_child_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.city_child_item_text))
					.setText(addrs.get(groupPosition).getCities().get(childPosition).getCityName());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable, or onChildClick is never delivered.
			return true;
		}

	}

}
