package com.valletro.lang;

/**
 * This interface provides a way to setup a delegate (an object that should act as its original object)
 * <b>WARNING: THIS PROPERTY SHOULD BE AVOID AT ALL COSTS</b>
 * @param <T> The type of the delegatee
 */
public interface Delegable<T>
{
	/**
	 * @deprecated Use {@link #setDelegatee(Object)} instead.
	 * @param t The object to act as the actual delegatee
	 */
	@Deprecated
	void setLocalDelegatee(T t);
	
	/**
	 * @deprecated Use {@link #getDelegatee()} instead.
	 * @return The current delegatee, or null if it is not found
	 */
	@Deprecated
	public T getLocalDelegatee();
	
	/**
	 * Sets the delegatee to the object specified by param. If delegatee is not set, null is to be returned by {@link #getDelegatee()}
	 * @param t The object to act as the actual delegatee
	 */
	void setDelegatee(T t);
	
	/**
	 * @return The current delegatee, or null if it is not found
	 */
	public T getDelegatee();
}
