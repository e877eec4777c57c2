/*
 * Shows the saved vehicles as list rows, each with plate number, driver name and driver contact
 * taken from one VehicleModel. The list is kept by reference, so later changes to it show only
 * after the host calls notifyDataSetChanged.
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

/**
 * 常用车辆的适配器
 */
public class DriverListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 常用车辆数据
     */
    private List<VehicleModel> vehicleModels;

    /**
     * 构造
     *
     * @param context       上下文
     * @param vehicleModels 司机列表数据
     */
    public DriverListAdapter(Context context, List<VehicleModel> vehicleModels) {
        this.context = context;
        this.vehicleModels = vehicleModels;
    }

    /**
     * The row count is the size of the vehicle list at call time.
     */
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
        ViewHolder viewHolder;
        // The first time a row is built its three TextViews are looked up and kept in a ViewHolder
        // tag; recycled rows read them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.driver_list_item, null);
            viewHolder.carno = (TextView) convertView.findViewById(R.id.drivers_carno_text);
            viewHolder.name = (TextView) convertView.findViewById(R.id.drivers_name_text);
            viewHolder.tel = (TextView) convertView.findViewById(R.id.drivers_tel_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on every call, so a recycled row never keeps text from its
        // earlier vehicle.
        viewHolder.carno.setText(vehicleModels.get(position).getCarNo());
        viewHolder.name.setText(vehicleModels.get(position).getDriverName());
        viewHolder.tel.setText(vehicleModels.get(position).getDriverLink());

        return convertView;
    }

    /**
     * 缓存TextView引用的内部类
     */
    private class ViewHolder {
        private TextView carno;
        private TextView name;
        private TextView tel;
    }
}
