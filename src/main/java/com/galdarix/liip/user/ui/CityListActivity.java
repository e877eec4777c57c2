/*
 * Lets the user pick a province, then a city, then a district from a list parsed from the raw
 * citys resource, and returns the chosen names and codes to the caller. The type field holds the
 * current level, while parentPos and childPos remember the earlier picks. Each level change
 * rebuilds the CityListAdapter from the same addrs list with these values. Tapping sheng_tv or
 * shi_tv jumps back to that level. The flag extra picks both the title and the result code.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.CityListAdapter;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.model.Addr;
import com.galdarix.liip.user.parse.Json2City;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 *LIIP_USER
 * 城市列表Activity
 */

public class CityListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Button fanhui_btn;
	private TextView sheng_tv, shi_tv, biaoti_tv;
	private ListView listView;  
	private CityListAdapter adapter;
	private int flag = -1;//发货0，收货1
	private List<Addr> addrs;
	/**
	 * Index into addrs of the chosen province, -1 until the first pick.
	 */
	private int parentPos = -1;
	/**
	 * Index of the chosen city within that province's cities, -1 until the second pick.
	 */
	private int childPos = -1;
	/**
	 * Level shown in the list: 0 for provinces, 1 for the chosen province's cities, 2 for the
	 * chosen city's districts.
	 */
	private int type = 0;
	private String proCode;
	private String cityCode;
	private String districtCode;
	
	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		application = (OurApplication) getApplication();
		application.addActivity(this);
		
		setContentView(R.layout.city_list_activity);

		// A missing extra gives -1, which leaves the title text unchanged and later sets no
		// result.
		flag = getIntent().getIntExtra("flag", -1);
		
		initView();
		
	}

	private void initView() {
		fanhui_btn = (Button) findViewById(R.id.city_list_back_btn);
		biaoti_tv = (TextView) findViewById(R.id.city_list_title_text);
		sheng_tv = (TextView) findViewById(R.id.sheng_text);
		shi_tv = (TextView) findViewById(R.id.shi_text);
		listView = (ListView) findViewById(R.id.city_list);
		
		fanhui_btn.setOnClickListener(this);
		sheng_tv.setOnClickListener(this);
		shi_tv.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		switch (flag) {
		case 0:
			biaoti_tv.setText("发货地址");
			break;
		case 1:
			biaoti_tv.setText("收货地址");
			break;
		}
		
		// getFromRaw returns null if reading fails, and that null is passed straight to
		// Json2City.json2City.
		addrs = Json2City.json2City(getFromRaw(this)); 
		adapter = new CityListAdapter(this, addrs, parentPos, childPos, type);
		listView.setAdapter(adapter);
		
	}
	
	/**
	 * Builds the whole resource as one string by joining lines without their line breaks, so the
	 * lines "[{" and "}]" give "[{}]". Any exception is printed and null is returned, and
	 * try-with-resources closes both readers.
	 */
	static String getFromRaw(Context context){
		try (InputStreamReader inputReader = new InputStreamReader(
					context.getResources().openRawResource(R.raw.citys));
				BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line="";
			String result="";
			while((line = bufReader.readLine()) != null)
				result += line;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each tap moves one level deeper. Level 0 records the province and its code, and level 1
		// records the city and its code; both then fall through to rebuild the adapter below.
		// Level 2 builds the result and finishes.
		if (type == 0) {
			type = 1;
			parentPos = position;
			sheng_tv.setVisibility(View.VISIBLE);
			sheng_tv.setText(addrs.get(position).getProName());
			proCode = addrs.get(parentPos).getProCode();
		} else if (type == 1) {
			type = 2;
			childPos = position;
			shi_tv.setVisibility(View.VISIBLE);
			shi_tv.setText(addrs.get(parentPos).getCities().get(position).getCityName());
			cityCode = addrs.get(parentPos).getCities().get(position).getCityCode();
		}else if (type == 2) {
			Intent intent = new Intent();
			// Joins the three names with commas, so province A, city B and district C give
			// "A,B,C".
			intent.putExtra("addr", addrs.get(parentPos).getProName() + "," + addrs.get(parentPos).getCities().get(childPos).getCityName() + "," + addrs.get(parentPos).getCities().get(childPos).getDists().get(position).getDistName());
			districtCode = addrs.get(parentPos).getCities().get(childPos).getDists().get(position).getDistCode();
			intent.putExtra("proCode",proCode);
			intent.putExtra("cityCode",cityCode);
			intent.putExtra("districtCode",districtCode);
			// Flag 0 returns result code 2000 and flag 1 returns 2001; any other flag sets no
			// result, but the activity still finishes.
			if (flag == 0) {
				setResult(2000, intent);
			} else if (flag == 1) {
				setResult(2001, intent);
			}
			finish();
			// Returns early so the adapter is not rebuilt while the activity is closing.
			return;
		}
		adapter = new CityListAdapter(this, addrs, parentPos, childPos, type);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.city_list_back_btn:
			finish();
			break;
		case R.id.sheng_text:
			// Going back to provinces hides both header texts, but parentPos and childPos keep
			// their old values until the next picks overwrite them.
			type = 0;
			adapter = new CityListAdapter(this, addrs, parentPos, childPos, type);
			listView.setAdapter(adapter);
			sheng_tv.setVisibility(View.GONE);
			shi_tv.setVisibility(View.GONE);
			break;
		case R.id.shi_text:
			// Shows the cities of the province still held in parentPos again, and hides only the
			// city header.
			type = 1;
			adapter = new CityListAdapter(this, addrs, parentPos, childPos, type);
			listView.setAdapter(adapter);
			sheng_tv.setVisibility(View.VISIBLE);
			shi_tv.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}

	
	

}
