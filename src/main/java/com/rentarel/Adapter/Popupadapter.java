/*
 * ArrayAdapter version of the pending order list for a popup, with the same row text rules: time
 * text by delivery time, hidden amount for "0", and "Table Request". For a "Pending" order the
 * whole row view pulses red and white. The running animator sits in the ViewHolder, so a reused
 * row stops its old fade before it is bound again.
 */
package com.rentarel.Adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rentarel.Model.OrderViewItem;
import com.rentarel.R;

import java.util.ArrayList;

public class Popupadapter extends ArrayAdapter<OrderViewItem> {
    /**
     * Copied in the constructor; order status is read from this copy while the other fields come
     * from getItem, so the two match position for position only while the adapter's own list is
     * unchanged.
     */
    private ArrayList<OrderViewItem> mData;
    private Context context;


    public Popupadapter(Context context, int resource, ArrayList<OrderViewItem> itemList) {
        super(context, resource, itemList);
        this.context = context;
        mData = new ArrayList<>();
        mData.addAll(itemList);
    }

    @androidx.annotation.NonNull
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        OrderViewItem item;
        try {
            item = getItem(position);
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with no parent, so the row is built on its own and ListView attaches
                // it.
                v = vi.inflate(R.layout.list_raw_popup, null);

                holder = new ViewHolder();

                holder.tvName = v.findViewById(R.id.tv_custname);
                holder.tvDateTime = v.findViewById(R.id.tv_datetime);
                holder.tvAmount = v.findViewById(R.id.tv_amount);
                holder.tvorderNo = v.findViewById(R.id.tv_orderno);
                holder.tvType = v.findViewById(R.id.tv_type);
                holder.lrAmount = v.findViewById(R.id.lr_Amount);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The background is chosen on every call, since a reused convertView keeps the one it
            // got for another order; the fade it ran for that order is ended first.
            if (holder.anim != null) holder.anim.cancel();
            holder.anim = null;
            // The fade runs on the row view itself, from rgb(255,65,65) to white over 1.7 s, and
            // reverses for as long as it is not canceled.
            if (mData.get(position).getOrderStatus().equals("Pending")) {
                ObjectAnimator anim = ObjectAnimator.ofObject(v, "backgroundColor",
                        new ArgbEvaluator(), Color.rgb(255, 65, 65), Color.rgb(255, 255, 255));
                anim.setDuration(1700);
                anim.setRepeatCount(ObjectAnimator.INFINITE);
                anim.setRepeatMode(ObjectAnimator.REVERSE);
                anim.start();
                holder.anim = anim;
            }else{
                v.setBackgroundResource(R.color.white);
            }

            // Only the exact string "0" hides the amount block.
            if (item.getNetAmount().equals("0")) {
                holder.lrAmount.setVisibility(View.GONE);
            } else {
                holder.lrAmount.setVisibility(View.VISIBLE);
            }

            holder.tvName.setText(item.getName());
            if (item.getType().equals("Table")){
                holder.tvType.setText(item.getType()+" Request");
            }else {
                holder.tvType.setText(item.getType());
            }

            // "ASAP" becomes "NOW" between delivery type and area; with no delivery time, the
            // order date and booking time are shown instead.
            if (item.getDeliveryTime() != null && item.getDeliveryTime().equals("ASAP")) {
                holder.tvDateTime.setText(item.getDeliveryType() + " NOW " + item.getArea());
            } else if (item.getDeliveryTime() != null) {
                holder.tvDateTime.setText(item.getDeliveryType() + " " + item.getDeliveryTime() + " " + item.getArea());
            } else {
                holder.tvDateTime.setText(item.getOrderDate() + " " + item.getBookingTime());
            }

            holder.tvAmount.setText("$" + item.getNetAmount());
            holder.tvorderNo.setText(item.getFoodOrderId());

        }catch (Exception e){
            // A failure is only printed; the row is returned with the fields set before it.
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    private class ViewHolder {
        TextView tvName, tvDateTime, tvAmount, tvorderNo, tvType;
        LinearLayout lrAmount;
        /**
         * Holds the fade started for this row so the next getView can cancel it.
         */
        ObjectAnimator anim;
    }


}
