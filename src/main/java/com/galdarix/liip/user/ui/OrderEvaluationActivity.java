/*
 * Shows the evaluation already left on one order and the driver who carried it. onCreate reads the
 * order and `which` from the launching intent, binds the views in initView and requests the
 * driver's details once. onResume then requests the saved evaluation, so the data is loaded again
 * each time the screen comes back to the front. Both requests go through the application's shared
 * Volley queue, and their callbacks write straight into the views that initView bound. The publish
 * button hands the same order and `which` to OrderEvaluationPublishActivity, which does the rating
 * itself.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看订单评价
 */
public class OrderEvaluationActivity extends Activity implements View.OnClickListener
{

    // 返回
    private Button fanhui_btn;

    // 发布评论
    private Button fabu_btn;
    // 司机名
    private TextView sijiming_tv;

    // 车牌号
    private TextView chepaihao_tv;

    // 司机星级
    private RatingBar siji_xingji_ratingbar;

    // 司机单数
    private TextView siji_danshu_tv;

    // 物流速度
    private RatingBar wuliusudu_ratBar;

    // 服务态度
    private RatingBar fuwutaidu_ratBar;

    // 产品质量
    private RatingBar chanpinzhiliang_ratBar;

    // 详细信息
    private TextView xiangxi_tv;

    // 评价等级
    private TextView pingjia_text;

    //订单
    private Order order;

    /**
     * Not read on this screen; it is only passed on unchanged to the publish screen, where 1 means
     * rating as the receiver.
     */
    private int which;

    private OurApplication application = null;// Application全局变量

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // add activity to application
        application = (OurApplication)getApplication();
        // Registers this screen with the application object so the application can keep track of
        // it alongside its other activities.
        application.addActivity(this);

        setContentView(R.layout.order_evaluation_activity);

        // The caller must put a Serializable Order under "order"; the log call below dereferences
        // it at once, so a missing extra stops onCreate with a NullPointerException.
        order = (Order)getIntent().getSerializableExtra("order");
        
        // Defaults to 0 when the extra is absent, and the publish screen treats 0 as rating as the
        // sender.
        which = getIntent().getIntExtra("which", 0);

        Log.i("order", order.getTrackingBillId());

