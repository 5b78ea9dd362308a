package com.valletro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Coder
{
	/**
	 * Standard Base64 of the string's bytes, padded, with no line breaks.
	 */
	public static String encodeString(String s)
	{
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
