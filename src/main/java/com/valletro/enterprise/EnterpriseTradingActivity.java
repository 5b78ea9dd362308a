/*
 * Builds order requests from the symbol, price and quantity fields and sends them to
 * TradingService as broadcasts whose extras are keyed by number; orderReceiver shows the outcome.
 * What the screen offers depends on the "bundle" extra: an "order_id" shows the amend/cancel
 * layout and the amend title, and otherwise is_buy picks the buy or sell title. The receiver is
 * registered from onCreate to onDestroy.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.sout.R;

/**
 * The order entry screen: places buy and sell orders, and amends or cancels the order it was
 * opened with, through TradingService. The portfolio opens it with "symbol" (an HKEX code) or
 * "message" (another exchange's symbol), "is_buy" and, to sell, the "quantity" held; the order
 * status list with "order_id", "message", "price" and "quantity".
 */
public class EnterpriseTradingActivity extends EnterpriseBaseActivity {
	private static final String ACTION = "com.valletro.sout.action.";

	private EditText symbolEdit, priceEdit, quantityEdit;
	private String orderId;

	private final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ((ACTION + "TOPTRADER_ORDER_RESPONSE").equals(intent.getAction())) {
				showAlert(getString(R.string.enterprise_order_sent));
			} else {
				showAlert(intent.getStringExtra("error_message"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_trading);
		symbolEdit = (EditText) findViewById(R.id.edit_text_symbol);
		priceEdit = (EditText) findViewById(R.id.edit_text_price);
		quantityEdit = (EditText) findViewById(R.id.edit_text_quantity);
		for (int id : new int[] { R.id.button_buy, R.id.button_sell, R.id.button_amend, R.id.button_cancel_order }) {
			findViewById(id).setOnClickListener(this);
		}

		Bundle bundle = getIntent().getBundleExtra("bundle");
		boolean isBuy = true;
		if (bundle != null) {
			// A "symbol" entry is read as an int and shown as its digits, so 5 shows "5"; without
			// it, the "message" string is used.
			symbolEdit.setText(bundle.containsKey("symbol") ? String.valueOf(bundle.getInt("symbol")) : bundle.getString("message"));
			if (bundle.containsKey("quantity")) {
				quantityEdit.setText(String.valueOf(bundle.getLong("quantity")));
			}
			priceEdit.setText(bundle.getString("price"));
			isBuy = bundle.getBoolean("is_buy", true);
			orderId = bundle.getString("order_id");
		}
		// Amend and cancel are for the order the screen was opened with.
		View amendLayout = findViewById(R.id.layout_amend);
		amendLayout.setVisibility(orderId == null ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.text_view_order_no)).setText(orderId);
		// An order id takes precedence over is_buy for the title; is_buy defaults to true when the
		// bundle or the key is missing.
		setHeaderTitle(getString(orderId != null ? R.string.enterprise_order_amend : isBuy ? R.string.enterprise_order_buy
				: R.string.enterprise_order_sell));

		IntentFilter filter = new IntentFilter(ACTION + "TOPTRADER_ORDER_RESPONSE");
		filter.addAction(ACTION + "TOPTRADER_ERROR");
		registerReceiver(orderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(orderReceiver);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel needs no field input; it sends only the order id taken from the bundle.
		if (id == R.id.button_cancel_order) {
			Intent cancel = new Intent(ACTION + "TOPTRADER_CANCEL_ORDER");
			cancel.putExtra("100", orderId);
			sendBroadcast(cancel);
		} else if (id == R.id.button_buy || id == R.id.button_sell || id == R.id.button_amend) {
			String symbol = symbolEdit.getText().toString().trim();
			String price = priceEdit.getText().toString().trim();
			String quantity = quantityEdit.getText().toString().trim();
			// All three fields must be non-blank after trimming, for amend as well as for buy and
			// sell.
			if (symbol.length() == 0 || price.length() == 0 || quantity.length() == 0) {
				showAlert(getString(R.string.enterprise_order_input_empty));
				return;
			}
			Intent order;
			// Amend sends the order id and the current language code upper-cased. Buy and sell
			// send the symbol, "B" or "S", and the setting's trading type instead. Price and
			// quantity are added in both cases.
			if (id == R.id.button_amend) {
				order = new Intent(ACTION + "TOPTRADER_UPDATE_ORDER");
				order.putExtra("100", orderId);
				order.putExtra("2", C.LANGUAGE[settings.getLanguage()].toUpperCase());
			} else {
				order = new Intent(ACTION + "TOPTRADER_PLACE_ORDER");
				order.putExtra("151", symbol);
				order.putExtra("150", id == R.id.button_buy ? "B" : "S");
				order.putExtra("152", enterpriseSetting.getTradingType());
			}
			order.putExtra("101", price);
			order.putExtra("102", quantity);
			// No progress dialog is shown; the alert from orderReceiver is the only feedback.
			sendBroadcast(order);
		} else {
			super.onClick(v);
		}
	}
}
