/*
 * Lists the status history of one order. onCreate reads the serialized Order extra, and initView
 * requests the status nodes for its order number, sending the stored login context along. Each
 * element of the returned result array becomes an OrderStatusNode with a description and a date.
 * The filled list is handed to a new OrderProceduresAdapter on the ListView. A progress dialog
 * covers the request, and either listener cancels it.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.OrderProceduresAdapter;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.Order;
import com.galdarix.liip.user.model.OrderStatusNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderProceduresActivity extends Activity implements
		OnClickListener {

	private OurApplication application = null;

	private Order order;// 接收Order对象

	private Button back_btn;
	private ListView listView;
	/**
	 * Accumulates nodes across responses and is not cleared anywhere here, so a second response
	 * would append to the earlier entries.
	 */
	private List<OrderStatusNode> nodes = new ArrayList<OrderStatusNode>();
	private OrderProceduresAdapter adapter;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.order_flow_path_activity);
		order = (Order) getIntent().getSerializableExtra("order");

		progressDialog = new ProgressDialog(OrderProceduresActivity.this);

		initView();
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.order_procedures_back_btn);
		listView = (ListView) findViewById(R.id.order_procedures_list);

		back_btn.setOnClickListener(this);

		getOrderStatusNode();
	}

	/**
	 * 获取订单状态节点数据
	 */
	private void getOrderStatusNode() {
		JSONObject jsonRequest = new JSONObject();
		try {
			// The stored login context is parsed as JSON; if parsing fails, the catch also skips
			// the bstkd put, so the request carries neither field.
			jsonRequest.put("loginContext", new JSONObject(SharedPreferencesUtils.getLoginContext(OrderProceduresActivity.this)));
			jsonRequest.put("bstkd", order.getBstkd());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		JsonObjectRequest req = new JsonObjectRequest(
				"http://server.example:9001/liip_user/rest/order/getOrderStatusNode", jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						progressDialog.cancel();
						Log.i("订单状态节点", response.toString());
						try {
							boolean result = response.getBoolean("success");
							if (result == true) {
								JSONArray result_array = response
										.getJSONArray("result");
								// Nodes are added in the order the array gives them; an empty
								// array yields an adapter over an empty list.
								for (int i = 0; i < result_array.length(); i++) {
									JSONObject js = (JSONObject) result_array
											.opt(i);
									OrderStatusNode orderStatusNode = new OrderStatusNode();
									orderStatusNode.setDesc(js
											.getString("statusDesc"));// 订单状态
									orderStatusNode.setDate(js
											.getString("operateDate"));// 订单操作日期
									nodes.add(orderStatusNode);
								}
								// The adapter is built after the loop, once every node from this
								// response is in the list.
								adapter = new OrderProceduresAdapter(
										OrderProceduresActivity.this, nodes);
								listView.setAdapter(adapter);

							} else {
								Toast.makeText(getApplicationContext(),
										response.getString("errorMessages"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("订单状态节点", error.toString());
						progressDialog.cancel();
					}
				});
		// When offline, nothing is sent, no dialog appears and the list stays empty.
		if (Utils.isOnline(this)) {
			requestQueue.add(req);
			progressDialog.show();
		} else {
			Toast.makeText(this, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
		}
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
		case R.id.order_procedures_back_btn:// 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

}
