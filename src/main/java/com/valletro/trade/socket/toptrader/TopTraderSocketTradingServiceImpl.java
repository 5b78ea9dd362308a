/*
 * Builds the socket trade service: a single handler and cache serve every message id, and received
 * frames are unpacked and mapped back to those ids. The constructor registers the handler for the
 * fixed ids and for each E_SERVICES row. It also adds an observer that empties the cache and the
 * active requests on connect and reports timeouts. readImpl reads one framed message,
 * LZO-compressed or not, and getTradeMSGID reads its API or Type attribute to choose the id whose
 * handler parses it.
 */
package com.valletro.trade.socket.toptrader;

import com.valletro.android.XmlPack;
import com.valletro.lang.Localizable;
import com.valletro.trade.ITradeService;
import com.valletro.trade.socket.AbstractSocketTradeService;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.trade.socket.SocketTradeServiceObserverAdaptor;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.jvcompress.lzo.MiniLZO;
import org.jvcompress.util.MInt;

public class TopTraderSocketTradingServiceImpl extends AbstractSocketTradeService implements Localizable
{
	/**
	 * Every id shares one handler and one cache, so an id registered here must also be known to
	 * the handler's encode and parse switches.
	 */
	public TopTraderSocketTradingServiceImpl()
	{
		final TopTraderCache oCache = new TopTraderCache();
		final TopTraderSocketTradeServiceHandler oHandler = new TopTraderSocketTradeServiceHandler(oCache);
		register((short) 515, oHandler);
		register((short) 516, oHandler);
		register((short) 500, oHandler);

		register((short) 501, oHandler);
		register((short) 504, oHandler);
		register((short) 505, oHandler);
		register((short) 502, oHandler);
		register((short) 503, oHandler);

		register((short) 509, oHandler);
		register((short) 508, oHandler);
		register((short) 507, oHandler);

		register((short) 1000, oHandler);

		// 二次密码
		register((short) 523, oHandler);
		register((short) 524, oHandler);

		// Account, fund and eIPO services
		for (Object[] oService : TopTraderSocketTradeServiceHandler.E_SERVICES)
		{
			register((Short) oService[0], oHandler);
		}

		// On a new connection the cached models and pending requests are dropped, so nothing from
		// the old session is delivered.
		addObserver(new SocketTradeServiceObserverAdaptor()
		{
			@Override
			public void connect(ISocketTradeService a_oSTS)
			{
				oCache.releaseCaches();
				oHandler.removeAllWorkingSets();
			}

			@Override
			public void timeout(ISocketTradeService a_oSTS)
			{
				oHandler.processTimeout(a_oSTS);
			}
		});

	}

	/**
	 * Uses the "API" attribute, falling back to "Type"; heartbeats map to -1, and a name the
	 * handler's table does not know also gives -1.
	 */
	@Override
	public short getTradeMSGID(String a_s)
	{
		XmlPack oTT_XmlPack = new XmlPack();
		String api = oTT_XmlPack.parserXMLAttr(a_s, "API");
		if (api == null)
		{
			api = oTT_XmlPack.parserXMLAttr(a_s, "Type");
		}
		if (api.equalsIgnoreCase("LogonReqReply"))
		{
			return 515;
		}
		else if (api.equalsIgnoreCase("ESERVICELOGON"))
		{
			return 516;
		}
		else if (api.equalsIgnoreCase("ESERVICELOGONV2VERIFY"))
		{
			return 500;
		}
		else if (api.equalsIgnoreCase("ORDERS_NEW"))
		{
			return 501;
		}
		else if (api.equalsIgnoreCase("E_ORDERS_LISTBYACCOUNTID"))
		{
			return 504;
		}
		else if (api.equalsIgnoreCase("E_ORDERS_LISTSINGLE"))
		{
			return 505;
		}
		else if (api.equalsIgnoreCase("ORDERS_REQUEST_MODIFY"))
		{
			return 502;
		}
		else if (api.equalsIgnoreCase("ORDERS_REQUEST_CANCEL"))
		{
			return 503;
		}
		else if (api.equalsIgnoreCase("E_INSTRUMENT_BALANCE"))
		{
			return 509;
		}
		else if (api.equalsIgnoreCase("E_CASH_BALANCE"))
		{
			return 508;
		}
		else if (api.equalsIgnoreCase("E_ACCOUNT_BALANCE_SUMMARY"))
		{
			return 507;
		}
		else if (api.equalsIgnoreCase("ESERVICELOGON_GETCIPHER"))
		{
			return 523;
		}
		else if (api.equalsIgnoreCase("ESERVICELOGON_SECPINVERIFY"))
		{
			return 524;
		}
		else if (api.equalsIgnoreCase("PUSH_MON_HEARTBEAT"))
		{
			return -1;
		}
		else if (api.equalsIgnoreCase("HEARTBEAT"))
		{
			return -1;
		}
		else if (api.equalsIgnoreCase("PUSH_MON_KICKOUT"))
		{
			// A kick-out is routed to the logon id; the handler turns it into error 10001 on that
			// model.
			return 500;
		}
		return TopTraderSocketTradeServiceHandler.getEServiceMSGID(api);
	}

