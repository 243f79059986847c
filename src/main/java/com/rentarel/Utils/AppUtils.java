package com.rentarel.Utils;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.rentarel.Model.GlobalVar;
import com.rentarel.R;
import com.rentarel.dialog.CustomDialog_Ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: the connection check and message, the OK message
 * dialog, the one "Please Wait..." progress dialog, the date form the service expects, money
 * rounding and the saved printer.
 */
public class AppUtils {

    /**
     * The one progress dialog on screen; showing a new one closes the old one first.
     */
    private static ProgressDialog progressDialog;

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void internetConnectionMsg(CustomDialog_Ok customDialog) {
        DisplayMessage(customDialog, customDialog.getContext().getString(R.string.no_internet));
    }

    /**
     * Shows the message; OK only closes the dialog.
     */
    public static void DisplayMessage(final CustomDialog_Ok customDialog, String message) {
        customDialog.setMessage(message);
        customDialog.show();
        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
    }

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Callers call this whether or not a progress dialog is showing.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Turns a day-first date (dd/MM/yyyy, as the date fields show it outside the US) into the
     * MM/dd/yyyy form the service expects. Returns null when the text is not such a date, e.g.
     * an empty field.
     */
    public static String ConvertDateToMM(String date) {
        try {
            Date parsed = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(date);
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rounds half up to two decimals, e.g. 2.675 gives 2.68.
     */
    public static double roundTwoDecimals(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The printer chosen in the settings, named by the address saved with it in "kotprintadd"
     * ("name \naddress"). An address that is not valid throws IllegalArgumentException.
     */
    public static BluetoothDevice savedPrinter(Context context) {
        String printer = GlobalVar.getMyStringPref(context, "kotprintadd");
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.substring(printer.lastIndexOf("\n") + 1));
    }
}
