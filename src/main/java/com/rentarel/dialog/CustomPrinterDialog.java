package com.rentarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarel.R;

/**
 * Lists the paired printers to pick from. The caller fills pairedlist with a PairedAdapter and
 * shows noprinter when there is none.
 */
public class CustomPrinterDialog extends Dialog {

    public ListView pairedlist;
    public TextView noprinter;

    public CustomPrinterDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_printer);
        pairedlist = findViewById(R.id.lv_paired_printers);
        noprinter = findViewById(R.id.tv_no_printer);
    }
}
