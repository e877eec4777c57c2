/*
 * Shows each string of an array as one row, for picking an option. getItem returns the string
 * itself and the index is the id. Rows are recycled through a holder kept in the view's tag, so
 * rebinding only sets text.
 */
package com.galdarix.liip.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.liip.user.R;

/**
 * 选择对话框的适配器
 */
public class ChooseAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 选项
	 */
	private String[] strs;

	public ChooseAdapter(Context context, String[] strs) {
		this.context = context;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		// An array's length never changes, so positions and ids stay in step for as long as this
		// adapter holds it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflation and the lookup happen only for a new row; the found TextView is cached in
			// the tag for later reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.reason_list_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.reason_item_name_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The text is rebound each time so a recycled row drops its previous option.
		viewHolder.name.setText(strs[position]);
		return convertView;
	}

	/**
	 * 缓存TextView引用的内部类
	 */
	private class ViewHolder {
		private TextView name;
	}
}
