/*
 * Binds index quotes into list_item_indices rows: the name, the last value, the signed change and
 * percent change, and a low-high range. Change colors come from the sign of getChangeValue, not
 * from the text. setVisibility lets the caller show or hide the change and range fields for every
 * row bound afterward. The arrow image is removed for world indices.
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

public class IndicesAdapter extends ArrayAdapter<Stock> {

	public static final String TAG = "IndicesAdapter";

	private LayoutInflater inflater;

	private int mLanguageId;
	private int mThemeId;
	private int mUpDownColor;

	/**
	 * Start values until setVisibility is called: the range is hidden but keeps its space, and the
	 * changes are visible.
	 */
	private int HLVisibility = View.INVISIBLE;
	private int chgVisibility = View.VISIBLE;

	private boolean isWorldIndices;

	public IndicesAdapter(Context context, List<Stock> objects, Setting setting
			,boolean isWorldIndices) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		mLanguageId = setting.getLanguage();
		mThemeId = setting.getTheme();
		mUpDownColor = setting.getUpDownColor();
		this.isWorldIndices = isWorldIndices;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null
				|| convertView.getId() != R.id.layout_list_item_indices) {
			convertView = inflater.inflate(R.layout.list_item_indices, parent,
					false);
		}

		Stock stock = getItem(position);

		if(isWorldIndices){
			convertView.findViewById(R.id.image_view_arrow).setVisibility(View.GONE);
		}else {
			convertView.findViewById(R.id.image_view_arrow).setVisibility(View.VISIBLE);
		}

		((TextView) convertView.findViewById(R.id.text_view_name)).setText(stock
				.getDesp());
		((TextView) convertView.findViewById(R.id.text_view_last)).setText(stock
				.getLast());

		TextView tvChg = (TextView) convertView.findViewById(R.id.text_view_change);
		// The change symbol is prefixed to both texts; for example, symbol "+", change "1.25" and
		// percent "0.8" give "+1.25" and "(+0.8%)".
		tvChg.setText(stock.getChangeSymbol() + stock.getChange());

		TextView tvPctChg = (TextView) convertView.findViewById(R.id.text_view_pct_change);
		tvPctChg.setText("(" + stock.getChangeSymbol()
				+ stock.getPctChange() + "%)");
		
		tvChg.setVisibility(chgVisibility);
		tvPctChg.setVisibility(chgVisibility);
		
		// A value above zero uses C.COLOR_UP at [theme][up/down], below zero C.COLOR_DOWN, and
		// exactly zero C.COLOR_BLACK[theme]; both change views always get the same color.
		if(stock.getChangeValue() > 0) {
			tvChg.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			tvPctChg.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
		} else if(stock.getChangeValue() < 0) {
			tvChg.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			tvPctChg.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
		} else {
			tvChg.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			tvPctChg.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
		}
		
		TextView tvHL = 
				(TextView) convertView.findViewById(R.id.text_view_hl);
		// Shown as low, a hyphen, then high, for example "10.2-11.5".
		tvHL.setText(stock.getLow() + "-"
				+ stock.getHigh());
		tvHL.setVisibility(HLVisibility);

		return convertView;
	}
	
	/**
	 * Only stores the values; rows already on screen keep their old visibility until getView binds
	 * them again, for example after notifyDataSetChanged.
	 */
	public void setVisibility(int hlVisibility, int chgVisibility) {
		HLVisibility = hlVisibility;
		this.chgVisibility = chgVisibility;
	}

}
