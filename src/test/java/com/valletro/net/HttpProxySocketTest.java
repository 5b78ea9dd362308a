package com.valletro.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HttpProxySocketTest
{
	/** A loopback proxy that answers one CONNECT with the given status line, then echoes one line. */
	private static ServerSocket proxy(final String status, final StringBuilder request) throws Exception
	{
		final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try(Socket s = server.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
				for(String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
				{
					request.append(line).append('\n');
				}
				OutputStream out = s.getOutputStream();
				out.write((status + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
				String echo = in.readLine();
				if(echo != null)
				{
					out.write((echo + "\n").getBytes(StandardCharsets.US_ASCII));
				}
			}
			catch(Exception e)
			{
			}
		}).start();
		return server;
	}

	@Test
	public void connectTunnelsThroughTheProxy() throws Exception
	{
		StringBuilder request = new StringBuilder();
		try(ServerSocket server = proxy("HTTP/1.1 200 Connection established", request);
			HttpProxySocket s = new HttpProxySocket(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress())))
		{
			s.connect(InetSocketAddress.createUnresolved("feed.example", 443), 2000);
			assertTrue(request.toString(), request.toString().startsWith("CONNECT feed.example:443 HTTP/1.1\n"));
			s.getOutputStream().write("ping\n".getBytes(StandardCharsets.US_ASCII));
			assertEquals("ping", new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine());
		}
	}

	@Test
	public void refusedStatusThrowsHandshakingException() throws Exception
	{
		try(ServerSocket server = proxy("HTTP/1.1 407 Proxy Authentication Required", new StringBuilder());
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
}
