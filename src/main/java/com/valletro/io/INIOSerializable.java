/*
 * Contract for objects that write their state to an NIO byte channel and rebuild it from one.
 */
package com.valletro.io;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public interface INIOSerializable {

	public void serialize(WritableByteChannel oChannel) throws IOException;

	public void deserialize(ReadableByteChannel iChannel) throws IOException;
}
