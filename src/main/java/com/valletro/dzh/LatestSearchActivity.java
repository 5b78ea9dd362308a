/*
 * Lists the HK stocks whose codes the settings keep as the latest search, and MyPortfolioActivity
 * reuses it by overriding getCodes, saveCodes and the title. onResume copies both code lists from
 * DataStorage into the settings and calls loadWatchList, which requests rows for all codes under
 * TAG_WATCH_LIST; parseResponse turns the reply into stocks and onDataLoaded shows them. The
 * editing flag picks the adapter in showList, with delete buttons while editing and plain rows
 * otherwise, and it also blocks row taps.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.adapter.StockAdapter;
import com.valletro.android.adapter.StockEditAdapter;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The latest search: the HK stocks last looked up (the setting's latest-search codes) as watch-list
 * rows from the watch-list URL. Edit lists them with delete buttons; a tap on a row opens its quote.
 * MyPortfolioActivity shows my portfolio the same way.
 */
public class LatestSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected static final String TAG_WATCH_LIST = "watch_list";

	protected ListView listView;
	protected List<Stock> stocks = new Vector<Stock>();
	protected boolean editing;
	private Button editButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_list);
		setupToolbar();
		setTitleText(getString(R.string.home_menu_hk_lastest_search));
		listView = (ListView) findViewById(R.id.list_view_stock);
		listView.setOnItemClickListener(this);
		editButton = (Button) findViewById(R.id.button_edit);
		editButton.setOnClickListener(this);
	}

	/** Loads the list again, with the codes other screens may have added meanwhile. */
	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are reloaded because other screens, such as the quote screen, write them to
		// DataStorage while this one is paused.
		Setting stored = DataStorage.getSetting(this);
		settings.setLatestSearch(stored.getLatestSearch());
		settings.setMyPortfolio(stored.getMyPortfolio());
		loadWatchList();
	}

	protected void setTitleText(String title) {
		((TextView) findViewById(R.id.text_view_title)).setText(title);
	}

	/** The codes listed. */
	protected ArrayList<Integer> getCodes() {
		return settings.getLatestSearch();
	}

	protected void saveCodes() {
		DataStorage.setLatestSearch(this, settings);
	}

	protected void loadWatchList() {
		// Each reload leaves edit mode first, so the adapter built afterwards is the plain one.
		setEditing(false);
		// With no codes nothing is requested and the list is just emptied.
		if (getCodes().isEmpty()) {
			stocks = new Vector<Stock>();
			showList();
			return;
		}
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_WATCH_LIST,
				DataFeed.getDelayWatchListUrl((MWinner) getApplication(), getCodes(), settings.getLanguage()) });
	}

	@Override
	public List<?> parseResponse(String tag, String body) {
		if (TAG_WATCH_LIST.equals(tag)) {
			return parseStocks(body);
		}
		return super.parseResponse(tag, body);
	}

	/** List rows "row|row|..." (see Stock, layout 1); "1" or "2" gives none. */
	static List<Stock> parseStocks(String body) {
		Vector<Stock> result = new Vector<Stock>();
		body = body.trim();
		// Whitespace is trimmed first, so a reply of "1" followed by a newline still counts as
		// none; a body of two rows "a|b" gives two stocks, each built with row layout 1.
		if (body.length() == 0 || body.equals("1") || body.equals("2")) {
			return result;
		}
		IStringTokenizer rows = UtilitiesFactory.createTokenizer(body, "|");
		while (rows.hasMoreTokens()) {
			result.add(new Stock(rows.nextToken(), 1));
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		if (TAG_WATCH_LIST.equals(tag)) {
			stocks = (List<Stock>) result;
			showList();
		}
	}

	protected void showList() {
		listView.setAdapter(editing ? new StockEditAdapter(this, stocks, settings.getLanguage(), this)
				: new StockAdapter(this, stocks, settings));
	}

	protected void setEditing(boolean editing) {
		this.editing = editing;
		editButton.setText(editing ? R.string.quotes_done : R.string.quotes_edit);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_edit) {
			setEditing(!editing);
			showList();
		} else if (v.getId() == R.id.button_delete) {
			// The delete button's tag holds the row's index in stocks. The code is then removed by
			// value, as an Integer object, so the list drops the matching code and not the element
			// at that index. The symbol goes through parseInt, so a padded "00005" matches the
			// stored code 5.
			Stock stock = stocks.remove(((Integer) v.getTag()).intValue());
			getCodes().remove(Integer.valueOf(Integer.parseInt(stock.getSymbol())));
			saveCodes();
			showList();
		} else {
			super.onClick(v);
		}
	}

	/** Opens the stock's quote: the teletext with real-time access, else the HK quote. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (editing) {
			return;
		}
		Bundle bundle = new Bundle();
		// parseInt drops leading zeros, so "00700" is passed on as "700".
		bundle.putString("symbol", String.valueOf(Integer.parseInt(((Stock) parent.getItemAtPosition(position)).getSymbol())));
		Util.openActivity(this, ((MWinner) getApplication()).isTeletextAvailable() ? TeletextActivity.class
				: QuoteActivity.class, true, bundle);
	}
}
