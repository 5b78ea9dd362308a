/*
 * Binds each EnterpriseOrderStatus to a row of the order-status list. getView reuses the recycled
 * row when the list supplies one, otherwise it inflates the row layout, and then fills every field
 * from the item at that position. Each widget is written on every call, in both branches of each
 * choice, so a recycled row never keeps values from the order it showed before.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.model.EnterpriseOrderStatus;
import com.valletro.sout.R;

import java.util.List;

public class EnterpriseOrderStatusAdapter extends ArrayAdapter<EnterpriseOrderStatus> {
    public static final String TAG = "EnterpriseOrderStatusAdapter";

    private LayoutInflater inflater;

    /**
     * Passing 0 as the resource id works because getView inflates its own layout instead of
     * relying on ArrayAdapter's default text-view binding.
     */
    public EnterpriseOrderStatusAdapter(Context context, List<EnterpriseOrderStatus> values) {
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // The list hands back a row that scrolled off screen, and reusing it avoids inflating a
        // new layout for each position.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.enterprise_list_item_order_status, parent, false);
        }

        EnterpriseOrderStatus enterpriseOrderStatus = getItem(position);

        ImageView imageViewBuySell = (ImageView)itemView.findViewById(R.id.image_view_buy_sell);
        // The order's direction picks one of two icons; there is no third state.
        if (enterpriseOrderStatus.isBuy()) {
            imageViewBuySell.setImageResource(R.drawable.enterprise_order_status_buy);
        } else {
            imageViewBuySell.setImageResource(R.drawable.enterprise_order_status_sell);
        }

        TextView textViewStatus = (TextView)itemView.findViewById(R.id.text_view_status);
        textViewStatus.setText(enterpriseOrderStatus.getStatusMessage());
        textViewStatus.setTextColor(enterpriseOrderStatus.getStatusColor());

       	TextView textViewName = (TextView)itemView.findViewById(R.id.text_view_name);
       	textViewName.setText(enterpriseOrderStatus.getName());

        TextView textViewSymbol = (TextView)itemView.findViewById(R.id.text_view_symbol);
        // A null symbol becomes an empty string, so the recycled row's old symbol is not left in
        // place; surrounding whitespace is trimmed off.
        if (enterpriseOrderStatus.getSymbol() != null) {
        	textViewSymbol.setText(enterpriseOrderStatus.getSymbol().trim());
        } else {
        	textViewSymbol.setText("");
        }

        TextView textViewPrice = (TextView)itemView.findViewById(R.id.text_view_order_status_price);
        textViewPrice.setText(Util.getFormatString(enterpriseOrderStatus.getPrice(), "0.000"));

        TextView textViewQuantity = (TextView)itemView.findViewById(R.id.text_view_order_status_quantity);
        textViewQuantity.setText(C.QTY_FORMAT.format(enterpriseOrderStatus.getQuantity()));

        TextView textViewExecutedQuantity = (TextView)itemView.findViewById(R.id.text_view_order_status_executed_qty);
        textViewExecutedQuantity.setText(C.QTY_FORMAT.format(enterpriseOrderStatus.getExecutedQuantity()));

        // Outstanding quantity is derived, not stored: an order for 1000 with 400 executed shows
        // 600 here.
        TextView textViewOSQuantity = (TextView)itemView.findViewById(R.id.text_view_order_status_o_s_qty);
        textViewOSQuantity.setText(C.QTY_FORMAT.format(
        		enterpriseOrderStatus.getQuantity() - enterpriseOrderStatus.getExecutedQuantity()));

        TextView textViewOrderNo = (TextView)itemView.findViewById(R.id.text_view_order_status_order_no);
        // Order number, date and time are shown exactly as the item returns them, with no
        // formatting applied here.
        textViewOrderNo.setText(enterpriseOrderStatus.getOrderId());

        TextView textViewDate = (TextView)itemView.findViewById(R.id.text_view_order_status_date);
        textViewDate.setText(enterpriseOrderStatus.getDate());

        TextView textViewTime = (TextView)itemView.findViewById(R.id.text_view_order_status_time);
        textViewTime.setText(enterpriseOrderStatus.getTime());

        return itemView;
    }
}
