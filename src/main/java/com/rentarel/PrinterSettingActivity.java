package com.rentarel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rentarel.Adapter.PairedAdapter;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Model.MyOrderModel;
import com.rentarel.Model.MyTableModel;
import com.rentarel.Model.OrderPopupItem;
import com.rentarel.Model.OrderViewItem;
import com.rentarel.Model.PrinterListObject;
import com.rentarel.Utils.AppUtils;
import com.rentarel.Utils.P25ConnectionException;
import com.rentarel.Utils.P25Connector;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.dialog.CustomDialog_OkCancel;
import com.rentarel.dialog.CustomPrinterDialog;
import com.rentarel.dialog.ProgressHUD;
import com.rentarel.rest.RetrofitRestClient;

import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every listener object created in this class writes to the same label and dialog fields, so
 * mTvLabel shows whatever the latest callback set. Several retry paths read that label text back
 * to decide whether to cycle Bluetooth or reconnect, so changing a status string also changes
 * those decisions.
 */
public class PrinterSettingActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    //------------------Bluetooth------------
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Scanning dialog built by BluetoothConnect. Other paths only dismiss it, and they do so
     * inside try blocks because the field is null until BluetoothConnect has run once.
     */
    private ProgressDialog mProgressDlg;
    /**
     * Rebuilt each time a new connector is created. That connector's onStartConnecting shows it,
     * and the success, failure, cancel and disconnect callbacks dismiss it.
     */
    private ProgressDialog mConnectingDlg;
    /**
     * Printer connection shared by every print and the test line. StartFunction, the capped branch
     * in StartFunctionBtOnOff and BluetoothConnect each replace it with a new instance. It stays
     * null until one of them runs, and a send through a null connector lands in the
     * NullPointerException branch of the send methods.
     */
    private P25Connector mConnector;
    //------------------
    private CustomDialog_Ok customDialog;
    private CustomDialog_OkCancel customDialogokcancel;
    /**
     * Printer picker dialog. connect() and the select-printer click both replace its list adapter
     * with one built from the current bonds.
     */
    private CustomPrinterDialog customPrinterDialog;
    //---------------------
    private TextView mTvLabel, mTvunpairPrinter,mTvTestPrinter, mTvAddress, mTvNodata,txtInternetLabel;
    private Spinner spin;
    //---------------------
    private BluetoothDevice mmDevice;
    //---------------------
    private ArrayList<OrderViewItem> pendingRows;
    /**
     * Line items of the order being printed. orderDetail fills them from the stored detail JSON,
     * and printFoodReceipt reads them in order.
     */
    private ArrayList<OrderPopupItem> orderItems;
    /**
     * Models from the latest parse. Each new instance is handed to GlobalVar, where orderDetail
     * and tableDetail look it up by id.
     */
    private MyOrderModel myOrderModel;
    private MyTableModel myTableModel;
    //---------------------
    private String strTime, strNetAmount, strAdd, strMobile, strOrderNo, strName, strDeliveryType, strPaymentType,strInstruction, strUpadateDate = "",strNote = "";
    private String strSubTotal = "", strDiscount = "", strLoyaltyOrder = "",strDEliveryCharge = "", strExtraCharge = "", strCustOrder = "", strOrderDate = "", strOrderType = "";
    private String strFoodOrderId;
    //---------------------
    private PairedAdapter pairedAdapter;
    /**
     * Rows of the printer picker, rebuilt from the bonded devices. The index saved as
     * pairedprinterpostionkot comes from this list's order at the moment of the pick.
     */
    @NonNull
    private ArrayList<PrinterListObject> mPairedList = new ArrayList<>();
    private PrinterListObject printerListObject = new PrinterListObject();

    /**
     * Last item amount formatted by orderDetail. For example "4.5" becomes "4.50", and an empty
     * amount gives "0.00".
     */
    private String itemAmt = "0.00";
    /**
     * Text of the onlineOrder field from the last element of the latest response array. A response
     * with an empty array leaves the old text here, but it is not parsed in that case.
     */
    private String orderarray = "";
    /**
     * Spinner labels. Index 0 is the prompt, and initView maps the stored playMusic value back to
     * these indices.
     */
    private String[] ringChoices = null;
    //---------------------
    private ArrayList<OrderViewItem> arrayOrder = null;
    /**
     * Spinner index restored from playMusic in initView. It is -1 when nothing is stored.
     */
    private int ringPosition = 0;
    //---------------------
    Handler mHandler = new Handler();
    //---------------------
    private int timeOfRing = 0;
    //---------------------
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();
    //---------------------
    private CountDownTimer ringTimer;
    //---------------------
    private String stPaired = "";
    /**
     * connection is "" until BluetoothConnect sets it to "connect". While it is "connect", a
     * failed send does not requeue the order. sendData sets it back to "" once the food queue is
     * empty. BILL holds the receipt text being built or sent.
     */
    private String connection = "", BILL = "";
    /**
     * Id that orderDetail looks up in GlobalVar.getOrder(). The poll and the send chain set it
     * before each orderDetail call.
     */
    private String strmainorderid;
    /**
     * Counts reconnects in the failure path of BluetoothConnect. Example: failures one to four
     * call reconnect as tryCount goes 1, 2, 3, 4. The fifth failure sees 4, resets the count to 0
     * and takes the direct connect path instead.
     */
    private int tryCount = 0;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.activity_printer_setting);
        mContext = this;
        // The three dialogs are created once and reused for the whole screen. Each use sets a new
        // message and replaces the OK button's listener, so the latest caller decides what OK
        // does.
        customDialog = new CustomDialog_Ok(this);
        customDialogokcancel = new CustomDialog_OkCancel(this);
        customPrinterDialog = new CustomPrinterDialog(this);
        arrayOrder = new ArrayList<>();
        orderItems = new ArrayList<>();
        pendingRows = new ArrayList<>();
        ringChoices = new String[]{"Number of Ring", "2", "4", "6", "8", "always"};
        // timeOfRing is read from playMusic only here, so a spinner change takes effect the next
        // time the activity is created. The values "" and "2" give 0, a single play. The values
        // "4", "6" and "8" give timer lengths in milliseconds, and "always" gives 1, a loop. The
        // "0" that the spinner stores for its prompt matches no case and leaves the field's
        // default of 0.
        switch (GlobalVar.getMyStringPref(mContext, "playMusic")) {
            case "":
                timeOfRing = 0;
                break;
            case "2":
                timeOfRing = 0;
                break;
            case "4":
                timeOfRing = 22700;
                break;
            case "6":
                timeOfRing = 33950;
                break;
            case "8":
                timeOfRing = 45200;
                break;
            case "always":
                timeOfRing = 1;
                break;
        }
        // initView runs after the dialogs and lists exist, because its checks and listeners use
        // them.
        initView();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Both branches of the print preference run the same steps, so the printer is
            // connected at start whether auto-print is on or off. Nothing Bluetooth-related
            // happens unless a printer index was saved.
            if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        // With Bluetooth off, StartFunctionBtOnOff cycles the adapter and connects
                        // after a delay. With Bluetooth on and bonds present, StartFunction
                        // connects at once.
                        if (!mBluetoothAdapter.isEnabled()) {
                            StartFunctionBtOnOff();
                        } else {
                            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                            if (pairedDevices.size() > 0) {
                                // addAll appends and mDeviceList is not cleared here. A repeated
                                // onStart adds the bonded devices again after the earlier copies.
                                mDeviceList.addAll(pairedDevices);
                                StartFunction();
                            } else {
                                // No bonds at all: this marks the state so that onDestroy skips
                                // the disconnect. The dialog's OK turns Bluetooth on if it is off
                                // and then closes the dialog.
                                stPaired = "paired";
                                customDialog.setMessage("Please Paired Device");
                                customDialog.okButton.setText("OK");
                                customDialog.show();
                                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                            boolean isEnabled = mBluetoothAdapter.isEnabled();
                                            if (!isEnabled) {
                                                mBluetoothAdapter.enable();
                                            }
                                        } catch (Exception ex) {
                                            try {
                                                ex.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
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
                }
            } else {
                if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        if (!mBluetoothAdapter.isEnabled()) {
                            StartFunctionBtOnOff();
                        } else {
                            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                            if (pairedDevices.size() > 0) {
                                mDeviceList.addAll(pairedDevices);
                                StartFunction();
                            } else {
                                stPaired = "paired";
                                customDialog.setMessage("Please Paired Device");
                                customDialog.okButton.setText("OK");
                                customDialog.show();
                                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                            boolean isEnabled = mBluetoothAdapter.isEnabled();
                                            if (!isEnabled) {
                                                mBluetoothAdapter.enable();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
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
                }
            }
            // Runs the first poll right away on the main thread, and the task then reposts itself
            // every 60 s. The call sits inside the try, so an exception earlier in onStart skips
            // polling until the next onStart.
            startRepeatingTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        // connect() runs again on each resume when a printer is saved. It starts a connection only
        // when the connector reports that it is not connected.
        if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                connect();
            }
        } else {
            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                connect();
            }
        }
        // The prompt is shown when no printer index is stored.
        if (GlobalVar.getMyStringPref(PrinterSettingActivity.this, "pairedprinterpostionkot").length() < 0 ||
                GlobalVar.getMyStringPref(PrinterSettingActivity.this, "pairedprinterpostionkot").equals("") ) {
            mTvLabel.setText("Please select printer in setting screen");
        }
        // The internet label reflects connectivity at resume time. Each poll updates it again.
        if (AppUtils.isConnectedToInternet(mContext)) {
            txtInternetLabel.setVisibility(View.GONE);
        }
        else {
            txtInternetLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The default back handling finishes the activity, but the disconnect and navigation
            // below still run in this same call.
            super.onBackPressed();
            if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                    if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException e) {
                        e.printStackTrace();
                        mTvLabel.setText(e.getMessage());
                    }
                    mBluetoothAdapter.cancelDiscovery();
                }
            } else {
                if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                    if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException e) {
                        e.printStackTrace();
                        mTvLabel.setText(e.getMessage());
                    }
                    mBluetoothAdapter.cancelDiscovery();
                }
            }
            // backpressed is set once a printer has been picked from the dialog. After that,
            // leaving the screen starts PendingListActivity in a cleared task instead of only
            // finishing.
            if (!backpressed)
            {
                finish();
            }
            else
            {
                Intent intent = new Intent(PrinterSettingActivity.this, PendingListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A printer picked and then unpaired leaves mReceiver registered past onPause.
        try {
            // unregisterReceiver throws when the receiver is not registered, so the call is
            // wrapped and the exception only logged.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both preference branches make the same checks. The connector is closed only when one
        // exists and a bond was found at start.
        if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                if (!stPaired.equals("paired")) {
                    if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    if (mConnector != null) {
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException e) {
                            e.printStackTrace();
                            mTvLabel.setText(e.getMessage());
                        }
                    }
                }
            }
        } else {
            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                if (!stPaired.equals("paired")) {
                    if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    if (mConnector != null) {
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the alert sound and any timed ring so they do not go on after the screen leaves
        // the foreground.
        if (mp.isPlaying()) {
            mp.stop();
        }
        if (ringTimer != null) {
            ringTimer.cancel();
        }
        // Closes the connection and unregisters mReceiver. The unregister sits in a try because
        // unregisterReceiver throws if the receiver is not registered at this point.
        if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                if (mConnector != null) {
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException e) {
                        e.printStackTrace();
                    }
                    try {
                        mBluetoothAdapter.cancelDiscovery();
                        unregisterReceiver(mReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {

                if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                if (mConnector != null) {
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException e) {
                        e.printStackTrace();
                    }
                    try {
                        mBluetoothAdapter.cancelDiscovery();
                        unregisterReceiver(mReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Pausing finishes the activity in every case. Opening Bluetooth settings or any other
        // screen on top therefore ends this one, and with backpressed set, PendingListActivity is
        // started first.
        if (!backpressed)
        {
            finish();
        }
        else
        {
            Intent intent = new Intent(PrinterSettingActivity.this, PendingListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        stopRepeatingTask();
    }

    @SuppressLint("SetTextI18n")
    public void initView() {
        ((TextView) findViewById(R.id.txtversion)).setText("  App Version Number : 1.0");
        //---------------------
        mTvLabel = findViewById(R.id.tv_lable);
        mTvunpairPrinter = findViewById(R.id.tv_test_unpair);
        mTvTestPrinter = findViewById(R.id.tv_test_printer);
        mTvAddress = findViewById(R.id.tv_device_name);
        mTvNodata = findViewById(R.id.tv_no_datafound);
        txtInternetLabel = findViewById(R.id.tv_internetlable);
        //---------------------
        Button btnMore = findViewById(R.id.btn_more);
        Button btPrinterSelect = findViewById(R.id.btSelectPrinter);
        CheckBox cbAutoPrinter = findViewById(R.id.cb_autoprint);
        CheckBox cbReadyPrint = findViewById(R.id.cb_readyPrint);
        spin = findViewById(R.id.spinner);
        //---------------------
        btnMore.setOnClickListener(this);
        btPrinterSelect.setOnClickListener(this);
        mTvTestPrinter.setOnClickListener(this);
        mTvunpairPrinter.setOnClickListener(this);
        //---------------------
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, the device name and address kept in GlobalVar are cleared. The
        // button text and visibilities set in this block and the next are overwritten below by the
        // kotprintadd checks, which alone decide them.
        if (!mBluetoothAdapter.isEnabled()) {
            mTvunpairPrinter.setText("Bluetooth Setting");
            mTvTestPrinter.setVisibility(View.GONE);
            GlobalVar.setDeviceAdd("");
            GlobalVar.setDeviceName("");
            mTvAddress.setText("");
            mTvNodata.setVisibility(View.VISIBLE);
        }
        if (mTvNodata.getVisibility() == View.VISIBLE) {
            mTvunpairPrinter.setText("Bluetooth Setting");
            mTvTestPrinter.setVisibility(View.GONE);
        }
        // kotprintadd holds the picked printer as "name \naddress". A non-empty value means a
        // printer is saved, so the button offers unpairing and the test link is shown.
        if (GlobalVar.getMyStringPref(mContext, "kotprintadd").length() > 0) {
            mTvunpairPrinter.setText("Unpair Printer");
        } else {
            mTvunpairPrinter.setText("Bluetooth Setting");
        }
        //---------------------
        if (GlobalVar.getMyStringPref(mContext, "kotprintadd").length() > 0) {
            mTvAddress.setText(GlobalVar.getMyStringPref(mContext, "kotprintadd"));
            mTvNodata.setVisibility(View.GONE);
            mTvTestPrinter.setVisibility(View.VISIBLE);
        } else {
            mTvAddress.setText("");
            mTvNodata.setVisibility(View.VISIBLE);
            mTvTestPrinter.setVisibility(View.GONE);
        }
        //-------------------------
        ArrayAdapter<String> ringAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_list, R.id.tv_spinner, ringChoices);
        spin.setAdapter(ringAdapter);
        // Maps the stored "playMusic" value to a spinner index. The "0" stored for the prompt
        // matches no case and leaves ringPosition at 0, the prompt.
        switch (GlobalVar.getMyStringPref(mContext, "playMusic")) {
            case "":
                ringPosition = -1;
                break;
            case "2":
                ringPosition = 1;
                break;
            case "4":
                ringPosition = 2;
                break;
            case "6":
                ringPosition = 3;
                break;
            case "8":
                ringPosition = 4;
                break;
            case "always":
                ringPosition = 5;
                break;
        }
        spin.setSelection(ringPosition);
        // Each pick writes the chosen label to playMusic. The prompt row writes "0", which
        // onCreate treats the same as no choice.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedValue = spin.getSelectedItem().toString();
                spin.setSelection(spin.getSelectedItemPosition());
                switch (selectedValue) {
                    case "Number of Ring":
                        GlobalVar.setMyStringPref(mContext, "playMusic", "0");
                        break;
                    case "2":
                        GlobalVar.setMyStringPref(mContext, "playMusic", "2");
                        break;
                    case "4":
                        GlobalVar.setMyStringPref(mContext, "playMusic", "4");
                        break;
                    case "6":
                        GlobalVar.setMyStringPref(mContext, "playMusic", "6");
                        break;
                    case "8":
                        GlobalVar.setMyStringPref(mContext, "playMusic", "8");
                        break;
                    case "always":
                        GlobalVar.setMyStringPref(mContext, "playMusic", "always");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //-------------------------
        if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
            cbAutoPrinter.setChecked(true);
        } else {
            cbAutoPrinter.setChecked(false);
        }
        if (GlobalVar.getMyStringPref(mContext, "readyPrint").equals("true")) {
            cbReadyPrint.setChecked(true);
        } else {
            cbReadyPrint.setChecked(false);
        }
        cbAutoPrinter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GlobalVar.setMyStringPref(mContext, "print", "true");
                } else {
                    GlobalVar.setMyStringPref(mContext, "print", "false");
                }
            }
        });
        cbReadyPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GlobalVar.setMyStringPref(mContext, "readyPrint", "true");
                } else {
                    GlobalVar.setMyStringPref(mContext, "readyPrint", "false");
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_test_printer:
                // Test print: shows a progress dialog, and after 1200 ms sends one dated line
                // through sendDataTest. Unlike sendData, that method does not move on to any
                // queued order afterwards.
                AppUtils.showProgressDialog(PrinterSettingActivity.this, "Please Wait...", false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                            try {
                                // In SimpleDateFormat, "yyy" still prints the full year. hh with
                                // "a" gives a 12-hour hour followed by AM or PM, e.g. "02:05 PM".
                                DateFormat dateFormat = new SimpleDateFormat("EE,dd/MM/yyy hh:mm a");
                                BILL = "Testing on " + dateFormat.format(new Date())+"\n";
                              sendDataTest(BILL);
                                AppUtils.hideProgressDialog();
                            } catch (Exception e) {
                                AppUtils.hideProgressDialog();
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.hideProgressDialog();
                            mTvLabel.setText("Please select printer in setting screen");
                        }
                    }
                }, 1200);
                break;
            case R.id.btn_more:
                // Stores the current status text in GlobalVar before leaving the screen.
                GlobalVar.setError(mTvLabel.getText().toString());
                if (!backpressed)
                {
                    finish();
                }
                else
                {
                    Intent intent = new Intent(PrinterSettingActivity.this, PendingListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.tv_test_unpair:
                // The button's own text picks the action. "Unpair Printer" asks for confirmation
                // first. Any other text opens the system Bluetooth settings, which pauses this
                // activity and so finishes it.
                if (mTvunpairPrinter.getText().toString().equals("Unpair Printer")) {
                    customDialogokcancel.setMessage("Are you sure you want to unpair printer?");
                    customDialogokcancel.show();
                    customDialogokcancel.okButton.setText("OK");
                    customDialogokcancel.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The loop unbonds only the saved printer among the bonded devices. It
                            // clears the saved printer preferences and closes the connector on
                            // each pass.
                            String printer = GlobalVar.getMyStringPref(mContext, "kotprintadd");
                            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                            for (BluetoothDevice device : pairedDevices) {
                                mPairedList.clear();
                                mTvAddress.setText("");
                                GlobalVar.setMyStringPref(mContext, "kotprintadd", "");
                                GlobalVar.setMyStringPref(mContext, "pairedprinterpostionkot", "");
                                mmDevice = device;
                                // kotprintadd ends with a newline followed by the address, so
                                // endsWith matches only the saved printer's bonded entry. With no
                                // bonded devices the loop body does not run, and the saved
                                // preferences stay as they were.
                                if (printer.endsWith("\n" + device.getAddress())) {
                                    unpairDevice(mmDevice);
                                }
                                mTvunpairPrinter.setText("Bluetooth Setting");
                                if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                                    mBluetoothAdapter.cancelDiscovery();
                                }
                                if (mConnector != null) {
                                    try {
                                        mConnector.disconnect();
                                    } catch (P25ConnectionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            customDialogokcancel.dismiss();
                        }
                    });
                    customDialogokcancel.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialogokcancel.dismiss();
                        }
                    });

                } else {
                    try {
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        mContext.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.btSelectPrinter:
                // The dialog list is rebuilt from the current bonds each time it opens. Its row
                // order is the index saved for the chosen printer.
                Set<BluetoothDevice> set = mBluetoothAdapter.getBondedDevices();
                // With no bonds the list keeps its earlier rows and only the button text changes.
                // The dialog still opens, with the no-printer view decided by the list size.
                if (set.size() > 0) {
                    mPairedList.clear();
                    mTvunpairPrinter.setText("Unpair Printer");
                    for (BluetoothDevice device : set) {
                        mmDevice = device;
                        String strName = device.getName();
                        String strAdd = device.getAddress();
                        printerListObject = new PrinterListObject();
                        printerListObject.setPrinterAll(strName + "\n" + strAdd);
                        printerListObject.setPrinterName(strName);
                        printerListObject.setPrinterAddress(strAdd);
                        mPairedList.add(printerListObject);
                    }
                    if (mPairedList.size() > 0) {
                        customPrinterDialog.noprinter.setVisibility(View.GONE);
                        pairedAdapter = new PairedAdapter(mContext, R.layout.list_paired, mPairedList);
                        pairedAdapter.notifyDataSetChanged();
                        customPrinterDialog.pairedlist.setAdapter(pairedAdapter);
                    } else {
                        customPrinterDialog.noprinter.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTvunpairPrinter.setText("Bluetooth Setting");
                }
                // The animation style is set before show() so the dialog opens with it.
                customPrinterDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                customPrinterDialog.show();
                if (mPairedList.size() == 0) {
                    customPrinterDialog.noprinter.setVisibility(View.VISIBLE);
                } else {
                    customPrinterDialog.noprinter.setVisibility(View.GONE);
                }
                customPrinterDialog.pairedlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        customPrinterDialog.noprinter.setVisibility(View.VISIBLE);
                        // Marks that a printer was picked. The leave paths in onPause,
                        // onBackPressed and the more button test this flag.
                        backpressed = true;
                        if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        // The old connector is closed and the receiver unregistered only when a
                        // connector exists. BluetoothConnect below registers the receiver again
                        // together with a new connector.
                        if (mConnector != null) {
                            try {
                                mConnector.disconnect();
                            } catch (P25ConnectionException e) {
                                e.printStackTrace();
                            }
                            try {
                                mBluetoothAdapter.cancelDiscovery();
                                unregisterReceiver(mReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The saved index is the row position in mPairedList. connect() later
                        // finds the printer by the address saved in kotprintadd.
                        PrinterListObject item = (PrinterListObject) parent.getItemAtPosition(position);
                        int pos = parent.getPositionForView(view);
                        GlobalVar.setMyStringPref(mContext, "pairedprinterpostionkot", String.valueOf(pos));
                        // GlobalVar keeps the name and address for the label text. kotprintadd
                        // stores them with a space before the newline; the unpair check still
                        // matches because it tests only the newline and the address.
                        GlobalVar.setDeviceAdd(item.getPrinterAddress());
                        GlobalVar.setDeviceName(item.getPrinterName());
                        GlobalVar.setMyStringPref(mContext, "kotprintadd", item.getPrinterName() + " \n" + item.getPrinterAddress());
                        mTvAddress.setText(GlobalVar.getDeviceName() + " \n" + GlobalVar.getDeviceAdd());
                        mTvNodata.setVisibility(View.GONE);
                        mTvTestPrinter.setVisibility(View.VISIBLE);
                        mTvLabel.setVisibility(View.VISIBLE);
                        customPrinterDialog.dismiss();
                        // Builds a new connector for the picked printer and connects. On success
                        // it starts a Connecting task, which sends a blank line.
                        BluetoothConnect();
                    }
                });
                break;
        }
    }

    private void StartFunction() {
        try {
            // Builds a connecting dialog and a new connector whose callbacks update the label. It
            // then registers mReceiver for adapter, discovery, bond and disconnect events and
            // calls connect() for the saved printer.
            mConnectingDlg = new ProgressDialog(this);
            mConnectingDlg.setMessage("Bluetooth Connecting...");
            mConnectingDlg.setCancelable(false);
            mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onStartConnecting() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mTvLabel.setText("Bluetooth Connecting");
                    mConnectingDlg.show();
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onConnectionSuccess() {
                    mTvLabel.setText("Bluetooth Connect Success");
                    mConnectingDlg.dismiss();
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onConnectionFailed(String error) {
                    mConnectingDlg.dismiss();
                    mTvLabel.setText("Bluetooth Connection Failed");
                    // This exact error text is taken as a printer that is switched off, and only a
                    // dialog is shown. Any other failure cycles Bluetooth and retries later.
                    if (error.equals("Connection failed read failed, socket might closed or timeout, read ret: -1")) {
                        customDialog.setMessage("It looks printer is off, please turn on printer");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.dismiss();
                            }
                        });
                    } else {
                        AppUtils.showProgressDialog(PrinterSettingActivity.this, "Please Wait...", false);
                        // The label was set to this text just before, so the check passes and both
                        // adapter toggles are posted. Both use 800 ms on the main looper, so they
                        // run in the order they were posted: first a disable if the adapter is on,
                        // then an enable if it reads as off.
                        if (mTvLabel.getText().toString().equals("Bluetooth Connection Failed")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                        boolean isEnabled = mBluetoothAdapter.isEnabled();
                                        if (isEnabled) {
                                            mBluetoothAdapter.disable();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, 800);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                        boolean isEnabled = mBluetoothAdapter.isEnabled();
                                        if (!isEnabled) {
                                            mBluetoothAdapter.enable();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, 800);
                        }

                        // After 3000 ms the progress dialog is hidden and StartFunctionBtOnOff
                        // takes over. That method's own failure path calls StartFunction again, so
                        // the two methods alternate until the cap on startLoop is reached.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppUtils.hideProgressDialog();
                                    StartFunctionBtOnOff();
                                } catch (Exception e) {
                                    mTvLabel.setText(e.getMessage());
                                }
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onConnectionCancelled() {
                    mConnectingDlg.dismiss();
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDisconnected() {
                    mConnectingDlg.dismiss();
                    mTvLabel.setText("Bluetooth Disconnected");
                }
            });
            IntentFilter filter = new IntentFilter();
            // The receiver follows these six actions. Only a discovery start, ACTION_FOUND and a
            // bond reaching BOND_BONDED change any state.
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            registerReceiver(mReceiver, filter);
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartFunctionBtOnOff() {
        // Cycles Bluetooth, and 3000 ms later rebuilds the connector for the saved printer. The
        // off and on posts share the same 800 ms delay, so the disable check runs before the
        // enable check.
        AppUtils.showProgressDialog(PrinterSettingActivity.this, "Please Wait...", false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    boolean isEnabled = mBluetoothAdapter.isEnabled();
                    if (isEnabled) {
                        mBluetoothAdapter.disable();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 800);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    boolean isEnabled = mBluetoothAdapter.isEnabled();
                    if (!isEnabled) {
                        mBluetoothAdapter.enable();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 800);
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                try {
                    AppUtils.hideProgressDialog();
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        // startLoop is only ever incremented, so this branch runs at most three
                        // times in the life of the activity. From the fourth call on, the else
                        // branch dismisses the dialogs, reports the failure in the label and turns
                        // Bluetooth on.
                        if (startLoop < 3) {
                            try {
                                startLoop++;

                                mConnectingDlg = new ProgressDialog(mContext);
                                mConnectingDlg.setMessage("Bluetooth Connecting...");
                                mConnectingDlg.setCancelable(false);
                                mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onStartConnecting() {
                                        try {
                                            Thread.sleep(300);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        mTvLabel.setText("Bluetooth Connecting");
                                        mConnectingDlg.show();
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onConnectionSuccess() {
                                        mTvLabel.setText("Bluetooth Connect Success");
                                        mConnectingDlg.dismiss();
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onConnectionFailed(String error) {
                                        mConnectingDlg.dismiss();
                                        // Same split as in StartFunction. The timeout text shows a
                                        // dialog only; other errors cycle Bluetooth and hand back
                                        // to StartFunction after 3000 ms.
                                        if (error.equals("Connection failed read failed, socket might closed or timeout, read ret: -1")) {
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
                                            mTvLabel.setText("Bluetooth Connection Failed");
                                            AppUtils.showProgressDialog(PrinterSettingActivity.this, "Please Wait...", false);
                                            if (mTvLabel.getText().toString().equals("Bluetooth Connection Failed")) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                                            boolean isEnabled = mBluetoothAdapter.isEnabled();
                                                            if (isEnabled) {
                                                                mBluetoothAdapter.disable();
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }, 800);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                                            boolean isEnabled = mBluetoothAdapter.isEnabled();
                                                            if (!isEnabled) {
                                                                mBluetoothAdapter.enable();
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }, 800);
                                            }

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        AppUtils.hideProgressDialog();
                                                        StartFunction();
                                                    } catch (Exception e) {
                                                        mTvLabel.setText(e.getMessage());
                                                    }
                                                }
                                            }, 3000);
                                        }
                                    }

                                    @Override
                                    public void onConnectionCancelled() {
                                        mConnectingDlg.dismiss();
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onDisconnected() {
                                        mConnectingDlg.dismiss();
                                        mTvLabel.setText("Bluetooth Disconnected");
                                    }
                                });
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                                filter.addAction(BluetoothDevice.ACTION_FOUND);
                                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                                registerReceiver(mReceiver, filter);
                                connect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The label is read right after connect(). When it shows a failure,
                            // BluetoothConnect builds yet another connector and reconnects.
                            if (mTvLabel.getText().toString().equals("Bluetooth Connection Failed") || mTvLabel.getText().toString().equals("Bluetooth not connected")){
                                BluetoothConnect();
                            }
                        } else {
                            try {
                                // Both dialogs are dismissed inside a try because either one may
                                // still be null here.
                                if (mProgressDlg.isShowing()) {
                                    mProgressDlg.dismiss();
                                }
                                if (mConnectingDlg.isShowing())
                                    mConnectingDlg.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                mTvLabel.setText("Bluetooth Connection Failed");
                                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                boolean isEnabled = mBluetoothAdapter.isEnabled();
                                if (!isEnabled) {
                                    mBluetoothAdapter.enable();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            if (mProgressDlg.isShowing()) {
                                mProgressDlg.dismiss();
                            }
                            if (mConnectingDlg.isShowing())
                                mConnectingDlg.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // No bonds: the same "paired" marker and dialog as in onStart. The
                        // dialog's OK only turns Bluetooth on.
                        stPaired = "paired";
                        customDialog.setMessage("Please Paired Device");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    boolean isEnabled = mBluetoothAdapter.isEnabled();
                                    if (!isEnabled) {
                                        mBluetoothAdapter.enable();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    customDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception in the delayed step shows its message in the label.
                    mTvLabel.setText(e.getMessage());
                }
            }
        }, 3000);
    }

    @SuppressLint("SetTextI18n")
    private void connect() {
        try {
            // Without a saved printer index only the prompt is shown. The picker list below is
            // still refreshed from the bonds.
            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() <= 0) {
                mTvLabel.setText("Please select printer in setting screen");
            } else {
                // The saved position only says that a printer was chosen. The device is named by
                // the address saved with it in kotprintadd ("name \naddress"), so a new bond order
                // or a discovery that replaces mDeviceList cannot pick another device. An address
                // that is not valid throws. The outer catch then skips both the connect and the
                // list refresh below.
                final BluetoothDevice device = AppUtils.savedPrinter(mContext);
                // A saved printer that is not bonded gets a bond request first. If that request
                // cannot be made, connect returns before connecting and before the list refresh. A
                // bond that starts finishes later, and mReceiver then calls connect again on
                // BOND_BONDED.
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        createBond(device);
                    } catch (Exception ignored) {
                        return;
                    }
                }
                try {
                    // The connect is skipped when the connector already reports a connection, so
                    // the many callers (resume, bond events, retries and print tasks) do not
                    // reopen it.
                    if (!mConnector.isConnected()) {
                        //Start connecting
                        mConnector.connect(device);
                    }
                } catch (P25ConnectionException e) {
                    e.printStackTrace();
                    mTvLabel.setText(e.getMessage());
                }
            }
            // The picker rows and the unpair button text are rebuilt from the current bonds on
            // every call that gets this far.
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                mPairedList.clear();
                mTvunpairPrinter.setText("Unpair Printer");
                for (BluetoothDevice device : pairedDevices) {
                    mmDevice = device;
                    String strName = device.getName();
                    String strAdd = device.getAddress();
                    printerListObject = new PrinterListObject();
                    printerListObject.setPrinterAll(strName + "\n" + strAdd);
                    printerListObject.setPrinterName(strName);
                    printerListObject.setPrinterAddress(strAdd);
                    mPairedList.add(printerListObject);
                }
                if (mPairedList.size() > 0) {
                    customPrinterDialog.noprinter.setVisibility(View.GONE);
                    pairedAdapter = new PairedAdapter(mContext, R.layout.list_paired, mPairedList);
                    pairedAdapter.notifyDataSetChanged();
                    customPrinterDialog.pairedlist.setAdapter(pairedAdapter);
                } else {
                    customPrinterDialog.noprinter.setVisibility(View.VISIBLE);
                }
            } else {
                mTvunpairPrinter.setText("Bluetooth Setting");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls BluetoothDevice.createBond by reflection; the bond itself completes asynchronously.
     * Any failure is logged and rethrown so that connect gives up before connecting.
     */
    private void createBond(@NonNull BluetoothDevice device) throws Exception {
        try {
            Class<?> class1 = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = class1.getMethod("createBond");
            createBondMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Calls the hidden removeBond method by reflection. When the call returns, it clears the
     * GlobalVar device fields, empties the address text and hides the test link. Any failure is
     * only logged under the tag "unpair", and the screen is left as it was.
     */
    private void unpairDevice(@NonNull BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
            GlobalVar.setDeviceAdd("");
            GlobalVar.setDeviceName("");
            mTvAddress.setText("");
            mTvNodata.setVisibility(View.VISIBLE);
            mTvTestPrinter.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("unpair", e.getMessage());
        }
    }

    @SuppressLint("SetTextI18n")
    public void BluetoothConnect() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        connection = "connect";
        // When the adapter is on, the bonded devices are appended to mDeviceList; with no bonds, a
        // dialog offers to turn Bluetooth on. In every case the method goes on to build the scan
        // dialog and the connector, including when the adapter is off or missing.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                mDeviceList.addAll(pairedDevices);
            } else {
                stPaired = "paired";
                customDialog.setMessage("Please Paired Device");
                customDialog.okButton.setText("OK");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            boolean isEnabled = mBluetoothAdapter.isEnabled();
                            if (!isEnabled) {
                                mBluetoothAdapter.enable();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
        //----------------------
        mProgressDlg = new ProgressDialog(this);
        mProgressDlg.setMessage("Scanning...");
        mProgressDlg.setCancelable(false);
        mProgressDlg.setCanceledOnTouchOutside(false);
        // The Cancel button of the scan dialog also stops any running discovery.
        mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
                mBluetoothAdapter.cancelDiscovery();
            }
        });
        //----------------------
        mConnectingDlg = new ProgressDialog(this);
        mConnectingDlg.setMessage("Bluetooth Connecting...");
        mConnectingDlg.setCancelable(false);
        mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onStartConnecting() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mConnectingDlg.show();
                mTvLabel.setText("Bluetooth Connecting");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onConnectionSuccess() {
                mConnectingDlg.dismiss();
                mTvLabel.setText("Bluetooth Connect Success");
                webMethod = "Connecting";
                new TimeConsumingTask().execute();

            }


            @SuppressLint("SetTextI18n")
            @Override
            public void onConnectionFailed(String error) {
                mConnectingDlg.dismiss();
                mTvLabel.setText("Bluetooth Connection Failed");
                // The timeout text dismisses both dialogs and shows the printer-off dialog without
                // any retry.
                if (error.equals("Connection failed read failed, socket might closed or timeout, read ret: -1")) {
                    try {
                        mProgressDlg.dismiss();
                        mConnectingDlg.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    AppUtils.showProgressDialog(PrinterSettingActivity.this, "Please Wait...", false);
                    if (mTvLabel.getText().toString().equals("Bluetooth Connection Failed")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    boolean isEnabled = mBluetoothAdapter.isEnabled();
                                    if (isEnabled) {
                                        mBluetoothAdapter.disable();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 800);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    boolean isEnabled = mBluetoothAdapter.isEnabled();
                                    if (!isEnabled) {
                                        mBluetoothAdapter.enable();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 800);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs after the toggle delay. Below 4 failures, it counts the
                                // failure and reconnects. At 4, it resets the count and connects
                                // straight to the saved printer, but only when mDeviceList holds
                                // at least one device.
                                if(tryCount >= 4) {
                                    tryCount = 0;

                                    // With no known devices the run ends here, and no Connecting
                                    // task is started.
                                    if (mDeviceList == null || mDeviceList.size() == 0) {
                                        return;
                                    } else {
                                        if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                                            final BluetoothDevice device = AppUtils.savedPrinter(mContext);
                                            try {
                                                if (!mConnector.isConnected()) {
                                                    //Start connecting
                                                    mConnector.connect(device);
                                                }
                                            } catch (P25ConnectionException e) {
                                                e.printStackTrace();
                                                mTvLabel.setText(e.getMessage());
                                            }
                                        } else {
                                            mTvLabel.setText("Please select printer in setting screen");
                                        }
                                    }
                                }
                                else {
                                    tryCount = tryCount + 1;
                                    reconnect();
                                }

                                // Both branches then start a Connecting task. If its blank-line
                                // send fails, the failure path in sendData calls BluetoothConnect
                                // again.
                                AppUtils.hideProgressDialog();
                                webMethod = "Connecting";
                                new TimeConsumingTask().execute();

                            } catch (Exception e) {
                                mTvLabel.setText(e.getMessage());
                            }
                        }
                    }, 3000);
                }
            }

            @Override
            public void onConnectionCancelled() {
                mConnectingDlg.dismiss();
            }

            @Override
            public void onDisconnected() {
                mConnectingDlg.dismiss();
                mTvLabel.setText("Bluetooth Disconnected");
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, filter);
        connect();
    }

    private void reconnect() {
        // Same as connect(); used by the retry counter path in BluetoothConnect.
        connect();
    }

    // Tracks Bluetooth adapter and device events; reconnects once a device is bonded
    @NonNull
    @SuppressWarnings("unused")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, @NonNull Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // A new discovery replaces mDeviceList with an empty list, and ACTION_FOUND
                // devices are appended after it.
                mDeviceList = new ArrayList<>();
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                int bond_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Each discovered device is appended, even one that is already in the list.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                mDeviceList.add(device);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int bond_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                // Any device reaching BOND_BONDED triggers connect(), which targets the saved
                // printer rather than the device named in the intent.
                if (bond_state == BluetoothDevice.BOND_BONDED) {
                    connect();
                }
            }
        }
    };

    /**
     * Two fixed decimals, e.g. 7 gives "7.00" and 3.456 gives "3.46". Used for every amount that
     * is stored or printed.
     */
    private DecimalFormat precision = new DecimalFormat("0.00");

    //-----------------------------------------------------------------------
    private boolean flag = false, flagListclick = false, Foodflag = false, backpressed = false;
    /**
     * Released and replaced by MediaPlayer.create on each alert; onPause stops it if it is playing.
     */
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Food order ids, as strings, waiting to be printed. Polls add ids above plistId, and the
     * first failed send after a fresh start puts the current id back at the end.
     */
    private ArrayList<String> foodQueue = new ArrayList<>();
    /**
     * New table ids above tablePlistId from the latest poll. Each parse empties the list, then
     * TableBooking and sendDataTable take ids off its head.
     */
    private ArrayList<Integer> TablenewArray = new ArrayList<>();
    /**
     * Ids at or above plistId in the latest response. They feed MaxNum and the largest-new-id
     * check.
     */
    private ArrayList<Integer> newArray = new ArrayList<>();
    private int startLoop = 0;
    /**
     * Set together with flag when a new largest food id is found. The branch without queued ids
     * clears it after printing that id once.
     */
    private boolean changeflag = false;

    /**
     * Polling loop. It runs once from onStart, then reposts itself every 60000 ms whether or not
     * the device is online. The order request waits a further 1200 ms on a separate Handler, so
     * stopRepeatingTask removes the next 60 s run but not a request already waiting.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (AppUtils.isConnectedToInternet(PrinterSettingActivity.this)) {
                    BILL = null;
                    txtInternetLabel.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            api_getAllOrder();
                        }
                    }, 1200);
                } else {
                    txtInternetLabel.setVisibility(View.VISIBLE);
                    AppUtils.internetConnectionMsg(customDialog);
                }
                mHandler.postDelayed(mHandlerTask, 60000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void api_getAllOrder() {
        AppUtils.showProgressDialog(PrinterSettingActivity.this, "Please Wait...", false);
        // Clears the stored order and table lists, so the later detail lookups see only this
        // response's entries.
        arrayOrder.clear();
        GlobalVar.RemoveOrder();
        GlobalVar.RemoveTable();
        // Request filters: user, location and client come from preferences, status is Pending, and
        // the paid, date and delivery filters are blank.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("cUserId", GlobalVar.getMyStringPref(mContext, "userID"));
        parameters.put("LocationId", GlobalVar.getMyStringPref(mContext, "locationId"));
        parameters.put("ClientId", GlobalVar.getMyStringPref(mContext, "clientId"));
        parameters.put("Orderstatus", "Pending");
        parameters.put("isPaid", "");
        parameters.put("FromDate", "");
        parameters.put("ToDate", "");
        parameters.put("DeliveryType", "");
        Call<String> call;
        call = RetrofitRestClient.getInstance().resClientAdminGetAllFoodOrderDetailNewWithComboItem(parameters, GlobalVar.getMyStringPref(mContext, "auth"));
        if (call == null) {
            return;
        }
        // Retrofit delivers these callbacks on the main thread, so the parsing, the alerts and the
        // start of printing below all run there.
        call.enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    // newArray is rebuilt on every response, but foodQueue is not cleared here. Ids
                    // not yet printed stay queued across polls.
                    newArray.clear();
                    // "anyType{}", a body that starts with "Error" and an empty body are all
                    // treated as carrying no order data.
                    if (!(response.body().equals("anyType{}") || response.body().startsWith("Error") || response.body().equals(""))) {

                        try {
                            // Each element's onlineOrder overwrites orderarray, so only the last
                            // element's string is parsed. For example, two elements give only the
                            // orders of the second.
                            JSONArray jsonArray = new JSONArray(response.body());
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    orderarray = object.getString("onlineOrder");
                                }

                                JSONArray onlineOrders = new JSONArray(orderarray);
                                // TablenewArray is emptied once per response and then holds the
                                // new table ids of every order that carries bookings.
                                TablenewArray.clear();
                                for (int i = 0; i < onlineOrders.length(); i++) {
                                    JSONObject jsonObject = onlineOrders.getJSONObject(i);
                                    OrderViewItem item = new OrderViewItem();
                                    // A tableBooking of JSON null, whose text is "null", marks a
                                    // food order. Any other value is parsed as an array of
                                    // bookings.
                                    String tableBooking = jsonObject.get("tableBooking").toString();
                                    item.setType(jsonObject.get("type").toString());
                                    if (tableBooking.equals("null")) {

                                        item.setFoodOrderId(jsonObject.get("FoodOrderId").toString());
                                        item.setLastUpdateDate(jsonObject.get("LastUpdatedOn").toString());
                                        item.setDeliveryType(jsonObject.get("DeliveryType").toString());
                                        item.setLastOrderDate(jsonObject.get("OrderDate").toString());
                                        item.setOrderDate(jsonObject.get("OrderDate").toString());
                                        item.setDeliveryTime(jsonObject.get("DeliveryTime").toString());
                                        item.setOrderStatus(jsonObject.get("OrderStatus").toString());
                                        item.setName(jsonObject.get("Name").toString());
                                        item.setMobileNo(jsonObject.get("MobileNo").toString());
                                        // NetAmount is reformatted to two decimals, e.g. "12.5"
                                        // becomes "12.50". Text that is not a number throws, and
                                        // the catch below ends the parse as for bad JSON.
                                        item.setNetAmount(precision.format(Double.parseDouble(jsonObject.get("NetAmount").toString())));
                                        if (jsonObject.get("IsPaid").toString().equals("True")) {
                                            item.setIsPaid("Yes");
                                        } else {
                                            item.setIsPaid("No");
                                        }
                                        item.setAddress1(jsonObject.get("Address1").toString());
                                        item.setAddress2(jsonObject.get("Address2").toString());
                                        item.setArea(jsonObject.get("Area").toString());
                                        item.setPinCode(jsonObject.get("PinCode").toString());
                                        item.setLandmark(jsonObject.get("Landmark").toString());
                                        item.setComment(jsonObject.get("Comment").toString());
                                        item.setType(jsonObject.get("type").toString());
                                        pendingRows.add(item);
                                        //--------------------------
                                        if (GlobalVar.getMyIntPref(mContext, "plistId") == 0) {
                                            GlobalVar.setMyIntPref(mContext, "plistId", Integer.parseInt(jsonObject.get("FoodOrderId").toString()));
                                        }
                                        // Ids equal to plistId go into newArray so the maximum
                                        // stays known; only strictly larger ids are queued in
                                        // foodQueue for printing. Example: plistId 100 and ids 99,
                                        // 100, 103, 105 give newArray [100, 103, 105], foodQueue
                                        // ["103", "105"] and MaxNum 105.
                                        if (GlobalVar.getMyIntPref(mContext, "plistId") <= Integer.parseInt(jsonObject.get("FoodOrderId").toString())) {
                                            newArray.add(Integer.parseInt(jsonObject.get("FoodOrderId").toString()));

                                            MaxNum = Collections.max(newArray);
                                            if (GlobalVar.getMyIntPref(mContext, "plistId") < Integer.parseInt(jsonObject.get("FoodOrderId").toString())) {
                                                foodQueue.add(jsonObject.get("FoodOrderId").toString());
                                            }
                                        }
                                        //--------------------------
                                        JSONObject orderDetaiobject = new JSONObject(jsonObject.getString("OrderDetail"));
                                        myOrderModel = new MyOrderModel();
                                        myOrderModel.setOrderDate(orderDetaiobject.get("OrderDate").toString());
                                        myOrderModel.setDeliveryTime(orderDetaiobject.get("DeliveryTime").toString());
                                        myOrderModel.setLastUpdatedOn(orderDetaiobject.get("LastUpdatedOn").toString());
                                        myOrderModel.setDeliveryType(orderDetaiobject.get("DeliveryType").toString());
                                        myOrderModel.setFoodOrderId(orderDetaiobject.get("FoodOrderId").toString());
                                        myOrderModel.setName(orderDetaiobject.get("Name").toString());
                                        myOrderModel.setMobileNo(orderDetaiobject.get("MobileNo").toString());
                                        myOrderModel.setEmail(orderDetaiobject.get("email").toString());
                                        myOrderModel.setNetAmount(orderDetaiobject.get("NetAmount").toString());
                                        myOrderModel.setLandmark(orderDetaiobject.get("Landmark").toString());
                                        myOrderModel.setDiscount(orderDetaiobject.get("Discount").toString());
                                        myOrderModel.setDeliveryCharge(orderDetaiobject.get("DeliveryCharge").toString());
                                        myOrderModel.setExtraCharge(orderDetaiobject.get("ExtraCharge").toString());
                                        myOrderModel.setSubTotal(orderDetaiobject.get("SubTotal").toString());
                                        myOrderModel.setLoyaltyComment(orderDetaiobject.get("LoyaltyComment").toString());
                                        myOrderModel.setInstruction(orderDetaiobject.get("Instruction").toString());
                                        myOrderModel.setComment(orderDetaiobject.get("Comment").toString());
                                        myOrderModel.setAddress1(orderDetaiobject.get("Address1").toString());
                                        myOrderModel.setAddress2(orderDetaiobject.get("Address2").toString());
                                        myOrderModel.setCity(orderDetaiobject.get("City").toString());
                                        myOrderModel.setPinCode(orderDetaiobject.get("PinCode").toString());
                                        myOrderModel.setIsPaid(orderDetaiobject.get("IsPaid").toString());
                                        myOrderModel.setPayhmentType(orderDetaiobject.get("PayhmentType").toString());
                                        myOrderModel.setOrderCount(orderDetaiobject.get("OrderCount").toString());
                                        myOrderModel.setOrderdetail(orderDetaiobject.get("orderdetail").toString());
                                        GlobalVar.AddOrder(myOrderModel);
                                    } else {
                                        // Each booking becomes a row whose id is its TableId, and
                                        // its amount shows as 0.
                                        JSONArray bookings = new JSONArray(tableBooking);
                                        for (int j = 0; j < bookings.length(); j++) {
                                            JSONObject booking = bookings.getJSONObject(j);
                                            OrderViewItem orderViewItem = new OrderViewItem();
                                            orderViewItem.setFoodOrderId(booking.get("TableId").toString());
                                            orderViewItem.setLastUpdateDate(jsonObject.get("LastUpdatedOn").toString());
                                            orderViewItem.setOrderDate(booking.get("BookingDate").toString());
                                            orderViewItem.setBookingTime(booking.get("BookingTime").toString());
                                            orderViewItem.setPax(booking.get("Pax").toString());
                                            orderViewItem.setName(booking.get("FirstName").toString() + " " + booking.get("LastName").toString());
                                            orderViewItem.setMobileNo(booking.get("ContactNo").toString());
                                            orderViewItem.setEmail(booking.get("Email").toString());
                                            orderViewItem.setOrderStatus(booking.get("Status").toString());
                                            orderViewItem.setNetAmount("0");
                                            pendingRows.add(orderViewItem);
                                            //--------------------------
                                            if (GlobalVar.getMyIntPref(mContext, "tablePlistId") == 0) {
                                                GlobalVar.setMyIntPref(mContext, "tablePlistId", Integer.parseInt(booking.get("TableId").toString()));
                                            }
                                            if (GlobalVar.getMyIntPref(mContext, "tablePlistId") < Integer.parseInt(booking.get("TableId").toString())) {
                                                TablenewArray.add(Integer.parseInt(booking.get("TableId").toString()));
                                                Foodflag = false;
                                            }
                                            myTableModel = new MyTableModel();
                                            myTableModel.setTableId(booking.getString("TableId"));
                                            myTableModel.setBookingDate(booking.getString("BookingDate"));
                                            myTableModel.setBookingTime(booking.getString("BookingTime"));
                                            myTableModel.setPax(booking.getString("Pax"));
                                            myTableModel.setFirstName(booking.getString("FirstName"));
                                            myTableModel.setLastName(booking.getString("LastName"));
                                            myTableModel.setContactNo(booking.getString("ContactNo"));
                                            myTableModel.setEmail(booking.getString("Email"));
                                            myTableModel.setStatus(booking.getString("Status"));
                                            myTableModel.setInstruction(booking.getString("instruction"));
                                            myTableModel.setLastUpdatedOn(booking.getString("LastUpdatedOn"));
                                            GlobalVar.AddTable(myTableModel);
                                        }
                                    }
                                }
                            }
                            //------------------------------------------
                            if (pendingRows.size() > 0) {
                                int maxNewId = 0;
                                if (newArray.size() > 0) {
                                    maxNewId = Collections.max(newArray);
                                }
                                if (maxNewId > GlobalVar.getMyIntPref(mContext, "plistId")) {
                                    int largest = Collections.max(newArray);
                                    if (maxNewId != GlobalVar.getMyIntPref(mContext, "plistId")) {
                                        flag = true;
                                        changeflag = true;
                                        Foodflag = true;
                                        // The previous player is released and a new one created
                                        // for each alert, and volume index 20 is set on the music
                                        // stream. The mode follows timeOfRing. With a timer length
                                        // such as 22700 ms, the sound is restarted on each
                                        // one-second tick and stopped when the timer ends.
                                        mp.release();
                                        mp = MediaPlayer.create(PrinterSettingActivity.this, R.raw.short_ring);
                                        if (timeOfRing == 1) {
                                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                                            mp.setLooping(true);
                                            mp.start();
                                        } else if (timeOfRing == 0) {
                                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                                            mp.setLooping(false);
                                            mp.start();
                                        } else {
                                            ringTimer = new CountDownTimer(timeOfRing, 1000) {
                                                public void onTick(long millisUntilFinished) {
                                                    mp.start();
                                                }

                                                public void onFinish() {
                                                    mp.stop();
                                                }
                                            }.start();
                                        }
                                    }
                                    // strOrderId first holds the largest id, which plistId takes.
                                    // The queue path then overwrites it with the head id.
                                    strOrderId = String.valueOf(largest);
                                    // plistId moves to the highest id before anything prints. A
                                    // failed print is therefore retried through foodQueue, not
                                    // picked up again by the next poll.
                                    GlobalVar.setMyIntPref(mContext, "plistId", Integer.parseInt(strOrderId));

                                    // Queue path: the oldest new id is taken off foodQueue and
                                    // printed. flagListclick false tells sendData to take the
                                    // following ids from the queue as well.
                                    if (foodQueue.size() > 0) {
                                        orderItems.clear();
                                        flag = true;
                                        strOrderId = String.valueOf(foodQueue.get(0));
                                        strmainorderid = String.valueOf(foodQueue.get(0));

                                        foodQueue.remove(0);
                                        // With auto-print off, the dequeued id is dropped without
                                        // printing, plistId is set to MaxNum, and the rest of
                                        // foodQueue stays. Example: plistId 100 and queue ["103",
                                        // "105"] leave "105" queued and plistId at 105. With no
                                        // saved printer the head is dropped too, and only the
                                        // prompt is shown.
                                        if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                                            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                                                flagListclick = false;
                                                orderDetail();
                                            } else {
                                                mTvLabel.setText("Please select printer in setting screen");
                                            }
                                        } else {
                                            GlobalVar.setMyIntPref(mContext, "plistId", MaxNum);
                                        }
                                    } else if (flag && changeflag) {
                                        orderItems.clear();
                                        changeflag = false;
                                        strmainorderid = strOrderId;
                                        if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                                            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                                                flagListclick = false;
                                                orderDetail();
                                            } else {
                                                mTvLabel.setText("Please select printer in setting screen");
                                            }
                                        } else {
                                            GlobalVar.setMyIntPref(mContext, "plistId", MaxNum);
                                        }
                                    }
                                }

                                // Table printing starts only when no food ids are waiting and
                                // Foodflag is clear. Foodflag is set by a food alert and by
                                // TableBooking, and cleared by each new table id that a poll
                                // finds.
                                if (foodQueue.size() == 0 && !Foodflag) {
                                    TableBooking();
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (!response.body().equals("")) {
                        // For a non-order body, the text after the first ':' is shown as the
                        // message; a body with no colon gets the generic message.
                        String[] retStr = response.body().split(":");
                        // Example: "Error: No data" splits into "Error" and " No data", and the
                        // second part is shown. "anyType{}" has no colon, so it shows the generic
                        // message.
                        if (retStr.length > 1) {
                            AppUtils.DisplayMessage(customDialog, retStr[1]);
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }
                    } else {
                        AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                    }
                } else if (response.code() == 401) {
                    customDialog.setMessage("Unauthorized access");
                    customDialog.okButton.setText("OK");
                    customDialog.show();
                    customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            stopRepeatingTask();
                            GlobalVar.setBackgroundCall("false");
                            GlobalVar.setMyStringPref(mContext, "login", "false");
                            GlobalVar.setMyStringPref(mContext, "clientId", "");
                            GlobalVar.setMyStringPref(mContext, "clientName", "");
                            GlobalVar.setMyStringPref(mContext, "clientType", "");
                            Intent intent = new Intent(PrinterSettingActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                            customDialog.dismiss();
                        }
                    });
                } else {
                    AppUtils.DisplayMessage(customDialog, response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                AppUtils.hideProgressDialog();
                // A timeout only shows the offline label; other failures show the exception's
                // message in a dialog.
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
     * Takes the head of TablenewArray as the booking to print. The sound plays when Foodflag is
     * clear, which the caller has already checked. Foodflag is then set, so later polls hold back
     * table printing until a new table id clears it.
     */
    public void TableBooking() {
        if (TablenewArray.size() > 0) {
            strTablecustId = String.valueOf(TablenewArray.get(0));
            if (!Foodflag) {
                mp.release();
                mp = MediaPlayer.create(PrinterSettingActivity.this, R.raw.short_ring);
                if (timeOfRing == 1) {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                    mp.setLooping(true);
                    mp.start();
                } else if (timeOfRing == 0) {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                    mp.setLooping(false);
                    mp.start();
                } else {
                    ringTimer = new CountDownTimer(timeOfRing, 1000) {
                        public void onTick(long millisUntilFinished) {
                            mp.start();
                        }

                        public void onFinish() {
                            mp.stop();
                        }
                    }.start();
                }
            }
            Foodflag = true;
            // tablePlistId jumps to the largest queued id before anything prints. With auto-print
            // off, the head is dropped and the next parse empties the rest. Example: [12, 15] with
            // printing on stores 15 and prints 12, and a successful send of 12 in sendDataTable
            // then prints 15.
            if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                int max = Collections.max(TablenewArray);
                GlobalVar.setMyIntPref(mContext, "tablePlistId", max);
                TablenewArray.remove(0);
                tableDetail();
            } else {
                int max = Collections.max(TablenewArray);
                GlobalVar.setMyIntPref(mContext, "tablePlistId", max);
                TablenewArray.remove(0);
            }
        }
    }
    //-----------------------------------------------------------------------
    private int MaxNum=0;
    private String TableErrorMsg = "", TableErrId = "";
    /**
     * Runs the poll task directly on the calling thread; the task schedules its own later runs on
     * mHandler.
     */
    void startRepeatingTask() {
        mHandlerTask.run();
    }
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mHandlerTask);
    }

    private String strTablecustId = "";
    private String strOrderId = "";
    /**
     * Copies the stored order whose FoodOrderId equals strmainorderid into the str fields,
     * rebuilds orderItems from its detail array and starts a PrintDevice task. When no stored
     * order matches, the fields and the detail array keep the values of the last match. With no
     * stored orders nothing is printed.
     */
    public void orderDetail() {
        try {
            if (GlobalVar.getOrder().size() > 0) {
                for (int i = 0; i < GlobalVar.getOrder().size(); i++) {
                    if (GlobalVar.getOrder().get(i).getFoodOrderId().equals(strmainorderid)) {
                        orderItems.clear();

                        strOrderDate = GlobalVar.getOrder().get(i).getOrderDate() + " " + GlobalVar.getOrder().get(i).getDeliveryTime();
                        strTime = GlobalVar.getOrder().get(i).getDeliveryTime();
                        strUpadateDate = GlobalVar.getOrder().get(i).getLastUpdatedOn();
                        strDeliveryType = GlobalVar.getOrder().get(i).getDeliveryType();
                        strOrderNo = GlobalVar.getOrder().get(i).getFoodOrderId();
                        strName = GlobalVar.getOrder().get(i).getName();
                        strMobile = GlobalVar.getOrder().get(i).getMobileNo();
                        strNetAmount = GlobalVar.getOrder().get(i).getNetAmount() + "";
                        strDiscount = GlobalVar.getOrder().get(i).getDiscount();
                        strDEliveryCharge = GlobalVar.getOrder().get(i).getDeliveryCharge();
                        strExtraCharge = GlobalVar.getOrder().get(i).getExtraCharge();
                        strSubTotal = GlobalVar.getOrder().get(i).getSubTotal();
                        strLoyaltyOrder = GlobalVar.getOrder().get(i).getLoyaltyComment();
                        strInstruction = GlobalVar.getOrder().get(i).getInstruction();
                        // Parts are joined as "Address1 Address2,Landmark,City PinCode", and empty
                        // parts leave double commas that the replacements collapse. Example: "5
                        // Main St", "", "", "Springfield" and "1234" give "5 Main St ,,Springfield
                        // 1234", which becomes "5 Main St,Springfield 1234".
                        strAdd = GlobalVar.getOrder().get(i).getAddress1() + " " + GlobalVar.getOrder().get(i).getAddress2() + "," + GlobalVar.getOrder().get(i).getLandmark() + "," + GlobalVar.getOrder().get(i).getCity() + " " + GlobalVar.getOrder().get(i).getPinCode();
                        strAdd = strAdd.replaceAll(" ,,", ",");
                        strAdd = strAdd.replaceAll(",,", ",");
                        strPaymentType = GlobalVar.getOrder().get(i).getPayhmentType();
                        strCustOrder = GlobalVar.getOrder().get(i).getOrderCount();
                        GlobalVar.setOrderDetailArr(GlobalVar.getOrder().get(i).getOrderdetail());
                    }
                }

                try {
                    JSONArray jsonArray = new JSONArray(GlobalVar.getOrderDetailArr());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        OrderPopupItem item = new OrderPopupItem();
                        item.setName(jsonObject.get("itemName").toString());
                        item.setItemType(jsonObject.get("itemType").toString());
                        item.setQty(jsonObject.get("Qty").toString());
                        item.setSubItem(jsonObject.get("SubItems").toString());
                        item.setNote(jsonObject.get("Note").toString());
                        if (jsonObject.get("amount").toString().length() > 0) {
                            itemAmt = precision.format(Double.parseDouble(jsonObject.get("amount").toString()));
                            item.setAmount(itemAmt);
                        } else {
                            itemAmt = "0.00";
                            item.setAmount(itemAmt);
                        }
                        orderItems.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The print runs as a task: connect() in the background, then printFoodReceipt on
                // the main thread.
                webMethod = "PrintDevice";
                new TimeConsumingTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the booking whose TableId equals strTablecustId into the shared fields. Pax goes into
     * strOrderType, and strDeliveryType is emptied. The PrintTable task starts whenever any
     * bookings are stored, whether or not one matched.
     */
    public void tableDetail() {
        if (GlobalVar.getTable().size() > 0) {
            for (int i = 0; i < GlobalVar.getTable().size(); i++) {
                if (GlobalVar.getTable().get(i).getTableId().equals(strTablecustId)) {
                    strOrderNo = GlobalVar.getTable().get(i).getTableId();
                    strOrderDate = GlobalVar.getTable().get(i).getBookingDate() + " " + GlobalVar.getTable().get(i).getBookingTime();
                    strName = GlobalVar.getTable().get(i).getFirstName() + " " + GlobalVar.getTable().get(i).getLastName();
                    strUpadateDate = GlobalVar.getTable().get(i).getLastUpdatedOn();
                    strMobile = GlobalVar.getTable().get(i).getContactNo();
                    strOrderType = GlobalVar.getTable().get(i).getPax();
                    strInstruction = GlobalVar.getTable().get(i).getInstruction();
                    strDeliveryType = "";
                }
            }
            webMethod = "PrintTable";
            new TimeConsumingTask().execute();
        }
    }
    //-----------------------------------------------------------------------
    public void WS_PrintDevice(String call) {
        try {
            if (call.equals("OnProcess")) {
                connect();
            } else {
                printFoodReceipt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //-----------------------------------------------------------------------
    private void printFoodReceipt() {
        try {
            BILL = "";
            strDeliveryType = strDeliveryType.toLowerCase(Locale.ENGLISH);
            ArrayList<String> arrlist = new ArrayList<>();
            String StarSpace = "           ";
            // The leading spaces before the client name depend on its length. The checks run in
            // order and later ones override earlier ones. Example: a 15-character name passes the
            // over-10 and at-least-12 checks and keeps the at-least-12 padding, while a name of
            // exactly 8 gets its own padding because that check runs last.
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 6) {
                StarSpace = "           ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 10) {
                StarSpace = "       ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() >= 12) {
                StarSpace = "        ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 21) {
                StarSpace = "   ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() == 8) {
                StarSpace = "          ";
            }
            if (BILL == null) {
                BILL = "\n                   \n " + StarSpace + GlobalVar.getMyStringPref(mContext, "clientName") + "       \n           Food Order \n    " + strUpadateDate + "\n";
            } else {
                BILL = BILL + "\n\n                \n " + StarSpace + GlobalVar.getMyStringPref(mContext, "clientName") + "       \n           Food Order \n    " + strUpadateDate + "\n";
            }
            SpannableString header = new SpannableString(BILL);
            header.setSpan(new RelativeSizeSpan(0.2f), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The total is formatted with a dollar sign and cut to 8 characters when it is longer
            // than 9. Example: "123456.78" gives "$123456.78", which has 10 characters and prints
            // as "$123456.".
            String strTotalAmt = "$" + precision.format(Double.parseDouble(strNetAmount));
            if (strTotalAmt.length() > 9) {
                strTotalAmt = strTotalAmt.subSequence(0, 8).toString();
            }
            // The delivery type is lowercased and cut to 8 characters when it is longer than 9.
            // Types of 8 and 6 characters, such as "delivery", get padding that puts the time in
            // one column. Other lengths get no padding.
            if (strDeliveryType.length() > 9) {
                strDeliveryType = strDeliveryType.subSequence(0, 8).toString();
            }
            String strSpaceTime = "";
            if (strDeliveryType.length() == 8) {
                strSpaceTime = "                ";
            }
            if (strDeliveryType.length() == 6) {
                strSpaceTime = "                  ";
            }

            BILL = header + "-----------Cust Info-----------\n";
            BILL = BILL + "Name            " + strName + "\n";
            BILL = BILL + "Mobile No       " + strMobile + "\n";
            BILL = BILL + "-------------------------------\n";
            BILL = BILL + "Order Id                " + strOrderNo + "\n";
            BILL = BILL + strDeliveryType + strSpaceTime + strTime + "\n";
            BILL = BILL + "Payment Type            " + strPaymentType + "\n";

            BILL = BILL + "*******************************\n";
            // Each item prints as "qty X name", then the padded price, then its options and note,
            // then an underscore rule.
            StringBuffer stbData = new StringBuffer();
            for (int i = 0; i < orderItems.size(); i++) {
                String itemLine = orderItems.get(i).getQty() + " X " + orderItems.get(i).getName();
                strNote = orderItems.get(i).getNote();
                // The stored amount is parsed again and printed with a dollar sign, e.g. "4.50"
                // gives "$4.50". The price sits on its own line after a run of spaces.
                String itemPrice = "$" + precision.format(Double.parseDouble(orderItems.get(i).getAmount()));
                String itemAmount = "                      " + itemPrice + "  \n";
                // SubItems is a JSON array of option entries. Each entry carries description,
                // rate, ComboItemName, HalfPizzaItemName and SubItemExtraCharge.
                JSONArray jsonSubitemArray = new JSONArray(orderItems.get(i).getSubItem());
                String itemSubItemName = "";
                String getitemName = "";
                StringBuffer stbExtraItem = new StringBuffer();
                String previousHeading = "";
                boolean flagComboFound = false;
                String comboItemName = "";
                for (int k = 0; k < jsonSubitemArray.length(); k++) {
                    JSONObject jsonObjectSub = jsonSubitemArray.getJSONObject(k);
                    String itemSubItemHead;
                    String itemSubItem;
                    if (jsonObjectSub.get("description").toString().equals("")) {
                        itemSubItemHead = "";
                        itemSubItem = "";
                    } else {
                        // description holds "Heading=Value"; one without '=' is the heading
                        // with an empty value.
                        String[] sub = jsonObjectSub.get("description").toString().split("=");
                        itemSubItemHead = sub[0];
                        itemSubItem = sub.length > 1 ? sub[1] : "";
                    }

                    // itemSubItemName is the last half-pizza name printed, and comboItemName
                    // the last combo heading. Repeated entries for the same combo or half print
                    // their name once. flagComboFound marks such a repeat so its options print
                    // without a "*Heading*" line.
                    if (!itemSubItemName.equals("")) {

                        // Within a run that follows a half name, a different ComboItemName is
                        // printed as a new combo heading before the half check.
                        if (comboItemName.length() > 0) {
                            if (!comboItemName.equals(jsonObjectSub.get("ComboItemName").toString())) {
                                comboItemName = jsonObjectSub.get("ComboItemName").toString();
                                stbExtraItem.append(comboItemName);
                                stbExtraItem.append("\n");
                            }
                            // Same half as the one last printed: getitemName holds the combo
                            // heading recorded when the first heading was printed. Under a
                            // different combo the half name is printed again, and under that same
                            // combo the entry is only marked as a repeat.
                            if (itemSubItemName.equals(jsonObjectSub.get("HalfPizzaItemName").toString())) {
                                if (!getitemName.equals(jsonObjectSub.get("ComboItemName").toString())) {
                                    // A charge other than "0" is printed after the half name. For
                                    // example, "Veg" with "2.50" gives "Veg  $2.50".
                                    if(!jsonObjectSub.get("SubItemExtraCharge").toString().equals("0")) {
                                        String itemSubItemAmount = "$" + jsonObjectSub.get("SubItemExtraCharge").toString();
                                        itemSubItemName = jsonObjectSub.get("HalfPizzaItemName").toString();
                                        stbExtraItem.append(itemSubItemName+"  "+itemSubItemAmount);
                                        stbExtraItem.append("\n");
                                    } else {
                                        itemSubItemName = jsonObjectSub.get("HalfPizzaItemName").toString();
                                        stbExtraItem.append(itemSubItemName);
                                        stbExtraItem.append("\n");
                                    }
                                } else {
                                    flagComboFound = true;
                                }
                            } else {
                                if(!jsonObjectSub.get("SubItemExtraCharge").toString().equals("0")) {
                                    String itemSubItemAmount = "$" + jsonObjectSub.get("SubItemExtraCharge").toString();
                                    itemSubItemName = jsonObjectSub.get("HalfPizzaItemName").toString();
                                    stbExtraItem.append(itemSubItemName+"  "+itemSubItemAmount);
                                    stbExtraItem.append("\n");
                                } else {
                                    itemSubItemName = jsonObjectSub.get("HalfPizzaItemName").toString();
                                    stbExtraItem.append(itemSubItemName);
                                    stbExtraItem.append("\n");
                                }
                                flagComboFound = false;
                            }
                        } else {
                            // With no combo in play, the same half again is a repeat, and a new
                            // half is printed with its charge.
                            if (itemSubItemName.equals(jsonObjectSub.get("HalfPizzaItemName").toString())) {
                                flagComboFound = true;
                            } else {
                                if(!jsonObjectSub.get("SubItemExtraCharge").toString().equals("0")) {
                                    String itemSubItemAmount = "$" + jsonObjectSub.get("SubItemExtraCharge").toString();
                                    itemSubItemName = jsonObjectSub.get("HalfPizzaItemName").toString();
                                    stbExtraItem.append(itemSubItemName+"  "+itemSubItemAmount);
                                    stbExtraItem.append("\n");
                                } else {
                                    itemSubItemName = jsonObjectSub.get("HalfPizzaItemName").toString();
                                    stbExtraItem.append(itemSubItemName);
                                    stbExtraItem.append("\n");
                                }
                                flagComboFound = false;
                            }
                        }
                    } else {
                        // No half printed yet: each entry with a ComboItemName prints it and
                        // records it in getitemName. A HalfPizzaItemName, when present, is printed
                        // with its charge.
                        if (jsonObjectSub.get("ComboItemName").toString().length() > 0) {
                            comboItemName = jsonObjectSub.get("ComboItemName").toString();
                            stbExtraItem.append(comboItemName);
                            stbExtraItem.append("\n");
                            getitemName = jsonObjectSub.get("ComboItemName").toString();
                        }
                        if (jsonObjectSub.get("HalfPizzaItemName").toString().length() > 0) {
                            if(!jsonObjectSub.get("SubItemExtraCharge").toString().equals("0")) {
                                String itemSubItemAmount = "$" + jsonObjectSub.get("SubItemExtraCharge").toString();
                                itemSubItemName = jsonObjectSub.get("HalfPizzaItemName").toString();
                                stbExtraItem.append(itemSubItemName+"  "+itemSubItemAmount);
                                stbExtraItem.append("\n");
                            } else {
                                itemSubItemName = jsonObjectSub.get("HalfPizzaItemName").toString();
                                stbExtraItem.append(itemSubItemName);
                                stbExtraItem.append("\n");
                            }
                        }
                    }

                    // previousHeading is the previous entry's heading. "Spicy" options print as
                    // "--value--" with no heading line; other headings print "*Heading*" above the
                    // option.
                    if (!previousHeading.equals("")) {
                        // When the heading changes, a Spicy entry prints "--value--" and any other
                        // prints the heading between asterisks and then the option. %-26s pads the
                        // option to 26 characters before the rate, so "Mild" is followed by
                        // "$1.00" starting at character 27.
                        if (!previousHeading.equals(itemSubItemHead)) {
                            // A non-empty rate gets a dollar sign. An empty rate leaves only the
                            // padded option text.
                            String itemRate = jsonObjectSub.get("rate").toString();
                            if (itemRate.length() > 0) {
                                itemRate = "$" + itemRate;
                            }
                            // Descriptions of "null" or "" print nothing for the option.
                            if (!jsonObjectSub.get("description").toString().equals("null") && !jsonObjectSub.get("description").toString().equals("")) {
                                if (itemSubItemHead.equals("Spicy")) {
                                    stbExtraItem.append(String.format("%-26s%s%n", "--" + itemSubItem + "--", itemRate));
                                } else {
                                    stbExtraItem.append("*");
                                    stbExtraItem.append(itemSubItemHead);
                                    stbExtraItem.append("*\n");
                                    stbExtraItem.append(String.format("%-26s%s%n", itemSubItem, itemRate));
                                }
                            }
                        } else {
                            // The same heading again, with no combo or half in play, marks a
                            // repeat, so the heading is not printed again. Example: "Sauce=BBQ"
                            // then "Sauce=Mayo" print "*Sauce*", the BBQ line, and then only the
                            // Mayo line. The mark stays set for the rest of this item's entries.
                            if(comboItemName.equals("") && itemSubItemName.equals("")) {
                                flagComboFound = true;
                            }
                            String itemRate = jsonObjectSub.get("rate").toString();
                            if (itemRate.length() > 0) {
                                itemRate = "$" + itemRate;
                            }
                            if (!jsonObjectSub.get("description").toString().equals("null") && !jsonObjectSub.get("description").toString().equals("")) {
                                if (itemSubItemHead.equals("Spicy")) {
                                    if(!flagComboFound) {
                                        stbExtraItem.append(String.format("%-26s%s%n", "--" + itemSubItem + "--", itemRate));
                                    } else {
                                        stbExtraItem.append(String.format("%-26s%s%n", itemSubItem, itemRate));
                                    }
                                } else {
                                    if(!flagComboFound) {
                                        stbExtraItem.append("*");
                                        stbExtraItem.append(itemSubItemHead);
                                        stbExtraItem.append("*\n");
                                        stbExtraItem.append(String.format("%-26s%s%n", itemSubItem, itemRate));
                                    } else {
                                        stbExtraItem.append(String.format("%-26s%s%n", itemSubItem, itemRate));
                                    }
                                }
                            }
                        }
                    } else {
                        // First entry of the item: it prints with its heading, or in the Spicy
                        // form.
                        String itemRate = jsonObjectSub.get("rate").toString();
                        if (itemRate.length() > 0) {
                            itemRate = "$" + itemRate;
                        }
                        if (!jsonObjectSub.get("description").toString().equals("null") && !jsonObjectSub.get("description").toString().equals("")) {
                            if (itemSubItemHead.equals("Spicy")) {
                                stbExtraItem.append(String.format("%-26s%s%n", "--" + itemSubItem + "--", itemRate));
                            } else {
                                stbExtraItem.append("*");
                                stbExtraItem.append(itemSubItemHead);
                                stbExtraItem.append("*\n");
                                stbExtraItem.append(String.format("%-26s%s%n", itemSubItem, itemRate));
                            }
                        }
                    }

                    previousHeading = itemSubItemHead;
                }
                // A non-empty note is printed after the options with the prefix "Note : ".
                if (strNote.length() > 0) {
                    strNote = "Note : " + strNote;
                }
                stbData.append(itemLine);
                stbData.append(" ");
                stbData.append("\n");
                stbData.append("  ");
                stbData.append(itemAmount);
                stbData.append(stbExtraItem.toString());
                stbData.append(strNote);
                stbData.append("\n");
                stbData.append("_______________________________\n");
            }

            // The totals are parsed again and printed with two decimals. A value that is not a
            // number throws and stops the receipt before it is sent. The Total line uses the cut
            // strTotalAmt.
            BILL = BILL + stbData + "*******************************\n";

            BILL = BILL + "Sub Total:              $" + precision.format(Double.parseDouble(strSubTotal))+"\n";
            BILL = BILL + "Discount:               $" + precision.format(Double.parseDouble(strDiscount) )+"\n";
            BILL = BILL + "Delivery Fee:           $" + precision.format(Double.parseDouble(strDEliveryCharge) ) + "\n";
            BILL = BILL + "Extra Charge:           $" + precision.format(Double.parseDouble(strExtraCharge) ) + "\n";
            BILL = BILL + "Total:                  " + strTotalAmt + "\n";

            // The loyalty section appears only when LoyaltyComment is neither "" nor "null".
            if (!(strLoyaltyOrder.equals("") || strLoyaltyOrder.equals("null"))) {
                BILL = BILL + "------------Loyalty-------------\n";
                BILL = BILL + "Loyalty Discount:       " + strLoyaltyOrder + "\n";
            }

            // With an instruction, a delivery order prints it followed by the address heading, and
            // any other order closes it with a rule. A delivery order always prints the address,
            // adding the heading itself when no instruction was printed. An order that is not a
            // delivery and has no instruction gets a single rule.
            if (strInstruction.length() > 0) {
                BILL = BILL + "-----------Instruction----------\n";
                if (strDeliveryType.equals("delivery")) {
                    BILL = BILL + strInstruction + " \n--------Delivery Address-------- \n";
                } else {
                    BILL = BILL + strInstruction + " \n-------------------------------\n  \n";
                }
            }
            if (strDeliveryType.equals("delivery")) {
                if (strInstruction.length() <= 0) {
                    BILL = BILL + "--------Delivery Address--------\n";
                }
                BILL = BILL + strAdd + " \n -------------------------------\n";
            }
            if (strInstruction.equals("") && !strDeliveryType.equals("delivery")) {
                BILL = BILL + "--------------------------------\n";
            }

            // strCustOrder is the order's OrderCount, placed into the line "This is customer's ...
            // order".
            BILL = BILL + "This is customer's " + strCustOrder + " order\n\n";
            BILL = BILL + "           Thank you          ";
            BILL = BILL + "\n  \n \n";
            Log.d("Messa Print: ", BILL);

            sendData(BILL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @SuppressLint("SetTextI18n")
    private void sendData(String strMessage) {
        try {
            mConnector.sendData(strMessage);
            BILL = null;
            errmsg = "null";
        } catch (NullPointerException e) {
            errmsg = "xyz";
            mTvLabel.setText("Bluetooth Connection Failed");
            try {
                flag = true;
                if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                try {
                    mConnector.disconnect();
                } catch (P25ConnectionException es) {
                    es.printStackTrace();
                }
                try {
                    mBluetoothAdapter.cancelDiscovery();
                    unregisterReceiver(mReceiver);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // connection is "" until BluetoothConnect runs. So only the first failed send
                // after a fresh start puts this order id back at the end of foodQueue.
                // BluetoothConnect then sets connection to "connect", and later failures do not
                // queue the same id again until the chain resets connection.
                if (connection.equals("")) {
                    foodQueue.add(strOrderNo);
                }
                BluetoothConnect();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } catch (Exception e) {
            mTvLabel.setText(e.getMessage());
            errmsg = e.getMessage();
            // For "Broken pipe", the reconnect waits until the OK button of the restart dialog is
            // tapped, and the failed order is not requeued.
            if (e.getMessage().equals("Broken pipe")) {
                customDialog.setMessage("Please Restart Printer");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException es) {
                            es.printStackTrace();
                        }
                        try {
                            mBluetoothAdapter.cancelDiscovery();
                            unregisterReceiver(mReceiver);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        try {
                            BluetoothConnect();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                // Other failures close the connection, unregister the receiver, requeue the id
                // when no reconnect is in progress, and rebuild the connection.
                mTvLabel.setText("Bluetooth Connection Failed");
                try {
                    flag = true;
                    if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException es) {
                        es.printStackTrace();
                    }
                    try {
                        mBluetoothAdapter.cancelDiscovery();
                        unregisterReceiver(mReceiver);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    if (connection.equals("")) {
                        foodQueue.add(strOrderNo);
                    }
                    BluetoothConnect();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
        // errmsg holds the string "null", not a null reference, after a write that returned
        // normally. Only then does the print chain go on. Each successful send pops the head of
        // foodQueue and calls orderDetail, which ends in another send. So queued food orders print
        // one after another until foodQueue is empty, and then the chain moves to the table queue.
        if (errmsg.equals("null")) {
            if (foodQueue.size() > 0) {
                // Fields of the printed order are blanked before the next orderDetail fills them.
                strTime = "";
                strDeliveryType = "";
                strOrderNo = "";
                strNetAmount = "";
                // flagListclick is false for orders found by polling, so the next id comes from
                // the head of foodQueue. When it is true, strFoodOrderId is printed instead.
                if (!flagListclick) {
                    strmainorderid = String.valueOf(foodQueue.get(0));
                } else {
                    strmainorderid = strFoodOrderId;
                }

                try {
                    foodQueue.remove(0);

                    orderDetail();
                } catch (Exception se) {
                    se.printStackTrace();
                }
            } else {

                // With the food queue empty, the chain moves to the table queue: flagListclick and
                // connection are reset, and the head table id is taken off. An empty TablenewArray
                // makes get(0) throw here. Every caller of sendData catches that, so the chain
                // ends.
                flagListclick = true;
                connection = "";
                strTablecustId = String.valueOf(TablenewArray.get(0));

                TablenewArray.remove(0);

                tableDetail();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void sendDataTest(String strMessage) {
        try {
            mConnector.sendData(strMessage);
            BILL = null;
        } catch (NullPointerException e) {
            mTvLabel.setText("Bluetooth Connection Failed");
            try {
                flag = true;
                if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                try {
                    mConnector.disconnect();
                } catch (P25ConnectionException es) {
                    es.printStackTrace();
                }
                try {
                    mBluetoothAdapter.cancelDiscovery();
                    unregisterReceiver(mReceiver);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                if (connection.equals("")) {
                    foodQueue.add(strOrderNo);
                }
                BluetoothConnect();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } catch (Exception e) {
            mTvLabel.setText(e.getMessage());
            try {
                // "Broken pipe": the reconnect runs when the OK button of the restart dialog is
                // tapped.
                if (e.getMessage().equals("Broken pipe")) {
                    customDialog.setMessage("Please Restart Printer");
                    customDialog.show();
                    customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();

                            if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                                mBluetoothAdapter.cancelDiscovery();
                            }
                            try {
                                mConnector.disconnect();
                            } catch (P25ConnectionException es) {
                                es.printStackTrace();
                            }
                            try {
                                mBluetoothAdapter.cancelDiscovery();
                                unregisterReceiver(mReceiver);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                            BluetoothConnect();
                        }
                    });
                } else {
                    mTvLabel.setText("Bluetooth Connection Failed");
                    try {
                        flag = true;
                        if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException es) {
                            es.printStackTrace();
                        }
                        try {
                            mBluetoothAdapter.cancelDiscovery();
                            unregisterReceiver(mReceiver);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        if (connection.equals("")) {
                            foodQueue.add(strOrderNo);
                        }
                        BluetoothConnect();
                    } catch (Exception se) {
                        se.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class TimeConsumingTask extends AsyncTask<Void, String, Void> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        /**
         * The step this task was started for; webMethod may name another task's step by the time
         * this one runs.
         */
        private final String step = webMethod;

        @Override
        protected void onPreExecute() {
            try {
                GlobalVar.setTimeout(80);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                publishProgress("Loading.....");
                Thread.sleep(800);
                switch (step) {
                    case "PrintDevice":
                        WS_PrintDevice("OnProcess");
                        break;
                    case "Connecting":
                        WS_PrinterConnecting("OnProcess");
                        break;
                    case "PrintTable":
                        WS_PrintTable("OnProcess");
                        break;
                }
                publishProgress("Done");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                switch (step) {
                    case "PrintDevice":
                        WS_PrintDevice("OnPost");
                        break;
                    case "Connecting":
                        WS_PrinterConnecting("OnPost");
                        break;
                    case "PrintTable":
                        WS_PrintTable("OnPost");
                        break;
                }
            } catch (Exception ex){

            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
            mProgressHUD.dismiss();
        }
    }

    //-----------------------------------------------------------------------
    public void WS_PrinterConnecting(String call) {
        try {
            // "OnProcess" runs on the worker thread and gives the connection that its callers
            // started on the main thread 600 ms. Otherwise a blank line is sent, whose success in
            // sendData also continues any queued prints.
            if (call.equals("OnProcess")) {
                Thread.sleep(600);
            } else {
                sendData("    " + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //************************************************************************************//
    private String errmsg = "null";
    /**
     * Selects the step a TimeConsumingTask runs: "PrintDevice", "Connecting" or "PrintTable".
     */
    private String webMethod;

    /**
     * Same two halves as WS_PrintDevice, but for bookings: it connects on the worker thread, then
     * formats and sends the table receipt on the main thread.
     */
    public void WS_PrintTable(String call) {
        try {
            if (call.equals("OnProcess")) {
                connect();
            } else {
                printTextTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats a table booking receipt from the fields that tableDetail set. It uses the same name
     * padding as the food receipt plus its own case for a 15-character name, then sends the text
     * through sendDataTable.
     */
    private void printTextTable() {
        try {
            String StarSpace = "           ";
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 6) {
                StarSpace = "           ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 10) {
                StarSpace = "       ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() >= 12) {
                StarSpace = "        ";
                if (GlobalVar.getMyStringPref(mContext, "clientName").length() == 15) {
                    StarSpace = "      ";
                }
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 21) {
                StarSpace = "   ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() == 8) {
                StarSpace = "          ";
            }
            BILL = "\n\n                    \n " + StarSpace + GlobalVar.getMyStringPref(mContext, "clientName") + "       \n          Table Order \n    " + strUpadateDate + "\n";
            SpannableString header = new SpannableString(BILL);
            header.setSpan(new RelativeSizeSpan(0.2f), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            BILL = header + "-----------Cust Info-----------\n";
            BILL = BILL + "Name            " + strName + "\n";
            BILL = BILL + "Mobile No       " + strMobile + "\n";
            BILL = BILL + "-------------------------------\n";
            BILL = BILL + "Order Id                " + strOrderNo + "\n";

            // Pax comes from strOrderType, which tableDetail fills with the booking's Pax.
            BILL = BILL + "Pax                     " + strOrderType + "\n";
            BILL = BILL + "Date        " + strOrderDate + "\n";
            // An instruction of one character or less counts as none and is replaced by a plain
            // rule. Example: "A" prints only the rule.
            if (strInstruction != null && strInstruction.length() > 1) {
                BILL = BILL + "-----------Instruction----------\n";
                BILL = BILL + strInstruction + " \n-------------------------------\n  \n";
            } else {
                BILL = BILL + "-----------------------------\n ";
            }

            BILL = BILL + "           Thank you          ";
            BILL = BILL + "\n  \n \n";
            Log.d("Messa Print Table: ", BILL);

            sendDataTable(BILL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void sendDataTable(String strMessage) {
        try {
            BILL = null;
            TableErrorMsg = "null";
            TableErrId = "";
            mConnector.sendData(strMessage);
        } catch (NullPointerException e) {
            TableErrorMsg = "xyz";
            mTvLabel.setText("Bluetooth Connection Failed");
            try {
                // strTablecustId is pointed back at the booking whose send failed.
                strTablecustId = strOrderNo;
                if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                try {
                    mConnector.disconnect();
                } catch (P25ConnectionException es) {
                    es.printStackTrace();
                }
                mBluetoothAdapter.cancelDiscovery();
                unregisterReceiver(mReceiver);
                if (connection.equals("")) {
                    // The failed booking id goes back on the end of TablenewArray while connection
                    // is "".
                    TablenewArray.add(Integer.parseInt(strOrderNo));
                }
                BluetoothConnect();
                TableErrId = strOrderId;
            } catch (Exception ee) {
                ee.printStackTrace();
            }

        } catch (Exception e) {
            TableErrorMsg = e.getMessage();
            mTvLabel.setText(e.getMessage());
            if (e.getMessage().equals("Broken pipe")) {
                customDialog.setMessage("Please Restart Printer");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException es) {
                            es.printStackTrace();
                        }
                        try {
                            mBluetoothAdapter.cancelDiscovery();
                            unregisterReceiver(mReceiver);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        BluetoothConnect();
                    }
                });
            } else {
                mTvLabel.setText("Bluetooth Connection Failed");
                customDialogokcancel.dismiss();
                try {
                    strTablecustId = strOrderNo;
                    if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException es) {
                        es.printStackTrace();
                    }
                    mBluetoothAdapter.cancelDiscovery();
                    unregisterReceiver(mReceiver);
                    if (connection.equals("")) {
                        TablenewArray.add(Integer.parseInt(strOrderNo));
                    }
                    BluetoothConnect();
                    TableErrId = strOrderId;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        // After a successful send, tablePlistId is raised to the printed id when that id is
        // larger. A printed 12 under a stored 15 leaves 15. The next queued booking, if any, is
        // then taken off the head and printed.
        if (TableErrorMsg.equals("null")) {

            if (GlobalVar.getMyIntPref(mContext, "tablePlistId") < Integer.parseInt(strOrderNo)) {
                GlobalVar.setMyIntPref(mContext, "tablePlistId", Integer.parseInt(strOrderNo));
            }

            if (TablenewArray.size() > 0) {
                // Fields of the printed booking are blanked before tableDetail fills them with the
                // next one.
                strTime = "";
                strDeliveryType = "";
                strOrderNo = "";
                strNetAmount = "";
                if (!flagListclick) {
                    strTablecustId = String.valueOf(TablenewArray.get(0));
                }
                strTablecustId = String.valueOf(TablenewArray.get(0));
                try {
                    TablenewArray.remove(0);

                    tableDetail();
                } catch (Exception se) {
                    se.printStackTrace();
                }
            }
        }
    }
    //************************************************************************************//
}
