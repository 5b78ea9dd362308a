/*
 * Binds open eIPO offers to rows, reusing recycled views. The shared listener is attached to the
 * apply button only when a row is first inflated. On every bind the button's tag is set to the
 * current position and the name, offer price and offer period texts are filled from the item.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.EipoItem;
import com.valletro.sout.R;

import java.util.List;

/**
 * Open eIPO offers, each with an apply button whose tag is the row position.
 */
public class EipoListAdapter extends ArrayAdapter<EipoItem> {
	private LayoutInflater inflater;
	private View.OnClickListener listener;

	/**
	 * Resource 0 works because getView inflates the layout itself.
	 */
	public EipoListAdapter(Context context, List<EipoItem> values, View.OnClickListener listener) {
		super(context, 0, values);
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.enterprise_list_item_eipo, parent, false);
			// Attached once per inflated view, since recycled views keep it.
			itemView.findViewById(R.id.button_apply_ipo).setOnClickListener(listener);
		}
		// Set on every bind, because a recycled view may still carry the position of another row.
		itemView.findViewById(R.id.button_apply_ipo).setTag(position);
		EipoItem item = getItem(position);
		((TextView) itemView.findViewById(R.id.text_view_name)).setText(item.getStockCode() + " " + item.getStockName());
		((TextView) itemView.findViewById(R.id.text_view_eipo_offer_price)).setText(item.getCurrency() + " " + item.getOfferPrice());
		((TextView) itemView.findViewById(R.id.text_view_eipo_period)).setText(item.getStartDate() + " - " + item.getEndDate());
		return itemView;
	}
}
