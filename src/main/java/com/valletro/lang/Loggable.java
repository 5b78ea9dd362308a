package com.valletro.lang;

import java.util.logging.Logger;

/**
 * This interface provides a way to define a reusable pattern for using {@link Logger}
 * <br><br>
 * The typical usage of this interface looks like the following:
 * <br><br>
 * <blockquote><pre><code>
 * getLogger().info(...);
 * </code></pre></blockquote>
 */
public interface Loggable
{
	/**
	 * Returning an instance of {@link Logger}. THIS METHOD MUST NOT RETURN NULL
	 * @return An instance of {@link Logger}
	 */
	public Logger getLogger();
	
	/**
	 * Sets a logger specified by the param
	 * @param logger The target logger
	 */
	public void setLogger(Logger logger);
}
