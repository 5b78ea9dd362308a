/*
 * Loads the account's fund history with trade request 602 and lists it. onCreate shows the
 * progress dialog and sends the request with the account id as property 0. historyListener copies
 * each row of the returned model into the list on the main thread, and hands errors to
 * EnterpriseBaseActivity's error paths.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.widget.ListView;

import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.adapter.EnterpriseFundHistoryAdapter;
import com.valletro.android.model.EnterpriseFundHistory;
import com.valletro.sout.R;
import com.valletro.trade.IFundHistoryModel;
import com.valletro.trade.ITradeRequest;

import java.util.List;
import java.util.Vector;

/**
 * The trading history screen: the account's deposits and withdrawals (request 602).
 */
public class EnterpriseTradingHistoryActivity extends EnterpriseBaseActivity {
	private final List<EnterpriseFundHistory> history = new Vector<EnterpriseFundHistory>();
	private EnterpriseFundHistoryAdapter adapter;

	private final TradeServiceRequestHandler historyListener = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object result) {
			// Work on views and on the list is posted to the main thread.
			final IFundHistoryModel model = (IFundHistoryModel) result;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					if (model.isError()) {
						showErrorMessage(model.getErrorMessage(), getString(R.string.enterprise_trading_fund_common_error_message));
						return;
					}
					// The list is rebuilt from scratch on each reply.
					history.clear();
					for (int i = 0; i < model.getSize(); i++) {
						// The model works as a cursor: setActiveIndex must come first so that the
						// getters below read row i.
						model.setActiveIndex(i);
						EnterpriseFundHistory item = new EnterpriseFundHistory();
						item.setTranType(model.getTranType());
						item.setStatus(model.getStatus());
						item.setCurrency(model.getCurrency());
						item.setAmount(model.getAmount());
						item.setCreateTime(model.getCreateTime());
						history.add(item);
					}
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onError(ITradeRequest request, Exception e) {
			// A refused request is passed back to onCompleted with its error model; any other
			// failure is shown by the base class.
			handleRequestError(request, e);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_trading_history);
		setHeaderTitle(getString(R.string.enterprise_trading_history));
		adapter = new EnterpriseFundHistoryAdapter(this, history);
		((ListView) findViewById(R.id.list_view_history)).setAdapter(adapter);
		progressDialog.show();
		ITradeRequest request = createRequest(historyListener);
		request.setProperty(0, getAccountId());
		sendRequest((short) 602, request);
	}
}
