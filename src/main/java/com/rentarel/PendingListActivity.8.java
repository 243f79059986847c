package com.rentarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarel.Adapter.OrderPopupAdapter;
import com.rentarel.Adapter.PendingListAdapter;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Model.MyOrderModel;
import com.rentarel.Model.MyTableModel;
import com.rentarel.Model.OrderPopupItem;
import com.rentarel.Model.OrderViewItem;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows pending orders and table bookings, rings for new bookings, and starts printing through
 * Timeconsumingtask based on webMethod.
 */
public class PendingListActivity extends BaseActivity implements View.OnClickListener {

    private CountDownTimer cntr_aCounter;
    /**
     * 0 rings once, 1 loops, and any other value rings for that many milliseconds.
     */
    private int timeofRing = 0;

    private PendingListAdapter adapter;
    private ArrayList<OrderViewItem> arrarreapt;
    private DecimalFormat precision = new DecimalFormat("0.00");
    private ArrayList<OrderPopupItem> arrrList;
    private TextView mTvDate;
    private TextView mTvOrderNO;
    private TextView mTvName;
    private TextView mTvMobileNo;
    private TextView mTvEmail;
    private TextView mTvInstruction;
    private TextView mTvAddress;
    private TextView mTvIspaid;
    private TextView mTvPaymentType;
    private TextView mTvActionOrderTitle;
    private TextView mTvReady60min;
    private TextView mTvReady75min;
    private TextView mTvReady90min;
    private ListView mLvOrderItem;
    private LinearLayout mLrDeliveryAdd;
    private TextView mTvOrderType;
    private TextView mTvReady10min;
    private TextView mTvReady15min;
    private TextView mTvReady20min;
    private TextView mTvReady30min;
    private LinearLayout mLrActionOrder;
    private LinearLayout mLrReadyBy;
    private LinearLayout mLrDeliveryTable;
    private RelativeLayout mRLBlank;
    private TextView mTvTypeOrdertitle;
    private TextView mTvRejectPending;
    private TextView mTvPendingFutureConfirm;
    private String strmainorderid;
    private String webMethod;

    private String strOrderDate = "";
    private String strOrderNo = "";
    private String strName = "";
    private String strMobile = "";
    private String strEmail = "";
    private String strAdd = "";
    private String strIsPaid = "";
    private String strPaymentType = "";
    private String strTime = "";
    private String strNetAmount = "";
    private String strInstruction = "";
    private String strDeliveryType = "";
    private String strFoodOrderId = "";
    private String strActionOrderTitle = "";
    private String strorderClick = "";
    private String strTablecustId = "";
    private String strUpadateDate = "";
    private String strCustOrder = "";
    private String times = "";
    private String connection = "";
    private String strOrderType = "";

    private String strSubTotal = "";
    private String strDiscount = "";
    private String strExtraCharge = "";
    private String strLoyaltyOrder = "";
    private String strDEliveryCharge = "";
    private String strReadyby = "";
    private String itemAmt = "0.00";
    private MediaPlayer mp = new MediaPlayer();
    private ArrayList<OrderViewItem> arrayOrder = null;
    /**
     * Queue of new table ids. Only the head is handled on each TableBooking() call.
     */
    private ArrayList<Integer> TablenewArray = new ArrayList<Integer>();
    private boolean Foodflag = false;
    private boolean connectFlag = false;
    private boolean flagListclick = false;
    private boolean flag = false;

