/*
 * Stand-in for the SharpPoint web trading server (the PHP scripts logging.php, buysell.php, load_blotter.php,
 * load_trade.php, load_account.php, load_cash.php, load_position.php under a context such as /spwebapi) that
 * HttpSharpPointTradingServiceImpl talks to. Plain HTTP on 127.0.0.1, answering from a Broker.
 */
package com.valletro.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.valletro.stubs.LoopbackHttpServer;
import com.valletro.stubs.broker.Broker;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Replies are one line: sections split by the two characters "\m\p", fields by "\t\v", rows by "\r\n". A normal
 * reply is "script\m\p***\m\prowCount\m\ppayload", an error "script\m\p###\m\pcode\m\pmessage". Order replies carry
 * the status in field 29 (0 = accepted, else the error code and the EN/TC/SC texts in fields 30-32). The session is
 * the PHPSESSID cookie set by the login reply; the client's sessionhash is not checked (the sample sends a fixed one).
 * Blotter rows carry the executed quantity in field 2 and the open quantity in field 8 (their sum is the order qty).
 * Error codes: 1 invalid login or no session, 2 insufficient cash, 3 order not found, 4 insufficient shares,
 * 5 product not found, 6 no record, 7 invalid request.
 */
public class SharpPointGateway extends LoopbackHttpServer
{
	private static final String SECTION = "\\m\\p", FIELD = "\\t\\v", ROW = "\\r\\n";
	private static final String AUCTION_MARKET = "2147483647";
	private static final Map<String, String> CODES = Map.of(Broker.INVALID_LOGIN, "1", Broker.NO_CASH, "2",
		Broker.NO_ORDER, "3", Broker.NO_SHARES, "4", Broker.NO_PRODUCT, "5", Broker.INVALID_ORDER, "4");

	private final Broker broker;
	/** PHPSESSID → account id. */
	private final Map<String, String> sessions = new LinkedHashMap<String, String>();
	/** Orders placed as auction orders (price sent as the sentinel); their blotter price is the sentinel again. */
	private final Set<String> auctionOrders = new HashSet<String>();

