/*
 * Stand-in for the eBroker trading gateway that EbrokerSocketTradingServiceImpl connects to: a TCP server on 127.0.0.1
 * speaking eBroker's text lines (requests "option|tag|value|...|", replies one line each; trade.md §6.8), answering
 * from the stand-in Broker. Sends "HB|" every 10 s so a client with the default 35 s read timeout stays connected.
 */
package com.valletro.stubs.gateway;

import com.valletro.stubs.broker.Broker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EBrokerGateway
{
	private static final String STOCK_INFO = "AAHKmarketStockInfoRequest\t";

	/** One client connection: its socket and, once logged in, its account and session id. */
	private static class Client
	{
		final Socket socket;
		String account, session;

		Client(Socket socket)
		{
			this.socket = socket;
		}

		/** Writes all the lines of one reply in one write. */
		synchronized void send(String lines) throws IOException
		{
			OutputStream out = socket.getOutputStream();
			out.write(lines.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	private final Broker broker;
	private final ServerSocket server;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final AtomicInteger sessions = new AtomicInteger(1000);
	private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "EBrokerGateway-HB");
		t.setDaemon(true);
		return t;
	});

	public EBrokerGateway(int port) throws IOException
	{
		this(port, Broker.get());
	}

	public EBrokerGateway(int port, Broker broker) throws IOException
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
		new Thread(this::accept, "EBrokerGateway").start();
		heartbeat.scheduleAtFixedRate(() -> {
			for(Client c : clients)
			{
				try
				{
					c.send("HB|\n");
				}
				catch(IOException e)
				{
					close(c);
				}
			}
		}, 10, 10, TimeUnit.SECONDS);
	}

	public void stop()
	{
		heartbeat.shutdownNow();
		try
		{
			server.close();
		}
		catch(IOException e)
		{
		}
		for(Client c : clients)
		{
			close(c);
		}
	}

	private void accept()
	{
		while(!server.isClosed())
		{
			try
			{
				Client c = new Client(server.accept());
				clients.add(c);
				Thread t = new Thread(() -> serve(c), "EBrokerGateway-client");
				t.setDaemon(true);
				t.start();
			}
			catch(IOException e)
			{
				return;
			}
		}
	}

	private void close(Client c)
	{
		clients.remove(c);
		try
		{
			c.socket.close();
		}
		catch(IOException e)
		{
		}
	}

	private void serve(Client c)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while((line = in.readLine()) != null)
			{
				String reply = reply(c, line);
				if(reply != null)
				{
					c.send(reply);
				}
				if(line.startsWith("logout|"))
				{
					break;
				}
			}
		}
		catch(IOException e)
		{
		}
		close(c);
	}

	/** The reply lines to one request line, or null for requests eBroker does not answer. */
	private String reply(Client c, String line)
	{
		if(line.contains(STOCK_INFO))
		{
			return stockInfo(line);
		}
		String[] t = line.split("\\|", -1);
		// "ORD|add|..." and "ITS|queryaccount|..." name the request in their second field.
		int first = t.length > 1 && ("ORD".equals(t[0]) || "ITS".equals(t[0])) ? 2 : 1;
		String request = first == 2 ? t[1] : t[0];
		Map<String, String> f = new HashMap<String, String>();
		for(int i = first; i + 1 < t.length; i += 2)
		{
			f.put(t[i], t[i + 1]);
		}
		try
		{
			switch(request)
			{
			case "login":
				Broker.Account a = broker.login(f.get("13"), f.get("21"));
				c.account = a.id;
				c.session = String.valueOf(sessions.incrementAndGet());
				return "session|0|" + c.session + "|13|" + a.id + "|\n";
			case "logout":
				c.account = c.session = null;
				return "disconnect|39|53|\n";
			case "password":
				broker.changePassword(f.get("13"), f.get("21"), f.get("25"));
				return "password|13|" + f.get("13") + "|\n";
			case "add":
				account(c);
				return image(c, broker.place(c.account, symbol(f.get("0")), "1".equals(f.get("11")) ? 'S' : 'B', number(f.get("3")),
					(long) number(f.get("4"))));
			case "change":
				Broker.Order o = broker.order(account(c).id, f.get("6"));
				return image(c, broker.amend(c.account, o.id, f.containsKey("3") ? number(f.get("3")) : o.price,
					f.containsKey("4") ? (long) number(f.get("4")) : o.qty));
			case "cancel":
				account(c);
				return image(c, broker.cancel(c.account, f.get("6")));
			case "queryaccount":
				double cash = account(c).available("HKD");
				return "queryaccount|155|" + text(cash) + "|156|" + text(cash) + "|\n";
			case "position":
				return positions(account(c));
			}
		}
		catch(Broker.BrokerException e)
		{
			switch(request)
			{
			case "login":
				// Only "disconnect" routes an error code above 41 to the client's login request.
				return "disconnect|39|" + code(e, false) + "|25|" + e.getMessage() + "|\n";
			case "password":
				return "password|39|" + code(e, false) + "|25|" + e.getMessage() + "|\n";
			case "queryaccount":
				return "queryaccount|39|" + code(e, true) + "|25|" + e.getMessage() + "|\n";
			case "position":
				return "error|39|" + code(e, true) + "|25|" + e.getMessage() + "|\n";
			default:
				return "image|ERRORD|6|" + f.getOrDefault("6", "") + "|191|" + c.session + "|464|" + code(e, false) + "|25|" + e.getMessage()
					+ "|\n";
			}
		}
		return null;
	}

	/** eBroker error codes (resource/text/eBrokerResource: SSM.err.401, OMS.err.402-404, ITS.err.404). */
	private static String code(Broker.BrokerException e, boolean its)
	{
		switch(e.code)
		{
		case Broker.INVALID_LOGIN:
			return its ? "404" : "401";
		case Broker.NO_CASH:
			return "402";
		case Broker.NO_SHARES:
		case Broker.INVALID_ORDER:
			return "403";
		case Broker.NO_ORDER:
			return "404";
		default:
			return "405";
		}
	}

	private Broker.Account account(Client c) throws Broker.BrokerException
	{
		if(c.account == null)
		{
			throw new Broker.BrokerException(Broker.INVALID_LOGIN, "Not logged in");
		}
		return broker.account(c.account);
	}

	/** The order as an order-status push: status 1 new (queued), 2 partly filled, 3 filled, 4 cancelled. */
	private String image(Client c, Broker.Order o) throws Broker.BrokerException
	{
		int status = "Cancelled".equals(o.status) ? 4 : o.filled == 0 ? 1 : o.filled < o.qty ? 2 : 3;
		return "image|CALCD|0|" + o.symbol + "|11|" + (o.side == 'S' ? 1 : 0) + "|20|" + broker.product(o.symbol).exchange + "|3|" + text(o.price)
			+ "|4|" + o.qty + "|34|" + o.filled + "|5|" + status + "|6|" + o.id + "|501|" + new SimpleDateFormat("HH:mm:ss").format(o.time)
			+ "|191|" + c.session + "|122|" + ("Queued".equals(o.status) ? o.qty - o.filled : 0) + "|\n";
	}

	/**
	 * One "position|n/total|..." line per holding, all in one write. Tag 115 (available shares) comes first because the
	 * client finds the fields by the first tag's text, which "0|" would match inside a header such as "1/10|".
	 */
	private String positions(Broker.Account a)
	{
		StringBuilder sb = new StringBuilder();
		synchronized(broker)
		{
			int n = 0;
			for(Map.Entry<String, Long> p : a.positions.entrySet())
			{
				sb.append("position|").append(++n).append('/').append(a.positions.size()).append("|115|").append(a.availableShares(p.getKey()))
					.append("|0|").append(p.getKey()).append("|4|").append(p.getValue()).append("|\n");
			}
		}
		return sb.toString();
	}

	/** "session\ttime\tAAHKmarketStockInfoRequest\tcode" answered with code, names (English in all three), lot, exchange, currency. */
	private String stockInfo(String line)
	{
		try
		{
			Broker.Product p = broker.product(symbol(line.substring(line.indexOf(STOCK_INFO) + STOCK_INFO.length())));
			return line + "\t" + p.name + "\t" + p.name + "\t" + p.name + "\t" + p.lot + "\t" + p.exchange + "\t" + p.currency + "\n";
		}
		catch(Broker.BrokerException e)
		{
			return null;
		}
	}

	/** eBroker codes may carry leading zeros ("00005"); the broker's do not. */
	private static String symbol(String code)
	{
		return code == null ? "" : code.trim().replaceFirst("^0+(?=.)", "");
	}

	private static String text(double d)
	{
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	private static double number(String s)
	{
		try
		{
			return Double.parseDouble(s);
		}
		catch(RuntimeException e)
		{
			return 0;
		}
	}

	public static void main(String[] args) throws IOException
	{
		EBrokerGateway gateway = new EBrokerGateway(args.length > 0 ? Integer.parseInt(args[0]) : 9710);
		gateway.start();
		System.out.println("eBroker stand-in listening on 127.0.0.1:" + gateway.getPort() + " (account demo / demo123)");
	}
}
