/*
 * Writes object state to an OutputStream and restores it from an InputStream.
 */
package com.valletro.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ISerializable {

	public void serialize(OutputStream os) throws IOException;

	public void deserialize(InputStream is) throws IOException;
}
