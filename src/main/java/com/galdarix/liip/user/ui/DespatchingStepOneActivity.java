/*
 * Collects the first part of a shipment request into one BillParam. Typed fields are copied in
 * when Next is tapped. The two times come from a date-time dialog. The sender and receiver regions
 * come back from CityListActivity through onActivityResult. The same BillParam instance gathers
 * the values from all these paths and is then put into the intent that starts
 * DespatchingStepTwoActivity.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.model.BillParam;

import java.util.Locale;

/**
 *LIIP_USER
 * 我要发货第一步：货物、收发货人及时间
 */

public class DespatchingStepOneActivity extends Activity implements View.OnClickListener{

	private Button fanhui_btn, xiayibu_btn;
	private EditText miaoshu_edit, zhongliang_edit, jianshu_edit, daxiao_edit, huozhi_edit,
			yujifeiyong_edit, shouhuoren_edit, dianhua_edit, fahuo_two_edit, shouhuo_one_edit;
	private TextView fahuo_one_tv, shouhuo_one_tv, tihuoshijian_tv, songdashijian_tv;
	/**
	 * Created once per activity instance and filled piece by piece; a value never chosen, such as
	 * a region never picked, keeps BillParam's default when the object is sent.
	 */
	private BillParam billParam = new BillParam();
	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.despatching_step_one_activity);
		initView();
	}

	private void initView() {
		fanhui_btn = (Button) findViewById(R.id.step_one_back_btn);
		xiayibu_btn = (Button) findViewById(R.id.step_one_xiayibu_btn);
		miaoshu_edit = (EditText) findViewById(R.id.step_one_miaoshu_edit);
		zhongliang_edit = (EditText) findViewById(R.id.step_one_zhongliang_edit);
		jianshu_edit = (EditText) findViewById(R.id.step_one_jianshu_edit);
		daxiao_edit = (EditText) findViewById(R.id.step_one_daxiao_edit);
		huozhi_edit = (EditText) findViewById(R.id.step_one_huozhi_edit);
		yujifeiyong_edit = (EditText) findViewById(R.id.step_one_yujifeiyong_edit);
		shouhuoren_edit = (EditText) findViewById(R.id.step_one_shouhuoren_edit);
		dianhua_edit = (EditText) findViewById(R.id.step_one_dianhua_ed);
		fahuo_two_edit = (EditText) findViewById(R.id.step_one_fahuo_two_edit);
		shouhuo_one_edit = (EditText) findViewById(R.id.step_one_shouhuo_one_edit);
		fahuo_one_tv = (TextView) findViewById(R.id.step_one_fahuo_one_text);
		shouhuo_one_tv = (TextView) findViewById(R.id.step_one_shouhuo_one_text);
		tihuoshijian_tv = (TextView) findViewById(R.id.step_one_tihuoshijian_text);
		songdashijian_tv = (TextView) findViewById(R.id.step_one_songdashijian_text);

		fanhui_btn.setOnClickListener(this);
		xiayibu_btn.setOnClickListener(this);
		fahuo_one_tv.setOnClickListener(this);
		shouhuo_one_tv.setOnClickListener(this);
		tihuoshijian_tv.setOnClickListener(this);
		songdashijian_tv.setOnClickListener(this);
	}

	/** 选择日期时间，显示为 yyyy-MM-dd HH:mm 并记入提货时间或送达时间 */
	private void showDateTimeDialog(final TextView textView) {
		View view = getLayoutInflater().inflate(R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		// Shows a 24-hour clock, which matches the HH in the format written below.
		timePicker.setIs24HourView(true);
		new AlertDialog.Builder(this).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The DatePicker month is zero-based, hence the +1: month index 2, day 5,
						// hour 9 and minute 7 give ...-03-05 09:07. Locale.CHINA keeps the digits
						// ASCII whatever the device locale.
						String date = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
								datePicker.getYear(), datePicker.getMonth() + 1,
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						textView.setText(date);
						// The dialog serves both time fields, so the target view decides which
						// BillParam field gets the value. tihuoshijian_tv goes to setPreDate, and
						// any other view goes to setQuhuoDate.
						if (textView == tihuoshijian_tv) {
							billParam.setPreDate(date);
						} else {
							billParam.setQuhuoDate(date);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
		// One intent serves every branch; only the branches that start a screen set its class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.step_one_back_btn:
			finish();
			break;
		case R.id.step_one_fahuo_one_text:
			intent.setClass(this, CityListActivity.class);
			// flag tells CityListActivity which side is being picked: 0 for the sender address
			// here and 1 for the receiver address below.
			intent.putExtra("flag", 0);
			// The request codes 2000 and 2001 match the values tested in onActivityResult. That
			// method tests resultCode, though, so the value the picker sets is what decides which
			// address gets filled.
			startActivityForResult(intent, 2000);
			break;
		case R.id.step_one_shouhuo_one_text:
			intent.setClass(this, CityListActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 2001);
			break;
		case R.id.step_one_tihuoshijian_text:
			showDateTimeDialog(tihuoshijian_tv);
			break;
		case R.id.step_one_songdashijian_text:
			showDateTimeDialog(songdashijian_tv);
			break;
		case R.id.step_one_xiayibu_btn:
			// The text fields are read only here, when Next is tapped, so the values typed by then
			// are what go forward. Nothing is validated, and empty fields pass as empty strings.
			billParam.setMdesc(miaoshu_edit.getText().toString());
			billParam.setWeight(zhongliang_edit.getText().toString());
			billParam.setCount(jianshu_edit.getText().toString());
			billParam.setVolumn(daxiao_edit.getText().toString());
			billParam.setHuozhi(huozhi_edit.getText().toString());
			billParam.setFeiyong(yujifeiyong_edit.getText().toString());
			billParam.setShrname(shouhuoren_edit.getText().toString());
			billParam.setShrmob(dianhua_edit.getText().toString());
			billParam.setFhraddress(fahuo_two_edit.getText().toString());
			billParam.setShraddress(shouhuo_one_edit.getText().toString());
			intent.setClass(this, DespatchingStepTwoActivity.class);
			// Passing the object through putExtra requires BillParam to be Serializable or
			// Parcelable.
			intent.putExtra("billParam", billParam);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick gives RESULT_CANCELED with no data and matches neither branch, so a
		// cancel leaves the form unchanged.
		if (resultCode == 2000) {// 发货地址
			// The label shows the combined address text, while BillParam gets the three separate
			// codes; a missing extra stores null.
			fahuo_one_tv.setText(data.getStringExtra("addr"));
			billParam.setFhrprov(data.getStringExtra("proCode"));
			billParam.setFhrcity(data.getStringExtra("cityCode"));
			billParam.setFhrcounty(data.getStringExtra("districtCode"));
		} else if (resultCode == 2001) {// 收货地址
			shouhuo_one_tv.setText(data.getStringExtra("addr"));
			billParam.setShrprov(data.getStringExtra("proCode"));
			billParam.setShrcity(data.getStringExtra("cityCode"));
			billParam.setShrcounty(data.getStringExtra("districtCode"));
		}
	}

}
