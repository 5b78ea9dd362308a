package com.valletro.net;

import com.valletro.io.IStreamObserver;
import com.valletro.io.ObservableInputStream;
import com.valletro.io.ObservableOutputStream;
import com.valletro.io.StreamUtilities;
import com.valletro.util.StringUtilities;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

/**
 * Socket that connects to an HTTP proxy, then sends CONNECT so the proxy opens a tunnel to the
 * target; the handshake fails unless the proxy answers status 200.
 */
public class HttpProxySocket extends Socket
{
	public static final String HS_INVALID_HTTP_FORMAT = "Invalid HTTP Format:";
	public static final String HS_MISSING_SPACES = HS_INVALID_HTTP_FORMAT + "(Missing spaces):";
	public static final String HS_INVALID_PROTOCOL = "Invalid HTTP Protocol encoutered: ";
	public static final String HS_INVALID_HTTP_RESPONSE_CODE = "Invalid HTTP response code:";
	public static final String HS_NON_NUMERIC_HTTP_RESPONSE_CODE = "Non-numeric HTTP response code:";
	private static final int HTTP_OK_200 = 200;
	
	private static final byte COLON = ':';
	private static final byte SPACES = 32;
	private static final byte[] CONNECT = "CONNECT ".getBytes();
	private static final byte[] HOST = "HOST: ".getBytes();
	private static final byte[] CRLF = "\r\n".getBytes();
	private static final byte[] HTTP_1_0 = "HTTP/1.0".getBytes();
	private static final byte[] HTTP_1_1 = "HTTP/1.1".getBytes();
	private static final byte[] PROXY_AUTHORIZATION = "Proxy-Authorization: ".getBytes();
	private static final byte[] AUTHORIZATION = "Authorization: ".getBytes();
	private static final byte[] BASIC = "basic ".getBytes();
	
	/**
	 * Fixed bytes of the request: 8 + 6 + 8 + 2*3 = 28, covering the request line, the Host line
	 * and the closing blank line.
	 */
	private static final int HANDSHAKE_SIZE = CONNECT.length + HOST.length + HTTP_1_0.length + (CRLF.length * 3);
	
	/**
	 * Only handshakeFail sets this, and nothing clears it, so once true it stays true for this
	 * socket.
	 */
	private boolean m_bHandshakeFail = false;
	
	private final SocketAddress m_skProxyAddr;
	private final boolean m_bHandshakeBuffered;
	private final boolean m_bHTTP1_0;
	private String m_sProxyUsername;
    private String m_sProxyPassword;
    private int m_iResponseCode;
    private String m_sResponseDesc;
    private String m_sHandshakeFailMsg;
    
 	private IStreamObserver m_oInsbserver;
	private IStreamObserver m_oOsObserver;
	
	/**
	 * Instantiates this object with specified proxy
	 * <br>
	 * The target host information is to be supplied later by {@link #connect(SocketAddress, int)}
	 * @param ph The HTTP proxy
	 * @exception NullPointerException When ph is null
	 * @exception IllegalArgumentException When ph is not {@code HTTP type}
	 */
	public HttpProxySocket(final Proxy ph)
		throws IOException
	{
		this(ph, false, false, 1000, null, null); // 1 sec as default
	}
	
	/**
	 * Instantiates this object with specified proxy
	 * @param ph The HTTP proxy
	 * @param finalTarget The target host
	 * @param targetPort The target port
	 * @exception NullPointerException Will be thrown if ph is null
	 * @exception IllegalArgumentException Thrown when proxy provided is not {@code HTTP type}
	 * @exception IOException If error occurs in I/O
	 */
	public HttpProxySocket(final Proxy ph, final String finalTarget, final int targetPort)
		throws IOException
	{
		this(ph, finalTarget, targetPort, 0, null, null);
	}
	
	/**
	 * Construct a HttpProxyHandleSock with target and port
	 * @param ph The HTTP proxy
	 * @param finalTarget The target host
	 * @param targetPort The target port
	 * @param timeout Read timeout, use {@code 0} for no timeout default
	 * @param ii The observer for  {@link InputStream} that allows logging all streams, null for not using
	 * @param io The observer for  {@link OutputStream} that allows logging all streams, null for not using
	 * @throws IOException Indicates error occurs in I/O
	 * @deprecated
	 */
	@Deprecated
	public HttpProxySocket(final Proxy ph, final String finalTarget, final int targetPort, final int timeout, final IStreamObserver ii, final IStreamObserver io) throws IOException 
	{
		this(ph, false, false, timeout, ii, io);
		connect(new InetSocketAddress(finalTarget, targetPort));
	}
	
