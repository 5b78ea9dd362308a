package com.valletro.lang;

import java.util.Properties;

/**
 * This interface provides a convenient way to load an instance from {@link Properties}
 *
 */
public interface ILoadable
{
	/**
	 * Inject the information in property file and inject into this object
	 * @param p The source property file
	 */
	void load(Properties p);
}
