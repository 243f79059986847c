package com.rentarel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Model.OrderPopupItem;
import com.rentarel.Model.OrderViewItem;
import com.rentarel.Utils.AppUtils;
import com.rentarel.Utils.P25ConnectionException;
import com.rentarel.Utils.P25Connector;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.rest.RetrofitRestClient;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for acting on orders and table bookings. It posts status changes to the server, silences
 * the new-order ringtone, and prints ready-by slips over Bluetooth through P25Connector.
 */
public class PendingListActivity extends BaseActivity implements View.OnClickListener {

    private String BILL;
    private ArrayList<OrderPopupItem> arrrList;
    private CountDownTimer cntr_aCounter;
    private CustomDialog_Ok customDialog;
    private BluetoothAdapter mBluetoothAdapter;
    private P25Connector mConnector;
    private LinearLayout mLrActionOrder;
    private TextView mTvLable;
    private TextView mTvOrderType;
    private String strmainorderid;
    private TextView txtInternetLabel;
    private TextView txtRetry;
    private String webMethod;
    private int loopCount = 0;
    private int timeofRing = 0;
    private int MaxNum = 0;
    private String strOrderDate = "";
    /**
     * This field does double duty: it holds the status being sent by an update call, and it also
     * holds the list filter read by api_getOrder. Update paths restore it from strOrdername
     * afterwards.
     */
    private String strOrderStatus = "";
    private String strOrdername = "";
    private String strReadyby = "";
    private String strRejectReason = "";
    private String strReday = "";
    private String strFuture = "";
    private String miniut = "";
    private MediaPlayer mp = new MediaPlayer();
    private ArrayList<OrderViewItem> arrayOrder = null;
    private boolean flagListclick = false;
    private boolean flag = false;

