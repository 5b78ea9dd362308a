package com.valletro.android;

import com.valletro.sout.R;
import java.text.DecimalFormat;

/**
 * Constants of the app: language codes, chart tables and the resources chosen by theme.
 * Arrays "by theme" have one entry per theme (one theme, index 0).
 */
public class C {
	/** Language codes sent to the servers, by language index: English, Simplified and Traditional Chinese. */
	public static final String[] LANGUAGE = { "en", "sc", "tc" };

	/** The chart server's language codes, by language index (as DataFeed's base chart URLs number them). */
	public static final String[] CHART_LANGUAGE = { "3", "2", "1" };

	/** Ad zone ids. */
	public static final String[] OPENX_ID_CRAZY = { "1", "2", "3" };

	/**
	 * Chart periods, by period type (intraday, minutes, history; array period_type_list) and period
	 * (the arrays in PERIOD_TYPE_ARRAY).
	 */
	public static final int[][] PERIOD_TYPE = { { 0, 1 }, { 2, 3, 4, 5 }, { 20, 21, 22, 23, 24 } };

	/** The delayed chart period that stands for each real-time one in PERIOD_TYPE. */
	public static final int[][] PERIOD_TYPE_DELAY = { { 0, 1 }, { 12, 13, 14, 15 }, { 20, 21, 22, 23, 24 } };

	/**
	 * Default parameters of each main chart type, by type (array main_chart_type): "p1;p2;..." or
	 * "null" for none. Up to 5 values.
	 */
	public static final String[] MAIN_CHART_DEFAULT_PARA = { "null", "10;20;50;100;250", "10;20;50;100;250",
			"10;20;50;100;250", "20;2", "0.02;0.2" };

	/**
	 * Default parameters of each sub chart type, by type (array sub_chart_type): "p1;p2;..." or
	 * "null" for none. Up to 3 values.
	 */
	public static final String[] SUB_CHART_DEFAULT_PARA = { "null", "14", "12;26;9", "10", "12", "14;3", "14;3", "14",
			"null", "null", "14", "null", "null", "null" };

	public static final int[] ICON_TELETEXT = { R.drawable.ic_teletext };
	public static final int[] ICON_QUOTE = { R.drawable.ic_quote };
	public static final int[] ICON_CHART = { R.drawable.ic_chart };
	public static final int[] ICON_LATEST_SEARCH = { R.drawable.ic_latest_search };
	public static final int[] ICON_PORTFOLIO = { R.drawable.ic_portfolio };
	public static final int[] ICON_TOP_20 = { R.drawable.ic_top_20 };
	public static final int[] ICON_INDEX_CONSTITUENTS = { R.drawable.ic_index_constituents };
	public static final int[] ICON_INDUSTRY_CONSTITUENTS = { R.drawable.ic_industry_constituents };
	public static final int[] ICON_ETFS = { R.drawable.ic_etfs };
	public static final int[] ICON_FOREX = { R.drawable.ic_forex };
	public static final int[] ICON_STOCKS_FINDER = { R.drawable.ic_stocks_finder };
	public static final int[] ICON_GENERAL = { R.drawable.ic_general };
	public static final int[] ICON_INDICES = { R.drawable.ic_indices };
	public static final int[] ICON_NEWS = { R.drawable.ic_news };
	public static final int[] ICON_DIVIDEND_HISTORY = { R.drawable.ic_dividend_history };
	public static final int[] ICON_BASIC_FUNDAMENTALS = { R.drawable.ic_basic_fundamentals };
	public static final int[] ICON_WEEK_HIGH_LOW = { R.drawable.ic_week_high_low };
	public static final int[] ICON_INDUSTRY_TOP_10 = { R.drawable.ic_industry_top_10 };
	public static final int[] ICON_LANGUAGE = { R.drawable.ic_language };

	// quotes and teletext

