/*
 * Runs a background service that turns in-app action broadcasts into requests on the trading
 * gateway and reports each reply as another broadcast. onCreate registers actionReceiver for the
 * actions in ACTIONS. onStart fetches the gateway from the application, starts a 10-second
 * CHECK_SESSION loop and passes the start intent's action through the same dispatch. Each request
 * method builds a request with createRequest(handler), sets numbered properties and sends it with
 * a numeric code, and the handler fields then broadcast a response or a TOPTRADER_ERROR intent.
 * Two chains log in: 515, 516 and 500 end in loginStatusCallback, while 523 then 524 end in
 * loginCallback, which also starts the once-a-minute heartbeat; most order and query methods read
 * the session id from loginInfo, so they need a stored login and the gateway from onStart.
 */
package com.valletro.enterprise;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.valletro.android.model.Setting;
import com.valletro.android.model.User;
import com.valletro.android.model.TradingAccount;
import com.valletro.android.DataStorage;
import com.valletro.android.GenerateE2Rnd;
import com.valletro.android.Util;
import com.valletro.dzh.MWinner;
import com.valletro.trade.IActionModel;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.IBcanModel;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.trade.ICashInfoModel;
import com.valletro.trade.ICurrencyCashInfoModels;
import com.valletro.trade.IESLogonModel;
import com.valletro.trade.IGetSessionModel;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.socket.SocketTradeServiceObserverAdaptor;
import com.valletro.sout.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Service that sends requests to the trading gateway and relays the results
 * as broadcasts.
 */
public class TradingService extends Service {

	/**
	 * applyLanguage indexes this array by the stored language setting, so 0 picks English, 1
	 * simplified Chinese and 2 traditional Chinese. Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final Locale[] SUPPORTED_LOCALES = { Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE };

	private static final int[] refusedMessageIds = { R.string.error_trading_gateway_refused_en, R.string.error_trading_gateway_refused_sc, R.string.error_trading_gateway_refused_tc };

	private static final int[] timeoutMessageIds = { R.string.error_trading_gateway_timeout_en, R.string.error_trading_gateway_timeout_sc, R.string.error_trading_gateway_timeout_tc };

	/**
	 * Static, so it is shared by every instance. onCreate sets it and onDestroy clears it.
	 */
	private static boolean serviceAlive = false;

	/** The actions the receiver handles, after "com.valletro.sout.action.". */
	private static final String[] ACTIONS = { "EBROKER_LOGIN", "TOPTRADER_LOGIN", "EBROKER_LOGIN_RESUME", "EBROKER_2FA",
			"EBROKER_RESEND_CODE_REQUEST", "EBROKER_RESEND_OTP", "EBROKER_QUERY_LOGIN", "EBROKER_PLACE_ORDER",
			"TOPTRADER_PLACE_ORDER", "TOPTRADER_GETSESSION", "TOPTRADER_SECOND_PASSWORD", "EBROKER_LOGOUT", "TOPTRADER_LOGOUT",
			"EBROKER_CANCEL_ORDER", "TOPTRADER_CANCEL_ORDER", "EBROKER_UPDATE_ORDER", "TOPTRADER_UPDATE_ORDER",
			"EBROKER_ORDER_STATUS_REQUEST", "TOPTRADER_ORDER_STATUS_REQUEST", "EBROKER_POSITION_REQUEST",
			"TOPTRADER_POSITION_REQUEST", "EBROKER_CASH_REQUEST", "TOPTRADER_CASH_REQUEST", "EBROKER_ORDER_DETAILS_REQUEST",
			"TOPTRADER_ORDER_DETAILS_REQUEST", "EBROKER_CHANGE_PASSWORD_REQUEST", "EBROKER_ACK", "TOPTRADER_ACK",
			"EBROKER_CHANGE_LANGUAGE", "TOPTRADER_CHANGE_LANGUAGE", "EBROKER_BCAN_REQUEST" };

	/**
	 * Static, so shared by every instance. Starts true; the login-chain failures and logout clear
	 * it, and a completed login sets it again when it starts the heartbeat.
	 */
	private static boolean sessionActive = true;

	/**
	 * Package-private and assigned only in onStart. Every request method and several handlers
	 * dereference it, so it must be set before any action is dispatched.
	 */
	ISocketTradeService gateway;

	/**
	 * Null until loginCallback or loginStatusCallback stores a reply. The order, query and
	 * heartbeat methods read their session id from it, and EBROKER_LOGIN_RESUME tests it for null.
	 */
	private ILoginModel loginInfo = null;

	private String selectedAccount = "";

	private String accountType = "1";

	/**
	 * Given the GMT+08:00 zone in onCreate. accountCallback uses it for each order row. The
	 * instance is shared across all replies, not created per call.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Set by the ACK actions, true when the "flag" extra is false. onDestroy logs it.
	 */
	private boolean timedOut = false;

	private boolean connectionLost = false;

