/*
 * Shows a settings screen whose taps close it, open one of three further screens, or close it with
 * result code 1000 for the caller. onCreate registers the activity with OurApplication, sets the
 * layout and wires all five views to the single onClick handler, which dispatches on the view id.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;

/**
 *LIIP_USER
 * 账号设置Activity
 */

public class AccountSettingActivity extends Activity implements View.OnClickListener{

	private Button fanhui_btn, anquantuichu_btn;
	private TextView mimaxiugai_tv, renzhengshenqing_tv, erweima_tv;
	private OurApplication application = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast only holds while the application class is OurApplication; otherwise it throws
		// ClassCastException before the layout is set.
		application = (OurApplication) getApplication();
		application.addActivity(this);
		
		setContentView(R.layout.account_settings_activity);
		
		initView();
		
	}

	/**
	 * Must run after setContentView, because findViewById returns null before the layout exists
	 * and setOnClickListener would then throw.
	 */
	private void initView() {
		fanhui_btn = (Button) findViewById(R.id.account_back_btn);
		mimaxiugai_tv = (TextView) findViewById(R.id.password_modify_text);
		renzhengshenqing_tv = (TextView) findViewById(R.id.renzheng_text);
		erweima_tv = (TextView) findViewById(R.id.erweima_text);
		anquantuichu_btn = (Button) findViewById(R.id.logout_btn);
		
		fanhui_btn.setOnClickListener(this);
		mimaxiugai_tv.setOnClickListener(this);
		renzhengshenqing_tv.setOnClickListener(this);
		erweima_tv.setOnClickListener(this);
		anquantuichu_btn.setOnClickListener(this);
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

		// Only the three navigation cases give this Intent a target class; the back and logout
		// cases leave it unused.
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.account_back_btn:
			finish();
			break;
		case R.id.password_modify_text:
			intent.setClass(this, PasswordModifyActivity.class);
			startActivity(intent);
			break;
		case R.id.renzheng_text:
			intent.setClass(this, CertificationActivity.class);
			startActivity(intent);
			break;
		case R.id.erweima_text:
			intent.setClass(this, ErweimaActivity.class);
			startActivity(intent);
			break;
		case R.id.logout_btn:
			// The caller only sees result code 1000 if it started this screen with
			// startActivityForResult, while the back button finishes with the default result.
			setResult(1000);
			finish();
			break;
		}

	}

	
	

}
