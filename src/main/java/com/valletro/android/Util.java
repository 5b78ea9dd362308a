package com.valletro.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.LoginActivity;
import com.valletro.sout.R;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import com.valletro.util.Blowfish;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Helpers of the app: language, hashing, URL encoding, chart table positions and navigation.
 */
public class Util {
	public static final String TAG = "Util";

	/** The page of the login screen. */
	public static final int PAGE_LOGIN = 101;

	/** The page of the home screen. */
	public static final int PAGE_HOME = 9;

	private static final Locale[] LOCALES = { Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE };

	/** The language index of the device's locale: 1 Simplified Chinese, 2 Traditional Chinese, else 0 English. */
	public static int getDefaultLanguageId() {
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage())) {
			return 0;
		}
		return "CN".equals(locale.getCountry()) || "SG".equals(locale.getCountry()) ? 1 : 2;
	}

	/** The kind of device: 0 for a phone. */
	public static int getDeviceId() {
		return 0;
	}

	public static String encodeUrl(String s, String encoding) throws Exception {
		return URLEncoder.encode(s, encoding);
	}

	/** Lower-case hex of the SHA-1 digest of the UTF-8 text. */
	public static String sha(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The query part that identifies the member to the quote service. */
	public static String getAuthenticationString(String memberId) {
		return "&memberid=" + memberId;
	}

	/** The position of a main chart type (numbered from 1) in the main chart tables. */
	public static int getMainChartPosition(int type) {
		return Math.max(0, Math.min(type - 1, C.MAIN_CHART_DEFAULT_PARA.length - 1));
	}

	/** The position of a sub chart type (numbered from 1) in the sub chart tables. */
	public static int getSubChartPosition(int type) {
		return Math.max(0, Math.min(type - 1, C.SUB_CHART_DEFAULT_PARA.length - 1));
	}

	public static void applyLanguage(Context context, int language) {
		Configuration config = context.getResources().getConfiguration();
		config.locale = LOCALES[language];
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	/** -1 when the new password can be used, else the string id of the error. */
	public static int validatePassword(String newPassword, String confirmPassword) {
		if (newPassword.length() == 0) {
			return R.string.password_empty;
		}
		if (!newPassword.equals(confirmPassword)) {
			return R.string.password_not_match;
		}
		return -1;
	}

	/** Opens a page by number: PAGE_LOGIN or PAGE_HOME. */
	public static void launchPage(Activity activity, int page, boolean animated) {
		Intent intent = new Intent(activity, page == PAGE_LOGIN ? LoginActivity.class : HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		if (!animated) {
			activity.overridePendingTransition(0, 0);
		}
	}

	public static void openActivity(Activity activity, Class<?> cls, boolean animated) {
		openActivity(activity, cls, animated, null);
	}

	/** Starts the screen cls; a bundle goes into the intent under "bundle". */
	public static void openActivity(Activity activity, Class<?> cls, boolean animated, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		activity.startActivity(intent);
		if (!animated) {
			activity.overridePendingTransition(0, 0);
		}
	}

	/** The start of a page-view name: language, and whether real-time, trading and app pages. */
	public static String getTrackingPrefix(android.app.Application app, int language, boolean realTime, boolean trading, boolean app2) {
		return "android/" + C.LANGUAGE[language] + "/" + (realTime ? "rt/" : "") + (trading ? "trade/" : "");
	}

	/** Records a page view in the log. */
	public static void trackPageView(Activity activity, String page) {
		Log.i(TAG, "page view: " + page);
	}

	// quotes and teletext

	// charts

	// market lists

	// news, IPO, live picks, Portfolio Anywhere

	// trading
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	public static final String LONG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final DecimalFormat AMOUNT_TEXT_FORMAT = new DecimalFormat("#,##0.00");

	public static String formatDate(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/** The number text in the given format; text that is not a number is returned as it is. */
	public static String formatNumber(NumberFormat format, String value) {
		try {
			return format.format(Double.parseDouble(value));
		} catch (Exception e) {
			return value;
		}
	}

	/** An amount text with thousands separators and two decimals, e.g. "5050.5" gives "5,050.50". */
	public static String formatAmount(String value) {
		return formatNumber(AMOUNT_TEXT_FORMAT, value);
	}

	/** The value with the given number of decimals. */
	public static String format(float value, int digits) {
		return String.format(Locale.US, "%." + digits + "f", value);
	}

	public static String getFormatString(float value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}

	/** A confirmation dialog with a positive and a negative button. */
	public static Dialog createDialog(Context context, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).create();
	}

	/** The time sent with the trading login. */
	public static long getServerTime() {
		return System.currentTimeMillis();
	}

	/** Blowfish-ECB with the key's UTF-8 bytes, as upper-case hex; "" stays "". */
	public static String encrypt(String text, String key) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return Blowfish.bytes2HexString(Blowfish.encryptBytes(key.getBytes("UTF-8"), text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	/** The text encrypt made; the block padding is dropped. Text that is not such hex gives "". */
	public static String decrypt(String hex, String key) {
		if (hex == null || hex.length() == 0) {
			return "";
		}
		try {
			byte[] plain = Blowfish.decryptBytes(key.getBytes("UTF-8"), Blowfish.HexString2Bytes(hex));
			int n = plain.length;
			while (n > 0 && plain[n - 1] == 0) {
				n--;
			}
			return new String(plain, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
