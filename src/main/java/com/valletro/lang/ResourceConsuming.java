package com.valletro.lang;

/**
 * This interface provides the functionality that clear all resource belonged to an instance
 *
 */
public interface ResourceConsuming
{
	/**
	 * Clears all resources belonged to this instance
	 * <br><br>
	 * <b>NOTE: This method must not be re-called elsewhere</b>
	 */
	public void clearResource();
}
