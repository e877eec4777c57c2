/*
 * Settings menu: back finishes, the vehicle entry opens VehicleManagementActivity, and the account
 * entry opens AccountSettingActivity for a result with request code 1000. A result code of 1000
 * from any child is handed to this activity's own caller with setResult before finishing, so the
 * signal keeps moving back through the stack.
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
 * 个人设置Activity
 */

public class SettingActivity extends Activity implements View.OnClickListener{

	private Button fanhui_btn;
	private TextView cheliangguanli_tv, zhanghushezhi_tv;
	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.setting_activity);
		initView();
	}

	private void initView() {
		fanhui_btn = (Button) findViewById(R.id.setting_back_btn);
		cheliangguanli_tv = (TextView) findViewById(R.id.setting_cheliangguanli_text);
		zhanghushezhi_tv = (TextView) findViewById(R.id.setting_zhanghushezhi_text);

		fanhui_btn.setOnClickListener(this);
		cheliangguanli_tv.setOnClickListener(this);
		zhanghushezhi_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent serves whichever entry was tapped; the back case never uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.setting_back_btn:
			finish();
			break;
		case R.id.setting_cheliangguanli_text:
			intent.setClass(this, VehicleManagementActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_zhanghushezhi_text:
			intent.setClass(this, AccountSettingActivity.class);
			startActivityForResult(intent, 1000);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 账号设置中安全退出：交给首页回到登录
		if (resultCode == 1000) {
			// Only result code 1000 is forwarded; any other result, such as a plain back press in
			// the child, keeps this screen open.
			setResult(1000);
			finish();
		}
	}

}
