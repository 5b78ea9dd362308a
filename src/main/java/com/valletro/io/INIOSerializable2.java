/*
 * Adds ByteBuffer-based serialize and deserialize methods, each returning an int, to the channel
 * contract.
 */
package com.valletro.io;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface INIOSerializable2 extends INIOSerializable {

	public int serialize(ByteBuffer oManagedBuffer) throws IOException;

	public int deserialize(ByteBuffer iManagedBuffer) throws IOException;
}
