/*
 * Stand-in for the ETrade web service (ETradeWS.svc: UserLogin, OrderPlace, OrderAmend, OrderCancel, GetOrderList,
 * GetUserBalance, GetUserHoldingStock) that HttpETradeTradingServiceImpl talks to. Plain HTTP on 127.0.0.1, answering
 * form POSTs from a Broker with JSON or plain-text replies.
 */
package com.valletro.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.valletro.stubs.LoopbackHttpServer;
import com.valletro.stubs.broker.Broker;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login replies the session token as a JSON string, or "" for a wrong user or password. Every other call needs the
 * account's current SessionToken: a token replaced by a newer login (or unknown) gets "-1" (double login). Orders
 * reply the order number, amend/cancel "0"; a refused order replies "-code": 2 insufficient cash, 3 order not found,
 * 4 insufficient shares, 5 product not found, 6 invalid request. Lists are JSON arrays of string values.
 */
public class ETradeGateway extends LoopbackHttpServer
{
	private static final Map<String, String> CODES = Map.of(Broker.NO_CASH, "-2", Broker.NO_ORDER, "-3",
		Broker.NO_SHARES, "-4", Broker.NO_PRODUCT, "-5", Broker.INVALID_ORDER, "-4");

	private final Broker broker;
	/** Account id → its current session token. */
	private final Map<String, String> tokens = new HashMap<String, String>();

	public ETradeGateway(Broker broker, int port) throws IOException
	{
		super(port);
		this.broker = broker;
		server.createContext("/ETradeWSJTesting/ETradeWS.svc/", this::handle);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String reply;
		try
		{
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
				new HashMap<String, String>());
			reply = reply(path.substring(path.lastIndexOf('/') + 1), form);
		}
		catch(Broker.BrokerException e)
		{
			reply = CODES.getOrDefault(e.code, "-1");
		}
		catch(RuntimeException | JSONException e)
		{
			reply = "-6";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private String reply(String method, Map<String, String> form) throws Broker.BrokerException, JSONException
	{
		if("UserLogin".equals(method))
		{
			try
			{
				Broker.Account a = broker.login(form.get("userID"), form.get("password"));
				String token = UUID.randomUUID().toString().replace("-", "");
				synchronized(tokens)
				{
					tokens.put(a.id, token);
				}
				return JSONObject.quote(token);
			}
			catch(Broker.BrokerException e)
			{
				return "\"\"";
			}
		}
		String account = form.get("AccountNo");
		synchronized(tokens)
		{
			if(account == null || form.get("SessionToken") == null || !form.get("SessionToken").equals(tokens.get(account)))
			{
				return "-1";
			}
		}
		Broker.Account a = broker.account(account);
		JSONArray list = new JSONArray();
		switch(method)
		{
			case "OrderPlace":
				return broker.place(account, symbol(form.get("StockCode")), side(form.get("orderSide")),
					Double.parseDouble(form.get("Price")), Long.parseLong(form.get("Quantity"))).id;
			case "OrderAmend":
			{
				Broker.Order o = broker.order(account, form.get("OrderNo"));
				broker.amend(account, o.id, form.containsKey("PriceNew") ? Double.parseDouble(form.get("PriceNew")) : o.price,
					form.containsKey("QuantityNew") ? Long.parseLong(form.get("QuantityNew")) : o.qty);
				return "0";
			}
			case "OrderCancel":
				broker.cancel(account, form.get("OrderNo"));
				return "0";
			case "GetOrderList":
				for(Broker.Order o : a.orders)
				{
					list.put(new JSONObject().put("OrderNo", o.id).put("StockCode", o.symbol).put("Price", String.valueOf(o.price))
						.put("Quantity", String.valueOf(o.qty)).put("Filled", String.valueOf(o.filled)).put("orderSide", o.side == 'B' ? "1" : "2")
						.put("OrderStatus", o.status).put("orderType", "L").put("MarketCode", broker.product(o.symbol).exchange)
						.put("OrderTime", "/Date(" + o.time.getTime() + "+0800)/"));
				}
				break;
			case "GetUserBalance":
				// The first element is the base-currency (HKD) summary, then one element per currency.
				list.put(new JSONObject().put("CurrencyCode", "HKD").put("AvailableBalance", String.valueOf(a.available("HKD"))));
				for(String currency : a.cash.keySet())
				{
					list.put(new JSONObject().put("CurrencyCode", currency).put("AvailableBalance", String.valueOf(a.available(currency))));
				}
				break;
			case "GetUserHoldingStock":
				for(Map.Entry<String, Long> p : a.positions.entrySet())
				{
					Broker.Product product = broker.product(p.getKey());
					list.put(new JSONObject().put("StockCode", p.getKey()).put("StockEngName", product.name).put("StockChiName", product.name)
						.put("Quantity", String.valueOf(p.getValue())).put("QuantityOnHand", String.valueOf(a.availableShares(p.getKey()))));
				}
				break;
			default:
				return "-6";
		}
		return list.toString();
	}


	/** The client sends "B" as "Bid" and "S" as "Ask". */
	private static char side(String side)
	{
		if(!"Bid".equals(side) && !"Ask".equals(side))
		{
			throw new IllegalArgumentException("orderSide " + side);
		}
		return "Bid".equals(side) ? 'B' : 'S';
	}

	private static String symbol(String code)
	{
		return code.replaceFirst("^0+(?=.)", "");
	}

	public static void main(String[] args) throws Exception
	{
		// The account of HttpETradeServiceSample.
		Broker.Account a = Broker.get().addAccount("demo_user", "PASSWORD");
		a.cash.put("HKD", 300000d);
		a.positions.put("700", 200L);
		ETradeGateway gateway = new ETradeGateway(Broker.get(), args.length > 0 ? Integer.parseInt(args[0]) : 8403);
		gateway.start();
		System.out.println("ETrade stand-in on http://127.0.0.1:" + gateway.getPort() + "/ETradeWSJTesting/ETradeWS.svc/");
	}
}
