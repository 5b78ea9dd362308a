/*
 * An observable input stream, with asynchronous notification off, whose single-byte read copies
 * each byte it returns onto a relay output stream.
 */
package com.valletro.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RelayInputStream extends ObservableInputStream {

	private InputStream m_oWrappedStream;
	private OutputStream m_oRelayStream;

	RelayInputStream(InputStream iInput, OutputStream iRelayOs) {
		super(iInput, false);

		if (iRelayOs == null) {
			throw new NullPointerException("Missing 'oRelayOs' in the arguments.");
		}

		m_oWrappedStream = iInput;
		m_oRelayStream = iRelayOs;
	}

	public int read() throws IOException {
		final int v = m_oWrappedStream.read();
		// Do not relay the end-of-stream marker as a data byte
		if (v != -1) {
			m_oRelayStream.write(v);
		}
		return v;
	}

	public int available() throws IOException {
		return m_oWrappedStream.available();
	}

	/**
	 * Closes the wrapped source through FilterInputStream; the relay stream is left open.
	 */
	public void close() throws IOException {
		super.close();
	}

}
