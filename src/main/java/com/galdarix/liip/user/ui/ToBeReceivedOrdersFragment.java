/*
 * Shows the paged list of orders with status "1" for the current user and keeps it in sync with
 * pull gestures and a broadcast. onAttach reads the role flag from the host intent and registers
 * the broadcast receiver. onCreateView then builds the list and starts the first fetch.
 * getOrderList posts a JSON query for the page held in count. Its Volley callbacks append results
 * to orders, rebuild the adapter and scroll to the first new row. Pull-down, the receiver and
 * refreshList restart from page one, while pull-up asks for the next page.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.ToBeReceivedListAdapter;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.Order;
import com.galdarix.liip.user.parse.Json2Order;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToBeReceivedOrdersFragment extends Fragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Taken from getActivity in onAttach, before onCreateView runs, so every request, preference
     * read, toast and receiver call below has a context.
     */
    private Activity mActivity;
    private ToBeReceivedListAdapter adapter;
    private View rootView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    private ProgressDialog progressDialog;
    /**
     * Role flag from the host activity's "which" intent extra, default 0; it picks whether the
     * query filters by phone number or by user id.
     */
    private int which;

    /**
     * One-based page number sent as pageNum; pull-up raises it, refreshList resets it to 1, and a
     * failed or unsent page request steps it back so the next pull-up retries that page.
     */
    private int count = 1;
    /**
     * Orders from every page loaded so far; only a successful page-1 response clears it, so later
     * pages accumulate.
     */
    private List<Order> orders = new ArrayList<Order>();
    /**
     * Row count before the newest page was appended, used as the scroll target after each load.
     */
    private int lines = 0;
    private SenderReceiver receiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
        which = mActivity.getIntent().getIntExtra("which", 0);
        receiver = new SenderReceiver();
        // Any broadcast with this action reloads the list from page one; onDestroy unregisters it
        // on the same activity.
        mActivity.registerReceiver(receiver, new IntentFilter("sender_list_update"));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.to_be_received_orders_fragment,
                container, false);
        mPullToRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.to_be_received_orders_list);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The progress dialog is shown only here for the first load; later pulls rely on the
        // pull-to-refresh indicator, and every callback cancels the dialog only if it is still
        // showing.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.show();
        getOrderList();

        return rootView;
    }

    // 获取司机或者物流公司要收的货
    private void getOrderList() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // Status "1" is the one field that differs from the in-transit list's query; pages
            // hold 20 orders.
            jsonRequest.put("status", "1");
            jsonRequest.put("pageNum", count);
            jsonRequest.put("pageSize", 20);
            jsonRequest.put("loginContext", new JSONObject(
                    SharedPreferencesUtils.getLoginContext(mActivity)));
            // Role 1 queries by the stored phone number with an empty station id, role 2 uses the
            // stored user id as the station id with an empty phone; any other value sends neither
            // key.
            switch (which) {
            case 1:
                jsonRequest.put("sendStationId", "");
                jsonRequest.put("phoneNum",
                        SharedPreferencesUtils.getPhoneNum(mActivity));
                break;
            case 2:
                jsonRequest.put("sendStationId",
                        SharedPreferencesUtils.getUserId(mActivity));
                jsonRequest.put("phoneNum", "");
                break;
            }

        } catch (JSONException e) {
            // A failed put or login-context parse is only printed, and the request below is still
            // sent with whatever fields were added before the failure.
            e.printStackTrace();
        }

        RequestQueue requestQueue = OurApplication.getRequestQueue(mActivity);
        JsonObjectRequest req = new JsonObjectRequest("http://api.example:9001/liip_user/rest/order/getOrderInfoForUser",
                jsonRequest, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("收货中心待收货", response.toString());
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        // The pull gesture is completed before parsing, so a JSON error cannot
                        // leave the indicator spinning.
                        mPullToRefreshListView.onRefreshComplete();
                        try {
                            boolean success = response.getBoolean("success");
                            if (success) {
                                // Page 1 replaces the old list, so a pull-down refresh or
                                // broadcast does not duplicate rows.
                                if (count == 1) {
                                    orders.clear();
                                }
                                List<Order> temps = Json2Order
                                        .json2Orders(response);
                                // An empty page 1 is still applied and shows an empty list, but an
                                // empty later page appends nothing and only shows a toast.
                                if (!(temps.size() == 0 && count > 1)) {
                                    for (int i = 0; i < temps.size(); i++) {
                                        orders.add(temps.get(i));
                                    }

                                    // The adapter is rebuilt over the whole list each time instead
                                    // of being notified of the change.
                                    adapter = new ToBeReceivedListAdapter(
                                            mActivity, orders, which);
                                    listView.setAdapter(adapter);
                                    // Example: after page 1 with 20 orders, lines is 20; page 2
                                    // adds 15, so the list scrolls to row 20, the first new one,
                                    // and lines becomes 35.
                                    listView.setSelection(lines);
                                    lines = orders.size();
                                } else {
                                    Toast.makeText(mActivity, "已经到底了，亲！",
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w("收货中心待收货", error.toString());
                        mPullToRefreshListView.onRefreshComplete();
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        // Page 1 is never decremented, so count stays at least 1.
                        if (count > 1) {
                            count--;// 这一页没有取到，下次上拉再取
                        }

                    }
                });

        // When offline, nothing is queued and the error-path cleanup is repeated here.
        if (Utils.isOnline(mActivity)) {
            requestQueue.add(req);
        } else {
            Toast.makeText(mActivity, "网络未连接，请连接网络！", Toast.LENGTH_SHORT)
                    .show();
            mPullToRefreshListView.onRefreshComplete();
            progressDialog.cancel();
            if (count > 1) {
                count--;
            }
        }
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
        refreshList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number is raised before the fetch, and the failure paths in getOrderList undo
        // this raise.
        count++;
        getOrderList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    /**
     * Shared by pull-down and the broadcast receiver; resetting lines to 0 makes the reload scroll
     * to the top.
     */
    public void refreshList() {
        count = 1;
        lines = 0;
        getOrderList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        mActivity.unregisterReceiver(receiver);
    }

    /**
     * Inner class, so onReceive can call refreshList on this fragment.
     */
    private class SenderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    }

}
