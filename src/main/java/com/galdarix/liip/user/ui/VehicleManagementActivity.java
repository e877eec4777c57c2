/*
 * Shows the vehicles in the current user's parking lot as a list and lets the user add or remove
 * them. onResume calls requestMyVehicleModels every time the screen comes back. That method posts
 * the stored user id with Volley and, on success, replaces vehicleModels and the adapter. The add
 * button opens VehicleListActivity for a result, and onActivityResult puts the returned vehicles
 * at the front of the list. A long press asks for confirmation, then removeVehicle posts the
 * deletion and drops the row locally once the server reports success; one ProgressDialog serves
 * both requests.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.VehicleAdapter;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.VehicleModel;
import com.galdarix.liip.user.parse.Json2Vehicles;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我管理的停车场中的车辆列表
 * 
 */
public class VehicleManagementActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private Button fanhui_btn; // 返回按钮
	private Button xinzeng_btn; // 新增按钮
	private ProgressDialog progressDialog;
	private PullToRefreshListView mPullToRefreshListView; // 滑动列表控件
	private ListView listView; // 滑动列表
	/**
	 * Null until the first successful load, which onActivityResult checks; removeVehicle uses it
	 * unchecked because it is only reached from a row of an already loaded list.
	 */
	private VehicleAdapter adapter;
	private int currentPage; // 列表当前页
	private int pageSize; // 列表每页记录数
	private OurApplication application = null;
	/**
	 * Backs the adapter; the list position of a row is its index here plus one, and each
	 * successful load swaps in a new list object.
	 */
	private List<VehicleModel> vehicleModels = new ArrayList<VehicleModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this); // 添加Activity到容器中
		setContentView(R.layout.vehicle_management_activity);
		currentPage = 1;
		pageSize = 20;
		initView();
	}

	private void initView() {
		fanhui_btn = (Button) findViewById(R.id.vehicle_management_back_btn);
		xinzeng_btn = (Button) findViewById(R.id.vehicle_management_add_btn);
		fanhui_btn.setOnClickListener(this);
		xinzeng_btn.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.vehicle_management_list);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		listView.setOnItemLongClickListener(this);
		// With the mode DISABLED, pull gestures do not trigger onPullDownToRefresh or
		// onPullUpToRefresh, so the list is refreshed only through onResume.
		mPullToRefreshListView.setMode(PullToRefreshListView.Mode.DISABLED);
	}

	/**
	 * 获取我的停车场中的车辆
	 */
	private void requestMyVehicleModels() {
		JSONObject jsonRequest = new JSONObject();
		try {
			// The server looks up vehicles by the user id kept in shared preferences; if put
			// throws, the exception is only printed and the request goes out without the key.
			jsonRequest.put("userId", SharedPreferencesUtils.getUserId(this));
				
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		JsonObjectRequest req = new JsonObjectRequest("http://server.example:9001"
				+ "/liip_user/rest/account/searchAccountVehicleByAccoutId",
				jsonRequest, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("我的停车场车辆列表", response.toString());
						// Ends the refresh indicator and hides the dialog before parsing, so both
						// happen even when success is false or parsing throws.
						mPullToRefreshListView.onRefreshComplete();
						progressDialog.cancel();
						try {
							boolean success = response.getBoolean("success");
							if (success) {
								// Replaces the list and the adapter rather than updating them, so
								// rows added earlier by onActivityResult remain only if the server
								// returns them.
								vehicleModels = Json2Vehicles
										.json2MyVehicles(response);
								adapter = new VehicleAdapter(
										getApplicationContext(), vehicleModels);
								listView.setAdapter(adapter);
							} else {
								// On failure the server's errorMessages text is shown and the list
								// on screen stays as it was.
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
						mPullToRefreshListView.onRefreshComplete();
						Log.e("我的停车场车辆列表", error.toString());
						progressDialog.cancel();
					}

				});
		// When offline the built request is dropped and only a toast is shown; the dialog is not
		// opened, so nothing needs cancelling.
		if (Utils.isOnline(this)) {
			requestQueue.add(req);
			progressDialog.show();
		} else {
			Toast.makeText(VehicleManagementActivity.this, "网络未连接，请连接网络！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return to the screen, including after
		// VehicleListActivity finishes.
		requestMyVehicleModels();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.vehicle_management_back_btn: //返回
			finish();
			break;
		case R.id.vehicle_management_add_btn: // 新增
			intent.setClass(this, VehicleListActivity.class);
			// onActivityResult reacts to a result code of 2100, whatever the request code.
			startActivityForResult(intent, 2100);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2100) {
			@SuppressWarnings("unchecked")
			List<VehicleModel> models = (List<VehicleModel>) data.getExtras().getSerializable("vehicle_item");
			if(models != null && models.size() > 0){
				// New vehicles go to the front of the list; adapter is set only after the first
				// successful load, and the reload in onResume shows them if there was none.
				vehicleModels.addAll(0, models);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances the page counter and reloads; reached only if the list mode allows pulling from
		// the end.
		currentPage++;
		requestMyVehicleModels();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Keeps the raw list position, because removeVehicle applies the minus-one offset itself.
		final int p = position;
		// Position minus one indexes vehicleModels, which assumes one row ahead of the data:
		// position 1 gives index 0.
		final VehicleModel model = vehicleModels.get(position - 1);
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否把司机[" + model.getDriverName() + "]从我的停车场中移除?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeVehicle(p);
					}
				}).setNegativeButton("否", null).show();
		// Returns false, so the long press is not reported as consumed.
		return false;
	}

	/**
	 * 删除我的停车场中的车辆信息
	 */
	private void removeVehicle(final int position) {
		// Same offset as in onItemLongClick: position 3 removes vehicleModels index 2.
		final int p = position - 1;
		VehicleModel vehicleModel = vehicleModels.get(p);
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("userId", SharedPreferencesUtils.getUserId(this));
			// The server identifies the record to drop by the user id together with the vehicle
			// id.
			jsonRequest.put("vehicleId", vehicleModel.getVehicleId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		JsonObjectRequest req = new JsonObjectRequest("http://server.example:9001"
				+ "/liip_user/rest/account/defunctAccountVehicle", jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("删除我的停车场中的车辆", response.toString());
						progressDialog.cancel();
						try {
							boolean success = response.getBoolean("success");
							if (success) {
								// The local row is removed only after the server confirms, at the
								// index captured when the request was built.
								vehicleModels.remove(p);
								adapter.notifyDataSetChanged();
								Toast.makeText(getApplicationContext(), "操作成功！",
										Toast.LENGTH_SHORT).show();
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
						progressDialog.cancel();
						Log.e("删除我的停车场中的车辆", error.toString());
					}

				});
		if (Utils.isOnline(this)) {
			progressDialog.show();
			requestQueue.add(req);
		} else {
			Toast.makeText(VehicleManagementActivity.this, "网络未连接，请连接网络！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
