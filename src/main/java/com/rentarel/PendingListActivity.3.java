package com.rentarel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Utils.AppUtils;
import com.rentarel.Utils.P25ConnectionException;
import com.rentarel.Utils.P25Connector;
import com.rentarel.dialog.CustomDialogOption;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.dialog.CustomDialog_OkCancel;
import java.util.ArrayList;

/**
 * Screen for pending orders. It handles ready-by times, confirming, rejecting and printing an
 * order, and pausing or resuming business, table, busy and delivery status. Each handler sets the
 * order fields first and then calls an update method, so the fields must be assigned before that
 * call.
 */
public class PendingListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLrActionOrder, lrList;
    private CustomDialog_Ok customDialog;

    private P25Connector mConnector;

    private CustomDialogOption customDialogOption;
    private BluetoothAdapter mBluetoothAdapter;
    // Counter Intilize ("0");
    private int loopCount = 0;
    private int MaxNum = 0;
    // Variable
    private String strOrderStatus = "", strActionOrderTitle = "", strStatus = "", strReadyby = "", strDeliveryStatus = "",
            strBusyStatus = "", strTableStatus = "", strRejectReason = "", strReday = "",
            strFuture = "";

    private CustomDialog_OkCancel customDialogokcancel;
    private String BILL;
    private String webMethod;

    // Text View
    private TextView mTvTable, mTvOffline, mTvDelivery, mTvStatus, mTvBusy,
            mTvLable, mTvCompleteOrder, mTvPendingOrder;

    // Relative Layout
    private RelativeLayout mRLPendinOrder, mRLCompleteOrder;

    // ArrayList
    private ArrayList<Integer> TablenewArray = new java.util.ArrayList<>();

    // Variables and boolean flag
    private boolean changeflag = false;

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the action panel and records through changeflag that the user closed it.
            case R.id.iv_back:
                mLrActionOrder.setVisibility(View.GONE);
                changeflag = true;
                break;

            // Opens printer settings with CLEAR_TOP so any instances above an existing
            // PrinterSettingActivity are removed.
            case R.id.btn_printer:
                Intent intent = new Intent(this, PrinterSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            case R.id.tv_10min:
                // loopCount is reset before each ready-by update so counting starts from zero for
                // this order.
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

            // Exceptions from the update are caught and logged so a failure does not end the click
            // handler.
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

            // Confirm stores MaxNum under "plistId" before the update runs. It marks the order as
            // "future" rather than setting a ready-by time.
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

            case R.id.tv_print_pending:
                printPendingOrder();
                break;

            case R.id.tv_reject_pending:
                rejectPendingOrder();
                break;

            case R.id.btn_more:
                showSliderPopup();
                break;

            case R.id.tv_retry:
                retryBt();
                break;

            // Switches the tab styling to completed orders and hides the pending list before
            // leaving.
            case R.id.rl_complete_order:
                mRLPendinOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_border));
                mRLCompleteOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_border));
                mTvPendingOrder.setTextColor(ContextCompat.getColor(this, R.color.blue));
                mTvCompleteOrder.setTextColor(ContextCompat.getColor(this, R.color.white));

                lrList.setVisibility(View.GONE);
                GlobalVar.setTempString("");

                // The printer link is dropped whenever a KOT printer position is stored, whatever
                // value "print" holds. CompleteOrderActivity is started in every case.
                try {
                    if (GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
                        if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                            if (mBluetoothAdapter != null) {
                                // Bluetooth discovery is a heavy operation that slows connections,
                                // so it is cancelled before the printer connection is touched.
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

            // Completing clears both ready-by fields so an earlier ready-by choice is not sent
            // with the completed status.
            case R.id.tv_table_confirm:
                try {
                    strReadyby = "";
                    strReday = "";
                    loopCount = 0;
                    strOrderStatus = "Complete";
                    // Table bookings and food orders go through different update calls.
                    // strActionOrderTitle selects which one.
                    if (strActionOrderTitle.equals("Table")) {
                        api_updateTableBooking();
                    } else {
                        api_updateFoodOrder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.tv_offline:
                if (mTvOffline.getText().toString().equals("Resume Business")) {
                    customDialogokcancel.setMessage("Do you want to Resume Business now?");
                } else {
                    customDialogokcancel.setMessage("Do you want to Pause Business for today?");
                }
                customDialogokcancel.okButton.setText("YES");
                customDialogokcancel.cancelButton.setText("NO");
                customDialogokcancel.show();
                // setOnClickListener replaces the listener from any earlier toggle, so the shared
                // dialog only acts for the toggle that opened it last.
                customDialogokcancel.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prompt text comes from the button label, but the action taken
                        // depends on the stored "stauts" preference.
                        if (GlobalVar.getMyStringPref(getActivity(), "stauts").equals("true")) {
                            mTvOffline.setText("Resume Business");
                            mTvOffline.setBackgroundResource(R.color.green);
                            mTvStatus.setText("Paused Business");
                            strStatus = "false";
                            // Pausing changes only strStatus. The other status fields keep their
                            // current values.
                            app_AddStatus();
                            customDialogokcancel.dismiss();
                        } else {
                            mTvOffline.setBackgroundResource(R.color.red);
                            mTvOffline.setText("Pause Business");
                            mTvStatus.setText("Waiting for\nOrder");
                            // Resuming resets table, busy and delivery along with the main status,
                            // so an earlier pause or busy state is cleared.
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
                        // The action depends on the stored "tablestatus" preference, not on the
                        // label used for the prompt.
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

            // Any of the four status fields still empty gets a default before sending: status
            // true, busy false, table true, delivery true. This way these four values are never
            // empty when app_AddStatus runs.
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
                        // The stored "busystatus" preference decides the direction. Both
                        // directions keep strStatus "true", so going busy does not pause the
                        // business.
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
                        // The stored "deliverystatus" preference decides the direction. Both
                        // directions keep strStatus "true".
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

    private void readyByAllButtonClick() {

        // The printer check applies only when both "readyPrint" and "print" are "true". In every
        // other case the update goes ahead without a printer.
        if (GlobalVar.getMyStringPref(getActivity(), "readyPrint").equals("true")
                && GlobalVar.getMyStringPref(getActivity(), "print").equals("true")) {
            // With printing required and no KOT printer position stored, no update is sent. The
            // user is asked to pick a printer instead.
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
     * Shows the reject reasons that fit the order type. A table booking hides the no-driver reason
     * and shows the table reason, and food orders do the reverse.
     */
    private void rejectPendingOrder() {
        try {
            customDialogOption.show();

            if (strActionOrderTitle.equals("Table")) {
                customDialogOption.noDeliveryDriBtn.setVisibility(View.GONE);
                customDialogOption.table.setVisibility(View.VISIBLE);
            } else {
                customDialogOption.noDeliveryDriBtn.setVisibility(View.VISIBLE);
                customDialogOption.table.setVisibility(View.GONE);
            }
            customDialogOption.show();

            customDialogOption.noDeliveryDriBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every reject reason sets the status to "Cancel" and clears strReadyby, so a
                    // ready-by time picked earlier is not sent along with the cancel.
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
            customDialogOption.itemNotAvilabltBtn.setOnClickListener(new View.OnClickListener() {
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

            customDialogOption.table.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // strRejectReason is overwritten by whichever reason button is pressed, so
                    // only the last choice is sent.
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
     * Waits 1400 ms behind a non-cancelable progress dialog before printing. Every branch hides
     * the dialog itself, so it is closed before connecting.
     */
    private void printPendingOrder() {
        AppUtils.showProgressDialog(this, "Please Wait...", false);
        // A Handler created without a Looper posts to the current thread's looper, which is the UI
        // thread when this runs from a click.
        new Handler().postDelayed(new Runnable() {

            @SuppressLint("SetTextI18n")
            public void run() {
                try {
                    if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                        // The counter and the table list are reset so that repeat prints do not
                        // add to the data from an earlier print.
                        loopCount = 0;
                        TablenewArray.clear();
                        if (strActionOrderTitle.equals("Table")) {
                            AppUtils.hideProgressDialog();

                            connect();
                            tableDetail();
                        } else {
                            AppUtils.hideProgressDialog();
                            // BILL and webMethod are assigned before execute(), so they hold these
                            // values when the task starts.
                            BILL = null;
                            connect();
                            webMethod = "PrintDevice";
                            new Timeconsumingtask().execute();
                        }
                    } else {
                        AppUtils.hideProgressDialog();
                        // With no KOT printer position stored, nothing is printed and the message
                        // is shown on the screen label.
                        mTvLable.setText("Please select printer in setting screen");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1400);
    }

    /**
     * Drops any current printer connection and then goes through the connection-failed handling
     * again. Without a stored KOT printer position, only the message is shown.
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

}
