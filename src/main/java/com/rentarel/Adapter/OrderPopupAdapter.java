/*
 * Builds each row of an order popup list: the product name, an optional note, the quantity, the
 * amount, and a multi-line text of the product's sub-items. getView reuses rows through a
 * ViewHolder kept in the row's tag. It then parses the item's sub-item JSON array and walks it in
 * order, appending combo names, half-pizza names with extra charges, and "group=value" option
 * lines with rates into one buffer. State carried from one sub-item to the next decides whether a
 * name or a group header is printed again, so the printed text depends on the order the sub-items
 * arrive in.
 */
package com.rentarel.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rentarel.Model.OrderPopupItem;
import com.rentarel.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows come from the list handed to ArrayAdapter and are read through getItem; every row is
 * inflated from list_raw_action_order whatever resource id is passed in.
 */
public class OrderPopupAdapter extends ArrayAdapter<OrderPopupItem> {
    /**
     * Kept only to look up the layout inflater in getView.
     */
    private Context context;

    public OrderPopupAdapter(Context context, int resource, ArrayList<OrderPopupItem> itemList) {
        super(context, resource, itemList);
        this.context = context;

    }

    @androidx.annotation.NonNull
    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(int position, View convertView, @androidx.annotation.NonNull ViewGroup parent) {
        // v starts as convertView, so a recycled row is rebound and returned instead of a new one.
        View v = convertView;
        OrderPopupItem item = getItem(position);
        try {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A row is inflated only when there is none to reuse; its holder goes into the tag so
            // later calls skip the findViewById lookups.
            if (convertView == null) {
                v = vi.inflate(R.layout.list_raw_action_order, null);

                holder = new ViewHolder();

                holder.tvName = v.findViewById(R.id.tv_order_name);
                holder.tvOrderNote = v.findViewById(R.id.tv_order_note);
                holder.tvQty = v.findViewById(R.id.tv_orer_qty);
                holder.tvAmount = v.findViewById(R.id.tv_order_amount);
                holder.tvOrderItem = v.findViewById(R.id.tv_order_Item);
                holder.txtQty = v.findViewById(R.id.tv_qtya);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // getSubItem must hold JSON array text; anything else throws JSONException, which is
            // caught below and leaves the row's texts as they were.
            JSONArray jy = new JSONArray(item.getSubItem());

            String name = item.getName();

            // Collects every sub-item line for tvOrderItem, in the order the sub-items are read.
            StringBuffer value = new StringBuffer();

            // These carry state across iterations: the last option group, the last half-pizza
            // name, the current combo name and the first combo name; Half, when true, drops a
            // repeated group header.
            String ItemDescription = "", ValueDescription = "", oldHalfPizzaName = "";

            String oldComboItemName = "", ComboItem = "", oldDescription = "";
            boolean Half = false;

            for(int ij = 0; ij<jy.length(); ij++) {

                JSONObject jo  = jy.getJSONObject(ij);

                // An empty description prints no option line below, and because it also clears
                // oldDescription at the end of the pass, the next option always gets its group
                // header.
                if(jo.get("description").toString().equals("")){

                    ItemDescription = "";
                    ValueDescription = "";
                }
                else {
                    // A non-empty description is read as "group=value", e.g. "Size=Large" gives
                    // group "Size" and value "Large". Only the first two parts are used; one
                    // without "=" is the group with an empty value.
                    String[] test = jo.get("description").toString().split("=");

                    ItemDescription = test[0];
                    ValueDescription = test.length > 1 ? test[1] : "";

                }

                // Until a half-pizza name has been seen, the else branch prints any combo and
                // half-pizza name present; after that, names are printed only when they change.
                if (!oldHalfPizzaName.equals("")){

                    // With a combo active, a new ComboItemName is printed as a header, but
                    // oldComboItemName keeps the first one; e.g. "Deal A"/"Left" then "Deal
                    // B"/"Left" prints "Deal B" and "Left" again, while a repeat under "Deal A"
                    // only sets Half.
                    if (ComboItem.length() > 0) {
                        if (!ComboItem.equals(jo.get("ComboItemName").toString())) {
                            ComboItem = jo.get("ComboItemName").toString();
                            value.append(ComboItem);
                            value.append("\n");
                        }

                        if (oldHalfPizzaName.equals(jo.get("HalfPizzaItemName").toString())) {
                            if (!oldComboItemName.equals(jo.get("ComboItemName").toString())) {
                                // A charge other than the string "0" follows the name after two
                                // spaces, e.g. charge "1.50" gives "Left  $1.50".
                                if (!jo.get("SubItemExtraCharge").toString().equals("0")) {
                                    String amt = "$" + jo.get("SubItemExtraCharge").toString();
                                    oldHalfPizzaName = jo.get("HalfPizzaItemName").toString();
                                    value.append(oldHalfPizzaName + "  " + amt);
                                    value.append("\n");
                                } else {
                                    oldHalfPizzaName = jo.get("HalfPizzaItemName").toString();
                                    value.append(oldHalfPizzaName);
                                    value.append("\n");
                                }
                            } else {

                                Half = true;

                            }
                        } else {
                            // A different half-pizza name is printed and becomes the remembered
                            // one; Half is cleared so the next option shows its group header under
                            // the new half.
                            if (!jo.get("SubItemExtraCharge").toString().equals("0")) {
                                String amt = "$" + jo.get("SubItemExtraCharge").toString();
                                oldHalfPizzaName = jo.get("HalfPizzaItemName").toString();
                                value.append(oldHalfPizzaName + "  " + amt);
                                value.append("\n");
                                Half = false;
                            } else {
                                oldHalfPizzaName = jo.get("HalfPizzaItemName").toString();
                                value.append(oldHalfPizzaName);
                                value.append("\n");
                                Half = false;
                            }
                        }
                    } else {

                        // Without a combo, a repeated half-pizza name only sets Half; a new one is
                        // printed the same way as above.
                        if (oldHalfPizzaName.equals(jo.get("HalfPizzaItemName").toString())) {
                            Half = true;
                        } else {
                            if (!jo.get("SubItemExtraCharge").toString().equals("0")) {
                                String amt = "$" + jo.get("SubItemExtraCharge").toString();
                                oldHalfPizzaName = jo.get("HalfPizzaItemName").toString();
                                value.append(oldHalfPizzaName + "  " + amt);
                                value.append("\n");
                                Half = false;
                            } else {
                                oldHalfPizzaName = jo.get("HalfPizzaItemName").toString();
                                value.append(oldHalfPizzaName);
                                value.append("\n");
                                Half = false;
                            }
                        }

                    }

                }else{
                    // The first combo name is printed and stored in both ComboItem and
                    // oldComboItemName.
                    if(jo.get("ComboItemName").toString().length() > 0){
                        ComboItem = jo.get("ComboItemName").toString();
                        value.append(ComboItem);
                        value.append("\n");
                        oldComboItemName = jo.get("ComboItemName").toString();
                    }

                    if (jo.get("HalfPizzaItemName").toString().length() > 0) {

                        if (!jo.get("SubItemExtraCharge").toString().equals("0")) {
                            String amt = "$" + jo.get("SubItemExtraCharge").toString();
                            oldHalfPizzaName = jo.get("HalfPizzaItemName").toString();
                            value.append(oldHalfPizzaName + "  " + amt);
                            value.append("\n");
                        } else {
                            oldHalfPizzaName = jo.get("HalfPizzaItemName").toString();
                            value.append(oldHalfPizzaName);
                            value.append("\n");
                        }

                    }

                }



                // oldDescription is empty for the first sub-item and after one with an empty
                // description, so those cases go to the last branch, which always prints the
                // header.
                if(!oldDescription.equals("")) {
                    // A changed group prints a header like "*Size*" before its line; the "Spicy"
                    // group prints no header and wraps the value in dashes, e.g. "--Hot--".
                    if (!oldDescription.equals(ItemDescription)) {
                        String amt = jo.get("rate").toString();
                        if (amt.length() > 0) {
                            amt = "$" + amt;
                        }

                        // The "null" test catches a JSON null description, whose toString is
                        // "null".
                        if (!jo.get("description").toString().equals("null") && !jo.get("description").toString().equals("")) {
                            if (ItemDescription.equals("Spicy")) {
                                ValueDescription = "--" + ValueDescription + "--";
                                // "%-26s%s%n" pads the value to 26 characters, so "Large" is
                                // followed by 21 spaces, then the rate, e.g. "$2.50", and a line
                                // separator.
                                value.append(String.format("%-26s%s%n", ValueDescription, amt));
                            } else {
                                value.append("*");
                                value.append(ItemDescription);
                                value.append("*\n");
                                value.append(String.format("%-26s%s%n", ValueDescription, amt));
                            }
                        }
                    } else {
                        // Within the same group and with no combo or half-pizza, Half is set so
                        // "Toppings=Ham" then "Toppings=Olives" prints "*Toppings*" once; under
                        // halves "Left" then "Right", Half is false and the header repeats under
                        // "Right".
                        if (ComboItem.equals("") && oldHalfPizzaName.equals("")) {
                            Half = true;
                        }

                        String amt = jo.get("rate").toString();
                        if (amt.length() > 0) {
                            amt = "$" + amt;
                        }

                        if (!jo.get("description").toString().equals("null") && !jo.get("description").toString().equals("")) {
                            if (ItemDescription.equals("Spicy")) {

                                // When Half is set, a Spicy value is printed plain, without
                                // dashes.
                                if (!Half) {
                                    ValueDescription = "--" + ValueDescription + "--";
                                    value.append(String.format("%-26s%s%n", ValueDescription, amt));
                                } else {
                                    value.append(String.format("%-26s%s%n", ValueDescription, amt));
                                }

                            } else {
                                if (!Half) {
                                    value.append("*");
                                    value.append(ItemDescription);
                                    value.append("*\n");
                                    value.append(String.format("%-26s%s%n", ValueDescription, amt));
                                } else {
                                    value.append(String.format("%-26s%s%n", ValueDescription, amt));
                                }

                            }
                        }
                    }
                } else {
                    String amt = jo.get("rate").toString();
                    if (amt.length() > 0) {
                        amt = "$" + amt;
                    }

                    if (!jo.get("description").toString().equals("null") && !jo.get("description").toString().equals("")) {
                        if (ItemDescription.equals("Spicy")) {
                            ValueDescription = "--" + ValueDescription + "--";

                            value.append(String.format("%-26s%s%n", ValueDescription, amt));
                        } else {
                            value.append("*");
                            value.append(ItemDescription);
                            value.append("*\n");
                            value.append(String.format("%-26s%s%n", ValueDescription, amt));
                        }
                    }
                }
                // Remembered so the next sub-item can tell whether its group changed.
                oldDescription = ItemDescription;


            }

            // The note line is emptied when there is no note, since a reused row keeps its text.
            if(item.getNote().length()>0){
                holder.tvOrderNote.setText("Note :  "+item.getNote());
            } else {
                holder.tvOrderNote.setText("");
            }

            // Texts are set only after the whole array is parsed, so a parse failure leaves these
            // fields unchanged.
            holder.tvName.setText(name);
            holder.tvOrderItem.setText(value.toString());
            holder.tvQty.setText(item.getQty());
            holder.txtQty.setText("X");
            holder.tvAmount.setText("$" + item.getAmount());

        }catch (Exception e){
            // Any failure, such as a missing JSON key, is only printed; the row is returned with
            // whatever texts were set before it.
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Holds the row's six text views so a recycled row needs no new lookups.
     */
    private class ViewHolder {
        TextView tvName ,tvQty,tvAmount,tvOrderItem,txtQty,tvOrderNote;
    }


}
