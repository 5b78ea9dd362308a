/*
 * Base of the HTTP stand-ins in stubs/: an HTTP server bound to the loopback address, and the form decoding they share.
 */
package com.valletro.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class LoopbackHttpServer
{
	protected final HttpServer server;

	/** port 0 takes any free port. */
	protected LoopbackHttpServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	/**
	 * Puts the URL-decoded pairs of a form body or query string ("a=1&b=2"; null has none) into the map, whose kind
	 * decides how names match; a name sent twice keeps its first value.
	 */
	protected static <M extends Map<String, String>> M parseForm(String form, M into)
	{
		for(String pair : form == null ? new String[0] : form.split("&"))
		{
			int eq = pair.indexOf('=');
			if(eq > 0)
			{
				into.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return into;
	}
}
