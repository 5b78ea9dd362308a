/*
 * Shows one row per fund deposit or withdrawal record: the transaction type and status as
 * localized text, then currency, formatted amount and creation time. Unknown types or statuses
 * show as empty text. Any exception while filling a row is caught, so the row is still returned.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.Util;
import com.valletro.android.model.EnterpriseFundHistory;
import com.valletro.sout.R;

import java.util.List;

public class EnterpriseFundHistoryAdapter extends
		ArrayAdapter<EnterpriseFundHistory> {
	public static final String TAG = "EnterpriseFundHistoryAdapter";

	private LayoutInflater inflater;

	public EnterpriseFundHistoryAdapter(Context context,
			List<EnterpriseFundHistory> list) {
		super(context, 0, list);

		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any non-null recycled view is reused without checking its layout id, so recycled views
		// are taken to be fund history rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_fund_history,
					parent, false);
		}

		EnterpriseFundHistory fundHistory = getItem(position);
		// All field updates share this try. An exception stops the remaining updates for the row,
		// and the view is returned as it stands.
		try {
			// Identify Tran Type
			TextView textViewTranType = (TextView) convertView
					.findViewById(R.id.text_view_tran_type);
			// The type is matched ignoring case. Any other value shows empty.
			if ("withdraw".equalsIgnoreCase(fundHistory.getTranType())) {
				textViewTranType.setText(convertView.getContext().getString(
						R.string.enterprise_trading_withdraw));
			} else if ("deposit".equalsIgnoreCase(fundHistory.getTranType())) {
				textViewTranType.setText(convertView.getContext().getString(
						R.string.enterprise_trading_deposit));
			} else {
				textViewTranType.setText("");
			}

			// Status
			TextView textViewStatus = (TextView) convertView
					.findViewById(R.id.text_view_status);
			// The status must match exactly, including case. Unknown codes show empty.
			if ("N".equals(fundHistory.getStatus())) {
				textViewStatus.setText(convertView.getContext().getString(
						R.string.enterprise_trading_history_pending));
			} else if ("Y".equals(fundHistory.getStatus())) {
				textViewStatus.setText(convertView.getContext().getString(
						R.string.enterprise_trading_history_approved));
			} else if ("REJ".equals(fundHistory.getStatus())) {
				textViewStatus.setText(convertView.getContext().getString(
						R.string.enterprise_trading_history_rejected));
			} else {
				textViewStatus.setText("");
			}
			
			// The status color is the same resource for every status, including an empty one.
			textViewStatus.setTextColor(convertView.getContext().getResources().getColor(R.color.enterprise_order_status_wait_for_approve));

			// Currency
			TextView textViewCurrency = (TextView) convertView
					.findViewById(R.id.text_view_currency);
			// Currency and create time are shown exactly as the model returns them, with no
			// formatting.
			textViewCurrency.setText(fundHistory.getCurrency());

			// Amount
			TextView textViewAmount = (TextView) convertView
					.findViewById(R.id.text_view_amount);
			// A null amount shows empty. Otherwise it is formatted by Util.format with 2 as the
			// digit count.
			textViewAmount.setText(fundHistory.getAmount() == null ? "" : Util.format(fundHistory.getAmount()
					.doubleValue(), 2));

			// Create Time
			TextView textViewCreateTime = (TextView) convertView
					.findViewById(R.id.text_view_create_time);
			textViewCreateTime.setText(fundHistory.getCreateTime());
		} catch (Exception ignore) {

		}

		return convertView;
	}
}
