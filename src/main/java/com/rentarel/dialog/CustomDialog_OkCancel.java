package com.rentarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rentarel.R;

/**
 * A question with OK and Cancel buttons. The caller sets the message, may relabel the buttons
 * (YES / NO) and gives each button its listener.
 */
public class CustomDialog_OkCancel extends Dialog {

    public Button okButton;
    public Button cancelButton;
    private TextView tvMessage;

    public CustomDialog_OkCancel(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ok_cancel);
        tvMessage = findViewById(R.id.tv_dialog_message);
        okButton = findViewById(R.id.btn_dialog_ok);
        cancelButton = findViewById(R.id.btn_dialog_cancel);
    }

    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
    }
}
