/*
 * Starts the app at the login form with the stored user id filled in, and meanwhile compares the
 * server's data-link version with the one in the settings. Each reply comes back through
 * onDataLoaded by its tag, and some replies start the next request. A new version fetches the link
 * table. A successful login may fetch the spread table, and the spread table then fetches the
 * special spread list, after which all three are stored together with the update time.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.User;
import com.valletro.sout.R;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * The login screen (page 101), the app's launcher: brings the data-link table up to date, logs in
 * to the market-data server, keeps the session in MWinner, loads the spread table when it is a day
 * old and opens the home screen.
 */
public class LoginActivity extends BaseActivity {
	private EditText userIdEdit, passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userIdEdit = (EditText) findViewById(R.id.edit_text_user_id);
		passwordEdit = (EditText) findViewById(R.id.edit_text_password);
		findViewById(R.id.button_login).setOnClickListener(this);

		User stored = DataStorage.getUser(this);
		userIdEdit.setText(stored.getUserId());

		new RequestTask().start(new String[] { TAG_DATA_LINK_VERSION, DataFeed.getDataLinkVersionUrl() });
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_login) {
			String userId = userIdEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			// The id is checked after trimming and the password as typed.
			if (userId.length() == 0 || password.length() == 0) {
				showAlert(getString(R.string.login_empty));
				return;
			}
			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[] { TAG_LOGIN, DataFeed.getLoginUrl((MWinner) getApplication(), userId, password) });
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onDataLoaded(String tag, List<?> result) {
		if (TAG_DATA_LINK_VERSION.equals(tag)) {
			int version = (Integer) result.get(0);
			if (version != settings.getDataLinkVersion()) {
				// The new version goes into the settings now and is written to storage by
				// setDataUrlVersion only once the link table has arrived.
				settings.setDataLinkVersion(version);
				new RequestTask().start(new String[] { TAG_DATA_LINK, DataFeed.getDataLinkUrl() });
			}
		} else if (TAG_DATA_LINK.equals(tag)) {
			DataStorage.setDataLinkUrls(this, (Hashtable<String, String>) result.get(0));
			DataStorage.setDataUrlVersion(this, settings);
		} else if (TAG_LOGIN.equals(tag)) {
			User user = (User) result.get(0);
			// An error code of "0" means success; any other code, or a null one, shows the failure
			// alert and leaves the form open.
			if (!"0".equals(user.getErrorCode())) {
				showAlert(getString(R.string.login_failed));
				return;
			}
			user.setUserId(userIdEdit.getText().toString().trim());
			user.setPassword(passwordEdit.getText().toString());
			((MWinner) getApplication()).setLoginUser(user);
			DataStorage.setUser(this, user);
			// The spread table is loaded again when a day old.
			if (System.currentTimeMillis() - settings.getStaticDataUpdateTime() > 24 * 60 * 60 * 1000L) {
				new RequestTask().start(new String[] { TAG_SPREAD, DataFeed.getSpreadDataUrl() });
			}
			Util.launchPage(this, Util.PAGE_HOME, true);
			finish();
		} else if (TAG_SPREAD.equals(tag)) {
			settings.setSpreadMap(new HashMap<String, String>((Hashtable<String, String>) result.get(0)));
			new RequestTask().start(new String[] { TAG_SPECIAL_SPREAD, DataFeed.getSpecialSpreadUrl() });
		} else if (TAG_SPECIAL_SPREAD.equals(tag)) {
			settings.setSpecialSpreadList((List<String>) result);
			// The update time is recorded only here, after both spread replies have arrived.
			settings.setStaticDataUpdateTime(System.currentTimeMillis());
			DataStorage.setSpreadTable(this, settings);
			DataStorage.setSpecialSpreadList(this, settings);
			DataStorage.setStaticDataUpdateTime(this, settings);
		}
	}
}
