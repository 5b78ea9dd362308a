/*
 * Searches stocks by typed keyword. A tap on the search button shows the progress dialog and
 * starts a RequestTask tagged "search" with DataFeed's search URL. parseResponse turns that tag's
 * body into stocks through LatestSearchActivity.parseStocks, and onDataLoaded replaces the list's
 * rows with them.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.adapter.StockSearchAdapter;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * The stocks finder: the stocks whose code or name matches the words typed in.
 */
public class StocksFinderActivity extends BaseActivity {
	/**
	 * The tag that sends a response through LatestSearchActivity.parseStocks; other tags go to
	 * BaseActivity.
	 */
	private static final String TAG_SEARCH = "search";

	private EditText keywordEdit;
	private StockSearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_search);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_lists_title)).setText(R.string.home_menu_hk_stocks_finder);
		keywordEdit = (EditText) findViewById(R.id.edit_text_lists_keyword);
		keywordEdit.setHint(R.string.lists_keyword_hint);
		// The adapter starts with no rows and is filled only by search results.
		adapter = new StockSearchAdapter(this, new Vector<Stock>(), settings.getLanguage(), false,
				settings.getMyPortfolio(), this);
		((ListView) findViewById(R.id.list_view_lists)).setAdapter(adapter);
		findViewById(R.id.button_lists_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_lists_search) {
			progressDialog.show();
			requestTask = new RequestTask();
			// The keyword is trimmed before it is put into the search URL.
			requestTask.start(new String[] { TAG_SEARCH, DataFeed.getStockSearchUrl((MWinner) getApplication(),
					keywordEdit.getText().toString().trim(), settings.getLanguage()) });
		} else {
			super.onClick(v);
		}
	}

	@Override
	public List<?> parseResponse(String tag, String body) {
		return TAG_SEARCH.equals(tag) ? LatestSearchActivity.parseStocks(body) : super.parseResponse(tag, body);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		// The old rows are cleared first, so an empty result leaves the list empty and shows the
		// no-match alert.
		adapter.clear();
		adapter.addAll((List<Stock>) result);
		if (result.isEmpty()) {
			showAlert(getString(R.string.lists_no_match));
		}
	}
}
