/*
 * Lists the materials of one Order passed in through the "order" serializable extra, with a count
 * header and one row per material. The inner ListAdapter reads order.getMaterials() on every call
 * instead of keeping its own copy. For that reason order must be set before initView builds the
 * adapter.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.model.Order;

/**
 *LIIP_USER
 * 商品详情Activity
 */

public class CommodityDetailActivity extends Activity implements View.OnClickListener{
	
	
	private Button fanhui_btn;
	private TextView shuliang_tv;
	private ListView listView;

	private Order order;
	
	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		application = (OurApplication) getApplication();
		application.addActivity(this);
		
		setContentView(R.layout.commodity_detail_activity);
		
		// A missing extra leaves order null, and initView then throws at its first
		// order.getMaterials() call.
		order = (Order) getIntent().getSerializableExtra("order");
		
		initView();
		
	}
	
	private void initView() {
		fanhui_btn = (Button) findViewById(R.id.commodity_back_btn);
		shuliang_tv = (TextView) findViewById(R.id.commodity_count_text);
		listView = (ListView) findViewById(R.id.commodity_list);
		
		// The header embeds the material count, so three materials give "总共有3件商品".
		shuliang_tv.setText("总共有" + order.getMaterials().size() + "件商品");
		listView.setAdapter(new ListAdapter());
		
		fanhui_btn.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.commodity_back_btn:
			finish();
			break;
		}
		
	}
	
	/**
	 * Positions map one to one onto the materials list, and each item id is simply its position.
	 */
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return order.getMaterials().size();
		}

		@Override
		public Object getItem(int position) {
			return order.getMaterials().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh row is inflated for every position with no parent view, so convertView is
			// never reused and the row root's layout params are not resolved against the list.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.commodity_list_item, null);
					
			TextView matnrName = (TextView) view.findViewById(R.id.commodity_matnrName_text);
			TextView kwert = (TextView) view.findViewById(R.id.commodity_kwert_text);
			TextView kwmeng = (TextView) view.findViewById(R.id.commodity_kwmeng_text);
			TextView orderItemId = (TextView) view.findViewById(R.id.commodity_orderItemId_text);
			
			matnrName.setText(order.getMaterials().get(position).getMatnrName());
			// Appends the 元 suffix to the price, so a kwert of 12.5 shows as "12.5元".
			kwert.setText(order.getMaterials().get(position).getKwert() + "元");
			kwmeng.setText(order.getMaterials().get(position).getKwmeng());
			orderItemId.setText(order.getMaterials().get(position).getOrderItemId());
			
			return view;
		}
		
	}

	
	
}
