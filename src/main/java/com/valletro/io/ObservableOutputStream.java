/*
 * Write-side counterpart of the observable input wrapper: start is sent once before the first bulk
 * write, an update naming the written range follows each completed write, and an IOException is
 * reported before being rethrown.
 */
package com.valletro.io;

import com.valletro.util.StreamObservableContainer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Dumped hungry stream which notifies the presence of the io stream after writing it
 * 
 */
public class ObservableOutputStream extends FilterOutputStream {

	private final StreamObservableContainer m_oImpl;
	private boolean m_oFirstRead = true;

	public ObservableOutputStream(OutputStream iOs, StreamObservableContainer iImpl) {
		super(iOs);
		if (iImpl == null) {
			throw new NullPointerException("Missing 'observable' container for notification process.");
		}

		m_oImpl = iImpl;
	}

	public ObservableOutputStream(OutputStream iOs, boolean iIsAsyncNotification, IStreamObserver iObserver) {
		super(iOs);
		m_oImpl = new StreamObservableContainer(iIsAsyncNotification, -1);
		m_oImpl.addObserver(iObserver);
	}

	public ObservableOutputStream(OutputStream iOs, boolean iIsAsyncNotification) {
		this(iOs, iIsAsyncNotification, null);
	}

	public ObservableOutputStream() {
		this(NullDevice.NULL_OUTPUT_STREAM, false);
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

	/**
	 * FilterOutputStream.write(byte[]) routes here, but single-byte write(int) bypasses
	 * notification. super.write emits the chunk byte by byte, so the update is sent only after all
	 * len bytes succeed; offset 4 and len 3 report range 4 to 7, end exclusive.
	 */
	public void write(byte[] iData, int offset, int len) throws IOException {
		if (m_oFirstRead) {
			m_oImpl.notifyObserversStartStreaming();
			m_oFirstRead = false;
		}

		try {
			super.write(iData, offset, len);
			m_oImpl.notifyObserversUpdate(iData, offset, offset + len);
		} catch (IOException e) {
			m_oImpl.notifyObserversThrowException(e);
			throw e;
		}
	}
}
