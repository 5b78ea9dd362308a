package com.valletro.android;

import com.valletro.sout.R;

/**
 * Constants of the app: language codes, chart tables and the resources chosen by theme.
 * Arrays "by theme" have one entry per theme (one theme, index 0).
 */
public class C {
	/** Language codes sent to the servers, by language index: English, Simplified and Traditional Chinese. */
	public static final String[] LANGUAGE = { "en", "sc", "tc" };

	/** The chart server's language codes, by language index. */
	public static final String[] CHART_LANGUAGE = { "0", "1", "2" };

	/** Ad zone ids. */
	public static final String[] OPENX_ID_CRAZY = { "1", "2", "3" };

	/** Chart periods, by period type (intraday, history) and period. */
	public static final int[][] PERIOD_TYPE = { { 1, 2, 3, 4, 5 }, { 6, 7, 8 } };

	/** The delayed chart period that stands for each real-time one in PERIOD_TYPE. */
	public static final int[][] PERIOD_TYPE_DELAY = { { 11, 12, 13, 14, 15 }, { 6, 7, 8 } };

	/** Default parameters of each main chart type ("p1;p2;..." or "null" for none). */
	public static final String[] MAIN_CHART_DEFAULT_PARA = { "10;20;50", "10;20;50", "20;2", "0.02;0.2", "null", "null" };

	/** Default parameters of each sub chart type ("p1;p2;..." or "null" for none). */
	public static final String[] SUB_CHART_DEFAULT_PARA = { "null", "14", "12;26;9", "14;3", "14", "12", "14", "10",
			"14", "null", "20", "10;6", "null", "null" };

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

	// charts

	// market lists

	// news, IPO, live picks, Portfolio Anywhere
	/** News sources, by the tracking name: "aafn" (financial news), "aamm" (market commentary). */
	public static final String[] NEWS_SOURCE_IDS = { "AAFN", "AAMM" };

	/** The news page's background, by theme (theme 1 is dark). */
	public static final int[] THEME_BACKGROUND_COLORS = { R.color.news_background_light, R.color.news_background_dark };

	/** Colours of rises and falls, by theme and up/down colour (1 swaps green and red). */
	public static final int[][] COLOR_UP = { { R.color.news_green, R.color.news_red }, { R.color.news_green, R.color.news_red } };
	public static final int[][] COLOR_DOWN = { { R.color.news_red, R.color.news_green }, { R.color.news_red, R.color.news_green } };

	/** The colour of unchanged values, by theme. */
	public static final int[] COLOR_BLACK = { R.color.news_text_dark, R.color.news_text_light };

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

	/** The change arrows behind a price change, by up/down colour. */
	public static final int[] IMAGE_WATCH_LIST_ARROW_UP = { R.drawable.watch_list_arrow_up_green, R.drawable.watch_list_arrow_up_red };
	public static final int[] IMAGE_WATCH_LIST_ARROW_DOWN = { R.drawable.watch_list_arrow_down_red, R.drawable.watch_list_arrow_down_green };

	// trading
}
