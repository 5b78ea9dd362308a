/*
 * Binds each Stock to a watch-list row showing name, symbol, last price, signed change and percent
 * change. Bid, ask, volume and turnover are filled only where the inflated layout has those views.
 * Theme and up/down color choice come from the Setting once, at construction, and index the C
 * color and arrow tables. The sign of the stock's change value selects up, down or neutral styling
 * for both the arrow background and the last price.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;

public class StockAdapter extends ArrayAdapter<Stock> {

    public static final String TAG = StockAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private int mLanguageId;
    private int mThemeId;
    private int mUpDownColor;

    public StockAdapter(Context context, List<Stock> stockList, Setting setting) {
        super(context, 0, stockList);
        this.inflater = LayoutInflater.from(context);
        mLanguageId = setting.getLanguage();
        mThemeId = setting.getTheme();
        mUpDownColor = setting.getUpDownColor();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only when its root has the stock-row id; otherwise a new row
        // is inflated.
        if (view == null || view.getId() != R.id.layout_list_item_stock) {
            view = inflater.inflate(R.layout.list_item_stock, parent, false);
        }
        final Stock stock = getItem(position);
        ((TextView) view.findViewById(R.id.text_view_name)).setText(stock.getDesp());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(stock.getSymbol());
        TextView tvLast = ((TextView) view.findViewById(R.id.text_view_last));
        tvLast.setText(stock.getLast());
        ((TextView) view.findViewById(R.id.text_view_change)).setText(stock.getChangeSymbol() + stock.getChange());

        TextView tvPcntChange = (TextView) view.findViewById(R.id.text_view_pct_change);

        // An empty percent change shows "N/A". Otherwise the change symbol is prefixed and "%"
        // appended, so a symbol "+" with "1.25" gives "+1.25%".
        if (stock.getPctChange().equals("")) {
            tvPcntChange.setText("N/A");
        } else {
            tvPcntChange.setText(stock.getChangeSymbol() + stock.getPctChange() + "%");
        }

        TextView tvBid = (TextView) view.findViewById(R.id.text_view_bid);
        // The row layout may lack text_view_bid, and then bid, ask, volume and turnover are all
        // skipped. When bid is present, the ask, volume and turnover views are expected to exist
        // too.
        if (tvBid != null) {
            tvBid.setText(stock.getBid());
            ((TextView) view.findViewById(R.id.text_view_ask)).setText(stock.getAsk());

            // Format type 2 shows volume and turnover as given. Any other type parses them as
            // doubles, which throws NumberFormatException on non-numeric text, and then formats
            // them through Util.formatNumString with the language id and a "0.00" pattern.
            if (stock.getFormatType() == 2) {
                ((TextView) view.findViewById(R.id.text_view_vol)).setText(stock.getVolume());
                ((TextView) view.findViewById(R.id.text_view_turnover)).setText(stock.getTurnover());
            } else {
                Context context = getContext();
                double volume = Double.parseDouble(stock.getVolume());
                double turnover = Double.parseDouble(stock.getTurnover());
                ((TextView) view.findViewById(R.id.text_view_vol)).setText(Util.formatNumString(mLanguageId,
                        volume, "0.00", context));
                ((TextView) view.findViewById(R.id.text_view_turnover)).setText(Util.formatNumString(mLanguageId,
                        turnover, "0.00", context));
            }
        }

        View changeLayout = (View) view.findViewById(R.id.layout_change);
        // A zero change gives the gray arrow and the theme's black. The up and down arrows are
        // indexed by the up/down choice alone, while the text color is indexed by theme as well.
        if (stock.getChangeValue() > 0) {
            changeLayout.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_UP[mUpDownColor]);
            tvLast.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
        } else if (stock.getChangeValue() < 0) {
            changeLayout.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_DOWN[mUpDownColor]);
            tvLast.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
        } else {
            changeLayout.setBackgroundResource(R.drawable.watch_list_arrow_gray);
            tvLast.setTextColor(view.getResources().getColor(C.COLOR_BLACK[mThemeId]));
        }

        return view;
    }
}
