package com.valletro.trade.socket;

import com.valletro.data.socket.IClientConnConfig;
import com.valletro.trade.ITradeService;
import com.valletro.util.IObservable;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public interface ISocketTradeService extends ITradeService, IObservable<ISocketTradeService.Observer> {

	/**
	 * Connection lifecycle callbacks; they run on the thread that detects the event, such as the
	 * reader task or the caller of start.
	 */
	public interface Observer {
		/**
		 * nRetryCount is the signal retry count; errorCode is 61 when the failure mentioned a
		 * refused connection, otherwise -1.
		 */
		public void maximumConnectionRetriesReached(
				ISocketTradeService oTradeService, int nRetryCount, int errorCode);

		public void connect(ISocketTradeService oTradeService);

		public void disconnect(ISocketTradeService oTradeService);

		public void timeout(ISocketTradeService oTradeService);
	}

	/**
	 * Returns the client configuration object
	 * 
	 * @return The client configuration object
	 */
	public IClientConnConfig getClientConnConfig();

	/**
	 * Sets the client configuration object
	 * 
	 * @param oClientConnConfig
	 *            An object encapsulates the socket creation
	 */
	public void setClientConnConfig(IClientConnConfig oClientConnConfig);

	/**
	 * Returns the timeout value in millisecond of a connection to idle
	 * 
	 * @return The timeout value in millisecond of a connection to idle
	 */
	public long getTimeoutInterval();

	/**
	 * Sets the timeout value in millisecond of a connection to idle
	 * 
	 * @param lTimeoutInterval
	 *            The timeout value in millisecond of a connection to idle
	 */
	public void setTimeoutInterval(long lTimeoutInterval);

	/**
	 * Returns the reconnection interval in millisecond, interval between 2
	 * consecutive reconnection attempt
	 * 
	 * @return The reconnection interval in millisecond
	 */
	public int getReconnectInterval();

	/**
	 * Sets the reconnection interval, interval between 2 consecutive
	 * reconnection attempt
	 * 
	 * @param iReconnectInterval
	 *            The reconnection interval
	 */
	public void setReconnectInterval(int iReconnectInterval);

	/**
	 * Returns the ThreadPool for dispatching
	 * 
	 * @return The ThreadPool for dispatching
	 */
	public ThreadPoolExecutor getDispatchingThreadPool();

	/**
	 * Sets the ThreadPool for dispatching
	 * 
	 * @param oThreadPool
	 *            The ThreadPool for dispatching
	 */
	public void setDispatchingThreadPool(ThreadPoolExecutor oThreadPool);

	public ScheduledThreadPoolExecutor getDispatchingScheduledThreadPool();

	public void setDispatchScheduledThreadPool(
			ScheduledThreadPoolExecutor oThreadPool);

	/**
	 * Returns whether the connection is established
	 * 
	 * @return true if connection is established
	 */
	public boolean isConnected();

	/**
	 * Connects if needed and starts reading in the background; calling again while running does
	 * not start a second reader.
	 */
	public void start();

	/**
	 * Stops reading and closes the connection; a later start connects afresh.
	 */
	public void stop();
}
