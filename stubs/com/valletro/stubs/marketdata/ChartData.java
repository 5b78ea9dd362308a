/*
 * Stand-in for the chart server (the Charts servlet of DataFeed's chart URLs, reached through
 * MarketDataServer). A chart server is a renderer: this one answers each chart request with a plain
 * placeholder PNG of the requested size (chartwidth x chartheight, or width x height for the base
 * charts), and "1" (no data) when the request has no stock id of a known market or no usable size.
 */
package com.valletro.stubs.marketdata;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class ChartData
{
	private static final String[] MARKETS = { ".HK", ".US", ".SH", ".SZ" };

	/** The chart image for the query, as a string holding the PNG's bytes one char each; "1" for no data. */
	static String render(Map<String, String> query)
	{
		String stockId = query.get("stockid");
		boolean known = false;
		for(String market : MARKETS)
		{
			known |= stockId != null && stockId.length() > market.length() && stockId.toUpperCase().endsWith(market);
		}
		int width = size(query.containsKey("chartwidth") ? query.get("chartwidth") : query.get("width"));
		int height = size(query.containsKey("chartheight") ? query.get("chartheight") : query.get("height"));
		if(!known || width <= 0 || height <= 0)
		{
			return "1";
		}
		return new String(png(width, height), StandardCharsets.ISO_8859_1);
	}

	private static int size(String value)
	{
		try
		{
			int size = Integer.parseInt(value);
			return size <= 4000 ? size : -1;
		}
		catch(NumberFormatException e)
		{
			return -1;
		}
	}

	/** A width x height PNG of one dark grey. */
	private static byte[] png(int width, int height)
	{
		try
		{
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try(DeflaterOutputStream out = new DeflaterOutputStream(pixels))
			{
				byte[] row = new byte[1 + width * 3];
				for(int i = 1; i < row.length; i++)
				{
					row[i] = 0x30;
				}
				for(int y = 0; y < height; y++)
				{
					out.write(row);
				}
			}
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream ihdr = new DataOutputStream(header);
			ihdr.writeInt(width);
			ihdr.writeInt(height);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			chunk(png, "IHDR", header.toByteArray());
			chunk(png, "IDAT", pixels.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		}
		catch(IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException
	{
		DataOutputStream out = new DataOutputStream(png);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
