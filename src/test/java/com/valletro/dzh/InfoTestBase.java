/*
 * Sets up the screen tests: one MarketDataServer stub per test class, and before each test the app
 * is pointed at it and given a logged-in member with a session, member id and access level 2.
 * start builds a screen from an intent, and loaded waits until that screen's requests are
 * answered.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.android.model.User;
import com.valletro.stubs.marketdata.MarketDataServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screens' tests: a market-data stand-in per class, a real-time member logged in. */
public abstract class InfoTestBase
{
	static MarketDataServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new MarketDataServer(0);
		server.start();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Before
	public void logIn()
	{
		System.setProperty("marketdata.server", server.getUrl());
		User user = new User();
		user.setSessionId("S1");
		user.setMemberId("M0001");
		user.setAccessLevel(2);
		app().setLoginUser(user);
	}

	static MWinner app()
	{
		return (MWinner) RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> screen, Bundle bundle)
	{
		Intent intent = new Intent(app(), screen);
		if(bundle != null)
		{
			// Screens read their arguments from the extra named "bundle"; a null bundle adds no
			// extra.
			intent.putExtra("bundle", bundle);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the screen's requests have been answered. */
	static void loaded(BaseActivity screen) throws InterruptedException
	{
		// Relies on the screen's progress dialog being shown while requests run and hidden
		// afterwards, and on that dialog already existing when this is called.
		AppStartTest.waitFor(() -> !screen.progressDialog.isShowing());
	}
}
