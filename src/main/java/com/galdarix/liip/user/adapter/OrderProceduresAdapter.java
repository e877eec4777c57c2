/*
 * Shows an order's status history, one row per OrderStatusNode with its description and date, in
 * the list's own order with no sorting. Rows are recycled: a holder with both TextViews is stored
 * in the tag of each new row and reused when the list passes that view back.
 */
package com.galdarix.liip.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.model.OrderStatusNode;

import java.util.List;

/**
 * 订单状态节点的适配器
 */
public class OrderProceduresAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 订单状态节点
	 */
	private List<OrderStatusNode> nodes;

	public OrderProceduresAdapter(Context context, List<OrderStatusNode> nodes) {
		this.context = context;
		this.nodes = nodes;
	}

	@Override
	public int getCount() {
		// The row count follows the node list, and positions are indexes into it, so getItem and
		// getView resolve the same node.
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes.get(position);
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
			// Only new rows are inflated and looked up; recycled ones go straight to the rebinding
			// below.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_procedures_item, null);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.order_procedures_desc_text);
			viewHolder.date = (TextView) convertView.findViewById(R.id.order_procedures_date_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both fields are rewritten each time so a reused row never keeps text from an earlier
		// node.
		viewHolder.desc.setText(nodes.get(position).getDesc());
		viewHolder.date.setText(nodes.get(position).getDate());
		return convertView;
	}

	/**
	 * 缓存TextView引用的内部类
	 */
	private class ViewHolder {
		private TextView desc;
		private TextView date;
	}
}
