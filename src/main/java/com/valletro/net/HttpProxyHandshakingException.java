/*
 * Exception thrown when an HTTP proxy handshake fails, carrying a message and an optional cause.
 */
package com.valletro.net;

import java.io.IOException;

public class HttpProxyHandshakingException extends IOException
{
	private static final long serialVersionUID = -2702079339689622511L;
	
	public HttpProxyHandshakingException(String message, Throwable cause)
	{
		super(message);
		// Any error from initCause is printed, not thrown, so construction still completes.
		try { super.initCause(cause); }
		catch (Throwable th) { th.printStackTrace(); }
	}
}
