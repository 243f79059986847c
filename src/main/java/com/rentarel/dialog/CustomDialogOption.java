package com.rentarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

import com.rentarel.R;

/**
 * The reject reasons for an order or a table booking, one button each. The caller shows either
 * noDeliveryDriverBtn (food orders) or tableNotAvailableBtn (bookings) and sets every button's
 * listener.
 */
public class CustomDialogOption extends Dialog {

    public Button noDeliveryDriverBtn;
    public Button itemNotAvailableBtn;
    public Button restCloseBtn;
    public Button tableNotAvailableBtn;

    public CustomDialogOption(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option);
        noDeliveryDriverBtn = findViewById(R.id.btn_no_delivery_driver);
        itemNotAvailableBtn = findViewById(R.id.btn_item_not_available);
        restCloseBtn = findViewById(R.id.btn_restaurant_closed);
        tableNotAvailableBtn = findViewById(R.id.btn_table_not_available);
    }
}
