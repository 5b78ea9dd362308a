/*
 * Drives the market-list screens reached from the Home menu under Robolectric and checks the rows,
 * labels and pages they show. The lists covered are top twenty, constituents, forex and
 * commodities, the stocks finder, indices, 52-week highs and lows, industry top ten, dividend
 * history, basic fundamentals, web pages and the disclaimer. Each screen test goes through open,
 * which taps a Home tab and a menu item, asserts which activity Home started and builds that
 * activity from Home's own intent. rows, row and text then read the screen's list adapter and
 * views inside a freshly built row. The last test calls parseResponse directly, with no screen.
 */
package com.valletro.dzh;

import static com.valletro.dzh.AppStartTest.latestAlert;
import static com.valletro.dzh.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.model.DividendHistory;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.android.view.HomeTabMenuBar;
import com.valletro.sout.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketListsTest extends InfoTestBase
{
	/** Opens the screen of a Home menu item the way Home does. */
	private static <T extends Activity> T open(Class<T> screen, int tab, Object title)
	{
		// A new Home is set up on every call, and the tab is clicked before the menu list is read,
		// since tests find different items under tabs 0 to 3.
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		((HomeTabMenuBar) home.findViewById(R.id.layout_home_menu_bar)).getChildAt(tab).performClick();
		ListView menu = (ListView) home.findViewById(R.id.list_view_home_menu);
		// Position 0 is never matched. title is either a string resource id, which autoboxes to an
		// Integer and can equal only getTitleResId, or a String such as "Account Opening", which
		// can equal only getTitle. Every matching item is clicked, not just the first.
		for(int i = 1; i < menu.getAdapter().getCount(); i++)
		{
			HomeMenuItem item = (HomeMenuItem) menu.getAdapter().getItem(i);
			if(title.equals(item.getTitleResId()) || title.equals(item.getTitle()))
			{
				menu.performItemClick(menu, i, 0);
			}
		}
		// If no item matched, Home started nothing, this intent is null and the next line throws a
		// NullPointerException instead of failing the assertion.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from Home's intent gives the screen exactly the extras Home set, and setup runs
		// it through create, start and resume.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListAdapter rows(Activity screen)
	{
		return ((ListView) screen.findViewById(R.id.list_view_lists)).getAdapter();
	}

	private static View row(Activity screen, int position)
	{
		// A null convertView makes the adapter build a new row, so tests fetch a row again after
		// each click instead of keeping an old one.
		return rows(screen).getView(position, null, (ListView) screen.findViewById(R.id.list_view_lists));
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void topTwentyRanksByTurnoverAndSwitchesToChange() throws Exception
	{
		// Twenty rows mark the first reply as shown. In this turnover ranking the first row is
		// 00700 at 7.43B, and its change layout is invisible.
		HKTopActivity screen = open(HKTopActivity.class, 0, R.string.home_menu_hk_top_20);
		waitFor(() -> rows(screen).getCount() == 20);
		View first = row(screen, 0);
		assertEquals("00700", text(first, R.id.text_view_code));
		assertEquals("7.43B", text(first, R.id.text_view_turnover));
		assertEquals(View.INVISIBLE, first.findViewById(R.id.layout_change).getVisibility());

		// The change button re-ranks the list, so the test waits for the first code to become
		// 03690; that row shows +3.23%, and its turnover view is hidden.
		screen.findViewById(R.id.button_lists_change).performClick();
		waitFor(() -> "03690".equals(text(row(screen, 0), R.id.text_view_code)));
		first = row(screen, 0);
		assertEquals("+3.23%", text(first, R.id.text_view_pct_change));
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout_change).getVisibility());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.text_view_turnover).getVisibility());
	}

	@Test
	public void constituentsOfAnIndexAndOfAnIndustry() throws Exception
	{
		// Both constituents items open the same activity. The item picked sets the spinner's
		// selection and the list: 24 rows under Hang Seng Index, or 7 under Financials with HSBC
		// Holdings first.
		ConstituentsActivity index = open(ConstituentsActivity.class, 0, R.string.home_menu_index_constituents);
		waitFor(() -> rows(index).getCount() == 24);
		assertEquals("Hang Seng Index", ((Spinner) index.findViewById(R.id.spinner_lists_type)).getSelectedItem().toString());

		ConstituentsActivity industry = open(ConstituentsActivity.class, 0, R.string.home_menu_industry_constituents);
		waitFor(() -> rows(industry).getCount() == 7);
		assertEquals("Financials", ((Spinner) industry.findViewById(R.id.spinner_lists_type)).getSelectedItem().toString());
		assertEquals("HSBC Holdings", text(row(industry, 0), R.id.text_view_name));
	}

	@Test
	public void forexAndCommoditiesUnderTheirHeaders() throws Exception
	{
		ForexActivity screen = open(ForexActivity.class, 0, R.string.home_menu_forex);
		// One header, six forex rows, a commodities header and four commodity rows, so positions 0
		// and 7 are headers and 8 to 11 are commodities.
		waitFor(() -> rows(screen).getCount() == 1 + 6 + 1 + 4);
		View usd = row(screen, 1);
		assertEquals("USD/HKD", text(usd, R.id.forex_desp));
		// The bid is split across two views: "7." holds the integer part with its point and "8097"
		// the decimals, so the pair reads 7.8097.
		assertEquals("7.", text(usd, R.id.forex_bid_integer));
		assertEquals("8097", text(usd, R.id.forex_bid_decimal));
		assertEquals(screen.getString(R.string.lists_commodities), text(row(screen, 7), R.id.text_view_header));
		assertEquals("2326.40", text(row(screen, 8), R.id.commodities_bid));
	}

	@Test
	public void stocksFinderMatchesNamesAndSaysWhenNothingMatches() throws Exception
	{
		StocksFinderActivity screen = open(StocksFinderActivity.class, 0, R.string.home_menu_hk_stocks_finder);
		EditText keyword = (EditText) screen.findViewById(R.id.edit_text_lists_keyword);
		keyword.setText("hsbc");
		screen.findViewById(R.id.button_lists_search).performClick();
		waitFor(() -> rows(screen).getCount() == 1);
		assertEquals("00005", text(row(screen, 0), R.id.text_view_code));

		// A keyword with no match raises an alert with the lists_no_match text and empties the
		// list that held 00005.
		keyword.setText("zzz");
		screen.findViewById(R.id.button_lists_search).performClick();
		waitFor(() -> screen.getString(R.string.lists_no_match).equals(latestAlert()));
		assertEquals(0, rows(screen).getCount());
	}

	@Test
	public void indicesShowTheirChangeOrTheirRange() throws Exception
	{
		IndicesActivity screen = open(IndicesActivity.class, 1, R.string.home_menu_indices);
		waitFor(() -> rows(screen).getCount() == 2);
		View hsi = row(screen, 0);
		assertEquals("Hang Seng Index", text(hsi, R.id.text_view_name));
		assertEquals("(+0.38%)", text(hsi, R.id.text_view_pct_change));

		// No wait follows the range click, so the rebuilt row must already show the high-low range
		// in place of the change.
		screen.findViewById(R.id.button_lists_range).performClick();
		hsi = row(screen, 0);
		assertEquals("17600.40-17800.20", text(hsi, R.id.text_view_hl));
		assertEquals(View.VISIBLE, hsi.findViewById(R.id.text_view_hl).getVisibility());
		assertEquals(View.INVISIBLE, hsi.findViewById(R.id.text_view_change).getVisibility());
	}

	@Test
	public void weekHighLowPagesThroughTheList() throws Exception
	{
		WeekHighLowActivity screen = open(WeekHighLowActivity.class, 1, R.string.home_menu_52_week_high_low);
		TextView page = (TextView) screen.findViewById(R.id.text_view_lists_page);
		// Pages of 10, 10 and 8 rows hold 28 entries. On page 1 the previous button is disabled,
		// and on page 3 the next button is.
		waitFor(() -> rows(screen).getCount() == 10);
		assertEquals("Page 1 of 3", page.getText().toString());
		assertEquals("02821", text(row(screen, 0), R.id.text_view_code));
		assertFalse(screen.findViewById(R.id.button_lists_previous).isEnabled());

		screen.findViewById(R.id.button_lists_next).performClick();
		waitFor(() -> "Page 2 of 3".equals(page.getText().toString()));
		screen.findViewById(R.id.button_lists_next).performClick();
		waitFor(() -> "Page 3 of 3".equals(page.getText().toString()));
		assertEquals(8, rows(screen).getCount());
		assertFalse(screen.findViewById(R.id.button_lists_next).isEnabled());
	}

	@Test
	public void industryTopTenByMarketCapitalisation() throws Exception
	{
		IndustryTopTenActivity screen = open(IndustryTopTenActivity.class, 1, R.string.home_menu_industry_top_10);
		waitFor(() -> rows(screen).getCount() == 7);
		assertEquals("00939", text(row(screen, 0), R.id.text_view_code));
		assertEquals("00005", text(row(screen, 1), R.id.text_view_code));
	}

	@Test
	public void dividendHistoryLoadsMorePagesAndOneCompany() throws Exception
	{
		// The first page gives 20 dividends and a 21st item whose isMore is true. The more button
		// in that row fetches the next page, and the count reaches 41.
		DividendHistoryActivity screen = open(DividendHistoryActivity.class, 1, R.string.home_menu_dividend_history);
		waitFor(() -> rows(screen).getCount() == 21);
		assertTrue(((DividendHistory) rows(screen).getItem(20)).isMore());

		row(screen, 20).findViewById(R.id.button_more).performClick();
		waitFor(() -> rows(screen).getCount() == 41);
		assertFalse(((DividendHistory) rows(screen).getItem(19)).isMore());

		((EditText) screen.findViewById(R.id.edit_text_lists_keyword)).setText("5");
		// The search for "5" narrows the list to one company in two rows: HSBC Holdings, then its
		// final-dividend particulars.
		screen.findViewById(R.id.button_lists_search).performClick();
		waitFor(() -> rows(screen).getCount() == 2);
		assertEquals("HSBC Holdings", text(row(screen, 0), R.id.text_view_name));
		assertEquals("Final dividend HKD 2.220 per share", text(row(screen, 1), R.id.text_view_particular));
	}

	@Test
	public void basicFundamentalsShowTheChosenPage() throws Exception
	{
		// The keyword and spinner type are set before search is pressed. The result arrives as
		// HTML passed to loadDataWithBaseURL, which the WebView shadow records.
		BasicFundamentalsActivity screen = open(BasicFundamentalsActivity.class, 1, R.string.home_menu_basic_fundamentals);
		((EditText) screen.findViewById(R.id.edit_text_lists_keyword)).setText("700");
		((Spinner) screen.findViewById(R.id.spinner_lists_type)).setSelection(4);
		screen.findViewById(R.id.button_lists_search).performClick();
		WebView web = (WebView) screen.findViewById(R.id.web_view_lists);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Tencent Holdings (00700)") && html.contains("<td>Last</td><td>378.20</td>"));
	}

	@Test
	public void webPagesAndDisclaimerFromHome() throws Exception
	{
		// The product's own page comes from the market-data server; an outside site's URL is loaded as it is.
		WebPageActivity opening = open(WebPageActivity.class, 2, "Account Opening");
		String url = shadowOf((WebView) opening.findViewById(R.id.web_view_lists)).getLastLoadedUrl();
		assertEquals(server.getUrl() + "/apps/web/AccountOpening.aspx?lang=en", url);
		// fetch reads the body at the URL the WebView shadow recorded, and that body must hold the
		// page's heading and list.
		assertTrue(opening.fetch(url).contains("<h3>Account Opening</h3><ul><li>TopTrader</li></ul>"));

		WebPageActivity page = open(WebPageActivity.class, 1, R.string.home_menu_hkstock_talk);
		assertEquals(page.getString(R.string.home_menu_hkstock_talk), ((TextView) page.findViewById(R.id.text_view_lists_title)).getText().toString());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view_lists)).getLastLoadedUrl().startsWith("https://www.capital-hk.com/video/stockteller/"));

		DisclaimerActivity disclaimer = open(DisclaimerActivity.class, 3, R.string.home_menu_disclaimer);
		assertEquals(disclaimer.getString(R.string.lists_disclaimer_text),
			((TextView) disclaimer.findViewById(R.id.text_view_lists_disclaimer)).getText().toString());
	}

	@Test
	public void dividendRepliesParseEmptyAndSeveralRows()
	{
		// Made with new, this activity is never created, so parseResponse is used here only as a
		// parser.
		BaseActivity screen = new BaseActivity();
		assertTrue(screen.parseResponse(BaseActivity.TAG_DIVIDENDS, "1").isEmpty());
		// The reply is the page count, then "#", then rows split by "|" and fields split by ";".
		// The first row has ten fields and the second nine. The second row's ninth field becomes
		// the book close date, its missing tenth field gives an empty payable date rather than an
		// error, and it carries the page count 3.
		List<?> rows = screen.parseResponse(BaseActivity.TAG_DIVIDENDS,
			"3#00005;HSBC;2024/03/01;Final;2023/12;Cash;HKD 0.31;2024/05/01;2024/05/02;2024/06/01|00011;HSB;2024/02/28;Final;2023/12;Cash;HKD 1.2;2024/04/01;2024/04/02");
		assertEquals(2, rows.size());
		DividendHistory last = (DividendHistory) rows.get(1);
		assertEquals("HSB", last.getDesp());
		assertEquals("2024/04/02", last.getBookCloseDate());
		assertEquals("", last.getPayableDate());
		assertEquals(3, last.getTotalPageCount());
	}
}
