/*
 * Keeps one socket client connection for trade messages and routes its traffic through
 * per-message-id handlers. start() connects once through reconnect(), which takes a fresh socket
 * and channels from IClientConnConfig and tells observers, and then submits this Runnable so that
 * run() loops on read() while m_bConnected holds. read() blocks on the subclass's readImpl and
 * splits each text response with the abstract parsers. It then hands the response to the handler
 * registered for that id. requestData uses the same registry to size, compose and write outgoing
 * buffers. stop() cancels the reader and releases the socket, and m_bFirstTimeConnect lets a later
 * start() connect again.
 */
package com.valletro.trade.socket;

import android.os.Build;
import android.os.StrictMode;

import com.valletro.data.socket.IClientConnConfig;
import com.valletro.io.StreamUtilities;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.util.ObservableContainer;
import com.valletro.util.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class AbstractSocketTradeService extends
		ObservableContainer<ISocketTradeService.Observer> implements
		ISocketTradeService, Runnable {

	/**
	 * Default response buffer size
	 * 
	 */
	protected static final int BUFFER_SIZE = 32 * 1024;

	/**
	 * Must be set before start(): reconnect() dereferences it inside its try, so a null config
	 * makes each attempt fail and count as a retry.
	 */
	IClientConnConfig m_oClientConnConfig;
	/**
	 * Indicate whether this class is properly configured
	 */
	private boolean m_bValid = false;

	/**
	 * Hash table that keep the mapping of command id and event handler
	 */
	private Map<Short, ITradeService.ServiceHandler> m_hRegisteredHandler = new HashMap<Short, ITradeService.ServiceHandler>();

	/**
	 * Milliseconds slept before each attempt in reconnect() that follows a failure or a
	 * reconnect(true) call; setReconnectInterval ignores values of zero or less.
	 */
	int m_iReconnectInterval = 1500;
	/**
	 * Attempts per reconnect() call; with the default of 1, one failure ends the loop and
	 * observers get the retry-limit notice at once.
	 */
	private int m_iMaxReconnectRetry = 1;
	/**
	 * Failure count at which observers get an early retry-limit notice; with the defaults (3 here,
	 * max 1) this count is never reached, so only the max-reached notice fires.
	 */
	private int m_iSignalReconnectRetry = 3;

	/**
	 * Time in millisecond to wait before consider the connection has timed out
	 */
	long m_lTimeoutInterval = 35000;

	/**
	 * Indicate whether the client is connected
	 */
	private volatile boolean m_bConnected = false;

	/**
	 * Flag to indicate the client is first time connect
	 */
	private volatile boolean m_bFirstTimeConnect = true;

	/**
	 * Flag to indicate that the client is being force stopped
	 */
	private volatile boolean m_bForceDisconnect = false;

	/**
	 * Temporary buffer receive data
	 */
	private ByteBuffer m_bbResponse = ByteBuffer.allocateDirect(BUFFER_SIZE);

	/**
	 * Control Object for the Main thread of the client connection
	 * using as a wrapper of the thread
	 */
	private Future<?> m_oControlObj;
	/**
	 * Guards m_oControlObj so that start() and stop() do not submit or cancel the reader at the
	 * same time; a non-null m_oControlObj means a reader has been submitted.
	 */
	private Object m_oControlObjLk = new Object();

	/**
	 * ThreadPool for this instance. If not specified, by default an exclusive
	 * ThreadPool will be assigned.
	 */
	private ThreadPoolExecutor m_tpWorkers;
	private ScheduledThreadPoolExecutor m_tpScheduledWorkers;
	/**
	 * Replaced on every reconnect and set to null by releaseSocketResource, so code on other
	 * threads should copy these into locals before use, as requestData does.
	 */
	private Socket m_sk;
	private SocketChannel m_skChan;
	ReadableByteChannel m_skRChan;
	WritableByteChannel m_skWChan;

	@Override
	public IClientConnConfig getClientConnConfig() {
		return m_oClientConnConfig;
	}

	@Override
	public void setClientConnConfig(IClientConnConfig oClientConnConfig) {
		this.m_oClientConnConfig = oClientConnConfig;
	}

	public int getSignalReconnectionRetry() {
		return m_iSignalReconnectRetry;
	}

	public void setSignalReconnectionRetry(int iSignalReconnectRetry) {
		this.m_iSignalReconnectRetry = iSignalReconnectRetry;
	}

	public int getMaximumReconnectionRetry() {
		return m_iMaxReconnectRetry;
	}

	public void setMaximumReconnectionRetry(int iMaxReconnectRetry) {
		this.m_iMaxReconnectRetry = iMaxReconnectRetry;
	}

	@Override
	public long getTimeoutInterval() {
		return m_lTimeoutInterval;
	}

	@Override
	public void setTimeoutInterval(long lTimeoutInterval) {
		this.m_lTimeoutInterval = lTimeoutInterval;
	}

	@Override
	public int getReconnectInterval() {
		return this.m_iReconnectInterval;
	}

	@Override
	public void setReconnectInterval(int iReconnectInterval) {
		// A value of zero or less keeps the previous interval.
		if (iReconnectInterval > 0) {
			this.m_iReconnectInterval = iReconnectInterval;
		}
	}

	@Override
	public ThreadPoolExecutor getDispatchingThreadPool() {
		// Lazily creates a 10-thread fixed pool; reconnect() also calls this, so a pool exists
		// after any successful connect. The cast holds because Executors.newFixedThreadPool
		// returns a ThreadPoolExecutor.
		if (m_tpWorkers == null) {
			m_tpWorkers = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
		}
		return this.m_tpWorkers;
	}

	@Override
	public void setDispatchingThreadPool(ThreadPoolExecutor tpWorkers) {
		// A null argument is ignored, which keeps the current pool or lets the lazy default be
		// created later.
		if (tpWorkers != null) {
			this.m_tpWorkers = tpWorkers;
		}
	}

	@Override
	public ScheduledThreadPoolExecutor getDispatchingScheduledThreadPool() {
		// Same lazy creation as the dispatching pool, with 10 core threads.
		if (m_tpScheduledWorkers == null) {
			m_tpScheduledWorkers = (ScheduledThreadPoolExecutor) Executors
					.newScheduledThreadPool(10);
		}
		return this.m_tpScheduledWorkers;
	}

	@Override
	public void setDispatchScheduledThreadPool(
			ScheduledThreadPoolExecutor tpWorkers) {
		if (tpWorkers != null) {
			this.m_tpScheduledWorkers = tpWorkers;
		}
	}

	@Override
	public boolean isConnected() {
		return m_bConnected;
	}

	protected boolean isConfigurationValid() {
		return m_bValid;
	}

	@Override
	public ITradeRequest createRequest() {
		// Pairs the request with a TradeRequestHandlerAdaptor so that requestData has a handler to
		// call back.
		return new TradeRequest(null, new TradeRequestHandlerAdaptor());
	}

	@Override
	public ITradeRequest createRequest(ITradeRequest.Handler oRequestHandler) {
		return new TradeRequest(null, oRequestHandler);
	}

	@Override
	public void register(short nMsgId, ITradeService.ServiceHandler oServiceHandler) {
		// Registering an id that is already present replaces the earlier handler; the plain
		// HashMap has no locking, but read() looks handlers up from the reader thread.
		m_hRegisteredHandler.put(Short.valueOf(nMsgId), oServiceHandler);
	}

	@Override
	public void unregister(short nMsgId) {
		m_hRegisteredHandler.remove(Short.valueOf(nMsgId));
	}

	@Override
	public ITradeService.ServiceHandler getServiceHandler(short nMsgId) {
		return m_hRegisteredHandler.get(Short.valueOf(nMsgId));
	}

	@Override
	public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
		// The iterator walks the map's live values view, so registering or unregistering during
		// iteration affects it.
		return m_hRegisteredHandler.values().iterator();
	}

	/**
	 * Sets the socket options
	 * 
	 * @param oSk
	 *            The socket
	 * @throws IOException
	 *             Thrown if some I/O error occurs when setting the socket
	 *             options
	 */
	protected void decorateSocket(Socket oSk) throws IOException {
		// Nagle is disabled so small requests go out at once, and linger 0 makes close() reset the
		// connection instead of waiting. SO_TIMEOUT makes blocking reads throw
		// SocketTimeoutException after m_lTimeoutInterval ms, which read() treats as a timeout and
		// reconnects.
		oSk.setTcpNoDelay(true);
		oSk.setSoLinger(true, 0);
		oSk.setSoTimeout((int) m_lTimeoutInterval);
	}

	@Override
	public byte requestData(short nMsgId, ITradeRequest oRequest) {
		ITradeRequest.Handler oRequestHandler = oRequest.getHandler();
		try {
			// Relaxes StrictMode for the calling thread so the socket write below can run even on
			// the main thread.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			ITradeService.ServiceHandler oServiceHandler = getServiceHandler(nMsgId);
			boolean bSocketTradeServiceHandler = (oServiceHandler instanceof ISocketTradeServiceHandler);
			// An id with no socket handler registered is not sent; the caller is told.
			if (!bSocketTradeServiceHandler) {
				oRequestHandler.onException(oRequest, new IOException("No handler registered for MSGID:" + nMsgId));
				return 1;
			}

			ISocketTradeServiceHandler oSocketTradeServiceHandler = (ISocketTradeServiceHandler) oServiceHandler;
			// The handler chooses the buffer size, and processDataRequest then fills the buffer.
			int nCallerRawRequestLength = oSocketTradeServiceHandler
					.getRequestSizeInBytes(nMsgId, oRequest);
			ByteBuffer bbDataRequest = null;

			if (nCallerRawRequestLength >= 0) {
				bbDataRequest = ByteBuffer.allocate(nCallerRawRequestLength);
			}

			// A return of 1 from the handler cancels sending, and no request callbacks fire here.
			if (oSocketTradeServiceHandler.processDataRequest(this, nMsgId,
					bbDataRequest, oRequest) == 1) {
				return 1;
			}

			oRequestHandler.onInit(oRequest);

			// A result the handler attached before sending; read now, since the reply may arrive,
			// and be handed over, before the write below returns.
			ITradeBaseModel oPresetResult = oRequest.getResult();

			// clear() resets position to 0 and limit to capacity, so the whole buffer is sent
			// wherever the handler left position; for example, capacity 40 filled to position 40
			// still gives 40 bytes remaining.
			bbDataRequest.clear();
			// The local copy shields the write from a concurrent release setting the field to
			// null; a null here takes the IOException path and calls onException.
			WritableByteChannel skWChan = m_skWChan;
			if (skWChan == null) {
				throw new IOException("Not connected");
			}
			// A channel write may send only part of the buffer, so it repeats until nothing
			// remains; the log line reports capacity, not the bytes written.
			while (bbDataRequest.remaining() != 0) {
				skWChan.write(bbDataRequest);

				log("REQUEST", "MSGID:" + nMsgId + " MsgLen:"
						+ bbDataRequest.capacity());
			}

			oRequestHandler.onRequested(oRequest);

			// onCompleted fires here only if a result was attached to the request before sending.
			if (oPresetResult != null) {
				oRequestHandler.onCompleted(oRequest, oPresetResult);
			}
		} catch (IOException e) {
			// An IOException on a request already cancelled is reported through onCancel and
			// counts as success (0).
			if (!oRequest.isCancelled()) {
				oRequestHandler.onException(oRequest, e);

				return 1;
			} else {
				oRequestHandler.onCancel();

				return 0;
			}
		}

		return 0;
	}

	@Override
	public void start() {
		// Only the first start() after construction or after stop() connects here; reconnect()
		// clears the flag after its first loop pass.
		if (m_bFirstTimeConnect) {
			m_bForceDisconnect = false;
			reconnect(false);
		}

		synchronized (m_oControlObjLk) {
			// A reader is already submitted, so a second start() adds none.
			if (m_oControlObj != null) {
				return;
			}

			log("START", "Starting client");
			m_oControlObj = this.getDispatchingThreadPool().submit(this);
		}
	}

	@Override
	public void stop() {
		// Setting m_bForceDisconnect ends any reconnect loop, and cancel(true) interrupts the
		// reader thread. Closing the socket makes a blocked read fail with SocketException, which
		// ends read().
		synchronized (m_oControlObjLk) {
			log("STOP", "Stopping client");
			if (m_oControlObj != null) {
				m_bForceDisconnect = true;
				m_oControlObj.cancel(true);
				m_oControlObj = null;
				releaseSocketResource();
			}
		}

		// Outside the lock so the next start() connects even when no reader was running.
		m_bFirstTimeConnect = true;
		m_bConnected = false;
	}

	/**
	 * With bReconnect true the first attempt also waits m_iReconnectInterval, and after a failure
	 * bReconnect is set true, so later attempts always wait. Example with max 3 and signal 3:
	 * failures 1 and 2 are only logged, and failure 3 fires the signal notice and then the max
	 * notice, two notices at count 3.
	 */
	public void reconnect(boolean bReconnect) {
		m_bConnected = false;
		releaseSocketResource();

		int iRetriedCount = 0;
		while (!m_bConnected && !m_bForceDisconnect
				&& iRetriedCount < m_iMaxReconnectRetry) {
			try {
				log("RECONNECT", m_oClientConnConfig.getTargetHost()
						.toString());

				if (bReconnect) {
					try {
						// If thread can reconnect, when entering here, thread
						// will be blocked
						try {
							// An interrupt here, as from stop() cancelling the reader thread that
							// called reconnect, abandons retrying with no observer notice.
							java.lang.Thread.sleep(m_iReconnectInterval);
						} catch (InterruptedException e) {
							log("FAILCONN",
									"CLIENT FORCE CLOSED DURING RETRY");
							break;
						}
					} finally {
					}
				}

				// Each attempt reinitialises the config before fetching a new socket and channels.
				m_oClientConnConfig.reInit();

				m_sk = m_oClientConnConfig.getSocket();
				m_skRChan = m_oClientConnConfig.getReadableByteChannel();
				m_skWChan = m_oClientConnConfig.getWritableByteChannel();

				// Missing channels count as a failed attempt through the generic catch below.
				if (m_skWChan == null || m_skRChan == null) {
					throw new Exception(
							"The write/read channels are not correctly initialized. Reconnecting...");
				}

				// getSocket() may return null, in which case no options are applied; read() then
				// leaves at once through its generic catch because m_sk is null.
				if (m_sk != null) {
					// whenever a new socket is created, decorate with the
					// associated properties
					decorateSocket(m_sk);
				}

				if (m_tpWorkers == null) {
					log("TP_INIT", "Using exclusive ThreadPool");
					m_tpWorkers = getDispatchingThreadPool();
				} else {
					log("TP_SHARED", "Using shared ThreadPool");
				}

				if (m_tpScheduledWorkers == null) {
					log("STP_INIT", "Using exclusive ScheduledThreadPool");
					m_tpScheduledWorkers = getDispatchingScheduledThreadPool();
				} else {
					log("STP_SHARED", "Using shared ScheduledThreadPool");
				}

				// Observers are told before m_bConnected becomes true, so isConnected() returns
				// false inside their connect() callback.
				m_bbResponse.clear();
				notifyObserverConnected();

				m_bConnected = true;
			} catch (java.nio.channels.ClosedByInterruptException e) {
				log("FAILCONN", "STOP CONNECTING RETRY");
				iRetriedCount = m_iMaxReconnectRetry;
			} catch (Exception e) {
				// The code passed to observers is 61 when the exception message contains "refuse"
				// in any case, and -1 otherwise.
				int nErrorCode = -1;
				if (e.getMessage() != null
						&& e.getMessage().toLowerCase().contains("refuse")) {
					nErrorCode = 61;
				}

				e.printStackTrace();
				iRetriedCount++;
				if (iRetriedCount == m_iSignalReconnectRetry) {
					log("FAILSIGNAL",
							"Reconnect exceed Signal Retry:"
									+ m_iSignalReconnectRetry);

					notifyObserverMaximumConnectionRetriesReached(
							m_iSignalReconnectRetry, nErrorCode);

				}

				// Observers are signalled again only when the max retry count
				// is reached
				if (iRetriedCount < m_iMaxReconnectRetry) {
					// The interval is converted to seconds only for the log; the actual wait
					// happens at the top of the next attempt.
					double interval = m_iReconnectInterval;
					log("RECONNECT",
							"Reconnect after " + (interval / 1000)
									+ " seconds. Retried: " + iRetriedCount
									+ " Max Retried Count:"
									+ m_iMaxReconnectRetry);
				} else {
					log("FAILCONN",
							"Reconnect exceed Signal Retry:"
									+ m_iMaxReconnectRetry);

					notifyObserverMaximumConnectionRetriesReached(
							m_iSignalReconnectRetry, nErrorCode);
				}

				// Partly opened resources are closed before the next attempt.
				releaseSocketResource();
				bReconnect = true;
			}

			// stop() resets this flag to TRUE so that the client can connect
			// to the server again
			m_bFirstTimeConnect = false;
		}
	}

	/**
	 * Closes the read channel, write channel, socket and m_skChan in that order, setting each to
	 * null so a repeat call skips them. Clearing m_bConnected ends run()'s loop.
	 */
	private void releaseSocketResource() {
		log("RELEASE", "Releasing socket resource");
		if (m_skRChan != null) {
			StreamUtilities.closeSafe(m_skRChan);
			m_skRChan = null;
		}

		if (m_skWChan != null) {
			StreamUtilities.closeSafe(m_skWChan);
			m_skWChan = null;
		}

		if (m_sk != null) {
			StreamUtilities.closeSafe(m_sk);
			m_sk = null;
		}

		if (m_skChan != null) {
			StreamUtilities.closeSafe(m_skChan);
			m_skChan = null;
		}

		m_bConnected = false;
	}

	@Override
	public void run() {
		// After read() returns, a reconnect inside it that succeeded keeps m_bConnected true, so
		// reading resumes on the new socket.
		while (m_bConnected) {
			try {
				read(m_skRChan);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads data from server until the connection is closed or lost
	 * 
	 * @return The response buffer
	 */
	final ByteBuffer read(ReadableByteChannel skRC) {
		ByteBuffer bbResponse = m_bbResponse;
		bbResponse.clear();

		// The loop exits only where a branch below sets bContinue to false, or through the early
		// return for id 512.
		final boolean first = true;
		boolean bContinue = first;

		while (bContinue) {
			try {
				// readImpl from the subclass returns one response as text; one that
				// StringUtilities.isEmpty reports as empty is skipped and the read repeats.
				String strResponse = readImpl(m_sk.getInputStream());

				if (StringUtilities.isEmpty(strResponse)) {
					continue;
				}

				short nMsgId = getTradeMSGID(strResponse);
				String strContent = getTradeContent(strResponse);
				String strHeader = getTradeHeader(strResponse);

				// getBytes() uses the platform default charset to turn the parsed strings back
				// into bytes.
				ByteBuffer bbContent = ByteBuffer.wrap(strContent.getBytes());

				ByteBuffer bbHeader = ByteBuffer.wrap(strHeader.getBytes());

				byte result = 0;
				// A handler that is not an ISocketTradeServiceHandler throws ClassCastException
				// here, which the generic catch handles by skipping that response.
				ISocketTradeServiceHandler oServiceHandler = (ISocketTradeServiceHandler) getServiceHandler(nMsgId);
				if (oServiceHandler != null) {

					// For id 512 a result of 2 stops the service, notifies observers of the
					// disconnect and returns. For other ids a result of 2 stops the service and
					// ends the loop without that notice. Both pass a null request, so responses
					// are not matched to requests here.
					if (nMsgId == 512) {// when MsgCode is Realtime Data
										// Response
						result = oServiceHandler.processDataResponse(this,
								nMsgId, bbHeader, bbContent, null);

						if (result == 2) {
							// 2 - Disconnect as frame is corruption
							stop();
							notifyObserverDisconnected();
							m_bConnected = false;
							return bbResponse;
						}

					} else {
						result = oServiceHandler.processDataResponse(this,
								nMsgId, bbHeader, bbContent, null);

						if (result == 2) {
							// 2 - Disconnect as frame is corruption
							stop();
							bContinue = false;
						}
					}
				} else {
					// Responses with an unregistered id are logged and dropped, and reading
					// continues.
					log("ERROR", "Missing handler for MSGID:" + nMsgId);
					bContinue = true;
				}

			} catch (SocketTimeoutException e) {
				// reconnect(true) waits one interval before reconnecting; read() then returns and
				// run() resumes if the connection came back.
				log("DISCONNECT", "Timeout - interval [" + m_lTimeoutInterval
						+ "]");
				notifyObserverTimeout();
				reconnect(true);
				bContinue = false;
			} catch (SocketException e) {
				// This exception is thrown when the read is canceled by some
				// other thread such as when closing the channel
				log("DISCONNECT", "DUE to external client request");
				// Reconnection is not attempted here; run() ends because m_bConnected is false.
				notifyObserverDisconnected();
				m_bConnected = false;

				bContinue = false;
			} catch (ClosedByInterruptException e) {
				log("DISCONNECT", "DUE to external client request");
				notifyObserverDisconnected();
				m_bConnected = false;
				bContinue = false;
			} catch (IOException e) {
				// Other I/O failures tell observers of the disconnect and then try to reconnect.
				e.printStackTrace();
				log("DISCONNECT", e.getMessage());

				notifyObserverDisconnected();

				// TODO Must have some condition to disable reconnection
				reconnect(true);
				bContinue = false;
			} catch (Exception e) {
				// Other exceptions, such as those from readImpl or the abstract parsing methods,
				// skip that response and keep reading while a socket is present.
				e.printStackTrace();
				// Reading continues only while a socket exists; otherwise observers are told and
				// run() ends.
				bContinue = m_sk != null;
				if (!bContinue) {
					log("DISCONNECT", "No socket to read from");
					notifyObserverDisconnected();
					m_bConnected = false;
				}
			}
		}
		return bbResponse;
	}

	protected abstract short getTradeMSGID(String strResponse);

	protected abstract String getTradeHeader(String strResponse);

	protected abstract String getTradeContent(String strResponse);

	public abstract String readImpl(InputStream is) throws Exception;

	void log(String strMsg) {
		log(null, strMsg);
	}

	/**
	 * The body is empty, so log calls produce no output.
	 */
	void log(String strHeader, String strMsg) {
	}

	@Override
	protected ISocketTradeService.Observer[] createSnapshotsArray(int length) {
		return new ISocketTradeService.Observer[length];
	}

	/**
	 * Each notify method iterates the ObservableContainer snapshot. A Throwable from one listener
	 * is printed, and if m_bNotificationFailFast is set the remaining listeners are skipped;
	 * otherwise they are still called.
	 */
	void notifyObserverConnected() {
		ISocketTradeService.Observer[] oListeners = super.getSnapshots();
		if (oListeners == null) {
			return;
		}

		boolean bNotificationFailFast = this.m_bNotificationFailFast;
		for (ISocketTradeService.Observer oListener : oListeners) {
			try {
				oListener.connect(this);
			} catch (Throwable e) {
				e.printStackTrace();

				if (bNotificationFailFast) {
					return;
				}
			}
		}
	}

	/**
	 * Called on read failures, on a corrupt frame for id 512, and before reconnecting after an
	 * IOException.
	 */
	void notifyObserverDisconnected() {
		ISocketTradeService.Observer[] oListeners = super.getSnapshots();
		if (oListeners == null) {
			return;
		}

		boolean bNotificationFailFast = this.m_bNotificationFailFast;
		for (ISocketTradeService.Observer oListener : oListeners) {
			try {
				oListener.disconnect(this);
			} catch (Throwable e) {
				e.printStackTrace();

				if (bNotificationFailFast) {
					return;
				}
			}
		}
	}

	/**
	 * Called only when a blocking read exceeds the socket timeout, before reconnect(true).
	 */
	void notifyObserverTimeout() {
		ISocketTradeService.Observer[] oListeners = super.getSnapshots();
		if (oListeners == null) {
			return;
		}

		boolean bNotificationFailFast = this.m_bNotificationFailFast;
		for (ISocketTradeService.Observer oListener : oListeners) {
			try {
				oListener.timeout(this);
			} catch (Throwable e) {
				e.printStackTrace();

				if (bNotificationFailFast) {
					return;
				}
			}
		}
	}

	/**
	 * nRetryCount is always m_iSignalReconnectRetry at the existing call sites, even when the
	 * max-retry limit triggered the notice.
	 */
	void notifyObserverMaximumConnectionRetriesReached(int nRetryCount,
			int errorCode) {
		ISocketTradeService.Observer[] oListeners = super.getSnapshots();
		if (oListeners == null) {
			return;
		}

		boolean bNotificationFailFast = this.m_bNotificationFailFast;
		for (ISocketTradeService.Observer oListener : oListeners) {
			try {
				oListener.maximumConnectionRetriesReached(this, nRetryCount,
						errorCode);
			} catch (Throwable e) {
				e.printStackTrace();

				if (bNotificationFailFast) {
					return;
				}
			}
		}
	}
}
