package com.rentarel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Model.OrderPopupItem;
import com.rentarel.Utils.P25ConnectionException;
import com.rentarel.Utils.P25Connector;
import com.rentarel.dialog.CustomDialog_Ok;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingListActivity extends BaseActivity implements View.OnClickListener {
    private P25Connector mConnector;
    private TextView mTvLable, mTvPaymentType;
    private BluetoothAdapter mBluetoothAdapter;
    private String BILL;
    private CustomDialog_Ok customDialog;
    private TextView txtRetry;
    private int loopCount = 0;
    private DecimalFormat precision = new DecimalFormat("0.00");
    /**
     * errmsg and TableErrorMsg use the literal text "null" to mean the last send succeeded.
     */
    private String strOrderDate = "", strOrderNo = "", strName = "", strMobile = "", strAdd = "", strTime = "", strNetAmount = "", strInstruction = "", strDeliveryType = "", strFoodOrderId = "", strTablecustId = "", strUpadateDate = "",
            strNote = "", strCustOrder = "", connection = "", strOrderType = "", strSubTotal = "", strDiscount = "", strExtraCharge = "", strLoyaltyOrder = "", strDEliveryCharge = "", TableErrorMsg = "null", TableErrId = "", strOrderId = "",
            errmsg = "null";
    /**
     * TablenewArray queues table order numbers and oldArray queues food order numbers, both
     * waiting to be reprinted.
     */
    private ArrayList<Integer> TablenewArray = new ArrayList<>();
    private ArrayList<String> oldArray = new ArrayList<String>();
    private boolean connectFlag = false, flagListclick = false, flag = false;
    private ArrayList<OrderPopupItem> arrrList;
    private String strmainorderid;


    private void printTextTest() {
        try {
            // Lowercasing lets the later checks against "delivery" match whatever case the order
            // data used.
            strDeliveryType = strDeliveryType.toLowerCase(Locale.ENGLISH);
            // The centering pad depends on the client name length, and later checks override
            // earlier ones. Length 15 ends with 6 spaces, length 22 with 3, and the length 8 check
            // comes last, so it wins with 10.
            String space = "           ";
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 6) {
                space = "           ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 10) {
                space = "       ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() >= 12) {
                space = "        ";
                if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() == 15) {
                    space = "      ";
                }
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 21) {
                space = "   ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() == 8) {
                space = "          ";
            }
            if (BILL == null) {
                BILL = "\n" + "                   " + "\n" + " " + space + GlobalVar.getMyStringPref(getActivity(), "clientName") + "       " + "\n" + "           " + "Food Order " + "\n" + "    " + strUpadateDate + "\n";
            } else {
                BILL = BILL + "\n" + "\n" + "              " + "\n" + " " + space + GlobalVar.getMyStringPref(getActivity(), "clientName") + "       " + "\n" + "           " + "Food Order " + "\n" + "    " + strUpadateDate + "\n";

            }
            SpannableString myString2 = new SpannableString(BILL);
            // Both header variants are longer than 14 characters, so this span range is always in
            // bounds. Concatenating myString2 into a String keeps only its characters.
            myString2.setSpan(new RelativeSizeSpan(0.2f), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // strNetAmount must parse as a number, or the outer catch drops the receipt. A total
            // longer than 9 characters keeps its first 8: "$123456.78" becomes "$123456.", while
            // "$12345.67" stays whole.
            String totalAmt = "$" + precision.format(Double.parseDouble(strNetAmount));
            if (totalAmt.length() > 9) {
                totalAmt = totalAmt.subSequence(0, 8).toString();
            }
            // A type of 10 or more characters is cut to 8. Lengths 8 and 6 are padded to 24
            // characters (8 + 16, 6 + 18) so strTime starts in the same column. Other lengths get
            // no gap.
            if (strDeliveryType.length() > 9) {
                strDeliveryType = strDeliveryType.subSequence(0, 8).toString();
            }
            String spacedeliveryType = "";
            if (strDeliveryType.length() == 8) {
                spacedeliveryType = "                ";
            }
            if (strDeliveryType.length() == 6) {
                spacedeliveryType = "                  ";
            }
            // Labels are padded so values start at column 16, as in "Name" plus 12 spaces, or at
            // column 24, as in "Order Id" plus 16 spaces.
            BILL = myString2 + "-----------Cust Info-----------" + "\n";
            BILL = BILL + "Name" + "            " + strName + "\n";
            BILL = BILL + "Mobile No" + "       " + strMobile + "\n";
            BILL = BILL + "-------------------------------" + "\n";
            BILL = BILL + "Order Id" + "                " + strOrderNo + "\n";
            BILL = BILL + strDeliveryType + spacedeliveryType + strTime + "\n";
            BILL = BILL + "Payment Type" + "            " + mTvPaymentType.getText().toString() + "\n";
            BILL = BILL + "*******************************" + "\n";
            StringBuffer printBILLBuffer = new StringBuffer();
            for (int i = 0; i < arrrList.size(); i++) {
                arrrList.get(i).getName();
                String itemName = arrrList.get(i).getQty() + " X " + arrrList.get(i).getName();
                // strNote is overwritten for every item. A null note makes the length check throw,
                // and the receipt is dropped.
                strNote = arrrList.get(i).getNote();
                String FinalRate = "$" + precision.format(Double.parseDouble(arrrList.get(i).getAmount()));
                String spaceAmount = "                      ";
                spaceAmount = spaceAmount + FinalRate + "  " + "\n";
                // getSubItem must be JSON array text. Each element needs description,
                // ComboItemName, HalfPizzaItemName, SubItemExtraCharge and rate, because
                // JSONObject.get throws on a missing key and the whole receipt is dropped.
                JSONArray subItem = new JSONArray(arrrList.get(i).getSubItem());
                StringBuffer subItemBuffer = new StringBuffer();
                String PriviousName = "";
                String SubItemName = "";
                int skipLoop = 0;
                String firslLoopPrivious = "";
                String ComboItemName = "";
                // Sub-items are grouped under their combo and half-pizza headings; repeated
                // description types are printed without their heading again.
                for (int j = 0; j < subItem.length(); j++) {
                    JSONObject object = subItem.getJSONObject(j);
                    String descriptionType = "";
                    String descriptionItem = "";
                    // A non-empty description must have the form "Type=Item", split at "=".
                    // Without an "=" the index 1 lookup throws, and the outer catch abandons the
                    // whole receipt, so nothing is sent.
                    if (!object.get("description").toString().equals("")) {
                        String mainString = object.get("description").toString();
                        String[] splittedString = mainString.split("=");
                        descriptionType = splittedString[0];
                        descriptionItem = splittedString[1];
                    }
                    // An empty firslLoopPrivious means no half-pizza heading has been printed yet
                    // for this item, so the else branch prints the first combo and half-pizza
                    // headings.
                    if (!firslLoopPrivious.equals("")) {
                        if (ComboItemName.length() > 0) {
                            // A combo heading is printed only when the combo name changes from the
                            // last one printed.
                            if (!ComboItemName.equals(object.get("ComboItemName").toString())) {
                                ComboItemName = object.get("ComboItemName").toString();
                                subItemBuffer.append(ComboItemName).append("\n");
                            }
                            // If the half-pizza name repeats within the same first combo, the row
                            // is marked with skipLoop = 1 and no heading is printed again.
                            if (firslLoopPrivious.equals(object.get("HalfPizzaItemName").toString())) {
                                if (PriviousName.equals(object.get("ComboItemName").toString())) {
                                    skipLoop = 1;
                                } else {
                                    // The extra charge is compared as text, so only the exact
                                    // string "0" hides it. Any other value prints, e.g. "Pepperoni
                                    // $1.50".
                                    if (!object.get("SubItemExtraCharge").toString().equals("0")) {
                                        String FullSubItemName = object.get("HalfPizzaItemName").toString() + "  " + "$" + object.get("SubItemExtraCharge").toString();
                                        firslLoopPrivious = object.get("HalfPizzaItemName").toString();
                                        subItemBuffer.append(FullSubItemName).append("\n");
                                    } else {
                                        firslLoopPrivious = object.get("HalfPizzaItemName").toString();
                                        subItemBuffer.append(object.get("HalfPizzaItemName").toString()).append("\n");
                                    }

                                }
                            } else {
                                if (!object.get("SubItemExtraCharge").toString().equals("0")) {
                                    String FullSubItemName = object.get("HalfPizzaItemName").toString() + "  " + "$" + object.get("SubItemExtraCharge").toString();
                                    firslLoopPrivious = object.get("HalfPizzaItemName").toString();
                                    subItemBuffer.append(FullSubItemName).append("\n");
                                    skipLoop = 0;
                                } else {
                                    firslLoopPrivious = object.get("HalfPizzaItemName").toString();
                                    subItemBuffer.append(object.get("HalfPizzaItemName").toString()).append("\n");
                                    skipLoop = 0;
                                }
                            }
                        } else {
                            if (firslLoopPrivious.equals(object.get("HalfPizzaItemName").toString())) {
                                skipLoop = 1;
                            } else {
                                if (!object.get("SubItemExtraCharge").toString().equals("0")) {
                                    String FullSubItemName = object.get("HalfPizzaItemName").toString() + "  " + "$" + object.get("SubItemExtraCharge").toString();
                                    firslLoopPrivious = object.get("HalfPizzaItemName").toString();
                                    subItemBuffer.append(FullSubItemName).append("\n");
                                    skipLoop = 0;
                                } else {
                                    firslLoopPrivious = object.get("HalfPizzaItemName").toString();
                                    subItemBuffer.append(object.get("HalfPizzaItemName").toString()).append("\n");
                                    skipLoop = 0;
                                }
                            }
                        }
                    } else {
                        if (object.get("ComboItemName").toString().length() > 0) {
                            ComboItemName = object.get("ComboItemName").toString();
                            subItemBuffer.append(ComboItemName).append("\n");
                            PriviousName = object.get("ComboItemName").toString();
                        }
                        if (object.get("HalfPizzaItemName").toString().length() > 0) {
                            if (!object.get("SubItemExtraCharge").toString().equals("0")) {
                                String FullSubItemName = object.get("HalfPizzaItemName").toString() + "  " + "$" + object.get("SubItemExtraCharge").toString();
                                firslLoopPrivious = object.get("HalfPizzaItemName").toString();
                                subItemBuffer.append(FullSubItemName).append("\n");
                            } else {
                                firslLoopPrivious = object.get("HalfPizzaItemName").toString();
                                subItemBuffer.append(object.get("HalfPizzaItemName").toString()).append("\n");
                            }
                        }
                    }
                    // SubItemName holds the previous row's description type and is empty on the
                    // first row. A changed type prints a "*Type*" heading, and a repeated type
                    // prints only the item.
                    if (!SubItemName.equals("")) {
                        String RateItem = object.get("rate").toString();
                        if (RateItem.length() > 0) {
                            RateItem = "$" + RateItem;
                        }
                        if (!SubItemName.equals(descriptionType)) {
                            String desc = object.get("description").toString();
                            if (desc.equals("null") || desc.equals("")) {

                            } else {
                                if (descriptionType.equals("Spicy")) {
                                    // "%-26s" pads the item to 26 columns so the rate lines up,
                                    // e.g. "--Hot--" followed by 19 spaces, then "$0.50".
                                    subItemBuffer.append(String.format("%-26s%s%n", "--" + descriptionItem + "--", RateItem));

                                } else {
                                    subItemBuffer.append("*").append(descriptionType).append("*").append("\n");
                                    subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem));
                                }
                            }
                        } else {

                            // With no combo and no half-pizza heading printed, a repeated type
                            // sets skipLoop = 1. That suppresses the "*Type*" heading and the
                            // dashes around Spicy items.
                            if (ComboItemName.equals("") && firslLoopPrivious.equals("")) {
                                skipLoop = 1;
                            }

                            // The rate is printed as given, not through the 0.00 format. An empty
                            // rate gets no "$".
                            String RateItem2 = object.get("rate").toString();
                            if (RateItem2.length() > 0) {
                                RateItem2 = "$" + RateItem2;
                            }
                            String desc = object.get("description").toString();
                            if (desc.equals("null") || desc.equals("")) {

                            } else {
                                if (descriptionType.equals("Spicy")) {

                                    if (skipLoop == 0) {
                                        subItemBuffer.append(String.format("%-26s%s%n", "--" + descriptionItem + "--", RateItem2));
                                    } else {
                                        subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem2));
                                    }

                                } else {
                                    if (skipLoop == 0) {
                                        subItemBuffer.append("*").append(descriptionType).append("*").append("\n");
                                        subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem2));
                                    } else {
                                        subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem2));
                                    }
                                }
                            }
                        }
                    } else {
                        String RateItem = object.get("rate").toString();
                        if (RateItem.length() > 0) {
                            RateItem = "$" + RateItem;
                        }
                        String desc = object.get("description").toString();
                        if (desc.equals("null") || desc.equals("")) {

                        } else {
                            if (descriptionType.equals("Spicy")) {
                                subItemBuffer.append(String.format("%-26s%s%n", "--" + descriptionItem + "--", RateItem));

                            } else {
                                subItemBuffer.append("*").append(descriptionType).append("*").append("\n");
                                subItemBuffer.append(String.format("%-26s%s%n", descriptionItem, RateItem));
                            }
                        }
                    }
                    SubItemName = descriptionType;
                }
                if (strNote.length() > 0) {
                    strNote = "Note : " + strNote;
                }
                String subItemBuffer1 = subItemBuffer.toString();
                printBILLBuffer.append(itemName + " " + "\n " + " " + spaceAmount + subItemBuffer1 + strNote + "\n" + "_______________________________" + "\n");
            }
            String allItems = printBILLBuffer.toString();
            BILL = BILL + allItems + "*******************************" + "\n";
            // Every amount must parse as a number. "0.00" gives two decimals, e.g. 5 prints as
            // "5.00".
            BILL = BILL + "Sub Total" + ":              " + "$" + precision.format(Double.parseDouble(strSubTotal)) + "\n";
            BILL = BILL + "Discount" + ":               " + "$" + precision.format(Double.parseDouble(strDiscount)) + "\n";
            BILL = BILL + "Delivery Fee" + ":           " + "$" + precision.format(Double.parseDouble(strDEliveryCharge)) + "\n";
            BILL = BILL + "Extra Charge" + ":           " + "$" + precision.format(Double.parseDouble(strExtraCharge)) + "\n";
            BILL = BILL + "Total" + ":                  " + totalAmt + "\n";
            // The loyalty block is skipped when the value is empty or the literal text "null".
            if (!strLoyaltyOrder.equals("") && !strLoyaltyOrder.equals("null")) {
                BILL = BILL + "------------Loyalty-------------" + "\n";
                BILL = BILL + "Loyalty Discount" + ":        " + strLoyaltyOrder + "\n";
            }
            if (strInstruction.length() > 0) {
                BILL = BILL + "-----------Instruction----------" + "\n";
                if (strDeliveryType.equals("Delivery")) {
                    BILL = BILL + strInstruction + " " + "\n" + "--------Delivery Address--------" + " " + "\n";
                } else {
                    BILL = BILL + strInstruction + " " + "\n" + "-------------------------------" + "\n" + "  " + "\n";
                }
            }
            // "delivery" has 8 characters, so the earlier cut to 8 leaves it intact. The address
            // heading is added here only when no instruction was printed.
            if (strDeliveryType.equals("delivery")) {
                if (strInstruction.length() > 0) {
                } else {
                    BILL = BILL + "--------Delivery Address--------" + "\n";
                }
                BILL = BILL + strAdd + " " + "\n" + " -------------------------------" + "\n";
            }
            // A closing separator is added only when neither an instruction nor an address block
            // closed the receipt.
            if (strInstruction.equals("") && !strDeliveryType.equals("delivery")) {
                BILL = BILL + "--------------------------------" + "\n";
            }
            BILL = BILL + "This is customer's " + strCustOrder + " order" + "\n" + "\n";
            BILL = BILL + "           " + "Thank you" + "          ";
            BILL = BILL + "\n" + "\n";
            Log.d("Messa Print: ", BILL);
            String forBluetooth = "Hello " + " " + strOrderNo + "\n";
            sendData(BILL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the food receipt, BILL is always rebuilt from scratch here. strOrderType is printed
     * on the Pax line.
     */
    private void printTextTable() {
        try {
            String space = "           ";
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 6) {
                space = "           ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 10) {
                space = "       ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() >= 12) {
                space = "        ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() > 21) {
                space = "   ";
            }
            if (GlobalVar.getMyStringPref(getActivity(), "clientName").length() == 8) {
                space = "          ";
            }
            BILL = "\n" + "\n" + "              " + "\n" + " " + space + GlobalVar.getMyStringPref(getActivity(), "clientName") + "       " + "\n" + "          " + "Table Order " + "\n" + "     " + strUpadateDate + "\n";
            SpannableString myString2 = new SpannableString(BILL);
            myString2.setSpan(new RelativeSizeSpan(0.2f), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            BILL = myString2 + "-----------Cust Info-----------" + "\n";
            BILL = BILL + "Name" + "            " + strName + "\n";
            BILL = BILL + "Mobile No" + "       " + strMobile + "\n";
            BILL = BILL + "--------------------------------" + "\n";
            BILL = BILL + "Order Id" + "                " + strOrderNo + "\n";
            BILL = BILL + "Pax" + "                     " + strOrderType + "\n";
            BILL = BILL + "Date" + "        " + strOrderDate + "\n";
            // An instruction needs more than one character to get its own block here, while the
            // food receipt prints any non-empty instruction.
            if ((strInstruction != null) && (strInstruction.length() > 1)) {
                BILL = BILL + "-----------Instruction----------" + "\n";
                BILL = BILL + strInstruction + " " + "\n" + "-------------------------------" + "\n" + "  " + "\n";
            } else {
                BILL = BILL + "-------------------------------" + "\n" + " ";
            }
            BILL = BILL + "           " + "Thank you" + "          ";
            BILL = BILL + "\n" + " \n";

            Log.d("Messa Print Table: ", BILL);
            String forBluetooth = "Hello " + " " + strOrderNo + "\n";
            sendDataTable(BILL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void sendDataTable(final String data) {
        try {
            BILL = null;
            TableErrorMsg = "null";
            TableErrId = "";
            mConnector.sendData(data);
        } catch (NullPointerException e) {
            TableErrorMsg = "xyz";
            mTvLable.setText("Bluetooth Connection Failed");
            try {
                strTablecustId = strOrderNo;
                if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                try {
                    mConnector.disconnect();
                } catch (P25ConnectionException ex) {
                    ex.printStackTrace();
                }
                mBluetoothAdapter.cancelDiscovery();
                if (connection.equals("")) {
                    TablenewArray.add(Integer.parseInt(strOrderNo));
                }

                BluetoothConnect();
                TableErrId = strOrderId;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The retry button appears only when loopCount is exactly 3.
            if (loopCount == 3) {
                txtRetry.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            TableErrorMsg = e.getMessage();
            mTvLable.setText(e.getMessage());
            // For "Broken pipe" the order is not queued and TableErrId is not set. Reconnecting
            // waits until the user confirms the restart dialog.
            if (e.getMessage().equals("Broken pipe")) {
                customDialog.setMessage("Please Restart Printer");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onClick(View view) {
                        customDialog.dismiss();
                        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException ex) {
                            ex.printStackTrace();
                        }
                        mBluetoothAdapter.cancelDiscovery();

                        BluetoothConnect();
                    }
                });
            } else {
                mTvLable.setText("Bluetooth Connection Failed");
                try {
                    strTablecustId = strOrderNo;
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException ex) {
                        ex.printStackTrace();
                    }
                    mBluetoothAdapter.cancelDiscovery();
                    if (connection.equals("")) {
                        TablenewArray.add(Integer.parseInt(strOrderNo));
                    }

                    BluetoothConnect();
                    TableErrId = strOrderId;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (loopCount == 3) {
                    txtRetry.setVisibility(View.VISIBLE);
                }

            }
        }
        // This runs only after a successful table send. tablePlistId is a high-water mark that is
        // only ever raised: with 40 stored, order 42 stores 42 and order 38 leaves 40. strOrderNo
        // must be numeric, because the parse here is outside any try.
        if (TableErrorMsg.equals("null")) {

            if (GlobalVar.getMyIntPref(getActivity(), "tablePlistId") < Integer.parseInt(strOrderNo)) {
                GlobalVar.setMyIntPref(getActivity(), "tablePlistId", Integer.parseInt(strOrderNo));

            }
            // This takes the next table order from the front of the queue. The current order
            // fields are cleared before tableDetail loads the next one.
            if (TablenewArray.size() > 0) {
                strTime = "";
                strDeliveryType = "";
                strOrderNo = "";
                strNetAmount = "";
                if (!flagListclick) {
                    strTablecustId = String.valueOf(TablenewArray.get(0));
                } else {

                }
                strTablecustId = String.valueOf(TablenewArray.get(0));
                try {
                    TablenewArray.remove(0);
                    tableDetail();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * BILL and errmsg are reset only after mConnector.sendData returns. After a failure BILL keeps
     * the unsent text, and the next printTextTest call prepends it to the new receipt (the else
     * branch at the BILL null check).
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    private void sendData(final String data) {
        try {
            mConnector.sendData(data);
            BILL = null;
            errmsg = "null";

        } catch (NullPointerException e) {

            // Food orders that fail are queued as strings in oldArray. Unlike the table path, this
            // branch does not call BluetoothConnect.
            errmsg = "xyz";
            mTvLable.setText("Bluetooth Connection Failed");
            try {
                flag = true;
                if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                try {
                    mConnector.disconnect();
                } catch (P25ConnectionException ex) {
                    ex.printStackTrace();
                }
                mBluetoothAdapter.cancelDiscovery();
                if (connection.equals("")) {
                    oldArray.add(strOrderNo);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (loopCount == 3) {
                txtRetry.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            errmsg = e.getMessage();
            mTvLable.setText(e.getMessage());
            if (e.getMessage().equals("Broken pipe")) {
                customDialog.setMessage("Please Restart Printer");
                customDialog.show();
                customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        try {
                            mConnector.disconnect();
                        } catch (P25ConnectionException ex) {
                            ex.printStackTrace();
                        }
                        mBluetoothAdapter.cancelDiscovery();
                        BluetoothConnect();
                    }
                });
            } else {
                errmsg = "xyz";
                mTvLable.setText("Bluetooth Connection Failed");

                try {
                    flag = true;
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    try {
                        mConnector.disconnect();
                    } catch (P25ConnectionException ex) {
                        ex.printStackTrace();
                    }
                    mBluetoothAdapter.cancelDiscovery();
                    if (connection.equals("")) {
                        oldArray.add(strOrderNo);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (loopCount == 3) {
                    txtRetry.setVisibility(View.VISIBLE);
                }
            }
        }


        // After a successful send the food queue is drained first, oldest entry first. The head is
        // removed even when flagListclick selects strFoodOrderId instead of the queued number.
        if (errmsg.equals("null")) {
            if (oldArray.size() > 0) {
                strTime = "";
                strDeliveryType = "";
                strOrderNo = "";
                strNetAmount = "";
                if (!flagListclick) {
                    strmainorderid = String.valueOf(oldArray.get(0));
                } else {
                    strmainorderid = strFoodOrderId;
                }
                try {
                    oldArray.remove(0);
                    orderDetail();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                flagListclick = true;
                connectFlag = false;
                connection = "";
                strTablecustId = String.valueOf(TablenewArray.get(0));
                TablenewArray.remove(0);
                tableDetail();
            }
        }
    }

}
