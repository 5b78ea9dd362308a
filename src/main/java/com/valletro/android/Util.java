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

	/** The position of a main chart type (0 none to 5) in the main chart tables and labels: the type itself. */
	public static int getMainChartPosition(int type) {
		return type;
	}

	/** The position of a sub chart type (0 none to 13) in the sub chart tables and labels: the type itself. */
	public static int getSubChartPosition(int type) {
		return type;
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

	/** Units of large numbers by language: English thousands, Chinese ten thousands. */
	private static final double[][] NUMBER_UNITS = { { 1e9, 1e6, 1e3 }, { 1e8, 1e4 }, { 1e8, 1e4 } };
	private static final String[][] NUMBER_UNIT_NAMES = { { "B", "M", "K" }, { "\u4ebf", "\u4e07" }, { "\u5104", "\u842c" } };

	/**
	 * Compares the number a view shows with a new one: 1 when the new value is higher, -1 when it is
	 * lower, 0 when equal or either is not a number.
	 */
	public static int compareText(android.widget.TextView shown, String value) {
		return compareText(value, shown.getText().toString());
	}

	/** 1 when a is the higher number, -1 when lower, 0 when equal or either is not a number. */
	public static int compareText(String a, String b) {
		try {
			return (int) Math.signum(Double.parseDouble(a) - Double.parseDouble(b));
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isTextEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * A volume, turnover or market value in the largest unit of the language that it reaches, with the
	 * pattern: 1234567 in English with "0.00" gives "1.23M"; below every unit, the value itself.
	 */
	public static String formatNumString(int language, double value, String pattern, Context context) {
		java.text.DecimalFormat format = new java.text.DecimalFormat(pattern);
		for (int i = 0; i < NUMBER_UNITS[language].length; i++) {
			if (Math.abs(value) >= NUMBER_UNITS[language][i]) {
				return format.format(value / NUMBER_UNITS[language][i]) + NUMBER_UNIT_NAMES[language][i];
			}
		}
		return format.format(value);
	}

	/** A number formatted with the pattern ("5" with "00000" gives "00005"); other text as it is. */
	public static String getFormatString(String value, String pattern) {
		return formatNumber(new DecimalFormat(pattern), value);
	}

	/** Text received as GB bytes, one per char, as Unicode. */
	public static String gbToUnicode(String s) {
		return decode(s, "GBK");
	}

	/** Text received as Big5 bytes, one per char, as Unicode. */
	public static String big5ToUnicode(String s) {
		return decode(s, "Big5");
	}

	private static String decode(String s, String charset) {
		try {
			return new String(s.getBytes("ISO-8859-1"), charset);
		} catch (Exception e) {
			return s;
		}
	}

	// charts
	/**
	 * Where a chart period stands in C.PERIOD_TYPE: which = 0 gives its period type, 1 its place
	 * among that type's periods. A period not in the table gives 0.
	 */
	public static int getPeriodTypePosition(int selectedPeriod, int which) {
		for (int i = 0; i < C.PERIOD_TYPE.length; i++) {
			for (int j = 0; j < C.PERIOD_TYPE[i].length; j++) {
				if (C.PERIOD_TYPE[i][j] == selectedPeriod) {
					return which == 0 ? i : j;
				}
			}
		}
		return 0;
	}

	// market lists
	/** Whether text, in the text view's font, is wider than width pixels. */
	public static boolean isTextTooLarge(android.widget.TextView textView, String text, int width) {
		return textView.getPaint().measureText(text) > width;
	}

	// trading
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	public static final String LONG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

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
		return formatNumber(C.AMOUNT_FORMAT, value);
	}

	/** The value with the given number of decimals; with digits below 0, the decimals it has, at most three. */
	public static String format(double value, int digits) {
		if (digits < 0) {
			return new DecimalFormat("0.###", java.text.DecimalFormatSymbols.getInstance(Locale.US)).format(value);
		}
		return String.format(Locale.US, "%." + digits + "f", value);
	}

	/** The text of a reply sent Base64-encoded (UTF-8), as the A-share quotes come; "" for one that is not. */
	public static String decodeData(String data) {
		try {
			return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** A stock name as shown: without the spaces it is padded with. */
	public static String formatStockName(String name) {
		return name.trim();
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
