package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.EnterpriseDataStorage;
import com.valletro.android.LoginLauncher;
import com.valletro.android.model.EnterpriseSetting;
import com.valletro.android.model.TradingAccount;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;
import com.valletro.trade.ISpreadModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;

/**
 * The base of the trading screens: the trading login they need, the trading account's ids, the
 * header, and the error paths of their trade requests. A screen opened without a trading login
 * opens the disclaimer and, once it is agreed to, the trading login, which opens the screen again
 * once logged in; a session the gateway ends (timeout, logged in elsewhere, logged off) opens the
 * trading login.
 */
public class EnterpriseBaseActivity extends BaseActivity {
	/** Gateway errors that end the trading session. */
	private static final String[] SESSION_ERRORS = { "10000", "10001", "10002" };
	private static final int DISCLAIMER = 100;

	/** The account info (spread table) TradingService keeps. */
	public static ISpreadModel accountInfo;

	protected boolean isDisclaimerPage = false;
	protected EnterpriseSetting enterpriseSetting;
	protected HeaderBar headerBar = new HeaderBar();

	private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (String code : SESSION_ERRORS) {
				if (code.equals(intent.getStringExtra("error_code"))) {
					handleSessionError(intent.getStringExtra("error_message"));
				}
			}
		}
	};

	/** The buttons of the header. */
	public class HeaderBar {
		public void showButton(int viewId) {
			View button = findViewById(viewId);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(EnterpriseBaseActivity.this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enterpriseSetting = EnterpriseDataStorage.getEnterpriseSetting(this);
		MWinner app = (MWinner) getApplication();
		// The disclaimer is agreed to before the trading login.
		if (app.getSessionToken() != null && app.getTradingAccount() == null && !(this instanceof EnterpriseDisclaimerActivity)) {
			startActivityForResult(new Intent(this, EnterpriseDisclaimerActivity.class), DISCLAIMER);
		}
	}

	/** The disclaimer's answer (result 100, "flag" true when agreed): the trading login, else back. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DISCLAIMER) {
			if (resultCode == 100 && data.getBooleanExtra("flag", false)) {
				LoginLauncher.launch(this);
			}
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(sessionReceiver, new IntentFilter("com.valletro.sout.action.TOPTRADER_ERROR"), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(sessionReceiver);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		footerView = findViewById(R.id.layout_footer);
	}

	public void setHeaderTitle(String title) {
		((TextView) findViewById(R.id.text_view_title)).setText(title);
		setupToolbar();
	}

	public DialogInterface.OnDismissListener getDialogDismissListener() {
		return new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog == choiceDialog) {
					choiceDialog = null;
				}
			}
		};
	}

	private TradingAccount getTradingAccount() {
		TradingAccount account = ((MWinner) getApplication()).getTradingAccount();
		return account == null ? new TradingAccount() : account;
	}

	/** The trading account requests are made for. */
	public String getAccountId() {
		return getTradingAccount().getOrderAccount();
	}

	/** The gateway session of the trading login. */
	public String getSessionId() {
		return getTradingAccount().getLoginId();
	}

	/** Sends the requests in order, ids paired with requests by index. */
	public void sendRequests(short[] msgIds, ITradeRequest[] requests) {
		for (int i = 0; i < msgIds.length; i++) {
			sendRequest(msgIds[i], requests[i]);
		}
	}

	/** Shows the gateway's message, or the fallback when it gave none; callable off the main thread. */
	public void showErrorMessage(final String message, final String fallback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					showAlert(message == null || message.length() == 0 ? fallback : message);
				}
			}
		});
	}

	/**
	 * The error path of a trade request. A refused request carries the gateway's reply, which goes
	 * to the listener's reply handling (its error branch); any other failure is shown.
	 */
	public void handleRequestError(ITradeRequest request, final Exception e) {
		ITradeBaseModel result = request.getResult();
		if (result != null && result.isError()) {
			request.getHandler().onCompleted(request, result);
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				if (!isFinishing()) {
					showAlert(e.getMessage() == null ? getString(R.string.enterprise_trading_fund_common_error_message) : e.getMessage());
				}
			}
		});
	}

	/** The trading session has ended: the message is shown and the trading login opens. */
	public void handleSessionError(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MWinner app = (MWinner) getApplication();
				if (app.getTradingAccount() == null) {
					return;
				}
				app.setTradingAccount(null);
				app.setTradeService(null);
				stopService(new Intent(EnterpriseBaseActivity.this, TradingService.class));
				Toast.makeText(EnterpriseBaseActivity.this, message, Toast.LENGTH_LONG).show();
				LoginLauncher.launch(EnterpriseBaseActivity.this);
				finish();
			}
		});
	}
}
