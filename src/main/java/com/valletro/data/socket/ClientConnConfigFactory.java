package com.valletro.data.socket;

import java.net.Proxy;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public class ClientConnConfigFactory {
    /**
     * This {@link IClientConnConfig} allows an {@link IClientInvoker} to create
     * client socket towards the specific host.
     * 
     * @param host
     *            The host of the corresponding client
     * @param port
     *            The port of the corresponding client
     * @param timeoutInterval
     *            The time out interval in millisecond
     * @return The {@link IClientConnConfig} for direct connection
     */
    public IClientConnConfig createDirectConnection(String host, int port, int timeoutInterval) {
        return new ClientDirectConnConfig(host, port, timeoutInterval);
    }

    /**
     * This {@link IClientConnConfig} allows an {@link IClientInvoker} to create
     * SSL client socket towards the specific host.
     * <p>
     * This SSL connection config does not optionally provided an {@link SSLContext}.
     * Instead an SSLContext using the platform's default trust managers is initialized.
     * 
     * @param config
     *            The connection config to be wrapped for the later SSL handshake.
     * @return IClientConnConfig instance
     */
    public IClientConnConfig createAllTrustedSSLConnection(final IClientConnConfig config) {
        return new ClientSSLConnConfig(initAllTrustedSSLContext(), config);
    }

    /**
     * This {@link IClientConnConfig} allows an {@link IClientInvoker} to create
     * SSL client socket towards the specific host.
     * <p>
     * This SSL connection config does not provide an {@link SSLContext}.
     * Instead the default SSLSocketFactory is used.
     * 
     * @param config
     *            The connection config to be wrapped for the later SSL handshake.
     * @return IClientConnConfig instance
     */
    public IClientConnConfig createSSLConnection(final IClientConnConfig config) {
        return new ClientSSLConnConfig(null, config);
    }

    /**
     * This {@link IClientConnConfig} allows an {@link IClientInvoker} to create
     * Http proxy (tunneled) client socket towards the specific host.
     * 
     * @param proxyHost
     *            The host of Http proxy server
     * @param proxyPort
     *            The port of Http proxy server
     * @param host
     *            The host of the corresponding client
     * @param port
     *            The port of the corresponding client
     * @param timeoutInterval
     *            The time out interval in millisecond
     * @return The {@link IClientConnConfig} for Http proxy connection
     */
    public IClientConnConfig createHttpProxyConnection(String proxyHost, int proxyPort, String host, int port, int timeoutInterval) {
        return new ClientProxyConnConfig(Proxy.Type.HTTP, proxyHost, proxyPort, "", "", host, port, timeoutInterval);
    }

    /**
     * This {@link IClientConnConfig} allows an {@link IClientInvoker} to create
     * Http proxy (tunneled) (with username & password) client socket towards the
     * specific host.
     * 
     * @param proxyHost
     *            The host of Http proxy server
     * @param proxyPort
     *            The port of Http proxy server
     * @param username
     *            The username for proxy authentication
     * @param password
     *            The password for proxy authentication
     * @param host
     *            The host of the corresponding client
     * @param port
     *            The port of the corresponding client
     * @param timeoutInterval
     *            The time out interval in millisecond
     * @return The {@link IClientConnConfig} for Http proxy connection
     */
    public IClientConnConfig createHttpProxyConnection(String proxyHost, int proxyPort, String username, String password, String host, int port, int timeoutInterval) {
        return new ClientProxyConnConfig(Proxy.Type.HTTP, proxyHost, proxyPort, username, password, host, port, timeoutInterval);
    }

    protected SSLContext initAllTrustedSSLContext() {
        SSLContext ssl = null;
        try {
            // Set the SSL Context with the platform's default trust managers
            ssl = SSLContext.getInstance("TLS");
            ssl.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssl;
    }
}
