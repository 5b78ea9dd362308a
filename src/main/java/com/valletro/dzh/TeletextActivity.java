package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Routes;
import com.valletro.android.StreamingFeed;
import com.valletro.android.Util;
import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.Index;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.NumPadDialog;
import com.valletro.android.view.TeletextBidAsk;
import com.valletro.android.view.TeletextBrokers;
import com.valletro.android.view.TeletextDemo;
import com.valletro.android.view.TeletextDualQuote;
import com.valletro.android.view.TeletextQuote;
import com.valletro.android.view.TeletextTeletext;
import com.valletro.sout.R;

import java.util.HashMap;

/**
 * Teletext: the real-time quote of an HK symbol in one of five panels (quote, bid/ask, brokers,
 * teletext, dual quote), chosen by the tabs and remembered. The symbol comes in the Bundle
 * ("symbol") or is typed in the number pad that a tap on it opens; the dual quote's second symbol is
 * the one last shown there. StreamingFeed runs while the screen is in front: each stock's snapshot
 * initialises the panel and every change pushed updates it. A user without real-time access sees
 * the demo pages instead.
 */
public class TeletextActivity extends BaseActivity implements StreamingFeed.StreamingFeedEventListener,
		NumPadDialog.OnEditListener, ChartWebView.ChartWebViewEventListener {
	private static final int[] TAB_IDS = { R.id.button_teletext_quote, R.id.button_teletext_bid_ask,
			R.id.button_teletext_brokers, R.id.button_teletext_teletext, R.id.button_teletext_dual_quote };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ViewGroup panelLayout;
	private View panel;
	private View noDataView;
	private TeletextDemo demo;
	private StreamingFeed feed;
	private boolean feedConnected;
	/** The panel's symbol and the dual quote's second one. */
	private final String[] symbols = new String[2];
	/** Which of the symbols the number pad is changing. */
	private int editedSymbol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teletext);
		setupToolbar();
		panelLayout = (ViewGroup) findViewById(R.id.layout_teletext_panel);
		noDataView = findViewById(R.id.text_view_no_data);
		if (!((MWinner) getApplication()).isStreamingLogin()) {
			findViewById(R.id.layout_teletext_tabs).setVisibility(View.GONE);
			demo = new TeletextDemo(this);
			demo.setOnClickListener(this);
			panelLayout.addView(demo);
			return;
		}
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		symbols[1] = String.valueOf(settings.getLatestDualQuote());
		showPanel(settings.getTeletextSelectedTab());
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null && bundle.getString("symbol") != null) {
			setSymbol(0, bundle.getString("symbol"));
		} else {
			askSymbol(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (demo == null) {
			startFeed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopFeed();
	}

	private void startFeed() {
		feed = new StreamingFeed((MWinner) getApplication());
		feed.setStreamingFeedEventListener(this);
		feed.connect(settings.getLanguage());
	}

	/** Closes the feed; its listener is dropped first, so nothing more comes from it. */
	private void stopFeed() {
		if (feed != null) {
			feed.setStreamingFeedEventListener(null);
			feed.disconnect();
			feed = null;
			feedConnected = false;
		}
	}

	private void showPanel(int tab) {
		settings.setTeletextSelectedTab(tab);
		DataStorage.setTeletextSelectedTab(this, settings);
		MWinner app = (MWinner) getApplication();
		if (tab == 0) {
			TeletextQuote quote = new TeletextQuote(this, settings, settings.getSpreadMap(), settings.getSpecialSpreadList());
			quote.setChartWebViewEventListener(this);
			quote.setDataFlash(true);
			panel = quote;
		} else if (tab == 1) {
			TeletextBidAsk bidAsk = new TeletextBidAsk(this, settings, app.getLoginUser());
			bidAsk.setChartWebViewEventListener(this);
			bidAsk.setDataFlash(true);
			panel = bidAsk;
		} else if (tab == 2) {
			TeletextBrokers brokers = new TeletextBrokers(this, settings, app.getLoginUser());
			brokers.setDataFlash(true);
			panel = brokers;
		} else if (tab == 3) {
			TeletextTeletext teletext = new TeletextTeletext(this, settings);
			teletext.setDataFlash(true);
			panel = teletext;
		} else {
			TeletextDualQuote dualQuote = new TeletextDualQuote(this, settings);
			dualQuote.setDataFlash(true);
			panel = dualQuote;
		}
		panel.setOnClickListener(this);
		panelLayout.removeAllViews();
		panelLayout.addView(panel);
		showNoData(0, noDataView.getVisibility() == View.VISIBLE);
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == tab);
		}
		updateAddButton();
		// Subscribing again makes the feed hand its data to the new panel.
		subscribe(symbols[0]);
		if (panel instanceof TeletextDualQuote) {
			showNoData(1, true);
			subscribe(symbols[1]);
		}
	}

	private void askSymbol(int index) {
		editedSymbol = index;
		NumPadDialog dialog = new NumPadDialog(this);
		dialog.setOnEditListener(this);
		dialog.show();
	}

	@Override
	public boolean onEdit(int num) {
		setSymbol(editedSymbol, String.valueOf(num));
		return true;
	}

	/** Shows a new symbol: the panel's joins the latest search, the dual quote's second is stored. */
	private void setSymbol(int index, String symbol) {
		if (index == 0) {
			settings.addLatestSearch(Integer.parseInt(symbol));
			DataStorage.setLatestSearch(this, settings);
		} else {
			settings.setLatestDualQuote(Integer.parseInt(symbol));
			DataStorage.setLatestDualQuote(this, settings);
		}
		String old = symbols[index];
		symbols[index] = symbol;
		showNoData(index, true);
		if (feedConnected && old != null && !old.equals(symbols[1 - index])) {
			feed.deleteLiveQuote(old);
			feed.deleteTransactionData(old);
			feed.deleteBrokerQueue(old);
		}
		subscribe(symbol);
		updateAddButton();
		loadChart();
	}

	/**
	 * Shows "No data" in the place of the panel (index 0) or of the dual quote's second table (1),
	 * until the feed has a stock for that symbol; a tap on it asks for another.
	 */
	private void showNoData(int index, boolean noData) {
		View text = index == 0 ? noDataView : panel.findViewById(R.id.text_view_no_data);
		text.setTag(index);
		text.setVisibility(noData ? View.VISIBLE : View.GONE);
		(index == 0 ? panel : panel.findViewById(R.id.dual_quote_2)).setVisibility(noData ? View.INVISIBLE : View.VISIBLE);
	}

	/** Asks the feed for the symbol's quote, trades and broker queues, once it is connected. */
	private void subscribe(String symbol) {
		if (feedConnected && symbol != null) {
			feed.requestLiveQuote(symbol);
			feed.requestTransactionData(symbol);
			feed.requestBrokerQueue(symbol);
		}
	}

	private boolean isInPortfolio(String symbol) {
		return symbol != null && settings.getMyPortfolio().contains(Integer.parseInt(symbol));
	}

	private void updateAddButton() {
		boolean added = isInPortfolio(symbols[0]);
		if (panel instanceof TeletextQuote) {
			((TeletextQuote) panel).updateAddButtonStatus(added);
		} else if (panel instanceof TeletextBidAsk) {
			((TeletextBidAsk) panel).updateAddButtonStatus(added);
		} else if (panel instanceof TeletextBrokers) {
			((TeletextBrokers) panel).updateAddButtonStatus(added);
		} else if (panel instanceof TeletextTeletext) {
			((TeletextTeletext) panel).updateAddButtonStatus(added);
		} else if (panel instanceof TeletextDualQuote) {
			((TeletextDualQuote) panel).updateAddButtonStatus(0, added);
			((TeletextDualQuote) panel).updateAddButtonStatus(1, isInPortfolio(symbols[1]));
		}
	}

	private void loadChart() {
		if (panel instanceof TeletextQuote && ((TeletextQuote) panel).getChartWidth() > 0) {
			onChartSizeChanged(((TeletextQuote) panel).getChartWidth(), ((TeletextQuote) panel).getChartHeight());
		} else if (panel instanceof TeletextBidAsk && ((TeletextBidAsk) panel).getChartWidth() > 0) {
			onChartSizeChanged(((TeletextBidAsk) panel).getChartWidth(), ((TeletextBidAsk) panel).getChartHeight());
		}
	}

	@Override
	public void onChartSizeChanged(int width, int height) {
		if (symbols[0] == null) {
			return;
		}
		String url = ((MWinner) getApplication()).getServerUrl(DataFeed.getBaseChartUrl((MWinner) getApplication(), symbols[0], true, settings.getLanguage(),
				settings.getTheme(), width, height));
		if (panel instanceof TeletextQuote) {
			((TeletextQuote) panel).loadChart(url);
		} else if (panel instanceof TeletextBidAsk) {
			((TeletextBidAsk) panel).loadChart(url);
		}
	}

	// StreamingFeedEventListener: called on the feed's thread

	@Override
	public void connected() {
		handler.post(new Runnable() {
			public void run() {
				if (feed != null) {
					feedConnected = true;
					subscribe(symbols[0]);
					if (panel instanceof TeletextDualQuote) {
						subscribe(symbols[1]);
					}
				}
			}
		});
	}

	/** The feed was lost: it is opened again after a while, if the screen is still in front. */
	@Override
	public void timeout() {
		final StreamingFeed lost = feed;
		handler.postDelayed(new Runnable() {
			public void run() {
				if (feed != null && feed == lost) {
					stopFeed();
					startFeed();
				}
			}
		}, StreamingFeed.RECONNECT_INTERVAL);
	}

	@Override
	public void update(HashMap<String, Stock> stockMap, HashMap<String, OrderQueue> orderBidQueueMap,
			HashMap<String, OrderQueue> orderAskQueueMap, HashMap<String, TransactionQueue> transactionQueueMap,
			HashMap<String, BrokerQueue> brokerBidQueueMap, HashMap<String, BrokerQueue> brokerAskQueueMap) {
		// The maps change under the feed's lock, so the shown symbols' objects are taken here.
		final Object[][] quotes = new Object[2][];
		for (int i = 0; i < 2; i++) {
			String s = symbols[i];
			quotes[i] = new Object[] { stockMap.get(s), orderBidQueueMap.get(s), orderAskQueueMap.get(s),
					transactionQueueMap.get(s), brokerBidQueueMap.get(s), brokerAskQueueMap.get(s), s };
		}
		handler.post(new Runnable() {
			public void run() {
				show(quotes[0], quotes[1]);
			}
		});
	}

	@Override
	public void updateIndices(HashMap<String, Index> indicesMap) {
	}

	/**
	 * Draws the quotes {stock, bid, ask, trades, bid brokers, ask brokers, symbol} of both symbols: a
	 * stock not yet drawn (a new snapshot) initialises the panel, any other is an update.
	 */
	private void show(Object[] q, Object[] d) {
		Stock stock = (Stock) q[0];
		if (stock == null || q[1] == null || q[2] == null || !q[6].equals(symbols[0])) {
			return;
		}
		showNoData(0, false);
		OrderQueue bid = (OrderQueue) q[1];
		OrderQueue ask = (OrderQueue) q[2];
		TransactionQueue trades = (TransactionQueue) q[3];
		boolean init = stock.isInit();
		stock.setInit(false);
		if (panel instanceof TeletextQuote) {
			if (init) {
				((TeletextQuote) panel).init(stock, bid, ask);
			} else {
				((TeletextQuote) panel).update(stock, bid, ask);
			}
		} else if (panel instanceof TeletextBidAsk) {
			if (init) {
				((TeletextBidAsk) panel).init(stock, bid, ask, trades);
			} else {
				((TeletextBidAsk) panel).update(stock, bid, ask, trades);
			}
		} else if (panel instanceof TeletextBrokers) {
			if (init) {
				((TeletextBrokers) panel).init(stock, bid, ask, trades, (BrokerQueue) q[4], (BrokerQueue) q[5]);
			} else {
				((TeletextBrokers) panel).update(stock, bid, ask, trades, (BrokerQueue) q[4], (BrokerQueue) q[5]);
			}
		} else if (panel instanceof TeletextTeletext) {
			if (init) {
				((TeletextTeletext) panel).init(stock, bid, ask, trades, (BrokerQueue) q[4], (BrokerQueue) q[5]);
			} else {
				((TeletextTeletext) panel).update(stock, bid, ask, trades, (BrokerQueue) q[4], (BrokerQueue) q[5]);
			}
		} else if (panel instanceof TeletextDualQuote) {
			TeletextDualQuote dualQuote = (TeletextDualQuote) panel;
			Stock second = (Stock) d[0];
			boolean same = symbols[0].equals(symbols[1]);
			if (init) {
				dualQuote.init(0, stock, bid, ask, trades, same);
			}
			// A stock shown in both tables is initialised in both; one without trades yet clears the old ones.
			if (second != null && d[1] != null && d[2] != null && (second.isInit() || (init && second == stock))) {
				second.setInit(false);
				showNoData(1, false);
				dualQuote.init(1, second, (OrderQueue) d[1], (OrderQueue) d[2],
						d[3] == null ? new TransactionQueue("") : (TransactionQueue) d[3], same);
			}
			dualQuote.update(stock, bid, ask, trades, second, (OrderQueue) d[1], (OrderQueue) d[2], (TransactionQueue) d[3]);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (id == TAB_IDS[i]) {
				showPanel(i);
				return;
			}
		}
		// The dual quote tags its two tables' views 0 and 1.
		int index = v.getTag() instanceof Integer && panel instanceof TeletextDualQuote ? (Integer) v.getTag() : 0;
		if (id == R.id.text_view_input || id == R.id.text_view_no_data) {
			askSymbol(index);
		} else if (id == R.id.button_add) {
			if (!settings.addMyPortfolio(Integer.parseInt(symbols[index]))) {
				showAlert(getString(R.string.quotes_portfolio_full));
			}
			DataStorage.setMyPortfolio(this, settings);
			updateAddButton();
		} else if (id == R.id.button_bid || id == R.id.button_ask || id == R.id.button_ten_depth_bid
				|| id == R.id.button_ten_depth_ask) {
			Bundle bundle = new Bundle();
			bundle.putString("symbol", symbols[index]);
			bundle.putBoolean("is_buy", id == R.id.button_bid || id == R.id.button_ten_depth_bid);
			Util.openActivity(this, Routes.ENTERPRISE_TRADING, true, bundle);
		} else if (id == R.id.layout_tip) {
			v.setVisibility(View.GONE);
		} else if (id == R.id.button_demo_left) {
			demo.showPrevious();
		} else if (id == R.id.button_demo_right) {
			demo.showNext();
		} else if (id == R.id.button_demo_reg) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DataFeed.getRegUrl(settings.getLanguage()))));
		} else {
			super.onClick(v);
		}
	}
}
