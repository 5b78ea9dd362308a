/*
 * Connects to a target host through a SOCKS or HTTP proxy and exposes the connected socket's
 * streams as byte channels. The target and proxy addresses are built lazily and cached, and reInit
 * picks the connection path from the proxy type given at construction. No NIO channel exists, so
 * getSocketChannel gives null and isNativeNIO gives false.
 */
package com.valletro.data.socket;

import com.valletro.net.HttpProxySocket;
import com.valletro.util.StringUtilities;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

class ClientProxyConnConfig implements IClientConnConfig {
    final String m_sProxyHost;
    final int m_iProxyPort;
    final String m_sUserID;
    final String m_sPW;
    final String m_sHost;
    final int m_iPort;
    final int m_iTimeoutInterval;
    private final Proxy.Type m_oProxyType;

    private InetSocketAddress m_oHostAddr;
    /**
     * Built once by getProxy from the proxy host, port and type, then reused.
     */
    private Proxy m_oProxy;
    private Socket m_sk;
    private ReadableByteChannel m_skRChan;
    private WritableByteChannel m_skWChan;

    public ClientProxyConnConfig(Proxy.Type type, String proxyHost, int proxyPort, String username, String password, String host, int port, int timeoutInterval) {
        m_oProxyType = type;
        m_sProxyHost = proxyHost;
        m_iProxyPort = proxyPort;
        m_sUserID = username;
        m_sPW = password;
        m_sHost = host;
        m_iPort = port;
        m_iTimeoutInterval = timeoutInterval;
    }

    @Override
    public boolean isNativeNIO() {
        return false;
    }

    @Override
    public InetSocketAddress getTargetHost() {
        if (m_oHostAddr == null) {
            m_oHostAddr = new InetSocketAddress(m_sHost, m_iPort);
        }
        return m_oHostAddr;
    }

    @Override
    public SocketChannel getSocketChannel() {
        return null;
    }

    public Proxy getProxy() {
        if (m_oProxy == null) {
            final InetSocketAddress oPrxAddr = new InetSocketAddress(m_sProxyHost, m_iProxyPort);
            m_oProxy = new Proxy(m_oProxyType, oPrxAddr);
        }
        return m_oProxy;
    }

    @Override
    public ReadableByteChannel getReadableByteChannel() {
        return m_skRChan;
    }

    @Override
    public Socket getSocket() {
        return m_sk;
    }

    @Override
    public WritableByteChannel getWritableByteChannel() {
        return m_skWChan;
    }

    @Override
    public void reInit() throws Exception {
        InetSocketAddress oTgtAddr = this.getTargetHost();
        Proxy oPrx = this.getProxy();

        if (oPrx.type() == Proxy.Type.SOCKS) {
            if (!StringUtilities.isEmpty(m_sUserID)) {
                final String sUsername = StringUtilities.isEmpty(m_sUserID) ? "" : m_sUserID;
                final char[] acPassword = StringUtilities.isEmpty(m_sPW) ? new char[0] : m_sPW.toCharArray();
                // Authenticator.setDefault replaces the process-wide default, so it is installed
                // only when a user name is set; the callback hands out the credentials only for
                // requests whose port equals the proxy port and whose host matches ignoring case,
                // e.g. proxy "Gw.Local":1080 gets them for "gw.local":1080 but null for port 8080.
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        if (getRequestingPort() != m_iProxyPort || !m_sProxyHost.equalsIgnoreCase(getRequestingHost())) {
                            return null;
                        }
                        return new PasswordAuthentication(sUsername, acPassword);
                    }
                });
            }

            m_sk = new Socket(oPrx);
            m_sk.setTcpNoDelay(true);
            // Linger on with a timeout of 0 makes close reset the connection at once rather than
            // draining unsent data.
            m_sk.setSoLinger(true, 0);
            m_sk.setSoTimeout(m_iTimeoutInterval);
            // Connect is given the target address; the Proxy passed to the Socket constructor
            // routes it through the SOCKS server.
            m_sk.connect(oTgtAddr, m_iTimeoutInterval);
            m_skRChan = Channels.newChannel(m_sk.getInputStream());
            m_skWChan = Channels.newChannel(m_sk.getOutputStream());
        } else if (oPrx.type() == Proxy.Type.HTTP) {
            // The shorter factory overload passes empty strings for user name and password, and
            // these are handed on unchanged.
            HttpProxySocket oConn = new HttpProxySocket(oPrx);
            oConn.setProxyUserName(m_sUserID);
            oConn.setProxyPassword(m_sPW);
            oConn.setSoTimeout(m_iTimeoutInterval);
            oConn.connect(this.getTargetHost(), m_iTimeoutInterval);
            m_sk = oConn;
            m_skRChan = Channels.newChannel(m_sk.getInputStream());
            m_skWChan = Channels.newChannel(m_sk.getOutputStream());
        }
    }

    @Override
    public boolean equals(Object target) {
        if (target == null) {
            return false;
        } else if (target instanceof ClientProxyConnConfig) {
            ClientProxyConnConfig conf = (ClientProxyConnConfig) target;
            // Only the proxy and target endpoints are compared; credentials, proxy type and
            // timeout are ignored.
            return m_sProxyHost.equals(conf.m_sProxyHost) && m_iProxyPort == conf.m_iProxyPort && m_sHost.equals(conf.m_sHost) && m_iPort == conf.m_iPort;

        } else {
            return false;
        }
    }
}