	/**
	 * Instantiates this object with specified proxy
	 * <br>
	 * The target host information is to be supplied later by {@link #connect(SocketAddress, int)}
	 * @param ph The HTTP proxy
	 * @param handshakeInOnce Indicates if all data writing during the handshaking process should be written once only. It may improve the performance.
	 * @param httpVer10 Uses HTTP/1.0 for handshaking process. If this is set to false, HTTP/1.1 will be used.
	 * @param timeout Read timeout, te underlying socket [re|default]sets the timeout based on this param. Use {@code 0} for no timeout default
	 * @param ii The observer for  {@link InputStream} that allows logging all streams, null for not using
	 * @param io The observer for  {@link OutputStream} that allows logging all streams, null for not using
	 * @exception NullPointerException When ph is null
	 * @exception IllegalArgumentException When ph is not {@code HTTP type}
	 */
	public HttpProxySocket(final Proxy ph, final boolean handshakeInOnce, boolean httpVer10, final int timeout, final IStreamObserver ii, final IStreamObserver io)
		throws IOException
	{
		if(ph == null)
			throw new NullPointerException("Missing proxy: You may use default socket instead of this");
		else if(ph.type() != Proxy.Type.HTTP)
			throw new IllegalArgumentException("Invalid proxy: MUST be a HTTP proxy.");
		else
			m_skProxyAddr = ph.address();
		m_bHTTP1_0 = httpVer10;
		m_bHandshakeBuffered = handshakeInOnce ;
		m_oInsbserver = ii;
		m_oOsObserver = io;
		// The read timeout also applies while waiting for the proxy's reply.
		this.setSoTimeout(timeout);
	}
	
	public String getProxyUserName() {
		return m_sProxyUsername;
	}

	public void setProxyUserName(String proxyUserName) 
	{
		m_sProxyUsername = proxyUserName;
	}

	public String getProxyPassword() 
	{
		return m_sProxyPassword;
	}

	public void setProxyPassword(String proxyPassword) 
	{
		m_sProxyPassword = proxyPassword;
	}
	
	/**
	 * Establishes connection to a server through the proxy
	 * @param remoteAddr The address of the server to connect to
	 * @param timeoutMs The time out value in milliseconds
	 */
	@Override
	public void connect(SocketAddress remoteAddr, int timeoutMs)
		throws IOException
	{
		// The socket connects to the proxy, not to remoteAddr; the target is only named inside the
		// CONNECT request.
		super.connect(m_skProxyAddr, timeoutMs);
		startHandshake(remoteAddr, timeoutMs);
	}
	
	protected void startHandshake(SocketAddress remoteAddr, int timeoutMs)
		throws IOException
	{
		// remoteAddr must be an InetSocketAddress, or this throws ClassCastException.
		InetSocketAddress skAddr = (InetSocketAddress) remoteAddr;
		String sHostName = skAddr.isUnresolved()?
			skAddr.getHostName():
			skAddr.getAddress().getHostAddress(); // resolved addresses are sent as IP address
		sendHandshakeMessage(sHostName.getBytes(), String.valueOf(skAddr.getPort()).getBytes());
		receiveHandshakeMessage();
	}
	
