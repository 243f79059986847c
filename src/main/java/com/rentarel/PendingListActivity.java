/*
 * Runs a restaurant's pending-orders screen: a task that reschedules itself reloads pending food
 * orders and table bookings from the server every minute, rings for ids above the stored plistId
 * and tablePlistId, and prints kitchen slips through a P25Connector. New ids wait in foodQueue and
 * TablenewArray. orderDetail or tableDetail copies one order from GlobalVar's lists into the
 * shared str fields, and TimeConsumingTask connects in the background, then builds and sends BILL
 * on the main thread. Each successful send pulls the next queued id. Action buttons post status,
 * ready-by, confirm or reject updates and then reload the list. Bluetooth failures switch the
 * adapter off and on and retry with a new connector.
 */
package com.rentarel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.rentarel.Adapter.PendingListAdapter;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Model.MyOrderModel;
import com.rentarel.Model.MyTableModel;
import com.rentarel.Model.OrderPopupItem;
import com.rentarel.Model.OrderViewItem;
import com.rentarel.Utils.AppUtils;
import com.rentarel.Utils.P25ConnectionException;
import com.rentarel.Utils.P25Connector;
import com.rentarel.dialog.CustomDialogOption;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.dialog.CustomDialog_OkCancel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;
import android.view.animation.AnimationUtils;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.rentarel.rest.RetrofitRestClient;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.lang.reflect.Method;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import java.util.Locale;
import android.content.Context;
import android.media.AudioManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import java.util.Collections;
import com.rentarel.Adapter.OrderPopupAdapter;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.os.AsyncTask;
import com.rentarel.dialog.ProgressHUD;

/**
 * Pending order screen: manages the printer connection and refreshes the
 * order list periodically.
 */
