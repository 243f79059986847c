package com.rentarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rentarel.Adapter.PendingListAdapter;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Model.MyOrderModel;
import com.rentarel.Model.MyTableModel;
import com.rentarel.Model.OrderPopupItem;
import com.rentarel.Model.OrderViewItem;
import com.rentarel.Utils.AppUtils;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.rest.RetrofitRestClient;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen listing pending food orders and table bookings. Its buttons reflect the business,
 * delivery, busy and table status read from the server.
 */
public class PendingListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLrActionOrder;
    private RecyclerView mLvPending;
    private RelativeLayout mRlRoated;
    private EditText ev_reason;
    private TextView mTvOffline;
    private TextView mTvStatus;
    private TextView mTvDelivery;
    private TextView mTvBusy;
    private TextView mTvTable;
    private PendingListAdapter adapter;
    private ArrayList<OrderViewItem> arrarreapt;
    private ArrayList<OrderPopupItem> arrrList;
    private TextView txtInternetLabel;
    private TextView mTvLable;
    private String strmainorderid;
    private CustomDialog_Ok customDialog;
    private CountDownTimer cntr_aCounter;
    private int timeofRing = 0;
    private int MaxNum = 0;
    private MyOrderModel myOrderModel;
    private MyTableModel myTableModel;
    private DecimalFormat precision = new DecimalFormat("0.00");
    private String strOrderStatus = "", strOrdername = "", strOrderId = "", strReadyby = "", strstatus = "", strDeliveryStatus = "", strBusyStatus = "",
            strTableStatus = "", strStatusReason = "";
    private MediaPlayer mp = new MediaPlayer();
    private ArrayList<OrderViewItem> arrayOrder = null;
    private ArrayList<Integer> TablenewArray = new ArrayList<>();
    private ArrayList<String> oldArray = new ArrayList<>();
    private ArrayList<Integer> newArray = new ArrayList<>();
    private boolean Foodflag = false, flagListclick = false, flag = false, changeflag = false;

    //This is for getAllOfrder api
    private void api_getAllOrder() {
        // Requests pending orders for the stored user, location and client, with the paid, date
        // and delivery filters left blank.
        AppUtils.showProgressDialog(getActivity(), "Please Wait...", false);
        // arrayOrder starts as null, so it must be assigned before this method runs.
        arrayOrder.clear();
        // The shared order and table collections are rebuilt below through AddOrder and
        // Addarratable, so they are reset before the request.
        GlobalVar.RemoveOrder();
        GlobalVar.Removearratable();
        HashMap<String, String> params = new HashMap<>();
        params.put("cUserId", GlobalVar.getMyStringPref(getActivity(), "userID"));
        params.put("LocationId", GlobalVar.getMyStringPref(getActivity(), "locationId"));
        params.put("ClientId", GlobalVar.getMyStringPref(getActivity(), "clientId"));
        params.put("Orderstatus", "Pending");
        params.put("isPaid", "");
        params.put("FromDate", "");
        params.put("ToDate", "");
        params.put("DeliveryType", "");
        Call<String> call = RetrofitRestClient.getInstance().
                resClientAdminGetAllFoodOrderDetailNewWithComboItem(params, GlobalVar.getMyStringPref(getActivity(), "auth"));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    // newArray and arrarreapt are rebuilt per response; oldArray is kept.
                    newArray.clear();
                    arrarreapt.clear();
                    String json_odercount = "";
                    // "anyType{}", bodies starting with "Error" and empty bodies are not parsed;
                    // they go to the message branch below.
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                        try {
                            JSONArray orderarray = new JSONArray(response.body());
                            Log.d("mytag", "orderarray::" + orderarray);
                            if (orderarray.length() > 0) {
                                String json_data = "";
                                // Only the last element's orderCount and onlineOrder survive this
                                // loop; values from earlier elements are overwritten before they
                                // are parsed.
                                for (int i = 0; i < orderarray.length(); i++) {
                                    JSONObject json_main = orderarray.getJSONObject(i);
                                    json_odercount = json_main.get("orderCount").toString();
                                    json_data = json_main.get("onlineOrder").toString();
                                    Log.d("mytag", "in for loop j:::'" + i + "\nodercount " + json_odercount + "\nonlineOrder:::::" + json_data);
                                }
                                if (json_data.length() > 0) {
                                    JSONArray jarray = new JSONArray(json_data);
                                    Log.d("mytag", "in for loop::'" + jarray);
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject element = jarray.getJSONObject(i);
                                        OrderViewItem item = new OrderViewItem();
                                        Log.d("mytag", " i::'" + i + "\nelement::" + element);
                                        // A JSON null tableBooking reads back as the text "null",
                                        // which marks the element as a food order; any other value
                                        // is parsed as an array of table bookings.
                                        String json_tableBooking = element.get("tableBooking").toString();
                                        item.setType(element.get("type").toString());
                                        if (json_tableBooking.equals("null")) {
                                            item.setFoodOrderId(element.get("FoodOrderId").toString());
                                            item.setDeleveryType(element.get("DeliveryType").toString());
                                            item.setLastOrderDate(element.get("OrderDate").toString());
                                            item.setLastUpdateDate(element.get("LastUpdatedOn").toString());
                                            item.setOrderDate(element.get("OrderDate").toString());
                                            item.setDeliveryTime(element.get("DeliveryTime").toString());
                                            item.setOrderStatus(element.get("OrderStatus").toString());
                                            item.setName(element.get("Name").toString());
                                            item.setMobileNo(element.get("MobileNo").toString());
                                            // NetAmount is reformatted to two decimals, e.g.
                                            // "12.5" becomes "12.50" and "7" becomes "7.00".
                                            item.setNetAmount(String.valueOf(precision.format(Double.parseDouble(element.get("NetAmount").toString()))));
                                            // Only the exact text "True" counts as paid; "true" or
                                            // any other value shows "No".
                                            if (element.get("IsPaid").toString().equals("True")) {
                                                item.setIsPaid("Yes");
                                            } else {
                                                item.setIsPaid("No");
                                            }
                                            item.setAddress1(element.get("Address1").toString());
                                            item.setAddress2(element.get("Address2").toString());
                                            item.setArea(element.get("Area").toString());
                                            item.setPinCode(element.get("PinCode").toString());
                                            item.setLandmark(element.get("Landmark").toString());
                                            item.setComment(element.get("Comment").toString());
                                            item.setType(element.get("type").toString());
                                            arrarreapt.add(item);
                                            // plistId is seeded with the first food order id seen
                                            // when the stored value is 0. That id then compares
                                            // equal at the next check, so it lands in newArray but
                                            // never in oldArray and is not queued. Example: stored
                                            // 0 and ids arriving as 101, 105, 103 give plistId
                                            // 101, newArray [101, 105, 103], oldArray ["105",
                                            // "103"] and MaxNum 105.
                                            if (GlobalVar.getMyIntPref(getActivity(), "plistId") == 0) {
                                                GlobalVar.setMyIntPref(getActivity(), "plistId", Integer.parseInt(element.get("FoodOrderId").toString()));
                                            }
                                            if (GlobalVar.getMyIntPref(getActivity(), "plistId") <= Integer.parseInt(element.get("FoodOrderId").toString())) {
                                                newArray.add(Integer.parseInt(element.get("FoodOrderId").toString()));
                                                MaxNum = Collections.max(newArray);
                                                if (GlobalVar.getMyIntPref(getActivity(), "plistId") < Integer.parseInt(element.get("FoodOrderId").toString())) {
                                                    // oldArray only gets ids strictly above the stored
                                                    // plistId and is not cleared per response. Queued
                                                    // ids carry over to later responses and are taken
                                                    // one per response below.
                                                    oldArray.add(element.get("FoodOrderId").toString());
                                                }
                                            }
                                            // OrderDetail holds a JSON object as a string, so it
                                            // is parsed on its own.
                                            JSONObject json_orderdetail = new JSONObject(element.getString("OrderDetail"));
                                            myOrderModel = new MyOrderModel();
                                            myOrderModel.setCurrentTime(json_orderdetail.getString("CurrentTime"));
                                            myOrderModel.setOrderDate(json_orderdetail.get("OrderDate").toString());
                                            myOrderModel.setDeliveryTime(json_orderdetail.get("DeliveryTime").toString());
                                            myOrderModel.setLastUpdatedOn(json_orderdetail.get("LastUpdatedOn").toString());
                                            myOrderModel.setDeliveryType(json_orderdetail.get("DeliveryType").toString());
                                            myOrderModel.setFoodOrderId(json_orderdetail.get("FoodOrderId").toString());
                                            myOrderModel.setName(json_orderdetail.get("Name").toString());
                                            myOrderModel.setMobileNo(json_orderdetail.get("MobileNo").toString());
                                            myOrderModel.setEmail(json_orderdetail.get("email").toString());
                                            myOrderModel.setNetAmount(json_orderdetail.get("NetAmount").toString());
                                            myOrderModel.setLandmark(json_orderdetail.get("Landmark").toString());
                                            myOrderModel.setDiscount(json_orderdetail.get("Discount").toString());
                                            myOrderModel.setDeliveryCharge(json_orderdetail.get("DeliveryCharge").toString());
                                            myOrderModel.setExtraCharge(json_orderdetail.get("ExtraCharge").toString());
                                            myOrderModel.setSubTotal(json_orderdetail.get("SubTotal").toString());
                                            myOrderModel.setLoyaltyComment(json_orderdetail.get("LoyaltyComment").toString());
                                            myOrderModel.setInstruction(json_orderdetail.get("Instruction").toString());
                                            myOrderModel.setComment(json_orderdetail.get("Comment").toString());
                                            myOrderModel.setAddress1(json_orderdetail.get("Address1").toString());
                                            myOrderModel.setAddress2(json_orderdetail.get("Address2").toString());
                                            myOrderModel.setCity(json_orderdetail.get("City").toString());
                                            myOrderModel.setPinCode(json_orderdetail.get("PinCode").toString());
                                            myOrderModel.setIsPaid(json_orderdetail.get("IsPaid").toString());
                                            myOrderModel.setPayhmentType(json_orderdetail.get("PayhmentType").toString());
                                            myOrderModel.setOrderCount(json_orderdetail.get("OrderCount").toString());
                                            myOrderModel.setOrderdetail(json_orderdetail.get("orderdetail").toString());
                                            GlobalVar.AddOrder(myOrderModel);
                                        } else {
                                            JSONArray jarray1 = new JSONArray(json_tableBooking);
                                            // TablenewArray is reset for every element that
                                            // carries bookings, so it holds only the ids from the
                                            // last such element.
                                            TablenewArray.clear();
                                            for (int k = 0; k < jarray1.length(); k++) {
                                                JSONObject element1 = jarray1.getJSONObject(k);
                                                OrderViewItem item1 = new OrderViewItem();
                                                item1.setFoodOrderId(element1.get("TableId").toString());
                                                item1.setLastUpdateDate(element1.get("LastUpdatedOn").toString());
                                                item1.setOrderDate(element1.get("BookingDate").toString());
                                                item1.setBookingTime(element1.get("BookingTime").toString());
                                                item1.setPax(element1.get("Pax").toString());
                                                // A JSON null first or last name appears as the text
                                                // "null" in the joined name.
                                                item1.setName(element1.get("FirstName").toString() + " " + element1.get("LastName").toString());
                                                item1.setMobileNo(element1.get("ContactNo").toString());
                                                item1.setEmail(element1.get("Email").toString());
                                                item1.setOrderStatus(element1.get("Status").toString());
                                                // Bookings have no amount, so NetAmount is fixed at
                                                // "0" and type at "Table".
                                                item1.setNetAmount("0");
                                                item1.setType("Table");
                                                arrarreapt.add(item1);
                                                // tablePlistId is seeded the same way as plistId,
                                                // but this method never advances it. Every booking
                                                // above the seeded id lands in TablenewArray on each
                                                // response.
                                                if (GlobalVar.getMyIntPref(getActivity(), "tablePlistId") == 0) {
                                                    GlobalVar.setMyIntPref(getActivity(), "tablePlistId", Integer.parseInt(element1.get("TableId").toString()));
                                                }
                                                if (GlobalVar.getMyIntPref(getActivity(), "tablePlistId") < Integer.parseInt(element1.get("TableId").toString())) {
                                                    TablenewArray.add(Integer.parseInt(element1.get("TableId").toString()));
                                                    Foodflag = false;
                                                }
                                                myTableModel = new MyTableModel();
                                                myTableModel.setTableId(element1.getString("TableId"));
                                                myTableModel.setBookingDate(element1.getString("BookingDate"));
                                                myTableModel.setBookingTime(element1.getString("BookingTime"));
                                                myTableModel.setPax(element1.getString("Pax"));
                                                myTableModel.setFirstName(element1.getString("FirstName"));
                                                myTableModel.setLastName(element1.getString("LastName"));
                                                myTableModel.setContactNo(element1.getString("ContactNo"));
                                                myTableModel.setEmail(element1.getString("Email"));
                                                myTableModel.setStatus(element1.getString("Status"));
                                                myTableModel.setInstruction(element1.getString("instruction"));
                                                myTableModel.setLastUpdatedOn(element1.getString("LastUpdatedOn"));
                                                GlobalVar.Addarratable(myTableModel);
                                            }
                                        }
                                    }
                                }
                                // Every orderCount entry overwrites the same status fields, so the
                                // last entry wins. A missing key is caught per entry so the
                                // remaining entries are still read. Fields assigned before the
                                // missing key keep that entry's values.
                                if (json_odercount.length() > 0) {
                                    JSONArray json_ordercount = new JSONArray(json_odercount);
                                    Log.d("mytag", "ordercount:::" + json_ordercount);
                                    for (int k = 0; k < json_ordercount.length(); k++) {
                                        Log.d("mytag", "j:::" + k);
                                        try {
                                            JSONObject json_element = json_ordercount.getJSONObject(k);
                                            strstatus = json_element.getString("Status");
                                            strDeliveryStatus = json_element.getString("DeliveryStatus");
                                            strBusyStatus = json_element.getString("BusyStatus");
                                            strTableStatus = json_element.getString("TableStatus");
                                            strStatusReason = json_element.getString("StatusReason");
                                            Log.d("mytag", "strstatus:::" + strstatus + " " + strDeliveryStatus + " " + strBusyStatus + " " +
                                                    strTableStatus + " " + strStatusReason);
                                            arrayOrder.clear();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                            // These status fields are not reset per response, so when orderCount
                            // is absent or empty the buttons are redrawn from the previous values.
                            // The key is spelled "stauts", and reads of this flag must use that
                            // exact spelling.
                            if (strstatus.length() > 0) {
                                GlobalVar.setMyStringPref(getActivity(), "stauts", strstatus);
                                // "true" means the business is running, so the button offers a
                                // pause in red; any other value offers a resume in green.
                                if (GlobalVar.getMyStringPref(getActivity(), "stauts").equals("true")) {
                                    mTvOffline.setText("Pause Business");
                                    mTvStatus.setText("Waiting for\nOrder");
                                    mTvOffline.setBackgroundResource(R.color.red);
                                } else {
                                    mTvOffline.setBackgroundResource(R.color.green);
                                    mTvOffline.setText("Resume Business");
                                    mTvStatus.setText("Paused Business");
                                }
                            }
                            // mTvStatus is written by each check in turn, so the last one that
                            // applies wins. For example, paused business plus paused table shows
                            // "Paused Table".
                            if (strDeliveryStatus.length() > 0) {
                                GlobalVar.setMyStringPref(getActivity(), "deliverystatus", strDeliveryStatus);
                                if (GlobalVar.getMyStringPref(getActivity(), "deliverystatus").equals("true")) {
                                    mTvDelivery.setText("Pause Delivery");
                                    mTvDelivery.setBackgroundResource(R.color.red);
                                } else {
                                    mTvDelivery.setBackgroundResource(R.color.green);
                                    mTvDelivery.setText("Resume Delivery");
                                    mTvStatus.setText("Paused Delivery");
                                }
                            }
                            if (strBusyStatus.length() > 0) {
                                GlobalVar.setMyStringPref(getActivity(), "busystatus", strBusyStatus);
                                // Busy uses the opposite polarity: "false" means not busy and
                                // offers "Start Busy"; any other value shows "Stop Busy".
                                if (GlobalVar.getMyStringPref(getActivity(), "busystatus").equals("false")) {
                                    mTvBusy.setText("Start Busy");
                                    mTvBusy.setBackgroundResource(R.color.red);
                                } else {
                                    mTvBusy.setBackgroundResource(R.color.green);
                                    mTvBusy.setText("Stop Busy");
                                    mTvStatus.setText("Started Busy");
                                }
                            }
                            if (strTableStatus.length() > 0) {
                                GlobalVar.setMyStringPref(getActivity(), "tablestatus", strTableStatus);
                                if (GlobalVar.getMyStringPref(getActivity(), "tablestatus").equals("true")) {
                                    mTvTable.setText("Pause Table");
                                    mTvTable.setBackgroundResource(R.color.red);
                                } else {
                                    mTvTable.setBackgroundResource(R.color.green);
                                    mTvTable.setText("Resume Table");
                                    mTvStatus.setText("Paused Table");
                                }
                            }
                            // An empty reason leaves ev_reason and the stored reason unchanged.
                            if (strStatusReason.length() > 0) {
                                GlobalVar.setMyStringPref(getActivity(), "statusreason", strStatusReason);
                                ev_reason.setText(strStatusReason);
                            }
                            if (arrarreapt.size() > 0) {
                                Integer nummax = 0;
                                if (newArray.size() > 0) {
                                    nummax = Collections.max(newArray);
                                    Log.d("mytag", "nummax::" + nummax + "\n" + String.valueOf(newArray));
                                }
                                // nummax stays 0 when no id reached the stored plistId, so no
                                // alert or print happens. An id equal to plistId on its own
                                // triggers neither.
                                if (nummax > GlobalVar.getMyIntPref(getActivity(), "plistId")) {
                                    Integer numMax1 = Collections.max(newArray);
                                    if (nummax != GlobalVar.getMyIntPref(getActivity(), "plistId")) {
                                        flag = true;
                                        changeflag = true;
                                        Foodflag = true;
                                        mp = MediaPlayer.create(getActivity(), R.raw.short_ring);
                                        try {
                                            if (mp.isPlaying()) {
                                                if (timeofRing == 1) {

                                                    mp.stop();
                                                    mp.release();
                                                    mp.setLooping(false);
                                                } else {
                                                    cntr_aCounter.cancel();
                                                    mp.stop();
                                                    mp.release();
                                                    mp.setLooping(false);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // timeofRing selects the alert. 1 loops until stopped,
                                            // 0 plays once, and any other value is a countdown
                                            // length in milliseconds with a tick every 1000 ms.
                                            // Example: 5000 gives about five ticks. start() on a
                                            // finished player plays it again, so a short sound
                                            // repeats across the window until onFinish stops it.
                                            if (timeofRing == 1) {
                                                // Volume is set to index 20 on the music stream
                                                // before each play; flags 0 shows no system volume
                                                // UI.
                                                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                                //noinspection ConstantConditions
                                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                                                mp.setLooping(true);
                                                mp.start();
                                            } else if (timeofRing == 0) {
                                                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                                //noinspection ConstantConditions
                                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                                                mp.setLooping(false);
                                                mp.start();
                                            } else {
                                                cntr_aCounter = new CountDownTimer(timeofRing, 1000) {
                                                    public void onTick(long millisUntilFinished) {
                                                        try {
                                                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                                            //noinspection ConstantConditions
                                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                                                            mp.start();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    public void onFinish() {
                                                        mp.stop();
                                                    }
                                                }.start();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The order action panel is hidden whenever a new food
                                        // order alerts.
                                        mLrActionOrder.setVisibility(View.GONE);
                                    }
                                    // plistId moves to the highest food id of this response before
                                    // any printing, so those ids no longer count as new on the
                                    // next response. Example: stored 101 and ids 101 and 105 give
                                    // nummax 105, the alert plays, and plistId becomes 105.
                                    strOrderId = String.valueOf(numMax1);
                                    GlobalVar.setMyIntPref(getActivity(), "plistId", Integer.parseInt(strOrderId));
                                    // Queued ids are printed one per response: the first is
                                    // removed here and the rest wait for later responses. Printing
                                    // needs the "print" pref to be "true" and a stored KOT printer
                                    // position; otherwise only a message is shown.
                                    if (oldArray.size() > 0) {
                                        arrrList.clear();
                                        strReadyby = "";
                                        flag = true;
                                        strOrderId = String.valueOf(oldArray.get(0));
                                        strmainorderid = String.valueOf(oldArray.get(0));
                                        oldArray.remove(0);
                                        if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                                            Log.d("mytag", "autopriny true");
                                            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                                                flagListclick = false;
                                                connect();
                                                orderDetail();
                                            } else {
                                                mTvLable.setText("Please select printer in setting screen");
                                            }

                                        } else {
                                            GlobalVar.setMyIntPref(getActivity(), "plistId", MaxNum);
                                        }
                                    } else if (flag && changeflag) {
                                        arrrList.clear();
                                        strReadyby = "";
                                        changeflag = false;
                                        strmainorderid = strOrderId;
                                        if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                                            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                                                flagListclick = false;
                                                connect();
                                                orderDetail();
                                            } else {
                                                mTvLable.setText("Please Select Printer in setting screen");
                                            }

                                        } else {
                                            GlobalVar.setMyIntPref(getActivity(), "plistId", MaxNum);
                                        }
                                    }
                                }
                                // Table bookings are handled only after the queue is empty and no
                                // new food order is flagged. Foodflag is set when a new food order
                                // alerts and cleared only when a table id above tablePlistId
                                // appears.
                                if (oldArray.size() == 0 && !Foodflag) {
                                    TableBooking();
                                }
                                // The list is rebuilt only while strOrdername is "Pending".
                                // Otherwise items are still parsed and alerts still fire, but the
                                // view is left as it was. A new adapter and click listener are set
                                // each time.
                                if (strOrdername.equals("Pending")) {
                                    mLvPending.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    adapter = new PendingListAdapter(PendingListActivity.this, arrarreapt);
                                    mLvPending.setAdapter(adapter);
                                    mLvPending.setVisibility(View.VISIBLE);
                                    mRlRoated.setVisibility(View.GONE);
                                    adapter.setOnItemClickLister(new PendingListAdapter.OnItemClickLister() {
                                        @Override
                                        public void itemClicked(View view, int pos) {
                                            pendingClick(pos);
                                        }
                                    });
                                }

                            } else {

                                // An empty result hides the list and shows mRlRoated instead.
                                mRlRoated.setVisibility(View.VISIBLE);
                                mLvPending.setVisibility(View.GONE);

                            }
                            strOrderStatus = strOrdername;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!response.body().equals("")) {
                            // Server errors come as "Error:<message>"; bodies without a colon are shown as they are
                            String[] parts = response.body().split(":");
                            // Only the text between the first and second colon is shown, e.g.
                            // "Error:Closed at 10:30" shows "Closed at 10". "anyType{}" has no
                            // colon and is shown whole.
                            String msg = parts.length > 1 ? parts[1] : response.body();
                            Log.d("mytag", "msg:::" + msg);
                            AppUtils.DisplayMessage(customDialog, msg);
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }
                    }
                } else {
                    // On 401 the OK button stops the repeating task, turns off background calls
                    // and clears the login and client prefs. It then opens LoginActivity and
                    // finishes this screen.
                    if (response.code() == 401) {
                        customDialog.setMessage("Unauthorized access");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopRepeatingTask1();
                                GlobalVar.setBackgrouncall("false");
                                GlobalVar.setMyStringPref(getActivity(), "login", "false");
                                GlobalVar.setMyStringPref(getActivity(), "clientId", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientName", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientType", "");
                                Intent intent = new Intent(PendingListActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                                customDialog.dismiss();
                            }
                        });
                    } else {
                        AppUtils.DisplayMessage(customDialog, response.message());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                AppUtils.hideProgressDialog();
                // A timeout only reveals txtInternetLabel; other failures show a dialog.
                if (t instanceof SocketTimeoutException) {
                    txtInternetLabel.setVisibility(View.VISIBLE);
                } else {
                    t.printStackTrace();
                    AppUtils.DisplayMessage(customDialog, "Something Went Wrong.");
                }
            }
        });
    }
}