    @SuppressLint("SetTextI18n")
    private void pendingClick(int position) {


        flagListclick = true;
        connectFlag = false;
        connection = "";
        String strPendingStatus = "";
        try {
            // arrayOrder starts out null. A null list, a bad index or an empty id all fall through
            // to arrarreapt at the same position.
            if (arrayOrder.get(position).getFoodOrderId().length() > 0) {
                strmainorderid = arrayOrder.get(position).getFoodOrderId();
                strFoodOrderId = strmainorderid;
                strActionOrderTitle = arrayOrder.get(position).getType();
                strTablecustId = strFoodOrderId;
                strPendingStatus = arrayOrder.get(position).getOrderStatus();

            } else {
                strmainorderid = arrarreapt.get(position).getFoodOrderId();
                strFoodOrderId = strmainorderid;
                strActionOrderTitle = arrarreapt.get(position).getType();
                strTablecustId = strFoodOrderId;
                strPendingStatus = arrarreapt.get(position).getOrderStatus();
            }

        } catch (Exception ex) {
            try {
                strmainorderid = arrarreapt.get(position).getFoodOrderId();
                strFoodOrderId = strmainorderid;
                strActionOrderTitle = arrarreapt.get(position).getType();
                strTablecustId = strFoodOrderId;
                strPendingStatus = arrarreapt.get(position).getOrderStatus();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }

        try {
            // Table requests are filled straight from the list row. Every other type is looked up
            // by id in GlobalVar.getOrder() through orderDetail().
            if (strActionOrderTitle.equals("Table")) {
                mLrActionOrder.setVisibility(View.VISIBLE);

                mLrDeliveryTable.setVisibility(View.GONE);
                mLrReadyBy.setVisibility(View.GONE);
                // The blank overlay is hidden only when strorderClick is "complete".
                if (strorderClick.equals("complete")) {
                    mRLBlank.setVisibility(View.GONE);
                } else {
                    mRLBlank.setVisibility(View.VISIBLE);
                }
                if (arrayOrder.size() > 0) {
                    strOrderNo = arrayOrder.get(position).getFoodOrderId();
                    strOrderDate = arrayOrder.get(position).getOrderDate() + " " + arrayOrder.get(position).getBookingTime();
                    strName = arrayOrder.get(position).getName();

                    strUpadateDate = arrayOrder.get(position).getLastUpdateDate();

                    strMobile = arrayOrder.get(position).getMobileNo();
                    strEmail = arrayOrder.get(position).getEmail();
                    strOrderType = arrayOrder.get(position).getPax();
                    strOrderType = arrayOrder.get(position).getPax();
                    if (arrayOrder.get(position).getInstruction() == null) {
                        strInstruction = "";
                    } else {
                        strInstruction = arrayOrder.get(position).getInstruction();
                    }

                } else {
                    strOrderNo = arrarreapt.get(position).getFoodOrderId();
                    strOrderDate = arrarreapt.get(position).getOrderDate() + " " + arrarreapt.get(position).getBookingTime();
                    strName = arrarreapt.get(position).getName();
                    strUpadateDate = arrarreapt.get(position).getLastUpdateDate();
                    strMobile = arrarreapt.get(position).getMobileNo();
                    strEmail = arrarreapt.get(position).getEmail();
                    strOrderType = arrarreapt.get(position).getPax();
                    strOrderType = arrarreapt.get(position).getPax();

                    if (arrarreapt.get(position).getInstruction() == null)
                        strInstruction = "";
                    else
                        strInstruction = arrarreapt.get(position).getInstruction();
                }
                strDeliveryType = "";
                mTvOrderNO.setText(strOrderNo);
                mTvDate.setText(strOrderDate);
                mTvName.setText(strName);
                mTvMobileNo.setText(strMobile);
                mTvEmail.setText(strEmail);
                mTvInstruction.setText(strInstruction);
                mTvTypeOrdertitle.setText("Pax:");
                mTvOrderType.setText(strOrderType);
                arrrList.clear();
            } else {
                mTvTypeOrdertitle.setText("Order Type:");
                mLrDeliveryTable.setVisibility(View.VISIBLE);
                // Only a "Pending" order shows the ready-by choices. Other statuses leave the
                // panel as it was.
                if (strPendingStatus.equals("Pending")) {
                    mLrReadyBy.setVisibility(View.VISIBLE);
                }
                mRLBlank.setVisibility(View.GONE);
                arrrList.clear();
                strReadyby = "";
                // With flag and connectFlag both false, orderDetail() shows the action panel but
                // starts no PrintDevice task.
                flag = false;
                orderDetail();

            }
            if (strActionOrderTitle.equals("Table")) {
                // Table requests read "Action Table Request". Other types read "Action " plus the
                // type.
                mTvActionOrderTitle.setText("Action " + strActionOrderTitle + " Request");
            } else {
                mTvActionOrderTitle.setText("Action " + strActionOrderTitle);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Handles the head of TablenewArray: it may ring, then either prints the booking or just
     * records it as seen.
     */
    public void TableBooking() {

        if (TablenewArray.size() > 0) {
            // The queue holds Integer ids, so the String form always parses back with
            // Integer.parseInt below.
            strTablecustId = String.valueOf(TablenewArray.get(0));

            try {

                if (Foodflag == false) {
                    // Rings only for a table id greater than the stored "tablePlistId", so ids
                    // already handled stay silent. Foodflag turns true after this check, so later
                    // calls never ring again while it stays true.
                    if (GlobalVar.getMyIntPref(getActivity(), "tablePlistId") < Integer.parseInt(strTablecustId)) {

                        mp = MediaPlayer.create(PendingListActivity.this, R.raw.short_ring);
                        // timeofRing 1 loops the ring until something stops it. 0 plays it once.
                        if (timeofRing == 1) {
                            mp.setLooping(true);
                            mp.start();

                            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            // Sets the music stream to index 20 with flags 0, so no volume UI is
                            // shown.
                            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

                        } else if (timeofRing == 0) {
                            mp.setLooping(false);
                            mp.start();
                            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                        } else {
                            // Any other timeofRing value is a duration in milliseconds: the timer
                            // calls start() about once a second and stops the ring when it ends.
                            // For example, 5000 gives about five restarts, then stop().
                            cntr_aCounter = new CountDownTimer(timeofRing, 1000) {

                                @Override
                                public void onFinish() {
                                    mp.stop();
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    mp.start();
                                }
                            }.start();
                        }

                        mLrActionOrder.setVisibility(View.GONE);

                    }
                    Foodflag = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                if (GlobalVar.getMyIntPref(getActivity(), "tablePlistId") < Integer.parseInt(strTablecustId)) {
                    // Stores the largest queued id, not just the head, so every id at or below it
                    // counts as seen. Only the head is then dropped from the queue.
                    Integer max = Collections.max(TablenewArray);
                    GlobalVar.setMyIntPref(getActivity(), "tablePlistId", max);

                    TablenewArray.remove(0);
                    connect();
                    // tableDetail runs 3000 ms after connect() is called, not when connect()
                    // finishes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tableDetail();
                        }
                    }, 3000);
                }
            } else {
                // With printing off, the stored id and the queue still advance, so these bookings
                // are never printed later.
                Integer max = Collections.max(TablenewArray);
                GlobalVar.setMyIntPref(getActivity(), "tablePlistId", max);

                TablenewArray.remove(0);
            }

        }


    }

    /**
     * Fills the detail panel for strmainorderid from GlobalVar.getOrder(), picks which ready-by
     * choices to show, and may start printing.
     */
    public void orderDetail() {

        try {
            if (GlobalVar.getOrder().size() > 0) {
                for (int k = 0; k < GlobalVar.getOrder().size(); k++) {

                    Log.d("mytag", "size::" + GlobalVar.getOrder().size());
                    // If no order id matches, no field is reset, so the views below show the
                    // values from the previous order.
                    if (((MyOrderModel) GlobalVar.getOrder().get(k)).getFoodOrderId().equals(strmainorderid)) {

                        Log.d("mytag", "strmainorderid::" + strmainorderid + "\npt::" + ((MyOrderModel) GlobalVar.getOrder().get(k)).getPayhmentType());
                        // Clears the list for each match, so it holds only the items of the last
                        // matching order.
                        arrrList.clear();
                        strOrderDate = ((MyOrderModel) GlobalVar.getOrder().get(k)).getOrderDate() + " " + ((MyOrderModel) GlobalVar.getOrder().get(k)).getDeliveryTime();
                        strTime = ((MyOrderModel) GlobalVar.getOrder().get(k)).getDeliveryTime();
                        strDeliveryType = ((MyOrderModel) GlobalVar.getOrder().get(k)).getDeliveryType();
                        strOrderNo = ((MyOrderModel) GlobalVar.getOrder().get(k)).getFoodOrderId();
                        strName = ((MyOrderModel) GlobalVar.getOrder().get(k)).getName();
                        strUpadateDate = ((MyOrderModel) GlobalVar.getOrder().get(k)).getLastUpdatedOn();
                        strMobile = ((MyOrderModel) GlobalVar.getOrder().get(k)).getMobileNo();
                        strEmail = ((MyOrderModel) GlobalVar.getOrder().get(k)).getEmail();
                        strInstruction = ((MyOrderModel) GlobalVar.getOrder().get(k)).getInstruction();
                        strNetAmount = "" + ((MyOrderModel) GlobalVar.getOrder().get(k)).getNetAmount();
                        strDiscount = ((MyOrderModel) GlobalVar.getOrder().get(k)).getDiscount();
                        strDEliveryCharge = ((MyOrderModel) GlobalVar.getOrder().get(k)).getDeliveryCharge();
                        strExtraCharge = ((MyOrderModel) GlobalVar.getOrder().get(k)).getExtraCharge();
                        strSubTotal = ((MyOrderModel) GlobalVar.getOrder().get(k)).getSubTotal();
                        strLoyaltyOrder = ((MyOrderModel) GlobalVar.getOrder().get(k)).getLoyaltyComment();
                        strInstruction = ((MyOrderModel) GlobalVar.getOrder().get(k)).getInstruction();


                        strAdd = ((MyOrderModel) GlobalVar.getOrder().get(k)).getAddress1() + " " + ((MyOrderModel) GlobalVar.getOrder().get(k)).getAddress2() +
                                "," + ((MyOrderModel) GlobalVar.getOrder().get(k)).getLandmark() + "," + ((MyOrderModel) GlobalVar.getOrder().get(k)).getCity() + " " +
                                ((MyOrderModel) GlobalVar.getOrder().get(k)).getPinCode();
                        // Removes the empty commas left by a missing address2 or landmark. For
                        // example, "12 Main ,,Leeds 123" becomes "12 Main,Leeds 123".
                        strAdd = strAdd.replaceAll(" ,,", ",");
                        strAdd = strAdd.replaceAll(",,", ",");
                        times = ((MyOrderModel) GlobalVar.getOrder().get(k)).getCurrentTime();
                        // The match is exact and case-sensitive. Any value other than "True" shows
                        // "No".
                        if (((MyOrderModel) GlobalVar.getOrder().get(k)).getIsPaid().equals("True")) {
                            strIsPaid = "Yes";
                        } else {
                            strIsPaid = "No";
                        }
                        strPaymentType = ((MyOrderModel) GlobalVar.getOrder().get(k)).getPayhmentType();
                        strCustOrder = ((MyOrderModel) GlobalVar.getOrder().get(k)).getOrderCount();
                        GlobalVar.setOrderDetialarr(((MyOrderModel) GlobalVar.getOrder().get(k)).getOrderdetail());

                        Log.d("mytag", "detauil:;:::::" + ((MyOrderModel) GlobalVar.getOrder().get(k)).getOrderdetail());
                        try {
                            JSONArray jArrayOrderDetail = new JSONArray(GlobalVar.getOrderDetialarr());
                            for (int j = 0; j < jArrayOrderDetail.length(); j++) {
                                JSONObject jsonChildNode = jArrayOrderDetail.getJSONObject(j);

                                OrderPopupItem objItem = new OrderPopupItem();
                                objItem.setName(jsonChildNode.get("itemName").toString());
                                objItem.setItemType(jsonChildNode.get("itemType").toString());
                                objItem.setQty(jsonChildNode.get("Qty").toString());
                                objItem.setSubItem(jsonChildNode.get("SubItems").toString());
                                objItem.setNote(jsonChildNode.get("Note").toString());
                                // An empty amount shows as "0.00". Otherwise, "12.5" becomes
                                // "12.50", using the default locale's decimal sign.
                                if (jsonChildNode.get("amount").toString().length() > 0) {
                                    itemAmt = String.valueOf(precision.format(Double.parseDouble(jsonChildNode.get("amount").toString())));
                                    objItem.setAmount(itemAmt);
                                } else {
                                    itemAmt = "0.00";
                                    objItem.setAmount(itemAmt);
                                }
                                arrrList.add(objItem);

                            }
                            // With no item rows, the list keeps whatever adapter it had before.
                            if (arrrList.size() > 0) {
                                OrderPopupAdapter adapter = new OrderPopupAdapter(getActivity(), R.layout.list_raw_action_order, arrrList);
                                adapter.notifyDataSetChanged();
                                mLvOrderItem.setAdapter(adapter);
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                }
                mTvDate.setText(strOrderDate);
                mTvOrderNO.setText(strOrderNo);
                mTvName.setText(strName);
                mTvMobileNo.setText(strMobile);
                mTvEmail.setText(strEmail);
                mTvInstruction.setText(strInstruction);
                mTvAddress.setText(strAdd);
                mTvIspaid.setText(strIsPaid);
                mTvPaymentType.setText(strPaymentType);
                mTvOrderType.setText(strDeliveryType);
                // Lowercased only after it is displayed, so the view keeps the original case while
                // the "pickup" test ignores case.
                strDeliveryType = strDeliveryType.toLowerCase(Locale.ENGLISH);

                // strOrderDate is "date time". If there is no space, index 1 throws and the outer
                // catch ends the method, skipping the visibility and print steps.
                if (strOrderDate.split(" ")[1].equals("ASAP")) {
                    mTvReady10min.setVisibility(View.VISIBLE);
                    mTvReady15min.setVisibility(View.VISIBLE);
                    mTvReady20min.setVisibility(View.VISIBLE);
                    mTvReady30min.setVisibility(View.VISIBLE);
                    mTvReady60min.setVisibility(View.VISIBLE);
                    mTvReady75min.setVisibility(View.VISIBLE);
                    mTvReady90min.setVisibility(View.VISIBLE);
                    mTvPendingFutureConfirm.setVisibility(View.VISIBLE);
                    mTvRejectPending.setVisibility(View.VISIBLE);
                } else {
                    // times is the current time from the order record. Both values must match
                    // MM/dd/yyyy HH:mm. If either fails to parse, the button visibility stays
                    // unchanged.
                    String StrockPiletime = times;
                    String datetime = strOrderDate;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                    Date d1 = null;
                    Date d2 = null;

                    try {
                        d1 = sdf.parse(StrockPiletime);
                        d2 = sdf.parse(datetime);

                        //in milliseconds
                        long diff = d2.getTime() - d1.getTime();
                        // Whole minutes until the order is due. If now is 10:00 and the order is
                        // at 11:45, that gives 105, and the ready-by choices are hidden. At 11:00
                        // it gives 60, and they show. A past time gives a negative value, and they
                        // show.
                        long diffMinutes = diff / (60 * 1000);
                        double dategiven = (double) diffMinutes;

                        int converedint = (int) dategiven;
                        if (converedint >= 90) {
                            mTvReady10min.setVisibility(View.GONE);
                            mTvReady15min.setVisibility(View.GONE);
                            mTvReady20min.setVisibility(View.GONE);
                            mTvReady30min.setVisibility(View.GONE);
                            mTvReady60min.setVisibility(View.GONE);
                            mTvReady75min.setVisibility(View.GONE);
                            mTvReady90min.setVisibility(View.GONE);

                            mTvPendingFutureConfirm.setVisibility(View.VISIBLE);
                            mTvRejectPending.setVisibility(View.VISIBLE);


                        } else {
                            mTvReady10min.setVisibility(View.VISIBLE);
                            mTvReady15min.setVisibility(View.VISIBLE);
                            mTvReady20min.setVisibility(View.VISIBLE);
                            mTvReady30min.setVisibility(View.VISIBLE);
                            mTvReady60min.setVisibility(View.VISIBLE);
                            mTvReady75min.setVisibility(View.VISIBLE);
                            mTvReady90min.setVisibility(View.VISIBLE);
                            mTvPendingFutureConfirm.setVisibility(View.VISIBLE);
                            mTvRejectPending.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                if (strDeliveryType.equals("pickup")) {
                    mLrDeliveryAdd.setVisibility(View.GONE);
                } else {
                    mLrDeliveryAdd.setVisibility(View.VISIBLE);
                }
                // When flag is false, the task prints only if connectFlag is set. When flag is
                // true, it always prints.
                if (flag == false) {
                    mLrActionOrder.setVisibility(View.VISIBLE);

                    if (connectFlag == true) {
                        webMethod = "PrintDevice";
                        new Timeconsumingtask().execute();
                    }
                } else {
                    webMethod = "PrintDevice";
                    new Timeconsumingtask().execute();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the booking whose id is strTablecustId into the detail fields, then starts the
     * PrintTable task.
     */
    public void tableDetail() {

        if (GlobalVar.getarratable().size() > 0) {
            for (int k = 0; k < GlobalVar.getarratable().size(); k++) {
                // Compared as strings, so the table id must match the queued id's decimal form
                // exactly. The last match wins.
                if (((MyTableModel) GlobalVar.getarratable().get(k)).getTableId().equals(strTablecustId)) {
                    strOrderNo = ((MyTableModel) GlobalVar.getarratable().get(k)).getTableId();
                    strOrderDate = ((MyTableModel) GlobalVar.getarratable().get(k)).getBookingDate() + " " + ((MyTableModel) GlobalVar.getarratable().get(k)).getBookingTime();
                    strName = ((MyTableModel) GlobalVar.getarratable().get(k)).getFirstName() + " " + ((MyTableModel) GlobalVar.getarratable().get(k)).getLastName();
                    strUpadateDate = ((MyTableModel) GlobalVar.getarratable().get(k)).getLastUpdatedOn();
                    strMobile = ((MyTableModel) GlobalVar.getarratable().get(k)).getContactNo();
                    strEmail = ((MyTableModel) GlobalVar.getarratable().get(k)).getEmail();
                    strOrderType = ((MyTableModel) GlobalVar.getarratable().get(k)).getPax();

                    strInstruction = ((MyTableModel) GlobalVar.getarratable().get(k)).getInstruction();
                    strDeliveryType = "";
                }
            }
            // PrintTable starts whenever the table list is not empty, even if no id matched. In
            // that case it uses the fields left from the previous order.
            webMethod = "PrintTable";
            new Timeconsumingtask().execute();
        }

    }


}
