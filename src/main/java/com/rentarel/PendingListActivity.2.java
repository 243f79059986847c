package com.rentarel;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rentarel.Model.GlobalVar;

public class PendingListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mLvPending;
    private ListView mLvOrderItem;
    private Button mBtnMore;
    private TextView mTvOrderNO, mTvDate, mTvName, mTvMobileNo, mTvEmail, mTvOrderType, mTvInstruction, mTvPaymentType, mTvAddress, mTvStatus, mTvBusy, mTvDelivery, mTvTable, mTvLable, mTvIspaid,
            mTvReady10min, mTvReady20min, mTvReady15min, mTvReady30min, mTvReady60min, mTvReady75min, mTvReady90min, mTvPendingFutureConfirm, mTvRejectPending, mTvPrintPending;
    private RelativeLayout rlTop, mRLPendinOrder, mRLCompleteOrder, mRlRoated, mRLBlank;
    private LinearLayout mLrActionOrder, mLrDeliveryAdd, mLrDeliveryTable, mLrReadyBy, lrList;
    private TextView mTvPendingOrder, mTvCompleteOrder, mTvOffline, mTvTypeOrdertitle, mTvTable_conform, mTvUpdate;
    private Animation animation;
    private ImageView AnimationImage;
    private EditText ev_reason;
    private TextView mTvActionOrderTitle;
    private TextView txtRetry, txtInternetLabel;
    /**
     * Binds every view and reflects the saved business, delivery, busy and table flags in the
     * toggle labels and colours. All of it is in one try block, so the first failing lookup or
     * preference read skips every later step, including the click listeners.
     */
    @SuppressLint("SetTextI18n")
    public void initView() {
        try{
            AnimationImage = (ImageView)findViewById(R.id.img_roted);
            // Starts the rotating indicator before any other lookup, so it runs even if a later
            // step in this block throws.
            animation = AnimationUtils.loadAnimation(this, R.anim.roted_animation); //Set animation to your ImageView
            AnimationImage.startAnimation(animation);
            mTvPendingOrder = (TextView) findViewById(R.id.tv_pending_order);
            mTvCompleteOrder = (TextView) findViewById(R.id.tv_complete_order);
            mTvOffline = (TextView) findViewById(R.id.tv_offline);
            if(GlobalVar.getMyStringPref(getActivity(), "").length()>0){
                mTvOffline.setText(GlobalVar.getMyStringPref(getActivity(), ""));
            }
            mTvDelivery = (TextView) findViewById(R.id.tv_delivery);
            mTvBusy = (TextView) findViewById(R.id.tv_busy);
            mTvTable = (TextView) findViewById(R.id.tv_table);
            ev_reason = (EditText)findViewById(R.id.ev_reason);
            mTvUpdate = (TextView) findViewById(R.id.tv_update);
            mTvLable = (TextView) findViewById(R.id.tv_lable);
            txtRetry = (TextView) findViewById(R.id.tv_retry);
            txtInternetLabel = (TextView) findViewById(R.id.tv_internetlable);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mTvPaymentType = (TextView) findViewById(R.id.tv_paymenttype);
            mTvOrderType = (TextView) findViewById(R.id.tv_ordertype);
            mTvOrderNO = (TextView) findViewById(R.id.tv_orderNo);
            mTvDate = (TextView) findViewById(R.id.tv_Date);
            mTvName = (TextView) findViewById(R.id.tv_name);
            mTvMobileNo = (TextView) findViewById(R.id.tv_mobileno);
            mTvEmail = (TextView) findViewById(R.id.tv_Email);
            mTvInstruction = (TextView) findViewById(R.id.tv_Instruction);
            mTvAddress = (TextView) findViewById(R.id.tv_delivery_add);
            mTvIspaid = (TextView) findViewById(R.id.tv_paid);
            mTvReady10min = (TextView) findViewById(R.id.tv_10min);
            mTvReady15min = (TextView) findViewById(R.id.tv_15min);
            mTvReady20min = (TextView) findViewById(R.id.tv_20min);
            mTvReady30min = (TextView) findViewById(R.id.tv_30min);
            mTvReady60min = (TextView) findViewById(R.id.tv_60min);
            mTvReady75min = (TextView) findViewById(R.id.tv_pending_75min);
            mTvReady90min = (TextView) findViewById(R.id.tv_90min);
            mTvPendingFutureConfirm = (TextView) findViewById(R.id.tv_pending_confirm);
            mTvRejectPending = (TextView) findViewById(R.id.tv_reject_pending);
            mTvPrintPending = (TextView) findViewById(R.id.tv_print_pending);
            mTvTypeOrdertitle = (TextView) findViewById(R.id.tv_type_order);
            mTvActionOrderTitle = (TextView) findViewById(R.id.tv_action_order_title);
            mTvTable_conform = (TextView) findViewById(R.id.tv_table_confirm);

            // Each toggle shows the action it would perform, not its current state. Red with
            // "Pause ..." means the feature is on; green with "Resume ..." means it is off. A
            // value other than "true" counts as off.
            if (GlobalVar.getMyStringPref(getActivity(), "stauts").equals("true")) {
                    mTvOffline.setText("Pause Business");
                    // mTvStatus is overwritten by every block below, so the table block always
                    // sets the final status text. Reordering these blocks changes which flag the
                    // status line reports.
                    mTvStatus.setText("Waiting for\nOrder");
                    mTvOffline.setBackgroundResource(R.color.red);
                }else {
                    mTvOffline.setBackgroundResource(R.color.green);
                    mTvOffline.setText("Resume Business");
                    mTvStatus.setText("Paused Business");

                }

                if (GlobalVar.getMyStringPref(getActivity(), "deliverystatus").equals("true")) {
                    mTvDelivery.setText("Pause Delivery");
                    mTvStatus.setText("Waiting for\nOrder");
                    mTvDelivery.setBackgroundResource(R.color.red);
                }else {
                    mTvDelivery.setBackgroundResource(R.color.green);
                    mTvDelivery.setText("Resume Delivery");
                    mTvStatus.setText("Paused Delivery");

                }

                if (GlobalVar.getMyStringPref(getActivity(), "deliverystatus").equals("true")) {
                    mTvDelivery.setText("Pause Delivery");
                    mTvStatus.setText("Waiting for\nOrder");
                    mTvDelivery.setBackgroundResource(R.color.red);
                }else {
                    mTvDelivery.setBackgroundResource(R.color.green);
                    mTvDelivery.setText("Resume Delivery");
                    mTvStatus.setText("Paused Delivery");

                }

                // This check is inverted compared with the others. Only the exact value "false"
                // shows "Start Busy"; any other value shows the busy state as started.
                if(GlobalVar.getMyStringPref(getActivity(),"busystatus").equals("false")){
                    mTvBusy.setText("Start Busy");
                    mTvStatus.setText("Waiting for\nOrder");
                    mTvBusy.setBackgroundResource(R.color.red);
                }else {
                    mTvBusy.setBackgroundResource(R.color.green);
                    mTvBusy.setText("Stop Busy");
                    mTvStatus.setText("Started Busy");
                }

                if(GlobalVar.getMyStringPref(getActivity(),"tablestatus").equals("true")){
                    mTvTable.setText("Pause Table");
                    mTvStatus.setText("Waiting for\nOrder");
                    mTvTable.setBackgroundResource(R.color.red);
                }else {
                    mTvTable.setBackgroundResource(R.color.green);
                    mTvTable.setText("Resume Table");
                    mTvStatus.setText("Paused Table");
                }

                // The saved reason is copied only when it is non-empty; otherwise the field keeps
                // whatever text it already had.
                if(!GlobalVar.getMyStringPref(getActivity(),"statusreason").equals("")){
                    ev_reason.setText(GlobalVar.getMyStringPref(getActivity(),"statusreason"));
                }


                mLvPending = (RecyclerView) findViewById(R.id.lv_pending);
                mLvOrderItem = (ListView) findViewById(R.id.lv_orderitem);
                Button mBtnPrinter = (Button) findViewById(R.id.btn_printer);
                mBtnMore = (Button) findViewById(R.id.btn_more);
                rlTop = (RelativeLayout) findViewById(R.id.rl_topbar);
                mRLPendinOrder = (RelativeLayout) findViewById(R.id.rl_pending_order);
                mRLCompleteOrder = (RelativeLayout) findViewById(R.id.rl_complete_order);
                mRlRoated = (RelativeLayout) findViewById(R.id.rl_roated);
                mRLBlank = (RelativeLayout) findViewById(R.id.rl_blank);
                mLrActionOrder = (LinearLayout) findViewById(R.id.lr_action_order);
                mLrDeliveryAdd = (LinearLayout) findViewById(R.id.lr_deliveryadd);
                mLrDeliveryTable = (LinearLayout) findViewById(R.id.lr_table);
                mLrReadyBy = (LinearLayout) findViewById(R.id.lr_readyby);
                lrList = (LinearLayout) findViewById(R.id.lr_list);
                // The printer button and back image are kept only as locals. After this method
                // they are reachable only through the click listener set on them.
                ImageView exit = (ImageView) findViewById(R.id.iv_back);
                // All clicks go to this activity's onClick, which must tell the sources apart by
                // view.
                mBtnPrinter.setOnClickListener(this);
                mBtnMore.setOnClickListener(this);
                mRLCompleteOrder.setOnClickListener(this);
                mTvOffline.setOnClickListener(this);
                mTvDelivery.setOnClickListener(this);
                mTvBusy.setOnClickListener(this);
                mTvTable.setOnClickListener(this);
                mTvUpdate.setOnClickListener(this);
                exit.setOnClickListener(this);
                txtRetry.setOnClickListener(this);
                mTvPrintPending.setOnClickListener(this);
                mTvRejectPending.setOnClickListener(this);
                mTvReady10min.setOnClickListener(this);
                mTvReady15min.setOnClickListener(this);
                mTvReady20min.setOnClickListener(this);
                mTvReady30min.setOnClickListener(this);
                mTvReady60min.setOnClickListener(this);
                mTvReady75min.setOnClickListener(this);
                mTvReady90min.setOnClickListener(this);
                mTvTable_conform.setOnClickListener(this);
                mTvPendingFutureConfirm.setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }


    }
  /**
   * A no-argument Handler binds to the Looper of the thread that creates the activity.
   */
  Handler mHandler1 = new Handler();



    /**
     * Runs the task at once on the calling thread instead of posting it. Any repetition comes from
     * the task rescheduling itself on mHandler1.
     */
    void startRepeatingTask1() {
        mHandlerTask1.run();
    }
    /**
     * Removes only pending posts of mHandlerTask1 on mHandler1. A run already in progress is not
     * interrupted, and callbacks posted to any other handler are unaffected.
     */
    void stopRepeatingTask1() {
        mHandler1.removeCallbacks(mHandlerTask1);
    }
}
