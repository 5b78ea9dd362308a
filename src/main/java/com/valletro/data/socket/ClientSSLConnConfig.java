/*
 * Layers TLS over a connected non-NIO config: reInit first connects the wrapped config, then wraps
 * its plain socket in an SSLSocket, narrows the protocols and reorders the cipher suites, and
 * completes the handshake before exposing the secured streams as channels. The target address and
 * socket channel still come from the wrapped config, while the socket and both byte channels come
 * from the SSL layer and are null until reInit succeeds.
 */
package com.valletro.data.socket;

import android.os.Build;

import com.valletro.util.ExceptionUtilities;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A decorator class to wrap a plain socket connection into an SSL connection
 * 
 */

class ClientSSLConnConfig extends ClientConnConfigWrapper {

    /**
     * Ranks suites whose name starts with "SSL_" after all others and treats every other pair,
     * including any with null, as equal; Collections.sort is stable, so [SSL_A, TLS_B, SSL_C,
     * TLS_D] becomes [TLS_B, TLS_D, SSL_A, SSL_C].
     */
    Comparator<String> mCipherSuitesComparator = new Comparator<String>() {
        @Override
        public int compare(String currentSuite, String otherSuite) {
            if (currentSuite != null && currentSuite.startsWith("SSL_") && otherSuite != null && !otherSuite.startsWith("SSL_")) {
                return 1;
            } else if (currentSuite != null && !currentSuite.startsWith("SSL_") && otherSuite != null && otherSuite.startsWith("SSL_")) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    private final SSLContext m_ctxSSL;

    private Socket m_skSSL;
    private ReadableByteChannel m_skRChan;
    private WritableByteChannel m_skWChan;

    /**
     * Wrap an existing instance of {@link IClientConnConfig} into one with SSL/TLS
     * secure connection.
     */
    public ClientSSLConnConfig(SSLContext ctxSSL, IClientConnConfig other) {
        super(other);
        m_ctxSSL = ctxSSL;

        // NIO-based configs are handed to ExceptionUtilities.throwUnsupportedOp here, at
        // construction, before any connection is made.
        if (other.isNativeNIO()) {
            ExceptionUtilities.throwUnsupportedOp("Does not support wrapped NIO-based connection config");
        }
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
    public Socket getSocket() {
        return m_skSSL;
    }

    @Override
    public void reInit() throws Exception {
        // initialize parent first
        super.reInit();

        // create a secured socket
        final InetSocketAddress oTgtAddr = super.getTargetHost();

        // A null context, as createSSLConnection passes, falls back to the platform default
        // factory; in both branches the host name and port go to createSocket, and autoClose true
        // makes closing the SSL socket close the wrapped plain socket too.
        if (m_ctxSSL == null) {
            SSLSocketFactory ssllf = (SSLSocketFactory) SSLSocketFactory.getDefault();
            m_skSSL = ssllf.createSocket(super.getSocket(), oTgtAddr.getHostName(), oTgtAddr.getPort(), true);
        } else {
            SSLSocketFactory ssllf = m_ctxSSL.getSocketFactory();
            m_skSSL = ssllf.createSocket(super.getSocket(), oTgtAddr.getHostName(), oTgtAddr.getPort(), true);
        }

        // constraint supported protocol to TLS only (the TLS versions the platform offers, no SSL)
        List<String> tlsProtocols = new ArrayList<String>();
        for (String protocol : ((SSLSocket) m_skSSL).getSupportedProtocols()) {
            // For example, supported [SSLv3, TLSv1.2, TLSv1.3] leaves only [TLSv1.2, TLSv1.3]
            // enabled.
            if (protocol.startsWith("TLS")) tlsProtocols.add(protocol);
        }
        ((SSLSocket) m_skSSL).setEnabledProtocols(tlsProtocols.toArray(new String[0]));
        // prefer non "SSL_" cipher suites over "SSL_" ones
        List supportCipherSuites = Arrays.asList(((SSLSocket) m_skSSL).getEnabledCipherSuites());
        Collections.sort(supportCipherSuites, mCipherSuitesComparator);
        String cipherSuites[] = (String[]) supportCipherSuites.toArray(new String[0]);
        ((SSLSocket) m_skSSL).setEnabledCipherSuites(cipherSuites);
        // From Android N on, the HTTPS endpoint identification algorithm makes the handshake check
        // the server certificate against the host name given to createSocket.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SSLParameters sslParams = ((SSLSocket) m_skSSL).getSSLParameters();
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            ((SSLSocket) m_skSSL).setSSLParameters(sslParams);
        }

        // initiate handshake to get socket ready for server request and response
        ((SSLSocket) m_skSSL).startHandshake();

        m_skRChan = Channels.newChannel(m_skSSL.getInputStream());
        m_skWChan = Channels.newChannel(m_skSSL.getOutputStream());
    }

    @Override
    public boolean isNativeNIO() {
        return false;
    }

}
