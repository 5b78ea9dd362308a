/*
 * String helpers for parsing numbers and booleans, joining double arrays, ending text with CR LF,
 * turning a throwable into text and building strings from char ranges. Each public static method
 * hands off to an instance method on one shared instance, so the behaviour lives in instance
 * methods that a subclass can override. The number parsers share one pattern: parse with the JDK,
 * then on NumberFormatException either return a given default or rethrow. createString takes its
 * reflective path only after enabledSharedStringCreation has set the flag while the constructor
 * field is non-null.
 */
package com.valletro.util;

import java.lang.reflect.Constructor;

public class StringUtilities
{
	public static final String EMPTY_STRING = "";

	private static StringUtilities m_singleton = new StringUtilities();

	static
	{
		accessCriticalResource();
	}

	static Constructor<String> m_reflectFastStringConstructor;

	/**
	 * The flag can become true only when the reflective constructor is present; otherwise it is
	 * forced to false whatever is promised.
	 */
	public static void enabledSharedStringCreation(boolean bPromise)
	{
		if(m_reflectFastStringConstructor != null)
		{
			m_bHasFastStringConstructor = bPromise;
		}
		else
		{
			m_bHasFastStringConstructor = false;
		}
	}

	protected StringUtilities()
	{
	}

	static StringUtilities getInstance()
	{
		return m_singleton;
	}

	public static boolean parseBoolean(String str)
	{
		return getInstance().parseBool(str);
	}

	public static String concatD(String leadingT, double[] adSrc, String trailingT, boolean bNoSTBeforeLastPivot)
	{
		return getInstance().concatD0(leadingT, adSrc, trailingT, bNoSTBeforeLastPivot);
	}

	boolean parseBool(String str)
	{
		// Accepts an exact "T" or any case of "true"; null and every other text give false.
		return "T".equals(str) || Boolean.parseBoolean(str);
	}

	/**
	 * No separator is added between values, only the leading and trailing text around each one;
	 * for example "[", {1.0, 2.0}, "]" with the last flag set gives "[1.0]2.0". A null or empty
	 * array gives the empty string.
	 */
	String concatD0(String leadingT, double[] adSrc, String trailingT, boolean bNoSTBeforeLastPivot)
	{
		if((adSrc == null) || (adSrc.length == 0))
		{
			return EMPTY_STRING;
		}

		boolean bHasLeading = !isEmpty(leadingT);
		boolean bHasTrailing = !isEmpty(trailingT);

		StringBuilder sb = new StringBuilder();
		int iLast = adSrc.length - 1;
		for(int i = 0; i < adSrc.length; ++i)
		{
			if((i == iLast) && bNoSTBeforeLastPivot)
			{
				sb.append(adSrc[i]);
			}
			else
			{
				if(bHasLeading)
				{
					sb.append(leadingT);
				}
				sb.append(adSrc[i]);
				if(bHasTrailing)
				{
					sb.append(trailingT);
				}
			}
		}
		return sb.toString();
	}

	public static double parseDouble(String str)
	{
		return getInstance().parseDouble(str, false);
	}

	/**
	 * With the default, Double.MIN_VALUE is returned, the smallest positive double, not a negative
	 * number; the public overload passes false, so bad input always throws, and null throws
	 * NullPointerException rather than NumberFormatException.
	 */
	double parseDouble(String str, boolean bUseDefault)
	{
		try
		{
			return Double.parseDouble(str);
		}
		catch(NumberFormatException nex)
		{
			if(bUseDefault)
				return Double.MIN_VALUE;
			throw nex;
		}
	}

	public static float parseFloat(String str)
	{
		return getInstance().parseFloat(str, false);
	}

	float parseFloat(String str, boolean bUseDefault)
	{
		try
		{
			return Float.parseFloat(str);
		}
		catch(NumberFormatException nex)
		{
			if(bUseDefault)
				return Float.MIN_VALUE;
			throw nex;
		}
	}

	public static long parseLong(String str)
	{
		// Long.MIN_VALUE here is never returned, because bUseDefault is false and a parse failure
		// is rethrown.
		return getInstance().parseLong(str, false, Long.MIN_VALUE);
	}

	public static long parseLong(String str, long lDefault)
	{
		return getInstance().parseLong(str, true, lDefault);
	}
	protected long parseLong(String str, boolean bUseDefault, long lDefault)
	{
		try
		{
			return Long.parseLong(str);
		}
		catch(NumberFormatException nex)
		{
			if(bUseDefault)
				return lDefault;
			throw nex;
		}
	}