    /**
     * Sends the chosen status, ready-by time and reject reason for the food order strmainorderid.
     * On success the response leads to orderReadyBy.
     */
    private void api_updateFoodOrder() {

        try {
            // The ringtone is silenced before the request goes out. With timeofRing == 1 there is
            // no countdown to cancel, otherwise cntr_aCounter is cancelled first. Any exception
            // here is only logged, and the update still proceeds.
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
        HashMap<String, String> map = new HashMap();
        map.put("cUserId", GlobalVar.getMyStringPref(getActivity(), "userID"));
        map.put("FoodOrderId", strmainorderid);
        map.put("orderstatus", strOrderStatus);
        map.put("foodreadyby", strReadyby);
        map.put("clientid", GlobalVar.getMyStringPref(getActivity(), "clientId"));
        // This request never carries an iOS token; only the Android token is sent.
        map.put("iphonetokenid", "");
        map.put("androidtokenid", GlobalVar.getTokenId());
        map.put("RejectedReason", strRejectReason);

        Call<String> call = RetrofitRestClient.getInstance().resClientAdminUpdateFoodOrder(map, GlobalVar.getMyStringPref(getActivity(), "auth"));
        Log.d("mytag", "call ::" + call.request());
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // The last seen list id is saved before the body is checked, so it is stored
                // whatever the result.
                GlobalVar.setMyIntPref(getActivity(), "plistId", MaxNum);
                arrayOrder.clear();
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    // A body that is non-empty, not "anyType{}" and not starting with "Error"
                    // carries the ready-by time. It is kept in miniut for the printed slip.
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {

                        miniut = response.body();
                        orderReadyBy();

                    } else if (!response.body().equals("")) {

                        // Error bodies look like "Error:Order closed". Splitting on ":" and taking
                        // index 1 shows "Order closed".
                        String[] strMesage = response.body().split(":");
                        String errrorMsg = strMesage[1];
                        AppUtils.DisplayMessage(customDialog, errrorMsg);
                    } else {
                        // An empty body counts as success only for "confirmed" and "Cancel". Any
                        // other status reports a generic error.
                        switch (strOrderStatus) {
                            case "confirmed":
                                orderReadyBy();
                                break;
                            case "Cancel":
                                orderReadyBy();

                                break;
                            default:
                                AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                } else {
                    // A 401 forces a logout. Stored login and client prefs are cleared, and the
                    // task stack is cleared so Back cannot return here.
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
                                Intent intentDriverList = new Intent(PendingListActivity.this, LoginActivity.class);
                                intentDriverList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intentDriverList);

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
                // Timeouts show the offline label instead of a dialog. Other failures show the
                // throwable's message.
                if (t instanceof SocketTimeoutException) {
                    txtInternetLabel.setVisibility(View.VISIBLE);
                } else {
                    t.printStackTrace();
                    AppUtils.DisplayMessage(customDialog, t.getMessage());
                }


            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void orderReadyBy() {

        // These four statuses hide the action row. Any other status leaves it as it was.
        switch (strOrderStatus) {
            case "Ready By":

                mLrActionOrder.setVisibility(View.GONE);

                break;
            case "Complete":

                mLrActionOrder.setVisibility(View.GONE);

                break;
            case "Cancel":

                mLrActionOrder.setVisibility(View.GONE);

                break;
            case "confirmed":

                mLrActionOrder.setVisibility(View.GONE);

                break;
        }


        // Printing needs both the "readyPrint" and "print" prefs set to "true", and strReday must
        // be "Ready By". Otherwise the list just reloads.
        if (GlobalVar.getMyStringPref(getActivity(), "readyPrint").equals("true") && GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
            if (strReday.equals("Ready By")) {
                flagListclick = false;
                // BILL is reset so readyPrint builds a fresh slip. The background task runs with
                // webMethod "ws_ready".
                BILL = null;
                connect();
                webMethod = "ws_ready";
                new Timeconsumingtask().execute();
            } else {
                if (strReadyby.length() > 0 || strOrderStatus.equals("confirmed")) {
                }
                // strOrderStatus held the status just sent to the server. It is restored to the
                // list's status before reloading, because api_getOrder reads the same field.
                strOrderStatus = strOrdername;
                api_getOrder();
            }
        } else {
            strReday = "";
            flagListclick = false;
            BILL = null;
            if (strReadyby.length() > 0 || strOrderStatus.equals("confirmed")) {
            }
            strOrderStatus = strOrdername;
            api_getOrder();
        }

    }

    /**
     * Handles the "ws_ready" step. The response string decides whether to reconnect or print the
     * slip.
     */
    public void WS_Ready(String response) {
        try {
            // "OnProcess" means the printer is not ready yet, so the connection is attempted
            // again. Any other value goes straight to printing.
            if (response.equals("OnProcess")) {
                connect();
            } else {
                readyPrint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the ready-by slip in BILL from the order type, the order id and either the scheduled
     * date or the server's ready time, then sends it.
     */
    private void readyPrint() {
        try {


            // Header padding depends on the length of the client name
            String blankSpace = "              ";
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 6) {
                blankSpace = "                ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 10) {
                blankSpace = "       ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() >= 12) {
                blankSpace = "        ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 21) {
                blankSpace = "   ";
            }
            // Later checks override earlier ones, so order matters. Length 8 gets 16 spaces, 11
            // gets 7, 12 to 21 get 8, over 21 gets 3, and 6 or fewer keeps the 14-space default.
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() == 8) {
                blankSpace = "                ";
            }
            BILL = "\n              \n " + blankSpace + "   " + mTvOrderType.getText().toString() + "       " + "\n";
            BILL = BILL + "-------------------------------\n";


            String strTOrder = strOrderDate;

            if (mTvOrderType.getText().toString().equals("Delivery")) {


                // Future orders print their scheduled order date. Current orders print the time
                // returned by the update call.
                if (strFuture.equals("future")) {
                    BILL = BILL + "Order Id " + strmainorderid + " will be delivered by " + strTOrder + "\n";
                } else {
                    BILL = BILL + "Order Id " + strmainorderid + " will be delivered by " + miniut + "\n";
                }
            } else {
                if (strFuture.equals("future")) {
                    BILL = BILL + "Order Id " + strmainorderid + " will be ready by  " + strTOrder + "\n";
                } else {
                    BILL = BILL + "Order Id " + strmainorderid + " will be ready by  " + miniut + "\n";
                }

            }
            // The blank lines feed paper past the last printed line.
            BILL = BILL + "\n\n\n";


            Log.d("Messa Print Table: ", BILL);
            sendReady(BILL);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void sendReady(String messages) {
        try {
            // BILL is cleared before sending, so a slip is never sent twice from this field even
            // if the send fails.
            BILL = null;

            mConnector.sendData(messages);

        } catch (NullPointerException e) {
            strReday = "";
            mTvLable.setText("Bluetooth Connection Failed");
            try {
                flag = true;
                if (this.mBluetoothAdapter != null) {
                    if (this.mBluetoothAdapter.isDiscovering()) {
                        this.mBluetoothAdapter.cancelDiscovery();
                    }
                }
                try {
                    mConnector.disconnect();
                } catch (P25ConnectionException e1) {
                    e1.printStackTrace();
                }
                mBluetoothAdapter.cancelDiscovery();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The retry control appears only when loopCount is exactly 3.
            if (loopCount == 3) {
                txtRetry.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            mTvLable.setText(e.getMessage());
            strReday = "";

            // A "Broken pipe" message means the open socket went stale. The user is asked to
            // restart the printer, and pressing OK reconnects through BluetoothConnect.
            if (e.getMessage().equals("Broken pipe")) {
                customDialog.setMessage("Please Restart Printer");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        if (mBluetoothAdapter != null) {
                            if (mBluetoothAdapter.isDiscovering()) {
                                mBluetoothAdapter.cancelDiscovery();
                            }
                        }
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException e1) {
                            e1.printStackTrace();
                        }
                        mBluetoothAdapter.cancelDiscovery();
                        BluetoothConnect();
                    }
                });
            } else {
                mTvLable.setText("Bluetooth Connection Failed");
                try {
                    flag = true;
                    if (this.mBluetoothAdapter != null) {
                        if (this.mBluetoothAdapter.isDiscovering()) {
                            this.mBluetoothAdapter.cancelDiscovery();
                        }
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException e1) {
                        e1.printStackTrace();
                    }
                    mBluetoothAdapter.cancelDiscovery();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (loopCount == 3) {
                    txtRetry.setVisibility(View.VISIBLE);
                }
            }
        }

        // The failure paths above reset strReday, so the list reloads here only after a send that
        // did not throw.
        if (strReday.equals("Ready By")) {
            if (strReadyby.length() > 0 || strOrderStatus.equals("confirmed")) {
            }
            strOrderStatus = strOrdername;
            api_getOrder();
        }

    }

    /**
     * Table-booking counterpart of api_updateFoodOrder. It stops the ringtone the same way, but it
     * also shows a progress dialog and clears arrrList first.
     */
    private void api_updateTableBooking() {
        arrrList.clear();

        try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.showProgressDialog(getActivity(), "Please Wait...", false);
        HashMap<String, String> map = new HashMap();
        map.put("cUserId", GlobalVar.getMyStringPref(getActivity(), "userID"));
        map.put("TableBookId", strmainorderid);
        map.put("Status", strOrderStatus);
        map.put("RejectedReason", strRejectReason);

        Call<String> call = RetrofitRestClient.getInstance().resClientAdminUpdateTableBooking(map, GlobalVar.getMyStringPref(getActivity(), "auth"));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                arrayOrder.clear();
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                        arrayOrder.clear();


                        switch (strOrderStatus) {
                            case "Ready By":

                                mLrActionOrder.setVisibility(View.GONE);

                                break;
                            case "Complete":
                                mLrActionOrder.setVisibility(View.GONE);

                                break;
                            case "Cancel":

                                mLrActionOrder.setVisibility(View.GONE);

                                break;
                        }
                        // The dialog names the ready-by time when one was chosen, otherwise the
                        // new status.
                        if (strReadyby.length() > 0) {
                            customDialog.setMessage("Order Id " + strmainorderid + " is Ready by " + strReadyby);
                        } else {
                            customDialog.setMessage("Order Id " + strmainorderid + " is " + strOrderStatus);
                        }
                        // The list reload starts before the confirmation dialog is shown. The
                        // status field is restored first so the reload uses the list filter.
                        strOrderStatus = strOrdername;
                        api_getOrder();

                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.dismiss();

                            }
                        });

                    } else if (!response.body().equals("")) {
                        String[] strMesage = response.body().split(":");
                        String errrorMsg = strMesage[1];
                        AppUtils.DisplayMessage(customDialog, errrorMsg);
                    } else {

                        // Unlike food orders, an empty body is always reported as an error here.
                        AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));

                    }
                } else {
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
                                Intent intentDriverList = new Intent(PendingListActivity.this, LoginActivity.class);
                                intentDriverList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intentDriverList);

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
                if (t instanceof SocketTimeoutException) {
                    txtInternetLabel.setVisibility(View.VISIBLE);
                } else {
                    t.printStackTrace();
                    AppUtils.DisplayMessage(customDialog, t.getMessage());
                }

            }
        });
    }
}
