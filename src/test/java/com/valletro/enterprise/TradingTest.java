/*
 * Robolectric tests that drive the trading screens end to end against a local gateway over a
 * Broker object, plus one market data server shared by every test. The tests read the broker's
 * account records (orders, cash, funds, IPO applications and password) directly. Each test logs in
 * through the real login screen, which starts a TradingService; the test then builds and starts
 * that service by hand. Most steps finish asynchronously, so waitFor alternates real sleeps, which
 * give socket threads time to answer, with idling the main looper, which runs the posted UI work.
 * Outcomes are read from the showing alert through latestAlert, and screen changes are checked
 * through the intents Robolectric records.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.GenerateE2Rnd;
import com.valletro.android.model.EipoItem;
import com.valletro.android.model.EnterpriseMenu;
import com.valletro.android.model.User;
import com.valletro.data.socket.ClientConnConfigFactory;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.LoginActivity;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.WebPageActivity;
import com.valletro.sout.R;
import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.TopTraderGateway;
import com.valletro.stubs.marketdata.MarketDataServer;
import com.valletro.trade.IESLogonModel;
import com.valletro.trade.IGetSessionModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.socket.toptrader.TopTraderSocketTradingServiceImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trading screens and TradingService against the TopTrader gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradingTest
{
	/**
	 * Shared by all tests in the class. Port 0 lets the system pick a free port, and getUrl
	 * supplies the address given to the app and used to build link URLs.
	 */
	private static MarketDataServer marketData;
	/**
	 * A new broker for each test, so orders, cash and fund records from one test never carry into
	 * the next.
	 */
	private Broker broker;
	/**
	 * The broker's demo account. Its orders, cash, funds, ipoApplications and password fields show
	 * what the gateway recorded.
	 */
	private Broker.Account demo;
	private TopTraderGateway gateway;
	private MWinner app;
	/**
	 * Controller of the last TradingService that login built. It is kept so a later login or
	 * tearDown can destroy it, which leaves at most one service running.
	 */
	private ServiceController<TradingService> service;

	@BeforeClass
	public static void startMarketData() throws Exception
	{
		marketData = new MarketDataServer(0);
		marketData.start();
	}

	@AfterClass
	public static void stopMarketData()
	{
		marketData.stop();
	}

	@Before
	public void setUp() throws Exception
	{
		broker = new Broker();
		demo = broker.account("demo");
		// The gateway serves this test's broker on a free port and must be started before getPort
		// is read below.
		gateway = new TopTraderGateway(0, broker);
		gateway.start();
		// Both servers' actual addresses reach the code under test through system properties, so
		// these must be set before any screen or service connects.
		System.setProperty("marketdata.server", marketData.getUrl());
		System.setProperty("toptrader.gateway", "127.0.0.1:" + gateway.getPort());
		app = (MWinner) RuntimeEnvironment.getApplication();
		// A logged-in app user is needed for the trading screens. With the user set to null they
		// open LoginActivity instead, as the later tests check.
		User user = new User();
		user.setUserId("demo");
		user.setSessionId("S1");
		app.setLoginUser(user);
	}

	@After
	public void tearDown()
	{
		// Tests that never log in have no trade service. The app's trading connection is stopped
		// first, then the service controller, then the gateway that both were talking to.
		if(app.getTradeService() != null)
		{
			app.getTradeService().stop();
		}
		if(service != null)
		{
			service.destroy();
		}
		gateway.stop();
	}

	/**
	 * Polls up to 2000 times. Each pass sleeps 10 ms of real time so socket threads can answer,
	 * then idles the main looper for 50 ms of virtual time so posted UI work runs. The worst case
	 * is about 20 seconds of real time.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for(int i = 0; i < 2000 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// The condition is checked once more after the loop, so a condition met on the last pass
		// still passes. The failure message includes any showing alert, which usually holds a
		// refusal reason.
		assertTrue("timed out; alert: " + latestAlert(), condition.getAsBoolean());
	}

	private static String latestAlert()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert was shown or the latest one was dismissed, so a closed
		// earlier alert cannot satisfy a later wait. The message is turned into a String so
		// callers can compare it with equals.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/**
	 * The cast fails if the id does not name an EditText.
	 */
	private static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills in the trading login and starts the TradingService it asks for. */
	private EnterpriseLoginActivity login(Intent intent, String password, String secondPassword) throws Exception
	{
		// With a null intent the login runs as if launched on its own. With an intent recorded
		// from another screen it carries that screen's request, so a successful login returns
		// there.
		EnterpriseLoginActivity login = Robolectric.buildActivity(EnterpriseLoginActivity.class, intent).setup().get();
		// The product list fills in asynchronously, so the form is filled only after the spinner
		// holds exactly one entry.
		waitFor(() -> ((Spinner) login.findViewById(R.id.spinner_product)).getCount() == 1);
		type(login, R.id.edit_text_trade_user_id, "demo");
		type(login, R.id.edit_text_trade_password, password);
		type(login, R.id.edit_text_trade_second_password, secondPassword);
		// The login click starts the TradingService. Robolectric only records that intent, so the
		// wait ends once the intent appears.
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		// Without this, repeated logins within one test would leave several services alive.
		if(service != null)
		{
			service.destroy();
		}
		// getNextStartedService consumes the intent that peek only looked at. create and
		// startCommand, with flags 0 and start id 1, then run the service's lifecycle on it.
		service = Robolectric.buildService(TradingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		return login;
	}

	/**
	 * Logs in with the demo account's valid passwords. A successful login shows as the login
	 * screen finishing, so the helper waits for that.
	 */
	private EnterpriseLoginActivity login() throws Exception
	{
		EnterpriseLoginActivity login = login(null, "demo123", "654321");
		waitFor(login::isFinishing);
		return login;
	}

	/**
	 * Data goes under the extra key "bundle", the same key the screens' intents are read with
	 * elsewhere in these tests. setup runs create, start and resume.
	 */
	private <T extends Activity> T open(Class<T> screen, Bundle bundle)
	{
		Intent intent = new Intent(app, screen);
		if(bundle != null)
		{
			intent.putExtra("bundle", bundle);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void aScreenAsksForTheTradingLoginWhichRefusesWrongPasswordsAndThenOpensIt() throws Exception
	{
		// No trading account exists yet, so the deposit screen first asks for the disclaimer.
		EnterpriseDepositActivity deposit = Robolectric.buildActivity(EnterpriseDepositActivity.class).setup().get();
		answerDisclaimer(deposit, disclaimer -> disclaimer.findViewById(R.id.button_i_agree).performClick());
		// After agreement the deposit screen finishes and starts the trading login.
		assertTrue(deposit.isFinishing());
		Intent loginIntent = shadowOf(deposit).getNextStartedActivity();
		assertEquals(EnterpriseLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

		// Each attempt reuses the recorded intent. A wrong first password is refused, and no
		// trading account is set.
		EnterpriseLoginActivity wrong = login(loginIntent, "wrong", "654321");
		waitFor(() -> "Invalid user ID or password".equals(latestAlert()));
		assertNull(app.getTradingAccount());
		// The correct first password with a wrong second one gets its own refusal message.
		EnterpriseLoginActivity wrongPin = login(loginIntent, "demo123", "000000");
		waitFor(() -> "Invalid second password".equals(latestAlert()));

		// After success the login starts the screen that asked for it, the deposit screen, and the
		// app holds a connected trade service for account demo.
		EnterpriseLoginActivity login = login(loginIntent, "demo123", "654321");
		waitFor(login::isFinishing);
		assertEquals(EnterpriseDepositActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("demo", app.getTradingAccount().getAccountId());
		assertTrue(app.getTradeService().isConnected());
	}

	/** Opens the order entry and buys the quantity of the stock at the price. */
	private EnterpriseTradingActivity buy(String symbol, String price, String quantity)
	{
		EnterpriseTradingActivity order = open(EnterpriseTradingActivity.class, null);
		type(order, R.id.edit_text_symbol, symbol);
		type(order, R.id.edit_text_price, price);
		type(order, R.id.edit_text_quantity, quantity);
		// The order is sent asynchronously, so callers wait on the broker or the alert afterwards.
		order.findViewById(R.id.button_buy).performClick();
		return order;
	}

	@Test
	public void anOrderIsPlacedListedAmendedAndCancelled() throws Exception
	{
		login();
		EnterpriseTradingActivity order = buy("700", "380.2", "100");
		// The test waits twice, once for the broker to record the order and once for the
		// confirmation alert.
		waitFor(() -> demo.orders.size() == 1);
		waitFor(() -> order.getString(R.string.enterprise_order_sent).equals(latestAlert()));

		EnterpriseOrderStatusActivity status = open(EnterpriseOrderStatusActivity.class, null);
		ListView list = (ListView) status.findViewById(R.id.list_view_order_status);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// populateItems makes the ListView create its child views, so getChildAt below returns
		// rows.
		shadowOf(list).populateItems();
		assertEquals("700", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_symbol)).getText().toString());
		// The status text is shown as the broker reports it for a fresh order.
		assertEquals("Q", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_status)).getText().toString());

		// Clicking the row opens order entry already filled in for amendment.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent amendIntent = shadowOf(status).getNextStartedActivity();
		EnterpriseTradingActivity amend = Robolectric.buildActivity(EnterpriseTradingActivity.class, amendIntent).setup().get();
		assertEquals("700", ((EditText) amend.findViewById(R.id.edit_text_symbol)).getText().toString());
		type(amend, R.id.edit_text_quantity, "200");
		amend.findViewById(R.id.button_amend).performClick();
		// The test holds the same Order object, so the waits below see the gateway's later changes
		// to its qty and status.
		Broker.Order placed = demo.orders.get(0);
		waitFor(() -> placed.qty == 200);
		amend.findViewById(R.id.button_cancel_order).performClick();
		waitFor(() -> "Cancelled".equals(placed.status));
	}

	@Test
	public void aRefusedOrderShowsItsReason() throws Exception
	{
		login();
		// Each refusal appears as an alert with its reason, and the broker records no order for
		// either attempt.
		buy("700", "380.2", "0");
		waitFor(() -> "Invalid price, quantity or amount".equals(latestAlert()));
		buy("99999", "380.2", "100");
		waitFor(() -> "Unknown stock code".equals(latestAlert()));
		assertTrue(demo.orders.isEmpty());
	}

	@Test
	public void portfolioShowsPositionsAndCashAndSellsAPosition() throws Exception
	{
		login();
		EnterprisePortfolioActivity portfolio = open(EnterprisePortfolioActivity.class, null);
		ListView stocks = (ListView) portfolio.findViewById(R.id.list_view_stock);
		// The wait needs both positions and the first row's last price, so the price assertions
		// below never run against a row that is still missing it.
		waitFor(() -> stocks.getAdapter().getCount() == 2
			&& "64.50".equals(((com.valletro.android.model.EnterprisePortfolioStock) stocks.getAdapter().getItem(0)).getLast()));
		shadowOf(stocks).populateItems();
		assertEquals("HSBC HOLDINGS", ((TextView) stocks.getChildAt(0).findViewById(R.id.text_view_name)).getText().toString());
		// Quantities are shown with thousands separators.
		assertEquals("4,000", ((TextView) stocks.getChildAt(0).findViewById(R.id.text_view_quantity)).getText().toString());
		assertEquals("64.50", ((TextView) stocks.getChildAt(0).findViewById(R.id.text_view_portfolio_last)).getText().toString());

		// The second row's sell button opens order entry with the symbol stored as an int and the
		// quantity as a long. Bundle getInt and getLong return 0 when a key holds another type, so
		// these types are part of what is checked.
		stocks.getChildAt(1).findViewById(R.id.button_portfolio_sell).performClick();
		Bundle sell = shadowOf(portfolio).getNextStartedActivity().getBundleExtra("bundle");
		assertEquals(700, sell.getInt("symbol"));
		assertEquals(300, sell.getLong("quantity"));

		portfolio.findViewById(R.id.button_cash).performClick();
		ListView currencies = (ListView) portfolio.findViewById(R.id.list_view_currency);
		waitFor(() -> currencies.getAdapter().getCount() == 2);
		shadowOf(currencies).populateItems();
		assertEquals("USD", ((TextView) currencies.getChildAt(1).findViewById(R.id.text_view_currency_name)).getText().toString());
		assertEquals("20,000.00",
			((TextView) currencies.getChildAt(1).findViewById(R.id.text_view_currancy_net_cash_balance)).getText().toString());
		// The fourth child (index 3) of the cash container is taken as the available-cash row, so
		// this relies on the layout's child order.
		TextView available = (TextView) ((android.view.ViewGroup) portfolio.findViewById(R.id.layout_cash_container)).getChildAt(3)
			.findViewById(R.id.text_view_cash_info_value);
		waitFor(() -> "1,000,000.00".equals(available.getText().toString()));
		// Switching to the cash tab saves tab index 1 in the stored settings.
		assertEquals(1, EnterpriseDataStorageTab.get(portfolio));
	}

	/** The saved portfolio tab. */
	private static class EnterpriseDataStorageTab
	{
		static int get(Activity activity)
		{
			// Reads the stored enterprise settings through EnterpriseDataStorage, using the
			// activity as context.
			return com.valletro.android.EnterpriseDataStorage.getEnterpriseSetting(activity).getPortfolioTab();
		}
	}

	@Test
	public void depositsAndWithdrawalsAreRecordedShownInTheHistoryOrRefused() throws Exception
	{
		login();
		EnterpriseDepositActivity deposit = open(EnterpriseDepositActivity.class, null);
		deposit.findViewById(R.id.button_confirm).performClick();
		// An empty amount is refused locally, so the alert is already showing and no wait is
		// needed.
		assertEquals(deposit.getString(R.string.enterprise_trading_input_amount_empty), latestAlert());
		type(deposit, R.id.edit_text_deposit_amount, "12345678.91");
		type(deposit, R.id.edit_text_deposit_cheque_no, "123");
		// Tapping the time row opens a DatePickerDialog. Its positive button leads on to a
		// DialogFragment, tagged with the activity's class name, whose ok button confirms the
		// choice.
		deposit.findViewById(R.id.relative_layout_deposit_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The DatePicker month is zero-based, so index 2 appears as 03 in the recorded remark.
		date.updateDate(2024, 2, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the fragment transaction commit, so findFragmentByTag can find the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		((android.app.DialogFragment) deposit.getFragmentManager().findFragmentByTag("EnterpriseDepositActivity")).getDialog()
			.findViewById(R.id.ok).performClick();
		deposit.findViewById(R.id.button_confirm).performClick();
		waitFor(() -> deposit.getString(R.string.enterprise_trading_deposit_success_message).equals(latestAlert()));
		// HKD cash starts at 1,000,000, so the deposit of 12,345,678.91 gives 13,345,678.91.
		assertEquals(13345678.91, demo.cash.get("HKD"), 0.001);
		assertTrue(demo.funds.get(0).remark.startsWith("^^^SCB,Cheque,2024-03-15 "));

		EnterpriseWithdrawActivity withdraw = open(EnterpriseWithdrawActivity.class, null);
		// An amount above the balance is refused with the broker's reason.
		type(withdraw, R.id.edit_text_withdraw_amount, "99999999");
		withdraw.findViewById(R.id.button_confirm).performClick();
		waitFor(() -> "Insufficient cash".equals(latestAlert()));
		type(withdraw, R.id.edit_text_withdraw_amount, "2000");
		withdraw.findViewById(R.id.button_confirm).performClick();
		waitFor(() -> withdraw.getString(R.string.enterprise_trading_withdraw_success_message).equals(latestAlert()));
		// 13,345,678.91 − 2,000 = 13,343,678.91.
		assertEquals(13343678.91, demo.cash.get("HKD"), 0.001);

		EnterpriseTradingHistoryActivity history = open(EnterpriseTradingHistoryActivity.class, null);
		ListView list = (ListView) history.findViewById(R.id.list_view_history);
		// The deposit is row 0 and the withdrawal row 1. History amounts have no thousands
		// separators, unlike the portfolio.
		waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		assertEquals(history.getString(R.string.enterprise_trading_withdraw),
			((TextView) list.getChildAt(1).findViewById(R.id.text_view_tran_type)).getText().toString());
		assertEquals("2000.00", ((TextView) list.getChildAt(1).findViewById(R.id.text_view_amount)).getText().toString());
		assertEquals("12345678.91", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_amount)).getText().toString());

		// a deposit puts the screen back to the first method, and the next deposit sends that one
		deposit.findViewById(R.id.relative_layout_deposit_method).performClick();
		// clickOnItem(2) picks the third method in the list dialog. Its record is funds index 2,
		// because the first deposit and the withdrawal already hold indexes 0 and 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		type(deposit, R.id.edit_text_deposit_amount, "100");
		deposit.findViewById(R.id.button_confirm).performClick();
		waitFor(() -> deposit.getString(R.string.enterprise_trading_deposit_success_message).equals(latestAlert()));
		assertTrue(demo.funds.get(2).remark.startsWith("^^^SCB,Cash,"));
		type(deposit, R.id.edit_text_deposit_amount, "100");
		deposit.findViewById(R.id.button_confirm).performClick();
		// The success alert from the previous deposit may still be showing, so waiting on the
		// alert text could not tell the two deposits apart. The wait uses the funds count instead.
		waitFor(() -> demo.funds.size() == 4);
		assertTrue(demo.funds.get(3).remark.startsWith("^^^SCB,Cheque,"));
	}

	@Test
	public void anEipoApplicationWithItsLoanFiguresIsListedAndCancelled() throws Exception
	{
		login();
		EnterpriseEIPOActivity eipo = open(EnterpriseEIPOActivity.class, null);
		ListView offers = (ListView) eipo.findViewById(R.id.list_view_eipo);
		// The gateway offers two IPOs, and the first row's apply button is used.
		waitFor(() -> offers.getAdapter().getCount() == 2);
		shadowOf(offers).populateItems();
		offers.getChildAt(0).findViewById(R.id.button_apply_ipo).performClick();
		Intent applyIntent = shadowOf(eipo).getNextStartedActivity();
		EnterpriseEIPOApplyActivity apply = Robolectric.buildActivity(EnterpriseEIPOApplyActivity.class, applyIntent).setup().get();
		TextView amount = (TextView) apply.findViewById(R.id.text_view_eipo_application_amount);
		// The form starts at 6,312.50. One increase moves to 1,000 shares and doubles the amount
		// to 12,625.00, which is 12.625 per share.
		assertEquals("$6,312.50", amount.getText().toString());
		apply.findViewById(R.id.image_button_share_increase).performClick();
		assertEquals("1,000", ((TextView) apply.findViewById(R.id.text_view_eipo_share)).getText().toString());
		assertEquals("$12,625.00", amount.getText().toString());
		apply.findViewById(R.id.check_box_margin).performClick();
		// 90% of 12,625.00; interest 11,362.50 x 3.5% x 7 / 365
		assertEquals("90.0%", ((TextView) apply.findViewById(R.id.text_view_eipo_loan_ratio)).getText().toString());
		assertEquals("$11,362.50", ((TextView) apply.findViewById(R.id.text_view_eipo_loan_amount)).getText().toString());
		// 11,362.50 × 0.035 = 397.6875; × 7 = 2,783.8125; / 365 ≈ 7.627, shown rounded as 7.63.
		assertEquals("$7.63", ((TextView) apply.findViewById(R.id.text_view_eipo_loan_charge)).getText().toString());
		apply.findViewById(R.id.button_apply_ipo).performClick();
		waitFor(() -> apply.getString(R.string.enterprise_trading_eipo_apply_success).equals(latestAlert()));
		Broker.IpoApplication application = demo.ipoApplications.get(0);
		assertEquals(1000, application.shares);
		assertEquals(11362.5, application.loanAmount, 0.001);
		// The expression is 1,000,000 − (1,262.50 + 100 + 50) = 998,587.50. Only the part the loan
		// does not cover, plus the two fixed amounts, leaves cash.
		assertEquals(1000000 - (12625 - 11362.5 + 100 + 50), demo.cash.get("HKD"), 0.001);
		// A second application for the same offer is refused, and the count stays at 1.
		apply.findViewById(R.id.button_apply_ipo).performClick();
		waitFor(() -> "Already applied for this offer".equals(latestAlert()));
		assertEquals(1, demo.ipoApplications.size());

		EnterpriseEIPOHistoryActivity history = open(EnterpriseEIPOHistoryActivity.class, null);
		ListView list = (ListView) history.findViewById(R.id.list_view_eipo);
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.button_cancel_ipo).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "C".equals(application.status));
		waitFor(() -> history.getString(R.string.enterprise_trading_eipo_cancel_success).equals(latestAlert()));
		// Cancelling returns every deducted amount, so cash goes back to exactly 1,000,000.
		assertEquals(1000000d, demo.cash.get("HKD"), 0.001);

		// an offer that lists no loan ratios and lends less than 10% offers 0% only
		EipoItem offer = (EipoItem) applyIntent.getBundleExtra("bundle").getSerializable("message");
		offer.setLoanRatios("");
		offer.setMaxLoanRatio("5");
		// A new apply screen built from the same intent shows the altered offer, which the 0.0%
		// ratio below confirms.
		EnterpriseEIPOApplyActivity small = Robolectric.buildActivity(EnterpriseEIPOApplyActivity.class, applyIntent).setup().get();
		small.findViewById(R.id.check_box_margin).performClick();
		assertEquals("0.0%", ((TextView) small.findViewById(R.id.text_view_eipo_loan_ratio)).getText().toString());
	}

	@Test
	public void homeChangesTheTradingPassword() throws Exception
	{
		login();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ListView menu = (ListView) home.findViewById(R.id.list_view_home_menu);
		((com.valletro.android.view.HomeTabMenuBar) home.findViewById(R.id.layout_home_menu_bar)).getChildAt(3).performClick();
		// The fourth tab of the menu bar fills the menu, and its row 3 opens the change-password
		// dialog.
		menu.performItemClick(menu, 3, 0);
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_text_old_password)).setText("demo123");
		((EditText) dialog.findViewById(R.id.edit_text_password)).setText("new456");
		((EditText) dialog.findViewById(R.id.edit_text_confirm_password)).setText("new456");
		dialog.findViewById(R.id.button_confirm).performClick();
		// The broker's stored password changes only once the gateway accepts the request.
		waitFor(() -> "new456".equals(demo.password));
	}

	@Test
	public void theTradingMenuListsItsScreensAndLinksAndOpensThem() throws Exception
	{
		login();
		EnterpriseTradeActivity menu = open(EnterpriseTradeActivity.class, null);
		ListView list = (ListView) menu.findViewById(R.id.list_view_home_menu);
		// Eight built-in rows come before any links.
		assertEquals(8, list.getAdapter().getCount());
		list.performItemClick(null, 2, 0);
		assertEquals(EnterprisePortfolioActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		EnterpriseMenu link = new EnterpriseMenu();
		link.setTitle("Trading Rules");
		link.setUrl(marketData.getUrl() + "/TradingRules.aspx");
		// Links are listed after the built-in rows, so the first link sits at position 8.
		app.setEnterpriseMenu(List.of(link));
		EnterpriseTradeActivity withLinks = open(EnterpriseTradeActivity.class, null);
		ListView links = (ListView) withLinks.findViewById(R.id.list_view_home_menu);
		shadowOf(links).populateItems();
		assertEquals("Trading Rules", ((TextView) links.getChildAt(8).findViewById(R.id.text_view_title)).getText().toString());
		links.performItemClick(null, 8, 0);
		Intent page = shadowOf(withLinks).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
		// The web page receives the link's title and URL inside the "bundle" extra.
		assertEquals("Trading Rules", page.getBundleExtra("bundle").getString("title"));
		assertEquals(link.getUrl(), page.getBundleExtra("bundle").getString("url"));

		// With no app user, the trading menu sends the user to LoginActivity instead.
		app.setLoginUser(null);
		EnterpriseTradeActivity loggedOut = open(EnterpriseTradeActivity.class, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
	}

	/** Answers the disclaimer that the screen opened for its result, and hands the result back. */
	private static void answerDisclaimer(Activity screen, Consumer<EnterpriseDisclaimerActivity> answer)
	{
		// The screen starts the disclaimer for a result, and Robolectric records that intent.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(EnterpriseDisclaimerActivity.class.getName(), intent.getComponent().getClassName());
		EnterpriseDisclaimerActivity disclaimer = Robolectric.buildActivity(EnterpriseDisclaimerActivity.class, intent).setup().get();
		answer.accept(disclaimer);
		assertTrue(disclaimer.isFinishing());
		// Robolectric does not return the finished disclaimer's result to its caller by itself, so
		// receiveResult passes the result code and data to the screen.
		shadowOf(screen).receiveResult(intent, shadowOf(disclaimer).getResultCode(), shadowOf(disclaimer).getResultIntent());
	}

	@Test
	public void homesTradeAsksForTheDisclaimerBeforeTheTradingLogin()
	{
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		((com.valletro.android.view.HomeTabMenuBar) home.findViewById(R.id.layout_home_menu_bar)).getChildAt(2).performClick();
		ListView menu = (ListView) home.findViewById(R.id.list_view_home_menu);
		menu.performItemClick(menu, 1, 0);
		Intent trade = shadowOf(home).getNextStartedActivity();
		assertEquals(EnterpriseTradingActivity.class.getName(), trade.getComponent().getClassName());

		EnterpriseTradingActivity refused = Robolectric.buildActivity(EnterpriseTradingActivity.class, trade).setup().get();
		answerDisclaimer(refused, disclaimer -> {
			// The disclaimer text is read from the second child of the content view's root layout.
			ViewGroup screen = (ViewGroup) ((ViewGroup) disclaimer.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(disclaimer.getString(R.string.enterprise_disclaimer_text), ((TextView) screen.getChildAt(1)).getText().toString());
			disclaimer.findViewById(R.id.button_i_disagree).performClick();
			assertEquals(disclaimer.getString(R.string.enterprise_disclaimer_disagree_message), latestAlert());
			// Disagreeing only shows the message; the disclaimer stays open.
			assertFalse(disclaimer.isFinishing());
			// The back key finishes the disclaimer without agreement. The trading screen then
			// finishes and starts nothing.
			disclaimer.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		});
		assertTrue(refused.isFinishing());
		assertNull(shadowOf(refused).getNextStartedActivity());

		EnterpriseTradingActivity agreed = Robolectric.buildActivity(EnterpriseTradingActivity.class, trade).setup().get();
		answerDisclaimer(agreed, disclaimer -> disclaimer.findViewById(R.id.button_i_agree).performClick());
		assertTrue(agreed.isFinishing());
		// After agreement the trading screen finishes and opens the trading login.
		assertEquals(EnterpriseLoginActivity.class.getName(), shadowOf(agreed).getNextStartedActivity().getComponent().getClassName());

		app.setLoginUser(null);
		EnterpriseDisclaimerActivity loggedOut = open(EnterpriseDisclaimerActivity.class, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSessionEndedElsewhereReopensTheTradingLogin() throws Exception
	{
		login();
		EnterprisePortfolioActivity portfolio = open(EnterprisePortfolioActivity.class, null);
		waitFor(() -> ((ListView) portfolio.findViewById(R.id.list_view_stock)).getAdapter().getCount() == 2);

		// The same account logs in on another connection.
		TopTraderSocketTradingServiceImpl other = new TopTraderSocketTradingServiceImpl();
		// A second, direct connection to the same gateway, with a 5000 timeout.
		other.setClientConnConfig(new ClientConnConfigFactory().createDirectConnection("127.0.0.1", gateway.getPort(), 5000));
		other.start();
		// The numeric message ids and property keys follow the gateway's protocol. The session id
		// from the first reply is passed into each later request, and the challenge's values feed
		// the answer that GenerateE2Rnd computes.
		String session = ((IGetSessionModel) call(other, 515)).getSessionID();
		IESLogonModel challenge = (IESLogonModel) call(other, 516, 54, session, 0, "demo", 21, "20240102100000");
		call(other, 500, 54, session, 55, GenerateE2Rnd.Generate_e2Rnd("demo123", challenge.getERND(), challenge.getESESS(), 2));
		other.stop();

		// When the earlier session ends, the portfolio screen finishes, the trading account is
		// cleared, a toast explains why, and the trading login opens.
		waitFor(portfolio::isFinishing);
		assertNull(app.getTradingAccount());
		assertEquals("You have logged in elsewhere and were logged out here", ShadowToast.getTextOfLatestToast());
		Intent loginIntent = shadowOf(portfolio).getNextStartedActivity();
		assertEquals(EnterpriseLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

		// Logging in again from that recorded intent returns to the portfolio screen.
		EnterpriseLoginActivity again = login(loginIntent, "demo123", "654321");
		waitFor(again::isFinishing);
		assertNotNull(app.getTradingAccount());
		assertEquals(EnterprisePortfolioActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	private static Object call(TopTraderSocketTradingServiceImpl service, int msgId, Object... kv) throws Exception
	{
		// The queue carries the result from the thread that runs onCompleted to the test thread
		// that waits on it.
		BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
		ITradeRequest request = service.createRequest(new TradeRequestHandlerAdaptor()
		{
			@Override
			public void onCompleted(ITradeRequest r, Object result)
			{
				results.add(result);
			}
		});
		// kv alternates Integer property keys and values. An odd length makes kv[i + 1] go out of
		// bounds, and a key that is not an Integer fails the cast.
		for(int i = 0; i < kv.length; i += 2)
		{
			request.setProperty((Integer) kv[i], kv[i + 1]);
		}
		// The message id is narrowed to a short for requestData.
		service.requestData((short) msgId, request);
		// Waits at most 5 seconds. On timeout poll returns null and the assertion fails.
		Object result = results.poll(5, TimeUnit.SECONDS);
		assertNotNull(result);
		return result;
	}
}
