/*
 * Callbacks for a stream's start, each data chunk, end of stream and I/O failure.
 */
package com.valletro.io;

import java.io.IOException;

public interface IStreamObserver {

	public void start();

	public void update(byte[] iBuffer, int iBegin, int iEnd);

	public void reachEOF();

	public void throwException(IOException iEx);
}
