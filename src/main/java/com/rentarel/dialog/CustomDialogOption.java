package com.rentarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

import com.rentarel.R;

/**
 * The reject reasons for an order or a table booking, one button each. The caller shows either
 * noDeliveryDriBtn (food orders) or table (bookings) and sets every button's listener.
 */
public class CustomDialogOption extends Dialog {

    public Button noDeliveryDriBtn;
    public Button itemNotAvilabltBtn;
    public Button restCloseBtn;
    public Button table;

    public CustomDialogOption(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option);
        noDeliveryDriBtn = (Button) findViewById(R.id.btn_no_delivery_driver);
        itemNotAvilabltBtn = (Button) findViewById(R.id.btn_item_not_available);
        restCloseBtn = (Button) findViewById(R.id.btn_restaurant_closed);
        table = (Button) findViewById(R.id.btn_table_not_available);
    }
}
