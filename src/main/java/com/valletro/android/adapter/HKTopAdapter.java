/*
 * Binds Stock items to rows of a top-stocks list, showing description, symbol, last price, change,
 * percentage change, turnover and volume. Three visibility fields, replaced together by
 * setVisibility, are applied to the turnover, volume and change-box views on every bind, so the
 * caller can switch which column is shown. The constructor copies the theme and up/down colour
 * choice from the Setting once.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;

public class HKTopAdapter extends ArrayAdapter<Stock> {
    public static final String TAG = "HKTopAdapter";

    private LayoutInflater inflater;
    private int mLanguageId;
    private int mThemeId;
    private int mUpDownColor;
    
    /**
     * By default turnover is shown and the change box and volume are hidden, until setVisibility
     * is called.
     */
    private int turVisibility = View.VISIBLE;
    private int chgVisibility = View.INVISIBLE;
    private int volVisibility = View.INVISIBLE;

    public HKTopAdapter(Context context, List<Stock> values, Setting setting) {
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
        mLanguageId = setting.getLanguage();
        mThemeId = setting.getTheme();
        mUpDownColor = setting.getUpDownColor();
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // The id check stops a row from another layout being reused as a top-stocks row.
        if (itemView == null || itemView.getId() != R.id.layout_list_item_hktop) {
            itemView = inflater.inflate(R.layout.list_item_hktop, parent, false);
        }

        Stock stock = getItem(position);

       	TextView textViewName = (TextView)itemView.findViewById(R.id.text_view_name);
       	textViewName.setText(stock.getDesp());

       	TextView textViewCode = (TextView)itemView.findViewById(R.id.text_view_code);
        textViewCode.setText(stock.getSymbol());
        
        TextView textViewLast = (TextView)itemView.findViewById(R.id.text_view_last);
        textViewLast.setText(stock.getLast());
        
        TextView textViewChange = (TextView)itemView.findViewById(R.id.text_view_change);
        // Empty values are not replaced with "-" here: a sign of "+" and a change of "0.25" give
        // "+0.25", and the percentage gets "%" appended.
        textViewChange.setText(stock.getChangeSymbol()+ stock.getChange());
        
        TextView textViewPctChange = (TextView)itemView.findViewById(R.id.text_view_pct_change);
        textViewPctChange.setText(stock.getChangeSymbol()+ stock.getPctChange() + "%");
        
        TextView textViewTurnover = (TextView)itemView.findViewById(R.id.text_view_turnover);
        textViewTurnover.setText(stock.getTurnover());
        textViewTurnover.setVisibility(turVisibility);
        
        TextView textViewVolume = (TextView)itemView.findViewById(R.id.text_view_vol);
        textViewVolume.setText(stock.getVolume());
        textViewVolume.setVisibility(volVisibility);
        
        View change = (View) itemView.findViewById(R.id.layout_change);
        change.setVisibility(chgVisibility);
        // The background is chosen even while the change box is invisible, so it is already
        // correct once setVisibility makes the box visible.
        if (stock.getChangeValue() > 0) {
            change.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_UP[mUpDownColor]);
            textViewLast.setTextColor(itemView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
        } else if (stock.getChangeValue() < 0) {
            change.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_DOWN[mUpDownColor]);
            textViewLast.setTextColor(itemView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
        } else {
            change.setBackgroundResource(R.drawable.watch_list_arrow_gray);
            textViewLast.setTextColor(itemView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
        }
        
        return itemView;
    }

	/**
	 * Takes View visibility constants, so setVisibility(View.INVISIBLE, View.VISIBLE,
	 * View.INVISIBLE) shows only the change box. Rows on screen pick this up when they are next
	 * bound.
	 */
	public void setVisibility(int tur, int chg, int vol) {
		turVisibility = tur;
		chgVisibility = chg;
		volVisibility = vol;
	}

}
