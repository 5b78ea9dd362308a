/*
 * Exercises the UtilitiesFactory tokenizer and the Blowfish helper; all reads every remaining
 * token in the current order.
 */
package com.valletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TokenizerTest
{
	private static String[] all(IStringTokenizer t)
	{
		java.util.List<String> out = new java.util.ArrayList<String>();
		while(t.hasMoreTokens())
		{
			out.add(t.nextToken());
		}
		return out.toArray(new String[0]);
	}

	@Test
	public void keepsEmptyFieldsBetweenAdjacentDelimiters()
	{
		IStringTokenizer t = UtilitiesFactory.createTokenizer("a||b|", "|");
		// A leading delimiter yields an empty first token, but a trailing one adds no empty last
		// token, so "a||b|" has three.
		assertEquals(3, t.countTokens());
		assertEquals("[a, , b]", java.util.Arrays.toString(all(t)));
		assertEquals("[, x]", java.util.Arrays.toString(all(UtilitiesFactory.createTokenizer("|x", "|"))));
		assertEquals(0, UtilitiesFactory.createTokenizer("", "|").countTokens());
	}

	@Test
	public void countTokensIsTheTotalAfterReading()
	{
		IStringTokenizer t = UtilitiesFactory.createTokenizer("1\t2\t3\t4", "\t");
		t.skipToken(3);
		// skipToken(3) passes "1" to "3", yet countTokens still reports all 4; past the end
		// nextToken gives null and nextToken2I gives 0.
		assertEquals(4, t.countTokens());
		assertEquals("4", t.nextToken());
		assertNull(t.nextToken());
		assertEquals(0, t.nextToken2I());
	}

	@Test
	public void typedReadsAndMultiCharacterDelimiter()
	{
		IStringTokenizer t = UtilitiesFactory.createTokenizer("12;3.5;;x;9000000000", ";");
		assertEquals(12, t.nextToken2I());
		assertEquals(3.5f, t.nextToken2F(), 0f);
		assertEquals(0d, t.nextToken2D(), 0d);
		// An empty field reads as 0 and the non-number "x" as 0; 9000000000 exceeds the int range
		// and needs nextToken2L.
		assertEquals(0, t.nextToken2I());
		assertEquals(9000000000L, t.nextToken2L());
		// "\r\n" is matched as one delimiter, not as a set of characters, so the doubled pair
		// gives a single empty token.
		assertEquals("[Q#1, , Q#2]", java.util.Arrays.toString(all(UtilitiesFactory.createTokenizer("Q#1\r\n\r\nQ#2", "\r\n"))));
	}

	@Test
	public void reverseOrderReadsFromTheEnd()
	{
		IStringTokenizer t = UtilitiesFactory.createTokenizer("a,,b", ",");
		t.setTokenizeOrder(IStringTokenizer.TOKENIZE_ORDER_REVERSE);
		assertEquals("[b, , a]", java.util.Arrays.toString(all(t)));
		t.setTokenizeOrder(IStringTokenizer.TOKENIZE_ORDER_FORWARD);
		assertEquals("a", t.nextToken());
		assertFalse(t.setTokenizeOrder((byte) 5));
	}

	@Test
	public void blowfishPadsWithZerosAndRoundTripsThroughHex()
	{
		byte[] key = "secret".getBytes(StandardCharsets.UTF_8);
		byte[] plain = "user=a&pw=b".getBytes(StandardCharsets.UTF_8);
		byte[] enc = Blowfish.encryptBytes(key, plain);
		// The 11 plaintext bytes are padded with zeros to 16, the next multiple of Blowfish's
		// 8-byte block; trim drops that padding after decryption.
		assertEquals(16, enc.length);
		String hex = Blowfish.bytes2HexString(enc);
		assertEquals(hex.toUpperCase(), hex);
		byte[] dec = Blowfish.decryptBytes(key, Blowfish.HexString2Bytes(hex));
		assertEquals("user=a&pw=b", new String(dec, StandardCharsets.UTF_8).trim());
		assertEquals(0, dec[15]);
	}
}
