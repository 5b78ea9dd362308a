/*
 * Runs StreamingFeed against a loopback proxy that plays back fixed records. The tests check that
 * a snapshot record ("Q#X#") comes before changes to a stock, and that later "L" and "Q" records
 * update the snapshot's own objects. They also check that a suspension note is read and that
 * silence raises a time-out. connect() points the feed at the proxy through system properties, and
 * the Listener turns callbacks into a queue that the tests poll with time limits.
 */
package com.valletro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.Index;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.dzh.MWinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamingFeedTest
{
	private static final String INFO = "00005;HSBC HOLDINGS;S;HKD;400;Y;Y;5.16;2.58;50%;1000000000;80.63;48.38";
	private static final String LIVE = "N;64.50;+;0.50;0.78;64.00;64.60;64.00;64.00;64.30;1000;64300;-;-;12.50;4.00;64500000000";

	/**
	 * A loopback proxy that answers one CONNECT, waits for the given number of subscription lines,
	 * which it keeps, then sends the records and falls silent.
	 */
	private static ServerSocket feed(int subscriptions, List<String> received, String... records) throws Exception
	{
		// Port 0 takes any free port, and the backlog of 1 fits the single connection the feed
		// makes.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try(Socket s = server.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				// Skips the CONNECT request's header lines up to the blank line that ends them.
				for(String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
				{
				}
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				// The subscription lines are read only after the 200 reply, so the records go out
				// once the feed has asked for its stocks; a test later compares these lines, such
				// as "L#E#5".
				for(int i = 0; i < subscriptions; i++)
				{
					received.add(in.readLine());
				}
				for(String record : records)
				{
					out.write((record + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				}
				out.flush();
				// Blocks on a read, so the socket stays open but silent after the last record, and
				// the feed sees a time-out rather than a closed connection.
				in.readLine();
			}
			catch(Exception e)
			{
			}
		}).start();
		return server;
	}

	/** Hears the feed: "connected", "timeout" and, on each update, the stocks received so far. */
	private static class Listener implements StreamingFeed.StreamingFeedEventListener
	{
		/**
		 * Holds the strings "connected" and "timeout" and the Stock of code "5" from each update,
		 * in arrival order.
		 */
		final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
		volatile HashMap<String, Stock> stocks;
		volatile HashMap<String, OrderQueue> bids, asks;

		public void connected()
		{
			events.add("connected");
		}

		public void timeout()
		{
			events.add("timeout");
		}

		public void update(HashMap<String, Stock> stockMap, HashMap<String, OrderQueue> bidMap, HashMap<String, OrderQueue> askMap,
			HashMap<String, TransactionQueue> tradeMap, HashMap<String, BrokerQueue> brokerBidMap, HashMap<String, BrokerQueue> brokerAskMap)
		{
			stocks = stockMap;
			bids = bidMap;
			asks = askMap;
			// Once the map holds stock "5", every update queues it, so a test can poll once per
			// record, even for records about other stocks.
			if(stockMap.get("5") != null)
			{
				events.add(stockMap.get("5"));
			}
		}

		public void updateIndices(HashMap<String, Index> indicesMap)
		{
		}
	}

	/** A feed through the given proxy, connected, with the listener hearing it. */
	private static StreamingFeed connect(ServerSocket server, Listener listener) throws Exception
	{
		// System properties stay set for the rest of the JVM, so each test sets them again for its
		// own proxy port.
		System.setProperty("streaming.proxy", "127.0.0.1");
		System.setProperty("streaming.proxyPort", String.valueOf(server.getLocalPort()));
		StreamingFeed feed = new StreamingFeed((MWinner) RuntimeEnvironment.getApplication());
		feed.setStreamingFeedEventListener(listener);
		feed.connect(0);
		// Waits up to 5 s for the connection, so subscriptions are only sent through a feed that
		// has connected.
		assertEquals("connected", listener.events.poll(5, TimeUnit.SECONDS));
		return feed;
	}

	@Test
	public void snapshotFirstThenPartialUpdatesSuspensionAndTimeOut() throws Exception
	{
		List<String> received = new ArrayList<String>();
		// Two subscriptions are expected. The records are a snapshot of "5" with bid and ask
		// queues, a snapshot of "941" that ends with "Trading Suspended", a live change for "5"
		// and a bid-queue change for "5".
		try(ServerSocket server = feed(2, received,
			"Q#X#5#" + INFO + "#" + LIVE + "#64.45;4000;3#64.55;8000;5#",
			"Q#X#941#00941;CHINA MOBILE;S;HKD;500;Y;Y;5.60;2.80;50%;1000000000;87.50;52.50#" + LIVE + "#69.95#70.05#Trading Suspended",
			"Q#L#5#N;64.60;+;0.60;0.93;64.00;64.60;64.00;64.00;64.40;2000;128600;-;-;12.52;4.00;64600000000",
			"Q#Q#5#64.50;1200;2"))
		{
			Listener listener = new Listener();
			StreamingFeed feed = connect(server, listener);
			feed.requestLiveQuote("5");
			feed.requestLiveQuote("941");

			// The first event is stock "5" as built from its snapshot, with its symbol and init
			// flag set.
			Stock snapshot = (Stock) listener.events.poll(5, TimeUnit.SECONDS);
			assertEquals("64.50", snapshot.getLast());
			assertEquals("00005", snapshot.getSymbol());
			assertTrue(snapshot.isInit());
			assertFalse(snapshot.isSuspended());
			// This poll consumes the event of the "941" snapshot.
			listener.events.poll(5, TimeUnit.SECONDS);
			assertTrue(listener.stocks.get("941").isSuspended());

			// the changes apply to the snapshot's objects; what they do not carry stays
			OrderQueue ask = listener.asks.get("5");
			assertSame(snapshot, listener.events.poll(5, TimeUnit.SECONDS));
			assertEquals("64.60", snapshot.getLast());
			assertTrue(snapshot.isLiveDataUpdated());
			assertEquals("HSBC HOLDINGS", snapshot.getDesp());
			// The ask's flag is cleared so that the bid-only "Q#Q" record can be shown to leave
			// the ask object alone.
			ask.setUpdated(false);
			listener.events.poll(5, TimeUnit.SECONDS);
			assertEquals("64.50", listener.bids.get("5").getPrice());
			assertEquals("1200", listener.bids.get("5").getShareList()[0]);
			assertSame(ask, listener.asks.get("5"));
			assertFalse(ask.isUpdated());
			// The proxy saw one "L#E#" line per requested code, in request order.
			assertEquals("[L#E#5, L#E#941]", received.toString());

			// then nothing comes for more than the time-out
			long silentSince = System.currentTimeMillis();
			// The proxy sends nothing more, so the next event must be the time-out, within 15 s.
			assertEquals("timeout", listener.events.poll(15, TimeUnit.SECONDS));
			// The elapsed time must exceed TIMEOUT less 1 s of slack for the time spent before
			// silentSince was taken.
			assertTrue(System.currentTimeMillis() - silentSince > StreamingFeed.TIMEOUT - 1000);
		}
	}

	@Test
	public void aChangeBeforeTheSnapshotIsSkippedAndTheFeedGoesOn() throws Exception
	{
		// A live change for "5" arrives before any snapshot of it, with one subscription expected.
		try(ServerSocket server = feed(1, new ArrayList<String>(),
			"Q#L#5#" + LIVE,
			"Q#X#5#" + INFO + "#" + LIVE + "#64.45;4000;3#64.55;8000;5#"))
		{
			Listener listener = new Listener();
			StreamingFeed feed = connect(server, listener);
			feed.requestLiveQuote("5");
			// Only the snapshot carries the symbol "00005", so a Stock with that symbol shows the
			// early "L" record made no event of its own and the feed still read the snapshot after
			// it.
			Object snapshot = listener.events.poll(5, TimeUnit.SECONDS);
			assertTrue(String.valueOf(snapshot), snapshot instanceof Stock);
			assertEquals("00005", ((Stock) snapshot).getSymbol());
		}
	}
}