	@Override
	public void changeLanguage(ResourceBundle a_oResourceBundle)
	{
		// Forwards the bundle to each registered handler that is Localizable.
		Iterator<ITradeService.ServiceHandler> oHandlers = super.getServiceHandlers();
		while (oHandlers.hasNext())
		{
			ITradeService.ServiceHandler handler = (ITradeService.ServiceHandler) oHandlers.next();
			if (handler instanceof Localizable)
			{
				((Localizable) handler).changeLanguage(a_oResourceBundle);
			}
		}
	}

	// Frame: STX(0x01), length, flag ('1' = LZO-compressed), uncompressed length, payload, ETX(0x02)
	@Override
	public String readImpl(InputStream a_oIS) throws Exception
	{
		// Returns null when the first byte is not STX or the last byte is not ETX; an end of
		// stream at the first byte raises SocketException.
		String sValue = null;
		int stx = a_oIS.read();
		if (stx == 0x01)
		{
			byte b[] = readFrameBytes(a_oIS, 4);
			int nLength = toInt(b);
			int nFlag = a_oIS.read();
			byte bUnCompressLen[] = readFrameBytes(a_oIS, 4);
			int nUnCompressLen = toInt(bUnCompressLen);

			// Flag 0x31 means the payload of nLength bytes is LZO data that expands to exactly
			// nUnCompressLen bytes; any other flag reads nUnCompressLen raw bytes.
			if (nFlag == 0x31)
			{
				byte bData[] = readFrameBytes(a_oIS, nLength);
				if (nUnCompressLen < 0)
				{
					throw new IOException("Invalid uncompressed length: " + nUnCompressLen);
				}
				byte result[] = new byte[nUnCompressLen];
				MiniLZO.lzo1x_decompress(bData, bData.length, result, new MInt());
				sValue = new String(result, "UTF-8");
			}
			else
			{
				byte bData[] = readFrameBytes(a_oIS, nUnCompressLen);
				sValue = new String(bData, "UTF-8");
			}
			int etx = a_oIS.read();
			if (etx == 0x02)
			{
				return sValue.trim();
			}
		}
		else if (stx == -1)
		{
			throw new SocketException();
		}
		return null;
	}

	/**
	 * Loops because read may return fewer bytes than asked for, and stream end before nLength
	 * bytes throws EOFException. Initial capacity is capped at 8192, so a large stated length is
	 * not allocated up front.
	 */
	private static byte[] readFrameBytes(InputStream a_oIS, int nLength) throws IOException
	{
		if (nLength < 0)
		{
			throw new IOException("Invalid frame length: " + nLength);
		}
		ByteArrayOutputStream oBAOS = new ByteArrayOutputStream(Math.min(nLength, 8192));
		byte[] buf = new byte[8192];
		int nRemaining = nLength;
		while (nRemaining > 0)
		{
			int n = a_oIS.read(buf, 0, Math.min(buf.length, nRemaining));
			if (n == -1)
			{
				throw new EOFException();
			}
			oBAOS.write(buf, 0, n);
			nRemaining -= n;
		}
		return oBAOS.toByteArray();
	}

	/**
	 * Reads a 4-byte little-endian int, the inverse of getDataLengthInByte; e.g. {0x2C, 0x01, 0,
	 * 0} gives 300.
	 */
	public static int toInt(byte[] b)
	{
		int value = 0;
		for (int i = 0; i < 4; i++)
		{
			int shift = i * 8;
			value += (b[i] & 0x000000FF) << shift;
		}
		return value;
	}

	@Override
	public String getTradeContent(String a_s)
	{
		// The whole message is the content; getTradeHeader returns "" because there is no separate
		// header.
		return a_s;
	}

	@Override
	public String getTradeHeader(String a_s)
	{
		return "";
	}

}
