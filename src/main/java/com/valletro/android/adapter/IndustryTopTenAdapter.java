/*
 * Binds industry stock rows. Name, code, market cap and PE are always filled, and the last price,
 * change fields and arrow background are filled when the inflated layout has those views. Two
 * separate sign tests drive the coloring: getChangeValue sets the arrow, last price and today's
 * percent, and getChange10Value sets the pct_change_10 view. Theme and up/down color are read from
 * the setting once, in the constructor.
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

public class IndustryTopTenAdapter extends ArrayAdapter<Stock> {

	public static final String TAG = "IndustryTopTenAdapter";

	private LayoutInflater inflater;

	private int mLanguageId;
	private int mThemeId;
	private int mUpDownColor;

	public IndustryTopTenAdapter(Context context, List<Stock> objects, Setting setting) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		mLanguageId = setting.getLanguage();
		mThemeId = setting.getTheme();
		mUpDownColor = setting.getUpDownColor();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null
				|| convertView.getId() != R.id.layout_list_item_industry_top_ten) {
			convertView = inflater.inflate(R.layout.list_item_industry_top_ten, parent,
					false);
		}

		Stock stock = getItem(position);

		((TextView) convertView.findViewById(R.id.text_view_name)).setText(stock
				.getDesp());
		((TextView) convertView.findViewById(R.id.text_view_code)).setText(stock
				.getSymbol());
		((TextView) convertView.findViewById(R.id.text_view_market_cap)).setText(stock
				.getMarketCap());
		((TextView) convertView.findViewById(R.id.text_view_pe)).setText(stock
				.getPeRatio());

		// These views are null-checked, so a layout without them still binds; the four text views
		// above and tvPctChg10 below are used unchecked and must be present.
		TextView tvLast = (TextView) convertView.findViewById(R.id.text_view_last);
		if(tvLast!=null)tvLast.setText(stock.getLast());

		TextView tvChg = (TextView) convertView.findViewById(R.id.text_view_change);
		if(tvChg!=null)tvChg.setText(stock.getChangeSymbol() + stock.getChange());

		TextView tvPctChg = (TextView) convertView.findViewById(R.id.text_view_pct_change);
		// The percent change appears twice: here with the change symbol prefixed, and in the today
		// view with no prefix.
		if(tvPctChg!=null)tvPctChg.setText(stock.getChangeSymbol() + stock.getPctChange());

		TextView tvPctChgToday = (TextView) convertView.findViewById(R.id.text_view_pct_change_today);
		if(tvPctChgToday!=null)tvPctChgToday.setText(stock.getPctChange());

		TextView tvPctChg10 = (TextView) convertView.findViewById(R.id.text_view_pct_change_10);
		tvPctChg10.setText(stock.getPctChange10());
		
		View arrowView = convertView.findViewById(R.id.layout_change);
		// For example, a value of 0.4 gives the arrow from
		// C.IMAGE_WATCH_LIST_ARROW_UP[mUpDownColor] and up colors, while 0 gives
		// watch_list_arrow_gray and C.COLOR_BLACK[mThemeId]; tvChg and tvPctChg are not recolored
		// here.
		if(stock.getChangeValue() > 0) {
			if(arrowView!=null)arrowView.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_UP[mUpDownColor]);
			if(tvLast!=null)tvLast.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			if(tvPctChgToday!=null)tvPctChgToday.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
		} else if(stock.getChangeValue() < 0) {
			if(arrowView!=null)arrowView.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_DOWN[mUpDownColor]);
			if(tvLast!=null)tvLast.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			if(tvPctChgToday!=null)tvPctChgToday.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
		} else {
			if(arrowView!=null)arrowView.setBackgroundResource(R.drawable.watch_list_arrow_gray);
			if(tvLast!=null)tvLast.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			if(tvPctChgToday!=null)tvPctChgToday.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
		}

		// Tested independently of the branch above, so a row can show up colors for today and down
		// colors on this field.
		if(stock.getChange10Value() > 0) {
			tvPctChg10.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
		} else if(stock.getChange10Value() < 0) {
			tvPctChg10.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
		} else {
			tvPctChg10.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
		}

		return convertView;
	}

}
