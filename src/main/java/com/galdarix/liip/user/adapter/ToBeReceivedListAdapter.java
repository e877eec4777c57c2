/*
 * Renders a list of Order objects as rows showing the order number, the first material's name,
 * kwert and kwmeng, and the shipping address, location and sender details. When which is 2, it
 * also wires three buttons per row. Each button gets a listener that holds that row's Order, and
 * the listener branches on the clicked view id: cancel opens a confirmation dialog, ship is
 * checked and then confirmed, and process opens OrderProceduresActivity. A confirmed dialog posts
 * a JSON request through the application's shared Volley queue. One ProgressDialog, built in the
 * constructor, is shown while a request is pending and closed by either callback. A successful
 * result broadcasts the sender_list_update action.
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
import com.galdarix.liip.user.ui.OrderProceduresActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToBeReceivedListAdapter extends BaseAdapter {

    private Context context;
    private List<Order> orders;
    /**
     * One dialog is reused by both network calls. Each call shows it only after enqueuing, and
     * both the response and the error callbacks cancel it.
     */
    private ProgressDialog progressDialog;
    private int which;

    /**
     * The list is kept by reference, so later changes to the caller's list show up after
     * notifyDataSetChanged. The ProgressDialog here and the AlertDialogs built later all use this
     * context.
     */
    public ToBeReceivedListAdapter(Context context, List<Order> orders, int which) {
        this.context = context;
        this.orders = orders;
        this.which = which;
        progressDialog = new ProgressDialog(context);
    }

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
        // The position doubles as the id, so an id identifies a slot, not a particular order, and
        // changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag. A recycled row reuses
        // the holder and only has its contents rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.to_be_received_orders_list_item, null);
            holder.bstkd = (TextView) convertView
                    .findViewById(R.id.to_be_received_bstkd_text);
            holder.matnrName = (TextView) convertView
                    .findViewById(R.id.to_be_received_matnrName_text);
            holder.kwert = (TextView) convertView
                    .findViewById(R.id.to_be_received_kwert_text);
            holder.kwmeng = (TextView) convertView
                    .findViewById(R.id.to_be_received_kwmeng_text);
            holder.fhaddr = (TextView) convertView
                    .findViewById(R.id.to_be_received_fhaddr_text);
            holder.location = (TextView) convertView
                    .findViewById(R.id.to_be_received_location_text);
            holder.sendname = (TextView) convertView
                    .findViewById(R.id.to_be_received_sendname_text);
            holder.sendphone = (TextView) convertView
                    .findViewById(R.id.to_be_received_sendphone_text);
            holder.process = (ImageButton) convertView
                    .findViewById(R.id.to_be_received_orders_item_process_ib);
            holder.resend = (ImageButton) convertView
                    .findViewById(R.id.to_be_received_orders_item_send_ib);
            holder.cancelsend = (ImageButton) convertView
                    .findViewById(R.id.to_be_received_orders_item_cancelsend_ib);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bstkd.setText("订单号\t\t" + orders.get(position).getBstkd());

        // Only the first material is shown. With a null or empty material list the three fields
        // are cleared, so a recycled row never keeps the previous order's text.
        if (orders.get(position).getMaterials() == null
                || orders.get(position).getMaterials().size() == 0) {
            holder.matnrName.setText("");
            holder.kwert.setText("");
            holder.kwmeng.setText("");
        } else {
            holder.matnrName.setText(orders.get(position).getMaterials().get(0)
                    .getMatnrName());
            holder.kwert.setText(orders.get(position).getMaterials().get(0)
                    .getKwert());
            holder.kwmeng.setText(orders.get(position).getMaterials().get(0)
                    .getKwmeng());
        }
        // The literal string "null" stands for a missing value and is shown as empty. Every field
        // is written in both branches, so recycled rows are fully overwritten.
        if (orders.get(position).getFhAddress().equals("null")) {
            holder.fhaddr.setText("");
        } else {
            holder.fhaddr.setText(orders.get(position).getFhAddress());
        }
        if (orders.get(position).getLocation().equals("null")) {
            holder.location.setText("");
        } else {
            holder.location.setText(orders.get(position).getLocation());
        }
        if (orders.get(position).getSenderName().equals("null")) {
            holder.sendname.setText("");
        } else {
            holder.sendname.setText(orders.get(position).getSenderName());
        }
        if (orders.get(position).getSenderPhone().equals("null")) {
            holder.sendphone.setText("");
        } else {
            holder.sendphone.setText(orders.get(position).getSenderPhone());
        }
        // which is fixed for the adapter's life, so every row takes the same branch. Each bind
        // attaches fresh listeners holding the current position's Order, which replaces the
        // listeners a recycled row carried for an earlier order.
        if (which ==2){
            holder.cancelsend.setVisibility(View.VISIBLE);
            holder.resend.setVisibility(View.VISIBLE);
            holder.process.setVisibility(View.VISIBLE);

            holder.cancelsend.setOnClickListener(new ToBeReceivedOnClickListener(orders.get(position)));
            holder.resend.setOnClickListener(new ToBeReceivedOnClickListener(orders.get(position)));
            holder.process.setOnClickListener(new ToBeReceivedOnClickListener(orders.get(position)));

        }



        return convertView;
    }

    /**
     * One listener class serves all three buttons. Since a separate instance is attached to each
     * button, onClick tells the buttons apart by view id, not by instance.
     */
    private class ToBeReceivedOnClickListener implements View.OnClickListener {
        private Order order;
        public ToBeReceivedOnClickListener(Order order) {
            this.order = order;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.to_be_received_orders_item_cancelsend_ib://取消发货
                    cancelSendDialog(order);
                    break;
                case R.id.to_be_received_orders_item_send_ib://立即发货
                    // Shipping needs a tracking bill id. When the id is the string "null", a toast
                    // refuses the action and no dialog or request follows.
                    if (order.getTrackingBillId().equals("null")) {
                        Toast.makeText(context, "此单还没有被抢，不能发货！", Toast.LENGTH_SHORT).show();
                    } else{
                        showSendDialog(order);
                    }
                    break;
                case R.id.to_be_received_orders_item_process_ib://流程
                    Intent intent = new Intent(context,OrderProceduresActivity.class);
                    intent.putExtra("order", order);
                    context.startActivity(intent);
            }

        }

    }
    /**
     * Only the positive button sends a request. The negative button and a cancel-by-back both just
     * dismiss the dialog.
     */
    public void cancelSendDialog(final Order order){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您确定要取消这个订单吗？")
                .setCancelable(true)
                .setTitle("提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        defunctOrderForUser(order);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends only the order's deliveryOrderId. A JSONException from put is printed, and the request
     * is still built and sent with whatever was added.
     */
    protected void defunctOrderForUser(Order order) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("deliveryOrderId", order.getDeliveryorderId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestQueue requestQueue = OurApplication.getRequestQueue(context);
        JsonObjectRequest req = new JsonObjectRequest("http://app.example:9001/liip_user/rest/order/defunctOrderForUser",
                jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cancelling before parsing means the dialog closes even when the body is
                // malformed and the catch below swallows the error.
                progressDialog.cancel();

                Log.i("取消发货接口", response.toString());
                try {
                    // Two checks must pass. For example, {"success":true,"result":1} gives the
                    // success toast and the broadcast, while
                    // {"success":true,"result":0,"errorMessages":"x"} or
                    // {"success":false,"errorMessages":"x"} toasts "x". A missing success or
                    // result key throws, and that path only prints a stack trace, with no toast.
                    boolean success = response.getBoolean("success");
                    if (success) {
                        int result = response.getInt("result");
                        if (result == 1) {
                            Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
                            context.sendBroadcast(new Intent("sender_list_update"));
                        } else {
                            Toast.makeText(context, response.getString("errorMessages"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(context, response.getString("errorMessages"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("取消发货接口", error.toString());
                progressDialog.cancel();
                // A timeout is recognised by looking for the class name TimeoutError in the
                // error's toString, which Throwable.toString includes. Every other failure gets
                // the generic connection message.
                if (error.toString().contains("TimeoutError")) {
                    Toast.makeText(context, "连接超时，请重新尝试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The request object is always built, but it is only queued when Utils.isOnline returns
        // true. Volley delivers callbacks on the main thread, so a response cannot cancel the
        // dialog before show() has run here.
        if (Utils.isOnline(context)) {
            requestQueue.add(req);
            progressDialog.show();
        } else {
            Toast.makeText(context, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opened only after the tracking bill id check in the click listener. The positive button
     * leads to updateDeliveryConfirm, and the negative button does nothing.
     */
    public void showSendDialog(final Order order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您确定要发送货物吗？")
                .setCancelable(true)
                .setTitle("提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        updateDeliveryConfirm(order);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The body holds the stored login context, parsed from its saved string, and the order's
     * tracking bill id. Both puts sit in one try, so if the stored string fails to parse,
     * trackingBillId is never added.
     */
    public void updateDeliveryConfirm(Order order) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("loginContext", new JSONObject(SharedPreferencesUtils.getLoginContext(context)));
            jsonRequest.put("trackingBillId", order.getTrackingBillId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestQueue requestQueue = OurApplication.getRequestQueue(context);
        JsonObjectRequest req = new JsonObjectRequest("http://app.example:9001/liip_user/rest/order/updateDeliveryConfirm",
                jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();

                Log.i("确认收货接口", response.toString());
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        // Same two-level check as defunctOrderForUser: success must be true and
                        // result must equal 1 before the success toast and the sender_list_update
                        // broadcast.
                        int result = response.getInt("result");
                        if (result == 1) {
                            Toast.makeText(context, "发货成功！", Toast.LENGTH_SHORT).show();
                            context.sendBroadcast(new Intent("sender_list_update"));
                        } else {
                            Toast.makeText(context, response.getString("errorMessages"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(context, response.getString("errorMessages"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("确认收货接口", error.toString());
                progressDialog.cancel();
                if (error.toString().contains("TimeoutError")) {
                    Toast.makeText(context, "连接超时，请重新尝试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Same offline handling as defunctOrderForUser: a toast and no request when Utils.isOnline
        // returns false.
        if (Utils.isOnline(context)) {
            requestQueue.add(req);
            progressDialog.show();
        } else {
            Toast.makeText(context, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the view lookups for one row and is stored as that row's tag.
     */
    private class ViewHolder {
        private TextView bstkd;
        private TextView matnrName;
        private TextView kwert;
        private TextView kwmeng;
        private TextView fhaddr;
        private TextView location;
        private TextView sendname;
        private TextView sendphone;
        private ImageButton process;
        private ImageButton resend;
        private ImageButton cancelsend;
    }

}
