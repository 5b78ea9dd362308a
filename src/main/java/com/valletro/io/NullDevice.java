package com.valletro.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NullDevice {

	/**
	 * Every read yields a zero byte and never -1, so this stream has no end.
	 */
	public static class NullInputStream extends InputStream {

		public int read() throws IOException {
			// Intentional blank as a black hole
			return 0;
		}
	}

	public static final InputStream NULL_INPUT_STREAM = new NullInputStream();

	/**
	 * Discards every byte written.
	 */
	public static class NullOutputStream extends OutputStream {

		public void write(int b) throws IOException {
			// Intentional blank as a black hole
		}

	}

	public static final OutputStream NULL_OUTPUT_STREAM = new NullOutputStream();
}
