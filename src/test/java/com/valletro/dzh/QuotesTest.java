/*
 * Checks the quote screens under Robolectric. It covers the HK quote panel and latest searches,
 * the price-band spread after login, day charts, US, Shenzhen and Shanghai quotes, the teletext
 * screen on a streaming feed, dual quote tables, the brokers layout and My Portfolio. Symbols go
 * in through the number-pad dialog with type, and most checks wait on a view's text. openTeletext
 * starts a StreamingFeedServer and points the app at it through system properties before building
 * the activity. closeTeletext takes both down after each test that opened them. drawn reads the
 * texts a custom view paints, and shown counts visible matching TextViews in a subtree.
 */
package com.valletro.dzh;

import static com.valletro.dzh.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataStorage;
import com.valletro.android.model.Setting;
import com.valletro.android.view.TeletextBrokers;
import com.valletro.android.view.TeletextQuote;
import com.valletro.android.view.TradeItemView;
import com.valletro.sout.R;
import com.valletro.stubs.feed.StreamingFeedServer;
import com.valletro.stubs.marketdata.QuoteData;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest extends InfoTestBase
{
	/** Types a number on the number pad that is open and presses Go. */
	private static void type(String digits)
	{
		Dialog pad = ShadowDialog.getLatestDialog();
		int[] keys = { R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
			R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9 };
		for(char c : digits.toCharArray())
		{
			// Each character is turned into a key index, '7' - '0' being 7, so only digits are
			// valid.
			pad.findViewById(keys[c - '0']).performClick();
		}
		pad.findViewById(R.id.button_search).performClick();
	}

	private static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The texts a view draws, such as a quote row's label and value. */
	private static List<String> drawn(View parent, int id)
	{
		Canvas canvas = new Canvas();
		parent.findViewById(id).draw(canvas);
		// The legacy canvas shadow records each drawText call in order, which exposes labels and
		// values from views that paint them instead of holding TextViews.
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		List<String> texts = new ArrayList<String>();
		for(int i = 0; i < drawn.getTextHistoryCount(); i++)
		{
			texts.add(drawn.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/** How many text views shown under the view read the text. */
	private static int shown(View view, String text)
	{
		// isShown is true only when the view and all its ancestors are visible and attached, so
		// hidden copies of a label are not counted.
		int count = view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text) ? 1 : 0;
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			count += shown(((ViewGroup) view).getChildAt(i), text);
		}
		return count;
	}

	/**
	 * Set only by openTeletext; closeTeletext skips teardown while controller is null, which is
	 * the case for tests that never open teletext.
	 */
	private StreamingFeedServer feed;
	private ActivityController<TeletextActivity> controller;

	/** Teletext on the symbol, fed by the feed stand-in; closed after the test. */
	private TeletextActivity openTeletext(String symbol) throws Exception
	{
		feed = new StreamingFeedServer(0, new QuoteData(), 200);
		feed.start();
		// The properties are set before the activity is built, so they are in place when its setup
		// runs.
		System.setProperty("streaming.proxy", "127.0.0.1");
		System.setProperty("streaming.proxyPort", String.valueOf(feed.getPort()));
		Bundle bundle = new Bundle();
		bundle.putString("symbol", symbol);
		controller = Robolectric.buildActivity(TeletextActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), TeletextActivity.class).putExtra("bundle", bundle)).setup();
		return controller.get();
	}

	@After
	public void closeTeletext() throws Exception
	{
		if(controller != null)
		{
			// The activity goes through pause, stop and destroy before the feed is stopped.
			controller.pause().stop().destroy();
			feed.stop();
		}
	}

	@Test
	public void hkQuoteShowsTheSymbolTypedInAndItJoinsTheLatestSearch() throws Exception
	{
		QuoteActivity quote = start(QuoteActivity.class, null);
		type("700");
		View panel = quote.findViewById(R.id.layout_quote_panel);
		waitFor(() -> text(panel, R.id.text_view_name).length() > 0);
		assertEquals("TENCENT", text(panel, R.id.text_view_name));
		// The typed 700 is shown zero-padded with its market as 00700.HK.
		assertEquals("00700.HK", text(panel, R.id.text_view_input));
		assertEquals("320.00", text(panel, R.id.text_view_last_price));
		assertEquals("319.80", text(panel, R.id.text_view_bid_price));

		// the change shows beside the last price, within the screen
		assertEquals("0.00(0.00%)", text(panel, R.id.text_view_rise_drop));
		View change = panel.findViewById(R.id.text_view_rise_drop);
		int[] at = new int[2];
		change.getLocationInWindow(at);
		// The change view must have a width, and its right edge (left position plus width) must
		// not pass the panel's width.
		assertTrue(change.getWidth() > 0 && at[0] + change.getWidth() <= panel.getWidth());

		// after "No data" a tap on it asks for another symbol
		panel.findViewById(R.id.text_view_input).performClick();
		// Code 99 gives "No data". Tapping that view reopens the pad, and 700 brings the panel
		// back.
		type("99");
		waitFor(() -> quote.findViewById(R.id.text_view_no_data).getVisibility() == View.VISIBLE);
		quote.findViewById(R.id.text_view_no_data).performClick();
		type("700");
		waitFor(() -> panel.getVisibility() == View.VISIBLE);

		LatestSearchActivity latest = start(LatestSearchActivity.class, null);
		ListView list = (ListView) latest.findViewById(R.id.list_view_stock);
		// Three lookups leave one entry, so neither the repeat of 700 nor the unknown 99 adds a
		// row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("TENCENT", text(list.getAdapter().getView(0, null, list), R.id.text_view_name));
	}

	@Test
	public void afterLoginTheQuotePanelShowsTheSpreadOfThePriceBand() throws Exception
	{
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.edit_text_user_id)).setText("demo");
		((EditText) login.findViewById(R.id.edit_text_password)).setText("demo123");
		login.findViewById(R.id.button_login).performClick();
		// A static-data update time above 0 shows the login has finished.
		waitFor(() -> DataStorage.getSetting(app()).getStaticDataUpdateTime() > 0);
		// HSBC at 64.50 is in the band up to 100 (tick 0.05), Tencent at 320 in the one up to 500 (0.2)
		for(String[] stock : new String[][] { { "5", "0.05/0.05" }, { "700", "0.2/0.2" } })
		{
			Bundle bundle = new Bundle();
			bundle.putString("symbol", stock[0]);
			View panel = start(QuoteActivity.class, bundle).findViewById(R.id.layout_quote_panel);
			waitFor(() -> text(panel, R.id.text_view_name).length() > 0);
			// The row paints its text, so the private field mTextRight is read by reflection.
			assertEquals(stock[1], ReflectionHelpers.getField(panel.findViewById(R.id.quote_item_8), "mTextRight"));
		}
	}

	@Test
	public void hkQuoteRequestsItsDayChartFromTheStandIn() throws Exception
	{
		Bundle bundle = new Bundle();
		bundle.putString("symbol", "388");
		View panel = start(QuoteActivity.class, bundle).findViewById(R.id.layout_quote_panel);
		waitFor(() -> text(panel, R.id.text_view_name).length() > 0);
		// a web view has no size under Robolectric: the panel is told the one a device gives its chart
		TeletextQuote quotePanel = (TeletextQuote) ((ViewGroup) panel).getChildAt(0);
		// The chart HTML is loaded only after a size is given; 320 by 200 is passed directly.
		quotePanel.onChartSizeChanged(320, 200);
		WebView chart = (WebView) quotePanel.findViewById(R.id.web_view_chart);
		String html = shadowOf(chart).getLastLoadDataWithBaseURL().data;
		// The +5 skips the five characters of src=". If either marker is missing, indexOf gives -1
		// and substring throws.
		String url = html.substring(html.indexOf("src=\"") + 5, html.indexOf("\"/>"));
		assertTrue(url, url.startsWith(server.getUrl() + "/servlet/Charts?com=50001&stockid=00388.HK&"));
		try(InputStream in = new URL(url).openStream())
		{
			assertEquals("\u0089PNG", new String(in.readNBytes(4), StandardCharsets.ISO_8859_1));
		}
	}

	@Test
	public void usAndShenzhenQuotesShowTheirSymbols() throws Exception
	{
		// With no bundle the US screen shows IBM.US.
		USQuote2Activity us = start(USQuote2Activity.class, null);
		waitFor(() -> text(us.findViewById(R.id.layout_quote_panel), R.id.text_view_name).length() > 0);
		assertEquals("IBM.US", text(us.findViewById(R.id.layout_quote_panel), R.id.text_view_input));
		assertEquals("182.30", text(us.findViewById(R.id.layout_quote_panel), R.id.text_view_last_price));

		Bundle shenzhen = new Bundle();
		shenzhen.putInt("page_id", 58);
		AQuoteActivity a = start(AQuoteActivity.class, shenzhen);
		type("1");
		waitFor(() -> text(a.findViewById(R.id.layout_quote_panel), R.id.text_view_name).length() > 0);
		assertEquals("PING AN BANK", text(a.findViewById(R.id.layout_quote_panel), R.id.text_view_name));
		// Typing 1 gives 000001.SZ, padded to six digits. Code 0 gives the SZSE COMPONENT index,
		// whereas without this bundle the same 0 gives SSE COMPOSITE.
		assertEquals("000001.SZ", text(a.findViewById(R.id.layout_quote_panel), R.id.text_view_input));

		// an index shows its own day's figures and none of the stock's before it
		a.findViewById(R.id.layout_quote_panel).findViewById(R.id.text_view_input).performClick();
		type("0");
		waitFor(() -> text(a.findViewById(R.id.layout_quote_panel), R.id.text_view_name).equals("SZSE COMPONENT"));
		View index = a.findViewById(R.id.layout_quote_panel);
		assertEquals(Arrays.asList("Prev. Close", "9800.00"), drawn(index, R.id.quote_item_104));
		for(int row : new int[] { R.id.quote_item_1, R.id.quote_item_3 })
		{
			// Rows 1 and 3 still paint two texts, both empty.
			assertEquals(Arrays.asList("", ""), drawn(index, row));
		}
	}

	@Test
	public void teletextPanelStartsFromTheSnapshotAndChangesWithEachPush() throws Exception
	{
		TeletextActivity teletext = openTeletext("5");
		View panel = teletext.findViewById(R.id.layout_teletext_panel);
		waitFor(() -> text(panel, R.id.text_view_name).length() > 0);
		assertEquals("HSBC HOLDINGS", text(panel, R.id.text_view_name));
		assertEquals("00005.HK", text(panel, R.id.text_view_input));
		String first = text(panel, R.id.text_view_last_price);
		// The last price must change from its first value, which only a later push can do.
		waitFor(() -> !text(panel, R.id.text_view_last_price).equals(first));

		teletext.findViewById(R.id.button_teletext_brokers).performClick();
		View brokers = teletext.findViewById(R.id.layout_teletext_panel);
		assertTrue(((android.view.ViewGroup) brokers).getChildAt(0) instanceof TeletextBrokers);
		waitFor(() -> text(brokers, R.id.text_view_name).equals("HSBC HOLDINGS"));
		// The brokers tab swaps the panel's child for a TeletextBrokers and stores 2 as the
		// selected tab.
		assertEquals(2, DataStorage.getSetting(teletext).getTeletextSelectedTab());

		// each panel shows its bid and ask labels once beside the prices
		String bid = teletext.getString(R.string.quotes_bid), ask = teletext.getString(R.string.quotes_ask);
		for(int tab : new int[] { R.id.button_teletext_quote, R.id.button_teletext_bid_ask, R.id.button_teletext_teletext,
			R.id.button_teletext_dual_quote })
		{
			teletext.findViewById(tab).performClick();
			// Exactly 1 means the label is neither missing nor shown twice beside the price.
			assertEquals(1, shown((View) panel.findViewById(R.id.text_view_bid_price).getParent(), bid));
			assertEquals(1, shown((View) panel.findViewById(R.id.text_view_ask_price).getParent(), ask));
		}

		// both dual tables on one code show it; the second, given another code, lists none of the
		// first one's trades
		View table = teletext.findViewById(R.id.dual_quote_1);
		table.findViewById(R.id.text_view_input).performClick();
		type("388");
		// Index 2 of a trade record's texts holds the price, so a non-empty one means trades have
		// arrived.
		waitFor(() -> ((TradeItemView) table.findViewById(R.id.quote_item_record)).getText(0)[2].length() > 0);
		teletext.findViewById(R.id.button_teletext_dual_quote).performClick();
		View second = teletext.findViewById(R.id.dual_quote_2);
		waitFor(() -> text(second, R.id.text_view_name).equals("HKEX")
			&& ((TradeItemView) second.findViewById(R.id.quote_item_record)).getText(0)[2].length() > 0);
		second.findViewById(R.id.text_view_input).performClick();
		type("700");
		waitFor(() -> text(second, R.id.text_view_name).equals("TENCENT"));
		for(int i = 0; i < 4; i++)
		{
			// TENCENT trades near 320, HKEX near 262
			String price = ((TradeItemView) second.findViewById(R.id.quote_item_record)).getText(i)[2];
			// Null or empty is allowed for rows with no trade yet.
			assertTrue(price, price == null || price.isEmpty() || Double.parseDouble(price) > 300);
		}

		// a code the feed has no stock for shows "No data", not the stock before it; a tap on it asks
		// for another
		teletext.findViewById(R.id.dual_quote_1).findViewById(R.id.text_view_input).performClick();
		type("4321");
		View noData = teletext.findViewById(R.id.text_view_no_data);
		// Code 4321 shows "No data" and hides the panel's content. Tapping it and typing 5
		// restores HSBC in table one.
		waitFor(() -> noData.isShown() && !((ViewGroup) panel).getChildAt(0).isShown());
		noData.performClick();
		type("5");
		waitFor(() -> !noData.isShown()
			&& text(teletext.findViewById(R.id.dual_quote_1), R.id.text_view_name).equals("HSBC HOLDINGS"));
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void dualQuoteTablesAt320PxShowTheChangeOnOneLineAndReadableBuyAndSell() throws Exception
	{
		TeletextActivity screen = openTeletext("700");
		screen.findViewById(R.id.button_teletext_dual_quote).performClick();
		View table = screen.findViewById(R.id.dual_quote_1);
		// At 320dp and the default density, each of the two tables is 160 pixels wide.
		waitFor(() -> text(table, R.id.text_view_rise_drop).length() > 0 && table.getWidth() == 160);
		for(int id : new int[] { R.id.text_view_last_price, R.id.text_view_rise_drop, R.id.button_bid, R.id.button_ask })
		{
			// each is given the width it asks for, on one line
			TextView view = (TextView) table.findViewById(id);
			int width = view.getWidth();
			assertEquals(text(table, id), 1, view.getLineCount());
			// Measured with no limit, the view reports its natural width, which must fit within
			// the width it was laid out with.
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			assertTrue(text(table, id) + " " + width, width > 0 && view.getMeasuredWidth() <= width);
		}
	}

	/** Each of the views has a height, and its top lies in the window between top and bottom. */
	private static void shownBetween(View parent, int top, int bottom, int... ids)
	{
		for(int id : ids)
		{
			View view = parent.findViewById(id);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// The bounds are strict, and a view with zero height fails.
			assertTrue(view.getHeight() + " at " + at[1], view.getHeight() > 0 && at[1] > top && at[1] < bottom);
		}
	}

	@Test
	public void brokersTabShowsTheQueuesUnderTheHeaderAndScrollsToTheBrokerQueues() throws Exception
	{
		TeletextActivity screen = openTeletext("388");
		screen.findViewById(R.id.button_teletext_brokers).performClick();
		View panel = screen.findViewById(R.id.layout_teletext_panel);
		waitFor(() -> text(panel, R.id.text_view_name).equals("HKEX"));
		int[] header = new int[2];
		panel.findViewById(R.id.text_view_bid_price).getLocationInWindow(header);
		// Views must sit below the top of the header's bid price and above the bottom of the
		// window.
		int bottom = screen.getWindow().getDecorView().getHeight();
		// the queues and trades show under the header; scrolled down, the broker queues do too
		shownBetween(panel, header[1], bottom, R.id.quote_item_bid, R.id.quote_item_record);
		((TeletextBrokers) ((ViewGroup) panel).getChildAt(0)).fullScroll(View.FOCUS_DOWN);
		shownBetween(panel, header[1], bottom, R.id.layout_broker_bid_queue, R.id.layout_broker_ask_queue);
	}

	@Test
	public void secondDualTableShowsNoDataForAnUnknownCodeAndTheFirstKeepsItsStock() throws Exception
	{
		TeletextActivity screen = openTeletext("700");
		screen.findViewById(R.id.button_teletext_dual_quote).performClick();
		View first = screen.findViewById(R.id.dual_quote_1), second = screen.findViewById(R.id.dual_quote_2);
		waitFor(() -> second.isShown() && text(second, R.id.text_view_name).equals("HKEX"));
		second.findViewById(R.id.text_view_input).performClick();
		type("4321");
		View noData = screen.findViewById(R.id.layout_teletext_panel).findViewById(R.id.text_view_no_data);
		// Only the second table gives way to "No data"; the first stays shown with TENCENT.
		waitFor(() -> noData.isShown() && !second.isShown());
		assertTrue(first.isShown());
		assertEquals("TENCENT", text(first, R.id.text_view_name));

		// a tap on "No data" asks for the second table's code
		noData.performClick();
		type("5");
		waitFor(() -> !noData.isShown() && second.isShown() && text(second, R.id.text_view_name).equals("HSBC HOLDINGS"));
	}

	@Test
	public void shanghaiIndexDayChartAsksForTheShanghaiIndex() throws Exception
	{
		AQuoteActivity a = start(AQuoteActivity.class, null);
		View panel = a.findViewById(R.id.layout_quote_panel);
		waitFor(() -> text(panel, R.id.text_view_name).length() > 0);
		panel.findViewById(R.id.text_view_input).performClick();
		type("0");
		waitFor(() -> text(panel, R.id.text_view_name).equals("SSE COMPOSITE"));
		TeletextQuote quotePanel = (TeletextQuote) ((ViewGroup) panel).getChildAt(0);
		quotePanel.onChartSizeChanged(320, 200);
		String html = shadowOf((WebView) quotePanel.findViewById(R.id.web_view_chart)).getLastLoadDataWithBaseURL().data;
		// Without the page_id bundle, code 0 asks for the chart of 000000.SH.
		assertTrue(html, html.contains("stockid=000000.SH&"));
	}

	@Test
	public void myPortfolioAddsAFoundStockDeletesItAndKeepsItsName() throws Exception
	{
		MyPortfolioActivity portfolio = start(MyPortfolioActivity.class, null);
		ListView list = (ListView) portfolio.findViewById(R.id.list_view_stock);
		((EditText) portfolio.findViewById(R.id.edit_text_keyword)).setText("tencent");
		portfolio.findViewById(R.id.button_search).performClick();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("00700", text(row, R.id.text_view_code));
		row.findViewById(R.id.button_add).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 && text(list.getAdapter().getView(0, null, list), R.id.text_view_name).equals("TENCENT"));
		// Adding switches the list to the portfolio, which is stored as the number 700 without
		// padding.
		assertEquals(Arrays.asList(700), DataStorage.getSetting(portfolio).getMyPortfolio());

		portfolio.findViewById(R.id.button_edit).performClick();
		((EditText) portfolio.findViewById(R.id.edit_text_portfolio_name)).setText("Tech");
		// The name is typed and the row deleted while in edit mode. The second edit click leaves
		// it, after which the empty list and the name "Tech" are stored and shown in the title.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button_delete).performClick();
		portfolio.findViewById(R.id.button_edit).performClick();
		Setting stored = DataStorage.getSetting(portfolio);
		assertTrue(stored.getMyPortfolio().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("Tech", stored.getMyPortfolioName());
		assertEquals("Tech", text(portfolio.getWindow().getDecorView(), R.id.text_view_title));
	}
}
