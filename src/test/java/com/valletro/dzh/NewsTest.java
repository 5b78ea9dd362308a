/*
 * Checks the news screens under Robolectric. It covers reaching the news menu from Home, a
 * category's headlines, paging through the more row, company news for a symbol typed on the number
 * pad, and the content screen's previous and next links, font size and sharing. Screens are
 * started directly or built from the intent the previous screen started. loaded is called after
 * each action that fetches, before the views are read.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataStorage;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.android.model.News;
import com.valletro.android.view.HomeTabMenuBar;
import com.valletro.sout.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends InfoTestBase
{
	private static ListView headlines(NewsHeadlineActivity screen)
	{
		return (ListView) screen.findViewById(R.id.list_view_news_headline);
	}

	private static String page(NewsContentActivity screen)
	{
		// getLastLoadDataWithBaseURL is null until HTML has been loaded, so this is read only
		// after loaded.
		return shadowOf((android.webkit.WebView) screen.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
	}

	/** The content screen of the headline at a position of the first page of all categories. */
	private static NewsContentActivity openContent(int position) throws InterruptedException
	{
		// With no bundle the list holds all categories. Its first page is 25 headlines plus a more
		// row, so position must be 0 to 24.
		NewsHeadlineActivity list = start(NewsHeadlineActivity.class, null);
		loaded(list);
		headlines(list).performItemClick(null, position, position);
		NewsContentActivity screen = Robolectric.buildActivity(NewsContentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		loaded(screen);
		return screen;
	}

	private static void typeSymbol(String digits)
	{
		Dialog pad = ShadowDialog.getLatestDialog();
		for(char digit : digits.toCharArray())
		{
			pad.findViewById(buttonOf(digit)).performClick();
		}
		pad.findViewById(R.id.button_search).performClick();
	}

	private static int buttonOf(char digit)
	{
		int[] buttons = { R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6,
			R.id.button_7, R.id.button_8, R.id.button_9 };
		// Only digit characters are valid: '5' - '0' gives index 5, while any other character
		// falls outside the array and throws.
		return buttons[digit - '0'];
	}

	@Test
	public void homeOpensTheNewsMenuWhoseCategoryListsItsHeadlines() throws Exception
	{
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		((HomeTabMenuBar) home.findViewById(R.id.layout_home_menu_bar)).getChildAt(1).performClick();
		ListView homeMenu = (ListView) home.findViewById(R.id.list_view_home_menu);
		for(int i = 1; i < homeMenu.getCount(); i++)
		{
			if(((HomeMenuItem) homeMenu.getItemAtPosition(i)).getTitleResId() == R.string.home_menu_news)
			{
				homeMenu.performItemClick(null, i, i);
			}
		}
		// Only the class of the intent Home started is checked; the news menu is then started
		// afresh.
		assertEquals(NewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		NewsActivity menu = start(NewsActivity.class, null);
		ListView categories = (ListView) menu.findViewById(R.id.list_view_news_menu);
		// Category position 1 lists Hong Kong Stocks, with 10 headlines.
		categories.performItemClick(null, 1, 1);
		NewsHeadlineActivity screen = Robolectric.buildActivity(NewsHeadlineActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		loaded(screen);
		assertEquals("Hong Kong Stocks", ((TextView) screen.findViewById(R.id.text_view_title_bar_title)).getText().toString());
		assertEquals(10, headlines(screen).getCount());
		assertTrue(((News) headlines(screen).getItemAtPosition(0)).getHeadline().length() > 0);
	}

	@Test
	public void theMoreRowLoadsTheNextPageUntilTheLastOne() throws Exception
	{
		NewsHeadlineActivity screen = start(NewsHeadlineActivity.class, null);
		loaded(screen);
		ListView rows = headlines(screen);
		// 25 headlines and a more row at position 25. Each more click adds the next page: 51 rows
		// after the first click, then 60 after the second. That last page adds 9 headlines and no
		// new more row, so item 59 is a headline, not a marker with id -1.
		assertEquals(26, rows.getCount());
		assertEquals(screen.getString(R.string.more_news), ((News) rows.getItemAtPosition(25)).getHeadline());

		rows.performItemClick(null, 25, 25);
		loaded(screen);
		assertEquals(51, rows.getCount());
		rows.performItemClick(null, 50, 50);
		loaded(screen);
		assertEquals(60, rows.getCount());
		assertFalse("-1".equals(((News) rows.getItemAtPosition(59)).getNewsId()));
	}

	@Test
	public void companyNewsListsTheTypedSymbolsNewsAndAnEmptyReplyNone() throws Exception
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("company_news", true);
		NewsHeadlineActivity screen = start(NewsHeadlineActivity.class, bundle);
		ListView rows = headlines(screen);
		// In company mode the list starts with a single row that holds the symbol input.
		assertEquals(1, rows.getCount());

		rows.findViewById(R.id.view_input).performClick();
		typeSymbol("5");
		loaded(screen);
		assertEquals("5", ((EditText) rows.findViewById(R.id.edit_text_input)).getText().toString());
		// Symbol 5 gives the input row plus two headlines naming 00005. Symbol 3 leaves only the
		// input row.
		assertEquals(3, rows.getCount());
		assertTrue(((News) rows.getItemAtPosition(1)).getHeadline().contains("00005"));

		rows.findViewById(R.id.view_input).performClick();
		typeSymbol("3");
		loaded(screen);
		assertEquals(1, rows.getCount());
	}

	@Test
	public void contentShowsTheItemMovesToTheNextSavesTheFontSizeAndShares() throws Exception
	{
		NewsContentActivity screen = openContent(0);
		TextView prev = (TextView) screen.findViewById(R.id.text_view_headline_prev);
		TextView next = (TextView) screen.findViewById(R.id.text_view_headline_next);
		// At the first headline, previous shows "----" and has no click listener. The next
		// headline's text is kept so it can be compared after moving.
		assertEquals("----", prev.getText().toString());
		assertFalse(prev.hasOnClickListeners());
		String second = next.getText().toString();
		assertTrue(page(screen).contains("(00001) reports update no. 1<"));

		next.performClick();
		loaded(screen);
		assertTrue(page(screen).contains(second));
		assertTrue(prev.hasOnClickListeners());

		screen.findViewById(R.id.button_text_l).performClick();
		// The large-text button stores font size 4 and rewrites the page with size="4".
		assertEquals(4, DataStorage.getSetting(screen).getNewsFontSize());
		assertTrue(page(screen).contains("size=\"4\""));

		screen.findViewById(R.id.button_share).performClick();
		List<Bundle> wall = com.b.a.b.getWall();
		Bundle story = wall.get(wall.size() - 1);
		// The shared story's name is the headline now shown, and its link carries newsid=1001. A
		// Facebook access token is stored by the end.
		assertEquals(second, story.getString("name"));
		assertTrue(story.getString("link").contains("newsid=1001"));
		assertNotNull(DataStorage.getFacebookAccessToken(screen));
	}

	@Test
	public void theLastHeadlineOfTheLoadedPagesFetchesTheNextPage() throws Exception
	{
		// Position 24 is the last headline loaded, showing update no. 25. Its next link still
		// works, and it fetches page two to show no. 26.
		NewsContentActivity screen = openContent(24);
		TextView next = (TextView) screen.findViewById(R.id.text_view_headline_next);
		assertTrue(next.hasOnClickListeners());
		next.performClick();
		loaded(screen);
		assertTrue(page(screen).contains("no. 26"));
	}
}
