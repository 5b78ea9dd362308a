package com.valletro.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valletro.enterprise.EnterpriseLoginActivity;

/**
 * Opens the trading login. From a screen, that screen's intent goes along as "target" and is
 * started again once the login succeeds.
 */
public class LoginLauncher {
	public static void launch(Context context) {
		Intent intent = new Intent(context, EnterpriseLoginActivity.class);
		if (context instanceof Activity) {
			intent.putExtra("target", ((Activity) context).getIntent());
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
