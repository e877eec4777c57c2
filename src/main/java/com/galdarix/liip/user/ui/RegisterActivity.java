/*
 * Registers a new account. Asking for a code stores a value from Utils.getRandom(6) through
 * SharedPreferencesUtils, sends it with the phone number, and locks the code button for a Timer
 * and Handler countdown. The register button checks, in order, that the passwords match, that the
 * code is non-empty and equals the stored one, and that a user name was typed; only then does
 * submitRegisterInfo post a JSON body. On success the phone number is saved, the password is kept
 * only if remember-password is set, and the activity closes.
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
 * 注册页面
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private Button back_btn;
	private EditText identifyCode_et;
	private Button register_btn;
	private EditText pwd_et, pwd_again_et;
	private EditText register_phone_edit;
	private EditText yonghuming_et;
	private Button yanzhengma_btn;
	private ProgressDialog progressDialog;
	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.register_activity);
		initView();
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.register_back_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		yanzhengma_btn = (Button) findViewById(R.id.yanzhengma_btn);
		register_phone_edit = (EditText) findViewById(R.id.register_phone_edit);
		pwd_et = (EditText) findViewById(R.id.register_pwd_edit);
		pwd_again_et = (EditText) findViewById(R.id.register_pwd_again_edit);
		identifyCode_et = (EditText) findViewById(R.id.register_identifyCode_edit);
		yonghuming_et = (EditText) findViewById(R.id.register_yonghuming_edit);
		back_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		yanzhengma_btn.setOnClickListener(this);
		// Created here so both request methods can show it; every listener cancels it when its
		// response or error arrives.
		progressDialog = new ProgressDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick reaches the Handler after the activity is gone; timer
		// stays null if no code was requested.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yanzhengma_btn:
			if (register_phone_edit.getText().toString().length() > 0) {
				getIdentifyCode();
			} else {
				Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register_back_btn:
			finish();
			break;
		case R.id.register_btn:
			if (!pwd_again_et.getText().toString()
					.equals(pwd_et.getText().toString())) {
				Toast.makeText(getApplicationContext(), "两次输入密码不一致",
						Toast.LENGTH_SHORT).show();
			} else {
				// An empty field is rejected before the comparison, so a code must actually be
				// typed and must equal the latest stored one.
				if (identifyCode_et.getText().length() == 0 || !identifyCode_et.getText().toString()
						.equals(SharedPreferencesUtils.getIdentifyCode(this))) {
					Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
				} else {
					if (yonghuming_et.getText().toString().length() == 0) {
						Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT)
								.show();
					} else {
						submitRegisterInfo();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getIdentifyCode() {
		// Stored first so the "code" parameter and the later check in onClick use the same value;
		// each tap replaces it.
		SharedPreferencesUtils.setIdentifyCode(this, Utils.getRandom(6));
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phoneNum", register_phone_edit.getText().toString());
		params.put("code", SharedPreferencesUtils.getIdentifyCode(this));
		String url = Utils
				.getUrl("http://api.example:9001/liip_user/rest/account/getIdentifyCode",
						params);
		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		// A null body makes Volley send this request as a GET.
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
		// Offline, nothing is queued and the countdown does not start, but the newly stored code
		// has already replaced the old one.
		if (Utils.isOnline(this)) {
			requestQueue.add(req);
			progressDialog.show();
			buttonOnClickTime();
		} else {
			Toast.makeText(this, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Seconds left on the countdown; written on the timer thread and read and reset on the main
	 * thread, hence volatile.
	 */
	private volatile int recLen = 60;

	/** 控制验证码按钮的状态 **/
	private void buttonOnClickTime() {
		// 设置Button为false，使其不可以点击
		yanzhengma_btn.setClickable(false);

		// Runs off the main thread, so it only posts what=1 for the Handler to update the button;
		// the decrement follows the post.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				recLen--;
			}
		};
		timer = new Timer();
		// 让Button显示的文字每一秒变化一次
		timer.schedule(task, 1000, 1000);
	}

	private Timer timer;
	/**
	 * Bound to the thread that created the activity, so button changes happen on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				yanzhengma_btn.setText("剩余" + recLen + "秒");
				// At zero (after about 60 ticks) the timer is cancelled, the label and
				// clickability are restored, and recLen goes back to 60 for the next request.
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

	/**
	 * 提交注册信息
	 */
	private void submitRegisterInfo() {
		// Unlike the code request, the registration data goes in the JSON body; roleTyp is always
		// the fixed string "2".
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("phoneNum", register_phone_edit.getText()
					.toString());
			jsonRequest.put("userName", yonghuming_et.getText().toString());
			jsonRequest.put("passwd", pwd_et.getText().toString());
			jsonRequest.put("roleTyp", "2");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestQueue requestQueue = OurApplication.getRequestQueue(this);
		// A non-null body makes Volley send this request as a POST.
		JsonObjectRequest req = new JsonObjectRequest(
				"http://api.example:9001/liip_user/rest/account/submitRegisterInfo", jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						progressDialog.cancel();
						Log.i("注册", response.toString());
						try {
							// A missing or non-boolean success field throws and is only printed,
							// leaving the screen open with no toast.
							boolean s = response.getBoolean("success");
							if (s) {
								SharedPreferencesUtils.setPhoneNum(
										getApplicationContext(),
										register_phone_edit.getText()
												.toString());
								// The password is stored only when getRememberPwd is true;
								// otherwise any stored password is overwritten with an empty
								// string.
								SharedPreferencesUtils.setPwd(
										getApplicationContext(), SharedPreferencesUtils
												.getRememberPwd(getApplicationContext()) ? pwd_et
												.getText().toString() : "");
								Toast.makeText(getApplicationContext(),
										"注册成功！", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								// RegisterActivity.this is needed because plain this here is the
								// listener, not a Context.
								Toast.makeText(RegisterActivity.this,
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
						Log.e("注册", error.toString());
					}
				});
		// As with the code request, the dialog is shown only when a request is actually queued.
		if (Utils.isOnline(this)) {
			requestQueue.add(req);
			progressDialog.show();
		} else {
			Toast.makeText(this, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}
}
