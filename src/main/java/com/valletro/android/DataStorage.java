/*
 * Persists the app's user login, general settings, chart preferences, broker info, data URLs, an
 * access token and an ad cookie in Android SharedPreferences. It spreads these over several named
 * preference files, each opened with mode 0 (private). Each setter opens an editor on one file,
 * writes one or more keys and calls commit, which writes synchronously before returning. Each
 * getter reads every key with a hard-coded fallback, so a key that was never written reads back as
 * that fallback. Lists and tables are flattened to delimited strings on write and split back on
 * read, so the writer and reader of each key must use the same delimiters. Setting, ChartSetting
 * and User objects carry the values between callers and these static methods, and the class itself
 * holds only constants.
 */
package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.valletro.android.model.ChartSetting;
import com.valletro.android.model.Setting;
import com.valletro.android.model.User;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Every method is static and re-opens its preference file by name on each call, so no instance or
 * initialisation order is needed and each write is visible to the next read of the same file.
 */
public class DataStorage {

	public static final String TAG = "DataStorage";

	/**
	 * Keys from here on live in the PREFS_NAME file unless a method opens another file. Renaming a
	 * key string orphans values written earlier, and the getter then falls back to its default.
	 */
	private static final String PREFS_USER_ID 						= "user_id";
	private static final String PREFS_PASSWORD 						= "password";
	private static final String PREFS_LAST_UPDATE_TIME 				= "last_update_time";
	private static final String PREFS_AUTOLOGIN 					= "auto_login";
	private static final String PREFS_VERSION_CODE 					= "apps_version_code";
	private static final String PREFS_T_AND_C_AGREEMENT				= "t_and_c_agreement";
	private static final String PREFS_AQUOTE_PREVIOUS_SEARCH		= "a_quote_previous_search";
	private static final String PREFS_USQUOTE_PREVIOUS_SEARCH		= "us_quote_previous_search";
	private static final String PREFS_BREAKING_NEWS 				= "alert_breaking_news";
	private static final String PREFS_DIVIDEND 						= "alert_dividend";
	private static final String PREFS_LISTING_DATE 					= "alert_listing_date";
	private static final String PREFS_ANNOUNCEMENT_DATE 			= "alert_announcement_date";
	private static final String PREFS_HKEX_SUSPENSION 				= "alert_hkex_suspension";
	private static final String PREFS_APPLICATION_START 			= "alert_application_start";
	/**
	 * These two keys are public, but only getSetting, setSpreadTable and setSpecialSpreadList use
	 * them here; their values are delimited strings, not single values.
	 */
	public static final String PREFS_SPREAD_TABLE 					= "spread_table";
	public static final String PREFS_SPECIAL_SPREAD 				= "special_spread";
	
	/**
	 * Used as a preference file name, not a key. setDataLinkUrls and getDataLinkUrls store each
	 * URL entry under its own key in this separate file.
	 */
	private static final String PREFS_DATA_LINK_URLS 				= "data_link_urls";
	
	public static final String DATABASE 							= "MWinner";

	/**
	 * Main settings file, shared by the user fields and every Setting field.
	 */
	public static final String PREFS_NAME 							= "MWinner";
	/**
	 * Names of the separate preference files. Keys in different files cannot clash, so the token,
	 * expiry and cookie keys below live only in their own files.
	 */
	public static final String PREFS_FACEBOOK_NAME 					= "f";
	public static final String PREFS_AD_NAME 						= "ad";
	public static final String PREFS_CHART_NAME 					= "chart";
	public static final String PREFS_BROKER_INFO_NAME 				= "broker_info";

	/**
	 * Keys read and written only in the PREFS_FACEBOOK_NAME file.
	 */
	public static final String PREFS_ACCESS_TOKEN 					= "access_token";
	public static final String PREFS_ACCESS_EXPIRES 				= "access_expires";
	public static final String PREFS_AD_COOKIE 						= "cookie";
	
	public static final String PREFS_FINANCIAL_ARTICLE_SCALE 		= "financial_article_scale";
	public static final String PREFS_NEWS_FONT_SIZE 				= "news_font_size";
	public static final String PREFS_STATIC_DATA_UPDATE_TIME 		= "static_data_update_time";
	public static final String PREFS_SHOW_BROKER_NAME 				= "show_broker_name";
	public static final String PREFS_SHOW_BROKER_INTERCHANGE_TIP 	= "show_broker_interchange_tip";
	public static final String PREFS_SHOW_BROKER_SCROLL_TIP 		= "show_broker_scroll_tip";
	public static final String PREFS_MY_PORTFOLIO_MENU_TIP_COUNT 	= "my_portfolio_menu_tip_count";
	public static final String PREFS_POWER_SAVING_MODE				= "power_saving_mode";
	
	public static final String PREFS_DATA_LINK_VERSION 				= "data_link_version";
	public static final String PREFS_DATA_STORAGE_VERSION 			= "data_storage_version";
	public static final String PREFS_LANGUAGE 						= "language";
	public static final String PREFS_THEME 							= "theme";
	public static final String PREFS_DATA_UPDATE_MODE 				= "data_update_mode";
	public static final String PREFS_UP_DOWN_COLOR 					= "up_down_color";
	public static final String PREFS_INDICES_AUTO_FLIP 				= "indices_auto_flip";
	public static final String PREFS_HOME_TAB 						= "home_tab";
	public static final String PREFS_TELETEXT_TAB 					= "teletext_tab";
	public static final String PREFS_ETF_POSITION 					= "etf_position";
	public static final String PREFS_INDUSTRY_CONSTITUENTS_POSITION = "industry_constituents_position";
	public static final String PREFS_INDEX_CONSTITUENTS_POSITION 	= "index_constituents_position";
	public static final String PREFS_INDUSTRY_TOP_TEN_POSITION 		= "industry_top_ten_position";
	public static final String PREFS_LIVE_PICK_RATING 				= "live_pick_rating";
	public static final String PREFS_LIVE_BULL_MODEL 				= "live_pick_bull_model";
	public static final String PREFS_LIVE_BEAR_MODEL 				= "live_pick_bear_model";
	public static final String PREFS_MY_PORTFOLIO_NAME 				= "my_portfolio_name";
	public static final String PREFS_MY_PORTFOLIO 					= "my_portfolio";
	public static final String PREFS_LATEST_SEARCH 					= "latest_search";
	public static final String PREFS_LATEST_DUAL_QUOTE 				= "latest_dual_quote";

