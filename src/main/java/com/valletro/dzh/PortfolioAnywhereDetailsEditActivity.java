/*
 * Lists one portfolio's stocks for editing. Tapping a stock opens a two-item dialog: the first
 * item opens the add-stock screen with that stock filled in, and the second sends delete request
 * "44". The portfolio comes in the launch bundle, and selectedIndex carries the tapped row from
 * onItemClick to the dialog handler. A delete reply, whatever its count, closes the screen.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.PortfolioAnywhereDetailAdapter;
import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereDetailsEditActivity extends BaseActivity
		implements DialogInterface.OnClickListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private PortfolioAnywhereSummary portfolio;
	private View addStockLayout;
	private ListView stockListView;
	private PortfolioAnywhereDetailAdapter stockAdapter;
	/**
	 * Row last tapped; set in onItemClick before the dialog shows, and read when an item is
	 * chosen.
	 */
	private int selectedIndex;

	@Override
	public List<?> parseResponse(String requestId, String content) {

		if (requestId.equals("44")) {

			List<Integer> list = new Vector<Integer>();
			int successCount = 0;

			if (content != null) {

				// The body is a count of deleted rows: " 2 " trims to 2 and gives 1, "0" gives 0,
				// and a null body counts as 0.
				successCount = Integer.parseInt(content.trim());
			}

			list.add(successCount > 0 ? 1 : 0);

			return list;
		}

		return null;
	}

	@Override
	public void onDataLoaded(String requestId, List<?> list) {

		if (requestId.equals("44")) {

			// Closes on any delete reply, success or not; the details screen reloads its open tab
			// when it resumes.
			finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		Bundle bundle;
		MWinner app = (MWinner) super.getApplication();
		PortfolioAnywhereDetail portfolioStock = stockAdapter
				.getItem(selectedIndex);

		// Item 0 edits: the add-stock screen gets the portfolio id and the chosen stock, and this
		// screen closes. Item 1 deletes the stock by symbol and sequence id.
		if (which == 0) {

			bundle = new Bundle();
			bundle.putString("portfolio_anywhere_id",
					portfolio.getPortfolioId());
			bundle.putSerializable("message",
					portfolioStock);

			Util.openActivity(this, PortfolioAnywhereAddStockActivity.class, true,
					bundle);
			this.finish();
		} else if (which == 1) {

			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[] {
					"44",
					DataFeed.getPortfolioAnywhereDeletePortfolioStockUrl(app.getLoginUser(), portfolio.getPortfolioId(),
							portfolioStock.getSymbol(), portfolioStock.getSeqId()) });
		}
	}
	
	@Override
	public void onClick(View view) {

		int id = view.getId();

		switch (id) {
		// Adding a stock hands over only the portfolio id and closes this screen.
		case R.id.layout_add_portfolio_stock:
			Bundle bundle = new Bundle();
			bundle.putString("portfolio_anywhere_id",
					portfolio.getPortfolioId());
			Util.openActivity(this, PortfolioAnywhereAddStockActivity.class, true,
					bundle);
			this.finish();
			return;
			
		// With no break, Done also runs the base click handler after finishing.
		case R.id.button_done:
			this.finish();
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) super.getApplication();

		if (app.getSessionToken() == null) {

			Util.launchPage(this, 101, false);
		} else {

			super.setContentView(R.layout.portfolio_anywhere_details_edit);
			super.setupToolbar();
			// The bundle must hold a PortfolioAnywhereSummary under "message", because its stocks feed
			// the list.
			Bundle bundle = super.getIntent().getBundleExtra("bundle");
			portfolio = (PortfolioAnywhereSummary) bundle
					.getSerializable("message");
			addStockLayout = super.findViewById(R.id.layout_add_portfolio_stock);
			addStockLayout.setOnClickListener(this);
			stockAdapter = new PortfolioAnywhereDetailAdapter(this, portfolio.getmPortfolioAnywhereDetailList(), settings);
			stockListView = (ListView) super.findViewById(R.id.list_view_portfolio_anywhere_detail);
			stockListView.setOnItemClickListener(this);
			stockListView.setAdapter(stockAdapter);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		selectedIndex = position;
		PortfolioAnywhereDetail portfolioStock = stockAdapter
				.getItem(selectedIndex);

		choiceDialog = new AlertDialog.Builder(this)
				.setTitle(portfolioStock.getStockDesp())
				.setItems(
						getResources().getStringArray(
								R.array.portfolio_anywhere_menu), this)
				.create();
		choiceDialog.show();
	}
}
