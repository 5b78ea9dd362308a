/*
 * Binds search-result Stocks to rows with name and symbol. In add-stock mode each row also has a
 * toggle button whose clicks go to a caller-supplied listener. The toggle's tag is the symbol
 * parsed as an int, and its checked state reflects whether that int is in the portfolio list,
 * which callers can swap through setMyPortfolioList.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.ArrayList;
import java.util.List;

public class StockSearchAdapter extends ArrayAdapter<Stock> {

    public static final String TAG = StockSearchAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private int mLanguageId;
    private boolean mIsAddStock;
    private ArrayList<Integer> mMyPortfolioList;
    private View.OnClickListener mOnClickListener;

    public StockSearchAdapter(Context context, List<Stock> stockList, int languageId, boolean isAddStock,
            ArrayList<Integer> myPortfolioList, View.OnClickListener onClickListener) {
        super(context, 0, stockList);
        this.inflater = LayoutInflater.from(context);
        this.mLanguageId = languageId;
        this.mIsAddStock = isAddStock;
        this.mMyPortfolioList = myPortfolioList;
        this.mOnClickListener = onClickListener;
    }

    /**
     * Only swaps the reference and asks the list for no redraw; rows already on screen reflect the
     * new list at their next getView.
     */
    public void setMyPortfolioList(ArrayList<Integer> myPortfolioList) {
        this.mMyPortfolioList = myPortfolioList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null || view.getId() != R.id.layout_list_item_stock_search) {
            view = inflater.inflate(R.layout.list_item_stock_search, parent, false);
            // The mode is fixed for the adapter's life, so the listener or hidden button set up
            // here stays valid for every later reuse of this row.
            if (mIsAddStock) {
                ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.button_add);
                toggleButton.setOnClickListener(mOnClickListener);
            } else {
                view.findViewById(R.id.button_add).setVisibility(View.GONE);
            }
        }

        Stock stock = getItem(position);

        ((TextView) view.findViewById(R.id.text_view_name)).setText(stock.getDesp());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(stock.getSymbol());

        if (mIsAddStock) {
            ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.button_add);
            // Symbols must be plain decimal integers or parseInt throws. "00005" becomes 5, so the
            // portfolio list is matched by number, not by text.
            toggleButton.setTag(Integer.parseInt(stock.getSymbol()));
            // Both branches set checked and enabled because a recycled toggle keeps its previous
            // row's state. A stock already held shows as checked and cannot be pressed. In add
            // mode mMyPortfolioList must be non-null.
            if (mMyPortfolioList.contains(Integer.parseInt(stock.getSymbol()))) {
                toggleButton.setChecked(true);
                toggleButton.setEnabled(false);
            } else {
                toggleButton.setChecked(false);
                toggleButton.setEnabled(true);
            }
        }

        return view;
    }
}
