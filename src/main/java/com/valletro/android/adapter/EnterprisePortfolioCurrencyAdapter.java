/*
 * Binds EnterpriseCurrency items to currency rows that show the name, net cash balance and current
 * available amount. A one-way flag, set through setTextViewVisibility, makes getView force the
 * current-available value and its label visible. Until the flag is set, getView leaves their
 * visibility as the layout declares it.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.EnterpriseCurrency;
import com.valletro.sout.R;

import java.util.List;

public class EnterprisePortfolioCurrencyAdapter extends ArrayAdapter<EnterpriseCurrency> {
    public static final String TAG = "EnterprisePortfolioCurrencyAdapter";

    /**
     * Starts false and is only ever switched to true; no method turns it back off.
     */
    private boolean visibility = false;
    private LayoutInflater inflater;

    public EnterprisePortfolioCurrencyAdapter(Context context, List<EnterpriseCurrency> values) {
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.enterprise_list_item_portfolio_currency, parent, false);
        }

        EnterpriseCurrency stock = getItem(position);

        TextView textViewCurrencyName = (TextView)itemView.findViewById(R.id.text_view_currency_name);
        textViewCurrencyName.setText(stock.getName());
        
        TextView textViewCurrancyNetCashBalance = (TextView)itemView.findViewById(R.id.text_view_currancy_net_cash_balance);
        textViewCurrancyNetCashBalance.setText(stock.getValue());

        TextView textViewCurrentAvailable = (TextView)itemView.findViewById(R.id.text_view_current_available);
        TextView textViewCurrentAvailableLabel = (TextView)itemView.findViewById(R.id.text_view_current_available_label);
        // Visibility is only raised, never lowered, and the text is written either way.
        if(visibility){
        	textViewCurrentAvailable.setVisibility(View.VISIBLE);
        	textViewCurrentAvailableLabel.setVisibility(View.VISIBLE);
        }
        textViewCurrentAvailable.setText(stock.getCurrentAvailable());


        return itemView;
    }

	/**
	 * Takes effect on rows as getView next binds them; rows already on screen stay as they are
	 * until they are rebound.
	 */
	public void setTextViewVisibility() {
		visibility = true;
	}

}
