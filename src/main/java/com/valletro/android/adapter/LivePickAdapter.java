/*
 * Binds each row from an array of three or four LivePick entries into slots layout_live_pick_1 to
 * layout_live_pick_4 of one row layout. Each filled slot is tagged with its pick and made visible,
 * each null slot is hidden, and all slots share one click listener.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.model.LivePick;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.List;

public class LivePickAdapter extends ArrayAdapter<LivePick[]> {

	public static final String TAG = "LivePickAdapter";

	private LayoutInflater inflater;
	private View.OnClickListener mOnClickListener;

	public LivePickAdapter(Context context, List<LivePick[]> objects, Setting setting, View.OnClickListener onClickListener) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		mOnClickListener = onClickListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Listeners are attached only when a row is inflated, because a recycled row still has
		// them; slot 4 is null-checked because the layout may not contain it.
		if (convertView == null || convertView.getId() != R.id.layout_list_item_live_pick) {
			convertView = inflater.inflate(R.layout.list_item_live_pick, parent, false);
			
			convertView.findViewById(R.id.layout_live_pick_1).setOnClickListener(mOnClickListener);
			convertView.findViewById(R.id.layout_live_pick_2).setOnClickListener(mOnClickListener);
			convertView.findViewById(R.id.layout_live_pick_3).setOnClickListener(mOnClickListener);
			View view = convertView.findViewById(R.id.layout_live_pick_4);
			if (view != null) {
				view.setOnClickListener(mOnClickListener);
			}
		}

		// Indexes 0 to 2 are read unconditionally, so every array needs at least three elements;
		// slot 4 is bound only when the length is exactly 4.
		LivePick[] livePick = getItem(position);
		updateView(convertView, livePick[0], R.id.layout_live_pick_1);
		updateView(convertView, livePick[1], R.id.layout_live_pick_2);
		updateView(convertView, livePick[2], R.id.layout_live_pick_3);
		if (livePick.length == 4) {
			updateView(convertView, livePick[3], R.id.layout_live_pick_4);
		}

		return convertView;
	}

	/**
	 * A null pick uses INVISIBLE rather than GONE, so the slot keeps its space and the other picks
	 * stay in their columns; a filled slot's tag is the pick bound to it.
	 */
	private void updateView(View view, LivePick livePick, int layoutResId) {
		if (livePick != null) {
			RelativeLayout layout = (RelativeLayout) view.findViewById(layoutResId);
			layout.setTag(livePick);
			layout.setVisibility(View.VISIBLE);
			((TextView) layout.findViewById(R.id.text_view_line_1)).setText(livePick.getDesp());
			((TextView) layout.findViewById(R.id.text_view_line_2)).setText(livePick.getSymbol());
		} else {
			RelativeLayout layout = (RelativeLayout) view.findViewById(layoutResId);
			layout.setVisibility(View.INVISIBLE);
		}
	}

}
