/*
 * Shows each IPO calendar entry as a row with an icon chosen by the entry's type string, next to
 * its description. getResId finds the type's position in C.IPO_CALENDAR_TYPT and uses that
 * position as the column into ipoResIds, whose row is the theme id from the setting.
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
import com.valletro.android.model.IPO;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.List;

public class IPOCalendarAdapter extends ArrayAdapter<IPO> {

	public static final String TAG = "IPOCalendarAdapter";
	private LayoutInflater inflater;

	private int mThemeId;

	/**
	 * The row index is the theme id, so the theme must be 0 or 1. The column index is a position
	 * in C.IPO_CALENDAR_TYPT, so each row needs one drawable per type, in that order.
	 */
	private int[][] ipoResIds = {
			{R.drawable.ipo_calendar_start, R.drawable.ipo_calendar_end,
					R.drawable.ipo_calendar_fixed,
					R.drawable.ipo_calendar_listing,
					R.drawable.ipo_calendar_offer,
					R.drawable.ipo_calendar_result },
			{ R.drawable.ipo_calendar_start,
					R.drawable.ipo_calendar_end,
					R.drawable.ipo_calendar_fixed,
					R.drawable.ipo_calendar_listing,
					R.drawable.ipo_calendar_offer,
					R.drawable.ipo_calendar_result } };

	public IPOCalendarAdapter(Context context, List<IPO> objects,
			Setting setting) {
		super(context, 0, objects);
		mThemeId = setting.getTheme();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IPO ipo = getItem(position);

		if (convertView == null
				|| convertView.getId() != R.id.layout_list_item_ipo_calnedar) {
			convertView = inflater.inflate(R.layout.list_item_ipo_calendar,
					parent, false);
		}

		((ImageView) convertView.findViewById(R.id.image_view_ipo_type))
				.setImageResource(getResId(ipo.getType()));
		((TextView) convertView.findViewById(R.id.text_view_ipo_desp))
				.setText(ipo.getDesp());

		return convertView;
	}

	/**
	 * Linear search: a type equal to C.IPO_CALENDAR_TYPT[3] yields ipoResIds[mThemeId][3], the
	 * listing drawable, and a type matching no entry yields 0.
	 */
	private int getResId(String type) {
		for (int i = 0; i < C.IPO_CALENDAR_TYPT.length; i++) {
			if (type.equals(C.IPO_CALENDAR_TYPT[i])) {
				return ipoResIds[mThemeId][i];
			}
		}
		return 0;
	}

}