	public SharpPointGateway(Broker broker, int port) throws IOException
	{
		super(port);
		this.broker = broker;
		server.createContext("/spwebapi/", this::handle);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		String reply;
		try
		{
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
				new LinkedHashMap<String, String>());
			// The login password is Base64 of the URL-encoded password and is not URL-encoded again (Base64 of URL-encoded
			// text has no '%' or '+', so decoding the form left it as sent).
			form.computeIfPresent("password", (name, value) -> URLDecoder.decode(new String(Base64.getDecoder().decode(value),
				StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			reply = reply(exchange, script, form);
		}
		catch(Broker.BrokerException e)
		{
			reply = error(script, CODES.get(e.code), e.getMessage());
		}
		catch(RuntimeException e)
		{
			reply = error(script, "7", "Invalid request: " + e);
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private String reply(HttpExchange exchange, String script, Map<String, String> form) throws Broker.BrokerException
	{
		String cookie = sessionCookie(exchange.getRequestHeaders().getFirst("Cookie"));
		if("logging".equals(script) && !"logout".equals(form.get("action")))
		{
			Broker.Account a = broker.login(form.get("uid"), form.get("password"));
			String session = UUID.randomUUID().toString().replace("-", "");
			synchronized(sessions)
			{
				sessions.put(session, a.id);
			}
			exchange.getResponseHeaders().set("Set-Cookie", "PHPSESSID=" + session + "; path=/");
			return normal(script, Collections.singletonList(new String[] {a.id, form.get("sessionhash")}));
		}
		String account;
		synchronized(sessions)
		{
			account = "logging".equals(script) ? sessions.remove(cookie) : sessions.get(cookie);
		}
		if(account == null || (form.containsKey("acc_no") && !account.equals(form.get("acc_no"))))
		{
			return error(script, "1", "Please log in first");
		}
		Broker.Account a = broker.account(account);
		List<String[]> rows = new ArrayList<String[]>();
		switch(script)
		{
			case "logging":
				return normal(script, rows);
			case "buysell":
				return normal(script, Collections.singletonList(order(account, form)));
			case "load_blotter":
				for(Broker.Order o : a.orders)
				{
					rows.add(new String[] {o.id, o.symbol + ".HK", String.valueOf(o.filled), "",
						auctionOrders.contains(o.id) ? AUCTION_MARKET : amount(o.price), "0", "", o.status,
						String.valueOf(o.qty - o.filled), amount(o.filled > 0 ? o.price : 0), "", String.valueOf(o.time.getTime() / 1000),
						"", account, String.valueOf(o.side), "0", String.valueOf(broker.product(o.symbol).lot), "", "", "", ""});
				}
				break;
			case "load_trade":
				for(Broker.Order o : a.orders)
				{
					if(o.filled > 0 && (!form.containsKey("acc_order_no") || o.id.equals(form.get("acc_order_no"))))
					{
						rows.add(new String[] {account, "", String.valueOf(o.filled), amount(o.price), o.symbol + ".HK",
							String.valueOf(o.side), "", "", "", "", o.id, "", ""});
					}
				}
				break;
			case "load_account":
			{
				double marketValue = 0;
				for(Map.Entry<String, Long> p : a.positions.entrySet())
				{
					marketValue += broker.product(p.getKey()).price * p.getValue();
				}
				double cash = a.cash.getOrDefault("HKD", 0d), available = a.available("HKD");
				return normal(script, Collections.singletonList(new String[] {"HKEX", "HKD", money(available), money(available), money(0), "", "", "", "",
					money(cash), money(cash - available), money(0), money(0), "", "", money(marketValue), "", money(0), "0", money(0)}));
			}
			case "load_cash":
				for(Map.Entry<String, Double> c : a.cash.entrySet())
				{
					rows.add(new String[] {c.getKey(), money(c.getValue()), money(0), money(0), money(0), money(a.available(c.getKey())),
						money(0), "", amount(c.getValue())});
				}
				break;
			case "load_position":
				for(Map.Entry<String, Long> p : a.positions.entrySet())
				{
					if(p.getValue() != 0)
					{
						rows.add(new String[] {p.getKey() + ".HK", "", "", "", "", p.getValue() + "@" + amount(broker.product(p.getKey()).price)});
					}
				}
				break;
			default:
				return error(script, "7", "Unknown script " + script);
		}
		return rows.isEmpty() ? error(script, "6", "No record") : normal(script, rows);
	}

	/** Places, amends or cancels (action 1, 2, 3) and returns the 33-field order reply. */
	private String[] order(String account, Map<String, String> form)
	{
		String[] f = new String[33];
		Arrays.fill(f, "");
		f[0] = account;
		f[1] = form.getOrDefault("prod_code", "");
		f[2] = form.getOrDefault("buy_sell", "");
		f[3] = form.getOrDefault("price", "");
		f[4] = form.getOrDefault("qty", "");
		f[5] = form.getOrDefault("order_type", "");
		try
		{
			Broker.Order o;
			if("1".equals(form.get("action")))
			{
				String symbol = f[1].replace(".HK", "").replaceFirst("^0+(?=.)", "");
				boolean auction = AUCTION_MARKET.equals(f[3]);
				o = broker.place(account, symbol, f[2].charAt(0), auction ? broker.product(symbol).price : Double.parseDouble(f[3]),
					Long.parseLong(f[4]));
				if(auction)
				{
					auctionOrders.add(o.id);
				}
			}
			else
			{
				o = broker.order(account, form.get("acc_order_no"));
				o = "2".equals(form.get("action")) ? broker.amend(account, o.id, f[3].isEmpty() ? o.price : Double.parseDouble(f[3]),
					f[4].isEmpty() ? o.qty : Long.parseLong(f[4])) : broker.cancel(account, o.id);
			}
			f[6] = o.id;
			f[29] = "0";
		}
		catch(Broker.BrokerException e)
		{
			f[29] = CODES.get(e.code);
			f[30] = e.getMessage();
			f[31] = e.getMessage();
			f[32] = e.getMessage();
		}
		return f;
	}


	private static String sessionCookie(String header)
	{
		for(String part : header == null ? new String[0] : header.split(";"))
		{
			if(part.trim().startsWith("PHPSESSID="))
			{
				return part.trim().substring("PHPSESSID=".length());
			}
		}
		return null;
	}

	private static String normal(String script, List<String[]> rows)
	{
		StringBuilder sb = new StringBuilder();
		for(String[] row : rows)
		{
			sb.append(sb.length() == 0 ? "" : ROW).append(String.join(FIELD, row));
		}
		return script + SECTION + "***" + SECTION + rows.size() + SECTION + sb;
	}

	private static String error(String script, String code, String message)
	{
		return script + SECTION + "###" + SECTION + code + SECTION + message;
	}

	private static String amount(double value)
	{
		return new BigDecimal(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** Amounts with thousands separators, which the client strips. */
	private static String money(double value)
	{
		return String.format(Locale.US, "%,.2f", value);
	}

	public static void main(String[] args) throws Exception
	{
		// The account of HttpSharpPointTradeServiceSample.
		Broker.Account a = Broker.get().addAccount("TESTUSER01", "PASSWORD");
		a.cash.put("HKD", 500000d);
		a.cash.put("USD", 10000d);
		a.positions.put("5", 2000L);
		a.positions.put("941", 1000L);
		SharpPointGateway gateway = new SharpPointGateway(Broker.get(), args.length > 0 ? Integer.parseInt(args[0]) : 8402);
		gateway.start();
		System.out.println("SharpPoint stand-in on http://127.0.0.1:" + gateway.getPort() + "/spwebapi/");
	}
}
