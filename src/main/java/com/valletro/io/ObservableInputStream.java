/*
 * Wraps an input stream and reports its traffic to a StreamObservableContainer, which is either
 * passed in or built here. A start event goes out once before the first bulk read. After that,
 * each read sends an update naming the filled range with an exclusive end, so offset 10 and count
 * 5 report 10 to 15. A -1 from the source sends an EOF event, and an IOException is reported and
 * then rethrown. Only read(byte[], int, int) is overridden: FilterInputStream.read(byte[]) routes
 * through it, while single-byte read() passes through without notification.
 */
package com.valletro.io;

import com.valletro.util.StreamObservableContainer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dumped hungry stream which notifies the presence of the io stream after reading it
 * 
 */
public class ObservableInputStream extends FilterInputStream {

	private final StreamObservableContainer m_oImpl;
	/**
	 * Cleared on the first bulk read call whatever its outcome, so start is sent once; setSource
	 * does not reset it.
	 */
	private boolean m_oFirstRead = true;

	public ObservableInputStream(InputStream iIs, StreamObservableContainer iImpl) {
		super(iIs);
		if (iImpl == null) {
			throw new NullPointerException("Missing 'observable' container for notification process.");
		}

		m_oImpl = iImpl;
	}

	public ObservableInputStream(InputStream iIs, boolean iIsAsyncNotification, IStreamObserver iObserver) {
		super(iIs);
		m_oImpl = new StreamObservableContainer(iIsAsyncNotification, -1);
		m_oImpl.addObserver(iObserver);
	}

	public ObservableInputStream(InputStream iIs, boolean iIsAsyncNotification) {
		this(iIs, iIsAsyncNotification, null);
	}

	public ObservableInputStream() {
		this(NullDevice.NULL_INPUT_STREAM, false);
	}

	public void setSource(InputStream iSource) {
		setSource(iSource, true);
	}

	/**
	 * Closes the current source first unless told not to; a failed close is printed and the swap
	 * still happens.
	 */
	public void setSource(InputStream iSource, boolean iIsDoclose) {
		if (iIsDoclose) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		in = iSource;
	}

	public void addObserver(IStreamObserver iObserver) {
		m_oImpl.addObserver(iObserver);
	}

	public int countObservers() {
		return m_oImpl.countObservers();
	}

	public boolean deleteObserver(IStreamObserver iObserver) {
		return m_oImpl.deleteObserver(iObserver);
	}

	public int read(byte[] iData, int offset, int len) throws IOException {

		if (m_oFirstRead) {
			m_oImpl.notifyObserversStartStreaming();
			m_oFirstRead = false;
		}
		try {
			final int count = super.read(iData, offset, len);
			if (count == -1) {
				m_oImpl.notifyObseversHitEOF();
			} else {
				m_oImpl.notifyObserversUpdate(iData, offset, offset + count);
			}

			return count;
		} catch (IOException e) {
			m_oImpl.notifyObserversThrowException(e);
			throw e;
		}
	}
}
