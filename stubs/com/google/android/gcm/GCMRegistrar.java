/*
 * Stand-in for the push registrar of the outside push-notification service, which is not part of
 * this program: the device's registration id is kept in the app's preferences, empty until set.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
	private static final String PREFS = "gcm";

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, 0).getString("registration_id", "");
	}
}
