/*
 * Stand-in for the streaming push feed that the app's StreamingFeed reads, reached the way the app
 * reaches it: through an HTTP proxy (MWinner.getProxy()/getPort(), set by the system properties
 * streaming.proxy and streaming.proxyPort). It listens on loopback, answers the feed's CONNECT with
 * 200 and serves the feed itself on that connection. Subscriptions ("L#lang#sym" live quote,
 * "T#lang#sym" trades, "B#lang#sym" broker queues, "D#L|T|B#sym" to drop one, "A#I#n" indices) are
 * answered with the full record first: the quote's snapshot, all trades, both broker queues. Then,
 * every interval, each subscribed stock trades once in QuoteData and its changes are pushed; a
 * connection with nothing to push gets an empty line, so a line goes out well within the client's
 * 10 s time-out.
 */
package com.valletro.stubs.feed;

import com.valletro.stubs.marketdata.QuoteData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StreamingFeedServer
{
	private final ServerSocket server;
	private final QuoteData data;
	private final long interval;
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private final Timer timer = new Timer("feed-stand-in", true);

	public StreamingFeedServer(int port, QuoteData data, long interval) throws IOException
	{
		this.data = data;
		this.interval = interval;
		server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
	}

	public void start()
	{
		Thread acceptor = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					while(true)
					{
						new Thread(new Connection(server.accept()), "feed-connection").start();
					}
				}
				catch(IOException e)
				{
					// stopped
				}
			}
		}, "feed-acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				push();
			}
		}, interval, interval);
	}

	public void stop() throws IOException
	{
		timer.cancel();
		server.close();
		for(Connection connection : connections)
		{
			connection.socket.close();
		}
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	/** Trades each subscribed stock once and pushes the changes to every connection. */
	private void push()
	{
		Set<String> seen = new HashSet<String>();
		Set<String> traded = new HashSet<String>();
		for(Connection connection : connections)
		{
			for(String symbol : connection.live)
			{
				if(seen.add(symbol) && data.tick(symbol))
				{
					traded.add(symbol);
				}
			}
		}
		for(Connection connection : connections)
		{
			connection.pushChanges(traded);
		}
	}

	private class Connection implements Runnable
	{
		final Socket socket;
		private Writer out;
		final Set<String> live = ConcurrentHashMap.newKeySet();
		final Set<String> trades = ConcurrentHashMap.newKeySet();
		final Set<String> brokers = ConcurrentHashMap.newKeySet();

		Connection(Socket socket)
		{
			this.socket = socket;
		}

		public void run()
		{
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1);
				// the CONNECT request and its headers, up to the empty line
				for(String line = in.readLine(); line != null && line.length() > 0; line = in.readLine())
				{
				}
				send("HTTP/1.1 200 Connection established\r\n");
				// only a tunnel that is open gets pushes
				connections.add(this);
				for(String line = in.readLine(); line != null; line = in.readLine())
				{
					subscribe(line.split("#"));
				}
			}
			catch(IOException e)
			{
				// the client went away
			}
			finally
			{
				connections.remove(this);
				try
				{
					socket.close();
				}
				catch(IOException e)
				{
				}
			}
		}

		private synchronized void send(String line) throws IOException
		{
			if(line != null)
			{
				out.write(line + "\r\n");
				out.flush();
			}
		}

		private void subscribe(String[] f) throws IOException
		{
			if(f.length < 3)
			{
				return;
			}
			String symbol = f[2];
			if(f[0].equals("L"))
			{
				String snapshot = data.snapshot(symbol, f[1]);
				if(snapshot != null)
				{
					send(snapshot);
					live.add(symbol);
				}
			}
			else if(f[0].equals("T"))
			{
				send(data.trades(symbol, true));
				trades.add(symbol);
			}
			else if(f[0].equals("B"))
			{
				send(data.brokers(symbol));
				brokers.add(symbol);
			}
			else if(f[0].equals("D"))
			{
				(f[1].equals("L") ? live : f[1].equals("T") ? trades : brokers).remove(symbol);
			}
			else if(f[0].equals("A"))
			{
				send(data.indices());
			}
		}

		/** The changes of the subscribed stocks that traded, or an empty line when none did. */
		void pushChanges(Set<String> traded)
		{
			try
			{
				boolean sent = false;
				for(String symbol : live)
				{
					if(traded.contains(symbol))
					{
						for(String record : data.changes(symbol))
						{
							send(record);
						}
						if(trades.contains(symbol))
						{
							send(data.trades(symbol, false));
						}
						if(brokers.contains(symbol))
						{
							send(data.brokers(symbol));
						}
						sent = true;
					}
				}
				if(!sent)
				{
					send("");
				}
			}
			catch(IOException e)
			{
				// the reader ends the connection
			}
		}
	}

	public static void main(String[] args) throws Exception
	{
		StreamingFeedServer server = new StreamingFeedServer(args.length > 0 ? Integer.parseInt(args[0]) : 18091,
			QuoteData.shared(), 2000);
		server.start();
		System.out.println("Streaming feed stand-in: -Dstreaming.proxy=127.0.0.1 -Dstreaming.proxyPort=" + server.getPort());
		// the acceptor and the timer are daemon threads
		Thread.currentThread().join();
	}
}
