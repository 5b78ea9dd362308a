/*
 * Binds one portfolio holding per list row, copying the model's text fields into the row's views
 * and picking icons and colours from lookup tables in C. The tables are indexed by the theme and
 * up/down colour scheme read from the Setting at construction. Those indices are fixed for the
 * adapter's lifetime, so a settings change only shows once a new adapter is built. The profit line
 * and the change arrow are the only parts whose look depends on the data's sign.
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
import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.List;

public class PortfolioAnywhereDetailAdapter extends ArrayAdapter<PortfolioAnywhereDetail> {

	public static final String TAG = "PortfolioAnywhereDetailAdapter";
	
    private LayoutInflater inflater;
    /**
     * Row index into the theme-dependent colour tables (C.COLOR_UP, C.COLOR_DOWN, C.COLOR_BLACK).
     */
    private int mThemeId;
    private int mLanguageId;
    /**
     * Column index selecting the up/down colour scheme, used for both the buy/sell icon table and
     * the arrow drawables.
     */
    private int mUpDownColor;
    
    public PortfolioAnywhereDetailAdapter(Context context, List<PortfolioAnywhereDetail> objects, Setting setting) {
        // Resource id 0 is passed because getView inflates its own layout and never relies on
        // ArrayAdapter's default view creation.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
        mLanguageId = setting.getLanguage();
        mThemeId = setting.getTheme();
        mUpDownColor = setting.getUpDownColor();
    }
    
    /**
     * Replaces the contents rather than appending: the list is cleared first, then each object is
     * added in order. With ArrayAdapter's default notify-on-change, every clear and add also
     * notifies observers.
     */
    public void addAll(List<PortfolioAnywhereDetail> objects) {
    	super.clear();
    	for (PortfolioAnywhereDetail object: objects) {
    		super.add(object);
    	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        // A recycled row is reused without checking its layout, so this adapter assumes its list
        // only ever hands back rows it inflated itself.
        if (listItem == null) {
            listItem = inflater.inflate(R.layout.list_item_portfolio_anywhere_detail, parent, false);
        }
        PortfolioAnywhereDetail pad = super.getItem(position);
        
        final TextView textViewName = (TextView) listItem.findViewById(R.id.text_view_name);
        textViewName.setText(pad.getStockDesp());
        
        final TextView textViewSymbol = (TextView) listItem.findViewById(R.id.text_view_symbol);
        // The exchange suffix is appended for display, e.g. symbol "0005" is shown as "0005.HK".
        textViewSymbol.setText(pad.getSymbol() + ".HK");
        
        final ImageView imageViewPos = (ImageView) listItem.findViewById(R.id.image_view_pos);
        // A position of exactly "0" selects the first icon in the scheme's pair; any other string
        // selects the second.
        if (pad.getPos().equals("0")) {
        	imageViewPos.setImageResource(C.PORTFOLIO_ANYWHERE_BUY_SELL_ICON[mUpDownColor][0]);
        } else {
        	imageViewPos.setImageResource(C.PORTFOLIO_ANYWHERE_BUY_SELL_ICON[mUpDownColor][1]);
        }
        
        final TextView textViewLast = (TextView) listItem.findViewById(R.id.text_view_last);
        textViewLast.setText(pad.getLast());
        
        final TextView textViewShare = (TextView) listItem.findViewById(R.id.text_view_share);
        textViewShare.setText(pad.getShare());
        
        final TextView textViewEntry = (TextView) listItem.findViewById(R.id.text_view_entry);
        textViewEntry.setText(pad.getEntry());
        
        final TextView textViewCost = (TextView) listItem.findViewById(R.id.text_view_cost);
        textViewCost.setText(pad.getPrincipal());
        
        final TextView textViewChange = (TextView) listItem.findViewById(R.id.text_view_change);
        textViewChange.setText(pad.getChange());
        
        final TextView textViewPctChange = (TextView) listItem.findViewById(R.id.text_view_pct_change);
        textViewPctChange.setText(pad.getPctChange());
        
        final TextView textViewMarketCap = (TextView) listItem.findViewById(R.id.text_view_market_cap);
        textViewMarketCap.setText(pad.getMarketCap());
        
        final TextView textViewIndustry = (TextView) listItem.findViewById(R.id.text_view_industry);
        textViewIndustry.setText(pad.getIndustryDesp());
        
        final TextView textViewProfit = (TextView) listItem.findViewById(R.id.text_view_profit);
        // The change symbol prefixes both the amount and the percentage, e.g. symbol "+", profit
        // "120" and pct "3.5" give "+120/+3.5%".
        textViewProfit.setText(pad.getProfitChangeSymbol() + pad.getProfit() + "/" + pad.getProfitChangeSymbol() + pad.getProfitPctChange() + "%");
        // Any non-empty change symbol is treated as a gain. With no symbol, a profit string
        // starting with '-' is a loss, and anything else uses the theme's neutral black. Colours
        // are set on every bind so a recycled row never keeps an earlier row's colour.
        if (pad.getProfitChangeSymbol().length() > 0) {
        	textViewProfit.setTextColor(listItem.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
        } else if (pad.getProfit().charAt(0) == '-') {
        	textViewProfit.setTextColor(listItem.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
        } else {
        	textViewProfit.setTextColor(listItem.getResources().getColor(C.COLOR_BLACK[mThemeId]));
        }
        
        // The arrow background follows the sign of the numeric change: up above zero, down below,
        // gray at exactly zero.
        final View layoutChanage = listItem.findViewById(R.id.layout_change);
        if (pad.getChangeSymbol() > 0) {
        	layoutChanage.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_UP[mUpDownColor]);
        } else if (pad.getChangeSymbol() < 0) {
            layoutChanage.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_DOWN[mUpDownColor]);
        } else {
            layoutChanage.setBackgroundResource(R.drawable.watch_list_arrow_gray);
        }
        
        return listItem;
    }
}
