package com.valletro.trade.socket.toptrader;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import io.airlift.compress.lzo.LzoCompressor;

public class TopTraderFrameTest
{
	private static byte[] le(int v)
	{
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	@Test
	public void readsAnLzoCompressedFrame() throws Exception
	{
		StringBuilder xml = new StringBuilder("<Msg MsgID=\"504\">");
		for(int i = 0; i < 40; i++)
		{
			xml.append("<Order OrderNo=\"").append(i).append("\" Status=\"Queued\"/>");
		}
		byte[] plain = xml.append("</Msg>").toString().getBytes(StandardCharsets.UTF_8);
		LzoCompressor lzo = new LzoCompressor();
		byte[] packed = new byte[lzo.maxCompressedLength(plain.length)];
		int n = lzo.compress(plain, 0, plain.length, packed, 0, packed.length);

		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x01);
		frame.write(le(n));
		frame.write('1');
		frame.write(le(plain.length));
		frame.write(packed, 0, n);
		frame.write(0x02);
		String read = new TopTraderSocketTradingServiceImpl().readImpl(new ByteArrayInputStream(frame.toByteArray()));
		assertEquals(new String(plain, StandardCharsets.UTF_8), read);
	}
}
