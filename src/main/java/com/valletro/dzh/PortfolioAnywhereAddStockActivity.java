/*
 * Adds a stock to a Portfolio Anywhere portfolio from a form of symbol, price, quantity and buy or
 * sell, or changes a stock when the bundle carries an existing one. onCreate prefills the form
 * from that stock. Save checks the fields, builds the add or edit URL and sends it under tag "45",
 * and the screen finishes once the reply reports at least one stock saved.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * Adds a stock to the Portfolio Anywhere portfolio "portfolio_anywhere_id": symbol, price, quantity,
 * and buy (a long position) or sell (a short one). Given a stock of the portfolio as "message", it
 * changes that stock instead. The screen closes once the server has saved the stock (request "45",
 * whose reply is the number of stocks saved).
 */
public class PortfolioAnywhereAddStockActivity extends BaseActivity {
	private String portfolioId;
	private PortfolioAnywhereDetail stock;
	private EditText symbolEdit;
	private EditText priceEdit;
	private EditText quantityEdit;
	private RadioButton buyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a session it launches page 101, the login screen, and stops before any view is
		// set up.
		if (((MWinner) getApplication()).getSessionToken() == null) {
			Util.launchPage(this, 101, false);
			return;
		}
		setContentView(R.layout.portfolio_anywhere_add_stock);
		setupToolbar();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		portfolioId = bundle.getString("portfolio_anywhere_id");
		stock = (PortfolioAnywhereDetail) bundle.getSerializable("message");
		symbolEdit = (EditText) findViewById(R.id.edit_text_symbol);
		priceEdit = (EditText) findViewById(R.id.edit_text_price);
		quantityEdit = (EditText) findViewById(R.id.edit_text_quantity);
		buyButton = (RadioButton) findViewById(R.id.radio_button_buy);
		if (stock != null) {
			symbolEdit.setText(stock.getSymbol());
			priceEdit.setText(stock.getEntry());
			quantityEdit.setText(stock.getShare());
			// A position of "0" is a short one, so it checks Sell; any other value checks Buy.
			buyButton.setChecked(!stock.getPos().equals("0"));
			((RadioButton) findViewById(R.id.radio_button_sell)).setChecked(stock.getPos().equals("0"));
		}
		findViewById(R.id.button_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() != R.id.button_save) {
			super.onClick(view);
			return;
		}
		String symbol = symbolEdit.getText().toString().trim();
		String price = priceEdit.getText().toString().trim();
		String quantity = quantityEdit.getText().toString().trim();
		// Each field is trimmed first, so one that holds only spaces counts as empty.
		if (symbol.length() == 0 || price.length() == 0 || quantity.length() == 0) {
			showAlert(getString(R.string.portfolio_anywhere_add_stock_empty));
			return;
		}
		MWinner app = (MWinner) getApplication();
		// The edit URL also passes the stock's sequence id along with the form values.
		String url = stock == null
				? DataFeed.getPortfolioAnywhereAddPortfolioStockUrl(app.getLoginUser(), portfolioId, symbol, price, quantity, buyButton.isChecked())
				: DataFeed.getPortfolioAnywhereEditPortfolioStockUrl(app.getLoginUser(), portfolioId, symbol, price, quantity, buyButton.isChecked(),
						stock.getSeqId());
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { "45", url });
	}

	@Override
	public List<?> parseResponse(String tag, String body) {
		// Replies under any other tag give null.
		if (!tag.equals("45")) {
			return null;
		}
		List<Integer> list = new Vector<Integer>();
		// The trimmed body is read as a count: "1" gives [1], which onDataLoaded takes as saved
		// and closes the screen; "0" gives [0] and the failure alert.
		list.add(Integer.valueOf(body.trim()));
		return list;
	}

	@Override
	public void onDataLoaded(String tag, List<?> result) {
		if (tag.equals("45")) {
			if ((Integer) result.get(0) > 0) {
				finish();
			} else {
				showAlert(getString(R.string.portfolio_anywhere_add_stock_failed));
			}
		}
	}
}
