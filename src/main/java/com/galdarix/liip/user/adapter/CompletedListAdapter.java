/*
 * Binds completed orders to list rows for two kinds of completed list, chosen by which. getView
 * fills the order number, first material, sender, location, address, sign time and evaluation,
 * then attaches per-row click listeners that capture the row's Order. Those listeners either open
 * another screen with the order (and which) as intent extras or, for the car icon, ask for
 * confirmation and then post the vehicle to the server through addDriverToMyParking. Only which 1
 * offers publishing a review or opening the review details.
 */
package com.galdarix.liip.user.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.model.Order;
import com.galdarix.liip.user.ui.OrderEvaluationActivity;
import com.galdarix.liip.user.ui.OrderEvaluationPublishActivity;
import com.galdarix.liip.user.ui.OrderProceduresActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成的之前完成和历史完成订单的适配器
 *
 */
public class CompletedListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 订单数据
     */
    private List<Order> orders;
    /**
     * 之前完成=1 和  历史完成=2
     */
    private int which;

    /**
     * 构造
     *
     * @param context 上下文
     * @param orders  订单数据
     * @param which   之前完成=1 和  历史完成=2
     */
    public CompletedListAdapter(Context context, List<Order> orders, int which) {
        this.context = context;
        this.orders = orders;
        this.which = which;
    }

    /**
     * Reads the size of the list passed to the constructor at call time.
     */
    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and all thirteen views looked up once; the holder stored in the
        // tag lets recycled rows skip those lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.completed_orders_list_item, null);
            viewHolder.bstkd = (TextView) convertView.findViewById(R.id.completed_orders_item_bstkd_text);
            viewHolder.process = (ImageButton) convertView.findViewById(R.id.completed_orders_item_process_ib);
            viewHolder.car = (ImageButton) convertView.findViewById(R.id.completed_orders_item_car_ib);
            viewHolder.matnrName = (TextView) convertView.findViewById(R.id.completed_orders_item_matnrName_text);
            viewHolder.kwert = (TextView) convertView.findViewById(R.id.completed_orders_item_kwert_text);
            viewHolder.kwmeng = (TextView) convertView.findViewById(R.id.completed_orders_item_kwmeng_text);
            viewHolder.sendname = (TextView) convertView.findViewById(R.id.completed_orders_item_sendname_text);
            viewHolder.sendphone = (TextView) convertView.findViewById(R.id.completed_orders_item_sendphone_text);
            viewHolder.location = (TextView) convertView.findViewById(R.id.completed_orders_item_location_text);
            viewHolder.fhaddr = (TextView) convertView.findViewById(R.id.completed_orders_item_fhaddr_text);
            viewHolder.signDateTime = (TextView) convertView.findViewById(R.id.completed_orders_item_signtime_text);
            viewHolder.evaluation = (TextView) convertView.findViewById(R.id.completed_orders_item_evaluation_text);
            viewHolder.evaluation_btn = (Button) convertView.findViewById(R.id.completed_orders_item_evaluation_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The label reads order number followed by two tab characters, then the order's number.
        viewHolder.bstkd.setText("订单号\t\t" + orders.get(position).getBstkd());

        // Only the first material is shown; with a null or empty material list the three fields
        // are cleared so a recycled row does not keep another order's values.
        if (orders.get(position).getMaterials() != null && orders.get(position).getMaterials().size() != 0) {
            viewHolder.matnrName.setText(orders.get(position).getMaterials().get(0).getMatnrName());
            viewHolder.kwert.setText(orders.get(position).getMaterials().get(0).getKwert());
            viewHolder.kwmeng.setText(orders.get(position).getMaterials().get(0).getKwmeng());
        } else {
            viewHolder.matnrName.setText("");
            viewHolder.kwert.setText("");
            viewHolder.kwmeng.setText("");
        }

        // The text "null" is treated as no value and shown blank; the getter must not return a
        // null reference or equals throws. The same rule holds for the sender name, phone and
        // address below.
        if (orders.get(position).getLocation().equals("null")) {
            viewHolder.location.setText("");
        } else {
            viewHolder.location.setText(orders.get(position).getLocation());
        }

        if (orders.get(position).getSenderName().equals("null")) {
            viewHolder.sendname.setText("");
        } else {
            viewHolder.sendname.setText(orders.get(position).getSenderName());
        }

        if (orders.get(position).getSenderPhone().equals("null")) {
            viewHolder.sendphone.setText("");
        } else {
            viewHolder.sendphone.setText(orders.get(position).getSenderPhone());
        }

        if (orders.get(position).getFhAddress().equals("null")) {
            viewHolder.fhaddr.setText("");
        } else {
            viewHolder.fhaddr.setText(orders.get(position).getFhAddress());
        }

        // The sign-time label stays even when the time is "null", leaving just the label.
        if (orders.get(position).getSignDateTime().equals("null")) {
            viewHolder.signDateTime.setText("签收时间：");
        } else {
            viewHolder.signDateTime.setText("签收时间：" + orders.get(position).getSignDateTime());
        }

        // With which 1 an unevaluated order shows the review button instead of the evaluation
        // text; in every other case the text shows and the button is hidden. Both branches set
        // both views, because a recycled row may have either one hidden.
        if (which == 1) {
            if (orders.get(position).getEvaluation().equals("未评价")) {
                viewHolder.evaluation_btn.setVisibility(View.VISIBLE);
                viewHolder.evaluation.setVisibility(View.GONE);
            } else {
                viewHolder.evaluation_btn.setVisibility(View.GONE);
                viewHolder.evaluation.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.evaluation_btn.setVisibility(View.GONE);
            viewHolder.evaluation.setVisibility(View.VISIBLE);
        }

        // Picks the icon left of the evaluation text: bad_icon for a bad review, good_icon for a
        // good review, finish for not yet evaluated, and goodsmall for any other value.
        if (orders.get(position).getEvaluation().equals("差评")) {
            viewHolder.evaluation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad_icon, 0, 0, 0);
        } else if (orders.get(position).getEvaluation().equals("好评")) {
            viewHolder.evaluation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good_icon, 0, 0, 0);
        } else if (orders.get(position).getEvaluation().equals("未评价")) {
            viewHolder.evaluation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finish, 0, 0, 0);
        } else {
            viewHolder.evaluation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodsmall, 0, 0, 0);
        }
        viewHolder.evaluation.setText(orders.get(position).getEvaluation());

        //点击汽车图片添加司机到我的常用车牌的点击监听
        viewHolder.car.setOnClickListener(new OnCarClickListener(orders.get(position)));
        //点击处理过程的点击监听
        viewHolder.process.setOnClickListener(new onProcessListener(orders.get(position)));
        //点击评论按钮
        viewHolder.evaluation_btn.setOnClickListener(new onEvaluationPublishListener(orders.get(position)));
        // Each bind above replaced the row's listeners with ones capturing this position's Order,
        // so a recycled row acts on its new order. The detail listener is only attached when which
        // is 1; otherwise no listener is set on the evaluation text here.
        if (which == 1)
            //评论查看详情的点击监听
            viewHolder.evaluation.setOnClickListener(new onEvaluationListener(orders.get(position)));

        return convertView;
    }

    /**
     * 缓存ImageButton、TextView、Button引用的内部类
     */
    private class ViewHolder {
        private TextView bstkd;
        private ImageButton process;
        private ImageButton car;
        private TextView matnrName;
        private TextView kwert;
        private TextView kwmeng;
        private TextView sendname;
        private TextView sendphone;
        private TextView location;
        private TextView fhaddr;
        private TextView signDateTime;
        private TextView evaluation;
        private Button evaluation_btn;
    }

    /**
     * 汽车图片的点击监听
     */
    private class OnCarClickListener implements View.OnClickListener {

        /**
         * The order captured when the row was bound, read only once the dialog is confirmed.
         */
        private Order order;

        public OnCarClickListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // Nothing is sent until the user confirms with the yes button; the no button just
            // closes the dialog.
            new AlertDialog.Builder(context).setTitle("提示").setMessage("是否添加此次物流司机到我的常用车辆?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addDriverToMyParking(order);
                        }
                    }).setNegativeButton("否", null).show();
        }
    }

    /**
     * 添加司机到我的车辆
     *
     * @param order 该次物流的订单
     */
    private void addDriverToMyParking(Order order) {
        // The dialog is created here but only shown when the request is actually queued, and both
        // response callbacks cancel it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        JSONObject jsonObject = new JSONObject();
        // The body carries the logged-in user id from shared preferences and the order's vehicle
        // id; a JSONException is only printed and the request still goes out with whatever was
        // put.
        try {
            jsonObject.put("userId", SharedPreferencesUtils.getUserId(context));
            jsonObject.put("vehicleId", order.getVehicleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every call shares the application's one request queue.
        RequestQueue mQueue = OurApplication.getRequestQueue(context);
        // With a non-null body Volley sends this as a POST and hands the parsed JSON reply to one
        // of the two listeners below.
        JsonObjectRequest addAccountVehicleRequest = new JsonObjectRequest("http://api.example:9001/liip_user/rest/account/createAccountVehicle",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("添加车辆到我的停车场", response.toString());
                // The dialog is cancelled before parsing so it closes even when the reply lacks
                // success or errorMessages.
                progressDialog.cancel();
                try {
                    // success true shows an added message; false shows the server's errorMessages
                    // text as the toast.
                    boolean success = response.getBoolean("success");
                    if (success) {
                        Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.getString("errorMessages"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("添加车辆到我的停车场", error.toString());
                // On a network or HTTP error only the log entry and the closed dialog remain; no
                // toast is shown.
                progressDialog.cancel();
            }
        });

        // Offline, the request is never queued and only the not-connected toast appears.
        if (Utils.isOnline(context)) {
            progressDialog.show();
            mQueue.add(addAccountVehicleRequest);
        } else {
            Toast.makeText(context, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 点击开始执行过程的监听
     */
    private class onProcessListener implements View.OnClickListener {

        private Order order;

        public onProcessListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // Opens the procedures screen for this order; the Order goes in as the order extra, so
            // it must be Serializable or Parcelable.
            Intent intent = new Intent(context, OrderProceduresActivity.class);
            intent.putExtra("order", order);
            context.startActivity(intent);

        }
    }

    /**
     * 点击发表评价按钮的监听
     */
    private class onEvaluationPublishListener implements View.OnClickListener {

        private Order order;

        public onEvaluationPublishListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // Passes the order and which as extras under the keys order and which.
            Intent intent = new Intent(context, OrderEvaluationPublishActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("which", which);
            context.startActivity(intent);
        }
    }

    /**
     * 点击查看评论详情的监听
     */
    private class onEvaluationListener implements View.OnClickListener {

        private Order order;

        public onEvaluationListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // Opens the evaluation detail screen with the same order and which extras as the
            // publish screen.
            Intent intent = new Intent(context, OrderEvaluationActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("which", which);
            context.startActivity(intent);
        }
    }

}
