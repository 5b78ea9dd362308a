/*
 * Checks the HTTP CONNECT socket against a loopback proxy that runs on its own thread, and checks
 * that an eBroker socket service can log in through proxy and TLS configs built by
 * ClientConnConfigFactory. The proxy helper records the CONNECT header into a caller's
 * StringBuilder and grants or refuses by credentials. It then either greets and echoes one line,
 * or relays to a target port. relay and copy move the bytes for the proxy and for the TLS front
 * end. Each test gets a fresh EBrokerGateway from the before and after hooks, and the login tests
 * reach it through the proxy.
 */
package com.valletro.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valletro.data.socket.ClientConnConfigFactory;
import com.valletro.data.socket.IClientConnConfig;
import com.valletro.io.IStreamObserver;
import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.EBrokerGateway;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.socket.ebroker.EbrokerSocketTradingServiceImpl;

/** The HTTP-proxy socket, and the proxy and SSL connection configs a socket broker logs in through (Robolectric: the app's MWinner sets up Base64, the broker needs the Android runtime). */
@RunWith(RobolectricTestRunner.class)
public class HttpProxySocketTest
{
	/**
	 * A loopback proxy for one CONNECT, whose header it reads up to the first empty line: 200 if login is null or the
	 * header carries it as Basic proxy credentials, else 407, with a header line after the status. The tunnel then relays
	 * to the target port, or, when it is 0, greets with "welcome" in the same write as the reply and echoes one line.
	 */
	private static ServerSocket proxy(final String login, final int target, final StringBuilder request) throws Exception
	{
		// Port 0 takes a free port, and a backlog of 1 is enough since each proxy serves a single
		// connection; callers read the port from the returned socket.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try(Socket s = server.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
				// Stops at the first empty line, which ends the HTTP header, so bytes sent after
				// it stay in the BufferedReader for the echo below; a closed stream also ends the
				// loop.
				for(String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
				{
					request.append(line).append('\n');
				}
				// Each stored line ends in '\n' and the request line comes first, so the match
				// needs a whole header line. It is case-sensitive: the client must write the
				// scheme as "basic" and encode user:password, which here uses the platform's
				// default charset.
				boolean granted = login == null || request.indexOf("\nProxy-Authorization: basic " + Base64.getEncoder().encodeToString(login.getBytes()) + "\n") >= 0;
				OutputStream out = s.getOutputStream();
				// The greeting goes in the same write as the header, so a client that reads past
				// the blank line would swallow "welcome"; connectTunnelsThroughTheProxy checks
				// that it does not.
				out.write(((granted ? "HTTP/1.1 200 Connection established" : "HTTP/1.1 407 Proxy Authentication Required") + "\r\nProxy-agent: loopback\r\n\r\n"
					+ (granted && target == 0 ? "welcome\n" : "")).getBytes(StandardCharsets.US_ASCII));
				out.flush();
				if(granted && target != 0)
				{
					// relay blocks this thread until the tunnel ends, so the accepted socket stays
					// open for the whole session.
					relay(s, new Socket(InetAddress.getLoopbackAddress(), target));
				}
				else if(granted)
				{
					// Echoes the first line read after the header, which shows that bytes also
					// flow from the client once the handshake is done.
					out.write((in.readLine() + "\n").getBytes(StandardCharsets.US_ASCII));
				}
			}
			catch(Exception e)
			{
			}
		}).start();
		return server;
	}

	/** Copies the bytes of a to b and of b to a until either side closes. */
	private static void relay(Socket a, Socket b) throws Exception
	{
		// One direction runs on a new thread and the other on the caller's, so the call returns
		// only when b stops sending.
		new Thread(() -> copy(a, b)).start();
		copy(b, a);
	}

	private static void copy(Socket from, Socket to)
	{
		// Closing a socket's stream closes the socket, so when one direction ends both sockets
		// close, and the other copy ends with an exception that is dropped.
		try(InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream())
		{
			in.transferTo(out);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Port 0 picks a free port; the tunnelling tests read it back with getPort.
	 */
	private EBrokerGateway gateway;

	@Before
	public void startGateway() throws Exception
	{
		gateway = new EBrokerGateway(0, new Broker());
		gateway.start();
	}

	@After
	public void stopGateway()
	{
		gateway.stop();
	}

	/** An eBroker service logs "demo" in to the gateway stand-in through config. */
	private static void assertLogsIn(IClientConnConfig config) throws Exception
	{
		EbrokerSocketTradingServiceImpl service = new EbrokerSocketTradingServiceImpl();
		// The callbacks may run on another thread, so results pass through a blocking queue that
		// the test waits on.
		final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		try
		{
			service.setClientConnConfig(config);
			service.start();
			ITradeRequest login = service.createRequest(new TradeRequestHandlerAdaptor()
			{
				@Override
				public void onCompleted(ITradeRequest r, Object result)
				{
					replies.add("OK " + ((ILoginModel) result).getSessionID());
				}

				@Override
				public void onFail(ITradeRequest r, Object result)
				{
					replies.add("FAIL " + result);
				}
			});
			login.setProperty(0, "demo");
			login.setProperty(1, "demo123");
			service.requestData((short) 500, login);
			// Waits at most 10 seconds; a timeout leaves null, which fails the assertion with
			// "null" as its message.
			String reply = replies.poll(10, TimeUnit.SECONDS);
			assertTrue(reply, reply != null && reply.matches("OK \\d+"));
		}
		finally
		{
			// Runs even when the assertion fails, so the service's socket does not outlive the
			// gateway that the after hook stops.
			service.stop();
		}
	}

	@Test
	public void connectTunnelsThroughTheProxy() throws Exception
	{
		StringBuilder request = new StringBuilder();
		try(ServerSocket server = proxy(null, 0, request);
			HttpProxySocket s = new HttpProxySocket(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress())))
		{
			// An unresolved address keeps the host name, so the CONNECT line names feed.example
			// and no DNS lookup is needed.
			s.connect(InetSocketAddress.createUnresolved("feed.example", 443), 2000);
			assertTrue(request.toString(), request.toString().startsWith("CONNECT feed.example:443 HTTP/1.1\n"));
			// the header is skipped whole, and the target's first bytes are the tunnel's first bytes
			BufferedReader tunnel = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
			assertEquals("welcome", tunnel.readLine());
			s.getOutputStream().write("ping\n".getBytes(StandardCharsets.US_ASCII));
			assertEquals("ping", tunnel.readLine());
		}
	}

	@Test
	public void aHandshakeSentInOneWriteCarriesLongCredentials() throws Exception
	{
		String user = "trading-desk-operator@example.com", password = "a password of thirty-two letters";
		try(ServerSocket server = proxy(user + ":" + password, 0, new StringBuilder());
			HttpProxySocket s = new HttpProxySocket(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()), true, false, 2000, null, null))
		{
			// Set before connect, because the proxy reads only the one CONNECT header and grants
			// 200 only when it carries exactly user:password.
			s.setProxyUserName(user);
			s.setProxyPassword(password);
			s.connect(InetSocketAddress.createUnresolved("feed.example", 443), 2000);
			assertEquals("welcome", new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine());
		}
	}

	@Test
	public void aFailedHandshakeReadIsReportedToTheStreamObserver() throws Exception
	{
		final List<String> events = new ArrayList<String>();
		IStreamObserver observer = new IStreamObserver()
		{
			public void start() {}
			public void update(byte[] b, int begin, int end) {}
			public void reachEOF() { events.add("EOF"); }
			public void throwException(IOException e) { events.add(e.getClass().getSimpleName()); }
		};
		// The listening socket is never accepted, so the connection waits in its backlog and
		// nothing ever comes back; the handshake read must time out.
		try(ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			HttpProxySocket s = new HttpProxySocket(new Proxy(Proxy.Type.HTTP, silent.getLocalSocketAddress()), false, false, 200, observer, null))
		{
			s.connect(InetSocketAddress.createUnresolved("feed.example", 443), 2000);
			fail("a proxy that never answers must not open the tunnel");
		}
		catch(SocketTimeoutException e)
		{
			// Exactly one event is expected: the timeout is passed to throwException, and no EOF
			// is reported.
			assertEquals(Arrays.asList("SocketTimeoutException"), events);
		}
	}

	@Test
	public void refusedStatusThrowsHandshakingException() throws Exception
	{
		// The proxy requires credentials and this socket sets none, so the reply is 407.
		try(ServerSocket server = proxy("trader:s3cret", 0, new StringBuilder());
			HttpProxySocket s = new HttpProxySocket(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress())))
		{
			s.connect(InetSocketAddress.createUnresolved("feed.example", 443), 2000);
			fail("a 407 must not open the tunnel");
		}
		catch(HttpProxyHandshakingException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("407"));
		}
	}

	@Test
	public void brokerLogsInThroughAProxyThatNeedsCredentials() throws Exception
	{
		try(ServerSocket server = proxy("trader:s3cret", gateway.getPort(), new StringBuilder()))
		{
			// The proxy relays to the gateway only after seeing the matching credentials, so this
			// login passes only if the config sends them in its CONNECT.
			assertLogsIn(new ClientConnConfigFactory().createHttpProxyConnection("127.0.0.1", server.getLocalPort(), "trader", "s3cret", "127.0.0.1", gateway.getPort(), 5000));
		}
	}

	@Test
	public void brokerLogsInOverTlsThroughTheProxy() throws Exception
	{
		// The test's own key and certificate, trusted as the platform default while the test runs.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try(InputStream in = getClass().getResourceAsStream("/loopback.p12"))
		{
			keys.load(in, "loopback".toCharArray());
		}
		// The same PKCS12 store feeds the key manager and the trust manager, so clients using this
		// context trust the server's loopback certificate.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "loopback".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		SSLContext platform = SSLContext.getDefault();
		// Restored in the finally block, so later tests see the platform context again.
		SSLContext.setDefault(tls);
		// The TLS listener sits between the proxy and the gateway: the proxy tunnels ciphertext to
		// it, and it relays the decrypted bytes to the gateway.
		try(ServerSocket front = tls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
			ServerSocket server = proxy(null, front.getLocalPort(), new StringBuilder()))
		{
			new Thread(() -> {
				try(Socket s = front.accept())
				{
					relay(s, new Socket(InetAddress.getLoopbackAddress(), gateway.getPort()));
				}
				catch(Exception e)
				{
				}
			}).start();
			ClientConnConfigFactory factory = new ClientConnConfigFactory();
			// The SSL config wraps the proxy config, so TLS runs inside the CONNECT tunnel; this
			// proxy needs no credentials.
			assertLogsIn(factory.createSSLConnection(factory.createHttpProxyConnection("127.0.0.1", server.getLocalPort(), "127.0.0.1", front.getLocalPort(), 5000)));
		}
		finally
		{
			SSLContext.setDefault(platform);
		}
	}
}
