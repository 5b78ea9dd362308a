/*
 * Binds eIPO applications to rows. A row is inflated only when no view is recycled, and the one
 * shared click listener is attached to its cancel button at that point. On every bind the button
 * gets the current position as its tag, its enabled state and the row's texts.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.EipoHistoryItem;
import com.valletro.sout.R;

import java.util.List;

/**
 * eIPO applications, each with a cancel button whose tag is the row position.
 */
public class EipoHistoryAdapter extends ArrayAdapter<EipoHistoryItem> {
	private LayoutInflater inflater;
	private View.OnClickListener listener;

	/**
	 * The resource argument is 0 because getView is overridden and never asks ArrayAdapter to
	 * inflate a layout.
	 */
	public EipoHistoryAdapter(Context context, List<EipoHistoryItem> values, View.OnClickListener listener) {
		super(context, 0, values);
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// A recycled row already carries the listener, so it is attached only on inflation.
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.enterprise_list_item_eipo_history, parent, false);
			itemView.findViewById(R.id.button_cancel_ipo).setOnClickListener(listener);
		}
		View cancel = itemView.findViewById(R.id.button_cancel_ipo);
		// Reset on every bind, because a recycled view may have shown another position.
		cancel.setTag(position);
		EipoHistoryItem item = getItem(position);
		// Only a pending application can be cancelled.
		cancel.setEnabled("P".equals(item.getStatus()));
		((TextView) itemView.findViewById(R.id.text_view_name)).setText(item.getCode() + " " + item.getName());
		((TextView) itemView.findViewById(R.id.text_view_eipo_applied)).setText(item.getAppliedShares() + " / $" + item.getAppliedAmount());
		((TextView) itemView.findViewById(R.id.text_view_eipo_loan)).setText(item.getLoanRatio() + "% / $" + item.getLoanAmount());
		((TextView) itemView.findViewById(R.id.text_view_status)).setText(item.getStatus() + " " + item.getApplyDate());
		return itemView;
	}
}
