/*
 * Login screen that fills in the stored phone number, and the stored password when remember is on,
 * each time it resumes, then posts the credentials as JSON through the shared Volley queue along
 * with a device id and the app version. On success it saves the user fields from the result
 * object, opens HomeActivity and finishes; on failure it shows a toast. The remember checkbox
 * writes its state to preferences at once, so the next onResume reads back the latest choice. The
 * progress dialog built in initView is shown only when a request is queued, and both listeners
 * cancel it.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登陆界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private EditText phone_et, pwd_et;
	private Button ok_btn, register_btn;
	private CheckBox remember_cb;
	private TextView forget_pwd_tv, version_tv;

	private OurApplication application = null;

	private ProgressDialog dialog;

	/**
	 * Set by loginMethod before each request; falls back to the software version and can still be
	 * null.
	 */
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.login_activity);
		// Must run before onResume, which writes into phone_et, remember_cb and pwd_et.
		initView();
	}

	private void initView() {
		phone_et = (EditText) findViewById(R.id.login_phone_input_edit);
		pwd_et = (EditText) findViewById(R.id.login_pwd_input_edit);
		ok_btn = (Button) findViewById(R.id.login_ok_btn);
		remember_cb = (CheckBox) findViewById(R.id.login_remember_checkbox);
		forget_pwd_tv = (TextView) findViewById(R.id.login_forget_pwd_text);
		register_btn = (Button) findViewById(R.id.login_register_btn);
		version_tv = (TextView) findViewById(R.id.login_version_text);

		ok_btn.setOnClickListener(this);
		forget_pwd_tv.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		remember_cb.setOnCheckedChangeListener(this);

		try {
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = packageInfo.versionName;
			// Label reads "V" plus versionName, e.g. "V1.2" for versionName "1.2"; if the package
			// lookup fails the label keeps its layout text.
			version_tv.setText("V" + version);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// One dialog is reused for every login attempt.
		dialog = new ProgressDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 加载用户名
		phone_et.setText(SharedPreferencesUtils
				.getPhoneNum(getApplicationContext()));
		// 加载用户是否勾选了记住密码
		remember_cb.setChecked(SharedPreferencesUtils
				.getRememberPwd(getApplicationContext()));
		// 加载用户密码
		if (SharedPreferencesUtils.getRememberPwd(getApplicationContext())) {
			// The password is restored only when the remember flag is true; otherwise the field
			// keeps whatever text it already holds.
			pwd_et.setText(SharedPreferencesUtils
					.getPwd(getApplicationContext()));
		}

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
		// Used only by the two navigation branches; the login branch ignores it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_ok_btn:
			loginMethod();
			break;
		case R.id.login_forget_pwd_text:
			intent.setClass(this, PasswordModifyActivity.class);
			startActivity(intent);
			break;
		case R.id.login_register_btn:
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void loginMethod() {
		// 获取IMEI码
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may give null or an empty string, which triggers the fallback below.
		imei = tm.getDeviceId();
		// 如果imei为空，则获取软件版本
		if (imei == null || imei.equals("")) {
			imei = tm.getDeviceSoftwareVersion();
		}
		// String.valueOf turns a null id into "null" so Log never receives a null message.
		Log.i("imei", String.valueOf(imei));
		String version = "";
		try {
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
			// The version is read again on each login and also refreshes the label; it stays "" if
			// the lookup fails.
			version_tv.setText("V" + version);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String url = "http://api.example:9001/liip_user/rest/account/loginByPhoneV2";
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phone_et.getText().toString());
		map.put("passWord", pwd_et.getText().toString());
		map.put("roleTyp", "2");
		map.put("version", version);
		map.put("devInfo", imei);
		JSONObject jsonRequest = new JSONObject(map);

		// The queue comes from OurApplication rather than being created per request.
		final RequestQueue requestQueue = OurApplication.getRequestQueue(LoginActivity.this);
		JsonObjectRequest req = new JsonObjectRequest(url, jsonRequest,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						// Cancelled before parsing so the dialog also closes when the JSON turns
						// out to be malformed.
						dialog.cancel();
						// 响应中含登录凭证，只记录是否成功
						Log.i("登陆response", "success=" + response.optBoolean("success"));
						try {
							// getBoolean throws when "success" is missing; the catch then only
							// prints the trace, so the user sees no toast.
							boolean success = response.getBoolean("success");
							if (success) {
								JSONObject result = response
										.getJSONObject("result");

								SharedPreferencesUtils.setUserName(LoginActivity.this.getApplicationContext(), result
										.getString("userName"));
								SharedPreferencesUtils.setUserId(LoginActivity.this.getApplicationContext(), result
										.getString("userId"));
								SharedPreferencesUtils.setPhoneNum(LoginActivity.this.getApplicationContext(), result
										.getString("phoneNum"));
								// When remember is unchecked an empty string is stored, so the old
								// password is cleared rather than kept.
								SharedPreferencesUtils.setPwd(LoginActivity.this.getApplicationContext(), remember_cb.isChecked() ? pwd_et.getText()
										.toString() : "");
								SharedPreferencesUtils.setCertify(LoginActivity.this.getApplicationContext(), result
										.getString("certify"));
								SharedPreferencesUtils.setLoginContext(LoginActivity.this.getApplicationContext(), result
										.getString("loginContext"));

								// 登录成功跳转到Home页
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this,
										HomeActivity.class);
								startActivity(intent);
								// Finishing removes the login screen from the back stack, so Back
								// from HomeActivity does not return here.
								finish();
							} else {
								Toast.makeText(LoginActivity.this.getApplicationContext(), "用户名或密码错误！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("登陆", error.toString());
						// Matches the error class name inside its string form, e.g.
						// "com.android.volley.TimeoutError: ..." gives the timeout toast.
						if(error.toString().contains("TimeoutError")){
							Toast.makeText(LoginActivity.this.getApplicationContext(), "连接超时，请重新尝试", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(LoginActivity.this.getApplicationContext(), "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
						}
						dialog.cancel();
					}
				});
		
		// The request is built before the check; it is only queued, and the dialog shown, when the
		// device is online.
		boolean isOnline = Utils.isOnline(getApplicationContext());
		if (isOnline) {
			requestQueue.add(req);
			dialog.show();
		} else {
			Toast.makeText(getApplicationContext(), "网络未连接，请连接网络！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 是否记住密码
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saved the moment the box changes, whether or not a login follows.
		SharedPreferencesUtils.setRememberPwd(
				LoginActivity.this.getApplicationContext(), isChecked);
	}
}
