package com.valletro.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Like NullDevice.NullInputStream, this returns 0 forever and never signals end-of-stream.
 */
public class NullInputStream extends InputStream {

	public static final InputStream NULL_DEVICE_STREAM = new NullInputStream();

	public int read() throws IOException {
		// Intentional blank as a black hole
		return 0;
	}
}
