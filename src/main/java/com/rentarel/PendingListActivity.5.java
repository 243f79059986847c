package com.rentarel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Utils.AppUtils;
import com.rentarel.Utils.P25ConnectionException;
import com.rentarel.Utils.P25Connector;
import com.rentarel.dialog.CustomDialog_Ok;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

/**
 * Connects to a bonded Bluetooth printer through P25Connector, choosing the device by a list
 * position stored in preferences. Progress and failures are reported through mTvLable, and
 * txtRetry is shown whenever a connection attempt fails.
 */
public class PendingListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Counts retries on the failure path of BluetoothConnectOrder and stays within 0 to 4.
     */
    private int tryCount = 0;
    private String connection = "";
    private boolean connectFlag = false;
    private P25Connector mConnector;
    private BluetoothAdapter mBluetoothAdapter;
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();
    private ProgressDialog mProgressDlg;
    private ProgressDialog mConnectingDlg;
    private TextView mTvLable, txtRetry;
    /**
     * Counts passes through the delayed connect in StartFunctionBtOnOff and is compared against 3.
     */
    private int startLoop = 0;
    private String webMethod;
    private CustomDialog_Ok customDialog;
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void connect() {

        try {
            // There is nothing to connect to until BluetoothConnectOrder has filled the list from
            // the bonded devices.
            if (mDeviceList == null || mDeviceList.size() == 0) {
                return;
            }

            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                // The preference holds a position in mDeviceList. A non-numeric value, or a
                // position past the end of the list, throws, and the outer catch shows the
                // exception message in the label.
                BluetoothDevice device = mDeviceList.get(Integer.parseInt(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot")));
                // 10 == BluetoothDevice.BOND_NONE
                if (device.getBondState() == 10) {
                    try {
                        // If bonding throws, no connection is attempted and the label keeps the
                        // exception message.
                        createBond(device);
                    } catch (Exception e) {
                        mTvLable.setText(e.getMessage());
                        return;
                    }
                }
                try {
                    // The connect call is skipped while the connector reports an open connection,
                    // so repeated calls do not reconnect it.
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

    @SuppressLint("SetTextI18n")
    private void createBond(BluetoothDevice btDevice)
            throws Exception {
        try {
            // The method is looked up by name through reflection and invoked with no arguments.
            // Any lookup or invocation failure sets the label and is rethrown, so the caller can
            // stop before connecting.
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
        AppUtils.showProgressDialog(this, "Please Wait...", false);
        Handler handler = new Handler();
        // Both toggle runnables below use the same 800 ms delay on this thread's queue, so disable
        // runs before enable. The third runnable fires 3000 ms after posting.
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
                    if (!mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.enable();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);
        new Handler().postDelayed(new Runnable() {
            @SuppressLint({"SetTextI18n", "MissingPermission"})
            @Override
            public void run() {
                try {
                    AppUtils.hideProgressDialog();
                    // This reads the field set by BluetoothConnectOrder, not the local adapters
                    // above. If that field is still null, the exception lands in the outer catch.
                    if (mBluetoothAdapter.getBondedDevices().size() > 0) {
                        // startLoop limits this path to three connect attempts. It is only ever
                        // incremented here, so from the fourth run on the else branch reports
                        // failure and only re-enables Bluetooth.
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
                                // This connector replaces the one built in BluetoothConnectOrder.
                                // Its failure callback retries through StartFunction rather than
                                // through tryCount.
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
                                        startRepeatingTask1();
                                        mTvLable.setText("Bluetooth Connection Success");
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onConnectionFailed(String error) {
                                        mConnectingDlg.dismiss();
                                        txtRetry.setVisibility(View.VISIBLE);
                                        mTvLable.setText("Bluetooth Connection Failed");
                                        // The label was set on the line above, so this check
                                        // always holds and the toggle is always scheduled.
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
                                                        if (!mBluetoothAdapter.isEnabled()) {
                                                            mBluetoothAdapter.enable();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 800);
                                        }
                                        // StartFunction is called three seconds after the failure,
                                        // whatever the outcome of the toggle.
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
                            // The label text doubles as connection state here, because the
                            // listener callbacks write these exact strings. Changing either
                            // message changes whether the fallback to BluetoothConnectOrder runs.
                            if (mTvLable.getText().toString().equals("Bluetooth Connection Failed") || mTvLable.getText().toString().equals("Bluetooth not connected")) {
                                BluetoothConnectOrder();
                                txtRetry.setVisibility(View.VISIBLE);
                            }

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
                        String pairedDeviceMassage ="Please Paired Device";
                        txtRetry.setVisibility(View.VISIBLE);
                        customDialog.setMessage(pairedDeviceMassage);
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


    @SuppressLint({"SetTextI18n", "MissingPermission"})
    public void BluetoothConnectOrder() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // These flags are set before any check, so they hold even when Bluetooth is off or nothing
        // is bonded.
        connection = "connect";
        connectFlag = true;
        // With no adapter, or with Bluetooth off, nothing is added here. connect() below then
        // returns early unless an earlier call already filled the list.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            if (devices.size() > 0) {
                // Bonded devices are appended on every call without clearing the list first, so it
                // can hold each device several times. Positions below the size of the bonded set
                // always refer to the first copy.
                mDeviceList.addAll(devices);
            } else {
                String pairedDeviceMassage ="Please Paired Device";
                // With no bonded devices the dialog is shown, but the dialogs and connector below
                // are still built.
                customDialog.setMessage(pairedDeviceMassage);
                customDialog.okButton.setText("OK");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View view) {
                        try {
                            // mConnectingDlg is created further down in this method, so it already
                            // exists by the time this button can be pressed.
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
        // Each call builds a new connector and stores it in mConnector. connect() and the retry
        // below always use whichever connector was built last.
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

                startRepeatingTask1();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onConnectionFailed(String error) {
                mConnectingDlg.dismiss();
                txtRetry.setVisibility(View.VISIBLE);
                mTvLable.setText("Bluetooth Connection Failed");
                // An error text matching this socket-timeout message exactly is taken to mean the
                // printer is off, so the user gets a dialog and no retry is scheduled. Any other
                // failure text toggles Bluetooth and retries.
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
                                    if (!mBluetoothAdapter.isEnabled()) {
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
                                // showDisconnected reconnects through connect(). At 4 it is reset
                                // to 0 and this branch connects directly, skipping the bond check.
                                // For example, failures seen with tryCount 0, 1, 2 and 3 take the
                                // else branch, and the fifth takes this one.
                                if (tryCount >= 4) {
                                    tryCount = 0;
                                    if (mDeviceList == null || mDeviceList.size() == 0) {
                                        return;
                                    }

                                    if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                                        BluetoothDevice device = mDeviceList.get(Integer.parseInt(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot")));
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

                                    showDisconnected();
                                }
                                // Both branches end here. This hides the wait dialog shown before
                                // the retry was scheduled and starts the task with webMethod set
                                // to "Connecting". An exception thrown earlier in the block skips
                                // both steps.
                                AppUtils.hideProgressDialog();
                                webMethod = "Connecting";
                                new Timeconsumingtask().execute();
                            } catch (Exception e) {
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
                    // This path shows the message with an OK button only and schedules no further
                    // connect attempt.
                    String pairedDeviceMassage ="It looks printer is off, please turn on printer and socket timeout";
                    customDialog.setMessage(pairedDeviceMassage);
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
        connect();
        try {
            // Blocks the calling thread for 1500 ms after the connect attempt. An interrupt ends
            // the wait early and is only logged.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    public void connectPrinter() {
        try {
            if (mDeviceList == null || mDeviceList.size() == 0) {
                return;
            }

            if (GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot").length() > 0) {
                BluetoothDevice device = mDeviceList.get(Integer.parseInt(GlobalVar.getMyStringPref(getActivity(), "pairedprinterpostionkot")));
                if (device.getBondState() == 10) {
                    // A bonding failure here skips the connection attempt and reaches the outer
                    // catch, which puts the exception message in the label.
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
     * Equivalent to calling connect(). The retry path uses it as its reconnect step.
     */
    private void showDisconnected() {
        connect();
    }

    public void WS_PrintDevice(String dataPrint) {
        try {
            // Only the exact text "OnProcess" reconnects, and any other value prints. A null
            // argument throws inside the try and is only logged.
            if (dataPrint.equals("OnProcess")) {
                connect();
            } else {
                printTextTest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void WS_PrinterConnecting(String dataConnect) {
        try {
            // Only the exact text "OnProcess" starts a connection, and any other value sends a
            // line of spaces and a newline. A null argument is only logged.
            if (dataConnect.equals("OnProcess")) {
                BluetoothConnect();
            } else {
                sendData("   \n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
