/*
 * Logs the user in to a broker's trading gateway. A user without a session token is sent to page
 * 101; otherwise onCreate requests the product list, which parseResponse splits into products and
 * onDataLoaded puts in the spinner. The login button checks the form, saves the user and product,
 * and connects the product's trade service on a worker thread. If the connection succeeds, the
 * account and service are stored in the application and TradingService's session step starts. From
 * then on, loggingIn gates both the polling of resumeCheck and the broadcasts loginReceiver acts
 * on, until success or error ends it.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.valletro.android.DataFeed;
import com.valletro.android.EnterpriseDataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.EnterpriseProduct;
import com.valletro.android.model.EnterpriseSetting;
import com.valletro.android.model.EnterpriseUser;
import com.valletro.android.model.TradingAccount;
import com.valletro.data.socket.ClientConnConfigFactory;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;
import com.valletro.trade.socket.toptrader.TopTraderSocketTradingServiceImpl;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

/**
 * The trading login: the broker product (from DataFeed's product list), the trading user id, the
 * password and the second password. It creates the product's trade service, connected to the
 * product's gateway, and has TradingService run the login chain: the session and password
 * challenge, then, once the gateway has taken the password, the second password.
 */
public class EnterpriseLoginActivity extends BaseActivity {
	private static final String TAG_PRODUCT_LIST = "product_list";
	private static final String ACTION = "com.valletro.sout.action.";

	private Spinner productSpinner;
	private EditText userIdEdit, passwordEdit, secondPasswordEdit;
	private CheckBox rememberBox;
	private final List<EnterpriseProduct> products = new Vector<EnterpriseProduct>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True from the login click until success, an error, a failed connection or onDestroy; while
	 * it is false, loginReceiver ignores broadcasts and resumeCheck stops re-posting.
	 */
	private boolean loggingIn;

	/** Asks TradingService, until it has the password verified, whether the login went through. */
	private final Runnable resumeCheck = new Runnable() {
		@Override
		public void run() {
			if (loggingIn) {
				sendBroadcast(new Intent(ACTION + "EBROKER_LOGIN_RESUME"));
				// Re-posts itself every 200 ms; it stops when loggingIn turns false or when the
				// first success broadcast removes it.
				handler.postDelayed(this, 200);
			}
		}
	};

