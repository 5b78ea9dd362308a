/*
 * Reads and writes strings in a ByteBuffer as an int char count followed by two-byte chars, in the
 * buffer's byte order; "ab" takes 4 + 2*2 = 8 bytes.
 */
package com.valletro.io;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class assists the serialization of primitive data types, e.g. char
 */
public class SerializeUtilities {

	public static String deserializeString(ByteBuffer iBuffer) throws IOException {
		final int length = iBuffer.getInt();
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			builder.append(iBuffer.getChar());
		}

		return builder.toString();
	}

	public static void serializeString(ByteBuffer iBuffer, String iValue) throws IOException {
		// Null is written as length 0, so it reads back as an empty string.
		final int length = (iValue == null) ? 0 : iValue.length();

		iBuffer.putInt(length);
		for (int i = 0; i < length; i++) {
			iBuffer.putChar(iValue.charAt(i));
		}
	}
}