	/**
	 * Holds the "flag" extra of the last logout action, false when the extra is absent.
	 */
	private boolean logoutFlag = false;

	/**
	 * Filled only by loginStatusCallback.onFail, together with errorMessage. EBROKER_LOGIN_RESUME
	 * broadcasts the pair again when no login is held and the code is "72".
	 */
	private String errorCode = "";

	private String errorMessage = "";

	/**
	 * The heartbeat thread. It stays null until the first completed login, and logoutSession and
	 * onDestroy only touch sessionActive when it is non-null.
	 */
	private Thread sessionThread = null;

	private Runnable heartbeatTask = new Runnable() {

		@Override
		public void run() {
			// The flag is read once per pass. If it is cleared 10 s into a sleep, the loop ends
			// about 50 s later. An interrupt ends the sleep early, and because the catch falls
			// through to this test, the loop then ends at once.
			while (isSessionActive()) {
				// This is only started from loginCallback, after loginInfo is set. sendHeartbeat
				// reads the session id from loginInfo.
				sendHeartbeat();
				try {
					// 60000 ms gives one heartbeat per minute.
					Thread.sleep(60000L);
				} catch (InterruptedException ex) {
					// Ignore
				}
			}
		}
	};

	/**
	 * Receiver of user actions. Dispatches each action to the matching request
	 * or state change.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// onStart also calls this method directly with the service's start intent, so the
			// intent may come from a broadcast or from a start.
			String action = intent.getAction();
			// An intent without an action has no effect.
			if (action == null) {
				return;
			}

			// Neither login action sends credentials here. shutdownSession asks for account info
			// (506) and opens the login screen.
			if (action.equals("com.valletro.sout.action.EBROKER_LOGIN") || action.equals("com.valletro.sout.action.TOPTRADER_LOGIN")) {
				shutdownSession();
			} else if (action.equals("com.valletro.sout.action.EBROKER_LOGIN_RESUME")) {
				// A held login is reported again as a success. Without one, only error code "72"
				// from a failed login-status step is broadcast again; any other state broadcasts
				// nothing.
				if (loginInfo != null) {
					sendAction("com.valletro.sout.action.EBROKER_LOGIN_SUCCESS");
				} else if ("72".equals(errorCode)) {
					Intent sent = new Intent();
					sent.setAction("com.valletro.sout.action.EBROKER_ERROR");
					sent.putExtra("error_code", errorCode);
					sent.putExtra("error_message", errorMessage);
					sendBroadcast(sent);
				}

			} else if (action.equals("com.valletro.sout.action.EBROKER_2FA")) {
				// This branch and the three below it reach methods that only fetch the trading
				// account and send no request.
				touchSettings(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_RESEND_CODE_REQUEST")) {
				onResendCodeRequest(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_RESEND_OTP")) {
				onResendOtpRequest(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_QUERY_LOGIN")) {
				refreshSettings(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_PLACE_ORDER") || action.equals("com.valletro.sout.action.TOPTRADER_PLACE_ORDER")) {
				placeOrderRequest(intent);

			} else if (action.equals("com.valletro.sout.action.TOPTRADER_GETSESSION")) {
				// Starts the first login chain: 515, then 516 from timeSyncCallback, then 500 from
				// authCallback.
				requestTimestamp();

			} else if (action.equals("com.valletro.sout.action.TOPTRADER_SECOND_PASSWORD")) {
				// Starts the second login chain: 523, then 524 from secondPasswordCallback, which
				// ends in loginCallback.
				requestSecondPassword();

			} else if (action.equals("com.valletro.sout.action.EBROKER_LOGOUT") || action.equals("com.valletro.sout.action.TOPTRADER_LOGOUT")) {
				// The flag is stored before logoutSession runs. Nothing in the shown code reads it
				// afterwards.
				logoutFlag = intent.getBooleanExtra("flag", false);
				logoutSession();

			} else if (action.equals("com.valletro.sout.action.EBROKER_PLACE_ORDER") || action.equals("com.valletro.sout.action.TOPTRADER_PLACE_ORDER")) {
				placeOrderRequest(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_CANCEL_ORDER") || action.equals("com.valletro.sout.action.TOPTRADER_CANCEL_ORDER")) {
				cancelOrderRequest(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_UPDATE_ORDER") || action.equals("com.valletro.sout.action.TOPTRADER_UPDATE_ORDER")) {
				updateOrderRequest(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_ORDER_STATUS_REQUEST") || action.equals("com.valletro.sout.action.TOPTRADER_ORDER_STATUS_REQUEST")) {
				requestOrderStatus(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_POSITION_REQUEST") || action.equals("com.valletro.sout.action.TOPTRADER_POSITION_REQUEST")) {
				requestPosition(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_CASH_REQUEST") || action.equals("com.valletro.sout.action.TOPTRADER_CASH_REQUEST")) {
				requestCashBalance();

			} else if (action.equals("com.valletro.sout.action.EBROKER_ORDER_DETAILS_REQUEST") || action.equals("com.valletro.sout.action.TOPTRADER_ORDER_DETAILS_REQUEST")) {
				requestOrderDetails(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_CHANGE_PASSWORD_REQUEST")) {
				changePassword(intent);

			} else if (action.equals("com.valletro.sout.action.EBROKER_ACK") || action.equals("com.valletro.sout.action.TOPTRADER_ACK")) {
				// A true flag clears timedOut and cancels the alarm. A false flag sets timedOut
				// and cancels before scheduling, so at most one pending intent exists.
				boolean onScreen = intent.getBooleanExtra("flag", false);
				if (onScreen) {
					timedOut = false;
					cancelTimeoutAlarm();
				} else {
					timedOut = true;
					cancelTimeoutAlarm();
					scheduleTimeoutAlarm();
				}

			} else if (action.equals("com.valletro.sout.action.EBROKER_CHANGE_LANGUAGE") || action.equals("com.valletro.sout.action.TOPTRADER_CHANGE_LANGUAGE")) {
				applyLanguage();

			} else if (action.equals("com.valletro.sout.action.EBROKER_BCAN_REQUEST")) {
				requestBcan(intent);
			}
		}
	};

	/**
	 * Second step of the 523/524 chain. It takes the ESESS and ERND values from the reply, passes
	 * them with the stored second password through Generate_e2Rnd, and sends 524 to loginCallback
	 * with the login id and the derived value. The cast requires the reply to be an IESLogonModel.
	 */
	ITradeRequest.Handler secondPasswordCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				TradingAccount settings = ((MWinner) getApplication()).getTradingAccount();

