/*
 * Pages a ViewPager over a fixed list of prebuilt views, filling each page from the order at the
 * same index when it is attached. instantiateItem adds the page view to the container and returns
 * that same view as the key, which is why isViewFromObject compares by identity, and destroyItem
 * removes it again by position. orders must have at least as many entries as viewList, since every
 * page reads orders at its own index. Tapping a page opens the detail screen for its order.
 */
package com.galdarix.liip.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.model.Order;
import com.galdarix.liip.user.ui.CommodityDetailActivity;

import java.util.List;

/**
 * 主页面ViewPagerAdapter
 */
public class HomeViewPagerAdapter extends PagerAdapter {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 各个子页面list
     */
    private List<View> viewList;
    /**
     * 订单数据
     */
    private List<Order> orders;

    /**
     * 构造
     *
     * @param context  上下文
     * @param viewList 各个子页面list
     * @param orders   订单数据
     */
    public HomeViewPagerAdapter(Context context, List<View> viewList, List<Order> orders) {
        this.context = context;
        this.viewList = viewList;
        this.orders = orders;

    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view by position rather than through the key object; both refer to the
        // same view here.
        container.removeView(viewList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        container.addView(viewList.get(position));

        View view = viewList.get(position);
        TextView matnrName = (TextView) view.findViewById(R.id.home_page_item_name_text);
        TextView appointedDateTime = (TextView) view.findViewById(R.id.home_pager_item_appointedDateTime_text);
        TextView location = (TextView) view.findViewById(R.id.home_pager_item_location_text);
        TextView state = (TextView) view.findViewById(R.id.home_pager_item_state_text);

        // Only the first material's name is shown; with no materials the name view is left
        // untouched.
        if (orders.get(position).getMaterials().size() > 0)
            matnrName.setText(orders.get(position).getMaterials().get(0).getMatnrName());
        // The text "null" is shown as blank for the date, location and status fields.
        if (orders.get(position).getAppointedDateTime().equals("null")) {
            appointedDateTime.setText("");
        } else {
            appointedDateTime.setText(orders.get(position).getAppointedDateTime());
        }
        if (orders.get(position).getLocation().equals("null")) {
            location.setText("");
        } else {
            location.setText(orders.get(position).getLocation());
        }
        if (orders.get(position).getStatus().equals("null")) {
            state.setText("");
        } else {
            state.setText(orders.get(position).getStatus());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // position is final so the click handler can capture it.
                intent.putExtra("order", orders.get(position));
                context.startActivity(intent);

            }
        });

        return view;
    }
}
