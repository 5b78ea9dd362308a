package com.valletro.trade.http;

import com.valletro.trade.ITradeService;

import java.net.MalformedURLException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.SSLContext;

/**
 * IHttpTradeService
 * 
 * 
 */
public interface IHttpTradeService extends ITradeService {
	/**
	 * Get the host address.
	 * 
	 * @return the host address of this trade service
	 */
	String getHost();

	/**
	 * Get base context path.
	 * 
	 * @return the base context path of this trade service
	 */
	String getBaseContextPath();

	/**
	 * Get the complete path.
	 * 
	 * @return the complete path of this trade service
	 */
	String getBasePath();

	/**
	 * Get the timeout interval.
	 * 
	 * @return the timeout interval
	 */
	long getTimeoutInterval();

	/**
	 * Get the reconnect interval.
	 * 
	 * @return the reconnect interval
	 */
	int getReconnectInterval();

	/**
	 * Sets host address and base context path. Base context path will be
	 * truncated off the host address if there is.
	 * 
	 * @param host
	 *            the host address to be set
	 * @throws MalformedURLException
	 *             if the given host address is invalid
	 */
	void setHost(String host) throws MalformedURLException;

	/**
	 * Sets the base context path.
	 * 
	 * @param contextPath
	 *            the base content path to be set.
	 */
	void setBaseContextPath(String contextPath);

	/**
	 * Sets the timeout interval.
	 * 
	 * @param lTimeout
	 *            the timeout interval to be set.
	 */
	void setTimeoutInterval(long lTimeout);

	/**
	 * Sets the reconnect interval.
	 * 
	 * @param iReconnect
	 *            the reconnect interval to be set.
	 */
	void setReconnectInterval(int iReconnect);

	/**
	 * Sets the connection encoding.
	 * 
	 * @param encoding
	 *            the the connection encoding to be set.
	 */
	void setEncoding(String encoding);

	/**
	 * Gets the connection ContentType.
	 * 
	 * @return content type
	 */
	String getContentType();

	/**
	 * Sets the connection ContentType.
	 * 
	 * @param contentType
	 *            the the connection ContentType to be set.
	 */
	void setContentType(String contentType);

	/**
	 * Get the SSLContext value.
	 * 
	 * @return the SSLContext of this trade service
	 */
	SSLContext sslContext();

	/**
	 * Set SSL context.
	 * 
	 * @param sslContext
	 *            the SSLContext to be set.
	 */
	void sslContext(SSLContext sslContext);

	/**
	 * Sets the dispatching thread pool.
	 * 
	 * @param mThreadPool
	 *            the thread pool
	 */
	void setDispatchingThreadPool(ThreadPoolExecutor mThreadPool);

	/**
	 * Gets the dispatching thread pool.
	 * 
	 * @return mDispatchingThreadPool
	 */
	ThreadPoolExecutor getDispatchingThreadPool();

	/**
	 * Sets the dispatching scheduled thread pool.
	 * 
	 * @param mScheduledPool
	 *            the scheduled thread pool
	 */
	void setDispatchScheduledThreadPool(ScheduledThreadPoolExecutor mScheduledPool);

	/**
	 * Gets the scheduled thread pool.
	 * 
	 * @return ScheduledThreadPoolExecutor
	 */
	ScheduledThreadPoolExecutor getDispatchingScheduledThreadPool();

}
