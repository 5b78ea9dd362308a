/*
 * Converts bytes to hexadecimal text and back, two characters per byte with the high nibble first.
 */
package com.valletro.util;

public class Hex
{
	private static final char[] DIGITS_LOWER = "0123456789abcdef".toCharArray();

	private static final char[] DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

	public static char[] encodeHex(byte[] data, boolean bToLowerCase)
	{
		char[] digits = bToLowerCase ? DIGITS_LOWER : DIGITS_UPPER;
		char[] out = new char[data.length * 2];
		for(int i = 0; i < data.length; i++)
		{
			// The mask is needed because >> on a signed byte copies the sign: byte -1 shifted
			// gives -1, masked gives 15, so 'f' or 'F'.
			out[2 * i] = digits[(data[i] >> 4) & 0x0F];
			out[2 * i + 1] = digits[data[i] & 0x0F];
		}
		return out;
	}

	/**
	 * @throws IllegalArgumentException if the length is odd or a character is no hex digit
	 */
	public static byte[] decodeHex(char[] data)
	{
		if((data.length & 1) != 0)
		{
			throw new IllegalArgumentException("Odd number of hex characters");
		}
		byte[] out = new byte[data.length / 2];
		for(int i = 0; i < out.length; i++)
		{
			// "7f" gives 7<<4|15 = 127; "ff" gives 255, which the cast stores as byte -1.
			out[i] = (byte) ((digit(data[2 * i]) << 4) | digit(data[2 * i + 1]));
		}
		return out;
	}

	private static int digit(char c)
	{
		int iDigit = Character.digit(c, 16);
		if(iDigit < 0)
		{
			throw new IllegalArgumentException("Illegal hex character " + c);
		}
		return iDigit;
	}
}
