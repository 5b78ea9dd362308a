/*
 * Shows the user's IPO applications, fetched with request 607, and lets each row's cancel button
 * send request 608 for that stock code after a confirmation dialog. Replies arrive in
 * historyListener and cancelListener, and their list changes and progress-dialog dismissals run on
 * the UI thread through runOnUiThread. historyItems is the one list that the adapter and both
 * listeners share, and it is refilled in place so the adapter keeps its reference. After a
 * successful cancel, the list reloads silently, so a "NoRecord" reply empties it instead of
 * showing an error. Without a session token, onCreate launches page 101.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.adapter.EipoHistoryAdapter;
import com.valletro.android.model.EipoHistoryItem;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;
import com.valletro.trade.IEipoHistoryModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;

import java.util.List;
import java.util.Vector;

public class EnterpriseEIPOHistoryActivity extends EnterpriseBaseActivity implements View.OnClickListener {

	private ListView listView;
	private EipoHistoryAdapter historyAdapter;

	/**
	 * The adapter wraps this exact list, so it is only cleared and refilled, never replaced.
	 */
	private List<EipoHistoryItem> historyItems = new Vector<EipoHistoryItem>();

	// When true, a "no record" response clears the list instead of showing an error
	private boolean silentRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner application = (MWinner) getApplication();
		if (application.getSessionToken() == null) {
			Util.launchPage(this, 101, false);
		} else {
			setContentView(R.layout.enterprise_eipo_history);
			super.setHeaderTitle(getString(R.string.enterprise_trading_eipo_application_history));
			bindViews();
			setupAdapter();
			// The first load is not silent, so a failure or an empty history is reported to the
			// user.
			loadHistory(false);
		}
	}

	private void loadHistory(boolean silentRefresh) {
		// The flag is kept in a field because historyListener reads it only when the reply
		// arrives.
		this.silentRefresh = silentRefresh;
		if (progressDialog != null) {
			progressDialog.show();
		}

		ITradeRequest param = super.createRequest(historyListener);
		param.setProperty(0, super.getAccountId());
		param.setProperty(1, super.getSessionId());
		param.setProperty(2, C.LANGUAGE[settings.getLanguage()].toUpperCase());
		super.sendRequest((short) 607, param);
	}

	/**
	 * The application is identified only by its stock code, property 151.
	 */
	private void cancelApplication(String code) {
		if (progressDialog != null) {
			progressDialog.show();
		}

		ITradeRequest param = super.createRequest(cancelListener);
		param.setProperty(0, super.getAccountId());
		param.setProperty(1, super.getSessionId());
		param.setProperty(151, code);
		param.setProperty(2, C.LANGUAGE[settings.getLanguage()].toUpperCase());
		super.sendRequest((short) 608, param);
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.list_view_eipo);
	}

	private void setupAdapter() {
		// Passing this as the click listener routes each row's cancel button to onClick below.
		historyAdapter = new EipoHistoryAdapter(this, historyItems, this);
		listView.setAdapter(historyAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel_ipo:
			// The button's tag is read as the row position and used to look up the item in
			// historyItems.
			int position = (Integer) v.getTag();
			final EipoHistoryItem item = historyItems.get(position);

			// Only the confirm button has a listener; the cancel button just closes the dialog.
			choiceDialog = Util.createDialog(this, getString(R.string.enterprise_trading_eipo_cancel, item.getCode()),
					getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelApplication(item.getCode());
						}
					}, getString(R.string.cancel), null);
			choiceDialog.show();
			break;

		default:
			super.onClick(v);
		}

	}

	protected TradeServiceRequestHandler historyListener = new TradeServiceRequestHandler() {

		@Override
		public void onCompleted(final ITradeRequest request, final Object content) {
			if (content instanceof IEipoHistoryModels) {
				final IEipoHistoryModels response = (IEipoHistoryModels) content;
				if (response.isError()) {
					// An error code containing "NoRecord" selects the no-records text, and silent
					// mode shows nothing at all.
					if (!silentRefresh) {
						String msg = response.getErrorCode().contains("NoRecord") ? getString(R.string.error_no_records)
								: getString(R.string.enterprise_trading_fund_common_error_message);
						EnterpriseEIPOHistoryActivity.super.showErrorMessage(msg, msg);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// For example, after the only application is cancelled, the silent
							// reload returns "NoRecord" and the list is emptied.
							if (silentRefresh && response.getErrorCode().contains("NoRecord")) {
								historyItems.clear();
								historyAdapter.notifyDataSetChanged();
							}
						}
					});
				} else {
					// Rows are collected into a separate list here and swapped in on the UI
					// thread, so the adapter never sees a half-built list.
					final List<EipoHistoryItem> loadedItems = new Vector<EipoHistoryItem>();
					// An exception ends the loop, but items added before it stay in loadedItems
					// and are still shown.
					try {
						for (int i = 0; i < response.getSize(); i++) {
							EipoHistoryItem item = new EipoHistoryItem();
							// The row must be selected first, because each getter reads the active
							// row.
							response.setActiveIndex(i);
							item.setCode(response.getCode());
							item.setName(response.getName());
							item.setAppliedShares(response.getAppliedShares());
							item.setAppliedAmount(response.getAppliedAmount());
							item.setLoanRatio(response.getLoanRatio());
							item.setLoanAmount(response.getLoanAmount());
							item.setStatus(response.getStatus());
							item.setApplyDate(response.getApplyDate());
							item.setRemark(response.getRemark());
							loadedItems.add(item);
						}
					} catch (Exception e) {
					}

					runOnUiThread(new Runnable() {
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// The list is cleared and refilled in place so the adapter's reference
							// stays valid before notifyDataSetChanged.
							historyItems.clear();
							historyItems.addAll(loadedItems);
							historyAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception exception) {
			EnterpriseEIPOHistoryActivity.super.handleRequestError(request, exception);
		}
	};

	protected TradeServiceRequestHandler cancelListener = new TradeServiceRequestHandler() {

		@Override
		public void onCompleted(ITradeRequest request, Object content) {
			if (content instanceof ITradeBaseModel) {
				final ITradeBaseModel response = (ITradeBaseModel) content;
				if (response.isError()) {
					// The error message is shown from the callback itself, and only the progress
					// dismissal is posted to the UI thread.
					EnterpriseEIPOHistoryActivity.super.showErrorMessage(response.getErrorMessage(), getString(R.string.enterprise_trading_fund_common_error_message));
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// The silent reload shows the list without the cancelled application,
							// or empties it when nothing remains.
							loadHistory(true);
							EnterpriseEIPOHistoryActivity.this.showAlert(
									getResources().getString(R.string.enterprise_trading_eipo_cancel_success));
						}
					});
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception exception) {
			// Transport failures go to the base activity's shared handling, just as in
			// historyListener.
			EnterpriseEIPOHistoryActivity.super.handleRequestError(request, exception);
		}
	};

}