        // initView must finish here because onResume runs after onCreate, and its evaluation
        // callback uses the rating bars, text views and progressDialog bound there.
        initView();
    }

    /**
     * 初始化相关数据
     */
    private void initView()
    {
        fanhui_btn = (Button)findViewById(R.id.order_evaluation_back_btn);

        sijiming_tv = (TextView)findViewById(R.id.order_evaluation_driver_name_text);

        chepaihao_tv = (TextView)findViewById(R.id.order_evaluation_driver_num_text);

        siji_xingji_ratingbar = (RatingBar)findViewById(R.id.order_evaluation_driver_ratingbar);

        siji_danshu_tv = (TextView)findViewById(R.id.order_evaluation_driver_order_count_text);

        pingjia_text = (TextView)findViewById(R.id.order_evaluation_evaluation_text);

        wuliusudu_ratBar = (RatingBar)findViewById(R.id.order_evaluation_speed_rating);

        fuwutaidu_ratBar = (RatingBar)findViewById(R.id.order_evaluation_attitude_rating);

        chanpinzhiliang_ratBar = (RatingBar)findViewById(R.id.order_evaluation_qualit_rating);

        xiangxi_tv = (TextView)findViewById(R.id.order_evaluation_info_text);
        
        fabu_btn = (Button)findViewById(R.id.order_evaluation_publish_btn);

        fanhui_btn.setOnClickListener(this);

        fabu_btn.setOnClickListener(this);
        
        progressDialog = new ProgressDialog(this);
        
        // Runs only once per activity instance, unlike the evaluation request, which runs on every
        // resume.
        getDriverInfo();
    }

    /**
     * 查询已经评价内容
     */
    private void getOrderEvluation()
    {

        // 请求参数
        JSONObject jsonRequest = new JSONObject();

        // If a put fails, the exception is only printed and the request still goes out with
        // whatever keys were added.
        try
        {
            jsonRequest.put("trackingBillId", order.getTrackingBillId());

            jsonRequest.put("source", "app");

        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        // Gets the single request queue held by OurApplication instead of creating a new queue on
        // each call.
        RequestQueue requestQueue = OurApplication.getRequestQueue(OrderEvaluationActivity.this);

        // 请求URL
        String url = "http://logistics.example:9001/liip_user/rest/order/searchOrderEvluationBySurceAndTrackbillId";

        // The body is the JSON built above. Both callbacks run on the main thread, so they can
        // update the views directly.
        JsonObjectRequest req = new JsonObjectRequest(url, jsonRequest, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i("评论信息", response.toString());
                // The dialog is dismissed before parsing, so it closes even when a key is missing
                // and a JSONException is thrown.
                progressDialog.cancel();
                try
                {
                    boolean success = response.getBoolean("success");

                    if (success)
                    {
                        // org.json's getString returns a JSON null as the text "null", and that
                        // case leaves the bar empty. A value such as "4" is parsed to 4.0 stars.
                        if (response.getJSONObject("result").getString("receiverLogisticsSpeed").equals("null"))
                        {
                            wuliusudu_ratBar.setRating(0);
                        }
                        else
                        {
                            wuliusudu_ratBar.setRating(Float.parseFloat(response.getJSONObject("result").getString("receiverLogisticsSpeed")));
                        }

                        if (response.getJSONObject("result").getString("receiverServiceAttitude").equals("null"))
                        {
                            fuwutaidu_ratBar.setRating(0);
                        }
                        
                        else
                        {
                            fuwutaidu_ratBar.setRating(Float.parseFloat(response.getJSONObject("result").getString("receiverServiceAttitude")));
                        }

                        if (response.getJSONObject("result").getString("receiverProductQuality").equals("null"))
                        {
                            chanpinzhiliang_ratBar.setRating(0);
                        }
                        
                        else
                        {
                            chanpinzhiliang_ratBar.setRating(Float.parseFloat(response.getJSONObject("result").getString("receiverProductQuality")));
                        }
                        
                        // add1 carries the rating label. A null label hides the view; otherwise
                        // the text is shown with an icon chosen by exact match: "差评" gets
                        // bad_icon, "好评" gets good_icon, and any other text gets goodsmall.
                        if(response.getJSONObject("result").getString("add1").equals("null"))
                        {
                            pingjia_text.setVisibility(View.GONE);
                        }else {
                        
                        pingjia_text.setText(response.getJSONObject("result").getString("add1"));
                        
                        //差评
                        if(response.getJSONObject("result").getString("add1").equals("差评")){
                            pingjia_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad_icon, 0, 0, 0);
                            
                        //好评
                        }else if(response.getJSONObject("result").getString("add1").equals("好评")){
                            pingjia_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good_icon, 0, 0, 0);
                            
                        //其他评价
                        }else {
                            pingjia_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodsmall, 0, 0, 0);
                        }
                        }
                        
                        // A null remark clears the text, so the literal word "null" is never
                        // shown.
                        if (response.getJSONObject("result").getString("receiverRemark").equals("null"))
                        {
                            xiangxi_tv.setText("");
                        }
                        
                        else
                        {
                        xiangxi_tv.setText(response.getJSONObject("result").getString("receiverRemark"));
                        }

                    }
                    else
                    {

                        // When success is false, the server's errorMessages text is shown as it is
                        // and the views keep their current contents.
                        Toast.makeText(getApplicationContext(), response.getString("errorMessages"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("评论信息", error.toString());
                progressDialog.cancel();
            }
        });
        // The request is queued and the dialog shown only when a connection is available, so the
        // dialog is never left open with no callback to dismiss it.
        if (Utils.isOnline(this))
        {
            requestQueue.add(req);
            progressDialog.show();
        }
        else
        {
            Toast.makeText(this, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取司机信息
     */
    private void getDriverInfo()
    {

        // 请求参数
        JSONObject jsonRequest = new JSONObject();

        try
        {
            jsonRequest.put("trackingBillId", order.getTrackingBillId());

        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        RequestQueue requestQueue = OurApplication.getRequestQueue(OrderEvaluationActivity.this);

        // 请求URL
        String url = "http://logistics.example:9001/liip_user/rest/order/getDriverInfoForUserByTrackingBillId";

        // Unlike the evaluation request, this one never shows or cancels progressDialog, so the
        // two requests can overlap without closing each other's dialog.
        JsonObjectRequest req = new JsonObjectRequest(url, jsonRequest, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i("司机信息", response.toString());
                try
                {
                    boolean success = response.getBoolean("success");

                    if (success)
                    {
                        sijiming_tv.setText(response.getJSONObject("result").getString("driverName"));
                        chepaihao_tv.setText(response.getJSONObject("result").getString("carNo"));
                        // A null stars value leaves the driver rating bar at the value set in its
                        // layout.
                        if (!response.getJSONObject("result").getString("stars").equals("null"))
                        {
                            siji_xingji_ratingbar.setRating(Float.parseFloat(response.getJSONObject("result").getString("stars")));
                        }
                        
                        // Hides the count when monthOrder is null. Otherwise it appends the unit,
                        // so "12" is shown as "12单".
                        if(response.getJSONObject("result").getString("monthOrder").equals("null")){
                            siji_danshu_tv.setVisibility(View.GONE);
                        }else {
                        siji_danshu_tv.setText(response.getJSONObject("result").getString("monthOrder") + "单");
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), response.getString("errorMessages"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    // A missing key in the response lands here, and the driver-name field then
                    // shows the error text in place of a name.
                    e.printStackTrace();
                    sijiming_tv.setText("数据错误，没有查到司机信息");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("司机信息", error.toString());
                // Network and HTTP errors show the same text in the driver-name field as a parse
                // failure does.
                sijiming_tv.setText("数据错误，没有查到司机信息");
            }
        });
        if (Utils.isOnline(this))
        {
            requestQueue.add(req);
        }
        else
        {
            Toast.makeText(this, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume()
    {
        // After the publish screen finishes, this screen resumes and fetches the evaluation again,
        // so a newly saved rating appears without recreating the activity.
        super.onResume();
        // 每次回到页面时刷新评价内容
        getOrderEvluation();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id because both buttons share this activity as their listener.
        switch (v.getId())
        {
        // 返回
            case R.id.order_evaluation_back_btn:

                finish();

                break;

            // 发布评论
            case R.id.order_evaluation_publish_btn:
                
                // Passes order and which on unchanged; this screen keeps both and reloads its data
                // in onResume when the user comes back.
                Intent intent = new Intent(OrderEvaluationActivity.this, OrderEvaluationPublishActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("which", which);
                startActivity(intent);
                
                break;

            default:
                break;
        }
    }
}
