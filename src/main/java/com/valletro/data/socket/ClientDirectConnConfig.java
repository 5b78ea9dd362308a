/*
 * Holds a host, port and millisecond timeout and, on each reInit, opens a fresh blocking
 * java.net.Socket to that target, wrapping its streams as byte channels. The socket and channels
 * are null until reInit has run; m_skChan is never set in this class and stays null unless a
 * subclass assigns it.
 */
package com.valletro.data.socket;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

class ClientDirectConnConfig implements IClientConnConfig {
    final String m_sHost;
    final int m_iPort;
    final int m_iTimeoutInterval;

    /**
     * Built lazily by getTargetHost from host and port, then reused on later calls.
     */
    InetSocketAddress m_oAddr;
    SocketChannel m_skChan;
    Socket m_sk;

    ReadableByteChannel m_skRChan;
    WritableByteChannel m_skWChan;

    public ClientDirectConnConfig(String host, int port, int timeoutInterval) {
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
        if (m_oAddr == null) {
            m_oAddr = new InetSocketAddress(m_sHost, m_iPort);
        }
        return m_oAddr;
    }

    @Override
    public ReadableByteChannel getReadableByteChannel() {
        return m_skRChan;
    }

    @Override
    public WritableByteChannel getWritableByteChannel() {
        return m_skWChan;
    }

    @Override
    public void reInit() throws Exception {
        // Create a socket and connect to server with the configured timeout
        m_sk = new Socket();
        // The same value bounds both each blocking read and the connect attempt; with Java sockets
        // a value of 0 means waiting without limit.
        m_sk.setSoTimeout(m_iTimeoutInterval);
        m_sk.connect(getTargetHost(), m_iTimeoutInterval);
        m_skWChan = Channels.newChannel(m_sk.getOutputStream());
        m_skRChan = Channels.newChannel(m_sk.getInputStream());
    }

    @Override
    public boolean equals(Object target) {
        if (target == null) {
            return false;
        } else if (target instanceof ClientDirectConnConfig) {
            ClientDirectConnConfig conf = (ClientDirectConnConfig) target;
            // The timeout is not compared, so host "a" port 80 with 1000 ms equals host "a" port
            // 80 with 5000 ms.
            return m_sHost.equals(conf.m_sHost) && m_iPort == conf.m_iPort;

        } else {
            return false;
        }
    }

    @Override
    public SocketChannel getSocketChannel() {
        return m_skChan;
    }

    @Override
    public Socket getSocket() {
        return m_sk;
    }
}
