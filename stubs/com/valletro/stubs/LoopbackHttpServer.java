/*
 * Base of the HTTP stand-ins in stubs/: an HTTP server bound to the loopback address.
 */
package com.valletro.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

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
}
