/*
 * Stand-in for the outside Blowfish library's hex converter (package com.encrypt.blowfish),
 * which no registry serves.
 */
package com.encrypt.blowfish;

public class BinConverter
{
	/** Reads up to nBytes bytes of hex from hex at the byte position srcPos into dst at dstPos. */
	public static void BinHexToBytes(String hex, byte[] dst, int srcPos, int dstPos, int nBytes)
	{
		for(int i = 0; i < nBytes && (srcPos + i) * 2 + 1 < hex.length(); i++)
		{
			int iPos = (srcPos + i) * 2;
			dst[dstPos + i] = (byte) Integer.parseInt(hex.substring(iPos, iPos + 2), 16);
		}
	}

	/** Lower-case hex of len bytes of data from pos. */
	public static String BytesToBinHex(byte[] data, int pos, int len)
	{
		StringBuilder sb = new StringBuilder(len * 2);
		for(int i = pos; i < pos + len; i++)
		{
			sb.append(Character.forDigit((data[i] >> 4) & 0x0F, 16)).append(Character.forDigit(data[i] & 0x0F, 16));
		}
		return sb.toString();
	}
}