	protected void sendHandshakeMessage(final byte[] host, final byte[] port)
		throws IOException
	{
		OutputStream os = createCompatibleStream(super.getOutputStream(), 
				m_bHandshakeBuffered, host.length+port.length+1);
		// E.g. host "example.com" (11 bytes) and port "443" (3): 28 + 15*2 + 5 = 63 bytes; the
		// request line, Host line and blank line use 59 of them.
		int requiredSize = HANDSHAKE_SIZE + ((host.length + port.length + 1) * 2)+ 5;
		final boolean IS_PROXY_USERNAME_SUPPLIED = !StringUtilities.isEmpty(m_sProxyUsername)
			&& !StringUtilities.isEmpty(m_sProxyPassword);
		// Authorization and Proxy-Authorization both carry the same Basic value of user:password.
		final byte[] b64 = IS_PROXY_USERNAME_SUPPLIED ? base64(m_sProxyUsername + ":" + m_sProxyPassword) : null;
		if(IS_PROXY_USERNAME_SUPPLIED)
			requiredSize +=	((PROXY_AUTHORIZATION.length+BASIC.length+b64.length)*2)+5;
		byte[] buf = new byte[requiredSize];
		
		int ofs = 0;
		int len = 0;
		len = CONNECT.length;
		System.arraycopy(CONNECT, 0, buf, ofs, len);
		ofs += len;
		len = host.length;
		System.arraycopy(host, 0, buf, ofs, len);
		ofs += len;
		buf[ofs] = COLON;
		++ofs;
		len = port.length;
		System.arraycopy(port, 0, buf, ofs, len);
		ofs += len;
		buf[ofs] = SPACES;
		++ofs;
		len = HTTP_1_0.length;
		// HTTP/1.0 and HTTP/1.1 are both 8 bytes, so HTTP_1_0.length fits either.
		System.arraycopy(m_bHTTP1_0 ? HTTP_1_0 : HTTP_1_1, 0, buf, ofs, len);
		ofs += len;
		len = CRLF.length;
		System.arraycopy(CRLF, 0, buf, ofs, len);
		ofs += len;
		
		// Unbuffered mode writes and flushes each line on its own, then resets ofs to 0 so buf is
		// reused for the next line.
		if(!m_bHandshakeBuffered)
		{
			os.write(buf, 0, ofs);
			os.flush();
			ofs = 0;
		}
		
		len = HOST.length;
		System.arraycopy(HOST, 0, buf, ofs, len);
		ofs += len;
		len = host.length;
		System.arraycopy(host, 0, buf, ofs, len);
		ofs += len;
		buf[ofs] = COLON;
		++ofs;
		len = port.length;
		System.arraycopy(port, 0, buf, ofs, len);
		ofs += len;
		len = CRLF.length;
		System.arraycopy(CRLF, 0, buf, ofs, len);
		ofs += len;
		
		if(!m_bHandshakeBuffered)
		{
			os.write(buf, 0, ofs);
			os.flush();
			ofs = 0;
		}
		
		if(IS_PROXY_USERNAME_SUPPLIED)
		{
			len = AUTHORIZATION.length;
			System.arraycopy(AUTHORIZATION, 0, buf, ofs, len);
			ofs += len;
			len = BASIC.length;
			System.arraycopy(BASIC, 0, buf, ofs, len);
			ofs += len;
			len = b64.length;
			System.arraycopy(b64, 0, buf, ofs, len);
			ofs += len;
			len = CRLF.length;
			System.arraycopy(CRLF, 0, buf, ofs, len);
			ofs += len;
			
			if(!m_bHandshakeBuffered)
			{
				os.write(buf, 0, ofs);
				os.flush();
				ofs = 0;
			}
			
			len = PROXY_AUTHORIZATION.length;
			System.arraycopy(PROXY_AUTHORIZATION, 0, buf, ofs, len);
			ofs += len;
			len = BASIC.length;
			System.arraycopy(BASIC, 0, buf, ofs, len);
			ofs += len;
			len = b64.length;
			System.arraycopy(b64, 0, buf, ofs, len);
			ofs += len;
			len = CRLF.length;
			System.arraycopy(CRLF, 0, buf, ofs, len);
			ofs += len;
			
			if(!m_bHandshakeBuffered)
			{
				os.write(buf, 0, ofs);
				os.flush();
				ofs = 0;
			}
		}
		
		// The empty line ends the request headers; the proxy replies only after it.
		len = CRLF.length;
		System.arraycopy(CRLF, 0, buf, ofs, len);
		ofs += len;
		
		if(!m_bHandshakeBuffered)
		{
			os.write(buf, 0, ofs);
			os.flush();
			ofs = 0;
		}
		
		// Buffered mode sends the whole request in a single write.
		if(m_bHandshakeBuffered)
		{
			os.write(buf, 0, ofs);
			os.flush();
		}
	}
	
	protected void receiveHandshakeMessage()
		throws IOException
	{
		// Only the status line is checked; the header lines after it are skipped up to the empty
		// line, within 1024 bytes. Bytes are read one at a time, so the tunnel's first bytes stay
		// in the stream.
		InputStream is = createCompatibleStream(super.getInputStream());
		byte[] buf = new byte[1024];
		int filled = 0;
		int read = 0;
		int lineStart = 0;
		while (filled < buf.length && (read = is.read(buf, filled, 1)) != -1)
		{
			if(buf[filled] == '\n')
			{
				if(lineStart == 0)
				{
					// The line is passed on without its CRLF; an LF with no CR before it counts as
					// malformed.
					if(filled > 0 && buf[filled - 1] == '\r') doVerifyStatusCode(Arrays.copyOf(buf, filled - 1));
					else handshakeFail(HS_INVALID_HTTP_FORMAT);
					checkHandshake();
				}
				else if(filled == lineStart || buf[lineStart] == '\r')
				{
					return;
				}
				lineStart = filled + 1;
			}
			filled += read;
		}
		// Reaching EOF, or filling 1024 bytes before the empty line, fails the handshake.
		handshakeFail(HS_INVALID_HTTP_FORMAT);
		checkHandshake();
	}
	
