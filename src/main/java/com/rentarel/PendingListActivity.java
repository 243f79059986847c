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

/**
 * Pending order screen: manages the printer connection and refreshes the
 * order list periodically.
 */
public class PendingListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLrActionOrder;
    private TextView mTvUpdate, mTvPendingFutureConfirm, mTvRejectPending, mTvPrintPending;
    private RecyclerView mLvPending;
    private MyOrderModel myOrderModel;
    private String strOrderDate = "", strOrderNo = "", strName = "", strMobile = "", strEmail = "", strAdd = "", strIsPaid = "", strPaymentType = "", strOrderStatus = "", strTime = "", strNetAmount = "", strInstruction = "";
    private String strDeliveryType = "", strFoodOrderId = "", strActionOrderTitle = "", strorderClick = "", strTablecustId = "";
    private CustomDialog_Ok customDialog;
    private String strUpadateDate = "", strNote = "", strStatus = "", strCustOrder = "", times = "", strOrdername = "", connection = "", strOrderType = "", strSubTotal = "", strDiscount = "", strExtraCharge = "";
    private String strLoyaltyOrder = "", strDEliveryCharge = "";
    private TextView txtInternetLabel;
    private String webMethod, BILL;
    private PopupWindow pwindo;
    private String itemAmt = "0.00", strRejectReason = "", strReday = "", strFuture = "", miniut = "";
    private CustomDialog_OkCancel customDialogokcancel;
    /**
     * TableErrorMsg and errmsg start as the four-letter text "null", not as a null reference.
     */
    private String TableErrorMsg = "null", TableErrId = "", strOrderId = "";
    private EditText ev_reason;
    private String strstatus = "", strDeliveryStatus = "", strBusyStatus = "", strTableStatus = "", strStatusReason = "";
    private CustomDialogOption customDialogOption;
    private String errmsg = "null", strReadyby = "";
    private ImageView AnimationImage;
    private PendingListAdapter adapter;
    private Animation animation;
    private ArrayList<OrderViewItem> arrarreapt;
    private ArrayList<OrderPopupItem> arrrList;
    private CountDownTimer cntr_aCounter;
    private LinearLayout lrList, mLrDeliveryAdd, mLrDeliveryTable, mLrReadyBy;
    private BluetoothAdapter mBluetoothAdapter;
    private Button mBtnMore;
    private ProgressDialog mConnectingDlg, mProgressDlg;
    private P25Connector mConnector;
    private ListView mLvOrderItem;
    private RelativeLayout mRLBlank, mRLCompleteOrder, mRLPendinOrder, mRlRoated, rlTop;
    private TextView mTvActionOrderTitle, mTvAddress, mTvBusy, mTvCompleteOrder, mTvDate, mTvDelivery, mTvEmail, mTvInstruction, mTvIspaid, mTvLable, mTvMobileNo, mTvName, mTvOffline, mTvOrderNO, mTvOrderType, mTvPaymentType;
    private TextView mTvPendingOrder, mTvReady10min, mTvReady15min, mTvReady20min, mTvReady30min, mTvReady60min, mTvReady75min, mTvReady90min, mTvStatus, mTvTable, mTvTable_conform, mTvTypeOrdertitle;
    private MyTableModel myTableModel;
    private String strmainorderid;
    private TextView txtRetry;
    Handler mHandler1 = new Handler();
    private int loopCount = 0, timeofRing = 0, tryCount = 0, MaxNum = 0, startLoop = 0;
    /**
     * Formats amounts with exactly two decimals, for example 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    private DecimalFormat precision = new DecimalFormat("0.00");
    private MediaPlayer mp = new MediaPlayer();
    private ArrayList<OrderViewItem> arrayOrder = null;
    private ArrayList<Integer> TablenewArray = new ArrayList<>();
    private ArrayList<String> oldArray = new ArrayList<>();
    private ArrayList<Integer> newArray = new ArrayList<>();
    private boolean backpressed = false, Foodflag = false, connectFlag = false, flagListclick = false, flag = false, changeflag = false;
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();

    // Reloads the pending orders every minute while the screen is active
    Runnable mHandlerTask1 = new Runnable() {
        @Override
        public void run() {
            try {
                if (AppUtils.isConnectedToInternet(getActivity())) {
                    BILL = null;
                    loopCount = 0;
                    // arrayOrder and arrarreapt are created in onCreate. The loop is first started
                    // from onResume, which runs after onCreate, so both lists already exist here.
                    arrayOrder.clear();
                    arrarreapt.clear();
                    AnimationImage.startAnimation(animation);
                    strReday = "";
                    strFuture = "";
                    strOrderStatus = "Pending";
                    txtInternetLabel.setVisibility(View.GONE);
                    // The lists are cleared and the animation started first. The reload is then
                    // issued 1000 ms later on a fresh Handler.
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
                // Also reached when offline, so the screen keeps retrying once a minute while the
                // internet label stays visible.
                mHandler1.postDelayed(mHandlerTask1, 60000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_list);
        // Keeps the display on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GlobalVar.Intializevariable();
        customDialog = new CustomDialog_Ok(this);
        customDialogokcancel = new CustomDialog_OkCancel(this);
        customDialogOption = new CustomDialogOption(this);
        // The order lists are allocated before initView() and before onResume starts the refresh
        // loop, which clears them on every run.
        arrayOrder = new ArrayList<OrderViewItem>();
        arrarreapt = new ArrayList<OrderViewItem>();
        arrrList = new ArrayList<OrderPopupItem>();
        if (AppUtils.isConnectedToInternet(this)) {
            GlobalVar.setBackgrouncall("true");
        } else {
            AppUtils.internetConnectionMsg(customDialog);
        }
        strOrdername = "Pending";

        initView();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBackPressed() {

        try {

            // The first press stops the refresh loop and asks for confirmation. OK sets
            // backpressed and calls this method again, so the second pass goes straight to
            // super.onBackPressed().
            if (backpressed) {
                super.onBackPressed();
            } else {
                stopRepeatingTask1();
                GlobalVar.setBackgrouncall("false");
                customDialogokcancel.setMessage(Html.fromHtml("Do you want to exit?"));
                customDialogokcancel.okButton.setText("OK");
                customDialogokcancel.cancelButton.setText("Cancel");
                customDialogokcancel.show();
                customDialogokcancel.okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        customDialogokcancel.dismiss();
                        backpressed = true;
                        stopRepeatingTask1();
                        onBackPressed();
                    }
                });
                // Cancel only dismisses the dialog. The refresh loop stopped above and the "false"
                // background-call flag stay as set until something else changes them.
                customDialogokcancel.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        customDialogokcancel.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onResume() {
        super.onResume();
        try {

            // The "Complete" marker is cleared after the tab styling is applied, so the styling
            // happens once per time the marker is set.
            if (GlobalVar.getTempString().equals("Complete")) {
                lrList.setVisibility(View.VISIBLE);
                mRLPendinOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_border));
                mRLCompleteOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_border));
                mTvPendingOrder.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTvCompleteOrder.setTextColor(ContextCompat.getColor(this, R.color.blue));
                GlobalVar.setTempString("");
            }
            if (GlobalVar.getError().length() > 0) {

                mTvLable.setText(GlobalVar.getError());
            }

            strReday = "";
            strFuture = "";
            mLrActionOrder.setVisibility(View.GONE);

            // "4", "6" and "8" map to 2, 3 and 4 times 11550. "2" and the empty string give 0, and
            // "always" gives 1. Any other value leaves timeofRing as it was, because the switch
            // has no default. A null preference would throw and be caught below, which skips the
            // rest of onResume.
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

            // These label texts are matched exactly. The retry link is offered only when a KOT
            // printer position is stored. Otherwise the label is replaced with the settings
            // prompt.
            if ((mTvLable.getText().toString().equals("Bluetooth Connection Failed")) || (mTvLable.getText().toString().equals("Bluetooth not connected")) || (mTvLable.getText().toString().equals("Bluetooth Disconnected"))) {
                if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                    Log.d("mytag", "in first on resume");
                    txtRetry.setVisibility(View.VISIBLE);
                } else {
                    mTvLable.setText("Please select printer in setting screen");
                    txtRetry.setVisibility(View.GONE);
                }


                // Every branch here starts the refresh loop. The print and printer-position checks
                // have no effect on that call.
                if (!(GlobalVar.getMyStringPref(getActivity(), "print").equals("true"))) {
                    startRepeatingTask1();
                } else {
                    if (!(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").equals(""))) {
                        startRepeatingTask1();
                    } else {
                        startRepeatingTask1();
                    }

                }
            } else {

                txtRetry.setVisibility(View.GONE);
                startRepeatingTask1();
            }

            // On return from ReadyByActivity, the label is taken from GlobalVar's error text. The
            // activity name is then cleared, so this block runs once per return.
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
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    protected void onStart() {
        super.onStart();
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Foodflag = false;

            // The Bluetooth setup below is the same whether or not "print" is "true". The only
            // difference is that with printing on and no stored printer position, the label asks
            // the user to pick a printer.
            if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                if (!(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").equals(""))) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter() returns null on devices without Bluetooth. In that case
                    // nothing is attempted and no message is shown.
                    if (mBluetoothAdapter != null) {

                        if (!mBluetoothAdapter.isEnabled()) {
                            // strOrderStatus takes the tab name, which is "Pending" from onCreate,
                            // before either start function runs.
                            strOrderStatus = strOrdername;
                            StartFunctionBtOnOff();
                        } else {
                            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                            if (pairedDevices.size() > 0) {
                                // mDeviceList is not cleared in this method. Every onStart that
                                // reaches this line appends the current bonded devices to whatever
                                // the list already holds.
                                mDeviceList.addAll(pairedDevices);
                                strOrderStatus = strOrdername;
                                StartFunction();
                            } else {

                                txtRetry.setVisibility(View.VISIBLE);
                                customDialog.setMessage("Please Paired Device");
                                customDialog.okButton.setText("OK");
                                customDialog.show();
                                // Enabling Bluetooth and dismissing the dialog are in separate try
                                // blocks. This way the dialog closes even if enable() throws. The
                                // local adapter variable here shadows the field.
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
                                mDeviceList.addAll(pairedDevices);
                                strOrderStatus = strOrdername;
                                StartFunction();
                            } else {
                                txtRetry.setVisibility(View.VISIBLE);
                                customDialog.setMessage("Please Paired Device");
                                customDialog.okButton.setText("OK");
                                customDialog.show();
                                // Same handler as the "print" branch above: turn Bluetooth on if
                                // it is off, then close the dialog independently of that result.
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
    @SuppressLint("MissingPermission")
    protected void onPause() {
        super.onPause();
        try {

            // Any playing sound is stopped when the screen loses focus.
            if (mp.isPlaying()) {
                mp.stop();
            }
            // The refresh loop is stopped before the printer is released, so no scheduled reload
            // runs while paused. onResume starts the loop again.
            stopRepeatingTask1();
            if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                if (!(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").equals(""))) {
                    if (mBluetoothAdapter != null) {
                        // Discovery is cancelled and the printer disconnected only when a KOT
                        // printer position is stored. Both the print and non-print branches do the
                        // same work.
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

}
