/*
 * Lets the user build a list of target cities and a distance limit, then opens DriversActivity
 * with both as extras. Cities come back from AddCityListActivity and go in at the head of two
 * parallel lists: cities for display and cityCodes for the request. A single placeholder row named
 * 添加城市 stays last in cities only. Tapping the placeholder starts the picker, and tapping any other
 * row removes that city from both lists at the same index. The distance label is picked in a
 * ChooseDialog and copied into cheliangjuli_text when the dialog closes.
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

public class DespatchingStepTwoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private Button fanhui_btn;  //返回按钮
	private TextView cheliangjuli_text,changyongcheliang_text;
	private ListViewForScrollView listView;
	
	private AddCityListAdapter adapter;
	
	private OurApplication application=null;
	
	/**
	 * Rows shown in the list; the placeholder is always the last row, so index i of every row
	 * before it matches index i of cityCodes.
	 */
	private List<City> cities=new ArrayList<City>();
	/**
	 * City codes only, in the same order as the non-placeholder rows of cities; this list is what
	 * gets sent on.
	 */
	private ArrayList<String> cityCodes=new ArrayList<String>();
	
	
	/**
	 * Distance choices offered by the dialog; the chosen label text itself is later sent as
	 * bidDistance.
	 */
	private String[] strs = {"1公里以内","3公里以内","5公里以内","10公里以内","20公里以内"};
	
	
	private ChooseDialog chooseDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//程序员注意了：申明Application
		application=(OurApplication)getApplication();
		application.addActivity(this);
		setContentView(R.layout.despatching_step_two_activity);

		initView();
	}
	
	
	
	/** 初始化界面 */
	private void initView() {
			fanhui_btn=(Button)findViewById(R.id.step_two_back_btn);
			listView = (ListViewForScrollView)findViewById(R.id.step_two_city_list);
			cheliangjuli_text=(TextView)findViewById(R.id.step_two_cheliangjuli_text);
			changyongcheliang_text=(TextView)findViewById(R.id.step_two_changyongcheliang_text);
		
			fanhui_btn.setOnClickListener(this);
			cheliangjuli_text.setOnClickListener(this);
			changyongcheliang_text.setOnClickListener(this);
			listView.setOnItemClickListener(this);
			
			// At first the placeholder is the only row, and later cities are inserted before it,
			// which keeps it last.
			City city=new City();
			city.setCityName("添加城市");
			cities.add(city);
			adapter=new AddCityListAdapter(this, cities);
			listView.setAdapter(adapter);
			
			chooseDialog= new ChooseDialog(this, R.style.dialog, strs); 
			// The choice is read on dismiss rather than after show, since show returns at once;
			// chooseDialog.str holds whatever the dialog stored.
			chooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) { 
					cheliangjuli_text.setText(chooseDialog.str); 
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
	public void onClick(View v) {
		Intent intent=new Intent();
		switch(v.getId()){
    		case R.id.step_two_back_btn:
    			finish();
    		  break;
    		  case R.id.step_two_cheliangjuli_text:
    			  chooseDialog.show();
    		    break;
    		  case R.id.step_two_changyongcheliang_text:
    			  intent.setClass(DespatchingStepTwoActivity.this, DriversActivity.class);
    			  // Sends the codes, not the City objects; DriversActivity joins them into a comma
    			  // list.
    			  intent.putExtra("cities", cityCodes);
    			  // Sends the label as displayed, so if no choice was made the layout's initial
    			  // text goes out.
    			  intent.putExtra("bidDistance", cheliangjuli_text.getText().toString());
    			  startActivity(intent);
    		    break;
    	}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Matched by name, so a real city with exactly this name would also open the picker
		// instead of being removed.
		if(cities.get(position).getCityName().equals("添加城市")){
			Intent intent=new Intent(DespatchingStepTwoActivity.this,AddCityListActivity.class);
			startActivityForResult(intent, 2001);
		}else{
			// Both removals use the same position, which stays aligned because new cities go in at
			// index 0 of both lists.
			cities.remove(position);
			cityCodes.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keyed on the result code 2001 set by the picker, not on the request code; such a result
		// must carry a City under the key city.
		if(resultCode==2001){
			City city=(City)data.getSerializableExtra("city");
			cities.add(0, city);
			cityCodes.add(0, city.getCityCode());
			adapter.notifyDataSetChanged();
		}
	}
}
