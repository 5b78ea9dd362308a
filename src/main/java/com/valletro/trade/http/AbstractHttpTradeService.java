/*
 * Sends trade requests over HTTP and hands the text replies back to per-service handlers. Callers
 * set the host, context path, timeout, encoding and an optional SSL context, and register a
 * handler for each short service id before calling requestData. requestData has that handler size
 * and fill a request buffer, opens a connection to the request's URL, and writes the buffer while
 * a scheduled task guards against a stalled write. It then reads the reply and passes it back to
 * the handler. The request's own handler is told of each stage, and cookie handling runs only when
 * isCookiesEnable returns true.
 */
package com.valletro.trade.http;

import android.text.TextUtils;

import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequestHandlerAdaptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public abstract class AbstractHttpTradeService implements IHttpTradeService {

    private static final String[] SAFE_PROTOCOL = {"TLSv1"};
    private static final String[] ENABLED_CIPHERS = {
            "TLS_RSA_WITH_AES_128_CBC_SHA",
            "SSL_RSA_WITH_RC4_128_MD5",
            "SSL_RSA_WITH_RC4_128_SHA",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDH_ECDSA_WITH_RC4_128_SHA",
            "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDH_RSA_WITH_RC4_128_SHA",
            "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA"
    };
    private static final boolean ENABLED_SAFE_PROTOCOL = false;
    private static final boolean ENABLED_CIPHER = false;
    private static final boolean ENABLED_HOSTNAME_VERIFIER = false;

    private String m_sContentType;
    /**
     * An empty host or context path makes rebuildBasePath mark the configuration invalid.
     */
    private String m_sHost = "";
    private String m_sBaseContextPath = "";
    /**
     * Null until host and context path are both non-empty, and it keeps its last value when a
     * later change makes the configuration invalid, so check isConfigurationValid before using it.
     */
    private String m_sBasePath;
    private boolean m_bValid = false;
    private ThreadPoolExecutor m_tpWorkers;
    private ScheduledThreadPoolExecutor m_tpScheduledWorkers;
    private String m_sCookies = "";
    private String m_sEncoding = "UTF-8";
    /**
     * Keyed by the boxed service id; registering the same id again replaces the earlier handler.
     */
    private Map<Short, ITradeService.ServiceHandler> m_hRegisteredHandler = new HashMap<>();

    public int getSignalReconnectionRetry() {
        return m_iSignalReconnectRetry;
    }

    public void setSignalReconnectionRetry(int p_iSignalReconnectionRetry) {
        m_iSignalReconnectRetry = p_iSignalReconnectionRetry;
    }

    public int getMaximumReconnectionRetry() {
        return m_iMaxReconnectRetry;
    }

    public void setMaximumReconnectionRetry(int p_iMaximumReconnectionRetry) {
        m_iMaxReconnectRetry = p_iMaximumReconnectionRetry;
    }

    // null means the platform's default SSL socket factory is used
    private SSLContext m_ctxSSL;

    /**
     * Starts at 1500 (3000 shifted right by one), and setReconnectInterval keeps it positive.
     */
    int m_iReconnectInterval = 3000 >> 1;
    private int m_iMaxReconnectRetry = 10;
    private int m_iSignalReconnectRetry = 3;
    /**
     * Used both as the connect and read timeout, cast to int, and as the delay in milliseconds of
     * the write watchdog in requestData.
     */
    long m_lTimeoutInterval = 35000;

    public AbstractHttpTradeService() {
    }

    @Override
    public long getTimeoutInterval() {
        return m_lTimeoutInterval;
    }

    @Override
    public void setTimeoutInterval(long p_lTimeout) {
        m_lTimeoutInterval = p_lTimeout;
    }

    @Override
    public void setEncoding(String p_sEncoding) {
        m_sEncoding = p_sEncoding;
    }

    @Override
    public int getReconnectInterval() {
        return m_iReconnectInterval;
    }

    @Override
    public void setReconnectInterval(int p_iReconnectInterval) {
        // Zero or negative values are ignored and the current interval is kept.
        if (p_iReconnectInterval > 0) {
            m_iReconnectInterval = p_iReconnectInterval;
        }
    }

    @Override
    public ThreadPoolExecutor getDispatchingThreadPool() {
        // On the first call a fixed pool of 10 threads is created, unless a pool was already
        // supplied through the setter.
        if (m_tpWorkers == null) {
            m_tpWorkers = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
        }

        return m_tpWorkers;
    }

    @Override
    public void setDispatchingThreadPool(ThreadPoolExecutor p_tpWorkers) {
        // A null pool is ignored, so an existing pool is never cleared through this setter.
        if (p_tpWorkers != null) {
            m_tpWorkers = p_tpWorkers;
        }

    }

    @Override
    public ScheduledThreadPoolExecutor getDispatchingScheduledThreadPool() {
        if (m_tpScheduledWorkers == null) {
            // Daemon threads: the request watchdog must not keep the JVM alive after the caller ends.
            m_tpScheduledWorkers = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(10, r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
        }
        return m_tpScheduledWorkers;
    }

    @Override
    public void setDispatchScheduledThreadPool(ScheduledThreadPoolExecutor p_tpScheduledWorkers) {
        if (p_tpScheduledWorkers != null) {
            m_tpScheduledWorkers = p_tpScheduledWorkers;
        }
    }

    @Override
    public void setHost(String p_sHost) throws MalformedURLException {
        if (p_sHost != null) {
            // validates the host as a URL
            new URL(p_sHost);
            m_sHost = p_sHost;
            rebuildBasePath();
        }
    }

    @Override
    public String getHost() {
        return m_sHost;
    }

    @Override
    public void setBaseContextPath(String p_sBaseContextPath) {
        m_sBaseContextPath = p_sBaseContextPath;
        // The context path is stored first so the rebuild sees the new value.
        rebuildBasePath();
    }

    @Override
    public String getBaseContextPath() {
        return m_sBaseContextPath;
    }

    @Override
    public String getBasePath() {
        return m_sBasePath;
    }

    @Override
    public void setContentType(String p_sContentType) {
        m_sContentType = p_sContentType;
    }

    @Override
    public String getContentType() {
        return m_sContentType;
    }

    @Override
    public SSLContext sslContext() {
        return m_ctxSSL;
    }

    @Override
    public void sslContext(SSLContext p_ctxSSL) {
        m_ctxSSL = p_ctxSSL;
    }


    /**
     * Joins host and context path with exactly one slash between them and a trailing slash, e.g.
     * host "x" and path "svc" give "x/svc/", and host "x/" with path "svc/" give the same.
     */
    private void rebuildBasePath() {
        if (!"".equals(m_sHost) && !"".equals(m_sBaseContextPath)) {
            String sTemp = m_sHost;

            if (!m_sHost.endsWith("/")) {
                sTemp += "/";
            }

            sTemp += m_sBaseContextPath;

            if (!m_sBaseContextPath.endsWith("/")) {
                sTemp += "/";
            }

            m_sBasePath = sTemp;
            m_bValid = true;
        } else {
            m_bValid = false;
        }

    }

    /**
     * True only if the most recent rebuild saw both a non-empty host and a non-empty context path.
     */
    protected boolean isConfigurationValid() {
        return m_bValid;
    }

    @Override
    public ITradeRequest createRequest() {
        // Uses a TradeRequestHandlerAdaptor so requestData always has a handler to call back.
        return new HttpTradeRequest(null, new TradeRequestHandlerAdaptor());
    }

    @Override
    public ITradeRequest createRequest(ITradeRequest.Handler p_refHandler) {
        return new HttpTradeRequest(null, p_refHandler);
    }

    @Override
    public void register(short p_sServiceID, ITradeService.ServiceHandler p_refServiceHandler) {
        m_hRegisteredHandler.put(Short.valueOf(p_sServiceID), p_refServiceHandler);
    }

    @Override
    public void unregister(short p_sServiceID) {
        m_hRegisteredHandler.remove(Short.valueOf(p_sServiceID));
    }

    @Override
    public ITradeService.ServiceHandler getServiceHandler(short p_sServiceID) {
        // Returns null for an id that was never registered or was unregistered.
        return m_hRegisteredHandler.get(Short.valueOf(p_sServiceID));
    }

    /**
     * Returns 0 when a response was handed to the request handler, or 1 when the request could not
     * be built, an IOException hit a request that was not cancelled or closing the output failed. The service id must have a
     * registered handler implementing IHttpTradeServiceHandler, and the request must be an
     * IHttpTradeRequest; otherwise the resulting unchecked exception is not caught here.
     */
    @Override
    public byte requestData(short p_sServiceID, final ITradeRequest p_refRequest) {
        byte bReturn = 0;
        ITradeRequest.Handler refTradeRequestHandler = p_refRequest.getHandler();
        WritableByteChannel outChannel = null;

        try {
            ITradeService.ServiceHandler refServiceHandler = getServiceHandler(p_sServiceID);
            IHttpTradeServiceHandler refHttpServiceHandler = (IHttpTradeServiceHandler) refServiceHandler;
            IHttpTradeRequest refHttpRequest = (IHttpTradeRequest) p_refRequest;
            int iReqSize = refHttpServiceHandler.getRequestSizeInBytes(p_sServiceID, p_refRequest);
            // A negative size gives a null buffer, and a size of 0 gives an empty buffer from
            // which nothing is written.
            ByteBuffer buffer = iReqSize >= 0 ? ByteBuffer.allocate(iReqSize) : null;

            BufferedReader reader;

            // The handler fills the buffer; a negative result reports onFail and returns 1 before
            // any connection is opened, and getURL is only read after this call.
            if (refHttpServiceHandler.processDataRequest(this, p_sServiceID, buffer, refHttpRequest) < 0) {
                refTradeRequestHandler.onFail(refHttpRequest, p_refRequest.getResult());
                return 1;
            }
            // onInit is sent only once the request was built successfully.
            refTradeRequestHandler.onInit(p_refRequest);

            final HttpURLConnection connection = (HttpURLConnection) new URL(refHttpRequest.getURL().toString()).openConnection();

            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection sslConnection = (HttpsURLConnection) connection;

                // Without an SSL context the HTTPS connection keeps the socket factory it was
                // created with.
                if (m_ctxSSL != null) {
                    sslConnection.setSSLSocketFactory(m_ctxSSL.getSocketFactory());
                }
            }

            if (isCookiesEnable()) {
                connection.setRequestProperty("Cookie", m_sCookies);
            }

            connection.setDoInput(true);

            connection.setDoOutput(true);
            connection.setReadTimeout((int) m_lTimeoutInterval);
            connection.setConnectTimeout((int) m_lTimeoutInterval);

            String sMethod = refHttpServiceHandler.getMethod();

            // Only POST gets a form content type here; other methods send no Content-Type from
            // this code.
            if ("POST".equals(sMethod)) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }

            connection.setRequestMethod(sMethod);

            if (iReqSize > 0) {
                // Flipping sets the limit to what processDataRequest put into the buffer and
                // rewinds to position 0, so exactly those bytes are sent.
                buffer.flip();
                outChannel = Channels.newChannel(connection.getOutputStream());
                final WritableByteChannel outChannel2 = outChannel;
                // closes the channel if writing the request takes longer than the timeout
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            outChannel2.close();
                        } catch (IOException e) {
                        }
                    }
                };
                // If the write is still running after the timeout, the task closes the channel;
                // the next write then throws an IOException, which the catch block reports.
                ScheduledFuture<?> future = getDispatchingScheduledThreadPool().schedule(r, m_lTimeoutInterval, TimeUnit.MILLISECONDS);

                while (buffer.hasRemaining()) {
                    outChannel.write(buffer);
                }

                // Once every byte is written, the watchdog is cancelled so it does not close the
                // channel later.
                future.cancel(true);
            }

            if (isCookiesEnable()) {
                // The Set-Cookie header is stored for service id 500 or when no cookie is held
                // yet, and service id 512 clears it; reading a header makes the connection fetch
                // the response.
                if ((p_sServiceID == 500 || m_sCookies == null || m_sCookies.length() == 0) && connection.getHeaderField("Set-Cookie") != null) {
                    m_sCookies = connection.getHeaderField("Set-Cookie");
                }

                if (p_sServiceID == 512) {
                    m_sCookies = "";
                }
            }


            // onRequested follows the body upload and precedes the status check.
            refTradeRequestHandler.onRequested(p_refRequest);

            // Only status 200 counts as success; any other code, such as 201, takes the failure
            // branch.
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), m_sEncoding));
                String sJsonString = "";
                String sLine = "";

                // Reading stops at the end of the stream or at the first empty line, and line
                // breaks are dropped, so "a\nb" yields "ab" while "a\n\nb" yields only "a".
                while ((sLine = reader.readLine()) != null && !TextUtils.isEmpty(sLine)) {
                    sJsonString += sLine;
                }
                reader.close();

                // An empty reply becomes a zero-length buffer; otherwise the joined text is turned
                // into bytes with the platform default charset, not m_sEncoding.
                refHttpServiceHandler.processDataResponse(this, p_sServiceID, TextUtils.isEmpty(sJsonString) ? ByteBuffer.allocate(0) : ByteBuffer.wrap(sJsonString.getBytes()), refHttpRequest);

                // Cancellation is checked after the handler has processed the reply, so a
                // cancelled request still had its response parsed.
                if (!p_refRequest.isCancelled()) {
                    refTradeRequestHandler.onCompleted(refHttpRequest, p_refRequest.getResult());
                } else {
                    refTradeRequestHandler.onCancel();
                }
            } else {
                // When present, the first line of the error body is read and discarded;
                // getErrorStream returns null when there is no error body.
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    reader = new BufferedReader(new InputStreamReader(errorStream));
                    reader.readLine();
                    reader.close();
                }

                if (!p_refRequest.isCancelled()) {
                    refTradeRequestHandler.onFail(refHttpRequest, p_refRequest.getResult());
                } else {
                    refTradeRequestHandler.onCancel();
                }
            }
        } catch (IOException ex) {
            // A cancelled request gets onCancel and still returns 0; only an uncancelled one gets
            // onException and returns 1.
            if (!p_refRequest.isCancelled()) {
                refTradeRequestHandler.onException(p_refRequest, ex);
                bReturn = 1;
            } else {
                refTradeRequestHandler.onCancel();
            }
        } finally {
            // The channel is also closed here after a watchdog close, and closing an already
            // closed channel has no effect; a close failure prints the trace and turns the result
            // into 1.
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException exx) {
                    exx.printStackTrace();
                    bReturn = 1;
                }
            }
        }

        return bReturn;
    }

    /**
     * Returns false, so both cookie blocks in requestData are skipped unless a subclass overrides
     * this method.
     */
    public boolean isCookiesEnable() {
        return false;
    }


}
