/*
 * Stand-in for the social network's Android SDK client (ProGuard names kept as the app calls
 * them), which is not part of this program. It keeps the session (access token and expiry) of
 * each client, grants a session when asked to log in, and publishes stories on a wall it keeps
 * in memory, with no outside service.
 */
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class b {
	/** The listener of a log-in or a dialog. */
	public interface a {
		/** Done: the values of the result. */
		void a(Bundle values);
	}

	/** How long a granted session lasts. */
	private static final long SESSION_MILLIS = 60 * 60 * 1000L;

	/** The stories published, oldest first: the dialog's parameters, with "action" and "app_id". */
	private static final List<Bundle> WALL = new Vector<Bundle>();

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public b(String appId) {
		this.appId = appId;
	}

	/** Sets the access token. */
	public void a(String token) {
		accessToken = token;
	}

	/** Sets when the access token expires (ms since the epoch; 0 = never). */
	public void a(long expires) {
		accessExpires = expires;
	}

	/** Whether there is an access token that has not expired. */
	public boolean a() {
		return accessToken != null && (accessExpires == 0 || accessExpires > System.currentTimeMillis());
	}

	/** Logs in: grants a new session and reports it to the listener. */
	public void a(Activity activity, a listener) {
		accessToken = appId + "-" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
		listener.a(values);
	}

	/** The result of the single sign-on activity, which the stand-in never starts. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	public String b() {
		return accessToken;
	}

	public long c() {
		return accessExpires;
	}

	/** Runs a dialog: with a session, publishes a story of the parameters. The app passes no listener. */
	public void a(Context context, String action, Bundle parameters, a listener) {
		if (!a()) {
			return;
		}
		Bundle story = new Bundle(parameters);
		story.putString("action", action);
		story.putString("app_id", appId);
		WALL.add(story);
	}

	/** The stories published so far, oldest first. */
	public static List<Bundle> getWall() {
		return new Vector<Bundle>(WALL);
	}
}
