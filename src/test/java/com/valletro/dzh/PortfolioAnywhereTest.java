/*
 * Exercises the Portfolio Anywhere detail, edit and add-stock screens under Robolectric. open
 * builds the extras the portfolio list would pass, namely a portfolio id and three summaries (P1
 * Growth, P2 Income, P3 Watch), then starts the detail screen and waits until it has loaded. The
 * second test changes P2 through the edit and add screens. It reopens the detail screen after each
 * change, so each check sees what a fresh read returns.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.sout.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PortfolioAnywhereTest extends InfoTestBase
{
	/** The detail screen of a portfolio, opened as the portfolio list opens it, loaded. */
	private static PortfolioAnywhereDetailActivity open(String id) throws InterruptedException
	{
		// The order of this list sets the spinner's order, so position 2 is Watch.
		ArrayList<PortfolioAnywhereSummary> portfolios = new ArrayList<PortfolioAnywhereSummary>();
		for(String[] p : new String[][] { { "P1", "Growth" }, { "P2", "Income" }, { "P3", "Watch" } })
		{
			PortfolioAnywhereSummary summary = new PortfolioAnywhereSummary();
			summary.setPortfolioId(p[0]);
			summary.setPortfolioName(p[1]);
			portfolios.add(summary);
		}
		Bundle bundle = new Bundle();
		bundle.putString("portfolio_anywhere_id", id);
		bundle.putSerializable("headline_list", portfolios);
		PortfolioAnywhereDetailActivity screen = start(PortfolioAnywhereDetailActivity.class, bundle);
		loaded(screen);
		return screen;
	}

	/** The list of the page the pager shows. */
	private static ListView shown(PortfolioAnywhereDetailActivity screen)
	{
		ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
		return (ListView) pager.getChildAt(0);
	}

	private static int dots(PortfolioAnywhereDetailActivity screen)
	{
		// One dot is drawn per page, so a portfolio with no paging has none.
		return ((android.view.ViewGroup) screen.findViewById(R.id.layout_pager_dot)).getChildCount();
	}

	@Test
	public void detailsPageThroughNewsAndAllocationTabsAndASwitchToAnEmptyPortfolio() throws Exception
	{
		PortfolioAnywhereDetailActivity screen = open("P1");
		assertEquals("Growth", ((TextView) screen.findViewById(R.id.layout_chart_header).findViewById(R.id.text_view_name)).getText().toString());
		assertEquals(2, dots(screen));
		// A ListView with header views counts them in its adapter, so they are subtracted. P1
		// shows 20 stocks on page one, over two pages.
		assertEquals(20, shown(screen).getAdapter().getCount() - shown(screen).getHeaderViewsCount());

		// Calling onPageSelected directly stands in for a swipe; page two holds 5 stocks.
		screen.onPageSelected(1);
		loaded(screen);
		assertEquals(5, shown(screen).getAdapter().getCount() - shown(screen).getHeaderViewsCount());

		screen.findViewById(R.id.checked_text_view_portfolio_news).performClick();
		loaded(screen);
		// The news tab hides the edit button. Clicking a headline starts the news content screen
		// with a news_id inside the "bundle" extra.
		assertEquals(View.GONE, screen.findViewById(R.id.button_edit).getVisibility());
		ListView news = shown(screen);
		news.performItemClick(null, 2, 2);
		Intent content = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), content.getComponent().getClassName());
		assertTrue(content.getBundleExtra("bundle").getString("news_id").length() > 0);

		screen.findViewById(R.id.checked_text_view_asset_allocation).performClick();
		loaded(screen);
		// The allocation tab hides the detail layout and loads a chart URL for pid=P1.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_portfolio_anywhere_detail).getVisibility());
		String chart = shadowOf((android.webkit.WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(chart, chart.startsWith(server.getUrl() + "/apps/data/iPhone/PortfolioDist.aspx?") && chart.contains("pid=P1"));

		// A portfolio without stocks: its reply has no paging part, so no pages.
		screen.findViewById(R.id.checked_text_view_portfolio_details).performClick();
		// Spinner position 2 switches to Watch, whose reply has no pages, so no dots are drawn and
		// the detail layout stays hidden.
		loaded(screen);
		((Spinner) screen.findViewById(R.id.spinner_portfolio_anywhere_summary_header)).setSelection(2);
		loaded(screen);
		assertEquals("Watch", ((TextView) screen.findViewById(R.id.layout_chart_header).findViewById(R.id.text_view_name)).getText().toString());
		assertEquals(0, dots(screen));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_portfolio_anywhere_detail).getVisibility());
	}

	@Test
	public void aDeletedStockIsGoneAndAnAddedOneThereOnTheNextRead() throws Exception
	{
		PortfolioAnywhereDetailActivity detail = open("P2");
		detail.findViewById(R.id.button_edit).performClick();
		PortfolioAnywhereDetailsEditActivity edit = Robolectric.buildActivity(PortfolioAnywhereDetailsEditActivity.class,
			shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView stocks = (ListView) edit.findViewById(R.id.list_view_portfolio_anywhere_detail);
		// P2 starts with 3 stocks. Clicking a row opens an alert, and its item 1 removes that
		// stock before the edit screen finishes.
		assertEquals(3, stocks.getCount());
		String deleted = ((PortfolioAnywhereDetail) stocks.getItemAtPosition(0)).getSymbol();
		stocks.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppStartTest.waitFor(edit::isFinishing);

		detail = open("P2");
		// Positions include the header view: position 1 is the first stock left, and it must not
		// be the deleted one.
		assertEquals(2, shown(detail).getAdapter().getCount() - shown(detail).getHeaderViewsCount());
		assertTrue(!deleted.equals(((PortfolioAnywhereDetail) shown(detail).getItemAtPosition(1)).getSymbol()));

		detail.findViewById(R.id.button_edit).performClick();
		edit = Robolectric.buildActivity(PortfolioAnywhereDetailsEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		edit.findViewById(R.id.layout_add_portfolio_stock).performClick();
		PortfolioAnywhereAddStockActivity add = Robolectric.buildActivity(PortfolioAnywhereAddStockActivity.class,
			shadowOf(edit).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.edit_text_symbol)).setText("700");
		((EditText) add.findViewById(R.id.edit_text_price)).setText("350");
		((EditText) add.findViewById(R.id.edit_text_quantity)).setText("100");
		// Symbol 700 with price 350 and quantity 100 is saved, and the add screen finishes.
		add.findViewById(R.id.button_save).performClick();
		AppStartTest.waitFor(add::isFinishing);

		detail = open("P2");
		ListView shown = shown(detail);
		assertEquals(3, shown.getAdapter().getCount() - shown.getHeaderViewsCount());
		// The new stock comes back zero-padded as 00700, last of three, at position 3 after the
		// header.
		assertEquals("00700", ((PortfolioAnywhereDetail) shown.getItemAtPosition(3)).getSymbol());
	}
}
