/*
 * Pop-up style screen showing one food order, chosen by the id in GlobalVar.getReadyOrderid().
 * onCreate binds the views and then fetches the order detail. The reply fills the header text
 * views and hides the delivery address block for pickup orders. The nested "orderdetail" JSON is
 * stored in GlobalVar, parsed back into OrderPopupItem rows and shown through OrderPopupAdapter. A
 * 401 reply offers a dialog whose OK clears the login preferences and restarts at LoginActivity.
 * The close button simply finishes the screen.
 */
package com.rentarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rentarel.Adapter.OrderPopupAdapter;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Model.OrderPopupItem;
import com.rentarel.Utils.AppUtils;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.rest.RetrofitRestClient;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends Activity rather than BaseActivity, so this onCreate does not call
 * RetrofitRestClient.init.
 */
public class ReadyByActivity extends Activity {
    private CustomDialog_Ok customDialog;

    /*List View*/
    private ListView mLvOrderItem;

    /*Layout*/
    private LinearLayout mLrDeliveryAdd;
    /*TextView*/
    private TextView mTvOrderNO, mTvDate,
            mTvName,
            mTvMobileNo,
            mTvEmail,
            mTvAddress,
            mTvIspaid,
            mTvPaymentType,
            mTvOrderType;

    /*Global Declaration*/
    private Context mContext;
    /**
     * Holds the formatted amount of the item being parsed, and is reset to "0.00" for items with
     * an empty amount.
     */
    private String itemAmt = "0.00";
    /**
     * The header values are only written into the views after the reply loop runs, so these empty
     * defaults are never displayed themselves.
     */
    private String strOrderDate="", strOrderNo="", strName="", strMobile="", strEmail="", strAdd="", strIsPaid="", strPaymentType="", strDeliveryType="";

    /*Adapter*/
    private OrderPopupAdapter orderAdapter;
    /**
     * Created once in onCreate, and the reply appends to it.
     */
    private ArrayList<OrderPopupItem> orderItems;

