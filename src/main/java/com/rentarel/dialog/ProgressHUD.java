package com.rentarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentarel.R;

/**
 * A small spinner with a line of text ("Connecting") shown while a background step runs. Made
 * and shown by show(); the cancel listener runs when the user cancels it.
 */
public class ProgressHUD extends Dialog {

    private ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress_hud);
        ((TextView) dialog.findViewById(R.id.tv_hud_message)).setText(message);
        ((ProgressBar) dialog.findViewById(R.id.pb_hud)).setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
