/*
 * Shows the drivers' vehicles that match the filter from the calling screen, loaded page by page
 * from a REST endpoint with Volley. getVehicles builds a JSON body from the saved login context,
 * the page counters and the intent extras, then posts it. On success it merges the parsed
 * VehicleModel list into vehicleModels and rebinds the list. Pulling up at the end advances
 * currentPage and calls getVehicles again, while a failed or skipped request moves currentPage
 * back so the next pull retries that page. Tapping a row dials the driver.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.DriverListAdapter;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.VehicleModel;
import com.galdarix.liip.user.parse.Json2Vehicles;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriversActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private Button fanhui_btn;  //返回按钮
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private DriverListAdapter adapter;
	private ProgressDialog progressDialog;
	
	private OurApplication application=null;
	
	/**
	 * Page number sent to the server, starting at 1; only onPullUpToRefresh raises it and only
	 * failures lower it.
	 */
	private int currentPage=1;  //当前页
	private int pageSize=20;  // 每页显示数量
	
	/**
	 * Adapter row count after the last load, used to keep the view on the first new row.
	 */
	private int lines=0;  // 存储总条目数
	
	private List<VehicleModel> vehicleModels=new ArrayList<VehicleModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//程序员注意了：申明Application
		application=(OurApplication)getApplication();
		application.addActivity(this);
		setContentView(R.layout.drivers_activity);
		progressDialog=new ProgressDialog(this);

		initView();
	}
	
	/** 初始化界面 */
	private void initView() {
			fanhui_btn=(Button)findViewById(R.id.drivers_back_btn);
			mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.drivers_list);
			listView=mPullToRefreshListView.getRefreshableView();
			mPullToRefreshListView.setOnRefreshListener(this);
			listView.setOnItemClickListener(this);
			// Only pulling at the end is enabled, so onPullDownToRefresh is not invoked.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			fanhui_btn.setOnClickListener(this);
			listView.setOnItemClickListener(this);
			
	        //从网络获取数据
			getVehicles();
	}
	

    private void getVehicles() {  //从网络获取数据
    	// City codes passed by the step-two screen; null when the caller set no such extra.
    	ArrayList<String> cities=this.getIntent().getStringArrayListExtra("cities"); //获取城市列表
    	String bidCityList="";
    	if(cities!=null){
	    	for(int i=0;i<cities.size();i++){
	    		// Each code gets a trailing comma, so [a, b] becomes a,b, and a missing extra
	    		// gives an empty string.
	    		bidCityList+=cities.get(i)+",";
	    	}
    	}
    	JSONObject jsonRequest = new JSONObject();
        try {
        	// If the saved login context fails to parse, the catch skips every later field and the
        	// request goes out with only the fields put so far.
        	jsonRequest.put("loginContext",new JSONObject(SharedPreferencesUtils.getLoginContext(this)));
	        jsonRequest.put("page", currentPage);
		    jsonRequest.put("pageSize", pageSize);
		    jsonRequest.put("bidCityList", bidCityList);
		    jsonRequest.put("bidRouteList", "");
		    jsonRequest.put("bidDistance", this.getIntent().getStringExtra("bidDistance"));
		    // getStringExtra returns null when the caller set no such extra, and org.json drops a
		    // key put with null, so these fields may be absent from the body.
		    jsonRequest.put("cartype1", this.getIntent().getStringExtra("cartype1"));
		    jsonRequest.put("cartype2", this.getIntent().getStringExtra("cartype2"));
		    jsonRequest.put("bidVehicleModel", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        // A first-page load starts from an empty list, while later pages keep the earlier rows.
        if(vehicleModels!=null&&vehicleModels.size()>0){
	    	if(currentPage==1){
	    		vehicleModels.clear();
	    	}
        }
	    RequestQueue requestQueue = OurApplication.getRequestQueue(this);
	    JsonObjectRequest req = new JsonObjectRequest("http://wlapp.example:9001/liip_user/rest/account/searchPlatVehicleByPagerForUser", jsonRequest,
	            new Response.Listener<JSONObject>() {
	                @Override
	                public void onResponse(JSONObject response) {
	                	  Log.i("找车", response.toString());
	                	  // Stops the pull-up spinner whether or not the body reports success.
	                	  mPullToRefreshListView.onRefreshComplete();
	                	  // The dialog is shown only for page 1, so only page 1 cancels it.
	                	  if(currentPage==1){
	                		  progressDialog.cancel();
	                	  }
			            try {
							boolean success=response.getBoolean("success");
							if(success){
								// An empty list is replaced by the parsed list; otherwise the new
								// page is appended, so 20 rows plus a page of 20 gives 40.
								if(vehicleModels.size()==0){
									vehicleModels=Json2Vehicles.json2MyVehicles(response);
								}else{
									List<VehicleModel> temp = Json2Vehicles.json2MyVehicles(response);
									for(VehicleModel item:temp){
										vehicleModels.add(item);
									}
								}
								// A new adapter is bound on every load, which resets the scroll,
								// so setSelection below puts the position back.
								adapter = new DriverListAdapter(DriversActivity.this.getApplicationContext(), vehicleModels);
								listView.setAdapter(adapter);
								// Uses the count from before this page, e.g. 20 after the first
								// page, so the view lands where the new rows begin; lines is then
								// updated for the next page.
								listView.setSelection(lines);
								lines=adapter.getCount();
							}else
								Toast.makeText(getApplicationContext(), response.getString("errorMessages"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                	mPullToRefreshListView.onRefreshComplete();
	                	Log.e("找车", error.toString());
	                	if(currentPage==1){
	                		progressDialog.cancel();
	                	}
	                	// Undoes the increment from onPullUpToRefresh so the same page is
	                	// requested on the next pull.
	                	if(currentPage>1){
	                		currentPage--;  //这一页没有取到，下次上拉再取
	                	}
	                }
	            });
	    // The request is queued only when online; the page-1 dialog is shown after queuing and
	    // closed by either callback.
	    if (Utils.isOnline(DriversActivity.this)) {
	    	requestQueue.add(req);
	    	if(currentPage==1){
				progressDialog.show();
			}
    	}else{
    		Toast.makeText(this, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
    		mPullToRefreshListView.onRefreshComplete();
    		// Same rollback as a network error, since no request was sent.
    		if(currentPage>1){
    			currentPage--;
    		}
    	}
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
		switch(v.getId()){
    		case R.id.drivers_back_btn:
    			finish();
    		  break;
    	}
	}
	
    //list点击
 	@Override
 	public void onItemClick(AdapterView<?> parent, View view, int position,
 			long id) {
 		// position counts the pull-to-refresh header row that comes before the data rows, hence
 		// position-1; ACTION_CALL dials the driver's link number directly.
 		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+vehicleModels.get(position-1).getDriverLink()));
 		startActivity(intent);
 	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page; getVehicles moves it back if the load fails or the device is
		// offline.
		currentPage=currentPage+1;
		getVehicles();
	}
}
