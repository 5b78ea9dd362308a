/*
 * Drives the home screen, a single list with an ad header that shows one of four menus (quotes,
 * market, trading, settings) chosen from a tab bar. buildMenus fills four item lists and wraps
 * each in an adapter, and loadEnterpriseMenu then refills the trading list from a bundled XML
 * resource. onTabSelected swaps the active adapter into the list. onItemClick either opens an
 * activity or, for settings entries with no target class, shows a dialog. pendingAction records
 * which dialog is open so the shared dialog callback knows how to read its choice. The
 * change-password dialog sends a trade request whose result arrives on requestListener.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Routes;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.adapter.HomeMenuAdapter;
import com.valletro.android.model.BannerConfig;
import com.valletro.android.model.EnterpriseMenu;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.android.model.User;
import com.valletro.android.view.HomeTabMenuBar;
import com.valletro.sout.R;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import org.xmlpull.v1.XmlPullParser;

import java.util.List;
import java.util.Vector;

/**
 * The activity is itself the listener for choice dialogs, the password dialog's buttons, list
 * clicks and the tab bar.
 */
public class HomeActivity extends BaseActivity
		implements DialogInterface.OnClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener, HomeTabMenuBar.Listener {
	/**
	 * Index into both menuItems and menuAdapters; tabs run from 0 to 3.
	 */
	private int currentTab = 0;

	private HomeTabMenuBar tabMenuBar;

	private ListView menuListView;
	/**
	 * Adapter i wraps the same list object as menuItems[i], so changes to a list appear once that
	 * adapter is notified.
	 */
	private HomeMenuAdapter[] menuAdapters;
	private List<HomeMenuItem>[] menuItems;

	/**
	 * Tells onClick(DialogInterface) how to read the choice: 0 is language, 2 is data-update mode,
	 * 14 is the portfolio name and 17 is login; 19 marks the password dialog, whose buttons go to
	 * onClick(View).
	 */
	private int pendingAction;

	/**
	 * Created lazily by isBannerReady and used only to re-post bannerRunnable; onPause removes
	 * pending posts.
	 */
	private Handler handler;

	private Dialog passwordDialog;
	private View idContainer, oldPasswordContainer;
	private EditText userIdEdit,
			oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	private TextView hintsView;
	private LinearLayout buttonLayout;
	private Button confirmButton, cancelButton;

	private View adHeaderView;

	// This is the web view for the ad.
	private WebView webView;

	/**
	 * These four fields and listIdentifier start at 1, are overwritten by parseResponse for file
	 * 52 and are sent by onDataLoaded when it requests file 53.
	 */
	private int sortField = 1;
	private int sortOrder = 1;
	private int sortMode = 1;
	private int pageIndex = 1;

	private int listIdentifier = 1;

	/**
	 * Read when pendingAction is 14 to get the new portfolio name.
	 */
	private EditText inputEdit;

	/**
	 * Renames the first tab-0 item that opens MyPortfolioActivity to the stored name plus a fixed
	 * suffix. It needs buildMenus to have run, because it reads menuItems[0] and menuAdapters[0].
	 */
	private void refreshPortfolioMenuName() {
		if (menuItems != null) {
			for (int i = 0; i < menuItems[0].size(); i++) {
				HomeMenuItem item = menuItems[0].get(i);
				if (item.getActivityClass() == MyPortfolioActivity.class) {
					item.setTitle(settings.getMyPortfolioName() +
							getString(R.string.home_menu_named_portfolio));
					// The string resource id is set to -1 alongside the new text, so comparisons
					// against R.string ids no longer match this item.
					item.setTitleResId(-1);
					break;
				}
			}
			// Notifies the adapter even when no portfolio item was found.
			menuAdapters[0].notifyDataSetChanged();
		}
	}

	/**
	 * Builds the trading tab in a fixed order: three trading items, the XML entries, five
	 * information items, then one web-page item per XML entry. Call it only after buildMenus,
	 * since it clears and refills menuItems[2] and notifies menuAdapters[2].
	 */
	private void loadEnterpriseMenu(List<EnterpriseMenu> enterpriseMenus) {
		// Clearing first keeps repeated calls, such as after a language change or a file-17 load,
		// from stacking duplicate items.
		menuItems[2].clear();
		menuItems[2].add(
				new HomeMenuItem(R.string.home_menu_enterprise_trading,
						R.drawable.ic_trade, false,
						Routes.ENTERPRISE_TRADING));
		menuItems[2].add(
				new HomeMenuItem(R.string.home_menu_enterprise_order_status,
						R.drawable.ic_order_status, false,
						Routes.ENTERPRISE_ORDER_STATUS));
		menuItems[2].add(
				new HomeMenuItem(R.string.home_menu_enterprise_portfolio,
						R.drawable.ic_portfolio, false,
						Routes.ENTERPRISE_PORTFOLIO));
		// The caller's list is not kept as given: it is emptied and refilled from the XML, and
		// null is replaced by a new list.
		if (enterpriseMenus == null) {
			enterpriseMenus = new Vector<EnterpriseMenu>();
		} else {
			enterpriseMenus.clear();
		}

		XmlResourceParser xml = getResources().getXml(R.xml.enterprise_config);
		try {
			// Moves off the start-of-document event so the loop begins at the first real event.
			xml.next();
			int eventType = xml.getEventType();
			EnterpriseMenu enterpriseMenu = null;
			String currentTag = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					currentTag = xml.getName();
					// Each Menu element starts a new entry, and its closing tag appends that entry
					// to the list.
					if (currentTag.equals("Menu")) {
						enterpriseMenu = new EnterpriseMenu();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					currentTag = xml.getName();
					if (currentTag.equals("Menu")) {
						enterpriseMenus.add(enterpriseMenu);
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// Field tags are named from the current language code in upper case: for a
					// code xy, text inside XYURL becomes the URL and text inside XY becomes the
					// title. Tags for other languages are ignored.
					if (currentTag.equals(C.LANGUAGE[settings.getLanguage()].toUpperCase() +
							"URL")) {
						enterpriseMenu.setUrl(xml.getText());
					} else if (
							currentTag.equals(C.LANGUAGE[settings.getLanguage()].toUpperCase())) {
						enterpriseMenu.setTitle(xml.getText());
					}
				}
				eventType = xml.next();
			}
		} catch (Exception e) {

		} finally {
			// A parse error is swallowed and keeps the entries read so far; the parser is closed
			// either way, and the fixed items below are still added.
			xml.close();
		}

		// These five items follow the three above, so the trading list always begins with eight
		// fixed items, which is the offset that onItemClick subtracts.
		menuItems[2].add(
				new HomeMenuItem(R.string.enterprise_trading_deposit,
						R.drawable.ic_information, false,
						Routes.DEPOSIT));
		menuItems[2].add(
				new HomeMenuItem(R.string.enterprise_trading_withdraw,
						R.drawable.ic_information, false,
						Routes.WITHDRAW));
		menuItems[2].add(
				new HomeMenuItem(R.string.enterprise_trading_history,
						R.drawable.ic_information, false,
						Routes.TRADING_HISTORY));
		menuItems[2].add(
				new HomeMenuItem(R.string.enterprise_trading_eipo,
						R.drawable.ic_information, false,
						Routes.EIPO));
		menuItems[2].add(
				new HomeMenuItem(R.string.enterprise_trading_eipo_application_history,
						R.drawable.ic_information, false,
						Routes.EIPO_HISTORY));

		if (enterpriseMenus != null) {
			// Adds one WEB_PAGE item per parsed entry, in order, so menu index 8 + k corresponds
			// to enterpriseMenus.get(k).
			for (EnterpriseMenu enterpriseMenu : enterpriseMenus) {
				menuItems[2].add(
						new HomeMenuItem(enterpriseMenu.getTitle(),
								R.drawable.ic_information, false,
								Routes.WEB_PAGE));
			}
			menuAdapters[2].notifyDataSetChanged();
		}

		// Stored on the application so that onItemClick can look up each entry's title and URL.
		MWinner app = ((MWinner) getApplication());
		app.setEnterpriseMenu(enterpriseMenus);
	}

	/**
	 * Builds fresh lists and adapters for all four tabs. Tab 2 is left empty here and filled by
	 * loadEnterpriseMenu. Icons are picked per theme from arrays indexed by settings.getTheme().
	 */
	private void buildMenus() {
		menuItems = new List[4];
		for (int i = 0; i < 4; i++) {
			menuItems[i] = new Vector<HomeMenuItem>();
		}

		MWinner app = ((MWinner) getApplication());

		app.isTeletextAvailable();

		// The first quotes item depends on the application's teletext flag: it is either the
		// teletext page or the HK quote page.
		if (app.isTeletextAvailable()) {
			menuItems[0].add(
					new HomeMenuItem(R.string.home_menu_teletext,
							C.ICON_TELETEXT[settings.getTheme()], false,
							TeletextActivity.class));
		} else {
			menuItems[0].add(
					new HomeMenuItem(R.string.home_menu_hk_quote,
							C.ICON_QUOTE[settings.getTheme()], false,
							QuoteActivity.class));
		}

		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_stock_chart,
						C.ICON_CHART[settings.getTheme()], false,
						StockChartActivity.class));

		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_us_quote,
						C.ICON_QUOTE[settings.getTheme()], false,
						USQuote2Activity.class));
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_us_stock_chart,
						C.ICON_CHART[settings.getTheme()], false,
						USStockChartActivity.class));
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_a_share_quote,
						C.ICON_QUOTE[settings.getTheme()], false,
						AQuoteActivity.class));

		// A fifth constructor argument is a page id, which onItemClick passes to the activity as
		// "page_id". Two items may share a class and differ only by this id, such as the A-share
		// quote entries.
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_sz_a_share_quote,
						C.ICON_QUOTE[settings.getTheme()], false,
						AQuoteActivity.class, 58));


		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_sz_a_share_chart,
						C.ICON_CHART[settings.getTheme()], false,
						AStockChartActivity.class, 59));

		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_hk_lastest_search,
						C.ICON_LATEST_SEARCH[settings.getTheme()], false,
						LatestSearchActivity.class));
		settings.getMyPortfolioName();
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_my_portfolio,
						C.ICON_PORTFOLIO[settings.getTheme()], false,
						MyPortfolioActivity.class));
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_hk_top_20,
						C.ICON_TOP_20[settings.getTheme()], false,
						HKTopActivity.class));
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_index_constituents,
						C.ICON_INDEX_CONSTITUENTS[settings.getTheme()], false,
						ConstituentsActivity.class, 8));
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_industry_constituents,
						C.ICON_INDUSTRY_CONSTITUENTS[settings.getTheme()], false,
						ConstituentsActivity.class, 9));
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_etfs,
						C.ICON_ETFS[settings.getTheme()], false,
						ConstituentsActivity.class, 10));
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_forex,
						C.ICON_FOREX[settings.getTheme()], false,
						ForexActivity.class));
		menuItems[0].add(
				new HomeMenuItem(R.string.home_menu_hk_stocks_finder,
						C.ICON_STOCKS_FINDER[settings.getTheme()], false,
						StocksFinderActivity.class));

		// This item's target is the web-page route; onItemClick supplies its title and a fixed
		// URL.
		menuItems[1].add(
				new HomeMenuItem(R.string.home_menu_hkstock_talk,
						C.ICON_GENERAL[settings.getTheme()], false,
						Routes.WEB_PAGE));
		menuItems[1].add(
				new HomeMenuItem(R.string.home_menu_indices,
						C.ICON_INDICES[settings.getTheme()], false,
						IndicesActivity.class));
		// This constructor takes an extra flag computed from the application's news-blocked state.
		menuItems[1].add(
				new HomeMenuItem(R.string.home_menu_news,
						C.ICON_NEWS[settings.getTheme()], false,
						!app.isNewsBlocked(),
						NewsActivity.class));
		settings.getLanguage();
		menuItems[1].add(
				new HomeMenuItem(R.string.home_menu_dividend_history,
						C.ICON_DIVIDEND_HISTORY[settings.getTheme()], false,
						DividendHistoryActivity.class));
		menuItems[1].add(
				new HomeMenuItem(R.string.home_menu_basic_fundamentals,
						C.ICON_BASIC_FUNDAMENTALS[settings.getTheme()], false,
						BasicFundamentalsActivity.class));
		menuItems[1].add(
				new HomeMenuItem(R.string.home_menu_52_week_high_low,
						C.ICON_WEEK_HIGH_LOW[settings.getTheme()], false,
						WeekHighLowActivity.class));
		menuItems[1].add(
				new HomeMenuItem(R.string.home_menu_industry_top_10,
						C.ICON_INDUSTRY_TOP_10[settings.getTheme()], false,
						IndustryTopTenActivity.class));

		// Settings items with a null class open dialogs instead of activities; onItemClick picks
		// the dialog by title resource id.
		menuItems[3].add(
				new HomeMenuItem(R.string.home_menu_language,
						C.ICON_LANGUAGE[settings.getTheme()], false,
						null));

		menuItems[3].add(
				new HomeMenuItem(R.string.home_menu_disclaimer,
						C.ICON_GENERAL[settings.getTheme()], false,
						DisclaimerActivity.class));

		menuItems[3].add(
				new HomeMenuItem(R.string.home_menu_change_password,
						C.ICON_GENERAL[settings.getTheme()], false,
						null));

		// All four adapters share one row layout.
		menuAdapters = new HomeMenuAdapter[4];
		menuAdapters[0] = new HomeMenuAdapter(this, menuItems[0],
				R.layout.list_item_home_menu);
		menuAdapters[1] = new HomeMenuAdapter(this, menuItems[1],
				R.layout.list_item_home_menu);
		menuAdapters[2] = new HomeMenuAdapter(this, menuItems[2],
				R.layout.list_item_home_menu);
		menuAdapters[3] = new HomeMenuAdapter(this, menuItems[3],
				R.layout.list_item_home_menu);
	}


	/**
	 * Loads the inner-banner URL from the application's banner config into the web view. Any
	 * exception, such as a missing config, is ignored and leaves the banner as it was.
	 */
	private void loadBannerUrl() {
		try {
			webView.loadUrl(
					((MWinner) getApplication())
							.getBannerConfig()
							.getUrl(BannerConfig.Slot.InnerBanner));
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Returns false with no retry when there is no config. If the config exists but is not ready,
	 * it returns false and re-runs bannerRunnable after 500 ms, repeating until it is ready. Once
	 * ready, it returns whether the inner-banner slot is available.
	 */
	private boolean isBannerReady() {
		BannerConfig bannerConfig =
				((MWinner) getApplication()).getBannerConfig();
		if (bannerConfig == null) {
			return false;
		}
		if (handler == null) {
			handler = new Handler();
		}
		if (!bannerConfig.isReady()) {
			// Check again shortly until the banner config is ready
			handler.postDelayed(bannerRunnable, 500L);
			return false;
		}
		return bannerConfig.isAvailable(BannerConfig.Slot.InnerBanner);
	}

	/**
	 * Each run either loads the banner or, through isBannerReady, schedules itself again.
	 */
	private Runnable bannerRunnable = new Runnable() {
		public void run() {
			if (isBannerReady()) {
				loadBannerUrl();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) getApplication();
		// Without a session token the activity only launches another page and builds no views, so
		// every view field and menu array below stays null.
		if (app.getSessionToken() == null) {
			Util.launchPage(HomeActivity.this, 101, false);
		} else {
			setContentView(R.layout.home);

			super.setupToolbar();

			tabMenuBar = (HomeTabMenuBar) findViewById(R.id.layout_home_menu_bar);
			tabMenuBar.setHomeTabMenuBarEventListener(this);

			// Must run before any tab selection, because onTabSelected indexes menuAdapters.
			buildMenus();

			menuListView = (ListView) findViewById(R.id.list_view_home_menu);
			LayoutInflater inflater = LayoutInflater.from(this);
			adHeaderView = inflater.inflate(R.layout.ad, null);
			// The header occupies list position 0, so every menu position is shifted by one;
			// onItemClick subtracts 1 to undo this.
			menuListView.addHeaderView(adHeaderView);
			adHeaderView.findViewById(R.id.layout_ad).setVisibility(View.GONE);
			menuListView.setOnItemClickListener(this);
			// Restores the last tab saved by onTabSelected.
			tabMenuBar.setChecked(settings.getHomeSelectedTab());

			app.getEnterpriseMenu();
			// Needs menuItems from buildMenus, since it fills menuItems[2].
			loadEnterpriseMenu(app.getEnterpriseMenu());

			if (app.needsRestore()) {
				// The restore flag is cleared before the auto-login starts, so a later onCreate
				// does not start it again.
				app.setRestoreNeeded(false);
				User userProfile = app.getLoginUser();
				if (userProfile != null && userProfile.isAutoLogin()) {
					autoLoginPending = false;
					super.startAutoLogin();
				}
			}

			// The password dialog is inflated once here and reused each time the change-password
			// item is tapped.
			View view = inflater.inflate(R.layout.enterprise_edit_text_password, null);
			idContainer =
					view.findViewById(R.id.layout_change_password_id_container);
			oldPasswordContainer =
					view.findViewById(R.id.layout_change_password_old_pwd_container);
			userIdEdit = (EditText) view.findViewById(R.id.edit_text_user_id);
			oldPasswordEdit = (EditText) view.findViewById(R.id.edit_text_old_password);
			newPasswordEdit = (EditText) view.findViewById(R.id.edit_text_password);
			confirmPasswordEdit = (EditText) view.findViewById(R.id.edit_text_confirm_password);
			buttonLayout = (LinearLayout) view.findViewById(R.id.linear_layout_button);
			confirmButton = (Button) view.findViewById(R.id.button_confirm);
			cancelButton = (Button) view.findViewById(R.id.button_cancel);
			hintsView = (TextView) view.findViewById(R.id.text_view_hints);
			passwordDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.enterprise_change_password))
					.setView(view)
					.create();
			// Dismissing by any path clears all four fields, so the next opening starts blank.
			passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					userIdEdit.setText("");
					oldPasswordEdit.setText("");
					newPasswordEdit.setText("");
					confirmPasswordEdit.setText("");
				}
			});
			// The dialog uses its own layout buttons, handled in onClick(View), rather than
			// AlertDialog buttons.
			buttonLayout.setVisibility(View.VISIBLE);
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the banner polling loop while the activity is not in front.
		if (handler != null) {
			handler.removeCallbacks(bannerRunnable);
		}
	}

	@Override
	protected void onResume() {
		// The saved language is applied to the base context before super.onResume runs.
		Util.applyLanguage(getBaseContext(), settings.getLanguage());
		super.onResume();
		settings.getMyPortfolioName();
	}

	@Override
	public void onTabSelected(int id) {
		// Persists the tab so that onCreate can restore it, then shows that tab's adapter.
		currentTab = id;

		settings.setHomeSelectedTab(currentTab);

		DataStorage.setHomeSelectedTab(this, settings);

		MWinner app = ((MWinner) getApplication());

		app.isTeletextAvailable();

		menuListView.setAdapter(menuAdapters[currentTab]);
		menuAdapters[currentTab].notifyDataSetChanged();

		// A page view is tracked for tabs 0 to 2 only; the settings tab is not tracked.
		switch (currentTab) {
			case 0:
				Util.trackPageView(this, Util.getTrackingPrefix(getApplication(),
						settings.getLanguage(),
						false,
						false, true) + "quotemenu");
				break;

			case 1:
				Util.trackPageView(this, Util.getTrackingPrefix(getApplication(),
						settings.getLanguage(),
						false,
						false, true) + "marketmenu");
				break;

			case 2:
				Util.trackPageView(this, Util.getTrackingPrefix(getApplication(),
						settings.getLanguage(),
						false,
						true, true) + "hometrade");
				break;

			default:
		}
	}

	@Override
	public List<?> parseResponse(String fileName, String configString) {
		// For file 52 with a value other than "1", the string is split on "#", the second part is
		// split on ";", and after skipping one token it reads the fields in order. Example:
		// "a#x;2;3;1;0;7;4" gives listIdentifier 2, sortField 3, sortOrder 1, sortMode 0, skips 7
		// and sets pageIndex 4. An empty list is returned for every file.
		if (fileName.equals("52")) {
			if ("1".equals(configString)) {
				/* Do nothing */
			} else {
				IStringTokenizer cursor = UtilitiesFactory.createTokenizer(configString, "#");
				cursor.nextToken();

				IStringTokenizer sortingCursor =
						UtilitiesFactory.createTokenizer(cursor.nextToken(), ";");
				sortingCursor.nextToken();

				listIdentifier = sortingCursor.nextToken2I();

				sortField = sortingCursor.nextToken2I();
				sortOrder = sortingCursor.nextToken2I();
				sortMode = sortingCursor.nextToken2I();
				sortingCursor.nextToken2I();
				pageIndex = sortingCursor.nextToken2I();
			}
		} else if (fileName.equals("53")) {

		}

		return new Vector<Object>();
	}

	@Override
	public void onDataLoaded(String fileName, List<?> configList) {
		// File 17 replaces the stored trading entries only when the list is non-empty, and then
		// rebuilds the trading tab.
		if (fileName.equals("17")) {
			// ENTERPRISE MENU
			if (configList != null && configList.size() > 0) {
				MWinner app = (MWinner) getApplicationContext();
				app.setEnterpriseMenu((List<EnterpriseMenu>) configList);
				loadEnterpriseMenu(app.getEnterpriseMenu());
			}
		}
		else if (fileName.equals("52")) {
			MWinner app = (MWinner) getApplication();
			// The push registration id and the sort values read by parseResponse make up the
			// device-alert URL that is requested as file 53.
			String token = com.google.android.gcm.GCMRegistrar.getRegistrationId(this);

			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[]{"53",
					DataFeed.getSetDeviceAlertUrl(token,
							String.valueOf(settings.getVersionCode()),
							settings.getLanguage(),
							sortField,
							sortOrder,
							sortMode,
							pageIndex,
							sortMode)});
		} else if (fileName.equals("53")) {
			// Once file 53 has loaded, the activity moves to page 9.
			Util.launchPage(this, 9, false);
		}
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// The same callback serves every choice dialog; pendingAction, set when the dialog was
		// opened, decides whether which is a language index or a data-update mode.
		switch (pendingAction) {
			case 0:
				dialogInterface.dismiss();
				// Choosing the current language does nothing beyond closing the dialog.
				if (which != settings.getLanguage()) {
					CookieSyncManager.createInstance(this);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeSessionCookie();
					settings.setLanguage(which);
					DataStorage.setLanguage(this, settings);
					// The stored last-update time is reset to 0 along with the new language. The
					// trading entries are cleared on the application so that they are rebuilt for
					// the new language.
					settings.setLastUpdateTime(0L);
					DataStorage.setLastUpdateTime(this, settings);

					((MWinner) getApplication()).setEnterpriseMenu(null);

					Util.launchPage(this, 9, false);

					resetHome();
				}
				break;

			case 2:
				dialogInterface.dismiss();
				settings.setDataUpdateMode(which);
				DataStorage.setDataUpdateMode(this, settings);
				break;

			case 14:
				choiceDialog.dismiss();
				// The name is trimmed and capped at 10 characters, and an empty result is ignored.
				// Example: "  My Growth Stocks " becomes "My Growth ".
				String name = inputEdit.getText().toString().trim();
				if (name.length() > 10) {
					name = name.substring(0, 10);
				}

				if (!name.equals("")) {
					settings.setMyPortfolioName(name);
					DataStorage.setMyPortfolioName(this, settings);

					refreshPortfolioMenuName();
				}

				break;

			case 17:
				choiceDialog.dismiss();
				Util.openActivity(this, LoginActivity.class, true);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
		HomeMenuItem menuItem;

		// Position 0 is the header, which gives index -1. That index, like any out-of-range
		// position, throws here and ends the click quietly.
		try {
			// Position 0 is the ad header view
			menuItem = menuItems[currentTab].get(position - 1);
		} catch (Exception e) {
			// for the case that the menu items is not ready
			return;
		}

		switch (currentTab) {
			case 0:
			case 1:
				if (menuItem.getActivityClass() != null) {
					Bundle bundle = new Bundle();

					// The talk item opens the web-page route with its own title and a fixed URL in
					// the bundle.
					if (menuItem.getTitleResId() == R.string.home_menu_hkstock_talk) {
						bundle.putString("title", getString(menuItem.getTitleResId()));
						bundle.putString("url",
								"https://www.capital-hk.com/video/stockteller/shou-shi-zhi-bo-gang-gu-jiang-gu-du-hua-liu-yue-hui-jian-2wan-9la-fu-wei-jia-bin");
					} else {
						// Items with page id -1 open without extras; other items carry their id as
						// "page_id".
						if (menuItem.getPageId() == -1) {
							Util.openActivity(this, menuItem.getActivityClass(), true);
							break;
						} else {
							bundle.putInt("page_id", menuItem.getPageId());
						}
					}

					Util.openActivity(this, menuItem.getActivityClass(), true, bundle);
				}
				break;

			case 2:
				if (menuItem.getActivityClass() != null) {
					MWinner app = ((MWinner) getApplication());
					Bundle bundle = new Bundle();

					// Web-page items sit after the header and the eight fixed trading items.
					// Example: position 9 is menu index 8, which maps to enterprise entry 9 - 8 -
					// 1 = 0.
					if (menuItem.getActivityClass() == Routes.WEB_PAGE) {
						// Enterprise menu entries follow the eight fixed trading items
						EnterpriseMenu menu = app.getEnterpriseMenu()
								.get(position - 8 - 1);
						bundle.putString("title", menu.getTitle());
						bundle.putString("url", menu.getUrl());
					}

					Util.openActivity(this, menuItem.getActivityClass(), true, bundle);
				}
				break;

			case 3:
				if (menuItem.getActivityClass() != null) {
					Util.openActivity(this, menuItem.getActivityClass(), true);
				} else {
					Dialog dialog = null;

					// A null-class settings item shows a dialog chosen by its title id. Language
					// and data-update open a single-choice dialog with the current value
					// preselected and this activity as the listener.
					switch (menuItem.getTitleResId()) {
						case R.string.home_menu_data_update:
							int mode = settings.getDataUpdateMode();
							pendingAction = 2;
							choiceDialog = new AlertDialog.Builder(this)
									.setTitle(
											getString(R.string.data_change_flash))
									.setSingleChoiceItems(
											getResources()
													.getStringArray(R.array
															.attributes_settings_data_update_mode),
											mode, this)
									.create();
							dialog = choiceDialog;
							break;

						case R.string.home_menu_language:
							int lang = settings.getLanguage();
							pendingAction = 0;
							choiceDialog = new AlertDialog.Builder(this)
									.setTitle(
											getString(R.string.language))
									.setSingleChoiceItems(
											getResources()
													.getStringArray(R.array
															.attributes_settings_language),
											lang, this)
									.create();
							dialog = choiceDialog;
							break;

						case R.string.home_menu_change_password:
							pendingAction = 19;
							// Tapping change password does nothing if the dialog was never built
							// in onCreate.
							if (passwordDialog == null) {
								return;
							}
							// This path hides the user-id row and shows the old-password row.
							idContainer.setVisibility(View.GONE);
							oldPasswordContainer.setVisibility(View.VISIBLE);
							dialog = passwordDialog;
							break;

						default:
							break;
					}

					if (dialog != null) {
						// Show appropriate dialog
						dialog.show();
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Confirm checks the two new-password fields, sends the change request and disables itself
		// until requestListener re-enables it. Cancel dismisses the dialog and notifies the
		// listener.
		switch (v.getId()) {
			case R.id.button_confirm:
				InputMethodManager imm =
						(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);

				String newPassword = newPasswordEdit.getText().toString();
				int errorMsgId = Util.validatePassword(newPassword,
						confirmPasswordEdit.getText().toString());
				// validatePassword returns -1 when the passwords are acceptable; any other value
				// is a string id that is shown as the error.
				if (errorMsgId != -1) {
					final int errorId = errorMsgId;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlert(getString(errorId));
						}
					});
					return;
				}

				User userAccount = ((MWinner) getApplication()).getLoginUser();
				if (userAccount != null) {
					userAccount.reset();
				} else {
					showAlert(getString(R.string.enterprise_change_password_failed));
					return;
				}
				ITradeRequest request = super.createRequest(requestListener);

				request.setProperty(2, C.LANGUAGE[settings.getLanguage()].toUpperCase());
				request.setProperty(0, ((MWinner) getApplication()).getLoginUser().getSessionId());
				// The old password is trimmed but the new one is sent exactly as typed.
				request.setProperty(26, oldPasswordEdit.getText().toString().trim());
				request.setProperty(27, newPassword);

				super.sendRequest((short) 513, request);

				// Disabling confirm stops a second submit while this request is pending.
				confirmButton.setEnabled(false);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLoading(R.string.loading);
					}
				});
				break;

			case R.id.button_cancel:
				// Dismissing clears the fields through the dismiss listener, and re-enabling
				// confirm allows a new attempt.
				if (passwordDialog != null) {
					passwordDialog.dismiss();
				}
				// The dismiss above also clears the fields.
				requestListener.onCancel();

				confirmButton.setEnabled(true);

				break;

			default:
				super.onClick(v);
		}
	}

	/**
	 * Handles the result of the change-password request. Every UI change here is posted with
	 * runOnUiThread, so these callbacks may run on any thread.
	 */
	protected TradeServiceRequestHandler requestListener = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object originalResponse) {
			if (loadingDialog != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoading();
					}
				});
			}
			final ITradeBaseModel response = (ITradeBaseModel) originalResponse;
			// On an error response, confirm is re-enabled and the server's message is shown.
			if (response.isError()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						confirmButton.setEnabled(true);
						showAlert(response.getErrorMessage());
					}
				});
			} else {
				// clear password
				MWinner mWinner = (MWinner) getApplication();
				User userAccount = mWinner.getLoginUser();

				// On success, the stored password is blanked and the user is saved again, then the
				// dialog fields are cleared.
				userAccount.setPassword("");

				DataStorage.setUser(HomeActivity.this, userAccount);
				mWinner.setLoginUser(userAccount);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						userIdEdit.setText("");
						oldPasswordEdit.setText("");
						newPasswordEdit.setText("");
						confirmPasswordEdit.setText("");
						confirmButton.setEnabled(true);
						showMessage(getString(R.string.enterprise_change_password),
								getString(R.string.enterprise_change_password_success));
					}
				});
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception originalException) {
			// A transport failure shows a generic failure message and re-enables confirm so the
			// user can retry.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null) {
						hideLoading();
					}
					confirmButton.setEnabled(true);
					showAlert(getString(R.string.enterprise_change_password_failed));
				}
			});
		}
	};
}
