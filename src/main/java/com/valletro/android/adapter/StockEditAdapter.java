/*
 * Binds each Stock to an editable row showing name and symbol, with a delete button whose clicks
 * all go to one caller-supplied listener. Each bind tags that button with the row's position, so
 * the listener can tell which row was pressed.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;

public class StockEditAdapter extends ArrayAdapter<Stock> {

    public static final String TAG = StockEditAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private int mLanguageId;
    private View.OnClickListener mOnClickListener;

    public StockEditAdapter(Context context, List<Stock> stockList, int languageId, View.OnClickListener onClickListener) {
        super(context, 0, stockList);
        this.inflater = LayoutInflater.from(context);
        this.mLanguageId = languageId;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Any non-null recycled view is reused without checking its id. The listener is attached
        // only at inflation, because recycled rows keep it.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_stock_edit, parent, false);
            Button delete = (Button) view.findViewById(R.id.button_delete);
            delete.setOnClickListener(mOnClickListener);
        }

        final Stock stock = getItem(position);
        ((TextView) view.findViewById(R.id.text_view_name)).setText(stock.getDesp());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(stock.getSymbol());
        final Button delete = (Button) view.findViewById(R.id.button_delete);
        // The tag is reset on every bind because a recycled button still holds the position of the
        // row it showed before.
        delete.setTag(position);

        return view;
    }
}
