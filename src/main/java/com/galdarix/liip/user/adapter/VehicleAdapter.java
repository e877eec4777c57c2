/*
 * Turns a list of vehicle records into rows of a list view, one row per record, each row showing
 * six text fields. The list view asks getCount for the size and calls getView for each visible
 * position. getView either builds a new row from the parking_list_item layout or reuses a row that
 * has scrolled off. Its text views are looked up only once per row and cached in a holder kept as
 * the row's tag.
 */
package com.galdarix.liip.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.model.VehicleModel;

import java.util.List;

public class VehicleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list itself is held, not a copy, so later changes to it appear once the list
	 * view redraws its rows.
	 */
	private List<VehicleModel> vehicleModels;

	public VehicleAdapter(Context context, List<VehicleModel> vehicleModels) {
		this.context = context;
		this.vehicleModels = vehicleModels;
	}

	@Override
	public int getCount() {
		return vehicleModels.size();
	}

	@Override
	public Object getItem(int position) {
		return vehicleModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.parking_list_item, null);
			holder.item_mingzi = (TextView) convertView
					.findViewById(R.id.parking_item_name);
			holder.item_chepaihao = (TextView) convertView
					.findViewById(R.id.parking_item_carno);
			holder.item_dianhua = (TextView) convertView
					.findViewById(R.id.parking_item_cartel);
			holder.item_chexing = (TextView) convertView
					.findViewById(R.id.parking_item_carmodel);
			holder.item_fangliang = (TextView) convertView
					.findViewById(R.id.parking_item_carvolume);
			holder.item_quyue = (TextView) convertView
					.findViewById(R.id.parking_item_carplace);

			// The tag keeps the holder with the row, so when this row comes back as convertView
			// the six findViewById lookups are skipped.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Every field is set on every call, reused rows included, so no text from the vehicle
		// previously shown in a recycled row remains.
		holder.item_mingzi.setText(vehicleModels.get(position).getDriverName());
		holder.item_chepaihao
				.setText(vehicleModels.get(position).getCarNo());
		holder.item_dianhua.setText(vehicleModels.get(position)
				.getDriverLink());
		holder.item_chexing.setText(vehicleModels.get(position)
				.getVehicleModel());
		holder.item_fangliang.setText(vehicleModels.get(position)
				.getNormCapacity());
		holder.item_quyue.setText(vehicleModels.get(position)
				.getCity());
		return convertView;
	}

	private class ViewHolder {
		private TextView item_mingzi, item_chepaihao, item_dianhua,
				item_chexing, item_fangliang, item_quyue;
	}

}
