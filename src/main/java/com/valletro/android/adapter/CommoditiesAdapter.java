/*
 * Fills one row per commodity quote with its description, last update time, bid, ask, low and
 * high, each shown as the text the model returns.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.Commodities;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.List;

public class CommoditiesAdapter extends ArrayAdapter<Commodities> {
	public static final String TAG = "CommoditiesAdapter";

	private LayoutInflater inflater;

	public CommoditiesAdapter(Context context, List<Commodities> list, Setting setting) {
		super(context, 0, list);

		inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is kept only if its root id is the commodities row layout's id, so views
		// from other layouts are not filled here.
		if (convertView == null || convertView.getId() != R.id.layout_list_item_commodities) {
			convertView = inflater.inflate(R.layout.list_item_commodities, parent, false);
		}
		
		// Every field is overwritten on each bind, so a reused row carries no text over from the
		// item it showed before.
		Commodities commodities = getItem(position);
		((TextView) convertView.findViewById(R.id.commodities_desp)).setText(commodities.getDesp());
		((TextView) convertView.findViewById(R.id.commodities_lastupdate)).setText(commodities.getLastUpdate());
		((TextView) convertView.findViewById(R.id.commodities_bid)).setText(commodities.getBid());
		((TextView) convertView.findViewById(R.id.commodities_ask)).setText(commodities.getAsk());
		((TextView) convertView.findViewById(R.id.commodities_low)).setText(commodities.getLow());
		((TextView) convertView.findViewById(R.id.commodities_high)).setText(commodities.getHigh());
		
		return convertView;
	}

}
