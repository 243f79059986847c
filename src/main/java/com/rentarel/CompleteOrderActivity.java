/*
 * Shows completed food orders and table bookings for a chosen date range and payment filter, and
 * meanwhile polls pending orders every minute so new ones ring and print on a paired Bluetooth
 * receipt printer. The poll caches pending orders in GlobalVar, compares their ids with baselines
 * stored in preferences, and queues newer ids in foodQueue and TablenewArray. orderDetail or
 * tableDetail copies one cached order into the shared str* fields. A Timeconsumingtask then
 * connects and builds the receipt, and sendData or sendDataTable sends it, pulling the next queued
 * id on success or re-queuing and reconnecting on failure.
 */
package com.rentarel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rentarel.Adapter.OrderPopupAdapter;
import com.rentarel.Adapter.Popupadapter;
import com.rentarel.Model.CompleteOrder;
import com.rentarel.Model.CompleteTable;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Model.MyOrderModel;
import com.rentarel.Model.MyTableModel;
import com.rentarel.Model.OrderPopupItem;
import com.rentarel.Model.OrderViewItem;
import com.rentarel.Utils.AppUtils;
import com.rentarel.Utils.DataStorage;
import com.rentarel.Utils.P25ConnectionException;
import com.rentarel.Utils.P25Connector;
import com.rentarel.dialog.CustomDialogPassword;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.dialog.ProgressHUD;
import com.rentarel.rest.RetrofitRestClient;

import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Implements View.OnClickListener so the date fields, filter and clear actions, print and delete
 * actions, and the close and back controls all go through the one onClick switch further down.
 */
public class CompleteOrderActivity extends Activity implements View.OnClickListener {
    /**
     * mTvLable is the status line for printer and connection messages. Its text is also read back:
     * the connection listeners compare it with "Bluetooth Connection Failed", so the exact wording
     * set elsewhere in this class matters.
     */
    private TextView mTvLable, mTvProAmount, txtInternetLabel, mTvActionOrderTitle, mTvOrderNO, mTvDate, mTvName, mTvMobileNo, mTvEmail, mTVInstruction, mTvOrderType, mTvTypeOrdertitle, mTvAddress, mTvIspaid, mTvPaymentType;
    /**
     * mLvPending shows the completed-order rows in arrayOrder, despite its name. mLvOrderItem
     * shows the line items of the order opened from that list.
     */
    private ListView mLvPending, mLvOrderItem;
    /**
     * mLrActionOrder is the detail panel for one order. Each poll, date change and filter change
     * hides it. mLrDeliveryAdd and mLrDeliveryTable hold the address row and the food-only rows.
     */
    private LinearLayout mLrActionOrder, mLrDeliveryAdd, mLrDeliveryTable;
    /**
     * mRlRoated replaces the list when a complete-order load returns no rows.
     */
    private RelativeLayout mRlRoated;
    private Spinner spinDay, spinPayment;
    /**
     * Both date fields hold text in the Country-dependent format, MM/dd/yyyy for "US" and
     * dd/MM/yyyy otherwise. api_getCompleteOrder reads that text back as the request range.
     */
    private EditText mEvSearchFromDate, mEvSearchToDate;
    /**
     * api_getAllOrder appends rows from the pending poll here. List clicks fall back to this list,
     * by the same position, when arrayOrder has no usable entry.
     */
    private ArrayList<OrderViewItem> pendingRows;
    /**
     * Rows of the completed-order list. Positions match the list adapter, so the click handler can
     * index this list by the clicked position.
     */
    private ArrayList<OrderViewItem> arrayOrder = null;
    private Popupadapter adapter;
    /**
     * Line items of the order being shown or printed. orderDetail and orderDetailComplete rebuild
     * it, and printFoodReceipt reads it, so a detail call must come before each food print.
     */
    private ArrayList<OrderPopupItem> orderItems;
    private CountDownTimer ringTimer;
    /**
     * Table booking ids waiting to be printed, with the head at index 0. The poll fills it,
     * TableBooking and sendDataTable consume it, and a failed table send appends its id again.
     */
    private ArrayList<Integer> TablenewArray = new ArrayList<>();
    /**
     * Food ids from the current poll that are at or above the "plistId" baseline. It is cleared at
     * the start of every successful poll response.
     */
    private ArrayList<Integer> newArray = new ArrayList<>();
    /**
     * Food order ids, as strings, waiting to print, with the head at index 0. The poll adds ids
     * above the baseline, and a failed send outside a reconnect adds its id back at the tail.
     */
    private ArrayList<String> foodQueue = new ArrayList<>();
    /**
     * Fields for the order currently shown or printed. The detail methods write them and the print
     * methods read them, so they hold whatever the last detail call set. connection is "" normally
     * and "connect" during a BluetoothConnect retry cycle.
     */
    private String strOrderDate = "", strOrderNo = "", strName = "", strMobile = "", strEmail = "", strAdd = "", strIsPaid = "", strPaymentType = "",
            strOrderStatus = "", strTime = "", strNetAmount = "", strInstruction = "", strDeliveryType = "", strFoodOrderId = "", strActionOrderTitle = "",
            strTablecustId = "", strSelectOrderName = "", strUpadateDate = "", strNote = "", strOrderType = "", strOrdername = "", strSelectDate = "", strDEliveryCharge = "", strExtraCharge = "",
            strSubTotal = "", strDiscount = "", strLoyaltyOrder = "", strValidPwd = "", TableErrorMsg = "", connection = "", strmainorderid = "", strCustOrder = "";
    /**
     * BILL is the receipt text. While it is null the next food receipt starts fresh; otherwise the
     * next one is appended to it. webMethod names the step for the next Timeconsumingtask, and
     * each task copies it when constructed.
     */
    private String BILL, itemAmt = "0.00", isPaid = "", webMethod = "", strOrderId = "", orderarray = "";
    /**
     * MaxNum is the highest food id at or above the baseline in this poll. timeofRing picks the
     * ring mode. tryCount counts BluetoothConnect retries, and startLoop caps StartFunctionBtOnOff
     * at three connection rounds per activity instance.
     */
    private int MaxNum = 0, timeofRing = 0, tryCount = 0, startLoop = 0;
    /**
     * One calendar serves both date pickers, so each picker opens at the date last chosen in
     * either field.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * autoPrint forces orderDetail to print even without a reconnect. changeflag allows the next poll
     * to print the newest order once. flagListclick marks that the current order came from a list
     * click rather than the print queue. Foodflag, while true, keeps the poll from calling
     * TableBooking. connectFlag is raised by BluetoothConnect so an order looked up during a
     * reconnect gets printed.
     */
    private boolean autoPrint = false, changeflag = false, flagListclick = false, Foodflag = false, connectFlag = false;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The printer connection. StartFunction, StartFunctionBtOnOff and BluetoothConnect each
     * replace it with a new connector whose listener reports to mTvLable.
     */
    private P25Connector mConnector;
    private ProgressDialog mProgressDlg;
    private ProgressDialog mConnectingDlg;
    /**
     * Bonded devices. connect and connectPrinter only check that this list is non-empty; the
     * printer itself comes from the saved address.
     */
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();
    /**
     * Formats amounts with exactly two decimals, for example 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    private DecimalFormat precision = new DecimalFormat("0.00");
    /**
     * One shared OK dialog. Every use sets its message and replaces the OK button listener, so
     * only the latest listener runs.
     */
    private CustomDialog_Ok customDialog;
    DataStorage dataStorage;
    /**
     * Country code read from DataStorage. "US" selects month-first date formats, and any other
     * value selects day-first.
     */
    String Country;
    private CustomDialogPassword customDialogPwd;
    private CompleteOrder completeOrder;
    private CompleteTable completeTable;
    /**
     * Ring player. Before each new ring the previous instance is released and a new one is created
     * from the short_ring resource.
     */
    private MediaPlayer mp = new MediaPlayer();
    private MyOrderModel myOrderModel;
    private MyTableModel myTableModel;
    /**
     * Set to the text "null" after a successful sendData and to a marker or exception message
     * after a failure. The end of sendData checks it to decide whether the queue continues.
     */
    private String errmsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background, so only the layout's own views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_complete_order);
        mContext = this;
        // Preferences file named by the sharedPreference string resource. Country is read from it
        // just below.
        dataStorage = new DataStorage(getResources().getString(R.string.sharedPreference), mContext);
        arrayOrder = new ArrayList<>();
        pendingRows = new ArrayList<>();
        orderItems = new ArrayList<>();
        customDialog = new CustomDialog_Ok(this);
        customDialogPwd = new CustomDialogPassword(this);
        // Marks this screen as the last one shown; btn_close sets the same value before finishing.
        GlobalVar.setLastScreen("Complete");
        // String.valueOf turns whatever DataStorage returns into text, so a missing value becomes
        // a string rather than null and the later equals("US") calls do not throw.
        Country = String.valueOf(dataStorage.read("Country", 3));
        Log.d("mytag", "Country" + Country);
        // initView must run before onStart, which clears the date fields, and before onResume,
        // which writes to mTvLable.
        initView();
        // Default status. The delete callbacks and Clear later overwrite it.
        strOrderStatus = "Ready By";

