package com.valletro.lang;

/**
 * An interface for objects that support duplicating of itself. The consumer
 * of this interface considers that, after the invocation of {@link #duplicate()} method, 
 * <br>
 * - the properties of the target object must not be changed
 * 
 * @param <D> The type of duplicated instances
 */
public interface IDuplicable<D>
{
	/**
	 * Returns the duplicate as a D; the call must leave this object's properties unchanged.
	 */
	public D duplicate();
}