	private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!loggingIn) {
				return;
			}
			String action = intent.getAction();
			if ((ACTION + "EBROKER_LOGIN_SUCCESS").equals(action)) {
				// The first stage is done: polling stops and TradingService is asked for the
				// second password step. loggingIn stays true for the final broadcast.
				handler.removeCallbacks(resumeCheck);
				sendBroadcast(new Intent(ACTION + "TOPTRADER_SECOND_PASSWORD"));
			} else if ((ACTION + "TOPTRADER_LOGIN_SUCCESS").equals(action)) {
				loggingIn = false;
				progressDialog.dismiss();
				// A "target" intent extra, when present, is opened once fully logged in.
				Intent target = getIntent().getParcelableExtra("target");
				if (target != null) {
					startActivity(target);
				}
				finish();
			} else if ((ACTION + "TOPTRADER_ERROR").equals(action)) {
				loggingIn = false;
				handler.removeCallbacks(resumeCheck);
				progressDialog.dismiss();
				// An error rolls back what the click set up: the account and service are cleared
				// from the application and TradingService is stopped, so another attempt starts
				// fresh.
				MWinner app = (MWinner) getApplication();
				app.setTradingAccount(null);
				app.setTradeService(null);
				stopService(new Intent(EnterpriseLoginActivity.this, TradingService.class));
				showAlert(intent.getStringExtra("error_message"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner app = (MWinner) getApplication();
		if (app.getSessionToken() == null) {
			Util.launchPage(this, 101, false);
			// Returns before the layout and receiver are set up; onDestroy checks productSpinner
			// to detect this case.
			return;
		}
		setContentView(R.layout.enterprise_login);
		setupToolbar();
		productSpinner = (Spinner) findViewById(R.id.spinner_product);
		userIdEdit = (EditText) findViewById(R.id.edit_text_trade_user_id);
		passwordEdit = (EditText) findViewById(R.id.edit_text_trade_password);
		secondPasswordEdit = (EditText) findViewById(R.id.edit_text_trade_second_password);
		rememberBox = (CheckBox) findViewById(R.id.check_box_remember);
		findViewById(R.id.button_login).setOnClickListener(this);

		EnterpriseUser user = EnterpriseDataStorage.getEnterpriseUser(this);
		rememberBox.setChecked(user.isTradeRemember());
		if (user.isTradeRemember()) {
			userIdEdit.setText(user.getTradeUserId());
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION + "EBROKER_LOGIN_SUCCESS");
		filter.addAction(ACTION + "TOPTRADER_LOGIN_SUCCESS");
		filter.addAction(ACTION + "TOPTRADER_ERROR");
		// Registered until onDestroy, so login broadcasts that arrive while the activity is paused
		// are still handled.
		registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_PRODUCT_LIST,
				DataFeed.getProductList(settings.getLanguage(), app.getLoginUser().getUserId()) });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loggingIn = false;
		handler.removeCallbacks(resumeCheck);
		// productSpinner is set only when onCreate got past the session check, which is also the
		// only case where loginReceiver was registered.
		if (productSpinner != null) {
			unregisterReceiver(loginReceiver);
		}
	}

	/** The product list: "id;code;name;host:port" records separated by "|". */
	@Override
	public List<?> parseResponse(String tag, String body) {
		if (!TAG_PRODUCT_LIST.equals(tag)) {
			return super.parseResponse(tag, body);
		}
		List<EnterpriseProduct> list = new Vector<EnterpriseProduct>();
		// A trimmed body of "1" or "2" yields no products, which onClick later refuses with the
		// empty-input alert.
		if (body.trim().equals("1") || body.trim().equals("2")) {
			return list;
		}
		IStringTokenizer records = UtilitiesFactory.createTokenizer(body.trim(), "|");
		while (records.hasMoreTokens()) {
			// Each record needs four fields: "7;AB;Name;host:9000" gives id "7", code "AB", name
			// "Name" and ip "host:9000".
			IStringTokenizer fields = UtilitiesFactory.createTokenizer(records.nextToken(), ";");
			EnterpriseProduct product = new EnterpriseProduct();
			product.setId(fields.nextToken());
			product.setCode(fields.nextToken());
			product.setName(fields.nextToken());
			product.setIp(fields.nextToken());
			list.add(product);
		}
		return list;
	}

	@Override
	public void onDataLoaded(String tag, List<?> result) {
		if (!TAG_PRODUCT_LIST.equals(tag)) {
			return;
		}
		products.clear();
		List<String> names = new Vector<String>();
		String chosen = EnterpriseDataStorage.getEnterpriseSetting(this).getProductID();
		int selection = 0;
		for (Object o : result) {
			EnterpriseProduct product = (EnterpriseProduct) o;
			// Preselects the product last logged in with: if the saved id matches the third
			// product, selection is 2, and with no match the first is selected.
			if (product.getId().equals(chosen)) {
				selection = products.size();
			}
			products.add(product);
			names.add(product.getName());
		}
		productSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		productSpinner.setSelection(selection);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.button_login) {
			super.onClick(v);
			return;
		}
		final String userId = userIdEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		String secondPassword = secondPasswordEdit.getText().toString();
		// All three fields and a loaded product list are required; the password fields are not
		// trimmed.
		if (products.isEmpty() || userId.length() == 0 || password.length() == 0 || secondPassword.length() == 0) {
			showAlert(getString(R.string.login_empty));
			return;
		}
		// The spinner position indexes products, which onDataLoaded fills in the same order as the
		// names.
		EnterpriseProduct product = products.get(productSpinner.getSelectedItemPosition());

		EnterpriseUser user = new EnterpriseUser();
		user.setTradeUserId(userId);
		user.setTradeRemember(rememberBox.isChecked());
		EnterpriseDataStorage.setEnterpriseUser(this, user);
		// The product is saved before connecting, so onDataLoaded preselects it next time even if
		// this login fails.
		EnterpriseSetting setting = EnterpriseDataStorage.getEnterpriseSetting(this);
		setting.setProductID(product.getId());
		setting.setProductCode(product.getCode());
		setting.setIp(product.getIp());
		EnterpriseDataStorage.setProductID(this, setting);
		EnterpriseDataStorage.setProductCode(this, setting);
		EnterpriseDataStorage.setIp(this, setting);

		final TradingAccount account = new TradingAccount();
		account.setAccountId(userId);
		account.setOrderAccount(userId);
		account.setPassword(password);
		account.setSecondPassword(secondPassword);

		// The ip field splits at its last colon: "host:9000" gives host "host" and port 9000.
		String host = product.getIp().substring(0, product.getIp().lastIndexOf(':'));
		int port = Integer.parseInt(product.getIp().substring(product.getIp().lastIndexOf(':') + 1));
		final TopTraderSocketTradingServiceImpl service = new TopTraderSocketTradingServiceImpl();
		service.setClientConnConfig(new ClientConnConfigFactory().createDirectConnection(host, port, 15000));
		progressDialog.show();
		loggingIn = true;
		// Connecting is network work, so it is done off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				service.start();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// loggingIn is false here if onDestroy ran while the connection was being
						// made; the new service is then stopped instead of installed.
						if (!loggingIn) {
							service.stop();
							return;
						}
						if (!service.isConnected()) {
							loggingIn = false;
							progressDialog.dismiss();
							service.stop();
							showAlert(getString(R.string.network_error));
							return;
						}
						MWinner app = (MWinner) getApplication();
						app.setTradingAccount(account);
						app.setTradeService(service);
						Intent start = new Intent(EnterpriseLoginActivity.this, TradingService.class);
						start.setAction(ACTION + "TOPTRADER_GETSESSION");
						startService(start);
						// Polling starts only after TradingService has been started with the
						// session action.
						handler.postDelayed(resumeCheck, 200);
					}
				});
			}
		}).start();
	}
}
