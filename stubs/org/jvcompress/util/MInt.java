/*
 * Stand-in for the outside miniLZO library's int holder (package org.jvcompress), which no registry serves. The app
 * passes one to MiniLZO.lzo1x_decompress and never reads it, so it holds nothing.
 */
package org.jvcompress.util;

public class MInt
{
}
