/*
 * Tests the HK, US and Shenzhen chart screens against a MarketDataServer stub whose chart handler
 * records each request's query in a shared list. Each test logs in with access level 2 and empties
 * that list, so nextChart can wait for the nth chart request of the test and its drawn image, then
 * compare query parameters. Symbol entry, the settings pop-up and the parameter dialogs are driven
 * through Robolectric shadows. Saved chart settings are read back from DataStorage.
 */
package com.valletro.dzh;

import static com.valletro.dzh.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataStorage;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.android.model.User;
import com.valletro.android.view.NumPadDialog;
import com.valletro.sout.R;
import com.valletro.stubs.marketdata.MarketDataServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartTest
{
	/**
	 * The stub's request threads write this list while the test thread reads it, hence the
	 * copy-on-write list. Per-test request counts rely on logIn clearing it.
	 */
	private static final List<Map<String, String>> charts = new CopyOnWriteArrayList<Map<String, String>>();
	private static MarketDataServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// An anonymous subclass records the query of every "charts" request before giving the
		// normal answer.
		server = new MarketDataServer(0)
		{
			@Override
			protected String answer(String name, Map<String, String> query)
			{
				if("charts".equals(name))
				{
					charts.add(query);
				}
				return super.answer(name, query);
			}
		};
		server.start();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	/**
	 * Runs before each test: points the app at the stub, installs a logged-in user with session S1
	 * and access level 2, and empties the recorded charts so counts start from 1.
	 */
	@Before
	public void logIn()
	{
		System.setProperty("marketdata.server", server.getUrl());
		User user = new User();
		user.setSessionId("S1");
		user.setAccessLevel(2);
		((MWinner) RuntimeEnvironment.getApplication()).setLoginUser(user);
		charts.clear();
	}

	/** Opens the Home quote-tab item with the title and returns the screen it starts. */
	private static <T extends Activity> T openFromHome(int title, Class<T> screen)
	{
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ListView list = (ListView) home.findViewById(R.id.list_view_home_menu);
		// Position 0 is skipped. Every item whose title matches is clicked, and only the first
		// started intent is checked and built.
		for(int i = 1; i < list.getAdapter().getCount(); i++)
		{
			if(((HomeMenuItem) list.getAdapter().getItem(i)).getTitleResId() == title)
			{
				list.performItemClick(list, i, 0);
			}
		}
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the next chart request and its image; returns the request's query. */
	private static Map<String, String> nextChart(Activity chart, int count) throws InterruptedException
	{
		// Waits for exactly count recorded requests and a drawable in the chart view. If more
		// requests than expected arrive, the condition stays false until the timeout.
		waitFor(() -> charts.size() == count && ((ImageView) chart.findViewById(R.id.image_view_chart)).getDrawable() != null);
		Map<String, String> query = charts.get(count - 1);
		BitmapDrawable image = (BitmapDrawable) ((ImageView) chart.findViewById(R.id.image_view_chart)).getDrawable();
		// The bitmap width must equal the chartwidth the screen asked for, which ties the shown
		// image to this request.
		assertEquals(Integer.parseInt(query.get("chartwidth")), image.getBitmap().getWidth());
		return query;
	}

	/** Types the symbol in the screen's symbol input. */
	private static void typeSymbol(Activity chart, String symbol)
	{
		chart.findViewById(R.id.button_chart_symbol).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Screens use either a numeric keypad dialog or an alert with a text field. The keypad
		// branch expects digits only, since c - '0' indexes the ten buttons.
		if(dialog instanceof NumPadDialog)
		{
			int[] digits = { R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
				R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9 };
			for(char c : symbol.toCharArray())
			{
				dialog.findViewById(digits[c - '0']).performClick();
			}
			dialog.findViewById(R.id.button_search).performClick();
		}
		else
		{
			((EditText) shadowOf((AlertDialog) dialog).getView()).setText(symbol);
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The alert's click is handled through the main looper, so the looper is idled before
			// the caller waits for the chart.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Picks item in the list of the chart settings' control. */
	private static void choose(View settings, int control, int item)
	{
		// Opens the control's list dialog and clicks the item at the given position.
		settings.findViewById(control).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** The saved chart first, then the typed symbol's, then the same with the period "1 Year" (23). */
	private static void chartFollowsSymbolAndPeriod(Activity chart, String symbol, String firstStockId, String stockId)
		throws InterruptedException
	{
		// The first chart uses the saved or default symbol, and the second uses the typed one.
		assertEquals(firstStockId, nextChart(chart, 1).get("stockid"));

		typeSymbol(chart, symbol);
		assertEquals(stockId, nextChart(chart, 2).get("stockid"));

		chart.findViewById(R.id.button_chart_setting).performClick();
		// The settings open as a popup window, found through the application shadow.
		View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Period type item 2 followed by period item 3 gives the period "23" and the "1 Year"
		// label checked below.
		choose(settings, R.id.button_period_type, 2);
		choose(settings, R.id.button_period, 3);
		settings.findViewById(R.id.button_ok).performClick();
		Map<String, String> query = nextChart(chart, 3);
		assertEquals(stockId, query.get("stockid"));
		assertEquals("23", query.get("period"));
		// The symbol label joins the stock id and the period name with two spaces.
		assertEquals(stockId + "  1 Year", ((TextView) chart.findViewById(R.id.text_view_chart_symbol)).getText().toString());
	}

	@Test
	public void hkChartShowsTheTypedSymbolAndPeriod() throws Exception
	{
		// The typed digits "700" are sent as "00700.HK".
		chartFollowsSymbolAndPeriod(openFromHome(R.string.home_menu_stock_chart, StockChartActivity.class), "700", "HSI.HK", "00700.HK");
	}

	@Test
	public void usChartShowsTheTypedSymbolAndPeriod() throws Exception
	{
		// The typed "msft" is sent upper-cased as "MSFT.US".
		chartFollowsSymbolAndPeriod(openFromHome(R.string.home_menu_us_stock_chart, USStockChartActivity.class), "msft", "IBM.US", "MSFT.US");
	}

	@Test
	public void shenzhenChartShowsTheTypedSymbolAndPeriod() throws Exception
	{
		chartFollowsSymbolAndPeriod(openFromHome(R.string.home_menu_sz_a_share_chart, AStockChartActivity.class), "000002", "000001.SZ", "000002.SZ");
	}

	@Test
	public void chartSettingsAreSavedAndUsedForTheNextChart() throws Exception
	{
		// Started directly rather than from Home, the screen still draws a first chart.
		StockChartActivity chart = Robolectric.setupActivity(StockChartActivity.class);
		nextChart(chart, 1);

		// sub chart 1 becomes MACD (2) with its first parameter changed in the parameter pop-up
		chart.findViewById(R.id.button_chart_setting).performClick();
		View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Item 2 of the second type control becomes subChart1 "2". Its parameter pop-up hides the
		// fourth field, and only the first parameter is changed, so ref1para2 keeps "26".
		choose(settings, R.id.button_type2, 2);
		settings.findViewById(R.id.button_setting2).performClick();
		View params = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, params.findViewById(R.id.editText_param4).getVisibility());
		((EditText) params.findViewById(R.id.editText_param1)).setText("8");
		params.findViewById(R.id.param_ok).performClick();
		settings.findViewById(R.id.button_ok).performClick();
		Map<String, String> query = nextChart(chart, 2);
		assertEquals("2", query.get("subChart1"));
		assertEquals("8", query.get("ref1para1"));
		assertEquals("26", query.get("ref1para2"));

		// the main chart's (SMA) parameters in the parameter dialog; an empty one is refused
		chart.findViewById(R.id.button_chart_param).performClick();
		// With the second field empty, OK shows the chart_param_empty alert. The later wait for
		// exactly three requests shows that no chart was requested for the refused input.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_text_param2)).setText("");
		dialog.findViewById(R.id.param_ok).performClick();
		assertEquals(chart.getString(R.string.chart_param_empty), AppStartTest.latestAlert());
		((EditText) dialog.findViewById(R.id.edit_text_param2)).setText("30");
		dialog.findViewById(R.id.param_ok).performClick();
		assertEquals("30", nextChart(chart, 3).get("indpara2"));
		// The value is saved in the main chart parameter table at row 1, column 1.
		assertEquals("30", DataStorage.getChartSetting(chart).getMainChartPara()[1][1]);

		// the next start uses the saved settings
		StockChartActivity again = Robolectric.setupActivity(StockChartActivity.class);
		query = nextChart(again, 4);
		assertEquals("8", query.get("ref1para1"));
		assertEquals("30", query.get("indpara2"));
	}

	@Test
	public void emptySymbolIsRefused() throws Exception
	{
		StockChartActivity chart = Robolectric.setupActivity(StockChartActivity.class);
		nextChart(chart, 1);
		// An empty HK symbol is refused with a toast.
		typeSymbol(chart, "");
		assertEquals(chart.getString(R.string.incorrect_input), ShadowToast.getTextOfLatestToast());

		USStockChartActivity us = Robolectric.setupActivity(USStockChartActivity.class);
		nextChart(us, 2);
		// A blank US symbol is refused with an alert instead. After a 200 ms pause the count is
		// still 2, so no chart was requested, and the saved selection is still HSI.HK.
		typeSymbol(us, " ");
		assertEquals(us.getString(R.string.incorrect_input), AppStartTest.latestAlert());
		Thread.sleep(200);
		assertEquals(2, charts.size());
		assertEquals("HSI.HK", DataStorage.getChartSetting(us).getSelectedStockId());
	}
}