	/**
	 * Chart keys live in the PREFS_CHART_NAME file. The four chart-type keys double as prefixes:
	 * setChartParaSetting appends a row index, e.g. "main_chart_type" + 0 gives
	 * "main_chart_type0". Parameter rows therefore sit beside the int type value under distinct
	 * keys and do not overwrite it.
	 */
	public static final String PREFS_LANDSCAPE_TYPE 				= "landscape_type";
	public static final String PREFS_PORTRAIT_TYPE 					= "portrait_type";
	public static final String PREFS_LANDSCAPE_PERIOD_TYPE 			= "landscape_period_type";
	public static final String PREFS_PORTRAIT_PERIOD_TYPE 			= "portrait_period_type";
	public static final String PREFS_LANDSCAPE_VOLUME 				= "landscape_volume";
	public static final String PREFS_MAIN_CHART_TYPE 				= "main_chart_type";
	public static final String PREFS_SUB_CHART1_TYPE 				= "sub_chart1_type";
	public static final String PREFS_SUB_CHART2_TYPE 				= "sub_chart2_type";
	public static final String PREFS_SUB_CHART3_TYPE 				= "sub_chart3_type";
	public static final String PREFS_CHART_PARAMS 					= "chart_params";

	public static final String PREFS_CHART_STOCK_ID 				= "stock_id";
	public static final String PREFS_SELECT_INDEX 					= "select_index";

	/**
	 * The same chart keys with a _us suffix form an independent group, so values stored here never
	 * affect the unsuffixed group.
	 */
	public static final String PREFS_LANDSCAPE_TYPE_US 				= "landscape_type_us";
	public static final String PREFS_PORTRAIT_TYPE_US 				= "portrait_type_us";
	public static final String PREFS_LANDSCAPE_PERIOD_TYPE_US 		= "landscape_period_type_us";
	public static final String PREFS_PORTRAIT_PERIOD_TYPE_US 		= "portrait_period_type_us";
	public static final String PREFS_LANDSCAPE_VOLUME_US 			= "landscape_volume_us";
	public static final String PREFS_MAIN_CHART_TYPE_US 			= "main_chart_type_us";
	public static final String PREFS_SUB_CHART1_TYPE_US 			= "sub_chart1_type_us";
	public static final String PREFS_SUB_CHART2_TYPE_US 			= "sub_chart2_type_us";
	public static final String PREFS_SUB_CHART3_TYPE_US 			= "sub_chart3_type_us";
	public static final String PREFS_CHART_PARAMS_US 				= "chart_params_us";
	public static final String PREFS_CHART_STOCK_US 				= "stock_id_us";
	
	/**
	 * The _sh group mirrors the other two. PREFS_CHART_STOCK_SZ is the only _sz key and holds just
	 * a stock id.
	 */
	public static final String PREFS_LANDSCAPE_TYPE_SH 				= "landscape_type_sh";
	public static final String PREFS_PORTRAIT_TYPE_SH 				= "portrait_type_sh";
	public static final String PREFS_LANDSCAPE_PERIOD_TYPE_SH 		= "landscape_period_type_sh";
	public static final String PREFS_PORTRAIT_PERIOD_TYPE_SH 		= "portrait_period_type_sh";
	public static final String PREFS_LANDSCAPE_VOLUME_SH 			= "landscape_volume_sh";
	public static final String PREFS_MAIN_CHART_TYPE_SH 			= "main_chart_type_sh";
	public static final String PREFS_SUB_CHART1_TYPE_SH 			= "sub_chart1_type_sh";
	public static final String PREFS_SUB_CHART2_TYPE_SH 			= "sub_chart2_type_sh";
	public static final String PREFS_SUB_CHART3_TYPE_SH 			= "sub_chart3_type_sh";
	public static final String PREFS_CHART_PARAMS_SH 				= "chart_params_sh";
	public static final String PREFS_CHART_STOCK_SH 				= "stock_id_sh";
	public static final String PREFS_CHART_STOCK_SZ 				= "stock_id_sz";

