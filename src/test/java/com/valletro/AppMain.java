/*
 * Runs the app's login and home screens under Robolectric, printing the visible text of each and
 * then the entries of every home menu tab. A market-data server is started first and stopped at
 * the end whatever happens, and without a login.user property the run stops after printing the
 * login screen.
 */
package com.valletro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.model.HomeMenuItem;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.LoginActivity;
import com.valletro.sout.R;
import com.valletro.stubs.marketdata.MarketDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the program under Robolectric, its host, against the market-data stand-in and prints what
 * each screen shows: mvn test -Dtest=AppMain [-Dlogin.user=demo -Dlogin.password=demo123]
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain
{
	private static void print(View view, StringBuilder out)
	{
		if(view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// EditText is tested before TextView because it is a TextView too; a TextView with empty
		// text is left out.
		if(view instanceof EditText)
		{
			out.append("[").append(((EditText) view).getHint()).append(": ").append(((EditText) view).getText()).append("] ");
		}
		else if(view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			out.append(((TextView) view).getText()).append(" | ");
		}
		else if(view instanceof ViewGroup && !(view instanceof ListView))
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void show(Activity activity)
	{
		StringBuilder out = new StringBuilder();
		print(activity.getWindow().getDecorView(), out);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + out);
	}

	@Test
	public void run() throws Exception
	{
		MarketDataServer server = new MarketDataServer(0);
		server.start();
		// The server's URL is published as a system property before any activity is set up.
		System.setProperty("marketdata.server", server.getUrl());
		try
		{
			LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
			show(login);
			String user = System.getProperty("login.user");
			if(user == null)
			{
				return;
			}
			((EditText) login.findViewById(R.id.edit_text_user_id)).setText(user);
			((EditText) login.findViewById(R.id.edit_text_password)).setText(System.getProperty("login.password", ""));
			login.findViewById(R.id.button_login).performClick();
			// Polls at most 500 times at 10 ms, about five seconds, idling the main looper each
			// round so posted work runs. It stops once an activity has been started or an alert
			// other than a progress dialog appears.
			for(int i = 0; i < 500 && shadowOf(login).peekNextStartedActivity() == null
				&& (ShadowAlertDialog.getLatestAlertDialog() == null || ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog); i++)
			{
				Thread.sleep(10);
				shadowOf(android.os.Looper.getMainLooper()).idle();
			}
			// Unlike the peek above, this call takes the started intent.
			Intent next = shadowOf(login).getNextStartedActivity();
			if(next == null)
			{
				System.out.println("== Login refused: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
				return;
			}
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			show(home);
			ViewGroup tabs = (ViewGroup) home.findViewById(R.id.layout_home_menu_bar);
			ListView list = (ListView) home.findViewById(R.id.list_view_home_menu);
			for(int tab = 0; tab < tabs.getChildCount(); tab++)
			{
				tabs.getChildAt(tab).performClick();
				StringBuilder items = new StringBuilder();
				// Starting at 1 means the adapter's first item is never printed; a title resource
				// id of -1 means the item carries its title as text.
				for(int i = 1; i < list.getAdapter().getCount(); i++)
				{
					HomeMenuItem item = (HomeMenuItem) list.getAdapter().getItem(i);
					items.append(item.getTitleResId() == -1 ? item.getTitle() : home.getString(item.getTitleResId())).append(" | ");
				}
				System.out.println("== Tab " + ((TextView) tabs.getChildAt(tab)).getText() + ": " + items);
			}
		}
		finally
		{
			server.stop();
		}
	}
}
