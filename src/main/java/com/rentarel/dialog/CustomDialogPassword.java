/*
 * A dialog with no title bar that shows a message, a password field and Submit and Cancel buttons;
 * the constructor inflates the layout and looks up each view, so the public fields are usable as
 * soon as it returns.
 */
package com.rentarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarel.R;

/**
 * Asks for the admin password. The caller sets the message, reads passwordEditText and gives
 * submitButton and cancelButton their listeners.
 */
public class CustomDialogPassword extends Dialog {

    public EditText passwordEditText;
    public Button submitButton;
    public Button cancelButton;
    private TextView tvMessage;

    public CustomDialogPassword(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_password);
        tvMessage = findViewById(R.id.tv_dialog_message);
        passwordEditText = findViewById(R.id.et_dialog_password);
        submitButton = findViewById(R.id.btn_dialog_submit);
        cancelButton = findViewById(R.id.btn_dialog_cancel);
    }

    /**
     * Works before or after show(), since the message view is bound in the constructor.
     */
    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
    }
}
