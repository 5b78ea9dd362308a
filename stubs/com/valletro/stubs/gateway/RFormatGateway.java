/*
 * Stand-in for the AFE, Ayers, iAsia and 2GoTrade trading web servers, the outside HTTP gateways that
 * HttpAFETradingServiceImpl, HttpAyerTradingServiceImpl, HttpIAsiaTradingServiceImpl and Http2GoTradeTradingServiceImpl
 * call. One loopback HTTP server serves the four base context paths and answers the brokers' shared "R" format
 * ("R00|fields" or "R01|code|message|host message", see the trade analysis §6.1, §6.4-§6.7) from the in-memory Broker.
 */
package com.valletro.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.valletro.stubs.LoopbackHttpServer;
import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.broker.Broker.Account;
import com.valletro.stubs.broker.Broker.BrokerException;
import com.valletro.stubs.broker.Broker.Fund;
import com.valletro.stubs.broker.Broker.Order;
import com.valletro.stubs.broker.Broker.Product;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RFormatGateway extends LoopbackHttpServer
{
	/**
	 * One broker's dialect. Each method maps to an operation and a reply layout: field names separated by "|" (one
	 * record) or ";" (one row per item, sent as "n|row|row"). A name missing from the item's values is sent as it is
	 * written, except "x", which is an empty field; a null value leaves the field out.
	 */
	private static class Dialect
	{
		final String context, datePattern, timePattern, tradeRow, tradeSeparator;
		final boolean blowfish;
		final Map<String, String[]> methods = new HashMap<String, String[]>();

		Dialect(String context, String datePattern, String timePattern, boolean blowfish, String tradeRow, String tradeSeparator,
			String... methods)
		{
			this.context = context;
			this.datePattern = datePattern;
			this.timePattern = timePattern;
			this.blowfish = blowfish;
			this.tradeRow = tradeRow;
			this.tradeSeparator = tradeSeparator;
			for(int i = 0; i < methods.length; i += 3)
			{
				this.methods.put(methods[i], new String[] {methods[i + 1], methods[i + 2]});
			}
		}
	}

	private static final Dialect[] DIALECTS = {
		new Dialect("AFEWebServer", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", false, null, null,
			"getSpreadTable", "spread", "",
			"userLogin", "login", "acc|acc|session|date",
			"PlaceOrder", "place", "id",
			"UpdateOrder", "amend", "Success",
			"CancelOrder", "cancel", "Success",
			"orderBookInquiry", "orders", "id;exch;otype;side;sym;price;qty;filled;status;time",
			"orderExeInquiry", "trades", "x;id;price;filled;time",
			"stockBalanceInquiry", "positions", "acc;exch;sym;name;avail;qty",
			"cashInfo", "cash", "pp|cny|mv",
			"currencyCashInfoInquiry", "currencies", "x;ccy;avail;total;held;0;0;0;rate;0",
			"clientInfoInquiry", "cash", "0"),
		new Dialect("AyersWebServer", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", true, "x;id;price;filled;time", "!",
			"getSpreadTable", "spread", "",
			"loginAuthen", "login", "acc|x|date|x|acc|x|session|x|acc|x|session",
			"PlaceOrder", "place", "id",
			"UpdateOrder", "amend", "Success",
			"CancelOrder", "cancel", "Success",
			"getSingleOrder", "detail", "sym|side|price|qty|left|filled|avg|status|x|id|otype|time|x|name|lot|x|trades",
			"getTodayOrder", "orders", "x;sym;side;exch;price;qty;filled;status;id;time;name;lot;otype",
			"getCashInfo", "cash", "cash|avail|0|mv|0|ccy|x|held|held|pp|x|x|x|0|0|x|0|cny|cash|0|0|x|acc",
			"getCashInfoByCurrency", "currencies", "x;ccy;rate;avail;total;0;0;0;0;total;x;x;held;0;0",
			"getPosition", "positions", "x;sym;name;qty;avail;0;x;x;x;exch;lot;ossell;0;0",
			"ExchangeEnq", "exchanges", "x;exch;exch;products",
			"getCurrencyRateEnq", "rates", "x;ccy;rate;base",
			"changePassword", "password", "Success",
			"sessionCheck", "session", "session",
			"cashIn", "deposit", "Success",
			"cashOut", "withdraw", "Success",
			"cashIo", "funds", "x;id;ccy;amount;x;time;acc;time;acc;type;remark"),
		new Dialect("iAsiaWebServer", "MM/dd/yyyy HH:mm:ss", "yyyyMMddHHmmss", false, null, null,
			"getSpreadTable", "spread", "",
			"loginAuthen", "login", "acc|x|date|x|x|x|x|acc|x|session",
			"PlaceOrder", "place", "id",
			"UpdateOrder", "amend", "Success",
			"CancelOrder", "cancel", "Success",
			"logout", "logout", "Success",
			"changeLoginPwd", "password", "Success",
			"getOrderDetail", "detail", "id;x;sym;side;price;qty;filled;left;status;time;name;lot",
			"getCashInfo", "cash", "avail|0|x|x|x|x|0|0|0|pp|x|x|cash|cash|mv",
			"getMultipleCashInfo", "currencies", "x;held;x;x;x;x;x;x;x;x;ccy;x;0;total",
			"getTodayOrder", "orders", "sym;side;price;qty;x;filled;x;status;otype;time;id;name;x;x;exch",
			"getPosition", "positions", "sym;x;qty;0;x;x;0;0;x;x;name;lot;x;exch"),
		new Dialect("2GoTradeWebServer", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", false,
			"x;Y;time;filled;price;x;x;x;x;x;date", "|",
			"getSpreadTable", "spread", "",
			"loginAuthen", "login", "acc|x|x|x|acc|x|x|session|acc",
			"PlaceOrder", "place", "id",
			"UpdateOrder", "amend", "Success",
			"CancelOrder", "cancel", "Success",
			"modifyLoginPassword", "password", "Success",
			"getOrderDetail", "detail", "id|sym|x|side|otype|x|x|trades|time",
			"queryAccOrderHistory", "orders", "x;id;sym;side;x;qty;filled;price;status;time",
			"getCashInfo", "cash", "x|avail|0|cash|0|0|x|pp|0|0|held|x|x|x|0|0|x|cash|held",
			"getCashInfoByCurrency", "currencies", "x|ccy|rate|avail|total|0|0|0|0|total|x|x|held|0|0",
			"getPosition", "positions", "x;sym;x;qty;ossell",
			"ExchangeEnq", "exchanges", "x;exch;exch;products",
			"getCurrencyRateEnq", "rates", "x;ccy;rate;base")};

	/** The Ayers client's Blowfish key (HttpAyerTradingServiceImpl). */
	private static final String AYER_KEY = "<ENCRYPTION_KEY>";
	private static final String BASE_CURRENCY = "HKD";
	/** Broker refusals as the iasiaResource keys (E001 login, E002 cash, E003 order, E004 shares), sent by all four. */
	private static final Map<String, String> ERROR_CODES = Map.of(Broker.INVALID_LOGIN, "E001", Broker.NO_CASH, "E002",
		Broker.NO_ORDER, "E003", Broker.NO_SHARES, "E004", Broker.NO_PRODUCT, "E004", Broker.INVALID_ORDER, "E004");
	private static final Map<String, Double> RATES = new LinkedHashMap<String, Double>();

	static
	{
		RATES.put("HKD", 1d);
		RATES.put("USD", 7.8);
		RATES.put("CNY", 1.08);
	}

	private final Broker broker;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Random random = new Random();

	public RFormatGateway(int port) throws IOException
	{
		this(port, Broker.get());
	}

	public RFormatGateway(int port, Broker broker) throws IOException
	{
		super(port);
		this.broker = broker;
		for(Dialect d : DIALECTS)
		{
			server.createContext("/" + d.context + "/", exchange -> serve(d, exchange));
		}
	}

	public static void main(String[] args) throws Exception
	{
		String[][] users = {{"demo-client", "<password>"}, {"demo-user", "<password>"}, {"A000001", "1234"}, {"demo-2go", "<password>"}};
		for(String[] u : users)
		{
			Account a = Broker.get().addAccount(u[0], u[1]);
			a.cash.put("HKD", 1000000d);
			a.cash.put("USD", 20000d);
			a.positions.put("5", 4000L);
			a.positions.put("700", 300L);
		}
		RFormatGateway gateway = new RFormatGateway(args.length > 0 ? Integer.parseInt(args[0]) : 18081);
		gateway.start();
		System.out.println("R-format gateway (AFE, Ayers, iAsia, 2GoTrade) on http://127.0.0.1:" + gateway.getPort());
		Thread.currentThread().join();
	}

	private void serve(Dialect d, HttpExchange exchange) throws IOException
	{
		String method = exchange.getRequestURI().getPath().substring(d.context.length() + 2);
		String[] call = d.methods.get(method);
		int status = 200;
		String reply;
		try
		{
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if(call == null)
			{
				status = 404;
				reply = "No such method: " + method;
			}
			else
			{
				Map<String, String> params = parseForm(d.blowfish ? decrypt(body) : body,
					new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
				synchronized(broker)
				{
					reply = answer(d, call[0], call[1], params);
				}
				if(d.blowfish)
				{
					reply = encrypt(reply);
				}
			}
		}
		catch(Exception e)
		{
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private String answer(Dialect d, String operation, String layout, Map<String, String> p)
	{
		try
		{
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			Account a;
			if("spread".equals(operation))
			{
				return "R00|" + Broker.spreadTable("\t", "|");
			}
			else if("login".equals(operation))
			{
				a = broker.login(param(p, "client_id login_id client_acc_code accountID"), param(p, "password"));
				String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
				sessions.put(session, a.id);
				rows.add(account(d, a));
				rows.get(0).put("session", session);
			}
			else if("password".equals(operation))
			{
				String id = param(p, "client_id client_acc_code accountID");
				broker.changePassword(id, param(p, "old_pwd oldLoginPwd oldPassword"), param(p, "new_pwd newLoginPwd newPassword"));
				rows.add(account(d, broker.account(id)));
			}
			else
			{
				a = authenticate(p);
				String order = param(p, "orderNo order_no orderId");
				if("place".equals(operation))
				{
					String side = param(p, "bid_ask_type bs_flag OrderSide");
					rows.add(order(d, broker.place(a.id, symbol(param(p, "instrument_no product_code StockCode")),
						side != null && side.toUpperCase().startsWith("B") ? 'B' : 'S', Double.parseDouble(param(p, "price OrderPrice")),
						(long) Double.parseDouble(param(p, "quantity qty OrderQty")))));
				}
				else if("amend".equals(operation))
				{
					Order o = broker.order(a.id, order);
					String price = param(p, "price OrderPrice"), qty = param(p, "quantity qty OrderQty");
					rows.add(order(d, broker.amend(a.id, order, price == null ? o.price : Double.parseDouble(price),
						qty == null ? o.qty : (long) Double.parseDouble(qty))));
				}
				else if("cancel".equals(operation))
				{
					rows.add(order(d, broker.cancel(a.id, order)));
				}
				else if("detail".equals(operation))
				{
					Order o = broker.order(a.id, order);
					List<String> trades = new ArrayList<String>();
					for(Map<String, String> t : trades(d, a, o.id))
					{
						trades.add(fields(d.tradeRow, ";", t));
					}
					rows.add(order(d, o));
					rows.get(0).put("trades", "!".equals(d.tradeSeparator) ? trades.size() + "!" + String.join("!", trades)
						: trades.isEmpty() ? null : String.join(d.tradeSeparator, trades));
				}
				else if("orders".equals(operation))
				{
					for(Order o : a.orders)
					{
						rows.add(order(d, o));
					}
				}
				else if("trades".equals(operation))
				{
					rows.addAll(trades(d, a, order));
				}
				else if("positions".equals(operation))
				{
					for(Map.Entry<String, Long> e : a.positions.entrySet())
					{
						Product pr = broker.product(e.getKey());
						long available = a.availableShares(e.getKey());
						rows.add(values("acc", a.id, "sym", pr.code, "name", pr.name, "qty", e.getValue(), "avail", available,
							"ossell", e.getValue() - available, "lot", pr.lot, "exch", pr.exchange));
					}
				}
				else if("currencies".equals(operation))
				{
					for(Map.Entry<String, Double> e : a.cash.entrySet())
					{
						double available = BASE_CURRENCY.equals(e.getKey()) ? a.available(e.getKey()) : e.getValue();
						rows.add(values("ccy", e.getKey(), "rate", number(RATES.getOrDefault(e.getKey(), 1d)), "total",
							number(e.getValue()), "avail", number(available), "held", number(e.getValue() - available)));
					}
				}
				else if("exchanges".equals(operation))
				{
					Set<String> codes = new LinkedHashSet<String>(a.positions.keySet());
					for(Order o : a.orders)
					{
						codes.add(o.symbol);
					}
					Set<String> exchanges = new LinkedHashSet<String>();
					for(String code : codes)
					{
						exchanges.add(broker.product(code).exchange);
					}
					for(String e : exchanges)
					{
						rows.add(values("exch", e, "products", "Securities"));
					}
				}
				else if("rates".equals(operation))
				{
					for(Map.Entry<String, Double> e : RATES.entrySet())
					{
						rows.add(values("ccy", e.getKey(), "rate", number(e.getValue()), "base", BASE_CURRENCY.equals(e.getKey()) ? "Y" : "N"));
					}
				}
				else if("deposit".equals(operation) || "withdraw".equals(operation))
				{
					double amount = Double.parseDouble(param(p, "amount"));
					broker.fund(a.id, param(p, "ccy"), "deposit".equals(operation) ? amount : -amount, String.valueOf(param(p, "remark")));
					rows.add(account(d, a));
				}
				else if("funds".equals(operation))
				{
					for(Fund f : a.funds)
					{
						rows.add(values("id", f.id, "ccy", f.currency, "amount", number(f.amount), "time", format(d.timePattern, f.time),
							"acc", a.id, "type", f.type, "remark", f.remark));
					}
				}
				else
				{
					if("logout".equals(operation))
					{
						sessions.remove(param(p, "session_key session_id sessionId SessId"));
					}
					rows.add(account(d, a));
				}
			}
			if(layout.indexOf(';') < 0)
			{
				return "R00|" + fields(layout, "|", rows.isEmpty() ? values() : rows.get(0));
			}
			StringBuilder sb = new StringBuilder("R00|").append(rows.size());
			for(Map<String, String> row : rows)
			{
				sb.append('|').append(fields(layout, ";", row));
			}
			return sb.toString();
		}
		catch(BrokerException e)
		{
			return "R01|" + ERROR_CODES.get(e.code) + "|" + e.getMessage() + "|" + e.getMessage();
		}
	}

	/** The account named in the request, checked against the password and/or session id it carries. */
	private Account authenticate(Map<String, String> p) throws BrokerException
	{
		String session = param(p, "session_key session_id sessionId SessId");
		String password = param(p, "password traderPW tradePassword");
		String id = param(p, "client_id login_id client_acc_code accountID");
		Account a = broker.account(id != null ? id : String.valueOf(sessions.get(session)));
		if(password != null)
		{
			broker.login(a.id, password);
		}
		if((password == null && session == null) || (session != null && !a.id.equals(sessions.get(session))))
		{
			throw new BrokerException(Broker.INVALID_LOGIN, "Not logged in or session expired");
		}
		return a;
	}

	private Map<String, String> account(Dialect d, Account a) throws BrokerException
	{
		double cash = a.cash.getOrDefault(BASE_CURRENCY, 0d), value = 0;
		for(Map.Entry<String, Long> e : a.positions.entrySet())
		{
			value += broker.product(e.getKey()).price * e.getValue();
		}
		return values("acc", a.id, "date", format(d.datePattern, new Date()), "ccy", BASE_CURRENCY, "cash", number(cash), "avail",
			number(a.available(BASE_CURRENCY)), "pp", number(a.available(BASE_CURRENCY)), "held", number(cash - a.available(BASE_CURRENCY)),
			"mv", number(value), "cny", number(a.cash.getOrDefault("CNY", 0d)));
	}

	private Map<String, String> order(Dialect d, Order o) throws BrokerException
	{
		Product pr = broker.product(o.symbol);
		return values("id", o.id, "acc", o.account, "sym", o.symbol, "name", pr.name, "side", o.side, "price", number(o.price), "qty", o.qty,
			"filled", o.filled, "left", "Queued".equals(o.status) ? o.qty - o.filled : 0, "status", o.status, "time",
			format(d.timePattern, o.time), "lot", pr.lot, "exch", pr.exchange, "otype", "L", "avg", o.filled > 0 ? number(o.price) : "0");
	}

	/** The executions of the account's orders (or of one order): the Broker keeps one filled quantity per order. */
	private List<Map<String, String>> trades(Dialect d, Account a, String orderId)
	{
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for(Order o : a.orders)
		{
			if(o.filled > 0 && (orderId == null || o.id.equals(orderId)))
			{
				rows.add(values("id", o.id, "price", number(o.price), "filled", o.filled, "time", format(d.timePattern, o.time), "date",
					format(d.datePattern, o.time)));
			}
		}
		return rows;
	}

	private static String fields(String layout, String separator, Map<String, String> values)
	{
		StringJoiner sj = new StringJoiner(separator);
		for(String name : layout.split("|".equals(separator) ? "\\|" : separator))
		{
			String value = values.containsKey(name) ? values.get(name) : "x".equals(name) ? "" : name;
			if(value != null)
			{
				sj.add(value);
			}
		}
		return sj.toString();
	}

	private static Map<String, String> values(Object... nameValues)
	{
		Map<String, String> m = new HashMap<String, String>();
		for(int i = 0; i < nameValues.length; i += 2)
		{
			m.put((String) nameValues[i], String.valueOf(nameValues[i + 1]));
		}
		return m;
	}

	/** The first non-empty parameter of the given names (matched ignoring case). */
	private static String param(Map<String, String> p, String names)
	{
		for(String name : names.split(" "))
		{
			String v = p.get(name);
			if(v != null && !v.isEmpty())
			{
				return v;
			}
		}
		return null;
	}

	/** "00005" and "5.HK" are product "5". */
	private static String symbol(String code)
	{
		return code == null ? null : code.replaceFirst("\\.HK$", "").replaceFirst("^0+(?=.)", "");
	}

	private static String number(double d)
	{
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	private static String format(String pattern, Date date)
	{
		return new SimpleDateFormat(pattern).format(date);
	}

	/** "edata=" + hex of Blowfish-ECB over the zero-padded form. */
	private static String decrypt(String body) throws Exception
	{
		byte[] plain = blowfish(Cipher.DECRYPT_MODE, HexFormat.of().parseHex(body.substring(body.indexOf('=') + 1).trim()));
		int n = plain.length;
		while(n > 0 && plain[n - 1] == 0)
		{
			n--;
		}
		return new String(plain, 0, n, StandardCharsets.UTF_8);
	}

	/** Upper-case hex of Blowfish-ECB over the zero-padded reply. */
	private static String encrypt(String reply) throws Exception
	{
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		byte[] padded = new byte[(bytes.length + 7) / 8 * 8];
		System.arraycopy(bytes, 0, padded, 0, bytes.length);
		return HexFormat.of().withUpperCase().formatHex(blowfish(Cipher.ENCRYPT_MODE, padded));
	}

	private static byte[] blowfish(int mode, byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(AYER_KEY.getBytes(StandardCharsets.UTF_8), "Blowfish"));
		return cipher.doFinal(data);
	}
}
