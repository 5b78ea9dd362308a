/*
 * Stand-in for the social network SDK's service error (ProGuard name kept), which is not part of
 * this program.
 */
package com.b.a;

public class c extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