	private void checkHandshake()
		throws IOException
	{
		if(m_bHandshakeFail)
			throw new HttpProxyHandshakingException(m_sHandshakeFailMsg, null);
	}
	
	protected void doVerifyStatusCode(final byte[] b)
	{
		final int len = b.length;
		// The shortest accepted line is 12 bytes, e.g. "HTTP/1.1 200".
		if(len < 12)
		{
			handshakeFail(HS_INVALID_HTTP_FORMAT + new String(b, 0, len));
			return;
		}
		// The protocol and space checks do not return, so a single line can add several failure
		// messages.
		if((b[0] != 'H') // HTTP/1.0 or 1.1
				|| (b[1] != 'T')
				|| (b[2] != 'T')
				|| (b[3] != 'P')
				|| (b[4] != '/')
				|| (b[5] != '1')
				|| (b[6] != '.')
				|| ((b[7] != '0') && (b[7] != '1')))
			handshakeFail(HS_INVALID_PROTOCOL + new String(b, 0, 8));
		if(b[8] != SPACES) handshakeFail(HS_MISSING_SPACES + "IDX8");
		// Return here so non-digits are never turned into a code.
		if(!Character.isDigit(b[9]) || !Character.isDigit(b[10]) || !Character.isDigit(b[11]))
		{
			handshakeFail(HS_NON_NUMERIC_HTTP_RESPONSE_CODE + new String(b, 9, 3));
			return;
		}
		// E.g. "200" gives 2*100 + 0*10 + 0 = 200.
		int code = Character.digit(b[11], 10) + (Character.digit(b[10], 10) * 10) + (Character.digit(b[9], 10) * 100);
		if(code != HTTP_OK_200)
			handshakeFail(HS_INVALID_HTTP_RESPONSE_CODE + new String(b, 9, 3));
		// Stored even when it is not 200.
		this.m_iResponseCode = code;
		if(len == 12)
			return;
		if(b[12] != SPACES) handshakeFail(HS_MISSING_SPACES + "IDX12");
		try
		{
			// The text after the code and its space, e.g. "Connection established", is kept as the
			// description.
			m_sResponseDesc = new String(b, 13, len-13, "ASCII");
		}
		catch(UnsupportedEncodingException e)
		{
			
		}
	}
	
	private void handshakeFail(final String process)
	{
		m_bHandshakeFail = true;
		// Messages add up, joined by commas, e.g. "Invalid HTTP response code:407,Invalid HTTP
		// Format:(Missing spaces):IDX12".
		if(m_sHandshakeFailMsg != null)
			m_sHandshakeFailMsg += ("," + process);
		else
			m_sHandshakeFailMsg = process;
	}
	
	private OutputStream createCompatibleStream(OutputStream os, boolean wrap, int requested)
	{
		// The stream is always buffered, sized to the fixed handshake bytes plus host, colon and
		// port.
		os = new BufferedOutputStream(os, HANDSHAKE_SIZE + requested);
		// When an observer is set, every handshake byte also passes through it.
		return m_oOsObserver != null ? new ObservableOutputStream(os, false, m_oOsObserver) : os;
	}
	
	private InputStream createCompatibleStream(InputStream is)
	{
		return m_oInsbserver != null ? new ObservableInputStream(is, false, m_oInsbserver) : is;
	}
	
	static byte[] base64(String login)
	{
		if(login == null)return new byte[0];
        return StreamUtilities.base64encode(login.getBytes());
	}
	
	/**
	 * Use this method to determine whether the occurance of error during handshaking process
	 * @return {@code true} if the negoition process is failed, 
	 * otherwise {@code false}
	 */
	public boolean isHandshakingFailed()
	{
		return m_bHandshakeFail;
	}
	
	/**
	 * @return A meaningful message describing the error occurs in handshaking process
	 */
	public String getHandshakingFailDescription()
	{
		return m_sHandshakeFailMsg;
	}
}
