/*
 * Lists current IPO offers and opens an application page for a chosen one. onCreate checks the
 * session, binds the list view to an adapter over items, and sends request 605 with today's date
 * and the language code. responseListener copies each response row into an EipoItem and swaps the
 * new rows into items on the UI thread. Tapping a row's apply button reads the row position from
 * the button tag and passes that item on to EnterpriseEIPOApplyActivity.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.adapter.EipoListAdapter;
import com.valletro.android.model.EipoItem;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;
import com.valletro.trade.IEipoModels;
import com.valletro.trade.ITradeRequest;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class EnterpriseEIPOActivity extends EnterpriseBaseActivity implements View.OnClickListener {

	private ListView listView;
	private EipoListAdapter listAdapter;
	/**
	 * Shared with listAdapter. It is changed only on the UI thread, followed by
	 * notifyDataSetChanged.
	 */
	private List<EipoItem> items = new Vector<EipoItem>();
	/**
	 * Set in onCreate before the session check; its date is sent as property 608.
	 */
	private Calendar calendar;

	private void findListView() {
		listView = (ListView) findViewById(R.id.list_view_eipo);
	}

	private void setupAdapter() {
		listAdapter = new EipoListAdapter(this, items, this);
		listView.setAdapter(listAdapter);
	}

	/**
	 * Needs calendar, settings and listAdapter to be ready, so onCreate calls it last.
	 */
	private void requestIpoList() {
		if (progressDialog != null) {
			progressDialog.show();
		}
		ITradeRequest request = createRequest(responseListener);
		request.setProperty(608, Util.formatDate(calendar, Util.DATE_FORMAT));
		// settings.getLanguage() is used as an index into C.LANGUAGE, and the chosen entry is sent
		// uppercased.
		request.setProperty(2, C.LANGUAGE[settings.getLanguage()].toUpperCase());
		super.sendRequest((short) 605, request);
	}

	protected TradeServiceRequestHandler responseListener = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object data) {
			if (data instanceof IEipoModels) {
				IEipoModels response = (IEipoModels) data;
				// On error the list keeps its old rows and only the progress dialog is closed.
				if (response.isError()) {
					showErrorMessage(response.getErrorMessage(),
							getString(R.string.enterprise_trading_fund_common_error_message));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					});
				} else {
					// New rows are collected apart and replace the old ones on the UI thread. Any
					// exception stops the loop, but rows added so far stay and the list is still refreshed.
					final List<EipoItem> loaded = new Vector<EipoItem>();
					try {
						for (int i = 0; i < response.getSize(); i++) {
							EipoItem item = new EipoItem();
							// The getters read the current row, so setActiveIndex must come before
							// them.
							response.setActiveIndex(i);
							item.setStockName(response.getStockName());
							item.setStockCode(response.getStockCode());
							item.setOfferPrice(response.getOfferPrice());
							item.setLotSize(response.getLotSize());
							item.setEntryFee(response.getEntryFee());
							item.setStartDate(response.getStartDate());
							item.setEndDate(response.getEndDate());
							item.setAllotmentDate(response.getAllotmentDate());
							item.setListingDate(response.getListingDate());
							item.setRefundDate(response.getRefundDate());
							item.setSponsor(response.getSponsor());
							item.setIndustry(response.getIndustry());
							item.setMarketCap(response.getMarketCap());
							item.setPeRatio(response.getPeRatio());
							item.setOfferShares(response.getOfferShares());
							item.setStatus(response.getStatus());
							item.setMinAmount(response.getMinAmount());
							item.setMaxAmount(response.getMaxAmount());
							item.setCurrency(response.getCurrency());
							item.setRemarks(response.getRemarks());
							item.setShareAmountTable(response.getShareAmountTable());
							item.setLoanRatios(response.getLoanRatios());
							item.setMaxLoanRatio(response.getMaxLoanRatio());
							item.setMarginDisabled(response.getMarginDisabled());
							item.setInterestRate(response.getInterestRate());
							item.setInterestDays(response.getInterestDays());
							item.setCharge(response.getCharge());
							item.setLoanHandlingFee(response.getLoanHandlingFee());

							loaded.add(item);
						}
					} catch (Exception ex) {
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// Clearing and then adding replaces the old rows rather than appending
							// to them.
							items.clear();
							items.addAll(loaded);
							listAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			handleRequestError(request, ex);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_apply_ipo:
			// The button tag is read as an Integer row position into items.
			int position = (Integer) view.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("message", items.get(position));
			// The selected EipoItem is passed under "message" as a Serializable.
			Util.openActivity(this, EnterpriseEIPOApplyActivity.class, true, bundle);
			return;
		default:
			super.onClick(view);
			return;
		}
	}

	// android.app.Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner application = (MWinner) getApplication();
		// The calendar is created before the session check and fixes the date used for the list
		// request.
		calendar = Calendar.getInstance();
		if (application.getSessionToken() == null) {
			Util.launchPage(this, 101, false);
			return;
		}
		setContentView(R.layout.enterprise_eipo);
		setHeaderTitle(getString(R.string.enterprise_trading_eipo));
		findListView();
		setupAdapter();
		requestIpoList();
	}
}
