package com.rentarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rentarel.R;

/**
 * A message with one OK button. The caller sets the message and gives okButton its listener; the
 * back key does not close it, so OK is the only way out.
 */
public class CustomDialog_Ok extends Dialog {

    public Button okButton;
    private TextView tvMessage;

    public CustomDialog_Ok(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ok);
        setCancelable(false);
        tvMessage = findViewById(R.id.tv_dialog_message);
        okButton = findViewById(R.id.btn_dialog_ok);
    }

    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
    }
}
