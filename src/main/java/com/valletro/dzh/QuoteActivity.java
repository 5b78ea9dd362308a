package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Routes;
import com.valletro.android.Util;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Stock;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.NumPadDialog;
import com.valletro.android.view.TeletextQuote;
import com.valletro.sout.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

/**
 * HK quote: the quote of a symbol (Bundle "symbol", or typed in the number pad that a tap on the
 * symbol opens) from the delayed quote URL, shown in the teletext quote panel with its day chart.
 * An unknown symbol shows "no data". A symbol shown joins the latest search; Add puts it in my
 * portfolio, Buy and Sell open the trading screen with it. USQuote2Activity and AQuoteActivity show
 * US and A-share quotes the same way.
 */
public class QuoteActivity extends BaseActivity
		implements NumPadDialog.OnEditListener, ChartWebView.ChartWebViewEventListener {
	protected static final String TAG_QUOTE = "quote";

	protected TeletextQuote quotePanel;
	protected String symbol;
	private TextView noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quote);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_title)).setText(getTitleId());
		noDataView = (TextView) findViewById(R.id.text_view_no_data);
		quotePanel = new TeletextQuote(this, settings, settings.getSpreadMap(), settings.getSpecialSpreadList());
		quotePanel.setOnClickListener(this);
		quotePanel.setChartWebViewEventListener(this);
		quotePanel.setVisibility(View.INVISIBLE);
		((ViewGroup) findViewById(R.id.layout_quote_panel)).addView(quotePanel);

		String first = getFirstSymbol();
		if (first == null) {
			askSymbol();
		} else {
			loadQuote(first);
		}
	}

	protected int getTitleId() {
		return R.string.home_menu_hk_quote;
	}

	/** The symbol to show on opening: the Bundle's, else none (the number pad opens). */
	protected String getFirstSymbol() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		return bundle == null ? null : bundle.getString("symbol");
	}

	protected void askSymbol() {
		NumPadDialog dialog = new NumPadDialog(this);
		dialog.setOnEditListener(this);
		dialog.show();
	}

	@Override
	public boolean onEdit(int num) {
		loadQuote(String.valueOf(num));
		return true;
	}

	protected void loadQuote(String symbol) {
		this.symbol = symbol;
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_QUOTE, getQuoteUrl(symbol) });
	}

	protected String getQuoteUrl(String symbol) {
		return DataFeed.getDelayQuoteUrl((MWinner) getApplication(), symbol, settings.getLanguage());
	}

	protected String getChartUrl(int width, int height) {
		return ((MWinner) getApplication()).getServerUrl(DataFeed.getBaseChartUrl((MWinner) getApplication(), symbol, true, settings.getLanguage(),
				settings.getTheme(), width, height));
	}

	/** The symbol as shown, with its market. */
	protected String getDisplaySymbol(Stock stock) {
		return stock.getSymbol() + ".HK";
	}

	/** Remembers the symbol shown: an HK one joins the latest search. */
	protected void onQuoteShown() {
		settings.addLatestSearch(Integer.parseInt(symbol));
		DataStorage.setLatestSearch(this, settings);
		quotePanel.updateAddButtonStatus(settings.getMyPortfolio().contains(Integer.parseInt(symbol)));
	}

	@Override
	public List<?> parseResponse(String tag, String body) {
		if (TAG_QUOTE.equals(tag)) {
			return parseQuote(body);
		}
		return super.parseResponse(tag, body);
	}

	/**
	 * A quote is a snapshot, "stock info#live data#bid queue#ask queue#free text#warrant data" (see
	 * Stock and OrderQueue), made into {Stock, bid OrderQueue, ask OrderQueue}; "1" or "2" gives
	 * nothing.
	 */
	static List<Object> parseQuote(String body) {
		Vector<Object> result = new Vector<Object>();
		body = body.trim();
		if (body.length() == 0 || body.equals("1") || body.equals("2")) {
			return result;
		}
		IStringTokenizer blocks = UtilitiesFactory.createTokenizer(body, "#");
		Stock stock = new Stock(blocks.nextToken(), 4);
		stock.setLiveStockData(blocks.nextToken());
		result.add(stock);
		result.add(new OrderQueue(blocks.nextToken()));
		result.add(new OrderQueue(blocks.nextToken()));
		blocks.nextToken();
		String warrantData = blocks.nextToken();
		if (warrantData != null && warrantData.trim().length() > 0) {
			stock.setWarrantData(warrantData);
		}
		return result;
	}

	@Override
	public void onDataLoaded(String tag, List<?> result) {
		if (!TAG_QUOTE.equals(tag)) {
			return;
		}
		if (result == null || result.isEmpty()) {
			quotePanel.setVisibility(View.INVISIBLE);
			noDataView.setVisibility(View.VISIBLE);
			askSymbol();
			return;
		}
		Stock stock = (Stock) result.get(0);
		noDataView.setVisibility(View.GONE);
		quotePanel.setVisibility(View.VISIBLE);
		quotePanel.init(stock, (OrderQueue) result.get(1), (OrderQueue) result.get(2));
		((TextView) quotePanel.findViewById(R.id.text_view_input)).setText(getDisplaySymbol(stock));
		if (quotePanel.getChartWidth() > 0) {
			quotePanel.loadChart(getChartUrl(quotePanel.getChartWidth(), quotePanel.getChartHeight()));
		}
		onQuoteShown();
	}

	@Override
	public void onChartSizeChanged(int width, int height) {
		if (symbol != null) {
			quotePanel.loadChart(getChartUrl(width, height));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.text_view_input || id == R.id.text_view_no_data) {
			askSymbol();
		} else if (id == R.id.button_add) {
			if (!settings.addMyPortfolio(Integer.parseInt(symbol))) {
				showAlert(getString(R.string.quotes_portfolio_full));
			}
			DataStorage.setMyPortfolio(this, settings);
			quotePanel.updateAddButtonStatus(settings.getMyPortfolio().contains(Integer.parseInt(symbol)));
		} else if (id == R.id.button_bid || id == R.id.button_ask) {
			Bundle bundle = new Bundle();
			bundle.putString("symbol", symbol);
			bundle.putBoolean("is_buy", id == R.id.button_bid);
			Util.openActivity(this, Routes.ENTERPRISE_TRADING, true, bundle);
		} else {
			super.onClick(v);
		}
	}
}
