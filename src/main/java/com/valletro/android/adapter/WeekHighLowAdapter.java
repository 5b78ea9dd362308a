/*
 * Binds each Stock to a row showing name, symbol, last price, high and low. Each value is set
 * straight from the Stock's getters with no formatting or coloring.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;

public class WeekHighLowAdapter extends ArrayAdapter<Stock> {

    public static final String TAG = WeekHighLowAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private int mLanguageId;

    public WeekHighLowAdapter(Context context, List<Stock> stockList, Setting setting) {
        super(context, 0, stockList);
        this.inflater = LayoutInflater.from(context);
        mLanguageId = setting.getLanguage();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is kept only when its root id equals list_view_week_high_low. Any other
        // view, or none, is replaced by a newly inflated list_item_week_high_low row, so the text
        // lookups below run on a row of that layout.
        if (view == null || view.getId() != R.id.list_view_week_high_low) {
            view = inflater.inflate(R.layout.list_item_week_high_low, parent, false);
        }
        Stock stock = getItem(position);
        ((TextView) view.findViewById(R.id.text_view_name)).setText(stock.getDesp());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(stock.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_last)).setText(stock.getLast());
        ((TextView) view.findViewById(R.id.text_view_high)).setText(stock.getHigh());
        ((TextView) view.findViewById(R.id.text_view_low)).setText(stock.getLow());

        return view;
    }
}
