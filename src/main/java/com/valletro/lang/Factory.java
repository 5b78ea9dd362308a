package com.valletro.lang;

/**
 * A factory interface to produce (creating instances of) objects.
 * @param <T> The type of object to be created
 */
public interface Factory<T>
{
	/**
	 * Creates a new instance of t of this factory
	 * @return A new instance of t
	 */
	T create();
}
