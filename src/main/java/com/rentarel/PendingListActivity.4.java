package com.rentarel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Utils.AppUtils;
import com.rentarel.Utils.P25ConnectionException;
import com.rentarel.Utils.P25Connector;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.dialog.CustomDialog_OkCancel;
import com.rentarel.rest.RetrofitRestClient;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that sends the restaurant status flags, keeps a Bluetooth printer connection alive with
 * retries, and offers a slide-down menu with logout.
 */
public class PendingListActivity extends BaseActivity implements View.OnClickListener {
    private BluetoothAdapter mBluetoothAdapter;
    private CustomDialog_Ok customDialog;
    private ProgressDialog mProgressDlg;
    private P25Connector mConnector;
    private ProgressDialog mConnectingDlg;
    private Button mBtnMore;
    private RelativeLayout rlTop;
    private PopupWindow pwindo;
    private CustomDialog_OkCancel customDialogokcancel;
    private TextView mTvLable,txtInternetLabel,txtRetry;
    private EditText ev_reason;
    /**
     * Failed reconnects since the last direct connect to the saved printer; stays in 0..4 and is
     * reset to 0 when it reaches 4.
     */
    private int tryCount = 0;
    private String webMethod;
    /**
     * These four flags are sent by app_AddStatus and then overwritten with the values the server
     * returns.
     */
    private String strStatus = "";
    private String connection = "";
    private String strDeliveryStatus = "";
    private String strBusyStatus = "";
    private String strTableStatus = "";
    private boolean connectFlag = false;
    /**
     * Filled from the bonded set and never cleared here; the saved printer position is used as an
     * index into it.
     */
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();

