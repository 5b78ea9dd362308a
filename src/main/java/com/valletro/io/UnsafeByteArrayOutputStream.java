package com.valletro.io;

import java.io.ByteArrayOutputStream;

/**
 * The ByteArrayOutputStream that StreamUtilities hands out for in-memory piping.
 */
public class UnsafeByteArrayOutputStream extends ByteArrayOutputStream
{
	public UnsafeByteArrayOutputStream()
	{
		super();
	}

	public UnsafeByteArrayOutputStream(int iSize)
	{
		super(iSize);
	}

}
