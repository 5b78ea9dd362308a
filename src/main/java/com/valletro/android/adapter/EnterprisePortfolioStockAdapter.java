/*
 * Binds EnterprisePortfolioStock holdings to portfolio rows with name, symbol, quantities, market
 * value, last price, change, a coloured arrow, and buy and sell buttons. The constructor copies
 * the theme and up/down colour choice out of the Setting once, so later changes to that Setting
 * don't reach this adapter. A single caller-supplied click listener serves both buttons of every
 * row, and each bind stores the row position in the buttons' tags so the listener can tell which
 * holding was tapped.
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
import com.valletro.android.model.EnterprisePortfolioStock;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.List;

public class EnterprisePortfolioStockAdapter extends ArrayAdapter<EnterprisePortfolioStock> {
    public static final String TAG = "EnterprisePortfolioStockAdapter";

    private LayoutInflater inflater;
    private int mLanguageId;
    private int mThemeId;
    private int mUpDownColor;
    private View.OnClickListener mOnClickListener;
    
    public EnterprisePortfolioStockAdapter(Context context, List<EnterprisePortfolioStock> values, Setting setting, View.OnClickListener onClickListener) {
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
        mLanguageId = setting.getLanguage();
        mThemeId = setting.getTheme();
        mUpDownColor = setting.getUpDownColor();
        mOnClickListener = onClickListener;
    }
    
    /**
     * Comparing from the literal's side means a null exchange code returns false instead of
     * throwing.
     */
    public boolean isHKMarket(String exchangeCode) {
    	if ("HKEX".equals(exchangeCode)) {
    		return true;
    	}
    	
    	return false;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.enterprise_list_item_portfolio_stock, parent, false);
            // The listener is set only when a row is first inflated; recycled rows already carry
            // it, and only the tags below change per position.
            itemView.findViewById(R.id.button_portfolio_buy).setOnClickListener(mOnClickListener);
            itemView.findViewById(R.id.button_portfolio_sell).setOnClickListener(mOnClickListener);
        }

        View buyButton = itemView.findViewById(R.id.button_portfolio_buy);
        // The tag must be rewritten on every bind because a recycled row may have shown a
        // different position before.
        buyButton.setTag(position);
        
        View sellButton = itemView.findViewById(R.id.button_portfolio_sell);
        sellButton.setTag(position);
        
        EnterprisePortfolioStock stock = getItem(position);

       	TextView textViewName = (TextView)itemView.findViewById(R.id.text_view_name);
       	textViewName.setText(stock.getName());

        TextView textViewSymbol = (TextView)itemView.findViewById(R.id.text_view_symbol);
        if (stock.getSymbol() != null) {
        	textViewSymbol.setText(stock.getSymbol().trim());
        } else {
        	textViewSymbol.setText("");
        }
        
        TextView textViewQuantity = (TextView)itemView.findViewById(R.id.text_view_quantity);
        textViewQuantity.setText(C.QTY_FORMAT.format(stock.getQuantity()));
        
        TextView textViewAvailableQuantity = (TextView)itemView.findViewById(R.id.text_view_available_quantity);
        textViewAvailableQuantity.setText(C.QTY_FORMAT.format(stock.getAvailableQuantity()));
        
        TextView textViewMarketValue = (TextView)itemView.findViewById(R.id.text_view_portfolio_market_value);
        // If the last price is empty or not a number, the parse throws, last stays 0, and the
        // market value is shown as "-".
        float last = 0;
        try{
        	last = Float.parseFloat(stock.getLast());
        }catch(Exception e){
        	
        }
        // A change of "-" means there is no quote. Both buttons are disabled unless the exchange
        // is not HKEX and appears in C.TRADING_MARKET_SYMBOL. getChange must not be null here.
        if(stock.getChange().equals("-")){
        	textViewMarketValue.setText("-");
        	buyButton.setEnabled(false);
        	sellButton.setEnabled(false);
        	if (!isHKMarket(stock.getExchangeCode())) {
                for (int i = 0; i < C.TRADING_MARKET_SYMBOL.length; i++) {
                	if(C.TRADING_MARKET_SYMBOL[i].equals(stock.getExchangeCode())) {
                		buyButton.setEnabled(true);
                        sellButton.setEnabled(true);
                        break;
                	}
                }
            }
        }else{
        	// Market value is quantity times last price, so 2000 shares at "3.5" give 7000; a zero
        	// last price is shown as "-" rather than 0.
        	textViewMarketValue.setText(last == 0 ? "-" : C.QTY_FORMAT.format(stock.getQuantity()*last));
        	buyButton.setEnabled(true);
        	sellButton.setEnabled(true);
        }
        TextView textViewLast = (TextView)itemView.findViewById(R.id.text_view_portfolio_last);
        textViewLast.setText(stock.getLast().equals("")? "-" : stock.getLast());
        
        TextView textViewChange = (TextView)itemView.findViewById(R.id.text_view_change);
        // When both parts are empty this shows "-"; otherwise the sign is prefixed, so "+" and
        // "0.25" give "+0.25".
        textViewChange.setText(stock.getChangeSymbol().equals("")&&stock.getChange().equals("")? "-" :(stock.getChangeSymbol()+ stock.getChange()));
        
        TextView textViewPctChange = (TextView)itemView.findViewById(R.id.text_view_pct_change);
        // Same rule as the change, but the empty case shows nothing and the filled case appends
        // "%", as in "+1.2%".
        textViewPctChange.setText(stock.getChangeSymbol().equals("")&&stock.getPctChange().equals("")? "":(stock.getChangeSymbol()+ stock.getPctChange() + "%"));
        
        ImageView imageViewPrice = (ImageView) itemView.findViewById(R.id.image_view_price_arrow);
        View change = (View) itemView.findViewById(R.id.layout_change);
        
        // The sign of the numeric change picks the arrow, the background and the last-price
        // colour. mUpDownColor and mThemeId index C's arrays, so they must be within those arrays'
        // bounds.
        if (stock.getChangeValue() > 0) {
            change.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_UP[mUpDownColor]);
            imageViewPrice.setImageResource(C.IMAGE_ARROW_UP[mUpDownColor]);
            textViewLast.setTextColor(itemView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
        } else if (stock.getChangeValue() < 0) {
            change.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_DOWN[mUpDownColor]);
            imageViewPrice.setImageResource(C.IMAGE_ARROW_DOWN[mUpDownColor]);
            textViewLast.setTextColor(itemView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
        } else {
            change.setBackgroundResource(R.drawable.watch_list_arrow_gray);
            // The flat case clears the arrow image so a recycled row does not keep the previous
            // stock's arrow.
            imageViewPrice.setImageDrawable(null);
            textViewLast.setTextColor(itemView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
        }
        
        return itemView;
    }

}
