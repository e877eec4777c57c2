/*
 * Runs the home screen: it fills in the user's name and phone from shared preferences and loads
 * recent orders into swipeable pages with a page indicator. It also checks a remote version file
 * and offers an update, and registers the user id as the push alias. Alias setting goes through
 * mHandler so that a timed-out attempt can be re-sent one minute later through the same path. Taps
 * on the menu views open other screens. When a screen launched for a result returns result code
 * 1000, this screen closes and the login screen opens.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.HomeViewPagerAdapter;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.Order;
import com.galdarix.liip.user.parse.Json2Order;
import com.galdarix.liip.user.service.PlaySoundService;
import com.galdarix.liip.user.service.UpdateService;
import com.galdarix.liip.user.view.PageControlView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页activity
 * 
 */
public class HomeActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private TextView mingzi_tv, dianhua_tv;
	private TextView fahuo_tv;
	private LinearLayout shouhuo_layout, fahuo_layout;
	private ViewPager viewPager;
	/**
	 * One inflated page per order that has materials; setViewPager fills it and onPageSelected
	 * reads its size for the indicator.
	 */
	private List<View> viewList = new ArrayList<View>();
	private TextView meiyoujilu_tv;
	private PageControlView zhishi_layout;
	private ProgressDialog progressDialog;
	private TextView gongzhongfuwu_tv,zaixianshangcheng_tv,gerenshezhi_tv,woyaozhaoche_tv,lishixiaoxi_tv;
	private OurApplication application = null;
	private static final String TAG = "JPush";
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Counts timeout retries of the home page request; nothing resets it, so the limit covers the
	 * whole life of this activity.
	 */
	private int homePageRetries = 0;// 首页超时重试次数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because every findViewById there depends on it;
		// initJPush runs after the views exist.
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.home_activity);
		startService(new Intent(HomeActivity.this,PlaySoundService.class));
		initView();
		initJPush();
	}

	/**
	 * 初始化推送服务
	 */
	private void initJPush() {
		// 初始化极光推送
		JPushInterface.init(getApplicationContext());
		setStyleBasic();
		// The alias is the stored user id, sent as the message object so the handler and the
		// delayed retry share one code path.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
				SharedPreferencesUtils.getUserId(getApplicationContext())));
	}
	
	/**
	 * 别名设置的异步回调
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 ends quietly, the timeout code schedules one delayed retry, and any other
			// code is only logged and never retried.
			switch (code) {
			case 0:
				logs = "Set alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 1000 * 60 is 60000 ms, one minute; when offline no retry is queued, so the alias
				// stays unset until the activity is created again.
				if (Utils.isOnline(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};
	
	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs the
	 * activity; only MSG_SET_ALIAS does any work.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Tags are passed as null and only the alias is set; the result comes back through
				// mAliasCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}

	};
	
	/**
	 * 设置推送样式
	 */
	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
		builder.notificationDefaults = Notification.DEFAULT_VIBRATE; // 设置为震动来提示
		// Registers this style under builder id 1 with the push library.
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	private void initView() {
		mingzi_tv = (TextView) findViewById(R.id.home_name_text);
		dianhua_tv = (TextView) findViewById(R.id.home_phone_text);
		fahuo_tv = (TextView) findViewById(R.id.home_fahuo_text);
		shouhuo_layout = (LinearLayout) findViewById(R.id.home_shouhuo_layout);
		fahuo_layout = (LinearLayout) findViewById(R.id.home_fahuo_layout);
		viewPager = (ViewPager) findViewById(R.id.home_pager);
		meiyoujilu_tv = (TextView) findViewById(R.id.home_no_record_text);
		zhishi_layout = (PageControlView) findViewById(R.id.viewGroup);
		gongzhongfuwu_tv = (TextView) findViewById(R.id.home_gongzhongfuwu_text);
		zaixianshangcheng_tv = (TextView) findViewById(R.id.home_zaixianshangcheng_text);
		gerenshezhi_tv = (TextView) findViewById(R.id.home_gerenshezhi_text);
		woyaozhaoche_tv = (TextView) findViewById(R.id.home_woyaozhaoche_text);
		lishixiaoxi_tv = (TextView) findViewById(R.id.home_lishixiaoxi_text);

		// Every clickable view shares this activity as its listener; onClick tells them apart by
		// view id.
		fahuo_tv.setOnClickListener(this);
		shouhuo_layout.setOnClickListener(this);
		fahuo_layout.setOnClickListener(this);
		gongzhongfuwu_tv.setOnClickListener(this);
		zaixianshangcheng_tv.setOnClickListener(this);
		gerenshezhi_tv.setOnClickListener(this);
		woyaozhaoche_tv.setOnClickListener(this);
		lishixiaoxi_tv.setOnClickListener(this);
		
		mingzi_tv.setText(SharedPreferencesUtils.getUserName(getApplicationContext()));
		dianhua_tv.setText(SharedPreferencesUtils.getPhoneNum(getApplicationContext()));
		
		// Created before any request so searchCertified can show and cancel it.
		progressDialog = new ProgressDialog(this);
		// The home page and version requests are queued independently, and their responses may
		// arrive in either order.
		getHomePageDetailForUser();
		// 检查版本更新
		checkVersion();
	}

	/**
	 * 获取首页信息
	 */
	private void getHomePageDetailForUser() {
		// If a put throws, the request is still sent with only the fields put before the failure;
		// a stored login context that is not valid JSON ends the body there.
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("sendStationId",
					SharedPreferencesUtils.getUserId(this));
			jsonRequest.put("phoneNum",
					SharedPreferencesUtils.getPhoneNum(this));
			jsonRequest.put("loginContext", new JSONObject(
					SharedPreferencesUtils.getLoginContext(this)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		JsonObjectRequest req = new JsonObjectRequest(
				"http://app.example:9001/liip_user/rest/order/getHomePageDetailForUser",
				jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("最近订单", response.toString());
						try {
							// Only a true success flag builds the pages; false leaves the layout
							// as inflated, with no message to the user.
							boolean success = response.getBoolean("success");
							if (success) {
								List<Order> orders = Json2Order
										.json2HomePage(response);
								setViewPager(orders);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.w("最近订单", error.toString());
						// Retries only on a timeout and while the activity is not finishing. The
						// post-increment lets counts 0, 1 and 2 through and stops at 3, so at most
						// three retries follow the first request.
						if (error.toString().contains("TimeoutError")
								&& !isFinishing() && homePageRetries++ < 3) {
							getHomePageDetailForUser();
						}
					}
				});
		// When offline a toast is shown and nothing is queued or retried.
		if (Utils.isOnline(HomeActivity.this)) {
			requestQueue.add(req);
		} else {
			Toast.makeText(HomeActivity.this, "网络未连接，请连接网络！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置ViewPager
	 */
	@SuppressWarnings("deprecation")
	protected void setViewPager(List<Order> orders) {
		List<Order> listOrders = new ArrayList<Order>();
		LayoutInflater lf = LayoutInflater.from(this);
		// Orders with an empty materials list get no page. For example, three orders where the
		// second has no materials give two pages, each added together with its order.
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).getMaterials().size() > 0) {
				View view = lf.inflate(R.layout.home_pager_view_item, null);
				viewList.add(view);
				listOrders.add(orders.get(i));
			}
		}
		// Zero pages show the no-record text, one page shows the pager without an indicator, and
		// two or more pages show both.
		if (viewList.size() == 0) {
			meiyoujilu_tv.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			zhishi_layout.setVisibility(View.GONE);
		} else {
			meiyoujilu_tv.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			if (viewList.size() == 1) {
				zhishi_layout.setVisibility(View.GONE);
			} else {
				zhishi_layout.setVisibility(View.VISIBLE);
			}
		}
		HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(this, viewList,
				listOrders);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// The indicator starts on page 0; onPageSelected moves it afterwards.
		zhishi_layout.setIndication(viewList.size(), 0);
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
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Only a stored certify value of "1" opens the shipping flow; any other value sends the
		// user to certification with a toast.
		case R.id.home_fahuo_text:
			if (SharedPreferencesUtils.getCertify(this)
					.equals("1")) {
				intent.setClass(this, DespatchingStepOneActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, CertificationActivity.class);
				startActivity(intent);
				Toast.makeText(getApplicationContext(),
						"尚未认证，请先认证！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.home_shouhuo_layout:
			intent.setClass(this, ReceivingCenterActivity.class);
			// Receiving passes which = 1 and despatching passes which = 2, so the target screens
			// get different extras.
			intent.putExtra("which", 1);
			startActivity(intent);
			break;
		case R.id.home_fahuo_layout:
			intent.setClass(this, DespatchingCenterActivity.class);
			intent.putExtra("which", 2);
			startActivity(intent);
			break;
		case R.id.home_gongzhongfuwu_text:
			intent.setClass(this, DriverInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.home_zaixianshangcheng_text:
			intent.setClass(this, RRSWebActivity.class);
			intent.putExtra("which", 2);
			startActivity(intent);
			break;
		case R.id.home_gerenshezhi_text:
			intent.setClass(this, SettingActivity.class);
			// These three screens are started with request code 1000; onActivityResult checks only
			// the result code.
			startActivityForResult(intent, 1000);
			break;
		case R.id.home_woyaozhaoche_text:
			intent.setClass(this, LookForCarActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.home_lishixiaoxi_text:
			intent.setClass(this, MessageActivity.class);
			startActivityForResult(intent, 1000);
			break;
		}

	}

	/**
	 * 版本检测更新
	 */
	private void checkVersion() {
		// Fetches the version file without a request body and compares it with the installed
		// package.
		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		JsonObjectRequest req = new JsonObjectRequest(
				"http://app.example/liip_user_version.json", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("版本更新", response.toString());
						try {
							PackageInfo packageInfo = getApplicationContext()
									.getPackageManager().getPackageInfo(
											getPackageName(), 0);
							int version = packageInfo.versionCode;
							int webVersion = response.getInt("version");
							// The dialog appears only when the server version is strictly greater,
							// e.g. 12 against an installed 11; equal or lower does nothing. A
							// missing key or a failed package lookup is caught and only printed.
							if (webVersion > version) {
								showUpdateDialog("http://203.0.113.10/LIIP_User.apk",
										response.getInt("enforce"),
										response.getString("content"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.w("版本更新", error.toString());
					}
				});
		if (Utils.isOnline(getApplicationContext())) {
			requestQueue.add(req);
		} else {
			Toast.makeText(getApplicationContext(), "网络未连接，请连接网络！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 弹出版本更新提示
	 */
	protected void showUpdateDialog(final String downloadPath,
			final int enforce, final String content) {
		// Not cancelable, so the user must pick a button. With enforce equal to 1, either button
		// closes this screen; any other value leaves it open.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("软件升级")
				.setMessage("本次更新内容\n" + content)
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(HomeActivity.this,
								UpdateService.class);
						updateIntent.putExtra("app_name", getResources()
								.getString(R.string.app_name));
						// UpdateService receives the app name and download path as extras.
						updateIntent.putExtra("path", downloadPath);
						startService(updateIntent);
						if (enforce == 1) {
							HomeActivity.this.finish();
						}
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (enforce == 1) {
									HomeActivity.this.finish();
								}
							}
						});
		alert.create().show();
	}

	/**
	 * 是否已认证
	 */
	private void searchCertified() {
		// Asks the server whether the user is certified. A result of 1 opens the shipping flow,
		// any other result opens certification, and a false success flag shows the server's error
		// message.
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("userId",
					SharedPreferencesUtils.getUserId(getApplicationContext()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		JsonObjectRequest req = new JsonObjectRequest(
				"http://app.example:9001/liip_user/rest/account/searchCertified",
				jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Cancelled first so the dialog closes even if reading the response
						// throws.
						progressDialog.cancel();
						Log.i("是否认证", response.toString());
						try {
							boolean success = response.getBoolean("success");
							if (success) {
								if (response.getInt("result") == 1) {
									Intent intent = new Intent();
									intent.setClass(HomeActivity.this,
											DespatchingStepOneActivity.class);
									startActivity(intent);

								} else {
									Intent intent = new Intent();
									intent.setClass(HomeActivity.this,
											CertificationActivity.class);
									startActivity(intent);
									Toast.makeText(getApplicationContext(),
											"尚未认证，请先认证！", Toast.LENGTH_SHORT)
											.show();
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
						Log.e("是否认证", error.toString());
						progressDialog.cancel();
						// Timeouts get their own message; every other failure shows the generic
						// retry message.
						if (error.toString().contains("TimeoutError")) {
							Toast.makeText(getApplicationContext(), "连接超时，请重新尝试",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
		if (Utils.isOnline(this)) {
			requestQueue.add(req);
			// The dialog is shown only when a request was actually queued, and each listener
			// cancels it.
			progressDialog.show();
		} else {
			Toast.makeText(this, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator in step with the swiped page, using the current page count.
		zhishi_layout.setIndication(viewList.size(), position);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1000 from any of the for-result screens closes home and opens login;
		// the request code is ignored.
		if (resultCode == 1000) {
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
}
