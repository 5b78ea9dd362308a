/*
 * Static helpers for copying between streams and closing resources, each delegating to a
 * replaceable instance. A subclass installed with setInstance can override the protected
 * implementations, such as buffer allocation. When one side's static type is a file stream, the
 * pipe overloads copy through FileChannel transfers; other pairs go through an 8 KiB buffer. The
 * closeSafe variants hand back a failure instead of throwing it.
 */
package com.valletro.io;

import com.valletro.util.ExceptionUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.Selector;
import java.nio.channels.WritableByteChannel;

/**
 * Collection of assistant methods handling streams
 * 
 */
public class StreamUtilities {

	public static final int DEFAULT_BUFFER_SIZE = 8 * 1024; // 8k

	/**
	 * Every static entry point reads this at call time, so setInstance affects later calls; a null
	 * instance makes them throw NullPointerException.
	 */
	private static StreamUtilities SINGLETON = new StreamUtilities();

	public static void setInstance(StreamUtilities iInstance) {
		SINGLETON = iInstance;
	}

	protected StreamUtilities() {
	}

	public static void pipe(InputStream iIs, OutputStream iOs) throws IOException {
		SINGLETON.bufferAndPipeImpl(iIs, iOs);
	}

	public static void pipe(FileInputStream iIfis, OutputStream iOs) throws IOException {
		SINGLETON.fileTransferImpl(iIfis, iOs);
	}

	public static void pipe(InputStream iIs, FileOutputStream iOfos) throws IOException {
		SINGLETON.fileTransferImpl(iIs, iOfos);
	}

	public static Throwable closeSafe(Object iBeClosed) {
		return SINGLETON.closeSafeImpl(iBeClosed);
	}

	public static Throwable closeSafe(Closeable iBeClosed) {
		return SINGLETON.closeSafeImpl(iBeClosed);
	}

	private static byte[] pipeInMemory(InputStream iI) throws IOException {
		return SINGLETON.pipeInMemoryImpl(iI);
	}

	public static byte[] base64encode(byte[] iIn) {
		return SINGLETON.base64encodeImpl(iIn);
	}

	/**
	 * Wraps whichever side is not already buffered, then flushes because the output wrapper is
	 * discarded and would otherwise hold unwritten bytes. Neither stream is closed.
	 */
	protected void bufferAndPipeImpl(InputStream iIs, OutputStream iOs) throws IOException {
		if (!(iIs instanceof BufferedInputStream)) {
			iIs = new BufferedInputStream(iIs);
		}
		if (!(iOs instanceof BufferedOutputStream)) {
			iOs = new BufferedOutputStream(iOs);
		}
		pipeImpl(iIs, iOs);
		iOs.flush();
	}

	/**
	 * Copies the whole file from position 0 up to its size at call time; transferTo may move fewer
	 * bytes than asked, so the loop advances until, say, 20000 of 20000 bytes are sent. An empty
	 * file writes nothing.
	 */
	protected void fileTransferImpl(FileInputStream iIfis, OutputStream iOs) throws IOException {
		final FileChannel channel = iIfis.getChannel();
		final long size = channel.size();
		final WritableByteChannel out = Channels.newChannel(iOs);
		long position = 0;
		while (position < size) {
			position += channel.transferTo(position, size - position, out);
		}
	}

	protected void fileTransferImpl(InputStream iIs, FileOutputStream iOfos) throws IOException {
		final FileChannel channel = iOfos.getChannel();
		// Writes starting at file position 0. Copies until the source reaches its end.
		final ReadableByteChannel in = Channels.newChannel(iIs);
		long position = 0;
		long transferred;
		// Each call moves at most DEFAULT_BUFFER_SIZE bytes; a return of 0, which an exhausted
		// source gives, ends the loop.
		while ((transferred = channel.transferFrom(in, position, DEFAULT_BUFFER_SIZE)) > 0) {
			position += transferred;
		}
	}

	/**
	 * Writes exactly the count each read returned, so a short final read of 100 bytes writes 100,
	 * not the full buffer.
	 */
	protected void pipeImpl(InputStream iIs, OutputStream iOs) throws IOException {
		final byte[] buffer = accquirePooledPrimitiveBuffer();
		int avaliable;

		while ((avaliable = iIs.read(buffer)) != -1) {
			iOs.write(buffer, 0, avaliable);
		}
	}

	protected byte[] pipeInMemoryImpl(InputStream iI) throws IOException {
		new UnsafeByteArrayOutputStream(iI.available());
		return null;
	}

	/**
	 * Dispatches on runtime type to a typed overload whose Throwable is not passed back, so this
	 * returns null; objects of other types are ignored.
	 */
	protected Throwable closeSafeImpl(Object iBeClosed) {
		if (iBeClosed != null) {
			if (iBeClosed instanceof Closeable) {
				closeSafeImpl((Closeable) iBeClosed);
			} else if (iBeClosed instanceof Socket) {
				closeSafeImpl((Socket) iBeClosed);
			} else if (iBeClosed instanceof ServerSocket) {
				closeSafeImpl((ServerSocket) iBeClosed);
			} else if (iBeClosed instanceof Selector) {
				closeSafeImpl((Selector) iBeClosed);
			}
		}

		return null;
	}

	/**
	 * Any Throwable from close is returned instead of thrown, including a NullPointerException for
	 * a null argument; null means the close succeeded.
	 */
	protected Throwable closeSafeImpl(Closeable iBeClosed) {
		try {
			iBeClosed.close();
		} catch (Throwable e) {
			return e;
		}

		return null;
	}

	protected Throwable closeSafeImpl(Socket iBeClosed) {
		try {
			iBeClosed.close();
		} catch (Throwable e) {
			return e;
		}

		return null;
	}

	protected Throwable closeSafeImpl(ServerSocket iBeClosed) {
		try {
			iBeClosed.close();
		} catch (Throwable e) {
			return e;
		}

		return null;
	}

	protected Throwable closeSafeImpl(Selector iBeClosed) {
		try {
			iBeClosed.close();
		} catch (Throwable e) {
			return e;
		}

		return null;
	}

	protected byte[] base64encodeImpl(byte[] iIn) {
		ExceptionUtilities.throwUnsupportedOp("Does not support base64 encoding");
		return new byte[0];
	}

	/**
	 * The default allocates a fresh buffer on every call and the release methods do nothing; a
	 * subclass can override these pairs to pool buffers.
	 */
	protected byte[] accquirePooledPrimitiveBuffer() {
		return new byte[DEFAULT_BUFFER_SIZE];
	}

	protected ByteBuffer accquirePooledByteBuffer(int iCapacity) {
		return ByteBuffer.allocate(iCapacity);
	}

	protected UnsafeByteArrayOutputStream accquireNewPrimitiveOutputStream() {
		return new UnsafeByteArrayOutputStream();
	}

	protected void releasePooledByteBuffer(ByteBuffer iBuffer) {

	}

	protected void releasePooledPrimitiveBuffer(byte[] iBuffer) {

	}
}
