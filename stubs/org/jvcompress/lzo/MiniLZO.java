/*
 * Stand-in for the outside miniLZO library (package org.jvcompress), which no registry serves.
 * LZO1X decompression hands on to io.airlift:aircompressor.
 */
package org.jvcompress.lzo;

import io.airlift.compress.lzo.LzoDecompressor;

import org.jvcompress.util.MInt;

public class MiniLZO
{
	/** Decompresses inLen bytes of an LZO1X block into out. */
	public static void lzo1x_decompress(byte[] in, int inLen, byte[] out, MInt outLen)
	{
		new LzoDecompressor().decompress(in, 0, inLen, out, 0, out.length);
	}
}