        arrayOrder.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows any error message that btn_close saved when this screen was last closed.
        if (GlobalVar.getError().length() > 0) {
            mTvLable.setText(GlobalVar.getError());
        }
        // An empty printer position means no printer was chosen in settings; this message replaces
        // any saved error.
        if (GlobalVar.getMyStringPref(this, "pairedprinterpostionkot").equals("")) {
            mTvLable.setText("Please select printer in setting screen");
        }
        // The label shows only while the device reports no internet connection.
        if (AppUtils.isConnectedToInternet(this)) {
            txtInternetLabel.setVisibility(View.GONE);
        } else {
            txtInternetLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // finish after super makes sure the activity is destroyed even if the back press would
        // otherwise keep it.
        super.onBackPressed();
        finish();
    }

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    @Override
    protected void onStart() {
        super.onStart();
        // Printer setup runs on every start. Both branches below need a saved printer position and
        // do the same work, so a connection is prepared whenever a printer is saved, whatever the
        // "print" preference says; "print" only decides whether the poll prints.
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                    // Stored in the field so onPause, StartFunctionBtOnOff and the sends can use
                    // the same adapter.
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        // A disabled adapter goes through StartFunctionBtOnOff, which toggles
                        // Bluetooth and then tries to connect, instead of connecting at once.
                        if (!mBluetoothAdapter.isEnabled()) {
                            // strOrdername starts empty, so unless it holds "Complete" the date
                            // filter fields are cleared here.
                            strOrderStatus = strOrdername;
                            if (!strOrderStatus.equals("Complete")) {
                                mEvSearchFromDate.setText("");
                                mEvSearchToDate.setText("");
                            }
                            StartFunctionBtOnOff();
                        } else {
                            // With the adapter on, the bonded devices are collected so connect
                            // finds a non-empty list.
                            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                            if (devices.size() > 0) {
                                for (BluetoothDevice device : devices) {
                                    mDeviceList.add(device);
                                }
                                strOrderStatus = strOrdername;
                                if (!strOrderStatus.equals("Complete")) {
                                    mEvSearchFromDate.setText("");
                                    mEvSearchToDate.setText("");
                                }
                                // StartFunction builds the connector and connects to the saved
                                // printer straight away.
                                StartFunction();
                            } else {
                                // No bonded devices: the dialog asks the user to pair, and its OK
                                // button turns Bluetooth on if it is off before closing.
                                customDialog.setMessage("Please Paired Device");
                                customDialog.okButton.setText("OK");
                                customDialog.show();
                                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                            if (!mBluetoothAdapter.isEnabled()) {
                                                mBluetoothAdapter.enable();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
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
                } else {
                    mTvLable.setText("Please select printer in setting screen");
                }

            } else if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        strOrderStatus = strOrdername;
                        if (!strOrderStatus.equals("Complete")) {
                            mEvSearchFromDate.setText("");
                            mEvSearchToDate.setText("");
                        }
                        StartFunctionBtOnOff();
                    } else {
                        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                        if (devices.size() > 0) {
                            for (BluetoothDevice device : devices) {
                                mDeviceList.add(device);
                            }
                            strOrderStatus = strOrdername;
                            if (!strOrderStatus.equals("Complete")) {
                                mEvSearchFromDate.setText("");
                                mEvSearchToDate.setText("");
                            }
                            StartFunction();
                        } else {
                            customDialog.setMessage("Please Paired Device");
                            customDialog.okButton.setText("OK");
                            customDialog.show();
                            customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                        if (!mBluetoothAdapter.isEnabled()) {
                                            mBluetoothAdapter.enable();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
            // Polling starts on every start whatever happened with the printer, and onPause stops
            // it.
            startRepeatingTask();

            if (AppUtils.isConnectedToInternet(this)) {
                txtInternetLabel.setVisibility(View.GONE);
            } else {
                txtInternetLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Polling stops first, so no further poll round is scheduled after this screen leaves.
            stopRepeatingTask();
            if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {

                    // Discovery is cancelled and the printer disconnected only when a printer
                    // position is saved, the same condition that opened the connection in onStart.
                    if (mBluetoothAdapter != null) {
                        if (mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                    }

                    if (mConnector != null) {
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {


                if (mBluetoothAdapter != null) {
                    if (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                }

                if (mConnector != null) {
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity finishes on every pause, so returning to it creates a new instance and runs
        // onCreate, onStart and the first poll again.
        finish();
    }

    private void initView() {
        txtInternetLabel = findViewById(R.id.tv_internetlable);
        mTvLable = findViewById(R.id.tv_lable);

        // The filter, clear, reject and print controls are local because only their click
        // listeners are needed.
        TextView mTvFilter = findViewById(R.id.tv_filter);
        TextView mTvClear = findViewById(R.id.tv_Clear);
        mTvProAmount = findViewById(R.id.tv_profite_amnt);
        mTvOrderNO = findViewById(R.id.tv_orderNo);
        mTvDate = findViewById(R.id.tv_Date);
        mTvName = findViewById(R.id.tv_name);
        mTvMobileNo = findViewById(R.id.tv_mobileno);
        mTvEmail = findViewById(R.id.tv_Email);
        mTVInstruction = findViewById(R.id.tv_Instruction);
        mTvAddress = findViewById(R.id.tv_delivery_add);
        mTvIspaid = findViewById(R.id.tv_paid);
        mTvPaymentType = findViewById(R.id.tv_paymenttype);
        mTvOrderType = findViewById(R.id.tv_ordertype);
        mTvTypeOrdertitle = findViewById(R.id.tv_type_order);

        TextView mTvReject = findViewById(R.id.tv_reject_pending);
        TextView mTvPrint = findViewById(R.id.tv_print_pending);
        mTvActionOrderTitle = findViewById(R.id.tv_action_order_title);

        mEvSearchFromDate = findViewById(R.id.ev_home_serach_fromdate);
        mEvSearchToDate = findViewById(R.id.ev_home_serach_todate);
        Button mBtnClose = findViewById(R.id.btn_close);
        ImageView mIvBack = findViewById(R.id.iv_back);
        mLvPending = findViewById(R.id.lv_pending);
        mLvOrderItem = findViewById(R.id.lv_orderitem);
        mLrActionOrder = findViewById(R.id.lr_action_order);
        mLrDeliveryAdd = findViewById(R.id.lr_deliveryadd);
        mLrDeliveryTable = findViewById(R.id.lr_table);
        mRlRoated = findViewById(R.id.rl_roated);

        //spinner
        spinDay = findViewById(R.id.spinner);
        spinPayment = findViewById(R.id.spinner1);

        // These labels are matched by string in spinnerDay, so changing any of them needs the same
        // change there.
        String[] dayItems = new String[]{"Select", "Today", "Yesterday", "Pastday"};
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list, R.id.tv_spinner, dayItems);
        spinDay.setAdapter(dayAdapter);

        mEvSearchFromDate.setText("");
        mEvSearchToDate.setText("");
        // Spinner reports its initial selection to the listener after layout, so selecting Today
        // here loads today's completed orders on first display.
        spinDay.setSelection(1);
        spinDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection, including the initial one, fills the date fields and reloads
                // the completed list.
                spinnerDay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // These labels are matched by string in spinnerPaymentType; "Select" clears the payment
        // filter without loading.
        String[] paymentItems = new String[]{"Select", "Cash", "Credit"};
        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list, R.id.tv_spinner, paymentItems);
        spinPayment.setAdapter(paymentAdapter);
        // "Select" as the start value leaves isPaid empty, so the first load is not filtered by
        // payment.
        spinPayment.setSelection(0);
        spinPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerPaymentType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The clicks below are handled by onClick, switched on the view id.
        mEvSearchFromDate.setOnClickListener(this);
        mEvSearchToDate.setOnClickListener(this);
        mTvReject.setOnClickListener(this);
        mTvPrint.setOnClickListener(this);
        mTvFilter.setOnClickListener(this);
        mTvClear.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        // A row click loads that order into the detail panel. Food orders come from the complete
        // cache and table bookings straight from the row.
        mLvPending.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // These resets put state back into list-click mode, so a print started from this
                // row is not treated as part of a reconnect and a failed send re-queues it.
                flagListclick = true;
                connectFlag = false;
                connection = "";
                try {

                    // The clicked position is looked up in arrayOrder first. An empty id there, or
                    // a position beyond that list, falls back to the same position in pendingRows.
                    // The id is copied into strFoodOrderId and strTablecustId as well, so delete
                    // and print use one id whichever kind of row was clicked.
                    if (arrayOrder.get(i).getFoodOrderId().length() > 0) {
                        strmainorderid = arrayOrder.get(i).getFoodOrderId();
                        strActionOrderTitle = arrayOrder.get(i).getType();
                        strFoodOrderId = strmainorderid;
                        strTablecustId = strFoodOrderId;
                        strSelectOrderName = arrayOrder.get(i).getType();
                    } else {
                        strmainorderid = pendingRows.get(i).getFoodOrderId();
                        strFoodOrderId = strmainorderid;
                        strActionOrderTitle = pendingRows.get(i).getType();
                        strTablecustId = strFoodOrderId;
                        strSelectOrderName = pendingRows.get(i).getType();
                    }

                } catch (Exception e) {
                    try {
                        strmainorderid = pendingRows.get(i).getFoodOrderId();
                        strFoodOrderId = strmainorderid;
                        strActionOrderTitle = pendingRows.get(i).getType();
                        strTablecustId = strFoodOrderId;
                        strSelectOrderName = pendingRows.get(i).getType();

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                try {

                    // Table rows fill the panel directly from arrayOrder at the clicked position.
                    // An index error there is caught below and leaves the panel partly filled.
                    if (strActionOrderTitle.equals("Table")) {
                        mLrActionOrder.setVisibility(View.VISIBLE);
                        mLrDeliveryTable.setVisibility(View.GONE);

                        strOrderNo = arrayOrder.get(i).getFoodOrderId();
                        // Booking date and booking time joined with a space, for the date line of
                        // the panel and the table slip.
                        strOrderDate = arrayOrder.get(i).getOrderDate() + " " + arrayOrder.get(i).getBookingTime();
                        strName = arrayOrder.get(i).getName();
                        strUpadateDate = arrayOrder.get(i).getLastUpdateDate();
                        strMobile = arrayOrder.get(i).getMobileNo();
                        strEmail = arrayOrder.get(i).getEmail();
                        // strOrderType carries the pax count for tables; printTextTable prints it
                        // on the Pax line.
                        strOrderType = arrayOrder.get(i).getPax();
                        String Instruction = arrayOrder.get(i).getInstruction();
                        strSelectOrderName = arrayOrder.get(i).getType();

                        // A null instruction becomes "", so the panel and printTextTable never see
                        // null here.
                        if (Instruction == null) {
                            strInstruction = "";
                        } else {
                            strInstruction = arrayOrder.get(i).getInstruction();
                        }

                        // An empty delivery type keeps food-only branches out of a later food
                        // print.
                        strDeliveryType = "";

                        mTvOrderNO.setText(strOrderNo);
                        mTvDate.setText(strOrderDate);
                        mTvName.setText(strName);
                        mTvMobileNo.setText(strMobile);
                        mTvEmail.setText(strEmail);
                        mTVInstruction.setText(strInstruction);
                        mTvTypeOrdertitle.setText("Pax:");
                        mTvOrderType.setText(strOrderType);
                    } else {
                        // Food rows: the panel rows are filled by orderDetailComplete from the
                        // complete-order cache, using strmainorderid set above.
                        mTvTypeOrdertitle.setText("Order Type:");
                        mLrDeliveryTable.setVisibility(View.VISIBLE);
                        // Cleared here because orderDetailComplete only appends items.
                        orderItems.clear();
                        // autoPrint false means a later orderDetail call prints only when connectFlag
                        // is set by a reconnect.
                        autoPrint = false;
                        orderDetailComplete();

                    }


                    // The title reads, for example, "Action Table Request" for a booking and
                    // "Action Food Order" for a row whose type is "Food Order".
                    if (strActionOrderTitle.equals("Table")) {
                        mTvActionOrderTitle.setText("Action " + strActionOrderTitle + " Request");
                    } else {
                        mTvActionOrderTitle.setText("Action " + strActionOrderTitle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @SuppressLint("MissingPermission")
    private void StartFunction() {
        try {
            mProgressDlg = new ProgressDialog(this);
            mProgressDlg.setMessage("Scanning...");
            mProgressDlg.setCancelable(false);
            mProgressDlg.setCanceledOnTouchOutside(false);
            // Cancelling the scan dialog also stops any running discovery.
            mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @SuppressLint("MissingPermission")
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mBluetoothAdapter.cancelDiscovery();
                }
            });

            mConnectingDlg = new ProgressDialog(this);
            mConnectingDlg.setMessage("Bluetooth Connecting...");
            mConnectingDlg.setCancelable(false);
            // The new connector replaces any earlier one. Its callbacks report progress in
            // mTvLable and show or hide the connecting dialog.
            mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onStartConnecting() {
                    mTvLable.setText("Bluetooth Connecting");
                    mConnectingDlg.show();
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onConnectionSuccess() {
                    mTvLable.setText("Bluetooth Connect Success");
                    mConnectingDlg.dismiss();
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onConnectionFailed(String error) {
                    mTvLable.setText("Bluetooth Connection Failed");
                    mConnectingDlg.dismiss();
                    // Only this exact error text counts as a printer that is off; it shows a
                    // dialog and stops retrying. Any other text goes to the toggle and retry path.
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
                        // The wait dialog stays up until the 3 s runnable below hides it.
                        AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);
                        if (mTvLable.getText().toString().equals("Bluetooth Connection Failed")) {
                            (new Handler()).postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                        if (mBluetoothAdapter.isEnabled()) {
                                            mBluetoothAdapter.disable();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 800);

                            (new Handler()).postDelayed(new Runnable() {
                                public void run() {
                                    try {

                                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                        if (!mBluetoothAdapter.isEnabled()) {
                                            mBluetoothAdapter.enable();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 800);
                        }

                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    AppUtils.hideProgressDialog();
                                    StartFunctionBtOnOff();
                                } catch (Exception e) {
                                    mTvLable.setText(e.getMessage());
                                }
                            }
                        }, 3000L);
                    }
                }

                @Override
                public void onConnectionCancelled() {
                    mConnectingDlg.dismiss();
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDisconnected() {
                    mTvLable.setText("Bluetooth Disconnected");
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

            // connect returns at once when mDeviceList is empty or no printer position is saved.
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    private void StartFunctionBtOnOff() {
        AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                try {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.disable();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                try {

                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.enable();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);

        (new Handler()).postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            public void run() {
                try {
                    AppUtils.hideProgressDialog();
                    // Uses the adapter stored in the field by onStart; a throw here is shown in
                    // the label by the outer catch.
                    if (mBluetoothAdapter.getBondedDevices().size() > 0) {
                        // With the adapter off at start, onStart listed no devices; the stored
                        // printer position indexes this list.
                        if (mDeviceList.isEmpty()) {
                            mDeviceList.addAll(mBluetoothAdapter.getBondedDevices());
                        }
                        // startLoop counts rounds. With values 0, 1 and 2 a round runs; at 3 the
                        // else branch below ends the attempts.
                        if (startLoop < 3) {
                            try {
                                startLoop = startLoop + 1;
                                mProgressDlg = new ProgressDialog(mContext);
                                mProgressDlg.setMessage("Scanning...");
                                mProgressDlg.setCancelable(false);
                                mProgressDlg.setCanceledOnTouchOutside(false);
                                mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mBluetoothAdapter.cancelDiscovery();
                                    }
                                });

                                mConnectingDlg = new ProgressDialog(mContext);
                                mConnectingDlg.setMessage("Bluetooth Connecting...");
                                mConnectingDlg.setCancelable(false);
                                // Same listener as in StartFunction, except that a generic failure
                                // calls StartFunction after 3 s, which closes the alternation
                                // between the two methods.
                                mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onStartConnecting() {
                                        mTvLable.setText("Bluetooth Connecting");
                                        mConnectingDlg.show();
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onConnectionSuccess() {
                                        mTvLable.setText("Bluetooth Connect Success");
                                        mConnectingDlg.dismiss();
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onConnectionFailed(String error) {
                                        mTvLable.setText("Bluetooth Connection Failed");
                                        mConnectingDlg.dismiss();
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

                                            // The wait dialog is hidden by the 3 s runnable below
                                            // before StartFunction runs.
                                            AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);
                                            if (mTvLable.getText().toString().equals("Bluetooth Connection Failed")) {
                                                (new Handler()).postDelayed(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                                            if (mBluetoothAdapter.isEnabled()) {
                                                                mBluetoothAdapter.disable();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 800);

                                                (new Handler()).postDelayed(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                                            if (!mBluetoothAdapter.isEnabled()) {
                                                                mBluetoothAdapter.enable();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 800);

                                            }

                                            (new Handler()).postDelayed(new Runnable() {
                                                public void run() {
                                                    try {
                                                        AppUtils.hideProgressDialog();
                                                        StartFunction();
                                                    } catch (Exception e) {
                                                        mTvLable.setText(e.getMessage());
                                                    }
                                                }
                                            }, 3000L);

                                        }


                                    }

                                    @Override
                                    public void onConnectionCancelled() {
                                        mConnectingDlg.dismiss();
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onDisconnected() {
                                        mTvLable.setText("Bluetooth Disconnected");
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
                                connect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The label is checked right after connect returns. If it already
                            // reports a failure or no connection, BluetoothConnect starts its own
                            // retry cycle, which ends with a test send.
                            if (mTvLable.getText().toString().equals("Bluetooth Connection Failed") || mTvLable.getText().toString().equals("Bluetooth not connected")) {
                                BluetoothConnect();
                            }
                        } else {
                            // Out of rounds: any open dialogs are closed, failure is reported, and
                            // Bluetooth is turned back on if the toggle left it off.
                            try {
                                if (mProgressDlg.isShowing()) {
                                    mProgressDlg.dismiss();
                                }

                                if (mConnectingDlg.isShowing()) {
                                    mConnectingDlg.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                mTvLable.setText("Bluetooth Connection Failed");
                                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()) {
                                    mBluetoothAdapter.enable();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // No bonded devices after the toggle: the dialogs are closed and the user
                        // is asked to pair.
                        try {
                            if (mProgressDlg.isShowing()) {
                                mProgressDlg.dismiss();
                            }

                            if (mConnectingDlg.isShowing()) {
                                mConnectingDlg.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        customDialog.setMessage("Please Paired Device");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    if (!mBluetoothAdapter.isEnabled()) {
                                        mBluetoothAdapter.enable();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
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
                    // Any exception in this step, for example from a null adapter, is shown as the
                    // label text.
                    mTvLable.setText(e.getMessage());

                }

            }
        }, 3000L);
    }

    /**
     * mHandler runs mHandlerTask on the main thread, and stopRepeatingTask removes only that
     * callback. The delayed fetch inside it is posted on a separate Handler, so a fetch already
     * queued can still run after polling stops.
     */
    Handler mHandler = new Handler();
    /**
     * One poll round. It hides the panel, clears BILL, schedules the pending-order fetch 1.6 s
     * later if online, and reschedules itself 60 s later whether or not the device is online.
     */
    Runnable mHandlerTask = new Runnable() {
        public void run() {
            try {
                // Cleared each round so that receipts printed by the poll are built as food
                // receipts by printFoodReceipt.
                strActionOrderTitle = "";
                if (AppUtils.isConnectedToInternet(CompleteOrderActivity.this)) {
                    // The detail panel closes on every round, so a panel opened from the list
                    // stays open for at most a minute.
                    mLrActionOrder.setVisibility(View.GONE);
                    txtInternetLabel.setVisibility(View.GONE);
                    // BILL is reset so the first receipt printed in this round starts a new text.
                    BILL = null;
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            api_getAllOrder();
                        }
                    }, 1600);
                } else {
                    // While offline the fetch is skipped and the message dialog is shown again
                    // every round.
                    txtInternetLabel.setVisibility(View.VISIBLE);
                    AppUtils.internetConnectionMsg(customDialog);
                }

                // Rescheduling happens inside the try block, so an exception thrown before this
                // line stops the polling cycle.
                mHandler.postDelayed(mHandlerTask, 60000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    void startRepeatingTask() {
        // The first round runs synchronously now instead of being posted, so the fetch starts
        // about 1.6 s after onStart.
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        // Only the next scheduled round is removed. A fetch already posted for 1.6 s later still
        // runs.
        mHandler.removeCallbacks(mHandlerTask);
    }

    private void api_getAllOrder() {
        // Fetches pending orders with no date, payment or delivery filter, then rebuilds the
        // pending caches, finds ids newer than the stored baselines, rings, and starts printing
        // the head of the food queue.
        AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);
        // Both pending caches are emptied before the request is sent, so until the response
        // arrives orderDetail and tableDetail find nothing; orderDetail then returns without
        // printing.
        GlobalVar.RemoveOrder();
        GlobalVar.RemoveTable();
        HashMap<String, String> map = new HashMap<>();
        // The user, location and client ids come from preferences stored elsewhere; the auth
        // preference is passed with the call below.
        map.put("cUserId", GlobalVar.getMyStringPref(mContext, "userID"));
        map.put("LocationId", GlobalVar.getMyStringPref(mContext, "locationId"));
        map.put("ClientId", GlobalVar.getMyStringPref(mContext, "clientId"));
        map.put("Orderstatus", "Pending");
        map.put("isPaid", "");
        map.put("FromDate", "");
        map.put("ToDate", "");
        map.put("DeliveryType", "");
        Call<String> call = RetrofitRestClient.getInstance()
                .resClientAdminGetAllFoodOrderDetailNewWithComboItem(map, GlobalVar.getMyStringPref(mContext, "auth"));
        // No request is made when the client returns no call object.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    // newArray holds only ids from this response; the baseline comparison below
                    // refills it.
                    newArray.clear();

                    // An empty body, "anyType{}", or a body starting with "Error" counts as no
                    // data. For non-empty error bodies, the text after the first ':' is shown, or
                    // the generic message when there is no ':'.
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                        try {
                            // The body is a JSON array whose elements carry an "onlineOrder"
                            // string. The loop keeps only the last element's value, and that value
                            // is parsed as the order list.
                            JSONArray jsonarray = new JSONArray(response.body());

                            if (jsonarray.length() > 0) {
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonObject1 = jsonarray.getJSONObject(i);
                                    orderarray = jsonObject1.getString("onlineOrder");

                                }
                                JSONArray jsonarray1 = new JSONArray(orderarray);

                                for (int i = 0; i < jsonarray1.length(); i++) {
                                    JSONObject jsonObject = jsonarray1.getJSONObject(i);
                                    OrderViewItem item = new OrderViewItem();
                                    // tableBooking is the text "null" for a food order. Otherwise
                                    // it holds a JSON array of table bookings.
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
                                        // NetAmount is reformatted, for example "12.5" becomes
                                        // "12.50". A non-numeric value throws
                                        // NumberFormatException, which the JSONException catch
                                        // below does not cover.
                                        item.setNetAmount(precision.format(Double.parseDouble(jsonObject.get("NetAmount").toString())));
                                        // Only the exact text "True" counts as paid; any other
                                        // value, including "true", shows "No".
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

                                        // The first food id ever seen becomes the baseline. For
                                        // example, a first poll with ids 40 and 41 sets the
                                        // baseline to 40 on the first row, so 40 is not queued but
                                        // 41 is.
                                        if (GlobalVar.getMyIntPref(mContext, "plistId") == 0) {
                                            GlobalVar.setMyIntPref(mContext, "plistId", Integer.parseInt(jsonObject.get("FoodOrderId").toString()));
                                        }

                                        // Food ids at or above the stored "plistId" baseline go
                                        // into newArray, and ids strictly above it are also queued
                                        // in foodQueue for printing. For example, with a baseline
                                        // of 100 and a poll returning ids 98, 100, 103 and 105,
                                        // newArray becomes [100, 103, 105], MaxNum becomes 105,
                                        // and foodQueue gains "103" and "105"; 98 is ignored.
                                        // FoodOrderId must be numeric, because Integer.parseInt
                                        // throws otherwise and the JSONException catch below does
                                        // not cover that.
                                        if (GlobalVar.getMyIntPref(mContext, "plistId") <= Integer.parseInt(jsonObject.get("FoodOrderId").toString())) {
                                            newArray.add(Integer.parseInt(jsonObject.get("FoodOrderId").toString()));
                                            MaxNum = Collections.max(newArray);
                                            if (GlobalVar.getMyIntPref(mContext, "plistId") < Integer.parseInt(jsonObject.get("FoodOrderId").toString())) {
                                                foodQueue.add(jsonObject.get("FoodOrderId").toString());
                                            }

                                        }

                                        // OrderDetail is a JSON object string with the full order.
                                        // It is copied into a MyOrderModel and cached, so
                                        // orderDetail can later find it by FoodOrderId.
                                        JSONObject order = new JSONObject(jsonObject.getString("OrderDetail"));

                                        myOrderModel = new MyOrderModel();
                                        myOrderModel.setOrderDate(order.get("OrderDate").toString());
                                        myOrderModel.setDeliveryTime(order.get("DeliveryTime").toString());
                                        myOrderModel.setLastUpdatedOn(order.get("LastUpdatedOn").toString());
                                        myOrderModel.setDeliveryType(order.get("DeliveryType").toString());
                                        myOrderModel.setFoodOrderId(order.get("FoodOrderId").toString());
                                        myOrderModel.setName(order.get("Name").toString());
                                        myOrderModel.setMobileNo(order.get("MobileNo").toString());
                                        myOrderModel.setEmail(order.get("email").toString());
                                        myOrderModel.setNetAmount(order.get("NetAmount").toString());
                                        myOrderModel.setLandmark(order.get("Landmark").toString());
                                        myOrderModel.setDiscount(order.get("Discount").toString());
                                        myOrderModel.setDeliveryCharge(order.get("DeliveryCharge").toString());
                                        myOrderModel.setExtraCharge(order.get("ExtraCharge").toString());
                                        myOrderModel.setSubTotal(order.get("SubTotal").toString());
                                        myOrderModel.setLoyaltyComment(order.get("LoyaltyComment").toString());
                                        myOrderModel.setInstruction(order.get("Instruction").toString());
                                        myOrderModel.setComment(order.get("Comment").toString());
                                        myOrderModel.setAddress1(order.get("Address1").toString());
                                        myOrderModel.setAddress2(order.get("Address2").toString());
                                        myOrderModel.setCity(order.get("City").toString());
                                        myOrderModel.setPinCode(order.get("PinCode").toString());
                                        myOrderModel.setIsPaid(order.get("IsPaid").toString());
                                        myOrderModel.setPayhmentType(order.get("PayhmentType").toString());
                                        myOrderModel.setOrderCount(order.get("OrderCount").toString());
                                        // The item list stays a raw JSON string here; orderDetail
                                        // parses it into orderItems when the order is printed.
                                        myOrderModel.setOrderdetail(order.get("orderdetail").toString());

                                        GlobalVar.AddOrder(myOrderModel);

                                    } else {
                                        // TablenewArray is cleared for each food-list element that
                                        // carries bookings, so only new ids from the last such
                                        // element stay queued.
                                        JSONArray jsonarray2 = new JSONArray(tableBooking);
                                        TablenewArray.clear();
                                        for (int j = 0; j < jsonarray2.length(); j++) {
                                            JSONObject jsonObject2 = jsonarray2.getJSONObject(j);
                                            OrderViewItem item1 = new OrderViewItem();
                                            item1.setFoodOrderId(jsonObject2.get("TableId").toString());
                                            item1.setLastUpdateDate(jsonObject2.get("LastUpdatedOn").toString());
                                            item1.setOrderDate(jsonObject2.get("BookingDate").toString());
                                            item1.setBookingTime(jsonObject2.get("BookingTime").toString());
                                            item1.setPax(jsonObject2.get("Pax").toString());
                                            // First and last names are joined with one space, so a
                                            // missing last name leaves a trailing space.
                                            item1.setName(jsonObject2.get("FirstName").toString() + " " + jsonObject2.get("LastName").toString());
                                            item1.setMobileNo(jsonObject2.get("ContactNo").toString());
                                            item1.setEmail(jsonObject2.get("Email").toString());
                                            item1.setOrderStatus(jsonObject2.get("Status").toString());
                                            // Bookings have no amount; "0" keeps the list
                                            // adapter's amount column filled.
                                            item1.setNetAmount("0");


                                            pendingRows.add(item1);
                                            // Seeds the table baseline from the first booking id
                                            // seen, as "plistId" is seeded for food orders.
                                            if (GlobalVar.getMyIntPref(mContext, "tablePlistId") == 0) {
                                                GlobalVar.setMyIntPref(mContext, "tablePlistId", Integer.parseInt(jsonObject2.get("TableId").toString()));
                                            }

                                            // Only ids strictly above the table baseline are
                                            // queued. Clearing Foodflag lets TableBooking run at
                                            // the end of this response unless a new food order
                                            // sets it again below.
                                            if (GlobalVar.getMyIntPref(mContext, "tablePlistId") < Integer.parseInt(jsonObject2.get("TableId").toString())) {
                                                TablenewArray.add(Integer.parseInt(jsonObject2.get("TableId").toString()));
                                                Foodflag = false;
                                            }

                                            myTableModel = new MyTableModel();

                                            myTableModel.setTableId(jsonObject2.getString("TableId"));
                                            myTableModel.setBookingDate(jsonObject2.getString("BookingDate"));
                                            myTableModel.setBookingTime(jsonObject2.getString("BookingTime"));
                                            myTableModel.setPax(jsonObject2.getString("Pax"));
                                            myTableModel.setFirstName(jsonObject2.getString("FirstName"));
                                            myTableModel.setLastName(jsonObject2.getString("LastName"));
                                            myTableModel.setContactNo(jsonObject2.getString("ContactNo"));
                                            myTableModel.setEmail(jsonObject2.getString("Email"));
                                            myTableModel.setStatus(jsonObject2.getString("Status"));
                                            myTableModel.setInstruction(jsonObject2.getString("instruction"));
                                            myTableModel.setLastUpdatedOn(jsonObject2.getString("LastUpdatedOn"));

                                            // Cached for tableDetail, which looks bookings up by
                                            // TableId.
                                            GlobalVar.AddTable(myTableModel);

                                        }
                                    }
                                }
                            }
                            if (pendingRows.size() > 0) {
                                // With no food ids at or above the baseline, max stays 0, which is
                                // not above any stored baseline.
                                Integer max = 0;
                                if (newArray.size() > 0) {
                                    max = Collections.max(newArray);
                                }
                                // New food orders exist only when the highest id exceeds the
                                // baseline. With baseline 100 and newArray [100, 103, 105], max
                                // 105 passes.
                                if (max > (GlobalVar.getMyIntPref(mContext, "plistId"))) {
                                    Integer Max = Collections.max(newArray);
                                    if (!(max == (GlobalVar.getMyIntPref(mContext, "plistId")))) {
                                        // autoPrint makes orderDetail print at once, changeflag
                                        // allows the one-time print of the highest id below, and
                                        // Foodflag keeps TableBooking from running in this round.
                                        autoPrint = true;
                                        changeflag = true;
                                        Foodflag = true;
                                        // The previous player is released before a new one is
                                        // created, which also stops a looping ring from an earlier
                                        // round.
                                        if (mp != null) {
                                            mp.release();
                                        }
                                        mp = MediaPlayer.create(CompleteOrderActivity.this, R.raw.short_ring);


                                        // timeofRing 1 loops until the next release, 0 plays once,
                                        // and any other value runs a CountDownTimer for that many
                                        // milliseconds that restarts playback every second and
                                        // stops it at the end.
                                        if (timeofRing == 1) {
                                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                            // Sets the music stream to volume index 20 with no
                                            // flags, so no volume UI is shown.
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                                            mp.setLooping(true);
                                            mp.start();
                                        } else if (timeofRing == 0) {
                                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                                            mp.setLooping(false);
                                            mp.start();
                                        } else {
                                            ringTimer = new CountDownTimer(timeofRing, 1000) {
                                                @Override
                                                public void onTick(long l) {
                                                    mp.start();
                                                }

                                                @Override
                                                public void onFinish() {
                                                    mp.stop();
                                                }
                                            }.start();
                                        }
                                    }

                                    // The baseline moves to the highest id before any printing
                                    // starts, so the next poll does not queue these ids again even
                                    // if printing fails. A failed send puts its own id back on
                                    // foodQueue instead.
                                    strOrderId = String.valueOf(Max);
                                    // strOrderId holds Max as text, so the stored baseline
                                    // becomes, in the example above, 105.
                                    GlobalVar.setMyIntPref(mContext, "plistId", Integer.parseInt(strOrderId));

                                    // Printing takes one order at a time. The head of the queue is
                                    // printed here, and sendData pulls the next id after each
                                    // successful send. autoPrint set to true makes orderDetail print
                                    // without waiting for a reconnect.
                                    if (foodQueue.size() > 0) {
                                        // Cleared so that orderDetail builds the item list for the
                                        // queued order only.
                                        orderItems.clear();
                                        autoPrint = true;
                                        strOrderId = foodQueue.get(0);
                                        strmainorderid = foodQueue.get(0);
                                        // The head is removed before printing. Only a failed send
                                        // puts its id back, and it goes to the tail.
                                        foodQueue.remove(0);
                                        if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                                            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                                                flagListclick = false;
                                                orderDetail();
                                            } else {
                                                mTvLable.setText("Please select printer in setting screen");
                                            }


                                        } else {

                                            // With printing off, the id already taken from the
                                            // queue is simply dropped and the baseline set to
                                            // MaxNum, so one queued id is dropped on each such
                                            // round.
                                            GlobalVar.setMyIntPref(mContext, "plistId", MaxNum);

                                        }
                                    } else {
                                        // With nothing queued, the highest id is printed once if
                                        // autoPrint and changeflag are both set. changeflag is
                                        // cleared here, and only the back control or a later round
                                        // with new orders sets it again.
                                        if (autoPrint && changeflag) {
                                            orderItems.clear();
                                            changeflag = false;
                                            // strmainorderid is the id orderDetail looks up, here
                                            // the highest id of this response.
                                            strmainorderid = strOrderId;

                                            if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                                                if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                                                    flagListclick = false;
                                                    orderDetail();
                                                } else {
                                                    mTvLable.setText("Please select printer in setting screen");
                                                }


                                            } else {

                                                GlobalVar.setMyIntPref(mContext, "plistId", MaxNum);

                                            }
                                        }
                                    }

                                }
                                // Table bookings print only when no food order waits and Foodflag
                                // is false. Once TableBooking sets Foodflag, later rounds skip it
                                // until a new table id clears the flag.
                                if (foodQueue.size() == 0 && !Foodflag) {
                                    TableBooking();
                                }
                            }


                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    } else {
                        // The message is the part after the first ':', for example "Error:Session
                        // expired" shows "Session expired". A body such as "anyType{}" has no ':'
                        // and shows the generic message.
                        if (!response.body().equals("")) {
                            String[] error = response.body().split(":");
                            if (error.length > 1) {
                                AppUtils.DisplayMessage(customDialog, error[1]);
                            } else {
                                AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                            }
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }

                    }
                } else {
                    /*code for unauthorized access*/
                    if (response.code() == 401) {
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
                                // CLEAR_TASK with NEW_TASK removes this and every other activity
                                // of the task, so back cannot return here after logout.
                                Intent intent = new Intent(CompleteOrderActivity.this, LoginActivity.class);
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
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                AppUtils.hideProgressDialog();
                // A timeout only shows the internet label. Other failures show their message in
                // the dialog.
                if (t instanceof SocketTimeoutException) {
                    txtInternetLabel.setVisibility(View.VISIBLE);

                } else {
                    t.printStackTrace();
                    AppUtils.DisplayMessage(customDialog, t.getMessage());
                }
            }
        });

    }

    public void TableBooking() {

        if (TablenewArray.size() > 0) {
            // strTablecustId is the id tableDetail looks up.
            strTablecustId = String.valueOf(TablenewArray.get(0));
            // The ring plays only when no food ring has played in this round, so one round never
            // rings twice.
            if (!Foodflag) {
                if (mp != null) {
                    mp.release();
                }
                mp = MediaPlayer.create(CompleteOrderActivity.this, R.raw.short_ring);

                if (timeofRing == 1) {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                    mp.setLooping(true);
                    mp.start();
                } else if (timeofRing == 0) {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                    mp.setLooping(false);
                    mp.start();
                } else {
                    ringTimer = new CountDownTimer(timeofRing, 1000) {
                        @Override
                        public void onTick(long l) {
                            mp.start();
                        }

                        @Override
                        public void onFinish() {
                            mp.stop();
                        }
                    }.start();
                }
            }

            // Set after ringing so later rounds do not ring or print tables again until a new
            // table id clears it.
            Foodflag = true;
            if (GlobalVar.getMyStringPref(mContext, "print").equals("true")) {
                // The maximum of the whole queue becomes the baseline before the head is removed,
                // so the next poll does not re-queue any of these ids.
                Integer max = Collections.max(TablenewArray);
                GlobalVar.setMyIntPref(mContext, "tablePlistId", max);
                TablenewArray.remove(0);
                tableDetail();

            } else {
                // With printing off, the head is dropped without a slip and the baseline still
                // advances.
                Integer max = Collections.max(TablenewArray);
                GlobalVar.setMyIntPref(mContext, "tablePlistId", max);
                TablenewArray.remove(0);
            }

        }

    }

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void connect() {
        BluetoothDevice device = null;
        try {
            // Only emptiness is checked; the device itself comes from the saved address below.
            if (mDeviceList == null || mDeviceList.size() == 0) return;
            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                // The printer is named by the address saved with it in kotprintadd ("name
                // \naddress"). An invalid address throws, and the outer catch shows its message in
                // the label.
                device = AppUtils.savedPrinter(mContext);
            } else {
                mTvLable.setText("Please select printer in setting screen");
                return;
            }
            // An unbonded printer is bonded first. If bonding throws, the attempt ends quietly
            // with no label change.
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                try {
                    createBond(device);
                } catch (Exception e) {
                    return;
                }
            }
            try {
                // An existing connection is reused; connect is called only when the connector
                // reports no connection.
                if (!mConnector.isConnected())
                    mConnector.connect(device);
            } catch (P25ConnectionException e) {
                e.printStackTrace();
                // Connection errors from the connector are shown as the label text.
                mTvLable.setText(e.getMessage());
            }

        } catch (Exception e) {
            mTvLable.setText(e.getMessage());
        }
    }

    private void createBond(BluetoothDevice device) throws Exception {
        // Calls createBond on the device through reflection. Any failure is logged and rethrown,
        // so connect can stop and connectPrinter can report it.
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
     * Builds the food-order receipt from the str* fields set by orderDetail or orderDetailComplete
     * plus the items in orderItems, then sends it. Separator lines are 31 characters wide. Any
     * exception, such as an amount that does not parse, ends the method without printing.
     */
    private void printFoodReceipt() {

        try {

            // Lower-cased once so later comparisons with "delivery" match whatever case the server
            // used; this text is also what gets printed.
            strDeliveryType = strDeliveryType.toLowerCase(Locale.ENGLISH);

            // Left padding that roughly centres the client name. The tests run in order and later
            // ones override earlier ones, so a name of 15 characters takes the == 15 value rather
            // than the >= 12 one, and a name of 8 takes the == 8 value.
            String strStore = "           ";
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 6) {
                strStore = "           ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 10) {
                strStore = "       ";
            }

            if (GlobalVar.getMyStringPref(mContext, "clientName").length() >= 12) {
                strStore = "        ";
                if (GlobalVar.getMyStringPref(mContext, "clientName").length() == 15) {
                    strStore = "      ";
                }

            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 21) {
                strStore = "   ";
            }

            if (GlobalVar.getMyStringPref(mContext, "clientName").length() == 8) {
                strStore = "          ";
            }

            // BILL is still non-null after a failed send, so the next receipt is appended to the
            // unsent text and both go out in one send.
            if (BILL == null) {
                BILL = "\n                   \n " + strStore + GlobalVar.getMyStringPref(mContext, "clientName") + "       \n           Food Order \n    " + strUpadateDate + "\n";
            } else {
                BILL = BILL + "\n\n              \n " + strStore + GlobalVar.getMyStringPref(mContext, "clientName") + "       \n           Food Order \n    " + strUpadateDate + "\n";
            }
            Spannable header = new SpannableString(BILL);
            header.setSpan(new RelativeSizeSpan(0.2f), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Tables have no total. For food the total is cut to its first 8 characters when
            // longer than 9, for example "$123456.00" becomes "$123456.", while "$12345.00" stays
            // whole.
            String TotalPrice = "";
            if (!strActionOrderTitle.equals("Table")) {
                TotalPrice = "$" + precision.format(Double.parseDouble(strNetAmount));
                if (TotalPrice.length() > 9) {
                    TotalPrice = TotalPrice.subSequence(0, 8).toString();
                }
            }


            // Types longer than 9 characters are cut to 8, while a 9-character type is kept whole.
            if (strDeliveryType.length() > 9) {
                strDeliveryType = strDeliveryType.subSequence(0, 8).toString();
            }

            // The padding puts the delivery time at the same column after an 8-letter or a
            // 6-letter type, such as "delivery" or "pickup". Other lengths get no padding.
            String space = "";

            if (strDeliveryType.length() == 8) {
                space = "                ";
            }
            if (strDeliveryType.length() == 6) {
                space = "                  ";
            }
            // Each label is padded so values start at a fixed column within the 31-character
            // width.
            BILL = header + "-----------Cust Info-----------\n";
            BILL = BILL + "Name            " + strName + "\n";
            BILL = BILL + "Mobile No       " + strMobile + "\n";
            BILL = BILL + "-------------------------------\n";
            BILL = BILL + "Order Id                " + strOrderNo + "\n";
            // Table slips show Pax in place of the delivery line and payment rows.
            if (strActionOrderTitle.equals("Table")) {
                BILL = BILL + "Pax                     " + strOrderType + "\n";
            } else {
                BILL = BILL + strDeliveryType + space + strTime + "\n";
                // The payment type of the order being printed, set by orderDetail or
                // orderDetailComplete.
                BILL = BILL + "Payment Type            " + strPaymentType + "\n";

                BILL = BILL + "*******************************\n";
            }


            // Per item: "qty X name", the price line, option lines, the note, and an underline.
            StringBuffer itemLines = new StringBuffer();
            for (int i = 0; i < orderItems.size(); i++) {

                String itemName = orderItems.get(i).getName();
                String qty = orderItems.get(i).getQty();
                String qtyandItem = qty + " X " + itemName;

                strNote = orderItems.get(i).getNote();
                String itemAmount = orderItems.get(i).getAmount();
                // The amount was already formatted by the detail method, for example "3.50". It is
                // parsed again and prefixed, giving "$3.50".
                String price = "$" + precision.format(Double.parseDouble(itemAmount));
                String lastprice = "                      " + price + "  \n";

                // SubItems is a JSON array string. Each entry carries description, ComboItemName,
                // HalfPizzaItemName, SubItemExtraCharge and rate.
                JSONArray subItems = new JSONArray(orderItems.get(i).getSubItem());
                StringBuffer sb = new StringBuffer();
                // These trackers start fresh for each item, so headings and combo names never
                // carry over from one item to the next.
                String prevSubHead = "";
                String halfPizzaCombo = "";
                String halfpizza = "";
                String combo = "";
                String skipHeading = "";

                for (int j = 0; j < subItems.length(); j++) {
                    JSONObject subItem = subItems.getJSONObject(j);
                    String subHead = "";
                    String subVLaue = "";

                    // An empty description gives an empty head and value; such an entry prints no
                    // option line below but can still write combo or half-pizza names.
                    if (subItem.get("description").toString().equals("")) {
                        subHead = "";
                        subVLaue = "";
                    } else {
                        // A non-empty description has the form "Head=Value"; text without '='
                        // is the head with an empty value.
                        String[] strsubitem = subItem.get("description").toString().split("=");
                        subHead = strsubitem[0];
                        subVLaue = strsubitem.length > 1 ? strsubitem[1] : "";
                    }

                    // Once a half-pizza name has been seen, combo and half-pizza header lines are
                    // written again only when their name changes. A repeat sets skipHeading to "1",
                    // which later leaves out the "*Head*" heading for that option.
                    if (!halfpizza.equals("")) {

                        if (combo.length() > 0) {
                            // Inside a combo, a new combo name is written once as its own line.
                            if (!combo.equals(subItem.get("ComboItemName").toString())) {
                                combo = subItem.get("ComboItemName").toString();
                                sb.append(combo);
                                sb.append("\n");
                            }
                            if (halfpizza.equals(subItem.get("HalfPizzaItemName").toString())) {

                                if (!halfPizzaCombo.equals(subItem.get("ComboItemName").toString())) {

                                    // A charge of exactly "0" prints the half-pizza name alone.
                                    // Any other text is appended with "$", for example "Large
                                    // $1.5".
                                    if (!subItem.get("SubItemExtraCharge").toString().equals("0")) {
                                        String itemrate = "$" + subItem.get("SubItemExtraCharge").toString();
                                        halfpizza = subItem.get("HalfPizzaItemName").toString();
                                        sb.append(halfpizza + "  " + itemrate);
                                        sb.append("\n");
                                    } else {
                                        halfpizza = subItem.get("HalfPizzaItemName").toString();
                                        sb.append(halfpizza);
                                        sb.append("\n");
                                    }

                                } else {
                                    skipHeading = "1";

                                }

                            } else {

                                if (!subItem.get("SubItemExtraCharge").toString().equals("0")) {
                                    String itemrate = "$" + subItem.get("SubItemExtraCharge").toString();
                                    halfpizza = subItem.get("HalfPizzaItemName").toString();
                                    sb.append(halfpizza + "  " + itemrate);
                                    sb.append("\n");

                                } else {
                                    halfpizza = subItem.get("HalfPizzaItemName").toString();
                                    sb.append(halfpizza);
                                    sb.append("\n");
                                }
                                skipHeading = "";
                            }
                        } else {
                            if (halfpizza.equals(subItem.get("HalfPizzaItemName").toString())) {
                                skipHeading = "1";

                            } else {
                                if (!subItem.get("SubItemExtraCharge").toString().equals("0")) {
                                    String itemrate = "$" + subItem.get("SubItemExtraCharge").toString();
                                    halfpizza = subItem.get("HalfPizzaItemName").toString();
                                    sb.append(halfpizza + "  " + itemrate);
                                    sb.append("\n");
                                } else {
                                    halfpizza = subItem.get("HalfPizzaItemName").toString();
                                    sb.append(halfpizza);
                                    sb.append("\n");
                                }
                                skipHeading = "";

                            }

                        }
                    } else {
                        // Before any half-pizza name is seen, a non-empty combo name and a
                        // non-empty half-pizza name are each written as a header line, and the
                        // combo name is also kept in halfPizzaCombo.
                        if (subItem.get("ComboItemName").toString().length() > 0) {
                            combo = subItem.get("ComboItemName").toString();
                            sb.append(combo);
                            sb.append("\n");
                            halfPizzaCombo = subItem.get("ComboItemName").toString();

                        }
                        if (subItem.get("HalfPizzaItemName").toString().length() > 0) {
                            if (!subItem.get("SubItemExtraCharge").toString().equals("0")) {
                                String itemrate = "$" + subItem.get("SubItemExtraCharge").toString();
                                halfpizza = subItem.get("HalfPizzaItemName").toString();
                                sb.append(halfpizza + "  " + itemrate);
                                sb.append("\n");
                            } else {
                                halfpizza = subItem.get("HalfPizzaItemName").toString();
                                sb.append(halfpizza);
                                sb.append("\n");
                            }

                        }

                    }
                    // An option prints as "*Head*" followed by a line with the value padded to 26
                    // columns and the rate, for example "*Size*" then "Large" padded to 26 then
                    // "$2.50". "Spicy" options print as "--Value--" with no heading. When the head
                    // repeats the previous one and skipHeading is "1", the heading is left out.
                    if (!prevSubHead.equals("")) {

                        if (!prevSubHead.equals(subHead)) {
                            String price1 = subItem.get("rate").toString();
                            if (price1.length() > 0) {
                                price1 = "$" + price1;

                            }
                            // A description of "" or "null" prints nothing for this option.
                            if (subItem.get("description").toString().equals("null") || subItem.get("description").toString().equals("")) {

                            } else {
                                if (subHead.equals("Spicy")) {
                                    // %-26s left-justifies the value in 26 columns and %n ends the
                                    // line, so rates line up in one column.
                                    sb.append(String.format("%-26s%s%n", "--" + subVLaue + "--", price1));
                                } else {
                                    sb.append("*");
                                    sb.append(subHead);
                                    sb.append("*\n");
                                    sb.append(String.format("%-26s%s%n", subVLaue, price1));
                                }
                            }


                        } else {
                            // Outside any combo or half pizza, a repeated head sets skipHeading, so
                            // consecutive options under one heading share a single heading line.
                            if (combo.equals("")) {
                                if (halfpizza.equals("")) {
                                    skipHeading = "1";
                                }

                            }
                            String price1 = subItem.get("rate").toString();
                            if (price1.length() > 0) {
                                price1 = "$" + price1;
                            }
                            if (subItem.get("description").toString().equals("null") || subItem.get("description").toString().equals("")) {

                            } else {
                                if (subHead.equals("Spicy")) {
                                    if (skipHeading.equals("")) {
                                        sb.append(String.format("%-26s%s%n", "--" + subVLaue + "--", price1));
                                    } else {
                                        sb.append(String.format("%-26s%s%n", subVLaue, price1));
                                    }
                                } else {
                                    if (skipHeading.equals("")) {
                                        sb.append("*");
                                        sb.append(subHead);
                                        sb.append("*\n");
                                        sb.append(String.format("%-26s%s%n", subVLaue, price1));
                                    } else {
                                        sb.append(String.format("%-26s%s%n", subVLaue, price1));
                                    }
                                }
                            }
                        }
                    } else {
                        String price1 = subItem.get("rate").toString();
                        if (price1.length() > 0) {
                            price1 = "$" + price1;
                        }
                        if (subItem.get("description").toString().equals("null") || subItem.get("description").toString().equals("")) {

                        } else {
                            if (subHead.equals("Spicy")) {
                                sb.append(String.format("%-26s%s%n", "--" + subVLaue + "--", price1));
                            } else {
                                sb.append("*");
                                sb.append(subHead);
                                sb.append("*\n");
                                sb.append(String.format("%-26s%s%n", subVLaue, price1));
                            }

                        }
                    }
                    // Heading comparisons always look at the option immediately before this one.
                    prevSubHead = subHead;

                }
                // The field is reused per item, so the prefix is added only when this item has a
                // note.
                if (strNote.length() > 0) {
                    strNote = "Note : " + strNote;
                }
                itemLines.append(qtyandItem);
                itemLines.append(" ");
                itemLines.append("\n");
                itemLines.append("  ");
                itemLines.append(lastprice);
                itemLines.append(sb.toString());
                itemLines.append(strNote);
                itemLines.append("\n");
                itemLines.append("_______________________________\n");

            }

            // Totals print only for food receipts. Each amount is reformatted, for example "5"
            // becomes "$5.00".
            if (!strActionOrderTitle.equals("Table")) {
                BILL = BILL + itemLines.toString() + "*******************************\n";

                BILL = BILL + "Sub Total:              $" + precision.format(Double.parseDouble(strSubTotal)) + "\n";
                BILL = BILL + "Discount:               $" + precision.format(Double.parseDouble(strDiscount)) + "\n";
                BILL = BILL + "Delivery Fee:           $" + precision.format(Double.parseDouble(strDEliveryCharge)) + "\n";
                BILL = BILL + "Extra Charge:           $" + precision.format(Double.parseDouble(strExtraCharge)) + "\n";
                BILL = BILL + "Total:                  " + TotalPrice + "\n";
            }
            // A loyalty comment of "" or the text "null" means there is no loyalty section.
            if (!strLoyaltyOrder.equals("") && !strLoyaltyOrder.equals("null")) {
                BILL = BILL + "------------Loyalty-------------\n";
                BILL = BILL + "Loyalty Discount:        " + strLoyaltyOrder + "\n";
            }

            if (strInstruction.length() > 0) {
                BILL = BILL + "-----------Instruction----------\n";
                // For delivery orders the instruction block ends with the address heading, so the
                // address printed below follows straight on.
                if (strDeliveryType.equals("delivery")) {
                    BILL = BILL + strInstruction + " \n--------Delivery Address-------- \n";
                } else {
                    BILL = BILL + strInstruction + " \n-------------------------------\n  \n";
                }

            }


            if (!strActionOrderTitle.equals("Table")) {

                // The address heading is added here only when no instruction block already wrote
                // it.
                if (strDeliveryType.equals("delivery")) {
                    if (strInstruction.length() <= 0) {
                        BILL = BILL + "--------Delivery Address--------\n";
                    }
                    BILL = BILL + strAdd + " \n -------------------------------\n";
                }

            }


            // Pickup orders with no instruction get a closing rule here instead.
            if ((strInstruction.equals("") && !strDeliveryType.equals("delivery"))) {
                BILL = BILL + "--------------------------------\n";
            }

            // OrderCount is inserted as-is, for example "3" gives "This is customer's 3 order".
            BILL = BILL + "This is customer's " + strCustOrder + " order\n\n";

            BILL = BILL + "           Thank you          ";
            BILL = BILL + "\n  \n \n";

            Log.d("Messa Print: ", BILL);


            // sendData clears BILL on success and continues with the next queued order.
            sendData(BILL);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reconnect path used after a failed send or connection, on the main thread. It sets connection
     * to "connect" so failures during it do not re-queue orders, and sets connectFlag so an order
     * looked up afterwards prints. It then rebuilds the connector and connects. On success a blank
     * test line is sent through Timeconsumingtask, and that send resumes the print queue.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    public void BluetoothConnect() {
        // Refreshes the field, which the failure paths and the scan dialog use to cancel
        // discovery.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        connection = "connect";
        connectFlag = true;

        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                // Bonded devices are appended so connectPrinter's non-empty check passes.
                Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                if (devices.size() > 0) {
                    for (BluetoothDevice device : devices) {
                        mDeviceList.add(device);
                    }
                } else {
                    // With no bonded devices the pairing dialog is shown, but the connector is
                    // still built; connectPrinter then returns early.
                    customDialog.setMessage("Please Paired Device");
                    customDialog.okButton.setText("OK");
                    customDialog.show();
                    customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()) {
                                    mBluetoothAdapter.enable();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mBluetoothAdapter.cancelDiscovery();
            }
        });

        mConnectingDlg = new ProgressDialog(this);
        mConnectingDlg.setMessage("Bluetooth Connecting...");
        mConnectingDlg.setCancelable(false);
        // Replaces the connector. A connection in progress on the old one no longer reports to
        // this screen.
        mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onStartConnecting() {
                mTvLable.setText("Bluetooth Connecting");
                mConnectingDlg.show();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onConnectionSuccess() {
                mTvLable.setText("Bluetooth Connect Success");
                mConnectingDlg.dismiss();
                // webMethod is set before the task is created because the task copies it at
                // construction.
                webMethod = "Connecting";
                new Timeconsumingtask().execute();

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onConnectionFailed(String error) {
                mTvLable.setText("Bluetooth Connection Failed");
                mConnectingDlg.dismiss();
                // A printer that is off ends the retry cycle with a dialog; nothing reconnects
                // until another send fails or the user prints again.
                if (error.equals("Connection failed read failed, socket might closed or timeout, read ret: -1")) {
                    try {
                        mProgressDlg.dismiss();
                        mConnectingDlg.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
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
                    // The disable and enable toggles both run 800 ms later in posting order,
                    // before the retry below at 3 s.
                    if (mTvLable.getText().toString().equals("Bluetooth Connection Failed")) {
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    if (mBluetoothAdapter.isEnabled()) {
                                        mBluetoothAdapter.disable();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 800);

                        (new Handler()).postDelayed(new Runnable() {
                            @SuppressLint("MissingPermission")
                            public void run() {
                                try {

                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    if (!mBluetoothAdapter.isEnabled()) {
                                        mBluetoothAdapter.enable();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 800);
                    }

                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                // The first four retries go through reconnect, which calls
                                // connect(). On the fifth, the count is reset and the connector
                                // connects directly to the stored device. Either way a test send
                                // follows.
                                if (tryCount >= 4) {
                                    tryCount = 0;

                                    // Returning here also skips the test send, so the retry cycle
                                    // stops.
                                    if (mDeviceList == null || mDeviceList.size() == 0) {
                                        return;
                                    } else {
                                        if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                                            BluetoothDevice device = AppUtils.savedPrinter(mContext);
                                            try {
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
                                    tryCount = tryCount + 1;
                                    reconnect();
                                }
                                // The test send goes through sendData. If the link is still broken
                                // it fails there and enters BluetoothConnect again, with tryCount
                                // carried over.
                                webMethod = "Connecting";
                                new Timeconsumingtask().execute();
                            } catch (Exception e) {
                                mTvLable.setText(e.getMessage());
                            }
                        }
                    }, 3000L);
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
                mTvLable.setText("Bluetooth Disconnected");
            }
        });

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // connectPrinter uses the connector built just above, so the listener's success path runs
        // the test send.
        connectPrinter();
    }

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void connectPrinter() {
        try {
            if (mDeviceList == null || mDeviceList.size() == 0) return;
            if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                BluetoothDevice device = AppUtils.savedPrinter(mContext);
                if (device.getBondState() == BluetoothDevice.BOND_NONE)
                    createBond(device);
                try {
                    if (!mConnector.isConnected())
                        mConnector.connect(device);

                } catch (P25ConnectionException e) {
                    e.printStackTrace();
                    mTvLable.setText(e.getMessage());
                }

            } else {
                mTvLable.setText("Please select printer in setting screen");
                return;
            }

        } catch (Exception e) {
            mTvLable.setText(e.getMessage());
        }
    }

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void sendData(String data) {
        try {

            // On success BILL is cleared so the next receipt starts fresh, and errmsg is set to
            // "null" so the queue continues below.
            mConnector.sendData(data);
            BILL = null;
            errmsg = "null";
        } catch (NullPointerException e) {
            errmsg = "xyz";
            mTvLable.setText("Bluetooth Connection Failed");
            try {

                AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);
                // autoPrint is set so the order looked up after the reconnect prints at once.
                autoPrint = true;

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
                try {
                    mBluetoothAdapter.cancelDiscovery();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // During a reconnect the failing send is the test line, so nothing is re-queued.
                // The id goes to the tail, for example ["105"] becomes ["105", "103"] when 103
                // fails.
                if (connection.equals("")) {
                    foodQueue.add(strOrderNo);
                }

                AppUtils.hideProgressDialog();
                BluetoothConnect();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            errmsg = e.getMessage();
            mTvLable.setText(e.getMessage());
            // A "Broken pipe" message asks for a printer restart. The OK button then disconnects
            // and reconnects, and nothing is re-queued on this path.
            if (e.getMessage().equals("Broken pipe")) {
                customDialog.setMessage("Please Restart Printer");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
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
                        } catch (P25ConnectionException ex) {
                            ex.printStackTrace();
                            mTvLable.setText(ex.getMessage());
                        }

                        mBluetoothAdapter.cancelDiscovery();

                        BluetoothConnect();

                    }
                });
            } else {
                // Any other send exception takes the same path as the null pointer case.
                mTvLable.setText("Bluetooth Connection Failed");
                try {
                    AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);
                    autoPrint = true;
                    if (mBluetoothAdapter != null) {
                        if (mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException ex) {
                        ex.printStackTrace();
                    }

                    mBluetoothAdapter.cancelDiscovery();
                    if (connection.equals("")) {
                        foodQueue.add(strOrderNo);
                    }

                    AppUtils.hideProgressDialog();
                    BluetoothConnect();

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        }

        // Only a successful send continues the queue: its head is printed next, as the poll
        // prints it, whether or not a list row was clicked since.
        if (errmsg.equals("null")) {
            if (foodQueue.size() > 0) {
                // Cleared before the lookup so that the next receipt is built only from values
                // orderDetail sets.
                strTime = "";
                strDeliveryType = "";
                strOrderNo = "";
                strNetAmount = "";
                autoPrint = true;
                strmainorderid = foodQueue.get(0);
                try {
                    foodQueue.remove(0);
                    orderDetail();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // With the food queue empty the state returns to list-click mode, which ends the
                // reconnect cycle's no-re-queue rule, and then the table queue starts.
                flagListclick = true;
                connectFlag = false;
                connection = "";
                // Table slips print only after the food queue has drained.
                if (TablenewArray.size() > 0) {
                    strTablecustId = String.valueOf(TablenewArray.get(0));
                    TablenewArray.remove(0);
                    tableDetail();
                }

            }
        }


    }

    private void updateLabel() {
        // Writes myCalendar's date into whichever field opened the picker, for example month 3,
        // day 5 shows as "03/05/…" for "US" and "05/03/…" otherwise.
        try {
            String myFormat;
            if (Country.equals("US")) {
                myFormat = "MM/dd/yyyy";
            } else {
                myFormat = "dd/MM/yyyy";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            // strSelectDate is set by onClick just before the picker opens; any value other than
            // "fromdate" writes the To field.
            if (strSelectDate.equals("fromdate")) {
                mEvSearchFromDate.setText(sdf.format(myCalendar.getTime()));
            } else {
                mEvSearchToDate.setText(sdf.format(myCalendar.getTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // All three parts go into the shared calendar before the label update, so the date
            // shown is the one just picked.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();

        }

    };

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void sendDataTable(String data) {
        try {
            // The marker is set before the send, so only a thrown exception below changes it from
            // "null".
            BILL = null;
            TableErrorMsg = "null";
            mConnector.sendData(data);
        } catch (NullPointerException e) {
            TableErrorMsg = "xyz";
            mTvLable.setText("Bluetooth Connection Failed");
            try {

                // Keeps the failing id as the current booking for when printing resumes.
                strTablecustId = strOrderNo;
                if (mBluetoothAdapter != null) {
                    if (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                }
                try {
                    mConnector.disconnect();
                } catch (P25ConnectionException ex) {

                    ex.printStackTrace();
                    mTvLable.setText(ex.getMessage());
                }
                try {

                    mBluetoothAdapter.cancelDiscovery();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (connection.equals("")) {
                    // strOrderNo must be numeric here; a parse error is caught by the surrounding
                    // catch and the reconnect below it is skipped.
                    TablenewArray.add(Integer.parseInt(strOrderNo));
                }

                BluetoothConnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            TableErrorMsg = e.getMessage();
            mTvLable.setText(e.getMessage());
            // A "Broken pipe" message asks for a printer restart, and OK reconnects without
            // re-queuing.
            if (e.getMessage().equals("Broken pipe")) {
                customDialog.setMessage("Please Restart Printer");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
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
                        } catch (P25ConnectionException ex) {
                            ex.printStackTrace();
                        }

                        try {
                            mBluetoothAdapter.cancelDiscovery();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        BluetoothConnect();

                    }
                });
            } else {
                mTvLable.setText("Bluetooth Connection Failed");
                try {
                    strTablecustId = strOrderNo;
                    if (mBluetoothAdapter != null) {
                        if (mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        mBluetoothAdapter.cancelDiscovery();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (connection.equals("")) {
                        TablenewArray.add(Integer.parseInt(strOrderNo));
                    }

                    BluetoothConnect();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (TableErrorMsg.equals("null")) {
            // Raises the table baseline only upward, for example from 7 to 9, never from 9 down to
            // 7.
            if (GlobalVar.getMyIntPref(mContext, "tablePlistId") < Integer.parseInt(strOrderNo)) {
                GlobalVar.setMyIntPref(mContext, "tablePlistId", Integer.parseInt(strOrderNo));
            }
            if (TablenewArray.size() > 0) {
                strTime = "";
                strDeliveryType = "";
                strOrderNo = "";
                strNetAmount = "";
                if (!flagListclick) {
                    strTablecustId = String.valueOf(TablenewArray.get(0));
                }

                // The next queued id is taken whichever way the current slip was started.
                strTablecustId = String.valueOf(TablenewArray.get(0));
                try {
                    TablenewArray.remove(0);
                    tableDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Builds the table booking slip from the fields set by tableDetail or by the list click, then
     * sends it. It uses the same store-name padding as printFoodReceipt without the 15-character
     * case, and BILL always starts fresh here.
     */
    private void printTextTable() {

        try {
            // The same length bands pick the padding as in printFoodReceipt, without the
            // 15-character case, so a 15-character name takes the >= 12 value.
            String strStore = "           ";
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 6) {
                strStore = "           ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 10) {
                strStore = "       ";
            }

            if (GlobalVar.getMyStringPref(mContext, "clientName").length() >= 12) {
                strStore = "        ";
            }
            if (GlobalVar.getMyStringPref(mContext, "clientName").length() > 21) {
                strStore = "   ";
            }

            if (GlobalVar.getMyStringPref(mContext, "clientName").length() == 8) {
                strStore = "          ";
            }

            BILL = "\n\n              \n " + strStore + GlobalVar.getMyStringPref(mContext, "clientName") + "       \n          Table Order \n     " + strUpadateDate + "\n";
            Spannable header = new SpannableString(BILL);
            header.setSpan(new RelativeSizeSpan(0.2f), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            BILL = header + "-----------Cust Info-----------\n";
            BILL = BILL + "Name            " + strName + "\n";
            BILL = BILL + "Mobile No       " + strMobile + "\n";
            BILL = BILL + "--------------------------------\n";
            // For tables strOrderNo holds the booking's TableId.
            BILL = BILL + "Order Id                " + strOrderNo + "\n";
            BILL = BILL + "Pax                     " + strOrderType + "\n";
            BILL = BILL + "Date        " + strOrderDate + "\n";

            // Only instructions longer than one character print, so a single "." is skipped and
            // only the closing rule appears.
            if (strInstruction != null && strInstruction.length() > 1) {
                BILL = BILL + "-----------Instruction----------\n";
                BILL = BILL + strInstruction + " \n-------------------------------\n  \n";

            } else {
                BILL = BILL + "-------------------------------\n ";
            }

            BILL = BILL + "           Thank you          ";
            BILL = BILL + "\n  \n \n";

            Log.d("Messa Print Table: ", BILL);
            // sendDataTable continues with the next queued booking after a successful send.
            sendDataTable(BILL);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("MissingPermission")
    private void reconnect() {
        connect();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Closing the panel also sets changeflag, which lets the next poll print its highest
            // new id once more if autoPrint is still set.
            case R.id.iv_back:
                mLrActionOrder.setVisibility(View.GONE);
                changeflag = true;
                break;
            case R.id.ev_home_serach_fromdate:
                strSelectDate = "fromdate";
                // The picker opens at the shared calendar's date, and the date listener writes the
                // result back into the field named by strSelectDate.
                new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.ev_home_serach_todate:
                strSelectDate = "todate";
                new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.btn_close:
                // The current label text is saved so onResume can show it the next time this
                // screen opens.
                GlobalVar.setLastScreen("Complete");
                GlobalVar.setError(mTvLable.getText().toString());
                finish();
                break;

            case R.id.tv_Clear:
                // Clears the payment filter, the total and the dates, then reloads with empty
                // dates. Resetting both spinners to "Select" does not load by itself.
                isPaid = "";
                arrayOrder.clear();
                sum = 0;
                spinDay.setSelection(0);
                spinPayment.setSelection(0);
                mEvSearchFromDate.setText("");
                mEvSearchToDate.setText("");
                strOrderStatus = "Ready By";
                mLrActionOrder.setVisibility(View.GONE);
                arrayOrder.clear();
                api_getCompleteOrder();
                break;

            case R.id.tv_filter:
                // sum is reset so the total shown counts only rows from this load.
                arrayOrder.clear();
                sum = 0;
                spinDay.setSelection(0);

                // Both dates are required; api_getCompleteOrder sends them as typed or converted
                // according to Country.
                if (mEvSearchFromDate.getText().toString().length() > 0 && mEvSearchToDate.getText().toString().length() > 0) {
                    mLrActionOrder.setVisibility(View.GONE);
                    api_getCompleteOrder();
                } else {
                    customDialog.setMessage("Please select date");
                    customDialog.show();
                    customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                        }
                    });
                }

                break;
            case R.id.tv_reject_pending:
                try {
                    // Deleting needs the user's password. Submit rejects an empty entry, then
                    // clears the field after reading it and validates it with the server.
                    customDialogPwd.setMessage("Please enter password for delete this order");
                    customDialogPwd.show();

                    customDialogPwd.submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            strValidPwd = customDialogPwd.passwordEditText.getText().toString();
                            if (TextUtils.isEmpty(strValidPwd)) {
                                customDialogPwd.passwordEditText.setError("Please Enter Valid Password");
                                customDialogPwd.passwordEditText.requestFocus();
                            } else {
                                customDialogPwd.passwordEditText.setText("");
                                api_validatePassword();
                                customDialogPwd.dismiss();

                            }
                        }
                    });

                    customDialogPwd.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel hides the keyboard before closing so it does not stay on
                            // screen.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            imm.hideSoftInputFromWindow(customDialogPwd.passwordEditText.getWindowToken(),
                                    0);
                            customDialogPwd.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            case R.id.tv_print_pending:
                // Reprints the order last opened from the list, using the fields and items that
                // the click loaded.
                printPending();
                break;
            default:
                break;
        }
    }

    private void printPending() {
        // After 1.6 s, tables connect and print through a PrintTable task, while food receipts
        // connect and print straight away on the main thread.
        AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);
        (new Handler()).postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            public void run() {
                try {
                    if (GlobalVar.getMyStringPref(mContext, "pairedprinterpostionkot").length() > 0) {
                        if (strActionOrderTitle.equals("Table")) {
                            AppUtils.hideProgressDialog();
                            connect();
                            webMethod = "PrintTable";
                            new Timeconsumingtask().execute();
                        } else {
                            AppUtils.hideProgressDialog();
                            // BILL is cleared so the reprint is not appended to text left from an
                            // earlier failed send.
                            BILL = null;
                            connect();
                            // printFoodReceipt reads the fields and orderItems last set by
                            // orderDetailComplete or by a queued print.
                            printFoodReceipt();
                        }
                    } else {
                        AppUtils.hideProgressDialog();
                        mTvLable.setText("Please select printer in setting screen");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1600L);



    }

    private void api_validatePassword() {
        // Checks the entered password with the server. A body of exactly "success" deletes the
        // selected order or booking, and any other body that is not an error reports a wrong
        // password.
        AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);

        HashMap<String, String> map = new HashMap<>();
        map.put("cUserId", GlobalVar.getMyStringPref(this, "userID"));
        map.put("Password", strValidPwd);
        Call<String> call = RetrofitRestClient
                .getInstance().resClientAdminValidatePassword(map, GlobalVar.getMyStringPref(this, "auth"));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<String>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                        if (response.body().equals("success")) {
                            // strSelectOrderName comes from the clicked row's type. Only "Food
                            // Order" and "Table" delete; any other type does nothing.
                            if (strSelectOrderName.equals("Food Order")) {
                                api_adminDeleteOrder();
                            } else if (strSelectOrderName.equals("Table")) {
                                api_adminDeleteTable();
                            }
                        } else {
                            customDialog.setMessage("Password is wrong");
                            customDialog.show();
                            customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        if (!response.body().equals("")) {
                            // Error bodies show the text after the first ':', or the generic
                            // message when there is none.
                            String[] error = response.body().split(":");
                            if (error.length > 1) {
                                AppUtils.DisplayMessage(customDialog, error[1]);
                            } else {
                                AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                            }
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }

                    }
                } else {
                    /*code for unauthorized access*/
                    if (response.code() == 401) {
                        customDialog.setMessage("Unauthorized access");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopRepeatingTask();
                                GlobalVar.setBackgroundCall("false");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "login", "false");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientId", "");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientName", "");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientType", "");
                                Intent intent = new Intent(CompleteOrderActivity.this, LoginActivity.class);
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

    private void api_adminDeleteOrder() {
        {
            AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);
            HashMap<String, String> map = new HashMap<>();
            map.put("cUserId", GlobalVar.getMyStringPref(this, "userID"));
            map.put("FoodOrderId", strmainorderid);
            Call<String> call = RetrofitRestClient
                    .getInstance().resClientAdminDeleteFoodOrder(map, GlobalVar.getMyStringPref(this, "auth"));
            if (call == null) {
                return;
            }
            call.enqueue(new Callback<String>() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    AppUtils.hideProgressDialog();
                    if (response.isSuccessful()) {
                        if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {

                            if (response.body().equals("success")) {
                                mLrActionOrder.setVisibility(View.GONE);
                                customDialog.setMessage("Order Id " + strmainorderid + " is Delete");
                                customDialog.show();
                                // strOrderStatus takes strOrdername before the reload.
                                strOrderStatus = strOrdername;
                                arrayOrder.clear();
                                // The list is cleared and reloaded with the current filters so the
                                // deleted row disappears.
                                api_getCompleteOrder();
                                customDialog.show();
                                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mLrActionOrder.setVisibility(View.GONE);
                                        customDialog.dismiss();
                                    }
                                });
                            }


                        } else {
                            if (!response.body().equals("")) {
                                String[] error = response.body().split(":");
                                if (error.length > 1) {
                                    AppUtils.DisplayMessage(customDialog, error[1]);
                                } else {
                                    AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                                }
                            } else {
                                AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                            }

                        }
                    } else {
                        /*code for unauthorized access*/
                        if (response.code() == 401) {
                            customDialog.setMessage("Unauthorized access");
                            customDialog.okButton.setText("OK");
                            customDialog.show();
                            customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    stopRepeatingTask();
                                    GlobalVar.setBackgroundCall("false");
                                    GlobalVar.setMyStringPref(CompleteOrderActivity.this, "login", "false");
                                    GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientId", "");
                                    GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientName", "");
                                    GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientType", "");
                                    Intent intent = new Intent(CompleteOrderActivity.this, LoginActivity.class);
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
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    AppUtils.hideProgressDialog();
                    // A timeout only shows the internet label; other failures show their message.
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

    private void api_adminDeleteTable() {
        // Deletes the booking strmainorderid. The id is sent under the "FoodOrderId" key, as for
        // food orders, and success reloads the completed list.
        AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("cUserId", GlobalVar.getMyStringPref(this, "userID"));
        map.put("FoodOrderId", strmainorderid);
        Call<String> call = RetrofitRestClient
                .getInstance().resClientAdminDeleteTableBooking(map, GlobalVar.getMyStringPref(this, "auth"));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<String>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {

                        if (response.body().equals("success")) {
                            mLrActionOrder.setVisibility(View.GONE);
                            customDialog.setMessage("Order Id " + strmainorderid + " is Delete");
                            customDialog.show();
                            // Same follow-up as a food deletion: the status is copied and the list
                            // is cleared and reloaded.
                            strOrderStatus = strOrdername;
                            arrayOrder.clear();
                            api_getCompleteOrder();
                            customDialog.show();

                            customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mLrActionOrder.setVisibility(View.GONE);
                                    customDialog.dismiss();

                                }
                            });
                        }


                    } else {
                        if (!response.body().equals("")) {
                            String[] error = response.body().split(":");
                            if (error.length > 1) {
                                AppUtils.DisplayMessage(customDialog, error[1]);
                            } else {
                                AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                            }
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }

                    }
                } else {
                    /*code for unauthorized access*/
                    if (response.code() == 401) {
                        customDialog.setMessage("Unauthorized access");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopRepeatingTask();
                                GlobalVar.setBackgroundCall("false");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "login", "false");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientId", "");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientName", "");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientType", "");
                                Intent intent = new Intent(CompleteOrderActivity.this, LoginActivity.class);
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
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                AppUtils.hideProgressDialog();
                // A timeout only shows the internet label; other failures show their message.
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
     * Runs the step named by webMethod when it was created in two halves: "OnProcess" in
     * doInBackground after a 500 ms pause, then "OnPost" on the main thread. Cancelling the
     * progress HUD cancels the task.
     */
    @SuppressLint("StaticFieldLeak")
    private class Timeconsumingtask extends AsyncTask<Void, String, Void> implements DialogInterface.OnCancelListener {
        /**
         * Shown in onPreExecute with this task as its cancel listener, and dismissed in
         * onPostExecute or onCancel.
         */
        ProgressHUD mProgressHUD;
        /**
         * The step this task was started for; webMethod may name another task's step by the time
         * this one runs.
         */
        private final String step = webMethod;

        @Override
        protected void onPreExecute() {
            try {
                // Each step sets GlobalVar's timeout to 80 before the progress HUD appears.
                GlobalVar.setTimeout(80);
                mProgressHUD = ProgressHUD.show(mContext, "Connecting", true, true, this);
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
                publishProgress("Loading...");
                // A 500 ms pause before the step runs; a cancel during it interrupts the sleep,
                // which is caught below.
                Thread.sleep(500);
                // Each step name runs its "OnProcess" half on the worker thread; an unknown name
                // does nothing in either half.
                switch (step) {
                    case "Connecting":
                        WS_PrinterConnecting("OnProcess");
                        break;
                    case "PrintDevice":
                        WS_PrintDevice("OnProcess");
                        break;
                    case "PrintTable":
                        WS_PrintTable("OnProcess");
                        break;

                }
                publishProgress("Done");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // The "OnPost" half runs on the main thread, where the print methods write to
                // views and send.
                switch (step) {
                    case "Connecting":
                        WS_PrinterConnecting("OnPost");
                        break;
                    case "PrintDevice":
                        WS_PrintDevice("OnPost");
                        break;
                    case "PrintTable":
                        WS_PrintTable("OnPost");
                        break;

                }
                // The HUD is dismissed whether the step succeeds or throws.
                mProgressHUD.dismiss();
            } catch (Exception e) {
                mProgressHUD.dismiss();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) interrupts the worker. AsyncTask then calls onCancelled instead of
            // onPostExecute, so the "OnPost" half never runs for a cancelled task.
            cancel(true);
            try {
                mProgressHUD.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * "OnProcess" connects on the worker thread; any other value builds and sends the food
     * receipt.
     */
    public void WS_PrintDevice(String result) {
        try {

            if (result.equals("OnProcess")) {
                connect();
            } else {
                printFoodReceipt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "OnProcess" runs on the worker thread and gives the connection that its callers started on
     * the main thread 1.5 s; any other value sends the test line.
     */
    public void WS_PrinterConnecting(String result) {
        try {

            if (result.equals("OnProcess")) {
                Thread.sleep(1500);
            } else {
                // A blank test line; if it goes through, sendData continues with the next queued
                // order.
                sendData("   \n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Running total of food NetAmount values in one complete-order load, shown as the profit
     * amount and then reset.
     */
    private double sum = 0;

    private void api_getCompleteOrder() {
        // Fetches completed orders for the date and payment filters, rebuilds the complete caches
        // and arrayOrder, and shows the list with the food total.
        GlobalVar.RemoveCompleteOrder();
        GlobalVar.RemoveCompleteTable();
        orderItems.clear();
        String strFromDate = "", strToDate = "";
        String createFromdate = "";
        String createTodate = "";
        try {
            // Non-US dates are passed through AppUtils.ConvertDateToMM before sending; US dates
            // are sent as typed.
            if (!Country.equals("US")) {
                createFromdate = AppUtils.ConvertDateToMM(mEvSearchFromDate.getText().toString());
                createTodate = AppUtils.ConvertDateToMM(mEvSearchToDate.getText().toString());
                strFromDate = createFromdate;
                strToDate = createTodate;
            } else {
                createFromdate = mEvSearchFromDate.getText().toString();
                createTodate = mEvSearchToDate.getText().toString();
                strFromDate = createFromdate;
                strToDate = createTodate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A conversion that returns null, such as for an empty field, is sent as an empty date.
        if (strFromDate == null) {
            strFromDate = "";
        }
        if (strToDate == null) {
            strToDate = "";
        }

        AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);

        HashMap<String, String> map = new HashMap<>();
        map.put("cUserId", GlobalVar.getMyStringPref(this, "userID"));
        map.put("LocationId", GlobalVar.getMyStringPref(this, "locationId"));
        map.put("ClientId", GlobalVar.getMyStringPref(this, "clientId"));
        map.put("Orderstatus", "Complete");
        // isPaid is "" for no filter, "false" for Cash and "true" for Credit, set by
        // spinnerPaymentType.
        map.put("isPaid", isPaid);
        map.put("FromDate", strFromDate);
        map.put("ToDate", strToDate);
        map.put("DeliveryType", "");
        Call<String> call = RetrofitRestClient
                .getInstance().resClientAdminGetAllFoodOrderDetailNewWithComboItem(map, GlobalVar.getMyStringPref(this, "auth"));
        Log.d("mytag", "call request::" + call.request());
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<String>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Cleared again when the response arrives, so only this response's rows are
                // listed.
                arrayOrder.clear();
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                        try {
                            // The dialog stays up while parsing and is hidden in each outcome
                            // below.
                            AppUtils.showProgressDialog(CompleteOrderActivity.this, "Please Wait...", false);

                            JSONArray jsonarray = new JSONArray(response.body());

                            if (jsonarray.length() > 0) {
                                // This local shadows the field of the same name; the loop keeps
                                // only the last element's onlineOrder.
                                String orderarray = "";
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                                    orderarray = jsonObject.get("onlineOrder").toString();

                                }
                                if (orderarray.length() > 0) {
                                    JSONArray jsonarray1 = new JSONArray(orderarray);
                                    for (int i = 0; i < jsonarray1.length(); i++) {
                                        JSONObject jsonObject = jsonarray1.getJSONObject(i);
                                        OrderViewItem item = new OrderViewItem();
                                        String tableBooking = jsonObject.get("tableBooking").toString();
                                        item.setType(jsonObject.get("type").toString());
                                        if (tableBooking.equals("null")) {
                                            // Food rows add their rounded NetAmount, for example
                                            // 12.5 and 7.25 give 19.75, shown as "$19.75".
                                            sum = sum + AppUtils.roundTwoDecimals(Double.parseDouble(jsonObject.get("NetAmount").toString()));
                                            item.setFoodOrderId(jsonObject.get("FoodOrderId").toString());
                                            item.setDeliveryType(jsonObject.get("DeliveryType").toString());
                                            item.setLastOrderDate(jsonObject.get("OrderDate").toString());
                                            item.setLastUpdateDate(jsonObject.get("LastUpdatedOn").toString());
                                            item.setOrderDate(jsonObject.get("OrderDate").toString());
                                            item.setDeliveryTime(jsonObject.get("DeliveryTime").toString());
                                            item.setOrderStatus(jsonObject.get("OrderStatus").toString());
                                            item.setName(jsonObject.get("Name").toString());
                                            item.setMobileNo(jsonObject.get("MobileNo").toString());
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
                                            arrayOrder.add(item);
                                            // Cached for orderDetailComplete, which fills the
                                            // panel by FoodOrderId after a row click.
                                            JSONObject order = new JSONObject(jsonObject.getString("OrderDetail"));
                                            completeOrder = new CompleteOrder();
                                            completeOrder.setOrderDate(order.get("OrderDate").toString());
                                            completeOrder.setDeliveryTime(order.get("DeliveryTime").toString());
                                            completeOrder.setLastUpdatedOn(order.get("LastUpdatedOn").toString());
                                            completeOrder.setDeliveryType(order.get("DeliveryType").toString());
                                            completeOrder.setFoodOrderId(order.get("FoodOrderId").toString());
                                            completeOrder.setName(order.get("Name").toString());
                                            completeOrder.setMobileNo(order.get("MobileNo").toString());
                                            completeOrder.setEmail(order.get("email").toString());
                                            completeOrder.setNetAmount(order.get("NetAmount").toString());
                                            completeOrder.setLandmark(order.get("Landmark").toString());
                                            completeOrder.setDiscount(order.get("Discount").toString());
                                            completeOrder.setDeliveryCharge(order.get("DeliveryCharge").toString());
                                            completeOrder.setExtraCharge(order.get("ExtraCharge").toString());
                                            completeOrder.setSubTotal(order.get("SubTotal").toString());
                                            completeOrder.setLoyaltyComment(order.get("LoyaltyComment").toString());
                                            completeOrder.setInstruction(order.get("Instruction").toString());
                                            completeOrder.setComment(order.get("Comment").toString());
                                            completeOrder.setAddress1(order.get("Address1").toString());
                                            completeOrder.setAddress2(order.get("Address2").toString());
                                            completeOrder.setCity(order.get("City").toString());
                                            completeOrder.setPinCode(order.get("PinCode").toString());
                                            completeOrder.setIsPaid(order.get("IsPaid").toString());
                                            completeOrder.setPayhmentType(order.get("PayhmentType").toString());
                                            completeOrder.setOrderCount(order.get("OrderCount").toString());
                                            completeOrder.setOrderdetail(order.get("orderdetail").toString());
                                            GlobalVar.AddCompleteOrder(completeOrder);

                                        } else {
                                            JSONArray jsonarray2 = new JSONArray(tableBooking);
                                            // This clears TablenewArray, the same list the poll
                                            // uses as its table print queue.
                                            TablenewArray.clear();
                                            for (int j = 0; j < jsonarray2.length(); j++) {
                                                JSONObject jsonObject2 = jsonarray2.getJSONObject(j);
                                                OrderViewItem item1 = new OrderViewItem();
                                                item1.setFoodOrderId(jsonObject2.get("TableId").toString());
                                                item1.setLastUpdateDate(jsonObject2.get("LastUpdatedOn").toString());
                                                item1.setOrderDate(jsonObject2.get("BookingDate").toString());
                                                item1.setBookingTime(jsonObject2.get("BookingTime").toString());
                                                item1.setPax(jsonObject2.get("Pax").toString());
                                                item1.setName(jsonObject2.get("FirstName").toString() + " " + jsonObject2.get("LastName").toString());
                                                item1.setMobileNo(jsonObject2.get("ContactNo").toString());
                                                item1.setEmail(jsonObject2.get("Email").toString());
                                                item1.setOrderStatus(jsonObject2.get("Status").toString());
                                                item1.setNetAmount("0");
                                                // The type is forced to "Table" so a click on this
                                                // row takes the table branch of the click handler.
                                                item1.setType("Table");
                                                arrayOrder.add(item1);
                                                completeTable = new CompleteTable();

                                                completeTable.setTableId(jsonObject2.getString("TableId"));
                                                completeTable.setBookingDate(jsonObject2.getString("BookingDate"));
                                                completeTable.setBookingTime(jsonObject2.getString("BookingTime"));
                                                completeTable.setPax(jsonObject2.getString("Pax"));
                                                completeTable.setFirstName(jsonObject2.getString("FirstName"));
                                                completeTable.setLastName(jsonObject2.getString("LastName"));
                                                completeTable.setContactNo(jsonObject2.getString("ContactNo"));
                                                completeTable.setEmail(jsonObject2.getString("Email"));
                                                completeTable.setStatus(jsonObject2.getString("Status"));
                                                completeTable.setInstruction(jsonObject2.getString("instruction"));
                                                completeTable.setLastUpdatedOn(jsonObject2.getString("LastUpdatedOn"));
                                                GlobalVar.AddCompleteTable(completeTable);
                                            }
                                        }
                                    }
                                }
                                // A new adapter is built over arrayOrder, so list positions match
                                // the indexes the click handler uses.
                                if (arrayOrder.size() > 0) {
                                    AppUtils.hideProgressDialog();
                                    mTvProAmount.setText("$" + precision.format(AppUtils.roundTwoDecimals(sum)));

                                    adapter = new Popupadapter(CompleteOrderActivity.this, R.layout.list_raw_popup, arrayOrder);
                                    adapter.notifyDataSetChanged();
                                    mLvPending.setAdapter(adapter);
                                    mLvPending.setVisibility(View.VISIBLE);
                                    mRlRoated.setVisibility(View.GONE);
                                    // Reset after display so the next load starts from zero.
                                    sum = 0;
                                } else {
                                    AppUtils.hideProgressDialog();
                                    // No rows: the total shows "$0" and the placeholder replaces
                                    // the list.
                                    mTvProAmount.setText("$" + String.valueOf(0));
                                    mRlRoated.setVisibility(View.VISIBLE);
                                    mLvPending.setVisibility(View.GONE);
                                }


                            }
                        } catch (JSONException e) {
                            AppUtils.hideProgressDialog();
                            e.printStackTrace();
                        }
                    } else {
                        if (!response.body().equals("")) {
                            String[] error = response.body().split(":");
                            if (error.length > 1) {
                                AppUtils.DisplayMessage(customDialog, error[1]);
                                Log.d("mytag", "emsg::" + error[1]);
                            } else {
                                AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                            }
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }

                    }
                } else {
                    /*code for unauthorized access*/
                    if (response.code() == 401) {
                        customDialog.setMessage("Unauthorized access");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopRepeatingTask();
                                GlobalVar.setBackgroundCall("false");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "login", "false");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientId", "");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientName", "");
                                GlobalVar.setMyStringPref(CompleteOrderActivity.this, "clientType", "");
                                Intent intent = new Intent(CompleteOrderActivity.this, LoginActivity.class);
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
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                AppUtils.hideProgressDialog();

                if (t instanceof SocketTimeoutException) {
                    txtInternetLabel.setVisibility(View.VISIBLE);

                } else {
                    t.printStackTrace();
                    Log.d("mytag", "in exception:" + t.getLocalizedMessage());
                    // Failures other than a timeout show a fixed message, while the error is only
                    // logged.
                    AppUtils.DisplayMessage(customDialog, "Something went Wrong");
                }
            }
        });
    }

    /**
     * "OnProcess" connects on the worker thread; any other value builds and sends the table slip.
     */
    public void WS_PrintTable(String result) {
        try {

            if (result.equals("OnProcess")) {
                connect();
            } else {
                printTextTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the receipt fields for strmainorderid from the pending cache of the last poll, and
     * rebuilds orderItems from that order's item JSON. If several cached entries match, the last one
     * wins; an id not in the cache is neither shown nor printed.
     */
    public void orderDetail() {

        try {

            if (GlobalVar.getOrder().size() > 0) {
                boolean found = false;
                for (int i = 0; i < GlobalVar.getOrder().size(); i++) {
                    if (GlobalVar.getOrder().get(i).getFoodOrderId().equals(strmainorderid)) {
                        found = true;
                        orderItems.clear();
                        // Date and delivery time are joined for the date line; strTime keeps the
                        // time alone for the receipt's delivery line.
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
                        // The address parts are joined and doubled commas collapsed. For example
                        // Address1 "A", empty Address2 and Landmark, City "C" and PinCode "P" give
                        // "A ,,C P", which becomes "A,C P".
                        strAdd = GlobalVar.getOrder().get(i).getAddress1() + " "
                                + GlobalVar.getOrder().get(i).getAddress2() + ","
                                + GlobalVar.getOrder().get(i).getLandmark() + ","
                                + GlobalVar.getOrder().get(i).getCity() + " "
                                + GlobalVar.getOrder().get(i).getPinCode();
                        strAdd = strAdd.replaceAll(" ,,", ",");
                        strAdd = strAdd.replaceAll(",,", ",");
                        strPaymentType = GlobalVar.getOrder().get(i).getPayhmentType();
                        strCustOrder = GlobalVar.getOrder().get(i).getOrderCount();

                        // The matching order's item JSON is stored in GlobalVar and parsed just
                        // below.
                        GlobalVar.setOrderDetailArr(GlobalVar.getOrder().get(i).getOrderdetail());


                    }
                }
                if (!found) {
                    return;
                }

                try {
                    // Items are rebuilt from the stored JSON; an empty amount becomes "0.00" and
                    // "4" becomes "4.00". A parse error stops the loop, and the order prints with
                    // the items read so far.
                    JSONArray jsonarray = new JSONArray(GlobalVar.getOrderDetailArr());
                    for (int j = 0; j < jsonarray.length(); j++) {
                        JSONObject jsonObject1 = jsonarray.getJSONObject(j);
                        OrderPopupItem item = new OrderPopupItem();
                        item.setName(jsonObject1.get("itemName").toString());
                        item.setItemType(jsonObject1.get("itemType").toString());
                        item.setQty(jsonObject1.get("Qty").toString());
                        item.setSubItem(jsonObject1.get("SubItems").toString());
                        item.setNote(jsonObject1.get("Note").toString());
                        String amountText = jsonObject1.get("amount").toString();
                        if (amountText.length() > 0) {
                            double amount = Double.parseDouble(jsonObject1.get("amount").toString());
                            itemAmt = precision.format(amount);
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

                // When autoPrint is set by the poll, printing starts at once. Otherwise the panel is
                // shown and printing starts only when connectFlag shows a reconnect.
                if (!autoPrint) {
                    // The panel shows the order; printing waits for connectFlag, which
                    // BluetoothConnect sets.
                    mLrActionOrder.setVisibility(View.VISIBLE);
                    if (connectFlag) {
                        webMethod = "PrintDevice";
                        new Timeconsumingtask().execute();
                    }
                } else {
                    webMethod = "PrintDevice";
                    new Timeconsumingtask().execute();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tableDetail() {
        // Looks up strTablecustId in the pending table cache; if several entries match, the last
        // one wins. The print task is started whether or not an entry matched.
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
                    // Cleared so the table slip carries no delivery type from an earlier food
                    // order.
                    strDeliveryType = "";

                }
            }
            webMethod = "PrintTable";
            new Timeconsumingtask().execute();
        }
    }

    public void orderDetailComplete() {

        try {

            if (GlobalVar.getCompleteOrder().size() > 0) {
                // The panel is shown whenever the cache is non-empty, before the match is looked
                // for.
                mLrActionOrder.setVisibility(View.VISIBLE);
                for (int i = 0; i < GlobalVar.getCompleteOrder().size(); i++) {
                    if (GlobalVar.getCompleteOrder().get(i).getFoodOrderId().equals(strmainorderid)) {
                        strOrderDate = GlobalVar.getCompleteOrder().get(i).getOrderDate() + " " + GlobalVar.getCompleteOrder().get(i).getDeliveryTime();
                        strTime = GlobalVar.getCompleteOrder().get(i).getDeliveryTime();
                        strDeliveryType = GlobalVar.getCompleteOrder().get(i).getDeliveryType();
                        strOrderNo = GlobalVar.getCompleteOrder().get(i).getFoodOrderId();
                        strName = GlobalVar.getCompleteOrder().get(i).getName();
                        strUpadateDate = GlobalVar.getCompleteOrder().get(i).getLastUpdatedOn();
                        strMobile = GlobalVar.getCompleteOrder().get(i).getMobileNo();
                        strEmail = GlobalVar.getCompleteOrder().get(i).getEmail();
                        strNetAmount = GlobalVar.getCompleteOrder().get(i).getNetAmount() + "";
                        strDiscount = GlobalVar.getCompleteOrder().get(i).getDiscount();
                        strDEliveryCharge = GlobalVar.getCompleteOrder().get(i).getDeliveryCharge();
                        strExtraCharge = GlobalVar.getCompleteOrder().get(i).getExtraCharge();
                        strSubTotal = GlobalVar.getCompleteOrder().get(i).getSubTotal();
                        strLoyaltyOrder = GlobalVar.getCompleteOrder().get(i).getLoyaltyComment();
                        strInstruction = GlobalVar.getCompleteOrder().get(i).getInstruction();
                        strAdd = GlobalVar.getCompleteOrder().get(i).getAddress1() + " "
                                + GlobalVar.getCompleteOrder().get(i).getAddress2() + ","
                                + GlobalVar.getCompleteOrder().get(i).getLandmark() + ","
                                + GlobalVar.getCompleteOrder().get(i).getCity() + " "
                                + GlobalVar.getCompleteOrder().get(i).getPinCode();
                        // The same comma clean-up as in orderDetail, for example "A ,,C P" becomes
                        // "A,C P".
                        strAdd = strAdd.replaceAll(" ,,", ",");
                        strAdd = strAdd.replaceAll(",,", ",");
                        String paid = GlobalVar.getCompleteOrder().get(i).getIsPaid();

                        // Only the exact text "True" shows "Yes".
                        if (paid.equals("True")) {
                            strIsPaid = "Yes";
                        } else {
                            strIsPaid = "No";
                        }

                        strPaymentType = GlobalVar.getCompleteOrder().get(i).getPayhmentType();
                        strCustOrder = GlobalVar.getCompleteOrder().get(i).getOrderCount();
                        GlobalVar.setOrderDetailArr(GlobalVar.getCompleteOrder().get(i).getOrderdetail());


                    }

                }

                mTvDate.setText(strOrderDate);
                mTvOrderNO.setText(strOrderNo);
                mTvName.setText(strName);
                mTvMobileNo.setText(strMobile);
                mTvEmail.setText(strEmail);
                mTVInstruction.setText(strInstruction);
                mTvAddress.setText(strAdd);
                mTvIspaid.setText(strIsPaid);
                mTvPaymentType.setText(strPaymentType);
                // The type is shown as the server sent it and then lower-cased for the check and
                // any later print.
                mTvOrderType.setText(strDeliveryType);

                strDeliveryType = strDeliveryType.toLowerCase(Locale.ENGLISH);
                // Only "pickup" hides the address row; every other type, including an empty one,
                // shows it.
                if (strDeliveryType.equals("pickup")) {
                    mLrDeliveryAdd.setVisibility(View.GONE);
                } else {
                    mLrDeliveryAdd.setVisibility(View.VISIBLE);
                }

                try {
                    // Items are appended to orderItems, which the click handler cleared, and a new
                    // adapter is set only when at least one item was read.
                    JSONArray jsonarray = new JSONArray(GlobalVar.getOrderDetailArr());
                    for (int j = 0; j < jsonarray.length(); j++) {
                        JSONObject jsonObject1 = jsonarray.getJSONObject(j);
                        OrderPopupItem item = new OrderPopupItem();
                        item.setName(jsonObject1.get("itemName").toString());
                        item.setItemType(jsonObject1.get("itemType").toString());
                        item.setQty(jsonObject1.get("Qty").toString());
                        item.setSubItem(jsonObject1.get("SubItems").toString());
                        item.setNote(jsonObject1.get("Note").toString());
                        String amountText = jsonObject1.get("amount").toString();
                        if (amountText.length() > 0) {
                            double amount = Double.parseDouble(jsonObject1.get("amount").toString());
                            itemAmt = precision.format(amount);
                            item.setAmount(itemAmt);
                        } else {
                            itemAmt = "0.00";
                            item.setAmount(itemAmt);
                        }
                        orderItems.add(item);
                    }
                    if (orderItems.size() > 0) {
                        OrderPopupAdapter adapter = new OrderPopupAdapter(this, R.layout.list_raw_action_order, orderItems);
                        adapter.notifyDataSetChanged();
                        mLvOrderItem.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void spinnerPaymentType() {
        // Each paid choice reloads the completed list when online; "Select" only clears the
        // filter, and the next load uses that.
        switch (spinPayment.getSelectedItem().toString()) {
            case "Select":
                isPaid = "";
                break;

            case "Cash":
                if (AppUtils.isConnectedToInternet(CompleteOrderActivity.this)) {
                    mLrActionOrder.setVisibility(View.GONE);
                    arrayOrder.clear();
                    // Cash maps to isPaid "false" and Credit to "true" in the request.
                    isPaid = "false";
                    api_getCompleteOrder();
                } else {
                    AppUtils.internetConnectionMsg(customDialog);
                }

                break;

            case "Credit":

                if (AppUtils.isConnectedToInternet(CompleteOrderActivity.this)) {
                    arrayOrder.clear();
                    mLrActionOrder.setVisibility(View.GONE);
                    isPaid = "true";
                    api_getCompleteOrder();
                } else {
                    AppUtils.internetConnectionMsg(customDialog);
                }
                break;
        }
    }

    private void spinnerDay() {
        // Fills both date fields for the chosen range in the Country format and reloads; "Select"
        // leaves the fields and the list as they are.
        switch (spinDay.getSelectedItem().toString()) {

            case "Today":
                // Day-first by default and month-first for "US", matching updateLabel and the
                // conversion in api_getCompleteOrder.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                if (Country.equals("US")) {
                    sdf = new SimpleDateFormat("MM/dd/yyyy");
                }

                Date date = new Date(System.currentTimeMillis());
                String fromdate = sdf.format(date);
                mEvSearchFromDate.setText(fromdate);
                mEvSearchToDate.setText(fromdate);
                mLrActionOrder.setVisibility(View.GONE);
                arrayOrder.clear();
                api_getCompleteOrder();

                break;

            case "Yesterday":
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                if (Country.equals("US")) {
                    sdf2 = new SimpleDateFormat("MM/dd/yyyy");
                }

                // One day is 1000 × 60 × 60 × 24 = 86,400,000 ms, which fits in an int; both
                // fields get yesterday's date.
                Date yesterdate = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
                String yesterdatea = sdf2.format(yesterdate);

                SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");
                if (Country.equals("US")) {
                    sdf3 = new SimpleDateFormat("MM/dd/yyyy");
                }

                Calendar c1 = Calendar.getInstance();
                try {
                    c1.setTime(sdf3.parse(yesterdatea));
                } catch (ParseException e) {

                    e.printStackTrace();
                }

                mEvSearchFromDate.setText(yesterdatea);
                mEvSearchToDate.setText(yesterdatea);
                arrayOrder.clear();
                mLrActionOrder.setVisibility(View.GONE);
                api_getCompleteOrder();

                break;
            case "Pastday":
                SimpleDateFormat sdf5 = new SimpleDateFormat("dd/MM/yyyy");
                if (Country.equals("US")) {
                    sdf5 = new SimpleDateFormat("MM/dd/yyyy");
                }

                // Pastday runs from one month before today to today.
                Date date5 = new Date(System.currentTimeMillis());
                String todate5 = sdf5.format(date5);

                SimpleDateFormat sdf4 = new SimpleDateFormat("dd/MM/yyyy");
                if (Country.equals("US")) {
                    sdf4 = new SimpleDateFormat("MM/dd/yyyy");
                }

                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(sdf4.parse(todate5));
                } catch (ParseException e) {

                    e.printStackTrace();
                }

                // Calendar.add clamps the day, so on the 31st the From date becomes the last day
                // of a shorter previous month, for example the 30th.
                c.add(Calendar.MONTH, -1);

                String fromdate1 = sdf4.format(c.getTime());

                mLrActionOrder.setVisibility(View.GONE);
                mEvSearchToDate.setText(todate5);
                mEvSearchFromDate.setText(fromdate1);
                arrayOrder.clear();
                api_getCompleteOrder();
                break;

            default:
                break;
        }
    }
}
