/*
 * Lets the user search platform vehicles by car number page by page and add one to their own
 * parking list. initView wires the views and loads page one. Search resets paging, and pull-up
 * loads the next page through requestVehicleModels, which appends rows to vehicleModels. Tapping a
 * row asks for confirmation, then addDriverToMyParking posts the vehicle. On success it records
 * the vehicle in addedVehicleModels, returns it to the caller with result code 2100 and closes.
 * The back button and back key also return that list.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.VehicleAdapter;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.VehicleModel;
import com.galdarix.liip.user.parse.Json2Vehicles;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机添加车辆到我的车辆页面
 */
public class VehicleListActivity extends Activity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    private ListView listView;
    private PullToRefreshListView mPullToRefreshListView;
    private VehicleAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * One-based page number; search resets it to 1, pull-up raises it, and a failed or unsent
     * request lowers it again, never below 1.
     */
    private int currentPage;
    private int pageSize;

    private EditText searchEditText;
    private Button searchButton;

    /**
     * Search results across all loaded pages; it is cleared before a page-1 request or replaced by
     * the first parsed page.
     */
    private List<VehicleModel> vehicleModels = new ArrayList<>();
    /**
     * Vehicles added in this session, newest first, returned to the caller as the result extra.
     */
    private List<VehicleModel> addedVehicleModels = new ArrayList<>();
    /**
     * Row count before the latest page was appended, used as the scroll target after each load.
     */
    private int lines = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_search_list_activity);
        // Paging must be set before initView, since initView sends the first request.
        currentPage = 1;
        pageSize = 20;
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity.
        flushMyParkingList();
        super.onBackPressed();
    }

    private void flushMyParkingList() {
        Intent intent = new Intent();
        // The cast relies on the ArrayList being Serializable; the caller receives it under
        // "vehicle_item" with result code 2100.
        intent.putExtra("vehicle_item", (Serializable) addedVehicleModels);
        setResult(2100, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //don't use
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request; requestVehicleModels lowers it if the page cannot be fetched.
        currentPage++;
        requestVehicleModels();

    }

    /**
     * The position is lowered by one before indexing vehicleModels, treating list positions as one
     * ahead of list indices; the chosen model is final so the dialog callback can use it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 添加车辆到我的车辆
        final VehicleModel model = vehicleModels.get(position - 1);
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否添加司机[" + model.getDriverName() +"]到我的停车场?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addDriverToMyParking(model);
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vehicle_back_btn:
                flushMyParkingList();
                finish();
                break;
            case R.id.vehicle_search_btn:
                // A new search starts at page one and scrolls to the top; the car number is read
                // from the edit text inside requestVehicleModels.
                currentPage = 1;
                lines = 0;
                requestVehicleModels();
                break;
        }
    }

    private void initView() {
        searchButton = (Button) findViewById(R.id.vehicle_search_btn);
        searchButton.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.vehicle_carno_edittext);

        Button backButton = (Button) findViewById(R.id.vehicle_back_btn);
        backButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.vehicle_list);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Only pull-up paging is enabled, so onPullDownToRefresh is never triggered.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        requestVehicleModels();
    }

    private void requestVehicleModels() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("page", currentPage);
            jsonRequest.put("pageSize", pageSize);
            // The current search text is sent as the car number on every page, so paging follows
            // the latest typed text.
            jsonRequest.put("carno", searchEditText.getText());

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Clearing happens before the request is sent, so on page 1 the response below always
        // takes the replace branch.
        if (vehicleModels != null && vehicleModels.size() > 0 && currentPage == 1) {
            vehicleModels.clear();
        }

        RequestQueue requestQueue = OurApplication.getRequestQueue(this);
        JsonObjectRequest req = new JsonObjectRequest("http://api.example:9001/liip_user/rest/account/searchPlatVehicleByPagerForUser",
                jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("所有车辆列表", response.toString());
                mPullToRefreshListView.onRefreshComplete();
                // The progress dialog is used only for page 1; later pages rely on the pull-up
                // indicator.
                if (currentPage == 1) {
                    progressDialog.cancel();
                }
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        // Example: a search returns 20 vehicles that become the list and lines
                        // becomes 20; the next page of 20 is appended, the list scrolls to row 20
                        // and lines becomes 40.
                        if (vehicleModels.size() == 0) {
                            vehicleModels = Json2Vehicles.json2MyVehicles(response);
                        } else {
                            List<VehicleModel> temp = Json2Vehicles.json2MyVehicles(response);
                            for (VehicleModel item : temp) {
                                vehicleModels.add(item);
                            }
                        }

                        adapter = new VehicleAdapter(getApplicationContext(), vehicleModels);
                        listView.setAdapter(adapter);
                        listView.setSelection(lines);
                        lines = adapter.getCount();
                    } else {
                        // A request the server rejects shows its errorMessages text and keeps the
                        // current rows.
                        Toast.makeText(getApplicationContext(), response.getString("errorMessages"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullToRefreshListView.onRefreshComplete();
                Log.e("所有车辆列表", error.toString());
                if (currentPage == 1) {
                    progressDialog.cancel();
                }
                // The failed page is stepped back so the next pull-up retries it.
                if (currentPage > 1) {
                    currentPage--; // 这一页没有取到，下次上拉再取
                }

            }
        });

        if (Utils.isOnline(this)) {
            requestQueue.add(req);
            // The dialog is shown right after queuing; the Volley callbacks run later, so the
            // cancel comes after this show.
            if (currentPage == 1) {
                progressDialog.show();
            }
        } else {
            Toast.makeText(this, "网络未连接，请连接网络！",
                    Toast.LENGTH_SHORT).show();
            // Offline, nothing is queued, the pull gesture is completed and the page number is
            // restored.
            mPullToRefreshListView.onRefreshComplete();
            if (currentPage > 1) {
                currentPage--;
            }
        }
    }


    private void addDriverToMyParking(final VehicleModel vehicleModel) {
        JSONObject jsonRequest = new JSONObject();
        try {
            // The stored user id is paired with the chosen vehicle's id.
            jsonRequest.put("userId", SharedPreferencesUtils.getUserId(this));
            jsonRequest.put("vehicleId", vehicleModel.getVehicleId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        RequestQueue requestQueue = OurApplication.getRequestQueue(this);
        JsonObjectRequest req = new JsonObjectRequest("http://api.example:9001/liip_user/rest/account/createAccountVehicle",
                jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("添加车辆到我的停车场", response.toString());
                // The dialog is cancelled on both success and failure responses.
                progressDialog.cancel();
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        // The vehicle goes to the front of the list, the result is set, and the
                        // activity closes, so the caller gets the new vehicle.
                        addedVehicleModels.add(0, vehicleModel);
                        Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                        flushMyParkingList();
                        VehicleListActivity.this.finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.getString("errorMessages"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the activity stays open and only the dialog is closed.
                progressDialog.cancel();
                Log.e("添加车辆到我的停车场", error.toString());

            }
        });

        // The dialog is shown only when a request is actually queued; offline only shows a toast.
        if (Utils.isOnline(this)) {
            progressDialog.show();
            requestQueue.add(req);
        } else {
            Toast.makeText(this, "网络未连接，请连接网络！",
                    Toast.LENGTH_SHORT).show();
        }

    }


}
