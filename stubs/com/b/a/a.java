/*
 * Stand-in for the social network SDK's dialog error (ProGuard name kept), which is not part of
 * this program.
 */
package com.b.a;

public class a extends Exception {
	private static final long serialVersionUID = 1L;
}
