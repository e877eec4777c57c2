/*
 * Feeds a list view with one level of a nested province, city and district tree held in a single
 * Addr list. The flag picks the level, and parentPos and childPos pick the path down to it, so the
 * same data can back three pickers. getCount, getItem and getView switch on the same flag and walk
 * the same path, so the row count matches the rows they read. The fields are only set in the
 * constructor, so showing another level means building a new adapter.
 */
package com.galdarix.liip.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.model.Addr;

import java.util.List;

/**
 * 省市区区适配器
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 地区列表数据
     */
    private List<Addr> addrs;
    /**
     * 上上级列表item点击索引
     */
    private int parentPos;
    /**
     * 上级列表item点击索引
     */
    private int childPos;
    /**
     * 显示哪一级地区（省级、市级、区级）
     */
    private int flag;

    /**
     * 构造
     *
     * @param context   上下文
     * @param addrs     地区列表数据
     * @param parentPos 上上级列表item点击索引
     * @param childPos  上级列表item点击索引
     * @param flag      显示哪一级地区（省级、市级、区级）
     */
    public CityListAdapter(Context context, List<Addr> addrs, int parentPos, int childPos, int flag) {

        this.context = context;

        this.addrs = addrs;

        this.parentPos = parentPos;
        this.childPos = childPos;
        this.flag = flag;

    }

    @Override
    public int getCount() {
        int count = 0;
        // flag 0 lists provinces, 1 lists the cities of province parentPos, and 2 lists the
        // districts of city childPos in that province. Any other flag gives zero rows.
        switch (flag) {
            case 0:
                count = addrs.size();
                break;
            case 1:
                count = addrs.get(parentPos).getCities().size();
                break;
            case 2:
                // childPos must be a valid index into the cities of that province.
                count = addrs.get(parentPos).getCities().get(childPos).getDists().size();
                break;
        }
        return count;
    }

    /**
     * Returns the Addr, city or district at this row; for example flag 1, parentPos 2, position 0
     * gives the first city of the third province, and an unknown flag gives null.
     */
    @Override
    public Object getItem(int position) {
        Object obj = null;
        switch (flag) {
            case 0:
                obj = addrs.get(position);
                break;
            case 1:
                obj = addrs.get(parentPos).getCities().get(position);
                break;
            case 2:
                obj = addrs.get(parentPos).getCities().get(childPos).getDists().get(position);
                break;
        }
        return obj;
    }

    /**
     * The row index doubles as the id, so ids shift whenever the list contents change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated once and its TextView cached in the tag; recycled rows reuse the
        // holder and skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.city_list_item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each level shows a different field: province name, city name or district name.
        switch (flag) {
            case 0:
                viewHolder.textView.setText(addrs.get(position).getProName());
                break;
            case 1:
                viewHolder.textView.setText(addrs.get(parentPos).getCities().get(position).getCityName());
                break;
            case 2:
                viewHolder.textView.setText(addrs.get(parentPos).getCities().get(childPos).getDists()
                        .get(position).getDistName());
                break;
        }

        return convertView;
    }

    /**
     * 缓存TextView引用的内部类
     */
    private class ViewHolder {
        private TextView textView;
    }
}
