package com.valletro.data.socket;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

public interface IClientConnConfig {
    /**
     * Returns <code>true</code> value if the underlying client connection is
     * initialized and configured with the closable NIO {@link SocketChannel}.
     */
    boolean isNativeNIO();

    /**
     * Returns a common representation of the targeted server in a complete
     * end to end transmission would be.
     */
    InetSocketAddress getTargetHost();

    /**
     * Returns the {@link java.net.Socket} representation of raw connection.
     */
    Socket getSocket();

    /**
     * Returns the {@link java.nio.channels.SelectableChannel} representation
     * of raw connection.
     */
    SocketChannel getSocketChannel();

    /**
     * Returns the {@link WritableByteChannel} representation of the raw
     * connection.
     */
    WritableByteChannel getWritableByteChannel();

    /**
     * Returns the {@link ReadableByteChannel} representation of the raw
     * connection.
     */
    ReadableByteChannel getReadableByteChannel();

    /**
     * A reset of client connection is requested due to connection failure. The
     * behavior relies on the instance implementation.
     */
    void reInit() throws Exception;
}
