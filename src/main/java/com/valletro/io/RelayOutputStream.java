/*
 * Duplicates every byte written into both the wrapped stream and a relay stream; the relay
 * receives each byte only after the wrapped stream accepts it.
 */
package com.valletro.io;

import java.io.IOException;
import java.io.OutputStream;

public class RelayOutputStream extends OutputStream {

	private OutputStream m_oWrappedStream;

	private OutputStream m_oRelayStream;

	public RelayOutputStream(OutputStream iOs, OutputStream iRelayOs) {
		if (iRelayOs == null) {
			throw new NullPointerException("Missing 'oRelayOs' in the arguments.");
		}

		m_oWrappedStream = iOs;
		m_oRelayStream = iRelayOs;
	}

	@Override
	public void write(int iV) throws IOException {
		m_oWrappedStream.write(iV);
		m_oRelayStream.write(iV);
	}

	/**
	 * These overrides close and flush only the wrapped stream; the relay is not touched.
	 */
	@Override
	public void close() throws IOException {
		super.close();
		m_oWrappedStream.close();
	}

	@Override
	public void flush() throws IOException {
		super.flush();
		m_oWrappedStream.flush();
	}

}
