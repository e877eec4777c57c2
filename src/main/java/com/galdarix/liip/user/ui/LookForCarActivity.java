/*
 * Search screen for drivers: the user picks a distance and two vehicle types through three
 * ChooseDialogs and builds a list of cities, and the button passes these to DriversActivity.
 * cities and cityCodes are kept in parallel, with new entries inserted at index 0 of both. The
 * placeholder entry "添加城市" is added first and so stays last in cities with no code in cityCodes,
 * which keeps the same index valid in both lists for real cities. Tapping the placeholder opens
 * AddCityListActivity for a result; tapping a real city removes it.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.AddCityListAdapter;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.model.City;
import com.galdarix.liip.user.view.ChooseDialog;
import com.galdarix.liip.user.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 找车主界面
 * 
 */
public class LookForCarActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button fanhui_btn;
	private ListViewForScrollView listView;
	private Button look_for_car_btn;
	private AddCityListAdapter adapter;
	private TextView cheliangjuli_text, leixing_text1, leixing_text2;

	private OurApplication application = null;

	/**
	 * Holds the chosen cities followed by the placeholder; its size is always one more than
	 * cityCodes.
	 */
	private List<City> cities = new ArrayList<City>();// 添加的城市
	/**
	 * Codes of the real cities, in the same order as cities; this list is what DriversActivity
	 * receives.
	 */
	private ArrayList<String> cityCodes = new ArrayList<String>();// 城市编号

	private ChooseDialog juli_dialog, leixing_dialog1, leixing_dialog2;

	/**
	 * Options for the distance dialog; the chosen label is sent as shown, not as a number.
	 */
	private static final String[] JULI_STRINGS = { "1公里以内", "3公里以内",
			"5公里以内", "10公里以内", "20公里以内" };
	private static final String[] LEIXING_STRINGS1 = { "平板车", "高栏车", "集装车",
			"单桥车", "双桥车", "半挂车", "冷藏车", "半封闭", "危险品车", "挂车", "可拼车", "封闭车",
			"管式车", "厢式车" };
	private static final String[] LEIXING_STRINGS2 = { "半挂一拖二", "半挂一拖三",
			"半挂二拖三", "单桥车", "前四后四", "前四后六", "前四后八", "前四后十", "危险品车", "后八轮" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.look_for_car_activity);
		initView();
	}

	private void initView() {
		fanhui_btn = (Button) findViewById(R.id.look_for_car_back_btn);
		listView = (ListViewForScrollView) findViewById(R.id.look_for_car_city_list);
		look_for_car_btn = (Button) findViewById(R.id.look_for_car_btn);
		cheliangjuli_text = (TextView) findViewById(R.id.look_for_car_cheliangjuli_text);
		leixing_text1 = (TextView) findViewById(R.id.look_for_car_leixing_text1);
		leixing_text2 = (TextView) findViewById(R.id.look_for_car_leixing_text2);

		fanhui_btn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		look_for_car_btn.setOnClickListener(this);
		cheliangjuli_text.setOnClickListener(this);
		leixing_text1.setOnClickListener(this);
		leixing_text2.setOnClickListener(this);

		juli_dialog = new ChooseDialog(this, R.style.dialog, JULI_STRINGS);
		leixing_dialog1 = new ChooseDialog(this, R.style.dialog,
				LEIXING_STRINGS1);
		leixing_dialog2 = new ChooseDialog(this, R.style.dialog,
				LEIXING_STRINGS2);

		// The placeholder is added first; later inserts go to index 0, so it stays at the end.
		City city = new City();
		city.setCityName("添加城市");
		cities.add(city);

		adapter = new AddCityListAdapter(this, cities);
		listView.setAdapter(adapter);

		juli_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Copies whatever str holds at dismiss time into the label, so each dismiss
				// overwrites the previous text.
				cheliangjuli_text.setText(juli_dialog.str);
			}
		});
		leixing_dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				leixing_text1.setText(leixing_dialog1.str);
			}
		});
		leixing_dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				leixing_text2.setText(leixing_dialog2.str);
			}
		});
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.look_for_car_back_btn:
			finish();
			break;
		case R.id.look_for_car_cheliangjuli_text:
			juli_dialog.show();
			break;
		case R.id.look_for_car_leixing_text1:
			leixing_dialog1.show();
			break;
		case R.id.look_for_car_leixing_text2:
			leixing_dialog2.show();
			break;
		case R.id.look_for_car_btn:
			intent.setClass(this, DriversActivity.class);
			// The placeholder is not included because only real cities add codes; an empty list is
			// sent if none were chosen.
			intent.putExtra("cities", cityCodes);
			// The three labels are sent as displayed text, so if no choice was made the layout's
			// initial text is passed.
			intent.putExtra("bidDistance", cheliangjuli_text.getText()
					.toString());
			intent.putExtra("cartype1", leixing_text1.getText().toString());
			intent.putExtra("cartype2", leixing_text2.getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The placeholder is recognised by its name; e.g. with cities [A, 添加城市] and codes [a],
		// position 1 opens the picker, while position 0 removes A and a together.
		if (cities.get(position).getCityName().equals("添加城市")) {
			Intent intent = new Intent(this, AddCityListActivity.class);
			// The request code 2001 is not checked in onActivityResult; only the result code is.
			startActivityForResult(intent, 2001);
		} else {
			cities.remove(position);
			cityCodes.remove(position);
			adapter.notifyDataSetChanged();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker must return result code 2001 with a Serializable "city" extra for anything to
		// be added.
		if (resultCode == 2001) {
			City city = (City) data.getSerializableExtra("city");
			// A city whose code is already listed is ignored, so duplicates are never added.
			if (!cityCodes.contains(city.getCityCode())) {
				cities.add(0, city);
				cityCodes.add(0, city.getCityCode());
				adapter.notifyDataSetChanged();
			}
		}
	}
}