	/**
	 * Writes all three user fields in one editor and commits once, so the id, password and
	 * auto-login flag are stored together.
	 */
	public static void setUser(Context context, User user) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putString(PREFS_USER_ID, user.getUserId());
		editor.putString(PREFS_PASSWORD, user.getPassword());
		editor.putBoolean(PREFS_AUTOLOGIN, user.isAutoLogin());
		editor.commit();
	}

	/**
	 * Always returns a new User. When nothing is stored, the id and password are empty strings
	 * rather than null, and auto-login is false.
	 */
	public static User getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
		User user = new User();
		user.setUserId(sp.getString(PREFS_USER_ID, ""));
		user.setPassword(sp.getString(PREFS_PASSWORD, ""));
		user.setAutoLogin(sp.getBoolean(PREFS_AUTOLOGIN, false));
		return user;
	}

	/**
	 * Store broker info entries
	 * 
	 * @param context
	 * @param map
	 */
	public static void setBrokerInfo(Context context, HashMap<String, String> map) {
		// Entries are added or overwritten key by key. Keys absent from map are left as they were,
		// so this merges into earlier broker info instead of replacing it.
		Editor editor = context.getSharedPreferences(PREFS_BROKER_INFO_NAME, 0).edit();

		for (String key : map.keySet()) {
			editor.putString(key, map.get(key));
		}
		editor.commit();
	}

	/**
	 * Get broker info entries
	 * 
	 * @param context
	 * @return hashmap of stored broker info
	 */
	public static HashMap<String, String> getBrokerInfo(Context context) {
		// getAll returns every entry in the broker file. Within this class, setBrokerInfo is the
		// only writer of that file and uses putString alone, so the values read back are strings.
		return (HashMap<String, String>) context.getSharedPreferences(PREFS_BROKER_INFO_NAME, 0).getAll();
	}
	
	public static void setDataLinkUrls(Context context, Hashtable<String, String> urls) {
		// Like setBrokerInfo, this merges: URLs stored earlier under keys not in urls stay in the
		// file.
		Editor editor = context.getSharedPreferences(PREFS_DATA_LINK_URLS, 0).edit();
		
		for (String key : urls.keySet()) {
			editor.putString(key, urls.get(key));
		}
		editor.commit();
	}
	
	public static Hashtable<String, String> getDataLinkUrls (Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_DATA_LINK_URLS, 0);
		Hashtable<String, String> urls = new Hashtable<String, String>();
		// Copies each entry into a Hashtable, which rejects null keys and values. The stored
		// values came from a Hashtable in setDataLinkUrls, so none of them is null. An empty file
		// yields an empty Hashtable.
		HashMap<String, String> map = (HashMap<String, String>) sp.getAll();
		for (String key : map.keySet()) {
			urls.put(key, map.get(key));
		}
		return urls;
	}

	public static String getFacebookAccessToken(Context context) {
		// Returns null when no token has been stored, unlike the empty-string fallbacks used for
		// the user fields and the ad cookie.
		return context.getSharedPreferences(PREFS_FACEBOOK_NAME, 0).getString(PREFS_ACCESS_TOKEN, null);
	}

	public static long getFacebookAccessExpires(Context context) {
		// Returns 0 when no expiry has been stored.
		return context.getSharedPreferences(PREFS_FACEBOOK_NAME, 0).getLong(PREFS_ACCESS_EXPIRES, 0);
	}

	/**
	 * The token and the expiry are committed separately. A caller updating both makes two writes,
	 * and a read between them sees the new token with the old expiry.
	 */
	public static void setFacebookAccessToken(Context context, String token) {
		Editor editor = context.getSharedPreferences(PREFS_FACEBOOK_NAME, 0).edit();
		editor.putString(PREFS_ACCESS_TOKEN, token);
		editor.commit();
	}

	public static void setFacebookAccessExpires(Context context, long expires) {
		Editor editor = context.getSharedPreferences(PREFS_FACEBOOK_NAME, 0).edit();
		editor.putLong(PREFS_ACCESS_EXPIRES, expires);
		editor.commit();
	}

	/**
	 * Builds a new Setting from the main file in one pass. Each getter's second argument is what a
	 * fresh install sees. For a value to round-trip, the matching setter below must write the same
	 * key with the same type.
	 */
	public static Setting getSetting(Context context) {
		Setting setting = new Setting();
		// The language fallback comes from Util at read time, not from storage, so it applies only
		// until setLanguage stores a value.
		int defaultlanguage = Util.getDefaultLanguageId();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
		// A key that was never written reads back as -1 here, and likewise for theme, up/down
		// colour, indices auto-flip and article scale. getIndicesAutoFlip repeats the -1 for its
		// key, so the two must stay in step.
		setting.setDataLinkVersion(sp.getInt(PREFS_DATA_LINK_VERSION, -1));
		setting.setDataStorageVersion(sp.getInt(PREFS_DATA_STORAGE_VERSION, -1));
		setting.setLanguage(sp.getInt(PREFS_LANGUAGE, defaultlanguage));
		setting.setTheme(sp.getInt(PREFS_THEME, -1));
		setting.setUpDownColor(sp.getInt(PREFS_UP_DOWN_COLOR, -1));
		setting.setDataUpdateMode(sp.getInt(PREFS_DATA_UPDATE_MODE, 1));
		setting.setIndicesAutoFlip(sp.getInt(PREFS_INDICES_AUTO_FLIP, -1));
		setting.setHomeSelectedTab(sp.getInt(PREFS_HOME_TAB, 0));
		setting.setTeletextSelectedTab(sp.getInt(PREFS_TELETEXT_TAB, 0));
		setting.setNewsFontSize(sp.getInt(PREFS_NEWS_FONT_SIZE, 3));
		setting.setFinancialArticleScale(sp.getInt(PREFS_FINANCIAL_ARTICLE_SCALE, -1));
		setting.setLatestDualQuote(sp.getInt(PREFS_LATEST_DUAL_QUOTE, 388));
		setting.setStaticDataUpdateTime(sp.getLong(PREFS_STATIC_DATA_UPDATE_TIME, 0));
		setting.setShowBrokerName(sp.getBoolean(PREFS_SHOW_BROKER_NAME, true));
		setting.setShowBrokerInterchangeTip(sp.getBoolean(PREFS_SHOW_BROKER_INTERCHANGE_TIP, true));
		setting.setShowBrokerScrollTip(sp.getBoolean(PREFS_SHOW_BROKER_SCROLL_TIP, true));
		setting.setMyPortfolioMenuTipCount(sp.getInt(PREFS_MY_PORTFOLIO_MENU_TIP_COUNT, 0));
		setting.setSelectedEtfPosition(sp.getInt(PREFS_ETF_POSITION, 0));
		setting.setSelectedIndustryConstituentsPosition(sp.getInt(PREFS_INDUSTRY_CONSTITUENTS_POSITION, 0));
		setting.setSelectedIndexConstituentsPosition(sp.getInt(PREFS_INDEX_CONSTITUENTS_POSITION, 0));
		setting.setSelectedIndustryTopTenPosition(sp.getInt(PREFS_INDUSTRY_TOP_TEN_POSITION, 0));
		setting.setLivePickRating(sp.getInt(PREFS_LIVE_PICK_RATING, 5));
		setting.setLivePickBullModel(sp.getInt(PREFS_LIVE_BULL_MODEL, 5));
		setting.setLivePickBearModel(sp.getInt(PREFS_LIVE_BEAR_MODEL, 5));
		setting.setPowerSavingMode(sp.getBoolean(PREFS_POWER_SAVING_MODE, false));
		// The portfolio name falls back to null, not an empty string, so callers see null until
		// setMyPortfolioName stores a value.
		setting.setMyPortfolioName(sp.getString(PREFS_MY_PORTFOLIO_NAME, null));
		setting.setUSQuotePreviousSearch(sp.getString(PREFS_USQUOTE_PREVIOUS_SEARCH, "IBM"));
		// Read into setAQuoteLastSearch. It is written back by setAQuotePreviousSearch, which
		// takes the value from getAQuoteLastSearch under this same key.
		setting.setAQuoteLastSearch(sp.getString(PREFS_AQUOTE_PREVIOUS_SEARCH, "600000.SH"));
		setting.setTCAgreement(sp.getBoolean(PREFS_T_AND_C_AGREEMENT, false));
		setting.setVersionCode(sp.getInt(PREFS_VERSION_CODE, 12));
		setting.setLastUpdateTime(sp.getLong(PREFS_LAST_UPDATE_TIME, 0));

		// Latest Search
		String testStr = sp.getString(PREFS_LATEST_SEARCH, "");
		// Stored form is integers joined by ";", e.g. "12;345" becomes [12, 345]. An empty stored
		// value splits into one empty token, which the equals check skips, so the list comes back
		// empty.
		String[] tokens = testStr.split(";");
		ArrayList<Integer> latestSearch = new ArrayList<Integer>();
		for (int i = 0; i < tokens.length; i++) {
			if (!tokens[i].equals("")) {
				// A token that is not an integer throws NumberFormatException out of getSetting.
				// Only integer lists, as setLatestSearch writes them, belong under this key.
				latestSearch.add(Integer.parseInt(tokens[i]));
			}
		}
		setting.setLatestSearch(latestSearch);

		// My Portfolio
		ArrayList<Integer> myPortfolio = new ArrayList<Integer>();
		// Uses the same format and empty-string handling as the latest-search list. setMyPortfolio
		// writes this key.
		tokens = sp.getString(PREFS_MY_PORTFOLIO, "").split(";");
		for (int i = 0; i < tokens.length; i++) {
			if (!tokens[i].equals("")) {
				myPortfolio.add(Integer.parseInt(tokens[i]));
			}
		}
		setting.setMyPortfolio(myPortfolio);

		// Spread Table
		String spreadTable = sp.getString(PREFS_SPREAD_TABLE, null);
		HashMap<String, String> spreadMap = new HashMap<String, String>();
		if (!(spreadTable == null || spreadTable.equals(""))) {
			IStringTokenizer itemTokenizer = UtilitiesFactory.createTokenizer(spreadTable, "|");
			while (itemTokenizer.hasMoreTokens()) {
				String item = itemTokenizer.nextToken();
				IStringTokenizer elemTokenizer = UtilitiesFactory.createTokenizer(item, ";");
				// Only the first two ";"-separated parts of each item are read, and anything after
				// the second is ignored.
				String price = elemTokenizer.nextToken();
				String spread = elemTokenizer.nextToken();
				spreadMap.put(price, spread);
			}
		}
		setting.setSpreadMap(spreadMap);

		// Special Spread
		String specialSpread = sp.getString(PREFS_SPECIAL_SPREAD, null);
		List<String> specialSpreadList = new ArrayList<String>();
		if (!(specialSpread == null || specialSpread.equals(""))) {
			IStringTokenizer itemTokenizer = UtilitiesFactory.createTokenizer(specialSpread, ";");
			while (itemTokenizer.hasMoreTokens()) {
				String item = itemTokenizer.nextToken();
				specialSpreadList.add(item);
			}
		}
		setting.setSpecialSpreadList(specialSpreadList);
		
		// The device id comes from Util on every call and is never stored in preferences.
		setting.setDevice(Util.getDeviceId());

		return setting;
	}
	
	/**
	 * Reads the auto-flip value on its own without building a full Setting. Its -1 fallback
	 * matches getSetting.
	 */
	public static int getIndicesAutoFlip(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
		return sp.getInt(PREFS_INDICES_AUTO_FLIP, -1);
	}

	/**
	 * Rebuilds and overwrites the whole table string from the map. This is the inverse of the
	 * parse in getSetting, and only the spread map of setting is used.
	 */
	public static void setSpreadTable(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		StringBuffer spreadTable = new StringBuffer();
		HashMap<String, String> spreadMap = setting.getSpreadMap();
		// index counts the pairs written so far, so a "|" goes between pairs but not after the
		// last: {a=x, b=y} gives "a;x|b;y". Pair order follows HashMap iteration, which is
		// unspecified, but the reader rebuilds a map, so order does not matter.
		int index = 0;
		for (String key : spreadMap.keySet()) {
			// Keys and values must not contain ";" or "|", or getSetting would split them
			// differently from how they were written.
			spreadTable.append(key);
			spreadTable.append(";");
			spreadTable.append(spreadMap.get(key));
			index++;
			if (index != spreadMap.size()) {
				spreadTable.append("|");
			}
		}
		// An empty map stores "", which getSetting reads back as an empty map.
		editor.putString(PREFS_SPREAD_TABLE, spreadTable.toString());
		editor.commit();
	}

	/**
	 * Each item is followed by ";", including the last, so ["p","q"] gives "p;q;". An empty list
	 * stores "", which reads back as an empty list. Items must not contain ";".
	 */
	public static void setSpecialSpreadList(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		StringBuffer specialSpread = new StringBuffer();
		List<String> specialSpreadList = setting.getSpecialSpreadList();
		for (String item : specialSpreadList) {
			specialSpread.append(item);
			specialSpread.append(";");
		}
		editor.putString(PREFS_SPECIAL_SPREAD, specialSpread.toString());
		editor.commit();
	}

	/**
	 * Joins ids with ";" and no trailing separator, e.g. [12, 345] gives "12;345", the format
	 * getSetting splits back. An empty list stores "", which reads back as an empty list.
	 */
	public static void setLatestSearch(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		StringBuffer latestSearch = new StringBuffer();
		ArrayList<Integer> searchList = setting.getLatestSearch();
		for (int i = 0; i < searchList.size(); i++) {
			latestSearch.append(searchList.get(i));
			if (i + 1 != searchList.size()) {
				latestSearch.append(";");
			}
		}
		editor.putString(PREFS_LATEST_SEARCH, latestSearch.toString());
		editor.commit();
	}

	/**
	 * Uses the same encoding as setLatestSearch, written under the portfolio key and read by the
	 * portfolio loop in getSetting.
	 */
	public static void setMyPortfolio(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		StringBuffer myPortfolio = new StringBuffer();
		ArrayList<Integer> portfolioList = setting.getMyPortfolio();
		for (int i = 0; i < portfolioList.size(); i++) {
			myPortfolio.append(portfolioList.get(i));
			if (i + 1 != portfolioList.size()) {
				myPortfolio.append(";");
			}
		}
		editor.putString(PREFS_MY_PORTFOLIO, myPortfolio.toString());
		editor.commit();
	}

	/**
	 * Like each single-key setter below, this opens the main file, writes one field of setting and
	 * commits. Every other field of setting is ignored.
	 */
	public static void setMyPortfolioName(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putString(PREFS_MY_PORTFOLIO_NAME, setting.getMyPortfolioName());
		editor.commit();
	}

	/**
	 * Stored as an int. getSetting reads 0 until a count has been written here.
	 */
	public static void setMyPortfolioMenuTipCount(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_MY_PORTFOLIO_MENU_TIP_COUNT, setting.getMyPortfolioMenuTipCount());
		editor.commit();
	}

	/**
	 * Stored as a long to match the getLong read in getSetting, whose fallback is 0. Writing it
	 * with putInt instead would not match that getLong read.
	 */
	public static void setStaticDataUpdateTime(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putLong(PREFS_STATIC_DATA_UPDATE_TIME, setting.getStaticDataUpdateTime());
		editor.commit();
	}

	/**
	 * The three broker flags read back as true until one of these setters stores false.
	 */
	public static void setShowBrokerName(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putBoolean(PREFS_SHOW_BROKER_NAME, setting.isShowBrokerName());
		editor.commit();
	}

	public static void setShowBrokerInterchangeTip(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putBoolean(PREFS_SHOW_BROKER_INTERCHANGE_TIP, setting.isShowBrokerInterchangeTip());
		editor.commit();
	}

	public static void setShowBrokerScrollTip(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putBoolean(PREFS_SHOW_BROKER_SCROLL_TIP, setting.isShowBrokerScrollTip());
		editor.commit();
	}
	
	/**
	 * Power saving reads back as false until stored.
	 */
	public static void setPowerSavingMode(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putBoolean(PREFS_POWER_SAVING_MODE, setting.isPowerSavingMode());
		editor.commit();
	}

	/**
	 * The font size reads back as 3 until written here.
	 */
	public static void setNewsFontSize(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_NEWS_FONT_SIZE, setting.getNewsFontSize());
		editor.commit();
	}

	public static void setFinancialArticleScale(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_FINANCIAL_ARTICLE_SCALE, setting.getFinancialArticleScale());
		editor.commit();
	}

	/**
	 * Stored as an int and read back by getSetting with its own fallback when absent.
	 */
	public static void setLatestDualQuote(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_LATEST_DUAL_QUOTE, setting.getLatestDualQuote());
		editor.commit();
	}

	/**
	 * This is the writer for PREFS_DATA_LINK_VERSION, which getSetting reads back with fallback
	 * -1.
	 */
	public static void setDataUrlVersion(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_DATA_LINK_VERSION, setting.getDataLinkVersion());
		editor.commit();
	}

	/**
	 * getSetting returns -1 for the storage version until this has run once.
	 */
	public static void setDataStorageVersion(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_DATA_STORAGE_VERSION, setting.getDataStorageVersion());
		editor.commit();
	}

	/**
	 * Once this has run, the stored language replaces the Util default in getSetting.
	 */
	public static void setLanguage(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_LANGUAGE, setting.getLanguage());
		editor.commit();
	}

	public static void setTheme(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_THEME, setting.getTheme());
		editor.commit();
	}

	public static void setUpDownColor(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_UP_DOWN_COLOR, setting.getUpDownColor());
		editor.commit();
	}

	/**
	 * The update mode reads back as 1 until written here.
	 */
	public static void setDataUpdateMode(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_DATA_UPDATE_MODE, setting.getDataUpdateMode());
		editor.commit();
	}
	
	/**
	 * This is the writer for the value that both getIndicesAutoFlip and getSetting read.
	 */
	public static void setIndicesAutoFlip(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_INDICES_AUTO_FLIP, setting.getIndicesAutoFlip());
		editor.commit();
	}

	/**
	 * The tab indices are stored as given, with no range check against the number of tabs. Both
	 * read back as 0 when absent.
	 */
	public static void setHomeSelectedTab(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_HOME_TAB, setting.getHomeSelectedTab());
		editor.commit();
	}

	public static void setTeletextSelectedTab(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_TELETEXT_TAB, setting.getTeletextSelectedTab());
		editor.commit();
	}

	/**
	 * The position setters store selection indices as given, with no range check here. Each reads
	 * back as 0 when never written.
	 */
	public static void setEtfPosition(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_ETF_POSITION, setting.getSelectedEtfPosition());
		editor.commit();
	}

	public static void setIndustryConstituentsPosition(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_INDUSTRY_CONSTITUENTS_POSITION, setting.getSelectedIndustryConstituentsPosition());
		editor.commit();
	}

	public static void setIndexConstituentsPosition(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_INDEX_CONSTITUENTS_POSITION, setting.getSelectedIndexConstituentsPosition());
		editor.commit();
	}

	public static void setIndustryTopTenPosition(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_INDUSTRY_TOP_TEN_POSITION, setting.getSelectedIndustryTopTenPosition());
		editor.commit();
	}

	/**
	 * The three live-pick values each read back as 5 until their setter runs.
	 */
	public static void setLivePickRating(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_LIVE_PICK_RATING, setting.getLivePickRating());
		editor.commit();
	}

	public static void setLivePickBullModel(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_LIVE_BULL_MODEL, setting.getLivePickBullModel());
		editor.commit();
	}

	public static void setLivePickBearModel(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_LIVE_BEAR_MODEL, setting.getLivePickBearModel());
		editor.commit();
	}
	
	/**
	 * The cookie goes to the separate PREFS_AD_NAME file, so writes to the main file never touch
	 * it.
	 */
	public static void setAdCookie(Context context, String cookie) {
		Editor editor = context.getSharedPreferences(PREFS_AD_NAME, 0).edit();
		editor.putString(PREFS_AD_COOKIE, cookie);
		editor.commit();
	}
	
	/**
	 * Returns "" rather than null when no cookie was stored.
	 */
	public static String getAdCookie(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_AD_NAME, 0);
		return sp.getString(PREFS_AD_COOKIE, "");
	}

	/**
	 * Writes every chart field for the base, _us and _sh groups, plus the _sz stock id, into one
	 * editor. It then adds the parameter rows and commits once, so the whole chart state is stored
	 * together.
	 */
	public static void setChartSetting(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE, chartSetting.getPortraitSelectedPeriodType());
		editor.putInt(PREFS_PORTRAIT_TYPE, chartSetting.getPortraitSelectedType());
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE, chartSetting.getLandscapeSelectedPeriodType());
		editor.putInt(PREFS_LANDSCAPE_TYPE, chartSetting.getLandscapeSelectedType());
		editor.putBoolean(PREFS_LANDSCAPE_VOLUME, chartSetting.isLandscapeVolume());
		editor.putString(PREFS_CHART_STOCK_ID, chartSetting.getSelectedStockId());
		editor.putInt(PREFS_SELECT_INDEX, chartSetting.getSelectedIndex());
		editor.putInt(PREFS_MAIN_CHART_TYPE, chartSetting.getMainChartSelectedType());
		editor.putInt(PREFS_SUB_CHART1_TYPE, chartSetting.getSubChart1SelectedType());
		editor.putInt(PREFS_SUB_CHART2_TYPE, chartSetting.getSubChart2SelectedType());
		editor.putInt(PREFS_SUB_CHART3_TYPE, chartSetting.getSubChart3SelectedType());
		
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE_US, chartSetting.getPortraitSelectedPeriodTypeUs());
		editor.putInt(PREFS_PORTRAIT_TYPE_US, chartSetting.getPortraitSelectedTypeUs());
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE_US, chartSetting.getLandscapeSelectedPeriodTypeUs());
		editor.putInt(PREFS_LANDSCAPE_TYPE_US, chartSetting.getLandscapeSelectedTypeUs());
		editor.putBoolean(PREFS_LANDSCAPE_VOLUME_US, chartSetting.isLandscapeVolumeUs());
		editor.putString(PREFS_CHART_STOCK_US, chartSetting.getSelectedStockUs());
		editor.putInt(PREFS_MAIN_CHART_TYPE_US, chartSetting.getMainChartSelectedTypeUs());
		editor.putInt(PREFS_SUB_CHART1_TYPE_US, chartSetting.getSubChart1SelectedTypeUs());
		editor.putInt(PREFS_SUB_CHART2_TYPE_US, chartSetting.getSubChart2SelectedTypeUs());
		editor.putInt(PREFS_SUB_CHART3_TYPE_US, chartSetting.getSubChart3SelectedTypeUs());
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE_SH, chartSetting.getPortraitSelectedPeriodTypeSh());
		editor.putInt(PREFS_PORTRAIT_TYPE_SH, chartSetting.getPortraitSelectedTypeSh());
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE_SH, chartSetting.getLandscapeSelectedPeriodTypeSh());
		editor.putInt(PREFS_LANDSCAPE_TYPE_SH, chartSetting.getLandscapeSelectedTypeSh());
		editor.putBoolean(PREFS_LANDSCAPE_VOLUME_SH, chartSetting.isLandscapeVolumeSh());
		editor.putString(PREFS_CHART_STOCK_SH, chartSetting.getSelectedStockSh());
		editor.putInt(PREFS_MAIN_CHART_TYPE_SH, chartSetting.getMainChartSelectedTypeSh());
		editor.putInt(PREFS_SUB_CHART1_TYPE_SH, chartSetting.getSubChart1SelectedTypeSh());
		editor.putInt(PREFS_SUB_CHART2_TYPE_SH, chartSetting.getSubChart2SelectedTypeSh());
		editor.putInt(PREFS_SUB_CHART3_TYPE_SH, chartSetting.getSubChart3SelectedTypeSh());
		editor.putString(PREFS_CHART_STOCK_SZ, chartSetting.getSelectedStockSz());

		// The parameter rows go into the same editor before commit. Each call writes one key per
		// row, e.g. "sub_chart1_type0", "sub_chart1_type1" and so on, for as many rows as the
		// array has.
		setChartParaSetting(chartSetting.getMainChartPara(), editor, PREFS_MAIN_CHART_TYPE);
		setChartParaSetting(chartSetting.getSubChart1Para(), editor, PREFS_SUB_CHART1_TYPE);
		setChartParaSetting(chartSetting.getSubChart2Para(), editor, PREFS_SUB_CHART2_TYPE);
		setChartParaSetting(chartSetting.getSubChart3Para(), editor, PREFS_SUB_CHART3_TYPE);
		setChartParaSetting(chartSetting.getMainChartParaUs(), editor, PREFS_MAIN_CHART_TYPE_US);
		setChartParaSetting(chartSetting.getSubChart1ParaUs(), editor, PREFS_SUB_CHART1_TYPE_US);
		setChartParaSetting(chartSetting.getSubChart2ParaUs(), editor, PREFS_SUB_CHART2_TYPE_US);
		setChartParaSetting(chartSetting.getSubChart3ParaUs(), editor, PREFS_SUB_CHART3_TYPE_US);
		setChartParaSetting(chartSetting.getMainChartParaSh(), editor, PREFS_MAIN_CHART_TYPE_SH);
		setChartParaSetting(chartSetting.getSubChart1ParaSh(), editor, PREFS_SUB_CHART1_TYPE_SH);
		setChartParaSetting(chartSetting.getSubChart2ParaSh(), editor, PREFS_SUB_CHART2_TYPE_SH);
		setChartParaSetting(chartSetting.getSubChart3ParaSh(), editor, PREFS_SUB_CHART3_TYPE_SH);

		editor.commit();
	}

	/**
	 * Encodes each row of chartPara under the key type + i without committing; the caller commits.
	 * chartPara itself must not be null, because its length is read, but individual rows may be
	 * null.
	 */
	private static void setChartParaSetting(String[][] chartPara, Editor editor, String type) {
		for (int i = 0; i < chartPara.length; i++) {
			// A null or empty row is stored as the text "null", which getChartSetting turns back
			// into a null row, so an empty row comes back as null rather than empty.
			if (chartPara[i] == null || chartPara[i].length == 0) {
				editor.putString(type + i, "null");
			} else {
				String value = "";
				for (int j = 0; j < chartPara[i].length; j++) {
					// String concatenation turns a null element into the text "null", which reads
					// back as that string rather than null.
					value += chartPara[i][j];
					// There is no ";" after the last element, so {"5","10","20"} gives "5;10;20".
					// Empty elements at the end are lost on read, because split drops trailing
					// empty strings: {"5",""} is stored as "5;" and read as {"5"}.
					if (j < chartPara[i].length - 1) {
						value += ";";
					}
				}
				editor.putString(type + i, value);
			}
		}
	}

	/**
	 * Rebuilds a ChartSetting from the chart file. Fallbacks apply per key, so a partly written
	 * file yields a mix of stored and default values.
	 */
	public static ChartSetting getChartSetting(Context context) {
		ChartSetting chartSetting = new ChartSetting();
		SharedPreferences sp = context.getSharedPreferences(PREFS_CHART_NAME, 0);
		chartSetting.setPortraitSelectedPeriodType(sp.getInt(PREFS_PORTRAIT_PERIOD_TYPE, 0));
		chartSetting.setPortraitSelectedType(sp.getInt(PREFS_PORTRAIT_TYPE, 2));
		chartSetting.setLandscapeSelectedPeriodType(sp.getInt(PREFS_LANDSCAPE_PERIOD_TYPE, 0));
		chartSetting.setLandscapeSelectedType(sp.getInt(PREFS_LANDSCAPE_TYPE, 2));
		chartSetting.setLandscapeVolume(sp.getBoolean(PREFS_LANDSCAPE_VOLUME, true));
		// Each group has its own default stock id, returned until setChartSetting or the matching
		// setChartStock method stores one.
		chartSetting.setSelectedStockId(sp.getString(PREFS_CHART_STOCK_ID, "HSI.HK"));
		chartSetting.setSelectedIndex(sp.getInt(PREFS_SELECT_INDEX, 0));
		chartSetting.setMainChartSelectedType(sp.getInt(PREFS_MAIN_CHART_TYPE, 1));
		chartSetting.setSubChart1SelectedType(sp.getInt(PREFS_SUB_CHART1_TYPE, 1));
		chartSetting.setSubChart2SelectedType(sp.getInt(PREFS_SUB_CHART2_TYPE, 2));
		chartSetting.setSubChart3SelectedType(sp.getInt(PREFS_SUB_CHART3_TYPE, 3));

		chartSetting.setPortraitSelectedPeriodTypeUs(sp.getInt(PREFS_PORTRAIT_PERIOD_TYPE_US, 0));
		chartSetting.setPortraitSelectedTypeUs(sp.getInt(PREFS_PORTRAIT_TYPE_US, 2));
		chartSetting.setLandscapeSelectedPeriodTypeUs(sp.getInt(PREFS_LANDSCAPE_PERIOD_TYPE_US, 0));
		chartSetting.setLandscapeSelectedTypeUs(sp.getInt(PREFS_LANDSCAPE_TYPE_US, 2));
		chartSetting.setLandscapeVolumeUs(sp.getBoolean(PREFS_LANDSCAPE_VOLUME_US, true));
		chartSetting.setSelectedStockUs(sp.getString(PREFS_CHART_STOCK_US, "IBM.US"));
		chartSetting.setMainChartSelectedTypeUs(sp.getInt(PREFS_MAIN_CHART_TYPE_US, 1));
		chartSetting.setSubChart1SelectedTypeUs(sp.getInt(PREFS_SUB_CHART1_TYPE_US, 1));
		chartSetting.setSubChart2SelectedTypeUs(sp.getInt(PREFS_SUB_CHART2_TYPE_US, 2));
		chartSetting.setSubChart3SelectedTypeUs(sp.getInt(PREFS_SUB_CHART3_TYPE_US, 3));
		chartSetting.setPortraitSelectedPeriodTypeSh(sp.getInt(PREFS_PORTRAIT_PERIOD_TYPE_SH, 0));
		chartSetting.setPortraitSelectedTypeSh(sp.getInt(PREFS_PORTRAIT_TYPE_SH, 2));
		chartSetting.setLandscapeSelectedPeriodTypeSh(sp.getInt(PREFS_LANDSCAPE_PERIOD_TYPE_SH, 0));
		chartSetting.setLandscapeSelectedTypeSh(sp.getInt(PREFS_LANDSCAPE_TYPE_SH, 2));
		chartSetting.setLandscapeVolumeSh(sp.getBoolean(PREFS_LANDSCAPE_VOLUME_SH, true));
		chartSetting.setSelectedStockSh(sp.getString(PREFS_CHART_STOCK_SH, "600000.SH"));
		chartSetting.setSelectedStockSz(sp.getString(PREFS_CHART_STOCK_SZ, "000001.SZ"));
		chartSetting.setMainChartSelectedTypeSh(sp.getInt(PREFS_MAIN_CHART_TYPE_SH, 1));
		chartSetting.setSubChart1SelectedTypeSh(sp.getInt(PREFS_SUB_CHART1_TYPE_SH, 1));
		chartSetting.setSubChart2SelectedTypeSh(sp.getInt(PREFS_SUB_CHART2_TYPE_SH, 2));
		chartSetting.setSubChart3SelectedTypeSh(sp.getInt(PREFS_SUB_CHART3_TYPE_SH, 3));

		// Main chart parameters are read as 6 rows and each sub chart as 14, whatever number of
		// rows setChartParaSetting wrote. Extra stored rows stay in the file unread.
		String [][] chartParams = new String[6][];
		for (int i = 0; i < chartParams.length; i++) {
			// The key is the prefix plus the row index, e.g. "main_chart_type3". When it is
			// missing, element i of the fallback array is used, so that array needs at least 6
			// entries here and 14 for the sub-chart loops, or an ArrayIndexOutOfBoundsException is
			// thrown.
			String para = sp.getString(PREFS_MAIN_CHART_TYPE + "" + i, C.MAIN_CHART_DEFAULT_PARA[i]);
			// The stored text "null" and a null fallback both give a null row. Anything else is
			// split on ";", e.g. "5;10;20" becomes {"5","10","20"}.
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setMainChartPara(chartParams);
		// Sub chart 1 uses the same decoding with 14 rows and the sub-chart fallback array. Sub
		// charts 2 and 3 below repeat it with their own prefixes.
		chartParams = new String[14][];
		for (int i = 0; i < chartParams.length; i++) {
			String para = sp.getString(PREFS_SUB_CHART1_TYPE + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setSubChart1Para(chartParams);
		chartParams = new String[14][];
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_SUB_CHART2_TYPE + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setSubChart2Para(chartParams);
		chartParams = new String[14][];
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_SUB_CHART3_TYPE + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setSubChart3Para(chartParams);
		
		// The _us loops repeat the four decodings with their own key prefixes but the same
		// fallback arrays, so a fresh install starts every group with identical parameters.
		chartParams = new String[6][];
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_MAIN_CHART_TYPE_US + "" + i, C.MAIN_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setMainChartParaUs(chartParams);
		chartParams = new String[14][];
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_SUB_CHART1_TYPE_US + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setSubChart1ParaUs(chartParams);
		chartParams = new String[14][];
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_SUB_CHART2_TYPE_US + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setSubChart2ParaUs(chartParams);
		chartParams = new String[14][];
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_SUB_CHART3_TYPE_US + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setSubChart3ParaUs(chartParams);
		chartParams = new String[6][];
		
		// The _sh group decodes the same way, main chart first, then the three sub charts.
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_MAIN_CHART_TYPE_SH + "" + i, C.MAIN_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setMainChartParaSh(chartParams);
		chartParams = new String[14][];
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_SUB_CHART1_TYPE_SH + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setSubChart1ParaSh(chartParams);
		chartParams = new String[14][];
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_SUB_CHART2_TYPE_SH + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		chartSetting.setSubChart2ParaSh(chartParams);
		chartParams = new String[14][];
		for (int i = 0; i < chartParams.length; i++) {
            String para = sp.getString(PREFS_SUB_CHART3_TYPE_SH + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if (para != null && !para.equals("null")) {
				String[] tokens = para.split(";");
				chartParams[i] = new String[tokens.length];
				for (int j = 0; j < tokens.length; j++) {
					chartParams[i][j] = tokens[j];
				}
			} else {
				chartParams[i] = null;
			}
		}
		// Every parameter array in the result is freshly allocated on each call, so changing it
		// does not alter what is stored until setChartSetting runs.
		chartSetting.setSubChart3ParaSh(chartParams);
		return chartSetting;
	}

	/**
	 * Each per-field chart setter writes one key of the chart file and commits. Unlike
	 * setChartSetting, they leave the parameter rows and all other fields untouched.
	 */
	public static void setPortraitSelectedPeriodType(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE, chartSetting.getPortraitSelectedPeriodType());
		editor.commit();
	}

	public static void setPortraitSelectedType(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_PORTRAIT_TYPE, chartSetting.getPortraitSelectedType());
		editor.commit();
	}

	public static void setLandscapeSelectedPeriodType(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE, chartSetting.getLandscapeSelectedPeriodType());
		editor.commit();

	}

	public static void setLandscapeSelectedType(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_LANDSCAPE_TYPE, chartSetting.getLandscapeSelectedType());
		editor.commit();
	}

	/**
	 * Stores only the base group's stock id. The _us, _sh and _sz variants below do the same for
	 * their own keys.
	 */
	public static void setChartStockId(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putString(PREFS_CHART_STOCK_ID, chartSetting.getSelectedStockId());
		editor.commit();
	}
	
	public static void setChartStockUs(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putString(PREFS_CHART_STOCK_US, chartSetting.getSelectedStockUs());
		editor.commit();
	}
	
	public static void setChartStockSh(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putString(PREFS_CHART_STOCK_SH, chartSetting.getSelectedStockSh());
		editor.commit();
	}
	
	public static void setChartStockSz(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putString(PREFS_CHART_STOCK_SZ, chartSetting.getSelectedStockSz());
		editor.commit();
	}

	/**
	 * Stored under PREFS_SELECT_INDEX and read back by getChartSetting with fallback 0.
	 */
	public static void setIndicesSelectedIndex(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SELECT_INDEX, chartSetting.getSelectedIndex());
		editor.commit();
	}

	/**
	 * Writes only the selected type int under "main_chart_type". The parameter rows under
	 * "main_chart_type0" and above are separate keys and stay as they were.
	 */
	public static void setMainChartSelectedType(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_MAIN_CHART_TYPE, chartSetting.getMainChartSelectedType());
		editor.commit();
	}

	public static void setSubChart1SelectedType(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SUB_CHART1_TYPE, chartSetting.getSubChart1SelectedType());
		editor.commit();
	}

	public static void setSubChart2SelectedType(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SUB_CHART2_TYPE, chartSetting.getSubChart2SelectedType());
		editor.commit();
	}

	public static void setSubChart3SelectedType(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SUB_CHART3_TYPE, chartSetting.getSubChart3SelectedType());
		editor.commit();
	}
	
	/**
	 * The _us per-field setters mirror the base ones, each writing its own suffixed key.
	 */
	public static void setPortraitSelectedPeriodTypeUs(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE_US, chartSetting.getPortraitSelectedPeriodTypeUs());
		editor.commit();
	}

	public static void setPortraitSelectedTypeUs(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_PORTRAIT_TYPE_US, chartSetting.getPortraitSelectedTypeUs());
		editor.commit();
	}

	public static void setLandscapeSelectedPeriodTypeUs(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE_US, chartSetting.getLandscapeSelectedPeriodTypeUs());
		editor.commit();
	}

	public static void setLandscapeSelectedTypeUs(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_LANDSCAPE_TYPE_US, chartSetting.getLandscapeSelectedTypeUs());
		editor.commit();
	}
	
	/**
	 * Only the int selection is written; the _us parameter rows change only through
	 * setChartSetting.
	 */
	public static void setMainChartSelectedTypeUs(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_MAIN_CHART_TYPE_US, chartSetting.getMainChartSelectedTypeUs());
		editor.commit();
	}

	public static void setSubChart1SelectedTypeUs(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SUB_CHART1_TYPE_US, chartSetting.getSubChart1SelectedTypeUs());
		editor.commit();
	}

	public static void setSubChart2SelectedTypeUs(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SUB_CHART2_TYPE_US, chartSetting.getSubChart2SelectedTypeUs());
		editor.commit();
	}

	public static void setSubChart3SelectedTypeUs(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SUB_CHART3_TYPE_US, chartSetting.getSubChart3SelectedTypeUs());
		editor.commit();
	}
	
	/**
	 * The _sh per-field setters mirror the base ones, each writing its own suffixed key.
	 */
	public static void setPortraitSelectedPeriodTypeSh(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE_SH, chartSetting.getPortraitSelectedPeriodTypeSh());
		editor.commit();
	}

	public static void setPortraitSelectedTypeSh(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_PORTRAIT_TYPE_SH, chartSetting.getPortraitSelectedTypeSh());
		editor.commit();
	}

	public static void setLandscapeSelectedPeriodTypeSh(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE_SH, chartSetting.getLandscapeSelectedPeriodTypeSh());
		editor.commit();
	}

	public static void setLandscapeSelectedTypeSh(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_LANDSCAPE_TYPE_SH, chartSetting.getLandscapeSelectedTypeSh());
		editor.commit();
	}
	
	/**
	 * As with the other groups, the _sh parameter rows change only through setChartSetting.
	 */
	public static void setMainChartSelectedTypeSh(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_MAIN_CHART_TYPE_SH, chartSetting.getMainChartSelectedTypeSh());
		editor.commit();
	}

	public static void setSubChart1SelectedTypeSh(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SUB_CHART1_TYPE_SH, chartSetting.getSubChart1SelectedTypeSh());
		editor.commit();
	}

	public static void setSubChart2SelectedTypeSh(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SUB_CHART2_TYPE_SH, chartSetting.getSubChart2SelectedTypeSh());
		editor.commit();
	}

	public static void setSubChart3SelectedTypeSh(Context context, ChartSetting chartSetting) {
		Editor editor = context.getSharedPreferences(PREFS_CHART_NAME, 0).edit();
		editor.putInt(PREFS_SUB_CHART3_TYPE_SH, chartSetting.getSubChart3SelectedTypeSh());
		editor.commit();
	}

	/**
	 * Stored in the main file. getSetting returns "IBM" for this key until it is written here.
	 */
	public static void setUSQuotePreviousSearch(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putString(PREFS_USQUOTE_PREVIOUS_SEARCH, setting.getUSQuotePreviousSearch());
		editor.commit();
	}

	/**
	 * Writes the value from getAQuoteLastSearch under the A-share previous-search key, the same
	 * key getSetting reads into setAQuoteLastSearch.
	 */
	public static void setAQuotePreviousSearch(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putString(PREFS_AQUOTE_PREVIOUS_SEARCH, setting.getAQuoteLastSearch());
		editor.commit();
	}

	/**
	 * The agreement flag reads back as false until this stores true.
	 */
	public static void setTCAgreement(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putBoolean(PREFS_T_AND_C_AGREEMENT, setting.isTCAgreement());
		editor.commit();
	}

	/**
	 * getSetting reads 12 for this key when it has never been written.
	 */
	public static void setVersionCode(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putInt(PREFS_VERSION_CODE, setting.getVersionCode());
		editor.commit();
	}

	/**
	 * Stored as a long, and getSetting reads 0 when it is absent.
	 */
	public static void setLastUpdateTime(Context context, Setting setting) {
		Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putLong(PREFS_LAST_UPDATE_TIME, setting.getLastUpdateTime());
		editor.commit();
	}

}
