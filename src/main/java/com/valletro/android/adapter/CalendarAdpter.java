/*
 * Draws one calendar grid cell per Day: its day of the month, a today or normal background, a
 * color for whether it falls in the shown month, red for Sundays, and a dot for days with events.
 * The drawables and colors are picked by the theme id.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.model.Day;
import com.valletro.sout.R;

import java.util.List;

public class CalendarAdpter extends ArrayAdapter<Day> {
	private LayoutInflater inflater;
	private List<Day> mDaysList;
	private int mThemeId;
	

	public CalendarAdpter(Context context, List<Day> objects,int themeId) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		mDaysList = objects;
		mThemeId = themeId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// Reuses the recycled cell only when its root id matches the cell layout; otherwise
		// inflates a new one.
		if (view == null
				|| convertView.getId() != R.id.layout_calendar_item) {
			view = inflater.inflate(R.layout.calendar_item, parent,
					false);
		}
		
		// getCount uses this same list, so every position asked for here is within its range.
		final Day day = mDaysList.get(position);
		
		TextView text_date = (TextView) view
				.findViewById(R.id.text_date);
		ImageView image_point = (ImageView) view.findViewById(R.id.image_point);

		text_date.setText(String.valueOf(day.getDayOfMonth()));
		
		// set "Today" bg
		if(day.isToday()){
			text_date.setBackgroundResource(C.IMAGE_CALENDAR_TODAY_BG[mThemeId]);
		}else{
			text_date.setBackgroundResource(C.IMAGE_CALENDAR_DATE_BG[mThemeId]);
		}
		
		// set date text color
		if(day.isThisMonth()){
			text_date.setTextColor(C.COLOR_CALENDAR_TEXT_VISIBLE[mThemeId]);
		}else{
			text_date.setTextColor(C.COLOR_CALENDAR_TEXT_INVISIBLE[mThemeId]);
		}

		// set date in "Sunday" column

		if(day.isSunday()){
			text_date.setTextColor(Color.RED);
		}
		
		// set if this date has event
		if(day.isEventDay()){
			image_point.setVisibility(View.VISIBLE);
		}else{
			image_point.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public int getCount() {
		return mDaysList.size();
	}
}