	/** Colours of a rise and of a fall, by theme (1 is dark) and up/down colour setting (1 shows rises red). */
	public static final int[][] COLOR_UP = { { R.color.quotes_rise, R.color.quotes_fall }, { R.color.quotes_rise, R.color.quotes_fall } };
	public static final int[][] COLOR_DOWN = { { R.color.quotes_fall, R.color.quotes_rise }, { R.color.quotes_fall, R.color.quotes_rise } };
	/** The colour of no change, by theme. */
	public static final int[] COLOR_BLACK = { R.color.quotes_neutral, R.color.news_text_light };
	/** The chart's background, by theme. */
	public static final int[] COLOR_WHITE = { R.color.quotes_chart_background };
	/** The labels and values of the quote rows, by theme. */
	public static final int[] COLOR_QUOTE_ITEM = { R.color.quotes_item };
	/** The BID and ASK captions over the queues, by up/down colour setting. */
	public static final int[] COLOR_TELETEXT_BID_BG_TEXT = { R.color.quotes_rise, R.color.quotes_fall };
	public static final int[] COLOR_TELETEXT_ASK_BG_TEXT = { R.color.quotes_fall, R.color.quotes_rise };
	/** The background of a spread marker in a broker queue, by theme. */
	public static final int[] COLOR_TELETEXT_BROKER_QUEUE_TEXT_BG = { R.color.quotes_spread_marker };
	/** Price arrows, by up/down colour setting. */
	public static final int[] IMAGE_ARROW_UP = { R.drawable.quotes_rise, R.drawable.quotes_fall };
	public static final int[] IMAGE_ARROW_DOWN = { R.drawable.quotes_fall, R.drawable.quotes_rise };
	/** Watch-list change backgrounds, by up/down colour setting: light tints that the rise, fall and row texts read on. */
	public static final int[] IMAGE_WATCH_LIST_ARROW_UP = { R.drawable.watch_list_arrow_green, R.drawable.watch_list_arrow_red };
	public static final int[] IMAGE_WATCH_LIST_ARROW_DOWN = { R.drawable.watch_list_arrow_red, R.drawable.watch_list_arrow_green };

	// charts
	/** The string arrays that name the periods of each period type of PERIOD_TYPE. */
	public static final int[] PERIOD_TYPE_ARRAY = { R.array.chart_period_intraday, R.array.chart_period_minutes,
			R.array.chart_period_history };

	// news, IPO, live picks, Portfolio Anywhere
	/** News sources, by the tracking name: "aafn" (financial news), "aamm" (market commentary). */
	public static final String[] NEWS_SOURCE_IDS = { "AAFN", "AAMM" };

	/** The news page's background, by theme (theme 1 is dark). */
	public static final int[] THEME_BACKGROUND_COLORS = { R.color.news_background_light, R.color.news_background_dark };

	/** The calendar's day numbers (ARGB), by theme: days of the shown month, and of the months around it. */
	public static final int[] COLOR_CALENDAR_TEXT_VISIBLE = { 0xFF222222, 0xFFEEEEEE };
	public static final int[] COLOR_CALENDAR_TEXT_INVISIBLE = { 0xFFAAAAAA, 0xFF777777 };

	/** The calendar's day backgrounds, by theme: today, other days, the day tapped. */
	public static final int[] IMAGE_CALENDAR_TODAY_BG = { R.drawable.calendar_today_bg, R.drawable.calendar_today_bg };
	public static final int[] IMAGE_CALENDAR_DATE_BG = { R.drawable.calendar_date_bg, R.drawable.calendar_date_bg };
	public static final int[] IMAGE_CALENDAR_SELECTED_BG = { R.drawable.calendar_selected_bg, R.drawable.calendar_selected_bg };

	/** The IPO calendar's event types: offer start, offer end, price fixing, listing, offer, result. */
	public static final String[] IPO_CALENDAR_TYPT = { "start", "end", "fixed", "listing", "offer", "result" };

	/** Portfolio Anywhere position icons, by up/down colour: sell (short), buy (long). */
	public static final int[][] PORTFOLIO_ANYWHERE_BUY_SELL_ICON = { { R.drawable.pa_sell_red, R.drawable.pa_buy_green },
			{ R.drawable.pa_sell_green, R.drawable.pa_buy_red } };

	// trading
	/** Share quantities: whole numbers with thousands separators. */
	public static final DecimalFormat QTY_FORMAT = new DecimalFormat("#,##0");

	/** Amounts: thousands separators and two decimals. */
	public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("#,##0.00");

	/** The cash rows of the trading portfolio, in the order of their values. */
	public static final int[] CASH_INFO_LABELS = { R.string.enterprise_cash_account, R.string.enterprise_cash_ledger_balance,
			R.string.enterprise_cash_unsettled, R.string.enterprise_cash_available, R.string.enterprise_cash_trading_limit,
			R.string.enterprise_cash_hold, R.string.enterprise_cash_net };

	/** Exchanges other than HKEX whose stocks can be traded without a quote. */
	public static final String[] TRADING_MARKET_SYMBOL = { "SHA", "SZA", "US" };
}
