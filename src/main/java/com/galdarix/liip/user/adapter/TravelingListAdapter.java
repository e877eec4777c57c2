/*
 * Renders orders as rows with the order number, first material, location, sender and appointed
 * arrival time. Each bind attaches map, procedure and sign listeners that hold the row's Order.
 * The map button opens OrderMapActivity with the order and the adapter's which value, and the
 * procedure button opens OrderProceduresActivity. The sign button posts a sign-in request through
 * the shared Volley queue, showing a new ProgressDialog for each call, and broadcasts
 * sign_order_list when the server reports success.
 */
package com.galdarix.liip.user.adapter;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.galdarix.liip.user.ui.OrderMapActivity;
import com.galdarix.liip.user.ui.OrderProceduresActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelingListAdapter extends BaseAdapter {
    private Context context;
    private List<Order> orders;
    /**
     * which is set once. It is forwarded to the map screen, and the value 2 hides every row's sign
     * button.
     */
    private int which;

    public TravelingListAdapter(Context context, List<Order> orders, int which) {
        this.context = context;
        this.orders = orders;
        this.which = which;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row. Recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.traveling_orders_list_item, null);
            holder.bstkd = (TextView) convertView
                    .findViewById(R.id.traveling_orders_item_bksd_text);
            holder.process = (ImageButton) convertView
                    .findViewById(R.id.traveling_orders_item_process_ib);
            holder.map = (ImageButton) convertView
                    .findViewById(R.id.traveling_orders_item_map_ib);
            holder.matnrName = (TextView) convertView
                    .findViewById(R.id.traveling_orders_item_matnrName_text);
            holder.kwert = (TextView) convertView
                    .findViewById(R.id.traveling_orders_item_kwert_text);
            holder.kwmeng = (TextView) convertView
                    .findViewById(R.id.traveling_orders_item_kwmeng_text);
            holder.sendname = (TextView) convertView
                    .findViewById(R.id.traveling_orders_item_sendname_text);
            holder.sendphone = (TextView) convertView
                    .findViewById(R.id.traveling_orders_item_sendphone_text);
            holder.location = (TextView) convertView
                    .findViewById(R.id.traveling_orders_item_location_text);
            holder.appointedDateTime = (TextView) convertView
                    .findViewById(R.id.traveling_orders_item_appointedDateTime_text);
            holder.sign_btn = (Button) convertView.findViewById(R.id.traveling_order_sign_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bstkd.setText("订单号\t\t" + orders.get(position).getBstkd());
        // With a null or empty material list the three fields are cleared. Otherwise only the
        // first material is shown.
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
        // The label prefix is always written, and the value is appended unless it is the string
        // "null". For example, a location "A" shows as "订单位置：A", and "null" shows just "订单位置：".
        if (orders.get(position).getLocation().equals("null")) {
            holder.location.setText("订单位置："); 
        } else {
            holder.location.setText("订单位置："
                    + orders.get(position).getLocation());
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
        // Same labelling rule as the location: the prefix alone when the value is the string
        // "null".
        if (orders.get(position).getAppointedDateTime().equals("null")) {
            holder.appointedDateTime.setText("预计到达时间：");
        } else {
            holder.appointedDateTime.setText("预计到达时间："
                    + orders.get(position).getAppointedDateTime());
        }
        // Listeners are replaced on every bind, so a recycled row always acts on the order now at
        // this position.
        holder.map.setOnClickListener(new OnMapClickListener(orders
                .get(position)));
        holder.process.setOnClickListener(new onProcessListener(orders
                .get(position)));
        // which never changes, so either every row hides the sign button or none does. The
        // listener is still set below, but a GONE button takes no clicks.
        if (which == 2) {
            holder.sign_btn.setVisibility(View.GONE);
        }
        holder.sign_btn.setOnClickListener(new onSignClickListener(orders.get(position)));
        return convertView;
    }

    private class OnMapClickListener implements View.OnClickListener {
        private Order order;

        public OnMapClickListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, OrderMapActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("which", which);
            context.startActivity(intent);
        }
    }

    private class onProcessListener implements View.OnClickListener {
        private Order order;

        public onProcessListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, OrderProceduresActivity.class);
            intent.putExtra("order", order);
            context.startActivity(intent);
        }

    }
    private class onSignClickListener implements View.OnClickListener{
        private Order order;

        public onSignClickListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            updateSignIn(order);
        }
    }
    /**
     * Each call creates its own dialog, declared final so the callbacks can close it. A parse
     * failure on the stored login context stops the try at the last put, leaving the three earlier
     * fields in the body.
     */
    private void updateSignIn(Order order) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("trackingBillId", order.getTrackingBillId());
            // The fixed sign type and the USER sign method are sent on every sign-in from this
            // screen.
            jsonRequest.put("signType", "SIGN.QUAN.0000");
            jsonRequest.put("signMethod", "USER");
            jsonRequest.put("loginContext", new JSONObject(SharedPreferencesUtils.getLoginContext(context)));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestQueue requestQueue = OurApplication.getRequestQueue(context);
        JsonObjectRequest req = new JsonObjectRequest("http://app.example:9001/liip_user/rest/order/updateSignIn",
                jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                Log.i("验证码签收", response.toString());
                try {
                    // Only the success flag is checked here; no result code is read. A missing
                    // success key throws, and that path only prints a stack trace.
                    boolean success = response.getBoolean("success");
                    if (success) {
                        Toast.makeText(context, "签收成功", Toast.LENGTH_SHORT).show();
                        context.sendBroadcast(new Intent("sign_order_list"));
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
                // On a network or server error the dialog closes and the error is logged, with no
                // toast shown.
                progressDialog.cancel();
                Log.e("验证码签收", error.toString());
            }
        });
        // Queued only when Utils.isOnline returns true. Showing the dialog after add is safe
        // because callbacks arrive on the main thread later.
        if (Utils.isOnline(context)) {
            requestQueue.add(req);
            progressDialog.show();
        } else {
            Toast.makeText(context, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Holds the view lookups for one row and is kept in the row's tag for reuse.
     */
    private class ViewHolder {
        private TextView bstkd;
        private ImageButton process;
        private ImageButton map;
        private TextView matnrName;
        private TextView kwert;
        private TextView kwmeng;
        private TextView sendname;
        private TextView sendphone;
        private TextView location;
        private TextView appointedDateTime;
        private Button sign_btn;
    }

}
