/*
 * Shows one order on a map together with its driver. onCreate reads the serialized Order extra,
 * sets up the map and fills the order text views, then posts the order's tracking bill id to the
 * server. The response fills the driver panel and then does one of two things. If the driver's GPS
 * point is present, the map is centered on a marker there. If the point is absent or the request
 * fails, the activity registers itself as the map's location source, so the map starts device
 * positioning through activate and onLocationChanged. deactivate, called from onDestroy, stops
 * that positioning.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMapActivity extends Activity implements OnClickListener,
		LocationSource, AMapLocationListener {

	private OurApplication application = null;

	private MapView mapView;
	private AMap aMap;

	private Button back_btn;// 返回
	private FrameLayout panelContentLayout;
	private LinearLayout panelHandleLayout;
	/**
	 * Tracks whether the collapsible driver panel content is visible; it starts false, so the
	 * first tap on the handle shows the content.
	 */
	private boolean isShowing = false;

	private TextView matnrname_tv;// 货物名称
	private TextView bstkd_tv;// 订单号
	private TextView peisong_dizhi_tv;// 配送地址
	private TextView shouhuo_dizhi_tv;// 收货地址
	private TextView qianshou_shijian_tv;// 签收时间
	private TextView zhuangtai_tv;// 订单状态
	private FrameLayout pinglun_layout;
	private Button pinglun_btn;

	private TextView sijiming_tv;// 司机名
	private TextView chepaihao_tv;// 车牌号
	private RatingBar siji_xingji_ratingbar;// 司机星级
	private TextView siji_dingdan_shuliang_tv;// 司机单数
	private ImageView dianhua_btn;// 电话按钮
	/**
	 * Set only when the server returns a phone number, in the same step that gives the call button
	 * its click listener.
	 */
	private String dianhuahaoma;// 电话号码

	/**
	 * Callback handed over by the map in activate and cleared in deactivate; onLocationChanged
	 * forwards fixes only while it is set.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private ProgressDialog progressDialog;
	/**
	 * Deserialized from the "order" extra in onCreate; initView and onClick read it without a null
	 * check, so the starting intent must carry it.
	 */
	private Order order;// 接收Order对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.order_map_activity);
		order = (Order) getIntent().getSerializableExtra("order");

		// 获取初始化地图
		mapView = (MapView) findViewById(R.id.map);
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		// The MapView must receive the activity's lifecycle calls, here and in onResume, onPause
		// and onDestroy, to create, draw and release the map.
		mapView.onCreate(savedInstanceState);
		// Created before initView because getDriverInfo shows it and both response listeners
		// cancel it.
		progressDialog = new ProgressDialog(OrderMapActivity.this);
		initView();
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.order_map_back_btn);
		panelContentLayout = (FrameLayout) findViewById(R.id.panelContent);
		panelHandleLayout = (LinearLayout) findViewById(R.id.panelHandle);

		matnrname_tv = (TextView) findViewById(R.id.order_map_matnrName_text);
		bstkd_tv = (TextView) findViewById(R.id.order_map_bstkd_text);
		peisong_dizhi_tv = (TextView) findViewById(R.id.order_map_peisong_text);
		shouhuo_dizhi_tv = (TextView) findViewById(R.id.order_map_location_text);
		qianshou_shijian_tv = (TextView) findViewById(R.id.order_map_signtime_text);
		zhuangtai_tv = (TextView) findViewById(R.id.order_map_state_text);
		pinglun_layout = (FrameLayout) findViewById(R.id.order_comment_layout);
		pinglun_btn = (Button) findViewById(R.id.order_comment_btn);

		sijiming_tv = (TextView) findViewById(R.id.order_map_driver_name_text);
		chepaihao_tv = (TextView) findViewById(R.id.order_map_driver_num_text);
		siji_xingji_ratingbar = (RatingBar) findViewById(R.id.order_map_driver_ratingbar);
		siji_dingdan_shuliang_tv = (TextView) findViewById(R.id.order_map_driver_order_count_text);
		dianhua_btn = (ImageView) findViewById(R.id.driver_phone);

		back_btn.setOnClickListener(this);
		panelHandleLayout.setOnClickListener(this);
		// 填充数据
		matnrname_tv.setText(order.getMaterials().get(0).getMatnrName());// 货物名称
		bstkd_tv.setText(order.getBstkd());// 订单号
		peisong_dizhi_tv.setText(order.getFhAddress());// 配送地址
		shouhuo_dizhi_tv.setText(order.getLocation());// 收货地址
		qianshou_shijian_tv.setText(order.getSignDateTime());// 签收时间
		zhuangtai_tv.setText(order.getStatus());// 订单状态
		// The comment area appears only for the completed status literal, and the button is
		// labelled with the evaluation text.
		if (order.getStatus().equals("已完成")) {
			pinglun_layout.setVisibility(View.VISIBLE);
			pinglun_btn.setText(order.getEvaluation());
		} else {
			pinglun_layout.setVisibility(View.GONE);
		}
		// 如果已评论，那么不能再点击评论
		if (order.getEvaluation().equals("null")) {
			pinglun_btn.setOnClickListener(this);
		}
		// 获取司机信息
		getDriverInfo();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// 通过aMap对象设置一些amap的属性
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// Sets the starting zoom to 15; a driver response with coordinates later replaces it with
		// zoom 18.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
	}

	/**
	 * 获取司机信息
	 */
	private void getDriverInfo() {
		JSONObject jsonRequest = new JSONObject();
		try {
			// If this put fails, the exception is only printed and the request still goes out with
			// an empty body.
			jsonRequest.put("trackingBillId", order.getTrackingBillId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		JsonObjectRequest req = new JsonObjectRequest(
				"http://server.example:9001/liip_user/rest/order/getDriverInfoForUserByTrackingBillId",
				jsonRequest, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("司机信息", response.toString());
						progressDialog.cancel();
						try {
							boolean result = response.getBoolean("success");
							// Android's org.json getString turns a JSON null into the text "null",
							// so each optional field below is compared against that string before
							// use.
							if (result == true) {
								sijiming_tv.setText(response.getJSONObject(
										"result").getString("driverName"));// 司机名
								chepaihao_tv.setText(response.getJSONObject(
										"result").getString("carNo"));// 车牌号
								if (!response.getJSONObject("result")
										.getString("stars").equals("null")) {
									// stars comes as a string and is parsed to a float for the
									// rating bar; when it is "null" the bar keeps its layout
									// default.
									siji_xingji_ratingbar.setRating(Float
											.parseFloat(response.getJSONObject(
													"result").getString(
													"stars")));
								}
								if (response.getJSONObject("result")
										.getString("monthOrder").equals("null")) {
									siji_dingdan_shuliang_tv
											.setVisibility(View.GONE);
								} else {
									siji_dingdan_shuliang_tv.setText(response
											.getJSONObject("result")
											.getString("monthOrder") + "单");// 司机单数
								}
								if (!response.getJSONObject("result")
										.getString("phoneNum").equals("null")) {
									dianhua_btn
											.setOnClickListener(OrderMapActivity.this);
									dianhuahaoma = response.getJSONObject(
											"result").getString("phoneNum");// 司机电话号码
								}
								// Both coordinates must be present. For example, with latitude
								// 31.2 and longitude 121.5 the camera centers there at zoom 18
								// with a 30 degree tilt and bearing 0, and a non-draggable marker
								// is placed on the same point.
								if (!response.getJSONObject("result")
										.getJSONObject("position")
										.getString("gpsLng").equals("null")
										&& !response.getJSONObject("result")
												.getJSONObject("position")
												.getString("gpsLat")
												.equals("null")) {
									// 地图移动到司机所在位置
									LatLng latLng = new LatLng(response
											.getJSONObject("result")
											.getJSONObject("position")
											.getDouble("gpsLat"), response
											.getJSONObject("result")
											.getJSONObject("position")
											.getDouble("gpsLng"));

									aMap.moveCamera(CameraUpdateFactory
											.newCameraPosition(new CameraPosition(
													latLng, 18f, 30f, 0)));
									// 添加标注点
									MarkerOptions markerOptions = new MarkerOptions();
									markerOptions.position(latLng);
									markerOptions
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.location_marker));// 设置标注点的图标
									markerOptions.draggable(false);// 不允许拖动
									aMap.addMarker(markerOptions);

								} else {
									// Without driver coordinates the map falls back to the
									// device's own position: registering this activity makes the
									// map call activate, which starts location requests.
									aMap.setLocationSource(OrderMapActivity.this);// 设置定位监听
								}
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
						Log.e("司机信息", error.toString());
						progressDialog.cancel();
						// A failed request takes the same fallback, so the map still shows the
						// user's position.
						aMap.setLocationSource(OrderMapActivity.this);// 设置定位监听
					}
				});
		// When offline, nothing is queued and the dialog is not shown, so the driver panel stays
		// unfilled and no location source is set.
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
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and releases the manager before the map view is destroyed; when
		// activate never ran it only clears the fields.
		deactivate();// 停止定位
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_map_back_btn:// 返回按钮
			finish();
			break;
		case R.id.panelHandle:// 司机信息折叠效果
			if (isShowing == true) {
				panelContentLayout.setVisibility(View.GONE);
			} else {
				panelContentLayout.setVisibility(View.VISIBLE);
			}
			// Flips the flag after the visibility change, so taps alternate: the first shows the
			// content and the second hides it.
			isShowing = isShowing ? false : true;
			break;
		case R.id.driver_phone:// 拨打电话
			// Places the call directly with the number from the driver response, which requires
			// the call-phone permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + dianhuahaoma));
			startActivity(intent);
			break;
		case R.id.order_comment_btn:// 评论
			Intent comment = new Intent(this, OrderEvaluationPublishActivity.class);
			comment.putExtra("order", order);
			// Passes on the caller's "which" extra, defaulting to 0 when absent, along with the
			// order.
			comment.putExtra("which", getIntent().getIntExtra("which", 0));
			startActivity(comment);
			break;

		default:
			break;
		}
	}

	/**
	 * The four empty callbacks are required by the Android LocationListener that
	 * AMapLocationListener extends; fixes arrive through the AMapLocation overload instead.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			// Error code 0 marks a successful fix; other fixes are dropped, so the location dot
			// moves only on valid positions.
			if (aLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created once; a repeated activate only swaps the listener.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(OrderMapActivity.this);
			// 参数依次为定位provider、时间间隔、距离间隔(米)、定位监听者
			mAMapLocationManager.requestLocationData(
					"lbs", -1, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

}
