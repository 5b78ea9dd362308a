/*
 * Stand-in for a TopTrader broker's trading server, the socket peer of TopTraderSocketTradingServiceImpl: framed XML
 * over TCP (STX 0x01, 4-byte little-endian length, flag '0' plain or '1' LZO1X, 4-byte little-endian uncompressed
 * length, UTF-8 payload, ETX 0x02), challenge login (LogonReq, ESERVICELOGON, ESERVICELOGONV2VERIFY) and second
 * password (ESERVICELOGON_GETCIPHER, ESERVICELOGON_SECPINVERIFY), orders, balances, password change, cash deposits,
 * withdrawals and their history, BCAN, spread table and eIPO offers and applications answered from the stand-in Broker.
 * Order status replies are sent LZO-compressed. A login of an account logged in on another connection pushes
 * PUSH_MON_KICKOUT to that one; every connection gets a PUSH_MON_HEARTBEAT every 10 seconds.
 */
package com.valletro.stubs.gateway;

import com.valletro.android.GenerateE2Rnd;
import com.valletro.stubs.broker.Broker;

import io.airlift.compress.lzo.LzoCompressor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class TopTraderGateway
{
	public static final int DEFAULT_PORT = 9510;

	private final Broker broker;
	private final ServerSocket server;
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final Map<Connection, OutputStream> connections = new ConcurrentHashMap<Connection, OutputStream>();
	private final ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "toptrader-push");
		t.setDaemon(true);
		return t;
	});
	private static final String INVALID_PIN = "INVALID_PIN";
	private final SecureRandom random = new SecureRandom();

	public TopTraderGateway(int port) throws IOException
	{
		this(port, Broker.get());
	}

	public TopTraderGateway(int port, Broker broker) throws IOException
	{
		this.broker = broker;
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void start()
	{
		Thread t = new Thread(() -> {
			while(!server.isClosed())
			{
				try
				{
					Socket s = server.accept();
					clients.add(s);
					Thread c = new Thread(() -> serve(s), "toptrader-client");
					c.setDaemon(true);
					c.start();
				}
				catch(IOException e)
				{
					// closed by stop()
				}
			}
		}, "toptrader-accept");
		t.setDaemon(true);
		t.start();
		pusher.scheduleAtFixedRate(() -> {
			for(Map.Entry<Connection, OutputStream> e : connections.entrySet())
			{
				push(e.getValue(), "<TASK><MESSAGE Type=\"PUSH_MON_HEARTBEAT\"></MESSAGE></TASK>");
			}
		}, 10, 10, TimeUnit.SECONDS);
	}

	private static void push(OutputStream out, String xml)
	{
		try
		{
			synchronized(out)
			{
				out.write(frame(xml, false));
				out.flush();
			}
		}
		catch(IOException e)
		{
			// client gone
		}
	}

	public void stop()
	{
		pusher.shutdownNow();
		try
		{
			server.close();
		}
		catch(IOException e)
		{
		}
		for(Socket s : clients)
		{
			try
			{
				s.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	/** One connection's login state. */
	private static class Connection
	{
		String session, logonId, rnd1, rnd2, account;
	}

	private void serve(Socket s)
	{
		Connection c = new Connection();
		try
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			connections.put(c, out);
			while(true)
			{
				int stx = in.read();
				if(stx == -1)
				{
					break;
				}
				if(stx != 0x01)
				{
					continue;
				}
				byte[] b = new byte[9];
				in.readFully(b);
				byte[] payload = new byte[le(b, 5)];
				in.readFully(payload);
				in.read();
				String reply = answer(c, new String(payload, StandardCharsets.UTF_8));
				if(reply != null)
				{
					synchronized(out)
					{
						out.write(frame(reply, reply.contains("API=\"E_ORDERS_LISTBYACCOUNTID\"")));
						out.flush();
					}
				}
			}
		}
		catch(IOException e)
		{
			// client gone
		}
		finally
		{
			connections.remove(c);
			clients.remove(s);
			try
			{
				s.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	private static int le(byte[] b, int off)
	{
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	private static void putLe(byte[] b, int off, int v)
	{
		for(int i = 0; i < 4; i++)
		{
			b[off + i] = (byte) (v >> (8 * i));
		}
	}

	private static byte[] frame(String xml, boolean lzo)
	{
		byte[] plain = xml.getBytes(StandardCharsets.UTF_8);
		byte[] data = plain;
		int n = plain.length;
		if(lzo)
		{
			LzoCompressor compressor = new LzoCompressor();
			data = new byte[compressor.maxCompressedLength(plain.length)];
			n = compressor.compress(plain, 0, plain.length, data, 0, data.length);
		}
		byte[] f = new byte[n + 11];
		f[0] = 0x01;
		putLe(f, 1, n);
		f[5] = (byte) (lzo ? '1' : '0');
		putLe(f, 6, plain.length);
		System.arraycopy(data, 0, f, 10, n);
		f[f.length - 1] = 0x02;
		return f;
	}

	/** Answers one request document; null when nothing is to be sent. */
	private String answer(Connection c, String xml) throws IOException
	{
		Map<String, String> message = new HashMap<String, String>();
		Map<String, String> req = new HashMap<String, String>();
		String api = parse(xml, message, req);
		if("LogonReq".equals(message.get("Type")))
		{
			c.session = hex(8);
			return "<TASK><MESSAGE Type=\"LogonReqReply\" Session=\"" + c.session + "\" Reference=\"" + esc(message.get("Reference"))
				+ "\"></MESSAGE></TASK>";
		}
		if(api == null)
		{
			return null;
		}
		String replyApi = "E_ORDERS_NEW".equals(api) ? "ORDERS_NEW" : api;
		String head = "<TASK><MESSAGE Type=\"APIReply\" API=\"" + replyApi + "\" Session=\"" + esc(c.session) + "\">";
		try
		{
			if("HEARTBEAT".equals(api))
			{
				return head + "</MESSAGE></TASK>";
			}
			if(c.session == null || !c.session.equals(message.get("Session")))
			{
				throw new Broker.BrokerException(Broker.INVALID_LOGIN, "Unknown session");
			}
			if("ESERVICELOGON".equals(api))
			{
				c.logonId = req.get("LogonID");
				c.rnd1 = hex(8);
				c.rnd2 = hex(8);
				return head + "<ESERVICELOGON eRND=\"" + c.rnd1 + "\" eSESS=\"" + c.rnd2 + "\"/></MESSAGE></TASK>";
			}
			if("ESERVICELOGONV2VERIFY".equals(api))
			{
				String rnd1 = c.rnd1, rnd2 = c.rnd2;
				c.rnd1 = null;
				Broker.Account a = broker.account(c.logonId == null ? "" : c.logonId);
				if(rnd1 == null || !GenerateE2Rnd.Generate_e2Rnd(a.password, rnd1, rnd2, 2).equalsIgnoreCase(req.get("e2Rnd")))
				{
					throw new Broker.BrokerException(Broker.INVALID_LOGIN, "Invalid user ID or password");
				}
				c.account = a.id;
				for(Map.Entry<Connection, OutputStream> e : connections.entrySet())
				{
					if(e.getKey() != c && a.id.equals(e.getKey().account))
					{
						e.getKey().account = null;
						push(e.getValue(), "<TASK><MESSAGE Type=\"APIReply\" API=\"PUSH_MON_KICKOUT\"></MESSAGE></TASK>");
					}
				}
				return head + "<ESERVICELOGONV2VERIFY AccountID=\"" + esc(a.id) + "\" QuoteID=\"\" QuotePIN=\"\" AccountType=\"C\" TokenID=\"\"/>"
					+ "</MESSAGE></TASK>";
			}
			if(c.account == null)
			{
				throw new Broker.BrokerException(Broker.INVALID_LOGIN, "Not logged in");
			}
			if("ESERVICELOGON_GETCIPHER".equals(api))
			{
				c.rnd1 = hex(8);
				c.rnd2 = hex(8);
				return head + "<ESERVICELOGON_GETCIPHER eRND=\"" + c.rnd1 + "\" eSESS=\"" + c.rnd2 + "\"/></MESSAGE></TASK>";
			}
			if("ESERVICELOGON_SECPINVERIFY".equals(api))
			{
				String rnd1 = c.rnd1, rnd2 = c.rnd2;
				c.rnd1 = null;
				Broker.Account a = broker.account(c.account);
				if(rnd1 == null || !GenerateE2Rnd.Generate_e2Rnd(a.secondPassword, rnd1, rnd2, 2).equalsIgnoreCase(req.get("e2Rnd")))
				{
					throw new Broker.BrokerException(INVALID_PIN, "Invalid second password");
				}
				return head + "<ESERVICELOGON_SECPINVERIFY AccountID=\"" + esc(a.id) + "\" QuoteID=\"" + esc(a.id)
					+ "\" QuotePIN=\"\" Session=\"" + esc(c.session) + "\" AccountTypeList=\"C\"/></MESSAGE></TASK>";
			}
			synchronized(broker)
			{
				return head + body(c.account, api, req) + "</MESSAGE></TASK>";
			}
		}
		catch(Broker.BrokerException e)
		{
			return head + "<ERROR API=\"" + replyApi + "\" ErrNo=\"" + errNo(e.code) + "\" ErrMsg=\"" + esc(e.getMessage()) + "\"/></MESSAGE></TASK>";
		}
	}

	/** Reply element of a logged-in request. */
	private String body(String account, String api, Map<String, String> req) throws Broker.BrokerException
	{
		switch(api)
		{
			case "E_ORDERS_NEW":
			{
				String side = req.get("BuySell");
				Broker.Order o = broker.place(account, symbol(req.get("Symbol")), side == null || side.isEmpty() ? ' ' : side.charAt(0),
					number(req.get("Price")), (long) number(req.get("Qty")));
				return "<ORDERS_NEW OrderNo=\"" + o.id + "\"/>";
			}
			case "ORDERS_REQUEST_MODIFY":
			{
				Broker.Order o = broker.amend(account, req.get("OrderNo"), number(req.get("Price")), (long) number(req.get("Qty")));
				return "<ORDERS_REQUEST_MODIFY OrderNo=\"" + o.id + "\"/>";
			}
			case "ORDERS_REQUEST_CANCEL":
				return "<ORDERS_REQUEST_CANCEL OrderNo=\"" + broker.cancel(account, req.get("OrderNo")).id + "\"/>";
			case "E_ORDERS_LISTBYACCOUNTID":
			{
				StringBuilder sb = new StringBuilder("<E_ORDERS_LISTBYACCOUNTID>");
				for(Broker.Order o : broker.account(account).orders)
				{
					sb.append("<ROW").append(order(o)).append("/>");
				}
				return sb.append("</E_ORDERS_LISTBYACCOUNTID>").toString();
			}
			case "E_ORDERS_LISTSINGLE":
			{
				Broker.Order o = broker.order(account, req.get("OrderNo"));
				return "<E_ORDERS_LISTSINGLE" + order(o) + " LeaveQty=\"" + (o.qty - o.filled) + "\" AvgFilledPrice=\"0\" RejectReason=\"\"/>";
			}
			case "E_ACCOUNT_BALANCE_SUMMARY":
				return "<E_ACCOUNT_BALANCE_SUMMARY Currency=\"HKD\" BuyingPower=\"" + num(broker.account(account).available("HKD")) + "\"/>";
			case "E_CASH_BALANCE":
			{
				Broker.Account a = broker.account(account);
				StringBuilder sb = new StringBuilder("<E_CASH_BALANCE>");
				for(Map.Entry<String, Double> e : a.cash.entrySet())
				{
					sb.append("<ROW Currency=\"").append(e.getKey()).append("\" MaxWithdrawal=\"").append(num(a.available(e.getKey())))
						.append("\" Ledger=\"").append(num(e.getValue())).append("\"/>");
				}
				return sb.append("</E_CASH_BALANCE>").toString();
			}
			case "E_INSTRUMENT_BALANCE":
			{
				Broker.Account a = broker.account(account);
				StringBuilder sb = new StringBuilder("<E_INSTRUMENT_BALANCE>");
				for(Map.Entry<String, Long> e : a.positions.entrySet())
				{
					sb.append("<ROW Symbol=\"").append(e.getKey()).append('"').append(names(e.getKey())).append(" OnHand=\"")
						.append(e.getValue()).append("\" Ledger=\"").append(a.availableShares(e.getKey())).append("\" Exchange=\"HKEX\"/>");
				}
				return sb.append("</E_INSTRUMENT_BALANCE>").toString();
			}
			case "E_CHANGE_PASSWORD":
				broker.changePassword(account, req.get("OldPassword"), req.get("NewPassword"));
				return "<E_CHANGE_PASSWORD/>";
			case "E_CASH_DEPOSIT":
			case "E_CASH_WITHDRAW":
			{
				double amount = number(req.get("Amount"));
				if(!(amount > 0))
				{
					throw new Broker.BrokerException(Broker.INVALID_ORDER, "Invalid amount");
				}
				broker.fund(account, req.get("Currency"), api.equals("E_CASH_DEPOSIT") ? amount : -amount, req.get("Remark"));
				return "<" + api + "/>";
			}
			case "E_CASH_HISTORY":
			{
				StringBuilder sb = new StringBuilder("<E_CASH_HISTORY>");
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for(Broker.Fund fund : broker.account(account).funds)
				{
					String time = f.format(fund.time);
					sb.append("<ROW ID=\"").append(fund.id).append("\" Currency=\"").append(esc(fund.currency)).append("\" Amount=\"")
						.append(num(fund.amount)).append("\" Status=\"Y\" CreateTime=\"").append(time).append("\" CreateUser=\"")
						.append(esc(account)).append("\" ApproveTime=\"").append(time).append("\" ApproveUser=\"broker\" Type=\"")
						.append(fund.type).append("\" Remark=\"").append(esc(fund.remark)).append("\"/>");
				}
				return sb.append("</E_CASH_HISTORY>").toString();
			}
			case "E_BCAN":
			{
				Broker.Account a = broker.account(account);
				return "<E_BCAN AccountID=\"" + esc(a.id) + "\" BCAN=\"" + a.bcan + "\"/>";
			}
			case "E_SPREAD_TABLE":
			{
				StringBuilder sb = new StringBuilder("<E_SPREAD_TABLE>");
				for(double[] tier : Broker.SPREADS)
				{
					sb.append("<ROW Price=\"").append(num(tier[0])).append("\" Spread=\"").append(num(tier[1])).append("\"/>");
				}
				return sb.append("</E_SPREAD_TABLE>").toString();
			}
			case "E_IPO_LIST":
			{
				String date = req.get("Date");
				StringBuilder sb = new StringBuilder("<E_IPO_LIST>");
				for(Broker.Ipo ipo : broker.ipos(date == null || date.length() < 10 ? "" : date.substring(0, 10)))
				{
					StringBuilder table = new StringBuilder();
					for(int lots = 1; lots <= 5; lots++)
					{
						table.append(table.length() == 0 ? "" : "#").append(lots * ipo.lot).append('~').append(num(ipo.amount(lots * ipo.lot)));
					}
					sb.append("<ROW Name=\"").append(esc(ipo.name)).append("\" Code=\"").append(ipo.code).append("\" OfferPrice=\"")
						.append(num(ipo.price)).append("\" LotSize=\"").append(ipo.lot).append("\" EntryFee=\"").append(num(ipo.amount(ipo.lot)))
						.append("\" StartDate=\"").append(ipo.startDate).append("\" EndDate=\"").append(ipo.endDate)
						.append("\" ListingDate=\"").append(ipo.listingDate).append("\" Status=\"O\" MinAmount=\"").append(num(ipo.amount(ipo.lot)))
						.append("\" MaxAmount=\"").append(num(ipo.amount(5 * ipo.lot))).append("\" Currency=\"HKD\" ShareTable=\"").append(table)
						.append("\" LoanRatios=\"\" MaxLoanRatio=\"").append(ipo.maxLoanRatio).append("\" MarginDisabled=\"")
						.append(ipo.marginDisabled ? "Y" : "N").append("\" InterestRate=\"").append(num(ipo.interestRate))
						.append("\" InterestDays=\"").append(ipo.interestDays).append("\" Charge=\"").append(num(ipo.charge))
						.append("\" LoanFee=\"").append(num(ipo.loanFee)).append("\"/>");
				}
				return sb.append("</E_IPO_LIST>").toString();
			}
			case "E_IPO_APPLY":
				broker.applyIpo(account, req.get("Symbol"), (long) number(req.get("Qty")), number(req.get("LoanRatio")));
				return "<E_IPO_APPLY/>";
			case "E_IPO_CANCEL":
				broker.cancelIpo(account, req.get("Symbol"));
				return "<E_IPO_CANCEL/>";
			case "E_IPO_HISTORY":
			{
				Broker.Account a = broker.account(account);
				if(a.ipoApplications.isEmpty())
				{
					throw new Broker.BrokerException(Broker.NO_RECORD, "No records");
				}
				StringBuilder sb = new StringBuilder("<E_IPO_HISTORY>");
				for(Broker.IpoApplication app : a.ipoApplications)
				{
					sb.append("<ROW Code=\"").append(app.ipo.code).append("\" Name=\"").append(esc(app.ipo.name)).append("\" Qty=\"")
						.append(app.shares).append("\" Amount=\"").append(num(app.amount)).append("\" LoanRatio=\"").append(num(app.loanRatio))
						.append("\" LoanAmount=\"").append(num(app.loanAmount)).append("\" Status=\"").append(app.status)
						.append("\" ApplyDate=\"").append(new SimpleDateFormat("yyyy-MM-dd").format(app.time)).append("\" Remark=\"\"/>");
				}
				return sb.append("</E_IPO_HISTORY>").toString();
			}
			default:
				return "";
		}
	}

	/** Order attributes shared by the order list and the single order reply. */
	private String order(Broker.Order o)
	{
		String status = "Queued".equals(o.status) ? "Q" : "Cancelled".equals(o.status) ? "CAN" : o.status;
		return " Symbol=\"" + esc(o.symbol) + "\" Side=\"" + o.side + "\" Exchange=\"HKG\" Price=\"" + num(o.price) + "\" OrderQty=\"" + o.qty
			+ "\" CumQty=\"" + o.filled + "\" Status=\"" + status + "\" OrderNo=\"" + o.id + "\" InputDateTime=\""
			+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(o.time) + "\" OrdType=\"L\"" + names(o.symbol);
	}

	/** The product name in all three name attributes (the Broker keeps one name). */
	private String names(String symbol)
	{
		String name;
		try
		{
			name = esc(broker.product(symbol).name);
		}
		catch(Broker.BrokerException e)
		{
			name = "";
		}
		return " SName=\"" + name + "\" SName1=\"" + name + "\" SName2=\"" + name + "\"";
	}

	private static String errNo(String code)
	{
		switch(code)
		{
			case Broker.INVALID_LOGIN:
				return "1";
			case Broker.NO_CASH:
				return "2";
			case Broker.NO_ORDER:
				return "3";
			case Broker.NO_SHARES:
				return "4";
			case INVALID_PIN:
				return "6";
			case Broker.INVALID_ORDER:
				return "7";
			case Broker.APPLIED:
				return "8";
			case Broker.NO_RECORD:
				return "NoRecord";
			default:
				return "5";
		}
	}

	/** Fills message with the MESSAGE attributes and req with those of its first child; returns that child's name. */
	private static String parse(String xml, Map<String, String> message, Map<String, String> req) throws IOException
	{
		try
		{
			XmlPullParser p = new KXmlParser();
			p.setInput(new StringReader(xml));
			String api = null;
			for(int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT && api == null; e = p.next())
			{
				if(e == XmlPullParser.START_TAG)
				{
					Map<String, String> into = "MESSAGE".equals(p.getName()) ? message : "TASK".equals(p.getName()) ? null : req;
					if(into == req)
					{
						api = p.getName();
					}
					for(int i = 0; into != null && i < p.getAttributeCount(); i++)
					{
						into.put(p.getAttributeName(i), p.getAttributeValue(i));
					}
				}
			}
			return api;
		}
		catch(Exception e)
		{
			throw new IOException("Bad request: " + xml, e);
		}
	}

	/** Broker product codes carry no leading zeros ("00700" is "700"). */
	private static String symbol(String s)
	{
		return s == null ? "" : s.replaceFirst("^0+(?=.)", "");
	}

	private static double number(String s) throws Broker.BrokerException
	{
		try
		{
			return Double.parseDouble(s);
		}
		catch(RuntimeException e)
		{
			throw new Broker.BrokerException(Broker.INVALID_ORDER, "Invalid price or quantity");
		}
	}

	private static String num(double d)
	{
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	private String hex(int bytes)
	{
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for(byte x : b)
		{
			sb.append(String.format("%02x", x & 0xFF));
		}
		return sb.toString();
	}

	private static String esc(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws Exception
	{
		TopTraderGateway g = new TopTraderGateway(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		g.start();
		System.out.println("TopTrader stand-in on 127.0.0.1:" + g.getPort() + " (account demo / demo123)");
		Thread.currentThread().join();
	}
}