				IESLogonModel rule2FA = (IESLogonModel) result;
				String algo = rule2FA.getESESS();
				String cypher = rule2FA.getERND();
				String passwd = GenerateE2Rnd.Generate_e2Rnd(settings.getSecondPassword(), cypher, algo, 2);

				ITradeRequest request = gateway.createRequest(loginCallback);
				request.setProperty(54, settings.getLoginId());
				request.setProperty(55, passwd);
				gateway.requestData((short) 524, request);
			}
		}

		// The gateway is stopped and sessionActive is cleared, so any running heartbeat loop exits
		// on its next check. TOPTRADER_ERROR then carries the reply's code and message.
		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				gateway.stop();
				sessionActive = false;
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Final step of the 523/524 chain. It stores the login, writes the servers and the MDP
	 * credentials into the application's account and user objects, broadcasts
	 * TOPTRADER_LOGIN_SUCCESS and starts the heartbeat.
	 */
	ITradeRequest.Handler loginCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ILoginModel) {
				loginInfo = (ILoginModel) result;

				final MWinner application = (MWinner) getApplication();
				final TradingAccount settings = application.getTradingAccount();

				String orderServer = loginInfo.getNotifyAddress();
				try {
					// Only the first comma-separated entry is kept for orders: "a:1,b:2" gives
					// "a:1". A null address makes split throw; the empty catch swallows that, and
					// the order server stays null.
					orderServer = orderServer.split(",")[0];
				} catch (Exception ex) {
				}
				// The quote server keeps the whole unsplit string, so for "a:1,b:2" it is
				// "a:1,b:2".
				String quoteServer = loginInfo.getNotifyAddress();
				settings.setOrderServer(orderServer);
				settings.setQuoteServer(quoteServer);
				settings.setNotice("");

				final User userInfo = application.getLoginUser();
				userInfo.setUserId(loginInfo.getMDPUserID());
				userInfo.setPassword(new String(loginInfo.getMDPPassword()));

				sendAction("com.valletro.sout.action.TOPTRADER_LOGIN_SUCCESS");
				// This runs after the success broadcast. Each completed login here starts its own
				// heartbeat thread.
				startHeartbeat();
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				gateway.stop();
				sessionActive = false;
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Second step of the 515/516/500 chain. The reply's session id is saved as the account's login
	 * id and sent as property 54 of request 516, along with the account id and the server time.
	 */
	ITradeRequest.Handler timeSyncCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				((ITradeBaseModel) result).printTo(System.err);
				TradingAccount settings = ((MWinner) getApplication()).getTradingAccount();

				String timestamp = ((IGetSessionModel) result).getSessionID();
				settings.setLoginId(timestamp);

				ITradeRequest request = gateway.createRequest(authCallback);
				request.setProperty(54, timestamp);
				request.setProperty(0, settings.getAccountId());

				// Gives 14 digits, year through second. No zone is set, so it formats in the
				// device's default time zone, unlike the GMT+08:00 formats used for order rows.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar time = Calendar.getInstance();
				// Util.getServerTime is used as epoch milliseconds, so the sent time follows the
				// server clock rather than the device clock.
				time.setTimeInMillis(Util.getServerTime());
				request.setProperty(21, df.format(time.getTime()));
				gateway.requestData((short) 516, request);
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			// Fails as the login step does: the chain stops and the error is broadcast.
			loginCallback.onFail(message, result);
		}
	};

	/**
	 * Used for heartbeats, so heartbeat replies and failures change nothing, and a failed
	 * heartbeat does not end the loop.
	 */
	ITradeRequest.Handler noOpCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			// Do nothing
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			// Do nothing
		}
	};

	/**
	 * Third step of the 515/516/500 chain. It matches secondPasswordCallback but derives the value
	 * from the stored main password and sends 500 to loginStatusCallback. The cast requires an
	 * IESLogonModel reply.
	 */
	ITradeRequest.Handler authCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				TradingAccount settings = ((MWinner) getApplication()).getTradingAccount();

				IESLogonModel rule2FA = (IESLogonModel) result;
				String algo = rule2FA.getESESS();
				String cypher = rule2FA.getERND();
				String passwd = GenerateE2Rnd.Generate_e2Rnd(settings.getPassword(), cypher, algo, 2);

				ITradeRequest request = gateway.createRequest(loginStatusCallback);
				request.setProperty(54, settings.getLoginId());
				request.setProperty(55, passwd);
				gateway.requestData((short) 500, request);

			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				gateway.stop();
				sessionActive = false;
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Ends the 515/516/500 chain by storing the login. Unlike loginCallback, it broadcasts no
	 * success and starts no heartbeat.
	 */
	ITradeRequest.Handler loginStatusCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ILoginModel) {
				// With a held login whose session id is "S1", a reply with "S1" keeps the old
				// object, and a reply with "S2" replaces it.
				if (loginInfo == null) {
					loginInfo = (ILoginModel) result;
				} else {
					ILoginModel _loginInfo = (ILoginModel) result;
					// Keep the current login when the session id is unchanged
					if (!_loginInfo.getSessionID().equals(loginInfo.getSessionID())) {
						loginInfo = (ILoginModel) result;
					}
				}
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			// Besides stopping the gateway like the other login-chain failures, this keeps the
			// code and message for a later EBROKER_LOGIN_RESUME.
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;
				errorCode = error.getErrorCode();
				errorMessage = error.getErrorMessage();

				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				gateway.stop();
				sessionActive = false;
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Success broadcasts EBROKER_RESEND_CODE_RESPONSE with no extras.
	 */
	ITradeRequest.Handler resendCodeCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				Intent broadcast = new Intent();
				broadcast.setAction("com.valletro.sout.action.EBROKER_RESEND_CODE_RESPONSE");
				sendBroadcast(broadcast);
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	ITradeRequest.Handler resendOtpCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Logs successful replies to standard error. Failures are broadcast as TOPTRADER_ERROR, but
	 * unlike the login-chain handlers the gateway is not stopped and sessionActive is not changed.
	 */
	ITradeRequest.Handler genericCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				((ITradeBaseModel) result).printTo(System.err);
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Any ITradeBaseModel reply counts as success and triggers EBROKER_CHANGE_PASSWORD_RESPONSE
	 * with no extras. Failures are reported as TOPTRADER_ERROR without stopping the gateway.
	 */
	ITradeRequest.Handler changePasswordCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			boolean success = result instanceof ITradeBaseModel;
			if (success) {
				((ITradeBaseModel) result).printTo(System.err);
			}

			if (success) {
				Intent broadcast = new Intent();
				broadcast.setAction("com.valletro.sout.action.EBROKER_CHANGE_PASSWORD_RESPONSE");
				sendBroadcast(broadcast);
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Shared by place (501), update (502) and cancel (503). Only IOrderModel and IActionModel
	 * replies can produce TOPTRADER_ORDER_RESPONSE, which carries no extras; any other reply type
	 * returns without a broadcast.
	 */
	ITradeRequest.Handler orderCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				((ITradeBaseModel) result).printTo(System.err);
			}

			Intent broadcast;
			if (result instanceof IOrderModel) {
				broadcast = new Intent();
			} else {
				if (!(result instanceof IActionModel)) {
					return;
				}
				broadcast = new Intent();
			}
			broadcast.setAction("com.valletro.sout.action.TOPTRADER_ORDER_RESPONSE");
			// An order refused before its sending completed is reported by onFail alone: the reply's
			// handler holds the model while it sets the error and reports it.
			synchronized (result) {
				// The cast assumes both accepted model types also implement ITradeBaseModel. A
				// reply already marked as an error is not broadcast here.
				if (!((ITradeBaseModel) result).isError()) {
					sendBroadcast(broadcast);
				}
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Used only by requestPosition (509). A successful IPositionInfoModels reply is broadcast
	 * whole under "position".
	 */
	ITradeRequest.Handler positionCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				((ITradeBaseModel) result).printTo(System.err);
			}
			if (result instanceof IPositionInfoModels) {
				IPositionInfoModels positionRecord = (IPositionInfoModels) result;

				Intent broadcast = new Intent();
				broadcast.setAction("com.valletro.sout.action.EBROKER_POSITION_RESPONSE");
				broadcast.putExtra("position", positionRecord);
				sendBroadcast(broadcast);
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof IPositionInfoModels) {
				IPositionInfoModels positionRecord = (IPositionInfoModels) result;
				// Error code "130" is reported as a normal EBROKER_POSITION_RESPONSE carrying the
				// reply, and no error is broadcast.
				if (positionRecord.getErrorCode().equals("130")) {
					Intent broadcast = new Intent();
					broadcast.setAction("com.valletro.sout.action.EBROKER_POSITION_RESPONSE");
					broadcast.putExtra("position", positionRecord);
					sendBroadcast(broadcast);
					return;
				} else {
					Intent sent = new Intent();
				}
			}
			// Every other failure is broadcast as TOPTRADER_ERROR, the same as the other query
			// handlers.
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;
				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Only an IBcanModel reply is broadcast, and only its getBcan() value travels, under "bcan".
	 */
	ITradeRequest.Handler bcanCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				(((ITradeBaseModel) result)).printTo(System.err);
			}

			if (result instanceof IBcanModel) {
				IBcanModel bcanListRecord = (IBcanModel) result;

				Intent broadcast = new Intent();
				broadcast.setAction("com.valletro.sout.action.EBROKER_BCAN_RESPONSE");
				broadcast.putExtra("bcan", bcanListRecord.getBcan());
				sendBroadcast(broadcast);
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * Shared by requests 504, 505, 506 and 507, so the reply's runtime type chooses what happens.
	 * An ISpreadModel is cached in the static EnterpriseBaseActivity.accountInfo and nothing is
	 * broadcast. The other known types each set an action, an extra key and a value for the single
	 * broadcast at the end. An unknown type returns silently.
	 */
	ITradeRequest.Handler accountCallback = new TradeRequestHandlerAdaptor() {

		@Override
		public void onCompleted(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				((ITradeBaseModel) result).printTo(System.err);
			}
			if (result instanceof com.valletro.trade.ISpreadModel) {
				// Cache the account info
				com.valletro.trade.ISpreadModel accountInfo = (com.valletro.trade.ISpreadModel) result;
				EnterpriseBaseActivity.accountInfo = accountInfo;
			} else {
				Intent broadcast;
				String key;
				Serializable value;

				if (result instanceof ICashInfoModel) {
					ICashInfoModel cashInfo = (ICashInfoModel) result;

					broadcast = new Intent();
					broadcast.setAction("com.valletro.sout.action.EBROKER_CASH_RESPONSE");
					key = "cash_info";
					value = cashInfo;
				} else if (result instanceof ICurrencyCashInfoModels) {
					ICurrencyCashInfoModels rmCashInfo = (ICurrencyCashInfoModels) result;

					broadcast = new Intent();
					broadcast.setAction("com.valletro.sout.action.TOPTRADER_CURRENCY_CASH_RESPONSE");
					key = "currency_cash_info";
					value = rmCashInfo;
				} else if (result instanceof IOrderStatusModels) {
					IOrderStatusModels orderStatusRecord = (IOrderStatusModels) result;

					// A size of 2 reads rows 0 and 1.
					int recordCount = orderStatusRecord.getSize();
					ArrayList<com.valletro.android.model.EnterpriseOrderStatus> orderStatusList = new ArrayList<com.valletro.android.model.EnterpriseOrderStatus>();
					// The record works as a cursor, so setActiveIndex(i) must come before each row's
					// reads. A count of zero broadcasts an empty list.
					for (int i = 0; i < recordCount; ++i) {
						orderStatusRecord.setActiveIndex(i);
						com.valletro.android.model.EnterpriseOrderStatus orderStatus = new com.valletro.android.model.EnterpriseOrderStatus();
						orderStatus.setOrderId(orderStatusRecord.getOrderID());
						orderStatus.setSymbol(orderStatusRecord.getProductCode());
						orderStatus.setName(orderStatusRecord.getProductName());
						orderStatus.setPrice(orderStatusRecord.getPrice());
						orderStatus.setQuantity(orderStatusRecord.getQuantity());
						orderStatus.setExecutedQuantity(orderStatusRecord.getExecutedQuantity());
						// Only 'B' counts as a buy, so any other indicator character is stored as
						// a sell.
						orderStatus.setBuy(orderStatusRecord.getBuySellIndicator() == 'B');
						orderStatus.setStatusMessage(orderStatusRecord.getStatus());
						Calendar time = orderStatusRecord.getCreationTimestamp();
						// Date and time use GMT+08:00, so an instant at 16:30 UTC shows as
						// "00:30:00" on the following day's date. The timestamp keeps the raw
						// milliseconds, which have no zone.
						orderStatus.setDate(dateFormat.format(time.getTime()));
						orderStatus.setTime(timeFormat.format(time.getTime()));
						orderStatus.setTimestamp(time.getTimeInMillis());

						orderStatusList.add(orderStatus);
					}

					broadcast = new Intent();
					broadcast.setAction("com.valletro.sout.action.EBROKER_ORDER_STATUS_RESPONSE");
					key = "stock_list";
					value = orderStatusList;
				} else if (result instanceof IPositionInfoModels) {
					IPositionInfoModels positionRecord = (IPositionInfoModels) result;

					broadcast = new Intent();
					broadcast.setAction("com.valletro.sout.action.EBROKER_POSITION_RESPONSE");
					key = "position";
					value = positionRecord;
				} else if (result instanceof com.valletro.trade.IOrderDetailModel) {
					com.valletro.trade.IOrderDetailModel orderDetailsRecord = (com.valletro.trade.IOrderDetailModel) result;

					broadcast = new Intent();
					broadcast.setAction("com.valletro.sout.action.EBROKER_ORDER_DETAILS_RESPONSE");
					key = "order_details";
					value = orderDetailsRecord;
				} else {
					return;
				}

				// value is typed Serializable, so the Serializable overload of putExtra is used in
				// every case. Assigning each model to it compiles only because those model types
				// are Serializable.
				broadcast.putExtra(key, value);
				sendBroadcast(broadcast);
			}
		}

		@Override
		public void onFail(ITradeRequest message, Object result) {
			if (result instanceof ITradeBaseModel) {
				ITradeBaseModel error = (ITradeBaseModel) result;

				Intent sent = new Intent();
				sent.setAction("com.valletro.sout.action.TOPTRADER_ERROR");
				sent.putExtra("error_code", error.getErrorCode());
				sent.putExtra("error_message", error.getErrorMessage());
				sendBroadcast(sent);
			}
		}
	};

	/**
	 * It overrides nothing, so it behaves exactly like the adaptor.
	 */
	SocketTradeServiceObserverAdaptor emptyListener = new SocketTradeServiceObserverAdaptor() {

	};

	/**
	 * A Handler created without a looper binds to the constructing thread's looper, so
	 * sessionCheckTask runs on the thread that created the service.
	 */
	private Handler timeoutHandler = new Handler();

	/**
	 * Broadcasts CHECK_SESSION every 10 s until onDestroy removes it. CHECK_SESSION is not in
	 * ACTIONS, so this service's own receiver never handles it.
	 */
	private Runnable sessionCheckTask = new Runnable() {

		@Override
		public void run() {
			Intent request = new Intent();
			request.setAction("com.valletro.sout.action.CHECK_SESSION");
			sendBroadcast(request);

			// Schedule for the next check.
			timeoutHandler.removeCallbacks(sessionCheckTask);
			// Removing before posting keeps only one pending copy, even when onStart has posted
			// the task as well.
			timeoutHandler.postDelayed(sessionCheckTask, 10000L);
		}
	};

	/**
	 * The broadcast carries only the action, with no extras.
	 */
	private void sendAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	static boolean isSessionActive() {
		return sessionActive;
	}

	/** Sends a heartbeat now and every minute until the session ends. */
	private void startHeartbeat() {
		sessionActive = true;
		// A new thread is created on every call. This method does not stop an earlier thread,
		// which keeps looping while sessionActive stays true.
		sessionThread = new Thread(heartbeatTask);
		// Daemon, so the thread does not keep the runtime from exiting.
		sessionThread.setDaemon(true);
		sessionThread.start();
	}

	/**
	 * Builds the pending intent for the timeout alarm; no alarm is set.
	 */
	private void scheduleTimeoutAlarm() {
		AlarmManager sched = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, TradingService.class);
		intent.putExtra("timeout", true);
		// FLAG_CANCEL_CURRENT cancels any existing pending intent for this service with request
		// code 0 before making the new one. The returned PendingIntent is discarded.
		PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * If there is a scheduled alarm, cancel it.
	 */
	private void cancelTimeoutAlarm() {
		AlarmManager sched = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, TradingService.class);
		// PendingIntent matching ignores extras, so this intent without the "timeout" extra
		// matches the one built in scheduleTimeoutAlarm. FLAG_CANCEL_CURRENT cancels that one, and
		// the fresh one is then cancelled in AlarmManager.
		PendingIntent alarm = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		sched.cancel(alarm);
	}

	/**
	 * This method and the three below it only fetch the trading account, so their actions send
	 * nothing to the gateway.
	 */
	private void touchSettings(Intent intent) {
		((MWinner) getApplication()).getTradingAccount();
	}

	private void refreshSettings(Intent intent) {
		((MWinner) getApplication()).getTradingAccount();
	}

	private void onResendOtpRequest(Intent intent) {
		((MWinner) getApplication()).getTradingAccount();
	}

	private void onResendCodeRequest(Intent intent) {
		((MWinner) getApplication()).getTradingAccount();
	}

	/**
	 * Requests the account info and opens the login screen.
	 */
	private void shutdownSession() {
		// Request 506 carries no properties. Its reply reaches accountCallback, where an
		// ISpreadModel reply is cached.
		requestAccountInfo();
		((MWinner) getApplication()).getTradingAccount();
		com.valletro.android.LoginLauncher.launch(this);
	}

	/**
	 * Requests a session from the trading gateway.
	 */
	private void requestTimestamp() {
		// The request carries no properties; timeSyncCallback continues the chain when the reply
		// arrives.
		ITradeRequest request = gateway.createRequest(timeSyncCallback);
		gateway.requestData((short) 515, request);
	}

	/**
	 * Sends an order to the trading gateway.
	 */
	private void placeOrderRequest(Intent intent) {
		TradingAccount settings = ((MWinner) getApplication()).getTradingAccount();

		ITradeRequest request = gateway.createRequest(orderCallback);
		// Each intent extra is copied to the property with the same number, so extra "151" becomes
		// property 151. A missing extra passes null.
		request.setProperty(151, intent.getStringExtra("151"));
		request.setProperty(101, intent.getStringExtra("101"));
		request.setProperty(102, intent.getStringExtra("102"));
		request.setProperty(150, intent.getStringExtra("150"));
		request.setProperty(152, intent.getStringExtra("152"));

		// Property 34 is set only when its extra is present; the other properties are set even
		// when null.
		if (intent.getStringExtra("34") != null) {
			request.setProperty(34, intent.getStringExtra("34"));
		}

		// loginInfo must be non-null here, so an order sent before any login throws
		// NullPointerException.
		request.setProperty(54, loginInfo.getSessionID());
		// Orders use the order account, while cash, position and the login chain use the account
		// id.
		request.setProperty(0, settings.getOrderAccount());
		request.setProperty(56, settings.getInternalServer());

		gateway.requestData((short) 501, request);
	}

	private void requestSecondPassword() {
		TradingAccount settings = ((MWinner) getApplication()).getTradingAccount();

		// Opens the 523/524 chain with only the stored login id. The second password itself is
		// used only after the reply, in secondPasswordCallback.
		ITradeRequest request = gateway.createRequest(secondPasswordCallback);
		request.setProperty(54, settings.getLoginId());
		gateway.requestData((short) 523, request);
	}

	private void cancelOrderRequest(Intent intent) {
		((MWinner) getApplication()).getTradingAccount();

		// Sends 503 with the extra "100" as property 100 plus the session id. The reply goes
		// through orderCallback.
		ITradeRequest request = gateway.createRequest(orderCallback);
		request.setProperty(100, intent.getStringExtra("100"));
		request.setProperty(54, loginInfo.getSessionID());
		gateway.requestData((short) 503, request);
	}

	private void updateOrderRequest(Intent intent) {
		((MWinner) getApplication()).getTradingAccount();

		// Sends 502 with extras "100", "102" and "101" copied by number.
		ITradeRequest request = gateway.createRequest(orderCallback);
		request.setProperty(100, intent.getStringExtra("100"));
		request.setProperty(102, intent.getStringExtra("102"));
		request.setProperty(101, intent.getStringExtra("101"));
		request.setProperty(54, loginInfo.getSessionID());
		// The extra "2" is read with get(), so whatever type the caller stored is passed through
		// unchanged.
		request.setProperty(2, intent.getExtras().get("2"));

		gateway.requestData((short) 502, request);
	}

	private void sendHeartbeat() {
		// Sends request 1000 with the session id through noOpCallback, so no result is reported.
		ITradeRequest request = gateway.createRequest(noOpCallback);
		request.setProperty(54, loginInfo.getSessionID());
		gateway.requestData((short) 1000, request);
	}

	private void logoutSession() {
		// sessionActive is cleared here only when a heartbeat thread was started.
		if (sessionThread != null) {
			sessionActive = false;
		}

		// A null, empty or blank session id disconnects and stops the service at once.
		if (loginInfo == null || loginInfo.getSessionID() == null || loginInfo.getSessionID().trim().equals("")) {
			gateway.stop();
			stopSelf();
			return;
		}

		// When connected, the gateway is stopped and the service keeps running. When not
		// connected, the service stops itself without calling stop.
		if (gateway.isConnected()) {
			gateway.stop();
			sessionActive = false;
		} else {
			stopSelf();
		}
	}

	private void requestOrderStatus(Intent intent) {
		((MWinner) getApplication()).getTradingAccount();

		// Sends 504 with only the session id. accountCallback picks the broadcast from the reply's
		// type.
		ITradeRequest request = gateway.createRequest(accountCallback);
		request.setProperty(54, loginInfo.getSessionID());
		gateway.requestData((short) 504, request);
	}

	private void requestCashBalance() {
		TradingAccount settings = ((MWinner) getApplication()).getTradingAccount();

		// Sends 507 with the account id and session id through accountCallback.
		ITradeRequest request = gateway.createRequest(accountCallback);
		request.setProperty(0, settings.getAccountId());
		request.setProperty(54, loginInfo.getSessionID());
		gateway.requestData((short) 507, request);
	}

	private void requestPosition(Intent intent) {
		TradingAccount settings = ((MWinner) getApplication()).getTradingAccount();

		// This uses positionCallback rather than accountCallback, so the error-"130" handling
		// applies to this request.
		ITradeRequest request = gateway.createRequest(positionCallback);
		request.setProperty(0, settings.getAccountId());
		request.setProperty(54, loginInfo.getSessionID());
		gateway.requestData((short) 509, request);
	}

	private void requestAccountInfo() {
		// Sends 506 with no session id or account, so it does not read loginInfo and can run
		// before any login.
		ITradeRequest request = gateway.createRequest(accountCallback);
		gateway.requestData((short) 506, request);
	}

	private void requestOrderDetails(Intent intent) {
		// Sends 505 with the extra "100" and the session id through accountCallback.
		ITradeRequest request = gateway.createRequest(accountCallback);
		((MWinner) getApplication()).getTradingAccount();
		request.setProperty(100, intent.getStringExtra("100"));
		request.setProperty(54, loginInfo.getSessionID());

		gateway.requestData((short) 505, request);
	}

	private void applyLanguage() {
		// The stored language value indexes SUPPORTED_LOCALES, so 1 loads the bundle for
		// SIMPLIFIED_CHINESE. A gateway that is not Localizable is left unchanged.
		Setting language = DataStorage.getSetting(this);

		if (gateway instanceof com.valletro.lang.Localizable) {
			((com.valletro.lang.Localizable) gateway).changeLanguage(ResourceBundle.getBundle("resource.text/common", SUPPORTED_LOCALES[language.getLanguage()]));
		}

	}

	private void changePassword(Intent intent) {
		// The new password comes from the "message" extra, with null becoming "". The current
		// password sent is the one stored in settings.
		TradingAccount settings = ((MWinner) getApplication()).getTradingAccount();
		String message = intent.getStringExtra("message");
		String newPassword = message == null ? "" : message;
		intent.getStringExtra("old_pwd");

		ITradeRequest request = gateway.createRequest(changePasswordCallback);
		request.setProperty(0, settings.getAccountId());
		request.setProperty(52, "Internet");
		request.setProperty(300, settings.getPassword());
		request.setProperty(301, newPassword);
		gateway.requestData((short) 513, request);
	}

	private void requestBcan(Intent intent) {
		TradingAccount settings = ((MWinner) getApplication()).getTradingAccount();
		// Sends 603 with the literal "LoadAccountBCAN" as property 33 and the account id.
		// bcanCallback handles the reply.
		ITradeRequest request = gateway.createRequest(bcanCallback);
		request.setProperty(33, "LoadAccountBCAN");
		request.setProperty(0, settings.getAccountId());
		gateway.requestData((short) 603, request);
	}

	/**
	 * Binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Together with onDestroy, this keeps the static flag true only while an instance exists.
		serviceAlive = true;
		// Order times are GMT+08:00 times, as TradeBaseModel.parseDate reads them.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		// Sharing one zone keeps each order row's date and time consistent with each other.
		timeFormat.setTimeZone(dateFormat.getTimeZone());
		IntentFilter filter = new IntentFilter();
		// Each entry gets the prefix, so "EBROKER_LOGIN" becomes
		// "com.valletro.sout.action.EBROKER_LOGIN". A new action needs both an entry here and a
		// branch in onReceive.
		for (String action : ACTIONS) {
			filter.addAction("com.valletro.sout.action." + action);
		}
		// RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching the receiver.
		registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

		Log.e("TradingService", "onCreate");
	}

	@Override
	public void onDestroy() {
		serviceAlive = false;
		// This pairs with the registration in onCreate; the receiver must not be unregistered
		// twice.
		unregisterReceiver(actionReceiver);
		super.onDestroy();

		Log.e("TradingService", "onDestroy isTimeout:" + timedOut);

		// Stops the 10-second CHECK_SESSION loop.
		timeoutHandler.removeCallbacks(sessionCheckTask);
		// Ends the heartbeat too, so it sends nothing on the trade service after the service is gone.
		if (sessionThread != null) {
			sessionActive = false;
			// The interrupt wakes the heartbeat thread from its sleep, so it rechecks the cleared
			// flag at once instead of up to a minute later.
			sessionThread.interrupt();
		}
	}

	/**
	 * Restarts the periodic session check.
	 */
	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);

		// A null start intent does nothing, so the session check is not rescheduled and the
		// gateway is not fetched again.
		if (intent != null) {
			timeoutHandler.removeCallbacks(sessionCheckTask);
			timeoutHandler.postDelayed(sessionCheckTask, 10000L);
			// The trade service of the trading login; the start intent's action is handled as a
			// broadcast one.
			gateway = ((MWinner) getApplication()).getTradeService();
			if (intent.getAction() != null) {
				// The start intent's action is dispatched at once, on this thread. An intent with
				// no action, such as the one with only the "timeout" extra, is not dispatched.
				actionReceiver.onReceive(this, intent);
			}
		}
	}

}
