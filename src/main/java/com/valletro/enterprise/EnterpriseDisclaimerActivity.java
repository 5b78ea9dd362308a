/*
 * Shows a disclaimer and returns the user's answer to the caller as result code 100 with a boolean
 * "flag" extra. Agree sends true and closes the page, the Back key sends false and closes it, and
 * disagree only shows an alert and leaves the page open. onCreate sets isDisclaimerPage first and,
 * with no session token, opens page 101 before any views are set.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valletro.android.Util;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;

import java.util.List;

public class EnterpriseDisclaimerActivity extends EnterpriseBaseActivity {

	private Button agreeButton;
	private Button disagreeButton;

	// android.view.View$OnClickListener
	@Override
	public void onClick(View view) {
		Intent returnIntent;

		switch (view.getId()) {
		case R.id.button_i_agree:
			returnIntent = new Intent();
			returnIntent.putExtra("flag", true);
			setResult(100, returnIntent);
			finish();
			break;
		case R.id.button_i_disagree:
			super.showAlert(getString(R.string.enterprise_disclaimer_disagree_message));
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	// android.app.Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDisclaimerPage = true;
		MWinner appReference = (MWinner) getApplication();

		if (appReference.getSessionToken() == null) {
			Util.launchPage(this, 101, false);
			return;
		}

		setContentView(R.layout.enterprise_disclaimer);
		super.setupToolbar();
		agreeButton = (Button) findViewById(R.id.button_i_agree);
		agreeButton.setOnClickListener(this);

		disagreeButton = (Button) findViewById(R.id.button_i_disagree);
		disagreeButton.setOnClickListener(this);
	}

	// android.app.Activity
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// android.app.Activity
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so super.onKeyUp's default handling is skipped and the
		// false result is set before finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("flag", false);
			setResult(100, returnIntent);
			finish();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDataLoaded(String tag, List<?> data) {
	}

}
