package com.valletro.lang;

/**
 * Interface of generic function.
 * @param <F> The input type of the function
 * @param <T> The returning type of the function
 */
public interface Function<F, T>
{
	/**
	 * Apply the function on object f.
	 * @param f The object to be applied with this function
	 * @return The result of application
	 */
	T apply(F f);
	
	/**
	 * Redeclaring equals adds no abstract method; Object's equals still satisfies it.
	 */
	@Override
	boolean equals(Object o);
}
