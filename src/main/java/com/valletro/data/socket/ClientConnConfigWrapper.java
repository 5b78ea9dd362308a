package com.valletro.data.socket;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A wrapper class to forward request via an
 * {@link com.valletro.data.socket.IClientConnConfig}. Intended to be adopted
 * for typesetting for target connection instance. E.g. instantiate an SSL
 * connection from plain socket connection
 * 
 */

public class ClientConnConfigWrapper implements IClientConnConfig {
    private final IClientConnConfig m_oOther;

    /**
     * Wrap an existing instance of {@link IClientConnConfig}
     */
    public ClientConnConfigWrapper(IClientConnConfig other) {
        m_oOther = other;
    }

    @Override
    public void reInit() throws Exception {
        m_oOther.reInit();
    }

    @Override
    public InetSocketAddress getTargetHost() {
        return m_oOther.getTargetHost();
    }

    @Override
    public Socket getSocket() {
        return m_oOther.getSocket();
    }

    @Override
    public SocketChannel getSocketChannel() {
        return m_oOther.getSocketChannel();
    }

    @Override
    public WritableByteChannel getWritableByteChannel() {
        return m_oOther.getWritableByteChannel();
    }

    @Override
    public ReadableByteChannel getReadableByteChannel() {
        return m_oOther.getReadableByteChannel();
    }

    @Override
    public boolean isNativeNIO() {
        return m_oOther.isNativeNIO();
    }
}
