/*
 * Drives the app's start path in Robolectric against a local MarketDataServer stub: login, the
 * Home menu tabs, language choice and the batched request task. The stub starts once per class,
 * and each test points the app at it through the "marketdata.server" system property before
 * creating a screen, so the property must be set first. Background network work is awaited with
 * waitFor, which also runs main-looper tasks. waitFor and latestAlert are also used by the other
 * screen tests in this package.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.android.model.User;
import com.valletro.android.view.HomeTabMenuBar;
import com.valletro.sout.R;
import com.valletro.stubs.marketdata.MarketDataServer;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	private static MarketDataServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 lets the stub take any free port, and getUrl supplies the resulting address.
		server = new MarketDataServer(0);
		server.start();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	/**
	 * Polls up to 2000 times with a 10 ms sleep, about 20 s, idling the main looper each time so
	 * results posted from worker threads are delivered. It ends by asserting the condition, so a
	 * timeout fails the test instead of returning quietly.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for(int i = 0; i < 2000 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Returns the message of the most recent alert dialog, or null when none was created or it has
	 * been dismissed. This lets tests assert both a shown text and the absence of one.
	 */
	static String latestAlert()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	private static LoginActivity login(String user, String password) throws InterruptedException
	{
		// Set before the activity is created so that its requests go to the stub.
		System.setProperty("marketdata.server", server.getUrl());
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.edit_text_user_id)).setText(user);
		((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
		// The click only starts the login; callers wait for its outcome.
		login.findViewById(R.id.button_login).performClick();
		return login;
	}

	@Test
	public void goodPasswordLogsInAndOpensHome() throws Exception
	{
		LoginActivity login = login("demo", "demo123");
		// Login is asynchronous, so the test waits until an activity start has been recorded.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// A successful login leaves the session token, member id, stored user and chart URL on the
		// application, all taken from the stub's replies.
		MWinner app = (MWinner) RuntimeEnvironment.getApplication();
		assertNotNull(app.getSessionToken());
		assertEquals("M0001", app.getLoginUser().getMemberId());
		assertEquals("demo", DataStorage.getUser(app).getUserId());
		assertEquals("http://charts.marketdata.example/servlet/Charts", app.getChartUrl());

		// The recorded intent is replayed to build Home, whose menu must have more than one entry.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertTrue(((ListView) activity.findViewById(R.id.list_view_home_menu)).getAdapter().getCount() > 1);
	}

	@Test
	public void emptyFieldOrWrongPasswordStaysOnLogin() throws Exception
	{
		// An empty password is rejected without waiting on the network, so the alert is checked at
		// once.
		LoginActivity empty = login("demo", "");
		assertEquals(empty.getString(R.string.login_empty), latestAlert());

		LoginActivity wrong = login("demo", "wrong");
		// A wrong password fails only after the stub replies, so the test waits for the message.
		// Afterwards no screen has been started and no session token is kept.
		waitFor(() -> wrong.getString(R.string.login_failed).equals(latestAlert()));
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertNull(((MWinner) RuntimeEnvironment.getApplication()).getSessionToken());
	}

	@Test
	public void failedFetchShowsAnErrorAndDeliversNothing() throws Exception
	{
		// Nothing answers at this address, so the startup fetch fails: the network-error alert
		// appears and the stored data-link version keeps -1.
		System.setProperty("marketdata.server", "http://127.0.0.1:1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		waitFor(() -> login.getString(R.string.network_error).equals(latestAlert()));
		assertEquals(-1, DataStorage.getSetting(login).getDataLinkVersion());
	}

	/** A screen that keeps what its request task delivers. */
	public static class Probe extends BaseActivity
	{
		/**
		 * Stays null until onDataLoaded runs, which is what the batch test waits on.
		 */
		List<?> loaded;

		@Override
		public void onDataLoaded(String tag, List<?> result)
		{
			loaded = result;
		}
	}

	@Test
	public void aRequestInBatchesJoinsTheResultsOfItsUrls() throws Exception
	{
		System.setProperty("marketdata.server", server.getUrl());
		Probe probe = Robolectric.setupActivity(Probe.class);
		String url = DataFeed.getDataLinkVersionUrl();
		// The array holds the tag followed by the URLs. Both URLs are the same, and the delivered
		// list has one entry per URL, here [1, 1].
		probe.new RequestTask().start(new String[] { BaseActivity.TAG_DATA_LINK_VERSION, url, url });
		waitFor(() -> probe.loaded != null);
		assertEquals(Arrays.asList(1, 1), probe.loaded);
	}

	/** Home, opened with a market-data session. */
	private static HomeActivity openHome()
	{
		// Setting a User with a session id on the application lets Home open directly, without the
		// login screen.
		User user = new User();
		user.setSessionId("S1");
		((MWinner) RuntimeEnvironment.getApplication()).setLoginUser(user);
		return Robolectric.setupActivity(HomeActivity.class);
	}

	@Test
	public void homeTabsShowTheirItemsAndTheSelectionIsSaved() throws Exception
	{
		HomeActivity home = openHome();
		ListView list = (ListView) home.findViewById(R.id.list_view_home_menu);
		HomeTabMenuBar tabs = (HomeTabMenuBar) home.findViewById(R.id.layout_home_menu_bar);
		// Expected title of the menu item at position 1 for each of the four tabs, in tab order.
		int[] firstTitles = { R.string.home_menu_hk_quote, R.string.home_menu_hkstock_talk,
			R.string.home_menu_enterprise_trading, R.string.home_menu_language };
		for(int tab = 0; tab < 4; tab++)
		{
			tabs.getChildAt(tab).performClick();
			assertEquals(firstTitles[tab], ((HomeMenuItem) list.getAdapter().getItem(1)).getTitleResId());
		}
		// The last tab clicked, index 3, is saved in the settings.
		assertEquals(3, DataStorage.getSetting(home).getHomeSelectedTab());

		tabs.getChildAt(1).performClick();
		// A fresh Home restores the saved tab 1, so its item 1 is the HK stock talk entry.
		// Clicking position 2 then opens the indices screen.
		HomeActivity again = Robolectric.setupActivity(HomeActivity.class);
		ListView againList = (ListView) again.findViewById(R.id.list_view_home_menu);
		assertEquals(R.string.home_menu_hkstock_talk, ((HomeMenuItem) againList.getAdapter().getItem(1)).getTitleResId());

		againList.performItemClick(againList, 2, 0);
		assertEquals(IndicesActivity.class.getName(), shadowOf((Activity) again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void languageChosenInSettingsChangesTheAppsTexts() throws Exception
	{
		// Choosing a language restarts Home. Tabs 0 and 3 and the first menu item are checked in
		// Traditional Chinese, then again after switching back to English.
		HomeActivity home = chooseLanguage(openHome(), "繁體中文");
		assertEquals("報價", homeText(home, 0));
		assertEquals("設定", homeText(home, 3));
		assertEquals("語言", homeText(home, -1));

		home = chooseLanguage(home, "English");
		assertEquals("Quotes", homeText(home, 0));
		assertEquals("Language", homeText(home, -1));
	}

	/** Picks a language in the Language dialog of the settings tab; returns the Home it opens. */
	private static HomeActivity chooseLanguage(HomeActivity home, String language)
	{
		((HomeTabMenuBar) home.findViewById(R.id.layout_home_menu_bar)).getChildAt(3).performClick();
		// Tab 3 is the settings tab, and position 1 is its Language entry, which opens a list
		// dialog.
		ListView list = (ListView) home.findViewById(R.id.list_view_home_menu);
		list.performItemClick(list, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The language is picked by the index of its label among the dialog's items, so the test
		// does not depend on the list order.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(language));
		// Home is rebuilt from the intent the old Home started, so it shows the newly applied
		// language.
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The text of a tab, or with -1 the first item of the menu shown. */
	private static String homeText(HomeActivity home, int tab)
	{
		// A non-negative tab returns that tab's label. -1 instead renders menu position 1 and
		// reads its title view.
		if(tab >= 0)
		{
			return ((TextView) ((HomeTabMenuBar) home.findViewById(R.id.layout_home_menu_bar)).getChildAt(tab)).getText().toString();
		}
		ListView list = (ListView) home.findViewById(R.id.list_view_home_menu);
		return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text_view_title)).getText().toString();
	}
}
