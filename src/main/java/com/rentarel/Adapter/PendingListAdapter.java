/*
 * Shows orders in a RecyclerView, one row each with customer name, time text, amount, order number
 * and type. Rows whose status is "Pending" pulse between red and white. The adapter works on its
 * own copy of the list. Clicks go to the listener set through setOnItemClickLister, with the row's
 * adapter position.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Model.OrderViewItem;
import com.rentarel.R;

import java.util.ArrayList;

public class PendingListAdapter extends RecyclerView.Adapter<PendingListAdapter.MyViewHolder> {
/**
 * Filled in the constructor, so later changes to the caller's list are not seen here.
 */
private ArrayList<OrderViewItem> mData;
private Context context;

    /**
     * Stays null until set; clicks are ignored until then.
     */
    private OnItemClickLister onItemClickLister = null;



    public PendingListAdapter(Context context, ArrayList<OrderViewItem> itemList) {
        this.context = context;

        mData = new ArrayList<>();
        mData.addAll(itemList);

    }

    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.onItemClickLister = onItemClickLister;

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so RecyclerView creates a
        // holder for each position shown and binds a holder only to the position it was made for.
        return position;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent but not attached, so RecyclerView adds the row itself and
        // the parent's layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_raw_pending_list, parent, false);
        return  new MyViewHolder(view);


    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PendingListAdapter.MyViewHolder holder, int position) {



        // A pending row fades between red and white over 1.7 s each way. REVERSE with INFINITE
        // repeats makes it pulse back and forth for as long as the animator runs; a rebind ends
        // the one it started before.
        if (holder.anim != null) holder.anim.cancel();
        if(mData.get(position).getOrderStatus().equals("Pending")){
            ObjectAnimator anim = ObjectAnimator.ofObject(holder.lrMain , "backgroundColor",
                    new ArgbEvaluator(), Color.rgb(255, 65, 65), Color.rgb(255, 255, 255));
            anim.setDuration(1700);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.start();
            holder.anim = anim;

        }else{
            // Setting white also replaces any color a canceled fade left behind, since cancel
            // stops at the current value.
            holder.lrMain.setBackgroundResource(R.color.white);
        }

        OrderViewItem orderViewItem = mData.get(position);
        holder.tvName.setText(orderViewItem.getName());

        // "ASAP" shows as e.g. "Delivery NOW North", another time as "Delivery 18:30 North"; with
        // no delivery time the order date and booking time are shown.
        if(orderViewItem.getDeliveryTime()!=null && orderViewItem.getDeliveryTime().equals("ASAP")){
            holder.tvDateTime.setText(orderViewItem.getDeliveryType()+" NOW "+orderViewItem.getArea());
        }else if(orderViewItem.getDeliveryTime()!=null){
            holder.tvDateTime.setText(orderViewItem.getDeliveryType()+" "+orderViewItem.getDeliveryTime()+" "+orderViewItem.getArea());
        }else{
            holder.tvDateTime.setText(orderViewItem.getOrderDate()+ " "+ orderViewItem.getBookingTime());
        }


        holder.tvAmount.setText("$"+orderViewItem.getNetAmount());
        holder.tvorderNo.setText(orderViewItem.getFoodOrderId());
        // Only the exact string "0" hides the amount block; any other text shows it.
        if(orderViewItem.getNetAmount().equals("0")){
            holder.lrAmount.setVisibility(View.GONE);
        }else{
            holder.lrAmount.setVisibility(View.VISIBLE);
        }

        // A "Table" type is shown as "Table Request"; other types are shown unchanged.
        if(orderViewItem.getType().equals("Table")){
            holder.tvType.setText(orderViewItem.getType() + " Request");
        }else{
            holder.tvType.setText(orderViewItem.getType());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName, tvDateTime, tvAmount, tvorderNo, tvType;
        LinearLayout lrAmount, lrMain;
        /**
         * Keeps the running fade so the next bind of this holder can cancel it.
         */
        ObjectAnimator anim;

        MyViewHolder(View itemView) {

            super(itemView);
            tvName = itemView.findViewById(R.id.tv_custname);
            tvDateTime = itemView.findViewById(R.id.tv_datetime);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvorderNo = itemView.findViewById(R.id.tv_orderno);
            tvType = itemView.findViewById(R.id.tv_type);
            lrAmount = itemView.findViewById(R.id.lr_Amount);
            lrMain = itemView.findViewById(R.id.lrMain);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickLister != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the row's data
                // changed before layout; it is passed on unchecked.
                onItemClickLister.itemClicked(view, getAdapterPosition());
            }
        }
    }
    /**
     * Implemented by the caller to react to a row tap.
     */
    public interface OnItemClickLister {
        void itemClicked(View view, int pos);
    }
}