	public static final int parseInteger(String str)
	{
		return getInstance().parseInteger(str, false, Integer.MIN_VALUE);
	}

	public static final int parseInteger(String str, int iDefault)
	{
		return getInstance().parseInteger(str, true, iDefault);
	}

	public static int parsePostiveInteger(String str, int iDefault)
	{
		return getInstance().parsePositiveIntegerImpl(str, true, iDefault);
	}

	/**
	 * The range check also applies to the default, so a negative default such as -1 throws; zero
	 * passes. For example, "abc" with default 5 returns 5, and "-3" throws
	 * IllegalArgumentException.
	 */
	protected int parsePositiveIntegerImpl(String str, boolean bUseDefault, int iDefault)
	{
		int iVal = parseInteger(str, bUseDefault, iDefault);
		if(iVal < 0)
		{
			throw new IllegalArgumentException(iVal + " Less than zero");
		}
		return iVal;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well, so a null string also yields
	 * the default when one is allowed.
	 */
	protected int parseInteger(String str, boolean bUseDefault, int iDefault)
	{
		try
		{
			return Integer.parseInt(str);
		}
		catch(NumberFormatException nex)
		{
			if(bUseDefault)
				return iDefault;
			throw nex;
		}
	}

	public static boolean isEmpty(String s)
	{
		return getInstance().isEmpty0(s);
	}

	public static boolean isEmpty(CharSequence s)
	{
		return getInstance().isEmpty0(s);
	}
	/**
	 * Only null or zero length counts as empty; whitespace such as " " does not.
	 */
	boolean isEmpty0(String s)
	{
		return s == null || EMPTY_STRING.equals(s);
	}

	boolean isEmpty0(CharSequence s)
	{
		return s == null || s.length() == 0;
	}

	public static String fixCRLF(String s)
	{
		return getInstance().fixCRLFImpl(s);
	}

	/**
	 * s must be non-null and non-empty, because charAt(iLast) is read before the iLast > 0 check.
	 * Only a trailing CR LF is left as is; for example "ab" becomes "ab\r\n".
	 */
	protected String fixCRLFImpl(String s)
	{
		int iLast = s.length() - 1;
		// already terminated by CR LF
		if((s.charAt(iLast) == '\n') && (iLast > 0) && (s.charAt(iLast - 1) == '\r'))
		{
			return s;
		}
		int iLen = s.length() + 3;
		return new StringBuilder(iLen).append(s).append('\r').append('\n').toString();
	}

	public static String createString(char[] chars, int iOffset, int iLen)
	{
		return getInstance().createStringImpl(chars, iOffset, iLen);
	}

	/**
	 * Read by createStringImpl and set only through enabledSharedStringCreation.
	 */
	static boolean m_bHasFastStringConstructor = false;

	protected String createStringImpl(char[] chars, int iOffset, int iLen)
	{
		if(m_bHasFastStringConstructor)
		{
			// Any Throwable from the reflective call is swallowed, and control falls through to
			// the copying String constructor.
			try {// may failed like java.lang.SecurityException
				return m_reflectFastStringConstructor.newInstance(iOffset, iLen, chars);
			} catch (Throwable th) {
			}
		}
		return new String(chars, iOffset, iLen);
	}

	public static String buildThrowable(String sTitle, Throwable th)
	{
		return getInstance().buildThrowableImpl(sTitle, th);
	}

	protected String buildThrowableImpl(String sTitle, Throwable th)
	{
		// Capacity is a guess of 30 chars per stack frame plus the title; a 10-char title with 4
		// frames gives 130. sTitle must be non-null, and a null message is appended as "null".
		int initialCap = sTitle.length() + (th != null ? th.getStackTrace().length * 30 : 0);
		StringBuilder sb = new StringBuilder(initialCap);
		sb.append(sTitle);
		if(th != null)
		{
			sb.append('\n');
			sb.append(th.getMessage());
			sb.append('\n');
			StackTraceElement[] sTraces = th.getStackTrace();
			for(StackTraceElement s : sTraces)
			{
				sb.append(s.toString()).append('\n');
			}
		}
		return sb.toString();
	}

	private static void accessCriticalResource()
	{
	}

}