    // Sends the restaurant status flags and the reason to the server
    private void app_AddStatus() {
        // With no connection no request is made and only the no-internet message is shown.
        if (AppUtils.isConnectedToInternet(getActivity())) {
            AppUtils.showProgressDialog(PendingListActivity.this, "Please Wait...", false);
            HashMap<String, String> Add_map = new HashMap<String, String>();
            Add_map.put("cUserId", GlobalVar.getMyStringPref(getActivity(), "userID"));
            Add_map.put("LocationId", GlobalVar.getMyStringPref(getActivity(), "locationId"));
            Add_map.put("ClientId", GlobalVar.getMyStringPref(getActivity(), "clientId"));
            Add_map.put("StatusId", "0");
            Add_map.put("Status", strStatus);
            Add_map.put("DeliveryStatus", strDeliveryStatus);
            Add_map.put("BusyStatus", strBusyStatus);
            Add_map.put("TableStatus", strTableStatus);
            // The server always gets a non-empty reason: a blank field is replaced by "." and the
            // field itself then shows ".".
            if(ev_reason.getText().toString().equals(""))
            {
                ev_reason.setText(".");
            }
            Add_map.put("StatusReason", ev_reason.getText().toString());

            Log.d("mytag", "AppStatus" + Add_map.toString());
            Call<String> custLogin_call = RetrofitRestClient.getInstance().resClientChangeRestaurantStatus(Add_map, GlobalVar.getMyStringPref(getActivity(), "auth"));
            // A null call means nothing is sent and no callback will run.
            if (custLogin_call == null) { return; }
            custLogin_call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    // The progress dialog is hidden first in every callback path, success or
                    // failure.
                    AppUtils.hideProgressDialog();
                    if (response.isSuccessful()) {
                        // "anyType{}", any text starting with "Error" and an empty body are not
                        // parsed as data; an "Error" body falls through to the message branch
                        // below.
                        if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                            try {
                                JSONArray jsonArray = new JSONArray(response.body());
                                if (jsonArray.length() > 0) {
                                    // Each element overwrites the four flags and prefs and calls
                                    // api_getAllOrder again, so the last element's values are the
                                    // ones kept.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        strStatus = jsonObject.get("Status").toString();
                                        strDeliveryStatus = jsonObject.get("Delivery").toString();
                                        strBusyStatus = jsonObject.get("Busy").toString();
                                        strTableStatus = jsonObject.get("Table").toString();
                                        // The key is spelled "stauts"; anything reading this pref
                                        // must use that exact spelling.
                                        GlobalVar.setMyStringPref(getActivity(),"stauts",strStatus);
                                        GlobalVar.setMyStringPref(getActivity(),"deliverystatus",strDeliveryStatus);
                                        GlobalVar.setMyStringPref(getActivity(),"busystatus",strBusyStatus);
                                        GlobalVar.setMyStringPref(getActivity(),"tablestatus",strTableStatus);
                                        api_getAllOrder();
                                    }
                                }
                            } catch (JSONException e) {
                                AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                                e.printStackTrace();
                            }
                        } else if (!response.body().equals("")) {
                            // Only the text between the first and second colon is shown, e.g.
                            // "Error:Invalid:token" shows "Invalid"; a body with no colon gets the
                            // generic message.
                            String[] separatedToken = response.body().split(":");
                            if (separatedToken.length > 1) {
                                String message = separatedToken[1];
                                AppUtils.DisplayMessage(customDialog, message);
                            } else {
                                AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                            }
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }
                    } else {
                        AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    AppUtils.hideProgressDialog();

                    // A timeout only reveals the internet label; other failures show the exception
                    // message in a dialog.
                    if (t instanceof SocketTimeoutException) {
                        txtInternetLabel.setVisibility(View.VISIBLE);
                    } else {
                        t.printStackTrace();
                        AppUtils.DisplayMessage(customDialog, t.getMessage());
                    }
                }
            });
        } else {
            AppUtils.DisplayMessage(customDialog, getString(R.string.no_internet));
        }
    }

    /**
     * Power-cycles the adapter and reconnects. Both 800 ms tasks share the same time, and
     * equal-time messages run in posting order, so the disable is queued before the enable. The 3
     * s task then hides the dialog and calls BluetoothConnect.
     */
    private void connectionFailed() {
        AppUtils.showProgressDialog(PendingListActivity.this, "Please Wait...", false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (btAdapter.isEnabled()) {
                        btAdapter.disable();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!btAdapter.isEnabled()) {
                        btAdapter.enable();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    AppUtils.hideProgressDialog();
                    BluetoothConnect();
                } catch (Exception e) {
                    mTvLable.setText(e.getMessage());
                }
            }
        }, 3 * 1000);
    }
    /**
     * Marks a connect attempt (connection = "connect", connectFlag = true), loads bonded devices,
     * and builds the scan dialog, connect dialog and connector with its retry logic.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    public void BluetoothConnect() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        connection = "connect";
        connectFlag = true;
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    // Appends, so the list order follows the bonded set's iteration order at the
                    // time of this call.
                    mDeviceList.addAll(pairedDevices);
                } else {
                    // With no bonded device the OK button turns the adapter on if it is off and
                    // closes the dialog; the connector is still built below.
                    customDialog.setMessage("Please Paired Device");
                    customDialog.okButton.setText("OK");
                    customDialog.show();
                    customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!btAdapter.isEnabled()) {
                                    btAdapter.enable();
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                            try {
                                customDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        mProgressDlg = new ProgressDialog(this);
        mProgressDlg.setMessage("Scanning...");
        mProgressDlg.setCancelable(false);
        mProgressDlg.setCanceledOnTouchOutside(false);
        mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                mBluetoothAdapter.cancelDiscovery();

            }
        });

        mConnectingDlg = new ProgressDialog(this);
        mConnectingDlg.setMessage("Bluetooth Connecting...");
        mConnectingDlg.setCancelable(false);

        mConnector = new P25Connector(
                new P25Connector.P25ConnectionListener() {

                    @Override
                    public void onStartConnecting() {
                        mConnectingDlg.show();
                        mTvLable.setText("Bluetooth Connecting");
                    }

                    @Override
                    public void onConnectionSuccess() {
                        mConnectingDlg.dismiss();
                        txtRetry.setVisibility(View.GONE);
                        mTvLable.setText("Bluetooth Connect Success");
                        webMethod = "Connecting";
                        // A successful connect sets webMethod to "Connecting" before starting
                        // Timeconsumingtask.
                        new Timeconsumingtask().execute();
                    }

                    @Override
                    public void onConnectionFailed(String error) {
                        mConnectingDlg.dismiss();
                        txtRetry.setVisibility(View.VISIBLE);
                        mTvLable.setText("Bluetooth Connection Failed");
                        // Exact string match on the connector's error text; any other wording,
                        // even slightly different, takes the retry branch instead of the
                        // printer-off dialog.
                        if (error.equals("Connection failed read failed, socket might closed or timeout, read ret: -1")) {

                            try {
                                mProgressDlg.dismiss();
                                mConnectingDlg.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            txtRetry.setVisibility(View.VISIBLE);
                            customDialog.setMessage("It looks printer is off, please turn on printer and socket timeout");
                            customDialog.okButton.setText("OK");
                            customDialog.show();
                            customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                }
                            });

                        } else {
                            AppUtils.showProgressDialog(PendingListActivity.this, "Please Wait...", false);
                            // The label was set to this text just above, so the adapter toggle
                            // always runs on this path.
                            if(mTvLable.getText().toString().equals("Bluetooth Connection Failed"))
                            {         new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                                        if (btAdapter.isEnabled()) {
                                            btAdapter.disable();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 800);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                                        if (!btAdapter.isEnabled()) {
                                            btAdapter.enable();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 800);  }

                            // Retry schedule after 3 s: failures 1 to 4 raise tryCount from 0 to 4
                            // and only show the disconnected state; failure 5 finds tryCount at 4,
                            // resets it to 0 and connects straight to the saved printer.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if (tryCount >= 4) {
                                            tryCount = 0;

                                            if (mDeviceList == null || mDeviceList.size() == 0) {
                                                return;
                                            } else {
                                                if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {

                                                    // The saved position must be a decimal index within
                                                    // mDeviceList; a non-number or out-of-range value
                                                    // throws, is caught by the outer catch, and its
                                                    // message is shown on the label.
                                                    BluetoothDevice device = mDeviceList.get(Integer.parseInt(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot")));
                                                    try {
                                                        // Skips connect when the connector already reports a
                                                        // live link, so the printer is not connected twice.
                                                        if (!mConnector.isConnected()) {
                                                            mConnector.connect(device);
                                                        }
                                                    } catch (P25ConnectionException e) {
                                                        e.printStackTrace();
                                                        mTvLable.setText(e.getMessage());
                                                    }
                                                } else {
                                                    mTvLable.setText("Please select printer in setting screen");
                                                }
                                            }
                                        } else {
                                            tryCount++;
                                            showDisconnected();
                                        }
                                        // Runs after either branch: the wait dialog is hidden and
                                        // Timeconsumingtask is started again with webMethod
                                        // "Connecting".
                                        AppUtils.hideProgressDialog();
                                        webMethod = "Connecting";
                                        new Timeconsumingtask().execute();
                                    } catch (Exception e) {
                                        mTvLable.setText(e.getMessage());
                                    }
                                }
                            }, 3 * 1000);
                        }
                    }

                    @Override
                    public void onConnectionCancelled() {
                        mConnectingDlg.dismiss();
                    }

                    @Override
                    public void onDisconnected() {
                        mTvLable.setText("Bluetooth Disconnected");
                        Log.d("mytag", "BluetoothConnect disconnect");
                        mConnectingDlg.dismiss();
                    }
                });

        IntentFilter mFilter = new IntentFilter();

        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        StartFunctionBtOnOff();

        try {
            // Holds the calling thread for 1.5 s before returning.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
    /**
     * Shows the menu popup at the top-left, just below the top bar.
     */
    @SuppressLint("RtlHardcoded")
    private void showSliderPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.activity_popup_slider,
                (ViewGroup) findViewById(R.id.ll_popup));
        pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pwindo.setAnimationStyle(R.style.Dialoganimation);
        pwindo.setOutsideTouchable(true);
        // A non-null background lets the popup receive outside touches and be dismissed by them.
        pwindo.setBackgroundDrawable(new ShapeDrawable());
        pwindo.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Touches outside close the popup and are consumed; all other touches pass on to
                // the popup's views.
                if (arg1.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pwindo.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The vertical offset is 1.35 times the top bar height minus the button's top padding,
        // truncated to int: a 100 px bar and 10 px padding give 135 - 10 = 125 px; a 101 px bar
        // gives 136.35 - 10, stored as 126.
        pwindo.showAtLocation(layout, Gravity.TOP | Gravity.LEFT, 0, (int) (1.35 * rlTop.getHeight()) - mBtnMore.getPaddingTop()
        );
        LinearLayout ll_logout = (LinearLayout) layout.findViewById(R.id.ll_logouta);
        ll_logout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                customDialogokcancel.setMessage("Are you sure you want to logout ?");
                customDialogokcancel.show();
                customDialogokcancel.okButton.setText("OK");
                customDialogokcancel.cancelButton.setText("CANCEL");
                customDialogokcancel.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters: the repeating task is stopped, then the login and client
                        // prefs are cleared, then the login screen opens and this activity
                        // finishes.
                        stopRepeatingTask1();
                        GlobalVar.setBackgrouncall("false");
                        GlobalVar.setMyStringPref(getActivity(), "login", "false");
                        GlobalVar.setMyStringPref(getActivity(), "clientId", "");
                        GlobalVar.setMyStringPref(getActivity(), "clientName", "");
                        GlobalVar.setMyStringPref(getActivity(), "clientType", "");
                        GlobalVar.setMyStringPref(getActivity(), "playMusic", "");

                        Intent i = new Intent(PendingListActivity.this, LoginActivity.class);
                        // Clear-top and clear-task flags drop this screen from the back stack, so
                        // Back cannot return to it after logout.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        pwindo.dismiss();
                        customDialogokcancel.dismiss();

                    }
                });

                customDialogokcancel.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogokcancel.dismiss();
                    }
                });
            }
        });
    }
    /**
     * Like BluetoothConnect but with no retry counter: every failure power-cycles the adapter and
     * after 3 s calls StartFunctionBtOnOff.
     */
    private void StartFunction() {
        try{
            Log.d("mytag","in start function");
        mProgressDlg = new ProgressDialog(this);
        mProgressDlg.setMessage("Scanning...");
        mProgressDlg.setCancelable(false);
        mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                mBluetoothAdapter.cancelDiscovery();

            }
        });

        mConnectingDlg = new ProgressDialog(this);
        mConnectingDlg.setMessage("Bluetooth Connecting...");
        mConnectingDlg.setCancelable(false);

        mConnector = new P25Connector(
                new P25Connector.P25ConnectionListener() {

                    @Override
                    public void onStartConnecting() {
                        // This connector does not show the connecting dialog; it only updates the
                        // label.
                        mTvLable.setText("Bluetooth Connecting");
                    }

                    @Override
                    public void onConnectionSuccess() {
                        mConnectingDlg.dismiss();
                        txtRetry.setVisibility(View.GONE);
                        mTvLable.setText("Bluetooth Connection Success");
                    }

                    @Override
                    public void onConnectionFailed(String error) {
                        mConnectingDlg.dismiss();
                        txtRetry.setVisibility(View.VISIBLE);
                        mTvLable.setText("Bluetooth Connection Failed");
                        AppUtils.showProgressDialog(PendingListActivity.this, "Please Wait...", false);
                        // The label was set to this text just above, so the toggle always runs.
                        if(mTvLable.getText().toString().equals("Bluetooth Connection Failed"))
                        {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                                        if (btAdapter.isEnabled()) {
                                            btAdapter.disable();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 800);
                            // Same time as the disable task and posted after it, so it runs
                            // second.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                                        if (!btAdapter.isEnabled()) {
                                            btAdapter.enable();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 800);  }

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    AppUtils.hideProgressDialog();
                                    StartFunctionBtOnOff();
                                } catch (Exception e) {
                                    mTvLable.setText(e.getMessage());
                                }
                            }
                        }, 3* 1000);

                    }

                    @Override
                    public void onConnectionCancelled() {
                        mConnectingDlg.dismiss();
                    }

                    @Override
                    public void onDisconnected() {
                        mTvLable.setText("Bluetooth Disconnected");
                        Log.d("mytag","Strat Function on disconnect...");
                        mConnectingDlg.dismiss();
                    }
                });

        IntentFilter mFilter = new IntentFilter();

        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // This connect is guarded by its own catch, so a failure here does not stop the next call.
        try {
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception from this second call is caught by the outer handler.
        connect();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