    /*Number Formating*/
    private DecimalFormat precision = new DecimalFormat("0.00");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readyby);

        mContext = ReadyByActivity.this;
        customDialog = new CustomDialog_Ok(this);
        orderItems = new ArrayList<>();

        initView();
        // Runs after initView so the response callback finds every view already bound.
        app_GetFoodOrderDetail();

    }


    /*Intilize*/
    private void initView() {
        mLvOrderItem = findViewById(R.id.lv_orderitem);

        mLrDeliveryAdd = findViewById(R.id.lr_deliveryadd);

        mTvOrderNO = findViewById(R.id.tv_orderNo);
        mTvDate = findViewById(R.id.tv_Date);
        mTvName = findViewById(R.id.tv_name);
        mTvMobileNo = findViewById(R.id.tv_mobileno);
        mTvEmail = findViewById(R.id.tv_Email);
        mTvAddress = findViewById(R.id.tv_delivery_add);
        mTvIspaid = findViewById(R.id.tv_paid);
        mTvPaymentType = findViewById(R.id.tv_paymenttype);
        mTvOrderType = findViewById(R.id.tv_ordertype);

        Button btnClose = findViewById(R.id.btn_close);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadyByActivity.this.finish();
            }
        });
    }

    /*WebMethod for get Food Order Details*/
    private void app_GetFoodOrderDetail() {

        // Offline, no request is made and only the no-internet message is shown.
        if (AppUtils.isConnectedToInternet(mContext)) {

            AppUtils.showProgressDialog(this, "Please Wait...", false);

            HashMap<String, String> map = new HashMap<>();
            map.put("ClientId", GlobalVar.getMyStringPref(mContext, "clientId"));
            map.put("cUserId", GlobalVar.getMyStringPref(mContext, "userID"));
            // The order id comes from GlobalVar, not from the launching intent.
            map.put("FoodOrderId", GlobalVar.getReadyOrderid());
            Call<String> call = RetrofitRestClient.getInstance().getFoodOrderDetail(map, GlobalVar.getMyStringPref(mContext, "auth"));

            Log.d("mytag", "call request ready:::" + call.request());
            if (call == null) {
                return;
            }
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.hideProgressDialog();
                    if (response.isSuccessful()) {
                        if (!response.body().equals("anyType{}")
                                && !response.body().startsWith("Error")
                                && !response.body().equals("")) {
                            try {

                                JSONArray jsonArray = new JSONArray(response.body());


                                // Every element overwrites the same fields and the stored
                                // orderdetail string, so with several orders only the last one is
                                // displayed. An empty array leaves the views untouched.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                                        // Date and delivery time are joined with a single space
                                        // into one display string.
                                        strOrderDate = jsonObj.get("OrderDate").toString() + " " + jsonObj.get("DeliveryTime").toString();
                                        strDeliveryType = jsonObj.get("DeliveryType").toString();
                                        strOrderNo = jsonObj.get("FoodOrderId").toString();
                                        strName = jsonObj.get("Name").toString();
                                        strMobile = jsonObj.get("MobileNo").toString();
                                        strEmail = jsonObj.get("email").toString();

                                        // Built as "A1 A2,Landmark,City Pin". The two replaceAll
                                        // calls remove the gaps left by blank parts. With Address2
                                        // and Landmark empty, "A1 ,,City 123" becomes "A1,City
                                        // 123". With only Landmark empty, "A1 B,,City 123" becomes
                                        // "A1 B,City 123".
                                        strAdd = jsonObj.get("Address1").toString() + " " + jsonObj.get("Address2").toString() + "," + jsonObj.get("Landmark").toString() + "," + jsonObj.get("City").toString() + " " + jsonObj.get("PinCode").toString();
                                        strAdd=strAdd.replaceAll(" ,,",",");
                                        strAdd=strAdd.replaceAll(",,",",");

                                        // Only the exact string "True" shows Yes; any other value,
                                        // including "true", shows No.
                                        if (jsonObj.get("IsPaid").toString().equals("True")) {
                                            strIsPaid = "Yes";
                                        } else {
                                            strIsPaid = "No";
                                        }

                                        strPaymentType = jsonObj.get("PayhmentType").toString();

                                        // The detail array is kept as a string in GlobalVar and
                                        // parsed again below from that stored copy.
                                        GlobalVar.setOrderDetailArr(jsonObj.get("orderdetail").toString());

                                    }

                                    mTvDate.setText(strOrderDate);
                                    mTvOrderNO.setText(strOrderNo);
                                    mTvName.setText(strName);
                                    mTvMobileNo.setText(strMobile);
                                    mTvEmail.setText(strEmail);
                                    mTvAddress.setText(strAdd);
                                    mTvIspaid.setText(strIsPaid);
                                    mTvPaymentType.setText(strPaymentType);
                                    mTvOrderType.setText(strDeliveryType);

                                    // Lowercased after the text is set, so the view keeps the
                                    // server's casing while the check ignores it. For example,
                                    // "Pickup" hides the address block.
                                    strDeliveryType = strDeliveryType.toLowerCase(Locale.ENGLISH);
                                    if (strDeliveryType.equals("pickup"))
                                        mLrDeliveryAdd.setVisibility(View.GONE);
                                    else
                                        mLrDeliveryAdd.setVisibility(View.VISIBLE);


                                    // This inner try catches any exception from the item list and
                                    // only prints it, so the order header above stays on screen
                                    // even if the items fail.
                                    try {
                                        JSONArray arr = new JSONArray(GlobalVar.getOrderDetailArr());

                                        for (int i = 0; i < arr.length(); ++i) {
                                            JSONObject jObject = arr.getJSONObject(i);
                                            OrderPopupItem currentItem = new OrderPopupItem();
                                            currentItem.setName(jObject.get("itemName").toString());
                                            currentItem.setItemType(jObject.get("itemType").toString());
                                            currentItem.setQty(jObject.get("Qty").toString());
                                            currentItem.setSubItem(jObject.get("SubItems").toString());
                                            currentItem.setNote(jObject.get("Note").toString());
                                            // A non-empty amount is parsed as a double and
                                            // formatted to two decimals, so "12.5" becomes "12.50"
                                            // and "3" becomes "3.00". A non-numeric amount throws
                                            // inside the loop, and the catch below then skips
                                            // setting the adapter.
                                            if (jObject.get("amount").toString().length() > 0) {
                                                itemAmt = precision.format(Double.parseDouble(jObject.get("amount").toString()));
                                                currentItem.setAmount(itemAmt);
                                            } else {
                                                itemAmt = "0.00";
                                                currentItem.setAmount(itemAmt);
                                            }

                                            orderItems.add(currentItem);

                                        }

                                        // The adapter is only attached when at least one item was
                                        // parsed; otherwise the list keeps its previous state.
                                        if (orderItems.size() > 0) {
                                            orderAdapter = new OrderPopupAdapter(mContext, R.layout.list_raw_action_order, orderItems );
                                            orderAdapter.notifyDataSetChanged();

                                            mLvOrderItem.setAdapter(orderAdapter);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                }


                            } catch (JSONException e) {
                                // Reached when the body is not a JSON array or a header key is
                                // missing; the parser's message is shown as-is.
                                String strErrorMsg = e.getMessage();
                                AppUtils.DisplayMessage(customDialog, strErrorMsg);
                                e.printStackTrace();
                            }

                        } else {
                            if (!response.body().equals("")){
                                String arr = response.body();
                                String[] msg = arr.split(":");
                                String message = msg.length > 1 ? msg[1] : getString(R.string.something_went_wrong);
                                AppUtils.DisplayMessage(customDialog, message);

                            }else
                                AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));                        }
                    } else {
                        // HTTP 401 shows an "Unauthorized access" dialog. Nothing is cleared until
                        // the user presses OK.
                        if (response.code() == 401) {

                            customDialog.setMessage("Unauthorized access");
                            customDialog.okButton.setText(R.string.ok);
                            customDialog.show();
                            customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On OK, background calls are switched off and the login flag
                                    // and client fields are reset before LoginActivity is started.
                                    GlobalVar.setBackgroundCall("false");
                                    GlobalVar.setMyStringPref(mContext, "login", "false");
                                    GlobalVar.setMyStringPref(mContext, "clientId", "");
                                    GlobalVar.setMyStringPref(mContext, "clientName", "");
                                    GlobalVar.setMyStringPref(mContext, "clientType", "");

                                    Intent intent = new Intent(ReadyByActivity.this, LoginActivity.class);
                                    // CLEAR_TASK with NEW_TASK starts LoginActivity in a fresh
                                    // task, so Back cannot return to any earlier screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    ReadyByActivity.this.finish();


                                    customDialog.dismiss();

                                }
                            });


                        } else {
                            // Any non-2xx code other than 401 shows the generic message, not the
                            // HTTP reason phrase.
                            String strMsg = getString(R.string.something_went_wrong);
                            AppUtils.DisplayMessage(customDialog, strMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppUtils.hideProgressDialog();

                    // Timeouts show the connection-timeout resource; any other failure shows the
                    // throwable's own message.
                    if (t instanceof SocketTimeoutException) {
                        String strMsg = getString(R.string.connection_timeout);
                        AppUtils.DisplayMessage(customDialog, strMsg);

                    } else {
                        t.printStackTrace();
                        String strErrorMsg = t.getMessage();
                        AppUtils.DisplayMessage(customDialog, strErrorMsg);

                    }

                }
            });

        } else {
            AppUtils.DisplayMessage(customDialog,  getString(R.string.no_internet));

        }
    }
}
