/*
 * Lists stored messages, one row per Msg, showing title, content and date exactly as they are
 * held, with no formatting. The three TextViews are looked up once per inflated row and cached in
 * a holder on the view's tag, so scrolling only rebinds text. The list is read live on every call,
 * so the caller must call notifyDataSetChanged after changing it.
 */
package com.galdarix.liip.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.model.Msg;

import java.util.List;

/**
 * 消息列表的适配器
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 消息数据
	 */
	private List<Msg> msgs;

	public MessageAdapter(Context context, List<Msg> msgs) {
		this.context = context;
		this.msgs = msgs;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// All three lookups happen only here, when a row is first created; recycled rows take
			// them from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.message_list_item_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.message_list_item_content);
			viewHolder.date = (TextView) convertView.findViewById(R.id.message_list_item_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind; skipping one would leave a recycled row showing
		// the previous message's value.
		viewHolder.title.setText(msgs.get(position).getTitle());
		viewHolder.content.setText(msgs.get(position).getContent());
		viewHolder.date.setText(msgs.get(position).getDate());
		return convertView;
	}

	/**
	 * 缓存TextView引用的内部类
	 */
	private class ViewHolder {
		private TextView title;
		private TextView content;
		private TextView date;
	}
}
