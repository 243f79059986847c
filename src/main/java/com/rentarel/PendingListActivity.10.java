package com.rentarel;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rentarel.Adapter.PendingListAdapter;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Model.MyOrderModel;
import com.rentarel.Model.MyTableModel;
import com.rentarel.Model.OrderViewItem;
import com.rentarel.Utils.AppUtils;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.dialog.ProgressHUD;
import com.rentarel.rest.RetrofitRestClient;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingListActivity extends BaseActivity implements View.OnClickListener {
    private PendingListAdapter adapter;
    private MyOrderModel myOrderModel;
    private RecyclerView mLvPending;
    private RelativeLayout mRlRoated;
    private MyTableModel myTableModel;
    private CustomDialog_Ok customDialog;
    private TextView txtInternetLabel;
    private String webMethod;
    /**
     * Two fixed decimals for amounts, e.g. 3 becomes "3.00".
     */
    private DecimalFormat precision = new DecimalFormat("0.00");
    private String strOrderStatus = "";
    private ArrayList<OrderViewItem> arrayOrder = null;

    private void api_getOrder() {
        // Hidden again in both onResponse and onFailure.
        AppUtils.showProgressDialog(getActivity(), "Please Wait...", false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cUserId", GlobalVar.getMyStringPref(getActivity(), "userID"));
        hashMap.put("LocationId", GlobalVar.getMyStringPref(getActivity(), "locationId"));
        hashMap.put("ClientId", GlobalVar.getMyStringPref(getActivity(), "clientId"));
        // Orderstatus carries strOrderStatus, which defaults to an empty string; the remaining
        // filters are always sent empty.
        hashMap.put("Orderstatus", strOrderStatus);
        hashMap.put("isPaid", "");
        hashMap.put("FromDate", "");
        hashMap.put("ToDate", "");
        hashMap.put("DeliveryType", "");

        Call call = RetrofitRestClient.getInstance().resClientAdminGetAllFoodOrderDetailNewWithComboItem(hashMap, GlobalVar.getMyStringPref(getActivity(), "auth"));
        Log.d("mytag", "call req::" + call.request());
        if (call == null) {
            return;
        }

        call.enqueue(new Callback<String>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // The global lists and arrayOrder are emptied before the status check, so any
                // reply, including an error, leaves no entries from the previous load.
                GlobalVar.RemoveOrder();
                GlobalVar.Removearratable();
                arrayOrder.clear();
                JSONObject oneObject;
                String str1, txtDeliveryTime, TableOut;
                // Hidden for every reply, successful or not, so the dialog shown before the call
                // does not stay open.
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    // A body of "anyType{}", a body starting with "Error", or an empty body is not
                    // parsed as JSON; the branches below show a message instead.
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                        try {
                            str1 = "";
                            JSONArray mainArray = new JSONArray(response.body());
                            if (mainArray.length() > 0) {
                                // str1 is overwritten on every pass, so only the last element's
                                // onlineOrder string is parsed. An empty array leaves it "" and
                                // nothing is added.
                                for (int k = 0; k < mainArray.length(); k++) {
                                    oneObject = mainArray.getJSONObject(k);
                                    str1 = oneObject.get("onlineOrder").toString();
                                }
                            }
                            // An empty string means no onlineOrder was read, so arrayOrder stays
                            // empty and the empty-state view is shown.
                            if (str1.length() > 0) {
                                JSONArray subArray = new JSONArray(str1);
                                for (int j = 0; j < subArray.length(); j++) {
                                    oneObject = subArray.getJSONObject(j);
                                    OrderViewItem orderViewItem = new OrderViewItem();
                                    // JSONObject.get returns JSONObject.NULL for a JSON null, and
                                    // its toString is "null". That marks a food order; any other
                                    // value is parsed below as an array of table bookings.
                                    TableOut = oneObject.get("tableBooking").toString();
                                    orderViewItem.setType(oneObject.get("type").toString());
                                    if (TableOut.equals("null")) {
                                        orderViewItem.setFoodOrderId(oneObject.get("FoodOrderId").toString());
                                        orderViewItem.setLastUpdateDate(oneObject.get("LastUpdatedOn").toString());
                                        orderViewItem.setDeleveryType(oneObject.get("DeliveryType").toString());
                                        orderViewItem.setLastOrderDate(oneObject.get("OrderDate").toString());
                                        orderViewItem.setOrderDate(oneObject.get("OrderDate").toString());
                                        txtDeliveryTime = oneObject.get("DeliveryTime").toString();
                                        orderViewItem.setDeliveryTime(txtDeliveryTime);
                                        orderViewItem.setOrderStatus(oneObject.get("OrderStatus").toString());
                                        orderViewItem.setName(oneObject.get("Name").toString());
                                        orderViewItem.setMobileNo(oneObject.get("MobileNo").toString());
                                        // NetAmount is reformatted with two decimals for display,
                                        // e.g. 12.5 becomes "12.50" and 7 becomes "7.00". The
                                        // detail model below keeps the raw string.
                                        orderViewItem.setNetAmount(String.valueOf(precision.format(Double.parseDouble(oneObject.get("NetAmount").toString()))));
                                        TableOut = oneObject.get("IsPaid").toString();
                                        // Only the exact string "True" counts as paid; "true", "1"
                                        // or a JSON null all show "No".
                                        if (TableOut.equals("True")) {
                                            orderViewItem.setIsPaid("Yes");
                                        } else {
                                            orderViewItem.setIsPaid("No");
                                        }
                                        orderViewItem.setAddress1(oneObject.get("Address1").toString());
                                        orderViewItem.setAddress2(oneObject.get("Address2").toString());
                                        orderViewItem.setArea(oneObject.get("Area").toString());
                                        orderViewItem.setPinCode(oneObject.get("PinCode").toString());
                                        orderViewItem.setLandmark(oneObject.get("Landmark").toString());
                                        orderViewItem.setComment(oneObject.get("Comment").toString());
                                        orderViewItem.setType(oneObject.get("type").toString());
                                        arrayOrder.add(orderViewItem);

                                        // From here oneObject is the parsed OrderDetail object,
                                        // not the outer order, so any outer-order field must be
                                        // read before this line.
                                        TableOut = oneObject.getString("OrderDetail");
                                        oneObject = new JSONObject(TableOut);
                                        myOrderModel = new MyOrderModel();
                                        myOrderModel.setCurrentTime(oneObject.getString("CurrentTime"));
                                        myOrderModel.setOrderDate(oneObject.get("OrderDate").toString());
                                        txtDeliveryTime = oneObject.get("DeliveryTime").toString();
                                        myOrderModel.setDeliveryTime(txtDeliveryTime);
                                        myOrderModel.setLastUpdatedOn(oneObject.get("LastUpdatedOn").toString());
                                        myOrderModel.setDeliveryType(oneObject.get("DeliveryType").toString());
                                        myOrderModel.setFoodOrderId(oneObject.get("FoodOrderId").toString());
                                        myOrderModel.setName(oneObject.get("Name").toString());
                                        myOrderModel.setMobileNo(oneObject.get("MobileNo").toString());
                                        myOrderModel.setEmail(oneObject.get("email").toString());
                                        myOrderModel.setNetAmount(oneObject.get("NetAmount").toString());
                                        myOrderModel.setLandmark(oneObject.get("Landmark").toString());
                                        myOrderModel.setDiscount(oneObject.get("Discount").toString());
                                        myOrderModel.setDeliveryCharge(oneObject.get("DeliveryCharge").toString());
                                        myOrderModel.setExtraCharge(oneObject.get("ExtraCharge").toString());
                                        myOrderModel.setSubTotal(oneObject.get("SubTotal").toString());
                                        myOrderModel.setLoyaltyComment(oneObject.get("LoyaltyComment").toString());
                                        myOrderModel.setInstruction(oneObject.get("Instruction").toString());
                                        myOrderModel.setComment(oneObject.get("Comment").toString());
                                        myOrderModel.setAddress1(oneObject.get("Address1").toString());
                                        myOrderModel.setAddress2(oneObject.get("Address2").toString());
                                        myOrderModel.setCity(oneObject.get("City").toString());
                                        myOrderModel.setPinCode(oneObject.get("PinCode").toString());
                                        myOrderModel.setIsPaid(oneObject.get("IsPaid").toString());
                                        myOrderModel.setPayhmentType(oneObject.get("PayhmentType").toString());
                                        myOrderModel.setOrderCount(oneObject.get("OrderCount").toString());
                                        myOrderModel.setOrderdetail(oneObject.get("orderdetail").toString());
                                        // Only food orders go into this global list and only table
                                        // bookings into the one below, while arrayOrder holds both
                                        // kinds in reply order. Once both kinds appear, positions
                                        // in arrayOrder line up with neither global list.
                                        GlobalVar.AddOrder(myOrderModel);
                                    } else {
                                        // One order entry can expand into several table rows, one
                                        // per booking in the array.
                                        JSONArray tableArry = new JSONArray(TableOut);
                                        for (int i = 0; i < tableArry.length(); i++) {
                                            JSONObject tableObjects = tableArry.getJSONObject(i);
                                            OrderViewItem tableItem = new OrderViewItem();
                                            tableItem.setFoodOrderId(tableObjects.get("TableId").toString());
                                            tableItem.setLastUpdateDate(tableObjects.get("LastUpdatedOn").toString());
                                            tableItem.setOrderDate(tableObjects.get("BookingDate").toString());
                                            tableItem.setBookingTime(tableObjects.get("BookingTime").toString());
                                            tableItem.setPax(tableObjects.get("Pax").toString());
                                            // First and last name are joined with a single space.
                                            tableItem.setName(tableObjects.get("FirstName").toString() + " " + tableObjects.get("LastName").toString());
                                            tableItem.setMobileNo(tableObjects.get("ContactNo").toString());
                                            tableItem.setEmail(tableObjects.get("Email").toString());
                                            tableItem.setOrderStatus(tableObjects.get("Status").toString());
                                            // Table bookings carry no amount, so a fixed "0" is
                                            // shown. The type is forced to "Table" whatever the
                                            // reply says.
                                            tableItem.setNetAmount("0");
                                            tableItem.setType("Table");
                                            arrayOrder.add(tableItem);

                                            myTableModel = new MyTableModel();
                                            myTableModel.setTableId(tableObjects.getString("TableId"));
                                            myTableModel.setBookingDate(tableObjects.getString("BookingDate"));
                                            myTableModel.setBookingTime(tableObjects.getString("BookingTime"));
                                            myTableModel.setPax(tableObjects.getString("Pax"));
                                            myTableModel.setFirstName(tableObjects.getString("FirstName"));
                                            myTableModel.setLastName(tableObjects.getString("LastName"));
                                            myTableModel.setContactNo(tableObjects.getString("ContactNo"));
                                            myTableModel.setEmail(tableObjects.getString("Email"));
                                            myTableModel.setStatus(tableObjects.getString("Status"));
                                            // getString throws JSONException on a missing key, and
                                            // that ends the whole parse in the catch below. Rows
                                            // added before the failure stay in arrayOrder and the
                                            // global lists, and neither the list nor the empty
                                            // view is updated.
                                            myTableModel.setInstruction(tableObjects.getString("instruction"));
                                            myTableModel.setLastUpdatedOn(tableObjects.getString("LastUpdatedOn"));
                                            GlobalVar.Addarratable(myTableModel);
                                        }
                                    }
                                }
                            }
                            if (arrayOrder.size() > 0) {
                                // A fresh layout manager and adapter are attached on every
                                // non-empty load, and the click listener is set again each time.
                                mLvPending.setLayoutManager(new LinearLayoutManager(getActivity()));
                                adapter = new PendingListAdapter(PendingListActivity.this, arrayOrder);
                                adapter.notifyDataSetChanged();
                                mLvPending.setAdapter(adapter);
                                mLvPending.setVisibility(View.VISIBLE);
                                mRlRoated.setVisibility(View.GONE);
                                adapter.setOnItemClickLister(new PendingListAdapter.OnItemClickLister() {
                                    @Override
                                    public void itemClicked(View view, int position) {
                                        pendingClick(position);
                                    }
                                });
                            } else {
                                mRlRoated.setVisibility(View.VISIBLE);
                                mLvPending.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (!response.body().equals("")) {
                        // Shows the text between the first and second colon, e.g. "Error:Invalid
                        // user" shows "Invalid user". A second colon in the message cuts it short.
                        str1 = (response.body().split(":")[1]);
                        AppUtils.DisplayMessage(customDialog, str1);
                    } else {
                        AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                    }
                } else {
                    // A 401 ends the session: the OK button stops the repeating task, clears the
                    // login and client prefs and returns to LoginActivity, clearing the activities
                    // above it.
                    if (response.code() == 401) {
                        customDialog.setMessage("Unauthorized access");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopRepeatingTask1();
                                GlobalVar.setBackgrouncall("false");
                                GlobalVar.setMyStringPref(getActivity(), "login", "false");
                                GlobalVar.setMyStringPref(getActivity(), "clientId", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientName", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientType", "");
                                Intent i = new Intent(PendingListActivity.this, LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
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
                // A timeout only reveals the connectivity label; every other failure shows its
                // message in the dialog.
                if (t instanceof SocketTimeoutException) {
                    txtInternetLabel.setVisibility(View.VISIBLE);
                } else {
                    t.printStackTrace();
                    AppUtils.DisplayMessage(customDialog, t.getMessage());
                }
            }
        });
    }

    /**
     * "OnProcess" connects; every other step prints, so any unrecognised step prints. Exceptions
     * from either path are only logged.
     */
    public void WS_PrintTable(String step) {
        try {
            if (step.equals("OnProcess")) {
                connect();
            } else {
                printTextTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class Timeconsumingtask extends AsyncTask<Void, String, Void> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            try {
                GlobalVar.setTimeout(80);
                mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, true, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                mProgressHUD.setCancelable(false);
                mProgressHUD.setCanceledOnTouchOutside(false);
                // Triggers onProgressUpdate, which turns off cancelling on the UI thread.
                publishProgress("Loading...");
                // An interrupt during this 300 ms pause skips the step, but "Done" is still
                // published and the task returns normally.
                Thread.sleep(300);
                switch (webMethod) {
                    case "PrintDevice":
                        WS_PrintDevice("OnProcess");
                        break;
                    case "Connecting":
                        WS_PrinterConnecting("OnProcess");
                        break;
                    case "PrintTable":
                        WS_PrintTable("OnProcess");
                        break;
                    case "ws_ready":
                        WS_Ready("OnProcess");
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress("Done");
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // After the first progress update the HUD can no longer be cancelled, so onCancel can
            // only fire in the short window before it.
            mProgressHUD.setCanceledOnTouchOutside(false);
            mProgressHUD.setCancelable(false);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                switch (webMethod) {
                    case "PrintDevice":
                        WS_PrintDevice("OnPost");
                        break;
                    case "Connecting":
                        WS_PrinterConnecting("OnPost");
                        break;
                    case "PrintTable":
                        WS_PrintTable("OnPost");
                        break;
                    case "ws_ready":
                        WS_Ready("OnPost");
                        break;
                }
                // The HUD is dismissed here on success and in the catch below when a step throws.
                mProgressHUD.dismiss();
            } catch (Exception e) {
                mProgressHUD.dismiss();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the "OnPost"
            // step does not run.
            cancel(true);
            try {
                mProgressHUD.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
