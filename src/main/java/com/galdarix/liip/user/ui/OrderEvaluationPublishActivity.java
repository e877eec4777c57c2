/*
 * Lets the user rate an order's delivery. Like the viewing screen, it reads the order and `which`
 * from the intent and shows the driver's details, then collects three ratings and a free-text
 * remark. Pressing publish checks that all three ratings are above zero before
 * createOrUpdateOrderEvaluation sends them along with the saved login context. On success it
 * broadcasts "com.galdarix.liip.user.updatelist" and finishes, which returns the user to the
 * screen that launched it. One progressDialog is shared by the driver request and the submission.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布评论
 */
public class OrderEvaluationPublishActivity extends Activity implements View.OnClickListener
{

    // 返回
    private Button fanhui_btn;

    // 发布评论
    private Button pinglun_btn;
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
    private EditText xiangxi_tv;

    // 订单
    private Order order;

    // 为1时以收货方身份评价，否则以发货方身份评价
    private int which;

    private OurApplication application = null;// Application全局变量

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // add activity to application
        application = (OurApplication)getApplication();
        // Registers this screen with the application object in the same way as the viewing screen
        // does.
        application.addActivity(this);

        setContentView(R.layout.order_evaluation_publish_activity);

        // The caller must supply the order. The log call below dereferences it at once, so
        // launching this screen without the extra fails in onCreate.
        order = (Order)getIntent().getSerializableExtra("order");

        // A missing extra leaves which at 0, and the submission then sends type "sender".
        which = getIntent().getIntExtra("which", 0);

        Log.e("显示", order.getTrackingBillId());

