package com.valletro.dzh;

import android.app.Application;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.ValleTroLibProvider;
import com.valletro.android.model.BannerConfig;
import com.valletro.android.model.EnterpriseMenu;
import com.valletro.android.model.User;

import java.util.Hashtable;
import java.util.List;
import com.valletro.android.model.TradingAccount;
import com.valletro.trade.socket.ISocketTradeService;

/**
 * The application: the logged-in user and session, the data links and the flags the screens read.
 * <p>
 * Settings read from system properties: {@code marketdata.server} (scheme://host:port that every
 * market-data request is sent to instead of the host in its URL), {@code streaming.proxy} and
 * {@code streaming.proxyPort} (the HTTP proxy the streaming feed connects through).
 */
public class MWinner extends Application {
	private User mUser;
	private List<EnterpriseMenu> mEnterpriseMenu;
	private boolean mRestoreNeeded;

	@Override
	public void onCreate() {
		super.onCreate();
		ValleTroLibProvider.init();
	}

	/** The logged-in user, or null. Context has a getUser() of its own. */
	public User getLoginUser() {
		return mUser;
	}

	public void setLoginUser(User user) {
		mUser = user;
	}

	/** The session id of the logged-in user, or null when nobody is logged in. */
	public String getSessionToken() {
		return mUser == null ? null : mUser.getSessionId();
	}

	/** Whether the user has real-time (streaming) access. */
	public boolean isStreamingLogin() {
		return mUser != null && mUser.getAccessLevel() >= 2;
	}

	public boolean isTeletextAvailable() {
		return isStreamingLogin();
	}

	public boolean isNewsBlocked() {
		return false;
	}

	public BannerConfig getBannerConfig() {
		return null;
	}

	public List<EnterpriseMenu> getEnterpriseMenu() {
		return mEnterpriseMenu;
	}

	public void setEnterpriseMenu(List<EnterpriseMenu> enterpriseMenu) {
		mEnterpriseMenu = enterpriseMenu;
	}

	public boolean needsRestore() {
		return mRestoreNeeded;
	}

	public void setRestoreNeeded(boolean restoreNeeded) {
		mRestoreNeeded = restoreNeeded;
	}

	public String getMarketDataServer() {
		return System.getProperty("marketdata.server");
	}

	/**
	 * The URL to request: a market-data host's URL (*.marketdata.example) with the same path and query
	 * on the market-data server when one is set; any other URL as it is.
	 */
	public String getServerUrl(String url) {
		String server = getMarketDataServer();
		if (server == null || server.length() == 0) {
			return url;
		}
		try {
			java.net.URL target = new java.net.URL(url);
			return target.getHost().endsWith(".marketdata.example") ? server + target.getFile() : url;
		} catch (java.net.MalformedURLException e) {
			return url;
		}
	}

	public String getProxy() {
		return System.getProperty("streaming.proxy", "");
	}

	public int getPort() {
		return Integer.getInteger("streaming.proxyPort", 8080);
	}

	/** The URL stored under name in the data-link table, else the given default. */
	private String getDataLink(String name, String defaultUrl) {
		Hashtable<String, String> links = DataStorage.getDataLinkUrls(this);
		String url = links == null ? null : links.get(name);
		return url == null || url.length() == 0 ? defaultUrl : url;
	}

	public String getChartUrl() {
		return getDataLink("CHART_URL", DataFeed.DATA_LINK_CHART_URL);
	}

	public String getSessionIDAndTSUrl() {
		return getDataLink("SESSION_ID_AND_TS_URL", DataFeed.DATA_LINK_SESSION_ID_AND_TS_URL);
	}

	public String getRtNewsContentUrl() {
		return getDataLink("RT_NEWS_CONTENT_URL", DataFeed.DATA_LINK_RT_NEWS_CONTENT_URL);
	}

	public String getDelayNewsContentUrl() {
		return getDataLink("DELAY_NEWS_CONTENT_URL", DataFeed.DATA_LINK_DELAY_NEWS_CONTENT_URL);
	}

	public String getRtNewsHeadlineUrl() {
		return getDataLink("RT_NEWS_HEADLINE_URL", DataFeed.DATA_LINK_RT_NEWS_HEADLINE_URL);
	}

	public String getDelayNewsHeadlineUrl() {
		return getDataLink("DELAY_NEWS_HEADLINE_URL", DataFeed.DATA_LINK_DELAY_NEWS_HEADLINE_URL);
	}

	public String getRtTop20Url() {
		return getDataLink("RT_TOP20_URL", DataFeed.DATA_LINK_RT_TOP20_URL);
	}

	public String getDelayTop20Url() {
		return getDataLink("DELAY_TOP20_URL", DataFeed.DATA_LINK_DELAY_TOP20_URL);
	}

	public String getStockSearchUrl() {
		return getDataLink("STOCK_SEARCH_URL", DataFeed.DATA_LINK_STOCK_SEARCH_URL);
	}

	public String getDelayQuoteUrl() {
		return getDataLink("DELAY_QUOTE_URL", DataFeed.DATA_LINK_DELAY_QUOTE_URL);
	}

	public String getRtQuoteUrl() {
		return getDataLink("RT_QUOTE_URL", DataFeed.DATA_LINK_RT_QUOTE_URL);
	}

	public String getRtWatchListUrl() {
		return getDataLink("RT_WATCH_LIST_URL", DataFeed.DATA_LINK_RT_WATCH_LIST_URL);
	}

	public String getDelayWatchListUrl() {
		return getDataLink("DELAY_WATCH_LIST_URL", DataFeed.DATA_LINK_DELAY_WATCH_LIST_URL);
	}

	// news, IPO, live picks, Portfolio Anywhere
	private long mLastActionTime;

	/** Notes the time of the user's last action. */
	public void resetIdleTimer() {
		mLastActionTime = System.currentTimeMillis();
	}

	// trading
	private TradingAccount mTradingAccount;
	private ISocketTradeService mTradeService;

	/** The trading login, or null before one. */
	public TradingAccount getTradingAccount() {
		return mTradingAccount;
	}

	public void setTradingAccount(TradingAccount tradingAccount) {
		mTradingAccount = tradingAccount;
	}

	/** The trade service of the trading login, the gateway of TradingService and of BaseActivity.sendRequest. */
	public ISocketTradeService getTradeService() {
		return mTradeService;
	}

	public void setTradeService(ISocketTradeService tradeService) {
		mTradeService = tradeService;
	}
}
