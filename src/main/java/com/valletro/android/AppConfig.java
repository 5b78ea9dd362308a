package com.valletro.android;

import com.valletro.dzh.LoginActivity;

/**
 * The app's configuration.
 */
public class AppConfig {
	/** The app's main screen, its launcher: the login screen. */
	public static final Class<?> MAIN_ACTIVITY = LoginActivity.class;
}
