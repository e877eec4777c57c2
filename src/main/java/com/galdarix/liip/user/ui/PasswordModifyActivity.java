/*
 * Lets a user reset the password for a phone number. Asking for a code stores a fresh value from
 * Utils.getRandom(6) through SharedPreferencesUtils and sends it with the phone number to the
 * getIdentifyCode endpoint, while a Timer and a main-thread Handler lock the code button for a
 * countdown. On submit, onClick checks that both password fields match and that the typed code
 * equals the stored one, and only then calls updateUserPassWd. One ProgressDialog is shown when a
 * request is queued and cancelled in every Volley callback.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 * 
 */
public class PasswordModifyActivity extends Activity implements View.OnClickListener {
	private Button pwdmodify_back_btn;
	private EditText phone_edit, pwd_edit, pwd_again_edit, yanzhengma_edit;
	private Button modify_btn;
	private Button yanzhengma_btn;
	/**
	 * Created in initView and reused by both requests; each success and error listener cancels it.
	 */
	private ProgressDialog progressDialog;
	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.password_modify_activity);
		initView();
	}

	private void initView() {
		pwdmodify_back_btn = (Button) findViewById(R.id.pwdmodify_back_btn);
		phone_edit = (EditText) findViewById(R.id.update_pwd_phone_edit);
		yanzhengma_btn = (Button) findViewById(R.id.yanzhengma_btn);
		pwd_edit = (EditText) findViewById(R.id.modify_pwd_edit);
		pwd_again_edit = (EditText) findViewById(R.id.modify_pwd_again_edit);
		modify_btn = (Button) findViewById(R.id.modify_pwd_btn);
		yanzhengma_edit = (EditText) findViewById(R.id.yanzhengma_edit);
		pwdmodify_back_btn.setOnClickListener(this);
		yanzhengma_btn.setOnClickListener(this);
		modify_btn.setOnClickListener(this);
		// Must exist before any click can reach the request methods, which show it as soon as a
		// request is queued.
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * 获得验证码
	 */
	private void getIdentifyCode() {
		// The code is stored before the URL is built, so the line below and the later check in
		// onClick read the same value; each tap replaces it, so only the latest code can match.
		SharedPreferencesUtils.setIdentifyCode(this, Utils.getRandom(6));
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phoneNum", phone_edit.getText().toString());
		params.put("code", SharedPreferencesUtils.getIdentifyCode(this));
		String url = Utils
				.getUrl("http://api.example:9001/liip_user/rest/account/getIdentifyCode",
						params);
		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		// With a null body Volley sends this request as a GET.
		JsonObjectRequest req = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						progressDialog.cancel();
						Log.i("验证码", response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.cancel();
						Log.e("验证码", error.toString());
					}
				});
		// When offline nothing is queued, the dialog stays hidden and the countdown never starts,
		// so the button stays clickable; the newly stored code has still replaced the old one.
		if (Utils.isOnline(this)) {
			requestQueue.add(req);
			progressDialog.show();
			buttonOnClickTime();
		} else {
			Toast.makeText(this, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Seconds left on the countdown; the timer thread decrements it while the main thread reads
	 * and resets it, hence volatile.
	 */
	private volatile int recLen = 60;

	/** 控制验证码获取按钮的状态 */
	private void buttonOnClickTime() {
		// 设置Button为false，使其不可以点击
		yanzhengma_btn.setClickable(false);

		// Runs on the Timer's background thread, so it only posts a message and lets the Handler
		// change the button on the main thread; recLen is decremented right after the post.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				recLen--;
			}
		};
		// A new Timer for each request; the field holds the latest one so the Handler and
		// onDestroy can cancel it.
		timer = new Timer();
		// 让Button显示的文字每一秒变化一次
		timer.schedule(task, 1000, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick is posted after the activity is gone; timer is null if no
		// code was ever requested.
		if (timer != null) {
			timer.cancel();
		}

	}

	private Timer timer;
	/**
	 * Built without a Looper argument, so it handles messages on the thread that created the
	 * activity, the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				yanzhengma_btn.setText("剩余" + recLen + "秒");
				// Once recLen reaches 0 (after about 60 one-second ticks), the timer stops, the
				// original label and clickability come back, and recLen returns to 60 for the next
				// request.
				if (recLen <= 0) {
					timer.cancel();
					yanzhengma_btn.setText("发送验证码");
					yanzhengma_btn.setClickable(true);
					recLen = 60;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwdmodify_back_btn:
			finish();
			break;
		case R.id.yanzhengma_btn:
			// Only checks that something was typed; the number's format is not checked here.
			if (phone_edit.getText().toString().length() > 0) {
				getIdentifyCode();
			} else {
				Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.modify_pwd_btn:
			// Checks run in order: the passwords must match, then the code must equal the one
			// stored by getIdentifyCode, and only then is the request sent.
			if (!pwd_edit.getText().toString()
					.equals(pwd_again_edit.getText().toString())) {
				Toast.makeText(getApplicationContext(), "两次输入密码不一致",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!yanzhengma_edit.getText().toString()
						.equals(SharedPreferencesUtils.getIdentifyCode(this))) {
					Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
				} else {
					updateUserPassWd();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 更新密码
	 */
	private void updateUserPassWd() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phoneNum", phone_edit.getText().toString());
		params.put("identifyCode", yanzhengma_edit.getText().toString());
		params.put("newPass", pwd_edit.getText().toString());
		params.put("confirmNewPass", pwd_again_edit.getText().toString());
		String url = Utils
				.getUrl("http://api.example:9001/liip_user/rest/account/updateUserPassWd", params);
		// An empty body; every field travels in the URL parameters built above.
		JSONObject jsonRequest = new JSONObject();
		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		// Because the body is not null, even though empty, Volley sends this request as a POST.
		JsonObjectRequest req = new JsonObjectRequest(url, jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						progressDialog.cancel();
						Log.i("修改密码", response.toString());
						try {
							// getBoolean throws if success is missing or not a boolean; that is
							// only printed, so the screen stays open with no toast. On true the
							// activity closes; otherwise the server's errorMessages text is shown.
							boolean s = response.getBoolean("success");
							if (s) {
								Toast.makeText(getApplicationContext(), "修改成功",
										Toast.LENGTH_SHORT).show();
								finish();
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
						Log.e("修改密码", error.toString());
						progressDialog.cancel();
					}
				});
		if (Utils.isOnline(this)) {
			requestQueue.add(req);
			progressDialog.show();
		} else {
			Toast.makeText(this, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}
}
