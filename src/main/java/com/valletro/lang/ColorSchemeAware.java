package com.valletro.lang;

/**
 * This interface provides methods that allows the object that implements this interface to change its color scheme
 */
public interface ColorSchemeAware
{
	/**
	 * Changes the color scheme
	 * @param n The target color scheme
	 */
	void changeColorScheme(int n);
}
