/*
 * Feeds a list with one row per City, showing only the city name. Each row is inflated once, and
 * its TextView is kept in a holder stored as the view's tag. A recycled row is rebound by setting
 * text only. The list is kept as the same object the caller passed in.
 */
package com.galdarix.liip.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.model.City;

import java.util.List;

/**
 * 已添加城市的适配器（最后一行是“添加城市”）
 */
public class AddCityListAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 城市列表，由调用方增删后 notifyDataSetChanged
	 */
	private List<City> cities;

	public AddCityListAdapter(Context context, List<City> cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows its slot, not its city, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A new row is built only when there is no view to recycle; the TextView lookup is
			// done once here and cached in the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.peizhi_city_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.peizhi_city_item_text);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view already carries the holder set above, so no lookup is repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call, because a recycled row still shows the name from its last
		// position.
		viewHolder.name.setText(cities.get(position).getCityName());
		return convertView;
	}

	/**
	 * 缓存TextView引用的内部类
	 */
	private class ViewHolder {
		private TextView name;
	}
}
