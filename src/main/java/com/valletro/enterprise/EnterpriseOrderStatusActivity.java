/*
 * Lists the trading account's orders through a broadcast exchange with TradingService.
 * requestOrderStatus shows the progress dialog and broadcasts a request. statusReceiver dismisses
 * the dialog and replaces the whole list with the response's "stock_list" extra. A request goes
 * out on every resume and on each tap of the header's refresh button. Tapping an order with status
 * "Q" opens the order entry screen with that order's id, symbol, price and quantity.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.Util;
import com.valletro.android.adapter.EnterpriseOrderStatusAdapter;
import com.valletro.android.model.EnterpriseOrderStatus;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * The order status screen: today's orders from TradingService, reloaded on each visit and by the
 * refresh button. A queued order opens the order screen to amend or cancel it.
 */
public class EnterpriseOrderStatusActivity extends EnterpriseBaseActivity implements AdapterView.OnItemClickListener {
	private final List<EnterpriseOrderStatus> orders = new Vector<EnterpriseOrderStatus>();
	private EnterpriseOrderStatusAdapter adapter;

	private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			progressDialog.dismiss();
			orders.clear();
			// The list is cleared before the response is added, so each response replaces the
			// previous one instead of appending to it.
			orders.addAll((List<EnterpriseOrderStatus>) intent.getSerializableExtra("stock_list"));
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_order_status);
		setHeaderTitle(getString(R.string.home_menu_enterprise_order_status));
		headerBar.showButton(R.id.button_refresh);
		adapter = new EnterpriseOrderStatusAdapter(this, orders);
		ListView list = (ListView) findViewById(R.id.list_view_order_status);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Registered in onCreate and removed in onDestroy, so a response that arrives while the
		// screen is paused still updates the list.
		registerReceiver(statusReceiver, new IntentFilter("com.valletro.sout.action.EBROKER_ORDER_STATUS_RESPONSE"),
				Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestOrderStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(statusReceiver);
	}

	private void requestOrderStatus() {
		progressDialog.show();
		sendBroadcast(new Intent("com.valletro.sout.action.TOPTRADER_ORDER_STATUS_REQUEST"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_refresh) {
			requestOrderStatus();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EnterpriseOrderStatus order = orders.get(position);
		// Orders with any other status do not open anything.
		if (!"Q".equals(order.getStatusMessage())) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("order_id", order.getOrderId());
		// The symbol goes under "message", the key EnterpriseTradingActivity reads for a symbol
		// that is not an int code; the order id makes that screen show its amend and cancel
		// controls.
		bundle.putString("message", order.getSymbol());
		bundle.putString("price", Util.getFormatString(order.getPrice(), "0.000"));
		bundle.putLong("quantity", order.getQuantity());
		Util.openActivity(this, EnterpriseTradingActivity.class, true, bundle);
	}
}
