/*
 * Encrypts and decrypts byte arrays with a BlowfishECB cipher built from the given key. Input is
 * zero-padded to the 8-byte block size. Helper methods convert between bytes and hex strings.
 */
package com.valletro.util;

import com.encrypt.blowfish.BlowfishECB;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Blowfish
{
	public static BlowfishECB blowFish;
	public static byte[] encryptBytes(byte[] key, byte[] b)
	{
		BlowfishECB blowFish = new BlowfishECB(key);
		return (encryptBytes(blowFish, b));
	}
	
	private static byte[] encryptBytes(BlowfishECB blowFish, byte[] b)
	{
		byte[] padded = null;
		// pad the data up to a multiple of the 8-byte block size
		if (b.length % 8 == 0)
		{
			padded = new byte[b.length];
		}
		else
		{
			// Rounds up to the next multiple of 8; for example, a 13-byte input gives 13 - 5 + 8 =
			// 16 bytes.
			padded = new byte[b.length - (b.length % 8) + 8];
		}
		
		ByteBuffer buffer = ByteBuffer.allocate(padded.length);
		buffer.put(b);
		((Buffer) buffer).flip();
		
		// ByteBuffer.allocate zero-fills its array, so this backing array holds the input followed
		// by zero padding bytes.
		b = buffer.array();
		
		byte[] enc = new byte[padded.length];
		blowFish.encrypt(b, enc);
		return (enc);
	}
	public static byte[] decryptBytes(byte[] key, byte[] b)
	{
		BlowfishECB blowFish = new BlowfishECB(key);
		return (decryptBytes(blowFish, b));
	}
	private static byte[] decryptBytes(BlowfishECB blowFish, byte[] b)
	{
		// A length that is not a multiple of 8 only prints a message, and decryption still goes
		// ahead.
		if (b.length % 8 > 0)
		{
			System.out.println("cannot decrypt, data not in multiple of block size");
		}
		// The output keeps the input length, so padding added during encryption comes back as
		// trailing zero bytes.
		byte[] decrypted = new byte[b.length];
		blowFish.decrypt(b, decrypted);
		return (decrypted);
	}

    public static byte[] HexString2Bytes(String hexString) {
        return Hex.decodeHex(hexString.toCharArray());
    }

	public static String bytes2HexString(byte[] bytes) {
		return new String(Hex.encodeHex(bytes, false));
	}
}
