/*
 * Binds Forex quotes to rows that show the description, last update, low and high. Bid and ask are
 * each split around the decimal point into an integer part and a decimal part.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.Forex;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.List;

public class ForexAdapter extends ArrayAdapter<Forex> {
    public static final String TAG = "ForexAdapter";

    private LayoutInflater inflater;

    public ForexAdapter(Context context, List<Forex> values, Setting setting) {
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // A recycled row is reused only if its root id matches the forex layout. Any other row,
        // such as one inflated from a different layout, is discarded and a fresh one is inflated.
        if (itemView == null || itemView.getId() != R.id.layout_list_item_forex) {
            itemView = inflater.inflate(R.layout.list_item_forex, parent, false);
        }

        Forex forex = getItem(position);

        TextView textViewDesp = (TextView)itemView.findViewById(R.id.forex_desp);
        textViewDesp.setText(forex.getDesp());

        TextView textViewTime = (TextView)itemView.findViewById(R.id.forex_lastupdate);
        textViewTime.setText(forex.getLastUpdate());

        TextView textViewBidInt = (TextView)itemView.findViewById(R.id.forex_bid_integer);
        // The integer view keeps the dot: for "7.7581" indexOf gives 1, so it shows "7." and the
        // decimal view below shows "7581". With no dot, indexOf is -1, so this view gets "" and
        // the decimal view gets the whole string.
        textViewBidInt.setText(forex.getBid().substring(0, forex.getBid().indexOf(".")+1));

        TextView textViewBidDec = (TextView)itemView.findViewById(R.id.forex_bid_decimal);
        textViewBidDec.setText(forex.getBid().substring(forex.getBid().indexOf(".")+1));

        TextView textViewAskInt = (TextView)itemView.findViewById(R.id.forex_ask_integer);
        textViewAskInt.setText(forex.getAsk().substring(0, forex.getAsk().indexOf(".")+1));

        TextView textViewAskDec = (TextView)itemView.findViewById(R.id.forex_ask_decimal);
        textViewAskDec.setText(forex.getAsk().substring(forex.getAsk().indexOf(".")+1));

        TextView textViewForexLow = (TextView)itemView.findViewById(R.id.forex_low);
        textViewForexLow.setText(forex.getLow());

        TextView textViewForexHigh = (TextView)itemView.findViewById(R.id.forex_high);
        textViewForexHigh.setText(forex.getHigh());

        return itemView;
    }
}