public class PendingListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLrActionOrder;
    private TextView mTvUpdate, mTvPendingFutureConfirm, mTvRejectPending, mTvPrintPending;
    private RecyclerView mLvPending;
    private MyOrderModel myOrderModel;
    /**
     * Details of the order that is selected or being printed. orderDetail, tableDetail and
     * pendingClick overwrite them, and printFoodReceipt, printTextTable and readyPrint read them,
     * so whichever path ran last decides what the next slip shows. strNetAmount must parse as a
     * number before printFoodReceipt runs; the empty default makes that parse throw and aborts the
     * receipt.
     */
    private String strOrderDate = "", strOrderNo = "", strName = "", strMobile = "", strEmail = "", strAdd = "", strIsPaid = "", strPaymentType = "", strOrderStatus = "", strTime = "", strNetAmount = "", strInstruction = "";
    /**
     * strActionOrderTitle holds the selected row's type and routes every action: "Table" goes to
     * api_updateTableBooking and tableDetail, and any other value goes to the food paths.
     * strTablecustId is the booking id tableDetail looks up. strFoodOrderId is the id printed
     * after a successful food send while flagListclick is true.
     */
    private String strDeliveryType = "", strFoodOrderId = "", strActionOrderTitle = "", strorderClick = "", strTablecustId = "";
    private CustomDialog_Ok customDialog;
    /**
     * connection is "connect" while BluetoothConnect or BluetoothConnectOrder has started a
     * connection, and "" after a list click or once the food queue is empty. Failed sends queue
     * the order id only while it is "". strStatus is the business flag that app_AddStatus sends.
     * strCustOrder is printed as the customer's order count, and strUpadateDate heads each slip.
     */
    private String strUpadateDate = "", strNote = "", strStatus = "", strCustOrder = "", times = "", strOrdername = "", connection = "", strOrderType = "", strSubTotal = "", strDiscount = "", strExtraCharge = "";
    private String strLoyaltyOrder = "", strDEliveryCharge = "";
    private TextView txtInternetLabel;
    /**
     * webMethod names the step the next TimeConsumingTask captures: "PrintDevice", "Connecting",
     * "PrintTable" or "ws_ready". BILL holds slip text. It is null when nothing is pending, and a
     * food receipt that failed to send stays here and is prepended to the next receipt.
     */
    private String webMethod, BILL;
    private PopupWindow pwindo;
    /**
     * strReday set to "Ready By" makes orderReadyBy print a ready slip when slip printing is
     * enabled, and makes sendReady open ReadyByActivity afterwards. strFuture "future" makes
     * readyPrint show the order's own date instead of readyByTime. strRejectReason is sent with
     * every update, so it keeps the last reject reason until another one is picked.
     */
    private String itemAmt = "0.00", strRejectReason = "", strReday = "", strFuture = "", readyByTime = "";
    private CustomDialog_OkCancel customDialogokcancel;
    /**
     * TableErrorMsg holds the text "null" after a successful table send and other text after a
     * failure; only "null" lets sendDataTable raise tablePlistId and print the next queued
     * booking. strOrderId is the highest new food id of the latest load, or the queue head taken
     * for printing.
     */
    private String TableErrorMsg = "null", TableErrId = "", strOrderId = "";
    private EditText ev_reason;
    /**
     * Status flags as text ("true" or "false") from the latest load's orderCount entry. strstatus
     * here is separate from strStatus, which app_AddStatus sends. Each non-empty value is written
     * to its preference and to its toggle button.
     */
    private String strstatus = "", strDeliveryStatus = "", strBusyStatus = "", strTableStatus = "", strStatusReason = "";
    private CustomDialogOption customDialogOption;
    /**
     * errmsg uses the same convention for food receipts that TableErrorMsg uses for tables: the
     * text "null" means the last send succeeded. strReadyby is the ready-by text sent as
     * foodreadyby; it is non-empty only after a ready-by button was pressed.
     */
    private String errmsg = "null", strReadyby = "";
    private ImageView AnimationImage;
    private PendingListAdapter adapter;
    private Animation animation;
    /**
     * pendingRows holds the rows of the latest api_getAllOrder response, food orders and table
     * bookings mixed in server order. pendingClick falls back to it when arrayOrder has no entry
     * at the clicked position. orderItems holds the line items of the order last loaded by
     * orderDetail, and printFoodReceipt prints them.
     */
    private ArrayList<OrderViewItem> pendingRows;
    private ArrayList<OrderPopupItem> orderItems;
    /**
     * Countdown that restarts the ring once a second for timeofRing milliseconds. It exists only
     * after a timed ring has started, so onDestroy checks for null and the other stop paths run
     * inside a try.
     */
    private CountDownTimer ringTimer;
    private LinearLayout lrList, mLrDeliveryAdd, mLrDeliveryTable, mLrReadyBy;
    private BluetoothAdapter mBluetoothAdapter;
    private Button mBtnMore;
    private ProgressDialog mConnectingDlg, mProgressDlg;
    /**
     * Connector that every print goes through. BluetoothConnect, StartFunction,
     * StartFunctionBtOnOff and BluetoothConnectOrder each replace it with a new instance carrying
     * its own callbacks, so the callbacks in force belong to whichever of them ran last. It is
     * null until one of them has run, and sends then throw a NullPointerException that the send
     * methods handle as a connection failure.
     */
    private P25Connector mConnector;
    private ListView mLvOrderItem;
    private RelativeLayout mRLBlank, mRLCompleteOrder, mRLPendinOrder, mRlRoated, rlTop;
    private TextView mTvActionOrderTitle, mTvAddress, mTvBusy, mTvCompleteOrder, mTvDate, mTvDelivery, mTvEmail, mTvInstruction, mTvIspaid, mTvLable, mTvMobileNo, mTvName, mTvOffline, mTvOrderNO, mTvOrderType, mTvPaymentType;
    private TextView mTvPendingOrder, mTvReady10min, mTvReady15min, mTvReady20min, mTvReady30min, mTvReady60min, mTvReady75min, mTvReady90min, mTvStatus, mTvTable, mTvTable_conform, mTvTypeOrdertitle;
    private MyTableModel myTableModel;
    private String strmainorderid;
    private TextView txtRetry;
    /**
     * Handler created with the activity that carries the one-minute refresh; only mHandlerTask is
     * posted to it, so removing that runnable stops the loop.
     */
    Handler mHandler = new Handler();
    /**
     * timeofRing is the ring length in milliseconds chosen in onResume; 0 means play once and 1
     * means loop until stopped. tryCount counts retries in the failure callbacks and resets after
     * the fifth failure. MaxNum is the largest food id of the latest load and is written back to
     * plistId after updates. startLoop counts connector attempts in StartFunctionBtOnOff.
     */
    private int loopCount = 0, timeofRing = 0, tryCount = 0, MaxNum = 0, startLoop = 0;
    /**
     * Formats amounts with exactly two decimals; for example 7.5 becomes "7.50" and 3 becomes
     * "3.00".
     */
    private DecimalFormat precision = new DecimalFormat("0.00");
    /**
     * Plays the new-order ring. It is released and replaced by a new MediaPlayer each time a new
     * order rings, so a reference kept elsewhere stops being the one that plays.
     */
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Rows from the last api_getOrder response, created in onCreate. pendingClick reads it before
     * pendingRows, and several response callbacks clear it.
     */
    private ArrayList<OrderViewItem> arrayOrder = null;
    /**
     * Table booking ids above tablePlistId that wait to be printed, head first; index 0 is always
     * the next one printed.
     */
    private ArrayList<Integer> TablenewArray = new ArrayList<>();
    /**
     * Food order ids, as text, above plistId that wait to be printed. The list is kept across
     * loads and loses one id per load that prints, or one per successful send.
     */
    private ArrayList<String> foodQueue = new ArrayList<>();
    /**
     * Food ids at or above plistId from the latest load; its maximum decides whether this load
     * rings and prints.
     */
    private ArrayList<Integer> newArray = new ArrayList<>();
    /**
     * autoPrint makes orderDetail print without a list click. changeflag lets api_getAllOrder take
     * its auto-print branch when foodQueue is empty. Foodflag marks that food handling or a
     * booking ring already happened in this load, so TableBooking does not ring again.
     * flagListclick marks a selection made by a list click. connectFlag marks a connection started
     * by BluetoothConnect or BluetoothConnectOrder.
     */
    private boolean backpressed = false, Foodflag = false, connectFlag = false, flagListclick = false, autoPrint = false, changeflag = false;
    /**
     * Bonded devices copied from the adapter. connect and connectPrinter return at once while it
     * is empty, so the printer is contacted only after onStart, BluetoothConnect or
     * BluetoothConnectOrder has filled it.
     */
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();

    // Reloads the pending orders every minute while the screen is active
    Runnable mHandlerTask = new Runnable() {
        // Runs once per minute on the main thread. Each run resets the list state, shows the
        // spinner and schedules one fetch, or shows the offline label when there is no connection.
        @Override
        public void run() {
            try {
                // Offline runs skip the reload but still reschedule below, so polling continues
                // and the list returns as soon as the connection is back.
                if (AppUtils.isConnectedToInternet(getActivity())) {
                    // Dropping BILL means a receipt left unsent by a failed print is not prepended
                    // to the first receipt printed after this reload.
                    BILL = null;
                    loopCount = 0;
                    // arrayOrder and pendingRows are created in onCreate. The loop is first started
                    // from onResume, which runs after onCreate, so both lists already exist here.
                    arrayOrder.clear();
                    pendingRows.clear();
                    // The rotating image serves as the waiting indicator until the fetched list
                    // replaces it.
                    AnimationImage.startAnimation(animation);
                    strReday = "";
                    strFuture = "";
                    strOrderStatus = "Pending";
                    txtInternetLabel.setVisibility(View.GONE);
                    // The fetch is posted one second later on a separate Handler.
                    // stopRepeatingTask removes posts only from mHandler, so a fetch already
                    // scheduled here still runs after the loop has been stopped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            api_getAllOrder();
                        }
                    }, 1000);
                } else {
                    txtInternetLabel.setVisibility(View.VISIBLE);
                    AppUtils.internetConnectionMsg(customDialog);
                }
                // Rescheduling follows both branches. An exception thrown before this line is
                // caught below and skips it, which ends the loop until startRepeatingTask is
                // called again.
                mHandler.postDelayed(mHandlerTask, 60000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets up dialogs and lists before initView; the periodic refresh itself starts later, in
     * onResume.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_list);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GlobalVar.initializeVariables();
        customDialog = new CustomDialog_Ok(this);
        customDialogokcancel = new CustomDialog_OkCancel(this);
        customDialogOption = new CustomDialogOption(this);
        // onResume runs mHandlerTask, which clears arrayOrder and pendingRows, so all three lists
        // must be created here, before initView and before the first resume.
        arrayOrder = new ArrayList<OrderViewItem>();
        pendingRows = new ArrayList<OrderViewItem>();
        orderItems = new ArrayList<OrderPopupItem>();
        // The background-call flag is set only when online; an offline start shows the
        // no-connection message and leaves the flag as it was.
        if (AppUtils.isConnectedToInternet(this)) {
            GlobalVar.setBackgroundCall("true");
        } else {
            AppUtils.internetConnectionMsg(customDialog);
        }
        // strOrdername is assigned only here, so it stays "Pending" for the activity's life.
        // strOrderStatus is reset to it after each update, and api_getAllOrder rebuilds the list
        // only while it equals "Pending".
        strOrdername = "Pending";

        initView();
    }

    /**
     * The first press stops the refresh loop and asks for confirmation. OK sets backpressed and
     * calls this method again, which then takes the super path and leaves the screen. Cancel
     * restarts everything the first press stopped.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBackPressed() {

        try {

            // backpressed is set only by the dialog's OK button, so this branch is reached only
            // through that second, internal call.
            if (backpressed) {
                super.onBackPressed();
            } else {
                stopRepeatingTask();
                GlobalVar.setBackgroundCall("false");
                customDialogokcancel.setMessage(Html.fromHtml("Do you want to exit?"));
                customDialogokcancel.okButton.setText("OK");
                customDialogokcancel.cancelButton.setText("Cancel");
                customDialogokcancel.show();
                customDialogokcancel.okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        customDialogokcancel.dismiss();
                        backpressed = true;
                        stopRepeatingTask();
                        onBackPressed();
                    }
                });
                // Cancel dismisses the dialog and undoes the first press: the background-call flag
                // and the refresh loop stopped above start again.
                customDialogokcancel.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        customDialogokcancel.dismiss();
                        GlobalVar.setBackgroundCall("true");
                        startRepeatingTask();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores tab styling and labels that other screens leave behind, maps the ring preference to
     * timeofRing and restarts the refresh loop; every branch ends in startRepeatingTask.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void onResume() {
        super.onResume();
        try {

            // A "Complete" marker switches the tab styling back to Pending and is cleared, so it
            // takes effect once.
            if (GlobalVar.getLastScreen().equals("Complete")) {
                lrList.setVisibility(View.VISIBLE);
                mRLPendinOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_border));
                mRLCompleteOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_border));
                mTvPendingOrder.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTvCompleteOrder.setTextColor(ContextCompat.getColor(this, R.color.blue));
                GlobalVar.setLastScreen("");
            }
            // A non-empty shared error text, which orderReadyBy and sendReady store before opening
            // ReadyByActivity, is copied onto the status label.
            if (GlobalVar.getError().length() > 0) {

                mTvLable.setText(GlobalVar.getError());
            }

            strReday = "";
            strFuture = "";
            mLrActionOrder.setVisibility(View.GONE);

            // The playMusic preference picks the ring mode: "2" or "" plays the clip once (0),
            // "always" loops it (1), and "4", "6" and "8" give timer lengths of 23100, 34650 and
            // 46200 ms. Any other value keeps the previous timeofRing.
            switch (GlobalVar.getMyStringPref(getActivity(), "playMusic")) {
                case "2":

                    timeofRing = 0;
                    break;
                case "4":

                    timeofRing = 23100;
                    break;
                case "6":

                    timeofRing = 34650;
                    break;
                case "8":

                    timeofRing = 46200;
                    break;
                case "always":
                    timeofRing = 1;
                    break;
                case "":
                    timeofRing = 0;
                    break;
            }

            // These three label texts come from earlier Bluetooth failures or disconnects. Retry
            // is offered only when a printer position is saved; otherwise the label sends the user
            // to settings.
            if ((mTvLable.getText().toString().equals("Bluetooth Connection Failed")) || (mTvLable.getText().toString().equals("Bluetooth not connected")) || (mTvLable.getText().toString().equals("Bluetooth Disconnected"))) {
                if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                    Log.d("mytag", "in first on resume");
                    txtRetry.setVisibility(View.VISIBLE);
                } else {
                    mTvLable.setText("Please select printer in setting screen");
                    txtRetry.setVisibility(View.GONE);
                }


                // All three branches here call startRepeatingTask, so the refresh restarts
                // whatever the print preferences hold.
                if (!(GlobalVar.getMyStringPref(getActivity(), "print").equals("true"))) {
                    startRepeatingTask();
                } else {
                    if (!(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").equals(""))) {
                        startRepeatingTask();
                    } else {
                        startRepeatingTask();
                    }

                }
            } else {

                txtRetry.setVisibility(View.GONE);
                startRepeatingTask();
            }

            // When coming back from ReadyByActivity, the label gets the text saved before leaving,
            // and Retry shows only for the same three failure texts; the marker is then cleared.
            if (GlobalVar.getActivityName().equals("ReadyByActivity")) {

                mTvLable.setText(GlobalVar.getError());
                if ((mTvLable.getText().toString().equals("Bluetooth Connection Failed")) || (mTvLable.getText().toString().equals("Bluetooth not connected")) || (mTvLable.getText().toString().equals("Bluetooth Disconnected"))) {

                    Log.d("mytag", "in second on resume");
                    txtRetry.setVisibility(View.VISIBLE);
                } else {
                    txtRetry.setVisibility(View.GONE);
                }
                GlobalVar.setActivityName("");

            }

            // The internet label reflects the connection at resume time; the refresh loop keeps it
            // current afterwards.
            if (AppUtils.isConnectedToInternet(getActivity())) {
                txtInternetLabel.setVisibility(View.GONE);
            } else {
                txtInternetLabel.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects to the saved printer each time the screen becomes visible. The "print" preference
     * matters only when no printer is saved: with "true" the label asks for one, otherwise nothing
     * is shown.
     */
    @Override
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    protected void onStart() {
        super.onStart();
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Foodflag = false;

            // Both branches run the same connection steps when a printer position is saved.
            if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                if (!(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").equals(""))) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {

                        // A disabled adapter goes through StartFunctionBtOnOff, which switches it
                        // off and on and then connects. An enabled adapter with bonded devices
                        // connects at once through StartFunction.
                        if (!mBluetoothAdapter.isEnabled()) {
                            strOrderStatus = strOrdername;
                            StartFunctionBtOnOff();
                        } else {
                            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                            // With no bonded devices there is nothing to connect to; the dialog's
                            // OK only switches the adapter on, and Retry stays visible.
                            if (pairedDevices.size() > 0) {
                                // mDeviceList is refilled with the current bonded devices, so the
                                // stored position indexes the bonded set as it is now.
                                mDeviceList.clear();
                                mDeviceList.addAll(pairedDevices);
                                strOrderStatus = strOrdername;
                                StartFunction();
                            } else {

                                txtRetry.setVisibility(View.VISIBLE);
                                customDialog.setMessage("Please Paired Device");
                                customDialog.okButton.setText("OK");
                                customDialog.show();
                                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @SuppressLint("MissingPermission")
                                    public void onClick(View v) {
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
            } else {
                if (!(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").equals(""))) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {

                        if (!mBluetoothAdapter.isEnabled()) {
                            strOrderStatus = strOrdername;
                            StartFunctionBtOnOff();
                        } else {
                            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                            if (pairedDevices.size() > 0) {
                                mDeviceList.clear();
                                mDeviceList.addAll(pairedDevices);
                                strOrderStatus = strOrdername;
                                StartFunction();
                            } else {
                                txtRetry.setVisibility(View.VISIBLE);
                                customDialog.setMessage("Please Paired Device");
                                customDialog.okButton.setText("OK");
                                customDialog.show();
                                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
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
            }


            // The internet label is set again here because onStart runs before onResume on every
            // return to the screen.
            if (AppUtils.isConnectedToInternet(getActivity())) {
                txtInternetLabel.setVisibility(View.GONE);
            } else {
                txtInternetLabel.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ring's countdown is cancelled first, so no tick touches the released player.
        if (ringTimer != null) {
            ringTimer.cancel();
        }
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * Stops the ring and the refresh loop and drops the printer link; onStart reconnects when the
     * screen comes back.
     */
    @Override
    @SuppressLint("MissingPermission")
    protected void onPause() {
        super.onPause();
        try {

            // Only a playing ring is stopped; the player itself is kept until onDestroy or the
            // next ring replaces it.
            if (mp.isPlaying()) {
                mp.stop();
            }
            stopRepeatingTask();
            // Both branches do the same work when a printer position is saved. mConnector is null
            // if no connect path has run, hence the null check before disconnecting.
            if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                if (!(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").equals(""))) {
                    if (mBluetoothAdapter != null) {
                        if (mBluetoothAdapter.isDiscovering()) {
                            // Stop a running Bluetooth discovery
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
            } else {
                if (!(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").equals(""))) {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds the views, applies the stored status flags to the four toggle buttons and routes every
     * clickable view to onClick.
     */
    @SuppressLint("SetTextI18n")
    public void initView() {
        try{
            AnimationImage = findViewById(R.id.img_roted);
            animation = AnimationUtils.loadAnimation(this, R.anim.roted_animation); //Set animation to your ImageView
            AnimationImage.startAnimation(animation);
            mTvPendingOrder = findViewById(R.id.tv_pending_order);
            mTvCompleteOrder = findViewById(R.id.tv_complete_order);
            mTvOffline = findViewById(R.id.tv_offline);
            if(GlobalVar.getMyStringPref(getActivity(), "").length()>0){
                mTvOffline.setText(GlobalVar.getMyStringPref(getActivity(), ""));
            }
            mTvDelivery = findViewById(R.id.tv_delivery);
            mTvBusy = findViewById(R.id.tv_busy);
            mTvTable = findViewById(R.id.tv_table);
            ev_reason = findViewById(R.id.ev_reason);
            mTvUpdate = findViewById(R.id.tv_update);
            mTvLable = findViewById(R.id.tv_lable);
            txtRetry = findViewById(R.id.tv_retry);
            txtInternetLabel = findViewById(R.id.tv_internetlable);
            mTvStatus = findViewById(R.id.tv_status);
            mTvPaymentType = findViewById(R.id.tv_paymenttype);
            mTvOrderType = findViewById(R.id.tv_ordertype);
            mTvOrderNO = findViewById(R.id.tv_orderNo);
            mTvDate = findViewById(R.id.tv_Date);
            mTvName = findViewById(R.id.tv_name);
            mTvMobileNo = findViewById(R.id.tv_mobileno);
            mTvEmail = findViewById(R.id.tv_Email);
            mTvInstruction = findViewById(R.id.tv_Instruction);
            mTvAddress = findViewById(R.id.tv_delivery_add);
            mTvIspaid = findViewById(R.id.tv_paid);
            mTvReady10min = findViewById(R.id.tv_10min);
            mTvReady15min = findViewById(R.id.tv_15min);
            mTvReady20min = findViewById(R.id.tv_20min);
            mTvReady30min = findViewById(R.id.tv_30min);
            mTvReady60min = findViewById(R.id.tv_60min);
            mTvReady75min = findViewById(R.id.tv_pending_75min);
            mTvReady90min = findViewById(R.id.tv_90min);
            mTvPendingFutureConfirm = findViewById(R.id.tv_pending_confirm);
            mTvRejectPending = findViewById(R.id.tv_reject_pending);
            mTvPrintPending = findViewById(R.id.tv_print_pending);
            mTvTypeOrdertitle = findViewById(R.id.tv_type_order);
            mTvActionOrderTitle = findViewById(R.id.tv_action_order_title);
            mTvTable_conform = findViewById(R.id.tv_table_confirm);

            // The "stauts" preference, spelled this way wherever it is read or written, holds the
            // business flag; "true" means open, so the button offers to pause.
            if (GlobalVar.getMyStringPref(getActivity(), "stauts").equals("true")) {
                    mTvOffline.setText("Pause Business");
                    // Each block below sets mTvStatus in both branches, so the table block, which
                    // runs last, decides the status text finally shown.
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

                // The busy flag has the opposite sense: "false" means not busy, so the button
                // offers to start busy mode.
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

                // A stored reason is shown again in the reason field, which app_AddStatus sends
                // with every status change.
                if(!GlobalVar.getMyStringPref(getActivity(),"statusreason").equals("")){
                    ev_reason.setText(GlobalVar.getMyStringPref(getActivity(),"statusreason"));
                }


                mLvPending = findViewById(R.id.lv_pending);
                mLvOrderItem = findViewById(R.id.lv_orderitem);
                Button mBtnPrinter = findViewById(R.id.btn_printer);
                mBtnMore = findViewById(R.id.btn_more);
                rlTop = findViewById(R.id.rl_topbar);
                mRLPendinOrder = findViewById(R.id.rl_pending_order);
                mRLCompleteOrder = findViewById(R.id.rl_complete_order);
                mRlRoated = findViewById(R.id.rl_roated);
                mRLBlank = findViewById(R.id.rl_blank);
                mLrActionOrder = findViewById(R.id.lr_action_order);
                mLrDeliveryAdd = findViewById(R.id.lr_deliveryadd);
                mLrDeliveryTable = findViewById(R.id.lr_table);
                mLrReadyBy = findViewById(R.id.lr_readyby);
                lrList = findViewById(R.id.lr_list);
                ImageView exit = findViewById(R.id.iv_back);
                // Every listener is this activity; onClick tells the views apart by their id.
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
     * Runs the task at once on the calling thread instead of posting it. Any repetition comes from
     * the task rescheduling itself on mHandler.
     */
    void startRepeatingTask() {
        mHandlerTask.run();
    }
    /**
     * Removes only pending posts of mHandlerTask on mHandler. A run already in progress is not
     * interrupted, and callbacks posted to any other handler are unaffected.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mHandlerTask);
    }

    /**
     * Dispatches every button of the screen by view id.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow only hides the action panel and sets changeflag, which the auto-print
            // branch of api_getAllOrder reads.
            case R.id.iv_back:
                mLrActionOrder.setVisibility(View.GONE);
                changeflag = true;
                break;

            case R.id.btn_printer:
                Intent intent = new Intent(this, PrinterSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            // Each ready-by button sets the text sent as foodreadyby: tv_10min "10 mins", tv_15min
            // "20 mins", tv_20min "30 mins", tv_30min "45 mins", tv_60min "60 mins",
            // tv_pending_75min "75 mins", tv_90min "90 mins". All of them also set status "Ready
            // By" and strReday, so a ready slip can follow the update.
            case R.id.tv_10min:
                loopCount = 0;
                strReadyby = "10 mins";
                strFuture = "";
                strOrderStatus = "Ready By";
                strReday = "Ready By";
                readyByAllButtonClick();
                break;

            case R.id.tv_15min:
                loopCount = 0;
                strReadyby = "20 mins";
                strFuture = "";
                strOrderStatus = "Ready By";
                strReday = "Ready By";
                readyByAllButtonClick();
                break;

            case R.id.tv_20min:
                loopCount = 0;
                strReadyby = "30 mins";
                strOrderStatus = "Ready By";
                strFuture = "";
                strReday = "Ready By";
                readyByAllButtonClick();
                break;

            case R.id.tv_30min:
                try {
                    loopCount = 0;
                    strReadyby = "45 mins";
                    strOrderStatus = "Ready By";
                    strFuture = "";
                    strReday = "Ready By";
                    readyByAllButtonClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_60min:
                try {
                    loopCount = 0;
                    strReadyby = "60 mins";
                    strOrderStatus = "Ready By";
                    strFuture = "";
                    strReday = "Ready By";
                    readyByAllButtonClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tv_90min:
                try {
                    loopCount = 0;
                    strReadyby = "90 mins";
                    strOrderStatus = "Ready By";
                    strFuture = "";
                    strReday = "Ready By";
                    readyByAllButtonClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_pending_75min:
                try {
                    loopCount = 0;
                    strReadyby = "75 mins";
                    strOrderStatus = "Ready By";
                    strFuture = "";
                    strReday = "Ready By";
                    readyByAllButtonClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Confirm sends status "confirmed" with no ready-by text, and strFuture "future" makes
            // the ready slip show the order's own date. plistId is set to MaxNum before the
            // request, so the confirmed order is not taken for a new one by the next load.
            case R.id.tv_pending_confirm:
                try {
                    loopCount = 0;
                    strOrderStatus = "confirmed";
                    strReday = "Ready By";
                    strFuture = "future";
                    GlobalVar.setMyIntPref(getActivity(), "plistId", MaxNum);
                    readyByAllButtonClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Reprints the selected order; the order or booking details were loaded when its row
            // was clicked.
            case R.id.tv_print_pending:
                printPendingOrder();
                break;

            // Opens the reject reasons; the chosen reason is posted right away.
            case R.id.tv_reject_pending:
                rejectPendingOrder();
                break;

            case R.id.btn_more:
                showSliderPopup();
                break;

            // Retry switches the adapter off and on and reconnects through retryBt.
            case R.id.tv_retry:
                retryBt();
                break;

            // The printer link is dropped before completed orders open. A null mConnector throws
            // into the outer catch, which only logs it, so the screen still opens.
            case R.id.rl_complete_order:
                mRLPendinOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_border));
                mRLCompleteOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_border));
                mTvPendingOrder.setTextColor(ContextCompat.getColor(this, R.color.blue));
                mTvCompleteOrder.setTextColor(ContextCompat.getColor(this, R.color.white));

                lrList.setVisibility(View.GONE);
                GlobalVar.setLastScreen("");

                try {
                    if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                        if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                            if (mBluetoothAdapter != null) {
                                if (mBluetoothAdapter.isDiscovering()) {
                                    mBluetoothAdapter.cancelDiscovery();
                                }
                            }
                            try {
                                mConnector.disconnect();
                            } catch (P25ConnectionException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                            if (mBluetoothAdapter != null) {
                                if (mBluetoothAdapter.isDiscovering()) {
                                    mBluetoothAdapter.cancelDiscovery();
                                }
                            }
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
                startActivity(new Intent(PendingListActivity.this, CompleteOrderActivity.class));
                break;

            // The confirm button marks the selection "Complete"; table requests and food orders go
            // to different endpoints.
            case R.id.tv_table_confirm:
                try {
                    strReadyby = "";
                    strReday = "";
                    loopCount = 0;
                    strOrderStatus = "Complete";
                    if (strActionOrderTitle.equals("Table")) {
                        api_updateTableBooking();
                    } else {
                        api_updateFoodOrder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // The dialog text follows the button label, but OK acts on the stored "stauts" flag.
            case R.id.tv_offline:
                if (mTvOffline.getText().toString().equals("Resume Business")) {
                    customDialogokcancel.setMessage("Do you want to Resume Business now?");
                } else {
                    customDialogokcancel.setMessage("Do you want to Pause Business for today?");
                }
                customDialogokcancel.okButton.setText("YES");
                customDialogokcancel.cancelButton.setText("NO");
                customDialogokcancel.show();
                customDialogokcancel.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pausing sends only the business flag as "false"; the other three flags
                        // go out with their current values, which are empty if no load or toggle
                        // has set them yet. Resuming sets all four to their open values.
                        if (GlobalVar.getMyStringPref(getActivity(), "stauts").equals("true")) {
                            mTvOffline.setText("Resume Business");
                            mTvOffline.setBackgroundResource(R.color.green);
                            mTvStatus.setText("Paused Business");
                            strStatus = "false";
                            app_AddStatus();
                            customDialogokcancel.dismiss();
                        } else {
                            mTvOffline.setBackgroundResource(R.color.red);
                            mTvOffline.setText("Pause Business");
                            mTvStatus.setText("Waiting for\nOrder");
                            strStatus = "true";
                            strTableStatus = "true";
                            strBusyStatus = "false";
                            strDeliveryStatus = "true";

                            app_AddStatus();

                            customDialogokcancel.dismiss();
                        }
                    }
                });

                customDialogokcancel.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogokcancel.dismiss();
                    }
                });
                break;

            // Same pattern for tables: OK flips according to the stored "tablestatus" flag and
            // sends the current values of the other three flags.
            case R.id.tv_table:
                if (mTvTable.getText().toString().equals("Resume Table")) {
                    customDialogokcancel.setMessage("Do you want to Resume Table now?");
                } else {
                    customDialogokcancel.setMessage("Do you want to Pause Table for today?");
                }
                customDialogokcancel.okButton.setText("YES");
                customDialogokcancel.cancelButton.setText("NO");
                customDialogokcancel.show();
                customDialogokcancel.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GlobalVar.getMyStringPref(getActivity(), "tablestatus").equals("true")) {
                            mTvTable.setText("Resume Table");
                            mTvTable.setBackgroundResource(R.color.green);
                            mTvStatus.setText("Paused Table");
                            strTableStatus = "false";
                            app_AddStatus();
                            customDialogokcancel.dismiss();
                        } else {
                            mTvTable.setBackgroundResource(R.color.red);
                            mTvTable.setText("Pause Table");
                            mTvStatus.setText("Waiting for\nOrder");
                            strTableStatus = "true";
                            app_AddStatus();
                            customDialogokcancel.dismiss();
                        }
                    }
                });

                customDialogokcancel.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogokcancel.dismiss();
                    }
                });
                break;

            // Sends the reason with all four flags, filling any flag not yet set with its open
            // default: business, table and delivery "true", busy "false". This happens, for
            // example, after a fresh start before any load has returned flags.
            case R.id.tv_update:
                if (strStatus.isEmpty()) {
                    strStatus = "true";
                }
                if (strBusyStatus.isEmpty()) {
                    strBusyStatus = "false";
                }
                if (strTableStatus.isEmpty()) {
                    strTableStatus = "true";
                }
                if (strDeliveryStatus.isEmpty()) {
                    strDeliveryStatus = "true";
                }
                app_AddStatus();
                break;

            // The dialog offers busy mode for 30 minutes; the request itself carries only the busy
            // flag, and both directions also force the business flag to "true".
            case R.id.tv_busy:
                if (mTvBusy.getText().toString().equals("Start Busy")) {
                    customDialogokcancel.setMessage("Do you want to Start Busy for 30min?");
                } else {
                    customDialogokcancel.setMessage("Do you want to Stop Busy for today?");
                }
                customDialogokcancel.okButton.setText("YES");
                customDialogokcancel.cancelButton.setText("NO");
                customDialogokcancel.show();
                customDialogokcancel.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GlobalVar.getMyStringPref(getActivity(), "busystatus").equals("true")) {
                            mTvBusy.setText("Start Busy");
                            mTvBusy.setBackgroundResource(R.color.red);
                            mTvStatus.setText("Waiting for\nOrder");
                            strStatus = "true";
                            strBusyStatus = "false";
                            app_AddStatus();
                            customDialogokcancel.dismiss();
                        } else {
                            mTvBusy.setBackgroundResource(R.color.green);
                            mTvBusy.setText("Stop Busy");
                            mTvStatus.setText("Started Busy");
                            strStatus = "true";
                            strBusyStatus = "true";
                            app_AddStatus();

                            customDialogokcancel.dismiss();
                        }
                    }
                });

                customDialogokcancel.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogokcancel.dismiss();
                    }
                });

                break;

            // Delivery toggling also forces the business flag to "true", so pausing delivery
            // leaves the business open.
            case R.id.tv_delivery:
                Log.d("mytag", "tv_delivery");
                if (mTvDelivery.getText().toString().equals("Resume Delivery")) {
                    customDialogokcancel.setMessage("Do you want to Resume Delivery now?");
                } else {
                    customDialogokcancel.setMessage("Do you want to Pause Delivery for today?");
                }
                customDialogokcancel.okButton.setText("YES");
                customDialogokcancel.cancelButton.setText("NO");
                customDialogokcancel.show();
                customDialogokcancel.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GlobalVar.getMyStringPref(getActivity(), "deliverystatus").equals("true")) {
                            mTvDelivery.setText("Resume Delivery");
                            mTvDelivery.setBackgroundResource(R.color.green);
                            mTvStatus.setText("Paused Delivery");
                            strStatus = "true";
                            strDeliveryStatus = "false";
                            app_AddStatus();
                            customDialogokcancel.dismiss();
                        } else {
                            mTvDelivery.setBackgroundResource(R.color.red);
                            mTvDelivery.setText("Pause Delivery");
                            mTvStatus.setText("Waiting for\nOrder");
                            strStatus = "true";
                            strDeliveryStatus = "true";
                            app_AddStatus();
                            customDialogokcancel.dismiss();
                        }
                    }
                });

                customDialogokcancel.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogokcancel.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Sends the ready-by or confirm update. When readyPrint and print are both "true", a saved
     * printer is required first, because orderReadyBy will print a slip; otherwise the update goes
     * out at once.
     */
    private void readyByAllButtonClick() {

        if (GlobalVar.getMyStringPref(getActivity(), "readyPrint").equals("true")
                && GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                api_updateFoodOrder();
            } else {
                customDialog.setMessage("Please Select Printer in setting screen");
                customDialog.okButton.setText("OK");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
            }
        } else {
            api_updateFoodOrder();
        }
    }

    /**
     * Offers reject reasons. Each reason sets strRejectReason, marks the status "Cancel" and posts
     * to the booking or food endpoint according to strActionOrderTitle.
     */
    private void rejectPendingOrder() {
        try {
            customDialogOption.show();

            // Table requests get "Table not available" instead of "No Delivery Driver"; the item
            // and closed reasons are offered for both kinds.
            if (strActionOrderTitle.equals("Table")) {
                customDialogOption.noDeliveryDriverBtn.setVisibility(View.GONE);
                customDialogOption.tableNotAvailableBtn.setVisibility(View.VISIBLE);
            } else {
                customDialogOption.noDeliveryDriverBtn.setVisibility(View.VISIBLE);
                customDialogOption.tableNotAvailableBtn.setVisibility(View.GONE);
            }
            customDialogOption.show();

            customDialogOption.noDeliveryDriverBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // strReadyby is emptied so the rejection sends no ready-by text, and strReday
                    // so orderReadyBy prints no ready slip.
                    strRejectReason = "No Delivery Driver";
                    strOrderStatus = "Cancel";
                    strReadyby = "";
                    strReday = "";
                    if (strActionOrderTitle.equals("Table")) {
                        api_updateTableBooking();
                    } else {
                        api_updateFoodOrder();
                    }
                    customDialogOption.dismiss();
                }
            });
            customDialogOption.itemNotAvailableBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strRejectReason = "Item not available";
                    strOrderStatus = "Cancel";
                    strReadyby = "";
                    strReday = "";
                    if (strActionOrderTitle.equals("Table")) {
                        api_updateTableBooking();
                    } else {
                        api_updateFoodOrder();
                    }
                    customDialogOption.dismiss();
                }
            });
            customDialogOption.restCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strRejectReason = "Restaurant is closed";
                    strOrderStatus = "Cancel";
                    strReadyby = "";
                    strReday = "";
                    if (strActionOrderTitle.equals("Table")) {
                        api_updateTableBooking();
                    } else {
                        api_updateFoodOrder();
                    }
                    customDialogOption.dismiss();
                }
            });

            customDialogOption.tableNotAvailableBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strRejectReason = "Table not available";
                    strOrderStatus = "Cancel";
                    strReadyby = "";
                    if (strActionOrderTitle.equals("Table")) {
                        api_updateTableBooking();
                    } else {
                        api_updateFoodOrder();
                    }
                    customDialogOption.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reprints the selected order after a 1.4 s pause behind a wait dialog.
     */
    private void printPendingOrder() {
        AppUtils.showProgressDialog(this, "Please Wait...", false);
        new Handler().postDelayed(new Runnable() {

            @SuppressLint("SetTextI18n")
            public void run() {
                try {
                    // Printing needs a saved printer position; without one only the label changes.
                    if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                        loopCount = 0;
                        // The table queue is emptied, so after this booking prints, sendDataTable
                        // finds no queued booking to continue with.
                        TablenewArray.clear();
                        if (strActionOrderTitle.equals("Table")) {
                            AppUtils.hideProgressDialog();

                            // Tables print through tableDetail's task, which reads strTablecustId
                            // as set by pendingClick.
                            connect();
                            tableDetail();
                        } else {
                            AppUtils.hideProgressDialog();
                            // The food receipt starts from a null BILL, so no leftover text is
                            // prepended. The PrintDevice task connects in the background and
                            // prints from the fields that orderDetail filled when the row was
                            // clicked.
                            BILL = null;
                            connect();
                            webMethod = "PrintDevice";
                            new TimeConsumingTask().execute();
                        }
                    } else {
                        AppUtils.hideProgressDialog();
                        mTvLable.setText("Please select printer in setting screen");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1400);
    }

    /**
     * When a printer is saved, both branches do the same: cancel discovery, disconnect, then
     * connectionFailed switches the adapter off and on and reconnects. A null mConnector throws
     * before connectionFailed, and the catch only logs it.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void retryBt() {
        if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                try {
                    if (mBluetoothAdapter != null) {
                        if (mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException e) {
                        e.printStackTrace();
                    }
                    mBluetoothAdapter.cancelDiscovery();
                    connectionFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mTvLable.setText("Please select printer in setting screen");
            }
        } else {
            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                try {
                    if (mBluetoothAdapter != null) {
                        if (mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException e) {
                        e.printStackTrace();
                    }
                    mBluetoothAdapter.cancelDiscovery();
                    connectionFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mTvLable.setText("Please select printer in setting screen");
            }
        }
    }

    // Sends the restaurant status flags and the reason to the server
    private void app_AddStatus() {
        // Offline, nothing is sent and the no-internet message is shown.
        if (AppUtils.isConnectedToInternet(getActivity())) {
            AppUtils.showProgressDialog(PendingListActivity.this, "Please Wait...", false);
            // StatusId is always "0"; the four flags are the str fields as they stand, which the
            // toggle handlers set just before calling.
            HashMap<String, String> Add_map = new HashMap<String, String>();
            Add_map.put("cUserId", GlobalVar.getMyStringPref(getActivity(), "userID"));
            Add_map.put("LocationId", GlobalVar.getMyStringPref(getActivity(), "locationId"));
            Add_map.put("ClientId", GlobalVar.getMyStringPref(getActivity(), "clientId"));
            Add_map.put("StatusId", "0");
            Add_map.put("Status", strStatus);
            Add_map.put("DeliveryStatus", strDeliveryStatus);
            Add_map.put("BusyStatus", strBusyStatus);
            Add_map.put("TableStatus", strTableStatus);
            // An empty reason is replaced by "." in the field itself, so the request never carries
            // an empty reason and the field shows "." afterwards.
            if(ev_reason.getText().toString().equals(""))
            {
                ev_reason.setText(".");
            }
            Add_map.put("StatusReason", ev_reason.getText().toString());

            Log.d("mytag", "AppStatus" + Add_map.toString());
            Call<String> statusCall = RetrofitRestClient.getInstance().resClientChangeRestaurantStatus(Add_map, GlobalVar.getMyStringPref(getActivity(), "auth"));
            if (statusCall == null) { return; }
            statusCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    AppUtils.hideProgressDialog();
                    if (response.isSuccessful()) {
                        // Any body other than "anyType{}", text starting with "Error", or an empty
                        // body is parsed as a JSON array of status objects.
                        if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                            try {
                                JSONArray jsonArray = new JSONArray(response.body());
                                if (jsonArray.length() > 0) {
                                    // Each element overwrites the four flags and their preferences
                                    // and starts api_getAllOrder. An array of two elements
                                    // therefore causes two reloads, and the last element's flags
                                    // stay.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        strStatus = jsonObject.get("Status").toString();
                                        strDeliveryStatus = jsonObject.get("Delivery").toString();
                                        strBusyStatus = jsonObject.get("Busy").toString();
                                        strTableStatus = jsonObject.get("Table").toString();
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
                            // Error bodies show the text after the first colon; a body without a
                            // colon gets the generic message.
                            String[] separatedToken = response.body().split(":");
                            if (separatedToken.length > 1) {
                                AppUtils.DisplayMessage(customDialog, separatedToken[1]);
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

                    // A timeout only shows the internet label; other failures show the exception
                    // text.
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
     * Switches the adapter off and on, then reconnects: disable at 800 ms, enable at 800 ms
     * (posted second, so it runs after disable and waits while the adapter is turning off), then
     * BluetoothConnect at 3 s, which builds a new connector.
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
        // Runs after the disable post above, since both share the same delay and this one was
        // posted later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                        // disable() is asynchronous: enable only once the adapter is off.
                        new Handler().postDelayed(this, 100);
                    } else if (!btAdapter.isEnabled()) {
                        btAdapter.enable();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);
        // The wait dialog shown at the start is hidden here, three seconds in, just before the new
        // connection starts.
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
     * builds the scan dialog, connect dialog and connector with its retry logic, and connects it.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    public void BluetoothConnect() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        connection = "connect";
        connectFlag = true;
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                // With no bonded devices, the dialog's OK only switches the adapter on, and
                // mDeviceList keeps what it held before.
                if (pairedDevices.size() > 0) {
                    // Refills the list, so its order follows the bonded set's iteration order at
                    // the time of this call.
                    mDeviceList.clear();
                    mDeviceList.addAll(pairedDevices);
                } else {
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
        // Cancel on the scanning dialog stops any running discovery.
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

        // The new connector replaces the previous one, so from now on its callbacks are the ones
        // below.
        mConnector = new P25Connector(
                new P25Connector.P25ConnectionListener() {

                    @Override
                    public void onStartConnecting() {
                        mConnectingDlg.show();
                        mTvLable.setText("Bluetooth Connecting");
                    }

                    @Override
                    public void onConnectionSuccess() {
                        // A successful connection hides Retry; onResume checks this label text, so
                        // it no longer offers Retry.
                        mConnectingDlg.dismiss();
                        txtRetry.setVisibility(View.GONE);
                        mTvLable.setText("Bluetooth Connect Success");
                        webMethod = "Connecting";
                        // A successful connect sets webMethod to "Connecting" before starting
                        // TimeConsumingTask.
                        new TimeConsumingTask().execute();
                    }

                    @Override
                    public void onConnectionFailed(String error) {
                        mConnectingDlg.dismiss();
                        txtRetry.setVisibility(View.VISIBLE);
                        mTvLable.setText("Bluetooth Connection Failed");
                        // This exact error text is taken to mean the printer is off: dialogs
                        // close, Retry shows and no automatic retry is made.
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
                            // Any other error keeps a wait dialog up, switches the adapter off and
                            // on, and retries after 3 s. The label was set to the failure text
                            // just above, so the switch always runs.
                            AppUtils.showProgressDialog(PendingListActivity.this, "Please Wait...", false);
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
                                        if (btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                                            // disable() is asynchronous: enable only once the adapter is off.
                                            new Handler().postDelayed(this, 100);
                                        } else if (!btAdapter.isEnabled()) {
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
                                        // The first four failures retry through reconnect, which
                                        // checks the bond first. The fifth, with tryCount at 4,
                                        // resets the count and connects directly to the saved
                                        // printer.
                                        if (tryCount >= 4) {
                                            tryCount = 0;

                                            if (mDeviceList == null || mDeviceList.size() == 0) {
                                                AppUtils.hideProgressDialog();
                                                return;
                                            } else {
                                                if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {

                                                    // The printer is named by the address saved with it in
                                                    // kotprintadd ("name \naddress"); an invalid address
                                                    // throws, is caught by the outer catch, and its
                                                    // message is shown on the label.
                                                    BluetoothDevice device = AppUtils.savedPrinter(getActivity());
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
                                            tryCount++;
                                            reconnect();
                                        }
                                        // Runs after either branch: the wait dialog is hidden and
                                        // TimeConsumingTask is started again with webMethod
                                        // "Connecting".
                                        AppUtils.hideProgressDialog();
                                        webMethod = "Connecting";
                                        new TimeConsumingTask().execute();
                                    } catch (Exception e) {
                                        AppUtils.hideProgressDialog();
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
                        // The label text set here makes onResume offer Retry when the screen is
                        // shown again.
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

        // Starts the connection with the new connector; the outcome arrives through the callbacks
        // above.
        connectPrinter();

    }
    /**
     * Shows the overflow menu below the top bar; logout is the only action it wires.
     */
    @SuppressLint("RtlHardcoded")
    private void showSliderPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.activity_popup_slider,
                findViewById(R.id.ll_popup));
        // The popup is focusable and sized to its content; the touch interceptor below dismisses
        // it when a touch lands outside it.
        pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pwindo.setAnimationStyle(R.style.Dialoganimation);
        pwindo.setOutsideTouchable(true);
        pwindo.setBackgroundDrawable(new ShapeDrawable());
        pwindo.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pwindo.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The vertical offset is 1.35 times the top bar's height minus the More button's top
        // padding; a 100 px bar with 10 px padding gives 135 - 10 = 125 px.
        pwindo.showAtLocation(layout, Gravity.TOP | Gravity.LEFT, 0, (int) (1.35 * rlTop.getHeight()) - mBtnMore.getPaddingTop()
        );
        LinearLayout ll_logout = layout.findViewById(R.id.ll_logouta);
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
                        // Logout stops the refresh, clears the login, client and ring preferences,
                        // then opens the login screen as a new task and finishes this one.
                        stopRepeatingTask();
                        GlobalVar.setBackgroundCall("false");
                        GlobalVar.setMyStringPref(getActivity(), "login", "false");
                        GlobalVar.setMyStringPref(getActivity(), "clientId", "");
                        GlobalVar.setMyStringPref(getActivity(), "clientName", "");
                        GlobalVar.setMyStringPref(getActivity(), "clientType", "");
                        GlobalVar.setMyStringPref(getActivity(), "playMusic", "");

                        Intent i = new Intent(PendingListActivity.this, LoginActivity.class);
                        // Clear-task (which takes effect only with new-task) drops this screen from
                        // the back stack, so Back cannot return to it after logout.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
     * Builds dialogs and a new connector and connects. On failure it switches the adapter off and
     * on and, after 3 s, calls StartFunctionBtOnOff, whose own failure callback comes back here,
     * so the two alternate until StartFunctionBtOnOff's limit of three attempts.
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

                    // This connector's start callback only updates the label; its connecting
                    // dialog is never shown.
                    @Override
                    public void onStartConnecting() {
                        mTvLable.setText("Bluetooth Connecting");
                    }

                    // Success here changes only the dialog and labels; it neither restarts the
                    // refresh loop nor starts a task.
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
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                                        if (btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                                            // disable() is asynchronous: enable only once the adapter is off.
                                            new Handler().postDelayed(this, 100);
                                        } else if (!btAdapter.isEnabled()) {
                                            btAdapter.enable();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 800);  }

                        // Three seconds after the failure the adapter has been switched, and the
                        // attempt continues through StartFunctionBtOnOff.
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

        // connect is called twice; the second call reaches mConnector.connect only if the
        // connector does not yet report itself connected.
        try {
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        connect();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Connects mConnector to the saved printer, bonding first when the device has no bond. It does
     * nothing while mDeviceList is empty, and every failure ends up as text on the status label.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void connect() {

        try {
            if (mDeviceList == null || mDeviceList.size() == 0) {
                return;
            }

            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                // The printer is named by the address saved with it in kotprintadd ("name
                // \naddress"). An invalid address throws, and the outer catch shows the
                // exception message in the label.
                BluetoothDevice device = AppUtils.savedPrinter(getActivity());
                // An unbonded device is bonded first; if that throws, the label shows the error
                // and no connection is tried.
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        createBond(device);
                    } catch (Exception e) {
                        mTvLable.setText(e.getMessage());
                        return;
                    }
                }
                // An already connected connector is left alone, so repeated calls do not open a
                // second link.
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
        } catch (Exception e) {
            mTvLable.setText(e.getMessage());
        }
    }

    /**
     * Calls BluetoothDevice.createBond through reflection. Any failure sets the label and is
     * rethrown, so the caller stops before connecting.
     */
    @SuppressLint("SetTextI18n")
    private void createBond(BluetoothDevice btDevice)
            throws Exception {
        try {
            Method createBondMethod = Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond");
            createBondMethod.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
            mTvLable.setText("createBond error ..");
            throw e;
        }
    }

    // Toggles the Bluetooth adapter off and on, then retries connecting to the paired printer.
    private void StartFunctionBtOnOff() {
        // The wait dialog stays up until the three-second step below hides it.
        AppUtils.showProgressDialog(this, "Please Wait...", false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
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
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                try {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                        // disable() is asynchronous: enable only once the adapter is off.
                        new Handler().postDelayed(this, 100);
                    } else if (!mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.enable();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);
        // After 3 s, with bonded devices present, a new connector is built and connected.
        // startLoop is incremented here and is reset nowhere in this class, so this path makes at
        // most three attempts per activity instance; later calls only show the failure label.
        new Handler().postDelayed(new Runnable() {
            @SuppressLint({"SetTextI18n", "MissingPermission"})
            @Override
            public void run() {
                try {
                    AppUtils.hideProgressDialog();
                    if (mBluetoothAdapter.getBondedDevices().size() > 0) {
                        if (startLoop < 3) {
                            try {

                                startLoop = startLoop + 1;
                                mProgressDlg = new ProgressDialog(PendingListActivity.this.getActivity());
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
                                mConnectingDlg = new ProgressDialog(PendingListActivity.this.getActivity());
                                mConnectingDlg.setMessage("Bluetooth Connecting...");
                                mConnectingDlg.setCancelable(false);
                                mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onStartConnecting() {
                                        mConnectingDlg.show();
                                        mTvLable.setText("Bluetooth Connecting");
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onConnectionSuccess() {
                                        txtRetry.setVisibility(View.GONE);
                                        mConnectingDlg.dismiss();
                                        // A successful connect restarts the refresh loop at once,
                                        // which also reloads the pending list.
                                        startRepeatingTask();
                                        mTvLable.setText("Bluetooth Connection Success");
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onConnectionFailed(String error) {
                                        mConnectingDlg.dismiss();
                                        txtRetry.setVisibility(View.VISIBLE);
                                        mTvLable.setText("Bluetooth Connection Failed");
                                        if (mTvLable.getText().toString().equals("Bluetooth Connection Failed")) {
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @SuppressLint("MissingPermission")
                                                @Override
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
                                            new Handler().postDelayed(new Runnable() {
                                                @SuppressLint("MissingPermission")
                                                @Override
                                                public void run() {
                                                    try {
                                                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                                        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                                                            // disable() is asynchronous: enable only once the adapter is off.
                                                            new Handler().postDelayed(this, 100);
                                                        } else if (!mBluetoothAdapter.isEnabled()) {
                                                            mBluetoothAdapter.enable();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 800);
                                        }
                                        // Three seconds after a failure the attempt continues
                                        // through StartFunction.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    mConnectingDlg.dismiss();
                                                    StartFunction();
                                                } catch (Exception e) {
                                                    mTvLable.setText(e.getMessage());
                                                }
                                            }
                                        }, 3000);
                                    }

                                    @Override
                                    public void onConnectionCancelled() {
                                        mConnectingDlg.dismiss();
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onDisconnected() {
                                        Log.d("mytag", "StartFunctionBtOnOff in on disconnected");
                                        mTvLable.setText("Bluetooth Disconnected");
                                        mConnectingDlg.dismiss();
                                    }
                                });
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                                filter.addAction(BluetoothDevice.ACTION_FOUND);
                                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                                connect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If the label already shows a failure right after connect returns, a
                            // further attempt is made through BluetoothConnectOrder with its own
                            // connector.
                            if (mTvLable.getText().toString().equals("Bluetooth Connection Failed") || mTvLable.getText().toString().equals("Bluetooth not connected")) {
                                BluetoothConnectOrder();
                                txtRetry.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Once three attempts are used up, dialogs close, the label shows the
                            // failure and the adapter is only switched on if it is off.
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
                                txtRetry.setVisibility(View.VISIBLE);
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
                        // With no bonded devices, dialogs close and the user is asked to pair one.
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
                        txtRetry.setVisibility(View.VISIBLE);
                        customDialog.setMessage("Please Paired Device");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    mConnectingDlg.dismiss();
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
                    if (mProgressDlg.isShowing()) {
                        mProgressDlg.dismiss();
                    }
                    if (mConnectingDlg.isShowing()) {
                        mConnectingDlg.dismiss();
                    }

                    mTvLable.setText(e.getMessage());
                }
            }
        }, 3000);
    }


    /**
     * Works like BluetoothConnect, but a successful connect restarts the refresh loop instead of
     * starting a task, and the failure callback handles the socket-timeout text in the opposite
     * branch.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    public void BluetoothConnectOrder() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        connection = "connect";
        connectFlag = true;
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            if (devices.size() > 0) {
                // The list is refilled on every call, so the stored position indexes the bonded
                // set as it is now.
                mDeviceList.clear();
                mDeviceList.addAll(devices);
            } else {
                customDialog.setMessage("Please Paired Device");
                customDialog.okButton.setText("OK");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View view) {
                        try {
                            mConnectingDlg.dismiss();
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

        mProgressDlg = new ProgressDialog(PendingListActivity.this);

        mProgressDlg.setMessage("Scanning...");
        mProgressDlg.setCancelable(false);
        mProgressDlg.setCanceledOnTouchOutside(false);
        mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                mBluetoothAdapter.cancelDiscovery();
            }
        });

        mConnectingDlg = new ProgressDialog(PendingListActivity.this);
        mConnectingDlg.setMessage("Bluetooth Connecting...");
        mConnectingDlg.setCancelable(false);
        mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onStartConnecting() {
                mConnectingDlg.show();
                mTvLable.setText("Bluetooth Connecting");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onConnectionSuccess() {
                mConnectingDlg.dismiss();
                txtRetry.setVisibility(View.GONE);
                mTvLable.setText("Bluetooth Connect Success");

                // Restarting the loop here reloads the pending list and runs its auto-print steps
                // with the new connection.
                startRepeatingTask();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onConnectionFailed(String error) {
                mConnectingDlg.dismiss();
                txtRetry.setVisibility(View.VISIBLE);
                mTvLable.setText("Bluetooth Connection Failed");
                // Errors other than the socket-timeout text switch the adapter off and on and
                // retry after 3 s; the timeout text closes the dialogs and asks the user to switch
                // the printer on.
                if (!error.equals("Connection failed read failed, socket might closed or timeout, read ret: -1")) {

                    AppUtils.showProgressDialog(PendingListActivity.this, "Please Wait...", false);

                    if (mTvLable.getText().toString().equals("Bluetooth Connection Failed")) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @SuppressLint("MissingPermission")
                            @Override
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
                        new Handler().postDelayed(new Runnable() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void run() {
                                try {
                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                                        // disable() is asynchronous: enable only once the adapter is off.
                                        new Handler().postDelayed(this, 100);
                                    } else if (!mBluetoothAdapter.isEnabled()) {
                                        mBluetoothAdapter.enable();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 800);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // tryCount runs from 0 to 4. Below 4 it is incremented and
                                // reconnect() calls connect() again. At 4 it is reset
                                // to 0 and this branch connects directly, skipping the bond check.
                                // For example, failures seen with tryCount 0, 1, 2 and 3 take the
                                // else branch, and the fifth takes this one.
                                if (tryCount >= 4) {
                                    tryCount = 0;
                                    // With no bonded devices known there is nothing to connect;
                                    // only the wait dialog is hidden.
                                    if (mDeviceList == null || mDeviceList.size() == 0) {
                                        AppUtils.hideProgressDialog();
                                        return;
                                    }

                                    if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                                        BluetoothDevice device = AppUtils.savedPrinter(getActivity());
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
                                } else {
                                    tryCount = tryCount + 1;

                                    reconnect();
                                }
                                // Both branches end here. This hides the wait dialog shown before
                                // the retry was scheduled and starts the task with webMethod set
                                // to "Connecting". An exception thrown earlier in the block skips
                                // both steps; the catch still hides the dialog.
                                AppUtils.hideProgressDialog();
                                webMethod = "Connecting";
                                new TimeConsumingTask().execute();
                            } catch (Exception e) {
                                AppUtils.hideProgressDialog();
                                mTvLable.setText(e.getMessage());
                            }
                        }
                    }, 3000);
                } else {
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
                Log.d("mytag", "BluetoothConnectOrder on disconnect");
                mConnectingDlg.dismiss();

            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // connect runs with this method's connector. The sleep that follows blocks the calling
        // thread for 1.5 s, and that is the main thread when called from StartFunctionBtOnOff's
        // delayed step.
        connect();
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as connect, except that a createBond failure is thrown to the outer catch, which shows
     * its message; either way no connection is tried.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    public void connectPrinter() {
        try {
            if (mDeviceList == null || mDeviceList.size() == 0) {
                return;
            }

            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                BluetoothDevice device = AppUtils.savedPrinter(getActivity());
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    createBond(device);
                }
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
        } catch (Exception e) {
            mTvLable.setText(e.getMessage());
        }
    }

    /**
     * Retry hook used by the failure callbacks; it runs the full connect, bond check included.
     */
    private void reconnect() {
        connect();
    }

    /**
     * Step for the PrintDevice task: "OnProcess", called from the worker thread, starts the
     * connection; any other value, such as the "OnPost" call on the main thread, builds and sends
     * the food receipt.
     */
    public void WS_PrintDevice(String dataPrint) {
        try {
            if (dataPrint.equals("OnProcess")) {
                connect();
            } else {
                printFoodReceipt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void WS_PrinterConnecting(String dataConnect) {
        try {
            // Only the exact text "OnProcess" waits 1.5 s on the worker thread for the connection
            // that its callers started on the main thread, and any other value sends a line of
            // spaces and a newline. A null argument is only logged.
            if (dataConnect.equals("OnProcess")) {
                Thread.sleep(1500);
            } else {
                sendData("   \n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the kitchen receipt from the selected order's fields and orderItems and sends it. Any
     * parse or JSON failure aborts the whole receipt before sendData, so nothing is printed and
     * the exception is only logged.
     */
    private void printFoodReceipt() {
        try {
            // Lowercasing lets the "delivery" and "pickup" checks below match whatever case the
            // server used; "Delivery" becomes "delivery".
            strDeliveryType = strDeliveryType.toLowerCase(Locale.ENGLISH);
            // Header padding is chosen by the client-name length, and later checks override
            // earlier ones: a 15-character name matches >10, >=12 and ==15 and gets the ==15
            // padding, and an 8-character name matches >6 and then ==8.
            String space = "           ";
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 6) {
                space = "           ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 10) {
                space = "       ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() >= 12) {
                space = "        ";
                if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() == 15) {
                    space = "      ";
                }
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 21) {
                space = "   ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() == 8) {
                space = "          ";
            }
            // A null BILL starts a new header; otherwise the header is appended to the text of an
            // unsent receipt, so both print together.
            if (BILL == null) {
                BILL = "\n" + "                   " + "\n" + " " + space + GlobalVar.getMyStringPref(getActivity(), "clientName") + "       " + "\n" + "           " + "Food Order " + "\n" + "    " + strUpadateDate + "\n";
            } else {
                BILL = BILL + "\n" + "\n" + "              " + "\n" + " " + space + GlobalVar.getMyStringPref(getActivity(), "clientName") + "       " + "\n" + "           " + "Food Order " + "\n" + "    " + strUpadateDate + "\n";

            }
            SpannableString header = new SpannableString(BILL);
            // Both header variants are longer than 14 characters, so this span range is always in
            // bounds. Concatenating header into a String keeps only its characters.
            header.setSpan(new RelativeSizeSpan(0.2f), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Totals longer than 9 characters keep their first 8: "$12345.00" (9 characters)
            // stays, and "$123456.00" (10) becomes "$123456.". A non-numeric strNetAmount throws
            // and aborts the receipt.
            String totalAmt = "$" + precision.format(Double.parseDouble(strNetAmount));
            if (totalAmt.length() > 9) {
                totalAmt = totalAmt.subSequence(0, 8).toString();
            }
            // Delivery types over 9 characters are cut to 8; a 9-character type stays whole.
            if (strDeliveryType.length() > 9) {
                strDeliveryType = strDeliveryType.subSequence(0, 8).toString();
            }
            String spacedeliveryType = "";
            // Only 8-character types such as "delivery" and 6-character types such as "pickup" get
            // padding before the time; any other length prints the time right after the type.
            if (strDeliveryType.length() == 8) {
                spacedeliveryType = "                ";
            }
            if (strDeliveryType.length() == 6) {
                spacedeliveryType = "                  ";
            }
            BILL = header + "-----------Cust Info-----------" + "\n";
            BILL = BILL + "Name" + "            " + strName + "\n";
            BILL = BILL + "Mobile No" + "       " + strMobile + "\n";
            BILL = BILL + "-------------------------------" + "\n";
            BILL = BILL + "Order Id" + "                " + strOrderNo + "\n";
            BILL = BILL + strDeliveryType + spacedeliveryType + strTime + "\n";
            BILL = BILL + "Payment Type" + "            " + mTvPaymentType.getText().toString() + "\n";
            BILL = BILL + "*******************************" + "\n";
            // Each item prints as "qty X name", its amount on the next line, the grouped
            // sub-items, the note and a separator; for example a quantity of 2 gives "2 X "
            // followed by the name.
            StringBuffer printBILLBuffer = new StringBuffer();
            for (int i = 0; i < orderItems.size(); i++) {
                String itemName = orderItems.get(i).getQty() + " X " + orderItems.get(i).getName();
                strNote = orderItems.get(i).getNote();
                // A non-numeric item amount throws and aborts the receipt; orderDetail stores
                // "0.00" for empty amounts, so only other text does this.
                String FinalRate = "$" + precision.format(Double.parseDouble(orderItems.get(i).getAmount()));
                String spaceAmount = "                      ";
                spaceAmount = spaceAmount + FinalRate + "  " + "\n";
                // SubItem holds the item's sub-items as JSON array text. Each entry's description,
                // ComboItemName, HalfPizzaItemName, SubItemExtraCharge and rate are read below,
                // and a missing key aborts the receipt.
                JSONArray subItem = new JSONArray(orderItems.get(i).getSubItem());
                StringBuffer subItemBuffer = new StringBuffer();
                String firstComboName = "";
                String SubItemName = "";
                // skipLoop 1 means the current entry belongs to a group whose description heading
                // was already printed, so a repeated type prints only its line; 0 means headings
                // print again.
                int skipLoop = 0;
                String lastHalfPizzaName = "";
                String ComboItemName = "";
                // Sub-items are grouped under their combo and half-pizza headings; repeated
                // description types are printed without their heading again.
                for (int j = 0; j < subItem.length(); j++) {
                    JSONObject object = subItem.getJSONObject(j);
                    String descriptionType = "";
                    String descriptionItem = "";
                    // A non-empty description has the form "Type=Item", split at "="; text
                    // without "=" is the type with an empty item.
                    if (!object.get("description").toString().equals("")) {
                        String mainString = object.get("description").toString();
                        String[] splittedString = mainString.split("=");
                        descriptionType = splittedString[0];
                        descriptionItem = splittedString.length > 1 ? splittedString[1] : "";
                    }
                    // An empty lastHalfPizzaName means no half-pizza heading has been printed yet
                    // for this item, so the else branch prints the first combo and half-pizza
                    // headings.
                    if (!lastHalfPizzaName.equals("")) {
                        // With a combo in progress, a change of combo name prints the new combo
                        // heading, and a new half-pizza name prints its heading, with its extra
                        // charge when that is not "0".
                        if (ComboItemName.length() > 0) {
                            if (!ComboItemName.equals(object.get("ComboItemName").toString())) {
                                ComboItemName = object.get("ComboItemName").toString();
                                subItemBuffer.append(ComboItemName).append("\n");
                            }
                            if (lastHalfPizzaName.equals(object.get("HalfPizzaItemName").toString())) {
                                // The same half pizza under the first combo continues the group
                                // without a new heading.
                                if (firstComboName.equals(object.get("ComboItemName").toString())) {
                                    skipLoop = 1;
                                } else {
                                    if (!object.get("SubItemExtraCharge").toString().equals("0")) {
                                        String FullSubItemName = object.get("HalfPizzaItemName").toString() + "  " + "$" + object.get("SubItemExtraCharge").toString();
                                        lastHalfPizzaName = object.get("HalfPizzaItemName").toString();
                                        subItemBuffer.append(FullSubItemName).append("\n");
                                    } else {
                                        lastHalfPizzaName = object.get("HalfPizzaItemName").toString();
                                        subItemBuffer.append(object.get("HalfPizzaItemName").toString()).append("\n");
                                    }

                                }
                            } else {
                                if (!object.get("SubItemExtraCharge").toString().equals("0")) {
                                    String FullSubItemName = object.get("HalfPizzaItemName").toString() + "  " + "$" + object.get("SubItemExtraCharge").toString();
                                    lastHalfPizzaName = object.get("HalfPizzaItemName").toString();
                                    subItemBuffer.append(FullSubItemName).append("\n");
                                    skipLoop = 0;
                                } else {
                                    lastHalfPizzaName = object.get("HalfPizzaItemName").toString();
                                    subItemBuffer.append(object.get("HalfPizzaItemName").toString()).append("\n");
                                    skipLoop = 0;
                                }
                            }
                        } else {
                            // Without combos, a repeat of the same half pizza continues the group;
                            // a different one prints its heading and lets headings print again.
                            if (lastHalfPizzaName.equals(object.get("HalfPizzaItemName").toString())) {
                                skipLoop = 1;
                            } else {
                                if (!object.get("SubItemExtraCharge").toString().equals("0")) {
                                    String FullSubItemName = object.get("HalfPizzaItemName").toString() + "  " + "$" + object.get("SubItemExtraCharge").toString();
                                    lastHalfPizzaName = object.get("HalfPizzaItemName").toString();
                                    subItemBuffer.append(FullSubItemName).append("\n");
                                    skipLoop = 0;
                                } else {
                                    lastHalfPizzaName = object.get("HalfPizzaItemName").toString();
                                    subItemBuffer.append(object.get("HalfPizzaItemName").toString()).append("\n");
                                    skipLoop = 0;
                                }
                            }
                        }
                    } else {
                        // The first entry that names a combo or a half pizza prints their headings
                        // and remembers them for the entries that follow.
                        if (object.get("ComboItemName").toString().length() > 0) {
                            ComboItemName = object.get("ComboItemName").toString();
                            subItemBuffer.append(ComboItemName).append("\n");
                            firstComboName = object.get("ComboItemName").toString();
                        }
                        if (object.get("HalfPizzaItemName").toString().length() > 0) {
                            // An extra charge other than "0" is printed beside the half-pizza
                            // name, two spaces and a "$" apart.
                            if (!object.get("SubItemExtraCharge").toString().equals("0")) {
                                String FullSubItemName = object.get("HalfPizzaItemName").toString() + "  " + "$" + object.get("SubItemExtraCharge").toString();
                                lastHalfPizzaName = object.get("HalfPizzaItemName").toString();
                                subItemBuffer.append(FullSubItemName).append("\n");
                            } else {
                                lastHalfPizzaName = object.get("HalfPizzaItemName").toString();
                                subItemBuffer.append(object.get("HalfPizzaItemName").toString()).append("\n");
                            }
                        }
                    }
                    // SubItemName is the previous entry's description type and is empty for the
                    // first entry; a change of type prints the new type as a "*Type*" heading.
                    if (!SubItemName.equals("")) {
                        String RateItem = object.get("rate").toString();
                        if (RateItem.length() > 0) {
                            RateItem = "$" + RateItem;
                        }
                        if (!SubItemName.equals(descriptionType)) {
                            String desc = object.get("description").toString();
                            // Descriptions that are empty or the text "null" print nothing for
                            // this entry.
                            if (desc.equals("null") || desc.equals("")) {

                            } else {
                                // Spicy entries print as "--Item--" with no heading. Every line
                                // pads its text to 26 columns before the rate, so a 6-character
                                // item gets 20 spaces before the rate.
                                if (descriptionType.equals("Spicy")) {
                                    subItemBuffer.append(String.format("%-26s%s%n", "--" + descriptionItem + "--", RateItem));

                                } else {
                                    subItemBuffer.append("*").append(descriptionType).append("*").append("\n");
                                    subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem));
                                }
                            }
                        } else {

                            // A repeated type with neither a combo nor a half pizza in effect
                            // prints without its heading.
                            if (ComboItemName.equals("") && lastHalfPizzaName.equals("")) {
                                skipLoop = 1;
                            }

                            String RateItem2 = object.get("rate").toString();
                            if (RateItem2.length() > 0) {
                                RateItem2 = "$" + RateItem2;
                            }
                            String desc = object.get("description").toString();
                            if (desc.equals("null") || desc.equals("")) {

                            } else {
                                if (descriptionType.equals("Spicy")) {

                                    if (skipLoop == 0) {
                                        subItemBuffer.append(String.format("%-26s%s%n", "--" + descriptionItem + "--", RateItem2));
                                    } else {
                                        subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem2));
                                    }

                                } else {
                                    if (skipLoop == 0) {
                                        subItemBuffer.append("*").append(descriptionType).append("*").append("\n");
                                        subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem2));
                                    } else {
                                        subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem2));
                                    }
                                }
                            }
                        }
                    } else {
                        String RateItem = object.get("rate").toString();
                        if (RateItem.length() > 0) {
                            RateItem = "$" + RateItem;
                        }
                        String desc = object.get("description").toString();
                        if (desc.equals("null") || desc.equals("")) {

                        } else {
                            if (descriptionType.equals("Spicy")) {
                                subItemBuffer.append(String.format("%-26s%s%n", "--" + descriptionItem + "--", RateItem));

                            } else {
                                subItemBuffer.append("*").append(descriptionType).append("*").append("\n");
                                subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem));
                            }
                        }
                    }
                    // Kept for the next entry's comparison.
                    SubItemName = descriptionType;
                }
                // strNote is overwritten for every item, so the note printed always belongs to
                // this item.
                if (strNote.length() > 0) {
                    strNote = "Note : " + strNote;
                }
                // The item block ends with an underscore line, so items stay apart on the slip
                // even when they have no sub-items.
                printBILLBuffer.append(itemName + " " + "\n " + " " + spaceAmount + subItemBuffer.toString() + strNote + "\n" + "_______________________________" + "\n");
            }
            BILL = BILL + printBILLBuffer.toString() + "*******************************" + "\n";
            // Sub total, discount, delivery fee and extra charge must each parse as a number and
            // print with two decimals; an empty value aborts the receipt.
            BILL = BILL + "Sub Total" + ":              " + "$" + precision.format(Double.parseDouble(strSubTotal)) + "\n";
            BILL = BILL + "Discount" + ":               " + "$" + precision.format(Double.parseDouble(strDiscount)) + "\n";
            BILL = BILL + "Delivery Fee" + ":           " + "$" + precision.format(Double.parseDouble(strDEliveryCharge)) + "\n";
            BILL = BILL + "Extra Charge" + ":           " + "$" + precision.format(Double.parseDouble(strExtraCharge)) + "\n";
            BILL = BILL + "Total" + ":                  " + totalAmt + "\n";
            // The loyalty section appears only when the comment is neither empty nor the text
            // "null".
            if (!strLoyaltyOrder.equals("") && !strLoyaltyOrder.equals("null")) {
                BILL = BILL + "------------Loyalty-------------" + "\n";
                BILL = BILL + "Loyalty Discount" + ":        " + strLoyaltyOrder + "\n";
            }
            // Footer layout: a delivery order with an instruction prints the instruction, then the
            // address heading and the address; without one, just the heading and the address.
            // Other orders print the instruction and a separator, or only a separator when there
            // is none.
            if (strInstruction.length() > 0) {
                BILL = BILL + "-----------Instruction----------" + "\n";
                if (strDeliveryType.equals("delivery")) {
                    BILL = BILL + strInstruction + " " + "\n" + "--------Delivery Address--------" + " " + "\n";
                } else {
                    BILL = BILL + strInstruction + " " + "\n" + "-------------------------------" + "\n" + "  " + "\n";
                }
            }
            if (strDeliveryType.equals("delivery")) {
                if (strInstruction.length() > 0) {
                } else {
                    BILL = BILL + "--------Delivery Address--------" + "\n";
                }
                BILL = BILL + strAdd + " " + "\n" + " -------------------------------" + "\n";
            }
            if (strInstruction.equals("") && !strDeliveryType.equals("delivery")) {
                BILL = BILL + "--------------------------------" + "\n";
            }
            // strCustOrder is the customer's order count from the order detail; "3" prints "This
            // is customer's 3 order".
            BILL = BILL + "This is customer's " + strCustOrder + " order" + "\n" + "\n";
            BILL = BILL + "           " + "Thank you" + "          ";
            BILL = BILL + "\n" + "\n";
            Log.d("Messa Print: ", BILL);
            // A successful send clears BILL; after a failure BILL keeps this text for the next
            // receipt.
            sendData(BILL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the table-booking slip: header, guest details, pax, booking date and the instruction.
     * Unlike the food receipt, BILL is always replaced here, so nothing unsent is carried over.
     */
    private void printTextTable() {
        try {
            String space = "           ";
            // Same padding rules as the food receipt, without the 15-character case.
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 6) {
                space = "           ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 10) {
                space = "       ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() >= 12) {
                space = "        ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 21) {
                space = "   ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() == 8) {
                space = "          ";
            }
            BILL = "\n" + "\n" + "              " + "\n" + " " + space + GlobalVar.getMyStringPref(getActivity(), "clientName") + "       " + "\n" + "          " + "Table Order " + "\n" + "     " + strUpadateDate + "\n";
            SpannableString header = new SpannableString(BILL);
            header.setSpan(new RelativeSizeSpan(0.2f), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            BILL = header + "-----------Cust Info-----------" + "\n";
            BILL = BILL + "Name" + "            " + strName + "\n";
            BILL = BILL + "Mobile No" + "       " + strMobile + "\n";
            BILL = BILL + "--------------------------------" + "\n";
            BILL = BILL + "Order Id" + "                " + strOrderNo + "\n";
            BILL = BILL + "Pax" + "                     " + strOrderType + "\n";
            BILL = BILL + "Date" + "        " + strOrderDate + "\n";
            // An instruction of one character is treated as none.
            if ((strInstruction != null) && (strInstruction.length() > 1)) {
                BILL = BILL + "-----------Instruction----------" + "\n";
                BILL = BILL + strInstruction + " " + "\n" + "-------------------------------" + "\n" + "  " + "\n";
            } else {
                BILL = BILL + "-------------------------------" + "\n" + " ";
            }
            BILL = BILL + "           " + "Thank you" + "          ";
            BILL = BILL + "\n" + " \n";

            Log.d("Messa Print Table: ", BILL);
            // sendDataTable clears BILL before sending, so this text is gone after a failed send.
            sendDataTable(BILL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the table slip; after a successful send it raises tablePlistId and prints the next
     * queued booking.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void sendDataTable(final String data) {
        try {
            // Clearing BILL before the send means a failed table slip is never resent with the
            // next print.
            BILL = null;
            TableErrorMsg = "null";
            TableErrId = "";
            mConnector.sendData(data);
        } catch (NullPointerException e) {
            TableErrorMsg = "xyz";
            mTvLable.setText("Bluetooth Connection Failed");
            try {
                strTablecustId = strOrderNo;
                if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                try {
                    mConnector.disconnect();
                } catch (P25ConnectionException ex) {
                    ex.printStackTrace();
                }
                mBluetoothAdapter.cancelDiscovery();
                if (connection.equals("")) {
                    TablenewArray.add(Integer.parseInt(strOrderNo));
                }

                BluetoothConnect();
                TableErrId = strOrderId;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (loopCount == 3) {
                txtRetry.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            TableErrorMsg = e.getMessage();
            mTvLable.setText(e.getMessage());
            // A "Broken pipe" message asks the user to restart the printer and reconnects on OK;
            // other messages follow the null-connector path.
            if (e.getMessage().equals("Broken pipe")) {
                customDialog.setMessage("Please Restart Printer");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onClick(View view) {
                        customDialog.dismiss();
                        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException ex) {
                            ex.printStackTrace();
                        }
                        mBluetoothAdapter.cancelDiscovery();

                        BluetoothConnect();
                    }
                });
            } else {
                mTvLable.setText("Bluetooth Connection Failed");
                try {
                    strTablecustId = strOrderNo;
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException ex) {
                        ex.printStackTrace();
                    }
                    mBluetoothAdapter.cancelDiscovery();
                    if (connection.equals("")) {
                        TablenewArray.add(Integer.parseInt(strOrderNo));
                    }

                    BluetoothConnect();
                    TableErrId = strOrderId;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (loopCount == 3) {
                    txtRetry.setVisibility(View.VISIBLE);
                }

            }
        }
        // Only a successful send continues. tablePlistId rises to the printed id if that is
        // higher; a stored 40 and a printed 42 give 42.
        if (TableErrorMsg.equals("null")) {

            if (GlobalVar.getMyIntPref(getActivity(), "tablePlistId") < Integer.parseInt(strOrderNo)) {
                GlobalVar.setMyIntPref(getActivity(), "tablePlistId", Integer.parseInt(strOrderNo));

            }
            if (TablenewArray.size() > 0) {
                strTime = "";
                strDeliveryType = "";
                strOrderNo = "";
                strNetAmount = "";
                if (!flagListclick) {
                    strTablecustId = String.valueOf(TablenewArray.get(0));
                } else {

                }
                // The next booking is taken from the head and printed through tableDetail, which
                // comes back here after its send, so the queue empties one booking per successful
                // send.
                strTablecustId = String.valueOf(TablenewArray.get(0));
                try {
                    TablenewArray.remove(0);
                    tableDetail();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * BILL and errmsg are reset only after mConnector.sendData returns. After a failure BILL keeps
     * the unsent text, and the next printFoodReceipt call prepends it to the new receipt (the else
     * branch at the BILL null check).
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void sendData(final String data) {
        try {
            mConnector.sendData(data);
            BILL = null;
            errmsg = "null";

        } catch (NullPointerException e) {

            // Food orders that fail are queued as strings in foodQueue. Unlike the table path, this
            // branch does not call BluetoothConnect.
            errmsg = "xyz";
            mTvLable.setText("Bluetooth Connection Failed");
            try {
                autoPrint = true;
                if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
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

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (loopCount == 3) {
                txtRetry.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // For other exceptions, "Broken pipe" leaves errmsg at that text, so the queue is not
            // drained, and offers a reconnect; any other message sets "xyz" and queues the order
            // as in the null case.
            errmsg = e.getMessage();
            mTvLable.setText(e.getMessage());
            if (e.getMessage().equals("Broken pipe")) {
                customDialog.setMessage("Please Restart Printer");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException ex) {
                            ex.printStackTrace();
                        }
                        mBluetoothAdapter.cancelDiscovery();
                        BluetoothConnect();
                    }
                });
            } else {
                errmsg = "xyz";
                mTvLable.setText("Bluetooth Connection Failed");

                try {
                    autoPrint = true;
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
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

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (loopCount == 3) {
                    txtRetry.setVisibility(View.VISIBLE);
                }
            }
        }


        // After a success the food queue drains one id per send: the head is removed and
        // orderDetail prints it, returning here. foodQueue ["105","103"] prints 105, then 103,
        // then moves on to tables. With flagListclick true, strFoodOrderId is printed instead of
        // the head.
        if (errmsg.equals("null")) {
            if (foodQueue.size() > 0) {
                // The fields are emptied first, so an id missing from the order list leaves them
                // empty instead of holding the previous order.
                strTime = "";
                strDeliveryType = "";
                strOrderNo = "";
                strNetAmount = "";
                if (!flagListclick) {
                    strmainorderid = String.valueOf(foodQueue.get(0));
                } else {
                    strmainorderid = strFoodOrderId;
                }
                try {
                    foodQueue.remove(0);
                    orderDetail();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Once the food queue is empty, list-click mode is restored and the connect state
                // cleared, then one queued booking is printed.
                flagListclick = true;
                connectFlag = false;
                connection = "";
                if (TablenewArray.size() > 0) {
                    strTablecustId = String.valueOf(TablenewArray.get(0));
                    TablenewArray.remove(0);
                    tableDetail();
                }
            }
        }
    }

    //This is for getAllOfrder api
    private void api_getAllOrder() {
        // The wait dialog covers the request and is hidden as the first step of either callback.
        AppUtils.showProgressDialog(getActivity(), "Please Wait...", false);
        // arrayOrder is created in onCreate, before any reload.
        arrayOrder.clear();
        // The shared order and table collections are rebuilt below through AddOrder and
        // AddTable, so they are reset before the request.
        GlobalVar.RemoveOrder();
        GlobalVar.RemoveTable();
        // Asks for pending orders only; the paid, date and delivery-type filters go out empty.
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
                    // newArray and pendingRows are rebuilt per response; foodQueue is kept.
                    newArray.clear();
                    pendingRows.clear();
                    String json_odercount = "";
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                        try {
                            JSONArray orderarray = new JSONArray(response.body());
                            Log.d("mytag", "orderarray::" + orderarray);
                            if (orderarray.length() > 0) {
                                String json_data = "";
                                // Only the last element's orderCount and onlineOrder survive this
                                // loop; both hold JSON array text that is parsed below.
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
                                        // A tableBooking value of the text "null" marks a food
                                        // order; any other value is a JSON array of bookings, and
                                        // each booking becomes a row.
                                        String json_tableBooking = element.get("tableBooking").toString();
                                        item.setType(element.get("type").toString());
                                        if (json_tableBooking.equals("null")) {
                                            item.setFoodOrderId(element.get("FoodOrderId").toString());
                                            item.setDeliveryType(element.get("DeliveryType").toString());
                                            item.setLastOrderDate(element.get("OrderDate").toString());
                                            item.setLastUpdateDate(element.get("LastUpdatedOn").toString());
                                            item.setOrderDate(element.get("OrderDate").toString());
                                            item.setDeliveryTime(element.get("DeliveryTime").toString());
                                            item.setOrderStatus(element.get("OrderStatus").toString());
                                            item.setName(element.get("Name").toString());
                                            item.setMobileNo(element.get("MobileNo").toString());
                                            // NetAmount is shown with two decimals; a non-numeric
                                            // value ends the parse in the catch below.
                                            item.setNetAmount(String.valueOf(precision.format(Double.parseDouble(element.get("NetAmount").toString()))));
                                            // IsPaid "True" shows "Yes"; any other value, "true"
                                            // included, shows "No".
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
                                            pendingRows.add(item);
                                            // plistId is seeded with the first food order id seen
                                            // when the stored value is 0. That id then compares
                                            // equal at the next check, so it lands in newArray but
                                            // never in foodQueue and is not queued. Example: stored
                                            // 0 and ids arriving as 101, 105, 103 give plistId
                                            // 101, newArray [101, 105, 103], foodQueue ["105",
                                            // "103"] and MaxNum 105.
                                            if (GlobalVar.getMyIntPref(getActivity(), "plistId") == 0) {
                                                GlobalVar.setMyIntPref(getActivity(), "plistId", Integer.parseInt(element.get("FoodOrderId").toString()));
                                            }
                                            if (GlobalVar.getMyIntPref(getActivity(), "plistId") <= Integer.parseInt(element.get("FoodOrderId").toString())) {
                                                newArray.add(Integer.parseInt(element.get("FoodOrderId").toString()));
                                                // MaxNum tracks the largest food id accepted into
                                                // newArray so far, and api_updateFoodOrder writes it
                                                // back to plistId.
                                                MaxNum = Collections.max(newArray);
                                                if (GlobalVar.getMyIntPref(getActivity(), "plistId") < Integer.parseInt(element.get("FoodOrderId").toString())) {
                                                    // foodQueue only gets ids strictly above the stored
                                                    // plistId and is not cleared per response. Queued
                                                    // ids carry over to later responses and are taken
                                                    // one per response below.
                                                    foodQueue.add(element.get("FoodOrderId").toString());
                                                }
                                            }
                                            // The nested OrderDetail object is copied into a
                                            // MyOrderModel in GlobalVar's order list, where
                                            // orderDetail later looks it up by id.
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
                                            // The table queue is rebuilt from each booking array,
                                            // so only the last array's new ids remain queued.
                                            TablenewArray.clear();
                                            for (int k = 0; k < jarray1.length(); k++) {
                                                JSONObject element1 = jarray1.getJSONObject(k);
                                                OrderViewItem item1 = new OrderViewItem();
                                                item1.setFoodOrderId(element1.get("TableId").toString());
                                                item1.setLastUpdateDate(element1.get("LastUpdatedOn").toString());
                                                item1.setOrderDate(element1.get("BookingDate").toString());
                                                item1.setBookingTime(element1.get("BookingTime").toString());
                                                item1.setPax(element1.get("Pax").toString());
                                                item1.setName(element1.get("FirstName").toString() + " " + element1.get("LastName").toString());
                                                item1.setMobileNo(element1.get("ContactNo").toString());
                                                item1.setEmail(element1.get("Email").toString());
                                                item1.setOrderStatus(element1.get("Status").toString());
                                                item1.setNetAmount("0");
                                                item1.setType("Table");
                                                pendingRows.add(item1);
                                                // Bookings use tablePlistId as food uses plistId,
                                                // but the queue takes only ids strictly above it, so
                                                // the id that seeds it is never queued.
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
                                                GlobalVar.AddTable(myTableModel);
                                            }
                                        }
                                    }
                                }
                                // orderCount entries hold the restaurant's status flags and
                                // reason, and the last entry wins. A missing key there only skips
                                // that entry.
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
                            // Non-empty flags are stored and shown on the buttons with the same
                            // mapping as initView; mTvStatus changes in only some of these
                            // branches, so its text can come from an earlier state.
                            if (strstatus.length() > 0) {
                                GlobalVar.setMyStringPref(getActivity(), "stauts", strstatus);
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
                            if (strStatusReason.length() > 0) {
                                GlobalVar.setMyStringPref(getActivity(), "statusreason", strStatusReason);
                                ev_reason.setText(strStatusReason);
                            }
                            if (pendingRows.size() > 0) {
                                // nummax is the largest food id at or above plistId, or 0 when
                                // newArray is empty.
                                Integer nummax = 0;
                                if (newArray.size() > 0) {
                                    nummax = Collections.max(newArray);
                                    Log.d("mytag", "nummax::" + nummax + "\n" + String.valueOf(newArray));
                                }
                                // A new order exists when nummax is above the stored plistId: the
                                // ring plays, the panel hides and plistId moves up to that id.
                                // With plistId 101 and newArray [101, 105, 103], nummax is 105.
                                if (nummax > GlobalVar.getMyIntPref(getActivity(), "plistId")) {
                                    Integer numMax1 = Collections.max(newArray);
                                    if (nummax != GlobalVar.getMyIntPref(getActivity(), "plistId")) {
                                        autoPrint = true;
                                        changeflag = true;
                                        Foodflag = true;
                                        // The previous ring is stopped and released before the
                                        // new player replaces it.
                                        try {
                                            if (mp.isPlaying()) {
                                                if (timeofRing == 1) {

                                                    mp.stop();
                                                    mp.release();
                                                    mp.setLooping(false);
                                                } else {
                                                    ringTimer.cancel();
                                                    mp.stop();
                                                    mp.release();
                                                    mp.setLooping(false);
                                                }
                                            }
                                            mp.release();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A new player is created for every new-order ring, after
                                        // the old one was released above.
                                        mp = MediaPlayer.create(getActivity(), R.raw.short_ring);
                                        try {
                                            // timeofRing 1 loops the clip until something stops
                                            // it, 0 plays it once, and any other value runs a
                                            // CountDownTimer of that many milliseconds that
                                            // restarts the clip on each one-second tick; 23100 ms
                                            // gives about 23 ticks before onFinish stops it.
                                            if (timeofRing == 1) {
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
                                                ringTimer = new CountDownTimer(timeofRing, 1000) {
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
                                        mLrActionOrder.setVisibility(View.GONE);
                                    }
                                    // Storing the maximum id keeps this load's orders from
                                    // counting as new again one minute later.
                                    strOrderId = String.valueOf(numMax1);
                                    GlobalVar.setMyIntPref(getActivity(), "plistId", Integer.parseInt(strOrderId));
                                    // Queued ids come first: the head is removed and, with
                                    // printing on and a printer saved, the connection is started
                                    // and the order printed through orderDetail with autoPrint
                                    // set. With printing off the head is dropped unprinted and
                                    // plistId is set to MaxNum.
                                    if (foodQueue.size() > 0) {
                                        orderItems.clear();
                                        strReadyby = "";
                                        autoPrint = true;
                                        strOrderId = String.valueOf(foodQueue.get(0));
                                        strmainorderid = String.valueOf(foodQueue.get(0));
                                        foodQueue.remove(0);
                                        if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                                            Log.d("mytag", "autopriny true");
                                            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                                                flagListclick = false;
                                                // connect starts the link on the main thread;
                                                // orderDetail then starts the PrintDevice task,
                                                // which connects again in the background before
                                                // printing.
                                                connect();
                                                orderDetail();
                                            } else {
                                                mTvLable.setText("Please select printer in setting screen");
                                            }

                                        } else {
                                            GlobalVar.setMyIntPref(getActivity(), "plistId", MaxNum);
                                        }
                                    } else if (autoPrint && changeflag) {
                                        orderItems.clear();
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
                                // Bookings are handled only when no food id is queued and no food
                                // ring happened in this load.
                                if (foodQueue.size() == 0 && !Foodflag) {
                                    TableBooking();
                                }
                                // strOrdername is assigned only in onCreate, so the list is
                                // rebuilt on every successful load that has rows.
                                if (strOrdername.equals("Pending")) {
                                    mLvPending.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    // A new adapter on the fresh pendingRows replaces the old one,
                                    // so clicks always index the rows of this load.
                                    adapter = new PendingListAdapter(PendingListActivity.this, pendingRows);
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

                                // With no rows, the rotating empty view replaces the list.
                                mRlRoated.setVisibility(View.VISIBLE);
                                mLvPending.setVisibility(View.GONE);

                            }
                            // Resets the status that update paths change, so the next update or
                            // reload starts from "Pending".
                            strOrderStatus = strOrdername;

                        } catch (JSONException | NumberFormatException e) {
                            // A missing key or an amount that is no number ends the parse with the
                            // generic message.
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                            e.printStackTrace();
                        }
                    } else {
                        if (!response.body().equals("")) {
                            // Server errors come as "Error:<message>"; bodies without a colon are shown as they are
                            String[] parts = response.body().split(":");
                            String msg = parts.length > 1 ? parts[1] : response.body();
                            Log.d("mytag", "msg:::" + msg);
                            AppUtils.DisplayMessage(customDialog, msg);
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }
                    }
                } else {
                    // A 401 asks for a new login; OK stops the refresh, clears the login and
                    // client preferences and opens the login screen as a new task.
                    if (response.code() == 401) {
                        customDialog.setMessage("Unauthorized access");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopRepeatingTask();
                                GlobalVar.setBackgroundCall("false");
                                GlobalVar.setMyStringPref(getActivity(), "login", "false");
                                GlobalVar.setMyStringPref(getActivity(), "clientId", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientName", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientType", "");
                                Intent intent = new Intent(PendingListActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
                // A timeout only shows the internet label; the next minute's run tries again.
                if (t instanceof SocketTimeoutException) {
                    txtInternetLabel.setVisibility(View.VISIBLE);
                } else {
                    t.printStackTrace();
                    AppUtils.DisplayMessage(customDialog, "Something Went Wrong.");
                }
            }
        });
    }

    /**
     * Handles a row click: takes the row's id, type and status, then shows the booking details or,
     * for food, loads the order through orderDetail.
     */
    @SuppressLint("SetTextI18n")
    private void pendingClick(int position) {


        // Marks the selection as a list click and clears the connect state, so a failed send from
        // here queues the order id.
        flagListclick = true;
        connectFlag = false;
        connection = "";
        String strPendingStatus = "";
        try {
            // arrayOrder is filled only by api_getOrder. An empty list, a bad index or an empty id
            // all fall through to pendingRows at the same position.
            if (arrayOrder.get(position).getFoodOrderId().length() > 0) {
                strmainorderid = arrayOrder.get(position).getFoodOrderId();
                strFoodOrderId = strmainorderid;
                strActionOrderTitle = arrayOrder.get(position).getType();
                strTablecustId = strFoodOrderId;
                strPendingStatus = arrayOrder.get(position).getOrderStatus();

            } else {
                strmainorderid = pendingRows.get(position).getFoodOrderId();
                strFoodOrderId = strmainorderid;
                strActionOrderTitle = pendingRows.get(position).getType();
                strTablecustId = strFoodOrderId;
                strPendingStatus = pendingRows.get(position).getOrderStatus();
            }

        } catch (Exception ex) {
            try {
                strmainorderid = pendingRows.get(position).getFoodOrderId();
                strFoodOrderId = strmainorderid;
                strActionOrderTitle = pendingRows.get(position).getType();
                strTablecustId = strFoodOrderId;
                strPendingStatus = pendingRows.get(position).getOrderStatus();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }

        try {
            // Booking rows show pax instead of order type and hide the ready-by and delivery
            // sections.
            if (strActionOrderTitle.equals("Table")) {
                mLrActionOrder.setVisibility(View.VISIBLE);

                mLrDeliveryTable.setVisibility(View.GONE);
                mLrReadyBy.setVisibility(View.GONE);
                // strorderClick keeps its initial empty value in this class, so the blank panel is
                // shown for bookings.
                if (strorderClick.equals("complete")) {
                    mRLBlank.setVisibility(View.GONE);
                } else {
                    mRLBlank.setVisibility(View.VISIBLE);
                }
                // Details come from arrayOrder when it has rows, otherwise from pendingRows; a
                // position out of range throws to the catch below and leaves the previous details.
                if (arrayOrder.size() > 0) {
                    strOrderNo = arrayOrder.get(position).getFoodOrderId();
                    strOrderDate = arrayOrder.get(position).getOrderDate() + " " + arrayOrder.get(position).getBookingTime();
                    strName = arrayOrder.get(position).getName();

                    strUpadateDate = arrayOrder.get(position).getLastUpdateDate();

                    strMobile = arrayOrder.get(position).getMobileNo();
                    strEmail = arrayOrder.get(position).getEmail();
                    strOrderType = arrayOrder.get(position).getPax();
                    if (arrayOrder.get(position).getInstruction() == null) {
                        strInstruction = "";
                    } else {
                        strInstruction = arrayOrder.get(position).getInstruction();
                    }

                } else {
                    strOrderNo = pendingRows.get(position).getFoodOrderId();
                    strOrderDate = pendingRows.get(position).getOrderDate() + " " + pendingRows.get(position).getBookingTime();
                    strName = pendingRows.get(position).getName();
                    strUpadateDate = pendingRows.get(position).getLastUpdateDate();
                    strMobile = pendingRows.get(position).getMobileNo();
                    strEmail = pendingRows.get(position).getEmail();
                    strOrderType = pendingRows.get(position).getPax();

                    if (pendingRows.get(position).getInstruction() == null)
                        strInstruction = "";
                    else
                        strInstruction = pendingRows.get(position).getInstruction();
                }
                // Bookings have no delivery type, so a later food receipt cannot reuse a stale one
                // from this selection.
                strDeliveryType = "";
                mTvOrderNO.setText(strOrderNo);
                mTvDate.setText(strOrderDate);
                mTvName.setText(strName);
                mTvMobileNo.setText(strMobile);
                mTvEmail.setText(strEmail);
                mTvInstruction.setText(strInstruction);
                mTvTypeOrdertitle.setText("Pax:");
                mTvOrderType.setText(strOrderType);
                // Bookings have no line items, so the list of the previous food order is cleared.
                orderItems.clear();
            } else {
                mTvTypeOrdertitle.setText("Order Type:");
                mLrDeliveryTable.setVisibility(View.VISIBLE);
                // Only a "Pending" order shows the ready-by choices. Other statuses hide them.
                if (strPendingStatus.equals("Pending")) {
                    mLrReadyBy.setVisibility(View.VISIBLE);
                } else {
                    mLrReadyBy.setVisibility(View.GONE);
                }
                mRLBlank.setVisibility(View.GONE);
                orderItems.clear();
                strReadyby = "";
                // With autoPrint and connectFlag both false, orderDetail() shows the action panel but
                // starts no PrintDevice task.
                autoPrint = false;
                orderDetail();

            }
            // Bookings read "Action Table Request"; other types read "Action " followed by the
            // type text.
            if (strActionOrderTitle.equals("Table")) {
                mTvActionOrderTitle.setText("Action " + strActionOrderTitle + " Request");
            } else {
                mTvActionOrderTitle.setText("Action " + strActionOrderTitle);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Rings for the first queued booking once per load (Foodflag blocks a second ring) and, with
     * printing on, prints it after 3 s. tablePlistId jumps to the largest queued id: queue [42,
     * 45] with 40 stored gives 45, 42 prints now, and 45 prints after 42's successful send.
     */
    public void TableBooking() {

        if (TablenewArray.size() > 0) {
            strTablecustId = String.valueOf(TablenewArray.get(0));

            try {

                if (!Foodflag) {
                    // Only an id above the stored tablePlistId rings; the same rule decides
                    // printing below.
                    if (GlobalVar.getMyIntPref(getActivity(), "tablePlistId") < Integer.parseInt(strTablecustId)) {

                        // The previous player is released before a new one is created for this
                        // ring.
                        mp.release();
                        mp = MediaPlayer.create(PendingListActivity.this, R.raw.short_ring);
                        if (timeofRing == 1) {
                            mp.setLooping(true);
                            mp.start();

                            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

                        } else if (timeofRing == 0) {
                            mp.setLooping(false);
                            mp.start();
                            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                        } else {
                            ringTimer = new CountDownTimer(timeofRing, 1000) {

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
                    // Setting Foodflag here blocks a second booking ring until a new load sets it
                    // back to false.
                    Foodflag = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                if (GlobalVar.getMyIntPref(getActivity(), "tablePlistId") < Integer.parseInt(strTablecustId)) {
                    Integer max = Collections.max(TablenewArray);
                    GlobalVar.setMyIntPref(getActivity(), "tablePlistId", max);

                    TablenewArray.remove(0);
                    // The connection starts now; tableDetail runs 3 s later, when it has had time
                    // to come up.
                    connect();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tableDetail();
                        }
                    }, 3000);
                }
            } else {
                // With printing off, tablePlistId still moves to the largest queued id, and the
                // head is dropped unprinted.
                Integer max = Collections.max(TablenewArray);
                GlobalVar.setMyIntPref(getActivity(), "tablePlistId", max);

                TablenewArray.remove(0);
            }

        }


    }

    /**
     * Copies the order whose id is strmainorderid from GlobalVar's order list into the shared
     * fields and orderItems, fills the action panel, chooses the ready-by buttons, then prints
     * when autoPrint or connectFlag calls for it. With no matching id the fields keep their
     * previous values.
     */
    public void orderDetail() {

        try {
            if (GlobalVar.getOrder().size() > 0) {
                for (int k = 0; k < GlobalVar.getOrder().size(); k++) {

                    Log.d("mytag", "size::" + GlobalVar.getOrder().size());
                    if (GlobalVar.getOrder().get(k).getFoodOrderId().equals(strmainorderid)) {

                        Log.d("mytag", "strmainorderid::" + strmainorderid + "\npt::" + GlobalVar.getOrder().get(k).getPayhmentType());
                        orderItems.clear();
                        // strOrderDate joins date and delivery time with a space; the ready-by
                        // check below relies on that space.
                        strOrderDate = GlobalVar.getOrder().get(k).getOrderDate() + " " + GlobalVar.getOrder().get(k).getDeliveryTime();
                        strTime = GlobalVar.getOrder().get(k).getDeliveryTime();
                        strDeliveryType = GlobalVar.getOrder().get(k).getDeliveryType();
                        strOrderNo = GlobalVar.getOrder().get(k).getFoodOrderId();
                        strName = GlobalVar.getOrder().get(k).getName();
                        strUpadateDate = GlobalVar.getOrder().get(k).getLastUpdatedOn();
                        strMobile = GlobalVar.getOrder().get(k).getMobileNo();
                        strEmail = GlobalVar.getOrder().get(k).getEmail();
                        strInstruction = GlobalVar.getOrder().get(k).getInstruction();
                        strNetAmount = "" + GlobalVar.getOrder().get(k).getNetAmount();
                        strDiscount = GlobalVar.getOrder().get(k).getDiscount();
                        strDEliveryCharge = GlobalVar.getOrder().get(k).getDeliveryCharge();
                        strExtraCharge = GlobalVar.getOrder().get(k).getExtraCharge();
                        strSubTotal = GlobalVar.getOrder().get(k).getSubTotal();
                        strLoyaltyOrder = GlobalVar.getOrder().get(k).getLoyaltyComment();


                        // Address parts are joined with commas and empty parts collapsed: "12 Main
                        // St", empty Address2, empty Landmark, "Town" and "1234" give "12 Main St
                        // ,,Town 1234", which the first replacement turns into "12 Main St,Town
                        // 1234".
                        strAdd = GlobalVar.getOrder().get(k).getAddress1() + " " + GlobalVar.getOrder().get(k).getAddress2() +
                                "," + GlobalVar.getOrder().get(k).getLandmark() + "," + GlobalVar.getOrder().get(k).getCity() + " " +
                                GlobalVar.getOrder().get(k).getPinCode();
                        strAdd = strAdd.replaceAll(" ,,", ",");
                        strAdd = strAdd.replaceAll(",,", ",");
                        // times is the server's current time for this order, used below to tell
                        // how far ahead the order is.
                        times = GlobalVar.getOrder().get(k).getCurrentTime();
                        if (GlobalVar.getOrder().get(k).getIsPaid().equals("True")) {
                            strIsPaid = "Yes";
                        } else {
                            strIsPaid = "No";
                        }
                        strPaymentType = GlobalVar.getOrder().get(k).getPayhmentType();
                        strCustOrder = GlobalVar.getOrder().get(k).getOrderCount();
                        // The detail JSON is stored in GlobalVar and parsed back from there; each
                        // entry becomes an OrderPopupItem.
                        GlobalVar.setOrderDetailArr(GlobalVar.getOrder().get(k).getOrderdetail());

                        Log.d("mytag", "detauil:;:::::" + GlobalVar.getOrder().get(k).getOrderdetail());
                        try {
                            JSONArray jArrayOrderDetail = new JSONArray(GlobalVar.getOrderDetailArr());
                            for (int j = 0; j < jArrayOrderDetail.length(); j++) {
                                JSONObject jsonChildNode = jArrayOrderDetail.getJSONObject(j);

                                OrderPopupItem objItem = new OrderPopupItem();
                                objItem.setName(jsonChildNode.get("itemName").toString());
                                objItem.setItemType(jsonChildNode.get("itemType").toString());
                                objItem.setQty(jsonChildNode.get("Qty").toString());
                                objItem.setSubItem(jsonChildNode.get("SubItems").toString());
                                objItem.setNote(jsonChildNode.get("Note").toString());
                                // Empty amounts become "0.00"; others get two decimals, so "4.5"
                                // becomes "4.50".
                                if (jsonChildNode.get("amount").toString().length() > 0) {
                                    itemAmt = String.valueOf(precision.format(Double.parseDouble(jsonChildNode.get("amount").toString())));
                                    objItem.setAmount(itemAmt);
                                } else {
                                    itemAmt = "0.00";
                                    objItem.setAmount(itemAmt);
                                }
                                orderItems.add(objItem);

                            }
                            if (orderItems.size() > 0) {
                                OrderPopupAdapter adapter = new OrderPopupAdapter(getActivity(), R.layout.list_raw_action_order, orderItems);
                                adapter.notifyDataSetChanged();
                                mLvOrderItem.setAdapter(adapter);
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                }
                // The panel is filled after the loop from the last matching order, or from the
                // previous values when none matched.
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
                strDeliveryType = strDeliveryType.toLowerCase(Locale.ENGLISH);

                // Token 1 is the delivery time when the date part has no space; "ASAP" shows every
                // ready-by option. A string without a space throws here, and the outer catch then
                // skips the rest, printing included.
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
                    // Otherwise the server's current time and the order time are both parsed as
                    // MM/dd/yyyy HH:mm and compared in whole minutes. An order 90 or more minutes
                    // ahead hides the ready-by buttons and keeps confirm and reject; 120 minutes
                    // ahead hides them and 45 shows them. A parse failure leaves the visibility as
                    // it was.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                    Date d1 = null;
                    Date d2 = null;

                    try {
                        d1 = sdf.parse(times);
                        d2 = sdf.parse(strOrderDate);

                        //in milliseconds
                        long diff = d2.getTime() - d1.getTime();
                        long diffMinutes = diff / (60 * 1000);
                        double dategiven = diffMinutes;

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
                // Only "pickup" hides the address; every other lowercased type shows it.
                if (strDeliveryType.equals("pickup")) {
                    mLrDeliveryAdd.setVisibility(View.GONE);
                } else {
                    mLrDeliveryAdd.setVisibility(View.VISIBLE);
                }
                // When autoPrint is false, the task prints only if connectFlag is set. When autoPrint is
                // true, it always prints.
                if (!autoPrint) {
                    mLrActionOrder.setVisibility(View.VISIBLE);

                    if (connectFlag) {
                        webMethod = "PrintDevice";
                        new TimeConsumingTask().execute();
                    }
                } else {
                    webMethod = "PrintDevice";
                    new TimeConsumingTask().execute();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the booking whose id is strTablecustId from GlobalVar's table list and starts the
     * PrintTable task. The task starts whenever the list is non-empty, match or not, so with no
     * match the previous field values are printed.
     */
    public void tableDetail() {

        if (GlobalVar.getTable().size() > 0) {
            for (int k = 0; k < GlobalVar.getTable().size(); k++) {
                if (GlobalVar.getTable().get(k).getTableId().equals(strTablecustId)) {
                    strOrderNo = GlobalVar.getTable().get(k).getTableId();
                    strOrderDate = GlobalVar.getTable().get(k).getBookingDate() + " " + GlobalVar.getTable().get(k).getBookingTime();
                    strName = GlobalVar.getTable().get(k).getFirstName() + " " + GlobalVar.getTable().get(k).getLastName();
                    strUpadateDate = GlobalVar.getTable().get(k).getLastUpdatedOn();
                    strMobile = GlobalVar.getTable().get(k).getContactNo();
                    strEmail = GlobalVar.getTable().get(k).getEmail();
                    strOrderType = GlobalVar.getTable().get(k).getPax();

                    strInstruction = GlobalVar.getTable().get(k).getInstruction();
                    strDeliveryType = "";
                }
            }
            // The task captures webMethod when it is created, so a later change for another task
            // does not affect this one.
            webMethod = "PrintTable";
            new TimeConsumingTask().execute();
        }

    }

    private void api_updateFoodOrder() {

        try {
            // The ringtone is silenced before the request goes out. With timeofRing == 1 there is
            // no countdown to cancel, otherwise ringTimer is cancelled first. Any exception
            // here is only logged, and the update still proceeds.
            if (mp.isPlaying()) {
                if (timeofRing == 1) {
                    mp.stop();
                    mp.release();
                    mp.setLooping(false);
                } else {
                    ringTimer.cancel();
                    mp.stop();
                    mp.release();
                    mp.setLooping(false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.showProgressDialog(getActivity(), "Please Wait...", false);
        // The update carries the selected id, the status, the ready-by text, the Android token and
        // the last reject reason.
        HashMap<String, String> map = new HashMap();
        map.put("cUserId", GlobalVar.getMyStringPref(getActivity(), "userID"));
        map.put("FoodOrderId", strmainorderid);
        map.put("orderstatus", strOrderStatus);
        map.put("foodreadyby", strReadyby);
        map.put("clientid", GlobalVar.getMyStringPref(getActivity(), "clientId"));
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
                // plistId is set to MaxNum on every response, success or error.
                GlobalVar.setMyIntPref(getActivity(), "plistId", MaxNum);
                arrayOrder.clear();
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    // A body that is non-empty, not "anyType{}" and not starting with "Error"
                    // carries the ready-by time. It is kept in readyByTime for the printed slip.
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {

                        readyByTime = response.body();
                        orderReadyBy();

                    } else if (!response.body().equals("")) {

                        // Error bodies show the text after the first colon; a body without one
                        // gets the generic message.
                        String[] strMesage = response.body().split(":");
                        if (strMesage.length > 1) {
                            AppUtils.DisplayMessage(customDialog, strMesage[1]);
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }
                    } else {
                        // An empty body still counts as success for confirm and cancel, which go
                        // on to orderReadyBy; other statuses get the generic message.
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
                    // A 401 needs a new login and follows the same logout steps as the list load.
                    if (response.code() == 401) {
                        customDialog.setMessage("Unauthorized access");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopRepeatingTask();
                                GlobalVar.setBackgroundCall("false");
                                GlobalVar.setMyStringPref(getActivity(), "login", "false");
                                GlobalVar.setMyStringPref(getActivity(), "clientId", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientName", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientType", "");
                                Intent intentDriverList = new Intent(PendingListActivity.this, LoginActivity.class);
                                intentDriverList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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

    /**
     * Hides the action panel for the four known statuses, then either prints a ready slip or
     * reloads the list, opening ReadyByActivity first for a ready-by or confirm.
     */
    @SuppressLint("SetTextI18n")
    private void orderReadyBy() {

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


        // With readyPrint and print both "true", a ready-by or confirm (strReday "Ready By")
        // prints the slip through the ws_ready task, and sendReady carries on from there; anything
        // else reloads the list at once.
        if (GlobalVar.getMyStringPref(getActivity(), "readyPrint").equals("true") && GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
            if (strReday.equals("Ready By")) {
                flagListclick = false;
                BILL = null;
                connect();
                webMethod = "ws_ready";
                new TimeConsumingTask().execute();
            } else {
                if (strReadyby.length() > 0 || strOrderStatus.equals("confirmed")) {
                }
                strOrderStatus = strOrdername;
                api_getOrder();
            }
        } else {
            // Without slip printing, a ready-by or confirm opens ReadyByActivity with the order id
            // and the current label text stored in GlobalVar, and the list reloads with the
            // Pending status.
            strReday = "";
            flagListclick = false;
            BILL = null;
            if (strReadyby.length() > 0 || strOrderStatus.equals("confirmed")) {
                GlobalVar.setReadyOrderid(strmainorderid);
                GlobalVar.setActivityName("ReadyByActivity");
                GlobalVar.setError(mTvLable.getText().toString());
                startActivity(new Intent(getActivity(), ReadyByActivity.class));
            }
            strOrderStatus = strOrdername;
            api_getOrder();
        }

    }

    /**
     * Step for the ws_ready task: "OnProcess" connects on the worker thread, and any other value
     * builds and sends the ready slip.
     */
    public void WS_Ready(String response) {
        try {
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
     * Builds the ready slip: the order type from the panel as its heading and one line with the
     * ready time.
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
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() == 8) {
                blankSpace = "                ";
            }
            // The heading uses the order type shown in the panel, so the slip follows what
            // orderDetail last displayed.
            BILL = "\n              \n " + blankSpace + "   " + mTvOrderType.getText().toString() + "       " + "\n";
            BILL = BILL + "-------------------------------\n";


            String strTOrder = strOrderDate;

            // Delivery orders say "will be delivered by", others "will be ready by". Confirmed
            // future orders show the order date, others the time the server returned.
            if (mTvOrderType.getText().toString().equals("Delivery")) {


                if (strFuture.equals("future")) {
                    BILL = BILL + "Order Id " + strmainorderid + " will be delivered by " + strTOrder + "\n";
                } else {
                    BILL = BILL + "Order Id " + strmainorderid + " will be delivered by " + readyByTime + "\n";
                }
            } else {
                if (strFuture.equals("future")) {
                    BILL = BILL + "Order Id " + strmainorderid + " will be ready by  " + strTOrder + "\n";
                } else {
                    BILL = BILL + "Order Id " + strmainorderid + " will be ready by  " + readyByTime + "\n";
                }

            }
            // Blank lines after the text feed the paper past the printed line.
            BILL = BILL + "\n\n\n";


            Log.d("Messa Print Table: ", BILL);
            sendReady(BILL);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the ready slip; any failure empties strReday, so the follow-up at the end does not
     * run.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void sendReady(String messages) {
        try {
            BILL = null;

            mConnector.sendData(messages);

        } catch (NullPointerException e) {
            strReday = "";
            mTvLable.setText("Bluetooth Connection Failed");
            try {
                // autoPrint is set on failure, so the next orderDetail call prints without waiting
                // for a list click.
                autoPrint = true;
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
        } catch (Exception e) {

            mTvLable.setText(e.getMessage());
            strReday = "";

            // "Broken pipe" asks the user to restart the printer and rebuilds the connection
            // through BluetoothConnect on OK.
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
                    autoPrint = true;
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

        // After a successful send, a ready-by or confirm opens ReadyByActivity, and the list
        // reloads with the Pending status.
        if (strReday.equals("Ready By")) {
            if (strReadyby.length() > 0 || strOrderStatus.equals("confirmed")) {
                GlobalVar.setReadyOrderid(strmainorderid);
                GlobalVar.setActivityName("ReadyByActivity");
                GlobalVar.setError(mTvLable.getText().toString());
                startActivity(new Intent(getActivity(), ReadyByActivity.class));
            }
            strOrderStatus = strOrdername;
            api_getOrder();
        }

    }

    /**
     * Table-booking counterpart of api_updateFoodOrder. It stops the ringtone the same way, but it
     * also clears orderItems first.
     */
    private void api_updateTableBooking() {
        orderItems.clear();

        try {
            // Unlike the food update, the player is stopped without checking that it plays; a null
            // ringTimer or a released player throws, and the catch only logs it.
            if (timeofRing == 1) {
                mp.stop();
                mp.release();
                mp.setLooping(false);
            } else {
                ringTimer.cancel();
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
        // Bookings send TableBookId, Status and the last reject reason.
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
                    // Success hides the panel, reloads the list and shows a message such as "Order
                    // Id 42 is Complete", or the ready-by text when one is set.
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
                        if (strReadyby.length() > 0) {
                            customDialog.setMessage("Order Id " + strmainorderid + " is Ready by " + strReadyby);
                        } else {
                            customDialog.setMessage("Order Id " + strmainorderid + " is " + strOrderStatus);
                        }
                        // The message above is built before this reset, so it still names the
                        // status that was sent.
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
                        if (strMesage.length > 1) {
                            AppUtils.DisplayMessage(customDialog, strMesage[1]);
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }
                    } else {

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
                                stopRepeatingTask();
                                GlobalVar.setBackgroundCall("false");
                                GlobalVar.setMyStringPref(getActivity(), "login", "false");
                                GlobalVar.setMyStringPref(getActivity(), "clientId", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientName", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientType", "");
                                Intent intentDriverList = new Intent(PendingListActivity.this, LoginActivity.class);
                                intentDriverList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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

    /**
     * Loads orders with the current strOrderStatus into arrayOrder, which pendingClick prefers
     * over pendingRows, and rebuilds GlobalVar's order and table lists when the response arrives.
     */
    private void api_getOrder() {
        AppUtils.showProgressDialog(getActivity(), "Please Wait...", false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cUserId", GlobalVar.getMyStringPref(getActivity(), "userID"));
        hashMap.put("LocationId", GlobalVar.getMyStringPref(getActivity(), "locationId"));
        hashMap.put("ClientId", GlobalVar.getMyStringPref(getActivity(), "clientId"));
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
                // The global lists are reset only once a response arrives, so until then
                // orderDetail still sees the previous load.
                GlobalVar.RemoveOrder();
                GlobalVar.RemoveTable();
                arrayOrder.clear();
                JSONObject oneObject;
                String str1, txtDeliveryTime, TableOut;
                AppUtils.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (!response.body().equals("anyType{}") && !response.body().startsWith("Error") && !response.body().equals("")) {
                        try {
                            str1 = "";
                            JSONArray mainArray = new JSONArray(response.body());
                            if (mainArray.length() > 0) {
                                // Only the last element's onlineOrder survives the loop.
                                for (int k = 0; k < mainArray.length(); k++) {
                                    oneObject = mainArray.getJSONObject(k);
                                    str1 = oneObject.get("onlineOrder").toString();
                                }
                            }
                            if (str1.length() > 0) {
                                JSONArray subArray = new JSONArray(str1);
                                for (int j = 0; j < subArray.length(); j++) {
                                    oneObject = subArray.getJSONObject(j);
                                    OrderViewItem orderViewItem = new OrderViewItem();
                                    TableOut = oneObject.get("tableBooking").toString();
                                    orderViewItem.setType(oneObject.get("type").toString());
                                    // A tableBooking value of the text "null" marks a food order;
                                    // anything else is parsed as an array of bookings.
                                    if (TableOut.equals("null")) {
                                        orderViewItem.setFoodOrderId(oneObject.get("FoodOrderId").toString());
                                        orderViewItem.setLastUpdateDate(oneObject.get("LastUpdatedOn").toString());
                                        orderViewItem.setDeliveryType(oneObject.get("DeliveryType").toString());
                                        orderViewItem.setLastOrderDate(oneObject.get("OrderDate").toString());
                                        orderViewItem.setOrderDate(oneObject.get("OrderDate").toString());
                                        txtDeliveryTime = oneObject.get("DeliveryTime").toString();
                                        orderViewItem.setDeliveryTime(txtDeliveryTime);
                                        orderViewItem.setOrderStatus(oneObject.get("OrderStatus").toString());
                                        orderViewItem.setName(oneObject.get("Name").toString());
                                        orderViewItem.setMobileNo(oneObject.get("MobileNo").toString());
                                        orderViewItem.setNetAmount(String.valueOf(precision.format(Double.parseDouble(oneObject.get("NetAmount").toString()))));
                                        // TableOut is reused: it holds the booking text first,
                                        // then IsPaid, then the OrderDetail text.
                                        TableOut = oneObject.get("IsPaid").toString();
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
                                        GlobalVar.AddOrder(myOrderModel);
                                    } else {
                                        JSONArray tableArry = new JSONArray(TableOut);
                                        for (int i = 0; i < tableArry.length(); i++) {
                                            JSONObject tableObjects = tableArry.getJSONObject(i);
                                            OrderViewItem tableItem = new OrderViewItem();
                                            tableItem.setFoodOrderId(tableObjects.get("TableId").toString());
                                            tableItem.setLastUpdateDate(tableObjects.get("LastUpdatedOn").toString());
                                            tableItem.setOrderDate(tableObjects.get("BookingDate").toString());
                                            tableItem.setBookingTime(tableObjects.get("BookingTime").toString());
                                            tableItem.setPax(tableObjects.get("Pax").toString());
                                            tableItem.setName(tableObjects.get("FirstName").toString() + " " + tableObjects.get("LastName").toString());
                                            tableItem.setMobileNo(tableObjects.get("ContactNo").toString());
                                            tableItem.setEmail(tableObjects.get("Email").toString());
                                            tableItem.setOrderStatus(tableObjects.get("Status").toString());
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
                                            // that ends the whole parse in the catch below, which
                                            // shows the generic message. Rows added before the
                                            // failure stay in arrayOrder and the global lists, and
                                            // neither the list nor the empty view is updated.
                                            myTableModel.setInstruction(tableObjects.getString("instruction"));
                                            myTableModel.setLastUpdatedOn(tableObjects.getString("LastUpdatedOn"));
                                            GlobalVar.AddTable(myTableModel);
                                        }
                                    }
                                }
                            }
                            // The adapter is rebuilt on arrayOrder, so positions passed to
                            // pendingClick index this list.
                            if (arrayOrder.size() > 0) {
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
                        } catch (JSONException | NumberFormatException e) {
                            // A missing key or an amount that is no number ends the parse with the
                            // generic message.
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                            e.printStackTrace();
                        }
                    } else if (!response.body().equals("")) {
                        // Shows the text between the first and second colon, e.g. "Error:Invalid
                        // user" shows "Invalid user". A second colon in the message cuts it short;
                        // a body with no colon gets the generic message.
                        String[] separatedToken = response.body().split(":");
                        if (separatedToken.length > 1) {
                            AppUtils.DisplayMessage(customDialog, separatedToken[1]);
                        } else {
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                        }
                    } else {
                        AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                    }
                } else {
                    if (response.code() == 401) {
                        customDialog.setMessage("Unauthorized access");
                        customDialog.okButton.setText("OK");
                        customDialog.show();
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopRepeatingTask();
                                GlobalVar.setBackgroundCall("false");
                                GlobalVar.setMyStringPref(getActivity(), "login", "false");
                                GlobalVar.setMyStringPref(getActivity(), "clientId", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientName", "");
                                GlobalVar.setMyStringPref(getActivity(), "clientType", "");
                                Intent i = new Intent(PendingListActivity.this, LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
     * Step for the PrintTable task: "OnProcess" connects on the worker thread, and any other value
     * builds and sends the table slip.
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

    /**
     * Runs one printer step: after a 300 ms pause it connects on a worker thread, then prints or
     * sends on the main thread, with a progress HUD shown in between.
     */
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
                // The HUD is created cancelable, with this task as its cancel listener; the
                // background step then makes it non-cancelable.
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
                publishProgress("Loading...");
                // A 300 ms pause comes before the step, so the HUD is up before the connection
                // starts.
                Thread.sleep(300);
                // An unknown step does nothing in either phase; only the HUD appears and closes.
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
                    case "ws_ready":
                        WS_Ready("OnProcess");
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The final progress update runs on the main thread and keeps the HUD non-cancelable
            // until onPostExecute closes it.
            publishProgress("Done");
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mProgressHUD.setCanceledOnTouchOutside(false);
            mProgressHUD.setCancelable(false);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The same step value picks the main-thread action once the worker has finished.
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
                    case "ws_ready":
                        WS_Ready("OnPost");
                        break;
                }
                mProgressHUD.dismiss();
            } catch (Exception e) {
                mProgressHUD.dismiss();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling interrupts the worker; AsyncTask then skips onPostExecute, so no print
            // happens.
            cancel(true);
            try {
                mProgressHUD.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
