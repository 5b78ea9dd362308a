/*
 * Exercises the info screens against the stub set up by InfoTestBase: the IPO calendar in grid,
 * list and landscape modes, live picks, sponsor performance, power saving, push handling and the
 * device-alert request. Each test starts its screen with start and waits for replies with loaded
 * or waitFor. It then reads the adapters' items and the saved Setting. Some expected counts branch
 * on today's day of month.
 */
package com.valletro.dzh;

import static com.valletro.dzh.AppStartTest.latestAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.model.Day;
import com.valletro.android.model.IPO;
import com.valletro.android.model.LivePick;
import com.valletro.android.model.Setting;
import com.valletro.android.model.SponsorPerformance;
import com.valletro.sout.R;
import com.valletro.stubs.marketdata.InfoData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketInfoTest extends InfoTestBase
{
	private static String monthTitle(Calendar month)
	{
		// Formats a month as a full English month name followed by a four-digit year, the form the
		// calendar title is compared against.
		return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(month.getTime());
	}

	/** The grid position of a day of the shown month. */
	private static int cell(GridView grid, int dayOfMonth)
	{
		// Cells from the neighbouring months are skipped, so a day number selects the cell of the
		// shown month. A missing day fails with an AssertionError.
		for(int i = 0; i < grid.getCount(); i++)
		{
			Day day = (Day) grid.getItemAtPosition(i);
			if(day.isThisMonth() && day.getDayOfMonth() == dayOfMonth)
			{
				return i;
			}
		}
		throw new AssertionError("no day " + dayOfMonth);
	}

	@Test
	public void calendarShowsTodaysIposAndATappedDays() throws Exception
	{
		IPOCalendarActivity screen = start(IPOCalendarActivity.class, null);
		loaded(screen);
		// The calendar opens on the current month with today's IPOs listed.
		Calendar today = Calendar.getInstance();
		assertEquals(monthTitle(today), ((TextView) screen.findViewById(R.id.text_view_date)).getText().toString());
		ListView ipos = (ListView) screen.findViewById(R.id.list_view_ipo);
		assertEquals("Today Listing Co", ((IPO) ipos.getItemAtPosition(0)).getDesp());

		GridView grid = (GridView) screen.findViewById(R.id.gridView_calendar);
		int tenth = cell(grid, 10);
		// Day 10 is marked as an event day in the stub's data.
		assertTrue(((Day) grid.getItemAtPosition(tenth)).isEventDay());
		// The day's dot shows under its number, above the next row.
		shadowOf(Looper.getMainLooper()).idle();
		// The view is taken from the grid's children by position, so the 10th's cell and the one
		// below it must both be laid out.
		View dot = grid.getChildAt(tenth).findViewById(R.id.image_point);
		Rect spot = new Rect(0, 0, dot.getWidth(), dot.getHeight());
		grid.offsetDescendantRectToMyCoords(dot, spot);
		// With seven columns, tenth + 7 is the cell directly below. The dot must be shown and have
		// height, and in grid coordinates its bottom must not lie below the top of that cell.
		assertTrue(dot.isShown() && spot.height() > 0 && grid.getChildAt(tenth + 7).getTop() >= spot.bottom);
		// Tapping the 10th replaces the list with that day's IPOs.
		grid.performItemClick(grid.getChildAt(tenth), tenth, tenth);
		assertEquals(today.get(Calendar.DAY_OF_MONTH) == 10 ? 3 : 2, ipos.getCount());

		// List mode: the month's IPOs under a "weekday;date" header per day.
		screen.findViewById(R.id.checked_textview_list).performClick();
		assertEquals(View.GONE, grid.getVisibility());
		assertTrue(((String) ipos.getItemAtPosition(0)).matches("\\w+;\\d{4}-\\d{2}-\\d{2}"));
		int day = today.get(Calendar.DAY_OF_MONTH);
		// Header rows are counted too. On the 12th, for example, the count is 5 + 4 = 9; on the
		// 3rd, 10th or 17th it is one fewer.
		assertEquals(5 + (day == 3 || day == 10 || day == 17 ? 3 : 4), ipos.getCount());
	}

	@Test
	public void weekdayHeaderIsInTheChosenLanguage() throws Exception
	{
		Setting setting = DataStorage.getSetting(app());
		// Language 2 gives Chinese weekday names, with "日" in the first of the seven header cells
		// and "六" in the last.
		setting.setLanguage(2);
		DataStorage.setLanguage(app(), setting);
		IPOCalendarActivity screen = start(IPOCalendarActivity.class, null);
		loaded(screen);
		ViewGroup week = (ViewGroup) screen.findViewById(R.id.layout_week);
		assertEquals("日", ((TextView) week.getChildAt(0)).getText().toString());
		assertEquals("六", ((TextView) week.getChildAt(6)).getText().toString());
	}

	/**
	 * With the landscape qualifier, the IPO list sits beside the grid. After a tap, the list must
	 * have height and lay out every item, so its child count equals its count.
	 */
	@Test
	@Config(qualifiers = "+land")
	public void inLandscapeATappedDaysIposShowBesideTheGrid() throws Exception
	{
		IPOCalendarActivity screen = start(IPOCalendarActivity.class, null);
		loaded(screen);
		GridView grid = (GridView) screen.findViewById(R.id.gridView_calendar);
		ListView ipos = (ListView) screen.findViewById(R.id.list_view_ipo);
		int third = cell(grid, 3);
		grid.performItemClick(grid.getChildAt(third), third, third);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ipos.getHeight() > 0 && ipos.getCount() > 0);
		assertEquals(ipos.getCount(), ipos.getChildCount());
	}

	@Test
	public void nextAndPreviousChangeTheMonthTodayComesBackAndAMonthWithoutIposShowsNone() throws Exception
	{
		IPOCalendarActivity screen = start(IPOCalendarActivity.class, null);
		loaded(screen);
		TextView title = (TextView) screen.findViewById(R.id.text_view_date);
		ListView ipos = (ListView) screen.findViewById(R.id.list_view_ipo);
		GridView grid = (GridView) screen.findViewById(R.id.gridView_calendar);
		// Tracks the month the screen should show: one ahead after next, then back two to the
		// month before the current one.
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);

		screen.findViewById(R.id.image_button_next).performClick();
		loaded(screen);
		month.add(Calendar.MONTH, 1);
		assertEquals(monthTitle(month), title.getText().toString());
		// The next month lists no IPOs, although its 17th is marked as an event day.
		assertEquals(0, ipos.getCount());
		assertTrue(((Day) grid.getItemAtPosition(cell(grid, 17))).isEventDay());

		screen.findViewById(R.id.image_button_previous).performClick();
		loaded(screen);
		screen.findViewById(R.id.image_button_previous).performClick();
		loaded(screen);
		month.add(Calendar.MONTH, -2);
		assertEquals(monthTitle(month), title.getText().toString());

		// The today button returns to the current month and its IPOs.
		screen.findViewById(R.id.checked_textview_today).performClick();
		loaded(screen);
		assertEquals(monthTitle(Calendar.getInstance()), title.getText().toString());
		assertEquals("Today Listing Co", ((IPO) ipos.getItemAtPosition(0)).getDesp());

		// Four months on there are no IPOs: the reply is "1".
		for(int i = 0; i < 4; i++)
		{
			screen.findViewById(R.id.image_button_next).performClick();
			loaded(screen);
		}
		// Day 10 of that month carries no event mark.
		assertFalse(((Day) grid.getItemAtPosition(cell(grid, 10))).isEventDay());
		assertEquals(0, ipos.getCount());

		// A month of six weeks doesn't fit at the default screen size: a tap repaints the cells laid out.
		while(grid.getCount() < 42)
		{
			screen.findViewById(R.id.image_button_next).performClick();
			loaded(screen);
		}
		// 42 cells are six rows of seven. Fewer children than cells confirms that some rows are
		// not laid out before the tap.
		assertTrue(grid.getChildCount() < grid.getCount());
		int first = cell(grid, 1);
		grid.performItemClick(grid.getChildAt(first), first, first);
		TextView tapped = (TextView) grid.getChildAt(first).findViewById(R.id.text_date);
		// After the repaint, the tapped cell's date shows the selected background.
		assertEquals(R.drawable.calendar_selected_bg, shadowOf(tapped.getBackground()).getCreatedFromResId());
	}

	@Test
	public void livePicksFollowTheSavedSignalAndAPickOpensItsChart() throws Exception
	{
		InvestmentAdviseActivity screen = start(InvestmentAdviseActivity.class, null);
		loaded(screen);
		ListView picks = (ListView) screen.findViewById(R.id.list_view_live_pick);
		// Each list row holds an array of picks, and index 0 is the first pick in the row.
		assertEquals("00001", ((LivePick[]) picks.getItemAtPosition(0))[0].getSymbol());

		// The golden cross button saves bull model 8 and reloads the picks.
		screen.findViewById(R.id.button_golden_cross).performClick();
		loaded(screen);
		assertEquals(8, DataStorage.getSetting(screen).getLivePickBullModel());
		assertEquals("00066", ((LivePick[]) picks.getItemAtPosition(0))[0].getSymbol());

		// The bearish option saves rating 1 and leaves two rows, headed by 00669.
		screen.findViewById(R.id.layout_bearish).performClick();
		loaded(screen);
		Setting saved = DataStorage.getSetting(screen);
		assertEquals(1, saved.getLivePickRating());
		assertEquals(2, picks.getCount());
		assertEquals("00669", ((LivePick[]) picks.getItemAtPosition(0))[0].getSymbol());

		// Tapping the first pick opens its chart page. The loaded URL carries the language, change
		// style, rating, model, run id and symbol.
		picks.getChildAt(0).findViewById(R.id.layout_live_pick_1).performClick();
		InvestmentAdviseChartActivity chart = Robolectric.buildActivity(InvestmentAdviseChartActivity.class,
			shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals(server.getUrl() + "/apps/data/iPhone/LivePickChart.aspx?language=en&chgstyle=1&rating=1&model_id=5&run_id=R102&symbol=00669",
			shadowOf((android.webkit.WebView) chart.findViewById(R.id.web_view)).getLastLoadedUrl());
		// Done leaves the chart for the quote screen, passing the symbol in the bundle.
		chart.findViewById(R.id.button_done).performClick();
		Intent quote = shadowOf(chart).getNextStartedActivity();
		assertEquals(TeletextActivity.class.getName(), quote.getComponent().getClassName());
		assertEquals("00669", quote.getBundleExtra("bundle").getString("symbol"));
	}

	@Test
	public void sponsorPerformanceListsTheSponsorsUnderTheMethod() throws Exception
	{
		SponsorPerformanceActivity screen = start(SponsorPerformanceActivity.class, null);
		loaded(screen);
		ListView rows = (ListView) screen.findViewById(R.id.list_view_sponsor_performance);
		assertEquals(5, rows.getCount());
		assertEquals("Harbour Capital", ((SponsorPerformance) rows.getItemAtPosition(1)).getSponsorName());
		// The method text view is looked up through the list's children.
		assertEquals(screen.getString(R.string.sponsor_performance_method_delay),
			((TextView) rows.findViewById(R.id.text_view_method_sponsor_performance)).getText().toString());
	}

	@Test
	public void powerSavingModeIsSavedWithTheUpdateMode()
	{
		PowerSavingModeActivity screen = start(PowerSavingModeActivity.class, null);
		CheckBox box = (CheckBox) screen.findViewById(R.id.check_box_power_saving_mode);
		// Tapping the row checks the box and saves power saving with update mode 0. Unchecking
		// through the box itself saves mode 1.
		screen.findViewById(R.id.layout_power_saving_mode).performClick();
		assertTrue(box.isChecked());
		assertTrue(DataStorage.getSetting(screen).isPowerSavingMode());
		assertEquals(0, DataStorage.getSetting(screen).getDataUpdateMode());
		box.performClick();
		assertFalse(DataStorage.getSetting(screen).isPowerSavingMode());
		assertEquals(1, DataStorage.getSetting(screen).getDataUpdateMode());
	}

	@Test
	public void aPushOpensTheMainScreenOnlyWhenNoOtherIsOpenAndShowsOnceAfterLogin() throws Exception
	{
		// The user is logged out, so the push has to go through login.
		app().setLoginUser(null);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Two activities with the receiver on top means another screen is open, so the receiver
		// finishes without starting anything.
		task.numActivities = 2;
		task.topActivity = new ComponentName(app(), ReceiverActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Intent push = new Intent(app(), ReceiverActivity.class).putExtra("fcm_title", "IPO").putExtra("fcm_message", "Listing today")
			.putExtra("fcm_url", "http://example.invalid/ipo");
		ReceiverActivity receiver = Robolectric.buildActivity(ReceiverActivity.class, push).create().get();
		assertNull(shadowOf(receiver).getNextStartedActivity());
		assertTrue(receiver.isFinishing());

		// With the receiver alone in the task, it starts LoginActivity and forwards the push
		// extras inside "bundle".
		task.numActivities = 1;
		receiver = Robolectric.buildActivity(ReceiverActivity.class, push).create().get();
		Intent main = shadowOf(receiver).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Listing today", main.getBundleExtra("bundle").getString("fcm_message"));

		// The push waits until the user has logged in and a screen comes to the front.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
		// Nothing is shown on the login screen itself.
		assertNull(latestAlert());
		((EditText) login.findViewById(R.id.edit_text_user_id)).setText("demo");
		((EditText) login.findViewById(R.id.edit_text_password)).setText("demo123");
		login.findViewById(R.id.button_login).performClick();
		AppStartTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// After login, the first Home to come to the front shows the push title and message. Its
		// negative button opens the push URL in WebPageActivity.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("IPO", shadowOf(alert).getTitle().toString());
		assertEquals("Listing today", latestAlert());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://example.invalid/ipo", page.getBundleExtra("bundle").getString("url"));

		// Shown once: the next screen to come to the front shows nothing.
		Robolectric.setupActivity(HomeActivity.class);
		// No new dialog is created, so the latest alert is still the same instance.
		assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theDevicesPushAlertsReachTheServerWithTheRegistrarsId() throws Exception
	{
		// The registration id "T1" is put in the "gcm" preferences under "registration_id" before
		// Home starts.
		app().getSharedPreferences("gcm", 0).edit().putString("registration_id", "T1").commit();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// A fresh RequestTask on Home sends tag "52" with the device-alert URL for "T1".
		// Completion is observed as Home starting another Home.
		home.requestTask = home.new RequestTask();
		home.requestTask.start(new String[] { "52", DataFeed.getGetDeviceAlertUrl("T1", "1") });
		AppStartTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The stub's stored alert for T1 shows that the device's language, "en", reached the
		// server.
		Map<String, String> alert = InfoData.of(server).getDeviceAlert("T1");
		assertEquals("en", alert.get("language"));
	}
}
