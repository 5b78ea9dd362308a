/*
 * Connects through a blocking NIO SocketChannel instead, exposing that channel as both the
 * readable and writable channel and its socket adaptor as the socket, so isNativeNIO reports true.
 */
package com.valletro.data.socket;

import java.nio.channels.SocketChannel;

class ClientNIODirectConnConfig extends ClientDirectConnConfig {
    ClientNIODirectConnConfig(String host, int port, int timeoutInterval) {
        super(host, port, timeoutInterval);
    }

    @Override
    public void reInit() throws Exception {
        m_skChan = SocketChannel.open();
        m_skChan.configureBlocking(true);
        m_skChan.socket().connect(getTargetHost(), m_iTimeoutInterval);
        m_skWChan = m_skChan;
        m_skRChan = m_skChan;
        m_sk = m_skChan.socket();
    }

    @Override
    public boolean isNativeNIO() {
        return true;
    }
}
