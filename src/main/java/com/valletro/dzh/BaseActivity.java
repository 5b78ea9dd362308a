package com.valletro.dzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.Setting;
import com.valletro.android.model.User;
import com.valletro.android.model.XmlData;
import com.valletro.sout.R;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestFactory;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The base of the app's screens: the user's settings, the title bar, dialogs, and the request task
 * that fetches a URL off the main thread, hands the body to {@link #parseResponse} and the result
 * to {@link #onDataLoaded} on the main thread.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	/** Request tags that BaseActivity parses itself. */
	public static final String TAG_LOGIN = "login";
	public static final String TAG_DATA_LINK_VERSION = "data_link_version";
	public static final String TAG_DATA_LINK = "data_link";
	public static final String TAG_SPREAD = "spread";
	public static final String TAG_SPECIAL_SPREAD = "special_spread";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** The push notification waiting to be shown (onResume): title, message and URL. */
	public static String pushTitle, pushMessage, pushUrl;

	protected Setting settings;
	protected ProgressDialog progressDialog;
	protected Dialog loadingDialog;
	protected Dialog choiceDialog;
	protected RequestTask requestTask;
	protected boolean autoLoginPending;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = DataStorage.getSetting(this);
		// First start: no theme or colour chosen yet.
		if (settings.getTheme() < 0) {
			settings.setTheme(0);
		}
		if (settings.getUpDownColor() < 0) {
			settings.setUpDownColor(0);
		}
		// The chosen language, before this screen inflates any text.
		Util.applyLanguage(getBaseContext(), settings.getLanguage());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
	}

	/** Makes this screen the click listener of the title bar's buttons. */
	protected void setupToolbar() {
		View back = findViewById(R.id.button_title_bar_back);
		if (back != null) {
			back.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_title_bar_back) {
			finish();
		}
	}

	/**
	 * Fetches each request's URL off the main thread; start takes {tag, url}, or {tag, url, url, ...} for a
	 * request in batches.
	 */
	public class RequestTask {
		public void start(final String[] request) {
			final String tag = request[0];
			EXECUTOR.execute(new Runnable() {
				public void run() {
					List<?> result = null;
					boolean failed = false;
					try {
						result = parseResponse(tag, fetch(request[1]));
						// A request in batches gives several URLs; their results are joined.
						if (request.length > 2) {
							List<Object> joined = new Vector<Object>(result);
							for (int i = 2; i < request.length; i++) {
								joined.addAll(parseResponse(tag, fetch(request[i])));
							}
							result = joined;
						}
					} catch (IOException e) {
						failed = true;
					} catch (RuntimeException e) {
						failed = true;
					}
					final List<?> parsed = result;
					final boolean fetchFailed = failed;
					mHandler.post(new Runnable() {
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (fetchFailed) {
								// a screen that has closed meanwhile (the login's spread load) shows no alert
								if (!isFinishing()) {
									showAlert(getString(R.string.network_error));
								}
							} else {
								onDataLoaded(tag, parsed);
							}
						}
					});
				}
			});
		}
	}

	/** GETs the URL and returns its body as text. */
	protected String fetch(String url) throws IOException {
		return new String(fetchBytes(url), "UTF-8");
	}

	/**
	 * GETs the URL and returns its body. With a market-data server set on the application, the
	 * request goes to that server, with the URL's path and query.
	 */
	protected byte[] fetchBytes(String url) throws IOException {
		URL target = new URL(((MWinner) getApplication()).getServerUrl(url));
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Parses a body fetched for tag. Runs off the main thread. Screens parse their own tags and
	 * pass the others here.
	 */
	public List<?> parseResponse(String tag, String body) {
		Vector<Object> result = new Vector<Object>();
		if (TAG_LOGIN.equals(tag)) {
			result.add(parseLogin(body));
		} else if (TAG_DATA_LINK_VERSION.equals(tag)) {
			result.add(Integer.valueOf(body.trim()));
		} else if (TAG_DATA_LINK.equals(tag) || TAG_SPREAD.equals(tag)) {
			// NAME;URL|NAME;URL... (the spread table: PRICE;SPREAD|PRICE;SPREAD...)
			Hashtable<String, String> links = new Hashtable<String, String>();
			IStringTokenizer records = UtilitiesFactory.createTokenizer(body.trim(), "|");
			while (records.hasMoreTokens()) {
				IStringTokenizer fields = UtilitiesFactory.createTokenizer(records.nextToken(), ";");
				String name = fields.nextToken();
				String link = fields.nextToken();
				if (link != null) {
					links.put(name, link);
				}
			}
			result.add(links);
		} else if (TAG_SPECIAL_SPREAD.equals(tag)) {
			// SYMBOL;SYMBOL;...
			IStringTokenizer symbols = UtilitiesFactory.createTokenizer(body.trim(), ";");
			while (symbols.hasMoreTokens()) {
				result.add(symbols.nextToken());
			}
		}

		// market lists
		if (tag.startsWith(TAG_LISTS)) {
			result.addAll(parseList(tag, body));
		}

		// news, IPO, live picks, Portfolio Anywhere
		if (("9".equals(tag) || "10".equals(tag)) && !"1".equals(body) && !"2".equals(body)) {
			result.addAll(parseNewsHeadlines(body));
		} else if ("11".equals(tag) && !"1".equals(body) && !"2".equals(body)) {
			result.add(parseNewsContent(body));
		}

		// trading
		// the trading portfolio's quotes: HK watch-list rows ("23" real-time, "2" delayed) and the
		// A-share index snapshot ("60")
		if (tag.equals("23") || tag.equals("2")) {
			result.addAll(LatestSearchActivity.parseStocks(body));
		} else if (tag.equals("60")) {
			result.addAll(QuoteActivity.parseQuote(body));
		}

		return result;
	}

	/**
	 * The login reply: an XML document with ErrorCode (0 = success), and on success the user's
	 * MemberID, SessionID, ProductGroup, AccessLevel, USAccessLevel, SHAccessLevel, SZAccessLevel,
	 * TenDepth, ServerTime, Email, MembershipValid and AccountNumber.
	 */
	private static User parseLogin(String body) {
		XmlData xml = new XmlData(body);
		User user = new User();
		user.setErrorCode(xml.getValue("ErrorCode"));
		if (!"0".equals(user.getErrorCode())) {
			return user;
		}
		user.setMemberId(xml.getValue("MemberID"));
		user.setSessionId(xml.getValue("SessionID"));
		user.setProductGroup(xml.getValue("ProductGroup"));
		user.setAccessLevel(parseInt(xml.getValue("AccessLevel")));
		user.setUSAccessLevel(parseInt(xml.getValue("USAccessLevel")));
		user.setSHAccessLevel(parseInt(xml.getValue("SHAccessLevel")));
		user.setSZAccessLevel(parseInt(xml.getValue("SZAccessLevel")));
		user.setTenDepth("1".equals(xml.getValue("TenDepth")));
		user.setServerTime(xml.getValue("ServerTime"));
		user.setEmail(xml.getValue("Email"));
		user.setMembershipValid(xml.getValue("MembershipValid"));
		user.setAccountNumber(xml.getValue("AccountNumber"));
		return user;
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Receives on the main thread what parseResponse made of a request's body. */
	public void onDataLoaded(String tag, List<?> result) {
	}

	/** Logs in again with the user stored on this device. */
	protected void startAutoLogin() {
		User user = DataStorage.getUser(this);
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_LOGIN,
				DataFeed.getLoginUrl((MWinner) getApplication(), user.getUserId(), user.getPassword()) });
	}

	/** Closes this home screen once a new one has been opened. */
	protected void resetHome() {
		finish();
	}

	public ITradeRequest createRequest(ITradeRequest.Handler handler) {
		return TradeRequestFactory.getInstance().createRequest(handler);
	}

	/**
	 * Sends a trading request through the trade service of the trading login, with the gateway
	 * session in field 54 unless the request has one; without a connected trading login it fails
	 * at once.
	 */
	public void sendRequest(short msgId, ITradeRequest request) {
		request.setMSGID(msgId);
		MWinner app = (MWinner) getApplication();
		ISocketTradeService service = app.getTradeService();
		if (service == null || app.getTradingAccount() == null || !service.isConnected()) {
			request.getHandler().onException(request, new IllegalStateException(getString(R.string.trading_not_logged_in)));
			return;
		}
		if (request.getProperty(54) == null) {
			request.setProperty(54, app.getTradingAccount().getLoginId());
		}
		service.requestData(msgId, request);
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public void showMessage(String title, String message) {
		messageAlert(title, message).show();
	}

	private AlertDialog.Builder messageAlert(String title, String message) {
		return new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null);
	}

	/**
	 * Shows the waiting push once the user is logged in and a screen comes to the front: its title
	 * and message, with a button that opens its URL where it has one. Then the push is cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (pushMessage == null || ((MWinner) getApplication()).getSessionToken() == null) {
			return;
		}
		AlertDialog.Builder alert = messageAlert(pushTitle, pushMessage);
		if (pushUrl != null && pushUrl.length() > 0) {
			final Bundle bundle = new Bundle();
			bundle.putString("title", pushTitle);
			bundle.putString("url", pushUrl);
			alert.setNegativeButton(R.string.push_open, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Util.openActivity(BaseActivity.this, WebPageActivity.class, true, bundle);
				}
			});
		}
		alert.show();
		pushTitle = pushMessage = pushUrl = null;
	}

	public void showLoading(int messageId) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		((ProgressDialog) loadingDialog).setMessage(getString(messageId));
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	// market lists
	/** Request tags of the market lists; each names the kind of reply. */
	public static final String TAG_LISTS = "lists_";
	public static final String TAG_STOCKS = "lists_stocks";
	public static final String TAG_PAGED_STOCKS = "lists_paged_stocks";
	public static final String TAG_TYPES = "lists_types";
	public static final String TAG_FOREX = "lists_forex";
	public static final String TAG_COMMODITIES = "lists_commodities";
	public static final String TAG_DIVIDENDS = "lists_dividends";
	public static final String TAG_PAGE = "lists_page";

	/**
	 * A market list's reply: "1" or "2" is no data; a page is kept whole; else "|"-separated
	 * records, each read by the list's model. Paged replies start with "totalPages#": a paged stock
	 * list gives the page count (an Integer) before its stocks, and each dividend record carries it.
	 */
	private static List<Object> parseList(String tag, String body) {
		List<Object> list = new Vector<Object>();
		body = body.trim();
		if (body.equals("1") || body.equals("2")) {
			return list;
		}
		if (tag.equals(TAG_PAGE)) {
			list.add(body);
			return list;
		}
		int pages = 0;
		if (tag.equals(TAG_PAGED_STOCKS) || tag.equals(TAG_DIVIDENDS)) {
			pages = Integer.parseInt(body.substring(0, body.indexOf('#')));
			body = body.substring(body.indexOf('#') + 1);
			if (tag.equals(TAG_PAGED_STOCKS)) {
				list.add(pages);
			}
		}
		IStringTokenizer records = UtilitiesFactory.createTokenizer(body, "|");
		while (records.hasMoreTokens()) {
			String record = records.nextToken();
			if (tag.equals(TAG_TYPES)) {
				list.add(new com.valletro.android.model.Constituent(record));
			} else if (tag.equals(TAG_FOREX)) {
				list.add(new com.valletro.android.model.Forex(record));
			} else if (tag.equals(TAG_COMMODITIES)) {
				list.add(new com.valletro.android.model.Commodities(record));
			} else if (tag.equals(TAG_DIVIDENDS)) {
				com.valletro.android.model.DividendHistory dividend = new com.valletro.android.model.DividendHistory(record);
				dividend.setTotalPageCount(pages);
				list.add(dividend);
			} else {
				list.add(new com.valletro.android.model.Stock(record, 2));
			}
		}
		return list;
	}

	// news, IPO, live picks, Portfolio Anywhere

	/** The bar below the content, hidden with the title and menu bars. */
	protected View footerView;
	private String[] mRefreshRequest;
	private String mTrackingPageId;

	/** Finds the menu bar's footer. */
	protected void setupMenuBar() {
		footerView = findViewById(R.id.layout_footer);
	}

	/** Shows text as the title bar's title. */
	protected void setTitleText(String text) {
		((android.widget.TextView) findViewById(R.id.text_view_title_bar_title)).setText(text);
	}

	/** Sets the request {tag, url} that the title bar's refresh button sends again. */
	protected void setRefreshRequest(String[] request) {
		mRefreshRequest = request;
		findViewById(R.id.button_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progressDialog.show();
				requestTask = new RequestTask();
				requestTask.start(mRefreshRequest);
			}
		});
	}

	/** The ad service is not part of this program (no banner config), so there is no ad to refresh. */
	protected void refreshAd(int position, boolean animated) {
	}

	/** The page-view name of what the screen shows now. */
	protected void setTrackingPageId(String pageId) {
		mTrackingPageId = pageId;
	}

	protected String getTrackingPageId() {
		return mTrackingPageId;
	}

	/**
	 * A news headline page: totalPages#newsId;dateTime;headline|newsId;dateTime;headline... Every
	 * item carries the number of pages.
	 */
	private static List<com.valletro.android.model.News> parseNewsHeadlines(String body) {
		List<com.valletro.android.model.News> headlines = new Vector<com.valletro.android.model.News>();
		IStringTokenizer sections = UtilitiesFactory.createTokenizer(body.trim(), "#");
		int totalPages = sections.nextToken2I();
		IStringTokenizer records = UtilitiesFactory.createTokenizer(sections.nextToken(), "|");
		while (records.hasMoreTokens()) {
			IStringTokenizer fields = UtilitiesFactory.createTokenizer(records.nextToken(), ";");
			com.valletro.android.model.News news = new com.valletro.android.model.News();
			news.setNewsId(fields.nextToken());
			news.setDateTime(fields.nextToken());
			news.setHeadline(fields.nextToken());
			news.setTotalPages(totalPages);
			headlines.add(news);
		}
		return headlines;
	}

	/** A news item: newsId|dateTime|headline|content, where the content (HTML) may hold '|'. */
	private static com.valletro.android.model.News parseNewsContent(String body) {
		String[] fields = body.split("\\|", 4);
		com.valletro.android.model.News news = new com.valletro.android.model.News();
		news.setNewsId(fields[0]);
		news.setDateTime(fields[1]);
		news.setHeadline(fields[2]);
		news.setContent(fields[3]);
		return news;
	}

}
