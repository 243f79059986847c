/*
 * Lists printers one per row, showing the text from getPrinterAll, and reuses rows through a
 * ViewHolder stored in each row's tag.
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

import com.rentarel.Model.PrinterListObject;
import com.rentarel.R;

import java.util.ArrayList;

public class PairedAdapter extends ArrayAdapter<PrinterListObject> {
    private Context context;
    private ArrayList<PrinterListObject> mData;

    /**
     * Rows are read through getItem from the list given to ArrayAdapter; mData is a separate list
     * filled from the same items.
     */
    public PairedAdapter(Context context, int resource, ArrayList<PrinterListObject> itemList) {
        super(context, resource, itemList);
        this.context = context;
        mData = new ArrayList<>();
        mData.addAll(itemList);
    }

    @NonNull
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        PrinterListObject item = getItem(position);
        try {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A new row is inflated only when none is passed in for reuse, and its holder is kept
            // as the tag.
            if (convertView == null) {
                v = vi.inflate(R.layout.list_paired, null);

                holder = new ViewHolder();

                holder.tvName = v.findViewById(R.id.tv_paired);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(item.getPrinterAll());

        }catch (Exception e){
            // A failure is only printed, and the row is returned as it stands.
            e.printStackTrace();
        }
        return v;
    }


    /**
     * The id is the row's position, so it follows the place in the list, not the printer.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Caches the one text view so a reused row needs no lookup.
     */
    private class ViewHolder {
        TextView tvName;
    }


}