        initView();
    }

    /**
     * 初始化相关数据
     */
    private void initView()
    {
        fanhui_btn = (Button)findViewById(R.id.order_evaluation_publish_back_btn);

        sijiming_tv = (TextView)findViewById(R.id.order_evaluation_publish_driver_name_text);

        chepaihao_tv = (TextView)findViewById(R.id.order_evaluation_publish_driver_num_text);

        siji_xingji_ratingbar = (RatingBar)findViewById(R.id.order_evaluation_publish_driver_ratingbar);

        siji_danshu_tv = (TextView)findViewById(R.id.order_evaluation_publish_driver_order_count_text);

        wuliusudu_ratBar = (RatingBar)findViewById(R.id.order_evaluation_publish_speed_rating);

        fuwutaidu_ratBar = (RatingBar)findViewById(R.id.order_evaluation_publish_attitude_rating);

        chanpinzhiliang_ratBar = (RatingBar)findViewById(R.id.order_evaluation_publish_qualit_rating);

        xiangxi_tv = (EditText)findViewById(R.id.order_evaluation_publish_info_edit);

        pinglun_btn = (Button)findViewById(R.id.order_evaluation_publish_publish_btn);

        fanhui_btn.setOnClickListener(this);

        pinglun_btn.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);

        // Fetches driver details once. The progress dialog shown for this request blocks the
        // screen until the response or error callback cancels it.
        getDriverInfo();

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

        RequestQueue requestQueue = OurApplication.getRequestQueue(OrderEvaluationPublishActivity.this);

        // 请求URL
        String url = "http://logistics.example:9001/liip_user/rest/order/getDriverInfoForUserByTrackingBillId";
 
        JsonObjectRequest req = new JsonObjectRequest(url, jsonRequest, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i("司机信息", response.toString());
                // Cancelled before parsing, so the dialog closes even when parsing throws.
                progressDialog.cancel();
                try
                {
                    boolean success = response.getBoolean("success");

                    if (success)
                    {
                        sijiming_tv.setText(response.getJSONObject("result").getString("driverName"));
                        chepaihao_tv.setText(response.getJSONObject("result").getString("carNo"));
                        // A JSON null comes back from getString as the text "null". In that case
                        // the bar keeps its layout default.
                        if (!response.getJSONObject("result").getString("stars").equals("null"))
                        {
                            siji_xingji_ratingbar.setRating(Float.parseFloat(response.getJSONObject("result").getString("stars")));
                        }
                        // A null monthOrder hides the count. Otherwise a value such as "8" is
                        // shown as "8单".
                        if (response.getJSONObject("result").getString("monthOrder").equals("null"))
                        {
                            siji_danshu_tv.setVisibility(View.GONE);
                        }
                        else
                        {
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
                    e.printStackTrace();
                    // A missing key shows the error text in the driver-name field in place of a
                    // name.
                    sijiming_tv.setText("数据错误，没有查到司机信息");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("司机信息", error.toString());
                sijiming_tv.setText("数据错误，没有查到司机信息");
                // Both error paths cancel the dialog that was shown when the request was queued.
                progressDialog.cancel();
            }
        });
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

    @Override
    protected void onResume()
    {
        super.onResume();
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
        switch (v.getId())
        {
        // 返回
            case R.id.order_evaluation_publish_back_btn:

                finish();

                break;

            // 发布评论
            case R.id.order_evaluation_publish_publish_btn:

                // Each of the three bars must read above zero. For example, speed 3, attitude 0
                // and quality 4 gives the toast and sends nothing, while 0.5 on every bar passes.
                if (wuliusudu_ratBar.getRating() > 0 && fuwutaidu_ratBar.getRating() > 0 && chanpinzhiliang_ratBar.getRating() > 0)
                {
                    createOrUpdateOrderEvaluation();
                }

                else
                {
                    Toast.makeText(getApplicationContext(), "物流速度，服务态度，产品质量最少评价为1星", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 发布评论
     */
    private void createOrUpdateOrderEvaluation()
    {

        // 请求参数
        JSONObject jsonRequest = new JSONObject();

        try
        {
            // The role is sent as the text "receiver" or "sender", not as the raw number.
            if (which == 1)
            {
                jsonRequest.put("type", "receiver");
            }
            else
            {
                jsonRequest.put("type", "sender");
            }

            // Math.ceil rounds a fractional rating up to a whole star, so 2.5 is sent as 3.0;
            // values are sent as doubles.
            jsonRequest.put("speed", Math.ceil(wuliusudu_ratBar.getRating()));

            jsonRequest.put("attitude", Math.ceil(fuwutaidu_ratBar.getRating()));

            jsonRequest.put("quality", Math.ceil(chanpinzhiliang_ratBar.getRating()));

            jsonRequest.put("trackingBillId", order.getTrackingBillId());

            // An empty remark is sent as an empty string, not left out.
            jsonRequest.put("remark", xiangxi_tv.getText().toString());

            jsonRequest.put("source", "app");

            // The stored login context string is parsed into a nested object. If it is not valid
            // JSON, the exception is caught below and the request goes out with all the other keys
            // but no loginContext.
            jsonRequest.put("loginContext",new JSONObject(SharedPreferencesUtils.getLoginContext(this)));
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        RequestQueue requestQueue = OurApplication.getRequestQueue(OrderEvaluationPublishActivity.this);

         //请求URL
       String url = "http://logistics.example:9001/liip_user/rest/order/createOrUpdateOrderEvaluationNew";
  
        // Like the other requests, this one uses the shared queue and carries the JSON above as
        // its body.
        JsonObjectRequest req = new JsonObjectRequest(url, jsonRequest, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i("发布评论", response.toString());
                progressDialog.cancel();
                try
                {
                    boolean success = response.getBoolean("success");

                    if (success)
                    {

                        Toast.makeText(getApplicationContext(), "提交成功！", Toast.LENGTH_SHORT).show();
                        // Tells any registered receiver for this action to reload its list. finish
                        // then returns to the launching screen.
                        sendBroadcast(new Intent("com.galdarix.liip.user.updatelist"));
                        finish();
                    }
                    else
                    {

                        // On a rejected submission the screen stays open, with the ratings and
                        // remark kept, so the user can try again.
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
                Log.e("发布评论", error.toString());
                progressDialog.cancel();
            }
        });
        // The dialog is shown only when the request is actually queued; offline, only the toast
        // appears and nothing is sent.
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
}
