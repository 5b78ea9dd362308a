/*
 * Stand-in for the outside miniLZO library's int holder (package org.jvcompress), which no registry serves.
 */
package org.jvcompress.util;

public class MInt
{
	public int v;
}
